/*
 * Holds one chauffeured job as the client keeps it: booking, passenger, timing, payment and
 * pricing fields, plus lists of custom fields, documents, extra services, extra passengers and
 * stops. The nested Property class holds a string key for most fields, each key spelled the same
 * as its field. The constructor creates every list except Stops, which is built at its
 * declaration, and the name-sign object, and sets each boxed Boolean to false. As a result a new
 * Job can be filled field by field and read without null checks on those members. The class
 * implements Serializable, so a whole Job can travel as one serialized object.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class Job
	implements Serializable
{
	//members for job summary details
	public static class Property
	{
		public static final String ResNo      					= "ResNo";
		public static final String ResStatus  					= "ResStatus";
		public static final String healthSurveyCompleted  		= "healthSurveyCompleted";
		public static final String CreditCardSwiped 			= "CreditCardSwiped";
		public static final String DispatchDateTimeActualGMT 	= "DispatchDateTimeActualGMT";
		public static final String DispatchDateTimeActualLocal	= "DispatchDateTimeActualLocal";
		public static final String DispatchStatus 				= "DispatchStatus";
		public static final String DriverSpotDateTime 			= "DriverSpotDateTime";
		public static final String DriverReportDateTime 		= "DriverReportDateTime";
		public static final String JobNo 						= "JobNo";
		public static final String PickupDateTimeScheduled 		= "PickupDateTimeScheduled";
		public static final String PassengerFirstName 			= "PassengerFirstName";
		public static final String PassengerLastName 			= "PassengerLastName";
		public static final String Pickup 						= "Pickup";
		public static final String Dropoff						= "Dropoff";
		public static final String SpecialInstructions 			= "SpecialInstructions";
		public static final String RunType						= "RunType";
		public static final String VehicleType					= "VehicleType";
		
		//members returned for get job details method
		public static final String ResType						= "ResType";
		public static final String NumOfPassengers				= "NumOfPassengers";
		public static final String AccountName					= "AccountName";
		public static final String PackagePODOption				= "PackagePODOption";
		public static final String PaymentMethod				= "PaymentMethod";
		public static final String PaymentMethodCode			= "PaymentMethodCode";
		public static final String BackofficePaymentMethodCode	= "BackofficePaymentMethodCode";
		public static final String CreditCardNumberEnding		= "CreditCardNumberEnding";
		public static final String CreditCardType				= "CreditCardType";
		public static final String JobCustomFields				= "JobCustomFields";
		public static final String DocumentItems				= "DocumentItems";
		public static final String GratuityHandlingMethod		= "GratuityHandlingMethod";
		public static final String PassengerPhoneNumber			= "PassengerPhoneNumber";
		public static final String PassengerDriverNotes			= "PassengerDriverNotes";
		public static final String AccountDriverNotes			= "AccountDriverNotes";
		public static final String ServiceAckDisplayOption		= "ServiceAckDisplayOption";
		public static final String NameSignOverride				= "NameSignOverride";
		public static final String PassengerDisputedCharges		= "PassengerDisputedCharges";
		public static final String ProfileId					= "ProfileId";
		public static final String AccountCode					= "AccountCode";
		public static final String CreditCardExpDate			= "CreditCardExpDate";
		public static final String CreditCardCode				= "CreditCardCode";
		public static final String CellPhoneNumber				= "CellPhoneNumber";
		public static final String CallerPhoneNumber			= "CallerPhoneNumber";
		public static final String EmailAddress					= "EmailAddress";
		public static final String PricingIsMandatory			= "PricingIsMandatory";
		public static final String RideIsPriced					= "RideIsPriced";
		public static final String FlatRateRaw					= "FlatRateRaw";
		public static final String ShowCollectVoucherFromPassenger	= "ShowCollectVoucherFromPassenger";
		public static final String NameSignText					= "NameSignText";
		public static final String isExtraDriver				= "isExtraDriver";
		public static final String ExtraServices				= "ExtraServices";
		public static final String NumOfStops					= "NumOfStops";
		public static final String Stops						= "Stops";
		public static final String ChangedFieldIdsList			= "ChangedFieldIdsList";
		public static final String SignatureSubmitted			= "SignatureSubmitted";
		public static final String SuppressPricingOnServiceAck	= "SuppressPricingOnServiceAck";
		public static final String ExtraPassengers				= "ExtraPassengers";
		public static final String DriverEta					= "DriverEta";
		public static final String VehicleNumber				= "VehicleNumber";
		public static final String DropoffDateTimeActual		= "DropoffDateTimeActual";
		public static final String JobStartDateTime				= "JobStartDateTime";
		public static final String JobEndDateTime				= "JobEndDateTime";
		public static final String CurrencyCode					= "CurrencyCode";
		public static final String CurrencySymbol				= "CurrencySymbol";
	}
	/**
	 * Java serialization checks this value when it reads a stored Job back, so changing it makes
	 * Jobs serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -2368735484406713548L;

	//fields for job summary details
	public String	ResNo						= "";
	public String	PassengerFirstName			= "";
	public String	PassengerLastName			= "";
	public int		DispatchStatus; 
	public int		ResStatus; 
	public boolean	healthSurveyCompleted;
	public String	ProfileId					= "";
	/**
	 * A boxed Boolean rather than boolean, so it can hold null; the constructor sets it to false,
	 * so unboxing it on a fresh Job does not throw.
	 */
	public Boolean	CreditCardSwiped;
	public int		JobNo;
	public Date		DispatchDateTimeActualGMT;
	public Date		DispatchDateTimeActualLocal;
	public Date		DriverSpotDateTime;
	public Date		DriverReportDateTime;
	public Date		PickupDateTimeScheduled;
	/**
	 * The constructor does not create these, so Pickup and Dropoff stay null until something
	 * assigns them.
	 */
	public JobLocation	Pickup;
	public JobLocation	Dropoff;
	public Date			JobStartDateTime;
	public Date			JobEndDateTime;
	public String	RunType						= "";
	public String	VehicleType					= "";
	/**
	 * These three fields have no key in Property, unlike most of the fields around them.
	 */
	public boolean	showGoogleDrivingMetics;
	public boolean	showAppleDrivingMetrics;
	public int		SystemEstimatedEtaMinutes;
	
	//fields for additional follow on fields for job detail screen
	public char		ResType						= '\0';
	public int		NumOfPassengers				= 0;
	public String	AccountName					= "";
	public int		PackagePODOption			= 0;
	public int		PaymentMethod				= 0;
	public String	PaymentMethodCode			= "";
	public String	BackofficePaymentMethodCode	= "";
	public String	CreditCardNumberEnding		= "";
	public int		CreditCardType				= 0;
	public Date		CreditCardExpDate;
	public String	CreditCardCode				= "";
	/**
	 * The constructor creates this list and DocumentItems, so both start empty and never null.
	 */
	public ArrayList< JobCustomField > JobCustomFields;
	public ArrayList< JobDocumentItem > DocumentItems;
	public int		GratuityHandlingMethod		= 0;
	public String	PassengerPhoneNumber		= "";
	public String	CallerPhoneNumber			= "";
	public String	CellPhoneNumber				= "";
	public String	EmailAddress				= "";
	public String	PassengerDriverNotes		= "";
	public String	AccountDriverNotes			= "";
	public String	SpecialInstructions			= "";
	public int		ServiceAckDisplayOption		= 0;
	/**
	 * The constructor creates this object, so a fresh Job has a name-sign override object rather
	 * than null.
	 */
	public NameSignCompany NameSignOverride;
	public String		NameSignText			= "";
	/**
	 * Like CreditCardSwiped, these three are boxed and start at false through the constructor;
	 * assigning null later makes any unboxing of them throw.
	 */
	public Boolean	PricingIsMandatory;
	public Boolean	RideIsPriced;
	public Boolean	PassengerDisputedCharges;
	/**
	 * The rate is kept as a float and starts at 0.0, the same value as a job with no flat rate
	 * set.
	 */
	public float	FlatRateRaw					= 0.0F;
	public String	AccountCode					= "";
	public boolean	ShowCollectVoucherFromPassenger;
	public boolean	isExtraDriver;
	public String	DriverEta					= "";
	public String	VehicleNumber				= "";
	public String	CurrencyCode				= "";
	public String	CurrencySymbol				= "";
	
	//misc fields contained in the job detail return from server
	public ArrayList< JobExtraService > ExtraServices;
	/**
	 * A separate count of stops; nothing in this class ties it to Stops.size(), so whatever fills
	 * the job must set both.
	 */
	public int NumOfStops = 0;
	/**
	 * The only list created at its declaration and not in the constructor; it still starts empty
	 * and never null.
	 */
	public ArrayList< JobLocation > Stops = new ArrayList< JobLocation >();
	public String ChangedFieldIdsList = "";
	public Boolean SignatureSubmitted;
	public boolean SuppressPricingOnServiceAck;
	public ArrayList< JobExtraPassenger > ExtraPassengers;
	public Date		DropoffDateTimeActual;
	
	/**
	 * Gives each list and object member a fresh instance, so no two Jobs share a list. It also
	 * sets each Boolean flag to false, so a Job starts in a known state before any server data is
	 * applied.
	 */
	public Job()
	{
		this.ExtraServices = new ArrayList< JobExtraService >();
		this.ExtraPassengers = new ArrayList< JobExtraPassenger >();
		this.JobCustomFields = new ArrayList< JobCustomField >();
		this.DocumentItems = new ArrayList< JobDocumentItem >();
		this.NameSignOverride = new NameSignCompany();
		// Boxed Booleans would otherwise start as null, and reading one through a boolean would
		// throw a NullPointerException.
		this.PricingIsMandatory = false;
		this.RideIsPriced = false;
		this.SignatureSubmitted = false;
		this.CreditCardSwiped = false;
		this.PassengerDisputedCharges = false;
		// These primitive booleans are already false by default; setting them here keeps every
		// flag's starting value in one place.
		this.SuppressPricingOnServiceAck = false;
		this.isExtraDriver = false;
		this.healthSurveyCompleted = false;
		this.ShowCollectVoucherFromPassenger = false;
	}
}
