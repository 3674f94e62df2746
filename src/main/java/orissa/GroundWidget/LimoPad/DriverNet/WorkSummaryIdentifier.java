package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * One row of the sorted work list: which kind of work it is and its id, by which the jobs screen
 * finds the summary in the job, packet or standby job list.
 */
public class WorkSummaryIdentifier implements Serializable
{
	/**
	 * Element names of the two fields on the wire.
	 */
	public static class Property
	{
		public static final String workSummaryType = "workSummaryType";
		public static final String workSummaryId = "workSummaryId";
	}

	private static final long serialVersionUID = -1033363176674435247L;

	/**
	 * 0 = job (workSummaryId is its ResNo), 1 = packet (its packetId), 2 = standby job (its
	 * standbyJobId).
	 */
	public int workSummaryType;
	/**
	 * A String for all three types, numeric ids included.
	 */
	public String workSummaryId;
}
