/*
 * Response carrying a ride's pricing detail and its Job, plus the inherited result fields. It also
 * declares Serializable so instances can pass through Java serialization.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class GetRidePricingDetailResult extends  MethodResultBase implements Serializable {


    @SuppressWarnings("unused")
    private static final long serialVersionUID = -5202334715684056268L;





    public RidePricingDetail ridePricingDetail;


    public Job  JobDetail;



    /**
     * RidePricingDetail is capitalized here while the field is ridePricingDetail, so this element
     * name differs from its field in case.
     */
    public static class Property
    {

        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";

        public static final String RidePricingDetail = "RidePricingDetail";

        public static final String JobDetail = "JobDetail";

    }


}
