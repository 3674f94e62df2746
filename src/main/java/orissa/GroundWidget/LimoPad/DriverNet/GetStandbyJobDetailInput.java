/*
 * Request payload for fetching a standby job's details. It carries the standby job identifier plus
 * the driver credential, device and session fields from DriverAuthInput. The constructor pre-fills
 * the device, provider and session values from the global session. The KvmSerializable methods
 * expose seven indexed properties for ksoap2 to write and read as named elements. Each index must
 * refer to the same field in getProperty, getPropertyInfo and setProperty, and getPropertyCount
 * must match their range.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetStandbyJobDetailInput extends DriverAuthInput implements KvmSerializable {



    /**
     * Property index 0. It stays null until the caller assigns it.
     */
    public String standbyJobId;


    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken from
     * General.session.driverAuthInput when both are present. DriverId and DriverPin are not set
     * here. An exception is logged through General.LogError and swallowed, so the object may be
     * only partly filled.
     */
    public GetStandbyJobDetailInput() {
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
     * Maps indices 0 to 6, in order, to standbyJobId, DriverId, DriverPin, DeviceType, DeviceId,
     * SessionToken and ProviderCode. Any other index returns null.
     */
    public Object getProperty(int i) {
        switch (i) {
            case 0:
                return this.standbyJobId;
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
     * ksoap2 asks only for indices below this count, so a new field needs this raised plus a case
     * in each switch method.
     */
    public int getPropertyCount() {
        return 7;
    }


    /**
     * Index 3, DeviceType, is typed as an integer; all the other indices are strings. An index
     * outside 0 to 6 leaves propertyInfo unchanged.
     */
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {

        switch (i) {

            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.standbyJobId;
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
     * Each value is turned into text with toString, so a null value throws NullPointerException.
     * Index 3 parses that text as an integer: "2" gives 2, and non-numeric text throws
     * NumberFormatException. Indices outside 0 to 6 are ignored.
     */
    public void setProperty(int index, Object value) {
        switch (index) {

            case 0:
                this.standbyJobId = value.toString();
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
     * Element names, matching the field names letter for letter.
     */
    public static class Property
    {
        public static final String standbyJobId = "standbyJobId";
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode  = "ProviderCode";

    }
}
