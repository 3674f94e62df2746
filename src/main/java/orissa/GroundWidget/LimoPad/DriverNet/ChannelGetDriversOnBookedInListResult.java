/*
 * Response that holds the logged-in vehicle number, the booked-in zone code and unique id, and a
 * list of DispatchListItem entries, layered over MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class ChannelGetDriversOnBookedInListResult extends MethodResultBase{

	/**
	 * Pins the serialization version id for this class.
	 */
	private static final long serialVersionUID = 7518375064290971646L;
	
	public String LoggedInVehicleNo;
	public String BookedInZoneCode;
	public String bookedInZoneUniqueId;
	public ArrayList<DispatchListItem> DriversOnBookedInList;
	
	/**
	 * Wire names for the fields above, plus ResultCode and ResultDescription, which are not
	 * declared in this class.
	 */
	public static class Property{
		public static final String LoggedInVehicleNo= "LoggedInVehicleNo";
		public static final String BookedInZoneCode= "BookedInZoneCode";
		public static final String bookedInZoneUniqueId= "bookedInZoneUniqueId";
	    public static final String DriversOnBookedInList= "DriversOnBookedInList";
	    public static final String ResultCode= "ResultCode";
	    public static final String ResultDescription= "ResultDescription";
	};

}
