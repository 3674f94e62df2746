/*
 * Holds the request for accepting a single job offer and exposes it to ksoap2 as ten indexed
 * properties: four job fields at indexes 0–3, followed by six driver-auth fields at 4–9. The
 * constructor seeds the auth fields from an existing DriverAuthInput. ksoap2 then calls
 * getPropertyCount, getPropertyInfo and getProperty to write the request, or setProperty to fill
 * it. The index order in those four methods must stay in step, because a shift in one sends a
 * value under another field's name.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class AcceptJobOffer2Input extends DriverAuthInput implements KvmSerializable {


	private static final long serialVersionUID = 2696586065994955351L;
	
	/**
	 * {@value} - reservation number of job to confirm
	 */
	public String jobResNo;

	/**
	 * {@value} - driver geo location
	 */
	public DeviceLocation deviceLocation;

	/**
	 * {@value} - driving metrics from Google
	 */
	public DrivingMetrics googleMetricsToPickup;

	/**
	 * {@value} - driving metrics from Apple
	 */
	public DrivingMetrics appleMetricsToPickup;

	/**
	 * ctor
	 */
	public AcceptJobOffer2Input(DriverAuthInput driverAuth)
	{
		//==============================
		// copy base class
		//==============================
		if (driverAuth != null)
		{
			// Only DeviceId, DeviceType, ProviderCode and SessionToken are copied, so DriverId and
			// DriverPin are left as the base class sets them. An exception is logged and stops the
			// remaining assignments, so later fields stay unset.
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

		// Returns the field for each index in the same order that getPropertyInfo names them. Any
		// index outside 0–9 falls through to null.
		switch (index) {
		case 0:
			return jobResNo;
		case 1:
			return deviceLocation;
		case 2:
			return googleMetricsToPickup;
		case 3:
			return appleMetricsToPickup;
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

		// Sets the wire type and element name for each index, and indexes outside 0–9 leave info
		// untouched. DeviceType is described as an integer, while the other auth fields are
		// strings.
		switch (index) {

		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.jobResNo;
			break;

		case 1:
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
			break;

		case 2:
			info.type = DrivingMetrics.class;
			info.name = Property.googleMetricsToPickup;
			break;

		case 3:
			info.type = DrivingMetrics.class;
			info.name = Property.appleMetricsToPickup;
			break;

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

		// String fields are set through toString, so a null value at a string index throws
		// NullPointerException. Indexes 1–3 cast directly and throw ClassCastException on any
		// other type.
		switch (index) {
		case 0:
			jobResNo = value.toString();
			break;
		case 1:
			deviceLocation = (DeviceLocation) value;
			break;
		case 2:
			googleMetricsToPickup = (DrivingMetrics) value;
			break;
		case 3:
			appleMetricsToPickup = (DrivingMetrics) value;
			break;
		case 4:
			this.DriverId = value.toString();
			break;
		case 5:
			this.DriverPin = value.toString();
			break;
		case 6:
			// Non-numeric text such as "abc" makes Integer.parseInt throw NumberFormatException
			// out of this method, and DeviceType keeps its old value.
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
		// Must equal the highest index handled above plus one, because ksoap2 asks only for
		// indexes below this count.
		return 10;
	}
	
	/**
	 * for use with property by name
	 */
	public static class Property {

		
		/**
		 * These strings are the element names written for each property, so renaming one changes
		 * what the service receives.
		 */
		public static final String jobResNo = "jobResNo" ;
		public static final String deviceLocation = "deviceLocation";
		public static final String googleMetricsToPickup = "googleMetricsToPickup";
		public static final String appleMetricsToPickup = "appleMetricsToPickup";

		public static final String DriverId = "DriverId" ;
		public static final String DriverPin = "DriverPin" ;
		
		public static final String DeviceType = "DeviceType" ;
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken" ;
		public static final String ProviderCode = "ProviderCode" ;

	}
		
}
