/*
 * Holds one airport choice, its code, name and default flag, plus the element names for those
 * three fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class EnterNewRideAirport 
{
	public static class Property
	{
		public static final String AirportCode = "AirportCode";
		public static final String AirportName = "AirportName";
		public static final String IsDefault = "IsDefault";
	}
	
	public String AirportCode;
	public String AirportName;
	public boolean IsDefault;
}
