/*
 * Drives the screen where a driver enters a new ride and submits it to the DriverNet SOAP service.
 * onCreate resets the shared lookup lists in General and starts serial background tasks that load
 * accounts, airports and landmarks. Picking an account, pickup, dropoff or payment method opens a
 * child activity, and onActivityResult copies the returned extras into the static
 * enterNewRideInput and updates the labels. The chosen account's prompt flags decide which
 * optional rows are shown and which extra lists load. SaveClick validates the form and starts the
 * save task; a returned reservation number is passed back to the caller with RESULT_OK before the
 * activity finishes.
 */
package orissa.GroundWidget.LimoPad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccountDefaults;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAirport;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLandmark;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLocation;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideResult;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideSegmentType;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideServiceType;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideVehicleType;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountDefaultsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountDefaultsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountSegmentTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountSegmentTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountServiceTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountServiceTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountVehicleTypesInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountVehicleTypesResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAirportsListResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideLandmarksListResult;

/**
 * Background tasks and picker results write the same fields, so the order in which tasks finish
 * decides which values end up on screen and in enterNewRideInput.
 */
public class JobNewRideActivity extends BaseActivity {
	TextView txvHeading;
	TextView txvAccountNo;	
	TextView txvPickUp;
	TextView txvDropoff;

	Button btnRemoteOrder;
	Button btnNewRide;	

	EditText txePassengerFName;
	EditText txePassengerLName;	
	EditText txeBookingAgentFName;
	EditText txeBookingAgentLName;	
	TextView txeCellPhone;
	TextView txeEmailAddress;
	TextView txeSpecialInstructions;	
	TextView txvServiceType;
	TextView txvSegmentType;
	TextView txvVehicleType;
	/**
	 * Written by the payment-method loader on its background thread and read in its onPostExecute
	 * to preselect the matching method. Any account whose payment methods are loaded keeps its
	 * value until another load replaces it.
	 */
	String defaultBackOfficePaymentMethodCode="";
	/**
	 * Taken from the selected account. It decides whether the payment row is shown and whether
	 * SaveClick requires a payment method. When it is false, a fixed "CC" payment input is used
	 * for an account chosen from the picker.
	 */
	boolean blPromptForPaymentMethod = false;
	/**
	 * Set from the picker's IsCreditCard extra in formatPaymentMethod, or set to true by the
	 * loader when the default method is a card. It is sent back to the payment picker so that the
	 * picker reopens in the same mode.
	 */
	boolean isPaymentMethodCreditCard = false;
	TextView txvPaymentMethod;
	
	TextView tvSpecialInstructions;
	
	Button btnAccountNo;
	Button btnPickUp;
	Button btnDropoff;
	Button btnPaymentMethod;
	Button btnSave;
	Button btnCancel;
	
	RelativeLayout rlPassenger;
	RelativeLayout rlBookingAgent;
	RelativeLayout rlAccountNo;
	RelativeLayout rlPickUp;
	RelativeLayout rlDropoff;
	RelativeLayout rlPaymentMethod;
	RelativeLayout rlEmailAddress;
	RelativeLayout rlCellPhone;
	RelativeLayout rlSpecialInstructions;
	RelativeLayout rlVehicleType;
	RelativeLayout rlSegmentType;
	RelativeLayout rlServiceType;
	RelativeLayout rlBookingType;

	/**
	 * Index of the checked item in each single-choice dialog. It is reset to 0 when account
	 * defaults are applied, and it is updated every time the user picks an entry.
	 */
	private int iSelectedVehicleType;
	private int iSelectedSegmentType;
	private int iSelectedServiceType;
	/**
	 * Each type loader replaces its list with a new one in onPreExecute on the UI thread, then
	 * fills it in the background. The row's click dialog reads it later by index, so the display
	 * list and this list must keep the same order.
	 */
	ArrayList<EnterNewRideVehicleType> listNewRideVehicleTypes;
	ArrayList<EnterNewRideSegmentType> listNewRideSegmentTypes;
	ArrayList<EnterNewRideServiceType> listNewRideServiceTypes;
	/**
	 * The account whose prompt flags drive the form. The defaults, payment and type loaders read
	 * its AccountCode or AccountDisplayCode from their background threads, so it has to be
	 * assigned before those tasks start.
	 */
	EnterNewRideAccount selectedAccount = new EnterNewRideAccount();
	/**
	 * Stays null until a defaults load returns result code 999. The vehicle, segment and service
	 * loaders check it in onPostExecute, so they only apply defaults that have already arrived.
	 */
	EnterNewRideAccountDefaults accountDefaults = null;
	/**
	 * Static, so a single input object is shared by every instance of the activity. onCreate
	 * replaces it with a fresh one each time the screen opens.
	 */
	public static EnterNewRideInput enterNewRideInput;
	/**
	 * Replaced with an empty result in the accounts task's onPreExecute, and then filled in the
	 * background with the labels for the two booking-type buttons.
	 */
	GetEnterNewRideAccountsListResult getEnterNewRideAccountsListResult;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// The theme must be set before any view is inflated. requestWindowFeature must come
			// before setContentView, or Android throws.
			if(!General.isTablet(this)) setTheme(R.style.MyTheme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.jobnewride);
			// super.onCreate runs after the content view is set here, so BaseActivity sees a
			// window that is already inflated.
			super.onCreate(savedInstanceState);	
			
			// Keeps the screen open when the user touches outside it while it is shown as a tablet
			// dialog popup.
			this.setFinishOnTouchOutside(false);
			
			// The loaders only append to these shared lists, so they are replaced here. Without
			// this, entries from an earlier visit would be duplicated and stale names could be
			// looked up.
			General.EnterNewRideAccounts = new ArrayList<>();
			General.EnterNewRideAirports = new ArrayList<>();
			General.EnterNewRideLandmarks = new ArrayList<>();
			General.EnterNewRidePaymentMethods = new ArrayList<>();

			// Views must be bound before the input is built, because the booking-type listeners
			// and the loaders' onPostExecute methods touch them.
			SetHeightWidth();

			FindControls();

			// Both ends start as type 0, the street-address form. PickupClick and DropoffClick
			// then send address fields to the picker until another type is chosen.
			enterNewRideInput = new EnterNewRideInput();
			enterNewRideInput.Pickup = new EnterNewRideLocation();
			enterNewRideInput.Dropoff = new EnterNewRideLocation();
			enterNewRideInput.Pickup.JobLocationType = 0;
			enterNewRideInput.Dropoff.JobLocationType = 0;

			// SERIAL_EXECUTOR runs these one after another in this order. Tasks queued later on
			// the same executor, such as the default account's defaults and payment loads, wait
			// behind the airports and landmarks loads.
			new AsyncProcessLoadAccounts().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			new AsyncProcessLoadAirports().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);	
			new AsyncProcessLoadLandmarks().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);						

			// Assumes the heading sits exactly three levels below the root layout that
			// General.setupUI expects. Changing the nesting in jobnewride breaks this cast chain.
			View mainLayout = (View)this.txvHeading.getParent().getParent().getParent();
			General.setupUI(mainLayout, this);
		}catch(Exception ex){
			General.SendError(ex);
		}
	}

	/**
	 * Must run after setContentView. It binds every view, wires the click handlers, hides all
	 * optional rows and sets the heading. Any exception is reported, and binding stops at the
	 * failing line.
	 */
	void FindControls(){
		try{
			btnSave = (Button)findViewById(R.id.btnSave);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			txvHeading =(TextView)findViewById(R.id.txvHeading);
			txvAccountNo =(TextView)findViewById(R.id.txvAccountNo);
			rlPassenger = (RelativeLayout)findViewById(R.id.rlPassenger);
			txePassengerFName =(EditText)findViewById(R.id.txePassengerFName);
			txePassengerLName =(EditText)findViewById(R.id.txePassengerLName);			
			rlBookingAgent = (RelativeLayout)findViewById(R.id.rlBookingAgent);			
			txeBookingAgentFName =(EditText)findViewById(R.id.txeBookingAgentFName);
			txeBookingAgentLName =(EditText)findViewById(R.id.txeBookingAgentLName);
			txvPickUp =(TextView)findViewById(R.id.txvPickUp);
			txvDropoff =(TextView)findViewById(R.id.txvDropoff);			
			btnAccountNo =(Button)findViewById(R.id.btnAccountNo);
			rlAccountNo =(RelativeLayout)findViewById(R.id.rlAccountNo);			
			btnPickUp =(Button)findViewById(R.id.btnPickUp);			
			rlPickUp =(RelativeLayout)findViewById(R.id.rlPickUp);			
			btnDropoff =(Button)findViewById(R.id.btnDropoff);			
			rlDropoff =(RelativeLayout)findViewById(R.id.rlDropoff);
			btnPaymentMethod =(Button)findViewById(R.id.btnPaymentMethod);
			txvPaymentMethod =(TextView)findViewById(R.id.txvPaymentMethod);
			rlEmailAddress =(RelativeLayout)findViewById(R.id.rlEmailAddress);			
			txeEmailAddress =(TextView)findViewById(R.id.txeEmailAddress);			
			rlCellPhone =(RelativeLayout)findViewById(R.id.rlCellPhone);
			txeCellPhone =(TextView)findViewById(R.id.txeCellPhone);
			rlSpecialInstructions =(RelativeLayout)findViewById(R.id.rlSpecialInstructions);
			tvSpecialInstructions =(TextView)findViewById(R.id.tvSpecialInstructions);
			txeSpecialInstructions =(TextView)findViewById(R.id.txeSpecialInstructions);
			rlVehicleType =(RelativeLayout)findViewById(R.id.rlVehicleType);
			txvVehicleType =(TextView)findViewById(R.id.txvVehicleType);
			rlSegmentType =(RelativeLayout)findViewById(R.id.rlSegmentType);
			txvSegmentType =(TextView)findViewById(R.id.txvSegmentType);
			rlServiceType =(RelativeLayout)findViewById(R.id.rlServiceType);
			txvServiceType =(TextView)findViewById(R.id.txvServiceType);
			rlPaymentMethod =(RelativeLayout)findViewById(R.id.rlPaymentMethod);
			rlBookingType = (RelativeLayout)findViewById(R.id.rlBookingType);
			btnRemoteOrder = (Button)findViewById(R.id.btnRemoteOrder);
			btnNewRide = (Button)findViewById(R.id.btnNewRide);
			
			// The two booking-type buttons act as a toggle. Each one sets BookingType (0 for this
			// button, 1 for the remote-order button) and swaps the blue and white colours so that
			// only the active button is filled.
			btnNewRide.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterNewRideInput.BookingType = 0;
					btnNewRide.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					btnNewRide.setTextColor(getResources().getColor(R.color.color_white));
					btnRemoteOrder.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnRemoteOrder.setTextColor(getResources().getColor(R.color.color_blue_ios));					
				}
			});
			
			btnRemoteOrder.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					enterNewRideInput.BookingType = 1;
					btnRemoteOrder.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					btnRemoteOrder.setTextColor(getResources().getColor(R.color.color_white));
					btnNewRide.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnNewRide.setTextColor(getResources().getColor(R.color.color_blue_ios));					
				}
			});
			
			
			// Every optional row starts hidden. The account picker result or the default account's
			// setup shows the rows that the account asks for.
			rlBookingType.setVisibility(View.GONE);
			rlPaymentMethod.setVisibility(View.GONE);
			rlEmailAddress.setVisibility(View.GONE);
			rlPassenger.setVisibility(View.GONE);
			rlSpecialInstructions.setVisibility(View.GONE);
			rlVehicleType.setVisibility(View.GONE);
			rlSegmentType.setVisibility(View.GONE);
			rlServiceType.setVisibility(View.GONE);
			rlCellPhone.setVisibility(View.GONE);
			rlBookingAgent.setVisibility(View.GONE);

			// The heading text doubles as the title of validation messages in SaveClick.
			txvHeading.setText(getString(R.string.title_new_ride));

			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					SaveClick(arg0);
				}  
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					CancelClick(arg0);
				}  
			}); 
			
			// Both the whole row and its button call the same handler, so a tap anywhere on the
			// row opens the picker. The pickup, dropoff and payment rows below follow the same
			// pattern.
			rlAccountNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AccountClick(arg0);
				}  
			}); 
			
			btnAccountNo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					AccountClick(arg0);
				}  
			});
			
			btnPickUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PickupClick(arg0);
				}  
			});
			
			rlPickUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PickupClick(arg0);
				}  
			});
			
			btnDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DropoffClick(arg0);
				}  
			});
			
			rlDropoff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					DropoffClick(arg0);
				}  
			});
			
			btnPaymentMethod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PaymentMethodClick(arg0);
				}  
			});
			
			rlPaymentMethod.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					PaymentMethodClick(arg0);
				}  
			});
		} catch (Exception e){
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the popup sizing after a rotation, since the window size changes.
		SetHeightWidth();	
	}

	public void SetHeightWidth(){
		try{	
			// Only tablets get the dialog-style window size; phones keep the full-screen layout.
			if(General.isTablet(this))
				General.setDialogPopupLayout(this, getWindow());
		}catch(Exception ex){
			General.SendError(ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The session flag is true only between onStart and onStop, and it is also cleared in
		// setResult just before finishing.
		General.session.IsInNewRideScreen = true;
	}
	
	@Override
	protected  void onStop() {
		super.onStop();
		General.session.IsInNewRideScreen = false;
	}
	
	/**
	 * Empties the shared lookup lists when the screen is torn down. They are cleared in place
	 * rather than set to null, and the next onCreate replaces them anyway.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			if (General.EnterNewRideAccounts !=null){
				General.EnterNewRideAccounts.clear();
			}
			if (General.EnterNewRideAirports !=null) {
				General.EnterNewRideAirports.clear();
			}
			if (General.EnterNewRideLandmarks !=null){
			 General.EnterNewRideLandmarks.clear();
			}
			if (General.EnterNewRidePaymentMethods != null) {
				General.EnterNewRidePaymentMethods.clear();
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is handled, and data is assumed non-null then. A cancelled picker leaves
		// every field as it was.
		if (resultCode == RESULT_OK) {	
			try{
				Bundle b = data.getExtras();
				switch(requestCode){
				// Account picker result, matching the 8031 request sent by AccountClick. It
				// applies the account's prompt flags, blanks every input the account does not ask
				// for and starts the loaders it needs.
				case 8031:
					try{
						selectedAccount = (EnterNewRideAccount)b.getSerializable("Account");
						// Cleared before the new load starts, so the type loaders cannot apply the
						// previous account's defaults if they finish first.
						accountDefaults = null;
						// The defaults load runs on the serial executor while the type loaders
						// below use the thread pool. Either can finish first, and the defaults
						// task writes the type ids directly when it finishes.
						if(selectedAccount.HasDefaults) 
							new AsyncProcessLoadAccountDefaults().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
						txvAccountNo.setText(selectedAccount.AccountDisplayCode + " - " + selectedAccount.AccountName);
						enterNewRideInput.AccountCode = selectedAccount.AccountCode;
						blPromptForPaymentMethod = false;

						boolean blPromptForPassengerName = selectedAccount.PromptForPassengerName;
						boolean blPromptForBookingAgent = selectedAccount.PromptForBookingAgent;
						blPromptForPaymentMethod = selectedAccount.PromptForPaymentMethod;
						enterNewRideInput.DidPromptForPassengerName = blPromptForPassengerName;
						enterNewRideInput.DidPromptForBookingAgent = blPromptForBookingAgent;

						if(blPromptForPassengerName) rlPassenger.setVisibility(View.VISIBLE);
						else
						{
							rlPassenger.setVisibility(View.GONE);
							// Hidden inputs are blanked so that values typed for an earlier
							// account are not sent. The same applies to the booking agent, cell
							// phone, email and special instructions below.
							enterNewRideInput.PassengerFirstName = "";
							enterNewRideInput.PassengerLastName = "";							
						}						
						if(blPromptForBookingAgent) rlBookingAgent.setVisibility(View.VISIBLE);
						else{
							rlBookingAgent.setVisibility(View.GONE);							
							enterNewRideInput.BookingAgentFirstName = "";
							enterNewRideInput.BookingAgentLastName = "";
						}						
						
						if(selectedAccount.PromptForCellPhone) rlCellPhone.setVisibility(View.VISIBLE);
						else 
						{
							rlCellPhone.setVisibility(View.GONE);
							enterNewRideInput.CellPhone = "";
						}
						
						if(selectedAccount.PromptForEmailAddress) rlEmailAddress.setVisibility(View.VISIBLE);
						else 
						{
							rlEmailAddress.setVisibility(View.GONE);
							enterNewRideInput.EmailAddress = "";
						}						
						if(selectedAccount.PromptForSpecialInstructions) rlSpecialInstructions.setVisibility(View.VISIBLE);
						else 
						{
							rlSpecialInstructions.setVisibility(View.GONE);
							enterNewRideInput.SpecialInstructions = "";
						}												
						// Before HONEYCOMB, execute is used. From HONEYCOMB on, the thread pool
						// lets the vehicle, segment, service and payment loads run in parallel
						// instead of queuing behind the serial tasks. Each row is made visible by
						// its loader's onPostExecute.
						if(selectedAccount.PromptForVehicleType) {
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
								new AsyncProcessLoadNewRideAccountVehicleTypes().execute();
							else
								new AsyncProcessLoadNewRideAccountVehicleTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						else rlVehicleType.setVisibility(View.GONE);
						
						// The default button labels are replaced only by non-empty labels from the
						// accounts list result. The result is null-checked because the accounts
						// task creates it.
						if(selectedAccount.CanChooseBookingType) {
							rlBookingType.setVisibility(View.VISIBLE);
							if (getEnterNewRideAccountsListResult != null) {
								if (!getEnterNewRideAccountsListResult.BookingTypeLabelKelly.isEmpty()) {
									btnNewRide.setText(getEnterNewRideAccountsListResult.BookingTypeLabelKelly);
								}
								if (!getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder.isEmpty()) {
									btnRemoteOrder.setText(getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder);
								}
							}
						}
						else rlBookingType.setVisibility(View.GONE);
						
						if(selectedAccount.PromptForSegmentType) {
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
								new AsyncProcessLoadNewRideAccountSegmentTypes().execute();
							else
								new AsyncProcessLoadNewRideAccountSegmentTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						else rlSegmentType.setVisibility(View.GONE);
						
						if(selectedAccount.PromptForServiceType) 
						{
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
								new AsyncProcessLoadNewRideAccountServiceTypes().execute();
							else
								new AsyncProcessLoadNewRideAccountServiceTypes().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
						else rlServiceType.setVisibility(View.GONE);
						
						if(blPromptForPaymentMethod){ 
							if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
								new AsyncProcessLoadPaymentMethods().execute(enterNewRideInput.AccountCode);
							else
								new AsyncProcessLoadPaymentMethods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,enterNewRideInput.AccountCode);
						}
						else
						{
							// When the account does not prompt for a payment method, a fresh
							// payment input with code "CC" is sent, and the row stays hidden.
							enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
							enterNewRideInput.PaymentInput.backofficePaymentMethodCode = "CC";
							rlPaymentMethod.setVisibility(View.GONE);
						}
					} catch (Exception ex){
						General.SendError(ex);
					}				
					break;
				// Pickup picker result (request 8032). A new location replaces the old one so that
				// fields from a previously chosen type do not linger.
				case 8032:
					try{
						enterNewRideInput.Pickup = new EnterNewRideLocation();
						// Despite its name, ErrorDescription holds the formatted address text
						// shown in the pickup label.
						String ErrorDescription = "";
						enterNewRideInput.Pickup.JobLocationType = b.getInt("JobLocationType");					
						// Type 1 carries an airport code and name, type 2 a landmark id and name,
						// and type 0 the five address parts. Any other type leaves the pickup
						// label unchanged.
						if (1==enterNewRideInput.Pickup.JobLocationType){
							enterNewRideInput.Pickup.AirportCode = b.getString("AirportCode");
							txvPickUp.setText(enterNewRideInput.Pickup.AirportCode + " - " +
									b.getString("AirportName"));
						} else {
							if (2 == b.getInt("JobLocationType")){
								enterNewRideInput.Pickup.LandmarkId = b.getInt("LandmarkId");
								txvPickUp.setText(b.getString("LandmarkName"));
							} else {
								if (b.getInt("JobLocationType")==0) {
									enterNewRideInput.Pickup.StreetNo = b.getString("StreetNo");
									enterNewRideInput.Pickup.StreetName = b.getString("StreetName");
									enterNewRideInput.Pickup.City = b.getString("City");
									enterNewRideInput.Pickup.State = b.getString("State");
									enterNewRideInput.Pickup.PostalCode = b.getString("PostalCode");
									
									try{
										// If formatting throws, the error is reported and the
										// label is set to an empty string, which SaveClick then
										// treats as a missing pickup.
										ErrorDescription = getLocationAsString(enterNewRideInput.Pickup);
									}catch(Exception ex){
										General.SendError(ex);
									}					
									txvPickUp.setText(ErrorDescription);										
								}
							}
						}						
					} catch (Exception ex){
						General.SendError(ex);
					}
					break;
				case 8033:
					try{
						// Dropoff result (request 8033), handled like the pickup. The difference
						// is that a type other than 0, 1 or 2 shows the "as directed" text instead
						// of leaving the label as it was.
						enterNewRideInput.Dropoff = new EnterNewRideLocation();
						String ErrorDescription = "";						
						enterNewRideInput.Dropoff.JobLocationType = b.getInt("JobLocationType");					
						if (1==enterNewRideInput.Dropoff.JobLocationType){
							enterNewRideInput.Dropoff.AirportCode = b.getString("AirportCode");
							txvDropoff.setText(enterNewRideInput.Dropoff.AirportCode + " - " +
									b.getString("AirportName"));
						} else {
							if (2 == b.getInt("JobLocationType")){
								enterNewRideInput.Dropoff.LandmarkId = b.getInt("LandmarkId");
								txvDropoff.setText(b.getString("LandmarkName"));
							} else {
								if (b.getInt("JobLocationType")==0) {
									enterNewRideInput.Dropoff.StreetNo = b.getString("StreetNo");
									enterNewRideInput.Dropoff.StreetName = b.getString("StreetName");
									enterNewRideInput.Dropoff.City = b.getString("City");
									enterNewRideInput.Dropoff.State = b.getString("State");
									enterNewRideInput.Dropoff.PostalCode = b.getString("PostalCode");
									
									try{
										ErrorDescription = getLocationAsString(enterNewRideInput.Dropoff);
									}catch(Exception ex){
										General.SendError(ex);
									}

									txvDropoff.setText(ErrorDescription);
								} else
									txvDropoff.setText(getResources().getString(R.string.title_new_ride_as_directed));
							}
						}						
					} catch (Exception ex){
						General.SendError(ex);
					}
					break;
				// Payment picker result (request 8034). Missing string extras fall back to "", and
				// missing month or year ints fall back to 0.
				case 8034:
					try{
						enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
						enterNewRideInput.PaymentInput.backofficePaymentMethodCode = 
								b.getString("backofficePaymentMethodCode", "");
						enterNewRideInput.PaymentInput.creditCardNo = b.getString("creditCardNo", "");
						enterNewRideInput.PaymentInput.creditCardExpMonth = b.getInt("creditCardExpMonth");
						enterNewRideInput.PaymentInput.creditCardExpYear = b.getInt("creditCardExpYear");
						enterNewRideInput.PaymentInput.creditCardSecurityCode = b.getString("creditCardSecurityCode", "");
						enterNewRideInput.PaymentInput.creditCardHolderName = b.getString("creditCardHolderName", "");
						
						// Must follow the assignments above, because formatPaymentMethod builds
						// the card text from the PaymentInput that was just filled.
						txvPaymentMethod.setText(formatPaymentMethod(b));
					} catch (Exception ex){
						General.SendError(ex);
					}
					break;
				}			
			} catch (Exception e){
				General.SendError(e);
			}
		}
		
		// Runs whatever the result code is, so the keyboard is closed after every return from a
		// picker.
		General.HideKeyboard(this.btnSave.getContext(), this);
	}
	
	/**
	 * Builds the label for a location. A non-zero LandmarkId wins first: it looks up the name in
	 * the shared landmark list, or falls back to "Landmark " plus the id if the list has no match
	 * or has not loaded yet. Next comes a non-empty AirportCode, matched case-insensitively to
	 * give "code - name". Otherwise it joins the address parts. Whatever is built is returned,
	 * with "(blank)" when the result is only whitespace.
	 */
	private String getLocationAsString(EnterNewRideLocation loc) {
		String sNewRideLoc = "";
		try{
			if (0 != loc.LandmarkId){
				for (EnterNewRideLandmark elm : General.EnterNewRideLandmarks) {
					if (elm.LandmarkId == loc.LandmarkId) {
						return elm.LandmarkName;
					}
				}
				return "Landmark " + loc.LandmarkId;
			}
			else{	
			
				if (loc.AirportCode != null && !loc.AirportCode.isEmpty()){
					for (EnterNewRideAirport ena : General.EnterNewRideAirports) {
						// If no loaded airport matches, the loop ends with sNewRideLoc still empty
						// and the method returns "(blank)".
						if (ena.AirportCode.equalsIgnoreCase(loc.AirportCode)){
							return ena.AirportCode + " - " + ena.AirportName;
							
						}
					}
				}else{
					// Each part is added only when it is non-empty. The separator is a space after
					// the street number and a comma before the later parts. Example: StreetNo
					// "12", StreetName "Main St", City "", State "NY", PostalCode "10001" gives
					// "12 Main St, NY, 10001".
					if (loc.StreetNo.length() > 0)
						sNewRideLoc += loc.StreetNo;
					if (loc.StreetName.length() > 0)
					{
						if (sNewRideLoc.length() > 0)
							sNewRideLoc += " ";
						sNewRideLoc += loc.StreetName;
					}
					if (loc.City.length() > 0)
					{
						if (sNewRideLoc.length() > 0)
							sNewRideLoc += ", ";	
						sNewRideLoc += loc.City;
					}
					if (loc.State.length() > 0)
					{
						if (sNewRideLoc.length() > 0)
							sNewRideLoc += ", ";	
						sNewRideLoc += loc.State;
					}
					if (loc.PostalCode.length() > 0)
					{
						if (sNewRideLoc.length() > 0)
							sNewRideLoc += ", ";
						sNewRideLoc += loc.PostalCode;
					}
				}
			}
		}
		catch(Exception e){
			// A null address part makes length() throw. The error is reported, and the parts
			// joined before it are still returned.
			General.SendError(e);
		}
		if (sNewRideLoc.trim().isEmpty())
			return "(blank)";
		return sNewRideLoc;
	}

	/**
	 * Builds the payment label from the picker's extras and from the PaymentInput already filled
	 * from them. A null bundle or any exception gives an empty string.
	 */
	private CharSequence formatPaymentMethod(Bundle b) {
		String pmethoddisplay = "";
		if (b != null) {
			try {
				isPaymentMethodCreditCard = b.getBoolean("IsCreditCard");
				if (isPaymentMethodCreditCard ) {
					// Card form: the code, the last four digits of the card number, then
					// month/year. Example: code "VI", a card ending in 5678, month M and year Y
					// give "VI (****5678, M/Y)". A number shorter than four characters makes
					// substring throw, so the method returns an empty string.
					pmethoddisplay = enterNewRideInput.PaymentInput.backofficePaymentMethodCode +
							" (****" + enterNewRideInput.PaymentInput.creditCardNo.substring(enterNewRideInput.PaymentInput.creditCardNo.length() - 4) + ", " +
							enterNewRideInput.PaymentInput.creditCardExpMonth + "/" + enterNewRideInput.PaymentInput.creditCardExpYear + ")";
				}
				else{
					// Non-card form: "DisplayDescription (code)". This reads the capitalised
					// BackofficePaymentMethodCode key, which is not the same key as the lower-case
					// one stored in PaymentInput.
					pmethoddisplay = b.getString("DisplayDescription") + " (" + b.getString("BackofficePaymentMethodCode") + ")";
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
		return pmethoddisplay;
	}


	/**
	 * Runs its checks in a fixed order: account, passenger name, booking agent, pickup, dropoff,
	 * payment method, email. The first failure sets the message and skips every later check. Only
	 * when all pass does it start the save task, which reads the remaining text fields itself.
	 */
	public void SaveClick(android.view.View v){
		try {			
			boolean blError = false;
			String sMessage = "";
			
			// The account counts as missing when the label still shows the "not selected" resource
			// text or is empty.
			if (txvAccountNo.getText().toString().equals(getString(R.string.JobNewRideAccountNotSelected)) ||
					txvAccountNo.getText().toString().length() == 0){
				sMessage = "Please select an account.";
				blError = true;
			}
			
			if (!blError){
				// Names are cleared first and then taken from the text fields only for the
				// sections the account prompts for. Whatever the defaults loader put in the input
				// is replaced by what is on screen.
				enterNewRideInput.PassengerFirstName = "";
				enterNewRideInput.PassengerLastName = "";
				enterNewRideInput.BookingAgentFirstName = "";
				enterNewRideInput.BookingAgentLastName = "";
				if (enterNewRideInput.DidPromptForPassengerName){
					if (txePassengerFName.getText().length() == 0){
						sMessage = "Please enter Passenger First Name.";
						blError = true;
						// Focus moves to the first empty required field, so the user lands on it
						// after dismissing the message.
						this.txePassengerFName.requestFocus();
					} else enterNewRideInput.PassengerFirstName = txePassengerFName.getText().toString();
					
					if (!blError)
					{
						if (txePassengerLName.getText().length() == 0){
							sMessage = "Please enter Passenger Last Name.";
							blError = true;
							this.txePassengerLName.requestFocus();
						} else enterNewRideInput.PassengerLastName = txePassengerLName.getText().toString();
					}	
				}
				if (!blError){
					if (enterNewRideInput.DidPromptForBookingAgent){
						if (txeBookingAgentFName.getText().length() == 0){
							sMessage = "Please enter Booking Agent First Name.";
							blError = true;
							this.txeBookingAgentFName.requestFocus();
						} else enterNewRideInput.BookingAgentFirstName = txeBookingAgentFName.getText().toString();
						
						if (!blError)
						{
							if (txeBookingAgentLName.getText().length() == 0){
								sMessage = "Please enter Booking Agent Last Name.";
								blError = true;
								this.txeBookingAgentLName.requestFocus();
							} else enterNewRideInput.BookingAgentLastName = txeBookingAgentLName.getText().toString();
						}
					}
				}
			}
			
			if (!blError) {	
				// The pickup counts as missing when the label shows the blank resource text or is
				// empty. The message depends on the location type. A type other than 0, 1 or 2
				// still sets blError, but with an empty message.
				if (txvPickUp.getText().toString().equals(getString(R.string.text_new_ride_blank)) ||
						txvPickUp.getText().toString().length() == 0){
					if (enterNewRideInput.Pickup.JobLocationType == 0){
						sMessage = "For Pickup: Please enter City and State.";
					} else {
						if (1 == enterNewRideInput.Pickup.JobLocationType){
							sMessage = "For Pickup: Please select an airport.";
						} else {
							if (2 == enterNewRideInput.Pickup.JobLocationType){
								sMessage = "For Pickup: Please select landmark.";
							}	
						}
					}
					
					blError = true;					
				}
				
				if (!blError) {	
					// The dropoff uses the same rule as the pickup, checked only after the pickup
					// passed.
					if (txvDropoff.getText().toString().equals(getString(R.string.text_new_ride_blank)) ||
							txvDropoff.getText().toString().length() == 0){
						if (enterNewRideInput.Dropoff.JobLocationType == 0){
							sMessage = "For Dropoff: Please select enter City and State.";
						} else {
							if (1 == enterNewRideInput.Dropoff.JobLocationType){
								sMessage = "For Dropoff: Please select an airport.";
							} else {
								if (2 == enterNewRideInput.Dropoff.JobLocationType){
									sMessage = "For Dropoff: Please select landmark.";									
								}	
							}
						}
						
						blError = true;					
					}
				}
			}
			
			if (!blError) {
				// Checked only for accounts that prompt for payment, by comparing the label with
				// the "not selected" resource text.
				if(blPromptForPaymentMethod){
					if (txvPaymentMethod.getText().toString().equals(
							getString(R.string.text_new_ride_not_selected)) ||
							txvPaymentMethod.getText().toString().length() == 0) {
						sMessage = "Please select a Payment Method.";
						blError = true;
					}
				}
			}	
			
			if (!blError) {
				if (selectedAccount.PromptForEmailAddress) {
					// For accounts that prompt for email, the address must pass
					// General.CheckEmail. An empty field is rejected if CheckEmail rejects it.
					if (!General.CheckEmail(this.txeEmailAddress.getText().toString())) {
						sMessage = "Email Address must be in this format:\nexample@host.com";
						blError = true;
					}
				}
			}
			
			if (blError){
				// An error with an empty message shows nothing, so the save is silently blocked.
				if (sMessage.length() > 0)
					General.ShowMessage(this, this.txvHeading.getText().toString(), sMessage);
			} else {
				// The serial executor keeps the save queued behind any loaders still running on
				// it.
				new AsyncProcessSaveNewRide().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			}	
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	public void CancelClick(android.view.View v){
		// An empty reservation number takes the RESULT_CANCELED path in setResult(String).
		setResult("");
	}
		
	/**
	 * Opens the payment picker with request 8034. When a method code is already set, the current
	 * card details and IsCreditCard flag go along so that the picker can show the current choice.
	 */
	public void PaymentMethodClick(View view) {
		try {
			General.HideKeyboard(view.getContext(), this);
			Intent intent = new Intent(this, JobNewRidePaymentMethodListActivity.class);
			if( this.enterNewRideInput.PaymentInput != null &&
					this.enterNewRideInput.PaymentInput.backofficePaymentMethodCode != null &&
					this.enterNewRideInput.PaymentInput.backofficePaymentMethodCode.length() > 0)
			{
				intent.putExtra("backofficePaymentMethodCode", 
						this.enterNewRideInput.PaymentInput.backofficePaymentMethodCode);
				intent.putExtra("IsCreditCard", isPaymentMethodCreditCard);
				intent.putExtra("creditCardNo", this.enterNewRideInput.PaymentInput.creditCardNo);
				intent.putExtra("creditCardExpMonth", this.enterNewRideInput.PaymentInput.creditCardExpMonth);
				intent.putExtra("creditCardExpYear", this.enterNewRideInput.PaymentInput.creditCardExpYear);
				intent.putExtra("creditCardHolderName", this.enterNewRideInput.PaymentInput.creditCardHolderName);
				intent.putExtra("creditCardSecurityCode", this.enterNewRideInput.PaymentInput.creditCardSecurityCode);
			}
			this.startActivityForResult(intent, 8034);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Opens the account picker with request 8031, passing the current AccountCode only when one is
	 * set.
	 */
	public void AccountClick(View view) {
		try {
			General.HideKeyboard(view.getContext(), this);
			Intent intent = new Intent(this, JobNewRideAccountListActivity.class);
			if( this.enterNewRideInput.AccountCode != null &&
					this.enterNewRideInput.AccountCode.length() > 0)
			{
				intent.putExtra("AccountCode", this.enterNewRideInput.AccountCode);
			}
			this.startActivityForResult(intent, 8031);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Opens the shared location picker for the pickup with request 8032. It also sends that code
	 * as a RequestCode extra, so the same picker activity knows which end it edits. It sends the
	 * current location type plus only the fields that belong to it. Any type other than 1 or 2
	 * sends the address parts.
	 */
	public void PickupClick(View view){
		try {
			General.HideKeyboard(view.getContext(), this);			
			Intent intent = new Intent(this, JobNewRidePickupDropoffListActivity.class);
			intent.putExtra("RequestCode", 8032);
			intent.putExtra("JobLocationType", enterNewRideInput.Pickup.JobLocationType);
			if (1 == enterNewRideInput.Pickup.JobLocationType){
				intent.putExtra("AirportCode", this.enterNewRideInput.Pickup.AirportCode);
			} else {
				if (2 == enterNewRideInput.Pickup.JobLocationType){
					intent.putExtra("LandmarkId", this.enterNewRideInput.Pickup.LandmarkId);
				} else {
					intent.putExtra("StreetNo", this.enterNewRideInput.Pickup.StreetNo);
					intent.putExtra("StreetName", this.enterNewRideInput.Pickup.StreetName);
					intent.putExtra("City", this.enterNewRideInput.Pickup.City);
					intent.putExtra("State", this.enterNewRideInput.Pickup.State);
					intent.putExtra("PostalCode", this.enterNewRideInput.Pickup.PostalCode);	
				}
			}
			this.startActivityForResult(intent, 8032);		
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Mirror of PickupClick for the dropoff, using request code 8033 both as the extra and as the
	 * result code.
	 */
	public void DropoffClick(View view){		
		try {
			General.HideKeyboard(view.getContext(), this);			
			Intent intent = new Intent(this, JobNewRidePickupDropoffListActivity.class);
			intent.putExtra("RequestCode", 8033);
			intent.putExtra("JobLocationType", enterNewRideInput.Dropoff.JobLocationType);
			if (1 == enterNewRideInput.Dropoff.JobLocationType){
				intent.putExtra("AirportCode", this.enterNewRideInput.Dropoff.AirportCode);
			} else {
				if (2 == enterNewRideInput.Dropoff.JobLocationType){
					intent.putExtra("LandmarkId", this.enterNewRideInput.Dropoff.LandmarkId);
				} else {
					intent.putExtra("StreetNo", this.enterNewRideInput.Dropoff.StreetNo);
					intent.putExtra("StreetName", this.enterNewRideInput.Dropoff.StreetName);
					intent.putExtra("City", this.enterNewRideInput.Dropoff.City);
					intent.putExtra("State", this.enterNewRideInput.Dropoff.State);
					intent.putExtra("PostalCode", this.enterNewRideInput.Dropoff.PostalCode);	
				}	
			}
			this.startActivityForResult(intent, 8033);			
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Overload that closes the screen. A non-empty reservation number is returned as the "ResNo"
	 * extra with RESULT_OK, and an empty one gives RESULT_CANCELED. The session flag is cleared
	 * first, so it is false even before onStop runs.
	 */
	private void setResult(String sResNo){
		General.session.IsInNewRideScreen = false;
		
		try{
			if (sResNo.length() > 0){
				Intent data = new Intent();
				data.putExtra("ResNo", sResNo);
				setResult(RESULT_OK, data);	
			}
			else
			{
				setResult(RESULT_CANCELED);
			}
			this.finish();
		}catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	/**
	 * Submits enterNewRideInput to the EnterNewRide operation. onPreExecute runs on the UI thread,
	 * so it is where the text fields and session credentials are copied into the input before the
	 * background call. onPostExecute either shows the error or finishes the activity with the
	 * reservation number.
	 */
	private class AsyncProcessSaveNewRide extends AsyncTask<String, Long, Void> {		
		MyCustomProgressBar dialog = null;
		String sResNo = "";
		String sError = "";
		@Override
		protected void onPreExecute(){
			try{
				General.LogTaskName(this);
				dialog = General.showProgressDialog(JobNewRideActivity.this, "Updating New Ride, Please wait...");
				dialog.show();
				try{
					enterNewRideInput.DriverId = General.session.getDriverAuthInput().DriverId;
					enterNewRideInput.DriverPin = General.session.getDriverAuthInput().DriverPin;			
					enterNewRideInput.DeviceId = General.session.getDriverAuthInput().DeviceId;
					enterNewRideInput.ProviderCode = General.session.getDriverAuthInput().ProviderCode;
					enterNewRideInput.SessionToken = General.session.getDriverAuthInput().SessionToken;
					// Special instructions, email and cell phone are read here, not in SaveClick.
					// Hidden rows still contribute whatever text their fields hold.
					enterNewRideInput.SpecialInstructions = txeSpecialInstructions.getText().toString();
					enterNewRideInput.EmailAddress = txeEmailAddress.getText().toString();
					enterNewRideInput.CellPhone = txeCellPhone.getText().toString();
					enterNewRideInput.ProviderCode = General.session.driverAuthInput.ProviderCode;
					// The pickup time is always the moment the save starts; no field on this
					// screen sets it.
					enterNewRideInput.PickupDateTime = Calendar.getInstance().getTime();
				}catch(Exception ex){
					General.SendError(ex);
				}				
			}catch(Exception ex){
				General.SendError(ex);				
			}									
		}	
		@Override
		protected Void doInBackground(String... params) {
			int result = 0; 
			SoapObject res = null; 
			try {
				PropertyInfo pi = new PropertyInfo();
				pi.setType(EnterNewRideInput.class);
				pi.setName("enterNewRideInput");
				pi.setValue(enterNewRideInput);
				res = General.CreateSoapRequest(
						"http://www.ridedispatch.example/DriverNet", 
						General.session.getDriverNetServerURL(), 
						"EnterNewRide", 
						EnterNewRideResult.class.getSimpleName(), 
						EnterNewRideResult.class, 
						false, true, false,
						pi);
				// 999 is the code this task takes as success, and it reads ResNo then. Every other
				// code becomes an error message, with the literal "anyType{}" removed so that an
				// empty description reads as empty.
				result = Integer.parseInt(res.getProperty("ResultCode").toString());
				if (999 == result){
					sResNo = res.getProperty("ResNo").toString();
				} else {
					// Only the -999 branch substitutes a generic message when the description is
					// empty. Other codes with an empty description leave both sError and sResNo
					// empty, so onPostExecute just closes the progress dialog.
					if (-999 != result) {
						sError = res.getProperty("ResultDescription").toString().replace("anyType{}", "");
					} else {
						try {
							sError = res.getProperty("ResultDescription").toString().replace("anyType{}", "");
							if (sError.isEmpty())
								sError = "Error saving new ride.\nPlease try again.";
						}
						catch (Exception ex) {
							if (sError.isEmpty())
								sError = "Error saving new ride.\nPlease try again.";
						}
					}	
				}				
			}
			catch (Exception e) {				
				General.SendError(e);
				// result is still 0 here if the failure happened before the code was parsed, for
				// example when the request itself threw.
				sError = "Error submitting ride. Please try again.\nError Code: " + result;
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			try {
				// The dialog is dismissed first, and any failure while doing so is ignored, so the
				// outcome handling below still runs.
				if(dialog !=null && dialog.isShowing())dialog.dismiss();
			} catch(Exception e) {}
			try {
				// An error message takes precedence. The activity only finishes when there is no
				// error and a reservation number came back.
				if (sError.length() > 0) {
					General.ShowMessage(JobNewRideActivity.this, "Error", sError);					
				} else {
					if (sResNo.length() > 0){
						setResult(sResNo);						
					}
				} 
			}
			catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobNewRideActivity.this, "Error", e.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}  
	}

	/**
	 * Loads the payment methods for the account code passed as params[0] into the shared list. It
	 * sorts them by DisplayOrder and records the server's default code, then preselects that
	 * method in onPostExecute.
	 */
	public class AsyncProcessLoadPaymentMethods extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			if (General.EnterNewRidePaymentMethods != null)
			{
				// Cleared on the UI thread before the background fill, so that reloading for a new
				// account does not append to the old methods.
				General.EnterNewRidePaymentMethods.clear();
			}
		}
		
		@Override
		protected Void doInBackground(String... params) {

			try {
				String sAccountCode = params[0];
				GetEnterNewRideAccountPaymentMethodSettingsInput input =
						new GetEnterNewRideAccountPaymentMethodSettingsInput();
				input.AccountCode = sAccountCode;
				// The display code comes from selectedAccount rather than from the params, so
				// selectedAccount must already point at the same account.
				input.AccountDisplayCode = selectedAccount.AccountDisplayCode;
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountPaymentMethodSettingsInput.class);
				pi.setName("getEnterNewRideAccountPaymentMethodSettingsInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);
				SoapObject res = General.CreateSoapRequest(
						"http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountPaymentMethodSettings", 
						GetEnterNewRideAccountPaymentMethodSettingsResult.class.getSimpleName(), 
						GetEnterNewRideAccountPaymentMethodSettingsResult.class, 
						false, false, false, pi);
				SoapObject emPaymentMethods = (SoapObject)res.getProperty("paymentMethods");
				for(int i=0; i<emPaymentMethods.getPropertyCount(); i++){					
					SoapObject soPaymentMethod = (SoapObject)emPaymentMethods.getProperty(i);
					EnterNewRidePaymentMethod em = new EnterNewRidePaymentMethod();
					em.BackofficePaymentMethodCode = soPaymentMethod
							.getProperty("BackofficePaymentMethodCode").toString();
					em.DisplayDescription = soPaymentMethod
							.getProperty("DisplayDescription").toString();
					em.IsCreditCard = Boolean.parseBoolean(soPaymentMethod
							.getProperty("IsCreditCard").toString());
					em.DisplayOrder = Integer.parseInt(soPaymentMethod
							.getProperty("DisplayOrder").toString());
					General.EnterNewRidePaymentMethods.add(em);
				}
				// Ascending DisplayOrder. Example: orders 3, 1, 2 become 1, 2, 3. Collections.sort
				// is stable, so methods with equal orders keep the order the server sent.
				Collections.sort(General.EnterNewRidePaymentMethods, new Comparator<EnterNewRidePaymentMethod>() {
					@Override
					public int compare(EnterNewRidePaymentMethod lhs,
							EnterNewRidePaymentMethod rhs) {
						if (lhs.DisplayOrder > rhs.DisplayOrder) return 1;
						if (lhs.DisplayOrder < rhs.DisplayOrder) return -1;
						return 0;
					}
				});
				// Read after the list. If parsing the list throws, this assignment is skipped and
				// the previous default code remains.
				defaultBackOfficePaymentMethodCode = res.getProperty("defaultBackofficePaymentMethodCode").toString();
			} 
			catch (Exception e){
				General.SendError(e);
			} 
			return null;			
		}
	
		@Override
		protected void onPostExecute(Void result) {
			
			try {
				// The row appears only for accounts that prompt for payment, but the default
				// method is still written into PaymentInput either way.
				if (blPromptForPaymentMethod)
					rlPaymentMethod.setVisibility(View.VISIBLE);
				
				// Every method is checked, so if several share the default code, the last one
				// wins. isPaymentMethodCreditCard is only ever set to true here, never back to
				// false.
				for (EnterNewRidePaymentMethod em : General.EnterNewRidePaymentMethods) {
					if (em.BackofficePaymentMethodCode.equals(defaultBackOfficePaymentMethodCode)) {
						txvPaymentMethod.setText(em.DisplayDescription+ " (" + em.BackofficePaymentMethodCode + ")");
						enterNewRideInput.PaymentInput = new EnterNewRidePaymentInput();
						enterNewRideInput.PaymentInput.backofficePaymentMethodCode = em.BackofficePaymentMethodCode;
						if (em.IsCreditCard)
							isPaymentMethodCreditCard = true;
					}
				}
				
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobNewRideActivity.this, "Error", e.getMessage());
			}				
		}	
		@Override
		protected void onProgressUpdate(Long... values) {
		}    
	}

	/**
	 * Loads the selected account's vehicle types. onPostExecute shows the row, preselects the
	 * first type or the account's default, and wires a single-choice dialog for changing it.
	 */
	public class AsyncProcessLoadNewRideAccountVehicleTypes extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			// A fresh list on the UI thread means any dialog still holding the previous list keeps
			// its own copy.
			listNewRideVehicleTypes = new ArrayList<EnterNewRideVehicleType>(); 
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				GetEnterNewRideAccountVehicleTypesInput input = new GetEnterNewRideAccountVehicleTypesInput();
				input.AccountCode = selectedAccount.AccountCode;
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;			
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountVehicleTypesInput.class);
				pi.setName("getEnterNewRideAccountVehicleTypesInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);

				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountVehicleTypes", 
						GetEnterNewRideAccountVehicleTypesResult.class.getSimpleName(), 
						GetEnterNewRideAccountVehicleTypesResult.class, 
						false, false, false,
						pi);

				SoapObject emVehicleTypes = (SoapObject)res.getProperty("VehicleTypes");
				for(int i=0, size=emVehicleTypes.getPropertyCount(); i<size; i++){
					SoapObject soVehicleType = (SoapObject)emVehicleTypes.getProperty(i);
					EnterNewRideVehicleType em = new EnterNewRideVehicleType();
					em.VehicleTypeDisplayText = soVehicleType.getProperty("VehicleTypeDisplayText").toString();
					em.VehicleTypeId = soVehicleType.getProperty("VehicleTypeId").toString();
					listNewRideVehicleTypes.add(em);	
				}
			} 
			catch (Exception e){
				General.SendError(e);
			} 
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {
				// The row is shown even when the list is empty. In that case it has no text or
				// click handler from this load.
				rlVehicleType.setVisibility(View.VISIBLE);
				if (listNewRideVehicleTypes != null && !listNewRideVehicleTypes.isEmpty()) {
					txvVehicleType.setText(listNewRideVehicleTypes.get(0).VehicleTypeDisplayText);
					enterNewRideInput.VehicleTypeId = listNewRideVehicleTypes.get(0).VehicleTypeId;

					// A non-empty default id is sent even if no loaded type matches it. The index
					// then stays 0, and the label keeps the first type's text. Example: types A,
					// B, C with default "b" match B case-insensitively, so the index becomes 1 and
					// the label B.
					if (accountDefaults != null && accountDefaults.DefaultVehicleTypeId != null &&
							!accountDefaults.DefaultVehicleTypeId.isEmpty()) {
						enterNewRideInput.VehicleTypeId = accountDefaults.DefaultVehicleTypeId;
						iSelectedVehicleType = 0;
						for (int i=0; i<listNewRideVehicleTypes.size(); i++){
							EnterNewRideVehicleType evt = listNewRideVehicleTypes.get(i);
							if (evt.VehicleTypeId.equalsIgnoreCase(accountDefaults.DefaultVehicleTypeId)){
								txvVehicleType.setText(evt.VehicleTypeDisplayText);
								iSelectedVehicleType= i;
								break;
							}
						}
					}

					// The display texts are copied in list order, so dialog position n maps back
					// to listNewRideVehicleTypes.get(n).
					final ArrayList<CharSequence> listVehicleTypeDisplay = new ArrayList<CharSequence>(); 
					for (EnterNewRideVehicleType vt : listNewRideVehicleTypes){
						listVehicleTypeDisplay.add(vt.VehicleTypeDisplayText);
					}
					rlVehicleType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							builder.setTitle("Select a Vehicle Type");							
							// The dialog opens with the stored index checked. Tapping an item
							// applies it and dismisses at once, with no confirm button.
							builder.setSingleChoiceItems(listVehicleTypeDisplay.toArray(new CharSequence[listVehicleTypeDisplay.size()]), iSelectedVehicleType,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int n) {
									EnterNewRideVehicleType vt = listNewRideVehicleTypes.get(n);
									txvVehicleType.setText(vt.VehicleTypeDisplayText);
									enterNewRideInput.VehicleTypeId = vt.VehicleTypeId;
									iSelectedVehicleType = n;
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} catch (Exception e) {
				General.SendError(e);				
			}	
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}

	/**
	 * Same flow as the vehicle loader, for segment types. It reads the SegmentTypes property,
	 * preselects the first entry or the default, and wires the choice dialog.
	 */
	public class AsyncProcessLoadNewRideAccountSegmentTypes extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			listNewRideSegmentTypes = new ArrayList<EnterNewRideSegmentType>();
		}

		@Override
		protected Void doInBackground(String... params) {
			try 
			{				
				GetEnterNewRideAccountSegmentTypesInput input = new GetEnterNewRideAccountSegmentTypesInput();
				input.AccountCode = selectedAccount.AccountCode;
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;			
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountSegmentTypesInput.class);
				pi.setName("getEnterNewRideAccountSegmentTypesInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);

				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountSegmentTypes", 
						GetEnterNewRideAccountSegmentTypesResult.class.getSimpleName(), 
						GetEnterNewRideAccountSegmentTypesResult.class, 
						false, false, false,
						pi);
				SoapObject emSegmentTypes = (SoapObject)res.getProperty("SegmentTypes");
				for(int i=0, size=emSegmentTypes.getPropertyCount(); i<size; i++){
					SoapObject soSegmentType = (SoapObject)emSegmentTypes.getProperty(i);
					EnterNewRideSegmentType em = new EnterNewRideSegmentType();
					em.SegmentTypeDisplayText = soSegmentType.getProperty("SegmentTypeDisplayText").toString();
					em.SegmentTypeId= soSegmentType.getProperty("SegmentTypeId").toString();
					listNewRideSegmentTypes.add(em);	
				}
			} 
			catch (Exception e){
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {		
				rlSegmentType.setVisibility(View.VISIBLE);
				if (listNewRideSegmentTypes != null && !listNewRideSegmentTypes.isEmpty()) {
					txvSegmentType.setText(listNewRideSegmentTypes.get(0).SegmentTypeDisplayText);
					enterNewRideInput.SegmentTypeId = listNewRideSegmentTypes.get(0).SegmentTypeId;

					// Any non-null default segment id replaces the first entry's id, including an
					// empty one. The label and index change only when a loaded entry matches it
					// case-insensitively.
					if (accountDefaults != null && accountDefaults.DefaultSegmentTypeId != null) {
						enterNewRideInput.SegmentTypeId = accountDefaults.DefaultSegmentTypeId;
						iSelectedSegmentType = 0;
						for (int i=0; i<listNewRideSegmentTypes.size(); i++){
							EnterNewRideSegmentType est = listNewRideSegmentTypes.get(i);
							if (est.SegmentTypeId.equalsIgnoreCase(accountDefaults.DefaultSegmentTypeId)){
								txvSegmentType.setText(est.SegmentTypeDisplayText);
								iSelectedSegmentType = i;
								break;
							}
						}
					}				

					final ArrayList<CharSequence> listSegmentTypeDisplay = new ArrayList<CharSequence>(); 

					for (EnterNewRideSegmentType st : listNewRideSegmentTypes){
						listSegmentTypeDisplay.add(st.SegmentTypeDisplayText);
					}

					rlSegmentType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							builder.setTitle("Select a Segment Type");							
							builder.setSingleChoiceItems(listSegmentTypeDisplay.toArray(new CharSequence[listSegmentTypeDisplay.size()]), iSelectedSegmentType,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int n) {
									EnterNewRideSegmentType st = listNewRideSegmentTypes.get(n);
									txvSegmentType.setText(st.SegmentTypeDisplayText);
									enterNewRideInput.SegmentTypeId = st.SegmentTypeId;
									iSelectedSegmentType = n;
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} catch (Exception e) {
				General.SendError(e);				
			}	
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}
		
	/**
	 * Same flow as the vehicle and segment loaders, for service types read from the ServiceTypes
	 * property.
	 */
	public class AsyncProcessLoadNewRideAccountServiceTypes extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			listNewRideServiceTypes = new ArrayList<EnterNewRideServiceType>();
		}

		@Override
		protected Void doInBackground(String... params) {
			try 
			{    		
				GetEnterNewRideAccountServiceTypesInput input = new GetEnterNewRideAccountServiceTypesInput();
				input.AccountCode = selectedAccount.AccountCode;
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;			
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountServiceTypesInput.class);
				pi.setName("getEnterNewRideAccountServiceTypesInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);
				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountServiceTypes", 
						GetEnterNewRideAccountServiceTypesResult.class.getSimpleName(), 
						GetEnterNewRideAccountServiceTypesResult.class, 
						false, false, false,
						pi);
				SoapObject emServiceTypes = (SoapObject)res.getProperty("ServiceTypes");
				for(int i=0, size=emServiceTypes.getPropertyCount(); i<size; i++){
					SoapObject soServiceType = (SoapObject)emServiceTypes.getProperty(i);
					EnterNewRideServiceType em = new EnterNewRideServiceType();
					em.ServiceTypeDisplayText = soServiceType.getProperty("ServiceTypeDisplayText").toString();
					em.ServiceTypeId= soServiceType.getProperty("ServiceTypeId").toString();
					listNewRideServiceTypes.add(em);	
				}
			}
			catch (Exception e){
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			try {		
				rlServiceType.setVisibility(View.VISIBLE);
				if (listNewRideServiceTypes != null && !listNewRideServiceTypes.isEmpty()) {
					txvServiceType.setText(listNewRideServiceTypes.get(0).ServiceTypeDisplayText);
					enterNewRideInput.ServiceTypeId = listNewRideServiceTypes.get(0).ServiceTypeId;

					// Any non-null default service id is applied the same way as for segments. The
					// label moves only on a case-insensitive match.
					if (accountDefaults != null && accountDefaults.DefaultServiceTypeId != null) {
						enterNewRideInput.ServiceTypeId = accountDefaults.DefaultServiceTypeId;
						iSelectedServiceType = 0;
						for (int i=0; i<listNewRideServiceTypes.size(); i++){
							EnterNewRideServiceType est = listNewRideServiceTypes.get(i);
							if (est.ServiceTypeId.equalsIgnoreCase(accountDefaults.DefaultServiceTypeId)){
								txvServiceType.setText(est.ServiceTypeDisplayText);
								iSelectedServiceType = i;
								break;
							}
						}
					}				
					final ArrayList<CharSequence> listServiceTypeDisplay = new ArrayList<CharSequence>(); 
					for (EnterNewRideServiceType st : listNewRideServiceTypes){
						listServiceTypeDisplay.add(st.ServiceTypeDisplayText);
					}
					rlServiceType.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AlertDialog.Builder builder = new AlertDialog.Builder(JobNewRideActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog);
							builder.setTitle("Select a Service Type");							
							builder.setSingleChoiceItems(listServiceTypeDisplay.toArray(new CharSequence[listServiceTypeDisplay.size()]), iSelectedServiceType,
									new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int n) {
									EnterNewRideServiceType st = listNewRideServiceTypes.get(n);
									txvServiceType.setText(st.ServiceTypeDisplayText);
									enterNewRideInput.ServiceTypeId = st.ServiceTypeId;
									iSelectedServiceType = n;
									dialog.dismiss();
								}
							});
							AlertDialog alert = builder.create();
							alert.show();
						}
					});
				}
			} catch (Exception e) {
				General.SendError(e);				
			}	
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}

	/**
	 * Appends the provider's landmarks to the shared list that getLocationAsString searches by id.
	 * It runs third on the serial executor from onCreate.
	 */
	public class AsyncProcessLoadLandmarks extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Authenticates with the session's prepared auth property rather than building its
				// own input object.
				SoapObject res = General.CreateSoapRequest(
						"http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideLandmarksList", 
						GetEnterNewRideLandmarksListResult.class.getSimpleName(), 
						GetEnterNewRideLandmarksListResult.class, 
						false, false, false, 
						General.session.getDriverAuthInputPropertyInfo());
				SoapObject emLandmarks = (SoapObject)res.getProperty("EnterNewRideLandmarks");
				for(int i=0, size=emLandmarks.getPropertyCount(); i<size; i++){
					SoapObject soLandmark = (SoapObject)emLandmarks.getProperty(i);
					EnterNewRideLandmark em = new EnterNewRideLandmark();
					// LandmarkId must parse as an int. One malformed entry aborts the rest of the
					// loop, and only the landmarks added so far are kept.
					em.LandmarkId = Integer.parseInt(soLandmark.getProperty("LandmarkId").toString());
					em.LandmarkName = soLandmark.getProperty("LandmarkName").toString();
					em.IsDefault = Boolean.parseBoolean(soLandmark.getProperty("IsDefault").toString());
					General.EnterNewRideLandmarks.add(em);	
				}
			}
			catch (Exception e){
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {	
				// The pickup and dropoff buttons are made visible once this load ends, whether it
				// succeeded or not.
				btnPickUp.setVisibility(View.VISIBLE);
				btnDropoff.setVisibility(View.VISIBLE);	
				
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobNewRideActivity.this, "Error", e.getMessage());
			}	
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}

	/**
	 * Fetches the selected account's defaults. doInBackground sets accountDefaults, and
	 * onPostExecute copies the defaults into the text fields, the labels and enterNewRideInput.
	 */
	public class AsyncProcessLoadAccountDefaults extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);			
		}

		@Override
		protected Void doInBackground(String... params) {

			try {
				GetEnterNewRideAccountDefaultsInput input = new GetEnterNewRideAccountDefaultsInput();
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;			
				// The account comes from selectedAccount, not from the execute parameters, so
				// callers must set selectedAccount before starting this task.
				input.AccountCode = selectedAccount.AccountCode;
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountDefaultsInput.class);
				pi.setName("getEnterNewRideAccountDefaultsInput");
				pi.setValue(input);

				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountDefaults", 
						GetEnterNewRideAccountDefaultsResult.class.getSimpleName(), 
						GetEnterNewRideAccountDefaultsResult.class, 
						false, false, false, pi);
				// A ResultCode of 999 means success. On any other code accountDefaults stays null,
				// and the dependent steps skip the defaults.
				accountDefaults = null;
				int resultCode = Integer.parseInt(res.getProperty("ResultCode").toString());					
				if(999==resultCode){
					accountDefaults = new EnterNewRideAccountDefaults();
					SoapObject soapAccountDefaults = (SoapObject)res.getProperty("EnterNewRideAccountDefaults");
					accountDefaults.AccountCode = soapAccountDefaults.getProperty("AccountCode").toString().replace("anyType{}", "");
					accountDefaults.BookingAgentFirstName = soapAccountDefaults.getProperty("BookingAgentFirstName").toString().replace("anyType{}", "");
					accountDefaults.BookingAgentLastName = soapAccountDefaults.getProperty("BookingAgentLastName").toString().replace("anyType{}", "");
					accountDefaults.PassengerFirstName = soapAccountDefaults.getProperty("PassengerFirstName").toString().replace("anyType{}", "");
					accountDefaults.PassengerLastName = soapAccountDefaults.getProperty("PassengerLastName").toString().replace("anyType{}", "");
					accountDefaults.Pickup = getLocation((SoapObject)soapAccountDefaults.getProperty("Pickup"));
					accountDefaults.Dropoff = getLocation((SoapObject)soapAccountDefaults.getProperty("Dropoff"));
					// An empty value is replaced with "0" so that parseInt gives 0 instead of
					// throwing.
					accountDefaults.PickupDateTimeMinutesAhead = Integer.parseInt(soapAccountDefaults.getProperty("PickupDateTimeMinutesAhead").toString().replace("anyType{}", "0"));					
					accountDefaults.DefaultVehicleTypeId = soapAccountDefaults.getProperty("DefaultVehicleTypeId").toString().replace("anyType{}", "");
					accountDefaults.DefaultSegmentTypeId = soapAccountDefaults.getProperty("DefaultSegmentTypeId").toString().replace("anyType{}", "");
					accountDefaults.DefaultServiceTypeId = soapAccountDefaults.getProperty("DefaultServiceTypeId").toString().replace("anyType{}", "");
				}
			} catch (Exception e) {
				General.SendError(e);
			}	
			return null;
		}
		
		/**
		 * Each field is read in its own try. A missing or unparsable field keeps the value that a
		 * new EnterNewRideLocation starts with, and the rest are still read.
		 */
		private EnterNewRideLocation getLocation(SoapObject soapLocation) {
			EnterNewRideLocation loc = new EnterNewRideLocation();
			try{
				loc.AirportCode = soapLocation.getProperty("AirportCode").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			try{
				loc.City = soapLocation.getProperty("City").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			try{
				loc.JobLocationType = Integer.parseInt(soapLocation.getProperty("JobLocationType").toString().replace("anyType{}", ""));
			}catch (Exception ex) {}
			try{
				loc.LandmarkId = Integer.parseInt(soapLocation.getProperty("LandmarkId").toString().replace("anyType{}", ""));
			}catch (Exception ex) {}
			try{
				loc.PostalCode = soapLocation.getProperty("PostalCode").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			try{
				loc.State = soapLocation.getProperty("State").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			try{
				loc.StreetName = soapLocation.getProperty("StreetName").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			try{
				loc.StreetNo = soapLocation.getProperty("StreetNo").toString().replace("anyType{}", "");
			}catch (Exception ex) {}
			return loc;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (accountDefaults != null) {

					// The text fields are filled even when their rows are hidden, but SaveClick
					// only sends names for the sections that are prompted.
					txePassengerFName.setText(accountDefaults.PassengerFirstName.replace("anyType{}", ""));
					txePassengerLName.setText(accountDefaults.PassengerLastName.replace("anyType{}", ""));

					txeBookingAgentFName.setText(accountDefaults.BookingAgentFirstName.replace("anyType{}", ""));
					txeBookingAgentLName.setText(accountDefaults.BookingAgentLastName.replace("anyType{}", ""));
					
					// Landmark defaults show their name only if the landmark list has already
					// loaded; otherwise getLocationAsString shows "Landmark" plus the id.
					txvPickUp.setText(getLocationAsString(accountDefaults.Pickup));
					txvDropoff.setText(getLocationAsString(accountDefaults.Dropoff));		

					enterNewRideInput.AccountCode = accountDefaults.AccountCode;
					enterNewRideInput.BookingAgentFirstName = accountDefaults.BookingAgentFirstName;
					enterNewRideInput.BookingAgentLastName = accountDefaults.BookingAgentLastName;
					enterNewRideInput.PassengerFirstName = accountDefaults.PassengerFirstName;
					enterNewRideInput.PassengerLastName = accountDefaults.PassengerLastName;
					// The input shares these location objects with accountDefaults. The pickers
					// replace Pickup and Dropoff with new objects rather than editing them, so the
					// loaded defaults stay unchanged.
					enterNewRideInput.Dropoff = accountDefaults.Dropoff;
					enterNewRideInput.Pickup = accountDefaults.Pickup;
					// These ids overwrite whatever a type loader preselected if it finished
					// earlier. When defaults arrive first, the type loaders apply them instead.
					enterNewRideInput.SegmentTypeId = accountDefaults.DefaultSegmentTypeId;
					enterNewRideInput.ServiceTypeId = accountDefaults.DefaultServiceTypeId;
					enterNewRideInput.VehicleTypeId = accountDefaults.DefaultVehicleTypeId;					
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobNewRideActivity.this, "Error", e.getMessage());
			}	
		}	

		@Override
		protected void onProgressUpdate(Long... values) { }
	}

	/**
	 * Fills the shared account list from the provider's account list and remembers the account
	 * flagged IsDefault. If several accounts are flagged, the last one wins. onPostExecute then
	 * applies that account and starts its defaults and payment loads.
	 */
	public class AsyncProcessLoadAccounts extends AsyncTask<String, Long, Void> {
		EnterNewRideAccount accountdefault = null;
		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
			// A fresh result holder is created on the UI thread so that onActivityResult can read
			// the labels without a null check failing, even before they arrive.
			getEnterNewRideAccountsListResult = new GetEnterNewRideAccountsListResult();
		}

		@Override
		protected Void doInBackground(String... params) {
			try 
			{	
				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountsList", 
						GetEnterNewRideAccountsListResult.class.getSimpleName(), 
						GetEnterNewRideAccountsListResult.class, 
						false, false, false,
						General.session.getDriverAuthInputPropertyInfo());
				SoapObject emAccounts = (SoapObject)res.getProperty("EnterNewRideAccounts");
				for(int i=0, size=emAccounts.getPropertyCount(); i<size; i++){
					SoapObject soAccount = (SoapObject)emAccounts.getProperty(i);
					EnterNewRideAccount em = new EnterNewRideAccount();
					em.AccountCode = soAccount.getProperty("AccountCode").toString().replace("anyType{}", "");
					em.AccountName = soAccount.getProperty("AccountName").toString().replace("anyType{}", "");
					em.IsDefault = Boolean.parseBoolean(soAccount.getProperty("IsDefault").toString());
					em.PromptForBookingAgent = Boolean.parseBoolean(soAccount.getProperty("PromptForBookingAgent").toString());
					em.PromptForPassengerName = Boolean.parseBoolean(soAccount.getProperty("PromptForPassengerName").toString());
					// The optional flags are parsed only when the server sends them. Absent ones
					// keep the value a new EnterNewRideAccount starts with.
					if (soAccount.hasProperty("HasDefaults"))
						em.HasDefaults = Boolean.parseBoolean(soAccount.getProperty("HasDefaults").toString());
					if (soAccount.hasProperty("PromptForPaymentMethod"))
						em.PromptForPaymentMethod = Boolean.parseBoolean(soAccount.getProperty("PromptForPaymentMethod").toString());
					if(soAccount.hasProperty("PromptForEmailAddress"))
						em.PromptForEmailAddress = Boolean.parseBoolean(soAccount.getProperty("PromptForEmailAddress").toString());
					if(soAccount.hasProperty("PromptForCellPhone"))
						em.PromptForCellPhone = Boolean.parseBoolean(soAccount.getProperty("PromptForCellPhone").toString());
					if (soAccount.hasProperty("PromptForPickupDateTime"))
						em.PromptForPickupDateTime = Boolean.parseBoolean(soAccount.getProperty("PromptForPickupDateTime").toString());
					if(soAccount.hasProperty("PromptForVehicleType"))
						em.PromptForVehicleType = Boolean.parseBoolean(soAccount.getProperty("PromptForVehicleType").toString());
					if(soAccount.hasProperty("PromptForSpecialInstructions"))
						em.PromptForSpecialInstructions = Boolean.parseBoolean(soAccount.getProperty("PromptForSpecialInstructions").toString());
					if(soAccount.hasProperty("PromptForSegmentType"))
						em.PromptForSegmentType = Boolean.parseBoolean(soAccount.getProperty("PromptForSegmentType").toString());
					if(soAccount.hasProperty("PromptForServiceType"))
						em.PromptForServiceType = Boolean.parseBoolean(soAccount.getProperty("PromptForServiceType").toString());
					if(soAccount.hasProperty("CanChooseBookingType"))
						em.CanChooseBookingType  = Boolean.parseBoolean(soAccount.getProperty("CanChooseBookingType").toString());
					if(soAccount.hasProperty("DefaultBookingType"))
						em.DefaultBookingType = Integer.parseInt(soAccount.getProperty("DefaultBookingType").toString());
					if(soAccount.hasProperty("ListGroupId"))
						em.ListGroupId = soAccount.getProperty("ListGroupId").toString().replace("anyType{}", "");
					if(soAccount.hasProperty("AccountDisplayCode"))
						em.AccountDisplayCode = soAccount.getProperty("AccountDisplayCode").toString().replace("anyType{}", "");
					General.EnterNewRideAccounts.add(em);
					if (em.IsDefault) { 
						accountdefault = em;
					}
				}
				// Labels are stored only when present, with "anyType{}" stripped so that an empty
				// label is empty. The account picker path uses them only when non-empty.
				if(res.hasProperty("BookingTypeLabelKelly"))
					getEnterNewRideAccountsListResult.BookingTypeLabelKelly = res.getProperty("BookingTypeLabelKelly").toString().replace("anyType{}", "");
				if (res.hasProperty("BookingTypeLabelRemoteOrder"))
					getEnterNewRideAccountsListResult.BookingTypeLabelRemoteOrder = res.getProperty("BookingTypeLabelRemoteOrder").toString().replace("anyType{}", "");
				if (res.hasProperty("ListGroupIdOrder"))
					getEnterNewRideAccountsListResult.ListGroupIdOrder = res.getProperty("ListGroupIdOrder").toString().replace("anyType{}", "");
			}
			catch (Exception e){
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The account button is shown after the load whether or not any account came back.
				btnAccountNo.setVisibility(View.VISIBLE);
				if (accountdefault != null) {				
					// selectedAccount must be set before the defaults and payment tasks below
					// start, since both read it on their background threads.
					selectedAccount = accountdefault;
					txvAccountNo.setText(accountdefault.AccountCode + " - " + accountdefault.AccountName);
					enterNewRideInput.AccountCode = accountdefault.AccountCode;
					enterNewRideInput.DidPromptForBookingAgent = accountdefault.PromptForBookingAgent;
					enterNewRideInput.DidPromptForPassengerName = accountdefault.PromptForPassengerName;
					blPromptForPaymentMethod = accountdefault.PromptForPaymentMethod;
					// Only the email, passenger and booking-agent rows are revealed here. The
					// other prompts from the account picker path, such as the type lists, are not
					// started for the default account.
					if(accountdefault.PromptForEmailAddress) rlEmailAddress.setVisibility(View.VISIBLE);
					if(accountdefault.PromptForPassengerName)	rlPassenger.setVisibility(View.VISIBLE);
					if(accountdefault.PromptForBookingAgent)	rlBookingAgent.setVisibility(View.VISIBLE);
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						// The defaults load is started for the default account without checking
						// HasDefaults. On the serial executor it queues behind the airports and
						// landmarks loads.
						new AsyncProcessLoadAccountDefaults().execute(accountdefault.AccountCode);
					}
					else {
						new AsyncProcessLoadAccountDefaults().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, accountdefault.AccountCode);
					}
					if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
						// The payment methods load for the default account either way. Their row
						// is shown only if blPromptForPaymentMethod, set just above, is true.
						new AsyncProcessLoadPaymentMethods().execute(enterNewRideInput.AccountCode);
					}
					else {
						new AsyncProcessLoadPaymentMethods().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, enterNewRideInput.AccountCode);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobNewRideActivity.this, "Error", e.getMessage());
			}	
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}

	/**
	 * Appends the provider's airports to the shared list that getLocationAsString searches by
	 * code. It runs second on the serial executor and has nothing to do on the UI thread
	 * afterwards.
	 */
	public class AsyncProcessLoadAirports extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute(){
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				SoapObject res = General.CreateSoapRequest(
						"http://www.ridedispatch.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetEnterNewRideAirportsList", 
						GetEnterNewRideAirportsListResult.class.getSimpleName(), 
						GetEnterNewRideAirportsListResult.class, 
						false, false, false, 
						General.session.getDriverAuthInputPropertyInfo());
				SoapObject emAirports = (SoapObject)res.getProperty("EnterNewRideAirports");
				for(int i=0, size=emAirports.getPropertyCount(); i<size; i++){
					SoapObject soAirport = (SoapObject)emAirports.getProperty(i);
					EnterNewRideAirport em = new EnterNewRideAirport();
					// Codes and names are kept exactly as received, without removing "anyType{}".
					// The lookup compares codes case-insensitively.
					em.AirportCode = soAirport.getProperty("AirportCode").toString();
					em.AirportName = soAirport.getProperty("AirportName").toString();
					em.IsDefault = Boolean.parseBoolean(soAirport.getProperty("IsDefault").toString());
					General.EnterNewRideAirports.add(em);	
				}
			}
			catch (Exception e){
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
		}	
		@Override
		protected void onProgressUpdate(Long... values) { }
	}
}
