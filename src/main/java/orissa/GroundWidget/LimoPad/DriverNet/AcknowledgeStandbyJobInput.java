/*
 * Builds the request to acknowledge a standby job, which carries the job id, the device location,
 * driving metrics to the destination and an ETA in minutes. Six driver-auth fields follow, making
 * ten ksoap2 properties in all. The constructor copies session fields from an existing
 * DriverAuthInput. ksoap2 then uses getPropertyCount, getPropertyInfo, getProperty and
 * setProperty, which all rely on the same index order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class AcknowledgeStandbyJobInput extends DriverAuthInput implements KvmSerializable {


	
	public String standbyJobId;
	public DeviceLocation deviceLocation;
	public DrivingMetrics metricsToDestination;
	/**
	 * A primitive int, so it defaults to 0 and getProperty returns it boxed as an Integer.
	 */
	public int etaMinutes;

	/**
	 * ctor
	 */
	public AcknowledgeStandbyJobInput(DriverAuthInput driverAuth)
	{
		//==============================
		// copy base class
		//==============================
		if (driverAuth != null)
		{
			// Only DeviceId, DeviceType, ProviderCode and SessionToken are copied. An exception is
			// logged and stops the remaining assignments.
			try{
			
				this.DeviceId = driverAuth.DeviceId;
				this.DeviceType = driverAuth.DeviceType;
				this.ProviderCode = driverAuth.ProviderCode;
				this.SessionToken = driverAuth.SessionToken;
				
			} catch (Exception e) {
				General.LogError(e) ;
			}
		}
		
	}
	
	/**
	 * for ksoap2
	 */
	@Override
	public Object getProperty(int index) {

		// Indexes 0–3 are the standby fields and 4–9 are the auth fields. Out-of-range indexes
		// return null.
		switch (index) {
		
		case 0:
			return standbyJobId;
			
		case 1:
			return deviceLocation;

		case 2:
			return metricsToDestination;

		case 3:
			return etaMinutes;

		// additional properties from DriverAuth	
		case 4:
			return DriverId;
		case 5:
			return DriverPin;
		case 6:
			return DeviceType;
		case 7:
			return DeviceId;
		case 8:
			return SessionToken;
		case 9:
			return ProviderCode;
			
		default:
			break;
		}

		return null;
	}

	/**
	 * for ksoap2
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		switch (index) {

		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.standbyJobId;
			break;

		case 1:
			info.type = DeviceLocation.class ;
			info.name = Property.deviceLocation ;
			break;

		case 2:
			info.type = DrivingMetrics.class ;
			info.name = Property.metricsToDestination ;
			break;

		case 3:
			// etaMinutes and DeviceType are the only two properties described as integers.
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.etaMinutes;
			break;
			
		// additional base auth properties

		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;

		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;

		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = Property.DeviceType;
			break;

		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DeviceId;
			break;

		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.SessionToken;
			break;

		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.ProviderCode;
			break;

		default:
			break;

		}

	}
	
	/**
	 * for ksoap2
	 */
	@Override
	public void setProperty(int index, Object value) {

		// Each case converts the incoming value to its field's type: strings through toString,
		// objects by cast and integers by parsing text. For example, a value of "15" at index 3
		// sets etaMinutes to 15.
		switch (index) {
		
		case 0:
			this.standbyJobId = value.toString();
			break;

		case 1:
			this.deviceLocation = (DeviceLocation) value;
			break;

		case 2:
			this.metricsToDestination = (DrivingMetrics) value;
			break;

		case 3:
			// Text that is not a whole number, such as "15.5", makes Integer.parseInt throw
			// NumberFormatException out of this method.
			this.etaMinutes = Integer.parseInt(value.toString());
			break;

			
		// additional auth properties

		case 4:
			this.DriverId = value.toString();
			break;
		case 5:
			this.DriverPin = value.toString();
			break;
		case 6:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 7:
			this.DeviceId = value.toString();
			break;
		case 8:
			this.SessionToken = value.toString();
			break;
		case 9:
			this.ProviderCode = value.toString();
			break;

		default:
			break;
		}

	}

	/**
	 * for ksoap2
	 */
	@Override
	public int getPropertyCount() {
		// Ten properties at indexes 0 through 9. This count must change together with the switches
		// above.
		return 10;
	}
	
	/**
	 * for use with property by name
	 */
	public static class Property {

		
		public static final String standbyJobId = "standbyJobId" ;
		public static final String deviceLocation = "deviceLocation" ;
		public static final String metricsToDestination = "metricsToDestination" ;
		public static final String etaMinutes = "etaMinutes" ;

		public static final String DriverId = "DriverId" ;
		public static final String DriverPin = "DriverPin" ;
		
		public static final String DeviceType = "DeviceType" ;
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken" ;
		public static final String ProviderCode = "ProviderCode" ;

	}
	

}
