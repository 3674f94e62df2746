/*
 * Holds one account choice for entering a new ride. It stores the account code and names, a list
 * group and display code, a default booking type, and flags for which booking details to prompt
 * for. Property holds the element name for each field, plus one extra name, Account.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class EnterNewRideAccount implements Serializable
{
	/**
	 * Strings start empty and flags start false, so an instance from either constructor has no
	 * null fields except where the caller passes null.
	 */
	public String AccountCode = "";
	public String AccountName = "";
	public boolean IsDefault = false;
	public boolean PromptForPassengerName = false;
	public boolean PromptForBookingAgent = false;
	public boolean HasDefaults = false;
	public boolean PromptForPaymentMethod = false;
	public boolean PromptForEmailAddress = false;
	public boolean PromptForCellPhone = false;
	public boolean PromptForPickupDateTime = false;
	public boolean PromptForVehicleType = false;
	public boolean PromptForSpecialInstructions = false;
	public boolean PromptForSegmentType = false;
	public boolean PromptForServiceType = false;
	public boolean CanChooseBookingType = false;
	/**
	 * Plain int with a starting value of 0; no range is enforced here.
	 */
	public int DefaultBookingType = 0;
	
	public String ListGroupId = "";
	public String AccountDisplayCode = "";
	
	public EnterNewRideAccount()
	{
	
	}
	
	/**
	 * Sets only ListGroupId and leaves every other field at its initializer. Passing null stores
	 * null.
	 */
	public EnterNewRideAccount(String ListGroupId)
	{
		this.ListGroupId = ListGroupId;
	}
	
	public static class Property
	{
		public static final String Account = "Account";
		public static final String AccountCode = "AccountCode";
		public static final String AccountName = "AccountName";
		public static final String IsDefault = "IsDefault";
		public static final String PromptForPassengerName = "PromptForPassengerName";
		public static final String PromptForBookingAgent = "PromptForBookingAgent";
		public static final String HasDefaults = "HasDefaults";
		public static final String PromptForPaymentMethod = "PromptForPaymentMethod";
		public static final String PromptForEmailAddress = "PromptForEmailAddress";
		public static final String PromptForCellPhone = "PromptForCellPhone";
		public static final String PromptForPickupDateTime = "PromptForPickupDateTime";
		public static final String PromptForVehicleType = "PromptForVehicleType";
		public static final String PromptForSpecialInstructions = "PromptForSpecialInstructions";
		public static final String PromptForSegmentType = "PromptForSegmentType";
		public static final String PromptForServiceType = "PromptForServiceType";
		public static final String CanChooseBookingType = "CanChooseBookingType";
		public static final String DefaultBookingType = "DefaultBookingType";
		
		public static final String ListGroupId = "ListGroupId";
		public static final String AccountDisplayCode = "AccountDisplayCode";
	}
}
