/*
 * Holds message statistics: whether new messages exist and a total count of messages.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetDriverMessageStatsResult extends MethodResultBase
{
	private static final long serialVersionUID = -6178375077433270686L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String HasNewMessages = "HasNewMessages";
		public static final String AllMessagesCount = "AllMessagesCount";
	}
	
	/**
	 * A Boolean wrapper, so it can be null when unset. AllMessagesCount is a primitive that
	 * defaults to 0.
	 */
	public Boolean  HasNewMessages;
	public int      AllMessagesCount;
}
