/*
 * Request payload for the waypoint regions call. It carries only the driver credential, device and
 * session fields from DriverAuthInput. The constructor copies the device, provider and session
 * values from the global session. The KvmSerializable methods map six fixed indices to these
 * fields for ksoap2. Each index must mean the same field in getProperty, getPropertyInfo and
 * setProperty, and getPropertyCount must match.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * Data object.
 */
public class GetWaypointRegionsInput extends DriverAuthInput implements KvmSerializable {

    @SuppressWarnings("unused")
    private static final long serialVersionUID = -6703530645741509531L;

    /**
     * Fills DeviceId, DeviceType, ProviderCode and SessionToken from
     * General.session.driverAuthInput only when both the session and its input are non-null.
     * DriverId and DriverPin are left for the caller. Exceptions go to General.LogError and are
     * not rethrown.
     */
    public GetWaypointRegionsInput() {
        try
        {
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
     * Maps indices 0 to 5, in order, to DriverId, DriverPin, DeviceType, DeviceId, SessionToken
     * and ProviderCode. Any other index returns null.
     */
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return this.DriverId;
            case 1:
                return this.DriverPin;

            case 2:
                return this.DeviceType;

            case 3:
                return DeviceId;

            case 4:
                return SessionToken;

            case 5:
                return ProviderCode;
            default:
                return null;

        }

    }

    /**
     * Must match the number of handled indices, because ksoap2 only visits indices below it.
     */
    public int getPropertyCount() {
        return 6;
    }

    /**
     * DeviceType at index 2 is typed as an integer and the rest as strings. An unknown index
     * leaves propertyInfo untouched.
     */
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

        switch (i) {

            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverId;
                break;

            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverPin;
                break;

            case 2:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.DeviceType;

                break;

            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DeviceId;

                break;

            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.SessionToken;

                break;

            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.ProviderCode;

                break;


        }
    }


    /**
     * Values are converted with toString, so a null value throws NullPointerException. Index 2
     * parses the text as an integer, for example "1" becomes 1, and non-numeric text throws
     * NumberFormatException.
     */
    public void setProperty(int index, Object value) {
        switch (index) {

            case 0:
                this.DriverId = value.toString();


                break;

            case 1:
                this.DriverPin = value.toString();
                break;

            case 2:
                this.DeviceType = Integer.parseInt(value.toString());
                break;

            case 3:
                this.DeviceId = value.toString();
                break;

            case 4:
                this.SessionToken = value.toString();
                break;

            // With no break here, execution continues into default, which only breaks, so the
            // outcome matches the other cases.
            case 5:
                this.ProviderCode = value.toString();
            default:
                break;
        }


    }

    /**
     * Element names, each identical to its field name.
     */
    public static class Property
    {
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode  = "ProviderCode";

    }
}
