/*
 * Request sent through ksoap2 to fetch the service types of one account. The constructor copies
 * device and session credentials from General.session, and the caller supplies AccountCode. ksoap2
 * reads and writes seven indexed properties through getPropertyCount, getPropertyInfo, getProperty
 * and setProperty. Those methods share one index order, AccountCode first and then the six
 * credential fields, and must be changed together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetEnterNewRideAccountServiceTypesInput extends DriverAuthInput implements KvmSerializable
{
	/**
	 * Account whose service types are requested; property 0, null until set.
	 */
	public String AccountCode;
	
	public GetEnterNewRideAccountServiceTypesInput()
	{
		try
		{
			// The null checks let a request be built before any session exists; the credentials
			// then stay at their defaults. DriverId and DriverPin are not copied.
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
			// Logging and swallowing the exception means the constructor never throws.
			General.LogError(e);
		}
	}
	
	/**
	 * SOAP element names, attached to indexes by getPropertyInfo.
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
		// For example index 5 returns SessionToken, matching the name and string type given for
		// index 5 in getPropertyInfo.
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
		
		// Indexes outside 0 to 6 return null.
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		// An unknown index leaves info as it was.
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
				// Only DeviceType is declared as an integer.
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
		// Values are turned into strings with toString, so null throws NullPointerException;
		// unknown indexes are skipped.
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
				// Non-numeric text throws NumberFormatException here.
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
		// Has to match the seven cases handled above.
		return 7;
	}
}
