/*
 * Response describing what ETA tracking refers to: a tracking type, a reference string and a job
 * location, alongside the result code and description named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetEtaTrackingLocationResult extends MethodResultBase
{
	private static final long serialVersionUID = -8752185646470092547L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String trackingType = "trackingType";
		public static final String trackingReference = "trackingReference";
		public static final String location = "location";
	}

	/**
	 * The defaults of zero, an empty string and a new JobLocation mean none of the three fields
	 * starts out null.
	 */
	public int trackingType = 0;
	public String trackingReference = "";
	public JobLocation location = new JobLocation();
}
