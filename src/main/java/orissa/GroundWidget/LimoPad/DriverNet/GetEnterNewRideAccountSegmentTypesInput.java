/*
 * Request sent through ksoap2 to fetch the segment types of one account. The constructor pre-fills
 * device and session credentials from the shared General.session, and the caller then sets
 * AccountCode. When ksoap2 writes or reads the request it walks seven properties by index through
 * getPropertyCount, getPropertyInfo, getProperty and setProperty. All four methods must therefore
 * keep the same index order: AccountCode at 0, then the six credential fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetEnterNewRideAccountSegmentTypesInput extends DriverAuthInput implements KvmSerializable
{
	/**
	 * Account whose segment types are requested; sent as property 0 and null until the caller
	 * assigns it.
	 */
	public String AccountCode;
	
	public GetEnterNewRideAccountSegmentTypesInput()
	{
		try
		{
			// Without a session or its stored auth input, the credential fields keep their
			// defaults instead of throwing; DriverId and DriverPin are never copied here.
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
			// The exception is logged and swallowed, so construction always finishes, possibly
			// with only some credentials filled in.
			General.LogError(e);
		}
	}
	
	/**
	 * Element names used in the SOAP message; getPropertyInfo pairs each name with its index, so
	 * each must match the name the service expects.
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
		// The case order is the wire order; for example index 3 yields DeviceType, which
		// getPropertyInfo declares as an integer.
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
		
		// Any index outside 0 to 6 yields null.
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		// For an unknown index, info is left unchanged.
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
				// DeviceType is the only integer-typed property; the rest are strings.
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
		// Each value is converted with toString, so a null value throws NullPointerException;
		// indexes outside 0 to 6 are ignored.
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
				// Text such as "2" parses to 2; non-numeric text throws NumberFormatException.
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
		// Must equal the number of cases above; raising it without a matching case makes
		// getProperty return null for the extra index.
		return 7;
	}
}
