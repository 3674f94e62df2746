/*
 * Carries a passenger signature submission as a ksoap2 request object: seven signature and dispute
 * fields of its own plus six inherited driver and device fields, exposed as indexes 0 to 12.
 * ksoap2 calls getPropertyCount, then getPropertyInfo and getProperty for each index in turn to
 * name, type and read each element, and setProperty to fill one by index. The constructor seeds
 * the device and session fields from the shared session, so a caller need only set the remaining
 * fields before sending.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubmitSignatureInput extends DriverAuthInput implements KvmSerializable {
	
	private static final long serialVersionUID = -7212958188971529027L;
	
	/**
	 * These seven fields are indexes 0 to 6 of the property mapping; the inherited DriverId
	 * through ProviderCode follow as indexes 7 to 12.
	 */
	public String ResNo;
    public Boolean PassengerDisputesCharges;
    public String Signature;
    public String Comments;
    public Boolean EmailReceiptRequested;
    public String PassengerEmailAddress;
    public int DisagreeWithChargesReasonId;
	
    /**
     * Element names that getPropertyInfo hands to ksoap2 for each index; editing a value renames
     * the element sent for that index.
     */
    public static class Property{
        public static final String ResNo ="ResNo";
        public static final String PassengerDisputesCharges ="PassengerDisputesCharges";
        public static final String Signature ="Signature";
        public static final String Comments ="Comments";
        public static final String EmailReceiptRequested ="EmailReceiptRequested";
        public static final String PassengerEmailAddress ="PassengerEmailAddress";
        public static final String DisagreeWithChargesReasonId ="DisagreeWithChargesReasonId";
        public static final String DriverId="DriverId";
        public static final String DriverPin="DriverPin";
        public static final String DeviceType="DeviceType";
        public static final String DeviceId="DeviceId";
        public static final String SessionToken="SessionToken";
        public static final String ProviderCode="ProviderCode";
    }
    
    /**
     * Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's stored auth
     * input only when both the session and that input are present; DriverId and DriverPin are not
     * copied and stay for the caller to set. Any exception is logged and swallowed, so
     * construction never fails, and fields copied before the failure keep their values.
     */
    public SubmitSignatureInput() {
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
	    // Indexes must match getPropertyInfo and setProperty one for one;
	    // DisagreeWithChargesReasonId at 6 comes back boxed as an Integer, and an index outside 0
	    // to 12 returns null.
	    switch(index){
	       case 0: return ResNo;
	       case 1: return PassengerDisputesCharges;
	       case 2: return Signature;
	       case 3: return Comments;
	       case 4: return EmailReceiptRequested;
	       case 5: return PassengerEmailAddress;
	       case 6: return DisagreeWithChargesReasonId;
	       case 7: return DriverId;
	       case 8: return DriverPin;
	       case 9: return DeviceType;
	       case 10: return DeviceId;
	       case 11: return SessionToken;
	       case 12: return ProviderCode;
	       default:return null;
	    }
	}
	
	@Override
	public int getPropertyCount() {
	  // Must equal the number of cases in the three switch methods, because ksoap2 asks for
	  // indexes 0 up to one less than this.
	  return 13;
	}
	
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	    switch(index){
	        case 0: 
	          info.type = PropertyInfo.STRING_CLASS;
	          info.name = Property.ResNo;
	          break;
	        case 1: 
	          info.type = PropertyInfo.BOOLEAN_CLASS;			
	          info.name = Property.PassengerDisputesCharges;
	          break;
	        case 2: 
	          info.type = byte[].class;
	          info.name = Property.Signature;
	          break;
	        case 3: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.Comments;
	          break;
	        case 4: 
	          info.type = PropertyInfo.BOOLEAN_CLASS;			
	          info.name = Property.EmailReceiptRequested;
	          break;
	        case 5: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.PassengerEmailAddress;
	          break;
	        case 6: 
	          info.type = PropertyInfo.INTEGER_CLASS;			
	          info.name = Property.DisagreeWithChargesReasonId;
	          break;
	        case 7: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverId;
	          break;
	        case 8: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DriverPin;
	          break;
	        case 9: 
	          info.type = PropertyInfo.INTEGER_CLASS;			
	          info.name = Property.DeviceType;
	          break;
	        case 10: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.DeviceId;
	          break;
	        case 11: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.SessionToken;
	          break;
	        case 12: 
	          info.type = PropertyInfo.STRING_CLASS;			
	          info.name = Property.ProviderCode;
	          break;
	      }
	}
	
	@Override
	public void setProperty(int index, Object arg1) {
	    // Each value goes through toString, so a null arg1 throws NullPointerException. The
	    // booleans become true only for the text true in any letter case, so 1 or yes gives false;
	    // indexes 6 and 9 throw NumberFormatException on non-numeric text, and unknown indexes are
	    // ignored.
	    switch(index){
	         case 0: ResNo = arg1.toString(); break;
	         case 1: PassengerDisputesCharges = Boolean.parseBoolean(arg1.toString()); break;
	         case 2: Signature = arg1.toString(); break;
	         case 3: Comments = arg1.toString(); break;
	         case 4: EmailReceiptRequested = Boolean.parseBoolean(arg1.toString()); break;
	         case 5: PassengerEmailAddress = arg1.toString(); break;
	         case 6: DisagreeWithChargesReasonId = Integer.parseInt(arg1.toString()); break;
	         case 7: DriverId = arg1.toString(); break;
	         case 8: DriverPin = arg1.toString(); break;
	         case 9: DeviceType = Integer.parseInt(arg1.toString()); break;
	         case 10: DeviceId = arg1.toString(); break;
	         case 11: SessionToken = arg1.toString(); break;
	         case 12: ProviderCode = arg1.toString(); break;
	    }
	}	

}
