/*
 * Runs in the background and polls the dispatch server on a timer for new offers, handing what it
 * finds to General's display routines. onCreate starts a Timer that calls TimerMethodForJobOffer
 * at once and then every General.NewJobOfferCheckingTimeInMiliSecond. On Android O and later,
 * onStartCommand also promotes the service to the foreground. Each tick calls GetJobStats and
 * refreshes the driver-ready flags in General.session. It then handles one kind of offer: a job
 * reservation number comes before a packet id, and a packet id comes before a standby job id. The
 * static activity, set by isRunning, is the Activity passed to the Show methods, and the static Me
 * lets Stop reach the live instance.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetStandbyJobDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;

public class ServiceNewJobOfferChecker extends Service  {

	/**
	 * Timer runs its task on its own background thread, so TimerMethodForJobOffer never runs on
	 * the UI thread; UI work inside it goes through runOnUiThread. Cancelled in both onDestroy and
	 * Stop.
	 */
	private Timer tmrRefreshNewJobOffer;
	/**
	 * Assigned only inside isRunning, so it stays null until some caller has invoked isRunning; it
	 * is the Activity given to every Show call below.
	 */
	private static Activity activity;
	/**
	 * Set in onCreate and cleared in onDestroy, so Stop does nothing when no instance is alive.
	 */
	private static ServiceNewJobOfferChecker Me;
	@Override
	  public IBinder onBind(Intent arg0) {
	    // Started service only; binding is not supported.
	    return null;
	  }
	
	Job jobDetails;
	@Override
	public void onCreate() {
		super.onCreate();
		Me = this;
		try{
			
			if(General.isDebugging) Log.e("NewJobOfferChecker","ServiceNewJobOfferChecker onCreate");
			
			jobDetails = new Job();
			
			tmrRefreshNewJobOffer = new Timer();
			
			// Delay 0 makes the first check run immediately; later runs follow with the configured
			// period between them.
			tmrRefreshNewJobOffer.schedule(new TimerTask(){
			@Override  
				public void run(){
					//TimerMethodForJobOffer method for searching the NewJobOffer
					TimerMethodForJobOffer();
				}}, 0, General.NewJobOfferCheckingTimeInMiliSecond);
		}catch(Exception ex){General.SendError(ex);}
	}
	
	@Override
    @Deprecated
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
    	
    	if(General.isDebugging) Log.e("NewJobOfferChecker","ServiceNewJobOfferChecker onStartCommand");
    	
    	// Below API 26 no notification is posted and the service stays a plain started service.
    	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
    	Intent notificationIntent = new Intent(this, ServiceNewJobOfferChecker.class);

    PendingIntent intent2 = PendingIntent.getActivity(this, 0,notificationIntent ,0);



    String NOTIFICATION_CHANNEL_ID = ServiceNewJobOfferChecker.class.getSimpleName();

    String channelName = ServiceNewJobOfferChecker.class.getSimpleName();
    // Creating a channel whose id already exists does not change it, so repeating this on every
    // start command leaves one channel.
    NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_NONE);
    NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    manager.createNotificationChannel(chan);
    Notification notification = new Notification.Builder(this, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(getText(R.string.app_name))
            .setContentText("GroundPad is listening for jobs while in the background.")
            .setSmallIcon(R.drawable.icoapplogo)
            .setContentIntent(intent2)
            .setTicker("")
            .build();

    // Notification id 10 identifies this ongoing notification; startForeground needs a non-zero
    // id.
    startForeground(10, notification);
    	}
        // START_STICKY asks the system to recreate the service after it is killed, and onCreate
        // then starts a new timer.
        return START_STICKY;
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
       	 // Cleared first so a later Stop call cannot reach this destroyed instance.
       	 Me = null;
       	if(tmrRefreshNewJobOffer!=null){
       		tmrRefreshNewJobOffer.cancel();
       	}
        if(General.isDebugging) Log.e("NewJobOfferChecker","ServiceNewJobOfferChecker Destroyed");
       }catch(Exception ex){}
    }
	
	private void TimerMethodForJobOffer(){
		try{

	    	// Skips the whole poll while an offer or job detail screen is showing, so the offer
	    	// being handled is not replaced mid-decision.
	    	if(General.session.IsInNewJobOfferScreen || General.session.IsInJobDetailScreen)
	    		return;
			
    	try{
			SoapObject result = null;
			result = General.CreateSoapRequest(
					"http://www.dispatchnet.example/DriverNet",
					General.session.getDriverNetServerURL(),
	         		"GetJobStats",
	         		GetJobStatsResult.class.getSimpleName(), GetJobStatsResult.class, false,false,false,
					General.session.getDriverAuthInputPropertyInfo());
			
			// No response means no change to session state this tick; the next tick retries.
			if(result == null){return;}
			String JobResno = "";
			try{
				if (result.hasProperty("NewJobResNo")) {
				// ksoap2 prints an empty element as "anyType{}". Stripping it turns that into "",
				// so the isEmpty test below sees no offer; for example, "anyType{}" becomes "".
				JobResno = result.getProperty("NewJobResNo").toString().replace("anyType{}", "");
				if(General.isDebugging) Log.e("NewJobOffer","Res No: "+JobResno);
				}else
					JobResno = "";
			}catch(Exception ex){
				General.SendError(ex);
			}
			
			try{
				if (result.hasProperty("driverIsSignedOnReadyToWork")) {
					// The old value is kept so that UI refresh work runs only when the server
					// flips the ready state.
					boolean DriverReadyToWork = General.session.driverReadyToWork;
					General.session.driverReadyToWork= Boolean.parseBoolean(result.getProperty("driverIsSignedOnReadyToWork").toString());
					General.session.driverIsSignedOnReadyToWork =  Boolean.parseBoolean(result.getProperty("driverIsSignedOnReadyToWork").toString());
					try{
						if(DriverReadyToWork !=  General.session.driverReadyToWork){
							// The timer thread cannot touch views, so both the auto-bookin recheck
							// and the screen refresh are posted to the current activity's UI
							// thread.
							General._CurrentActivity.runOnUiThread(new Runnable() {
						        public void run() {
						        	try
									{
										// Avoids re-running zone logic while a zone-change warning
										// is already on screen.
										if(!ServiceAutoBookin.blZoneChangeWarningShowing)
										{
							        		ServiceAutoBookin.getInstance().runOnLocationChanged(General.session.currentLocation, true);
										}
									}
									catch(Exception ex){General.LogError(ex);}
						        	
						        	try{
							        	if(General._CurrentActivity instanceof ZonesActivity)
							        	{
							    			((ZonesActivity)General._CurrentActivity).refresh();
							    			return;
							        	}
							        	if(General._CurrentActivity instanceof JobsActivity)
							        	{
							        		((JobsActivity)General._CurrentActivity).RunProcess();
							        	}
						        	}catch(Exception ex){General.SendError(ex);}
						        }
						    });
						}
					}catch(Exception ex){
						General.LogError(ex);
					}
					try{
						if(General.isDebugging) Log.e("driverIsSignedOnReadyToWork - ServiceNewJobOfferChecker", String.valueOf(General.session.driverReadyToWork));
					}catch(Exception ex){
						General.LogError(ex);
					}
				}
			}catch(Exception ex){General.LogError(ex);}
			
			String PackeId = "";
			// An empty reservation number means there is no direct job offer, so a packet offer is
			// checked first and a standby offer only if there is no packet id.
			if(JobResno.isEmpty()){
				if (result.hasProperty("newPacketId")) {
					PackeId = result.getProperty("newPacketId").toString().replace("anyType{}", "");
				}
				
				if(!PackeId.isEmpty()){
					if(General.session.IsInNewJobOfferScreen){
						if(General.session.NewPacketOfferId == PackeId)
							return;
					}

					try{
					
						GetPacketOfferDetailInput input = new GetPacketOfferDetailInput();
						input.DriverId = General.session.getDriverAuthInput().DriverId;
						input.DriverPin = General.session.getDriverAuthInput().DriverPin; 
						input.packetId = PackeId;
						
						PropertyInfo parameterPropertyInfo = new PropertyInfo();
						parameterPropertyInfo.type = GetPacketOfferDetailInput.class;
						parameterPropertyInfo.name = "getPacketOfferDetailInput";
						parameterPropertyInfo.setNamespace("http://www.dispatchnet.example/DriverNet");
						parameterPropertyInfo.setValue(input);
						
						SoapObject response = null;
						try{
							response = General.CreateSoapRequest(
									"http://www.dispatchnet.example/DriverNet",
									General.session.getDriverNetServerURL(),
									"GetPacketOfferDetail",
									GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false,false,false,
									parameterPropertyInfo);
							try{
								@SuppressWarnings("unused")
								int ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
								SoapObject Obj = (SoapObject)response.getProperty("packetDetail");
								PacketDetail packetDetail = General.ParsePacketDetail(Obj);
								
								// The holder is created on demand so the parsed packet can be
								// stored in the session before it is shown.
								if(General.session.SelectedPacketDetail == null)
									General.session.SelectedPacketDetail = new GetPacketDetailResult();
								
								General.session.SelectedPacketDetail.packetDetail = packetDetail;
								try{
									
									General.ShowPacketOfferDetails(activity,packetDetail);
									
								}catch(Exception ex){
									General.SendError(ex);
								}
								
							}catch(Exception ex){
								General.SendError(ex);
							}
						}catch(Exception ex){
							General.SendError(ex);
						}
						
					}catch(Exception ex){General.SendError(ex);}
					// The sound plays and the tick ends even when the detail request threw,
					// because every failure above is caught and reported.
					General.PlaySound("SettingsNewJobOffer");
					// Returning here means a standby offer present in the same response is left
					// for a later tick.
					return;
				}

				if (result.hasProperty("newStandbyJobId")) {
					String StandByJobId = result.getProperty("newStandbyJobId").toString().replace("anyType{}", "");
					
					if(!StandByJobId.isEmpty()){
						
						if(General.session.IsInNewJobOfferScreen){
							if(General.session.NewStandByJobId == StandByJobId)
								return;
						}
						 
						try{
							
							GetStandbyJobDetailInput input = new GetStandbyJobDetailInput();
							input.DriverId = General.session.getDriverAuthInput().DriverId;
							input.DriverPin = General.session.getDriverAuthInput().DriverPin; 
							input.standbyJobId = StandByJobId;
							
							PropertyInfo parameterPropertyInfo = new PropertyInfo();
							parameterPropertyInfo.type = GetStandbyJobDetailInput.class;
							parameterPropertyInfo.name = "getStandbyJobDetailInput";
							parameterPropertyInfo.setNamespace("http://www.dispatchnet.example/DriverNet");
							parameterPropertyInfo.setValue(input);
							
							SoapObject response = null;
							
							try{
								response = General.CreateSoapRequest(
										"http://www.dispatchnet.example/DriverNet",
										General.session.getDriverNetServerURL(),
										"GetStandbyJobDetail",
										GetStandbyJobDetailResult.class.getSimpleName(), GetStandbyJobDetailResult.class, false,false,false,
										parameterPropertyInfo);
								try{
									@SuppressWarnings("unused")
									int ResultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
									SoapObject Obj = (SoapObject)response.getProperty("packetDetail");
									StandbyJobDetail jobDetail = General.ParseStandbyJobDetail(Obj);
									if(General.isDebugging) Log.e("StandbyJobOffer", jobDetail.standbyJobId);
									
									try{
										General.ShowStandbyJobOfferDetails(activity,jobDetail);
									}catch(Exception ex){
										General.SendError(ex);
									}
									
								}catch(Exception ex){
									General.SendError(ex);
								}
							}catch(Exception ex){
								General.SendError(ex);
							}
							
						}catch(Exception ex){General.SendError(ex);}
						General.PlaySound("SettingsNewJobOffer");
					}
				}
				
				// Every path without a reservation number ends here, so the timing logic below
				// runs only for a direct job offer.
				return;
			}
			Date NewJobOfferTime = General.parseDate(result.getProperty("ProviderCurrentDateTimeGMT").toString());
			Date NewJobDispatchDateTimeActualGMT =  General.parseDate(result.getProperty("NewJobDispatchDateTimeActualGMT").toString());
			// Time the offer has already been open on the server. For example, provider time
			// 12:00:30 minus dispatch time 12:00:00 gives 30000 ms, which is 30 seconds.
			long differenceInMilis = NewJobOfferTime.getTime() - NewJobDispatchDateTimeActualGMT.getTime();
			long seconds = differenceInMilis / 1000;
			
			//Get the difference between device time and server date time
			Date devicetime = General.GetUTCdatetimeAsDate();
			// Positive when the device clock is ahead of the server's; stored so countdowns on the
			// device can be corrected for the offset.
			long DifferenceWithProviderDateTime = devicetime.getTime() - NewJobOfferTime.getTime();
			
		// If the same offer is already on screen, only the alert sound is replayed and session
		// values are not reset.
		if(General.session.IsInNewJobOfferScreen){
			if(General.session.NewJobOfferResNo.equals(JobResno)){
				General.PlaySound("SettingsNewJobOffer");
				return;
			}
		}
			
			General.session.NewJobOfferResNo = JobResno;
			// Remaining time is the timeout minus the elapsed time. For example, with a 60-second
			// timeout and 30 seconds elapsed, 30 seconds remain; if more time has elapsed than the
			// timeout allows, the value goes negative.
			General.session.NewJobOfferSecondsRemaining = (General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds-seconds);
			General.session.NewJobDispatchDateTimeActualGMT = NewJobDispatchDateTimeActualGMT;
			General.session.DifferenceWithProviderDateTime = DifferenceWithProviderDateTime;
			if(General.isDebugging) Log.e("JobOfferDebugging","ServiceNewJobOfferChecker run - ResNo: "+General.session.NewJobOfferResNo);
					SoapObject resultObject = null;
					
					// With any data source other than 1, the offer is shown from the reservation
					// number alone. With 1, full details are fetched first.
					if(General.session.getProviderSettings().JobOfferDataSource != 1){
						General.ShowNewJobOffer(activity,JobResno,seconds,NewJobDispatchDateTimeActualGMT, DifferenceWithProviderDateTime ,true);
			     	}else{
					
						try{
							GetJobOfferDetailInput input = new GetJobOfferDetailInput();
							input.DriverId = General.session.getDriverAuthInput().DriverId;
							input.DriverPin = General.session.getDriverAuthInput().DriverPin; 
							input.jobResNo = JobResno;
							
							PropertyInfo parameterPropertyInfo = new PropertyInfo();
							parameterPropertyInfo.type = GetJobOfferDetailInput.class;
							parameterPropertyInfo.name = "getJobOfferDetailInput";
							parameterPropertyInfo.setNamespace("http://www.dispatchnet.example/DriverNet");
							parameterPropertyInfo.setValue(input);
							
							try{
								resultObject = General.CreateSoapRequest(
										"http://www.dispatchnet.example/DriverNet",
										General.session.getDriverNetServerURL(),
										"GetJobOfferDetail",
										GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false,false,false,
										parameterPropertyInfo);
								try{
									@SuppressWarnings("unused")
									int ResultCode = Integer.parseInt(resultObject.getProperty("ResultCode").toString());
								}catch(Exception ex){
									General.SendError(ex);
								}
								
							}catch(Exception ex){
								General.SendError(ex);
							}
						}catch(Exception ex){
							General.SendError(ex);
						}
						
						// resultObject stays null if building the input or the request threw, and
						// it is still passed on in that case.
						General.ShowNewDetailedJobOffer(activity,resultObject,JobResno,seconds,NewJobDispatchDateTimeActualGMT, DifferenceWithProviderDateTime ,true);	
			     	}
			     	
							General.PlaySound("SettingsNewJobOffer");
							
			 }catch(Exception ex){General.SendError(ex);}
			
		}catch(Exception ex){
			General.SendError(ex);
		}
	}


	/**
	 * Besides answering the query, this records the caller as the Activity used for offer popups;
	 * it matches running services by fully qualified class name.
	 */
	public static boolean isRunning(Activity activity) {
        try {
        	ServiceNewJobOfferChecker.activity = activity;
            ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
                if (ServiceNewJobOfferChecker.class.getName().equals(service.service.getClassName())) {
                    return true;
                }
            }
        } catch (Exception ex) {
        	General.SendError(ex);
        }
        return false;
    }

    /**
     * Cancels the timer before stopSelf so no further tick starts while the service shuts down.
     */
    public static void Stop(){
    	if(Me != null){
    		if(Me.tmrRefreshNewJobOffer != null)
    			Me.tmrRefreshNewJobOffer.cancel();
    		
    		Me.stopSelf();
    	}
    }
}
