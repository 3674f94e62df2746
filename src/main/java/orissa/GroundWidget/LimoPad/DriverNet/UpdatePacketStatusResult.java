/*
 * Response of the packet-status update, carrying the updated packet detail beside
 * MethodResultBase's result.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class UpdatePacketStatusResult extends MethodResultBase
{
	private static final long serialVersionUID = 5484284005894291537L;
		
	public PacketDetail packetDetail;

	/**
	 * ResultCode and ResultDescription are named here but not declared in this class.
	 */
	public static class Property
	{
		public static final String packetDetail = "packetDetail";
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
}
