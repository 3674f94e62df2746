/*
 * Holds the account-defaults reply: one EnterNewRideAccountDefaults object, plus Property names
 * for it and for ResultCode and ResultDescription.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetEnterNewRideAccountDefaultsResult extends MethodResultBase {
	private static final long serialVersionUID = 8850238701792686324L;

	public static class Property {
		public static final String EnterNewRideAccountDefaults= "EnterNewRideAccountDefaults";
		public static final String ResultCode= "ResultCode";
		public static final String ResultDescription= "ResultDescription";
	}
	
	public EnterNewRideAccountDefaults EnterNewRideAccountDefaults;
	
}
