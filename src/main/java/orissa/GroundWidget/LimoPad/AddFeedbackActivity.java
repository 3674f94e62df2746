/*
 * Shows a popup where the driver types feedback for one reservation and submits it to the
 * DriverNet SOAP service. onCreate inflates the layout, sizes the window, keeps the intent extras
 * in bundle and wires the buttons, and Show puts the reservation number in the heading. Save
 * checks that the text is 1 to 500 characters and then runs AsyncProcessSubmitDriverFeedback. That
 * task builds the request from the session's driver credentials on a background thread. Back on
 * the UI thread it closes the popup on result code 999 and otherwise shows the server's
 * description.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.SubmitDriverFeedbackInput;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitDriverFeedbackResult;

public class AddFeedbackActivity extends PopupActivity {

	private Button btnCancel;
	private Button btnSave;
	private TextView txvResNoFeedback;
	private TextView txvCounter;
	private TextView etFeedback;

	/**
	 * Intent extras captured in onCreate; both Show and the background task read "SubmitETAResNo"
	 * from it, so it must be set before either runs.
	 */
	Bundle bundle = null;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Tablets keep the activity's declared theme; only phones switch to MyTheme.
			if (General.isTablet(this) || General.isTabletAndLandscape(this)) {

			} else {
				// phone theme, set before the layout is inflated so its views take it
				setTheme(R.style.MyTheme);
			}

			// requestWindowFeature must come before setContentView, since Android rejects window
			// features once content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.addfeedback);
			super.onCreate(savedInstanceState);
			// Tapping outside the popup does not dismiss it, so typed feedback is discarded only
			// through Cancel or a successful send.
			this.setFinishOnTouchOutside(false);

			SetHeightWidth();
			bundle = getIntent().getExtras();

			btnCancel = (Button) this.findViewById(R.id.btnCancel);
			btnSave = (Button) this.findViewById(R.id.btnSave);
			txvResNoFeedback = (TextView) this.findViewById(R.id.txvResNoFeedback);
			txvCounter = (TextView) this.findViewById(R.id.txvCounter);
			etFeedback = (EditText) this.findViewById(R.id.etFeedback);

			attachEvents();
			Show();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		try {
			// The window size depends on tablet orientation, so it is recomputed after rotation;
			// errors here are ignored.
			SetHeightWidth();
		} catch (Exception ex) {
		}
	}

	public void SetHeightWidth() {
		// Only tablets in landscape get a fixed-width popup from the dimen resource with height
		// wrapping the content; every other case fills the screen.
		if (General.isTabletAndLandscape(this)) {
			// Tablet Landscape
			getWindow().setLayout(
					getResources().getDimensionPixelSize(
							R.dimen.landscape_popup_window_width),
					LayoutParams.WRAP_CONTENT);
		} else {
			// Tablet portrait, Phone Portrait, Phone Landscape
			getWindow().setLayout(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
		}
	}

	public void attachEvents() {
		try {
			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			btnSave.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					save();
				}
			});
			etFeedback.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Display remaining count of characters
					txvCounter.setText(String.valueOf(500 - s.length()));

					// The counter goes negative past the limit, e.g. 503 characters shows -3 in
					// dark red, and the Save check then rejects the text.
					if (500 - s.length() < 0) {
						txvCounter.setTextColor(getResources().getColor(
								R.color.color_dark_red));
					} else {
						txvCounter.setTextColor(getResources().getColor(
								R.color.color_blue_gray));
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}

	}

	private void save() {
		// Empty or over-limit text is stopped here, before any network work starts.
		if (checkCharacterCount() == true) {
			saveFeedback();
		} else {
			General.ShowMessage(
					AddFeedbackActivity.this,
					"Add Feedback",
					getResources().getString(
							R.string.error_addfeedback_charactercount_warning));
		}
	}

	private void saveFeedback() {
		String[] inputParams = new String[] { etFeedback.getText().toString() };
		// SERIAL_EXECUTOR runs queued tasks one at a time, so each tap on Save queues its own
		// submission instead of running it in parallel.
		new AsyncProcessSubmitDriverFeedback().executeOnExecutor(
				AsyncTask.SERIAL_EXECUTOR, inputParams);
	}

	private boolean checkCharacterCount() {
		// length() is the text's character count; the accepted range is 1 to 500 inclusive, e.g.
		// 500 passes while 0 and 501 fail.
		if (etFeedback.length() > 500 || etFeedback.length() <= 0) {
			return false;
		} else {
			return true;
		}
	}
	
	public void Show() {
		try {
			// If the extras are missing, the exception is reported and an error dialog is shown
			// instead of the heading.
			txvResNoFeedback.setText("Res# " + bundle.getString("SubmitETAResNo") + " - Feedback");

		} catch (Exception ex)
		{
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	private class AsyncProcessSubmitDriverFeedback extends
			AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		/**
		 * Reply from the service, written on the background thread and read in onPostExecute; null
		 * means building or sending the request threw.
		 */
		SoapObject sendMessage;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(AddFeedbackActivity.this,
						"Submitting feedback, Please wait..."); 
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				SubmitDriverFeedbackInput input = new SubmitDriverFeedbackInput();
				input.DriverId = General.session.driverAuthInput.DriverId;
				input.DriverPin = General.session.driverAuthInput.DriverPin;
				input.feedbackText = params[0];
				// The same reservation number shown in the heading identifies the job on the
				// server.
				input.jobResNo = bundle.getString("SubmitETAResNo");

				PropertyInfo inputProperty = new PropertyInfo();
				inputProperty.type = SubmitDriverFeedbackInput.class;
				inputProperty.name = "submitDriverFeedbackInput";
				inputProperty.setNamespace("http://www.dispatchlink.example/DriverNet");
				inputProperty.setValue(input);

				// The returned SoapObject is treated as the SubmitDriverFeedbackResult reply;
				// onPostExecute reads its ResultCode and ResultDescription properties.
				sendMessage = General
						.CreateSoapRequest("http://www.dispatchlink.example/DriverNet",
								General.session.getDriverNetServerURL(),
								"SubmitDriverFeedback",
								SubmitDriverFeedbackResult.class
										.getSimpleName(),
								SubmitDriverFeedbackResult.class, false, false,
								false, inputProperty);

			} catch (Exception ex) {
				General.SendError(ex);
				sendMessage = null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				// A null reply means the exception was already reported, so only a generic retry
				// message is shown and the popup stays open.
				if (sendMessage == null) {
					General.ShowMessage(AddFeedbackActivity.this,
							"Error in sending feedback",
							"Please try sending again.");
					return;
				}

				int resultCode = Integer.parseInt(sendMessage
						.getProperty("ResultCode").toString());
				// Only 999 counts as success and closes the popup; any other code keeps the text
				// so the driver can retry.
				if (resultCode == 999) {
					// Success in sending feedback.
					General.ShowToastLong(AddFeedbackActivity.this,
							"Feedback sent successfully.");	
					finish();
				} else {
					// Fallback text used when the server sends an empty ResultDescription.
					String resultDescription = "Please try sending again.";
					if (sendMessage != null && !sendMessage
							.getProperty("ResultDescription").toString().isEmpty())
					{
						resultDescription = sendMessage.getProperty(
								"ResultDescription").toString();
					} 
					General.ShowMessage(
							AddFeedbackActivity.this, "Error in sending Feedback",
							resultDescription);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}
}
