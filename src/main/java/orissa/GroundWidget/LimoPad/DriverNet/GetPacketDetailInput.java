/*
 * Carries the request for one packet's details, identified by packetId, over SOAP through ksoap2's
 * KvmSerializable contract. Index 0 is packetId and indexes 1 to 6 are the driver and device
 * credentials inherited from DriverAuthInput. ksoap2 walks the indexes up to getPropertyCount,
 * pairing getPropertyInfo with getProperty when writing and using setProperty when reading, so all
 * three switches must keep the same order. The constructor seeds the device and session values
 * from General.session.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetPacketDetailInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -5524254925001860002L;
	public String packetId;
	
	/**
	 * Seeds only DeviceId, DeviceType, ProviderCode and SessionToken, and only when
	 * General.session and its driverAuthInput are both non-null, so DriverId and DriverPin are
	 * left for the caller. Any exception is logged and swallowed.
	 */
	public GetPacketDetailInput(){
    	try {
    		if (General.session != null && General.session.driverAuthInput != null)
    		{
    			this.DeviceId = General.session.driverAuthInput.DeviceId;
		    	this.DeviceType = General.session.driverAuthInput.DeviceType;
		    	this.ProviderCode = General.session.driverAuthInput.ProviderCode;
		    	this.SessionToken = General.session.driverAuthInput.SessionToken;
    		}
    	} catch (Exception e) {
    		General.LogError(e);
    	}
    }

	/**
	 * An index outside 0 to 6 returns null, and DeviceType comes back boxed as Integer.
	 */
	public Object getProperty(int arg0)
    {
        switch(arg0)
        {
        case 0:
            return packetId;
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

    /**
     * Seven entries: packetId plus the six credentials. Adding a field means raising this count
     * and adding a case in all three switches.
     */
    public int getPropertyCount() {
        return 7;
    }

    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyinfo)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.packetId;
            break;

        case 1:
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DriverId;
            break;

        case 2: 
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DriverPin;
            break;
            
        case 3:
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.DeviceType;
            break;

        case 4:
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DeviceId;
            break;

        case 5:
                    propertyinfo.type = PropertyInfo.STRING_CLASS;
                    propertyinfo.name = Property.SessionToken;
                    break;
        
        case 6:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.ProviderCode;
                break;

        }
    }

    /**
     * Reads values by the same indexes. A null obj throws from toString, and index 3 requires
     * integer text, so "3" sets DeviceType to 3.
     */
    public void setProperty(int i, Object obj)
    {
        switch(i)
        {
        default:
            break;

        case 0:
        	packetId = obj.toString();
            break;

        case 1:
			DriverId = obj.toString();
            break;

        case 2: 
			DriverPin = obj.toString();
            break;
            
        case 3:
			DeviceType = Integer.parseInt(obj.toString());
            break;

        case 4:
			DeviceId = obj.toString();
            break;

        case 5:
                    SessionToken = obj.toString();
                    break;
        
        case 6:
                    ProviderCode = obj.toString();
                    break;

        }
    }
    
    /**
     * Element names sent for each index; they must match the service's names exactly.
     */
    public static class Property
    {
    	public static final String packetId = "packetId"; 
    	public static final String DriverId = "DriverId";
    	public static final String DriverPin = "DriverPin";
    	public static final String DeviceType = "DeviceType";
    	public static final String DeviceId = "DeviceId";
    	public static final String SessionToken = "SessionToken";
    	public static final String ProviderCode = "ProviderCode";
        
    }
}
