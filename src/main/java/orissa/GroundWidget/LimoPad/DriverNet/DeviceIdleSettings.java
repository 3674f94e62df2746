/*
 * Holds four integer idle-reporting settings with built-in defaults and exposes them to ksoap2 as
 * indexed properties. Each setting keeps its default until setProperty replaces it, so a partly
 * filled object still carries usable values for the fields that were not set.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DeviceIdleSettings implements KvmSerializable, Serializable {

	public static class Property {
		public static final String deviceIdleReportingOption = "deviceIdleReportingOption";
		public static final String durationMinimumMinutes = "durationMinimumMinutes";
		public static final String speedMaximumMilesPerHour = "speedMaximumMilesPerHour";
		public static final String trackedLocationRadiusFeet = "trackedLocationRadiusFeet";
	}

	private static final long serialVersionUID = 2163101942005550030L;

	/**
	 * The defaults are option 0, 5 minutes, 5 miles per hour and a 150 foot radius.
	 */
	public int deviceIdleReportingOption = 0;
	public int durationMinimumMinutes = 5;
	public int speedMaximumMilesPerHour = 5;
	public int trackedLocationRadiusFeet = 150;
	
	@Override
	public Object getProperty(int index) {
		// Each int is boxed on return, and any index outside 0 to 3 gives null.
		switch (index) {
			case 0: return deviceIdleReportingOption;
			case 1: return durationMinimumMinutes;
			case 2: return speedMaximumMilesPerHour;
			case 3: return trackedLocationRadiusFeet;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.deviceIdleReportingOption;
			break;
		case 1: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.durationMinimumMinutes;
			break;
		case 2: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.speedMaximumMilesPerHour;
			break;
		case 3: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.trackedLocationRadiusFeet;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Every value is converted through toString and Integer.parseInt. For example, "10" sets
		// 10, but "10.5" throws NumberFormatException and null throws NullPointerException. In
		// both failing cases the field keeps its old value.
		switch (index) {
			case 0: deviceIdleReportingOption = Integer.parseInt(value.toString()); break;
			case 1: durationMinimumMinutes = Integer.parseInt(value.toString()); break;
			case 2: speedMaximumMilesPerHour = Integer.parseInt(value.toString()); break;
			case 3: trackedLocationRadiusFeet = Integer.parseInt(value.toString()); break;
		}		
	}

	@Override
	public int getPropertyCount() {
		// This must equal the four cases handled above.
		return 4;
	}
	
}
