/*
 * Result type for rejecting a packet offer; its data comes from MethodResultBase, and it adds only
 * a serial version and the ResultCode and ResultDescription key names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class RejectPacketOfferResult extends MethodResultBase {
	private static final long serialVersionUID = 1070438844543917280L;

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
