/*
 * Response carrying the booked-in zone code, its unique id and a list of JobStatsListItem entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class ChannelGetJobStatsForBookedInListResult extends MethodResultBase{

	public String BookedInZoneCode;
	public String bookedInZoneUniqueId;
	public ArrayList<JobStatsListItem> JobStatsList;
	

	/**
	 * Element names for those fields, together with ResultCode and ResultDescription.
	 */
	public static class Property{
		public static final String BookedInZoneCode= "BookedInZoneCode";
		public static final String bookedInZoneUniqueId= "bookedInZoneUniqueId";
	    public static final String JobStatsList= "JobStatsList";
	    public static final String ResultCode= "ResultCode";
	    public static final String ResultDescription= "ResultDescription";
	};
}
