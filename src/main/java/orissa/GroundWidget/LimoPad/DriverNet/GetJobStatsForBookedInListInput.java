/*
 * Carries a request that has no fields of its own and sends only the driver and device credentials
 * inherited from DriverAuthInput, through ksoap2's KvmSerializable contract. ksoap2 reads
 * getPropertyCount, then for each index calls getPropertyInfo for the element name and type and
 * getProperty for the value; setProperty writes the same indexes. The constructor fills the device
 * and session values from General.session and leaves DriverId and DriverPin to the caller.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetJobStatsForBookedInListInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -4689027508778509718L;
	
	/**
	 * Copies the four values only when General.session and its driverAuthInput are non-null. Any
	 * exception is logged through General.LogError, and the object is still built.
	 */
	public GetJobStatsForBookedInListInput(){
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
	 * Index 0 here is DriverId rather than a request field, so this order differs from the other
	 * request classes. Indexes outside 0 to 5 return null.
	 */
	public Object getProperty(int arg0)
    {
        switch(arg0)
        {
        
        case 0:
            return DriverId;   
        case 1:
            return DriverPin;  
        case 2:
            return DeviceType;
        case 3:
            return DeviceId;
        case 4:
            return SessionToken;
        case 5:
            return ProviderCode;
        }
        return null;
    }

    /**
     * Six entries, one per inherited credential field.
     */
    public int getPropertyCount() {
        return 6;
    }

    /**
     * DeviceType at index 2 is the only integer entry, and an unknown index leaves propertyinfo
     * unchanged.
     */
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyinfo)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DriverId;
            break;

        case 1: 
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DriverPin;
            break;
            
        case 2:
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.DeviceType;
            break;

        case 3: 
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.DeviceId;
            break;

        case 4: 
                    propertyinfo.type = PropertyInfo.STRING_CLASS;
                    propertyinfo.name = Property.SessionToken;
                    break;
        
        case 5: 
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.ProviderCode;
                break;

        }
    }

    /**
     * A null obj throws from toString. Index 2 parses with Integer.parseInt, so "7" sets
     * DeviceType to 7 and "abc" throws NumberFormatException.
     */
    public void setProperty(int i, Object obj)
    {
        switch(i)
        {
        default:
            break;
        
        case 0: 
			DriverId = obj.toString();
            break;

        case 1: 
			DriverPin = obj.toString();
            break;
            
        case 2:
			DeviceType = Integer.parseInt(obj.toString());
            break;

        case 3: 
			DeviceId = obj.toString();
            break;

        case 4: 
                    SessionToken = obj.toString();
                    break;
        
        case 5: 
                    ProviderCode = obj.toString();
                    break;

        }
    }
    
    public static class Property
    {
    	public static final String DriverId = "DriverId";
    	public static final String DriverPin = "DriverPin";
    	public static final String DeviceType = "DeviceType";
    	public static final String DeviceId = "DeviceId";
    	public static final String SessionToken = "SessionToken";
    	public static final String ProviderCode = "ProviderCode";
        
    }
}
