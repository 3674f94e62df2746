/*
 * Request sent through ksoap2 to fetch the ETA tracking location. It carries only the six driver
 * and device credential properties, with DriverId at index 0. The constructor copies four of them
 * from General.session, and ksoap2 moves them by index through getPropertyCount, getPropertyInfo,
 * getProperty and setProperty. Those four methods must list the same indexes in the same order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetEtaTrackingLocationInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 6110493493641569276L;

	/**
	 * Element names for the SOAP message; getPropertyInfo binds each one to its index.
	 */
	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
	
	public GetEtaTrackingLocationInput()
	{
		try
		{
			// The null checks leave the credentials at their defaults when there is no session
			// yet; DriverId and DriverPin are never copied from it.
			if(General.session != null && General.session.driverAuthInput != null)
			{
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, so construction does not fail.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// Example: index 2 returns DeviceType, declared as the only integer property in
		// getPropertyInfo.
		switch(index)
		{
			case 0:
			{
				return DriverId;
			}
			case 1:
			{
				return DriverPin;
			}
			case 2:
			{
				return DeviceType;
			}
			case 3:
			{
				return DeviceId;
			}
			case 4:
			{
				return SessionToken;
			}
			case 5:
			{
				return ProviderCode;
			}
			// Any index outside 0 to 5 yields null.
			default:
			{
				return null;
			}
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		// An unknown index leaves info unchanged.
		switch(index)
		{
			case 0:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			}
			case 1:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			}
			case 2:
			{
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			}
			case 3:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			}
			case 4:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			}
			case 5:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderCode;
				break;
			}
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// A null value throws NullPointerException from toString; indexes outside 0 to 5 are
		// ignored.
		switch(index)
		{
			case 0:
			{
				DriverId = value.toString();
				break;
			}
			case 1:
			{
				DriverPin = value.toString();
				break;
			}
			case 2:
			{
				// Non-numeric text throws NumberFormatException.
				DeviceType = Integer.parseInt(value.toString());
				break;
			}
			case 3:
			{
				DeviceId = value.toString();
				break;
			}
			case 4:
			{
				SessionToken = value.toString();
				break;
			}
			case 5:
			{
				ProviderCode = value.toString();
				break;
			}
		}
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the six cases handled above.
		return 6;
	}
}
