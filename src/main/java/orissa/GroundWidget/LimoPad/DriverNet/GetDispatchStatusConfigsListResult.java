/*
 * Holds the reply listing dispatch status configurations as DispatchStatusConfig entries.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetDispatchStatusConfigsListResult extends MethodResultBase
{
	private static final long serialVersionUID = -8191873044146644179L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String DispatchStatusConfigs = "DispatchStatusConfigs";
	}
	
	/**
	 * The field starts lowercase, unlike its Property constant DispatchStatusConfigs.
	 */
	public List<DispatchStatusConfig>	dispatchStatusConfigs;
}
