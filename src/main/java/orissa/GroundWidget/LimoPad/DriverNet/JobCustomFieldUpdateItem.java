/*
 * A pair of custom-field id and new value that ksoap2 can put into a SOAP request through
 * KvmSerializable. Index 0 is InternalId and index 1 is FieldValue. Unlike the other types here,
 * both fields start as null and the class is not Serializable.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobCustomFieldUpdateItem
	implements KvmSerializable
{
	public static class Property
	{
		public static final String InternalId						= "InternalId";
		public static final String FieldValue						= "FieldValue";
	}
	
	/**
	 * Both fields are null until set, so getProperty returns null for them until a caller fills
	 * them.
	 */
	public String InternalId;
	public String FieldValue;
	
	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0: return this.InternalId;
		case 1: return this.FieldValue;
		default: break;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount()
	{
		// Must match the number of cases in the other three methods, since ksoap2 asks for each
		// index from 0 up to this count minus one.
		return 2;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 switch(index)  
	        {  
	        case 0:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "InternalId";  
	            break;  
	        case 1:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "FieldValue";  
	            break;  
	        }  
	}
	
	@Override
	public void setProperty(int index, Object value)
	{
		// toString() is called on the value, so a null value throws; an index other than 0 or 1 is
		// ignored.
		switch (index)
		{
		case 0: InternalId = value.toString(); break;
		case 1: FieldValue = value.toString(); break;
		}
	}
}
