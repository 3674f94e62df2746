/*
 * Holds a schedule-code list reply: the DriverScheduleCodeList field, plus Property names for it
 * and for ResultCode and ResultDescription, which this class does not declare.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetDriverScheduleCodeListResult extends MethodResultBase {
	
	
	public ArrayList<DriverScheduleCode> DriverScheduleCodeList;
	
	public static class Property {
		public static final String DriverScheduleCodeList= "DriverScheduleCodeList";
		public static final String ResultCode= "ResultCode"; 
		public static final String ResultDescription = "ResultDescription"; 
	}
}
