/*
 * Request body for booking into a zone on a given channel. It carries driver credentials, a
 * GeoCoordinate, the zone code and unique id, a status code and a channelId. ksoap2 reads it
 * through indices 0–6, which getProperty, getPropertyInfo and setProperty must share, and
 * getPropertyCount stays at seven to match.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class ChannelBookInInput implements KvmSerializable, Serializable
{
	/**
	 * Some wire names differ in case from the Java fields: ZoneCode is sent as "zoneCode" and
	 * DriverCoordinate as "driverCoordinate". These strings, not the field names, decide the
	 * element names.
	 */
	public static class Property 
	{ 
		public static final String DriverId = "DriverId"; 
		public static final String DriverPin = "DriverPin"; 
		public static final String ZoneCode = "zoneCode";
		public static final String DriverCoordinate = "driverCoordinate";
		public static final String bookInStatusCode = "bookInStatusCode";
		public static final String channelId = "channelId";
		public static final String zoneUniqueId = "zoneUniqueId";
	}

	private static final long serialVersionUID = 8235547905995218451L;
	
	public String DriverId;
	public String DriverPin ;
	public GeoCoordinate DriverCoordinate;
	public String ZoneCode;
	public String bookInStatusCode;
	
	public String channelId;
	public String zoneUniqueId;
	
	public ChannelBookInInput() { }

	/**
	 * Copies each argument unchecked, so a null argument becomes a null field.
	 */
	public ChannelBookInInput(String driverId, String driverPin,  String zoneCode, GeoCoordinate driverCoordinate, String bookInStatusCode, String channelId, String zoneUniqueId)
	{
		this.DriverId = driverId;
		this.DriverPin = driverPin;
		this.ZoneCode = zoneCode; 
		this.DriverCoordinate = driverCoordinate;
		this.bookInStatusCode = bookInStatusCode;
		this.channelId = channelId;
		this.zoneUniqueId = zoneUniqueId;
	}


	@Override
	public Object getProperty(int index) 
	{
		switch (index) 
		{
			case 0: return DriverId;
			case 1:	return DriverPin;
			case 2: return ZoneCode ;
			case 3:	return DriverCoordinate;
			case 4:	return bookInStatusCode;
			case 5:	return channelId;
			case 6: return zoneUniqueId;
		}
		// An unknown index returns null; getPropertyInfo then leaves info untouched and
		// setProperty ignores it.
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) 
	{
		switch(index)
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
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ZoneCode;
			break;
		case 3:
			// Nested GeoCoordinate object. setProperty casts index 3 back, so a value of any other
			// type throws ClassCastException.
			info.type = GeoCoordinate.class;
			info.name = Property.DriverCoordinate;
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.bookInStatusCode;
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.channelId;
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.zoneUniqueId;
			break;
		}		
	}

	// setters
	@Override
	public void setProperty(int index, Object value) 
	{
		switch(index)
		{
		case 0:
			// The string cases call toString on value, so a null value throws
			// NullPointerException.
			DriverId = value.toString();
			break;
		case 1:
			DriverPin = value.toString();
			break;	
		case 2:
			ZoneCode = value.toString();
			break;	
		case 3:
			DriverCoordinate = (GeoCoordinate) value;
			break;	
		case 4:
			bookInStatusCode = value.toString();
			break;	
		case 5:
			channelId = value.toString();
			break;	
		case 6:
			zoneUniqueId = value.toString();
			break;	
		}		
	}
		
		
	@Override
	public int getPropertyCount() 
	{
		return 7;
	}

}
