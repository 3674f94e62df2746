/*
 * Holds the reply carrying one PacketDetail, plus the result code and description keys named in
 * Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetPacketDetailResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";  
		public static final String packetDetail = "packetDetail";
		
	}

	private static final long serialVersionUID = -8752185646470092547L;

	public PacketDetail packetDetail;

	// Constructors
	public GetPacketDetailResult()
	{
		super();
		// Starts packetDetail as an empty PacketDetail, so it is non-null right after
		// construction, before any reply fills it.
		packetDetail = new PacketDetail();
	}
}
