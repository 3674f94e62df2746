/*
 * Carries a new-ride request as a ksoap2 KvmSerializable object. getPropertyCount,
 * getPropertyInfo, getProperty and setProperty all share one index order from 0 to 23, so the
 * serializer can walk the indexes, take each name and type from getPropertyInfo and each value
 * from getProperty. The constructor copies device, provider and session values from the shared
 * session's driverAuthInput, so a fresh request already carries the current session before the
 * caller fills in the ride details. Pickup, Dropoff and PaymentInput are themselves
 * KvmSerializable and go through the same mechanism as nested objects. setProperty turns incoming
 * values back into fields by parsing their text.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EnterNewRideInput extends DriverAuthInput implements KvmSerializable {

	/**
	 * Wire names for every property. getPropertyInfo takes its names from these constants, so
	 * changing a value here changes the element name sent. DriverId, DriverPin, DeviceType,
	 * DeviceId, SessionToken and ProviderCode are not declared in this class; they are inherited
	 * from DriverAuthInput.
	 */
	public static class Property
	{
		public static final String AccountCode = "AccountCode";
		public static final String Pickup = "Pickup";
		public static final String Dropoff = "Dropoff";
		public static final String DidPromptForPassengerName = "DidPromptForPassengerName";
		public static final String PassengerFirstName = "PassengerFirstName";
		public static final String PassengerLastName = "PassengerLastName";
		public static final String DidPromptForBookingAgent = "DidPromptForBookingAgent";
		public static final String BookingAgentFirstName = "BookingAgentFirstName";
		public static final String BookingAgentLastName = "BookingAgentLastName";
		public static final String PaymentInput = "PaymentInput";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String BookingType = "BookingType";
		public static final String EmailAddress = "EmailAddress";
		public static final String CellPhone = "CellPhone";
		public static final String PickupDateTime = "PickupDateTime";
		public static final String VehicleTypeId = "VehicleTypeId";
		public static final String SpecialInstructions = "SpecialInstructions";
		public static final String SegmentTypeId = "SegmentTypeId";
		public static final String ServiceTypeId = "ServiceTypeId";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}

	private static final long serialVersionUID = 7894326113784386773L;

	public String AccountCode;
	public EnterNewRideLocation Pickup;
	public EnterNewRideLocation Dropoff;
	public boolean DidPromptForPassengerName;
	public String PassengerFirstName;
	public String PassengerLastName;
	public boolean DidPromptForBookingAgent;
	public String BookingAgentFirstName;
	public String BookingAgentLastName;
	public EnterNewRidePaymentInput PaymentInput;
	public int BookingType;
	public String EmailAddress;
	public String CellPhone;
	/**
	 * getProperty hands out this Date object as it is, while setProperty expects text in the
	 * MM-dd-yyyy HH:mm:ss form and parses it.
	 */
	public Date PickupDateTime;
	public String VehicleTypeId;
	public String SpecialInstructions;
	public String SegmentTypeId;
	public String ServiceTypeId;

	/**
	 * Takes DeviceId, DeviceType, ProviderCode and SessionToken from the global session's
	 * driverAuthInput. If the session or its driverAuthInput is null, those fields keep their
	 * defaults. Any exception thrown during the copy is logged through the application-level
	 * General.LogError, and the object is still built.
	 */
	public EnterNewRideInput()
	{
		try
		{
			if (orissa.GroundWidget.LimoPad.General.session != null)
			{
				if (orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null)
				{
					this.DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
					this.DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
					this.ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
					this.SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
				}
			}
		}
		catch (Exception ex)
		{
			orissa.GroundWidget.LimoPad.General.LogError(ex);
		}
	}

	@Override
	public Object getProperty(int index) {

		// The indexes here must match getPropertyInfo and setProperty exactly. Boolean and int
		// fields, such as index 3 and index 12, come back auto-boxed.
		switch (index){
		case 0:
            return this.AccountCode;
        case 1:
            return this.Pickup;
        case 2:
            return this.Dropoff;
        case 3:
            return this.DidPromptForPassengerName;
        case 4:
            return this.PassengerFirstName;
        case 5:
            return this.PassengerLastName;
        case 6:
            return this.DidPromptForBookingAgent;
        case 7:
            return this.BookingAgentFirstName;
        case 8:
            return this.BookingAgentLastName;
        case 9:
            return this.PaymentInput;
        case 10:
            return this.DriverId;
        case 11:
            return this.DriverPin;
        case 12:
            return this.BookingType;
        case 13:
            return this.EmailAddress;
        case 14:
            return this.CellPhone;
        case 15:
            return this.PickupDateTime;
        case 16:
            return this.VehicleTypeId;
        case 17:
            return this.SpecialInstructions;
        case 18:
        	return this.SegmentTypeId;
        case 19:
        	return this.ServiceTypeId;
        case 20:
        	return this.DeviceType;
        case 21:
        	return this.DeviceId;
        case 22:
        	return this.SessionToken;
        case 23:
        	return this.ProviderCode;
        }
		// Any index outside 0 to 23 gives null.
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must equal the number of cases in the three index-based methods. ksoap2 asks only for
		// indexes from 0 to this count minus one, so a new field needs a case in each method and
		// this number raised.
		return 24;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		// Sets only the name and type for the given index; the Hashtable argument is never read,
		// and an index outside 0 to 23 leaves info unchanged. Pickup, Dropoff and PaymentInput are
		// declared by their own classes so they serialize as nested objects, and PickupDateTime is
		// declared as Date.
		switch (index)
        {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.AccountCode;
                break;
            case 1:
                info.type = EnterNewRideLocation.class;
                info.name = Property.Pickup;
                break;
            case 2:
                info.type = EnterNewRideLocation.class;
                info.name = Property.Dropoff;
                break;
            case 3:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = Property.DidPromptForPassengerName;
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.PassengerFirstName;
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.PassengerLastName;
                break;
            case 6:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = Property.DidPromptForBookingAgent;
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.BookingAgentFirstName;
                break;
            case 8:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.BookingAgentLastName;
                break;
            case 9:
                info.type = EnterNewRidePaymentInput.class;
                info.name = Property.PaymentInput;
                break;
            case 10:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DriverId;
                break;
            case 11:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DriverPin;
                break;
            case 12:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.BookingType;
                break;
            case 13:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.EmailAddress;
                break;
            case 14:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.CellPhone;
                break;
            case 15:
                info.type = Date.class;
                info.name = Property.PickupDateTime;
                break;
            case 16:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.VehicleTypeId;
                break;
            case 17:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.SpecialInstructions;
                break;
            case 18:
            	info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.SegmentTypeId;
                break;
            case 19:
            	info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ServiceTypeId;
                break;
            case 20:
            	// DeviceType is typed as an integer, the same as BookingType at index 12.
            	info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.DeviceType;
                break;
            case 21:
            	info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DeviceId;
                break;
            case 22:
            	info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.SessionToken;
                break;
            case 23:
            	info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ProviderCode;
                break;
        }
	}

	@Override
	public void setProperty(int index, Object value) {

		// Every case except 1, 2 and 9 calls value.toString(), so a null value throws
		// NullPointerException there. Cases 1, 2 and 9 cast the value directly, so they accept
		// null.
		switch (index)
        {
            case 0:
                this.AccountCode = value.toString();
                break;
            case 1:
                this.Pickup = (EnterNewRideLocation)value;
                break;
            case 2:
                this.Dropoff = (EnterNewRideLocation)value;
                break;
            case 3:
                // Boolean.parseBoolean gives true only for the text "true", in any letter case;
                // "1" or "yes" become false.
                this.DidPromptForPassengerName = Boolean.parseBoolean(value.toString());
                break;
            case 4:
                this.PassengerFirstName = value.toString();
                break;
            case 5:
                this.PassengerLastName = value.toString();
                break;
            case 6:
                this.DidPromptForBookingAgent = Boolean.parseBoolean(value.toString());
                break;
            case 7:
                this.BookingAgentFirstName = value.toString();
                break;
            case 8:
                this.BookingAgentLastName = value.toString();
                break;
            case 9:
                this.PaymentInput = (EnterNewRidePaymentInput)value;
                break;
            case 10:
                this.DriverId = value.toString();
                break;
            case 11:
            	this.DriverPin = value.toString();
                break;
            case 12:
                // Integer.parseInt throws NumberFormatException for text such as "" or "2.0", and
                // that exception leaves this method.
                this.BookingType = Integer.parseInt(value.toString());
                break;
            case 13:
            	this.EmailAddress = value.toString();
                break;
            case 14:
            	this.CellPhone = value.toString();
                break;
            case 15:
            	// The expected text is month-day-year with a 24-hour clock,
            	// e.g. "03-15-2024 14:30:00".
            	// A value that fails to parse leaves PickupDateTime unchanged, with no error.
            	SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            	try
            	{
            		this.PickupDateTime = format.parse(value.toString());
            	}
            	catch (ParseException ex)
            	{
            	}
            	break;
            case 16:
            	this.VehicleTypeId = value.toString();
                break;
            case 17:
            	this.SpecialInstructions = value.toString();
                break;
            case 18:
            	this.SegmentTypeId = value.toString();
                break;
            case 19:
            	this.ServiceTypeId = value.toString();
                break;
            case 20:
            	// Parsed the same way as BookingType, so non-numeric text throws
            	// NumberFormatException.
            	this.DeviceType = Integer.parseInt(value.toString());
                break;
            case 21:
            	this.DeviceId = value.toString();
                break;
            case 22:
            	this.SessionToken = value.toString();
                break;
            case 23:
            	this.ProviderCode = value.toString();
                break;
		}
	}
	
}
