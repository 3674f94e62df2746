/*
 * Holds the provider-info response as a ksoap2 KvmSerializable object with 21 numbered slots: 19
 * fields declared here plus ResultCode and ResultDescription inherited from MethodResultBase. The
 * inherited pair sits at slots 5 and 6, between the keyboard-type and location fields, so every
 * method here replaces the base class version completely and never calls super, whose slots 0 and
 * 1 would clash. Deserialization drives setProperty, which converts each value's string form into
 * an int, boolean or String. getPropertyInfo supplies the wire name and type for each slot, and
 * getProperty returns the stored value.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Inherits the ResultCode and ResultDescription fields but not the base slot numbering; the slot
 * table defined here is the one the serializer sees.
 */
public class GetProviderInfoResult extends MethodResultBase implements KvmSerializable {

    public String ProviderName;
    public String DriverNetWebServiceUrl;
    public int ProviderApiVersion;
    public int LoginDriverIdDefaultKeyboardType;
    public int LoginPinDefaultKeyboardType;
    public boolean LocationServicesRequired;
    public boolean LogConnectionFailures;
    public String NameSignAppDriverId;
    public int LoginMethodOption;
    public int LoginPinResetOption;
    public int LoginHelpOption;
    public String LoginHelpUrl;
    public int LoginDriverIdSaveOption;
    public String GoogleDirectionsApiKey;
    public String GoogleDistanceMatrixApiKey;
    public String GoogleGeocodingApiKey;
    public String GooglePlacesApiKey;
    public boolean LogGpsActivity;
    /**
     * Highest slot, index 20. Appending a field after it means adding index 21 to all three
     * switches and raising getPropertyCount to 22.
     */
    public int GpsIdleResetMinimumSeconds;



    /**
     * Wire names for every slot, including ResultCode and ResultDescription. This nested class
     * declares those two again because it hides MethodResultBase.Property; both copies hold the
     * same strings.
     */
    public static class Property {
        public static final String ProviderName = "ProviderName";
        public static final String DriverNetWebServiceUrl = "DriverNetWebServiceUrl";
        public static final String ProviderApiVersion = "ProviderApiVersion";
        public static final String LoginDriverIdDefaultKeyboardType = "LoginDriverIdDefaultKeyboardType";
        public static final String LoginPinDefaultKeyboardType = "LoginPinDefaultKeyboardType";
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
        public static final String LocationServicesRequired = "LocationServicesRequired";
        public static final String LogConnectionFailures = "LogConnectionFailures";
        public static final String NameSignAppDriverId = "NameSignAppDriverId";
    public static final String LoginMethodOption = "LoginMethodOption";
    public static final String LoginPinResetOption = "LoginPinResetOption";
    public static final String LoginHelpOption = "LoginHelpOption";
    public static final String LoginHelpUrl = "LoginHelpUrl";
    public static final String LoginDriverIdSaveOption = "LoginDriverIdSaveOption";
    public static final String GoogleDirectionsApiKey = "GoogleDirectionsApiKey";
    public static final String GoogleDistanceMatrixApiKey = "GoogleDistanceMatrixApiKey";
    public static final String GoogleGeocodingApiKey = "GoogleGeocodingApiKey";
    public static final String GooglePlacesApiKey = "GooglePlacesApiKey";
        public static final String LogGpsActivity = "LogGpsActivity";
        public static final String GpsIdleResetMinimumSeconds = "GpsIdleResetMinimumSeconds";
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 20 : {
                return this.GpsIdleResetMinimumSeconds;
            }

    	    case 19 : {
                return this.LogGpsActivity;
            }

            case 18 : {
                return this.GooglePlacesApiKey;
            }

            case 17 : {
                return this.GoogleGeocodingApiKey;
            }

            case 16 : {
                return this.GoogleDistanceMatrixApiKey;
            }

            case 15 : {
                return this.GoogleDirectionsApiKey;
            }

            case 14 : {
                return this.LoginDriverIdSaveOption;
            }

            case 13 : {
                return this.LoginHelpUrl;
            }

            case 12 : {
                return this.LoginHelpOption;
            }

            case 11 : {
                return this.LoginPinResetOption;
            }

            case 10 : {
                return this.LoginMethodOption;
            }

            case 9 : {
                return this.NameSignAppDriverId;
            }

            case 8 : {
                return this.LogConnectionFailures;
            }

            case 7 : {
                return this.LocationServicesRequired;
            }

            case 6 : {
                // Slot 6 reads the ResultDescription field declared in MethodResultBase.
                return this.ResultDescription;
            }

            case 5 : {
                // Slot 5 reads the inherited ResultCode, which the base class itself exposes at
                // slot 0.
                return this.ResultCode;
            }

            case 4 : {
                return this.LoginPinDefaultKeyboardType;
            }

            case 3 : {
                return this.LoginDriverIdDefaultKeyboardType;
            }

            case 2 : {
                return this.ProviderApiVersion;
            }

            case 1 : {
                return this.DriverNetWebServiceUrl;
            }

            case 0 : {
                return this.ProviderName;
            }
            default:
                // Any index outside 0 to 20, including negatives, yields null.
                return null;
        }
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
        switch (index) {
            case 0: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ProviderName;
                break;
            }

            case 1: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.DriverNetWebServiceUrl;
                break;
            }

            case 2: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.ProviderApiVersion;
                break;
            }

            case 3: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginDriverIdDefaultKeyboardType;
                break;
            }

            case 4: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginPinDefaultKeyboardType;
                break;
            }

            // Slots 5 and 6 carry the inherited result fields under the base class's names, so a
            // response element named ResultCode is matched here even though the base class puts it
            // at slot 0.
            case 5: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.ResultCode;
                break;
            }

            case 6: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ResultDescription;
                break;
            }

            case 7: {
                // BOOLEAN_CLASS pairs with Boolean.parseBoolean in setProperty for slots 7, 8 and
                // 19.
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = Property.LocationServicesRequired;
                break;
            }

            case 8: {
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = Property.LogConnectionFailures;
                break;
            }

            case 9: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.NameSignAppDriverId;
                break;
            }
            case 10: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginMethodOption;
                break;
            }
            case 11: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginPinResetOption;
                break;
            }
            case 12: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginHelpOption;
                break;
            }
            case 13: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.LoginHelpUrl;
                break;
            }
            case 14: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LoginDriverIdSaveOption;
                break;
            }
            case 15: {
                // The four Google key slots, 15 to 18, are plain strings with no checking in this
                // class.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.GoogleDirectionsApiKey;
                break;
            }
            case 16: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.GoogleDistanceMatrixApiKey;
                break;
            }
            case 17: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.GoogleGeocodingApiKey;
                break;
            }
            case 18: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.GooglePlacesApiKey;
                break;
            }
            case 19: {
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = Property.LogGpsActivity;
                break;
            }
            case 20: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.GpsIdleResetMinimumSeconds;
                break;
            }
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.ProviderName = value.toString();
                break;

            case 1:
                this.DriverNetWebServiceUrl = value.toString();
                break;

            case 2:
                // A wire value such as "3" becomes 3. Non-integer text such as "" or "3.5" throws
                // NumberFormatException out of this method and leaves the field unchanged.
                this.ProviderApiVersion = Integer.parseInt(value.toString());
                break;

            case 3:
                this.LoginDriverIdDefaultKeyboardType = Integer.parseInt(value.toString());
                break;

            case 4:
                this.LoginPinDefaultKeyboardType = Integer.parseInt(value.toString());
                break;

            case 5:
                // Stores into the field declared in MethodResultBase, using the same parse rule as
                // the other int slots.
                this.ResultCode = Integer.parseInt(value.toString());
                break;

            case 6:
                this.ResultDescription = value.toString();
                break;

            case 7:
                // For example, "True" or "TRUE" sets true, while "1" or "yes" sets false, because
                // Boolean.parseBoolean accepts only the word true, ignoring case.
                this.LocationServicesRequired = Boolean.parseBoolean(value.toString());
                break;

            case 8:
                this.LogConnectionFailures = Boolean.parseBoolean(value.toString());
                break;

            case 9:
                this.NameSignAppDriverId = value.toString();
                break;
            case 10:
                this.LoginMethodOption = Integer.parseInt(value.toString());
                break;
            case 11:
                this.LoginPinResetOption = Integer.parseInt(value.toString());
                break;
            case 12:
                this.LoginHelpOption = Integer.parseInt(value.toString());
                break;
            case 13:
                this.LoginHelpUrl = value.toString();
                break;
            case 14:
                this.LoginDriverIdSaveOption = Integer.parseInt(value.toString());
                break;
            case 15:
                this.GoogleDirectionsApiKey = value.toString();
                break;
            case 16:
                this.GoogleDistanceMatrixApiKey = value.toString();
                break;
            case 17:
                this.GoogleGeocodingApiKey = value.toString();
                break;
            case 18:
                this.GooglePlacesApiKey = value.toString();
                break;
            case 19:
                this.LogGpsActivity = Boolean.parseBoolean(value.toString());
                break;
            case 20:
                this.GpsIdleResetMinimumSeconds = Integer.parseInt(value.toString());
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        return 21;
    }
}
