/*
 * Holds three integer option settings and exposes them to ksoap2 by index: 0 clockInOutOption, 1
 * reviewHoursOption, 2 schedulingOption. Each field keeps its initial value until setProperty
 * replaces it with the integer parsed from the incoming text.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DriverWorldSettings implements KvmSerializable,Serializable {

	private static final long serialVersionUID = 2163101942005550030L;
	/**
	 * The initial values are 0, 1 and 0, so an object never updated through setProperty reports
	 * reviewHoursOption as 1 and the other two as 0.
	 */
	public int clockInOutOption=0;
	public int reviewHoursOption=1;
	public int schedulingOption=0;
	
	
	@Override
	public Object getProperty(int index) {
		switch (index)
		{
	        case 0:
	            return clockInOutOption;
	        case 1:
	            return this.reviewHoursOption;
        	case 2:
        		return schedulingOption;
        }
		return null;
	}

	/**
	 * Must equal the number of cases in each switch.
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
            info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "clockInOutOption";
            break;
        case 1:
            info.type =PropertyInfo.INTEGER_CLASS;
            info.name = "reviewHoursOption";
            break;
    	case 2:
    		info.type = PropertyInfo.INTEGER_CLASS;
            info.name = "schedulingOption";
            break;
    	}
	}

	/**
	 * Values are parsed with Integer.parseInt, so "2" gives 2 and "2.0" throws
	 * NumberFormatException; indexes other than 0 to 2 change nothing.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index)
		{
	        case 0:
	        	clockInOutOption = Integer.parseInt( value.toString() );
	            break;
	        case 1:
	        	reviewHoursOption = Integer.parseInt( value.toString() );
	            break;
        	case 2:
        		schedulingOption = Integer.parseInt( value.toString() );
	            break;
	     }
	}
	
	public static class Property
    {
        public static final String clockInOutOption="clockInOutOption";
        public static final String reviewHoursOption="reviewHoursOption";
        public static final String schedulingOption="schedulingOption";
    }

}
