/*
 * Builds the request for a new ride's account payment-method settings as a ksoap2 KvmSerializable
 * with eight indexed properties. AccountCode and AccountDisplayCode lead, followed by the driver,
 * device and session fields. The constructor copies the device and session values from the shared
 * session. The serializer reads indices 0 to 7 through getPropertyInfo and getProperty, and
 * setProperty maps values back by the same indices. Every switch must keep the same index order
 * and agree with getPropertyCount.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetEnterNewRideAccountPaymentMethodSettingsInput extends DriverAuthInput implements KvmSerializable {

	private static final long serialVersionUID = 8224120503769154080L;
	
	/**
	 * Pre-fills DeviceId, DeviceType, ProviderCode and SessionToken from session.driverAuthInput,
	 * and skips the copy when either session or driverAuthInput is null. Exceptions are logged,
	 * not rethrown.
	 */
	public GetEnterNewRideAccountPaymentMethodSettingsInput(){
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

	public static class Property {
		public static final String AccountCode= "AccountCode";
		public static final String AccountDisplayCode= "AccountDisplayCode";
		
		public static final String DriverId= "DriverId";
		public static final String DriverPin= "DriverPin";
		public static final String DeviceType= "DeviceType";
		public static final String DeviceId= "DeviceId";
		public static final String SessionToken= "SessionToken";
		public static final String ProviderCode = "ProviderCode"; 
	}
	
	/**
	 * Sent as strings at indices 0 and 1, and null until the caller assigns them.
	 */
	public String AccountCode, AccountDisplayCode;
	
    

	@Override
	public Object getProperty(int index) {
		// Index 4 returns DeviceType as a boxed Integer, and any index outside 0 to 7 returns
		// null.
		switch(index){
			case 0:
				return AccountCode;
			case 1:
				return AccountDisplayCode;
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
		return null;
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Index 4 is the only INTEGER_CLASS entry. An unknown index leaves info as given.
		switch(index){
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.AccountCode;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.AccountDisplayCode;
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			case 3:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			case 4:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			case 7:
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
				AccountDisplayCode = value.toString();
				break;
			case 2:
				DriverId = value.toString();
				break;
			case 3:
				DriverPin = value.toString();
				break;
			case 4:
				// Parses the text form, so "5" stores 5. Non-integer text throws
				// NumberFormatException, and a null value throws NullPointerException at toString.
				DeviceType = Integer.parseInt(value.toString());
				break;
			case 5:
				DeviceId = value.toString();
				break;
			case 6:
				SessionToken = value.toString();
				break;
			case 7:
				ProviderCode = value.toString();
				break;
		}
	}
	
	@Override
	public int getPropertyCount() {
		return 8;
	}
}
