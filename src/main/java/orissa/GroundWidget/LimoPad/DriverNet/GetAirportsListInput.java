/*
 * Builds the request that asks for the airports list. The constructor copies device id, device
 * type, provider code and session token from the current session's auth input, when there is one.
 * ksoap2 then pulls six properties through the KvmSerializable methods. All three switches and the
 * count follow the same index order, so they must be edited together. The constructor never fills
 * DriverId or DriverPin.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetAirportsListInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -6816790782944983473L;

	public static class Property
	{
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
	
	public GetAirportsListInput()
	{
		// Failures during the copy go to LogError and are swallowed, so a half-filled object can
		// still be returned.
		try
		{
			// Skips the copy when there is no session or no auth input stored in it, instead of
			// failing on a null.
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
		// An unknown index returns null rather than throwing.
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
				// Index 2 is declared as an integer type; every other index is declared as a
				// string.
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
				// "7" parses to 7. Any non-integer text throws NumberFormatException before the
				// field changes.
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
		// Six, one for each index 0 to 5 handled by the switches.
		return 6;
	}
}
