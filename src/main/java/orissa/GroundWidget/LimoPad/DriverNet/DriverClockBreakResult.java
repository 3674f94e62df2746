/*
 * Holds the answer to a break request on top of MethodResultBase: clock status, clock-in and
 * clock-out times, recorded breaks, whether a break or lunch may begin or end, shift state and
 * last break number. It has no parsing or serialization logic, so other code fills these fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Date;

public class DriverClockBreakResult extends MethodResultBase {

	/**
	 * ResultCode and ResultDescription are keys with no matching field declared in this class.
	 */
	public static class Property {
		public final static  String ResultCode = "ResultCode";
		public final static  String ResultDescription = "ResultDescription";
		public final static  String driverClockStatus = "driverClockStatus";
		public final static  String driverClockInDateTimeUtc = "driverClockInDateTimeUtc";
		public final static  String driverClockOutDateTimeUtc = "driverClockOutDateTimeUtc";
		public final static  String breakTimes = "breakTimes";
		public final static  String canBeginEndBreak = "canBeginEndBreak";
		public final static  String canBeginEndLunch = "canBeginEndLunch";
		public final static  String shiftState = "shiftState";
		public final static  String lastBreakNumber = "lastBreakNumber";
		
	}
	public int driverClockStatus;
	public Date driverClockInDateTimeUtc;
	public Date driverClockOutDateTimeUtc;
	/**
	 * Null until other code assigns it; this class never creates the list.
	 */
	public ArrayList<DriverClockBreakTime> breakTimes;
	public boolean canBeginEndBreak;
	public boolean canBeginEndLunch;
	public int shiftState;
	public int lastBreakNumber;

}
