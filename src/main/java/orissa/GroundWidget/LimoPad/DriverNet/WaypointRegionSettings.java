/*
 * Exposes the provider's single waypoint region setting to the ksoap2 serializer as property 0,
 * read for writing and set when parsing.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * Waypoint region settings of the provider. waypointRegionFeatureOption 1 turns on the waypoint
 * regions and their reporting; the default 0 leaves them off.
 */
public class WaypointRegionSettings implements KvmSerializable, Serializable
{
	public static class Property
	{
		public static final String waypointRegionFeatureOption = "waypointRegionFeatureOption";
	}

	private static final long serialVersionUID = -9198381200442725783L;

	public int waypointRegionFeatureOption = 0;

	@Override
	public Object getProperty(int i)
	{
		switch (i)
		{
			case 0: return waypointRegionFeatureOption;
		}
		// Any index other than 0 returns null.
		return null;
	}

	@Override
	public int getPropertyCount()
	{
		return 1;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int i, Hashtable arg1, PropertyInfo info)
	{
		switch (i)
		{
			case 0:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.waypointRegionFeatureOption;
				break;
		}
	}

	@Override
	public void setProperty(int i, Object value)
	{
		switch (i)
		{
			// The value's text is parsed as an int, so "1" becomes 1; any other index is ignored
			// and the field keeps its value.
			case 0: waypointRegionFeatureOption = Integer.parseInt(value.toString()); break;
		}
	}
}
