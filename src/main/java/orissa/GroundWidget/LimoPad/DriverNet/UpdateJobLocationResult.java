/*
 * Response type for a job location update. It extends the ride pricing detail result and adds only
 * name constants for result code, description, ride pricing detail and job detail.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class UpdateJobLocationResult extends GetRidePricingDetailResult{
    public static class Property{
	      public static final String ResultCode ="ResultCode";
	      public static final String ResultDescription ="ResultDescription";
	      public static final String RidePricingDetail ="RidePricingDetail";
	      public static final String JobDetail ="JobDetail";
	  }
}
