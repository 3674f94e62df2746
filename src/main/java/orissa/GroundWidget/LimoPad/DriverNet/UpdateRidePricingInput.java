/*
 * Carries a ride's priced figures, plus the driver and device credentials, as a ksoap2
 * KvmSerializable request object. The ksoap2 serializer asks getPropertyCount for the number of
 * slots. For each index from 0 to 40 it calls getPropertyInfo for the element name and type, and
 * getProperty for the value; setProperty fills fields back by the same indices. The three switches
 * and the count must stay in step: an index that means a field in one must mean that field in all.
 * The constructor seeds the device and session fields from General.session, and the Property
 * constants repeat the element names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * DriverId, DriverPin, DeviceType, DeviceId, SessionToken and ProviderCode come from
 * DriverAuthInput; this class sends them at indices 12, 13 and 37 to 40, around its own pricing
 * fields.
 */
public class UpdateRidePricingInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 872408631609813705L;
	
    /**
     * Charge amounts are held as float, and setProperty parses them from the value's text, so
     * "12.50" becomes 12.5f.
     */
    public float BaseCharge;
    public float TollsBilled;
    public float StopChgTotal;
    public float WaitTimeAtPUChg;
    public float GratuityBilled;
    /**
     * ResNo and VoucherNo travel as strings at indices 0 and 1, ahead of every charge, because
     * wire position comes from the switch indices and not from the order of these declarations.
     */
    public String ResNo;
    public String VoucherNo;
    public float ParkingBilled;
    public float MeetGreetChg;
    public float MiscChg1PaidByCompany;
    public float MiscChg1PaidByDriver;
    public String DropoffZipCode;
    
    /**
     * This second group maps to indices 14 to 36, but WaitTimeAtPUChg from the group above sits at
     * 31 and WaitTimeAtPUMinutesActual is sent early at index 5.
     */
    public float AccountDiscount;
    public float AcctSvcChg;
    public float AirportFee;
    public float BalanceDue;
    public float ExtraServiceCharges;
    public float FuelSurcharge;
    public float GratuityBase;
    public float GratuityPercent;
    public float HolidaySurcharge;
    /**
     * Minute counts are the only int fields among the pricing data, and they are parsed with
     * Integer.parseInt, so text such as "15.0" would throw NumberFormatException.
     */
    public int HourlyRideMinutesRequested;
    public float InvoiceTotal;
    public float OffHourSurcharge;
    public float OtherCharges;
    public float SalesTax;
    public float STCCharge;
    public float VehicleHourlyRate;
    public float VoucherTotal;
    public int WaitTimeAtPUMinutesActual;
    public int WaitTimeAtPUMinutesBilled;
    public float WaitTimeAtStopChg;
    public int WaitTimeAtStopsMinutesActual;
    public int WaitTimeAtStopsMinutesBilled;
    public float WorkCompTax;    
    
    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's
     * driverAuthInput only when both the session and that input exist; otherwise they keep their
     * defaults. DriverId and DriverPin are not copied here and are left for the caller to set. Any
     * exception is caught and handed to General.LogError instead of leaving the constructor.
     */
    public UpdateRidePricingInput()
    {
    	try
    	{
	        if (General.session != null && General.session.driverAuthInput != null)
	        {        	
	        	this.DeviceId = General.session.driverAuthInput.DeviceId;
	        	this.DeviceType = General.session.driverAuthInput.DeviceType;
	        	this.ProviderCode = General.session.driverAuthInput.ProviderCode;
	        	
	        	this.SessionToken = General.session.driverAuthInput.SessionToken;
	        }
    	}
    	catch (Exception ex) { General.LogError(ex); }
    }
    
    /**
     * Returns the field for a wire index with primitives boxed, so charges come back as Float and
     * minute counts as Integer; an index outside 0 to 40 yields null.
     */
    @Override
	public Object getProperty(int index) 
    {
		switch (index) 
		{
			case 0:
			    return this.ResNo;
			case 1:
			    return this.VoucherNo;
			case 2:
			    return this.BaseCharge;
			case 3:
			    return this.TollsBilled;
			case 4:
			    return this.StopChgTotal;
			case 5:
			    return this.WaitTimeAtPUMinutesActual;
			case 6:
			    return this.GratuityBilled;
			case 7:
			    return this.ParkingBilled;
			case 8:
			    return this.MeetGreetChg;
			case 9:
			    return this.MiscChg1PaidByCompany;
			case 10:
			    return this.MiscChg1PaidByDriver;
			case 11:
			    return this.DropoffZipCode;
			case 12:
			    // DriverId and DriverPin sit between the two pricing groups, at indices 12 and 13.
			    return this.DriverId;
			case 13:
			    return this.DriverPin;
			case 14:
			    return this.AccountDiscount;
			case 15:
			    return this.AcctSvcChg;
			case 16:
			    return this.AirportFee;
			case 17:
			    return this.BalanceDue;
			case 18:
			    return this.ExtraServiceCharges;
			case 19:
			    return this.FuelSurcharge;
			case 20:
			    return this.GratuityBase;
			case 21:
			    return this.GratuityPercent;
			case 22:
			    return this.HolidaySurcharge;
			case 23:
			    return this.HourlyRideMinutesRequested;
			case 24:
			    return this.InvoiceTotal;
			case 25:
			    return this.OffHourSurcharge;
			case 26:
			    return this.OtherCharges;
			case 27:
			    return this.SalesTax;
			case 28:
			    return this.STCCharge;
			case 29:
			    return this.VehicleHourlyRate;
			case 30:
			    return this.VoucherTotal;
			case 31:
			    return this.WaitTimeAtPUChg;
			case 32:
			    return this.WaitTimeAtPUMinutesBilled;
			case 33:
			    return this.WaitTimeAtStopChg;
			case 34:
			    return this.WaitTimeAtStopsMinutesActual;
			case 35:
			    return this.WaitTimeAtStopsMinutesBilled;
			case 36:
			    return this.WorkCompTax;
			// Device and session fields come last, at 37 to 40, the same four the constructor
			// fills from the session.
			case 37:
				return this.DeviceType;
			case 38:
				return this.DeviceId;
			case 39:
				return this.SessionToken;
			case 40:
				return this.ProviderCode;
			
			default:
			    return null;
		}
	}
	
	/**
	 * Must equal the number of cases in getProperty, getPropertyInfo and setProperty (indices 0 to
	 * 40). Adding a field means raising this number and adding a case at the new index in all
	 * three.
	 */
	@Override
	public int getPropertyCount() 
	{
		return 41;
	}	
	
	/**
	 * Describes each index to the serializer by setting info.name, the element name, and
	 * info.type; the properties table is not read. For an unknown index, info is left as it was
	 * passed in.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch (index) 
		{
		case 0:
			// The names set here are the same strings as the Property constants below, so a rename
			// has to change both.
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ResNo";
			break;
		case 1:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "VoucherNo";
		    break;
		case 2:
		    info.type = Double.class;
		    info.name = "BaseCharge";
		    break;
		case 3:
		    info.type = Double.class;
		    info.name = "TollsBilled";
		    break;
		case 4:
		    info.type = Double.class;
		    info.name = "StopChgTotal";
		    break;
		case 5:
		    // Index 5 is an int minute count, so it uses INTEGER_CLASS while its neighbours are
		    // Double; later int fields use Integer.class directly.
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "WaitTimeAtPUMinutesActual";
		    break;
		case 6:
		    info.type = Double.class;
		    info.name = "GratuityBilled";
		    break;
		case 7:
		    info.type = Double.class;
		    info.name = "ParkingBilled";
		    break;
		case 8:
		    info.type = Double.class;
		    info.name = "MeetGreetChg";
		    break;
		case 9:
		    info.type = Double.class;
		    info.name = "MiscChg1PaidByCompany";
		    break;
		case 10:
		    info.type = Double.class;
		    info.name = "MiscChg1PaidByDriver";
		    break;
		case 11:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DropoffZipCode";
		    break;
		case 12:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverId";
		    break;
		case 13:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverPin";
		    break;
		case 14:
		    info.type = Double.class;
		    info.name = "AccountDiscount";
		    break;
		case 15:
		    info.type = Double.class;
		    info.name = "AcctSvcChg";
		    break;
		case 16:
		    info.type = Double.class;
		    info.name = "AirportFee";
		    break;
		case 17:
		    info.type = Double.class;
		    info.name = "BalanceDue";
		    break;
		case 18:
		    info.type = Double.class;
		    info.name = "ExtraServiceCharges";
		    break;
		case 19:
		    info.type = Double.class;
		    info.name = "FuelSurcharge";
		    break;
		case 20:
		    info.type = Double.class;
		    info.name = "GratuityBase";
		    break;
		case 21:
		    info.type = Double.class;
		    info.name = "GratuityPercent";
		    break;
		case 22:
		    info.type = Double.class;
		    info.name = "HolidaySurcharge";
		    break;
		case 23:
		    info.type = Integer.class;
		    info.name = "HourlyRideMinutesRequested";
		    break;
		case 24:
		    info.type = Double.class;
		    info.name = "InvoiceTotal";
		    break;
		case 25:
		    info.type = Double.class;
		    info.name = "OffHourSurcharge";
		    break;
		case 26:
		    info.type = Double.class;
		    info.name = "OtherCharges";
		    break;
		case 27:
		    info.type = Double.class;
		    info.name = "SalesTax";
		    break;
		case 28:
		    info.type = Double.class;
		    info.name = "STCCharge";
		    break;
		case 29:
		    info.type = Double.class;
		    info.name = "VehicleHourlyRate";
		    break;
		case 30:
		    info.type = Double.class;
		    info.name = "VoucherTotal";
		    break;
		case 31:
		    info.type = Double.class;
		    info.name = "WaitTimeAtPUChg";
		    break;
		case 32:
		    info.type = Integer.class;
		    info.name = "WaitTimeAtPUMinutesBilled";
		    break;
		case 33:
		    info.type = Double.class;
		    info.name = "WaitTimeAtStopChg";
		    break;
		case 34:
		    info.type = Integer.class;
		    info.name = "WaitTimeAtStopsMinutesActual";
		    break;
		case 35:
		    info.type = Integer.class;
		    info.name = "WaitTimeAtStopsMinutesBilled";
		    break;
		case 36:
		    info.type = Double.class;
		    info.name = "WorkCompTax";
		    break;
		    
		// Credential block; DeviceType is the only int among the inherited fields.
		case 37:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 38:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;
		case 39:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 40:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
		    
		default:
		    break;
		}
	}	
	
	/**
	 * Assigns a field by index, converting through value.toString() so both boxed numbers and text
	 * work: a Float 7.5 and the string "7.5" both give 7.5f. A null value throws
	 * NullPointerException, unparsable text throws NumberFormatException, and unknown indices are
	 * ignored.
	 */
	@Override
	public void setProperty(int index, Object value) 
	{
		switch (index) 
		{
		case 0:
		    // String fields take value.toString() unchanged, so a non-string value is stored as
		    // its text form.
		    this.ResNo = value.toString();
		    break;

		case 1:
		    this.VoucherNo = value.toString();
		    break;
		    
		case 2:
		    this.BaseCharge = Float.parseFloat(value.toString());
		    break;
		    
		case 3:
		    this.TollsBilled = Float.parseFloat(value.toString());
		    break;
		    
		case 4:
		    this.StopChgTotal = Float.parseFloat(value.toString());
		    break;
		    
		case 5:
		    this.WaitTimeAtPUMinutesActual = Integer.parseInt(value.toString());
		    break;
		    
		case 6:
		    this.GratuityBilled = Float.parseFloat(value.toString());
		    break;
		    
		case 7:
		    this.ParkingBilled = Float.parseFloat(value.toString());
		    break;
		    
		case 8:
		    this.MeetGreetChg = Float.parseFloat(value.toString());
		    break;
		    
		case 9:
		    this.MiscChg1PaidByCompany = Float.parseFloat(value.toString());
		    break;
		    
		case 10:
		    this.MiscChg1PaidByDriver = Float.parseFloat(value.toString());
		    break;
		case 11:
		    this.DropoffZipCode = value.toString();
		    break;
		case 12:
		    this.DriverId = value.toString();
		    break;
		case 13:
		    this.DriverPin = value.toString();
		    break;
		case 14:
		    this.AccountDiscount = Float.parseFloat(value.toString());
		    break;
		case 15:
		    this.AcctSvcChg = Float.parseFloat(value.toString());
		    break;
		case 16:
		    this.AirportFee = Float.parseFloat(value.toString());
		    break;
		case 17:
		    this.BalanceDue = Float.parseFloat(value.toString());
		    break;
		case 18:
		    this.ExtraServiceCharges = Float.parseFloat(value.toString());
		    break;
		case 19:
		    this.FuelSurcharge = Float.parseFloat(value.toString());
		    break;
		case 20:
		    this.GratuityBase = Float.parseFloat(value.toString());
		    break;
		case 21:
		    this.GratuityPercent = Float.parseFloat(value.toString());
		    break;
		case 22:
		    this.HolidaySurcharge = Float.parseFloat(value.toString());
		    break;
		case 23:
		    this.HourlyRideMinutesRequested = Integer.parseInt(value.toString());
		    break;
		case 24:
		    this.InvoiceTotal = Float.parseFloat(value.toString());
		    break;
		case 25:
		    this.OffHourSurcharge = Float.parseFloat(value.toString());
		    break;
		case 26:
		    this.OtherCharges = Float.parseFloat(value.toString());
		    break;
		case 27:
		    this.SalesTax = Float.parseFloat(value.toString());
		    break;
		case 28:
		    this.STCCharge = Float.parseFloat(value.toString());
		    break;
		case 29:
		    this.VehicleHourlyRate = Float.parseFloat(value.toString());
		    break;
		case 30:
		    this.VoucherTotal = Float.parseFloat(value.toString());
		    break;
		case 31:
		    this.WaitTimeAtPUChg = Float.parseFloat(value.toString());
		    break;
		case 32:
		    this.WaitTimeAtPUMinutesBilled = Integer.parseInt(value.toString());
		    break;
		case 33:
		    this.WaitTimeAtStopChg = Float.parseFloat(value.toString());
		    break;
		case 34:
		    this.WaitTimeAtStopsMinutesActual = Integer.parseInt(value.toString());
		    break;
		case 35:
		    this.WaitTimeAtStopsMinutesBilled = Integer.parseInt(value.toString());
		    break;
		case 36:
		    this.WorkCompTax = Float.parseFloat(value.toString());
		    break;
		    
		// DeviceType is parsed as an int, so "2" works but "2.0" throws NumberFormatException.
		case 37:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 38:
			this.DeviceId = value.toString();
			break;
		case 39:
			this.SessionToken = value.toString();
			break;
		case 40:
			this.ProviderCode = value.toString();
			break;
			
		default:
		    break;
		}
	}
	
	/**
	 * Element-name constants matching the strings in getPropertyInfo, with the inherited
	 * credential names grouped at the end.
	 */
	public static class Property
	{
		public static final String ResNo = "ResNo";
		public static final String VoucherNo = "VoucherNo";	    
	    public static final String BaseCharge = "BaseCharge";
	    public static final String TollsBilled = "TollsBilled";
	    public static final String StopChgTotal = "StopChgTotal";
	    public static final String WaitTimeAtPUMinutesActual = "WaitTimeAtPUMinutesActual";
	    public static final String GratuityBilled = "GratuityBilled";
	    public static final String ParkingBilled = "ParkingBilled";
	    public static final String MeetGreetChg = "MeetGreetChg";
	    public static final String MiscChg1PaidByCompany = "MiscChg1PaidByCompany";
	    public static final String MiscChg1PaidByDriver = "MiscChg1PaidByDriver";
	    public static final String DropoffZipCode = "DropoffZipCode";
	    public static final String AccountDiscount = "AccountDiscount";
	    public static final String AcctSvcChg = "AcctSvcChg";
	    public static final String AirportFee = "AirportFee";
	    public static final String BalanceDue = "BalanceDue";
	    public static final String ExtraServiceCharges = "ExtraServiceCharges";
	    public static final String FuelSurcharge = "FuelSurcharge";
	    public static final String GratuityBase = "GratuityBase";
	    public static final String GratuityPercent = "GratuityPercent";
	    public static final String HolidaySurcharge = "HolidaySurcharge";
	    public static final String HourlyRideMinutesRequested = "HourlyRideMinutesRequested";
	    public static final String InvoiceTotal = "InvoiceTotal";
	    public static final String OffHourSurcharge = "OffHourSurcharge";
	    public static final String OtherCharges = "OtherCharges";
	    public static final String SalesTax = "SalesTax";
	    public static final String STCCharge = "STCCharge";
	    public static final String VehicleHourlyRate = "VehicleHourlyRate";
	    public static final String VoucherTotal = "VoucherTotal";
	    public static final String WaitTimeAtPUChg = "WaitTimeAtPUChg";
	    public static final String WaitTimeAtPUMinutesBilled = "WaitTimeAtPUMinutesBilled";
	    public static final String WaitTimeAtStopChg = "WaitTimeAtStopChg";
	    public static final String WaitTimeAtStopsMinutesActual = "WaitTimeAtStopsMinutesActual";
	    public static final String WaitTimeAtStopsMinutesBilled = "WaitTimeAtStopsMinutesBilled";
	    public static final String WorkCompTax = "WorkCompTax";
	    
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
	    public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
	    public static final String ProviderCode = "ProviderCode";
	}
}
