/*
 * Request body for a job-status update, sent through ksoap2's KvmSerializable interface as eleven
 * indexed SOAP properties. The constructor fills the inherited device and session credentials from
 * the shared session. The caller then sets the job fields. ksoap2 reads the request through
 * getPropertyCount, getPropertyInfo and getProperty, and fills an instance through setProperty.
 * All four methods share one index order (0 jobResNo through 10 ProviderCode), so a field added or
 * moved in one switch must be changed the same way in the other three and in the count.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import static orissa.GroundWidget.LimoPad.General.LogError;
import static orissa.GroundWidget.LimoPad.General.session;

import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class UpdateJobStatusInput extends DriverAuthInput implements KvmSerializable
{
	private static final long serialVersionUID = 8805776602220874812L;
		
	public String jobResNo;
	public int newJobStatus;
	/**
	 * Starts as null and is left null unless a caller sets it; print and getProperty both accept a
	 * null value here.
	 */
	public DeviceLocation deviceLocation = null;
	public int odometerReading;
	public Date jobStatusDateTimeUtc;
	
	/**
	 * String constants for the SOAP property names. getPropertyInfo writes the same names as
	 * literals, so a rename has to be made in both places.
	 */
	public static class Property
	{
		public static final String jobResNo = "jobResNo";
		public static final String newJobStatus = "newJobStatus";
		public static final String deviceLocation = "deviceLocation";
		public static final String odometerReading = "odometerReading";
		public static final String jobStatusDateTimeUtc = "jobStatusDateTimeUtc";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String DriverId = "DriverId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
		public static final String DriverPin = "DriverPin";
	}	
	
	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from the session's stored auth
	 * input. DriverId and DriverPin are not copied here and keep whatever the base class gives
	 * them unless the caller sets them. Any exception is logged and the object is still built,
	 * possibly without credentials.
	 */
	public UpdateJobStatusInput()
	{
		try
		{
			if (session != null && session.driverAuthInput != null)
			{
				DeviceId = session.driverAuthInput.DeviceId;
				DeviceType = session.driverAuthInput.DeviceType;
				ProviderCode = session.driverAuthInput.ProviderCode;				
				SessionToken = session.driverAuthInput.SessionToken;				
			}
		}
		catch (Exception e)
		{
			LogError(e);
		}	
	}
	
	/**
	 * Builds a one-line log string with only jobResNo, newJobStatus, the device address and
	 * odometerReading, each followed by " | ". The date and credential fields are not included.
	 */
	public String print()
	{
		String s = "";
		
		if (jobResNo!=null) s += "JobResNo: "+jobResNo + " | ";
		else s += "JobResNo: null | ";
		
		s += "newJobStatus: "+newJobStatus + " | ";
		
		// A location whose geocodedPlacemark is null throws here; the catch adds the exception
		// message instead of the address.
		try
		{
			if (deviceLocation != null) s+= "deviceLocation: "+deviceLocation.geocodedPlacemark.formattedAddress + " | ";
			else s+= "deviceLocation: null | ";
		}
		catch (Exception e)
		{
			s += "deviceLocation: geocodedPlacemark is null - "+e.getMessage() + " | ";
		}
		
		s += "odometerReading: "+odometerReading + " | ";
		
		return s;
	}

	/**
	 * int fields are returned autoboxed as Integer. Any index outside 0 to 10 returns null.
	 */
	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
		case 0:
			return jobResNo;
		case 1:
			return newJobStatus;
		case 2:
			return deviceLocation;
		case 3:
			return odometerReading;
		case 4:
			return DriverId;
		case 5:
			return DriverPin;
		case 6:
			return jobStatusDateTimeUtc;
		case 7:
			return DeviceType;
		case 8:
			return DeviceId;
		case 9:
			return SessionToken;
		case 10:
			return ProviderCode;
		}

		return null;
	}

	@Override
	public int getPropertyCount()
	{
		// Must equal the number of cases in the three switches; ksoap2 only visits indexes below
		// this count.
		return 11;
	}

	/**
	 * Sets the name and type for one index; an unknown index leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info)
	{
		switch (index)
		{
		case 0:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "jobResNo";
			break;
		case 1:
			info.type = Integer.class;
			info.name = "newJobStatus";
			break;
		case 2:
			info.type = DeviceLocation.class;
			info.name = "deviceLocation";
			break;
		case 3:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "odometerReading";
			break;	
		case 4:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverId";
			break;	
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "DriverPin";
			break;	
		case 6:
			info.type = Date.class;
			info.name = "jobStatusDateTimeUtc";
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

	/**
	 * A null value throws at toString or parseInt for every case except 2 and 6. For example, the
	 * value "3" at index 1 gives newJobStatus 3, while "abc" throws NumberFormatException. Indexes
	 * 2 and 6 need a DeviceLocation and a Date, or the cast fails. An unknown index is ignored.
	 */
	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
		case 0:
			jobResNo = value.toString();
			break;
		case 1:
			newJobStatus = Integer.parseInt(value.toString());
			break;
		case 2:
			deviceLocation = (DeviceLocation) value;
			break;
		case 3:
			odometerReading = Integer.parseInt(value.toString());
			break;
		case 4:
			DriverId = value.toString();
			break;
		case 5:
			DriverPin = value.toString();
			break;
		case 6:
			jobStatusDateTimeUtc = (Date) value;
			break;
		case 7:
			DeviceType = Integer.parseInt(value.toString());
			break;
		case 8:
			DeviceId = value.toString();
			break;
		case 9:
			SessionToken = value.toString();
			break;
		case 10:
			ProviderCode = value.toString();
			break;
		}
	}


}
