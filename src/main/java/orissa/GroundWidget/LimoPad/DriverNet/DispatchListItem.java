/*
 * Represents one entry in a dispatch list: a vehicle number, its position in the list and a driver
 * colour code, exposed to ksoap2 as three indexed properties.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DispatchListItem implements KvmSerializable, Serializable{
	
	public static class Property {
		public static final String VehicleNo = "VehicleNo";
		public static final String ListPosition = "ListPosition";
		public static final String DriverColorCode = "DriverColorCode";
	}
	
	private static final long serialVersionUID = 508357130306152738L;
	
	/**
	 * The strings start empty and the position starts at 0, so getProperty returns "" and 0 rather
	 * than null for an item that has not been filled.
	 */
	public String VehicleNo = "";
	public int ListPosition = 0;
	public String DriverColorCode = "";
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
			case 0: return VehicleNo;
			case 1: return ListPosition;
			case 2: return DriverColorCode;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.VehicleNo;
			break;
		case 1: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.ListPosition;
			break;
		case 2: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.DriverColorCode;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
			case 0: VehicleNo = value.toString(); break;
			// Integer.valueOf parses the text and the result is unboxed, so "4" gives 4.
			// Non-numeric text throws NumberFormatException.
			case 1: ListPosition = Integer.valueOf(value.toString()); break;
			case 2: DriverColorCode =  value.toString(); break;
		}		
	}

	@Override
	public int getPropertyCount() {
		// This must equal the three cases handled above.
		return 3;
	}
	
}
