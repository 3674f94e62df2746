/*
 * Builds the request sent when a driver declines a scheduled ride, serialized through ksoap2's
 * KvmSerializable interface. Unlike the confirm input, it does not extend DriverAuthInput and
 * declares all eight fields itself. The constructor fills device and session fields from the
 * current session. Its index order puts deviceLocation at 0 and jobResNo at 1, which differs from
 * the confirm request.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ScheduledRideDeclinedInput implements KvmSerializable {

	private static final long serialVersionUID = 852470736751152728L;

	public String jobResNo;
	
	/**
	 * Declared here because the class has no auth base class; the constructor never sets DriverId
	 * or DriverPin, so the caller must.
	 */
	public String DriverId;
	
	public String DriverPin;
		
	public DeviceLocation deviceLocation;
	
	public String DeviceId;
	
	public int DeviceType;
	
	public String ProviderCode;
	
	public String SessionToken;
	
	public static class Property{
		public final static String jobResNo="jobResNo";
        public final static String DriverId="DriverId";
        public final static String DriverPin="DriverPin";
        public final static String deviceLocation="deviceLocation";
		public final static String DeviceId="DeviceId";
		public final static String DeviceType="DeviceType";
		public final static String ProviderCode="ProviderCode";
		public final static String SessionToken="SessionToken";
	}
	
	/**
	 * Copies device and session values only when the session and driverAuthInput are both present.
	 * Otherwise DeviceType stays 0 and the strings stay null, and errors are logged rather than
	 * thrown.
	 */
	public ScheduledRideDeclinedInput(){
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
		// deviceLocation sits at index 0, ahead of jobResNo, so the location element is sent
		// first. Anything outside 0..7 returns null.
		switch(index){
		case 0:
			return deviceLocation;
		case 1:
			return jobResNo;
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
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Index 0 declares DeviceLocation as a complex type; the rest mirror the confirm input
		// shifted by the moved location entry.
		switch(index){
		case 0:
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.jobResNo;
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
		// Index 0 casts straight to DeviceLocation. The other cases call toString(), and
		// DeviceType also parses an int, so "3" becomes 3 and text like "x" throws
		// NumberFormatException.
		switch(index){
		case 0:
			deviceLocation = (DeviceLocation)value;
			break;
		case 1:
			jobResNo = value.toString();
			break;
		case 2:
			DriverId = value.toString();
			break;
		case 3:
			DriverPin = value.toString();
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
		// Eight properties, indexes 0 through 7.
		return 8;
	}
}
