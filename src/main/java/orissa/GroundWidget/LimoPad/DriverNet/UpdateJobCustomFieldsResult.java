/*
 * Response type for a custom field update, adding only name constants for its result code and
 * description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class UpdateJobCustomFieldsResult extends MethodResultBase{
    public static class Property{
	      public static final String ResultCode ="ResultCode";
	      public static final String ResultDescription ="ResultDescription";	      
	  }
}
