/*
 * Holds the custom job-offer wording returned by the service. There are alert and actual offer
 * prompts, the warnings shown when no response is given, and ETA-submission warnings. Each comes
 * in a short and a long form.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetCustomJobOfferTextResult extends MethodResultBase
{
	private static final long serialVersionUID = -6362977842581245552L;

	/**
	 * Has one constant per field, spelled exactly like the field, plus ResultCode and
	 * ResultDescription.
	 */
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String JobOfferAlertPromptShort = "JobOfferAlertPromptShort";
		public static final String JobOfferAlertNoResponseWarningShort = "JobOfferAlertNoResponseWarningShort";
		public static final String JobOfferAlertPromptLong = "JobOfferAlertPromptLong";
		public static final String JobOfferAlertNoResponseWarningLong = "JobOfferAlertNoResponseWarningLong";
		public static final String JobOfferActualPromptShort = "JobOfferActualPromptShort";
		public static final String JobOfferActualNoResponseWarningShort = "JobOfferActualNoResponseWarningShort";
		public static final String JobOfferActualPromptLong = "JobOfferActualPromptLong";
		public static final String JobOfferActualNoResponseWarningLong = "JobOfferActualNoResponseWarningLong";
		public static final String SubmitETANoResponseWarningShort = "SubmitETANoResponseWarningShort";
		public static final String SubmitETANoResponseWarningLong = "SubmitETANoResponseWarningLong";
	}
	/**
	 * Ten strings in pairs of short and long: alert prompt, alert warning, actual prompt, actual
	 * warning, then the ETA warning. Any of them stays null if it is never set.
	 */
	public String	JobOfferAlertPromptShort;
	public String	JobOfferAlertNoResponseWarningShort;
	public String	JobOfferAlertPromptLong;
	public String	JobOfferAlertNoResponseWarningLong;
	public String	JobOfferActualPromptShort;
	public String	JobOfferActualNoResponseWarningShort;
	public String	JobOfferActualPromptLong;
	public String	JobOfferActualNoResponseWarningLong;
	public String   SubmitETANoResponseWarningShort;
	public String   SubmitETANoResponseWarningLong;
}
