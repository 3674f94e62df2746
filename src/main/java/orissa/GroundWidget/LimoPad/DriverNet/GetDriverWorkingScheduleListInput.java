/*
 * Builds the request for a driver working-schedule list as a ksoap2 KvmSerializable with eight
 * indexed properties: MaximumDaysBack, the driver credentials, ListType, then the device and
 * session fields. The constructor pre-fills the device and session values from the shared session.
 * The serializer reads indices 0 to 7 through getPropertyInfo and getProperty, and setProperty
 * writes them back. All four switch blocks must stay in the same order and agree with
 * getPropertyCount.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetDriverWorkingScheduleListInput extends DriverAuthInput implements KvmSerializable {

	private static final long serialVersionUID = 2541755480367014858L;

	public static class Property {
		public static final String MaximumDaysBack = "MaximumDaysBack";		
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String ListType = "ListType";
		
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode"; 
	}

	
	/**
	 * Sent as an int at index 3, and 0 until the caller sets it.
	 */
	public int ListType = 0;
	
	/**
	 * Sent first, at index 0, as an int. It has no initializer, so it is 0 unless set.
	 */
	public int MaximumDaysBack;
	
	/**
	 * Takes the device and session credentials held by session.driverAuthInput. A null session or
	 * null driverAuthInput leaves them unset, and any exception is logged and swallowed, so
	 * construction itself does not fail.
	 */
	public GetDriverWorkingScheduleListInput(){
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
		// MaximumDaysBack, ListType and DeviceType come back boxed as Integer, and an index
		// outside 0 to 7 gives null.
		switch(index){
			case 0:
				return MaximumDaysBack;
			case 1:
				return DriverId;
			case 2:
				return DriverPin;
			case 3:
				return ListType;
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
		// Indices 0, 3 and 4 are INTEGER_CLASS and the rest are STRING_CLASS. An unknown index
		// leaves info exactly as it was passed in.
		switch(index){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.MaximumDaysBack;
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
			info.name = Property.ListType;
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
				// Integer.valueOf is then auto-unboxed to int, so setProperty(0, 7) parses "7" and
				// stores 7. Non-numeric text throws NumberFormatException.
				MaximumDaysBack = Integer.valueOf(value.toString());
				break;
			case 1:
				DriverId = value.toString();
				break;
			case 2:
				DriverPin = value.toString();
				break;
			case 3:
				ListType = Integer.parseInt(value.toString());
				break;
			case 4:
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
