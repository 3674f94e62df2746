/*
 * Response of the job-status update, adding the back-office error code and message to
 * MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class UpdateJobStatusResult extends MethodResultBase
{
	
	private static final long serialVersionUID = 329453498543126624L;
		
	public String BackofficeErrorCode;
	public String BackofficeErrorMessage;

	/**
	 * Names for the response fields; ResultCode and ResultDescription are not declared in this
	 * class.
	 */
	public static class Property
	{
		public static final String BackofficeErrorCode = "BackofficeErrorCode";
		public static final String BackofficeErrorMessage = "BackofficeErrorMessage";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
