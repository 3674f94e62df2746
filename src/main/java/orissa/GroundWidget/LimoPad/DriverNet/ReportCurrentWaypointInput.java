/*
 * Builds the request that reports the device's location and its current and previous waypoint ids,
 * with the driver credentials inherited from DriverAuthInput. ksoap2 sees nine indexed properties:
 * the three payload values at 0 to 2 and the six credential fields at 3 to 8. The constructor
 * fills device and session fields from the current session. The caller supplies the location, the
 * two id lists and any DriverId or DriverPin.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ReportCurrentWaypointInput extends DriverAuthInput implements KvmSerializable{	

	private static final long serialVersionUID = -4764132646324365759L;
	
	/**
	 * Sent as a nested DeviceLocation object at index 0; null until set.
	 */
	public DeviceLocation deviceLocation;
	/**
	 * Ids at index 1, declared to ksoap2 as ArrayList; null until a list is assigned.
	 */
	public ArrayList<Integer> currentWaypointIds;
	public ArrayList<Integer> previousWaypointIds;
	
	/**
	 * Copies four credential fields from General.session.driverAuthInput when both it and the
	 * session are non-null. Any Exception is logged through General.LogError and not rethrown, so
	 * construction goes on with those fields unfilled.
	 */
	public ReportCurrentWaypointInput()
	{
		try{
			if (orissa.GroundWidget.LimoPad.General.session != null && orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null){
				this.DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				this.DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				this.ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				this.SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}catch(Exception ex){
			orissa.GroundWidget.LimoPad.General.LogError(ex);
		}
	}
	
	/**
	 * Payload values come first at 0 to 2, then the credential fields at 3 to 8; any other index
	 * returns null.
	 */
	@Override
	public Object getProperty(int i) {
		switch(i){
		case 0:
			return this.deviceLocation;
		case 1:
			return this.currentWaypointIds;
		case 2:
			return this.previousWaypointIds;
		case 3:
			return this.DriverId;
		case 4:
			return this.DriverPin;
		case 5:
			return this.DeviceType;
		case 6:
			return this.DeviceId;
		case 7:
			return this.SessionToken;
		case 8:
			return this.ProviderCode;
		}
		
		return null;
	}
	
	/**
	 * Index 0 declares the DeviceLocation class and indexes 1 and 2 declare ArrayList, with no
	 * element type given. DeviceType is integer and the remaining fields are strings.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable ht, PropertyInfo info){
		switch(i)
		{
		case 0:
			info.type = DeviceLocation.class;
			info.name = "deviceLocation";
			break;
		case 1:
			info.type = ArrayList.class;
			info.name = "currentWaypointIds";
			break;
		case 2:
			info.type = ArrayList.class;
			info.name = "previousWaypointIds";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;		
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
		default:
			break;
		}
	}

	/**
	 * Indexes 0 to 2 store the value by cast. A non-DeviceLocation at 0 or a non-list at 1 or 2
	 * throws ClassCastException, but a list holding non-Integer elements passes the unchecked cast
	 * and fails only when an element is read as Integer. Indexes 3 to 8 use toString, with
	 * Integer.parseInt for DeviceType, so a null value there throws NullPointerException.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index){
		case 0:
			this.deviceLocation = (DeviceLocation)value;
			break;
		case 1:
			this.currentWaypointIds = (ArrayList<Integer>)value;
			break;
		case 2:
			this.previousWaypointIds = (ArrayList<Integer>)value;
			break;
		case 3:
			this.DriverId = value.toString();
			break;
		case 4:
			this.DriverPin = value.toString();
			break;
		case 5:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 6:
			this.DeviceId = value.toString();
			break;
		case 7:
			this.SessionToken = value.toString();
			break;
		case 8:
			this.ProviderCode = value.toString();
			break;
		}
	}
	
	/**
	 * Nine properties: three payload values and six credential fields.
	 */
	@Override
	public int getPropertyCount() {
		return 9;
	}
	
	public static class Property {
		public static final String deviceLocation = "deviceLocation";
		public static final String currentWaypointIds = "currentWaypointIds";		
		public static final String previousWaypointIds = "previousWaypointIds";	
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
}
