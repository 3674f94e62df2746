/*
 * The result of a job-details call: the base class's result data plus formatted detail text and a
 * job summary.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class JobDetailsResult
	extends MethodResultBase
{
	public static class Property
	{
		public static final String ResultCode						= "ResultCode";
		public static final String ResultDescription				= "ResultDescription";
		/**
		 * The key is spelled JobSummary, while the field is jobSummary with a lower-case j.
		 */
		public static final String JobDetailsFormatted				= "JobDetailsFormatted";
		public static final String JobSummary						= "JobSummary";
	}
	private static final long serialVersionUID = -4263891430358353573L;
	
	public String JobDetailsFormatted;
	public JobSummary jobSummary;
}
