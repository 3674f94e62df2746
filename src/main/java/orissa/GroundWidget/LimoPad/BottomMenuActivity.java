/*
 * Shared base for the app's tab screens. It finds the bottom bar's views, wires each tab button to
 * open its screen and finish the current one, marks the current screen's icon as selected, and
 * decides which tabs sit on the bar and which move to the More menu. Two java.util.Timer objects
 * run work off the UI thread: a 30-second GPS freshness check and a 1-second jobs icon blink. Each
 * hands its work to a Runnable through runOnUiThread, and onDestroy cancels every timer field that
 * is set. The home button opens a sign off dialog. Depending on the login method, it either asks
 * for an odometer reading and calls LogoutDriver2, or calls SignoffDriver directly over SOAP, then
 * clears session state and either closes the app or returns to the provider code screen.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.LogoutDriverInput;

/**
 * @brief   Bottom main menu.
 */
public class BottomMenuActivity extends HeaderActivity
{
	/**
	 * Static so that the static ShowZones can reach it. It holds the view found by whichever
	 * instance last ran FindAllControls.
	 */
	static TextView txvBookedIn;
	TextView txvNoOfUnreadMessages, txvNoOfCurrentJobs;
	Button btnBottomMessage, btnBottomZones, btnBottomJobs, btnBottomNameSign;
	Button btnBottomFlightCheck, btnBottomSettings, btnBottomDriverWorld,btnBottomMore;
	ImageButton btnBottomHome;
	LinearLayout llNoGPSMessage;
	LinearLayout llBottomMessage, llBottomZones, llBottomJobs,llBottomMore, llBottomNameSign;
	LinearLayout llBottomFlightCheck, llBottomSettings, llBottomDriverWorld, llBottomHome;
	Button bntConnectivityIssues;
	/**
	 * Counts the icons placed on the bottom bar during the current resume. On phones it caps the
	 * bar at four, and each tab that finds no free slot goes to listButtonsForSettings instead.
	 */
	int iNumberOfIconsShowing = 0;
	boolean blIsMessageTimerFirstTime = true;
	/**
	 * Null while the jobs icon is not blinking. StartBlinkJobs only creates a timer when this is
	 * null, and EndBlinkJobs sets it back to null, so the null check works as the on/off flag.
	 */
	private Timer tmrBlinkJobIcon;
	/**
	 * Public so other code can assign it; this class only cancels it in onDestroy.
	 */
	public Timer tmrGetCurrentJobs;
	/**
	 * Created at most once per screen instance by StartFreshGpsTimer, and cancelled in onDestroy.
	 */
	private Timer tmrFreshGpsTimer;
	
	// Buttons in this list are shown on the More menu instead of the bottom bar
	ArrayList<String> listButtonsForSettings;
	
	/**
	 * Assigned to this in onCreate, so it refers to the tab screen that was created most recently.
	 */
	private static BottomMenuActivity instance;
	
	/**
	 * Returns the screen stored by the most recent onCreate. When no screen has run onCreate yet,
	 * it constructs one with new and stores that.
	 */
	public static BottomMenuActivity getInstance()
	{
		if(instance == null)
		{
			instance = new BottomMenuActivity();
		}
		return instance;
	}
	
    /**
     * Order matters here: the session is restored before any view code reads General.session, and
     * the controls are found before the selected icon, the blink timer or the GPS timer touch
     * them.
     */
    public void onCreate(Bundle savedInstanceState) 
    {
    	try
    	{
	        super.onCreate(savedInstanceState);
	        // Stored before anything below can throw, so getInstance sees this screen even if
	        // later setup fails.
	        instance = this;
	        General.RestoreSession(this, getApplication(), true);

	        try 
	        {
	        	// Kept in its own try so a failure here is reported and onCreate still goes on.
	        	// Any view left null then throws inside the next try block, where it is caught.
	        	FindAllControls();
			} 
	        catch (Exception e) 
	        {
				General.SendError(e);
			}
	        
	        try 
	        {
	        	// The first subclass that matches picks the selected drawable for its own tab. A
	        	// screen that matches none leaves every icon in its plain form.
	        	if (this instanceof MessageActivity)
				{		
					btnBottomMessage.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenumessagesselected), null, null);
					
				}
				else if (this instanceof JobsActivity)
				{
					btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobsselected), null, null);
				}
				else if (this instanceof ZonesActivity)
				{
					btnBottomZones.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenuzonesselected), null, null);
				}
				else if (this instanceof NameSignActivity)
				{
					btnBottomNameSign.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenunamesignselected), null, null);
				}
				else if (this instanceof FlightSearchActivity)
				{
					btnBottomFlightCheck.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenuflightselected), null, null);
				}
				else if (this instanceof SettingsActivity)
				{
					btnBottomSettings.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenusettingsselected), null, null);			
				}
				else if (this instanceof DriverWorldActivity)
				{
					btnBottomDriverWorld.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.driver_world_icon_selected), null, null);
				}
				else if (this instanceof MoreBottomMenuOptionsActivity)
				{		
					btnBottomMore.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenumoreselected), null, null);
					
				}
			}
			catch (Exception e) 
			{
				General.SendError(e);
			}
	        
	        // A positive myJobsChanged means job changes the driver has not seen yet, so a newly
	        // opened tab screen carries on blinking the jobs icon.
	        if (General.myJobsChanged > 0)
	        {
	        	StartBlinkJobs();
	        }
	        
	        // Safe to call on every create because StartFreshGpsTimer does nothing when the timer
	        // already exists.
	        StartFreshGpsTimer();
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
    }
    
    @Override
    protected void onStart() 
    { 
        super.onStart();
		try
		{
			// For a fix taken at time T, the banner hides only while now minus T is below
			// FreshGpsThresholdInMilliseconds. A null location always shows the banner.
			if(General.session.currentLocation != null && 
					(System.currentTimeMillis() - General.session.currentLocation.getTime()) < General.FreshGpsThresholdInMilliseconds)
			{
				llNoGPSMessage.setVisibility(View.GONE);
			}
			else
			{
				llNoGPSMessage.setVisibility(View.VISIBLE);
				
				// The sound plays only when the auto book-in service instance exists and its
				// blIsFirstConnection flag is false. Otherwise only the banner is shown.
				if (ServiceAutoBookin.getInstance() != null) 
				{
					if (!ServiceAutoBookin.getInstance().blIsFirstConnection)
					{
						// Play my generated audio alert for no GPS signal
						General.PlayNoGpsSound();
					}
				}	

			}
			
		}
		catch(Exception e)
		{
			General.SendError(e);
		}
    	
    }
    
    /**
     * Used by the tablet layout, which has no slot cap, so it only counts the name sign icon and
     * never moves it to the More list. The phone path inlines the same three conditions so it can
     * apply the four-slot limit.
     */
    private void setNameSignTabVisibility() {
    	if (General.session.NameSignFeatureOption == 2 ||
			General.session.providerSettings.NameSignLogoMethod == 3)
		{
			btnBottomNameSign.setVisibility(View.GONE);
			llBottomNameSign.setVisibility(View.GONE);
		} 
		else if(General.session.NameSignFeatureOption == 1 && !General.isTablet(BottomMenuActivity.this))
		{
			// Feature option 1 shows only on Tablet, but hides on Phone
			btnBottomNameSign.setVisibility(View.GONE);
			llBottomNameSign.setVisibility(View.GONE);
		} 
		else
		{
			btnBottomNameSign.setVisibility(View.VISIBLE);
			llBottomNameSign.setVisibility(View.VISIBLE);
			iNumberOfIconsShowing++;
		}
    }
    
    @Override
    protected void onResume()
    {
    	super.onResume();
    	try
    	{
    		// A job or packet offer, or an ETA screen, left pending while the driver was away comes
    		// back (or times out) when a tab screen resumes. An accepted offer keeps its number until
    		// its ETA is given, so a pending ETA comes back instead of the offer.
    		if (General.IsLoggedIn)
    		{
    			// The two tasks are exclusive. A non-empty SubmitETAResNo saved on the device
    			// selects the ETA task, and any other value selects the offer task. Both run on
    			// the thread pool so onResume returns at once.
    			if (!"".equals(General.GetFromDevice("SubmitETAResNo")))
    				new AsyncProcessResumeETASubmit(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    			else
    				new AsyncProcessResumeNewDetailedJobOffer(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    		}
    		// The tablet path shows every enabled tab. The phone path limits the bar to four icons
    		// and sends the rest to More.
    		if (General.isTablet(this)) 
    		{
    			onResumeLargeScreen();
			}
    		else 
    		{
    			onResumeSmallScreen();
			}
    		
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
    }
    
    private void onResumeSmallScreen() 
    {
    	// Reset on every resume, because resuming without this would carry the count from the last
    	// visit and push tabs into More too early.
    	iNumberOfIconsShowing = 0;	
    	
    	// show No GPS alert
    	try 
    	{
			if(General.session.currentLocation != null && 
					(System.currentTimeMillis() - General.session.currentLocation.getTime()) < General.FreshGpsThresholdInMilliseconds)
			{
				llNoGPSMessage.setVisibility(View.GONE);
			}
			else
			{
				llNoGPSMessage.setVisibility(View.VISIBLE);
		
				if (ServiceAutoBookin.getInstance() != null && !ServiceAutoBookin.getInstance().blIsFirstConnection)
				{
					// Play my generated audio alert for no GPS signal
					General.PlayNoGpsSound();
				}
			}
		} 
    	catch (Exception e) 
    	{
			// The report itself is wrapped because SendError may throw as well. A second failure
			// is reported once more and then dropped.
			try 
			{
				General.SendError(e);
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}
    	
    	// Should we show the alert for the user to turn on location services
    	if(General.IsLocationServicesRequired && !General.isHandlingLocationTriggered && !General.IsLocationServicesEnabled(this))
    	{
    		// Shown only when location services are required, not already being handled, and
    		// currently off.
    		General.ShowLocationServicesRequiredDialog(this);
    	}
    	
    	// Tabs claim the four slots in this order: Messages, Zones, Jobs, Name Sign, Flight,
    	// Driver World. For example, with every tab enabled, Messages, Zones, Jobs and Name Sign
    	// take slots 1 to 4, and Flight and Driver World go to More together with Settings.
    	try
    	{
    		// The arraylist which contains all the buttons to appear in the More menu
			listButtonsForSettings = new ArrayList<String>();
			
			// At most 4 icons are shown on the bottom bar, the rest go to the More menu
			if (General.session.getProviderSettings().HideMessagesTab) 
			{
				btnBottomMessage.setVisibility(View.GONE);
				llBottomMessage.setVisibility(View.GONE);
				txvNoOfUnreadMessages.setVisibility(View.GONE);
			} 
			else 
			{
				// When Messages is shown it always gets a slot here, because the count has just
				// been reset to zero. The else branch can only run if that reset did not happen.
				if(iNumberOfIconsShowing < 4)
				{
					ShowMessages();
					iNumberOfIconsShowing++;
				}
				else
				{
					// These names go to the More screen in the listButtonsForSettings intent
					// extra, which the More button builds from this list.
					listButtonsForSettings.add("Messages");
					
					btnBottomMessage.setVisibility(View.GONE);
					llBottomMessage.setVisibility(View.GONE);
					txvNoOfUnreadMessages.setVisibility(View.GONE);				
				}
				
			}
		
			if (General.session.getProviderSettings().HideZonesTab) 
			{
				btnBottomZones.setVisibility(View.GONE);
				llBottomZones.setVisibility(View.GONE);
				txvBookedIn.setVisibility(View.GONE);
			} 
			else 
			{
				if(iNumberOfIconsShowing < 4)
				{
					ShowZones();
					iNumberOfIconsShowing++;
				}
				else
				{
					listButtonsForSettings.add("Zones");
					
					btnBottomZones.setVisibility(View.GONE);
					llBottomZones.setVisibility(View.GONE);
					txvBookedIn.setVisibility(View.GONE);
				}
				
			}
		
			// Jobs Button shown always
			ShowJobs();
			// Jobs is counted without checking for a free slot. With Messages and Zones both
			// shown, the count reaches 3 here, leaving one slot for Name Sign.
			iNumberOfIconsShowing++;
							
			// Hide Name Sign button if Name Signs Feature Option is 2, the name sign logo method is 3,
			// or Feature Option is 1 when not running on a Tablet
			if(General.session.NameSignFeatureOption == 2 || General.session.providerSettings.NameSignLogoMethod == 3 ||(General.session.NameSignFeatureOption == 1 && !General.isTablet(this)))
			{
				btnBottomNameSign.setVisibility(View.GONE);
				llBottomNameSign.setVisibility(View.GONE);
			}
			else
			{		
				// Name Sign passed the feature checks above, so only the slot limit can still move
				// it to More.
				if(iNumberOfIconsShowing < 4)
				{
					btnBottomNameSign.setVisibility(View.VISIBLE);
					llBottomNameSign.setVisibility(View.VISIBLE);
					iNumberOfIconsShowing++;
				}
				else
				{		
					listButtonsForSettings.add("NameSign");
					btnBottomNameSign.setVisibility(View.GONE);
					llBottomNameSign.setVisibility(View.GONE);
				}
			}		
			
			// Flight has no setting to hide it. It takes a free slot if one remains, and its views
			// are then left as the layout set them.
			if(iNumberOfIconsShowing < 4)
			{		
				iNumberOfIconsShowing++;
			}
			else
			{		
				listButtonsForSettings.add("FlightView");
				llBottomFlightCheck.setVisibility(View.GONE);
				btnBottomFlightCheck.setVisibility(View.GONE);
			}
			
			// Driver World appears only when the provider enables it. When it is enabled but no
			// slot is free, it joins the More list.
			if(!General.session.getProviderSettings().ShowDriverWorldTab)
			{
				btnBottomDriverWorld.setVisibility(View.GONE);
				llBottomDriverWorld.setVisibility(View.GONE);
			}
			else
			{		
					if(iNumberOfIconsShowing < 4)
					{
						iNumberOfIconsShowing++;
					}
					else
					{
						listButtonsForSettings.add("DriverWorld");
						
						btnBottomDriverWorld.setVisibility(View.GONE);
						llBottomDriverWorld.setVisibility(View.GONE);
					}
			}	
			
			// Settings moves into More only when at least one other tab overflowed, and the More
			// button takes its place on the bar. For example, with Messages and Name Sign hidden,
			// Zones, Jobs, Flight and Driver World fill slots 1 to 4, the list stays empty, and
			// Settings keeps its place.
			if(!listButtonsForSettings.isEmpty())
			{
				listButtonsForSettings.add("Settings");
				
				llBottomSettings.setVisibility(View.GONE);
				btnBottomSettings.setVisibility(View.GONE);
				
				llBottomMore.setVisibility(View.VISIBLE);
				
			}
			
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
    }
    
    /**
     * Every enabled tab is shown on tablets. iNumberOfIconsShowing is incremented along the way
     * but never compared here, so nothing goes to the More list.
     */
    private void onResumeLargeScreen()
	{
    	try
    	{
    		// show No GPS alert
    		try 
        	{
			if(General.session.currentLocation != null && 
					(System.currentTimeMillis() - General.session.currentLocation.getTime()) < General.FreshGpsThresholdInMilliseconds)
			{
				llNoGPSMessage.setVisibility(View.GONE);
			}
			else
			{
				llNoGPSMessage.setVisibility(View.VISIBLE);
		
				if (ServiceAutoBookin.getInstance() != null) 
				{
					if (!ServiceAutoBookin.getInstance().blIsFirstConnection)
					{
						// Play my generated audio alert for no GPS signal
						General.PlayNoGpsSound();
					}
				}
			}
		} 
    	catch (Exception e) 
    	{
			try 
			{
				General.SendError(e);
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}
    	
    	// Should we show the alert for the user to turn on location services
    	if(General.IsLocationServicesRequired && !General.isHandlingLocationTriggered && !General.IsLocationServicesEnabled(this))
    	{
    		General.ShowLocationServicesRequiredDialog(this);
    	}
    		
    		
		// Name sign button, shown or hidden depending on the name sign feature option
				setNameSignTabVisibility();				
			
				 // Zones Button
					if (General.session.getProviderSettings().HideZonesTab) 
					{
						btnBottomZones.setVisibility(View.GONE);
						llBottomZones.setVisibility(View.GONE);
						txvBookedIn.setVisibility(View.GONE);
					} 
					else 
					{
						ShowZones();
						iNumberOfIconsShowing++;
					}
				
					// Messages button
					if (General.session.getProviderSettings().HideMessagesTab) 
				{
					btnBottomMessage.setVisibility(View.GONE);
					llBottomMessage.setVisibility(View.GONE);
					txvNoOfUnreadMessages.setVisibility(View.GONE);
				} 
				else 
				{
					ShowMessages();
					iNumberOfIconsShowing++;
				}

				// Driver World only needs hiding here. When it is enabled, its views keep the
				// layout's own visibility and it is just counted.
				if (!General.session.getProviderSettings().ShowDriverWorldTab) 
				{
					btnBottomDriverWorld.setVisibility(View.GONE);
					llBottomDriverWorld.setVisibility(View.GONE);
				}
				else
				{
					iNumberOfIconsShowing++;
				}
		
				// Jobs is always shown and refreshes its badge last, after the other tabs are
				// settled.
				ShowJobs();
						
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
		
	}
    
    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    @Override
    protected void onStop() 
    {
        super.onStop();
        // The session is saved whenever a tab screen leaves the foreground, so state set on this
        // screen survives the finish that tab navigation performs.
        General.SaveSession(General.session, this);
    }
    
    @Override
    protected void onDestroy() 
    {
        super.onDestroy();
        // Each timer is cancelled in its own try block, so a failure on one still lets the other
        // two be cancelled.
        try 
        {
        	if (tmrGetCurrentJobs != null)
        	{
        		tmrGetCurrentJobs.cancel();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}   
        
        try 
        {
        	if (tmrBlinkJobIcon != null)
        	{
        		tmrBlinkJobIcon.cancel();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
        
        try 
        {
        	if (tmrFreshGpsTimer != null)
        	{
        		tmrFreshGpsTimer.cancel();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
    	super.onActivityResult(requestCode, resultCode,data);
    }

    /**
     * The first check runs at once (delay 0) and then every 30,000 ms. The timer thread never
     * touches views itself; it only posts runnableFreshGps.
     */
    public void StartFreshGpsTimer()
    {
        try 
        {
        	if (tmrFreshGpsTimer == null)
        	{
        		tmrFreshGpsTimer = new Timer();
        		tmrFreshGpsTimer.schedule(new TimerTask()
        		{
        			@Override
        			public void run() 
        			{
        				TimerMethodFreshGps();
        			}
        		}, 0, 30000);
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}   
    }
    
    private void TimerMethodFreshGps()
	{
		try
		{
			// Timer threads cannot update views, so the check is posted to the UI thread. Any
			// failure while posting is ignored.
			runOnUiThread(runnableFreshGps);
		}
		catch(Exception ex)
		{
		}
	}
    
    /**
     * Repeats the freshness test from onStart on every tick, so the banner appears or hides while
     * the screen stays open, not only when it starts or resumes.
     */
    private Runnable runnableFreshGps = new Runnable()
    {
        @Override
        public void run() 
        {
        	try
        	{
        		if(General.session.currentLocation != null && 
        				(System.currentTimeMillis() - General.session.currentLocation.getTime()) < General.FreshGpsThresholdInMilliseconds)
        		{
        			llNoGPSMessage.setVisibility(View.GONE);
        		}
        		else
        		{
        			llNoGPSMessage.setVisibility(View.VISIBLE);
        			
        			if (ServiceAutoBookin.getInstance() != null) 
        			{
        				if (!ServiceAutoBookin.getInstance().blIsFirstConnection)
        				{
        					// Play my generated audio alert for no GPS signal
        					General.PlayNoGpsSound();
        				}
        			}
        		}
        	}
        	catch(Exception e)
        	{
        		try 
        		{
					General.SendError(e);
				} 
        		catch (Exception e2) 
        		{
					General.SendError(e2);
				}
        	}
        }
    };
       
    /**
     * Ticks every 1000 ms starting at once. Each tick swaps the icon, so one full on/off cycle
     * takes 2 seconds.
     */
    public void StartBlinkJobs()
    {
        try 
        {
        	if (tmrBlinkJobIcon == null)
        	{
        		tmrBlinkJobIcon = new Timer();
        		tmrBlinkJobIcon.schedule(new TimerTask()
        		{
        			@Override
        			public void run() 
        			{
        				TimerMethodBlinkJobIcon();
        			}
        		}, 0, 1000);
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}   
    }
    
    /**
     * Clearing the timer lets a later StartBlinkJobs create a new one. Resetting blBlink makes the
     * next blink start from the same state. The final TickOff post restores the correct resting
     * icon for this screen.
     */
    public void EndBlinkJobs()
    {
        try 
        {
        	if (tmrBlinkJobIcon != null)
        	{
        		tmrBlinkJobIcon.cancel();
        		tmrBlinkJobIcon = null;
        		blBlink = false;
        		runOnUiThread(tmrBlinkJobIcon_TickOff);
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}   
    }
    
    private void TimerMethodBlinkJobIcon()
	{
		try
		{
			runOnUiThread(tmrBlinkJobIcon_Tick);
		}
		catch(Exception ex)
		{
		}
	}
	
    /**
     * Read and flipped only on the UI thread by the tick runnable. When true, the next tick shows
     * the selected icon; when false, it shows the plain one. A new blink therefore starts with the
     * plain icon.
     */
    boolean blBlink = false;
    // Toggles the jobs icon on each timer tick
    private Runnable tmrBlinkJobIcon_Tick = new Runnable()
    {
        @Override
        public void run() 
        {
            try 
            {
            	if (blBlink)
            	{
            		btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobsselected), null, null);
            	}
            	else
            	{
            		btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobs), null, null);
            	}
            	
            	blBlink = !blBlink;
            }
            catch(Exception e)
            {
            	General.SendError(e);
            }
        }
    };
    
    // Restores the jobs icon once blinking stops
    private Runnable tmrBlinkJobIcon_TickOff = new Runnable()
    {
        @Override
        public void run() 
        {
            try 
            {
            	// The jobs screen keeps its selected icon after blinking stops, and every other
            	// screen returns to the plain icon.
            	if (BottomMenuActivity.this instanceof JobsActivity)
            	{
            		btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobsselected), null, null);
            	}
            	else
            	{
            		btnBottomJobs.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.icobottommenujobs), null, null);
            	}
            }
            catch(Exception e)
            {
            	General.SendError(e);
            }
        }
    };

    /**
     * Only the Name Sign, Home and More buttons are null-checked before wiring, so a layout may
     * leave those out. A missing view among the others throws on its setOnClickListener, and the
     * outer catch skips every listener after it.
     */
    private void FindAllControls()
    {
    	try
    	{
    		txvNoOfUnreadMessages = (TextView) findViewById(R.id.txvNoOfUnreadMessages);
    		txvNoOfCurrentJobs = (TextView) findViewById(R.id.txvNoOfCurrentJobs);
    		txvBookedIn = (TextView) findViewById(R.id.txvBookedIn);

    		llBottomMessage = (LinearLayout) findViewById(R.id.llBottomMessage);
    		llBottomZones = (LinearLayout) findViewById(R.id.llBottomZones);
    		llBottomJobs = (LinearLayout) findViewById(R.id.llBottomJobs);
    		llBottomNameSign = (LinearLayout) findViewById(R.id.llBottomNameSign);
    		llBottomFlightCheck = (LinearLayout) findViewById(R.id.llBottomFlightCheck);
    		llBottomSettings = (LinearLayout) findViewById(R.id.llBottomSettings);
    		llBottomMore = (LinearLayout) findViewById(R.id.llBottomMore);
    		llBottomHome = (LinearLayout) findViewById(R.id.llBottomHome);
    		llBottomDriverWorld = (LinearLayout) findViewById(R.id.llBottomDriverWorld);
    		
    		llNoGPSMessage = (LinearLayout)findViewById(R.id.llNoGPSMessage);
    		bntConnectivityIssues = (Button)findViewById(R.id.bntConnectivityIssues);

    		btnBottomMessage = (Button) findViewById(R.id.btnBottomMessage);
    		btnBottomZones = (Button) findViewById(R.id.btnBottomZones);
    		btnBottomJobs = (Button) findViewById(R.id.btnBottomJobs);
    		btnBottomNameSign = (Button) findViewById(R.id.btnBottomNameSign);
    		btnBottomFlightCheck = (Button) findViewById(R.id.btnBottomFlightCheck);
    		btnBottomSettings = (Button) findViewById(R.id.btnBottomSettings);
    		btnBottomHome = (ImageButton)findViewById(R.id.btnBottomHome);
    		btnBottomDriverWorld = (Button) findViewById(R.id.btnBottomDriverWorld);
    		btnBottomMore = (Button)findViewById(R.id.btnBottomMore);

    		btnBottomMessage.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomMessage(v);
    			}
    		});

    		btnBottomZones.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomZones(v);
    			}
    		});

    		btnBottomJobs.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomJobs(v);
    			}
    		});

    		if (btnBottomNameSign != null)
    		{
    			btnBottomNameSign.setOnClickListener(new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					onClickBottomNameSign(v);
    				}
    			});
    		}

    		btnBottomFlightCheck.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomFlightCheck(v);
    			}
    		});

    		btnBottomSettings.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomSettings(v);
    			}
    		});

    		if (btnBottomHome != null)
    		{
    			btnBottomHome.setOnClickListener(new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					onClickBottomHome(v);
    				}
    			});	
    		}

    		btnBottomDriverWorld.setOnClickListener(new View.OnClickListener()
    		{
    			public void onClick(View v)
    			{
    				onClickBottomDriverWorld(v);
    			}
    		});

    		if (btnBottomMore != null)
    		{
    			btnBottomMore.setOnClickListener(new View.OnClickListener()
    			{
    				public void onClick(View v)
    				{
    					try 
    					{
    						// dont let the user navigate to the More Menu, if User opens a New Jobmatch screen
    						if (General.session.IsInNewJobOfferScreen) return;
    						
    						if (!(BottomMenuActivity.this instanceof MoreBottomMenuOptionsActivity))
    						{
    							Intent moreIntent = new Intent(BottomMenuActivity.this, MoreBottomMenuOptionsActivity.class);
    							// Sends the list from the last phone-layout resume. That list is
    							// null on a screen where onResumeSmallScreen has not run.
    							moreIntent.putExtra("listButtonsForSettings", listButtonsForSettings);
    							startActivity(moreIntent);
    						}
    					} 
    					catch (Exception e) 
    					{
							General.SendError(e);
						}
    				}
    			});
    		}
    	}
    	catch(Exception ex)
    	{
    		General.SendError(ex);
    	}
    }	   
    
    /**
     * Every tab handler follows this pattern: it does nothing while a new job offer screen is
     * open, does nothing when this screen already is the target, and otherwise starts the target
     * and finishes this screen so Back does not return to it.
     */
    public void onClickBottomMessage(View v)
    {
        try 
        {
        	// dont let the user navigate to the Messages Menu, if User opens a New Jobmatch screen
			if (General.session.IsInNewJobOfferScreen) return;
			
			if (!(this instanceof MessageActivity))
    		{
        		startActivity(new Intent(this, MessageActivity.class));
	        	finish();
    		}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomZones(View v)
    {
        try 
        {
        	// dont let the user navigate to the Zones Menu, if User opens a New Jobmatch screen
        	if (General.session.IsInNewJobOfferScreen) return;
        	
        	if (!(this instanceof ZonesActivity))
        	{
        		startActivity(new Intent(this, ZonesActivity.class));
        		finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomJobs(View v)
    {
    	try 
    	{
    		// dont let the user navigate to the Jobs Menu, if User opens a New Jobmatch screen
    		if (General.session.IsInNewJobOfferScreen) return;
    		
        	if (!(this instanceof JobsActivity))
        	{
		    	startActivity(new Intent(this, JobsActivity.class));
		    	finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomNameSign(View v)
    {
        try 
        {
        	// dont let the user navigate to the Name Sign Menu, if User opens a New Jobmatch screen
    		if (General.session.IsInNewJobOfferScreen) return;
    		
        	if (!(this instanceof NameSignActivity))
        	{
		    	startActivity(new Intent(this, NameSignActivity.class));
		    	finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomFlightCheck(View v)
    {
        try 
        {
        	// dont let the user navigate to the Flight Check Menu, if User opens a New Jobmatch screen
    		if (General.session.IsInNewJobOfferScreen) return;
    		
        	if (!(this instanceof FlightSearchActivity))
        	{
		    	startActivity(new Intent(this, FlightSearchActivity.class));
		    	finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomSettings(View v)
    {
        try 
        {
        	// dont let the user navigate to the Settings Menu, if User opens a New Jobmatch screen
    		if (General.session.IsInNewJobOfferScreen) return;
    		
        	// Settings is the one tab that reopens itself. When the driver is already in Settings
        	// but on its second screen, a fresh Settings screen replaces it and returns to the
        	// first page.
        	if (!(this instanceof SettingsActivity))
        	{
		    	startActivity(new Intent(this, SettingsActivity.class));
		    	finish();
        	}
        	else if (General.session.blIsInSettingsSecondScreen)
        	{
        		startActivity(new Intent(this, SettingsActivity.class));
		    	finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    public void onClickBottomDriverWorld(View v)
    {
        try 
        {
        	// dont let the user navigate to the Driver World Menu, if User opens a New Jobmatch screen
        	if (General.session.IsInNewJobOfferScreen) return;
        	
        	if (!(this instanceof DriverWorldActivity))
        	{
		    	startActivity(new Intent(this, DriverWorldActivity.class));
		    	finish();
        	}
		} 
        catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    /**
     * Shows a small sign off dialog instead of signing off at once. The sign off only starts
     * through Exit, when the dialog's button is pressed.
     */
    public void onClickBottomHome(View v)
    {
    	try
    	{
    		// dont let the user open the sign off dialog, if User opens a New Jobmatch screen
    		if (General.session.IsInNewJobOfferScreen) return;
    		
    		try 
            {
        		LayoutInflater lInflater = LayoutInflater.from(this);	        
        		// The view is inflated without a parent because the dialog set up below provides
        		// its own container.
        		View finishAppLayout = lInflater.inflate(R.layout.signoffnexit, null, false);

                Button btnSignoffnexit = (Button)finishAppLayout.findViewById(R.id.btnSignOffNExit);
                TextView txvHeading = (TextView)finishAppLayout.findViewById(R.id.txvHeading);
                // The heading joins the provider name and the driver ID with a dash.
                txvHeading.setText(General.session.getProviderName() + " - " + General.session.getDriverAuthInput().DriverId);
                
                btnSignoffnexit.setOnClickListener(new View.OnClickListener()
                {
                    public void onClick(View v)
                    {
                        Exit();
                    }
                });
                
                AlertDialog.Builder alert = General.createAlertDialogTransparent(this);
                alert.setView(finishAppLayout);
                
                AlertDialog dialog = alert.create();
                // The window gravity is set before show so the dialog opens at the bottom right.
                // Touching outside it closes the dialog without signing off.
                dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);
            }
		    catch(Exception e)
		    {
		    	General.SendError(e);
		    }
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
    }
    
    // Show No GPS message
    public void showNoGpsMessage(View v) 
    {
    	try 
    	{
    		General.ShowMessage(this, "No GPS", getResources().getString(R.string.no_gps_alert_message));
		} 
    	catch (Exception e) 
    	{
			General.SendError(e);
		}
    }
    
    /**
     * With login method 2, the driver must give an odometer reading before the LogoutDriver2 call.
     * Any other method, or a null session, signs off directly with SignoffDriver.
     */
    public void Exit()
	{
    	if(General.session != null && General.session.LoginMethodOption == 2)
    	{
    		// Built on General._CurrentActivity rather than on this screen, so the dialog attaches
    		// to whichever activity General records as current.
    		final Dialog dialog = General.createDialog(General._CurrentActivity, R.layout.customdialogedittext);        	
    		TextView txvDialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
    		final EditText etDialogOdometerReading = (EditText) dialog.findViewById(R.id.edittext_dialog_text);
    		txvDialogText.setText(getResources().getString(R.string.signoff_enter_mileage));
    		Button btnDone = (Button) dialog.findViewById(R.id.button_dialog_ok);

    		btnDone.setOnClickListener(new View.OnClickListener() 
    		{
    			@Override
    			public void onClick(View v) 
    			{
    				if(etDialogOdometerReading.getText().toString().trim().length() == 0)
    				{
    					General.ShowMessage(General._CurrentActivity, "Invalid Value", getResources().getString(R.string.Login_Msg_PleaseEnterMileage));
    					return;
    				}
    				else
    				{
    					// Only blank input is turned away above. Any other text is trimmed and
    					// parsed as a whole number, and text that is not one is refused.
    					int iMilage;
    					try
    					{
    						// For example, " 12345 " is trimmed and parsed to 12345. Input such as
    						// "12.5", "abc", or a value beyond the int range throws
    						// NumberFormatException and gets the same message as blank input.
    						iMilage = Integer.parseInt(etDialogOdometerReading.getText().toString().trim());
    					}
    					catch (NumberFormatException e)
    					{
    						General.ShowMessage(General._CurrentActivity, "Invalid Value", getResources().getString(R.string.Login_Msg_PleaseEnterMileage));
    						return;
    					}
    					
    					AsyncProcessSignOff2 objSignoff2 = new AsyncProcessSignOff2();
    					// The checked number is passed as a string, and AsyncProcessSignOff2
    					// parses it again in the background.
    					objSignoff2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{String.valueOf(iMilage)});
    				}
    			}
    		});

    		Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
    		btnCancel.setOnClickListener(new View.OnClickListener() 
    		{
    			@Override
    			public void onClick(View v) 
    			{
    				try 
    				{
    					if(dialog != null && dialog.isShowing())
    					{
    						dialog.dismiss();

    					}
					} 
    				catch (Exception e) 
    				{
						General.SendError(e);
					}
    			}
    		});

    		dialog.show();
    	}

    	else
    	{
    		AsyncProcessSignOff asyncSignOff_NoAutoLogoff = new AsyncProcessSignOff();
    		// false marks this as a sign off the driver chose. The task stores it as
    		// isAutoLoggedOff and later copies it to General.isAutoLoggedOff.
    		asyncSignOff_NoAutoLogoff.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
    	}
	}
	    
    /**
     * A positive count shows the badge. Zero or any negative value hides it and re-enables both
     * ready to work switches. Each switch is in its own empty catch, so a failure on one still
     * lets the other switch and the badge be updated.
     */
    protected void ShowJobs()
    {
    	try 
    	{
    		if (General.session.iNoOfCurrentJobs > 0)
        	{
            	txvNoOfCurrentJobs.setText(String.valueOf(General.session.iNoOfCurrentJobs));
            	txvNoOfCurrentJobs.setVisibility(View.VISIBLE);
        	}
            else
            {
            	txvNoOfCurrentJobs.setText(String.valueOf(0));
    			// No current jobs, so let the user use the ready to work switch again
            	try 
            	{
            		JobsActivity.readyToWorkSwitch.setEnabled(true);
				} 
            	catch (Exception e) {}
            	
            	try 
            	{
            		ZonesActivity.readyToWorkSwitch.setEnabled(true);
				} catch (Exception e) {}
    			
            	txvNoOfCurrentJobs.setVisibility(View.GONE);
            }
		} 
    	catch (Exception e) {}
    }
    
    /**
     * Shows the unread count only when it is above zero. Any failure is reported through SendError
     * rather than ignored like in ShowJobs.
     */
    protected void ShowMessages()
    {
    	try 
    	{
    		if (txvNoOfUnreadMessages != null && General.session.iUnreadMessages > 0)
        	{
    			txvNoOfUnreadMessages.setVisibility(View.VISIBLE);
            	txvNoOfUnreadMessages.setText(String.valueOf(General.session.iUnreadMessages));
        	}
            else
            {
            	txvNoOfUnreadMessages.setVisibility(View.GONE);
            }
		} 
    	catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    /**
     * Static so it can run without a screen instance; it works through the static txvBookedIn. The
     * label shows only when a book-in zone name is non-empty and the driver is ready to work. A
     * null zone throws and is reported.
     */
    public static void ShowZones()
    {
    	try
    	{
    		if (General.isDebugging) Log.e("ReadyToWorkDebugging", "ShowZones running - currentBookInZone = " + General.session.currentBookInZone);
    		if (General.session.currentBookInZone.length() > 0 && General.session.driverReadyToWork)
        	{
    			txvBookedIn.setVisibility(View.VISIBLE);
        	}
    		else
    		{
    			txvBookedIn.setVisibility(View.GONE);
    		}
    		
    		if (General.isDebugging) Log.e("Show Zones", "Zones");
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    	}
    }
    
    /**
     * Fills the version label from General.GetAppVersion and the date label with fixed text.
     */
    protected void ShowReleaseInfo()
    {
    	try 
    	{
    		TextView txvReleaseVersion = (TextView) findViewById(R.id.txvReleaseVersion);
        	TextView txvReleaseDate = (TextView) findViewById(R.id.txvReleaseDate);
        	
        	txvReleaseVersion.setText(General.GetAppVersion());
        	txvReleaseDate.setText(" (2020-09-10)");
		} 
    	catch (Exception e) 
		{
			General.SendError(e);
		}
    }
    
    /**
     * Sign off without an odometer reading. The Boolean argument says whether the sign off was
     * automatic. Both outcomes, completion and cancel by TaskKiller, dismiss the progress dialog.
     */
    class AsyncProcessSignOff extends AsyncTask<Boolean, Long, Void>
	{	
    	MyCustomProgressBar dialog = null;
    	String sError = "";
    	boolean isAutoLoggedOff = false;
    	String sInactivityLogout = "";
    	
    	@Override
        protected void onPreExecute()
    	{
    		General.LogTaskName(this);
    		// Set up the progress dialog and show it to the user
    		try 
            {
    			dialog = General.showProgressDialog(BottomMenuActivity.this, "Signing Off, Please wait...");
			} 
    		catch (Exception e) {}
    		
    		// The flag is raised on the UI thread before the background call starts, so it is
    		// already set while the request is running.
    		General.blIsAppSignOff = true;
    	}

    	@Override
        protected Void doInBackground(Boolean... pActivity)
    	{
    		try
    		{
    			// A call with no arguments throws here and is treated as a manual sign off
    			// (false).
    			isAutoLoggedOff = pActivity[0];
    		}
    		catch(Exception e)
    		{
    			isAutoLoggedOff = false;
    			General.SendError(e);
    		}
    		
			// Start a tast killer to kill this soap call if it is blocking and cancel the task
    		Timer taskTimer = new Timer();
    		// Per the comment above, if the SOAP call still blocks after 20,000 ms, the TaskKiller
    		// cancels the task, and AsyncTask then calls onCancelled instead of onPostExecute.
    		taskTimer.schedule(new TaskKiller(this), 20000);
    		
			try 
			{
				// The reply is not read. A failed call is only reported, and onPostExecute still
				// clears the local session.
				General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), 
						"SignoffDriver", "", null, false, false, false, General.session.getDriverAuthInputPropertyInfo());	
			} 
			catch (Exception e) 
			{
				General.SendError(e);
			}
    			
    		// Cancelled once the call returns, so a call that ends within 20 seconds never
    		// triggers the killer.
    		taskTimer.cancel();
    		return null;
    	}
    	
		@Override
		protected void onCancelled() 
		{
			// The task was killed during the log off.  
			// Let the user know so they can try again
			try 
			{
				if (dialog != null)
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}		
				}
			}
			catch (Exception e) 
			{
				General.SendError(e);
			}
			// Only the dialog is closed. The session, the services and the stored PIN stay as they
			// were, so the driver is still signed in locally and can try again.
			General.ShowMessage(BottomMenuActivity.this, "Timeout", "Could not complete the signoff process, the server timed out.");
		}

    	/**
    	 * Local sign off runs in this order: the saved PIN and credentials are cleared, the stored
    	 * session is removed, AppStarted is set to false, both background services are stopped,
    	 * and the in-memory session is cleared. Only after that does the app either close or go
    	 * back to the provider code screen.
    	 */
    	@Override
        protected void onPostExecute(Void v)
    	{    		
    		try 
            {
    			String sProviderCode = General.session.providerCode;
    			
    			General.SaveToDevice("DriverPin", "");
    			
	    		General.session.loginName = "";
	    		General.session.loginPassword = "";
	    		
	    		General.RemoveSession(BottomMenuActivity.this);
	    		General.SaveToDevice("AppStarted", String.valueOf(false));
	    		
	    		ServiceNewJobOfferChecker.Stop();
	    		ServiceAutoBookin.Stop();
	    		
	    		// Clear the session fully
	    		General.ClearSession(true);
	    		
	    		// When either resource flag is true, the whole task is closed. Each close step is
	    		// guarded separately so one failure does not skip the next, and General.Exit runs
	    		// last.
	    		if(getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT))
	    		{
	    			try 
	    			{
	    				finishAffinity();
					} catch (Exception e) 
					{
						General.SendError(e);
					}
	    			
	    			try 
	    			{
	    				finishAndRemoveTask();
					} catch (Exception e) 
					{
						General.SendError(e);
					}
	    			
    				General.Exit();
	    		}
	    		else
	    		{
			        Intent intent;
			        try 
			        {
			        	intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
			        	intent.putExtra("InactivityLogout", sInactivityLogout);
			        	// Set before the provider code screen starts, so that screen can read
			        	// whether this was an automatic sign off.
			        	General.isAutoLoggedOff = isAutoLoggedOff;
						startActivity(intent);
					} 
			        catch (Exception e) 
					{
			        	General.SendError(e);
					}
			        
			        try 
					{
						if (dialog != null)
						{
							if (dialog.isShowing())
							{
								dialog.dismiss();
							}		
						}
					}
					catch (Exception e) 
					{
						General.SendError(e);
					}
					
					// This screen is finished after starting the provider code screen, so Back
					// does not return to a signed-off tab.
					try
					{
						// Finish the calling activity
						finish();
					}
					catch(Exception e)
					{
						General.SendError(e);
					}
	    		}
    		} 
            catch (Exception e) 
            {
            	General.SendError(e);
            }
            finally
            {
            	// Runs on every path, including an early exception. The isShowing check makes a
            	// second dismiss do nothing.
            	try 
        		{
    				if (dialog != null)
    				{
    					if (dialog.isShowing())
    					{
    						dialog.dismiss();
    					}		
    				}
    			}
    			catch (Exception e) 
    			{
    				General.SendError(e);
    			}
            }
    	}

		@Override
		protected void onProgressUpdate(Long... values){}
	}
    
    /**
     * Sign off that sends an odometer reading through LogoutDriver2. It uses the same 20-second
     * TaskKiller and the same cancel handling as AsyncProcessSignOff.
     */
    class AsyncProcessSignOff2 extends AsyncTask<String, Long, Void>
	{	
    	MyCustomProgressBar dialog = null;
    	/**
    	 * Stays -1 when the call fails or the reply has no parsable ResultCode. The catch below
    	 * leaves it unchanged.
    	 */
    	int iResultCode = -1;
    	String sError = "";
    	
    	@Override
        protected void onPreExecute()
    	{
    		General.LogTaskName(this);
    		// Set up the progress dialog and show it to the user
    		try 
            {
    			dialog = General.showProgressDialog(BottomMenuActivity.this, "Signing Off, Please wait...");
			} 
    		catch (Exception e) {}
    		
    		// The flag is set before the background call, just as in AsyncProcessSignOff.
    		General.blIsAppSignOff = true;
    	}

    	@Override
        protected Void doInBackground(String... strCarNumberParams)
    	{    		    			
    		int iMilage = 0;
    		if(strCarNumberParams[0] != "")
    			iMilage = Integer.parseInt(strCarNumberParams[0]);
    		
			// Start a tast killer to kill this soap call if it is blocking and cancel the task
			Timer taskTimer = new Timer();
			taskTimer.schedule(new TaskKiller(this), 20000);
    		
			SoapObject soapObject;
			try 
			{
				// The logout input carries the session's auth input, the parsed mileage, and the
				// device time zone from General.getDeviceTimeZone.
				LogoutDriverInput driverAuthInput = new LogoutDriverInput();
				driverAuthInput.driverAuthInput = General.session.driverAuthInput;
				driverAuthInput.OdometerReading = iMilage;
				driverAuthInput.deviceTimeZone = General.getDeviceTimeZone();
				
				// The SOAP parameter is named logoutDriverInput and typed as the LogoutDriverInput
				// class, so ksoap2 sends the object under that element name.
				PropertyInfo propAuthInput = new PropertyInfo();
				propAuthInput.setType(driverAuthInput.getClass());						
				propAuthInput.setNamespace("http://www.groundwidgets.com/DriverNet");
				propAuthInput.setName("logoutDriverInput");
				propAuthInput.setValue(driverAuthInput);
							
				soapObject = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet", General.session.getDriverNetServerURL(), "LogoutDriver2", "", null, 
						false, true, false, propAuthInput);

				// A missing or non-numeric ResultCode throws NumberFormatException or a lookup
				// error, and the catch reports it.
				iResultCode = Integer.parseInt(soapObject.getProperty("ResultCode").toString());
				
				// 999 is success, otherwise keep the error description
				if(iResultCode != 999)
				{
					sError = soapObject.getProperty("ResultDescription").toString();
				}
			} 
			catch (Exception e) 
			{
				General.SendError(e);
			}
    			
    		// Cancelled once the call has returned or failed, so the killer fires only when the
    		// call is still blocking after 20 seconds.
    		taskTimer.cancel();
    		return null;
    	}
    	
		@Override
		protected void onCancelled() 
		{
			// The task was killed during the log off.  
			// Let the user know so they can try again
			try 
			{
				if (dialog != null)
				{
					if (dialog.isShowing())
					{
						dialog.dismiss();
					}		
				}
			}
			catch (Exception e) 
			{
				General.SendError(e);
			}
			// Only the progress dialog is closed. The stored PIN and the session are left as they
			// were, so the driver can try again.
			General.ShowMessage(BottomMenuActivity.this, "Timeout", "Could not complete the signoff process, the server timed out.");
		}

    	/**
    	 * Runs the same local sign off as AsyncProcessSignOff, whatever iResultCode holds. It
    	 * sends no InactivityLogout extra and leaves General.isAutoLoggedOff unchanged.
    	 */
    	@Override
        protected void onPostExecute(Void v)
    	{    		
    		try 
            {
				General.SaveToDevice("DriverPin", "");
				
	    		General.session.loginName = "";
	    		General.session.loginPassword = "";
	    		
	    		General.RemoveSession(BottomMenuActivity.this);
	    		General.SaveToDevice("AppStarted", String.valueOf(false));
	    		
	    		ServiceNewJobOfferChecker.Stop();
	    		ServiceAutoBookin.Stop();
	    		
	    		// Clear the session fully
	    		General.ClearSession(true);
	    		
	    		// The same two resource flags decide between closing the app and going back to the
	    		// provider code screen.
	    		if(getResources().getBoolean(R.bool.IS_ETG) || getResources().getBoolean(R.bool.KILL_APP_ON_LOGOUT))
	    		{
	    			try 
	    			{
	    				finishAffinity();
					} catch (Exception e) 
					{
						General.SendError(e);
					}
	    			
	    			try 
	    			{
	    				finishAndRemoveTask();
					} catch (Exception e) 
					{
						General.SendError(e);
					}
	    			
    				General.Exit();
	    		}
	    		else
	    		{			    		
				    Intent intent;
				    try 
				    {
				    	intent = new Intent(BottomMenuActivity.this, ProviderCodeActivity.class);
						startActivity(intent);
					} 
				    catch (Exception e) 
					{
			        	General.SendError(e);
					}
				    
				    try 
					{
						if (dialog != null)
						{
							if (dialog.isShowing())
							{
								dialog.dismiss();
							}		
						}
					}
					catch (Exception e) 
					{
						General.SendError(e);
					}
					
					try
					{
						// Finish the calling activity
						finish();
					}
					catch(Exception e)
					{
						General.SendError(e);
					}
	    		}
    		} 
            catch (Exception e) 
            {
            	General.SendError(e);
            }
            finally
            {
            	// Repeats the dismiss so the progress dialog also closes on paths that threw
            	// before the else branch reached it.
            	try 
        		{
    				if (dialog != null)
    				{
    					if (dialog.isShowing())
    					{
    						dialog.dismiss();
    					}		
    				}
    			}
    			catch (Exception e) 
    			{
    				General.SendError(e);
    			}
            }
    	}

		@Override
		protected void onProgressUpdate(Long... values){}
	}
   
    
}
