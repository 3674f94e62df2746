/*
 * Result of the location tracking call; it adds only the wire names for result code and
 * description to MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ReportLocationEtaTrackingResult extends MethodResultBase {
	public static class Property{
		public static final String ResultCode = "ResultCode";
		
		public static final String ResultDescription = "ResultDescription";
	}
}
