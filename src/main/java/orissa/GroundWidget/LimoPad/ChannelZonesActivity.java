/*
 * Shows the zones of one channel as a list, lets the driver book into or out of a zone, and keeps
 * the list current with timed and manual refreshes. AsyncProcess runs fillZones, which reads the
 * zone broadcast and the driver's queue position into one map per zone in
 * General.session.ChannelZonesData, and BindData hands that list to ZoneListAdapter. A row's book
 * button goes through setBookInByPosition, which picks the action, asks through a dialog and
 * starts AsyncProcessBookInOut, which reloads the list when it finishes. iLastBookedInIndexOfZone,
 * sMyCurrentPosition and the static sbookInStatus are shared by the adapter, the dialogs and the
 * tasks.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.BookInStatus;
import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelBookInInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelBookInResult;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelBookOutInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelBookOutResult;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetDriversOnBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetDriversOnBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetJobStatsForBookedInListInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetQueuePositionInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetZoneBroadcastInput;
import orissa.GroundWidget.LimoPad.DriverNet.ChannelGetZoneBroadcastResult;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchListItem;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsForBookedInListResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobStatsListItem;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

public class ChannelZonesActivity extends BottomMenuActivity{
	
	/**
	 * Book-in status code chosen in a status dialog. It is static and read by SetBookIn, so a
	 * dialog handler must assign it before it starts AsyncProcessBookInOut. The value "0" selects
	 * its own request branch in SetBookIn.
	 */
	static String sbookInStatus = "";
	
	//*************************************MultiChannel******************************************
	RelativeLayout rlTopBar, rlMultiChannel;
	/**
	 * Created anew on each tap of the channel bar; choosing an entry starts a zones screen for
	 * that channel.
	 */
	ListPopupWindow channelPopupList;
	TextView tvMultiChannelTitle;
	/**
	 * Channel this screen shows, taken once in onCreate from AppSession.ChannelData at the
	 * session's selected position. Its channelId goes into every request, and its flags decide
	 * which bottom buttons show and whether the book button is enabled.
	 */
	Channel currentChannel;
	ProviderSettings providerSettings;
	//*********************************************************************************************

	private Timer tmrRefreshZone;
	
	ImageButton btnRefresh;
	Button btnViewDrivers, btnJobStats;
	
	RelativeLayout rlStatusBar, rlBottomMenuBar;
	
	TextView 
		txvEmpty,
		txvLastRefresh,
		txvAutoRefreshTime;
	
	ProgressBar prgbZones;
	
	ListView lstvZones;
	
	View mapView;
	
	public Location currentLocation;
	
	/**
	 * Action codes passed to AsyncProcessBookInOut as strings. setBookInByPosition picks 1 when
	 * another zone is already booked, 2 when none is, and 3 for the booked zone itself. The task
	 * calls SetBookIn for 1 and 2 and SetBookOut for 3.
	 */
	public int  CONST_BOOK_IN_OUT = 1,
				CONST_BOOK_IN = 2,
				CONST_BOOK_OUT = 3;
	
	/**
	 * Queue position text such as "3/7" (list position over number of vehicles), or empty when not
	 * queued. ZoneListAdapter shows it on the booked-in row, and it is saved across rotation.
	 */
	String sMyCurrentPosition = "";
	
	/**
	 * Index of the booked-in row in the zone list, -1 when none. fillZones, getView (when it binds
	 * a booked row), SetBookIn and SetBookOut all write it, and setBookInByPosition compares it
	 * with the tapped row to choose the action.
	 */
	public int iLastBookedInIndexOfZone = -1;

	/**
	 * Zone map of the row last tapped. The dialog button handlers run after setBookInByPosition
	 * has returned and read its ZoneCode from here when they start the booking task.
	 */
	HashMap<String, Object> BookedInZone;
	ArrayList<HashMap<String, Object>> availableZones;
	/**
	 * Holds one of the CONST_ codes. setBookInByPosition sets it, a dialog handler may change it,
	 * and it is read only when the booking task is started.
	 */
	int iBookInOutButtonCondition;
	/**
	 * Status codes lined up with the status dialog's items, so the tapped item index picks the
	 * code. A leading "-1" is added for a booked zone so that it lines up with the leading "Book
	 * Out" item.
	 */
	String[] statusCodes;
	
	/**
	 * True while an AsyncProcess is between onPreExecute and onPostExecute. Timer_Tick skips
	 * starting another load while it is set.
	 */
	boolean blIsFillStarted = false;

	boolean isGPSEnable=false;
	
	LocationManager locationManager; 
	Criteria         criteria;
	
	long             lBookInTimerSeconds = 0;
	Handler 		 timerHandler = new Handler();
	Runnable 		 timerRunnable;
	
	/**
	 * Time of the last zone load in milliseconds, with its hour, minute and "H:MM" text. All four
	 * are written to the Bundle on rotation and read back.
	 */
	private long iStartTime;
    int iHours, iMinutes;
    String sStartTime;
    
    protected boolean blStillWorkingPressed = false;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			setContentView(R.layout.channelzones);
	
			super.onCreate(savedInstanceState);
			
			Log.d("ZonesActivity", "onCreate");
			
			// Must run before attachEvents, which reads this channel's capability flags. A
			// position outside the list throws here, and the rest of the view setup is skipped
			// into the catch.
			currentChannel = AppSession.ChannelData.get(General.session.iChannelListPosition);
			
			providerSettings = General.session.getProviderSettings();
			
			btnRefresh=(ImageButton) findViewById(R.id.btnRefresh);
			btnViewDrivers = (Button) findViewById(R.id.btnViewDrivers);
			btnJobStats = (Button) findViewById(R.id.btnJobStats);
			
			rlTopBar = (RelativeLayout) findViewById(R.id.rlTopBar);
			rlBottomMenuBar = (RelativeLayout) findViewById(R.id.rlBottomMenuBar);
			
			txvLastRefresh = (TextView)findViewById(R.id.txvLastRefresh);
			txvAutoRefreshTime = (TextView) findViewById(R.id.txvAutoRefreshTime);
			prgbZones = (ProgressBar) findViewById(R.id.prgbZones);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			
			rlStatusBar = (RelativeLayout) findViewById(R.id.rlStatusBar);
			
			rlMultiChannel = (RelativeLayout)findViewById(R.id.rlMultiChannel);
			rlMultiChannel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showChannelPopupList();
				}
			});
			
			tvMultiChannelTitle = (TextView)findViewById(R.id.tvMultiChannelTitle);

			attachEvents();
			
			// Binds whatever zone data the session already holds, with an empty position text at
			// this point. BindData returns early if the session list is null.
			BindData(sMyCurrentPosition);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			General.SendError(ex);
		}
		
		// Kept outside the first try so a fresh load and a queue-position check still start if
		// view setup failed partway.
		try {
			refresh();
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
    private void showChannelPopupList()
    {
    	channelPopupList = new ListPopupWindow(this);
    	channelPopupList.setModal(true);
    	// The popup lists every entry of AppSession.ChannelData, so an item's position matches the
    	// index used for iChannelListPosition.
    	channelPopupList.setAdapter(new ChannelListAdapter(AppSession.ChannelData, this));
    	channelPopupList.setOnItemClickListener(channelListItemClickListener);
    	channelPopupList.setAnchorView(rlTopBar);
    	channelPopupList.show();
    }
	
	//listner for listview on menu
	private AdapterView.OnItemClickListener channelListItemClickListener = new AdapterView.OnItemClickListener() {
		
		@Override
		public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
			
			// Stored in the session before the new activity starts, because its onCreate reads
			// this index to pick its channel. Entry 0 opens ZonesActivity; any other entry opens
			// this screen again for that channel.
			General.session.iChannelListPosition = position;
			
			Intent i;
			if(position == 0)
			{
				i = new Intent(ChannelZonesActivity.this, ZonesActivity.class);
				
			}
			else{
				i = new Intent(ChannelZonesActivity.this, ChannelZonesActivity.class);
			}

			startActivity(i);
		}
	};

	@Override
	protected void onStart() {
		
		super.onStart();
		
		General._CurrentActivity = this;
		
		try {
			
			// Refresh rate in seconds. With 0, one load runs now and the auto-refresh label is
			// hidden. With a positive value such as 30, Timer_Tick runs at once and then every
			// 30000 ms. A negative value starts no timer. Both non-zero cases hide the
			// last-refresh label.
			int refreshTime = General.session.getProviderSettings().ZonesInfoRefreshRateInSeconds;

			if (refreshTime == 0) {
				txvAutoRefreshTime.setVisibility(View.INVISIBLE);
				TimerMethod();

			} 
			
			else {

				txvLastRefresh.setVisibility(View.GONE);
				
				if (refreshTime > 0) {
					tmrRefreshZone = new Timer();
					// A new Timer is made on each onStart and cancelled in onStop. Its thread
					// cannot touch views, so TimerMethod passes the work to the UI thread.
					tmrRefreshZone.schedule(new TimerTask() {
						@Override
						public void run() {
							TimerMethod();
						}
					}, 0, refreshTime * 1000);
				}
			}
			
			Date di = new Date();
			
			iHours = di.getHours();
			iMinutes = di.getMinutes();
			
			// Hour and zero-padded minute; for example, hour 9 and minute 5 give "9:05".
			sStartTime = String.format("%d:%02d", iHours, iMinutes);

		} catch (Exception ex) {
			ex.printStackTrace();
			General.SendError(ex);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();

		try {
			
			// The timer exists only when the refresh rate was positive, hence the null check.
			if (tmrRefreshZone != null) {
				tmrRefreshZone.cancel();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			General.SendError(ex);
		}
	}

	//Start: Rotation
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// This activity's fields are written to the Bundle before the superclass saves the view
		// hierarchy.
		SaveOnOrientationChange(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
		// LoadOnOrientationChange also rebinds the list, so the saved position text shows without
		// waiting for a load.
		LoadOnOrientationChange(savedInstanceState);
				
		super.onRestoreInstanceState(savedInstanceState);
	}
	//end:Rotation	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Below SDK level 7, the back key is routed to onBackPressed by hand. That method has an
		// empty body, so it does not finish the activity; the key is still passed on to the
		// superclass.
		if(General.SDK < 7){
	        if (keyCode == KeyEvent.KEYCODE_BACK		        		
	        		&& event.getRepeatCount() == 0) {

	        	onBackPressed();
	        	
	        }
		}
		
	    return super.onKeyDown(keyCode, event);
	    
	}
	
	/**
	 * The empty body replaces the default back handling, which would otherwise close the activity.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	/**
	 * Called from the refresh Timer's thread and from onStart. Posting Timer_Tick through
	 * runOnUiThread lets it start an AsyncTask and touch views.
	 */
	private void TimerMethod()
	{
		runOnUiThread(Timer_Tick);
	}

	private Runnable Timer_Tick = new Runnable() {
		public void run() {
			
			try{
				
				if(General.session.IsInNewJobOfferScreen || General.session.IsInJobDetailScreen) return; //If, in transition, do not refresh the list
				
				// Skips this tick while a previous load is still running, so slow responses do not
				// stack up requests.
				if(blIsFillStarted){ return; 
					}

				// The thread-pool executor lets the load run beside the tasks that go through the
				// serial executor, such as the queue-position check.
				new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							
			}
			catch (Exception ex) { General.SendError(ex); }
		}
	};
	
	private void attachEvents() {
		try {
			
			lstvZones = (ListView) findViewById(R.id.lstvZones);
						
			// A manual refresh starts one load directly, and refresh() starts a second load plus a
			// queue-position check.
			btnRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					
					refresh();
				}
			});
			
			
			currentLocation = General.session.currentLocation;
			availableZones = new ArrayList<HashMap<String, Object>>();
			
			btnViewDrivers.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// On the serial executor, a second tap queues behind the first request and the
					// queue-position checks instead of running alongside them.
					new AsyncProcessGetDriversOnBookedInList().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
			});
			
			try
			{
				// Each bottom button is shown only when the channel allows its request, and either
				// one being visible also reveals the bottom menu bar. If reading a flag fails, the
				// error is reported and the button keeps its layout visibility.
				if(currentChannel.canGetDriversOnBookedInList)
				{
					btnViewDrivers.setVisibility(View.VISIBLE);
					rlBottomMenuBar.setVisibility(View.VISIBLE);
					
				} else btnViewDrivers.setVisibility(View.GONE);
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
			
			btnJobStats.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new AsyncProcessGetJobStatsForBookedInList().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
				
			});
			
			try
			{
				if(currentChannel.canGetJobStatsForBookedInList)
				{
					btnJobStats.setVisibility(View.VISIBLE);
					rlBottomMenuBar.setVisibility(View.VISIBLE);
					
				} else btnJobStats.setVisibility(View.GONE);
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}catch (Exception ex) {
			
			General.SendError(ex);
		}
	}
		
	/**
	 * Reloads the zones and asks for the queue position without showing the result dialog (second
	 * argument false); checkPosition does the same but shows the dialog.
	 */
	private void refresh() {
		
		new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		String sCurrentBookedInZoneName = General.session.getCurrentBookInZoneName();
		new AsyncProcessCheckPosition(sCurrentBookedInZoneName, false).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	private void checkPosition() {

		String sCurrentBookedInZoneName = General.session.getCurrentBookInZoneName();
		new AsyncProcessCheckPosition(sCurrentBookedInZoneName, true).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	
	/**
	 * Runs on AsyncProcess's background thread. It makes two requests, zone broadcast and then
	 * queue position, builds one map per zone and replaces General.session.ChannelZonesData with
	 * the new list. It returns the "position/vehicles" text when the queue answer reports the
	 * driver queued, otherwise an empty string. Exceptions outside the inner blocks are reported
	 * and rethrown so that AsyncProcess can show them.
	 */
	public String fillZones() throws Exception
	{

		SoapObject zoneData, dataGetQuePosition;
		
		try{
		
			// Both requests carry the channel id and the driver's id and PIN from the session.
			ChannelGetZoneBroadcastInput cInput  = new ChannelGetZoneBroadcastInput();
			cInput.channelId = currentChannel.channelId;
			cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
			cInput.DriverId = General.session.getDriverAuthInput().DriverId;
			
			PropertyInfo piJobToSet = new PropertyInfo();
			piJobToSet.type = ChannelGetZoneBroadcastInput.class;
			piJobToSet.name = "channelGetZoneBroadcastInput";
			piJobToSet.setValue(cInput);
			
			// The returned SoapObject holds the "zones" collection that is parsed further down.
			zoneData = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
					"ChannelGetZoneBroadcast", ChannelGetZoneBroadcastResult.class.getSimpleName(),
					ChannelGetZoneBroadcastResult.class, false, false,false, piJobToSet);
			
			
			ChannelGetQueuePositionInput cInputGetQue  = new ChannelGetQueuePositionInput();
			cInputGetQue.channelId = currentChannel.channelId;
			cInputGetQue.DriverPin = General.session.getDriverAuthInput().DriverPin;
			cInputGetQue.DriverId = General.session.getDriverAuthInput().DriverId;

			PropertyInfo piJobToSetGetQue = new PropertyInfo();
			piJobToSetGetQue.type = ChannelGetQueuePositionInput.class;
			piJobToSetGetQue.name = "channelGetQueuePositionInput";
			piJobToSetGetQue.setValue(cInputGetQue);

			dataGetQuePosition = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
					"ChannelGetQueuePosition", ChannelGetQueuePositionResult.class.getSimpleName(),
					ChannelGetQueuePositionResult.class, false, false,false, piJobToSetGetQue);

			
			int intResultCode;
			String zoneCode = "";
			String QuePositionOutOf = "";
			
			 try{
				
				// This class treats 999 as success. Any other code leaves zoneCode and
				// QuePositionOutOf empty, so this response marks no row as booked.
				intResultCode = Integer.parseInt(dataGetQuePosition.getProperty("ResultCode").toString());
				
				if(intResultCode == 999){
					
					try
					{
						zoneCode = dataGetQuePosition.getProperty("zoneCode").toString().trim();
						// For example, currentListPosition 3 and numberOfVehicles 7 give "3/7".
						QuePositionOutOf = dataGetQuePosition.getProperty("currentListPosition").toString()+"/"+dataGetQuePosition.getProperty("numberOfVehicles").toString();
					}
					catch(Exception ex)
					{
						// A missing field clears both values, so a half-read answer marks no row
						// and returns no position.
						General.SendError(ex);
						QuePositionOutOf = "";
						zoneCode = "";
					}
					
				}				
			}
			catch(Exception ex)
			{
				General.SendError(ex);
				QuePositionOutOf = "";
			}
			
			try{

				// Any exception in this block, such as a missing field or a non-numeric count,
				// skips the assignment after the loop, so the previous zone list stays in the
				// session.
				SoapObject zones = (SoapObject)zoneData.getProperty("zones");
				
				int  iZoneCount = zones.getPropertyCount();
				
				String ZoneName, ZoneCode,sZoneUniqueId,bookInStatusCode;
				
				boolean IsBookedIn;
				boolean ListFrozen;
				
				int 	Rides, Vehicles, ASAPs, PositionInList, iSecondsSinceBookIn;
				ZoneBookInState zoneBookInState;
				ArrayList<HashMap<String, Object>> zones_1 = new ArrayList<HashMap<String,Object>>();
				
				// Each entry becomes one map. The loop index is the row index that is later stored
				// in iLastBookedInIndexOfZone.
				for (int iCntZones = 0; iCntZones < iZoneCount; iCntZones++) {
					
					SoapObject zoneReponse = (SoapObject) zones.getProperty(iCntZones);					
					
					ZoneName = zoneReponse.getProperty("ZoneName").toString();
					ZoneCode = zoneReponse.getProperty("ZoneCode").toString();					
					sZoneUniqueId = zoneReponse.getProperty("zoneUniqueId").toString();	
					
					Rides = Integer.parseInt(zoneReponse.getProperty("NumberOfJobs").toString());
					Vehicles = Integer.parseInt(zoneReponse.getProperty("NumberOfVehicles").toString());
					ASAPs = Integer.parseInt(zoneReponse.getProperty("NumberOfAsaps").toString());
					
					// Per-zone values are reset on every pass so that nothing carries over from
					// the previous zone.
					IsBookedIn = false;
					iSecondsSinceBookIn = 0;
					PositionInList = 0;
					zoneBookInState = null;
					bookInStatusCode = "";
					String zoneBookingInStatus = "";
					try
					{
					
						// With the status option on, the zone's own book-in state decides whether
						// it is booked: a non-null parsed state supplies the status code and the
						// seconds. The allowed status list text is kept for the status dialog.
						// Errors here are only printed and leave the defaults set above.
						if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
						{
							zoneBookInState = General.parseZoneBookInStateDetails(zoneReponse);
							if(zoneBookInState != null)
							{
								bookInStatusCode = zoneBookInState.bookInStatusCode;
								iSecondsSinceBookIn = zoneBookInState.secondsSinceBookInToList;
								IsBookedIn = true;
							}
							zoneBookingInStatus = zoneReponse.getProperty("allowedBookInStatusList").toString();
							
						}
					}
					catch (Exception ex)
					{
						ex.printStackTrace();
					}
					
					try
					{
						// Boolean.parseBoolean returns true only for "true" in any case. A missing
						// property also ends up as false, through the catch.
						ListFrozen = Boolean.parseBoolean(zoneReponse.getProperty("ListFrozen").toString());
					}
					catch (Exception ex)
					{
						ListFrozen = false;
						General.SendError(ex);
					}


					int ZoneSOAPobject = iCntZones;
					
					//Check if ZoneCode is same
					if (zoneCode.equalsIgnoreCase(ZoneCode)) {											

						iLastBookedInIndexOfZone = ZoneSOAPobject;
						
						General.session.setCurrentBookInZone(ZoneCode,ZoneName);
						General.session.currentBookInZoneName = ZoneName;
						iSecondsSinceBookIn = Integer.parseInt(
								dataGetQuePosition.getProperty("secondsSinceBookInToList").toString());
						PositionInList =  Integer.parseInt(dataGetQuePosition.getProperty("currentListPosition").toString());
						
						IsBookedIn = true;
						iLastBookedInIndexOfZone = ZoneSOAPobject;
					
					} 
					
					zones_1.add(CreateChannelZone(ZoneName, ZoneCode, Rides, Vehicles, ASAPs, IsBookedIn, iSecondsSinceBookIn, iCntZones, ListFrozen, zoneBookInState, zoneBookingInStatus, bookInStatusCode, sZoneUniqueId));
				}
								
				// Reached only when every zone parsed, so a partial list never replaces a complete
				// one.
				General.session.ChannelZonesData = zones_1;

			} catch (Exception ex) {

				General.SendError(ex);

			}
			
			
			// Reached even when zone parsing failed, because that block handles its own
			// exceptions.
			iStartTime = System.currentTimeMillis();
			Date di = new Date();
            iHours = di.getHours();
            iMinutes = di.getMinutes();
            sStartTime = String.format("%d:%02d", iHours, iMinutes);
			
			return QuePositionOutOf;

		} catch (Exception ex) {

			General.SendError(ex);
			throw ex;
		}

	}

	/**
	 * Sets the position text first, because getView reads the field sMyCurrentPosition rather than
	 * the constructor argument. A new adapter is built on every call, so the list's scroll state
	 * is taken from the old one and restored afterwards to keep the driver's place.
	 */
	protected void BindData(String sCurrentPosition) {

		try {

			// A null session list leaves the current rows and position text as they are.
			if (General.session.ChannelZonesData == null){
				
				return;
			}
			
			sMyCurrentPosition = sCurrentPosition;
						
			Parcelable state = null;
			
			try {
				state = lstvZones.onSaveInstanceState();
			} catch (Exception ex) {
				General.SendError(ex);
			}

			setupChannelData();
			
			lstvZones.setAdapter(new ZoneListAdapter(
					General.session.ChannelZonesData, ChannelZonesActivity.this, sMyCurrentPosition));
			
			if (General.session.ChannelZonesData.size() > 0) {
				txvEmpty.setVisibility(View.GONE);
			} else
				txvEmpty.setVisibility(View.VISIBLE);

			
			lstvZones.setItemsCanFocus(false);

			lstvZones.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			if (state != null) {
				lstvZones.onRestoreInstanceState(state);
			}


		} catch (Exception ex) {

			General.SendError(ex);

		}

	}
	
	/**
	 * The title falls back from the long name to the short name to the channel id when the text is
	 * empty. It reads the session index again rather than currentChannel.
	 */
	private void setupChannelData()
	{
		try
		{
			if(! AppSession.ChannelData.isEmpty())
			{
				rlMultiChannel.setVisibility(View.VISIBLE);

				tvMultiChannelTitle.setText(AppSession.ChannelData.get(General.session.iChannelListPosition).longName);
				
				if(tvMultiChannelTitle.getText().length() == 0)
				{
					tvMultiChannelTitle.setText(AppSession.ChannelData.get(General.session.iChannelListPosition).shortName);
				}
				
				if(tvMultiChannelTitle.getText().length() == 0)
				{
					tvMultiChannelTitle.setText(AppSession.ChannelData.get(General.session.iChannelListPosition).channelId);
				}
			}
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	/**
	 * Packs one zone into a map keyed by the ChannelZoneViewHolder constants. The adapter,
	 * setBookInByPosition and AsyncProcessBookInOut read the values back with the same keys and
	 * casts, so IsBookedIn and ListFrozen must stay Boolean and the counts must stay Integer.
	 */
	public HashMap<String, Object> CreateChannelZone( String ZoneName, 
			String ZoneCode,
			int Rides,
			int Vehicles,
			int ASAPs,
			Boolean IsBookedIn,
			int SecondsSinceBookIn,
			int PositionInList,
			boolean ListFrozen,
			ZoneBookInState zoneBookInState,
			String allowedBookInStatusList,
			String sbookInStatusCode,
			String szoneUniqueId) {

		
		HashMap<String, Object> map = new HashMap<String, Object>();

		try {
			map.put(ChannelZoneViewHolder.ZoneName, ZoneName);
			map.put(ChannelZoneViewHolder.ZoneCode, ZoneCode);
			map.put(ChannelZoneViewHolder.Rides, Rides);
			map.put(ChannelZoneViewHolder.Vehicles, Vehicles);
			map.put(ChannelZoneViewHolder.ASAPs, ASAPs);		
			map.put(ChannelZoneViewHolder.IsBookedIn, IsBookedIn);
			map.put(ChannelZoneViewHolder.SecondsSinceBookIn, SecondsSinceBookIn);
			map.put(ChannelZoneViewHolder.PositionInList, PositionInList);
			map.put(ChannelZoneViewHolder.ListFrozen, ListFrozen);
			map.put(ChannelZoneViewHolder.zoneBookInState, zoneBookInState);
			map.put(ChannelZoneViewHolder.allowedBookInStatusList, allowedBookInStatusList);
			map.put(ChannelZoneViewHolder.bookInStatusCode, sbookInStatusCode);
			map.put(ChannelZoneViewHolder.sZoneUniqueId, szoneUniqueId);

		} catch (Exception ex) {
			General.SendError(ex);
		}

		return map;

	}

	
	/**
	 * Holds the list it is given rather than a copy, so maps changed elsewhere, such as
	 * allowedBookInStatusList after a book-in, show on the next getView. The third constructor
	 * argument is not stored.
	 */
	private class ZoneListAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> Zones;
		private LayoutInflater mInflater;

		public ZoneListAdapter(ArrayList<HashMap<String, Object>> zonesData, Context context, String sSelectedZoneCode) {
			
			Zones = zonesData;
			
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return Zones.size();
		}

		@Override
		public Object getItem(int iPosition) {

			return Zones.get(iPosition);
		}

		@Override
		public long getItemId(int iPosition) {

			return iPosition;
		}

		@Override
		public View getView(final int iPosition, View convertView,	ViewGroup parent) {
			
			// Binds one zone row. Rows are recycled, so each call resets colors and visibility
			// before it takes the booked or unbooked branch, and it installs a new click listener
			// for this position. Binding a booked row also sets iLastBookedInIndexOfZone and the
			// session's current zone, so drawing the list is part of keeping that state.
			ViewHolder viewHolder = null;

			try {
				
				// A new row inflates the layout and caches its views in a ViewHolder stored as the
				// tag; a recycled row takes the holder back from its tag.
				if (convertView == null) {
					
					viewHolder = new ViewHolder();
					convertView = mInflater.inflate(R.layout.channelzoneslistview, null);
			
					viewHolder.rlMainBar = (RelativeLayout)convertView.findViewById(R.id.rlMainBar);
					viewHolder.txvBookedInTimer = (TextView)convertView.findViewById(R.id.txvBookedInTimer);
					viewHolder.txvZoneName = (TextView)convertView.findViewById(R.id.txvZoneName);
					viewHolder.txvRides = (TextView)convertView.findViewById(R.id.txvRides);
					viewHolder.txvVehicles = (TextView)convertView.findViewById(R.id.txvVehicles);
					viewHolder.txvASAP = (TextView)convertView.findViewById(R.id.txvASAP);
					viewHolder.btnBook = (Button)convertView.findViewById(R.id.btnBook);
					viewHolder.txvListIsFrozen = (TextView)convertView.findViewById(R.id.txvListIsFrozen);
					viewHolder.txvBookInStatusDescription = (TextView)convertView.findViewById(R.id.txvBookInStatusDescription);
					viewHolder.txvBookPosition = (TextView)convertView.findViewById(R.id.txvBookPosition);
					
					
					convertView.setTag(viewHolder);
					
					try{
						
						setZoomTextSize(viewHolder);
						
					}
					catch(Exception ex){
						General.SendError(ex);
					}
				} else {
					
					viewHolder = (ViewHolder) convertView.getTag();

				}

				try{
					viewHolder.txvZoneName.setText((String)Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneName));
					
					
					// The counts are stored as Integer objects. A missing key throws on unboxing
					// here, and the catch below reports it, leaving the row partly bound.
					viewHolder.txvRides.setText(String.valueOf(new Integer((Integer) Zones.get(iPosition).get(ChannelZoneViewHolder.Rides)).intValue()));
					viewHolder.txvVehicles.setText(String.valueOf(new Integer((Integer) Zones.get(iPosition).get(ChannelZoneViewHolder.Vehicles)).intValue()));
					viewHolder.txvASAP.setText(String.valueOf(new Integer((Integer) Zones.get(iPosition).get(ChannelZoneViewHolder.ASAPs)).intValue()));
					
					// The book button works only for an active channel that allows booking;
					// otherwise it is drawn but disabled.
					if(currentChannel.isActive && currentChannel.canBookInOut)
					{
						viewHolder.btnBook.setEnabled(true);
						viewHolder.btnBook.setClickable(true);
					}
					else
					{
						viewHolder.btnBook.setEnabled(false);
						viewHolder.btnBook.setClickable(false);
					}
					
					Boolean isBookedIn = (Boolean) Zones.get(iPosition).get(ChannelZoneViewHolder.IsBookedIn);
					
					String ZoneCode = Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneCode).toString();
					
					Boolean isListFrozen = (Boolean) Zones.get(iPosition).get(ChannelZoneViewHolder.ListFrozen);
					// The label is read before this call changes it, so on a recycled row it is
					// the text the previous binding left. The booked branch uses it to choose
					// between the long and the short label.
					String bookbuttonText = viewHolder.btnBook.getText().toString();
					
					// Defaults for every row, because a recycled view may come from a booked row
					// with white text and a visible timer.
					viewHolder.btnBook.setTextColor(Color.BLACK);
					viewHolder.txvBookPosition.setVisibility(View.INVISIBLE);
					viewHolder.txvBookedInTimer.setVisibility(View.INVISIBLE);
					
		    		// Row not booked: a frozen list gets the frozen color, a visible frozen label
		    		// and a hidden button. Any other row gets a gray background, a white name and
		    		// a visible button. In both cases the button gets the whitish drawable.
		    		if (isBookedIn == false) {
		    			
		    			try {
		    				
		    				if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
		    				{
		    					// With the status option on, status code "-1" shows a "Book Out"
		    					// label and an empty code hides the label.
		    					if(! Zones.get(iPosition).get(ChannelZoneViewHolder.bookInStatusCode).equals(""))
		    					{
		    						if (Zones.get(iPosition).get(ChannelZoneViewHolder.bookInStatusCode).toString().equals("-1"))
		    						{
		    							viewHolder.txvBookInStatusDescription.setVisibility(View.VISIBLE);
			    						viewHolder.txvBookInStatusDescription.setText("Book Out");
		    						}
		    					}
		    					else
		    					{
		    						viewHolder.txvBookInStatusDescription.setVisibility(View.GONE);
		    					}
		    				}
						} catch (Exception e) {
							General.SendError(e);
						}
		    			
		    			// The timer and status description are then hidden for every row that is
		    			// not booked, whatever the block above set.
		    			viewHolder.txvBookedInTimer.setVisibility(View.INVISIBLE);
			    		viewHolder.txvBookInStatusDescription.setVisibility(View.GONE);
		    			if (isListFrozen) {	
		    				// Below SDK level 16 the older setBackgroundDrawable is used; the same
		    				// split repeats for every background in this method.
		    				if(General.SDK < 16)
		    					viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
		    				else
		    					viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));			    				
		    				viewHolder.txvListIsFrozen.setVisibility(View.VISIBLE);
		    				viewHolder.btnBook.setVisibility(View.INVISIBLE);
		    				
		    			} else {
		    				
		    				if (!isBookedIn)
			    			{
		    					viewHolder.txvZoneName.setTextColor(Color.WHITE);
	
			    				if(General.SDK < 16)
			    					viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
			    				else
			    					viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_gray));
		    				}
		    				else
		    				{
		    					viewHolder.txvZoneName.setTextColor(Color.BLACK);
		    					
		    					if (currentChannel.canBookInOut) {

									if(General.SDK < 16)
										viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
									else
										viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_comment_yellow));
									
								} else {
		    					
									if(General.SDK < 16)
										viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
									else
										viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_gray));
									
								} 
		    					
		    				}
		    				
		    				viewHolder.txvListIsFrozen.setVisibility(View.INVISIBLE);
		    				viewHolder.btnBook.setVisibility(View.VISIBLE);
		    			}
		    			
						if(General.SDK < 16)
			    		{
							viewHolder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonwhitish));
			    		}
						else
						{
							viewHolder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonwhitish));
			    		}
		    			
		    			// Tablets get the longer book-in label and an empty timer text; phones get
		    			// the short label.
		    			if (General.isTablet(ChannelZonesActivity.this)) {
		    				viewHolder.btnBook.setText(getString(R.string.text_button_book_in));
		    				viewHolder.txvBookedInTimer.setText("");
		    			} else {			    				
		    				viewHolder.btnBook.setText(getString(R.string.text_button_book_in_only));
		    			}
		    			
		    		}
			    	
			    	else {

			    		try{

			    			// The row's status code is looked up in General.BookedInStatusCodes.
			    			// Each match shows its description, and no match leaves the label
			    			// untouched.
			    			if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
			    			{
			    				if(! Zones.get(iPosition).get(ChannelZoneViewHolder.bookInStatusCode).equals(""))
			    				{
			    					String bookInStatusCode = Zones.get(iPosition).get(ChannelZoneViewHolder.bookInStatusCode).toString();

				    				for(BookInStatus bookInStatus: General.BookedInStatusCodes)
				    				{
				    					if(bookInStatus.bookInStatusCode.equals(bookInStatusCode))
				    					{
				    						viewHolder.txvBookInStatusDescription.setVisibility(View.VISIBLE);
					    					    viewHolder.txvBookInStatusDescription.setText(bookInStatus.bookInStatusDescription);
				    					}
				    				}
				    				
			    				}
			    				else
			    				{
			    					viewHolder.txvBookInStatusDescription.setVisibility(View.GONE);
			    				}
			    			}
			    		} catch(Exception ex){
							General.SendError(ex);

			    		}
			    
			    		// A frozen list keeps the frozen color even for a booked row. Otherwise a
			    		// booked row is yellow when the channel allows booking and gray when it
			    		// does not.
			    		if (isListFrozen) {
			    			if(General.SDK < 16)
			    				viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_rebrand_list_frozen));
			    			else
			    				viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_rebrand_list_frozen));
			    		}
			    		else
			    		{
			    			if (!isBookedIn)
			    			{
			    				viewHolder.txvZoneName.setTextColor(Color.WHITE);
			    				
			    				if(General.SDK < 16)
			    					viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
			    				else
			    					viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_gray));
			    			}
			    			else
			    			{
			    				viewHolder.txvZoneName.setTextColor(Color.BLACK);				    				
			    				
			    				if (currentChannel.canBookInOut) {
			    					
			    					if(General.SDK < 16)
			    						viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_comment_yellow));
			    					else
			    						viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_comment_yellow));

			    				} else {

			    					if(General.SDK < 16)
			    						viewHolder.rlMainBar.setBackgroundDrawable(getResources().getDrawable(R.color.color_gray));
			    					else
			    						viewHolder.rlMainBar.setBackground(getResources().getDrawable(R.color.color_gray));
			    				} 
			    			}  
			    		}
			    		
			    		
			    		
						viewHolder.txvListIsFrozen.setVisibility(View.INVISIBLE);
						viewHolder.btnBook.setVisibility(View.VISIBLE);
						
						if(General.SDK < 16)
				    	{
							viewHolder.btnBook.setBackgroundDrawable(getResources().getDrawable(R.drawable.bookinbuttonred));
				    	}
						else
						{
							viewHolder.btnBook.setBackground(getResources().getDrawable(R.drawable.bookinbuttonred));
			    		}
						
						viewHolder.btnBook.setTextColor(Color.WHITE);
						
		    			// Drawing the booked row records it as the current booking, so after any
		    			// rebind iLastBookedInIndexOfZone and the session zone follow the loaded
		    			// data rather than what a booking task set.
		    			iLastBookedInIndexOfZone = iPosition;
				    	String sAssignedZoneName = (String) Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneName);
					    
		    			General.session.setCurrentBookInZone(ZoneCode, sAssignedZoneName);
		    			
		    			// The value was stored as an Integer and passes through its string form to
		    			// become a long.
		    			long iSecondsSinceBookIn = Long.parseLong(Zones.get(iPosition).get(ChannelZoneViewHolder.SecondsSinceBookIn).toString());
		    			
		    			//In case the driver has booked in now and SecondsSinceBookIn is still 0, display 1 second.
		    			if (iSecondsSinceBookIn == 0){
		    				iSecondsSinceBookIn = 1;
		    			}
		    			
		    			long lMinutes;
		    			long lSeconds;
		    			
		    			lMinutes = iSecondsSinceBookIn / 60;			    			
		    			lSeconds = iSecondsSinceBookIn - lMinutes * 60;
		    			
		    			// Minutes go on one line and seconds on the next: 125 gives "2m\n5s". A
		    			// zero part is left out, so 120 gives "2m\n", and 0, raised to 1 above,
		    			// gives "1s".
		    			String sTime = (lMinutes > 0 ? lMinutes + "m\n" : "")
    							+ (lSeconds > 0 ? lSeconds + "s" : "");
		    			
		    			viewHolder.txvBookedInTimer.setText(sTime);
		    			viewHolder.txvBookedInTimer.setVisibility(View.VISIBLE);
		    			viewHolder.txvBookPosition.setVisibility(View.VISIBLE);
		    			// Shows the activity's current "position/vehicles" text, which is the same
		    			// for whichever row is booked.
		    			viewHolder.txvBookPosition.setText(sMyCurrentPosition);
			    			
			    		// A button that already shows the long book-in or book-out label, as on
			    		// tablets, gets the long book-out label; any other text gets the short
			    		// one.
			    		if (bookbuttonText.equalsIgnoreCase(getString(R.string.text_button_book_in))|| 
			    				bookbuttonText.equalsIgnoreCase(getString(R.string.text_button_book_out)))					
			    		{
			    			
			    			if (sAssignedZoneName.equals("Book Out"))
			    			{
								viewHolder.btnBook.setText(getString(R.string.text_button_book_out));					    									    				
			    			}
			    			else
			    			{
			    				viewHolder.btnBook.setText(getString(R.string.text_button_book_out));					    									    				
			    			}
			    		}
			    		else
			    		{
			    			 viewHolder.btnBook.setText(getString((R.string.text_button_book_out_only)));
			    		}
			    		
			    		try {
							if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
								// With the status option on, the book-out-x label replaces
								// whichever label was chosen above.
								viewHolder.btnBook.setText(getString(R.string.text_button_book_out_x));
							}
						} catch (Exception e) {
							General.SendError(e);
						}
			    			
			    	}
			    		
			    	// The listener is set on every bind so that a recycled button always acts on
			    	// this row's position and this adapter's list.
			    	viewHolder.btnBook.setOnClickListener(new View.OnClickListener() {
			            
			            public void onClick(View v) {
			            	
			            	setBookInByPosition(iPosition, Zones);
			            }
			        });
									
				}
				catch(Exception ex){
					
					General.SendError(ex);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			return convertView;
		}

		private void setZoomTextSize(ViewHolder vh) {
			
		}
	}
	
	/**
	 * Row views cached once per inflated row so that recycling skips findViewById.
	 */
	static class ViewHolder {
		Button btnBook;
		RelativeLayout rlMainBar;
		TextView txvASAP;
		TextView txvBookInStatusDescription;
		TextView txvBookPosition;
		TextView txvBookedInTimer;
		TextView txvListIsFrozen;
		TextView txvRides;
		TextView txvVehicles;
		TextView txvZoneName;
	}
	 
	/**
	 * Keys of the zone maps. AsyncProcessBookInOut also looks up the literal "ZoneCode", so that
	 * value must not change.
	 */
	public class ChannelZoneViewHolder {

		static final String ZoneName = "ZoneName";
		static final String ZoneCode = "ZoneCode";
		static final String Rides = "Rides";
		static final String Vehicles = "Vehicles";
		static final String ASAPs = "ASAPs";		
		static final String IsBookedIn = "IsBookedIn";
		static final String SecondsSinceBookIn = "SecondsSinceBookIn";
		static final String PositionInList = "PositionInList";
		static final String ListFrozen = "ListFrozen";		
		static final String zoneBookInState = "zoneBookInState";
		static final String allowedBookInStatusList = "allowedBookInStatusList";
		static final String bookInStatusCode = "bookInStatusCode";
		static final String sZoneUniqueId = "sZoneUniqueId";
	}

	
	/**
	 * Decides the action for a tapped row and asks the driver to confirm it or pick a book-in
	 * status. With iLastBookedInIndexOfZone at 2, tapping row 4 gives CONST_BOOK_IN_OUT and a
	 * switch message, and tapping row 2 gives CONST_BOOK_OUT. With -1, any row gives
	 * CONST_BOOK_IN. The request starts only from a dialog handler, which reads BookedInZone and
	 * iBookInOutButtonCondition when it runs.
	 */
	private void setBookInByPosition(int iPosition, ArrayList<HashMap<String,Object>> Zones)
	{
		
		BookedInZone = Zones.get(iPosition);
		boolean isBookedIn = (Boolean) BookedInZone.get(ChannelZoneViewHolder.IsBookedIn);
		
		String message = "";
		//If currently book in into some other zone
		if(iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition)
		{
			iBookInOutButtonCondition = CONST_BOOK_IN_OUT;
			message = "Book out of zone " + General.session.getCurrentBookInZoneName() + " and Book into zone " + BookedInZone.get(ChannelZoneViewHolder.ZoneName) + "?";
		}
		//If currently book into the same zone
		else if(iLastBookedInIndexOfZone == iPosition)
		{
			iBookInOutButtonCondition = CONST_BOOK_OUT;
			message = "Book out of zone " + General.session.getCurrentBookInZoneName() + "?";									 					    			
		}
		//If currently book out of any zone
		else
		{
			iBookInOutButtonCondition = CONST_BOOK_IN;
			message = "Book into zone " + BookedInZone.get(ChannelZoneViewHolder.ZoneName) + "?";
		}
		
		// When ReadyToWorkOption is not 1, the status option chooses between a status list dialog
		// and a yes/no dialog showing the message above. Any exception while the status list is
		// built falls back to the yes/no dialog in the catch.
		if(General.session.getProviderSettings().ReadyToWorkOption != 1)
		{
			// Check for Book In Status option
			try
			{
				if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
				{
    		    	AlertDialog.Builder builder = new AlertDialog.Builder(ChannelZonesActivity.this);
    		    	builder.setTitle("Zone " + Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneName));
    		    	
    		    	final String zoneBookInStatus = (String) Zones.get(iPosition).get(ChannelZoneViewHolder.allowedBookInStatusList);
    		    	Log.d("zoneBookInStatus",zoneBookInStatus);
    		    	// The allowed list is a comma-separated string, stored by fillZones or updated
    		    	// by SetBookIn.
    		    	statusCodes = zoneBookInStatus.split(",");
    		    	List<String> bookInStatusDescription = new ArrayList<String>();
    		    	
    		    	if(isBookedIn)
    		    	{	    		    		
    		    		bookInStatusDescription.add("Book Out");
    		    		// Example: allowed list "2,5" on a booked zone gives codes "-1","2","5"
    		    		// and the items "Book Out", the descriptions of 2 and 5, and then
    		    		// "Cancel". Item index and code index then agree, provided each code has a
    		    		// known description.
    		    		statusCodes = ("-1,"+zoneBookInStatus).split(",");
    		    		iBookInOutButtonCondition = CONST_BOOK_OUT;
    		    	}
    		    	
    		    	for(String statusCode : statusCodes)
    		    	{
    		    		// Only codes found in General.BookedInStatusCodes get an item.
    		    		for(BookInStatus bookInStatus : General.BookedInStatusCodes)
    		    		{
    		    			if(bookInStatus.bookInStatusCode.equals(statusCode))
    		    			{
    		    				bookInStatusDescription.add(bookInStatus.bookInStatusDescription);
    		    			}
    		    		}
    		    	}	    		    			    		
    		
    		    	// Cancel is always the last item and is recognised by its text, not by its
    		    	// index.
    		    	bookInStatusDescription.add("Cancel");
    		    	
    		    	final String[] bookInStatusCodeDescription = bookInStatusDescription.toArray(new String[bookInStatusDescription.size()]);
    		    	
    		    	builder.setItems(bookInStatusCodeDescription, new DialogInterface.OnClickListener() {

    		    	    public void onClick(DialogInterface dialog, int which) {
    		    	    	// Cancel only closes the dialog and starts nothing.
    		    	    	if(bookInStatusCodeDescription[which].equals("Cancel"))
    		    	    	{
    		    	    		try {
									dialog.dismiss();
								} catch (Exception e) {
									
								}
    		    	    	}
    		    	    	else
    		    	    	{
    		    	    		try
    		    	    		{
    		    	    			// The tapped index selects the code. When the index lies past
    		    	    			// the end of statusCodes, the previous code is used instead.
    		    	    			sbookInStatus = statusCodes[which];
    		    	    		}
    		    	    		catch(IndexOutOfBoundsException e)
    		    	    		{
    		    	    			sbookInStatus = statusCodes[which-1];
    		    	    		}
    		    	    		
		    		    	    	// A switch from another zone, or any pick other than Book Out,
		    		    	    	// becomes a plain book-in; Book Out then forces a book-out. As
		    		    	    	// a result, a pick from this list never reaches the task as
		    		    	    	// CONST_BOOK_IN_OUT.
		    		    	    	if((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) ||
							    		!bookInStatusCodeDescription[which].equals("Book Out"))
									{
										iBookInOutButtonCondition = CONST_BOOK_IN;
									}
		    		    	    		
	    		    	    		if(bookInStatusCodeDescription[which].equals("Book Out"))
	    		    	    		{
	    		    	    			iBookInOutButtonCondition = CONST_BOOK_OUT;	    		    	    			
	    		    	    		}	
	    		    	    			
	    		    	    		try
	    		    	    		{
	    		    	    			// The zone code and the action go as task parameters,
	    		    	    			// while the chosen status travels in the static
	    		    	    			// sbookInStatus set above.
	    		    	    			new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
	    		    								String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
	    		    								String.valueOf(iBookInOutButtonCondition));
	    		    	    			
	    		    	    		}
										catch (Exception ex) {
							
											General.SendError(ex);
											return;
	    		    	    		}
										try {
											
												dialog.dismiss();
									} catch (Exception e) {
										
										}
    		    	    	
    		    	    	}
    		    	    }
    		    	});
    		    	
    		    	builder.create().show();
    		    	
				}
				else
				{
		    		try
		    		{
		    			// Yes/no confirmation built from a custom layout. Touches outside it do
		    			// not close it, and its width comes from General.
		    			Dialog dialog = General.createDialog(this, R.layout.customdialogview);
		    			dialog.setCanceledOnTouchOutside(false);
		    			TextView tvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		    			tvTitle.setText("Confirmation");
		    			TextView tvText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		    			tvText.setText(message);
		    			
		    			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);			
		    		    btnYes.setOnClickListener(new View.OnClickListener() {
		    				
		    				@Override
		    				public void onClick(View v) {
		    					try{
		    						
		    						blStillWorkingPressed = true;
		    						
		    						// Both values are read when Yes is tapped, from the fields
		    						// that setBookInByPosition filled.
		    						new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    																String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
		    																String.valueOf(iBookInOutButtonCondition));
		    						
		    						if (dialog != null && dialog.isShowing())
		    						dialog.dismiss();
		    					}catch (Exception ex) {
		    						General.SendError(ex);
		    					}
	
		    				}
		    			});		
		    		
		    			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
		    			btnNo.setOnClickListener(new View.OnClickListener() {
		    				
		    				@Override
		    				public void onClick(View v) {
		    					
		    					try{
		    						
		    						if (dialog != null && dialog.isShowing()) dialog.dismiss();
		    					
		    					}catch(Exception ex){
		    						General.SendError(ex);
		    						
		    					}
		    					
		    				}
		    			});
		    			
		    			Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
		    			btnCancel.setVisibility(View.GONE);
		    			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ChannelZonesActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
		    			dialog.show();

		    		}catch (Exception ex) {
		    			General.SendError(ex);
		    		}
				}
			}
			catch (Exception ex) {
				// Fallback: the same yes/no dialog as above, without the status choice.
				ex.printStackTrace();
				
				try{
					
    			Dialog dialog = General.createDialog(this, R.layout.customdialogview);
    			dialog.setCanceledOnTouchOutside(false);
    			TextView tvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
    			tvTitle.setText("Confirmation");
    			TextView tvText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
    			tvText.setText(message);
    			
    			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);			
    		    btnYes.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					try{
    						
    						new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				    											String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
				    											String.valueOf(iBookInOutButtonCondition));

    						if (dialog != null && dialog.isShowing())
    						dialog.dismiss();
    					}catch (Exception ex) {
    						General.SendError(ex);
    					}

    				}
    			});		
    		
    			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
    			btnNo.setOnClickListener(new View.OnClickListener() {
    				
    				@Override
    				public void onClick(View v) {
    					
    					try{
    						
    						if (dialog != null && dialog.isShowing()) dialog.dismiss();
    					
    					}catch(Exception ex){
    						General.SendError(ex);
    						
    					}
    					
    				}
    			});
    			
    			Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
    			btnCancel.setVisibility(View.GONE);
    			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ChannelZonesActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
    			dialog.show();
				}catch (Exception ex1) {
    				
						General.SendError(ex1);
					}
				
			}
		
		}
		else
		{
			// ReadyToWorkOption 1: a tap on any row other than the booked one offers a book-in or
			// a switch, and a tap on the booked row goes to the branch further down.
			if (iLastBookedInIndexOfZone != iPosition)
    		{				    			
    			
    			// Check for Book In Status option
    			try
    			{
    				if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
    				{
	    		    	AlertDialog.Builder builder = new AlertDialog.Builder(ChannelZonesActivity.this);
	    		    	builder.setTitle("Zone " + Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneName));
	    		    	
	    		    	final String zoneBookInStatus = (String) Zones.get(iPosition).get(ChannelZoneViewHolder.allowedBookInStatusList);
	    		    	Log.d("zoneBookInStatus",zoneBookInStatus);
	    		    	statusCodes = zoneBookInStatus.split(",");
	    		    	List<String> bookInStatusDescription = new ArrayList<String>();
	    		    	
	    		    	if(isBookedIn)
	    		    	{	    		    		
	    		    		bookInStatusDescription.add("Book Out");
	    		    		statusCodes = ("-1,"+zoneBookInStatus).split(",");
	    		    		iBookInOutButtonCondition = CONST_BOOK_OUT;
	    		    	}
	    		    	
	    		    	for(String statusCode : statusCodes)
	    		    	{
	    		    		for(BookInStatus bookInStatus : General.BookedInStatusCodes)
	    		    		{
	    		    			if(bookInStatus.bookInStatusCode.equals(statusCode))
	    		    			{
	    		    				bookInStatusDescription.add(bookInStatus.bookInStatusDescription);
	    		    			}
	    		    		}
	    		    	}	    		    			    		
	    		
	    		    	bookInStatusDescription.add("Cancel");
	    		    	
	    		    	final String[] bookInStatusCodeDescription = bookInStatusDescription.toArray(new String[bookInStatusDescription.size()]);
	    		    	
	    		    	builder.setItems(bookInStatusCodeDescription, new DialogInterface.OnClickListener() {

	    		    	    public void onClick(DialogInterface dialog, int which) {
	    		    	    	if(bookInStatusCodeDescription[which].equals("Cancel"))
	    		    	    	{
	    		    	    		try {
										dialog.dismiss();
									} catch (Exception e) {
										 
									}
	    		    	    	}
	    		    	    	else
	    		    	    	{
	    		    	    		try
	    		    	    		{
	    		    	    			sbookInStatus = statusCodes[which];
	    		    	    		}
	    		    	    		catch(IndexOutOfBoundsException e)
	    		    	    		{
	    		    	    			sbookInStatus = statusCodes[which-1];
	    		    	    		}
	    		    	    		
			    		    	    	if((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) ||
								    		!bookInStatusCodeDescription[which].equals("Book Out"))
										{
											iBookInOutButtonCondition = CONST_BOOK_IN;
										}
			    		    	    		
		    		    	    		if(bookInStatusCodeDescription[which].equals("Book Out"))
		    		    	    		{
		    		    	    			iBookInOutButtonCondition = CONST_BOOK_OUT;	    		    	    			
		    		    	    		}	
		    		    	    			
		    		    	    		try
		    		    	    		{
		    		    	    			new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
		    		    								String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
		    		    								String.valueOf(iBookInOutButtonCondition));
		    		    	    			
		    		    	    		}
											catch (Exception ex) {
								
												General.SendError(ex);
												return;
		    		    	    		}
											try {
												
													dialog.dismiss();
										} catch (Exception e) {
											 
											}
	    		    	    	
	    		    	    	}
	    		    	    }
	    		    	});
	    		    	
	    		    	builder.create().show();
	    		    	
    				}
    				else
    				{
    					
    		    		try
    		    		{
    		    			Dialog dialog = General.createDialog(this, R.layout.customdialogview);
    		    			dialog.setCanceledOnTouchOutside(false);
    		    			TextView tvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
    		    			tvTitle.setText("Confirmation");
    		    			TextView tvText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
    		    			tvText.setText(message);
    		    			
    		    			Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);			
    		    		    btnYes.setOnClickListener(new View.OnClickListener() {
    		    				
    		    				@Override
    		    				public void onClick(View v) {
    		    					try{
    		    						
    		    						new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
    		    																String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
    		    																String.valueOf(iBookInOutButtonCondition));

    		    						// On this path, Yes also starts a list reload at once and
    		    						// clears the session's book-in zone name, alongside the
    		    						// booking task.
    		    						new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		    						
    		    						General.session.currentBookInZoneName = "";
    		    						
    		    						if (dialog != null && dialog.isShowing())
    		    						dialog.dismiss();
    		    					}catch (Exception ex) {
    		    						General.SendError(ex);
    		    					}
    	
    		    				}
    		    			});		
    		    		
    		    			Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
    		    			btnNo.setOnClickListener(new View.OnClickListener() {
    		    				
    		    				@Override
    		    				public void onClick(View v) {
    		    					
    		    					try{
    		    						
    		    						if (dialog != null && dialog.isShowing()) dialog.dismiss();
    		    					
    		    					}catch(Exception ex){
    		    						General.SendError(ex);
    		    						
    		    					}
    		    					
    		    				}
    		    			});
    		    			
    		    			Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
    		    			btnCancel.setVisibility(View.GONE);
    		    			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ChannelZonesActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
    		    			dialog.show();

    		    		}catch (Exception ex) {
    		    			General.SendError(ex);
    		    		}
    				}
    			}
    			catch (Exception ex) {
						
						General.SendError(ex);
					
				}

    		    		
    		}
			else
			{
			        // Tap on the booked row with ReadyToWorkOption 1: only the status list is
			        // built here. Picking Book Out opens a second yes/no confirmation before the
			        // book-out task starts.
			        try {
			        	
			        	if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
    				{
			            AlertDialog.Builder builder = new AlertDialog.Builder(ChannelZonesActivity.this);
			            builder.setTitle("Zone " + Zones.get(iPosition).get(ChannelZoneViewHolder.ZoneName));
			            
			            final String zoneBookInStatus = (String) Zones.get(iPosition).get(ChannelZoneViewHolder.allowedBookInStatusList);
			            Log.d("zoneBookInStatus",zoneBookInStatus);
			            statusCodes = zoneBookInStatus.split(",");
			            List<String> bookInStatusDescription = new ArrayList<String>();
			            
			            if(isBookedIn)
			            {	    		    		
			                bookInStatusDescription.add("Book Out");
			                statusCodes = ("-1,"+zoneBookInStatus).split(",");
			                iBookInOutButtonCondition = CONST_BOOK_OUT;
			            }
			            
			            for(String statusCode : statusCodes)
			            {
			                for(BookInStatus bookInStatus : General.BookedInStatusCodes)
			                {
			                    if(bookInStatus.bookInStatusCode.equals(statusCode))
			                    {
			                        bookInStatusDescription.add(bookInStatus.bookInStatusDescription);
			                        
			                    }
			                    
			                }
			            }	    		    			    		
			            
			            bookInStatusDescription.add("Cancel");
			            
			            final String[] bookInStatusCodeDescription = bookInStatusDescription.toArray(new String[bookInStatusDescription.size()]);
			            
			            builder.setItems(bookInStatusCodeDescription, new DialogInterface.OnClickListener() {
			                
			                public void onClick(DialogInterface dialog, int which) {
			                    if(bookInStatusCodeDescription[which].equals("Cancel"))
			                    {
			                        try {
			                            dialog.dismiss();
			                        } catch (Exception e) {
			                            General.SendError(e);
			                        }
			                    }
			                    else
			                    {
			                        try
			                        {
			                            sbookInStatus = statusCodes[which];
			                        }
			                        catch(IndexOutOfBoundsException e)
			                        {
			                            sbookInStatus = statusCodes[which-1];
			                        }				    		    	    	
			                        Log.e("sbookInStatus",sbookInStatus);
			                        
			                        if((iLastBookedInIndexOfZone > -1 && iLastBookedInIndexOfZone != iPosition) ||
			                              !bookInStatusCodeDescription[which].equals("Book Out"))
			                        {
			                            iBookInOutButtonCondition = CONST_BOOK_IN;
			                        }
			                        
			                        if(bookInStatusCodeDescription[which].equals("Book Out"))
			                        {
			                            iBookInOutButtonCondition = CONST_BOOK_OUT;
			                            // The confirmation names the zone taken from the session
			                            // rather than from the tapped row.
			                            String sMsgBox = "Book out of zone " + General.session.getCurrentBookInZoneName() + "?";
			                            
			                            //Start: Confirm dialog
			                            try {
			                                Dialog d = General.createDialog(ChannelZonesActivity.this, R.layout.customdialogview);
			                                d.setCanceledOnTouchOutside(false);
			                                TextView tvTitle = (TextView) d.findViewById(R.id.textview_dialog_title);
			                                tvTitle.setText("Confirmation");
			                                TextView tvText = (TextView) d.findViewById(R.id.textview_dialog_text);
			                                tvText.setText(sMsgBox);
			                                
			                                Button btnYes = (Button) d.findViewById(R.id.button_dialog_yes);
			                                
			                                btnYes.setOnClickListener(new View.OnClickListener() {
			                                    
			                                    @Override
			                                    public void onClick(View v) {
			                                        
			                                        try {
			                                            
			                                            blStillWorkingPressed = true;
			                                            
			                                            new AsyncProcessBookInOut().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
			                                                                                          String.valueOf(BookedInZone.get(ChannelZoneViewHolder.ZoneCode)),
			                                                                                          String.valueOf(iBookInOutButtonCondition));
			                                            
			                                            if (d != null && d.isShowing())
			                                                d.dismiss();
			                                            
			                                        } catch (Exception ex) {
			                                            General.SendError(ex);
			                                        }
			                                        
			                                        
			                                    }
			                                });		    		    						
			                                
			                                Button btnNo = (Button) d.findViewById(R.id.button_dialog_no);
			                                btnNo.setOnClickListener(new View.OnClickListener() {
			                                    
			                                    @Override
			                                    public void onClick(View v) {
			                                        try {
			                                            
			                                            if (d != null && d.isShowing()){
			                                                d.dismiss();
			                                            }
			                                            
			                                        } catch (Exception ex) {
			                                            General.SendError(ex);
			                                        }
			                                        
			                                    }
			                                });
			                                
			                                Button btnCancel = (Button) d.findViewById(R.id.button_dialog_cancel);
			                                btnCancel.setVisibility(View.GONE);
			                                d.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ChannelZonesActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
			                                d.show();
			                                
			                            }catch (Exception ex) {
			                                General.SendError(ex);
			                            }
			                            //End: Confirm dialog
			                            
			                        }
			                    }
			                }
			            });
			            
			            builder.create().show();
						
			          }

			        } 
			        catch (Exception ex) {
					General.SendError(ex);
			        }
			} 
		}
		
    }
	
	/**
	 * Carries out the book-in, switch or book-out chosen in the dialogs. Its parameters are the
	 * zone code, the action code as a string and an optional third zone code. The error text,
	 * empty on success, decides what onPostExecute shows, and afterwards the list and the queue
	 * position are reloaded.
	 */
	public class AsyncProcessBookInOut extends AsyncTask<String, Long, Void> {

		String sError = "";
		
		MyCustomProgressBar dialog = null;
		ZoneListAdapter zoneAdapter;
		HashMap<String, Object> zoneIn = null;
		int BookInOutButtonCondition;
		
		protected void onPreExecute() {
			
			General.LogTaskName(this);
			
			try {
				
				// The adapter is taken on the UI thread so that onPostExecute can notify it.
				zoneAdapter = (ZoneListAdapter) lstvZones.getAdapter();
			} 
			catch (Exception ex) { General.SendError(ex); }
		}

		@Override
		protected Void doInBackground(String... params) {
			
			try {

				String zoneCode = params[0];
				
				// The zone map is looked up by code in the session's current list rather than
				// taken from BookedInZone. If a load has replaced the list without that zone,
				// zoneIn stays null and the task reports a failure.
				if (!zoneCode.isEmpty()) {
					int count = General.session.ChannelZonesData.size();
					for (int i = 0; i < count; i++) {
						if (String.valueOf(General.session.ChannelZonesData.get(i).get("ZoneCode")).equals(zoneCode)) {
							zoneIn = General.session.ChannelZonesData.get(i);
							break;
						}
					}
				}
				
				// An action code that does not parse throws, and its message becomes the error
				// text.
				BookInOutButtonCondition = Integer.parseInt(params[1]);
				
				// Maps "1", "2" and "3" to 0, 1 and 2, and anything else to -1. Only 2, the
				// book-out case, lets a third parameter redo the zone lookup; every call in this
				// class passes two parameters.
				int nextBook = 1;
				switch (params[1]) {
				case "1":
					nextBook = 0;
					break;
				case "2":
					nextBook = 1;
					break;

				case "3":
					nextBook = 2;
					break;
					
				default:
					nextBook = -1;
					break;
				}
				
				if (nextBook == 2 && params.length > 2 && params[2] != null) {
					zoneCode = params[2];
					
					if (!zoneCode.isEmpty()) {
						int count = General.session.ChannelZonesData.size();
						for (int i = 0; i < count; i++) {
							if (String.valueOf(General.session.ChannelZonesData.get(i).get("ZoneCode")).equals(zoneCode)) {
								zoneIn = General.session.ChannelZonesData.get(i);
								break;
							}
						}
					}
				}
				
				if (zoneIn == null) {
					sError = "Could not be booked into zone. Please try again.";
				} else {
					
					if(BookInOutButtonCondition == CONST_BOOK_IN_OUT)
					{
						// Both book-in cases pass -1 as the row index, so a successful SetBookIn
						// leaves iLastBookedInIndexOfZone at -1 until the reload binds the booked
						// row again.
						sError = SetBookIn(zoneIn.get(ChannelZoneViewHolder.ZoneCode).toString(),zoneIn.get(ChannelZoneViewHolder.ZoneName).toString(),-1,zoneIn.get(ChannelZoneViewHolder.sZoneUniqueId).toString());
					}
					else if(BookInOutButtonCondition == CONST_BOOK_OUT)
					{
						sError = SetBookOut(zoneIn.get(ChannelZoneViewHolder.ZoneCode).toString());
					}
					else
					{
						sError = SetBookIn(zoneIn.get(ChannelZoneViewHolder.ZoneCode).toString(), zoneIn.get(ChannelZoneViewHolder.ZoneName).toString(),
								-1,zoneIn.get(ChannelZoneViewHolder.sZoneUniqueId).toString());
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				// An exception from the lookup, SetBookIn or SetBookOut becomes the error text
				// shown in onPostExecute.
				sError = e.getMessage();
			}

			return null;
		}

		protected void onPostExecute(Void file_url) {

			try {

				if (sError.length() > 0) {
					
					// A raw null-reference message is replaced with a readable retry text.
					if (sError.contains("null object reference")) {
						sError = "Error booking in. Please try again";
					}

					// A failed book-in names the zone in the title; a failed book-out uses a
					// generic title.
					if (BookInOutButtonCondition == CONST_BOOK_IN || BookInOutButtonCondition == CONST_BOOK_IN_OUT) {
						General.ShowMessage(ChannelZonesActivity.this, "Book In To Zone " + (zoneIn.get(ChannelZoneViewHolder.ZoneName)).toString() + " Failed", sError);
					} else {
						General.ShowMessage(ChannelZonesActivity.this, "Error", sError);
					}
					
				} else {
					if (rlStatusBar != null) {
						// A successful book-out clears the position text and the booked index. A
						// successful book-in shows the status bar and plays a sound when the
						// session has a current zone name.
						if (BookInOutButtonCondition == CONST_BOOK_OUT) {
							
							ShowBookOut();
							
						} else {
							
							if (rlStatusBar != null) {
								rlStatusBar.setVisibility(View.VISIBLE);

								String sCurrentBookedInZoneName = General.session.getCurrentBookInZoneName();

								if (sCurrentBookedInZoneName.length() > 0) {
									if (sCurrentBookedInZoneName.equals("Book Out")) {
										
									} else {
										
									}

									General.PlaySound("SettingsNewMessagesNormal");
								}
							}
						}
					}
					
					try {
						zoneAdapter.notifyDataSetChanged();
					}
					catch (Exception ex) {
						ex.printStackTrace();
					}
				}
				// When no exception occurs, the list reloads after success or failure, both here
				// and through refresh(), which also reads the queue position again.
				new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try{
				
				refresh();
				
			} catch (Exception ex){
				General.SendError(ex);
			}

		}

		@Override
		protected void onProgressUpdate(Long... p1) {
			
		}
	}

	/**
	 * Runs on the booking task's thread and returns an empty string on success or the server's
	 * error text. Four branches build the same request. With the status option off, BookInMethod
	 * and blCallBookIn2 choose between two, and the second clears the flag. With it on,
	 * sbookInStatus "0" and any other code choose between two that also send the status code. On
	 * success each branch stores iSelectedIndex and a new "position/vehicles" text.
	 */
	public String SetBookIn(String zoneCode, String sZonename,int iSelectedIndex,String sZoneUniqueId) throws Exception {

		String strStatus = "";
		SoapObject dataBookedIn = null;
		String allowedBookInStatusList="";
		

		try {

			// A location report is started first when the provider sets an update frequency and
			// isGPSEnable is true.
			if(General.session.getProviderSettings().VehicleLocationUpdateFrequency!=0)
			{
				if(isGPSEnable)
				{
			    	AsyncProcessReportDeviceLoation asyncProcessReportDeviceLoation = new AsyncProcessReportDeviceLoation();
			    	asyncProcessReportDeviceLoation.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
			}
			// Book In Status comparison
			if(General.session.providerSettings.zonesTabSettings.bookInStatusOption != 1)
			{
				if(General.session.providerSettings.BookInMethod != 2 && !General.session.blCallBookIn2)
				{
					
					GeoCoordinate driverCoordiante = new GeoCoordinate();
					
		    	    // Without a current location, the coordinate keeps the values GeoCoordinate
		    	    // starts with.
		    	    if (General.session.currentLocation != null)
		    	    {
		    	    	driverCoordiante.Latitude = General.session.currentLocation.getLatitude();
		    	    	driverCoordiante.Longitude = General.session.currentLocation.getLongitude();
		    	    }
			    	
					ChannelBookInInput cInput  = new ChannelBookInInput();
					cInput.DriverCoordinate = driverCoordiante ;
					cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					cInput.DriverId = General.session.getDriverAuthInput().DriverId;
					cInput.ZoneCode = zoneCode;
					cInput.channelId = currentChannel.channelId;
					cInput.zoneUniqueId = "";
					
					PropertyInfo piJobToSet = new PropertyInfo();
					piJobToSet.type = ChannelBookInInput.class;
					piJobToSet.name = "channelBookInInput";
					piJobToSet.setValue(cInput);
					

					dataBookedIn = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
								"ChannelBookIn", ChannelBookInResult.class.getSimpleName(),
								ChannelBookInResult.class, true, false, false, piJobToSet);
					
					// ResultCode must parse as an integer. A missing or non-numeric value throws
					// into the catch at the end, which shows a generic error and returns its text.
					int intResultCode = Integer.parseInt(dataBookedIn.getProperty("ResultCode").toString());
					
					if (intResultCode == 999) {

							//Booked in successfully (Start)
							iLastBookedInIndexOfZone = iSelectedIndex;
							String sTemp = "";
							int iSeconds = Integer.parseInt(dataBookedIn.getProperty("secondsSinceBookInToList").toString());
							
							try {
								
								sTemp =  dataBookedIn.getProperty("currentListPosition").toString() + "/"
										+ dataBookedIn.getProperty("numberOfVehicles").toString();
								
								sMyCurrentPosition = sTemp;
								
							} catch (Exception ex) {
								
								General.SendError(ex);
							}

							//Booked in successfully (End)
	
					} else {
	
							//bookin failed (Start)
							String sMsg = "";
	
							try {
								
								// The back-office message is preferred, and the result description
								// is used when that message is missing or empty.
								sMsg = dataBookedIn.getProperty("backofficeErrorMessage").toString();
							} catch (Exception ex) {
								
								General.SendError(ex);
							}

	
							if (sMsg.length() == 0) {
								sMsg = dataBookedIn.getProperty("ResultDescription").toString();
							}
							
							// This branch shows the failure itself as well as returning its text.
							General.ShowMessage(ChannelZonesActivity.this, "Book In To Zone " + sZonename + " Failed", sMsg);
							
							strStatus = sMsg;
							//bookin failed (End)
					}
						
									
				}
				else
				{
					//call with just logged in DriverId, driver pin, ZoneCode and Channel Id and ZoneUnique Id = ""
					General.session.blCallBookIn2 = false;
					
					GeoCoordinate driverCoordiante = new GeoCoordinate();
					
		    	    if (General.session.currentLocation != null)
		    	    {
		    	    	driverCoordiante.Latitude = General.session.currentLocation.getLatitude();
		    	    	driverCoordiante.Longitude = General.session.currentLocation.getLongitude();
		    	    }
			    	
					ChannelBookInInput cInput  = new ChannelBookInInput();
					cInput.DriverCoordinate = driverCoordiante ;
					cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					cInput.DriverId = General.session.getDriverAuthInput().DriverId;
					cInput.ZoneCode = zoneCode;
					cInput.channelId = currentChannel.channelId;
					cInput.zoneUniqueId = "";
					
					PropertyInfo piJobToSet = new PropertyInfo();
					piJobToSet.type = ChannelBookInInput.class;
					piJobToSet.name = "channelBookInInput";
					piJobToSet.setValue(cInput);
					

					dataBookedIn = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
								"ChannelBookIn", ChannelBookInResult.class.getSimpleName(),
								ChannelBookInResult.class, true, false, false, piJobToSet);
					
					int intResultCode = Integer.parseInt(dataBookedIn.getProperty("ResultCode").toString());
					
					if (intResultCode == 999) {


							iLastBookedInIndexOfZone = iSelectedIndex;
							String sTemp = "";
							
							try {
								
								sTemp =  dataBookedIn.getProperty("currentListPosition").toString() + "/"
										+ dataBookedIn.getProperty("numberOfVehicles").toString();
								
								sMyCurrentPosition = sTemp;
								
							} catch (Exception ex) {
								
								General.SendError(ex);
							}
	
					} else {
	
							String sMsg = "";
	
							try {
								
								sMsg = dataBookedIn.getProperty("backofficeErrorMessage").toString();
							} catch (Exception ex) {
								
								General.SendError(ex);
							}
	
							if (sMsg.length() == 0) {
								sMsg = dataBookedIn.getProperty("ResultDescription").toString();
							}
							
							strStatus = sMsg;
							
					}
				}
			}
			else
			{
				// If sbookInStatus is "0", call with just logged in DriverId, driver pin, ZoneCode and Channel Id and ZoneUnique Id = ""
				if(sbookInStatus.equals("0"))
				{
					GeoCoordinate driverCoordiante = new GeoCoordinate();
					
		    	    if (General.session.currentLocation != null)
		    	    {
		    	    	driverCoordiante.Latitude = General.session.currentLocation.getLatitude();
		    	    	driverCoordiante.Longitude = General.session.currentLocation.getLongitude();
		    	    }
			    	
					ChannelBookInInput cInput  = new ChannelBookInInput();
					cInput.DriverCoordinate = driverCoordiante ;
					cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					cInput.DriverId = General.session.getDriverAuthInput().DriverId;
					cInput.ZoneCode = zoneCode;
					cInput.channelId = currentChannel.channelId;
					// Both status branches put the chosen status code into the request.
					cInput.bookInStatusCode = sbookInStatus;
					cInput.zoneUniqueId = "";
					
					PropertyInfo piJobToSet = new PropertyInfo();
					piJobToSet.type = ChannelBookInInput.class;
					piJobToSet.name = "channelBookInInput";
					piJobToSet.setValue(cInput);
					

					dataBookedIn = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
								"ChannelBookIn", ChannelBookInResult.class.getSimpleName(),
								ChannelBookInResult.class, true, false, false, piJobToSet);
					
					int intResultCode = Integer.parseInt(dataBookedIn.getProperty("ResultCode").toString());
					
					if (intResultCode == 999) {
						
							iLastBookedInIndexOfZone = iSelectedIndex;
							String sTemp = "";
							
							try {
								
								sTemp =  dataBookedIn.getProperty("currentListPosition").toString() + "/"
										+ dataBookedIn.getProperty("numberOfVehicles").toString();
								
								sMyCurrentPosition = sTemp;
								
							} catch (Exception ex) {
								
								General.SendError(ex);
							}

					} else {
	
							String sMsg = "";
	
							try {
								
								sMsg = dataBookedIn.getProperty("backofficeErrorMessage").toString();
							} catch (Exception ex) {
								
								General.SendError(ex);
							}
	
	
							if (sMsg.length() == 0) {
								sMsg = dataBookedIn.getProperty("ResultDescription").toString();
							}
							
							strStatus = sMsg;
							
					}
				}
				else
				{

					
					GeoCoordinate driverCoordiante = new GeoCoordinate();
					
		    	    if (General.session.currentLocation != null)
		    	    {
		    	    	driverCoordiante.Latitude = General.session.currentLocation.getLatitude();
		    	    	driverCoordiante.Longitude = General.session.currentLocation.getLongitude();
		    	    }
			    	
					ChannelBookInInput cInput  = new ChannelBookInInput();
					cInput.DriverCoordinate = driverCoordiante ;
					cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					cInput.DriverId = General.session.getDriverAuthInput().DriverId;
					cInput.ZoneCode = zoneCode;
					cInput.bookInStatusCode = sbookInStatus;
					cInput.channelId = currentChannel.channelId;
					cInput.zoneUniqueId = "";
					
					PropertyInfo piJobToSet = new PropertyInfo();
					piJobToSet.type = ChannelBookInInput.class;
					piJobToSet.name = "channelBookInInput";
					piJobToSet.setValue(cInput);
					

					dataBookedIn = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
								"ChannelBookIn", ChannelBookInResult.class.getSimpleName(),
								ChannelBookInResult.class, true, false, false, piJobToSet);
					
					int intResultCode = Integer.parseInt(dataBookedIn.getProperty("ResultCode").toString());
					
					if (intResultCode == 999) {
						
							//Booked in successfully
							iLastBookedInIndexOfZone = iSelectedIndex;

							try
							{
								// The new allowed status list is written into every session zone
								// map with this code, so the next status dialog for the zone uses
								// it. The literal "anyType{}" is removed so that an empty value
								// becomes empty text.
								allowedBookInStatusList = dataBookedIn.getProperty("allowedBookInStatusList").toString().replace("anyType{}","");
								for (HashMap<String, Object> zone : General.session.ChannelZonesData) {
									if(zoneCode.equals(zone.get(ChannelZoneViewHolder.ZoneCode)))
									{
										zone.put(ChannelZoneViewHolder.allowedBookInStatusList,allowedBookInStatusList);
									}
								}
							}
							catch(Exception ex)
							{
								General.SendError(ex);
							}
							
							// Starts from a new state object so that the position line below can
							// still be built when parsing fails.
							ZoneBookInState zoneBookInState = new ZoneBookInState();
							
							try
							{
								zoneBookInState = General.parseZoneBookInStateDetails(dataBookedIn);
							}
							catch(Exception ex)
							{
								General.SendError(ex);
							}
							
							// Here the list position comes from the parsed book-in state rather
							// than from a top-level field.
							sMyCurrentPosition = zoneBookInState.currentListPosition +"/"+dataBookedIn.getProperty("numberOfVehicles").toString();
					
					}
					else
					{

							try {
								
								// A failure in this branch returns only the result description.
								strStatus = dataBookedIn.getProperty("ResultDescription").toString().replace("anyType{}","");
							} catch (Exception ex) {
								
								General.SendError(ex);
								
							}
					}
				}
			}
			
		} catch (Exception ex) {
			
			General.SendError(ex);
			// Any exception shows a generic error and returns the same resource text, unless a
			// server message was already stored.
			General.ShowMessage(ChannelZonesActivity.this, "Book In Error", getResources().getString(R.string.readytowork_no_bookin));
			if (strStatus.isEmpty())
				strStatus = getResources().getString(R.string.readytowork_no_bookin);

		}

		return strStatus;
	}
	
	/**
	 * Books the driver out on the current channel. It returns empty text on success and the
	 * server's message otherwise, and it rethrows exceptions so that AsyncProcessBookInOut turns
	 * them into its error text. Success resets iLastBookedInIndexOfZone to -1.
	 */
	public String SetBookOut(String zoneCode) throws Exception {

		String strStatus = "";
		SoapObject dataBookedOut = null;
		Boolean blIsBookedIn = Boolean.valueOf(false);

		try {

			if(General.session.getProviderSettings().VehicleLocationUpdateFrequency!=0)
			{
				if(isGPSEnable)
				{
					AsyncProcessReportDeviceLoation asyncProcessReportDeviceLoation = new AsyncProcessReportDeviceLoation();
					asyncProcessReportDeviceLoation.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
				}
			}

			// The input is built from the session's auth data, and then the id, PIN and channel
			// are set on it explicitly.
			ChannelBookOutInput cInput  = new ChannelBookOutInput(General.session.driverAuthInput);
			cInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
			cInput.DriverId = General.session.getDriverAuthInput().DriverId;
			cInput.channelId = currentChannel.channelId;
			
			PropertyInfo piJobToSet = new PropertyInfo();
			piJobToSet.type = ChannelBookOutInput.class;
			piJobToSet.name = "channelBookOutInput";
			piJobToSet.setValue(cInput);
			

			dataBookedOut = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
							"ChannelBookOut", ChannelBookOutResult.class.getSimpleName(),
							ChannelBookOutResult.class, false, false, false, piJobToSet);
			
			int intResultCode = Integer.parseInt(dataBookedOut.getProperty("ResultCode").toString());
			
			if (intResultCode == 999) {

				blIsBookedIn = Boolean.valueOf(true);

				iLastBookedInIndexOfZone = -1;
	
			} else {
	
					//bookout failed
					String sMsg = "";
	
					try {
						
						// A missing back-office message is ignored, and the result description is
						// used instead.
						sMsg = dataBookedOut.getProperty("backofficeErrorMessage").toString().replace("anyType{}","");
					} catch (Exception ex) {
						
						
					}

	
					if (sMsg.length() == 0) {
						sMsg = dataBookedOut.getProperty("ResultDescription").toString().replace("anyType{}","");
					}
					
						strStatus = sMsg;


			}

		} catch (Exception ex) {
			
			General.SendError(ex);
			throw ex;

		}

		return strStatus;
	}
	
	/**
	 * Clears only the local booking state and makes no request; the next bind redraws the rows
	 * from the session list.
	 */
	private void ShowBookOut() {

		try {

			sMyCurrentPosition = "";
			iLastBookedInIndexOfZone = -1;

		} catch (Exception ex) {
			
			General.SendError(ex);

		}
	}

	//Start: Rotation
    private void SaveOnOrientationChange(Bundle outState) {
    	try {

        	// These keys must match the ones read in LoadOnOrientationChange.
        	outState.putString("CurrentPosition", sMyCurrentPosition);
        	outState.putInt("iLastBookedInIndexOfZone", iLastBookedInIndexOfZone);
        	outState.putLong("iStartTime",iStartTime);
        	outState.putInt("iHours", iHours);
        	outState.putInt("iMinutes", iMinutes);
        	outState.putString("sStartTime", sStartTime);

    	} catch (Exception ex) {
			General.SendError(ex);
		}
    }

    private void LoadOnOrientationChange(Bundle savedInstanceState) {
    	
        try {

        	// For a missing key, Bundle returns null for strings and 0 for numbers.
        	String CurrentPosition = savedInstanceState.getString("CurrentPosition");
        	sStartTime = savedInstanceState.getString("sStartTime"); 
        	
            iLastBookedInIndexOfZone =  savedInstanceState.getInt("iLastBookedInIndexOfZone");
            iStartTime = savedInstanceState.getLong("iStartTime");
            iHours = savedInstanceState.getInt("iHours");
            iMinutes = savedInstanceState.getInt("iMinutes");
           

            // Rebinding with the saved position text restores the booked row's display before the
            // next load.
            BindData(CurrentPosition);

    	} catch (Exception ex) {

    		General.SendError(ex);
		}
    }
//End: Rotation	

	@Override
	protected void onPause() {
		super.onPause();
		
		timerHandler.removeCallbacks(timerRunnable);
		
		Log.d("ZonesActivity", "onPaue");
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		timerHandler.postDelayed(timerRunnable, 0);
		
		Log.d("ZonesActivity", "onResume");
	}
	
	public void showBookInList() {
		
		// Request code 1. onActivityResult acts on result code 1, which carries a "Position"
		// extra.
		startActivityForResult(new Intent(this, BookInZoneListActivity.class), 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A result of 1 carries the chosen row index, which is handled like a tap on that row of
		// the session list.
		if (resultCode == 1) {
			setBookInByPosition((Integer) data.getExtras().get("Position"), General.session.ChannelZonesData);
		}
	}

	/**
	 * Loads the zones. onPreExecute shows the progress bar and sets blIsFillStarted,
	 * doInBackground runs fillZones off the UI thread, and onPostExecute binds the list with the
	 * returned position text or shows the error.
	 */
	public class AsyncProcess extends AsyncTask<String, Long, Void> {

		String error = "";

		String sCurrentPosition = "";

		@Override
		protected void onPreExecute() {
			
			General.LogTaskName(this);

			try {

				prgbZones.setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				
				General.SendError(ex);
			}
			
			blIsFillStarted = true;
		}

		protected Void doInBackground(String... params) {

			try {

				sCurrentPosition = fillZones();

			} catch (Exception e) {
				
				General.SendError(e);
				error = e.getMessage();
			}

			return null;
		}

		protected void onPostExecute(Void file_url) {

			try {

				// An error shows a toast and leaves the old rows in place, and a null-reference
				// message becomes a generic server error.
				if (error != null && error.length() > 0) {
					
					if (error.contains("null object reference")) {
						error = "Server error. Please try again.";
					}
					
					General.ShowToastLong(ChannelZonesActivity.this,
							"Error:" + error);

				} else {

					BindData(sCurrentPosition);

					// An empty position means the driver is not queued in any zone, so the local
					// booking state is cleared; otherwise the status bar is shown.
					if (sCurrentPosition.length() == 0 ) {

						ShowBookOut();

					} else {
						if (rlStatusBar != null) {
							rlStatusBar.setVisibility(View.VISIBLE);

							String sCurrentBookedInZoneName = General.session.getCurrentBookInZoneName();

							if (sCurrentBookedInZoneName.length() > 0) {
								if (sCurrentBookedInZoneName.equals("Book Out")) {
									
								} else {
									

								}

								
							} else {
								
							}

						}
					}

				}
				
			} catch (Exception ex) {
				General.SendError(ex);
			}
			finally {

				try {
					
					prgbZones.setVisibility(View.GONE);

				} catch (Exception ex) {
					
					General.SendError(ex);
				}
			}
			
			// Cleared after the finally block, and also after an error, so that Timer_Tick can
			// start the next load.
			blIsFillStarted = false;
		}

		@Override
		protected void onProgressUpdate(Long... p1) {
	 
		}
	}
	
	/**
	 * Asks for the driver's queue position and turns the answer into a message. It is built with
	 * the current zone name and a flag saying whether the result is shown in a dialog.
	 */
	private class AsyncProcessCheckPosition extends AsyncTask<String, Long, Void> {

		String sQuePosition = "";
		String sCurrentBookedInZoneName = "";
		int iResultCode = -1;
		boolean isCheckIn;
		
		protected AsyncProcessCheckPosition(String s, boolean checkIn) {

			try {

				sCurrentBookedInZoneName = s;
				isCheckIn = checkIn;
				
			} catch (Exception ex) {
				
				General.SendError(ex);
			}
		}
		
		@Override
		protected void onPreExecute() {
			
			General.LogTaskName(this);
			
			try {

				prgbZones.setVisibility(View.VISIBLE);

			} catch (Exception ex) {
				
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {

			try {

				// This request is sent with the session's driver auth input rather than a
				// channel-specific input.
				SoapObject zoneData = General.CreateSoapRequest(
                        "http://www.dispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                        "ChannelGetQueuePosition",
                        ChannelGetQueuePositionResult.class.getSimpleName(),
                        ChannelGetQueuePositionResult.class, false, false, false,  General.session.getDriverAuthInputPropertyInfo());

				
				iResultCode = Integer.parseInt(zoneData.getProperty("ResultCode").toString()); 
				
				if (iResultCode == 999) {
					
					String sZoneCode = ""; 
					
					try
					{
						sZoneCode = zoneData.getProperty("zoneCode").toString();
					}
					catch(Exception ex)
					{
						General.SendError(ex);
						sZoneCode = "";
					}
								
					if (sZoneCode.length() > 0) {
						
						// Example: zone "A", 90 seconds and position 3 give "You are booked into
						// Zone A since ", then General.secondsToString of 90000, then " at
						// position 3.". The seconds are turned into milliseconds first.
						sQuePosition = "You are booked into Zone " + sCurrentBookedInZoneName
								+ " since "
								+ General.secondsToString(Long
										.parseLong(zoneData
												.getProperty(
														"secondsSinceBookInToList")
												.toString()) * 1000)
								+ " at position "
								+ zoneData.getProperty(
										"currentListPosition")
										.toString() + ".";
						
					} else {
						
						// A success answer without a zone code means the driver is not queued, so
						// the server's description is shown instead.
						sQuePosition = zoneData.getProperty("ResultDescription").toString();
					}

				} else {
					
					int backofficeErrorCode = 0; 
					
					try
					{
						backofficeErrorCode = Integer.parseInt(zoneData.getProperty("backofficeErrorCode").toString());
					}
					catch(Exception ex)
					{
						
					}

					// Back-office code 164 gets a fixed message from resources. A missing or
					// non-numeric code counts as 0.
					if(backofficeErrorCode == 164)
					{
						sQuePosition = getString(R.string.text_get_queue_position_message);
					}
					else
					{
						if(zoneData.hasProperty("backofficeErrorMessage") 
								&& zoneData.getProperty("backofficeErrorMessage") != null)
						{
							sQuePosition = zoneData.getProperty("ResultDescription").toString()+"\n"+zoneData.getProperty("backofficeErrorMessage").toString();
						}
						else
						{
							sQuePosition = zoneData.getProperty("ResultDescription").toString();
						}
					}
				}

				
			} catch (Exception ex) {
					
					// A failure before ResultCode is parsed leaves iResultCode at -1, and
					// onPostExecute then shows its generic retry toast.
					sQuePosition = "Error in getting queue position, please try again later.";
					
			}

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				
				if (iResultCode == 999) {
					
					// A booked answer triggers a list reload so that the rows match the zone the
					// server reports.
					if (sQuePosition.startsWith("You are booked into Zone")) {
						new AsyncProcess().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
					
					if(isCheckIn)
					{
						General.ShowMessage(ChannelZonesActivity.this,
								getString(R.string.text_get_queue_position_title),
								sQuePosition);
					}

				} else if (iResultCode == -1) {

				
					General.ShowToastShort(ChannelZonesActivity.this, "Error checking position. Please try again");

				} else {

					// Any other result code shows the built message with the code appended.
					General.ShowToastShort(ChannelZonesActivity.this, sQuePosition + " " + iResultCode);

				}

			} catch (Exception ex) {
				
				
				General.SendError(ex);

			}

			try {
				
				prgbZones.setVisibility(View.GONE);

			} catch (Exception ex) {
				
				General.SendError(ex);
			}
		}
		
	}
	
	/**
	 * Fetches the drivers queued on the booked-in list for this channel and opens
	 * DriversOnListActivity with them. A failed request returns a null response, which makes
	 * onPostExecute fall into its error message.
	 */
	public class AsyncProcessGetDriversOnBookedInList extends AsyncTask<Void, Long, SoapObject>
	{
		ChannelGetDriversOnBookedInListResult result;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			
			result = new ChannelGetDriversOnBookedInListResult();
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {

			SoapObject response = null;
			
			try
			{
				ChannelGetDriversOnBookedInListInput cgDriversOnBookedInListInput = new ChannelGetDriversOnBookedInListInput();
				cgDriversOnBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
				cgDriversOnBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;
				cgDriversOnBookedInListInput.channelId = currentChannel.channelId;
				
				PropertyInfo piDriversOnBookedInList = new PropertyInfo();
				piDriversOnBookedInList.type = ChannelGetDriversOnBookedInListInput.class;
				piDriversOnBookedInList.name = "channelGetDriversOnBookedInListInput";
				piDriversOnBookedInList.setValue(cgDriversOnBookedInListInput);
				
				response = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", 
							General.session.getDriverNetServerURL(),
							"ChannelGetDriversOnBookedInList",
							ChannelGetDriversOnBookedInListResult.class.getSimpleName(), 
							ChannelGetDriversOnBookedInListResult.class, false, false, false, piDriversOnBookedInList);
				
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			
			return response;
		}
		
		protected void onPostExecute(SoapObject response) {

			
			try
			{
				// A null response throws here and lands in the catch, which shows a retry message.
				result.ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString()); 
				
				
				try
				{
					result.ResultDescription = response.getProperty("ResultDescription").toString();
				}
				catch(Exception ex)
				{
					General.SendError(ex);
				}
				
				
				// Only a 999 result is parsed further. Each driver's color, list position and
				// vehicle number go into a list that is passed as a Serializable extra together
				// with the zone code.
				if(result.ResultCode == 999)
				{
					result.BookedInZoneCode = response.getProperty("BookedInZoneCode").toString();
					result.LoggedInVehicleNo = response.getProperty("LoggedInVehicleNo").toString();
					result.bookedInZoneUniqueId = response.getProperty("bookedInZoneUniqueId").toString();
					result.DriversOnBookedInList = new ArrayList<DispatchListItem>();
					
					SoapObject driverList = (SoapObject)response.getProperty("DriversOnBookedInList");
					
					int driversCount = driverList.getPropertyCount();
					
					DispatchListItem driverItem ;
					SoapObject driver;
					
					for(int i=0; i< driversCount; i++)
					{
						driverItem = new DispatchListItem();
						driver = (SoapObject)driverList.getProperty(i);
						
						driverItem.DriverColorCode = driver.getProperty("DriverColorCode").toString();
						driverItem.ListPosition = Integer.parseInt(driver.getProperty("ListPosition").toString());
						driverItem.VehicleNo = driver.getProperty("VehicleNo").toString();
						result.DriversOnBookedInList.add(driverItem);
					}	
					
					Intent intent = new Intent(ChannelZonesActivity.this, DriversOnListActivity.class);
					Bundle b = new Bundle();

					b.putSerializable("DriverList", result.DriversOnBookedInList);
					b.putString("BookedInZoneCode", result.BookedInZoneCode);
					intent.putExtras(b);	
					startActivity(intent);
												
				}
				else
				{
					General.ShowMessage(ChannelZonesActivity.this, "Zones", 
							"Sorry, cannot View Drivers.\n\n"+result.ResultDescription);
				}
			}
			catch(Exception ex)
			{
				General.ShowMessage(ChannelZonesActivity.this, "Zones", 
					"Error viewing Drivers. Please try again.");
				General.SendError(ex);
			}
		}
				
	}
	
	/**
	 * Fetches job statistics for the booked-in list. The request runs in the background and keeps
	 * any exception message in sError. onPostExecute then opens JobsOnListActivity with the parsed
	 * categories or shows a message.
	 */
	public class AsyncProcessGetJobStatsForBookedInList extends AsyncTask<Void, Long, SoapObject>
	{
		String sError = "";
		GetJobStatsForBookedInListResult result;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			
			result = new GetJobStatsForBookedInListResult();
		}

		@Override
		protected SoapObject doInBackground(Void... arg0) {

			SoapObject response = null;
			
			try
			{
				ChannelGetJobStatsForBookedInListInput cGetJobStatsForBookedInListInput = new ChannelGetJobStatsForBookedInListInput();
				cGetJobStatsForBookedInListInput.DriverId = General.session.driverAuthInput.DriverId;
				cGetJobStatsForBookedInListInput.DriverPin = General.session.driverAuthInput.DriverPin;
				cGetJobStatsForBookedInListInput.channelId = currentChannel.channelId;
				
				PropertyInfo piGetJobStatsForBookedInListInput = new PropertyInfo();
				piGetJobStatsForBookedInListInput.type = ChannelGetJobStatsForBookedInListInput.class;
				piGetJobStatsForBookedInListInput.name = "channelGetJobStatsForBookedInListInput";
				piGetJobStatsForBookedInListInput.setValue(cGetJobStatsForBookedInListInput);

				response = General.CreateSoapRequest("http://www.dispatch.example/DriverNet", 
							General.session.getDriverNetServerURL(),
							"ChannelGetJobStatsForBookedInList", 
							ChannelGetJobStatsForBookedInListInput.class.getSimpleName(),
							ChannelGetJobStatsForBookedInListInput.class, false, false, false, piGetJobStatsForBookedInListInput);
								
			}
			catch(Exception ex)
			{
				sError = ex.getMessage();
				ex.printStackTrace();
			}
			
			return response;
		}
		
		protected void onPostExecute(SoapObject response) {

			
			try
			{
				// A null response, from a failed request, shows the stored exception text.
				if(response != null)
				{
					result.ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString()); 
					
					
					try
					{
						result.ResultDescription = response.getProperty("ResultDescription").toString();
					}
					catch(Exception ex)
					{
						General.SendError(ex);
					}
					
					
					if(result.ResultCode == 999)
					{
						result.BookedInZoneCode = response.getProperty("BookedInZoneCode").toString();
						SoapObject jobStatsList = (SoapObject)response.getProperty("JobStatsList");
						
						result.JobStatsList = new ArrayList<JobStatsListItem>();
						
						JobStatsListItem jobStatsItem;
						SoapObject jobStatsObject;
						int propCount = jobStatsList.getPropertyCount();
						
						for(int i=0; i<propCount; i++)
						{
							jobStatsItem = new JobStatsListItem();
							jobStatsObject = (SoapObject)jobStatsList.getProperty(i);

							// Category code and description are trimmed. The counts must parse as
							// integers, or the whole result goes to the catch and no screen opens.
							jobStatsItem.CategoryCode = jobStatsObject.getProperty("CategoryCode").toString().trim();
							jobStatsItem.CategoryDescription = jobStatsObject.getProperty("CategoryDescription").toString().trim();
							jobStatsItem.ResCount = Integer.parseInt(jobStatsObject.getProperty("ResCount").toString());
							jobStatsItem.AsapCount = Integer.parseInt(jobStatsObject.getProperty("AsapCount").toString());

							result.JobStatsList.add(jobStatsItem);
						}
						
						Intent intent = new Intent(ChannelZonesActivity.this, JobsOnListActivity.class);
						Bundle b = new Bundle();

						b.putSerializable("JobStatsList", result.JobStatsList);
						b.putString("BookedInZoneCode", result.BookedInZoneCode);
						intent.putExtras(b);
						startActivity(intent);
						
					}
					else
					{
						General.ShowMessage(ChannelZonesActivity.this, "Zones", 
								"Sorry, cannot show Job Stats.\n\n"+result.ResultDescription);
					}
				}
				else
				{
					General.ShowMessage(ChannelZonesActivity.this, "Zones", 
							"Sorry, cannot show Job Stats.\n\n"+sError);
				}
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}
				
	}
}
//End Activity
