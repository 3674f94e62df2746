/*
 * Serializable record with the same fields as StandbyJobDetail except the possibleJobActions list:
 * an id, two times, a destination and two status codes.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class StandbyJobSummary implements Serializable {
	public String standbyJobId;
	public Date standbyJobStartDateTime;
	public Date standbyJobEndDateTime;
	public JobLocation destination;
	public int dispatchStatus;
	public int resStatus;
	
	/**
	 * Key names, each identical to the field it names.
	 */
	public static class Property {
		public static final String standbyJobId = "standbyJobId";
		public static final String standbyJobStartDateTime = "standbyJobStartDateTime";
		public static final String standbyJobEndDateTime = "standbyJobEndDateTime";
		public static final String destination = "destination";
		public static final String dispatchStatus = "dispatchStatus";
		public static final String resStatus = "resStatus";
	}
}
