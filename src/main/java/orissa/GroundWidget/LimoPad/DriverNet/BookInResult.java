/*
 * Result of a book-in call. On top of MethodResultBase it carries the zone's ZoneBookInState, the
 * allowed status list as one string, the zone code and unique id, a vehicle count, an auto-book-in
 * value held as a String, and a nested GetZoneBroadcastResult.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class BookInResult extends MethodResultBase 
{
	private static final long serialVersionUID = -4540731222181579105L;
	
	public static class Property 
	{ 
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";	
		
		public static final String zoneBookInState = "zoneBookInState";
		public static final String allowedBookInStatusList = "allowedBookInStatusList";
		public static final String zoneCode = "zoneCode";
		public static final String zoneUniqueId = "zoneUniqueId";
		public static final String numberOfVehicles = "numberOfVehicles";
		public static final String zoneBroadcastResult = "zoneBroadcastResult";
		public static final String canUseAutoBookIn = "canUseAutoBookIn";
	}
	
	public ZoneBookInState zoneBookInState;
	public String allowedBookInStatusList;
	public String zoneCode;
	public String zoneUniqueId;
	public int numberOfVehicles;
	public String canUseAutoBookIn;
	
	public GetZoneBroadcastResult zoneBroadcastResult;
}
