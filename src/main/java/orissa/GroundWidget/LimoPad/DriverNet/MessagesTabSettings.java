/*
 * Holds messages-tab settings, four row colour strings and three integers, and exposes them to
 * ksoap2 by index through KvmSerializable. The index order is not the declaration order. The four
 * colours take indexes 0 to 3, lastRefreshTimeDisplayOption takes 4, submitCannedMessageVersion
 * takes 5 and the refresh rate takes 6, even though the refresh rate is declared first.
 * getProperty, getPropertyInfo and setProperty must all use this same mapping, and
 * getPropertyCount must stay at 7.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MessagesTabSettings implements KvmSerializable, Serializable {

	private static final long serialVersionUID = 3862357597082312802L;

    /**
     * Element names match field names exactly; ksoap2 writes and reads elements under these
     * strings.
     */
    public static class Property {
    	public static final String messagesListRefreshRateSeconds                 = "messagesListRefreshRateSeconds";
        public static final String messagesListRowColorMessageTypeNormal          = "messagesListRowColorMessageTypeNormal";
        public static final String messagesListRowColorMessageTypePersonal        = "messagesListRowColorMessageTypePersonal";
        public static final String messagesListRowColorMessageTypeFleetManual     = "messagesListRowColorMessageTypeFleetManual";
        public static final String messagesListRowColorMessageTypeFleetAuto       = "messagesListRowColorMessageTypeFleetAuto";
        public static final String lastRefreshTimeDisplayOption                   = "lastRefreshTimeDisplayOption";
        public static final String submitCannedMessageVersion                     = "submitCannedMessageVersion";
    }

    //NOTE: If this changes, modifications must be made in the following order:
    //      -Property Object and getPropertyInfo()
    //      -setProperty()
    //      -getProperty()
    //      -getPropertyCount()

    public int    messagesListRefreshRateSeconds                               = 60;
    /**
     * Colour strings start empty rather than null, so an unset colour is handed to ksoap2 as an
     * empty string.
     */
    public String messagesListRowColorMessageTypeNormal                        = "";
    public String messagesListRowColorMessageTypePersonal                      = "";
    public String messagesListRowColorMessageTypeFleetManual                   = "";
    public String messagesListRowColorMessageTypeFleetAuto                     = "";
    public int    lastRefreshTimeDisplayOption                                 = 0;
    public int    submitCannedMessageVersion                                   = 0;

    /**
     * Sets the rate to 60, the same value as its initializer, so a new instance holds 60 at index
     * 6 until setProperty replaces it.
     */
    public MessagesTabSettings() {
        messagesListRefreshRateSeconds = 60;
    }
		
	/**
	 * Index 6, not 0, returns messagesListRefreshRateSeconds; for example, getProperty(6) on a new
	 * instance gives 60. Indexes outside 0 to 6 give null.
	 */
	public Object getProperty(int propertyIndex) {
	    switch(propertyIndex) {
	        case 0:   return messagesListRowColorMessageTypeNormal;
	        case 1:   return messagesListRowColorMessageTypePersonal;
	        case 2:   return messagesListRowColorMessageTypeFleetManual;
	        case 3:   return messagesListRowColorMessageTypeFleetAuto;
	        case 4:   return lastRefreshTimeDisplayOption;
	        case 5:   return submitCannedMessageVersion;
	        case 6:   return messagesListRefreshRateSeconds;
	        default:  return null;
	    }
	}
	
    @SuppressWarnings("rawtypes")
    public void getPropertyInfo(int propertyIndex, Hashtable arg1, PropertyInfo info) {
    	// There is no default branch, so an index outside 0 to 6 leaves info unchanged.
    	switch(propertyIndex) {
    	case 0: info.type = PropertyInfo.STRING_CLASS;
    	        info.name = Property.messagesListRowColorMessageTypeNormal;
    	        break;
        case 1: info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.messagesListRowColorMessageTypePersonal;
                break;
        case 2: info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.messagesListRowColorMessageTypeFleetManual;
                break;
        case 3: info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.messagesListRowColorMessageTypeFleetAuto;
                break;
        case 4: info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.lastRefreshTimeDisplayOption;
                break;
        case 5: info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.submitCannedMessageVersion;
                break;
        case 6: info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.messagesListRefreshRateSeconds;
                break;
    	}
    }
	
    @Override
    public void setProperty(int propertyIndex, Object propertyValue) {
    	switch (propertyIndex) {
    	// String values are stored as their text; a null value throws NullPointerException from
    	// toString.
    	case 0:	 this.messagesListRowColorMessageTypeNormal     = propertyValue.toString();
    	   	     break;
        case 1:	 this.messagesListRowColorMessageTypePersonal   = propertyValue.toString();
   	             break;
        case 2:	 this.messagesListRowColorMessageTypeFleetManual = propertyValue.toString();
   	             break;
        case 3:	 this.messagesListRowColorMessageTypeFleetAuto   = propertyValue.toString();
   	             break;
        case 4:	 this.lastRefreshTimeDisplayOption               = Integer.parseInt(propertyValue.toString());
   	             break;
        case 5:	 this.submitCannedMessageVersion                 = Integer.parseInt(propertyValue.toString());
   	             break;
        // Parses the text form, so "30" at index 6 sets the rate to 30; non-numeric text throws
        // NumberFormatException.
        case 6:	 this.messagesListRefreshRateSeconds             = Integer.parseInt(propertyValue.toString());
   	             break;
    	}    	
    }

    @Override
    public int getPropertyCount() {
    	// Seven properties, at indexes 0 to 6, matching every switch above.
    	return 7;
    }
    
}
