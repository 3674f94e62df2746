/*
 * Carries a location update for the signed-in driver as a ksoap2 KvmSerializable request. The
 * constructor takes device and session values from the current session, and the caller supplies
 * the driver credentials and deviceLocation. ksoap2 then reads the seven fields by index through
 * the three switch methods. Index 0 is a DeviceLocation object rather than a flat value, and the
 * index order 0 to 6 must be the same in getProperty, getPropertyInfo and setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class SubmitGPSUpdate2Input extends DriverAuthInput implements KvmSerializable {
	private static final long serialVersionUID = 8254501198735062428L;

	public SubmitGPSUpdate2Input() {
		try {
			// Copies four of the six inherited auth fields; DriverId and DriverPin are left for
			// the caller. With no session or no driverAuthInput, nothing is copied.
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
		return 7;
	}

	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0:
				return deviceLocation;
			case 1:
				return DriverId;
			case 2:
				return DriverPin;
			case 3:
				return DeviceType;
			case 4:
				return DeviceId;
			case 5:
				return SessionToken;
			case 6:
				return ProviderCode;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
		switch (i) {
			case 0:
				// Index 0 is declared with the DeviceLocation class, not a simple string or
				// integer type like the other indices.
				propertyInfo.type = DeviceLocation.class;
				propertyInfo.name = Property.DeviceLocation;
				break;
			case 1:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverId;
				break;
			case 2:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverPin;
				break;
			case 3:
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.DeviceType;
				break;
			case 4:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DeviceId;
				break;
			case 5:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.SessionToken;
				break;
			case 6:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.ProviderCode;
				break;
		}
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch (index) {
			case 0:
				// The cast throws ClassCastException if the value is not a DeviceLocation. A null
				// value is stored as null, because no toString call is made on this path.
				deviceLocation = (DeviceLocation) obj;
				break;
			case 1:
				DriverId = obj.toString();
				break;
			case 2:
				DriverPin = obj.toString();
				break;
			case 3:
				// Parses the text as an int, so "2" becomes 2, and non-numeric text throws
				// NumberFormatException.
				DeviceType = Integer.parseInt(obj.toString());
				break;
			case 4:
				DeviceId = obj.toString();
				break;
			case 5:
				SessionToken = obj.toString();
				break;
			case 6:
				ProviderCode = obj.toString();
				break;
		}
	}

	public static class Property {
		/**
		 * The constant is named DeviceLocation, but its value is the lowercase "deviceLocation",
		 * and that value is the element name actually sent.
		 */
		public static final String DeviceLocation = "deviceLocation";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	public DeviceLocation deviceLocation;
}
