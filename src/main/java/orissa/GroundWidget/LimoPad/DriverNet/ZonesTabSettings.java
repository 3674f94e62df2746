/*
 * Carries five integer options of the zones tab and maps them to ksoap2 properties by the indexes
 * 0 to 4. getPropertyInfo names each index with its Property constant and declares it
 * INTEGER_CLASS, getProperty reads the field at that index, and setProperty parses the value's
 * text into it. The count and all three switches have to keep the same index order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Zones tab settings of the provider; ProviderSettings fills them from its zonesTabSettings
 * element, and a field missing there keeps its default 0.
 */
public class ZonesTabSettings implements KvmSerializable, Serializable
{
	public static class Property
	{
		public static final String bookInStatusOption = "bookInStatusOption";
		public static final String priorityColumnOption = "priorityColumnOption";
		public static final String bookOutMethodOption = "bookOutMethodOption";
		public static final String listPositionDisplayOption = "listPositionDisplayOption";
		public static final String autoBookOnZoneChangeDelaySeconds = "autoBookOnZoneChangeDelaySeconds";
	}

	private static final long serialVersionUID = -2507153634049122854L;

	public int bookInStatusOption = 0;
	public int priorityColumnOption = 0;
	public int bookOutMethodOption = 0;
	public int listPositionDisplayOption = 0;
	public int autoBookOnZoneChangeDelaySeconds = 0;

	@Override
	public Object getProperty(int i)
	{
		switch (i)
		{
			case 0: return bookInStatusOption;
			case 1: return priorityColumnOption;
			case 2: return bookOutMethodOption;
			case 3: return listPositionDisplayOption;
			case 4: return autoBookOnZoneChangeDelaySeconds;
		}
		// Any index outside 0 to 4 returns null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of switch cases.
		return 5;
	}

	/**
	 * Every index has the same integer type, so adding a non-int option means giving it its own
	 * type here and its own conversion in setProperty.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int i, Hashtable arg1, PropertyInfo info)
	{
		switch (i)
		{
			case 0:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.bookInStatusOption;
				break;
			case 1:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.priorityColumnOption;
				break;
			case 2:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.bookOutMethodOption;
				break;
			case 3:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.listPositionDisplayOption;
				break;
			case 4:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.autoBookOnZoneChangeDelaySeconds;
				break;
		}
	}

	@Override
	public void setProperty(int i, Object value)
	{
		// An unknown index matches no case, so nothing changes and the field keeps its value.
		switch (i)
		{
			// Each case parses the value's text, so "3" becomes 3, while "3.0" or empty text
			// throws NumberFormatException.
			case 0: bookInStatusOption = Integer.parseInt(value.toString()); break;
			case 1: priorityColumnOption = Integer.parseInt(value.toString()); break;
			case 2: bookOutMethodOption = Integer.parseInt(value.toString()); break;
			case 3: listPositionDisplayOption = Integer.parseInt(value.toString()); break;
			case 4: autoBookOnZoneChangeDelaySeconds = Integer.parseInt(value.toString()); break;
		}
	}
}
