package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

/**
 * The driver's state on a zone's book-in list, read from a zone's nested zoneBookInState element
 * by the parse methods of General, AsyncBookInOut and ServiceAutoBookin.
 */
public class ZoneBookInState implements Serializable
{
	public static class Property
	{
		public static final String bookInStatusCode = "bookInStatusCode";
		public static final String currentListPosition = "currentListPosition";
		public static final String positionResponseTime = "positionResponseTime";
		public static final String secondsSinceBookInToList = "secondsSinceBookInToList";
		public static final String goingHomeZoneCode = "goingHomeZoneCode";
		public static final String goingHomeZoneUniqueId = "goingHomeZoneUniqueId";
	}

	private static final long serialVersionUID = 8056839365013541468L;

	/**
	 * Strings start as "" so a missing element reads as empty, not null.
	 */
	public String bookInStatusCode = "";
	public int currentListPosition;
	/**
	 * Stays null when not given. The int fields stay 0.
	 */
	public Date positionResponseTime;
	public int secondsSinceBookInToList;
	public String goingHomeZoneCode = "";
	public String goingHomeZoneUniqueId = "";
}
