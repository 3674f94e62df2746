/*
 * Holds the reply to a job offer detail request: the Job itself, the provider's current GMT time,
 * a system ETA in minutes, and two flags for which driving metrics to show. Property maps fields
 * to the element names the reply uses. Two of those names, ProviderCurrentDateTimeGMT and
 * ShowAppleDrivingMetrics, differ in case from their fields, so lookups must go through the
 * constants rather than the field names. Each getter and setter reads or writes its public field
 * directly, with no checks.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import orissa.GroundWidget.LimoPad.FlightInfo;

public class GetJobOfferDetailResult extends MethodResultBase {

	private static final long serialVersionUID = 1956033638765215000L;
    public static class Property {
        public static final String JobDetail = "JobDetail";
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
        public static final String providerCurrentDateTimeGMT = "ProviderCurrentDateTimeGMT";
        public static final String systemEstimatedEtaMinutes = "systemEstimatedEtaMinutes";
        public static final String showAppleDrivingMetrics = "ShowAppleDrivingMetrics";
        public static final String showGoogleDrivingMetrics = "showGoogleDrivingMetrics";
    }

    public Job JobDetail;
    public FlightInfo.DateTime providerCurrentDateTimeGMT;
    public int systemEstimatedEtaMinutes;
    public boolean showAppleDrivingMetrics;
    public boolean showGoogleDrivingMetrics;

    /**
     * The getter and setter say JobDetails while the field is JobDetail; both reach the same
     * field.
     */
    public Job getJobDetails()
    {
        return this.JobDetail;
    }

    public void setJobDetails(Job value)
    {
        this.JobDetail = value;
    }

    public FlightInfo.DateTime getProviderCurrentDateTimeGMT()
    {
        return this.providerCurrentDateTimeGMT;
    }

    public void setProviderCurrentDateTimeGMT(FlightInfo.DateTime value)
    {
        this.providerCurrentDateTimeGMT = value;
    }

    public int getSystemEstimatedEtaMinutes()
	{
        return this.systemEstimatedEtaMinutes;
    }

    public void setSystemEstimatedEtaMinutes(int value)
	{
        this.systemEstimatedEtaMinutes = value;
    }

    public boolean isShowAppleDrivingMetrics()
    {
        return this.showAppleDrivingMetrics;
    }

    public void setShowAppleDrivingMetrics(boolean value)
    {
        this.showAppleDrivingMetrics = value;
    }

    public boolean isShowGoogleDrivingMetics()
    {
        return this.showGoogleDrivingMetrics;
    }

    public void setShowGoogleDrivingMetics(boolean value)
    {
        this.showGoogleDrivingMetrics = value;
    }	
}
