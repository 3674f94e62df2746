/*
 * Holds the reply listing all driver messages as DriverMessage entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetDriverMessagesAllResult extends MethodResultBase
{
	private static final long serialVersionUID = 937346205975007393L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String DriverMessages = "DriverMessages";
	}
	
	/**
	 * Lowercase field, capitalised Property constant DriverMessages; null until assigned.
	 */
	public List<DriverMessage>	driverMessages;
}
