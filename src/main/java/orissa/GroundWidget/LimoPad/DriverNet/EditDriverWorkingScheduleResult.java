/*
 * Holds the schedule returned by an edit; Property lists its element name together with the
 * ResultCode and ResultDescription names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class EditDriverWorkingScheduleResult extends MethodResultBase
{
	public DriverWorkingSchedule editedDriverWorkingSchedule;

	public EditDriverWorkingScheduleResult()
	{
		
	}
	
	public static class Property
	{
		public static final String editedDriverWorkingSchedule = "editedDriverWorkingSchedule";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
