package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import orissa.GroundWidget.LimoPad.DriverNet.DeviceTimeZone;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import android.os.AsyncTask;
import android.os.Bundle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executor;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.MarshalBase64;
import org.ksoap2.serialization.MarshalFloat;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import orissa.GroundWidget.LimoPad.BrahmaServer.GetProviderInfoInput;
import orissa.GroundWidget.LimoPad.BrahmaServer.GetProviderInfoResult;
import orissa.GroundWidget.LimoPad.BrahmaServer.LogGpsActivityInput;
import orissa.GroundWidget.LimoPad.BrahmaServer.LogGpsActivityResult;
import orissa.GroundWidget.LimoPad.BrahmaServer.Server;
import orissa.GroundWidget.LimoPad.DriverNet.AcceptJobOffer2Input;
import orissa.GroundWidget.LimoPad.DriverNet.AcceptPacketOfferInput;
import orissa.GroundWidget.LimoPad.DriverNet.AcceptPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.BookInStatus;
import orissa.GroundWidget.LimoPad.DriverNet.CannedMessageCode;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.DrivingMetrics;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAirport;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLandmark;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.GetAirportsListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetAirportsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetBookInStatusCodesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetBookInStatusCodesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetCannedMessageCodesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetCustomJobOfferTextResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetDispatchStatusConfigsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverMessagesAllResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetNameSignCompaniesListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetNameSignCompaniesListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummaryListResult;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.PacketSummary;
import orissa.GroundWidget.LimoPad.DriverNet.RejectPacketOfferInput;
import orissa.GroundWidget.LimoPad.DriverNet.RejectPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.ReportCurrentWaypointInput;
import orissa.GroundWidget.LimoPad.DriverNet.ReportCurrentWaypointResult;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobCustomFieldsInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobCustomFieldsResult;
import orissa.GroundWidget.LimoPad.DriverNet.WorkSummaryIdentifier;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * The app's shared static state and helpers: the session, device storage, dialogs and toasts,
 * date formats, sounds and notifications, screen sizes and the name-sign image cache.
 */
public class General
{
	private static final String TAG = "LimoPad";

	/*Session and state*/
	public static AppSession session = null;
	/**
	 * The screen in front; screens set it in onCreate or onResume, and services show their
	 * dialogs over it.
	 */
	public static BaseActivity _CurrentActivity = null;
	public static boolean isDebugging = false;
	public static boolean isCrashlyticsRegistered = false;
	public static boolean IsLoggedIn = false;
	public static boolean blIsAppSignOff = true;
	public static boolean isAutoLoggedOff = false;
	public static boolean blIsAutoLogoutWarningShowing = false;
	public static boolean blSendAppCrashedMessageWithNextGPS = false;
	public static boolean IsLocationServicesRequired = false;
	public static boolean IsLocationServicesDisalbeAndShowMessage = false;
	public static boolean isHandlingLocationTriggered = false;
	public static int DeviceSleepOption = 0;
	/**
	 * Read once, when the class loads.
	 */
	public static final int SDK = Build.VERSION.SDK_INT;
	/**
	 * Queue position as "position/vehicles", or "" when not booked in.
	 */
	public static String CurrentPosition = "";
	public static FlightInfo flightInfo = null;
	public static MyCountDownTimer tmrNewJobOfferCountDownFromBackground = null;
	public static SignatureView SignatureView = null;
	public static ArrayList<ArrayList<SignatureView.DrawPoint>> listSignaturePoints = null;
	public static final String[] PERMISSIONS = {"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"};
	/**
	 * The callers compare it with a location's age in milliseconds.
	 */
	public static final long FreshGpsThresholdInMilliseconds = 120 * 1000;
	/**
	 * 10 s.
	 */
	public static final long NewJobOfferCheckingTimeInMiliSecond = 10 * 1000;
	/**
	 * Sent to the provider directory as the app version date.
	 */
	public static final Date AppVersionDate = new GregorianCalendar(2020, Calendar.SEPTEMBER, 10).getTime();

	/*Device storage*/
	public static SharedPreferences SharedPreferencesForProviders = null;
	/**
	 * The same preference file as SharedPreferencesForProviders, set by RestoreSession.
	 */
	public static SharedPreferences SharedPrefrences = null;
	public static String SettingsNewMessagesDefaultSoundURIForETG = "";
	public static String SettingsNewJobOfferDefaultSoundURIForETG = "";
	public static String SettingsNewJobOfferCountdownDefaultSoundURIForETG = "";
	/**
	 * The key under which SaveSession keeps the serialized session in the app_data preferences.
	 */
	private static final String SESSION_KEY = "AppSessionInMemory";

	/*Name sign image cache: sPath holds the images and the index file*/
	public static String sPath = "";
	public static final String _NameSignImagesFileName = "NameSignImages.txt";

	/*Date formats; the server sends yyyy-MM-ddTHH:mm:ss*/
	public static final SimpleDateFormat fullDateFormatMilitary = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss", Locale.US);
	/**
	 * The US locale keeps the digits and AM/PM of the server formats the same on every device. The
	 * parse methods build new instances from these patterns.
	 */
	public static final SimpleDateFormat dateFormatMilitary = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
	public static final SimpleDateFormat dateFormatCivilian = new SimpleDateFormat("MM-dd-yyyy hh:mm:ss a", Locale.US);
	/**
	 * Default-locale formats are for display only.
	 */
	public static final SimpleDateFormat timeFormatMilitary = new SimpleDateFormat("HH:mm", Locale.getDefault());
	public static final SimpleDateFormat dayFormat = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
	public static final SimpleDateFormat shortDayFormat = new SimpleDateFormat("EEE, MMM d", Locale.getDefault());
	public static final SimpleDateFormat longDayFormat = new SimpleDateFormat("EEEE, MMMM d", Locale.getDefault());
	public static final SimpleDateFormat dayWithDayOfWeekFormat = new SimpleDateFormat("EEE MM/dd/yyyy", Locale.getDefault());

	private static final String OFFER_CHANNEL_ID = "LimoPadOffers";
	/**
	 * One id for every kind of offer notification. RemoveNotification cancels this id.
	 */
	private static final int OFFER_NOTIFICATION_ID = 1;
	/**
	 * The last ringtone handed out by getRingtone.
	 */
	private static Ringtone rtCurrent = null;

	/*Location services*/
	public interface LocationCallBack
	{
		void onLocationTriggered();
	}

	/**
	 * Hands every location provider change (android.location.PROVIDERS_CHANGED) to the callback.
	 */
	public static class GpsReceiver extends BroadcastReceiver
	{
		private LocationCallBack callBack;

		public GpsReceiver(LocationCallBack callBack)
		{
			this.callBack = callBack;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// Other actions that reach this receiver are ignored. The callback must not be null.
			if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(intent.getAction()))
			{
				callBack.onLocationTriggered();
			}
		}
	}

	public static boolean IsLocationServicesEnabled(Context context)
	{
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Either provider counts, so network location alone is enough.
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	/**
	 * Asks the driver to turn location services on; isHandlingLocationTriggered stays true while
	 * the dialog is up, so the screens do not stack a second one.
	 */
	public static void ShowLocationServicesRequiredDialog(final Activity activity)
	{
		try
		{
			final Dialog dialog = createDialog(activity, R.layout.customdialogview);
			((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Location Services Disabled");
			((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(activity.getString(R.string.location_services_disabled));
			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
			btnYes.setText(activity.getString(R.string.text_button_ok));
			btnYes.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
					activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
				}
			});
			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			btnNo.setText(activity.getString(R.string.text_button_cancel));
			btnNo.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				public void onDismiss(DialogInterface dialogInterface)
				{
					isHandlingLocationTriggered = false;
				}
			});
			// The width must be set on the window before show, as with the other popups.
			dialog.getWindow().setLayout(GetScreenWidthSmallPopupConfirm(activity), ViewGroup.LayoutParams.WRAP_CONTENT);
			// The flag is set just before show. Both buttons dismiss, and the dismiss listener
			// clears it.
			isHandlingLocationTriggered = true;
			dialog.show();
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/*Logging*/
	public static void SendError(Exception ex)
	{
		try
		{
			// String.valueOf turns a null message into "null" rather than failing.
			Log.e(TAG, String.valueOf(ex.getMessage()), ex);
			// Reports go to Crashlytics only once registration has been recorded.
			if (isCrashlyticsRegistered)
			{
				FirebaseCrashlytics.getInstance().recordException(ex);
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Writes to the log only; unlike SendError nothing is reported.
	 */
	public static void LogError(Exception ex)
	{
		Log.e(TAG, String.valueOf(ex.getMessage()), ex);
	}

	/**
	 * Writes the running task's class name to the log.
	 */
	public static void LogTaskName(Object task)
	{
		Log.d(TAG, "Task " + task.getClass().getName());
	}

	/**
	 * Offers the device log for sending through any app that takes text, e.g. mail.
	 */
	public static void SendLoagcatMail(Activity activity)
	{
		try
		{
			// "-d" dumps the current log and exits, so the read loop ends. "-v time" puts a
			// timestamp on each line.
			Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "time"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			StringBuilder sbLog = new StringBuilder();
			String sLine;
			while ((sLine = reader.readLine()) != null)
			{
				sbLog.append(sLine).append(GetNewLineCharacter());
			}
			reader.close();

			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name) + " log " + GetAppVersion() + " " + GetDeviceID(activity));
			intent.putExtra(Intent.EXTRA_TEXT, sbLog.toString());
			activity.startActivity(Intent.createChooser(intent, "Send log"));
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/*Device storage*/
	public static void SaveToDevice(String sKey, String sValue)
	{
		// apply() writes in the background. SharedPreferencesForProviders must have been set by
		// RestoreSession.
		SharedPreferencesForProviders.edit().putString(sKey, sValue).apply();
	}

	/**
	 * Returns "" for a key never saved.
	 */
	public static String GetFromDevice(String sKey)
	{
		return SharedPreferencesForProviders.getString(sKey, "");
	}

	/**
	 * The application sound switch is kept as the text "true" or "false" under "Settings".
	 */
	public static String GetSoundSettingsFromDevice(String sKey)
	{
		return GetFromDevice(sKey);
	}

	/*Session*/
	/**
	 * Keeps the session (and the lists and flags held here) in the device storage, so a restart of
	 * the process can carry on with the signed-in driver.
	 */
	public static void SaveSession(AppSession appSession, Context context)
	{
		try
		{
			AppSessionInMemory sessionInMemory = new AppSessionInMemory(appSession);
			// The lists and flags held in General are written with the session, so RestoreSession
			// can put them back together.
			sessionInMemory.myCurrentJobs = myCurrentJobs;
			sessionInMemory.CannedMsgs = CannedMsgs;
			sessionInMemory.DispatchCodes = DispatchCodes;
			sessionInMemory.nameSignCompany = nameSignCompany;
			sessionInMemory.nameSignCompanyIDs = nameSignCompanyIDs;
			sessionInMemory.nameSignCompanyCutsomtEntryIndex = nameSignCompanyCutsomtEntryIndex;
			sessionInMemory.myCurrentJobsRidesChanged = myCurrentJobsRidesChanged;
			sessionInMemory.myJobsChanged = myJobsChanged;
			sessionInMemory.sPath = sPath;
			sessionInMemory.IsLoggedIn = IsLoggedIn;
			sessionInMemory.IsLocationServicesRequired = IsLocationServicesRequired;
			sessionInMemory.IsLocationServicesDisalbeAndShowMessage = IsLocationServicesDisalbeAndShowMessage;
			sessionInMemory.blIsAppSignOff = blIsAppSignOff;

			// A session that cannot be serialized leaves no copy rather than an older one.
			byte[] bytes = orissa.GroundWidget.LimoPad.DriverNet.General.toByteArray(sessionInMemory);
			// apply() writes in the background. The copy goes to the same app_data file that
			// RestoreSession reads through SharedPreferencesForProviders.
			context.getSharedPreferences(context.getString(R.string.app_data), Context.MODE_PRIVATE).edit()
					.putString(SESSION_KEY, bytes == null ? "" : Base64.encodeToString(bytes, Base64.NO_WRAP)).apply();
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Points General at the application's session and device storage, and refills the session from
	 * the last SaveSession. With blOnlyWhenLost the saved copy is used only when the session has
	 * lost its provider, as after the process was restarted.
	 */
	public static void RestoreSession(Activity activity, Application application, boolean blOnlyWhenLost)
	{
		try
		{
			// The session and the preference file are set before any early return, so every caller
			// gets them even when nothing is restored.
			if (session == null)
			{
				session = (AppSession) application;
			}
			if (SharedPreferencesForProviders == null)
			{
				SharedPreferencesForProviders = activity.getSharedPreferences(activity.getString(R.string.app_data), Context.MODE_PRIVATE);
			}
			// Both names point at the same preference file from here on.
			SharedPrefrences = SharedPreferencesForProviders;
			// sPath gets a default under the app's files folder. A saved non-empty path replaces
			// it further down.
			if (sPath == null || sPath.isEmpty())
			{
				sPath = activity.getFilesDir().getAbsolutePath() + "/NameSign";
			}

			// A session that still has its provider was not lost, so the saved copy is not applied
			// over it.
			if (blOnlyWhenLost && session.providerCode != null && !session.providerCode.isEmpty())
			{
				return;
			}

			String sSaved = SharedPreferencesForProviders.getString(SESSION_KEY, "");
			if (sSaved.isEmpty())
			{
				return;
			}
			// Decoded with the same NO_WRAP Base64 flag SaveSession encodes with. A copy that
			// fails to turn back into an object leaves the session untouched.
			AppSessionInMemory saved = (AppSessionInMemory) orissa.GroundWidget.LimoPad.DriverNet.General.toObject(Base64.decode(sSaved, Base64.NO_WRAP));
			if (saved == null)
			{
				return;
			}

			session.setProviderCode(saved.providerCode);
			session.setProviderName(saved.providerName);
			session.setLoginName(saved.loginName);
			session.setLoginPassword(saved.loginPassword);
			session.setFirstName(saved.firstName);
			session.setLastName(saved.lastName);
			session.setCurrentJob(saved.currentJob);
			session.setCurrentBookInZone(saved.currentBookInZone, saved.currentBookInZoneName);
			session.setCurrentResNo(saved.currentResNo);
			session.setDriverNetServerURL(saved.DriverNetServerURL);
			session.setProviderSettings(saved.providerSettings);
			session.setDriverAuthInput(saved.driverAuthInput);
			// The token lives in two places, so it is copied from the saved credentials as well.
			if (saved.driverAuthInput != null)
			{
				session.sessionToken = saved.driverAuthInput.SessionToken;
			}
			session.IsInNewJobOfferScreen = saved.IsInNewJobOfferScreen;
			session.IsInJobDetailScreen = saved.IsInJobDetailScreen;
			session.IsInNewRideScreen = saved.IsInNewRideScreen;
			session.NewJobOfferSecondsRemaining = saved.NewJobOfferSecondsRemaining;
			session.NewJobDispatchDateTimeActualGMT = saved.NewJobDispatchDateTimeActualGMT;
			session.GMTDateTimeDifferentWithProvider = saved.GMTDateTimeDifferentWithProvider;
			session.NewJobOfferResNo = saved.NewJobOfferResNo;
			session.SelectedJobDetail = saved.SelectedJobDetail;
			session.myMessages = saved.myMessages;
			session.iUnreadMessages = saved.iUnreadMessages;
			session.iNoOfCurrentJobs = saved.iNoOfCurrentJobs;
			session.Airports = saved.Airports;
			session.Airlines = saved.Airlines;
			session.iNoOfSelectedMessageForDelete = saved.iNoOfSelectedMessageForDelete;

			myCurrentJobs = saved.myCurrentJobs;
			CannedMsgs = saved.CannedMsgs;
			DispatchCodes = saved.DispatchCodes;
			nameSignCompany = saved.nameSignCompany;
			nameSignCompanyIDs = saved.nameSignCompanyIDs;
			nameSignCompanyCutsomtEntryIndex = saved.nameSignCompanyCutsomtEntryIndex;
			myCurrentJobsRidesChanged = saved.myCurrentJobsRidesChanged;
			myJobsChanged = saved.myJobsChanged;
			// An empty saved path keeps the default set above.
			if (saved.sPath != null && !saved.sPath.isEmpty())
			{
				sPath = saved.sPath;
			}
			IsLoggedIn = saved.IsLoggedIn;
			IsLocationServicesRequired = saved.IsLocationServicesRequired;
			IsLocationServicesDisalbeAndShowMessage = saved.IsLocationServicesDisalbeAndShowMessage;
			blIsAppSignOff = saved.blIsAppSignOff;
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Drops the copy kept by SaveSession.
	 */
	public static void RemoveSession(Context context)
	{
		try
		{
			context.getSharedPreferences(context.getString(R.string.app_data), Context.MODE_PRIVATE).edit().remove(SESSION_KEY).apply();
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Empties the driver's part of the session; blClearAll also drops the provider, its server and
	 * settings (signing off), while false keeps them for a provider check to overwrite.
	 */
	public static void ClearSession(boolean blClearAll)
	{
		try
		{
			session.setLoginName("");
			session.setLoginPassword("");
			session.setFirstName("");
			session.setLastName("");
			session.setCurrentJob("");
			session.setCurrentResNo("");
			session.setCurrentBookInZone("", "");
			// After this, buildDriverAuthInput and every call that reads getDriverAuthInput() need
			// a new login.
			session.setDriverAuthInput(null);
			session.sessionToken = "";
			session.SelectedJobDetail = null;
			session.SelectedPacketDetail = null;
			session.NewJobOfferResNo = "";
			session.ZonesData = null;
			session.GoingHomeZoneData = null;
			session.ChannelZonesData = null;
			session.lastZoneBookedIn = "";
			session.myMessages = null;
			// -1 is distinct from any count GetMessages sets, which is 0 or more.
			session.iUnreadMessages = -1;
			session.iNoOfCurrentJobs = 0;
			session.driverReadyToWork = false;
			session.driverIsSignedOnReadyToWork = false;
			CurrentPosition = "";
			IsLoggedIn = false;

			// Without blClearAll the provider, its server URL and settings stay, so the provider's
			// calls still have a server to reach.
			if (blClearAll)
			{
				session.setProviderCode("");
				session.setProviderName("");
				session.setDriverNetServerURL("");
				session.setProviderSettings(null);
				session.RegionsData = null;
				session.WaypointRegionsData = null;
				session.Airports = null;
				session.Airlines = null;
			}
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Ends the app's process.
	 */
	public static void Exit()
	{
		// Ends the process at once: no activity or service callbacks run after it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/*Dialogs and toasts*/
	/**
	 * A title-less dialog in the app's dialog theme with the given layout; callers fill it, size
	 * it and show it.
	 */
	public static Dialog createDialog(Context context, int iLayoutId)
	{
		Dialog dialog = new Dialog(context, R.style.MyThemeDialog);
		// The no-title feature must be requested before setContentView, or Android throws.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iLayoutId);
		return dialog;
	}

	public static Dialog createFullScreenDialog(Activity activity, int iLayoutId)
	{
		Dialog dialog = new Dialog(activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iLayoutId);
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return dialog;
	}

	public static AlertDialog.Builder createAlertDialog(Activity activity)
	{
		return new AlertDialog.Builder(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
	}

	public static AlertDialog.Builder createAlertDialogTransparent(Activity activity)
	{
		return new AlertDialog.Builder(activity, android.R.style.Theme_Translucent_NoTitleBar);
	}

	/**
	 * Shows a message with one OK button. Errors are only logged, since callers use it from their
	 * own error handling.
	 */
	public static void ShowMessage(Context context, String sTitle, String sMessage)
	{
		ShowMessageDialog(context, sTitle, sMessage);
	}

	public static void ShowMessageNoTitle(Context context, String sMessage)
	{
		ShowMessageDialog(context, null, sMessage);
	}

	private static void ShowMessageDialog(Context context, String sTitle, String sMessage)
	{
		try
		{
			final Dialog dialog = createDialog(context, R.layout.customdialogview);
			TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
			// A null title hides the title view, while "" shows it empty.
			if (sTitle == null)
			{
				txvTitle.setVisibility(View.GONE);
			}
			else
			{
				txvTitle.setText(sTitle);
			}
			((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(sMessage);
			Button btnOk = (Button) dialog.findViewById(R.id.button_dialog_yes);
			btnOk.setText(context.getString(R.string.text_button_ok));
			btnOk.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					dialog.dismiss();
				}
			});
			// The shared layout has two buttons. The second is hidden for a plain message.
			dialog.findViewById(R.id.button_dialog_no).setVisibility(View.GONE);
			dialog.getWindow().setLayout(GetScreenWidthSmallPopupConfirm(context), ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();
		}
		catch (Exception ex)
		{
			LogError(ex);
		}
	}

	public static void ShowToastLong(Context context, String sMessage)
	{
		Toast.makeText(context, sMessage, Toast.LENGTH_LONG).show();
	}

	public static void ShowToastShort(Context context, String sMessage)
	{
		Toast.makeText(context, sMessage, Toast.LENGTH_SHORT).show();
	}

	public static MyCustomProgressBar showProgressDialog(Context context, String sMessage)
	{
		MyCustomProgressBar dialog = new MyCustomProgressBar(context, sMessage);
		dialog.show();
		return dialog;
	}

	/*Window and view layout*/
	public static boolean isTablet(Context context)
	{
		// The size bits are masked out, so LARGE and XLARGE both count as tablets.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static boolean isTabletAndLandscape(Context context)
	{
		return isTablet(context) && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	public static boolean isOldAndroid()
	{
		return SDK < Build.VERSION_CODES.JELLY_BEAN;
	}

	/**
	 * 1 portrait, 2 landscape, as the name-sign images are numbered.
	 */
	public static int GetOrientation(Context context)
	{
		return context.getResources().getConfiguration().orientation;
	}

	public static int GetScreenWidth(Context context)
	{
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int GetScreenHeight(Context context)
	{
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Width for small confirm popups: half the screen on tablets, nine tenths on phones.
	 */
	public static int GetScreenWidthSmallPopupConfirm(Context context)
	{
		// Example: a 1080 px phone gives 972, and a 1600 px tablet gives 800.
		return isTablet(context) ? GetScreenWidth(context) / 2 : GetScreenWidth(context) * 9 / 10;
	}

	public static void setDialogPopupLayout(Activity activity, Window window)
	{
		window.setLayout(activity.getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	public static void setDialogPopupFullScreenLayout(Activity activity, Window window)
	{
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public static void setDialogListLayout(Activity activity, Window window)
	{
		if (isTablet(activity))
		{
			setDialogPopupLayout(activity, window);
		}
		else
		{
			setDialogPopupFullScreenLayout(activity, window);
		}
	}

	/**
	 * Places a list dialog just below the view that opened it, its right edge on the view's right
	 * edge.
	 */
	public static void setDialogListLayoutPopupLocationWithWidth(Activity activity, Dialog dialog, int iWidth, int iHeight, View view)
	{
		int[] location = new int[2];
		view.getLocationInWindow(location);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		// Right-aligns the popup with the view, held at the left screen edge. Example: a view at x
		// 700, 300 wide, and a 540 wide popup give x 460.
		params.x = Math.max(0, location[0] + view.getWidth() - iWidth);
		params.y = location[1] + view.getHeight();
		params.width = iWidth;
		params.height = iHeight;
		dialog.getWindow().setAttributes(params);
	}

	public static void setDialogListLayoutPopupLocation(Activity activity, Dialog dialog, View view)
	{
		setDialogListLayoutPopupLocationWithWidth(activity, dialog, GetScreenWidth(activity) / 2, ViewGroup.LayoutParams.WRAP_CONTENT, view);
	}

	/**
	 * Places a list popup (airports, airlines, drivers, jobs) under the opening view's top, ending
	 * at its right edge.
	 */
	public static void setPopupListLayoutPopupLocationFlightInfo(Activity activity, Window window, int iViewTop, int iViewRight)
	{
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = GetScreenWidth(activity) / 2;
		params.height = GetScreenHeight(activity) / 2;
		// Same clamp: a popup wider than the distance to the left edge starts at 0.
		params.x = Math.max(0, iViewRight - params.width);
		params.y = iViewTop;
		window.setAttributes(params);
	}

	/**
	 * As setPopupListLayoutPopupLocationFlightInfo, for the small ETA popup of the job details.
	 */
	public static void setPopupListLayoutPopupLocationJobDetails(Activity activity, Window window, int iViewTop, int iViewRight)
	{
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.width = GetScreenWidthSmallPopupConfirm(activity);
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.x = Math.max(0, iViewRight - params.width);
		params.y = iViewTop;
		window.setAttributes(params);
	}

	public static void setHeaderCenter(TextView txvHeader, String sText)
	{
		txvHeader.setText(sText);
		txvHeader.setGravity(Gravity.CENTER);
	}

	/**
	 * Gives a list inside a scroll view the full height of its rows.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView)
	{
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
		{
			return;
		}
		int iTotalHeight = 0;
		// The measured height does not depend on a width limit, since the width is unspecified.
		int iWidthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++)
		{
			View item = adapter.getView(i, null, listView);
			item.measure(iWidthSpec, View.MeasureSpec.UNSPECIFIED);
			iTotalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Adds one divider between each pair of rows. Example: 3 rows of 100 px with 2 px dividers
		// give 304.
		params.height = iTotalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static void setTabStyle(Activity activity, TabHost tabHost)
	{
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
			TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
			if (tv != null)
			{
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.text_view_size_tabs));
				tv.setAllCaps(false);
			}
		}
	}

	/**
	 * Makes a touch anywhere outside a text field close the keyboard.
	 */
	public static void setupUI(View view, final Activity activity)
	{
		// Text fields get no listener, so tapping one does not close its own keyboard.
		if (!(view instanceof EditText))
		{
			view.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					HideKeyboard(v.getContext(), activity);
					// Returning false lets the touch still reach the view's own handling, e.g. a
					// button's click.
					return false;
				}
			});
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				// Recurses into every descendant, so the whole tree behaves the same.
				setupUI(((ViewGroup) view).getChildAt(i), activity);
			}
		}
	}

	public static void HideKeyboard(Context context, Activity activity)
	{
		try
		{
			View view = activity.getCurrentFocus();
			if (view == null)
			{
				// With nothing focused, the decor view still gives a window token to hide the
				// keyboard from.
				view = activity.getWindow().getDecorView();
			}
			((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
		catch (Exception ex)
		{
			LogError(ex);
		}
	}

	public static void HideKeyboard()
	{
		// _CurrentActivity must be set, as screens do in onCreate or onResume.
		HideKeyboard(_CurrentActivity, _CurrentActivity);
	}

	/**
	 * Slides the parameter panel out to the left and the next panel in.
	 */
	public static void showNextView(Activity activity, View vwCurrent, View vwNext)
	{
		vwCurrent.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_left));
		vwCurrent.setVisibility(View.GONE);
		vwNext.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_left));
		vwNext.setVisibility(View.VISIBLE);
	}

	public static void showNextViewNoAnimation(Activity activity, View vwCurrent, View vwNext)
	{
		vwCurrent.setVisibility(View.GONE);
		vwNext.setVisibility(View.VISIBLE);
	}

	/**
	 * Slides the shown panel out to the right and brings the parameter panel back.
	 */
	public static void showPreviousView(Activity activity, View vwParam, View vwShown)
	{
		vwShown.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_out_right));
		vwShown.setVisibility(View.GONE);
		vwParam.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.slide_in_right));
		vwParam.setVisibility(View.VISIBLE);
	}

	/**
	 * Status colour of a job row by reservation status (see Variables.Job.DispatchStatus).
	 */
	public static Drawable GetColor(Context context, int iResStatus)
	{
		int iColorId;
		switch (iResStatus)
		{
			case 20: iColorId = R.color.color_blue_ios; break;
			case 30: iColorId = R.color.color_orange; break;
			case 300: iColorId = R.color.color_jobs_green; break;
			case 40: iColorId = R.color.color_gray; break;
			case 50: iColorId = R.color.color_red; break;
			case 60: iColorId = R.color.color_purple; break;
			// Statuses not listed here get a transparent background.
			default: iColorId = R.color.color_transparent; break;
		}
		return new ColorDrawable(context.getResources().getColor(iColorId));
	}

	/**
	 * A map marker: the drawable with the text (a letter or a stop number) in its middle.
	 */
	public static BitmapDescriptor getTextMarker(Context context, String sText, int iDrawableId)
	{
		Drawable drawable = context.getResources().getDrawable(iDrawableId);
		// The drawable needs an intrinsic size. A plain colour drawable has none (-1), and the
		// bitmap cannot be created.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(canvas);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setTextAlign(Paint.Align.CENTER);
		// The text is half as high as the marker.
		paint.setTextSize(bitmap.getHeight() / 2f);
		// ascent() is negative, so this baseline centres the text vertically. Example: on an 80 px
		// bitmap the text is 40 px high.
		canvas.drawText(sText, bitmap.getWidth() / 2f, (bitmap.getHeight() - paint.ascent() - paint.descent()) / 2f, paint);
		return BitmapDescriptorFactory.fromBitmap(bitmap);
	}

	/*Device*/
	public static String GetDeviceID(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void ShowDeviceID(Activity activity, TextView txvDeviceID, TextView txvResolution)
	{
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		txvDeviceID.setText("Device ID: " + GetDeviceID(activity));
		txvResolution.setText("Resolution: " + metrics.widthPixels + " x " + metrics.heightPixels);
	}

	public static String getDeviceName()
	{
		// When MODEL already starts with MANUFACTURER it is used alone, so the maker's name is not
		// repeated.
		return Build.MODEL.startsWith(Build.MANUFACTURER) ? Build.MODEL : Build.MANUFACTURER + " " + Build.MODEL;
	}

	public static String GetAppVersion()
	{
		try
		{
			// Needs _CurrentActivity set. Otherwise the error is reported and "" is returned.
			return _CurrentActivity.getPackageManager().getPackageInfo(_CurrentActivity.getPackageName(), 0).versionName;
		}
		catch (Exception ex)
		{
			SendError(ex);
			return "";
		}
	}

	public static boolean isAppInstalled(String sPackageName)
	{
		try
		{
			// A package that is not installed throws, which is read as false.
			session.getPackageManager().getPackageInfo(sPackageName, 0);
			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	public static void openWebSiteInBrowser(Activity activity, String sUrl)
	{
		try
		{
			if (!sUrl.startsWith("http://") && !sUrl.startsWith("https://"))
			{
				sUrl = "http://" + sUrl;
			}
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUrl)));
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Starts navigation in the app chosen under MapNavigationLaunchOption: 0 Google Maps, 1 Waze,
	 * 2 Sygic truck, and 3 to 5 the same apps when set by the provider. sUrl plus sAddress is the
	 * Google Maps address, used too when the chosen app is not installed.
	 */
	public static void LaunchNavigationInSelectedMappingApp(Activity activity, GeoCoordinate coordinate, String sUrl, String sAddress)
	{
		try
		{
			int iOption = 0;
			try
			{
				// A value that is not a number leaves option 0, Google Maps. The provider's
				// options 3 to 5 fold onto 0 to 2, e.g. 4 gives Waze.
				iOption = Integer.parseInt(GetFromDevice("MapNavigationLaunchOption")) % 3;
			}
			catch (Exception ex)
			{
			}

			// The Google Maps address is the default and the fallback. Spaces become "+", e.g. "12
			// Main St" becomes "12+Main+St".
			String sUri = sUrl + sAddress.replace(" ", "+");
			if (iOption == 1 && isAppInstalled("com.waze"))
			{
				sUri = "waze://?ll=" + coordinate.Latitude + "," + coordinate.Longitude + "&navigate=yes";
			}
			else if (iOption == 2 && isAppInstalled("com.sygic.truck"))
			{
				// Sygic's form takes longitude before latitude, the reverse of the Waze form
				// above.
				sUri = "com.sygic.aura://coordinate|" + coordinate.Longitude + "|" + coordinate.Latitude + "|drive";
			}
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sUri)));
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * Turns the screen on for a few seconds, e.g. for a new offer.
	 */
	public static void WakeupDevice()
	{
		try
		{
			PowerManager powerManager = (PowerManager) session.getSystemService(Context.POWER_SERVICE);
			@SuppressWarnings("deprecation")
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "LimoPad:WakeupDevice");
			// The timeout releases the lock by itself after 10 s. ON_AFTER_RELEASE keeps the
			// screen on a little longer after that.
			wakeLock.acquire(10 * 1000);
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	@SuppressWarnings("deprecation")
	public static void Vibrate(Context context)
	{
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
	}

	/*Sounds*/
	/**
	 * Turns the application sound switch on at the first login on the device.
	 */
	public static void setSound(Activity activity)
	{
		// Only an empty value is changed, so a driver's "false" is kept.
		if (GetSoundSettingsFromDevice("Settings").isEmpty())
		{
			SaveToDevice("Settings", String.valueOf(true));
		}
	}

	/**
	 * Hands out one ringtone at a time: the one handed out before is stopped.
	 */
	public static Ringtone getRingtone(Context context, Uri uri)
	{
		// Only the last ringtone handed out is tracked. Stopping it first keeps two sounds from
		// playing over each other.
		if (rtCurrent != null && rtCurrent.isPlaying())
		{
			rtCurrent.stop();
		}
		rtCurrent = RingtoneManager.getRingtone(context, uri);
		return rtCurrent;
	}

	/**
	 * Plays the sound chosen under a settings key, e.g. "SettingsNewJobOffer", when the application
	 * sound is on. "Silent" plays nothing; a key never set plays the default notification sound.
	 */
	public static void PlaySound(String sSettingsKey)
	{
		try
		{
			// Anything but the text "true" counts as off, including "" before setSound has run.
			if (!Boolean.parseBoolean(GetSoundSettingsFromDevice("Settings")))
			{
				return;
			}
			String sUri = GetFromDevice(sSettingsKey);
			if (sUri.equalsIgnoreCase("Silent"))
			{
				return;
			}
			// An empty setting means never chosen, so the default notification sound plays.
			Ringtone ringtone = getRingtone(session, sUri.isEmpty() ? RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION) : Uri.parse(sUri));
			if (ringtone != null)
			{
				ringtone.play();
			}
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	public static void PlayNoGpsSound()
	{
		PlaySound(IsLocationServicesRequired ? "SettingsGPSUnavailableRequired" : "SettingsGPSUnavailableNotRequired");
	}

	/*Notifications*/
	/**
	 * New job offer; a tap opens intent, or the app when intent is null.
	 */
	public static void ShowNotification(Context context, Intent intent)
	{
		ShowOfferNotification(context, intent, context.getString(R.string.title_job_detail_new_job_offer));
	}

	public static void ShowPacketNotification(Activity activity)
	{
		ShowOfferNotification(activity, new Intent(activity, activity.getClass()), activity.getString(R.string.settings_newpacketoffer));
	}

	public static void ShowStandbyJobNotification(Activity activity)
	{
		ShowOfferNotification(activity, new Intent(activity, activity.getClass()), activity.getString(R.string.settings_newstandbyjoboffer));
	}

	private static void ShowOfferNotification(Context context, Intent intent, String sTitle)
	{
		try
		{
			if (intent == null)
			{
				// With no intent given, a tap opens the app's launch screen.
				intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			}
			// SINGLE_TOP with CLEAR_TOP brings back a running instance of the screen instead of
			// stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				// Creating a channel that already exists changes nothing, so this is repeated on
				// every notification.
				manager.createNotificationChannel(new NotificationChannel(OFFER_CHANNEL_ID, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH));
				builder = new Notification.Builder(context, OFFER_CHANNEL_ID);
			}
			else
			{
				builder = new Notification.Builder(context);
			}
			Notification notification = builder.setContentTitle(sTitle)
					.setContentText(context.getString(R.string.app_name))
					.setSmallIcon(R.drawable.icoapplogo)
					.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0))
					.setAutoCancel(true)
					.build();
			// All offer kinds share one id, so a newer offer replaces the earlier notification.
			manager.notify(OFFER_NOTIFICATION_ID, notification);
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	public static void RemoveNotification(Context context)
	{
		try
		{
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(OFFER_NOTIFICATION_ID);
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/*Text and numbers*/
	public static String GetNewLineCharacter()
	{
		return "\n";
	}

	/**
	 * Cleans a display or map address: drops the "anyType{}" of empty server fields and the
	 * surrounding blanks.
	 */
	public static String FormatString(String sText)
	{
		// sText must not be null.
		return sText.replace("anyType{}", "").trim();
	}

	/**
	 * Two decimals with a dot, e.g. 18 gives "18.00"; callers parse it back as a number.
	 */
	public static String round(double dValue)
	{
		// Locale.US keeps the decimal point a dot even where the device uses a comma, so the text
		// parses back.
		return String.format(Locale.US, "%.2f", dValue);
	}

	public static String GetCurrencySymbol()
	{
		// Currency.getInstance throws for a default locale that has no country. The exception
		// reaches the caller.
		return Currency.getInstance(Locale.getDefault()).getSymbol();
	}

	public static boolean CheckEmail(String sEmail)
	{
		// Blanks around the address are ignored before matching.
		return Patterns.EMAIL_ADDRESS.matcher(sEmail.trim()).matches();
	}

	/**
	 * The four bytes of an int, low byte first, as the signature data is written.
	 */
	public static byte[] getBytes(int iValue)
	{
		// Example: 1 gives {1, 0, 0, 0}, and 256 gives {0, 1, 0, 0}.
		return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(iValue).array();
	}

	/**
	 * A location in one line for job rows: the airport zone, or the street, then city and state.
	 */
	public static String getLocationString(JobLocation location)
	{
		// Type 1 is shown as "code - description". For other types the street is trimmed, so a
		// missing number leaves no leading blank.
		String sLocation = location.JobLocationType == 1 ? location.DispatchZoneCode + " - " + location.DispatchZoneDesc : (location.StreetNo + " " + location.StreetName).trim();
		// City and State must not be null. Example: "12 Main St", "Boston", "MA" gives "12 Main
		// St, Boston, MA", and an empty street gives "Boston, MA".
		if (location.City.length() > 0)
		{
			sLocation += (sLocation.length() > 0 ? ", " : "") + location.City;
		}
		if (location.State.length() > 0)
		{
			sLocation += (sLocation.length() > 0 ? ", " : "") + location.State;
		}
		return sLocation;
	}

	/*Dates and times*/
	/**
	 * Reads the server's yyyy-MM-ddTHH:mm:ss as a time of the device's zone, the same basis as
	 * GetUTCdatetimeAsDate for the GMT times.
	 */
	public static Date parseDate(String sDate) throws ParseException
	{
		// A new SimpleDateFormat per call: the class keeps parse state in the instance, so one
		// shared instance must not be used by two threads at once.
		return new SimpleDateFormat(dateFormatMilitary.toPattern(), Locale.US).parse(sDate);
	}

	public static Date StringDateToDate(String sDate) throws ParseException
	{
		return parseDate(sDate);
	}

	/**
	 * Turns the server's UTC yyyy-MM-ddTHH:mm:ss into the device's local time in the
	 * fullDateFormatMilitary form, e.g. for the clock-in times.
	 */
	public static String getDate(String sUtcDate) throws ParseException
	{
		SimpleDateFormat utcFormat = new SimpleDateFormat(dateFormatMilitary.toPattern(), Locale.US);
		// The input is read as UTC and formatted in the device's zone. Example:
		// "2020-01-01T15:00:00" in UTC-5 gives "01-01-2020 10:00:00".
		utcFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
		return new SimpleDateFormat(fullDateFormatMilitary.toPattern(), Locale.US).format(utcFormat.parse(sUtcDate));
	}

	/**
	 * The current UTC time of day, as a Date read in the device's zone.
	 */
	public static Date GetUTCdatetimeAsDate()
	{
		long lNow = System.currentTimeMillis();
		// Shifts now by the zone offset so the result, read in the device's zone, shows the UTC
		// clock time. Example: 14:00 local in UTC-5 gives a Date that shows 19:00.
		return new Date(lNow - TimeZone.getDefault().getOffset(lNow));
	}

	/**
	 * Puts a picked time on its whole minute, the local time the driver chose, before it is sent.
	 */
	public static void setDateTimeValueToLocalForServer(Date dtValue)
	{
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(dtValue);
		// Changes the caller's Date in place. Example: 10:42:37.250 becomes 10:42:00.000.
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		dtValue.setTime(calendar.getTimeInMillis());
	}

	public static DeviceTimeZone getDeviceTimeZone()
	{
		TimeZone timeZone = TimeZone.getDefault();
		Date dtNow = new Date();
		DeviceTimeZone deviceTimeZone = new DeviceTimeZone();
		deviceTimeZone.LocalDateTime = dtNow;
		deviceTimeZone.TimeZoneName = timeZone.getID();
		deviceTimeZone.IsDaylightSavingTime = timeZone.inDaylightTime(dtNow);
		// The short name follows the daylight state, e.g. the summer abbreviation in summer.
		deviceTimeZone.TimeZoneAbbreviation = timeZone.getDisplayName(deviceTimeZone.IsDaylightSavingTime, TimeZone.SHORT);
		// Offsets are sent in seconds. Example: a zone at UTC-5 in summer gives GMTOffsetSeconds
		// -18000 and DSTOffsetSeconds 3600.
		deviceTimeZone.GMTOffsetSeconds = timeZone.getRawOffset() / 1000;
		deviceTimeZone.DSTOffsetSeconds = deviceTimeZone.IsDaylightSavingTime ? timeZone.getDSTSavings() / 1000 : 0;
		return deviceTimeZone;
	}

	/**
	 * The time of day as the provider shows it: 24-hour when GeneralTimeFormatOption is 1,
	 * otherwise 12-hour with AM/PM.
	 */
	public static String formatTime(Date dtTime)
	{
		// With no session or settings yet, the 12-hour form is used.
		if (session != null && session.providerSettings != null && session.providerSettings.GeneralTimeFormatOption == 1)
		{
			return new SimpleDateFormat(timeFormatMilitary.toPattern(), Locale.getDefault()).format(dtTime);
		}
		return new SimpleDateFormat("h:mm a", Locale.getDefault()).format(dtTime);
	}

	/**
	 * An age in milliseconds as text, e.g. "5 minutes ago".
	 */
	public static String secondsToString(long lMilliseconds)
	{
		// Every step divides and truncates. Example: 5,400,000 ms is 5400 s, which is 90 min,
		// giving "1 hour ago". 59,999 ms gives "59 seconds ago".
		long lValue = lMilliseconds / 1000;
		String sUnit = "second";
		if (lValue >= 60)
		{
			lValue /= 60;
			sUnit = "minute";
			if (lValue >= 60)
			{
				lValue /= 60;
				sUnit = "hour";
				if (lValue >= 24)
				{
					lValue /= 24;
					sUnit = "day";
				}
			}
		}
		// Only a value of exactly 1 takes the singular, so 0 gives "0 seconds ago".
		return lValue + " " + sUnit + (lValue == 1 ? "" : "s") + " ago";
	}

	/*Name sign images: the index file holds "!companyId#landscapeUrl#portraitUrl" records*/
	public static String GetImageName(int iCompanyId, int iOrientation, String sExtension)
	{
		// Example: company 12, landscape, png gives "NameSign_12_2.png".
		return "NameSign_" + iCompanyId + "_" + iOrientation + "." + sExtension;
	}

	public static void DeleteImage(int iCompanyId, int iOrientation)
	{
		// Each extension is deleted because the one the image was saved under is not kept.
		for (String sExtension : new String[]{"png", "jpg", "jpeg"})
		{
			new File(sPath + "/" + GetImageName(iCompanyId, iOrientation, sExtension)).delete();
		}
	}

	/**
	 * True when the company's image for the orientation (2 landscape, 1 portrait) is on the device
	 * and came from the same URL.
	 */
	public static boolean ExistNameSignImages(int iCompanyId, String sUrl, int iOrientation)
	{
		for (String sRecord : GetNameSignImagesWithURL().split("!"))
		{
			String[] arrRecord = sRecord.split("#");
			// Splitting the index on "!" gives an empty first piece, which the length check skips.
			// Orientation 2 compares the landscape URL (index 1), anything else the portrait URL
			// (index 2).
			if (arrRecord.length == 3 && arrRecord[0].equals(String.valueOf(iCompanyId)) && arrRecord[iOrientation == 2 ? 1 : 2].equals(sUrl))
			{
				for (String sExtension : new String[]{"png", "jpg", "jpeg"})
				{
					// The image may have been saved as png, jpg or jpeg, so each extension is
					// tried.
					if (new File(sPath + "/" + GetImageName(iCompanyId, iOrientation, sExtension)).exists())
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	public static String GetNameSignImagesWithURL()
	{
		StringBuilder sbContents = new StringBuilder();
		try
		{
			File file = new File(sPath + "/" + _NameSignImagesFileName);
			if (file.exists())
			{
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String sLine;
				while ((sLine = reader.readLine()) != null)
				{
					// Lines are joined without separators, which matches the index being written
					// as one line.
					sbContents.append(sLine);
				}
				reader.close();
			}
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
		return sbContents.toString();
	}

	/**
	 * Records the URLs a company's images came from, replacing its earlier record.
	 */
	public static void SaveNameSignImagesWithURL(int iCompanyId, String sLandscapeUrl, String sPortraitUrl)
	{
		try
		{
			String sContents = "";
			for (String sRecord : GetNameSignImagesWithURL().split("!"))
			{
				// The check is on "id#", not just "id", so company 12 does not drop the record of
				// company 123. Empty pieces from the split are skipped.
				if (sRecord.length() > 0 && !sRecord.startsWith(iCompanyId + "#"))
				{
					sContents += "!" + sRecord;
				}
			}
			// The company's record goes at the end. Example: an index of "!5#a#b" saved for
			// company 7 with URLs c and d becomes "!5#a#b!7#c#d".
			sContents += "!" + iCompanyId + "#" + sLandscapeUrl + "#" + sPortraitUrl;

			// The folder may not exist before the first save.
			new File(sPath).mkdirs();
			// The whole index file is rewritten on each save.
			FileOutputStream fileOutput = new FileOutputStream(new File(sPath + "/" + _NameSignImagesFileName));
			fileOutput.write(sContents.getBytes("UTF-8"));
			fileOutput.close();
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	public static Bitmap downloadFile(String sUrl) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(sUrl).openConnection();
		try
		{
			InputStream input = connection.getInputStream();
			Bitmap bitmap = BitmapFactory.decodeStream(input);
			input.close();
			if (bitmap == null)
			{
				// decodeStream gives null for data that is not an image. This turns that into an
				// IOException like any other download failure.
				throw new IOException("No image at " + sUrl);
			}
			return bitmap;
		}
		finally
		{
			// The connection is released whether the read worked or threw.
			connection.disconnect();
		}
	}

	/**
	 * Writes the image as PNG for "png", otherwise as JPEG.
	 */
	public static void saveImage(Bitmap bitmap, String sFolder, String sFileName, String sExtension) throws IOException
	{
		new File(sFolder).mkdirs();
		FileOutputStream fileOutput = new FileOutputStream(new File(sFolder + "/" + sFileName));
		// The quality 100 applies to JPEG only, since PNG is lossless.
		bitmap.compress(sExtension.equalsIgnoreCase("png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, fileOutput);
		fileOutput.close();
	}

	//region SOAP

	/**
	 * Sends one SOAP 1.1 request to sUrl and returns the answer's result element (the XResult of
	 * XResponse), whose children callers read by name (ResultCode, ResultDescription, ...). The
	 * parameters go out in the given order as children of the method element. The three flags
	 * register the marshals the input objects need: blFloat for float and double values, blDate
	 * for java.util.Date values, blBase64 for byte arrays (the signature image). sResultName and
	 * cResultClass only name the expected result type: the answer is always returned as a
	 * SoapObject tree. Failures are thrown; a connection failure is also remembered for the next
	 * GPS report when the provider asks for connection failures to be logged.
	 */
	public static SoapObject CreateSoapRequest(String sNamespace, String sUrl, String sMethodName, String sResultName, Class<?> cResultClass, boolean blFloat, boolean blDate, boolean blBase64, PropertyInfo... piParameters) throws Exception
	{
		SoapObject soRequest = new SoapObject(sNamespace, sMethodName);
		// Parameters are added in argument order, and the service reads them in that order. The
		// DriverAuthInput comes first in the calls that send one.
		for (PropertyInfo piParameter : piParameters)
		{
			soRequest.addProperty(piParameter);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// dotNet makes ksoap write the request in the form .NET web services expect. Without it,
		// such a service does not see the parameters.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(soRequest);
		if (blFloat)
		{
			// The marshals must be registered before the call, or serializing a float, a Date or a
			// byte[] in the input fails.
			new MarshalFloat().register(envelope);
		}
		if (blDate)
		{
			new MarshalDate().register(envelope);
		}
		if (blBase64)
		{
			new MarshalBase64().register(envelope);
		}

		try
		{
			// The SOAPAction header is the namespace, a slash, then the method name, e.g.
			// ".../DriverNet/GetJobSummaryList".
			new HttpTransportSE(sUrl).call(sNamespace + "/" + sMethodName, envelope);
		}
		catch (IOException ex)
		{
			// Only I/O failures count as connection failures here. A SOAP fault or an unparsable
			// answer passes through without setting the flag.
			if (session != null && session.isLogConnectionFailures())
			{
				session.blSendConnectionErrorMessageWithNextGPS = true;
			}
			throw ex;
		}

		// An answer whose result is a plain value rather than an element gives null here, the same
		// as no result.
		Object oResponse = envelope.getResponse();
		if (oResponse instanceof SoapObject)
		{
			return (SoapObject) oResponse;
		}
		return null;
	}

	/**
	 * Fills the public fields of oTarget from the children of soValues. A field's element name is
	 * the value of the class's Property constant of the same name (letter case aside), else the
	 * field name. Each field is read on its own: a missing or unreadable element keeps the field's
	 * value. A null soValues leaves every field as it is.
	 */
	private static void FillFromSoap(Object oTarget, SoapObject soValues)
	{
		if (soValues == null)
		{
			return;
		}
		Class<?> cProperty = null;
		// Walks up from the target's class and stops at the first class that declares a nested
		// class named Property, so a subclass's Property hides its parent's.
		for (Class<?> cClass = oTarget.getClass(); cClass != null && cProperty == null; cClass = cClass.getSuperclass())
		{
			for (Class<?> cInner : cClass.getDeclaredClasses())
			{
				if (cInner.getSimpleName().equals("Property"))
				{
					cProperty = cInner;
				}
			}
		}

		for (Field fField : oTarget.getClass().getFields())
		{
			// Static and final fields are skipped, so class constants, including those a Property
			// class might add, are never written from the answer.
			if (Modifier.isStatic(fField.getModifiers()) || Modifier.isFinal(fField.getModifiers()))
			{
				continue;
			}
			try
			{
				String sName = fField.getName();
				if (cProperty != null)
				{
					for (Field fName : cProperty.getFields())
					{
						// Matches the field name against the constant's name with case ignored.
						// The constant's value, read statically with get(null), becomes the
						// element name. If several constants match, the last one wins.
						if (fName.getName().equalsIgnoreCase(fField.getName()))
						{
							sName = String.valueOf(fName.get(null));
						}
					}
				}
				// An element the answer lacks leaves the field at whatever the target already
				// held, e.g. a value set before the call.
				if (!soValues.hasProperty(sName))
				{
					continue;
				}
				// The field's generic type is passed so list fields know their element type.
				Object oValue = ParseSoapValue(soValues.getProperty(sName), fField.getType(), fField.getGenericType());
				// A null conversion, such as empty text for a number or a date, also leaves the
				// field as it was. A "0" in the answer still overwrites it.
				if (oValue != null)
				{
					fField.set(oTarget, oValue);
				}
			}
			catch (Exception ex)
			{
				// Any one field that fails to convert, e.g. "1.5" for an int, is logged and
				// skipped. The other fields are still filled.
				LogError(ex);
			}
		}
	}

	/**
	 * Converts one answer element to cType. A list takes one item per child element; a class with
	 * a constructor taking a SoapObject builds itself, other classes are filled by FillFromSoap.
	 * Text has "anyType{}" (ksoap's empty element) removed; empty text gives null for anything
	 * but a String.
	 */
	private static Object ParseSoapValue(Object oValue, Class<?> cType, Type tType) throws Exception
	{
		if (List.class.isAssignableFrom(cType))
		{
			ArrayList<Object> lItems = new ArrayList<Object>();
			if (oValue instanceof SoapObject)
			{
				SoapObject soItems = (SoapObject) oValue;
				// A List field must be declared with its element type, e.g. ArrayList<JobSummary>.
				// Each child element is converted to that type.
				Type tItem = ((ParameterizedType) tType).getActualTypeArguments()[0];
				for (int i = 0; i < soItems.getPropertyCount(); i++)
				{
					Object oItem = ParseSoapValue(soItems.getProperty(i), (Class<?>) tItem, tItem);
					// Items that convert to null, e.g. empty text for a number, are dropped rather
					// than stored, so the list can be shorter than the element count.
					if (oItem != null)
					{
						lItems.add(oItem);
					}
				}
			}
			// A list never comes back null. An element that is plain text gives an empty list, so
			// the field is overwritten with an empty list.
			return lItems;
		}

		// A nested element with no children is treated as text below. ksoap shows it as
		// "anyType{}", which ends up as "" or null.
		if (oValue instanceof SoapObject && ((SoapObject) oValue).getPropertyCount() > 0)
		{
			try
			{
				// A type with its own constructor taking a SoapObject builds itself, and
				// FillFromSoap is not used for it.
				return cType.getConstructor(SoapObject.class).newInstance(oValue);
			}
			catch (NoSuchMethodException ex)
			{
				// Otherwise the type needs a public no-argument constructor, and its public fields
				// are filled recursively.
				Object oObject = cType.newInstance();
				FillFromSoap(oObject, (SoapObject) oValue);
				return oObject;
			}
		}

		String sValue = String.valueOf(oValue).replace("anyType{}", "");
		// A String field takes "" for an empty element, never null, so an empty answer overwrites
		// an earlier value.
		if (cType == String.class) return sValue;
		if (sValue.length() == 0) return null;
		// Text such as "12.0" makes Integer.valueOf throw. The exception reaches FillFromSoap's
		// catch and the field keeps its value.
		if (cType == int.class || cType == Integer.class) return Integer.valueOf(sValue);
		if (cType == long.class || cType == Long.class) return Long.valueOf(sValue);
		if (cType == double.class || cType == Double.class) return Double.valueOf(sValue);
		if (cType == float.class || cType == Float.class) return Float.valueOf(sValue);
		// Boolean.valueOf gives true only for "true" in any letter case. Every other text, "1"
		// included, gives false.
		if (cType == boolean.class || cType == Boolean.class) return Boolean.valueOf(sValue);
		if (cType == char.class || cType == Character.class) return sValue.charAt(0);
		// Dates are read in the device's time zone, like every other parseDate call.
		if (cType == Date.class) return parseDate(sValue);
		return null;
	}

	/**
	 * The driver's credentials as typed at login, with this device and the session's token and
	 * provider.
	 */
	public static DriverAuthInput buildDriverAuthInput(Context context)
	{
		// The credentials are taken from the session as typed at login.
		return new DriverAuthInput(session.getLoginName(), session.getLoginPassword(), 4, GetDeviceID(context), session.sessionToken, session.providerCode);
	}

	//endregion

	//region Provider directory

	/**
	 * Asks the provider directory for the provider with this code and, when found, puts its name,
	 * dispatch server URL and login options in the session. Returns "" on success, else the text
	 * to show. The code goes out as typed.
	 */
	public static String CheckProviderCode(Context context, String sProviderCode)
	{
		try
		{
			GetProviderInfoInput oInput = new GetProviderInfoInput();
			oInput.DeviceType = 4;
			oInput.DeviceId = GetDeviceID(context);
			oInput.ProviderCodeCipher = sProviderCode;
			oInput.AppVersionNumber = GetAppVersion();
			oInput.AppVersionDateTime = AppVersionDate;
			oInput.AppId = context.getPackageName();
			oInput.OSVersion = Build.VERSION.RELEASE;
			oInput.DeviceModel = getDeviceName();

			PropertyInfo piInput = new PropertyInfo();
			piInput.type = GetProviderInfoInput.class;
			piInput.name = "getProviderInfoInput";
			piInput.setValue(oInput);

			SoapObject soResult = CreateSoapRequest(Server.NAMESPACE, Server.URL, Server.Methods.GetProviderInfo, GetProviderInfoResult.class.getSimpleName(), GetProviderInfoResult.class, false, true, false, piInput);
			if (soResult == null)
			{
				return "No answer from the provider directory. Please try again.";
			}

			GetProviderInfoResult oResult = new GetProviderInfoResult();
			FillFromSoap(oResult, soResult);
			// Success is judged by the directory's own result codes, not by the 999 of the
			// dispatch server calls.
			if (oResult.ResultCode != orissa.GroundWidget.LimoPad.BrahmaServer.Variables.MethodResultBase.ResultCode.Success.intValue())
			{
				// Message fallback: the server's description, then the name of the code, then a
				// generic text with the number.
				String sError = oResult.ResultDescription == null ? "" : oResult.ResultDescription.trim();
				if (sError.length() == 0)
				{
					sError = orissa.GroundWidget.LimoPad.BrahmaServer.Variables.MethodResultBase.ResultCode.getType(oResult.ResultCode);
				}
				if (sError.length() == 0)
				{
					sError = "Provider code could not be checked (" + oResult.ResultCode + ").";
				}
				return sError;
			}

			// The session is written only after a successful answer, so a failed check leaves the
			// earlier provider in place.
			session.setProviderCode(sProviderCode);
			session.setProviderName(oResult.ProviderName);
			session.setDriverNetServerURL(oResult.DriverNetWebServiceUrl);
			session.LoginDriverIdDefaultKeyboardType = oResult.LoginDriverIdDefaultKeyboardType;
			session.LoginPinDefaultKeyboardType = oResult.LoginPinDefaultKeyboardType;
			IsLocationServicesRequired = oResult.LocationServicesRequired;
			session.setLogConnectionFailures(oResult.LogConnectionFailures);
			session.setNameSignAppDriverId(oResult.NameSignAppDriverId);
			session.setLoginMethodOption(oResult.LoginMethodOption);
			session.LoginPinResetOption = oResult.LoginPinResetOption;
			session.LoginHelpOption = oResult.LoginHelpOption;
			session.LoginHelpUrl = oResult.LoginHelpUrl;
			session.LoginDriverIdSaveOption = oResult.LoginDriverIdSaveOption;
			session.GoogleDirectionsApiKey = oResult.GoogleDirectionsApiKey;
			session.GoogleDistanceMatrixApiKey = oResult.GoogleDistanceMatrixApiKey;
			session.GoogleGeocodingApiKey = oResult.GoogleGeocodingApiKey;
			session.GooglePlacesApiKey = oResult.GooglePlacesApiKey;
			session.setLogGpsActivity(oResult.LogGpsActivity);
			session.GpsIdleResetMinimumSeconds = oResult.GpsIdleResetMinimumSeconds;
			return "";
		}
		catch (Exception ex)
		{
			SendError(ex);
			return "Error while checking provider: " + ex.getMessage();
		}
	}

	/**
	 * Sends one line of GPS activity to the provider directory when the provider asked for it
	 * (LogGpsActivity). It goes on its own thread, so callers on the main thread are not held up;
	 * failures are only logged.
	 */
	public static void LogGpsActivity_Brahma(final String sUserInfo)
	{
		if (session == null || !session.isLogGpsActivity())
		{
			return;
		}

		// The input is built on the caller's thread, so it carries the session values as of the
		// call, not as of the send.
		final LogGpsActivityInput oInput = new LogGpsActivityInput();
		oInput.DeviceType = 4;
		oInput.DeviceId = GetDeviceID(session);
		oInput.ProviderCodeCipher = session.getProviderCode();
		oInput.AppVersionNumber = GetAppVersion();
		oInput.AppVersionDateTime = AppVersionDate;
		oInput.AppId = session.getPackageName();
		oInput.OSVersion = Build.VERSION.RELEASE;
		oInput.DeviceModel = getDeviceName();
		oInput.DriverId = session.getLoginName();
		oInput.UserInfo = sUserInfo;
		oInput.deviceLocation = session.getDeviceLocation();

		// A new thread is started for each line, and nothing waits for it.
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					PropertyInfo piInput = new PropertyInfo();
					piInput.type = LogGpsActivityInput.class;
					piInput.name = "logGpsActivityInput";
					piInput.setValue(oInput);
					CreateSoapRequest(Server.NAMESPACE, Server.URL, Server.Methods.LogGpsActivity, LogGpsActivityResult.class.getSimpleName(), LogGpsActivityResult.class, true, true, false, piInput);
				}
				catch (Exception ex)
				{
					LogError(ex);
				}
			}
		}).start();
	}

	//endregion

	//region Jobs, packets, standby jobs

	/** The last loaded list of the Jobs tab; null until the first load. */
	public static ArrayList<JobSummary> myCurrentJobs = null;
	public static ArrayList<JobSummary> myFutureJobs = new ArrayList<JobSummary>();
	public static ArrayList<StandbyJobSummary> myStandbyJobs = new ArrayList<StandbyJobSummary>();
	public static ArrayList<PacketSummary> myPackets = new ArrayList<PacketSummary>();
	public static ArrayList<WorkSummaryIdentifier> myWorkSummaries = new ArrayList<WorkSummaryIdentifier>();
	/** Current jobs whose reservation changed (ResHasChanged), and their count. */
	public static ArrayList<JobSummary> myCurrentJobsRidesChanged = new ArrayList<JobSummary>();
	public static int myJobsChanged = 0;
	/** Period of the service's current jobs refresh. */
	public static long GetCurrentJobTimeInMiliSecond = 30000;

	/**
	 * Loads one jobs list: 1 current, 2 completed, 3 archived, 4 future. Returns null when the
	 * server does not answer with success, so callers keep the list they have. The packets,
	 * standby jobs and work summaries that come with a list replace the held ones, except for the
	 * future list, which is loaded in the background beside the shown one. The current list also
	 * sets the changed rides and the current jobs count.
	 */
	public static ArrayList<JobSummary> GetJobs(int iJobType) throws Exception
	{
		PropertyInfo piJobType = new PropertyInfo();
		piJobType.type = PropertyInfo.INTEGER_CLASS;
		piJobType.name = "jobType";
		piJobType.setValue(iJobType);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetJobSummaryList", JobSummaryListResult.class.getSimpleName(), JobSummaryListResult.class, false, false, false, session.getDriverAuthInputPropertyInfo(), piJobType);
		if (soResult == null)
		{
			return null;
		}
		JobSummaryListResult oResult = new JobSummaryListResult();
		FillFromSoap(oResult, soResult);
		// Only ResultCode 999 counts as success. Anything else returns null, and the held lists
		// stay as they are.
		if (oResult.ResultCode != 999)
		{
			return null;
		}

		// A success without a list gives an empty list, not null, so the caller replaces its rows.
		ArrayList<JobSummary> lJobs = oResult.jobSummaries != null ? oResult.jobSummaries : new ArrayList<JobSummary>();
		// Type 4 (future) is loaded beside the shown list, so it must not replace the packets,
		// standby jobs and work summaries.
		if (iJobType != 4)
		{
			myPackets = oResult.PacketSummaries != null ? oResult.PacketSummaries : new ArrayList<PacketSummary>();
			myStandbyJobs = oResult.StandbyJobSummaries != null ? oResult.StandbyJobSummaries : new ArrayList<StandbyJobSummary>();
			myWorkSummaries = oResult.SortedWorkSummaries != null ? oResult.SortedWorkSummaries : new ArrayList<WorkSummaryIdentifier>();
		}
		if (iJobType == 1)
		{
			ArrayList<JobSummary> lChanged = new ArrayList<JobSummary>();
			for (JobSummary oJob : lJobs)
			{
				if (oJob.ResHasChanged)
				{
					lChanged.add(oJob);
				}
			}
			myCurrentJobsRidesChanged = lChanged;
			myJobsChanged = lChanged.size();
			// The count covers every current job, not only the changed ones.
			session.iNoOfCurrentJobs = lJobs.size();
		}
		return lJobs;
	}

	/**
	 * Loads a job with its pricing (GetRidePricingDetail). The result code is left for the caller
	 * to check; null when the server gave no result.
	 */
	public static GetRidePricingDetailResult GetJobDetail(String sResNo, int iJobType, int iJobNo) throws Exception
	{
		PropertyInfo piJobResNo = new PropertyInfo();
		piJobResNo.type = PropertyInfo.STRING_CLASS;
		piJobResNo.name = "jobResNo";
		piJobResNo.setValue(sResNo);

		PropertyInfo piJobNo = new PropertyInfo();
		piJobNo.type = PropertyInfo.INTEGER_CLASS;
		piJobNo.name = "jobNo";
		piJobNo.setValue(iJobNo);

		PropertyInfo piJobType = new PropertyInfo();
		piJobType.type = PropertyInfo.INTEGER_CLASS;
		piJobType.name = "jobType";
		piJobType.setValue(iJobType);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetRidePricingDetail", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, false, false, false, session.getDriverAuthInputPropertyInfo(), piJobResNo, piJobNo, piJobType);
		if (soResult == null)
		{
			return null;
		}
		GetRidePricingDetailResult oResult = new GetRidePricingDetailResult();
		FillFromSoap(oResult, soResult);
		return oResult;
	}

	public static Job ParseJobDetail(SoapObject soJob)
	{
		Job oJob = new Job();
		FillFromSoap(oJob, soJob);
		return oJob;
	}

	public static RidePricingDetail ParsePricing(SoapObject soPricing)
	{
		RidePricingDetail oPricing = new RidePricingDetail();
		FillFromSoap(oPricing, soPricing);
		return oPricing;
	}

	/**
	 * Fills jobLocation from a location element, e.g. the location of an ETA tracking answer.
	 */
	public static void getJobLocationInfo(JobLocation jobLocation, SoapObject soLocation)
	{
		FillFromSoap(jobLocation, soLocation);
	}

	/**
	 * Loads a packet (GetPacketDetail); null when the server gave no result. iJobType is the jobs
	 * list the packet was opened from; the request does not carry it.
	 */
	public static GetPacketDetailResult GetPacketDetail(String sPacketId, int iJobType) throws Exception
	{
		GetPacketDetailInput oInput = new GetPacketDetailInput();
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;
		oInput.packetId = sPacketId;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = GetPacketDetailInput.class;
		piInput.name = "getPacketDetailInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetPacketDetail", GetPacketDetailResult.class.getSimpleName(), GetPacketDetailResult.class, false, false, false, piInput);
		if (soResult == null)
		{
			return null;
		}
		GetPacketDetailResult oResult = new GetPacketDetailResult();
		FillFromSoap(oResult, soResult);
		return oResult;
	}

	public static PacketDetail ParsePacketDetail(SoapObject soPacket)
	{
		PacketDetail oPacket = new PacketDetail();
		FillFromSoap(oPacket, soPacket);
		return oPacket;
	}

	/**
	 * Loads a standby job (GetStandbyJobDetail). The detail comes in the "packetDetail" element,
	 * as the other readers of this answer take it. Null when the server gave no result; iJobType
	 * is not sent.
	 */
	public static GetStandbyJobDetailResult GetStandbyJobDetail(String sStandbyJobId, int iJobType) throws Exception
	{
		GetStandbyJobDetailInput oInput = new GetStandbyJobDetailInput();
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;
		oInput.standbyJobId = sStandbyJobId;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = GetStandbyJobDetailInput.class;
		piInput.name = "getStandbyJobDetailInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetStandbyJobDetail", GetStandbyJobDetailResult.class.getSimpleName(), GetStandbyJobDetailResult.class, false, false, false, piInput);
		if (soResult == null)
		{
			return null;
		}
		GetStandbyJobDetailResult oResult = new GetStandbyJobDetailResult();
		FillFromSoap(oResult, soResult);
		if (soResult.hasProperty("packetDetail"))
		{
			oResult.standbyJobDetail = ParseStandbyJobDetail((SoapObject) soResult.getProperty("packetDetail"));
		}
		return oResult;
	}

	public static StandbyJobDetail ParseStandbyJobDetail(SoapObject soStandbyJob)
	{
		StandbyJobDetail oStandbyJob = new StandbyJobDetail();
		FillFromSoap(oStandbyJob, soStandbyJob);
		return oStandbyJob;
	}

	//endregion

	//region Job offers

	public static GetCustomJobOfferTextResult customJobOfferText = new GetCustomJobOfferTextResult();

	/**
	 * Accepts the offer and gets the job with its pricing (AcceptJobOfferAndGetRidePricingDetail).
	 * The pricing starts with the reservation number, so a failed result still names it.
	 */
	public static GetRidePricingDetailResult AcceptNewJobOffer(String sResNo) throws Exception
	{
		PropertyInfo piJobResNo = new PropertyInfo();
		piJobResNo.type = PropertyInfo.STRING_CLASS;
		piJobResNo.name = "jobResNo";
		piJobResNo.setValue(sResNo);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "AcceptJobOfferAndGetRidePricingDetail", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, false, false, false, session.getDriverAuthInputPropertyInfo(), piJobResNo);

		GetRidePricingDetailResult oResult = new GetRidePricingDetailResult();
		oResult.ridePricingDetail = new RidePricingDetail();
		// The number is set before the fill, so when the answer has no pricing element the result
		// still names the reservation.
		oResult.ridePricingDetail.ResNo = sResNo;
		if (soResult != null)
		{
			FillFromSoap(oResult, soResult);
		}
		return oResult;
	}

	/**
	 * Version 2 of the accept (AcceptJobOffer2): also sends the device location and the driving
	 * metrics to the pickup. Its answer carries the same JobDetail and RidePricingDetail.
	 */
	public static GetRidePricingDetailResult AcceptNewJobOffer2(String sResNo, DrivingMetrics googleMetrics) throws Exception
	{
		AcceptJobOffer2Input oInput = new AcceptJobOffer2Input(session.getDriverAuthInput());
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;
		oInput.jobResNo = sResNo;
		oInput.deviceLocation = session.getDeviceLocation();
		oInput.googleMetricsToPickup = googleMetrics;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = AcceptJobOffer2Input.class;
		piInput.name = "acceptJobOffer2Input";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "AcceptJobOffer2", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, true, true, false, piInput);

		GetRidePricingDetailResult oResult = new GetRidePricingDetailResult();
		oResult.ridePricingDetail = new RidePricingDetail();
		oResult.ridePricingDetail.ResNo = sResNo;
		if (soResult != null)
		{
			FillFromSoap(oResult, soResult);
		}
		return oResult;
	}

	/**
	 * Puts the offer in the session and on the device and opens the offer screen, on activity or,
	 * when there is none, on the current activity; blShowNotification also posts the new job offer
	 * notification, whose tap opens the same screen. seconds is the time already gone since the
	 * dispatch, on the provider's clock.
	 */
	public static void ShowNewJobOffer(Activity activity, String sResNo, long seconds, Date dtDispatchDateTimeActualGMT, long iDifferenceWithProviderDateTime, boolean blShowNotification)
	{
		Activity oActivity = activity != null ? activity : _CurrentActivity;
		session.NewJobOfferResNo = sResNo;
		// Example: a 60 s timeout with 15 s already gone leaves 45 s on the offer screen.
		session.NewJobOfferSecondsRemaining = session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds - seconds;
		session.NewJobDispatchDateTimeActualGMT = dtDispatchDateTimeActualGMT;
		session.DifferenceWithProviderDateTime = iDifferenceWithProviderDateTime;
		SaveToDevice("NewJobOfferResNo", sResNo);
		Intent intent = new Intent(oActivity, NewJobOfferActivity.class);
		if (blShowNotification)
		{
			// The notification gets a copy because ShowOfferNotification sets SINGLE_TOP and
			// CLEAR_TOP on its intent. The intent started here stays without them.
			ShowNotification(oActivity.getApplicationContext(), new Intent(intent));
		}
		oActivity.startActivity(intent);
	}

	/**
	 * As ShowNewJobOffer, with the offer's details (a GetJobOfferDetail answer, which may be null)
	 * handed to the detailed offer screen.
	 */
	public static void ShowNewDetailedJobOffer(Activity activity, SoapObject soJobOfferDetail, String sResNo, long seconds, Date dtDispatchDateTimeActualGMT, long iDifferenceWithProviderDateTime, boolean blShowNotification)
	{
		Activity oActivity = activity != null ? activity : _CurrentActivity;
		session.NewJobOfferResNo = sResNo;
		session.NewJobOfferSecondsRemaining = session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds - seconds;
		session.NewJobDispatchDateTimeActualGMT = dtDispatchDateTimeActualGMT;
		session.DifferenceWithProviderDateTime = iDifferenceWithProviderDateTime;
		SaveToDevice("NewJobOfferResNo", sResNo);

		GetJobOfferDetailResult oOffer = new GetJobOfferDetailResult();
		if (soJobOfferDetail != null)
		{
			FillFromSoap(oOffer, soJobOfferDetail);
		}
		// An empty Job stands in when the answer has no JobDetail, so the extras below get ""
		// instead of failing.
		Job oJob = oOffer.JobDetail != null ? oOffer.JobDetail : new Job();

		Intent intent = new Intent(oActivity, NewJobOfferDetailedActivity.class);
		// An ETA of 0 or less is passed as "".
		intent.putExtra("ETA", oOffer.systemEstimatedEtaMinutes > 0 ? oOffer.systemEstimatedEtaMinutes + " minutes" : "");
		intent.putExtra("pickupAddress", oJob.Pickup != null ? oJob.Pickup.AddressOnLocation : "");
		intent.putExtra("pickupCity", oJob.Pickup != null ? oJob.Pickup.City : "");
		intent.putExtra("blshowGoogleDrivingMetrics", oOffer.showGoogleDrivingMetrics);
		Bundle bdlJobDetail = new Bundle();
		bdlJobDetail.putSerializable("jobDetails", oJob);
		intent.putExtra("detailsBundle", bdlJobDetail);

		if (blShowNotification)
		{
			ShowNotification(oActivity.getApplicationContext(), new Intent(intent));
		}
		oActivity.startActivity(intent);
	}

	/**
	 * Accepts the offered packet (AcceptPacketOffer) and forgets it on the device; the answer
	 * carries the accepted packet.
	 */
	public static AcceptPacketOfferResult AcceptNewPacketOffer(String sPacketId) throws Exception
	{
		AcceptPacketOfferInput oInput = new AcceptPacketOfferInput(session.getDriverAuthInput());
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;
		oInput.packetId = sPacketId;
		oInput.deviceLocation = session.getDeviceLocation();

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = AcceptPacketOfferInput.class;
		piInput.name = "acceptPacketOfferInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "AcceptPacketOffer", AcceptPacketOfferResult.class.getSimpleName(), AcceptPacketOfferResult.class, true, true, false, piInput);
		// The pending offer is cleared only when the call returns without throwing. A thrown
		// connection failure keeps it on the device.
		SaveToDevice("NewJobOfferResNo", "");
		AcceptPacketOfferResult oResult = new AcceptPacketOfferResult();
		if (soResult != null)
		{
			FillFromSoap(oResult, soResult);
		}
		return oResult;
	}

	/** Rejects the offered packet (RejectPacketOffer) and forgets it on the device. */
	public static RejectPacketOfferResult RejectNewPacketOffer(String sPacketId) throws Exception
	{
		RejectPacketOfferInput oInput = new RejectPacketOfferInput();
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;
		oInput.packetId = sPacketId;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = RejectPacketOfferInput.class;
		piInput.name = "rejectPacketOfferInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "RejectPacketOffer", RejectPacketOfferResult.class.getSimpleName(), RejectPacketOfferResult.class, false, false, false, piInput);
		// As with the accept, a thrown failure leaves the pending id stored.
		SaveToDevice("NewJobOfferResNo", "");
		RejectPacketOfferResult oResult = new RejectPacketOfferResult();
		if (soResult != null)
		{
			FillFromSoap(oResult, soResult);
		}
		return oResult;
	}

	/**
	 * Opens the packet screen in offer mode for this packet, keeping its id on the device (under
	 * the job offer's key) until the offer is answered, so a pending packet offer can be resumed.
	 */
	public static void ShowPacketOfferDetails(Activity activity, PacketDetail packetDetail)
	{
		// An existing detail result is reused, and only its packetDetail is replaced.
		if (session.SelectedPacketDetail == null)
		{
			session.SelectedPacketDetail = new GetPacketDetailResult();
		}
		session.SelectedPacketDetail.packetDetail = packetDetail;
		session.NewPacketOfferId = packetDetail.packetId;
		// The packet id is kept under the job offer's key, so a packet offer and a job offer
		// cannot both be pending on the device.
		SaveToDevice("NewJobOfferResNo", packetDetail.packetId);

		Intent intent = new Intent(activity, PacketDetailActivity.class);
		intent.putExtra("isNewPacketOffer", true);
		activity.startActivity(intent);
	}

	/** Opens the standby job screen for the offered standby job. */
	public static void ShowStandbyJobOfferDetails(Activity activity, StandbyJobDetail standbyJobDetail)
	{
		session.NewStandByJobId = standbyJobDetail.standbyJobId;

		Intent intent = new Intent(activity, StandbyJobDetailActivity.class);
		intent.putExtra("standbyJobOfferDetails", standbyJobDetail);
		activity.startActivity(intent);
	}

	/** Forgets the pending job offer, in the session and on the device. */
	public static void RemoveJobOfferStatusFromDevice()
	{
		session.NewJobOfferResNo = "";
		SaveToDevice("NewJobOfferResNo", "");
	}

	/** Forgets the pending ETA submission that SubmitJobETAActivity stored. */
	public static void RemoveSubmitETAStatusFromDevice()
	{
		SaveToDevice("SubmitETAResNo", "");
		SaveToDevice("SubmitETAStartTimeGMT", "");
	}

	//endregion

	//region Messages

	public static ArrayList<CannedMessageCode> CannedMsgs = new ArrayList<CannedMessageCode>();

	/**
	 * Loads the driver's messages (GetDriverMessagesAll) and counts the unread ones. A message is
	 * read when the device keeps its id in "ReadMessageIds", as the message screen marks it. Null
	 * when they could not be loaded.
	 */
	public static ArrayList<DriverMessage> GetMessages()
	{
		try
		{
			SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetDriverMessagesAll", GetDriverMessagesAllResult.class.getSimpleName(), GetDriverMessagesAllResult.class, false, false, false, session.getDriverAuthInputPropertyInfo());
			if (soResult == null)
			{
				return null;
			}
			GetDriverMessagesAllResult oResult = new GetDriverMessagesAllResult();
			FillFromSoap(oResult, soResult);
			if (oResult.ResultCode != 999)
			{
				return null;
			}

			ArrayList<DriverMessage> lMessages = new ArrayList<DriverMessage>();
			if (oResult.driverMessages != null)
			{
				lMessages.addAll(oResult.driverMessages);
			}
			String sReadMessageIds = GetFromDevice("ReadMessageIds");
			int iUnread = 0;
			for (DriverMessage oMessage : lMessages)
			{
				// The stored ids are delimited with ";" on both sides, so message 12 is not read
				// as read because ";123;" is stored.
				oMessage.isRead = sReadMessageIds.contains(";" + oMessage.MessageId + ";");
				if (!oMessage.isRead)
				{
					iUnread++;
				}
			}
			// The count covers the loaded messages only; ids kept for deleted messages do not
			// count.
			session.iUnreadMessages = iUnread;
			return lMessages;
		}
		catch (Exception ex)
		{
			SendError(ex);
			return null;
		}
	}

	/** Loads the canned message codes (GetCannedMessageCodes) into CannedMsgs. */
	public static void GetCannedMessageCodes() throws Exception
	{
		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetCannedMessageCodes", GetCannedMessageCodesResult.class.getSimpleName(), GetCannedMessageCodesResult.class, false, false, false, session.getDriverAuthInputPropertyInfo());
		if (soResult == null)
		{
			return;
		}
		GetCannedMessageCodesResult oResult = new GetCannedMessageCodesResult();
		FillFromSoap(oResult, soResult);
		if (oResult.ResultCode == 999 && oResult.CannedMessageCodes != null)
		{
			// The held codes change only on success with a list.
			CannedMsgs = new ArrayList<CannedMessageCode>(oResult.CannedMessageCodes);
		}
	}

	/**
	 * Closes the send dialog and tells the driver how the canned message send went; result is
	 * null when the send failed.
	 */
	public static void sendMessageFinished(Activity activity, SoapObject result, String sCode, Dialog dialogSendMessage)
	{
		try
		{
			// Only a showing dialog is dismissed. An error from a window that is already gone is
			// logged only.
			if (dialogSendMessage != null && dialogSendMessage.isShowing())
			{
				dialogSendMessage.dismiss();
			}
		}
		catch (Exception ex)
		{
			LogError(ex);
		}

		if (result == null)
		{
			ShowMessage(activity, "Error in sending message", "Please try sending again.");
			return;
		}
		// A ResultCode that is not numeric throws here. The dialog has already been closed by
		// then.
		if (Integer.parseInt(result.getProperty("ResultCode").toString()) == 999)
		{
			ShowToastLong(activity, "Message sent successfully.");
		}
		else
		{
			// The empty element text "anyType{}" is removed, so an empty description falls back to
			// the generic text.
			String sDescription = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
			ShowMessage(activity, "Error in sending message", sDescription.length() > 0 ? sDescription : "Please try sending again.");
		}
	}

	//endregion

	//region Zones

	public static ArrayList<BookInStatus> BookedInStatusCodes = new ArrayList<BookInStatus>();

	/** Loads the book-in status codes (GetBookInStatusCodes) into BookedInStatusCodes. */
	public static void getBookInStatusCodes() throws Exception
	{
		GetBookInStatusCodesInput oInput = new GetBookInStatusCodesInput();
		oInput.DriverId = session.getDriverAuthInput().DriverId;
		oInput.DriverPin = session.getDriverAuthInput().DriverPin;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = GetBookInStatusCodesInput.class;
		piInput.name = "getBookInStatusCodesInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetBookInStatusCodes", GetBookInStatusCodesResult.class.getSimpleName(), GetBookInStatusCodesResult.class, false, false, false, piInput);
		if (soResult == null)
		{
			return;
		}
		GetBookInStatusCodesResult oResult = new GetBookInStatusCodesResult();
		FillFromSoap(oResult, soResult);
		if (oResult.ResultCode == 999 && oResult.bookInStatusList != null)
		{
			// The held codes change only on success with a list.
			BookedInStatusCodes = oResult.bookInStatusList;
		}
	}

	/**
	 * The zone row the zones lists hold, under the keys their readers use. iPosition is the
	 * zone's index in the server's list.
	 */
	public static HashMap<String, Object> CreateZone(String sZoneName, String sZoneCode, int iRides, int iVehicles, int iASAPs, boolean blIsBookedIn, int iSecondsSinceBookIn, int iPosition, boolean blListFrozen, ZoneBookInState zoneBookInState, String sAllowedBookInStatusList, String sBookInStatusCode, String sZoneUniqueId, int iNumberOfPriority, boolean blValidateGpsForManualBookIn, boolean blDisableAutoBookIn, int iBookListType)
	{
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("ZoneName", sZoneName);
		map.put("ZoneCode", sZoneCode);
		map.put("Rides", iRides);
		map.put("Vehicles", iVehicles);
		map.put("ASAPs", iASAPs);
		map.put("IsBookedIn", blIsBookedIn);
		map.put("SecondsSinceBookIn", iSecondsSinceBookIn);
		map.put("PositionInList", iPosition);
		map.put("ListFrozen", blListFrozen);
		map.put("zoneBookInState", zoneBookInState);
		map.put("allowedBookInStatusList", sAllowedBookInStatusList);
		map.put("bookInStatusCode", sBookInStatusCode);
		map.put("zoneUniqueId", sZoneUniqueId);
		map.put("NumberOfPriority", iNumberOfPriority);
		map.put("ValidateGpsForManualBookIn", blValidateGpsForManualBookIn);
		map.put("DisableAutoBookIn", blDisableAutoBookIn);
		map.put("BookListType", iBookListType);
		return map;
	}

	/**
	 * The name of the zone with this code in the held zones lists, else the code itself.
	 */
	public static String GetZoneName(String sZoneCode)
	{
		ArrayList<HashMap<String, Object>> lZones = new ArrayList<HashMap<String, Object>>();
		if (session.ZonesData != null) lZones.addAll(session.ZonesData);
		if (session.GoingHomeZoneData != null) lZones.addAll(session.GoingHomeZoneData);
		for (HashMap<String, Object> zone : lZones)
		{
			// String.valueOf keeps a row without a code from failing the search. ZonesData is
			// searched before GoingHomeZoneData, and ChannelZonesData is not searched.
			if (String.valueOf(zone.get("ZoneCode")).equals(sZoneCode))
			{
				return String.valueOf(zone.get("ZoneName"));
			}
		}
		return sZoneCode;
	}

	/**
	 * Returns null when the element has no nested zoneBookInState, or when its status code, list
	 * position or seconds value is missing or not numeric. Callers read null as "not booked in".
	 * An unparsable response time only nulls that field.
	 */
	public static ZoneBookInState parseZoneBookInStateDetails(SoapObject zone1)
	{
		ZoneBookInState state = new ZoneBookInState();
		try
		{
			// A non-numeric value (NumberFormatException) or a non-element (ClassCastException) is
			// a RuntimeException, so the outer catch turns it into null.
			SoapObject zoneBookInState = (SoapObject) zone1.getProperty("zoneBookInState");

			state.bookInStatusCode = zoneBookInState.getProperty("bookInStatusCode").toString();
			state.currentListPosition = Integer.parseInt(zoneBookInState.getProperty("currentListPosition").toString());
			try
			{
				// parseDate's ParseException is checked, so it is caught here and only this field
				// becomes null.
				state.positionResponseTime = StringDateToDate(zoneBookInState.getProperty("positionResponseTime").toString());
			}
			catch (Exception e)
			{
				state.positionResponseTime = null;
			}
			state.secondsSinceBookInToList = Integer.parseInt(zoneBookInState.getProperty("secondsSinceBookInToList").toString());

			try
			{
				if (zoneBookInState.hasProperty("goingHomeZoneCode"))
				{
					// Empty elements come as "anyType{}", stored here as "".
					state.goingHomeZoneCode = zoneBookInState.getProperty("goingHomeZoneCode").toString().replace("anyType{}", "");
				}
				if (zoneBookInState.hasProperty("goingHomeZoneUniqueId"))
				{
					state.goingHomeZoneUniqueId = zoneBookInState.getProperty("goingHomeZoneUniqueId").toString().replace("anyType{}", "");
				}
			}
			catch (Exception e)
			{
				LogError(e);
			}
		}
		catch (RuntimeException e)
		{
			state = null;
		}

		return state;
	}

	/**
	 * Reports the waypoints the driver is in and was in (ReportCurrentWaypoint). The caller is
	 * already off the main thread; a failure is only logged.
	 */
	public static void submitReportCurrentWaypointInput(Activity activity, ReportCurrentWaypointInput reportCurrentWaypointInput)
	{
		try
		{
			PropertyInfo piInput = new PropertyInfo();
			piInput.type = ReportCurrentWaypointInput.class;
			piInput.name = "reportCurrentWaypointInput";
			piInput.setValue(reportCurrentWaypointInput);

			SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "ReportCurrentWaypoint", ReportCurrentWaypointResult.class.getSimpleName(), ReportCurrentWaypointResult.class, true, true, false, piInput);
			// Only 999 counts as success. Any other code is logged with the server's description.
			if (soResult == null || Integer.parseInt(soResult.getProperty("ResultCode").toString()) != 999)
			{
				LogError(new Exception("ReportCurrentWaypoint failed: " + (soResult == null ? "no answer" : soResult.getProperty("ResultDescription").toString())));
			}
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	//endregion

	//region Dispatch statuses

	public static ArrayList<DispatchStatusConfig> DispatchCodes = new ArrayList<DispatchStatusConfig>();

	/** Callback of the background dispatch status load. */
	public interface ListenerAsync
	{
		void onComplete();
	}

	/** Callback of a background API call, with the call's result. */
	public interface ListenerAPI
	{
		void onComplete(MethodResultBase base);
	}

	/** The configuration of a dispatch status in DispatchCodes, or null when it is not listed. */
	public static DispatchStatusConfig GetDispatchSetting(int dispatchStatus)
	{
		// A linear search. The first config with the status wins.
		for (DispatchStatusConfig config : DispatchCodes)
		{
			if (config.dispatchStatus == dispatchStatus)
			{
				return config;
			}
		}
		return null;
	}

	/**
	 * The dispatch statuses used when the provider has no configuration of its own: offered or
	 * assigned but not yet accepted, accepted, en route, on location, passenger on board, stops,
	 * near drop off, ride over and circling, each with the statuses that may follow it (-1 for none).
	 */
	public static void InitializeDispatchSettingsToDefault()
	{
		ArrayList<DispatchStatusConfig> lCodes = new ArrayList<DispatchStatusConfig>();
		// The list is built in full and then assigned, so a reader of DispatchCodes never sees it
		// half filled.
		lCodes.add(new DispatchStatusConfig(0, "Assigned", "Assigned", false, 100, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(100, "Accepted", "Accepted", false, 110, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(110, "En Route", "En Route", false, 120, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(120, "On Location", "On Location", false, 130, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(130, "POB", "Passenger On Board", true, 180, 140, 0, 170, -1));
		lCodes.add(new DispatchStatusConfig(140, "Stop Begin", "Stop Begin", true, 150, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(150, "Stop End", "Stop End", true, 180, 140, 0, 170, -1));
		lCodes.add(new DispatchStatusConfig(170, "Near Drop Off", "Near Drop Off", true, 180, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(180, "Ride Over", "Ride Over", true, -1, -1, 0, -1, -1));
		lCodes.add(new DispatchStatusConfig(200, "Circling", "Circling", false, 120, -1, 0, -1, -1));
		DispatchCodes = lCodes;
	}

	/**
	 * Loads the provider's own dispatch statuses (GetDispatchStatusConfigsList) in place of the
	 * held ones and marks them loaded; nothing changes on failure.
	 */
	public static void LoadCustomerDispatchStatus()
	{
		try
		{
			SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetDispatchStatusConfigsList", GetDispatchStatusConfigsListResult.class.getSimpleName(), GetDispatchStatusConfigsListResult.class, false, false, false, session.getDriverAuthInputPropertyInfo());
			if (soResult == null)
			{
				return;
			}
			GetDispatchStatusConfigsListResult oResult = new GetDispatchStatusConfigsListResult();
			FillFromSoap(oResult, soResult);
			if (oResult.ResultCode == 999 && oResult.dispatchStatusConfigs != null)
			{
				// The list is copied, and the loaded flag is set only together with a successful
				// list. A failure keeps both as they were.
				DispatchCodes = new ArrayList<DispatchStatusConfig>(oResult.dispatchStatusConfigs);
				session.customDispatchStatusLoaded = true;
			}
		}
		catch (Exception ex)
		{
			SendError(ex);
		}
	}

	/**
	 * LoadCustomerDispatchStatus in the background. Built with an activity and a listener, it
	 * shows a progress dialog on the activity meanwhile and calls the listener when done.
	 */
	public static class AsyncProcessLoadCustomerDispatchStatus extends AsyncTask<String, Long, Void>
	{
		Activity activity = null;
		ListenerAsync listener = null;
		MyCustomProgressBar dialog = null;

		/**
		 * Without an activity or listener, the task only loads.
		 */
		public AsyncProcessLoadCustomerDispatchStatus()
		{
		}

		public AsyncProcessLoadCustomerDispatchStatus(Activity activity, ListenerAsync listener)
		{
			this.activity = activity;
			this.listener = listener;
		}

		@Override
		protected void onPreExecute()
		{
			LogTaskName(this);
			try
			{
				// Built without an activity, the task shows no dialog and only loads.
				if (activity != null)
				{
					dialog = showProgressDialog(activity, "Loading dispatch statuses, Please wait...");
				}
			}
			catch (Exception ex)
			{
				SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params)
		{
			LoadCustomerDispatchStatus();
			return null;
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
				}
			}
			catch (Exception ex)
			{
				LogError(ex);
			}
			if (listener != null)
			{
				listener.onComplete();
			}
		}
	}

	public static void loadCustomerDispatchStatusAsyncExecutor(Executor executor, Activity activity, ListenerAsync listener)
	{
		// The caller chooses the executor, e.g. the thread pool to run beside other tasks.
		new AsyncProcessLoadCustomerDispatchStatus(activity, listener).executeOnExecutor(executor);
	}

	public static void loadCustomerDispatchStatusAsync(Activity activity, ListenerAsync listener)
	{
		// execute() queues the task on AsyncTask's serial executor, behind any other task started
		// the same way. The executor form lets the caller choose.
		new AsyncProcessLoadCustomerDispatchStatus(activity, listener).execute();
	}

	//endregion

	//region Job custom fields, pricing fields

	/**
	 * Sends the edited custom fields (UpdateJobCustomFields) in the background with a progress
	 * dialog, then hands the result to the listener on the main thread. A failed send gives a
	 * result with ResultCode 0.
	 */
	public static void submitUpdateJobCustomFieldsInput(final Activity activity, final ListenerAPI listener, final UpdateJobCustomFieldsInput updateJobCustomFieldsInput)
	{
		// Runs on the thread pool, so it does not wait behind tasks queued with execute().
		new AsyncTask<String, Long, UpdateJobCustomFieldsResult>()
		{
			MyCustomProgressBar dialog = null;

			@Override
			protected void onPreExecute()
			{
				LogTaskName(this);
				try
				{
					dialog = showProgressDialog(activity, "Submitting updates, Please wait...");
				}
				catch (Exception ex)
				{
					SendError(ex);
				}
			}

			@Override
			protected UpdateJobCustomFieldsResult doInBackground(String... params)
			{
				UpdateJobCustomFieldsResult oResult = new UpdateJobCustomFieldsResult();
				try
				{
					PropertyInfo piInput = new PropertyInfo();
					piInput.type = UpdateJobCustomFieldsInput.class;
					piInput.name = "updateJobCustomFieldsInput";
					piInput.setValue(updateJobCustomFieldsInput);

					SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "UpdateJobCustomFields", UpdateJobCustomFieldsResult.class.getSimpleName(), UpdateJobCustomFieldsResult.class, false, false, false, piInput);
					if (soResult != null)
					{
						FillFromSoap(oResult, soResult);
					}
				}
				catch (Exception ex)
				{
					SendError(ex);
				}
				return oResult;
			}

			@Override
			protected void onPostExecute(UpdateJobCustomFieldsResult result)
			{
				try
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
				catch (Exception ex)
				{
					LogError(ex);
				}
				// The listener is called on every outcome, including a failed send, so it must
				// check the result's code.
				listener.onComplete(result);
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * A field of the custom pricing list (the numbers in RidePricingDetail.CustomPricingFields):
	 * its title, and whether and how (+ or -) its amount counts in the total.
	 */
	public static class PricingField
	{
		public int fieldNumber;
		public String fieldName;
		public boolean isIncludedInTotal;
		public String operation;

		static ArrayList<PricingField> lstPricingFields = new ArrayList<PricingField>();

		PricingField(int fieldNumber, String fieldName, boolean isIncludedInTotal, String operation)
		{
			this.fieldNumber = fieldNumber;
			this.fieldName = fieldName;
			this.isIncludedInTotal = isIncludedInTotal;
			this.operation = operation;
		}

		/** The field with this number, or null when there is none. */
		public static PricingField getPricingFieldByFieldNumber(int fieldNumber)
		{
			for (PricingField pricingField : lstPricingFields)
			{
				if (pricingField.fieldNumber == fieldNumber)
				{
					return pricingField;
				}
			}
			return null;
		}
	}

	/** Sets up the custom pricing fields, once. */
	public static void setCustomPricingFields(Context context)
	{
		// The list is set up once per process. Later calls keep the first list.
		if (PricingField.lstPricingFields.size() > 0)
		{
			return;
		}
		ArrayList<PricingField> l = new ArrayList<PricingField>();
		l.add(new PricingField(100, "Account Discount", true, "-"));
		l.add(new PricingField(110, "Account Service Charge", true, "+"));
		l.add(new PricingField(120, "Airport Fee", true, "+"));
		l.add(new PricingField(130, "Balance Due", false, ""));
		l.add(new PricingField(140, "Base Charge", true, "+"));
		l.add(new PricingField(150, "Drop Off Zip Code", false, ""));
		l.add(new PricingField(160, "Extra Service Charges", true, "+"));
		l.add(new PricingField(170, "Fuel Surcharge", true, "+"));
		l.add(new PricingField(180, "Gratuity Base", false, ""));
		l.add(new PricingField(190, "Gratuity", true, "+"));
		l.add(new PricingField(200, "Gratuity Percent", false, ""));
		l.add(new PricingField(210, "Holiday Surcharge", true, "+"));
		l.add(new PricingField(220, "Hourly Ride Minutes Requested", false, ""));
		l.add(new PricingField(230, "Invoice Total", false, ""));
		l.add(new PricingField(240, "Miscellaneous Charges", true, "+"));
		l.add(new PricingField(250, "Taxes", true, "+"));
		l.add(new PricingField(260, "Total", false, ""));
		l.add(new PricingField(270, "Meet and Greet Charge", true, "+"));
		l.add(new PricingField(280, "Misc Charge Paid By Company", true, "+"));
		l.add(new PricingField(290, "Misc Charge Paid By Driver", true, "+"));
		l.add(new PricingField(300, "Off Hour Surcharge", true, "+"));
		l.add(new PricingField(310, "Other Charges", true, "+"));
		l.add(new PricingField(320, "Parking", true, "+"));
		l.add(new PricingField(330, "Sales Tax", true, "+"));
		l.add(new PricingField(340, "STC Charge", true, "+"));
		l.add(new PricingField(350, "Stop Charges", true, "+"));
		l.add(new PricingField(360, "Tolls", true, "+"));
		l.add(new PricingField(370, "Vehicle Hourly Rate", false, ""));
		l.add(new PricingField(380, "Voucher Number", false, ""));
		l.add(new PricingField(400, "Wait Time At Pickup Charge", true, "+"));
		l.add(new PricingField(410, "Wait Time At Pickup Minutes Actual", false, ""));
		l.add(new PricingField(420, "Wait Time At Pickup Minutes Billed", false, ""));
		l.add(new PricingField(430, "Wait Time At Stops Charge", true, "+"));
		l.add(new PricingField(440, "Wait Time At Stops Minutes Actual", false, ""));
		l.add(new PricingField(450, "Wait Time At Stops Minutes Billed", false, ""));
		l.add(new PricingField(460, "Work Comp Tax", true, "+"));
		// Assigned only when complete, so getPricingFieldByFieldNumber never reads a partial list.
		PricingField.lstPricingFields = l;
	}

	//endregion

	//region Name sign

	public static ArrayList<NameSignCompany> nameSignCompany = new ArrayList<NameSignCompany>();
	/** The listed company ids, each as "!id!". */
	public static String nameSignCompanyIDs = "";
	/** Index in nameSignCompany of the "Other" entry, whose name the driver types. */
	public static int nameSignCompanyCutsomtEntryIndex = -1;

	/**
	 * Loads the name sign companies (GetNameSignCompaniesList), adds the "Other" entry for a
	 * typed name, and then drops the stored images of companies no longer listed.
	 */
	public static void GetNameSignCompaniesList() throws Exception
	{
		GetNameSignCompaniesListInput oInput = new GetNameSignCompaniesListInput();
		oInput.DeviceType = 4;

		PropertyInfo piInput = new PropertyInfo();
		piInput.type = GetNameSignCompaniesListInput.class;
		piInput.name = "getNameSignCompaniesListInput";
		piInput.setValue(oInput);

		SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetNameSignCompaniesList", GetNameSignCompaniesListResult.class.getSimpleName(), GetNameSignCompaniesListResult.class, false, false, false, session.getDriverAuthInputPropertyInfo(), piInput);
		if (soResult == null)
		{
			return;
		}
		GetNameSignCompaniesListResult oResult = new GetNameSignCompaniesListResult();
		FillFromSoap(oResult, soResult);
		if (oResult.ResultCode != 999)
		{
			return;
		}

		ArrayList<NameSignCompany> lCompanies = new ArrayList<NameSignCompany>();
		String sIds = "";
		if (oResult.NameSignCompanies != null)
		{
			for (NameSignCompany oCompany : oResult.NameSignCompanies)
			{
				lCompanies.add(oCompany);
				// Each id is wrapped in "!" on both sides, so a lookup for "!12!" cannot match
				// company 123.
				sIds += "!" + oCompany.CompanyId + "!";
			}
		}
		// The "Other" entry takes the provider's name-sign colours and has no images. It is not
		// listed in nameSignCompanyIDs.
		NameSignCompany oOther = new NameSignCompany();
		oOther.CompanyId = NameSignCompany.Default.CompanyID;
		oOther.CompanyName = NameSignCompany.Default.CompanyName;
		oOther.BackgroundColor = session.getProviderSettings().NameSignBackgroundColor;
		oOther.ButtonTextColor = session.getProviderSettings().NameSignButtonTextColor;
		oOther.CompanyTextColor = session.getProviderSettings().NameSignCompanyTextColor;
		oOther.PassengerTextColor = session.getProviderSettings().NameSignPassengerTextColor;
		oOther.LandscapeImageUrl = "";
		oOther.PortraitImageUrl = "";
		lCompanies.add(oOther);

		nameSignCompany = lCompanies;
		nameSignCompanyIDs = sIds;
		// "Other" is always added last, so its index is the last one.
		nameSignCompanyCutsomtEntryIndex = lCompanies.size() - 1;

		// The stale-image cleanup starts only after the new lists are in place.
		new AsyncProcessDeleteNameSignImagesNotInuse().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/** The listed company with this id, or null. */
	public static NameSignCompany GetNameSignCompany(int iCompanyId)
	{
		for (NameSignCompany oCompany : nameSignCompany)
		{
			if (oCompany.CompanyId == iCompanyId)
			{
				return oCompany;
			}
		}
		return null;
	}

	//endregion

	//region New ride, places, airports

	public static ArrayList<EnterNewRideAccount> EnterNewRideAccounts = new ArrayList<EnterNewRideAccount>();
	public static ArrayList<EnterNewRideAirport> EnterNewRideAirports = new ArrayList<EnterNewRideAirport>();
	public static ArrayList<EnterNewRideLandmark> EnterNewRideLandmarks = new ArrayList<EnterNewRideLandmark>();
	public static ArrayList<EnterNewRidePaymentMethod> EnterNewRidePaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
	/** The place predictions of the last address autocomplete, in the order shown. */
	public static ArrayList<JSONObject> JsonPredictions = new ArrayList<JSONObject>();

	/**
	 * Loads the provider's airports (GetAirportsList) into the session on a background thread.
	 */
	public static void ProcessAirportData()
	{
		new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					GetAirportsListInput oInput = new GetAirportsListInput();
					oInput.DriverId = session.getDriverAuthInput().DriverId;
					oInput.DriverPin = session.getDriverAuthInput().DriverPin;

					PropertyInfo piInput = new PropertyInfo();
					piInput.type = GetAirportsListInput.class;
					piInput.name = "getAirportsListInput";
					piInput.setValue(oInput);

					SoapObject soResult = CreateSoapRequest("http://www.dispatchnet.example/DriverNet", session.getDriverNetServerURL(), "GetAirportsList", GetAirportsListResult.class.getSimpleName(), GetAirportsListResult.class, false, false, false, piInput);
					if (soResult == null)
					{
						return;
					}
					GetAirportsListResult oResult = new GetAirportsListResult();
					FillFromSoap(oResult, soResult);
					if (oResult.ResultCode == 999 && oResult.airportsList != null)
					{
						// Copied into a new list before the session takes it. A failure leaves the
						// held airports.
						session.Airports = new ArrayList<Airport>(oResult.airportsList);
					}
				}
				catch (Exception ex)
				{
					SendError(ex);
				}
			}
		}).start();
	}

	//endregion
}
