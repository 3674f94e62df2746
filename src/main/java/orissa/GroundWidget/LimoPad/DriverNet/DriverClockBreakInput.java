/*
 * Builds a break request that adds location, time zone, break type and action type to the
 * inherited driver credentials, and serializes all ten values through ksoap2's KvmSerializable
 * indexes. The own fields take indexes 0 to 3 and the inherited ones move to 4 to 9, so this
 * layout differs from DriverAuthInput's and the four indexed methods here must stay in step.
 * Construction copies device, provider and session values from the shared session, and the caller
 * sets the driver id, PIN and break fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverClockBreakInput extends DriverAuthInput implements KvmSerializable, Serializable  {

	/**
	 * Copies only DeviceId, DeviceType, ProviderCode and SessionToken, while DriverId and
	 * DriverPin stay null. If the session or its driverAuthInput is null, nothing is copied and
	 * DeviceType stays 0.
	 */
	public DriverClockBreakInput() 
	{
		try
		{
			if(orissa.GroundWidget.LimoPad.General.session!=null)
			{
				if(orissa.GroundWidget.LimoPad.General.session.driverAuthInput!=null)
				{
					this.DeviceId=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
					this.DeviceType=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
					this.ProviderCode=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
					this.SessionToken=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
				}
			}
		}
		catch(Exception e)
		{
			// Any exception during the copy is logged and swallowed, so the object is still
			// returned, possibly only partly filled.
			orissa.GroundWidget.LimoPad.General.LogError(e);
		}
	}
	
	/**
	 * Hides DriverAuthInput.Property; a reference through this class sees these ten names.
	 */
	public static class Property {
		public final static  String deviceLocation = "deviceLocation";
		public final static  String deviceTimeZone = "deviceTimeZone";
		public final static  String breakType = "breakType";
		public final static  String actionType = "actionType";
		public final static  String DriverId = "DriverId";
		public final static  String DriverPin = "DriverPin";
		public final static  String DeviceType = "DeviceType";
		public final static  String DeviceId = "DeviceId";
		public final static  String SessionToken = "SessionToken";
		public final static  String ProviderCode = "ProviderCode";
	}
	
	public DeviceLocation deviceLocation;
	public DeviceTimeZone deviceTimeZone;
	/**
	 * Plain ints with no range check here; both default to 0.
	 */
	public int breakType;
	public int actionType;

	/**
	 * Indexes 0 to 3 are this class's fields and 4 to 9 are the inherited ones, so index 6 now
	 * reads DeviceType rather than index 2.
	 */
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			return this.deviceLocation;
		case 1:
			return this.deviceTimeZone;
		case 2:
			return this.breakType;
		case 3:
			return this.actionType;
		case 4:
			return this.DriverId;
		case 5:
			return this.DriverPin;
		case 6:
			return this.DeviceType;
		case 7:
			return this.DeviceId;
		case 8:
			return this.SessionToken;
		case 9:
			return this.ProviderCode;
		}
		return null;
	}
	public int getPropertyCount() {
		return 10;
	}

	/**
	 * deviceLocation and deviceTimeZone are cast, not converted, so a value of another type throws
	 * ClassCastException. A null is stored for those two but throws NullPointerException for the
	 * others.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.deviceLocation = (DeviceLocation)value;
			break;
		case 1:
			this.deviceTimeZone = (DeviceTimeZone)value;
			break;
		case 2:
			this.breakType = Integer.parseInt(value.toString());
			break;
		case 3:
			this.actionType = Integer.parseInt(value.toString());
			break;
		case 4:
			this.DriverId =value.toString();
			break;
		case 5:
			this.DriverPin = value.toString();
			break;
		case 6:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 7:
			this.DeviceId = value.toString();
			break;
		case 8:
			this.SessionToken = value.toString();
			break;
		case 9:
			this.ProviderCode = value.toString();
			break;
		}
	}
	/**
	 * Gives the nested classes themselves as the types for indexes 0 and 1, and Integer.class
	 * directly for the two break codes.
	 */
	@SuppressWarnings("unchecked")
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = DeviceLocation.class;
			info.name = "deviceLocation";
			break;
		case 1:
			info.type = DeviceTimeZone.class;
			info.name = "deviceTimeZone";
			break;
		case 2:
			info.type = Integer.class;
			info.name = "breakType";
			break;
		case 3:
			info.type = Integer.class;
			info.name = "actionType";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
		}
	}
}
