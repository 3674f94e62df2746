/*
 * One pick-list choice, a key and a value, that ksoap2 can write to and read from a SOAP message
 * through the KvmSerializable index methods. Index 0 is ItemKey and index 1 is ItemValue, and all
 * four methods must keep that same mapping.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobCustomFieldPickListItem
	implements KvmSerializable, Serializable
{
	public static class Property
	{
		public static final String ItemKey							= "ItemKey";
		public static final String ItemValue						= "ItemValue";
	}
	
	private static final long serialVersionUID = 508357130306152738L;
	
	/**
	 * Not reached by any index method, so it never goes into or out of a SOAP message; it only
	 * holds client-side selection state.
	 */
	public boolean isSelected = false;
	public String ItemKey = "";
	public String ItemValue = "";

	@Override
	public Object getProperty(int index)
	{
		// An index outside 0 and 1 falls through to return null.
		switch (index)
		{
		case 0: return this.ItemKey;
		case 1: return this.ItemValue;
		default: break;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount()
	{
		return 2;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 switch(index)  
	        {  
	        case 0:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "ItemKey";  
	            break;  
	        case 1:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "ItemValue";  
	            break;  
	        }  
	}
	
	@Override
	public void setProperty(int index, Object value)
	{
		// The value must be non-null, because toString() is called on it; an index outside 0 and 1
		// is ignored.
		switch (index)
		{
		case 0: ItemKey = value.toString(); break;
		case 1: ItemValue = value.toString(); break;
		}
	}
}
