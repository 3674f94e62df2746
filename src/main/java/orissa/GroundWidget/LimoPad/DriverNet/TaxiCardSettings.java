/*
 * Holds four taxi card settings (a feature option number, test and production service addresses,
 * and a company id) and exposes them to ksoap2 as indexes 0 to 3 for reading and filling SOAP
 * elements; it is also Java-serializable.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class TaxiCardSettings implements KvmSerializable, Serializable {

	private static final long serialVersionUID = 1051230720257125534L;

	public static class Property{
		public static final String taxiCardFeatureOption = "taxiCardFeatureOption";			
		public static final String webServiceTestUrl = "webServiceTestUrl";
		public static final String webServiceProductionUrl = "webServiceProductionUrl";			
		public static final String companyId = "companyId";
	}
   /**
    * Defaults of 0 and empty strings mean an unfilled object still returns non-null values from
    * getProperty.
    */
   public int taxiCardFeatureOption = 0;		
   public String webServiceTestUrl = "";
   public String webServiceProductionUrl = "";
   public String companyId = "";
	
   @Override
   public Object getProperty(int index) {		
		// Any index outside 0 to 3 falls out of the switch and returns null.
		switch(index){
			case 0: return taxiCardFeatureOption;
			case 1: return webServiceTestUrl;
			case 2: return webServiceProductionUrl;
			case 3: return companyId;                           
		}
		  return null;
  	}

	@Override
	public int getPropertyCount() {
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
	    switch(index){
	        case 0: 
		          info.type = PropertyInfo.INTEGER_CLASS;
		          info.name = Property.taxiCardFeatureOption;
		          break;
	      	case 1: 
		          info.type = PropertyInfo.STRING_CLASS;
		          info.name = Property.webServiceTestUrl;
		          break;
	      	case 2: 
		          info.type = PropertyInfo.STRING_CLASS;
		          info.name = Property.webServiceProductionUrl;
		          break;
	      	case 3: 
		          info.type = PropertyInfo.STRING_CLASS;
		          info.name = Property.companyId;
		          break;
	      }
	}
	
  @Override
	public void setProperty(int index, Object arg1) {
	    // A non-numeric value at index 0 throws NumberFormatException and leaves the old option in
	    // place; a null arg1 throws NullPointerException at indexes 0 to 3.
	    switch(index){ 
	    	case 0: taxiCardFeatureOption = Integer.parseInt(arg1.toString()); break;
	    	case 1: webServiceTestUrl = arg1.toString(); break;
	    	case 2: webServiceProductionUrl = arg1.toString(); break;
	    	case 3: companyId = arg1.toString(); break;	        	       
	    }
	}	
   

}
