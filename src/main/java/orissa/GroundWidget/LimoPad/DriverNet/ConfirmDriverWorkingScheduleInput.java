/*
 * Request object that confirms a working-schedule record, sending the record id and a
 * DeviceTimeZone object along with the driver authentication fields. The constructor copies
 * credentials from General.session.driverAuthInput, and the caller fills the record id and time
 * zone. Its eight-property layout places the two new fields at indices 0 and 1, so the inherited
 * fields sit one index later than in the channel request classes, DriverId at 2 through
 * ProviderCode at 7.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ConfirmDriverWorkingScheduleInput extends DriverAuthInput implements KvmSerializable{

	/**
	 * Pins the serialization version id for this class.
	 */
	private static final long serialVersionUID = -2869956942106405831L;
	
	public String DriverWorkingScheduleRecordId;
	/**
	 * Sent as a nested complex object rather than a string; see index 1 in getPropertyInfo.
	 */
	public DeviceTimeZone	deviceTimeZone;
	
	/**
	 * DriverId, DriverPin and the two schedule fields are not set here. A missing session or
	 * driverAuthInput leaves the copied credentials at their defaults.
	 */
	public ConfirmDriverWorkingScheduleInput(){
		try{
			if(General.session!=null)
			{	
				if(General.session.driverAuthInput!=null)
				{
					this.DeviceId=General.session.driverAuthInput.DeviceId;
					this.DeviceType=General.session.driverAuthInput.DeviceType;
					this.ProviderCode=General.session.driverAuthInput.ProviderCode;
					this.SessionToken=General.session.driverAuthInput.SessionToken;
				}
			}
		}catch(Exception ex){
			General.LogError(ex);
		}
	}
	
	@Override
	public Object getProperty(int index) {
		// Returns deviceTimeZone as the object itself at index 1, and null for any index outside
		// 0..7.
		switch(index){
        case 0:
            return DriverWorkingScheduleRecordId;
        case 1:
            return deviceTimeZone;
        case 2:
            return DriverId;
        case 3:
            return DriverPin;
        case 4:
            return DeviceType;
        case 5:
            return DeviceId;
        case 6:
            return SessionToken;
        case 7:
            return ProviderCode;
        }
        return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
        {
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DriverWorkingScheduleRecordId;
            break;
        case 1:
            // The class object rather than a PropertyInfo constant tells ksoap2 to serialize this
            // property as a complex type.
            info.type = DeviceTimeZone.class;
            info.name = Property.deviceTimeZone;
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DriverId;
            break;
        case 3:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DriverPin;
            break;
        case 4:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = Property.DeviceType;
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DeviceId;
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.SessionToken;
            break;
        case 7:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.ProviderCode;
            break;
        default:
            break;
        }	
	}

	@Override
	public void setProperty(int index, Object value) {
		// Index 1 casts directly, so a value that is not a DeviceTimeZone throws
		// ClassCastException. All the other cases call toString(), which fails on null. Index 4
		// needs integer text.
		switch(index){
        case 0:
            DriverWorkingScheduleRecordId = value.toString();
            break;
        case 1:
            deviceTimeZone = (DeviceTimeZone) value;
            break;
        case 2:
            DriverId = value.toString();
            break;
        case 3:
            DriverPin = value.toString();
            break;
        case 4:
            DeviceType = Integer.parseInt(value.toString());
            break;
        case 5:
            DeviceId = value.toString();
            break;
        case 6:
        	SessionToken = value.toString();
            break;
        case 7:
        	ProviderCode = value.toString();
            break;
        default:
            break;
        }		
	}

	@Override
	public int getPropertyCount() {
		// Eight, covering indices 0 to 7; it must match the switch cases.
		return 8;
	}
	
	/**
	 * Element names for all eight indices, spelled like the fields.
	 */
	public static class Property{
		  public static final String DriverWorkingScheduleRecordId= "DriverWorkingScheduleRecordId";
		  public static final String deviceTimeZone= "deviceTimeZone";
		  public static final String DriverId= "DriverId";
		  public static final String DriverPin= "DriverPin";
		  public static final String DeviceType= "DeviceType";
		  public static final String DeviceId= "DeviceId";
		  public static final String SessionToken= "SessionToken";
		  public static final String ProviderCode= "ProviderCode";
	  };

}
