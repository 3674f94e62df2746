/*
 * Builds the request body for a bailout call: a jobResNo and a DeviceLocation, plus the driver and
 * device credential fields inherited from DriverAuthInput. The constructor seeds the device and
 * session fields from an existing DriverAuthInput. ksoap2 then reads all eight values by index
 * through the KvmSerializable methods. That index order (job number, location, then six credential
 * fields) differs from the Property listing order, and it must agree across getProperty,
 * getPropertyInfo, setProperty and getPropertyCount.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BailoutRequestInput extends DriverAuthInput implements KvmSerializable
{	
	public static class Property 
	{ 
		public static final String jobResNo = "jobResNo"; 
		public static final String DriverId = "DriverId"; 
		public static final String DriverPin = "DriverPin"; 
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String deviceLocation = "deviceLocation";
	}
	
	/**
	 * Only DeviceId, DeviceType, ProviderCode and SessionToken are copied from da; DriverId and
	 * DriverPin are not set here. A null da skips the copy entirely, and an exception thrown
	 * during the copy is logged, not rethrown.
	 */
	public BailoutRequestInput(DriverAuthInput da) 
	{
		if (da != null)
		{
			try
			{
				DeviceId = da.DeviceId;
				DeviceType = da.DeviceType;
				ProviderCode = da.ProviderCode;
				SessionToken = da.SessionToken;
			}
			catch (Exception ex) { orissa.GroundWidget.LimoPad.General.LogError(ex); }
		}
	}
	
	public String jobResNo;
	public DeviceLocation deviceLocation;
	
	
	@Override
	public Object getProperty(int i) 
	{
		switch (i) 
		{
			case 0: 
				return jobResNo;
			case 1: 
				return deviceLocation;
			case 2:
				return DriverId;
			case 3:
				return DriverPin;
			case 4:
				return DeviceType;
			case 5:
				return DeviceId;
			case 6:
				return SessionToken;
			case 7:
				return ProviderCode;
		}
		// An index outside 0–7 returns null; getPropertyInfo then leaves propertyInfo untouched
		// and setProperty ignores it.
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		return 8;
	}

	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) 
	{
		switch (i) 
		{
			case 0:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.jobResNo;
				break;				
				
			case 1: 
				// Typed with the DeviceLocation class itself rather than a PropertyInfo primitive
				// constant, which matches the cast done in setProperty.
				propertyInfo.type = DeviceLocation.class;
				propertyInfo.name = Property.deviceLocation;
				break;
			
			case 2:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverId;
				break;
			case 3:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DriverPin;
				break;
			case 4:
				// DeviceType is the only integer among the credential fields, so it is declared
				// INTEGER_CLASS here and parsed back in setProperty.
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.DeviceType;
				break;
			case 5:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.DeviceId;
				break;
			case 6:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.SessionToken;
				break;	
			case 7:
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.ProviderCode;
				break;
		}
	}

	@Override
	public void setProperty(int i, Object value) 
	{
		switch (i) 
		{
			case 0: 
				jobResNo = value.toString();
				break;				
				
			case 1:	
				// The value is cast, not converted: anything other than a DeviceLocation throws
				// ClassCastException, and null is stored as null.
				deviceLocation = (DeviceLocation) value; 
				break;

			case 2: 
				// The string cases call toString on value, so a null value throws
				// NullPointerException.
				DriverId = value.toString(); 
				break;
			case 3: 
				DriverPin = value.toString(); 
				break;
			case 4: 
				// The value is parsed from its string form, so "3" becomes 3; non-numeric text
				// throws NumberFormatException.
				DeviceType = Integer.parseInt(value.toString()); 
				break;
			case 5: 
				DeviceId = value.toString(); 
				break;
			case 6: 
				SessionToken = value.toString(); 
				break;				
			case 7: 
				ProviderCode = value.toString(); 
				break;
		}	
	}
	
}
