/*
 * Result of a bailout request. It adds an undispatchedRide flag, false by default, to
 * MethodResultBase, and Property gives the wire names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class BailoutRequestResult extends MethodResultBase 
{ 
	public static class Property 
	{ 
		public static final String ResultCode = "ResultCode"; 
		public static final String ResultDescription = "ResultDescription";

		public static final String undispatchedRide = "undispatchedRide";
	}
	
	public boolean undispatchedRide = false;
}
