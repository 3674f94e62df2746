/*
 * Holds lunch, break and payroll minute totals, exchanged as the nested object of a working
 * schedule. Its three KvmSerializable methods share the index order 0 lunch, 1 break, 2 payroll,
 * and setProperty parses each incoming value from text.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverWorkingScheduleMinutes implements KvmSerializable,Serializable  {

	private static final long serialVersionUID = -3411845365959928074L;
	public int LunchMinutesTotal;
	
	public int BreakMinutesTotal;
	
	public int PayrollMinutesTotal;
	

	/**
	 * Totals come back boxed as Integer; an index outside 0 to 2 gives null.
	 */
	@Override
	public Object getProperty(int index) {
		switch (index)
		{
	        case 0:
	            return this.LunchMinutesTotal;
	        case 1:
	            return this.BreakMinutesTotal;
        	case 2:
        		return this.PayrollMinutesTotal;
        }
		return null;
	}

	/**
	 * Must match the three cases in each switch.
	 */
	@Override
	public int getPropertyCount() {
		return 3;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index)
		{
        case 0:
            info.type = Integer.class;
            info.name = "LunchMinutesTotal";
            break;
        case 1:
            info.type =Integer.class;
            info.name = "BreakMinutesTotal";
            break;
    	case 2:
    		info.type = Integer.class;
            info.name = "PayrollMinutesTotal";
            break;
    	}

	}

	/**
	 * Each value goes through toString() and Integer.parseInt, so "45" stores 45, while "45.5" or
	 * "abc" throws NumberFormatException and null throws NullPointerException.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index)
		{
	        case 0:
	        	this.LunchMinutesTotal = Integer.parseInt(value.toString());
	            break;
	        case 1:
	        	this.BreakMinutesTotal = Integer.parseInt( value.toString());
	            break;
        	case 2:
	        	this.PayrollMinutesTotal = Integer.parseInt( value.toString());
	            break;
	     }
		
	}
	 public static class Property
	    {
	        public static final String LunchMinutesTotal="LunchMinutesTotal";
	        public static final String BreakMinutesTotal="BreakMinutesTotal";
	        public static final String PayrollMinutesTotal="PayrollMinutesTotal";
	    }

}
