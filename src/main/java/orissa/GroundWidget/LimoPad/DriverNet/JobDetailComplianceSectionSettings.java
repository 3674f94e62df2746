/*
 * Three compliance-section settings for the job detail screen, an integer option and heading and
 * body text, that ksoap2 reads and writes through KvmSerializable indexes. Index 0 is the option,
 * 1 the heading and 2 the body. JobDetailSettings holds one of these at its index 3, so this type
 * is unmarshalled as part of that object.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobDetailComplianceSectionSettings
	implements KvmSerializable, Serializable
{
	public static class Property
	{
		public static final String complianceSectionOption			= "complianceSectionOption";
		public static final String headingText						= "headingText";
		public static final String bodyText							= "bodyText";
	}
	
	/**
	 * JobDetailSettings uses this same number; the value is checked per class, so the two do not
	 * conflict.
	 */
	private static final long serialVersionUID = 5553519743533169784L;
	
	public int complianceSectionOption = 0;
	public String headingText = "";
	public String bodyText = "";
	
	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		// The int is boxed to an Integer when returned as an Object.
		case 0: return this.complianceSectionOption;
		case 1: return this.headingText;
		case 2: return this.bodyText;
		default: break;
		}
		return null;
	}
	
	@Override
	public int getPropertyCount()
	{
		return 3;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		 switch(index)  
	        {  
	        case 0:  
	            // Typed as an integer so ksoap2 writes the option as a number and not as text.
	            info.type = PropertyInfo.INTEGER_CLASS;  
	            info.name = "complianceSectionOption";  
	            break;  
	        case 1:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "headingText";  
	            break;  
	        case 2:  
	            info.type = PropertyInfo.STRING_CLASS;  
	            info.name = "bodyText";  
	            break;  
	        }  
	}
	
	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		// Parsing from toString() accepts either an Integer or a numeric string such as "2"; any
		// non-numeric text throws NumberFormatException.
		case 0: complianceSectionOption = Integer.parseInt(value.toString()); break;
		case 1: headingText = value.toString(); break;
		case 2: bodyText = value.toString(); break;
		}
	}
}
