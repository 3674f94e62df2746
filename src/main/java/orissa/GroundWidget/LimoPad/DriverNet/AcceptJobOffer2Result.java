package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Response to accepting a job offer. ResultCode and ResultDescription come from MethodResultBase.
 */
public class AcceptJobOffer2Result extends MethodResultBase {
	
	private static final long serialVersionUID = 2158063827200770358L;

	/**
	 * {@value} - ride pricing detail
	 */
	public RidePricingDetail RidePricingDetail;

	/**
	 * {@value} - details of the job
	 */
	public Job JobDetail;
	
	/**
	 * ctor
	 */
	public AcceptJobOffer2Result()
	{
	}

	/**
	 * accessor to resolve member name disparities
	 */
	public Job getJobDetails() {
		return JobDetail;
	}

	/**
	 * setter to resolve member name disparities
	 */
	public void setJobDetails(Job jobDetail) {
		this.JobDetail = jobDetail;
	}
	
	
	/**
	 * for use with property by name
	 */
	public static class Property {

		public static final String JobDetail = "JobDetail";
		public static final String RidePricingDetail = "RidePricingDetail";
		
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";

	}
	
}
