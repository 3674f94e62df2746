/*
 * Request sent through ksoap2 to fetch the vehicle types of one account. The constructor fills
 * device and session credentials from the shared General.session, and the caller sets AccountCode.
 * ksoap2 uses getPropertyCount, getPropertyInfo, getProperty and setProperty to move seven
 * properties by index. The index order, AccountCode at 0 and then the six credential fields, is
 * shared by all four methods and must stay aligned.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetEnterNewRideAccountVehicleTypesInput extends DriverAuthInput implements KvmSerializable
{
	/**
	 * Fixed id used by Java serialization, so objects already serialized stay readable after
	 * changes to the class.
	 */
	private static final long serialVersionUID = 8224120503769154080L;
	/**
	 * Account whose vehicle types are requested; property 0, null until assigned.
	 */
	public String AccountCode;
	
	public GetEnterNewRideAccountVehicleTypesInput()
	{
		try
		{
			// With no session or no stored auth input, the credentials keep their defaults rather
			// than failing; DriverId and DriverPin are not taken from the session.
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
			// The exception is logged and dropped, so the object is still created.
			General.LogError(e);
		}
	}
	
	/**
	 * Names written as SOAP elements; getPropertyInfo links each one to an index.
	 */
	public static class Property
	{
		public static final String AccountCode = "AccountCode";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	@Override
	public Object getProperty(int index)
	{
		// Example: index 0 returns AccountCode and index 6 returns ProviderCode, the same order
		// getPropertyInfo declares.
		switch(index)
		{
			case 0:
			{
				return AccountCode;
			}
			case 1:
			{
				return DriverId;
			}
			case 2:
			{
				return DriverPin;
			}
			case 3:
			{
				return DeviceType;
			}
			case 4:
			{
				return DeviceId;
			}
			case 5:
			{
				return SessionToken;
			}
			case 6:
			{
				return ProviderCode;
			}
		}
		
		// Any index outside 0 to 6 returns null.
		return null;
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
				info.name = Property.AccountCode;
				break;
			}
			case 1:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			}
			case 2:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			}
			case 3:
			{
				// DeviceType is the only property declared as an integer.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			}
			case 4:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			}
			case 5:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			}
			case 6:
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
		// toString on a null value throws NullPointerException; indexes outside 0 to 6 change
		// nothing.
		switch(index)
		{
			case 0:
			{
				AccountCode = value.toString();
				break;
			}
			case 1:
			{
				DriverId = value.toString();
				break;
			}
			case 2:
			{
				DriverPin = value.toString();
				break;
			}
			case 3:
			{
				// Text like "3" becomes 3; anything non-numeric throws NumberFormatException.
				DeviceType = Integer.parseInt(value.toString());
				break;
			}
			case 4:
			{
				DeviceId = value.toString();
				break;
			}
			case 5:
			{
				SessionToken = value.toString();
				break;
			}
			case 6:
			{
				ProviderCode = value.toString();
				break;
			}
		}
	}
	
	@Override
	public int getPropertyCount()
	{
		// Must stay equal to the seven indexes handled above.
		return 7;
	}
}
