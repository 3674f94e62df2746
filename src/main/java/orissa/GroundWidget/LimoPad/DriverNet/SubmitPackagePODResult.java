/*
 * Names four result elements, the status fields ResultCode and ResultDescription plus JobDetail
 * and RidePricingDetail, and adds nothing else to GetRidePricingDetailResult.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class SubmitPackagePODResult extends GetRidePricingDetailResult {
    public static class Property {
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
        public static final String JobDetail = "JobDetail";
        public static final String RidePricingDetail = "RidePricingDetail";
    }
}
