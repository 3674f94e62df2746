/*
 * Serializable holder for a single dispatchStatus code, with its key name kept in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class StandbyJobAction implements Serializable {
	public int dispatchStatus;
	
	public static class Property {
		public static final String dispatchStatus = "dispatchStatus";
	}
}
