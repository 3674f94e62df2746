/*
 * Carries the GPS-activity request as a KvmSerializable object with eleven slots. Slots 0 to 7
 * repeat GetProviderInfoInput's device fields with the same names, types and order, and slots 8 to
 * 10 add DriverId, UserInfo and a nested DeviceLocation object. getPropertyInfo, getProperty and
 * setProperty must keep the same index-to-field pairing, and getPropertyCount fixes how many slots
 * the serializer visits. setProperty converts most values from their string form, parses the date
 * with a month-first pattern, and takes the location as an object rather than as text.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;

/**
 * Declared separately from GetProviderInfoInput rather than extending it, so a change to the
 * shared device slots must be made in both classes to keep the two requests consistent.
 */
public class LogGpsActivityInput implements KvmSerializable {

    public int DeviceType;
    public String DeviceId;
    public String ProviderCodeCipher;
    public String AppVersionNumber;
    public Date AppVersionDateTime;
    public String AppId;
    public String OSVersion;
    public String DeviceModel;
    public String DriverId;
    public String UserInfo;
    /**
     * Held as an object, not text: getProperty hands the DeviceLocation itself to the serializer,
     * and getPropertyInfo declares DeviceLocation.class as its type.
     */
    public DeviceLocation deviceLocation;

    public static class Property {
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String ProviderCodeCipher = "ProviderCodeCipher";
        public static final String AppVersionNumber = "AppVersionNumber";
        public static final String AppVersionDateTime = "AppVersionDateTime";
        public static final String AppId = "AppId";
        public static final String OSVersion = "OSVersion";
        public static final String DeviceModel = "DeviceModel";
        public static final String DriverId = "DriverId";
        public static final String UserInfo = "UserInfo";
        public static final String deviceLocation = "deviceLocation";
    }

    @Override
    public Object getProperty(int index) {
        Object result = null;
        switch (index) {
            case 0: {
                result = this.DeviceType;
                break;
            }
            case 1: {
                result = this.DeviceId;
                break;
            }
            case 2: {
                result = this.ProviderCodeCipher;
                break;
            }
            case 3: {
                result = this.AppVersionNumber;
                break;
            }
            case 4: {
                result = this.AppVersionDateTime;
                break;
            }
            case 5: {
                result = this.AppId;
                break;
            }
            case 6: {
                result = this.OSVersion;
                break;
            }
            case 7: {
                result = this.DeviceModel;
                break;
            }
            case 8: {
                result = this.DriverId;
                break;
            }
            case 9: {
                result = this.UserInfo;
                break;
            }
            case 10: {
                result = this.deviceLocation;
                break;
            }
        }

        return result;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
        switch (index) {
            case 0: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.DeviceType;
                break;
            }
            case 1: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DeviceId;
                break;
            }
            case 2: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ProviderCodeCipher;
                break;
            }
            case 3: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.AppVersionNumber;
                break;
            }
            case 4: {
                info.type = Date.class;
                info.name = Property.AppVersionDateTime;
                break;
            }
            case 5: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.AppId;
                break;
            }
            case 6: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.OSVersion;
                break;
            }
            case 7: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DeviceModel;
                break;
            }
            case 8: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DriverId;
                break;
            }
            case 9: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.UserInfo;
                break;
            }
            case 10: {
                info.type = DeviceLocation.class;
                info.name = Property.deviceLocation;
                break;
            }
        }
    }

    @Override
    public int getPropertyCount() {
        // Must match the eleven cases, 0 to 10, in each switch. Appending a field means adding a
        // case at 11 everywhere and raising the count to 12.
        return 11;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0: {
                // For example, "2" becomes 2, while "" or "two" throws NumberFormatException.
                this.DeviceType = Integer.parseInt(value.toString());
                break;
            }
            case 1: {
                this.DeviceId = value.toString();
                break;
            }
            case 2: {
                this.ProviderCodeCipher = value.toString();
                break;
            }
            case 3: {
                this.AppVersionNumber = value.toString();
                break;
            }
            case 4: {
                // Same 24-hour "HH" pattern as in GetProviderInfoInput.
                // Input must be month-first, for example "03-15-2021 09:30:00".
                SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                try {
                    this.AppVersionDateTime = sdf.parse(value.toString());
                } catch (ParseException e) {
                    // an unparseable date leaves the previous value in place
                }
                break;
            }
            case 5: {
                this.AppId = value.toString();
                break;
            }
            case 6: {
                this.OSVersion = value.toString();
                break;
            }
            case 7: {
                this.DeviceModel = value.toString();
                break;
            }
            case 8: {
                this.DriverId = value.toString();
                break;
            }
            case 9: {
                this.UserInfo = value.toString();
                break;
            }
            case 10: {
                // The cast requires an actual DeviceLocation instance; any other object type, such
                // as text, throws ClassCastException.
                this.deviceLocation = (DeviceLocation) value;
                break;
            }
        }
    }
}
