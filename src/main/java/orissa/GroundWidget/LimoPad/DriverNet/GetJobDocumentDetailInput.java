/*
 * Carries the request for one job document, sent over SOAP through ksoap2's KvmSerializable
 * contract. ksoap2 asks getPropertyCount how many values to write. For each index from zero up to
 * that count it calls getPropertyInfo for the element name and type and getProperty for the value,
 * and setProperty fills the same indexes when reading. Indexes 0 to 6 hold the reservation number,
 * the document id, the document type and the two screen sizes, and indexes 7 to 12 hold the driver
 * and device credentials inherited from DriverAuthInput. The constructor seeds the device and
 * session values from the shared General.session, so the object should be built once a session
 * exists.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetJobDocumentDetailInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = -3349240426369571427L;
	public String jobResNo;
	public String jobDocumentInternalId;
	public int jobDocumentType;
	/**
	 * The four screen sizes travel as plain ints, and setProperty parses each one from the text of
	 * the incoming value.
	 */
	public int screenLandscapeWidth;
	public int screenLandscapeHeight;
	public int screenPortraitWidth;
	public int screenPortraitHeight;
	
	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's
	 * driverAuthInput only when both the session and that input are non-null. DriverId and
	 * DriverPin are not copied and stay as DriverAuthInput left them. Any exception is handed to
	 * General.LogError and swallowed, so construction still succeeds with whatever fields were
	 * already set.
	 */
	public GetJobDocumentDetailInput(){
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
	 * This index order must match getPropertyInfo and setProperty, because ksoap2 pairs the three
	 * by index. Int fields come back boxed as Integer, and an index outside 0 to 12 gives null.
	 */
	public Object getProperty(int arg0)
    {
        switch(arg0)
        {
        case 0:
            return jobResNo;
        case 1:
            return jobDocumentInternalId;   
        case 2:
            return jobDocumentType;  
        case 3:
            return screenLandscapeWidth;
        case 4:
            return screenLandscapeHeight;   
        case 5:
            return screenPortraitWidth;  
        case 6:
            return screenPortraitHeight;  
        case 7:
	            return DriverId;
	    case 8:
	        	return DriverPin;
	    case 9:
	        	return DeviceType;
	    case 10:
	        	return DeviceId;
	    case 11:
	        	return SessionToken;
	    case 12:
        		return ProviderCode;
        }
        return null;
    }

    /**
     * 13 is the 7 document fields plus the 6 credential fields. If the cases change without this
     * count, values go unsent or ksoap2 asks for indexes that return null.
     */
    public int getPropertyCount() {
        return 13;
    }

    /**
     * Fills in the name and type that ksoap2 writes for each index, and an unknown index leaves
     * propertyinfo untouched. DeviceType is the only credential typed as an integer.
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
            propertyinfo.name = Property.jobDocumentInternalId;
            break;

        case 2: 
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.jobDocumentType;
            break;
            
        case 3:
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.screenLandscapeWidth;
            break;

        case 4: 
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.screenLandscapeHeight;
            break;

        case 5: 
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.screenPortraitWidth;
            break;
            
        case 6:
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.screenPortraitHeight;
            break;
            case 7:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.DriverId;
                break;
        
            case 8:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.DriverPin;
                break;
        
            case 9:
                propertyinfo.type = PropertyInfo.INTEGER_CLASS;
                propertyinfo.name = Property.DeviceType;
                break;
        
            case 10:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.DeviceId;
                break;
        
            case 11:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.SessionToken;
                break;
        
            case 12:
                propertyinfo.type = PropertyInfo.STRING_CLASS;
                propertyinfo.name = Property.ProviderCode;
                break;

        }
    }

    /**
     * Writes values back by the same index order. A null obj throws NullPointerException from
     * toString. Non-numeric text at indexes 2 to 6 or 9 throws NumberFormatException from
     * Integer.parseInt. For example, setProperty(3, "1024") sets screenLandscapeWidth to 1024.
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
			jobDocumentInternalId = obj.toString();
            break;

        case 2: 
			jobDocumentType = Integer.parseInt(obj.toString());
            break;
            
        case 3:
			screenLandscapeWidth = Integer.parseInt(obj.toString());
            break;

        case 4: 
			screenLandscapeHeight = Integer.parseInt(obj.toString());
            break;

        case 5: 
			screenPortraitWidth = Integer.parseInt(obj.toString());
            break;

        case 6: 
			screenPortraitHeight = Integer.parseInt(obj.toString());
            break;
            case 7:
                DriverId = obj.toString();
                break;

            case 8:
                DriverPin = obj.toString();
                break;

            case 9:
                DeviceType = Integer.parseInt(obj.toString());
                break;

            case 10:
                DeviceId = obj.toString();
                break;

            case 11:
                SessionToken = obj.toString();
                break;

            case 12:
                ProviderCode = obj.toString();
                break;

        }
    }
    
    /**
     * Element names used on the wire, one per index; each must match what the service expects
     * exactly, including case.
     */
    public static class Property
    {
    	public static final String jobResNo = "jobResNo"; 
    	public static final String jobDocumentInternalId = "jobDocumentInternalId";
    	public static final String jobDocumentType = "jobDocumentType";
    	public static final String screenLandscapeWidth = "screenLandscapeWidth";
    	public static final String screenLandscapeHeight = "screenLandscapeHeight";
    	public static final String screenPortraitWidth = "screenPortraitWidth";
    	public static final String screenPortraitHeight = "screenPortraitHeight";
    	public static final String DriverId = "DriverId";
    	public static final String DriverPin = "DriverPin";
    	public static final String DeviceType = "DeviceType";
    	public static final String DeviceId = "DeviceId";
    	public static final String SessionToken = "SessionToken";
    	public static final String ProviderCode = "ProviderCode";
        
    }
}
