/*
 * Request body for a SOAP call that reports the start of a stop. It carries the job number, the
 * stop location, a GPS fix with heading, speed and odometer, and the driver and device credentials
 * inherited from DriverAuthInput. ksoap2 walks the object through KvmSerializable: it asks
 * getPropertyCount how many fields there are, then calls getPropertyInfo and getProperty for each
 * index from 0 to 13 to build named, typed elements in that order. setProperty fills fields back
 * from a value by index. The constructor seeds four credential fields from the shared session; the
 * rest are set by the caller or through setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StopBeginBlackCarInput extends DriverAuthInput implements KvmSerializable {
	private static final long serialVersionUID = 980438489365745884L;
	public String jobResNo;
	public JobLocation stopLocation;
	public Date GPSDateTimeUTC;
	public double LatitudeDegrees;
	public double LongitudeDegrees;
	public double HeadingDegrees;
	public double SpeedKnots;
	public double OdometerReading;

	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from
	 * General.session.driverAuthInput, but only when both the session and its auth input are
	 * non-null; DriverId and DriverPin are not copied. Any exception is logged through
	 * General.LogError and swallowed, so construction still returns an object, possibly with those
	 * fields unset.
	 */
	public StopBeginBlackCarInput() {
		try {
			if (orissa.GroundWidget.LimoPad.General.session != null
					&& orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null) {
				DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception e) {
			orissa.GroundWidget.LimoPad.General.LogError(e);
		}
	}
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0 : return jobResNo;
		case 1 : return stopLocation;
		case 2 : return GPSDateTimeUTC;
		case 3 : return LatitudeDegrees;
		case 4 : return LongitudeDegrees;
		case 5 : return HeadingDegrees;
		case 6 : return SpeedKnots;
		case 7 : return OdometerReading;
		case 8 : return DriverId;
		case 9 : return DriverPin;
		case 10: return DeviceType;
		case 11: return DeviceId;
		case 12: return SessionToken;
		case 13: return ProviderCode;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
		{
		  case 0:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "jobResNo";
		    break;
		  case 1:
		    info.type = JobLocation.class;
		    info.name = "stopLocation";
		    break;
		  case 2:
		    info.type = Date.class;
		    info.name = "GPSDateTimeUTC";
		    break;
		  case 3:
		    info.type = Double.class;
		    info.name = "LatitudeDegrees";
		    break;
		  case 4:
		    info.type = Double.class;
		    info.name = "LongitudeDegrees";
		    break;
		  case 5:
		    info.type = Double.class;
		    info.name = "HeadingDegrees";
		    break;
		  case 6:
		    info.type = Double.class;
		    info.name = "SpeedKnots";
		    break;
		  case 7:
		    info.type = Double.class;
		    info.name = "OdometerReading";
		    break;
		  case 8:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverId";
		    break;
		  case 9:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverPin";
		    break;
		  case 10:
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "DeviceType";
		    break;
		  case 11:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DeviceId";
		    break;
		  case 12:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "SessionToken";
		    break;
		  case 13:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ProviderCode";
		    break;
		}	
	}

	@Override
	public int getPropertyCount() {
		return 14;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0 : jobResNo = value.toString(); 
				 break;
		case 1 : stopLocation = (JobLocation) value; 
				 break;
		// Expects month first, with a 24-hour clock. If parsing fails, GPSDateTimeUTC keeps its old
		// value.
		case 2 : SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				 try { GPSDateTimeUTC = sdf.parse(value.toString()); }
				 catch (ParseException e) {
				 } 
				 break;				
		case 3 : LatitudeDegrees = Double.parseDouble(value.toString());
				 break;
		case 4 : LongitudeDegrees = Double.parseDouble(value.toString());
				 break;
		case 5 : HeadingDegrees = Double.parseDouble(value.toString());
		 		 break;
		// Math.round turns the parsed speed into a whole number before it is stored back as a
		// double, so 12.6 becomes 13.0 and 12.4 becomes 12.0.
		case 6 : SpeedKnots = Math.round(Double.parseDouble(value.toString()));
				 break;
		case 7 : OdometerReading = Double.parseDouble(value.toString());
		 		 break;
		case 8 : DriverId = value.toString();
		 		 break;
		case 9 : DriverPin = value.toString();
		 		 break;
		// Integer.parseInt accepts only whole-number text, so 3 parses but 3.0 throws
		// NumberFormatException.
		case 10: DeviceType = Integer.parseInt(value.toString());
		 		 break;
		case 11: DeviceId = value.toString();
		 		 break;
		case 12: SessionToken = value.toString();
		 		 break;
		case 13: ProviderCode = value.toString();
		 		 break;
		}	
	}
	/**
	 * String constants equal to the element names used in getPropertyInfo, one for each of the 14
	 * indexes.
	 */
	public static class Property {
	 	public final static String jobResNo = "jobResNo";
	 	public final static String stopLocation = "stopLocation";
	 	public final static String GPSDateTimeUTC = "GPSDateTimeUTC";
		public final static String LatitudeDegrees = "LatitudeDegrees";
		public final static String LongitudeDegrees = "LongitudeDegrees";
		public final static String HeadingDegrees = "HeadingDegrees";
		public final static String SpeedKnots = "SpeedKnots";
		public final static String OdometerReading = "OdometerReading";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
	}

}
