/*
 * Request object that sends a channel id together with the driver authentication fields inherited
 * from DriverAuthInput, exposed to ksoap2 through KvmSerializable. Its credentials are copied from
 * a DriverAuthInput passed to the constructor, and the caller then sets channelId.
 * getPropertyCount, getPropertyInfo, getProperty and setProperty share one index layout, from 0
 * for channelId to 6 for ProviderCode, so all four must change together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ChannelBookOutInput extends DriverAuthInput implements KvmSerializable{

	public String channelId;

	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from authInput. DriverId and
	 * DriverPin are not copied, and a null authInput leaves every inherited field at its default.
	 * Exceptions from this block are logged through General.LogError instead of being thrown.
	 */
	public ChannelBookOutInput(DriverAuthInput authInput){
		try{
			if(authInput!=null){
				this.DeviceId=authInput.DeviceId;
				this.DeviceType=authInput.DeviceType;
				this.ProviderCode=authInput.ProviderCode;
				this.SessionToken=authInput.SessionToken;
			}
		}catch(Exception ex){
			General.LogError(ex);
		}
	}
	
	@Override
	public Object getProperty(int index) {
		// Any index outside 0..6 falls through and returns null.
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
            // DeviceType is the one property declared as an integer; all the others are strings.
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
		// Each case calls value.toString(), so a null value throws NullPointerException. Index 3
		// must parse as an int: "2" gives 2, but "2.0" throws NumberFormatException.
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
		// Must equal the number of switch cases, because ksoap2 asks for indices 0 to count-1.
		return 7;
	}
	
	/**
	 * Element names used on the wire, spelled exactly like the fields.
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
