/*
 * Turns the SOAP response of a driver login into one Serializable object that holds the provider's
 * settings, read by the rest of the app through public fields. The constructor takes the
 * "ProviderSettings" child of the response and reads each flat value by its key from Property.
 * Every read sits in its own try block, so a missing or malformed value leaves that field at its
 * initializer or Java default while parsing goes on. Nested groups are read into their own
 * settings objects, partly inline and partly by private helpers called late in the constructor. It
 * also writes shared state: General.session, General.DeviceSleepOption and one value saved on the
 * device.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import orissa.GroundWidget.LimoPad.General;

/**
 * Every setting is a public field that callers read directly; there are no getters, so the
 * constructor is the only place values are computed and normalised.
 */
public class ProviderSettings implements Serializable{

	/**
	 * A fixed serialVersionUID means serialization does not rely on a computed UID, which would
	 * change whenever members are added or removed.
	 */
	private static final long serialVersionUID = 4872760111766747267L;
	/**
	 * Prefix for log tags; most debug log calls append the key name, for example "ProviderSettings
	 * HideZonesTab", so each setting can be filtered separately.
	 */
	private static final String TAG = "ProviderSettings";
	
	/**
	 * Exact element names looked up in the SOAP response. Each constant's value is the literal key
	 * passed to getProperty or hasProperty, so changing a value changes which element is read, and
	 * values must match the service's names letter for letter, including their mixed
	 * capitalization.
	 */
	public static class Property {
		public static final String ReadyToWorkOption = "ReadyToWorkOption";
		public static final String BookInMethod = "BookInMethod";
		public static final String JobOfferDataSource = "JobOfferDataSource";
		public static final String AcceptJobOfferVersion = "AcceptJobOfferVersion";
		public static final String UpdateJobStatusVersion = "UpdateJobStatusVersion";
		public static final String EnterNewRideMethod = "EnterNewRideMethod";
		public static final String EnterNewRideButtonTitle = "EnterNewRideButtonTitle";
		public static final String CreditCardSubmitOption = "CreditCardSubmitOption";
		public static final String SkipSignatureAndReceiptAfterPricing = "SkipSignatureAndReceiptAfterPricing";
		public static final String SubmitGPSUpdateVersion = "SubmitGPSUpdateVersion";
		public static final String DriverIsSignedOnReadyToWork = "DriverIsSignedOnReadyToWork";
		public static final String FlightInfoWebServiceInfo = "FlightInfoWebServiceInfo";
		/**
		 * The keys that start with a lowercase letter all name nested groups, such as
		 * jobOfferSettings or pricingSettings, that are cast to SoapObject and read field by
		 * field; FlightInfoWebServiceInfo is an uppercase key that also names a group.
		 */
		public static final String enableJobStatusWithGPSSettings = "enableJobStatusWithGPSSettings";
		public static final String JobOfferAcceptRejectTimeoutPeriodInSeconds = "JobOfferAcceptRejectTimeoutPeriodInSeconds";
		public static final String JobOfferSubmitETATimeoutPeriodInSeconds = "JobOfferSubmitETATimeoutPeriodInSeconds";
		public static final String jobOfferSettings = "jobOfferSettings";
		public static final String RideReceiptHeaderLine1 = "RideReceiptHeaderLine1";
		public static final String RideReceiptHeaderLine2 = "RideReceiptHeaderLine2";
		public static final String RideReceiptHeaderLine3 = "RideReceiptHeaderLine3";
		public static final String AcceptCityStateForDropoffZip = "AcceptCityStateForDropoffZip";
		public static final String PromptForDisagreeWithChargesReasons = "PromptForDisagreeWithChargesReasons";
		public static final String ZonesInfoRefreshRateInSeconds = "ZonesInfoRefreshRateInSeconds";
		public static final String NameSignLogoMethod = "NameSignLogoMethod";
		public static final String NameSignLogoLandscapeUrl = "NameSignLogoLandscapeUrl";
		public static final String NameSignLogoPortraitUrl = "NameSignLogoPortraitUrl";
		public static final String HasCustomDispatchStatusConfigs = "HasCustomDispatchStatusConfigs";
		public static final String HideNoShowOption = "HideNoShowOption";
		public static final String HideCalloutOption = "HideCalloutOption";
		public static final String PricingFlowMethod = "PricingFlowMethod";
		public static final String HideZonesTab = "HideZonesTab";
		public static final String HideMessagesTab = "HideMessagesTab";
		public static final String NameSignButtonTextColor = "NameSignButtonTextColor";
		public static final String NameSignCompanyTextColor = "NameSignCompanyTextColor";
		public static final String NameSignPassengerTextColor = "NameSignPassengerTextColor";
		public static final String NameSignCompanyNameBlankOnSignIn = "NameSignCompanyNameBlankOnSignIn";
		public static final String JobsArchivedMaximumHoursBack = "JobsArchivedMaximumHoursBack";
		public static final String JobsCompletedMaximumHoursBack = "JobsCompletedMaximumHoursBack";
		public static final String HideRejectJobOfferOption = "HideRejectJobOfferOption";
		public static final String HasCustomJobOfferText = "HasCustomJobOfferText";
		/**
		 * Only read when VehicleLocationUpdateFrequency equals
		 * VehicleLocationUpdateFrequencies.DynamicReporting; otherwise the element is ignored even
		 * if present.
		 */
		public static final String VehicleLocationDynamicReportingSettings = "VehicleLocationDynamicReportingSettings";
		public static final String VehicleLocationUpdateFrequency = "VehicleLocationUpdateFrequency";
		public static final String VehicleLocationDesiredAccuracy = "VehicleLocationDesiredAccuracy";
		public static final String VehicleLocationDistanceFilter = "VehicleLocationDistanceFilter";
		public static final String NameSignBackgroundColor = "NameSignBackgroundColor";
		public static final String ShowPreviousZoneInfoIfGetQueuePositionFails = "ShowPreviousZoneInfoIfGetQueuePositionFails";
		public static final String ShowFutureJobsOption = "ShowFutureJobsOption";
		public static final String JobsFutureMaximumHoursForward = "JobsFutureMaximumHoursForward";
		public static final String ConfirmJobStatusUpdates = "ConfirmJobStatusUpdates";
		public static final String HideEtaOptions = "HideEtaOptions";
		public static final String VehicleLocationTransmitTarget = "VehicleLocationTransmitTarget";
		public static final String ShowOnlyActiveZones = "ShowOnlyActiveZones";
		public static final String EtaOnJobOfferAcceptMethod = "EtaOnJobOfferAcceptMethod";
		public static final String JobDetailAutoRefreshRateInSeconds = "JobDetailAutoRefreshRateInSeconds";
		public static final String jobDetailSettings = "jobDetailSettings";
		public static final String jobsListSettings = "jobsListSettings";
		public static final String JobDetailPaymentSectionDetailLevel = "JobDetailPaymentSectionDetailLevel";
		public static final String JobDetailShowPassengerCallerPhoneNumbers = "JobDetailShowPassengerCallerPhoneNumbers";
		public static final String JobDetailStopsShowPassengerName = "JobDetailStopsShowPassengerName";
		public static final String JobDetailLocationsShowRoomNumber = "JobDetailLocationsShowRoomNumber";
		public static final String JobDetailShowVehicleNumber = "JobDetailShowVehicleNumber";
		public static final String AccountDiscountDisplayOption = "AccountDiscountDisplayOption";
		public static final String AccountDriverNotesDisplayOption = "AccountDriverNotesDisplayOption";
		public static final String UpdateRidePricingVoucherNoHandlingMethod = "UpdateRidePricingVoucherNoHandlingMethod";
		public static final String StopsWTMinutesHandlingMethod = "StopsWTMinutesHandlingMethod";
		public static final String FutureJobsCountBadgeOption = "FutureJobsCountBadgeOption";
		public static final String EtaInputMethod = "EtaInputMethod";
		public static final String ReviewRidePricingWTLayoutOption = "ReviewRidePricingWTLayoutOption";
		public static final String MapNavigationLaunchOption = "MapNavigationLaunchOption";
		public static final String PaymentMethodChangeOnSignatureOption = "PaymentMethodChangeOnSignatureOption";
		public static final String FutureJobsRefreshRateSeconds = "FutureJobsRefreshRateSeconds";
		public static final String JobDetailDirectionsButtonTitle = "JobDetailDirectionsButtonTitle";
		public static final String JobOfferAcceptButtonTitle = "JobOfferAcceptButtonTitle";
		public static final String FutureJobsIndicatorColor = "FutureJobsIndicatorColor";
		public static final String EtaInputSegments = "EtaInputSegments";
		public static final String VehicleLocationTransmitRateInMinutes = "VehicleLocationTransmitRateInMinutes";
		public static final String VehicleLocationTransmitRateInSeconds = "VehicleLocationTransmitRateInSeconds";
		public static final String HideAccountOnJobs = "HideAccountOnJobs";
		public static final String JobDetailShowDispatchDateTimeActualLocal = "JobDetailShowDispatchDateTimeActualLocal";
		public static final String SkipReceiptAfterSignature = "SkipReceiptAfterSignature";
		public static final String ZonesCanViewOtherDriversOnList = "ZonesCanViewOtherDriversOnList";
		public static final String JobDetailStopsShowPhoneNumber = "JobDetailStopsShowPhoneNumber";
		public static final String JobDetailShowRunType = "JobDetailShowRunType";
		public static final String ServiceAckSubmitButtonOption = "ServiceAckSubmitButtonOption";
		public static final String GeneralTimeFormatOption = "GeneralTimeFormatOption";
		public static final String DeviceSleepOption = "DeviceSleepOption";
		public static final String DistanceDisplayUnitOption = "DistanceDisplayUnitOption";
		public static final String SubmitNoShowVersion = "SubmitNoShowVersion";
		public static final String JobDetailShowPaymentSectionAlways = "JobDetailShowPaymentSectionAlways";
		public static final String ShowRideOverScreenAlways = "ShowRideOverScreenAlways";
		public static final String JobDetailStopsShowWTMinutes = "JobDetailStopsShowWTMinutes";
		public static final String ServiceAckSendEmailReceiptOn = "ServiceAckSendEmailReceiptOn";
		public static final String JobOfferShowExtraServices = "JobOfferShowExtraServices";
		public static final String JobOfferShowVehicleType = "JobOfferShowVehicleType";
		public static final String JobOfferShowPickupDateTime = "JobOfferShowPickupDateTime";
		public static final String JobOfferShowPickupLocation = "JobOfferShowPickupLocation";
		public static final String JobOfferShowDropoffLocation = "JobOfferShowDropoffLocation";
		public static final String JobOfferShowResType = "JobOfferShowResType";
		public static final String MapGeocodeIncludeZip = "MapGeocodeIncludeZip";
		public static final String FutureJobsMonitorAlways = "FutureJobsMonitorAlways"; 
		public static final String ZonesCanViewJobStatsForBookedInList = "ZonesCanViewJobStatsForBookedInList"; 
		public static final String ShowDriverWorldTab = "ShowDriverWorldTab"; 
		public static final String zonesTabSettings = "zonesTabSettings";
		public static final String pricingSettings = "pricingSettings";
		public static final String googleDirectionsApiSettings = "googleDirectionsApiSettings";
		public static final String healthSurveySettings = "healthSurveySettings";
		public static final String driverWorldSettings = "driverWorldSettings";
		public static final String pushNotificationsSettings = "pushNotificationsSettings";
		public static final String taxiCardSettings = "taxiCardSettings";
		public static final String locationEtaTrackingSettings = "locationEtaTrackingSettings";
		public static final String autoLogoutSettings = "autoLogoutSettings";
		public static final String messagesTabSettings = "messagesTabSettings";
		public static final String waypointRegionSettings = "waypointRegionSettings";
	}
	
	/**
	 * Integer codes for VehicleLocationUpdateFrequency. In this class only DynamicReporting (3) is
	 * tested, to decide whether to parse the dynamic reporting table into General.session.
	 */
	public abstract class VehicleLocationUpdateFrequencies {
		public static final int Off = 0;
		public static final int LoginAndStatus = 1;
		public static final int RegularInterval = 2;
		public static final int DynamicReporting = 3;
	}
	
	/**
	 * Integer codes that NameSignLogoMethod can hold; this class stores the number as received and
	 * does not compare it to these constants.
	 */
	public abstract class NameSignLogoMethodOption {
		public static final int NameSignLogoMethodUserSpecified = 0;
		public static final int NameSignLogoMethodProviderSingleCompany = 1;
		public static final int NameSignLogoMethodProviderMultiCompany = 2;
		public static final int NameSignLogoMethodHideTab = 3;
	}
	
	/**
	 * Integer codes for EnterNewRideMethod; the field is stored as received, and 0 is also what it
	 * holds when the element is missing.
	 */
	public abstract class EnterNewRideMethodOption {
		public static final int NotActive = 0;
		public static final int Active = 1;
	}
	/**
	 * Integer codes for a name sign feature choice; no field in this class is parsed against them.
	 */
	public abstract class NameSignFeatureOption {
		
		public static final int NameSignFeatureOptionAllScreenSizes = 0;
		public static final int NameSignFeatureOptionLargeScreenOnly = 1;
		public static final int NameSignFeatureOptionHidden = 2;
				
	}
	
	/**
	 * Replaced with a new HealthSurveySettings inside ParseHealthSurveySettings, so once the
	 * constructor returns normally it is not null even when the response has no health survey
	 * group.
	 */
	public HealthSurveySettings healthSurveySettings;
	
	// setting variables
	// ProviderSettings
	public boolean HasCustomDispatchStatusConfigs = false;
	/**
	 * Fields with an explicit initializer keep that value when their element is missing or
	 * unparseable, because each read's catch block leaves the field untouched; booleans default to
	 * false and int options to 0.
	 */
	public boolean HideNoShowOption = false;
	public boolean HideZonesTab = false;
	public boolean HideMessagesTab = false;
	public boolean HideRejectJobOfferOption = false;
	public boolean ShowFutureJobsOption = false;
	public boolean ConfirmJobStatusUpdates = false;
	/**
	 * Read with Integer.parseInt, so a value such as "2" gives 2 while "2.0" or an empty string
	 * throws and the field stays 0.
	 */
	public int JobDetailPaymentSectionDetailLevel = 0;
	public boolean JobDetailShowPassengerCallerPhoneNumbers = false;
	public boolean JobDetailStopsShowPassengerName = false;
	public boolean JobDetailLocationsShowRoomNumber = false;
	public boolean JobDetailShowVehicleNumber = false;
	/**
	 * Starts as "New Ride"; only a successful read replaces it, and an element whose text is
	 * exactly "anyType{}" becomes an empty string after the replace in the constructor.
	 */
	public String EnterNewRideButtonTitle = "New Ride";
	public boolean SkipSignatureAndReceiptAfterPricing = false;
	/**
	 * Read before the ready-to-work block in the constructor; values 1 and 2 make that block read
	 * the driver's signed-on flag.
	 */
	public int ReadyToWorkOption = 0;
	public int JobOfferDataSource = 0;
	public int AccountDiscountDisplayOption = 0;


	public boolean AcceptCityStateForDropoffZip = false;
	
	public boolean JobDetailShowRunType = false;
	
	public boolean JobDetailStopsShowPhoneNumber = false;
	
	public int AccountDriverNotesDisplayOption = 0;

	
	public boolean ZonesCanViewOtherDriversOnList = false;

	public boolean SkipReceiptAfterSignature = false;
	
	public int UpdateRidePricingVoucherNoHandlingMethod = 0;
	
	public int StopsWTMinutesHandlingMethod = 0;
	
	
	
	public boolean JobDetailShowDispatchDateTimeActualLocal = false;
	
	public boolean JobDetailShowPaymentSectionAlways = false;
	
	public boolean ShowRideOverScreenAlways = false;
	public boolean JobDetailStopsShowWTMinutes = false;
	
	
	public boolean ServiceAckSendEmailReceiptOn = false;
	public boolean JobOfferShowExtraServices = false;
	public boolean JobOfferShowVehicleType = false;
	public boolean JobOfferShowPickupDateTime = false;
	public boolean JobOfferShowPickupLocation = false;
	public boolean JobOfferShowDropoffLocation = false;
	public boolean JobOfferShowResType = false;
	public boolean MapGeocodeIncludeZip = false;
	public boolean HideAccountOnJobs = false;
	public boolean FutureJobsMonitorAlways = false;
	/**
	 * Defaults to 60 seconds when the element is missing or not an integer; any integer from the
	 * response, including 0 or a negative one, is kept as is.
	 */
	public int FutureJobsRefreshRateSeconds = 60;
	
	public int FutureJobsCountBadgeOption = 0;
	
	public int EtaInputMethod = 0;
	
	/**
	 * Parsed with Boolean.parseBoolean, so only the text "true" in any letter case turns it on;
	 * "1" or "yes" leave it false.
	 */
	public boolean ShowDriverWorldTab = false;
	public boolean ZonesCanViewJobStatsForBookedInList = false;
	
	// variables for settings sub-objects
	public EnableJobStatusWithGPSSettings enableJobStatusWithGPSSettings = null;
	/**
	 * The constructor assigns a new object to each group it parses, even when the response lacks
	 * the group, so those fields hold default values rather than null afterwards.
	 */
	public JobsListSettings jobsListSettings = null;
	public JobDetailSettings jobDetailSettings = null;
	public JobOfferSettings jobOfferSettings = null;
	public WaypointRegionSettings waypointRegionSettings = null;
	public PricingSettings pricingSettings = null;
	public GoogleDirectionsApiSettings googleDirectionsApiSettings = null;
	public ZonesTabSettings zonesTabSettings = null;
	public MessagesTabSettings messagesTabSettings = null;
	public DriverWorldSettings driverWorldSettings = null;
	public PushNotificationsSettings pushNotificationsSettings = null;
	public TaxiCardSettings taxiCardSettings = null;
	public AutoLogoutSettings autoLogoutSettings = null;
	public LocationEtaTrackingSettings locationEtaTrackingSettings = null;
	
	/**
	 * These five options are read near the end of the constructor, after the zones tab group;
	 * DeviceSleepOption is also copied to General.DeviceSleepOption when it parses.
	 */
	public int GeneralTimeFormatOption = 0;
	public int DeviceSleepOption = 0;
	public int DistanceDisplayUnitOption = 0;
	public int ServiceAckSubmitButtonOption = 0;
	public int SubmitNoShowVersion = 0;
	
	// end settings ProviderSettings

	
	// general data variables
	public FlightInfoWebServiceInfo flightInfoWebServiceInfo;
	/**
	 * No initializers here: these ints stay 0 when their element is missing or not an integer.
	 */
	public int BookInMethod;
	public int AcceptJobOfferVersion;
	public int UpdateJobStatusVersion;
	public int CreditCardSubmitOption;
	public int SubmitGPSUpdateVersion;
	/**
	 * Created eagerly so the ready-to-work block can call its setter without a null check; when
	 * ReadyToWorkOption is neither 1 nor 2 it keeps whatever its own constructor set.
	 */
	public LoginDriverAndGetProviderSettingsResult DriverIsSignedOnReadyToWork = new LoginDriverAndGetProviderSettingsResult();
	
	// set in constructor	
	public int JobOfferAcceptRejectTimeoutPeriodInSeconds;
	public int JobOfferSubmitETATimeoutPeriodInSeconds;
	public String RideReceiptHeaderLine1;
	public String RideReceiptHeaderLine2;
	public String RideReceiptHeaderLine3;
	/**
	 * A Boolean object, not a primitive, so it stays null rather than false when its element is
	 * missing or the read fails; unboxing it without a null check would throw a
	 * NullPointerException.
	 */
	public Boolean PromptForDisagreeWithChargesReasons;
	public int ZonesInfoRefreshRateInSeconds;
	public int NameSignLogoMethod;
	public String NameSignLogoLandscapeUrl;
	public String NameSignLogoPortraitUrl;
	
	public boolean HideCalloutOption;
	
	public int PricingFlowMethod;
	public String NameSignButtonTextColor;
	public String NameSignCompanyTextColor;
	public String NameSignPassengerTextColor;
	public boolean NameSignCompanyNameBlankOnSignIn;
	
	public int JobsCompletedMaximumHoursBack;
	public int JobsArchivedMaximumHoursBack;
	
	public boolean HasCustomJobOfferText;
	public int EnterNewRideMethod;
	
	/**
	 * Must be read before the dynamic reporting block, which compares it to
	 * VehicleLocationUpdateFrequencies.DynamicReporting.
	 */
	public int VehicleLocationUpdateFrequency;
	/**
	 * Raw table text from the response, set only when dynamic reporting is active; it is not
	 * touched by the null-to-empty normalisation at the end of the constructor, so it stays null
	 * otherwise.
	 */
	public String VehicleLocationDynamicReportingSettings;
	public int VehicleLocationDesiredAccuracy;
	public int VehicleLocationDistanceFilter;
	public String NameSignBackgroundColor;
	public boolean ShowPreviousZoneInfoIfGetQueuePositionFails;
	public int JobsFutureMaximumHoursForward;
	public boolean HideEtaOptions;
	public int VehicleLocationTransmitTarget;
	public boolean ShowOnlyActiveZones;
	public int EtaOnJobOfferAcceptMethod;
	public int JobDetailAutoRefreshRateInSeconds;
	
	public int ReviewRidePricingWTLayoutOption;
	public int MapNavigationLaunchOption;
	public int PaymentMethodChangeOnSignatureOption;
	public String JobDetailDirectionsButtonTitle;
	
	public String JobOfferAcceptButtonTitle;
	
	public String FutureJobsIndicatorColor;
	/**
	 * Stored as text after the "anyType{}" replace, and normalised to "" if never read.
	 */
	public String EtaInputSegments;
	
	public int VehicleLocationTransmitRateInMinutes;
	public int VehicleLocationTransmitRateInSeconds;
	
	
	/**
	 * Reads every setting from result. The lookup and cast of the "ProviderSettings" child are not
	 * guarded, so an exception there leaves the constructor and no object is made. Order matters
	 * in a few places: ReadyToWorkOption and VehicleLocationUpdateFrequency are each read before
	 * the block that depends on them, and the string normalisation runs last so it sees every
	 * string read.
	 */
	public ProviderSettings(SoapObject result){
		// ProviderSettings
		SoapObject providerSettings = (SoapObject) result.getProperty("ProviderSettings");
		
		// Each flat int setting follows this shape: getProperty(key).toString() then
		// Integer.parseInt. A missing element makes the lookup or toString throw, and bad text
		// throws NumberFormatException; both land in the catch, which leaves the field as it was.
		// For example "2" sets 2, while "" or "abc" keeps the earlier value.
		try {
			JobOfferDataSource = Integer.parseInt(providerSettings.getProperty(
					Property.JobOfferDataSource).toString());
			// Logging only runs when General.isDebugging is set, so the parsed values reach the
			// log only in debug builds or sessions.
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG + " " + Property.JobOfferDataSource,
						Property.JobOfferDataSource + ": " + Integer.toString(JobOfferDataSource));
		} catch (Exception exh) {
			// keep default value
		}

		try {
			BookInMethod = Integer.parseInt(providerSettings.getProperty(
					Property.BookInMethod).toString());
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG + " " + Property.BookInMethod,
						Property.BookInMethod + ": " + Integer.toString(BookInMethod));
		} catch (Exception exh) {
			// keep default value
		}

		try {
			AcceptJobOfferVersion = Integer.parseInt(providerSettings
					.getProperty(Property.AcceptJobOfferVersion).toString());
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG
						+ " " + Property.AcceptJobOfferVersion,
						Property.AcceptJobOfferVersion
								+ ": "
								+ Integer.toString(AcceptJobOfferVersion));
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			UpdateJobStatusVersion = Integer.parseInt(providerSettings
					.getProperty(Property.UpdateJobStatusVersion).toString());
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG
						+ " " + Property.UpdateJobStatusVersion,
						Property.UpdateJobStatusVersion
								+ ": "
								+ Integer.toString(UpdateJobStatusVersion));
		} catch (Exception exh) {
			// keep default value
		}
	
		// Read before the ready-to-work block below, which branches on this value.
		try {
			ReadyToWorkOption = Integer.parseInt(providerSettings
					.getProperty(Property.ReadyToWorkOption).toString());
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG
						+ " ReadyToWork",
						"ReadyToWork: "
								+ Integer.toString(ReadyToWorkOption));
		} catch (Exception exh) {
			// keep default value
		}

		try {
			CreditCardSubmitOption = Integer
					.parseInt(providerSettings.getProperty(
							Property.CreditCardSubmitOption).toString());
			if (General.isDebugging)
				Log.d(orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings.TAG
						+ " " + Property.CreditCardSubmitOption,
						Property.CreditCardSubmitOption
								+ ": "
								+ Integer.toString(CreditCardSubmitOption));
		} catch (Exception exh) {
			// keep default value
		}

		try {
			SubmitGPSUpdateVersion = Integer
					.parseInt(providerSettings.getProperty(
							Property.SubmitGPSUpdateVersion).toString());
			// This log entry carries only the number; the key name is already in the tag.
			if (General.isDebugging)
				Log.d(TAG + " " + Property.SubmitGPSUpdateVersion, Integer
						.toString(SubmitGPSUpdateVersion));
				
		} catch (Exception exh) {
			// keep default value
		}
		

		// For ReadyToWorkOption 1 or 2, reads driverIsSignedOnReadyToWork from the top-level
		// result rather than from the ProviderSettings child, and stores the same value both on
		// DriverIsSignedOnReadyToWork and on General.session. Unlike the flat reads, a failure
		// here is reported through General.SendError.
		try {
			if (ReadyToWorkOption == 1|| ReadyToWorkOption == 2) {
				// The cast expects a SoapPrimitive; if the element is another type the cast throws
				// and the error is reported, leaving both targets unchanged.
				SoapPrimitive readyToWork = (SoapPrimitive) result
						.getProperty("driverIsSignedOnReadyToWork");
				// Boolean.parseBoolean yields true only for "true" in any letter case, so "True"
				// gives true and "1" gives false.
				DriverIsSignedOnReadyToWork.setDriverIsSignedOnReadyToWork(Boolean.parseBoolean(readyToWork.toString()));
				General.session.driverReadyToWork  = Boolean.parseBoolean(readyToWork.toString());
				if (General.isDebugging)
					Log.d(TAG + " ReadyToWork " + Property.DriverIsSignedOnReadyToWork,
							"loginDriverProviderSettings: "
									+ readyToWork.toString());

			}
		} catch (Exception exh) {
			General.SendError(exh);
		}

		// Stays null if the flight info lookup or cast fails; every read below then throws on
		// flightInfoSO inside its own try and falls back to its local default.
		SoapObject flightInfoSO = null;

		try {
			flightInfoSO = (SoapObject) providerSettings
					.getProperty(Property.FlightInfoWebServiceInfo);
		} catch (Exception exh) {
			General.SendError(exh);
		}

		// The endpoint passed to FlightInfoWebServiceInfo is fixed here and is not taken from the
		// response.
		String sURL = "https://xml.flightview.com/fvGroundWidgetsMasterOOOI/fvxml.exe";

		// Defaults to an empty string; read only when the flight info group has the element, and
		// any "anyType{}" text is removed from the value.
		String sUserID = "";
				
		try {
			// The hasProperty check keeps a missing element from reaching the catch, so only real
			// failures, such as a null flightInfoSO, are reported through General.SendError.
			if (flightInfoSO.hasProperty("FlightInfoWebServiceUsername")) {
				sUserID = flightInfoSO.getProperty(
						"FlightInfoWebServiceUsername").toString()
						.replace("anyType{}", "");
				if (General.isDebugging)
					Log.d(TAG + "Flight Info sUserID",
							"sUserID: " + sUserID);

			}
		} catch (Exception exh) {
			General.SendError(exh);
		}

		// Defaults to an empty string; unlike the user name, the value is not passed through the
		// "anyType{}" replace.
		String sPassword = "";
		
		try {

			if (flightInfoSO.hasProperty("FlightInfoWebServicePassword")) {
				sPassword = flightInfoSO.getProperty(
						"FlightInfoWebServicePassword").toString();
				// Only asterisks are logged for this value, even in debug mode.
				if (General.isDebugging)
					Log.d(TAG + "Flight Info sPassword", "sPassword: ***");

			}
		} catch (Exception exh) {
			General.SendError(exh);
		}

		// False unless the element is present and reads as "true"; the catch also forces false, so
		// a null flightInfoSO gives false without reporting an error.
		boolean hasCustomAirports = false;

		try {

			if (flightInfoSO.hasProperty("ProviderSpecifiedAirports")) {
				hasCustomAirports = Boolean.parseBoolean(flightInfoSO
						.getProperty("ProviderSpecifiedAirports").toString());

				if (General.isDebugging)
					Log.d(TAG + "Flight Info hasCustomAirports",
							"hasCustomAirports: "
									+ hasCustomAirports);

			}
		} catch (Exception exh) {
			hasCustomAirports = false;
		}

		// Same rule as hasCustomAirports: false when absent, when not "true", or when the read
		// throws.
		boolean hasCustomAirlines = false;

		try {
			if (flightInfoSO.hasProperty("ProviderSpecifiedAirlines")) {
				hasCustomAirlines = Boolean.parseBoolean(flightInfoSO
						.getProperty("ProviderSpecifiedAirlines").toString());
				if (General.isDebugging)
					Log.d(TAG + "Flight Info hasCustomAirlines",
							"hasCustomAirlines: "
									+ hasCustomAirlines);

			}
		} catch (Exception exh) {
			hasCustomAirlines = false;
		}

		// Starts as a new GeoCoordinate with whatever its own constructor sets; it is replaced
		// only when the element exists and the cast succeeds.
		GeoCoordinate defaultLocation = new GeoCoordinate();

		try {
			if (flightInfoSO.hasProperty("ProviderDefaultLocation")) {
				// The element is cast straight to GeoCoordinate; if the object the library returns
				// is not one, the cast throws and the catch below supplies the coordinates.
				defaultLocation = (GeoCoordinate) flightInfoSO
						.getProperty("ProviderDefaultLocation");
				if (General.isDebugging)
					Log.d(TAG + "Flight Info ProviderDefaultLocation",
							"ProviderDefaultLocation: "
									+ defaultLocation.Latitude + ", "
									+ defaultLocation.Longitude);

			}
		} catch (Exception exh) {

			// On any exception in this block, including a null flightInfoSO, fixed fallback
			// coordinates are written into the existing object. When the element is simply absent,
			// hasProperty returns false, nothing throws, and the object keeps its constructor
			// values instead.
			defaultLocation.Latitude = 40.6397;
			defaultLocation.Longitude = -73.7789;

		}

		// Runs unconditionally: every input has a value by now, either from the response or from
		// its local fallback.
		flightInfoWebServiceInfo = new FlightInfoWebServiceInfo(sURL, sUserID,
				sPassword, hasCustomAirports, hasCustomAirlines,
				defaultLocation);
		try {

			// Plain int read; stays 0 when missing or not an integer, so a caller would see a
			// zero-second timeout in that case.
			JobOfferAcceptRejectTimeoutPeriodInSeconds = Integer
					.parseInt(providerSettings.getProperty(
							Property.JobOfferAcceptRejectTimeoutPeriodInSeconds)
							.toString());
			if (General.isDebugging)
				Log.d(TAG + " "
						+ Property.JobOfferAcceptRejectTimeoutPeriodInSeconds,
						Property.JobOfferAcceptRejectTimeoutPeriodInSeconds
								+ ": "
								+ JobOfferAcceptRejectTimeoutPeriodInSeconds);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			JobOfferSubmitETATimeoutPeriodInSeconds = Integer
					.parseInt(providerSettings.getProperty(
							Property.JobOfferSubmitETATimeoutPeriodInSeconds)
							.toString());
			if (General.isDebugging)
				Log.d(TAG + " "
						+ Property.JobOfferSubmitETATimeoutPeriodInSeconds,
						Property.JobOfferSubmitETATimeoutPeriodInSeconds
								+ ": "
								+ JobOfferSubmitETATimeoutPeriodInSeconds);
		} catch (Exception exh) {
			// keep default value
		}

		// String reads use toString plus a replace that removes "anyType{}" text; for example a
		// value of exactly "anyType{}" becomes "". When the element is missing the field stays
		// null until the normalisation at the end.
		try {
			RideReceiptHeaderLine1 = providerSettings.getProperty(
					Property.RideReceiptHeaderLine1).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.RideReceiptHeaderLine1,
						Property.RideReceiptHeaderLine1 + ": "
								+ RideReceiptHeaderLine1);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			RideReceiptHeaderLine2 = providerSettings.getProperty(
					Property.RideReceiptHeaderLine2).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.RideReceiptHeaderLine2,
						Property.RideReceiptHeaderLine2 + ": "
								+ RideReceiptHeaderLine2);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			RideReceiptHeaderLine3 = providerSettings.getProperty(
					Property.RideReceiptHeaderLine3).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.RideReceiptHeaderLine3,
						Property.RideReceiptHeaderLine3 + ": "
								+ RideReceiptHeaderLine3);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			// Parsed into the Boolean wrapper; on success it is never null, since parseBoolean
			// always returns true or false.
			PromptForDisagreeWithChargesReasons = Boolean.parseBoolean(providerSettings.getProperty(
					Property.PromptForDisagreeWithChargesReasons).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.PromptForDisagreeWithChargesReasons,
						Property.PromptForDisagreeWithChargesReasons + ": "
								+ PromptForDisagreeWithChargesReasons);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Stays 0 when missing or not an integer; the value is kept as received, with no
			// minimum applied here.
			ZonesInfoRefreshRateInSeconds = Integer.parseInt(providerSettings.getProperty(
					Property.ZonesInfoRefreshRateInSeconds).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ZonesInfoRefreshRateInSeconds,
						Property.ZonesInfoRefreshRateInSeconds + ": "
								+ ZonesInfoRefreshRateInSeconds);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			// Stored as received; the catch is empty, so a missing element leaves 0, which equals
			// NameSignLogoMethodOption.NameSignLogoMethodUserSpecified.
			NameSignLogoMethod = Integer.parseInt(providerSettings.getProperty(
					Property.NameSignLogoMethod).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignLogoMethod,
						Property.NameSignLogoMethod + ": "
								+ NameSignLogoMethod);
		} catch (Exception exh) {
		}

		try {
			// Logo URLs are stored as text after the "anyType{}" replace and become "" at the end
			// if never read.
			NameSignLogoLandscapeUrl = providerSettings.getProperty(
					Property.NameSignLogoLandscapeUrl).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignLogoLandscapeUrl,
						Property.NameSignLogoLandscapeUrl + ": "
								+ NameSignLogoLandscapeUrl);
		} catch (Exception exh) {
		}
		
		try {
			NameSignLogoPortraitUrl = providerSettings.getProperty(
					Property.NameSignLogoPortraitUrl).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignLogoPortraitUrl,
						Property.NameSignLogoPortraitUrl + ": "
								+ NameSignLogoPortraitUrl);
		} catch (Exception exh) {
		}
		
		try {
			// Unlike most flat reads, a failure here is reported through General.SendError, so a
			// missing element shows up as an error report while the field stays false.
			HasCustomDispatchStatusConfigs = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HasCustomDispatchStatusConfigs).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HasCustomDispatchStatusConfigs,
						Property.HasCustomDispatchStatusConfigs + ": "
								+ HasCustomDispatchStatusConfigs);
		} catch (Exception exh) {
			General.SendError(exh);
		}
		try {
			HideNoShowOption = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideNoShowOption).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideNoShowOption,
						Property.HideNoShowOption + ": "
								+ HideNoShowOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// HideCalloutOption has no initializer; as a primitive boolean it is false when this
			// read fails.
			HideCalloutOption = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideCalloutOption).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideCalloutOption,
						Property.HideCalloutOption + ": "
								+ HideCalloutOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			PricingFlowMethod = Integer.parseInt(providerSettings.getProperty(
					Property.PricingFlowMethod).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.PricingFlowMethod,
						Property.PricingFlowMethod + ": "
								+ PricingFlowMethod);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			HideZonesTab = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideZonesTab).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideZonesTab,
						Property.HideZonesTab + ": "
								+ HideZonesTab);
		} catch (Exception exh) {
			// keep default value
		}
		
		

		try {
			// The name sign colour values are kept as the text the service sends; no colour
			// parsing happens in this class.
			NameSignButtonTextColor = providerSettings.getProperty(
					Property.NameSignButtonTextColor).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignButtonTextColor,
						Property.NameSignButtonTextColor + ": "
								+ NameSignButtonTextColor);
		} catch (Exception exh) {
		}
		
		try {
			NameSignCompanyTextColor = providerSettings.getProperty(
					Property.NameSignCompanyTextColor).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignCompanyTextColor,
						Property.NameSignCompanyTextColor + ": "
								+ NameSignCompanyTextColor);
		} catch (Exception exh) {
		}
		
		try {
			NameSignPassengerTextColor = providerSettings.getProperty(
					Property.NameSignPassengerTextColor).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignPassengerTextColor,
						Property.NameSignPassengerTextColor + ": "
								+ NameSignPassengerTextColor);
		} catch (Exception exh) {
		}
		try {
			// On failure the catch sets false explicitly, which matches the initializer, so the
			// outcome is the same as for the other boolean reads.
			HideMessagesTab = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideMessagesTab).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideMessagesTab,
						Property.HideMessagesTab + ": "
								+ HideMessagesTab);
		} catch (Exception exh) {
			this.HideMessagesTab = false;
		}
		try {
			NameSignCompanyNameBlankOnSignIn = Boolean.parseBoolean(providerSettings.getProperty(
					Property.NameSignCompanyNameBlankOnSignIn).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignCompanyNameBlankOnSignIn,
						Property.NameSignCompanyNameBlankOnSignIn + ": "
								+ NameSignCompanyNameBlankOnSignIn);
		} catch (Exception exh) {
		}
		
		try {
			// Hours-back limits stay 0 when the element is missing or not an integer.
			JobsCompletedMaximumHoursBack = Integer.parseInt(providerSettings.getProperty(
					Property.JobsCompletedMaximumHoursBack).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobsCompletedMaximumHoursBack,
						Property.JobsCompletedMaximumHoursBack + ": "
								+ JobsCompletedMaximumHoursBack);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobsArchivedMaximumHoursBack = Integer.parseInt(providerSettings.getProperty(
					Property.JobsArchivedMaximumHoursBack).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobsArchivedMaximumHoursBack,
						Property.JobsArchivedMaximumHoursBack + ": "
								+ JobsArchivedMaximumHoursBack);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			HideRejectJobOfferOption = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideRejectJobOfferOption).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideRejectJobOfferOption,
						Property.HideRejectJobOfferOption + ": "
								+ HideRejectJobOfferOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			HasCustomJobOfferText = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HasCustomJobOfferText).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HasCustomJobOfferText,
						Property.HasCustomJobOfferText + ": "
								+ HasCustomJobOfferText);
		} catch (Exception exh) {
		}
		
		try {
			EnterNewRideMethod = Integer.parseInt(providerSettings.getProperty(
					Property.EnterNewRideMethod).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.EnterNewRideMethod,
						Property.EnterNewRideMethod + ": "
								+ EnterNewRideMethod);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Must be read before the dynamic reporting block that follows; the catch is empty, so
			// a failure leaves 0, which equals VehicleLocationUpdateFrequencies.Off.
			VehicleLocationUpdateFrequency = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationUpdateFrequency).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationUpdateFrequency,
						Property.VehicleLocationUpdateFrequency + ": "
								+ VehicleLocationUpdateFrequency);
		} catch (Exception exh) {
		}
		
		// with dynamic reporting, parse the reporting items into the session list
		try {
			// Only when the frequency is DynamicReporting (3) is the table read and parsed; for
			// any other value General.session's reporting list is not touched by this constructor.
			if (VehicleLocationUpdateFrequency==VehicleLocationUpdateFrequencies.DynamicReporting) {
				// A missing element makes this lookup throw, so the parse below is skipped and any
				// existing session list is left in place.
				this.VehicleLocationDynamicReportingSettings = providerSettings.getProperty(
					Property.VehicleLocationDynamicReportingSettings).toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.VehicleLocationDynamicReportingSettings,
						Property.VehicleLocationDynamicReportingSettings + ": "
								+ this.VehicleLocationDynamicReportingSettings);
			
				// Parse the setting if not null
				if (this.VehicleLocationDynamicReportingSettings!=null)
					this.parseVehicleLocationDynamicReportingSettings(this.VehicleLocationDynamicReportingSettings);
			}
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Accuracy and distance filter are stored as received; their catches are empty, so
			// failures leave 0.
			VehicleLocationDesiredAccuracy = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationDesiredAccuracy).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationDesiredAccuracy,
						Property.VehicleLocationDesiredAccuracy + ": "
								+ VehicleLocationDesiredAccuracy);
		} catch (Exception exh) {
		}
		
		try {
			VehicleLocationDistanceFilter = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationDistanceFilter).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationDistanceFilter,
						Property.VehicleLocationDistanceFilter + ": "
								+ VehicleLocationDistanceFilter);
		} catch (Exception exh) {
		}
		
		try {
			NameSignBackgroundColor = providerSettings.getProperty(
					Property.NameSignBackgroundColor).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.NameSignBackgroundColor,
						Property.NameSignBackgroundColor + ": "
								+ NameSignBackgroundColor);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Parsed as a boolean; only "true" in any letter case turns it on.
			ShowPreviousZoneInfoIfGetQueuePositionFails = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ShowPreviousZoneInfoIfGetQueuePositionFails).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ShowPreviousZoneInfoIfGetQueuePositionFails,
						Property.ShowPreviousZoneInfoIfGetQueuePositionFails + ": "
								+ ShowPreviousZoneInfoIfGetQueuePositionFails);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ShowFutureJobsOption = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ShowFutureJobsOption).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.ShowFutureJobsOption,
						Property.ShowFutureJobsOption + ": "
								+ ShowFutureJobsOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		
		try {
			// Hours-forward limit for future jobs; 0 when missing or not an integer.
			JobsFutureMaximumHoursForward = Integer.parseInt(providerSettings.getProperty(
					Property.JobsFutureMaximumHoursForward).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobsFutureMaximumHoursForward,
						Property.JobsFutureMaximumHoursForward + ": "
								+ JobsFutureMaximumHoursForward);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ConfirmJobStatusUpdates = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ConfirmJobStatusUpdates).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.ConfirmJobStatusUpdates,
						Property.ConfirmJobStatusUpdates + ": "
								+ ConfirmJobStatusUpdates);
		} catch (Exception exh) {
			// keep default value
		}

		try {
			HideEtaOptions = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideEtaOptions).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideEtaOptions,
						Property.HideEtaOptions + ": "
								+ HideEtaOptions);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			VehicleLocationTransmitTarget = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationTransmitTarget).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationTransmitTarget,
						Property.VehicleLocationTransmitTarget + ": "
								+ VehicleLocationTransmitTarget);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Logged at error level rather than debug, but only when General.isDebugging is set,
			// so it does not signal a failure.
			ShowOnlyActiveZones = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ShowOnlyActiveZones).toString());

			if (General.isDebugging)
				Log.e(TAG + " " + Property.ShowOnlyActiveZones,
						Property.ShowOnlyActiveZones + ": "
								+ ShowOnlyActiveZones);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			EtaOnJobOfferAcceptMethod = Integer.parseInt(providerSettings.getProperty(
					Property.EtaOnJobOfferAcceptMethod).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.EtaOnJobOfferAcceptMethod,
						Property.EtaOnJobOfferAcceptMethod + ": "
								+ EtaOnJobOfferAcceptMethod);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailAutoRefreshRateInSeconds = Integer.parseInt(providerSettings.getProperty(
					Property.JobDetailAutoRefreshRateInSeconds).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailAutoRefreshRateInSeconds,
						Property.JobDetailAutoRefreshRateInSeconds + ": "
								+ JobDetailAutoRefreshRateInSeconds);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Stored as received; the field starts at 0, which is also what a failed read leaves.
			JobDetailPaymentSectionDetailLevel = Integer.parseInt(providerSettings.getProperty(
					Property.JobDetailPaymentSectionDetailLevel ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailPaymentSectionDetailLevel,
						Property.JobDetailPaymentSectionDetailLevel + ": "
								+ JobDetailPaymentSectionDetailLevel);
		} catch (Exception exh) {
			// keep default value
		}
		
		
		try {
			JobDetailShowPassengerCallerPhoneNumbers= Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailShowPassengerCallerPhoneNumbers).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailShowPassengerCallerPhoneNumbers,
						Property.JobDetailShowPassengerCallerPhoneNumbers + ": "
								+ JobDetailShowPassengerCallerPhoneNumbers);
		} catch (Exception exh) {
			// keep default value
		}
		
		
		try {
			JobDetailStopsShowPassengerName = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailStopsShowPassengerName).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailStopsShowPassengerName,
						Property.JobDetailStopsShowPassengerName + ": "
								+ JobDetailStopsShowPassengerName);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailLocationsShowRoomNumber = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailLocationsShowRoomNumber).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailLocationsShowRoomNumber,
						Property.JobDetailLocationsShowRoomNumber + ": "
								+ JobDetailLocationsShowRoomNumber);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailShowVehicleNumber = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailShowVehicleNumber).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailShowVehicleNumber,
						Property.JobDetailShowVehicleNumber + ": "
								+ JobDetailShowVehicleNumber);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Display options for account data stay at their 0 initializer when the element is
			// missing.
			AccountDiscountDisplayOption = Integer.parseInt(providerSettings.getProperty(
					Property.AccountDiscountDisplayOption).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.AccountDiscountDisplayOption,
						Property.AccountDiscountDisplayOption + ": "
								+ AccountDiscountDisplayOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			AccountDriverNotesDisplayOption = Integer.parseInt(providerSettings.getProperty(
					Property.AccountDriverNotesDisplayOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.AccountDriverNotesDisplayOption,
						Property.AccountDriverNotesDisplayOption + ": "
								+ AccountDriverNotesDisplayOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			UpdateRidePricingVoucherNoHandlingMethod = Integer.parseInt(providerSettings.getProperty(
					Property.UpdateRidePricingVoucherNoHandlingMethod ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.UpdateRidePricingVoucherNoHandlingMethod,
						Property.UpdateRidePricingVoucherNoHandlingMethod + ": "
								+ UpdateRidePricingVoucherNoHandlingMethod);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			StopsWTMinutesHandlingMethod = Integer.parseInt(providerSettings.getProperty(
					Property.StopsWTMinutesHandlingMethod ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.StopsWTMinutesHandlingMethod,
						Property.StopsWTMinutesHandlingMethod + ": "
								+ StopsWTMinutesHandlingMethod);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			FutureJobsCountBadgeOption = Integer.parseInt(providerSettings.getProperty(
					Property.FutureJobsCountBadgeOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.FutureJobsCountBadgeOption,
						Property.FutureJobsCountBadgeOption + ": "
								+ FutureJobsCountBadgeOption);
		} catch (Exception exh) {
			// keep default value
		}
		try {
			EtaInputMethod = Integer.parseInt(providerSettings.getProperty(
					Property.EtaInputMethod ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.EtaInputMethod,
						Property.EtaInputMethod + ": "
								+ EtaInputMethod);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Stored as received; it has no initializer, so 0 when missing.
			ReviewRidePricingWTLayoutOption = Integer.parseInt(providerSettings.getProperty(
					Property.ReviewRidePricingWTLayoutOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.ReviewRidePricingWTLayoutOption,
						Property.ReviewRidePricingWTLayoutOption + ": "
								+ ReviewRidePricingWTLayoutOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// The raw server value is parsed first; the switch below then rewrites it before
			// anything else reads it.
			MapNavigationLaunchOption = Integer.parseInt(providerSettings.getProperty(
					Property.MapNavigationLaunchOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.MapNavigationLaunchOption,
						Property.MapNavigationLaunchOption + ": "
								+ MapNavigationLaunchOption);
			
			// map outdated enumeration values to the current ones
			switch (MapNavigationLaunchOption) {
				// Mapping applied: 0 and 1 become 0, 2 becomes 1, 3 becomes 2, 4 and 5 become 3, 6
				// becomes 4, 7 becomes 5. Values outside 0 to 7 have no case and pass through
				// unchanged, for example 9 stays 9.
				case 0:
					MapNavigationLaunchOption = 0;
					break;
				case 1:
					MapNavigationLaunchOption = 0;
					break;
				case 2: 
					MapNavigationLaunchOption = 1;
					break;
				case 3:
					MapNavigationLaunchOption = 2;
					break;
				case 4:
					MapNavigationLaunchOption = 3;
					break;
				case 5:
					MapNavigationLaunchOption = 3;
					break;
				case 6:
					MapNavigationLaunchOption = 4;
					break;
				case 7:
					MapNavigationLaunchOption = 5;
					break;
			}
			
			// save the adjusted option when either it or the saved one is 3 or higher
			int currentSavedOption = Integer.parseInt(General.GetFromDevice("MapNavigationLaunchOption"));
			if (MapNavigationLaunchOption >= 3 || currentSavedOption >= 3) {
				General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(MapNavigationLaunchOption));
			}
					
			if (General.isDebugging)
				Log.d(TAG + " " + "MapNavigationLaunchOption Adjusted",
					"MapNavigationLaunchOption Adjusted" + ": "
							+ MapNavigationLaunchOption);
		} catch (Exception exh) {
			// Any failure in this block, whether from the server value or from the stored device
			// value, sets the option to 0, discarding a mapped value that had already been
			// computed.
			this.MapNavigationLaunchOption = 0;
		}
		
		try {
			PaymentMethodChangeOnSignatureOption = Integer.parseInt(providerSettings.getProperty(
					Property.PaymentMethodChangeOnSignatureOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.PaymentMethodChangeOnSignatureOption,
						Property.PaymentMethodChangeOnSignatureOption + ": "
								+ PaymentMethodChangeOnSignatureOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Replaces the 60-second initializer only when the element parses as an integer.
			FutureJobsRefreshRateSeconds = Integer.parseInt(providerSettings.getProperty(
					Property.FutureJobsRefreshRateSeconds ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.FutureJobsRefreshRateSeconds,
						Property.FutureJobsRefreshRateSeconds + ": "
								+ FutureJobsRefreshRateSeconds);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Replaces "New Ride" only when the element is present; an empty element gives "".
			EnterNewRideButtonTitle = providerSettings.getProperty(
					Property.EnterNewRideButtonTitle).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.EnterNewRideButtonTitle,
						Property.EnterNewRideButtonTitle + ": "
								+ EnterNewRideButtonTitle);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailDirectionsButtonTitle = providerSettings.getProperty(
					Property.JobDetailDirectionsButtonTitle).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailDirectionsButtonTitle,
						Property.JobDetailDirectionsButtonTitle + ": "
						+ JobDetailDirectionsButtonTitle);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferAcceptButtonTitle = providerSettings.getProperty(
					Property.JobOfferAcceptButtonTitle).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobOfferAcceptButtonTitle,
						Property.JobOfferAcceptButtonTitle + ": "
						+ JobOfferAcceptButtonTitle);
		} catch (Exception exh) {
			// keep default value
		}
		try {
			FutureJobsIndicatorColor = providerSettings.getProperty(
					Property.FutureJobsIndicatorColor).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.FutureJobsIndicatorColor,
						Property.FutureJobsIndicatorColor + ": "
						+ FutureJobsIndicatorColor);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Segment text for ETA input is kept as one string; this class does not split it.
			this.EtaInputSegments = providerSettings.getProperty(
					Property.EtaInputSegments).toString().replace(
					"anyType{}", "");
			if (General.isDebugging)
				Log.d(TAG + " " + Property.EtaInputSegments,
						Property.EtaInputSegments + ": "
						+ this.EtaInputSegments);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// Minutes and seconds transmit rates are read independently; both can be set, and this
			// class does not reconcile them.
			this.VehicleLocationTransmitRateInMinutes = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationTransmitRateInMinutes).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationTransmitRateInMinutes,
						Property.VehicleLocationTransmitRateInMinutes + ": "
						+ this.VehicleLocationTransmitRateInMinutes);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			this.VehicleLocationTransmitRateInSeconds = Integer.parseInt(providerSettings.getProperty(
					Property.VehicleLocationTransmitRateInSeconds).toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.VehicleLocationTransmitRateInSeconds + " ",
					Property.VehicleLocationTransmitRateInSeconds  + " : "
						+ this.VehicleLocationTransmitRateInSeconds );
		} catch (Exception exh) {
			// keep default value
		}
		
		
		try {
			// Parsed as a boolean; any text other than "true" in some letter case leaves it false.
			SkipSignatureAndReceiptAfterPricing = Boolean.parseBoolean(providerSettings.getProperty(
					Property.SkipSignatureAndReceiptAfterPricing).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.SkipSignatureAndReceiptAfterPricing,
						Property.SkipSignatureAndReceiptAfterPricing + ": "
						+ SkipSignatureAndReceiptAfterPricing);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			AcceptCityStateForDropoffZip = Boolean.parseBoolean(providerSettings.getProperty(
					Property.AcceptCityStateForDropoffZip).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.AcceptCityStateForDropoffZip,
						Property.AcceptCityStateForDropoffZip + ": "
						+ AcceptCityStateForDropoffZip);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailShowRunType = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailShowRunType).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailShowRunType,
						Property.JobDetailShowRunType + ": "
						+ JobDetailShowRunType);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailStopsShowPhoneNumber = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailStopsShowPhoneNumber).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailStopsShowPhoneNumber,
						Property.JobDetailStopsShowPhoneNumber + ": "
						+ JobDetailStopsShowPhoneNumber);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ZonesCanViewOtherDriversOnList = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ZonesCanViewOtherDriversOnList).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ZonesCanViewOtherDriversOnList,
						Property.ZonesCanViewOtherDriversOnList + ": "
						+ ZonesCanViewOtherDriversOnList);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			SkipReceiptAfterSignature = Boolean.parseBoolean(providerSettings.getProperty(
					Property.SkipReceiptAfterSignature).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.SkipReceiptAfterSignature,
						Property.SkipReceiptAfterSignature + ": "
						+ SkipReceiptAfterSignature);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailShowDispatchDateTimeActualLocal = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailShowDispatchDateTimeActualLocal).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailShowDispatchDateTimeActualLocal,
						Property.JobDetailShowDispatchDateTimeActualLocal   + ": "
						+ JobDetailShowDispatchDateTimeActualLocal   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailShowPaymentSectionAlways = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailShowPaymentSectionAlways).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailShowPaymentSectionAlways,
						Property.JobDetailShowPaymentSectionAlways    + ": "
						+ JobDetailShowPaymentSectionAlways   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ShowRideOverScreenAlways = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ShowRideOverScreenAlways).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ShowRideOverScreenAlways,
						Property.ShowRideOverScreenAlways    + ": "
						+ ShowRideOverScreenAlways   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobDetailStopsShowWTMinutes = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobDetailStopsShowWTMinutes).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobDetailStopsShowWTMinutes,
						Property.JobDetailStopsShowWTMinutes    + ": "
						+ JobDetailStopsShowWTMinutes   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ServiceAckSendEmailReceiptOn = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ServiceAckSendEmailReceiptOn).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ServiceAckSendEmailReceiptOn,
						Property.ServiceAckSendEmailReceiptOn    + ": "
						+ ServiceAckSendEmailReceiptOn   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowExtraServices = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowExtraServices).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobOfferShowExtraServices,
						Property.JobOfferShowExtraServices    + ": "
						+ JobOfferShowExtraServices   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowVehicleType = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowVehicleType).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobOfferShowVehicleType,
						Property.JobOfferShowVehicleType    + ": "
						+ JobOfferShowVehicleType   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowPickupDateTime = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowPickupDateTime).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobOfferShowPickupDateTime,
						Property.JobOfferShowPickupDateTime    + ": "
						+ JobOfferShowPickupDateTime   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowPickupLocation = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowPickupLocation).toString());
			
			if (General.isDebugging)
				Log.d(TAG + "PickupDropff " + Property.JobOfferShowPickupLocation,
						Property.JobOfferShowPickupLocation    + ": "
						+ JobOfferShowPickupLocation   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowDropoffLocation = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowDropoffLocation).toString());
			
			if (General.isDebugging)
				Log.d(TAG + "PickupDropff " + Property.JobOfferShowDropoffLocation,
						Property.JobOfferShowDropoffLocation    + ": "
						+ JobOfferShowDropoffLocation   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			JobOfferShowResType = Boolean.parseBoolean(providerSettings.getProperty(
					Property.JobOfferShowResType).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.JobOfferShowResType,
						Property.JobOfferShowResType    + ": "
						+ JobOfferShowResType   );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			MapGeocodeIncludeZip = Boolean.parseBoolean(providerSettings.getProperty(
					Property.MapGeocodeIncludeZip).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.MapGeocodeIncludeZip,
						Property.MapGeocodeIncludeZip   + ": "
								+ MapGeocodeIncludeZip);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			HideAccountOnJobs = Boolean.parseBoolean(providerSettings.getProperty(
					Property.HideAccountOnJobs).toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.HideAccountOnJobs ,
						Property.HideAccountOnJobs    + ": "
								+ HideAccountOnJobs);
			
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// The catch sets false explicitly, matching the initializer, so a missing element and
			// a failed parse give the same result.
			FutureJobsMonitorAlways = Boolean.parseBoolean(providerSettings.getProperty(
					Property.FutureJobsMonitorAlways).toString());
		
			if (General.isDebugging)
				Log.d(TAG + " " + Property.FutureJobsMonitorAlways  ,
						Property.FutureJobsMonitorAlways     + ": "
						+ FutureJobsMonitorAlways  );
			
		} catch (Exception exh) {
			// default false
			FutureJobsMonitorAlways = false;
		}
		
		
		try {
			ZonesCanViewJobStatsForBookedInList = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ZonesCanViewJobStatsForBookedInList).toString());
		
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ZonesCanViewJobStatsForBookedInList  ,
						Property.ZonesCanViewJobStatsForBookedInList     + ": "
						+ ZonesCanViewJobStatsForBookedInList  );
			
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ShowDriverWorldTab = Boolean.parseBoolean(providerSettings.getProperty(
					Property.ShowDriverWorldTab).toString());
		
			if (General.isDebugging)
				Log.d(TAG + " " + Property.ShowDriverWorldTab  ,
						Property.ShowDriverWorldTab     + ": "
						+ ShowDriverWorldTab  );
			
		} catch (Exception exh) {
			// keep default value
		}
		

		// end ProviderSettings
		
		
		// settings sub-objects
		
		ParseEnableJobStatusWithGPSSettingsValues(providerSettings);
		// The group helpers run after all flat values are read. Each starts by assigning a new
		// settings object, so its field is non-null even when the group is absent from the
		// response.
		ParseHealthSurveySettings(providerSettings);
		ParseJobsListSettingsValues(providerSettings);
		ParseJobDetailSettingsValues(providerSettings);
		ParseJobOfferSettings(providerSettings);
		ParseWaypointRegionSettings(providerSettings);
		ParseMessagesTabSettings(providerSettings);
		ParseAutoLogoutSettings(providerSettings);
		
		
		// Starts as an empty SoapObject so that when the pricing group cannot be read, lookups on
		// this placeholder find no keys; each read below then fails into its catch and keeps the
		// PricingSettings default.
		SoapObject pricingSettingsSO = new SoapObject();
		
		try {
			pricingSettingsSO = (SoapObject) providerSettings.getProperty(Property.pricingSettings);
		} catch (Exception exh) {
			//no handling, variables are default values
			General.SendError(exh);
		}

		// load settings from pricingSettingsSO
		this.pricingSettings = new PricingSettings();
		
		try {
			// Read by literal name inside the pricing group, not through Property; int values use
			// Integer.parseInt, so "1" gives 1 and "1.0" keeps the default.
			this.pricingSettings.suppressPricingOption  = Integer.parseInt(pricingSettingsSO.getProperty(
					"suppressPricingOption").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " suppressPricingOption",
						Property.pricingSettings + ".suppressPricingOption" + ": "
						+ this.pricingSettings.suppressPricingOption  );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			this.pricingSettings.updateRidePricingSubmitOption  = Integer.parseInt(pricingSettingsSO.getProperty(
					"updateRidePricingSubmitOption").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " updateRidePricingSubmitOption",
						Property.pricingSettings + ".updateRidePricingSubmitOption" + ": "
						+ this.pricingSettings.updateRidePricingSubmitOption  );
			
		} catch (Exception exh) {
			// keep default value
		}
		
		
		try {
			// Boolean pricing flags use Boolean.parseBoolean, which never throws on text, so only
			// a missing element reaches the catch.
			this.pricingSettings.updateRidePricingShowAllPricing = Boolean.parseBoolean(pricingSettingsSO.getProperty(
					"updateRidePricingShowAllPricing").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " updateRidePricingShowAllPricing",
						Property.pricingSettings + ".updateRidePricingShowAllPricing" + ": "
						+ this.pricingSettings.updateRidePricingShowAllPricing  );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			this.pricingSettings.reviewRidePricingShowAllPricing = Boolean.parseBoolean(pricingSettingsSO.getProperty(
					"reviewRidePricingShowAllPricing").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " reviewRidePricingShowAllPricing",
						Property.pricingSettings + ".reviewRidePricingShowAllPricing" + ": "
						+ this.pricingSettings.reviewRidePricingShowAllPricing  );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			this.pricingSettings.serviceAckSignatureShowAllPricing = Boolean.parseBoolean(pricingSettingsSO.getProperty(
					"serviceAckSignatureShowAllPricing").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " serviceAckSignatureShowAllPricing",
						Property.pricingSettings + ".serviceAckSignatureShowAllPricing" + ": "
						+ this.pricingSettings.serviceAckSignatureShowAllPricing  );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			this.pricingSettings.setRideCompletePricingOption  = Integer.parseInt(pricingSettingsSO.getProperty(
					"setRideCompletePricingOption").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " setRideCompletePricingOption",
						Property.pricingSettings + ".setRideCompletePricingOption" + ": "
						+ this.pricingSettings.setRideCompletePricingOption  );
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			// The catch here also prints the stack trace, so a missing element shows up in the log
			// even outside debug mode.
			this.pricingSettings.serviceAckSignatureGratuityOption  = Integer.parseInt(pricingSettingsSO.getProperty(
					"serviceAckSignatureGratuityOption").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " serviceAckSignatureGratuityOption",
						Property.pricingSettings + ".serviceAckSignatureGratuityOption" + ": "
						+ this.pricingSettings.serviceAckSignatureGratuityOption  );
		} catch (Exception exh) {
			// keep default value
			exh.printStackTrace();
		}
		
		try {
			this.pricingSettings.updateRidePricingEditOption  = Integer.parseInt(pricingSettingsSO.getProperty(
					"updateRidePricingEditOption").toString());
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " updateRidePricingEditOption",
						Property.pricingSettings + ".updateRidePricingEditOption" + ": "
						+ this.pricingSettings.updateRidePricingEditOption  );
		} catch (Exception exh) {
			// keep default value
			exh.printStackTrace();
		}
		
		try {
			
			this.pricingSettings.moneyFieldInputTypingOption = Integer.parseInt(pricingSettingsSO.getProperty(
					"moneyFieldInputTypingOption").toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " moneyFieldInputTypingOption",
						Property.pricingSettings + ".moneyFieldInputTypingOption" + ": "
						+ this.pricingSettings.moneyFieldInputTypingOption  );
		} catch (Exception ex) {
			// keep default value
			ex.printStackTrace();
		}
		
		try {
			// Float.parseFloat accepts both "250" and "250.50"; text such as "abc" or an empty
			// element throws and the default stays.
			this.pricingSettings.moneyFieldInputMaximumValue = Float.parseFloat(pricingSettingsSO.getProperty(
					"moneyFieldInputMaximumValue").toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " moneyFieldInputMaximumValue",
						Property.pricingSettings + ".moneyFieldInputMaximumValue" + ": "
						+ this.pricingSettings.moneyFieldInputMaximumValue  );
		} catch (Exception ex) {
			// keep default value
			ex.printStackTrace();
		}
		

		try {
			this.pricingSettings.moneyFieldInputWarningValue = Float.parseFloat(pricingSettingsSO.getProperty(
					"moneyFieldInputWarningValue").toString());
			if (General.isDebugging)
				Log.d(TAG + " " + Property.pricingSettings + " moneyFieldInputWarningValue",
						Property.pricingSettings + ".moneyFieldInputWarningValue" + ": "
						+ this.pricingSettings.moneyFieldInputWarningValue  );
		} catch (Exception ex) {
			// keep default value
			ex.printStackTrace();
		}
		
		
		// ==========================================
		// driver world settings
		
		SoapObject driverWorldSettingsSO = new SoapObject();
		// Created before the lookup, so a missing driver world group still leaves a non-null
		// object with default values.
		this.driverWorldSettings = new DriverWorldSettings();
		
		try {
			// If the lookup fails, the empty placeholder stays and every read below fails into its
			// catch.
			driverWorldSettingsSO = (SoapObject) providerSettings.getProperty(Property.driverWorldSettings);
		} catch (Exception exh) {
			//no handling, variables are default values
		}

		try {
			// clockInOutOption and schedulingOption keep their defaults silently when they cannot
			// be read.
			this.driverWorldSettings.clockInOutOption = Integer.parseInt(driverWorldSettingsSO.getProperty(
					"clockInOutOption").toString());
			if (General.isDebugging)
				Log.d("driverWorldSettings" ,
						"driverWorldSettings clockInOutOption" + ": "
						+ this.driverWorldSettings.clockInOutOption  );
			
		} catch (Exception exh) {

		}
		
		try {
			this.driverWorldSettings.schedulingOption = Integer.parseInt(driverWorldSettingsSO.getProperty(
					"schedulingOption").toString());
			if (General.isDebugging)
				Log.d("driverWorldSettings" ,
						"driverWorldSettings schedulingOption" + ": "
						+ this.driverWorldSettings.schedulingOption  );
			
		} catch (Exception exh) {
			
		}
		
		try {
			this.driverWorldSettings.reviewHoursOption = Integer.parseInt(driverWorldSettingsSO.getProperty(
					"reviewHoursOption").toString());
			if (General.isDebugging)
				Log.d("driverWorldSettings" ,
						"driverWorldSettings reviewHoursOption" + ": "
						+ this.driverWorldSettings.reviewHoursOption  );
			
		} catch (Exception exh) {
			// Unlike the two options above, a failed read of reviewHoursOption sets it to 1 and
			// reports the error through General.SendError.
			this.driverWorldSettings.reviewHoursOption = 1;
			General.SendError(exh);
		}

		// =====================================================
		
		// push notifications settings, optional
		
		SoapObject pushNotificationsSettingsSO = new SoapObject();
		// Always replaced with a new object; the fields below change only when the group is
		// present.
		this.pushNotificationsSettings = new PushNotificationsSettings();
		
		// Read only when the response actually has the group, so a provider without push
		// notification settings produces no error reports here.
		if (providerSettings.hasProperty(Property.pushNotificationsSettings)) {
		
			try {
				// If the cast fails, the empty placeholder stays and both reads below fail and are
				// reported.
				pushNotificationsSettingsSO = (SoapObject) providerSettings.getProperty(Property.pushNotificationsSettings);
			} catch (Exception exh) {
				//no handling, variables are default values
				General.SendError(exh);
			}
	
			try {
				this.pushNotificationsSettings.pushNotificationsOptions = Integer.parseInt(pushNotificationsSettingsSO.getProperty(
						"pushNotificationsOptions").toString());
				if (General.isDebugging)
					Log.d(TAG + " " +" pushNotificationsSettings pushNotificationsOptions" ,
							"pushNotificationsSettings pushNotificationsOptions" + ": "
							+ this.pushNotificationsSettings.pushNotificationsOptions  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
			try {
				this.pushNotificationsSettings.willPushNewMessages = Integer.parseInt(pushNotificationsSettingsSO.getProperty(
						"willPushNewMessages").toString());
				if (General.isDebugging)
					Log.d(TAG + " " +" pushNotificationsSettings willPushNewMessages" ,
							"pushNotificationsSettings willPushNewMessages" + ": "
							+ this.pushNotificationsSettings.willPushNewMessages  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
		}
		
		// =============================================================
		// taxi card settings, optional
		
		SoapObject taxiCardSettingsSO = new SoapObject();
		// Always replaced with a new object; the strings below are read only when the taxi card
		// group is present.
		this.taxiCardSettings = new TaxiCardSettings();
		
		if (providerSettings.hasProperty(Property.taxiCardSettings)) {
		
			try {
				taxiCardSettingsSO = (SoapObject) providerSettings.getProperty(Property.taxiCardSettings);
			} catch (Exception exh) {
				//no handling, variables are default values
				General.SendError(exh);
			}

			try {
				this.taxiCardSettings.taxiCardFeatureOption = Integer.parseInt(taxiCardSettingsSO.getProperty(
						"taxiCardFeatureOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " +" taxiCardSettings taxiCardFeatureOption" ,
							"taxiCardSettings taxiCardFeatureOption" + ": "
							+ this.taxiCardSettings.taxiCardFeatureOption  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
			try {
				// String values in this group are stored with toString only, without the
				// "anyType{}" replace applied to flat strings, so an empty element yields that
				// text unchanged.
				this.taxiCardSettings.companyId = taxiCardSettingsSO.getProperty(
						"companyId").toString();
				if (General.isDebugging)
					Log.d(TAG + " " +" taxiCardSettings companyId" ,
							"taxiCardSettings companyId" + ": "
							+ this.taxiCardSettings.companyId  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
			try {
				this.taxiCardSettings.webServiceProductionUrl = taxiCardSettingsSO.getProperty(
						"webServiceProductionUrl").toString();
				if (General.isDebugging)
					Log.d(TAG + " " +" taxiCardSettings webServiceProductionUrl" ,
							"taxiCardSettings webServiceProductionUrl" + ": "
							+ this.taxiCardSettings.webServiceProductionUrl  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
			try {
				this.taxiCardSettings.webServiceTestUrl = taxiCardSettingsSO.getProperty(
						"webServiceTestUrl").toString();
				if (General.isDebugging)
					Log.d(TAG + " " +" taxiCardSettings webServiceTestUrl" ,
							"taxiCardSettings webServiceTestUrl" + ": "
							+ this.taxiCardSettings.webServiceTestUrl  );
				
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
		}
		
		// ======================================================================
		// location and ETA tracking settings
		
		SoapObject locationEtaTrackingSettingsSO = new SoapObject();
		// Created before the lookup; unlike push notifications and taxi card there is no
		// hasProperty guard, so a missing group simply leaves all values at their defaults.
		this.locationEtaTrackingSettings = new LocationEtaTrackingSettings();
		
		try {
			locationEtaTrackingSettingsSO = (SoapObject) providerSettings.getProperty(Property.locationEtaTrackingSettings);
		} catch (Exception exh) {
			//no handling, variables are default values
		}

		try {
			this.locationEtaTrackingSettings.locationEtaTrackingOption = Integer.parseInt(locationEtaTrackingSettingsSO.getProperty(
					"locationEtaTrackingOption").toString());
			if (General.isDebugging)
				Log.d(TAG + " " +" locationEtaTrackingSettings locationEtaTrackingOption" ,
						"locationEtaTrackingSettings locationEtaTrackingOption" + ": "
						+ this.locationEtaTrackingSettings.locationEtaTrackingOption  );
			
		} catch (Exception exh) {
			//no handling, variables are default values
		}

		try {
			this.locationEtaTrackingSettings.trackingFrequencySeconds = Integer.parseInt(locationEtaTrackingSettingsSO.getProperty(
					"trackingFrequencySeconds").toString());
			if (General.isDebugging)
				Log.d(TAG + " " +"locationEtaTrackingSettings trackingFrequencySeconds" ,
						"locationEtaTrackingSettings trackingFrequencySeconds" + ": "
						+ this.locationEtaTrackingSettings.trackingFrequencySeconds  );
			
		} catch (Exception exh) {
			//no handling, variables are default values
		}
		
		SoapObject deviceIdleSettingsSO = new SoapObject();
		
		try {
			// The device idle group is nested inside the location ETA group. If this lookup or
			// cast throws, none of its four values are read and the error is reported by the outer
			// catch.
			deviceIdleSettingsSO = (SoapObject) locationEtaTrackingSettingsSO.getProperty("deviceIdleSettings");
			
			// Writes go through the reference held by locationEtaTrackingSettings, so the values
			// land in that object without being assigned back.
			DeviceIdleSettings deviceIdleSettings = this.locationEtaTrackingSettings.deviceIdleSettings;
			
			
			try {
				// Only this first value reports a failure through General.SendError; the next
				// three keep their defaults silently.
				deviceIdleSettings.deviceIdleReportingOption = 
						Integer.parseInt(deviceIdleSettingsSO.getProperty("deviceIdleReportingOption").toString());
				
				if (General.isDebugging)
					Log.d(TAG + " " +"DeviceIdleSettings deviceIdleReportingOption" ,
							"DeviceIdleSettings deviceIdleReportingOption" + ": "
							+ deviceIdleSettings.deviceIdleReportingOption  );
			
			} catch (Exception exh) {
				General.SendError(exh);
			}
			
			try {
				deviceIdleSettings.durationMinimumMinutes = 
						Integer.parseInt(deviceIdleSettingsSO.getProperty("durationMinimumMinutes").toString());
				
				if (General.isDebugging)
					Log.d(TAG + " " +"DeviceIdleSettings durationMinimumMinutes" ,
							"DeviceIdleSettings durationMinimumMinutes" + ": "
							+ deviceIdleSettings.durationMinimumMinutes  );
			
			} catch (Exception exh) {
			}
			
			try {
				deviceIdleSettings.speedMaximumMilesPerHour = 
						Integer.parseInt(deviceIdleSettingsSO.getProperty("speedMaximumMilesPerHour").toString());
				
				if (General.isDebugging)
					Log.d(TAG + " " +"DeviceIdleSettings speedMaximumMilesPerHour" ,
							"DeviceIdleSettings speedMaximumMilesPerHour" + ": "
							+ deviceIdleSettings.speedMaximumMilesPerHour  );
			
			} catch (Exception exh) {
			}
			
			try {
				deviceIdleSettings.trackedLocationRadiusFeet = 
						Integer.parseInt(deviceIdleSettingsSO.getProperty("trackedLocationRadiusFeet").toString());
				
				if (General.isDebugging)
					Log.d(TAG + " " +"DeviceIdleSettings trackedLocationRadiusFeet" ,
							"DeviceIdleSettings trackedLocationRadiusFeet" + ": "
							+ deviceIdleSettings.trackedLocationRadiusFeet  );
			
			} catch (Exception exh) {
			}
		
			
		} catch (Exception exh) {
			General.SendError(exh);
		}
		
		
		// =============================================================================

		SoapObject zonesTabSettingsSO = new SoapObject();
		
		try {
			// On failure the empty placeholder stays, so all zones tab reads below fall into their
			// empty catches.
			zonesTabSettingsSO = (SoapObject) providerSettings.getProperty(Property.zonesTabSettings);
		} catch (Exception exh) {
		}

		// load settings from zonesTabSettingsSO
		this.zonesTabSettings = new ZonesTabSettings();
		
		try {
			this.zonesTabSettings.bookInStatusOption  = Integer.parseInt(zonesTabSettingsSO.getProperty(
					"bookInStatusOption").toString());
		
			if (General.isDebugging)
				Log.e(TAG + " " + Property.zonesTabSettings + " bookInStatusOption",
						String.valueOf(this.zonesTabSettings.bookInStatusOption));
		} catch (Exception exh) {
		}
		
		try {
			this.zonesTabSettings.priorityColumnOption  = Integer.parseInt(zonesTabSettingsSO.getProperty(
					"priorityColumnOption").toString());
		
			if (General.isDebugging)
				Log.e(TAG + " " + Property.zonesTabSettings + " priorityColumnOption",
						String.valueOf(this.zonesTabSettings.priorityColumnOption));
		} catch (Exception exh) {
		}	
		
		try {
			this.zonesTabSettings.bookOutMethodOption  = Integer.parseInt(zonesTabSettingsSO.getProperty(
					"bookOutMethodOption").toString());
		
			if (General.isDebugging)
				Log.e(TAG + " " + Property.zonesTabSettings + " bookOutMethodOption",
						String.valueOf(this.zonesTabSettings.bookOutMethodOption));
		} catch (Exception exh) {
		}	
		
		try {
			this.zonesTabSettings.listPositionDisplayOption  = Integer.parseInt(zonesTabSettingsSO.getProperty(
					"listPositionDisplayOption").toString());
		
			if (General.isDebugging)
				Log.d(TAG + " " + Property.zonesTabSettings + " listPositionDisplayOption",
					String.valueOf(this.zonesTabSettings.listPositionDisplayOption));
		} catch (Exception exh) {
		}	
		
		
		try {
			this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds  = Integer.parseInt(zonesTabSettingsSO.getProperty(
					"autoBookOnZoneChangeDelaySeconds").toString());
		
			if (General.isDebugging)
				Log.d(TAG + " " + Property.zonesTabSettings + " autoBookOnZoneChangeDelaySeconds",
					String.valueOf(this.zonesTabSettings.autoBookOnZoneChangeDelaySeconds));
		} catch (Exception exh) {
		}	
	
		try {
			// These flat values are read here, after the group objects, rather than with the other
			// flat values; they still come from the ProviderSettings child.
			GeneralTimeFormatOption = Integer.parseInt(providerSettings.getProperty(
					Property.GeneralTimeFormatOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.GeneralTimeFormatOption,
						Property.GeneralTimeFormatOption + ": "
								+ GeneralTimeFormatOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			DeviceSleepOption = Integer.parseInt(providerSettings.getProperty(
					Property.DeviceSleepOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.DeviceSleepOption,
						Property.DeviceSleepOption + ": "
								+ DeviceSleepOption);
			
			// Copied to General only after a successful parse, so a missing element leaves
			// General.DeviceSleepOption at whatever it held before.
			General.DeviceSleepOption = this.DeviceSleepOption;
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			DistanceDisplayUnitOption = Integer.parseInt(providerSettings.getProperty(
					Property.DistanceDisplayUnitOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.DistanceDisplayUnitOption,
						Property.DistanceDisplayUnitOption + ": "
								+ DistanceDisplayUnitOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			ServiceAckSubmitButtonOption = Integer.parseInt(providerSettings.getProperty(
					Property.ServiceAckSubmitButtonOption ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.ServiceAckSubmitButtonOption,
						Property.ServiceAckSubmitButtonOption + ": "
								+ ServiceAckSubmitButtonOption);
		} catch (Exception exh) {
			// keep default value
		}
		
		try {
			SubmitNoShowVersion = Integer.parseInt(providerSettings.getProperty(
					Property.SubmitNoShowVersion ).toString());

			if (General.isDebugging)
				Log.d(TAG + " " + Property.SubmitNoShowVersion,
						Property.SubmitNoShowVersion + ": "
								+ SubmitNoShowVersion);
		} catch (Exception exh) {
			// keep default value
		}
		
		
		
		// in case the service returned null,
		if (this.RideReceiptHeaderLine1 ==null)
			this.RideReceiptHeaderLine1 = "";
		if (this.RideReceiptHeaderLine2 ==null)
			this.RideReceiptHeaderLine2 = "";
		if (this.RideReceiptHeaderLine3 ==null)
			this.RideReceiptHeaderLine3 = "";
		if (this.NameSignLogoLandscapeUrl ==null)
			this.NameSignLogoLandscapeUrl = "";
		if (this.NameSignLogoPortraitUrl ==null)
			this.NameSignLogoPortraitUrl = "";
		if (this.NameSignButtonTextColor ==null)
			this.NameSignButtonTextColor = "";
		if (this.NameSignCompanyTextColor ==null)
			this.NameSignCompanyTextColor = "";
		if (this.NameSignPassengerTextColor ==null)
			this.NameSignPassengerTextColor = "";
		if (this.NameSignBackgroundColor ==null)
			this.NameSignBackgroundColor = "";
		if (this.EnterNewRideButtonTitle ==null)
			this.EnterNewRideButtonTitle = "";
		if (this.JobDetailDirectionsButtonTitle ==null)
			this.JobDetailDirectionsButtonTitle = "";
		if (this.JobOfferAcceptButtonTitle ==null)
			this.JobOfferAcceptButtonTitle = "";
		if (this.FutureJobsIndicatorColor ==null)
			this.FutureJobsIndicatorColor = "";
		if (this.EtaInputSegments ==null) 
			this.EtaInputSegments  = "";
	}

	
	/**
	 * Parses the dynamic reporting table into a new General.session list. Items are separated by
	 * "|", each holding three comma-separated numbers: speed, distance and time. Example
	 * "0,100,60|50,500,30|20,200,45" yields three items, ordered by speed as 0, 20, 50. A
	 * malformed item is logged and skipped, so "" gives one empty item that fails and an empty
	 * list.
	 */
	private void parseVehicleLocationDynamicReportingSettings(String vehicleLocationDynamicReportingSettings) {
		// set up session list
		General.session.listVehicleLocationDynamicReportingItems = new ArrayList<VehicleLocationDynamicReportingItem>();
		
		// String.split takes a regular expression, and a bare "|" is an empty alternation that
		// would split between every character; the backslashes make it match the literal bar.
		String[] sItems = vehicleLocationDynamicReportingSettings .split("\\|");
		VehicleLocationDynamicReportingItem item;
		for (String sItem: sItems) {
			item = new VehicleLocationDynamicReportingItem();
			try {
				// Values past the third are ignored; fewer than three make values[1] or values[2]
				// throw, and text that is not a number makes parseDouble throw, both landing in
				// the catch.
				String[]values = sItem.split(",");
				item.speedKilometersPerHour = Double.parseDouble(values[0]);
				item.reportingDistanceMeters = Double.parseDouble(values[1]);
				item.reportingTimeSeconds = Double.parseDouble(values[2]);
				// Added only after all three numbers parse, so a partly valid item such as
				// "40,abc,10" never enters the list.
				General.session.listVehicleLocationDynamicReportingItems.add(item);
			} catch (Exception exh) {
				// Errors go to General.LogError rather than General.SendError, and the loop
				// continues with the next item.
				General.LogError(exh);
			}			
		}
		
		
		// sort the list by speed
		Collections.sort(General.session.listVehicleLocationDynamicReportingItems, 	
			new Comparator<VehicleLocationDynamicReportingItem>() {
		    // Ascending by speed; Collections.sort is stable, so items with equal speed keep their
		    // input order, and the explicit comparisons avoid converting a double difference to an
		    // int.
		    public int compare(VehicleLocationDynamicReportingItem v1, VehicleLocationDynamicReportingItem v2) {
		    	if (v1.speedKilometersPerHour > v2.speedKilometersPerHour) {
		    		return 1;
		    	} else if (v1.speedKilometersPerHour < v2.speedKilometersPerHour) {
		    		return -1;
		    	} else {
		    		return 0;
		    	}
		        
		    }
		});
		
		// The debug dump prints each item after sorting, so the log shows the final order that the
		// session list holds.
		if (General.isDebugging) {
			for (VehicleLocationDynamicReportingItem item1: General.session.listVehicleLocationDynamicReportingItems)
				Log.e("listVehicleLocationDynamicReportingItems", item1.speedKilometersPerHour + ", "
			+ item1.reportingDistanceMeters + ", " + item1.reportingTimeSeconds);
		}
		
	}

	/**
	 * Reads the auto logout group into a new AutoLogoutSettings. Unlike the other group helpers it
	 * checks for a null group before reading, and each value is read only when present; a value
	 * that fails to parse keeps the AutoLogoutSettings default silently.
	 */
	private void ParseAutoLogoutSettings(SoapObject providerSettings) {
		this.autoLogoutSettings = new AutoLogoutSettings();
		
		SoapObject autoLogoutSettingsSO = null;
		
		try {
			autoLogoutSettingsSO = (SoapObject) providerSettings.getProperty(Property.autoLogoutSettings);
		} catch (Exception exh) {
			// not exist
		}
		
		// When the group is missing the whole block is skipped, so every auto logout value keeps
		// its default.
		if (autoLogoutSettingsSO!=null) {
			
			try {
				if (autoLogoutSettingsSO.hasProperty("sessionIdleMaximumMinutes")) {
					this.autoLogoutSettings.sessionIdleMaximumMinutes = 
							Integer.parseInt(autoLogoutSettingsSO.getProperty("sessionIdleMaximumMinutes").toString());
					if (General.isDebugging)
						Log.d (TAG + " " + Property.autoLogoutSettings + " ", "SessionIdleMaximumMinutes: " + 
								this.autoLogoutSettings.sessionIdleMaximumMinutes);
				} 
			} catch (Exception exh) {
			}
			
			try {
				if (autoLogoutSettingsSO.hasProperty("autoLogoutWarningText")) {
					// Text values are stored with toString only, so an empty element keeps the
					// "anyType{}" text rather than becoming "".
					this.autoLogoutSettings.autoLogoutWarningText = autoLogoutSettingsSO.getProperty("autoLogoutWarningText").toString();
					if (General.isDebugging)
						Log.d (TAG + " " + Property.autoLogoutSettings + " ", "sAutoLogoutWarningText: " + 
								this.autoLogoutSettings.autoLogoutWarningText);
				} 
			} catch (Exception exh) {
			}
			try {
				if (autoLogoutSettingsSO.hasProperty("stillWorkingButtonText")) {
					this.autoLogoutSettings.stillWorkingButtonText = autoLogoutSettingsSO.getProperty("stillWorkingButtonText").toString();
					if (General.isDebugging)
						Log.d (TAG + " " + Property.autoLogoutSettings + " ", "sStillWorkingButtonText: " + 
								this.autoLogoutSettings.stillWorkingButtonText);
				} 
			} catch (Exception exh) {
			}
			try {
				if (autoLogoutSettingsSO.hasProperty("logoutButtonText")) {
					this.autoLogoutSettings.logoutButtonText = autoLogoutSettingsSO.getProperty("logoutButtonText").toString();
					if (General.isDebugging)
						Log.d (TAG + " " + Property.autoLogoutSettings + " ", "logoutButtonText: " + 
								this.autoLogoutSettings.logoutButtonText);
				} 
			} catch (Exception exh) {
			}
			
			try {
				if (autoLogoutSettingsSO.hasProperty("autoLogoutCountdownSeconds")) {
					this.autoLogoutSettings.autoLogoutCountdownSeconds = Integer.parseInt(autoLogoutSettingsSO.getProperty("autoLogoutCountdownSeconds").toString());
					if (General.isDebugging)
						Log.d (TAG + " " + Property.autoLogoutSettings + " ", "autoLogoutCountdownSeconds: " + 
								this.autoLogoutSettings.autoLogoutCountdownSeconds);
				} 
			} catch (Exception exh) {
			}
			
		} // end null check autoLogoutSettingsSO
		
	}

	/**
	 * Reads the messages tab group. There is no null check, so when the group is missing every
	 * hasProperty call throws on the null reference and each catch writes its fallback: "" for
	 * colours, 0 for the two options and 60 for the refresh rate. When the group exists but a key
	 * is absent, the MessagesTabSettings default stays.
	 */
	private void ParseMessagesTabSettings(SoapObject providerSettings) {

		this.messagesTabSettings = new MessagesTabSettings();
		
		SoapObject  messagesTabSettingsSO = null;
		
		
		try {
			messagesTabSettingsSO = (SoapObject) providerSettings.getProperty(Property.messagesTabSettings);
		} catch (Exception exh) {
		}
			
		try {
			if (messagesTabSettingsSO.hasProperty("messagesListRowColorMessageTypeNormal")) {
				// Row colours are stored as text; the catch sets "" and logs it, which is the
				// common result when the whole group is missing.
				this.messagesTabSettings.messagesListRowColorMessageTypeNormal  = messagesTabSettingsSO.getProperty("messagesListRowColorMessageTypeNormal").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings,
						"messagesListRowColorMessageTypeNormal"  + ": "
						+ this.messagesTabSettings.messagesListRowColorMessageTypeNormal   );
			} 
		
		} catch (Exception exh) {
			this.messagesTabSettings.messagesListRowColorMessageTypeNormal = "";
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings,
					"messagesListRowColorMessageTypeNormal"  + ": "
					+ this.messagesTabSettings.messagesListRowColorMessageTypeNormal   );
			
		}
	
		
		try {
			if (messagesTabSettingsSO.hasProperty("messagesListRowColorMessageTypePersonal")) {
				this.messagesTabSettings.messagesListRowColorMessageTypePersonal   = messagesTabSettingsSO.getProperty("messagesListRowColorMessageTypePersonal").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings,
						"messagesListRowColorMessageTypePersonal"  + ": "
						+ this.messagesTabSettings.messagesListRowColorMessageTypePersonal   );
			} 
		} catch (Exception exh) {
			this.messagesTabSettings.messagesListRowColorMessageTypePersonal = "";
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings,
					"messagesListRowColorMessageTypePersonal"  + ": "
					+ this.messagesTabSettings.messagesListRowColorMessageTypePersonal   );
			
		}
		
		try {
			if (messagesTabSettingsSO.hasProperty("messagesListRowColorMessageTypeFleetManual")) {
				this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual   = messagesTabSettingsSO.getProperty("messagesListRowColorMessageTypeFleetManual").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings,
						"messagesListRowColorMessageTypeFleetManual"  + ": "
						+ this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual   );
			} 
		} catch (Exception exh) {
			this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual = "";
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings,
					"messagesListRowColorMessageTypeFleetManual"  + ": "
					+ this.messagesTabSettings.messagesListRowColorMessageTypeFleetManual   + " CATCH");
		}
		
		try {
			if (messagesTabSettingsSO.hasProperty("messagesListRowColorMessageTypeFleetAuto")) {
				this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto   = messagesTabSettingsSO.getProperty("messagesListRowColorMessageTypeFleetAuto").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings,
						"messagesListRowColorMessageTypeFleetAuto"  + ": "
						+ this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto   );
			} 
		} catch (Exception exh) {
			this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto = "";
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings,
					"messagesListRowColorMessageTypeFleetAuto"  + ": "
					+ this.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto   );
			
		}
		
		try {
			if (messagesTabSettingsSO.hasProperty("lastRefreshTimeDisplayOption")) {
				// The catch sets 0, so a missing group and an unparseable value give the same
				// option.
				this.messagesTabSettings.lastRefreshTimeDisplayOption   = Integer.parseInt(messagesTabSettingsSO.getProperty("lastRefreshTimeDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings + ".lastRefreshTimeDisplayOption",
						"lastRefreshTimeDisplayOption"  + ": "
						+ this.messagesTabSettings.lastRefreshTimeDisplayOption   );
			} 
		} catch (Exception exh) {
			this.messagesTabSettings.lastRefreshTimeDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings + ".lastRefreshTimeDisplayOption",
						"lastRefreshTimeDisplayOption"  + ": "
						+ this.messagesTabSettings.lastRefreshTimeDisplayOption   );
			
		}
		
		try {
			if (messagesTabSettingsSO.hasProperty("submitCannedMessageVersion")) {
				this.messagesTabSettings.submitCannedMessageVersion   = Integer.parseInt(messagesTabSettingsSO.getProperty("submitCannedMessageVersion").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings + ".submitCannedMessageVersion",
						"submitCannedMessageVersion"  + ": "
						+ this.messagesTabSettings.submitCannedMessageVersion   );
			} 
		} catch (Exception exh) {
			this.messagesTabSettings.submitCannedMessageVersion = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings + ".submitCannedMessageVersion",
						"submitCannedMessageVersion"  + ": "
						+ this.messagesTabSettings.submitCannedMessageVersion   );
			
		}
		
		try {
			if (messagesTabSettingsSO.hasProperty("messagesListRefreshRateSeconds")) {
				// Clamped to at least 10: a server value of 5, 0 or -3 becomes 10, while 45 stays
				// 45.
				int refreshRate60 = Integer.parseInt(messagesTabSettingsSO.getProperty("messagesListRefreshRateSeconds").toString());
				if (refreshRate60<10)// minimum of 10 seconds
					refreshRate60 = 10;
				this.messagesTabSettings.messagesListRefreshRateSeconds   = refreshRate60;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.messagesTabSettings + ".messagesListRefreshRateSeconds",
						"messagesListRefreshRateSeconds"  + ": "
						+ this.messagesTabSettings.messagesListRefreshRateSeconds   );
			} 
		} catch (Exception exh) {
			// The fallback of 60 applies both to unparseable text and to a missing group; it is
			// not clamped, being above 10 already.
			this.messagesTabSettings.messagesListRefreshRateSeconds = 60;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.messagesTabSettings + ".messagesListRefreshRateSeconds",
						"messagesListRefreshRateSeconds"  + ": "
						+ this.messagesTabSettings.messagesListRefreshRateSeconds   );
			
		}
	}

	/**
	 * Reads the waypoint region group; with the group missing, the null reference makes
	 * hasProperty throw and the catch sets the feature option to 0, while a group without the key
	 * keeps the WaypointRegionSettings default.
	 */
	private void ParseWaypointRegionSettings(SoapObject providerSettings) {
		this.waypointRegionSettings = new WaypointRegionSettings();
		
		SoapObject  waypointRegionSettingsSO = null;
			
		try {
			waypointRegionSettingsSO = (SoapObject) providerSettings.getProperty(Property.waypointRegionSettings);
		} catch (Exception exh) {
		}

		try {
			if (waypointRegionSettingsSO.hasProperty("waypointRegionFeatureOption")) {
				this.waypointRegionSettings.waypointRegionFeatureOption   = Integer.parseInt(waypointRegionSettingsSO.getProperty("waypointRegionFeatureOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.waypointRegionSettings + ".waypointRegionFeatureOption" ,
						"waypointRegionFeatureOption"  + ": "
						+ this.waypointRegionSettings.waypointRegionFeatureOption   );
			} 
		} catch (Exception exh) {
			this.waypointRegionSettings.waypointRegionFeatureOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.waypointRegionSettings + ".waypointRegionFeatureOption",
						"waypointRegionFeatureOption"  + ": "
						+ this.waypointRegionSettings.waypointRegionFeatureOption   );
			
		}
		
		
	}

	/**
	 * Reads the job offer group into a new JobOfferSettings. Each of the three int options is read
	 * only when present; on any failure, including a missing group, the catch sets that option to
	 * 0.
	 */
	private void ParseJobOfferSettings(SoapObject providerSettings) {
		this.jobOfferSettings = new JobOfferSettings();
		
		SoapObject  jobOfferSettingsSO = null;
			
		try {
			jobOfferSettingsSO = (SoapObject) providerSettings.getProperty(Property.jobOfferSettings);
		} catch (Exception exh) {
		}

		try {
			if (jobOfferSettingsSO.hasProperty("jobTimesDisplayOption")) {
				this.jobOfferSettings.jobTimesDisplayOption   = Integer.parseInt(jobOfferSettingsSO.getProperty("jobTimesDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobOfferSettings + ".jobTimesDisplayOption" ,
						"jobTimesDisplayOption"  + ": "
						+ this.jobOfferSettings.jobTimesDisplayOption   );
			} 
		} catch (Exception exh) {
			this.jobOfferSettings.jobTimesDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobOfferSettings + ".jobTimesDisplayOption",
						"jobTimesDisplayOption"  + ": "
						+ this.jobOfferSettings.jobTimesDisplayOption   );
			
		}
		
		try {
			if (jobOfferSettingsSO.hasProperty("etaPromptOption")) {
				this.jobOfferSettings.etaPromptOption   = Integer.parseInt(jobOfferSettingsSO.getProperty("etaPromptOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobOfferSettings + ".etaPromptOption",
						"etaPromptOption"  + ": "
						+ this.jobOfferSettings.etaPromptOption   );
			} 
		} catch (Exception exh) {
			this.jobOfferSettings.etaPromptOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobOfferSettings + ".etaPromptOption",
						"etaPromptOption"  + ": "
						+ this.jobOfferSettings.etaPromptOption   );
		}
		
		try {
			if (jobOfferSettingsSO.hasProperty("googleDrivingMetricsApiOption")) {
				this.jobOfferSettings.googleDrivingMetricsApiOption   = Integer.parseInt(jobOfferSettingsSO.getProperty("googleDrivingMetricsApiOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobOfferSettings + ".googleDrivingMetricsApiOption",
						"googleDrivingMetricsApiOption"  + ": "
						+ this.jobOfferSettings.googleDrivingMetricsApiOption   );
			} 
		} catch (Exception exh) {
			this.jobOfferSettings.googleDrivingMetricsApiOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobOfferSettings + ".googleDrivingMetricsApiOption",
						"googleDrivingMetricsApiOption"  + ": "
						+ this.jobOfferSettings.googleDrivingMetricsApiOption   );
		}
		
	}

	/**
	 * Reads the jobs list group into a new JobsListSettings, with the same shape as the other
	 * helpers: present keys are parsed, failures including a missing group write a fallback.
	 */
	private void ParseJobsListSettingsValues(SoapObject providerSettings) {
		this.jobsListSettings = new JobsListSettings();
		
		SoapObject  jobsListSettingsSO = null;
			
		try {
			jobsListSettingsSO = (SoapObject) providerSettings.getProperty(Property.jobsListSettings);
		} catch (Exception exh) {
		}

		try {
			if (jobsListSettingsSO.hasProperty("jobTimesOnJobSummariesDisplayOption")) {
				this.jobsListSettings.jobTimesOnJobSummariesDisplayOption   = Integer.parseInt(jobsListSettingsSO.getProperty("jobTimesOnJobSummariesDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobsListSettings + ".jobTimesOnJobSummariesDisplayOption" ,
						"jobTimesOnJobSummariesDisplayOption"  + ": "
						+ this.jobsListSettings.jobTimesOnJobSummariesDisplayOption   );
			} 
		} catch (Exception exh) {
			this.jobsListSettings.jobTimesOnJobSummariesDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobsListSettings + ".jobTimesOnJobSummariesDisplayOption",
						"jobTimesOnJobSummariesDisplayOption"  + ": "
						+ this.jobsListSettings.jobTimesOnJobSummariesDisplayOption   );
			
		}
		
		try {
			if (jobsListSettingsSO.hasProperty("pickupDayDisplayOption")) {
				this.jobsListSettings.pickupDayDisplayOption   = Integer.parseInt(jobsListSettingsSO.getProperty("pickupDayDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobsListSettings + ".pickupDayDisplayOption" ,
						"pickupDayDisplayOption"  + ": "
						+ this.jobsListSettings.pickupDayDisplayOption   );
			} 
		} catch (Exception exh) {
			// This fallback is 2, not 0 like the other jobs list options, so a missing group shows
			// pickup days with option 2.
			this.jobsListSettings.pickupDayDisplayOption = 2;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobsListSettings + ".pickupDayDisplayOption",
						"pickupDayDisplayOption"  + ": "
						+ this.jobsListSettings.pickupDayDisplayOption   );
			
		}
		
		try {
			if (jobsListSettingsSO.hasProperty("accountCodeNameDisplayOption")) {
				this.jobsListSettings.accountCodeNameDisplayOption   = Integer.parseInt(jobsListSettingsSO.getProperty("accountCodeNameDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobsListSettings + ".accountCodeNameDisplayOption" ,
						"accountCodeNameDisplayOption"  + ": "
						+ this.jobsListSettings.accountCodeNameDisplayOption   );
			} 
		} catch (Exception exh) {
			this.jobsListSettings.accountCodeNameDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobsListSettings + ".accountCodeNameDisplayOption",
						"accountCodeNameDisplayOption"  + ": "
						+ this.jobsListSettings.accountCodeNameDisplayOption   );
			
		}
		
		try {
			if (jobsListSettingsSO.hasProperty("lastRefreshTimeDisplayOption")) {
				this.jobsListSettings.lastRefreshTimeDisplayOption   = Integer.parseInt(jobsListSettingsSO.getProperty("lastRefreshTimeDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobsListSettings + ".lastRefreshTimeDisplayOption",
						"lastRefreshTimeDisplayOption"  + ": "
						+ this.jobsListSettings.lastRefreshTimeDisplayOption   );
			} 
		} catch (Exception exh) {
			
			this.jobsListSettings.lastRefreshTimeDisplayOption = 0;
			
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobsListSettings + ".lastRefreshTimeDisplayOption",
						"lastRefreshTimeDisplayOption"  + ": "
						+ this.jobsListSettings.lastRefreshTimeDisplayOption   );
		}
	}
	
	/**
	 * Reads the job detail group. Two fallback styles appear: int options set 0 on failure, while
	 * later values hold a local default in a variable that the catch writes. A key that is simply
	 * absent leaves the JobDetailSettings default in place rather than the local default.
	 */
	private void ParseJobDetailSettingsValues(SoapObject providerSettings) {
		this.jobDetailSettings = new JobDetailSettings();
		
		SoapObject  jobdetailSettingsSO = null;
			
		try {
			jobdetailSettingsSO = (SoapObject) providerSettings.getProperty(Property.jobDetailSettings);
		} catch (Exception exh) {
		}

		try {
			if (jobdetailSettingsSO.hasProperty("jobTimesDisplayOption")) {
				this.jobDetailSettings.jobTimesDisplayOption   = Integer.parseInt(jobdetailSettingsSO.getProperty("jobTimesDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".jobTimesDisplayOption",
						String.valueOf(this.jobDetailSettings.jobTimesDisplayOption   ));
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.jobTimesDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".jobTimesDisplayOption",
						String.valueOf(this.jobDetailSettings.jobTimesDisplayOption   ));
			
		}
		
		try {
			if (jobdetailSettingsSO.hasProperty("stopTimesDisplayOption")) {
				this.jobDetailSettings.stopTimesDisplayOption   = Integer.parseInt(jobdetailSettingsSO.getProperty("stopTimesDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".stopTimesDisplayOption",
						"stopTimesDisplayOption"  + ": "
						+ this.jobDetailSettings.stopTimesDisplayOption   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.stopTimesDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".stopTimesDisplayOption",
						"stopTimesDisplayOption"  + ": "
						+ this.jobDetailSettings.stopTimesDisplayOption   );
			
		}
		
		try {
			if (jobdetailSettingsSO.hasProperty("locationsDisplayOption")) {
				this.jobDetailSettings.locationsDisplayOption   = Integer.parseInt(jobdetailSettingsSO.getProperty("locationsDisplayOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".locationsDisplayOption",
						"locationsDisplayOption"  + ": "
						+ this.jobDetailSettings.locationsDisplayOption   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.locationsDisplayOption = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".locationsDisplayOption",
						"locationsDisplayOption"  + ": "
						+ this.jobDetailSettings.locationsDisplayOption   );
			
		}
		
		// Built up front so the catch can assign it even if reading stops halfway, leaving the
		// later compliance fields at their defaults.
		JobDetailComplianceSectionSettings complianceSection = new JobDetailComplianceSectionSettings();
		
		try {
			if (jobdetailSettingsSO.hasProperty("complianceSectionSettings")) {
				SoapObject  complianceSectionSO = null;
				try {
					// If this cast fails, complianceSectionSO stays null and the next read throws
					// into the outer catch.
					complianceSectionSO = (SoapObject) jobdetailSettingsSO.getProperty("complianceSectionSettings");
				} catch (Exception exh) {
				}
				
				// The three compliance values are read in sequence inside one try; if headingText
				// is missing, bodyText is not read either, but complianceSectionOption keeps what
				// it parsed.
				complianceSection.complianceSectionOption = Integer.parseInt(complianceSectionSO.getProperty("complianceSectionOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " jobDetailComplianceSectionSettings.complianceSectionOption",
						"complianceSectionOption"  + ": "
						+ complianceSection.complianceSectionOption   );
				
				complianceSection.headingText = complianceSectionSO.getProperty("headingText").toString();
				if (General.isDebugging)
					Log.d(TAG + " jobDetailComplianceSectionSettings.headingText",
						"headingText"  + ": "
						+ complianceSection.headingText   );
				
				complianceSection.bodyText = complianceSectionSO.getProperty("bodyText").toString();
				if (General.isDebugging)
					Log.d(TAG + " jobDetailComplianceSectionSettings.bodyText",
						"bodyText"  + ": "
						+ complianceSection.bodyText   );
			}
			
			try {
				// Runs when the read succeeded or the group lacked the compliance key; either way
				// the field gets the object built above.
				this.jobDetailSettings.complianceSectionSettings = complianceSection;
			} catch (Exception exh) {
			}
			
		} catch (Exception exh) {
			
			try {
				// Also assigned when reading failed, so complianceSectionSettings always holds an
				// object once this method returns normally.
				this.jobDetailSettings.complianceSectionSettings = complianceSection;
			} catch (Exception exh2) {
			}
		}
		
		// Holds 0 until a parse succeeds; the field is set only after parsing, so if the parse
		// throws, the catch still writes 0.
		int defaultOption = 0;
		
		try {
			// When the key is absent, only a log line runs and the JobDetailSettings default
			// stays; the fallback in the catch is reached mainly when the group itself is missing.
			if (!jobdetailSettingsSO.hasProperty("locationsNavigateOption")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".locationsNavigateOption",
						"locationsNavigateOption"  + ": "
						+ defaultOption   );
			} else  {
				defaultOption = Integer.parseInt(jobdetailSettingsSO.getProperty("locationsNavigateOption").toString());
				this.jobDetailSettings.locationsNavigateOption   = defaultOption;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".locationsNavigateOption",
						"locationsNavigateOption"  + ": "
						+ this.jobDetailSettings.locationsNavigateOption   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.locationsNavigateOption   = defaultOption;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".locationsNavigateOption",
					"locationsNavigateOption"  + ": "
					+ this.jobDetailSettings.locationsNavigateOption   );
			
		}

		// Fallback text written by the catch. Example: with no job detail group, hasProperty
		// throws on the null reference and the field becomes "Scheduled"; with the group present
		// but the key absent, the JobDetailSettings default stays.
		String sValue = "Scheduled";

		try {
			if (!jobdetailSettingsSO.hasProperty("resStatusDriverScheduledText")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverScheduledText",
						"resStatusDriverScheduledText"  + ": "
						+ this.jobDetailSettings.resStatusDriverScheduledText   );
			} else  {
				sValue = jobdetailSettingsSO.getProperty("resStatusDriverScheduledText").toString();
				this.jobDetailSettings.resStatusDriverScheduledText   = sValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverScheduledText",
						"resStatusDriverScheduledText"  + ": "
						+ this.jobDetailSettings.resStatusDriverScheduledText   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.resStatusDriverScheduledText   = sValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverScheduledText",
					"resStatusDriverScheduledText"  + ": "
					+ this.jobDetailSettings.resStatusDriverScheduledText   );
			
		}
		
		// sValue is reset before each text read so a failed read never carries over the previous
		// value.
		sValue = "Confirmed";

		try {
			if (!jobdetailSettingsSO.hasProperty("resStatusDriverConfirmedText")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverConfirmedText",
						"resStatusDriverConfirmedText"  + ": "
						+ this.jobDetailSettings.resStatusDriverConfirmedText   );
			} else  {
				sValue = jobdetailSettingsSO.getProperty("resStatusDriverConfirmedText").toString();
				this.jobDetailSettings.resStatusDriverConfirmedText   = sValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverConfirmedText",
						"resStatusDriverConfirmedText"  + ": "
						+ this.jobDetailSettings.resStatusDriverConfirmedText   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.resStatusDriverConfirmedText   = sValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverConfirmedText",
					"resStatusDriverConfirmedText"  + ": "
					+ this.jobDetailSettings.resStatusDriverConfirmedText   );
			
		}
		
		
		sValue = "Declined";

		try {
			if (!jobdetailSettingsSO.hasProperty("resStatusDriverDeclinedText")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverDeclinedText",
						"resStatusDriverDeclinedText"  + ": "
						+ this.jobDetailSettings.resStatusDriverDeclinedText   );
			} else  {
				sValue = jobdetailSettingsSO.getProperty("resStatusDriverDeclinedText").toString();
				this.jobDetailSettings.resStatusDriverDeclinedText   = sValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverDeclinedText",
						"resStatusDriverDeclinedText"  + ": "
						+ this.jobDetailSettings.resStatusDriverDeclinedText   );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.resStatusDriverDeclinedText   = sValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".resStatusDriverDeclinedText",
					"resStatusDriverDeclinedText"  + ": "
					+ this.jobDetailSettings.resStatusDriverDeclinedText   );
			
		}
		
		
		// Same rule for button titles: "Confirm" here and "Decline" below are written only when
		// reading fails.
		sValue = "Confirm";

		try {
			if (!jobdetailSettingsSO.hasProperty("actionButtonConfirmTitle")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonConfirmTitle  ",
						"actionButtonConfirmTitle  "  + ": "
						+ this.jobDetailSettings.actionButtonConfirmTitle  );
			} else  {
				sValue = jobdetailSettingsSO.getProperty("actionButtonConfirmTitle").toString();
				this.jobDetailSettings.actionButtonConfirmTitle   = sValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonConfirmTitle  ",
						"actionButtonConfirmTitle  "  + ": "
						+ this.jobDetailSettings.actionButtonConfirmTitle  );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.actionButtonConfirmTitle   = sValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonConfirmTitle  ",
					"actionButtonConfirmTitle  "  + ": "
					+ this.jobDetailSettings.actionButtonConfirmTitle  );
			
		}
		
		sValue = "Decline";

		try {
			if (!jobdetailSettingsSO.hasProperty("actionButtonDeclineTitle")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonDeclineTitle  ",
						"actionButtonDeclineTitle  "  + ": "
						+ this.jobDetailSettings.actionButtonDeclineTitle  );
			} else  {
				sValue = jobdetailSettingsSO.getProperty("actionButtonDeclineTitle").toString();
				this.jobDetailSettings.actionButtonDeclineTitle   = sValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonDeclineTitle  ",
						"actionButtonDeclineTitle  "  + ": "
						+ this.jobDetailSettings.actionButtonDeclineTitle  );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.actionButtonDeclineTitle   = sValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".actionButtonDeclineTitle  ",
					"actionButtonDeclineTitle  "  + ": "
					+ this.jobDetailSettings.actionButtonDeclineTitle  );
			
		}
		
		// Reset to 0 before each int read so a value parsed for one option never leaks into the
		// fallback of the next.
		int iDefaultValue = 0;
		try {
			if (!jobdetailSettingsSO.hasProperty("rideOverDropoffLocationOption")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDropoffLocationOption  ",
						"rideOverDropoffLocationOption  "  + ": "
						+ this.jobDetailSettings.rideOverDropoffLocationOption    );
			} else  {
				iDefaultValue = Integer.parseInt(jobdetailSettingsSO.getProperty("rideOverDropoffLocationOption").toString());
				this.jobDetailSettings.rideOverDropoffLocationOption   = iDefaultValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDropoffLocationOption",
						"rideOverDropoffLocationOption"  + "  : "
						+ this.jobDetailSettings.rideOverDropoffLocationOption    );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.rideOverDropoffLocationOption   = iDefaultValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDropoffLocationOption  ",
					"rideOverDropoffLocationOption  "  + ": "
					+ this.jobDetailSettings.rideOverDropoffLocationOption    );
			
		}
		
		iDefaultValue = 0;
		try {
			if (!jobdetailSettingsSO.hasProperty("rideOverDeviceLocationOption")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDeviceLocationOption  ",
						"rideOverDeviceLocationOption  "  + ": "
						+ this.jobDetailSettings.rideOverDeviceLocationOption    );
			} else  {
				iDefaultValue = Integer.parseInt(jobdetailSettingsSO.getProperty("rideOverDeviceLocationOption").toString());
				this.jobDetailSettings.rideOverDeviceLocationOption   = iDefaultValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDeviceLocationOption",
						"rideOverDeviceLocationOption"  + "  : "
						+ this.jobDetailSettings.rideOverDeviceLocationOption    );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.rideOverDeviceLocationOption   = iDefaultValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".rideOverDeviceLocationOption  ",
					"rideOverDeviceLocationOption  "  + ": "
					+ this.jobDetailSettings.rideOverDeviceLocationOption    );
			
		}
		
		// pickup day display option
		
		iDefaultValue = 0;
		// This job detail pickup day option falls back to 0, unlike the jobs list option of the
		// same name, which falls back to 2.
		try {
			if (!jobdetailSettingsSO.hasProperty("pickupDayDisplayOption")) {
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".pickupDayDisplayOption  ",
						"pickupDayDisplayOption  "  + ": "
						+ this.jobDetailSettings.pickupDayDisplayOption    );
			} else  {
				iDefaultValue = Integer.parseInt(jobdetailSettingsSO.getProperty("pickupDayDisplayOption").toString());
				this.jobDetailSettings.pickupDayDisplayOption   = iDefaultValue;
				if (General.isDebugging)
					Log.d(TAG + " " + Property.jobDetailSettings + ".pickupDayDisplayOption",
						"pickupDayDisplayOption"  + "  : "
						+ this.jobDetailSettings.pickupDayDisplayOption    );
			} 
		} catch (Exception exh) {
			this.jobDetailSettings.pickupDayDisplayOption   = iDefaultValue;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.jobDetailSettings + ".pickupDayDisplayOption  ",
					"pickupDayDisplayOption  "  + ": "
					+ this.jobDetailSettings.pickupDayDisplayOption    );
			
		}
	}

	/**
	 * Reads the health survey group. Its catches only log, so on any failure, including a missing
	 * group, each value keeps the HealthSurveySettings default rather than a fallback written
	 * here.
	 */
	private void ParseHealthSurveySettings(SoapObject providerSettings) {
		
		this.healthSurveySettings = new HealthSurveySettings();
		
		SoapObject healthSurveySettingsSO = null;
		
		try {
			healthSurveySettingsSO = (SoapObject) providerSettings.getProperty(Property.healthSurveySettings);
		} catch (Exception exh) {
		}

		
		try {
			if (healthSurveySettingsSO.hasProperty("surveyFeatureOption")) {
				this.healthSurveySettings.surveyFeatureOption  = Integer.parseInt(healthSurveySettingsSO.getProperty("surveyFeatureOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.healthSurveySettings ,
						"surveyFeatureOption" + ": "
						+ this.healthSurveySettings.surveyFeatureOption    );
			} 
		} catch (Exception exh) {
			if (General.isDebugging)
				Log.d(TAG + " " + Property.healthSurveySettings ,
						"surveyFeatureOption" + ": "
						+ this.healthSurveySettings.surveyFeatureOption    );
			
		}
		
		try {
			if (healthSurveySettingsSO.hasProperty("requiredBeforePickupMinutes")) {
				this.healthSurveySettings.requiredBeforePickupMinutes  = Integer.parseInt(healthSurveySettingsSO.getProperty("requiredBeforePickupMinutes").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.healthSurveySettings ,
						"requiredBeforePickupMinutes" + ": "
						+ this.healthSurveySettings.requiredBeforePickupMinutes    );
			} 
		} catch (Exception exh) {
			if (General.isDebugging)
				Log.d(TAG + " " + Property.healthSurveySettings ,
						"requiredBeforePickupMinutes" + ": "
						+ this.healthSurveySettings.requiredBeforePickupMinutes    );
			
		}
		
		try {
			if (healthSurveySettingsSO.hasProperty("photoOption")) {
				this.healthSurveySettings.photoOption   = Integer.parseInt(healthSurveySettingsSO.getProperty("photoOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.healthSurveySettings ,
						"photoOption" + ": "
						+ this.healthSurveySettings.photoOption    );
			} 
		} catch (Exception exh) {
			if (General.isDebugging)
				Log.d(TAG + " " + Property.healthSurveySettings ,
						"photoOption" + ": "
						+ this.healthSurveySettings.photoOption    );
			
		}
		
		try {
			if (healthSurveySettingsSO.hasProperty("feedbackId")) {
				// feedbackId and buttonText are stored with toString only, so an empty element
				// keeps the "anyType{}" text.
				this.healthSurveySettings.feedbackId  = healthSurveySettingsSO.getProperty("feedbackId").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.healthSurveySettings ,
						"feedbackId" + ": "
						+ this.healthSurveySettings.feedbackId    );
			} 
		} catch (Exception exh) {
			if (General.isDebugging)
				Log.d(TAG + " " + Property.healthSurveySettings ,
						"feedbackId" + ": "
						+ this.healthSurveySettings.feedbackId    );
			
		}
		
		try {
			if (healthSurveySettingsSO.hasProperty("buttonText")) {
				this.healthSurveySettings.buttonText   = healthSurveySettingsSO.getProperty("buttonText").toString();
				if (General.isDebugging)
					Log.d(TAG + " " + Property.healthSurveySettings ,
						"buttonText" + ": "
						+ this.healthSurveySettings.buttonText    );
			} 
		} catch (Exception exh) {
			if (General.isDebugging)
				Log.d(TAG + " " + Property.healthSurveySettings ,
						"buttonText" + ": "
						+ this.healthSurveySettings.buttonText    );
			
		}
	}


	/**
	 * Reads the GPS job status group. Boolean flags use Boolean.parseBoolean and fall back to
	 * false; distances and minutes are ints falling back to 0. Values come in sets for the OL, NDO
	 * and OVER cases, and the nested POB monitor group is read last from the same group object.
	 */
	private void ParseEnableJobStatusWithGPSSettingsValues(SoapObject providerSettings) {
		this.enableJobStatusWithGPSSettings = new EnableJobStatusWithGPSSettings();
		
		SoapObject enableJobStatusWithGPSSettingsSO = null;
		
		try {
			enableJobStatusWithGPSSettingsSO = (SoapObject) providerSettings.getProperty(Property.enableJobStatusWithGPSSettings);
		} catch (Exception exh) {
		}

		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("enableJobStatusWithGPSForOL")) {
				// Only "true" in any letter case enables it; a missing group makes hasProperty
				// throw on the null reference and the catch sets false.
				this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL  = Boolean.parseBoolean(enableJobStatusWithGPSSettingsSO.getProperty("enableJobStatusWithGPSForOL").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"enableJobStatusWithGPSForOL" + ": "
						+ this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL   );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL = false;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"enableJobStatusWithGPSForOL" + ": "
						+ this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSForOL   );
			
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAirportMeters")) {
				this.enableJobStatusWithGPSSettings.minimumAirportMeters   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAirportMeters").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMeters" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMeters  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAirportMeters = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMeters" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMeters  );
			
		}
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAddressMeters")) {
				this.enableJobStatusWithGPSSettings.minimumAddressMeters   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAddressMeters").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMeters" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMeters     );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAddressMeters = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMeters" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMeters     );
			
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("distanceDisplayFormat")) {
				// The catch for this value writes 0 without logging, unlike the ones around it.
				this.enableJobStatusWithGPSSettings.distanceDisplayFormat   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("distanceDisplayFormat").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"distanceDisplayFormat" + ": "
						+ this.enableJobStatusWithGPSSettings.distanceDisplayFormat    );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.distanceDisplayFormat  = 0;
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("distanceCalculationOption")) {
				this.enableJobStatusWithGPSSettings.distanceCalculationOption   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("distanceCalculationOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"distanceCalculationOption" + ": "
						+ this.enableJobStatusWithGPSSettings.distanceCalculationOption   );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.distanceCalculationOption =  0;  
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
					"distanceCalculationOption" + ": "
					+ this.enableJobStatusWithGPSSettings.distanceCalculationOption   );
			
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("enableJobStatusWithGPSOptionForNDO")) {
				this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("enableJobStatusWithGPSOptionForNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"enableJobStatusWithGPSOptionForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"enableJobStatusWithGPSOptionForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForNDO  );
			
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAirportMetersForNDO")) {
				this.enableJobStatusWithGPSSettings.minimumAirportMetersForNDO    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAirportMetersForNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMetersForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMetersForNDO  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAirportMetersForNDO = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMetersForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMetersForNDO  );
			
		}
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAddressMetersForNDO")) {
				this.enableJobStatusWithGPSSettings.minimumAddressMetersForNDO    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAddressMetersForNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMetersForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMetersForNDO     );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAddressMetersForNDO = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMetersForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMetersForNDO     );
			
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAirportMinutesForNDO")) {
				this.enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAirportMinutesForNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMinutesForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO       );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMinutesForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMinutesForNDO       );
			
		}
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAddressMinutesForNDO")) {
				this.enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAddressMinutesForNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMinutesForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO   );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO = 0;
			if (General.isDebugging)
				Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMinutesForNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMinutesForNDO   );
			
		}
		
		try {
			// The OVER values fall back to 0 without any log line.
			if (enableJobStatusWithGPSSettingsSO.hasProperty("enableJobStatusWithGPSOptionForOVER")) {
				this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER   = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("enableJobStatusWithGPSOptionForOVER").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"enableJobStatusWithGPSOptionForOVER" + ": "
						+ this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.enableJobStatusWithGPSOptionForOVER = 0;
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAirportMetersForOVER")) {
				this.enableJobStatusWithGPSSettings.minimumAirportMetersForOVER    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAirportMetersForOVER").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMetersForOVER" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMetersForOVER  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAirportMetersForOVER = 0;
		}
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAddressMetersForOVER")) {
				this.enableJobStatusWithGPSSettings.minimumAddressMetersForOVER    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAddressMetersForOVER").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMetersForOVER" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMetersForOVER     );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAddressMetersForOVER = 0;
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAirportMinutesForOVER")) {
				this.enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAirportMinutesForOVER").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAirportMinutesForOVER" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER       );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAirportMinutesForOVER = 0;
		}
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("minimumAddressMinutesForOVER")) {
				this.enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER    = Integer.parseInt(enableJobStatusWithGPSSettingsSO.getProperty("minimumAddressMinutesForOVER").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"minimumAddressMinutesForOVER" + ": "
						+ this.enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER   );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.minimumAddressMinutesForOVER = 0;
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("autoSendJobStatusOL")) {
				this.enableJobStatusWithGPSSettings.autoSendJobStatusOL   = Boolean.parseBoolean(enableJobStatusWithGPSSettingsSO.getProperty("autoSendJobStatusOL").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"autoSendJobStatusOL" + ": "
						+ this.enableJobStatusWithGPSSettings.autoSendJobStatusOL );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.autoSendJobStatusOL = false;
		}
		
		try {
			if (enableJobStatusWithGPSSettingsSO.hasProperty("autoSendJobStatusNDO")) {
				this.enableJobStatusWithGPSSettings.autoSendJobStatusNDO    = Boolean.parseBoolean(enableJobStatusWithGPSSettingsSO.getProperty("autoSendJobStatusNDO").toString());
				if (General.isDebugging)
					Log.d(TAG + " " + Property.enableJobStatusWithGPSSettings ,
						"autoSendJobStatusNDO" + ": "
						+ this.enableJobStatusWithGPSSettings.autoSendJobStatusNDO  );
			} 
		} catch (Exception exh) {
			this.enableJobStatusWithGPSSettings.autoSendJobStatusNDO = false;
		}
		
		
		// Passes the GPS group object, which may be null; loadPOBMonitoringSettings handles that
		// and always returns an object.
		this.enableJobStatusWithGPSSettings.pobMonitorSettings = loadPOBMonitoringSettings(enableJobStatusWithGPSSettingsSO);
		
		
		
	}


	/**
	 * Reads the POB monitor group nested in the object passed in, which here is the GPS job status
	 * group even though the parameter is named providerSettings. It never returns null: result is
	 * created first, and each value is read only when present, with failures swallowed so the
	 * POBMonitorSettings defaults remain.
	 */
	private POBMonitorSettings loadPOBMonitoringSettings(SoapObject providerSettings) {
		
		POBMonitorSettings result = new POBMonitorSettings(); 
		
		SoapObject pobMonitorSO = null;
		
		try {
			// If the parameter is null this throws and pobMonitorSO stays null; every hasProperty
			// below then throws into an empty catch, so the result keeps all defaults.
			pobMonitorSO = (SoapObject) providerSettings.getProperty("pobMonitorSettings");
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("mainOption")) {
				// Int values such as radii, exit minutes and popup timeout use Integer.parseInt;
				// "150" gives 150, while "150.0" leaves the default.
				result.mainOption = Integer.parseInt(pobMonitorSO.getProperty("mainOption").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"mainOption" + ": "
							+ result.mainOption  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("geofenceAirportRadiusMeters")) {
				result.geofenceAirportRadiusMeters = Integer.parseInt(pobMonitorSO.getProperty("geofenceAirportRadiusMeters").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"geofenceAirportRadiusMeters" + ": "
							+ result.geofenceAirportRadiusMeters  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("geofenceAddressRadiusMeters")) {
				result.geofenceAddressRadiusMeters = Integer.parseInt(pobMonitorSO.getProperty("geofenceAddressRadiusMeters").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"geofenceAddressRadiusMeters" + ": "
							+ result.geofenceAddressRadiusMeters  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("geofenceAirportExitMinutesRequired")) {
				result.geofenceAirportExitMinutesRequired = Integer.parseInt(pobMonitorSO.getProperty("geofenceAirportExitMinutesRequired").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"geofenceAirportExitMinutesRequired" + ": "
							+ result.geofenceAirportExitMinutesRequired  );
			} 
		} catch (Exception exh) {

		}

		try {

			if (pobMonitorSO.hasProperty("geofenceAddressExitMinutesRequired")) {
				result.geofenceAddressExitMinutesRequired = Integer.parseInt(pobMonitorSO.getProperty("geofenceAddressExitMinutesRequired").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"geofenceAddressExitMinutesRequired" + ": "
							+ result.geofenceAddressExitMinutesRequired  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("alertPopupTimeoutSeconds")) {
				result.alertPopupTimeoutSeconds = Integer.parseInt(pobMonitorSO.getProperty("alertPopupTimeoutSeconds").toString());
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"alertPopupTimeoutSeconds" + ": "
							+ result.alertPopupTimeoutSeconds  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("alertPopupMessage")) {
				// Popup text values are stored with toString only, so an empty element keeps the
				// "anyType{}" text.
				result.alertPopupMessage =pobMonitorSO.getProperty("alertPopupMessage").toString();
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"alertPopupMessage" + ": "
							+ result.alertPopupMessage  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("alertPopupCirclingButtonTitle")) {
				result.alertPopupCirclingButtonTitle =pobMonitorSO.getProperty("alertPopupCirclingButtonTitle").toString();
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"alertPopupCirclingButtonTitle" + ": "
							+ result.alertPopupCirclingButtonTitle  );
			} 
		} catch (Exception exh) {

		}
		
		try {

			if (pobMonitorSO.hasProperty("alertPopupPOBButtonTitle")) {
				result.alertPopupPOBButtonTitle =pobMonitorSO.getProperty("alertPopupPOBButtonTitle").toString();
				if (General.isDebugging)
					Log.d(TAG + " POBMonitorSettings" ,
							"alertPopupPOBButtonTitle" + ": "
							+ result.alertPopupPOBButtonTitle  );
			} 
		} catch (Exception exh) {

		}
		
		// Returned to the caller, which stores it on
		// enableJobStatusWithGPSSettings.pobMonitorSettings.
		return result;
	}
	
	
}
