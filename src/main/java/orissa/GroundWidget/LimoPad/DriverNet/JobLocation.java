/*
 * Holds one stop of a job (address, flight, passenger, zone, timing, coordinate and display data)
 * and exposes it to ksoap2 as 32 indexed properties. getPropertyCount fixes the index range at 0
 * to 31. getPropertyInfo gives each index a wire name from the nested Property constants and a
 * type, getProperty reads the field for an index, and setProperty writes it back, parsing text
 * into ints, booleans and dates. The three switches must pair each index with the same field, and
 * that order differs from the order the fields are declared in. Coordinate and DisplayFormat
 * travel as their own objects rather than as text.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobLocation implements KvmSerializable, Serializable {

	/**
	 * A fixed id lets Java serialization read instances written before a compatible change to the
	 * fields; changing the id makes earlier serialized objects unreadable.
	 */
	private static final long serialVersionUID = 2943863599314720195L;
	
	/**
	 * Int fields read as 0 until set, and getProperty returns them boxed as Integer; the two WT
	 * minute counts are whole numbers, since setProperty parses them with Integer.parseInt.
	 */
	public int ActualWTMinutes;
    public String AddressCrossStreets;
    public String AddressLine2;
    public String AddressOnLocation;
    public int BilledWTMinutes;
    public String City;
    public GeoCoordinate Coordinate;
    public String CountryCode;
    public String Directions;
    public String DispatchZoneCode;
    public String DispatchZoneDesc;
    public String FlightAirlinePK;
    public String FlightCity;
    public String FlightNo;
    /**
     * The constructor does not set this field, so it stays null until index 7 is written with a
     * date that parses.
     */
    public Date FlightTime;
    public int JobLocationType;
    public String LandmarkName;
    /**
     * The field name ends in a lowercase t, but its wire name is Property.LocationEndTime with a
     * capital T.
     */
    public Date LocationEndtime;
    public int LocationIndex;
    public Date LocationStartTime;
    public String PassengerFirstName;
    public String PassengerLastName;
    public String PhaseName;
    public String PhoneNumber;
    public String RoomNumber;
    public String State;
    public String StreetName;
    public String StreetNo;
    public String ZipCode;
    public String ZoneMDTArea;
    public boolean CanChangeLocation;
    
    /**
     * Null until setProperty index 30 assigns a JobLocationDisplayFormat; getProperty then passes
     * the object itself to the serializer.
     */
    public JobLocationDisplayFormat DisplayFormat;
    
    /**
     * Every String field starts as empty text, not null, while FlightTime, the two location times,
     * Coordinate and DisplayFormat start null.
     */
    public JobLocation() {
    	LocationIndex = 0;
        AddressLine2 = "";
        AddressOnLocation = "";
        City = "";
        DispatchZoneCode = "";
        DispatchZoneDesc = "";
        FlightAirlinePK = "";
        FlightNo = "";
        FlightCity = "";
        JobLocationType = 0;
        State = "";
        StreetName = "";
        StreetNo = "";
        Directions = "";
        ZoneMDTArea = "";
        ZipCode = "";
        LandmarkName = "";
        AddressCrossStreets = "";
        PassengerFirstName = "";
        PassengerLastName = "";
        RoomNumber = "";
        PhoneNumber = "";
        ActualWTMinutes = 0;
        BilledWTMinutes = 0;
        LocationStartTime = null;
        LocationEndtime = null;
        Coordinate = null;
        PhaseName = "";
        CountryCode = "";
        
        CanChangeLocation = false;
        DisplayFormat = null;
    }
    
    /**
     * Wire names for the indexed properties. getPropertyInfo copies them into PropertyInfo.name,
     * so each one must match the element name used on the SOAP side rather than the Java field
     * name, as LocationEndTime versus the field LocationEndtime shows.
     */
    public static class Property {
    	public static final String LocationIndex = "LocationIndex";
        public static final String AddressLine2 = "AddressLine2";
        public static final String AddressOnLocation = "AddressOnLocation";
        public static final String City = "City";
        public static final String DispatchZoneCode = "DispatchZoneCode";
        public static final String DispatchZoneDesc = "DispatchZoneDesc";
        public static final String FlightAirlinePK = "FlightAirlinePK";
        public static final String FlightCity = "FlightCity";
        public static final String FlightNo = "FlightNo";
        public static final String FlightTime = "FlightTime";
        public static final String JobLocationType = "JobLocationType";
        public static final String State = "State";
        public static final String StreetName = "StreetName";
        public static final String StreetNo = "StreetNo";
        public static final String Directions = "Directions";
        public static final String ZoneMDTArea = "ZoneMDTArea";
        public static final String ZipCode = "ZipCode";
        public static final String LandmarkName = "LandmarkName";
        public static final String AddressCrossStreets = "AddressCrossStreets";
        public static final String PassengerFirstName = "PassengerFirstName";
        public static final String PassengerLastName = "PassengerLastName";
        public static final String RoomNumber = "RoomNumber";
        public static final String PhoneNumber = "PhoneNumber";
        public static final String ActualWTMinutes = "ActualWTMinutes";
        public static final String BilledWTMinutes = "BilledWTMinutes";
        public static final String LocationStartTime = "LocationStartTime";
        public static final String LocationEndTime = "LocationEndTime";
        public static final String Coordinate = "Coordinate";
        public static final String PhaseName = "PhaseName";
        public static final String CountryCode = "CountryCode";
        public static final String DisplayFormat = "DisplayFormat";
        public static final String CanChangeLocation = "CanChangeLocation";
    }
    
    /**
     * Returns the field for an index, using the 0 to 31 order shared with getPropertyInfo and
     * setProperty; int and boolean fields come back boxed and dates as Date objects, and any index
     * outside 0 to 31 falls through to null.
     */
    @Override
	public Object getProperty (int index) {
        switch (index) {
            case  0: return LocationIndex;	 
	        case  1: return AddressLine2;
	        case  2: return AddressOnLocation;
	        case  3: return City;
	        case  4: return DispatchZoneCode;
	        case  5: return DispatchZoneDesc;
	        case  6: return FlightAirlinePK;
	        case  7: return FlightTime;
	        case  8: return FlightNo;
	        case  9: return FlightCity;
	        case 10: return JobLocationType;
	        case 11: return State;
	        case 12: return StreetName;
	        case 13: return StreetNo;
	        case 14: return Directions;
	        case 15: return ZoneMDTArea;
	        case 16: return ZipCode;
	        case 17: return LandmarkName;
	        case 18: return AddressCrossStreets;
	        case 19: return PassengerFirstName;
	        case 20: return PassengerLastName;
	        case 21: return RoomNumber;
	        case 22: return PhoneNumber;
	        case 23: return ActualWTMinutes;
	        case 24: return BilledWTMinutes;
	        case 25: return LocationStartTime;
	        case 26: return LocationEndtime;
	        case 27: return Coordinate;
	        case 28: return PhaseName;
	        case 29: return CountryCode;
	        case 30: return DisplayFormat;
	        case 31: return CanChangeLocation;
	    }
        
        return null;
    }

    /**
     * Fills info with the type and name for an index and leaves info untouched for an index
     * outside 0 to 31. The order of cases in the switch does not matter (index 1 is listed after 2
     * and 3); only the pairing of index to name does, and it must match the other two methods,
     * e.g. index 7 is FlightTime in all three.
     */
    @Override
	public void getPropertyInfo (int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
        switch (index) {
        	case  0: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.LocationIndex; break; 
	        case  2: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.AddressOnLocation; break;
	        case  3: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.City; break;
	        case  1: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.AddressLine2; break;
	        case  4: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.DispatchZoneCode; break;
	        case  5: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.DispatchZoneDesc; break;
	        case  6: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.FlightAirlinePK; break;
	        // Dates are declared as java.util.Date here, but setProperty expects them back as text
	        // in the form MM-dd-yyyy HH:mm:ss.
	        case  7: info.type = java.util.Date.class; 		 info.name = Property.FlightTime; break;
	        case  8: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.FlightNo; break;
	        case  9: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.FlightCity; break;
	        case 10: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.JobLocationType; break;
	        case 11: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.State; break;
	        case 12: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.StreetName; break;
	        case 13: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.StreetNo; break;
	        case 14: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.Directions; break;
	        case 15: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.ZoneMDTArea; break;
	        case 16: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.ZipCode; break;
	        case 17: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.LandmarkName; break;
	        case 18: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.AddressCrossStreets; break;
	        case 19: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.PassengerFirstName; break;
	        case 20: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.PassengerLastName; break;
	        case 21: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.RoomNumber; break;
	        case 22: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.PhoneNumber; break;
	        case 23: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.ActualWTMinutes; break;
	        case 24: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.BilledWTMinutes; break;
	        case 25: info.type = java.util.Date.class; 		 info.name = Property.LocationStartTime; break;
	        case 26: info.type = java.util.Date.class; 		 info.name = Property.LocationEndTime; break;
	        case 27: info.type = GeoCoordinate.class; 		 info.name = Property.Coordinate; break;
	        case 28: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.PhaseName; break;
	        case 29: info.type = PropertyInfo.STRING_CLASS;  info.name = Property.CountryCode; break;
	        case 30: info.type = JobLocationDisplayFormat.class; info.name = Property.DisplayFormat; break;
	        // Declared as Boolean; on the way in, setProperty treats only the text true, in any
	        // letter case, as true, so values such as 1 or yes become false.
	        case 31: info.type = Boolean.class; info.name = Property.CanChangeLocation; break;
        }
    }

    /**
     * A new SimpleDateFormat is created on every call, so no formatter instance is shared between
     * threads. The pattern uses HH, the 24-hour field, so "03-15-2024 13:05:00" and noon
     * values such as "12:30:00" parse as the hour sent.
     */
    @Override
	public void setProperty (int index, Object value) {
        // The formatter uses the default time zone and parses leniently, so an out-of-range part
        // such as month 13 rolls over into the following year instead of failing.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
        
    	// unparseable dates and a wrong coordinate type leave the field unchanged
    	switch (index) {
    		// Int fields go through Integer.parseInt on value.toString(), so text such as "" or
    		// "3.0" throws NumberFormatException out of setProperty; every case except 27 and 30
    		// calls toString and so needs a non-null value.
    		case  0: LocationIndex = Integer.parseInt(value.toString()); break;
	        case  1: AddressLine2 = value.toString(); break;
	        case  2: AddressOnLocation = value.toString(); break;
	        case  3: City = value.toString(); break;
	        case  4: DispatchZoneCode = value.toString(); break;
	        case  5: DispatchZoneDesc = value.toString(); break;
	        case  6: FlightAirlinePK = value.toString(); break;
	        case  7: try { FlightTime = dateFormat.parse(value.toString()); } catch (ParseException ex) {} break;
	        case  8: FlightNo = value.toString(); break;
	        case  9: FlightCity = value.toString(); break;
	        case 10: JobLocationType = Integer.parseInt(value.toString()); break;
	        case 11: State = value.toString(); break;
	        case 12: StreetName = value.toString(); break;
	        case 13: StreetNo = value.toString(); break;
	        case 14: Directions = value.toString(); break;
	        case 15: ZoneMDTArea = value.toString(); break;
	        case 16: ZipCode = value.toString(); break;
	        case 17: LandmarkName = value.toString(); break;
	        case 18: AddressCrossStreets = value.toString(); break;
	        case 19: PassengerFirstName = value.toString(); break;
	        case 20: PassengerLastName = value.toString(); break;
	        case 21: RoomNumber = value.toString(); break;
	        case 22: PhoneNumber = value.toString(); break;
	        case 23: ActualWTMinutes = Integer.parseInt(value.toString()); break;
	        case 24: BilledWTMinutes = Integer.parseInt(value.toString()); break;
	        case 25: try { LocationStartTime = dateFormat.parse(value.toString()); } catch (ParseException ex) {} break;
	        case 26: try { LocationEndtime = dateFormat.parse(value.toString()); } catch (ParseException ex) {} break;
	        case 27: try { Coordinate = (GeoCoordinate)value; } catch (Exception ex) {} break;
	        case 28: PhaseName = value.toString(); break;
	        case 29: CountryCode = value.toString(); break;
	        // Unlike index 27, this cast has no try around it, so a value that is not a
	        // JobLocationDisplayFormat throws ClassCastException to the caller.
	        case 30: DisplayFormat = (JobLocationDisplayFormat)value; break;
	        case 31: CanChangeLocation = Boolean.parseBoolean(value.toString()); break;
    	}
    }
    
    /**
     * Must equal the number of indexes the three switches handle, because ksoap2 walks indexes 0
     * to count minus 1; a larger count without new cases yields null values and info with no name.
     */
    @Override
	public int getPropertyCount() { return 32; }
}
