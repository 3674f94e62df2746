/*
 * Holds a location and ETA tracking report as a ksoap2 KvmSerializable object. The constructor
 * copies device id, device type, provider code and session token from the current session's driver
 * auth input. DriverId and DriverPin are left for the caller to set. getPropertyCount,
 * getProperty, getPropertyInfo and setProperty share one fixed index order from 0 to 12, so all
 * four must stay in step. The nested Property constants supply the wire names used by
 * getPropertyInfo.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ReportLocationEtaTrackingInput extends DriverAuthInput implements KvmSerializable{
	private static final long serialVersionUID = -553055209502421407L;

	public int resultCode;
	
	public String resultDescription;
	
	public int trackingType;
	
	public String trackingReference;
	
	public DeviceLocation deviceLocation;
	
	public DrivingMetrics metricsToTrackingLocation;
	
	public ArrayList<DeviceIdleEvent> deviceIdleEvents;
	
	/**
	 * Wire names read by getPropertyInfo; renaming a constant changes the element name sent for
	 * that index.
	 */
	public static class Property{
		public static final String resultCode = "resultCode";
		
		public static final String resultDescription = "resultDescription";
		
		public static final String trackingType = "trackingType";
		
		public static final String trackingReference = "trackingReference";
		
		public static final String deviceLocation = "deviceLocation";
		
		public static final String metricsToTrackingLocation = "metricsToTrackingLocation";
		
		public static final String deviceIdleEvents = "deviceIdleEvents";
		
		public static final String DriverId = "DriverId";
		
		public static final String DriverPin = "DriverPin";
		
		public static final String DeviceType = "DeviceType";
		
		public static final String DeviceId = "DeviceId";
		
		public static final String SessionToken = "SessionToken";
		
		public static final String ProviderCode = "ProviderCode";
	}
	
	/**
	 * If the session or its driverAuthInput is null, the four fields keep their defaults: null
	 * strings and 0 for DeviceType. An exception raised while copying is passed to
	 * General.LogError instead of being thrown, so the object is still built.
	 */
	public ReportLocationEtaTrackingInput(){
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
		// Int fields come back boxed as Integer. Any index outside 0..12 falls through to null.
		switch(index){
		case 0:
			return resultCode;
		case 1:
			return resultDescription;
		case 2:
			return trackingType;
		case 3:
			return trackingReference;
		case 4:
			return deviceLocation;
		case 5:
			return metricsToTrackingLocation;
		case 6:
			return deviceIdleEvents;
		case 7:
			return DriverId;
		case 8:
			return DriverPin;
		case 9:
			return DeviceType;
		case 10:
			return DeviceId;
		case 11:
			return SessionToken;
		case 12:
			return ProviderCode;
		}
		return null;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		// Indexes 4 and 5 are declared as nested complex types, and index 6 as a plain ArrayList
		// with no element type. An out-of-range index leaves info untouched.
		switch(index){
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.resultCode;
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.resultDescription;
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.trackingType;
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.trackingReference;
			break;
		case 4:
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
			break;
		case 5:
			info.type = DrivingMetrics.class;
			info.name = Property.metricsToTrackingLocation;
			break;
		case 6:
			info.type = ArrayList.class;
			info.name = Property.deviceIdleEvents;
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;
		case 11:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.SessionToken;
			break;
		case 12:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// Numeric fields are parsed from value.toString(), so the string "42" becomes 42. A
		// non-numeric string throws NumberFormatException, and a null value throws
		// NullPointerException. Cases 4 to 6 cast value directly, so it must already be a
		// DeviceLocation, a DrivingMetrics or an ArrayList. The list cast is unchecked, so a list
		// holding other element types is not caught here.
		switch(index){
		case 0:
			resultCode = Integer.parseInt(value.toString());
			break;
		case 1:
			resultDescription = value.toString();
			break;
		case 2:
			trackingType = Integer.parseInt(value.toString());
			break;
		case 3:
			trackingReference = value.toString();
			break;
		case 4:
			deviceLocation = (DeviceLocation)value;
			break;
		case 5:
			metricsToTrackingLocation = (DrivingMetrics)value;
			break;
		case 6:
			deviceIdleEvents = (ArrayList<DeviceIdleEvent>)value;
			break;
		case 7:
			DriverId = value.toString();
			break;
		case 8:
			DriverPin = value.toString();
			break;
		case 9:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 10:
			DeviceId = value.toString();
			break;
		case 11:
			SessionToken = value.toString();
			break;
		case 12:
			ProviderCode = value.toString();
			break;
		}
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of switch cases; 13 covers indexes 0..12. Raising it without
		// adding cases would make getProperty return null for the new index.
		return 13;
	}
}
