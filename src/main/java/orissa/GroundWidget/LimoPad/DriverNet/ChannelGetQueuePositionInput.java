/*
 * Request object that sends a channel id and the driver credentials when asking for a queue
 * position. Construction copies DeviceId, DeviceType, ProviderCode and SessionToken from the
 * session's driverAuthInput if both exist. The caller then sets channelId, and ksoap2 walks
 * indices 0 to 6 through the KvmSerializable methods, which must agree on the field behind each
 * index.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ChannelGetQueuePositionInput extends DriverAuthInput implements KvmSerializable{

	  /**
	   * Serialized first, at index 0; it has no value until the caller sets it.
	   */
	  public String channelId;
	
	/**
	 * A missing session or driverAuthInput is skipped silently, so the credential fields stay at
	 * their defaults. Exceptions are logged through General.LogError.
	 */
	public ChannelGetQueuePositionInput(){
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
		// Index 3 returns the DeviceType field as is; an index not listed returns null.
		switch(index){
        case 0:
            return channelId;
        case 1:
            return DriverId;
        case 2:
            return DriverPin;
        case 3:
            return DeviceType;
        case 4:
            return DeviceId;
        case 5:
            return SessionToken;
        case 6:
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
            info.name = Property.channelId;
            break;
        case 1:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DriverId;
            break;
        case 2:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DriverPin;
            break;
        case 3:
            // DeviceType is declared an integer element so that it is sent as a number.
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = Property.DeviceType;
            break;
        case 4:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.DeviceId;
            break;
        case 5:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.SessionToken;
            break;
        case 6:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = Property.ProviderCode;
            break;
        default:
            break;
        }	
	}

	@Override
	public void setProperty(int index, Object value) {
		// A null value throws NullPointerException at toString(). For index 3, "7" parses to 7 but
		// "" throws NumberFormatException.
		switch(index){
        case 0:
            channelId = value.toString();
            break;
        case 1:
            DriverId = value.toString();
            break;
        case 2:
            DriverPin = value.toString();
            break;
        case 3:
            DeviceType = Integer.parseInt(value.toString());
            break;
        case 4:
            DeviceId = value.toString();
            break;
        case 5:
        	SessionToken = value.toString();
            break;
        case 6:
        	ProviderCode = value.toString();
            break;
        default:
            break;
        }		
	}

	@Override
	public int getPropertyCount() {
		// Seven properties, matching the cases 0 to 6 above.
		return 7;
	}
	
	/**
	 * Wire element names, one per index, matching the field spelling.
	 */
	public static class Property{
		  public static final String channelId= "channelId";
		  public static final String DriverId= "DriverId";
		  public static final String DriverPin= "DriverPin";
		  public static final String DeviceType= "DeviceType";
		  public static final String DeviceId= "DeviceId";
		  public static final String SessionToken= "SessionToken";
		  public static final String ProviderCode= "ProviderCode";
	  };
}
