/*
 * Request body for a SOAP call that reports the end of a stop. It carries the job number, a GPS
 * fix with heading and speed, and the driver and device credentials inherited from
 * DriverAuthInput. Through KvmSerializable, ksoap2 reads getPropertyCount, then getPropertyInfo
 * and getProperty for indexes 0 to 11 to emit typed, named elements in that order, and setProperty
 * writes a value back by index. The layout matches StopBeginBlackCarInput with stopLocation and
 * OdometerReading removed, so every later index is shifted down.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class StopEndBlackCarInput extends DriverAuthInput implements KvmSerializable {
	private static final long serialVersionUID = -3838243479240819779L;
	public String jobResNo;
	public Date GPSDateTimeUTC;
	public double LatitudeDegrees;
	public double LongitudeDegrees;
	public double HeadingDegrees;
	public double SpeedKnots;
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0 : return jobResNo;
		case 1 : return GPSDateTimeUTC;
		case 2 : return LatitudeDegrees;
		case 3 : return LongitudeDegrees;
		case 4 : return HeadingDegrees;
		case 5 : return SpeedKnots;
		case 6 : return DriverId;
		case 7 : return DriverPin;
		case 8 : return DeviceType;
		case 9 : return DeviceId;
		case 10: return SessionToken;
		case 11: return ProviderCode;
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
		    info.type = Date.class;
		    info.name = "GPSDateTimeUTC";
		    break;
		  case 2:
		    info.type = Double.class;
		    info.name = "LatitudeDegrees";
		    break;
		  case 3:
		    info.type = Double.class;
		    info.name = "LongitudeDegrees";
		    break;
		  case 4:
		    info.type = Double.class;
		    info.name = "HeadingDegrees";
		    break;
		  case 5:
		    info.type = Double.class;
		    info.name = "SpeedKnots";
		    break;
		  case 6:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverId";
		    break;
		  case 7:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverPin";
		    break;
		  case 8:
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "DeviceType";
		    break;
		  case 9:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DeviceId";
		    break;
		  case 10:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "SessionToken";
		    break;
		  case 11:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ProviderCode";
		    break;
		}	
	}

	@Override
	public int getPropertyCount() {
		return 12;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0 : jobResNo = value.toString(); 
				 break;
		// Parses month first on a 24-hour clock. A parse failure is ignored and leaves the previous
		// date in place.
		case 1 : SimpleDateFormat sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
				 try { GPSDateTimeUTC = sdf.parse(value.toString()); }
				 catch (ParseException e) {
				 } 
				 break;				
		case 2 : LatitudeDegrees = Double.parseDouble(value.toString());
				 break;
		case 3 : LongitudeDegrees = Double.parseDouble(value.toString());
				 break;
		case 4 : HeadingDegrees = Double.parseDouble(value.toString());
		 		 break;
		// The parsed speed is rounded to the nearest whole number, so 7.5 becomes 8.0.
		case 5 : SpeedKnots = Math.round(Double.parseDouble(value.toString()));
				 break;
		case 6 : DriverId = value.toString();
		 		 break;
		case 7 : DriverPin = value.toString();
		 		 break;
		case 8 : DeviceType = Integer.parseInt(value.toString());
		 		 break;
		case 9 : DeviceId = value.toString();
		 		 break;
		case 10: SessionToken = value.toString();
		 		 break;
		case 11: ProviderCode = value.toString();
		 		 break;
		}	
	}
	/**
	 * Names identical to those set in getPropertyInfo, one for each of the 12 indexes.
	 */
	public static class Property {
	 	public final static String jobResNo = "jobResNo";
	 	public final static String GPSDateTimeUTC = "GPSDateTimeUTC";
		public final static String LatitudeDegrees = "LatitudeDegrees";
		public final static String LongitudeDegrees = "LongitudeDegrees";
		public final static String HeadingDegrees = "HeadingDegrees";
		public final static String SpeedKnots = "SpeedKnots";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
	}

}
