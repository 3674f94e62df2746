/*
 * One additional passenger on a job, a number and a name, kept in Job.ExtraPassengers. Each field
 * starts at zero or an empty string.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class JobExtraPassenger
	implements Serializable
{
	public static class Property
	{
		public static final String PassengerNumber					= "PassengerNumber";
		public static final String FirstName						= "FirstName";
		public static final String LastName							= "LastName";
	}
	
	private static final long serialVersionUID = 5780751774557175214L;
	
	/**
	 * Starts at 0; nothing in this class checks that numbers are unique within a job.
	 */
	public int PassengerNumber = 0;
	public String FirstName = "";
	public String LastName = "";
}
