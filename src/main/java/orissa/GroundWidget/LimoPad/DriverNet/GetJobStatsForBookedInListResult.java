/*
 * Holds the reply listing job statistics for the zone the driver is booked into: the zone's code,
 * its unique id, and a list of JobStatsListItem entries. ResultCode and ResultDescription in
 * Property name values this class does not declare.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetJobStatsForBookedInListResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";  
		public static final String BookedInZoneCode = "BookedInZoneCode";
		public static final String BookedInZoneUniqueId = "BookedInZoneUniqueId";
		public static final String JobStatsList = "JobStatsList";
		
	}

	private static final long serialVersionUID = 3078322093951106097L;

	
	public String BookedInZoneCode;
	public String BookedInZoneUniqueId;
	public ArrayList<JobStatsListItem> JobStatsList;
	
}
