/*
 * Holds the values returned for a driver clock-out: two permission flags, a list of break times,
 * clock-in and clock-out dates, status and shift integers and the last break number, all as public
 * fields that other code fills. The nested Property class gives a string key for each value.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Date;

public class DriverClockOutResult extends MethodResultBase  {

	private static final long serialVersionUID = 8940819080506386755L;
	public boolean canBeginEndBreak;
	public boolean canBeginEndLunch;
	public ArrayList<DriverClockBreakTime> breakTimes;
	public Date driverClockInDateTimeUtc;
	public Date driverClockOutDateTimeUtc;
	public int driverClockStatus;
	public int shiftState;
	public int lastBreakNumber;
	 /**
	  * ResultCode and ResultDescription have no field in this class; every other key is spelled
	  * exactly like its field.
	  */
	 public static class Property
	    {
		 	public static final String ResultCode="ResultCode";
	        public static final String ResultDescription="ResultDescription";
	        public static final String canBeginEndBreak="canBeginEndBreak";
	        public static final String canBeginEndLunch="canBeginEndLunch";
	        public static final String breakTimes="breakTimes";
	        public static final String driverClockInDateTimeUtc="driverClockInDateTimeUtc";
	        public static final String driverClockOutDateTimeUtc="driverClockOutDateTimeUtc";
	        public static final String driverClockStatus="driverClockStatus";
	        public static final String shiftState="shiftState";
	        public static final String lastBreakNumber="lastBreakNumber";
	        
	    }
}
