/*
 * Packs the logout request for ksoap2 with three elements: authentication input at index 0,
 * odometer reading at 1 and device time zone at 2. Like the login input, it extends
 * DriverAuthInput yet sends its own driverAuthInput field at index 0.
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
public class LogoutDriverInput extends DriverAuthInput implements KvmSerializable 
{

    public static class Property {
        public static final String driverAuthInput          = "driverAuthInput";
        public static final String OdometerReading          = "OdometerReading";
        public static final String deviceTimeZone           = "deviceTimeZone";
    }
    
    /**
     * Field declaration order differs from the wire order; only the switch indexes decide the
     * element order.
     */
    public int                    OdometerReading;
    public DeviceTimeZone         deviceTimeZone;
    public DriverAuthInput        driverAuthInput;

    
    public Object getProperty(int propertyIndex) {
    	switch(propertyIndex) {
    	case 0:  return driverAuthInput;
    	case 1:  return OdometerReading;
    	case 2:  return deviceTimeZone;
    	// An index of 3 or above, or a negative one, returns null.
    	default: return null;
    	}
    }

	@SuppressWarnings("rawtypes")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
    	// Indexes outside 0 to 2 leave info untouched.
    	switch(propertyIndex) {
    	case 0:     info.type = DriverAuthInput.class;
                    info.name = Property.driverAuthInput;
                    break;
    	case 1:     info.type = Integer.class;
                    info.name = Property.OdometerReading;
                    break;
    	case 2:     info.type = DeviceTimeZone.class;
                    info.name = Property.deviceTimeZone;
                    break;
    	}
    }
	
    public void setProperty(int propertyIndex, Object propertyValue) {
    	 switch(propertyIndex){
    	 case 0:    driverAuthInput = (DriverAuthInput)propertyValue;
    	            break;
    	 // Parses the text form, so "45210" becomes 45210; non-numeric text throws
    	 // NumberFormatException.
    	 case 1:    OdometerReading = Integer.parseInt(propertyValue.toString());
	                break;
    	 case 2:    deviceTimeZone = (DeviceTimeZone)propertyValue;
	                break;
    	 }
    }
	
    public int getPropertyCount() {
    	// Must equal the three cases in each switch.
    	return 3;
    }
	
}
