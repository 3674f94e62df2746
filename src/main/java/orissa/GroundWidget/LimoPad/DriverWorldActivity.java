/*
 * Runs the driver's clock screen: it shows whether the driver is clocked in, the clock-in and
 * clock-out times, and the lunch and break times that a SOAP service reports, with buttons to
 * clock in, clock out, and begin or end a lunch or a break. onCreate binds the views. If the
 * provider setting allows clocking, it starts a background status fetch; otherwise it hides the
 * clock panel. Each request runs in an AsyncTask. Its doInBackground calls a SOAP helper that
 * writes the shared fields isDriverClockedIn, clockIn and clockOut. Its onPostExecute then, on
 * result code 999, passes the response to setClockResult, which refills currentDriverBookObject
 * and the buttons, and then refreshes the time labels. The next break or lunch request decides
 * what to send from the book state left by the last successful response, so that state must be
 * current before a button is pressed.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockBreakTime;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockInInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockInResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockOutInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverClockOutResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingSchedule;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverClockStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverClockStatusResult;

/**
 * Holds the clock state that background tasks write and UI callbacks read after each task
 * finishes. It also hosts two list adapters that reuse one ViewHolder type.
 */
public class DriverWorldActivity extends BottomMenuActivity {
	/**
	 * Created empty in onCreate and handed to DriverWorkingScheduleActivity as an intent extra
	 * when the review-hours row is tapped.
	 */
	ArrayList<DriverWorkingSchedule> listDriverWorkingSchedule;
	TextView txvHeading;
	ImageButton btnBack;
	/**
	 * rlClockInOut stays hidden when clocking is turned off in provider settings, and is made
	 * visible only after a status fetch returns result code 999.
	 */
	RelativeLayout rlResultScreen, rlParamScreen, rlClockInOut;
	HorizontalScrollView hscvBottomMenuBar;

	RelativeLayout rlReviewHours;

	// Clock In Views
	TextView tvClockedStatus, tvClockedInTime, tvClockedOutTime;
	/**
	 * setDriverClockedInStatus keeps exactly one of btnClockIn and btnClockOut visible, based on
	 * isDriverClockedIn.
	 */
	Button btnClockIn, btnClockOut, btnBreak, btnLunch;

	/**
	 * One divider, label and time view per row: a lunch row and three break rows. hideBreakLabels
	 * hides all of them, then setClockResult reveals the rows that have a matching break entry.
	 */
	View vDividerLunch, vDividerBreak1, vDividerBreak2, vDividerBreak3;
	TextView tvLunchLabel, tvLunchTime, 
		tvBreak1Label, tvBreak1Time, 
		tvBreak2Label, tvBreak2Time, 
		tvBreak3Label, tvBreak3Time;

	// Progress Bar
	private ProgressBar prgbDriverWorld;

	/**
	 * Written by the SOAP helpers on the background thread and read on the UI thread by
	 * setClockTimes once onPostExecute runs.
	 */
	boolean isDriverClockedIn = false;
	/**
	 * Null means the last response carried no timestamp for that event; when non-null, the same
	 * Calendar instance is reused and only its time is replaced.
	 */
	Calendar clockIn, clockOut;
	/**
	 * Refilled from each successful response by setClockResult, and swapped for a fresh instance
	 * after a successful clock-out.
	 */
	DriverBookObject currentDriverBookObject  = new DriverBookObject();

	/**
	 * Snapshot of the lunch and break bookkeeping from the latest response; performDriverBreak
	 * reads shiftState and lastBreakNumber from it to choose the next break action.
	 */
	private class DriverBookObject {
		ArrayList<DriverClockBreakTime> breakTimes;
		/**
		 * performDriverBreak sets iLunchActionType to 1 after a successful lunch request;
		 * fillDriverBookObject never resets either action type, so only a new instance clears
		 * them.
		 */
		int iLunchActionType = 0, iBreakActionType = 0;
		/**
		 * These defaults apply only until the first response is parsed, which overwrites both
		 * flags.
		 */
		boolean canBeginEndBreak = true, canBeginEndLunch = true;
		/**
		 * As setClockResult reads it, shiftState 2 means a lunch is running and 3 means a numbered
		 * break is running; lastBreakNumber is the number of the latest break.
		 */
		int shiftState = 0, driverClockStatus = 0, lastBreakNumber = 0;

		DriverBookObject() {
			breakTimes = new ArrayList<>();
		}

		/**
		 * Parses each property through toString. A missing or non-numeric value makes this throw
		 * part way through, leaving the fields already assigned with new values and the later ones
		 * with old values; setClockResult catches the exception.
		 */
		void fillDriverBookObject(SoapObject bookObj) {
			// Boolean.parseBoolean yields true only for "true" in any letter case, so any other
			// text, such as "1", counts as false and hides the matching button.
			canBeginEndBreak = Boolean.parseBoolean(bookObj.getProperty("canBeginEndBreak").toString());
			canBeginEndLunch = Boolean.parseBoolean(bookObj.getProperty("canBeginEndLunch").toString());

			shiftState = Integer.parseInt(bookObj.getProperty("shiftState").toString());
			driverClockStatus = Integer.parseInt(bookObj.getProperty("driverClockStatus").toString());
			lastBreakNumber = Integer.parseInt(bookObj.getProperty("lastBreakNumber").toString());

			// Replaced rather than appended to, so breaks from an earlier response never carry
			// over into the new list.
			breakTimes = new ArrayList<>();
			SoapObject bTimesSoap = (SoapObject)bookObj.getProperty("breakTimes");

			// Each child of breakTimes becomes one entry, in the server's order; that order
			// matters because setClockResult numbers breaks by their position in this list.
			int count = bTimesSoap.getPropertyCount();
			for (int i = 0; i < count; i++) {
				DriverClockBreakTime breakTime = new DriverClockBreakTime((SoapObject)bTimesSoap.getProperty(i));
				breakTimes.add(breakTime);
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The layout is set before super.onCreate, so the view lookups that follow find the
			// views from driverworld.
			setContentView(R.layout.driverworld);
			super.onCreate(savedInstanceState);
			listDriverWorkingSchedule = new ArrayList<>();
			// Views must be bound before the status task starts, because executeOnExecutor runs
			// onPreExecute at once on this thread and that touches prgbDriverWorld.
			FindAllControls();
			// Only option value 1 enables clocking; any other value hides the clock panel and
			// sends no status request.
			if(General.session.providerSettings.driverWorldSettings.clockInOutOption == 1){
				AsyncGetDriverClockStatus();
			}else {
				rlClockInOut.setVisibility(View.GONE);
			}
			// attachEvents dereferences the clock buttons, so it has to follow FindAllControls; if
			// one button is null, the caught exception stops the handlers after it from attaching.
			attachEvents();
			ShowData();

			// Passes the view three levels above the heading to General.setupUI; a null heading
			// throws here and is reported by the catch below.
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
		}catch(Exception e){
			General.SendError(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set in both onStart and onResume so that coming back to this screen makes it the current
		// activity again.
		General._CurrentActivity = this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		General._CurrentActivity = this;
	}

	/**
	 * Each date is parsed in its own try, so one bad date leaves only that field unset and the
	 * others still parse; those failures are reported only when USE_CRASHLYTICS is true. The
	 * string properties are not guarded, so a failure on them propagates to the caller.
	 */
	private DriverWorkingSchedule CreateDriverWorkingSchedule(SoapObject resultObj){
		DriverWorkingSchedule workingSchedule = new DriverWorkingSchedule();

		workingSchedule.RecordId = resultObj.getProperty("RecordId").toString();
		try {workingSchedule.ShiftDate = General.parseDate(resultObj.getProperty("ShiftDate").toString());} catch(Exception e){if(getResources().getBoolean(R.bool.USE_CRASHLYTICS))General.SendError(e);}
		try{workingSchedule.StartTime = General.parseDate(resultObj.getProperty("StartTime").toString());} catch(Exception e){if(getResources().getBoolean(R.bool.USE_CRASHLYTICS))General.SendError(e);}
		try{workingSchedule.EndTime = General.parseDate(resultObj.getProperty("EndTime").toString());} catch(Exception e){if(getResources().getBoolean(R.bool.USE_CRASHLYTICS))General.SendError(e);}

		workingSchedule.ScheduleCode = resultObj.getProperty("ScheduleCode").toString();
		workingSchedule.Reason = resultObj.getProperty("Reason").toString();
		workingSchedule.VehicleNo = resultObj.getProperty("VehicleNo").toString();
		workingSchedule.VehicleType = resultObj.getProperty("VehicleType").toString();

		return workingSchedule;
	}

	public void AsyncGetDriverClockStatus(){
		try {
			AsyncProcessGetDriverClockStatus task = new AsyncProcessGetDriverClockStatus();
			// SERIAL_EXECUTOR queues status fetches one after another, while the button tasks use
			// THREAD_POOL_EXECUTOR and can overlap each other.
			task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Runs on the background thread. It returns the raw response even when later parsing fails,
	 * and returns null if the request itself throws; callers then fail on the null and report it.
	 */
	private SoapObject getDriverClockStatus() {
		GetDriverClockStatusInput input = new GetDriverClockStatusInput();
		input.DriverId = General.session.driverAuthInput.DriverId;
		input.DriverPin = General.session.driverAuthInput.DriverPin;

		PropertyInfo inputPropertyInfo = new PropertyInfo();
		inputPropertyInfo.type = GetDriverClockStatusInput.class;
		inputPropertyInfo.name = "getDriverClockStatusInput";
		inputPropertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
		inputPropertyInfo.setValue(input);

		SoapObject so = null;
		try {
			so = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
					General.session.getDriverNetServerURL(),
					"GetDriverClockStatus",
					GetDriverClockStatusResult.class.getSimpleName(),
					GetDriverClockStatusResult.class, false, false, false, inputPropertyInfo);

			// throws when the response carries no valid result code
			Integer.parseInt(so.getProperty("ResultCode").toString());

			// These logs are written only while debugging and show the raw status and timestamp
			// properties.
			if (General.isDebugging) {
				Log.e("Driver Clock Status", String.valueOf(so.getProperty("driverClockStatus")));
				Log.e("Driver Status Clock In", String.valueOf(so.getProperty("driverClockInDateTimeUtc")));
				Log.e("Driver Status Clock Out", String.valueOf(so.getProperty("driverClockOutDateTimeUtc")));
			}

			try {
				// Only a status of "1" counts as clocked in; String.valueOf turns a null property
				// into "null", which reads as clocked out.
				isDriverClockedIn = String.valueOf(so.getProperty("driverClockStatus")).equals("1");
			} catch (NullPointerException e) {
				General.SendError(e);
				isDriverClockedIn = false;
			}

			if (General.isDebugging)
				Log.e("Driver Status Boolean", String.valueOf(isDriverClockedIn));

			// A parse failure here jumps to the outer catch, so clockIn keeps its earlier value
			// and the clockOut block below is skipped for this response.
			if (so.getProperty("driverClockInDateTimeUtc") != null) {
				Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockInDateTimeUtc"))));
				if (clockIn == null) {
					clockIn = new GregorianCalendar();
				}
				clockIn.setTime(d);
			} else {
				clockIn = null;
			}

			if (so.getProperty("driverClockOutDateTimeUtc") != null) {
				Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockOutDateTimeUtc"))));
				if (clockOut == null) {
					clockOut = new GregorianCalendar();
				}
				clockOut.setTime(d);
			} else {
				clockOut = null;
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		return so;
	}

	/**
	 * Runs on the UI thread after a successful response. For example, with canBeginEndBreak true
	 * and lastBreakNumber 2, shiftState 3 labels the button "Break 2 End" while shiftState 1
	 * labels it "Break 3 Begin". If parsing throws, the buttons and labels keep their previous
	 * state.
	 */
	private void setClockResult(SoapObject resultObj){
		try {
			currentDriverBookObject.fillDriverBookObject(resultObj);

			//(INFO) set visibilities for buttons
			if(currentDriverBookObject.canBeginEndLunch){
				btnLunch.setVisibility(View.VISIBLE);
				if(currentDriverBookObject.shiftState == 2){
					//on lunch
					btnLunch.setText("Lunch End");
				}else{
					//not on lunch
					btnLunch.setText("Lunch Begin");
				}
			}else{
				btnLunch.setVisibility(View.GONE);
			}

			if(currentDriverBookObject.canBeginEndBreak){
				btnBreak.setVisibility(View.VISIBLE);

				if(currentDriverBookObject.shiftState == 3){
					//in new break
					btnBreak.setText("Break " + currentDriverBookObject.lastBreakNumber + " End");
				}else{
					//no new break. either has started breaks before or not. need next break num
					btnBreak.setText("Break " + (currentDriverBookObject.lastBreakNumber + 1) + " Begin");
				}
			}else{
				btnBreak.setVisibility(View.GONE);
			}

			//(INFO) times section of data calculations
			hideBreakLabels();
			// Counts only non-lunch entries, in list order. For breakTypes [1, 0, 2] this fills
			// Break 1, then Lunch, then Break 2. A fourth break matches no case and is not shown,
			// and when there are several lunch entries the last one's text wins.
			int iBreakNum = 0;
			for(DriverClockBreakTime breakTime: currentDriverBookObject.breakTimes){
				if(breakTime.breakType == 0){
					//lunch type
					tvLunchLabel.setVisibility(View.VISIBLE);
					tvLunchTime.setVisibility(View.VISIBLE);
					vDividerLunch.setVisibility(View.VISIBLE);
					tvLunchTime.setText(getBreakTimeString(breakTime));
				}else{
					iBreakNum++;
					switch(iBreakNum){
						case 1:
							tvBreak1Label.setVisibility(View.VISIBLE);
							tvBreak1Time.setVisibility(View.VISIBLE);
							vDividerBreak1.setVisibility(View.VISIBLE);
							tvBreak1Time.setText(getBreakTimeString(breakTime));
							break;
						case 2:
							tvBreak2Label.setVisibility(View.VISIBLE);
							tvBreak2Time.setVisibility(View.VISIBLE);
							vDividerBreak2.setVisibility(View.VISIBLE);
							tvBreak2Time.setText(getBreakTimeString(breakTime));
							break;
						case 3:
							tvBreak3Label.setVisibility(View.VISIBLE);
							tvBreak3Time.setVisibility(View.VISIBLE);
							vDividerBreak3.setVisibility(View.VISIBLE);
							tvBreak3Time.setText(getBreakTimeString(breakTime));
							break;
					}

				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Builds the start time followed by " started" while the break has no end, or " to " and the
	 * end time once it has one. A break with no start gives "none", even if it has an end.
	 */
	private String getBreakTimeString(DriverClockBreakTime breakTime){
		String endText;

		if (breakTime.startDateTimeUtc != null) {
			endText = General.timeFormatMilitary.format(breakTime.startDateTimeUtc.getTime());
			if (breakTime.endDateTimeUtc == null) {
				endText += " started";
			}else{
				endText+= " to " + General.timeFormatMilitary.format(breakTime.endDateTimeUtc.getTime());
			}
		}else{
			endText = "none";
		}

		return endText;
	}

	private void hideBreakLabels(){
		tvLunchLabel.setVisibility(View.GONE);
		tvLunchTime.setVisibility(View.GONE);
		vDividerLunch.setVisibility(View.GONE);
		tvLunchTime.setText("");

		tvBreak1Label.setVisibility(View.GONE);
		tvBreak1Time.setVisibility(View.GONE);
		vDividerBreak1.setVisibility(View.GONE);
		tvBreak1Time.setText("");

		tvBreak2Label.setVisibility(View.GONE);
		tvBreak2Time.setVisibility(View.GONE);
		vDividerBreak2.setVisibility(View.GONE);
		tvBreak2Time.setText("");

		tvBreak3Label.setVisibility(View.GONE);
		tvBreak3Time.setVisibility(View.GONE);
		vDividerBreak3.setVisibility(View.GONE);
		tvBreak3Time.setText("");
	}

	/**
	 * Runs on the background thread. Only result code "999" marks the driver clocked in and
	 * reloads both timestamps from the response; the task re-reads the result code from the
	 * returned object.
	 */
	private SoapObject driverClockIn() {
		DriverClockInInput clockInInput = new DriverClockInInput();
		clockInInput.DriverId = General.session.driverAuthInput.DriverId;
		clockInInput.DriverPin = General.session.driverAuthInput.DriverPin;
		clockInInput.deviceLocation = General.session.getDeviceLocation();
		clockInInput.deviceTimeZone = General.getDeviceTimeZone();

		PropertyInfo inputPropertyInfo = new PropertyInfo();
		inputPropertyInfo.type = DriverClockInInput.class;
		inputPropertyInfo.name = "driverClockInInput";
		inputPropertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
		inputPropertyInfo.setValue(clockInInput);

		SoapObject so = null;
		try {
			so = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
					General.session.getDriverNetServerURL(),
					"DriverClockIn",
					DriverClockInResult.class.getSimpleName(),
					DriverClockInResult.class,
					true, true, false, inputPropertyInfo);

			if(so != null && so.getProperty("ResultCode").toString().equals("999")){
				isDriverClockedIn = true;

				if(so.getProperty("driverClockInDateTimeUtc") != null) {
					Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockInDateTimeUtc"))));
					if(clockIn == null) {
						clockIn = new GregorianCalendar();
					}
					clockIn.setTime(d);
				} else {
					clockIn = null;
				}

				if(so.getProperty("driverClockOutDateTimeUtc") != null) {
					Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockOutDateTimeUtc"))));
					if(clockOut == null) {
						clockOut = new GregorianCalendar();
					}
					clockOut.setTime(d);
				} else {
					clockOut = null;
				}
			}else{
				General.ShowMessage(this, "Error Clocking In", so.getProperty("ResultDescription").toString());
			}
		} catch(Exception e) {
			General.SendError(e);
		}

		return so;
	}

	/**
	 * The clock-out time is shown only while the driver is clocked out; while clocked in it reads
	 * "none" even if an older clockOut is still stored.
	 */
	public void setClockTimes() {
		Date d;
		if (clockIn != null) {
			d = clockIn.getTime();
			tvClockedInTime.setText(General.timeFormatMilitary.format(d));
		}else{
			tvClockedInTime.setText("none");
		}

		if (!isDriverClockedIn) {
			if(clockOut != null)	{
				d = clockOut.getTime();
				tvClockedOutTime.setText(General.timeFormatMilitary.format(d));
			}else{
				tvClockedOutTime.setText("none");
			}
		}else {
			tvClockedOutTime.setText("none");
		}

		setDriverClockedInStatus();
	}

	/**
	 * Same logic as setClockTimes; the break task calls this one after a successful break request.
	 */
	public void setBreakClockTimes(){
		Date d;

		if (clockIn != null) {
			d = clockIn.getTime();
			tvClockedInTime.setText(General.timeFormatMilitary.format(d));
		}else{
			tvClockedInTime.setText("none");
		}

		if (!isDriverClockedIn) {
			if(clockOut != null)	{
				d = clockOut.getTime();
				tvClockedOutTime.setText(General.timeFormatMilitary.format(d));
			}else{
				tvClockedOutTime.setText("none");
			}
		}else {
			tvClockedOutTime.setText("none");
		}

		setDriverClockedInStatus();
	}

	/**
	 * Mirror of driverClockIn: on result code "999" it marks the driver clocked out and reloads
	 * both timestamps, so clockIn stays set while the response still carries it.
	 */
	private SoapObject driverClockOut() {
		DriverClockOutInput clockOutInput = new DriverClockOutInput();
		clockOutInput.DriverId = General.session.driverAuthInput.DriverId;
		clockOutInput.DriverPin = General.session.driverAuthInput.DriverPin;
		clockOutInput.deviceLocation = General.session.getDeviceLocation();
		clockOutInput.deviceTimeZone = General.getDeviceTimeZone();

		PropertyInfo inputPropertyInfo = new PropertyInfo();
		inputPropertyInfo.type = DriverClockOutInput.class;
		inputPropertyInfo.name = "driverClockOutInput";
		inputPropertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
		inputPropertyInfo.setValue(clockOutInput);

		SoapObject so = null;
		try {
			so = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
					General.session.getDriverNetServerURL(),
					"DriverClockOut",
					DriverClockOutResult.class.getSimpleName(),
					DriverClockOutResult.class,
					true, true, false, inputPropertyInfo);

			if(so != null && so.getProperty("ResultCode").toString().equals("999")){
				isDriverClockedIn = false;

				if(so.getProperty("driverClockInDateTimeUtc") != null) {
					Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockInDateTimeUtc"))));
					if(clockIn == null) {
						clockIn = new GregorianCalendar();
					}
					clockIn.setTime(d);
				} else {
					clockIn = null;
				}

				if(so.getProperty("driverClockOutDateTimeUtc") != null) {
					Date d = General.fullDateFormatMilitary.parse(General.getDate(String.valueOf(so.getProperty("driverClockOutDateTimeUtc"))));
					if(clockOut == null) {
						clockOut = new GregorianCalendar();
					}
					clockOut.setTime(d);
				} else {
					clockOut = null;
				}
			}else{
				General.ShowMessage(this, "Error Clocking Out", so.getProperty("ResultDescription").toString());
			}
		} catch(Exception e) {
			General.SendError(e);
		}

		return so;
	}

	/**
	 * Chooses the request from the last book state. Lunch always sends breakType 0, which
	 * setClockResult also treats as lunch. For breaks, with shiftState 3 and lastBreakNumber 2 it
	 * sends breakType 2 with action 1 to end break 2; with shiftState 0 and lastBreakNumber 2 it
	 * sends breakType 3 with action 0 to begin break 3.
	 */
	private SoapObject performDriverBreak(boolean isLunch){
		DriverClockBreakInput inputObj = new DriverClockBreakInput();
		inputObj.DriverId = General.session.driverAuthInput.DriverId;
		inputObj.DriverPin = General.session.driverAuthInput.DriverPin;
		inputObj.deviceLocation = General.session.getDeviceLocation();
		inputObj.deviceTimeZone = General.getDeviceTimeZone();

		if(isLunch){
			//lunch
			inputObj.breakType = 0;
			// shiftState 2 means a lunch is running: end it (1), else begin one (0).
			inputObj.actionType = currentDriverBookObject.shiftState == 2 ? 1 : 0;
		}else{
			//breaks
			if(currentDriverBookObject.shiftState == 3){
				//in a new break busy. perform end break
				inputObj.breakType = currentDriverBookObject.lastBreakNumber;
				inputObj.actionType = 1;
			}else{
				//not in a new break. begin a new one
				inputObj.breakType = currentDriverBookObject.lastBreakNumber + 1;
				inputObj.actionType = 0;
			}
		}

		PropertyInfo inputPropertyInfo = new PropertyInfo();
		inputPropertyInfo.type = DriverClockBreakInput.class;
		inputPropertyInfo.name = "driverClockBreakInput";
		inputPropertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
		inputPropertyInfo.setValue(inputObj);

		SoapObject soRet = null;

		try {
			// Unlike the clock-in and clock-out calls, this request also passes the session's
			// driver-auth property info as a second property.
			soRet = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
					General.session.getDriverNetServerURL(),
					"DriverClockBreak",
					DriverClockBreakResult.class.getSimpleName(),
					DriverClockBreakResult.class,
					true, true, false, inputPropertyInfo, General.session.getDriverAuthInputPropertyInfo());

			if(soRet != null && soRet.getProperty("ResultCode").toString().equals("999")){
				// Only lunch updates an action type; breaks rely on the next response's shiftState
				// and lastBreakNumber.
				if(isLunch){
					//update lunch action type
					currentDriverBookObject.iLunchActionType = 1;
				}
			}else{
				General.ShowMessage(this, "Error Clocking Break", soRet.getProperty("ResultDescription").toString());
			}

		} catch (Exception e) {
			General.SendError(e);
		}

		return soRet;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Called at the end of both time-refresh methods, so status text and button visibility follow
	 * whatever isDriverClockedIn holds at that moment.
	 */
	public void  setDriverClockedInStatus(){
		if(isDriverClockedIn) {
			tvClockedStatus.setText("Clocked In");
			btnClockOut.setVisibility(View.VISIBLE);
			btnClockIn.setVisibility(View.GONE);
		}else{
			tvClockedStatus.setText("Clocked Out");
			btnClockOut.setVisibility(View.GONE);
			btnClockIn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On SDK 7 or later, the framework already routes back to onBackPressed, so the key goes
		// straight to super; below that, a non-repeated back press is routed by hand first.
		if(General.SDK >= 7) {
			return super.onKeyDown(keyCode, event);
		}

		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
			onBackPressed();

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// Back never calls super here, so it does not finish the activity; it only switches from
		// the result view back to the param view.
		onBackClick();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * A single try covers every lookup, so an exception part way through, such as rlReviewHours
	 * being null, leaves every field after it unbound.
	 */
	private void FindAllControls() {
		try {
			rlResultScreen = (RelativeLayout) findViewById(R.id.rlResultScreen);
			rlParamScreen = (RelativeLayout) findViewById(R.id.rlParamScreen);
			rlClockInOut = (RelativeLayout) findViewById(R.id.rlClockInOut);
			rlReviewHours = (RelativeLayout) findViewById(R.id.rlReviewHours);
			rlReviewHours.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i= new Intent(DriverWorldActivity.this,DriverWorkingScheduleActivity.class);
					// An ArrayList resolves to the Serializable putExtra overload, so each
					// schedule element must be serializable when the intent is sent.
					i.putExtra("DriverWorkingSchedule", listDriverWorkingSchedule);
					startActivity(i);
				}
			});
			
			tvClockedStatus = (TextView) findViewById(R.id.tvClockedStatus);
			tvClockedInTime = (TextView) findViewById(R.id.tvClockedInTime);
			tvClockedOutTime = (TextView) findViewById(R.id.tvClockedOutTime);
			btnClockIn = (Button) findViewById(R.id.btnClockIn);
			btnClockOut = (Button) findViewById(R.id.btnClockOut);
			btnBreak = (Button) findViewById(R.id.btnBreak);
			btnLunch = (Button) findViewById(R.id.btnLunch);

			prgbDriverWorld = (ProgressBar) findViewById(R.id.prgbDriverWorld);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			// The heading and back button are null-checked; when btnBack is absent, onBackClick
			// and ShowResultView do nothing.
			if (txvHeading != null) txvHeading.setText("Driver World");
			btnBack = (ImageButton) findViewById(R.id.btnBack);

			//(INFO) init break labels and level dividers
			vDividerLunch = findViewById(R.id.vDividerLunch);
			tvLunchLabel = (TextView)findViewById(R.id.tvLunchLabel);
			tvLunchTime = (TextView)findViewById(R.id.tvLunchTime);

			vDividerBreak1 = findViewById(R.id.vDividerBreak1);
			tvBreak1Label = (TextView)findViewById(R.id.tvBreak1Label);
			tvBreak1Time = (TextView)findViewById(R.id.tvBreak1Time);

			vDividerBreak2 = findViewById(R.id.vDividerBreak2);
			tvBreak2Label = (TextView)findViewById(R.id.tvBreak2Label);
			tvBreak2Time = (TextView)findViewById(R.id.tvBreak2Time);

			vDividerBreak3 = findViewById(R.id.vDividerBreak3);
			tvBreak3Label = (TextView)findViewById(R.id.tvBreak3Label);
			tvBreak3Time = (TextView)findViewById(R.id.tvBreak3Time);

		}
		catch(Exception e) {
			General.SendError(e);
		}
	}

	private void attachEvents() {
		try {
			if (btnBack != null) {
				btnBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onBackClick();
					}
				});
			}

			// Each tap starts a new task on the thread pool, so repeated taps can send overlapping
			// requests.
			btnClockIn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						AsyncProcessDriverClockIn asyncTask = new AsyncProcessDriverClockIn();
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			btnClockOut.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						AsyncProcessDriverClockOut asyncTask = new AsyncProcessDriverClockOut();
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			btnBreak.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						//not lunch
						AsyncProcessDriverBreak asyncTask = new AsyncProcessDriverBreak();
						// The Boolean argument becomes params[0] in doInBackground: false here
						// asks for a numbered break, true in the lunch handler asks for lunch.
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});

			btnLunch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						//is lunch
						AsyncProcessDriverBreak asyncTask = new AsyncProcessDriverBreak();
						asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			});
		} catch(Exception e){
			General.SendError(e);
		}
	}

	/**
	 * Looks up the stored sound value for the given key. It returns "Silent" for a
	 * case-insensitive match on "Silent", otherwise the ringtone title for that URI. The result is
	 * empty when nothing is stored, when no ringtone resolves, or when the lookup throws, for
	 * example on a null stored value.
	 */
	private String GetTitle(String url) {
		String title = "";

		try {
			String sound = General.GetFromDevice(url);
			if(sound.length() > 0) {
				if(sound.equalsIgnoreCase("Silent")) {
					title = "Silent";
				}
				else {
					Ringtone ringtone = RingtoneManager.getRingtone(getBaseContext(), Uri.parse(sound));
					if(ringtone != null) {
						title = ringtone.getTitle(this);
					}
				}
			}

		} catch (Exception e) {
			General.SendError(e);
		}

		return title;
	}

	private void ShowData() {		
		try {	
			getResources().getStringArray(R.array.settings_param_array);
		}
		catch (Exception e) {
			try {
				General.SendError(e);
			} catch (Exception e1) {
				General.SendError(e1);
			}
		}
	}

	/**
	 * Switches from the param view to the result view, but only when the layout has a back button.
	 */
	private void ShowResultView() {
		if (btnBack != null) {
			General.showNextView(this, rlParamScreen, rlResultScreen);
		}
	}

	/**
	 * Returns to the param view only when it is not already showing; otherwise the press does
	 * nothing.
	 */
	public void onBackClick() {
		if (btnBack != null) {
			if (rlParamScreen.getVisibility() != View.VISIBLE) {
				General.showPreviousView(this, rlParamScreen, rlResultScreen);
			}
		}
	}

	/**
	 * iResultCode starts at -1, so a null response or an unparsable code leads to the error branch
	 * in onPostExecute. Descriptions containing "null object reference" are replaced with a
	 * generic message.
	 */
	private class AsyncProcessGetDriverClockStatus extends AsyncTask<String, Long, Void> {
		SoapObject soResponse = null;
		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				// Progress-bar failures are swallowed, so a missing bar never blocks the request.
				prgbDriverWorld.setVisibility(View.VISIBLE);
			} catch (Exception ex) {}
		}

		@Override
		protected Void doInBackground(String... params) {
			soResponse = getDriverClockStatus();
			try {
				iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
				if (iResultCode != 999) {
					sError = soResponse.getProperty("ResultDescription").toString();
					if (sError.contains("null object reference")) {
						sError = "Error getting driver status. Please try again.";
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (iResultCode == 999) {
				// The book is refilled before the times are refreshed, and the clock panel becomes
				// visible only on this successful path.
				setClockResult(soResponse);
				
				setClockTimes();
				rlClockInOut.setVisibility(View.VISIBLE);
				
				try {
					prgbDriverWorld.setVisibility(View.GONE);
				} catch (Exception ex) {}
			} else {
				try {
					prgbDriverWorld.setVisibility(View.GONE);
				} catch (Exception ex) {}
				// sError is still empty when the result code could not be read at all, so a
				// generic message is shown instead of a blank one.
				if (sError.isEmpty()) {
					sError = "Error getting driver status. Please try again.";
				}

				General.ShowMessage(DriverWorldActivity.this, "Error", sError);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}

	/**
	 * Same flow as the status task, but on the thread pool; success refreshes the buttons and
	 * times from the clock-in response.
	 */
	private class AsyncProcessDriverClockIn extends AsyncTask<String, Long, Void> {
		SoapObject soResponse = null;
		int iResultCode = -1;
		String sError = "";
		DriverClockOutResult clockOutResult;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				prgbDriverWorld.setVisibility(View.VISIBLE);
			} catch (Exception ex) {}
		}

		@Override
		protected Void doInBackground(String... params) {
			soResponse = driverClockIn();
			try {
				iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());
				if (iResultCode != 999) {
					sError = soResponse.getProperty("ResultDescription").toString();
					if (sError.contains("null object reference")) {
						sError = "Error clocking in. Please try again.";
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				prgbDriverWorld.setVisibility(View.GONE);
			} catch (Exception ex) {}
			if (iResultCode == 999) {
				//update view with clock in times
				setClockResult(soResponse);
				setClockTimes();
			} else {
				if (sError.isEmpty()) {
					sError = "Error clocking in. Please try again.";
				}

				General.ShowMessage(DriverWorldActivity.this, "Error", sError);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}

	/**
	 * Clock-out counterpart of the clock-in task, with its own fallback message.
	 */
	private class AsyncProcessDriverClockOut extends AsyncTask<String, Long, Void> {
		SoapObject soResponse = null;
		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				prgbDriverWorld.setVisibility(View.VISIBLE);
			} catch (Exception ex) {}
		}

		@Override
		protected Void doInBackground(String... params) {
			soResponse = driverClockOut();
			try {
				iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());

				if (iResultCode != 999) {
					sError = soResponse.getProperty("ResultDescription").toString();
					if (sError.contains("null object reference")) {
						sError = "Error clocking out. Please try again.";
					}
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				prgbDriverWorld.setVisibility(View.GONE);
			} catch (Exception ex) {}
			if (iResultCode == 999) {
				// A fresh book object discards iLunchActionType and iBreakActionType, which
				// fillDriverBookObject would otherwise keep from before the clock-out.
				currentDriverBookObject = new DriverBookObject();
				setClockResult(soResponse);
				setClockTimes();
			} else {
				if (sError.isEmpty()) {
					sError = "Error clocking out. Please try again.";
				}

				General.ShowMessage(DriverWorldActivity.this, "Error", sError);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}

	/**
	 * The single Boolean parameter selects lunch (true) or a numbered break (false) for
	 * performDriverBreak.
	 */
	private class AsyncProcessDriverBreak extends AsyncTask<Boolean, Long, Void>{
		SoapObject soResponse = null;
		int iResultCode = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				prgbDriverWorld.setVisibility(View.VISIBLE);
			} catch (Exception ex) {}
		}

		@Override
		protected Void doInBackground(Boolean... params) {
			soResponse = performDriverBreak(params[0]);
			try {
				iResultCode = Integer.parseInt(soResponse.getProperty("ResultCode").toString());

				if (iResultCode != 999) {
					sError = soResponse.getProperty("ResultDescription").toString();
					if (sError.contains("null object reference")) {
						sError = "Error clocking break. Please try again.";
					}
				}

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				prgbDriverWorld.setVisibility(View.GONE);
			} catch (Exception ex) {}
			if (iResultCode == 999) {
				setClockResult(soResponse);
				// After a successful break request, the times come from setBreakClockTimes rather
				// than setClockTimes.
				setBreakClockTimes();
			} else {
				if (sError.isEmpty()) {
					sError = "Error clocking break. Please try again.";
				}

				General.ShowMessage(DriverWorldActivity.this, "Error", sError);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}
	
	/**
	 * Single-select list adapter. The constructor changes the items it is given, marking only the
	 * one at iSelectedIndex as selected; an out-of-range index leaves none selected.
	 */
	private class SoundAdapter extends BaseAdapter {    	
		private  LayoutInflater mInflater;
		private ArrayList<ListDataItem> Items;
		
		public SoundAdapter(ArrayList<ListDataItem> Items, int iSelectedIndex, Context context) { 
			this.Items = Items;
			mInflater = LayoutInflater.from(context);
			
	        for(int i = 0; i < this.Items.size(); i++) {
	        	this.Items.get(i).selected = (iSelectedIndex == i)?true:false;		        	
	        } 
		}
		
	    public int getCount() {
	        return Items.size();
	    }
	
	    public Object getItem(int position) {
	        return Items.get(position);
	    }
	
	    public long getItemId(int position) {
	        return position;
	    }
        
		public View getView(int position, View convertView, ViewGroup parent){
	    	
	        ViewHolder holder = null;
			super.getViewTypeCount();
			try {
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.customsingleselectlistview, null);
		            
		            holder = new ViewHolder();		            
		            holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
		            holder.rbtnOption = (RadioButton) convertView.findViewById(R.id.rbtnOption);
		            
		            convertView.setTag(holder);
		        } 
		        else {
		            holder = (ViewHolder) convertView.getTag();
		        }
				
				ListDataItem ldi = Items.get(position);
				holder.txvTitle.setText(ldi.Title);       
				
				holder.rbtnOption.setTag(position);
				// Recycled rows keep their old checked state, so the radio is cleared before the
				// item's own flag is applied.
				holder.rbtnOption.setChecked(false);
	    		if(ldi.selected == true) {
	    			holder.rbtnOption.setChecked(true);
	    		}
			}
			catch (Exception e) {
				General.SendError(e);
			}		
			
			return convertView;
	    }
	    
	    public ArrayList<ListDataItem> getItems() {
	    	return this.Items;
	    }
	    
	    /**
	     * Returns the first selected item in list order, or null when none is selected.
	     */
	    public ListDataItem getSelectedItem() {
	    	for(ListDataItem item : Items) {
	    		if(item.selected == true) {
	    			return item;
	    		}
	    	}
	    	return null;
	    }
	    
	    /**
	     * With selected true, only the given position ends up selected; with false, that position
	     * is cleared and every other one is set. For three items, setSelected(1, false) gives
	     * [true, false, true].
	     */
	    public void setSelected(int position, boolean selected) {
	    	for(int i = 0; i < Items.size(); i++) {
	        	if(i == position) {
	        		Items.get(i).selected = (selected == true)?true:false;
	        	}
	        	else {
	        		Items.get(i).selected = (selected == true)?false:true;
	        	}  		        	
	        }  
	    }
    }
	
	/**
	 * Shared by both adapters: SoundAdapter fills txvTitle and rbtnOption, SettingsListAdapter
	 * fills txvItem1 and imgv.
	 */
	static class ViewHolder {
	    TextView txvTitle;
	    TextView txvItem1;

	    CheckedTextView checkedTextView;
	    RadioButton rbtnOption;
		ImageView imgv;
	}
	
	/**
	 * Each item string is split on commas and only the first part is shown; for example,
	 * "Sound,extra" shows "Sound", and a string without a comma is shown whole.
	 */
	private class SettingsListAdapter extends BaseAdapter {
    	private  LayoutInflater mInflater;
    	private String[] Items;
	    public Object getItem(int position) {
	        return Items[position];
	    }

	    public long getItemId(int position) {
	        return position;
	    }
    	    
    	public SettingsListAdapter(String[] Items, Context context) {  
            this.Items = Items;
    		mInflater = LayoutInflater.from(context);   	
        }
    	
    	public int getCount() {
	        return Items.length;
	    }
        
		public View getView(int position, View convertView, ViewGroup parent){
	        ViewHolder holder = null;
			super.getViewTypeCount();
			try {
		        if (convertView == null) {
		            convertView = mInflater.inflate(R.layout.driverworldlistitem, null);
		            
		            holder = new ViewHolder();
		            holder.txvItem1 = (TextView) convertView.findViewById(R.id.txvItem1);
					holder.imgv = (ImageView)convertView.findViewById(R.id.imgv);
					
		            convertView.setTag(holder);
		        } 
		        else {
		            holder = (ViewHolder) convertView.getTag();
		        }

				// The split runs on every bind, including recycled rows; a failure here is
				// reported and the row is returned with whatever text it last held.
				String[] ldi = Items[position].split(",");
				holder.txvItem1.setText(ldi[0]);
			}
			catch (Exception e) {
				General.SendError(e);
			}					

			return convertView;
		}
	}
}
