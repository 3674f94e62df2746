/*
 * Holds POB monitor settings and exposes all nine of them to ksoap2 by index through
 * KvmSerializable. They cover geofence radii in meters and exit times in minutes for airports and
 * addresses, plus the text, button titles and timeout of an alert popup. Every field has a
 * default, so an instance is complete before any server value arrives through setProperty. Indexes
 * 0 to 8 follow the Property declaration order, and getProperty, getPropertyInfo, setProperty and
 * getPropertyCount must agree on that mapping.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class POBMonitorSettings implements KvmSerializable, Serializable {

    /**
     * Element names equal the field names; getPropertyInfo pairs each one with its index.
     */
    public static class Property {
        public static final String mainOption                              = "mainOption";
        public static final String geofenceAirportRadiusMeters             = "geofenceAirportRadiusMeters";
        public static final String geofenceAddressRadiusMeters             = "geofenceAddressRadiusMeters";
        public static final String geofenceAirportExitMinutesRequired      = "geofenceAirportExitMinutesRequired";
        public static final String geofenceAddressExitMinutesRequired      = "geofenceAddressExitMinutesRequired";
        public static final String alertPopupMessage                       = "alertPopupMessage";
        public static final String alertPopupCirclingButtonTitle           = "alertPopupCirclingButtonTitle";
        public static final String alertPopupPOBButtonTitle                = "alertPopupPOBButtonTitle";
        public static final String alertPopupTimeoutSeconds                = "alertPopupTimeoutSeconds";
    }

    public int     mainOption                                   =  0;
    /**
     * The airport radius defaults to 2000 meters against 300 for an address, and the airport exit
     * time to 5 minutes against 1.
     */
    public int     geofenceAirportRadiusMeters                  =  2000;
    public int     geofenceAddressRadiusMeters                  =   300;
    public int     geofenceAirportExitMinutesRequired           =     5;
    public int     geofenceAddressExitMinutesRequired           =     1;
    /**
     * Each "\\n" in the literal stores two characters, a backslash and the letter n, rather than a
     * newline.
     */
    public String  alertPopupMessage                            =  "You have left the pickup location but the POB status is not selected.\\nTap Circling if you are circling the pickup location.\\nOr, tap POB to send the POB status now.";
    public String  alertPopupCirclingButtonTitle                =  "Circling";
    public String  alertPopupPOBButtonTitle                     =  "OK (POB)";
    /**
     * Default popup timeout of 120 seconds; setProperty index 8 replaces it.
     */
    public int     alertPopupTimeoutSeconds                     =   120;



    public Object getProperty(int propertyIndex) {
        switch(propertyIndex){
            case 0:     return this.mainOption;
            case 1:     return this.geofenceAirportRadiusMeters;
            case 2:     return this.geofenceAddressRadiusMeters;
            case 3:     return this.geofenceAirportExitMinutesRequired;
            case 4:     return this.geofenceAddressExitMinutesRequired;
            case 5:     return this.alertPopupMessage;
            case 6:     return this.alertPopupCirclingButtonTitle;
            case 7:     return this.alertPopupPOBButtonTitle;
            case 8:     return this.alertPopupTimeoutSeconds;
        }
        // Any index outside 0 to 8 returns null.
        return null;
    }

    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
        switch(propertyIndex){
            case 0:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.mainOption;
                        break;
            case 1:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.geofenceAirportRadiusMeters;
                        break;
            case 2:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.geofenceAddressRadiusMeters;
                        break;
            case 3:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.geofenceAirportExitMinutesRequired;
                        break;
            case 4:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.geofenceAddressExitMinutesRequired;
                        break;
            // Indexes 5 to 7 are the only strings; every other index is declared as an integer.
            case 5:     info.type = PropertyInfo.STRING_CLASS;
                        info.name = Property.alertPopupMessage;
                        break;
            case 6:     info.type = PropertyInfo.STRING_CLASS;
                        info.name = Property.alertPopupCirclingButtonTitle;
                        break;
            case 7:     info.type = PropertyInfo.STRING_CLASS;
                        info.name = Property.alertPopupPOBButtonTitle;
                        break;
            case 8:     info.type = PropertyInfo.INTEGER_CLASS;
                        info.name = Property.alertPopupTimeoutSeconds;
                        break;
            default:    break;
        }
    }

    @Override
    public void setProperty(int propertyIndex, Object propertyValue) {
        switch (propertyIndex) {
            // Index 0 uses parseInt and the other integer cases use Integer.valueOf, which returns
            // an Integer that is unboxed into the int field. Both give 2000 for the text "2000"
            // and throw NumberFormatException for non-numeric text.
            case 0: this.mainOption                          = Integer.parseInt(propertyValue.toString());
                    break;
            case 1: this.geofenceAirportRadiusMeters         = Integer.valueOf(propertyValue.toString());
                    break;
            case 2: this.geofenceAddressRadiusMeters         = Integer.valueOf(propertyValue.toString());
                    break;
            case 3: this.geofenceAirportExitMinutesRequired  = Integer.valueOf(propertyValue.toString());
                    break;
            case 4: this.geofenceAddressExitMinutesRequired  = Integer.valueOf(propertyValue.toString());
                    break;
            // Text values are stored as given, so a server message replaces the default alert text
            // entirely; null throws NullPointerException from toString.
            case 5: this.alertPopupMessage                   = propertyValue.toString();
                    break;
            case 6: this.alertPopupCirclingButtonTitle       = propertyValue.toString();
                    break;
            case 7: this.alertPopupPOBButtonTitle            = propertyValue.toString();
                    break;
            case 8: this.alertPopupTimeoutSeconds            = Integer.valueOf(propertyValue.toString());
                    break;
            // Unknown indexes are ignored, leaving every field unchanged.
            default: break;
        }
    }

    @Override
    public int getPropertyCount() {
        // Nine properties, at indexes 0 to 8.
        return 9;
    }

}
