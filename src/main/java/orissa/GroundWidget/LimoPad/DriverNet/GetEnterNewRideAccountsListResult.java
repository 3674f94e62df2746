/*
 * Response listing the accounts that can be chosen when entering a new ride, with a group order
 * string and two booking type labels. Property gives the element name for each field and for the
 * inherited result code and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetEnterNewRideAccountsListResult extends MethodResultBase
{
	private static final long serialVersionUID = 3261329392337345923L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String ListGroupIdOrder = "ListGroupIdOrder";
		public static final String EnterNewRideAccounts = "EnterNewRideAccounts";
		public static final String BookingTypeLabelKelly = "BookingTypeLabelKelly";
		public static final String BookingTypeLabelRemoteOrder = "BookingTypeLabelRemoteOrder";
	}
	
	public String ListGroupIdOrder;
	public List<EnterNewRideAccount> EnterNewRideAccounts;
	/**
	 * Both labels start with fixed default text, so they hold a usable value unless something
	 * overwrites them.
	 */
	public String BookingTypeLabelKelly = "Kelly";
	public String BookingTypeLabelRemoteOrder = "Remote Order";
}
