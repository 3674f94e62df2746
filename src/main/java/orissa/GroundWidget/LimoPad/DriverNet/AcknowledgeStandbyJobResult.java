/*
 * Holds the reply to a standby acknowledgement: the inherited result fields plus the added working
 * schedule. Property names only the two result keys.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class AcknowledgeStandbyJobResult extends MethodResultBase {

	public DriverWorkingSchedule addedDriverWorkingSchedule;

	/**
	 * ctor
	 */
	public AcknowledgeStandbyJobResult()
	{
	
	}

	/**
	 * for use with property by name
	 */
	public static class Property {


		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		
	}

}
