/*
 * Runs a flight-status lookup screen: the user picks an airline, an airport, a day and arrival or
 * departure, types a flight number, and the result is drawn on a second panel. onCreate inflates
 * the layout, binds views, builds the tabs and handlers, and onStart refills the inputs from
 * values kept with General.SaveToDevice/GetFromDevice under the keys FlightAirlineCode,
 * FlightAirportCode, FlightNo, FlightArrival and FlightSearchDay. Airline and airport come back
 * from child list activities through onActivityResult, and the day from a list dialog. Search runs
 * AsyncProcess: onPreExecute reads the inputs, doInBackground calls SearchFlight to fill the
 * shared General.flightInfo, and onPostExecute renders it with ShowData and switches panels.
 * Because the result lives in General.flightInfo, onStart redraws the last search whenever the
 * screen comes back.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import orissa.GroundWidget.LimoPad.DriverNet.FlightInfoWebServiceInfo;

public class FlightSearchActivity extends BottomMenuActivity{
	Button btnSearch;
	Button btnBack;
	TextView txvHeading,txvFlightNameHeading,txvAirport,txvAirline;
	
	TextView txvDataTimeAlert,txvStatus,txvStatusTitle,txvOperatedBy,txvDepartureLabel,txvDepartureAirportCode,txvDepartureAirportName;
	TextView txvDepartureTimeActualLabel,txvDepartureTimeActualValue,txvDepartureTerminalLabel,txvDepartureTerminalValue,txvDepartureGateValue;
	TextView txvDepartureBaggageLabel,txvDepartureBaggageValue;
	TextView txvArrivalLabel,txvArrivalAirportCode,txvArrivalAirportName;
	TextView txvArrivalTimeActualLabel,txvArrivalTimeActualValue,txvArrivalTerminalLabel,txvArrivalTerminalValue,txvArrivalGateValue;
	EditText txeFlightNo;
	TextView txvDate;
	TextView txvResult;
	RelativeLayout rlTopBarResult,rlNotes,rlStatus,rlFlightResultData,rlArrival,rlDeparture;
	Button btnAirline,btnAirport,btnDate;
	RelativeLayout rlAirportRow,rlAirlineRow,rlFlightNoRow,rlDateLabelRow;
	RelativeLayout rlParamScreen,rlResultScreen;
	LinearLayout llStatusTitle;

	TextView txvArrivalBaggageLabel,txvArrivalBaggageValue;
    TabHost tabHost;
	DateFormat outputFormat = new SimpleDateFormat("");
	/**
	 * Parses the date part of a FlightInfo.DateTime, in year-month-day form with a four-digit year
	 * and two-digit month and day.
	 */
	DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Upper-case HH is the 0 to 23 hour field, so "14:30" parses as 2:30 PM and "12:05" as noon.
	 */
	DateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Day options built in onCreate from flight_search_date_array, title and value both the array
	 * text; DateClick's adapter shows this list and its selected flags decide which radio button
	 * is checked.
	 */
	ArrayList<ListDataItem> dates = new ArrayList<ListDataItem>();
	/**
	 * Airline labels longer than this are cut to their first 20 characters plus "...", so "XY -
	 * Example Airways Group" (26 characters) shows as "XY - Example Airways...". The cut text is
	 * what gets saved and later split on "-".
	 */
	private final int AIRLINE_MAX_LENGTH = 20;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		try{
		    // The layout is set first because FindControls looks up every view in it; any
		    // exception in this block is swallowed, leaving the screen partly bound.
		    setContentView(R.layout.flightsearch);
			super.onCreate(savedInstanceState);
			FindControls();
			attachEvents();
			// The list is rebuilt on each onCreate, so entry i always matches index i of
			// flight_search_date_array, the same index saved under FlightSearchDay.
			for (String s : getResources().getStringArray(R.array.flight_search_date_array)) {
				dates.add(new ListDataItem(s, s));
			}
		}catch(Exception ex){
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try{
			// Each of the reads below has its own try, so one bad stored value does not stop the
			// others from being restored.
			General._CurrentActivity = this;
			String airlineCode	= "",airportCode="";
			String FlightNo = "";
			try{ airlineCode = General.GetFromDevice("FlightAirlineCode");}catch(Exception ex){General.SendError(ex);}
			try{ airportCode = General.GetFromDevice("FlightAirportCode");}catch(Exception ex){General.SendError(ex);}
			try{ FlightNo = General.GetFromDevice("FlightNo");}catch(Exception ex){General.SendError(ex);}
			// Applies the same 20-character cut as onActivityResult, so a stored value longer than
			// the limit still fits the label.
			if(airlineCode.length()>0){
				if (airlineCode.length() > AIRLINE_MAX_LENGTH) {
					airlineCode = airlineCode.substring(0,AIRLINE_MAX_LENGTH) +"...";
				}
				txvAirline.setText(airlineCode);
			}
			if(airportCode.length()>0)txvAirport.setText(airportCode);
			if(FlightNo.length()>0)txeFlightNo.setText(FlightNo);
			int defaultTabIndex = 0;
  			try { 
  				// Tab 0 is Arrival and tab 1 Departure, matching the order in FindControls.
  				// parseBoolean gives false for any text other than "true" (any case), so a stored
  				// empty value opens Departure; only an exception keeps the default 0.
  				boolean isArrival = Boolean.parseBoolean(General.GetFromDevice("FlightArrival"));
				defaultTabIndex = isArrival ? 0 : 1;
  			} catch (Exception e) {
  				General.SendError(e);
  			}
  			tabHost.setCurrentTab(defaultTabIndex);
  			try { 
  				// The stored value is an index into flight_search_date_array, e.g. "2" shows the
  				// third entry. A non-number or out-of-range index lands in the catch, which shows
  				// the Today string.
  				String strDay = General.GetFromDevice("FlightSearchDay");
  				if (strDay.length() > 0) {
  					int day = Integer.parseInt(strDay);
  					String dateString = getResources().getStringArray(R.array.flight_search_date_array)[day];
  					txvDate.setText(dateString);
  				}
  			} catch (Exception e) {
  				General.SendError(e);
  				txvDate.setText(getResources().getString(R.string.Today));
  			}
  			// Redraws a result left in General.flightInfo by an earlier search; ClearScreen first
  			// resets the fields and visibilities that ShowData expects to start from.
  			if(General.flightInfo!=null){
					ClearScreen();
					ShowData();
			}
		}catch(Exception e){
			General.SendError(e);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try{
			// 41 is the request code AirportClick starts AirportListActivity with; 42 below is
			// AirlineClick's code for AirlineListActivity.
			if(resultCode == RESULT_OK && requestCode == 41){
				Bundle bundle = data.getExtras();
				String airportCode = bundle.getString("FlightAirportCode").trim();
				String airportName = bundle.getString("FlightAirportName").trim();
				if(airportCode.length()>0){
					// The "code - name" form matters: AsyncProcess and AirlineClick take the code
					// as the text before the first "-". An empty code leaves the label and stored
					// value unchanged.
					txvAirport.setText(airportCode + " - "+airportName);
					General.SaveToDevice("FlightAirportCode", txvAirport.getText().toString());
				}
			}else if(resultCode == RESULT_OK && requestCode == 42){
				Bundle bundle = data.getExtras();
				String AirlineCode = bundle.getString("FlightAirlineCode").trim();
				String AirlneName = bundle.getString("FlightAirlineName").trim();
				if(AirlineCode.length()>0 ){
					String airline = AirlineCode + " - "+AirlneName;
					if (airline.length() > AIRLINE_MAX_LENGTH) {
						txvAirline.setText(airline.substring(0,AIRLINE_MAX_LENGTH) +"...");
					} else {
						txvAirline.setText(airline);
					}
					// Saves the label text as displayed, so after a cut it is the truncated text
					// that onStart restores.
					General.SaveToDevice("FlightAirlineCode", txvAirline.getText().toString());
				}
			}
			
		}catch(Exception ex){
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {	
		// Keys in the bundle are view ids turned into strings; see SaveOnOrientationChange.
		SaveOnOrientationChange(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		LoadOnOrientationChange(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For General.SDK below 7 the first back key press, not auto-repeats, is sent to
		// onBackPressed by hand; super.onKeyDown still runs afterwards.
		if(General.SDK<7){
			if ((keyCode == KeyEvent.KEYCODE_BACK)&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
    public void onBackPressed(){
		// super.onBackPressed is not called, so back from here only returns from the result panel
		// to the input panel via onBackClick.
		onBackClick();
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Index 1 is preselected when the label equals Today and 2 when it equals Tomorrow,
		// otherwise 0; the chosen index is saved under FlightSearchDay, the same key onStart and
		// DateClick use.
		if(id==43){
			int index = 0;
			try{
				if (txvDate.getText().toString().equalsIgnoreCase(getString(R.string.Today)))
					index = 1;
				else if (txvDate.getText().toString().equalsIgnoreCase(getString(R.string.Tomorrow)))
					index = 2;
				AlertDialog.Builder builder = General.createAlertDialog(this);
	            builder.setTitle(getResources().getString(R.string.title_flight_check_day_select));
			    builder.setSingleChoiceItems(R.array.flight_search_date_array, index, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int item) {
				    	General.SaveToDevice("FlightSearchDay", String.valueOf(item));
				    	txvDate.setText(getResources().getStringArray(R.array.flight_search_date_array)[item]);
				        dialog.cancel();
				    }
			    });
			    return builder.create();
			}catch(Exception ex){
				General.SendError(ex);
			}
		}
		return null;
	}
	
	private void FindControls(){
		try{
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			txvHeading.setText(R.string.title_flight_check);
			
			btnSearch = (Button)findViewById(R.id.btnSearch);
			txvFlightNameHeading = (TextView)findViewById(R.id.txvFlightNameHeading);
			
			txvAirport = (TextView)findViewById(R.id.txvAirport);
			txvAirline = (TextView)findViewById(R.id.txvAirline);
			rlAirportRow = (RelativeLayout)findViewById(R.id.rlAirportRow);
			rlAirlineRow = (RelativeLayout)findViewById(R.id.rlAirlineRow);
			rlFlightNoRow = (RelativeLayout)findViewById(R.id.rlFlightNoRow);
			rlDateLabelRow = (RelativeLayout)findViewById(R.id.rlDateLabelRow);
			txeFlightNo = (EditText)findViewById(R.id.txeFlightNo);
			txvDate = (TextView)findViewById(R.id.txvDate);
			
			rlTopBarResult = (RelativeLayout)findViewById(R.id.rlTopBarResult);
			rlNotes = (RelativeLayout)findViewById(R.id.rlNotes);
			rlStatus = (RelativeLayout)findViewById(R.id.rlStatus);
			rlFlightResultData = (RelativeLayout)findViewById(R.id.rlFlightResultData);

			txvDataTimeAlert = (TextView)findViewById(R.id.txvDataTimeAlert);
			txvStatus = (TextView)findViewById(R.id.txvStatus);
			llStatusTitle= (LinearLayout)findViewById(R.id.llStatusTitle);
			txvStatusTitle = (TextView)findViewById(R.id.txvStatusTitle);
			txvOperatedBy = (TextView)findViewById(R.id.txvOperatedBy);
			
			txvDepartureLabel = (TextView)findViewById(R.id.txvDepartureLabel);
			rlDeparture= (RelativeLayout)findViewById(R.id.rlDeparture);
			txvDepartureAirportCode= (TextView)findViewById(R.id.txvDepartureAirportCode);
			txvDepartureTimeActualLabel= (TextView)findViewById(R.id.txvDepartureTimeActualLabel);
			txvDepartureAirportName= (TextView)findViewById(R.id.txvDepartureAirportName);
			txvDepartureTimeActualValue= (TextView)findViewById(R.id.txvDepartureTimeActualValue);

			txvDepartureTerminalValue= (TextView)findViewById(R.id.txvDepartureTerminalValue);
			txvDepartureTerminalLabel= (TextView)findViewById(R.id.txvDepartureTerminalLabel);
			txvDepartureGateValue= (TextView)findViewById(R.id.txvDepartureGateValue);
			
			txvArrivalLabel = (TextView)findViewById(R.id.txvArrivalLabel);
			rlArrival = (RelativeLayout)findViewById(R.id.rlArrival);
			txvArrivalAirportCode = (TextView)findViewById(R.id.txvArrivalAirportCode);
			txvArrivalTimeActualLabel = (TextView)findViewById(R.id.txvArrivalTimeActualLabel);
			txvArrivalAirportName = (TextView)findViewById(R.id.txvArrivalAirportName);
			txvArrivalTimeActualValue = (TextView)findViewById(R.id.txvArrivalTimeActualValue);
			
			txvArrivalTerminalValue = (TextView)findViewById(R.id.txvArrivalTerminalValue);
			txvArrivalTerminalLabel = (TextView)findViewById(R.id.txvArrivalTerminalLabel);
			txvArrivalGateValue = (TextView)findViewById(R.id.txvArrivalGateValue);
			
			txvArrivalBaggageLabel = (TextView)findViewById(R.id.txvArrivalBaggageLabel);
			txvArrivalBaggageValue = (TextView)findViewById(R.id.txvArrivalBaggageValue);

			txvDepartureBaggageLabel = (TextView)findViewById(R.id.txvDepartureBaggageLabel);
			txvDepartureBaggageValue = (TextView)findViewById(R.id.txvDepartureBaggageValue);

			btnAirline = (Button) findViewById(R.id.btnAirline);
			btnAirport = (Button) findViewById(R.id.btnAirport);
			btnDate = (Button) findViewById(R.id.btnDate);		
			
			
			// Result parts start hidden; ClearScreen and ShowData make them visible only once a
			// search starts or returns.
			txvOperatedBy.setVisibility(View.GONE);
			rlFlightResultData.setVisibility(View.GONE);
			rlStatus.setVisibility(View.GONE);


			tabHost=(TabHost) findViewById(R.id.tabHost);
            if (tabHost != null) {
                tabHost.setup();
                // Arrival must be added first: onStart, getSearchType and the change listener all
                // treat tab index 0 as arrival. Tab tags are the localized labels, which is what
                // onTabChanged compares against.
                TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.text_flightsearch_arrival));
                spec.setContent(R.id.tabFlightArrival);
                spec.setIndicator(getString(R.string.text_flightsearch_arrival));
                TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.text_flightsearch_departure));
                spec2.setIndicator(getString(R.string.text_flightsearch_departure));
                spec2.setContent(R.id.tabFlightDeparture);
                tabHost.addTab(spec);
                tabHost.addTab(spec2);
      			setTabColor(this, tabHost);
                final Activity activity = this;
                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    @Override
                    public void onTabChanged(String tabId) {
                        // Every tab switch is saved, so the next onStart reopens the same tab, and
                        // setTabColor moves the highlight to the new tab.
                        if (tabId.equals(getString(R.string.text_flightsearch_arrival)))
  			       			General.SaveToDevice("FlightArrival", String.valueOf(true));
                        else
                            General.SaveToDevice("FlightArrival", String.valueOf(false));

                        setTabColor(activity, tabHost);
                    }
                });
            }
			rlParamScreen = (RelativeLayout)findViewById(R.id.rlParamScreen);
			rlResultScreen = (RelativeLayout)findViewById(R.id.rlResultScreen);
			
			// btnBack is looked up in its own try and hidden; ShowResultView makes it visible once
			// a result is shown.
			try{
				btnBack= (Button)findViewById(R.id.btnBack);
				btnBack.setVisibility(View.GONE);
			}catch(Exception e){}
			// General.setupUI gets the view three levels above the heading, so the layout must
			// keep at least that many parents above txvHeading.
			View parent = (View) txvHeading.getParent().getParent().getParent();
			General.setupUI(parent, this);
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
     /**
      * Resets every tab to the shaded background with grey text, then paints only the current tab
      * sky blue with white text, so the earlier highlight is cleared each time it runs. The SDK
      * checks choose setBackground, which exists from API 16, over the older
      * setBackgroundDrawable.
      */
     public void setTabColor(Activity activity, TabHost tabhost) {
         try {
             for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                 if (General.SDK >= 16)
                     tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
                 else
                     tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));

                 TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                 tv.setTextColor(Color.parseColor("#575757"));
                 // The tab text size is an integer resource read through getString and parsed,
                 // then applied in sp units.
                 tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(activity.getString(R.integer.text_view_size_tabs_flight_check)));
                 // setAllCaps sits in its own try so a failure there does not skip the remaining
                 // tabs.
                 try { tv.setAllCaps(false); } catch (Exception e) { }
             }
             if (General.SDK >= 16)
                 tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
             else
                 tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));

             TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
             tv.setTextColor(getResources().getColor(android.R.color.white));
		 }catch(Exception ex){
			 General.SendError(ex);
		 }
     }
	 private void attachEvents(){
		try{
			
			btnSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// An empty or blank flight number flashes the row blue for 300 ms, then white
					// for 100 ms, once, and no search starts.
					if(txeFlightNo.getText().toString().trim().length()==0 ){
						AnimationDrawable animation = new AnimationDrawable();
						animation.addFrame(new ColorDrawable(getResources().getColor(R.color.color_blue_ios)), 300);
						animation.addFrame(new ColorDrawable(Color.WHITE), 100);
						animation.setOneShot(true);
						if (General.SDK >= 16)
							rlFlightNoRow.setBackground(animation);
						else
							rlFlightNoRow.setBackgroundDrawable(animation);
					    animation.start();
						return;
					}
					General.HideKeyboard();
					AsyncProcess asyncProcess = new AsyncProcess();
					// SERIAL_EXECUTOR queues repeated taps so searches run one at a time, each
					// replacing General.flightInfo in turn.
					asyncProcess.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
			});
			
			if(btnBack!=null){
				btnBack.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						 onBackClick();
					}
				});
			}
			if(rlAirlineRow!=null){
				rlAirlineRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AirlineClick(v);
					}
				});
			}
			if(rlAirportRow!=null){
				rlAirportRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						AirportClick(v);
					}
				});
			}
			if(rlDateLabelRow!=null){
				rlDateLabelRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						DateClick(v);
					}
				});
			}
			// Saves the flight number on every key event; returning false lets the EditText still
			// handle the key.
			txeFlightNo.setOnKeyListener(new View.OnKeyListener() {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					General.SaveToDevice("FlightNo",txeFlightNo.getText().toString());
					return false;
				}
			});
		}catch(Exception ex){
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	/**
	 * Runs one search: onPreExecute on the UI thread gathers inputs into fields, doInBackground
	 * calls SearchFlight, and onPostExecute draws the result and closes the progress dialog.
	 */
	private class AsyncProcess extends AsyncTask<String,Long,Void>{
        FlightInfoWebServiceInfo flightInfoWebServiceInfo=null;
		String sAirlineCode="",sAirlineName="",sAirportCode="",sDay="";

		/**
		 * Progress dialog opened in onPreExecute and dismissed in onPostExecute.
		 */
		MyCustomProgressBar dialog = null;
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try{	
				ClearScreen();
				dialog = General.showProgressDialog(FlightSearchActivity.this, "Searching for flight status, Please wait...");
				General.SaveToDevice("FlightNo",txeFlightNo.getText().toString());
				flightInfoWebServiceInfo = General.session.getProviderSettings().flightInfoWebServiceInfo;
				
				// Code and name are the text before and after the first "-" in the label; from "XY
				// - Example Airways..." the code is "XY " (SearchFlight trims it) and the name "
				// Example Airways...". A label with no "-" makes index 1 throw, the catch skips
				// the rest, and sAirportCode and sDay keep "".
				sAirlineCode = txvAirline.getText().toString().split("-")[0];
				sAirlineName = txvAirline.getText().toString().split("-")[1];
				sAirportCode = txvAirport.getText().toString().split("-")[0];
				
				Date date = new Date();
				Calendar calender = Calendar.getInstance();
				calender.setTime(date);
				
				txvDataTimeAlert.setText("");
				txvDataTimeAlert.setVisibility(View.GONE);
				
				SimpleDateFormat df = new SimpleDateFormat("EEE, MMM dd, yyyy");
				
				// Tomorrow moves the calendar forward one day and Yesterday back one; both show a
				// warning with "%@" replaced by the date as "EEE, MMM dd, yyyy". For any other
				// choice the calendar stays at today and the warning stays hidden.
				if(txvDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Tomorrow)) ){
					calender.add(Calendar.DAY_OF_YEAR, 1);
					String formattedDate = df.format(calender.getTime());
					String message = getResources().getString(R.string.FlightCheck_Text_NotTodayWarning).replace("%@", formattedDate);

					txvDataTimeAlert.setText(message);
					txvDataTimeAlert.setVisibility(View.VISIBLE);
				}else if(txvDate.getText().toString().equalsIgnoreCase(getResources().getString(R.string.Yesterday))){
					calender.add(Calendar.DAY_OF_YEAR, -1);
					String formattedDate = df.format(calender.getTime());
					String message = getResources().getString(R.string.FlightCheck_Text_NotTodayWarning).replace("%@", formattedDate);
					
					txvDataTimeAlert.setText(message);
					txvDataTimeAlert.setVisibility(View.VISIBLE);
				}
				// Builds sDay as yyyyMMdd. Calendar.MONTH counts from 0, hence the +1; month index
				// 2 becomes "03" and day 7 becomes "07", so the text ends in "0307".
				int year = calender.get(Calendar.YEAR);
				int month = calender.get(Calendar.MONTH);
				int dayofMonth = calender.get(Calendar.DAY_OF_MONTH);
				sDay = String.valueOf(year);
				month = month+1;
				if(month<10){sDay+="0"+String.valueOf(month);
				}else{sDay+=String.valueOf(month);}
				if(dayofMonth<10){sDay+="0"+String.valueOf(dayofMonth);
				}else{sDay+=String.valueOf(dayofMonth);}
			}catch(Exception ex){
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try{
				// getSearchType is true when the Arrival tab is current, and chooses the arrival
				// or departure parameters in SearchFlight.
				SearchFlight(flightInfoWebServiceInfo.FlightInfoWebServiceUrl,
						flightInfoWebServiceInfo.FlightInfoWebServiceUsername,flightInfoWebServiceInfo.FlightInfoWebServicePassword,
						sAirlineCode,sAirlineName,txeFlightNo.getText().toString(),sAirportCode,getSearchType(),sDay);
			}catch(Exception ex){
				General.SendError(ex);
			}
			return null;
		}	

		@Override
		protected void onProgressUpdate(Long... values) {}

		@Override
		protected void onPostExecute(Void result) {
			try{
				// ShowData draws whatever General.flightInfo now holds, then the panels switch to
				// the result view.
				ShowData();
				ShowResultView();
			}catch(Exception ex){
				General.SendError(ex);
			}
			// Kept in its own try so the dialog is dismissed even when drawing the result fails.
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
			}
		}
		private boolean getSearchType(){
			// Defaults to arrival if reading the current tab throws.
			boolean isTrue = true;
			try {
				isTrue = tabHost.getCurrentTab() == 0 ? true : false;
			} catch (Exception e) {
			}
			return isTrue;
		}
	}
	
	/**
	 * Builds the request as serviceUrl?NumberOfFlights=1& then A=username, B=password (only the
	 * password is URL-encoded), ACID=airline code plus flight number, then ARRAP and ARRDATE for
	 * arrivals or DEPAP and DEPDATE for departures, each ending in "&". Code "XY", number "123",
	 * airport "ABC" and arrival give ...ACID=XY123&ARRAP=ABC&ARRDATE=<sDay>&.
	 */
	private void SearchFlight(String serviceUrl,String serviceUsername,String servicePassword
			,String sAirlineCode,String airlineName,String sFlightNo,String sAirportCode,boolean isArrival,String sDay){
		try{
        	String flightInfoURL = serviceUrl+"?NumberOfFlights=1&";
        	if(serviceUsername!=null && serviceUsername.length()>0) flightInfoURL+="A="+serviceUsername+"&";
        	if(servicePassword!=null && servicePassword.length()>0){
            	try {
					flightInfoURL+="B="+ URLEncoder.encode(servicePassword,"UTF-8")+"&";
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				}
        	}
        	flightInfoURL+="ACID="+sAirlineCode.trim()+sFlightNo.trim()+"&";
			if(isArrival)
				flightInfoURL+="ARRAP="+sAirportCode.trim()+"&";
        	else
         		flightInfoURL+="DEPAP="+sAirportCode.trim()+"&";

			if(isArrival)
				flightInfoURL+="ARRDATE="+sDay.trim()+"&";
			else
				flightInfoURL+="DEPDATE="+sDay.trim()+"&";

        	// If the constructor throws, General.flightInfo keeps the previous result, which
        	// onPostExecute then draws.
        	General.flightInfo = new FlightInfo(flightInfoURL);
        	
        	// Falls back to the airline name taken from the label when FlightInfo has none, so the
        	// heading in ShowData still names the airline.
        	if(General.flightInfo.AirlineName==null || General.flightInfo.AirlineName.trim().length()==0 ) General.flightInfo.AirlineName = airlineName;
        	General.flightInfo.parse();

		}catch(Exception ex){
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	 
	private void ShowData(){
		try{
			// Heading is the airline name followed by the typed flight number.
			txvFlightNameHeading.setText(General.flightInfo.AirlineName +" "+ txeFlightNo.getText().toString());
			txvStatus.setVisibility(View.VISIBLE);
			
			// Error view when ResultCode is missing or "-1" or ResultStatus is "Error": red status
			// badge and either the service's ResultMessage or a fixed retry message.
			if(General.flightInfo.ResultCode ==null ||
			   General.flightInfo.ResultCode.equalsIgnoreCase(String.valueOf(-1))||
			   General.flightInfo.ResultStatus.equalsIgnoreCase("Error") ){
				
				txvStatusTitle.setText(getResources().getString(R.string.text_flightcheck_error));
				try{
					if(General.SDK < 16 )
						llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.roundlabelwithredbg));
					else
						llStatusTitle.setBackground(getResources().getDrawable(R.drawable.roundlabelwithredbg));
				}catch(Exception ex){
					General.SendError(ex);
				}
				
				if(General.flightInfo.ResultMessage==null){
					txvStatus.setText("Not able to find flight status, please try again.");
					if(rlStatus==null) txvStatus.setTextColor(getResources().getColor(R.color.color_white));
				}else{
					txvStatus.setText(General.flightInfo.ResultMessage);
					if(rlStatus==null) txvStatus.setTextColor(getResources().getColor(R.color.color_white));
				}
			}else{
				rlFlightResultData.setVisibility(View.VISIBLE);
				try{
					txvStatusTitle.setText(getResources().getString(R.string.text_flightcheck_status));
					if(General.SDK < 16 )
						llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground_rounded));
					else
						llStatusTitle.setBackground(getResources().getDrawable(R.drawable.whitebackground_rounded));
				}catch(Exception ex){
					General.SendError(ex);
				}
				txvStatus.setText(General.flightInfo.FlightStatus);
				// Status colour is matched case-insensitively against localized strings: In Air,
				// Arrived and Departed are dark green, Landed, Canceled and Delayed red, any other
				// text blue.
				if(getResources().getString(R.string.FlightInfo_Text_FlightStatus_InAir).equalsIgnoreCase(General.flightInfo.FlightStatus)||
				   getResources().getString(R.string.FlightInfo_Text_FlightStatus_Arrived).equalsIgnoreCase(General.flightInfo.FlightStatus)||
				   getResources().getString(R.string.FlightInfo_Text_FlightStatus_Departed).equalsIgnoreCase(General.flightInfo.FlightStatus))
					txvStatus.setTextColor(getResources().getColor(R.color.color_dark_green));
				else if(getResources().getString(R.string.FlightInfo_Text_FlightStatus_Landed).equalsIgnoreCase(General.flightInfo.FlightStatus)||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Canceled).equalsIgnoreCase(General.flightInfo.FlightStatus)||
						getResources().getString(R.string.FlightInfo_Text_FlightStatus_Delayed).equalsIgnoreCase(General.flightInfo.FlightStatus)){
					txvStatus.setTextColor(getResources().getColor(R.color.color_red));
					try{
						if(General.SDK < 16 )
							llStatusTitle.setBackgroundDrawable(getResources().getDrawable(R.drawable.whitebackground_rounded));
						else
							llStatusTitle.setBackground(getResources().getDrawable(R.drawable.whitebackground_rounded));
						}catch(Exception ex){
							General.SendError(ex);
						}
				}else
					txvStatus.setTextColor(getResources().getColor(R.color.color_blue));
				//operated by
				if(General.flightInfo.IsOperatorAvailable){
					txvOperatedBy.setText("Operated by "+General.flightInfo.OperatorAirlineName+" Flight "+General.flightInfo.OperatorFlightNumber);
					txvOperatedBy.setVisibility(View.VISIBLE);
				}
				//Departure
				FlightInfo.DateTime dt = General.flightInfo.DepartureDateTime.get(General.flightInfo.DepartureDateTime.size()-1);
				txvDepartureAirportCode.setText(General.flightInfo.DepartureAirport.AirportCode);
				// Place text is the city followed by ", " and the state id, or the country id when
				// there is no state.
				txvDepartureAirportName.setText(General.flightInfo.DepartureAirport.CityName);
				if(General.flightInfo.DepartureAirport.StateId!=null){
					txvDepartureAirportName.setText(txvDepartureAirportName.getText()+ ", "+General.flightInfo.DepartureAirport.StateId);
				}else if(General.flightInfo.DepartureAirport.CountryId!=null){
					txvDepartureAirportName.setText(txvDepartureAirportName.getText()+ ", "+General.flightInfo.DepartureAirport.CountryId);
				}
				
				txvDepartureTimeActualLabel.setText(dt.Type);
				if(dt.Date != null){
					try {
						Date date = inputFormat.parse(dt.Date);
						String outputText = outputFormat.format(date);
					}catch (Exception e) {
						dt.Date = dt.Date;
					}
				}	
				// Only the first five characters of Time are parsed as HH:mm and shown as "h:mm
				// a", so "14:30:00" becomes "2:30 PM". A time zone of "Local" appends the
				// localized local-time text, any other value " (<zone> time)", e.g. " (UTC time)".
				Date date = timeFormat.parse(dt.Time.substring(0,5));
				DateFormat d1 =new SimpleDateFormat("h:mm a");
				txvDepartureTimeActualValue.setText(d1.format(date.getTime()) +(dt!=null && dt.TimeZone!=null&& dt.TimeZone.equals("Local")?getResources().getString(R.string.FlightInfo_Text_LocalTime):" ("+dt.TimeZone+" time)"));
				
				txvDepartureTerminalValue.setText(General.flightInfo.DepartureAirport.Terminal);
				try {
					// The terminal label and value are shown only when there is a terminal.
					if (General.flightInfo.DepartureAirport.Terminal == null || General.flightInfo.DepartureAirport.Terminal.trim().isEmpty()) {
						txvDepartureTerminalLabel.setVisibility(View.GONE);
						txvDepartureTerminalValue.setVisibility(View.GONE);
					} else {
						txvDepartureTerminalLabel.setVisibility(View.VISIBLE);
						txvDepartureTerminalValue.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					General.SendError(e);
				}

				// Gate text is set as given, with no blank check, unlike the terminal just above.
				txvDepartureGateValue.setText(General.flightInfo.DepartureAirport.Gate);
				//Arrival
				dt = General.flightInfo.ArrivalDateTime.get(General.flightInfo.ArrivalDateTime.size()-1);
				txvArrivalAirportCode.setText(General.flightInfo.ArrivalAirport.AirportCode);
				txvArrivalAirportName.setText(General.flightInfo.ArrivalAirport.CityName);
				if(General.flightInfo.ArrivalAirport.StateId!=null){
					txvArrivalAirportName.setText(txvArrivalAirportName.getText()+ ", "+General.flightInfo.ArrivalAirport.StateId);
				}else if(General.flightInfo.ArrivalAirport.CountryId!=null){
					txvArrivalAirportName.setText(txvArrivalAirportName.getText()+ ", "+General.flightInfo.ArrivalAirport.CountryId);
				}
				txvArrivalTimeActualLabel.setText(dt.Type);
				Date arrivalDate = null;
				if(dt.Date != null){
					try {
						arrivalDate = inputFormat.parse(dt.Date);
						String outputText = outputFormat.format(arrivalDate);
					}catch (Exception e) {
						dt.Date = dt.Date;
					}
				}	
				Date arrivalTime = timeFormat.parse(dt.Time.substring(0,5));
				// When dt.Date parsed with inputFormat, its outputFormat rendering is put before
				// the arrival time; otherwise only the time and zone suffix are shown.
				txvArrivalTimeActualValue.setText((arrivalDate==null?"":outputFormat.format(arrivalDate))+d1.format(arrivalTime.getTime()) +(dt!=null && dt.TimeZone!=null&& dt.TimeZone.equals("Local")?getResources().getString(R.string.FlightInfo_Text_LocalTime):" ("+dt.TimeZone+" time)"));
				
				txvArrivalTerminalValue.setText(General.flightInfo.ArrivalAirport.Terminal);
				try {
					// Terminal label and value are hidden together when the arrival terminal is
					// null or blank.
					if (General.flightInfo.ArrivalAirport.Terminal == null || General.flightInfo.ArrivalAirport.Terminal.trim().isEmpty()) {
						txvArrivalTerminalValue.setVisibility(View.GONE);
						txvArrivalTerminalLabel.setVisibility(View.GONE);
					} else {
						txvArrivalTerminalValue.setVisibility(View.VISIBLE);
						txvArrivalTerminalLabel.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {
					General.SendError(e);
				}
				txvArrivalGateValue.setText(General.flightInfo.ArrivalAirport.Gate);
				
				// Baggage rows are shown only for a non-empty value; an empty string hides them
				// like null.
				if(General.flightInfo.ArrivalAirport.Baggage!=null && !General.flightInfo.ArrivalAirport.Baggage.isEmpty() ){
					txvArrivalBaggageLabel.setVisibility(View.VISIBLE);
					txvArrivalBaggageValue.setVisibility(View.VISIBLE);
					txvArrivalBaggageValue.setText(General.flightInfo.ArrivalAirport.Baggage);
				} else {
					txvArrivalBaggageLabel.setVisibility(View.GONE);
					txvArrivalBaggageValue.setVisibility(View.GONE);
				}

				if(General.flightInfo.DepartureAirport.Baggage!=null && !General.flightInfo.DepartureAirport.Baggage.isEmpty() ){
					txvDepartureBaggageLabel.setVisibility(View.VISIBLE);
					txvDepartureBaggageValue.setVisibility(View.VISIBLE);
					txvDepartureBaggageValue.setText(General.flightInfo.DepartureAirport.Baggage);
				} else {
					txvDepartureBaggageLabel.setVisibility(View.GONE);
					txvDepartureBaggageValue.setVisibility(View.GONE);
				}
			}
		}catch(Exception ex){
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	/**
	 * Resets result fields before a search or a redraw: rlStatus shows "Searching for flight..."
	 * in white, while notes, operator line and result data are hidden until ShowData decides what
	 * to show.
	 */
	private void ClearScreen(){
		try{
			txvOperatedBy.setText("");
			txvDepartureAirportCode.setText("");
			txvDepartureAirportName.setText("");
			txvDepartureAirportName.setText("");
			txvDepartureTimeActualLabel.setText("");
			txvDepartureTimeActualValue.setText("");
			
			txvDepartureTerminalValue.setText("");
			txvDepartureGateValue.setText("");
			
			txvArrivalAirportCode.setText("");
			txvArrivalAirportName.setText("");
			txvArrivalTimeActualLabel.setText("");
			txvArrivalTimeActualValue.setText("");
			
			txvArrivalTerminalValue.setText("");
			txvArrivalGateValue.setText("");
			
			rlNotes.setVisibility(View.GONE);
			rlStatus.setVisibility(View.VISIBLE);
			
			txvOperatedBy.setVisibility(View.GONE);
			rlFlightResultData.setVisibility(View.GONE);
			
			txvStatus.setText("Searching for flight...");
			txvStatus.setTextColor(getResources().getColor(R.color.color_white));
		}catch(Exception ex){
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	public void AirportClick(View v){
		try{
			Intent myIntent = new Intent(this, AirportListActivity.class);
			// Sends the current airport label and the tapped row's top and right edges; 41 ties
			// the reply to the airport branch of onActivityResult.
			myIntent.putExtra("FlightAirportCode", txvAirport.getText().toString());
			myIntent.putExtra("viewTop", v.getTop());
			myIntent.putExtra("viewRight", v.getRight());
			startActivityForResult(myIntent, 41);
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
	public void AirlineClick(View v){
		try{
			Intent myIntent = new Intent(this, AirlineListActivity.class);
			// Only the text before the first "-", the airline code, is passed on; 42 ties the
			// reply to the airline branch of onActivityResult.
			myIntent.putExtra("FlightAirlineCode", txvAirline.getText().toString().split("-")[0]);
			myIntent.putExtra("viewTop", v.getTop());
			myIntent.putExtra("viewRight", v.getRight());
			startActivityForResult(myIntent, 42);
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	public void DateClick(View v){
		Dialog dialogFlightDate ;
		// Tablets get a popup placed next to the tapped row; other devices get a full-screen
		// dialog with the same list layout.
		if(General.isTablet(this)){
			dialogFlightDate = General.createDialog(this,R.layout.customdialoglistviewwhite);
			General.setDialogListLayoutPopupLocation(this,dialogFlightDate,v);
		}else {
			dialogFlightDate = General.createFullScreenDialog(this,R.layout.customdialoglistviewwhite);
		}
		TextView txvHeadingDialog 	= (TextView) dialogFlightDate.findViewById(R.id.txvHeading);
		txvHeadingDialog.setText(getString(R.string.title_flight_check_day_select));
		ListView listviewOptions = (ListView) dialogFlightDate.findViewById(R.id.lstview);
		listviewOptions.setFooterDividersEnabled(false);
		FlightSearchDateAdapter myAdapter = new FlightSearchDateAdapter(dates, FlightSearchActivity.this);
		listviewOptions.setAdapter(myAdapter);
		// Marks entry 1 as selected and scrolls to it each time the list opens.
		dates.get(1).selected = true;
		listviewOptions.setSelection(1);
		listviewOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        final Dialog dialog = dialogFlightDate;
		listviewOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
					// The radio button's tag is the row position set in getView, so it doubles as
					// the index into dates and into the string array.
					int months = Integer.parseInt(((RadioButton)v.findViewById(R.id.rbtnOption)).getTag().toString());
					for (ListDataItem item : dates)
		    				item.selected=false;
		    		    	// Clears every flag before setting the chosen one, so only one row is
		    		    	// checked the next time the list is drawn.
		    		    	dates.get(months).selected=true;
					try {
						// Saves the index under the same key onStart reads, so the choice survives
						// leaving the screen.
						General.SaveToDevice("FlightSearchDay", String.valueOf(months));
						txvDate.setText(dates.get(months).Title);

                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
					} catch (Exception e) {
						General.SendError(e);
						General.ShowMessage(FlightSearchActivity.this, "Error", e.getMessage());
					}
			}
		});

		// Yes and the extra cancel button are hidden; the no button is relabeled Cancel and only
		// closes the dialog, since picking a row already applies the choice.
		Button btnYesDate = (Button) dialogFlightDate.findViewById(R.id.button_dialog_yes);
		btnYesDate.setVisibility(View.GONE);
		Button buttoncancel = (Button) dialogFlightDate.findViewById(R.id.button_dialog_cancel);
		buttoncancel.setVisibility(View.GONE);
		Button btnNoDate = (Button) dialogFlightDate.findViewById(R.id.button_dialog_no);
		btnNoDate.setText(getString(R.string.text_button_cancel));
		btnNoDate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try{
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
				}catch(Exception ex){}
			}
		});
		dialogFlightDate.show();	
	}
	/**
	 * Draws each ListDataItem as a title with a radio button whose checked state follows the
	 * item's selected flag.
	 */
	private class FlightSearchDateAdapter extends BaseAdapter {
		private ArrayList<ListDataItem> Items;
		private LayoutInflater mInflater;
		
		public FlightSearchDateAdapter(ArrayList<ListDataItem> items,Context context) {
			Items = items;
			mInflater =	LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return Items.size();
		}
	
		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			try{
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.customsingleselectlistviewwhite, null);
					holder = new ViewHolder();
					
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.rbtnOption = (RadioButton) convertView.findViewById(R.id.rbtnOption);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				ListDataItem item = Items.get(position);
				holder.txvTitle.setText(item.Title);
				// The position is stored on the radio button so the item click handler can read
				// which row was tapped.
				holder.rbtnOption.setTag(position);

				// Cleared first because rows are recycled; a reused view could still carry the
				// check from another item.
				holder.rbtnOption.setChecked(false);
				
				if(item.selected){
					holder.rbtnOption.setChecked(true);
				}
			}catch(Exception ex){
				General.SendError(ex);
			}
			return convertView;
		}
	}
	 
	/**
	 * Holds the row views found once per inflated row so recycled rows skip the findViewById
	 * lookups; FlightSearchDateAdapter fills txvTitle and rbtnOption.
	 */
	static class ViewHolder {
		RadioButton rbtnOption;
		LinearLayout llMain;
		ImageButton btnTrashCan;
		CheckBox chkDelete;
		TextView txvTitle;
		TextView txvSubject;
		TextView txvDate;
		ImageView imgvRead;
		Boolean IsRead;
	}	
	
	/**
	 * Stores the result panel's visibility under the heading's id and the date warning under the
	 * warning view's id; without a result panel GONE is stored, so no result view is restored.
	 */
	private void SaveOnOrientationChange(Bundle bundle){
		try{
			int resultScreenVisibility = View.GONE;
			
			if(rlResultScreen!=null) resultScreenVisibility= rlResultScreen.getVisibility();
			
			bundle.putInt(String.valueOf(txvHeading.getId()), resultScreenVisibility);
			bundle.putString(String.valueOf(txvDataTimeAlert.getId()), txvDataTimeAlert.getText().toString());
			}catch(Exception ex){}
	}
	private void LoadOnOrientationChange(Bundle bundle){
		try{
			// Reopens the result panel only when it was visible when saved.
			if(rlResultScreen!=null && bundle.getInt(String.valueOf(txvHeading.getId()))==View.VISIBLE ){//as per visibility of Result Screen
				ShowResultView();
			}
			txvDataTimeAlert.setText(bundle.getString(String.valueOf(txvDataTimeAlert.getId())));
			if(txvDataTimeAlert.getText().length() == 0){
				txvDataTimeAlert.setVisibility(View.VISIBLE);
			}
		}catch(Exception ex){}
	}

	/**
	 * Works only when both btnBack and the input panel exist; the back button becomes visible and
	 * General.showNextView moves from the input panel to the result panel.
	 */
	private void ShowResultView(){
		if(btnBack!=null && rlParamScreen!=null){
			btnBack.setVisibility(View.VISIBLE);
			General.showNextView(this, rlParamScreen, rlResultScreen);
		}
	}
	
	public void onBackClick(){
		// Acts only when the input panel is hidden, i.e. a result is showing; otherwise back does
		// nothing here.
		if(btnBack!=null && rlParamScreen!=null && rlParamScreen.getVisibility()!=View.VISIBLE ){
			General.showPreviousView(this, rlParamScreen, rlResultScreen);
		}
	}
}
