/*
 * Plain holder for the address, username and password of a flight information web service. Unlike
 * the other results here it extends no base class, so these three strings are its only fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetFlightInfoWebServiceInfoResult
{
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String FlightInfoWebServiceUrl = "FlightInfoWebServiceUrl";
		public static final String FlightInfoWebServiceUsername = "FlightInfoWebServiceUsername";
		public static final String FlightInfoWebServicePassword = "FlightInfoWebServicePassword";
	}
	
	public String FlightInfoWebServiceUrl;
	public String FlightInfoWebServiceUsername;
	public String FlightInfoWebServicePassword;
}
