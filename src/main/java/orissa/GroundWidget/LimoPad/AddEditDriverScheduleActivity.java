/*
 * A popup form for adding, editing or deleting a driver's working schedule, with each change sent
 * to the DriverNet SOAP service on a background AsyncTask. onCreate starts loading the schedule
 * code list, wires the views, then reads the intent extras to decide between add and edit mode;
 * when the codes arrive in edit mode, the form is filled from the passed schedule. The date and
 * time pickers write into two shared calendars, and the label-update methods copy those values
 * into the input fields that the checks and the tasks read. Save checks the fields for the current
 * mode and starts the add or edit task; Delete asks for confirmation first. Each task closes the
 * activity with result 999 when the service returns ResultCode 999, and otherwise shows an error
 * message.
 */
package orissa.GroundWidget.LimoPad;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AddDriverWorkingScheduleInput;
import orissa.GroundWidget.LimoPad.DriverNet.AddDriverWorkingScheduleResult;
import orissa.GroundWidget.LimoPad.DriverNet.DeleteDriverWorkingScheduleInput;
import orissa.GroundWidget.LimoPad.DriverNet.DeleteDriverWorkingScheduleResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverScheduleCode;
import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingSchedule;
import orissa.GroundWidget.LimoPad.DriverNet.EditDriverWorkingScheduleInput;
import orissa.GroundWidget.LimoPad.DriverNet.EditDriverWorkingScheduleResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverScheduleCodeListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverScheduleCodeListResult;

public class AddEditDriverScheduleActivity extends PopupActivity {
	
	LinearLayout llFromDate,llToDate;
	LinearLayout llFromDateData,llToDateData,llToTimeData,llFromTimeData,llShiftDateData,llScheduleCodeData;
	LinearLayout llShiftDate;
	TextView tvShiftDate;
	TextView txvHeading;
	Button btnDelete;
	private TextView tvFromDate,tvToDate, txvCancel ,txvSave;
	private TextView tvFromTime,tvToTime,tvScheduleCode;
	private DateDialog dateDialog = null;
	/**
	 * Set once in attachEvents to the first day of the current month, using
	 * getNewDateMonthAndYear.
	 */
	private GregorianCalendar newDateWithoutNumber = null;
	private ListPopupWindow scheduleCodePopup = null;
	Bundle bundle=null;
	/**
	 * True only when the extras carry a schedule. It makes savePressed use the edit checks and
	 * edit task, and makes the code-list task fill the form when it finishes.
	 */
	boolean blIsEditing=false;
	/**
	 * Used as the title of the check messages; onCreate changes it to "Edit Schedule" in edit
	 * mode, so the checks are titled to match.
	 */
	String sActivityTitle="Add Schedule";
	/**
	 * Null until the code-list task returns a non-empty list, which then replaces it whole. The
	 * popup adapter and updateEditScheduleCodeLabel both read this field.
	 */
	private ArrayList<DriverScheduleCode> listDriverScheduleCodes;
	
	/**
	 * A null value in any of these four fields means the user has not picked it yet, and
	 * checkValues treats that as missing. The time fields hold full Dates: the time picker changes
	 * only the hour and minute, so the date part is whatever myTimeCalendar held before.
	 */
	Date inputFromDate;	
	Date inputToDate;
	Date inputFromTime;
	Date inputToTime;	
	
	/**
	 * Starts as a fresh instance and is replaced by a list element when the user picks a code or
	 * when edit mode matches one. The checks and the adapter call ScheduleCode.isEmpty() on it, so
	 * its ScheduleCode needs to be non-null from the start.
	 */
	private DriverScheduleCode selectedDriverScheduleCode =  new DriverScheduleCode();
	/**
	 * In add mode this stays a blank instance, and only its ShiftDate is written, by the shift
	 * date picker. In edit mode it is the object from the extras, and its RecordId is what the
	 * edit and delete tasks send.
	 */
	private DriverWorkingSchedule selectedDriverWorkingSchedule = new DriverWorkingSchedule();
	
	/**
	 * Scratch calendars that all the pickers share: each picker listener first loads its field's
	 * current value, so the dialog opens there, and the callback then edits the calendar and
	 * passes it on through updateDateLabel or updateTimeLabel.
	 */
	Calendar myDateCalendar = Calendar.getInstance();
	Calendar myTimeCalendar = Calendar.getInstance();

	/**
	 * The order of steps matters. The code-list fetch starts before the views are wired, but its
	 * onPostExecute is posted to the main thread and so cannot run until onCreate returns. By then
	 * attachEvents has found the views and blIsEditing is set, and fillScheduleInfoForEdit needs
	 * both.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.adddriverschedule);
			super.onCreate(savedInstanceState);
			
			
			// Touching outside the popup does not close it, so the form closes only through Cancel
			// or a successful task.
			setFinishOnTouchOutside(false);		
			// Created once here; the schedule code row's click handler sets it up again each time
			// it opens.
			scheduleCodePopup = new ListPopupWindow(this, null);	
			
			
			getDriverScheduleCodes();
		
			// The tablet branch is empty, so only phones get MyTheme applied.
			if( General.isTablet(this) || General.isTabletAndLandscape(this))
			{
				
			}
			else{
				setTheme(R.style.MyTheme);			
			}						
			SetHeightWidth();
			
			attachEvents();			

			
			// The key "SelectedDriverWorkingSchedule" switches to edit mode. If the extra is not a
			// DriverWorkingSchedule, the cast throws, the catch below reports it, and the form
			// stays in add mode.
			bundle  = this.getIntent().getExtras();
			
			if(bundle != null)
			if(bundle.get("SelectedDriverWorkingSchedule")!=null)
			{
				selectedDriverWorkingSchedule=(DriverWorkingSchedule)bundle.get("SelectedDriverWorkingSchedule");
				blIsEditing=true;
				sActivityTitle="Edit Schedule";
				txvHeading.setText("Edit Schedule");
			}
			
		}
		catch(Exception e)
		{
			// Any setup failure is only reported; the activity stays open as far as it got.
			General.SendError(e);
		}

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
	    super.onRestoreInstanceState(savedInstanceState);
	   
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);	   
    	// After a rotation the window is resized for the new orientation, and any failure there is
    	// ignored.
    	try
    	{
    		SetHeightWidth();
    	}
    	catch(Exception ex)
    	{
    		
    	}
	}	
	
	/**
	 * Runs only from the code-list task, after listDriverScheduleCodes is set, because
	 * updateEditScheduleCodeLabel searches that list. Edit mode replaces the From/To date rows
	 * with a single Shift Date row. Delete is hidden first and shown only when CanRequestDelete is
	 * set.
	 */
	private void fillScheduleInfoForEdit() 
	{
		llToDate.setVisibility(View.GONE);
		llFromDate.setVisibility(View.GONE);
		llShiftDate.setVisibility(View.VISIBLE);
		btnDelete.setVisibility(View.GONE);

		setFieldsForEdits();
		
		
		if(selectedDriverWorkingSchedule.CanRequestDelete)
		{
			btnDelete.setVisibility(View.VISIBLE);
		}

		// When editing is not allowed, the picker and code rows stop taking clicks, because
		// setClickable(false) after setOnClickListener blocks the listeners. Save stays active, so
		// the unchanged values can still be sent.
		if(!selectedDriverWorkingSchedule.CanRequestEdit)
		{
			llScheduleCodeData.setClickable(false);
			llShiftDateData.setClickable(false);
			llToTimeData.setClickable(false);
			llFromTimeData.setClickable(false);
		}
	}

	/**
	 * The same myTimeCalendar is used for both times, so each label update has to come right after
	 * its setTime call, since the label formats the calendar's current value. The label methods
	 * dispatch on view id: tvShiftDate falls to the shift-date branch, tvFromTime matches the
	 * from-time check, and tvToTime falls to the to-time branch, which writes inputToTime again.
	 */
	private void setFieldsForEdits() 
	{  
		inputFromTime= selectedDriverWorkingSchedule.StartTime;
		inputToTime= selectedDriverWorkingSchedule.EndTime;
		
		myDateCalendar.setTime(selectedDriverWorkingSchedule.ShiftDate);
		updateDateLabel(tvShiftDate);
	
		myTimeCalendar.setTime(selectedDriverWorkingSchedule.StartTime);
		updateTimeLabel(tvFromTime);
		
		myTimeCalendar.setTime(selectedDriverWorkingSchedule.EndTime);
		updateTimeLabel(tvToTime);
		
		updateEditScheduleCodeLabel();
	}
	
	
	/**
	 * Linear search with equals on ScheduleCode; the first match becomes the selection. With no
	 * match, both the selection and the label are left as they were. The label is the code plus "
	 * - description" when the description is non-empty, for example code "A" with description
	 * "Day" shows "A - Day", and "A" alone with no description.
	 */
	private void updateEditScheduleCodeLabel() {	
		
		for(DriverScheduleCode dsc: listDriverScheduleCodes)
		{
			if(dsc.ScheduleCode.equals(selectedDriverWorkingSchedule.ScheduleCode))
			{
				selectedDriverScheduleCode=dsc;
				tvScheduleCode.setText(selectedDriverScheduleCode.ScheduleCode + (selectedDriverScheduleCode.ScheduleDescription.isEmpty() ? "" : " - " + selectedDriverScheduleCode.ScheduleDescription));
				
				break;
			}
		}
		
	}

	/**
	 * Picks the target field by the id of the view passed in: the From Date row, the To Date row,
	 * or anything else, which is treated as the shift date. The label shows the weekday and month
	 * abbreviations in US English, a two-digit day and a four-digit year.
	 */
	private void updateDateLabel(View view) {
		String myFormat = "EEE, MMM dd, yyyy";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);		
			
		TextView tvDate;
		
		if(view.getId() == R.id.llFromDateData){			
			 tvDate = (TextView) findViewById(R.id.tvFromDate);
			 
			 inputFromDate = myDateCalendar.getTime();			
			 
			 // The To date follows the From date. The first From pick also sets To when To is
			 // unset, and later From picks copy into To only while the To label still shows the
			 // "same as from" string. Once the user picks a To date, that label changes and the
			 // link ends. The To label itself is not rewritten here.
			 if(inputToDate==null)
			 {
				 inputToDate=inputFromDate;		
			 }	
			 else
			 {
				 String sToDateText = tvToDate.getText().toString();
				 if(sToDateText.equals(getResources().getString(R.string.text_same_as_from)))
				 {
					 inputToDate=inputFromDate;		
				 }				 
			 }
		}
		else if(view.getId() == R.id.llToDateData)
		{
			 tvDate = (TextView) findViewById(R.id.tvToDate);
			 
			 inputToDate = myDateCalendar.getTime();
		}
		else
		{
			 // This branch also handles tvShiftDate passed in from setFieldsForEdits, and it
			 // writes the picked day straight into the schedule that the edit task sends.
			 tvDate = (TextView) findViewById(R.id.tvShiftDate);			 
			 selectedDriverWorkingSchedule.ShiftDate = myDateCalendar.getTime();
			 
		}
		
		tvDate.setText(sdf.format(myDateCalendar.getTime()));

		
	}

	/**
	 * The From Time row and tvFromTime update the from field; any other view updates the to field.
	 * The label uses 24-hour HH:mm, for example 14:05, even though the picker dialog shows a
	 * 12-hour clock.
	 */
	private void updateTimeLabel(View view) {
		String myFormat = "HH:mm";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		TextView tvTime;
		if(view.getId() == R.id.llFromTimeData||view.getId() == R.id.tvFromTime)
		{
			inputFromTime = myTimeCalendar.getTime();
			tvTime = (TextView) findViewById(R.id.tvFromTime);			
		}
		else
		{
			inputToTime = myTimeCalendar.getTime();
			tvTime = (TextView) findViewById(R.id.tvToTime);
		}

		tvTime.setText(sdf.format(myTimeCalendar.getTime()));		
		
	}

	/**
	 * Gets a new Date object set to the first day of the month and year given.
	 * Neither inputs are verified--the Date object will be set to whatever valid value is closest
	 * to the one that is input.
	 *
	 * @param month An integer with the number the target month corresponds to.
	 * @param year The year the target month is in.
	 * @return A new Date object set to the first day of the month and year given.
	 */
	public GregorianCalendar getNewDateMonthAndYear(int year,int month )
	{

		GregorianCalendar calendar = new GregorianCalendar();
		// clear() resets every field, so the day stays 1 and the time stays midnight. The month is
		// zero-based, as Calendar.MONTH is, so passing 0 means January.
		calendar.clear();
		calendar.set(Calendar.YEAR,year);
		calendar.set(Calendar.MONTH,month);
		return calendar;
	}
	public void SetHeightWidth()
	{
		// On a tablet in landscape the window takes a fixed width from resources and wraps its
		// height; everywhere else it fills the screen.
		if( General.isTabletAndLandscape(this))
		{			
			int width = getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width);        
			getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		else
		{
			getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * Must run after setContentView, since every lookup searches the inflated layout. The three
	 * date rows share one listener and the two time rows share another; each listener tells the
	 * rows apart by view id.
	 */
	public void attachEvents()
	{
		try{
			llFromDate= (LinearLayout)findViewById(R.id.llFromDate);
			llToDate = (LinearLayout)findViewById(R.id.llToDate);

			llFromDateData= (LinearLayout)findViewById(R.id.llFromDateData);
			llToDateData = (LinearLayout)findViewById(R.id.llToDateData);
			llToTimeData = (LinearLayout)findViewById(R.id.llToTimeData);
			llFromTimeData = (LinearLayout)findViewById(R.id.llFromTimeData);
			llShiftDateData = (LinearLayout)findViewById(R.id.llShiftDateData);
			llScheduleCodeData = (LinearLayout)findViewById(R.id.llScheduleCodeData);
			llShiftDate =(LinearLayout)findViewById(R.id.llShiftDate);
			tvShiftDate = (TextView)findViewById(R.id.tvShiftDate);
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			btnDelete = (Button)findViewById(R.id.btnDelete);
			btnDelete.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					deletePressed();
				}
			});
			
			txvCancel = (TextView)findViewById(R.id.txvCancel);
			txvSave = (TextView)findViewById(R.id.txvSave);
			
			tvFromDate = (TextView)findViewById(R.id.tvFromDate);
			tvToDate = (TextView)findViewById(R.id.tvToDate);
			llFromDateData.setOnClickListener(listenerForDatePicker);	//From Date
			llToDateData.setOnClickListener(listenerForDatePicker);	//To Date
			llShiftDateData.setOnClickListener(listenerForDatePicker);	//Shift Date
			
			tvFromTime = (TextView)findViewById(R.id.tvFromTime);
			tvToTime = (TextView)findViewById(R.id.tvToTime);
			llFromTimeData.setOnClickListener(listenerForTimePicker);	//From Time
			llToTimeData.setOnClickListener(listenerForTimePicker);	//To Time
			
			
			tvScheduleCode = (TextView)findViewById(R.id.tvScheduleCode);
		
			llScheduleCodeData.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(final View v) {


					// The popup is set up only when it is not already showing, and it gets a fresh
					// adapter each time so the list and check mark reflect the current selection.
					// Its size follows the label: for a label 200 by 40 pixels, the popup is 300
					// wide and 480 high and is shifted 100 pixels to the left.
					if (scheduleCodePopup!= null && !scheduleCodePopup.isShowing())
					{
						scheduleCodePopup.setWidth((int)(tvScheduleCode.getWidth()*1.5));

						scheduleCodePopup.setAnchorView(tvScheduleCode);
						scheduleCodePopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundborder_bluebg));
						scheduleCodePopup.setAdapter(new DriverScheduleCodeListAdapter(listDriverScheduleCodes, AddEditDriverScheduleActivity.this)); 	
						scheduleCodePopup.setHeight(tvScheduleCode.getHeight()*12);				

						scheduleCodePopup.setModal(true);
						
						scheduleCodePopup.setHorizontalOffset(tvScheduleCode.getWidth()/-2);					
						
						
						
						scheduleCodePopup.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View arg1,
									int position, long arg3) {
								
								
								try{
									// A row with an empty code is ignored: the popup stays open
									// and the selection does not change.
									if(listDriverScheduleCodes.get(position).ScheduleCode.isEmpty())
									{
										
									}
									else
									{
										selectedDriverScheduleCode = listDriverScheduleCodes.get(position);
										tvScheduleCode.setText(selectedDriverScheduleCode.ScheduleCode + (selectedDriverScheduleCode.ScheduleDescription.isEmpty() ? "" : " - " + selectedDriverScheduleCode.ScheduleDescription));

										
										
										scheduleCodePopup.dismiss();
										
									}
								}
								catch(Exception e)
								{
									
								}

							}
						});

						scheduleCodePopup.show();
						// The choice mode is set after show(), because ListPopupWindow creates its
						// ListView only when it is shown.
						scheduleCodePopup.getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

					}
				
					
				}		
			});
			
			
			
			Calendar calendar = Calendar.getInstance(); // sets calendar time/date
			int m_month = calendar.get(Calendar.MONTH);
			int m_year = calendar.get(Calendar.YEAR);
			
			newDateWithoutNumber = getNewDateMonthAndYear(m_year, m_month);

			
			// Cancel finishes without calling setResult, so the caller does not get result 999.
			txvCancel.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					finish();


				}			
			});
			
			

			txvSave.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View v) {
					savePressed();

				}			
			});
			
		
			
		}
		catch(Exception e)
		{
			General.SendError(e);
			General.ShowMessage(AddEditDriverScheduleActivity.this, "Error", e.getMessage());
		}
	}
	
	/**
	 * Builds a confirmation dialog with no title. Yes starts the delete task and closes the
	 * dialog; No only closes it. The schedule's RecordId is read later, on the task's background
	 * thread.
	 */
	private void deletePressed() 
	{		
		try{
			final Dialog dialog=General.createDialog(AddEditDriverScheduleActivity.this, R.layout.customdialogview);
			
			
			
			((TextView)dialog.findViewById(R.id.textview_dialog_title)).setVisibility(View.GONE);

			((TextView)dialog.findViewById(R.id.textview_dialog_text)).setText("Delete this schedule?");
			

			((Button)dialog.findViewById(R.id.button_dialog_yes)).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {
					try 
					{	
						
						
						AsyncProcessDeleteDriverSchedule apdds = new AsyncProcessDeleteDriverSchedule();
						apdds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						
						if(dialog!=null && dialog.isShowing())
							dialog.dismiss();

					}
					catch (Exception e) 
					{
						General.SendError(e);
						General.ShowMessage(AddEditDriverScheduleActivity.this, "Error in delete message", e.getMessage());
					}
				}
			});
			((Button)dialog.findViewById(R.id.button_dialog_no)).setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v) {									
					if(dialog!=null && dialog.isShowing())
						dialog.dismiss();

				}
			});
			
			
			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
	        
	        

			dialog.show();
			
		}
		catch(Exception e)
		{
			General.SendError(e);
		}
		
		
	}

	/**
	 * The picker starts from inputFromTime, and for a To row it then switches to inputToTime when
	 * that is set. So a To pick with no To time yet opens at the From time, and with neither set
	 * it opens at the calendar's last value. The callback sets only the hour and minute, then
	 * passes the captured row view to updateTimeLabel so the right field is written.
	 */
	private OnClickListener listenerForTimePicker = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			String title = "From Time";

			if(inputFromTime != null){
				myTimeCalendar.setTime(inputFromTime);
			}

			if(v.getId() == R.id.tvToTime || v.getId() == R.id.llToTimeData){
				if(inputToTime != null){
					myTimeCalendar.setTime(inputToTime);
				}
				title = "To Time";
			} 

			/**
			 *
			 * TimePickerDialog(Context context,
            OnTimeSetListener callBack,
            int hourOfDay,
            int minute,
            boolean is24HourView)
			 */
			TimePickerDialog dialog = new TimePickerDialog( 
					AddEditDriverScheduleActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hour, int minute) {
							myTimeCalendar.set(Calendar.HOUR_OF_DAY  , hour);
							myTimeCalendar.set(Calendar.MINUTE  , minute);
							updateTimeLabel(v);
						}
					},
					myTimeCalendar.get(Calendar.HOUR_OF_DAY),							//Hours aspect
					myTimeCalendar.get(Calendar.MINUTE),								//Minutes aspect						
					false);																//is24HourView - display as 12 Hours time format			

			/**
			 * sets title
			 */
			dialog.setTitle(title);

			/**
			 * shows time dialog
			 */
			dialog.show();
		}
	};

	/**
	 * Loads the chosen field's current value into the shared calendar so the dialog opens on it;
	 * when that field is null, the dialog opens on whatever date was picked last. The callback
	 * sets year, month and day, keeps the time fields, and passes the clicked row view on so
	 * updateDateLabel writes the matching field.
	 */
	private OnClickListener listenerForDatePicker = new OnClickListener() {

		@Override
		public void onClick(final View v) {
			String title = "From Date";

			if(v.getId()== R.id.tvFromDate || v.getId()== R.id.llFromDateData)
			{
				//if it's editing the prev selected date in instance variable
				if(inputFromDate != null){
					myDateCalendar.setTime(inputFromDate);
				}
			}
			else if(v.getId()== R.id.tvToDate || v.getId()== R.id.llToDateData)
			{
				title = "To Date";
				//if it's editing the prev selected date in instance variable
				if(inputToDate != null){
					myDateCalendar.setTime(inputToDate);
				}
			} 
			else
			{			
				title = "Shift Date";
				if(selectedDriverWorkingSchedule.ShiftDate != null){
					myDateCalendar.setTime(selectedDriverWorkingSchedule.ShiftDate);
				}
			}
			
			
			/**
			 * initializes DatePickerDialog
			 */
			DatePickerDialog dialog = new DatePickerDialog(
					AddEditDriverScheduleActivity.this, 
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int initYear,	int initMonth, int initDay) {
							/**
							 * sets date in myCalendar instance variable
							 */
							myDateCalendar.set(Calendar.YEAR, initYear);			//sets the year
							myDateCalendar.set(Calendar.MONTH, initMonth);		//sets the month
							myDateCalendar.set(Calendar.DAY_OF_MONTH, initDay);	//sets the day
							
							/**
							 * updates date label
							 */
							updateDateLabel(v);
						}

					}, 
					myDateCalendar.get(Calendar.YEAR),							//Year aspect
					myDateCalendar.get(Calendar.MONTH),							//Month aspect
					myDateCalendar.get(Calendar.DAY_OF_MONTH));					//Day of Month aspect


			/**
			 * sets title
			 */
			dialog.setTitle(title);

			/**
			 * shows date dialog
			 */
			dialog.show();
		}
	};
	
	
	/**
	 * A task starts only when the check for the current mode passes; otherwise the check has
	 * already shown a message.
	 */
	private void savePressed() {
		if (blIsEditing)
		{
			if (checkEditingValues())
			saveEditedSchedule();
		}
		else
		{
			if (checkValues())
			saveSchedule();
		}
	}
	
	/**
	 * The checks run in a fixed order and the first missing value stops them, so the user sees one
	 * message at a time, From Date first and Schedule Code last.
	 */
	private boolean checkValues()
	{
		if(inputFromDate==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify From Date.");
			return false;
		}
		
		if(inputToDate==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify To Date.");
			return false;
		}
		
		if(inputFromTime==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify From Time.");
			return false;
		}
		
		if(inputToTime==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify To Time.");
			return false;
		}
		
		if(selectedDriverScheduleCode.ScheduleCode.isEmpty())
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify Schedule Code.");
			return false;
		}
		
		return true;
	}
	
	/**
	 * Runs on the thread pool, so the form stays usable while the request is in flight.
	 */
	private void saveSchedule() 
	{
		AsyncProcessAddDriverSchedule apads = new AsyncProcessAddDriverSchedule();
		apads.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The edit-mode version of the checks: one shift date replaces the From/To date pair.
	 */
	private boolean checkEditingValues() {
		
		if(selectedDriverWorkingSchedule.ShiftDate==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify Shift Date.");
			return false;
		}
				
		if(inputFromTime==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify From Time.");
			return false;
		}
		
		if(inputToTime==null)
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify To Time.");
			return false;
		}
		
		if(selectedDriverScheduleCode.ScheduleCode.isEmpty())
		{
			General.ShowMessage(AddEditDriverScheduleActivity.this, sActivityTitle, "Please specify Schedule Code.");
			return false;
		}
				
		return true;
		
	}

	private void saveEditedSchedule() 
	{
		AsyncProcessEditDriverSchedule apeds = new AsyncProcessEditDriverSchedule();
		apeds.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

		
	}	


	/**
	 * The result is handled in AsyncProcessGetDriverScheduleCodeList.onPostExecute on the main
	 * thread.
	 */
	private void getDriverScheduleCodes() 
	{
		/***
		 * request the schedule code list
		 */
		AsyncProcessGetDriverScheduleCodeList applsl = new AsyncProcessGetDriverScheduleCodeList();
		applsl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);			
	}
		

	/**
	 * Runs on the background thread and builds the result without touching the UI. The local list
	 * shadows the field of the same name, so the field is replaced only later, in onPostExecute.
	 * If the request or parsing throws, the error is reported and the result comes back without
	 * its list assigned here.
	 */
	private GetDriverScheduleCodeListResult getDriverScheduleCodeList() 
	{
		GetDriverScheduleCodeListResult result = new GetDriverScheduleCodeListResult();

		ArrayList<DriverScheduleCode> listDriverScheduleCodes = new ArrayList<DriverScheduleCode>();
		GetDriverScheduleCodeListInput input = new GetDriverScheduleCodeListInput();
		input.DriverId = General.session.driverAuthInput.DriverId;
		input.DriverPin = General.session.driverAuthInput.DriverPin;

		PropertyInfo piInput = new PropertyInfo();
		piInput.setType(GetDriverScheduleCodeListInput.class);
		piInput.setName("getDriverScheduleCodeListInput");		            
		piInput.setNamespace("http://www.fleetapps.example/DriverNet");
		piInput.setValue(input);

		SoapObject resultFromSending  = null;

		try 
		{	
			String URL = General.session.getDriverNetServerURL(); 		//get the current server WSDL

			resultFromSending = General.CreateSoapRequest("http://www.fleetapps.example/DriverNet",URL, "GetDriverScheduleCodeList",
					GetDriverScheduleCodeListResult.class.getSimpleName(), GetDriverScheduleCodeListResult.class, false, false, false, piInput);

			// Each child of the DriverScheduleCodeList element is read as one code entry. When the
			// element is absent, the result gets an empty list.
			SoapObject dataList = (SoapObject) resultFromSending.getProperty("DriverScheduleCodeList");

			DriverScheduleCode driverScheduleCode;

			if (dataList!=null)
			{
				int count=dataList.getPropertyCount();
				for(int i=0;i<count;i++)
				{
					SoapObject item=(SoapObject)dataList.getProperty(i);

					driverScheduleCode=CreateDriverScheduleCode(item);

					listDriverScheduleCodes.add(driverScheduleCode);

				}
			}

			result.DriverScheduleCodeList=listDriverScheduleCodes;


		}catch (Exception ex) {
			General.SendError(ex);
		}

		return result;				
	}
	
	/**
	 * A property missing from the response leaves that field at its default. ksoap2 turns an empty
	 * element into the text anyType{} when converted to a string, and the replace call reduces
	 * that to an empty string.
	 */
	private DriverScheduleCode CreateDriverScheduleCode(SoapObject soapObject) 
	{
		DriverScheduleCode scheduleCode= new DriverScheduleCode();

		if(soapObject.hasProperty("ScheduleCode"))
		{
			scheduleCode.ScheduleCode=soapObject.getProperty("ScheduleCode").toString().replace("anyType{}", "");
		}		
		
		if(soapObject.hasProperty("ScheduleDescription"))
		{
			scheduleCode.ScheduleDescription=soapObject.getProperty("ScheduleDescription").toString().replace("anyType{}", "");
		}
		
		
		return scheduleCode;
	}

	/**
	 * The progress dialog is shown before the fetch starts and closed in onPostExecute, however
	 * the result turns out.
	 */
	private class AsyncProcessGetDriverScheduleCodeList extends AsyncTask<Integer, Long, Void>
	{

		GetDriverScheduleCodeListResult result  = new GetDriverScheduleCodeListResult();
		MyCustomProgressBar dialog=null;

		@Override
		protected void onPreExecute() {	
			
			General.LogTaskName(this);
				
			dialog = General.showProgressDialog(AddEditDriverScheduleActivity.this, "Loading, Please wait...");
		}

		@Override
		protected Void doInBackground(Integer... params) {
			result = getDriverScheduleCodeList();
			return null;
		}

		@Override
		protected void onPostExecute(Void v) 
		{
			try{	
				
				// With an empty list, the field keeps its previous value and the edit form is not
				// filled, so in edit mode the fields stay blank.
				if (result!= null && !result.DriverScheduleCodeList.isEmpty())
				{
									
					listDriverScheduleCodes = new ArrayList<DriverScheduleCode>();
					listDriverScheduleCodes = result.DriverScheduleCodeList;
					
					if(blIsEditing)
					{
						fillScheduleInfoForEdit();
					}
			
				}
			}
			catch (Exception e){
				General.SendError(e);
			}

			// The dialog is closed in a separate try, so it still goes away when filling the form
			// throws.
			try
			{
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();

			} 
			catch (Exception e) {
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {



		}
	}
	
	/**
	 * Uses the list passed in by the popup handler. Each row shows only the description, with a
	 * check mark on the row of the selected code.
	 */
	private class DriverScheduleCodeListAdapter extends BaseAdapter
	{


		private ArrayList<DriverScheduleCode> listDriverScheduleCodes;
		private LayoutInflater mInflater;

		public DriverScheduleCodeListAdapter(ArrayList<DriverScheduleCode> listDriverScheduleCodes, Context c) {
			this.listDriverScheduleCodes = listDriverScheduleCodes;
			mInflater = LayoutInflater.from(c);
		}

		public int getCount() {

			int iCount =0;
			if(listDriverScheduleCodes!=null)					
				iCount= listDriverScheduleCodes.size();

			return iCount;
		}

		public Object getItem(int i)
		{
			return listDriverScheduleCodes.get(i);
		}

		public long getItemId(int i)
		{
			return i;
		}


		/**
		 * Recycled rows reuse the holder kept in the view tag, so only the first inflation calls
		 * findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			getViewTypeCount();
			DriverScheduleCodeViewHolder holder;
			try
			{
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.my_simple_list_item, null);
					holder = new DriverScheduleCodeViewHolder();

					holder.tvAccountName = (TextView)convertView.findViewById(android.R.id.text1);		
					holder.ctvCheckBox = (CheckedTextView)convertView.findViewById(android.R.id.checkbox);
				

					convertView.setTag(holder);

				} 
				else 
				{
					holder = (DriverScheduleCodeViewHolder)convertView.getTag();

				}

				DriverScheduleCode driverScheduleCode = listDriverScheduleCodes.get(position);

				holder.tvAccountName.setText(driverScheduleCode.ScheduleDescription);

				// The check mark shows only when a non-empty code is selected and this row's
				// ScheduleCode is that same string object.
				if(!selectedDriverScheduleCode.ScheduleCode.isEmpty() && selectedDriverScheduleCode.ScheduleCode == driverScheduleCode.ScheduleCode)
				{
					holder.ctvCheckBox.setVisibility(View.VISIBLE);
					
				}
				else
				{
					holder.ctvCheckBox.setVisibility(View.GONE);
				}
			}
			catch(Exception e)
			{
				General.SendError(e);
				General.ShowMessage(AddEditDriverScheduleActivity.this, "Error", e.getMessage());
			}

			return convertView;
		}



	}

	/**
	 * Caches a row's text and check views in its tag for getView.
	 */
	static class DriverScheduleCodeViewHolder 
	{
		TextView tvAccountName;
		CheckedTextView ctvCheckBox;

	}	
	
	/**
	 * Sends a new schedule across a date range. The form's From/To dates go as picked, while the
	 * start and end times are sent as converted copies.
	 */
	private class AsyncProcessAddDriverSchedule extends AsyncTask<String, Long, Void>
	{
		SoapObject sendMessage;
		MyCustomProgressBar dialog=null;


		@Override
		protected void onPreExecute() 
		{
			General.LogTaskName(this);
						
			try
			{
				dialog = General.showProgressDialog(AddEditDriverScheduleActivity.this, "Submitting Driver Schedule, Please wait...");
			}
			catch(Exception e)
			{
				General.SendError(e);
			}
				

		}

		@Override
		protected Void doInBackground(String... params) 
		{

			try
			{
				//Copy the times and convert them for the server.
				Date FromTime = new Date(inputFromTime.getTime());
				Date ToTime = new Date(inputToTime.getTime());
				
				General.setDateTimeValueToLocalForServer(FromTime);
				General.setDateTimeValueToLocalForServer(ToTime);

		 
				// The input is built from the session's auth data, and DriverId and DriverPin are
				// then set explicitly from the same session.
				AddDriverWorkingScheduleInput addDriverWorkingScheduleInput = new AddDriverWorkingScheduleInput(General.session.driverAuthInput);
				
				addDriverWorkingScheduleInput.DriverId = General.session.driverAuthInput.DriverId;		
				addDriverWorkingScheduleInput.DriverPin = General.session.driverAuthInput.DriverPin;
				addDriverWorkingScheduleInput.deviceTimeZone = General.getDeviceTimeZone();
				

				addDriverWorkingScheduleInput.fromShiftDate=inputFromDate;
				addDriverWorkingScheduleInput.toShiftDate=inputToDate;
				addDriverWorkingScheduleInput.startTime=FromTime;		
				addDriverWorkingScheduleInput.endTime=ToTime;
				
				addDriverWorkingScheduleInput.scheduleCode=selectedDriverScheduleCode.ScheduleCode;


				PropertyInfo piInput = new PropertyInfo();
				piInput.setType(AddDriverWorkingScheduleInput.class);
				piInput.setName("addDriverWorkingScheduleInput");		            
				piInput.setNamespace("http://www.fleetapps.example/DriverNet");
				piInput.setValue(addDriverWorkingScheduleInput);

				String URL = General.session.getDriverNetServerURL(); 		//get the current server WSDL	

				sendMessage = General.CreateSoapRequest("http://www.fleetapps.example/DriverNet",URL, "AddDriverWorkingSchedule",AddDriverWorkingScheduleResult.class.getSimpleName(),AddDriverWorkingScheduleResult.class, false, true, false, piInput);

			}
			catch (Exception ex)
			{	
				General.SendError(ex);					
				// A null sendMessage tells onPostExecute that sending failed.
				this.sendMessage = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v)

		{
		
			try
			{
				
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				
						
				if (sendMessage == null)
				{
					General.ShowMessage(AddEditDriverScheduleActivity.this, "Error sending Driver Schedule", "Please try sending again.");
				}
				else
				{
				
					// Only ResultCode 999 counts as success. Any other value shows
					// ResultDescription, or the retry text when that is empty. A ResultCode that
					// is not a number throws, which the catch below reports without telling the
					// user.
					if (Integer.parseInt(sendMessage.getProperty("ResultCode").toString()) == 999) 
					{
						////send success
						General.ShowToastLong(AddEditDriverScheduleActivity.this, "Driver Schedule sent successfully.");
						
						// The caller receives 999 as the result code for this activity.
						setResult(999);
						finish();
						
					} 
					else
					{
						String sErrorDescription="Please try sending again.";
						if(sendMessage  != null && !sendMessage.getProperty("ResultDescription").toString().isEmpty())
						{
							sErrorDescription = sendMessage.getProperty("ResultDescription").toString();
						}
						
						General.ShowMessage(AddEditDriverScheduleActivity.this, "Error sending Driver Schedule", sErrorDescription);
						
					}
				
				}
				
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}

	/**
	 * Same flow as the add task, but it sends the schedule's RecordId and single ShiftDate instead
	 * of a date range.
	 */
	private class AsyncProcessEditDriverSchedule extends AsyncTask<String, Long, Void>
	{
		SoapObject sendMessage;
		MyCustomProgressBar dialog=null;


		@Override
		protected void onPreExecute() 
		{
			General.LogTaskName(this);
				
			try
			{
				dialog = General.showProgressDialog(AddEditDriverScheduleActivity.this, "Submitting Driver Schedule Edits, Please wait...");
			}
			catch(Exception e)
			{
				General.SendError(e);
			}
				

		}

		@Override
		protected Void doInBackground(String... params) 
		{

			try
			{
				//Copy the times and convert them for the server.
				Date FromTime = new Date(inputFromTime.getTime());
				Date ToTime = new Date(inputToTime.getTime());
				
				General.setDateTimeValueToLocalForServer(FromTime);
				General.setDateTimeValueToLocalForServer(ToTime);



				
				EditDriverWorkingScheduleInput editDriverWorkingScheduleInput = new EditDriverWorkingScheduleInput();
				
				editDriverWorkingScheduleInput.DriverId = General.session.driverAuthInput.DriverId;		
				editDriverWorkingScheduleInput.DriverPin = General.session.driverAuthInput.DriverPin;
				editDriverWorkingScheduleInput.deviceTimeZone = General.getDeviceTimeZone();

				// RecordId comes from the schedule passed in the extras, which names the record
				// the service should change.
				editDriverWorkingScheduleInput.recordId = selectedDriverWorkingSchedule.RecordId;
				editDriverWorkingScheduleInput.shiftDate=selectedDriverWorkingSchedule.ShiftDate;
				editDriverWorkingScheduleInput.startTime=FromTime;		
				editDriverWorkingScheduleInput.endTime=ToTime;
				
				editDriverWorkingScheduleInput.scheduleCode=selectedDriverScheduleCode.ScheduleCode;


				PropertyInfo piInput = new PropertyInfo();
				piInput.setType(EditDriverWorkingScheduleInput.class);
				piInput.setName("editDriverWorkingScheduleInput");		            
				piInput.setNamespace("http://www.fleetapps.example/DriverNet");
				piInput.setValue(editDriverWorkingScheduleInput);

				String URL = General.session.getDriverNetServerURL(); 		//get the current server WSDL	

				sendMessage = General.CreateSoapRequest("http://www.fleetapps.example/DriverNet",URL, "EditDriverWorkingSchedule",EditDriverWorkingScheduleResult.class.getSimpleName(),EditDriverWorkingScheduleResult.class, false, true, false, piInput);

			}
			catch (Exception ex)
			{	
				General.SendError(ex);					
				this.sendMessage = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v)

		{
		
			try
			{
				
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				
						
				if (sendMessage == null)
				{
					General.ShowMessage(AddEditDriverScheduleActivity.this, "Error sending Driver Schedule Edits.", "Please try sending again.");
				}
				else
				{
				
					// As in the add task, only 999 closes the form, and a non-numeric code ends in
					// the catch with no message.
					if (Integer.parseInt(sendMessage.getProperty("ResultCode").toString()) == 999) 
					{
						////request submitted successfully
						General.ShowToastLong(AddEditDriverScheduleActivity.this, "Driver Schedule Edits sent successfully.");

						setResult(999);
						finish();
						
						
						
					} 
					else
					{
						String sErrorDescription="Please try sending again.";
						if(sendMessage  != null && !sendMessage.getProperty("ResultDescription").toString().isEmpty())
						{
							sErrorDescription = sendMessage.getProperty("ResultDescription").toString();
						}
						
						General.ShowMessage(AddEditDriverScheduleActivity.this, "Error sending Driver Schedule Edits.", sErrorDescription);
						
					}
				
				}
				
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}
	
	
	
	/**
	 * Same flow as the other tasks, but the request carries only the credentials, the time zone
	 * and the RecordId of the schedule being deleted.
	 */
	private class AsyncProcessDeleteDriverSchedule extends AsyncTask<String, Long, Void>
	{
		SoapObject sendMessage;
		MyCustomProgressBar dialog=null;


		@Override
		protected void onPreExecute() 
		{
			General.LogTaskName(this);
			
			try
			{
				dialog = General.showProgressDialog(AddEditDriverScheduleActivity.this, "Deleting Driver Schedule, Please wait...");
			}
			catch(Exception e)
			{
				General.SendError(e);
			}
				

		}

		@Override
		protected Void doInBackground(String... params) 
		{

			try
			{

				DeleteDriverWorkingScheduleInput deleteDriverWorkingScheduleInput = new DeleteDriverWorkingScheduleInput();
				
				deleteDriverWorkingScheduleInput.DriverId = General.session.driverAuthInput.DriverId;		
				deleteDriverWorkingScheduleInput.DriverPin = General.session.driverAuthInput.DriverPin;
				deleteDriverWorkingScheduleInput.deviceTimeZone = General.getDeviceTimeZone();

				deleteDriverWorkingScheduleInput.recordId = selectedDriverWorkingSchedule.RecordId;

				PropertyInfo piInput = new PropertyInfo();
				piInput.setType(DeleteDriverWorkingScheduleInput.class);
				piInput.setName("deleteDriverWorkingScheduleInput");		            
				piInput.setNamespace("http://www.fleetapps.example/DriverNet");
				piInput.setValue(deleteDriverWorkingScheduleInput);

				String URL = General.session.getDriverNetServerURL(); 		//get the current server WSDL	

				sendMessage = General.CreateSoapRequest("http://www.fleetapps.example/DriverNet",URL, "DeleteDriverWorkingSchedule",DeleteDriverWorkingScheduleResult.class.getSimpleName(),DeleteDriverWorkingScheduleResult.class, false, true, false, piInput);

			}
			catch (Exception ex)
			{	
				General.SendError(ex);					
				this.sendMessage = null;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v)

		{
		
			try
			{
				
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				
						
				if (sendMessage == null)
				{
					General.ShowMessage(AddEditDriverScheduleActivity.this, "Error deleting Driver Schedule", "Please try again.");
				}
				else
				{
				
					// Success sets result 999 and closes the form, just like add and edit, so the
					// caller gets the same result code whichever action succeeded.
					if (Integer.parseInt(sendMessage.getProperty("ResultCode").toString()) == 999) 
					{
						////request submitted successfully
						General.ShowToastLong(AddEditDriverScheduleActivity.this, "Driver Schedule deleted successfully.");

						setResult(999);
						finish();
						
						
						
					} 
					else
					{
						String sErrorDescription="Please try again.";
						if(sendMessage  != null && !sendMessage.getProperty("ResultDescription").toString().isEmpty())
						{
							sErrorDescription = sendMessage.getProperty("ResultDescription").toString();
						}
						
						General.ShowMessage(AddEditDriverScheduleActivity.this, "Error deleting Driver Schedule", sErrorDescription);
						
					}
				
				}
				
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}

		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}
}
