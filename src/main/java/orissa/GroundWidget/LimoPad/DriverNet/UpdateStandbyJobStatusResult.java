/*
 * Standby job status result, whose Property constants name the ResultCode and ResultDescription
 * wire elements.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class UpdateStandbyJobStatusResult extends MethodResultBase
{
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription"; 
	}
}
