/*
 * Holds the driver app's process-wide session state as public mutable fields: login identity,
 * current job and book-in zone, provider settings, location data, messages, reference lists,
 * option values and flags for which screen is showing. Other code reads and writes the fields
 * directly or through the plain getters and setters, with no synchronization. getDriverAuthInput
 * rebuilds the cached authentication object from General.session when it is missing, and
 * getDriverAuthInputPropertyInfo wraps that object in a ksoap2 PropertyInfo for SOAP requests.
 * onTerminate puts most fields back to empty defaults.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.widget.ListView;

import androidx.multidex.MultiDexApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.AppUpdateDetails;
import orissa.GroundWidget.LimoPad.DriverNet.Channel;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceLocation;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailImage;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.VehicleLocationDynamicReportingItem;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;

/**
 * Extends MultiDexApplication, so this object is the process's Application instance and its fields
 * live as long as the process does.
 */
public class AppSession extends MultiDexApplication{

    /*Login */
    public String providerCode;
    public String providerName;
    public String loginName;
    public String loginPassword;
    public String firstName;
    public String lastName;

    public String currentJob;     //Job Number OR "" if no job assigned to me
    public String currentBookInZone;    //Zone Id
    public String currentBookInZoneName;    //Zone Name
    public String currentResNo;      //Reservation Number OR "" if no job assigned to me

    public JobDocumentDetailImage LandscapeDocumentImage;
    public JobDocumentDetailImage PortraitDocumentImage;

    public String DriverNetServerURL;

    public boolean canUseAutoBookIn;

    public Map GlobeMapFragment = null;

    public boolean blIsInSettingsSecondScreen;

    /**
     * Async-state flags. Of these three, onTerminate resets only blBackupProviderRunning.
     */
    public boolean blBookingAsyncRunning = false;
    public boolean blBookInDidntRunBecauseZonesEmpty = false;
    public boolean blBackupProviderRunning = false;

    public HashMap<String,Object> currentDestinationBookZone = null;

    public ArrayList<VehicleLocationDynamicReportingItem> listVehicleLocationDynamicReportingItems = new ArrayList<VehicleLocationDynamicReportingItem>();

    public ArrayList<PolygonRegion> RegionsData;
    public boolean blSendConnectionErrorMessageWithNextGPS = false;
    public boolean blIsGpsResetting = false;

    public ProviderSettings providerSettings = null;
    public DriverAuthInput driverAuthInput = null;

    public AppUpdateDetails appUpdateDetails;

    public boolean blPOBTimerRunning = false;
    public Dialog pobTimerDialog = null;

    public boolean IsInNewJobOfferScreen = false;
    public boolean IsInJobDetailScreen = false;
    public boolean IsInNewRideScreen = false;

    public long NewJobOfferSecondsRemaining = 0;
    public long DifferenceWithProviderDateTime = 0;

    public Date NewJobDispatchDateTimeActualGMT;
    public long GMTDateTimeDifferentWithProvider;

    public String NewJobOfferResNo = "";

    public Location currentLocation;

    public boolean driverReadyToWork = false;

    public GetRidePricingDetailResult SelectedJobDetail = null;

    public ArrayList<DriverMessage> myMessages;
    public int iUnreadMessages = -1;    //-1 means not getting messages first time or getting messages ; if 0 then there are no messages
    public int iNoOfCurrentJobs = 0;
    public ArrayList<Airport> Airports;
    public ArrayList<Airline> Airlines;
    public boolean isGettingAutoLoggedOut = false;
    public int iNoOfSelectedMessageForDelete = 0;

    /**
     * Starts as an empty region rather than null. setCurrentRegion ignores null and onTerminate
     * assigns a fresh instance, so only a direct write to this public field can make it null.
     */
    public PolygonRegion currentRegion = new PolygonRegion();
    public ArrayList<HashMap<String, Object>> ZonesData = null;
    public ArrayList<HashMap<String, Object>> GoingHomeZoneData = null;

    public ArrayList<WaypointRegion> WaypointRegionsData = null;

    public ArrayList<HashMap<String, Object>> ChannelZonesData = null;
    /**
     * Static, so it belongs to the class rather than to this instance. onTerminate only empties
     * the list and leaves the reference in place.
     */
    public static ArrayList<Channel> ChannelData;
    public String lastZoneBookedIn = "";

    public String currentAddress = "";
    /**
     * Private, unlike its neighbours, so it is reached only through getDeviceLocation and
     * setDeviceLocation.
     */
    private DeviceLocation deviceLocation = null;

    public Placemark placemark = null;
    public Address myCurrentAddress = null;
    public ListView lstvMessages = null;

    public int iChannelListPosition = 0;
    public boolean blCallBookIn2 = false;

    public GetPacketDetailResult SelectedPacketDetail = null;

    /**
     * The book-in status is kept as a string, starting at "0".
     */
    public String sbookInStatus = "0";

    public boolean LogConnectionFailures = false;
    public boolean LogGpsActivity = false;

    public String NameSignAppDriverId = "";
    public int LoginMethodOption = 0;
    public boolean customDispatchStatusLoaded = false;

    public boolean driverIsSignedOnReadyToWork = false;

    public ArrayList<Airport> SortedAirportsByDistance = new ArrayList<Airport>();
    public ArrayList<Airport> SortedAirportsByCity = new ArrayList<Airport>();

    public String sessionToken = "";
    public String NewStandByJobId = "";
    public String NewPacketOfferId = "";

    public int iMessageCount = 0;

    public int LoginDriverIdDefaultKeyboardType = 2;
    public int LoginPinDefaultKeyboardType = 2;
    public int LoginPinResetOption = 0;
    public int LoginHelpOption = 0;
    public boolean isNameSignFirstRun = true;
    public String LoginHelpUrl = "";
    public int LoginDriverIdSaveOption = 0;
    public int SubmitDriverFeedbackOption = 0;
    public int AddPassengersOption = 0;
    public int NameSignFeatureOption = 0;
    public String GoogleDirectionsApiKey = "";
    public String GoogleDistanceMatrixApiKey = "";
    public String GoogleGeocodingApiKey = "";
    public String GooglePlacesApiKey = "";

    /**
     * 300 seconds, which is five minutes.
     */
    public int GpsIdleResetMinimumSeconds = 300;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

    }

    @Override
    public void onTerminate() {
        providerName = "";
        blBackupProviderRunning = false;
        blSendConnectionErrorMessageWithNextGPS = false;
        GlobeMapFragment = null;
        currentDestinationBookZone = null;
        providerCode = "";
        loginName = "";
        loginPassword = "";
        firstName = "";
        lastName = "";
        this.blIsInSettingsSecondScreen = false;
        currentJob = "";
        currentBookInZone = "";
        currentBookInZoneName = "";
        currentResNo = "";
        // The write to another class's static flag is wrapped so that any exception it throws
        // cannot stop the rest of the reset.
        try {
            ServiceAutoBookin.blAsyncProcessGetCurrentBookInZoneByLocationRunning = false;
        } catch (Exception ex) {}

        DriverNetServerURL = "";
        setProviderSettings(null);
        // With the auth object cleared, the next getDriverAuthInput call files an error report and
        // rebuilds it from General.session.
        setDriverAuthInput(null);

        setLogConnectionFailures(false);
        setLogGpsActivity(false);
        setNameSignAppDriverId("");
        setLoginMethodOption(0);

        IsInNewJobOfferScreen = false;
        IsInJobDetailScreen = false;
        NewJobOfferSecondsRemaining = 0;
        DifferenceWithProviderDateTime = 0;

        this.NewJobDispatchDateTimeActualGMT = null;
        // The boxed zero unboxes to the primitive 0.
        this.GMTDateTimeDifferentWithProvider = new Long("0");

        NewJobOfferResNo = "";

        isNameSignFirstRun = true;

        SelectedJobDetail = null;
        SelectedPacketDetail = null;

        // The list is emptied but the reference is kept. An AppSessionInMemory built from this
        // session holds the same list object, so that snapshot is emptied too.
        if(myMessages != null){
            myMessages.clear();
        }

        iUnreadMessages = -1;
        iNoOfCurrentJobs = 0;

        // Airports and Airlines are emptied and then dropped, while myMessages above keeps its
        // now-empty list.
        if(this.Airports != null){
            this.Airports.clear();
            this.Airports = null;
        }

        if(this.Airlines != null){
            this.Airlines.clear();
            this.Airlines = null;
        }

        // A fresh empty region keeps currentRegion non-null after the reset.
        currentRegion = new PolygonRegion();
        ServiceAutoBookin.currentRegionName = "";
        currentLocation = null;
        RegionsData = null;
        ZonesData = null;
        GoingHomeZoneData = null;
        WaypointRegionsData = null;
        ChannelZonesData = null;
        lastZoneBookedIn = "";

        currentAddress = "";
        deviceLocation = null;
        placemark = null;

        myCurrentAddress = null;
        lstvMessages = null;

        driverIsSignedOnReadyToWork = false;
        canUseAutoBookIn = false;
        sessionToken = "";
        isGettingAutoLoggedOut = false;

        AddPassengersOption = 0;

        if(ChannelData != null){
            ChannelData.clear();
        }

        if(listVehicleLocationDynamicReportingItems != null){
            listVehicleLocationDynamicReportingItems.clear();
        }

        // super runs last, after every field has been reset.
        super.onTerminate();
    }

    public String getProviderCode() {
        return providerCode;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public String getProviderName() {
        return providerName;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }


    public String getCurrentJob() {
        return currentJob;
    }

    public void setCurrentJob(String currentJob) {
        this.currentJob = currentJob;
    }

    public String getCurrentResNo() {
        return currentResNo;
    }

    public void setCurrentResNo(String currentResNo) {
        this.currentResNo = currentResNo;
    }


    public String getCurrentBookInZone() {
        return currentBookInZone;
    }
    /**
     * Sets the zone id and the zone name together so they stay paired. The one-argument name
     * setter below changes only the name.
     */
    public void setCurrentBookInZone(String CurrentBookInZone, String CurrentBookInZoneName){
        this.currentBookInZone = CurrentBookInZone;
        this.currentBookInZoneName = CurrentBookInZoneName;
    }
    public String getCurrentBookInZoneName() { return currentBookInZoneName; }
    public void setCurrentBookInZoneName(String CurrentBookInZoneName) { this.currentBookInZoneName = CurrentBookInZoneName; }

    public String getDriverNetServerURL() {
        return DriverNetServerURL;
    }

    public void setDriverNetServerURL(String driverNetServerURL) {
        DriverNetServerURL = driverNetServerURL;
    }

    public ProviderSettings getProviderSettings() {
        return providerSettings;
    }

    public void setProviderSettings(ProviderSettings providerSettings) {
        this.providerSettings = providerSettings;
    }

    /**
     * Lazily rebuilds the authentication object. When the cached one is null, it files an error
     * report, builds a new one from General.session's login name, password, device ID, session
     * token and provider code, caches it and returns it. The values come from General.session, not
     * from this instance's fields.
     */
    public DriverAuthInput getDriverAuthInput()
    {
        if(driverAuthInput == null)
            try
            {
                try {
                    // The ternaries describe General.session and its login name without
                    // dereferencing a null session, so the report itself can be sent. If building
                    // it throws anyway, that exception is reported instead.
                    General.SendError(new Exception("Error getting DriverAuthInput | session status = " + (General.session==null? "null": "correct") + " | driverInfo status = " + (General.session==null || General.session.getLoginName()==null? "Not set": "Set correctly")));
                } catch (Exception e) {
                    General.SendError(e);
                }

                DriverAuthInput tempDriverAuthInput = new DriverAuthInput(General.session.getLoginName(), General.session.getLoginPassword(), 4, General.GetDeviceID(this.getApplicationContext()), General.session.sessionToken, General.session.providerCode);
                setDriverAuthInput(tempDriverAuthInput);
                return tempDriverAuthInput;
            }
            catch(Exception ex)
            {
                General.SendError(ex);
            }

        // Returns the cached object. This is null when the rebuild above threw, so callers must
        // handle null.
        return driverAuthInput;
    }

    public void setDriverAuthInput(DriverAuthInput driverAuthInput) {
        this.driverAuthInput = driverAuthInput;
    }

    @SuppressWarnings("rawtypes")
    public PropertyInfo getDriverAuthInputPropertyInfo() {
        // This call already tries a rebuild when the cache is empty, so the branch below runs only
        // if that rebuild threw. It then makes one more attempt with the same inputs.
        if(getDriverAuthInput() == null){
            try
            {
                DriverAuthInput tempDriverAuthInput = new DriverAuthInput(General.session.getLoginName(), General.session.getLoginPassword(), 4, General.GetDeviceID(this.getApplicationContext()), General.session.sessionToken, General.session.providerCode);
                PropertyInfo driverAuthInput = new PropertyInfo();		//Set DriverAuth
                driverAuthInput.type = DriverAuthInput.class;
                driverAuthInput.name = "driverAuthInput";
                driverAuthInput.namespace = "http://www.dispatchhub.example/DriverNet";
                driverAuthInput.setValue(tempDriverAuthInput);
                setDriverAuthInput(tempDriverAuthInput);

                return driverAuthInput;
            }
            catch(Exception ex)
            {
                // The failure is reported twice: first the exception, then a status line saying
                // whether the session and the login name were set.
                General.SendError(ex);

                try {
                    General.SendError(new Exception("Error getting getDriverAuthInputPropertyInfo | session status = " + (General.session == null ? "null" : "correct") + " | driverInfo status = " + (General.session == null || General.session.getLoginName() == null ? "Not set" : "Set correctly")));
                } catch (Exception e) {
                    General.SendError(e);
                }
            }
        }
        else{
            PropertyInfo driverAuthInput = new PropertyInfo();		//Set DriverAuth
            driverAuthInput.type = DriverAuthInput.class;
            driverAuthInput.name = "driverAuthInput";
            driverAuthInput.namespace = "http://www.dispatchhub.example/DriverNet";
            // A second call to the getter; it now returns the cached object that the check above
            // confirmed.
            driverAuthInput.setValue(getDriverAuthInput());

            return driverAuthInput;
        }

        return null;
    }



    public boolean isDriverReadyToWork() {
        return driverReadyToWork;
    }

    public void setDriverReadyToWork(boolean driverReadyToWork) {
        this.driverReadyToWork = driverReadyToWork;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public void setCurrentLocation(Location currentLocation) {
        this.currentLocation = currentLocation;
    }

    public PolygonRegion getCurrentRegion() {
        return currentRegion;
    }

    public void setCurrentRegion(PolygonRegion currentRegion) {
        // A null argument is ignored, so the previous region stays in place.
        if(currentRegion != null)
            this.currentRegion = currentRegion;
    }

    public DeviceLocation getDeviceLocation() {
        return deviceLocation;
    }

    public void setDeviceLocation(DeviceLocation deviceLocation) {
        this.deviceLocation = deviceLocation;
    }

    public boolean isLogConnectionFailures() {
        return LogConnectionFailures;
    }

    public void setLogConnectionFailures(boolean logConnectionFailures) {
        LogConnectionFailures = logConnectionFailures;
    }

    public boolean isLogGpsActivity() {
        return LogGpsActivity;
    }

    public void setLogGpsActivity(boolean logGpsActivity) {
        LogGpsActivity = logGpsActivity;
    }

    public String getNameSignAppDriverId() {
        return NameSignAppDriverId;
    }

    public void setNameSignAppDriverId(String nameSignAppDriverId) {
        NameSignAppDriverId = nameSignAppDriverId;
    }

    public int getLoginMethodOption() {
        return LoginMethodOption;
    }

    public void setLoginMethodOption(int loginMethodOption) {
        LoginMethodOption = loginMethodOption;
    }
}
