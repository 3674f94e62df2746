/*
 * Represents one device position fix, with coordinate, altitude, horizontal and vertical accuracy,
 * timestamp, speed, course and a geocoded placemark, as eight indexed ksoap2 properties.
 * getProperty, getPropertyInfo and setProperty share one index order, from 0 coordinate to 7
 * geocodedPlacemark, which differs from the order the fields are declared in. The numeric fields
 * are doubles but are described to ksoap2 as Float. The timestamp text is parsed with the shared
 * General.fullDateFormatMilitary formatter.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DeviceLocation implements KvmSerializable, Serializable{

	public static class Property {
		public static final String coordinate = "coordinate";
		public static final String altitudeMeters = "altitudeMeters";
		public static final String horizontalAccuracyMeters = "horizontalAccuracyMeters";
		public static final String verticalAccuracyMeters = "verticalAccuracyMeters";
		public static final String speedMetersPerSecond = "speedMetersPerSecond";
		public static final String courseDegrees = "courseDegrees";
		public static final String timestampUtc = "timestampUtc";
		public static final String geocodedPlacemark = "geocodedPlacemark";
	}
	
	private static final long serialVersionUID = 4898042280108004861L;
	
	public GeoCoordinate coordinate; 	
    public double altitudeMeters;
    public double horizontalAccuracyMeters;
    public double verticalAccuracyMeters;
    public Date timestampUtc;
    public double speedMetersPerSecond;
    public double courseDegrees;
    
    
    /**
     * The constructor assigns a fresh Placemark as well, so on a new object index 7 returns an
     * empty Placemark rather than null.
     */
    public Placemark geocodedPlacemark = new Placemark();
    
	public DeviceLocation() {
		this.geocodedPlacemark = new Placemark();
	}
    
	@Override
	public Object getProperty(int index) {
		// timestampUtc sits at index 4, before speed and course. Keep this order in step with the
		// other two switches when adding a field.
		switch (index) {
			case 0: return coordinate;
			case 1: return altitudeMeters;
			case 2: return horizontalAccuracyMeters;
			case 3: return verticalAccuracyMeters;
			case 4: return timestampUtc;
			case 5: return speedMetersPerSecond;
			case 6: return courseDegrees;
			case 7: return geocodedPlacemark;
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
			info.type = Float.class; 
			info.name = Property.altitudeMeters;
			break;
		case 2: 
			info.type = Float.class; 
			info.name = Property.horizontalAccuracyMeters;
			break;
		case 3: 
			info.type = Float.class; 
			info.name = Property.verticalAccuracyMeters;
			break;
		case 4: 
			info.type = Date.class; 
			info.name = Property.timestampUtc;
			break;
		case 5: 
			info.type = Float.class; 
			info.name = Property.speedMetersPerSecond;
			break;
		case 6: 
			info.type = Float.class; 
			info.name = Property.courseDegrees;
			break;
		case 7: 
			info.type = Placemark.class; 
			info.name = Property.geocodedPlacemark;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
			case 0: coordinate = (GeoCoordinate)value; break;
			// Double.valueOf parses the value's text, so "12.5" gives 12.5. Null throws
			// NullPointerException and non-numeric text throws NumberFormatException.
			case 1: altitudeMeters = Double.valueOf(value.toString()); break;
			case 2: horizontalAccuracyMeters =  Double.valueOf(value.toString()); break;
			case 3: verticalAccuracyMeters = Double.valueOf(value.toString()); break;
			case 4:
				// Text the shared formatter rejects raises ParseException, which is caught, so
				// timestampUtc keeps its previous value.
				try {
					timestampUtc = orissa.GroundWidget.LimoPad.General.fullDateFormatMilitary.parse(value.toString());
				} catch (ParseException e) {
					//TODO: Need to log this parse error?
				}
				break;
			// Speed and course are parsed with Float.valueOf and then widened to double on
			// assignment.
			case 5: speedMetersPerSecond = Float.valueOf(value.toString()); break;
			case 6: courseDegrees = Float.valueOf(value.toString()); break;
			// The cast requires a Placemark. A null value passes the cast and replaces the default
			// instance.
			case 7: geocodedPlacemark = (Placemark)value; break;
		}		
	}

	@Override
	public int getPropertyCount() {
		// This must equal the eight cases handled above.
		return 8;
	}
	
}
