/*
 * Holds the airlines-list reply. Property names the result code and description along with the two
 * fields here: a list of Airline entries and a default airline IATA code.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetAirlinesListResult extends MethodResultBase
{
	private static final long serialVersionUID = -1698951841465791187L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String airlinesList = "airlinesList";
		public static final String defaultAirlineCodeIATA = "defaultAirlineCodeIATA";
	}
	
	/**
	 * Null until something assigns it; an empty list and a missing list are different states.
	 */
	public ArrayList<Airline> airlinesList;
	public String			  defaultAirlineCodeIATA;
}
