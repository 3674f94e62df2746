/*
 * Pairs a schedule code with its description; both start as empty strings rather than null, and
 * Property names each field.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class DriverScheduleCode implements Serializable {


	public String ScheduleCode="";
	public String ScheduleDescription="";
	

	 public static class Property
	 {
	        public static final String ScheduleCode="ScheduleCode";
	        public static final String ScheduleDescription="ScheduleDescription";
	 }
	 
}
