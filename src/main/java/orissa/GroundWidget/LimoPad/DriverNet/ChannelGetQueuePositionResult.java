/*
 * Response describing a position in a zone list: zone ids, current list position, seconds since
 * book-in, number of vehicles, back-office error fields and a response timestamp.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;

public class ChannelGetQueuePositionResult extends MethodResultBase{

	public String zoneUniqueId;
	public String ZoneCode;
	public int CurrentListPosition;
	public int SecondsSinceBookInToList;
	public int NumberOfVehicles;
	public String BackofficeErrorMessage;
	public String BackofficeErrorCode;
	public Date PositionResponseTime;
	
	/**
	 * Most element names differ from the field names by an initial lowercase letter; for example,
	 * field ZoneCode maps to "zoneCode". Name lookups should use these constants, not the field
	 * names.
	 */
	public static class Property {
		public static final String zoneUniqueId= "zoneUniqueId";
		public static final String ZoneCode= "zoneCode";
		public static final String CurrentListPosition= "currentListPosition";
		public static final String SecondsSinceBookInToList= "secondsSinceBookInToList";
		public static final String NumberOfVehicles= "numberOfVehicles";
		public static final String BackofficeErrorMessage= "backofficeErrorMessage";
		public static final String BackofficeErrorCode= "backofficeErrorCode";
		public static final String PositionResponseTime= "positionResponseTime";
		public static final String ResultCode= "ResultCode";
	    public static final String ResultDescription= "ResultDescription";
	    
	};

}
