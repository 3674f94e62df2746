/*
 * Holds a time zone snapshot reported by a device: its local time, zone name and abbreviation, GMT
 * offset, daylight saving flag and DST offset, as six indexed ksoap2 properties. The local time is
 * parsed with the shared General.fullDateFormatMilitary formatter, and the other values are
 * converted from their text form.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/// <summary>
/// Encapsulates information about a time zone as reported by a mobile device
/// </summary>
public class DeviceTimeZone implements KvmSerializable, Serializable {

	private static final long serialVersionUID = 4898042280108004861L;

	public static class Property {
		public static final String LocalDateTime = "LocalDateTime";
		public static final String TimeZoneName = "TimeZoneName";
		public static final String TimeZoneAbbreviation = "TimeZoneAbbreviation";
		public static final String GMTOffsetSeconds = "GMTOffsetSeconds";
		public static final String IsDaylightSavingTime = "IsDaylightSavingTime";
		public static final String DSTOffsetSeconds = "DSTOffsetSeconds";
	}

	public Date LocalDateTime;
	public String TimeZoneName;
	public String TimeZoneAbbreviation;
	/**
	 * Offsets are whole seconds, so five hours is 18000.
	 */
	public int GMTOffsetSeconds;
	public boolean IsDaylightSavingTime;
	public int DSTOffsetSeconds;
	
	@Override
	public Object getProperty(int index) {
		// The int and boolean fields are boxed on return, and any index outside 0 to 5 gives null.
		switch (index) {
		case 0: 
			return LocalDateTime;
		case 1: 
			return TimeZoneName;
		case 2: 
			return TimeZoneAbbreviation;
		case 3: 
			return GMTOffsetSeconds;
		case 4: 
			return IsDaylightSavingTime;
		case 5: 
			return DSTOffsetSeconds;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = Date.class; 
			info.name = Property.LocalDateTime;
			break;
		case 1: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.TimeZoneName;
			break;
		case 2: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.TimeZoneAbbreviation;
			break;
		case 3: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.GMTOffsetSeconds;
			break;
		case 4: 
			info.type = PropertyInfo.BOOLEAN_CLASS; 
			info.name = Property.IsDaylightSavingTime;
			break;
		case 5: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.DSTOffsetSeconds;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
			case 0:
				// Text the shared formatter rejects raises ParseException, which is caught, so
				// LocalDateTime keeps its previous value.
				try {
					LocalDateTime =  orissa.GroundWidget.LimoPad.General.fullDateFormatMilitary.parse(value.toString());
				} catch (ParseException e) {
					//TODO: Log this error.
				}
				break;
			case 1: 
				TimeZoneName = value.toString();
				break;
			case 2: 
				TimeZoneAbbreviation = value.toString();
				break;
			case 3: 
		 		// Integer.valueOf("-18000") yields -18000, which is unboxed into the field.
		 		// Non-numeric text throws NumberFormatException.
		 		GMTOffsetSeconds = Integer.valueOf(value.toString());
				break;
			case 4: 
				// Boolean.valueOf returns true only for "true" in any letter case, so "1" or "yes"
				// gives false.
				IsDaylightSavingTime =  Boolean.valueOf(value.toString());
				break;
			case 5: 
			 	DSTOffsetSeconds = Integer.valueOf(value.toString());
				break;
		}		
	}

	@Override
	public int getPropertyCount() {
		// This must equal the six cases handled above.
		return 6;
	}
	
}
