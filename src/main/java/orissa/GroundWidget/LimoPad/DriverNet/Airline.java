package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An airline, identified by its IATA code. Both fields default to "" rather than null.
 */
public class Airline implements Serializable {

	private static final long serialVersionUID = -2367726140775495474L;

	/**
	 * 2 char airline code
	 */
	public String airlineCodeIATA = "";

	/**
	 * airline name
	 */
	public String airlineName = "";

	/**
	 * ctor
	 */
	public Airline() {
	}

	/**
	 * for use with property by name
	 */
	public static class Property {

		public static final String airlineCodeIATA = "airlineCodeIATA";
		public static final String airlineName = "airlineName";

	}

}
