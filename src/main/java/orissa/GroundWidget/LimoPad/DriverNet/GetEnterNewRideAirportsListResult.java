/*
 * Response carrying the list of airports offered when entering a new ride, plus the result code
 * and description named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetEnterNewRideAirportsListResult extends MethodResultBase
{
	private static final long serialVersionUID = 351519558848569043L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String EnterNewRideAirports = "EnterNewRideAirports";
	}
	
	public List<EnterNewRideAirport> EnterNewRideAirports;
}
