/*
 * Forms the ksoap2 request that reports a location point for a job, as nine indexed properties:
 * the reservation number, an integer point type and a JobLocation object, followed by the
 * inherited driver and device fields. The constructor pre-fills device and session values from the
 * shared session. getProperty, getPropertyInfo and setProperty must keep one index order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UpdateJobLocationInput extends DriverAuthInput implements KvmSerializable {
	
	private static final long serialVersionUID = 7894326113784386773L;
	
	public String JobResNo;
	/**
	 * Sent as an integer at index 1; setProperty parses it from text.
	 */
	public int LocationPointType;
	public JobLocation JobLocationPoint;
        
    public static class Property{
        public static final String JobResNo="JobResNo";
        public static final String LocationPointType ="LocationPointType";
        public static final String JobLocationPoint="JobLocationPoint";
        public static final String DriverId ="DriverId";
        public static final String DriverPin ="DriverPin";
        public static final String ProviderCode ="ProviderCode";
        public static final String DeviceType ="DeviceType";
        public static final String DeviceId ="DeviceId";
        public static final String SessionToken ="SessionToken";
    }
    
    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's auth input
     * only when both exist; DriverId and DriverPin stay unset, and an exception is logged rather
     * than thrown.
     */
    public UpdateJobLocationInput() {
      super();
      try{
    	if(orissa.GroundWidget.LimoPad.General.session != null 
        && orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null){  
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
	    // The order here differs from the other inputs: ProviderCode sits at 5, before DeviceType
	    // at 6, DeviceId at 7 and SessionToken at 8, and getPropertyInfo and setProperty follow
	    // the same order.
	    switch(index){
	       case 0: return JobResNo;
	       case 1: return LocationPointType;
	       case 2: return JobLocationPoint;
	       case 3: return DriverId;
	       case 4: return DriverPin;
	       case 5: return ProviderCode;
	       case 6: return DeviceType;
	       case 7: return DeviceId;
	       case 8: return SessionToken;
	       default:return null;
	    }
	}
	
	@Override
	public int getPropertyCount() {
	  // Nine, matching indexes 0 to 8; beyond them getProperty returns null and the other two
	  // methods do nothing.
	  return 9;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	    switch(index){
	        case 0: 
	          info.type = PropertyInfo.STRING_CLASS;
	          info.name = Property.JobResNo;
	          break;
	        case 1: 
	          info.type = PropertyInfo.INTEGER_CLASS;			
	          info.name = Property.LocationPointType;
	          break;
	        case 2: 
	          // Typed as the JobLocation class itself rather than one of the simple PropertyInfo
	          // types.
	          info.type = JobLocation.class;			
	          info.name = Property.JobLocationPoint;
	          break;
	        case 3: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverId;
	          break;
	        case 4: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverPin;
	          break;
	        case 5: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.ProviderCode;
	          break;
	        case 6: 
	          info.type = PropertyInfo.INTEGER_CLASS;			
	          info.name = Property.DeviceType;
	          break;
	        case 7: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DeviceId;
	          break;
	        case 8: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.SessionToken;
	          break;
	      }
	}
	
	@Override
	public void setProperty(int index, Object arg1) {
	    switch(index){
	         case 0: JobResNo= arg1.toString(); break;
	         case 1: LocationPointType= Integer.parseInt(arg1.toString()); break;
	         // A plain cast: null is stored as null, while any object that is not a JobLocation
	         // throws ClassCastException. Indexes 1 and 6 throw NumberFormatException on
	         // non-numeric text.
	         case 2: JobLocationPoint= (JobLocation)arg1; break;
	         case 3: DriverId = arg1.toString(); break;
	         case 4: DriverPin = arg1.toString(); break;
	         case 5: ProviderCode = arg1.toString(); break;
	         case 6: DeviceType = Integer.parseInt(arg1.toString()); break;
	         case 7: DeviceId = arg1.toString(); break;
	         case 8: SessionToken = arg1.toString(); break;
	    }
	}	

}
