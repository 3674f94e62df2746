/*
 * Holds the auto-logout configuration as five ksoap2 properties: an idle limit in minutes, the
 * warning text, two button captions and a countdown in seconds. getPropertyCount, getProperty,
 * getPropertyInfo and setProperty all share one index order: 0 idle minutes, 1 warning text, 2
 * still-working caption, 3 logout caption, 4 countdown seconds. A field that is added or moved
 * must be changed in all four methods together. The field initialisers give the values in force
 * until setProperty overwrites them.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class AutoLogoutSettings implements KvmSerializable, Serializable
{
	/**
	 * These are the wire names that getPropertyInfo hands to ksoap2, so each string must match the
	 * service's element name exactly.
	 */
	public static class Property 
	{ 
		public static final String sessionIdleMaximumMinutes = "sessionIdleMaximumMinutes"; 
		public static final String autoLogoutWarningText = "autoLogoutWarningText"; 
		public static final String stillWorkingButtonText = "stillWorkingButtonText"; 
		public static final String logoutButtonText = "logoutButtonText";
		public static final String autoLogoutCountdownSeconds = "autoLogoutCountdownSeconds";		
	}
	
	private static final long serialVersionUID = 2163101942005550030L;
	
	public int sessionIdleMaximumMinutes = 0;
	public String autoLogoutWarningText = "WARNING: There has been no activity...you will be automatically logged out...";
	public String stillWorkingButtonText = "Still Working";
	public String logoutButtonText = "Logout";
	public int autoLogoutCountdownSeconds = 60;
	
	@Override
	public Object getProperty(int i) 
	{
		switch (i) 
		{
			case 0: return sessionIdleMaximumMinutes;
			case 1: return autoLogoutWarningText;
			case 2: return stillWorkingButtonText;
			case 3: return logoutButtonText;
			case 4: return autoLogoutCountdownSeconds;
		}
		// Any index outside 0–4 returns null.
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		// ksoap2 walks indices 0 to count-1, so this must equal the number of cases in the three
		// switch methods.
		return 5;
	}

	@Override
	public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) 
	{
		switch (i) 
		{
			case 0:
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.sessionIdleMaximumMinutes;
				break;	
			case 1: 
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.autoLogoutWarningText;
				break;
			case 2: 
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.stillWorkingButtonText;
				break;
			case 3: 
				propertyInfo.type = PropertyInfo.STRING_CLASS;
				propertyInfo.name = Property.logoutButtonText;
				break;
			case 4: 
				propertyInfo.type = PropertyInfo.INTEGER_CLASS;
				propertyInfo.name = Property.autoLogoutCountdownSeconds;
				break;
		}
	}

	@Override
	public void setProperty(int i, Object value) 
	{
		switch (i) 
		{
			// The value is parsed from its string form, so "15" sets 15. Non-numeric text throws
			// NumberFormatException and a null value throws NullPointerException.
			case 0: sessionIdleMaximumMinutes = Integer.parseInt(value.toString()); break;
			case 1: autoLogoutWarningText = value.toString(); break;
			case 2:	stillWorkingButtonText = value.toString(); break;
			case 3: logoutButtonText = value.toString(); break;	
			case 4: autoLogoutCountdownSeconds = Integer.parseInt(value.toString()); break;
		}	
	}
	
}
