/*
 * Result of declining a scheduled ride; it inherits from GetRidePricingDetailResult and adds only
 * result code and description names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ScheduledRideDeclinedResult extends GetRidePricingDetailResult{
	
	private static final long serialVersionUID = 5331219422358320455L;

	public static class Property{
		public static final String ResultCode = "ResultCode";
		
		public static final String ResultDescription = "ResultDescription";
	}
}
