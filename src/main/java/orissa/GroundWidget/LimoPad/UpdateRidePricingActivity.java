/*
 * Lets a driver review and change the charges of the selected job, then sends them to the driver
 * service over SOAP. All pricing data comes from the shared session's SelectedJobDetail. There are
 * two paths. When the pricing flow method is 7, onResume builds a list of custom fields from a
 * comma-separated code string. For every other flow, it runs a progress-only task whose
 * onPostExecute calls FillData to fill a fixed form of money fields. Provider settings decide
 * which rows are shown, read-only or locked, and set the maximum and warning amounts that Submit
 * checks. Submit builds an UpdateRidePricingInput from the form or from the custom list and hands
 * it to AsyncProcessUpdateRidePrice; on success the session's job and pricing detail are replaced
 * from the reply and the activity finishes with RESULT_OK.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateRidePricingInput;

/**
 * Popup screen whose widget fields are all null until onCreate has run setContentView and
 * FindAllControls; every other method assumes that order has already happened.
 */
public class UpdateRidePricingActivity extends PopupActivity 
{
	TextView txvCollectVoucher,txvHeading,txvOtherCharges,txvOffHoursSurcharge,txvHolidaySurchargee,txvExtraServiceCharges,txvAirportFee;
	
	/**
	 * Read-only and editable forms of the same voucher number; whichever one is visible when the
	 * task reads the form decides where the submitted VoucherNo comes from.
	 */
	TextView txvVoucherNo; 
	EditText txeDropoffZip;
	EditText txeBaseCharge; 
	EditText txeTolls;
	EditText txeVoucherNo;
	EditText txeStopCharges;
	EditText txeWTMins;		
	/**
	 * The editable gratuity box and its read-only twin, txvGratuity, are shown or hidden in turn
	 * by the pricing flow and by the job's gratuity handling method.
	 */
	EditText txeGratuity;
	TextView txvGratuity;
	EditText txeParking;
	EditText txeMeetNGreet;
	EditText txeMiscellaneous;
	EditText txeOtherCharges;
	EditText txeOffHoursSurcharge;
	EditText txeHolidaySurchargee;
	EditText txeExtraServiceCharges;
	EditText txeAirportFee;
	
    /**
     * Holds the fixed form of money rows; flow 7 hides it and shows lstvCustomPricing in its
     * place.
     */
    ScrollView scvJobDetail;
    
    ListView lstvCustomPricing;
	
	TextView txvTotal; 
	TextView tvResJobNumber, txvDropoffZipCurrent, txvDropoffZipLabel;
	LinearLayout llBaseCharge, llStopCharges, llWTMins, llGratuity, llParking, llMeetNGreet, llMiscellaneous,
		llTotal, llOtherCharges,llOffHoursSurcharge,llHolidaySurcharge,llExtraServiceCharges,llAirportFee;
	LinearLayout llZipCodeRow;
	RelativeLayout rlUpdateRidePricingParent;
	
	/**
	 * One item per token of CustomPricingFields, kept in the same order, so saveCustomFields can
	 * pair list position j with token j.
	 */
	ArrayList<CustomPricingItem> customPricingItemsList;
    /**
     * Must be filled before FindAllControls runs, because that method appends this symbol to each
     * money label; filled any later, the labels would get the empty default.
     */
    String currencySymbol = "";
	
	Button btnGoBack;
	Button btnSubmit;
	TextView txvBaseChargeLabel, txvTollsLabel, txvStopChargesLabel, txvParkingLabel, txvGratuityLabel, txvMeetNGreetLabel, txvMiscellaneousLabel, txvTotalLabel;
	
	/**
	 * Set from the launching intent when the screen opens right after a price submit; it hides Go
	 * Back and makes the back key do nothing.
	 */
	boolean blAfterRidePriceSubmit = false;
	/**
	 * Guards onResume so the fields are filled only once per instance.
	 */
	boolean blDataLoaded = false;
	/**
	 * Input built by saveCustomFields when a warning dialog interrupts the save; the dialog's Yes
	 * button sends it. It stays null on the fixed-form path.
	 */
	UpdateRidePricingInput pendingCustomPricingInput = null;
	/**
	 * Read once, when the instance is constructed and before onCreate runs. Several methods read
	 * General.session.providerSettings directly instead, so both references are in use side by
	 * side.
	 */
	ProviderSettings providerSettings = General.session.getProviderSettings();
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try{
			// Phones get MyTheme here, before the content view is set; tablets keep their default
			// theme and are sized as a dialog in SetHeightWidth.
			if (!General.isTablet(this)) {
                setTheme(R.style.MyTheme);
            }
			
			 // Android requires window features to be requested before content is added, so this
			 // call has to stay ahead of setContentView.
			 requestWindowFeature(Window.FEATURE_NO_TITLE);
			
            	setContentView(R.layout.updateridepricing);
			super.onCreate(savedInstanceState);
			
			// setFinishOnTouchOutside exists from API 11 on, hence the check for a level above 10;
			// passing false keeps the popup open when the driver taps outside it.
			if(Build.VERSION.SDK_INT > 10)
				this.setFinishOnTouchOutside(false);
			
			// Has to run before FindAllControls, which reads currencySymbol while building the
			// labels.
			currencySymbol=General.GetCurrencySymbol();
	        
			
			SetHeightWidth();
			
			
	        // Listeners can only be attached after the fields have been found, so FindAllControls
	        // must run first.
	        FindAllControls();
	        attachEvents();
	        
	        //Setup touch listener for all the EditTexts in this Activity to hide keyboard when touching outside EditText
		    setupUI(findViewById(R.id.rlUpdateRidePricingParent));
		    
		    //set cursor onto dropoff zip textbox
		      
		    if(providerSettings.PricingFlowMethod !=7){
		    	// Every flow except 7 puts the cursor on the dropoff zip box. Flow 7 shows the
		    	// custom list instead, so the keyboard is hidden both by focus and by the Submit
		    	// button's window token.
		    	txeDropoffZip.requestFocus();
		    }
			else {
				try {
					hideKeyboard(this);
					hideSoftKeyboard(this, btnSubmit);
				} catch (Exception e) {
					General.LogError(e);
				}
			}
			
			// read bundle extra
			Bundle bundle = getIntent().getExtras();
			
			if(bundle !=null){
				try{
					// A missing key reads as false, which keeps normal back behaviour; any failure
					// is reported and the flag stays false.
					blAfterRidePriceSubmit= bundle.getBoolean("JobDetailUpdateRidePriceAfterSubmit");
				} catch(Exception ex){
					General.SendError(ex);
				}
			}
			
			//hide Go Back button
			if(blAfterRidePriceSubmit)
				btnGoBack.setVisibility(View.GONE);
			
			try{
				// Runs after Go Back may have been hidden, so the check sees the final visibility.
				// When only Submit remains, its margins are zeroed; any failure in this block is
				// ignored.
				if(btnGoBack.getVisibility()==View.GONE && btnSubmit.getVisibility()==View.VISIBLE){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)btnSubmit.getLayoutParams();
					params.setMargins(0, 0, 0, 0);
					btnSubmit.setLayoutParams(params);
				}
			}catch(Exception ex){}
			
			// General.setupUI receives the view three levels above the heading, so the heading
			// must stay nested at that depth in the layout for the cast to hold.
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
	
		}catch (Exception e) { General.SendError(e); }
		
	}
	
	@Override
	protected void onStart(){
		// Runs on every start, so the voucher notice and the dropoff texts are refreshed each time
		// the screen becomes visible again.
		super.onStart();
		try
		{
			
			 // The collect-voucher notice is only ever made visible here; it keeps whatever
			 // visibility the layout gives it otherwise.
			 if (General.session.SelectedJobDetail.JobDetail.ShowCollectVoucherFromPassenger){
				 txvCollectVoucher.setVisibility(TextView.VISIBLE);
			 }
		}
		 catch (Exception e) { General.SendError(e); }
		 
		// When the provider accepts a city and state for the dropoff, the label and hint ask for
		// either one and the current city and state are shown; otherwise only the current zip code
		// is quoted.
		if (General.session.providerSettings.AcceptCityStateForDropoffZip)
		{
			txvDropoffZipLabel.setText("New Dropoff");
			txvDropoffZipCurrent.setText(getString(R.string.text_job_detail_updateride_leave_blank) + 
					" (" + General.session.SelectedJobDetail.JobDetail.Dropoff.City + ", " + General.session.SelectedJobDetail.JobDetail.Dropoff.State + ").");
			txeDropoffZip.setHint("Zip OR City State");
		}
		else{
			txvDropoffZipCurrent.setText(getString(R.string.text_job_detail_updateride_leave_blank) + 
					" (" + General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode + ").");
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{			
		super.onConfigurationChanged(newConfig);  
		// Applies the tablet popup sizing again, because the screen size changes with rotation.
		SetHeightWidth();
	}
	
	public void SetHeightWidth() {
		
		try {
			
			// Only tablets are sized as a dialog. Clearing FLAG_DIM_BEHIND keeps the screen behind
			// the popup from being darkened.
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
			
		} catch (Exception e) { General.SendError(e); }	   
		
	}
	
	/**
	 * Flow 7 is filled directly on the first resume, building the custom list once; other flows
	 * load through the task, serially so loads do not overlap.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// Filled only once, so a later resume keeps what the driver has typed.
		if (blDataLoaded)
			return;
		blDataLoaded = true;
		// Flow 7 never calls FillData, so the voucher, base charge and other form boxes stay
		// unfilled; the custom list built by the two field-setup methods carries every value
		// instead.
		if(providerSettings.PricingFlowMethod==7){
			String jobDetail = "";
			try {
				// The label joins the res-number string, ResNo, the job-number string and JobNo.
				// If any part fails, the label is set to an empty string.
				String resNo = getString(R.string.text_job_detail_signature_res_number) + General.session.SelectedJobDetail.ridePricingDetail.ResNo;
				String jobNo = getString(R.string.text_job_detail_signature_job_number) + General.session.SelectedJobDetail.JobDetail.JobNo;
				jobDetail = resNo + jobNo;
			}catch (Exception e) { General.SendError(e); }
			
			tvResJobNumber.setText(jobDetail);	
			
			if (!General.session.providerSettings.pricingSettings.updateRidePricingShowAllPricing){
				hideFieldsForPricingFlowMethod(General.session.SelectedJobDetail.ridePricingDetail);
			}
			else{
				setFieldsUsingUpdateRidePricingShowAllPricing(General.session.SelectedJobDetail.ridePricingDetail);
			}
		}
		else{
			// The task does no background work. It shows a progress dialog and then calls FillData
			// in onPostExecute on the UI thread; the serial executor keeps loads in order.
			new AsyncProcessShowData().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // For SDK values below 7 the first press of the back key is routed to onBackPressed; the
        // event is still passed on to the super call afterwards.
        if( General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0 )
            onBackPressed();        
        
        return super.onKeyDown(keyCode, event);
    }
	
	@Override
    public void onBackPressed()
    {
		try {
			
			// After a submit, the back key is swallowed, so only a successful update or Go Back
			// can close the screen, and Go Back is hidden in that mode.
			if(blAfterRidePriceSubmit)
				return;
			else
				super.onBackPressed();
			
		} catch (Exception e) { General.SendError(e); }
    }
	
	/**
	 * Copies the session's pricing detail into the form. The voucher is set first, then the flow
	 * setup decides visibility, then every box is written, and last the total is recalculated from
	 * the boxes.
	 */
	protected void FillData()
	{
		try
		{
			
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail; 
			
			String jobDetail = "";
			try {
				String resNo = getString(R.string.text_job_detail_signature_res_number) + ridePricingDetail.ResNo;
				String jobNo = getString(R.string.text_job_detail_signature_job_number) + General.session.SelectedJobDetail.JobDetail.JobNo;
				jobDetail = resNo + jobNo;
				
				}catch (Exception e) { General.SendError(e); }
			
			tvResJobNumber.setText(jobDetail);
			
			// A stored voucher number wins; otherwise the default prefix string is joined to
			// ResNo.
			if (ridePricingDetail.VoucherNo != null && ridePricingDetail.VoucherNo.length() > 0)
			{
				txvVoucherNo.setText(ridePricingDetail.VoucherNo);
				txeVoucherNo.setText(ridePricingDetail.VoucherNo);
			}
			else
			{
				txvVoucherNo.setText(this.getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo);
				txeVoucherNo.setText(this.getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo);
			}
			
			// show "E" before ResNo
			if(General.session.providerSettings.UpdateRidePricingVoucherNoHandlingMethod == 1) 
			{
				txvVoucherNo.setText("E" + ridePricingDetail.ResNo);
				txeVoucherNo.setText("E" + ridePricingDetail.ResNo);
			}
						
			// The flow setup runs before the boxes are written, so any total it puts in txvTotal
			// is replaced by CalculateTotal at the end, as long as every box parses.
			if (!General.session.providerSettings.pricingSettings.updateRidePricingShowAllPricing){
				hideFieldsForPricingFlowMethod(ridePricingDetail);
			}
			else{
				setFieldsUsingUpdateRidePricingShowAllPricing(ridePricingDetail);
			}
			
			txeBaseCharge.setText(General.round(ridePricingDetail.BaseCharge)); 
			txeGratuity.setText(General.round(ridePricingDetail.GratuityBilled));
			txvGratuity.setText(General.round(ridePricingDetail.GratuityBilled));
			txeMeetNGreet.setText(General.round(ridePricingDetail.MeetGreetChg));
			txeParking.setText(General.round(ridePricingDetail.ParkingBilled));
			txeStopCharges.setText(General.round(ridePricingDetail.StopChgTotal));
			// Wait minutes are written as a whole number, and the airport fee as the raw value
			// rather than through General.round, so they can look different from the other boxes.
			txeWTMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual));
			txeAirportFee.setText(String.valueOf(ridePricingDetail.AirportFee));
			txeOtherCharges.setText(General.round(ridePricingDetail.OtherCharges));
			txeOffHoursSurcharge.setText(General.round(ridePricingDetail.OffHourSurcharge));
			txeHolidaySurchargee.setText(General.round(ridePricingDetail.HolidaySurcharge));
			txeExtraServiceCharges.setText(General.round(ridePricingDetail.ExtraServiceCharges));
			
			
			txeTolls.setText(General.round(ridePricingDetail.TollsBilled));
			
			// With edit option 1, each field that already holds a nonzero amount is disabled and
			// greyed so the driver can only fill empty ones. For example, TollsBilled 12.5 locks
			// tolls, while TollsBilled 0 leaves it editable.
			if (providerSettings.pricingSettings.updateRidePricingEditOption == 1)
			{
				if (ridePricingDetail.TollsBilled != 0){
					txeTolls.setEnabled(false);
					txeTolls.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				if (ridePricingDetail.ParkingBilled != 0){
					txeParking.setEnabled(false);
					txeParking.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				//for disabling waitTime Minutes
				if (providerSettings.enableJobStatusWithGPSSettings.pobMonitorSettings.mainOption==0)
				{
					if (ridePricingDetail.WaitTimeAtPUMinutesActual != 0){
						txeWTMins.setEnabled(false);
						txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));	
					}
					else{
						txeWTMins.setEnabled(true);
						txeWTMins.setTextColor(getResources().getColor(R.color.color_black)); 
					}
				}
				
				if (ridePricingDetail.BaseCharge != 0){
					txeBaseCharge.setEnabled(false);
					txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				
				if (ridePricingDetail.StopChgTotal != 0){
					txeStopCharges.setEnabled(false);
					txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				
				if (ridePricingDetail.MeetGreetChg != 0){
					txeMeetNGreet.setEnabled(false);
					txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				
				if (ridePricingDetail.OtherCharges != 0){
					txeOtherCharges.setEnabled(false);
					txeOtherCharges.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				
				if (ridePricingDetail.OffHourSurcharge != 0){
					txeOffHoursSurcharge.setEnabled(false);
					txeOffHoursSurcharge.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				
				if (ridePricingDetail.HolidaySurcharge != 0){
					txeHolidaySurchargee.setEnabled(false);
					txeHolidaySurchargee.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				if (ridePricingDetail.ExtraServiceCharges != 0){
					txeExtraServiceCharges.setEnabled(false);
					txeExtraServiceCharges.setTextColor(getResources().getColor(R.color.color_gray));	
				}
				if (ridePricingDetail.AirportFee !=0){
					txeAirportFee.setEnabled(false);
					txeAirportFee.setTextColor(getResources().getColor(R.color.color_gray));	
				}
			}
			
			
		} catch (Exception e) { General.SendError(e); }
		
		// Kept outside the try, so the total is recalculated even when filling stopped part way.
		// Its own parse errors are shown to the driver.
		CalculateTotal();
		
	}
	
	
	/**
	 * Used when all pricing rows are to stay visible. Each flow method only disables, greys or
	 * swaps fields rather than hiding whole rows, except for gratuity and meet-and-greet in some
	 * flows; flow 7 swaps the form for the custom list.
	 */
	private void setFieldsUsingUpdateRidePricingShowAllPricing(RidePricingDetail ridePricingDetail)
	{
		
		// Starts from the stored InvoiceTotal. Flows 4, 5 and 6 replace it with a sum of seven
		// components, and FillData later replaces it again through CalculateTotal.
		txvTotal.setText(General.round(ridePricingDetail.InvoiceTotal));
		
		// Flow 0 shows company-paid miscellaneous and read-only gratuity, and drops the gratuity
		// row when no gratuity is billed.
		if (providerSettings.PricingFlowMethod == 0)
		{
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany)); 
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
            
            if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
		}
		else if (providerSettings.PricingFlowMethod == 2)
		{
			// Flow 2 locks base charge, stop charges, wait minutes, gratuity and meet-and-greet,
			// and makes the total row visible.
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeWTMins.setEnabled(false);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			
			txeGratuity.setEnabled(false);
			txeGratuity.setTextColor(getResources().getColor(R.color.color_gray));
			
			if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
			
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			
			llTotal.setVisibility(LinearLayout.VISIBLE);
		}
		else if (providerSettings.PricingFlowMethod == 3)
		{
			// Flow 3 clears the read-only voucher and shows the editable box, which the Submit
			// button then requires to be non-empty. Base, stop and meet-and-greet charges are
			// locked, and the gratuity box stays editable.
			txvVoucherNo.setText("");
			txvVoucherNo.setVisibility(TextView.GONE);
			txeVoucherNo.setVisibility(EditText.VISIBLE);
			txeVoucherNo.requestFocus();
			
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			
			txvGratuity.setVisibility(TextView.GONE);
			txeGratuity.setVisibility(EditText.VISIBLE);

			if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
			
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany)); 
			
		}
		else if (providerSettings.PricingFlowMethod == 4)
		{
			// Flow 4 uses the driver-paid miscellaneous amount. Example: base 100 + gratuity 20 +
			// meet-and-greet 0 + misc 5 + parking 10 + stops 0 + tolls 5 gives a total of 140.
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
			
			if(ridePricingDetail.GratuityBilled == 0)
                llGratuity.setVisibility(LinearLayout.GONE);
			
		}
		else if (providerSettings.PricingFlowMethod == 5)
		{
			// Flow 5 locks base, stops and wait minutes, hides meet-and-greet entirely, and totals
			// with the driver-paid miscellaneous amount, summed as in flow 4.
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeWTMins.setEnabled(false);
			txeWTMins.setTextColor(getResources().getColor(R.color.color_gray));
			
			llMeetNGreet.setVisibility(LinearLayout.GONE);
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
			
			if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
		}
		else if (providerSettings.PricingFlowMethod == 6)
		{
			// Flow 6 shows the voucher read-only, locks base, stops, meet-and-greet and the
			// gratuity box, and totals with the company-paid miscellaneous amount.
			txvVoucherNo.setVisibility(TextView.VISIBLE);
			txeVoucherNo.setVisibility(EditText.GONE);
			txeVoucherNo.requestFocus();
			
			txeBaseCharge.setEnabled(false);
			txeBaseCharge.setTextColor(getResources().getColor(R.color.color_gray));
			txeStopCharges.setEnabled(false);
			txeStopCharges.setTextColor(getResources().getColor(R.color.color_gray));
			txeMeetNGreet.setEnabled(false);
			txeMeetNGreet.setTextColor(getResources().getColor(R.color.color_gray));
			
			txvGratuity.setVisibility(TextView.GONE);
			txeGratuity.setVisibility(EditText.VISIBLE);

			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByCompany +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			
			txeGratuity.setEnabled(false);
			txeGratuity.setTextColor(getResources().getColor(R.color.color_gray));
			if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
		}
		
		else if (providerSettings.PricingFlowMethod == 7){
			// Flow 7 refreshes the custom field definitions, builds the list adapter and hides the
			// fixed form.
			General.setCustomPricingFields(getApplicationContext());
			bindCustomPricingItemsList();
			scvJobDetail.setVisibility(ScrollView.GONE);
			lstvCustomPricing.setVisibility(ListView.VISIBLE);
		}
		
		// Gratuity handling runs last, so for flows other than 5 and 6 it overrides the gratuity
		// visibility set above: 1 hides the row, 2 shows the read-only value, 3 shows the editable
		// box.
		if (providerSettings.PricingFlowMethod!=6 && providerSettings.PricingFlowMethod!=5){
			// check Gratuity field handling.
			try{
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 1){
					llGratuity.setVisibility(LinearLayout.GONE);
					txeGratuity.setVisibility(EditText.GONE);
					txvGratuity.setVisibility(TextView.GONE);
				}
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 2){
					llGratuity.setVisibility(LinearLayout.VISIBLE);
					txvGratuity.setVisibility(TextView.VISIBLE);
					txeGratuity.setVisibility(EditText.GONE);
				}
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 3){
					llGratuity.setVisibility(LinearLayout.VISIBLE);
					txeGratuity.setVisibility(EditText.VISIBLE);
					txvGratuity.setVisibility(TextView.GONE);
				}
			}catch(Exception ex){General.SendError(ex);}
		}
		
	}

	/**
	 * Used when only the fields a flow needs are to stay visible. Gratuity handling runs first,
	 * then the flow branch; the branches only ever hide rows, so a row hidden by handling method 1
	 * stays hidden.
	 */
	private void hideFieldsForPricingFlowMethod(RidePricingDetail ridePricingDetail)
	{
		if (providerSettings.PricingFlowMethod!=6){
			// check Gratuity field handling.
			try{
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 1){
					txeGratuity.setVisibility(EditText.GONE);
					txvGratuity.setVisibility(TextView.GONE);
					llGratuity.setVisibility(LinearLayout.GONE);
				}
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 2){
					llGratuity.setVisibility(LinearLayout.VISIBLE);
					txvGratuity.setVisibility(TextView.VISIBLE);
					txeGratuity.setVisibility(EditText.GONE);
				}
				if(General.session.SelectedJobDetail.JobDetail.GratuityHandlingMethod== 3){
					llGratuity.setVisibility(LinearLayout.VISIBLE);
					txeGratuity.setVisibility(EditText.VISIBLE);
					txvGratuity.setVisibility(TextView.GONE);
				}
			}catch(Exception ex){General.SendError(ex);}
		}
		
		// Flow 0 hides nothing else; it shows read-only gratuity and drops the gratuity row when
		// none is billed.
		if (providerSettings.PricingFlowMethod == 0)
		{
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByCompany)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByCompany +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
            
            if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
		}
		else if (providerSettings.PricingFlowMethod == 2)
		{
			// Flow 2 hides every priced row and the total except parking and tolls, which are not
			// hidden here.
			llBaseCharge.setVisibility(LinearLayout.GONE);
			llStopCharges.setVisibility(LinearLayout.GONE);
			llWTMins.setVisibility(LinearLayout.GONE);
			llGratuity.setVisibility(LinearLayout.GONE);
			llMeetNGreet.setVisibility(LinearLayout.GONE);
			llMiscellaneous.setVisibility(LinearLayout.GONE);
			llTotal.setVisibility(LinearLayout.GONE);
			
			llAirportFee.setVisibility(LinearLayout.GONE);
			llExtraServiceCharges.setVisibility(LinearLayout.GONE);
			llHolidaySurcharge.setVisibility(LinearLayout.GONE);
			llOffHoursSurcharge.setVisibility(LinearLayout.GONE);
			llOtherCharges.setVisibility(LinearLayout.GONE);
		}
		else if (providerSettings.PricingFlowMethod == 3)
		{
			// Flow 3 makes the voucher editable and required, hides base, stops, meet-and-greet,
			// the total and the five surcharge rows, and shows the gratuity edit box.
			txvVoucherNo.setText("");
			txvVoucherNo.setVisibility(TextView.GONE);
			txeVoucherNo.setVisibility(EditText.VISIBLE);
			txeVoucherNo.requestFocus();
			
			llBaseCharge.setVisibility(LinearLayout.GONE);
			llStopCharges.setVisibility(LinearLayout.GONE);
			llMeetNGreet.setVisibility(LinearLayout.GONE);
			llTotal.setVisibility(LinearLayout.GONE);
			
			txvGratuity.setVisibility(TextView.GONE);
			txeGratuity.setVisibility(EditText.VISIBLE);
			llAirportFee.setVisibility(LinearLayout.GONE);
			llExtraServiceCharges.setVisibility(LinearLayout.GONE);
			llHolidaySurcharge.setVisibility(LinearLayout.GONE);
			llOffHoursSurcharge.setVisibility(LinearLayout.GONE);
			llOtherCharges.setVisibility(LinearLayout.GONE);
			
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
		}
		else if (providerSettings.PricingFlowMethod == 4)
		{
			// Flow 4 keeps every row and shows gratuity read-only, totalling with the driver-paid
			// miscellaneous amount.
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
			
			if(ridePricingDetail.GratuityBilled == 0)
                llGratuity.setVisibility(LinearLayout.GONE);
			
		}
		else if (providerSettings.PricingFlowMethod == 5)
		{
			// Flow 5 hides the same rows as flow 2 except the miscellaneous row, which stays along
			// with parking and tolls.
			llBaseCharge.setVisibility(LinearLayout.GONE);
			llStopCharges.setVisibility(LinearLayout.GONE);
			llWTMins.setVisibility(LinearLayout.GONE);
			llGratuity.setVisibility(LinearLayout.GONE);
			llMeetNGreet.setVisibility(LinearLayout.GONE);
			
			llAirportFee.setVisibility(LinearLayout.GONE);
			llExtraServiceCharges.setVisibility(LinearLayout.GONE);
			llHolidaySurcharge.setVisibility(LinearLayout.GONE);
			llOffHoursSurcharge.setVisibility(LinearLayout.GONE);
			llOtherCharges.setVisibility(LinearLayout.GONE);
			
			llTotal.setVisibility(LinearLayout.GONE);
			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver));
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			txvGratuity.setVisibility(TextView.VISIBLE);
			txeGratuity.setVisibility(EditText.GONE);
			
			
			if (ridePricingDetail.GratuityBilled == 0)
            {
                   llGratuity.setVisibility(LinearLayout.GONE);
            }
		}
		else if (providerSettings.PricingFlowMethod == 6)
		{
			// Flow 6 shows the voucher read-only and hides base, stops, meet-and-greet, the total,
			// miscellaneous and gratuity. Gratuity handling was skipped above, so it cannot bring
			// the gratuity row back.
			txvVoucherNo.setVisibility(TextView.VISIBLE);
			txeVoucherNo.setVisibility(EditText.GONE);
			
			llBaseCharge.setVisibility(LinearLayout.GONE);
			llStopCharges.setVisibility(LinearLayout.GONE);
			llMeetNGreet.setVisibility(LinearLayout.GONE);
			llTotal.setVisibility(LinearLayout.GONE);
			
			txvGratuity.setVisibility(TextView.GONE);
			txeGratuity.setVisibility(EditText.VISIBLE);

			txeMiscellaneous.setText(General.round(ridePricingDetail.MiscChg1PaidByDriver)); 
			txvTotal.setText(General.round(ridePricingDetail.BaseCharge+ridePricingDetail.GratuityBilled+ridePricingDetail.MeetGreetChg+
					ridePricingDetail.MiscChg1PaidByDriver +ridePricingDetail.ParkingBilled +ridePricingDetail.StopChgTotal+ridePricingDetail.TollsBilled));
			
			llMiscellaneous.setVisibility(LinearLayout.GONE);
			llGratuity.setVisibility(LinearLayout.GONE);
			
		}
		else if (providerSettings.PricingFlowMethod == 7){
			// Same list setup as in the show-all path: refresh definitions, bind the adapter, swap
			// the form for the list.
			General.setCustomPricingFields(getApplicationContext());
			bindCustomPricingItemsList();
			scvJobDetail.setVisibility(ScrollView.GONE);
			lstvCustomPricing.setVisibility(ListView.VISIBLE);
		}

		
	}
	

	/**
	 * Builds the update from the custom list: it starts from the stored pricing, overwrites each
	 * editable, non-empty item by its field code, checks money amounts against the maximum and
	 * warning limits, then sends the update or waits for the warning dialog.
	 */
	private void saveCustomFields(){
		try{
			// If focus moves here, the focused list box blurs; its priceValidator then reformats
			// the text, and the row watcher copies it into the item's sValue before the rows are
			// read.
			txvTotal.requestFocus();
		}catch(Exception ex){
			General.LogError(ex);
		}
		
		RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
		// String.split drops trailing empty strings, so the trailing comma in the example below
		// yields exactly two tokens.
		String[] customFieldsArray = ridePricingDetail.CustomPricingFields.split(","); // e.g. "e260,e280,"
		// Every field starts at its stored value, so fields not listed or left read-only are sent
		// back unchanged.
		UpdateRidePricingInput updateRidePricingInput = setUpdateRidePricingFieldsToDefaults(ridePricingDetail);
		
		 ArrayList<String> pricingWarningItems = new ArrayList<>();
		
		// Relies on bindCustomPricingItemsList having made exactly one item per token in the same
		// order, so adapter position j matches token j.
		for(int j=0;j<customFieldsArray.length;j++){
			CustomPricingItem pricingItem = (CustomPricingItem) lstvCustomPricing.getAdapter().getItem(j);
			// Passing a null convertView inflates a fresh row filled from the item's sValue, so
			// the text read below is the value the row watchers saved, not the box currently on
			// screen.
			LinearLayout linearlayoutItem=(LinearLayout)lstvCustomPricing.getAdapter().getView(j, null, lstvCustomPricing);
			LinearLayout layout=(LinearLayout)linearlayoutItem.getChildAt(0);
			if(layout!=null){
				EditText txeCustomField=(EditText)layout.findViewById(R.id.txeValue);
				// Empty boxes and read-only items are skipped and keep their stored defaults.
				if(txeCustomField!=null && !txeCustomField.getText().toString().isEmpty() && pricingItem.blIsEditable){
                    //check if entry is a money field or not.  and validate these fields for max amount
                    String value=customFieldsArray[j];
                    // Removes the v and e markers in either case, so a token such as e280 becomes
                    // 280.
                    value=value.replace("v","").replace("V","");
                    value=value.replace("e","").replace("E","");
                    int iPricingFieldID = Integer.parseInt(value);

                    // Field codes 220, 380 and 150, and any title containing Minutes, skip the
                    // money checks; every other field must parse as a number and stay under the
                    // limits.
                    if(iPricingFieldID != 220 && iPricingFieldID != 380 && !pricingItem.sTitle.contains("Minutes") && iPricingFieldID !=150 )// 150: zip code
                    {
                        double enteredValue = 0;
                        try {
                            // Parsed with Float.parseFloat, so an entry such as 12,5 fails here
                            // and the whole save stops with a message.
                            enteredValue = Float.parseFloat(txeCustomField.getText().toString());
                        } catch (NumberFormatException ex) {
                            // Java's message reads For input string: followed by the quoted text,
                            // so only the quoted entry is kept for the dialog.
                            String invalidEntry = ex.getMessage().replace("For input string: ", "");
                            General.ShowMessage(this, "Invalid Entry", "Entry " + invalidEntry + " is invalid. Please adjust the pricing and try again.\n" +
                                    "Do not include any special characters or commas.");
                            return;
                        }
                        catch (Exception ex) {
                        }

                        if (General.isDebugging)
                            Log.e("UpdateRidePricing", pricingItem.sTitle + " - " + enteredValue);

                        //fails if maximum value is set and enteredValue is greater
                        if((providerSettings.pricingSettings.moneyFieldInputMaximumValue > 0) && (enteredValue > providerSettings.pricingSettings.moneyFieldInputMaximumValue)){
                            General.ShowMessage(this, "Invalid Entry", "Cannot enter a value greater than $" + (int)providerSettings.pricingSettings.moneyFieldInputMaximumValue + ". Please adjust the pricing and try again.");
                            return;
                        }
                        else if ((providerSettings.pricingSettings.moneyFieldInputWarningValue > 0) && (enteredValue > providerSettings.pricingSettings.moneyFieldInputWarningValue)){
                            //show warning dialog...
                            pricingWarningItems.add(pricingItem.sTitle);
                            // A field over the warning value is still copied into the input; once
                            // any field lands here, the save stops after the loop and only the
                            // warning dialog is shown.
                        }
                    }
					 
					// Maps each field code to its input field. Codes 240 and 250 have no case
					// here, so those combined rows are not sent; the parse repeats the earlier
					// one, so money fields cannot fail at this point.
					switch(Integer.parseInt(customFieldsArray[j].replace("v","").replace("V","").replace("e","").replace("E",""))){
						case 100: updateRidePricingInput.AccountDiscount=Float.parseFloat(txeCustomField.getText().toString());break;
						case 110: updateRidePricingInput.AcctSvcChg=Float.parseFloat(txeCustomField.getText().toString());break;
						case 120: updateRidePricingInput.AirportFee=Float.parseFloat(txeCustomField.getText().toString());break;
						case 130: updateRidePricingInput.BalanceDue=Float.parseFloat(txeCustomField.getText().toString());break;
						case 140: updateRidePricingInput.BaseCharge=Float.parseFloat(txeCustomField.getText().toString());break;
						case 150: updateRidePricingInput.DropoffZipCode=txeCustomField.getText().toString();break;
						case 160: updateRidePricingInput.ExtraServiceCharges=Float.parseFloat(txeCustomField.getText().toString());break;
						case 170: updateRidePricingInput.FuelSurcharge=Float.parseFloat(txeCustomField.getText().toString());break;
						case 180: updateRidePricingInput.GratuityBase=Float.parseFloat(txeCustomField.getText().toString());break;
						case 190: updateRidePricingInput.GratuityBilled=Float.parseFloat(txeCustomField.getText().toString());break;
						case 200: updateRidePricingInput.GratuityPercent=Float.parseFloat(txeCustomField.getText().toString());break;
						case 210: updateRidePricingInput.HolidaySurcharge=Float.parseFloat(txeCustomField.getText().toString());break;
						// Minute fields are cut to whole numbers by the int cast, so 12.9 becomes
						// 12.
						case 220: updateRidePricingInput.HourlyRideMinutesRequested=(int)Float.parseFloat(txeCustomField.getText().toString());break;
						case 230: updateRidePricingInput.InvoiceTotal=Float.parseFloat(txeCustomField.getText().toString());break;
						
						// Code 260 is the total of the fields before it and is not sent.
						case 270: updateRidePricingInput.MeetGreetChg=Float.parseFloat(txeCustomField.getText().toString());break;//meet and greet

						case 280: updateRidePricingInput.MiscChg1PaidByCompany=Float.parseFloat(txeCustomField.getText().toString());break;
						case 290: updateRidePricingInput.MiscChg1PaidByDriver=Float.parseFloat(txeCustomField.getText().toString());break;
						case 300: updateRidePricingInput.OffHourSurcharge=Float.parseFloat(txeCustomField.getText().toString());break;
						case 310: updateRidePricingInput.OtherCharges=Float.parseFloat(txeCustomField.getText().toString());break;
						case 320: updateRidePricingInput.ParkingBilled=Float.parseFloat(txeCustomField.getText().toString());break;
						case 330: updateRidePricingInput.SalesTax=Float.parseFloat(txeCustomField.getText().toString());break;
						case 340: updateRidePricingInput.STCCharge=Float.parseFloat(txeCustomField.getText().toString());break;
						case 350: updateRidePricingInput.StopChgTotal=Float.parseFloat(txeCustomField.getText().toString());break;
						case 360: updateRidePricingInput.TollsBilled=Float.parseFloat(txeCustomField.getText().toString());break;
						case 370: updateRidePricingInput.VehicleHourlyRate=Float.parseFloat(txeCustomField.getText().toString());break;
						case 380: updateRidePricingInput.VoucherNo=txeCustomField.getText().toString();break;
						case 400: updateRidePricingInput.WaitTimeAtPUChg=Float.parseFloat(txeCustomField.getText().toString());break;
						case 410: updateRidePricingInput.WaitTimeAtPUMinutesActual=(int)Float.parseFloat(txeCustomField.getText().toString());break;
						case 420: updateRidePricingInput.WaitTimeAtPUMinutesBilled=(int)Float.parseFloat(txeCustomField.getText().toString());break;
						case 430: updateRidePricingInput.WaitTimeAtStopChg=Float.parseFloat(txeCustomField.getText().toString());break;
						case 440: updateRidePricingInput.WaitTimeAtStopsMinutesActual=(int)Float.parseFloat(txeCustomField.getText().toString());break;
						case 450: updateRidePricingInput.WaitTimeAtStopsMinutesBilled=(int)Float.parseFloat(txeCustomField.getText().toString());break;
						case 460: updateRidePricingInput.WorkCompTax=Float.parseFloat(txeCustomField.getText().toString());break;
					}
				}
			}
		}

        // Choosing Yes in this dialog starts AsyncProcessUpdateRidePrice with this prepared input,
        // so the identity fields are set on it here as well.
        if (!pricingWarningItems.isEmpty()) {
              // The joined titles feed the dialog text; the identity fields are set now because
              // the dialog's Yes button sends this same object later.
              String strWarningItems = buildPricingWarningString(pricingWarningItems);
              updateRidePricingInput.DriverId = General.session.driverAuthInput.DriverId;
              updateRidePricingInput.DriverPin = General.session.driverAuthInput.DriverPin;
              updateRidePricingInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
              pendingCustomPricingInput = updateRidePricingInput;

            showPricingWarningItems(strWarningItems, providerSettings.pricingSettings.moneyFieldInputWarningValue);
            return;
        }
		// Driver ID, PIN and ResNo come from the session, not the list, and are set last so no
		// field code can overwrite them.
		updateRidePricingInput.DriverId = General.session.driverAuthInput.DriverId;
		updateRidePricingInput.DriverPin = General.session.driverAuthInput.DriverPin;
		updateRidePricingInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
		
		// Runs on the thread pool; onPreExecute sees a non-null input and skips reading the fixed
		// form.
		new AsyncProcessUpdateRidePrice(updateRidePricingInput).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * Copies every pricing value into a new input so fields missing from the custom list are sent
	 * with their stored values.
	 */
	private UpdateRidePricingInput setUpdateRidePricingFieldsToDefaults(RidePricingDetail ridePricingDetail){
		UpdateRidePricingInput updateRidePricingInput=new UpdateRidePricingInput();
		try{
			updateRidePricingInput.AccountDiscount=ridePricingDetail.AccountDiscount;
			updateRidePricingInput.AcctSvcChg=ridePricingDetail.AcctSvcChg;
			updateRidePricingInput.AirportFee=ridePricingDetail.AirportFee;
			updateRidePricingInput.BalanceDue=ridePricingDetail.BalanceDue;
			updateRidePricingInput.BaseCharge=ridePricingDetail.BaseCharge;
			// The dropoff zip comes from the job's dropoff address rather than from the pricing
			// detail.
			updateRidePricingInput.DropoffZipCode=General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode;
			updateRidePricingInput.ExtraServiceCharges=ridePricingDetail.ExtraServiceCharges;
			updateRidePricingInput.FuelSurcharge=ridePricingDetail.FuelSurcharge;
			updateRidePricingInput.GratuityBase=ridePricingDetail.GratuityBase;
			updateRidePricingInput.GratuityBilled=ridePricingDetail.GratuityBilled;
			updateRidePricingInput.GratuityPercent=ridePricingDetail.GratuityPercent;
			updateRidePricingInput.HolidaySurcharge=ridePricingDetail.HolidaySurcharge;
			updateRidePricingInput.HourlyRideMinutesRequested=ridePricingDetail.HourlyRideMinutesRequested;
			updateRidePricingInput.InvoiceTotal=ridePricingDetail.InvoiceTotal;
			updateRidePricingInput.MeetGreetChg=ridePricingDetail.MeetGreetChg;

			updateRidePricingInput.MiscChg1PaidByCompany=ridePricingDetail.MiscChg1PaidByCompany;
			updateRidePricingInput.MiscChg1PaidByDriver=ridePricingDetail.MiscChg1PaidByDriver;
			updateRidePricingInput.OffHourSurcharge=ridePricingDetail.OffHourSurcharge;
			updateRidePricingInput.OtherCharges=ridePricingDetail.OtherCharges;
			updateRidePricingInput.ParkingBilled=ridePricingDetail.ParkingBilled;
			updateRidePricingInput.SalesTax=ridePricingDetail.SalesTax;
			updateRidePricingInput.STCCharge=ridePricingDetail.STCCharge;
			updateRidePricingInput.StopChgTotal=ridePricingDetail.StopChgTotal;
			updateRidePricingInput.TollsBilled=ridePricingDetail.TollsBilled;
			updateRidePricingInput.VehicleHourlyRate=ridePricingDetail.VehicleHourlyRate;
			updateRidePricingInput.VoucherNo=ridePricingDetail.VoucherNo;
			updateRidePricingInput.VoucherTotal=ridePricingDetail.VoucherTotal;
			updateRidePricingInput.WaitTimeAtPUChg=ridePricingDetail.WaitTimeAtPUChg;
			updateRidePricingInput.WaitTimeAtPUMinutesActual=ridePricingDetail.WaitTimeAtPUMinutesActual;
			updateRidePricingInput.WaitTimeAtPUMinutesBilled=ridePricingDetail.WaitTimeAtPUMinutesBilled;
			updateRidePricingInput.WaitTimeAtStopChg=ridePricingDetail.WaitTimeAtStopChg;
			updateRidePricingInput.WaitTimeAtStopsMinutesActual=ridePricingDetail.WaitTimeAtStopsMinutesActual;
			updateRidePricingInput.WaitTimeAtStopsMinutesBilled=ridePricingDetail.WaitTimeAtStopsMinutesBilled;
			updateRidePricingInput.WorkCompTax=ridePricingDetail.WorkCompTax;
		}catch(Exception ex){
			General.LogError(ex);
		}
		return updateRidePricingInput;
	}
	
	private void bindCustomPricingItemsList(){
		try{
			Locale.setDefault(Locale.getDefault());
			customPricingItemsList = new ArrayList<CustomPricingItem>();
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail; 
			// A US currency formatter with its symbol blanked keeps grouping and two decimals, so
			// 1234.5 shows as 1,234.50.
			DecimalFormat df = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
            DecimalFormatSymbols dfs = df.getDecimalFormatSymbols();
            dfs.setCurrencySymbol("");
            df.setDecimalFormatSymbols(dfs);
            String customFields = ridePricingDetail.CustomPricingFields;
            // Each token names a field number, optionally marked editable; its position in the
            // string decides its place in the list.
            String[] customFieldsArray = customFields.split(",");// e.g. "e260,e280,"
            float totalOfRequestedFields = 0.00f;
			
			for (int i = 0; i < customFieldsArray.length; i++) {
				CustomPricingItem customPricingItem = new CustomPricingItem();
				
				// An e or E anywhere in the token makes the item editable; all other items display
				// read-only.
				if (customFieldsArray[i].contains("e") || customFieldsArray[i].contains("E")){
					 customPricingItem.blIsEditable = true;
				 }
				
				String value=customFieldsArray[i];
				value=value.replace("v","").replace("V","");
				value=value.replace("e","").replace("E","");

				// Field numbers come from General.PricingField; titles of fields counted in totals
				// get the currency symbol appended.
				General.PricingField pricingField = General.PricingField.getPricingFieldByFieldNumber(Integer.parseInt(value));
				customPricingItem.sTitle = pricingField.fieldName;

				if (pricingField.isIncludedInTotal)
					customPricingItem.sTitle += " " + General.GetCurrencySymbol();

				// totalOfRequestedFields accumulates in list order, so code 260 shows only the
				// amounts of fields placed before it.
				switch(Integer.parseInt(value)){
					case 100: customPricingItem.sValue =df.format(ridePricingDetail.AccountDiscount); totalOfRequestedFields+=ridePricingDetail.AccountDiscount; break;
					case 110: customPricingItem.sValue =df.format(ridePricingDetail.AcctSvcChg); totalOfRequestedFields+=ridePricingDetail.AcctSvcChg; break;
					case 120: customPricingItem.sValue =df.format(ridePricingDetail.AirportFee); totalOfRequestedFields+=ridePricingDetail.AirportFee; break;
					case 130: customPricingItem.sValue =df.format(ridePricingDetail.BalanceDue); totalOfRequestedFields+=ridePricingDetail.BalanceDue; break;
					case 140: customPricingItem.sValue =df.format(ridePricingDetail.BaseCharge); totalOfRequestedFields+=ridePricingDetail.BaseCharge; break;
					case 150: customPricingItem.sValue =General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode; break;
					case 160: customPricingItem.sValue =df.format(ridePricingDetail.ExtraServiceCharges); totalOfRequestedFields+=ridePricingDetail.ExtraServiceCharges; break;
					case 170: customPricingItem.sValue =df.format(ridePricingDetail.FuelSurcharge); totalOfRequestedFields+=ridePricingDetail.FuelSurcharge; break;
					// Gratuity base, job duration and the minute counts are shown without being
					// added to the running total, while the gratuity percent is added.
					case 180: customPricingItem.sValue =df.format(ridePricingDetail.GratuityBase); break;
					case 190: customPricingItem.sValue =df.format(ridePricingDetail.GratuityBilled); totalOfRequestedFields+=ridePricingDetail.GratuityBilled; break;
					case 200: customPricingItem.sValue =String.valueOf(ridePricingDetail.GratuityPercent); totalOfRequestedFields+=ridePricingDetail.GratuityPercent; break;
					case 210: customPricingItem.sValue =df.format(ridePricingDetail.HolidaySurcharge); totalOfRequestedFields+=ridePricingDetail.HolidaySurcharge; break;
					case 220: customPricingItem.sValue =String.valueOf(ridePricingDetail.HourlyRideMinutesRequested); break;
					case 230: customPricingItem.sValue =df.format(ridePricingDetail.InvoiceTotal); totalOfRequestedFields+=ridePricingDetail.InvoiceTotal; break;

					// Code 240 shows company-paid plus driver-paid miscellaneous as a single value
					// and adds both to the running total.
					case 240: customPricingItem.sValue =df.format(ridePricingDetail.MiscChg1PaidByCompany+ridePricingDetail.MiscChg1PaidByDriver);
								totalOfRequestedFields+=ridePricingDetail.MiscChg1PaidByCompany+ridePricingDetail.MiscChg1PaidByDriver; 
								break;
					case 250: customPricingItem.sValue =df.format(ridePricingDetail.SalesTax+ridePricingDetail.WorkCompTax);
								totalOfRequestedFields+=ridePricingDetail.SalesTax+ridePricingDetail.WorkCompTax;
								break;								
					// Shown with String.valueOf, not the formatter. For example, e140,v360,v260
					// with base 100 and tolls 10 gives 110.0.
					case 260: customPricingItem.sValue =String.valueOf(totalOfRequestedFields);	break;
					case 270: customPricingItem.sValue =df.format(ridePricingDetail.MeetGreetChg); totalOfRequestedFields+=ridePricingDetail.MeetGreetChg; break;
					case 280: customPricingItem.sValue =df.format(ridePricingDetail.MiscChg1PaidByCompany); totalOfRequestedFields+=ridePricingDetail.MiscChg1PaidByCompany; break;
					case 290: customPricingItem.sValue =df.format(ridePricingDetail.MiscChg1PaidByDriver); totalOfRequestedFields+=ridePricingDetail.MiscChg1PaidByDriver; break;
					case 300: customPricingItem.sValue =df.format(ridePricingDetail.OffHourSurcharge); totalOfRequestedFields+=ridePricingDetail.OffHourSurcharge; break;
					case 310: customPricingItem.sValue =df.format(ridePricingDetail.OtherCharges); totalOfRequestedFields+=ridePricingDetail.OtherCharges; break;
					case 320: customPricingItem.sValue =df.format(ridePricingDetail.ParkingBilled); totalOfRequestedFields+=ridePricingDetail.ParkingBilled; break;
					case 330: customPricingItem.sValue =df.format(ridePricingDetail.SalesTax); totalOfRequestedFields+=ridePricingDetail.SalesTax; break;
					case 340: customPricingItem.sValue =df.format(ridePricingDetail.STCCharge); totalOfRequestedFields+=ridePricingDetail.STCCharge; break;
					case 350: customPricingItem.sValue =df.format(ridePricingDetail.StopChgTotal); totalOfRequestedFields+=ridePricingDetail.StopChgTotal; break;
					case 360: customPricingItem.sValue =df.format(ridePricingDetail.TollsBilled); totalOfRequestedFields+=ridePricingDetail.TollsBilled; break;
					case 370: customPricingItem.sValue =df.format(ridePricingDetail.VehicleHourlyRate); totalOfRequestedFields+=ridePricingDetail.VehicleHourlyRate; break;
					// Same voucher rule as FillData: a stored voucher wins, otherwise the default
					// prefix is joined to ResNo.
					case 380: 
						if (ridePricingDetail.VoucherNo != null && ridePricingDetail.VoucherNo.length() > 0)
						{
							customPricingItem.sValue = ridePricingDetail.VoucherNo;
						}
						else
						{
							customPricingItem.sValue = this.getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo;
						}
						break;
					 
					case 400: customPricingItem.sValue =df.format(ridePricingDetail.WaitTimeAtPUChg); totalOfRequestedFields+=ridePricingDetail.WaitTimeAtPUChg; break;
					case 410: customPricingItem.sValue =String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual); break;
					case 420: customPricingItem.sValue =String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesBilled); break;
					case 430: customPricingItem.sValue =df.format(ridePricingDetail.WaitTimeAtStopChg); totalOfRequestedFields+=ridePricingDetail.WaitTimeAtStopChg; break;
					case 440: customPricingItem.sValue =String.valueOf(ridePricingDetail.WaitTimeAtStopsMinutesActual); break;
					case 450: customPricingItem.sValue =String.valueOf(ridePricingDetail.WaitTimeAtStopsMinutesBilled); break;
					case 460: customPricingItem.sValue =df.format(ridePricingDetail.WorkCompTax); totalOfRequestedFields+=ridePricingDetail.WorkCompTax; break;
				}
				customPricingItemsList.add(customPricingItem);
			}
			// A new adapter replaces any earlier one; parse failures on any token end the build
			// and are reported.
			lstvCustomPricing.setAdapter(new CustomPricingItemListAdapter(customPricingItemsList, this));
			
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	@Override
	protected void onStop() {		
		super.onStop();		
	}
	
	/**
	 * One row of the custom list. sValue starts as the formatted stored value and is kept current
	 * by the row's text watcher.
	 */
	private class CustomPricingItem{
		boolean blIsEditable = false;
		String sTitle;
		String sValue;
	}
	
	/**
	 * Loads the fixed form. doInBackground is empty, so the only effect is a progress dialog shown
	 * around FillData, which runs on the UI thread in onPostExecute.
	 */
	private class AsyncProcessShowData extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		
		@Override
		protected void onPreExecute()
		{
			try
			{
				General.LogTaskName(this);
				dialog = General.showProgressDialog(UpdateRidePricingActivity.this, "Loading update ride pricing screen. Please wait...");				
			} 
			catch (Exception e) { General.SendError(e); }
			
		}

		@Override
		protected Void doInBackground(String... params)
		{			
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values)
		{
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{
				// The dialog is dismissed only after FillData returns; if FillData throws, the
				// catch reports the error and the dialog stays up.
				FillData();
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
			catch (Exception e) { General.SendError(e); }
		}
	}
		
	/**
	 * Sends one pricing update over SOAP. It uses the input it was given, or reads the fixed form
	 * when given none, then closes the screen on success or shows the service's error.
	 */
	private class AsyncProcessUpdateRidePrice extends AsyncTask<String, Long, Void>
	{
		MyCustomProgressBar dialog = null;
		/**
		 * Starts as -999, so any failure before the reply is parsed is treated as an error in
		 * onPostExecute.
		 */
		int iResultCode = -999;
		String sError="";
		UpdateRidePricingInput updateRidePricingInput=null;
		
		public AsyncProcessUpdateRidePrice(){}
		
		/**
		 * Used by the custom-list path and by the warning dialog; a null value falls back to
		 * reading the form.
		 */
		public AsyncProcessUpdateRidePrice(UpdateRidePricingInput updateRidePricingInputValue){
			this.updateRidePricingInput=updateRidePricingInputValue;
		}
		
		@Override
		protected void onPreExecute()
		{			
			try
			{
				General.LogTaskName(this);
				dialog = General.showProgressDialog(UpdateRidePricingActivity.this,"Updating Ride Pricing, Please wait...");
			} 
			catch (Exception e) { General.SendError(e); }
			// Reads the fixed form on the UI thread, before doInBackground. The focus clearing in
			// the Submit handler has already turned blank money boxes into 0.00, so these parses
			// normally succeed.
			if(this.updateRidePricingInput==null){
				try
				{				
					updateRidePricingInput = new UpdateRidePricingInput();
					DriverAuthInput driverAuthInput = General.session.getDriverAuthInput();
					
					// A parse failure ends the filling at that field and is reported; fields not
					// reached keep their defaults in the new input.
					updateRidePricingInput.BaseCharge = Float.parseFloat(txeBaseCharge.getText().toString());
					updateRidePricingInput.DriverId = driverAuthInput.DriverId;
					updateRidePricingInput.DriverPin = driverAuthInput.DriverPin;
					try
					{
						// An empty zip is sent as an empty string, and the screen's hint tells the
						// driver to leave the zip blank to keep the current dropoff.
						if (txeDropoffZip.getText().toString().length() == 0)
							updateRidePricingInput.DropoffZipCode = "";
						else
							updateRidePricingInput.DropoffZipCode = txeDropoffZip.getText().toString();
					} catch (Exception e) 
					{ 
						updateRidePricingInput.DropoffZipCode = txeDropoffZip.getText().toString();
					}
					
					updateRidePricingInput.GratuityBilled = Float.parseFloat(txeGratuity.getText().toString());
					updateRidePricingInput.MeetGreetChg = Float.parseFloat(txeMeetNGreet.getText().toString());
					// Flow 4 books the miscellaneous amount as driver-paid; every other flow books
					// it as company-paid and sends zero for the other one.
					if (providerSettings.PricingFlowMethod == 4)
					{
						updateRidePricingInput.MiscChg1PaidByCompany = 0;
						updateRidePricingInput.MiscChg1PaidByDriver = Float.parseFloat(txeMiscellaneous.getText().toString()); 
					}
					else
					{
						updateRidePricingInput.MiscChg1PaidByCompany = Float.parseFloat(txeMiscellaneous.getText().toString()); 
						updateRidePricingInput.MiscChg1PaidByDriver  = 0;
					}
					
					updateRidePricingInput.ParkingBilled = Float.parseFloat(txeParking.getText().toString());
					updateRidePricingInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
					updateRidePricingInput.StopChgTotal = Float.parseFloat(txeStopCharges.getText().toString());
					updateRidePricingInput.TollsBilled = Float.parseFloat(txeTolls.getText().toString()); 
					updateRidePricingInput.AirportFee = Float.parseFloat(txeAirportFee.getText().toString());
					updateRidePricingInput.OtherCharges = Float.parseFloat(txeOtherCharges.getText().toString());
					updateRidePricingInput.ExtraServiceCharges = Float.parseFloat(txeExtraServiceCharges.getText().toString());
					updateRidePricingInput.HolidaySurcharge = Float.parseFloat(txeHolidaySurchargee.getText().toString());
					updateRidePricingInput.OffHourSurcharge =Float.parseFloat(txeOffHoursSurcharge.getText().toString());
					// Takes the voucher from whichever form the flow left visible, so flow 3's
					// typed entry and flow 6's read-only value both reach the request.
					if (txeVoucherNo.getVisibility() == View.VISIBLE)
						updateRidePricingInput.VoucherNo = txeVoucherNo.getText().toString();
					else
						updateRidePricingInput.VoucherNo = txvVoucherNo.getText().toString();
					// Integer.parseInt accepts only whole minutes; the wait box's blur listener
					// turns a blank entry into 0 first.
					updateRidePricingInput.WaitTimeAtPUMinutesActual = Integer.parseInt(txeWTMins.getText().toString());
				}
				catch (Exception e) { General.SendError(e); }
			}
			
		}

		@Override
		protected Void doInBackground(String... params)
		{			
			try			
			{
				// Wraps the input as the single SOAP parameter named updateRidePricingInput, in
				// the service's namespace.
				PropertyInfo paramInfo = new PropertyInfo();
				paramInfo.type = updateRidePricingInput.getClass();
				paramInfo.name = "updateRidePricingInput";				
				paramInfo.namespace="http://www.ride-api.example/DriverService";
				paramInfo.setValue(updateRidePricingInput);
				
				String sURL = General.session.getDriverNetServerURL();
				
				// The call blocks on this background thread, and the reply is read as a
				// GetRidePricingDetailResult.
				SoapObject soapResult = General.CreateSoapRequest("http://www.ride-api.example/DriverService", sURL, "UpdateRidePricing", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, 
						true, false, false, paramInfo);
				
				iResultCode = Integer.parseInt(soapResult.getProperty("ResultCode").toString());
									
				// ResultCode 999 is the only success code: the session's job and pricing detail
				// are replaced from the reply, so screens that read the session see the new
				// values.
				if (iResultCode == 999)
				{
					General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject)soapResult.getProperty("JobDetail")); 
					General.session.SelectedJobDetail.ridePricingDetail = General.ParsePricing((SoapObject) soapResult.getProperty("RidePricingDetail"));
				}
				else
				{
					// ksoap2 prints an empty element as anyType{}, which is stripped so an empty
					// description becomes an empty message.
					sError = soapResult.getProperty("ResultDescription").toString().replace("anyType{}", "");				
				}
				
			} catch (Exception e) { General.SendError(e); sError = e.getMessage();}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values)
		{	
		}

		@Override
		protected void onPostExecute(Void result)
		{
			try
			{				
				// Any code other than 999 shows an error and keeps the screen open so the driver
				// can fix the entries and submit again.
				if (iResultCode != 999)
				{					
					// A message containing null object reference is replaced by a generic retry
					// message.
					if (sError.contains("null object reference"))
					{
						sError= "Error updating ride pricing. Please try again." ;
						General.ShowMessage(UpdateRidePricingActivity.this, "Error", "Error updating ride pricing. Please try again.");
					}					
					else
					{
						General.ShowMessage(UpdateRidePricingActivity.this, "Error", sError);
					}
				}
				else
				{
					// RESULT_OK tells the caller the update was saved before the screen closes.
					setResult(RESULT_OK, null);
					UpdateRidePricingActivity.this.finish();
				}
			} catch (Exception e)
			{
				General.SendError(e);
				General.ShowMessage(UpdateRidePricingActivity.this, "Error", e.getMessage());
			}
			
			// In a separate try so the progress dialog is dismissed even when showing the message
			// failed.
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) { General.SendError(e); }
		}
	}
	
	
	
	/**
	 * Hides the soft keyboard for the focused view; when nothing has focus, a new throwaway View
	 * is used so there is still a view to ask for a window token.
	 */
	public static void hideKeyboard(Activity activity) {
        InputMethodManager inputManager = (InputMethodManager)
                activity.getSystemService(INPUT_METHOD_SERVICE);

        //check if no view has focus:
        View v = activity.getCurrentFocus();
        if (v == null)
                v = new View(activity);

        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	/**
	 * Looks up every widget from the layout set in onCreate and appends the currency symbol to the
	 * money labels, so it must run exactly once after setContentView.
	 */
	private void FindAllControls(){
		 
		try {
			
			btnGoBack = (Button) findViewById(R.id.btnGoBack);
			btnSubmit = (Button) findViewById(R.id.btnSubmit);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			// The heading exists only in some layouts, so a missing one is skipped.
			if (txvHeading != null)
			txvHeading.setText(getString(R.string.title_job_detail_ride_update_pricing));
			
			scvJobDetail=(ScrollView)findViewById(R.id.scvJobDetail);
			lstvCustomPricing=(ListView)findViewById(R.id.lstvCustomPricing);
			txvVoucherNo = (TextView) findViewById(R.id.txvVoucherNo);
			txeVoucherNo = (EditText) findViewById(R.id.txeVoucherNo);
			tvResJobNumber = (TextView) findViewById(R.id.tvResJobNumber);
			
			txeDropoffZip = (EditText) findViewById(R.id.txeDropoffZip);
			txvDropoffZipCurrent = (TextView) findViewById(R.id.txvDropoffZipCurrent);
			txeBaseCharge = (EditText) findViewById(R.id.txeBaseCharge);
			txeTolls = (EditText) findViewById(R.id.txeTolls);
			txeStopCharges = (EditText) findViewById(R.id.txeStopCharges);
			txeWTMins = (EditText) findViewById(R.id.txeWTMins);		
			txeGratuity = (EditText) findViewById(R.id.txeGratuity);
			txvGratuity = (TextView) findViewById(R.id.txvGratuity);
			txeParking = (EditText) findViewById(R.id.txeParking);
			txeMeetNGreet = (EditText) findViewById(R.id.txeMeetNGreet);
			txeMiscellaneous = (EditText) findViewById(R.id.txeMiscellaneous);
			
			
			txvTotal = (TextView) findViewById(R.id.txvTotal);
			llBaseCharge = (LinearLayout) findViewById(R.id.llBaseCharge);
			llStopCharges = (LinearLayout) findViewById(R.id.llStopCharges);
			llWTMins = (LinearLayout) findViewById(R.id.llWTMins);
			llGratuity = (LinearLayout) findViewById(R.id.llGratuity);
			llParking = (LinearLayout) findViewById(R.id.llParking);
			llMeetNGreet = (LinearLayout) findViewById(R.id.llMeetNGreet);
			llMiscellaneous = (LinearLayout) findViewById(R.id.llMiscellaneous);
			llTotal = (LinearLayout) findViewById(R.id.llTotal);	
			
			// Both edit forms start hidden; the flow setup decides later whether the voucher and
			// gratuity boxes appear.
			txeVoucherNo.setVisibility(View.GONE); 
			txeGratuity.setVisibility(View.GONE);
			
			rlUpdateRidePricingParent=(RelativeLayout) findViewById(R.id.rlUpdateRidePricingParent);
			
			 txvDropoffZipLabel = (TextView) findViewById(R.id.txvDropoffZipLabel);
		     
			txvCollectVoucher = (TextView) findViewById(R.id.txvCollectVoucher);
			
			llZipCodeRow = (LinearLayout) findViewById(R.id.llZipCodeRow);
			
			llOtherCharges = (LinearLayout) findViewById(R.id.llOtherCharges);
			
			txvOtherCharges = (TextView) findViewById(R.id.txvOtherCharges);
			// Each money label gets a space and the symbol appended, for example Other Charges
			// becomes Other Charges $; running this twice would append the symbol twice.
			txvOtherCharges.setText(txvOtherCharges.getText().toString()+" " + currencySymbol);
			txeOtherCharges = (EditText) findViewById(R.id.txeOtherCharges);
			
			llOffHoursSurcharge = (LinearLayout) findViewById(R.id.llOffHoursSurcharge);
			txvOffHoursSurcharge = (TextView) findViewById(R.id.txvOffHoursSurcharge);
			txvOffHoursSurcharge.setText(txvOffHoursSurcharge.getText().toString()+" " + currencySymbol);
			txeOffHoursSurcharge = (EditText) findViewById(R.id.txeOffHoursSurcharge);
			
			llHolidaySurcharge = (LinearLayout) findViewById(R.id.llHolidaySurcharge);
			txvHolidaySurchargee = (TextView) findViewById(R.id.txvHolidaySurchargee);
			txvHolidaySurchargee.setText(txvHolidaySurchargee.getText().toString()+" " + currencySymbol);
			txeHolidaySurchargee = (EditText) findViewById(R.id.txeHolidaySurchargee);
			
			llExtraServiceCharges = (LinearLayout) findViewById(R.id.llExtraServiceCharges);
			txeExtraServiceCharges = (EditText) findViewById(R.id.txeExtraServiceCharges);
			txvExtraServiceCharges = (TextView) findViewById(R.id.txvExtraServiceCharges);
			txvExtraServiceCharges.setText(txvExtraServiceCharges.getText().toString()+" " + currencySymbol);
			
			llAirportFee = (LinearLayout) findViewById(R.id.llAirportFee);
			txeAirportFee = (EditText) findViewById(R.id.txeAirportFee);
			txvAirportFee = (TextView) findViewById(R.id.txvAirportFee);
			txvAirportFee.setText(txvAirportFee.getText().toString()+" " + currencySymbol);
			
			txvBaseChargeLabel = (TextView) findViewById(R.id.txvBaseChargeLabel); 
			txvBaseChargeLabel.setText(txvBaseChargeLabel.getText().toString() + " " + currencySymbol);
			txvTollsLabel = (TextView) findViewById(R.id.txvTollsLabel); 
			txvTollsLabel.setText(txvTollsLabel.getText().toString() + " " + currencySymbol);
			txvStopChargesLabel = (TextView) findViewById(R.id.txvStopChargesLabel); 
			txvStopChargesLabel.setText(txvStopChargesLabel.getText().toString() + " " + currencySymbol);
			txvParkingLabel = (TextView) findViewById(R.id.txvParkingLabel); 
			txvParkingLabel.setText(txvParkingLabel.getText().toString() + " " + currencySymbol);
			txvGratuityLabel = (TextView) findViewById(R.id.txvGratuityLabel); 
			txvGratuityLabel.setText(txvGratuityLabel.getText().toString() + " " + currencySymbol);
			txvMeetNGreetLabel = (TextView) findViewById(R.id.txvMeetNGreetLabel);
			txvMeetNGreetLabel.setText(txvMeetNGreetLabel.getText().toString() + " " + currencySymbol);
			txvMiscellaneousLabel = (TextView) findViewById(R.id.txvMiscellaneousLabel);
			txvMiscellaneousLabel.setText(txvMiscellaneousLabel.getText().toString() + " " + currencySymbol);
			txvTotalLabel = (TextView) findViewById(R.id.txvTotalLabel);
			txvTotalLabel.setText(txvTotalLabel.getText().toString() + " " + currencySymbol);
		} catch (Exception e) 
    	{
			General.SendError(e); 
		}
	}
	
	
	/**
	 * Wires the focus, text and click listeners. It has to run after FindAllControls, and failures
	 * are both reported and shown to the driver.
	 */
	private void attachEvents(){
		
		try {
			
			// The same priceValidator instance serves all twelve money boxes: it reformats on
			// blur, allows up to seven characters while editing, and refreshes the total.
			txeBaseCharge.setOnFocusChangeListener(priceValidator);
			txeTolls.setOnFocusChangeListener(priceValidator);
			txeStopCharges.setOnFocusChangeListener(priceValidator);
			txeParking.setOnFocusChangeListener(priceValidator);
			txeMeetNGreet.setOnFocusChangeListener(priceValidator);
			txeMiscellaneous.setOnFocusChangeListener(priceValidator);
			txeGratuity.setOnFocusChangeListener(priceValidator);
			txeOtherCharges.setOnFocusChangeListener(priceValidator);
			txeOffHoursSurcharge.setOnFocusChangeListener(priceValidator);
			txeHolidaySurchargee.setOnFocusChangeListener(priceValidator);
			txeExtraServiceCharges.setOnFocusChangeListener(priceValidator);
			txeAirportFee.setOnFocusChangeListener(priceValidator);

			// With typing option 1, each money box gets a MoneyTextWatcher; the wait minutes and
			// zip boxes never do.
			if(providerSettings.pricingSettings.moneyFieldInputTypingOption == 1) {
				txeBaseCharge.addTextChangedListener(new MoneyTextWatcher(txeBaseCharge));
				txeTolls.addTextChangedListener(new MoneyTextWatcher(txeTolls));
				txeStopCharges.addTextChangedListener(new MoneyTextWatcher(txeStopCharges));
				txeParking.addTextChangedListener(new MoneyTextWatcher(txeParking));
				txeMeetNGreet.addTextChangedListener(new MoneyTextWatcher(txeMeetNGreet));
				txeMiscellaneous.addTextChangedListener(new MoneyTextWatcher(txeMiscellaneous));
				txeGratuity.addTextChangedListener(new MoneyTextWatcher(txeGratuity));

				txeOtherCharges.addTextChangedListener(new MoneyTextWatcher(txeOtherCharges));
				txeOffHoursSurcharge.addTextChangedListener(new MoneyTextWatcher(txeOffHoursSurcharge));
				txeHolidaySurchargee.addTextChangedListener(new MoneyTextWatcher(txeHolidaySurchargee));
				txeExtraServiceCharges.addTextChangedListener(new MoneyTextWatcher(txeExtraServiceCharges));
				txeAirportFee.addTextChangedListener(new MoneyTextWatcher(txeAirportFee));
			}

			// A blank wait-minutes box becomes 0 on blur, so the form's Integer.parseInt does not
			// fail on an empty string.
			txeWTMins.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean focus)
				{
					if(!focus) 
					{
						EditText et = (EditText) v;						
						
						if (et.getText().toString().equals("")) {
							
							et.setText("0");
						}

					}

				}

			});
					
			// While the zip box has focus, the window asks for the soft keyboard to stay visible.
			txeDropoffZip.setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean focus) {
					
				if (focus) {
					try {
						getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					} catch (Exception e) { General.SendError(e); }
				}

				}
			});
			
			// Submit hides the keyboard, then either saves the custom list (flow 7) or validates
			// the fixed form and starts the update task.
			btnSubmit.setOnClickListener(new OnClickListener() {

				
				@Override
				public void onClick(View v)
				{
					try {
						hideKeyboard(UpdateRidePricingActivity.this);
						hideSoftKeyboard(UpdateRidePricingActivity.this,btnSubmit);
					} catch (Exception e) { General.SendError(e); }
					
					
					if(providerSettings.PricingFlowMethod==7){
						saveCustomFields();
					}
					else{
						try
						{
							// Clearing focus fires priceValidator on the focused box, turning
							// blank entries into 0.00 and refreshing the total before any value is
							// parsed.
							txeBaseCharge.clearFocus();
							txeTolls.clearFocus();
							txeStopCharges.clearFocus();
							txeParking.clearFocus();
							txeMeetNGreet.clearFocus();
							txeMiscellaneous.clearFocus();
							txeGratuity.clearFocus();
							
							txeAirportFee.clearFocus();
							txeOffHoursSurcharge.clearFocus();
							txeOtherCharges.clearFocus();
							txeHolidaySurchargee.clearFocus();
							txeExtraServiceCharges.clearFocus();
							
							txvTotal.requestFocus();
						}catch(Exception ex){General.LogError(ex);}
						
						// The voucher is required only when its edit box is visible, which flow 3
						// arranges.
						if (txeVoucherNo.getVisibility() == View.VISIBLE && txeVoucherNo.getText().toString().length() == 0)
						{
							General.ShowMessage(UpdateRidePricingActivity.this, "Required", "Voucher# is required.");
							txeVoucherNo.requestFocus();
						}
						else
						{
						    // The maximum check runs first; only when it passes does the warning
						    // check run, and the task starts only when that finds nothing to
						    // confirm.
						    if (checkPricingMaxValue())
                            {
                                if(checkPricingWarningValues())
                                    new AsyncProcessUpdateRidePrice().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                            else{
						    	// The limit is cast to int for display, so a maximum of 500.75 is
						    	// shown as $500.
						    	General.ShowMessage(UpdateRidePricingActivity.this, "Invalid Entry", "Cannot enter a value greater than $" + (int)providerSettings.pricingSettings.moneyFieldInputMaximumValue + ". Please adjust the pricing and try again.");
							}
						}
					}
				}
				
			});
			
			btnGoBack.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Closes without setResult, so the caller gets the default RESULT_CANCELED.
					finish();
					
				}
			});
			
	
			// With this option set to 1, the zip row is hidden for all flows; the form then sends
			// whatever the hidden box holds, which is normally empty.
			if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 1) // rideOverDOlocationOption=YES
				llZipCodeRow.setVisibility(View.GONE);
			
		} catch (Exception e) 
    	{
			General.SendError(e); 
			General.ShowMessage(UpdateRidePricingActivity.this, "Error", e.getMessage());
		}
	}

    /**
     * Collects the titles of enabled money boxes over the warning value. Any match shows the
     * confirmation dialog and returns false, so Submit starts nothing until the driver taps Yes.
     */
    private boolean checkPricingWarningValues(){

        double warningValue = (double)providerSettings.pricingSettings.moneyFieldInputWarningValue;
        ArrayList<String> pricingWarningItems = new ArrayList<>();

        // A warning value of 0 or less turns the check off. Disabled boxes are skipped because
        // their amounts were locked from stored values.
        if(warningValue > 0){
            if(txeGratuity.isEnabled() && Float.parseFloat(txeGratuity.getText().toString()) > warningValue)
                pricingWarningItems.add("Gratuity");
            if(txeMeetNGreet.isEnabled() && Float.parseFloat(txeMeetNGreet.getText().toString()) > warningValue)
                pricingWarningItems.add("Meet & Greet");
            if(txeMiscellaneous.isEnabled() && Float.parseFloat(txeMiscellaneous.getText().toString()) > warningValue)
                pricingWarningItems.add("Miscellaneous");
            if(txeParking.isEnabled() && Float.parseFloat(txeParking.getText().toString()) > warningValue)
                pricingWarningItems.add("Parking");
            if(txeStopCharges.isEnabled() && Float.parseFloat(txeStopCharges.getText().toString()) > warningValue)
                pricingWarningItems.add("Stop Charges");
            if(txeTolls.isEnabled() && Float.parseFloat(txeTolls.getText().toString()) > warningValue)
                pricingWarningItems.add("Tolls");
            if(txeAirportFee.isEnabled() && Float.parseFloat(txeAirportFee.getText().toString()) > warningValue)
                pricingWarningItems.add("Airport Fee");
            if(txeOffHoursSurcharge.isEnabled() && Float.parseFloat(txeOffHoursSurcharge.getText().toString()) > warningValue)
                pricingWarningItems.add("Off Hours Surcharge");
            if(txeOtherCharges.isEnabled() && Float.parseFloat(txeOtherCharges.getText().toString()) > warningValue)
                pricingWarningItems.add("Other Charges");
            if(txeHolidaySurchargee.isEnabled() && Float.parseFloat(txeHolidaySurchargee.getText().toString()) > warningValue)
                pricingWarningItems.add("Holiday Surcharge");
            if(txeExtraServiceCharges.isEnabled() && Float.parseFloat(txeExtraServiceCharges.getText().toString()) > warningValue)
                pricingWarningItems.add("Extra Service Charges");
        }

        // Example: with a warning value of 200, gratuity 250 adds Gratuity, the dialog opens and
        // false is returned.
        if (!pricingWarningItems.isEmpty()) {
            String strWarningItems = buildPricingWarningString(pricingWarningItems);

            showPricingWarningItems(strWarningItems, warningValue);
            return false;
        }
        return true;
    }

    /**
     * Joins titles into one phrase. Gratuity, Tolls and Parking becomes Gratuity, Tolls, and
     * Parking; two titles become Gratuity and Tolls; a single title is returned unchanged.
     */
    private String buildPricingWarningString(ArrayList<String> pricingWarningItems){
        String strWarningItems = TextUtils.join(", ", pricingWarningItems);

        StringBuilder result = new StringBuilder(strWarningItems);

        int i = strWarningItems.lastIndexOf(",");

        // The last comma is replaced with , and for three or more titles and with and for two;
        // with one title there is no comma to replace.
        if(i != -1){
            if(pricingWarningItems.size() > 2)
                result.replace(i, i+1, ", and");
            else
                result.replace(i, i + 1, " and");
        }

        return result.toString();
    }

    private void showPricingWarningItems(String strWarningItems, double pricingWarningValue){
        // The dialog is built fresh on every call. Yes sends pendingCustomPricingInput, or reads
        // the form again when it is null; No only closes the dialog.
        final Dialog dialog = new Dialog(UpdateRidePricingActivity.this, R.style.MyThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogview);

        //set dialog titlebar title
        final TextView dialogTitle=(TextView)dialog.findViewById(R.id.textview_dialog_title);
        dialogTitle.setText("Warning");

        final TextView dialogText=(TextView)dialog.findViewById(R.id.textview_dialog_text);
        // The warning value is cast to int, so 250.75 is shown as $250.
        dialogText.setText(strWarningItems + " charges are greater than $" + (int)pricingWarningValue + ". Are you sure you want to submit?");

        Button yesButton = (Button) dialog.findViewById(R.id.button_dialog_yes);
        yesButton.setText(getString(R.string.text_button_yes));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new task is started with the prepared custom input; with none, onPreExecute
                // reads the form fields again.
                new AsyncProcessUpdateRidePrice(pendingCustomPricingInput).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The dialog is dismissed only while the activity still exists; the update task
                // has already been started by then.
                if(!UpdateRidePricingActivity.this.isDestroyed())
                    if(dialog != null)
                        if(dialog.isShowing())
                            dialog.dismiss();
            }
        });

        Button noButton = (Button) dialog.findViewById(R.id.button_dialog_no);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!UpdateRidePricingActivity.this.isDestroyed())
                    if(dialog != null)
                        if(dialog.isShowing())
                        dialog.dismiss();
            }
        });

        // Width comes from General.GetScreenWidthSmallPopupConfirm, and the height wraps the
        // content; the layout has to be set before show.
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * Returns false as soon as any of eleven money boxes exceeds a positive maximum. Base charge
     * is not among them, and disabled boxes are checked as well.
     */
    private boolean checkPricingMaxValue() {
        double maxPricingValue = (double)providerSettings.pricingSettings.moneyFieldInputMaximumValue;

        // A maximum of 0 or less turns the check off. For example, with a maximum of 500, tolls of
        // 600 return false.
        if (maxPricingValue > 0) {
            if (Float.parseFloat(txeGratuity.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeMeetNGreet.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeMiscellaneous.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeParking.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeStopCharges.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeTolls.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeOtherCharges.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeOffHoursSurcharge.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeHolidaySurchargee.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeExtraServiceCharges.getText().toString()) > maxPricingValue)
                return false;
            if (Float.parseFloat(txeAirportFee.getText().toString()) > maxPricingValue)
                return false;
        }
        return true;
    }
	
	/**
	 * Shared focus listener for the money boxes. On blur it normalises the entry and locks its
	 * length; on focus it allows seven characters; either way it recalculates the total.
	 */
	OnFocusChangeListener priceValidator = new OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View view, boolean focus) 
		{
            float input = 0;
			if(!focus) 
			{
				EditText et = (EditText) view;
				String value = "";
								
				// Blank input becomes 0.00, and text that cannot be parsed is treated as 0 before
				// General.round formats it.
				if (et.getText().toString().trim().equals("") || et.getText().toString().trim().length() == 0) {
					value = "0.00";
				} else {
					try {
						input = Float.parseFloat(et.getText().toString());
						
					} catch (NumberFormatException e) {
						input = 0;
					}
					value = General.round(input);
				}
							
				//limit length to the formatted value
				int maxLength = value.length();
				// The length filter is set to the formatted value's length before setText, so the
				// new text fits exactly and the box cannot grow until it gets focus again.
				InputFilter FilterArray[] = new InputFilter[1]; 
				InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength); 
				FilterArray[0] = lengthFilter;
				
				et.setFilters(FilterArray);
				et.setText(value);
					
			}
			else{
				
				//allow up to 7 characters while editing
				int maxLength = 7;
				// While editing, up to seven characters are allowed, for example 1234.56.
				InputFilter FilterArray[] = new InputFilter[1]; 
				InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength); 
				FilterArray[0] = lengthFilter;
				
				EditText et = (EditText) view;
				et.setFilters(FilterArray);
				}
			
			// Runs on both focus gain and loss; in the custom list the fixed-form boxes still
			// exist, so the sum is computed from them as well.
			CalculateTotal();
			
		}
	};
	
	/**
	 * Adds twelve money boxes and shows the rounded sum. Wait minutes are not included; for
	 * example, base 100, tolls 5.5 and zeros elsewhere give 105.5.
	 */
	private void CalculateTotal()
	{
		try{
		float total = 
				Float.parseFloat(txeBaseCharge.getText().toString()) + 
				Float.parseFloat(txeTolls.getText().toString()) +
				Float.parseFloat(txeStopCharges.getText().toString()) + 
				Float.parseFloat(txeGratuity.getText().toString()) + 
				Float.parseFloat(txeParking.getText().toString()) + 
				Float.parseFloat(txeMeetNGreet.getText().toString()) +
				Float.parseFloat(txeOffHoursSurcharge.getText().toString())+
				Float.parseFloat(txeOtherCharges.getText().toString())+
				Float.parseFloat(txeHolidaySurchargee.getText().toString())+
				Float.parseFloat(txeAirportFee.getText().toString()) + 
				Float.parseFloat(txeExtraServiceCharges.getText().toString()) + 
				Float.parseFloat(txeMiscellaneous.getText().toString());
		
		// Any box that does not parse, such as an empty one, aborts the sum; the error is shown
		// and the previous total stays.
		txvTotal.setText(General.round(total));
		}catch(Exception e)
		{
			General.SendError(e); 
			General.ShowMessage(UpdateRidePricingActivity.this, "Error", e.getMessage());
			
		}

	}
	
	
	/**
	 * Binds CustomPricingItem rows and keeps each item's sValue in step with its edit box through
	 * a per-row text watcher stored in the box's tag.
	 */
	private class CustomPricingItemListAdapter extends BaseAdapter {
	    private ArrayList<CustomPricingItem> Items;
	    private LayoutInflater mInflater;

	    public CustomPricingItemListAdapter(ArrayList<CustomPricingItem> results,Context context) {
	        Items = results;
	        mInflater = LayoutInflater.from(context);
	    }

	    public int getCount() {
            // A null list counts as empty, so the list shows no rows instead of failing.
            return Items !=null ? Items.size() : 0;
	    }

	    public Object getItem(int position) {
	        return Items.get(position);
	    }

	    public long getItemId(int position) {
	        return position;
	    }

        /**
         * Reads a dimension resource as text and keeps the part before its last dot, so a value
         * such as 16.0sp becomes 16; a stored zoom factor such as 1.5 then makes it 24.
         */
        private void setPaymentListZoomTextSize(PaymentBreakdownViewHolder holder){
            String textSize = getResources().getString(R.dimen.text_view_size_2);
            double textSize2 = Double.valueOf(textSize.substring(0, textSize.lastIndexOf('.')));

            // Without a stored JobDetailZoomFactor, the base size is used unchanged.
            if (!General.GetFromDevice("JobDetailZoomFactor").isEmpty()) {
                textSize2 *= Double.valueOf(General.GetFromDevice("JobDetailZoomFactor"));
            }

            holder.txvTitle.setTextSize((float) textSize2);
            holder.txvValue.setTextSize((float) textSize2);
            holder.txeValue.setTextSize((float) textSize2);
        }

	    public View getView(final int pos, View convertView, ViewGroup parent)
	    {
            getViewTypeCount();

            try {
	        final PaymentBreakdownViewHolder holder;
	        // New rows are inflated and sized once; recycled rows reuse their holder from the tag.
	        if (convertView == null) 
	        {        	        
	            convertView = mInflater.inflate(R.layout.jobdetails_payment_list_item, null);
	            holder = new PaymentBreakdownViewHolder();
	            holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
	            holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);
	            holder.txeValue = (EditText) convertView.findViewById(R.id.txeValue);

	            convertView.setTag(holder);
                try {
                    setPaymentListZoomTextSize(holder);
                } catch (Exception e) {
                    General.SendError(e);
                }
	        } else {
	            holder = (PaymentBreakdownViewHolder) convertView.getTag();
	        }

                // The watcher from an earlier binding is removed before setText, so the new text
                // does not write into the item the row showed before.
                MoneyTextWatcher oldTextWatcher = (MoneyTextWatcher) holder.txeValue.getTag();
                if (oldTextWatcher != null)
                    holder.txeValue.removeTextChangedListener(oldTextWatcher);

                try {
                    // Any validator from an earlier binding is cleared, so a text row reused from
                    // a money row does not keep price formatting.
                    holder.txeValue.setOnFocusChangeListener(null);
                } catch (Exception ex) {
                    General.LogError(ex);
                }

                holder.txvTitle.setText(Items.get(pos).sTitle);
                holder.txvValue.setText(Items.get(pos).sValue);
                holder.txeValue.setText(Items.get(pos).sValue);

                // The Miscellaneous Total row shows the sum of every item titled Miscellaneous,
                // with two decimals, in place of its stored value.
                if ((Items.get(pos).sTitle.equals("Miscellaneous Total"))) {
                    //for calculating miscellaneous total
                    double miscTotal = 0.00;
                    for (CustomPricingItem customItem : Items) {
                        if (customItem.sTitle.equals("Miscellaneous")) {
                            double fieledValue = Float.parseFloat(customItem.sValue);
                            miscTotal += fieledValue;
                        }
                    }
                    DecimalFormat df = new DecimalFormat("0.00");
                    holder.txvValue.setText(df.format(miscTotal));
                }

                // Editable items show the edit box and hide the read-only text; other items do the
                // reverse.
                if (Items.get(pos).blIsEditable) {
                    holder.txvValue.setVisibility(TextView.GONE);
                    holder.txeValue.setVisibility(EditText.VISIBLE);

                    // Job Duration, Voucher, New Dropoff and any Minutes field are treated as
                    // text; everything else gets the price validator and numeric input.
                    if (!Items.get(pos).sTitle.equals("Job Duration") && !Items.get(pos).sTitle.equals("Voucher") && !Items.get(pos).sTitle.contains("Minutes") && !Items.get(pos).sTitle.equals("New Dropoff")) {
                        //Code for numbers only
                        holder.txeValue.setOnFocusChangeListener(priceValidator);
                        holder.txeValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                        // With typing option 1 the watcher moves the decimal point itself, so the
                        // keyboard offers digits only.
                        if (providerSettings.pricingSettings.moneyFieldInputTypingOption == 1) {

                            MoneyTextWatcher myTextWatcher = new MoneyTextWatcher(holder.txeValue) {
                                @Override
                                public void afterTextChanged(Editable editable) {

                                    EditText currentEditText = editTextWeakReference.get();
                                    if (currentEditText == null)
                                        return;

                                    String userInput = editable.toString();
                                    if (userInput.isEmpty())return;

                                    currentEditText.removeTextChangedListener(this);

                                    String cleanString = userInput.replaceAll("[$,.]", "");

                                    // Strips $, commas and dots, then divides by 100 at two places
                                    // rounding down; for example, 0.01 followed by a typed 2 gives
                                    // 0012, which becomes 0.12.
                                    BigDecimal parsed = new BigDecimal(cleanString).setScale(2, BigDecimal.ROUND_FLOOR).divide(new BigDecimal(100), BigDecimal.ROUND_FLOOR);
                                    String formatted = String.valueOf(parsed);

                                    // The watcher removes itself before setText and adds itself
                                    // back after, so its own change does not trigger it again; the
                                    // cursor is moved to the end.
                                    currentEditText.setText(formatted);
                                    currentEditText.setSelection(currentEditText.getText().toString().length());
                                    currentEditText.addTextChangedListener(this);

                                    Items.get(pos).sValue = formatted;
                                }
                            };
                            holder.txeValue.addTextChangedListener(myTextWatcher);
                            holder.txeValue.setTag(myTextWatcher);
                            holder.txeValue.setInputType(InputType.TYPE_CLASS_NUMBER);

                        } else {
                            // Without typing option 1, the raw text is copied into sValue and
                            // parsed later by saveCustomFields.
                            MoneyTextWatcher myTextWatcher = new MoneyTextWatcher(holder.txeValue) {
                                @Override
                                public void afterTextChanged(Editable editable) {

                                    EditText currentEditText = editTextWeakReference.get();
                                    if (currentEditText == null)
                                        return;

                                    String userInput = editable.toString();
                                    if (userInput.isEmpty()) return;

                                    Items.get(pos).sValue = userInput;

                                }
                            };
                            holder.txeValue.addTextChangedListener(myTextWatcher);
                            holder.txeValue.setTag(myTextWatcher);
                        }
                    } else {
                        // Text fields take free text, and the watcher copies each non-empty change
                        // into sValue.
                        holder.txeValue.setInputType(InputType.TYPE_CLASS_TEXT);

                        MoneyTextWatcher myTextWatcher = new MoneyTextWatcher(holder.txeValue) {
                            @Override
                            public void afterTextChanged(Editable editable) {

                                EditText currentEditText = editTextWeakReference.get();
                                if (currentEditText == null)
                                    return;

                                String userInput = editable.toString();
                                if (userInput.isEmpty()) return;

                                Items.get(pos).sValue = userInput;
                            }
                        };
                        holder.txeValue.addTextChangedListener(myTextWatcher);
                        holder.txeValue.setTag(myTextWatcher);
                    }

                } else {
                    // Read-only rows show sValue in the text view; the edit box is hidden, but its
                    // text was still set above.
                    holder.txvValue.setVisibility(TextView.VISIBLE);
                    holder.txeValue.setVisibility(EditText.GONE);
                }

                // The total rows get a bold title; every other row is reset to the default
                // typeface, since recycled rows may have been bold.
                if (Items.get(pos).sTitle.equals("Balance Due") || Items.get(pos).sTitle.equals("Total") || Items.get(pos).sTitle.equals("Miscellaneous Total")) {
                    holder.txvTitle.setTypeface(Typeface.DEFAULT_BOLD);
                } else {
                    holder.txvTitle.setTypeface(Typeface.DEFAULT);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
	        return convertView;
	    }
	}

    /**
     * Caches the three row views so recycled rows skip findViewById.
     */
    static class PaymentBreakdownViewHolder
    {
        TextView txvTitle;
        TextView txvValue;
        EditText txeValue;
    }
	
	/**
	 * Hides the soft keyboard using the given view's application window token.
	 */
	public static void hideSoftKeyboard(Activity activity,View v){
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
	}
	
	/**
	 * Walks the view tree from the root. Each view that is not an EditText gets a touch listener
	 * that hides the keyboard and returns false, so the touch still reaches the view's own
	 * handling; any touch listener set earlier on those views is replaced.
	 */
	public void setupUI(View view) {
	    //Set up touch listener for non-text box views to hide keyboard.
	    if(!(view instanceof EditText)) {
	        view.setOnTouchListener(new OnTouchListener() {
	            public boolean onTouch(View v, MotionEvent event) {
	                hideSoftKeyboard(UpdateRidePricingActivity.this,view);
	                return false;
	            }

	        });
	    }

	    //If a layout container, iterate over children and seed recursion.
	    if (view instanceof ViewGroup) {
	        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	            View innerView = ((ViewGroup) view).getChildAt(i);
	            setupUI(innerView);
	        }
	    }
	}
	
	
}
