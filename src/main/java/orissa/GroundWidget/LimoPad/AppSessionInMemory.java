/*
 * Serializable snapshot of part of an AppSession, plus in-memory-only lists such as canned
 * messages, dispatch codes, name-sign companies and current jobs. The copy constructor copies each
 * value across by assignment, so object and list fields point to the same instances as the live
 * session. The fields it does not copy keep their declared defaults. Java serialization of an
 * instance also writes every object it references, so each of those referenced types must itself
 * be Serializable or writing fails.
 */
package orissa.GroundWidget.LimoPad;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.CannedMessageCode;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;

public class AppSessionInMemory implements Serializable {
    /**
     * A fixed version id, so deserialization accepts streams written with this same value.
     * Changing it makes data saved earlier unreadable.
     */
    private static final long serialVersionUID = -2577039913425761247L;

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

    public String DriverNetServerURL;

    public ProviderSettings providerSettings = null;
    public DriverAuthInput driverAuthInput = null;

    public boolean IsInNewJobOfferScreen = false;
    public boolean IsInJobDetailScreen = false;
    public boolean IsInNewRideScreen = false;

    public long NewJobOfferSecondsRemaining = 0;

    public Date NewJobDispatchDateTimeActualGMT;
    public long GMTDateTimeDifferentWithProvider;

    public String NewJobOfferResNo = "";

    public GetRidePricingDetailResult SelectedJobDetail = null;

    public ArrayList<DriverMessage> myMessages;
    public int iUnreadMessages = -1;    //-1 means not getting messages first time or getting messages ; if 0 then there are no messages
    public int iNoOfCurrentJobs = 0;
    public ArrayList<Airport> Airports;
    public ArrayList<Airline> Airlines;
    public int iNoOfSelectedMessageForDelete = 0;

    /**
     * Not filled by the copy constructor, so it stays null until assigned directly.
     */
    public ArrayList<JobSummary> myCurrentJobs;

    /**
     * These lists start empty rather than null, so callers can iterate them without a null check.
     */
    public ArrayList<CannedMessageCode> CannedMsgs = new ArrayList<CannedMessageCode>();
    public ArrayList<DispatchStatusConfig> DispatchCodes = new ArrayList<DispatchStatusConfig>();
    public ArrayList<NameSignCompany> nameSignCompany = new ArrayList<NameSignCompany>();
    public String nameSignCompanyIDs = "";
    /**
     * Starts at -1.
     */
    public int nameSignCompanyCutsomtEntryIndex = -1;

    public ArrayList<JobSummary> myCurrentJobsRidesChanged = new ArrayList<JobSummary>();
    public int myJobsChanged = 0;

    public boolean blBlink = false;
    public String sPath;

    public boolean IsLoggedIn = false;
    public boolean IsLocationServicesRequired = false;
    public boolean IsLocationServicesDisalbeAndShowMessage = false;
    /**
     * Starts true; the copy constructor does not touch it.
     */
    public boolean blIsAppSignOff = true;

    /**
     * No-argument constructor that leaves every field at its declared default.
     */
    public AppSessionInMemory()
    {

    }

    /**
     * Copies values from a live AppSession. With a null argument it leaves all fields at their
     * defaults.
     */
    public AppSessionInMemory(AppSession appSessioObj)
    {
        if(appSessioObj != null){
            this.providerName = appSessioObj.getProviderName();
            this.providerCode = appSessioObj.getProviderCode();
            this.loginName = appSessioObj. getLoginName();
            this.loginPassword = appSessioObj.getLoginPassword();
            this.firstName = appSessioObj.getFirstName();
            this.lastName = appSessioObj.getLastName();
            this.currentJob = appSessioObj.getCurrentJob();
            this.currentBookInZone = appSessioObj.getCurrentBookInZone();
            this.currentBookInZoneName = appSessioObj.getCurrentBookInZoneName();
            this.currentResNo = appSessioObj.getCurrentResNo();
            this.DriverNetServerURL = appSessioObj.getDriverNetServerURL();
            this.providerSettings = appSessioObj.getProviderSettings();
            // Reads the field directly instead of calling getDriverAuthInput, so an empty value is
            // copied as null with no rebuild and no error report.
            this.driverAuthInput = appSessioObj.driverAuthInput;
            this.IsInNewJobOfferScreen = appSessioObj.IsInNewJobOfferScreen;
            this.IsInJobDetailScreen = appSessioObj.IsInJobDetailScreen;
            this.IsInNewRideScreen = appSessioObj.IsInNewRideScreen;
            this.NewJobOfferSecondsRemaining = appSessioObj.NewJobOfferSecondsRemaining;
            this.NewJobDispatchDateTimeActualGMT = appSessioObj.NewJobDispatchDateTimeActualGMT;
            this.GMTDateTimeDifferentWithProvider = appSessioObj.GMTDateTimeDifferentWithProvider;
            this.NewJobOfferResNo = appSessioObj.NewJobOfferResNo;
            this.SelectedJobDetail = appSessioObj.SelectedJobDetail;
            // Copies the reference, not the contents. Changes to the session's message, airport or
            // airline lists, including the clear in AppSession.onTerminate, show up here too.
            this.myMessages = appSessioObj.myMessages;
            this.iUnreadMessages = appSessioObj.iUnreadMessages;
            this.iNoOfCurrentJobs = appSessioObj.iNoOfCurrentJobs;
            this.Airports = appSessioObj.Airports;
            this.Airlines = appSessioObj.Airlines;
            this.iNoOfSelectedMessageForDelete = appSessioObj.iNoOfSelectedMessageForDelete;
        }
    }
}
