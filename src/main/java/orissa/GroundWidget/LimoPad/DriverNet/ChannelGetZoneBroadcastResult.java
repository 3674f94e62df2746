/*
 * Response carrying a list of Zones objects; Property names the zones element and the result code
 * and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class ChannelGetZoneBroadcastResult extends MethodResultBase{

	public List<Zones> zones;
	
	public static class Property {
		public static final String zones= "zones";
		public static final String ResultCode= "ResultCode";
	    public static final String ResultDescription= "ResultDescription";
	};
}
