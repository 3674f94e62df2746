/*
 * Result of a PIN reset request; it adds a response email address to the base result code and
 * description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class RequestDriverPinResetResult extends MethodResultBase {
	
	private static final long serialVersionUID = -6060570690893164622L;

	/**
	 * Set only through the setter; stays null until something assigns it.
	 */
	private String responseEmailAddress;
	
	public String getResponseEmailAddress() {
		return responseEmailAddress;
	}
	public void setResponseEmailAddress(String responseEmailAddress) {
		this.responseEmailAddress = responseEmailAddress;
	}

	public static class Property{
		public static final String ResultCode = "ResultCode";
		
		public static final String ResultDescription = "ResultDescription";
		
		public static final String responseEmailAddress = "responseEmailAddress";
	}
}
