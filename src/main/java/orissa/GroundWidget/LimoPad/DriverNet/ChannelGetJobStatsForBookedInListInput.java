/*
 * Request object carrying a channel id plus session credentials for a job-stats query. The
 * no-argument constructor snapshots the device and session fields from
 * General.session.driverAuthInput, and channelId is filled in afterwards by the caller. The
 * KvmSerializable methods map the same seven indices to the same fields and names, so ksoap2 reads
 * matching name, type and value for each position.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class ChannelGetJobStatsForBookedInListInput extends DriverAuthInput implements KvmSerializable{

	/**
	 * Index 0 in the property layout; it is null until the caller assigns it.
	 */
	public String channelId;

	/**
	 * If General.session or its driverAuthInput is null, nothing is copied, and DriverId and
	 * DriverPin are never copied here. Any exception is logged rather than thrown.
	 */
	public ChannelGetJobStatsForBookedInListInput(){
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
		// Order must match getPropertyInfo and setProperty; indices above 6 or below 0 return
		// null.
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
            // Only DeviceType is typed as an integer; the other six are strings.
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
		// Converts through toString(), so null throws NullPointerException, and index 3 needs
		// integer text, e.g. "3" becomes 3. Unhandled indices change nothing.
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
		// Count of indices 0 to 6; it must grow together with the switch cases.
		return 7;
	}
	
	/**
	 * Names written as element names for each index.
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
