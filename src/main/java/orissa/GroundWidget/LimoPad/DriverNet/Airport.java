package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * An airport record. The string fields default to "" and coordinate starts as a new GeoCoordinate,
 * so none of them is null after construction.
 */
public class Airport implements Serializable {

	private static final long serialVersionUID = 7526312798630928002L;
	/**
	 * {@value} - airport name
	 */
	public String airportName = "";

	/**
	 * {@value} - city
	 */
	public String city = "";

	/**
	 * {@value} - state code
	 */
	public String stateCode = "";

	/**
	 * {@value} - ISO country code
	 */
	public String countryCodeISO = "";

	/**
	 * {@value} - GPS coordinate
	 */
	public GeoCoordinate coordinate = new GeoCoordinate();

	/**
	 * {@value} - 3 letter IATA airport code
	 */
	public String airportCodeIATA = "";

	/**
	 * {@value} - distance
	 */
	public double dDistance = 0.0;

	/**
	 * ctor
	 */
	public Airport() {
	}

	/**
	 * for use with property by name
	 */
	public static class Property {

		public static final String airportName = "airportName";
		public static final String city = "city";
		public static final String stateCode = "stateCode";
		public static final String countryCodeISO = "countryCodeISO";
		public static final String coordinate = "coordinate";
		public static final String airportCodeIATA = "airportCodeIATA";
		public static final String dDistance = "dDistance";

	}

}
