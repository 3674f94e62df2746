/*
 * One extra service on a job, a number, a code and a description, kept in Job.ExtraServices. The
 * fields start at zero or empty, so an unfilled entry reads as blank.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class JobExtraService
	implements Serializable
{
	public static class Property
	{
		public static final String ServiceNumber					= "ServiceNumber";
		public static final String ExtraServiceCode					= "ExtraServiceCode";
		public static final String ExtraServiceDescription			= "ExtraServiceDescription";
	}
	
	private static final long serialVersionUID = -6866971565403533263L;
	
	public int ServiceNumber = 0;
	public String ExtraServiceCode = "";
	public String ExtraServiceDescription = "";
}
