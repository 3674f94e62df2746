/*
 * Serializable record of one standby job. It holds an id, start and end times, a JobLocation
 * destination, dispatchStatus and resStatus codes, and a list of StandbyJobAction entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class StandbyJobDetail implements Serializable {
	public String standbyJobId;
	public Date standbyJobStartDateTime;
	public Date standbyJobEndDateTime;
	public JobLocation destination;
	public int dispatchStatus;
	public int resStatus;
	/**
	 * Each element carries only a dispatch status code. The list is null until assigned.
	 */
	public ArrayList<StandbyJobAction> possibleJobActions;
	
	/**
	 * String constants that spell each field name exactly.
	 */
	public static class Property {
		public static final String standbyJobId = "standbyJobId";
		public static final String standbyJobStartDateTime = "standbyJobStartDateTime";
		public static final String standbyJobEndDateTime = "standbyJobEndDateTime";
		public static final String destination = "destination";
		public static final String dispatchStatus = "dispatchStatus";
		public static final String resStatus = "resStatus";
		public static final String possibleJobActions = "possibleJobActions";
	}
}
