/*
 * Tracks the device's position and turns each accepted location into shared session state, zone
 * book-in or book-out decisions, waypoint reports, address lookups and periodic location reports,
 * while timers poll jobs, messages and future jobs. Locations come from the fused provider when
 * Google Play services is available, and otherwise from a LocationManager backup listener. Both
 * sources pass through runOnConnected once per connection and through runOnLocationChanged for
 * each location that passes a 5 m distance filter. onCreate loads regions, zones and waypoints and
 * starts every timer; onDestroy cancels them, and Stop clears the static zone state before
 * stopping the service. Static fields (the instance, current region, tracked zone name, callbacks
 * and warning dialog) let static methods and other screens reach this state.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRegionsMapInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRegionsMapResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetWaypointRegionsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetWaypointRegionsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetZoneBroadcastResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.POBMonitorSettings;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ReportCurrentWaypointInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.VehicleLocationDynamicReportingItem;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * Runs as both a bound and a started service. It also implements the Play services
 * LocationListener, so any location delivered through that interface goes through the same 5 m
 * distance filter before being processed.
 */
public class ServiceAutoBookin extends Service implements LocationListener
{
	// ===================
	// PUBLIC CONSTANTS
	// ===================
	public static int CONST_BOOK_IN_OUT = 1;
	/**
	 * Book-in type codes. runBookIn sends the type as one of the strings "1", "2", "3" or "0", and
	 * its completion callback compares the returned type with these values to pick the error title
	 * and to clear the zone after a book-out.
	 */
	public static int CONST_BOOK_IN = 2;
	public static int CONST_BOOK_OUT = 3;
	/**
	 * Read by the zone-change task. When false, a region change books nothing unless the driver
	 * has just entered the destination zone.
	 */
	public static boolean blCanUseAutoBookin = true;

	//region Declare Variables
	// ================
	// PUBLIC VARIABLES
	// ================
	public Timer tmrGetCurrentJobs;
	/**
	 * Each polling timer fires on its own Timer thread and posts to a Handler made on the thread
	 * that started it, which is the main thread when called from onCreate. onDestroy cancels each
	 * of these timers that was created.
	 */
	public Timer tmrGetMessages;
	public Timer threadCounterTimer;

	/**
	 * Static so the static runBookIn callback can reach it. setCallbacks replaces it, so only the
	 * last registered listener is notified.
	 */
	private static AutoBookinCallbacks autoBookinCallbacks;

	/**
	 * Created only when FutureJobsMonitorAlways is set and null otherwise, which is why onDestroy
	 * checks it before cancelling.
	 */
	Timer timerGetFutureJobs;
	// ================
	// PRIVATE VARIABLES
	// ================
	private static ServiceAutoBookin Me;
	private final IBinder binder = new LocalBinder();
	private final String TAG = "ServiceAutoBookin";
	boolean isGPSEnable = false;
	LatLng currentPoint = null;
	/**
	 * Waypoint ids whose polygons contained the last checked point.
	 * AsyncProcessReportCurrentWaypoints replaces this list on each run and compares the new
	 * contents with the old.
	 */
	public ArrayList<Integer> listCurrentWaypointIds = new ArrayList<>();
	LocationRequest locationRequest;
	/**
	 * Last accepted location, used as the baseline for the 5 m distance filter and the distance
	 * accumulator; null until the first location arrives. The fused callback sets it back to null
	 * right after its first connection, so that same location then passes the filter.
	 */
	Location currentLocation;
	/**
	 * Metres moved since the last distance-triggered report. runOnLocationChanged adds each step,
	 * and reportDeviceLocationByDistance sets it back to 0 when it sends a report.
	 */
	private double dDistanceTravelledSinceLastLocationReport = 0;
	/**
	 * Stays -1 until setProviderGPSLimits runs. After that it holds the provider's distance filter
	 * or 10, and later whatever the dynamic reporting calculation produces.
	 */
	private int PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = -1;  //meters
	/**
	 * Period of the timed report chain in milliseconds. It is read again each time
	 * timedGPSUpdateRunnable reposts itself, so a change takes effect from the next cycle.
	 */
	public int PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = 60000;
	/**
	 * Filled by getRegionData, which appends to this list and returns it, so
	 * General.session.RegionsData and this field end up pointing at the same list.
	 */
	private ArrayList<PolygonRegion> regionsData;
	/**
	 * Region that contained the last checked point. PointInPolygon returns an empty PolygonRegion
	 * rather than null when no region contains the point. It is static so ShowZoneChangeWarning
	 * and Stop can read and reset it.
	 */
	static PolygonRegion currentRegion = new PolygonRegion();
	/**
	 * Zone the service treats as booked in. It is changed only by a successful book-in or book-out
	 * callback in runBookIn and by Stop, and it is compared with currentRegion to detect a zone
	 * change.
	 */
	public static String currentRegionName = "";
	Geocoder geocoder = null;
	LocationCallback myLocationCallBack;
	FusedLocationProviderClient fusedLocationProviderClient;
	private static Activity activity;
	private General.GpsReceiver locationServicesReceiver;
	private Handler gpsTimerHandler = null;
	private Handler locationEtaTrackingHandler = null;
	/**
	 * Keeps a second reverse-geocoding web request from starting while one is in flight.
	 * GetLocationInfo sets it in onPreExecute and clears it in onPostExecute.
	 */
	private boolean blGetLocationInfoRunning = false;
	LocationManager locationManager;
	Criteria gpsCriteria = new Criteria();

	/**
	 * Static so resetAutoLogoutTimer, which is called without an instance, can restart it. It
	 * stays null when the idle limit is zero or below.
	 */
	static CountDownTimer autoLogoutTimer;

	/**
	 * Job with dispatch status 120 picked by the current-jobs poll for POB monitoring. It is
	 * cleared after a status update finishes or when the poll finds no such job.
	 */
	Job pobMonitoringSelectedJob = null;
	boolean blPOBMonitorIsActive = false;
	/**
	 * True from the moment the POB countdown finishes until AsyncProcessUpdateJobStatus completes.
	 * While true, no new POB timer starts and running ticks do nothing.
	 */
	boolean blAsyncUpdateJobStatusRunning = false;
	private MyCountDownTimer tmrPOBMonitor_DriverOutOfGeofence;

	/**
	 * Interval in milliseconds used for both the normal and fastest fused request intervals, and
	 * as the minimum time for the backup LocationManager listener.
	 */
	int iGPSRequestTimeMillis = 3000;

	/**
	 * True until the first location has gone through runOnConnected from the fused callback or the
	 * backup countdown. forceResetGPS sets it back to true.
	 */
	boolean blIsFirstConnection = true;

	/**
	 * Counts fused callbacks since a location was last processed; on the fifth callback the
	 * distance filter is bypassed.
	 */
	int iBypassDistanceCheckIndex = 0;

	String TAG_DYNAMICREPORTING = "DynamicReporting";
	/**
	 * Last speed in km/h used for dynamic reporting. Starting at -1 means the first real speed
	 * never matches it.
	 */
	double dLastSpeedChecked = -1;

	/**
	 * Lets callers skip starting AsyncProcessGetCurrentAddress while one is already running, so
	 * locations arriving during a lookup do not queue more lookups.
	 */
	private boolean isGetCurrentAddressRunning = false;
	boolean isRegionDataSet = false;

	//endregion


	//region Methods


	//region OnBind
	@Override
	public IBinder onBind(Intent arg0)
	{
		// Returns the same LocalBinder every time, so bound clients in this process reach the
		// running instance through getService.
		return binder;
	}

	public void setCallbacks(AutoBookinCallbacks autoBookinCallbacks)
	{
		ServiceAutoBookin.autoBookinCallbacks = autoBookinCallbacks;
	}

	//Static
	public static ServiceAutoBookin getInstance() {
		return Me;
	}

	//endregion

	public void getSingleLocationUpdateToRefreshGPS()
	{
		// Requests one location from GPS when that provider is on, and from the network provider
		// otherwise. The result goes through runOnConnected, which does nothing once a connection
		// has run, and then through runOnLocationChanged with the zone warning allowed. A null
		// location is ignored.
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			locationManager.requestSingleUpdate(LocationManager.GPS_PROVIDER, new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location)
				{
					if (location != null) {
						runOnConnected(location);
						runOnLocationChanged(location, false);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}
			}, Looper.getMainLooper()); // Need this here to avoid making Looper.prepare
		} else {
			locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new android.location.LocationListener() {
				@Override
				public void onLocationChanged(Location location)
				{
					if (location != null) {
						runOnConnected(location);
						runOnLocationChanged(location, false);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {

				}

				@Override
				public void onProviderEnabled(String provider) {

				}

				@Override
				public void onProviderDisabled(String provider) {

				}
			}, Looper.getMainLooper()); // Need this here to avoid making Looper.prepare
		}
	}

	/**
	 * Tears down every location source and timed chain, clears the connection and fallback state,
	 * and then sets the location requests up again from scratch.
	 */
	public void forceResetGPS()
	{
		// Set first so the distance filter lets the next location through even if the device has
		// not moved. runOnLocationChanged clears it again.
		General.session.blIsGpsResetting = true;

		try {
			if (General.isDebugging) Log.e("GPS", "ServiceAutoBookin forceReset");

			//Cancel timer
			if (timerBackupGpsProvider != null)
				timerBackupGpsProvider.cancel();

			// Clearing these lets the next location run the full first-connection path again
			// (address lookup, timed reports, ETA tracking), and lets the fused and backup sources
			// be chosen afresh.
			onConnectedHasRun = false;
			blIsFirstConnection = true;
			blBackupGPSReportingTimerRunning = false;
			blGoogleServicesEnabled = false;
			iGoogleOnConnectGPSFailedCounter = 0;
			iGoogleRunOnLocationChangedGPSFailedCounter = 0;
			iBackupProviderTimer = 0;
			blGPSTimerRunning = false;
			blBackupGPSEnabled = false;
			blBackupProviderRunning = false;

			//Cancel Callbacks
			{
				// Each removal has its own try, so a handler or client that was never created does
				// not stop the remaining removals.
				try {
					gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
				} catch (Exception ignored) {
				}
				try {
					locationEtaTrackingHandler.removeCallbacks(timedGetEtaTrackingRunnable);
				} catch (Exception ignored) {
				}
				try {
					fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
				} catch (Exception ignored) {
				}
				try {
					locationManager.removeUpdates(myBackupGPSListener);
				} catch (Exception ignored) {
				}
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// Kept outside the first try so the location requests are set up again even when the
			// cleanup above failed.
			setupGPSRequests();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	//endregion

	//region OnCreate
	@Override
	public void onCreate()
	{
		super.onCreate();
		// Me is assigned before setGeocoder, which uses the instance as its context whenever Me is
		// set.
		Me = this;
		if (General.isDebugging) Log.e("GPS", "ServiceAutoBookin onCreate");
		// These lists must exist before loadRegions, because its background task appends to
		// regionsData.
		regionsData = new ArrayList<>();
		currentRegion = new PolygonRegion();
		listCurrentWaypointIds = new ArrayList<>();

		// Needed by setupGPSRequests, which may fall back to LocationManager providers, and by the
		// cleanup in forceResetGPS and onDestroy.
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);

		//region Start Timers
		if (General.isDebugging) startThreadCounterTimer();
		// The three loads run in the background. When regions finish loading,
		// AsyncProcessGetRegions starts the first zone check.
		loadRegions();
		loadZones();
		loadWaypoints();
		registerLocationServicesReceiver();
		// Must run before setupGPSRequests, because enableBackupGPS picks its provider with these
		// criteria.
		setGPSCriteria();
		setGeocoder();
		setupGPSRequests();
		startCurrentJobsTimer();
		startGetMessagesTimer();
		startFutureJobsTimer();
		startAutoLogoutCountdownTimer();
		//endregion
	}
	//endregion

	//region OnDestroy
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			if (General.blIsAppSignOff)
			{
				General.LogGpsActivity_Brahma("LocationController|OnDestroy|" + "Just logged out, gps required is " + General.IsLocationServicesRequired);
			}
			else
			{
				General.LogGpsActivity_Brahma("LocationController|OnDestroy|" + "Not Logged Out, LocationController Service Destroyed, gps required is " + General.IsLocationServicesRequired);
			}
		}
		catch (Exception ignore) { }

		// Removal is wrapped because registration may have failed in
		// registerLocationServicesReceiver, leaving nothing registered.
		try { unregisterReceiver(locationServicesReceiver); } catch (Exception e) {}

		// Removing the chain and clearing its flag together keeps startTimerForTimedGPSReports
		// from treating a chain as still queued.
		gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
		blBackupGPSReportingTimerRunning = false;
		locationEtaTrackingHandler.removeCallbacks(timedGetEtaTrackingRunnable);
		if (General.isDebugging) Log.e("GPS", "ServiceAutoBookin destroyed");
		try {
			if (fusedLocationProviderClient != null) {
				fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
				myLocationCallBack = null;
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			locationManager.removeUpdates(myBackupGPSListener);
		} catch (Exception ex) {
			General.SendError(ex);
		}

		if(timerGetFutureJobs != null)
			timerGetFutureJobs.cancel();

		if(tmrGetCurrentJobs != null)
			tmrGetCurrentJobs.cancel();

		if(tmrGetMessages	!= null)
			tmrGetMessages.cancel();

		if(threadCounterTimer != null)
			threadCounterTimer.cancel();

		if(autoLogoutTimer != null)
			autoLogoutTimer.cancel();

		// timerBackupGpsProvider is a final field set at construction, so it is never null here.
		timerBackupGpsProvider.cancel();

		try
		{
			if (tmrPOBMonitor_DriverOutOfGeofence != null)
			{
				tmrPOBMonitor_DriverOutOfGeofence.cancel();
				General.session.blPOBTimerRunning = false;
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		// The flag is static, so it is reset here to keep a zone check left in flight from
		// blocking the next instance.
		blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;

		// Cleared last so getInstance and Stop see no running service.
		Me = null;
	}
	//endregion

	//region Service OnStartCommand
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// On API 26 and later the service moves itself to the foreground with notification id 9,
		// on a channel of importance none named after the class's simple name. START_NOT_STICKY
		// tells the system not to recreate the service after killing it.
		if (General.isDebugging) Log.e("GPS", "ServiceAutoBookin onStartCommand");

		try
		{
			General.LogGpsActivity_Brahma("LocationController|Started|" + "Just logged in, gps required is " + General.IsLocationServicesRequired);
		}
		catch (Exception ignore)
		{
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{

			Intent notificationIntent = new Intent(this, ServiceAutoBookin.class);
			PendingIntent pendingIntent =
					PendingIntent.getActivity(this, 0, notificationIntent, 0);

			final String CHANNEL_ID = ServiceAutoBookin.class.getSimpleName();
			final String CHANNEL_NAME = ServiceAutoBookin.class.getSimpleName();

			NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_NONE);
			NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			manager.createNotificationChannel(channel);

			Notification notification =
					new Notification.Builder(this, CHANNEL_ID)
							.setContentTitle(getText(R.string.app_name))
							.setContentText("GroundPad is using your Location while in the background.")
							.setSmallIcon(R.drawable.icoapplogo)
							.setContentIntent(pendingIntent)
							.setTicker("")
							.build();

			startForeground(9, notification);
		}

		return START_NOT_STICKY;
	}
	//endregion

	//region isRunning
	public static boolean isRunning(Activity activity)
	{
		// Stores the activity in a static field, then scans getRunningServices for this class
		// name. Any failure is reported and treated as not running.
		try {
			ServiceAutoBookin.activity = activity;
			ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
			for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
				if (ServiceAutoBookin.class.getName().equals(service.service.getClassName())) {
					return true;
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return false;
	}
	//endregion

	//region Receiver Methods
	private void registerLocationServicesReceiver()
	{
		try
		{
			// Called when location providers change. It logs the new state and, when location
			// services are off while required, shows the required-services dialog over the current
			// activity; isHandlingLocationTriggered is cleared only when services are back on.
			locationServicesReceiver = new General.GpsReceiver(new General.LocationCallBack()
			{
				public void onLocationTriggered()
				{
					if (General.IsLocationServicesEnabled(General._CurrentActivity))
					{
						General.LogGpsActivity_Brahma("LocationController|Location Services Status Changed|" + "status=" + "Enabled, gps required is " + General.IsLocationServicesRequired);
						General.isHandlingLocationTriggered = false;
					}
					else
					{
						General.LogGpsActivity_Brahma("LocationController|Location Services Status Changed|" + "status=" + "Disabled, gps required is " + General.IsLocationServicesRequired);

						try
						{
							if (General.IsLocationServicesRequired)
							{
								General.ShowLocationServicesRequiredDialog(General._CurrentActivity);
							}
						}
						catch (Exception ex)
						{
							if (General.isDebugging) Log.e("onLocationTriggered", ex.getMessage());
						}

					}
				}
			});

			// PROVIDERS_CHANGED is broadcast whenever a location provider is enabled or disabled.
			registerReceiver(locationServicesReceiver, new IntentFilter("android.location.PROVIDERS_CHANGED"));
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}
	//endregion

	//region Timer + AsyncTasks

	//region Start Timers
	private void loadRegions()
	{
		try
		{
			// Runs on the thread pool so the region, zone and waypoint loads can overlap.
			new AsyncProcessGetRegions().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	private void loadZones()
	{
		try
		{
			new AsyncProcessFillZones().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception ex)
		{
			if (General.isDebugging) ex.printStackTrace();
			General.SendError(ex);
		}
	}

	private void loadWaypoints()
	{
		try
		{
			// Waypoints load only when the waypoint feature option is 1, and the same check guards
			// every waypoint report.
			if(General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1)
				new AsyncProcessFillWaypoints().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		catch (Exception ex)
		{
			if (General.isDebugging) ex.printStackTrace();
			General.SendError(ex);
		}
	}

	//Address Geocoder
	private void setGeocoder()
	{
		try {
			// Me equals this once onCreate has run, so the service context is normally used and
			// the current activity is only a fallback.
			if (Me != null) {
				geocoder = new Geocoder(Me, Locale.getDefault());
			} else {
				geocoder = new Geocoder(General._CurrentActivity, Locale.getDefault());
			}
		} catch (Exception ex) {
			if (General.isDebugging) ex.printStackTrace();
			General.SendError(ex);
		}
	}

	//GPS
	private void setupGPSRequests()
	{
		// The handlers are created once, on the calling thread's looper, so later removeCallbacks
		// calls find the runnables that were posted to them.
		try
		{
			//Time interval for handlers
			if (gpsTimerHandler == null)
				gpsTimerHandler = new Handler();

			if (locationEtaTrackingHandler == null)
				locationEtaTrackingHandler = new Handler();

			// Limits are refreshed from provider settings before the request is built. Dynamic
			// reporting may overwrite them later.
			setProviderGPSLimits();

			locationRequest = LocationRequest.create()
					.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
					.setInterval(iGPSRequestTimeMillis)
					.setFastestInterval(iGPSRequestTimeMillis);

			try {
				// With Play services available the fused client is used. Without it, the backup
				// LocationManager listener is enabled unless it already is.
				if (isGooglePlayServicesAvailable(this)) {
					blGoogleServicesEnabled = true;
					enableGoogleBasedGPS();
				} else {
					blGoogleServicesEnabled = false;
					if (!blBackupGPSEnabled)
						enableBackupGPS("setupGPSRequests() - Google Play Services Not Available");
					if (blGPSTimerRunning) {
						timerBackupGpsProvider.start();
						blGPSTimerRunning = true;
					}
				}
			} catch (Exception ex) {
				// Any failure while choosing a source falls back to the backup listener.
				enableBackupGPS("setupGPSRequests() catch{} - " + ex.getMessage());
				General.SendError(ex);
				if (General.isDebugging) ex.printStackTrace();
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
			if (General.isDebugging) ex.printStackTrace();
		}
	}

	/**
	 * True while the fused client is the chosen source. runOnConnected retries the fused client
	 * only while this is set.
	 */
	private boolean blGoogleServicesEnabled;

	/**
	 * Any status other than SUCCESS, such as an update being required or services missing, counts
	 * as unavailable.
	 */
	private boolean isGooglePlayServicesAvailable(Context context) {
		GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
		int status = googleApiAvailability.isGooglePlayServicesAvailable(context);
		if(status != ConnectionResult.SUCCESS) {
			return false;
		}
		else {
			return true;
		}
	}

	private void createLocationCallback()
	{
		// Works on the last location of each fused batch. It updates the session, runs the
		// first-connection path once and notifies listeners. It then processes the location when
		// it passes the distance filter or the bypass count, and always keeps the timed report
		// chain alive.
		myLocationCallBack = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult)
			{
				if (General.session != null)
				{
					General.session.currentLocation = locationResult.getLastLocation();
				}

				if (blIsFirstConnection)
				{
					runOnConnected(locationResult.getLastLocation());
					// Clearing the baseline makes the distance check below fail into its catch and
					// return true, so this first location is also processed by
					// runOnLocationChanged.
					currentLocation = null;
					blIsFirstConnection = false;
				}

				// Notify listeners of every GPS refresh, even when the distance check below skips the update
				if (autoBookinCallbacks != null)
				{
					autoBookinCallbacks.gpsLocationRefreshed(locationResult.getLastLocation());
				}

				// The post-increment compares the old count: calls with counts 0 to 3 rely on the
				// 5 m check, and the fifth call since the last reset sees 4 and forces processing.
				// With the 3000 ms request interval, a stationary device is still processed about
				// every 15 s.
				if (iBypassDistanceCheckIndex++ >= 4 || isDistanceToLastLocationGreaterThanMin(locationResult.getLastLocation()))
				{
					iBypassDistanceCheckIndex = 0;
					if (General.isDebugging) Log.e("ByPassDistanceCheck", "Reset");
					runOnLocationChanged(locationResult.getLastLocation(), false);

					try
					{
						// Dynamic reporting applies only when VehicleLocationUpdateFrequency is 3,
						// and it retunes the distance and time limits from the current speed.
						if (3 == General.session.getProviderSettings().VehicleLocationUpdateFrequency)
						{
							if (currentLocation != null)
							{
								setDynamicReportingItemWithSpeedMetersPerSecond(locationResult.getLastLocation().getSpeed(), General.session.listVehicleLocationDynamicReportingItems);
							}
						}
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
				}

				//Make sure the Timer always continues to report GPS
				startTimerForTimedGPSReports();
			}
		};

	}

	/**
	 * The parameter shadows the field, so ServiceAutoBookin.this.currentLocation is the baseline.
	 * A move of 5 m or more, or a pending GPS reset, passes. Any exception, including one from a
	 * null baseline or session, returns true, so the location is processed rather than dropped.
	 */
	private boolean isDistanceToLastLocationGreaterThanMin(Location currentLocation){
		try
		{
			if (General.isDebugging)
			{
				float fDistanceMetersToLastLocation = currentLocation.distanceTo(ServiceAutoBookin.this.currentLocation);
				Log.e("GPSDebugging isDistanceToLastLocationGreaterThanMin", "Distance: " + Float.toString(fDistanceMetersToLastLocation));
			}

			return currentLocation.distanceTo(ServiceAutoBookin.this.currentLocation) >= 5 || General.session.blIsGpsResetting;
		}
		catch(Exception ex)
		{
			General.LogError(ex);
		}

		return true;
	}

	/**
	 * Starts the self-reposting timed report chain at most once. It returns early when the
	 * reporting frequency is 0, when a chain is already queued, or when the interval is not
	 * positive. Callers invoke it on every location, so the flag is what prevents duplicate
	 * chains; a delay of 0 sends the first report at once.
	 */
	private void startTimerForTimedGPSReports()
	{
		try
		{
			if(General.session.getProviderSettings().VehicleLocationUpdateFrequency == 0)
				return;

			//Prevent adding to queue if already running
			if (blBackupGPSReportingTimerRunning == true)
				return;

			if(PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS > 0)
			{
				blBackupGPSReportingTimerRunning = true;

				//Start TimedGPSUpdateRunnable
				gpsTimerHandler.postDelayed(timedGPSUpdateRunnable, 0);
			}
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Registers a new callback with the fused client on the main looper. On failure it enables the
	 * backup listener if that is not on yet, and starts the backup countdown when a backup
	 * provider is running and the countdown is not.
	 */
	private void enableGoogleBasedGPS()
	{
		try {
			createLocationCallback();
			fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this);
			fusedLocationProviderClient.requestLocationUpdates(locationRequest, myLocationCallBack, Looper.getMainLooper());
		}
		catch (Exception ex)
		{
			General.SendError(ex);
			if (!blBackupGPSEnabled)
				enableBackupGPS("enableGoogleBasedGPS() catch{} - " + ex.getMessage());

			if(blBackupProviderRunning && !blGPSTimerRunning)
			{
				timerBackupGpsProvider.start();
				blGPSTimerRunning = true;
			}

			if(General.isDebugging) ex.printStackTrace();
		}
	}

	/**
	 * Seconds take priority over minutes. A transmit rate of 30 s gives 30000 ms; 0 s with 2 min
	 * gives 120000 ms; with neither set, the previous interval stays. The distance filter defaults
	 * to 10 m when the setting is not positive.
	 */
	private void setProviderGPSLimits()
	{
		try
		{
			if(General.isDebugging) Log.e("GPS PROVIDER_GPS_UPDATE", "VehicleLocationUpdateFrequency " + String.valueOf(General.session.providerSettings.VehicleLocationUpdateFrequency));

			if(General.session.providerSettings.VehicleLocationTransmitRateInSeconds > 0)
				PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = General.session.providerSettings.VehicleLocationTransmitRateInSeconds * 1000;
			else if(General.session.providerSettings.VehicleLocationTransmitRateInMinutes > 0)
			{
				PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = General.session.providerSettings.VehicleLocationTransmitRateInMinutes * 60 * 1000;
				if(General.isDebugging) Log.e("GPS PROVIDER_GPS_UPDATE", "PROVIDER_GPS_UPDATE_TIME_INTERVAL - " + PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS);
			}
		}
		catch(Exception ex)
		{
			if(General.isDebugging) ex.printStackTrace();
		}

		try
		{
			if(General.session.providerSettings.VehicleLocationDistanceFilter > 0)
			{
				PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = General.session.providerSettings.VehicleLocationDistanceFilter;
				if(General.isDebugging) Log.e("GPS PROVIDER_GPS_UPDATE", "PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL - " + PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL);
			}
			else
				PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = 10; //Defaults to 10 meters
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Converts m/s to km/h and truncates, so 13.9 m/s × 3.6 = 50.04 gives 50. With two or more
	 * reporting items it interpolates distance and time between the neighbouring items; with fewer
	 * it uses fixed values. The results become the distance and time intervals.
	 */
	private void setDynamicReportingItemWithSpeedMetersPerSecond(float speedMetersPerSecond, ArrayList<VehicleLocationDynamicReportingItem> listReportingItems)
	{
		//CONVERSION
		double speedKmh = (int) (speedMetersPerSecond * 3.6);

		// A repeated speed skips both the recalculation and the rescheduling below.
		if (speedKmh == dLastSpeedChecked)
		{
			Log.e(TAG_DYNAMICREPORTING, "Same: New = " + speedKmh + " Last = " + dLastSpeedChecked);
			return;
		}

		dLastSpeedChecked = speedKmh;

		VehicleLocationDynamicReportingItem reportingItemResult;

		// The search treats the list as sorted by ascending speed. It stops at the first item at
		// or above the speed and pairs it with the item before, or with the next item when the
		// match is the first one.
		if (listReportingItems.size() >= 2)
		{
			//Finding the two Closest Points
			{
				Integer iLowerIndex = null;
				Integer iUpperIndex = null;

				int size = listReportingItems.size();

				//Keep Looking for index where new speed falls between
				for (int i = 0; i < size; i++)
				{
					VehicleLocationDynamicReportingItem item = listReportingItems.get(i);
					if (speedKmh <= item.speedKilometersPerHour)
					{
						if (i == 0)
						{
							iLowerIndex = i;
							iUpperIndex = i + 1;
						}
						else
						{
							iLowerIndex = i - 1;
							iUpperIndex = i;
						}
						break;
					}
				}

				//If never found between upperIndex get max
				if (iLowerIndex == null)
				{
					// A speed above every item uses the last two items, so values are extrapolated
					// along the last segment.
					iLowerIndex = size - 2;
					iUpperIndex = size - 1;
				}

				//Finding the points between the lower and upper index
				{
					VehicleLocationDynamicReportingItem lowerIndexItem = listReportingItems.get(iLowerIndex);
					VehicleLocationDynamicReportingItem upperIndexItem = listReportingItems.get(iUpperIndex);

					//SPEEDS
					double dTotalSpeedDelta = (upperIndexItem.speedKilometersPerHour - lowerIndexItem.speedKilometersPerHour);

					//DISTANCE
					double dTotalAwayMeters = (upperIndexItem.reportingDistanceMeters - lowerIndexItem.reportingDistanceMeters);
					// Linear interpolation. Items (0 km/h, 50 m, 120 s) and (60 km/h, 500 m, 30 s)
					// at 30 km/h give 450/60 = 7.5 m per km/h, so 7.5 × 30 + 50 = 275 m. Time
					// changes by -90/60 = -1.5 s per km/h, so -1.5 × 30 + 120 = 75 s.
					double dMetersChangePerSpeed = dTotalAwayMeters / dTotalSpeedDelta;

					//TIME
					double dTotalAwaySeconds = (upperIndexItem.reportingTimeSeconds - lowerIndexItem.reportingTimeSeconds);
					double dSecondsChangePerSpeed = dTotalAwaySeconds / dTotalSpeedDelta;

					reportingItemResult = new VehicleLocationDynamicReportingItem();

					//Finding between these points
					reportingItemResult.speedKilometersPerHour = speedKmh;
					reportingItemResult.reportingDistanceMeters = (int) ((dMetersChangePerSpeed * (speedKmh - lowerIndexItem.speedKilometersPerHour)) + lowerIndexItem.reportingDistanceMeters);
					reportingItemResult.reportingTimeSeconds = (int) ((dSecondsChangePerSpeed * (speedKmh - lowerIndexItem.speedKilometersPerHour)) + lowerIndexItem.reportingTimeSeconds);
				}
			}

			Log.e(TAG_DYNAMICREPORTING, "Found ReportingItem: \n" +
			                            "speedKilometersPerHour = " + reportingItemResult.speedKilometersPerHour + "\n" +
			                            "reportingDistanceMeters = " + reportingItemResult.reportingDistanceMeters + "\n" +
			                            "reportingTimeSeconds = " + reportingItemResult.reportingTimeSeconds);

			//Reschedule the timed report, counting the time already passed since the last one
			try
			{
				// The pending report is removed and reposted so the wait is measured from the last
				// timed report. A 60000 ms interval with 20000 ms elapsed waits 40000 ms, and an
				// overdue report fires at once. The old interval applies here because the fields
				// are updated only at the end.
				gpsTimerHandler.removeCallbacks(timedGPSUpdateRunnable);
			}
			catch(Exception ignored)
			{ }

			long lElapsedMillis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - timedGpsUpdateStartTime);
			long lTimeUntilNextReport = PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS - lElapsedMillis;
			if (lTimeUntilNextReport < 0)
				lTimeUntilNextReport = 0;

			Log.e(TAG_DYNAMICREPORTING, "timeUntilNextReport: " + lTimeUntilNextReport);

			try
			{
				gpsTimerHandler.postDelayed(timedGPSUpdateRunnable, lTimeUntilNextReport);
			}
			catch(Exception ignored)
			{ }
		}
		else
		{
			// With fewer than two items the values are 150 m and 60 s, and the pending timed
			// report is left as it is.
			reportingItemResult = new VehicleLocationDynamicReportingItem();
			reportingItemResult.speedKilometersPerHour = speedKmh;
			reportingItemResult.reportingDistanceMeters = 150;
			reportingItemResult.reportingTimeSeconds = 60;
		}

		// Both limits are replaced, so the values from setProviderGPSLimits hold only until the
		// first speed change under dynamic reporting.
		PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL = (int) reportingItemResult.reportingDistanceMeters;
		// The cast applies to the seconds before the multiplication, so 75 s becomes 75000 ms.
		PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS = (int) reportingItemResult.reportingTimeSeconds * 1000;
	}

	/**
	 * Only a desired accuracy of 1000 maps to medium and only 100 maps to high; every other value,
	 * and a failed read, maps to low. Power is set low and altitude, bearing and speed are not
	 * required. These criteria feed getBestProvider in enableBackupGPS.
	 */
	private void setGPSCriteria()
	{
		try
		{
			gpsCriteria.setAltitudeRequired(false);
			gpsCriteria.setBearingRequired(false);
			gpsCriteria.setSpeedRequired(false);
			gpsCriteria.setPowerRequirement(Criteria.POWER_LOW);

			try
			{
				switch (General.session.providerSettings.VehicleLocationDesiredAccuracy)
				{
					case 3000:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
						break;
					case 1000:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_MEDIUM);
						break;
					case 100:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_HIGH);
						break;
					case 10:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
						break;
					case -1:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
						break;
					case -2:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
						break;
					default:
						gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
				}
			}
			catch (Exception ignored)
			{
				gpsCriteria.setAccuracy(Criteria.ACCURACY_LOW);
			}

		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Each period the Timer thread posts to a Handler bound to the calling thread, which starts
	 * AsyncProcessGetFutureJobs on the thread pool. The first run is immediate and the period is
	 * FutureJobsRefreshRateSeconds × 1000, so 30 s gives 30000 ms. java.util.Timer rejects a
	 * period of zero or less.
	 */
	public void startAsynchronousGetFutureJobsTimer() {
		final Handler handler = new Handler();

		timerGetFutureJobs = new Timer();
		TimerTask timerTaskGetAcceptJobs = new TimerTask() {
			@Override
			public void run() {
				handler.post(new Runnable() {
					public void run() {
						try {
							new AsyncProcessGetFutureJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} catch (Exception e) {
						}
					}
				});
			}
		};
		timerGetFutureJobs.schedule(timerTaskGetAcceptJobs, 0, General.session.providerSettings.FutureJobsRefreshRateSeconds * 1000);
	}

	private void startFutureJobsTimer() {
		try
		{
			if(General.session.providerSettings.FutureJobsMonitorAlways)
				startAsynchronousGetFutureJobsTimer();
		} catch (Exception ex)
		{
			if (General.isDebugging) ex.printStackTrace();
			General.SendError(ex);
		}
	}

	/**
	 * The idle limit is set in minutes: 30 min gives 1800 s and an 1800000 ms countdown with 1 s
	 * ticks that only log. A limit of zero or less disables auto logout. When the countdown
	 * finishes, the current activity opens the auto-logout warning.
	 */
	private void startAutoLogoutCountdownTimer()
	{
		try
		{
			int sessionIdleMaximumSeconds = General.session.providerSettings.autoLogoutSettings.sessionIdleMaximumMinutes * 60;

			if (General.isDebugging) Log.e("AutoLogout", "sessionIdleMaximumSeconds " + sessionIdleMaximumSeconds);

			//Dont run autologout timer if set to 0 min (dont auto logout)
			if (sessionIdleMaximumSeconds <= 0)
				return;

			autoLogoutTimer = new CountDownTimer(sessionIdleMaximumSeconds * 1000, 1000)
			{
				@Override
				public void onTick(long millisUntilFinished)
				{
					if (General.isDebugging) Log.e("AutoLogout", String.valueOf(millisUntilFinished / 1000));
				}

				@Override
				public void onFinish()
				{
					if (General.isDebugging) Log.e("AutoLogout", "Timer finished");
					General._CurrentActivity.startAutoLogoutWarningActivity();
				}
			}.start();
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	private void startThreadCounterTimer()
	{
		try
		{
			final Handler handler = new Handler();

			threadCounterTimer = new Timer();
			TimerTask timerTask = new TimerTask()
			{
				@Override
				public void run()
				{
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
						}
					});
				}
			};
			threadCounterTimer.schedule(timerTask, 0, 3000);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Restarts the countdown from its full length by cancelling and starting it. Does nothing when
	 * no timer exists, while the warning is showing, or when the driver is not logged in.
	 */
	public static void resetAutoLogoutTimer()
	{
		if (autoLogoutTimer != null && !General.blIsAutoLogoutWarningShowing && General.IsLoggedIn)
		{
			autoLogoutTimer.cancel();
			autoLogoutTimer.start();
			Log.e("AutoLogout", "Timer restarted");
		}
	}

	/**
	 * Polls current jobs every General.GetCurrentJobTimeInMiliSecond, starting immediately. Polls
	 * are skipped while JobsActivity is the current activity.
	 */
	private void startCurrentJobsTimer() {
		try {
			final Handler handler = new Handler();

			this.tmrGetCurrentJobs = new Timer();
			TimerTask timerTask = new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						public void run() {
							try {
								if(!(General._CurrentActivity instanceof JobsActivity))
									new AsyncProcessGetCurrentJobs().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							} catch (Exception ex) {
							}
						}
					});
				}
			};
			this.tmrGetCurrentJobs.schedule(timerTask, 0, General.GetCurrentJobTimeInMiliSecond);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Runs only when the messages tab is shown. An existing timer is cancelled first, so calling
	 * this again does not stack polls. The period is messagesListRefreshRateSeconds × 1000, and
	 * polls are skipped while MessageActivity is current.
	 */
	private void startGetMessagesTimer()
	{
		try
		{
			if(!General.session.getProviderSettings().HideMessagesTab)
			{
				final Handler handler = new Handler();
				try
				{
					if (this.tmrGetMessages != null)
					{
						this.tmrGetMessages.cancel();
					}
				}
				catch (Exception ex)
				{
					General.LogError(ex);
				}
				tmrGetMessages = new Timer();
				TimerTask timerTask = new TimerTask()
				{
					@Override
					public void run() {
						handler.post(new Runnable() {
							@Override
							public void run() {
								try {
									if (!(General._CurrentActivity instanceof MessageActivity)) {
										// execute() uses AsyncTask's default serial executor, so
										// message polls queue behind each other instead of
										// overlapping.
										new AsyncProcessMessages().execute();
									}
								} catch (Exception ex) {
								}
							}
						});
					}
				};

				tmrGetMessages.schedule(timerTask, 0, General.session.getProviderSettings().messagesTabSettings.messagesListRefreshRateSeconds * 1000);
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}
	//endregion

	int iTimerSeconds = 120;
	/**
	 * Set when timerBackupGpsProvider is started; cleared in its onFinish and by forceResetGPS. A
	 * cancel does not clear it.
	 */
	boolean blGPSTimerRunning = false;
	/**
	 * A 120 s countdown with 1 s ticks that waits for the backup source to supply a location. It
	 * is declared after iTimerSeconds, which field initialisation order requires. A tick that
	 * finds a location runs the first-connection path if still pending, then cancels. On finish
	 * the backup flags reset so a later failure can enable backup again, and the current location,
	 * possibly null, goes through the connect and change paths, where null restarts the retry
	 * logic.
	 */
	final CountDownTimer timerBackupGpsProvider = new CountDownTimer(iTimerSeconds * 1000, 1000)
	{
		public void onTick(long millisUntilFinished)
		{
			if(currentLocation != null)
			{
				if(blIsFirstConnection)
				{
					runOnConnected(currentLocation);
					runOnLocationChanged(currentLocation,false);
					startTimerForTimedGPSReports();
					blIsFirstConnection = false;
				}

				ServiceAutoBookin.this.timerBackupGpsProvider.cancel();
			}
		}

		public void onFinish() {
			blBackupProviderRunning = false;
			iGoogleOnConnectGPSFailedCounter = 0;
			iBackupProviderTimer = 0;
			blGPSTimerRunning = false;
			blBackupGPSEnabled = false;

			runOnConnected(currentLocation);
			runOnLocationChanged(currentLocation, false);
			startTimerForTimedGPSReports();
		}
	} ;
	int iBackupProviderTimer = 0;
	/**
	 * Failed fused connection attempts. After 5, runOnConnected switches to the backup listener.
	 */
	int iGoogleOnConnectGPSFailedCounter = 0;
	/**
	 * Null locations seen by runOnLocationChanged. After 5, it switches to the backup listener and
	 * the count starts over at 0.
	 */
	int iGoogleRunOnLocationChangedGPSFailedCounter = 0;
	
	boolean blGetPlaceMarkInfoRunning = false;
	/**
	 * True while a timed report chain is queued on gpsTimerHandler, which keeps
	 * startTimerForTimedGPSReports from posting a second chain.
	 */
	boolean blBackupGPSReportingTimerRunning = false;
	/**
	 * Set when runOnConnected has handled a non-null location, so that method runs once per
	 * connection. forceResetGPS clears it.
	 */
	boolean onConnectedHasRun = false;

	//region Timed Checks for GPS
	private Runnable timedGPSUpdateRunnable = new Runnable()
	{
		// Records the start time used to work out the remaining wait, starts a location report
		// tagged "Timer", then reposts itself with the current interval. The chain continues until
		// its callbacks are removed.
		@Override
		public void run()
		{
			try
			{
				timedGpsUpdateStartTime = System.nanoTime();
				new AsyncProcessReportDeviceLoation().execute("Timer");
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			//Schedule timed network update event
			gpsTimerHandler.postDelayed(this, PROVIDER_GPS_UPDATE_TIME_INTERVAL_MILLIS);
		}
	};

	/**
	 * System.nanoTime at the last timed report. The difference from it gives elapsed time that is
	 * not affected by wall-clock changes.
	 */
	long timedGpsUpdateStartTime = 0;

	/**
	 * Runs AsyncProcessGetEtaTrackingLocation on the serial executor so runs never overlap, then
	 * reposts itself every trackingFrequencySeconds × 1000 ms. runOnConnected starts it only when
	 * the ETA option is 1 and the frequency is positive.
	 */
	private Runnable timedGetEtaTrackingRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			try
			{
				if (Build.VERSION.SDK_INT >= 11)
				{
					new AsyncProcessGetEtaTrackingLocation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
				else new AsyncProcessGetEtaTrackingLocation().execute();

			}
			catch (Exception e)
			{
				General.SendError(e);
			}

			//Set For next Report
			locationEtaTrackingHandler.postDelayed(this, General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds * 1000);
		}
	};
	//endregion

	private void runOnConnected(Location currentLocation)
	{
		// Handles the first usable location once per connection: it stores the location, sets the
		// session device location, and starts the waypoint and address lookups, the timed report
		// chain, ETA tracking and airport data. For a null location under Play services, counts 0
		// to 4 each retry enableGoogleBasedGPS. The next null resets the count, enables the backup
		// listener and starts the backup countdown.
		if (onConnectedHasRun == true) return; //To avoid Running just cause BackupGPS also gave signal
		try {

			if (currentLocation != null)
			{
				// Set only for a non-null location, so null calls keep retrying.
				onConnectedHasRun = true;
				if (General.isDebugging)
				{
					Log.e("GPS GPS_Reporting", "runOnConnected() Successfully connected - " + General.dateFormatCivilian.format(new Date(currentLocation.getTime())));
				}

				ServiceAutoBookin.this.currentLocation = currentLocation;
				setDeviceLocation(this.currentLocation);

				currentPoint = new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude());

				//Waypoint Reporting
				{
					try
					{
						if (General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1 && General.session.WaypointRegionsData != null)
						{
							new ServiceAutoBookin.AsyncProcessReportCurrentWaypoints().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						}
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}

				//GEOCODE
				{
					// An address lookup is skipped while another is running.
					if (!isGetCurrentAddressRunning)
						new AsyncProcessGetCurrentAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentLocation);
				}

				//Start Reporting
				{
					startTimerForTimedGPSReports();

					try
					{
						if (General.session.providerSettings.locationEtaTrackingSettings.locationEtaTrackingOption == 1)
						{
							if (General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds > 0)
							{
								// A delay of 0 runs the first ETA lookup at once.
								locationEtaTrackingHandler.postDelayed(timedGetEtaTrackingRunnable, 0);
							}
						}
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}

				//Airport Data
				{
					try
					{
						// Airport data loads only when the session has none.
						if(General.session.Airports == null || General.session.Airports.size() == 0)
						{
							General.ProcessAirportData();
						}
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}

				//Dup - Make sure the Timer always continues to report GPS
				startTimerForTimedGPSReports();

			}
			else if (blGoogleServicesEnabled && iGoogleOnConnectGPSFailedCounter < 5)
			{
				enableGoogleBasedGPS();
				iGoogleOnConnectGPSFailedCounter++;
			}
			else
			{
				//If Google Failed 5 times enable BackupGPS
				iGoogleOnConnectGPSFailedCounter = 0;
				if (!blBackupGPSEnabled)
				{
					enableBackupGPS("runOnConnected - iGoogleRunOnLocationChangedGPSFailedCounter = " + iGoogleRunOnLocationChangedGPSFailedCounter);
				}

				// The countdown starts unless a backup provider and the countdown are both already
				// running.
				if (!blBackupProviderRunning || !blGPSTimerRunning)
				{
					timerBackupGpsProvider.start();
					blGPSTimerRunning = true;
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Copies the location into a DeviceLocation, with altitude, speed and bearing passed through
	 * General.round and parsed back. It attaches the last geocoded placemark, which may belong to
	 * an earlier position because geocoding runs separately and later.
	 */
	private void setDeviceLocation(Location location)
	{
		try
		{
			GeoCoordinate geoC = new GeoCoordinate();
			geoC.Latitude = location.getLatitude();
			geoC.Longitude = location.getLongitude();

			DeviceLocation myLocation = new DeviceLocation();
			myLocation.altitudeMeters = Double.parseDouble(General.round(location.getAltitude()));
			myLocation.coordinate = geoC;
			myLocation.timestampUtc = new Date(location.getTime());
			myLocation.speedMetersPerSecond = Double.parseDouble(General.round(location.getSpeed()));
			myLocation.courseDegrees = Double.parseDouble(General.round(location.getBearing()));
			myLocation.geocodedPlacemark = General.session.placemark;

			General.session.setDeviceLocation(myLocation);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Interface callback. Updates the session location and, when the location passes the distance
	 * filter, processes it and checks the distance report. That second check sends only if the
	 * distance is still over the limit after runOnLocationChanged's own check.
	 */
	@Override
	public void onLocationChanged(Location location)
	{
		if(General.isDebugging && currentLocation != null)
		{
			float fDistanceMetersToLastLocation = currentLocation.distanceTo(location);
			
			Log.e("GPS GPS_Reporting", "onLocationChanged - distanceBetween: " + Float.toString(fDistanceMetersToLastLocation));
		}

		General.session.currentLocation = location;
		if(isDistanceToLastLocationGreaterThanMin(location)){
			runOnLocationChanged(location, false);
			reportDeviceLocationByDistance();
		}

		//Make sure the Timer always continues to report GPS
		startTimerForTimedGPSReports();
	}

	/**
	 * Sends a report once accumulated movement reaches the distance limit. With 10 m, steps of 4,
	 * 3 and 5 m reach 12 m and trigger a report; the total then resets to 0 and the extra 2 m are
	 * dropped. A reporting frequency of 0 turns location reporting off.
	 */
	private void reportDeviceLocationByDistance(){
		try {
			if(General.session.getProviderSettings().VehicleLocationUpdateFrequency == 0)
				return;

			if (dDistanceTravelledSinceLastLocationReport >= PROVIDER_GPS_UPDATE_DISTANCE_INTERVAL) {
				new AsyncProcessReportDeviceLoation().execute("locationDistance= " + dDistanceTravelledSinceLastLocationReport);

				dDistanceTravelledSinceLastLocationReport = 0;
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Posts to the main looper because callers may run on other threads. The view changes only
	 * when BottomMenuActivity has an instance and that view exists.
	 */
	private void setNoGPSMessageVisible(final int visibility)
	{
		try
		{
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run()
				{
					try {
						BottomMenuActivity instance = BottomMenuActivity.getInstance();
						if (instance != null && instance.llNoGPSMessage != null)
							instance.llNoGPSMessage.setVisibility(visibility);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Processes one location. DontAskForWarning is passed on to the zone check, where true books
	 * in without the countdown dialog. A null location shows the no-GPS message and retries the
	 * fused client, switching to backup after 5 tries, then clears the reset flag and returns.
	 */
	public void runOnLocationChanged(Location location, boolean DontAskForWarning)
	{
		try
		{
			if (location == null)
			{
				setNoGPSMessageVisible(View.VISIBLE);

				if (iGoogleRunOnLocationChangedGPSFailedCounter < 5)
				{
					enableGoogleBasedGPS();
					iGoogleRunOnLocationChangedGPSFailedCounter++;
				}
				else
				{
					iGoogleRunOnLocationChangedGPSFailedCounter = 0;
					if (!blBackupGPSEnabled)
					{
						enableBackupGPS("runOnLocationChanged - iGoogleRunOnLocationChangedGPSFailedCounter = " + iGoogleRunOnLocationChangedGPSFailedCounter);
					}

					if (blBackupProviderRunning && !blGPSTimerRunning)
					{
						timerBackupGpsProvider.start();
						blGPSTimerRunning = true;
					}
				}

				General.SendError(new Exception("runOnLocationChanged - Current Location null - iGoogleRunOnLocationChangedGPSFailedCounter " + iGoogleRunOnLocationChangedGPSFailedCounter));

				try
				{
					General.session.blIsGpsResetting = false;
				}
				catch (Exception ex)
				{
				}
				return;
			}

			if (General.isDebugging) Log.e("ByPassDistanceCheck", "runOnLocationChanged");

			// A real location stops the backup countdown and hides the no-GPS message.
			timerBackupGpsProvider.cancel();

			setNoGPSMessageVisible(View.GONE);

			try
			{
				if (this.currentLocation != null && location != null)
				{
					// Distance is added before the baseline is replaced; in the reverse order the
					// step would always measure 0.
					dDistanceTravelledSinceLastLocationReport += this.currentLocation.distanceTo(location);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			this.currentLocation = location;
			setDeviceLocation(this.currentLocation);

			currentPoint = new LatLng(this.currentLocation.getLatitude(), this.currentLocation.getLongitude());

			reportDeviceLocationByDistance();

			startTimerForTimedGPSReports();

			//GEOCODE
			{
				// An address lookup on every location happens only when SubmitGPSUpdateVersion is
				// 2. Otherwise only runOnConnected looks up the address.
				if (General.session.providerSettings.SubmitGPSUpdateVersion == 2 && !isGetCurrentAddressRunning)
					new AsyncProcessGetCurrentAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, location);
			}

			//BookIn / Region Changes
			{
				try
				{
					// Zone checks run only when a book-in method is set, and a new check does not
					// start while the static running flag is set.
					if (General.session.providerSettings.BookInMethod != 0 && blAsyncProcessGetCurrentBookInZoneByLocationRunning == false)
					{
						new AsyncProcessGetCurrentBookInZoneByLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, DontAskForWarning);
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}
			}

			//Waypoints
			{
				try
				{
					if(General.session.providerSettings.waypointRegionSettings.waypointRegionFeatureOption == 1 && General.session.WaypointRegionsData != null)
						new AsyncProcessReportCurrentWaypoints().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}
			}
		}
		catch (NullPointerException ex)
		{
			General.SendError(ex);
		}

		try
		{
			// The reset flag is cleared once a location reaches this method, so a forced reset
			// bypasses the distance filter for a single location.
			General.session.blIsGpsResetting = false;
		}
		catch (Exception ex)
		{
		}

	}

	/**
	 * Picks the booking type from three things: whether the driver is ready to work, whether a
	 * previous zone name is known, and whether the new region has a name. It then runs
	 * AsyncBookInOut with the region's book-in code, that type, the previous name and the fixed
	 * values "2" and "0". A location report follows unless the reporting frequency is 0.
	 */
	private static void runBookIn(PolygonRegion currentRegion, String previousRegionName)
	{
		General.session.blCallBookIn2 = true;

		String Placemark;

		try
		{
			// A ready driver with previous "" and new "North" gets "2" (book in). Previous "North"
			// and new "South" gets "1", and previous "North" and new "" gets "3". A driver not
			// ready always gets "0".
			if (General.session.driverReadyToWork && previousRegionName.isEmpty() && !currentRegion.regionName.isEmpty())
			{
				// Book in only
				Placemark = "2";
			}
			else if (General.session.driverReadyToWork && !previousRegionName.isEmpty() && !currentRegion.regionName.isEmpty())
			{
				// Book Out and Book In
				Placemark = "1";
			}
			else if (General.session.driverReadyToWork && !previousRegionName.isEmpty() && currentRegion.regionName.isEmpty())
			{
				// Book out only
				Placemark = "3";
			}
			else
			{
				// No booking change
				Placemark = "0";
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
			Placemark = "0";
		}

		new AsyncBookInOut(new AsyncBookInOut.AsyncBookInOutResponse() {
			@Override
			public void processFinish(String errorMessage, int BookInorBookOutType, String regionName2) {
				try
				{
					// By returned type: type 2 always gets the "Book In To Zone <name> Failed"
					// title. Type 1 gets that title unless the message says the vehicle is already
					// on. Types 3 and 0 get the plain "Error" title.
					if (errorMessage.length() > 0)
					{
						if(errorMessage.contains("null object reference")) errorMessage = "Error booking in. Please try again";

						if (BookInorBookOutType != CONST_BOOK_IN && (BookInorBookOutType != CONST_BOOK_IN_OUT || errorMessage.contains("Vehicle is already on")))
						{
							General.ShowMessage(General._CurrentActivity, "Error", errorMessage);
						}
						else
						{
							General.ShowMessage(General._CurrentActivity, "Book In To Zone " + regionName2 + " Failed", errorMessage);
						}
					}
					else
					{
						try
						{
							// A successful change redraws the zones on the map screen when one
							// exists.
							if (General.session.GlobeMapFragment != null)
							{
								General.session.GlobeMapFragment.drawRegions();
								General.session.GlobeMapFragment.setMapZoneData();
							}
						}
						catch (Exception ignore)
						{
							General.LogError(ignore);
						}

						// set current bookin zone to null in case we, book out and dont book in.
						if (BookInorBookOutType == CONST_BOOK_OUT)
						{
							try
							{
								currentRegionName = "";
								if (General.isDebugging) Log.e("GPSIssue RegionChange", "ServiceAutoBookin regionName after BookOut success - " + currentRegionName);
							}
							catch (Exception ex)
							{
								General.LogError(ex);
							}

							General.CurrentPosition = "";
							General.session.setCurrentBookInZone("", "");
						}
						else
						{
							try
							{
								// After a book-in or combined change, the tracked zone name
								// follows the new region only when sbookInStatus is "0" or "4".
								// The status is then reset to "0" whatever the outcome.
								if(General.session.sbookInStatus.equals("0") || General.session.sbookInStatus.equals("4"))
									currentRegionName = regionName2;

								if (General.isDebugging) Log.e("GPSIssue RegionChange", "ServiceAutoBookin regionName after BookIn success - " + currentRegionName);
							}
							catch(Exception e)
							{
								General.LogError(e);
							}
						}
					}

					try
					{
						General.session.sbookInStatus = "0";
					}
					catch (Exception ignore)
					{

					}

					try
					{
						// The session's book-in zone name follows the last region the zone check
						// accepted, whether or not the request succeeded.
						if (General.session.currentRegion != null)
							General.session.currentBookInZoneName = General.session.currentRegion.regionName;
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				try
				{
					// Listeners and the bottom menu refresh after every attempt, successful or
					// not.
					if (autoBookinCallbacks != null)
					{
						autoBookinCallbacks.autoBookinScreenRefresh();
					}

				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				try
				{
					BottomMenuActivity.ShowZones(); // This will make BookInOut button shows correct state
				}
				catch (Exception e)
				{
					General.SendError(e);
				}
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(currentRegion.bookInCode), Placemark, previousRegionName, "2", "0");

		// Reports the position alongside the booking, on the serial executor.
		if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
			new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * At most one zone warning exists: a new one cancels the old, and zone checks cancel it when
	 * the region changes.
	 */
	private static Dialog dialogDriverZoneWarning;

	/**
	 * Set by the zone check before it shows a warning and cleared on cancel or finish, so only one
	 * warning is shown at a time.
	 */
	public static boolean blZoneChangeWarningShowing = false;
	/**
	 * Zone the driver was booked in when the last warning was prepared. A warning is shown only
	 * when this differs from the new region's name.
	 */
	private String sZoneWarningZoneDriverIsLeaving = "";

	/**
	 * Static so Stop and a new instance can reset it. It is set in onPreExecute and cleared in
	 * onPostExecute, which also runs after early returns from doInBackground.
	 */
	static boolean blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;

	public static void ShowZoneChangeWarning(String message, int timeout)
	{
		try
		{
			General.PlaySound("SettingsAutoBookZoneChanged");
		}
		catch (Exception e)
		{
			General.LogError(e);
		}

		try
		{
			// The tracked zone name is captured now, so Continue books against the zone the driver
			// was in when the warning appeared. The region itself is read from the static field
			// when the button is clicked.
			final String sTempCurrentRegionName = currentRegionName;

			try
			{
				if(dialogDriverZoneWarning != null)
				{
					dialogDriverZoneWarning.cancel();
				}
			}
			catch (Exception ignore)
			{}

			FragmentActivity context = General._CurrentActivity;

			// The map screen, when present, hosts the dialog instead of the current activity.
			if(General.session.GlobeMapFragment != null)
				context = General.session.GlobeMapFragment;

			// Back does nothing and outside touches do not cancel, so the dialog closes only
			// through Continue or from code.
			dialogDriverZoneWarning = new Dialog(context, R.style.MyThemeDialog)
			{
				@Override
				public void onBackPressed() {
				}
			};

			dialogDriverZoneWarning.setCanceledOnTouchOutside(false);

			dialogDriverZoneWarning.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialogDriverZoneWarning.setContentView(R.layout.zonechangewarningdialog);

			TextView text = (TextView) dialogDriverZoneWarning.findViewById(R.id.tv_dialog_text);
			text.setText(message);

			final TextView tvTimer = (TextView) dialogDriverZoneWarning.findViewById(R.id.tvTimer);
			final Button btnContinue = (Button) dialogDriverZoneWarning.findViewById(R.id.btnContinue);
			btnContinue.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					runBookIn(currentRegion, sTempCurrentRegionName);

					try
					{
						dialogDriverZoneWarning.cancel();
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
				}
			});

			// Shows the remaining whole seconds and replays the alert sound every 60 ticks, and
			// cancels the dialog when the driver stops being ready. At the end it clicks Continue
			// from code, so the booking runs without driver input.
			CountDownTimer timer = new CountDownTimer(timeout * 1000, 1000)
			{
				int iPlaySoundCounter = 0;
				@Override
				public void onTick(long millisUntilFinished)
				{
					try
					{
						iPlaySoundCounter++;
						if (iPlaySoundCounter == 60)
						{
							iPlaySoundCounter = 0;
							General.PlaySound("SettingsAutoBookZoneChanged");
						}
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}

					tvTimer.setText(String.valueOf(millisUntilFinished / 1000));

					try {
						if (!General.session.driverReadyToWork)
							dialogDriverZoneWarning.cancel();
					}catch(Exception ignore){}
				}

				@Override
				public void onFinish()
				{
					btnContinue.performClick();

					blZoneChangeWarningShowing = false;
					try
					{
						dialogDriverZoneWarning.cancel();
					}
					catch (Exception ex)
					{
					}
				}
			}.start();

			// Cancelling by any path stops the countdown, so it cannot book in later.
			dialogDriverZoneWarning.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override public void onCancel(DialogInterface dialog)
				{
					timer.cancel();
					blZoneChangeWarningShowing = false;
				}
			});

			dialogDriverZoneWarning.show();
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}
	//endregion

	//region Auto Bookin / Geofencing

	public PolygonRegion PointInPolygon(LatLng point, ArrayList<PolygonRegion> regions) {
		// Even-odd ray test on each region in list order. Each edge spanning the point's longitude
		// whose crossing lies at or north of the point flips the result, and an odd count means
		// inside. The first region containing the point wins, so list order settles overlaps; when
		// none contains it, a new empty PolygonRegion is returned.
		if (General.isDebugging) Log.e("Book", "PointInPolygon - regionsSize - " + regions.size());

		int regionsSize = regions.size();
		for (int zonesindex = 0; zonesindex < regionsSize; zonesindex++) {
			PolygonRegion region = regions.get(zonesindex);
			int i;
			int j;
			boolean result = false;
			int coordinateLength = region.getGeoCoordinateList().length;
			LatLng[] coordinates = region.getGeoCoordinateList();
			for (i = 0, j = coordinateLength - 1; i < coordinateLength; j = i++) {
				// For a square with corners at latitudes and longitudes 0 and 1, the point (0.5,
				// 0.5) crosses only the edge at latitude 1. That is one crossing, so the point is
				// inside.
				if ((coordinates[i].longitude >= point.longitude) != (coordinates[j].longitude >= point.longitude)) {
					if (point.latitude <= (coordinates[j].latitude - coordinates[i].latitude) * (point.longitude - coordinates[i].longitude) / (coordinates[j].longitude - coordinates[i].longitude) + coordinates[i].latitude) {
						result = !result;
					}
				}
			}
			if (result) {
				return region;
			}
		}

		return new PolygonRegion();
	}
	//endregion

	public ArrayList<Integer> PointInWaypointRegion(LatLng point)
	{
		// Applies the same ray test to every waypoint polygon and collects all containing ids in
		// data order, so overlapping waypoints give several ids. A null point or missing data
		// gives an empty list.
		ArrayList<Integer> foundWaypoints = new ArrayList<>();

		if(point == null || General.session.WaypointRegionsData == null)
		{
			return foundWaypoints;
		}


		for (WaypointRegion wayPointRegion : General.session.WaypointRegionsData)
		{
			int polyCorners = wayPointRegion.coordinates.size();
			ArrayList<GeoCoordinate> coordinates = wayPointRegion.coordinates;
			int i, j = polyCorners - 1;
			boolean result = false;

			for (i = 0; i < polyCorners; i++) {
				if ((coordinates.get(i).Longitude >= point.longitude) != (coordinates.get(j).Longitude >= point.longitude)
						&& point.latitude <= (coordinates.get(j).Latitude - coordinates.get(i).Latitude) * (point.longitude - coordinates.get(i).Longitude) / (coordinates.get(j).Longitude - coordinates.get(i).Longitude) + coordinates.get(i).Latitude)
				{
					result = !result;
				}
				j = i;
			}

			if(result)
				foundWaypoints.add(wayPointRegion.waypointId);
		}

		return foundWaypoints;
	}

	//region FillRegion Workers / Methods
	public ArrayList<PolygonRegion> getRegionData() throws Exception
	{
		// Calls GetRegionsMap with the driver id and PIN and turns each polygon into a
		// PolygonRegion; a missing book-in code falls back to the region name. Results are
		// appended to regionsData without clearing it, and the same list is returned. A failure
		// part way keeps the regions parsed so far.
		try
		{
			GetRegionsMapInput getRegionsMapInput = new GetRegionsMapInput();
			getRegionsMapInput.DriverId = General.session.getDriverAuthInput().DriverId;
			getRegionsMapInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
			PropertyInfo GetRegionsMapInputPI = new PropertyInfo();
			GetRegionsMapInputPI.type = GetRegionsMapInput.class;
			GetRegionsMapInputPI.name = "getRegionsMapInput";
			GetRegionsMapInputPI.setNamespace("http://www.groundwidgets.com/DriverNet");
			GetRegionsMapInputPI.setValue(getRegionsMapInput);

			SoapObject resultRequestSOAP = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetRegionsMap",
					        GetRegionsMapResult.class.getSimpleName(), GetRegionsMapResult.class, false, false, false, GetRegionsMapInputPI);
			SoapObject polygonRegionsObject = (SoapObject)resultRequestSOAP.getProperty("polygonRegions");

			int polygonRegionsCount = polygonRegionsObject.getPropertyCount();
			for (int zonesindex = 0; zonesindex < polygonRegionsCount; zonesindex++)
			{
				SoapObject polygonRegion = (SoapObject)polygonRegionsObject.getProperty(zonesindex);

				int regionType = Integer.parseInt(polygonRegion.getProperty("regionType").toString());
				String regionName = polygonRegion.getProperty("regionName").toString();
				String fillColor = polygonRegion.getProperty("fillColor").toString();
				String strokeColor = polygonRegion.getProperty("strokeColor").toString();
				int selectionOrder = Integer.parseInt(polygonRegion.getProperty("selectionOrder").toString());
				String bookInCode;
				try
				{
					bookInCode = polygonRegion.getProperty("bookInCode").toString();
				}
				catch (Exception ex)
				{
					bookInCode = regionName;
				}

				SoapObject coordinatesObject = (SoapObject)polygonRegion.getProperty("coordinates");

				int coordinatesCount = coordinatesObject.getPropertyCount();
				LatLng[] coordinates = new LatLng[coordinatesCount];

				for (int coOrdinateindex = 0; coOrdinateindex < coordinatesCount; coOrdinateindex++)
				{
					SoapObject coOrdinate = (SoapObject)coordinatesObject.getProperty(coOrdinateindex);
					// Coordinates keep the server's order, and PointInPolygon treats consecutive
					// points, plus the last with the first, as edges.
					coordinates[coOrdinateindex] = new LatLng(Double.valueOf(coOrdinate.getProperty("Latitude").toString()), Double.valueOf(coOrdinate.getProperty("Longitude").toString()));
				}

				regionsData.add(CreateRegion(regionType, regionName, fillColor, strokeColor, selectionOrder, bookInCode, coordinates, zonesindex));
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		return regionsData;
	}

	/**
	 * index is the region's position in the server list and is stored as its indexInList.
	 */
	private PolygonRegion CreateRegion(int regionType, String regionName, String fillColor, String strokeColor, int selectionOrder, String bookInCode, LatLng[] coOrdinates, int index)
	{
		PolygonRegion polygonRegion = new PolygonRegion();
		try
		{
			polygonRegion.setRegionType(regionType);
			polygonRegion.setRegionName(regionName);
			polygonRegion.setFillColor(fillColor);
			polygonRegion.setStrokeColor(strokeColor);
			polygonRegion.setSelectionOrder(selectionOrder);
			polygonRegion.setBookInCode(bookInCode);
			polygonRegion.setGeoCoordinateList(coOrdinates);
			polygonRegion.setIndexInList(index);
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		return polygonRegion;
	}
	//endregion

	// stop getting updates for location and zone updates
	public static void Stop()
	{
		try
		{
			if (General.blIsAppSignOff)
			{
				General.LogGpsActivity_Brahma("LocationController|Stopped|" + "Just logged out, gps required is " + General.IsLocationServicesRequired);
			}
			else
			{
				General.LogGpsActivity_Brahma("LocationController|Stopped|" + "Not Logged Out, LocationController Service was Stopped, gps required is " + General.IsLocationServicesRequired);
			}
		}
		catch (Exception ignore)
		{
		}

		// Zone state is reset before stopping, so the next instance starts with no booked zone and
		// no check marked as running. stopSelf is called only when an instance exists.
		blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
		currentRegionName = "";
		currentRegion = new PolygonRegion();

		if(Me != null)
		{
			Me.stopSelf();
		}
	}

	//region Waypoints
	private void fillWaypoints()
	{
		try
		{
			// The request carries the driver id, PIN and session token.
			GetWaypointRegionsInput input = new GetWaypointRegionsInput();
			input.DriverId = General.session.getDriverAuthInput().DriverId;
			input.DriverPin = General.session.getDriverAuthInput().DriverPin;
			input.SessionToken = General.session.sessionToken;
			PropertyInfo inputPropertyInfo = new PropertyInfo();
			inputPropertyInfo.type = GetWaypointRegionsInput.class;
			inputPropertyInfo.name = "getWaypointRegionsInput";
			inputPropertyInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
			inputPropertyInfo.setValue(input);

			SoapObject response = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetWaypointRegions",
					GetWaypointRegionsResult.class.getSimpleName(), GetWaypointRegionsResult.class, false, false, false, inputPropertyInfo);

			try
			{
				int ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
				// Only result code 999 replaces the session data, with a fresh list filled below;
				// any other code leaves the previous waypoints in place. A success without
				// waypointRegions leaves an empty list.
				if (ResultCode == 999) // success
				{
					General.session.WaypointRegionsData = new ArrayList<WaypointRegion>();

					// Once its sure that we have waypointRegions, continue parsing
					if (response.hasProperty("waypointRegions"))
					{
						SoapObject waypointRegionsObject = (SoapObject)response.getProperty("waypointRegions");
						int waypointRegionsCount = waypointRegionsObject.getPropertyCount();

						//region Parse
						for (int zonesindex = 0; zonesindex < waypointRegionsCount; zonesindex++)
						{
							SoapObject waypointRegionObject = (SoapObject)waypointRegionsObject.getProperty(zonesindex);

							WaypointRegion waypointRegion = new WaypointRegion();
							waypointRegion.waypointId = Integer.parseInt(waypointRegionObject.getProperty("waypointId").toString());
							waypointRegion.selectionOrder = Integer.parseInt(waypointRegionObject.getProperty("selectionOrder").toString());
							waypointRegion.waypointTitle = waypointRegionObject.getProperty("waypointTitle").toString();
							waypointRegion.waypointDescription = waypointRegionObject.getProperty("waypointDescription").toString();
							waypointRegion.fillColor = waypointRegionObject.getProperty("fillColor").toString();
							waypointRegion.strokeColor = waypointRegionObject.getProperty("strokeColor").toString();
							waypointRegion.coordinates = new ArrayList<GeoCoordinate>();

							SoapObject coordinatesObject = (SoapObject)waypointRegionObject.getProperty("coordinates");

							int coordinatesCount = coordinatesObject.getPropertyCount();

							for (int coOrdinateindex = 0; coOrdinateindex < coordinatesCount; coOrdinateindex++)
							{
								SoapObject coOrdinate = (SoapObject)coordinatesObject.getProperty(coOrdinateindex);

								GeoCoordinate geoC = new GeoCoordinate();
								geoC.Latitude = Double.valueOf(coOrdinate.getProperty("Latitude").toString());
								geoC.Longitude = Double.valueOf(coOrdinate.getProperty("Longitude").toString());

								waypointRegion.coordinates.add(geoC);
							}

							General.session.WaypointRegionsData.add(waypointRegion);
						}
						//endregion
					}
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Runs fillZones on a worker thread and logs any failure message from onPostExecute.
	 */
	public class AsyncProcessFillZones extends AsyncTask<String, Long, Void>
	{
		String error = "";
		String sCurrentPosition = "";
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
		}


		protected Void doInBackground(String... params)
		{
			try
			{
				sCurrentPosition = fillZones();
			}
			catch (Exception e)
			{
				General.SendError(e);
				this.error = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				if (error.length() > 0)
					Log.e("ServiceAutoBookin", error);
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values) {
		}
	}

	public class AsyncProcessFillWaypoints extends AsyncTask<String, Long, Void>
	{
		String error = "";
		String sCurrentPosition = "";
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
		}


		protected Void doInBackground(String... sCurrentPosition)
		{
			try
			{
				fillWaypoints();
			}
			catch (Exception e)
			{
				General.SendError(e);
				this.error = e.getMessage();
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				if (error.length() > 0)
					Log.e("ServiceAutoBookin", error);
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Loads regions on a worker thread, then starts the first zone check. That check gets no
	 * argument, so its params[0] read fails into its catch and the warning is not skipped. It
	 * returns early if no location has arrived yet.
	 */
	public class AsyncProcessGetRegions extends AsyncTask<String, Long, Void>
	{
		String error = "";
		String sCurrentPosition = "";
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
		}


		protected Void doInBackground(String... sCurrentPosition)
		{
			try {
				General.session.RegionsData = getRegionData();
			} catch (Exception e) {
				General.SendError(e);
				error = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				new AsyncProcessGetCurrentBookInZoneByLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}

		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Works out on the worker thread whether a book-in or book-out is due for the latest point.
	 * onPostExecute then books at once or shows the countdown warning.
	 */
	public class AsyncProcessGetCurrentBookInZoneByLocation extends AsyncTask<Boolean, Long, Void>
	{
		String error = "";
		String sCurrentPosition = "";
		MyCustomProgressBar dialog = null;
		int autoBookOnZoneChangeDelaySeconds = 0;
		String message = "";
		boolean blRunBooking = false;
		boolean blDriverIsNotDestinationBooked = true;
		boolean blDriverIsInDestinationZone = false;
		boolean blSkipZoneChangeWarning = false;

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			blAsyncProcessGetCurrentBookInZoneByLocationRunning = true;
		}

		protected Void doInBackground(Boolean... params)
		{
			try
			{
				// A missing argument leaves blSkipZoneChangeWarning false.
				blSkipZoneChangeWarning = params[0];
			}
			catch (Exception ex)
			{
				General.LogError(ex);
			}

			try
			{
				// Without a known point there is nothing to check.
				if (currentPoint == null)
					return null;

				PolygonRegion previousRegion = currentRegion;
				currentRegion = PointInPolygon(currentPoint, regionsData);

				if (General.isDebugging) Log.e("Book", "AsyncProcessGetCurrentBookInZoneByLocation - currentRegion - " + currentRegion.regionName);

				// A warning for the old region is cancelled as soon as the region changes.
				if (!previousRegion.regionName.equals(currentRegion.regionName) && dialogDriverZoneWarning != null)
				{
					try
					{
						dialogDriverZoneWarning.cancel();
					}
					catch (Exception ignore)
					{}
				}

				blDriverIsNotDestinationBooked = true;
				blDriverIsInDestinationZone = false;

				// Any destination booking marks the driver as destination-booked. Being in the
				// region whose book-in code equals the destination ZoneCode also marks arrival.
				if (currentRegion != null && General.session.currentDestinationBookZone != null)
				{
					blDriverIsNotDestinationBooked = false;
					if (General.session.currentDestinationBookZone.get("ZoneCode").toString().equals(currentRegion.bookInCode))
						blDriverIsInDestinationZone = true;
				}

				if (General.isDebugging) Log.e("DestinationBook", "blDriverIsInDestinationZone - " + blDriverIsInDestinationZone);

				// No region change (or auto book-in disabled) and not arrived in the destination zone
				if (!blDriverIsInDestinationZone && (!blCanUseAutoBookin
						|| (currentRegion.regionName.equals(currentRegionName) || !blDriverIsNotDestinationBooked)
						&& (!currentRegionName.equals("") || currentRegion.regionName == "")))
				{
					// Reached when the driver has not arrived at the destination and either auto
					// book-in is off, or the region is unchanged or a destination is booked, while
					// a zone is booked or the new region has no name. A tracked "" and new "North"
					// with no destination go on to booking; tracked "North" and new "North" end
					// here. Any open warning is closed.
					if (dialogDriverZoneWarning != null)
					{
						try
						{
							dialogDriverZoneWarning.cancel();
						}
						catch (Exception ignore)
						{}
					}

					if (General.isDebugging)
					{
						Log.e("GPSIssue RegionChange", "No Region Change");
						Log.e("Service blCanUseAutoBookin", "blCanUseAutoBookin? - " + blCanUseAutoBookin);
						Log.e("DestinationBook", "BookIn NOT running - blDriverIsInDestinationZone - " + blDriverIsInDestinationZone);
					}
					return null;
				}

				// The session records the new region before the DisableAutoBookIn check, so it
				// changes even when booking is then refused.
				General.session.currentRegion = currentRegion;

				try
				{
					if (General.session != null && General.session.ZonesData != null)
					{
						for (int i = 0; i < General.session.ZonesData.size(); i++)
						{
							if (General.session.ZonesData.get(i).get("ZoneCode").equals(currentRegion.bookInCode))
							{
								HashMap<String, Object> zone = General.session.ZonesData.get(i);
								// A zone with auto book-in disabled stops here unless it is the
								// destination zone.
								if (!blDriverIsInDestinationZone && Boolean.parseBoolean(zone.get("DisableAutoBookIn").toString()))
									return null;
							}
						}
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				blRunBooking = true;

				if (General.isDebugging)
				{
					Log.e("GPSIssue RegionChange", "YES Region Change");
					Log.e("GPSIssue", "AsyncProcessGetCurrentBookInZoneByLocation Zone Changed 'NEW' currentRegion.regionName = " + currentRegion.regionName);
					Log.e("GPSIssue", "AsyncProcessGetCurrentBookInZoneByLocation Zone Changed 'OLD' currentRegionName = " + currentRegionName);
				}

				try
				{
					String regionName = currentRegion.regionName;

					if (regionName != "")
					{
						// The message names the zone being left, or "None", and says whether a
						// book-in or a book-out will follow.
						message = "Zone changed from " + (General.session.currentBookInZone != "" ? General.session.currentBookInZone : "None")
								+ " to " + (currentRegion.regionName != "" ? currentRegion.regionName : "None")
								+ ". Will automatically Book-In to " + currentRegion.regionName + " in...";
					}
					else
					{
						message = "Zone changed from " + (General.session.currentBookInZone != "" ? General.session.currentBookInZone : "None")
								+ " to " + (currentRegion.regionName != "" ? currentRegion.regionName : "None")
								+ ". Will automatically Book-Out from " + General.session.currentBookInZone + " in...";
					}

					sZoneWarningZoneDriverIsLeaving = General.session.currentBookInZone;

					try
					{
						// A delay of zero or less makes onPostExecute book without a warning.
						autoBookOnZoneChangeDelaySeconds = General.session.providerSettings.zonesTabSettings.autoBookOnZoneChangeDelaySeconds;
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
				error = e.getMessage();
				e.printStackTrace();
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				// Booking happens only for a driver ready to work. It is immediate with no delay
				// or when the caller skips the warning. Otherwise a warning shows when the region
				// differs from the zone being left, a destination warning shows when it matches
				// but is the destination, and else any open warning closes.
				if (blRunBooking && General.session.driverReadyToWork)
				{
					if (autoBookOnZoneChangeDelaySeconds <= 0 || blSkipZoneChangeWarning)
					{
						runBookIn(currentRegion, currentRegionName);
					}
					else if (!sZoneWarningZoneDriverIsLeaving.equals(currentRegion.regionName))
					{
						sZoneWarningZoneDriverIsLeaving = General.session.currentBookInZone;

						if (!blZoneChangeWarningShowing)
						{
							blZoneChangeWarningShowing = true;
							ShowZoneChangeWarning(message, autoBookOnZoneChangeDelaySeconds);
						}
					}
					else if (blDriverIsInDestinationZone)
					{
						if (!blZoneChangeWarningShowing)
						{
							blZoneChangeWarningShowing = true;
							message = "You have reached your Destination Zone. Will Automatically Book-In to " + currentRegion.regionName + " in...";
							ShowZoneChangeWarning(message, autoBookOnZoneChangeDelaySeconds);
						}
					}
					else
					{
						try
						{
							if (dialogDriverZoneWarning != null && dialogDriverZoneWarning.isShowing())
								dialogDriverZoneWarning.cancel();
						}
						catch (Exception ignore)
						{}
					}
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			try
			{
				// Cleared on every completion, including early returns, so the next location can
				// start a check.
				blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values) {
		}
	}
	//endregion

	//region Zones
	public String fillZones() throws Exception
	{
		// Fetches the zone broadcast and queue position, marks the queued zone as the current
		// book-in zone, splits zones into the normal and going-home lists and reads the channels.
		// Returns the queue position as "position/vehicles", such as "3/12", or "" when unknown.
		// Request failures are rethrown to the caller.
		SoapObject response = null;
		SoapObject queuePositionResponse = null;

		try
		{
			response = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetZoneBroadcast", GetZoneBroadcastResult.class.getSimpleName(), GetZoneBroadcastResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

			queuePositionResponse = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "GetQueuePosition", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
		} catch (Exception ex)
		{
			General.SendError(ex);
			throw ex;
		}

		String sZoneCode = "", sCurrentPosition = "";
		String sGoingHomeZoneUniqueId = "";

		try
		{
			int ResultCode = Integer.parseInt(queuePositionResponse.getProperty("ResultCode").toString());
			// Only result code 999 yields a zone code and position; otherwise no zone is marked as
			// queued.
			if (ResultCode == 999) // success
			{
				try
				{
					sZoneCode = queuePositionResponse.getProperty("ZoneCode").toString().trim();
					sCurrentPosition = queuePositionResponse.getProperty("CurrentListPosition").toString() + "/" + queuePositionResponse.getProperty("NumberOfVehicles").toString();

					try
					{
						if(queuePositionResponse.hasProperty("GoingHomeZoneCode"))
							queuePositionResponse.getProperty("GoingHomeZoneCode").toString().replace("anyType{}", "");

						// The "anyType{}" placeholder is stripped, so an empty element compares as
						// an empty string.
						if(queuePositionResponse.hasProperty("GoingHomeZoneUniqueId"))
							sGoingHomeZoneUniqueId = queuePositionResponse.getProperty("GoingHomeZoneUniqueId").toString().replace("anyType{}", "");
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}
				}
				catch (Exception ex)
				{
					// Any failure reading the queue fields clears all three values together.
					General.SendError(ex);
					sZoneCode = "";
					sCurrentPosition = "";
					sGoingHomeZoneUniqueId = "";
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try
		{
			SoapObject SoapZones = (SoapObject)response.getProperty("Zones");

			int propertyCount = SoapZones.getPropertyCount();
			ArrayList<HashMap<String, Object>> tempZones = new ArrayList<HashMap<String, Object>>();
			ArrayList<HashMap<String, Object>> goingHommeZones = new ArrayList<HashMap<String, Object>>();

			//region Parse Zone Information
			for (int zonesindex = 0; zonesindex < propertyCount; zonesindex++)
			{
				SoapObject ZoneObject = (SoapObject)SoapZones.getProperty(zonesindex);

				String sZoneName = ZoneObject.getProperty("ZoneName").toString();
				String sZoneCodeOfZone = ZoneObject.getProperty("ZoneCode").toString();
				int iNumberOfJobs = Integer.parseInt(ZoneObject.getProperty("NumberOfJobs").toString());
				int iNumberOfCars = Integer.parseInt(ZoneObject.getProperty("NumberOfVehicles").toString());
				int iNumberOfAsaps = Integer.parseInt(ZoneObject.getProperty("NumberOfAsaps").toString());
				int iNumberOfPriority = 0;
				int iBookListType = 0;
				boolean blValidateGpsForManualBookIn = false;
				boolean blDisableAutoBookIn = false;

				// Optional zone fields default to 0 or false when they are absent or cannot be
				// parsed.
				try {
					iNumberOfPriority = ZoneObject.hasProperty("NumberOfPriority") ? Integer.parseInt(ZoneObject.getProperty("NumberOfPriority").toString()) : 0;
				} catch (Exception ex) {
					General.LogError(ex);
				}

				try {
					iBookListType = ZoneObject.hasProperty("BookListType") ? Integer.parseInt(ZoneObject.getProperty("BookListType").toString()) : 0;
				} catch (Exception ex) {
					General.LogError(ex);
				}

				try {
					blValidateGpsForManualBookIn = ZoneObject.hasProperty("ValidateGpsForManualBookIn") ? Boolean.parseBoolean(ZoneObject.getProperty("ValidateGpsForManualBookIn").toString()) : false;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				try {
					blDisableAutoBookIn = ZoneObject.hasProperty("DisableAutoBookIn") ? Boolean.parseBoolean(ZoneObject.getProperty("DisableAutoBookIn").toString()) : false;
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				String zoneUniqueId = ZoneObject.getProperty("zoneUniqueId").toString();

				final boolean[] blShowBookInState = {false};

				ZoneBookInState zoneBookInState = null;

				int iCurrentListPosition = 0, iSecondsSinceBookInToList = 0;
				String bookInStatusCode = "", allowedBookInStatusList="";

				// Book-in state and allowed statuses are read only when bookInStatusOption is 1. A
				// parsed state also marks the zone as showing its book-in state.
				try	{
					if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
					{
						zoneBookInState = parseZoneBookInStateDetails(ZoneObject);

						if(zoneBookInState != null)
						{
							bookInStatusCode = zoneBookInState.bookInStatusCode;
							iSecondsSinceBookInToList = zoneBookInState.secondsSinceBookInToList;
							blShowBookInState[0] = true;
						}

						try  {
							allowedBookInStatusList = ZoneObject.getProperty("allowedBookInStatusList").toString();
						}catch (Exception ignore) {
							ignore.printStackTrace();
							allowedBookInStatusList = "";
						}
					}
				} catch (Exception ignore) {
					ignore.printStackTrace();
				}

				boolean blListFrozen = false;
				try
				{
					blListFrozen = Boolean.parseBoolean(ZoneObject.getProperty("ListFrozen").toString());
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				// The queued zone, matched ignoring case, becomes the session's current book-in
				// zone. It takes its seconds and list position from the queue response, overriding
				// values from the zone's own book-in state.
				if (sZoneCode.equalsIgnoreCase(sZoneCodeOfZone))
				{
					General.session.setCurrentBookInZone(sZoneCodeOfZone, sZoneName);
					General.session.currentBookInZoneName = sZoneName;
					iSecondsSinceBookInToList = Integer.parseInt(queuePositionResponse.getProperty("SecondsSinceBookInToList").toString());
					iCurrentListPosition = Integer.parseInt(queuePositionResponse.getProperty("CurrentListPosition").toString());
					blShowBookInState[0] = true;
				}

				if(sGoingHomeZoneUniqueId.equals(zoneUniqueId))
				{
					blShowBookInState[0] = true;
				}

				// BookListType 0 goes to the normal list, and any other value goes to the
				// going-home list.
				if(iBookListType == 0)
				{
					tempZones.add(General.CreateZone(sZoneName, sZoneCodeOfZone, iNumberOfJobs, iNumberOfCars, iNumberOfAsaps, blShowBookInState[0], iSecondsSinceBookInToList, zonesindex, blListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId, iNumberOfPriority, blValidateGpsForManualBookIn, blDisableAutoBookIn, iBookListType));
				}
				else
				{
					goingHommeZones.add(General.CreateZone(sZoneName, sZoneCodeOfZone, iNumberOfJobs, iNumberOfCars, iNumberOfAsaps, blShowBookInState[0], iSecondsSinceBookInToList, zonesindex, blListFrozen, zoneBookInState, allowedBookInStatusList, bookInStatusCode, zoneUniqueId, iNumberOfPriority, blValidateGpsForManualBookIn, blDisableAutoBookIn, iBookListType));
				}
			}
			//endregion

			//region Fill Zones and Update Counts
			{
				// Both session lists are replaced only after parsing completes, so readers never
				// see a half-filled list. A parse failure before this point leaves the previous
				// lists in place.
				General.session.ZonesData = tempZones;
				General.session.GoingHomeZoneData = goingHommeZones;
			}
			//endregion

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try
		{
			ArrayList<Channel> channelData = new ArrayList<>();

			// Without a Channels element, the channel data becomes an empty list.
			if(response.hasProperty("Channels"))
			{
				SoapObject channels = (SoapObject)response.getProperty("Channels");
				int channelCount = channels.getPropertyCount();
				for (int channelIndex = 0; channelIndex < channelCount; channelIndex++)
				{
					SoapObject channel = (SoapObject)channels.getProperty(channelIndex);

					Channel tempChannel = new Channel();
					tempChannel.channelId = channel.getProperty("channelId").toString();
					tempChannel.shortName = channel.getProperty("shortName").toString();
					tempChannel.longName = channel.getProperty("longName").toString();
					tempChannel.notes = channel.getProperty("notes").toString();
					tempChannel.isPrimary = Boolean.parseBoolean(channel.getProperty("isPrimary").toString());
					tempChannel.isActive = Boolean.parseBoolean(channel.getProperty("isActive").toString());
					tempChannel.canBookInOut = Boolean.parseBoolean(channel.getProperty("canBookInOut").toString());
					tempChannel.canGetJobStatsForBookedInList = Boolean.parseBoolean(channel.getProperty("canGetJobStatsForBookedInList").toString());
					tempChannel.canGetDriversOnBookedInList = Boolean.parseBoolean(channel.getProperty("canGetDriversOnBookedInList").toString());

					channelData.add(tempChannel);
				}
			}

			AppSession.ChannelData = channelData;
		} catch (Exception ex) {
			General.SendError(ex);
		}

		return sCurrentPosition;

	}

	/**
	 * Returns null when the zone has no book-in state or a required field cannot be read. Only the
	 * response time may be null without failing the whole state.
	 */
	private ZoneBookInState parseZoneBookInStateDetails(SoapObject ZoneObject)
	{
		ZoneBookInState theZoneBookInState;

		//scan property items
		try {

			SoapObject retrievedZoneBookInState = (SoapObject) ZoneObject.getProperty("zoneBookInState");

			theZoneBookInState = new ZoneBookInState();
			theZoneBookInState.bookInStatusCode = retrievedZoneBookInState.getProperty("bookInStatusCode").toString();
			theZoneBookInState.currentListPosition = Integer.parseInt(retrievedZoneBookInState.getProperty("currentListPosition").toString());

			try {
				theZoneBookInState.positionResponseTime = General.StringDateToDate(retrievedZoneBookInState.getProperty("positionResponseTime").toString());
			} catch (Exception ignore) {
				theZoneBookInState.positionResponseTime = null;
			}

			theZoneBookInState.secondsSinceBookInToList = Integer.parseInt(retrievedZoneBookInState.getProperty("secondsSinceBookInToList").toString());

			try {

				if(retrievedZoneBookInState.hasProperty("goingHomeZoneCode"))
					theZoneBookInState.goingHomeZoneCode = retrievedZoneBookInState.getProperty("goingHomeZoneCode").toString().replace("anyType{}", "");

				if(retrievedZoneBookInState.hasProperty("goingHomeZoneUniqueId"))
					theZoneBookInState.goingHomeZoneUniqueId = retrievedZoneBookInState.getProperty("goingHomeZoneUniqueId").toString().replace("anyType{}", "");
			} catch (Exception ex) {
				General.LogError(ex);
			}

		} catch (RuntimeException e) { theZoneBookInState = null; }

		return theZoneBookInState;
	}
	//endregion
	//endregion

	public void ParseLocationInformationResult(JSONObject result)
	{
		try
		{
			if (result.has("status") && result.getString("status").toString().equalsIgnoreCase("OK"))
			{
				JSONObject firstResult = result.getJSONArray("results").getJSONObject(0);
				General.session.currentAddress = firstResult.getString("formatted_address");

				JSONArray address_components = firstResult.getJSONArray("address_components");

				String sStreetNumber = "", sRoute = "", sLongName = "", sLongNameAdmin = "", sAddressNamecode = "", sISOcountryCode = "", sLocality = "", sPostalCode = "";

				for (int index = 0; index < address_components.length(); index++)
				{
					String sTypeName = ((JSONArray)(((JSONObject)address_components.get(index)).get("types"))).getString(0);

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("street_number") == 0))
						sStreetNumber = ((JSONObject)address_components.get(index)).getString("short_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("route") == 0))
						sRoute = ((JSONObject)address_components.get(index)).getString("long_name");

					// Neighborhood, locality and sublocality_level_1 all write sLocality, so the
					// last such component in the array wins. A locality "A" followed by a
					// neighborhood "B" gives "B".
					if(sTypeName.compareTo("neighborhood") == 0) sLocality = ((JSONObject)address_components.get(index)).getString("long_name");
					else if(sTypeName.compareTo("locality") == 0) sLocality = ((JSONObject)address_components.get(index)).getString("long_name");
					else if(sTypeName.compareTo("sublocality_level_1") == 0) sLocality = ((JSONObject)address_components.get(index)).getString("long_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("administrative_area_level_1") == 0))
						sLongNameAdmin = ((JSONObject)address_components.get(index)).getString("short_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("administrative_area_level_2") == 0))
						sAddressNamecode = ((JSONObject)address_components.get(index)).getString("short_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("country") == 0))
						sLongName = ((JSONObject)address_components.get(index)).getString("long_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("country") == 0))
						sISOcountryCode = ((JSONObject)address_components.get(index)).getString("short_name");

					if ((((JSONArray)((JSONObject)address_components.get(index)).get("types")).getString(0).compareTo("postal_code") == 0))
						sPostalCode = ((JSONObject)address_components.get(index)).getString("short_name");
				}

				// Street number and route form the thoroughfare, so "12" and "High St" give "12
				// High St". With no street number it starts with a space.
				Placemark placemark = new Placemark();
				placemark.thoroughfare = sStreetNumber + " " + sRoute;
				placemark.country = sLongName;
				placemark.administrativeArea = sLongNameAdmin;
				placemark.subAdministrativeArea = sAddressNamecode;
				placemark.formattedAddress = firstResult.getString("formatted_address");
				placemark.ISOcountryCode = sISOcountryCode;
				placemark.locality = sLocality;
				placemark.postalCode = sPostalCode;

				try
				{
					General.session.placemark = placemark;
					General.session.getDeviceLocation().geocodedPlacemark = placemark;
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				// The Address copy uses the street number as its feature name, and the session
				// keeps it alongside the placemark.
				Address myCurrentAddress = new Address(Locale.getDefault());
				myCurrentAddress.setFeatureName(sStreetNumber);
				myCurrentAddress.setThoroughfare(sRoute);
				myCurrentAddress.setLocality(sLocality);
				myCurrentAddress.setAdminArea(sLongNameAdmin);
				myCurrentAddress.setPostalCode(sPostalCode);

				try
				{
					General.session.myCurrentAddress = myCurrentAddress;
				}
				catch (Exception ignore)
				{
					General.SendError(ignore);
				}
			}
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Reverse-geocodes a location through the Geocoding web API, sending the coordinate as
	 * URL-encoded "lat, lng" text. A network or JSON failure returns an empty JSONObject, which
	 * the parser ignores. Parsing happens in onPostExecute on the main thread.
	 */
	class GetLocationInfo extends AsyncTask<Location, Void, JSONObject>
	{
		String passedCoordinate = "";

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);

			blGetLocationInfoRunning = true;
			if (General.isDebugging) Log.e("Geocode Running", "ServiceAutoBookin - GetLocationInfo");
		}

		@Override
		protected JSONObject doInBackground(Location... params)
		{
			StringBuilder stringBuilder;
			JSONObject result = new JSONObject();

			try
			{
				passedCoordinate = String.valueOf(params[0].getLatitude()) + ", " + String.valueOf(params[0].getLongitude());
				try
				{
					passedCoordinate = URLEncoder.encode(passedCoordinate, "utf-8");
				}
				catch (UnsupportedEncodingException e)
				{
					General.SendError(e);
				}

				HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + passedCoordinate + "&sensor=true&key=" + General.session.GoogleGeocodingApiKey);
				HttpClient client = new DefaultHttpClient();
				stringBuilder = new StringBuilder();

				try
				{
					InputStream stream = client.execute(httpGet).getEntity().getContent();
					int b;
					InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
					// The reply is read one character at a time through a UTF-8 reader.
					while ((b = reader.read()) != -1)
					{
						stringBuilder.append((char) b);
					}
				}
				catch (ClientProtocolException e)
				{
					General.SendError(e);
				}
				catch (IOException e)
				{
					General.SendError(e);
				}

				result = new JSONObject();

				try
				{
					result = new JSONObject(stringBuilder.toString());
				}
				catch (JSONException e)
				{
					General.SendError(e);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			return result;
		}

		protected void onPostExecute(JSONObject result)
		{
			blGetLocationInfoRunning = false;
			ParseLocationInformationResult(result);
		}
	}

	/**
	 * Forward-geocodes address text with the same web API. Unlike GetLocationInfo, it parses the
	 * reply on the worker thread in doInBackground.
	 */
	public class GetPlacemarkInfo extends AsyncTask<String, Void, JSONObject>
	{
		String passedAddress = "";
		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);

			blGetPlaceMarkInfoRunning = true;

			if (General.isDebugging) Log.e("Geocode Running", "ServiceAutoBookin - GetPlacemarkInfo");
		}

		@Override
		protected JSONObject doInBackground(String... params)
		{
			passedAddress = params[0];

			try {
				passedAddress = URLEncoder.encode(passedAddress, "utf-8");
			} catch (UnsupportedEncodingException e) {
				General.SendError(e);
			}

			HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?address=" + passedAddress + "&sensor=true&key=" + General.session.GoogleGeocodingApiKey);
			HttpClient client = new DefaultHttpClient();
			StringBuilder stringBuilder = new StringBuilder();

			try {
				InputStream stream = client.execute(httpGet).getEntity().getContent();
				int b;
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				while ((b = reader.read()) != -1)
				{
					stringBuilder.append((char) b);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			JSONObject result = new JSONObject();
			try { result = new JSONObject(stringBuilder.toString()); }
			catch (JSONException e) {General.SendError(e); }

			ParseLocationInformationResult(result);

			return result;
		}

		protected void onPostExecute(JSONObject result)
		{
			blGetPlaceMarkInfoRunning = false;
		}
	}

	//region AsyncTasks
	public class LocalBinder extends Binder
	{

		/**
		 * Gives bound clients in the same process the running service instance.
		 */
		ServiceAutoBookin getService()
		{

			return ServiceAutoBookin.this;

		}

	}

	/**
	 * autoBookinScreenRefresh is called after every book-in or book-out attempt.
	 * gpsLocationRefreshed is called for every fused or backup location, before the distance
	 * filter decides whether to process it.
	 */
	public interface AutoBookinCallbacks
	{
		void autoBookinScreenRefresh();
		void gpsLocationRefreshed(Location location);
	}


	/**
	 * Runs getCurrentAddress off the main thread. isGetCurrentAddressRunning is set before the
	 * task starts and cleared when it ends, so callers skip starting another while one is in
	 * flight.
	 */
	private class AsyncProcessGetCurrentAddress extends AsyncTask<Location, Long, Void>
	{
		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);

			isGetCurrentAddressRunning = true;
		}

		protected Void doInBackground(Location... params)
		{
			try
			{
				Location userLocation = params[0];

				getCurrentAddress(userLocation);

			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
			return null;
		}

		protected void onPostExecute(final Void unused)
		{
			try
			{
				isGetCurrentAddressRunning = false;
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values)
		{
		}
	}
	//endregion

	public class AsyncProcessReportCurrentWaypoints extends AsyncTask<String, Long, Void>
	{
		/**
		 * Ids from before this run, filled in doInBackground.
		 */
		ArrayList<Integer> listPreviousWaypoints = new ArrayList<>();

		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
		}

		protected Void doInBackground(String... params)
		{
			try
			{
				// The snapshot is taken before the shared list is replaced.
				listPreviousWaypoints.addAll(listCurrentWaypointIds);
				listCurrentWaypointIds = PointInWaypointRegion(currentPoint);

				// report to server only when the set of waypoints the driver is in has changed
				if (!listPreviousWaypoints.equals(listCurrentWaypointIds))
				{
					// Previous [4] and current [4, 7] plays the entered sound and reports both
					// lists; previous [4, 7] and current [7] reports without a sound.
					// ArrayList.equals compares order, and both lists follow the waypoint data
					// order.
					try
					{
						//Playing Entered Waypoint Sound if moved into new waypoint
						if (listPreviousWaypoints.size() < listCurrentWaypointIds.size())
						{
							General.PlaySound("SettingsWaypointEntered");
						}
					}
					catch (Exception ex)
					{
						General.LogError(ex);
					}

					ReportCurrentWaypointInput rcwInput = new ReportCurrentWaypointInput();
					rcwInput.DriverId = General.session.getDriverAuthInput().DriverId;
					rcwInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					rcwInput.deviceLocation = General.session.getDeviceLocation();
					rcwInput.currentWaypointIds = listCurrentWaypointIds;
					rcwInput.previousWaypointIds = listPreviousWaypoints;

					General.submitReportCurrentWaypointInput(General._CurrentActivity, rcwInput);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			return null;
		}

		protected void onPostExecute(Void unused)
		{

		}

		protected void onProgressUpdate(Long... values) {

		}
	}

	/**
	 * Polls driver messages, replaces the session list, and pops up the newest message when it is
	 * a new, unread message with DeliveryType 1.
	 */
	public class AsyncProcessMessages extends AsyncTask<String, Long, Void> {
		private ArrayList<DriverMessage> myMessages;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			// The count before polling is the baseline for deciding that new messages arrived.
			General.session.iMessageCount = General.session.myMessages.size();
		}


		protected Void doInBackground(String... params) {
			try {
				this.myMessages = General.GetMessages();
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				if(General.session.myMessages != null)
				{
					// The session list is cleared first and refilled only when the poll returned
					// messages, so an empty or failed poll leaves it empty.
					General.session.myMessages.clear();

					try
					{
						if(General.session.lstvMessages != null)
						{
							((MessageActivity.MessageListAdapter)General.session.lstvMessages.getAdapter()).notifyDataSetChanged();
						}
					}
					catch (Exception ex)
					{
						General.SendError(ex);
					}
				}

				if (myMessages != null)
				{
					if (myMessages.size() > 0)
					{
						General.session.myMessages = myMessages;

						try
						{
							if(General.session.lstvMessages != null)
						    {
								((MessageActivity.MessageListAdapter)General.session.lstvMessages.getAdapter()).notifyDataSetChanged();
							}
						}
						catch (Exception ex)
						{
							General.SendError(ex);
						}
					}
				}

				try {
					// With 3 messages before and 4 now, a first message of DeliveryType 1 that is
					// unread opens the popup, unless NameSignActivity is current.
					if(General.session.myMessages != null && General.session.myMessages.size() > 0// if there is message
						&& General.session.myMessages.get(0).DeliveryType == 1 // and the first message is polite message
						&& General.session.iMessageCount < General.session.myMessages.size() // and there is new messages
						&& !(General._CurrentActivity instanceof NameSignActivity) // and current activity is not namesign
					) {
						Intent intent = new Intent(General._CurrentActivity, PopupMessageActivity.class);

						DriverMessage lDriverMessage = new DriverMessage();
						lDriverMessage = myMessages.get(0);

						if (!lDriverMessage.isRead)
						{
							// Shows the day, the time and the elapsed time since the message was
							// inserted.
							String MessageDateTime = General.dayFormat.format(lDriverMessage.InsertDateTime) + " at " + General.formatTime(lDriverMessage.InsertDateTime) + " (" + General.secondsToString(System.currentTimeMillis() - lDriverMessage.InsertDateTime.getTime()) + ") ";

							Bundle bundle = new Bundle();
							bundle.putInt("MessageId", lDriverMessage.MessageId);
							bundle.putString("MessageDateTime", String.valueOf(MessageDateTime));
							bundle.putString("MessageFrom", String.valueOf(lDriverMessage.MessageFrom));
							bundle.putString("MessageDetail", lDriverMessage.MessageDetail);
							intent.putExtras(bundle);

							General._CurrentActivity.showPopupMessage(intent);
						}
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			BottomMenuActivity.getInstance().ShowMessages();
		}

		protected void onProgressUpdate(Long... values)
		{

		}
	}

	/**
	 * Fetches current jobs and, with POB monitoring on, loads details for the first job with
	 * dispatch status 120.
	 */
	private class AsyncProcessGetCurrentJobs extends AsyncTask<String, Long, Void>
	{
		int iPickupLocationType = 0;
		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);
			if(General.isDebugging) Log.e("GetCurrentJobs", "ServiceAutoBookin AsyncProcessGetCurrentJobs running");
		}

		protected Void doInBackground(String... params)
		{
			try {

				General.myCurrentJobs = General.GetJobs(1);
				if(General.myCurrentJobs != null)
				{
					if(General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption != 0)
					{
						// Each non-matching job clears the active flag, and a match breaks out
						// with it set. Statuses 100 then 120 therefore end active. A failing
						// detail fetch falls through, clears the flag and moves on to the next
						// job.
						for (JobSummary jobSummary : General.myCurrentJobs)
						{
							if (jobSummary.DispatchStatus == 120)
							{
								try
								{
									GetRidePricingDetailResult details = General.GetJobDetail(jobSummary.ResNo, 1, jobSummary.JobNo);
									pobMonitoringSelectedJob = details.JobDetail;
									blPOBMonitorIsActive = true;

									iPickupLocationType = jobSummary.PickupLocationType;

									break;
								} catch (Exception ex) {
									General.SendError(ex);
								}
							}

							blPOBMonitorIsActive = false;
						}
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				// Jobs blink when General.myJobsChanged is positive.
				if(General.myJobsChanged > 0)
				{
					BottomMenuActivity.getInstance().StartBlinkJobs();
				}
				else
				{
					BottomMenuActivity.getInstance().EndBlinkJobs();
				}

				BottomMenuActivity.getInstance().ShowJobs();

				// POB monitoring runs only while a job is active; otherwise the selected job is
				// dropped.
				if(blPOBMonitorIsActive)
				{
					RunPOBMonitoring(iPickupLocationType);
				}
				else
				{
					pobMonitoringSelectedJob = null;
				}

			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values)
		{
		}
	}

	/**
	 * Sends a status change for the POB-monitored job. It shows a progress dialog and reports the
	 * location first.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		int iUpdateCode;
		int iReturnCode = -1;
		String sError = "";
		@Override
		protected void onPreExecute()
		{
			General.LogTaskName(this);

			try
			{
				// The dialog label reads "POB" for 130 and "Circling" for any other code, such as
				// 200.
				String sUpdatCode = "POB";
				if(iUpdateCode != 130)
					sUpdatCode = "Circling";

				dialog = General.showProgressDialog(General._CurrentActivity,
						"Updating Job Status to "+sUpdatCode+", Please wait...");
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}


			//Reporting GPS when updating Job status
			try
			{
				if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
				{
					ServiceAutoBookin.this.reportDeviceLocation();
				}
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}

		public AsyncProcessUpdateJobStatus(int UpdateCode)
		{
			iUpdateCode = UpdateCode;
		}

		protected Void doInBackground(String... params)
		{

			SoapObject response;

			try
			{
				// When UpdateJobStatusVersion is 2, one input object carrying the device location
				// and a zero odometer goes to UpdateJobStatus2. Other values send the auth info,
				// reservation number and status to UpdateJobStatus.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2)
				{
					try
					{
						General.LogGpsActivity_Brahma("UpdateJobStatusInput|" + " ResNo=" + pobMonitoringSelectedJob.ResNo + ", NewStatus=" + iUpdateCode +", Type=UpdateJobStatus2");
					}
					catch (Exception ignore)
					{
					}

					UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
					updateJobStatusInput.jobResNo = pobMonitoringSelectedJob.ResNo;
					updateJobStatusInput.newJobStatus = iUpdateCode;
					updateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
					updateJobStatusInput.odometerReading = 0;

					PropertyInfo updateJobStatusInputPropertyInfo = new PropertyInfo();
					updateJobStatusInputPropertyInfo.type = UpdateJobStatusInput.class;
					updateJobStatusInputPropertyInfo.name = "updateJobStatusInput";
					updateJobStatusInputPropertyInfo.setValue(updateJobStatusInput);

					response = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus2",
							"", null, true, true, false, updateJobStatusInputPropertyInfo);
				}
				else
				{
					try
					{
						General.LogGpsActivity_Brahma("UpdateJobStatusInput|" + " ResNo=" + pobMonitoringSelectedJob.ResNo + ", NewStatus=" + iUpdateCode +", Type=UpdateJobStatus");
					}
					catch (Exception ignore)
					{
					}

					PropertyInfo jobResNo = new PropertyInfo();
					jobResNo.type = PropertyInfo.STRING_CLASS;
					jobResNo.name = "jobResNo";
					jobResNo.setValue(pobMonitoringSelectedJob.ResNo);

					PropertyInfo newJobStatus = new PropertyInfo();
					newJobStatus.type = PropertyInfo.INTEGER_CLASS;
					newJobStatus.name = "newJobStatus";
					newJobStatus.setValue(iUpdateCode);

					response = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobStatus",
							UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), jobResNo, newJobStatus);
				}

				iReturnCode = Integer.parseInt(response.getProperty("ResultCode").toString());
				// Result code 999 means success; otherwise the server's description becomes the
				// error.
				if (iReturnCode != 999) // 999 = success
					sError = response.getProperty("ResultDescription").toString();

			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}

			return null;
		}

		protected void onPostExecute(Void unused)
		{
			try
			{
				//For restarting the POB Timer after updating Job
				blAsyncUpdateJobStatusRunning = false;
				// Clearing the flag and the job lets the next current-jobs poll select a job and
				// start a new POB timer.
				pobMonitoringSelectedJob = null;

				if(sError.length() > 0)
				{
				}
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}

			try
			{
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
	}
	//endregion

	private void getCurrentAddress(Location location)
	{
		// Reverse-geocodes with the platform Geocoder, asking for at most one result. Address
		// lines are joined with ", ", so "1 Main St" and "Springfield" give "1 Main St,
		// Springfield". Placemark gaps, or no result, fall back to the web lookups when
		// SubmitGPSUpdateVersion is 2.
		List<Address> listAddresses = null;

		try
		{
			// A failing lookup is ignored; listAddresses stays null and the web fallback below
			// runs.
			listAddresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
		}
		catch(Exception ignored)
		{

		}

		try
		{
			if (listAddresses != null && listAddresses.size() > 0)
			{
				String sCurrentAddress = "" ;
				for(int iAddressLine = 0; iAddressLine <= listAddresses.get(0).getMaxAddressLineIndex(); iAddressLine++)
					sCurrentAddress = sCurrentAddress + (sCurrentAddress.isEmpty() ? "" : ", ") + listAddresses.get(0).getAddressLine(iAddressLine);

				General.session.currentAddress = sCurrentAddress;

				try
				{
					fillPlacemarkDataFromGeocoder(listAddresses.get(0));
				}
				catch(Exception ex)
				{
					General.SendError(ex);
					if(General.session.providerSettings.SubmitGPSUpdateVersion == 2 && !blGetPlaceMarkInfoRunning)
						new ServiceAutoBookin.GetPlacemarkInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, General.session.currentAddress);
				}

				if(!blGetPlaceMarkInfoRunning && General.session.providerSettings.SubmitGPSUpdateVersion == 2)
				{
					// Falls back to forward geocoding of the address text when country,
					// administrative area and locality are all empty.
					if(General.session.placemark == null ||
					        (General.session.placemark.country.equals("") &&
						     General.session.placemark.administrativeArea.equals("") &&
						     General.session.placemark.locality.equals(""))) //If these 3 are empty based on geocoder, thn we should try geocoding it with google
						new ServiceAutoBookin.GetPlacemarkInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, General.session.currentAddress);
				}
			}
			else if (General.session.providerSettings.SubmitGPSUpdateVersion == 2 && !blGetLocationInfoRunning)
			{
				// This web fallback uses the stored currentLocation, not the location passed in.
				new ServiceAutoBookin.GetLocationInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentLocation);
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			General.SendError(ex);
			if (General.session.providerSettings.SubmitGPSUpdateVersion == 2 && !blGetLocationInfoRunning)
			{
				if (Build.VERSION.SDK_INT >= 11)
					new GetLocationInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, currentLocation);
				else
					new GetLocationInfo().execute(currentLocation);
			}
		}
	}

	/**
	 * Builds a placemark from a platform Address, with null parts turned into empty strings. The
	 * thoroughfare joins the sub-thoroughfare and thoroughfare with a space.
	 */
	private void fillPlacemarkDataFromGeocoder(Address geoCoderAddress)
	{
		//{ Get PlaceMark info
		String sSubThoroughfare = "", sThoroughfare = "", sLongName = "", sLongNameAdmin = "", sAddressNamecode = "", sISOcountryCode = "",
				sLocality = "", sPostalCode = "", sSubLocality = "";

		if (geoCoderAddress.getSubThoroughfare() != null)
			sSubThoroughfare = geoCoderAddress.getSubThoroughfare();
		if (geoCoderAddress.getThoroughfare() != null)
			sThoroughfare = geoCoderAddress.getThoroughfare();

		if (geoCoderAddress.getCountryName() != null)
			sLongName = geoCoderAddress.getCountryName();
		if (geoCoderAddress.getAdminArea() != null)
			sLongNameAdmin = geoCoderAddress.getAdminArea();
		if (geoCoderAddress.getSubAdminArea() != null)
			sAddressNamecode = geoCoderAddress.getSubAdminArea();
		if (geoCoderAddress.getCountryCode() != null)
			sISOcountryCode = geoCoderAddress.getCountryCode();
		if (geoCoderAddress.getLocality() != null)
			sLocality = geoCoderAddress.getLocality();
		if (geoCoderAddress.getPostalCode() != null)
			sPostalCode = geoCoderAddress.getPostalCode();
		if (geoCoderAddress.getSubLocality() != null)
			sSubLocality = geoCoderAddress.getSubLocality();

		Placemark placemark = new Placemark();
		placemark.thoroughfare = sSubThoroughfare + " " + sThoroughfare;
		placemark.country = sLongName;
		placemark.administrativeArea = sLongNameAdmin;
		placemark.subAdministrativeArea = sAddressNamecode;
		// Any "null" text in the joined address is removed for the formatted address.
		placemark.formattedAddress = General.session.currentAddress.replace("null", "");
		placemark.ISOcountryCode = sISOcountryCode;
		placemark.locality = sLocality;
		placemark.postalCode = sPostalCode;
		placemark.subLocality = sSubLocality;
		placemark.subThoroughfare = sSubThoroughfare;

		try
		{
			General.session.placemark = placemark;
			General.session.getDeviceLocation().geocodedPlacemark = placemark;
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		//fill locality empty
		try
		{
			// When locality is empty, the stored Address takes the sublocality instead. The
			// placemark keeps the empty locality because it was filled first.
			if (sLocality.isEmpty())
			{
				geoCoderAddress.setLocality(sSubLocality);
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		try
		{
			General.session.myCurrentAddress = geoCoderAddress;
		}
		catch (Exception ignore)
		{
			General.SendError(ignore);
		}
	}

	/**
	 * Starts a location report on the default serial executor without a reason tag.
	 */
	public void reportDeviceLocation(){

		new AsyncProcessReportDeviceLoation().execute();

	}

	/**
	 * Switches to a LocationManager listener. Stops fused updates, then, if no backup provider
	 * runs, registers the first untried enabled provider among the best match for gpsCriteria (GPS
	 * swapped for network), "fused", GPS and network. Ends by calling runOnConnected with the
	 * current location.
	 */
	private void enableBackupGPS(String sWhyReason)
	{
		try
		{
			blBackupGPSEnabled = true;

			if (General.isDebugging) Log.e("GPSDebugging backup", "BACKUP GPS ENABLED - " + sWhyReason);

			try
			{
				if (fusedLocationProviderClient != null)
				{
					fusedLocationProviderClient.removeLocationUpdates(myLocationCallBack);
				}
				myLocationCallBack = null;
			}
			catch (Exception ex)
			{
				General.SendError(ex);
			}
		}
		catch (Exception ex)
		{
			General.SendError(ex);
		}

		if (!blBackupProviderRunning)
		{
			locationManager.removeUpdates(myBackupGPSListener);

			String bestProvider = locationManager.getBestProvider(gpsCriteria, true);

			//Use the network provider instead of gps for the backup listener
			if(bestProvider != null && bestProvider.equalsIgnoreCase(LocationManager.GPS_PROVIDER))
				bestProvider = LocationManager.NETWORK_PROVIDER;

			// If the best match is GPS it becomes network; when network is on and untried it is
			// registered and added to listTriedProviders, so a later call moves on to fused and
			// then GPS. Passive is never used as the best match.
			if (bestProvider != null && !bestProvider.isEmpty() && !bestProvider.equalsIgnoreCase(LocationManager.PASSIVE_PROVIDER) && locationManager.isProviderEnabled(bestProvider) && !listTriedProviders.contains(bestProvider))
			{
				locationManager.requestLocationUpdates(bestProvider, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
				if (General.isDebugging) Log.e("GPS " + "ServiceAutoBookin", "WORKED - requestLocationUpdates(" + bestProvider + ")");
				blBackupProviderRunning = true;
				listTriedProviders.add(bestProvider);
			}
			else if (locationManager.isProviderEnabled("fused") && !listTriedProviders.contains("fused"))
			{
				locationManager.requestLocationUpdates("fused", iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
				if (General.isDebugging) Log.e("GPS " + "ServiceAutoBookin", "WORKED - requestLocationUpdates(fused)");
				blBackupProviderRunning = true;
				listTriedProviders.add("fused");
			}
			else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && !listTriedProviders.contains(LocationManager.GPS_PROVIDER))
			{
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
				if (General.isDebugging) Log.e("GPS " + "ServiceAutoBookin", "WORKED - requestLocationUpdates(LocationManager.GPS_PROVIDER)");
				blBackupProviderRunning = true;
				listTriedProviders.add(LocationManager.GPS_PROVIDER);
			}
			else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && !listTriedProviders.contains(LocationManager.NETWORK_PROVIDER))
			{
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, iGPSRequestTimeMillis, 0, myBackupGPSListener, Looper.getMainLooper());
				if (General.isDebugging) Log.e("GPS " + "ServiceAutoBookin", "WORKED - requestLocationUpdates(LocationManager.NETWORK_PROVIDER)");
				blBackupProviderRunning = true;
				listTriedProviders.add(LocationManager.NETWORK_PROVIDER);
			}
		}

		// When nothing could be registered, the tried list is cleared so the next call starts
		// over. blBackupGPSEnabled is reset after 10 s, but only once per instance, because the
		// timer is created only while it is null.
		if (blBackupProviderRunning == false)
		{
			//Revert flags after a while to retry other backupEnables
			if (timer == null)
			{
				timer = new Timer();
				timer.schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						blBackupGPSEnabled = false;

					}
				}, 10000);
			}

			//All Providers Tried Again, re-try them
			listTriedProviders.clear();
		}

		// Unless a connection has already run, a null location here goes down runOnConnected's
		// retry branches, which can start the backup countdown.
		runOnConnected(currentLocation);
	}

	private Timer timer;

	ArrayList<String> listTriedProviders = new ArrayList<String>();
	boolean blBackupProviderRunning = false;

	boolean blBackupGPSEnabled = false;

	/**
	 * Backup-source listener. Notifies listeners for every location, processes locations that pass
	 * the distance filter, and keeps the timed report chain alive.
	 */
	private android.location.LocationListener myBackupGPSListener = new android.location.LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			if (General.isDebugging)
			{
				if (location != null)
				{
					Log.e("GPSDebugging", "myBackupGPSListener onLocationChanged - timestamp: " + General.dateFormatCivilian.format(new Date(location.getTime())));
				}

				if (currentLocation != null)
				{
					float fDistanceMetersToLastLocation = currentLocation.distanceTo(location);
					Log.e("GPS " + "GPS_Reporting", "myBackupGPSListener onLocationChanged - distanceBetween: " + Float.toString(fDistanceMetersToLastLocation));
				}
			}

			//GPS Tracker refresh, even when the distance check below skips the update
			if (autoBookinCallbacks != null)
			{
				autoBookinCallbacks.gpsLocationRefreshed(location);
			}

			if(isDistanceToLastLocationGreaterThanMin(location)){
				runOnConnected(location);
				runOnLocationChanged(location, false);
			}

			//Make sure the Timer always continues to report GPS
			startTimerForTimedGPSReports();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		public void onProviderEnabled(String provider)
		{
		}

		public void onProviderDisabled(String provider)
		{
		}
	};

	/**
	 * Uses the airport geofence settings for pickup type 1 and the address settings for any other
	 * type. Acts only when a location is known and no POB timer is running.
	 */
	private void RunPOBMonitoring(int iPickupLocationType)
	{
		POBMonitorSettings pobMonitorSettings = General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings;

		//1. Check if Need to run POB Timer
		//2. Run POB Timer
		//3. Cancel POB Timer when going within geofence

		if(General.session.currentLocation != null && !General.session.blPOBTimerRunning)
		{
			if (iPickupLocationType == 1)
			{
				setupPOBTimerForAddressOrAirport(pobMonitorSettings.geofenceAirportRadiusMeters, pobMonitorSettings.geofenceAirportExitMinutesRequired);
			}
			else
			{
				setupPOBTimerForAddressOrAirport(pobMonitorSettings.geofenceAddressRadiusMeters, pobMonitorSettings.geofenceAddressExitMinutesRequired);
			}
		}
	}

	/**
	 * Starts the exit countdown when the driver is farther than the radius from pickup, and
	 * cancels it when within. Radius 200 m and 5 min with the driver 350 m away gives a 300000 ms
	 * timer with 2000 ms ticks. Back at 150 m on a tick cancels it; still outside at the end
	 * starts the POB update.
	 */
	public void setupPOBTimerForAddressOrAirport(final int iRadiusMeters, int iExitMinutesRequired)
	{
		if (pobMonitoringSelectedJob != null && blAsyncUpdateJobStatusRunning == false)
		{
			float fDistanceMetersToLastLocation = getDistanceFromCurrentToPOBJobPickupLocation();
			if (fDistanceMetersToLastLocation > iRadiusMeters)
			{
				if (!General.session.blPOBTimerRunning)
				{
					tmrPOBMonitor_DriverOutOfGeofence = new MyCountDownTimer(iExitMinutesRequired * 60 * 1000, 2000)
					{
						public void onTick(long millisUntilFinished)
						{
							if (pobMonitoringSelectedJob != null && blAsyncUpdateJobStatusRunning == false)
							{
								General.session.blPOBTimerRunning = true;

								float fDistanceMetersToLastLocation = getDistanceFromCurrentToPOBJobPickupLocation();
								if (General.isDebugging)
									Log.e("POBTimer onTick()", (millisUntilFinished / 1000) + "s - Distance: " + fDistanceMetersToLastLocation);

								if (fDistanceMetersToLastLocation <= iRadiusMeters)
								{
									General.session.blPOBTimerRunning = false;
									if (General.isDebugging) Log.e("POBTimer cancelled", "Tick cancelled");
									tmrPOBMonitor_DriverOutOfGeofence.cancel();
								}
							}
						}

						public void onFinish()
						{
							if (General.isDebugging) Log.e("POBTimer onFinish()", "finished");

							blAsyncUpdateJobStatusRunning = true;

							updatePOBMonitoringJobStatus();
						}
					};

					tmrPOBMonitor_DriverOutOfGeofence.start();

					General.session.blPOBTimerRunning = true;
				}
			}
			else
			{
				if (General.session.blPOBTimerRunning)
				{
					General.session.blPOBTimerRunning = false;
					tmrPOBMonitor_DriverOutOfGeofence.cancel();
				}
			}
		}
	}

	/**
	 * The Location uses the pickup address text as its provider label, only so distanceTo has a
	 * target. No pickup coordinate, or any failure, gives 0, which does not exceed a non-negative
	 * radius, so no timer starts.
	 */
	private float getDistanceFromCurrentToPOBJobPickupLocation()
	{
		try
		{
			float fDistanceMetersToLastLocation = 0;

			if (pobMonitoringSelectedJob.Pickup.Coordinate != null)
			{
				Location jobLoc = new Location(pobMonitoringSelectedJob.Pickup.AddressOnLocation);
				jobLoc.setLatitude(pobMonitoringSelectedJob.Pickup.Coordinate.Latitude);
				jobLoc.setLongitude(pobMonitoringSelectedJob.Pickup.Coordinate.Longitude);

				fDistanceMetersToLastLocation = General.session.currentLocation.distanceTo(jobLoc);
			}

			return fDistanceMetersToLastLocation;
		} catch (Exception ex) {
			General.SendError(ex);
			return 0;
		}
	}

	/**
	 * Runs the update on the thread pool.
	 */
	public void updateJobStatus(int iStatusCode)
	{
		if (Build.VERSION.SDK_INT >= 11)
			new AsyncProcessUpdateJobStatus(iStatusCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			new AsyncProcessUpdateJobStatus(iStatusCode).execute();
	}

	/**
	 * Main option 1 submits POB (130) at once; other options ask the driver first.
	 */
	private void updatePOBMonitoringJobStatus()
	{
		if(General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption == 1)
		{
			updateJobStatus(130); //POB
			General.session.blPOBTimerRunning = false;
		}
		else
		{
			showAlertDialogButtonClicked();
		}
	}

	public void showAlertDialogButtonClicked()
	{
		// Orientation is locked while the question is shown and released on dismiss, so the screen
		// does not rotate under the dialog.
		General._CurrentActivity.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		try
		{
			// Only one POB dialog is shown at a time.
			if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing() == true)
			{
				return;
			}
		}
		catch(Exception ignore)
		{}

		General.session.pobTimerDialog = new Dialog(General._CurrentActivity, R.style.MyThemeDialog);
		POBMonitorSettings pobMonitorSettings = General.session.providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings;

		// A 30 s timeout gives 30000 ms, and the text counts down from 30 s.
		int timeoutMilliseconds = pobMonitorSettings.alertPopupTimeoutSeconds * 1000;

		String sMainMessage = "Is the passenger on board, or are you circling?";
		String sTimeoutMessage = "POB will be automatically submitted in ";
		String sFullMessage = sMainMessage + "\n" + sTimeoutMessage + pobMonitorSettings.alertPopupTimeoutSeconds + "s";

		General.session.pobTimerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		General.session.pobTimerDialog.setContentView(R.layout.customdialogview);
		General.session.pobTimerDialog.setCancelable(false);
		General.session.pobTimerDialog.setCanceledOnTouchOutside(false);
		General.session.pobTimerDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				General._CurrentActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		});

		TextView tvTitle = ((TextView) General.session.pobTimerDialog.findViewById(R.id.textview_dialog_title));
		tvTitle.setText("POB Status Update - Res: " + pobMonitoringSelectedJob.ResNo);

		final TextView tvText = ((TextView) General.session.pobTimerDialog.findViewById(R.id.textview_dialog_text));
		tvText.setText(sFullMessage);

		// The countdown submits POB when the driver does not answer in time.
		final MyCountDownTimer dialogTimer = new MyCountDownTimer(timeoutMilliseconds, 1000)
		{
			public void onTick(long millisecs)
			{
				try
				{
					tvText.setText(sMainMessage + "\n" + sTimeoutMessage + millisecs / 1000 + "s");
				}
				catch (Exception ex)
				{
					General.LogError(ex);
				}
			}

			public void onFinish()
			{
				updateJobStatus(130); //POB
				General.session.blPOBTimerRunning = false;

				try
				{
					if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing() == true)
					{
						General.session.pobTimerDialog.dismiss();
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}
			}
		};

		// The yes button is relabelled "Circling" and sends status 200; the no button is
		// relabelled "POB" and sends 130. Each cancels the countdown first, so the timeout cannot
		// submit a second update.
		Button buttonCircling = (Button) General.session.pobTimerDialog.findViewById(R.id.button_dialog_yes);
		buttonCircling.setText("Circling");
		buttonCircling.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialogTimer.cancel();
				updateJobStatus(200);
				General.session.blPOBTimerRunning = false;
				try
				{
					if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing() == true)
					{
						General.session.pobTimerDialog.dismiss();
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}
			}
		});

		Button buttonPob = (Button) General.session.pobTimerDialog.findViewById(R.id.button_dialog_no);
		buttonPob.setText("POB");
		buttonPob.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialogTimer.cancel();
				updateJobStatus(130);
				General.session.blPOBTimerRunning = false;

				try
				{
					if (General.session.pobTimerDialog != null && General.session.pobTimerDialog.isShowing() == true)
					{
						General.session.pobTimerDialog.dismiss();
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}
			}
		});

		General.session.pobTimerDialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(General._CurrentActivity), ViewGroup.LayoutParams.WRAP_CONTENT);
		General.session.pobTimerDialog.show();

		dialogTimer.start();
	}
	//endregion
}
