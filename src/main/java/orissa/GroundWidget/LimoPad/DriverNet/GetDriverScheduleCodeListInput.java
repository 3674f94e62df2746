/*
 * Builds the request for a schedule-code list call as a ksoap2 KvmSerializable. The constructor
 * fills in device and session credentials from the shared session, and the caller sets the driver
 * fields. The serializer then walks indices 0 to 5 through getPropertyCount, getPropertyInfo and
 * getProperty, and setProperty runs the reverse path when a SOAP element is mapped back onto the
 * object. The four index switches must list the same six properties in the same order, because the
 * index is the only link between a value, its wire name and its type.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetDriverScheduleCodeListInput extends DriverAuthInput implements KvmSerializable {
	
	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from session.driverAuthInput,
	 * while DriverId and DriverPin keep their inherited defaults. If session or its
	 * driverAuthInput is null, nothing is copied, and any exception is logged rather than thrown.
	 */
	public GetDriverScheduleCodeListInput(){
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
	 * Wire element names, which getPropertyInfo assigns to info.name so each serialized element
	 * carries one of these strings.
	 */
	public static class Property {
		public static final String DriverId= "DriverId";
		public static final String DriverPin= "DriverPin";
		public static final String DeviceType= "DeviceType";
		public static final String DeviceId= "DeviceId";
		public static final String SessionToken= "SessionToken";
		public static final String ProviderCode = "ProviderCode"; 
	}
	
	@Override
	public Object getProperty(int index) {
		// Index 2 returns DeviceType, an int boxed to Integer, and any index outside 0 to 5
		// returns null.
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
				// Parses the text form, so the value "3" stores 3. Non-numeric text throws
				// NumberFormatException, and a null value throws NullPointerException at toString.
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
