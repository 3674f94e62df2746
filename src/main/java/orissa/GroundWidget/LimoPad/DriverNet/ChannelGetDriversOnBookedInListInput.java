/*
 * Request object that sends a channel id with the inherited driver authentication fields, taking
 * its credentials from the global session when it is constructed. It is created with no arguments,
 * copies from General.session.driverAuthInput, and the caller sets channelId before serialization.
 * ksoap2 calls getPropertyCount, then getPropertyInfo and getProperty for each index, and
 * setProperty writes back by the same index, so the seven indices form one shared layout.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

/**
 * <br>This class lists all properties defined for this class. ie. all variables that will be used as properties
 * by this class.<br>
 * <br>Also it specifies how each field needs to be converted to PropertyInfo object.<br> 
 * 
 * <br>And lastly it copies the authentication values of the current session in its constructor to respective variables. These variables in turn are exposed as
 * properties.<br>
 * 
 * <br>And next this classes converts value of each respective variable to PropertyInfo.<br>
 * 
 * @see KvmSerializable
 * */
public class ChannelGetDriversOnBookedInListInput extends DriverAuthInput implements KvmSerializable{

	/**
	 * Sent at index 0, ahead of the authentication fields. The constructor does not set it, so it
	 * stays null until the caller assigns it.
	 */
	public String channelId;

	/**
	 * Both null checks are needed: without a session or its driverAuthInput, the four credential
	 * fields keep their defaults instead of causing an exception. The copy is a snapshot, so if
	 * the session's token is later reassigned, this object keeps the old value.
	 */
	public ChannelGetDriversOnBookedInListInput(){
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
		// Returns the live field value for each index; any other index returns null.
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
            // Index 3 is declared INTEGER_CLASS, so DeviceType is written as an integer element.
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
		// value.toString() throws NullPointerException on a null value. Index 3 parses its text,
		// so "5" becomes 5 while "abc" throws NumberFormatException. Unknown indices are ignored.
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
		// Seven covers indices 0 to 6, which are the cases handled by the switches above.
		return 7;
	}
	
	/**
	 * Element names for each index, identical to the field names.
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
