/*
 * Builds the request for a new ride's account defaults as a ksoap2 KvmSerializable. AccountCode
 * comes first at index 0, followed by the driver, device and session fields. The constructor fills
 * the device and session values from the shared session, and the caller sets AccountCode and the
 * driver fields. The serializer reads indices 0 to 6 through getPropertyInfo and getProperty, and
 * setProperty writes incoming values back by index. Inserting a property means shifting every
 * later case in all three switches and raising getPropertyCount.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetEnterNewRideAccountDefaultsInput extends DriverAuthInput implements KvmSerializable {
	
	private static final long serialVersionUID = -2475615764450929368L;

	public static class Property {
		public static final String AccountCode= "AccountCode";
		public static final String DriverId= "DriverId";
		public static final String DriverPin= "DriverPin";
		public static final String DeviceType= "DeviceType";
		public static final String DeviceId= "DeviceId";
		public static final String SessionToken= "SessionToken";
		public static final String ProviderCode = "ProviderCode"; 
	}
	
	/**
	 * Copies four credentials from session.driverAuthInput only when both session and
	 * driverAuthInput exist. A failure while copying is logged and the object is still created.
	 */
	public GetEnterNewRideAccountDefaultsInput(){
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
	
	/**
	 * Sent as a string at index 0, and null until assigned.
	 */
	public String AccountCode; 
	
	
	@Override
	public Object getProperty(int index) {
		// Index 3 yields DeviceType boxed as Integer, and indices outside 0 to 6 yield null.
		switch(index){
			case 0:
				return AccountCode;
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
	
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// DeviceType at index 3 is the only INTEGER_CLASS entry. Unknown indices leave info
		// untouched.
		switch(index){
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.AccountCode;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			case 3:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderCode;
				break;
		}
	}
	
	@Override
	public void setProperty(int index, Object value) {
		switch(index){
			case 0:
				AccountCode = value.toString();
				break;
			case 1:
				DriverId = value.toString();
				break;
			case 2:
				DriverPin = value.toString();
				break;
			case 3:
				// Parses the text form, so "4" stores 4. A null value throws NullPointerException
				// at toString, and non-numeric text throws NumberFormatException.
				DeviceType = Integer.parseInt(value.toString());
				break;
			case 4:
				DeviceId = value.toString();
				break;
			case 5:
				SessionToken = value.toString();
				break;
			case 6:
				ProviderCode = value.toString();
				break;
		}
	}
	
	@Override
	public int getPropertyCount() {
		return 7;
	}
}
