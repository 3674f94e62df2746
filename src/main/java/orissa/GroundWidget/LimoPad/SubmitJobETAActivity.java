/*
 * Runs a popup in which the driver submits an arrival time for the current job offer before a
 * countdown runs out, using either a slider or buttons built from provider settings. onCreate
 * binds views and listeners. onStart fills in the job, restores or records the offer's reservation
 * number and start time on the device, and starts a CountDownTimer for the time still left.
 * Submitting runs AsyncProcessSubmitETA, which sends the minutes over SOAP and opens the job
 * detail screen when the session has a job; if the timer ends first, AsyncProcessTimeoutETA
 * reports status 109 instead. The shared flags blStartSubmmited and blIsTimeOut keep a timeout
 * report from starting while a submission is in flight.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EtaInputSegment;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

public class SubmitJobETAActivity extends BaseActivity{

	/**
	 * Created anew in each onStart and cancelled in onStop and Finish; it ticks every 2 seconds in
	 * slider mode and every second in button mode.
	 */
	private CountDownTimer cdtmrSubmitJobETA;
	/**
	 * Set only by geocoding the pickup address in FillJobOfferDetail in slider mode; it stays null
	 * when no match is found, and then ShowAddress starts no travel-time lookup.
	 */
	Location pickupLocation = null;
	/**
	 * Wall-clock time at which the full timeout would end if counted from the latest onStart; the
	 * time left is this value minus now minus iSecondsElapsed.
	 */
	private long iStartTime;
	/**
	 * Milliseconds, despite the name, between the start time stored for this offer and the latest
	 * onStart; zero on the first showing of an offer.
	 */
	long iSecondsElapsed = 0;
	/**
	 * Set in onPreExecute of either request task and cleared when a submission completes; a
	 * finishing countdown sends the timeout report only while this is false.
	 */
	boolean blStartSubmmited = false;
	/**
	 * Set when a countdown reaches its end; if a submission then fails, the popup closes instead
	 * of letting the driver retry.
	 */
	boolean blIsTimeOut = false;
	
	TextView txvHeading, txvResNo, txvTimeOutIn, txvPickup, txvPickupDistance, txvPickupDistanceLabel, txvPickupDistanceTravel, txvPickupDistanceTravelLabel,txvPickupButtons;
	TextView txvETAMinute, txvETATimeOut,txvTimeOutInButtons;
	SeekBar skbETA;
	Button btnSubmitNContinue,button1;
	LinearLayout llTimeout,rlJobETA,llButtonBarStyle,llJobETAButtons,llETAButtons;
	ProviderSettings providerSettings = null;
	ArrayList<EtaInputSegment> ArrayListEtaInputSegment;
	TextView txvButtonsResNo;
	RelativeLayout rlPickupInfo,rlPickupInfoButtons;
	/**
	 * Minutes chosen in button mode, taken from a button's tag or from the typed value;
	 * AsyncProcessSubmitETA reads it only when EtaInputMethod is 1.
	 */
	String etaValue="";
	/**
	 * Buttons generated by fillButtonEtaLayout, kept so that a rebuild can remove them from
	 * llETAButtons before adding new ones.
	 */
	private final ArrayList<Button> addedEtaButtons = new ArrayList<Button>();
	@Override
    public void onCreate(Bundle savedInstanceState) { 
        try{
	        // The no-title feature has to be requested before setContentView adds content,
	        // otherwise Android throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.submitjobeta);        
	        // Together with the empty onBackPressed, this means neither a touch outside the popup
	        // nor the back key closes it.
	        setFinishOnTouchOutside(false);
	        super.onCreate(savedInstanceState);
	        SetHeightWidth();
	        providerSettings  = General.session.getProviderSettings();
	        txvHeading = (TextView)findViewById(R.id.txvHeading);
	        if(txvHeading != null)
	        {
	        	txvHeading.setText(getString(R.string.title_job_submit_job_eta));
	        }
	        btnSubmitNContinue = (Button)findViewById(R.id.btnSubmitNContinue);
	        
	        txvResNo = (TextView)findViewById(R.id.txvResNo);
	        txvTimeOutIn = (TextView)findViewById(R.id.txvTimeOutIn);
	        txvPickup = (TextView)findViewById(R.id.txvPickup);

	        txvPickupDistance = (TextView)findViewById(R.id.txvPickupDistance);
	        txvPickupDistanceLabel = (TextView)findViewById(R.id.txvPickupDistanceLabel);

	        txvPickupDistanceTravel = (TextView)findViewById(R.id.txvPickupDistanceTravel);
	        txvPickupDistanceTravelLabel = (TextView)findViewById(R.id.txvPickupDistanceTravelLabel);
	     
	        txvETAMinute= (TextView)findViewById(R.id.txvETAMinute);
	        txvETATimeOut = (TextView)findViewById(R.id.txvETATimeOut);
	        
	        skbETA = (SeekBar)findViewById(R.id.skbETA);

	        llTimeout = (LinearLayout)findViewById(R.id.llTimeout);
	        rlJobETA =(LinearLayout) findViewById(R.id.rlJobETA);
	        
	        llButtonBarStyle= (LinearLayout)findViewById(R.id.llButtonBarStyle); 	        
	        llJobETAButtons= (LinearLayout)findViewById(R.id.llJobETAButtons);
	        llETAButtons= (LinearLayout)findViewById(R.id.llETAButtons);
	        
	        txvButtonsResNo = (TextView)findViewById(R.id.txvButtonsResNo);
	        
	        button1 = (Button)findViewById(R.id.button1);
	        txvTimeOutInButtons= (TextView)findViewById(R.id.txvTimeOutInButtons);
	        txvPickupButtons= (TextView)findViewById(R.id.txvPickupButtons);
	        rlPickupInfo= (RelativeLayout)findViewById(R.id.rlPickupInfo);       
	        rlPickupInfoButtons = (RelativeLayout)findViewById(R.id.rlPickupInfoButtons);
	        	        
	        attachEvents();
	      
	        ShowAddress(General.session.currentLocation);
			
	        // Replaces the default no-response warning with the provider's short custom text when
	        // the provider has custom text and that text is not empty; any exception here, such as
	        // missing custom text, is only reported.
	        try{
	        	 if(providerSettings.HasCustomJobOfferText && 
		     			 General.customJobOfferText.SubmitETANoResponseWarningShort != null &&
		     			!General.customJobOfferText.SubmitETANoResponseWarningShort.isEmpty())
		     	 {
		     		txvETATimeOut.setText(General.customJobOfferText.SubmitETANoResponseWarningShort);			     	
		     	 }
	        }
	        catch (Exception e) {
				General.SendError(e);
			}
			
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {	
		super.onConfigurationChanged(newConfig);
		
		SetHeightWidth();
	}
	
	/**
	 * A tablet in landscape gets a fixed-width window from a dimension resource, with height
	 * following the content; every other case uses General's full-screen popup layout. This runs
	 * in onCreate and again on each configuration change, so rotation resizes the window.
	 */
	public void SetHeightWidth() {
		
		if(General.isTabletAndLandscape(this))
        {
        	getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), LayoutParams.WRAP_CONTENT);
        }
		else{
			General.setDialogPopupFullScreenLayout(this, getWindow());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		try
		{
			// Full timeout in milliseconds: a 120-second setting gives 120000, and iStartTime is
			// then now plus that span.
			long iTimeoutMilliSecond = General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds * 1000;
			long iStartTh =System.currentTimeMillis()+ iTimeoutMilliSecond;
			iStartTime = iStartTh;
			String sResNo;
			// A non-empty stored reservation number means this offer was shown before, so the
			// stored start time is used to subtract the time already spent. An empty one means a
			// first showing, so the current number and the UTC time are stored for later starts.
			try
			{
				sResNo = General.GetFromDevice("SubmitETAResNo");
				// Runs before the stored number is applied, so a restored number overwrites the
				// one FillJobOfferDetail writes from the session.
				FillJobOfferDetail();
				if(!sResNo.equals(""))
				{
					txvResNo.setText(sResNo);
					// In button mode this replaces the prefixed label set by fillButtonEtaLayout
					// with the bare number; the submit path strips the prefix with replace, which
					// leaves a bare number unchanged.
					txvButtonsResNo.setText(sResNo);
					
					if (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0) {
						llTimeout.setVisibility(View.GONE);
						txvETATimeOut.setVisibility(View.GONE);
					}
					else {
						long iStartTimeTh = 0;
						String sStartTime = General.GetFromDevice("SubmitETAStartTimeGMT");
						iStartTimeTh = Long.parseLong(sStartTime);
	
						Date dStartTime = new Date();
						dStartTime.setTime(iStartTimeTh);
	
						// Example: a start stored 45000 ms before now gives 45000 elapsed, so a
						// 120-second timeout leaves 75000 ms.
						iSecondsElapsed = General.GetUTCdatetimeAsDate().getTime() - dStartTime.getTime();
						iTimeoutMilliSecond = iTimeoutMilliSecond - iSecondsElapsed;
	
						// The time already ran out while the popup was away, so the timeout report
						// is sent now. Its onPreExecute runs inside the execute call on this
						// thread and sets blStartSubmmited, so when the timer created below with
						// no time left reaches onFinish, it does not send a second report.
						if (iTimeoutMilliSecond <= 0  && !blStartSubmmited) {
							// From Honeycomb on, the task is placed on the serial executor
							// explicitly; earlier releases offer only execute.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			                {                   
			                	 new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());                 	 
			                }
			                else{
			                	new AsyncProcessTimeoutETA().execute(txvResNo.getText().toString());                 	 
			                }                       
						}
					}
				}
				else
				{					
					General.SaveToDevice("SubmitETAResNo",txvResNo.getText().toString());
					General.SaveToDevice("SubmitETAStartTimeGMT", String.valueOf(General.GetUTCdatetimeAsDate().getTime()));
				}
			}
			catch(Exception exp)
			{
				General.SendError(exp);
			}
				
			
			// A zero timeout hides the countdown and starts no timer. Otherwise slider mode builds
			// its timer here, and button mode hands off to setTimeoutClockForEtaButtons.
			if (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0) {
				llTimeout.setVisibility(View.GONE);
				txvETATimeOut.setVisibility(View.GONE);
			}
			else if(General.session.getProviderSettings().EtaInputMethod != 1)
			{
				// Starts from the remaining time, already reduced by the elapsed part, and ticks
				// every 2 seconds, so the display moves in 2-second steps.
				cdtmrSubmitJobETA = new CountDownTimer(iTimeoutMilliSecond, 2000) {
	
					@Override
					public void onTick(long millisUntilFinished) {
						// Recomputed from the clock instead of millisUntilFinished: 95000 ms left
						// gives 95 seconds, shown as 1:35. Negative values after the deadline are
						// clamped, so the text stops at 0:00.
						int iSecond =(int) ((iStartTime - System.currentTimeMillis() - iSecondsElapsed) / 1000);
						int iMinute = iSecond / 60;
						int iSec = iSecond % 60;
	
						if (iMinute < 0) {
							iMinute = 0;
						}
						if (iSec < 0) {
							iSec = 0;
						}
	
						txvTimeOutIn.setText(String.format("%d:%02d", iMinute, iSec));
	
						// Check and play end dialing warning sound
						if(iSecond <=30)
						{
							// Plays on every tick once 30 seconds or fewer remain, which here is
							// about every 2 seconds.
							General.PlaySound("SettingsNewJobOfferCountdown");
						}
					}
	
					@Override
					public void onFinish() {
								
						// Marks the timeout even while a submission is running, so a failure of
						// that submission closes the popup.
						blIsTimeOut = true;
						if(!blStartSubmmited)
						{
							new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());
						}
					}
				}.start();
			}
			else
			{
				setTimeoutClockForEtaButtons();
			}
			if(!General.session.getProviderSettings().JobOfferShowPickupLocation){
				// INVISIBLE rather than GONE keeps the space of the pickup block in the layout.
				rlPickupInfo.setVisibility(View.INVISIBLE);			
				rlPickupInfoButtons.setVisibility(View.INVISIBLE);
			}
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error",  ex.getMessage());
			
		}
	}
	
	@Override
	protected void onStop() {
		
		super.onStop();
	    try
	    {
			// Stopping the countdown means no timeout fires while the popup is stopped; the next
			// onStart recomputes the time left from the stored start and may send the timeout at
			// once.
			if (cdtmrSubmitJobETA != null)
				cdtmrSubmitJobETA.cancel();
	    }
	    catch (Exception e) {
			General.SendError(e);
		}
		
	}
	
	@Override
	public boolean onKeyDown(int iKeyCode, KeyEvent objKeyEvent) {
		// When General.SDK is below Eclair, which has no onBackPressed dispatch, the first back
		// press is routed there by hand; super still receives the key afterwards.
		if (General.SDK < Build.VERSION_CODES.ECLAIR && iKeyCode == KeyEvent.KEYCODE_BACK && objKeyEvent.getRepeatCount() == 0) {
    		onBackPressed();
        }
	
		return super.onKeyDown(iKeyCode, objKeyEvent);
	}
	
	/**
	 * Left empty, so back never closes the popup; the driver must submit or let the countdown run
	 * out.
	 */
	@Override
    public void onBackPressed() {
        
        //Intentionally left blank
    }
	
	private void attachEvents() {
		try {
			// Submit button for slider mode: the reservation number sent is the text of txvResNo,
			// and the task reads the minutes from txvETAMinute in its onPreExecute.
			btnSubmitNContinue.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	                {                   
	                	 new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());                   	 
	                }
	                else{
	                	new AsyncProcessSubmitETA().execute(txvResNo.getText().toString());                    	 
	                }
					
				}
			});
			
			skbETA.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					try
					{
						// Two-digit display such as 05; AsyncProcessSubmitETA later parses this
						// text, so the value shown is the value sent.
						txvETAMinute.setText(String.format("%02d", progress));
					}
					catch(Exception ex)
					{
						General.SendError(ex);
					}
					
				}
			});
						
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	
	/**
	 * Mode 1 hides the slider and its button bar and builds the ETA buttons; any other mode fills
	 * the slider view and geocodes the pickup. Both paths write the session's reservation number
	 * into txvResNo, which onStart may then store.
	 */
	private void FillJobOfferDetail() {
		
		try {			
			
			if(General.session.getProviderSettings().EtaInputMethod ==1)
			{
				llButtonBarStyle.setVisibility(View.GONE);				
				rlJobETA.setVisibility(View.GONE);
				llJobETAButtons.setVisibility(View.VISIBLE);
				
				// A fresh list on each call keeps segments from piling up when onStart runs again.
				ArrayListEtaInputSegment = new ArrayList<EtaInputSegment>();
				
				fillButtonEtaLayout();
			}
			else{
				txvResNo.setText(General.session.NewJobOfferResNo);
							
				txvETAMinute.setText(String.format("%02d", skbETA.getProgress()));
				String sPickup = "";
				try {
					sPickup = General.FormatString(JobDetailActivity.getFormattedAddress(General.session.SelectedJobDetail.JobDetail.Pickup, true, false));
					txvPickup.setText(sPickup);
				} catch (Exception e) {
					General.SendError(e);
				}
				
				// Geocoding uses the map-formatted pickup address
				try {
					// Overwrites the display text with the map form; if this formatting throws,
					// geocoding falls back to the display address set above.
					sPickup = General.FormatString(JobDetailActivity.getFormattedAddressForMap(General.session.SelectedJobDetail.JobDetail.Pickup));				
				} catch (Exception e) {
					General.SendError(e);
				}
				
				
				try
				{			
					Geocoder coder = new Geocoder(getBaseContext(), Locale.getDefault());
					// Example: a map address A|B|C|D is tried as A B C D, then B C D, C D and D.
					// That is at most four lookups, stopping at the first one with a result.
					List<Address> list = coder.getFromLocationName(sPickup.replace("|", " "), 1);
					
					// Retry with the leading address part dropped while nothing is found
					if(list.size() == 0 && sPickup.indexOf("|") >= 0)
					{
						sPickup=sPickup.substring(sPickup.indexOf("|") + 1);
						list = coder.getFromLocationName(sPickup.replace("|", " "),1);
					}
					
					if(list.size() == 0 && sPickup.indexOf("|") >= 0)
					{
						sPickup=sPickup.substring(sPickup.indexOf("|") + 1);
						list = coder.getFromLocationName(sPickup.replace("|", " "),1);
					}
					
					if(list.size() == 0 && sPickup.indexOf("|") >= 0)
					{
						sPickup=sPickup.substring(sPickup.indexOf("|") + 1);
						list = coder.getFromLocationName(sPickup.replace("|", " "),1);
					}
					
					if (list.size() > 0)
					{
						// Keeps only the latitude and longitude of the first match; the provider
						// name is left empty.
						pickupLocation = new Location("");
						pickupLocation.setLatitude(list.get(0).getLatitude());
						pickupLocation.setLongitude(list.get(0).getLongitude());
					}
					
				}
				catch(Exception exp)
				{
					General.SendError(exp);
				}
			}
								
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Builds one button per segment of EtaInputSegments. The setting is read as pipe-separated
	 * entries of minutes, long caption and short caption, for example 10,Ten
	 * minutes,10m|-1,Other,Other.
	 */
	private void fillButtonEtaLayout() {

		try {
			// The label is the resource prefix followed by the number; submissions strip the
			// prefix again before sending.
			String sResNo = getString(R.string.text_job_detail_signature_res_number) + General.session.NewJobOfferResNo;
			txvButtonsResNo.setText(sResNo);
						
			txvResNo.setText(General.session.NewJobOfferResNo);
			
			// An empty setting yields a single empty segment whose parsing throws, as does any
			// segment with fewer than three comma fields. The exception is reported, and no
			// buttons are added because parsing finishes before any button is built.
			String[] sEtaValues = General.session.getProviderSettings().EtaInputSegments.split("\\|");
			
			// The timeout clock is started from onStart once the elapsed time is known.
			
			String sPickup = "";
			try {
				sPickup = General.FormatString(JobDetailActivity.getFormattedAddress(General.session.SelectedJobDetail.JobDetail.Pickup, true, false));
				txvPickupButtons.setText(sPickup);
			} catch (Exception e) {
				General.SendError(e);
			}
			
			//Get Eta segments
			for (String sInputSegment : sEtaValues)
			{
				EtaInputSegment etaInputSegment = new EtaInputSegment();
				String[] sValue = sInputSegment.split(",");
				etaInputSegment.setMinutes(sValue[0]);
				etaInputSegment.setLongCaption(sValue[1]);
				etaInputSegment.setShortCaption(sValue[2]);
				ArrayListEtaInputSegment.add(etaInputSegment);
			}
			
			// Removing the earlier buttons first keeps a second onStart from doubling the row;
			// button1 itself stays in place as the layout template.
			for (Button btnOld : addedEtaButtons)
			{
				llETAButtons.removeView(btnOld);
			}
			addedEtaButtons.clear();
			
			for (final EtaInputSegment etaInputSegmentTemp : ArrayListEtaInputSegment)
			{
				Button btn = new Button(getApplicationContext());				
				// Copies the layout parameters of the template button1 from the layout.
				btn.setLayoutParams(button1.getLayoutParams());				
				btn.setText(etaInputSegmentTemp.getShortCaption());
				// The tag carries the minutes text; a tag of -1 marks the button that asks for
				// typed minutes.
				btn.setTag(etaInputSegmentTemp.getMinutes());
				btn.setVisibility(View.VISIBLE);		
				
				try {
					// Large and extra-large screens get the long caption in a bigger text size.
					// Normal and small screens keep the short caption, and so does an undefined
					// size, which matches no branch.
					if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)  
					{
						btn.setText(etaInputSegmentTemp.getLongCaption());
						btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
					} 
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)  
					{
						btn.setText(etaInputSegmentTemp.getLongCaption());
						btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
					} 
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) 
					{
						btn.setText(etaInputSegmentTemp.getShortCaption());
					} 
					else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) 
					{
						btn.setText(etaInputSegmentTemp.getShortCaption());
					}
				}
				catch(Exception ex)
				{
					General.SendError(ex);				
					btn.setText(etaInputSegmentTemp.getShortCaption());
				}
							
				btn.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					
						// Passes the tag as the minutes and the long caption for the confirmation
						// text.
						processEtaButtonClick(btn.getTag().toString(),etaInputSegmentTemp.getLongCaption());
						
					}
				});
				
				llETAButtons.addView(btn, btn.getLayoutParams());
				addedEtaButtons.add(btn);
				
			}
									
		} catch (Exception e) {
			General.SendError(e);
		}
		
	}

	/**
	 * Same countdown as in slider mode, but it ticks every second and writes to the button-mode
	 * label. Its length comes from iStartTime, so it matches the time left as worked out in
	 * onStart.
	 */
	private void setTimeoutClockForEtaButtons()
	{
		if (General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds == 0) {
			llTimeout.setVisibility(View.GONE);
			txvETATimeOut.setVisibility(View.GONE);
		}
		else {
			
			cdtmrSubmitJobETA = new CountDownTimer(iStartTime - System.currentTimeMillis() - iSecondsElapsed, 1000) {

				@Override
				public void onTick(long millisUntilFinished) {
					int iSecond =(int) ((iStartTime - System.currentTimeMillis() - iSecondsElapsed) / 1000);
					int iMinute = iSecond / 60;
					int iSec = iSecond % 60;

					if (iMinute < 0) {
						iMinute = 0;
					}
					if (iSec < 0) {
						iSec = 0;
					}

					txvTimeOutInButtons.setText(String.format("%d:%02d", iMinute, iSec));

					// Check and play end dialing warning sound
					if(iSecond <=30)
					{
						General.PlaySound("SettingsNewJobOfferCountdown");
					}
				}

				@Override
				public void onFinish() {
					
					blIsTimeOut = true;
					if(!blStartSubmmited)
					{
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		                {                   
		                	 new AsyncProcessTimeoutETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());                 	 
		                }
		                else{
		                	new AsyncProcessTimeoutETA().execute(txvResNo.getText().toString());                 	 
		                }                       
					}
				}
			}.start();
		}
		
	}

	/**
	 * A tag of -1 opens the dialog for typed minutes; any other tag asks the driver to confirm
	 * that fixed value.
	 */
	protected void processEtaButtonClick(String sTag, String sCaption) {
		try {
			
			if (!sTag.equals("-1")){			
				showEtaAcceptButtonDialog(sTag,sCaption);				
			}	
			else{	
				showEnterEtaButtonDialog(sTag,sCaption);				
			}
						
		} catch (Exception e) {
			General.SendError(e);
		}
		
	}

	/**
	 * Confirmation dialog. On submit, the tag's minutes are written to etaValue before the task
	 * starts, because AsyncProcessSubmitETA reads etaValue in onPreExecute.
	 */
	private void showEtaAcceptButtonDialog(final String sTag,String sCaption) {
		
		final Dialog dialog = new Dialog(SubmitJobETAActivity.this,R.style.MyThemeDialog);
	    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    dialog.setContentView(R.layout.customdialogview);
	         
	    TextView text = (TextView) dialog.findViewById(R.id.textview_dialog_title);
	    text.setText("Submit ETA");
	    text.setGravity(Gravity.CENTER);
	    
	    TextView text1 = (TextView) dialog.findViewById(R.id.textview_dialog_text);
	    text1.setText("Submit an ETA of " + sCaption + "?");
	    text1.setGravity(Gravity.CENTER);
	         
	    Button btnSubmit = (Button) dialog.findViewById(R.id.button_dialog_yes);
	    btnSubmit.setText(getString(R.string.text_button_submit));
	    btnSubmit.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v){	                	
	                	
		                	etaValue = sTag;
		                	// Sends the bare reservation number by removing the label prefix that
		                	// fillButtonEtaLayout added.
		                	new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvButtonsResNo.getText().toString().replace( getString(R.string.text_job_detail_signature_res_number),""));
	                }
	         });
	 
	    Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_no);	    
	    btnCancel.setText(getString(R.string.text_button_cancel));
	         
	    btnCancel.setOnClickListener(new View.OnClickListener() {
	               @Override
	               public void onClick(View v) {
	                     if (dialog != null && dialog.isShowing()) {
	                         dialog.dismiss();
	                     }
	               }
	         });
	    
	    dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), LayoutParams.WRAP_CONTENT);
	    dialog.show();
	}

	/**
	 * Free entry of minutes: the length filter and numeric input type allow up to three numeric
	 * characters, so 0 to 999, and non-digits are stripped again before sending.
	 */
	private void showEnterEtaButtonDialog(final String sTag,final String sCaption) {
		
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
				alert.setTitle("Submit ETA");
				alert.setMessage("Enter your ETA (in minutes)");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);			
		input.setFilters(new InputFilter[] {new LengthFilter(3)});
		input.setGravity(Gravity.CENTER);
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		input.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		input.setTextColor(Color.WHITE);
		
		input.setCursorVisible(true);
		
		alert.setView(input);

		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {        	
        	
        	String value = input.getText().toString();
        	// Blank input shows an error and sends nothing; the alert closes either way, so the
        	// driver has to tap the button again.
        	if(value.trim().length() == 0)
        	{
        		General.ShowMessage(SubmitJobETAActivity.this, "Error", "Please enter an ETA.");
        	}
        	else{
	        	etaValue = value;
	        	
	        	new AsyncProcessSubmitETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvButtonsResNo.getText().toString().replace( getString(R.string.text_job_detail_signature_res_number),""));
        	}        	
        }
		});
		
		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        	//Intentionally left blank
        }
		});

		alert.show();
	}
	
	/**
	 * Cancels the countdown first so that onFinish cannot start a timeout report after closing,
	 * then has General remove the stored job offer and submit-ETA status before finishing.
	 */
	private void Finish(){
		try {
			if (cdtmrSubmitJobETA != null)
				{    					
					cdtmrSubmitJobETA.cancel();    					
				}
						
			General.RemoveJobOfferStatusFromDevice();
			General.RemoveSubmitETAStatusFromDevice();
			finish();
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * Reports the ETA timeout (status 109) to the server and then closes the popup whatever the
	 * outcome.
	 */
	private class AsyncProcessTimeoutETA extends AsyncTask<String, Long, Void> {
		
		MyCustomProgressBar dialog = null;

		String sError = ""; 
		
		@Override
		protected void onPreExecute() {
			
			try {
				General.LogTaskName(this);
				// Marks a request as in flight so that neither countdown starts another timeout
				// report, and disables the slider submit button.
				blStartSubmmited = true;
				btnSubmitNContinue.setEnabled(false);
				dialog = General.showProgressDialog(SubmitJobETAActivity.this, "ETA Timeout, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
        protected Void doInBackground(String... params) {
			
			try {
				
					String sResNo = params[0];
					SoapObject response;
					// Version 2 sends a single UpdateJobStatusInput object, carrying the device
					// location and the driver id and pin, to UpdateJobStatus2. Any other version
					// sends the number and status as separate parameters, with the driver auth
					// property, to UpdateJobStatus.
					if(General.session.providerSettings.UpdateJobStatusVersion == 2)
					{
				        UpdateJobStatusInput input = new UpdateJobStatusInput();
	    	        	input.jobResNo = sResNo;
	    	        	input.newJobStatus = 109; //Job ETA Timeout
	    	        	input.deviceLocation = General.session.getDeviceLocation();
	    				input.DriverId = General.session.driverAuthInput.DriverId;
	    				input.DriverPin = General.session.driverAuthInput.DriverPin;	    				
	    				
	    				PropertyInfo propInfu1 = new PropertyInfo();
						propInfu1.type = UpdateJobStatusInput.class;
						propInfu1.name = "updateJobStatusInput";
						propInfu1.setValue(input);
	    				
	        			try
	    				{
	        				// Logging exceptions are swallowed so they cannot stop the report.
	        				General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo="+sResNo+", NewStatus=109, Type=UpdateJobStatus2");
	    				}
	    				catch(Exception exp)
	    				{}
	    				
						response = General.CreateSoapRequest(
								"http://www.dispatchservice.example/DriverNet",
								General.session.getDriverNetServerURL(),
								"UpdateJobStatus2", "",
								null, true, true, false, propInfu1);
					}
					else
					{						
						PropertyInfo propInfu1 = new PropertyInfo();
						propInfu1.type = PropertyInfo.STRING_CLASS;
						propInfu1.name = "jobResNo";
						propInfu1.setValue(sResNo);
						
	        			try
	    				{
	        				General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo="+sResNo+", NewStatus=109, Type=UpdateJobStatus");
	    				}
	    				catch(Exception exp)
	    				{}
						
						PropertyInfo propInfu2 = new PropertyInfo();
						propInfu2.type = PropertyInfo.INTEGER_CLASS;
						propInfu2.name = "newJobStatus";						
						propInfu2.setValue(109); // 109 = Job ETA Timeout
						
						response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet",
								General.session.getDriverNetServerURL(),
								"UpdateJobStatus", "UpdateJobStatusResult", UpdateJobStatusResult.class, false, false, false,
								General.session.getDriverAuthInputPropertyInfo(),
								propInfu1, propInfu2);
					}
					// ResultCode 999 counts as success; any other code keeps the server's
					// ResultDescription as the error. A parse failure or a missing property lands
					// in the catch, which keeps the exception message instead.
					if (Integer.parseInt(response.getProperty("ResultCode").toString()) == 999) {}
					else
					{
						sError = response.getProperty("ResultDescription").toString();
					}
					

			} catch (Exception ie) {
				General.SendError(ie);
				sError = ie.getMessage() != null ? ie.getMessage() : ie.toString();
			} 
			return null;		
        }	

		@Override
        protected void onPostExecute(Void result) {
			try {				
				// Finish runs before the outcome is shown, so the popup closes on success and
				// failure alike; the progress dialog is dismissed afterwards.
				Finish();
				if (sError.length() > 0) {					
					General.ShowToastLong(SubmitJobETAActivity.this, sError);
				}
				else
				{	
					General.RemoveSubmitETAStatusFromDevice();
					General.ShowToastLong(SubmitJobETAActivity.this, "Submit ETA timeout.");
				}			
				
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
				} catch (Exception e) {
					General.SendError(e);
				}
				
			} catch (Exception e) {
				General.SendError(e);
			}			
		}

		@Override
        protected void onProgressUpdate(Long... values) {
                    
        }
	}
	
	/**
	 * Sends the chosen minutes for the reservation number passed as the only parameter. On success
	 * it opens the job detail screen; on failure the driver can retry, unless the countdown has
	 * already ended.
	 */
	private class AsyncProcessSubmitETA extends AsyncTask<String, Long, Void> {
		
		MyCustomProgressBar dialog = null;

		String sError = "";
		String eta = "";

		@Override
		protected void onPreExecute() {
			
			try {
				General.LogTaskName(this);
				blStartSubmmited = true;
				btnSubmitNContinue.setEnabled(false);
				
				// Button mode takes etaValue and slider mode the displayed minutes. Stripping
				// non-digits keeps 05, which is later parsed as 5. An empty or all-letter value
				// becomes an empty string, which makes parseInt in doInBackground throw and report
				// its message as the error.
				if(General.session.getProviderSettings().EtaInputMethod == 1)
				{				
					eta = etaValue.replaceAll("\\D+","");
				}
				else{
					eta = txvETAMinute.getText().toString().replaceAll("\\D+","");
				}
				dialog = General.showProgressDialog(SubmitJobETAActivity.this, "Submiting ETA, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
        protected Void doInBackground(String... params) {
			
			try {
				
				String sResNo = params[0];				

				PropertyInfo propInfu1 = new PropertyInfo();
				propInfu1.type = PropertyInfo.STRING_CLASS;
				propInfu1.name = "jobResNo";
				propInfu1.setValue(sResNo);

				PropertyInfo propInfu2 = new PropertyInfo();
				propInfu2.type = PropertyInfo.INTEGER_CLASS;
				propInfu2.name = "etaMinutes";						
				propInfu2.setValue(Integer.parseInt(eta));

				SoapObject response = new SoapObject();
				
				// Setting 0 sends the plain UpdateJobETA call; any other value uses
				// UpdateJobEtaForJobOfferAccept with the same parameters.
				if (providerSettings.EtaOnJobOfferAcceptMethod == 0) {
					response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobETA", "UpdateJobStatusResult", UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), propInfu1, propInfu2);
				}
				else {
					response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobEtaForJobOfferAccept", "UpdateJobStatusResult", UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), propInfu1, propInfu2);

				}
				// On success, a JobDetail in the reply replaces the session's job detail, which
				// JobDetailActivity then shows.
				if (Integer.parseInt(response.getProperty("ResultCode").toString()) == 999) {
					if(response.hasProperty("JobDetail"))
					{
						General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) response.getProperty("JobDetail"));
					}
				}
				else
				{
					// ksoap2 renders an empty element as anyType{}, so that text is removed, and a
					// fixed message is used when nothing is left.
					sError = response.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.length() == 0)
						sError = "Unable to update ETA.";
				}
				

			} catch (Exception ie) {
				General.SendError(ie);
				sError = ie.getMessage() != null ? ie.getMessage() : ie.toString();
			} 
			return null;		
        }	

		@Override
        protected void onPostExecute(Void result) {
			try {
				// Cleared so that a later end of the countdown can send the timeout report after a
				// failed attempt.
				blStartSubmmited = false;
				if (sError.length() > 0) {
					// If the countdown already ended, its onFinish skipped the timeout report
					// because this request was in flight, so the popup closes here instead of
					// allowing a retry.
					if (blIsTimeOut) {
						General.ShowToastLong(SubmitJobETAActivity.this, "Submit ETA timeout\n" + sError);
						Finish();
					}
					else
					{
						btnSubmitNContinue.setEnabled(true);
						General.ShowMessage(SubmitJobETAActivity.this, "Error", sError);
					}
				}
				else
				{	
					Finish();
					General.ShowToastLong(SubmitJobETAActivity.this, "Job ETA Submitted.");
										
					// Opens the job detail with JobType 1 only when the session still holds a job
					// detail; otherwise it only shows a message.
					if(General.session.SelectedJobDetail != null)
					{					
						Intent objIntent = new Intent(SubmitJobETAActivity.this, JobDetailActivity.class);
						objIntent.putExtra("JobType", 1);
						startActivity(objIntent);
					}
					else
					{
						General.ShowMessage(SubmitJobETAActivity.this, "Job Detail", "Job not found.");
					}
				}			
				
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					
				} catch (Exception e) {
					General.SendError(e);
				}
				
			} catch (Exception e) {
				General.SendError(e);
			}			
		}

		@Override
        protected void onProgressUpdate(Long... values) {
                    
        }
	}
	
	/**
	 * Shows the distance and the duration only when their texts are non-empty, and a positive
	 * in-traffic duration replaces the plain one. Each part has its own guard, so an exception in
	 * one still lets the other show.
	 */
	protected void ShowDistanceTravel(TravelTimeInfo objTravelTimeInfo) {
		try {
			try
			{
				if (objTravelTimeInfo.sDistance.length() > 0) {
					txvPickupDistance.setText(objTravelTimeInfo.sDistance);
					txvPickupDistance.setVisibility(View.VISIBLE);
					txvPickupDistanceLabel.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception exp)
			{
				General.SendError(exp);
			}
			try
			{
				if (objTravelTimeInfo.sDuration.length() > 0) {
					txvPickupDistanceTravel.setText(objTravelTimeInfo.sDuration);
					if(objTravelTimeInfo.iDurationInTraffic > 0)
						txvPickupDistanceTravel.setText(objTravelTimeInfo.sDurationInTraffic);
					
					txvPickupDistanceTravel.setVisibility(View.VISIBLE);
					txvPickupDistanceTravelLabel.setVisibility(View.VISIBLE);
				}
			}
			catch(Exception exp)
			{
				General.SendError(exp);
			}
						
		} catch (Exception e) {
			General.SendError(e);
		} 
	}
	
	/**
	 * Starts a travel-time lookup only when both the given location and the geocoded pickup are
	 * known.
	 */
	public void ShowAddress(Location location) {
		
		try {
			if (location != null & pickupLocation != null) {
				new AsyncProcessShowTravelTime(location).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * Builds TravelTimeInfo from the driver and pickup coordinates on the UI thread, calls its
	 * parse method in the background, and shows the result or a fallback text.
	 */
	private class AsyncProcessShowTravelTime extends AsyncTask<String, Long, Void> {
		
		TravelTimeInfo objTravelTimeInfo = null;
		String sError = "";
		
		Location location = null;
		
		public AsyncProcessShowTravelTime(Location objLocation)
		{
			location = objLocation;
		}
		
		@Override
		protected void onPreExecute() {
			
			try {
				General.LogTaskName(this);
				
				// Any exception here leaves objTravelTimeInfo null; doInBackground then skips
				// parsing and onPostExecute shows the fallback text.
				objTravelTimeInfo = new TravelTimeInfo(location.getLatitude(), location.getLongitude(), pickupLocation.getLatitude(), pickupLocation.getLongitude());
										
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
        protected Void doInBackground(String... params) {
			
			try {
				if (objTravelTimeInfo != null)
				{
					objTravelTimeInfo.parse();		
				}	
				
			} catch (Exception ie) {
				General.SendError(ie);
				sError = ie.getMessage() != null ? ie.getMessage() : ie.toString();
			} 
			return null;		
        }	

		@Override
        protected void onPostExecute(Void result) {
			try {
				
				// A null object or a parse error both end with the fallback text in the
				// travel-time label.
				if (objTravelTimeInfo == null || sError.length() > 0) {
					txvPickupDistanceTravel.setText("Could not find Travel Time information.");
				}
				else
				{
					ShowDistanceTravel(objTravelTimeInfo);
				}
				
				
			} catch (Exception e) {
				General.SendError(e);
			}			
		}

		@Override
        protected void onProgressUpdate(Long... values) {
                    
        }
	}
	
	
	
}
