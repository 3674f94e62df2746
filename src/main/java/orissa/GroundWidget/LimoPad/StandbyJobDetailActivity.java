/*
 * Displays one standby job, passed in as a serialized StandbyJobDetail, and lets the driver send
 * dispatch status updates for it. onCreate fills the views through fillJobDetails and starts a
 * timer that polls the server for new job, packet and standby offers, while onResume and onPause
 * start and stop a 60-second task that fetches the job again over SOAP and refills the screen.
 * Status buttons take their next statuses from dconfig. For statuses 120, 170 and 180 a button can
 * be held disabled until a straight-line or distance-matrix check puts the driver within provider
 * thresholds, and the check can then send the update by itself. Background tasks replace
 * selectedStandbyJobDetails and flip flags such as blIsStatusAutoUpdateRunning, which the
 * UI-thread callbacks read, and General.session carries settings, location and offer state between
 * this screen and others.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.TimeoutException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AcknowledgeStandbyJobInput;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.DrivingMetrics;
import orissa.GroundWidget.LimoPad.DriverNet.EnableJobStatusWithGPSSettings;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobDocumentDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobCustomField;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocationDisplayFormat;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobAction;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateStandbyJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateStandbyJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

/**
 * Back presses are ignored by onBackPressed. The finish calls shown here are the Done button, the
 * case-82 pricing result and the sign-off check in onResume.
 */
public class StandbyJobDetailActivity extends PopupActivity {
	Button btnDone;
	LinearLayout bottomButtons;
	TextView txvHeading;
	TextView txvResNo;
	TextView txvResNoLabel;
	TextView txvPassengerDetail1;
	TextView txvPassengerDetail2;
	TextView txvText1;
	TextView txvTimeoutLabel;
	TextView txvTimeout;
	Button btnMap;
	ScrollView scvJobDetail;
	/**
	 * Dispatch time of the pending job offer as reported by GetJobStats. The poll task subtracts
	 * it from the provider's current GMT time to get the seconds already elapsed.
	 */
	Date dtNewJobPopupDispatchDateTimeActualGMT;
	/**
	 * Reservation number of a pending job offer, with the anyType{} placeholder stripped. When
	 * non-empty it wins over packet and standby offers in the poll's onPostExecute, and it is the
	 * res no sent with status 109 when the countdown expires.
	 */
	String sNewJobOfferPopupResNo = "";
	/**
	 * Ids of a pending packet or standby job offer, read by the poll task only in a pass with no
	 * job offer. Either being non-empty shows the offer banner without a countdown.
	 */
	String sNewPacketOfferPopupId = "";
	String sNewStandbyJobOfferPopupId = "";
	/**
	 * Runs the one-second job offer countdown. Each poll that finds a job offer with a nonzero
	 * timeout cancels the previous Timer and creates a fresh one, because a cancelled Timer cannot
	 * be scheduled again.
	 */
	Timer timerPopup = null;
	TimerTask ttNewJobOfferPopup = null;
	/**
	 * True while a job offer countdown is active. The countdown task does nothing once
	 * CancelPopupTimer clears it, and disposeMe uses it to choose what to tear down.
	 */
	boolean blIsPopupLive = false;
	/**
	 * Set for both packet and standby offers. When no job countdown is live, disposeMe reacts to
	 * it by opening the packet offer details stored in the session.
	 */
	boolean blIsPacketPopupLive = false;
	/**
	 * Seconds since the job offer was dispatched. It is first computed from server times and then
	 * incremented once per countdown tick, and the tick ends the offer once it passes
	 * JobOfferAcceptRejectTimeoutPeriodInSeconds.
	 */
	long iSecondsSinceJobOfferedPopup;
	/**
	 * Local UTC time minus provider GMT time in milliseconds, copied into the session as
	 * DifferenceWithProviderDateTime.
	 */
	long iProviderDateTimeDifferenceWithLocal;
	
	LinearLayout llUpdateButtons, llUpdateButtons2;
	RelativeLayout rlNewJobOfferToast, rlTimeout;
	Button btnUpdateButton1, btnUpdateButton2, btnUpdateButton3, btnUpdateButton4;
	TextView tvUpdateButton1Overlay, tvUpdateButton2Overlay, tvUpdateButton3Overlay, tvUpdateButton4Overlay, txvDropoff;
	Button btnDown, btnUp, btnDirectionsDropoff, btnFlightInfoDropoff;
	/**
	 * Polls GetJobStats for new offers from onCreate until onDestroy or disposeMe cancels it.
	 */
	Timer tmrCheckNewJobOffer = null;
	/**
	 * Periodic job refresh that runs between onResume and onPause and is stopped while a status
	 * update is in flight. A null value means stopped.
	 */
	Timer tmrRefreshJobDetail = null;
	/**
	 * Re-runs the GPS button gating every 20 seconds once started. A null value means not running.
	 */
	Timer tmrUpdateJobStatusButtons;
	boolean blFlightInfoDropoff = false;
	/**
	 * Configuration of the job's current dispatch status. Its four nextDispatchStatus fields
	 * decide which status each update button sends, and -1 marks an empty slot. It is reassigned
	 * from onResume, the custom-config listener and a successful status update.
	 */
	DispatchStatusConfig dconfig = null;
	ProviderSettings providerSettings = null;
	ListView lvPaymentInfoList;
	/**
	 * The job shown on screen. The refresh and update tasks replace the whole object from their
	 * worker threads, so a reference held elsewhere goes stale after a refresh.
	 */
	StandbyJobDetail selectedStandbyJobDetails;
	/**
	 * Wall-clock time in milliseconds at which the pending job offer expires. The countdown tick
	 * derives the seconds left from it.
	 */
	long iStartTimePopup;
	GetJobDocumentDetailInput inputGetJobDocumentDetail = null;
	PropertyInfo piDocumentItems = null;
	
	String title = "";
		
	Location currentLocation; 
		
	/**
	 * Guards automatic status sends. The GPS checks auto-send only while it is false and set it
	 * before calling UpdateButtonClick. The update tasks set it in onPreExecute and clear it in
	 * onPostExecute, so a manual update also holds off auto-sends.
	 */
	boolean blIsStatusAutoUpdateRunning = false;

	String sStandbyJobId;
	
	/**
	 * Window setup comes first because requestWindowFeature must precede setContentView. Settings
	 * and dropoffCoordinate are prepared before FindAllControls and FillJobOfferDetail, which read
	 * them. Any exception stops the rest of setup and is only reported.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try {
			// Tablets keep the manifest theme, and other devices switch to MyTheme before the
			// layout is inflated.
			if(General.isTablet(this) || General.isTabletAndLandscape(this)){
				
			}
			else{
				setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.standbyjobdetail);
			super.onCreate(savedInstanceState);
			setFinishOnTouchOutside(false);

			// providerSettings must be set before FindAllControls, which reads
			// HasCustomJobOfferText, and before the GPS gating, which reads
			// enableJobStatusWithGPSSettings.
			providerSettings = General.session.getProviderSettings();
			// Created up front because the geocoding callbacks write found coordinates into it.
			// Later fills reuse it when the server sends the dropoff without a coordinate.
			dropoffCoordinate = new GeoCoordinate();		
			enableJobStatusWithGPSSettings = providerSettings.enableJobStatusWithGPSSettings;
			
			BottomMenuActivity.ShowZones();
			SetHeightWidth();
			
			try{
				// The custom status load runs asynchronously and refills the screen through
				// listenerFillJobDetails when done, so the first fill below can run before dconfig
				// is available.
				if(!General.session.customDispatchStatusLoaded){
					intializeCustomDispatchStatusssConfigs();
				}
			}
			catch(Exception ex){
				General.SendError(ex);
			}
			
			FindAllControls();
			attachEvents();
			// Without extras, getExtras returns null and this line throws. onCreate then ends in
			// the outer catch before the screen is filled or polling starts.
			selectedStandbyJobDetails = (StandbyJobDetail)getIntent().getExtras().getSerializable("standbyJobOfferDetails");
			FillJobOfferDetail();

			try {
				//Check for new job offer/packet/job
				tmrCheckNewJobOffer = new Timer();
				// The timer thread only launches an AsyncTask. On the serial executor, successive
				// checks run one after another instead of overlapping, and a rejected launch is
				// reported instead of ending the timer thread.
				TimerTask checkNewJobOfferTask = new TimerTask() {
							@Override
							public void run() {
								try
								{
									if(android.os.Build.VERSION.SDK_INT >= 11) 
									{
										new AsyncProcessCheckNewJobOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
									}
									else
									{
										new AsyncProcessCheckNewJobOffer().execute();
									}
								}catch (RejectedExecutionException e) {
									General.SendError(e);
								}
							}

				};
				// The first check fires immediately and then repeats every
				// General.NewJobOfferCheckingTimeInMiliSecond.
				tmrCheckNewJobOffer.schedule(checkNewJobOfferTask, 0, General.NewJobOfferCheckingTimeInMiliSecond);
			}
			catch (Exception e) {
				General.SendError(e);
			}
			
			// The view three levels above the heading is passed as the root for General.setupUI.
			General.setupUI(((View)txvHeading.getParent().getParent().getParent()), this);
		}
		catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * A rotation can switch between the landscape-tablet size and the full-screen size, so the
	 * window size is recomputed.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	   super.onConfigurationChanged(newConfig);
	   
	   SetHeightWidth();
	}
	

	/**
	 * Landscape tablets get a fixed-width window from landscape_popup_window_width with wrapped
	 * height, and every other case fills the screen.
	 */
	public void SetHeightWidth(){
		if(General.isTabletAndLandscape(this)){
			getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), WindowManager.LayoutParams.WRAP_CONTENT);
		}
		else{
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}
	
	/**
	 * Registers as the current activity. The notification is cleared only when the shared
	 * IsInJobDetailScreen flag is set, a flag that onResume sets and onPause clears.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		General._CurrentActivity = this;
		try{
			if (General.session.IsInJobDetailScreen) {
				General.RemoveNotification(this);
			}
		}
		catch (Exception e) {
			General.SendError(e);
		}
	}
	
	
	
	
	// Locations of this job that have directions
	ArrayList<JobLocation>  listOfLocationsWithDirections = new ArrayList<JobLocation>();
	// First view in job details to show the alert directions button next to
	View viewAlertDirectionsFirstView;
	// String used for creating the title of the alert directions button
	String sAlertDirections = "";

	/* 
	 * Checks whether the dropoff location has directions. If so, it is added to
	 * listOfLocationsWithDirections and listed in the alert directions title.
	 */
	private void showDirectionsAlertButton(){
						
		try {
			// Both are reset on each call because fillJobDetails runs on every refresh. Without
			// the reset, the title would gain another Dropoff bullet each time.
			sAlertDirections = getResources().getString(R.string.text_jobdetails_directions_alert_title);
			listOfLocationsWithDirections.clear();
		} catch (Exception e) {
			General.SendError(e);
		}
		
		
		try{
			if( (selectedStandbyJobDetails.destination.Directions != null && selectedStandbyJobDetails.destination.Directions.trim().length() > 0) ){
				listOfLocationsWithDirections.add(selectedStandbyJobDetails.destination);
				// The anchor view is kept from the first call that finds directions.
				if(viewAlertDirectionsFirstView == null)
					viewAlertDirectionsFirstView = txvDropoffLabel;
				sAlertDirections += "\n\u2022 Dropoff";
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
	 * A provider's own dispatch configs are loaded on the first visit. Otherwise dconfig is read
	 * again from the current dispatch status. The job refresh timer runs only while the screen is
	 * resumed.
	 */
	@Override
	protected void onResume() {		
		try {
			General._CurrentActivity = this;
		}
		catch (Exception e) {
			General.SendError(e);
		}
		
		super.onResume();
		try {
			General.session.IsInJobDetailScreen = true;
			// After a sign-off the screen finishes instead of loading configs and starting the
			// refresh timer.
			if (General.blIsAppSignOff) {
				finish();
			}
			else {
				try{
					// When configs are not yet loaded and the provider has custom ones, the async
					// load sets dconfig on completion. In the other cases dconfig is looked up
					// directly from the job's current dispatch status.
					if(!General.session.customDispatchStatusLoaded && General.session.getProviderSettings().HasCustomDispatchStatusConfigs){
						intializeCustomDispatchStatusssConfigs();				
					}
					else{
						dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
				}
				// The null check inside StartRefreshTimer keeps repeated resumes from stacking
				// timers. The first refresh runs immediately.
				StartRefreshTimer();
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping here keeps background refreshes from refilling views while the screen is not in
		// front.
		StopRefreshTimer();
		try {
			General.session.IsInJobDetailScreen = false;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try{
			// All three timers are cancelled so none keeps posting to a destroyed activity.
			// disposeMe then stops offer polling again and tears down any live offer popup.
			if(tmrCheckNewJobOffer != null)tmrCheckNewJobOffer.cancel();
		}
		catch(Exception ex){}
		try{
			if(tmrRefreshJobDetail != null)tmrRefreshJobDetail.cancel();
		}
		catch(Exception ex){}
		try{
			if(tmrUpdateJobStatusButtons != null)tmrUpdateJobStatusButtons.cancel();
		}
		catch(Exception ex){}
		
		disposeMe();
	}

	/**
	 * Starts at most one timer, because further calls do nothing while the field is non-null. The
	 * first tick runs immediately and then every 20 seconds, and it posts to the UI thread because
	 * the gating touches views.
	 */
	protected void StartUpdateStatusButtonsTimer() {
		try {
			if (tmrUpdateJobStatusButtons == null) {
				tmrUpdateJobStatusButtons = new Timer();
				tmrUpdateJobStatusButtons.schedule(new TimerTask() {
					public void run() {
						runOnUiThread(TimerRunnableUpdateJobStatusButtons);
					}
				}, 0, 20000);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * The field is nulled because a cancelled Timer cannot be scheduled again, so
	 * StartUpdateStatusButtonsTimer will create a new one.
	 */
	protected void StopUpdateStatusButtonsTimer() {
		try {
			if (tmrUpdateJobStatusButtons != null) tmrUpdateJobStatusButtons.cancel();
			tmrUpdateJobStatusButtons = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Same single-instance pattern as the status button timer, with one refresh right away and
	 * then one every 60 seconds on the UI thread.
	 */
	protected void StartRefreshTimer() {
		try {
			if (tmrRefreshJobDetail == null) {
				tmrRefreshJobDetail = new Timer();
				tmrRefreshJobDetail.schedule(new TimerTask() {
					public void run() {
						runOnUiThread(TimerRefreshJobDetail);
					}
				}, 0, 60000);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Nulled after cancel so that StartRefreshTimer can build a new Timer on the next resume or
	 * after a successful update.
	 */
	protected void StopRefreshTimer() {
		try {
			if (tmrRefreshJobDetail != null) tmrRefreshJobDetail.cancel();
			tmrRefreshJobDetail = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Only RESULT_OK results are handled. Request 81 comes back from UpdateRidePricingActivity and
	 * 83 from JobDetailStopBeginActivity, both started from this class.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			// With submit option 1 the pricing result goes straight to Done, which finishes the
			// screen. Otherwise the detail is refilled and the driver moves on to signature
			// capture when pricing is suppressed, or to the ride pricing review.
			case 81:
				try {
					if (providerSettings.pricingSettings.updateRidePricingSubmitOption == 1) {
						btnDone.performClick();
					}
					else {
						FillJobOfferDetail();
						// Go to review ride pricing screen
						try {
							if (providerSettings.pricingSettings.suppressPricingOption == 1) {
								Intent intSignature = new Intent(this, ServiceAckAndSignatureActivity.class);
								startActivity(intSignature);
							}
							else {
								Intent intReviewPricing = new Intent(this, ReviewRidePricingActivity.class);
								intReviewPricing.putExtra("JobDetailReviewRidePriceShowRefresh", true);
								intReviewPricing.putExtra("JobDetailReviewRidePriceShowNext", true);
								intReviewPricing.putExtra("JobDetailReviewRidePriceTitle", getResources().getString(R.string.ReviewRidePriceTitle));
								intReviewPricing.putExtra("JobType", 0);
								startActivity(intReviewPricing);
							}
						}
						catch (Exception e) {
							General.SendError(e);
						}
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				break;

			// A true JobDetailUpdateRidePriceAfterSubmit flag reopens the pricing editor with
			// request 81, so its result lands in the case above. Otherwise the screen cleans up
			// and closes. A failed flag read counts as false.
			case 82:
				try {
					Bundle bundle = result.getExtras();
					boolean showEditPricing = false;
					try {
						showEditPricing = bundle.getBoolean("JobDetailUpdateRidePriceAfterSubmit");
					}
					catch (Exception e) {
						General.SendError(e);
					}
					if (showEditPricing) {
						Intent intUpdatePricing = new Intent((this), UpdateRidePricingActivity.class);
						intUpdatePricing.putExtra("JobDetailUpdateRidePriceAfterSubmit", true);
						startActivityForResult(intUpdatePricing, 81);
						FillJobOfferDetail();
					}
					else {
						disposeMe();
						finish();
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				break;

			// A non-empty ResultDescription is shown as an error, and an empty one starts a job
			// refresh on the thread pool. If the extra is absent, the length call throws, the
			// inner catch reports it, and no refresh runs.
			case 83:
				try {
					Bundle bundle = result.getExtras();
					try {
						String sResultDescription = bundle.getString("ResultDescription");
						if (sResultDescription.length() > 0) {
							General.ShowMessage(this, "Error", sResultDescription);
						}
						else {
							if (android.os.Build.VERSION.SDK_INT >= 11) {
								new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							} 
							else {
								new AsyncProcessRefreshJobDetail().execute();
							}
						}
					}
					catch (Exception e) {
						General.SendError(e);
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
	           break;

			default:
				break;
			}
		}
	}

	/**
	 * Expects the clicked view to be a ViewGroup whose first two children are the label and value
	 * TextViews. Their texts become the title and body of a message.
	 */
	public View.OnClickListener listenerSpecialFieldsClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try{
				ViewGroup vg = (ViewGroup)v;
				TextView txvFieldLabel = (TextView)vg.getChildAt(0);
				TextView txvFieldValue = (TextView)vg.getChildAt(1);
				General.ShowMessage(StandbyJobDetailActivity.this, txvFieldLabel.getText().toString(), txvFieldValue.getText().toString());
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}
	};

	
	int viewTop = 0 ;
	int viewRight = 0 ;
	/**
	 * Filled by UpdateButtonClick with the pressed button's position in the window.
	 */
	int[] viewCoordinates = new int[2];
	String sFieldSeparator = " \u25cf ";
	
	/**
	 * On SDK levels below ECLAIR_MR1 the first, non-repeated back press is routed to
	 * onBackPressed, which ignores it. The event still goes to super.onKeyDown afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    if ((General.SDK < Build.VERSION_CODES.ECLAIR_MR1) && (keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
	    {
	        onBackPressed();
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	protected boolean isRouteDisplayed() {
		return false;
	}
	// Call on Create
	private void FindAllControls() {
		// The view fields are bound here, so this must run before attachEvents and
		// FillJobOfferDetail. An exception part-way through leaves the later fields null and is
		// only reported.
		try{
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			// The heading is null-checked, while the other lookups are used unchecked and rely on
			// the surrounding catch.
			if (txvHeading != null) {
				txvHeading.setText(R.string.title_job_detail);
			}
						
			try {
				btnDone = (Button)findViewById(R.id.btnDone);
				txvResNo = (TextView)findViewById(R.id.txvResNo);
				txvResNoLabel = (TextView)findViewById(R.id.txvResNoLabel);			
				txvPassengerDetail1 = (TextView)findViewById(R.id.txvPassengerDetail1);
				txvPassengerDetail2 = (TextView)findViewById(R.id.txvPassengerDetail2);
				txvText1 = (TextView)findViewById(R.id.txvText1);
				txvTimeoutLabel = (TextView)findViewById(R.id.txvTimeoutLabel);
				btnMap = (Button)findViewById(R.id.btnMap);
				llUpdateButtons = (LinearLayout)findViewById(R.id.llUpdateButtons);
				llUpdateButtons2 = (LinearLayout)findViewById(R.id.llUpdateButtons2);
							
				btnUpdateButton1 = (Button)findViewById(R.id.btnUpdateButton1);
				btnUpdateButton2 = (Button)findViewById(R.id.btnUpdateButton2);
				btnUpdateButton3 = (Button)findViewById(R.id.btnUpdateButton3);
				btnUpdateButton4 = (Button)findViewById(R.id.btnUpdateButton4);
					
				tvUpdateButton4Overlay = (TextView)findViewById(R.id.tvUpdateButton4Overlay);
				tvUpdateButton3Overlay = (TextView)findViewById(R.id.tvUpdateButton3Overlay);
				tvUpdateButton2Overlay = (TextView)findViewById(R.id.tvUpdateButton2Overlay);
				tvUpdateButton1Overlay = (TextView)findViewById(R.id.tvUpdateButton1Overlay);
													
				// All four buttons start enabled. setEnableUpdateButtons(false) then applies only
				// the ETA hiding, which is skipped while dconfig is still null, as it is during
				// onCreate.
				btnUpdateButton1.setEnabled(true);			
				btnUpdateButton2.setEnabled(true);			
				btnUpdateButton3.setEnabled(true);
				btnUpdateButton4.setEnabled(true);
			
				setEnableUpdateButtons(false);
			
				txvDropoff = (TextView)findViewById(R.id.txvDropoff);
			
				btnDirectionsDropoff = (Button)findViewById(R.id.btnDirectionsDropoff);
				btnFlightInfoDropoff = (Button)findViewById(R.id.btnFlightInfoDropoff);			
				lvPaymentInfoList = (ListView)findViewById(R.id.lvPaymentInfoList);
				
				
				bottomButtons = (LinearLayout)findViewById(R.id.bottomButtons);
				scvJobDetail = (ScrollView)findViewById(R.id.scvJobDetail);
				prgbJobRefresh = (ProgressBar)findViewById(R.id.prgbJobRefresh);
				
				// Hidden until fillJobDetails finishes and shows it, so a partly filled detail is
				// not displayed.
				scvJobDetail.setVisibility(View.INVISIBLE);
				
				rlTimeout = (RelativeLayout)findViewById(R.id.rlTimeout);
				rlNewJobOfferToast = (RelativeLayout)findViewById(R.id.rlNewJobOfferToast);
				btnDown = (Button)findViewById(R.id.btnDown);
				btnUp = (Button)findViewById(R.id.btnUp);
				txvTimeout = (TextView)findViewById(R.id.txvTimeout);
	
				llExtraInfo = (LinearLayout) findViewById(R.id.llExtraInfo);
				
				LinearLayout llJobDetailPart1 = (LinearLayout)findViewById(R.id.llJobDetailPart1);			
				llJobDetailPart2 = (LinearLayout)findViewById(R.id.llJobDetailPart2);			
				
				llJobDetailDropoffLayout = (LinearLayout) findViewById(R.id.llJobDetailPart4);
				// Divider padding is cleared only when the layout has llJobDetailPart1, and the
				// other two layouts are then used without their own checks.
				if (llJobDetailPart1 != null) {
					llJobDetailPart1.setDividerPadding(0);
					llJobDetailPart2.setDividerPadding(0);
					llJobDetailDropoffLayout.setDividerPadding(0);
				}
				txvRunTypeLabel = (TextView)findViewById(R.id.txvRunTypeLabel);
				txvRunType = (TextView)findViewById(R.id.txvRunType); 
				
				txvDropoffLocationPhoneNumberLabel = (TextView)findViewById(R.id.txvDropoffLocationPhoneNumberLabel);
				txvDropoffLocationActualWTMinutesLabel = (TextView)findViewById(R.id.txvDropoffLocationActualWTMinutesLabel);
				txvDropoffLocationBilledWTMinutesLabel = (TextView)findViewById(R.id.txvDropoffLocationBilledWTMinutesLabel);
				txvJobStatusLabel = (TextView)findViewById(R.id.txvJobStatusLabel);
				lstvJobDetailsStops = (ListView)findViewById(R.id.lstvJobDetailsStops);
				llJobDetailsStops = (LinearLayout)findViewById(R.id.llJobDetailsStops);
				llPickupLayout = (LinearLayout) findViewById(R.id.llPickupLayout);
				llJobDetailsMain = (LinearLayout) findViewById(R.id.llJobDetailsMain);
				btnNavigateDropoff = (Button)findViewById(R.id.btnNavigateDropoff);
				llJobDropoffButtons = (LinearLayout)findViewById(R.id.llJobDropoffButtons);
				llDropoffLocationPhoneNumber = (LinearLayout) findViewById(R.id.llDropoffLocationPhoneNumber);
				txvDropoffLocationPhoneNumber = (TextView) findViewById(R.id.txvDropoffLocationPhoneNumber);
				llDropoffLocationActualWTMinutes = (LinearLayout) findViewById(R.id.llDropoffLocationActualWTMinutes);
				txvDropoffLocationActualWTMinutes = (TextView) findViewById(R.id.txvDropoffLocationActualWTMinutes);
				llDropoffLocationBilledWTMinutes = (LinearLayout) findViewById(R.id.llDropoffLocationBilledWTMinutes);
				txvDropoffLocationBilledWTMinutes = (TextView) findViewById(R.id.txvDropoffLocationBilledWTMinutes);
				txvNewJobOfferLabel = (TextView) findViewById(R.id.txvNewJobOfferLabel);
				txvDropoffLabel = (TextView) findViewById(R.id.txvDropoffLabel);

				try {
					// Custom offer texts replace the defaults only when they are non-null and
					// non-empty.
					if (providerSettings.HasCustomJobOfferText) {
						if (General.customJobOfferText.JobOfferAlertPromptShort != null && !General.customJobOfferText.JobOfferAlertPromptShort.isEmpty()) {
							txvText1.setText(General.customJobOfferText.JobOfferAlertPromptShort);
						}
						if (General.customJobOfferText.JobOfferAlertNoResponseWarningShort != null && !General.customJobOfferText.JobOfferAlertNoResponseWarningShort.isEmpty()) {
							txvTimeoutLabel.setText(General.customJobOfferText.JobOfferAlertNoResponseWarningShort);
						}
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				
				// Runs last because it sets sizes on views bound above.
				setZoomTextSize();		
				
			} catch (Exception e) {
				General.SendError(e);
			}
		}	
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Multiplies the base sizes by the stored JobDetailZoomFactor. For example, "16.0sp" gives 16,
	 * and a factor of "1.25" makes it 20, applied through setTextSize(float), which uses scaled
	 * pixels. An empty stored factor means 1.
	 */
	private void setZoomTextSize(){
		// Dimension strings look like "16.0sp"; only the number before the last '.' is used
		String txtFirst = getResources().getString(R.dimen.job_details_text_view_size);
		double txtFirstZoom = Double.valueOf(txtFirst.substring(0, txtFirst.lastIndexOf('.')));
		double currentZoomValue = 1;
		if(!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
			currentZoomValue = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor"));
		txtFirstZoom = txtFirstZoom * currentZoomValue;
		txvResNoLabel.setTextSize((float) txtFirstZoom);
		txvResNo.setTextSize((float) txtFirstZoom);
		txvRunTypeLabel.setTextSize((float) txtFirstZoom);
		txvRunType.setTextSize((float) txtFirstZoom);
		txvJobStatusLabel.setTextSize((float) txtFirstZoom);
		txvDropoffLabel.setTextSize((float) txtFirstZoom);
		txvDropoff.setTextSize((float) txtFirstZoom);
		
		// Reads the same dimension as the first group, so both groups end up the same size.
		String txtSecond = getResources().getString(R.dimen.job_details_text_view_size);
		double txtSecondZoom = Double.valueOf(txtSecond.substring(0, txtSecond.lastIndexOf('.')));
		txtSecondZoom = txtSecondZoom * currentZoomValue;
		txvPassengerDetail1.setTextSize((float) txtSecondZoom);
		txvPassengerDetail2.setTextSize((float) txtSecondZoom);
		
		txvDropoffLocationPhoneNumberLabel.setTextSize((float) txtSecondZoom);
		txvDropoffLocationPhoneNumber.setTextSize((float) txtSecondZoom);	
		
		txvDropoffLocationActualWTMinutesLabel.setTextSize((float) txtSecondZoom);
		txvDropoffLocationActualWTMinutes.setTextSize((float) txtSecondZoom);
		
		txvDropoffLocationBilledWTMinutesLabel.setTextSize((float) txtSecondZoom);
		txvDropoffLocationBilledWTMinutes.setTextSize((float) txtSecondZoom);
		
		// The countdown and the offer label use text_view_size, scaled by the same factor.
		String txtThird = getResources().getString(R.dimen.text_view_size);
		double txtThirdZoom = Double.valueOf(txtThird.substring(0, txtThird.lastIndexOf('.')));
		txtThirdZoom = txtThirdZoom * currentZoomValue;
		txvTimeout.setTextSize((float) txtThirdZoom);
		txvNewJobOfferLabel.setTextSize((float) txtThirdZoom);
	}
	
	/**
	 * With pshow true, each slot whose next status is not -1 is made visible and gated by
	 * location. With false, only the ETA hiding runs. The ETA hiding comes last, so it overrides
	 * the visibility set above.
	 */
	private void setEnableUpdateButtons(boolean pshow)
	{
		if(pshow){

			if(dconfig.nextDispatchStatusPrimary != -1){
				btnUpdateButton1.setVisibility(View.VISIBLE );
				setStatusByDistanceAndDurationSettings(btnUpdateButton1, tvUpdateButton1Overlay);
			}
			if(dconfig.nextDispatchStatusAlternate != -1){
				btnUpdateButton2.setVisibility(View.VISIBLE );
				setStatusByDistanceAndDurationSettings(btnUpdateButton2, tvUpdateButton2Overlay);
			}
			if(dconfig.nextDispatchStatus3rd != -1){
				btnUpdateButton3.setVisibility(View.VISIBLE );
				setStatusByDistanceAndDurationSettings(btnUpdateButton3, tvUpdateButton3Overlay);
			}
			if(dconfig.nextDispatchStatus4th != -1){
				btnUpdateButton4.setVisibility(View.VISIBLE );
				setStatusByDistanceAndDurationSettings(btnUpdateButton4, tvUpdateButton4Overlay);
			}

		}
		
		//Hide ETA options if neccessary
		hideEtaOptionsIfNecessary();
		
	}
	
	/**
	 * Decides whether one update button may be pressed now. Any enabled GPS option starts the
	 * 20-second re-check timer. The tag "1", "2" or "3", or anything else for the fourth button,
	 * picks which of dconfig's next statuses applies. Status 120 is gated by the OL check, 170 by
	 * NDO and 180 by OVER, and other statuses leave the button enabled. The overlay is hidden
	 * first, and a check that finds the driver too far shows it again.
	 */
	private void setStatusByDistanceAndDurationSettings(Button pButton, TextView tvOverlay)
	{
		if(	enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0 ||
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0 ||
			enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL){
			//start the update status button timer
			StartUpdateStatusButtonsTimer();
		}
		
		tvOverlay.setVisibility(View.GONE);
		if(pButton.getTag().toString().equals("1")){
			if(120 == dconfig.nextDispatchStatusPrimary){
				try{
					// For 120 only the OL flag and the AS DIRECTED landmark test apply, with no
					// coordinate test. A null LandmarkName throws here, and the catch enables the
					// button.
					if (enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						pButton.setEnabled(false);
						checkDistanceFromLocationForOL(pButton, tvOverlay);
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					// A failure while gating enables the button, so the driver can still send the
					// update by hand.
					General.SendError(ex);
					pButton.setEnabled(true);
				}
				
			}
			else if(170 == dconfig.nextDispatchStatusPrimary){
				try{
					// 170 and 180 are gated only when the dropoff has a nonzero latitude and
					// longitude and is not an AS DIRECTED landmark. Otherwise there is nothing to
					// measure against, and the button is enabled.
					if (selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							pButton.setEnabled(false);								
							checkDistanceFromLocationForNDO(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(180 == dconfig.nextDispatchStatusPrimary){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForOVER(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else{
				// Statuses without GPS gating can be pressed right away.
				pButton.setEnabled(true);
			}
		}
		else if(pButton.getTag().toString().equals("2")){
			if(120 == dconfig.nextDispatchStatusAlternate){
				try{
					if (enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						pButton.setEnabled(false);
						checkDistanceFromLocationForOL(pButton, tvOverlay);
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(170 == dconfig.nextDispatchStatusAlternate){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForNDO(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(180 == dconfig.nextDispatchStatusAlternate){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForOVER(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else{
				pButton.setEnabled(true);
			}
		}
		else if(pButton.getTag().toString().equals("3")){
			if(120 == dconfig.nextDispatchStatus3rd){
				try{
					if (enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						pButton.setEnabled(false);
						checkDistanceFromLocationForOL(pButton, tvOverlay);
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(170 == dconfig.nextDispatchStatus3rd){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForNDO(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(180 == dconfig.nextDispatchStatus3rd){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForOVER(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else{
				pButton.setEnabled(true);
			}
		}
		else{ // 4th Button
			if(120 == dconfig.nextDispatchStatus4th){
				try{
					if (enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						pButton.setEnabled(false);
						checkDistanceFromLocationForOL(pButton, tvOverlay);
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(170 == dconfig.nextDispatchStatus4th){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForNDO(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else if(180 == dconfig.nextDispatchStatus4th){
				try{
					if(selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0 && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {
						if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER != 0){
							pButton.setEnabled(false);
							checkDistanceFromLocationForOVER(pButton, tvOverlay);
						}
						else {
							pButton.setEnabled(true);
						}
					}
					else{
						pButton.setEnabled(true);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					pButton.setEnabled(true);
				}
			}
			else{
				pButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Wraps the enable pass so an exception inside a timer tick is reported instead of escaping
	 * the runnable.
	 */
	private void EnableUpdateButtons() 
	{
		try{
			setEnableUpdateButtons(true);
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Posted to the UI thread by tmrUpdateJobStatusButtons. Each tick repeats the full visibility
	 * and distance gating.
	 */
	private Runnable TimerRunnableUpdateJobStatusButtons = new Runnable() {
		public void run() {
			EnableUpdateButtons();
		}
	};	
	
	/**
	 * Listeners are set up once from onCreate. Update buttons pass true so a manual press may ask
	 * for confirmation, while the automatic sends in the distance checks pass false.
	 */
	private void attachEvents(){
		try{
			// Done only finishes the activity, and onDestroy tears down the timers and popups.
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			btnMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						// The whole job object is passed as a serializable extra under the key
						// StandbyJob.
						Intent intent = new Intent(StandbyJobDetailActivity.this, StandbyJobOnMapActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("StandbyJob", selectedStandbyJobDetails);
						intent.putExtras(bundle);
						startActivity(intent);
					}
					catch (Exception e) {
						General.SendError(e);
					}
				}
			});
	
			// Down pins the new offer banner to the bottom and swaps in the Up arrow, and Up
			// reverses it. Fresh layout params drop any earlier placement rule.
			btnDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout.LayoutParams trParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					trParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					rlNewJobOfferToast.setLayoutParams(trParams);

					btnDown.setVisibility(View.INVISIBLE);
					btnUp.setVisibility(View.VISIBLE);	
				}
			});
	
			btnUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				RelativeLayout.LayoutParams trParams = new RelativeLayout.LayoutParams( RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				trParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
				rlNewJobOfferToast.setLayoutParams(trParams);
					btnUp.setVisibility(View.INVISIBLE);
					btnDown.setVisibility(View.VISIBLE);
				}
			});
			
			btnUpdateButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v, true);
				}
			});
	
			btnUpdateButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v, true);
				}
			});
	
			btnUpdateButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v, true);
				}
			});

			btnUpdateButton4.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
					UpdateButtonClick(v, true);
				}
			});
						
		} 
		catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}
	
	/**
	 * Disables and hides all four update buttons and both banner arrows.
	 */
	@SuppressWarnings("unused")
	private void detachEvents(){
		try {
			btnUpdateButton1.setEnabled(false);
			btnUpdateButton2.setEnabled(false);
			btnUpdateButton3.setEnabled(false);
			btnUpdateButton4.setEnabled(false);

			btnUpdateButton1.setVisibility(View.GONE);
			btnUpdateButton2.setVisibility(View.GONE);
			btnUpdateButton3.setVisibility(View.GONE);
			btnUpdateButton4.setVisibility(View.GONE);

			btnDown.setEnabled(false);
			btnUp.setEnabled(false);
		} 
		catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Stops the periodic refresh first so a refresh does not replace selectedStandbyJobDetails
	 * while the update runs. AsyncProcessUpdateJobStatus restarts it after result 999, and
	 * onResume also restarts it. When the provider reports vehicle locations, a location report is
	 * queued on the serial executor before the update starts on the thread pool, so the two can
	 * overlap.
	 */
	private void UpdateJobStatus(int iUpdateCode, int iUpdateHandlingMethod){
		try {
			StopRefreshTimer();
			
			
			if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0){
				if(android.os.Build.VERSION.SDK_INT >= 11) 
				{
					new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
				else
				{
					new AsyncProcessReportDeviceLoation().execute();
				}
			}

			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new AsyncProcessUpdateJobStatus().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iUpdateCode));
			}
			else{
				new AsyncProcessUpdateJobStatus().execute(String.valueOf(iUpdateCode));
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Shows the dropoff flight button only for JobLocationType 1. blFlightInfoDropoff is reset
	 * first, so a failed read of the type leaves the button hidden.
	 */
	public void SetMenuActions(){
		try{
			int jobLocationType;
			blFlightInfoDropoff = false;
			try {
				jobLocationType = selectedStandbyJobDetails.destination.JobLocationType;
				if (jobLocationType == 1) {
					blFlightInfoDropoff = true;
				}
			}
			catch (Exception e) {
				General.SendError(e);
			}
			try{
				if(blFlightInfoDropoff == true){
					btnFlightInfoDropoff.setVisibility(View.VISIBLE);
					btnFlightInfoDropoff.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// The flight lookup uses the dropoff's airline, zone code and flight
							// number with the standby start time as the date, isArrival false, the
							// stop flag false and stop number 0.
							ShowFlight(selectedStandbyJobDetails.destination.FlightAirlinePK, selectedStandbyJobDetails.destination.DispatchZoneCode, selectedStandbyJobDetails.standbyJobStartDateTime, selectedStandbyJobDetails.destination.FlightNo, false, false, 0);
						}
					});
				}
				else{
					btnFlightInfoDropoff.setVisibility(View.GONE);
				}
			}
			catch(Exception ex){
				General.SendError(ex);
			}
	
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Searches General.DispatchCodes in order for the first entry with this dispatch status.
	 * Returns null when none matches or the lookup throws, so callers must handle null.
	 */
	public static DispatchStatusConfig GetStandbyJobDispatchSetting(int dispatchStatus){
		try{
			for(int i=0; i<General.DispatchCodes.size(); i++){
				if(dispatchStatus == General.DispatchCodes.get(i).dispatchStatus){
					return General.DispatchCodes.get(i);
				}
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
		return null;
	}
	
	/**
	 * Shows one button per possible action, in list order, labelled with the matching config's
	 * longDescription. All four are hidden first, so a shorter list hides buttons left from an
	 * earlier refresh. A fifth action throws on the button lookup and stops the loop with four
	 * shown. A status without a config throws, leaving that button visible with its old text and
	 * the rest hidden. A null list leaves all four hidden. The labels come from these actions,
	 * while UpdateButtonClick picks the status from dconfig by button tag.
	 */
	public void SetUpdateButtons(ArrayList<StandbyJobAction> possibleJobStatuses){
		try{
			llUpdateButtons.setVisibility(View.VISIBLE);		
								
			btnUpdateButton1.setVisibility(View.GONE);
			btnUpdateButton2.setVisibility(View.GONE);
			btnUpdateButton3.setVisibility(View.GONE);
			btnUpdateButton4.setVisibility(View.GONE);
			
			ArrayList<Button> listButtons = new ArrayList<Button>();
			listButtons.add(btnUpdateButton1);
			listButtons.add(btnUpdateButton2);
			listButtons.add(btnUpdateButton3);
			listButtons.add(btnUpdateButton4);

			try {
				for (int i = 0; i < possibleJobStatuses.size(); i++) {
					listButtons.get(i).setVisibility(View.VISIBLE);
					DispatchStatusConfig config = GetStandbyJobDispatchSetting(possibleJobStatuses.get(i).dispatchStatus);
					listButtons.get(i).setText(config.longDescription);
				}
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		} 
		catch (Exception e) {
			General.SendError(e);
		}
		
	}

	/**
	 * When the provider sets HideEtaOptions, any slot whose next status is 112 is hidden along
	 * with its overlay. A null dconfig skips the step.
	 */
	private void hideEtaOptionsIfNecessary() {
		try {
			if (dconfig != null && providerSettings.HideEtaOptions) {
				if (112 == dconfig.nextDispatchStatusPrimary) {
					btnUpdateButton1.setVisibility(View.GONE);
					tvUpdateButton1Overlay.setVisibility(View.GONE);
				}
				if (112 == dconfig.nextDispatchStatusAlternate) {
					btnUpdateButton2.setVisibility(View.GONE);
					tvUpdateButton2Overlay.setVisibility(View.GONE);
				}
				if (112 == dconfig.nextDispatchStatus3rd) {
					btnUpdateButton3.setVisibility(View.GONE);
					tvUpdateButton3Overlay.setVisibility(View.GONE);
				}
				if (112 == dconfig.nextDispatchStatus4th) {
					btnUpdateButton4.setVisibility(View.GONE);
					tvUpdateButton4Overlay.setVisibility(View.GONE);
				}
			}
		}
		catch(Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Copied from providerSettings in onCreate and read by every gating method.
	 */
	EnableJobStatusWithGPSSettings enableJobStatusWithGPSSettings = null;
	
	/**
	 * Gates a status-120 button. The threshold is minimumAirportMeters for location type 1 and
	 * minimumAddressMeters otherwise. Option 0 measures the straight line now, and any other
	 * option starts the distance matrix task and uses -1 as a marker. For example, with a 300 m
	 * threshold, 250 m enables the button and may auto-send, while 800 m shows "Distance to" with
	 * 0.50 mi and disables it.
	 */
	private void checkDistanceFromLocationForOL(Button pBtn, TextView overlay){

		int distanceMeters;
		int minimumMeters = enableJobStatusWithGPSSettings.minimumAirportMeters;
		
		if (selectedStandbyJobDetails.destination.JobLocationType != 1){
			minimumMeters = enableJobStatusWithGPSSettings.minimumAddressMeters;
		}
		
		if(enableJobStatusWithGPSSettings.distanceCalculationOption == 0){
			distanceMeters = findStraightLineDistance();
		}
		else{
			try {
				findDistanceMatrixDistance(minimumMeters, 0, pBtn, overlay, true, true, enableJobStatusWithGPSSettings.autoSendJobStatusOL);
			} catch (Exception e) {
				General.SendError(e);
			}
			// The distance matrix task sets the button state itself
			distanceMeters = -1;
		}
				
		if(distanceMeters != -1 && distanceMeters < minimumMeters){
			pBtn.setEnabled(true);
			overlay.setVisibility(View.GONE);
			
			// Auto send job status OL
			if(enableJobStatusWithGPSSettings.autoSendJobStatusOL && !blIsStatusAutoUpdateRunning){
				// The flag is set before the call so the next 20-second tick does not queue a
				// second send. The update task clears it when it finishes.
				blIsStatusAutoUpdateRunning = true;
				if(General.isDebugging)Log.e("blIsStatusAutoUpdateRunning", "checkDistanceFromLocationForOL before UpdateButtonClick: " + String.valueOf(blIsStatusAutoUpdateRunning));
				UpdateButtonClick(pBtn, false);	
			}
		}
		else{
			// A -1 result, from the matrix path or a failed straight-line measurement, also lands
			// here. The check below then re-enables the button, and on the matrix path the task's
			// onPostExecute sets the final state.
			overlay.setText("Distance to\n" + getDistanceUnitsForDisplay(distanceMeters));
			overlay.setVisibility(View.VISIBLE);
			pBtn.setEnabled(false);
		}
		
		if(distanceMeters == -1){
			pBtn.setEnabled(true);
		}
	}
	
	/**
	 * Formats meters with two decimals in the provider's unit. For example, 1609 m gives 1609 ×
	 * 0.000621371192 ≈ 0.9998, shown as 1.00 mi, and 2500 m with option 1 gives 2.50 km.
	 * Formatting uses the default locale, so the decimal separator can be a comma. Any exception,
	 * such as missing settings, falls back to miles.
	 */
	private String getDistanceUnitsForDisplay(double metersValue){
		//0 = Miles
	  	//1 = Kilometers
		try{
			double miles = 0.000621371192;
			
			if(providerSettings.DistanceDisplayUnitOption == 0){
				String distanceText = String.format("%.2f", metersValue * miles) + " mi"; 
				return distanceText;
			}
			else{
				String distanceText = String.format("%.2f", (metersValue/1000)) + " km"; 
				return distanceText;
			}
		}
		catch(Exception ex){
			String distanceText = String.format("%.2f", metersValue * 0.000621371192) + " mi"; 
			return distanceText;
		}
	}
	
	/**
	 * Gates a status-170 button using the NDO thresholds, chosen by whether the dropoff is
	 * location type 1. Option 1 compares distance the same way as the OL check. Any other nonzero
	 * option goes straight to the distance matrix with isByDistance false, so the task compares
	 * driving minutes instead of meters.
	 */
	private void checkDistanceFromLocationForNDO(Button pBtn, TextView overlay){
		
		
		int minimumMeters = enableJobStatusWithGPSSettings.minimumAirportMetersForNDO;
		int minimumFortyFiveMinutesMeters = enableJobStatusWithGPSSettings.minimumAddressMetersForNDO;
		int minimummFortyFiveMinutesMinutes = enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO;
		int minimumMinutes = enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO;
		
		if (selectedStandbyJobDetails.destination.JobLocationType == 1) {
			minimumMinutes = minimummFortyFiveMinutesMinutes;
		}
		else {
			minimumMeters = minimumFortyFiveMinutesMeters;
		}
		
		if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO == 1){
			
			int distanceMeters;
			
			if(enableJobStatusWithGPSSettings.distanceCalculationOption == 0){
				distanceMeters = findStraightLineDistance();
			}
			else{
				try {
					findDistanceMatrixDistance(minimumMeters, minimumMinutes, pBtn, overlay, true, false, enableJobStatusWithGPSSettings.autoSendJobStatusNDO);
				} 
				catch (Exception e) {
					General.SendError(e);
				}
				distanceMeters = -1;
			}
			
			if(General.isDebugging)Log.e("checkDistanceFromLocationForNDO", "Distance = " + distanceMeters);
			
			if(distanceMeters != -1 && distanceMeters < minimumMeters){
				pBtn.setEnabled(true);
				overlay.setVisibility(View.GONE);
				// Like OL, the running flag is set first and the confirmation dialog is skipped,
				// so later timer ticks do not start the same update again.
				if(enableJobStatusWithGPSSettings.autoSendJobStatusNDO && !blIsStatusAutoUpdateRunning){
					blIsStatusAutoUpdateRunning = true;
					UpdateButtonClick(pBtn, false);
				}
			}
			else{
				overlay.setText("Distance to\n" + getDistanceUnitsForDisplay(distanceMeters));
				overlay.setVisibility(View.VISIBLE);
				pBtn.setEnabled(false);
			}
			
			if(distanceMeters == -1){
				pBtn.setEnabled(true);
			}
		}
		else{
			try {
				findDistanceMatrixDistance(minimumMeters, minimumMinutes, pBtn, overlay, false, false, enableJobStatusWithGPSSettings.autoSendJobStatusNDO);
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		}
	}
	
	/**
	 * Gates a status-180 button with the OVER thresholds. It follows the NDO pattern but compares
	 * with <=, so a distance equal to the threshold passes. It passes false for auto-send on both
	 * paths, so this method does not send the update by itself.
	 */
	private void checkDistanceFromLocationForOVER(Button pBtn, TextView overlay){
		
		int minimumOverActiveMeters = enableJobStatusWithGPSSettings.minimumAirportMetersForOVER;
		int minimumOverActiveFortyFiveMinutesMeters = enableJobStatusWithGPSSettings.minimumAddressMetersForOVER;
		int minimumOverActiveFortyFiveMinutesMinutes = enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER;
		int minimumOverActiveMinutes = enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER;
		
		if (selectedStandbyJobDetails.destination.JobLocationType == 1) {
			minimumOverActiveMinutes = minimumOverActiveFortyFiveMinutesMinutes;
		}
		else {
			minimumOverActiveMeters = minimumOverActiveFortyFiveMinutesMeters;
		}
		 
		if(enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER == 1){
			int distanceMeters;
			
			if(enableJobStatusWithGPSSettings.distanceCalculationOption == 0){
				distanceMeters = findStraightLineDistance();
			}
			else{
				try {
					findDistanceMatrixDistance(minimumOverActiveMeters, minimumOverActiveMinutes, pBtn, overlay, true, false, false);
				} 
				catch (Exception e){
					General.SendError(e);
				}
				distanceMeters = -1;
			}

			if(distanceMeters != -1 && distanceMeters <= minimumOverActiveMeters){
				pBtn.setEnabled(true);
				overlay.setVisibility(View.GONE);
			}
			else{
				pBtn.setEnabled(false);
				overlay.setText("Distance to\n" + getDistanceUnitsForDisplay(distanceMeters));
				overlay.setVisibility(View.VISIBLE);
			}
			if(distanceMeters == -1){
				pBtn.setEnabled(true);
			}
		}
		else{
			try {
				findDistanceMatrixDistance(minimumOverActiveMeters, minimumOverActiveMinutes, pBtn, overlay, false, false, false);
			} 
			catch (Exception e){
				General.SendError(e);
			}
		}
	}
	
	/**
	 * Fetches driving distance and duration from the current location to the dropoff and applies
	 * the result to one button. The button and overlay fields start as placeholder views and are
	 * replaced from the execute arguments in doInBackground. onPostExecute runs on the UI thread
	 * and compares the result with the thresholds.
	 */
	class AsyncTaskDistanceMatrix extends AsyncTask<Object, Void, JSONObject> {
		String origin = "";
		String destination = "";
		int minMeters = 0;
		int minMinutes = 0;
		Button button = new Button(StandbyJobDetailActivity.this);
		TextView tvButtonOverlay = new TextView(StandbyJobDetailActivity.this);
		boolean isByDistance = true;
		boolean blAutoSendStatusUpdate = false;
		
		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			if(General.isDebugging)Log.e("EnableJobStatus AsyncDistanceMatrix", "run");

			// The origin is read on the UI thread from the session's current location as
			// latitude,longitude.
			origin = String.valueOf(General.session.currentLocation.getLatitude()) + "," + String.valueOf(General.session.currentLocation.getLongitude());
		}
		
		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject distanceAsJSON = new JSONObject();
			// Arguments arrive in findDistanceMatrixDistance's order: meters, minutes, button,
			// overlay and the by-distance flag, then the on-location flag at index 5 and the
			// auto-send flag at index 6.
			minMeters = (Integer)params[0];
			minMinutes = (Integer)params[1];
			button = (Button)params[2];
			tvButtonOverlay = (TextView)params[3];
			isByDistance = (Boolean)params[4];
			blAutoSendStatusUpdate = (Boolean)params[6];
			StringBuilder urlString = null;
			try {
					
				// With a nonzero latitude the destination is a coordinate pair. Otherwise it is
				// the landmark, street, city, state and zip joined by spaces, so a dropoff without
				// a coordinate is still looked up by address.
				if (selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0) {
						
					destination = "";
					destination = String.valueOf(selectedStandbyJobDetails.destination.Coordinate.Latitude) + "," + String.valueOf(selectedStandbyJobDetails.destination.Coordinate.Longitude);
				}
				else{
						
					destination = "";
					destination += selectedStandbyJobDetails.destination.LandmarkName + " ";
					destination += selectedStandbyJobDetails.destination.StreetNo + " ";
					destination += selectedStandbyJobDetails.destination.StreetName + " ";
					destination += selectedStandbyJobDetails.destination.City + " " + selectedStandbyJobDetails.destination.State + " " + selectedStandbyJobDetails.destination.ZipCode;
				}
				try{
					// Encoding turns the comma in a coordinate pair into %2C and the spaces in an
					// address into +, which keeps the query string valid.
					destination = URLEncoder.encode(destination, "utf-8");
					origin = URLEncoder.encode(origin, "utf-8");
				}
				catch(UnsupportedEncodingException ex){
					General.SendError(ex);
				}

				urlString = new StringBuilder();
				// The API key comes from the session. The debug log prints the origins and
				// destinations but not the key.
				urlString.append("https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + origin + "&destinations=" + destination + "&mode=driving&language=en-EN&key=" + General.session.GoogleDistanceMatrixApiKey);
				if(General.isDebugging)Log.e("DistanceMatrix URL", "origins=" + origin + "&destinations=" + destination);
			}
			catch (Exception e) {
				General.SendError(e);
				return distanceAsJSON;
			}
			
			HttpURLConnection urlConnection = null;
			
			try {
				URL url = new URL(urlString.toString());
				urlConnection = (HttpURLConnection)url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.connect();
			} catch (IOException e) {
				General.SendError(e);
			}
			
			// The whole body is read line by line, and the dropped newlines do not matter to the
			// JSON parser. Any failure, including a connection that never opened, returns the
			// empty object. Its missing status makes onPostExecute fall back to the straight-line
			// distance.
			InputStream in;
			try {
				in = urlConnection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));

				String responseString = "";
				String line = null;
				while ((line = reader.readLine()) != null)
					{
				    	responseString += line;
				    }

				reader.close();
				in.close();
				
				urlConnection.disconnect();
				
				distanceAsJSON = (JSONObject)new JSONTokener(responseString).nextValue();
			} 
			catch (Exception e) {
				General.SendError(e);
			}
			return distanceAsJSON;
		}
		
		/**
		 * Meters come from rows[0].elements[0].distance.value. Minutes are duration.value divided
		 * by 60 with integer division, so 1790 s gives 29 min. A non-OK or unreadable reply uses
		 * the straight-line distance and 0 minutes. Both comparisons are inclusive, and in
		 * duration mode the overlay still shows the distance.
		 */
		@Override
		protected void onPostExecute(JSONObject distanceAsjson){
			
			int iMeters = 0;
			int iMinutes = 0;
			
			try{
				if ("OK".equalsIgnoreCase(distanceAsjson.getString("status"))){
					iMeters = Integer.valueOf(((JSONArray)((JSONObject)distanceAsjson.getJSONArray("rows").get(0)).get("elements")).getJSONObject(0).getJSONObject("distance").getString("value"));					
				}
				else{
					iMeters = findStraightLineDistance();
				}
			}
			catch(Exception ex){
				General.SendError(ex);
				iMeters = findStraightLineDistance();
			}
			
			try{
				try{
					if ("OK".equalsIgnoreCase(distanceAsjson.getString("status"))){
							iMinutes = Integer.valueOf(((JSONArray)((JSONObject)distanceAsjson.getJSONArray("rows").get(0)).get("elements")).getJSONObject(0).getJSONObject("duration").getString("value"))/60;					
					}
					else{
						iMinutes = 0;
					}
				}
				catch(Exception ex){
					General.SendError(ex);
					iMinutes = 0;
				}
				
				if(isByDistance){
					if(iMeters <= minMeters){
						tvButtonOverlay.setVisibility(View.GONE);
						button.setEnabled(true);
						// Same guard as the synchronous checks: the flag is set first, then the
						// update is sent without confirmation.
						if(blAutoSendStatusUpdate && !blIsStatusAutoUpdateRunning){
							blIsStatusAutoUpdateRunning = true;
							UpdateButtonClick(button, false);
						}
					}
					else{
						tvButtonOverlay.setText("Distance to\n" + getDistanceUnitsForDisplay(iMeters));
						tvButtonOverlay.setVisibility(View.VISIBLE);
						button.setEnabled(false);
					}
				}
				else{ // By Duration
					if(iMinutes <= minMinutes){
						button.setEnabled(true);
						tvButtonOverlay.setVisibility(View.GONE);
						if(blAutoSendStatusUpdate && !blIsStatusAutoUpdateRunning){
							blIsStatusAutoUpdateRunning = true;
							UpdateButtonClick(button, false);
						}
					}
					else{
						button.setEnabled(false);
						tvButtonOverlay.setText("Distance to\n" + getDistanceUnitsForDisplay(iMeters));
						tvButtonOverlay.setVisibility(View.VISIBLE);
					}
				}
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}
	}
	
	/**
	 * Starts the distance matrix lookup without waiting on it. The task finishes later and sets
	 * the button from its own onPostExecute.
	 */
	private void findDistanceMatrixDistance(int minMeters, int minMinutes, Button pButton, TextView tvOverlay, boolean isByDistance, boolean isOnLocation, boolean blAutoSendStatusUpdate) throws IOException, JSONException, InterruptedException, ExecutionException, TimeoutException{
		// The serial executor runs queued lookups one at a time, so lookups from overlapping ticks
		// finish in order.
		if(android.os.Build.VERSION.SDK_INT >= 11) {
			new AsyncTaskDistanceMatrix().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, minMeters, minMinutes, pButton, tvOverlay, isByDistance, isOnLocation, blAutoSendStatusUpdate);
		}
		else{
			new AsyncTaskDistanceMatrix().execute(minMeters, minMinutes, pButton, tvOverlay, isByDistance, isOnLocation, blAutoSendStatusUpdate);
		}
	}	
	
	/**
	 * Returns straight-line meters from the session location to the dropoff coordinate, truncated
	 * to int, so 1234.7 m gives 1234. Returns -1 when anything fails, such as a null coordinate or
	 * location, and callers treat that like the matrix marker.
	 */
	private int findStraightLineDistance(){
		float[] distance = new float[3];
		int returnInt = -1;
		try{
				
			Location.distanceBetween(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude(), selectedStandbyJobDetails.destination.Coordinate.Latitude, selectedStandbyJobDetails.destination.Coordinate.Longitude, distance);
				
			returnInt = (int)distance[0];
				
		} 
		catch (Exception e) {
			General.SendError(e);
		}
		return returnInt;
	}	

	/**
	 * Maps the pressed button to a status. Tags 1 to 4 select dconfig's primary, alternate, third
	 * or fourth next status, and General.GetDispatchSetting supplies its full config. Any other
	 * tag, or a status with no config, does nothing, and a non-numeric tag throws and is reported.
	 */
	public void UpdateButtonClick(View button, boolean blShowConfirm){
		int iButtonID;
		
		try{
			DispatchStatusConfig config = null;
			button.getLocationInWindow(viewCoordinates);

			iButtonID = Integer.parseInt(String.valueOf(button.getTag()));
			
			if(1 == iButtonID){
				config = General.GetDispatchSetting(dconfig.nextDispatchStatusPrimary);
			}
			else if(2 == iButtonID){
				config = General.GetDispatchSetting(dconfig.nextDispatchStatusAlternate);
			}
			else if(3 == iButtonID){
				config = General.GetDispatchSetting(dconfig.nextDispatchStatus3rd);
			}
			else if(4 == iButtonID){
				config = General.GetDispatchSetting(dconfig.nextDispatchStatus4th);
			}
			
			if(config != null) {
				AskConfirmationUpdateJobStatus(config, blShowConfirm);
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}

	/**
	 * Routes a status update three ways. Status 140 with handling method 1 or 2 opens
	 * JobDetailStopBeginActivity for request 83 instead of sending directly, and reports the
	 * device location first when location updates are on. Otherwise a confirmation dialog appears
	 * when the provider wants confirmations and the caller allows one. Automatic sends pass false
	 * and go straight to UpdateJobStatus.
	 */
	private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig config, boolean blShowConfirm){
		try{
			if((140 == config.dispatchStatus) && ((1 == config.updateHandlingMethod) || (2 == config.updateHandlingMethod))){
				Intent intJobDetailStopBeginActivity = new Intent(this, JobDetailStopBeginActivity.class);
				intJobDetailStopBeginActivity.putExtra("updateHandlingMethod", config.updateHandlingMethod);
				intJobDetailStopBeginActivity.putExtra("dispatchStatus", config.dispatchStatus);
				if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0){
					if(android.os.Build.VERSION.SDK_INT >= 11) 
					{
						new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
					}
					else
					{
						new AsyncProcessReportDeviceLoation().execute();
					}
				}
				startActivityForResult(intJobDetailStopBeginActivity, 83);
			}

			else if(providerSettings.ConfirmJobStatusUpdates && blShowConfirm){
				try{
					createAndShowAlertDialog(config);
				}
				catch(Exception ex){
					General.SendError(ex);
				}
			}
			else{
				UpdateJobStatus(config.dispatchStatus, config.updateHandlingMethod);
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Builds a yes/no dialog that asks to update to the config's longDescription. Yes starts the
	 * update before dismissing, and No only dismisses. The title and Cancel button are hidden, and
	 * touches outside the dialog do not close it.
	 */
	private void createAndShowAlertDialog(final DispatchStatusConfig config){
		try{
			final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);
		
			// Set visibility of title to gone
			RelativeLayout rlTitle = (RelativeLayout)dialog.findViewById(R.id.rlTitle);
			rlTitle.setVisibility(View.GONE);
		
			TextView dialogText = (TextView)dialog.findViewById(R.id.textview_dialog_text);
			dialogText.setText(getResources().getString(R.string.update_job_status) + " " + config.longDescription + "?");
			Button btnYes = (Button)dialog.findViewById(R.id.button_dialog_yes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						UpdateJobStatus(config.dispatchStatus, config.updateHandlingMethod);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					catch(Exception ex){
						General.SendError(ex);
					}
				}
			});
			Button btnNo = (Button)dialog.findViewById(R.id.button_dialog_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
					}
					catch(Exception ex){
						General.SendError(ex);
					}
				}
			});
		
			Button btnCancel = (Button)dialog.findViewById(R.id.button_dialog_cancel);
			btnCancel.setVisibility(View.GONE);
		
			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.show(); 
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Shown while the refresh and acknowledge tasks run.
	 */
	ProgressBar prgbJobRefresh;
	
	/**
	 * Entry point used by onCreate, onActivityResult and the refresh and update tasks to redraw
	 * the job.
	 */
	private void FillJobOfferDetail(){
		try {
			
			
			fillJobDetails();
			
		} 
		catch (Exception e) {
			General.SendError(e);
		}		
	}
	
	/**
	 * True until the first fillJobDetails pass ends. After that, a dropoff without a coordinate
	 * reuses dropoffCoordinate instead of geocoding again, provided its latitude is nonzero.
	 */
	private boolean firstRun = true;
	
	/**
	 * Survives refreshes, which replace selectedStandbyJobDetails and can bring back a dropoff
	 * with no coordinate. The geocoding callbacks write into it.
	 */
	GeoCoordinate dropoffCoordinate = null;

	public int CONST_BOOK_IN_OUT = 1;
	public int CONST_BOOK_IN = 2;
	public int CONST_BOOK_OUT = 3;

	/**
	 * Posted to the UI thread by tmrRefreshJobDetail. The refresh itself runs on the thread pool,
	 * so it is not queued behind the serial-executor tasks.
	 */
	private Runnable TimerRefreshJobDetail = new Runnable() {
		public void run() {
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} 
			else {
				new AsyncProcessRefreshJobDetail().execute();
			}
		}
	};
	
	/**
	 * Redraws the screen from selectedStandbyJobDetails in a fixed order: update buttons, dropoff
	 * coordinate recovery, directions alert, payment list, button visibility again, header texts,
	 * dropoff address, the buttons beside it, and finally the scroll view. Most steps have their
	 * own catch, so a failure in one does not stop the later ones.
	 */
	private void fillJobDetails(){
		try{
	
			try{
				// Update Buttons	
				try {
					// With no status or no actions the first two buttons are hidden, and
					// SetUpdateButtons right after hides all four and shows one per action.
					if (selectedStandbyJobDetails.dispatchStatus == -1 || selectedStandbyJobDetails.possibleJobActions == null || selectedStandbyJobDetails.possibleJobActions.size() == 0) 
					{
						btnUpdateButton1.setVisibility(View.GONE);
						btnUpdateButton2.setVisibility(View.GONE);
					}

					SetUpdateButtons(selectedStandbyJobDetails.possibleJobActions);
				} catch (Exception e) {
					General.SendError(e);
				}
					
				try {
					// Only a dropoff with no coordinate object that is not an AS DIRECTED landmark
					// is geocoded. A coordinate object holding zeros counts as present here.
					if (selectedStandbyJobDetails.destination.Coordinate == null && !selectedStandbyJobDetails.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")) {

						if (General.isDebugging) {
							Log.e("JobDetailCoordinate", "Dropoff coordinate is null");
						}

						// A coordinate found on an earlier pass is reused by reference, so later
						// geocode results written into dropoffCoordinate also update the
						// destination.
						if (!firstRun && dropoffCoordinate.Latitude != 0) {

							if (General.isDebugging) {
								Log.e("JobDetailCoordinate", "Dropoff filled by previously found dropoffCoordinate");
							}
							selectedStandbyJobDetails.destination.Coordinate = dropoffCoordinate;
						}
						else {

							if (General.isDebugging) {
								Log.e("JobDetailCoordinate", "firstRun || dropoffCoordinate.Latitude == 0");
							}

							// A zero coordinate is assigned at once, so another fill of the same
							// job object before the lookup finishes sees a non-null coordinate and
							// starts no second lookup. The gating code treats a zero latitude as
							// no coordinate.
							selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();

							String formattedAddress = "";
							formattedAddress += selectedStandbyJobDetails.destination.LandmarkName + " ";
							formattedAddress += selectedStandbyJobDetails.destination.StreetNo + " ";
							formattedAddress += selectedStandbyJobDetails.destination.StreetName + " ";
							formattedAddress += selectedStandbyJobDetails.destination.City + " " + selectedStandbyJobDetails.destination.State + " " + selectedStandbyJobDetails.destination.ZipCode;

							final String sGeocodeAddress = formattedAddress;
							// The platform Geocoder call blocks, so it runs on a plain thread and
							// hands its result back with runOnUiThread.
							new Thread(new Runnable() {
								public void run() {
									Geocoder fwdGeocoder = new Geocoder(StandbyJobDetailActivity.this.getBaseContext(), Locale.getDefault());
									List<Address> foundList = null;
									try {
										foundList = fwdGeocoder.getFromLocationName(sGeocodeAddress, 1);
									} catch (IOException e) {
										e.printStackTrace();
									}
									final List<Address> addressList = foundList;
									runOnUiThread(new Runnable() {
										public void run() {

							// The result goes into both the destination and dropoffCoordinate so
							// the next refresh can restore it.
							if (addressList != null && !addressList.isEmpty()) {

								if (General.isDebugging) {
									Log.e("JobDetailCoordinate", "Android Geocoder found address " + addressList.get(0).getAddressLine(0));
								}

								double longitude = addressList.get(0).getLongitude();
								double latitude = addressList.get(0).getLatitude();

								if (selectedStandbyJobDetails.destination.Coordinate == null) {
									selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();
								}

								selectedStandbyJobDetails.destination.Coordinate.Longitude = longitude;
								dropoffCoordinate.Longitude = longitude;
								dropoffCoordinate.Latitude = latitude;
								selectedStandbyJobDetails.destination.Coordinate.Latitude = latitude;
							}
							else {

								// We tried to use Android Geocoder but it failed.
								// Fail over to Google Geocoder API.

								if (General.isDebugging) {
									Log.e("JobDetailCoordinate", "Google Geocoder running");
								}

								new findLocationCoordinate().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
							}
										}
									});
								}
							}).start();
						}
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}

				// Cleared after the first pass whether or not the lookup succeeded.
				firstRun = false;

								
				try{
					showDirectionsAlertButton();
				}
				catch(Exception ex){
					General.SendError(ex);
				}
				
				bindPaymentBreakdownList();
				
				// A status of -1 hides all buttons and overlays, but SetUpdateButtons below shows
				// one button per possible action again, so the action list decides the final
				// visibility.
				try{
					if (selectedStandbyJobDetails.dispatchStatus == -1) {
						btnUpdateButton1.setVisibility(View.GONE);
						btnUpdateButton2.setVisibility(View.GONE);
						btnUpdateButton3.setVisibility(View.GONE);
						btnUpdateButton4.setVisibility(View.GONE);
						tvUpdateButton1Overlay.setVisibility(View.GONE);
						tvUpdateButton2Overlay.setVisibility(View.GONE);
						tvUpdateButton3Overlay.setVisibility(View.GONE);
						tvUpdateButton4Overlay.setVisibility(View.GONE);
					}
								
					SetMenuActions();
					SetUpdateButtons(selectedStandbyJobDetails.possibleJobActions);
								
				} 
				catch (Exception e) {
					General.SendError(e);
				}
				
				try {
	
					// The header shows the standby job id. The line below reads "<day> from
					// <start> to <end>", with the day in the long, short or default format for
					// display options 0, 1 and anything else.
					txvResNo.setText(selectedStandbyJobDetails.standbyJobId);	
					try{
						String strPickupDay;
					
						switch(providerSettings.jobDetailSettings.pickupDayDisplayOption){
							case 0:
								strPickupDay = General.longDayFormat.format(selectedStandbyJobDetails.standbyJobStartDateTime);
								break;
							case 1:
								strPickupDay = General.shortDayFormat.format(selectedStandbyJobDetails.standbyJobStartDateTime);
								break;
							default:
								strPickupDay = General.dayFormat.format(selectedStandbyJobDetails.standbyJobStartDateTime);
								break;
						}
					
						String sDateTime = strPickupDay + " from " + General.formatTime(selectedStandbyJobDetails.standbyJobStartDateTime) + " to " + General.formatTime(selectedStandbyJobDetails.standbyJobEndDateTime);
						txvPassengerDetail1.setText(sDateTime);

						// The status text is built from the reservation status and the dispatch
						// status.
						txvPassengerDetail2.setText(Variables.Job.DispatchStatus.getStatusDesc(selectedStandbyJobDetails.resStatus, selectedStandbyJobDetails.dispatchStatus, 0));
					}
					catch(Exception ex){
						General.SendError(ex);
					}
				}
				catch(Exception ex){
					General.SendError(ex);
				}
				
				try {
					// Dropoff location
					{
	
						// Passing false as pIsPickup also stores the pipe-separated map form in
						// the static sDropoffAddressForMap.
						String sDropoff = getFormattedAddress(selectedStandbyJobDetails.destination , false, providerSettings.JobDetailLocationsShowRoomNumber);
						sDropoff = General.FormatString(sDropoff);
						if (txvHeading != null) {
							txvDropoff.setText(sDropoff);
						}
						else {
							txvDropoff.setText(sDropoff);
						}
	
						setupLocationDisplayFormat(selectedStandbyJobDetails.destination.DisplayFormat, llJobDetailDropoffLayout);

					}
				}
				catch(Exception ex){
				}
				
				try{
					// Dropoff Directions Button
					{
						// Hidden first so a refresh that drops the directions also removes the
						// button. The click message uses the text captured during this fill.
						btnDirectionsDropoff.setVisibility(View.GONE);
						if (selectedStandbyJobDetails.destination.Directions != null) {
							String sdirection = General.FormatString(selectedStandbyJobDetails.destination.Directions);
							if (sdirection.length() > 0) {
								if (providerSettings.JobDetailDirectionsButtonTitle != null && providerSettings.JobDetailDirectionsButtonTitle.trim().length() > 0) {
									btnDirectionsDropoff.setText(providerSettings.JobDetailDirectionsButtonTitle);
								}
								btnDirectionsDropoff.setVisibility(View.VISIBLE);
	
								final String sDD = sdirection;
								btnDirectionsDropoff.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										General.ShowMessage(StandbyJobDetailActivity.this, "Destination Directions", sDD);
									}
								});
							}
						}
					}
				} 
				catch (Exception e) {
					General.SendError(e);
				}
				
	
				//ExtraInfo
				{
					llExtraInfo.setVisibility(View.GONE);
				}
				
				try {
	
					//Quick Actions
					int iQuickActionsOption = providerSettings.jobDetailSettings.locationsNavigateOption;
					if (iQuickActionsOption != 0) {
						btnNavigateDropoff.setVisibility(View.VISIBLE);
					}
					if (iQuickActionsOption == 1) {
						llJobDropoffButtons.removeView(btnNavigateDropoff);				
						llJobDetailDropoffLayout.addView(btnNavigateDropoff, 0);
					}
				} 
				catch (Exception e) {
				}
				
				try {
					// The click listener is attached once. Its URL prefix and target text are
					// fixed from the coordinate or address known at that time, while the
					// coordinate passed on click is read when the button is pressed.
					if(!btnNavigateDropoff.hasOnClickListeners()) {
						initializeNavigationButtons();
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}

				try {
					// The number row is shown only when text remains after removing the SOAP
					// layer's anyType{} placeholder.
					if(selectedStandbyJobDetails.destination.PhoneNumber != null &&  !selectedStandbyJobDetails.destination.PhoneNumber.replace("anyType{}", "").isEmpty()){
						llDropoffLocationPhoneNumber.setVisibility(View.VISIBLE);
						txvDropoffLocationPhoneNumber.setText(selectedStandbyJobDetails.destination.PhoneNumber);
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				
				try {
					// Nonzero billed wait minutes are shown underlined, so 15 becomes "15 mins".
					if (selectedStandbyJobDetails.destination.BilledWTMinutes != 0) {
						llDropoffLocationBilledWTMinutes.setVisibility(View.VISIBLE);
						txvDropoffLocationBilledWTMinutes.setPaintFlags(txvDropoffLocationBilledWTMinutes.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
						txvDropoffLocationBilledWTMinutes.setText(String.valueOf(selectedStandbyJobDetails.destination.BilledWTMinutes) + " mins");
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				
				// Shown only after the fill, undoing the INVISIBLE set in FindAllControls.
				scvJobDetail.setVisibility(View.VISIBLE);
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		} 
		catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * BackgroundColor is "RRGGBB,alpha". The alpha fraction is multiplied by 255 and placed in
	 * front of the colour as two hex digits. For example, "FF0000,0.5" becomes "#80FF0000".
	 * Color.parseColor rejects any result that is not 6 or 8 hex digits, and that error is
	 * swallowed by the catch.
	 */
	private void setupLocationDisplayFormat(JobLocationDisplayFormat pDisplayFormat, LinearLayout pLlJobDetailDropoff)
	{
		if(pDisplayFormat != null){
			try{
				if(pDisplayFormat.BackgroundColor != null && !pDisplayFormat.BackgroundColor.isEmpty()){
					//convert to android compatible string #88888888
					String[] sColorAlpha = pDisplayFormat.BackgroundColor.split(",");
					
					String sColorString = "#";
					
					try{
					// Without an alpha part the string is just "#RRGGBB", which parses as opaque.
					// An alpha of 0.25 gives round(63.75) = 64, written as 40.
					if(sColorAlpha.length > 1)
						sColorString += String.format("%02X", Math.round(Double.parseDouble(sColorAlpha[1]) * 255));
					}
					catch(Exception ex){}
					
					sColorString += sColorAlpha[0]; 
					
				    GradientDrawable shape =  new GradientDrawable();
				    shape.setColor(Color.parseColor(sColorString));
				    // Corner radius 20 and a 1-pixel stroke in the same colour, both in pixels.
				    shape.setCornerRadius( 20 );
				    shape.setStroke(1, Color.parseColor(sColorString));
				    
				    pLlJobDetailDropoff.setBackground(shape); 
					
				}
			}
			catch(Exception ex){}
			
			try{
				// Indents by 10 pixels per IndentationWidth unit, so 2 gives a 20-pixel left
				// margin. Layout params that are not MarginLayoutParams fail the cast, and the
				// error is reported.
				ViewGroup.MarginLayoutParams mt = (ViewGroup.MarginLayoutParams)pLlJobDetailDropoff.getLayoutParams();
				mt.setMargins(10*pDisplayFormat.IndentationWidth, 0, 0, 0);
				pLlJobDetailDropoff.requestLayout();
			}
			catch(Exception ex){
				try{
					General.SendError(ex);
				}
				catch(Exception ex2){}
			}
		}
	}
	
	/**
	 * Lists prices from General.session.SelectedJobDetail, not from the standby job object. Level
	 * 2 lists the base charge and each nonzero charge, then Total Charges and Balance Due
	 * unconditionally, and Vehicle Rate last if nonzero. Level 1 lists minutes requested and
	 * hourly rate only when minutes are nonzero, and other levels hide the list. The adapter is
	 * set in every case, so an empty list clears old rows, and the height is then recomputed from
	 * the rows.
	 */
	private void bindPaymentBreakdownList(){		
		try{
			Locale.setDefault(Locale.getDefault());
			
			ArrayList<PaymentBreakdownItem> listInfo = new ArrayList<PaymentBreakdownItem>();
			
			RidePricingDetail rpPricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
			
			if(providerSettings.JobDetailPaymentSectionDetailLevel == 2){
				PaymentBreakdownItem paymentBreakdownItem = new PaymentBreakdownItem();
				
				paymentBreakdownItem.sTitle = "Base Charge";
				paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.BaseCharge);
					
				listInfo.add(paymentBreakdownItem);
				
				if(rpPricingDetail.TollsBilled != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Tolls";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.TollsBilled);
						
					listInfo.add(paymentBreakdownItem);
				}
				
				if(rpPricingDetail.StopChgTotal != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Stop Charges";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.StopChgTotal);
						
					listInfo.add(paymentBreakdownItem);
				}
				
				if(rpPricingDetail.WaitTimeAtPUChg != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Waiting Time Charge";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.WaitTimeAtPUChg);
						
					listInfo.add(paymentBreakdownItem);
				}		
						
				if(rpPricingDetail.GratuityBilled != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Gratuity";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.GratuityBilled);
						
					listInfo.add(paymentBreakdownItem);
				}
								
				if(rpPricingDetail.FuelSurcharge != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Fuel Surcharge";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.FuelSurcharge);
						
					listInfo.add(paymentBreakdownItem);
				}	
				
				if(rpPricingDetail.STCCharge != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "STC Charge";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.STCCharge);
						
					listInfo.add(paymentBreakdownItem);
				}
				
				if(rpPricingDetail.MeetGreetChg != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Meet & Greet Charge";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.MeetGreetChg);
						
					listInfo.add(paymentBreakdownItem);
				}
			
				if(rpPricingDetail.ParkingBilled != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Parking Billed";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.ParkingBilled);
						
					listInfo.add(paymentBreakdownItem);
				}
				if(rpPricingDetail.AcctSvcChg != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Acct. Service Charge";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.AcctSvcChg);
						
					listInfo.add(paymentBreakdownItem);
				}
				
				if(rpPricingDetail.OtherCharges != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Other Charges";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.OtherCharges);
						
					listInfo.add(paymentBreakdownItem);
				}
				
				if(rpPricingDetail.AccountDiscount != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Acct. Discount";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.AccountDiscount);
						
					listInfo.add(paymentBreakdownItem);
				}
	
				PaymentBreakdownItem temppaymentBreakdownItem = new PaymentBreakdownItem();
				
				temppaymentBreakdownItem.sTitle = "Total Charges";
				temppaymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.InvoiceTotal);	
					
				listInfo.add(temppaymentBreakdownItem);
				
				temppaymentBreakdownItem = new PaymentBreakdownItem();
				
				temppaymentBreakdownItem.sTitle = "Balance Due";
				temppaymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.BalanceDue);
					
				listInfo.add(temppaymentBreakdownItem);

				if(rpPricingDetail.VehicleHourlyRate != 0){
					paymentBreakdownItem = new PaymentBreakdownItem();
					
					paymentBreakdownItem.sTitle = "Vehicle Rate";
					paymentBreakdownItem.sValue = getCurrencyFormat(rpPricingDetail.VehicleHourlyRate);
						
					listInfo.add(paymentBreakdownItem);
				}
			
			}
			else if(providerSettings.JobDetailPaymentSectionDetailLevel == 1){
					
				if(rpPricingDetail.HourlyRideMinutesRequested != 0){
					PaymentBreakdownItem paymentBreakdownItemDuration = new PaymentBreakdownItem();
					paymentBreakdownItemDuration.sTitle = "Minutes Requested";
					paymentBreakdownItemDuration.sValue = String.valueOf(rpPricingDetail.HourlyRideMinutesRequested);
					listInfo.add(paymentBreakdownItemDuration);
					
					PaymentBreakdownItem paymentBreakdownItemRate = new PaymentBreakdownItem();
					paymentBreakdownItemRate.sTitle = "Hourly Rate";
					paymentBreakdownItemRate.sValue = getCurrencyFormat(rpPricingDetail.VehicleHourlyRate);
					listInfo.add(paymentBreakdownItemRate);
				}
			}
			else{
				lvPaymentInfoList.setVisibility(View.GONE);
			}
			
			lvPaymentInfoList.setAdapter(new PaymentBreakdownItemListAdapter(listInfo, this));
			General.setListViewHeightBasedOnChildren(lvPaymentInfoList);
		}
		catch(Exception ex){
			General.SendError(ex);
		}
		
	}	
	
	/**
	 * Builds a price string: the currency code plus a space, then the symbol and two decimals when
	 * a symbol exists, or else the default locale's currency format. For example, code "USD",
	 * symbol "$" and 12.5 give "USD $12.50". If nothing could be appended, for instance because
	 * the session detail is missing, the locale format is used alone.
	 */
	private String getCurrencyFormat(float fValue){
		NumberFormat nf = NumberFormat.getCurrencyInstance();
		String returnFormatString = "";
		
		try{
			if(!General.session.SelectedJobDetail.JobDetail.CurrencyCode.isEmpty()){
				returnFormatString += General.session.SelectedJobDetail.JobDetail.CurrencyCode + " ";
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
		
		try{
			if(!General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty()){
				returnFormatString += General.session.SelectedJobDetail.JobDetail.CurrencySymbol + String.format("%.2f", Float.valueOf(fValue));
			}
			else{
				returnFormatString += nf.format(fValue);
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
		
		if(returnFormatString.isEmpty()){
			returnFormatString += nf.format(fValue);
		}
		
		return returnFormatString;
	}
	
	/**
	 * With a nonzero coordinate, the target is "lat, lng" under the google.navigation: prefix.
	 * Otherwise it is the map address with pipes turned into spaces, " Airport" added for location
	 * type 1 and &dirflg=d appended, under the web maps prefix.
	 * General.LaunchNavigationInSelectedMappingApp receives the coordinate and both strings.
	 */
	private void initializeNavigationButtons(){
		try{
			String sDropoff = "";
			String sDropoffUrl = "http://maps.google.com/maps?daddr=";
			
			if (selectedStandbyJobDetails.destination.Coordinate != null && selectedStandbyJobDetails.destination.Coordinate.Latitude != 0 && selectedStandbyJobDetails.destination.Coordinate.Longitude != 0) {

				sDropoff = "" + selectedStandbyJobDetails.destination.Coordinate.Latitude + ", " + selectedStandbyJobDetails.destination.Coordinate.Longitude;
				sDropoffUrl = "google.navigation:q=";
			}
			else {

				String formattedAddress = General.FormatString("" + getFormattedAddressForMap(selectedStandbyJobDetails.destination));
				formattedAddress += (selectedStandbyJobDetails.destination.JobLocationType == 1 ? " Airport" : "");
				formattedAddress = formattedAddress.replace("|", " ");
				sDropoff = (formattedAddress + "&dirflg=d");

				sDropoffUrl = "http://maps.google.com/maps?daddr=";
			}
			
			final String sDrop = sDropoff;
			final String sDropoffUrl2 = sDropoffUrl;
			
			btnNavigateDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					General.LaunchNavigationInSelectedMappingApp(StandbyJobDetailActivity.this,selectedStandbyJobDetails.destination.Coordinate, sDropoffUrl2, sDrop);
				}
			});
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Opens the flight details, and a null date means the current date. The stop number is passed
	 * as a string and the date is formatted with dateFormatMilitary. Errors while building or
	 * starting the intent are reported and shown.
	 */
	private void ShowFlight(String airline, String airportCode, Date dateTime, String flightNo, boolean isArrival, boolean isStopsAirport, int stopNo) 
	{
		try{
			Intent intent = new Intent(this, JobFlightDisplayActivity.class);
			try 
			{
				if (dateTime == null) dateTime = new Date();

				intent.putExtra("FlightAirlineCode", airline);
				intent.putExtra("FlightAirportCode", airportCode);
				intent.putExtra("FlightArrival", isArrival);
				intent.putExtra("FlightLocationIsStop", isStopsAirport);
				intent.putExtra("FlightLocationStopNumber", String.valueOf(stopNo));
				intent.putExtra("FlightNo", flightNo);
				intent.putExtra("FlightSearchDay", General.dateFormatMilitary.format(dateTime));
			
				startActivity(intent);
			} 
			catch (Exception e) 
			{
				General.SendError(e);
				General.ShowMessage(this, "Error", e.getMessage());
			}
		}
		catch(Exception ex){
			
		}
	}
	
	/**
	 * Fetches the job again with GetStandbyJobDetail and redraws it. The request and parsing run
	 * on a worker thread, and the progress bar is shown in onPreExecute and hidden in
	 * onPostExecute.
	 */
	private class AsyncProcessRefreshJobDetail extends AsyncTask<String, Long, Void> {
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				if (General.isDebugging) {
					Log.e("EnableJobStatus JobsRefresh", "refresh run");
				}
				prgbJobRefresh.setVisibility(View.VISIBLE);
			} 
			catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				GetStandbyJobDetailInput inputParameters = new GetStandbyJobDetailInput();
				inputParameters.DriverId = General.session.getDriverAuthInput().DriverId;
				inputParameters.DriverPin = General.session.getDriverAuthInput().DriverPin;
				inputParameters.standbyJobId = selectedStandbyJobDetails.standbyJobId;

				PropertyInfo piInputParameters = new PropertyInfo();
				piInputParameters.type = GetStandbyJobDetailInput.class;
				piInputParameters.name = "getStandbyJobDetailInput";
				piInputParameters.setNamespace("http://www.dispatchservice.example/DriverNet");
				piInputParameters.setValue(inputParameters);

				try {
					SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "GetStandbyJobDetail", GetStandbyJobDetailResult.class.getSimpleName(), GetStandbyJobDetailResult.class, false, false, false, piInputParameters);

					// The result code is parsed only as a check. A missing or non-numeric code
					// throws and keeps the current job instead of replacing it with the parsed
					// packetDetail.
					Integer.parseInt(response.getProperty("ResultCode").toString());
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) response.getProperty("packetDetail"));
				if (General.isDebugging)Log.e("StandbyJobOffer", selectedStandbyJobDetails.standbyJobId);

				} catch (Exception e) {
					General.SendError(e);
				}

			} catch (Exception e) {
				General.SendError(e);
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (sError.length() > 0) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", "Error refreshing job");
				} 
				else {
					FillJobOfferDetail();
				}
			} 
			catch (Exception e) {
				General.SendError(e);
			}

			try {
				prgbJobRefresh.setVisibility(View.GONE);
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		}
	}

	/**
	 * Sends the same GetStandbyJobDetail request as AsyncProcessRefreshJobDetail and redraws the
	 * screen the same way, with its own progress bar handling.
	 */
	private class AsyncProcessSubmitAcknowledge extends AsyncTask<String, Long, Void> {

		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				if (General.isDebugging) {
					Log.e("AsyncProcessSubmitAcknowledge JobsRefresh", "refresh run");
				}
				prgbJobRefresh.setVisibility(View.VISIBLE);
			} 
			catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				GetStandbyJobDetailInput inputParameters = new GetStandbyJobDetailInput();
				inputParameters.DriverId = General.session.getDriverAuthInput().DriverId;
				inputParameters.DriverPin = General.session.getDriverAuthInput().DriverPin;
				inputParameters.standbyJobId = selectedStandbyJobDetails.standbyJobId;

				PropertyInfo piInputParameters = new PropertyInfo();
				piInputParameters.type = GetStandbyJobDetailInput.class;
				piInputParameters.name = "getStandbyJobDetailInput";
				piInputParameters.setNamespace("http://www.dispatchservice.example/DriverNet");
				piInputParameters.setValue(inputParameters);

				try {
					SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "GetStandbyJobDetail", GetStandbyJobDetailResult.class.getSimpleName(), GetStandbyJobDetailResult.class, false, false, false, piInputParameters);

					Integer.parseInt(response.getProperty("ResultCode").toString());
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject) response.getProperty("packetDetail"));
					if (General.isDebugging) Log.e("StandbyJobOffer", selectedStandbyJobDetails.standbyJobId);
				} 
				catch (Exception e) {
					General.SendError(e);
				}
			} 
			catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (sError.length() > 0) {
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", "Error refreshing job");
				} 
				else {
					FillJobOfferDetail();
				}
			} 
			catch (Exception e) {
				General.SendError(e);
			}

			try {
				prgbJobRefresh.setVisibility(View.GONE);
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		}

	}
	
	/**
	 * Binds PaymentBreakdownItem rows to jobdetails_payment_list_item views and reuses rows
	 * through a PaymentBreakdownViewHolder kept in the view tag.
	 */
	private class PaymentBreakdownItemListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<PaymentBreakdownItem> Items;

		public PaymentBreakdownItemListAdapter(ArrayList<PaymentBreakdownItem> list, Context context) {
			Items = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (Items != null)
				return Items.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}
		
		/**
		 * Scales text_view_size_1 by the stored zoom factor the same way setZoomTextSize does, and
		 * an empty stored factor means 1.
		 */
		private void setPaymentListZoomTextSize(PaymentBreakdownViewHolder holder) {
			String txtFirst = getResources().getString(R.dimen.text_view_size_1);
			double txtFirstZoom = Double.valueOf(txtFirst.substring(0, txtFirst.lastIndexOf('.')));
			double currentZoomValue = 1;
			if (!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
					currentZoomValue = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor"));
			txtFirstZoom = txtFirstZoom * currentZoomValue;
			holder.txvTitle.setTextSize((float) txtFirstZoom);
			holder.txvValue.setTextSize((float) txtFirstZoom);
		}
		
		/**
		 * Text sizes are set only when a row is inflated, so recycled rows keep theirs. The title
		 * turns bold when it reads exactly Balance Due.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			PaymentBreakdownViewHolder holder = null;
			super.getViewTypeCount();
			
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);
					holder = new PaymentBreakdownViewHolder();

					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);					
					convertView.setTag(holder);
					try {
						setPaymentListZoomTextSize(holder);
					} catch (Exception e) {
						General.SendError(e);
					}
				} 
				else {
					holder = (PaymentBreakdownViewHolder) convertView.getTag();
				}

				holder.txvTitle.setText(Items.get(position).sTitle);
				holder.txvValue.setText(Items.get(position).sValue);
				
				if(Items.get(position).sTitle.equals("Balance Due")){
					holder.txvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				}
			} 
			catch (Exception e) {
				General.SendError(e);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	/**
	 * One payment row: the label and its formatted amount.
	 */
	private class PaymentBreakdownItem {
		String sTitle;
		String sValue;
	}
	
	static class PaymentBreakdownViewHolder {

		TextView txvTitle;
		TextView txvValue;
		
	}
	
	
	/**
	 * Uses the same row layout and holder pattern as the payment adapter, showing each custom
	 * field's DisplayName and FieldValue.
	 */
	private class JobCustomFieldsListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<JobCustomField> Items;

		public JobCustomFieldsListAdapter(ArrayList<JobCustomField> list, Context context) {
			Items = list;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (Items != null)
				return Items.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}
		
		private void setPaymentListZoomTextSize(JobCustomFieldViewHolder holder) {
			String txtFirst = getResources().getString(R.dimen.text_view_size_1);
			double txtFirstZoom = Double.valueOf(txtFirst.substring(0, txtFirst.lastIndexOf('.')));
			double currentZoomValue = 1;
			if (!(General.GetFromDevice("JobDetailZoomFactor").isEmpty()))
					currentZoomValue = Double.valueOf(General.GetFromDevice("JobDetailZoomFactor"));
			txtFirstZoom = txtFirstZoom * currentZoomValue;
			holder.txvTitle.setTextSize((float) txtFirstZoom);
			holder.txvValue.setTextSize((float) txtFirstZoom);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			JobCustomFieldViewHolder holder = null;
			super.getViewTypeCount();
			
			try {
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);
					holder = new JobCustomFieldViewHolder();

					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);					
					convertView.setTag(holder);
					try {
						setPaymentListZoomTextSize(holder);
					} catch (Exception e) {
						General.SendError(e);
					}
				} 
				else{
					holder = (JobCustomFieldViewHolder) convertView.getTag();
				}

				holder.txvTitle.setText(Items.get(position).DisplayName);
				holder.txvValue.setText(Items.get(position).FieldValue);
			} 
			catch (Exception e) {
				General.SendError(e);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
	
	static class JobCustomFieldViewHolder {

		TextView txvTitle;
		TextView txvValue;
		
	}
	
	/**
	 * Builds the multi-line display text for a location. As a side effect it stores the
	 * pipe-separated map text, with AS DIRECTED removed, in sPickupAddressForMap or
	 * sDropoffAddressForMap. Type 1 shows the zone code and description, landmark, flight and
	 * time. Types 2 and 0 show the street, an optional suite, cross streets, extra lines and a
	 * city line, and type 2 adds the landmark first. Other types give an empty string, and a null
	 * field throws and returns what was built so far.
	 */
	public static String getFormattedAddress(JobLocation pJobLocation, boolean pIsPickup, boolean pShowRoomNumber) {
		String formattedAddress = "";
		String formattedAddressForMap = "";
		
		try {
			if (pJobLocation.JobLocationType == 1) {
				formattedAddress += pJobLocation.DispatchZoneCode + " - " + pJobLocation.DispatchZoneDesc + General.GetNewLineCharacter();
				formattedAddress += (pJobLocation.LandmarkName.length() > 0 ? pJobLocation.LandmarkName + General.GetNewLineCharacter() : "");
				formattedAddress += "Flight " + pJobLocation.FlightAirlinePK + " " + pJobLocation.FlightNo + General.GetNewLineCharacter();
				if (pJobLocation.FlightTime != null) {
					formattedAddress += "at " + General.formatTime(pJobLocation.FlightTime) + General.GetNewLineCharacter();
				}
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressOnLocation.length() > 0 ? pJobLocation.AddressOnLocation + General.GetNewLineCharacter() : "").toString();
				
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.DispatchZoneCode.length() > 0 ? pJobLocation.DispatchZoneCode + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.City.length() > 0 ? pJobLocation.City + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.State.length() > 0 ? pJobLocation.State + "|" : "").toString();
			}
			else if (pJobLocation.JobLocationType == 2) {
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.LandmarkName.length() > 0 ? pJobLocation.LandmarkName + General.GetNewLineCharacter() : "").toString();
				// The street number and name are tested together, so the line appears when either
				// one is non-empty.
				formattedAddress = new StringBuilder(formattedAddress).append((pJobLocation.StreetNo + pJobLocation.StreetName).length() > 0 ? pJobLocation.StreetNo + " " + pJobLocation.StreetName + General.GetNewLineCharacter() : "").toString();

				if (pShowRoomNumber) {
					formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.RoomNumber.length() > 0 ? "Suite# " + pJobLocation.RoomNumber + General.GetNewLineCharacter() : "").toString();
				}

				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressCrossStreets.length() > 0 ? pJobLocation.AddressCrossStreets + General.GetNewLineCharacter() : "").toString();
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressLine2.length() > 0 ? pJobLocation.AddressLine2 + General.GetNewLineCharacter() : "").toString();
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressOnLocation.length() > 0 ? pJobLocation.AddressOnLocation + General.GetNewLineCharacter() : "").toString();
				// The city line appears when any of city, state or zip is non-empty, and it keeps
				// the comma even when the city is empty.
				formattedAddress = new StringBuilder(formattedAddress).append((pJobLocation.City + pJobLocation.State + pJobLocation.ZipCode).length() > 0 ? pJobLocation.City + ", " + pJobLocation.State + " " + pJobLocation.ZipCode + General.GetNewLineCharacter() : "").toString();

				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.LandmarkName.length() > 0 ? pJobLocation.LandmarkName + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.StreetNo.length() > 0 ? pJobLocation.StreetNo + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.StreetName.length() > 0 ? pJobLocation.StreetName + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.City.length() > 0 ? pJobLocation.City + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.State.length() > 0 ? pJobLocation.State + "|" : "").toString();
				// The zip joins the map text only when the provider's MapGeocodeIncludeZip is set.
				if (General.session.providerSettings.MapGeocodeIncludeZip) {
					formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.ZipCode.length() > 0 ? pJobLocation.ZipCode + "|" : "").toString();
				}
			}
			else if (pJobLocation.JobLocationType == 0) {
				formattedAddress = new StringBuilder(formattedAddress).append((pJobLocation.StreetNo + pJobLocation.StreetName).length() > 0 ? pJobLocation.StreetNo + " " + pJobLocation.StreetName + General.GetNewLineCharacter() : "").toString();

				if (pShowRoomNumber) {
					formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.RoomNumber.length() > 0 ? "Suite# " + pJobLocation.RoomNumber + General.GetNewLineCharacter() : "").toString();
				}

				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressCrossStreets.length() > 0 ? pJobLocation.AddressCrossStreets + General.GetNewLineCharacter() : "").toString();
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressLine2.length() > 0 ? pJobLocation.AddressLine2 + General.GetNewLineCharacter() : "").toString();
				formattedAddress = new StringBuilder(formattedAddress).append(pJobLocation.AddressOnLocation.length() > 0 ? pJobLocation.AddressOnLocation + General.GetNewLineCharacter() : "").toString();
				formattedAddress = new StringBuilder(formattedAddress).append((pJobLocation.City + pJobLocation.State + pJobLocation.ZipCode).length() > 0 ? pJobLocation.City + ", " + pJobLocation.State + " " + pJobLocation.ZipCode + General.GetNewLineCharacter() : "").toString();

				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.StreetNo.length() > 0 ? pJobLocation.StreetNo + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.StreetName.length() > 0 ? pJobLocation.StreetName + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.City.length() > 0 ? pJobLocation.City + "|" : "").toString();
				formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.State.length() > 0 ? pJobLocation.State + "|" : "").toString();
				if (General.session.providerSettings.MapGeocodeIncludeZip) {
					formattedAddressForMap = new StringBuilder(formattedAddressForMap).append(pJobLocation.ZipCode.length() > 0 ? pJobLocation.ZipCode + "|" : "").toString();
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			formattedAddressForMap = General.FormatString(formattedAddressForMap);

			if (pIsPickup) {
				sPickupAddressForMap = formattedAddressForMap.replace("AS DIRECTED", "");
			}
			else {
				sDropoffAddressForMap = formattedAddressForMap.replace("AS DIRECTED", "");
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		return formattedAddress;

	}

	/**
	 * Builds map text with "| " after each non-empty part, so type 0 with parts A, B, C, D and zip
	 * 12345 gives "A| B| C| D| 12345". The zip is added only when it has at least five characters.
	 * Type 1 uses the zone description, zone code and FlightCity instead of the street, and AS
	 * DIRECTED is removed from the result.
	 */
	public static String getFormattedAddressForMap(JobLocation pJobLocation) 
	{
		String formattedAddressForMap = "";
		try {
			if (pJobLocation.JobLocationType == 1) {
				formattedAddressForMap += pJobLocation.DispatchZoneDesc.length() > 0 ? pJobLocation.DispatchZoneDesc + "| " : "";
				formattedAddressForMap += pJobLocation.DispatchZoneCode.length() > 0 ? pJobLocation.DispatchZoneCode + "| " : "";
				formattedAddressForMap += pJobLocation.FlightCity.length() > 0 ? pJobLocation.FlightCity + "| " : "";
				formattedAddressForMap += pJobLocation.State.length() > 0 ? pJobLocation.State + "| " : "";
				formattedAddressForMap += pJobLocation.ZipCode.length() > 0 ? pJobLocation.ZipCode + "| " : "";
			}
			else if (pJobLocation.JobLocationType == 2) {
				formattedAddressForMap += pJobLocation.StreetNo.length() > 0 ? pJobLocation.StreetNo + "| " : "";
				formattedAddressForMap += pJobLocation.StreetName.length() > 0 ? pJobLocation.StreetName + "| " : "";
				formattedAddressForMap += pJobLocation.City.length() > 0 ? pJobLocation.City + "| " : "";
				formattedAddressForMap += pJobLocation.State.length() > 0 ? pJobLocation.State+ "| " : "";
				formattedAddressForMap += pJobLocation.ZipCode.length() >= 5 ? pJobLocation.ZipCode : "";
			}
			else if (pJobLocation.JobLocationType == 0) {
				formattedAddressForMap += pJobLocation.StreetNo.length() > 0 ? pJobLocation.StreetNo +"| " : "";
				formattedAddressForMap += pJobLocation.StreetName.length() > 0 ? pJobLocation.StreetName + "| " : "";
				formattedAddressForMap += pJobLocation.City.length() > 0 ? pJobLocation.City + "| " : "";
				formattedAddressForMap += pJobLocation.State.length() > 0 ? pJobLocation.State+ "| " : "";
				formattedAddressForMap += pJobLocation.ZipCode.length() >= 5 ? pJobLocation.ZipCode : "";
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			formattedAddressForMap = General.FormatString(formattedAddressForMap);
		} catch (Exception e) {
			General.SendError(e);
		}

		return formattedAddressForMap.replace("AS DIRECTED", "");
	}
	
	/**
	 * Shows a fixed direction error message, then starts the given intent.
	 */
	private void ShowMessage(String title, String message, Intent intent) {
		General.ShowMessage(this, "Direction Error", "Google Maps App is not installed.");
		startActivity(intent);
	}
	
	/**
	 * Sends one dispatch status change for the standby job through UpdateJobStatus2 and redraws
	 * the screen on success.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void> {

		UpdateStandbyJobStatusInput jobStatusInput;
		int iUpdateCode;
		MyCustomProgressBar dialog = null;
		
		int iResultCode = -1;
		String sError = "";
		
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			jobStatusInput = new UpdateStandbyJobStatusInput();
			
			try {
				// Marks an update as running so the GPS checks do not auto-send another one in the
				// meantime.
				blIsStatusAutoUpdateRunning = true;
				if(General.isDebugging && General.isDebugging)Log.e("blIsStatusAutoUpdateRunning", "AsyncProcessUpdateJobStatus OnPreExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));
				dialog = General.showProgressDialog(StandbyJobDetailActivity.this, "Updating Job, Please wait...");
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			
			try{
				if(params.length > 1)
					if(params[1] !=null){
						Integer.parseInt(params[1]);
					}
			}
			catch(Exception ex){}
			try {
				
				// params[0] is the new dispatch status, and the timestamp is the device clock at
				// send time.
				iUpdateCode = Integer.parseInt(params[0]);
				
				jobStatusInput.standbyJobId = selectedStandbyJobDetails.standbyJobId;
				jobStatusInput.dispatchStatus = iUpdateCode;
				jobStatusInput.deviceLocation = General.session.getDeviceLocation();
				jobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
				jobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
				
				jobStatusInput.jobStatusDateTimeUtc = new Date();

				try
				{
					General.LogGpsActivity_Brahma("UpdateStandbyJobStatusInput| ResNo=" + selectedStandbyJobDetails.standbyJobId + ", NewStatus=" + iUpdateCode);
				}
				catch(Exception ex){}
				
				PropertyInfo piInputParameters = new PropertyInfo();
				piInputParameters.type = UpdateStandbyJobStatusInput.class;
				piInputParameters.name = "updateStandbyJobStatusInput";
				piInputParameters.setValue(jobStatusInput);
				
				
				SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", UpdateStandbyJobStatusResult.class.getSimpleName(), UpdateStandbyJobStatusResult.class, true, true, false, piInputParameters);
				
				// Only result code 999 counts as success here, and it replaces the job with the
				// returned packetDetail. Other codes keep the server's ResultDescription, or a
				// generic message with the code when the description is the anyType{} placeholder.
				// An exception before the code is read gives a message starting with -1.
				iResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());

				if(iResultCode == 999){
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject)response.getProperty("packetDetail"));
				}
				else{
					sError = response.getProperty("ResultDescription").toString();
					if(sError.equals("anyType{}")){
						sError = iResultCode + " Error updating Job Status. Please try again.";
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = iResultCode + " Error updating Job Status. Please try again.";
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		/**
		 * Clears the running flag in every outcome. On success it looks up dconfig for the new
		 * status before refilling, so the buttons offer the following statuses, and then restarts
		 * the refresh timer that UpdateJobStatus stopped. The progress dialog is dismissed last,
		 * also after errors.
		 */
		@Override
		protected void onPostExecute(Void result) {
			try {
				blIsStatusAutoUpdateRunning = false;
				if(General.isDebugging)Log.e("blIsStatusAutoUpdateRunning", "AsyncProcessUpdateJobStatus OnPostExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));  
				if (iResultCode != 999) { 
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", sError);
				} 
				else {
					dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
					FillJobOfferDetail();
					
					StartRefreshTimer();
				}
			}
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
			
			try { 
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				} 
				catch (Exception e) {
				General.SendError(e);
			}
					
		}
	
		
	}
	
	/**
	 * Works like AsyncProcessUpdateJobStatus but sends an AcknowledgeStandbyJobInput carrying
	 * driving distance, duration and ETA to the dropoff. On success it refills the screen and
	 * restarts the refresh timer without recomputing dconfig.
	 */
	private class AsyncProcessAcknowledgeStandbyJob extends AsyncTask<String, Long, Void> {

		AcknowledgeStandbyJobInput ackJobStatusInput;
		int iUpdateCode;
		MyCustomProgressBar dialog = null;
		
		int iResultCode = -1;
		String sError = "";
		
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			ackJobStatusInput = new AcknowledgeStandbyJobInput(General.session.driverAuthInput);
			
			try {
				blIsStatusAutoUpdateRunning = true;
				if(General.isDebugging && General.isDebugging)Log.e("blIsStatusAutoUpdateRunning", "AsyncProcessUpdateJobStatus OnPreExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));
				dialog = General.showProgressDialog(StandbyJobDetailActivity.this, "Updating Job, Please wait...");
			} 
			catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			
			try{
				if(params.length > 1)
					if(params[1] !=null){
						Integer.parseInt(params[1]);
					}
			}
			catch(Exception ex){}
			try {
				
				// The update code appears only in the activity log line below. The metrics lookup
				// runs synchronously on this worker thread before the input is completed.
				iUpdateCode = Integer.parseInt(params[0]);

				getDistanceAndDurationFromGoogleDistanceMatrix();
				ackJobStatusInput.standbyJobId = selectedStandbyJobDetails.standbyJobId;
				ackJobStatusInput.deviceLocation = General.session.getDeviceLocation();
				ackJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
				ackJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

				try
				{
					General.LogGpsActivity_Brahma("UpdateStandbyJobStatusInput| ResNo=" + selectedStandbyJobDetails.standbyJobId + ", NewStatus=" + iUpdateCode);
				}
				catch(Exception ex){}
				
				PropertyInfo piInputParameters = new PropertyInfo();
				piInputParameters.type = AcknowledgeStandbyJobInput.class;
				piInputParameters.name = "acknowledgeStandbyJobInput";
				piInputParameters.setValue(ackJobStatusInput);
				
				
				SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", UpdateStandbyJobStatusResult.class.getSimpleName(), UpdateStandbyJobStatusResult.class, true, true, false, piInputParameters);
				
				iResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());

				if(iResultCode == 999){
					selectedStandbyJobDetails = General.ParseStandbyJobDetail((SoapObject)response.getProperty("packetDetail"));
				}
				else{
					sError = response.getProperty("ResultDescription").toString();
					if(sError.equals("anyType{}")){
						sError = iResultCode + " Error updating Job Status. Please try again.";
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = iResultCode + " Error updating Job Status. Please try again.";
			}
			return null;
		}

		/**
		 * Fills metricsToDestination from the distance matrix. Meters come from the first element,
		 * or from the straight-line distance when the reply is not OK or unreadable, and seconds
		 * come from the duration or are set to 0. etaMinutes is the seconds divided by 60 with
		 * integer division, so 754 s gives 12. An exception before that line, such as a null
		 * dropoff coordinate, leaves etaMinutes unset and is printed only in debug builds.
		 */
		private void getDistanceAndDurationFromGoogleDistanceMatrix() 
		{
			try{
				 ackJobStatusInput.metricsToDestination = new DrivingMetrics();
				 JSONObject jsonArray = new JSONObject(); 
				 String destination = String.valueOf(selectedStandbyJobDetails.destination.Coordinate.Latitude) + ","
						 + String.valueOf(selectedStandbyJobDetails.destination.Coordinate.Longitude);

				 String origin = String.valueOf(General.session.currentLocation.getLatitude()) + ","
						 + String.valueOf(General.session.currentLocation.getLongitude());

				 try{
					 destination = URLEncoder.encode(destination, "utf-8");
					 origin = URLEncoder.encode(origin, "utf-8");
				 }
				 catch(UnsupportedEncodingException ex){
					 General.SendError(ex);
				 }
					
				 StringBuilder urlString = new StringBuilder();

				 urlString.append("https://maps.googleapis.com/maps/api/distancematrix/json?origins=" + origin + "&destinations=" + destination + "&mode=driving&language=en-EN&key=" + General.session.GoogleDistanceMatrixApiKey);
				 
				 HttpURLConnection connection = null;

				 try {
					 URL url = new URL(urlString.toString());
					 connection = (HttpURLConnection) url.openConnection();
					 connection.setRequestMethod("GET");
					 connection.setDoOutput(true);
					 connection.setDoInput(true);
					 connection.connect();
				}
				catch (IOException e) {
					// Writing exception to log
					General.SendError(e);
				}

				// Reading data from URL
				InputStream inStream = connection.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
				String temp, response = "";
				while ((temp = reader.readLine()) != null) {
					response += temp;
				}
	
						
				// Closing the writer, inputstream and disconnecting
				 reader.close();
				 inStream.close();
				 connection.disconnect();

				 jsonArray = (JSONObject) new JSONTokener(response).nextValue();
				
				 int iDurationSeconds = 0;
	 
				 try{
					 if ("OK".equalsIgnoreCase(jsonArray.getString("status"))){
						 String sDistanceMeters =((JSONArray) ((JSONObject) jsonArray.getJSONArray("rows")
								 .get(0)).get("elements")).getJSONObject(0).getJSONObject("distance").getString("value");
							
	 					 ackJobStatusInput.metricsToDestination.distanceMeters = Double.valueOf(sDistanceMeters); // Meters
	 				 }
					 else{
						 ackJobStatusInput.metricsToDestination.distanceMeters = (double)findStraightLineDistance();
					 }
				 }
				 catch(Exception ex){
					 General.SendError(ex);
					 ackJobStatusInput.metricsToDestination.distanceMeters = (double)findStraightLineDistance();
				 }

				 try {
					 if ("OK".equalsIgnoreCase(jsonArray.getString("status"))){
						 String sDurationSeconds = ((JSONArray) ((JSONObject) jsonArray.getJSONArray("rows")
								.get(0)).get("elements")).getJSONObject(0).getJSONObject("duration").getString("value");
						 iDurationSeconds = Integer.valueOf(sDurationSeconds);
						 ackJobStatusInput.metricsToDestination.durationSeconds = iDurationSeconds; 
					 }
					 else{
						 ackJobStatusInput.metricsToDestination.durationSeconds = 0;
					 }
				 }
				 catch (Exception e) {
					General.SendError(e);
					ackJobStatusInput.metricsToDestination.durationSeconds = 0;
				}
	
					ackJobStatusInput.etaMinutes = ackJobStatusInput.metricsToDestination.durationSeconds / 60;
					
	
			} 
			catch (Exception ex){
				if(General.isDebugging)ex.printStackTrace();
			}
		}
		
		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				blIsStatusAutoUpdateRunning = false;
				if(General.isDebugging)Log.e("blIsStatusAutoUpdateRunning", "AsyncProcessUpdateJobStatus OnPostExecute: " + String.valueOf(blIsStatusAutoUpdateRunning));  
				if (iResultCode != 999) { 
					General.ShowMessage(StandbyJobDetailActivity.this, "Error", sError);
				} 
				else {
					FillJobOfferDetail();
					
					StartRefreshTimer();
					
				}
			}
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
			
			try { 
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				} 
				catch (Exception e) {
				General.SendError(e);
			}
					
		}
	}
	
	/**
	 * Returns the update button margin in pixels from margin_jobs_detail_update_buttons, truncated
	 * to int, or 0 when the dimension cannot be read.
	 */
	private int getMargin() {
		float margin;
		try {
			margin = getResources().getDimension(R.dimen.margin_jobs_detail_update_buttons);
		}
		catch (Exception ex) {
			return 0;
		}
		return (int) margin;
	}
	
	/**
	 * Polls GetJobStats and prepares offer state for onPostExecute. A pending job offer is checked
	 * first and returns early, so packet and standby ids are not read in that pass. A packet offer
	 * also fetches its packet detail into the session, while a standby offer only records its id.
	 */
	protected class AsyncProcessCheckNewJobOffer extends AsyncTask<String, Long, Void> {
		SoapObject soNewJobOffer;
		
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if(General.isDebugging){
				Log.e("GetJobStats", "JobDetailActivity");
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			
			try {
				//Call GetJobStats
				soNewJobOffer = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "GetJobStats", GetJobStatsResult.class.getSimpleName(), GetJobStatsResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
				if (soNewJobOffer == null) return null;
				
			    sNewJobOfferPopupResNo = soNewJobOffer.getProperty("NewJobResNo").toString().replace("anyType{}", "");

			    try{
					// When present, the ready-to-work flag is copied into both session fields.
					if(soNewJobOffer.hasProperty("driverIsSignedOnReadyToWork")){
						
						General.session.driverReadyToWork = Boolean.parseBoolean(soNewJobOffer.getProperty("driverIsSignedOnReadyToWork").toString());
						General.session.driverIsSignedOnReadyToWork = Boolean.parseBoolean(soNewJobOffer.getProperty("driverIsSignedOnReadyToWork").toString());
						if(General.isDebugging){
							Log.e("driverIsSignedOnReadyToWork - StandbyJobDetailActivity", String.valueOf(General.session.driverReadyToWork));
						}
					}
				}
				catch(Exception ex){
					General.LogError(ex);
				}
			    
				if (!sNewJobOfferPopupResNo.equalsIgnoreCase("")) {

					Date dtProviderDateTimeGMT = General.parseDate(soNewJobOffer.getProperty("ProviderCurrentDateTimeGMT").toString());
					dtNewJobPopupDispatchDateTimeActualGMT = General.parseDate(soNewJobOffer.getProperty("NewJobDispatchDateTimeActualGMT").toString());

					// Elapsed seconds come from the server clocks. For example, a provider time 40
					// s after dispatch gives 40, and with a 60-second timeout the session records
					// 20 seconds remaining.
					long iSecondsSinceJobOfferedPopup1 = (dtProviderDateTimeGMT.getTime() - dtNewJobPopupDispatchDateTimeActualGMT.getTime()) / 1000;
					 iSecondsSinceJobOfferedPopup = iSecondsSinceJobOfferedPopup1;
					iProviderDateTimeDifferenceWithLocal = General.GetUTCdatetimeAsDate().getTime() - dtProviderDateTimeGMT.getTime();

					General.session.NewJobOfferResNo = sNewJobOfferPopupResNo;

					General.session.NewJobOfferSecondsRemaining = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsSinceJobOfferedPopup;
					General.session.NewJobDispatchDateTimeActualGMT = dtNewJobPopupDispatchDateTimeActualGMT;
					General.session.DifferenceWithProviderDateTime = iProviderDateTimeDifferenceWithLocal;
					if (General.isDebugging)
						Log.e("JobOfferDebugging", "StandbyJobDetail NewJobOfferChecker run - ResNo: " + General.session.NewJobOfferResNo);
					return null;
				}
				
				if(soNewJobOffer.hasProperty("newPacketId")){
					sNewPacketOfferPopupId = soNewJobOffer.getProperty("newPacketId").toString().replace("anyType{}", "");
				}
				
				if(sNewPacketOfferPopupId.isEmpty()){
					sNewStandbyJobOfferPopupId = "";
					if(soNewJobOffer.hasProperty("newStandbyJobId")){
						sNewStandbyJobOfferPopupId = soNewJobOffer.getProperty("newStandbyJobId").toString().replace("anyType{}", "");
					}
					
					return null;
				}
				
				// Packet detail is fetched when the offer screen is not open, or when it shows a
				// different packet from the one now offered.
				if ((sNewPacketOfferPopupId.length() > 0 && !General.session.IsInNewJobOfferScreen)
				 || (sNewPacketOfferPopupId.length() > 0 && General.session.IsInNewJobOfferScreen && !sNewPacketOfferPopupId.equals(General.session.NewPacketOfferId)) ) {
				
					try {
						GetPacketOfferDetailInput inputParameters = new GetPacketOfferDetailInput();
						inputParameters.DriverId = General.session.getDriverAuthInput().DriverId;
						inputParameters.DriverPin = General.session.getDriverAuthInput().DriverPin;
						inputParameters.packetId = sNewPacketOfferPopupId;

						PropertyInfo piInputParameters = new PropertyInfo();
						piInputParameters.type = GetPacketOfferDetailInput.class;
						piInputParameters.name = "getPacketOfferDetailInput";
						piInputParameters.setNamespace("http://www.dispatchservice.example/DriverNet");
						piInputParameters.setValue(inputParameters);

						try {
							SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "GetPacketOfferDetail", GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false, false, false, piInputParameters);

							int iResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
							PacketDetail pdPacketDetail = General.ParsePacketDetail((SoapObject) response.getProperty("packetDetail"));

							if (General.session.SelectedPacketDetail == null) {
								General.session.SelectedPacketDetail = new GetPacketDetailResult();
							}
							General.session.SelectedPacketDetail.packetDetail = pdPacketDetail;
							if (General.isDebugging) {
								Log.d("Result Code", String.valueOf(iResultCode));
							}
						} catch (Exception e) {
							General.SendError(e);
						}
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			} 
			catch (Exception e) {
				General.SendError(e);
				// An exception in the main body clears the res no, so onPostExecute does not raise
				// a job offer popup from partial data.
				sNewJobOfferPopupResNo = "";
				return null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		/**
		 * Raises at most one banner per poll, checking for a job offer, then a packet, then a
		 * standby offer. Each wakes the device, plays the offer sound and adds window flags that
		 * show the window over the keyguard and turn the screen on. Only the job offer gets a
		 * countdown.
		 */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(Void result) {
			try {
								
				if (sNewJobOfferPopupResNo.length() > 0) {
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");
					
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					
					blIsPopupLive = true;
					
					// A timeout of 0 hides the countdown area.
					if(providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds == 0){
						rlTimeout.setVisibility(View.INVISIBLE);
					}
					else{
						rlTimeout.setVisibility(View.VISIBLE);
						iStartTimePopup = providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds - iSecondsSinceJobOfferedPopup;
						// Convert the remaining seconds into the wall-clock time the offer expires
						iStartTimePopup = System.currentTimeMillis() + (iStartTimePopup * 1000);
						
						ttNewJobOfferPopup = new TimerTask() {
							@Override
							public void run() {
								// The timer thread counts elapsed seconds and restores the session
								// before reading the timeout. It posts a tick while still within
								// the timeout, and posts the end once past it or on any error.
								if (blIsPopupLive) {
									iSecondsSinceJobOfferedPopup = iSecondsSinceJobOfferedPopup + 1;
									try{
										General.RestoreSession(StandbyJobDetailActivity.this, getApplication(), true);
										if (iSecondsSinceJobOfferedPopup <= General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {
											runOnUiThread(TimerJobOfferPopup_Tick);
										} 
										else {
											runOnUiThread(TimerJobOfferPopup_End);
										}
									}
									catch(Exception ex){
										General.SendError(ex);
										runOnUiThread(TimerJobOfferPopup_End);
									}
								}
							}
						};
						
						// Each poll that still sees the offer replaces the countdown, which
						// re-syncs it with the server's elapsed time.
						if(timerPopup != null)timerPopup.cancel();
						timerPopup = new Timer();
						
						timerPopup.scheduleAtFixedRate(ttNewJobOfferPopup, 0, 1000);	
					}
				
					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowNotification(getApplicationContext(), null);	
					General.WakeupDevice();
				}		
				else if(sNewPacketOfferPopupId.length() > 0){
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					blIsPacketPopupLive = true;
					
					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					
					General.ShowPacketNotification(StandbyJobDetailActivity.this);	
					rlTimeout.setVisibility(View.INVISIBLE);
					
					txvNewJobOfferLabel.setText(getString(R.string.settings_newpacketoffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));
					
					General.WakeupDevice();
				}
				else if(sNewStandbyJobOfferPopupId.length() > 0){
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD|WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					blIsPacketPopupLive = true;
					
					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					
					General.ShowStandbyJobNotification(StandbyJobDetailActivity.this);	
					rlTimeout.setVisibility(View.INVISIBLE);
					
					txvNewJobOfferLabel.setText(getString(R.string.settings_newstandbyjoboffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));
					
					General.WakeupDevice();
				}
				
			} 
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
		}
	}
	
	/**
	 * Shows the minutes and seconds left until iStartTimePopup and plays the countdown sound. For
	 * example, 95,000 ms left shows 1:35. Integer division truncates toward zero, so -500 ms still
	 * shows 0:00, while -1500 ms gives -1 seconds and hides the banner.
	 */
	private Runnable TimerJobOfferPopup_Tick = new Runnable() {
		public void run() {
			try
			{
				int iSecondsLeft = (int)((iStartTimePopup - System.currentTimeMillis())/1000);
				int iMinutes = iSecondsLeft / 60;
				int iSeconds = iSecondsLeft % 60;

				if (iSeconds >= 0 && iMinutes >= 0) {
					txvTimeout.setText(String.format("%d:%02d", iMinutes, iSeconds));
					General.PlaySound("SettingsNewJobOfferCountdown");
				}
				else {
					rlNewJobOfferToast.setVisibility(View.GONE);
				}
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}
	};
	
	/**
	 * Starts the expiry task on the serial executor from the UI thread.
	 */
	private Runnable TimerJobOfferPopup_End = new Runnable() {
		public void run() {
			try{
				if(android.os.Build.VERSION.SDK_INT >= 11) 
				{
					new AsyncProcessTimerJobOfferPopup_End().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
				else
				{
					new AsyncProcessTimerJobOfferPopup_End().execute();
				}
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}
	};
	
	/**
	 * Handles an expired job offer: cancels the countdown, clears the device's offer state, sends
	 * status 109 for the offered res no and shows a toast. The reply is not inspected.
	 */
	private class AsyncProcessTimerJobOfferPopup_End extends AsyncTask<Integer, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iResultCode = -1;
		String sError = "";
		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Cancelling in onPreExecute clears blIsPopupLive at once, so countdown ticks that
				// fire later do nothing.
				CancelPopupTimer();
			}
			catch (Exception e){
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Integer... param) {
			
			try
			{
				
				General.RemoveJobOfferStatusFromDevice();
				
				try {
					// Version 2 providers get UpdateJobStatus2 with an UpdateJobStatusInput. Other
					// providers get UpdateJobStatus with auth, res no and status as separate
					// properties.
					if(providerSettings.UpdateJobStatusVersion == 2){
						UpdateJobStatusInput input = new UpdateJobStatusInput(); 
						PropertyInfo nextInfo = new PropertyInfo();
						input.jobResNo = sNewJobOfferPopupResNo;
						input.newJobStatus = 109;
						input.deviceLocation = General.session.getDeviceLocation();
						input.DriverId = General.session.driverAuthInput.DriverId;
						input.DriverPin = General.session.driverAuthInput.DriverPin;
						nextInfo.type = UpdateJobStatusInput.class;
						nextInfo.name = "updateJobStatusInput";
						nextInfo.setValue(input);
						
						try
						{
							General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sNewJobOfferPopupResNo + ", NewStatus=109, Type=UpdateJobStatus2");
						}
						catch(Exception ex){}
						
						General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2", "", null, true, true, false, nextInfo);
					}
					else{
						PropertyInfo nextInfo = new PropertyInfo();
						nextInfo.type = PropertyInfo.STRING_CLASS;
						nextInfo.name = "jobResNo";
						nextInfo.setValue(sNewJobOfferPopupResNo);
						PropertyInfo jobstatusInfo = new PropertyInfo();
						jobstatusInfo.type = PropertyInfo.INTEGER_CLASS;
						jobstatusInfo.name = "newJobStatus";
						jobstatusInfo.setValue(109);
						try
						{
							General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sNewJobOfferPopupResNo + ", NewStatus=109, Type=UpdateJobStatus");
						}
						catch(Exception ex){}
						General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), nextInfo, jobstatusInfo);
					}
				}
				catch (Exception e) {
					General.SendError(e);
				}
				
			}
			catch(Exception ex)
			{
				General.SendError(ex);			
			}
			
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				General.ShowToastLong(btnDone.getContext(), "New job offer expired.");
			}
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", e.getMessage());
			}
		}
	}
	
	/**
	 * Stops both kinds of offer popup. The flags are cleared first so a tick already running sees
	 * no live popup, then the timer and task are cancelled, the banner is hidden, the countdown
	 * text is emptied and the notification is removed.
	 */
	private void CancelPopupTimer(){
		try
		{
			blIsPopupLive = false;
			blIsPacketPopupLive = false;
			if(timerPopup != null)timerPopup.cancel();
			if(ttNewJobOfferPopup != null)ttNewJobOfferPopup.cancel();
			rlNewJobOfferToast.setVisibility(View.GONE);
			txvTimeout.setText("");
			General.RemoveNotification(this);
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}
		
	@Override
	public void onBackPressed() {
		// Just ignore the event. Do nothing.
	}
	
	
	/**
	 * Stops offer polling, then either cancels a live job countdown or, if only a packet or
	 * standby popup is live, opens the packet offer details stored in the session. It runs from
	 * onDestroy and before finish in the case-82 result.
	 */
	private void disposeMe()
	{
		try
		{
			if(tmrCheckNewJobOffer != null)tmrCheckNewJobOffer.cancel();
		}
		catch(Exception ex){
			General.SendError(ex);
		}
		
		try
		{
			if(blIsPopupLive){
				CancelPopupTimer();
				
			}
			else if (blIsPacketPopupLive){
				General.ShowPacketOfferDetails(this, General.session.SelectedPacketDetail.packetDetail );
				
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}	
	
	
	/**
	 * Web geocoding fallback used when the platform Geocoder finds nothing. It writes the first
	 * result's location into the destination and dropoffCoordinate. A reply with a non-OK status
	 * retries the platform Geocoder with the same address text.
	 */
	class findLocationCoordinate extends AsyncTask<Object, Void, JSONObject> {

		String passedAddress = "";
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}

		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject jsonObject = new JSONObject();
			
			if(General.isDebugging)Log.e("Geocode Running", "JobDetailActivity - findLocationCoordinate");
			
			StringBuilder stringBuilder = null;
			// The address is the same landmark, street, city, state and zip text used by the
			// distance matrix fallback.
			try {
				passedAddress = "";
				passedAddress = selectedStandbyJobDetails.destination.LandmarkName + " ";
				passedAddress += selectedStandbyJobDetails.destination.StreetNo + " ";
				passedAddress += selectedStandbyJobDetails.destination.StreetName + " ";
				passedAddress += selectedStandbyJobDetails.destination.City + " " + selectedStandbyJobDetails.destination.State + " " + selectedStandbyJobDetails.destination.ZipCode;
				
				String sAddressParameter = passedAddress;
				try{
					sAddressParameter = URLEncoder.encode(passedAddress, "utf-8");
				}
				catch(UnsupportedEncodingException ex){
					General.SendError(ex);
				}
				
				HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?address=" + sAddressParameter + "&sensor=true&key="  + General.session.GoogleGeocodingApiKey);
				HttpClient client = new DefaultHttpClient();
				stringBuilder = new StringBuilder();

				// Bytes are read one at a time and appended as chars. Network errors are
				// swallowed, which leaves an empty body.
				try {
					InputStream stream = client.execute(httpGet).getEntity().getContent();
					int b;
					while ((b = stream.read()) != -1) {
						stringBuilder.append((char) b);
					}
				}
				catch (ClientProtocolException e) {
				}
				catch (IOException e) {
				}

				jsonObject = new JSONObject();		
				
			} catch (Exception e) {
				General.SendError(e);
				return jsonObject;
			}
			// An empty or malformed body fails to parse and the empty object is returned.
			// onPostExecute then throws on the missing status and sets nothing.
			try {
				try {					
					jsonObject = new JSONObject(stringBuilder.toString());
				}
				catch (JSONException ex) {
					General.SendError(ex);
				}
			}
			catch (Exception e) {
				General.SendError(e);
			}
				
			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if(result.getString("status").toString().equalsIgnoreCase("OK")){
					
					try{
						if (selectedStandbyJobDetails.destination.Coordinate == null) {
							selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();
						}
							
						double dLng = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
	 					selectedStandbyJobDetails.destination.Coordinate.Longitude = dLng;
	 					dropoffCoordinate.Longitude = dLng;
	 					double dLat = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
	 					selectedStandbyJobDetails.destination.Coordinate.Latitude = dLat; 
	 					dropoffCoordinate.Latitude = dLat;

	 					selectedStandbyJobDetails.destination.Coordinate.Latitude = dLat;

	 					selectedStandbyJobDetails.destination.Coordinate.Longitude = dLng; 

	 				}
	 				catch(Exception ex){
	 					General.SendError(ex);
	 				}
				}
				else{
					
					Geocoder fwdGeocoder = new Geocoder(StandbyJobDetailActivity.this.getBaseContext(), Locale.getDefault());
					List<Address> addressList = null;
					try {
						addressList = fwdGeocoder.getFromLocationName(passedAddress, 1);
					} catch (IOException e) {
						e.printStackTrace();
					}

					if (addressList != null && !addressList.isEmpty()) {
						double longitude = addressList.get(0).getLongitude();
						double latitude = addressList.get(0).getLatitude();
						
						if (selectedStandbyJobDetails.destination.Coordinate == null) {
							selectedStandbyJobDetails.destination.Coordinate = new GeoCoordinate();
						}

						selectedStandbyJobDetails.destination.Coordinate.Longitude = longitude;
						dropoffCoordinate.Longitude = longitude;
						selectedStandbyJobDetails.destination.Coordinate.Latitude = latitude;
						dropoffCoordinate.Latitude = latitude;
					}
				}
			}
			catch (JSONException e) {
				General.SendError(e);
			}
		}
	}

	/**
	 * Static, so they are shared by every instance of this activity and hold the last address that
	 * getFormattedAddress formatted.
	 */
	static String sPickupAddressForMap;
	static String sDropoffAddressForMap;
	LinearLayout llJobDetailsStops = null;
	LinearLayout llPickupLayout = null;
	LinearLayout llJobDetailPart2 = null;
	ListView lstvJobDetailsStops = null;
	LinearLayout llJobDetailDropoffLayout = null;
	LinearLayout llExtraInfo = null;
	LinearLayout llJobDetailsMain = null;

	//Run Information Model
	TextView txvRunTypeLabel = null;
	TextView txvRunType = null; 

	TextView txvDropoffLocationPhoneNumberLabel = null;
	TextView txvDropoffLocationActualWTMinutesLabel = null;
	TextView txvDropoffLocationBilledWTMinutesLabel = null;
	
	TextView txvJobStatusLabel = null;
	
	Button btnNavigateDropoff = null;

	LinearLayout llJobDropoffButtons = null;
	LinearLayout llDropoffLocationPhoneNumber = null;
	TextView txvDropoffLocationPhoneNumber = null;
	LinearLayout llDropoffLocationActualWTMinutes = null;
	TextView txvDropoffLocationActualWTMinutes = null;
	LinearLayout llDropoffLocationBilledWTMinutes = null;
	TextView txvDropoffLocationBilledWTMinutes = null;
	TextView txvNewJobOfferLabel = null;
	TextView txvDropoffLabel = null;
	
	/**
	 * Expects a TransitionDrawable background and runs its transition over 4000 ms. Any other
	 * background fails the cast.
	 */
	private void StartAnimation(View view){		
		TransitionDrawable transition = (TransitionDrawable) view.getBackground();
		transition.setOpacity(5);
		transition.startTransition(4000);
	}

	/**
	 * Loads custom dispatch status configs only when the provider has them, on the serial executor
	 * where the SDK allows. listenerFillJobDetails finishes the job once loading completes.
	 */
	private void intializeCustomDispatchStatusssConfigs(){
		if(General.session.getProviderSettings().HasCustomDispatchStatusConfigs){
			if(android.os.Build.VERSION.SDK_INT >= 11)
			{
				General.loadCustomerDispatchStatusAsyncExecutor(AsyncTask.SERIAL_EXECUTOR, this, listenerFillJobDetails);
			}
			else{
				General.loadCustomerDispatchStatusAsync(this, listenerFillJobDetails);
			}
		}
	}

	/**
	 * Called when the custom configs are loaded. It resolves dconfig for the job's status and
	 * redraws the screen, or shows a load error when there is no job.
	 */
	private General.ListenerAsync listenerFillJobDetails = new General.ListenerAsync() {
		
		@Override
		public void onComplete() {
			if(selectedStandbyJobDetails != null){
				dconfig = General.GetDispatchSetting(selectedStandbyJobDetails.dispatchStatus);
				fillJobDetails();
			}
			else{
				General.ShowMessage(StandbyJobDetailActivity.this, "Error", "There was an error loading the job.\nPlease try again.");
			}
		}
	};
	
	private class JobResumeStatus {
		public static final String Directions = "Directions";
		public static final String Instructions = "Instructions";
		public static final String Services = "Services";
		public static final String Stops = "Stops";
	}

}
