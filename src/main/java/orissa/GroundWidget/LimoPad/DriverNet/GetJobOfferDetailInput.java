/*
 * Carries the request for a single job offer's details, identified by jobResNo, over SOAP through
 * ksoap2's KvmSerializable contract. Index 0 is jobResNo and indexes 1 to 6 are the driver and
 * device credentials inherited from DriverAuthInput. getProperty, getPropertyInfo and setProperty
 * must agree on that order, because ksoap2 pairs them by index up to getPropertyCount. The
 * constructor takes the device and session values from General.session.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetJobOfferDetailInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -3960036079201418097L;
	public String jobResNo;
	
	/**
	 * Seeds only DeviceId, DeviceType, ProviderCode and SessionToken, and only when
	 * General.session and its driverAuthInput are both non-null, so DriverId and DriverPin must be
	 * set by the caller. Any exception is logged and swallowed.
	 */
	public GetJobOfferDetailInput(){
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
	 * An index outside 0 to 6 returns null, and DeviceType is returned boxed as Integer.
	 */
	public Object getProperty(int arg0)
    {
        switch(arg0)
        {
        case 0:
            return jobResNo;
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

    public int getPropertyCount() {
        // Seven entries: jobResNo plus the six credential fields.
        return 7;
    }

    /**
     * An unknown index leaves propertyinfo as it was, so ksoap2 gets no name or type for it.
     */
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyinfo)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            propertyinfo.type = PropertyInfo.STRING_CLASS;
            propertyinfo.name = Property.jobResNo;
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
     * A null obj throws from toString. Index 3 throws NumberFormatException unless the text is an
     * integer; for example, "2" gives DeviceType 2.
     */
    public void setProperty(int i, Object obj)
    {
        switch(i)
        {
        default:
            break;

        case 0:
			jobResNo = obj.toString();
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
     * SOAP element names for each index; they must match the service's names exactly.
     */
    public static class Property
    {
    	public static final String jobResNo = "jobResNo"; 
    	public static final String DriverId = "DriverId";
    	public static final String DriverPin = "DriverPin";
    	public static final String DeviceType = "DeviceType";
    	public static final String DeviceId = "DeviceId";
    	public static final String SessionToken = "SessionToken";
    	public static final String ProviderCode = "ProviderCode";
        
    }
}
