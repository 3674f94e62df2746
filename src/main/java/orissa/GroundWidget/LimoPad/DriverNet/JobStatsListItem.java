/*
 * One row of job statistics, a category code and description with two counts, exchanged through
 * ksoap2 as properties 0 to 3. The counts sit at index 2 (ResCount) and index 3 (AsapCount), an
 * order that the getter, info and setter switches share and that differs from the order of the
 * fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobStatsListItem implements KvmSerializable, Serializable {

	private static final long serialVersionUID = 4898042280108004861L;
	
	public String CategoryCode;
    public String CategoryDescription;
    public int AsapCount;
    public int ResCount;
    
    /**
     * Starts with empty text and zero counts, so a row that is read before any property is set has
     * no nulls.
     */
    public JobStatsListItem() {
    	CategoryCode = "";
        CategoryDescription = "";
        ResCount = 0;
        AsapCount = 0;
    }

	public static class Property {
    	public static final String CategoryCode = "CategoryCode";
        public static final String CategoryDescription = "CategoryDescription";
        public static final String ResCount = "ResCount";
        public static final String AsapCount = "AsapCount";
    }

	@Override
	public Object getProperty(int index) {
		switch (index) {
	        case 0: return CategoryCode;
	        case 1: return CategoryDescription;
	        case 2: return ResCount;
	        case 3: return AsapCount;
	    }
	    
	    // An index outside 0 to 3 yields null.
	    return null;
	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		switch (index) {
	        case 0: info.type = String.class;  info.name = Property.CategoryCode; break; 
	        case 1: info.type = String.class;  info.name = Property.CategoryDescription; break;
	        case 2: info.type = Integer.class; info.name = Property.ResCount; break;
	        case 3: info.type = Integer.class; info.name = Property.AsapCount; break;
	    }
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch (index) {
	        case 0: CategoryCode = obj.toString(); break;
	        case 1: CategoryDescription = obj.toString(); break;
	        // Integer.valueOf returns a boxed value that is unboxed into the int field; text such
	        // as "" throws NumberFormatException, and a null value throws when toString is called.
	        case 2: ResCount = Integer.valueOf(obj.toString()); break;
	        case 3: AsapCount = Integer.valueOf(obj.toString()); break;
	    }
	}
}
