/*
 * Response for a standby job detail request. It holds one StandbyJobDetail next to the result code
 * and description inherited from MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetStandbyJobDetailResult extends MethodResultBase {

    private static final long serialVersionUID = -1698951841465791187L;

    /**
     * Element names; standbyJobDetail matches the field declared below.
     */
    public static class Property {
        public static final String standbyJobDetail = "standbyJobDetail";

        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }

    public StandbyJobDetail standbyJobDetail;
}
