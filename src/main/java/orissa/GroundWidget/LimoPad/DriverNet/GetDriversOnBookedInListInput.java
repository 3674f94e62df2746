/*
 * Builds the request for the drivers-on-booked-in list as a ksoap2 KvmSerializable that carries
 * only the six driver, device and session properties. The constructor copies the device and
 * session values from the shared session. The serializer then reads indices 0 to 5 through
 * getPropertyInfo and getProperty, and setProperty maps incoming values back by the same index.
 * The order in all four switches must match, and getPropertyCount must equal the number of cases.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetDriversOnBookedInListInput extends DriverAuthInput implements KvmSerializable {

	private static final long serialVersionUID = -474202181376187107L;

	public static class Property {		
		public static final String DriverId= "DriverId";
		public static final String DriverPin= "DriverPin";
		public static final String DeviceType= "DeviceType";
		public static final String DeviceId= "DeviceId";
		public static final String SessionToken= "SessionToken";
		public static final String ProviderCode = "ProviderCode"; 
	}
	
	/**
	 * Pre-fills DeviceId, DeviceType, ProviderCode and SessionToken from session.driverAuthInput
	 * when both session and driverAuthInput are non-null. Otherwise those fields keep their
	 * defaults, and any exception is only logged.
	 */
	public GetDriversOnBookedInListInput(){
		super();
		try {
			if (session != null)
				if (session.driverAuthInput != null) {
					this.DeviceId = session.driverAuthInput.DeviceId;
					this.DeviceType = session.driverAuthInput.DeviceType;
					this.ProviderCode = session.driverAuthInput.ProviderCode;
					this.SessionToken = session.driverAuthInput.SessionToken;
				}
		} catch (Exception ex) {
			LogError(ex);
		}
	}
	
	
	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 5 returns null. DeviceType at index 2 is returned as a boxed
		// Integer.
		switch(index){
			case 0:
				return DriverId;
			case 1:
				return DriverPin;
			case 2:
				return DeviceType;
			case 3:
				return DeviceId;
			case 4:
				return SessionToken;
			case 5:
				return ProviderCode;
		}
		return null;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Only DeviceType, at index 2, is typed INTEGER_CLASS. An unknown index assigns nothing to
		// info.
		switch(index){
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			case 2:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderCode;
				break;
		}
	}
	
	@Override
	public void setProperty(int index, Object value) {
		switch(index){
			case 0:
				DriverId = value.toString();
				break;
			case 1:
				DriverPin = value.toString();
				break;
			case 2:
				// Parses the value's text, so "2" stores 2. Text that is not an integer throws
				// NumberFormatException, and an unknown index changes no field.
				DeviceType = Integer.parseInt(value.toString());
				break;
			case 3:
				DeviceId = value.toString();
				break;
			case 4:
				SessionToken = value.toString();
				break;
			case 5:
				ProviderCode = value.toString();
				break;
		}
	}
	
	@Override
	public int getPropertyCount() {
		return 6;
	}

}
