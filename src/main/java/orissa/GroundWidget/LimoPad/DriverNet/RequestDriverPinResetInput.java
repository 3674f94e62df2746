/*
 * Builds the request that asks for a driver PIN reset, serialized through ksoap2's KvmSerializable
 * interface over six inherited auth fields. The constructor fills device and session fields from
 * the current session, and the caller supplies DriverId and DriverPin. Indexes 0 to 5 must map to
 * the same field in getProperty, getPropertyInfo and setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class RequestDriverPinResetInput extends DriverAuthInput implements KvmSerializable{
	private static final long serialVersionUID = 4629810215580636113L;
	
	public static class Property{
		public static final String DriverId = "DriverId";
		
		public static final String DriverPin = "DriverPin";
		
		public static final String DeviceType = "DeviceType";
		
		public static final String DeviceId = "DeviceId";
		
		public static final String SessionToken = "SessionToken";
		
		public static final String ProviderCode = "ProviderCode";
	}
	
	/**
	 * Copies only when both the session and its driverAuthInput are non-null; otherwise the fields
	 * keep their defaults. Exceptions go to General.LogError and are not rethrown.
	 */
	public RequestDriverPinResetInput(){
		try{
			if(General.session != null && General.session.driverAuthInput != null){
				this.DeviceId = General.session.driverAuthInput.DeviceId;
				this.DeviceType = General.session.driverAuthInput.DeviceType;
				this.ProviderCode = General.session.driverAuthInput.ProviderCode;
				this.SessionToken = General.session.driverAuthInput.SessionToken;
			}
		}catch(Exception ex){
			General.LogError(ex);
		}
	}

	@Override
	public Object getProperty(int index) {
		// Order here sets the element order on the wire: DriverId first, ProviderCode last. An
		// index outside 0..5 returns null.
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
	
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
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
		// Every value is read through toString(), so a null value throws NullPointerException.
		// DeviceType additionally throws NumberFormatException on non-numeric text.
		switch(index){
		case 0:
			DriverId = value.toString();
			break;
		case 1:
			DriverPin = value.toString();
			break;
		case 2:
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
		// Six properties, matching cases 0 through 5.
		return 6;
	}
}
