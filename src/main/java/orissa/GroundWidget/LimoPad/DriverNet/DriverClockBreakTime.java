/*
 * Reads one break interval from a ksoap2 SoapObject by property name, turning two date strings
 * into Date values and the break type into an int.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

import org.ksoap2.serialization.SoapObject;

public class DriverClockBreakTime implements Serializable {

	public static class Property {
		public final static  String startDateTimeUtc = "startDateTimeUtc";
		public final static  String endDateTimeUtc = "endDateTimeUtc";
		public final static  String breakType = "breakType";
	}
	
	public Date startDateTimeUtc;
	public Date endDateTimeUtc;
	public int breakType;
	
	public DriverClockBreakTime(SoapObject soTimes)
	{
		try
		{
			// A missing value or a failed parse leaves the field null, because any exception in
			// this block is caught and dropped.
			if(soTimes.getProperty(Property.startDateTimeUtc)!=null)
				this.startDateTimeUtc=orissa.GroundWidget.LimoPad.General.fullDateFormatMilitary.parse(orissa.GroundWidget.LimoPad.General.getDate(String.valueOf(soTimes.getProperty(Property.startDateTimeUtc))));
		}
		catch(Exception e)
		{
			
		}
		try
		{
			// Handled apart from the start time, so if one date fails the other can still be set.
			if(soTimes.getProperty(Property.endDateTimeUtc)!=null)
				this.endDateTimeUtc=orissa.GroundWidget.LimoPad.General.fullDateFormatMilitary.parse(orissa.GroundWidget.LimoPad.General.getDate(String.valueOf(soTimes.getProperty(Property.endDateTimeUtc))));
		}
		catch(Exception e)
		{
			
		}
		// Sits outside any try block, so a missing breakType or non-numeric text ends construction
		// with an exception.
		this.breakType=Integer.parseInt(soTimes.getProperty(Property.breakType).toString());
	}
}
