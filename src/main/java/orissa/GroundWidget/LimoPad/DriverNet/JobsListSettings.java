/*
 * Carries four integer display options for the jobs list and exposes them to ksoap2 through
 * KvmSerializable, with each option at a fixed index from 0 to 3. getPropertyInfo gives the
 * element name and integer type for an index, getProperty reads the field at that index, and
 * setProperty parses a value into it. All three switches and getPropertyCount must therefore use
 * the same index-to-field mapping. Serializable lets the same object also travel through Java
 * serialization.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobsListSettings implements KvmSerializable, Serializable {

	private static final long serialVersionUID = 5553519743533169784L;

    /**
     * Element names used on the wire; each string equals its field name, and getPropertyInfo hands
     * them to ksoap2 by index.
     */
    public static class Property {
    	public static final String jobTimesOnJobSummariesDisplayOption       = "jobTimesOnJobSummariesDisplayOption";
    	public static final String accountCodeNameDisplayOption              = "accountCodeNameDisplayOption";
    	public static final String lastRefreshTimeDisplayOption              = "lastRefreshTimeDisplayOption";
    	public static final String pickupDayDisplayOption                    = "pickupDayDisplayOption";
    }
	
    //NOTE: If this changes, modifications must be made in the following order:
    //      -Property Object and getPropertyInfo()
    //      -setProperty()
    //      -getProperty()
    //      -getPropertyCount()

    public int jobTimesOnJobSummariesDisplayOption = 0;
    public int accountCodeNameDisplayOption        = 0;
    public int lastRefreshTimeDisplayOption        = 0;
	/**
	 * The only option that does not start at 0; a server value replaces it through setProperty
	 * index 3.
	 */
	public int pickupDayDisplayOption              = 2;
	
	
	/**
	 * Returns the field boxed as an Integer for indexes 0 to 3, and null for any other index such
	 * as 4.
	 */
	public Object getProperty(int propertyIndex) {
		switch(propertyIndex) {
		case 0:		return this.jobTimesOnJobSummariesDisplayOption;
	    case 1:		return this.accountCodeNameDisplayOption;
	    case 2:		return this.lastRefreshTimeDisplayOption;
        case 3:     return this.pickupDayDisplayOption;
		default:	return null;
		}
	}
    
    @SuppressWarnings("rawtypes")
	public void getPropertyInfo(int propertyIndex, Hashtable arg1,
			PropertyInfo info) {
		
    	switch(propertyIndex) {
    	case 0:
    		info.type = PropertyInfo.INTEGER_CLASS;
    	    info.name = Property.jobTimesOnJobSummariesDisplayOption;
    		break;
        case 1:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = Property.accountCodeNameDisplayOption;
            break;
        case 2:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = Property.lastRefreshTimeDisplayOption;
            break;
        case 3:
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = Property.pickupDayDisplayOption;
            break;
        default :
            break;
    	}
	}
    
    @Override
    public void setProperty(int propertyIndex, Object propertyValue) {
        switch (propertyIndex) {
            // Parsing the text form accepts either an Integer or a string such as "2". A
            // non-numeric value throws NumberFormatException, and a null value fails on toString.
            case 0:  this.jobTimesOnJobSummariesDisplayOption = Integer.parseInt(propertyValue.toString());
                     break;
            case 1:  this.accountCodeNameDisplayOption        = Integer.parseInt(propertyValue.toString());
                     break;
            case 2:  this.lastRefreshTimeDisplayOption        = Integer.parseInt(propertyValue.toString());
                     break;
            case 3:  this.pickupDayDisplayOption              = Integer.parseInt(propertyValue.toString());
                     break;
            default: break;
        }
    }

    @Override
    public int getPropertyCount() {
    	// Matches the four cases above; ksoap2 reads indexes 0 through this count minus one.
    	return 4;
    }
    
}
