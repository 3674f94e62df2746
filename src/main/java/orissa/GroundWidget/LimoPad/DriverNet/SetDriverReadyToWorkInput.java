/*
 * Holds the ready-to-work request and hands its fields to the ksoap2 serializer by index.
 * getPropertyCount gives the number of properties, getPropertyInfo names and types each index,
 * getProperty reads a value for sending, and setProperty writes one back when parsing. Indexes 0
 * to 6 set the element order of the request, so the count and all three switches have to change
 * together. The constructor fills the device and session credentials from the shared session
 * before the caller sets the driver fields and the flag.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Request telling the dispatcher whether the driver is ready to work (available) or not: the
 * driver credentials inherited from DriverAuthInput plus isReadyToWork.
 */
public class SetDriverReadyToWorkInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 2945002411385086597L;

	/**
	 * Sent at index 6 as a boolean element; true marks the driver as available.
	 */
	public boolean isReadyToWork;

	/**
	 * Copies device and session fields from the current session when one exists; DriverId and
	 * DriverPin are left for the caller.
	 */
	public SetDriverReadyToWorkInput()
	{
		try
		{
			// With no session the inherited credentials keep their defaults, and the caller has to
			// set all of them.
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
			return isReadyToWork;
		}
		// Any index outside 0 to 6 returns null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in the three switches.
		return 7;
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
			// DeviceType is the one int credential, so it is declared INTEGER_CLASS here and
			// parsed with Integer.parseInt in setProperty.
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
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = Property.isReadyToWork;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			// Every case converts through toString, so a case takes either the typed value or its
			// text, for example 3 or "3" for DeviceType.
			DriverId = value.toString();
			break;
		case 1:
			DriverPin = value.toString();
			break;
		case 2:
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
			// Boolean.parseBoolean gives true only for "true", ignoring case; any other text, such
			// as "1" or "yes", gives false.
			isReadyToWork = Boolean.parseBoolean(value.toString());
			break;
		}
	}

	/**
	 * These strings become the element names of the request, so renaming one changes what is sent.
	 */
	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String isReadyToWork = "isReadyToWork";
	}
}
