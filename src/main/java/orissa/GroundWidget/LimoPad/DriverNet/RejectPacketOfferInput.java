/*
 * Builds the request that rejects a packet offer: a packetId plus the driver credentials inherited
 * from DriverAuthInput, exposed to ksoap2 as seven indexed properties. The constructor first fills
 * the device and session fields from the current session. The caller then sets packetId, and
 * DriverId and DriverPin where needed, before ksoap2 reads indexes 0 to 6 through getPropertyInfo
 * and getProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class RejectPacketOfferInput extends DriverAuthInput implements KvmSerializable{
	private static final long serialVersionUID = -4053589927473502393L;
	
	/**
	 * Identifies the offered packet; it is property index 0 and stays null until set.
	 */
	public String packetId;
	
	public RejectPacketOfferInput()
	{
		// Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's
		// driverAuthInput only when both session and driverAuthInput are non-null; DriverId and
		// DriverPin are not copied. Any Exception is logged through General.LogError rather than
		// thrown, so the object is still created with those fields left as DriverAuthInput set
		// them.
		try{
			if (orissa.GroundWidget.LimoPad.General.session != null && orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null){
				this.DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				this.DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				this.ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				this.SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}catch(Exception ex){
			orissa.GroundWidget.LimoPad.General.LogError(ex);
		}
	}
	
	/**
	 * Index 0 is packetId and 1 to 6 are the inherited credential fields; any other index returns
	 * null.
	 */
	@Override
	public Object getProperty(int i) {
		switch(i){
		case 0:
			return this.packetId;
		case 1:
			return this.DriverId;
		case 2:
			return this.DriverPin;
		case 3:
			return this.DeviceType;
		case 4:
			return this.DeviceId;
		case 5:
			return this.SessionToken;
		case 6:
			return this.ProviderCode;
		}
		
		return null;
	}
	
	/**
	 * DeviceType is the only integer property; the other six are strings. An unknown index leaves
	 * info unchanged.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable ht, PropertyInfo info){
		switch(i)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "packetId";
			break;
		case 1:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;
		case 2:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "DeviceType";
			break;
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DeviceId";
			break;		
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "SessionToken";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "ProviderCode";
			break;
		default:
			break;
		}
	}

	/**
	 * Strings are stored via value.toString(), so a null value throws NullPointerException;
	 * DeviceType goes through Integer.parseInt and throws NumberFormatException on non-numeric
	 * text. Indexes outside 0 to 6 are ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index){
		case 0:
			this.packetId = value.toString();
			break;
		case 1:
			this.DriverId = value.toString();
			break;
		case 2:
			this.DriverPin = value.toString();
			break;
		case 3:
			this.DeviceType = Integer.parseInt(value.toString());
			break;
		case 4:
			this.DeviceId = value.toString();
			break;
		case 5:
			this.SessionToken = value.toString();
			break;
		case 6:
			this.ProviderCode = value.toString();
			break;
		}
	}
	
	/**
	 * Seven properties: packetId plus the six credential fields.
	 */
	@Override
	public int getPropertyCount() {
		return 7;
	}
	
	public static class Property {
		public static final String packetId = "packetId";	
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
	
}
