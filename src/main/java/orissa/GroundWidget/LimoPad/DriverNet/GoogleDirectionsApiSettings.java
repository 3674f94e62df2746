/*
 * Holds a directions API key and a business client id and signature. These are exchanged with
 * ksoap2 as three string properties, and the class is also Java-serializable. All three fields
 * start empty rather than null, so a property the server never sets still reads as a non-null
 * string.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Data object.
 */
public class GoogleDirectionsApiSettings implements KvmSerializable, Serializable {

    private static final long serialVersionUID = 5553519743533169784L;

    public String apiKey = "";

    public String businessClientId = "";

    public String businessSignature = "";

    public static class Property {
        public static final String apiKey = "apiKey";

        public static final String businessClientId = "businessClientId";
        public static final String businessSignature = "businessSignature";

    }

    /**
     * Index 0 is apiKey, 1 is businessClientId and 2 is businessSignature. Any other index returns
     * null.
     */
    @Override
    public java.lang.Object getProperty(int i) {
        switch (i) {
            case 0:
                return apiKey;
            case 1:
                return businessClientId;

            case 2:
                return businessSignature;
            default:
                return null;

        }
    }

    /**
     * All three properties are strings. An index outside 0 to 2 leaves propertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {

            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.apiKey;
                break;

            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.businessClientId;
                break;

            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.businessSignature;
                break;


        }
    }

    /**
     * Stores value.toString() at the matching index, so a null value throws NullPointerException.
     * Unknown indices are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {


            case 0:
                this.apiKey = value.toString();
                break;

            case 1:
                this.businessClientId = value.toString();
                break;

            case 2:
                this.businessSignature = value.toString();
                break;


            default:
                break;
        }
    }

    /**
     * Equals the three handled indices; a new setting needs this raised and a case added to each
     * switch.
     */
    @Override
    public int getPropertyCount() {
        return 3;
    }

}
