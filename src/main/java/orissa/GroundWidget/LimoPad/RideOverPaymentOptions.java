/*
 * onCreate shows the job's current payment code and starts the load task. That task fills the
 * shared General.EnterNewRidePaymentMethods list from the server and enables the change button
 * only if it succeeds. The change button opens the picker, and when the picker returns RESULT_OK
 * with data, onActivityResult passes its extras bundle to the submit task. The submit task reads
 * the job from General.session and posts the picked method and card fields. On success it writes
 * the new code into that job and replaces the session's job detail with the reloaded one before
 * the screen finishes. Both tasks keep their outcome in sError, where an empty string means
 * success.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEnterNewRideAccountPaymentMethodSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitCreditCardSwipeInput;

/**
 * Change of the payment method of the selected job from the signature screen. The methods of the
 * job's account are loaded, the driver picks one (and enters or swipes the card for a credit
 * card method) in JobNewRidePaymentMethodListActivity, and the choice is submitted with
 * SubmitCreditCardSwipe. On success the job detail is reloaded into the session, so the signature
 * screen shows the new method, and the screen closes with RESULT_OK.
 */
public class RideOverPaymentOptions extends PopupActivity {

	/**
	 * onActivityResult acts only on this request code, and only when the result is RESULT_OK with
	 * a non-null Intent.
	 */
	private static final int REQUEST_SELECT_PAYMENT_METHOD = 1;

	TextView txvCurrentPayment;
	ProgressBar prgbPaymentMethods;
	Button btnChangePayment, btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Android requires window features to be requested before any content is set, so this
			// call must stay ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.rideoverpaymentoptions);
			super.onCreate(savedInstanceState);
			// A touch outside the dialog window does not close it, so a tap beside the popup
			// cannot drop the driver's change halfway.
			setFinishOnTouchOutside(false);
			SetHeightWidth();

			txvCurrentPayment = (TextView) findViewById(R.id.txvCurrentPayment);
			prgbPaymentMethods = (ProgressBar) findViewById(R.id.prgbPaymentMethods);
			btnChangePayment = (Button) findViewById(R.id.btnChangePayment);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			// Reads General.session.SelectedJobDetail.JobDetail, so the session must already hold
			// the selected job; if it does not, the exception is caught below and reported, and
			// the rest of the setup is skipped.
			txvCurrentPayment.setText("Current payment: " + General.session.SelectedJobDetail.JobDetail.BackofficePaymentMethodCode);

			btnChangePayment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The picker's answer comes back through onActivityResult under
					// REQUEST_SELECT_PAYMENT_METHOD.
					startActivityForResult(new Intent(RideOverPaymentOptions.this, JobNewRidePaymentMethodListActivity.class), REQUEST_SELECT_PAYMENT_METHOD);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// RESULT_CANCELED tells the caller that nothing was submitted and the
					// session's job is unchanged.
					setResult(RESULT_CANCELED);
					finish();
				}
			});

			// The thread pool executor lets this task run alongside other AsyncTasks instead of
			// waiting behind them on the default serial executor.
			new AsyncProcessGetPaymentMethods().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The window size changes on rotation, so the popup layout is applied again with the new
		// configuration.
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, getWindow());
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no Intent, leaves the job and the session
		// untouched.
		if (requestCode == REQUEST_SELECT_PAYMENT_METHOD && resultCode == RESULT_OK && data != null) {
			// The extras bundle becomes params[0] of the submit task.
			new AsyncProcessSubmitPaymentMethod().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data.getExtras());
		}
	}

	/**
	 * Fills General.EnterNewRidePaymentMethods with the methods of the job's account, in display
	 * order, for the picker.
	 */
	private class AsyncProcessGetPaymentMethods extends AsyncTask<Void, Void, Void> {
		/**
		 * Stays empty on success; onPostExecute treats any non-empty text as a failed load.
		 */
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			// The list is replaced on the UI thread before the background work starts, so a failed
			// load leaves the picker an empty list rather than the previous job's methods.
			General.EnterNewRidePaymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				Job job = General.session.SelectedJobDetail.JobDetail;
				GetEnterNewRideAccountPaymentMethodSettingsInput input = new GetEnterNewRideAccountPaymentMethodSettingsInput();
				input.AccountCode = job.AccountCode;
				input.AccountDisplayCode = job.AccountCode;
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;
				PropertyInfo pi = new PropertyInfo();
				pi.setType(GetEnterNewRideAccountPaymentMethodSettingsInput.class);
				pi.setName("getEnterNewRideAccountPaymentMethodSettingsInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);
				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						"GetEnterNewRideAccountPaymentMethodSettings", GetEnterNewRideAccountPaymentMethodSettingsResult.class.getSimpleName(),
						GetEnterNewRideAccountPaymentMethodSettingsResult.class, false, false, false, pi);
				// Each child of paymentMethods is one method, read by property name below.
				SoapObject soPaymentMethods = (SoapObject) res.getProperty("paymentMethods");
				ArrayList<EnterNewRidePaymentMethod> paymentMethods = new ArrayList<EnterNewRidePaymentMethod>();
				for (int i = 0; i < soPaymentMethods.getPropertyCount(); i++) {
					SoapObject soPaymentMethod = (SoapObject) soPaymentMethods.getProperty(i);
					EnterNewRidePaymentMethod paymentMethod = new EnterNewRidePaymentMethod();
					paymentMethod.BackofficePaymentMethodCode = soPaymentMethod.getProperty("BackofficePaymentMethodCode").toString();
					paymentMethod.DisplayDescription = soPaymentMethod.getProperty("DisplayDescription").toString();
					// parseBoolean gives true only for "true" in any letter case; any other text
					// reads as false.
					paymentMethod.IsCreditCard = Boolean.parseBoolean(soPaymentMethod.getProperty("IsCreditCard").toString());
					// A non-numeric DisplayOrder throws NumberFormatException, and the catch below
					// turns the whole load into a failure.
					paymentMethod.DisplayOrder = Integer.parseInt(soPaymentMethod.getProperty("DisplayOrder").toString());
					paymentMethods.add(paymentMethod);
				}
				// Sorts ascending by DisplayOrder, so orders 3, 1, 2 become 1, 2, 3;
				// Collections.sort is stable, so methods with the same order keep the server's
				// order.
				Collections.sort(paymentMethods, new Comparator<EnterNewRidePaymentMethod>() {
					@Override
					public int compare(EnterNewRidePaymentMethod lhs, EnterNewRidePaymentMethod rhs) {
						return lhs.DisplayOrder - rhs.DisplayOrder;
					}
				});
				// The shared list is filled only after every method has parsed and been sorted, so
				// it gets either all the methods or none.
				General.EnterNewRidePaymentMethods.addAll(paymentMethods);
			} catch (Exception ex) {
				General.SendError(ex);
				// The toString fallback keeps sError non-empty for exceptions that have no
				// message, such as a bare NullPointerException, which gives its class name.
				sError = ex.getMessage();
				if (sError == null || sError.length() == 0)
					sError = ex.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The spinner is hidden whether the load worked or not.
			prgbPaymentMethods.setVisibility(View.GONE);
			// The generic text is shown instead of sError, and the change button is left as it
			// was.
			if (sError != null && sError.length() > 0)
				General.ShowMessage(RideOverPaymentOptions.this, "Error", "Could not load the payment methods.");
			else
				btnChangePayment.setEnabled(true);
		}
	}

	/**
	 * Submits the picked method (and card) for the job and reloads the job detail.
	 */
	private class AsyncProcessSubmitPaymentMethod extends AsyncTask<Bundle, Void, Void> {
		/**
		 * Stays null if showing the dialog threw, which onPostExecute checks before dismissing.
		 */
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(RideOverPaymentOptions.this, "Updating payment, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(Bundle... params) {
			try {
				// The keys are the ones the picker puts in its result; a missing key yields "",
				// false or 0 through the defaults and getInt.
				Bundle extras = params[0];
				Job job = General.session.SelectedJobDetail.JobDetail;
				SubmitCreditCardSwipeInput input = new SubmitCreditCardSwipeInput();
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;
				input.ResNo = job.ResNo;
				input.BackofficePaymentMethodCode = extras.getString("BackofficePaymentMethodCode", "");
				// The picked method's IsCreditCard flag decides whether the card fields count and
				// whether the month is shifted.
				input.CreditCardAvailable = extras.getBoolean("IsCreditCard", false);
				input.CreditCardNumber = extras.getString("creditCardNo", "");
				// The picker gives the calendar month, 0 for January.
				input.CreditCardExpMonth = input.CreditCardAvailable ? extras.getInt("creditCardExpMonth") + 1 : 0;
				// For a method without a card the year key is usually absent, and getInt then
				// sends 0.
				input.CreditCardExpYear = extras.getInt("creditCardExpYear");
				input.CreditCardHolderName = extras.getString("creditCardHolderName", "");
				input.CreditCardSecurityCode = extras.getString("creditCardSecurityCode", "");

				PropertyInfo pi = new PropertyInfo();
				pi.setType(SubmitCreditCardSwipeInput.class);
				pi.setName("submitCreditCardSwipeInput");
				pi.setNamespace("http://www.ridedispatch.example/DriverNet");
				pi.setValue(input);
				SoapObject res = General.CreateSoapRequest("http://www.ridedispatch.example/DriverNet", General.session.getDriverNetServerURL(),
						"SubmitCreditCardSwipe", "", null, false, false, false, pi);
				// A ResultCode that is not numeric throws here and goes to the catch as an error.
				int iResultCode = Integer.parseInt(res.getProperty("ResultCode").toString());
				// Only code 999 takes the success branch; any other code becomes an error message
				// for the driver.
				if (iResultCode == 999) {
					// The in-memory job gets the new code first, so the signature screen shows it
					// even when the reload below fails.
					job.BackofficePaymentMethodCode = input.BackofficePaymentMethodCode;
					GetRidePricingDetailResult jobDetail = General.GetJobDetail(job.ResNo, 1, job.JobNo);
					// The session's job detail is replaced only when the reload also returns 999;
					// otherwise the old detail stays, with just its code changed.
					if (jobDetail != null && jobDetail.ResultCode == 999)
						General.session.SelectedJobDetail = jobDetail;
				} else {
					// ksoap2 renders an empty element as "anyType{}". Stripping it leaves an empty
					// description, so a code of 5 with no text, for example, shows "Server Error
					// (5)" with a retry hint.
					sError = res.getProperty("ResultDescription").toString().replace("anyType{}", "");
					if (sError.trim().length() == 0)
						sError = "Server Error (" + iResultCode + ")\nPlease try again.";
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
				if (sError == null || sError.length() == 0)
					sError = ex.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The dialog is dismissed in both outcomes, before any message appears or the
				// screen finishes.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// On error the screen stays open, so the driver can pick a method again.
			if (sError != null && sError.length() > 0) {
				General.ShowMessage(RideOverPaymentOptions.this, "Error", sError);
			} else {
				General.ShowToastLong(RideOverPaymentOptions.this, "Payment method updated.");
				// RESULT_OK tells the caller that the session now holds the job with its new
				// payment method.
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
