/*
 * Packages a reservation number (jobResNo) and a device location with driver and session
 * credentials as a ksoap2 KvmSerializable request. The constructor seeds the device and session
 * part from General.session, and the caller fills the rest. ksoap2 then reads the eight properties
 * through getPropertyCount, getPropertyInfo and getProperty, which share one index order, 0 to 7.
 * setProperty reverses that mapping, converting each incoming value to its field's type.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * SubmitNoShow
 *
 # DriverId(string content) - Driver Login
 # DriverPin(string content) - Driver PIN
 # DeviceType(int)
 # DeviceId(string content) - DeviceId or UUID
 # SessionToken(string content) - SessionToken for Authentication
 # ProviderCode(string content) - ProviderCode

 # jobResNo(string content) Reservation Number of the leg
 # deviceLocation - Device location

 */

public class SubmitNoShowInput extends DriverAuthInput implements KvmSerializable {
    /**
     * Seeds DeviceId, DeviceType, ProviderCode and SessionToken from
     * General.session.driverAuthInput when both exist; DriverId, DriverPin, jobResNo and
     * deviceLocation stay null for the caller. Exceptions during the copy go to General.LogError,
     * and construction still completes.
     */
    public SubmitNoShowInput() {
        try {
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
		// Sets the range of indices, 0 to 7, answered by the three switch methods; it must grow
		// with them when a field is added.
		return 8;
	}

    @Override
	public Object getProperty(int index) {
		// The index order differs from the listing in the class comment: jobResNo is index 0 and
		// deviceLocation index 1, ahead of the six credentials at 2 to 7.
		switch (index) {
            case 0:
                return jobResNo;
            case 1:
                return deviceLocation;
            case 2:
                return DriverId;
			case 3:
				return DriverPin;
			case 4:
				return DeviceType;
			case 5:
				return DeviceId;
			case 6:
				return SessionToken;
			case 7:
				return ProviderCode;
		}
		// An index outside 0 to 7 yields null.
		return null;
	}

    @Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.jobResNo;
                break;
            case 1:
                // Index 1 is declared with the DeviceLocation class, while every other index is
                // declared a string or an integer.
                propertyInfo.type = DeviceLocation.class;
                propertyInfo.name = Property.deviceLocation;
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverId;
                break;
			case 3:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverPin;
				break;
			case 4:
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.DeviceType;
				break;
			case 5:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DeviceId;
				break;
			case 6:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.SessionToken;
				break;
			case 7:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.ProviderCode;
				break;
		}
	}

    @Override
	public void setProperty(int index, Object obj) {
		switch (index) {
            case 0:
                jobResNo = obj.toString();
                break;
            case 1:
                // The cast throws ClassCastException if the value is not a DeviceLocation; null is
                // stored as is.
                deviceLocation = (DeviceLocation) obj;
                break;
            case 2:
                DriverId = obj.toString();
                break;
			case 3:
				DriverPin = obj.toString();
				break;
			case 4:
				// Parses the text as an int, so "1" becomes 1 and non-numeric text throws
				// NumberFormatException; the other indices use toString, which throws
				// NullPointerException on null.
				DeviceType = Integer.parseInt(obj.toString());
				break;
			case 5:
				DeviceId = obj.toString();
				break;
			case 6:
				SessionToken = obj.toString();
				break;
			case 7:
				ProviderCode = obj.toString();
				break;
		}
	}

    /**
     * Element names written into propertyInfo.name, each equal to its constant's name.
     */
    public static class Property {
        public static final String jobResNo = "jobResNo";
        public static final String deviceLocation = "deviceLocation";
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode = "ProviderCode";
    }

    public String jobResNo;
    public DeviceLocation deviceLocation;
}
