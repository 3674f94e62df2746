/*
 * Runs the screen on which a passenger reviews the ride's charges, optionally picks a gratuity,
 * signs on a canvas and then agrees or disputes, after which the ride's pricing and signature are
 * sent to the driver service over SOAP. ShowData copies the job and pricing held in
 * General.session into the views each time the screen starts or resumes. It also resets the
 * signature canvas, which keeps Agree and Disagree disabled until the canvas is touched. Gratuity
 * choice is shared state: the preset buttons, the two linked custom fields and their watchers all
 * write dSelectedGratuityAmount, and highlighting marks which option is current. Pressing Agree or
 * Disagree validates the email and applies the configured gratuity limits, then either runs
 * AsyncProcessUpdateRidePrice, which on success chains into
 * AsyncProcessSubmitServiceAckNSignature, or runs the signature submit alone.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitSignatureInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateRidePricingInput;
import net.iharder.Base64;

/**
 * The back key is swallowed and touches outside the window do not close it. Within this class the
 * screen closes only through finish(), either after a successful submit or after the driver
 * confirms cancelling in the submit failure dialog.
 */
public class ServiceAckAndSignatureActivity extends PopupActivity {
	// CONTROLS
	Button btnAgree;
	Button btnChangePaymentType;
	Button btnClearSignature;
	Button btnDisagree;
	Button btnNext;
	ImageButton btnRefresh;
	ToggleButton chkEmailSend;
	EditText etGratuityOtherDollarAmountValue;
	EditText etGratuityOtherPercentValue;
	LinearLayout llBalanceDue;
	LinearLayout llBaseCharge;
	LinearLayout llETAButtons;
	LinearLayout llEmail;
	LinearLayout llEmailEntry;
	LinearLayout llFuelSurcharge;
	LinearLayout llGratuity;
	LinearLayout llGratuity15;
	LinearLayout llGratuity18;
	LinearLayout llGratuity20;
	LinearLayout llGratuityButtons;
	LinearLayout llGratuityNone;
	LinearLayout llGratuityOtherDollarAmount;
	LinearLayout llGratuityOtherPercent;
	LinearLayout llMeetNGreet;
	LinearLayout llMiscellaneous;
	LinearLayout llParking;
	LinearLayout llPrices;
	LinearLayout llSTCCharge;
	LinearLayout llServiceFee;
	LinearLayout llStopCharges;
	LinearLayout llTaxes;
	LinearLayout llTolls;
	LinearLayout llTotal;
	LinearLayout llWaitingTimeBilled;
	RelativeLayout rlReceiptEmailOption;
	RelativeLayout rlSignatureCanvas;
	TextView tvGratuity15Label;
	TextView tvGratuity15Value;
	TextView tvGratuity18Label;
	TextView tvGratuity18Value;
	TextView tvGratuity20Label;
	TextView tvGratuity20Value;
	TextView tvGratuityNoneLabel;
	TextView tvGratuityNoneValue;
	TextView tvGratuityOtherDollarAmountLabel;
	TextView tvGratuityOtherPercentLabel;
	EditText txeComment;
	EditText txeEmail;
	TextView txvBalanceDue;
	TextView txvBalanceDueLabel;
	TextView txvBaseCharge;
	TextView txvBaseChargeSmall;
	TextView txvBaseChargeSummary;
	TextView txvBaseChargeSummaryLabel;
	TextView txvDropoff;
	TextView txvETALabel;
	TextView txvEmailHeading;
	TextView txvFuelSurcharge;
	TextView txvGratuity;
	TextView txvHeading;
	TextView txvMeetNGreet;
	TextView txvMiscellaneous;
	TextView txvName;
	TextView txvParking;
	TextView txvPickup;
	TextView txvPickupTime;
	TextView txvResNo;
	TextView txvSTCCharge;
	TextView txvServiceFee;
	TextView txvStopCharges;
	TextView txvTaxes;
	TextView txvTolls;
	TextView txvTotal;
	TextView txvTotalLabel;
	TextView txvTotalSmall;
	TextView txvTotalSummary;
	TextView txvTotalSummaryLabel;
	TextView txvWaitingTimeBilled;

	// CUSTOM CONTROLS
	SignatureView signatureview = null;

	// VAR
	RidePricingDetail ridePricingDetail = null;
	Job jobDetail = null;
	/**
	 * Captured once from the session when the activity object is constructed. The gratuity limits,
	 * pricing flow method, payment change option and balance detail level are read from this copy,
	 * while a few other checks read General.session.providerSettings directly.
	 */
	ProviderSettings providerSettings = General.session.getProviderSettings();

	TextView txvCollectVoucher = null;
	TextView txvSubmitNote = null;
	ScrollView svRideDetails = null;
	RelativeLayout rlBottomBar = null;

	View view1 = null;
	View view2 = null;

	/**
	 * Used as the prefix of every displayed amount and also stripped from field text before
	 * parsing. The display format and the parsing in the watchers, listeners and submit handlers
	 * must therefore change together.
	 */
	String sCurrencySymbol = "$";

	/**
	 * Set by setGratuityButtonsLayout when the gratuity buttons are offered. While it is true,
	 * Agree, Disagree and the warning dialog send the pricing update first and the signature only
	 * after that succeeds. Nothing in this class sets it back to false.
	 */
	private boolean blSubmitePricingUpdate = false;

	/**
	 * Remembers which button opened the gratuity warning dialog: false for Agree and true for
	 * Disagree. Confirming the dialog then submits with the matching dispute flag.
	 */
	private boolean blWarningDisputesCharges = false;

	/**
	 * Converts a typed percentage into the dollar field and the selected amount. For example, with
	 * GratuityBase 80, typing 15 gives 80 × 0.15 = 12, so the dollar field shows the currency
	 * symbol followed by the rounded 12 and dSelectedGratuityAmount becomes 12.
	 */
	private TextWatcher listenerPercentValueTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			// Empty text, or text that is only the percent sign, leaves both the dollar field and
			// the selected amount unchanged.
			if (!editable.toString().replace("%", "").trim().isEmpty()) {
				// The " %" suffix appended by the dollar watcher is removed before parsing.
				Double dPercentage = Double.valueOf(editable.toString().replace("%", "").replace(" ", ""));
				// The dollar watcher is detached while this watcher writes into the dollar field.
				// Otherwise that write would fire the dollar watcher, which writes back into the
				// percent field and fires this watcher again.
				etGratuityOtherDollarAmountValue.removeTextChangedListener(listenerDollarAmountValueTextWatcher);
				etGratuityOtherDollarAmountValue.setText(sCurrencySymbol + General.round(ridePricingDetail.GratuityBase * (dPercentage / 100)));
				etGratuityOtherDollarAmountValue.addTextChangedListener(listenerDollarAmountValueTextWatcher);
				// The amount is parsed back from the rounded string, so the stored value matches
				// the text shown in the dollar field.
				dSelectedGratuityAmount = Float.parseFloat(General.round(ridePricingDetail.GratuityBase * (dPercentage / 100)));
			}
		}
	};

	/* Gratuity amount to be passed as final choice */
	float dSelectedGratuityAmount = 0f;

	/**
	 * Converts a typed dollar amount into a whole percentage of GratuityBase. With GratuityBase
	 * 80, typing 13 gives 13 / 80 × 100 = 16.25, which the int cast truncates to 16, so the
	 * percent field shows 16 followed by a space and a percent sign. The selected amount stays 13,
	 * unrounded.
	 */
	private TextWatcher listenerDollarAmountValueTextWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

		}

		@Override
		public void afterTextChanged(Editable editable) {
			if (!editable.toString().replace(sCurrencySymbol, "").trim().isEmpty()) {
				// The currency symbol is removed before the text is parsed as a float.
				float dAmount = Float.parseFloat(editable.toString().replace(sCurrencySymbol, "").trim());
				// Detaching the percent watcher during the write keeps it from recomputing the
				// dollar field from the truncated percentage. Without this, 13 in the example
				// above would be replaced by 80 × 0.16 = 12.8.
				etGratuityOtherPercentValue.removeTextChangedListener(listenerPercentValueTextWatcher);
				etGratuityOtherPercentValue.setText(String.valueOf((int) ((dAmount / ridePricingDetail.GratuityBase) * 100) + " %"));
				etGratuityOtherPercentValue.addTextChangedListener(listenerPercentValueTextWatcher);
				dSelectedGratuityAmount = dAmount;
			}
		}
	};

	/**
	 * Highlights a custom gratuity field when it is touched. Every option is first reset to its
	 * default look, then the touched field's row turns blue with white text. That white text
	 * colour is what Agree and Disagree later test to decide whether the custom amount is the
	 * selection.
	 */
	View.OnTouchListener listenerGratuityEditTexts = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			setAllGratuityButtonsToDefaultState();

			switch (view.getId()) {
				case R.id.etGratuityOtherPercentValue:
					llGratuityOtherPercent.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherPercentValue.setTextColor(Color.WHITE);
					etGratuityOtherPercentValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherPercentLabel.setTextColor(Color.WHITE);

					// Both custom options take the amount from the dollar field, because the
					// percent watcher keeps the dollar equivalent there.
					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				case R.id.etGratuityOtherDollarAmountValue:
					llGratuityOtherDollarAmount.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherDollarAmountValue.setTextColor(Color.WHITE);
					etGratuityOtherDollarAmountValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherDollarAmountLabel.setTextColor(Color.WHITE);

					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				default:
					break;
			}

			// Returning false leaves the touch unconsumed, so the EditText still takes focus and
			// handles the touch as usual.
			return false;
		}
	};

	/**
	 * Handles clicks on the gratuity option rows. As in the touch listener, all options are reset
	 * first, so at most one row is highlighted after each click.
	 */
	View.OnClickListener listenerGratuityButtons = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setAllGratuityButtonsToDefaultState();

			switch (view.getId()) {
				case R.id.llGratuityNone:
					llGratuityNone.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					tvGratuityNoneValue.setTextColor(Color.WHITE);
					tvGratuityNoneLabel.setTextColor(Color.WHITE);

					// Choosing no gratuity records an explicit zero, which the pricing update then
					// sends as GratuityBilled.
					dSelectedGratuityAmount = 0f;
					break;

				case R.id.llGratuity15:
					llGratuity15.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					tvGratuity15Value.setTextColor(Color.WHITE);
					tvGratuity15Label.setTextColor(Color.WHITE);

					// The preset amount is parsed from the label text that
					// setGratuityButtonsLayout filled, after the currency symbol is removed. For a
					// GratuityBase of 80, the 15% label holds 12 before rounding.
					dSelectedGratuityAmount = Float.valueOf(tvGratuity15Value.getText().toString().replace(sCurrencySymbol, ""));
					break;

				case R.id.llGratuity18:
					llGratuity18.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					tvGratuity18Value.setTextColor(Color.WHITE);
					tvGratuity18Label.setTextColor(Color.WHITE);

					dSelectedGratuityAmount = Float.valueOf(tvGratuity18Value.getText().toString().replace(sCurrencySymbol, ""));
					break;

				case R.id.llGratuity20:
					llGratuity20.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					tvGratuity20Value.setTextColor(Color.WHITE);
					tvGratuity20Label.setTextColor(Color.WHITE);

					dSelectedGratuityAmount = Float.valueOf(tvGratuity20Value.getText().toString().replace(sCurrencySymbol, ""));
					break;

				case R.id.llGratuityOtherPercent:
					llGratuityOtherPercent.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherPercentValue.setTextColor(Color.WHITE);
					etGratuityOtherPercentValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherPercentLabel.setTextColor(Color.WHITE);

					// Focus moves to the field so the driver can type right after tapping the row.
					// If the dollar field already holds a value, that value becomes the selection
					// at once.
					etGratuityOtherPercentValue.requestFocus();
					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				case R.id.etGratuityOtherPercentValue:
					llGratuityOtherPercent.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherPercentValue.setTextColor(Color.WHITE);
					etGratuityOtherPercentValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherPercentLabel.setTextColor(Color.WHITE);

					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				case R.id.llGratuityOtherDollarAmount:
					llGratuityOtherDollarAmount.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherDollarAmountValue.setTextColor(Color.WHITE);
					etGratuityOtherDollarAmountValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherDollarAmountLabel.setTextColor(Color.WHITE);

					// The dollar field gets focus in the same way. Any amount already in it is
					// selected immediately, without waiting for a new edit.
					etGratuityOtherDollarAmountValue.requestFocus();

					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				case R.id.etGratuityOtherDollarAmountValue:
					llGratuityOtherDollarAmount.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					etGratuityOtherDollarAmountValue.setTextColor(Color.WHITE);
					etGratuityOtherDollarAmountValue.setHintTextColor(Color.WHITE);
					tvGratuityOtherDollarAmountLabel.setTextColor(Color.WHITE);

					if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
						dSelectedGratuityAmount = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
					}
					break;

				default:
					break;
			}
		}
	};

	/**
	 * Builds the view tree, finds the controls and wires their events, in that order. attachEvents
	 * sets listeners on fields that FindAllControls assigns, so the two calls cannot be swapped.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		try {
			// A window feature must be requested before content is set, which is why this call
			// comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.serviceackandsignature);

			super.onCreate(savedInstanceState);
			// Touches outside the popup window do not close it, so the passenger cannot dismiss
			// the screen by tapping around it.
			this.setFinishOnTouchOutside(false);

			SetHeightWidth();

			FindAllControls();

			attachEvents();

			// Setting up this activity in hide keyboard tap mode.
			View rootLayout = (View) this.txvHeading.getParent().getParent().getParent().getParent();
			// The root is reached by climbing four parents from txvHeading, so this depends on how
			// deeply the heading sits in the layout. If that nesting changes, a different view is
			// used, or a null parent throws and the exception is caught below.
			General.setupUI(rootLayout, ServiceAckAndSignatureActivity.this);
		} catch (Exception ex) {
		}
	}

	/**
	 * Each time the screen becomes visible, the voucher notice is shown when the job asks for it,
	 * the data is rebound and the signature canvas is replaced with an empty one.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The notice is only ever made visible here. For a job without the flag, the notice
			// keeps whatever visibility the layout gives it.
			if (General.session.SelectedJobDetail.JobDetail.ShowCollectVoucherFromPassenger) {
				this.txvCollectVoucher.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		this.ShowData();

		// Clicking the clear button runs AddSignatureView, which discards any strokes and disables
		// Agree and Disagree until the canvas is touched again.
		btnClearSignature.performClick();
	}

	/**
	 * onResume also runs after returning from the payment options screen. Pricing and payment text
	 * are then reread from the session and, through ShowData, the signature is cleared again.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		this.ShowData();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * This callback means the activity stays alive across the change, so the canvas and its
	 * strokes remain. Both buttons are disabled anyway and come back only when the signature view
	 * is touched.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		try {
			this.SetHeightWidth();
			btnAgree.setEnabled(false);
			btnDisagree.setEnabled(false);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Disable back button
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Handles the back key on old platform versions.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// On platform levels below 7, the framework does not route the back key to onBackPressed,
		// so the first press (repeat count 0) is forwarded to it by hand.
		if (General.SDK < 7) // before Android 2.1
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				this.onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Looks up every control this class uses and configures the gratuity and submit controls from
	 * provider settings. It must run before attachEvents and ShowData, which dereference these
	 * fields. The signature view is added at the end, and again in the catch block, so the canvas
	 * exists even when a lookup or setting fails partway.
	 */
	private void FindAllControls() {
		try {
			this.txvHeading = ((TextView) findViewById(R.id.txvHeading));
			if (this.txvHeading != null) {
				this.txvHeading.setText(this.getString(R.string.title_job_detail_service_ack));
			}

			this.llBaseCharge = (LinearLayout) findViewById(R.id.llBaseCharge);
			this.llTolls = (LinearLayout) findViewById(R.id.llTolls);
			this.llStopCharges = (LinearLayout) findViewById(R.id.llStopCharges);
			this.llWaitingTimeBilled = (LinearLayout) findViewById(R.id.llWaitingTimeBilled);
			this.llGratuity = (LinearLayout) findViewById(R.id.llGratuity);
			this.llParking = (LinearLayout) findViewById(R.id.llParking);
			this.llMeetNGreet = (LinearLayout) findViewById(R.id.llMeetNGreet);
			this.llMiscellaneous = (LinearLayout) findViewById(R.id.llMiscellaneous);
			this.llTaxes = (LinearLayout) findViewById(R.id.llTaxes);
			this.llServiceFee = (LinearLayout) findViewById(R.id.llServiceFee);
			this.llFuelSurcharge = (LinearLayout) findViewById(R.id.llFuelSurcharge);
			this.llSTCCharge = (LinearLayout) findViewById(R.id.llSTCCharge);
			this.llTotal = (LinearLayout) findViewById(R.id.llTotal);
			this.llEmail = (LinearLayout) findViewById(R.id.llEmail);
			this.llEmailEntry = (LinearLayout) findViewById(R.id.llEmailEntry);
			// The email entry row starts hidden and is shown only when the email toggle is
			// switched on.
			this.llEmailEntry.setVisibility(View.GONE);
			this.llPrices = (LinearLayout) findViewById(R.id.llPrices);
			this.llBalanceDue = (LinearLayout) findViewById(R.id.llBalanceDue);
			this.rlReceiptEmailOption = (RelativeLayout) findViewById(R.id.rlReceiptEmailOption);

			this.txvResNo = (TextView) findViewById(R.id.txvResNo);
			this.txvName = (TextView) findViewById(R.id.txvName);
			this.txvPickupTime = (TextView) findViewById(R.id.txvPickupTime);
			this.txvPickup = (TextView) findViewById(R.id.txvPickup);
			this.txvDropoff = (TextView) findViewById(R.id.txvDropoff);
			this.txvBaseCharge = (TextView) findViewById(R.id.txvBaseCharge);
			this.txvTolls = (TextView) findViewById(R.id.txvTolls);
			this.txvStopCharges = (TextView) findViewById(R.id.txvStopCharges);
			this.txvWaitingTimeBilled = (TextView) findViewById(R.id.txvWaitingTimeBilled);
			this.txvGratuity = (TextView) findViewById(R.id.txvGratuity);
			this.txvParking = (TextView) findViewById(R.id.txvParking);
			this.txvMeetNGreet = (TextView) findViewById(R.id.txvMeetNGreet);
			this.txvMiscellaneous = (TextView) findViewById(R.id.txvMiscellaneous);
			this.txvTaxes = (TextView) findViewById(R.id.txvTaxes);
			this.txvServiceFee = (TextView) findViewById(R.id.txvServiceFee);
			this.txvFuelSurcharge = (TextView) findViewById(R.id.txvFuelSurcharge);
			this.txvSTCCharge = (TextView) findViewById(R.id.txvSTCCharge);
			this.txvTotalLabel = (TextView) findViewById(R.id.txvTotalLabel);
			this.txvEmailHeading = (TextView) findViewById(R.id.txvEmailHeading);
			this.txvTotal = (TextView) findViewById(R.id.txvTotal);
			this.txvBalanceDue = (TextView) findViewById(R.id.txvBalanceDue);
			this.txvBalanceDueLabel = (TextView) findViewById(R.id.txvBalanceDueLabel);

			this.txeComment = (EditText) findViewById(R.id.txeComment);
			this.chkEmailSend = (ToggleButton) findViewById(R.id.chkEmailSend);
			this.txeEmail = (EditText) findViewById(R.id.txeEmail); // set txeEmail value to this.jobDetail.EmailAddress onCheckChange the "chkEmailSend" control
			this.btnClearSignature = (Button) findViewById(R.id.btnClearSignature);
			this.btnAgree = (Button) findViewById(R.id.btnAgree);
			this.btnDisagree = (Button) findViewById(R.id.btnDisagree);


			/* Option to customize the Service Ack submit button */
			this.txvSubmitNote = (TextView) findViewById(R.id.txvSubmitNote);

			// With option 1 there is a single Submit button and Disagree is hidden, so only the
			// non-dispute submit path can be reached.
			if (General.session.providerSettings.ServiceAckSubmitButtonOption == 1) {
				this.btnAgree.setText(getResources().getString(R.string.text_button_submit));
				this.btnDisagree.setVisibility(View.GONE);
				this.txvSubmitNote.setText(getResources().getString(R.string.text_job_detail_signature_agree_note_tbr));
			}


			this.btnChangePaymentType = (Button) findViewById(R.id.btnChangePaymentType);

			this.rlSignatureCanvas = (RelativeLayout) findViewById(R.id.rlSignatureCanvas);

			btnNext = (Button) findViewById(R.id.btnNext);
			btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
			txvCollectVoucher = (TextView) findViewById(R.id.txvCollectVoucher);
			try {
				rlBottomBar = ((RelativeLayout) findViewById(R.id.rlBottomBar));
			} catch (Exception e) {
				General.SendError(e);
			}

			llGratuityButtons = ((LinearLayout) findViewById(R.id.llGratuityButtons));
			txvETALabel = ((TextView) findViewById(R.id.txvETALabel));
			llETAButtons = ((LinearLayout) findViewById(R.id.llETAButtons));

			llGratuityNone = ((LinearLayout) findViewById(R.id.llGratuityNone));
			tvGratuityNoneValue = ((TextView) findViewById(R.id.tvGratuityNoneValue));
			tvGratuityNoneLabel = ((TextView) findViewById(R.id.tvGratuityNoneLabel));

			llGratuity15 = ((LinearLayout) findViewById(R.id.llGratuity15));
			tvGratuity15Value = ((TextView) findViewById(R.id.tvGratuity15Value));
			tvGratuity15Label = ((TextView) findViewById(R.id.tvGratuity15Label));

			llGratuity18 = ((LinearLayout) findViewById(R.id.llGratuity18));
			tvGratuity18Value = ((TextView) findViewById(R.id.tvGratuity18Value));
			tvGratuity18Label = ((TextView) findViewById(R.id.tvGratuity18Label));

			llGratuity20 = ((LinearLayout) findViewById(R.id.llGratuity20));
			tvGratuity20Value = ((TextView) findViewById(R.id.tvGratuity20Value));
			tvGratuity20Label = ((TextView) findViewById(R.id.tvGratuity20Label));

			llGratuityOtherPercent = ((LinearLayout) findViewById(R.id.llGratuityOtherPercent));
			etGratuityOtherPercentValue = ((EditText) findViewById(R.id.etGratuityOtherPercentValue));
			tvGratuityOtherPercentLabel = ((TextView) findViewById(R.id.tvGratuityOtherPercentLabel));

			llGratuityOtherDollarAmount = ((LinearLayout) findViewById(R.id.llGratuityOtherDollarAmount));
			etGratuityOtherDollarAmountValue = ((EditText) findViewById(R.id.etGratuityOtherDollarAmountValue));
			tvGratuityOtherDollarAmountLabel = ((TextView) findViewById(R.id.tvGratuityOtherDollarAmountLabel));

			// All six gratuity rows share one click listener, which switches on the row id.
			llGratuityNone.setOnClickListener(listenerGratuityButtons);
			llGratuity15.setOnClickListener(listenerGratuityButtons);
			llGratuity18.setOnClickListener(listenerGratuityButtons);
			llGratuity20.setOnClickListener(listenerGratuityButtons);
			llGratuityOtherPercent.setOnClickListener(listenerGratuityButtons);
			llGratuityOtherDollarAmount.setOnClickListener(listenerGratuityButtons);

			// The two custom fields get the touch listener, so touching a field highlights it just
			// as clicking its row does.
			etGratuityOtherPercentValue.setOnTouchListener(listenerGratuityEditTexts);
			etGratuityOtherPercentValue.addTextChangedListener(listenerPercentValueTextWatcher);
			etGratuityOtherDollarAmountValue.setOnTouchListener(listenerGratuityEditTexts);

			// With typing option 1, the dollar field gets a MoneyTextWatcher at setup instead of
			// listenerDollarAmountValueTextWatcher.
			if (providerSettings.pricingSettings.moneyFieldInputTypingOption == 1) {
				MoneyTextWatcher moneyTextWatcher = new MoneyTextWatcher(etGratuityOtherDollarAmountValue) {
				};

				etGratuityOtherDollarAmountValue.addTextChangedListener(moneyTextWatcher);

			} else {
				etGratuityOtherDollarAmountValue.addTextChangedListener(listenerDollarAmountValueTextWatcher);
			}

			this.AddSignatureView();
		} catch (Exception ex) {
			General.SendError(ex);
			this.AddSignatureView();
		}
	}

	/**
	 * Returns all six gratuity options to the default button background, with dark grey values and
	 * black labels. Every selection path calls it first, so the white-text test in the Agree and
	 * Disagree handlers sees only the newest choice. Below platform level 16 the older
	 * setBackgroundDrawable call is used, because setBackground does not exist there.
	 */
	private void setAllGratuityButtonsToDefaultState() {
		//none button
		if (General.SDK >= 16)
			llGratuityNone.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuityNone.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		tvGratuityNoneValue.setTextColor(Color.DKGRAY);
		tvGratuityNoneLabel.setTextColor(Color.BLACK);

		//15% button
		if (General.SDK >= 16)
			llGratuity15.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuity15.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		tvGratuity15Value.setTextColor(Color.DKGRAY);
		tvGratuity15Label.setTextColor(Color.BLACK);


		//18% button
		if (General.SDK >= 16)
			llGratuity18.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuity18.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		tvGratuity18Value.setTextColor(Color.DKGRAY);
		tvGratuity18Label.setTextColor(Color.BLACK);


		//20% button
		if (General.SDK >= 16)
			llGratuity20.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuity20.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		tvGratuity20Value.setTextColor(Color.DKGRAY);
		tvGratuity20Label.setTextColor(Color.BLACK);


		//other percent edit text
		if (General.SDK >= 16)
			llGratuityOtherPercent.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuityOtherPercent.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		etGratuityOtherPercentValue.setTextColor(Color.DKGRAY);
		etGratuityOtherPercentValue.setHintTextColor(Color.DKGRAY);
		tvGratuityOtherPercentLabel.setTextColor(Color.BLACK);


		//other dollar amount edit text
		if (General.SDK >= 16)
			llGratuityOtherDollarAmount.setBackground(getResources().getDrawable(android.R.drawable.btn_default));
		else
			llGratuityOtherDollarAmount.setBackgroundDrawable(getResources().getDrawable(android.R.drawable.btn_default));

		etGratuityOtherDollarAmountValue.setTextColor(Color.DKGRAY);
		etGratuityOtherDollarAmountValue.setHintTextColor(Color.DKGRAY);
		tvGratuityOtherDollarAmountLabel.setTextColor(Color.BLACK);
	}

	/**
	 * Replaces the signature canvas with a new, empty SignatureView rather than clearing the old
	 * one. It also disables Agree and Disagree, so neither can be pressed until the new canvas is
	 * touched.
	 */
	private void AddSignatureView() {
		try {
			this.btnAgree.setEnabled(false);
			this.btnDisagree.setEnabled(false);
			// The old view is removed first so only one canvas sits in the container. On the first
			// call there is none to remove.
			if (this.signatureview != null) {
				this.rlSignatureCanvas.removeView(this.signatureview);
			}

			this.signatureview = new SignatureView(this.rlSignatureCanvas.getContext(),
					null);
			this.rlSignatureCanvas.addView(this.signatureview);

			// Any touch on the canvas enables both buttons, whether or not SignatureView records a
			// stroke from it.
			this.signatureview.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					btnAgree.setEnabled(true);
					btnDisagree.setEnabled(true);
					// Returning false lets SignatureView handle the same event itself.
					return false;
				}
			});

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Wires the email toggle and the clear, Agree and Disagree buttons. The controls must already
	 * have been found by FindAllControls.
	 */
	private void attachEvents() {
		try {
			this.chkEmailSend
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							if (isChecked) {
								try {
									// The job's email address is prefilled. jobDetail is set by
									// ShowData in onStart, and any exception while reading it is
									// reported while the entry row still opens.
									txeEmail.setText(jobDetail.EmailAddress);
								} catch (Exception ex) {
									General.SendError(ex);
								}
								llEmailEntry.setVisibility(View.VISIBLE);
								txeEmail.requestFocus();
							} else {
								// Switching the toggle off clears the address, so the submit sends
								// an empty PassengerEmailAddress along with EmailReceiptRequested
								// set to false.
								txeEmail.setText("");
								llEmailEntry.setVisibility(View.GONE);
								General.HideKeyboard(chkEmailSend.getContext(),
										ServiceAckAndSignatureActivity.this);
							}
						}
					});

			// Clearing the signature builds a fresh canvas through AddSignatureView, which also
			// disables the submit buttons again.
			this.btnClearSignature.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					AddSignatureView();
				}
			});

			// Agree submits with the dispute flag set to false. After email validation, a custom
			// gratuity above the provider maximum blocks the submit, and one above the warning
			// value asks for confirmation; otherwise the price update or the signature submit
			// starts. With maximum 100 and warning 50, a custom 120 is rejected, 60 opens the
			// warning and 40 goes straight through; a limit of 0 or less disables that check.
			this.btnAgree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//validate email entry
					if (!CheckValidation())
						return;

					// The custom dollar field counts only when it is visible, non-empty and either
					// custom field is drawn white, which is how the gratuity listeners mark the
					// selected option.
					if (etGratuityOtherDollarAmountValue.isShown() && !etGratuityOtherDollarAmountValue.getText().toString().trim().isEmpty() && (etGratuityOtherDollarAmountValue.getCurrentTextColor() == Color.WHITE || etGratuityOtherPercentValue.getCurrentTextColor() == Color.WHITE)) {
						// The value in the dollar field overrides whatever the listeners stored,
						// so the limits and the later update both use the amount currently shown.
						float dGratuityValue = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
						dSelectedGratuityAmount = dGratuityValue;

						// Only a custom amount is checked against the limits. The preset
						// percentage buttons and no-gratuity leave the custom fields in dark grey
						// and skip this block.
						if (providerSettings.pricingSettings.moneyFieldInputMaximumValue > 0 && dGratuityValue > providerSettings.pricingSettings.moneyFieldInputMaximumValue) {
							General.ShowMessage(ServiceAckAndSignatureActivity.this, "Invalid Entry", "Entered Gratuity cannot be greater than $" + (int) providerSettings.pricingSettings.moneyFieldInputMaximumValue + ". Please adjust the pricing and try again.");
							return;
						} else if (providerSettings.pricingSettings.moneyFieldInputWarningValue > 0 && dGratuityValue > providerSettings.pricingSettings.moneyFieldInputWarningValue) {
							// The dispute flag is kept in a field because the dialog's Yes handler
							// runs later and needs it.
							blWarningDisputesCharges = false;
							showPricingWarningItems("Gratuity", providerSettings.pricingSettings.moneyFieldInputWarningValue);
						} else if (blSubmitePricingUpdate) {
							// The signature submit starts only after the price update has
							// succeeded.
							AsyncProcessUpdateRidePrice asyncTask = new AsyncProcessUpdateRidePrice();
							asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(false));
						} else {
							new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(false));
						}
					} else {


						// With no custom amount in play, the flow depends only on whether the
						// gratuity buttons were offered.
						if (blSubmitePricingUpdate) {
							AsyncProcessUpdateRidePrice asyncTask = new AsyncProcessUpdateRidePrice();
							asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(false));
						} else {
							new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(false));
						}
					}
				}
			});

			// Disagree mirrors Agree step for step, except that every path passes true as the
			// dispute flag. The signature submit sends that flag as PassengerDisputesCharges.
			this.btnDisagree.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					//validate email entry
					if (!CheckValidation())
						return;

					if (etGratuityOtherDollarAmountValue.isShown() && !etGratuityOtherDollarAmountValue.getText().toString().trim().isEmpty() && (etGratuityOtherDollarAmountValue.getCurrentTextColor() == Color.WHITE || etGratuityOtherPercentValue.getCurrentTextColor() == Color.WHITE)) {
						float dGratuityValue = Float.parseFloat(etGratuityOtherDollarAmountValue.getText().toString().replace(sCurrencySymbol, ""));
						dSelectedGratuityAmount = dGratuityValue;

						if (providerSettings.pricingSettings.moneyFieldInputMaximumValue > 0 && dGratuityValue > providerSettings.pricingSettings.moneyFieldInputMaximumValue) {
							General.ShowMessage(ServiceAckAndSignatureActivity.this, "Invalid Entry", "Entered Gratuity cannot be greater than $" + (int) providerSettings.pricingSettings.moneyFieldInputMaximumValue + ". Please adjust the pricing and try again.");
							return;
						} else if (providerSettings.pricingSettings.moneyFieldInputWarningValue > 0 && dGratuityValue > providerSettings.pricingSettings.moneyFieldInputWarningValue) {
							// Setting true here makes the warning dialog's Yes submit as a
							// dispute.
							blWarningDisputesCharges = true;
							showPricingWarningItems("Gratuity", providerSettings.pricingSettings.moneyFieldInputWarningValue);
						} else if (blSubmitePricingUpdate) {
							AsyncProcessUpdateRidePrice asyncTask = new AsyncProcessUpdateRidePrice();
							asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(true));
						} else {
							new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(true));
						}
					} else {
						if (blSubmitePricingUpdate) {
							AsyncProcessUpdateRidePrice asyncTask = new AsyncProcessUpdateRidePrice();
							asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(true));
						} else {
							new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(true));
						}
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Shows a yes-or-no confirmation for a charge above the warning value. The whole-dollar cast
	 * in the text truncates, so a warning value of 50.75 is shown as $50.
	 */
	private void showPricingWarningItems(String sChargeName, double iWarningValue) {
		final Dialog dialog = new Dialog(this, R.style.MyThemeDialog);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.customdialogview);

		TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		tvDialogTitle.setText("Warning");

		TextView tvDialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		tvDialogText.setText(sChargeName + " charges are greater than $" + (int) iWarningValue + ". Are you sure you want to submit?");

		Button btnDialogYes = (Button) dialog.findViewById((R.id.button_dialog_yes));
		btnDialogYes.setText(getString(R.string.text_button_yes));
		// Yes takes the same step Agree or Disagree would have taken past the warning. That is the
		// price update when gratuity buttons are offered and the signature submit otherwise, both
		// with the stored dispute flag.
		btnDialogYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming a warning submits with the dispute flag of the button that opened
				// the dialog.
				if (blSubmitePricingUpdate) {
					AsyncProcessUpdateRidePrice asyncTask = new AsyncProcessUpdateRidePrice();
					asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(blWarningDisputesCharges));
				} else {
					new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(blWarningDisputesCharges));
				}
				// The dialog is dismissed only while the activity is alive and the dialog is still
				// showing.
				if (!isDestroyed() && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});


		Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
		// No only closes the dialog. The screen stays as it was, so the amount can be changed and
		// submitted again.
		btnNo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isDestroyed() && dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});


		// The width comes from General's confirm-popup size and the height wraps the content.
		dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this),
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.show();
	}

	/**
	 * Offers the gratuity buttons only when the provider enables them and no gratuity is billed
	 * yet. The preset labels are 15, 18 and 20 percent of GratuityBase, passed through
	 * General.round; with a base of 80 they are 12, 14.4 and 16 before rounding. The prompt names
	 * the base itself.
	 */
	private void setGratuityButtonsLayout() {
		if (General.session.providerSettings.pricingSettings.serviceAckSignatureGratuityOption == 1 && ridePricingDetail.GratuityBilled == 0f) {
			llGratuityButtons.setVisibility(View.VISIBLE);

			txvETALabel.setText("Please select Gratuity on " + sCurrencySymbol + ridePricingDetail.GratuityBase);
			tvGratuity15Value.setText(sCurrencySymbol + General.round(ridePricingDetail.GratuityBase * 0.15));
			tvGratuity18Value.setText(sCurrencySymbol + General.round(ridePricingDetail.GratuityBase * 0.18));
			tvGratuity20Value.setText(sCurrencySymbol + General.round(ridePricingDetail.GratuityBase * 0.20));

			// From here on, submitting goes through AsyncProcessUpdateRidePrice, so the chosen
			// gratuity is written into the pricing before the signature is sent. If the passenger
			// selects nothing, dSelectedGratuityAmount is still 0 and the update sends a
			// GratuityBilled of 0.
			blSubmitePricingUpdate = true;
		}

	}

	/**
	 * Returns false and shows a message when a receipt is requested but the address is blank or
	 * fails General.CheckEmail. With the toggle off it returns true. An exception is reported, the
	 * result stays true and the submit goes ahead.
	 */
	protected boolean CheckValidation() {
		boolean blReturn = true;

		try {

			// Trimming means an address made only of spaces counts as missing and gets the
			// required message rather than the invalid one.
			if (this.chkEmailSend.isChecked()
					&& this.txeEmail.getText().toString().trim().length() == 0) {
				General.ShowMessage(this, "Validation error",
						"Email address is required.");
				blReturn = false;
			} else if (this.chkEmailSend.isChecked()
					&& !General.CheckEmail(this.txeEmail.getText().toString())) {
				General.ShowMessage(this, "Validation error",
						"Email address is not valid.");
				blReturn = false;
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		return blReturn;
	}

	/**
	 * Method to bind data to the controls on this activity.
	 */
	protected void ShowData() {
		try {
			// The pricing and job are reread from the session on every call, so changes made to
			// the session while another screen was on top appear after resume.
			this.ridePricingDetail = General.session.SelectedJobDetail.ridePricingDetail;
			Job job = General.session.SelectedJobDetail.JobDetail;
			this.jobDetail = job;

			if (this.txvResNo != null) {
				this.txvResNo.setText(job.ResNo);
			}

			// Payment button setup has its own try, so a failure there does not stop the rest of
			// the binding.
			try {
				setupChangePaymentButton();
			} catch (Exception e) {
				General.SendError(e);
			}

			this.txvName.setText(this.jobDetail.PassengerFirstName + " "
					+ this.jobDetail.PassengerLastName);
			String sPickUpDate = General.dayFormat
					.format(this.jobDetail.PickupDateTimeScheduled);
			String sPickUpTime = General
					.formatTime(this.jobDetail.PickupDateTimeScheduled);
			this.txvPickupTime.setText(sPickUpDate + " at " + sPickUpTime);
			this.txvPickup
					.setText(General.getLocationString(this.jobDetail.Pickup));
			this.txvDropoff
					.setText(General.getLocationString(this.jobDetail.Dropoff));

			// Each amount is shown as the currency symbol plus General.round of the value.
			// Composite rows add their parts: misc charges paid by company and by driver, or
			// WorkCompTax plus SalesTax.
			this.txvBaseCharge.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.BaseCharge));
			if (this.txvBaseChargeSmall != null) {
				this.txvBaseChargeSmall.setText(sCurrencySymbol
						+ General.round(this.ridePricingDetail.BaseCharge));
			}

			this.txvGratuity.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.GratuityBilled));
			this.txvMeetNGreet.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.MeetGreetChg));
			this.txvMiscellaneous
					.setText(sCurrencySymbol
							+ General.round(this.ridePricingDetail.MiscChg1PaidByCompany + this.ridePricingDetail.MiscChg1PaidByDriver));
			this.txvParking.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.ParkingBilled));
			this.txvStopCharges.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.StopChgTotal));
			this.txvWaitingTimeBilled
					.setText(sCurrencySymbol
							+ General.round(this.ridePricingDetail.WaitTimeAtPUChg));
			this.txvTolls.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.TollsBilled));
			this.txvTaxes
					.setText(sCurrencySymbol
							+ General.round(this.ridePricingDetail.WorkCompTax + this.ridePricingDetail.SalesTax));
			this.txvServiceFee.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.AcctSvcChg));
			this.txvFuelSurcharge.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.FuelSurcharge));
			this.txvSTCCharge.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.STCCharge));
			this.txvTotal.setText(sCurrencySymbol
					+ General.round(this.ridePricingDetail.InvoiceTotal));

			// The balance row appears only at payment detail level 2 and when BalanceDue is not
			// zero. A negative balance is shown as well.
			if (providerSettings.JobDetailPaymentSectionDetailLevel == 2 && this.ridePricingDetail.BalanceDue != 0) {
				llBalanceDue.setVisibility(View.VISIBLE);
				this.txvBalanceDue.setText(sCurrencySymbol + General.round(this.ridePricingDetail.BalanceDue));
			} else {
				llBalanceDue.setVisibility(View.GONE);
			}


			if (this.txvTotalSmall != null) {
				this.txvTotalSmall.setText(sCurrencySymbol
						+ General.round(this.ridePricingDetail.InvoiceTotal));
			}

			// Mark corporate discount applied on charges.
			if (this.ridePricingDetail.AccountDiscount > 0
					&& !this.txvTotalLabel.getText().toString()
					.contains("(corporate discount applied)")) {
				// The contains check keeps the note from being appended again. ShowData runs on
				// both onStart and onResume and would otherwise add it on each pass.
				this.txvTotalLabel.setText(this.txvTotalLabel.getText()
						.toString()
						+ " \n(corporate discount applied)");
			}

			// Hide rows when the value is zero.
			if (!this.jobDetail.SuppressPricingOnServiceAck) {
				// When pricing is not suppressed for the job, each line item is hidden if its
				// amount is exactly zero. Rows are only hidden in this block, never shown.
				if (this.ridePricingDetail.BaseCharge == 0) {
					this.llBaseCharge.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.TollsBilled == 0) {
					this.llTolls.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.StopChgTotal == 0) {
					this.llStopCharges.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.WaitTimeAtPUChg == 0) {
					this.llWaitingTimeBilled.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.GratuityBilled == 0) {
					this.llGratuity.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.ParkingBilled == 0) {
					this.llParking.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.MeetGreetChg == 0) {
					this.llMeetNGreet.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.MiscChg1PaidByCompany == 0) {
					this.llMiscellaneous.setVisibility(View.GONE);
				}
				if ((this.ridePricingDetail.WorkCompTax + this.ridePricingDetail.SalesTax) == 0) {
					this.llTaxes.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.AcctSvcChg == 0) {
					this.llServiceFee.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.FuelSurcharge == 0) {
					this.llFuelSurcharge.setVisibility(View.GONE);
				}
				if (this.ridePricingDetail.STCCharge == 0) {
					this.llSTCCharge.setVisibility(View.GONE);
				}
			} else {

				/* Pricing suppressed: hide the line items of the bill breakdown */
				this.llBaseCharge.setVisibility(View.GONE);
				this.llTolls.setVisibility(View.GONE);
				this.llStopCharges.setVisibility(View.GONE);
				this.llWaitingTimeBilled.setVisibility(View.GONE);
				this.llGratuity.setVisibility(View.GONE);
				this.llParking.setVisibility(View.GONE);
				this.llMeetNGreet.setVisibility(View.GONE);
				this.llMiscellaneous.setVisibility(View.GONE);
				this.llTaxes.setVisibility(View.GONE);
				this.llServiceFee.setVisibility(View.GONE);
				this.llFuelSurcharge.setVisibility(View.GONE);
				this.llSTCCharge.setVisibility(View.GONE);
			}

			// Unless the provider shows all pricing, pricing flow methods 2 and 5 hide most line
			// items and the total, leaving tolls and parking. Method 5 also keeps the
			// miscellaneous row, and other methods are unaffected here.
			if (!providerSettings.pricingSettings.serviceAckSignatureShowAllPricing) {
				if (providerSettings.PricingFlowMethod == 2) {
					llBaseCharge.setVisibility(View.GONE);
					llStopCharges.setVisibility(View.GONE);
					llWaitingTimeBilled.setVisibility(View.GONE);
					llGratuity.setVisibility(View.GONE);
					llMeetNGreet.setVisibility(View.GONE);
					llMiscellaneous.setVisibility(View.GONE);
					llTaxes.setVisibility(View.GONE);
					llServiceFee.setVisibility(View.GONE);
					llFuelSurcharge.setVisibility(View.GONE);
					llSTCCharge.setVisibility(View.GONE);
					llTotal.setVisibility(View.GONE);
				} else if (providerSettings.PricingFlowMethod == 5) {
					llBaseCharge.setVisibility(View.GONE);
					llStopCharges.setVisibility(View.GONE);
					llWaitingTimeBilled.setVisibility(View.GONE);
					llGratuity.setVisibility(View.GONE);
					llMeetNGreet.setVisibility(View.GONE);
					llTaxes.setVisibility(View.GONE);
					llServiceFee.setVisibility(View.GONE);
					llFuelSurcharge.setVisibility(View.GONE);
					llSTCCharge.setVisibility(View.GONE);
					llTotal.setVisibility(View.GONE);
				}
			}


			if (txvBaseChargeSummary != null) {
				// Show tolls and parking charges for pricing flow methods 2 and 5
				if (providerSettings.PricingFlowMethod == 2 || providerSettings.PricingFlowMethod == 5) {
					txvBaseChargeSummary.setText(txvTolls.getText().toString());
					txvTotalSummary.setText(txvParking.getText().toString());
					txvBaseChargeSummaryLabel.setText("Tolls");
					txvTotalSummaryLabel.setText("Parking");
				} else {
					txvBaseChargeSummary.setText(txvBaseCharge.getText().toString());
					txvTotalSummary.setText(txvTotal.getText().toString());
				}
			}

			// If pricing suppression is on, hide all pricing
			if (General.session.providerSettings.pricingSettings.suppressPricingOption == 1) {
				// This provider-wide switch hides the whole price panel, including rows the checks
				// above left visible.
				this.llPrices.setVisibility(View.GONE);

				// Also hide the email option panel.
				this.llEmail.setVisibility(View.GONE);
			}

			if (General.session.providerSettings.SkipReceiptAfterSignature) {
				this.rlReceiptEmailOption.setVisibility(View.GONE);
			}

			// The gratuity buttons are set up after the pricing is bound, because their labels are
			// computed from the GratuityBase just read.
			setGratuityButtonsLayout();
			// Rebinding always ends with a fresh, empty signature canvas and disabled submit
			// buttons.
			btnClearSignature.performClick();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Setting up the text on the "Change Payment" button and its click behavior.
	 */
	private void setupChangePaymentButton() {
		// Option 0 hides the button, option 2 shows it only when the job's PaymentMethod is 1, and
		// any other value shows it. With option 2 and another payment method, the button keeps the
		// visibility it already had.
		try {
			if (providerSettings.PaymentMethodChangeOnSignatureOption != 0) {
				if (providerSettings.PaymentMethodChangeOnSignatureOption == 2) {
					if (jobDetail.PaymentMethod == 1) {
						btnChangePaymentType.setVisibility(View.VISIBLE);
					}
				} else {
					btnChangePaymentType.setVisibility(View.VISIBLE);
				}
			} else {
				btnChangePaymentType.setVisibility(View.GONE);
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		// The label and click handler are set whatever the visibility, so the text is refreshed
		// from BackofficePaymentMethodCode on each ShowData.
		btnChangePaymentType
				.setText(getString(R.string.text_job_detail_payment)
						+ ": " + jobDetail.BackofficePaymentMethodCode);

		btnChangePaymentType.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						ServiceAckAndSignatureActivity.this,
						RideOverPaymentOptions.class);
				// The payment screen starts with request code 100. When it closes, onResume calls
				// ShowData, which rereads the job and pricing and clears the signature.
				startActivityForResult(intent, 100);
			}
		});
	}

	/**
	 * Copies the pricing values of the given RidePricingDetail into a new
	 * UpdateRidePricingInput.
	 *
	 * @return UpdateRidePricingInput
	 */
	private UpdateRidePricingInput setUpdateRidePricingFieldsToDefaults(
			RidePricingDetail ridePricingDetail) {
		// Every pricing field is copied, so the update resends the current values unchanged except
		// those the caller overrides. The drop-off zip code comes from the session's job instead
		// of the pricing. If a copy throws, the error is logged and the partly filled input is
		// still returned.
		UpdateRidePricingInput updateRidePricingInput = new UpdateRidePricingInput();
		try {
			updateRidePricingInput.AccountDiscount = ridePricingDetail.AccountDiscount;
			updateRidePricingInput.AcctSvcChg = ridePricingDetail.AcctSvcChg;
			updateRidePricingInput.AirportFee = ridePricingDetail.AirportFee;
			updateRidePricingInput.BalanceDue = ridePricingDetail.BalanceDue;
			updateRidePricingInput.BaseCharge = ridePricingDetail.BaseCharge;
			updateRidePricingInput.DropoffZipCode =
					General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode;

			updateRidePricingInput.ExtraServiceCharges = ridePricingDetail.ExtraServiceCharges;
			updateRidePricingInput.FuelSurcharge = ridePricingDetail.FuelSurcharge;
			updateRidePricingInput.GratuityBase = ridePricingDetail.GratuityBase;
			updateRidePricingInput.GratuityBilled = ridePricingDetail.GratuityBilled;
			updateRidePricingInput.GratuityPercent = ridePricingDetail.GratuityPercent;

			updateRidePricingInput.HolidaySurcharge = ridePricingDetail.HolidaySurcharge;
			updateRidePricingInput.HourlyRideMinutesRequested = ridePricingDetail.HourlyRideMinutesRequested;

			updateRidePricingInput.InvoiceTotal = ridePricingDetail.InvoiceTotal;
			updateRidePricingInput.MeetGreetChg = ridePricingDetail.MeetGreetChg;

			updateRidePricingInput.MiscChg1PaidByCompany = ridePricingDetail.MiscChg1PaidByCompany;
			updateRidePricingInput.MiscChg1PaidByDriver = ridePricingDetail.MiscChg1PaidByDriver;
			updateRidePricingInput.OffHourSurcharge = ridePricingDetail.OffHourSurcharge;
			updateRidePricingInput.OtherCharges = ridePricingDetail.OtherCharges;

			updateRidePricingInput.ParkingBilled = ridePricingDetail.ParkingBilled;
			updateRidePricingInput.SalesTax = ridePricingDetail.SalesTax;
			updateRidePricingInput.STCCharge = ridePricingDetail.STCCharge;
			updateRidePricingInput.StopChgTotal = ridePricingDetail.StopChgTotal;
			updateRidePricingInput.TollsBilled = ridePricingDetail.TollsBilled;
			updateRidePricingInput.VehicleHourlyRate = ridePricingDetail.VehicleHourlyRate;
			updateRidePricingInput.VoucherNo = ridePricingDetail.VoucherNo;
			updateRidePricingInput.VoucherTotal = ridePricingDetail.VoucherTotal;
			updateRidePricingInput.WaitTimeAtPUChg = ridePricingDetail.WaitTimeAtPUChg;
			updateRidePricingInput.WaitTimeAtPUMinutesActual = ridePricingDetail.WaitTimeAtPUMinutesActual;
			updateRidePricingInput.WaitTimeAtPUMinutesBilled = ridePricingDetail.WaitTimeAtPUMinutesBilled;
			updateRidePricingInput.WaitTimeAtStopChg = ridePricingDetail.WaitTimeAtStopChg;
			updateRidePricingInput.WaitTimeAtStopsMinutesActual = ridePricingDetail.WaitTimeAtStopsMinutesActual;
			updateRidePricingInput.WaitTimeAtStopsMinutesBilled = ridePricingDetail.WaitTimeAtStopsMinutesBilled;
			updateRidePricingInput.WorkCompTax = ridePricingDetail.WorkCompTax;
		} catch (Exception e) {
			General.LogError(e);
		}

		return updateRidePricingInput;
	}

	/**
	 * Sends the edited ride pricing, with the chosen gratuity, to the UpdateRidePricing call. The
	 * single String parameter carries the dispute flag, which is passed on unchanged to the
	 * signature submit started after a successful update.
	 */
	private class AsyncProcessUpdateRidePrice extends
			AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		/**
		 * -999 means no result code was read; 999 is the success code checked after the call.
		 */
		int iResultCode = -999;
		String sError = "";
		UpdateRidePricingInput updateRidePricingInput = null;
		String sPassengerDisputesCharges = String.valueOf(false);

		/**
		 * onPreExecute runs on the UI thread, so the input is built here from the views and the
		 * session before the background work starts.
		 */
		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				this.dialog = General.showProgressDialog(
						ServiceAckAndSignatureActivity.this,
						"Updating Ride Pricing, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				this.updateRidePricingInput = new UpdateRidePricingInput();
				DriverAuthInput driverAuthInput = General.session
						.getDriverAuthInput();
				// The defaults replace the empty input created just above, and the reservation
				// number and driver credentials are then added.
				this.updateRidePricingInput = setUpdateRidePricingFieldsToDefaults(ridePricingDetail);
				updateRidePricingInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
				updateRidePricingInput.DriverId = driverAuthInput.DriverId;
				updateRidePricingInput.DriverPin = driverAuthInput.DriverPin;

				// The gratuity billed is whatever selection is current, including 0 when no option
				// was picked.
				updateRidePricingInput.GratuityBilled = dSelectedGratuityAmount;
				// GratuityPercent is replaced only when the dollar field has text. Otherwise the
				// value copied from the pricing stays.
				if (!etGratuityOtherDollarAmountValue.getText().toString().isEmpty()) {
					updateRidePricingInput.GratuityPercent = Float.parseFloat(etGratuityOtherPercentValue.getText().toString());
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}

		/**
		 * Runs off the UI thread and sends the input as one SOAP property. On success it replaces
		 * the session's job and pricing with the parsed reply, so later screens see the updated
		 * charges.
		 */
		@Override
		protected Void doInBackground(String... arg0) {
			try {

				// Stored so onPostExecute can pass the same flag to the signature submit.
				this.sPassengerDisputesCharges = arg0[0];

				PropertyInfo prop = new PropertyInfo();
				prop.type = updateRidePricingInput.getClass();
				prop.name = "updateRidePricingInput";
				prop.namespace = "http://www.driverservice.example/DriverNet";
				prop.setValue(updateRidePricingInput);

				SoapObject xmlResult = General.CreateSoapRequest("http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"UpdateRidePricing",
						GetRidePricingDetailResult.class.getSimpleName(),
						GetRidePricingDetailResult.class, true, false, false, prop);


				// A reply without a numeric ResultCode throws here, leaving iResultCode at -999
				// and sError set to the exception message.
				this.iResultCode = Integer.parseInt(xmlResult
						.getProperty("ResultCode").toString());
				if (this.iResultCode == 999) {

					General.session.SelectedJobDetail.JobDetail = General
							.ParseJobDetail((SoapObject) xmlResult
									.getProperty("JobDetail"));

					General.session.SelectedJobDetail.ridePricingDetail = General
							.ParsePricing((SoapObject) xmlResult
									.getProperty("RidePricingDetail"));
				} else {
					// ksoap2 renders an empty element as anyType{}, so that text is removed. An
					// empty description then leaves sError blank, and onPostExecute falls back to
					// its generic error message.
					this.sError = xmlResult.getProperty("ResultDescription")
							.toString().replace("anyType{}", "");
				}
			} catch (Exception ex) {
				General.SendError(ex);
				this.sError = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		/**
		 * Back on the UI thread, the result decides the next step. A non-empty error is shown as
		 * is, success chains into the signature submit, and any other code shows a generic
		 * message.
		 */
		@Override
		protected void onPostExecute(Void result) {
			try {
				if (this.sError.length() > 0) {
					General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error",
							this.sError);
				} else {

					// A successful price update sets RESULT_OK and then starts the signature
					// submit, which closes the screen once it succeeds.
					if (this.iResultCode == 999) {
						// RESULT_OK is set before the submit starts. The caller receives it
						// whenever the activity finishes, including when a later failed submit is
						// cancelled through the failure dialog.
						setResult(Activity.RESULT_OK, null);
						new AsyncProcessSubmitServiceAckNSignature().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, this.sPassengerDisputesCharges);
					} else {
						General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error",
								"Error while update ride pricing.");
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error",
						ex.getMessage());
			}

			// The progress dialog is closed in a separate try, so it goes away even when showing
			// the message throws.
			try {
				if (null != this.dialog && this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

		}
	}

	/**
	 * Encodes the drawn signature as bytes and Base64-encodes it. It sends that with the comments,
	 * email choice and dispute flag to the SubmitSignature call, and finishes the activity on
	 * success.
	 */
	private class AsyncProcessSubmitServiceAckNSignature extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iResultCode = -999;
		String sError = "";
		SubmitSignatureInput submitSignatureInput = new SubmitSignatureInput();
		boolean blPassengerDisputesCharges = false;
		/**
		 * Canvas size and strokes are copied in onPreExecute on the UI thread and then only read
		 * in the background.
		 */
		int iSignatureCanvasHeight = 0, iSignatureCanvasWidth = 0;
		ArrayList<ArrayList<SignatureView.DrawPoint>> listStrokes = new ArrayList<ArrayList<SignatureView.DrawPoint>>();

		@Override
		protected void onPreExecute() {
			try {
				// The container's size, not the signature view's, is what gets sent as the canvas
				// dimensions.
				this.iSignatureCanvasHeight = rlSignatureCanvas.getHeight();
				this.iSignatureCanvasWidth = rlSignatureCanvas.getWidth();
				this.listStrokes = signatureview.getStrokes();

				General.LogTaskName(this);
				this.dialog = General.showProgressDialog(ServiceAckAndSignatureActivity.this,
						"Submiting Service Acknowledge & Signature, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {

				// The dispute flag arrives as the text true or false, and Boolean.parseBoolean
				// treats anything else as false.
				this.blPassengerDisputesCharges = Boolean.parseBoolean(arg0[0]);
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// The payload is built as a list of ints and converted to bytes afterwards. Its layout
			// is the fixed header bytes, canvas width, canvas height and stroke count, then for
			// each stroke its point count followed by the x and y of each point. Every number is
			// written as the four bytes General.getBytes returns, so two strokes of 3 and 5 points
			// give 13 + 12 + (4 + 24) + (4 + 40) = 97 bytes.
			byte[] byteArraySignature = null;
			ArrayList<Integer> listBinary = new ArrayList<Integer>();
			try {
				listBinary.add(0x09); // SIGNATURE COMMAND VERSION
				listBinary.add(0x00);
				listBinary.add(0x00);
				listBinary.add(0x00);
				listBinary.add(0x73);// s
				listBinary.add(0x69);// i
				listBinary.add(0x67);// g
				listBinary.add(0x6E);// n
				listBinary.add(0x61);// a
				listBinary.add(0x74);// t
				listBinary.add(0x75);// u
				listBinary.add(0x72);// r
				listBinary.add(0x65);// e

				// SEND THE CANVAS DIMENSIONS
				byte[] int32Bytes;
				int32Bytes = General.getBytes(this.iSignatureCanvasWidth);
				listBinary.add((int) int32Bytes[0]);
				listBinary.add((int) int32Bytes[1]);
				listBinary.add((int) int32Bytes[2]);
				listBinary.add((int) int32Bytes[3]);

				int32Bytes = General.getBytes(this.iSignatureCanvasHeight);
				listBinary.add((int) int32Bytes[0]);
				listBinary.add((int) int32Bytes[1]);
				listBinary.add((int) int32Bytes[2]);
				listBinary.add((int) int32Bytes[3]);

				// SEND NUMBER OF STROKES
				int iStrokeCount = this.listStrokes.size();
				int32Bytes = General.getBytes(iStrokeCount);
				listBinary.add((int) int32Bytes[0]);
				listBinary.add((int) int32Bytes[1]);
				listBinary.add((int) int32Bytes[2]);
				listBinary.add((int) int32Bytes[3]);

				int iStrokeIndex = 0;
				int iPointIndex = 0;
				int iPointCount = 0;
				// Strokes are written in drawing order and points in list order within each
				// stroke. Each stroke is preceded by its own count, which is how its boundary can
				// be found.
				for (iStrokeIndex = 0; iStrokeIndex < iStrokeCount; iStrokeIndex++) {
					// SEND NUMBER OF POINTS IN EACH STROKE
					ArrayList<SignatureView.DrawPoint> listCurrentStroke = this.listStrokes
							.get(iStrokeIndex);
					iPointCount = listCurrentStroke.size();
					int32Bytes = General.getBytes(iPointCount);
					listBinary.add((int) int32Bytes[0]);
					listBinary.add((int) int32Bytes[1]);
					listBinary.add((int) int32Bytes[2]);
					listBinary.add((int) int32Bytes[3]);

					for (iPointIndex = 0; iPointIndex < iPointCount; iPointIndex++) {
						// SEND EACH POINT
						SignatureView.DrawPoint dp = listCurrentStroke
								.get(iPointIndex);

						// Coordinates are cast to int, dropping the fraction, so a point at 12.9
						// is sent as 12.
						int32Bytes = General.getBytes((int) dp.getX());
						listBinary.add((int) int32Bytes[0]);
						listBinary.add((int) int32Bytes[1]);
						listBinary.add((int) int32Bytes[2]);
						listBinary.add((int) int32Bytes[3]);

						int32Bytes = General.getBytes((int) dp.getY());
						listBinary.add((int) int32Bytes[0]);
						listBinary.add((int) int32Bytes[1]);
						listBinary.add((int) int32Bytes[2]);
						listBinary.add((int) int32Bytes[3]);
					}
				}
			} catch (Exception ex) {
				// If building fails partway, the error is reported and the bytes gathered so far
				// are still converted and sent.
				General.SendError(ex);
			}

			try {
				// Each int came from a byte, so the cast back restores the same value, including
				// negative bytes such as -1.
				byteArraySignature = new byte[listBinary.size()];
				for (int i = 0; i < byteArraySignature.length; i++) {
					int iInt = Integer.parseInt(String.valueOf(listBinary.get(i)));
					byteArraySignature[i] = (byte) (iInt);
				}
			} catch (Exception ex) {
				General.SendError(ex);
				this.sError = ex.getMessage();
				// A conversion failure stops the task before any request. sError is set with the
				// code still -999, so onPostExecute shows the retry-or-cancel dialog.
				return null;
			}

			try {
				DriverAuthInput driverAuthInput = General.session
						.getDriverAuthInput();
				this.submitSignatureInput.Comments = txeComment.getText()
						.toString();
				// No reason id is collected on this screen, so 0 is always sent.
				this.submitSignatureInput.DisagreeWithChargesReasonId = 0;
				this.submitSignatureInput.DriverId = driverAuthInput.DriverId;
				this.submitSignatureInput.DriverPin = driverAuthInput.DriverPin;
				this.submitSignatureInput.EmailReceiptRequested = chkEmailSend
						.isChecked();
				this.submitSignatureInput.PassengerDisputesCharges = this.blPassengerDisputesCharges;
				this.submitSignatureInput.PassengerEmailAddress = txeEmail
						.getText().toString();
				// The reservation number comes from the pricing detail that ShowData read into the
				// activity.
				this.submitSignatureInput.ResNo = ridePricingDetail.ResNo;
				// The net.iharder Base64 encoder turns the binary payload into text for the SOAP
				// field.
				this.submitSignatureInput.Signature = Base64.encodeBytes(byteArraySignature);
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				PropertyInfo prop = new PropertyInfo();
				prop.type = submitSignatureInput.getClass();
				prop.name = "submitSignatureInput";
				prop.namespace = "http://www.driverservice.example/DriverNet";
				prop.setValue(submitSignatureInput);

				SoapObject xmlResult = General.CreateSoapRequest(
						"http://www.driverservice.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"SubmitSignature",
						MethodResultBase.class.getSimpleName(),
						MethodResultBase.class, false, false, true, prop);

				// 999 is success. Any other code takes the server's ResultDescription as the
				// error, and a thrown exception leaves the code at -999.
				this.iResultCode = Integer.parseInt(xmlResult.getProperty(
						"ResultCode").toString());
				if (this.iResultCode != 999) {

					this.sError = xmlResult.getProperty("ResultDescription")
							.toString();
				}
			} catch (Exception ex) {
				General.SendError(ex);
				this.sError = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {

		}

		/**
		 * With no error and code 999, the activity finishes. The progress dialog is closed
		 * afterwards in its own try in every case.
		 */
		@Override
		protected void onPostExecute(Void result) {
			try {
				if (this.sError.length() > 0) {
					// The retry/cancel dialog appears only when no result code was parsed (still
					// -999), i.e. the request itself failed; a server-side error with a real code
					// shows its description in a message.
					if (this.iResultCode == -999) {
						final Dialog dialog = General.createDialog(ServiceAckAndSignatureActivity.this, R.layout.customdialogview);
						TextView txvDialogTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
						txvDialogTitle.setText("Signature");
						TextView txvDialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
						// The code in this message is always -999, since this branch is taken only
						// for that value.
						txvDialogText.setText("Submit Signature failed.\n Server error (" + this.iResultCode + ").\n Please try again.\n\nDo you want to cancel the Service Acknowledgment?");
						Button btnDailogYes = (Button) dialog.findViewById((R.id.button_dialog_yes));
						Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);

						// Yes closes the dialog and finishes the activity without a submitted
						// signature, returning to the caller.
						btnDailogYes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									if (null != dialog && dialog.isShowing()) {
										dialog.dismiss();
									}

									finish();
								} catch (Exception ex) {
									General.SendError(ex);
								}
							}
						});

						// No just closes the dialog, leaving the signature and fields in place so
						// Agree or Disagree can be pressed again.
						btnNo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (null != dialog && dialog.isShowing()) {
									dialog.dismiss();
								}
							}
						});
						dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ServiceAckAndSignatureActivity.this),
								android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
						dialog.show();
					} else {
						General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error",
								this.sError);
					}
				} else {
					if (this.iResultCode == 999) {
						finish();
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(ServiceAckAndSignatureActivity.this, "Error",
						ex.getMessage());
			}

			try {
				if (null != this.dialog && this.dialog.isShowing()) {
					this.dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * Hook for sizing controls at runtime; currently does nothing.
	 */
	public void SetHeightWidth() {
	}
}
