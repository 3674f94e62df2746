/*
 * Holds the job-status-by-GPS settings and exposes them to ksoap2 as eighteen indexed properties,
 * with a nested POBMonitorSettings in the last slot. It also implements Java Serializable, so an
 * instance can be stored or passed as a whole. getPropertyInfo gives each slot its element name
 * and type. getProperty reads a slot, and setProperty converts the incoming value's text form back
 * to the field's type. All three must keep the same index order, from the four original fields at
 * 0 to 3 through the NDO and OVER groups to the flags and nested settings.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EnableJobStatusWithGPSSettings implements KvmSerializable, Serializable
{
	/**
	 * Fixed so that instances serialized earlier can still be read. Changing it makes those stored
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4699676203687752895L;
	
	public boolean enableJobStatusWithGPSForOL;
	public int minimumAirportMeters;
	public int minimumAddressMeters;
	public int distanceDisplayFormat;
	
	public int distanceCalculationOption;
	public int enableJobStatusWithGPSOptionForNDO;
	public int minimumAirportMetersForNDO;
	public int minimumAddressMetersForNDO;
	public int minimumAirportMinutesForNDO;
	public int minimumAddressMinutesForNDO;
	public int enableJobStatusWithGPSOptionForOVER;
	public int minimumAirportMetersForOVER;
	public int minimumAddressMetersForOVER;
	public int minimumAirportMinutesForOVER;
	public int minimumAddressMinutesForOVER;
	public boolean autoSendJobStatusOL;
	public boolean autoSendJobStatusNDO;
	public POBMonitorSettings pobMonitorSettings;
	
	/**
	 * Defaults are a 1500 airport distance and a 50 address distance. Every NDO and OVER value is
	 * 0 and every flag is false. A fresh POBMonitorSettings is created so that slot 17 is never
	 * null for an instance built this way.
	 */
	public EnableJobStatusWithGPSSettings()
	{
		enableJobStatusWithGPSForOL = false;
		minimumAirportMeters = 1500;
		minimumAddressMeters = 50;
		distanceDisplayFormat = 0;
		
		distanceCalculationOption = 0;
		enableJobStatusWithGPSOptionForNDO = 0;
		minimumAirportMetersForNDO = 0;
		minimumAddressMetersForNDO = 0;
		minimumAirportMinutesForNDO = 0;
		minimumAddressMinutesForNDO = 0;
		enableJobStatusWithGPSOptionForOVER = 0;
		minimumAirportMetersForOVER = 0;
		minimumAddressMetersForOVER = 0;
		minimumAirportMinutesForOVER = 0;
		minimumAddressMinutesForOVER = 0;
		autoSendJobStatusOL = false;
		autoSendJobStatusNDO = false;
		pobMonitorSettings = new POBMonitorSettings();
	}
	
	/**
	 * Sets only the first four slots. The NDO and OVER integers stay 0 and the flags stay false by
	 * Java defaults, but pobMonitorSettings stays null. This differs from the no-arg constructor,
	 * so getProperty(17) returns null for these instances.
	 */
	public EnableJobStatusWithGPSSettings(boolean enableJobStatusWithGPSForOL, int minimumAirportMeters, int minimumAddressMeters, int distanceDisplayFormat)
	{
		this.enableJobStatusWithGPSForOL = enableJobStatusWithGPSForOL;
		this.minimumAirportMeters = minimumAirportMeters;
		this.minimumAddressMeters = minimumAddressMeters;
		this.distanceDisplayFormat = distanceDisplayFormat;
	}
	
	@Override
	public Object getProperty(int index) 
	{
		// Primitive fields are autoboxed to Integer or Boolean on return. An index outside 0 to 17
		// returns null.
		switch(index)
		{
		case 0:
			return this.enableJobStatusWithGPSForOL;
		case 1:
			return this.minimumAirportMeters;
		case 2:
			return this.minimumAddressMeters;
		case 3:
			return this.distanceDisplayFormat;
		case 4:
			return this.distanceCalculationOption;
		case 5:
			return this.enableJobStatusWithGPSOptionForNDO;
		case 6:
			return this.minimumAirportMetersForNDO;
		case 7:
			return this.minimumAddressMetersForNDO;
		case 8:
			return this.minimumAirportMinutesForNDO;
		case 9:
			return this.minimumAddressMinutesForNDO;
		case 10:
			return this.enableJobStatusWithGPSOptionForOVER;
		case 11:
			return this.minimumAirportMetersForOVER;
		case 12:
			return this.minimumAddressMetersForOVER;
		case 13:
			return this.minimumAirportMinutesForOVER;
		case 14:
			return this.minimumAddressMinutesForOVER;
		case 15:
			return this.autoSendJobStatusOL;
		case 16:
			return this.autoSendJobStatusNDO;
		case 17:
			return this.pobMonitorSettings;
		}
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		// Must match the eighteen slots, 0 to 17, handled by each switch.
		return 18;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
		// Slots 0, 15 and 16 are booleans, slot 17 is the nested complex type, and every other
		// slot is an integer. These types must agree with the conversions in setProperty.
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = Property.enableJobStatusWithGPSForOL;
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAirportMeters;
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAddressMeters;
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.distanceDisplayFormat;
			break;			
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.distanceCalculationOption;
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.enableJobStatusWithGPSOptionForNDO;
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAirportMetersForNDO;
			break;
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAddressMetersForNDO;
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAirportMinutesForNDO;
			break;
		case 9:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAddressMinutesForNDO;
			break;
		case 10:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.enableJobStatusWithGPSOptionForOVER;
			break;
		case 11:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAirportMetersForOVER;
			break;
		case 12:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAddressMetersForOVER;
			break;
		case 13:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAirportMinutesForOVER;
			break;
		case 14:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.minimumAddressMinutesForOVER;
			break;
		case 15:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = Property.autoSendJobStatusOL;
			break;
		case 16:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = Property.autoSendJobStatusNDO;
			break;
		case 17:
			info.type = POBMonitorSettings.class;
			info.name = Property.pobMonitorSettings;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		// Every primitive slot goes through value.toString(), so both boxed values and plain text
		// are accepted. A null value throws NullPointerException.
		switch(index)
		{
		case 0:
			// Boolean.valueOf yields true only for "true" in any letter case, so "1" or "yes"
			// becomes false.
			this.enableJobStatusWithGPSForOL = Boolean.valueOf(value.toString());
			break;
		case 1:
			// Integer.valueOf throws NumberFormatException for non-numeric text such as "12.5".
			// The result is unboxed into the int field.
			this.minimumAirportMeters = Integer.valueOf(value.toString());
			break;
		case 2:
			this.minimumAddressMeters = Integer.valueOf(value.toString());
			break;
		case 3:
			this.distanceDisplayFormat = Integer.valueOf(value.toString());
			break;			
		case 4:
			this.distanceCalculationOption = Integer.valueOf(value.toString());
			break;
		case 5:
			this.enableJobStatusWithGPSOptionForNDO = Integer.valueOf(value.toString());
			break;
		case 6:
			this.minimumAirportMetersForNDO = Integer.valueOf(value.toString());
			break;
		case 7:
			this.minimumAddressMetersForNDO = Integer.valueOf(value.toString());
			break;
		case 8:
			this.minimumAirportMinutesForNDO = Integer.valueOf(value.toString());
			break;
		case 9:
			this.minimumAddressMinutesForNDO = Integer.valueOf(value.toString());
			break;
		case 10:
			this.enableJobStatusWithGPSOptionForOVER = Integer.valueOf(value.toString());
			break;
		case 11:
			this.minimumAirportMetersForOVER = Integer.valueOf(value.toString());
			break;
		case 12:
			this.minimumAddressMetersForOVER = Integer.valueOf(value.toString());
			break;
		case 13:
			this.minimumAirportMinutesForOVER = Integer.valueOf(value.toString());
			break;
		case 14:
			this.minimumAddressMinutesForOVER = Integer.valueOf(value.toString());
			break;
		case 15:
			this.autoSendJobStatusOL = Boolean.valueOf(value.toString());
			break;
		case 16:
			this.autoSendJobStatusNDO = Boolean.valueOf(value.toString());
			break;
		case 17:
			// A direct cast with no text conversion, so any object that is not a
			// POBMonitorSettings throws ClassCastException.
			this.pobMonitorSettings = (POBMonitorSettings) value;
			break;
		}
	}
	
	/**
	 * Element names for each slot, referenced by getPropertyInfo. Renaming one changes the name
	 * used on the wire.
	 */
	public static class Property
	{
		public static final String enableJobStatusWithGPSForOL = "enableJobStatusWithGPSForOL";
		public static final String minimumAirportMeters = "minimumAirportMeters";
		public static final String minimumAddressMeters = "minimumAddressMeters";
		public static final String distanceDisplayFormat = "distanceDisplayFormat";
		public static final String distanceCalculationOption = "distanceCalculationOption";
		public static final String enableJobStatusWithGPSOptionForNDO = "enableJobStatusWithGPSOptionForNDO";
		public static final String minimumAirportMetersForNDO = "minimumAirportMetersForNDO";
		public static final String minimumAddressMetersForNDO = "minimumAddressMetersForNDO";
		public static final String minimumAirportMinutesForNDO = "minimumAirportMinutesForNDO";
		public static final String minimumAddressMinutesForNDO = "minimumAddressMinutesForNDO";
		public static final String enableJobStatusWithGPSOptionForOVER = "enableJobStatusWithGPSOptionForOVER";
		public static final String minimumAirportMetersForOVER = "minimumAirportMetersForOVER";
		public static final String minimumAddressMetersForOVER = "minimumAddressMetersForOVER";
		public static final String minimumAirportMinutesForOVER = "minimumAirportMinutesForOVER";
		public static final String minimumAddressMinutesForOVER = "minimumAddressMinutesForOVER";
		public static final String autoSendJobStatusOL = "autoSendJobStatusOL";
		public static final String autoSendJobStatusNDO = "autoSendJobStatusNDO";
		public static final String pobMonitorSettings = "pobMonitorSettings";
	}
}
