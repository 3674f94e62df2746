/*
 * A flat summary of one job: account and passenger names, job times, a pickup and a dropoff
 * location written out as prefixed copies of location fields, status codes, counts, and pricing
 * and signature flags. Unlike the location classes it implements only Serializable, so it has no
 * indexed ksoap2 accessors, and its nested Property class only supplies string keys spelled
 * exactly like the fields. With no constructor, every field starts at its Java default.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class JobSummary implements Serializable {
	
	/**
	 * A fixed id keeps Java-serialized summaries readable across compatible changes to the field
	 * list.
	 */
	private static final long serialVersionUID = 2441072919033109872L;
	
	/**
	 * String, Date and GeoCoordinate fields here default to null rather than to empty text as in
	 * JobLocation, so code that reads them must allow for null.
	 */
	public String AccountCode; 
    public String AccountName; 
    public int JobNo; 
    public String PassengerFirstName; 
    public String PassengerLastName; 
    public Date JobStartDateTime; 
    public Date JobEndDateTime; 

    /**
     * The pickup fields repeat a subset of JobLocation's address and flight fields under a Pickup
     * prefix, and the time they keep is the scheduled one.
     */
    public String PickupStreetNo; 
    public String PickupStreetName; 
    public String PickupState; 
    public String PickupCity; 
    public String PickupRoomNumber; 
    public String PickupAddressOnLocation; 
    public String PickupAddressCrossStreets; 
    public String PickupAddressLine2;
    public String PickupDispatchZoneCode; 
    public String PickupDispatchZoneDesc; 
    public String PickupZipCode; 
	public GeoCoordinate PickupCoordinate; 
    public int PickupLocationType; 
    public Date PickupDateTimeScheduled; 
    public Date PickupFlightTime; 
    public String PickupFlightAirlinePK; 
    public String PickupFlightNo; 
    
    /**
     * The dropoff fields repeat the pickup set under a Dropoff prefix, except that the time kept
     * is DropoffDateTimeActual rather than a scheduled time.
     */
    public String DropoffStreetNo; 
    public String DropoffStreetName; 
    public String DropoffState; 
    public String DropoffCity; 
    public String DropoffRoomNumber; 
    public String DropoffAddressOnLocation; 
    public String DropoffAddressCrossStreets; 
    public String DropoffAddressLine2; 
    public String DropoffDispatchZoneCode; 
    public String DropoffDispatchZoneDesc; 
    public String DropoffZipCode; 
	public GeoCoordinate DropoffCoordinate; 
    public int DropoffLocationType; 
    public Date DropoffDateTimeActual; 
    public Date DropoffFlightTime; 
    public String DropoffFlightAirlinePK; 
    public String DropoffFlightNo;

    /**
     * Status codes and counts are plain ints that read as 0 until assigned.
     */
    public int ResStatus; 
    public int DispatchStatus; 
    public int NumOfPassengers; 
    public int NumOfStops; 
    
    /**
     * A char, so it defaults to the char value 0 rather than to a letter; compare it against char
     * literals, not strings.
     */
    public char ResType; 
    public int NumOfServices; 
	public boolean ResHasChanged; 
    
    public String ResNo; 
    
	public String VehicleType; 
    /**
     * These flags use boxed Boolean, so each can be null as well as true or false; unboxing a null
     * flag in a condition throws NullPointerException, so check for null first.
     */
    public Boolean RideIsPriced; 
    public Boolean SignatureSubmitted; 
    public Boolean HasSpecialInstructions; 
    public Boolean PricingIsMandatory; 
    public Boolean PassengerDisputedCharges;
	public String NameSignText;
    /**
     * A primitive boolean, unlike the boxed flags above, so it is false until set and can never be
     * null.
     */
    public boolean HasNameSignOverride;
    
    /**
     * Boxed like the flags above and null until set, while PaymentMethod is a plain int code that
     * defaults to 0.
     */
    public Boolean CreditCardSwiped;	
    public int PaymentMethod;
	
	/**
	 * Key strings equal to the field names, Pickup and Dropoff prefixes included; a field renamed
	 * without its key here leaves the two out of step.
	 */
	public static class Property {
    	public static final String AccountCode = "AccountCode";
        public static final String AccountName = "AccountName";
        public static final String JobNo = "JobNo";
        public static final String PassengerFirstName = "PassengerFirstName";
        public static final String PassengerLastName = "PassengerLastName";
        public static final String JobStartDateTime = "JobStartDateTime";
        public static final String JobEndDateTime = "JobEndDateTime";
        
        public static final String PickupStreetNo = "PickupStreetNo";
        public static final String PickupStreetName = "PickupStreetName";
        public static final String PickupState = "PickupState";
        public static final String PickupCity = "PickupCity";
        public static final String PickupRoomNumber = "PickupRoomNumber";
        public static final String PickupAddressOnLocation = "PickupAddressOnLocation";
        public static final String PickupAddressCrossStreets = "PickupAddressCrossStreets";
        public static final String PickupAddressLine2 = "PickupAddressLine2";
        public static final String PickupDispatchZoneCode = "PickupDispatchZoneCode";
        public static final String PickupDispatchZoneDesc = "PickupDispatchZoneDesc";
        public static final String PickupZipCode = "PickupZipCode";
        public static final String PickupCoordinate = "PickupCoordinate";
        public static final String PickupLocationType = "PickupLocationType";
        public static final String PickupDateTimeScheduled = "PickupDateTimeScheduled";
        public static final String PickupFlightTime = "PickupFlightTime";
        public static final String PickupFlightAirlinePK = "PickupFlightAirlinePK";
        public static final String PickupFlightNo = "PickupFlightNo";
        
        public static final String DropoffStreetNo = "DropoffStreetNo";
        public static final String DropoffStreetName = "DropoffStreetName";
        public static final String DropoffState = "DropoffState";
        public static final String DropoffCity = "DropoffCity";
        public static final String DropoffRoomNumber = "DropoffRoomNumber";
        public static final String DropoffAddressOnLocation = "DropoffAddressOnLocation";
        public static final String DropoffAddressCrossStreets = "DropoffAddressCrossStreets";
        public static final String DropoffAddressLine2 = "DropoffAddressLine2";
        public static final String DropoffDispatchZoneCode = "DropoffDispatchZoneCode";
        public static final String DropoffDispatchZoneDesc = "DropoffDispatchZoneDesc";
        public static final String DropoffZipCode = "DropoffZipCode";
        public static final String DropoffCoordinate = "DropoffCoordinate";
        public static final String DropoffLocationType = "DropoffLocationType";
        public static final String DropoffDateTimeActual = "DropoffDateTimeActual";
        public static final String DropoffFlightTime = "DropoffFlightTime";
        public static final String DropoffFlightAirlinePK = "DropoffFlightAirlinePK";
        public static final String DropoffFlightNo = "DropoffFlightNo";
        
        public static final String ResStatus = "ResStatus";
        public static final String DispatchStatus = "DispatchStatus";
        public static final String NumOfPassengers = "NumOfPassengers";
        public static final String NumOfStops = "NumOfStops";
        
        public static final String ResType = "ResType";
        public static final String NumOfServices = "NumOfServices";
        public static final String ResHasChanged = "ResHasChanged";
        public static final String ResNo = "ResNo";
        public static final String VehicleType = "VehicleType";
        public static final String RideIsPriced = "RideIsPriced";
        public static final String SignatureSubmitted = "SignatureSubmitted";
        public static final String HasSpecialInstructions = "HasSpecialInstructions";
        public static final String PricingIsMandatory = "PricingIsMandatory";
        public static final String PassengerDisputedCharges = "PassengerDisputedCharges";
        public static final String NameSignText = "NameSignText";
        public static final String HasNameSignOverride = "HasNameSignOverride";
        public static final String CreditCardSwiped = "CreditCardSwiped";
        public static final String PaymentMethod = "PaymentMethod";
	}
}
