/*
 * Builds a clock-out request with the same shape as the clock-in input: device location and time
 * zone at indexes 0 and 1, then the inherited credentials at 2 to 7, all exposed through ksoap2's
 * KvmSerializable methods. The constructor takes the device, provider and session values from the
 * shared session, so callers only set driver id, PIN, location and time zone. Any change to an
 * index must be made in getProperty, setProperty and getPropertyInfo together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverClockOutInput extends DriverAuthInput implements KvmSerializable, Serializable {
	private static final long serialVersionUID = -2475615764450929368L;

	/**
	 * When the session and its driverAuthInput are both non-null, four values are copied from it.
	 * Otherwise DeviceType stays 0 and the strings stay null.
	 */
	public DriverClockOutInput() 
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
			// The error is logged and dropped, so a partly filled object is still returned.
			orissa.GroundWidget.LimoPad.General.LogError(e);
		}
	}
	/**
	 * Hides DriverAuthInput.Property with the eight names used in this class's index order.
	 */
	public static class Property {
		public final static  String deviceLocation = "deviceLocation";
		public final static  String deviceTimeZone = "deviceTimeZone";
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
	 * Index 4 returns DeviceType boxed as an Integer; indexes outside 0 to 7 return null.
	 */
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			return this.deviceLocation;
		case 1:
			return this.deviceTimeZone;
		case 2:
			return this.DriverId;
		case 3:
			return this.DriverPin;
		case 4:
			return this.DeviceType;
		case 5:
			return this.DeviceId;
		case 6:
			return this.SessionToken;
		case 7:
			return this.ProviderCode;
		}
		return null;
	}

	public int getPropertyCount() {
		return 8;
	}

	/**
	 * The two object fields are cast directly, which throws ClassCastException for any other type.
	 * The string fields need a non-null value, and index 4 needs integer text.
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
			this.DriverId =value.toString();
			break;
		case 3:
			this.DriverPin = value.toString();
			break;
		case 4:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 5:
			this.DeviceId = value.toString();
			break;
		case 6:
			this.SessionToken = value.toString();
			break;
		case 7:
			this.ProviderCode = value.toString();
			break;
		}
	}
	/**
	 * Describes each index for the serializer; the Hashtable is unused, and unknown indexes change
	 * nothing.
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
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
		}
	}


}
