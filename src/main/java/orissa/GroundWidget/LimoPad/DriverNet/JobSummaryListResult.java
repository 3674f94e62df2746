/*
 * Result of a job-summary list request that adds four lists to MethodResultBase: standby jobs,
 * jobs, sorted work identifiers and packet summaries, each null until assigned.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class JobSummaryListResult extends MethodResultBase {

	private static final long serialVersionUID = 6558568081019724817L;

	/**
	 * The JobSummaries key begins with a capital J while the field is jobSummaries, so any lookup
	 * by exact name has to map between the two.
	 */
	public static class Property {
    	public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String StandbyJobSummaries = "StandbyJobSummaries";
		public static final String JobSummaries = "JobSummaries";
		public static final String SortedWorkSummaries = "SortedWorkSummaries";
		public static final String PacketSummaries = "PacketSummaries";
    }
	
	public ArrayList<StandbyJobSummary> StandbyJobSummaries;
    public ArrayList<JobSummary> jobSummaries;
    public ArrayList<WorkSummaryIdentifier> SortedWorkSummaries;
	public ArrayList<PacketSummary> PacketSummaries;
}
