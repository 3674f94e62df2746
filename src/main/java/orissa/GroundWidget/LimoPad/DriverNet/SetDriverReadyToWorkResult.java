package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * Result of SetDriverReadyToWork; the callers read only the result code and description.
 */
public class SetDriverReadyToWorkResult extends MethodResultBase
{
	private static final long serialVersionUID = 5216296875836990632L;

	/**
	 * Only the names of the two inherited fields; this class adds no fields of its own.
	 */
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
