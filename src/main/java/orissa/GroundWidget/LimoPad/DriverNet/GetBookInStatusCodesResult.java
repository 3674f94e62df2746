/*
 * Holds the reply listing book-in statuses: a list of BookInStatus entries, with Property also
 * naming the result code and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetBookInStatusCodesResult extends MethodResultBase
{
	private static final long serialVersionUID = 2485012082772536157L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String bookInStatusList = "bookInStatusList";
	}
	
	/**
	 * Null until assigned.
	 */
	public ArrayList<BookInStatus>	bookInStatusList;
}
