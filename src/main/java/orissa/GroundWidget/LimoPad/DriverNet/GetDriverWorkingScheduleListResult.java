/*
 * Holds a working-schedule list reply: the DriverWorkingSchedule list, a CanRequestAdd flag that
 * starts false, and Property names for these fields plus ResultCode and ResultDescription.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetDriverWorkingScheduleListResult extends MethodResultBase{

	private static final long serialVersionUID = -6441747117130407585L;
	
		
	public ArrayList<DriverWorkingSchedule> DriverWorkingScheduleList;

	
	public boolean CanRequestAdd = false;
	
	
	public static class Property {
		public static final String DriverWorkingScheduleList= "DriverWorkingScheduleList";
		public static final String CanRequestAdd= "CanRequestAdd";
		public static final String ResultCode= "ResultCode"; 
		public static final String ResultDescription = "ResultDescription"; 
	}
}
