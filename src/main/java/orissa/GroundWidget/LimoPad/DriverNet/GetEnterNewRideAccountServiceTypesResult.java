/*
 * Response carrying the service types found for an account, plus ResultCode and ResultDescription
 * keys listed in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetEnterNewRideAccountServiceTypesResult extends MethodResultBase
{
	public ArrayList<EnterNewRideServiceType> ServiceTypes;
	
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String ServiceTypes = "ServiceTypes";
	}
}
