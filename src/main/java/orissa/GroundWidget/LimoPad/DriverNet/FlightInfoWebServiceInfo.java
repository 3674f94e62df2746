/*
 * Serializable bundle of settings for a flight information web service: its URL, username and
 * password, two flags for provider-specified airports and airlines, and a default GeoCoordinate
 * location. The no-argument constructor leaves every field at its Java default of null or false.
 * The six-argument constructor assigns each parameter to the field with the same name.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class FlightInfoWebServiceInfo implements Serializable
{
	public static class Property
	{
		public static final String FlightInfoWebServiceUrl = "FlightInfoWebServiceUrl";
		public static final String FlightInfoWebServiceUsername = "FlightInfoWebServiceUsername";
		public static final String FlightInfoWebServicePassword = "FlightInfoWebServicePassword";
		public static final String ProviderSpecifiedAirports = "ProviderSpecifiedAirports";
		public static final String ProviderSpecifiedAirlines = "ProviderSpecifiedAirlines";
		public static final String ProviderDefaultLocation = "ProviderDefaultLocation";
	}

	/**
	 * A fixed serialVersionUID keeps serialized instances readable for as long as the class shape
	 * stays compatible.
	 */
	private static final long serialVersionUID = -6981557784587900174L;

	public String FlightInfoWebServiceUrl;
	public String FlightInfoWebServiceUsername;
	public String FlightInfoWebServicePassword;
	public boolean ProviderSpecifiedAirports;
	public boolean ProviderSpecifiedAirlines;
	public GeoCoordinate ProviderDefaultLocation;

	public FlightInfoWebServiceInfo()
	{
	}

	public FlightInfoWebServiceInfo(String FlightInfoWebServiceUrl,
			String FlightInfoWebServiceUsername,
			String FlightInfoWebServicePassword,
			boolean ProviderSpecifiedAirports,
			boolean ProviderSpecifiedAirlines,
			GeoCoordinate ProviderDefaultLocation)
	{
		this.FlightInfoWebServiceUrl = FlightInfoWebServiceUrl;
		this.FlightInfoWebServiceUsername = FlightInfoWebServiceUsername;
		this.FlightInfoWebServicePassword = FlightInfoWebServicePassword;
		this.ProviderSpecifiedAirports = ProviderSpecifiedAirports;
		this.ProviderSpecifiedAirlines = ProviderSpecifiedAirlines;
		this.ProviderDefaultLocation = ProviderDefaultLocation;
	}
}
