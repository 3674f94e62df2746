/*
 * Holds a distance in meters and a duration in seconds, exposed to ksoap2 as properties 0 and 1
 * and parsed from text in setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DrivingMetrics implements KvmSerializable,Serializable {

	private static final long serialVersionUID = 8030022330218823306L;
	public double distanceMeters=0; 
	public int durationSeconds=0;
	

	@Override
	public Object getProperty(int index) {
		switch (index)
		{
	        case 0:
	            return distanceMeters;
	        case 1:
	            return this.durationSeconds;
        }
		return null;
	}

	@Override
	public int getPropertyCount() {
		return 2;
	}

	/**
	 * Index 0 reports Double.class while index 1 uses the integer constant, matching the double
	 * and int fields.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch (index)
		{
        case 0:
            info.type = Double.class;
            info.name = "distanceMeters";
            break;
        case 1:
            info.type =PropertyInfo.INTEGER_CLASS;
            info.name = "durationSeconds";
            break;
    	}
	}

	/**
	 * Double.valueOf accepts "1609.34" or "1e3", while Integer.valueOf rejects "90.0" with
	 * NumberFormatException, so a fractional duration fails; both results are unboxed into the
	 * primitive fields.
	 */
	@Override
	public void setProperty(int index, Object value) {
		switch (index)
		{
	        case 0:
	        	this.distanceMeters =Double.valueOf(value.toString());
	            break;
	        case 1:
	        	this.durationSeconds = Integer.valueOf( value.toString() );
	            break;
        	
	     }
	}
	 public static class Property
	    {
	        public static final String distanceMeters="distanceMeters";
	        public static final String durationSeconds="durationSeconds";
	    }
}
