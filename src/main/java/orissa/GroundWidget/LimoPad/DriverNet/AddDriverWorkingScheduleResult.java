/*
 * Holds the reply to adding a working schedule: the inherited result fields plus the schedule that
 * was added. Property lists the schedule's element name beside the two result keys.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class AddDriverWorkingScheduleResult extends MethodResultBase {

	/**
	 * {@value} - added schedule
	 */
	public DriverWorkingSchedule addedDriverWorkingSchedule;

	/**
	 * ctor
	 */
	public AddDriverWorkingScheduleResult()
	{
	}

	/**
	 * for use with property by name
	 */
	public static class Property {


		public static final String addedDriverWorkingSchedule = "addedDriverWorkingSchedule";

		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		
	}

}
