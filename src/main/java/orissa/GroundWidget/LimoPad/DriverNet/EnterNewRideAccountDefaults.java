/*
 * Holds the default values an account supplies for a new ride: the passenger and booking agent
 * names, pickup and dropoff locations, how many minutes ahead to set the pickup time, and default
 * vehicle, segment and service type ids. Property lists the matching element names, and Variables
 * holds one constant.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class EnterNewRideAccountDefaults implements Serializable 
{
	private static final long serialVersionUID = -7931641333045210569L;
	
	public String AccountCode = "";
	public String PassengerFirstName = "";
	public String PassengerLastName = "";
	public String BookingAgentFirstName = "";
	public String BookingAgentLastName = "";
	
	/**
	 * Both locations start as fresh objects, so a no-arg instance never has null locations. The
	 * full constructor stores whatever references are passed in, including null.
	 */
	public EnterNewRideLocation Pickup = new EnterNewRideLocation();
	public EnterNewRideLocation Dropoff = new EnterNewRideLocation();
	/**
	 * Unlike the name strings, which start as "", this starts at 0 and the three id strings below
	 * start as null.
	 */
	public int PickupDateTimeMinutesAhead;
	public String DefaultVehicleTypeId;
	
	public String DefaultSegmentTypeId;
	public String DefaultServiceTypeId;
	
	public EnterNewRideAccountDefaults()
	{
		
	}
	
	public EnterNewRideAccountDefaults(String AccountCode, String PassengerFirstName, 
			String PassengerLastName, String BookingAgentFirstName, String BookingAgentLastName, 
			EnterNewRideLocation Pickup, EnterNewRideLocation Dropoff, int PickupDateTimeMinutesAhead, 
			String DefaultVehicleTypeId, String DefaultSegmentTypeId, String DefaultServiceTypeId)
	{
		this.AccountCode = AccountCode;
		this.PassengerFirstName = PassengerFirstName;
		this.PassengerLastName = PassengerLastName;
		this.BookingAgentFirstName = BookingAgentFirstName;
		this.BookingAgentLastName = BookingAgentLastName;
		this.Pickup = Pickup;
		this.Dropoff = Dropoff;
		this.PickupDateTimeMinutesAhead = PickupDateTimeMinutesAhead;
		this.DefaultVehicleTypeId = DefaultVehicleTypeId;
		
		this.DefaultSegmentTypeId = DefaultSegmentTypeId;
		this.DefaultServiceTypeId = DefaultServiceTypeId;
	}
	
	public static class Property
	{
		public static final String AccountCode = "AccountCode";
		public static final String PassengerFirstName = "PassengerFirstName";
		public static final String PassengerLastName = "PassengerLastName";
		public static final String BookingAgentFirstName = "BookingAgentFirstName";
		public static final String BookingAgentLastName = "BookingAgentLastName";
		public static final String Pickup = "Pickup";
		public static final String Dropoff = "Dropoff";
		public static final String PickupDateTimeMinutesAhead = "PickupDateTimeMinutesAhead";
		public static final String DefaultVehicleTypeId = "DefaultVehicleTypeId";
		
		public static final String DefaultSegmentTypeId = "DefaultSegmentTypeId";
		public static final String DefaultServiceTypeId = "DefaultServiceTypeId";
	}
	
	/**
	 * An inner class can declare this field only because it is a compile-time constant. Such
	 * constants are inlined into the code that reads them, so changing the value needs those
	 * callers recompiled.
	 */
	public class Variables
	{
		public static final int NoShow = 101;
	}
}
