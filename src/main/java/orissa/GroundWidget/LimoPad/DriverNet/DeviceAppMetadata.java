/*
 * Describes the running app and device, with type, id, version number and date, locale, language,
 * push token, app id, OS version and model, as ten indexed ksoap2 properties. It extends
 * MethodResultBase, but only indices 0 to 9 are exposed. The inherited ResultCode and
 * ResultDescription named in Property are therefore never read or written through these methods.
 * Incoming values are converted from their text form: DeviceType is parsed as an int and
 * AppVersionDateTime as a date.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class DeviceAppMetadata extends MethodResultBase implements KvmSerializable {

	/**
	 * These are the wire names used by getPropertyInfo; the two inherited names at the end have no
	 * index of their own.
	 */
	public static class Property {
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String AppVersionNumber = "AppVersionNumber";
		public static final String AppVersionDateTime = "AppVersionDateTime";
		public static final String LocaleID = "LocaleID";
		public static final String LanguageID = "LanguageID";
		public static final String PushNotificationToken = "PushNotificationToken";
		public static final String AppId = "AppId";
		public static final String OSVersion = "OSVersion";
		public static final String DeviceModel = "DeviceModel";
		//Inherited properties
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
	}
	
	
	
	private static final long serialVersionUID = 5526832745160332099L;
	
	public int DeviceType;
	public String DeviceId;
	public String AppVersionNumber;
	public Date AppVersionDateTime;
	public String LocaleID;
	public String LanguageID;
	public String PushNotificationToken;
	public String AppId;
	public String OSVersion;
	public String DeviceModel;
	
	@Override
	public Object getProperty(int index) {
		// The order runs from 0 DeviceType to 9 DeviceModel and must match getPropertyInfo and
		// setProperty; any other index returns null.
		switch (index) {
			// The int is boxed to an Integer on return.
			case 0: return DeviceType;
			case 1: return DeviceId;
			case 2: return AppVersionNumber;
			case 3: return AppVersionDateTime;
			case 4: return LocaleID;
			case 5: return LanguageID;
			case 6: return PushNotificationToken;
			case 7: return AppId;
			case 8: return OSVersion;
			case 9: return DeviceModel;
		}
		return null;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		switch (index){
		case 0: 
			info.type = PropertyInfo.INTEGER_CLASS; 
			info.name = Property.DeviceType;
			break;
		case 1: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.DeviceId;
			break;
		case 2: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.AppVersionNumber;
			break;
		case 3: 
			info.type = Date.class; 
			info.name = Property.AppVersionDateTime;
			break;
		case 4: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.LocaleID;
			break;
		case 5: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.LanguageID;
			break;
		case 6: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.PushNotificationToken;
			break;
		case 7: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.AppId;
			break;
		case 8: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.OSVersion;
			break;
		case 9: 
			info.type = PropertyInfo.STRING_CLASS; 
			info.name = Property.DeviceModel;
			break;
		}
	}

	@Override
	public void setProperty(int index, Object value) {
		// The pattern uses HH, a 24-hour clock, so "03-04-2015 13:30:00" is 1 PM and 12:30 stays
		// noon.
		SimpleDateFormat dt = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		switch (index) {
			// Integer.parseInt takes the value's text, so "2" gives 2. Null throws
			// NullPointerException and non-numeric text throws NumberFormatException, and neither
			// is caught here.
			case 0: DeviceType = Integer.parseInt(value.toString()); break;
			case 1: DeviceId = value.toString(); break;
			case 2: AppVersionNumber = value.toString(); break;
			// Text that does not fill the whole pattern, such as "03-04-2015" with no time, throws
			// ParseException. That exception is caught, so AppVersionDateTime keeps its previous
			// value, which is null on a new object.
			case 3:
				try {
					AppVersionDateTime = dt.parse(value.toString());
				} catch (ParseException e) {
					//TODO: Need to log this parse error?
				}
				break;
			case 4: LocaleID = value.toString(); break;
			case 5: LanguageID = value.toString(); break;
			case 6: PushNotificationToken = value.toString(); break;
			case 7: AppId = value.toString(); break;
			case 8: OSVersion = value.toString(); break;
			case 9: DeviceModel = value.toString(); break;
		}
	}

	@Override
	public int getPropertyCount() {
		// This must equal the ten cases handled above.
		return 10;
	}
	
}
