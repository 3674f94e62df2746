/*
 * Holds a latitude and longitude pair that ksoap2 can write into and read from a SOAP message, and
 * that Java serialization can also store. The four KvmSerializable methods share one index scheme:
 * 0 is latitude and 1 is longitude. Change getPropertyCount, getPropertyInfo, getProperty and
 * setProperty together.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GeoCoordinate implements KvmSerializable, Serializable
{
	private static final long serialVersionUID = 508357130306152738L;

	public static class Property
	{
		public static final String Latitude = "Latitude";
		public static final String Longitude = "Longitude";
	}
	
	public double	Latitude	= 0;
	public double	Longitude	= 0;
	
	public GeoCoordinate()
	{}
	
	public GeoCoordinate( double lat, double lng )
	{
		Latitude = lat;
		Longitude = lng;
	}

	@Override
	public Object getProperty( int index )
	{
		switch (index)
		{
			case 0:
				return Latitude;
			case 1:
				return Longitude;
		}
		// Any index other than 0 or 1 gives null.
		return null;
	}

	@Override
	public void getPropertyInfo( int index, Hashtable properties, PropertyInfo info )
	{
		switch (index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.Latitude;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.Longitude;
				break;
		}
	}

	@Override
	public void setProperty( int index, Object value )
	{
		switch (index)
		{
			case 0:
				// Parses the value's text form, so a Double 12.5 or the string "12.5" both give
				// 12.5. A null value or unparsable text throws, and the field keeps its old value.
				Latitude = Double.valueOf( value.toString() );
				break;
			case 1:
				Longitude = Double.valueOf( value.toString() );
				break;
		}
	}

	@Override
	public int getPropertyCount()
	{
		return 2;
	}
}
