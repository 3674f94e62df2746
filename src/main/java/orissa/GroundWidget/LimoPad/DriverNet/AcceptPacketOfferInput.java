/*
 * Carries the request to accept a packet offer as eight ksoap2 properties: packetId and
 * deviceLocation at indexes 0 and 1, then the six driver-auth fields at 2–7. The constructor
 * copies session details from an existing DriverAuthInput. ksoap2 then reads or fills the object
 * through the index-based methods, which must agree with each other and with getPropertyCount on
 * the same index order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class AcceptPacketOfferInput extends DriverAuthInput implements KvmSerializable {

	private static final long serialVersionUID = 2111337213598390664L;

	/**
	 * Both request fields start as null and stay null until assigned, and in that state
	 * getProperty passes null to ksoap2.
	 */
	public String packetId = null;

	public DeviceLocation deviceLocation = null;
	
	/**
	 * ctor
	 * @param driverAuth data for DriverAuth object
	 */
	public AcceptPacketOfferInput(DriverAuthInput driverAuth)
	{
		//==============================
		// copy base class
		//==============================
		if (driverAuth != null)
		{
			// Copies four auth fields and does not copy DriverId or DriverPin. A thrown exception
			// is only logged.
			try {
				this.DeviceId = driverAuth.DeviceId;
				this.DeviceType = driverAuth.DeviceType;
				this.ProviderCode = driverAuth.ProviderCode;
				this.SessionToken = driverAuth.SessionToken;
			} catch (Exception e) {
				General.LogError(e) ;
			}
		}
	}
	
	@Override
	public Object getProperty(int index) {

		// Index order here matches getPropertyInfo. The auth fields sit two places earlier than in
		// the ten-property job inputs, so these classes do not share indexes.
		switch (index) {
		case 0:
			return packetId;
		case 1:
			return deviceLocation;
		case 2:
			return DriverId;
		case 3:
			return DriverPin;
		case 4:
			return DeviceType;
		case 5:
			return DeviceId;
		case 6:
			return SessionToken;
		case 7:
			return ProviderCode;
		default:
			break;
		}

		return null;
	}
		
	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		switch (index) {

		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.packetId;
			break;

		case 1:
			info.type = DeviceLocation.class;
			info.name = Property.deviceLocation;
			break;

		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverId;
			break;

		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = Property.DriverPin;
			break;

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

		default:
			break;

		}

	}
	
	@Override
	public void setProperty(int index, Object value) {

		// A null value at any index except 1 throws NullPointerException from toString, and
		// non-numeric text at index 4 throws NumberFormatException.
		switch (index) {
		case 0:
			packetId = value.toString();
			break;
		case 1:
			deviceLocation = (DeviceLocation) value;
			break;
		case 2:
			this.DriverId = value.toString();
			break;
		case 3:
			this.DriverPin = value.toString();
			break;
		case 4:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 5:
			this.DeviceId = value.toString();
			break;
		case 6:
			this.SessionToken = value.toString();
			break;
		case 7:
			this.ProviderCode = value.toString();
			break;
		default:
			break;
		}

	}
	
	@Override
	public int getPropertyCount() {
		// Counts two request fields plus six auth fields, so raise it when adding an index.
		return 8;
	}

	
	/**
	 * for use with property by name
	 */
	public static class Property {


		public static final String packetId = "packetId";
		public static final String deviceLocation = "deviceLocation";
		
		public static final String DriverId = "DriverId" ;
		public static final String DriverPin = "DriverPin" ;
		
		public static final String DeviceType = "DeviceType" ;
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken" ;
		public static final String ProviderCode = "ProviderCode" ;

	}

}
