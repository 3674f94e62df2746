/*
 * Holds a summary of one packet as public fields, with no methods and no serialization interface
 * of its own. The nested Property class gives one string key per field, each spelled exactly like
 * its field, so code that addresses packet values by name can use these constants.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;

public class PacketSummary {
	
	public String packetId;
	public boolean packetHasChanged;
	public int numberOfPassengers;
	public int numberOfChildren;
	public int numberOfBags;
	public Date startDateTime;
	public Date endDateTime;
	public int numberOfJobs;
	public JobLocation startLocation;
	public JobLocation endLocation;
	public int packetType;
	public int packetResStatus;
	public int packetDispatchStatus;
	
	/**
	 * Each key equals its field name, so renaming a field means changing its key here to keep the
	 * two matching.
	 */
	public static class Property {
		public static final String packetId = "packetId";
		public static final String packetHasChanged = "packetHasChanged";
		public static final String numberOfPassengers = "numberOfPassengers";
		public static final String numberOfChildren = "numberOfChildren";
		public static final String numberOfBags = "numberOfBags";
		public static final String startDateTime = "startDateTime";
		public static final String endDateTime = "endDateTime";
		public static final String numberOfJobs = "numberOfJobs";
		public static final String startLocation = "startLocation";
		public static final String endLocation = "endLocation";
		public static final String packetType = "packetType";
		public static final String packetResStatus = "packetResStatus";
		public static final String packetDispatchStatus = "packetDispatchStatus";
	}
}
