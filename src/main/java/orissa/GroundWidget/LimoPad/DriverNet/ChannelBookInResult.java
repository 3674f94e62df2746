/*
 * Result of a channel book-in call. It adds the zone's ZoneBookInState, the allowed status list as
 * one string, the zone code and unique id, and a vehicle count to MethodResultBase;
 * numberOfVehicles defaults to 0.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ChannelBookInResult extends MethodResultBase 
{
	public static class Property 
	{ 
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";	
		
		public static final String zoneBookInState = "zoneBookInState";
		public static final String allowedBookInStatusList = "allowedBookInStatusList";
		public static final String zoneCode = "zoneCode";
		public static final String zoneUniqueId = "zoneUniqueId";
		public static final String numberOfVehicles = "numberOfVehicles";
	}
	
	public ZoneBookInState zoneBookInState;
	public String allowedBookInStatusList;
	public String zoneCode;
	public String zoneUniqueId;	
	public int numberOfVehicles;

}
