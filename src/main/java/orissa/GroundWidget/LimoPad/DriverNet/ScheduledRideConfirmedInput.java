/*
 * Builds the request sent when a driver confirms a scheduled ride, serialized through ksoap2's
 * KvmSerializable interface. It carries the job reservation number and a DeviceLocation alongside
 * the inherited auth fields. The constructor pre-fills device and session values from the current
 * session. The four KvmSerializable methods share index order 0 to 7, with jobResNo first and the
 * location at index 3.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ScheduledRideConfirmedInput extends DriverAuthInput implements KvmSerializable {
	
	private static final long serialVersionUID = 368134788428467485L;

	public String jobResNo;
	
	public DeviceLocation deviceLocation;
	
	public static class Property{
        public final static String jobResNo="jobResNo";

        public static final String DriverId = "DriverId";
        
        public static final String DriverPin = "DriverPin";
        
        public static final String deviceLocation = "deviceLocation";
		
		public static final String DeviceType = "DeviceType";
		
		public static final String DeviceId = "DeviceId";
		
		public static final String SessionToken = "SessionToken";
		
		public static final String ProviderCode = "ProviderCode";
	}
	
	/**
	 * Same session copy as the other inputs: it applies only when the session and driverAuthInput
	 * exist, and it logs any exception instead of throwing.
	 */
	public ScheduledRideConfirmedInput(){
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
		// Index 3 returns the DeviceLocation object itself rather than a string. Indexes outside
		// 0..7 give null.
		switch(index){
		case 0:
			return jobResNo;
		case 1:
			return DriverId;
		case 2:
			return DriverPin;
		case 3:
			return deviceLocation;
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
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Index 3 declares the DeviceLocation class so ksoap2 treats it as a nested complex
		// element; all other indexes are strings except the integer DeviceType.
		switch(index){
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.jobResNo;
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
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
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
		// Index 3 expects an already-built DeviceLocation, and any other type throws
		// ClassCastException. The remaining cases go through toString(), which fails on null.
		switch(index){
		case 0:
			jobResNo = value.toString();
			break;
		
		case 1:
			DriverId = value.toString();
			break;
		case 2:
			DriverPin = value.toString();
			break;
		case 3:
			deviceLocation = (DeviceLocation)value;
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
		// Eight properties for cases 0 through 7.
		return 8;
	}
}
