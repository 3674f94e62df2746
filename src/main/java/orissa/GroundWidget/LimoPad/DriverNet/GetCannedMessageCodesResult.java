/*
 * Holds the reply listing canned message codes as CannedMessageCode entries. Property also names
 * the result code and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetCannedMessageCodesResult extends MethodResultBase
{
	private static final long serialVersionUID = -2424612457039808195L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String CannedMessageCodes = "CannedMessageCodes";
	}
	
	/**
	 * Declared as a List, so any List implementation can be stored here.
	 */
	public List<CannedMessageCode>	CannedMessageCodes;
}
