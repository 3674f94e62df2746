/*
 * Shows the driver's work list in up to four tabs (current, completed, archived and, when the
 * provider allows it, future), reloads it every 30 seconds, and opens a detail screen for a tapped
 * row. A tab change or refresh goes through SetView, which records the job type, and then
 * RunProcess, which starts AsyncProcessGetCurrentJobs. That task replaces General.myCurrentJobs
 * off the UI thread, then rebinds the list with JobsListAdapter, or with
 * SortedWorkSummariesAdapter when packets or standby jobs exist, and each row is filled by the
 * bind method for its kind. A tap records the row's id in sLastSelectedResNo and starts one of
 * three detail tasks; a task opens its screen only if that id still matches, so only the latest
 * tap can navigate. A ready-to-work switch sends the driver's availability as a SOAP request and,
 * on success, books into or out of a zone through AsyncBookInOut, with state shared through static
 * fields of General, General.session and ServiceAutoBookin.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PacketSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;
import orissa.GroundWidget.LimoPad.DriverNet.WorkSummaryIdentifier;

public class JobsActivity extends BottomMenuActivity {
    /**
     * Assigned only in getInstance, which builds the object with a plain constructor call;
     * onCreate does not store the running activity here.
     */
    private static JobsActivity instance;

    /**
     * Returns the cached object, creating it on the first call. The null check and the assignment
     * have no locking, so they rely on being called from one thread.
     */
    public static JobsActivity getInstance() {
        if (instance == null) {
            instance = new JobsActivity();
            return instance;
        }
        return instance;
    }

    Button btnResChanged;
    Button btnNewRide;
    ImageButton btnRefresh;
    ListView lstvJobs;

    TextView txvEmpty;
    TextView txvHeading;
    LinearLayout llMenu;
    ProgressBar progressBarJobs;
    LinearLayout llReadyToWorkSwitch;
    /**
     * Static so other classes can reach the switch; each onCreate replaces it with the newly
     * inflated view. Any setChecked call on it, from code or from a tap, runs the listener set in
     * attachEvents, which decides whether a server request is needed.
     */
    public static Switch readyToWorkSwitch;
    TabHost tabHost;
    ImageView ivReadyToWorkSwitch;

    /**
     * Selected tab as a job type: 1 current, 2 completed, 3 archived, 4 future, matching setHeader
     * and LoadOnOrientationChange. It is passed as a string to each fetch and compared with the
     * finished fetch's type, so a result for a tab the user has left is not bound.
     */
    int iSelectedJobType = 1;   //current
    /**
     * Controls the automatic refresh in onResume. ResChanged and NewRide set it false before
     * starting their child screen, so onResume skips one refresh and sets it true again. Example:
     * open the new ride screen and return, and onResume does not refresh; the following resume
     * refreshes.
     */
    public static boolean blRefreshJob = true;

    /**
     * Scroll state of the list, saved in onPause and again just before each fetch starts. It is
     * restored after the adapter is replaced so the list keeps its scroll position instead of
     * jumping back to the top.
     */
    Parcelable listState;
    /**
     * Last fetch started by RunProcess, kept so the next RunProcess can cancel it before starting
     * another. Fetches started from readyToWorkSuccess are not stored here.
     */
    AsyncProcessGetCurrentJobs asyncJobs;
    /**
     * Latest job-detail task. It is cancelled before a new selection replaces it; a cancelled
     * AsyncTask runs onCancelled instead of onPostExecute, so an older request cannot open a
     * detail screen.
     */
    AsyncProcessGetRidePrice asyncProcessGetRidePrice;
    AsyncProcessGetStandbyJobDetails asyncProcessGetStandbyJobDetails;
    AsyncProcessGetPacketDetails asyncProcessGetPacketDetails;
    /**
     * Id of the last tapped row, which is a res number, packet id or standby job id. Each detail
     * task compares its own id with this value when it finishes and opens a screen only on a
     * match, so with two quick taps only the second one navigates.
     */
    String sLastSelectedResNo = "";
    /**
     * Position of the selected row among the list's visible child views, or -1 when nothing is
     * selected. A value of 0 or more means a detail fetch may still be running, and it is
     * cancelled before a new selection is made.
     */
    int iLastSelectedIndex = -1;
    /**
     * True from the start of AsyncProcessGetCurrentJobs until its onPostExecute, and RunProcess
     * starts no new fetch while it is set. SetView clears it so a tab change can start a fetch
     * even while another one is in flight.
     */
    boolean isStartedBinding = false;

    boolean blShowSavedStatus = true;

    public TextView txvNoOfFutureJobs;
    public TextView tvRefreshTimer;

    ArrayList<PolygonRegion> regionsData;
    ArrayList<HashMap<String, Object>> ZonesData;
    String currentRegionName = "";
    /**
     * Countdown thread. A new one is made in each onStart and interrupted in onStop, so the
     * countdown runs only while the screen is visible.
     */
    Thread tRefreshThread;
    /**
     * Operation codes passed as the second argument to AsyncBookInOut and handed back to
     * bookInOutFinished, which picks its messages and cleanup from them.
     */
    public int CONST_BOOK_IN_OUT = 1;
    public int CONST_BOOK_IN = 2;
    public int CONST_BOOK_OUT = 3;


    /**
     * Seconds left until the next automatic refresh, shown in tvRefreshTimer. The countdown thread
     * lowers it once a second, and on reaching 0 it resets it to 30 and fires TimerMethod. Every
     * finished fetch also resets it, so a manual refresh restarts the count. Example: at 1, the
     * next tick makes 0, the value becomes 30, a refresh starts and the label shows 30s.
     */
    int iCountdownTimerValue = 30;
    /**
     * Posted to the UI thread by TimerMethod. The refresh is skipped while the job detail screen
     * is open; RunProcess also checks the new job offer and new ride screens before fetching.
     */
    private Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
            try {
                if (General.session.IsInJobDetailScreen == false) {
                    RunProcess();
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstance) {

        try {
            setContentView(R.layout.jobs);

            super.onCreate(savedInstance);

            // Shared code such as the progress dialog and bookInOutFinished shows its dialogs on
            // General._CurrentActivity, so this screen registers itself here and again in
            // onResume.
            General._CurrentActivity = this;

            btnNewRide = (Button) findViewById(R.id.btnNewRide);
            btnResChanged = (Button) findViewById(R.id.btnResChanged);
            btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);

            // The new ride button may be absent from the layout, hence the null check.
            // EnterNewRideMethod 1 shows it with the provider's title and any other value hides
            // it, the same rule onPrepareOptionsMenu uses for the menu item.
            if (btnNewRide != null) {
                if (1 == General.session.getProviderSettings().EnterNewRideMethod) {
                    btnNewRide.setVisibility(View.VISIBLE);
                    btnNewRide.setText(General.session.getProviderSettings().EnterNewRideButtonTitle);
                } else {
                    btnNewRide.setVisibility(View.GONE);
                }
            }

            llMenu = (LinearLayout) findViewById(R.id.llMenu);
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvHeading.setVisibility(View.VISIBLE);

            lstvJobs = (ListView) findViewById(R.id.lstvJobs);
            txvEmpty = (TextView) findViewById(R.id.txvEmpty);
            progressBarJobs = (ProgressBar) findViewById(R.id.prgbJobs);
            txvNoOfCurrentJobs = (TextView) findViewById(R.id.txvNoOfCurrentJobs);

            llReadyToWorkSwitch = (LinearLayout) findViewById(R.id.llReadyToWorkSwitch);
            readyToWorkSwitch = (Switch) findViewById(R.id.readyToWorkSwitch);
            txvNoOfFutureJobs = (TextView) findViewById(R.id.txvNoOfFutureJobs);

            tvRefreshTimer = (TextView) findViewById(R.id.tvRefreshTimer);
            // Option 1 shows the countdown label. With any other value the label is hidden, yet
            // the thread still updates its text each second.
            if (General.session.providerSettings.jobsListSettings.lastRefreshTimeDisplayOption == 1) {
                tvRefreshTimer.setVisibility(View.VISIBLE);
            } else {
                tvRefreshTimer.setVisibility(View.GONE);
            }

            // attachEvents assigns ivReadyToWorkSwitch and wires the switch listener, so it must
            // run before the ready-to-work block below, which sets that image and checks the
            // switch.
            attachEvents();

            // The heading starts as current jobs, matching the default iSelectedJobType of 1.
            setHeader(1);

            // Binds the cached list at once so the screen is not empty while the first fetch runs.
            // When no list has been loaded yet, the list stays empty until the fetch completes.
            if (General.myCurrentJobs != null) {
                BindList();
            }

            // ReadyToWorkOption 1 or 2 shows the availability switch. While the switch is shown,
            // the heading stays visible only when the screen size class is above normal, that is
            // large or xlarge; on small and normal screens it is hidden.
            if ((General.session.getProviderSettings().ReadyToWorkOption == 1) || (General.session.providerSettings.ReadyToWorkOption == 2)) {
                llReadyToWorkSwitch.setVisibility(View.VISIBLE);

                if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                        != Configuration.SCREENLAYOUT_SIZE_NORMAL && (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) != Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    txvHeading.setVisibility(View.VISIBLE);
                } else {
                    txvHeading.setVisibility(View.GONE);
                }

                // Copies the session's availability into the switch. setChecked runs the listener,
                // which sends a request only when the new state differs from driverReadyToWork, so
                // this sync does not call the server. The refresh button is enabled only on the
                // available branch.
                if (General.session.driverReadyToWork == true) {
                    readyToWorkSwitch.setChecked(true);
                    btnRefresh.setEnabled(true);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
                } else {
                    readyToWorkSwitch.setChecked(false);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Maps the job type to a heading: 1 current, 2 completed, 3 archived, 4 future. Any other
     * value keeps the current-jobs title that is set before the checks.
     */
    private void setHeader(final int iJobType) {
        String sTitle = getString(R.string.title_jobs_current);
        if (iJobType == 1) {
            sTitle = getString(R.string.title_jobs_current);
        } else if (iJobType == 2) {
            sTitle = getString(R.string.title_jobs_completed);
        } else if (iJobType == 3) {
            sTitle = getString(R.string.title_jobs_archived);
        } else if (iJobType == 4) {
            sTitle = getString(R.string.title_jobs_future);
        }

        txvHeading.setText(sTitle);
    }

    @Override
    protected void onStart() {
        super.onStart();

        try {
            // ShowJobs comes from the base class. The future-jobs badge below shows only when
            // FutureJobsCountBadgeOption is 1 and the future list is not empty, and the count text
            // is written in both branches. A null future list makes size() throw, which the inner
            // catch reports, leaving the badge as it was.
            ShowJobs();
            try {
                if (General.session.providerSettings.FutureJobsCountBadgeOption == 1 && General.myFutureJobs.size() > 0) {
                    txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
                    txvNoOfFutureJobs.setVisibility(View.VISIBLE);
                } else {
                    txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
                    txvNoOfFutureJobs.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Shows the current countdown value right away instead of waiting for the first tick.
            tvRefreshTimer.setText(String.valueOf(iCountdownTimerValue) + "s");

            // Ticks once a second and hands each tick's work to the UI thread, so
            // iCountdownTimerValue, the label and TimerMethod are only touched there. onStop
            // interrupts the thread: a pending sleep throws InterruptedException and the empty
            // catch ends run, and otherwise the loop test sees the interrupt flag.
            tRefreshThread = new Thread() {
                @Override
                public void run() {
                    try {
                        while (!isInterrupted()) {
                            Thread.sleep(1000);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    iCountdownTimerValue--;
                                    // At zero the count restarts at 30 before the refresh, so the
                                    // label never shows 0s. One cycle shows 29, 28 and so on down
                                    // to 1, then 30 again.
                                    if (iCountdownTimerValue == 0) {
                                        iCountdownTimerValue = 30;
                                        TimerMethod();
                                    }
                                    tvRefreshTimer.setText(String.valueOf(iCountdownTimerValue) + "s");
                                }
                            });
                        }
                    } catch (InterruptedException e) {
                    }
                }
            };
            tRefreshThread.start();
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    @Override
    protected void onResume() {
        General._CurrentActivity = this;
        super.onResume();

        // Refreshes on every resume unless a child screen opened by ResChanged or NewRide cleared
        // the flag. The flag is then set back to true, so only that one resume is skipped.
        if (blRefreshJob == true) {
            RefreshJobs(null);
        }
        blRefreshJob = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Saves the scroll position before the screen goes to the background. Any exception is
            // ignored so that pausing goes on.
            listState = lstvJobs.onSaveInstanceState();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        try {
            // Stops the countdown thread. onStart creates a fresh one, so each visible period has
            // its own thread.
            if (tRefreshThread != null) {
                tRefreshThread.interrupt();
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the selected tab's tag under the tab host's id as a string key;
        // LoadOnOrientationChange reads it back with the same key.
        SaveOnOrientationChange(outState);

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs before the base restore, so the tab and job type are set from the bundle first.
        LoadOnOrientationChange(savedInstanceState);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request code 801 comes from ResChanged and 803 from
        // NewRide. A missing extras bundle or value throws, and the outer catch reports it and
        // shows the message.
        if (resultCode == RESULT_OK) {
            try {
                Bundle params = data.getExtras();

                if (requestCode == 73) {
                    // Any earlier detail task is cancelled first so its onPostExecute cannot run.
                    // The new task gets the returned value as its id and -1 as the row.
                    String sNewPrice = params.getString("NewJobOfferETASubmit");

                    if (asyncProcessGetRidePrice != null) {
                        asyncProcessGetRidePrice.cancel(true);
                    }

                    asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sNewPrice, "-1");
                    } else {
                        asyncProcessGetRidePrice.execute(sNewPrice, "-1");
                    }

                } else if (requestCode == 801) {
                    try {
                        // Finds the row whose res number matches the one picked on the
                        // changed-rides screen, shows that row's spinner and fetches the job
                        // detail. getItemResNo returns an empty string for packets and standby
                        // jobs, so only job rows can match.
                        String sResNo = params.getString("SubmitETAResNo");

                        BaseAdapter lstAdapter = ((BaseAdapter) lstvJobs.getAdapter());

                        int iIndex = -1;
                        // If a row was already selected, its detail task is cancelled, the
                        // selection is cleared, and the scan also hides each row's spinner. This
                        // scan keeps the last match, while the scan in the other branch stops at
                        // the first.
                        if (iLastSelectedIndex >= 0) {
                            if (asyncProcessGetRidePrice != null) {
                                asyncProcessGetRidePrice.cancel(true);
                            }
                            sLastSelectedResNo = "";

                            for (int i = 0; i < lstAdapter.getCount(); i++) {
                                try {
                                    if (getItemResNo(lstAdapter.getItem(i)).equalsIgnoreCase(sResNo) == true) {
                                        iIndex = i;
                                    }
                                    View v = lstvJobs.getChildAt(i);
                                    ProgressBar prgbJob = (ProgressBar) v.findViewById(R.id.prgbJob);
                                    if (prgbJob != null) {
                                        prgbJob.setVisibility(View.GONE);
                                    }
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                    General.SendError(ex);
                                }
                            }

                            iLastSelectedIndex = -1;
                        } else {
                            for (int i = 0; i < lstAdapter.getCount(); i++) {
                                try {
                                    if (getItemResNo(lstAdapter.getItem(i)).equalsIgnoreCase(sResNo) == true) {
                                        iIndex = i;
                                        break;
                                    }
                                } catch (Exception ex) {
                                    General.SendError(ex);
                                    General.SendError(ex);
                                }
                            }
                        }

                        // Nothing more happens when no row matches, for instance when the list was
                        // reloaded without that ride.
                        if (iIndex > -1) {
                            sLastSelectedResNo = sResNo;

                            // Converts the adapter position into an index among the visible child
                            // views, which is what getChildAt expects. Example: a match at
                            // position 12 with the first visible row at position 9 gives child 3.
                            // If the row is scrolled off screen, getChildAt returns null and no
                            // spinner is shown.
                            iLastSelectedIndex = iIndex - lstvJobs.getFirstVisiblePosition();

                            try {
                                View children = lstvJobs.getChildAt(iLastSelectedIndex);
                                if (children != null) {
                                    ProgressBar prgbJob = (ProgressBar) children.findViewById(R.id.prgbJob);
                                    if (prgbJob != null) {
                                        prgbJob.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                                General.SendError(ex);
                            }

                            asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                // The job type is fixed at 1 here, so the detail is requested as a
                                // current job whatever tab is selected; the row index is passed as
                                // the second argument.
                                asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sResNo, iIndex + "", "1");
                            } else {
                                asyncProcessGetRidePrice.execute(sResNo, iIndex + "", "1");
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                } else if (requestCode == 803) {
                    // The new ride screen has closed, so the timer refresh, which RunProcess
                    // blocks while IsInNewRideScreen is set, can run again. A non-empty res number
                    // means a ride was saved; an empty one shows nothing.
                    General.session.IsInNewRideScreen = false;
                    final String sResNo = params.getString("ResNo");

                    if (sResNo.length() > 0) {
                        final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setContentView(R.layout.customdialogview);

                        TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
                        txvTitle.setText("Enter New Ride");

                        TextView textViewQuestion = (TextView) dialog.findViewById(R.id.textview_dialog_text);
                        textViewQuestion.setText("Ride saved with Res# " + sResNo);

                        Button okButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
                        okButton.setText(getString(R.string.text_button_ok));

                        // OK records the saved ride as the selection and fetches its detail with
                        // row 0 and the current tab's job type. AsyncProcessGetRidePrice then
                        // opens the detail screen if the id still matches the selection.
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                sLastSelectedResNo = sResNo;

                                asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
                                asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sResNo, String.valueOf(0), String.valueOf(iSelectedJobType));

                                // The dialog is dismissed only while the activity is alive,
                                // because dismissing a dialog whose window is already gone throws.
                                if (JobsActivity.this.isDestroyed() == false) {
                                    if (dialog != null && dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        });

                        Button cancelButton = (Button) dialog.findViewById(R.id.button_dialog_no);
                        cancelButton.setVisibility(View.GONE);

                        // Width comes from a shared helper for small confirm popups; the height
                        // follows the content.
                        int screenWidth = General.GetScreenWidthSmallPopupConfirm(this);
                        dialog.getWindow().setLayout(screenWidth, WindowManager.LayoutParams.WRAP_CONTENT);

                        dialog.show();

                        // Unchecking the switch runs its listener. If the driver was available, an
                        // unavailable request is sent, and on success
                        // readyToWorkUnavailableSuccess books out of the current zone. If the
                        // driver was already unavailable, nothing is sent.
                        readyToWorkSwitch.setChecked(false);

                        // Reloads the list so the saved ride can appear without waiting for the
                        // countdown.
                        RefreshJobs(null);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(this, "Error", ex.getMessage());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();

        // Inflates the jobs menu; onPrepareOptionsMenu then decides which items are visible.
        inflater.inflate(R.xml.jobsmenu, menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        try {
            MenuItem itemResChanged = menu.findItem(R.id.mnuJobsRidesChanged);
            // Runs each time the menu is about to show, so visibility follows the current
            // changed-rides count and the provider settings. The changed-rides item appears only
            // for a count above 0.
            if (General.myJobsChanged > 0) {
                itemResChanged.setVisible(true);
            } else {
                itemResChanged.setVisible(false);
            }

            MenuItem itemFutureJobs = menu.findItem(R.id.mnuJobsFuture);
            if (General.session.getProviderSettings().ShowFutureJobsOption) {
                itemFutureJobs.setVisible(true);
            } else {
                itemFutureJobs.setVisible(false);
            }

            MenuItem itemNewRide = menu.findItem(R.id.mnuJobsNewRide);
            if (1 == General.session.getProviderSettings().EnterNewRideMethod) {
                itemNewRide.setVisible(true);
                itemNewRide.setTitle(General.session.getProviderSettings().EnterNewRideButtonTitle);
            } else {
                itemNewRide.setVisible(false);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            // setCurrentTab runs onTabChanged when the tab actually changes, and that already
            // calls the matching Show method. The direct call that follows calls it again, and
            // since SetView clears isStartedBinding, RunProcess cancels the first fetch and starts
            // another. Index 3 exists only when the future tab was added, which is also when its
            // menu item is visible.
            switch (item.getItemId()) {
                case R.id.mnuJobsArchived:
                    tabHost.setCurrentTab(2);
                    ShowArchivedJobs(null);
                    break;
                case R.id.mnuJobsCompleted:
                    tabHost.setCurrentTab(1);
                    ShowCompletedJobs(null);
                    break;
                case R.id.mnuJobsCurrent:
                    tabHost.setCurrentTab(0);
                    ShowCurrentJobs(null);
                    break;
                case R.id.mnuJobsFuture:
                    tabHost.setCurrentTab(3);
                    ShowFutureJobs(null);
                    break;
                case R.id.mnuJobsRidesChanged:
                    ResChanged(null);
                    break;
                case R.id.mnuJobsRefresh:
                    RefreshJobs(null);
                    break;
                case R.id.mnuJobsNewRide:
                    NewRide(null);
                    break;
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Returning false lets the framework continue its own handling of the item.
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        // Below platform version 7 the back key is routed to onBackPressed here; newer versions
        // call it themselves. onBackPressed is empty in this class, and the event still goes to
        // the base class.
        if (General.SDK < 7) {
            if (keyCode == KeyEvent.KEYCODE_BACK && e.getRepeatCount() == 0) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, e);
    }

    private void TimerMethod() {
        // Timer_Tick is posted to the UI thread. The caller already runs there, so runOnUiThread
        // executes it immediately.
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Starts a fetch for the selected tab only when none of the new job offer, job detail or new
     * ride screens is open and no fetch is running. The previous handle is cancelled before it is
     * replaced. Because executeOnExecutor runs onPreExecute at once on this thread,
     * isStartedBinding is already true when this call returns.
     */
    public void RunProcess() {
        try {
            if ((General.session.IsInNewJobOfferScreen == false) && (General.session.IsInJobDetailScreen == false) && (General.session.IsInNewRideScreen == false)) {
                if ((isStartedBinding == false)) {
                    if (asyncJobs != null) {
                        asyncJobs.cancel(true);
                    }

                    asyncJobs = new AsyncProcessGetCurrentJobs();
                    asyncJobs.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iSelectedJobType));
                }
            }

            // Re-syncs the availability switch on every refresh. setChecked runs the listener,
            // which sends a request only when the switch and driverReadyToWork disagree.
            if ((General.session.getProviderSettings().ReadyToWorkOption == 1) || (General.session.providerSettings.ReadyToWorkOption == 2)) {

                if (General.session.driverReadyToWork == true) {
                    readyToWorkSwitch.setChecked(true);
                    btnRefresh.setEnabled(true);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);
                } else {
                    readyToWorkSwitch.setChecked(false);
                    ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Records the tab's job type and clears isStartedBinding, so the RunProcess call that follows
     * each SetView starts a fetch even when one for the previous tab is still running; RunProcess
     * then cancels that older task.
     */
    private void SetView(int iSelectedJobType) {
        try {
            blShowSavedStatus = false;
            isStartedBinding = false;
            this.iSelectedJobType = iSelectedJobType;
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    private void attachEvents() {
        try {

            // When checked, bookInStatusOption 1 resets the book-in status to 0, and an available
            // request is sent only if the driver is not already available. When unchecked, an
            // unavailable request is sent only if the driver is available. setChecked calls that
            // just mirror driverReadyToWork therefore send nothing. SERIAL_EXECUTOR runs the
            // requests one at a time in the order they were made.
            readyToWorkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    try {
                        if (isChecked) {
                            if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                                General.session.sbookInStatus = "0";
                            }

                            if (General.session.driverReadyToWork == false) {
                                General.session.blCallBookIn2 = true;
                                new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, true, false);
                            }
                        } else {
                            if (General.session.driverReadyToWork == true) {
                                new AsyncProcessReadyToWork().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, false, false);
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            // The image stands in for the switch on screen. A tap forwards to performClick, which
            // toggles the switch and runs the same listener as a direct tap.
            ivReadyToWorkSwitch = (ImageView)findViewById(R.id.ivReadyToWorkSwitch);

            ivReadyToWorkSwitch.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Simulate the readyToWorkSwitch toggle
                    readyToWorkSwitch.performClick();
                }
            });

            // Toggles the side menu through ShowMenu and then opens the changed-rides screen with
            // request code 801.
            btnResChanged.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    ShowMenu(null);
                    ResChanged(v);
                }
            });

            if (btnNewRide != null) {
                btnNewRide.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ShowMenu(null);
                        NewRide(v);
                    }
                });
            }

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RefreshJobs(v);
                }
            });

            // Chooses the row-click listener for the adapter type that BindList picks from the
            // same data. The fetch's onPostExecute calls both again, because the adapter type
            // changes when packets or standby jobs appear or go.
            bindListAdapter();

            // The tab host may be absent from the layout. Tab tags and labels are localized
            // strings, and onTabChanged and LoadOnOrientationChange match on the same strings.
            tabHost = (TabHost) findViewById(R.id.tabHost);
            if (tabHost != null) {
                tabHost.setup();

                TabHost.TabSpec spec1 = tabHost.newTabSpec(getString(R.string.text_jobs_current));
                spec1.setContent(R.id.tabCurrent);
                spec1.setIndicator(getString(R.string.text_jobs_current));


                TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.text_jobs_completed));
                spec2.setIndicator(getString(R.string.text_jobs_completed));
                spec2.setContent(R.id.tabCompleted);

                TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.text_jobs_archived));
                spec3.setIndicator(getString(R.string.text_jobs_archived));
                spec3.setContent(R.id.tabArchived);

                TabHost.TabSpec spec4 = null;

                // The future tab is added only when ShowFutureJobsOption is set, and it is then
                // always at index 3; setTabColor relies on that index.
                if (General.session.getProviderSettings().ShowFutureJobsOption) {
                    spec4 = tabHost.newTabSpec(getString(R.string.text_jobs_future));
                    spec4.setIndicator(getString(R.string.text_jobs_future));
                    spec4.setContent(R.id.tabFuture);
                }

                tabHost.addTab(spec1);
                tabHost.addTab(spec2);
                tabHost.addTab(spec3);
                if (spec4 != null) {
                    tabHost.addTab(spec4);
                    // On this first call after adding the future tab, firstRun is still true, so
                    // setTabColor takes its full styling path even though blUpdateOnly is true.
                    setTabColor(this, tabHost, true);
                }

                General.setTabStyle(this, tabHost);

                // Loads the chosen tab's jobs. Moving to a non-future tab passes false, which
                // reapplies the full colour styling to the future tab. Selecting the future tab
                // passes true, which after the first run only sets the selected-tab background and
                // the default text colours.
                tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

                    @Override
                    public void onTabChanged(String tabId) {
                        if (tabId.equals(getString(R.string.text_jobs_current))) {
                            ShowCurrentJobs(null);
                            setTabColor(JobsActivity.this, tabHost, false);
                        } else if (tabId.equals(getString(R.string.text_jobs_completed))) {
                            ShowCompletedJobs(null);
                            setTabColor(JobsActivity.this, tabHost, false);
                        } else if (tabId.equals(getString(R.string.text_jobs_archived))) {
                            ShowArchivedJobs(null);
                            setTabColor(JobsActivity.this, tabHost, false);
                        } else if (tabId.equals(getString(R.string.text_jobs_future))) {
                            ShowFutureJobs(null);
                            setTabColor(JobsActivity.this, tabHost, true);
                        }
                    }
                });
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    private void bindListAdapter() {
        // Same test as BindList, so the cast in each listener matches the adapter set there: any
        // packets or standby jobs mean the mixed SortedWorkSummariesAdapter, and otherwise the
        // plain JobsListAdapter is used.
        if((General.myPackets != null && General.myPackets.size() > 0) || (General.myStandbyJobs != null && General.myStandbyJobs.size() > 0))
        {
            lstvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    try {
                        SortedWorkSummariesAdapter lstAdapter = ((SortedWorkSummariesAdapter) lstvJobs.getAdapter());

                        // A previous selection is dropped and its detail task cancelled, so its
                        // result cannot open a screen after the new tap.
                        if (iLastSelectedIndex >= 0) {
                            if (asyncProcessGetRidePrice != null) {
                                asyncProcessGetRidePrice.cancel(true);
                            }

                            sLastSelectedResNo = "";
                            iLastSelectedIndex = -1;

                        }

                        // Stores the tapped row as an index among the visible child views. On API
                        // 10 and lower it is counted back from the last visible row; on newer
                        // versions it is counted forward from the first. Example on a newer
                        // version: position 7 with the first visible row at 5 gives 2.
                        if (Build.VERSION.SDK_INT <= 10) {
                            iLastSelectedIndex = lstvJobs.getLastVisiblePosition() - position;
                        } else {
                            iLastSelectedIndex = position - lstvJobs.getFirstVisiblePosition();
                        }

                        WorkSummaryIdentifier workSummary = (WorkSummaryIdentifier) lstAdapter.getItem(position);
                        int workSummaryType = workSummary.workSummaryType;
                        String workSummaryId = workSummary.workSummaryId;

                        // Type 0 fetches the job detail with the current tab's job type, type 1
                        // fetches the packet detail, and any other type is treated as a standby
                        // job. Every branch stores the id in sLastSelectedResNo, which the task
                        // checks before opening its screen.
                        if (workSummaryType == 0) {
                            sLastSelectedResNo = workSummaryId;

                            asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workSummaryId, position + "", iSelectedJobType + "");
                            } else {
                                asyncProcessGetRidePrice.execute(workSummaryId, position + "", iSelectedJobType + "");
                            }
                        } else if (workSummaryType == 1) {
                            sLastSelectedResNo = workSummaryId;

                            asyncProcessGetPacketDetails = new AsyncProcessGetPacketDetails();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                asyncProcessGetPacketDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workSummaryId, position + "");
                            } else {
                                asyncProcessGetPacketDetails.execute(workSummaryId, position + "");
                            }
                        } else {
                            sLastSelectedResNo = workSummaryId;

                            asyncProcessGetStandbyJobDetails = new AsyncProcessGetStandbyJobDetails();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                asyncProcessGetStandbyJobDetails.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, workSummaryId, position + "");
                            } else {
                                asyncProcessGetStandbyJobDetails.execute(workSummaryId, position + "");
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });
        } else  {
            // In the plain list every row is a JobSummary, and its ResNo becomes both the
            // selection and the id of the detail request.
            lstvJobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                    try {
                        JobsListAdapter lstAdapter = ((JobsListAdapter) lstvJobs.getAdapter());

                        if (iLastSelectedIndex >= 0) {
                            if (asyncProcessGetRidePrice != null) {
                                asyncProcessGetRidePrice.cancel(true);
                            }

                            sLastSelectedResNo = "";
                            iLastSelectedIndex = -1;
                        }

                        JobSummary job = (JobSummary) lstAdapter.getItem(position);
                        String sResNo = String.valueOf(job.ResNo);
                        sLastSelectedResNo = sResNo;

                        if (Build.VERSION.SDK_INT <= 10) {
                            iLastSelectedIndex = lstvJobs.getLastVisiblePosition() - position;
                        } else {
                            iLastSelectedIndex = position - lstvJobs.getFirstVisiblePosition();
                        }

                        asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
                        asyncProcessGetRidePrice.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sResNo, position + "", iSelectedJobType + "");
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });
        }
    }

    /**
     * Colours the future tab at index 3 while FutureJobsMonitorAlways is set and future jobs
     * exist; otherwise it returns without touching the tabs. After the first full pass, a call
     * with blUpdateOnly true only sets the selected background and the default text colours. Every
     * other call reads the colours from settings, updates the badge and paints the tab.
     */
    public void setTabColor(Activity activity, TabHost tabs, boolean blUpdateOnly) {
        TextView tv;
        try {
            if (!General.session.providerSettings.FutureJobsMonitorAlways || General.myFutureJobs.size() <= 0) {
                return;
            }

            // Defaults used when the provider setting is empty or cannot be parsed: a green
            // background and white text, both fully opaque.
            String sTabColor = "#00BB00";
            String sTabTransparent = "1";

            String sTabTextColor = "#FFFFFF";
            String sTabTextTransparent = "1";

            if ((blUpdateOnly == true) && (firstRun == false)) {
                if (General.isOldAndroid()) {
                    tabs.getTabWidget().getChildAt(3).setBackgroundDrawable(getResources().getDrawable(R.drawable.tab_selected_holo));
                } else {
                    tabs.getTabWidget().getChildAt(3).setBackground(getResources().getDrawable(R.drawable.tab_selected_holo));
                }

                // Alpha strings are parsed as floats, so 1 becomes 1.0, fully opaque.
                tabs.getTabWidget().getChildAt(3).setAlpha(Float.valueOf(sTabTransparent));
                tv = (TextView) tabs.getTabWidget().getChildAt(3).findViewById(android.R.id.title); //Unselected Tabs
                tv.setTextColor(Color.parseColor(sTabTextColor));
                tv.setAlpha(Float.valueOf(sTabTextTransparent));

                return;
            }

            // From here on, update-only calls take the short path above.
            firstRun = false;

            // Setting format: "color,alpha;textColor,textAlpha"
            try {
                String sColorSetting = General.session.providerSettings.FutureJobsIndicatorColor;

                if ((sColorSetting != null) && (!sColorSetting.isEmpty())) {
                    // Example: the value 00BB00,1;FFFFFF,1 gives a #00BB00 background at alpha 1
                    // and #FFFFFF text at alpha 1. A value with no semicolon fails on the second
                    // part after the background pair was already taken, so the text keeps its
                    // defaults.
                    String[] arrColorSetting = sColorSetting.split(";");
                    sTabColor = "#" + arrColorSetting[0].split(",")[0];
                    sTabTransparent = arrColorSetting[0].split(",")[1];

                    sTabTextColor = "#" + arrColorSetting[1].split(",")[0];
                    sTabTextTransparent = arrColorSetting[1].split(",")[1];
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // The badge is only shown here. onStart and the fetch's onPostExecute hide it when
                // the count rule fails.
                if (General.session.providerSettings.FutureJobsCountBadgeOption == 1) {
                    txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
                    txvNoOfFutureJobs.setVisibility(View.VISIBLE);

                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // An unparsable colour or alpha throws here, and the outer catch reports it and
            // returns before setAllCaps.
            tabs.getTabWidget().getChildAt(3).setBackgroundColor(Color.parseColor(sTabColor));
            tabs.getTabWidget().getChildAt(3).setAlpha(Float.valueOf(sTabTransparent));
            tv = (TextView) tabs.getTabWidget().getChildAt(3).findViewById(android.R.id.title); //Unselected Tabs
            tv.setTextColor(Color.parseColor(sTabTextColor));
            tv.setAlpha(Float.valueOf(sTabTextTransparent));
            // Text size comes from an integer resource read as a string and parsed, and it is
            // applied in scaled pixels.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, Integer.parseInt(activity.getString(R.integer.text_view_size_tabs)));
        } catch (Exception ex) {
            General.SendError(ex);
            return;
        }

        try {
            // Kept in its own try with an empty catch, so a failure here is not reported the way
            // the failures above are.
            tv.setAllCaps(false);
        } catch (Exception ex) {
        }
    }

    /**
     * True until setTabColor first reaches its full styling path; while it is true, blUpdateOnly
     * is ignored.
     */
    boolean firstRun = true;

    /**
     * Runs after the server accepts the driver as available. It marks the session available and
     * lets automatic book-in run. With BookInMethod 3 it books into the region the driver is in,
     * then opens the zones screen unless the provider hides it.
     */
    public void readyToWorkSuccess() {
        ServiceAutoBookin.blCanUseAutoBookin = true;
        General.session.driverReadyToWork = true;
        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_available);

        //Booking into the specified zone on ReadyToWorkSuccess
        if (General.session.providerSettings.BookInMethod == 3) {
            // Books in only for a region with a name, and only when no zone is recorded yet or the
            // region differs from the last one booked; the same region again does nothing. Each
            // book-in also starts a jobs fetch and records the region as booked before the book-in
            // result arrives.
            if (General.session.currentRegion != null) {
                if (!"".equals(General.session.currentRegion.regionName)) {
                    if ("".equals(General.session.lastZoneBookedIn)) {
                        new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                            @Override
                            public void processFinish(final String sError, final int bookinoutFlag, final String zoneName) {
                                bookInOutFinished(sError, bookinoutFlag, zoneName);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN), "", "1", "0");

                        // This fetch is not kept in asyncJobs and skips RunProcess's checks, so it
                        // can run next to a timer fetch. Each fetch binds its result when it
                        // finishes for the selected tab.
                        new AsyncProcessGetCurrentJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iSelectedJobType));
                        General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                    } else if (!TextUtils.equals(General.session.currentRegion.regionName, General.session.lastZoneBookedIn)) {
                        try {
                            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                                @Override
                                public void processFinish(final String sError, final int bookinoutFlag, final String zoneName) {
                                    bookInOutFinished(sError, bookinoutFlag, zoneName);
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(General.session.currentRegion.bookInCode), String.valueOf(CONST_BOOK_IN), "", "1", "0");

                            new AsyncProcessGetCurrentJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iSelectedJobType));
                            General.session.lastZoneBookedIn = General.session.currentRegion.regionName;
                        } catch (Exception ex) {
                            General.SendError(ex);
                            General.ShowMessageNoTitle(this, JobsActivity.this.getResources().getString(R.string.readytowork_no_bookin));
                        }
                    }
                }
            } else {
                // With no current region the driver is told that no book-in happened, while the
                // available state set above remains.
                General.ShowMessageNoTitle(this, JobsActivity.this.getResources().getString(R.string.readytowork_no_bookin));
            }
        }

        // Opens the zones screen after becoming available unless the provider hides that tab.
        if (!General.session.getProviderSettings().HideZonesTab) {
            Intent intent = new Intent(this, ZonesActivity.class);
            startActivity(intent);
        }

        // Re-enables the refresh button; onCreate and RunProcess also enable it only on the
        // available branch.
        btnRefresh.setEnabled(true);
    }

    /**
     * Shows why the available request failed and flips the switch back. Example: the tap checked
     * the switch, so it becomes unchecked; the listener then sees unchecked with driverReadyToWork
     * still false and sends nothing.
     */
    public void readyToWorkFail(String msg) {
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Available.\n\n" + msg);
        Log.e("ReadyToWork Fail", String.valueOf(msg));
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    /**
     * Returns the res number of a row for either adapter. A work summary gives its id only when it
     * is a job (type 0) and an empty string for packets and standby jobs; any other item is cast
     * to JobSummary.
     */
    private String getItemResNo(Object item) {
        if (item instanceof WorkSummaryIdentifier) {
            WorkSummaryIdentifier workSummary = (WorkSummaryIdentifier) item;
            return workSummary.workSummaryType == 0 ? String.valueOf(workSummary.workSummaryId) : "";
        }
        return String.valueOf(((JobSummary) item).ResNo);
    }

    public void ClearList() {
        ArrayList<JobSummary> jobs = General.myCurrentJobs;
    }

    /**
     * Each Show method sets the job type through SetView and starts a fetch through RunProcess.
     * The heading changes only when that fetch finishes for the same type.
     */
    public void ShowArchivedJobs(View v) {
        SetView(3);
        RunProcess();
    }

    public void ShowFutureJobs(View v) {
        SetView(4);
        RunProcess();
    }

    public void ShowCurrentJobs(View v) {
        SetView(1);
        RunProcess();
    }

    /**
     * Same as the other Show methods, but errors are caught and reported here instead of reaching
     * the caller.
     */
    public void ShowCompletedJobs(View v) {
        try {
            SetView(2);
            RunProcess();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Runs RunProcess with its own screen checks; errors are reported without a message.
     */
    public void RefreshJobs(View v) {
        try {
            RunProcess();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Suppresses the refresh on the next onResume and opens the changed-rides screen; its result
     * arrives in onActivityResult with code 801.
     */
    public void ResChanged(View v) {
        try {
            blRefreshJob = false;
            Intent intent = new Intent(this, JobsRidesChangedActivity.class);
            startActivityForResult(intent, 801);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Suppresses the refresh on the next onResume and opens the new ride screen; the saved res
     * number comes back with code 803.
     */
    public void NewRide(View v) {
        try {
            blRefreshJob = false;
            Intent intent = new Intent(this, JobNewRideActivity.class);
            startActivityForResult(intent, 803);
        } catch (Exception ex) {
            General.SendError(ex);
        }


    }

    /**
     * Builds a new adapter over the shared lists each time. Any packets or standby jobs switch to
     * the mixed work summary list; otherwise the plain current job list is shown. The adapter
     * holds the list object it is given, so a later fetch that replaces General.myCurrentJobs
     * shows only after this method runs again.
     */
    void BindList() {

        try {
            if((General.myPackets != null && General.myPackets.size() > 0) || (General.myStandbyJobs != null && General.myStandbyJobs.size() > 0)) {
                lstvJobs.setAdapter(new SortedWorkSummariesAdapter(General.myWorkSummaries, this));
                lstvJobs.setItemsCanFocus(false);
                lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else {
                lstvJobs.setAdapter(new JobsListAdapter(General.myCurrentJobs, this));
                lstvJobs.setItemsCanFocus(false);
                lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
        } catch (Exception ex) {


            // If the mixed adapter fails, the plain job list is tried instead; a second failure is
            // reported and shown.
            try {
                lstvJobs.setAdapter(new JobsListAdapter(General.myCurrentJobs, this));
                lstvJobs.setItemsCanFocus(false);
                lstvJobs.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } catch (Exception exinner) {
                General.SendError(exinner);
                General.ShowMessage(this, "Error", exinner.getMessage());
            }
        }
    }

    /**
     * Scales every text in a row by the device's zoom factor. The dimension resource is read as
     * text and cut at its last dot, keeping the whole-number part, then multiplied by the stored
     * JobsTabZoomFactor; an empty stored value means a factor of 1. Example: a base of 14 and a
     * factor of 1.5 give 21, in scaled pixels. A value with no dot makes substring throw, and the
     * adapter's getView catches it.
     */
    private void setZoomTextSize(ViewHolder holder) {
        String sTextSize = getResources().getString(R.dimen.job_status_size);
        sTextSize = sTextSize.substring(0, sTextSize.lastIndexOf('.'));
        double dTextSize = 0.0;

        if (General.GetFromDevice("JobsTabZoomFactor").isEmpty()) {
            dTextSize = (Double.valueOf(sTextSize) * 1.0);
        } else {
            dTextSize = Double.valueOf(sTextSize) * Double.valueOf(General.GetFromDevice("JobsTabZoomFactor"));
        }


        holder.txvDateNTime.setTextSize((float) dTextSize);
        holder.txvFromAddress.setTextSize((float) dTextSize);
        holder.txvJobNo.setTextSize((float) dTextSize);
        holder.txvJobStatus.setTextSize((float) dTextSize);
        holder.txvPassengerName.setTextSize((float) dTextSize);
        holder.txvToAddress.setTextSize((float) dTextSize);
        holder.tvTo.setTextSize((float) dTextSize);
        holder.txvResNo.setTextSize((float) dTextSize);
    }

    /**
     * Fills a row for a packet. Each field is read in its own try, so a missing value keeps its
     * default of 0, -1 or false and the rest of the row is still filled. The bag count fills the
     * services slot and the job count fills the stops slot.
     */
    public void bindPacketItemData(View v, ViewHolder holder, ArrayList<PacketSummary> packets, int position) {
        int numberOfJobs = 0;
        int numberOfPassengers = 0;
        int numberOfBags = 0;
        int iResStatus = -1;
        int iDispatchStatus = -1;
        Boolean packetHasChanged = false;

        try {
            numberOfJobs = packets.get(position).numberOfJobs;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            numberOfPassengers = packets.get(position).numberOfPassengers;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            numberOfBags = packets.get(position).numberOfBags;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            iResStatus = packets.get(position).packetResStatus;
            iDispatchStatus = packets.get(position).packetDispatchStatus;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            packetHasChanged = packets.get(position).packetHasChanged;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Changed packets get a yellow row background and others are reset to transparent, which
        // matters because row views are reused.
        if (packetHasChanged) {
            if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
            } else {
                v.setBackground(getResources().getDrawable(R.color.color_comment_yellow));
            }
        } else {
            if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
                v.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
            } else {
                v.setBackground(getResources().getDrawable(R.color.color_transparent));
            }
        }

        // pickupDayDisplayOption 0 uses the long day format, 1 the short one and any other value
        // the default day format; the row shows the day, the word at, then the start time.
        try {
            String sDayOfWeek = "";
            int dayView = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;

            switch (dayView) {
                case 0:
                    sDayOfWeek = General.longDayFormat.format(packets.get(position).startDateTime);
                    break;
                case 1:
                    sDayOfWeek = General.shortDayFormat.format(packets.get(position).startDateTime);
                    break;
                default:
                    sDayOfWeek = General.dayFormat.format(packets.get(position).startDateTime);
                    break;
            }

            String sTime = General.formatTime(packets.get(position).startDateTime);
            holder.txvDateNTime.setText(sDayOfWeek + " at " + sTime);
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            holder.txvFromAddress.setText(General.getLocationString(packets.get(position).startLocation));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            holder.txvJobNo.setText(String.valueOf(packets.get(position).packetId));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Res status 20 or 30 takes its label from the dispatch status config; other statuses use
        // the fixed descriptions in Variables. If no config matches, customDispatchStatusLoaded is
        // cleared, so the next test depends only on HasCustomDispatchStatusConfigs, and a
        // background load of configs starts. That load runs on another thread, so the second
        // lookup sees only what is already loaded; failing that, the raw dispatch number is shown.
        if ((iResStatus == 20) || (iResStatus == 30)) {
            DispatchStatusConfig config = General.GetDispatchSetting(iDispatchStatus);

            if (config == null) {
                try {
                    General.session.customDispatchStatusLoaded = false;
                    if ((General.session.getProviderSettings().HasCustomDispatchStatusConfigs == true) && (General.session.customDispatchStatusLoaded == false)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        } else {
                            new General.AsyncProcessLoadCustomerDispatchStatus().execute();
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                }

                DispatchStatusConfig config1 = General.GetDispatchSetting(iDispatchStatus);
                if (config1 == null) {
                    holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                } else {
                    holder.txvJobStatus.setText(config1.longDescription);
                }
            } else {
                holder.txvJobStatus.setText(config.longDescription);
            }
        } else {
            holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
        }

        try {
            // Packet rows show a purple label with white text in the res number slot; the job
            // binder sets that slot back to transparent with dark grey text.
            holder.txvResNo.setText("Packet     ");
            holder.txvResNo.setVisibility(View.VISIBLE);
            holder.txvResNo.setTextColor(getResources().getColor(R.color.color_white));
            holder.txvResNo.setBackgroundColor(getResources().getColor(R.color.color_purple));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            holder.txvStops.setText(String.valueOf(numberOfJobs));
        } catch (Exception ex) {
        }

        try {
            holder.txvServices.setText(String.valueOf(numberOfBags));
        } catch (Exception ex) {
        }

        try {
            holder.txvPassengers.setText(String.valueOf(numberOfPassengers));
        } catch (Exception ex) {
        }

        // End location text comes from the same helper as the start location; a failure keeps the
        // previous text.
        try {
            holder.txvToAddress.setText(General.getLocationString(packets.get(position).endLocation));
        } catch (Exception ex) {
        }

        try {
            holder.txvPassengerName.setVisibility(View.GONE);
        } catch (Exception ex) {
        }


        try {
            holder.imgvRidePrice.setVisibility(View.GONE);
        } catch (Exception ex) {
        }

        // The colour bars come from the res status. setBackgroundDrawable is used below API 16,
        // where setBackground does not exist.
        if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
            holder.txvStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
            holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
        } else {
            holder.txvStatusColor.setBackground(General.GetColor(this, iResStatus));
            holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
        }

        // Counters appear only when they carry information: stops and bags above 0, passengers
        // above 1. Example: one passenger hides the passenger counter.
        if (numberOfJobs > 0) {
            holder.txvStops.setVisibility(View.VISIBLE);
            holder.llStops.setVisibility(View.VISIBLE);
        } else {
            holder.txvStops.setVisibility(View.GONE);
            holder.llStops.setVisibility(View.GONE);
        }

        if (numberOfBags > 0) {
            holder.txvServices.setVisibility(View.VISIBLE);
            holder.llServices.setVisibility(View.VISIBLE);
        } else {
            holder.txvServices.setVisibility(View.GONE);
            holder.llServices.setVisibility(View.GONE);
        }

        if (numberOfPassengers > 1) {
            holder.txvPassengers.setVisibility(View.VISIBLE);
            holder.llPassengers.setVisibility(View.VISIBLE);
        } else {
            holder.txvPassengers.setVisibility(View.GONE);
            holder.llPassengers.setVisibility(View.GONE);
        }

        // Hides the special-instructions and price icons for packets.
        holder.imgvSpeInst.setVisibility(View.GONE);
        holder.imgvRidePrice.setVisibility(View.GONE);
    }

    /**
     * Fills a row for a job. The whole body sits in a try with an empty catch, so any uncaught
     * failure leaves the rest of a reused row as it was last bound.
     */
    public void bindJobItemData(View v, ViewHolder holder, ArrayList<JobSummary> jobSummaries, int position) {

        try {
            if(jobSummaries.size() > 0) {
                // jobTimesDisplayOption 1 shows the start, end and actual drop-off times, each
                // blank when formatting gives null, only spaces, or throws. Other values hide the
                // whole times row. The check is skipped for an empty list.
                if (General.session.providerSettings.jobDetailSettings.jobTimesDisplayOption == 1) {
                    holder.llHolderTimesDisplay.setVisibility(View.VISIBLE);
                    holder.llHolderTimesDisplayStart.setVisibility(View.VISIBLE);
                    holder.llHolderTimesDisplayEnd.setVisibility(View.VISIBLE);
                    holder.llHolderTimesDisplayDrop.setVisibility(View.VISIBLE);
                    holder.txvHolderTimesDisplayStart.setVisibility(View.VISIBLE);
                    holder.txvHolderTimesDisplayEnd.setVisibility(View.VISIBLE);
                    holder.txvHolderTimesDisplayDrop.setVisibility(View.VISIBLE);

                    try {
                        String timeJobTimesDisplayStart = General.formatTime(jobSummaries.get(position).JobStartDateTime);
                        if (timeJobTimesDisplayStart != null && !timeJobTimesDisplayStart.trim().isEmpty()) {
                            holder.txvHolderTimesDisplayStart.setText(timeJobTimesDisplayStart);
                        } else {
                            holder.txvHolderTimesDisplayStart.setText(getString(R.string.blank));
                        }
                    } catch (Exception ex) {
                        holder.txvHolderTimesDisplayStart.setText(getString(R.string.blank));
                    }

                    try {
                        String timeJobTimesDisplayEnd = General.formatTime(jobSummaries.get(position).JobEndDateTime);
                        if (timeJobTimesDisplayEnd != null && !timeJobTimesDisplayEnd.trim().isEmpty()) {
                            holder.txvHolderTimesDisplayEnd.setText(timeJobTimesDisplayEnd);
                        } else {
                            holder.txvHolderTimesDisplayEnd.setText(getString(R.string.blank));
                        }
                    } catch (Exception ex) {
                        holder.txvHolderTimesDisplayEnd.setText(getString(R.string.blank));
                    }

                    try {
                        String timeJobTimesDisplayDrop = General.formatTime(jobSummaries.get(position).DropoffDateTimeActual);
                        if (timeJobTimesDisplayDrop != null && !timeJobTimesDisplayDrop.trim().isEmpty()) {
                            holder.txvHolderTimesDisplayDrop.setText(timeJobTimesDisplayDrop);
                        } else {
                            holder.txvHolderTimesDisplayDrop.setText(getString(R.string.blank));
                        }
                    } catch (Exception ex) {
                        holder.txvHolderTimesDisplayDrop.setText(getString(R.string.blank));
                    }
                } else {
                    holder.llHolderTimesDisplay.setVisibility(View.GONE);
                }
            }

            int numberOfStops = 0;
            int numberOfServices = 0;
            int numberOfPassengers = 0;
            Boolean rideIsPriced = false;
            Boolean ResHasChanged = false;

            try {
                numberOfStops = jobSummaries.get(position).NumOfStops;
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                numberOfServices = jobSummaries.get(position).NumOfServices;
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                numberOfPassengers = jobSummaries.get(position).NumOfPassengers;
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // These reads are not guarded one by one; an out-of-range position or a missing job
            // ends the method here through the outer catch.
            int iResStatus = jobSummaries.get(position).ResStatus;
            int iDispatchStatus = jobSummaries.get(position).DispatchStatus;
            Boolean hasSpecialInstructions = jobSummaries.get(position).HasSpecialInstructions;

            try {
                rideIsPriced = jobSummaries.get(position).RideIsPriced;
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                ResHasChanged = jobSummaries.get(position).ResHasChanged;
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Changed reservations are highlighted yellow; others are reset to transparent because
            // views are reused across rows.
            if (ResHasChanged) {
                if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
                } else {
                    v.setBackground(getResources().getDrawable(R.color.color_comment_yellow));
                }
            } else {
                if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackgroundDrawable(getResources().getDrawable(R.color.color_transparent));
                } else {
                    v.setBackground(getResources().getDrawable(R.color.color_transparent));
                }
            }

            try {
                String sDayOfWeek = "";
                int dayView = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;

                switch (dayView) {
                    case 0:
                        sDayOfWeek = General.longDayFormat.format(jobSummaries.get(position).PickupDateTimeScheduled);
                        break;
                    case 1:
                        sDayOfWeek = General.shortDayFormat.format(jobSummaries.get(position).PickupDateTimeScheduled);
                        break;
                    default:
                        sDayOfWeek = General.dayFormat.format(jobSummaries.get(position).PickupDateTimeScheduled);
                        break;
                }

                String sTime = General.formatTime(jobSummaries.get(position).PickupDateTimeScheduled);
                holder.txvDateNTime.setText(sDayOfWeek + " at " + sTime);
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // Jobs show only the pickup city, not the full address.
                holder.txvFromAddress.setText(jobSummaries.get(position).PickupCity);
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                holder.txvJobNo.setText(String.valueOf(jobSummaries.get(position).JobNo));
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Same lookup as in bindPacketItemData: configs for res status 20 and 30, a background
            // reload when none matches, and the raw dispatch number if the reload has not yet
            // supplied one.
            if ((iResStatus == 20) || (iResStatus == 30)) {
                DispatchStatusConfig config = General.GetDispatchSetting(iDispatchStatus);

                if (config == null) {
                    try {
                        General.session.customDispatchStatusLoaded = false;
                        if ((General.session.getProviderSettings().HasCustomDispatchStatusConfigs == true) && (General.session.customDispatchStatusLoaded == false)) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            } else {
                                new General.AsyncProcessLoadCustomerDispatchStatus().execute();
                            }
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.SendError(ex);
                        holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                    }

                    DispatchStatusConfig config1 = General.GetDispatchSetting(iDispatchStatus);
                    if (config1 == null) {
                        holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                    } else {
                        holder.txvJobStatus.setText(config1.longDescription);
                    }
                } else {
                    holder.txvJobStatus.setText(config.longDescription);
                }
            } else {
                holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
            }

            try {
                // Resets the res number slot, which packet rows paint purple and standby rows
                // hide.
                holder.txvResNo.setText(jobSummaries.get(position).ResNo);
                holder.txvResNo.setVisibility(View.VISIBLE);
                holder.txvResNo.setBackgroundColor(getResources().getColor(R.color.color_transparent));
                holder.txvResNo.setTextColor(getResources().getColor(R.color.color_graydark));
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                holder.txvStops.setText(String.valueOf(numberOfStops));
            } catch (Exception ex) {
            }

            try {
                holder.txvServices.setText(String.valueOf(numberOfServices));
            } catch (Exception ex) {
            }

            try {
                holder.txvPassengers.setText(String.valueOf(numberOfPassengers));
            } catch (Exception ex) {
            }

            try {
                // Location type 3 or the city 99999 is shown as As Directed, and otherwise the
                // drop-off city is shown. A null city throws in trim, and the empty catch keeps
                // the previous text.
                if ((jobSummaries.get(position).DropoffLocationType == 3) || (jobSummaries.get(position).DropoffCity.trim().equals("99999"))) {
                    holder.txvToAddress.setText("As Directed");
                } else {
                    holder.txvToAddress.setText(jobSummaries.get(position).DropoffCity);
                }
            } catch (Exception ex) {
            }

            // The name reads Last, First. accountCodeNameDisplayOption chooses the suffix: 0
            // follows HideAccountOnJobs (code and name, or nothing), 1 adds nothing, 2 code and
            // name, 3 code only, 4 name only. Any other value keeps the text from the row's
            // earlier binding. Example with option 3: Last, First (CODE).
            String sPassengerName = jobSummaries.get(position).PassengerLastName + ", " + jobSummaries.get(position).PassengerFirstName;
            holder.txvPassengerName.setVisibility(View.VISIBLE);
            try {
                int iAccountCodeNameDisplayOption = General.session.providerSettings.jobsListSettings.accountCodeNameDisplayOption;

                switch (iAccountCodeNameDisplayOption) {
                    case 0:
                        try {
                            if (General.session.providerSettings.HideAccountOnJobs == false) {
                                holder.txvPassengerName.setText(sPassengerName + " (" + jobSummaries.get(position).AccountCode + " - " + jobSummaries.get(position).AccountName + ")");
                            } else {
                                holder.txvPassengerName.setText(sPassengerName);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        break;
                    case 1:
                        holder.txvPassengerName.setText(sPassengerName);
                        break;
                    case 2:
                        holder.txvPassengerName.setText(sPassengerName + " (" + jobSummaries.get(position).AccountCode + " - " + jobSummaries.get(position).AccountName + ")");
                        break;
                    case 3:
                        holder.txvPassengerName.setText(sPassengerName + " (" + jobSummaries.get(position).AccountCode + ")");
                        break;
                    case 4:
                        holder.txvPassengerName.setText(sPassengerName + " (" + jobSummaries.get(position).AccountName + ")");
                        break;
                }
            } catch (Exception ex) {
                // If the option lookup fails, the option 0 rule is used instead.
                General.SendError(ex);
                try {
                    if (General.session.providerSettings.HideAccountOnJobs == false) {
                        holder.txvPassengerName.setText(sPassengerName + " (" + jobSummaries.get(position).AccountCode + " - " + jobSummaries.get(position).AccountName + ")");
                    } else {
                        holder.txvPassengerName.setText(sPassengerName);
                    }
                } catch (Exception exInner) {
                    General.SendError(exInner);
                }
            }

            if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
                holder.txvStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
                holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
            } else {
                holder.txvStatusColor.setBackground(General.GetColor(this, iResStatus));
                holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
            }

            if (numberOfStops > 0) {
                holder.txvStops.setVisibility(View.VISIBLE);
                holder.llStops.setVisibility(View.VISIBLE);
            } else {
                holder.txvStops.setVisibility(View.GONE);
                holder.llStops.setVisibility(View.GONE);
            }

            if (numberOfServices > 0) {
                holder.txvServices.setVisibility(View.VISIBLE);
                holder.llServices.setVisibility(View.VISIBLE);
            } else {
                holder.txvServices.setVisibility(View.GONE);
                holder.llServices.setVisibility(View.GONE);
            }

            if (numberOfPassengers > 1) {
                holder.txvPassengers.setVisibility(View.VISIBLE);
                holder.llPassengers.setVisibility(View.VISIBLE);
            } else {
                holder.txvPassengers.setVisibility(View.GONE);
                holder.llPassengers.setVisibility(View.GONE);
            }

            // The icon row is shown again because standby rows hide it.
            holder.llIcons.setVisibility(View.VISIBLE);
            // Unboxing a null HasSpecialInstructions throws, which ends the method through the
            // outer catch.
            if (hasSpecialInstructions) {
                holder.imgvSpeInst.setVisibility(View.VISIBLE);
            } else {
                holder.imgvSpeInst.setVisibility(View.GONE);
            }

            // The price icon is hidden for priced rides and when PricingFlowMethod is 1, so it
            // shows only for unpriced rides under another pricing flow.
            if ((rideIsPriced == true) || (General.session.getProviderSettings().PricingFlowMethod == 1)) {
                holder.imgvRidePrice.setVisibility(View.GONE);
            } else {
                holder.imgvRidePrice.setVisibility(View.VISIBLE);
            }

        } catch (Exception ex) {

        }
    }

    /**
     * Fills a row for a standby job. It shows the time window and destination and hides all
     * job-specific parts. Rows are recycled between types, so the job and packet binders set
     * these views back.
     */
    public void bindStandbyJobItemData(View v, ViewHolder holder, ArrayList<StandbyJobSummary> standbyJobSummaries, int position) {
        // The defaults of -1 stay when the summary cannot be read, which sends the status to the
        // fixed description lookup below.
        int iResStatus = -1;
        int iDispatchStatus = -1;

        try {
            iResStatus = standbyJobSummaries.get(position).resStatus;
            iDispatchStatus = standbyJobSummaries.get(position).dispatchStatus;
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            String sDayOfWeek = "";
            int dayView = General.session.providerSettings.jobsListSettings.pickupDayDisplayOption;

            switch (dayView) {
                case 0:
                    sDayOfWeek = General.longDayFormat.format(standbyJobSummaries.get(position).standbyJobStartDateTime);
                    break;
                case 1:
                    sDayOfWeek = General.shortDayFormat.format(standbyJobSummaries.get(position).standbyJobStartDateTime);
                    break;
                default:
                    sDayOfWeek = General.dayFormat.format(standbyJobSummaries.get(position).standbyJobStartDateTime);
                    break;
            }

            String sTime = General.formatTime(standbyJobSummaries.get(position).standbyJobStartDateTime);
            // Standby rows show a time window: the day and start time, then the end time.
            holder.txvDateNTime.setText(sDayOfWeek + " from " + sTime + " to " + General.formatTime(standbyJobSummaries.get(position).standbyJobEndDateTime));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            holder.txvFromAddress.setText("Standby Job");
            holder.llIcons.setVisibility(View.INVISIBLE);
            holder.llHolderTimesDisplay.setVisibility(View.GONE);
            holder.llHolderTimesDisplayStart.setVisibility(View.INVISIBLE);
            holder.llHolderTimesDisplayEnd.setVisibility(View.INVISIBLE);
            holder.llHolderTimesDisplayDrop.setVisibility(View.INVISIBLE);
            holder.txvHolderTimesDisplayStart.setVisibility(View.INVISIBLE);
            holder.txvHolderTimesDisplayDrop.setVisibility(View.INVISIBLE);
            holder.txvHolderTimesDisplayEnd.setVisibility(View.INVISIBLE);
            holder.imgvRidePrice.setVisibility(View.INVISIBLE);
            holder.imgvSpeInst.setVisibility(View.INVISIBLE);
            holder.llServices.setVisibility(View.INVISIBLE);
            holder.llStops.setVisibility(View.INVISIBLE);
            holder.txvResNo.setVisibility(View.INVISIBLE);
            holder.llPassengers.setVisibility(View.INVISIBLE);
            // The special-instructions and price icons end up GONE, overriding the INVISIBLE set
            // just above, so they take no space.
            holder.imgvSpeInst.setVisibility(View.GONE);
            holder.imgvRidePrice.setVisibility(View.GONE);
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            holder.txvJobNo.setText(String.valueOf(standbyJobSummaries.get(position).standbyJobId));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Same status lookup as in the job and packet binders.
        if ((iResStatus == 20) || (iResStatus == 30)) {
            DispatchStatusConfig config = General.GetDispatchSetting(iDispatchStatus);

            if (config == null) {
                try {
                    General.session.customDispatchStatusLoaded = false;
                    if ((General.session.getProviderSettings().HasCustomDispatchStatusConfigs == true) && (General.session.customDispatchStatusLoaded == false)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new General.AsyncProcessLoadCustomerDispatchStatus().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                        } else {
                            new General.AsyncProcessLoadCustomerDispatchStatus().execute();
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                }

                DispatchStatusConfig config1 = General.GetDispatchSetting(iDispatchStatus);
                if (config1 == null) {
                    holder.txvJobStatus.setText(String.valueOf(iDispatchStatus));
                } else {
                    holder.txvJobStatus.setText(config1.longDescription);
                }
            } else {
                holder.txvJobStatus.setText(config.longDescription);
            }
        } else {
            holder.txvJobStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(iResStatus, iDispatchStatus, iSelectedJobType));
        }

        try {
            holder.txvResNo.setText("StandbyJob     ");
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // Standby rows get their own background colour; the job and packet binders reset it to
            // yellow or transparent.
            v.setBackground(getResources().getDrawable(R.color.color_standbybackground));
        } catch (Exception ex) {}

        try {
            holder.txvToAddress.setText(General.getLocationString(standbyJobSummaries.get(position).destination));
        } catch (Exception ex) {
        }

        try {
            holder.txvPassengerName.setVisibility(View.GONE);
        } catch (Exception ex) {
        }

        try {
            holder.imgvRidePrice.setVisibility(View.GONE);
        } catch (Exception ex) {
        }

        if (General.SDK < Build.VERSION_CODES.JELLY_BEAN) {
            holder.txvStatusColor.setBackgroundDrawable(General.GetColor(this, iResStatus));
            holder.txvStatusColor2.setBackgroundDrawable(General.GetColor(this, iResStatus));
        } else {
            holder.txvStatusColor.setBackground(General.GetColor(this, iResStatus));
            holder.txvStatusColor2.setBackground(General.GetColor(this, iResStatus));
        }
    }

    /**
     * Stores the current tab tag keyed by the tab host's id as a string, so the tab survives
     * recreation such as a rotation.
     */
    private void SaveOnOrientationChange(Bundle sBundle) {
        try {
            sBundle.putString(String.valueOf(tabHost.getId()), tabHost.getCurrentTabTag());
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Restores the tab saved by SaveOnOrientationChange. A missing tag makes equalsIgnoreCase
     * throw on null, and the catch reports it.
     */
    private void LoadOnOrientationChange(Bundle sBundle) {
        try {
            String sCurrTab = sBundle.getString(String.valueOf(tabHost.getId()));
            // Each branch sets the type, starts its fetch through the Show method, then selects
            // the tab. Selecting the tab runs onTabChanged, which may start another fetch that
            // cancels the first.
            if (sCurrTab.equalsIgnoreCase(getString(R.string.text_jobs_current))) {
                iSelectedJobType = 1;
                ShowCurrentJobs(null);
                tabHost.setCurrentTab(0);
            } else if (sCurrTab.equalsIgnoreCase(getString(R.string.text_jobs_completed))) {
                iSelectedJobType = 2;
                ShowCompletedJobs(null);
                tabHost.setCurrentTab(1);
            } else if (sCurrTab.equalsIgnoreCase(getString(R.string.text_jobs_archived))) {
                iSelectedJobType = 3;
                ShowArchivedJobs(null);
                tabHost.setCurrentTab(2);
            } else if (sCurrTab.equalsIgnoreCase(getString(R.string.text_jobs_future))) {
                iSelectedJobType = 4;
                ShowFutureJobs(null);
                tabHost.setCurrentTab(3);
            }

            setHeader(iSelectedJobType);

            // If a branch matched, the fetch it started has already set isStartedBinding in
            // onPreExecute, so this call only re-syncs the switch. If no branch matched, it
            // fetches for the type kept in iSelectedJobType.
            RunProcess();

        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Toggles the side menu, sliding it out to the right when visible and in from the right when
     * hidden. The visibility changes before the animation starts.
     */
    public void ShowMenu(View v) {
        try {
            Animation anim = null;
            if (llMenu.getVisibility() == View.VISIBLE) {
                anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
                llMenu.setVisibility(View.GONE);
            } else {
                anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
                llMenu.setVisibility(View.VISIBLE);
            }

            llMenu.startAnimation(anim);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Flips the switch back after a failed unavailable request. Example: the tap unchecked the
     * switch, so it is checked again; the listener sees checked with driverReadyToWork still true
     * and sends no request, only resetting the book-in status when bookInStatusOption is 1.
     */
    public void readyToWorkUnavailableFail(String msg) {
        General.ShowMessage(this, "Available/Unavailable", "Cannot set to Unavailable.\n\n" + msg);
        Log.e("ReadyToWork Fail", String.valueOf(msg));
        readyToWorkSwitch.setChecked(!readyToWorkSwitch.isChecked());
    }

    /**
     * Reverse of readyToWorkSuccess. It books out of the booked-in zone, if any, with type
     * CONST_BOOK_OUT = 3 and clears every record of the booked zone, so the next "available"
     * switch books in again.
     */
    public void readyToWorkUnavailableSuccess() {
        // Auto book-in is allowed again and the session is marked unavailable before the book-out
        // result comes back.
        ServiceAutoBookin.blCanUseAutoBookin = true;
        General.session.driverReadyToWork = false;

        // Books out only when a zone is recorded. The zone names are cleared right away below, and
        // the zone itself is cleared by bookInOutFinished on success.
        if (!"".equals(General.session.getCurrentBookInZone())) {
            new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
                @Override
                public void processFinish(String sError, final int bookinoutFlag, final String zoneName) {
                    bookInOutFinished(sError, bookinoutFlag, zoneName);
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, General.session.getCurrentBookInZone(), String.valueOf(CONST_BOOK_OUT), "", "1", "2");
        }

        ivReadyToWorkSwitch.setImageResource(R.drawable.switch_unavailable);
        General.session.currentBookInZoneName = "";
        General.session.setCurrentBookInZoneName("");
        General.session.lastZoneBookedIn = "";
    }

    /**
     * Handles each book-in and book-out result. An error is shown under a zone title for book-ins,
     * and for book-in-out calls that did not fail with Vehicle is already on; other errors appear
     * under Error. A successful book-out clears the region, position and zone, and a successful
     * book-in records the region for auto book-in when the book-in status is 0 or 4. The status
     * then returns to 0 and ShowZones runs in every case.
     */
    private void bookInOutFinished(String sError, int bookinoutType, String currentRegionName) {
        try {
            if (sError.length() > 0) {
                // A null pointer message from the book-in call is replaced by a plain request to
                // try again.
                if (sError.contains("null object reference")) {
                    sError = "Error booking in. Please try again";
                }

                if ((bookinoutType == CONST_BOOK_IN) || ((bookinoutType == CONST_BOOK_IN_OUT) && (!sError.contains("Vehicle is already on")))) {
                    General.ShowMessage(General._CurrentActivity, "Book In To Zone " + currentRegionName + " Failed", sError);
                } else {
                    General.ShowMessage(General._CurrentActivity, "Error", sError);
                }
            } else if (bookinoutType == CONST_BOOK_OUT) {
                try {
                    ServiceAutoBookin.currentRegionName = "";
                    if (General.isDebugging) {
                        Log.e("GPSIssue RegionChange", "JobsActivity regionName after BookOut success - " + ServiceAutoBookin.currentRegionName);
                    }
                } catch (Exception ex) {
                    General.LogError(ex);
                }

                General.CurrentPosition = "";
                General.session.setCurrentBookInZone("", "");
            } else {
                try {
                    if ((General.session.sbookInStatus.equals("0")) || (General.session.sbookInStatus.equals("4"))) {
                        ServiceAutoBookin.currentRegionName = currentRegionName;
                    }

                    if (General.isDebugging) {
                        Log.e("GPSIssue RegionChange", "JobsActivity regionName after BookIn success - " + ServiceAutoBookin.currentRegionName);
                    }
                } catch (Exception ex) {
                    General.LogError(ex);
                }
            }

            try {
                General.session.sbookInStatus = "0";
            } catch (Exception ex) {
            }

            // currentBookInZoneName is set from currentRegion whether the call succeeded, failed
            // or was a book-out.
            if (General.session.currentRegion != null) {
                General.session.currentBookInZoneName = General.session.currentRegion.regionName;
            }

        } catch (Exception e) {
            General.SendError(e);
        }

        try {
            ShowZones();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sends the driver's availability to the dispatch server. params[0] is the wanted state, and
     * onPostExecute calls the matching success or failure handler on the UI thread.
     */
    class AsyncProcessReadyToWork extends AsyncTask<Boolean, Long, Void> {

        MyCustomProgressBar dialog = null;
        boolean readyToWork = false;
        String ResultDescription;
        int ResultCode;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                // The progress dialog attaches to the current activity and is dismissed in
                // onPostExecute.
                dialog = General.showProgressDialog(General._CurrentActivity, "Please wait...");
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            try {
                readyToWork = params[0];

                // Builds the SOAP request from the driver's id and PIN in the session and the
                // wanted state. ResultCode 999 counts as success below.
                SetDriverReadyToWorkInput reportInput = new SetDriverReadyToWorkInput();
                reportInput.DriverId = General.session.getDriverAuthInput().DriverId;
                reportInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                reportInput.isReadyToWork = params[0];

                PropertyInfo pi = new PropertyInfo();
                pi.setType(SetDriverReadyToWorkInput.class);
                pi.setName("setDriverReadyToWorkInput");
                pi.setNamespace("http://www.dispatchservice.example/DriverNet");
                pi.setValue(reportInput);

                SoapObject response = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "SetDriverReadyToWork", SetDriverReadyToWorkResult.class.getSimpleName(), SetDriverReadyToWorkResult.class, false, false, false, pi);
                ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                // ksoap2 renders an empty element as anyType{}, which is stripped so that an empty
                // description becomes an empty string.
                ResultDescription = response.getProperty("ResultDescription").toString().replace("anyType{}", "");

            } catch (Exception ex) {
                // A failed request leaves ResultCode at 0 and ResultDescription null, so
                // onPostExecute takes the failure path and the message ends with the text null.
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
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                // 999 is the success code. Anything else, including the 0 left by a failed call,
                // goes to the failure handler for the requested direction.
                if (readyToWork) {
                    if (ResultCode == 999) {
                        readyToWorkSuccess();
                    } else {
                        readyToWorkFail(ResultDescription);
                    }
                } else {
                    if (ResultCode == 999) {
                        readyToWorkUnavailableSuccess();
                    } else {
                        readyToWorkUnavailableFail(ResultDescription);
                    }
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Left empty, so the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Fetches a job's detail into General.session.SelectedJobDetail and opens JobDetailActivity.
     * The arguments are the res number, the row index and the job type. The spinner shown in
     * onPreExecute is hidden by the next finished jobs fetch, not here.
     */
    public class AsyncProcessGetRidePrice extends AsyncTask<String, Long, Void> {

        int iSelectedRowNo = -1;
        String CurrentResNo = "";
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                progressBarJobs.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }

            try {
                // Cleared before the fetch so an earlier detail is not shown if this one fails.
                General.session.SelectedJobDetail = null;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            int iJobType = 0;
            try {
                CurrentResNo = strings[0];
                iSelectedRowNo = Integer.parseInt(strings[1]);
                iJobType = Integer.parseInt(strings[2]);

                General.session.SelectedJobDetail = General.GetJobDetail(CurrentResNo, iJobType, 0);
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            if (!this.isCancelled()) {
                try {
                    if (sError.length() > 0) {
                        General.ShowMessage(JobsActivity.this, "Error", sError);
                    } else {
                        // Only the latest selection navigates: if the user tapped another row
                        // meanwhile, sLastSelectedResNo differs and the result is dropped. Result
                        // code 999 opens the detail screen unless one is already open; other codes
                        // show the server's description.
                        if (CurrentResNo.equals(sLastSelectedResNo)) {

                            if (General.session.SelectedJobDetail == null) {
                                General.ShowMessage(JobsActivity.this, "Error", "Error in getting job detail.");
                            } else {
                                if (General.session.SelectedJobDetail.ResultCode == 999) {
                                    try {
                                        if (General.session.IsInJobDetailScreen == false) {
                                            Intent intentJobDetail = new Intent(JobsActivity.this, JobDetailActivity.class);
                                            intentJobDetail.putExtra("JobType", iSelectedJobType);
                                            startActivity(intentJobDetail);
                                        }
                                    } catch (Exception ex) {
                                        General.SendError(ex);
                                    }
                                } else {
                                    General.ShowMessage(JobsActivity.this, "Error", General.session.SelectedJobDetail.ResultDescription);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
                }

            }
        }
    }


    /**
     * Standby variant. The result stays in the task rather than the session, and its detail object
     * is handed to StandbyJobDetailActivity as an extra. The arguments are the standby job id and
     * the row index, and the spinner is hidden at the end of onPostExecute.
     */
    private class AsyncProcessGetStandbyJobDetails extends AsyncTask<String, Long, Void> {

        int iSelectedRowNo = -1;
        String standbyJobId = "";
        String sError = "";
        GetStandbyJobDetailResult jobDetailResult;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                progressBarJobs.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                standbyJobId = strings[0];
                iSelectedRowNo = Integer.parseInt(strings[1]);

                jobDetailResult = General.GetStandbyJobDetail(standbyJobId, 0);
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            if (!this.isCancelled()) {
                try {
                    if (sError.length() > 0) {
                        General.ShowMessage(JobsActivity.this, "Error", sError);
                    } else {
                        // Same latest-selection check as in the job detail task.
                        if (standbyJobId.equals(sLastSelectedResNo)) {
                            if (jobDetailResult == null) {
                                General.ShowMessage(JobsActivity.this, "Error", "Error in getting job detail.");
                            } else {
                                // Result code 999 opens StandbyJobDetailActivity unless a detail
                                // screen is already open.
                                if (jobDetailResult.ResultCode == 999) {
                                    try {
                                        if (General.session.IsInJobDetailScreen == false) {
                                            Intent intentJobDetail = new Intent(JobsActivity.this, StandbyJobDetailActivity.class);
                                            intentJobDetail.putExtra("JobType", iSelectedJobType);
                                            intentJobDetail.putExtra("standbyJobOfferDetails", jobDetailResult.standbyJobDetail);
                                            startActivity(intentJobDetail);
                                        }
                                    } catch (Exception ex) {
                                        General.SendError(ex);
                                    }
                                } else {
                                    General.ShowMessage(JobsActivity.this, "Error", General.session.SelectedJobDetail.ResultDescription);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
                }

                try {
                    progressBarJobs.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Packet variant. The detail goes to General.session.SelectedPacketDetail, which is cleared
     * first, and PacketDetailActivity opens on result code 999.
     */
    private class AsyncProcessGetPacketDetails extends AsyncTask<String, Long, Void> {

        int iSelectedRowNo = -1;
        String packetId = "";
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                progressBarJobs.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
            }

            try {
                General.session.SelectedPacketDetail = null;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                packetId = strings[0];
                iSelectedRowNo = Integer.parseInt(strings[1]);

                General.session.SelectedPacketDetail = General.GetPacketDetail(packetId, 0);
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            if (!this.isCancelled()) {
                try {
                    if (sError.length() > 0) {
                        General.ShowMessage(JobsActivity.this, "Error", sError);
                    } else {
                        // Dropped unless this packet is still the latest selection.
                        if (packetId.equals(sLastSelectedResNo)) {

                            if (General.session.SelectedPacketDetail == null) {
                                General.ShowMessage(JobsActivity.this, "Error", "Error in getting packet detail.");
                            } else {
                                // Opens the packet screen only while no job detail screen is open.
                                if (General.session.SelectedPacketDetail.ResultCode == 999) {
                                    try {
                                        if (General.session.IsInJobDetailScreen == false) {
                                            Intent intentJobDetail = new Intent(JobsActivity.this, PacketDetailActivity.class);
                                            intentJobDetail.putExtra("JobType", iSelectedJobType);
                                            startActivity(intentJobDetail);
                                        }
                                    } catch (Exception ex) {
                                        General.SendError(ex);
                                        General.SendError(ex);
                                    }
                                } else {
                                    General.ShowMessage(JobsActivity.this, "Error", General.session.SelectedJobDetail.ResultDescription);
                                }
                            }
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
                }

                try {
                    progressBarJobs.setVisibility(View.GONE);
                } catch (Exception ex) {
                }
            }
        }
    }


    /**
     * Loads the list for one job type. The list is written to General.myCurrentJobs whatever the
     * type, and it is bound only when the type still matches the selected tab.
     */
    private class AsyncProcessGetCurrentJobs extends AsyncTask<String, Long, Void> {

        int iJobType;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            // Set here, on the thread that calls executeOnExecutor, so RunProcess sees it as soon
            // as the task is started.
            isStartedBinding = true;
            try {
                progressBarJobs.setVisibility(View.VISIBLE);
                // The scroll position is saved before the adapter is replaced so onPostExecute can
                // restore it.
                listState = lstvJobs.onSaveInstanceState();
            } catch (Exception ex) {
            }

            if (General.isDebugging) {
                Log.e("GetCurrentJobs", "JobsActivity AsyncProcessGetCurrentJobs running");
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            try {
                iJobType = Integer.parseInt(strings[0]);

                // An exception inside GetJobs is caught on its own and leaves myCurrentJobs
                // unchanged, so the check below still sees a list.
                ArrayList<JobSummary> backupJobs = General.myCurrentJobs;

                try {
                    General.myCurrentJobs = General.GetJobs(iJobType);
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                // Keep the previous list when the fetch returned nothing
                if (General.myCurrentJobs == null) {
                    General.myCurrentJobs = backupJobs;
                }

            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Every fetch that reaches onPostExecute restarts the 30 second countdown, so a
                // manual refresh delays the next automatic one.
                iCountdownTimerValue = 30;

                isStartedBinding = false;
                if (this.isCancelled()) {
                    return;
                }

                if (General.myCurrentJobs != null) {
                    // Results for a tab the user has left are stored but not shown; the header,
                    // list, badge and empty text change only for the selected type.
                    if (iJobType == iSelectedJobType) {

                        setHeader(iSelectedJobType);

                        if (sError.length() > 0) {
                            General.ShowMessage(JobsActivity.this, "Error", sError);
                        }

                        try {
                            ShowJobs();

                            try {
                                if (General.session.providerSettings.FutureJobsCountBadgeOption == 1 && General.myFutureJobs.size() > 0) {
                                    txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
                                    txvNoOfFutureJobs.setVisibility(View.VISIBLE);
                                } else {
                                    txvNoOfFutureJobs.setText(String.valueOf(General.myFutureJobs.size()));
                                    txvNoOfFutureJobs.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }

                            // Rebinds with a new adapter, then sets the matching click listener,
                            // then restores the scroll position saved before the fetch.
                            BindList();

                            bindListAdapter();

                            try {
                                if (listState != null) {
                                    lstvJobs.onRestoreInstanceState(listState);
                                }
                            } catch (Exception exinner) {
                                General.SendError(exinner);
                            }

                            blShowSavedStatus = true;
                            // The empty-list text shows only for an empty adapter. When the base
                            // class's connectivity button is visible, a network note is added to
                            // it.
                            if (lstvJobs.getAdapter().getCount() > 0) {
                                txvEmpty.setVisibility(View.GONE);
                            } else {
                                txvEmpty.setVisibility(View.VISIBLE);
                            }

                            try {
                                if (BottomMenuActivity.getInstance().bntConnectivityIssues.isShown()) {
                                    txvEmpty.setText(getResources().getString(R.string.text_jobs_no_jobs_available) + "\n Network connection or system error");
                                } else {
                                    txvEmpty.setText(getResources().getString(R.string.text_jobs_no_jobs_available));
                                }
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }

                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }

                    // The changed-rides button is updated for any job type. Example: myJobsChanged
                    // 3 shows the menu label followed by (3).
                    if (General.myJobsChanged == 0) {
                        btnResChanged.setVisibility(View.GONE);
                    } else {
                        btnResChanged.setVisibility(View.VISIBLE);
                        btnResChanged.setText(getString(R.string.RidesChangedMenu) + " (" + General.myJobsChanged + ")");
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // The spinner is hidden on every path through here, including errors and results
                // for another tab.
                if (progressBarJobs != null) {
                    progressBarJobs.setVisibility(View.GONE);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Adapter for the mixed list of jobs, packets and standby jobs. Each item is a
     * WorkSummaryIdentifier, and getView looks up the full summary by id in the list for its type
     * and binds it with the matching method.
     */
    private class SortedWorkSummariesAdapter extends BaseAdapter
    {
        private ArrayList<WorkSummaryIdentifier> Summaries;
        private LayoutInflater mInflater;

        /**
         * Keeps a reference to the given list; getCount treats a null list as empty.
         */
        public SortedWorkSummariesAdapter(ArrayList<WorkSummaryIdentifier> results, Context context) {
            Summaries = results;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            if (Summaries != null)
                return Summaries.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return Summaries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            getViewTypeCount();

            try {
                ViewHolder holder = null;

                // A new row inflates the shared layout, caches its views in a ViewHolder stored as
                // the tag, and applies the zoom text size once. A reused row takes the holder from
                // its tag and keeps whatever the previous bind set.
                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.jobslistview, null);

                    holder.txvDateNTime = (TextView) convertView.findViewById(R.id.txvDateNTime);
                    holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
                    holder.txvJobNo = (TextView) convertView.findViewById(R.id.txvJobNo);
                    holder.txvJobStatus = (TextView) convertView.findViewById(R.id.txvJobStatus);
                    holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
                    holder.txvStatusColor = (TextView) convertView.findViewById(R.id.txvStatusColor);
                    holder.txvStatusColor2 = (TextView) convertView.findViewById(R.id.txvStatusColor2);
                    holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
                    holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
                    holder.rlJobSummary = (RelativeLayout) convertView.findViewById(R.id.rlJobSummary);
                    holder.llStops = (LinearLayout) convertView.findViewById(R.id.llStops);
                    holder.txvStops = (TextView) convertView.findViewById(R.id.txvStops);
                    holder.imgvSpeInst = (ImageView) convertView.findViewById(R.id.imgvSpeInst);
                    holder.llPassengers = (LinearLayout) convertView.findViewById(R.id.llPassengers);
                    holder.txvPassengers = (TextView) convertView.findViewById(R.id.txvPassengers);
                    holder.llServices = (LinearLayout) convertView.findViewById(R.id.llServices);
                    holder.llIcons = (LinearLayout) convertView.findViewById(R.id.llIcons);
                    holder.txvServices = (TextView) convertView.findViewById(R.id.txvServices);
                    holder.imgvRidePrice = (ImageView) convertView.findViewById(R.id.imgvRidePrice);
                    holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);

                    holder.llHolderTimesDisplay = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplay);
                    holder.txvHolderTimesDisplayStart = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayStart);
                    holder.txvHolderTimesDisplayEnd = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayEnd);
                    holder.txvHolderTimesDisplayDrop = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayDrop);
                    holder.llHolderTimesDisplayStart = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayStart);
                    holder.llHolderTimesDisplayEnd = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayEnd);
                    holder.llHolderTimesDisplayDrop = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayDrop);

                    convertView.setTag(holder);

                    try {
                        setZoomTextSize(holder);
                    } catch (Exception exSetSize) {
                        General.SendError(exSetSize);
                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                WorkSummaryIdentifier workSummary = Summaries.get(position);
                int workSummaryType = workSummary.workSummaryType;
                String workSummaryId = workSummary.workSummaryId;

                // 0 = Job | 1 = Packet | 2 = Standby job
                if (workSummaryType == 0) {
                    // Scans the whole list and keeps the last id match; with no match, the adapter
                    // position is used as an index into that list. Example: items [job A, packet
                    // P, job B] with current jobs [A, B], position 2 finds job B at index 1.
                    int indexOfItem = position;

                    for (int i=0; i<General.myCurrentJobs.size(); i++) {
                        JobSummary jobSummary = General.myCurrentJobs.get(i);
                        if (jobSummary.ResNo.equals(workSummaryId)) {
                            indexOfItem = i;
                        }
                    }

                    bindJobItemData(convertView, holder, General.myCurrentJobs, indexOfItem);
                } else if(workSummaryType == 1 ) {
                    // Same lookup over the packet list.
                    int indexOfItem = position;

                    for (int i=0; i<General.myPackets.size(); i++) {
                        PacketSummary packetSummary = General.myPackets.get(i);
                        if(packetSummary.packetId.equals(workSummaryId)) {
                            indexOfItem = i;
                        }
                    }

                    bindPacketItemData(convertView, holder, General.myPackets, indexOfItem);

                } else if (workSummaryType == 2) {
                    // Same lookup over the standby list. A type outside 0 to 2 leaves the reused
                    // row as it was.
                    int indexOfItem = position;

                    for (int i=0; i<General.myStandbyJobs.size(); i++) {
                        StandbyJobSummary standbyJobSummary = General.myStandbyJobs.get(i);
                        if(standbyJobSummary.standbyJobId.equals(workSummaryId)) {
                            indexOfItem = i;
                        }
                    }

                    bindStandbyJobItemData(convertView, holder, General.myStandbyJobs, indexOfItem);
                }

            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
            }

            return convertView;
        }
    }

    /**
     * Adapter for the plain job list: the row position is the index into the list, and every row
     * is bound as a job.
     */
    private class JobsListAdapter extends BaseAdapter {
        private ArrayList<JobSummary> Jobs;
        private LayoutInflater mInflater;

        /**
         * Keeps a reference to the given list; getCount treats a null list as empty.
         */
        public JobsListAdapter(ArrayList<JobSummary> results, Context context) {
            Jobs = results;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {

            if (Jobs != null)
                return Jobs.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return Jobs.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            getViewTypeCount();

            try {
                ViewHolder holder = null;

                if (convertView == null) {

                    holder = new ViewHolder();
                    convertView = mInflater.inflate(R.layout.jobslistview, null);

                    holder.txvDateNTime = (TextView) convertView.findViewById(R.id.txvDateNTime);
                    holder.txvFromAddress = (TextView) convertView.findViewById(R.id.txvFromAddress);
                    holder.txvJobNo = (TextView) convertView.findViewById(R.id.txvJobNo);
                    holder.txvJobStatus = (TextView) convertView.findViewById(R.id.txvJobStatus);
                    holder.txvResNo = (TextView) convertView.findViewById(R.id.txvResNo);
                    holder.txvStatusColor = (TextView) convertView.findViewById(R.id.txvStatusColor);
                    holder.txvStatusColor2 = (TextView) convertView.findViewById(R.id.txvStatusColor2);
                    holder.txvToAddress = (TextView) convertView.findViewById(R.id.txvToAddress);
                    holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
                    holder.tvTo = (TextView) convertView.findViewById(R.id.tvTo);
                    holder.rlJobSummary = (RelativeLayout) convertView.findViewById(R.id.rlJobSummary);
                    holder.llStops = (LinearLayout) convertView.findViewById(R.id.llStops);
                    holder.txvStops = (TextView) convertView.findViewById(R.id.txvStops);
                    holder.imgvSpeInst = (ImageView) convertView.findViewById(R.id.imgvSpeInst);
                    holder.llPassengers = (LinearLayout) convertView.findViewById(R.id.llPassengers);
                    holder.txvPassengers = (TextView) convertView.findViewById(R.id.txvPassengers);
                    holder.llServices = (LinearLayout) convertView.findViewById(R.id.llServices);
                    holder.llIcons = (LinearLayout) convertView.findViewById(R.id.llIcons);
                    holder.txvServices = (TextView) convertView.findViewById(R.id.txvServices);
                    holder.imgvRidePrice = (ImageView) convertView.findViewById(R.id.imgvRidePrice);

                    holder.llHolderTimesDisplay = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplay);
                    holder.llHolderTimesDisplayStart = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayStart);
                    holder.llHolderTimesDisplayEnd = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayEnd);
                    holder.llHolderTimesDisplayDrop = (LinearLayout)convertView.findViewById(R.id.llHolderTimesDisplayDrop);
                    holder.txvHolderTimesDisplayStart = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayStart);
                    holder.txvHolderTimesDisplayEnd = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayEnd);
                    holder.txvHolderTimesDisplayDrop = (TextView) convertView.findViewById(R.id.txvHolderTimesDisplayDrop);

                    convertView.setTag(holder);

                    try {
                        setZoomTextSize(holder);
                    } catch (Exception exSetSize) {
                        General.SendError(exSetSize);
                    }
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                bindJobItemData(convertView, holder, Jobs, position);


            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobsActivity.this, "Error", ex.getMessage());
            }

            return convertView;
        }
    }

    /**
     * Holds the looked-up views of one row so that binding does not search the view tree again.
     * Both adapters fill the same fields from the same layout.
     */
    static class ViewHolder {

        TextView txvDateNTime;
        TextView txvFromAddress;
        TextView txvJobNo;
        TextView txvJobStatus;
        TextView txvResNo;
        TextView txvStatusColor;
        TextView txvStatusColor2;
        TextView txvToAddress;
        TextView txvPassengerName;
        TextView txvStops;
        ImageView imgvRidePrice;
        TextView txvServices;
        TextView txvPassengers;
        RelativeLayout rlJobSummary;
        LinearLayout llStops;
        LinearLayout llServices;
        LinearLayout llPassengers;
        LinearLayout llIcons;
        ImageView imgvSpeInst;
        TextView tvTo;
        LinearLayout llHolderTimesDisplay = null;
        LinearLayout llHolderTimesDisplayStart = null;
        LinearLayout llHolderTimesDisplayEnd = null;
        LinearLayout llHolderTimesDisplayDrop = null;
        TextView txvHolderTimesDisplayStart = null;
        TextView txvHolderTimesDisplayEnd = null;
        TextView txvHolderTimesDisplayDrop = null;
    }
}
