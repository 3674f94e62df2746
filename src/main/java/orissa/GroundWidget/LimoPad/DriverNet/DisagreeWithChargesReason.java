/*
 * Represents one reason a driver can give for disputing charges, an id and its description,
 * exposed to ksoap2 as two indexed properties.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DisagreeWithChargesReason implements KvmSerializable {

	public static class Property {
		public static final String ReasonId = "ReasonId";
		public static final String ReasonDescription = "ReasonDescription";
	}
	
	public int ReasonId;
	public String ReasonDescription;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
			// ReasonId is boxed on return, and any index other than 0 or 1 gives null.
			case 0: return ReasonId; 
			case 1: return ReasonDescription;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.ReasonId;
			break;
		case 1: 
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ReasonDescription;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
			// ReasonId goes through Integer.parseInt, so "3" gives 3. Null throws
			// NullPointerException at toString, and that applies to ReasonDescription as well.
			case 0: ReasonId = Integer.parseInt(value.toString()); break;
			case 1: ReasonDescription = value.toString(); break;
		}
	}

	@Override
	public int getPropertyCount() {
		// This must equal the two cases handled above.
		return 2;
	}
	
}
