/*
 * Result of a new-ride call, extending MethodResultBase with the ResNo string. Property lists the
 * wire names ResultCode, ResultDescription and ResNo.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class EnterNewRideResult extends MethodResultBase
{
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String ResNo = "ResNo";
	}

	private static final long serialVersionUID = 7903895294959252940L;

	public String ResNo;
}
