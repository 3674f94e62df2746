/*
 * Carries a GPS fix (time, latitude, longitude, heading and speed) together with driver and
 * session credentials as a ksoap2 KvmSerializable request. The constructor seeds device and
 * session values from the current session, the caller sets the fix and the credentials, and ksoap2
 * reads the eleven properties by index. setProperty converts incoming text to each field's Java
 * type: dates use a fixed pattern, numbers use Float or Double parsing, and speed is rounded.
 * Indices 0 to 4 hold the fix and 5 to 10 the credentials, in the same order in all three
 * switches.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class SubmitGPSUpdateInput extends DriverAuthInput implements KvmSerializable {
    private static final long serialVersionUID = 7775108877931447827L;

    public SubmitGPSUpdateInput() {
        try {
            // Copies DeviceId, DeviceType, ProviderCode and SessionToken only when both the
            // session and its driverAuthInput exist. Any exception goes to General.LogError and
            // the object is still built.
            if (General.session != null && General.session.driverAuthInput != null) {
                this.DeviceId = General.session.driverAuthInput.DeviceId;
                this.DeviceType = General.session.driverAuthInput.DeviceType;
                this.ProviderCode = General.session.driverAuthInput.ProviderCode;
                this.SessionToken = General.session.driverAuthInput.SessionToken;
            }
        } catch (Exception e) {
            General.LogError(e);
        }
	}

    @Override
    public int getPropertyCount() {
        // Sets the range of indices, 0 to 10, used by the three switch methods; a new field needs
        // all four methods changed together.
        return 11;
    }

    @Override
    public Object getProperty(int index) {
		switch (index) {
			case 0:
				// The numeric fields are doubles, so they come back boxed as Double; DeviceType
				// comes back as Integer.
				return GPSDateTimeUTC;
			case 1:
				return LatitudeDegrees;
			case 2:
				return LongitudeDegrees;
			case 3:
				return HeadingDegrees;
			case 4:
				return SpeedKnots;
			case 5:
				return DriverId;
			case 6:
				return DriverPin;
			case 7:
				return DeviceType;
			case 8:
				return DeviceId;
			case 9:
				return SessionToken;
			case 10:
				return ProviderCode;
		}
		return null;
	}

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		// Each index's declared type and name pair with the value getProperty returns at that
		// index: index 0 is a Date, 3 and 4 are Double, and 7 is an integer.
		switch (i) {
			case 0:
				propertyInfo.type = Date.class;
				propertyInfo.name = Property.GPSDateTimeUTC;
				break;
			case 1:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.LatitudeDegrees;
				break;
			case 2:
				propertyInfo.type = Float.class;
				propertyInfo.name = Property.LongitudeDegrees;
				break;
			case 3:
				propertyInfo.type = Double.class;
				propertyInfo.name = Property.HeadingDegrees;
				break;
			case 4:
				propertyInfo.type = Double.class;
				propertyInfo.name = Property.SpeedKnots;
				break;
			case 5:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverId;
				break;
			case 6:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverPin;
				break;
			case 7:
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.DeviceType;
				break;
			case 8:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DeviceId;
				break;
			case 9:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.SessionToken;
				break;
			case 10:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.ProviderCode;
				break;
		}
	}

    @Override
    public void setProperty(int index, Object obj) {
		switch (index) {
			case 0:
				// A new SimpleDateFormat is made on each call, so no formatter instance is shared
				// between calls.
				SimpleDateFormat sdf;
				// Pattern "MM-dd-yyyy HH:mm:ss" uses a 24-hour hour field, so "03-15-2020 13:30:00"
				// parses as 13:30. Parsing uses the default time zone.
				sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				try {
					GPSDateTimeUTC = sdf.parse(obj.toString());
				} catch (ParseException e) {
					// an unparsable date leaves the field unchanged
				}
				break;
			case 1:
				// Parses as a float and then widens to the double field, so "40.7128" is stored as
				// the nearest float value, not the nearest double.
				LatitudeDegrees = Float.parseFloat(obj.toString());
				break;
			case 2:
				LongitudeDegrees = Float.parseFloat(obj.toString());
				break;
			case 3:
				HeadingDegrees = Double.parseDouble(obj.toString());
				break;
			case 4:
				// Rounds to the nearest whole number before storing, so fractional speed is lost:
				// "12.4" becomes 12.0 and "12.5" becomes 13.0.
				SpeedKnots = Math.round(Double.parseDouble(obj.toString()));
				break;
			case 5:
				DriverId = obj.toString();
				break;
			case 6:
				DriverPin = obj.toString();
				break;
			case 7:
				DeviceType = Integer.parseInt(obj.toString());
				break;
			case 8:
				DeviceId = obj.toString();
				break;
			case 9:
				SessionToken = obj.toString();
				break;
			case 10:
				ProviderCode = obj.toString();
				break;
		}
	}

    public static class Property {
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String GPSDateTimeUTC = "GPSDateTimeUTC";
        public static final String LatitudeDegrees = "LatitudeDegrees";
        public static final String LongitudeDegrees = "LongitudeDegrees";
        public static final String HeadingDegrees = "HeadingDegrees";
        public static final String SpeedKnots = "SpeedKnots";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode = "ProviderCode";
    }

    /**
     * Time of the fix; it stays null until the caller or setProperty assigns it.
     */
    public Date GPSDateTimeUTC;
    public double LatitudeDegrees;
    public double LongitudeDegrees;
    public double HeadingDegrees;
    public double SpeedKnots;
}
