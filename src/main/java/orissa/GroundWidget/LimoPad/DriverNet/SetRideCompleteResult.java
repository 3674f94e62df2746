/*
 * Ride-completion result that extends GetRidePricingDetailResult with two more strings,
 * BackofficeErrorCode and BackofficeErrorMessage.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class SetRideCompleteResult extends GetRidePricingDetailResult {
	private static final long serialVersionUID = 5740878549651987894L;
	public String BackofficeErrorCode;
	public String  BackofficeErrorMessage;
	
	/**
	 * These are key names as strings. The two back-office entries spell the same text as the
	 * fields above, and the other four name values not declared in this class.
	 */
	public static class Property {
	 	public static final String ResultDescription = "ResultDescription";
	 	public static final String ResultCode = "ResultCode";
	 	public static final String JobDetail = "JobDetail";
	 	public static final String BackofficeErrorCode = "BackofficeErrorCode";
		public static final String BackofficeErrorMessage = "BackofficeErrorMessage";
	 	public static final String RidePricingDetail = "RidePricingDetail";
	}
}
