/*
 * Builds the request that marks one driver message as read. The constructor fills the device and
 * session values from the current session's stored auth input, and the caller sets messageId. The
 * three KvmSerializable methods expose seven properties by index, so the serializer can read the
 * name, type and value for indexes 0 through 6 and write them back through setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverMessageWasReadInput extends DriverAuthInput implements KvmSerializable  {
	

	private static final long serialVersionUID = -416186582185955151L;
	
	/**
	 * Sent as property 6; it stays 0 until set, because the constructor does not touch it.
	 */
	public int messageId; 
	
	public DriverMessageWasReadInput() 
	{
		// Both the session and its driverAuthInput must be non-null, or the four values stay as
		// inherited; DriverId and DriverPin are not copied here. Any exception is logged rather
		// than thrown from the constructor.
		try
		{
			if(orissa.GroundWidget.LimoPad.General.session != null && orissa.GroundWidget.LimoPad.General.session.driverAuthInput!=null)
			{
				DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType; 
				ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception ex)
		{
			orissa.GroundWidget.LimoPad.General.LogError(ex);
		}
	}
	
	
	

	/**
	 * The index order here must match getPropertyInfo and setProperty; messageId is returned boxed
	 * as an Integer, and any index outside 0 to 6 gives null.
	 */
	@Override
	public Object getProperty(int index) {
		
		switch (index)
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
        case 6:
        	return messageId;
        }
		return null;
	}

	/**
	 * Must equal the number of cases in the three switches; raising it without adding a case would
	 * make the extra index return null.
	 */
	@Override
	public int getPropertyCount() {
		
		return 7;
	}

	/**
	 * An index outside 0 to 6 leaves info untouched.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		
		
		switch (index)
		{
        case 0:
            info.type = PropertyInfo.STRING_CLASS;
            info.name = "DriverId";
            break;
        case 1:
            info.type =PropertyInfo.STRING_CLASS;
            info.name = "DriverPin";
            break;
        case 2:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "DeviceType";
            break;
        case 3:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "DeviceId";
            break;
        case 4:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "SessionToken";
            break;
        case 5:
        	info.type = PropertyInfo.STRING_CLASS;
            info.name = "ProviderCode";
            break;
        case 6:
        	info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "messageId";
            break;
        }

	}

	/**
	 * Every branch calls value.toString(), so a null value throws NullPointerException. Indexes 2
	 * and 6 parse integers, so "12" gives 12 while "12a" throws NumberFormatException. Unknown
	 * indexes are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index)
		{
        case 0:
        	DriverId = value.toString();
            break;
        case 1:
        	DriverPin=value.toString();
            break;
        case 2:
        	DeviceType = Integer.parseInt(value.toString());
            break;
        case 3:
        	DeviceId = value.toString();
            break;
        case 4:
        	SessionToken= value.toString();
            break;
        case 5:
        	ProviderCode = value.toString();
            break;
        case 6:
        	messageId = Integer.parseInt( value.toString());
            break;
        }
		
	}
	 public static class Property
	    {
	        public static final String DriverId="DriverId";
	        public static final String DriverPin="DriverPin";
	        public static final String DeviceType="DeviceType";
	        public static final String DeviceId="DeviceId";
	        public static final String SessionToken="SessionToken";
	        public static final String ProviderCode="ProviderCode";
	        public static final String messageId="messageId";
	    }
}
