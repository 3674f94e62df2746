/*
 * Response carrying the pick list items for a job custom field, with the result code and
 * description elements named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetJobCustomFieldPickListResult extends MethodResultBase
{
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String PickListItems = "PickListItems";
	}
	
	public ArrayList<JobCustomFieldPickListItem> PickListItems;
}
