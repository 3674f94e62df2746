/*
 * Carries the reply to marking a message read, adding only the two result-key names to its base
 * class.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class DriverMessageWasReadResult extends MethodResultBase {

	 public static class Property
	    {
		 	public static final String ResultCode="ResultCode";
	        public static final String ResultDescription="ResultDescription";
	        
	    }
	 
}
