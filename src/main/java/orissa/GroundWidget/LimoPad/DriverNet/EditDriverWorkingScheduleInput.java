/*
 * Carries the fields of a request to edit one driver working schedule record and exposes them to
 * ksoap2 through KvmSerializable as twelve indexed properties. The constructor fills the device
 * and session credentials from the shared General.session. getProperty, getPropertyInfo and
 * setProperty must all use the same index for the same field: getPropertyInfo names and types each
 * slot, getProperty reads it, and setProperty writes it back. Date slots arrive as text and are
 * parsed with one fixed pattern.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class EditDriverWorkingScheduleInput extends DriverAuthInput implements KvmSerializable
{
	public DeviceTimeZone deviceTimeZone;
	public String recordId;
	public Date shiftDate;
	public Date startTime;
	public Date endTime;
	public String scheduleCode;

	/**
	 * Copies four of the inherited credential fields only when both the session and its
	 * driverAuthInput exist; otherwise they keep their inherited defaults. DriverId and DriverPin
	 * are not copied here, so the caller sets them. Any exception is logged and swallowed, so
	 * construction never fails.
	 */
	public EditDriverWorkingScheduleInput()
	{
		try 
		{
			if(General.session != null && General.session.driverAuthInput != null)
			{
				this.DeviceId = General.session.driverAuthInput.DeviceId;
				this.DeviceType = General.session.driverAuthInput.DeviceType;
				this.ProviderCode = General.session.driverAuthInput.ProviderCode;
				this.SessionToken = General.session.driverAuthInput.SessionToken;
			}
		} 
		catch (Exception e) 
		{
			General.LogError(e);
		}
	}
	
	@Override
	public Object getProperty(int index) 
	{
		// Slots 0 to 5 are this class's own fields and 6 to 11 are the inherited credentials. Any
		// other index returns null.
		switch(index)
		{
			case 0:
				return this.deviceTimeZone;
			case 1:
				return this.recordId;
			case 2:
				return this.shiftDate;
			case 3:
				return this.startTime;
			case 4:
				return this.endTime;
			case 5:
				return this.scheduleCode;
			case 6:
				return this.DriverId;
			case 7:
				return this.DriverPin;
			case 8:
				return this.DeviceType;
			case 9:
				return this.DeviceId;
			case 10:
				return this.SessionToken;
			case 11:
				return this.ProviderCode;
		}
		return null;
	}

	@Override
	public int getPropertyCount() 
	{
		// Must equal the number of slots handled in the three switches, because indexes 0 to
		// count-1 are the only ones reported.
		return 12;
	}

	@SuppressWarnings("rawtypes")
	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) 
	{
		// Each name comes from Property, and these names are the element names used for the
		// request. DeviceType is the only integer slot, which matches the parseInt in setProperty.
		// An index outside 0 to 11 leaves info unchanged.
		switch(index)
		{
			case 0:
				info.type = DeviceTimeZone.class;
				info.name = Property.deviceTimeZone;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.recordId;
				break;
			case 2:
				info.type = Date.class;
				info.name = Property.shiftDate;
				break;
			case 3:
				info.type = Date.class;
				info.name = Property.startTime;
				break;
			case 4:
				info.type = Date.class;
				info.name = Property.endTime;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.scheduleCode;
				break;
			case 6:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverId;
				break;
			case 7:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DriverPin;
				break;
			case 8:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DeviceType;
				break;
			case 9:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DeviceId;
				break;
			case 10:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.SessionToken;
				break;
			case 11:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.ProviderCode;
				break;
		}
	}

	@Override
	public void setProperty(int index, Object value) 
	{
		// A fresh formatter per call, because SimpleDateFormat is not safe to share across
		// threads. "HH" is the 24-hour clock, so "03-15-2024 03:00:00" parses to 3 AM and a
		// value like "13:00:00" parses to 1 PM.
		SimpleDateFormat form = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
		
		switch(index)
		{
			case 0:
				this.deviceTimeZone = (DeviceTimeZone)value;
				break;
			case 1:
				this.recordId = value.toString();
				break;
			case 2:
				try 
				{
					// The text comes from value.toString(), so a Date object passed in directly is
					// rendered as text that does not fit this pattern. In that case it also lands
					// in the catch below.
					this.shiftDate = form.parse(value.toString());
				} 
				catch (ParseException e) 
				{
					// unparseable dates leave the field unchanged
				}
				break;
			case 3:
				try 
				{
					this.startTime = form.parse(value.toString());
				} 
				catch (ParseException e) 
				{
					// unparseable dates leave the field unchanged
				}
				
				break;
			case 4:
				try 
				{
					this.endTime = form.parse(value.toString());
				} 
				catch (ParseException e) 
				{
					// unparseable dates leave the field unchanged
				}
				
				break;
			case 5:
				this.scheduleCode = value.toString();
				break;
			case 6:
				this.DriverId = value.toString();
				break;
			case 7:
				this.DriverPin = value.toString();
				break;
			case 8:
				// Text that is not a number throws NumberFormatException here, because nothing in
				// this method catches it.
				this.DeviceType = Integer.parseInt(value.toString());
				break;
			case 9:
				this.DeviceId = value.toString();
				break;
			case 10:
				this.SessionToken = value.toString();
				break;
			case 11:
				this.ProviderCode = value.toString();
				break;
		}
	}
	
	/**
	 * Element names for each slot. Renaming a constant changes the name on the wire, not just in
	 * code.
	 */
	public static class Property
	{
		public static final String deviceTimeZone = "deviceTimeZone";
		public static final String recordId = "recordId";
		public static final String shiftDate = "shiftDate";
		public static final String startTime = "startTime";
		public static final String endTime = "endTime";
		public static final String scheduleCode = "scheduleCode";
		public static final String DriverId = "DriverId";
		public static final String DriverPin = "DriverPin";
		public static final String DeviceType = "DeviceType";
		public static final String DeviceId = "DeviceId";
		public static final String SessionToken = "SessionToken";
		public static final String ProviderCode = "ProviderCode";
	}
}
