/*
 * Describes one driver work shift for SOAP exchange: record id, shift date, start and end times,
 * schedule code, reason, vehicle fields, a nested minutes breakdown and two request flags. The
 * three KvmSerializable methods share one index order, 0 through 10, which ties each property's
 * name and type to its value. Incoming values arrive as text and are converted in setProperty,
 * while getProperty hands back the stored objects unchanged.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverWorkingSchedule implements KvmSerializable,Serializable  {

	private static final long serialVersionUID = -5751978278959928074L;
	public String RecordId;
	
	public Date ShiftDate;
	
	public Date StartTime;
	
	public Date EndTime;
	
	public String ScheduleCode;
	
	public String Reason;
	
	public String VehicleType;
	
	public String VehicleNo;
	
	/**
	 * A nested complex object, read and written as a whole at index 8 rather than as separate
	 * fields.
	 */
	public DriverWorkingScheduleMinutes WorkedMinutes;
	
	public boolean CanRequestEdit;
	
	public boolean CanRequestDelete;

	/**
	 * The dates at indexes 1 to 3 come back as Date objects and the booleans at 9 and 10 come back
	 * boxed; an index outside 0 to 10 gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index)
		{
	        case 0:
	            return this.RecordId;
	        case 1:
	            return this.ShiftDate;
        	case 2:
        		return this.StartTime;
        	case 3:
        		return this.EndTime;
        	case 4:
        		return this.ScheduleCode;
        	case 5:
        		return this.Reason;
        	case 6:
        		return this.VehicleType;
        	case 7:
        		return this.VehicleNo;
        	case 8:
        		return this.WorkedMinutes;
        	case 9:
        		return this.CanRequestEdit;
        	case 10:
        		return this.CanRequestDelete;
        }
		return null;
	}

	/**
	 * Must stay equal to the case count of all three switches.
	 */
	@Override
	public int getPropertyCount() {
		return 11;
	}

	/**
	 * Index 8 reports DriverWorkingScheduleMinutes as its type, the same class that setProperty
	 * casts to; unknown indexes leave info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index)
		{
        case 0:
            info.type = String.class;
            info.name = "RecordId";
            break;
        case 1:
            info.type =Date.class;
            info.name = "ShiftDate";
            break;
    	case 2:
    		info.type = Date.class;
            info.name = "StartTime";
            break;
    	case 3:
    		info.type = Date.class;
            info.name = "EndTime";
            break;
    	case 4:
    		info.type = String.class;
            info.name = "ScheduleCode";
            break;
    	case 5:
    		info.type = String.class;
            info.name = "Reason";
            break;
    	case 6:
    		info.type = String.class;
            info.name = "VehicleType";
            break;
    	case 7:
    		info.type = String.class;
            info.name = "VehicleNo";
            break;
    	case 8:
    		info.type = DriverWorkingScheduleMinutes.class;
            info.name = "WorkedMinutes";
            break;
    	case 9:
    		info.type = PropertyInfo.BOOLEAN_CLASS;
            info.name = "CanRequestEdit";
            break;
    	case 10:
    		info.type =PropertyInfo.BOOLEAN_CLASS;
            info.name = "CanRequestDelete";
            break;
    	}

	}

	/**
	 * A null value throws NullPointerException from toString() in every branch except 8, which
	 * stores null. Only ParseException is caught, so that exception escapes.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		// Created on each call. Pattern "HH" is the 24-hour field, so "01-02-2024 13:00:00" gives
		// 13:00 and "12:30:00" gives 12:30. The device's
		// default time zone is used.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		// Unparsable dates leave the field unchanged
		switch (index)
		{
	        case 0:
	        	this.RecordId =  value.toString();
	            break;
	        // The formatter is lenient by default, so an out-of-range month such as 13 rolls over
	        // into the next year instead of raising ParseException.
	        case 1:
	        	try {
					this.ShiftDate = sdf.parse( value.toString());
				} catch (ParseException e) {
				}
	            break;
        	case 2:
        		try {
    				this.StartTime = sdf.parse( value.toString());
    			} catch (ParseException e) {
    			}
	            break;
        	case 3:
        		try {
    				this.EndTime = sdf.parse( value.toString());
    			} catch (ParseException e) {
    			}
	            break;
        	case 4:
        		this.ScheduleCode =  value.toString();
	            break;
        	case 5:
        		this.Reason =  value.toString();
	            break;
        	case 6:
        		this.VehicleType =  value.toString();
	            break;
        	case 7:
        		this.VehicleNo =  value.toString();
	            break;
        	case 8:
        		// The value must already be a DriverWorkingScheduleMinutes; any other type throws
        		// ClassCastException, while null is stored as null.
        		this.WorkedMinutes= (DriverWorkingScheduleMinutes) value;
	            break;
        	case 9:
        		// parseBoolean ignores case, so "true" or "TRUE" gives true, but "1", "yes" or
        		// anything else gives false without an error.
        		this.CanRequestEdit = Boolean.parseBoolean(value.toString());
	            break;
        	case 10:
        		this.CanRequestDelete =Boolean.parseBoolean( value.toString());
	            break;
	     }
		
	}
	 public static class Property
	    {
	        public static final String RecordId="RecordId";
	        public static final String ShiftDate="ShiftDate";
	        public static final String StartTime="StartTime";
	        public static final String EndTime="EndTime";
	        public static final String ScheduleCode="ScheduleCode";
	        public static final String Reason="Reason";
	        public static final String VehicleType="VehicleType";
	        public static final String VehicleNo="VehicleNo";
	        public static final String WorkedMinutes="WorkedMinutes";
	        public static final String CanRequestEdit="CanRequestEdit";
	        public static final String CanRequestDelete="CanRequestDelete";
	        
	    }

}
