/*
 * Shows a new job offer to the driver on a full-screen window that can appear over the lock
 * screen, and sends the driver's accept, reject or timeout answer to the dispatch server over
 * SOAP. onCreate reads the job from the launching intent, hides or shows rows according to
 * provider settings, then starts a countdown for whatever is left of the provider's accept/reject
 * timeout since the dispatch time held in the session. Each answer runs in an AsyncTask: it
 * disables both buttons, calls the server in doInBackground, and in onPostExecute clears the
 * notification and the stored offer state, refreshes the Zones or Jobs screen and closes this
 * activity. The countdown and the tasks share two flags, blIsTimeOut and blStartSubmmited, which
 * decide whether a failed request closes the screen and whether the end of the countdown still
 * sends a timeout.
 */
package orissa.GroundWidget.LimoPad;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DrivingMetrics;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

/**
 * Most state here belongs to one offer, but the session, provider settings and the static
 * ready-to-work switches it changes are shared through General, ZonesActivity and JobsActivity, so
 * a change on this screen is seen by the rest of the app.
 */
public class NewJobOfferDetailedActivity extends BaseActivity {
    Button btnAccept, btnReject;
    Location currentLocation;
    TextView tvCurrentAddress, txvDropoffLabel, tvVehicleType, tvSeperator, tvTime, tvDistance, tvTimeTitle, tvCurrentAddressTitle, tvDistanceTitle, txvPickupLabel;
    RelativeLayout rlCurrentAddress, rlVehicleType, rlJobPickup, rlJobDropoff;
    /**
     * Countdown for this offer. Finish, Back, onDestroy and a successful accept cancel it, so that
     * onFinish cannot send a timeout for an offer that is already closed or accepted.
     */
    private CountDownTimer cdtmrNewJobOffer;
    /**
     * Despite the name, this holds the wall-clock time in milliseconds at which the countdown
     * ends; onTick works out the seconds left from it rather than from millisUntilFinished.
     */
    private long iStartTime;
    /**
     * Length of the countdown in milliseconds. The 180000 default is replaced in onCreate by the
     * time still left whenever the provider sets a timeout period.
     */
    private int _TimerRefreshTime = 180000;
    /**
     * Set once the offer's time has run out. Failing accept, reject and ETA tasks then close the
     * screen with a toast instead of re-enabling the buttons.
     */
    boolean blIsTimeOut = false;
    /**
     * True while an accept or ETA request is in flight; the countdown's onFinish skips sending the
     * timeout while it is set.
     */
    boolean blStartSubmmited = false;
    /**
     * pickupEta comes from the intent and is the last fallback for the travel time text in
     * ShowDistanceTravel; the pickup and dropoff strings are filled from the intent and from the
     * job's Dropoff.
     */
    String pickupEta = "", pickupAddress = "", pickupCity = "", pickup = "", dropoffAddress = "", dropoffCity = "", dropoff = "";
    LinearLayout llTimeout, llTimesDisplay;
    Job jobDetails;
    TextView txvHeading, txvJobLabel1, txvDropoff, txvPickup, txvDateTime, txvResNo, txvResNoLabel, txvTimeOutIn, txvTimeOutInLabel, txvTimeOutInUnitLabel, txvJobTimeOut, txvTimesDisplayStartLabel, txvTimesDisplayEndLabel, txvTimesDisplayDropLabel;
    /**
     * Start, end and drop time values, shown only when the provider's job times display option is
     * 1.
     */
    TextView txvTimesDisplayStart = null, txvTimesDisplayEnd = null, txvTimesDisplayDrop = null;
    /**
     * Set by the geocoding at the end of attachEvents. If no address is found it stays null, the
     * travel-time task then fails while building its request, and the distance row shows its
     * failure text.
     */
    Location pickupLocation = null;
    /**
     * Provider settings read once from the session in onCreate; several checks still call
     * getProviderSettings() again instead of using this field.
     */
    ProviderSettings providerSettings = null;
    /**
     * Distance in meters and duration in seconds filled by ShowDistanceTravel and sent with the
     * version 2 accept call; it is created in attachEvents.
     */
    DrivingMetrics googleMetrics=null;
    /**
     * Intent flag that switches on the current address and travel time row and the ETA suffix on
     * the accept button.
     */
    boolean blshowGoogleDrivingMetrics = false;

    /**
     * Builds the offer screen and starts its countdown. The whole body sits in a try block, so any
     * failure that is not caught inside it is reported, and the screen keeps whatever was set up
     * before the failure.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The theme must be set before super.onCreate for it to apply to the window; tablets
            // keep the theme from the manifest.
            if (!General.isTablet(this) && !General.isTabletAndLandscape(this)) {
                this.setTheme(R.style.MyThemeNewJobOffer);
            }
            // super.onCreate runs before any early finish below, as the Android activity lifecycle
            // requires.
            super.onCreate(savedInstanceState);

            // The offer notification is cancelled under this layout's resource id; if the
            // notification service call fails, the error is reported and setup goes on.
            try {
                // removing notifications
                int m_notificationId = R.layout.newjobofferdetailed;
                String ns = Context.NOTIFICATION_SERVICE;
                NotificationManager mNotificationManager = (NotificationManager) getSystemService(ns);
                mNotificationManager.cancel(m_notificationId);
            } catch (Exception e) {
                General.SendError(e);
            }

            // The default empty Job stays in place if the bundle extra is missing, because
            // getSerializable then throws before anything is assigned. If the bundle exists but
            // has no "jobDetails" key, jobDetails becomes null instead.
            jobDetails = new Job();

            Intent intent = this.getIntent();
            // Missing extras give null here; pickupEta is only read inside a try block in
            // ShowDistanceTravel.
            pickupEta = intent.getStringExtra("ETA");

            pickupAddress = intent.getStringExtra("pickupAddress");
            pickupCity = intent.getStringExtra("pickupCity");
            Bundle jobDetailBundle = intent.getBundleExtra("detailsBundle");
            blshowGoogleDrivingMetrics = intent.getBooleanExtra("blshowGoogleDrivingMetrics", false);
            try {
                jobDetails = (Job) jobDetailBundle.getSerializable("jobDetails");
            } catch (Exception e) {
                e.printStackTrace();
                General.SendError(e);
            }

            try {
                // The dropoff strings stay empty when the job or its Dropoff is missing.
                if (jobDetails != null && jobDetails.Dropoff != null) {
                    dropoffAddress = jobDetails.Dropoff.AddressOnLocation;
                    dropoffCity = jobDetails.Dropoff.City;
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            // A null session or settings object throws here and skips the rest of onCreate through
            // the outer catch.
            providerSettings = General.session.getProviderSettings();

            // With ready-to-work options 1 or 2, receiving an offer signs the driver off
            // ready-to-work: the session flags are cleared and the switches on both list screens
            // are unchecked. An exception from a switch, for example one that has not been created
            // yet, is ignored.
            if (General.session.getProviderSettings().ReadyToWorkOption == 1
                    || General.session.getProviderSettings().ReadyToWorkOption == 2) {
                General.session.getProviderSettings().DriverIsSignedOnReadyToWork.setDriverIsSignedOnReadyToWork(false);
                General.session.driverReadyToWork = false;
                try {
                    ZonesActivity.readyToWorkSwitch.setChecked(false);
                } catch (Exception ex) {
                }
                try {
                    JobsActivity.readyToWorkSwitch.setChecked(false);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // If the driver is already on the job detail screen, the offer screen closes at once.
            // The ready-to-work sign-off above has already happened by this point.
            if (General.session.IsInJobDetailScreen) {
                finish();
                return;
            }

            // Android requires window features to be requested before setContentView; calling it
            // afterwards throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            this.setContentView(R.layout.newjobofferdetailed);

            // A touch outside the dialog-style window does not dismiss the offer, so the driver
            // has to answer or wait for the timeout.
            this.setFinishOnTouchOutside(false);

            // These flags let the offer wake the device, dismiss the keyguard, show over the lock
            // screen and keep the screen on during the countdown.
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            // Sizes the window for the device and orientation; onConfigurationChanged repeats this
            // on rotation.
            SetHeightWidth();

            txvHeading = (TextView) this.findViewById(R.id.txvHeading);
            if (txvHeading != null)
                txvHeading.setText(this.getString(R.string.title_job_detail_new_job_offer));

            btnAccept = (Button) this.findViewById(R.id.btnAccept);
            btnReject = (Button) this.findViewById(R.id.btnReject);

            llTimeout = (LinearLayout) this.findViewById(R.id.llTimeout);

            txvPickup = (TextView) this.findViewById(R.id.txvPickup);
            txvResNo = (TextView) this.findViewById(R.id.txvResNo);
            txvResNoLabel = (TextView) this.findViewById(R.id.txvResNoLabel);
            txvTimeOutIn = (TextView) this.findViewById(R.id.txvTimeOutIn);
            txvJobTimeOut = (TextView) this.findViewById(R.id.txvJobTimeOut);
            rlCurrentAddress = (RelativeLayout) findViewById(R.id.rlCurrentAddress);
            tvDistance = (TextView) findViewById(R.id.tvDistance);
            tvSeperator = (TextView) findViewById(R.id.tvSeperator);
            tvTime = (TextView) findViewById(R.id.tvTime);
            txvDateTime = (TextView) this.findViewById(R.id.txvDateTime);
            tvVehicleType = (TextView) findViewById(R.id.tvVehicleType);
            tvCurrentAddress = (TextView) findViewById(R.id.tvCurrentAddress);

            txvJobLabel1 = (TextView) this.findViewById(R.id.txvJobLabel1);
            txvTimeOutInLabel = (TextView) this.findViewById(R.id.txvTimeOutInLabel);
            txvTimeOutInUnitLabel = (TextView) this.findViewById(R.id.txvTimeOutInUnitLabel);
            txvTimesDisplayStartLabel = (TextView) this.findViewById(R.id.txvTimesDisplayStartLabel);
            txvTimesDisplayEndLabel = (TextView) this.findViewById(R.id.txvTimesDisplayEndLabel);
            txvTimesDisplayDropLabel = (TextView) this.findViewById(R.id.txvTimesDisplayDropLabel);

            tvCurrentAddressTitle = (TextView) findViewById(R.id.tvCurrentAddressTitle);
            tvDistanceTitle = (TextView) findViewById(R.id.tvDistanceTitle);
            tvTimeTitle = (TextView) findViewById(R.id.tvTimeTitle);
            txvPickupLabel = (TextView) this.findViewById(R.id.txvPickupLabel);
            txvDropoffLabel = (TextView) this.findViewById(R.id.txvDropoffLabel);
            // The travel row starts hidden unless the intent asked for it. The timer block makes
            // it visible again and fills it, but only when a timeout period is set.
            try {
                if (!(blshowGoogleDrivingMetrics)) {
                    rlCurrentAddress.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            txvDropoff = (TextView) this.findViewById(R.id.txvDropoff);

            rlJobPickup = (RelativeLayout) findViewById(R.id.rlJobPickup);
            rlJobDropoff = (RelativeLayout) findViewById(R.id.rlJobDropoff);
            rlVehicleType = (RelativeLayout) findViewById(R.id.rlVehicleType);

            // Each provider flag hides one row. If providerSettings is null, the exception is
            // reported and the row stays visible.
            try {
                if (!(General.session.providerSettings.JobOfferShowPickupLocation)) {
                    rlJobPickup.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            // An empty or null custom title keeps the button's layout text.
            try {
                if (General.session.providerSettings.JobOfferAcceptButtonTitle != null
                        && !General.session.providerSettings.JobOfferAcceptButtonTitle.isEmpty()) {
                    btnAccept.setText(General.session.providerSettings.JobOfferAcceptButtonTitle);

                }
            } catch (Exception e) {
                General.LogError(e);
            }
            try {
                if (!(General.session.providerSettings.JobOfferShowDropoffLocation)) {
                    rlJobDropoff.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                if (!(General.session.providerSettings.JobOfferShowPickupDateTime)) {
                    txvDateTime.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                if (!(General.session.providerSettings.JobOfferShowVehicleType)) {
                    rlVehicleType.setVisibility(View.GONE);

                }
            } catch (Exception e) {
                General.SendError(e);
            }

            llTimesDisplay = (LinearLayout) this.findViewById(R.id.llTimesDisplay);
            txvTimesDisplayStart = (TextView) this.findViewById(R.id.txvTimesDisplayStart);
            txvTimesDisplayEnd = (TextView) this.findViewById(R.id.txvTimesDisplayEnd);
            txvTimesDisplayDrop = (TextView) this.findViewById(R.id.txvTimesDisplayDrop);

            // The default prompt is set first, so the custom prompt below only replaces it when
            // custom text exists and is not empty.
            txvJobLabel1.setText(getResources().getString(R.string.text_new_job_offer_note1));

            // Custom texts come from General.customJobOfferText; each one is applied only when it
            // is non-null and non-empty, so a partial configuration keeps the default for the
            // other field.
            try {
                if (providerSettings.HasCustomJobOfferText) {
                    if (General.customJobOfferText.JobOfferActualPromptShort != null
                            && !General.customJobOfferText.JobOfferActualPromptShort.isEmpty())
                        txvJobLabel1.setText(General.customJobOfferText.JobOfferActualPromptShort);
                    if (General.customJobOfferText.JobOfferActualNoResponseWarningShort != null
                            && !General.customJobOfferText.JobOfferActualNoResponseWarningShort.isEmpty())
                        txvJobTimeOut.setText(General.customJobOfferText.JobOfferActualNoResponseWarningShort);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            // INVISIBLE rather than GONE keeps the reject button's space, so the accept button
            // keeps its place in the layout.
            try {
                if (General.session.getProviderSettings().HideRejectJobOfferOption)
                    btnReject.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                General.SendError(e);
            }

            // attachEvents must run after the views are found. It fills the pickup and dropoff
            // text and geocodes the pickup into pickupLocation, which the travel-time request in
            // the timer block depends on.
            this.attachEvents();
            // setZoomTextSize uses every view found above. An exception, for example from a null
            // view or an unparsable zoom factor, stops the resizing partway and is reported.
            try {
                setZoomTextSize();
            } catch (Exception e) {
                General.SendError(e);
            }

            // The reservation number comes from the session, not from the job, and every server
            // call reads it back from this view. If it cannot be set, onCreate returns early, so
            // no countdown starts and no timeout is sent.
            try {
                txvResNo.setText(General.session.NewJobOfferResNo);
            } catch (Exception e) {
                General.SendError(e);
                return;
            }

            // Day display option 0 uses the long day format, 1 the short one, and any other value
            // the plain day format.
            try {
                int day_display_format = providerSettings.jobDetailSettings.pickupDayDisplayOption;
                String sDate = "";
                if (day_display_format == 0) {
                    sDate = General.longDayFormat.format(jobDetails.PickupDateTimeScheduled);
                } else if (day_display_format == 1) {
                    sDate = General.shortDayFormat.format(jobDetails.PickupDateTimeScheduled);
                } else {
                    sDate = General.dayFormat.format(jobDetails.PickupDateTimeScheduled);

                }
                // The text joins the day, "at", the time, a separator character and "RES" when
                // ResType equals "R" in any case, otherwise "ASAP".
                if (jobDetails.PickupDateTimeScheduled != null)
                    txvDateTime.setText(sDate + " at "
                            + General.formatTime(jobDetails.PickupDateTimeScheduled) + " \ufffd "
                            + (String.valueOf(jobDetails.ResType).equalsIgnoreCase("R") ? "RES" : "ASAP"));
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                if(jobDetails.VehicleType != null)
                    tvVehicleType.setText(jobDetails.VehicleType);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                if(General.session.currentAddress != null)
                    tvCurrentAddress.setText(General.session.currentAddress);
            } catch (Exception e) {
                General.SendError(e);
            }

            // Option 1 shows the job time row. Each time is filled only when it is non-null, and
            // each one has its own try, so one failure does not blank the others.
            try {
                if (providerSettings.jobOfferSettings.jobTimesDisplayOption == 1) {
                    llTimesDisplay.setVisibility(View.VISIBLE);
                    try {
                        if (jobDetails.JobStartDateTime != null)
                            txvTimesDisplayStart.setText(General.formatTime(jobDetails.JobStartDateTime));
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    try {
                        if (jobDetails.JobEndDateTime != null)
                            txvTimesDisplayEnd.setText(General.formatTime(jobDetails.JobEndDateTime));
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    try {
                        if (jobDetails.DropoffDateTimeActual != null) {
                            String formattedTime = General.formatTime(jobDetails.DropoffDateTimeActual);
                            txvTimesDisplayDrop.setText(formattedTime);
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
            }
            // A timeout period of zero means no countdown: both timer rows are hidden, and this
            // screen never sends a timeout on its own.
            if (General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
                llTimeout.setVisibility(View.GONE);
                txvJobTimeOut.setVisibility(View.GONE);
            } else {

                // find time left for timer.
                Date iStartDateTime = new Date();
                // Elapsed time is measured from the dispatch time stored in the session (GMT) to
                // the current UTC time from General, so both must use the same time base.
                iStartDateTime.setTime(General.session.NewJobDispatchDateTimeActualGMT.getTime());
                Date iEndTime = General.GetUTCdatetimeAsDate();
                iEndTime.setTime(iEndTime.getTime() + 0);
                // Integer division drops partial seconds. For example, a dispatch at 10:00:00.000
                // and a current time of 10:00:25.900 give 25 seconds.
                long iTimeDiff = (iEndTime.getTime() - iStartDateTime.getTime()) / 1000;
                // If the offer already expired before the screen appeared, it is marked timed out
                // and the timeout is sent at once. The return skips the travel time lookup and the
                // countdown.
                if (iTimeDiff > General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {
                    blIsTimeOut = true;
                    new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                            txvResNo.getText().toString());
                    return;
                }
                // Example: a timeout of 60 s and 25 s elapsed leave a wait of 35 s.
                long iWaitTime = General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds
                        - iTimeDiff;
                // The wait is capped at the timeout period, which covers a negative elapsed time
                // when the dispatch stamp is ahead of the clock. For example, -10 s elapsed gives
                // 70, which is capped to 60 and becomes 60000 ms; 35 becomes 35000 ms. The value
                // passes through a String to turn the long into an int, which fits because it is
                // at most the period.
                _TimerRefreshTime = Integer.parseInt(
                        String.valueOf(iWaitTime > General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds
                                ? General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds
                                : iWaitTime))
                        * 1000;

                // The absolute end time lets each tick show the real time left even if ticks are
                // delayed.
                iStartTime = System.currentTimeMillis() + _TimerRefreshTime;
                // Travel time is only looked up when a countdown runs and the intent asked for it;
                // it runs on the serial executor.
                try {
                    if(blshowGoogleDrivingMetrics){
                        rlCurrentAddress.setVisibility(View.VISIBLE);
                    showTravelTime();
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }
                // Ticks every 1000 ms for _TimerRefreshTime milliseconds.
                cdtmrNewJobOffer = new CountDownTimer(_TimerRefreshTime, 1000) {
                    public void onTick(long millisUntilFinished) {
                        try {
                            // Example: 95400 ms left gives 95 s, which is 1 minute and 35 seconds,
                            // shown as "1:35".
                            int iTime = (int) ((iStartTime - System.currentTimeMillis()) / 1000);
                            int iMin = iTime / 60;
                            int iSec = (iTime % 60);
                            txvTimeOutIn.setText(String.format("%d:%02d", iMin, iSec));
                            // The shared session counter goes down by one per tick. The countdown
                            // sound plays only while this screen is in the foreground, as tracked
                            // by onResume and onPause.
                            General.session.NewJobOfferSecondsRemaining--;
                            if (General.session.IsInNewJobOfferScreen) {
                                General.PlaySound("SettingsNewJobOfferCountdown");
                            }
                        } catch (Exception e) {

                        }
                    }

                    // At the end the offer is marked timed out. The timeout is sent unless an
                    // accept is in flight, and in that case the flag makes the accept task close
                    // the screen if it then fails.
                    public void onFinish() {
                        blIsTimeOut = true;
                        if (!blStartSubmmited)
                            new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
                                    txvResNo.getText().toString());
                    }
                }.start();
            }
        } catch (Exception e) {
            // SendError is wrapped a second time so that a failure while reporting cannot escape
            // onCreate.
            try {
                General.SendError(e);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Marks the offer screen as visible; the countdown only plays its tick sound while this is
     * true.
     */
    protected void onResume() {
        super.onResume();
        General.session.IsInNewJobOfferScreen = true;
    }

    /**
     * Clearing the flag silences the countdown sound while another screen is on top, but the
     * countdown itself keeps running.
     */
    protected void onPause() {
        super.onPause();
        try {
            General.session.IsInNewJobOfferScreen = false;
        } catch (Exception e) {
            General.LogError(e);
        }
    }

    /**
     * Scales the offer text by the device's JobOfferZoomFactor. Base sizes are read from dimension
     * resources: font1 for reservation, pickup and dropoff, font2 for prompts and times, font2
     * minus 2 for the travel row, font3 for the no-response warning and font4 for the countdown.
     */
    private void setZoomTextSize() {


        // The dimension is read as text and cut at its last '.', so a value such as "18.0sp" gives
        // 18 and any fraction is dropped. A value with no '.' makes substring throw, which the
        // caller reports.
        double font1 = Double
                .valueOf(getResources().getString(R.dimen.text_view_size_1)
                        .substring(
                                0,
                                getResources()
                                        .getString(
                                                R.dimen.text_view_size_1)
                                        .lastIndexOf('.')));

        double font2 = Double
                .valueOf(getResources().getString(R.dimen.text_view_size_2)
                        .substring(
                                0,
                                getResources()
                                        .getString(
                                                R.dimen.text_view_size_2)
                                        .lastIndexOf('.')));

        double font3 = Double
                .valueOf(getResources().getString(R.dimen.text_view_size_3)
                        .substring(
                                0,
                                getResources()
                                        .getString(
                                                R.dimen.text_view_size_3)
                                        .lastIndexOf('.')));

        double font4 = Double
                .valueOf(getResources().getString(R.dimen.text_view_size_new_job_offer).substring(0,
                        getResources().getString(R.dimen.text_view_size_new_job_offer).lastIndexOf('.')));

        // An empty stored factor keeps a scale of 1; a non-numeric one throws and leaves the sizes
        // unchanged.
        double iZoomFactor = 1;
        if (!General.GetFromDevice("JobOfferZoomFactor").isEmpty())
            iZoomFactor = Double.valueOf(General.GetFromDevice("JobOfferZoomFactor"));
        // Example: font1 of 18 with a zoom of 1.25 gives 22.5 for the reservation, pickup and
        // dropoff rows.
        txvResNoLabel.setTextSize((float) (font1 * iZoomFactor));
        txvResNo.setTextSize((float) (font1 * iZoomFactor));
        txvPickupLabel.setTextSize((float) (font1 * iZoomFactor));
        txvPickup.setTextSize((float) (font1 * iZoomFactor));
        txvDropoffLabel.setTextSize((float) (font1 * iZoomFactor));
        txvDropoff.setTextSize((float) (font1 * iZoomFactor));

        txvJobLabel1.setTextSize((float) (font2 * iZoomFactor));
        txvTimeOutInLabel.setTextSize((float) (font2 * iZoomFactor));
        txvTimeOutInUnitLabel.setTextSize((float) (font2 * iZoomFactor));
        txvDateTime.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayStartLabel.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayStart.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayEndLabel.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayEnd.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayDropLabel.setTextSize((float) (font2 * iZoomFactor));
        txvTimesDisplayDrop.setTextSize((float) (font2 * iZoomFactor));
        tvVehicleType.setTextSize((float) (font2 * iZoomFactor));

        // The travel rows are two units smaller before scaling. For example, a font2 of 16 with a
        // zoom of 1.25 gives (16 - 2) × 1.25 = 17.5.
        tvCurrentAddressTitle.setTextSize((float) ((font2 - 2) * iZoomFactor));
        tvCurrentAddress.setTextSize((float) ((font2 - 2) * iZoomFactor));
        tvDistanceTitle.setTextSize((float) ((font2 - 2) * iZoomFactor));
        tvDistance.setTextSize((float) ((font2 - 2) * iZoomFactor));
        tvTimeTitle.setTextSize((float) ((font2 - 2) * iZoomFactor));
        tvTime.setTextSize((float) ((font2 - 2) * iZoomFactor));

        txvJobTimeOut.setTextSize((float) (font3 * iZoomFactor));

        tvSeperator.setTextSize((float) (font1 * iZoomFactor));

        // The countdown value uses its own dedicated dimension so it can be larger than the rest.
        txvTimeOutIn.setTextSize((float) (font4 * iZoomFactor));
    }


    /**
     * Measures the trip from the session's current location to the geocoded pickup. The serial
     * executor runs it one task at a time, separately from the thread-pool accept and reject
     * tasks.
     */
    private void showTravelTime() {

        AsyncProcessShowTravelTime asyncTaskShowTravelTime = new AsyncProcessShowTravelTime(
                General.session.currentLocation);
        asyncTaskShowTravelTime.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

    }

    /**
     * Cancelling here stops the ticks and keeps onFinish from sending a timeout after the screen
     * is gone.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (cdtmrNewJobOffer != null)
                cdtmrNewJobOffer.cancel();
        } catch (Exception ex) {
        }
    }

    /**
     * Resizes the window whenever the configuration changes, for example on rotation.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetHeightWidth();

    }

    /**
     * A tablet in landscape gets a fixed-width popup that wraps its height; every other case fills
     * the screen.
     */
    public void SetHeightWidth() {
        if (General.isTabletAndLandscape(this)) {
            getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        } else {
            getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        }
    }

    /**
     * On SDK levels below 7 the first back press is routed to onBackPressed by hand; because that
     * method does nothing, back does not close the offer. The key is still passed on to the
     * superclass.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (General.SDK < 7) {
            if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    // Back navigation is ignored while the job offer is shown.
    @Override
    public void onBackPressed() {
    }

    /**
     * Wires the accept and reject buttons, fills the pickup and dropoff text, and geocodes the
     * pickup address into pickupLocation. A failure outside the inner tries is reported and shown
     * in an error dialog.
     */
    private void attachEvents() {
        try {
            // Created before the travel time lookup can finish, because ShowDistanceTravel writes
            // into it and the version 2 accept sends it.
            googleMetrics = new DrivingMetrics();
            // The reservation number is read back from its TextView at click time.
            btnAccept.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Accept version 2 uses AcceptNewJobOffer2 and also sends the driving metrics;
                    // any other version uses the original call. Both run on the thread pool, so
                    // they do not wait behind serial tasks such as the travel time lookup.
                    if (providerSettings.AcceptJobOfferVersion != 2) {
                        AsyncProcessAcceptNewJobOffer asyncTaskAcceptNewJobOffer = new AsyncProcessAcceptNewJobOffer();
                        asyncTaskAcceptNewJobOffer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                txvResNo.getText().toString());
                    } else {
                        AsyncProcessAcceptNewJobOffer2 asyncTaskAcceptNewJobOffer = new AsyncProcessAcceptNewJobOffer2();
                        asyncTaskAcceptNewJobOffer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                                txvResNo.getText().toString());
                    }

                    // A countdown started from the background is held in General and is separate
                    // from this screen's timer; accepting cancels it when it exists.
                    try {
                        if (General.tmrNewJobOfferCountDownFromBackground != null)
                            General.tmrNewJobOfferCountDownFromBackground.cancel();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            });

            btnReject.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    AsyncProcessRejectNewJobOffer asyncTaskRejectNewJobOffer = new AsyncProcessRejectNewJobOffer();
                    asyncTaskRejectNewJobOffer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            txvResNo.getText().toString());
                    // Reject cancels the background countdown without a null check; if it does not
                    // exist, the exception is reported and nothing else is affected.
                    try {
                        General.tmrNewJobOfferCountDownFromBackground.cancel();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            });

            // holds the display address until the map address replaces it
            String pickupForMaps = "";
            // Display form of the pickup address; it also serves as the geocoding input if
            // building the map form fails.
            try {
                pickupForMaps = General
                        .FormatString(JobDetailActivity.getFormattedAddress(jobDetails.Pickup, true, false));
                txvPickup.setText(pickupForMaps);
            } catch (Exception e) {
                General.SendError(e);
            }

            // The map form of the address replaces the display text as the geocoding input and
            // uses "|" between its parts.
            try {
                pickupForMaps = General.FormatString(
                        JobDetailActivity.getFormattedAddressForMap(jobDetails.Pickup));
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                String dropoffText = General
                        .FormatString(JobDetailActivity.getFormattedAddress(jobDetails.Dropoff, true, false));
                txvDropoff.setText(dropoffText);
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                General.FormatString(
                        JobDetailActivity.getFormattedAddressForMap(jobDetails.Dropoff));
            } catch (Exception e) {
                General.SendError(e);
            }

            // Geocoding is done here, when the buttons are wired, so pickupLocation is ready
            // before the travel time task reads it.
            try {
                // Getting the Pickup Location
                Geocoder pickupGeock = new Geocoder(getBaseContext(), Locale.getDefault());
                // Working copy that the retries shorten.
                String strAddress = pickupForMaps;
                // At most one match is asked for, with "|" turned into spaces. Up to three retries
                // each drop the leading "|"-separated part; for example, "A|B|C|D" is tried as "A
                // B C D", then "B C D", "C D" and finally "D".
                List<Address> pickuplocationlist = pickupGeock.getFromLocationName(strAddress.replace("|", " "), 1);
                // retry, dropping the leading "|"-separated part each time
                if (pickuplocationlist.size() == 0 && strAddress.indexOf("|") >= 0) {
                    // The first retry starts after the first "|".
                    strAddress = strAddress.substring(strAddress.indexOf("|") + 1);
                    pickuplocationlist = pickupGeock.getFromLocationName(strAddress.replace("|", " "), 1);
                }
                if (pickuplocationlist.size() == 0 && strAddress.indexOf("|") >= 0) {
                    strAddress = strAddress.substring(strAddress.indexOf("|") + 1);
                    pickuplocationlist = pickupGeock.getFromLocationName(strAddress.replace("|", " "), 1);
                }
                if (pickuplocationlist.size() == 0 && strAddress.indexOf("|") >= 0) {
                    strAddress = strAddress.substring(strAddress.indexOf("|") + 1);
                    pickuplocationlist = pickupGeock.getFromLocationName(strAddress.replace("|", " "), 1);
                }
                // The location is only set when a match is found; otherwise pickupLocation stays
                // null.
                if (pickuplocationlist.size() > 0) {
                    // get the coordinates from the address list
                    pickupLocation = new Location("");
                    for (int i = 0; i < pickuplocationlist.size(); i++) {
                        pickupLocation.setLatitude(pickuplocationlist.get(i).getLatitude());
                        pickupLocation.setLongitude(pickuplocationlist.get(i).getLongitude());
                        Log.d("Pickup Location 1", pickupLocation.toString());
                        if (String.valueOf(pickupLocation.getLatitude()) == null)
                            continue;
                        if (String.valueOf(pickupLocation.getLongitude()) == null)
                            continue;
                        break;

                    }

                    Log.d("Pickup Location 2", pickupLocation.toString());
                }
            } catch (Exception e) {
                General.SendError(e);
            }

        } catch (Exception ex) {
            // The dialog uses the exception message, which can be null.
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }

    }

    /**
     * Stops the countdown before finishing, so closing the screen cannot be followed by a timeout
     * call. Some tasks call finish() directly, where onDestroy does the cancelling.
     */
    private void Finish() {
        try {
            if (cdtmrNewJobOffer != null)
                cdtmrNewJobOffer.cancel();
            finish();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Stops the countdown and sends RejectJobOffer for the shown reservation through
     * AsyncProcessBackFromNewJobOffer on the serial executor.
     */
    private void Back() {
        try {
            if (cdtmrNewJobOffer != null)
                cdtmrNewJobOffer.cancel();
            AsyncProcessBackFromNewJobOffer asyncTaskBackFromNewJobOffer = new AsyncProcessBackFromNewJobOffer();
            asyncTaskBackFromNewJobOffer.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString());
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Stores the numeric trip metrics for the accept call, fills the distance and time text, and
     * adds the time to the accept button when driving metrics are shown.
     */
    protected void ShowDistanceTravel(TravelTimeInfo objTravelTimeInfo) {
        try {
            // Distance in meters and duration in seconds; a positive in-traffic duration replaces
            // the plain one. For example, 900 s plain and 1080 s in traffic store 1080.
            googleMetrics.distanceMeters=objTravelTimeInfo.iDistance;
            googleMetrics.durationSeconds=objTravelTimeInfo.iDuration;
            if (objTravelTimeInfo.iDurationInTraffic > 0)
                googleMetrics.durationSeconds=objTravelTimeInfo.iDurationInTraffic;
            // An empty distance string keeps the layout's text in the distance field.
            if (!objTravelTimeInfo.sDistance.isEmpty())
                tvDistance.setText(objTravelTimeInfo.sDistance);
        } catch (Exception e) {
            General.SendError(e);
        }
        // Time text is chosen in order: in-traffic, then plain duration, then the ETA from the
        // intent. "mins" is spelled out, so "12 mins" becomes "12 minutes".
        try {
            if (!objTravelTimeInfo.sDurationInTraffic.isEmpty())
                tvTime.setText(objTravelTimeInfo.sDurationInTraffic.replace("mins", "minutes"));
            else if (!objTravelTimeInfo.sDuration.isEmpty())
                tvTime.setText(objTravelTimeInfo.sDuration.replace("mins", "minutes"));
            else if (!pickupEta.isEmpty())
                tvTime.setText(pickupEta);
        } catch (Exception e) {
            General.SendError(e);
        }
        // Appends the time to the current button text, for example "Accept" becomes "Accept\n(ETA:
        // 12 minutes)"; each call appends again.
        try {
            if(blshowGoogleDrivingMetrics){
            btnAccept.setText(btnAccept.getText().toString() + "\n(ETA: "+ tvTime.getText().toString()  + ")");
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Looks up distance and drive time from a given location to the pickup. The request object is
     * built on the UI thread, fetched and parsed in the background, and shown on the UI thread.
     */
    private class AsyncProcessShowTravelTime extends AsyncTask<String, Long, Void> {
        Location location;
        TravelTimeInfo objTravelTimeInfo = null;
        String sError = "";

        /**
         * The location comes from the session when the task is created, not when it runs.
         */
        public AsyncProcessShowTravelTime(Location location) {
            this.location = location;
        }

        /**
         * Shows a placeholder, then builds the request. A null start or pickup location throws
         * here, leaving objTravelTimeInfo null, which onPostExecute treats as failure.
         */
        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                tvCurrentAddress.setText("Determining...");
                objTravelTimeInfo = new TravelTimeInfo(location.getLatitude(), location.getLongitude(),
                        pickupLocation.getLatitude(), pickupLocation.getLongitude());
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        /**
         * parse does the work off the UI thread. Any exception stores its message in sError, which
         * marks the result as failed.
         */
        @Override
        protected Void doInBackground(String... params) {
            try {
                if (objTravelTimeInfo != null)
                    objTravelTimeInfo.parse();
                // The debug logging reads the parsed fields; when the request object is null this
                // throws and is recorded as an error like any other.
                if (General.isDebugging) {
                    Log.e("Matrix sDistance", objTravelTimeInfo.sDistance);
                    Log.e("Matrix iDistance", String.valueOf(objTravelTimeInfo.iDistance));
                    Log.e("Matrix sDuration", objTravelTimeInfo.sDuration);
                    Log.e("Matrix iDuration", String.valueOf(objTravelTimeInfo.iDuration));
                    Log.e("Matrix sDurationinTraffic", objTravelTimeInfo.sDurationInTraffic);
                    Log.e("Matrix iDurationinTraffic", String.valueOf(objTravelTimeInfo.iDurationInTraffic));
                }
            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        /**
         * Replaces the placeholder with the session's current address, or with a fallback message
         * when that address is null or empty. Then it shows the travel result or a failure
         * message.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                // If setting the address throws, the fallback text is tried; a second failure ends
                // onPostExecute before the travel result is shown.
                try {
                    tvCurrentAddress.setText(General.session.currentAddress);
                } catch (Exception e) {
                    try{
                        if(General.session.currentAddress == null ||General.session.currentAddress.isEmpty())
                            tvCurrentAddress.setText("Could not determine current address");
                        General.SendError(e);
                    }catch (Exception e1){
                        General.SendError(e1);
                        return;
                    }
                }
                try {
                    // Success needs both a built request and no error message.
                    if (objTravelTimeInfo != null && sError.length() <= 0) {
                        ShowDistanceTravel(objTravelTimeInfo);
                        try {
                            tvCurrentAddress.setText(General.session.currentAddress);
                        } catch (Exception e) {
                            General.SendError(e);
                        }
                    } else {
                        // On failure the message goes into the distance field and the time field
                        // is hidden, so the accept button gets no ETA.
                        tvDistance.setText("Could not find Travel Time information.");
                        tvTime.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Sends RejectJobOffer for a reservation number, like the reject task, but without a progress
     * dialog or button changes; it is started by Back on the serial executor.
     */
    private class AsyncProcessBackFromNewJobOffer extends AsyncTask<String, Long, Void> {

        String sError;

        /**
         * sError is reset before each run because onPostExecute decides the outcome only from its
         * length.
         */
        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            sError = "";
        }

        @Override
        protected Void doInBackground(String... params) {

            // The reservation number is the first execute argument.
            try {
                String sResNo = params[0];

                // The driver's authentication header is sent together with the reservation number.
                PropertyInfo driverNetHeaderPropertyInfo = General.session.getDriverAuthInputPropertyInfo();

                PropertyInfo propInfoResNo = new PropertyInfo();
                propInfoResNo.type = PropertyInfo.STRING_CLASS;
                propInfoResNo.name = "jobResNo";
                propInfoResNo.setValue(sResNo);

                String sSoapActionName = "RejectJobOffer";

                SoapObject result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                        General.session.getDriverNetServerURL(), sSoapActionName, "", null, false, false, false,
                        driverNetHeaderPropertyInfo, propInfoResNo);

                // A ResultCode of 999 is handled as success. -999 gets a fixed retry message, and
                // any other code uses the server's ResultDescription; for example, a code of 5
                // shows that description. A missing or non-numeric code throws and becomes the
                // error.
                int iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                if (iResultCode != 999) {
                    if (-999 == Integer.parseInt(result.getProperty("ResultCode").toString())) {
                        sError = "Failed to reject job offer for Res# " + sResNo
                                + ".\nServer error (-999).\nPlease try again.";
                    } else
                        sError = result.getProperty("ResultDescription").toString();
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        /**
         * On success the notification and stored offer status are cleared, a toast is shown and
         * the screen closes. On failure the screen only closes when the offer has timed out;
         * otherwise it stays open and nothing is shown.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (sError.length() > 0) {
                    if (blIsTimeOut) {
                        Finish();
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                        General.RemoveJobOfferStatusFromDevice();
                        General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer timeout\n" + sError);
                    }
                } else {

                    try {
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                        General.RemoveJobOfferStatusFromDevice();
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer rejected.");
                    Finish();
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Sends RejectJobOffer for the shown reservation while a progress dialog covers the screen;
     * the outcome is handled in onPostExecute.
     */
    private class AsyncProcessRejectNewJobOffer extends AsyncTask<String, Long, Void> {

        String sError;
        MyCustomProgressBar dialog = null;

        /**
         * Both buttons are disabled first so a second tap cannot start another request while this
         * one runs.
         */
        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                blStartSubmmited = false;
                btnAccept.setEnabled(false);
                btnReject.setEnabled(false);
                dialog = General.showProgressDialog(NewJobOfferDetailedActivity.this,
                        "Rejecting the job offer, Please wait...");
                sError = "";
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                String sResNo = params[0];

                PropertyInfo propInfoResNo = new PropertyInfo();
                propInfoResNo.type = PropertyInfo.STRING_CLASS;
                propInfoResNo.name = "jobResNo";
                propInfoResNo.setValue(sResNo);

                // Same request as the back task: the authentication header plus jobResNo, with 999
                // handled as success.
                SoapObject result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                        General.session.getDriverNetServerURL(), "RejectJobOffer", "", null, false, false, false,
                        General.session.getDriverAuthInputPropertyInfo(), propInfoResNo);

                int iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                if (iResultCode != 999) {
                    if (-999 == Integer.parseInt(result.getProperty("ResultCode").toString())) {
                        sError = "Failed to reject job offer for Res# " + sResNo
                                + ".\nServer error (-999).\nPlease try again.";
                    } else
                        sError = result.getProperty("ResultDescription").toString();
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        /**
         * The progress dialog is dismissed before any outcome handling so it never outlives the
         * screen.
         */
        @Override
        protected void onPostExecute(Void result) {
            blStartSubmmited = false;
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                General.SendError(e);
            }
            try {
                // On failure after a timeout, the offer state is cleared and the screen closes
                // with a toast. Otherwise the buttons are re-enabled and the screen still closes,
                // and the message is shown on General._CurrentActivity, because this activity is
                // finishing.
                if (sError.length() > 0) {
                    if (blIsTimeOut) {
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                        General.RemoveJobOfferStatusFromDevice();
                        Finish();
                        General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer timeout\n" + sError);
                    } else {
                        btnAccept.setEnabled(true);
                        btnReject.setEnabled(true);
                        finish();
                        General.ShowMessage(General._CurrentActivity, "Reject Job Offer", sError);
                    }
                } else {
                    // A successful reject also signs the driver off ready-to-work and unchecks
                    // both list screens' switches; an exception from a missing switch is only
                    // logged.
                    General.session.driverReadyToWork = false;

                    try {
                        ZonesActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }

                    try {
                        JobsActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                        General.LogError(ex);
                    }

                    // Refreshes whichever list screen is current so that the offer is no longer
                    // shown there.
                    try {
                        if (General._CurrentActivity instanceof ZonesActivity) {
                            ((ZonesActivity) General._CurrentActivity).refresh();
                        } else if (General._CurrentActivity instanceof JobsActivity) {
                            ((JobsActivity) General._CurrentActivity).RunProcess();
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    // The stored offer status is cleared before the notification is removed; a
                    // failure in either is reported, and the toast and close still happen.
                    try {
                        General.RemoveJobOfferStatusFromDevice();
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer rejected.");
                    Finish();
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Accepts the offer through General.AcceptNewJobOffer and, on success, moves to the ETA screen
     * or straight to the job detail screen.
     */
    private class AsyncProcessAcceptNewJobOffer extends AsyncTask<String, Long, Void> {

        String sError;
        MyCustomProgressBar dialog = null;

        /**
         * Setting blStartSubmmited stops the countdown's onFinish from sending a timeout while
         * this accept is in flight.
         */
        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                blStartSubmmited = true;
                btnAccept.setEnabled(false);
                btnReject.setEnabled(false);
                dialog = General.showProgressDialog(NewJobOfferDetailedActivity.this,
                        "Accepting the job offer, Please wait...");
                sError = "";
            } catch (Exception e) {
                General.SendError(e);
            }

        }

        /**
         * On success the returned pricing detail becomes the session's SelectedJobDetail, which
         * the next screen reads. -999 gets a fixed retry message and other codes use
         * ResultDescription.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                String sResNo = params[0];
                // Logging is best effort; its failure never blocks the accept.
                try {
                    String msg = "AcceptJobOfferAndGetRidePricingDetail| ResNo=" + sResNo;
                    General.LogGpsActivity_Brahma(msg);
                } catch (Exception ex1) {
                }
                GetRidePricingDetailResult objResult = General.AcceptNewJobOffer(sResNo);

                if (objResult.ResultCode == 999) {
                    General.session.SelectedJobDetail = objResult;
                } else if (-999 == objResult.ResultCode) {
                    sError = "Failed to accept job offer for Res# " + sResNo + ".\nServer error (-999).\nPlease try again.";
                } else {
                    // ERROR
                    sError = objResult.ResultDescription;
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        /**
         * The dialog is dismissed and the in-flight flag cleared before the outcome is handled, so
         * a countdown that ends after this point can send its timeout again.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {

            }
            blStartSubmmited = false;
            try {
                // On failure after the timeout the screen closes with a toast. Otherwise the
                // buttons are re-enabled, the screen closes, and the error shows on the current
                // activity.
                if (sError.length() > 0) {
                    if (blIsTimeOut) {
                        finish();
                        General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer timeout\n" + sError);
                    } else {
                        btnAccept.setEnabled(true);
                        btnReject.setEnabled(true);
                        finish();
                        General.ShowMessage(General._CurrentActivity, "Accept Job Offer", sError);
                    }
                } else {
                    // A successful accept signs the driver off ready-to-work and refreshes
                    // whichever list screen is current.
                    General.session.driverReadyToWork = false;

                    try {
                        ZonesActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                    }

                    try {
                        JobsActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (General._CurrentActivity instanceof ZonesActivity) {
                            ((ZonesActivity) General._CurrentActivity).refresh();
                        } else if (General._CurrentActivity instanceof JobsActivity) {
                            ((JobsActivity) General._CurrentActivity).RunProcess();
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    try {
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    // The countdown is cancelled so it cannot send a timeout for an offer that has
                    // been accepted.
                    if (cdtmrNewJobOffer != null)
                        cdtmrNewJobOffer.cancel();
                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer accepted.");

                    // When ETA options are hidden, the stored offer status is cleared and the
                    // driver goes straight to the current job's detail, marked by JobType 1.
                    // Otherwise SubmitJobETAActivity opens, and the stored offer status is left in
                    // place.
                    if (General.session.getProviderSettings().HideEtaOptions) {
                        General.RemoveJobOfferStatusFromDevice();
                        if (General.session.SelectedJobDetail != null) {
                            Intent it = new Intent(NewJobOfferDetailedActivity.this, JobDetailActivity.class);
                            it.putExtra("JobType", 1); // current job type
                            startActivity(it);
                        } else
                            General.ShowMessage(NewJobOfferDetailedActivity.this, "Job Detail", "Job not found.");
                    } else {

                        Intent it = new Intent(NewJobOfferDetailedActivity.this, SubmitJobETAActivity.class);
                        startActivity(it);
                    }
                    // The offer screen closes in both branches once the next screen has been
                    // started.
                    finish();
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Same flow and outcome handling as AsyncProcessAcceptNewJobOffer, but it calls
     * AcceptNewJobOffer2 with the driving metrics.
     */
    private class AsyncProcessAcceptNewJobOffer2 extends AsyncTask<String, Long, Void> {

        String sError;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                // The in-flight flag keeps the countdown from sending a timeout while the accept
                // runs.
                blStartSubmmited = true;
                btnAccept.setEnabled(false);
                btnReject.setEnabled(false);
                dialog = General.showProgressDialog(NewJobOfferDetailedActivity.this,
                        "Accepting the job offer, Please wait...");
                sError = "";
            } catch (Exception e) {
                General.SendError(e);
            }

        }

        @Override
        protected Void doInBackground(String... params) {

            try {
                String sResNo = params[0];
                try {
                    String msg = "AcceptJobOffer2| ResNo=" + sResNo;
                    General.LogGpsActivity_Brahma(msg);
                } catch (Exception ex1) {
                }
                // googleMetrics holds whatever ShowDistanceTravel stored. If the travel lookup
                // never finished, it is sent as it was created in attachEvents.
                GetRidePricingDetailResult objResult = General.AcceptNewJobOffer2(sResNo, googleMetrics);

                if (objResult.ResultCode == 999) {
                    General.session.SelectedJobDetail = objResult;
                } else if (-999 == objResult.ResultCode) {
                    sError = "Failed to accept job offer for Res# " + sResNo + ".\nServer error (-999).\nPlease try again.";
                } else {
                    // ERROR
                    sError = objResult.ResultDescription;
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {

            }
            // Cleared after the dialog is dismissed; from here on an ending countdown may send a
            // timeout.
            blStartSubmmited = false;
            try {
                // Failure and success are handled exactly as in the first accept task: close with
                // a toast after the timeout, otherwise re-enable the buttons, close, and show the
                // message on the current activity.
                if (sError.length() > 0) {
                    if (blIsTimeOut) {
                        finish();
                        General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer timeout\n" + sError);
                    } else {
                        btnAccept.setEnabled(true);
                        btnReject.setEnabled(true);
                        finish();
                        General.ShowMessage(General._CurrentActivity, "Accept Job Offer", sError);
                    }
                } else {
                    General.session.driverReadyToWork = false;

                    try {
                        ZonesActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                    }

                    try {
                        JobsActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (General._CurrentActivity instanceof ZonesActivity) {
                            ((ZonesActivity) General._CurrentActivity).refresh();
                        } else if (General._CurrentActivity instanceof JobsActivity) {
                            ((JobsActivity) General._CurrentActivity).RunProcess();
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    try {
                        General.RemoveNotification(NewJobOfferDetailedActivity.this);
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    // Cancelled before the next screen starts, so no timeout follows the
                    // acceptance.
                    if (cdtmrNewJobOffer != null)
                        cdtmrNewJobOffer.cancel();
                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job offer accepted.");

                    // The same next-screen choice as the first accept: the job detail when ETA
                    // options are hidden, the ETA screen otherwise.
                    if (General.session.getProviderSettings().HideEtaOptions) {
                        General.RemoveJobOfferStatusFromDevice();
                        if (General.session.SelectedJobDetail != null) {
                            Intent it = new Intent(NewJobOfferDetailedActivity.this, JobDetailActivity.class);
                            it.putExtra("JobType", 1); // current job type
                            startActivity(it);
                        } else
                            General.ShowMessage(NewJobOfferDetailedActivity.this, "Job Detail", "Job not found.");
                    } else {

                        Intent it = new Intent(NewJobOfferDetailedActivity.this, SubmitJobETAActivity.class);
                        startActivity(it);
                    }
                    finish();
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Sends an ETA for the reservation and, on success, refreshes the selected job's detail and
     * opens the job detail screen.
     */
    private class AsyncProcessSubmitETA extends AsyncTask<String, Long, Void> {

        MyCustomProgressBar dialog = null;
        String sError = "";

        /**
         * Marks a request as in flight, so the countdown does not send a timeout during
         * submission, and disables both buttons.
         */
        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                blStartSubmmited = true;
                btnAccept.setEnabled(false);
                btnReject.setEnabled(false);
                dialog = General.showProgressDialog(NewJobOfferDetailedActivity.this,
                        "Submiting ETA, Please wait...");
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        /**
         * The first execute argument is the reservation number.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                String sResNo = params[0];

                PropertyInfo propInfoResNo = new PropertyInfo();
                propInfoResNo.type = PropertyInfo.STRING_CLASS;
                propInfoResNo.name = "jobResNo";
                propInfoResNo.setValue(sResNo);

                // Integer SOAP property named etaMinutes, sent after the reservation number.
                PropertyInfo etaMinutes = new PropertyInfo();
                etaMinutes.type = PropertyInfo.INTEGER_CLASS;
                etaMinutes.name = "etaMinutes";

                // Placeholder result that one of the two calls below replaces.
                SoapObject result = new SoapObject();

                // EtaOnJobOfferAcceptMethod 0 calls UpdateJobETA; any other value calls
                // UpdateJobEtaForJobOfferAccept. Both send the authentication header, the
                // reservation number and the minutes, and map the reply to UpdateJobStatusResult.
                if (providerSettings.EtaOnJobOfferAcceptMethod == 0) {
                    result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                            General.session.getDriverNetServerURL(), "UpdateJobETA",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class, false, false, false,
                            General.session.getDriverAuthInputPropertyInfo(), propInfoResNo, etaMinutes);
                } else {
                    result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                            General.session.getDriverNetServerURL(), "UpdateJobEtaForJobOfferAccept",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class, false, false, false,
                            General.session.getDriverAuthInputPropertyInfo(), propInfoResNo, etaMinutes);
                }

                // 999 is the success code; any other code takes the description path.
                int iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                // On success the returned JobDetail replaces the one in the session's
                // SelectedJobDetail, which must already be set by a successful accept.
                if (iResultCode == 999) {
                    General.session.SelectedJobDetail.JobDetail = General
                            .ParseJobDetail((SoapObject) result.getProperty("JobDetail"));
                } else {
                    // ksoap2 prints an empty element as "anyType{}", so it is removed from the
                    // description.
                    sError = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        /**
         * Clears the in-flight flag, then handles failure or success; the dialog is dismissed
         * last, after any screen change.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                blStartSubmmited = false;

                // After a timeout a failure closes the screen with a toast; otherwise the buttons
                // are re-enabled and the error is shown while the screen stays open.
                if (sError.length() > 0) {
                    if (blIsTimeOut) {
                        General.ShowToastLong(NewJobOfferDetailedActivity.this, "Submit ETA timeout\n" + sError);
                        Finish();
                    } else {
                        btnAccept.setEnabled(true);
                        btnReject.setEnabled(true);
                        General.ShowMessage(NewJobOfferDetailedActivity.this, "Error", sError);
                    }
                } else {

                    // On success the offer screen closes first, then the job detail opens with
                    // JobType 1 if a selected job exists.
                    Finish();
                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "Job ETA Submitted.");

                    if (General.session.SelectedJobDetail != null) {

                        Intent it = new Intent(NewJobOfferDetailedActivity.this, JobDetailActivity.class);
                        it.putExtra("JobType", 1); // current job type

                        startActivity(it);

                    } else
                        General.ShowMessage(NewJobOfferDetailedActivity.this, "Job Detail", "Job not found.");

                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

    /**
     * Reports the expired offer to the server as job status 109, then closes the screen whatever
     * the result.
     */
    private class AsyncProcessTimeOutNewJobOffer extends AsyncTask<String, Long, Void> {

        String sError;
        MyCustomProgressBar dialog = null;

        /**
         * Buttons are disabled and a progress dialog shown so that no accept or reject can start
         * while the timeout is being sent.
         */
        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                btnAccept.setEnabled(false);
                btnReject.setEnabled(false);
                dialog = General.showProgressDialog(NewJobOfferDetailedActivity.this,
                        "Job offer timeout, Please wait...");
                sError = "";
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        /**
         * The first execute argument is the reservation number. Any exception becomes the error
         * message shown in onPostExecute.
         */
        @Override
        protected Void doInBackground(String... params) {

            try {
                String sResNo = params[0];

                SoapObject result;
                // Update status version 2 sends one UpdateJobStatusInput object through
                // UpdateJobStatus2. Any other version sends the authentication header, reservation
                // number and status as separate properties through UpdateJobStatus.
                if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
                    // The driver id and pin travel inside the input object here instead of in the
                    // separate authentication header property.
                    UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
                    updateJobStatusInput.jobResNo = sResNo;
                    // Status 109 is sent on both paths.
                    updateJobStatusInput.newJobStatus = 109;
                    updateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
                    updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
                    updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

                    try {
                        String msg = "UpdateJobStatusInput| ResNo=" + sResNo + ", NewStatus=109, "
                                + "Type=UpdateJobStatus2";
                        General.LogGpsActivity_Brahma(msg);
                    } catch (Exception ex) {
                    }
                    // The input object is passed as a single complex SOAP property named
                    // updateJobStatusInput.
                    PropertyInfo updateJobStatusInputPropertyInfo = new PropertyInfo();
                    updateJobStatusInputPropertyInfo.type = UpdateJobStatusInput.class;
                    updateJobStatusInputPropertyInfo.name = "updateJobStatusInput";
                    updateJobStatusInputPropertyInfo.setValue(updateJobStatusInput);

                    result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                            General.session.getDriverNetServerURL(), "UpdateJobStatus2", "", null, true, true, false,
                            updateJobStatusInputPropertyInfo);
                } else {

                    // Older path: each value is sent as its own SOAP property.
                    PropertyInfo propInfoResNo = new PropertyInfo();
                    propInfoResNo.type = PropertyInfo.STRING_CLASS;
                    propInfoResNo.name = "jobResNo";
                    propInfoResNo.setValue(sResNo);

                    PropertyInfo newJobStatus = new PropertyInfo();
                    newJobStatus.type = PropertyInfo.INTEGER_CLASS;
                    newJobStatus.name = "newJobStatus";
                    newJobStatus.setValue(109);

                    try {
                        String msg = "UpdateJobStatusInput| ResNo=" + sResNo + ", NewStatus=109, "
                                + "Type=UpdateJobStatus";
                        General.LogGpsActivity_Brahma(msg);
                    } catch (Exception ex) {
                    }

                    // The authentication header goes first, then the reservation number and the
                    // new status.
                    result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",
                            General.session.getDriverNetServerURL(), "UpdateJobStatus", "", null, false, false, false,
                            General.session.getDriverAuthInputPropertyInfo(), propInfoResNo, newJobStatus);
                }

                // Only 999 counts as success; every other code, including -999, uses the server's
                // description.
                int iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                if (iResultCode != 999) {
                    sError = result.getProperty("ResultDescription").toString();
                }

            } catch (Exception e) {
                General.SendError(e);
                sError = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        /**
         * A failure only adds the server's reason to the toast. On success the driver is also
         * signed off ready-to-work and the current list screen is refreshed.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }

                // The toast shows "New job offer timeout." followed by the server's reason on a
                // new line.
                if (sError.length() > 0) {
                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "New job offer timeout.\n" + sError);
                } else {

                    // Same sign-off as a successful reject or accept, so the driver is not offered
                    // further jobs automatically.
                    General.session.driverReadyToWork = false;

                    try {
                        ZonesActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                    }

                    try {
                        JobsActivity.readyToWorkSwitch.setChecked(false);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    try {
                        if (General._CurrentActivity instanceof ZonesActivity) {
                            ((ZonesActivity) General._CurrentActivity).refresh();
                        } else if (General._CurrentActivity instanceof JobsActivity) {
                            ((JobsActivity) General._CurrentActivity).RunProcess();
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    General.ShowToastLong(NewJobOfferDetailedActivity.this, "New job offer timeout.");

                }
                // The notification and stored offer status are cleared and the screen closes in
                // every outcome; only an exception thrown before this point skips them.
                General.RemoveNotification(NewJobOfferDetailedActivity.this);
                General.RemoveJobOfferStatusFromDevice();

                // Finish also cancels the countdown, which has already ended or, for an offer that
                // expired before the screen opened, never started.
                Finish();

            } catch (Exception e) {
                General.SendError(e);
            }
        }

    }

}
