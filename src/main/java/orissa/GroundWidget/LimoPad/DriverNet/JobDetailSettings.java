/*
 * Server-sent settings for the job detail screen: display and navigation options, status and
 * button texts, and a nested compliance section. ksoap2 builds and reads it through the
 * KvmSerializable methods, which map fourteen indexes to fields. getProperty, getPropertyInfo and
 * setProperty must agree on every index, and getPropertyCount must equal the number of indexes.
 * Any field the server does not send keeps the default set at its declaration, such as the English
 * status and button texts. The class is also Serializable, so the settings can be kept as one Java
 * object.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobDetailSettings
	implements KvmSerializable, Serializable
{
	/**
	 * The key names of the settings, each equal to both its own constant name and the name
	 * getPropertyInfo gives for that field.
	 */
	public static class Property
	{
		public static final String jobTimesDisplayOption			= "jobTimesDisplayOption";
		public static final String stopTimesDisplayOption			= "stopTimesDisplayOption";
		public static final String locationsDisplayOption			= "locationsDisplayOption";
		public static final String locationsNavigateOption			= "locationsNavigateOption";
		public static final String rideOverDropoffLocationOption	= "rideOverDropoffLocationOption";
		public static final String rideOverDeviceLocationOption		= "rideOverDeviceLocationOption";
		public static final String complianceSectionSettings		= "complianceSectionSettings";
		public static final String resStatusDriverScheduledText		= "resStatusDriverScheduledText";
		public static final String resStatusDriverConfirmedText		= "resStatusDriverConfirmedText";
		public static final String resStatusDriverDeclinedText		= "resStatusDriverDeclinedText";
		public static final String actionButtonConfirmTitle			= "actionButtonConfirmTitle";
		public static final String actionButtonDeclineTitle			= "actionButtonDeclineTitle";
		public static final String pickupDayDisplayOption			= "pickupDayDisplayOption";
		public static final String bailoutOption					= "bailoutOption";
	}
	
	/**
	 * The same value appears in JobDetailComplianceSectionSettings; that is allowed, because each
	 * class's value is checked separately.
	 */
	private static final long serialVersionUID = 5553519743533169784L;
	
	public int jobTimesDisplayOption = 0;
	public int stopTimesDisplayOption = 0;
	public int locationsDisplayOption = 0;
	public int locationsNavigateOption = 0;
	/**
	 * Starts as a new instance, so the compliance section is not null unless setProperty at index
	 * 3 is given null.
	 */
	public JobDetailComplianceSectionSettings complianceSectionSettings = new JobDetailComplianceSectionSettings();
	/**
	 * These texts are used as they stand until the server supplies replacements through indexes 5
	 * to 9.
	 */
	public String resStatusDriverScheduledText = "Scheduled";
	public String resStatusDriverConfirmedText = "Confirmed";
	public String resStatusDriverDeclinedText = "Declined";
	public String actionButtonConfirmTitle = "Confirm";
	public String actionButtonDeclineTitle = "Decline";
	public int rideOverDropoffLocationOption = 0;
	public int rideOverDeviceLocationOption = 0;
	public int pickupDayDisplayOption = 0;
	public int bailoutOption = 0;
	
	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		// Indexes follow this switch, not the order of the fields: index 3 is
		// complianceSectionSettings and index 4 is locationsNavigateOption, although the fields
		// are declared the other way round.
		case 0: return this.jobTimesDisplayOption;
		case 1: return this.stopTimesDisplayOption;
		case 2: return this.locationsDisplayOption;
		case 3: return this.complianceSectionSettings;
		case 4: return this.locationsNavigateOption;
		case 5: return this.resStatusDriverScheduledText;
		case 6: return this.resStatusDriverConfirmedText;
		case 7: return this.resStatusDriverDeclinedText;
		case 8: return this.actionButtonConfirmTitle;
		case 9: return this.actionButtonDeclineTitle;
		case 10: return this.rideOverDropoffLocationOption;
		case 11: return this.rideOverDeviceLocationOption;
		case 12: return this.pickupDayDisplayOption;
		case 13: return this.bailoutOption;
		// Any index outside 0 to 13 returns null.
		default: break;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount()
	{
		// Fourteen, one for each case from 0 to 13; a new setting needs case 14 in all three
		// switches and this count raised to 15.
		return 14;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 switch(index)  
	        {  
	        case 0:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "jobTimesDisplayOption";  
	            break;  
	        case 1:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "stopTimesDisplayOption";  
	            break;
	        case 2:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "locationsDisplayOption";  
	            break;
	        case 3:  
	            // Naming the class here lets ksoap2 treat this index as a complex object of that
	            // type instead of a primitive.
	            info.type = JobDetailComplianceSectionSettings.class;  
	            info.name = "complianceSectionSettings";  
	            break;
	        case 4:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "locationsNavigateOption";  
	            break;
	        case 5:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "resStatusDriverScheduledText";  
	            break;
	        case 6:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "resStatusDriverConfirmedText";  
	            break;
	        case 7:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "resStatusDriverDeclinedText";  
	            break;
	        case 8:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "actionButtonConfirmTitle";  
	            break;
	        case 9:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "actionButtonDeclineTitle";  
	            break;
	        case 10:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "rideOverDropoffLocationOption";  
	            break;
	        case 11:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "rideOverDeviceLocationOption";  
	            break;
	        case 12:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "pickupDayDisplayOption";  
	            break;
	        case 13:  
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "bailoutOption";  
	            break;
	        }  
	}
	
	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		// Each integer option goes through toString() and Integer.parseInt, so an Integer or a
		// numeric string such as "3" both give 3, while text like "abc" throws
		// NumberFormatException.
		case 0: jobTimesDisplayOption = Integer.parseInt(value.toString()); break;
		case 1: stopTimesDisplayOption = Integer.parseInt(value.toString()); break;
		case 2: locationsDisplayOption = Integer.parseInt(value.toString()); break;
		// Only a JobDetailComplianceSectionSettings instance is accepted; any other type throws
		// ClassCastException, and null is stored as null.
		case 3: complianceSectionSettings = (JobDetailComplianceSectionSettings)value; break;
		case 4: locationsNavigateOption = Integer.parseInt(value.toString()); break;
		// The text setters call toString() on the value, so a null value throws
		// NullPointerException.
		case 5: resStatusDriverScheduledText = value.toString(); break;
		case 6: resStatusDriverConfirmedText = value.toString(); break;
		case 7: resStatusDriverDeclinedText = value.toString(); break;
		case 8: actionButtonConfirmTitle = value.toString(); break;
		case 9: actionButtonDeclineTitle = value.toString(); break;
		case 10: rideOverDropoffLocationOption = Integer.parseInt(value.toString()); break;
		case 11: rideOverDeviceLocationOption = Integer.parseInt(value.toString()); break;
		case 12: pickupDayDisplayOption = Integer.parseInt(value.toString()); break;
		case 13: bailoutOption = Integer.parseInt(value.toString()); break;
		}
	}
}
