/*
 * Request body for a SOAP call that submits a canned message. It carries a cannedMessageCode,
 * extraInput text, a replyToMessageId, a job number and a DeviceLocation, followed by the
 * inherited driver and device credentials. ksoap2 uses the KvmSerializable methods to read 11
 * indexed, typed, named values in order, and setProperty stores one back by index. The constructor
 * seeds the device and session credentials from the shared session.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubmitCannedMessageInput extends DriverAuthInput implements KvmSerializable {
	public String cannedMessageCode;
	public String extraInput;
	public int	  replyToMessageId;
	public String jobResNo;
	public DeviceLocation deviceLocation;

	/**
	 * DeviceId, DeviceType, ProviderCode and SessionToken are copied only when General.session and
	 * its driverAuthInput are both non-null. Any exception is logged and swallowed, leaving those
	 * fields unset.
	 */
	public SubmitCannedMessageInput() {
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
		case 0 : return cannedMessageCode;
		case 1 : return extraInput;
		case 2 : return replyToMessageId;
		case 3 : return jobResNo;
		case 4 : return deviceLocation;
		case 5 : return DriverId;
		case 6 : return DriverPin;
		case 7 : return DeviceType;
		case 8 : return DeviceId;
		case 9 : return SessionToken;
		case 10: return ProviderCode;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
		{
		  case 0:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "cannedMessageCode";
		    break;
		  case 1:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "extraInput";
		    break;
		  case 2:
		    info.type = Integer.class;
		    info.name = "replyToMessageId";
		    break;
		  case 3:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "jobResNo";
		    break;
		  case 4:
		    info.type = DeviceLocation.class;
		    info.name = "deviceLocation";
		    break;
		  case 5:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverId";
		    break;
		  case 6:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverPin";
		    break;
		  case 7:
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "DeviceType";
		    break;
		  case 8:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DeviceId";
		    break;
		  case 9:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "SessionToken";
		    break;
		  case 10:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ProviderCode";
		    break;
		}	
	}

	@Override
	public int getPropertyCount() {
		return 11;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0 : cannedMessageCode = value.toString(); 
				 break;
		case 1 : extraInput = value.toString(); 
				 break;				
		case 2 : replyToMessageId = Integer.parseInt(value.toString());
				 break;
		case 3 : jobResNo = value.toString();
				 break;
		case 4 : deviceLocation = (DeviceLocation) value;
				 break;
		case 5 : DriverId = value.toString();
		 		 break;
		case 6 : DriverPin = value.toString();
		 		 break;
		case 7 : DeviceType = Integer.parseInt(value.toString());
		 		 break;
		case 8 : DeviceId = value.toString();
		 		 break;
		case 9 : SessionToken = value.toString();
		 		 break;
		case 10: ProviderCode = value.toString();
		 		 break;
		}	
	}
	/**
	 * Constants spelling the element names, matching getPropertyInfo.
	 */
	public static class Property {
	 	public final static String cannedMessageCode = "cannedMessageCode";
	 	public final static String extraInput = "extraInput";
	 	public final static String replyToMessageId = "replyToMessageId";
	 	public final static String jobResNo = "jobResNo";
	 	public final static String deviceLocation = "deviceLocation";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
	}

}
