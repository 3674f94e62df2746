/*
 * Response to a packet offer detail request. It adds the returned PacketDetail and the provider's
 * current GMT time to the result fields inherited from MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;

public class GetPacketOfferDetailResult extends MethodResultBase {

    private static final long serialVersionUID = 4984563781969092670L;

    public Date providerCurrentDateTimeGMT;

    public PacketDetail packetDetail;

    /**
     * Element names for this response, including ResultCode and ResultDescription for the
     * inherited result fields.
     */
    public static class Property
    {
        public static final String packetDetail = "packetDetail";
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription="ResultDescription";
        public static final String providerCurrentDateTimeGMT = "providerCurrentDateTimeGMT";

    }


}
