/*
 * Shows the price breakdown of the job held in General.session.SelectedJobDetail, as a popup that
 * takes a dialog layout on tablets. onCreate reads intent extras that decide which buttons and
 * menu items appear, looks up every view, and hides pricing rows according to the provider's
 * pricing flow method. Each onStart runs a task whose onPostExecute calls FillData on the UI
 * thread. FillData either writes fixed text rows or, for flow method 7, builds a configurable list
 * through bindPaymentBreakdownList and CustomPricingItemListAdapter. Refresh reloads the job
 * detail in the background, replacing the session's selected job, and then calls FillData again;
 * Next closes this screen and may open ServiceAckAndSignatureActivity first.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;

/**
 * All pricing data is read from General.session at display time rather than passed in, so whatever
 * job is selected in the session when FillData runs is the one shown.
 */
public class ReviewRidePricingActivity extends PopupActivity {

	/**
	 * These flags come from intent extras in onCreate and default to false when an extra is
	 * missing. They drive both the on-screen buttons (SetButtons) and the options menu
	 * (onCreateOptionsMenu). The back and cancel flags also decide whether the hardware back key
	 * may close the screen.
	 */
	boolean blShowBackButton = false;
	boolean blShowCancelButton = false;
	boolean blShowRefreshButton = false;
	boolean blShowReceiptButton = false;
	boolean blShowNextButton = false;

	/**
	 * Read from the JobType extra and left at 0 if that read fails; the refresh task passes it to
	 * General.GetJobDetail together with the current reservation and job numbers.
	 */
	int iJobType = 0;

	// region button
	Button btnGoBack;
	Button btnCancel;
	ImageButton btnRefresh;
	Button btnReceipt;
	Button btnNext;
	// endregion

	// region textviews
	TextView txvHeading;

	TextView txvVoucherNo;
	// endregion

	ScrollView scvJobDetail;

	// region linearLayouts
	LinearLayout llBaseCharge;
	LinearLayout llTolls;
	LinearLayout llStopCharges;
	LinearLayout llWaitingTimeActualMins;
	LinearLayout llWaitingTimeBilledMins;
	LinearLayout llWaitingTimeBilled;
	LinearLayout llGratuity;
	LinearLayout llParking;
	LinearLayout llMeetNGreet;
	LinearLayout llMiscellaneous;
	LinearLayout llSubTotal;
	LinearLayout llTaxes;
	LinearLayout llServiceFee;
	LinearLayout llFuelSurcharge;
	LinearLayout llSTCCharge;
	LinearLayout llTotal;
	TextView tvResJobNumber;
	ListView lstvCustomPricing;
	LinearLayout llDiscount;
	TextView txvDiscountLabel;
	TextView txvDiscount;
	LinearLayout llOtherCharges;
	TextView txvOtherCharges;
	LinearLayout llOffHoursSurcharge;
	TextView txvOffHoursSurcharge;
	LinearLayout llHolidaySurcharge;
	TextView txvHolidaySurchargee;
	LinearLayout llExtraServiceCharges;
	TextView txvExtraServiceCharges;
	LinearLayout llAirportFee;
	TextView txvAirportFee;

	// endregion

	// region textviews
	TextView txvBaseCharge;
	TextView txvStopChargesLabel;
	TextView txvTolls;
	TextView txvStopCharges;
	TextView txvWaitingTimeActualMins;
	TextView txvWaitingTimeActualMinsLabel;

	TextView txvWaitingTimeBilledMins;
	TextView txvWaitingTimeBilled;
	TextView txvGratuity;
	TextView txvParking;
	TextView txvMeetNGreet;
	TextView txvMiscellaneous;
	TextView txvSubTotal;
	TextView txvTaxes;
	TextView txvServiceFee;
	TextView txvFuelSurcharge;
	TextView txvSTCCharge;
	TextView txvTotal;
	// endregion

	ProviderSettings providerSettings = General.session.getProviderSettings();

	// region Oncreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the theme is chosen before the layout is inflated, the window
		// feature is requested before setContentView, and the views are looked up only after the
		// layout exists.
		try {
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme);

			// Android accepts window features only before content is added, so this call must stay
			// ahead of setContentView or it throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setFinishOnTouchOutside(false);

			setContentView(R.layout.reviewridepricing);
			super.onCreate(savedInstanceState);

			SetHeightWidth();

			// getExtras can return null; each read below has its own try block, so a missing
			// bundle or key only reports the error and leaves that flag at false or the job type
			// at 0, without skipping the remaining reads.
			Bundle extras = getIntent().getExtras();
			try {
				iJobType = extras.getInt("JobType");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				blShowBackButton = extras
						.getBoolean("JobDetailReviewRidePriceShowBack");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				blShowCancelButton = extras
						.getBoolean("JobDetailReviewRidePriceShowCancel");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				blShowRefreshButton = extras
						.getBoolean("JobDetailReviewRidePriceShowRefresh");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				blShowReceiptButton = extras
						.getBoolean("JobDetailReviewRidePriceShowReceipt");
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				blShowNextButton = extras
						.getBoolean("JobDetailReviewRidePriceShowNext");
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Overrides the extra just read, so SetButtons always shows the refresh image button.
			// The refresh menu item still also depends on PricingFlowMethod being 0 or 3.
			blShowRefreshButton = true;


			// FindAllControls must run first because attachEvents and SetButtons dereference the
			// fields it fills. FindAllControls hides the text buttons, and SetButtons then
			// re-shows only the requested ones.
			FindAllControls();
			attachEvents();
			SetButtons();

			// Passes the view three parent levels above the heading. If the heading was not found,
			// this throws and the outer catch reports it.
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	// region SetHeightWidth
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The tablet popup layout is sized to the window, so it is reapplied whenever the
		// configuration, such as orientation, changes.
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	/**
	 * On tablets this applies the dialog popup layout and removes background dimming; on phones it
	 * does nothing and the theme set in onCreate applies.
	 */
	public void SetHeightWidth() {
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, this.getWindow());
				this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	// endregion

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only the first, so returning to this screen reloads the
		// displayed values from the session. The background step is empty; the task exists to show
		// a progress dialog and then call FillData on the UI thread.
		AsyncProcessShowData asyncProcessShowData = new AsyncProcessShowData();
		asyncProcessShowData.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	// endregion

	// region MenuOptions
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Menu items mirror the on-screen buttons and reuse their captions, so this depends on
		// FindAllControls having found them. Receipt and refresh are offered only for pricing flow
		// methods 0 and 3.
		try {
			if (blShowBackButton)
				menu.add(0, R.id.btnGoBack, 0, btnGoBack.getText());
			if (blShowCancelButton)
				menu.add(0, R.id.btnCancel, 0, btnCancel.getText());
			if (blShowNextButton)
				menu.add(0, R.id.btnNext, 0, btnNext.getText());
			if (blShowReceiptButton && (providerSettings.PricingFlowMethod == 0 || providerSettings.PricingFlowMethod == 3))
				menu.add(0, R.id.btnReceipt, 0, btnReceipt.getText());
			if (blShowRefreshButton && (providerSettings.PricingFlowMethod == 0 || providerSettings.PricingFlowMethod == 3))
				menu.add(0, R.id.btnRefresh, 0, "Refresh");
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// region try
		try {
			// Each menu item calls the same handler as its button. The back item goes to
			// onClickCancel, so back and cancel both just close the screen.
			switch (item.getItemId()) {
				case R.id.btnNext:
					onClickNext(btnNext);
					break;
				case R.id.btnCancel:
					onClickCancel(btnCancel);
					break;
				case R.id.btnGoBack:
					onClickCancel(btnGoBack);
					break;
				case R.id.btnReceipt:
					onClickReceipt(btnReceipt);
					break;
				case R.id.btnRefresh:
					onClickRefresh(btnRefresh);
					break;

			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// endregion
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When General.SDK is below 7, a first back key press is routed to onBackPressed so the
		// back and cancel flags are honoured. The key is still passed on to the superclass
		// afterwards.
		if (General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			onBackPressed();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		// When neither back nor cancel is offered, the back key is swallowed, so the user has to
		// leave through Next or the other controls.
		if (!blShowBackButton && !blShowCancelButton)
			return;
		super.onBackPressed();
	}


	private void FindAllControls() {
		// region try
		try {
			// The heading is null-checked, but the buttons and rows below are dereferenced
			// directly; if any is missing, the catch at the end skips the rest of the setup.
			txvHeading = (TextView)findViewById(R.id.txvHeading);

			if(txvHeading != null)
				txvHeading.setText(getString(R.string.title_job_detail_ride_review_pricing));

			
			btnGoBack = (Button)findViewById(R.id.btnGoBack);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			btnRefresh = (ImageButton)findViewById(R.id.btnRefresh);
			btnReceipt = (Button)findViewById(R.id.btnReceipt);
			btnNext = (Button)findViewById(R.id.btnNext);

			scvJobDetail = (ScrollView)findViewById(R.id.scvJobDetail);

			txvVoucherNo = (TextView)findViewById(R.id.txvVoucherNo);
			txvBaseCharge = (TextView)findViewById(R.id.txvBaseCharge);
			txvStopChargesLabel = (TextView)findViewById(R.id.txvStopChargesLabel);
			txvTolls = (TextView)findViewById(R.id.txvTolls);
			txvStopCharges = (TextView)findViewById(R.id.txvStopCharges);
			txvWaitingTimeActualMins = (TextView)findViewById(R.id.txvWaitingTimeActualMins);
			txvWaitingTimeBilledMins = (TextView)findViewById(R.id.txvWaitingTimeBilledMins);
			txvWaitingTimeBilled = (TextView)findViewById(R.id.txvWaitingTimeBilled);
			txvGratuity = (TextView)findViewById(R.id.txvGratuity);
			txvParking = (TextView)findViewById(R.id.txvParking);
			txvMeetNGreet = (TextView)findViewById(R.id.txvMeetNGreet);
			txvMiscellaneous = (TextView)findViewById(R.id.txvMiscellaneous);
			txvSubTotal = (TextView)findViewById(R.id.txvSubTotal);
			txvTaxes = (TextView)findViewById(R.id.txvTaxes);
			txvServiceFee = (TextView)findViewById(R.id.txvServiceFee);
			txvTotal = (TextView)findViewById(R.id.txvTotal);
			txvFuelSurcharge = (TextView)findViewById(R.id.txvFuelSurcharge);
			txvSTCCharge = (TextView)findViewById(R.id.txvSTCCharge);

			llBaseCharge = (LinearLayout)findViewById(R.id.llBaseCharge);
			llTolls = (LinearLayout)findViewById(R.id.llTolls);
			llStopCharges = (LinearLayout)findViewById(R.id.llStopCharges);
			llWaitingTimeActualMins = (LinearLayout)findViewById(R.id.llWaitingTimeActualMins);
			llWaitingTimeBilledMins = (LinearLayout)findViewById(R.id.llWaitingTimeBilledMins);
			llWaitingTimeBilled = (LinearLayout)findViewById(R.id.llWaitingTimeBilled);
			llGratuity = (LinearLayout)findViewById(R.id.llGratuity);
			llParking = (LinearLayout)findViewById(R.id.llParking);
			llMeetNGreet = (LinearLayout)findViewById(R.id.llMeetNGreet);
			llMiscellaneous = (LinearLayout)findViewById(R.id.llMiscellaneous);
			llSubTotal = (LinearLayout)findViewById(R.id.llSubTotal);
			llTaxes = (LinearLayout)findViewById(R.id.llTaxes);
			llServiceFee = (LinearLayout)findViewById(R.id.llServiceFee);
			llFuelSurcharge = (LinearLayout)findViewById(R.id.llFuelSurcharge);
			llSTCCharge = (LinearLayout)findViewById(R.id.llSTCCharge);
			llTotal = (LinearLayout)findViewById(R.id.llTotal);
			tvResJobNumber = (TextView)findViewById(R.id.tvResJobNumber);
			lstvCustomPricing = (ListView)findViewById(R.id.lstvCustomPricing);
			llDiscount=(LinearLayout)findViewById(R.id.llDiscount);
			txvDiscountLabel = (TextView)findViewById(R.id.txvDiscountLabel);
			txvDiscount=(TextView)findViewById(R.id.txvDiscount);

			llOtherCharges = (LinearLayout)findViewById(R.id.llOtherCharges);
			txvOtherCharges = (TextView)findViewById(R.id.txvOtherCharges);
			txvOtherCharges.setText(txvOtherCharges.getText().toString());

			llOffHoursSurcharge = (LinearLayout)findViewById(R.id.llOffHoursSurcharge);
			txvOffHoursSurcharge = (TextView)findViewById(R.id.txvOffHoursSurcharge);
			txvOffHoursSurcharge.setText(txvOffHoursSurcharge.getText().toString());

			llHolidaySurcharge = (LinearLayout)findViewById(R.id.llHolidaySurcharge);
			txvHolidaySurchargee = (TextView)findViewById(R.id.txvHolidaySurchargee);
			txvHolidaySurchargee.setText(txvHolidaySurchargee.getText().toString());

			llExtraServiceCharges = (LinearLayout)findViewById(R.id.llExtraServiceCharges);
			txvExtraServiceCharges = (TextView)findViewById(R.id.txvExtraServiceCharges);
			txvExtraServiceCharges.setText(txvExtraServiceCharges.getText().toString());

			llAirportFee = (LinearLayout)findViewById(R.id.llAirportFee);
			txvAirportFee = (TextView)findViewById(R.id.txvAirportFee);
			txvAirportFee.setText(txvAirportFee.getText().toString());

			txvWaitingTimeActualMinsLabel = (TextView)findViewById(R.id.txvWaitingTimeActualMinsLabel);

			// region hide buttons
			btnGoBack.setVisibility(View.GONE);
			// The four text buttons start hidden and SetButtons turns the requested ones back on.
			// The refresh image button is not hidden here.
			btnCancel.setVisibility(View.GONE);
			btnNext.setVisibility(View.GONE);
			btnReceipt.setVisibility(View.GONE);

			// Unless the provider asks to show all pricing, flow method 2 hides every pricing row
			// except tolls and parking. Flow method 5 hides the same set but keeps miscellaneous
			// as well. Any other flow method leaves all rows visible, apart from what FillData
			// hides later.
			if (!providerSettings.pricingSettings.reviewRidePricingShowAllPricing)
			{
				if (General.session.getProviderSettings().PricingFlowMethod == 2)
				{
					llBaseCharge.setVisibility(View.GONE);
					llStopCharges.setVisibility(View.GONE);
					llWaitingTimeActualMins.setVisibility(View.GONE);
					llWaitingTimeBilledMins.setVisibility(View.GONE);
					llWaitingTimeBilled.setVisibility(View.GONE);
					llGratuity.setVisibility(View.GONE);
					llMeetNGreet.setVisibility(View.GONE);
					llMiscellaneous.setVisibility(View.GONE);
					llSubTotal.setVisibility(View.GONE);
					llTaxes.setVisibility(View.GONE);
					llServiceFee.setVisibility(View.GONE);
					llFuelSurcharge.setVisibility(View.GONE);
					llSTCCharge.setVisibility(View.GONE);
					llDiscount.setVisibility(View.GONE);
					llTotal.setVisibility(View.GONE);

					llAirportFee.setVisibility(View.GONE);
					llExtraServiceCharges.setVisibility(View.GONE);
					llHolidaySurcharge.setVisibility(View.GONE);
					llOffHoursSurcharge.setVisibility(View.GONE);
					llOtherCharges.setVisibility(View.GONE);
				}
				else if (General.session.getProviderSettings().PricingFlowMethod == 5)
				{
					// Same list as flow method 2 except for llMiscellaneous, so for flow 5 the
					// tolls, parking and miscellaneous rows stay visible.
					llBaseCharge.setVisibility(View.GONE);
					llStopCharges.setVisibility(View.GONE);
					llWaitingTimeActualMins.setVisibility(View.GONE);
					llWaitingTimeBilledMins.setVisibility(View.GONE);
					llWaitingTimeBilled.setVisibility(View.GONE);
					llGratuity.setVisibility(View.GONE);
					llMeetNGreet.setVisibility(View.GONE);
					llSubTotal.setVisibility(View.GONE);
					llTaxes.setVisibility(View.GONE);
					llServiceFee.setVisibility(View.GONE);
					llFuelSurcharge.setVisibility(View.GONE);
					llSTCCharge.setVisibility(View.GONE);
					llDiscount.setVisibility(View.GONE);
					llTotal.setVisibility(View.GONE);

					llAirportFee.setVisibility(View.GONE);
					llExtraServiceCharges.setVisibility(View.GONE);
					llHolidaySurcharge.setVisibility(View.GONE);
					llOffHoursSurcharge.setVisibility(View.GONE);
					llOtherCharges.setVisibility(View.GONE);
				}
			}
			// endregion
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// endregion
	}

	private void attachEvents() {
		// Back and cancel share one handler that just finishes the activity; the other buttons go
		// to their own onClick methods.
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCancel(v);
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickCancel(v);
			}
		});
		btnNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickNext(v);
			}
		});
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickRefresh(v);
			}
		});
		btnReceipt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onClickReceipt(v);
			}
		});
	}

	private void SetButtons() {
		// region try
		try {
			// Each visible button also needs its listener from attachEvents. Receipt carries the
			// same flow method 0 or 3 condition as its menu item, but refresh has no flow method
			// check.
			if (blShowBackButton)
				btnGoBack.setVisibility(View.VISIBLE);
			if (blShowCancelButton)
				this.btnCancel.setVisibility(View.VISIBLE);
			if (blShowNextButton)
				this.btnNext.setVisibility(View.VISIBLE);
			if (blShowReceiptButton && (providerSettings.PricingFlowMethod == 0 || providerSettings.PricingFlowMethod == 3))
				this.btnReceipt.setVisibility(View.VISIBLE);
			if (blShowRefreshButton)
				this.btnRefresh.setVisibility(View.VISIBLE);
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// endregion
	}
	// region onClickRefresh
	public void onClickRefresh(View v)
	{
		// Runs on the serial executor, so repeated taps queue one reload after another instead of
		// fetching in parallel.
		AsyncProcessGetRidePrice getRidePriceTask = new AsyncProcessGetRidePrice();
		getRidePriceTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}
	// endregion

	// region Oncliks Buttons
	public void onClickCancel(View v) {
		// Closing relies on the platform back stack; no result is set for the caller.
		finish();
	}

	public void onClickReceipt(View v) {
		// Only shows a fixed message; no receipt is produced.
		General.ShowMessage(this, "LimoPad Message",
				"Receipt is under development.");
	}

	public void onClickNext(View v) {
		// region try
		try {
			// Chooses the next step from the job's ServiceAckDisplayOption. With 0 or 2 the
			// signature screen opens unless the provider skips signature after pricing; with 1 it
			// always opens; with 3 or any other value nothing is started.
			switch (General.session.SelectedJobDetail.JobDetail.ServiceAckDisplayOption) {
				case 0:
				case 2:
					if (!providerSettings.SkipSignatureAndReceiptAfterPricing)
						startActivity(new Intent(this, ServiceAckAndSignatureActivity.class));
					break;
				case 1:
					startActivity(new Intent(this, ServiceAckAndSignatureActivity.class));
					break;
				case 3:
					finish();
					break;
			}
			// Reached on every path without an exception, so this screen closes behind any
			// signature activity just started and is not left on the back stack.
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// endregion
	}
	// endregion

	private void bindPaymentBreakdownList() {
		// Builds the list rows for flow method 7 from the comma-separated CustomPricingFields
		// string. Each token gives a field number that is looked up in General.PricingField to get
		// its title, whether it counts toward the total, and its +/- operation. A running
		// paymentTotal is kept in token order, and an extra "Other" or "Remainder" row shows how
		// much of InvoiceTotal the listed fields do not cover. Any exception, such as a
		// non-numeric token, leaves the list unbound.
		try {
			Locale.setDefault(Locale.getDefault());
			ArrayList<ReviewRidePricingActivity.CustomPricingItem> customPricingItems = new ArrayList<>();
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
			// Starts from the US currency pattern, so grouping, decimals and two fraction digits
			// follow US rules, and only the symbol is replaced.
			DecimalFormat format = (DecimalFormat)NumberFormat.getCurrencyInstance(Locale.US);
			DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
			// Uses the job's own currency symbol, or General.GetCurrencySymbol() when the job's is
			// empty, followed by a tab. With "$", 12.5 formats as "$", a tab, then "12.50". The
			// adapter's Miscellaneous Total code repeats this setup and has to stay in step with
			// it.
			symbols.setCurrencySymbol((General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty() ? General.GetCurrencySymbol() : General.session.SelectedJobDetail.JobDetail.CurrencySymbol) + "\t");
			format.setDecimalFormatSymbols(symbols);
			// Accumulates in float, in token order, so a total field (260) shows only the fields
			// that come before it.
			float paymentTotal = 0.0F;
			String[] customPricingItemsArray = ridePricingDetail.CustomPricingFields.split(",");
			int fieldCount = customPricingItemsArray.length;

			for(int fieldIndex = 0; fieldIndex < fieldCount; ++fieldIndex) {
				String fieldStr = customPricingItemsArray[fieldIndex];
				ReviewRidePricingActivity.CustomPricingItem paymentItem = new ReviewRidePricingActivity.CustomPricingItem();
				// An 'e' or 'E' anywhere in the token marks the row editable; letters are stripped
				// below before parsing.
				if (fieldStr.contains("e") || fieldStr.contains("E")) {
					paymentItem.blIsEditable = true;
				}
				// Strips 'v', 'V', 'e' and 'E' and parses the rest. For example, "v140E" becomes
				// 140 and is marked editable. Anything else left over, such as spaces, makes
				// parseInt throw and aborts the whole list.
				int fieldValue = Integer.parseInt(fieldStr.replace("v", "").replace("V", "").replace("e", "").replace("E", ""));
				General.PricingField pricingField = General.PricingField.getPricingFieldByFieldNumber(fieldValue);
				paymentItem.sTitle = pricingField.fieldName;
				paymentItem.blIncludedInTotal = pricingField.isIncludedInTotal;
				// Most cases format one pricing value and, when the field is included in the total
				// and has a non-empty operation, add it for "+" or subtract it for any other
				// operation. Field numbers with no case here keep a null value.
				switch(fieldValue) {
					case 100:
						paymentItem.sValue = format.format(ridePricingDetail.AccountDiscount);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.AccountDiscount;
							} else {
								paymentTotal -= ridePricingDetail.AccountDiscount;
							}
						}
						break;
					case 110:
						paymentItem.sValue = format.format(ridePricingDetail.AcctSvcChg);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.AcctSvcChg;
							} else {
								paymentTotal -= ridePricingDetail.AcctSvcChg;
							}
						}
						break;
					case 120:
						paymentItem.sValue = format.format(ridePricingDetail.AirportFee);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.AirportFee;
							} else {
								paymentTotal -= ridePricingDetail.AirportFee;
							}
						}
						break;
					case 130:
						paymentItem.sValue = format.format(ridePricingDetail.BalanceDue);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.BalanceDue;
							} else {
								paymentTotal -= ridePricingDetail.BalanceDue;
							}
						}
						break;
					case 140:
						paymentItem.sValue = format.format(ridePricingDetail.BaseCharge);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.BaseCharge;
							} else {
								paymentTotal -= ridePricingDetail.BaseCharge;
							}
						}
						break;
					case 150:
						// Shows the drop-off zip code as plain text; it is neither
						// currency-formatted nor added to the total.
						paymentItem.sValue = General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode;
						break;
					case 160:
						paymentItem.sValue = format.format(ridePricingDetail.ExtraServiceCharges);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.ExtraServiceCharges;
							} else {
								paymentTotal -= ridePricingDetail.ExtraServiceCharges;
							}
						}
						break;
					case 170:
						paymentItem.sValue = format.format(ridePricingDetail.FuelSurcharge);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.FuelSurcharge;
							} else {
								paymentTotal -= ridePricingDetail.FuelSurcharge;
							}
						}
						break;
					case 180:
						// Printed as a plain number, not as currency, and never added to the
						// total.
						paymentItem.sValue = String.valueOf(ridePricingDetail.GratuityBase);
						break;
					case 190:
						paymentItem.sValue = format.format(ridePricingDetail.GratuityBilled);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.GratuityBilled;
							} else {
								paymentTotal -= ridePricingDetail.GratuityBilled;
							}
						}
						break;
					case 200:
						// Printed with a percent sign, yet it follows the same include-in-total
						// rule as the currency fields.
						paymentItem.sValue = String.valueOf(ridePricingDetail.GratuityPercent) + "%";
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.GratuityPercent;
							} else {
								paymentTotal -= ridePricingDetail.GratuityPercent;
							}
						}
						break;
					case 210:
						paymentItem.sValue = format.format(ridePricingDetail.HolidaySurcharge);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.HolidaySurcharge;
							} else {
								paymentTotal -= ridePricingDetail.HolidaySurcharge;
							}
						}
						break;
					case 220:
						paymentItem.sValue = String.valueOf(ridePricingDetail.HourlyRideMinutesRequested);
						break;
					case 230:
						paymentItem.sValue = format.format(ridePricingDetail.InvoiceTotal);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.InvoiceTotal;
							} else {
								paymentTotal -= ridePricingDetail.InvoiceTotal;
							}
						}
						break;
					case 240:
						// One row for the combined company-paid and driver-paid miscellaneous
						// charge; fields 280 and 290 show the two parts separately.
						paymentItem.sValue = format.format(ridePricingDetail.MiscChg1PaidByCompany + ridePricingDetail.MiscChg1PaidByDriver);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.MiscChg1PaidByCompany + ridePricingDetail.MiscChg1PaidByDriver;
							} else {
								paymentTotal -= ridePricingDetail.MiscChg1PaidByCompany + ridePricingDetail.MiscChg1PaidByDriver;
							}
						}
						break;
					case 250:
						// Combined tax row: sales tax plus workers' comp tax, the same sum
						// FillData shows in txvTaxes.
						paymentItem.sValue = format.format(ridePricingDetail.SalesTax + ridePricingDetail.WorkCompTax);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.SalesTax + ridePricingDetail.WorkCompTax;
							} else {
								paymentTotal -= ridePricingDetail.SalesTax + ridePricingDetail.WorkCompTax;
							}
						}
						break;
					case 260:
						// A snapshot of the running total at this point. For example, tokens
						// "140,360,260" with base 100 and tolls 10, both with "+" and included,
						// make this row show 110.00. Fields listed after 260 are not reflected in
						// it.
						paymentItem.sValue = format.format(paymentTotal);
						break;
					case 270:
						paymentItem.sValue = format.format(ridePricingDetail.MeetGreetChg);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.MeetGreetChg;
							} else {
								paymentTotal -= ridePricingDetail.MeetGreetChg;
							}
						}
						break;
					case 280:
						paymentItem.sValue = format.format(ridePricingDetail.MiscChg1PaidByCompany);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.MiscChg1PaidByCompany;
							} else {
								paymentTotal -= ridePricingDetail.MiscChg1PaidByCompany;
							}
						}
						break;
					case 290:
						paymentItem.sValue = format.format(ridePricingDetail.MiscChg1PaidByDriver);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.MiscChg1PaidByDriver;
							} else {
								paymentTotal -= ridePricingDetail.MiscChg1PaidByDriver;
							}
						}
						break;
					case 300:
						paymentItem.sValue = format.format(ridePricingDetail.OffHourSurcharge);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.OffHourSurcharge;
							} else {
								paymentTotal -= ridePricingDetail.OffHourSurcharge;
							}
						}
						break;
					case 310:
						paymentItem.sValue = format.format(ridePricingDetail.OtherCharges);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.OtherCharges;
							} else {
								paymentTotal -= ridePricingDetail.OtherCharges;
							}
						}
						break;
					case 320:
						paymentItem.sValue = format.format(ridePricingDetail.ParkingBilled);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.ParkingBilled;
							} else {
								paymentTotal -= ridePricingDetail.ParkingBilled;
							}
						}
						break;
					case 330:
						paymentItem.sValue = format.format(ridePricingDetail.SalesTax);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.SalesTax;
							} else {
								paymentTotal -= ridePricingDetail.SalesTax;
							}
						}
						break;
					case 340:
						paymentItem.sValue = format.format(ridePricingDetail.STCCharge);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.STCCharge;
							} else {
								paymentTotal -= ridePricingDetail.STCCharge;
							}
						}
						break;
					case 350:
						paymentItem.sValue = format.format(ridePricingDetail.StopChgTotal);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.StopChgTotal;
							} else {
								paymentTotal -= ridePricingDetail.StopChgTotal;
							}
						}
						break;
					case 360:
						paymentItem.sValue = format.format(ridePricingDetail.TollsBilled);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.TollsBilled;
							} else {
								paymentTotal -= ridePricingDetail.TollsBilled;
							}
						}
						break;
					case 370:
						paymentItem.sValue = format.format(ridePricingDetail.VehicleHourlyRate);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.VehicleHourlyRate;
							} else {
								paymentTotal -= ridePricingDetail.VehicleHourlyRate;
							}
						}
						break;
					case 380:
						if (ridePricingDetail.VoucherNo == null || ridePricingDetail.VoucherNo.length() <= 0) {
							// When there is no voucher number, the default prefix string plus the
							// reservation number is shown instead.
							paymentItem.sValue = this.getResources().getString(R.string.DefaultVoucherNoPrefix) + ridePricingDetail.ResNo;
						} else {
							paymentItem.sValue = ridePricingDetail.VoucherNo;
						}
						break;
					case 400:
						paymentItem.sValue = format.format(ridePricingDetail.WaitTimeAtPUChg);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.WaitTimeAtPUChg;
							} else {
								paymentTotal -= ridePricingDetail.WaitTimeAtPUChg;
							}
						}
						break;
					case 410:
						// Minute counts (410, 420, 440, 450) are shown as raw numbers and never
						// summed.
						paymentItem.sValue = String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual);
						break;
					case 420:
						paymentItem.sValue = String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesBilled);
						break;
					case 430:
						paymentItem.sValue = format.format(ridePricingDetail.WaitTimeAtStopChg);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.WaitTimeAtStopChg;
							} else {
								paymentTotal -= ridePricingDetail.WaitTimeAtStopChg;
							}
						}
						break;
					case 440:
						paymentItem.sValue = String.valueOf(ridePricingDetail.WaitTimeAtStopsMinutesActual);
						break;
					case 450:
						paymentItem.sValue = String.valueOf(ridePricingDetail.WaitTimeAtStopsMinutesBilled);
						break;
					case 460:
						paymentItem.sValue = format.format(ridePricingDetail.WorkCompTax);
						if (pricingField.isIncludedInTotal && !pricingField.operation.isEmpty()) {
							if (pricingField.operation.equals("+")) {
								paymentTotal += ridePricingDetail.WorkCompTax;
							} else {
								paymentTotal -= ridePricingDetail.WorkCompTax;
							}
						}
						break;
				}
				customPricingItems.add(paymentItem);
			}
			// The balancing row. Its amount is InvoiceTotal minus the running total, clamped at
			// zero: with an invoice of 120 and a total of 100 it shows 20.00; with a total of 130
			// it shows 0.00.
			ReviewRidePricingActivity.CustomPricingItem otherItem = new ReviewRidePricingActivity.CustomPricingItem();
			otherItem.blIsEditable = false;
			otherItem.sTitle = "Other";
			otherItem.sValue = format.format(ridePricingDetail.InvoiceTotal - paymentTotal > 0.0F ? ridePricingDetail.InvoiceTotal - paymentTotal : 0.0F);
			otherItem.blIncludedInTotal = true;

			// Item i in the list came from token i, so inserting at the first token containing
			// "230" puts the balancing row directly before the invoice total row. Only the first
			// such token is used.
			for (int i = 0; i < customPricingItemsArray.length; ++i) {
				if (customPricingItemsArray[i].contains("230")) {
					customPricingItems.add(i, otherItem);
					break;
				}
			}

			// The title is changed after insertion, but the same object is already in the list, so
			// the row still shows "Remainder".
			if (ridePricingDetail.CustomPricingFields.contains("310")) {
				otherItem.sTitle = "Remainder";
			}

			// CustomPricingItem does not override equals, so this is an identity check. It appends
			// the row at the end only when no invoice total token caused an insert above.
			if (!customPricingItems.contains(otherItem)) {
				customPricingItems.add(otherItem);
			}

			// A ListView that sits inside other layout content would not size itself to all rows,
			// so its height is set from the rows after the adapter is attached.
			lstvCustomPricing.setAdapter(new CustomPricingItemListAdapter(customPricingItems, this));
			General.setListViewHeightBasedOnChildren(lstvCustomPricing);
		}
		catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Writes the session's RidePricingDetail to the screen. It runs on the UI thread from both
	 * async tasks, so it must not block. Flow method 7 uses the configurable list; every other
	 * flow method fills the fixed rows, some of which FindAllControls may already have hidden.
	 */
	protected void FillData() {
		try {
			RidePricingDetail ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
			String resJobNumber = "";

			// The list path hides the scroll view of fixed rows and shows the list instead. The
			// res/job number line is filled on both paths.
			if (providerSettings.PricingFlowMethod == 7)
			{
				// The custom pricing field definitions are loaded before the list is built,
				// because bindPaymentBreakdownList looks each field number up through
				// General.PricingField.
				General.setCustomPricingFields(getApplicationContext());
				bindPaymentBreakdownList();
				scvJobDetail.setVisibility(View.GONE);
				lstvCustomPricing.setVisibility(View.VISIBLE);
				try {
					String resNumber = getString(R.string.text_job_detail_signature_res_number) + ridePricingDetail.ResNo;
					resJobNumber = resNumber + " / " + getString(R.string.text_job_detail_signature_job_number)
							+ General.session.SelectedJobDetail.JobDetail.JobNo;
				} catch (Exception e) {
					General.SendError(e);
				}
				tvResJobNumber.setText(resJobNumber);
			}
			else
			{
				// An empty voucher number is replaced with a single space, so the view never holds
				// empty text.
				txvVoucherNo.setText(ridePricingDetail.VoucherNo);
				if (txvVoucherNo.length() == 0)
					txvVoucherNo.setText(" ");

				try {
					String resNumber = getString(R.string.text_job_detail_signature_res_number)
							+ ridePricingDetail.ResNo;
					resJobNumber = resNumber + " / "
							+ getString(R.string.text_job_detail_signature_job_number)
							+ General.session.SelectedJobDetail.JobDetail.JobNo;
				} catch (Exception ex) {
					General.SendError(ex);
				}
				tvResJobNumber.setText(resJobNumber);

				// General.round formats each amount. Miscellaneous shows the company-paid and
				// driver-paid parts added together.
				txvBaseCharge.setText(General.round(ridePricingDetail.BaseCharge));
				txvGratuity.setText(General.round(ridePricingDetail.GratuityBilled));
				txvMeetNGreet.setText(General.round(ridePricingDetail.MeetGreetChg));
				txvMiscellaneous.setText(General.round(
						ridePricingDetail.MiscChg1PaidByCompany
								+ ridePricingDetail.MiscChg1PaidByDriver));
				txvParking.setText(General.round(ridePricingDetail.ParkingBilled));

				// These five rows each have their own try, so one failing value is only logged and
				// the rows after it are still filled.
				try {
					txvAirportFee.setText(General.round(ridePricingDetail.AirportFee));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				try {
					txvOtherCharges.setText(General.round(ridePricingDetail.OtherCharges));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				try {
					txvExtraServiceCharges.setText(General.round(ridePricingDetail.ExtraServiceCharges));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				try {
					txvHolidaySurchargee.setText(General.round(ridePricingDetail.HolidaySurcharge));
				} catch (Exception ex) {
					General.LogError(ex);
				}
				try {
					txvOffHoursSurcharge.setText(General.round(ridePricingDetail.OffHourSurcharge));
				} catch (Exception ex) {
					General.LogError(ex);
				}

				try {
					// Layout option 1 relabels the stop row and shows the stop waiting minutes
					// (actual and billed) plus the stop waiting charge with a currency symbol. For
					// example: "(Actual: 15, Billed: 10)", two spaces, then the symbol and the
					// rounded charge. Otherwise the row shows the overall stop charge total.
					if (providerSettings.ReviewRidePricingWTLayoutOption == 1)
					{
						txvStopChargesLabel.setText("Stop Waiting Time");
						txvStopCharges.setText("(Actual: " + ridePricingDetail.WaitTimeAtStopsMinutesActual
								+ ", Billed: " + ridePricingDetail.WaitTimeAtStopsMinutesBilled + ")" +
								"  " + (General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty() ? General.GetCurrencySymbol() : General.session.SelectedJobDetail.JobDetail.CurrencySymbol) + General.round(ridePricingDetail.WaitTimeAtStopChg));
					}
					else
						txvStopCharges.setText(General.round(ridePricingDetail.StopChgTotal));
				} catch (Exception ex) {
					// If building the combined text fails, the plain stop charge total is written
					// so the row is never left stale.
					General.SendError(ex);
					txvStopCharges.setText(General.round(ridePricingDetail.StopChgTotal));
				}

				try {
					if (providerSettings.ReviewRidePricingWTLayoutOption == 1)
					{
						txvWaitingTimeActualMinsLabel.setText("Waiting Time");
						txvWaitingTimeActualMins.setText("(Actual: " + String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual)
								+ ", Billed: " + String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesBilled) + ")" +
								"  " + (General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty() ? General.GetCurrencySymbol() : General.session.SelectedJobDetail.JobDetail.CurrencySymbol) + General.round(ridePricingDetail.WaitTimeAtPUChg));
						// In the combined layout the billed minutes and billed charge are already
						// in the single line above, so their separate rows are hidden.
						llWaitingTimeBilledMins.setVisibility(View.GONE);
						llWaitingTimeBilled.setVisibility(View.GONE);
					}
					else
					{
						txvWaitingTimeActualMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual));
						txvWaitingTimeBilled.setText(General.round(ridePricingDetail.WaitTimeAtPUChg));
						txvWaitingTimeBilledMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesBilled));
					}
				} catch (Exception ex) {
					General.SendError(ex);
					txvWaitingTimeActualMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesActual));
					txvWaitingTimeBilled.setText(General.round(ridePricingDetail.WaitTimeAtPUChg));
					txvWaitingTimeBilledMins.setText(String.valueOf(ridePricingDetail.WaitTimeAtPUMinutesBilled));
				}
				txvTolls.setText(General.round(ridePricingDetail.TollsBilled));
				// The subtotal row shows VoucherTotal, and the total row below shows InvoiceTotal.
				txvSubTotal.setText(General.round(ridePricingDetail.VoucherTotal));
				txvTaxes.setText(General.round(ridePricingDetail.WorkCompTax
						+ ridePricingDetail.SalesTax));
				txvServiceFee.setText(General.round(ridePricingDetail.AcctSvcChg));
				txvFuelSurcharge.setText(General.round(ridePricingDetail.FuelSurcharge));
				txvSTCCharge.setText(General.round(ridePricingDetail.STCCharge));


				Log.e("AccountDiscount", String.valueOf(ridePricingDetail.AccountDiscount));
				// The discount row appears only when the provider's display option is 1 and the
				// discount is positive. It is shown negated, so 5 appears as the rounded value of
				// -5.
				if ((providerSettings.AccountDiscountDisplayOption == 1) && ridePricingDetail.AccountDiscount > 0)
				{
					txvDiscount.setText(General.round(ridePricingDetail.AccountDiscount * (-1)));
					llDiscount.setVisibility(View.VISIBLE);
				} else {
					llDiscount.setVisibility(View.GONE);
				}

				txvTotal.setText(General.round(ridePricingDetail.InvoiceTotal));


				// Zero-value fuel and STC rows are hidden. Nothing here sets them visible again,
				// so a refresh that brings a non-zero value does not bring the row back.
				if (ridePricingDetail.FuelSurcharge == 0)
					llFuelSurcharge.setVisibility(android.view.View.GONE);

				if (ridePricingDetail.STCCharge == 0)
					llSTCCharge.setVisibility(android.view.View.GONE);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	// region AsyncProcessGetRidePrice
	private class AsyncProcessGetRidePrice extends AsyncTask<String, Long, Void> {

		/**
		 * Created in onPreExecute and dismissed in onPostExecute whether or not the reload failed.
		 */
		MyCustomProgressBar dialog = null;
		/**
		 * Stays empty on success; a non-empty value makes onPostExecute show it instead of
		 * refilling the screen.
		 */
		String sError = "";

		@Override
		protected void onPreExecute() {
			// region try
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(ReviewRidePricingActivity.this, "Refreshing review ride pricing screen. Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// endregion
		}

		@Override
		protected Void doInBackground(String... params) {
			// region try
			try {
				// Replaces the session's selected job detail with a freshly fetched one, using the
				// current reservation number, job number and this screen's job type. Other screens
				// that read the session see the new object too.
				General.session.SelectedJobDetail = General.GetJobDetail(General.session.SelectedJobDetail.JobDetail.ResNo, iJobType, General.session.SelectedJobDetail.JobDetail.JobNo);
			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return null;
			// endregion
		}

		@Override
		protected void onPostExecute(Void param) {
			// region try
			try {
				// On error the message is shown and the previous values stay on screen; otherwise
				// FillData redraws from the new session data. The progress dialog is dismissed
				// afterwards in either case.
				if(sError.length() > 0)
				{
					General.ShowMessage(ReviewRidePricingActivity.this, "Error", sError);
				}
				else
					FillData();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// endregion
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}
	// endregion

	private class AsyncProcessShowData extends AsyncTask<String, Long, Void> {

		/**
		 * Holds the loading dialog so onPostExecute can dismiss it after FillData.
		 */
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			// region try
			try {
				General.LogTaskName(this);

				dialog = General.showProgressDialog(ReviewRidePricingActivity.this, "Loading review ride pricing screen. Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// endregion
		}

		@Override
		protected Void doInBackground(String... params) {
			// No background work; the data is already in the session, and the task only brings the
			// progress dialog and a later FillData call.
			return null;
		}
		@Override
		protected void onPostExecute(Void param) {
			// region try
			try {
				FillData();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// endregion
			try {
				// The dismiss is skipped when the activity has already been destroyed, and any
				// exception from dismissing is ignored, so a late callback cannot crash the
				// screen.
				if (!ReviewRidePricingActivity.this.isDestroyed() && dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception ex) {
			}
		}
		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}

	/**
	 * One list row produced by bindPaymentBreakdownList: its title and already formatted value,
	 * plus flags copied from the pricing field definition.
	 */
	private class CustomPricingItem {
		String sTitle;
		String sValue;
		boolean blIsEditable = false;
		boolean blIncludedInTotal = false;
		String sOpertation = "";
	}

	/**
	 * Binds CustomPricingItem rows to a title/value item layout. Titles are compared as plain
	 * strings to decide bold text and to recompute the Miscellaneous Total row.
	 */
	private class CustomPricingItemListAdapter extends BaseAdapter {
		private ArrayList<ReviewRidePricingActivity.CustomPricingItem> Items;
		private LayoutInflater mInflater;

		public CustomPricingItemListAdapter(
				ArrayList<ReviewRidePricingActivity.CustomPricingItem> Items,
				Context context) {
			this.Items = Items;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// A null list is treated as empty instead of throwing.
			return Items != null ? Items.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return Items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is rebuilt.
			return position;
		}

		private void setPaymentListZoomTextSize(
				ReviewRidePricingActivity.PaymentBreakdownViewHolder readOnlyViewHolder) {
			// The dimension resource is read as text, and everything before the last dot is taken
			// as the whole-number size, so a value read as "14.0sp" gives 14.
			String textSizeString = getResources().getString(
					R.dimen.text_view_size_2);
			String tV = textSizeString.substring(0,
					textSizeString.lastIndexOf('.'));
			// Multiplies the base size by the JobDetailZoomFactor stored on the device, or by 1
			// when it is empty. For example, 14 times 1.5 gives 21. A stored value that is not a
			// number throws, which getView catches.
			double extraPadding = Double.valueOf(tV)
					* (!General.GetFromDevice("JobDetailZoomFactor").isEmpty() ? Double
					.valueOf(General.GetFromDevice("JobDetailZoomFactor"))
					: 1);
			readOnlyViewHolder.txvTitle.setTextSize((float) extraPadding);
			readOnlyViewHolder.txvValue.setTextSize((float) extraPadding);
		}

		@Override
		public View getView(final int position, View convertView,
							ViewGroup parent) {
			try {
				final ReviewRidePricingActivity.PaymentBreakdownViewHolder holder;
				// Standard view holder use: a new row is inflated and its text views are cached in
				// the tag; a recycled row reuses them.
				if (convertView == null) {
					convertView = mInflater.inflate(
							R.layout.jobdetails_payment_list_item, null);
					holder = new ReviewRidePricingActivity.PaymentBreakdownViewHolder();
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvValue = (TextView) convertView.findViewById(R.id.txvValue);

					// The editable value field in the item layout is always hidden, so every row
					// here is read-only.
					convertView.findViewById(R.id.txeValue).setVisibility(View.GONE);

					convertView.setTag(holder);
					try {
						// scale text by the job detail zoom factor
						setPaymentListZoomTextSize(holder);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				} else {
					// Recycled rows already carry the zoomed text size from when they were
					// inflated, so it is not applied again here.
					holder = (ReviewRidePricingActivity.PaymentBreakdownViewHolder) convertView.getTag();
				}

				holder.txvTitle.setText(Items.get(position).sTitle);
				holder.txvValue.setText(Items.get(position).sValue);

				// The Miscellaneous Total row ignores its stored value and sums the displayed
				// values of all rows titled exactly "Miscellaneous". It rescans the whole list
				// each time this row is drawn.
				if (Items.get(position).sTitle.equals("Miscellaneous Total"))
				{
					double miscChargesTotal = 0;
					for (CustomPricingItem item : Items)
					{
						if (item.sTitle.equals("Miscellaneous"))
						{
							// Drops every character except digits and dots before parsing, so "$",
							// a tab, then "12.50" becomes 12.50. With rows 12.50 and 7.50 the
							// total row shows 20.00 with the same symbol and tab format.
							miscChargesTotal += Double.parseDouble(item.sValue.replaceAll("[^\\d.]", ""));
						}
					}

					DecimalFormat format = (DecimalFormat)NumberFormat.getCurrencyInstance(Locale.US);
					DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
					symbols.setCurrencySymbol((General.session.SelectedJobDetail.JobDetail.CurrencySymbol.isEmpty() ? General.GetCurrencySymbol() : General.session.SelectedJobDetail.JobDetail.CurrencySymbol) + "\t");
					format.setDecimalFormatSymbols(symbols);
					holder.txvValue.setText(format.format(miscChargesTotal));
				}

				holder.txvValue
						.setVisibility(View.VISIBLE);

				// Total-type titles are bold. The else branch resets the typeface because a
				// recycled row may still be bold from an earlier position.
				if(Items.get(position).sTitle.equals("Balance Due")
						|| Items.get(position).sTitle.equals("Total")
						|| Items.get(position).sTitle.equals("Total Charges Billed")
						|| Items.get(position).sTitle.contains("Miscellaneous Total"))
				{
					holder.txvTitle.setTypeface(Typeface.DEFAULT_BOLD);
				}
				else
					holder.txvTitle.setTypeface(Typeface.DEFAULT);
			} catch (Exception ex) {
				General.SendError(ex);
			}

			return convertView;
		}
	}

	/**
	 * Static and cached in each row's tag, so getView avoids repeated findViewById calls on
	 * recycled rows.
	 */
	static class PaymentBreakdownViewHolder {
		TextView txvTitle;
		TextView txvValue;
	}
}
