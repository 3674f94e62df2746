/*
 * Builds the request that deletes one driver working schedule record and exposes its eight fields
 * to ksoap2 by index. The constructor seeds DeviceId, DeviceType, ProviderCode and SessionToken
 * from the shared session. The caller still sets recordId, DriverId, DriverPin and deviceTimeZone.
 * getPropertyCount, getPropertyInfo, getProperty and setProperty must all keep the same index
 * order, from 0 deviceTimeZone through 7 ProviderCode, or values land under the wrong element
 * names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.SimpleDateFormat;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DeleteDriverWorkingScheduleInput extends DriverAuthInput implements KvmSerializable {

	/**
	 * These are the wire names that getPropertyInfo hands to ksoap2, so changing a constant
	 * changes the element name sent.
	 */
	public static class Property {
		public static final String recordId = "recordId";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String deviceTimeZone = "deviceTimeZone";
	}

	public DeleteDriverWorkingScheduleInput() {
		//Set default values.
		try{		
			// Either the session or its driverAuthInput may be null; in that case the four fields
			// keep their inherited defaults. DriverId and DriverPin are never copied here.
			if(orissa.GroundWidget.LimoPad.General.session != null && orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null) {
				DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				DeviceType =  orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				ProviderCode =  orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				SessionToken =  orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		} catch (Exception ex){
			orissa.GroundWidget.LimoPad.General.LogError(ex);
		} 
	}
	
	public DeviceTimeZone deviceTimeZone;
	
	public String recordId;
	
	// DriverId, DriverPin, DeviceType, DeviceId, SessionToken and ProviderCode are inherited from DriverAuthInput.

	
	@Override
	public Object getProperty(int index) {
		// Any index outside 0 to 7 falls through to null.
		switch (index) {
			case 0: return deviceTimeZone;
			case 1: return recordId;
			case 2: return DriverId;
			case 3: return DriverPin;
			case 4: return DeviceType;
			case 5: return DeviceId;
			case 6: return SessionToken;
			case 7: return ProviderCode;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, @SuppressWarnings("rawtypes") Hashtable arg1,	PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = DeviceTimeZone.class; 
			info.name = Property.deviceTimeZone;
			break;
		case 1: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.recordId;
			break;
		case 2: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.DriverId;
			break;
		case 3: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.DriverPin;
			break;
		// DeviceType is declared as an integer, unlike the other credential fields, and
		// setProperty parses it to match.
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
	public void setProperty(int index, Object value) {
		SimpleDateFormat dt = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss");
		// Index 0 is cast, so the value must already be a DeviceTimeZone. Every other index calls
		// toString, so a null value throws NullPointerException. DeviceType text that is not a
		// number, such as "abc", throws NumberFormatException.
		switch (index) {
			case 0: deviceTimeZone = (DeviceTimeZone)value; break;
			case 1: recordId = value.toString(); break;
			case 2: DriverId = value.toString(); break;
			case 3: DriverPin = value.toString(); break;
			case 4: DeviceType = Integer.parseInt(value.toString()); break;
			case 5: DeviceId = value.toString(); break;
			case 6: SessionToken = value.toString(); break;
			case 7: ProviderCode = value.toString(); break;
		}
	}

	@Override
	public int getPropertyCount() {
		// This must equal the number of cases in the switches above, because ksoap2 asks for each
		// index below this count.
		return 8;
	}
	
}
