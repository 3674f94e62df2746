/*
 * Shows one job from the session and drives its dispatch status changes. The job on screen is
 * always read from General.session.SelectedJobDetail. Background tasks here and the screens opened
 * from here replace that detail, so FillJobDetail runs after each of them and on every resume. On
 * each fill, dconfig is looked up from the job's status, and it decides which update buttons
 * appear. A status button passes through UpdateButtonClick and AskConfirmationUpdateJobStatus,
 * which either opens another screen (ETA, stop begin, ride over) or runs
 * AsyncProcessUpdateJobStatus; the opened screens report back through onActivityResult, which
 * chains the ride-over, pricing and signature screens. Controls must be found before listeners are
 * attached and before the first fill, since all three use the same fields.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobDocumentDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobDocumentDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailHtml;
import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailImage;
import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentItem;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.StopEndBlackCarInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

/**
 * Detail of the job in General.session.SelectedJobDetail, opened with the "JobType" extra (1 for
 * a current job). For a current job the buttons offer the next dispatch statuses of the job's
 * status: 112 opens the ETA popup, 140 (black car or limo handling) the stop-begin screen, 180 the
 * ride-over screen (after the odometer reading with handling method 1) and its pricing and
 * signature flow; 150 with that handling ends the stop, and
 * any other status is sent as a job status update. The job is reloaded after each change.
 * A current job's drop-off can be edited, and the job's documents are opened from their list.
 */
public class JobDetailActivity extends PopupActivity {
	/**
	 * Set by FindAllControls; every later method assumes these views are already found.
	 */
	TextView txvResNo, txvStatus, txvPickupTime, txvPassenger, txvPhone, txvPickup, txvStops, txvDropoff, txvVehicle, txvPayment, txvNotes;
	Button btnUpdateButton1, btnUpdateButton2, btnUpdateButton3, btnUpdateButton4;
	Button btnFlightPickup, btnFlightDropoff, btnEditDropoff, btnMap, btnNameSign, btnCustomFields, btnDocuments, btnFeedback, btnDone;
	ProgressBar prgbJobRefresh;

	/**
	 * Read once in onCreate. Its switches choose the pricing chain, the ETA button, the
	 * confirmation dialog, location reports and which update call is used.
	 */
	ProviderSettings providerSettings = null;
	/**
	 * Dispatch config of the status on screen, looked up again on every fill. It is null when the
	 * status has no config, and then no update buttons are shown.
	 */
	DispatchStatusConfig dconfig = null;
	/**
	 * The job from the last fill. The click listeners read it when clicked, so they act on the job
	 * currently shown.
	 */
	Job job = null;
	/**
	 * Defaults to 1 when the extra is absent. Any other value hides the status buttons and the
	 * drop-off edit.
	 */
	int iJobType = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is set before the content view is inflated so that it applies to the
			// layout.
			if (!General.isTablet(this))
				setTheme(R.style.MyTheme);
			// Android accepts window features only before content is added, so this must stay
			// ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetail);
			super.onCreate(savedInstanceState);
			setFinishOnTouchOutside(false);
			// The window is sized here and again on each configuration change, because the
			// orientation can switch while the screen is open.
			SetHeightWidth();

			providerSettings = General.session.getProviderSettings();
			iJobType = getIntent().getIntExtra("JobType", 1);

			// Order matters: attachEvents and FillJobDetail both use the views found here.
			FindAllControls();
			attachEvents();
			FillJobDetail();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		// A tablet in landscape gets a fixed-width popup whose height wraps its content; any other
		// device fills the screen.
		if (General.isTabletAndLandscape(this)) {
			getWindow().setLayout(getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width), WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		}
	}

	/**
	 * The screens opened from here change the job in the session, so it is shown again on every
	 * return.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Shared session flag telling other code that this screen is in front; onPause clears it
		// again.
		General.session.IsInJobDetailScreen = true;
		// After a sign-off the screen closes instead of showing a job.
		if (General.blIsAppSignOff) {
			finish();
			return;
		}
		FillJobDetail();
	}

	@Override
	protected void onPause() {
		super.onPause();
		General.session.IsInJobDetailScreen = false;
	}

	/**
	 * Request 81 returns from the pricing edit, 82 from ride over, 83 from stop begin and 84 from
	 * the drop-off edit, which has sent the new location. Results other than RESULT_OK are ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		// This also covers a screen that was backed out of, so cancelling pricing or ride over
		// leaves this screen unchanged.
		if (resultCode != Activity.RESULT_OK)
			return;
		try {
			switch (requestCode) {
			case 81:
				// Next step after the pricing edit: option 1 closes the job screen; suppressed
				// pricing goes straight to acknowledgement and signature; otherwise the pricing
				// review opens with refresh and next enabled.
				if (providerSettings.pricingSettings.updateRidePricingSubmitOption == 1) {
					finish();
				} else if (providerSettings.pricingSettings.suppressPricingOption == 1) {
					startActivity(new Intent(this, ServiceAckAndSignatureActivity.class));
				} else {
					Intent intReviewPricing = new Intent(this, ReviewRidePricingActivity.class);
					intReviewPricing.putExtra("JobDetailReviewRidePriceShowRefresh", true);
					intReviewPricing.putExtra("JobDetailReviewRidePriceShowNext", true);
					intReviewPricing.putExtra("JobDetailReviewRidePriceTitle", getResources().getString(R.string.ReviewRidePriceTitle));
					intReviewPricing.putExtra("JobType", iJobType);
					startActivity(intReviewPricing);
				}
				break;
			case 82:
				// Ride over can ask for a pricing edit after submit through this extra, and that
				// edit returns as request 81. Without the extra the job is over for this screen,
				// so it closes.
				if (result.getBooleanExtra("JobDetailUpdateRidePriceAfterSubmit", false)) {
					Intent intUpdatePricing = new Intent(this, UpdateRidePricingActivity.class);
					intUpdatePricing.putExtra("JobDetailUpdateRidePriceAfterSubmit", true);
					startActivityForResult(intUpdatePricing, 81);
				} else {
					finish();
				}
				break;
			case 83:
				// An empty description means the stop began, so the job is reloaded.
				String sResultDescription = result.getStringExtra("ResultDescription");
				if (sResultDescription != null && sResultDescription.length() > 0)
					General.ShowMessage(this, "Error", sResultDescription);
				else
					new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case 84:
				// The edit screen has already sent the new location, so only the job is reloaded.
				new AsyncProcessRefreshJobDetail().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void FindAllControls() {
		txvResNo = (TextView) findViewById(R.id.txvResNo);
		txvStatus = (TextView) findViewById(R.id.txvStatus);
		txvPickupTime = (TextView) findViewById(R.id.txvPickupTime);
		txvPassenger = (TextView) findViewById(R.id.txvPassenger);
		txvPhone = (TextView) findViewById(R.id.txvPhone);
		txvPickup = (TextView) findViewById(R.id.txvPickup);
		txvStops = (TextView) findViewById(R.id.txvStops);
		txvDropoff = (TextView) findViewById(R.id.txvDropoff);
		txvVehicle = (TextView) findViewById(R.id.txvVehicle);
		txvPayment = (TextView) findViewById(R.id.txvPayment);
		txvNotes = (TextView) findViewById(R.id.txvNotes);
		prgbJobRefresh = (ProgressBar) findViewById(R.id.prgbJobRefresh);
		btnUpdateButton1 = (Button) findViewById(R.id.btnUpdateButton1);
		btnUpdateButton2 = (Button) findViewById(R.id.btnUpdateButton2);
		btnUpdateButton3 = (Button) findViewById(R.id.btnUpdateButton3);
		btnUpdateButton4 = (Button) findViewById(R.id.btnUpdateButton4);
		btnFlightPickup = (Button) findViewById(R.id.btnFlightPickup);
		btnFlightDropoff = (Button) findViewById(R.id.btnFlightDropoff);
		btnEditDropoff = (Button) findViewById(R.id.btnEditDropoff);
		btnMap = (Button) findViewById(R.id.btnMap);
		btnNameSign = (Button) findViewById(R.id.btnNameSign);
		btnCustomFields = (Button) findViewById(R.id.btnCustomFields);
		btnDocuments = (Button) findViewById(R.id.btnDocuments);
		btnFeedback = (Button) findViewById(R.id.btnFeedback);
		btnDone = (Button) findViewById(R.id.btnDone);
	}

	private void attachEvents() {
		// One listener serves all four status buttons. UpdateButtonClick tells them apart by their
		// tag, not by which view was clicked.
		View.OnClickListener updateButtonListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UpdateButtonClick(v);
			}
		};
		btnUpdateButton1.setOnClickListener(updateButtonListener);
		btnUpdateButton2.setOnClickListener(updateButtonListener);
		btnUpdateButton3.setOnClickListener(updateButtonListener);
		btnUpdateButton4.setOnClickListener(updateButtonListener);

		btnFlightPickup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Pickup flights are shown as arrivals and drop-off flights as departures.
				ShowFlight(job.Pickup, true);
			}
		});
		btnFlightDropoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowFlight(job.Dropoff, false);
			}
		});
		btnEditDropoff.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobDetailActivity.this, JobDetailsEditDropoffLocationActivity.class);
				Bundle bundle = new Bundle();
				// The current drop-off is passed for editing, and the result returns as request
				// 84.
				bundle.putSerializable("JobLocation", job.Dropoff);
				intent.putExtra("JobLocationBundle", bundle);
				startActivityForResult(intent, 84);
			}
		});
		btnMap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(JobDetailActivity.this, JobOnMapActivity.class));
			}
		});
		btnNameSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name sign shows the names stored for the provider, so this job's passenger
				// is stored first.
				General.SaveToDevice("NameSignFirstName" + General.session.getProviderCode(), job.PassengerFirstName);
				General.SaveToDevice("NameSignLastName" + General.session.getProviderCode(), job.PassengerLastName);
				startActivity(new Intent(JobDetailActivity.this, NameSignActivity.class));
			}
		});
		btnCustomFields.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobDetailActivity.this, EditJobCustomFieldsActivity.class);
				// The custom fields and reservation number travel in the intent, and nothing is
				// returned to this screen.
				intent.putExtra("ListJobCustomFields", job.JobCustomFields);
				intent.putExtra("SubmitETAResNo", job.ResNo);
				startActivity(intent);
			}
		});
		btnDocuments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowDocuments();
			}
		});
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(JobDetailActivity.this, AddFeedbackActivity.class);
				intent.putExtra("SubmitETAResNo", job.ResNo);
				startActivity(intent);
			}
		});
		btnDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void FillJobDetail() {
		// Rebuilds every view from the session's job. It can run any number of times because each
		// view is either set or hidden on every pass.
		try {
			// The session is read each time, so a detail replaced by a task or another screen is
			// the one shown.
			job = General.session.SelectedJobDetail.JobDetail;
			dconfig = General.GetDispatchSetting(job.DispatchStatus);

			txvResNo.setText(getString(R.string.text_job_detail_signature_res_number) + job.ResNo);
			// A status with no config shows its number instead of a description.
			txvStatus.setText(dconfig != null ? dconfig.longDescription : String.valueOf(job.DispatchStatus));
			// Without a scheduled time the pickup time view is left as it was.
			if (job.PickupDateTimeScheduled != null)
				txvPickupTime.setText(General.dayFormat.format(job.PickupDateTimeScheduled) + " " + General.formatTime(job.PickupDateTimeScheduled));
			txvPassenger.setText(General.FormatString(job.PassengerFirstName + " " + job.PassengerLastName) + " (" + job.NumOfPassengers + " pax)");
			setTextOrHide(txvPhone, job.PassengerPhoneNumber);

			// All addresses use the shared formatter; the room number appears only when the
			// provider setting asks for it.
			txvPickup.setText(General.FormatString(getFormattedAddress(job.Pickup, true, providerSettings.JobDetailLocationsShowRoomNumber)));
			txvDropoff.setText(General.FormatString(getFormattedAddress(job.Dropoff, false, providerSettings.JobDetailLocationsShowRoomNumber)));
			String sStops = "";
			// Stops are numbered from 1, one per line: two stops give "Stop 1: ..." and "Stop 2:
			// ...", each ending with a new line. With no stops the text is empty and the view is
			// hidden.
			for (int i = 0; i < job.Stops.size(); i++) {
				sStops += "Stop " + (i + 1) + ": " + General.FormatString(getFormattedAddress(job.Stops.get(i), false, providerSettings.JobDetailLocationsShowRoomNumber)) + General.GetNewLineCharacter();
			}
			setTextOrHide(txvStops, sStops);
			// Only locations of type 1 get a flight button.
			btnFlightPickup.setVisibility(job.Pickup.JobLocationType == 1 ? View.VISIBLE : View.GONE);
			btnFlightDropoff.setVisibility(job.Dropoff.JobLocationType == 1 ? View.VISIBLE : View.GONE);
			// Drop-off editing is offered only for current jobs.
			btnEditDropoff.setVisibility(iJobType == 1 ? View.VISIBLE : View.GONE);

			setTextOrHide(txvVehicle, job.VehicleType.length() > 0 ? "Vehicle: " + job.VehicleType : "");
			setTextOrHide(txvPayment, job.BackofficePaymentMethodCode.length() > 0 ? "Payment: " + job.BackofficePaymentMethodCode : "");
			String sNotes = "";
			// Notes are taken in this fixed order. A note that is null, or empty after formatting,
			// is skipped, so no blank line is added for it.
			for (String sNote : new String[] { job.SpecialInstructions, job.PassengerDriverNotes, job.AccountDriverNotes }) {
				if (sNote != null && General.FormatString(sNote).length() > 0)
					sNotes += General.FormatString(sNote) + General.GetNewLineCharacter();
			}
			setTextOrHide(txvNotes, sNotes);
			// Buttons with nothing to open are hidden.
			btnCustomFields.setVisibility(job.JobCustomFields.size() > 0 ? View.VISIBLE : View.GONE);
			btnDocuments.setVisibility(job.DocumentItems.size() > 0 ? View.VISIBLE : View.GONE);

			// This runs last so the buttons follow the dconfig found above.
			SetUpdateButtons();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void setTextOrHide(TextView textView, String sText) {
		// Null counts as empty. An empty text hides the view, so no blank row is left in the
		// layout.
		sText = sText == null ? "" : General.FormatString(sText);
		textView.setText(sText);
		textView.setVisibility(sText.length() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * One button per next status of the current status; -1 means none. Only current jobs get
	 * them, and a 112 (ETA) button is left out when the provider hides the ETA options.
	 */
	private void SetUpdateButtons() {
		Button[] buttons = { btnUpdateButton1, btnUpdateButton2, btnUpdateButton3, btnUpdateButton4 };
		// All four buttons are hidden first, so a reload with fewer next statuses leaves no stale
		// button from the previous status.
		for (Button button : buttons) {
			button.setVisibility(View.GONE);
		}
		if (iJobType != 1 || dconfig == null)
			return;

		// Position i here is button i+1, the same mapping UpdateButtonClick takes from the tag.
		// Example: a primary status with a config and the other three set to -1 shows only button
		// 1.
		int[] nextStatuses = { dconfig.nextDispatchStatusPrimary, dconfig.nextDispatchStatusAlternate, dconfig.nextDispatchStatus3rd, dconfig.nextDispatchStatus4th };
		for (int i = 0; i < buttons.length; i++) {
			if (nextStatuses[i] == -1 || (nextStatuses[i] == 112 && providerSettings.HideEtaOptions))
				continue;
			DispatchStatusConfig config = General.GetDispatchSetting(nextStatuses[i]);
			// A status without a config is labelled with its number. Clicking it does nothing,
			// because UpdateButtonClick acts only when a config is found.
			buttons[i].setText(config != null ? config.longDescription : String.valueOf(nextStatuses[i]));
			buttons[i].setVisibility(View.VISIBLE);
		}
	}

	public void UpdateButtonClick(View button) {
		try {
			// The tag has to be a number from 1 to 4. Any other number leaves the status at -1,
			// and a non-numeric tag throws and is reported.
			int iButtonID = Integer.parseInt(String.valueOf(button.getTag()));
			int iNextStatus = -1;
			if (1 == iButtonID)
				iNextStatus = dconfig.nextDispatchStatusPrimary;
			else if (2 == iButtonID)
				iNextStatus = dconfig.nextDispatchStatusAlternate;
			else if (3 == iButtonID)
				iNextStatus = dconfig.nextDispatchStatus3rd;
			else if (4 == iButtonID)
				iNextStatus = dconfig.nextDispatchStatus4th;

			DispatchStatusConfig config = General.GetDispatchSetting(iNextStatus);
			if (config != null)
				AskConfirmationUpdateJobStatus(config);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig config) {
		try {
			// The checks run in this order and the first match wins: 112, then 140 with handling 1
			// or 2, then 180. A 140 with any other handling, and every 150, fall through to the
			// generic update, where UpdateJobStatus decides whether it is a stop end.
			if (112 == config.dispatchStatus) {
				Intent intent = new Intent(this, SubmitJobETAExtraActivityPopup.class);
				intent.putExtra("SubmitETAResNo", job.ResNo);
				startActivity(intent);
			} else if (140 == config.dispatchStatus && (1 == config.updateHandlingMethod || 2 == config.updateHandlingMethod)) {
				// The location report is queued before the stop-begin screen opens.
				ReportDeviceLocation();
				Intent intent = new Intent(this, JobDetailStopBeginActivity.class);
				intent.putExtra("updateHandlingMethod", config.updateHandlingMethod);
				intent.putExtra("dispatchStatus", config.dispatchStatus);
				startActivityForResult(intent, 83);
			} else if (180 == config.dispatchStatus) {
				// Handling method 1 asks for the odometer reading first, as the packet screen does.
				if (1 == config.updateHandlingMethod)
					createAndShowOdometerDialog();
				else
					StartRideOver(null);
			} else if (providerSettings.ConfirmJobStatusUpdates) {
				// The confirmation dialog has only yes and no: the title and cancel button are
				// hidden, and touching outside does not close it.
				final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
				dialog.setCanceledOnTouchOutside(false);
				dialog.findViewById(R.id.rlTitle).setVisibility(View.GONE);
				((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText(getString(R.string.update_job_status) + " " + config.longDescription + "?");
				dialog.findViewById(R.id.button_dialog_yes).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// Only yes runs the update; no just closes the dialog.
						UpdateJobStatus(config);
					}
				});
				dialog.findViewById(R.id.button_dialog_no).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.findViewById(R.id.button_dialog_cancel).setVisibility(View.GONE);
				dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
				dialog.show();
			} else {
				UpdateJobStatus(config);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Opens the ride-over screen, with the odometer reading when one was asked.
	 */
	private void StartRideOver(String sOdometerReading) {
		try {
			// The location is reported here as well, because ride over does not go through
			// UpdateJobStatus.
			ReportDeviceLocation();
			Intent intent = new Intent(this, JobDetailRideOverActivity.class);
			// Upper-casing makes the check case-insensitive, so a landmark reading "As directed"
			// also counts.
			intent.putExtra("blAsDirected", job.Dropoff.LandmarkName.toUpperCase().contains("AS DIRECTED"));
			if (sOdometerReading != null)
				intent.putExtra("JobDetailOdometerReading", Integer.parseInt(sOdometerReading));
			startActivityForResult(intent, 82);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Asks for the odometer reading; an empty reading is refused and the dialog stays open.
	 */
	private void createAndShowOdometerDialog() {
		try {
			final Dialog dialog = General.createDialog(this, R.layout.customdialog_odometer);
			dialog.setCanceledOnTouchOutside(false);
			final EditText etOdometerReading = (EditText) dialog.findViewById(R.id.edittext_dialog_text);
			Button btnOk = (Button) dialog.findViewById(R.id.button_dialog_ok);
			btnOk.setText(getString(R.string.text_button_submit_continue));
			// Only submit closes the dialog, and only when some text was entered; StartRideOver
			// parses that text.
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Empty input shows a message and keeps the dialog up for another try.
					if (etOdometerReading.getText().toString().isEmpty()) {
						General.ShowMessage(JobDetailActivity.this, getString(R.string.dialog_odometer_title), getString(R.string.dialog_odometer_message));
					} else {
						dialog.dismiss();
						StartRideOver(etOdometerReading.getText().toString());
					}
				}
			});
			dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
			dialog.show();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void UpdateJobStatus(DispatchStatusConfig config) {
		ReportDeviceLocation();
		// A 150 with handling 1 or 2 goes to SubmitStopEndBlackCar instead of a plain status
		// update.
		boolean blIsStopEnd = 150 == config.dispatchStatus && (1 == config.updateHandlingMethod || 2 == config.updateHandlingMethod);
		// This task and the location report both use the serial executor, so the report queued
		// just above is sent before the status update.
		new AsyncProcessUpdateJobStatus(config.dispatchStatus, blIsStopEnd).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	/**
	 * Sends the device position first when the provider tracks vehicle locations.
	 */
	private void ReportDeviceLocation() {
		// A frequency of 0 means no reports are sent.
		if (providerSettings.VehicleLocationUpdateFrequency != 0)
			new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
	}

	private void ShowFlight(JobLocation location, boolean isArrival) {
		try {
			// The search day falls back from the flight time to the scheduled pickup, then to the
			// current time.
			Date dateTime = location.FlightTime != null ? location.FlightTime : job.PickupDateTimeScheduled;
			if (dateTime == null)
				dateTime = new Date();
			Intent intent = new Intent(this, JobFlightDisplayActivity.class);
			intent.putExtra("FlightAirlineCode", location.FlightAirlinePK);
			intent.putExtra("FlightAirportCode", location.DispatchZoneCode);
			intent.putExtra("FlightArrival", isArrival);
			// Only pickup and drop-off flights are shown from here, so the stop fields always say
			// "not a stop".
			intent.putExtra("FlightLocationIsStop", false);
			intent.putExtra("FlightLocationStopNumber", "0");
			intent.putExtra("FlightNo", location.FlightNo);
			intent.putExtra("FlightSearchDay", General.dateFormatMilitary.format(dateTime));
			startActivity(intent);
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	/**
	 * Lists the job's documents by name; the one picked is loaded and shown.
	 */
	private void ShowDocuments() {
		// Names are built in list order so the index picked in the dialog maps back to the same
		// item.
		String[] asNames = new String[job.DocumentItems.size()];
		for (int i = 0; i < asNames.length; i++) {
			asNames[i] = job.DocumentItems.get(i).DisplayName;
		}
		new AlertDialog.Builder(this).setTitle("Documents").setItems(asNames, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new AsyncProcessGetDocument(job.DocumentItems.get(which)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}).show();
	}

	/**
	 * Display address of a location, one part per line; the same layout as the standby job detail.
	 */
	public static String getFormattedAddress(JobLocation pJobLocation, boolean pIsPickup, boolean pShowRoomNumber) {
		return StandbyJobDetailActivity.getFormattedAddress(pJobLocation, pIsPickup, pShowRoomNumber);
	}

	/**
	 * Address for map searches, parts separated by "|".
	 */
	public static String getFormattedAddressForMap(JobLocation pJobLocation) {
		return StandbyJobDetailActivity.getFormattedAddressForMap(pJobLocation);
	}

	/**
	 * Reloads the job from the server into the session. It runs on the thread pool, outside the
	 * serial queue used by status updates.
	 */
	private class AsyncProcessRefreshJobDetail extends AsyncTask<Void, Void, Void> {
		GetRidePricingDetailResult jobDetail = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			// A progress bar inside the screen is used instead of a dialog, so the screen stays in
			// use while the job refreshes.
			prgbJobRefresh.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				jobDetail = General.GetJobDetail(job.ResNo, iJobType, job.JobNo);
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			prgbJobRefresh.setVisibility(View.GONE);
			// 999 is the success code here and throughout this file. Any other code, or a failed
			// call, keeps the job already shown and shows an error.
			if (jobDetail != null && jobDetail.ResultCode == 999) {
				General.session.SelectedJobDetail = jobDetail;
				FillJobDetail();
			} else {
				General.ShowMessage(JobDetailActivity.this, "Error", "Error refreshing job");
			}
		}
	}

	/**
	 * Moves the job to the given status: UpdateJobStatus2 (with the device location) or
	 * UpdateJobStatus, as the provider's version says, or SubmitStopEndBlackCar for a stop end.
	 * On success the job detail is reloaded.
	 */
	private class AsyncProcessUpdateJobStatus extends AsyncTask<Void, Void, Void> {
		MyCustomProgressBar dialog = null;
		int iUpdateCode;
		boolean blIsStopEnd;
		/**
		 * Stays empty on success; onPostExecute uses its length to choose between the error
		 * message and the reload.
		 */
		String sError = "";

		AsyncProcessUpdateJobStatus(int iUpdateCode, boolean blIsStopEnd) {
			this.iUpdateCode = iUpdateCode;
			this.blIsStopEnd = blIsStopEnd;
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				// A failure to show the progress dialog is reported but does not stop the update.
				dialog = General.showProgressDialog(JobDetailActivity.this, "Updating Job, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				SoapObject so;
				// A logging failure is ignored so that it can never stop the update.
				try {
					General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo=" + job.ResNo + ", NewStatus=" + iUpdateCode);
				} catch (Exception e) {
				}
				if (blIsStopEnd) {
					StopEndBlackCarInput stopEndBlackCarInput = new StopEndBlackCarInput();
					// For a stop end, the driver id and pin go inside the input object rather than
					// as separate parameters.
					stopEndBlackCarInput.DriverId = General.session.getDriverAuthInput().DriverId;
					stopEndBlackCarInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
					stopEndBlackCarInput.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();
					stopEndBlackCarInput.jobResNo = job.ResNo;
					// -1 marks heading and speed as unknown, 0,0 marks no position.
					stopEndBlackCarInput.HeadingDegrees = -1.0;
					stopEndBlackCarInput.SpeedKnots = -1.0;
					if (General.session.currentLocation != null) {
						stopEndBlackCarInput.LatitudeDegrees = General.session.currentLocation.getLatitude();
						stopEndBlackCarInput.LongitudeDegrees = General.session.currentLocation.getLongitude();
						if (General.session.currentLocation.hasBearing())
							stopEndBlackCarInput.HeadingDegrees = General.session.currentLocation.getBearing();
						// Location speed is in m/s, the server takes knots.
						if (General.session.currentLocation.hasSpeed())
							stopEndBlackCarInput.SpeedKnots = General.session.currentLocation.getSpeed() * 1.94384449;
					}
					PropertyInfo pi = new PropertyInfo();
					pi.type = StopEndBlackCarInput.class;
					pi.name = "stopEndBlackCarInput";
					pi.namespace = "http://www.drivernet-service.example/DriverNet";
					pi.setValue(stopEndBlackCarInput);
					so = General.CreateSoapRequest("http://www.drivernet-service.example/DriverNet", General.session.getDriverNetServerURL(),
							"SubmitStopEndBlackCar", GetRidePricingDetailResult.class.getSimpleName(), GetRidePricingDetailResult.class, true, true, false, pi);
				} else if (providerSettings.UpdateJobStatusVersion == 2) {
					// Version 2 sends the device location together with the new status in one
					// input object.
					UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
					updateJobStatusInput.jobResNo = job.ResNo;
					updateJobStatusInput.newJobStatus = iUpdateCode;
					updateJobStatusInput.deviceLocation = General.session.getDeviceLocation();
					updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
					PropertyInfo pi = new PropertyInfo();
					pi.type = UpdateJobStatusInput.class;
					pi.name = "updateJobStatusInput";
					pi.setValue(updateJobStatusInput);
					so = General.CreateSoapRequest("http://www.drivernet-service.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus2", "", null, true, true, false, pi);
				} else {
					// The older call sends the driver credentials, reservation number and new
					// status as three separate SOAP parameters.
					PropertyInfo piJobResNo = new PropertyInfo();
					piJobResNo.type = PropertyInfo.STRING_CLASS;
					piJobResNo.name = "jobResNo";
					piJobResNo.setValue(job.ResNo);
					PropertyInfo piNewJobStatus = new PropertyInfo();
					piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piNewJobStatus.name = "newJobStatus";
					piNewJobStatus.setValue(iUpdateCode);
					so = General.CreateSoapRequest("http://www.drivernet-service.example/DriverNet", General.session.getDriverNetServerURL(),
							"UpdateJobStatus", UpdateJobStatusResult.class.getSimpleName(), UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(), piJobResNo, piNewJobStatus);
				}

				// All three calls answer with ResultCode. A missing or non-numeric code throws and
				// ends in the generic error below.
				int iResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				if (iResultCode == 999) {
					// The job is reloaded here on the background thread, so onPostExecute only has
					// to fill the views. If this reload fails, the session keeps the old detail
					// and no error is shown.
					GetRidePricingDetailResult jobDetail = General.GetJobDetail(job.ResNo, iJobType, job.JobNo);
					if (jobDetail != null && jobDetail.ResultCode == 999)
						General.session.SelectedJobDetail = jobDetail;
				} else {
					// An empty SOAP element comes back as "anyType{}", which is stripped. If
					// nothing is left, the code is shown instead; result code 500 gives "Server
					// Error (500)" and a retry hint.
					sError = so.getProperty("ResultDescription").toString().replace("anyType{}", "").trim();
					if (sError.length() == 0)
						sError = "Server Error (" + iResultCode + ")\nPlease try again.";
				}
			} catch (Exception e) {
				General.SendError(e);
				// Any exception replaces a message that was set before it.
				sError = "Error updating Job Status. Please try again.";
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
				General.SendError(e);
			}
			// On success the views are rebuilt from the session detail set in doInBackground.
			if (sError.length() > 0)
				General.ShowMessage(JobDetailActivity.this, "Error", sError);
			else
				FillJobDetail();
		}
	}

	/**
	 * Loads a document of the job (GetJobDocumentDetail) for this screen's sizes and shows it: an
	 * HTML document in its own screen, an image in the image viewer, which reads it from the
	 * session.
	 */
	private class AsyncProcessGetDocument extends AsyncTask<Void, Void, Void> {
		MyCustomProgressBar dialog = null;
		JobDocumentItem documentItem;
		JobDocumentDetailHtml documentHtml = null;
		GetJobDocumentDetailResult result = new GetJobDocumentDetailResult();
		String sError = "";
		/**
		 * The longer and shorter screen sides, measured on the UI thread before the request is
		 * sent.
		 */
		int iWidth, iHeight;

		AsyncProcessGetDocument(JobDocumentItem documentItem) {
			this.documentItem = documentItem;
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Taken as long and short sides whatever the current orientation: a 1080 by 1920 pixel
			// screen gives width 1920 and height 1080.
			iWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
			iHeight = Math.min(metrics.widthPixels, metrics.heightPixels);
			try {
				dialog = General.showProgressDialog(JobDetailActivity.this, "Loading document, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				GetJobDocumentDetailInput input = new GetJobDocumentDetailInput();
				input.DriverId = General.session.getDriverAuthInput().DriverId;
				input.DriverPin = General.session.getDriverAuthInput().DriverPin;
				input.jobResNo = job.ResNo;
				input.jobDocumentInternalId = documentItem.InternalId;
				input.jobDocumentType = documentItem.DocumentType;
				// Landscape is sent as long by short and portrait as short by long, so the server
				// can size both images.
				input.screenLandscapeWidth = iWidth;
				input.screenLandscapeHeight = iHeight;
				input.screenPortraitWidth = iHeight;
				input.screenPortraitHeight = iWidth;
				PropertyInfo pi = new PropertyInfo();
				pi.type = GetJobDocumentDetailInput.class;
				pi.name = "getJobDocumentDetailInput";
				pi.setValue(input);
				SoapObject so = General.CreateSoapRequest("http://www.drivernet-service.example/DriverNet", General.session.getDriverNetServerURL(),
						"GetJobDocumentDetail", GetJobDocumentDetailResult.class.getSimpleName(), GetJobDocumentDetailResult.class, false, false, false, pi);
				result.ResultCode = Integer.parseInt(so.getProperty("ResultCode").toString());
				// A non-success code takes the server's description as the error.
				if (result.ResultCode != 999) {
					sError = so.getProperty("ResultDescription").toString().replace("anyType{}", "").trim();
				} else if (so.hasProperty(GetJobDocumentDetailResult.Property.htmlData)) {
					documentHtml = new JobDocumentDetailHtml();
					documentHtml.htmlRaw = ((SoapObject) so.getProperty(GetJobDocumentDetailResult.Property.htmlData)).getProperty(JobDocumentDetailHtml.Property.htmlRaw).toString();
				} else {
					result.portraitImageData = ParseImage((SoapObject) so.getProperty(GetJobDocumentDetailResult.Property.portraitImageData));
					result.landscapeImageData = ParseImage((SoapObject) so.getProperty(GetJobDocumentDetailResult.Property.landscapeImageData));
				}
			} catch (Exception e) {
				General.SendError(e);
				sError = "Error loading the document. Please try again.";
			}
			return null;
		}

		private JobDocumentDetailImage ParseImage(SoapObject soImage) {
			JobDocumentDetailImage image = new JobDocumentDetailImage();
			// The image bytes are kept as the string form of the property and are not decoded
			// here.
			image.imageBytes = soImage.getProperty(JobDocumentDetailImage.Property.imageBytes).toString();
			// Button color is optional; an empty element becomes an empty string.
			if (soImage.hasProperty(JobDocumentDetailImage.Property.buttonColor))
				image.buttonColor = soImage.getProperty(JobDocumentDetailImage.Property.buttonColor).toString().replace("anyType{}", "");
			return image;
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
				General.SendError(e);
			}
			if (sError.length() > 0) {
				General.ShowMessage(JobDetailActivity.this, "Error", sError);
			} else if (documentHtml != null) {
				Intent intent = new Intent(JobDetailActivity.this, JobDocumentItemHtmlActivity.class);
				intent.putExtra("documentHtml", documentHtml);
				intent.putExtra("title", documentItem.DisplayName);
				startActivity(intent);
			} else {
				// Images pass through the session rather than the intent, and the image screen
				// reads both from there.
				General.session.PortraitDocumentImage = result.portraitImageData;
				General.session.LandscapeDocumentImage = result.landscapeImageData;
				startActivity(new Intent(JobDetailActivity.this, JobDocumentItemImageActivity.class));
			}
		}
	}
}
