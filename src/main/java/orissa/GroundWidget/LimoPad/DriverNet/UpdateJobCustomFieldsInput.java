/*
 * Builds the ksoap2 request that sends a job's reservation number and a list of custom field
 * updates, along with the driver and device credentials it inherits, as eight indexed properties.
 * The constructor fills the device and session fields from the shared session. The three switch
 * methods keep the same index order: job number, update list, then DriverId, DriverPin,
 * DeviceType, DeviceId, SessionToken and ProviderCode.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UpdateJobCustomFieldsInput extends DriverAuthInput implements KvmSerializable {
	
	private static final long serialVersionUID = 6233072053498869520L;
	
	public String JobResNo;
	/**
	 * Handed as-is to ksoap2 at index 1, and left null until a caller or setProperty sets it.
	 */
	public ArrayList<JobCustomFieldUpdateItem> UpdateItems;
	
    public static class Property{
        public static final String JobResNo="JobResNo";
        public static final String UpdateItems ="UpdateItems";
        public static final String DriverId ="DriverId";
        public static final String DriverPin ="DriverPin";
        public static final String DeviceType ="DeviceType";
        public static final String DeviceId ="DeviceId";
        public static final String SessionToken ="SessionToken";
        public static final String ProviderCode ="ProviderCode";
    }
    
    /**
     * Uses the same session seeding as the other request inputs: four device and session fields
     * are copied only when the session and its auth input exist. Errors are logged rather than
     * thrown, and DriverId and DriverPin are left for the caller.
     */
    public UpdateJobCustomFieldsInput() {
      super();
      try{
    	if(orissa.GroundWidget.LimoPad.General.session != null && orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null){
          this.DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
          this.DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
          this.ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
          this.SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
    	}
      }catch(Exception ex){
    	  orissa.GroundWidget.LimoPad.General.LogError(ex);
      }
    }
	
    @Override
	public Object getProperty(int index) {
	    switch(index){
	       case 0: return JobResNo;
	       case 1: return UpdateItems;
	       case 2: return DriverId;
	       case 3: return DriverPin;
	       case 4: return DeviceType;
	       case 5: return DeviceId ;
	       case 6: return SessionToken;
	       case 7: return ProviderCode;
	       default:return null;
	    }
	}
	
	@Override
	public int getPropertyCount() {
	  return 8;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	    switch(index){
	        case 0: 
	          info.type = PropertyInfo.STRING_CLASS;
	          info.name = Property.JobResNo;
	          break;
	        case 1: 
	          // The list's type is given as the Serializable interface rather than its list class
	          // or its item type.
	          info.type = Serializable.class;			
	          info.name = Property.UpdateItems;
	          break;
	        case 2: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverId;
	          break;
	        case 3: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverPin;
	          break;
	        case 4: 
	          info.type = PropertyInfo.INTEGER_CLASS;			
	          info.name = Property.DeviceType;
	          break;
	        case 5: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DeviceId;
	          break;
	        case 6: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.SessionToken;
	          break;
	        case 7: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.ProviderCode;
	          break;
	      }
	}
	
	@Override
	public void setProperty(int index, Object arg1) {
	    switch(index){
	         case 0: JobResNo= arg1.toString(); break;
	         // This is an unchecked cast: a value that is not an ArrayList throws
	         // ClassCastException and null is stored as null. The item type is not checked, so a
	         // list of other objects is accepted here and fails only when an item is read as
	         // JobCustomFieldUpdateItem.
	         case 1: UpdateItems= (ArrayList<JobCustomFieldUpdateItem>) arg1; break;
	         case 2: DriverId = arg1.toString(); break;
	         case 3: DriverPin = arg1.toString(); break;
	         case 4: DeviceType = Integer.parseInt(arg1.toString()); break;
	         case 5: DeviceId = arg1.toString(); break;
	         case 6: SessionToken = arg1.toString(); break;
	         case 7: ProviderCode = arg1.toString(); break;
	    }
	}	

}
