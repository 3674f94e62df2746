/*
 * Holds the ride-complete request that carries no drop-off location and hands its ten fields to
 * the ksoap2 serializer by index. Indexes 0 to 5 are the driver credentials, 6 and 7 are ResNo and
 * the drop-off zip code, 8 is the odometer reading and 9 is the device location. Leaving out
 * DropoffLocation moves the last two fields down one index compared with SetRideCompleteInput, so
 * index numbers must not be copied between the two classes. The count and the three switches have
 * to agree.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * SetRideComplete request without a drop-off location: the driver credentials, the job's ResNo,
 * the drop-off zip code, the odometer reading and the device location.
 */
public class SetRideCompleteInput2 extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -3794031831549294175L;

	public String ResNo;
	public String DropoffZipCode;
	public int odometerReading;
	public DeviceLocation deviceLocation;

	/**
	 * Copies device and session fields from the current session when one exists; DriverId and
	 * DriverPin are left for the caller.
	 */
	public SetRideCompleteInput2()
	{
		try
		{
			// Only the device and session fields are copied, and only when a session with driver
			// credentials exists.
			if (General.session != null && General.session.driverAuthInput != null)
			{
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception ex)
		{
			General.LogError(ex);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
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
		case 6:
			return ResNo;
		case 7:
			return DropoffZipCode;
		case 8:
			// The int reading is boxed to an Integer, and it sits at index 8 here rather than 9.
			return odometerReading;
		case 9:
			return deviceLocation;
		}
		// Any index outside 0 to 9 returns null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in the three switches.
		return 10;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch (index)
		{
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
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ResNo;
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DropoffZipCode;
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.odometerReading;
			break;
		case 9:
			// deviceLocation is declared by its class, so the serializer gets the object type
			// instead of a primitive type constant.
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			DriverId = value.toString();
			break;
		case 1:
			DriverPin = value.toString();
			break;
		case 2:
			// The text is parsed as an int; non-numeric text throws NumberFormatException.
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
		case 6:
			ResNo = value.toString();
			break;
		case 7:
			DropoffZipCode = value.toString();
			break;
		case 8:
			odometerReading = Integer.parseInt(value.toString());
			break;
		case 9:
			// A cast, not a parse: the value has to be a DeviceLocation instance already, or
			// ClassCastException is thrown.
			deviceLocation = (DeviceLocation) value;
			break;
		}
	}

	/**
	 * These names are the request's element names; unlike SetRideCompleteInput, there is no
	 * DropoffLocation entry.
	 */
	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String ResNo = "ResNo";
		public static final String DropoffZipCode = "DropoffZipCode";
		public static final String odometerReading = "odometerReading";
		public static final String deviceLocation = "deviceLocation";
	}
}
