/*
 * Reply to deleting a schedule record; it adds only the wire names for the inherited result code
 * and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

@SuppressWarnings("serial")
public class DeleteDriverWorkingScheduleResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
	
}
