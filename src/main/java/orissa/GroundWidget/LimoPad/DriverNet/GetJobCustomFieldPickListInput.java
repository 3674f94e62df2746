/*
 * Request sent through ksoap2 to fetch the pick list for one custom field of a job. The caller
 * sets JobResNo and JobCustomFieldInternalId, and the constructor copies device and session
 * credentials from General.session. ksoap2 walks eight indexed properties through
 * getPropertyCount, getPropertyInfo, getProperty and setProperty. The two job fields come first,
 * at 0 and 1, and the credentials follow. All four methods must keep this same order.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class GetJobCustomFieldPickListInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 6233072053498869520L;

	/**
	 * SOAP element names; getPropertyInfo links each name to its index.
	 */
	public static class Property
	{
		public static final String JobResNo = "JobResNo";
		public static final String JobCustomFieldInternalId = "JobCustomFieldInternalId";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
	
	/**
	 * Reservation number of the job; property 0, null until assigned.
	 */
	public String JobResNo;
	/**
	 * Internal id of the custom field whose pick list is wanted; property 1.
	 */
	public String JobCustomFieldInternalId;
	
	public GetJobCustomFieldPickListInput()
	{
		try
		{
			// If there is no session or no stored auth input, the credentials stay at their
			// defaults instead of throwing; DriverId and DriverPin are not copied.
			if(General.session != null && General.session.driverAuthInput != null)
			{
				DeviceId = General.session.driverAuthInput.DeviceId;
				DeviceType = General.session.driverAuthInput.DeviceType;
				ProviderCode = General.session.driverAuthInput.ProviderCode;
				SessionToken = General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception e)
		{
			// The exception is logged and swallowed, so the object is still built.
			General.LogError(e);
		}
	}

	@Override
	public Object getProperty(int index)
	{
		// The credential indexes here are shifted by two compared with the other requests; for
		// example DeviceType is index 4, not 2.
		switch(index)
		{
			case 0:
			{
				return JobResNo;
			}
			case 1:
			{
				return JobCustomFieldInternalId;
			}
			case 2:
			{
				return DriverId;
			}
			case 3:
			{
				return DriverPin;
			}
			case 4:
			{
				return DeviceType;
			}
			case 5:
			{
				return DeviceId;
			}
			case 6:
			{
				return SessionToken;
			}
			case 7:
			{
				return ProviderCode;
			}
			// Any index outside 0 to 7 returns null.
			default:
			{
				return null;
			}
		}
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		// An unknown index leaves info unchanged.
		switch(index)
		{
			case 0:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.JobResNo;
				break;
			}
			case 1:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.JobCustomFieldInternalId;
				break;
			}
			case 2:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			}
			case 3:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			}
			case 4:
			{
				// DeviceType is the only integer-typed property.
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			}
			case 5:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			}
			case 6:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			}
			case 7:
			{
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderCode;
				break;
			}
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// toString on a null value throws NullPointerException; indexes outside 0 to 7 are
		// ignored.
		switch(index)
		{
			case 0:
			{
				JobResNo = value.toString();
				break;
			}
			case 1:
			{
				JobCustomFieldInternalId = value.toString();
				break;
			}
			case 2:
			{
				DriverId = value.toString();
				break;
			}
			case 3:
			{
				DriverPin = value.toString();
				break;
			}
			case 4:
			{
				// Text like "1" gives 1; non-numeric text throws NumberFormatException.
				DeviceType = Integer.parseInt(value.toString());
				break;
			}
			case 5:
			{
				DeviceId = value.toString();
				break;
			}
			case 6:
			{
				SessionToken = value.toString();
				break;
			}
			case 7:
			{
				ProviderCode = value.toString();
				break;
			}
		}
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the eight cases handled above.
		return 8;
	}

}
