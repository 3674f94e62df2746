/*
 * Request body for a zone book-in. It carries driver credentials, the driver's GeoCoordinate, the
 * target zone code and unique id, a status code, an integer BookInType, and a going-home zone code
 * and unique id. Callers fill it through the nine-argument constructor, or through the empty one
 * and then field by field. ksoap2 reads it through a fixed index order 0–8 that does not follow
 * the field declaration order. That order must be the same in getProperty, getPropertyInfo and
 * setProperty, and getPropertyCount must stay at nine.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BookInInput  implements KvmSerializable, Serializable
{

	public static class Property 
	{ 
		public static final String DriverId = "DriverId"; 
		public static final String DriverPin = "DriverPin"; 
		public static final String ZoneCode = "ZoneCode";
		public static final String DriverCoordinate = "DriverCoordinate";
		public static final String  bookInStatusCode = "bookInStatusCode";
		public static final String  ZoneUniqueId = "ZoneUniqueId";
		public static final String  BookInType = "BookInType";
		public static final String  GoingHomeZoneCode = "GoingHomeZoneCode";
		public static final String  GoingHomeZoneUniqueId = "GoingHomeZoneUniqueId";
	}

	private static final long serialVersionUID = 8235547905995218451L;
	
	/**
	 * Leaves every field null or 0, for callers that assign fields one at a time.
	 */
	public BookInInput()
	{

	}
	
	/**
	 * Each argument goes straight into its matching field with no checks, so null strings or a
	 * null coordinate pass through to the request unchanged.
	 */
	public BookInInput(String driverId, String driverPin,  String zoneCode, GeoCoordinate driverCoordinate,
			String bookInStatusCode,String zoneUniqueId, int bookInType,  String goingHomeZoneCode,String goingHomeZoneUniqueId)
	{
		
		DriverId =driverId;
		DriverPin =driverPin;
		ZoneCode = zoneCode; 
		DriverCoordinate=driverCoordinate;
		this.bookInStatusCode= bookInStatusCode;
		ZoneUniqueId = zoneUniqueId;
		BookInType = bookInType;
		GoingHomeZoneCode= goingHomeZoneCode;
		GoingHomeZoneUniqueId=goingHomeZoneUniqueId;
	
		
	}

	public String DriverId;
	public String GoingHomeZoneUniqueId;
	public String DriverPin ;
	public int BookInType ;
	public GeoCoordinate DriverCoordinate;
	public String ZoneCode;
	public String ZoneUniqueId;	
	public String GoingHomeZoneCode ;

	
	public String bookInStatusCode;


	// getters
	@Override
	public Object getProperty(int index) 
	{
		// Indexes 0–8 follow this switch, not the field declarations. BookInType comes back boxed
		// as an Integer, and an unknown index returns null.
		switch (index) 
		{
			case 0: return DriverId;
			case 1:	return DriverPin;
			case 2: return ZoneCode ;
			case 3:	return DriverCoordinate;
			case 4:	return bookInStatusCode;
			case 5:	return ZoneUniqueId;
			case 6: return BookInType;
			case 7: return GoingHomeZoneCode;
			case 8: return GoingHomeZoneUniqueId;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) 
	{
		// An index outside 0–8 leaves info untouched, so no name or type is set for it.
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
				// DriverCoordinate is sent as a nested GeoCoordinate object. setProperty casts
				// index 3 back, so the value given there must already be a GeoCoordinate or a
				// ClassCastException follows.
				info.type = GeoCoordinate.class;
				info.name = Property.DriverCoordinate;
				break;
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.bookInStatusCode;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ZoneUniqueId;
				break;
			case 6:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.BookInType;
				break;
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GoingHomeZoneCode;
				break;
			case 8:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.GoingHomeZoneUniqueId;
				break;
		}		
	}

	// setters
	@Override
	public void setProperty(int index, Object value) 
	{
		switch(index)
		{
		// Every string case calls toString on value, so a null value throws NullPointerException
		// instead of storing null.
		case 0:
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
			ZoneUniqueId = value.toString();
			break;	
		case 6:
			// The value is parsed from its string form, so an incoming "2" becomes 2; non-numeric
			// text throws NumberFormatException.
			BookInType = Integer.parseInt(value.toString());
			break;	
		case 7:
			GoingHomeZoneCode = value.toString();
			break;
		case 8:
			GoingHomeZoneUniqueId = value.toString();
			break;	
		}		
	}
	
	@Override
	public int getPropertyCount() 
	{
		// ksoap2 sends only indices below this count, so a new property must raise it and gain a
		// case in all three switches.
		return 9;
	}
	
}
