/*
 * Holds the driver clock reply. It carries status and shift codes as plain ints, the last break
 * number, flags saying whether lunch or a break may begin or end, the list of break times, and
 * clock-in and clock-out moments.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Date;

public class GetDriverClockStatusResult extends MethodResultBase
{
	private static final long serialVersionUID = -4386366210592480576L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String driverClockStatus = "driverClockStatus";
		public static final String shiftState = "shiftState";
		public static final String lastBreakNumber = "lastBreakNumber";
		public static final String canBeginEndLunch = "canBeginEndLunch";
		public static final String canBeginEndBreak = "canBeginEndBreak";
		public static final String breakTimes = "breakTimes";
		public static final String driverClockInDateTimeUtc = "driverClockInDateTimeUtc";
		public static final String driverClockOutDateTimeUtc = "driverClockOutDateTimeUtc";
	}
	
	/**
	 * The three ints default to 0 and the two flags to false when nothing is set.
	 */
	public int	  driverClockStatus;
	public int    shiftState;
	public int    lastBreakNumber;
	public boolean  canBeginEndLunch;
	public boolean  canBeginEndBreak;
	public ArrayList<DriverClockBreakTime> breakTimes;
	/**
	 * Named as UTC times. A Date holds an instant, so showing it as local time needs a time zone,
	 * and either value may be null.
	 */
	public Date  	driverClockInDateTimeUtc;
	public Date  	driverClockOutDateTimeUtc;

}
