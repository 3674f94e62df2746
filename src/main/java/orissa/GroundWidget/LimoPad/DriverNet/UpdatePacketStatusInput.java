/*
 * Request body for a packet dispatch-status update, sent through ksoap2's KvmSerializable
 * interface as nine indexed properties. Its construction and serialization work like the
 * job-status request. The order here is packetId, newPacketDispatchStatus and deviceLocation, then
 * DriverId, DriverPin, DeviceType, DeviceId, SessionToken and ProviderCode. The four switch
 * methods and the count have to keep that same order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UpdatePacketStatusInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 1755114349008609605L;
	
	public String packetId;
	public int newPacketDispatchStatus;
	public DeviceLocation deviceLocation;

	/**
	 * Property name constants that match the literals in getPropertyInfo.
	 */
	public static class Property
	{
		public static final String packetId = "packetId";
		public static final String newPacketDispatchStatus = "newPacketDispatchStatus";
		public static final String deviceLocation = "deviceLocation";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String DriverId = "DriverId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String DriverPin = "DriverPin";
	}
	
	/**
	 * Copies four credentials from the session's auth input but not DriverId or DriverPin. Any
	 * exception is logged and construction goes on.
	 */
	public UpdatePacketStatusInput()
	{
		try
		{
			if (session != null && session.driverAuthInput != null)
			{
				DeviceId = session.driverAuthInput.DeviceId;
				DeviceType = session.driverAuthInput.DeviceType;
				ProviderCode = session.driverAuthInput.ProviderCode;				
				SessionToken = session.driverAuthInput.SessionToken;				
			}
		}
		catch (Exception e)
		{
			LogError(e);
		}		
	}
	
	/**
	 * Returns the field for the index, with ints autoboxed. An index outside 0 to 8 gives null.
	 */
	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return packetId;
		case 1:
			return newPacketDispatchStatus;
		case 2:
			return deviceLocation;	
		case 3:
			return DriverId;
		case 4:
			return DriverPin;
		case 5:
			return DeviceType;
		case 6:
			return DeviceId;
		case 7:
			return SessionToken;
		case 8:
			return ProviderCode;
		}		

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Nine, which matches the cases in each switch below.
		return 9;
	}

	/**
	 * Integer-valued indexes are 1 and 5; an unknown index leaves info untouched.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch (index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "packetId";
			break;
		case 1:
			info.type = Integer.class;
			info.name = "newPacketDispatchStatus";
			break;
		case 2:
			info.type = DeviceLocation.class;
			info.name = "deviceLocation";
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
		}
	}

	/**
	 * Integers are parsed from the value's text, so "2" at index 1 sets newPacketDispatchStatus to
	 * 2. A null value throws for every case but 2. A non-numeric string at 1 or 5 throws
	 * NumberFormatException, and an unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			packetId = value.toString();
			break;
		case 1:
			newPacketDispatchStatus = Integer.parseInt(value.toString());
			break;
		case 2:
			deviceLocation = (DeviceLocation) value;
			break;
		case 3:
			DriverId = value.toString();
			break;
		case 4:
			DriverPin = value.toString();
			break;
		case 5:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 6:
			DeviceId = value.toString();
			break;
		case 7:
			SessionToken = value.toString();
			break;
		case 8:
			ProviderCode = value.toString();
			break;
		}
	}

}
