/*
 * Response type whose Property names only the result code and description elements.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class ChannelBookOutResult extends MethodResultBase {

	public static class Property{
		public static final String ResultCode= "ResultCode";
	    public static final String ResultDescription= "ResultDescription";
	};
}
