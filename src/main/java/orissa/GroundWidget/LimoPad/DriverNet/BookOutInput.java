/*
 * Request body for a zone book-out. It carries driver credentials, the driver's GeoCoordinate, the
 * zone code and unique id, and two integers, BookOutType and WorkingState. It is filled through
 * the constructor or field by field. ksoap2 reads it through a fixed seven-entry index order (0
 * DriverId through 6 WorkingState), which getProperty, getPropertyInfo and setProperty must share
 * and getPropertyCount must match.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BookOutInput implements KvmSerializable, Serializable
{

	public static class Property 
	{
		public static final String DriverId = "DriverId"; 
		public static final String DriverPin = "DriverPin"; 
		public static final String ZoneCode = "ZoneCode";
		public static final String DriverCoordinate = "DriverCoordinate";	
		public static final String ZoneUniqueId = "ZoneUniqueId";
		public static final String BookOutType = "BookOutType";		
		public static final String WorkingState = "WorkingState";
		
	}

	private static final long serialVersionUID = 8235547905995218451L;
	
	/**
	 * Leaves all fields null or 0, for callers that assign them directly.
	 */
	public BookOutInput()
	{

	}
	
	// bookInStatusCode is accepted but not stored
	public BookOutInput(String driverId, String driverPin,  String zoneCode,GeoCoordinate driverCoordinate,String bookInStatusCode, String zoneUniqueId,int bookOutType,int workingState)
	{
		// Each argument is stored unchecked, so null strings or a null coordinate reach the
		// request as null.
		DriverId =driverId;
		DriverPin =driverPin;
		ZoneCode = zoneCode; 
		DriverCoordinate=driverCoordinate;
		ZoneUniqueId = zoneUniqueId;
		BookOutType = bookOutType;
		WorkingState = workingState;	
	}
	
	
	
	public String DriverId;
	public String DriverPin ;
	public int BookOutType ;
	public int WorkingState;
	public GeoCoordinate DriverCoordinate  ;
	public String ZoneCode;
	public String ZoneUniqueId;	



	// getters
	@Override
		public Object getProperty(int propertyIndex)
		{
			// Out-of-range indexes return null, and the two int fields come back boxed as Integer.
			switch (propertyIndex) 
			{
				case 0: return (DriverId);
				case 1:	return (DriverPin);
				case 2: return (ZoneCode) ;
				case 3:	return (DriverCoordinate);
				case 4:	return (ZoneUniqueId);
				case 5: return (BookOutType);
				case 6: return (WorkingState);
			}
			return null;
		}

		@Override
		public int getPropertyCount() 
		{
			// Seven matches indexes 0–6 in the three switches; a field added without raising this
			// count is never sent.
			return 7;
		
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
				// Nested object type. setProperty casts index 3 back to GeoCoordinate, so any
				// other value type throws ClassCastException.
				info.type = GeoCoordinate.class;
				info.name = Property.DriverCoordinate;
				break; 
			case 4:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ZoneUniqueId;
				break;

			case 5:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.BookOutType;
				break;
			
			case 6:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.WorkingState;
				break;
			}		

		}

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
			ZoneUniqueId = value.toString();
			break;	
		case 5:
			// BookOutType and WorkingState are parsed from the value's string form, so "1" gives
			// 1. Non-numeric text throws NumberFormatException.
			BookOutType = Integer.parseInt(value.toString());
			break;
		case 6:
			WorkingState = Integer.parseInt(value.toString());
			break;	
		}		
		}

}
