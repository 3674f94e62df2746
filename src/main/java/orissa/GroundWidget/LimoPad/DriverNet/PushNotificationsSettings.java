/*
 * Holds two integer push-notification options that ksoap2 maps at indexes 0 and 1 through the
 * KvmSerializable methods, and it is also Java-serializable.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PushNotificationsSettings implements KvmSerializable, Serializable{
	
	private static final long serialVersionUID = 1051230720257125534L;
	
	public int pushNotificationsOptions;
	public int willPushNewMessages;
	
	/**
	 * Both options start at 0, the same as Java's default for int fields.
	 */
	public PushNotificationsSettings()
	{
		pushNotificationsOptions = 0;
		willPushNewMessages = 0;
	}
	
	@Override
	public Object getProperty(int i) {
		switch(i){
		case 0:
			return this.pushNotificationsOptions;
		case 1:
			return this.willPushNewMessages;
		}
		
		return null;
	}
	
	@Override
	public void getPropertyInfo(int i, Hashtable ht, PropertyInfo info){
		switch(i)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "pushNotificationsOptions";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "willPushNewMessages";
			break;

		default:
			break;
		}
	}

	/**
	 * Parses value.toString() as an int; non-numeric text throws NumberFormatException, a null
	 * value throws NullPointerException, and an index other than 0 or 1 is ignored.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index){
		case 0:
			this.pushNotificationsOptions = Integer.parseInt(value.toString());
			break;
		case 1:
			this.willPushNewMessages = Integer.parseInt(value.toString());
			break;
		}

	}
	
	/**
	 * Two properties, matching the two switch cases in each accessor.
	 */
	@Override
	public int getPropertyCount() {
		return 2;
	}
	
	public static class Property {
		public static final String pushNotificationsOptions = "pushNotificationsOptions";
		public static final String willPushNewMessages = "willPushNewMessages";
	}
}
