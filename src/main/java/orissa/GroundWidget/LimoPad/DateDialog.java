/*
 * Builds an alert dialog of number pickers for choosing a date and 12-hour time, or only a month
 * and year, seeded from a given calendar. Callers construct it, call setView or setViewWithoutDate
 * with a layout and one click listener for both buttons, then show it and read the chosen values
 * through the getters. A private working calendar tracks the chosen month and year so that the day
 * picker's range follows the length of the selected month. The day, hour, minute and AM/PM getters
 * need setView, because setViewWithoutDate leaves those pickers unassigned.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DateDialog
{
	private Context context = null;
	
	private View view = null;
	
	private AlertDialog.Builder builder = null;
	
	private AlertDialog dialog = null;
	
	private NumberPicker mDayPicker = null;
	
	private NumberPicker mMonthPicker = null;

	private NumberPicker mYearPicker = null;
	
	private NumberPicker mHourPicker = null;
	
	private Button mAmPmButton = null;
	
	private NumberPicker mMinutePicker = null;
	
	/**
	 * Working copy of the caller's calendar; the pickers change only this object, never the
	 * caller's.
	 */
	private GregorianCalendar calendar = null;
	
    public DateDialog(Context ctx, GregorianCalendar cal)
    {
		context  = ctx;
		// Starts from the current time and copies over only the day, month, year, 12-hour clock
		// hour, minute and AM/PM fields, so seconds and milliseconds keep their current values.
		calendar = new GregorianCalendar();
		calendar.set(Calendar.DAY_OF_MONTH,cal.get(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.MONTH, cal.get(Calendar.MONTH));
		calendar.set(Calendar.YEAR, cal.get(Calendar.YEAR));
		calendar.set(Calendar.HOUR,cal.get(Calendar.HOUR));
		calendar.set(Calendar.MINUTE, cal.get(Calendar.MINUTE));
		calendar.set(Calendar.AM_PM, cal.get(Calendar.AM_PM));
    }
    
    public void setView(int layout_id, DialogInterface.OnClickListener oDClickListener)
    {
    	// Both buttons report to the same listener, which tells them apart by its which argument.
    	view = LayoutInflater.from(context).inflate(layout_id, null);
		
		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton("OK", oDClickListener); 
		builder.setNegativeButton("Cancel", oDClickListener);
		
		// The dialog exists only after this call, so show needs one of the setView methods to have
		// run first.
		dialog = builder.create();
		
		int iday = calendar.get(Calendar.DAY_OF_MONTH);
		int imonth = calendar.get(Calendar.MONTH);
    	int iyear = calendar.get(Calendar.YEAR);
    	// The number of days in the seeded month caps the day picker, e.g. 29 for February 2024.
    	int iDaysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    	// Years offered run from the current year to 20 years after it.
    	int iUpperYear =Calendar.getInstance().get(Calendar.YEAR) + 20;
 

		int iCurrenerYear =Calendar.getInstance().get(Calendar.YEAR);
		
		// HOUR is the 12-hour field, 0 to 11.
		int ihour = calendar.get(Calendar.HOUR);
		int iminute = calendar.get(Calendar.MINUTE);
		
		mDayPicker = (NumberPicker) view.findViewById(R.id.day);
		mDayPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mDayPicker.setSpeed(100);
        mDayPicker.setRange(1, iDaysInMonth);
        mDayPicker.setCurrent(iday);
        
        mMonthPicker = (NumberPicker) view.findViewById(R.id.month);
        mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        
        DateFormatSymbols dfs = new DateFormatSymbols();
        // The picker shows 1 to 12 with short month names, while Calendar.MONTH counts from 0,
        // hence the +1 below and the -1 in the listener.
        mMonthPicker.setRange(1,12,dfs.getShortMonths());
        mMonthPicker.setSpeed(200);
        mMonthPicker.setCurrent(imonth+1);
        mMonthPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
        {
        	public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
        		// The day is set to 1 before the month changes so the lenient calendar cannot roll
        		// over; day 31 with February would spill into March and give the wrong maximum.
        		calendar.set(Calendar.DAY_OF_MONTH, 1);
        		calendar.set(Calendar.MONTH, newVal-1);
				// Clamp the selected day to the length of the new month
				int currentDayOfMonth = mDayPicker.getCurrent();
				mDayPicker.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				// For example, with 31 shown and February 2023 picked, the range becomes 1 to 28
				// and the day moves to 28.
				if (currentDayOfMonth > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					currentDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
				mDayPicker.setCurrent(currentDayOfMonth);
			}    		
		});
         
        mYearPicker = (NumberPicker) view.findViewById(R.id.year);
        mYearPicker.setSpeed(100);
        mYearPicker.setRange(iCurrenerYear, iUpperYear);
        mYearPicker.setCurrent(iyear);
        mYearPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
        {
        	public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
        		// Same rollover guard for a year change, e.g. 29 February 2024 moved to 2025
        		// clamps the day to 28.
        		calendar.set(Calendar.DAY_OF_MONTH, 1);
        		calendar.set(Calendar.YEAR, newVal);
				int currentDayOfMonth = mDayPicker.getCurrent();
				mDayPicker.setRange(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
				if (currentDayOfMonth > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
					currentDayOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
				}
				mDayPicker.setCurrent(currentDayOfMonth);
			}    		
		});
        
        mHourPicker = (NumberPicker) view.findViewById(R.id.hour);
        mHourPicker.setRange(1, 12);
        // HOUR 0 stands for 12 on a 12-hour clock, e.g. 12:15 AM has HOUR 0 and is shown as 12.
        if(ihour==0)
        	mHourPicker.setCurrent(12);
        else
        	mHourPicker.setCurrent(ihour);
        
        mMinutePicker = (NumberPicker) view.findViewById(R.id.minute);
        mMinutePicker.setRange(0, 59);
        mMinutePicker.setSpeed(100);
        mMinutePicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        mMinutePicker.setCurrent(iminute);
        
        mAmPmButton = (Button) view.findViewById(R.id.btnAmPm);
        mAmPmButton.setText((calendar.get(Calendar.AM_PM) == 0)?"AM":"PM");
        // The tag holds the Calendar.AM_PM value, 0 for AM and 1 for PM; clicks toggle it, and
        // getAmPm returns it.
        mAmPmButton.setTag(calendar.get(Calendar.AM_PM));
        mAmPmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
            	if((Integer) mAmPmButton.getTag() == 0)
            	{
            		((Button) v).setText("PM");
            		mAmPmButton.setTag(1);
            	}
            	else
            	{
            		((Button) v).setText("AM");
            		mAmPmButton.setTag(0);
            	} 
            }
        });
    }
    
    public void setViewWithoutDate(int layout_id, DialogInterface.OnClickListener oDClickListener)
    {
    	view = LayoutInflater.from(context).inflate(layout_id, null);
		
		builder = new AlertDialog.Builder(context);
		builder.setView(view);
		builder.setPositiveButton("OK", oDClickListener); 
		builder.setNegativeButton("Cancel", oDClickListener);
		
		dialog = builder.create();
		
		int imonth = calendar.get(Calendar.MONTH);
    	int iyear = calendar.get(Calendar.YEAR);
    	int iUpperYear =Calendar.getInstance().get(Calendar.YEAR) + 20;
 

		int iCurrenerYear =Calendar.getInstance().get(Calendar.YEAR);
        
        mMonthPicker = (NumberPicker) view.findViewById(R.id.month);
        mMonthPicker.setFormatter(NumberPicker.TWO_DIGIT_FORMATTER);
        
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Full month names here, unlike the short names used in setView.
        mMonthPicker.setRange(1,12,dfs.getMonths());
        mMonthPicker.setSpeed(200);
        mMonthPicker.setCurrent(imonth+1);
        mMonthPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
        {
        	public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
        		// With no day picker, only the month is stored in the working calendar, with no
        		// day clamping.
        		calendar.set(Calendar.MONTH, newVal-1);
			}    		
		});
         
        mYearPicker = (NumberPicker) view.findViewById(R.id.year);
        mYearPicker.setSpeed(100);
        mYearPicker.setRange(iCurrenerYear, iUpperYear);
        mYearPicker.setCurrent(iyear);
        mYearPicker.setOnChangeListener(new NumberPicker.OnChangedListener() 
        {
        	public void onChanged(NumberPicker picker, int oldVal, int newVal)
            {
        		calendar.set(Calendar.YEAR, newVal);
			}    		
		});
    }
	
	public void show()
	{
		dialog.show();
	}
	
	public void dismiss()
	{
		// Does nothing if no dialog was built or it is already closed.
		if(dialog != null && dialog.isShowing())
			dialog.dismiss();
	}
	
	public int getDay()
	{
		return mDayPicker.getCurrent();
	}
	
	public int getMonth()
	{
		// Returns 1 to 12, not the 0-based Calendar.MONTH value.
		return mMonthPicker.getCurrent();
	}
	
	public int getYear()
	{
		return mYearPicker.getCurrent();
	}
	
	public int getHour()
	{
		// Returns 1 to 12; combine with getAmPm to get a 24-hour time.
		return mHourPicker.getCurrent();
	}
	
	public Integer getAmPm()
	{
		return (Integer) mAmPmButton.getTag();
	}
	
	public int getMinute()
	{
		return mMinutePicker.getCurrent();
	}
}
