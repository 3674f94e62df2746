/*
 * Holds the result element names ResultCode and ResultDescription and adds no members to
 * MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class SubmitDriverFeedbackResult extends MethodResultBase {
    public static class Property {
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }
}
