/*
 * Builds the request for book-in status codes. The constructor seeds the device, provider and
 * session fields from the active session. ksoap2 reads the six values by index through
 * getPropertyCount, getPropertyInfo and getProperty, and writes them back through setProperty.
 * Index 0 is DriverId and index 5 is ProviderCode, in the same order in every switch, so a change
 * to one switch must be mirrored in the others and in the count. DriverId and DriverPin are left
 * for the caller.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetBookInStatusCodesInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -2654012021345807488L;

	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
	
	public GetBookInStatusCodesInput()
	{
		// The try block keeps a failure while reading the session from escaping the constructor;
		// the error is only logged.
		try
		{
			// Copies nothing unless both the session and its auth input exist, so without a login
			// the four fields keep their defaults.
			if ( orissa.GroundWidget.LimoPad.General.session != null &&
			     orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null )
			{
				DeviceId		= orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				DeviceType		= orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				ProviderCode	= orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				SessionToken	= orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}
		catch ( Exception ex )
		{
			orissa.GroundWidget.LimoPad.General.LogError( ex );
		}
	}

	@Override
	public Object getProperty( int index )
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
		}
		// Indexes beyond 0 to 5, or negative ones, fall through to null.
		return null;
	}

	@Override
	public void getPropertyInfo( int index, Hashtable properties, PropertyInfo info )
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
				// DeviceType alone is described as an integer; the rest are strings.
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
		}
	}

	@Override
	public void setProperty( int index, Object value )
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
				// The incoming value is turned into text and parsed, so "2" gives 2, while "abc"
				// or a null value throws.
				DeviceType = Integer.parseInt( value.toString() );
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
		}
	}

	@Override
	public int getPropertyCount()
	{
		// Tells ksoap2 how many indexes exist; it has to stay equal to the number of switch cases.
		return 6;
	}
}
