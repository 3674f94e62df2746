/*
 * Result of confirming a scheduled ride; it inherits everything from GetRidePricingDetailResult
 * and adds result code and description names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ScheduledRideConfirmedResult extends GetRidePricingDetailResult{
	
	private static final long serialVersionUID = -3187829499704997944L;

	public static class Property{
		public static final String ResultCode = "ResultCode";
		
		public static final String ResultDescription = "ResultDescription";
	}
}
