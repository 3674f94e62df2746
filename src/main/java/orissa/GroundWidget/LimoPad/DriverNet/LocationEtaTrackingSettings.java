/*
 * Holds location and ETA tracking settings, two integers plus a nested DeviceIdleSettings, and
 * maps them to indexes 0, 1 and 2 for ksoap2 through KvmSerializable. getPropertyInfo declares
 * DeviceIdleSettings.class for index 2 so the nested element is typed by that class. setProperty
 * stores whatever object arrives at that index by casting it.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LocationEtaTrackingSettings implements KvmSerializable, Serializable
{

    private static final long serialVersionUID = 40388446179458103L;

    // Property names should match Object
    public static class Property {
        public static final String locationEtaTrackingOption            = "locationEtaTrackingOption";
        public static final String trackingFrequencySeconds             = "trackingFrequencySeconds";
        public static final String deviceIdleSettings                   = "deviceIdleSettings";
    }

    // NOTE: If this changes, modifications must be made in the following areas:
    // -Property Object and getPropertyInfo()
    // -setProperty()
    // -getProperty()
    // -getPropertyCount()
    // -Update any static parsing methods, if any

    public int                 locationEtaTrackingOption = 0;
    public int                 trackingFrequencySeconds = 0;
    public DeviceIdleSettings  deviceIdleSettings;

    /**
     * Starts with a non-null DeviceIdleSettings, so getProperty index 2 has an object to serialize
     * before any server value is set.
     */
    public LocationEtaTrackingSettings() {
         deviceIdleSettings = new DeviceIdleSettings();      
    }


    @Override
    public Object getProperty(int propertyIndex)
    {

         switch(propertyIndex){
         case 0:
        	return locationEtaTrackingOption;
         case 1:
        	return trackingFrequencySeconds;
         case 2:
        	return deviceIdleSettings;    
         }
         // Reached for any index outside 0 to 2, since the switch has no default.
         return null;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info)
    {

         switch(propertyIndex){
         case 0:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = Property.locationEtaTrackingOption;
             break;
         case 1:
             info.type = PropertyInfo.INTEGER_CLASS;
             info.name = Property.trackingFrequencySeconds;
             break;
         case 2:
             info.type = DeviceIdleSettings.class;
             info.name = Property.deviceIdleSettings;
             break;
         default:
             break;
         }
    }

    @Override
    public void setProperty(int propertyIndex, Object propertyValue)
    {

         switch(propertyIndex){

         case 0:
        	 // Integer.parseInt on the text form turns "30" into 30, whether the value arrives as
        	 // a string or an Integer.
        	 locationEtaTrackingOption = Integer.parseInt(propertyValue.toString());
             break;
         case 1:
        	 trackingFrequencySeconds = Integer.parseInt(propertyValue.toString());
             break;
         case 2:
        	 // The cast requires the value for index 2 to already be a DeviceIdleSettings. Any
        	 // other object type throws ClassCastException, and null is stored as is.
        	 deviceIdleSettings = (DeviceIdleSettings)propertyValue;
             break;
         }
    }
    
    @Override
    public int getPropertyCount()
    {
         return 3;
    }

}
