/*
 * Records one period during which a device stayed idle: its coordinate, start and end times, and
 * length in seconds, exposed to ksoap2 as four indexed properties. durationSeconds is stored as
 * given and is not derived from the two times.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DeviceIdleEvent implements KvmSerializable, Serializable{

	public static class Property {
		public static final String coordinate = "coordinate";
		public static final String startTime = "startTime";
		public static final String endTime = "endTime";
		public static final String durationSeconds = "durationSeconds";
	}
	
	private static final long serialVersionUID = -1763538678439548375L;
	
	/**
	 * The fields start as null or 0, so getProperty returns null for an unset coordinate or time.
	 */
	public GeoCoordinate coordinate = null;
	public Date startTime = null;
	public Date endTime = null;	
	public int durationSeconds = 0; 
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0: return coordinate;
			case 1: return startTime;
			case 2: return endTime;
			case 3: return durationSeconds;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = GeoCoordinate.class; 
			info.name = Property.coordinate;
			break;
		case 1: 
			info.type = Date.class; 
			info.name = Property.startTime;
			break;
		case 2: 
			info.type = Date.class; 
			info.name = Property.endTime;
			break;
		case 3: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.durationSeconds;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
			// Indices 0 to 2 are cast directly, so the value must already be a GeoCoordinate or
			// Date, or a ClassCastException follows. Only durationSeconds is parsed from text, so
			// "90" gives 90.
			case 0: coordinate = (GeoCoordinate)value; break;
			case 1: startTime = (Date)value; break;
			case 2: endTime = (Date)value; break;
			case 3: durationSeconds = Integer.parseInt(value.toString()); break;
		}		
	}

	@Override
	public int getPropertyCount() {
		// This must equal the four cases handled above.
		return 4;
	}
	
}
