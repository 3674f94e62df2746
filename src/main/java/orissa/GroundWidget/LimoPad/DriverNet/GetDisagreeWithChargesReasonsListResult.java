/*
 * Holds the reply listing reasons a driver may disagree with charges, as DisagreeWithChargesReason
 * entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetDisagreeWithChargesReasonsListResult extends MethodResultBase
{
	private static final long serialVersionUID = 7586533468140146703L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String DisagreeWithChargesReasons = "DisagreeWithChargesReasons";
	}
	
	/**
	 * The field name starts lowercase while its Property constant starts with a capital.
	 */
	public List<DisagreeWithChargesReason>	disagreeWithChargesReasons;
}
