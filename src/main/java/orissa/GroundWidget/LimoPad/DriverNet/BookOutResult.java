/*
 * Result of a book-out call. It adds a nested GetZoneBroadcastResult and a CanUseAutoBookIn
 * boolean, false by default, to MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class BookOutResult extends MethodResultBase 
{
	public static class Property 
	{ 
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";		
		public static final String ZoneBroadcastResult = "ZoneBroadcastResult";
        public static final String CanUseAutoBookIn = "CanUseAutoBookIn";
	}
	
	public GetZoneBroadcastResult ZoneBroadcastResult;  
	public boolean CanUseAutoBookIn; 
}
