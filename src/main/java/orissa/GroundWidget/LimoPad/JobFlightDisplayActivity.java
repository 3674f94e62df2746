/*
 * Shows live status, times, terminals and gates for one flight, in a screen that becomes a popup
 * with no dimming on tablets. onStart reads the airline, airport, flight number, search day and
 * stop flags from the launching Intent, turns the day into a yyyyMMdd string and starts one of two
 * background tasks on the serial executor. The plain task runs one arrival or departure query,
 * stores the parsed FlightInfo in the flightInfo field, and ShowData then renders it. The stop
 * task queries both the arrival and the departure at the same airport and hands the successful
 * results to ShowDataForStops. That method fills the shared views through showFlightInfoData, and
 * blDisplayingFlightArrival chooses which of two results is shown.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import orissa.GroundWidget.LimoPad.DriverNet.FlightInfoWebServiceInfo;

/**
 * Each lifecycle step and task callback catches its own exceptions and reports them through
 * General.SendError, so a failure leaves the screen in whatever state it had reached rather than
 * closing it.
 */
public class JobFlightDisplayActivity extends BaseActivity {
	
	TextView txvHeading, txvError, txvErrorLabel, txvOperatedBy;
	LinearLayout llDepartureWarning;
	TextView tvDepartureWarning;
	Button btnShowAlternateFlightInfo;
	TextView txvStatus;
	TextView txvArrivalLabel, txvArrivalLocationTypeLabel, txvArrivalAirportCode, txvArrivalTimeActualLabel, txvArrivalAirportName, txvArrivalTimeActualValue, txvArrivalTerminalValue, txvArrivalGateValue;
	TextView txvDepartureLabel, txvDepartureLocationTypeLabel, txvDepartureAirportCode, txvDepartureTimeActualLabel, txvDepartureAirportName, txvDepartureTimeActualValue, txvDepartureTerminalValue, txvDepartureGateValue;
	
	TextView txvResult;
	Button btnClose;
	RelativeLayout rlDeparture, rlArrival;

	/**
	 * Result of the plain search. SearchFlight writes it on the background thread, and ShowData
	 * reads it only from onPostExecute, which runs after doInBackground has returned.
	 */
	FlightInfo flightInfo = null;

	/**
	 * Picks which stop result ShowDataForStops shows: true means index 0 (the arrival lookup) and
	 * false means index 1 (the departure lookup). The toggle button flips it, and onStart does not
	 * reset it.
	 */
	boolean blDisplayingFlightArrival = true; // when checking for stops

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	try {
    		// The phone theme is set before setContentView so the inflated layout uses it; tablets
    		// keep their default theme and get popup sizing from SetHeightWidth.
    		if (!General.isTablet(JobFlightDisplayActivity.this))
    			super.setTheme(R.style.MyTheme); 
	        // Android requires window features to be requested before content is set, so this call
	        // must stay ahead of setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.jobflightdisplay);
        	super.onCreate(savedInstanceState);
        	SetHeightWidth();
        	
        	txvHeading = findViewById(R.id.txvHeading);
        	btnClose = findViewById(R.id.btnClose);
			txvStatus = findViewById(R.id.txvStatus);
        	txvError = findViewById(R.id.txvError);
			txvErrorLabel = findViewById(R.id.txvErrorLabel);
			txvOperatedBy = findViewById(R.id.txvOperatedBy);
			llDepartureWarning = findViewById(R.id.llDepartureWarning);
			tvDepartureWarning = findViewById(R.id.tvDepartureWarning);
			btnShowAlternateFlightInfo = findViewById(R.id.btnShowAlternateFlightInfo);

			txvDepartureLabel = findViewById(R.id.txvDepartureLabel);
			txvDepartureLocationTypeLabel = findViewById(R.id.txvDepartureLocationTypeLabel);
			txvDepartureAirportCode = findViewById(R.id.txvDepartureAirportCode);
			txvDepartureTimeActualLabel = findViewById(R.id.txvDepartureTimeActualLabel);
			txvDepartureAirportName = findViewById(R.id.txvDepartureAirportName);
			txvDepartureTimeActualValue = findViewById(R.id.txvDepartureTimeActualValue);
			txvDepartureTerminalValue = findViewById(R.id.txvDepartureTerminalValue);
			txvDepartureGateValue = findViewById(R.id.txvDepartureGateValue);
			txvArrivalLabel = findViewById(R.id.txvArrivalLabel);
			txvArrivalLocationTypeLabel = findViewById(R.id.txvArrivalLocationTypeLabel);
			txvArrivalAirportCode = findViewById(R.id.txvArrivalAirportCode);
			txvArrivalTimeActualLabel = findViewById(R.id.txvArrivalTimeActualLabel);
			txvArrivalAirportName = findViewById(R.id.txvArrivalAirportName);
			txvArrivalTimeActualValue = findViewById(R.id.txvArrivalTimeActualValue);
			txvArrivalTerminalValue = findViewById(R.id.txvArrivalTerminalValue);
			txvArrivalGateValue = findViewById(R.id.txvArrivalGateValue);
			rlDeparture = findViewById(R.id.rlDeparture);
			rlArrival = findViewById(R.id.rlArrival);

			// This is the default heading; onStart replaces it with the airline code and flight
			// number unless that joined text is blank.
			txvHeading.setText(getString(R.string.title_flight_check));

			// Every result view starts hidden so nothing stale shows while the search runs;
			// ShowData or ShowDataForStops reveals the parts that apply.
			txvOperatedBy.setText("");
			txvError.setVisibility(View.GONE);
			txvErrorLabel.setVisibility(View.GONE);
			txvOperatedBy.setVisibility(View.GONE);
			txvDepartureLabel.setVisibility(View.GONE);
			txvArrivalLabel.setVisibility(View.GONE);
			rlArrival.setVisibility(View.GONE);
			rlDeparture.setVisibility(View.GONE);

			btnClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});
			
    	} catch (Exception e) {
    		General.SendError(e);
    	}
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
		// Reapplies the tablet popup sizing whenever the configuration changes, for example on
		// rotation.
		SetHeightWidth();
    }
	public void SetHeightWidth() {
    	try {
    		// Only tablets are resized into a dialog-style window, and the dim behind that window
    		// is cleared so the screen underneath stays fully visible.
    		if (General.isTablet(JobFlightDisplayActivity.this)) {
    			General.setDialogPopupLayout(this, getWindow());
				getWindow().clearFlags(LayoutParams.FLAG_DIM_BEHIND);
			}

    	} catch (Exception e) {
    		General.SendError(e);
    	}

    }

    @Override
    protected void onStart() {
       	// onStart runs every time the activity becomes visible again, so returning to this screen
       	// repeats the whole search and redraw.
       	super.onStart();	
       	try {
			// All inputs come from the Intent extras; if there are none, getExtras returns null,
			// the outer catch reports the exception and no search starts.
			Bundle extras = getIntent().getExtras();
			String sFlightAirlineCode = extras.getString("FlightAirlineCode");
			String sFlightAirportCode = extras.getString("FlightAirportCode");   				
			String sFlightNo = extras.getString("FlightNo");

			try {
				// The parts are joined with a space, and the default heading stays only when the
				// result trims to empty, for example when both extras are empty strings.
				String sHeading = sFlightAirlineCode + " " + sFlightNo;
				if (sHeading.trim().length() > 0)
					txvHeading.setText(sHeading);
			} catch (Exception e) {
				General.SendError(e);
			}

			// Each optional extra is read in its own try, so a failure keeps the default shown
			// here instead of aborting the search; getBoolean returns false for a missing key.
			boolean blArrival = false;
			try {
				blArrival = extras.getBoolean("FlightArrival");
			} catch (Exception e) {
				General.SendError(e);
			}

			boolean blLocationIsStop = false;
			try {
				blLocationIsStop = extras.getBoolean("FlightLocationIsStop");
			} catch (Exception e) {
				General.SendError(e);
			}

			// The stop number is used only to label the shown stop, such as "(Stop 2)"; it is
			// never sent to the flight service.
			String sStopNumber = "";
			try {
				sStopNumber = extras.getString("FlightLocationStopNumber");
			} catch (Exception e) {
				General.SendError(e);
			}

			// The search day is rebuilt as yyyyMMdd with a zero-padded month and day; for year
			// YYYY, March and day 5, sMonth becomes YYYY03 and sDay becomes YYYY0305.
			Date dtd = General.parseDate(extras.getString("FlightSearchDay"));
			Calendar cal = Calendar.getInstance();
			cal.setTime(dtd);
			String sYear = String.valueOf(cal.get(Calendar.YEAR));
			// Calendar months start at 0, hence the +1 before padding.
			int iMonth = cal.get(Calendar.MONTH)+1;
			String sMonth = "";
			if (iMonth < 10)
				sMonth = sYear + "0"+String.valueOf(iMonth);
			else
				sMonth = sYear + String.valueOf(iMonth);
			int iDay = cal.get(Calendar.DAY_OF_MONTH);
			String sDay = "";
			if (iDay < 10)
				sDay = sMonth + "0"+String.valueOf(iDay);
			else
				sDay = sMonth + String.valueOf(iDay);

			// A stop location needs both an arrival and a departure lookup at the same airport;
			// any other location needs a single lookup in the direction given by FlightArrival.
			if (blLocationIsStop) {
				// call the stop specific checks
				AsyncProcessFlightSearchForStops aSearch = new AsyncProcessFlightSearchForStops();
				// SERIAL_EXECUTOR runs queued tasks one at a time, so searches started by repeated
				// onStart calls do not overlap.
				aSearch.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sFlightAirlineCode, sFlightAirportCode, sDay, sFlightNo, sStopNumber);
			}
			else {
				AsyncProcessFlightSearch aSearch = new AsyncProcessFlightSearch();
				// The direction travels as a string because the task takes String varargs, and
				// doInBackground parses it back.
				aSearch.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sFlightAirlineCode, sFlightAirportCode, sDay, sFlightNo, String.valueOf(blArrival));
			}
       	} catch (Exception e) { 
   		   	General.SendError(e);
       	}
    }
    
    @Override
    protected void onStop() {
       	super.onStop();	           	
    }
    
    /**
     * Handles a single lookup: the progress dialog opens on the UI thread, the network search runs
     * in the background, and rendering and dismissal happen back on the UI thread.
     */
    private class AsyncProcessFlightSearch extends AsyncTask<String,Long,Void> {

    	@Override
    	protected void onPreExecute() {
    		try {
    			General.LogTaskName (this);
    			dialog = General.showProgressDialog(JobFlightDisplayActivity.this, "Searching for flight info, Please wait...");
    			txvStatus.setText("Searching for flight...");
    		} catch (Exception e) {
    			General.SendError(e);
    		}
    	}
    	MyCustomProgressBar dialog = null;
    	FlightInfoWebServiceInfo flightInfoWebServiceInfo = null;
		String sAirlineCode = "", sAirportCode = "", sDay = "", sFlightNo = "";
		Boolean blArrival = true;
    	@Override
    	protected Void doInBackground(String... params) {
    		try {
				sAirlineCode = params[0];
				sAirportCode = params[1];
				sDay = params[2];
				sFlightNo = params[3];
				// Boolean.parseBoolean returns true only for "true" in any letter case, so any
				// other value means a departure search.
				blArrival = Boolean.parseBoolean(params[4]);

				// The endpoint and credentials come from the session's provider settings; if
				// reading them throws, the catch reports it and onPostExecute still renders
				// whatever flightInfo holds.
				flightInfoWebServiceInfo = General.session.getProviderSettings().flightInfoWebServiceInfo;
				SearchFlight(flightInfoWebServiceInfo.FlightInfoWebServiceUrl, flightInfoWebServiceInfo.FlightInfoWebServiceUsername, flightInfoWebServiceInfo.FlightInfoWebServicePassword, sAirlineCode, sFlightNo, sAirportCode, blArrival, sDay);

			} catch (Exception e) {
    			General.SendError(e);
    		}
    		return null;
    	}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Rendering and dismissal sit in separate try blocks, so a rendering error still
				// lets the progress dialog close.
				ShowData();
			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				// The dismiss is skipped once the activity is destroyed, since its window is gone,
				// and any remaining error here is swallowed.
				if (!JobFlightDisplayActivity.this.isDestroyed()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) { }
		}

    	/**
    	 * This task publishes no progress, so the update callback stays empty.
    	 */
    	@Override
    	protected void onProgressUpdate(Long... values) {

    	}
    }

	/**
	 * Handles a stop lookup with the same dialog flow, but the background step collects up to two
	 * results and the UI step renders them with the toggle.
	 */
	private class AsyncProcessFlightSearchForStops extends AsyncTask<String,Long,Void> {

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName (this);
				// The list is created before the background step, so ShowDataForStops receives an
				// empty list rather than null if doInBackground fails before it reassigns the
				// list.
				listFlightInfo = new ArrayList<FlightInfo>();
				dialog = General.showProgressDialog(JobFlightDisplayActivity.this, "Searching for flight info, Please wait...");
				txvStatus.setText("Searching for flight...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}
		ArrayList<FlightInfo> listFlightInfo;
		MyCustomProgressBar dialog = null;
		FlightInfoWebServiceInfo flightInfoWebServiceInfo = null;
		String sAirlineCode = "", sAirportCode = "", sDay = "", sFlightNo = "", sStopNumber = "";
		@Override
		protected Void doInBackground(String... params) {
			try {
				sAirlineCode = params[0];
				sAirportCode = params[1];
				sDay = params[2];
				sFlightNo = params[3];
				// The stop number is only carried through to the UI for labels; it is not part of
				// either query.
				sStopNumber = params[4];

				flightInfoWebServiceInfo = General.session.getProviderSettings().flightInfoWebServiceInfo;
				listFlightInfo = SearchFlightForStop(flightInfoWebServiceInfo.FlightInfoWebServiceUrl, flightInfoWebServiceInfo.FlightInfoWebServiceUsername, flightInfoWebServiceInfo.FlightInfoWebServicePassword, sAirlineCode, sFlightNo, sAirportCode, sDay);

			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				ShowDataForStops(listFlightInfo, sStopNumber);

			} catch (Exception e) {
				General.SendError(e);
			}

			try {
				if (!JobFlightDisplayActivity.this.isDestroyed()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
			} catch (Exception e) { }
		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}

    /**
     * Builds a query string of name=value pairs, each ending in '&', then fetches and parses it
     * through FlightInfo and records the search direction on the result.
     */
    private void SearchFlight (String sUrl, String sUsername, String sPassword, String sFlightAirlineCode, String sFlightNo, String sFlightAirportCode, boolean blArrival, String sFlightDay) {
    	try {
			String sUrlToSend = "https://xml.flightview.com/fvGroundWidgetsMasterOOOI/fvxml.exe" + "?NumberOfFlights=1&";
			// Username and password are added only when non-empty, and only the password is
			// URL-encoded; if encoding fails, the password parameter is left out and the request
			// still goes ahead.
			if (sUsername != null && sUsername.length() > 0) {
				sUrlToSend+="A="+sUsername+"&";
			}
			if (sPassword != null && sPassword.length() > 0) {
				try {
					sUrlToSend+="B="+URLEncoder.encode(sPassword, "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				}
			}
			// The flight id is the trimmed airline code followed directly by the trimmed number,
			// so "XY" and " 123 " give ACID=XY123.
			sUrlToSend += "ACID="+sFlightAirlineCode.trim() + sFlightNo.trim() + "&";
			// The airport and date are sent under the arrival names or the departure names,
			// depending on blArrival.
			if (blArrival) {
				sUrlToSend += "ARRAP="+sFlightAirportCode.trim() + "&";
				sUrlToSend += "ARRDATE="+sFlightDay.trim() + "&";
			}
			else {
				sUrlToSend += "DEPAP="+sFlightAirportCode.trim() + "&";
				sUrlToSend += "DEPDATE="+sFlightDay.trim() + "&";
			}

			// The field is replaced before parse, so if parse throws, ShowData later inspects this
			// new, partly filled object rather than an older one.
			flightInfo = new FlightInfo(sUrlToSend);
			flightInfo.parse();
			// The direction is set after parse so that ShowData knows which location-type label to
			// reveal.
			flightInfo.blArrival = blArrival;

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(JobFlightDisplayActivity.this, "Error", e.getMessage());
		}
    }

	/**
	 * Runs the arrival lookup first and the departure lookup second, each in its own try, so one
	 * failure does not stop the other. A result is kept only when its ResultCode is "0", so the
	 * list holds 0, 1 or 2 entries; with 2, the arrival is at index 0 and the departure at index
	 * 1.
	 */
	private ArrayList<FlightInfo> SearchFlightForStop (String sUrl, String sUsername, String sPassword, String sFlightAirlineCode, String sFlightNo, String sFlightAirportCode, String sFlightDay) {
		ArrayList<FlightInfo> listFlightInfo = new ArrayList<>();
		try {
			String sUrlToSend = sUrl + "?NumberOfFlights=1&";
			if (sUsername != null && sUsername.length() > 0) {
				sUrlToSend+="A="+sUsername+"&";
			}
			if (sPassword != null && sPassword.length() > 0) {
				try {
					sUrlToSend+="B="+URLEncoder.encode(sPassword, "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				}
			}
			sUrlToSend += "ACID="+sFlightAirlineCode.trim() + sFlightNo.trim() + "&";
			sUrlToSend += "ARRAP="+sFlightAirportCode.trim() + "&";
			sUrlToSend += "ARRDATE="+sFlightDay.trim() + "&";

			FlightInfo flightInfo = new FlightInfo(sUrlToSend);
			flightInfo.parse();
			flightInfo.blArrival = true;
			// A null ResultCode throws here and lands in the catch, so that direction is simply
			// dropped from the list.
			if (flightInfo.ResultCode.equals("0"))
				listFlightInfo.add(flightInfo);
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			String sUrlToSend = sUrl + "?NumberOfFlights=1&";
			if (sUsername != null && sUsername.length() > 0) {
				sUrlToSend+="A="+sUsername+"&";
			}
			if (sPassword != null && sPassword.length() > 0) {
				try {
					sUrlToSend+="B="+URLEncoder.encode(sPassword, "UTF-8") + "&";
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				}
			}
			sUrlToSend += "ACID="+sFlightAirlineCode.trim() + sFlightNo.trim() + "&";
			sUrlToSend += "DEPAP="+sFlightAirportCode.trim() + "&";
			sUrlToSend += "DEPDATE="+sFlightDay.trim() + "&";

			FlightInfo flightInfo = new FlightInfo(sUrlToSend);
			flightInfo.parse();
			flightInfo.blArrival = false;
			if (flightInfo.ResultCode.equals("0"))
				listFlightInfo.add(flightInfo);
		} catch (Exception e) {
			General.SendError(e);
		}
		// The returned list is never null; an empty list means neither direction returned a
		// success code.
		return listFlightInfo;
	}
    
    /**
     * Renders the single-lookup result held in flightInfo, showing either an error state or both
     * the departure and the arrival panels.
     */
    private void ShowData() {
		try {
			// The result counts as an error when ResultCode is missing or "-1", or when
			// ResultStatus is "Error" in any case; any other code goes on to render.
			if (flightInfo.ResultCode == null || flightInfo.ResultCode.equalsIgnoreCase("-1") ||
					(flightInfo.ResultStatus != null && flightInfo.ResultStatus.equalsIgnoreCase("Error") )) {
				// Shows the service's own message when present, otherwise a generic one, and hides
				// every data view so no earlier result stays on screen.
				txvError.setText(flightInfo.ResultMessage != null? flightInfo.ResultMessage: "Error loading Flight information");
				txvError.setVisibility(View.VISIBLE);
				txvErrorLabel.setVisibility(View.VISIBLE);
				txvStatus.setVisibility(View.GONE);
				txvOperatedBy.setVisibility(View.GONE);
				txvDepartureLabel.setVisibility(View.GONE);
				txvArrivalLabel.setVisibility(View.GONE);
				txvOperatedBy.setText("");
				rlArrival.setVisibility(View.GONE);
				rlDeparture.setVisibility(View.GONE);
				return;
			}

			txvError.setVisibility(View.GONE);
			txvErrorLabel.setVisibility(View.GONE);
			txvStatus.setVisibility(View.VISIBLE);
			rlArrival.setVisibility(View.VISIBLE);
			rlDeparture.setVisibility(View.VISIBLE);
			txvDepartureLabel.setVisibility(View.VISIBLE);
			// Only the searched side's location-type label is made visible here; the other label's
			// visibility is left as it was.
			if (flightInfo.blArrival) {
				txvArrivalLocationTypeLabel.setVisibility(View.VISIBLE);
			} else {
				txvDepartureLocationTypeLabel.setVisibility(View.VISIBLE);
			}
			txvArrivalLabel.setVisibility(View.VISIBLE);
			txvStatus.setText(flightInfo.FlightStatus);

			// Status colour is chosen ignoring case: InAir, Arrived and Departed give dark green;
			// Landed, Cancelled and Delayed give red; anything else, including null, gives blue.
			if ("InAir".equalsIgnoreCase(flightInfo.FlightStatus) || "Arrived".equalsIgnoreCase(flightInfo.FlightStatus) || "Departed".equalsIgnoreCase(flightInfo.FlightStatus))
				txvStatus.setTextColor(getResources().getColor(R.color.color_dark_green));
			else if ("Landed".equalsIgnoreCase(flightInfo.FlightStatus) || "Cancelled".equalsIgnoreCase(flightInfo.FlightStatus) || "Delayed".equalsIgnoreCase(flightInfo.FlightStatus))
				txvStatus.setTextColor(getResources().getColor(R.color.color_red));
			else
				txvStatus.setTextColor(getResources().getColor(R.color.color_blue));

			// This path only ever shows the operator line; onCreate and the error branch are what
			// hide it.
			if (flightInfo.IsOperatorAvailable) {
				txvOperatedBy.setVisibility(View.VISIBLE);
				txvOperatedBy.setText("Operated by " + flightInfo.OperatorAirlineName + " Flight " + flightInfo.OperatorFlightNumber);
			}

			// Uses the last entry of each DateTime list; an empty list throws here, and the catch
			// reports the error in a message dialog.
			FlightInfo.DateTime dtTimeDeparture = flightInfo.DepartureDateTime.get(flightInfo.DepartureDateTime.size()-1);
			txvDepartureAirportCode.setText(flightInfo.DepartureAirport.AirportCode);
			txvDepartureAirportName.setText(flightInfo.DepartureAirport.CityName);
			if (flightInfo.DepartureAirport.StateId != null)
				txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + flightInfo.DepartureAirport.StateId);
			else if (flightInfo.DepartureAirport.CountryId != null)
				txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + flightInfo.DepartureAirport.CountryId );
			txvDepartureTimeActualLabel.setText(dtTimeDeparture.Type);
			// Keeps the first five characters of Time (a value "14:35:00" would show "14:35"),
			// then appends the local-time text when TimeZone is "Local", or otherwise the zone
			// name plus " time".
			txvDepartureTimeActualValue.setText(dtTimeDeparture.Time.substring(0, 5) + (dtTimeDeparture.TimeZone.equals("Local")? getResources().getString(R.string.FlightInfo_Text_LocalTime):  dtTimeDeparture.TimeZone + " time"));
			txvDepartureTerminalValue.setText(flightInfo.DepartureAirport.Terminal);
			txvDepartureGateValue.setText(flightInfo.DepartureAirport.Gate);

			FlightInfo.DateTime dtTimeArrival = flightInfo.ArrivalDateTime.get(flightInfo.ArrivalDateTime.size()-1);
			txvArrivalAirportCode.setText(flightInfo.ArrivalAirport.AirportCode);
			txvArrivalAirportName.setText(flightInfo.ArrivalAirport.CityName);
			if (flightInfo.ArrivalAirport.StateId != null)
				txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + flightInfo.ArrivalAirport.StateId);
			else if (flightInfo.ArrivalAirport.CountryId != null)
				txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + flightInfo.ArrivalAirport.CountryId );
			txvArrivalTimeActualLabel.setText(dtTimeArrival.Type);
			txvArrivalTimeActualValue.setText(dtTimeArrival.Time.substring(0, 5) + (dtTimeArrival.TimeZone.equals("Local")? getResources().getString(R.string.FlightInfo_Text_LocalTime):  dtTimeArrival.TimeZone + " time"));
			txvArrivalTerminalValue.setText(flightInfo.ArrivalAirport.Terminal);
			txvArrivalGateValue.setText(flightInfo.ArrivalAirport.Gate);

    	} catch (Exception e) {
    		General.SendError(e);
    		General.ShowMessage(JobFlightDisplayActivity.this, "Error", e.getMessage());
    	}
    }

	/**
	 * Renders the stop results. A null or empty list shows the generic error; two results are
	 * shown one at a time with a warning and a switch button; a single result is shown with no
	 * switch.
	 */
	private void ShowDataForStops(ArrayList<FlightInfo> listFlightInfo, String sStopNumber) {
		try {
			if (listFlightInfo == null || listFlightInfo.isEmpty()) {
				txvError.setText("Error loading Flight information");
				txvError.setVisibility(View.VISIBLE);
				txvErrorLabel.setVisibility(View.VISIBLE);
				txvStatus.setVisibility(View.GONE);
				txvOperatedBy.setVisibility(View.GONE);
				txvDepartureLabel.setVisibility(View.GONE);
				txvArrivalLabel.setVisibility(View.GONE);
				txvOperatedBy.setText("");
				rlArrival.setVisibility(View.GONE);
				rlDeparture.setVisibility(View.GONE);
				return;
			}
			txvError.setVisibility(View.GONE);
			txvErrorLabel.setVisibility(View.GONE);
			txvStatus.setVisibility(View.VISIBLE);
			rlArrival.setVisibility(View.VISIBLE);
			rlDeparture.setVisibility(View.VISIBLE);

			txvDepartureLabel.setVisibility(View.VISIBLE);
			// Both location-type labels are hidden first, and then only the one for the shown
			// direction gets the stop label again.
			txvArrivalLocationTypeLabel.setVisibility(View.GONE);
			txvDepartureLocationTypeLabel.setVisibility(View.GONE);
			txvArrivalLabel.setVisibility(View.VISIBLE);

			// A size of 2 means both lookups succeeded, so index 0 is the arrival and index 1 is
			// the departure.
			if (listFlightInfo.size() == 2) {
				llDepartureWarning.setVisibility(View.VISIBLE);
				String sWarning;
				String sDisplayButtonName;
				if(blDisplayingFlightArrival) {
					showFlightInfoData(listFlightInfo.get(0));
					// The warning names the airport of the shown leg, which for a stop is the same
					// airport as the other leg.
					sWarning = "This info is for the ARRIVAL at " + listFlightInfo.get(0).ArrivalAirport.AirportCode + ".\n" + listFlightInfo.get(0).AirlineCode + listFlightInfo.get(0).FlightNumber + " also has a departure from " + listFlightInfo.get(0).ArrivalAirport.AirportCode + ".";
					sDisplayButtonName = "Show Departure";
					txvArrivalLocationTypeLabel.setText("(Stop " + sStopNumber + ")");
					txvArrivalLocationTypeLabel.setVisibility(View.VISIBLE);
				}
				else {
					showFlightInfoData(listFlightInfo.get(1));
					sWarning = "This info is for the DEPARTURE at " + listFlightInfo.get(1).DepartureAirport.AirportCode + ".\n" + listFlightInfo.get(1).AirlineCode + listFlightInfo.get(1).FlightNumber + " also has a arrival from " + listFlightInfo.get(1).DepartureAirport.AirportCode + ".";
					sDisplayButtonName = "Show Arrival";
					txvDepartureLocationTypeLabel.setText("(Stop " + sStopNumber + ")");
					txvDepartureLocationTypeLabel.setVisibility(View.VISIBLE);
				}
				tvDepartureWarning.setText(sWarning);
				btnShowAlternateFlightInfo.setText(sDisplayButtonName);
				// The listener is replaced on every redraw; it flips the flag and redraws from the
				// same list, so switching legs needs no new network request.
				btnShowAlternateFlightInfo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						blDisplayingFlightArrival = !blDisplayingFlightArrival;
						ShowDataForStops(listFlightInfo, sStopNumber);
					}
				});
			}
			else {
				// A single result can be either direction, and it is shown without a stop label,
				// warning text or toggle being set here.
				showFlightInfoData(listFlightInfo.get(0));
			}
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(JobFlightDisplayActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * Fills the status, operator line and both airport panels from one FlightInfo. It has no try
	 * block of its own, so any exception goes to the catch in ShowDataForStops, its only caller.
	 */
	private void showFlightInfoData(FlightInfo flightInfo) {
		txvStatus.setText(flightInfo.FlightStatus);

		// Uses the same status colour rules as ShowData.
		if ("InAir".equalsIgnoreCase(flightInfo.FlightStatus) || "Arrived".equalsIgnoreCase(flightInfo.FlightStatus) || "Departed".equalsIgnoreCase(flightInfo.FlightStatus))
			txvStatus.setTextColor(getResources().getColor(R.color.color_dark_green));
		else if ("Landed".equalsIgnoreCase(flightInfo.FlightStatus) || "Cancelled".equalsIgnoreCase(flightInfo.FlightStatus) || "Delayed".equalsIgnoreCase(flightInfo.FlightStatus))
			txvStatus.setTextColor(getResources().getColor(R.color.color_red));
		else
			txvStatus.setTextColor(getResources().getColor(R.color.color_blue));

		if (flightInfo.IsOperatorAvailable) {
			txvOperatedBy.setVisibility(View.VISIBLE);
			txvOperatedBy.setText("Operated by " + flightInfo.OperatorAirlineName + " Flight " + flightInfo.OperatorFlightNumber);
		}

		FlightInfo.DateTime dtTimeDeparture = flightInfo.DepartureDateTime.get(flightInfo.DepartureDateTime.size()-1);
		txvDepartureAirportCode.setText(flightInfo.DepartureAirport.AirportCode);
		// The airport name is the city followed by the state when one is present, otherwise by the
		// country; city X with a null StateId and CountryId Y shows "X, Y".
		txvDepartureAirportName.setText(flightInfo.DepartureAirport.CityName);
		if (flightInfo.DepartureAirport.StateId != null)
			txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + flightInfo.DepartureAirport.StateId);
		else if (flightInfo.DepartureAirport.CountryId != null)
			txvDepartureAirportName.setText(txvDepartureAirportName.getText() + ", " + flightInfo.DepartureAirport.CountryId );
		txvDepartureTimeActualLabel.setText(dtTimeDeparture.Type);
		// The time shows the first five characters of Time followed by either the local-time text
		// or the zone name plus " time".
		txvDepartureTimeActualValue.setText(dtTimeDeparture.Time.substring(0, 5) + (dtTimeDeparture.TimeZone.equals("Local")? getResources().getString(R.string.FlightInfo_Text_LocalTime):  dtTimeDeparture.TimeZone + " time"));
		txvDepartureTerminalValue.setText(flightInfo.DepartureAirport.Terminal);
		txvDepartureGateValue.setText(flightInfo.DepartureAirport.Gate);

		FlightInfo.DateTime dtTimeArrival = flightInfo.ArrivalDateTime.get(flightInfo.ArrivalDateTime.size()-1);
		txvArrivalAirportCode.setText(flightInfo.ArrivalAirport.AirportCode);
		txvArrivalAirportName.setText(flightInfo.ArrivalAirport.CityName);
		if (flightInfo.ArrivalAirport.StateId != null)
			txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + flightInfo.ArrivalAirport.StateId);
		else if (flightInfo.ArrivalAirport.CountryId != null)
			txvArrivalAirportName.setText(txvArrivalAirportName.getText() + ", " + flightInfo.ArrivalAirport.CountryId );
		txvArrivalTimeActualLabel.setText(dtTimeArrival.Type);
		// The arrival time is formatted the same way as the departure time; a Time shorter than
		// five characters throws and is reported by the caller.
		txvArrivalTimeActualValue.setText(dtTimeArrival.Time.substring(0, 5) + (dtTimeArrival.TimeZone.equals("Local")? getResources().getString(R.string.FlightInfo_Text_LocalTime):  dtTimeArrival.TimeZone + " time"));
		txvArrivalTerminalValue.setText(flightInfo.ArrivalAirport.Terminal);
		txvArrivalGateValue.setText(flightInfo.ArrivalAirport.Gate);
	}
}
