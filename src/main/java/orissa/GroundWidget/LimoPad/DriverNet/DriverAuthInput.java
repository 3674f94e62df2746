/*
 * Carries driver credentials and device identity as a ksoap2 KvmSerializable request body, mapping
 * six fields to indexes 0 to 5 in the same order in getProperty, setProperty and getPropertyInfo.
 * The clock-in, clock-out and break inputs extend it, renumber these fields after their own, and
 * copy the device, provider and session values from the stored session object.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverAuthInput implements KvmSerializable, Serializable {
	private static final long serialVersionUID = 4373522788672997468L;

	public DriverAuthInput() 
	{
		
	}
	/**
	 * The other five arguments are stored as given without checks, so a null argument stays null
	 * and is sent as such.
	 */
	public DriverAuthInput(String argDriverId, String argDriverPin, int argDeviceType, String argDeviceId, String argSessionToken, String argProviderCode) 
	{
		this.DriverId = argDriverId;
		this.DriverPin = argDriverPin;
		this.DeviceType = 4; // fixed value; argDeviceType is not used
		this.DeviceId = argDeviceId;
		this.SessionToken = argSessionToken;
		this.ProviderCode = argProviderCode;
	}
	
	public static class Property {
		public final static  String DriverId = "DriverId";
		public final static  String DriverPin = "DriverPin";
		public final static  String DeviceType = "DeviceType";
		public final static  String DeviceId = "DeviceId";
		public final static  String SessionToken = "SessionToken";
		public final static  String ProviderCode = "ProviderCode";
	}
	
	/**
	 * Public fields that subclasses and their constructors read and write directly.
	 */
	public String DriverId;
	public String DriverPin;
	public int DeviceType;
	public String DeviceId;
	public String SessionToken;
	public String ProviderCode;

	/**
	 * Index order 0 to 5 matches getPropertyInfo; DeviceType comes back boxed as an Integer, and
	 * any other index returns null.
	 */
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			return this.DriverId;
		case 1:
			return this.DriverPin;
		case 2:
			return this.DeviceType;
		case 3:
			return this.DeviceId;
		case 4:
			return this.SessionToken;
		case 5:
			return this.ProviderCode;
		}
		return null;
	}

	public int getPropertyCount() {
		return 6;
	}

	/**
	 * Conversion goes through toString, so a null value throws NullPointerException; index 2 must
	 * be text that parses as an int. Unknown indexes are ignored.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.DriverId =value.toString(); ;
			break;
		case 1:
			this.DriverPin = value.toString();
			break;
		case 2:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 3:
			this.DeviceId = value.toString();
			break;
		case 4:
			this.SessionToken = value.toString();
			break;
		case 5:
			this.ProviderCode = value.toString();
			break;
		}
	}
	/**
	 * Reports five String fields and one Integer at index 2; the Hashtable argument is unused.
	 */
	@SuppressWarnings("unchecked")
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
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
		}
	}

}
