/*
 * Request payload for fetching one packet offer's details. It carries the packet identifier, plus
 * the driver credential, device and session fields that it inherits from DriverAuthInput. The
 * constructor pre-fills the device, provider and session values from the global session. The
 * KvmSerializable methods expose seven indexed properties so ksoap2 can write and read them as
 * named SOAP elements. Each index must refer to the same field in getProperty, getPropertyInfo and
 * setProperty, and getPropertyCount must equal the number of indices they handle.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetPacketOfferDetailInput extends DriverAuthInput implements KvmSerializable {
    private static final long serialVersionUID = 6233072053498869520L;
    /**
     * Sent at property index 0. The constructor leaves it null, so the caller sets it after
     * construction.
     */
    public String packetId;
    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken from
     * General.session.driverAuthInput, but only when both the session and its input exist.
     * DriverId and DriverPin are not filled here and must be set by the caller. Any exception is
     * passed to General.LogError and swallowed, so construction still succeeds with the fields
     * partly filled.
     */
    public GetPacketOfferDetailInput()
    {
        try {

            if(General.session != null && General.session.driverAuthInput != null)
            {
                this.DeviceId = General.session.driverAuthInput.DeviceId;
                this.DeviceType = General.session.driverAuthInput.DeviceType;
                this.ProviderCode = General.session.driverAuthInput.ProviderCode;
                this.SessionToken = General.session.driverAuthInput.SessionToken;
            }
        }
        catch(Exception ex)
        {
            General.LogError(ex);
        }
    }

    /**
     * Maps indices 0 to 6, in order, to packetId, DriverId, DriverPin, DeviceType, DeviceId,
     * SessionToken and ProviderCode. Any other index returns null.
     */
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return this.packetId;
            case 1:
                return this.DriverId;
            case 2:
                return this.DriverPin;
            case 3:
                return this.DeviceType;
            case 4:
                return this.DeviceId;
            case 5:
                return this.SessionToken;

            case 6:
                return this.ProviderCode;
            default:
                return null;

        }

    }

    /**
     * ksoap2 asks only for indices below this count. Adding a field means raising it and adding a
     * matching case to all three switch methods.
     */
    public int getPropertyCount() {
        return 7;
    }


    /**
     * Gives the type and element name for each index. Only DeviceType at index 3 is typed as an
     * integer; all the others are strings. An index outside 0 to 6 leaves propertyInfo unchanged.
     */
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

        switch (i) {

            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.packetId;
                break;

            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverId;
                break;

            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverPin;
                break;
            case 3:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.DeviceType;
                break;

            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DeviceId;
                break;

            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.SessionToken;
                break;

            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.ProviderCode;
                break;


        }

    }

    /**
     * Reverse of getProperty, filling fields from parsed values. Each value goes through toString,
     * so a null value throws NullPointerException. Index 3 parses the text as an integer: "2"
     * becomes 2, and non-numeric text throws NumberFormatException. Unknown indices are ignored.
     */
    public void setProperty(int index, Object value) {
        switch (index) {

            case 0:
                this.packetId = value.toString();
                break;

            case 1:
                this.DriverId = value.toString();
                break;

            case 2:
                this.DriverPin = value.toString();
                break;

            case 3:
                this.DeviceType = Integer.parseInt(value.toString());
                break;
            case 4:
                this.DeviceId = value.toString();
                break;

            case 5:
                this.SessionToken = value.toString();
                break;


            case 6:
                this.ProviderCode = value.toString();
                break;


            default:
                break;
        }


    }

    /**
     * Element names used on the wire. Each equals its field's name, case included.
     */
    public static class Property
    {
        public static final String packetId = "packetId";
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode  = "ProviderCode";

    }
}
