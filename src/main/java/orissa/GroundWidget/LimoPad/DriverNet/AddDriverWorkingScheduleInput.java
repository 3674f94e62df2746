/*
 * Packages a request to add a driver working schedule: time zone, shift date range, daily start
 * and end times and a schedule code. Six driver-auth fields follow, making twelve ksoap2
 * properties in all. The constructor copies session fields from an existing DriverAuthInput, and
 * ksoap2 then reads the object through getPropertyCount, getPropertyInfo and getProperty, or fills
 * it through setProperty. The four Date properties are returned as Date objects, but setProperty
 * parses them from the incoming value's text with a fixed pattern.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class AddDriverWorkingScheduleInput extends DriverAuthInput implements KvmSerializable {


	/**
	 * {@value} - device time zone
	 */
	public DeviceTimeZone deviceTimeZone;

	/**
	 * {@value} - schedule start date
	 */
	public Date fromShiftDate;

	/**
	 * {@value} - schedule end date
	 */
	public Date toShiftDate;
	
	/**
	 * {@value} - start working hours time
	 */
	public Date startTime;
	
	/**
	 * {@value} - end working hours time
	 */
	public Date endTime;

	/**
	 * {@value} - schedule code
	 */
	public String scheduleCode;
	
	
	/**
	 * ctor
	 */
	public AddDriverWorkingScheduleInput(DriverAuthInput driverAuth)
	{
		//==============================
		// copy base class
		//==============================
		if (driverAuth != null)
		{
			// Copies four of the six auth fields and does not set DriverId or DriverPin here.
			// Exceptions are logged, not rethrown.
			try{
			
				this.DeviceId = driverAuth.DeviceId;
				this.DeviceType = driverAuth.DeviceType;
				this.ProviderCode = driverAuth.ProviderCode;
				this.SessionToken = driverAuth.SessionToken;
				
			} catch (Exception e) {
				General.LogError(e) ;
			}
		}
		
	}
	
	/**
	 * for ksoap2
	 */
	@Override
	public Object getProperty(int index) {

		// Indexes 0–5 are the schedule fields and 6–11 are the auth fields. Any other index
		// returns null.
		switch (index) {
		
		case 0:
			return deviceTimeZone;
			
		case 1:
			return fromShiftDate;
			
		case 2:
			return toShiftDate;

		case 3:
			return startTime;

		case 4:
			return endTime;

		case 5:
			return scheduleCode;

			
		// additional properties from DriverAuth	
		case 6:
			return DriverId;
		case 7:
			return DriverPin;
		case 8:
			return DeviceType;
		case 9:
			return DeviceId;
		case 10:
			return SessionToken;
		case 11:
			return ProviderCode;
			
		default:
			break;
		}

		return null;
	}

	/**
	 * for ksoap2
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		// DeviceTimeZone and the four dates are described by their own classes, while the
		// remaining properties use ksoap2's STRING_CLASS or INTEGER_CLASS.
		switch (index) {

		case 0:
			info.type = DeviceTimeZone.class;
			info.name = Property.deviceTimeZone;
			break;

		case 1:
			info.type = Date.class;
			info.name = Property.fromShiftDate;
			break;

		case 2:
			info.type = Date.class;
			info.name = Property.toShiftDate;
			break;
			
		case 3:
			info.type = Date.class;
			info.name = Property.startTime ;
			break;

		case 4:
			info.type = Date.class;
			info.name = Property.endTime ;
			break;

		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.scheduleCode;
			break;
			
			
		// additional base auth properties

		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;

		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;

		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;

		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;

		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.SessionToken;
			break;

		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCode;
			break;

		default:
			break;

		}

	}
	
	/**
	 * for ksoap2
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		// The pattern is month-day-year with a 24-hour clock, so "03-15-2024
		// 02:30:00" parses to 02:30. A new formatter is built on each call, so no SimpleDateFormat
		// is shared between threads.
		SimpleDateFormat df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.getDefault()) ;

		// The formatter is created before the switch, so it is built even for indexes that hold no
		// date.
		switch (index) {
		
		case 0:
			this.deviceTimeZone = (DeviceTimeZone) value;
			break;

		case 1:
			// Text that does not match the pattern throws ParseException, which is swallowed, so
			// the field keeps its previous value (null on a new object). Parsing is lenient by
			// default, so month 13 rolls into January of the next year instead of failing. Any
			// text after the seconds is ignored.
			try {
				this.fromShiftDate = df.parse(value.toString());
			} catch (ParseException e) {
			}
			break;

		case 2:
			try {
				this.toShiftDate = df.parse(value.toString());
			} catch (ParseException e) {
			}
			break;
	
		case 3:
			try {
				this.startTime = df.parse(value.toString());
			} catch (ParseException e) {
			}
			break;

		case 4:
			try {
				this.endTime = df.parse(value.toString());
			} catch (ParseException e) {
			}
			break;

		case 5:
			// A null value at a string or integer index throws NullPointerException from toString.
			// At index 0, a null simply clears deviceTimeZone.
			this.scheduleCode = value.toString();
			break;

			
		// additional auth properties

		case 6:
			this.DriverId = value.toString();
			break;
		case 7:
			this.DriverPin = value.toString();
			break;
		case 8:
			// Non-numeric text throws NumberFormatException, which, unlike the date
			// ParseException, is not caught here.
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 9:
			this.DeviceId = value.toString();
			break;
		case 10:
			this.SessionToken = value.toString();
			break;
		case 11:
			this.ProviderCode = value.toString();
			break;

		default:
			break;
		}

	}

	/**
	 * for ksoap2
	 */
	@Override
	public int getPropertyCount() {
		// Six schedule fields plus six auth fields. Keep this equal to the highest switch index
		// plus one.
		return 12;
	}
	
	/**
	 * for use with property by name
	 */
	public static class Property {

		
		/**
		 * These are the element names sent for each property, so renaming one changes the wire
		 * format.
		 */
		public static final String deviceTimeZone = "deviceTimeZone" ;
		public static final String fromShiftDate = "fromShiftDate" ;
		public static final String toShiftDate = "toShiftDate" ;
		public static final String startTime = "startTime" ;
		public static final String endTime = "endTime" ;
		public static final String scheduleCode = "scheduleCode" ;

		

		public static final String DriverId = "DriverId" ;
		public static final String DriverPin = "DriverPin" ;
		
		public static final String DeviceType = "DeviceType" ;
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken" ;
		public static final String ProviderCode = "ProviderCode" ;

	}
	

}
