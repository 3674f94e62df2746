/*
 * Carries a standby job's new dispatch status, its timestamp and the device location, together
 * with the driver credentials, as a ksoap2 KvmSerializable request object. The serializer walks
 * indices 0 to 9, taking names and types from getPropertyInfo and values from getProperty.
 * setProperty writes back by the same indices, so all three switches and getPropertyCount must
 * agree. The constructor prefills device and session fields from General.session.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class UpdateStandbyJobStatusInput extends DriverAuthInput implements KvmSerializable
{
    public String standbyJobId;
    public Date jobStatusDateTimeUtc;
    public DeviceLocation deviceLocation;
    public int dispatchStatus;
        
    /**
     * Device and session values come from General.session.driverAuthInput only when both are
     * non-null, DriverId and DriverPin stay unset, and a caught exception goes to
     * General.LogError.
     */
    public UpdateStandbyJobStatusInput()
    {
    	try
    	{
	        if (General.session != null && General.session.driverAuthInput != null)
	        {        	
	        	this.DeviceId = General.session.driverAuthInput.DeviceId;
	        	this.DeviceType = General.session.driverAuthInput.DeviceType;
	        	this.ProviderCode = General.session.driverAuthInput.ProviderCode;
	        	
	        	this.SessionToken = General.session.driverAuthInput.SessionToken;
	        }
    	}
    	catch (Exception ex) { General.LogError(ex); }
    }
    
    @Override
	public Object getProperty(int index) 
    {
    	switch (index) 
    	{
    	case 0:
    	    return this.standbyJobId;
    	case 1:
    	    // The location is returned as the DeviceLocation object itself, not converted to text,
    	    // matching the DeviceLocation.class type declared for index 1.
    	    return this.deviceLocation;
    	case 2:
    	    return this.dispatchStatus;
    	case 3:
    	    return this.jobStatusDateTimeUtc;
    	case 4:
			return this.DriverId;
    	case 5:
			return this.DriverPin;
    	case 6:
			return this.DeviceType;
    	case 7:
			return this.DeviceId;
    	case 8:
			return this.SessionToken;
    	case 9:
			return this.ProviderCode;
    	    
    	default:
    	    return null;
    	}
	}
	
	@Override
	public int getPropertyCount() 
	{
		// Ten slots: the four job fields at 0 to 3, then the six credential fields at 4 to 9.
		return 10;
	}	
	
	@SuppressWarnings("unchecked")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
	    switch (index) 
	    {
		case 0:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "standbyJobId";
		    break;
		case 1:
		    info.type = DeviceLocation.class;
		    info.name = "deviceLocation";
		    break;
		case 2:
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "dispatchStatus";
		    break;
		case 3:
		    info.type = Date.class;
		    info.name = "jobStatusDateTimeUtc";
		    break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
			
		default:
		    break;
	    }
	}	
	
	@Override
	public void setProperty(int index, Object value) 
	{
	    switch (index) 
	    {
		case 0:
		    this.standbyJobId = value.toString();
		    break;
		case 1:
		    // Casts directly, so a value of any other type throws ClassCastException, while a null
		    // value is simply stored as null.
		    this.deviceLocation = (DeviceLocation)value;
		    break;
		case 2:
		    this.dispatchStatus = Integer.parseInt(value.toString());
		    break;
		case 3:
		    // Non-Date values, including text, are ignored, and the previous timestamp (null by
		    // default) is kept.
		    if (value instanceof Date)
		        this.jobStatusDateTimeUtc = (Date)value;
		    break;
		case 4:
			this.DriverId = value.toString();		    
			break;
		case 5:
			this.DriverPin = value.toString();		    
			break;
		case 6:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 7:
			this.DeviceId = value.toString();
			break;
		case 8:
			this.SessionToken = value.toString();
			break;
		case 9:
			this.ProviderCode = value.toString();
			break;
			
		default:
		    break;
	    }
	}
	
	public static class Property
	{
	    public static final String standbyJobId = "standbyJobId";
	    public static final String deviceLocation = "deviceLocation";
	    public static final String dispatchStatus = "dispatchStatus";
	    public static final String jobStatusDateTimeUtc = "jobStatusDateTimeUtc";
	    
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
	    public static final String ProviderCode = "ProviderCode";
	}
}
