/*
 * Packs the login request for ksoap2: authentication input, device app metadata, vehicle number,
 * odometer reading and device time zone, at indexes 0 to 4. The class extends DriverAuthInput and
 * also carries a DriverAuthInput in its own field. getProperty sends that field, not the inherited
 * state, at index 0. getPropertyInfo names the Java class of each element so ksoap2 can map nested
 * objects to their types.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

//When modifying lists or properties, be sure to update:
//1. Property class
//2. getProperty
//3. getPropertyInfo
//4. setProperty
//5. getPropertyCount 
public class LoginDriverInput extends DriverAuthInput implements KvmSerializable {

    public static class Property {
        public static final String driverAuthInput      = "driverAuthInput";
        public static final String deviceAppMetadata    = "deviceAppMetadata";
        public static final String VehicleNumber        = "VehicleNumber";
        public static final String OdometerReading      = "OdometerReading";
        public static final String deviceTimeZone       = "deviceTimeZone";
    }
    /**
     * Starts null; if it is never set, getProperty returns null for index 0.
     */
    public DriverAuthInput        driverAuthInput;	
    public DeviceAppMetadata      deviceAppMetadata;
    public String                 VehicleNumber;
    /**
     * Primitive int, so it reads 0 until set, and getProperty boxes it as an Integer.
     */
    public int                    OdometerReading;
    public DeviceTimeZone         deviceTimeZone;

    public Object getProperty(int propertyIndex) {

        switch(propertyIndex) {
            case 0:    return driverAuthInput;
            case 1:    return deviceAppMetadata;
            case 2:    return VehicleNumber;
            case 3:    return OdometerReading;
            case 4:    return deviceTimeZone;
        }
        // Any index outside 0 to 4 gives null.
        return null;
    }

    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {

        switch(propertyIndex) {
                case 0:     info.type = DriverAuthInput.class;
                            info.name = Property.driverAuthInput;
                            break;
                case 1:     info.type = DeviceAppMetadata.class;
                            info.name = Property.deviceAppMetadata;
                            break;
                case 2:     info.type = String.class;
                            info.name = Property.VehicleNumber;
                            break;
                case 3:     info.type = Integer.class;
                            info.name = Property.OdometerReading;
                            break;
                case 4:     info.type = DeviceTimeZone.class;
                            info.name = Property.deviceTimeZone;
                            break;
        }
    }

    public void setProperty(int propertyIndex, Object propertyValue) {

        switch(propertyIndex){

             case 0:    driverAuthInput = (DriverAuthInput)propertyValue;
                        break;
             case 1:    deviceAppMetadata = (DeviceAppMetadata)propertyValue;
                        break;
             // Calling toString means a null value throws NullPointerException; numeric values are
             // stored as their text.
             case 2:    VehicleNumber = propertyValue.toString();
                        break;
             // Parses the text form, so "12500" becomes 12500, and non-numeric text throws
             // NumberFormatException.
             case 3:    OdometerReading = Integer.parseInt(propertyValue.toString());
                        break;
             // Casts without a check; an object of another class throws ClassCastException.
             case 4:    deviceTimeZone = (DeviceTimeZone)propertyValue;
                        break;
        }
    }

    public int getPropertyCount() {
        return 5;
    }
	
}
