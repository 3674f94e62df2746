/*
 * Response to a zone broadcast request. It holds lists of channels and zones alongside the
 * inherited result fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetZoneBroadcastResult extends MethodResultBase {

	private static final long serialVersionUID = -6875193707988981223L;
  
	public List<Channel> channels;
	
	public List<Zones>  zones;
	
    /**
     * Channels and Zones are capitalized while the fields are lowercase channels and zones, so
     * these names differ from the fields in case.
     */
    public static class Property
    {
        public static final String Channels = "Channels";
        public static final String Zones = "Zones";
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription="ResultDescription";

    }
    
}
