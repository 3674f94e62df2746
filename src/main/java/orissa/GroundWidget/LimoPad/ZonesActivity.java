/*
 * Shows the driver's zone list, loaded over SOAP, and handles booking in and out of zones, the
 * Available/Unavailable switch and an options menu. AsyncProcess runs fillZones on a worker
 * thread, which stores zones, going-home zones and channels in General.session and AppSession;
 * BindData then puts a ZoneListAdapter over that data. A row button calls setBookInByPosition,
 * which picks a book-in/out condition and a dialog and starts AsyncBookInOut; the result comes
 * back through bookInOutFinished, which updates the status bar and calls refresh. Timers started
 * in onStart and the bound ServiceAutoBookin also call refresh, and onStop cancels the timers and
 * unbinds. Most state, such as the booked-in index and book-in status, sits in shared session
 * fields that these paths read and write.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.BookInStatus;
import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchListItem;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriversOnBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriversOnBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetZoneBroadcastResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobStatsListItem;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * Implements the auto book-in callbacks so the bound ServiceAutoBookin can ask this screen to
 * reload, through autoBookinScreenRefresh, once the connection has registered it.
 */
public class ZonesActivity extends BottomMenuActivity implements
        ServiceAutoBookin.AutoBookinCallbacks {
    /**
     * Set only by getInstance, which creates an object with new when the field is null; onCreate
     * does not assign it.
     */
    private static ZonesActivity instance;
    /**
     * True from onServiceConnected until onStop or onServiceDisconnected; onStop checks it so
     * setCallbacks(null) and unbindService run only while a binding exists.
     */
    private boolean boundToService = false;
    private ServiceAutoBookin autoBookinService;

    /**
     * Its checked-change listener sends the ready-to-work request. refresh, attachEvents and the
     * failure handlers call setChecked on it, which fires that listener again; the listener
     * compares with General.session.driverReadyToWork, so a programmatic change that matches the
     * session state sends nothing.
     */
    public static Switch readyToWorkSwitch;

    /**
     * Read once in onCreate; much of the code below asks General.session.getProviderSettings()
     * again instead, so both sources are in use.
     */
    ProviderSettings providerSettings;
    TextView txvHeading;
    TextView txvEmpty;
    TextView txvLastRefresh;
    TextView txvAutoRefreshTime;
    ProgressBar prgbZones;
    LinearLayout llReadyToWorkSwitch;
    LinearLayout llMultiChannel;
    RelativeLayout rlTopBar;

    ImageView ivZoneMask;
    ImageView ivReadyToWorkSwitch;

    TextView txvPriorityLabelHeading;
    TextView txvVehiclesLabelHeading;
    TextView txvRidesLabelHeading;
    TextView txvASAPLabelHeading;

    /**
     * The three condition codes are passed as text, as the second AsyncBookInOut argument, and
     * come back as buttonCondition in bookInOutFinished. BOOK_IN_OUT is used when another zone is
     * already booked, BOOK_OUT for the booked zone itself and BOOK_IN when no zone is booked.
     */
    public int CONST_BOOK_IN_OUT = 1;
    public int CONST_BOOK_IN = 2;
    public int CONST_BOOK_OUT = 3;
    /**
     * Written by setBookInByPosition and by the status-list choices, then read when a request is
     * sent. ShowGoingHomeListPopup and showDialogForStillWorking also read it, so it must be set
     * before those run.
     */
    int iBookInOutButtonCondition;
    ImageButton btnGlobe;
    Button btnOptions;
    ImageButton btnRefresh;

    /**
     * Periodic reload timer built in onStart when the refresh rate is above zero; cancelled in
     * onStop, because a cancelled Timer cannot be scheduled again.
     */
    private Timer tmrRefreshZone;
    private Timer tmrRefreshZoneCountDown;
    /**
     * Worker thread that counts seconds since the last zone load for the last-refresh label; each
     * AsyncProcess interrupts the previous one and starts a new one.
     */
    private Thread tZonesRefreshTimer;
    /**
     * Holds the zones with any rides, ASAPs or vehicles when ShowOnlyActiveZones is set; adapter
     * positions then index this list, not General.session.ZonesData.
     */
    ArrayList<HashMap<String, Object>> availableZones;
    ListView lstvZones;
    TextView tvBottomMenuCurrentZone;
    TextView tvBottomMenuBookInTimer;
    TextView tvBottomMenuPosition;

    LocationManager locationManager;
    public Location currentLocation;
    Criteria criteria;

    RelativeLayout rlStatusBar;
    long bookedInStartTime = -1;
    /**
     * Index of the booked-in row, or -1 when none. fillZones sets it to the server's zone index (a
     * count that includes going-home zones), getView to the adapter position, onActivityResult to
     * a ZonesData index and ShowBookOut back to -1. setBookInByPosition compares it with the
     * tapped position.
     */
    public int iLastBookedInIndexOfZone = -1;
    /**
     * True from AsyncProcess.onPreExecute until the end of its onPostExecute. Timer_Tick starts no
     * load while it is set, but refresh does not check it.
     */
    boolean blIsFillStarted = false;

    ListPopupWindow channelPopupList;
    TextView tvMultiChannelTitle;

    long lBookInTimerSeconds = 0;
    Handler timerHandler = new Handler();
    Runnable timerRunnable;

    /**
     * Time of the last finished zone load, shown with the elapsed count by the tZonesRefreshTimer
     * thread.
     */
    private String sLastRefreshTime = "";
    /**
     * The zone map last passed through setBookInByPosition. Dialog listeners and
     * ShowGoingHomeListPopup read its ZoneCode only when the user answers, so it has to stay the
     * tapped zone until then.
     */
    HashMap<String, Object> BookedInZone;
    /**
     * Set by the refresh button and the Check Position option; while true,
     * AsyncProcessCheckPosition shows failed results as toasts. It is cleared at the end of every
     * check, so only the first check after a tap can show the toast.
     */
    private boolean blShowGetQueuePositionMessage = false;

    /**
     * These four values are only written to and read back from the saved instance state.
     */
    int iHours;
    int iMinutes;
    private long iStartTime;
    String sStartTime;
    /**
     * Status codes behind the items of the last book-in status dialog; a chosen item index is used
     * as an index into this array, so both must line up.
     */
    String[] statusCodes;
    /**
     * True while the adapter shows the going-home zones; the options menu toggles it and refresh
     * and BindData set it back to false.
     */
    boolean blIsShowingGoingHomeList = false;

    /**
     * Returns the stored instance, creating one with new only when none is stored yet.
     */
    public static ZonesActivity getInstance() {
        if (instance == null) {
            instance = new ZonesActivity();
        }
        return instance;
    }

    View mapView;

    /**
     * Called when the activity is first created. This is where you should do
     * all of your normal static set up: create views, bind data to lists, and
     * so on. This method is passed a Bundle object containing the activity's
     * previous state, if that state was captured. Always followed
     * by onStart().
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before super.onCreate, so the base class's onCreate already runs
            // with this content view in place.
            setContentView(R.layout.zones);
            super.onCreate(savedInstanceState);
            Log.d("ZonesActivity", "onCreate");

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvHeading.setText(getString(R.string.title_zones));

            // Session settings are cached here; attachEvents, BindData and getView rely on this
            // field being set before they run.
            providerSettings = General.session.getProviderSettings();

            rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
            btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
            btnOptions = (Button) findViewById(R.id.btnOptions);
            txvLastRefresh = (TextView) findViewById(R.id.txvLastRefresh);
            txvAutoRefreshTime = (TextView) findViewById(R.id.txvAutoRefreshTime);
            prgbZones = (ProgressBar) findViewById(R.id.prgbZones);
            txvEmpty = (TextView) findViewById(R.id.txvEmpty);
            rlStatusBar = (RelativeLayout) findViewById(R.id.rlStatusBar);
            btnGlobe = (ImageButton) findViewById(R.id.btnbGlobe);
            llReadyToWorkSwitch = (LinearLayout) findViewById(R.id.llReadyToWorkSwitch);
            llMultiChannel = (LinearLayout) findViewById(R.id.llMultiChannel);
            llMultiChannel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChannelPopupList();
                }
            });
            ivZoneMask = (ImageView) findViewById(R.id.ivZoneMask);
            readyToWorkSwitch = (Switch) findViewById(R.id.readyToWorkSwitch);
            ivReadyToWorkSwitch = (ImageView) findViewById(R.id.ivReadyToWorkSwitch);
            tvBottomMenuCurrentZone = (TextView) findViewById(R.id.tvBottomMenuCurrentZone);
            tvBottomMenuBookInTimer = (TextView) findViewById(R.id.tvBottomMenuBookInTimer);
            tvBottomMenuPosition = (TextView) findViewById(R.id.tvBottomMenuPosition);
            tvMultiChannelTitle = (TextView) findViewById(R.id.tvMultiChannelTitle);
            txvPriorityLabelHeading = (TextView) findViewById(R.id.txvPriorityLabelHeading);
            txvVehiclesLabelHeading = (TextView) findViewById(R.id.txvVehiclesLabelHeading);
            txvRidesLabelHeading = (TextView) findViewById(R.id.txvRidesLabelHeading);
            txvASAPLabelHeading = (TextView) findViewById(R.id.txvASAPLabelHeading);

            // The priority heading is shown only for option 1; getView shows or hides each row's
            // priority cell by the same test.
            if (providerSettings.zonesTabSettings.priorityColumnOption == 1) {
                txvPriorityLabelHeading.setVisibility(View.VISIBLE);
            }

            // attachEvents runs first because it looks up lstvZones and creates availableZones,
            // which BindData uses.
            attachEvents();
            // Draws whatever zone data the session already holds from an earlier load; BindData
            // returns early when ZonesData is null.
            BindData(General.CurrentPosition);
        } catch (Exception ex) {
            ex.printStackTrace();
            General.SendError(ex);
        }
        
        try {
			// Starts a fresh zone load and a queue check; any exception while starting them is
			// dropped so the screen still opens.
			refresh();
		} catch (Exception e) {
		}
    }

    /**
     * A new popup is built on each tap over the current AppSession.ChannelData and anchored under
     * the top bar; ChannelData is refreshed by each fillZones.
     */
    private void showChannelPopupList() {
        channelPopupList = new ListPopupWindow(this);
        channelPopupList.setModal(true);
        channelPopupList.setAdapter(new ChannelListAdapter(AppSession.ChannelData, this));
        channelPopupList.setOnItemClickListener(channelListItemClickListener);
        channelPopupList.setAnchorView(rlTopBar);
        channelPopupList.show();
    }

    private AdapterView.OnItemClickListener channelListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View itemView, int inPosition, long id) {
            // Item 0 reopens this zones screen; any other item stores its index in
            // iChannelListPosition for ChannelZonesActivity to read and opens that screen. onStart
            // sets the index back to 0.
            if (inPosition != 0) {
                General.session.iChannelListPosition = inPosition;
                Intent intent = new Intent(ZonesActivity.this, ChannelZonesActivity.class);
                ZonesActivity.this.startActivity(intent);
            } else {
                Intent intent = new Intent(ZonesActivity.this, ZonesActivity.class);
                ZonesActivity.this.startActivity(intent);
            }
        }
    };

    /**
     * Binding is asked for in onStart. On connect the service gets this activity as its callback
     * target, and onStop clears it again before unbinding.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // We've bound to LocalService, cast the IBinder and get
            // LocalService
            // instance
            ServiceAutoBookin.LocalBinder binder = (ServiceAutoBookin.LocalBinder) service;
            // The binder is cast to ServiceAutoBookin.LocalBinder, so this only works for that
            // service's local binder in the same process.
            autoBookinService = binder.getService();
            boundToService = true;
            /* register callback with Service */
            autoBookinService.setCallbacks(ZonesActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            boundToService = false;
        }
    };

    /**
     * Called when the server accepted the driver going Unavailable: books out of the zone the
     * driver is booked in, if any, clears the zone names and masks the list.
     */
    public void readyToWorkUnavailableSuccess() {
        // Runs on the UI thread from AsyncProcessReadyToWork once the server accepted Unavailable;
        // it sets the session flag false before anything else so the switch listener, fired by
        // refresh, sends no second request.
        ServiceAutoBookin.blCanUseAutoBookin = true;
        General.session.driverReadyToWork = false;
        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);

        // A book-out is sent only when the session holds a current zone code; with an empty code
        // only the local state is cleared.
        if (!"".equals(General.session.getCurrentBookInZone())) {
            // The book-out is sent with the booked-in zone's code and CONST_BOOK_OUT; the request
            // runs in parallel and its result goes to bookInOutFinished.
            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                @Override
                public void processFinish(String output, int buttonCodition, String bookedInZone) {
                    bookInOutFinished(output, buttonCodition, bookedInZone);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, General.session.getCurrentBookInZone(), String.valueOf(CONST_BOOK_OUT), "", "1", "2");
        }

        // The zone names are cleared right after the request is started; the request already has
        // the zone code as an argument, so clearing does not change what is sent.
        General.session.lastZoneBookedIn = "";
        General.session.currentBookInZoneName = "";
        General.session.setCurrentBookInZoneName("");

        // The mask covers the list and the Options button is disabled and greyed while the driver
        // is Unavailable; readyToWorkSuccess and refresh undo this.
        ivZoneMask.setVisibility(View.VISIBLE);
        btnOptions.setEnabled(false);
        btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
        ShowBookOut();
        refresh();
    }

    /**
     * Called when the server accepted Available. With BookInMethod 3 it also books into the
     * current region: lastZoneBookedIn "" or "A" with region "B" sends a book-in for B, while "B"
     * with region "B" sends nothing. Other methods only switch the screen to the available state.
     */
    public void readyToWorkSuccess() {
        if (General.isDebugging) {
            Log.e("GPSDebugging ReadyToWorkDebugging", "readyToWorkSuccess running");
        }

        ServiceAutoBookin.blCanUseAutoBookin = true;
        General.session.driverReadyToWork = true;
        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);

        Log.e("Current Region Name", General.session.lastZoneBookedIn);

        if (providerSettings.BookInMethod == 3) {
            if (General.session.currentRegion != null) {
                if (!"".equals(General.session.currentRegion.regionName)) {
                    if ("".equals(General.session.lastZoneBookedIn)) {
                        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                            @Override
                            public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                bookInOutFinished(output, buttonCodition, bookedInZone);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN), "", "1", "0");

                        // lastZoneBookedIn is updated as soon as the request starts, before its
                        // result is known, so a repeated call for the same region does not book in
                        // again.
                        General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                    } else if (!General.session.lastZoneBookedIn.equals(General.session.currentRegion.regionName)) {
                        try {
                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                @Override
                                public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                    bookInOutFinished(output, buttonCodition, bookedInZone);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN), "", "1", "0");

                            General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                        } catch (Exception e) {
                            e.printStackTrace();
                            General.ShowMessage(this, "Available/Unavailable Error", this.getResources().getString(R.string.readytowork_no_bookin));
                        }
                    }
                } else {
                    Log.e("GPSDebugging readyToWorkSuccess", "regionName = \"\"");
                }
            } else {
                // No current region is known, so the driver cannot be booked in.
                General.ShowMessage(this, "Available/Unavailable Error", this.getResources().getString(R.string.readytowork_no_bookin));
            }
        }

        // Lifting the mask and enabling the buttons happens for every book-in method, even when no
        // region was found.
        ivZoneMask.setVisibility(View.INVISIBLE);

        btnRefresh.setEnabled(true);
        btnOptions.setEnabled(true);
        btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));
        ShowZones();
        refresh();
    }

    /**
     * sError empty means the book-in/out worked. On failure a message is shown, titled by the
     * condition. On success a book-out clears the service's region and the booked zone, while a
     * book-in updates the status bar. In both cases status "99" re-runs the location check and the
     * zones reload. The closing block then sets sbookInStatus back to "0" after success and after
     * failure, unless an exception returned first.
     */
    private void bookInOutFinished(String sError, int buttonConition, String region_ZoneName) {
        try {
            if (General.isDebugging)
                Log.e("ReadyToWorkDebugging", "bookInOutFinished running - sError = " + sError + " - ZoneName = " + region_ZoneName);
            // A message holding "null object reference" is replaced with a plain retry message
            // before it is shown.
            if (sError.length() > 0) {
                if (sError.contains("null object reference"))
                    sError = "Error booking in. Please try again";
                // Failures of a book-in or a switch get a title naming the zone; a failed book-out
                // gets a plain "Error" title.
                if (buttonConition == CONST_BOOK_IN || buttonConition == CONST_BOOK_IN_OUT)
                    General.ShowMessage(this, "Book In To Zone " + region_ZoneName + " Failed", sError);
                else
                    General.ShowMessage(this, "Error", sError);
            } else {
                // Book in/out succeeded
                if (rlStatusBar != null) {
                    // Success for a book-out: the auto book-in service's region name is cleared,
                    // then ShowBookOut resets the booked zone, index and status bar.
                    if (buttonConition == CONST_BOOK_OUT) {
                        try {
                            ServiceAutoBookin.currentRegionName = "";
                            if (General.isDebugging)
                                Log.e("GPSIssue RegionChange", "ZonesActivity regionName after BookOut success - " + ServiceAutoBookin.currentRegionName);
                        } catch (Exception e) {
                            General.LogError(e);
                        }
                        ShowBookOut();
                    } else {
                        try {
                            // The service's region name is taken from this zone only for book-in
                            // status "0" or "4"; other statuses leave the service's region as it
                            // was.
                            if (General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4"))
                                ServiceAutoBookin.currentRegionName = region_ZoneName;
                            if (General.isDebugging)
                                Log.e("GPSIssue RegionChange", "ZonesActivity regionName after BookIn success - " + ServiceAutoBookin.currentRegionName);
                        } catch (Exception e) {
                            General.LogError(e);
                        }

                        if (tvBottomMenuPosition != null) {
                            tvBottomMenuPosition.setText(General.CurrentPosition);
                        }
                        // The status bar is shown with the position text from
                        // General.CurrentPosition; a zone name equal to "Book Out" is shown as
                        // blank.
                        rlStatusBar.setVisibility(View.VISIBLE);
                        String bookedInZoneName = General.session.getCurrentBookInZoneName();
                        if (bookedInZoneName.length() > 0) {
                            if (bookedInZoneName.equals("Book Out")) {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone.setText("");
                                }
                            } else {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone.setText(bookedInZoneName);
                                }
                            }
                        }
                    }
                }
                // Status 99: re-run the location check of the auto book-in service.
                try {
                    // The check is skipped while the service is already showing its zone change
                    // warning, so a second warning is not raised from here.
                    if (General.session.sbookInStatus.equals("99")) {
                        if (!ServiceAutoBookin.blZoneChangeWarningShowing) {
                            ServiceAutoBookin.getInstance().runOnLocationChanged(General.session.currentLocation, true);
                        }
                    }
                } catch (Exception e1) {
                    General.LogError(e1);
                }
                // Reload after every successful book-in/out so the row colours, timers and
                // position reflect the new state.
                ShowZones();
                try {
                    refresh();
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        } catch (Exception e) {
            General.SendError(e);
            // Leaves before the reset below, so an exception while handling the result keeps the
            // current sbookInStatus.
            return;
        }
        try {
            try {
                // The status goes back to "0" after each result, so a later request without a
                // chosen status does not reuse the previous one.
                General.session.sbookInStatus = "0";
            } catch (Exception e) {
            }
            // The booked zone name falls back to the current region's name whenever a region is
            // known, even after a book-out.
            if (General.session.currentRegion != null)
                General.session.currentBookInZoneName = General.session.currentRegion.regionName;
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * @param msg error message from the server
     */
    public void readyToWorkFail(String msg) {
        // Called when the Available request was refused or failed; with no parsed reply msg is
        // null and the text reads "null".
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Available.\n\n" + msg);
        Log.e("ReadyToWork Fail", String.valueOf(msg));
        // Flips the switch back to off. driverReadyToWork is still false, so the listener it fires
        // sends no request; for example, on-to-failed-to-off only changes the switch.
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    public void readyToWorkUnavailableFail(String msg) {
        // Same as readyToWorkFail for the Unavailable request.
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Unavailable.\n\n" + msg);
        Log.e("ReadyToWork Unavailable Fail", String.valueOf(msg));
        // Flips the switch back to on. driverReadyToWork is still true, so the listener fired by
        // this sends no new request, though with bookInStatusOption 1 it sets sbookInStatus to
        // "0".
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    /**
     * Binds the auto book-in service and starts the zone auto refresh.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // The channel index is set back to 0 each time this screen starts, so the main zones count
        // as the selected channel.
        General.session.iChannelListPosition = 0;
        General._CurrentActivity = ZonesActivity.this;

        Intent i = new Intent(this, ServiceAutoBookin.class);
        // BIND_AUTO_CREATE starts the service if needed; the callbacks are registered later, in
        // onServiceConnected.
        bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
        try {
            // Rate 0 gives one immediate load and no timer. A positive rate schedules TimerMethod
            // at once and then every rate × 1000 ms, e.g. 30 gives a load every 30000 ms. A
            // negative rate shows the label but schedules nothing.
            int iZoneInfoRefreshRateInSeconds = General.session.getProviderSettings().ZonesInfoRefreshRateInSeconds;
            if (iZoneInfoRefreshRateInSeconds == 0) {
                txvAutoRefreshTime.setVisibility(View.INVISIBLE);
                TimerMethod();
            } else {
                txvAutoRefreshTime.setVisibility(View.VISIBLE);
                // The label reuses General.secondsToString on milliseconds and strips its " ago"
                // suffix.
                txvAutoRefreshTime.setText("Auto Refreshes Every " + General.secondsToString(iZoneInfoRefreshRateInSeconds * 1000).replace(" ago", ""));
                if (iZoneInfoRefreshRateInSeconds > 0) {
                    tmrRefreshZone = new Timer();
                    tmrRefreshZone.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            TimerMethod();
                        }
                    }, 0, iZoneInfoRefreshRateInSeconds * 1000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            General.SendError(e);
        }
    }

    @Override
    protected void onStop() {
        // Unbinding comes first and sets the service's callbacks to null, so the service cannot
        // call refresh on a stopped screen.
        super.onStop();
        try {
            if (boundToService) {
                // Detach our existing connection.
                autoBookinService.setCallbacks(null); // unregister
                unbindService(serviceConnection);
                boundToService = false;
            }
        } catch (Exception e) {
            General.SendError(e);
        }
        // Cancelling the timers in onStop pairs with onStart creating new ones, so a restarted
        // screen has one reload timer.
        try {
            // Both timers are cancelled here and recreated in onStart, because a Timer cannot be
            // restarted. The last-refresh counter thread starts again with the next zone load.
            if (tmrRefreshZoneCountDown != null)
                tmrRefreshZoneCountDown.cancel();
            if (tmrRefreshZone != null)
                tmrRefreshZone.cancel();
            if (tZonesRefreshTimer != null) {
                // Interrupting wakes the thread from its sleep and its loop ends; a new counter
                // thread starts after the next zone load.
                tZonesRefreshTimer.interrupt();
                tZonesRefreshTimer = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            General.SendError(e);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the position, booked index and timer fields before the base class saves its
        // state.
        SaveOnOrientationChange(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restores the saved fields and rebinds the list with the saved position text before the
        // base class restores its views.
        LoadOnOrientationChange(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On SDK levels below 7 the back key is routed to onBackPressed by hand; since
        // onBackPressed is empty here, back does not leave this screen.
        if (General.SDK < 7)
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                onBackPressed();
            }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Runs on the Timer's thread. Timer_Tick is handed to the UI thread because it starts an
     * AsyncTask and the load touches views.
     */
    private void TimerMethod() {
        // This method is called directly by the timer
        // and runs in the same thread as the timer.

        // We call the method that will work with the UI
        // through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Loads are skipped while a new job offer or job detail screen is flagged in the session, and
     * while a load is already running.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {
            try {
                if (General.session.IsInNewJobOfferScreen || General.session.IsInJobDetailScreen)
                    return;
                // On SDK 11 and later the thread pool executor is used so the load runs beside
                // other tasks; older levels use execute().
                if (!blIsFillStarted)
                    if (Build.VERSION.SDK_INT >= 11)
                        new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new AsyncProcess().execute();
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    };

    /**
     * Wires the buttons and switch, creates availableZones, and sets the Available/Unavailable UI
     * from the session; onCreate calls it before BindData.
     */
    private void attachEvents() {
        try {
            lstvZones = (ListView) findViewById(R.id.lstvZones);
            btnRefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Setting the flag before refresh makes a failed queue check from this tap
                    // show a toast.
                    blShowGetQueuePositionMessage = true;
                    refresh();
                }
            });

            // Option button

            btnOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        ShowOptionsListPopup();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            });

            // Globe button
            if (btnGlobe != null) {
                try {
                    // The globe button is shown only when region or waypoint data exists; both
                    // lists are filled elsewhere in the session.
                    if ((General.session.RegionsData != null && !General.session.RegionsData.isEmpty())
                            || (General.session.WaypointRegionsData != null && !General.session
                            .WaypointRegionsData.isEmpty())) {
                        btnGlobe.setVisibility(View.VISIBLE);

                    } else {
                        btnGlobe.setVisibility(View.GONE);

                    }

                } catch (Exception e) {
                    General.SendError(e);
                }

                btnGlobe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent myIntent = new Intent(ZonesActivity.this, Map.class);
                        ZonesActivity.this.startActivity(myIntent);
                        ZonesActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                    }
                });
            }

            // Copies the session location once; later location updates from the service do not
            // change this field here.
            currentLocation = General.session.currentLocation;

            // A fresh empty list each time; BindData fills it when ShowOnlyActiveZones is set.
            availableZones = new ArrayList<HashMap<String, Object>>();

            // readyToWorkOptions
            ivZoneMask.setOnClickListener(null);

            // On: with bookInStatusOption 1 the book-in status is set to "0", and a request is
            // sent only if the session is not already available. Off: a request is sent only if
            // the session is available. This guard makes setChecked calls that match the session
            // state send nothing.
            readyToWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                            General.session.sbookInStatus = "0";
                        }
                        if (!General.session.driverReadyToWork) {
                            General.session.blCallBookIn2 = true;
                            new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, true);
                        }
                    } else {
                        try {
                            if (General.session.driverReadyToWork) {
                                if (Build.VERSION.SDK_INT >= 11)
                                    new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
                                else
                                    new AsyncProcessReadyToWork().execute(false);
                            }
                        } catch (Exception e) {
                            General.SendError(e);
                        }
                    }
                }
            });

            // The image stands in for the switch; its click calls performClick on the switch,
            // which toggles it and fires the listener above.
            ivReadyToWorkSwitch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    readyToWorkSwitch.performClick();
                }
            });

            // The switch row is shown only for ReadyToWorkOption 1 or 2. On normal and small
            // screens the heading is hidden while it is shown; on larger screens the heading
            // stays.
            if (providerSettings.ReadyToWorkOption == 1 ||
                    providerSettings.ReadyToWorkOption == 2) {
                llReadyToWorkSwitch.setVisibility(View.VISIBLE);
                final int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                switch (screenSize) {
                    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    case Configuration.SCREENLAYOUT_SIZE_SMALL:
                        txvHeading.setVisibility(View.GONE);
                        break;
                    default:
                        txvHeading.setVisibility(View.VISIBLE);
                        break;
                }
                // The starting UI follows the session flag: available lifts the mask and enables
                // the buttons, unavailable masks the list and greys Options.
                if (General.session.driverReadyToWork) {
                    readyToWorkSwitch.setChecked(true);
                    ivZoneMask.setVisibility(View.INVISIBLE);
                    btnRefresh.setEnabled(true);
                    btnOptions.setEnabled(true);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
                } else {
                    readyToWorkSwitch.setChecked(false);
                    ivZoneMask.setVisibility(View.VISIBLE);
                    btnOptions.setEnabled(false);
                    btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
                }
            }

            // When a zone is booked, the index is seeded from the current region's bookInCode
            // parsed as an int; a non-numeric code only prints the trace and keeps -1.
            if (!"".equals(General.session.getCurrentBookInZone())) {
                try {
                    iLastBookedInIndexOfZone = Integer.parseInt(General.session.getCurrentRegion().bookInCode);
                    Log.e("LastBookedInIndex", String.valueOf(iLastBookedInIndexOfZone));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Starts a zone load without checking blIsFillStarted, and a queue check with isCheckIn false,
     * so no result dialog is shown. Then, for ReadyToWorkOption 1 or 2, it syncs the switch, mask
     * and buttons with driverReadyToWork. Unavailable also disables Refresh here.
     */
    public void refresh() {
        blIsShowingGoingHomeList = false;
        new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        String bookedInZoneName = General.session.getCurrentBookInZoneName();
        // SERIAL_EXECUTOR runs the queue checks one at a time, separately from the zone loads on
        // the thread pool.
        new AsyncProcessCheckPosition(bookedInZoneName, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

        if (General.session.getProviderSettings().ReadyToWorkOption == 1 ||
                General.session.providerSettings.ReadyToWorkOption == 2) {
            if (General.session.driverReadyToWork) {
                readyToWorkSwitch.setChecked(true);
                ivZoneMask.setVisibility(View.GONE);
                btnOptions.setEnabled(true);
                btnOptions.setBackground(getResources().getDrawable(R.drawable.dark_green_button_press));
                btnRefresh.setEnabled(true);
                ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
            } else {
                readyToWorkSwitch.setChecked(false);
                ivZoneMask.setVisibility(View.VISIBLE);
                btnOptions.setEnabled(false);
                btnOptions.setBackground(getResources().getDrawable(R.drawable.roundborderwithgraybg));
                btnRefresh.setEnabled(false);
                ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
            }
        }
    }

    /**
     * Same queue check as in refresh but with isCheckIn true, so a successful result is shown in a
     * dialog.
     */
    private void checkPosition() {
        String bookedInZoneName = General.session.getCurrentBookInZoneName();
        if (Build.VERSION.SDK_INT >= 11) {
            new AsyncProcessCheckPosition(bookedInZoneName, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        } else {
            new AsyncProcessCheckPosition(bookedInZoneName, true).execute();
        }
    }

    /**
     * Loads the zones, the driver's queue position and the channels from the server.
     *
     * @return the driver's queue position text
     * @throws Exception when the requests cannot be made
     */
    public String fillZones() throws Exception {
        // Runs on a worker thread. The zone and queue requests run one after the other; if either
        // throws, it is reported and rethrown to AsyncProcess. The return value is the position
        // text: "3/7" for a 999 reply with position 3 of 7 vehicles, "empty" for any other code,
        // and "" when the queue reply is null or has no position.
        SoapObject zoneResponse;
        SoapObject queuePositionResponse;
        // "empty" is the starting zone code and going-home id, so no zone is matched as booked
        // until the queue reply supplies real values.
        String sZoneCode = "empty", quePosition = "";
        String GoingHomeZoneUUID = "empty";
        ArrayList<HashMap<String, Object>> zonesData = null;
        ArrayList<HashMap<String, Object>> GoingHomeZonesData = null;
        try {
            zoneResponse = General.CreateSoapRequest(
                    "http://www.driver-dispatch.example/DriverNet",
                    General.session.getDriverNetServerURL(),
                    "GetZoneBroadcast",
                    GetZoneBroadcastResult.class.getSimpleName(),
                    GetZoneBroadcastResult.class,
                    false, false, false, General.session.getDriverAuthInputPropertyInfo()
            );
            queuePositionResponse = General.CreateSoapRequest(
                    "http://www.driver-dispatch.example/DriverNet",
                    General.session.getDriverNetServerURL(),
                    "GetQueuePosition",
                    GetQueuePositionResult.class.getSimpleName(),
                    GetQueuePositionResult.class,
                    false, false, false, General.session.getDriverAuthInputPropertyInfo()
            );
        } catch (Exception e) {
            General.SendError(e);
            throw e;
        }
        if (queuePositionResponse != null) {
            try {
                // Only result code 999 is read for the booked zone, position and going-home id; a
                // non-numeric code is reported and the defaults stay.
                int iResultCode = Integer.parseInt(queuePositionResponse.getProperty("ResultCode").toString());
                if (iResultCode == 999) {
                    try {
                        // The trimmed code is later compared, ignoring case, with each zone's code
                        // to find the booked zone.
                        sZoneCode = queuePositionResponse.hasProperty("ZoneCode") ? queuePositionResponse.getProperty("ZoneCode").toString().trim() : "empty";
                    } catch (Exception e) {
                        General.LogError(e);
                    }
                    try {
                        // Position and vehicle count are joined with a slash, e.g. 3 and 7 give
                        // "3/7"; without NumberOfVehicles only "3" is returned.
                        quePosition = queuePositionResponse.hasProperty("CurrentListPosition") ? queuePositionResponse.getProperty("CurrentListPosition").toString() : "";
                        if (queuePositionResponse.hasProperty("NumberOfVehicles"))
                            quePosition = quePosition + "/" + queuePositionResponse.getProperty("NumberOfVehicles").toString();
                    } catch (Exception e) {
                        General.LogError(e);
                    }
                    try {
                        if (queuePositionResponse.hasProperty("GoingHomeZoneCode")) {
                            queuePositionResponse.getProperty("GoingHomeZoneCode").toString().replace("anyType{}", "");
                        }
                        if (queuePositionResponse.hasProperty("GoingHomeZoneUniqueId")) {
                            // The "anyType{}" text that ksoap2 produces for an empty element is
                            // removed, so an empty id becomes "".
                            GoingHomeZoneUUID = queuePositionResponse.getProperty("GoingHomeZoneUniqueId").toString().replace("anyType{}", "");
                        }
                    } catch (Exception e) {
                        General.LogError(e);
                    }
                } else {
                    // Any other result code returns the text "empty", which is not empty, so
                    // onPostExecute shows it as the position instead of calling ShowBookOut.
                    quePosition = "empty";
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }
        if (zoneResponse != null) {
            // Without a Zones property the session zone lists keep their previous contents.
            if (zoneResponse.hasProperty("Zones")) {
                try {
                    SoapObject zones = (SoapObject) zoneResponse.getProperty("Zones");
                    int iZonesCount = zones.getPropertyCount();
                    zonesData = new ArrayList<HashMap<String, Object>>();
                    GoingHomeZonesData = new ArrayList<HashMap<String, Object>>();
                    // ZoneName, ZoneCode, NumberOfJobs, NumberOfVehicles and NumberOfAsaps are
                    // required; a missing or non-numeric value throws out of the loop and, as the
                    // lists are stored only after it, the session keeps the previous zones.
                    for (int i = 0; i < iZonesCount; i++) {
                        String zoneName, zoneCode;
                        int liveRides;
                        int numberOfVehicles, numberOfASAPs;
                        int NumberOfPriority = 0, iBookListType = 0;
                        boolean boolListFrozen;
                        ZoneBookInState bookInStateDetails = null;
                        String allowedStatusCodes = "";
                        String bookInStatusCode = "";
                        String zoneUUID = "";
                        int secondsSinceBookIn = 0;
                        SoapObject zone = (SoapObject) zones.getProperty(i);
                        zoneName = zone.getProperty("ZoneName").toString();
                        zoneCode = zone.getProperty("ZoneCode").toString();
                        // The server's job count is what the list shows as rides.
                        liveRides = Integer.parseInt(zone.getProperty("NumberOfJobs").toString());
                        numberOfVehicles = Integer.parseInt(zone.getProperty("NumberOfVehicles").toString());
                        try {
                            // Optional counts and the list type default to 0 when missing or
                            // unparsable, so such a zone goes to the main list.
                            if (zone.hasProperty("NumberOfPriority"))
                                NumberOfPriority = Integer.parseInt(zone.getProperty("NumberOfPriority").toString());
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        try {
                            if (zone.hasProperty("BookListType"))
                                iBookListType = Integer.parseInt(zone.getProperty("BookListType").toString());
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        numberOfASAPs = Integer.parseInt(zone.getProperty("NumberOfAsaps").toString());
                        try {
                            zoneUUID = zone.hasProperty("zoneUniqueId") ? zone.getProperty("zoneUniqueId").toString() : "";
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }
                        boolean bookInState = false;
                        try {
                            // Book-in status details are read only with bookInStatusOption 1; a
                            // found state marks the zone booked and supplies its status code and
                            // seconds.
                            if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                                // Parsing out book in status objects.
                                bookInStateDetails = General.parseZoneBookInStateDetails(zone);
                                if (bookInStateDetails != null) {
                                    bookInState = true;
                                    bookInStatusCode = bookInStateDetails.bookInStatusCode;
                                    secondsSinceBookIn = bookInStateDetails.secondsSinceBookInToList;
                                }
                                // A missing allowedBookInStatusList throws into the catch below,
                                // which leaves the allowed codes "" while keeping any state
                                // already parsed.
                                allowedStatusCodes = zone.getProperty("allowedBookInStatusList").toString();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // A missing or bad ListFrozen value is reported and counts as not
                            // frozen.
                            boolListFrozen = Boolean.parseBoolean(zone.getProperty("ListFrozen").toString());
                        } catch (Exception ex) {
                            boolListFrozen = false;
                            General.SendError(ex);
                        }
                        // The zone whose code matches the queue reply becomes the booked zone;
                        // session code and name are set, and its seconds come from the queue reply
                        // rather than the zone. The index stored is i, the server order across
                        // both lists.
                        if (sZoneCode.equalsIgnoreCase(zoneCode)) {
                            iLastBookedInIndexOfZone = i;
                            General.session.setCurrentBookInZone(zoneCode, zoneName);
                            General.session.currentBookInZoneName = zoneName;
                            // queuePositionResponse is non-null here, because sZoneCode changes
                            // from "empty" only after the queue reply was read.
                            secondsSinceBookIn = Integer.parseInt(queuePositionResponse.getProperty("SecondsSinceBookInToList").toString());
                            Integer.parseInt(queuePositionResponse.getProperty("CurrentListPosition").toString());
                            iLastBookedInIndexOfZone = i;
                            bookInState = true;
                        }
                        // A going-home zone whose unique id equals the queue reply's going-home id
                        // is also marked booked.
                        if (GoingHomeZoneUUID.equals(zoneUUID)) {
                            bookInState = true;
                        }
                        boolean blValidateGpsForManualBookIn = false;
                        try {
                            if (zone.hasProperty("ValidateGpsForManualBookIn")) {
                                blValidateGpsForManualBookIn = Boolean.parseBoolean(zone.getProperty("ValidateGpsForManualBookIn").toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        boolean blDoNotAutoBookIn = false;
                        try {
                            if (zone.hasProperty("DisableAutoBookIn")) {
                                blDoNotAutoBookIn = Boolean.parseBoolean(zone.getProperty("DisableAutoBookIn").toString());
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        // BookListType 0 goes to the main list, any other value to the going-home
                        // list; both keep i, the server index, as each zone's own index.
                        if (iBookListType == 0)
                            zonesData.add(General.CreateZone(zoneName, zoneCode, liveRides, numberOfVehicles,
                                    numberOfASAPs, bookInState, secondsSinceBookIn, i,
                                    boolListFrozen, bookInStateDetails, allowedStatusCodes,
                                    bookInStatusCode, zoneUUID, NumberOfPriority, blValidateGpsForManualBookIn,
                                    blDoNotAutoBookIn, iBookListType));
                        else
                            GoingHomeZonesData.add(General.CreateZone(zoneName, zoneCode, liveRides, numberOfVehicles,
                                    numberOfASAPs, bookInState, secondsSinceBookIn, i,
                                    boolListFrozen, bookInStateDetails, allowedStatusCodes,
                                    bookInStatusCode, zoneUUID, NumberOfPriority, blValidateGpsForManualBookIn,
                                    blDoNotAutoBookIn, iBookListType));
                    }
                    // Both lists replace the session's lists together, only after every zone
                    // parsed.
                    General.session.ZonesData = zonesData;
                    General.session.GoingHomeZoneData = GoingHomeZonesData;
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        }

        // Channel Data
        try {
            // Channels are rebuilt on each load; with no Channels property the shared list becomes
            // empty, and a parse failure keeps the previous list because the assignment comes
            // after the loop.
            ArrayList<Channel> channelList = new ArrayList<>();
            if (zoneResponse != null && zoneResponse.hasProperty("Channels")) {
                SoapObject channels = (SoapObject) zoneResponse.getProperty("Channels");
                int count = channels.getPropertyCount();
                for (int i = 0; i < count; i++) {
                    SoapObject soChannel = (SoapObject) channels.getProperty(i);
                    Channel channel = new Channel();
                    channel.channelId = soChannel.getProperty("channelId").toString();
                    channel.shortName = soChannel.getProperty("shortName").toString();
                    channel.longName = soChannel.getProperty("longName").toString();
                    channel.notes = soChannel.getProperty("notes").toString();
                    // Boolean.parseBoolean gives false for anything but "true" in any case, so a
                    // missing flag value reads as false.
                    channel.isPrimary = Boolean.parseBoolean(soChannel.getProperty("isPrimary").toString());
                    channel.isActive = Boolean.parseBoolean(soChannel.getProperty("isActive").toString());
                    channel.canBookInOut = Boolean.parseBoolean(soChannel.getProperty("canBookInOut").toString());
                    channel.canGetJobStatsForBookedInList = Boolean.parseBoolean(soChannel.getProperty("canGetJobStatsForBookedInList").toString());
                    channel.canGetDriversOnBookedInList = Boolean.parseBoolean(soChannel.getProperty("canGetDriversOnBookedInList").toString());
                    channelList.add(channel);
                }
            }
            AppSession.ChannelData = channelList;
        } catch (Exception e) {
            General.SendError(e);
        }

        // The text goes to AsyncProcess.onPostExecute, which passes it to BindData and the status
        // bar.
        return quePosition;
    }

    /**
     * Rebinds the list from the session data and keeps the scroll position: the state is saved
     * from the old adapter and restored after the new one is set. With no zone data it returns
     * without touching the list.
     */
    protected void BindData(String sCurrentPosition) {
        try {
            blIsShowingGoingHomeList = false;
            if (General.session.ZonesData == null)
                return;
            // Adapter rows read General.CurrentPosition for the position shown on the booked row.
            General.CurrentPosition = sCurrentPosition;

            Parcelable listState = null;
            try {
                listState = lstvZones.onSaveInstanceState();
            } catch (Exception e) {
                General.SendError(e);
            }

            // setup multi channel data
            setupChannelData();

            // With ShowOnlyActiveZones a zone is kept if any of rides, ASAPs or vehicles is
            // non-zero: 0/0/2 stays, 0/0/0 is dropped. The casts expect Integer values under these
            // keys.
            if (General.session.getProviderSettings().ShowOnlyActiveZones) {
                if (availableZones == null) {
                    availableZones = new ArrayList<>();
                }
                availableZones.clear();
                for (int i = 0; i < General.session.ZonesData.size(); i++) {
                    int rides = (Integer) General.session.ZonesData.get(i).get("Rides");
                    int asapCount = (Integer) General.session.ZonesData.get(i).get("ASAPs");
                    int vehicles = (Integer) General.session.ZonesData.get(i).get("Vehicles");
                    if (rides != 0 || asapCount != 0 || vehicles != 0) {
                        availableZones.add(General.session.ZonesData.get(i));
                    }
                }
                // Row positions now index availableZones, and the adapter passes that same list to
                // setBookInByPosition, so the positions stay consistent.
                lstvZones.setAdapter(new ZoneListAdapter(availableZones, this, General.CurrentPosition));
                if (availableZones.size() > 0) {
                    txvEmpty.setVisibility(View.GONE);
                } else {
                    // The empty text is shown whenever the list being shown has no rows.
                    txvEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                lstvZones.setAdapter(new ZoneListAdapter(General.session.ZonesData, this, General.CurrentPosition));
                if (General.session.ZonesData.size() > 0) {
                    txvEmpty.setVisibility(View.GONE);
                } else {
                    txvEmpty.setVisibility(View.VISIBLE);
                }
            }
            lstvZones.setItemsCanFocus(false);
            // Single choice mode with items that cannot take focus keeps taps on rows from moving
            // focus into the row's button.
            lstvZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

            if (listState != null) {
                lstvZones.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * The channel bar appears only when the list has at least one non-primary channel. Its title
     * falls back from short name to long name to id when a value is empty. Nothing here hides the
     * bar again.
     */
    private void setupChannelData() {
        try {
            if (AppSession.ChannelData.isEmpty() ||
                    !containsNonPrimaryChannels(AppSession.ChannelData))
                return;

            llMultiChannel.setVisibility(View.VISIBLE);
            tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).shortName);
            if (tvMultiChannelTitle.getText().length() == 0) {
                tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).longName);
            }
            if (tvMultiChannelTitle.getText().length() == 0) {
                tvMultiChannelTitle.setText(AppSession.ChannelData.get(0).channelId);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Returns true at the first channel with isPrimary false; an empty list gives false.
     */
    private boolean containsNonPrimaryChannels(ArrayList<Channel> channelList) {
        for (Channel channel : channelList) {
            if (!channel.isPrimary) {
                return true;
            }
        }
        return false;
    }

    /**
     * Left empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Called by ServiceAutoBookin through the registered callbacks, for example after an automatic
     * book-in.
     */
    @Override
    public void autoBookinScreenRefresh() {
        if (General.isDebugging) {
            Log.e("Zone Book refresh", "running");
        }
        refresh();
    }

    @Override
    public void gpsLocationRefreshed(Location location) {
        // no action needed.
    }

    /**
     * iPosition indexes zones, the list the adapter shows. The condition is chosen first: booked
     * index 2 and tap 5 gives BOOK_IN_OUT; tap 2 gives BOOK_OUT; index -1 gives BOOK_IN. Then
     * ReadyToWorkOption and bookInStatusOption pick between a status list and a yes/no dialog, and
     * the chosen action starts AsyncBookInOut.
     */
    private void setBookInByPosition(final int iPosition, final ArrayList<HashMap<String, Object>> zones) {

        String dialogText = "";
        // Reads the row's own booked flag; the cast unboxes, so a zone map without IsBookedIn
        // throws here.
        boolean alreadyBookedIn = (Boolean) zones.get(iPosition).get("IsBookedIn");
        // Stored in the field because the dialog listeners and ShowGoingHomeListPopup read the
        // zone code later, when the user answers.
        BookedInZone = zones.get(iPosition);

        if (iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) {
            iBookInOutButtonCondition = CONST_BOOK_IN_OUT;
            dialogText = "Book out of zone " + General.session.getCurrentBookInZoneName()
                    + " and Book into zone " + BookedInZone.get("ZoneName")
                    + "?";
        } else if (iLastBookedInIndexOfZone == iPosition) {
            iBookInOutButtonCondition = CONST_BOOK_OUT;
            // With ReadyToWorkOption 1 the book-out text also asks whether the driver keeps
            // working, which the still-working dialog answers.
            if (General.session.getProviderSettings().ReadyToWorkOption != 1) {
                dialogText = "Book out of zone "
                        + General.session.getCurrentBookInZoneName() + "?";
            } else {
                iBookInOutButtonCondition = CONST_BOOK_OUT;
                dialogText = "Will book out of zone "
                        + General.session.getCurrentBookInZoneName()
                        + "\nAfter Book Out, are you still working?";
            }
        } else {
            iBookInOutButtonCondition = CONST_BOOK_IN;
            dialogText = "Book into zone " + BookedInZone.get("ZoneName")
                    + "?";
        }

        // Book in/out logic when the ready to work option is not 1

        if (General.session.getProviderSettings().ReadyToWorkOption != 1) {
            try {
                // With bookInStatusOption 1 the user picks a book-in status from the zone's
                // allowed list instead of a yes/no question.
                if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(General._CurrentActivity);
                    builder.setTitle("Zone " + BookedInZone.get("ZoneName"));
                    // The allowed codes are a comma separated string, e.g. "0,4", split into
                    // statusCodes.
                    String allowedBookinZones = (String) BookedInZone.get("allowedBookInStatusList");
                    Log.d("zoneBookInStatus", allowedBookinZones);
                    statusCodes = allowedBookinZones.split(",");
                    ArrayList<String> tempList = new ArrayList<>();
                    // For a booked zone "Book Out" is the first item and -1 is put in front of the
                    // codes, so item 0 lines up with -1: "0,4" gives codes [-1, 0, 4] and items
                    // [Book Out, desc 0, desc 4, Cancel].
                    if (alreadyBookedIn) {
                        tempList.add("Book Out");
                        statusCodes = (-1 + "," + allowedBookinZones).split(",");
                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                    }
                    // One description is added per BookInStatus whose code equals the listed code,
                    // in list order; item indexes match statusCodes only when each code matches
                    // exactly one status.
                    for (String statusCode : statusCodes) {
                        for (BookInStatus status : General.BookedInStatusCodes) {
                            if (status.bookInStatusCode.equals(statusCode)) {
                                tempList.add(status.bookInStatusDescription);
                            }
                        }
                    }

                    // Cancel is last and is handled before any index into statusCodes.
                    tempList.add("Cancel");
                    final String[] arrayStatusDescriptions = tempList.toArray(new String[tempList.size()]);
                    builder.setItems(arrayStatusDescriptions,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int which) {

                                    if (!arrayStatusDescriptions[which].equals("Cancel")) {
                                        // user did select something
                                        try {
                                            // The chosen item's index picks the code; when the
                                            // index is past the end of statusCodes, the catch
                                            // takes the code before it.
                                            General.session.sbookInStatus = statusCodes[which];
                                        } catch (IndexOutOfBoundsException aie) {
                                            General.session.sbookInStatus = statusCodes[which - 1];
                                        }

                                        // Any item but "Book Out" sets BOOK_IN, so a switch from
                                        // another zone is sent as a plain book-in here; "Book Out"
                                        // then sets BOOK_OUT.
                                        if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition)
                                                || !arrayStatusDescriptions[which].equals("Book Out")) {
                                            iBookInOutButtonCondition = CONST_BOOK_IN;
                                        }

                                        if (arrayStatusDescriptions[which].equals("Book Out")) {
                                            iBookInOutButtonCondition = CONST_BOOK_OUT;
                                        }

                                        // "Going Home" does not book in yet; it opens the
                                        // going-home picker, which sends the request with the
                                        // status stored above.
                                        if (arrayStatusDescriptions[which].equals("Going Home"))
                                            ShowGoingHomeListPopup();
                                        else {
                                            try {
                                                // Sends the tapped zone's code and the condition,
                                                // then the fixed values "", "1" and "0" that the
                                                // other book-in calls here pass as well.
                                                new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {

                                                    @Override
                                                    public void processFinish(
                                                            String output,
                                                            int buttonCodition,
                                                            String bookedInZone) {
                                                        bookInOutFinished(output,
                                                                buttonCodition,
                                                                bookedInZone);
                                                    }
                                                })
                                                        .executeOnExecutor(
                                                                AsyncTask.THREAD_POOL_EXECUTOR,
                                                                String.valueOf(BookedInZone.get("ZoneCode")),
                                                                String.valueOf(iBookInOutButtonCondition),
                                                                "", "1", "0");
                                            } catch (Exception e) {
                                                General.SendError(e);
                                            }
                                        }
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    } else {
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                }
                            }
                    );
                    AlertDialog alertToShow = builder.create();
                    alertToShow.show();
                } else {
                    // Without a status list a plain confirmation uses the dialogText built above;
                    // Yes sends the request with the condition chosen there.
                    try {
                        final Dialog dialog = General.createDialog(
                                this, R.layout.customdialogview);
                        // Touches outside do not close it, so the driver must answer Yes or No.
                        dialog.setCanceledOnTouchOutside(false);
                        ((TextView) dialog
                                .findViewById(R.id.textview_dialog_title))
                                .setText("Confirmation");
                        ((TextView) dialog
                                .findViewById(R.id.textview_dialog_text))
                                .setText(dialogText);
                        ((Button) dialog
                                .findViewById(R.id.button_dialog_yes))
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {

                                                @Override
                                                public void processFinish(
                                                        String output,
                                                        int buttonCodition,
                                                        String bookedInZone) {
                                                    bookInOutFinished(output,
                                                            buttonCodition,
                                                            bookedInZone);
                                                }
                                            })
                                                    .executeOnExecutor(
                                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                                            String.valueOf(BookedInZone.get("ZoneCode")),
                                                            String.valueOf(iBookInOutButtonCondition), "", "1", "0");
                                        } catch (Exception e) {
                                            General.SendError(e);
                                            // If starting the request throws, the method returns
                                            // before dismissing, so the dialog stays open to try
                                            // again.
                                            return;
                                        }
                                        try {
                                            if (dialog != null
                                                    && dialog.isShowing())
                                                dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                });
                        ((Button) dialog.findViewById(R.id.button_dialog_no))
                                .setOnClickListener(new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (dialog != null && dialog.isShowing())
                                                dialog.dismiss();
                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }
                                    }
                                });
                        ((Button) dialog.findViewById(R.id.button_dialog_cancel))
                                .setVisibility(View.GONE);

                        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    final Dialog dialog = General.createDialog(
                            this, R.layout.customdialogview);
                    dialog.setCanceledOnTouchOutside(false);
                    ((TextView) dialog
                            .findViewById(R.id.textview_dialog_title))
                            .setText("Confirmation");
                    ((TextView) dialog
                            .findViewById(R.id.textview_dialog_text))
                            .setText(dialogText);
                    ((Button) dialog
                            .findViewById(R.id.button_dialog_yes))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {

                                            @Override
                                            public void processFinish(
                                                    String output,
                                                    int buttonCodition,
                                                    String bookedInZone) {
                                                bookInOutFinished(output,
                                                        buttonCodition,
                                                        bookedInZone);
                                            }
                                        })
                                                .executeOnExecutor(
                                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                                        String.valueOf(BookedInZone.get("ZoneCode")),
                                                        String.valueOf(iBookInOutButtonCondition), "", "1", "0");
                                    } catch (Exception e) {
                                        General.SendError(e);
                                        return;
                                    }
                                    try {
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                    ((Button) dialog.findViewById(R.id.button_dialog_no))
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (dialog != null && dialog.isShowing())
                                            dialog.dismiss();
                                    } catch (Exception e) {
                                        General.SendError(e);
                                    }
                                }
                            });
                    ((Button) dialog.findViewById(R.id.button_dialog_cancel))
                            .setVisibility(View.GONE);

                    dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        } else {
            // Book in/out logic when the ready to work option is 1
            if (iLastBookedInIndexOfZone != iPosition) {
                try {
                    if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(General._CurrentActivity);
                        builder.setTitle("Zone " + BookedInZone.get("ZoneName"));
                        String allowedBookinZones = (String) BookedInZone.get("allowedBookInStatusList");
                        Log.d("zoneBookInStatus", allowedBookinZones);
                        statusCodes = allowedBookinZones.split(",");
                        ArrayList<String> tempList = new ArrayList<>();
                        if (alreadyBookedIn) {
                            tempList.add("Book Out");
                            statusCodes = (-1 + "," + allowedBookinZones).split(",");
                            iBookInOutButtonCondition = CONST_BOOK_OUT;
                        }
                        for (String statusCode : statusCodes) {
                            for (BookInStatus status : General.BookedInStatusCodes) {
                                if (status.bookInStatusCode.equals(statusCode)) {
                                    tempList.add(status.bookInStatusDescription);
                                }
                            }
                        }
                        tempList.add("Cancel");
                        final String[] arrayStatusDescriptions = tempList.toArray(new String[tempList.size()]);
                        builder.setItems(arrayStatusDescriptions, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (!arrayStatusDescriptions[which].equals("Cancel")) {
                                    // user did select something
                                    try {
                                        General.session.sbookInStatus = statusCodes[which];
                                    } catch (IndexOutOfBoundsException aie) {
                                        General.session.sbookInStatus = statusCodes[which - 1];
                                    }
                                    if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition)
                                            || !arrayStatusDescriptions[which].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_IN;
                                    }
                                    if (arrayStatusDescriptions[which].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                                    }

                                    if (arrayStatusDescriptions[which].equals("Going Home")) {
                                        ShowGoingHomeListPopup();
                                    } else {
                                        try {
                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                                @Override
                                                public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                                    bookInOutFinished(output, buttonCodition, bookedInZone);
                                                }
                                            })
                                                    .executeOnExecutor(
                                                            AsyncTask.THREAD_POOL_EXECUTOR,
                                                            String.valueOf(BookedInZone.get("ZoneCode")),
                                                            String.valueOf(iBookInOutButtonCondition), "", "1", "0");
                                        } catch (Exception e) {
                                            General.SendError(e);
                                            return;
                                        }
                                        try {
                                            dialog.dismiss();
                                        } catch (Exception ex) {
                                        }
                                    }
                                } else {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                    }
                                }
                            }
                        });
                        AlertDialog alertToShow = builder.create();
                        alertToShow.show();
                    } else {
                        final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
                        dialog.setCanceledOnTouchOutside(false);
                        ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Confirmation");
                        ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(dialogText);
                        ((Button) dialog.findViewById(R.id.button_dialog_yes)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                        @Override
                                        public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                            bookInOutFinished(output, buttonCodition, bookedInZone);
                                        }
                                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(BookedInZone.get("ZoneCode")),
                                            String.valueOf(iBookInOutButtonCondition), "", "1", "0");
                                    // In this path the session's booked zone name is cleared as
                                    // soon as the request starts; bookInOutFinished sets it again
                                    // from the current region.
                                    General.session.currentBookInZoneName = "";
                                } catch (Exception e) {
                                    General.SendError(e);
                                    return;
                                }
                                try {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                } catch (Exception ex2) {
                                }

                            }
                        });
                        ((Button) dialog.findViewById(R.id.button_dialog_no))
                                .setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        try {
                                            if (dialog != null
                                                    && dialog.isShowing())
                                                dialog.dismiss();
                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }
                                    }
                                });
                        ((Button) dialog.findViewById(R.id.button_dialog_cancel)).setVisibility(View.GONE);
                        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }
            } else {
                // When current zone is clicked again!
                try {
                    if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(General._CurrentActivity);
                        builder.setTitle("Zone " + zones.get(iPosition).get("ZoneName"));
                        String allowedBookinZones = (String) zones.get(iPosition).get("allowedBookInStatusList");
                        Log.d("zoneBookInStatus", allowedBookinZones);
                        statusCodes = allowedBookinZones.split(",");
                        ArrayList<String> tempList = new ArrayList<>();
                        if (alreadyBookedIn) {
                            tempList.add("Book Out");
                            statusCodes = (-1 + "," + allowedBookinZones).split(",");
                            iBookInOutButtonCondition = CONST_BOOK_OUT;
                        }
                        for (String statusCode : statusCodes) {
                            for (BookInStatus status : General.BookedInStatusCodes) {
                                if (status.bookInStatusCode.equals(statusCode)) {
                                    tempList.add(status.bookInStatusDescription);
                                }
                            }
                        }
                        tempList.add("Cancel");
                        final String[] arrayStatusDescriptions = tempList.toArray(new String[tempList.size()]);
                        builder.setItems(arrayStatusDescriptions, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Set false when the still-working dialog takes over, so this
                                // listener does not also send a book-out.
                                boolean blIsBookingIn = true;
                                if (!arrayStatusDescriptions[which].equals("Cancel")) {
                                    try {
                                        General.session.sbookInStatus = statusCodes[which];
                                    } catch (IndexOutOfBoundsException aie) {
                                        General.session.sbookInStatus = statusCodes[which - 1];
                                    }

                                    if ((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition)
                                            || !arrayStatusDescriptions[which].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_IN;
                                    }
                                    if (arrayStatusDescriptions[which].equals("Book Out")) {
                                        iBookInOutButtonCondition = CONST_BOOK_OUT;
                                        // This local text shadows the method's dialogText and is
                                        // only used for the still-working dialog.
                                        String dialogText = "Book out of zone " + General.session.getCurrentBookInZoneName() + "?";
                                        if ((General.session.getProviderSettings().ReadyToWorkOption == 1) ||
                                                General.session.getProviderSettings().ReadyToWorkOption == 2) {
                                            showDialogForStillWorking(dialogText, iPosition);
                                            blIsBookingIn = false;
                                        }
                                    }

                                    // "Going Home" opens the going-home picker; any other status
                                    // sends a book-in with BOOK_IN for this zone.
                                    if (arrayStatusDescriptions[which].equals("Going Home")) {
                                        ShowGoingHomeListPopup();
                                    } else if (blIsBookingIn) {
                                        try {
                                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                                @Override
                                                public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                                    bookInOutFinished(output, buttonCodition, bookedInZone);
                                                }
                                            }).executeOnExecutor(
                                                    AsyncTask.THREAD_POOL_EXECUTOR,
                                                    String.valueOf(zones.get(iPosition).get("ZoneCode")),
                                                    String.valueOf(iBookInOutButtonCondition), "", "1", "0");
                                            try {
                                                dialog.dismiss();
                                            } catch (Exception ex) {
                                                General.SendError(ex);
                                            }
                                        } catch (Exception e) {
                                            General.SendError(e);
                                        }
                                    }
                                } else {
                                    try {
                                        dialog.dismiss();
                                    } catch (Exception ex) {
                                        General.SendError(ex);
                                    }
                                }
                            }
                        });
                        AlertDialog alertToShow = builder.create();
                        alertToShow.show();
                    } else {
                        // Without a status list the still-working dialog opens at once, with the
                        // "Will book out ... still working?" text built above.
                        showDialogForStillWorking(dialogText, iPosition);
                    }
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        }
    }

    /**
     * Builds the menu items from the settings: Check Position comes first, then View Drivers and
     * Job Stats when enabled, then Book In when ShowOnlyActiveZones is set and ReadyToWorkOption
     * is not 2, then a going-home toggle when going-home zones exist. Each choice is matched by
     * its text.
     */
    private void ShowOptionsListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                General._CurrentActivity);
        builder.setTitle("Options");
        ArrayList<String> tempList = new ArrayList<>();
        tempList.add(getResources().getString(
                R.string.text_button_check_position));
        try {
            if (providerSettings.ZonesCanViewOtherDriversOnList)
                tempList.add(getResources().getString(
                        R.string.text_button_view_drivers));
        } catch (Exception e) {
            General.SendError(e);
        }
        try {
            if (providerSettings.ZonesCanViewJobStatsForBookedInList)
                tempList.add(getResources().getString(
                        R.string.text_button_job_stats));
        } catch (Exception e) {
            General.SendError(e);
        }
        if (providerSettings.ShowOnlyActiveZones && providerSettings.ReadyToWorkOption != 2)
            tempList.add(getResources().getString(R.string.text_button_book_in));

        if (General.session.GoingHomeZoneData != null && General.session.GoingHomeZoneData.size() > 0) {
            // The toggle's label tells which list a tap will show, based on the list shown now.
            if (blIsShowingGoingHomeList)
                tempList.add("Show Zones");
            else
                tempList.add("Show Going Home Zones");
        }

        tempList.add(getResources().getString(R.string.text_button_cancel));
        final String[] arrayGoingHomeZoneNames = tempList
                .toArray(new String[tempList.size()]);
        builder.setItems(arrayGoingHomeZoneNames,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Compared with the literal "Cancel", while the item comes from a string
                        // resource; an item that matches no action below is only dismissed.
                        if (!arrayGoingHomeZoneNames[which]
                                .equals("Cancel")) {
                            // user did select something
                            try {
                                // View Current Zones Drivers
                                if (arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase(getResources()
                                                .getString(
                                                        R.string.text_button_view_drivers))) {

                                    // Loads the drivers on the booked list on the serial executor;
                                    // that task opens the driver list screen.
                                    new AsyncProcessGetDriversOnBookedInList()
                                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                } else if (arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase(getResources()
                                                .getString(
                                                        R.string.text_button_check_position))) {

                                    // Sets the message flag first so a failed check shows a toast,
                                    // then checks with a result dialog.
                                    blShowGetQueuePositionMessage = true;
                                    checkPosition();

                                } else if (arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase(getResources()
                                                .getString(
                                                        R.string.text_button_job_stats))) {

                                    new AsyncProcessGetJobStatsForBookedInList()
                                            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                } else if (arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase(getResources()
                                                .getString(
                                                        R.string.text_button_book_in))) {
                                    // Opens BookInZoneListActivity; the pick returns to
                                    // onActivityResult, which books in by position in ZonesData.
                                    showBookInList();
                                } else if (arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase("Show Zones")
                                        || arrayGoingHomeZoneNames[which]
                                        .equalsIgnoreCase("Show Going Home Zones")) {
                                    // Showing going-home zones: restore the main list (filtered or
                                    // full) and show the count headings. Otherwise show the
                                    // going-home list and hide the priority, rides and ASAP
                                    // headings, as getView hides those cells for non-zero
                                    // BookListType.
                                    if (blIsShowingGoingHomeList) {
                                        if (General.session
                                                .getProviderSettings().ShowOnlyActiveZones)
                                            lstvZones.setAdapter(new ZoneListAdapter(
                                                    availableZones, ZonesActivity.this, General.CurrentPosition));
                                        else
                                            lstvZones.setAdapter(new ZoneListAdapter(
                                                    General.session.ZonesData, ZonesActivity.this, General.CurrentPosition));

                                        txvPriorityLabelHeading.setVisibility(View.VISIBLE);
                                        txvRidesLabelHeading.setVisibility(View.VISIBLE);
                                        txvASAPLabelHeading.setVisibility(View.VISIBLE);
                                    } else {
                                        lstvZones.setAdapter(new ZoneListAdapter(
                                                General.session.GoingHomeZoneData, ZonesActivity.this, General.CurrentPosition));

                                        txvPriorityLabelHeading.setVisibility(View.INVISIBLE);
                                        txvRidesLabelHeading.setVisibility(View.INVISIBLE);
                                        txvASAPLabelHeading.setVisibility(View.INVISIBLE);
                                    }
                                    // Flipped after the adapter changes, so the next menu label
                                    // offers the other list; refresh and BindData set it back to
                                    // false.
                                    blIsShowingGoingHomeList = !blIsShowingGoingHomeList;
                                }
                            } catch (Exception e) {
                                General.SendError(e);
                                return;
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
        AlertDialog alertToShow = builder.create();
        alertToShow.show();
    }

    /**
     * Lists the going-home zone names in GoingHomeZoneData order, so a chosen index picks the same
     * entry. The request sends BookedInZone's code and the current condition plus the going-home
     * zone's code and unique id, so setBookInByPosition must have set BookedInZone first.
     */
    private void ShowGoingHomeListPopup() {
        AlertDialog.Builder builder = new AlertDialog.Builder(
                General._CurrentActivity);
        builder.setTitle("Going Home Zones");
        ArrayList<String> tempList = new ArrayList<>();
        // toString on the name throws for a zone without ZoneName, and the dialog is then not
        // shown.
        for (HashMap<String, Object> zone : General.session.GoingHomeZoneData) {
            tempList.add(zone.get("ZoneName").toString());
        }
        tempList.add("Cancel");
        final String[] arrayGoingHomeZoneNames = tempList.toArray(new String[tempList.size()]);
        builder.setItems(arrayGoingHomeZoneNames,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (!arrayGoingHomeZoneNames[which]
                                .equals("Cancel")) {
                            // user did select something
                            HashMap<String, Object> goingHomeZone = General.session.GoingHomeZoneData
                                    .get(which);
                            try {
                                new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                    @Override
                                    public void processFinish(String output, int buttonCodition, String bookedInZone) {
                                        bookInOutFinished(output, buttonCodition, bookedInZone);
                                    }
                                }).executeOnExecutor(
                                        AsyncTask.THREAD_POOL_EXECUTOR,
                                        String.valueOf(BookedInZone.get("ZoneCode")),
                                        String.valueOf(iBookInOutButtonCondition), "", "1", "0",
                                        goingHomeZone.get("ZoneCode").toString(),
                                        goingHomeZone.get("zoneUniqueId").toString());
                            } catch (Exception e) {
                                General.SendError(e);
                                return;
                            }
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        } else {
                            try {
                                dialog.dismiss();
                            } catch (Exception ex) {
                            }
                        }
                    }
                });
        AlertDialog alertToShow = builder.create();
        alertToShow.show();
    }

    /**
     * Three-way book-out question. Still Working books out of the current zone and keeps the
     * driver available. Not Working turns the switch off, which sends the Unavailable request.
     * Cancel just closes. iPosition is not read here.
     */
    private void showDialogForStillWorking(String dialogText, final int iPosition) {
        final Dialog dialog = General.createDialog(ZonesActivity.this, R.layout.customdialogviewvertical);
        dialog.setCanceledOnTouchOutside(false);
        ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Book Out");
        ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(dialogText);
        Button yesBtn = ((Button) dialog.findViewById(R.id.button_dialog_yes));
        yesBtn.setText("Still Working");
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the session's current zone code rather than BookedInZone, with the
                    // condition set earlier and a last argument "1" where the other book-ins here
                    // pass "0".
                    new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
						@Override
						public void processFinish(String output, int buttonCodition, String bookedInZone) {
							bookInOutFinished(output, buttonCodition, bookedInZone);
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							General.session.currentBookInZone,
							String.valueOf(iBookInOutButtonCondition),
							"", "1", "1");
                    // Names are cleared once the request is started; bookInOutFinished and the
                    // next load fill them again.
                    General.session.currentBookInZoneName = "";
                    General.session.setCurrentBookInZoneName("");
                } catch (Exception e) {
                    General.SendError(e);
                    return;
                }
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex2) {
                }
            }
        });
        Button noBtn = ((Button) dialog.findViewById(R.id.button_dialog_no));
        noBtn.setText("Not Working");

        noBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // setChecked(false) runs while driverReadyToWork is still true, so the switch
                    // listener sends the Unavailable request. Clearing the flag first would make
                    // the listener skip it. readyToWorkUnavailableSuccess then does the book-out.
                    readyToWorkSwitch.setChecked(false);
                    General.session.currentBookInZoneName = "";
                    General.session.setCurrentBookInZoneName("");
                    // The signed-on flag inside the provider settings is cleared and the settings
                    // are stored back in the session.
                    providerSettings.DriverIsSignedOnReadyToWork.driverIsSignedOnReadyToWork = false;
                    General.session.setProviderSettings(providerSettings);
                    General.session.driverReadyToWork = false;
                } catch (Exception e) {
                    General.SendError(e);
                    return;
                }
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex2) {
                }
            }
        });
        Button cancelButton = ((Button) dialog.findViewById(R.id.button_dialog_cancel));
        // The cancel button hidden by the other confirmation dialogs is shown here as a third
        // choice.
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    if (dialog != null && dialog.isShowing())
                        dialog.dismiss();
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        });
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ZonesActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Clears the position text, the session's booked zone and the booked index. It runs after a
     * book-out, after becoming Unavailable, or when a load returned no position.
     */
    private void ShowBookOut() {

        try {
            General.CurrentPosition = "";
            General.session.setCurrentBookInZone("", "");
            iLastBookedInIndexOfZone = -1;

            // Only tvBottomMenuCurrentZone is checked; the timer and position views are expected
            // to exist whenever it does.
            if (tvBottomMenuCurrentZone != null) {
                tvBottomMenuCurrentZone.setText("");
                tvBottomMenuBookInTimer.setText("");
                tvBottomMenuPosition.setText("");
            }

            ShowZones();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * on orientation change save important variables
     *
     * @param outState
     */
    private void SaveOnOrientationChange(Bundle outState) {
        // Keys written here are the ones LoadOnOrientationChange reads back.
        try {
            outState.putString("CurrentPosition", General.CurrentPosition);
            outState.putInt("iLastBookedInIndexOfZone", iLastBookedInIndexOfZone);
            outState.putLong("iStartTime", iStartTime);
            outState.putInt("iHours", iHours);
            outState.putInt("iMinutes", iMinutes);
            outState.putString("sStartTime", sStartTime);

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * on orientation change restore important variables
     *
     * @param savedInstanceState
     */
    private void LoadOnOrientationChange(Bundle savedInstanceState) {
        try {
            // A missing key gives the Bundle default: null for strings and 0 for numbers, so the
            // booked index would become 0, not -1.
            String sCurrentPosition = savedInstanceState
                    .getString("CurrentPosition");
            sStartTime = savedInstanceState.getString("sStartTime");
            iLastBookedInIndexOfZone = savedInstanceState
                    .getInt("iLastBookedInIndexOfZone");
            iStartTime = savedInstanceState.getLong("iStartTime");
            iHours = savedInstanceState.getInt("iHours");
            iMinutes = savedInstanceState.getInt("iMinutes");
            // Rebinds at once with the saved position so the list shows before the next load
            // finishes.
            BindData(sCurrentPosition);

        } catch (Exception e) {
            General.SendError(e);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Removes pending posts of timerRunnable from timerHandler while the screen is paused.
        timerHandler.removeCallbacks(timerRunnable);
        Log.d("ZonesActivity", "onPaue");
    }

    @Override
    protected void onResume() {
        // Set before super.onResume so dialogs built on General._CurrentActivity attach to this
        // screen.
        General._CurrentActivity = this;
        super.onResume();

        // Reloads on every resume; on a first start onCreate and onResume each call refresh, so
        // two loads start.
        refresh();

        timerHandler.postDelayed(timerRunnable, 0);
        Log.d("ZonesActivity", "onResume");
    }

    public void showBookInList() {
        Intent myIntent = new Intent(ZonesActivity.this, BookInZoneListActivity.class);
        // Request code 1 starts the book-in list; onActivityResult checks the result code, not the
        // request code.
        startActivityForResult(myIntent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1 means a zone was picked, and the Position extra indexes
        // General.session.ZonesData.
        if (resultCode == 1) {
            // A zone was picked from the book in list
            Bundle extras = data.getExtras();
            int iPosition = (int) extras.get("Position");
            // The booked-in row is looked up in ZonesData too, so the two indexes count the same list.
            iLastBookedInIndexOfZone = -1;
            // The booked index is rebuilt from the IsBookedIn flags in ZonesData, with the last
            // flagged row winning, so both indexes count the same list.
            for (int i = 0; i < General.session.ZonesData.size(); i++)
                if (Boolean.TRUE.equals(General.session.ZonesData.get(i).get("IsBookedIn")))
                    iLastBookedInIndexOfZone = i;
            setBookInByPosition(iPosition, General.session.ZonesData);
        }
    }

    ListView listChannels;

    /**
     * One zone load: onPreExecute shows the spinner and sets blIsFillStarted on the UI thread,
     * doInBackground runs fillZones on a worker, and onPostExecute binds the data, updates the
     * status bar and restarts the last-refresh counter. Params are not used.
     */
    public class AsyncProcess extends AsyncTask<String, Long, Void> {
        String sCurrentPosition = "";
        String error = "";

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                if (prgbZones != null)
                    prgbZones.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                General.LogError(e);
            }
            blIsFillStarted = true;
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                sCurrentPosition = fillZones();
            } catch (Exception e) {
                General.SendError(e);
                // A failure stores the exception message; a null message leaves error null, which
                // onPostExecute treats as no error and binds the session data.
                error = e.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (error != null && error.length() > 0) {
                    // Messages holding "null object reference" become "Error loading zones" before
                    // the toast.
                    if (error.contains("null object reference"))
                        error = "Error loading zones";
                    General.ShowToastLong(ZonesActivity.this, "Error:" + error);
                } else {
                    BindData(sCurrentPosition);
                    // An empty position means no booked zone, so ShowBookOut clears it; e.g. "3/7"
                    // is shown in the status bar instead.
                    if (sCurrentPosition.length() == 0)
                        ShowBookOut();
                    else if (rlStatusBar != null) {
                        if (tvBottomMenuPosition != null) {
                            tvBottomMenuPosition.setText(sCurrentPosition);
                        }

                        rlStatusBar.setVisibility(View.VISIBLE);
                        String bookedInZoneName = General.session.getCurrentBookInZoneName();
                        if (bookedInZoneName.length() > 0) {
                            if (bookedInZoneName.equals("Book Out")) {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone.setText("");
                                }
                            } else {
                                if (tvBottomMenuCurrentZone != null) {
                                    tvBottomMenuCurrentZone
                                            .setText(bookedInZoneName);
                                }
                            }
                        }
                    }
                    ShowZones();
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            try {
                prgbZones.setVisibility(View.GONE);
            } catch (Exception e) {
                General.SendError(e);
            }
            // Taken after binding, so the label shows when this load finished.
            sLastRefreshTime = General.timeFormatMilitary.format(Calendar.getInstance().getTime());

            // Interrupts the old counter so only one thread writes the label.
            if (tZonesRefreshTimer != null && tZonesRefreshTimer.isAlive()) {
                tZonesRefreshTimer.interrupt();
                tZonesRefreshTimer = null;
            }
            try {
                tZonesRefreshTimer = new Thread() {
                    // Counts seconds since this load, starting at 0. After 125 ticks m = 2 and s =
                    // 5, giving "2m 5s"; after 45 ticks m = 0, giving "45s".
                    private long[] iBookedInTimerValue = {0};

                    @Override
                    public void run() {
                        try {
                            // Sleeps a second per tick and posts the label update to the UI
                            // thread; an interrupt during sleep throws and ends the loop through
                            // the catch.
                            while (!isInterrupted()) {
                                Thread.sleep(1000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        iBookedInTimerValue[0]++;
                                        long m = iBookedInTimerValue[0] / 60,
                                                s = iBookedInTimerValue[0] - (m * 60);

                                        String sTimeAgo = (m > 0 ? m + "m " : "") + s + "s";
                                        if (txvLastRefresh != null) {
                                            txvLastRefresh.setText(sLastRefreshTime + " (" + sTimeAgo + " ago)");
                                        }
                                    }
                                });
                            }
                        } catch (Exception e) {
                            General.LogError(e);
                        }
                    }
                };
                tZonesRefreshTimer.start();
            } catch (Exception e) {
                General.LogError(e);
            }
            // Cleared last, after binding, so Timer_Tick can start the next load only once this
            // one is fully handled.
            blIsFillStarted = false;
        }
    }

    /**
     * Sends SetDriverReadyToWork with the driver's id and pin and the requested state, true for
     * Available. A progress dialog shows while it runs. onPostExecute calls one of four handlers,
     * picked by the requested state and whether ResultCode is 999.
     */
    class AsyncProcessReadyToWork extends AsyncTask<Boolean, Long, Void> {

        int ResultCode;
        String ResultDescription;
        boolean readyToWork;

        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                dialog = General.showProgressDialog(General._CurrentActivity, "Please wait...");
            } catch (Exception e1) {
                General.SendError(e1);
            }
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            try {
                // The requested state is kept in readyToWork so onPostExecute knows which pair of
                // handlers to use.
                readyToWork = params[0];
                SetDriverReadyToWorkInput readyToWorkInput = new SetDriverReadyToWorkInput();
                readyToWorkInput.DriverId = General.session
                        .getDriverAuthInput().DriverId;
                readyToWorkInput.DriverPin = General.session
                        .getDriverAuthInput().DriverPin;
                readyToWorkInput.isReadyToWork = params[0];

                // The input object goes in a ksoap2 PropertyInfo under the name and namespace the
                // request element uses.
                PropertyInfo pi = new PropertyInfo();
                pi.type = SetDriverReadyToWorkInput.class;
                pi.name = "setDriverReadyToWorkInput";
                pi.setNamespace("http://www.driver-dispatch.example/DriverNet");
                pi.setValue(readyToWorkInput);

                SoapObject soRes = General.CreateSoapRequest(
                        "http://www.driver-dispatch.example/DriverNet",
                        General.session.getDriverNetServerURL(),
                        "SetDriverReadyToWork",
                        SetDriverReadyToWorkResult.class.getSimpleName(),
                        SetDriverReadyToWorkResult.class,
                        false, false, false, pi
                );
                // If the request or parsing throws, ResultCode stays 0 and ResultDescription null,
                // so the fail handler runs with a null message.
                int iResultCode = Integer.parseInt(soRes
                        .getProperty("ResultCode").toString());
                this.ResultCode = iResultCode;
                // Removes ksoap2's "anyType{}" text for an empty description.
                this.ResultDescription = soRes.getProperty("ResultDescription")
                        .toString().replace("anyType{}", "");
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
                // The progress dialog is closed before any handler shows its own message.
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            } catch (Exception e) {
                try {
                    General.SendError(e);
                } catch (Exception ex) {
                    General.SendError(ex);
                    return;
                }
            }

            try {
                // Only code 999 counts as success; for example a refused Available request with
                // any other code calls readyToWorkFail.
                if (this.readyToWork) {
                    if (this.ResultCode == 999)
                        readyToWorkSuccess();
                    else
                        readyToWorkFail(this.ResultDescription);
                } else {
                    if (this.ResultCode == 999)
                        readyToWorkUnavailableSuccess();
                    else
                        readyToWorkUnavailableFail(this.ResultDescription);
                }
            } catch (Exception e) {
                General.SendError(e);
            }
        }
    }

    /**
     * Gets job stats for the booked-in list. On code 999 it reads the driver's ready flag if
     * present, refreshes the current screen, parses JobStatsList and opens JobsOnListActivity with
     * the list and zone code. Any other code or no reply shows a message.
     */
    public class AsyncProcessGetJobStatsForBookedInList extends
            AsyncTask<Void, Long, SoapObject> {

        String sError = "";
        GetJobStatsForBookedInListResult result;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            // A new result object per run; it is filled in onPostExecute, on the UI thread.
            result = new GetJobStatsForBookedInListResult();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject soRes = null;
            try {
                GetJobStatsForBookedInListInput getJobStatsForBookedInListInput = new GetJobStatsForBookedInListInput();
                getJobStatsForBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
                getJobStatsForBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;

                PropertyInfo pi = new PropertyInfo();
                pi.type = GetJobStatsForBookedInListInput.class;
                pi.name = "getJobStatsForBookedInListInput";
                pi.setValue(getJobStatsForBookedInListInput);

                soRes = General.CreateSoapRequest(
                        "http://www.driver-dispatch.example/DriverNet",
                        General.session.getDriverNetServerURL(),
                        "GetJobStatsForBookedInList",
                        GetJobStatsForBookedInListResult.class.getSimpleName(),
                        GetJobStatsForBookedInListResult.class,
                        false, false, false, pi
                );
            } catch (Exception ex) {
                // A request failure leaves the reply null and keeps the message for onPostExecute.
                sError = ex.getMessage();
                ex.printStackTrace();
            }
            return soRes;
        }

        @Override
        protected void onPostExecute(SoapObject soRes) {
            try {
                if (soRes != null) {
                    result.ResultCode = Integer.parseInt(soRes
                            .getProperty("ResultCode").toString());
                    try {
                        result.ResultDescription = soRes
                                .getProperty("ResultDescription").toString();
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    // Only code 999 is parsed further; other codes show the server's description.
                    if (result.ResultCode == 999) {
                        try {
                            // When the reply carries the ready flag, both session flags take it
                            // and the current screen reloads: refresh for this screen, RunProcess
                            // for JobsActivity.
                            if (soRes.hasProperty("driverIsSignedOnReadyToWork")) {
                                General.session.driverReadyToWork = Boolean
                                        .parseBoolean(soRes.getProperty("driverIsSignedOnReadyToWork").toString());
                                General.session.driverIsSignedOnReadyToWork = Boolean
                                        .parseBoolean(soRes.getProperty("driverIsSignedOnReadyToWork").toString());

                                try {
                                    // onPostExecute already runs on the UI thread, and
                                    // Activity.runOnUiThread then runs the action at once.
                                    General._CurrentActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                if (General._CurrentActivity instanceof ZonesActivity) {
                                                    ((ZonesActivity) General._CurrentActivity).refresh();
                                                } else if (General._CurrentActivity instanceof JobsActivity) {
                                                    ((JobsActivity) General._CurrentActivity).RunProcess();
                                                }
                                            } catch (Exception e) {
                                                General.SendError(e);
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    General.LogError(e);
                                }

                                if (General.isDebugging) {
                                    Log.e("driverIsSignedOnReadyToWork - ServiceNewJobOfferChecker",
                                            String.valueOf(General.session.driverReadyToWork));
                                }
                            }
                        } catch (Exception ex) {
                            General.LogError(ex);
                        }

                        // BookedInZoneCode and JobStatsList are required; if missing, the cast or
                        // toString throws into the outer catch and nothing opens.
                        result.BookedInZoneCode = soRes.getProperty(
                                "BookedInZoneCode").toString();
                        SoapObject soListPositions = (SoapObject) soRes
                                .getProperty("JobStatsList");
                        result.JobStatsList = new ArrayList<JobStatsListItem>();
                        // Each item's codes are trimmed and its counts parsed; a non-numeric count
                        // throws and no screen opens.
                        for (int i = 0, iItemCount = soListPositions
                                .getPropertyCount(); i < iItemCount; i++) {
                            JobStatsListItem jobStatsListItem = new JobStatsListItem();
                            SoapObject soPosition = (SoapObject) soListPositions
                                    .getProperty(i);
                            jobStatsListItem.CategoryCode = soPosition
                                    .getProperty("CategoryCode").toString().trim();
                            jobStatsListItem.CategoryDescription = soPosition
                                    .getProperty("CategoryDescription").toString()
                                    .trim();
                            jobStatsListItem.ResCount = Integer.parseInt(soPosition
                                    .getProperty("ResCount").toString());
                            jobStatsListItem.AsapCount = Integer.parseInt(soPosition
                                    .getProperty("AsapCount").toString());
                            result.JobStatsList.add(jobStatsListItem);
                        }

                        // The list goes in the Bundle as a Serializable, so JobStatsListItem must
                        // be serializable for the extras to be written.
                        Intent myIntent = new Intent(ZonesActivity.this,
                                JobsOnListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("JobStatsList",
                                result.JobStatsList);
                        bundle.putString("BookedInZoneCode",
                                result.BookedInZoneCode);
                        myIntent.putExtras(bundle);
                        ZonesActivity.this.startActivity(myIntent);
                    } else
                        General.ShowMessage(
                                ZonesActivity.this,
                                "Zones",
                                "Sorry, cannot show Job Stats.\n\n"
                                        + result.ResultDescription);
                } else {
                    // A failure message is shown unless it is empty or holds "null object
                    // reference"; those cases get a plain retry message.
                    if (!sError.isEmpty() && !sError.contains("null object reference"))
                        General.ShowMessage(
                                ZonesActivity.this,
                                "Zones",
                                "Sorry, cannot show Job Stats.\n\n"
                                        + sError);
                    else
                        General.ShowMessage(ZonesActivity.this,
                                "Zones", "Error loading job stats. Please try again");
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Gets the drivers on the booked-in list and, on code 999, opens DriversOnListActivity with
     * them and the zone code. With no reply, soRes.getProperty throws into the catch, which shows
     * the retry message.
     */
    public class AsyncProcessGetDriversOnBookedInList extends AsyncTask<Void, Long, SoapObject> {
        GetDriversOnBookedInListResult result;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            result = new GetDriversOnBookedInListResult();
        }

        @Override
        protected SoapObject doInBackground(Void... params) {
            SoapObject soRes = null;
            try {
                GetDriversOnBookedInListInput getDriversOnBookedInListInput = new GetDriversOnBookedInListInput();
                getDriversOnBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
                getDriversOnBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;

                PropertyInfo pi = new PropertyInfo();
                pi.type = GetDriversOnBookedInListInput.class;
                pi.name = "getDriversOnBookedInListInput";
                pi.setValue(getDriversOnBookedInListInput);

                soRes = General.CreateSoapRequest(
                        "http://www.driver-dispatch.example/DriverNet",
                        General.session.getDriverNetServerURL(),
                        "GetDriversOnBookedInList",
                        GetDriversOnBookedInListResult.class.getSimpleName(),
                        GetDriversOnBookedInListResult.class,
                        false, false, false, pi
                );
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return soRes;
        }

        @Override
        protected void onPostExecute(SoapObject soRes) {
            try {
                // ResultCode is parsed first; its failure also reaches the catch and its retry
                // message.
                result.ResultCode = Integer
                        .parseInt(soRes.getProperty("ResultCode").toString());
                try {
                    result.ResultDescription = soRes.getProperty("ResultDescription").toString();
                } catch (Exception e) {
                    General.SendError(e);
                }

                if (result.ResultCode == 999) {
                    result.BookedInZoneCode = soRes.getProperty(
                            "BookedInZoneCode").toString();
                    result.LoggedInVehicleNo = soRes.getProperty("LoggedInVehicleNo").toString();

                    result.DriversOnBookedInList = new ArrayList<DispatchListItem>();
                    // Each entry needs a colour code, a numeric list position and a vehicle
                    // number; a bad entry throws and no screen opens.
                    SoapObject soListPositions = (SoapObject) soRes.getProperty("DriversOnBookedInList");
                    int iItemCount = soListPositions.getPropertyCount();
                    for (int i = 0; i < iItemCount; i++) {
                        DispatchListItem dispatchListItem = new DispatchListItem();
                        SoapObject soPosition = (SoapObject) soListPositions.getProperty(i);
                        dispatchListItem.DriverColorCode = soPosition.getProperty("DriverColorCode").toString();
                        dispatchListItem.ListPosition = Integer.parseInt(soPosition.getProperty("ListPosition").toString());
                        dispatchListItem.VehicleNo = soPosition.getProperty("VehicleNo").toString();
                        result.DriversOnBookedInList.add(dispatchListItem);
                    }

                    // The driver list goes as a Serializable extra with the booked zone code.
                    Intent myIntent = new Intent(ZonesActivity.this, DriversOnListActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("DriverList", result.DriversOnBookedInList);
                    bundle.putString("BookedInZoneCode", result.BookedInZoneCode);
                    myIntent.putExtras(bundle);
                    ZonesActivity.this.startActivity(myIntent);
                } else
                    General.ShowMessage(ZonesActivity.this, "Zones", "Sorry, cannot View Drivers.\n\n"
                            + result.ResultDescription);
            } catch (Exception e) {
                General.ShowMessage(ZonesActivity.this, "Zones", "Error viewing Drivers. Please try again.");
                General.SendError(e);
            }
        }
    }

    /**
     * Asks for the driver's queue position. On 999 with a zone code it builds a "You are booked
     * into Zone ..." sentence, and that result starts another zone load. The result is shown in a
     * dialog only for isCheckIn; failures toast only when blShowGetQueuePositionMessage is set.
     */
    private class AsyncProcessCheckPosition extends
            AsyncTask<String, Long, Void> {
        String sQuePosition = "";
        String sCurrentBookedInZoneName = "";
        /**
         * Stays -1 when the request or its result code fails, which onPostExecute reports as
         * "Error checking position".
         */
        int iResultCode = -1;
        boolean isCheckIn;

        /**
         * The zone name is taken when the task is built, so the sentence uses the name known at
         * that time, not any name set later.
         */
        protected AsyncProcessCheckPosition(String sCurrentBookedInZoneName, boolean isCheckIn) {
            try {
                General.LogTaskName(this);
                this.sCurrentBookedInZoneName = sCurrentBookedInZoneName;
                this.isCheckIn = isCheckIn;
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected void onPreExecute() {
            try {
                prgbZones.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                SoapObject soRes = General.CreateSoapRequest(
                        "http://www.driver-dispatch.example/DriverNet",
                        General.session.getDriverNetServerURL(),
                        "GetQueuePosition",
                        GetQueuePositionResult.class.getSimpleName(),
                        GetQueuePositionResult.class,
                        false, false, false, General.session.getDriverAuthInputPropertyInfo()
                );
                // A null reply or non-numeric code throws into the catch at the end, which sets a
                // generic error text and keeps code -1.
                int iResultCode = Integer.parseInt(soRes.getProperty("ResultCode").toString());
                this.iResultCode = iResultCode;
                if (iResultCode == 999) {
                    String sZoneCode = "";
                    try {
                        sZoneCode = soRes.getProperty("ZoneCode").toString();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    // Example: seconds 90 and position 4 give "You are booked into Zone X since "
                    // + secondsToString(90000) + " at position 4."; without a zone code the
                    // server's description is shown instead.
                    if (sZoneCode.length() > 0)
                        this.sQuePosition = "You are booked into Zone "
                                + this.sCurrentBookedInZoneName
                                + " since "
                                + General.secondsToString(Long.parseLong(soRes
                                .getProperty("SecondsSinceBookInToList")
                                .toString()) * 1000)
                                + " at position "
                                + soRes.getProperty("CurrentListPosition")
                                .toString() + ".";
                    else
                        this.sQuePosition = soRes.getProperty("ResultDescription").toString();
                } else {
                    // A missing or non-numeric backoffice code stays 0; code 164 uses the
                    // text_get_queue_position_message resource.
                    int backofficeErrorCode = 0;
                    try {
                        backofficeErrorCode = Integer.parseInt(soRes.getProperty("BackofficeErrorCode").toString());
                    } catch (Exception ex) {
                    }
                    if (backofficeErrorCode == 164) {
                        this.sQuePosition = getString(R.string.text_get_queue_position_message);
                    } else {
                        // Other failures show the description, with the backoffice message on a
                        // second line when one is present.
                        if (soRes.hasProperty("BackofficeErrorMessage")
                                && soRes.getProperty("BackofficeErrorMessage") != null)
                            this.sQuePosition = soRes.getProperty(
                                    "ResultDescription").toString()
                                    + "\n"
                                    + soRes.getProperty(
                                    "BackofficeErrorMessage")
                                    .toString();
                        else
                            this.sQuePosition = soRes.getProperty(
                                    "ResultDescription").toString();
                    }
                }
            } catch (Exception e) {
                this.sQuePosition = "Error in getting queue position, please try again later.";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (iResultCode == 999) {
                    // A booked-in reply starts another zone load, so a refresh for a booked driver
                    // can run two loads on the thread pool.
                    if (sQuePosition.startsWith("You are booked into Zone"))
                        new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    if (isCheckIn)
                        General.ShowMessage(
                                ZonesActivity.this,
                                getString(R.string.text_get_queue_position_title),
                                sQuePosition);
                } else {
                    // Non-999 results are only shown as a toast after a user action set the flag;
                    // the text is followed by the code, e.g. the description and " 12".
                    if (blShowGetQueuePositionMessage) {
                        if (iResultCode == -1)
                            General.ShowToastShort(ZonesActivity.this, "Error checking position. Please try again");
                        else
                            General.ShowToastShort(ZonesActivity.this, sQuePosition + " " + iResultCode);
                    }
                }
            } catch (Exception e) {
                General.SendError(e);
            }
            try {
                prgbZones.setVisibility(View.GONE);
            } catch (Exception e) {
                General.SendError(e);
            }
            // Cleared after each check, so only the check started by that tap can toast.
            blShowGetQueuePositionMessage = false;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }
    }

    /**
     * Adapter over a zone list that keeps the list it is given as is. Rows are recycled through
     * ViewHolder, and each booked row starts a thread that counts seconds since book-in. getView
     * also writes the booked index and session zone for the booked row it draws.
     */
    private class ZoneListAdapter extends BaseAdapter {
        private ArrayList<HashMap<String, Object>> Zones;
        private LayoutInflater mInflater;

        /**
         * CurrentPosition is not stored; rows read General.CurrentPosition when drawn.
         */
        public ZoneListAdapter(ArrayList<HashMap<String, Object>> Zones,
                               Context c, String CurrentPosition) {
            super();
            this.Zones = Zones;
            mInflater = LayoutInflater.from(c);
        }

        public int getCount() {
            return Zones.size();
        }

        public Object getItem(int position) {
            return Zones.get(position);
        }

        /**
         * Ids are positions, so they change when the list is rebuilt.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Scales three dimension texts by the saved ZoneTabZoomFactor. Each text keeps only the
         * part before its last dot, so a text of 18.0sp gives 18, and a factor of 1.5 makes it 27;
         * setTextSize(float) reads the value as sp.
         */
        private void setZoomTextSize(ViewHolder holder) {
            String textSize0 = getResources().getString(
                    R.dimen.text_view_size_2);
            double size0 = Double.valueOf(textSize0.substring(0,
                    textSize0.lastIndexOf('.')));

            String textSize1 = getResources().getString(
                    R.dimen.button_text_size_book_in_out);
            double size1 = Double.valueOf(textSize1.substring(0,
                    textSize1.lastIndexOf('.')));

            String textSize2 = getResources().getString(
                    R.dimen.zones_current_position_text_size);
            double size2 = Double.valueOf(textSize2.substring(0,
                    textSize2.lastIndexOf('.')));

            double ma = 1;
            // With no saved factor the scale is 1 and the sizes stay as read.
            if (!General.GetFromDevice("ZoneTabZoomFactor").isEmpty())
                ma = Double.valueOf(General.GetFromDevice("ZoneTabZoomFactor"));

            size0 = size0 * ma;
            size1 = size1 * ma;
            size2 = size2 * ma;

            holder.txvRides.setTextSize((float) size0);
            holder.txvPriority.setTextSize((float) size0);
            holder.txvASAP.setTextSize((float) size0);
            holder.txvVehicles.setTextSize((float) size0);
            holder.txvZoneName.setTextSize((float) size0);
            holder.btnBook.setTextSize((float) size1);
            holder.txvBookedInTimer.setTextSize((float) size2);
            holder.txvBookPosition.setTextSize((float) size2);
            holder.txvBookInStatusDescription.setTextSize((float) size2);
        }

        /**
         * New rows are inflated and their views looked up once; recycled rows reuse the holder
         * after their old timer thread is stopped. Not-booked rows show a book-in button, white or
         * hidden if the list is frozen. Booked rows get the booked colour, a red book-out button,
         * a running timer and the position.
         */
        public View getView(final int iPosition, View convertView,
                            ViewGroup parent) {

            ViewHolder holder;
            try {
                super.getViewTypeCount();
                // The holder is stored as the view's tag, so a recycled view gives back the same
                // holder.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.zoneslistview,
                            null);
                    holder = new ViewHolder();
                    holder.rlMainBar = (RelativeLayout) convertView
                            .findViewById(R.id.rlMainBar);
                    holder.txvBookedInTimer = (TextView) convertView
                            .findViewById(R.id.txvBookedInTimer);
                    holder.txvZoneName = (TextView) convertView
                            .findViewById(R.id.txvZoneName);
                    holder.txvRides = (TextView) convertView
                            .findViewById(R.id.txvRides);
                    holder.txvPriority = (TextView) convertView
                            .findViewById(R.id.txvPriority);
                    holder.txvVehicles = (TextView) convertView
                            .findViewById(R.id.txvVehicles);
                    holder.txvASAP = (TextView) convertView
                            .findViewById(R.id.txvASAP);
                    holder.btnBook = (Button) convertView
                            .findViewById(R.id.btnBook);
                    holder.txvListIsFrozen = (TextView) convertView
                            .findViewById(R.id.txvListIsFrozen);
                    holder.txvBookInStatusDescription = (TextView) convertView
                            .findViewById(R.id.txvBookInStatusDescription);

                    // The priority cell is set up only when the row is inflated; recycled rows
                    // keep their visibility.
                    if (providerSettings.zonesTabSettings.priorityColumnOption == 1)
                        holder.txvPriority.setVisibility(View.VISIBLE);
                    else
                        holder.txvPriority.setVisibility(View.GONE);

                    holder.txvBookPosition = (TextView) convertView
                            .findViewById(R.id.txvBookPosition);

                    convertView.setTag(holder);
                    try {
                        // Zoom is applied only to freshly inflated rows; a recycled row keeps the
                        // sizes it already has.
                        setZoomTextSize(holder);
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                    // The old timer is stopped so a reused row does not keep counting for the zone
                    // it showed before.
                    if (holder.trefreshTimer != null)
                        holder.trefreshTimer.interrupt();
                }

                // The count casts expect Integer values under these keys and throw for a missing
                // key, which the outer catch reports, leaving the row half filled.
                holder.txvZoneName.setText((String) Zones.get(iPosition)
                        .get("ZoneName"));
                holder.txvRides.setText(String.valueOf(new Integer((Integer) Zones
                        .get(iPosition).get("Rides"))));
                holder.txvPriority.setText(String.valueOf(new Integer((Integer) Zones
                        .get(iPosition).get("NumberOfPriority"))));
                holder.txvVehicles.setText(String.valueOf(new Integer((Integer) Zones
                        .get(iPosition).get("Vehicles"))));
                holder.txvASAP.setText(String.valueOf(new Integer((Integer) Zones
                        .get(iPosition).get("ASAPs"))));
                Boolean alreadyBookedIn = (Boolean) Zones.get(iPosition).get(
                        "IsBookedIn");
                String sZoneCode = Zones.get(iPosition).get("ZoneCode").toString();
                Boolean blListFrozen = (Boolean) Zones.get(iPosition).get(
                        "ListFrozen");

                // The button text is read before this pass changes it: it is the text left from
                // the zone this view last showed, or the layout's text for a new row.
                String sBtnBookText = holder.btnBook.getText().toString();
                holder.btnBook.setTextColor(Color.BLACK);
                holder.txvBookPosition.setVisibility(View.INVISIBLE);
                holder.txvBookedInTimer.setVisibility(View.INVISIBLE);

                // A row counts as not booked only when its flag is false and its code differs from
                // the session's current zone; either condition alone makes it booked.
                if (!alreadyBookedIn && !General.session.getCurrentBookInZone().equals(sZoneCode)) {
                    holder.txvBookedInTimer.setVisibility(View.INVISIBLE);
                    holder.txvBookInStatusDescription.setVisibility(View.GONE);

                    // A frozen list gets the frozen colour and a "frozen" label, and its book-in
                    // button is hidden.
                    if (blListFrozen) {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        }
                        holder.txvListIsFrozen.setVisibility(View.VISIBLE);
                        holder.btnBook.setVisibility(View.INVISIBLE);
                    } else {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_transparent));
                        }
                        holder.txvListIsFrozen.setVisibility(View.INVISIBLE);
                        holder.btnBook.setVisibility(View.VISIBLE);
                    }

                    if (General.SDK < 16) {
                        holder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonwhitish));
                    } else {
                        holder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonwhitish));
                    }

                    // Tablets show the full book-in label, phones the short one; the bottom bar
                    // timer is cleared in both cases.
                    if (General.isTablet(ZonesActivity.this)) {
                        holder.btnBook.setText(getString(R.string.text_button_book_in));
                        holder.txvBookedInTimer.setText("");
                        if (tvBottomMenuBookInTimer != null) {
                            tvBottomMenuBookInTimer.setText("");
                        }
                    } else {
                        holder.btnBook.setText(getString(R.string.text_button_book_in_only));
                        if (tvBottomMenuBookInTimer != null) {
                            tvBottomMenuBookInTimer.setText("");
                        }
                    }
                } else {
                    // With bookInStatusOption 1 the booked row shows the description of its status
                    // code; no match keeps the description's previous visibility.
                    if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                        try {
                            if (!Zones.get(iPosition).get("bookInStatusCode").equals("")) {
                                String bookInStatusCode = Zones.get(iPosition).get("bookInStatusCode").toString();
                                for (BookInStatus status : General.BookedInStatusCodes) {
                                    if (status.bookInStatusCode.equals(bookInStatusCode)) {
                                        holder.txvBookInStatusDescription.setVisibility(View.VISIBLE);
                                        holder.txvBookInStatusDescription.setText(status.bookInStatusDescription);
                                    }
                                }
                            } else {
                                holder.txvBookInStatusDescription.setVisibility(View.GONE);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                    // A booked row still shows the frozen colour when its list is frozen, but the
                    // button stays visible so the driver can book out.
                    if (blListFrozen) {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));
                        }
                    } else {
                        if (General.SDK < 16) {
                            holder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_booked_in));
                        } else {
                            holder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_booked_in));
                        }
                    }

                    holder.txvListIsFrozen.setVisibility(View.INVISIBLE);
                    holder.btnBook.setVisibility(View.VISIBLE);

                    if (General.SDK < 16) {
                        holder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonred));
                    } else {
                        holder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonred));
                    }
                    holder.btnBook.setTextColor(Color.WHITE);
                    // Drawing the booked row sets the booked index to this adapter position and
                    // sets the session's current zone to this row's code and name.
                    iLastBookedInIndexOfZone = iPosition;
                    String sZoneName = (String) Zones.get(iPosition).get("ZoneName");
                    General.session.setCurrentBookInZone(sZoneCode, sZoneName);
                    // Zero is replaced by 1 so the count does not begin at zero. From 125 the
                    // first tick gives 126, so m = 2 and s = 6, shown as "2:06".
                    long secondsSinceBookIn = Long.parseLong(Zones
                            .get(iPosition).get("SecondsSinceBookIn")
                            .toString());
                    // do not use zero as start point of timer.
                    final long[] iBookedInTimerValue = {
                            secondsSinceBookIn == 0 ? 1 : secondsSinceBookIn
                    };
                    // A final copy of the holder lets the thread update this row's timer.
                    final ViewHolder timerHolder = holder;
                    holder.trefreshTimer = new Thread() {
                        @Override
                        public void run() {
                            try {
                                // The loop also ends once the list has another adapter, for
                                // example after BindData sets a new one.
                                while (!isInterrupted() && lstvZones.getAdapter() == ZoneListAdapter.this) {
                                    Thread.sleep(1000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            iBookedInTimerValue[0]++;
                                            // Seconds below 10 get a leading zero, so 61 shows as
                                            // "1:01".
                                            long m = (iBookedInTimerValue[0] / 60), s = (iBookedInTimerValue[0] - (60 * m));
                                            String resultStr = String.valueOf(m)
                                                    + ":"
                                                    + (s < 10 ? ("0" + s)
                                                    : s);
                                            timerHolder.txvBookedInTimer.setText(resultStr);
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {
                            }
                        }
                    };
                    holder.trefreshTimer.start();
                    holder.txvBookedInTimer.setVisibility(View.VISIBLE);
                    holder.txvBookPosition.setVisibility(View.VISIBLE);
                    holder.txvBookPosition.setText(General.CurrentPosition);

                    // If the view last held a full book-in or book-out label, it gets the full
                    // book-out label and the bottom bar shows the zone name; otherwise the short
                    // book-out label.
                    if (sBtnBookText
                            .equalsIgnoreCase(getString(R.string.text_button_book_in))
                            || sBtnBookText
                            .equalsIgnoreCase(getString(R.string.text_button_book_out))) {
                        // A zone named "Book Out" clears the bottom bar's zone text instead of
                        // showing that name.
                        if (sZoneName.equals("Book Out")) {
                            if (tvBottomMenuCurrentZone != null) {
                                tvBottomMenuCurrentZone.setText("");
                            }
                        } else {
                            if (tvBottomMenuCurrentZone != null) {
                                tvBottomMenuCurrentZone
                                        .setText(General.session.currentBookInZoneName);
                            }
                        }
                        holder.btnBook.setText(getString(R.string.text_button_book_out));
                    } else {
                        holder.btnBook.setText(getString(R.string.text_button_book_out_only));
                    }

                    try {
                        // With bookInStatusOption 1 the booked button becomes the change label on
                        // tablets or the short x label on phones, replacing the text set above.
                        if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                            if (General.isTablet(ZonesActivity.this)) {
                                holder.btnBook.setText(getString(R.string.text_button_book_out_change));
                            } else {
                                holder.btnBook.setText(getString(R.string.text_button_book_out_x));
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
                // A new listener on each draw passes the current position and this adapter's list,
                // so setBookInByPosition indexes the list the driver sees.
                holder.btnBook.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setBookInByPosition(iPosition, Zones);
                    }
                });

                try {
                    int iBookListType = (Integer) Zones.get(iPosition).get("BookListType");

                    // Going-home rows hide the counts and the book button; only the zone name and
                    // vehicle count stay.
                    if (iBookListType != 0) {
                        holder.txvPriority.setVisibility(View.INVISIBLE);
                        holder.txvASAP.setVisibility(View.INVISIBLE);
                        holder.txvRides.setVisibility(View.INVISIBLE);
                        holder.btnBook.setVisibility(View.INVISIBLE);
                    }
                } catch (Exception e) {
                    General.LogError(e);
                }
            } catch (Exception e) {
                General.SendError(e);
            }

            // On an exception the row is returned as far as it was filled.
            return convertView;
        }

    }

    /**
     * Holds the row's views and its timer thread, so a recycled row can stop the old timer in
     * getView.
     */
    static class ViewHolder {
        Button btnBook;
        RelativeLayout rlMainBar;
        Thread trefreshTimer;
        TextView txvASAP;
        TextView txvBookInStatusDescription;
        TextView txvBookPosition;
        TextView txvBookedInTimer;
        TextView txvListIsFrozen;
        TextView txvPriority;
        TextView txvRides;
        TextView txvVehicles;
        TextView txvZoneName;
    }
}
