/*
 * Holds the airports-list reply. Property gives the result code and description names, plus the
 * names of the list of Airport entries and the default airport IATA code held here.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetAirportsListResult extends MethodResultBase
{
	private static final long serialVersionUID = -1698951841465791187L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String airportsList = "airportsList";
		public static final String defaultAirportCodeIATA = "defaultAirportCodeIATA";
	}
	
	/**
	 * Stays null unless assigned, so readers should check it before iterating.
	 */
	public ArrayList<Airport> airportsList;
	public String			  defaultAirportCodeIATA;
}
