/*
 * Holds a reply that carries a single DriverMessage, along with result code and description names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetDriverMessageSingleResult extends MethodResultBase
{
	private static final long serialVersionUID = 8850238701792686324L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String Message = "Message";
	}
	
	/**
	 * Null when no message was set.
	 */
	public DriverMessage	Message;
}
