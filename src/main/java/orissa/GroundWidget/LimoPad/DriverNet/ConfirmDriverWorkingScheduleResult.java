/*
 * Carries the reply to confirming a driver working schedule: the result code and description
 * inherited from MethodResultBase, plus the schedule as updated.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

/// Result of confirming a driver working schedule.
public class ConfirmDriverWorkingScheduleResult extends MethodResultBase {

	private static final long serialVersionUID = 2316111652104891050L;

	public static class Property {
		public static final String UpdatedDriverWorkingSchedule = "UpdatedDriverWorkingSchedule";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
	
	/**
	 * Stays null until something assigns it.
	 */
	public DriverWorkingSchedule UpdatedDriverWorkingSchedule;
	
}
