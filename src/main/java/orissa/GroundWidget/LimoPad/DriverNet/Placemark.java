/*
 * Carries one postal address as eleven string fields that ksoap2 reads and writes by position. The
 * four KvmSerializable methods share one fixed index map (0 name through 10 formattedAddress).
 * getPropertyCount tells how many indexes there are, getPropertyInfo names and types each one, and
 * getProperty and setProperty move the value in and out. Serializable lets the same object also go
 * through standard Java serialization.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class Placemark implements KvmSerializable, Serializable {
	/**
	 * Fixed stream version for Java serialization; changing it makes previously serialized
	 * Placemark objects fail to deserialize.
	 */
	private static final long serialVersionUID = -4931309349959910700L;
	
	public String name;
	public String ISOcountryCode;
	public String country;
	public String postalCode;
	public String administrativeArea;
	public String subAdministrativeArea;
	public String locality;
	public String subLocality;
	public String thoroughfare;
	public String subThoroughfare;
	public String formattedAddress;

	/**
	 * Returns the field at index 0 to 10, or null for any other index; an unset field also gives
	 * null, so a null result doesn't show which case occurred.
	 */
	@Override
	public Object getProperty(int i) {
		switch(i){
		case 0:
			return this.name;
		case 1:
			return this.ISOcountryCode;
		case 2:
			return this.country;
		case 3:
			return this.postalCode;
		case 4:
			return this.administrativeArea;
		case 5:
			return this.subAdministrativeArea;
		case 6:
			return this.locality;
		case 7:
			return this.subLocality;
		case 8:
			return this.thoroughfare;
		case 9:
			return this.subThoroughfare;
		case 10:
			return this.formattedAddress;
		}
		
		return null;
	}
	
	/**
	 * Fills only the name and type of the given PropertyInfo; an index outside 0 to 10 leaves it
	 * untouched. Every index is a string, and the names are the element names used on the wire, so
	 * they must stay in the same order as getProperty and setProperty.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable ht, PropertyInfo info){
		switch(i)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "name";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ISOcountryCode";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "country";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "postalCode";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "administrativeArea";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "subAdministrativeArea";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "locality";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "subLocality";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "thoroughfare";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "subThoroughfare";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "formattedAddress";
			break;
		default:
			break;
		}
	}

	/**
	 * Stores value.toString() at the given index, so a null value throws NullPointerException
	 * while an index outside 0 to 10 is silently ignored. For example, setProperty(6,
	 * "Springfield") sets locality.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index){
		case 0:
			this.name = value.toString();
			break;
		case 1:
			this.ISOcountryCode = value.toString();
			break;
		case 2:
			this.country = value.toString();
			break;
		case 3:
			this.postalCode = value.toString();
			break;
		case 4:
			this.administrativeArea = value.toString();
			break;
		case 5:
			this.subAdministrativeArea = value.toString();
			break;
		case 6:
			this.locality = value.toString();
			break;
		case 7:
			this.subLocality = value.toString();
			break;
		case 8:
			this.thoroughfare = value.toString();
			break;
		case 9:
			this.subThoroughfare = value.toString();
			break;
		case 10:
			this.formattedAddress = value.toString();
			break;	
		}

	}
	
	/**
	 * Must equal the number of switch cases; adding a field means adding a case to all three
	 * switches and raising this count.
	 */
	@Override
	public int getPropertyCount() {
		return 11;
	}
	
	/**
	 * Key names matching the field names and the names given in getPropertyInfo.
	 */
	public static class Property {
		public static final String name = "name";
		public static final String ISOcountryCode = "ISOcountryCode";
		public static final String country = "country";
		public static final String postalCode = "postalCode";
		public static final String administrativeArea = "administrativeArea";
		public static final String subAdministrativeArea = "subAdministrativeArea";
		public static final String locality = "locality";
		public static final String subLocality = "subLocality";
		public static final String thoroughfare = "thoroughfare";
		public static final String subThoroughfare = "subThoroughfare";
		public static final String formattedAddress = "formattedAddress";
	}
}
