/*
 * Shows a newly dispatched job offer as a popup, counts down the time the driver has left to
 * answer, and reports the driver's accept, reject or the timeout to the dispatch service over
 * SOAP. onCreate works out the remaining time from the offer's dispatch time in the session. It
 * then either sends the timeout at once or starts a two-second CountDownTimer whose onFinish sends
 * it. The buttons start the accept and reject AsyncTasks. These tasks and the timeout task disable
 * the buttons and show a progress dialog. They call the server off the UI thread, then clear the
 * notification and stored offer status and close or re-enable the buttons. blIsTimeOut and
 * blStartSubmmited are shared between the timer and the tasks to decide which outcome wins.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;

public class NewJobOfferActivity extends PopupActivity {
	/**
	 * Countdown length in milliseconds; onCreate replaces it with the real remaining seconds times
	 * 1000 before the timer is built.
	 */
	private int _TimerRefreshTime = 180000;

	TextView txvHeading;

	Button btnAccept;
	Button btnReject;

	TextView txvResNo, txvResNoLabel, txvTimeOutInLabel, txvTimeOutInUnitLabel, txvTimeOutIn, txvJobReject,
			txvJobTimeOut, txvJobLabel1;
	LinearLayout llTimeout;

	/**
	 * Set when the offer has expired, either on opening or when the timer finishes; the tasks'
	 * error paths read it to close the screen instead of letting the driver retry.
	 */
	boolean blIsTimeOut = false;
	private CountDownTimer cdtmrNewJobOffer;
	/**
	 * Wall-clock deadline in milliseconds; onTick measures from it rather than trusting the
	 * timer's own millisUntilFinished.
	 */
	private long iStartTime;
	/**
	 * True only while an accept request is in progress, so a timer finishing during that request
	 * does not also send a timeout.
	 */
	boolean blStartSubmmited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			super.onCreate(savedInstanceState);

			try {
				NotificationManager nMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				// The notification id used here is the layout resource id, so the alert for this
				// offer is cleared as soon as the screen opens.
				nMgr.cancel(R.layout.newjoboffer);
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// If the job detail screen is already showing, this popup closes without being
			// displayed.
			if (General.session.IsInJobDetailScreen) {
				finish();
				return;
			}

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			this.setContentView(R.layout.newjoboffer);

			// setFinishOnTouchOutside exists only from API 11; keeping it false stops a tap
			// outside the popup from dismissing the offer.
			if (Build.VERSION.SDK_INT > 10) {
				setFinishOnTouchOutside(false);
			}

			// These flags let the offer wake the display and appear over the lock screen, and keep
			// the screen on while it waits.
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
							| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
							| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

			SetHeightWidth();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(getString(R.string.title_job_detail_new_job_offer));
			}

			btnAccept = (Button) findViewById(R.id.btnAccept);
			btnReject = (Button) findViewById(R.id.btnReject);

			llTimeout = (LinearLayout) findViewById(R.id.llTimeout);

			txvResNo = (TextView) findViewById(R.id.txvResNo);
			txvResNoLabel = (TextView) findViewById(R.id.txvResNoLabel);
			txvTimeOutInLabel = (TextView) findViewById(R.id.txvTimeOutInLabel);
			txvTimeOutInUnitLabel = (TextView) findViewById(R.id.txvTimeOutInUnitLabel);
			txvTimeOutIn = (TextView) findViewById(R.id.txvTimeOutIn);

			txvJobReject = (TextView) findViewById(R.id.txvJobReject);
			txvJobTimeOut = (TextView) findViewById(R.id.txvJobTimeOut);
			txvJobLabel1 = (TextView) findViewById(R.id.txvJobLabel1);

			try {
				if (General.session.getProviderSettings().HideRejectJobOfferOption) {
					// INVISIBLE rather than GONE keeps the button's space, so the remaining layout
					// does not shift.
					btnReject.setVisibility(View.INVISIBLE);
					if (txvJobReject != null) {
						txvJobReject.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {

				if (General.session.providerSettings.JobOfferAcceptButtonTitle != null
						&& !General.session.providerSettings.JobOfferAcceptButtonTitle.isEmpty()) {
					btnAccept.setText(General.session.providerSettings.JobOfferAcceptButtonTitle);
				}

			} catch (Exception ex) {
				General.LogError(ex);
			}

			try {
				setZoomTextSize();
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				if (General.session.providerSettings.HasCustomJobOfferText) {
					if (General.customJobOfferText.JobOfferActualPromptShort != null
							&& !General.customJobOfferText.JobOfferActualPromptShort.isEmpty()) {
						txvJobLabel1.setText(General.customJobOfferText.JobOfferActualPromptShort);
					}
					if (General.customJobOfferText.JobOfferActualNoResponseWarningShort != null
							&& !General.customJobOfferText.JobOfferActualNoResponseWarningShort.isEmpty()) {
						txvJobTimeOut.setText(General.customJobOfferText.JobOfferActualNoResponseWarningShort);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			attachEvents();

			try {
				txvResNo.setText(General.session.NewJobOfferResNo);

				// A timeout of 0 means no time limit: the countdown views are hidden, no timer
				// starts, and the offer stays until the driver answers.
				if (General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
					llTimeout.setVisibility(View.GONE);
					txvJobTimeOut.setVisibility(View.GONE);
				} else {

					Date dNewJobDispactTime = new Date();
					// The dispatch time is copied into a new Date so the session's value is not
					// changed.
					dNewJobDispactTime.setTime(General.session.NewJobDispatchDateTimeActualGMT.getTime());

					Date dNow = General.GetUTCdatetimeAsDate();
					dNow.setTime(dNow.getTime() - 0);

					long diff = dNow.getTime() - dNewJobDispactTime.getTime();
					long remaining = 0;
					// Integer division truncates, so 45.9 seconds elapsed counts as 45.
					long _diff = diff / 1000;

					// The offer already expired before this screen was shown
					if (_diff > General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds) {

						blIsTimeOut = true;

						// On API 11 and above the serial executor runs the task one at a time with
						// other serial tasks; older versions fall back to execute().
						if (Build.VERSION.SDK_INT >= 11) {
							new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(
                                    AsyncTask.SERIAL_EXECUTOR,
									txvResNo.getText().toString());
						} else {
							new AsyncProcessTimeOutNewJobOffer()
									.execute(txvResNo.getText().toString());
						}
						// Returning here means no timer is created for an offer that has already
						// expired.
						return;
					}

					// Example: timeout 120 s, dispatched 45 s ago, so remaining is 75.
					remaining = General.session.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds - _diff;

					// Remaining is capped at the full timeout, which matters when the device clock
					// is behind the dispatch time. For example, _diff of -10 gives 130, which is
					// capped to 120 and yields 120000 ms.
					_TimerRefreshTime = Integer.parseInt(String.valueOf(remaining > General.session
							.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds ? General.session
							.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds : remaining)) * 1000;

					// Fixing the deadline once lets every tick show the true time left even if
					// ticks arrive late.
					iStartTime = System.currentTimeMillis() + _TimerRefreshTime;

					// Ticks every two seconds, which matches the 2-second decrement of
					// NewJobOfferSecondsRemaining below.
					long countDownInterval = 2000;

					cdtmrNewJobOffer = new CountDownTimer(_TimerRefreshTime, countDownInterval) {
						@Override
						public void onTick(long millisUntilFinished) {
							try {
								long _millisUntilFinished = iStartTime - System.currentTimeMillis();
								// Example: 75000 ms left gives 75 seconds, shown as "1:15".
								int iSecondRemaning = (int) (_millisUntilFinished / 1000);
								int minutes = iSecondRemaning / 60;
								int seconds = iSecondRemaning % 60;
								txvTimeOutIn.setText(String.format("%d:%02d", minutes, seconds));

								General.session.NewJobOfferSecondsRemaining -= 2;

								// Sound plays only while this screen is in the foreground, per the
								// onResume/onPause flag. More than 30 seconds left plays the
								// normal offer sound, and 30 or fewer plays the countdown sound.
								if (General.session.IsInNewJobOfferScreen) {
									if (_millisUntilFinished / 1000 > 30) {
										General.PlaySound("SettingsNewJobOffer");
									} else {
										General.PlaySound("SettingsNewJobOfferCountdown");
									}
								}

							} catch (Exception ex) {
							}
						}

						public void onFinish() {
							blIsTimeOut = true;
							// An accept already in progress takes precedence, so no timeout status
							// is sent.
							if (blStartSubmmited) {
								return;
							}

							if (Build.VERSION.SDK_INT >= 11) {
								new AsyncProcessTimeOutNewJobOffer().executeOnExecutor(
                                        AsyncTask.SERIAL_EXECUTOR,
										txvResNo.getText().toString());
							} else {
								new AsyncProcessTimeOutNewJobOffer()
										.execute(txvResNo.getText().toString());
							}

						}
					};
					cdtmrNewJobOffer.start();

				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read by the timer's onTick to decide whether to play the alert sounds.
		General.session.IsInNewJobOfferScreen = true;

	}

	@Override
	protected void onPause() {
		super.onPause();
		General.session.IsInNewJobOfferScreen = false;
	}

	@SuppressWarnings("deprecation")
	private void setZoomTextSize() {
		// Reads the dimension resource as text and keeps the part before its last '.', so a value
		// such as "18.0sp" becomes 18. Text with no '.' makes substring throw, and onCreate's try
		// block catches and reports it.
		String sSize = getResources().getString(R.dimen.text_view_size_1);
		sSize = sSize.substring(0, sSize.lastIndexOf('.'));
		double dTextSize = Double.valueOf(sSize);

		double dZoomFactor = 1;
		// An empty stored value means no zoom factor was saved, so a factor of 1 is kept; for
		// example, 18 with a stored 1.5 becomes 27.
		if (!General.GetFromDevice("JobOfferZoomFactor").isEmpty()) {
			dZoomFactor = Double.valueOf(General.GetFromDevice("JobOfferZoomFactor"));
		}

		dTextSize = dTextSize * dZoomFactor;

		// setTextSize with a single float uses scaled pixel units.
		txvResNoLabel.setTextSize((float) dTextSize);
		txvResNo.setTextSize((float) dTextSize);
		txvTimeOutInLabel.setTextSize((float) dTextSize);
		txvTimeOutIn.setTextSize((float) dTextSize);
		txvTimeOutInUnitLabel.setTextSize((float) dTextSize);
		txvJobLabel1.setTextSize((float) dTextSize);
		txvJobTimeOut.setTextSize((float) dTextSize);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (cdtmrNewJobOffer != null) {
				// Cancelling here prevents onFinish from starting a timeout request after the
				// screen is gone.
				cdtmrNewJobOffer.cancel();
			}
		} catch (Exception ex) {
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Popup sizing depends on the screen, so it is reapplied after rotation or other
		// configuration changes.
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {

			General.setDialogPopupLayout(this, getWindow());

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only very old SDKs route the back key here by hand; onBackPressed does nothing, so back
		// stays ignored either way.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	private void attachEvents() {
		try {
			btnAccept.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Accept runs on the thread pool executor, unlike the serial executor used for
					// the timeout task.
					new AsyncProcessAcceptNewJobOffer().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							txvResNo.getText().toString());

					try {
						// The background countdown kept in General is stopped once the driver
						// answers; if stopping it fails, the error is reported and the request
						// already started still goes ahead.
						General.tmrNewJobOfferCountDownFromBackground.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}

				}
			});

			btnReject.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					new AsyncProcessRejectNewJobOffer().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR,
							txvResNo.getText().toString());

					try {
						General.tmrNewJobOfferCountDownFromBackground.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}

				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	/**
	 * Unlike a bare finish(), this stops the countdown first so no timeout fires while the screen
	 * is closing.
	 */
	private void Finish() {
		try {

			if (cdtmrNewJobOffer != null) {
				cdtmrNewJobOffer.cancel();
			}

			finish();

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	/**
	 * Stops the countdown and sends a RejectJobOffer request for the shown reservation number,
	 * using the same executor choice as the timeout path.
	 */
	private void Back() {
		try {
			if (cdtmrNewJobOffer != null) {
				cdtmrNewJobOffer.cancel();
			}

			if (Build.VERSION.SDK_INT >= 11) {
				new AsyncProcessBackFromNewJobOffer()
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
								txvResNo.getText().toString());
			} else {
				new AsyncProcessBackFromNewJobOffer().execute(txvResNo
						.getText().toString());
			}

		} catch (Exception e) {
			General.SendError(e);

		}
	}

	@Override
	public void onBackPressed() {
		// Back is ignored while a job offer is shown
	}

	/**
	 * Reports the expired offer by sending job status 109 through UpdateJobStatus, then closes the
	 * screen whatever the server answers.
	 */
	private class AsyncProcessTimeOutNewJobOffer extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError;

		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);

				dialog = General.showProgressDialog(NewJobOfferActivity.this,
						"Job offer timeout, Please wait...");
				sError = "";

			} catch (Exception ex) {

			}
		}

		protected Void doInBackground(String... params) {
			try {
				final String methodName = "UpdateJobStatus";
				String sResNo = params[0];

				SoapObject request = null;

				// Version 2 sends one UpdateJobStatusInput object carrying location and driver
				// credentials to "UpdateJobStatus2". The older form sends separate auth,
				// reservation-number and status parameters.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
					UpdateJobStatusInput poUpdateJobStatusInput = new UpdateJobStatusInput();
					poUpdateJobStatusInput.jobResNo = sResNo;
					poUpdateJobStatusInput.newJobStatus = 109;

					poUpdateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					poUpdateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					poUpdateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

					PropertyInfo pi = new PropertyInfo();
					pi.type = UpdateJobStatusInput.class;
					pi.name = "updateJobStatusInput";
					pi.setValue(poUpdateJobStatusInput);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sResNo
								+ ", NewStatus=" + "109" + ", Type=" + methodName + "2");
					} catch (Exception ex) {
					}

					request = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
							General.session.getDriverNetServerURL(), methodName + "2", "", null, true, true,
							false, pi);

				} else {
					PropertyInfo piJobResNo = new PropertyInfo();
					piJobResNo.type = PropertyInfo.STRING_CLASS;
					piJobResNo.name = "jobResNo";
					piJobResNo.setValue(sResNo);

					PropertyInfo piNewJobStatus = new PropertyInfo();
					piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piNewJobStatus.name = "newJobStatus";
					piNewJobStatus.setValue(109);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + sResNo
								+ ", NewStatus=" + "109" + ", Type=" + methodName);
					} catch (Exception ex) {
					}

					request = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
							General.session.getDriverNetServerURL(), methodName, "", null,
							false, false, false, General.session.getDriverAuthInputPropertyInfo(),
							piJobResNo, piNewJobStatus);
				}

				// Any ResultCode other than 999 is treated as failure and its ResultDescription
				// becomes the error text. A missing or non-numeric code throws, and the exception
				// message is used instead.
				if (Integer
						.parseInt(request.getProperty("ResultCode").toString()) != 999) {
					sError = request.getProperty("ResultDescription")
							.toString();
				}

			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return null;
		}

		protected void onProgressUpdate(Long... values) {
		}

		protected void onPostExecute(Void result) {

			try {
				// The dialog is dismissed first so it never outlives the activity that Finish()
				// closes below.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}

				if (sError.length() > 0) {
					General.ShowToastLong(NewJobOfferActivity.this,
							"New job offer timeout.\n" + sError);
				} else {
                    // On a successful timeout the driver is marked not ready, and whichever list
                    // screen is current is refreshed to reflect that.
                    General.session.driverReadyToWork = false;
					try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							ZonesActivity.getInstance().refresh();
						} else if (General._CurrentActivity instanceof JobsActivity) {
							JobsActivity.getInstance().RunProcess();
                        }

					} catch (Exception ex) {
						General.SendError(ex);
					}

					General.ShowToastLong(NewJobOfferActivity.this,
							"New job offer timeout.");

				}

				// Both success and failure clear the notification and the stored offer status,
				// then close the screen.
				General.RemoveNotification(NewJobOfferActivity.this);
				General.RemoveJobOfferStatusFromDevice();
				Finish();

			} catch (Exception ex) {
				General.SendError(ex);
			}

		}
	}

	/**
	 * Sends the same RejectJobOffer request as the reject button, but without a progress dialog or
	 * disabling the buttons.
	 */
	private class AsyncProcessBackFromNewJobOffer extends
			AsyncTask<String, Long, Void> {

		String sError;

		protected void onPreExecute() {
			General.LogTaskName(this);
            sError = "";

		}

		protected Void doInBackground(String... params) {

			try {
				final String methodName = "RejectJobOffer";
				String sResNo = params[0];

				PropertyInfo piResNo = new PropertyInfo();
				piResNo.type = PropertyInfo.STRING_CLASS;
				piResNo.name = "jobResNo";
				piResNo.setValue(sResNo);

				SoapObject request = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
                        methodName, "", null, false, false, false, General.session.getDriverAuthInputPropertyInfo(),
						piResNo);

				if (Integer.parseInt(request
                        .getProperty("ResultCode").toString()) != 999) {
					// A ResultCode of -999 gets a fixed retry message instead of the server's
					// description.
					if (-999 == Integer.parseInt(request.getProperty("ResultCode").toString())) {
						sError = "Failed to reject job offer for Res# " + sResNo + "."
								+ "\nServer error (-999).\nPlease try again.";
					} else {
						sError = request.getProperty("ResultDescription").toString();
					}
				}

			} catch (Exception ex) {
				General.SendError(ex);
                sError = ex.getMessage();
			}
			return null;
		}

		protected void onProgressUpdate(Long... values) {
		}

		protected void onPostExecute(Void result) {
			try {
				// On failure the screen closes only if the offer has already timed out; otherwise
				// it stays open with no message. Success clears the offer and closes.
				if (sError.length() > 0) {
					if (blIsTimeOut) {
						Finish();
						General.RemoveNotification(NewJobOfferActivity.this);
						General.RemoveJobOfferStatusFromDevice();
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
					}
				} else {
					General.RemoveNotification(NewJobOfferActivity.this);
					General.RemoveJobOfferStatusFromDevice();
					General.ShowToastLong(NewJobOfferActivity.this, "Job offer rejected.");

					Finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	private class AsyncProcessRejectNewJobOffer extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError;

		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Clearing the flag leaves onFinish free to send the timeout while a reject is in
				// progress.
				blStartSubmmited = false;
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);

				dialog = General.showProgressDialog(NewJobOfferActivity.this,
						"Rejecting the job offer, Please wait...");
				sError = "";

			} catch (Exception ex) {

			}
		}

		protected Void doInBackground(String... params) {

			try {
				final String methodName = "RejectJobOffer";
				String sResNo = params[0];

				PropertyInfo piResNo = new PropertyInfo();
				piResNo.type = PropertyInfo.STRING_CLASS;
				piResNo.name = "jobResNo";
				piResNo.setValue(sResNo);

				SoapObject request = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
                        methodName, "", null, false, false, false, General.session.getDriverAuthInputPropertyInfo(),
						piResNo);

				if (Integer.parseInt(request
                        .getProperty("ResultCode").toString()) != 999) {
					if (-999 == Integer.parseInt(request.getProperty("ResultCode").toString())) {
						sError = "Failed to reject job offer for Res# " + sResNo + "."
								+ "\nServer error (-999).\nPlease try again.";
					} else {
						sError = request.getProperty("ResultDescription").toString();
					}
				}

			} catch (Exception ex) {
				General.SendError(ex);
                sError = ex.getMessage();
			}

			return null;
		}

		protected void onProgressUpdate(Long... values) {
		}

		protected void onPostExecute(Void result) {

            blStartSubmmited = false;

            try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
			}

			try {
				if (sError.length() > 0) {
					// A failure after expiry closes the screen with a toast. A failure before
					// expiry re-enables both buttons so the driver can try again.
					if (blIsTimeOut) {
						Finish();
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
						try {
							General.RemoveJobOfferStatusFromDevice();
							General.RemoveNotification(NewJobOfferActivity.this);
						} catch (Exception ex) {
							General.SendError(ex);
						}
					} else {
						btnAccept.setEnabled(true);
						btnReject.setEnabled(true);

						General.ShowMessage(NewJobOfferActivity.this, "Error", sError);
					}
				} else {
                    // After a successful reject the driver is marked not ready and the current
                    // Zones or Jobs screen is refreshed.
                    General.session.driverReadyToWork = false;
                    try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							ZonesActivity.getInstance().refresh();
						} else if (General._CurrentActivity instanceof JobsActivity) {
							JobsActivity.getInstance().RunProcess();
                        }
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.RemoveJobOfferStatusFromDevice();
						General.RemoveNotification(NewJobOfferActivity.this);
					} catch (Exception ex) {
						General.SendError(ex);
					}
					General.ShowToastLong(NewJobOfferActivity.this, "Job offer rejected.");

					Finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	private class AsyncProcessAcceptNewJobOffer extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError;

		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Set before the request starts so a timer finishing during the accept returns
				// early instead of sending a timeout.
				blStartSubmmited = true;
				btnAccept.setEnabled(false);
				btnReject.setEnabled(false);

				dialog = General.showProgressDialog(NewJobOfferActivity.this,
						"Accepting the job offer, Please wait...");
				sError = "";

			} catch (Exception ex) {

			}
		}

		protected Void doInBackground(String... params) {

			try {
				String sResNo = params[0];

				try {
					General.LogGpsActivity_Brahma("AcceptJobOfferAndGetRidePricingDetail| ResNo=" + sResNo);
				} catch (Exception ex) {
				}

				// On ResultCode 999 the returned detail is stored as the session's selected job,
				// which the job detail path below checks before opening that screen.
				GetRidePricingDetailResult result = General.AcceptNewJobOffer(sResNo);

				if (result.ResultCode == 999) {
					General.session.SelectedJobDetail = result;
				} else {
					// The server's description is preferred; only when it is null or empty is a
					// message built from the result's own reservation number.
					if (result.ResultDescription != null && !result.ResultDescription.isEmpty()){
						sError = result.ResultDescription;
					} else {
						sError = "Failed to accept job offer for Res# " + result.ridePricingDetail.ResNo + "."
								+ "\nServer error (-999).\nPlease try again.";
					}
				}

			} catch (Exception ex) {
				General.SendError(ex);
                sError = ex.getMessage();

			}
			return null;
		}

		protected void onProgressUpdate(Long... values) {
		}

		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
			}

			// Cleared once the request has finished, whatever the outcome.
			blStartSubmmited = false;

			try {
				if (sError.length() > 0) {
					if (blIsTimeOut) {
						// A failure after expiry closes with finish() directly; onDestroy still
						// cancels the countdown.
						finish();
						General.ShowToastLong(NewJobOfferActivity.this, "Job offer timeout\n" + sError);
					} else {
						// This exact error text is handled as final. The notification, countdown
						// and stored status are cleared, and a one-button dialog is shown whose OK
						// closes the screen. Any other error re-enables the buttons for a retry.
						if (sError.equals("JobOffer-Accept failed (105).")) {
							try {
								General.RemoveNotification(NewJobOfferActivity.this);
								if (cdtmrNewJobOffer != null) {
									cdtmrNewJobOffer.cancel();
								}
								General.RemoveJobOfferStatusFromDevice();
							} catch (Exception ex) {
								General.SendError(ex);
							}

							try {
								// The dialog is final so the OK listener can dismiss the same
								// instance before finishing the activity.
								final Dialog d = new Dialog(NewJobOfferActivity.this, R.style.MyThemeDialog);
								d.requestWindowFeature(Window.FEATURE_NO_TITLE);
								d.setContentView(R.layout.customdialogview);
								TextView tx = (TextView) d.findViewById(R.id.textview_dialog_title);
								tx.setText("Error");
								tx = (TextView) d.findViewById(R.id.textview_dialog_text);
								tx.setText(sError);
								Button btnYes = (Button) d.findViewById(R.id.button_dialog_yes);
								btnYes.setText(getResources().getString(R.string.text_button_ok));
								btnYes.setOnClickListener(new Button.OnClickListener() {
									@Override
									public void onClick(View v) {
										if (d != null && d.isShowing()) {
											d.dismiss();
										}
										finish();
									}
								});
								Button btnNo = (Button) d.findViewById(R.id.button_dialog_no);
								btnNo.setVisibility(View.GONE);
								d.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(NewJobOfferActivity.this), LayoutParams.WRAP_CONTENT);
								d.show();
							} catch (Exception ex) {
								General.SendError(ex);
							}
						} else {
							btnAccept.setEnabled(true);
							btnReject.setEnabled(true);

							General.ShowMessage(NewJobOfferActivity.this, "Error", sError);
						}
					}
				} else {

                    General.session.driverReadyToWork = false;

                    try {
						if (General._CurrentActivity instanceof ZonesActivity) {
							ZonesActivity.getInstance().refresh();
						} else if (General._CurrentActivity instanceof JobsActivity) {
							JobsActivity.getInstance().RunProcess();
                        }
					} catch (Exception ex) {
						General.SendError(ex);
					}

					try {
						General.RemoveNotification(NewJobOfferActivity.this);
					} catch (Exception ex) {
						General.SendError(ex);
					}

					// The countdown is stopped before leaving so it cannot send a timeout for an
					// accepted job.
					if (cdtmrNewJobOffer != null) {
						cdtmrNewJobOffer.cancel();
					}

					General.ShowToastLong(NewJobOfferActivity.this, "Job offer accepted.");

					// With HideEtaOptions the driver goes straight to the job detail screen
					// (JobType 1) if the accepted detail was stored, and the stored offer status
					// is cleared. Otherwise the ETA submission screen opens next.
					if (General.session.getProviderSettings().HideEtaOptions) {
						General.RemoveJobOfferStatusFromDevice();

						if (General.session.SelectedJobDetail != null) {
							Intent intent = new Intent(NewJobOfferActivity.this, JobDetailActivity.class);
							intent.putExtra("JobType", 1);
							startActivity(intent);
						} else {
							General.ShowMessage(NewJobOfferActivity.this, "Job Detail", "Job not found.");
						}
					} else {
						Intent intent = new Intent(NewJobOfferActivity.this, SubmitJobETAActivity.class);
						startActivity(intent);
					}

					// The popup closes after starting the next screen, so it is not left in the
					// back stack.
					finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

}
