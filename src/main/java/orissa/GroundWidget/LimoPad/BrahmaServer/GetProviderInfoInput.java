/*
 * Carries the request parameters for the provider-info call as a ksoap2 KvmSerializable object,
 * exposing eight public fields through numbered slots 0 to 7. getPropertyInfo names and types each
 * slot, getProperty reads it and setProperty writes it, so all three must keep one index-to-field
 * pairing, and getPropertyCount sets how many slots the serializer visits. Callers can fill the
 * fields directly; setProperty instead converts incoming values from their string form and parses
 * the date slot with a month-first pattern.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetProviderInfoInput implements KvmSerializable {

    public int DeviceType;
    public String DeviceId;
    public String ProviderCodeCipher;
    public String AppVersionNumber;
    public Date AppVersionDateTime;
    public String AppId;
    public String OSVersion;
    public String DeviceModel;

    /**
     * Wire element names used by getPropertyInfo. Each string matches its field name exactly, so
     * renaming a field does not change what is sent unless the constant changes too.
     */
    public static class Property {
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String ProviderCodeCipher = "ProviderCodeCipher";
        public static final String AppVersionNumber = "AppVersionNumber";
        public static final String AppVersionDateTime = "AppVersionDateTime";
        public static final String AppId = "AppId";
        public static final String OSVersion = "OSVersion";
        public static final String DeviceModel = "DeviceModel";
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
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of slots handled in the three switch methods. Adding a field means
        // adding a case at index 8 in each and raising this to 9.
        return 8;
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0: {
                // Integer.parseInt accepts only a plain decimal integer such as "2". Text like
                // "2.0" or an empty string throws NumberFormatException out of setProperty.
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
                // Uses "HH", a 24-hour field, so "01-02-2020 13:00:00" and noon hours parse as
                // written. The pattern is month-first, for example
                // "03-15-2021 09:30:00".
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
        }
    }

}
