/*
 * Holds one dispatch status definition (a status code, two descriptions, a flag, up to four
 * follow-on status codes and an update handling code) and exposes it to ksoap2 through the
 * KvmSerializable index protocol. getPropertyCount, getProperty, setProperty and getPropertyInfo
 * all use the same index order 0 to 8, so each field must keep the same index in all four methods.
 * Instances come either from the full constructor or empty from the no-argument constructor, to be
 * filled through setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DispatchStatusConfig implements KvmSerializable, Serializable {
	private static final long serialVersionUID = -1666827854167726617L;

	/**
	 * Leaves every field at its Java default (0, null, false) so ksoap2 or a caller can fill it
	 * through setProperty.
	 */
	public DispatchStatusConfig() 
	{
		
	}

	/**
	 * Parameter order matches the serialization index order 0 to 8, with updateHandlingMethod
	 * coming before the third and fourth next statuses.
	 */
	public DispatchStatusConfig(int argDispatchStatus, String argShortDescription,
	String argLongDescription, boolean argIsAtOrPastPOB,
	int argNextDispatchStatusPrimary, int argNextDispatchStatusAlternate, 
	int argUpdateHandlingMethod, int argNextDispatchStatus3rd, int argNextDispatchStatus4th) 
	{
		this.dispatchStatus = argDispatchStatus;
		this.shortDescription = argShortDescription;
		this.longDescription = argLongDescription;
		this.isAtOrPastPOB = argIsAtOrPastPOB;
		this.nextDispatchStatusPrimary = argNextDispatchStatusPrimary;
		this.nextDispatchStatusAlternate = argNextDispatchStatusAlternate;
		this.updateHandlingMethod=argUpdateHandlingMethod;
		this.nextDispatchStatus3rd=argNextDispatchStatus3rd;
		this.nextDispatchStatus4th=argNextDispatchStatus4th;

		
	}

	/**
	 * String keys equal to the names reported by getPropertyInfo; this class does not read them
	 * itself.
	 */
	public static class Property {
		public final static  String DispatchStatus = "dispatchStatus";
		public final static  String ShortDescription = "shortDescription";
		public final static  String LongDescription = "longDescription";
		public final static  String IsAtOrPastPOB = "isAtOrPastPOB";
		public final static  String NextDispatchStatusPrimary = "nextDispatchStatusPrimary";
		public final static  String NextDispatchStatusAlternate = "nextDispatchStatusAlternate";
		public final static  String nextDispatchStatus3rd = "nextDispatchStatus3rd";
		public final static  String nextDispatchStatus4th = "nextDispatchStatus4th";
		public final static  String UpdateHandlingMethod="updateHandlingMethod";
	}
	/**
	 * Integer codes for updateHandlingMethod; nothing in this class checks the field against them,
	 * so other values pass through unchanged.
	 */
	public abstract class UpdateHandlingMethodOption
	{
		public final static int Default = 0;
		public final static int BlackCar = 1;
		public final static int Limo = 2;
	}
	
	public int dispatchStatus;
	public String shortDescription;
	public String longDescription;
	public boolean isAtOrPastPOB;
	public int nextDispatchStatusPrimary;
	public int nextDispatchStatusAlternate;
	public int updateHandlingMethod;
	public int nextDispatchStatus3rd;
	public int nextDispatchStatus4th;

	/**
	 * Returns the field at a serialization index, boxing primitives (index 3 gives a Boolean); any
	 * index outside 0 to 8 yields null.
	 */
	public Object getProperty(int propertyIndex) {
		switch (propertyIndex) {
		case 0:
			return this.dispatchStatus;
		case 1:
			return this.shortDescription;
		case 2:
			return this.longDescription;
		case 3:
			return this.isAtOrPastPOB;
		case 4:
			return this.nextDispatchStatusPrimary;
		case 5:
			return this.nextDispatchStatusAlternate;
		case 6:
			return this.updateHandlingMethod;
		case 7:
			return this.nextDispatchStatus3rd;
		case 8:
			return this.nextDispatchStatus4th;

		}
		return null;
	}

	/**
	 * Must equal the number of cases handled in the three indexed methods; raising it without
	 * adding cases makes the new index read as null.
	 */
	public int getPropertyCount() {
		return 9;
	}

	/**
	 * Converts through toString, so an Integer, a String or a SOAP primitive all work; a null
	 * value throws NullPointerException, and non-numeric text for an int field throws
	 * NumberFormatException. Indexes outside 0 to 8 are ignored.
	 */
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0:
			this.dispatchStatus = Integer.parseInt(value.toString());;
			break;
		case 1:
			this.shortDescription = value.toString();;
			break;
		case 2:
			this.longDescription = value.toString();;
			break;
		case 3:
			// Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes"
			// become false without an error.
			this.isAtOrPastPOB = Boolean.parseBoolean(value.toString());;
			break;
		case 4:
			this.nextDispatchStatusPrimary = Integer.parseInt(value.toString());;
			break;
		case 5:
			this.nextDispatchStatusAlternate = Integer.parseInt(value.toString());;
			break;
		case 6:
			this.updateHandlingMethod = Integer.parseInt(value.toString());
			break;
		case 7:
			this.nextDispatchStatus3rd = Integer.parseInt(value.toString());;
			break;
		case 8:
			this.nextDispatchStatus4th = Integer.parseInt(value.toString());;
			break;
			
		}
	}
	/**
	 * Sets the type and name for each index; the Hashtable argument is not read, and an unknown
	 * index leaves info untouched.
	 */
	@SuppressWarnings("unchecked")
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index) {
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "dispatchStatus";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "shortDescription";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "longDescription";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "isAtOrPastPOB";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nextDispatchStatusPrimary";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nextDispatchStatusAlternate";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateHandlingMethod";
			break;
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nextDispatchStatus3rd";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "nextDispatchStatus4th";
			break;
		}
	}

}
