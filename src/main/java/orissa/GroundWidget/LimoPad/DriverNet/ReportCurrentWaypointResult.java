/*
 * Result type for reporting the current waypoint; its data comes from MethodResultBase, and it
 * adds only a serial version and the ResultCode and ResultDescription key names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ReportCurrentWaypointResult extends MethodResultBase {
	private static final long serialVersionUID = -8549167597471878456L;

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
