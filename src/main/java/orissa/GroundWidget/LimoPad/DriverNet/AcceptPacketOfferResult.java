/*
 * Holds the service reply to a packet acceptance: the inherited result fields plus the packet
 * detail, with Property listing the element names used to read each one.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class AcceptPacketOfferResult extends MethodResultBase {

	private static final long serialVersionUID = -2916357470259070440L;
	
	/**
	 * {@value} - details
	 */
	public PacketDetail packetDetail ;
	
	/**
	 * ctor
	 */
	public AcceptPacketOfferResult()
	{

	}


	
	/**
	 * for use with property by name
	 */
	public static class Property {

		public static final String packetDetail = "packetDetail";
		
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";

	}
	
}
