/*
 * Holds a ride's price breakdown as public fields: surcharges, wait-time minutes and charges,
 * fees, gratuity, totals, and reservation and voucher numbers. The class is plain Java
 * Serializable and does not implement KvmSerializable, so nothing inside it reads the Property
 * names. Each Property constant matches its field name exactly.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class RidePricingDetail implements Serializable {
	
	private static final long serialVersionUID = 8081303490794108294L;

	public float FuelSurcharge;
	
	public float VehicleHourlyRate;
	
	public float HolidaySurcharge;
	
	public float OffHourSurcharge;
	
	/**
	 * Pickup wait time is kept as a float charge plus two int minute counts, actual and billed.
	 * The actual and billed counts are stored separately, so one is not derived from the other
	 * here.
	 */
	public float WaitTimeAtPUChg;
	
	public int WaitTimeAtPUMinutesBilled;
	
	/**
	 * Stop wait time mirrors the pickup group: int actual and billed minutes next to a float
	 * charge.
	 */
	public int WaitTimeAtStopsMinutesActual;
	
	public int WaitTimeAtStopsMinutesBilled;
	
	public float WaitTimeAtStopChg;
	
	public int WaitTimeAtPUMinutesActual;
	
	public float AirportFee;
	
	public float AcctSvcChg;
	
	public float STCCharge;
	
	public float WorkCompTax;
	
	public float ExtraServiceCharges;

	public float MeetGreetChg;
	
	public float OtherCharges;
	
	public float TollsBilled;
	
	public float ParkingBilled;
	
	public float MiscChg1PaidByCompany;
	
	public float MiscChg1PaidByDriver;
	
	/**
	 * Held as its own float; nothing in this class adds it up from other fields.
	 */
	public float StopChgTotal;

	public float BaseCharge;
	
	public float GratuityBilled;
	
	public float GratuityBase;
	
	public float GratuityPercent;
	
	/**
	 * BalanceDue and InvoiceTotal are independent fields; no relation between them is enforced
	 * here.
	 */
	public float BalanceDue;
	
	public float InvoiceTotal;
	
	public float AccountDiscount;
	
	/**
	 * The only int field outside the wait-time minute counts.
	 */
	public int HourlyRideMinutesRequested;
	
	public float VoucherTotal;
	
	public float SalesTax;
	
	/**
	 * ResNo, VoucherNo and CustomPricingFields are the only String fields; CustomPricingFields
	 * holds its content as a single string.
	 */
	public String ResNo;
	
	public String VoucherNo;
	
	public String CustomPricingFields;
	
	/**
	 * Name constants that mirror the field names one to one, including the mixed-case spellings.
	 */
	public static class Property{
		public static final String FuelSurcharge = "FuelSurcharge";
		
		public static final String VehicleHourlyRate = "VehicleHourlyRate";
		
		public static final String HolidaySurcharge = "HolidaySurcharge";
		
		public static final String OffHourSurcharge = "OffHourSurcharge";
		
		public static final String WaitTimeAtPUChg = "WaitTimeAtPUChg";
		
		public static final String WaitTimeAtPUMinutesBilled="WaitTimeAtPUMinutesBilled";
		
		public static final String WaitTimeAtStopsMinutesActual="WaitTimeAtStopsMinutesActual";
		
		public static final String WaitTimeAtStopsMinutesBilled="WaitTimeAtStopsMinutesBilled";
		
		public static final String WaitTimeAtStopChg="WaitTimeAtStopChg";
		
		public static final String WaitTimeAtPUMinutesActual="WaitTimeAtPUMinutesActual";
		
		public static final String AirportFee = "AirportFee";
		
		public static final String AcctSvcChg = "AcctSvcChg";
		
		public static final String STCCharge = "STCCharge";
		
		public static final String WorkCompTax = "WorkCompTax";
		
		public static final String ExtraServiceCharges = "ExtraServiceCharges";

		public static final String MeetGreetChg = "MeetGreetChg";
		
		public static final String OtherCharges = "OtherCharges";
		
		public static final String TollsBilled = "TollsBilled";
		
		public static final String ParkingBilled = "ParkingBilled";
		
		public static final String MiscChg1PaidByCompany = "MiscChg1PaidByCompany";
		
		public static final String MiscChg1PaidByDriver="MiscChg1PaidByDriver";
				
		public static final String StopChgTotal="StopChgTotal";

		public static final String BaseCharge = "BaseCharge";
		
		public static final String GratuityBilled = "GratuityBilled";
		
		public static final String GratuityBase = "GratuityBase";
		
		public static final String GratuityPercent = "GratuityPercent";
		
		public static final String BalanceDue = "BalanceDue";
		
		public static final String InvoiceTotal = "InvoiceTotal";
		
		public static final String AccountDiscount = "AccountDiscount";
		
		public static final String HourlyRideMinutesRequested = "HourlyRideMinutesRequested";
		
		public static final String VoucherTotal = "VoucherTotal";
		
		public static final String SalesTax="SalesTax";
		
		public static final String ResNo = "ResNo";
		
		public static final String VoucherNo = "VoucherNo";
		
		public static final String CustomPricingFields = "CustomPricingFields";
	}
	
}
