/*
 * Holds three integer option codes for job offers and maps them to ksoap2 properties 0 to 2. The
 * index order follows the Property class rather than the order the fields are declared in: in all
 * three switches, index 0 is jobTimesDisplayOption and index 1 is etaPromptOption.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class JobOfferSettings implements KvmSerializable, Serializable  {

	private static final long serialVersionUID = 18378438855438019L;
	
    public int etaPromptOption;
    public int jobTimesDisplayOption;
    public int googleDrivingMetricsApiOption;
    
    /**
     * Each option starts at 0, the same value an unset int field would hold.
     */
    public JobOfferSettings() {
    	jobTimesDisplayOption = 0;
        etaPromptOption = 0;
        googleDrivingMetricsApiOption = 0;
	}

	public static class Property {
    	public static final String jobTimesDisplayOption = "jobTimesDisplayOption";
        public static final String etaPromptOption = "etaPromptOption";
        public static final String googleDrivingMetricsApiOption = "googleDrivingMetricsApiOption";
    }

	@Override
	public Object getProperty(int index) {
		// An index outside 0 to 2 gives null.
		switch (index) {
        	case 0: return jobTimesDisplayOption;
	        case 1: return etaPromptOption;
	        case 2: return googleDrivingMetricsApiOption;
	    }
        
        return null;
	}

	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable properties, PropertyInfo info) {
		switch (index) {
        	case 0: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.jobTimesDisplayOption; break; 
	        case 1: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.etaPromptOption; break;
	        case 2: info.type = PropertyInfo.INTEGER_CLASS; info.name = Property.googleDrivingMetricsApiOption; break;
        }
	}

	@Override
	public void setProperty(int index, Object obj) {
		switch (index) {
    		// Each value is turned into text and parsed, so an Integer or the string "2" both
    		// work, while a null value, non-numeric text or a number beyond int range throws.
    		case 0: jobTimesDisplayOption = Integer.parseInt(obj.toString()); break;
	        case 1: etaPromptOption = Integer.parseInt(obj.toString()); break;
	        case 2: googleDrivingMetricsApiOption = Integer.parseInt(obj.toString()); break;
    	}
	}
}
