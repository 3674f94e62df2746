/*
 * Carries the display settings for one job location, an indentation width and two text values, as
 * three ksoap2 properties indexed 0 to 2 the same way in getProperty, getPropertyInfo and
 * setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public final class JobLocationDisplayFormat implements Serializable, KvmSerializable  {

	public int IndentationWidth;
    public String BackgroundColor;
    public String ExtraServiceDescription;
    
	/**
	 * Both text fields start as empty text, not null, and the width starts at 0.
	 */
	public JobLocationDisplayFormat() {
        IndentationWidth = 0;
	    BackgroundColor = "";
	    ExtraServiceDescription = "";
    }

	public static class Property {
		public static final String IndentationWidth = "IndentationWidth";		
	    public static final String BackgroundColor = "BackgroundColor";
	    public static final String ExtraServiceDescription = "ExtraServiceDescription";
	}
	
    @Override
	public Object getProperty (int index) {
        // An index outside 0 to 2 returns null here; for the same indexes getPropertyInfo leaves
        // info unset and setProperty does nothing.
        switch (index) {
        	case 0: return IndentationWidth;
        	case 1: return BackgroundColor;
	        case 2: return ExtraServiceDescription;
        }
        return null;
    }

    @Override
	public void getPropertyInfo (int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
        switch (index) {
        	case 0: info.type = Integer.class; info.name = Property.IndentationWidth; break;
	        case 1: info.type = String.class;  info.name = Property.BackgroundColor; break;
	        case 2: info.type = String.class;  info.name = Property.ExtraServiceDescription; break;
        }
    }

    @Override
	public void setProperty (int index, Object value) {
        switch (index) {
        	// Integer.parseInt throws NumberFormatException for non-numeric text such as "4px",
        	// and every case calls toString, so the value must not be null.
        	case  0: IndentationWidth = Integer.parseInt(value.toString()); break;
	        case  1: BackgroundColor = value.toString(); break;
	        case  2: ExtraServiceDescription = value.toString(); break;
        }
    }
    
    @Override
	public int getPropertyCount() { return 3; }
}
