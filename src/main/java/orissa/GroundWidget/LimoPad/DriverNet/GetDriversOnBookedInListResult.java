/*
 * Holds the booked-in drivers reply: three strings for the zone code, the zone unique id and the
 * logged-in vehicle number, and a list of DispatchListItem entries. Property gives the element
 * names for these fields and for ResultCode and ResultDescription, which this class does not
 * declare.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetDriversOnBookedInListResult extends MethodResultBase {

	private static final long serialVersionUID = 7518375064290971646L;

	public static class Property {		
		public static final String BookedInZoneCode = "BookedInZoneCode";
		public static final String BookedInZoneUniqueId= "BookedInZoneUniqueId";
		public static final String DriversOnBookedInList= "DriversOnBookedInList";
		public static final String LoggedInVehicleNo= "LoggedInVehicleNo";
		
		public static final String ResultCode= "ResultCode";
		public static final String ResultDescription= "ResultDescription";
	}
	
	public String BookedInZoneCode, BookedInZoneUniqueId, LoggedInVehicleNo;
	
	public ArrayList<DispatchListItem> DriversOnBookedInList;
}
