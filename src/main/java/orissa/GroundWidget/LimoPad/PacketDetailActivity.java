/*
 * Shows one packet (a group of trips) from the session, either as a detail view with
 * dispatch-status buttons or, when the isNewPacketOffer extra is true, as an offer with accept and
 * reject buttons. onCreate fills the screen from General.session.SelectedPacketDetail through
 * AsyncProcessShowData, and starts a timer that polls GetJobStats for new job and packet offers
 * and shows a banner when one arrives. onResume and onPause start and stop a periodic refresh of
 * the packet, and each status change runs as a SOAP call inside an AsyncTask that refetches the
 * packet on success. The tasks share state through General.session, writing SelectedPacketDetail,
 * SelectedJobDetail and the screen flags from worker threads, while FillPacketDetails and the
 * adapter read them on the UI thread.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AcceptPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobStatsResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RejectPacketOfferResult;
import orissa.GroundWidget.LimoPad.DriverNet.StopEndBlackCarInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;
import orissa.GroundWidget.LimoPad.DriverNet.UpdatePacketStatusInput;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

public class PacketDetailActivity extends PopupActivity {

	/**
	 * Static, so every instance shares them; getFormattedAddress writes the pickup or the dropoff
	 * geocode string here as a side effect of building the display text.
	 */
	static String sDropoffAddressForMap;
	static String sPickupAddressForMap;

	/**
	 * Copied from the session in FillPacketDetails; its packetId feeds accept, reject, status
	 * update and refresh, so those need FillPacketDetails to have run at least once.
	 */
	private PacketDetail packet;

	ProviderSettings providerSettings = null;
	/**
	 * Created in onCreate to poll for offers, and cancelled both in onDestroy and in disposeMe.
	 */
	Timer tmrCheckNewJobOffer = null;

	ListView lstvTrips;

	RelativeLayout llUpdateButtons;
	RelativeLayout rlAcceptRejectButtons;
	Button btnRejectPacket;
	Button btnAcceptPacket;
	Button btnMap;
	Button btnUpdateButton1, btnUpdateButton2, btnUpdateButton3,
			btnUpdateButton4;
	TextView tvPacketId;
	TextView tvPacketStatus;
	TextView tvPacketIdValue;
	TextView tvDateValue;
	TextView tvStartTimeValue;
	TextView tvEndTimeValue;
	TextView tvNumOfSegmentsValue;
	TextView tvNumOfPaxValue;
	TextView tvNumOfBagsValue;

	/**
	 * Res number of the trip tapped most recently; AsyncProcessGetRidePrice opens the job screen
	 * only if its own res number still equals this, so a reply to an earlier tap is dropped.
	 */
	String sLastSelectedResNo = "";
	/**
	 * Filled by each poll from NewJobResNo; a non-empty value after the poll means a job offer
	 * banner is shown.
	 */
	String sNewJobOfferPopupResNo = "";
	/**
	 * Id of a packet offered by the poll; it is used only when the poll found no job offer.
	 */
	String sNewPacketOfferPopupId = "";

	TextView tvEmpty;

	Button btnDone;

	RelativeLayout rlNewJobOfferToast;
	TextView txvTimeout;

	RelativeLayout rlTimeout;
	Timer timerPopup = null;
	TimerTask ttNewJobOfferPopup = null;
	/**
	 * Seconds the current job offer has been open, measured on the provider clock and then raised
	 * by one on each countdown tick.
	 */
	long iSecondsSinceJobOfferedPopup;
	long iProviderDateTimeDifferenceWithLocal;
	Date dtNewJobPopupDispatchDateTimeActualGMT;
	/**
	 * Absolute deadline of the job offer in device milliseconds, not a start time; the tick
	 * runnable subtracts the current time from it.
	 */
	long iStartTimePopup;
	/**
	 * Set while a job offer banner is live; the countdown task does nothing once it turns false.
	 */
	boolean blIsPopupLive = false;
	boolean isNewPacketOffer = false;
	/**
	 * Set while a packet offer banner is live, so disposeMe can show the offer again when this
	 * screen is destroyed.
	 */
	boolean blIsPacketPopupLive = false;

	TextView txvNewJobOfferLabel = null;

	TextView txvText1;

	/**
	 * Null whenever no refresh is scheduled; StartRefreshTimer creates a timer only when this is
	 * null.
	 */
	Timer tmrRefreshPacketDetail = null;

	/**
	 * Kept so the next tap on a trip can cancel the request still running for the previous tap.
	 */
	AsyncProcessGetRidePrice asyncProcessGetRidePrice;
	TextView txvHeading;

	int viewTop = 0;
	int viewRight = 0;
	Button btnDown;
	Button btnUp;

	int[] viewCoordinates = new int[2];

	/**
	 * Trip whose button was pressed last; UpdateJobStatus and both job-status tasks read its
	 * ResNo, so it must be set before they run.
	 */
	JobSummary selectedJob = null;
	/**
	 * Tells createAndShowAlertDialog whether Yes updates the packet (true) or the selected trip
	 * (false); the dialog captures the value when it is built.
	 */
	boolean blIsPacketStatusConfirm = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Every step of setup sits in its own try block, so a failure in one step is reported
		// through General.SendError and the later steps still run.
		try {
			// Phones get MyTheme; tablets keep the theme from the manifest. Both the theme and the
			// no-title feature are applied before setContentView, as Android requires.
			if (!General.isTablet(this) && !General.isTabletAndLandscape(this))
				setTheme(R.style.MyTheme);

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.packetdetail);

			super.onCreate(savedInstanceState);

			try {
				// Starts loading custom dispatch status configs when the provider has them and
				// this session has not loaded them yet.
				if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs
						&& !General.session.customDispatchStatusLoaded) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new General.AsyncProcessLoadCustomerDispatchStatus()
								.executeOnExecutor(
										AsyncTask.SERIAL_EXECUTOR,
										new String[] {});
					else
						new General.AsyncProcessLoadCustomerDispatchStatus()
								.execute(new String[] {});

					Log.e("General.LoadCustomerDispatchStatus",
							"Running in onCreate() JobDetailsActivity");
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			// setFinishOnTouchOutside exists only from API 11, the level just above
			// GINGERBREAD_MR1; it keeps this popup-styled screen open when the user taps outside
			// it.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
				setFinishOnTouchOutside(false);

			// Cached here because AskConfirmationUpdateJobStatus, the popup countdown and the
			// refresh timer all read these settings.
			providerSettings = General.session.getProviderSettings();
			SetHeightWidth();

			try {
				// Calls intializeCustomDispatchStatusssConfigs whenever the session's loaded flag
				// is still false; that method starts the load only when the provider has custom
				// configs.
				if (!General.session.customDispatchStatusLoaded)
					intializeCustomDispatchStatusssConfigs();
			} catch (Exception e) {
				General.SendError(e);
			}

			Intent myIntent = getIntent(); // gets the previously created intent
			Bundle bundle = myIntent.getExtras();
			// A missing extra yields false; a null bundle throws, the exception is reported, and
			// the screen stays in detail mode.
			try {
				isNewPacketOffer = bundle.getBoolean("isNewPacketOffer", false);
			} catch (Exception e) {
				General.SendError(e);
			}

			// Controls are found before events are attached because the listeners use those
			// fields, and attachEvents reads isNewPacketOffer, so the extra has to be read first.
			FindAllControls();
			attachEvents();

			// doInBackground of this task does nothing, so the task only shows a progress dialog
			// and then fills the screen on the UI thread in its turn on the serial executor.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new AsyncProcessShowData().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR, new String[] {});
			else
				new AsyncProcessShowData().execute(new String[] {});

			try {
				// Delay 0 makes the first poll run at once; after that it repeats every
				// General.NewJobOfferCheckingTimeInMiliSecond milliseconds on the timer thread.
				tmrCheckNewJobOffer = new Timer();
				tmrCheckNewJobOffer.schedule(new TimerTask() {
					public void run() {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new AsyncProcessCheckNewJobOffer()
									.executeOnExecutor(
											AsyncTask.SERIAL_EXECUTOR,
											new String[] {});
						else
							new AsyncProcessCheckNewJobOffer()
									.execute(new String[] {});
					}
				}, 0, General.NewJobOfferCheckingTimeInMiliSecond);
			} catch (Exception e) {
				General.SendError(e);
			}

			// Passes the view three parents above the heading, so this depends on how the layout
			// nests txvHeading.
			General.setupUI((View) txvHeading.getParent().getParent()
					.getParent(), this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		SetHeightWidth();

	}

	/**
	 * On a tablet in landscape the window takes the width of landscape_popup_window_width and
	 * wraps its height; in every other case it fills the screen. onConfigurationChanged calls it
	 * again, so a rotation resizes the window.
	 */
	public void SetHeightWidth() {
		if (General.isTabletAndLandscape(this)) {
			getWindow().setLayout(
					getResources().getDimensionPixelSize(
							R.dimen.landscape_popup_window_width),
					ViewGroup.LayoutParams.WRAP_CONTENT);
		} else {
			getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Makes this the current activity so General and the poll's runOnUiThread calls target it.
		General._CurrentActivity = this;

		try {
			// Clears the notification only when the session flag is already set; onResume sets
			// that flag and onPause clears it.
			if (General.session.IsInJobDetailScreen)

				General.RemoveNotification(this);
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// Offer mode shows accept and reject and hides Done and Map; detail mode does the
			// reverse and restores the detail title.
			if (isNewPacketOffer) {
				rlAcceptRejectButtons.setVisibility(View.VISIBLE);
				txvHeading.setText(R.string.title_packet_offer);
				btnDone.setVisibility(View.GONE);
				btnMap.setVisibility(View.GONE);
			} else {
				rlAcceptRejectButtons.setVisibility(View.GONE);
				txvHeading.setText(R.string.title_packet_detail);
				btnDone.setVisibility(View.VISIBLE);
				btnMap.setVisibility(View.VISIBLE);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		try {
			// Registers as the current activity before super.onResume runs.
			General._CurrentActivity = this;
		} catch (Exception ex) {
			General.SendError(ex);
		}

		super.onResume();

		try {
			// Stays true until onPause; in offer mode the poll also reads IsInNewJobOfferScreen to
			// decide whether a packet offer is new.
			General.session.IsInJobDetailScreen = true;
			// In offer mode this is the new-offer screen, so the poll skips the packet it shows.
			if (isNewPacketOffer)
				General.session.IsInNewJobOfferScreen = true;
			// Exit if the user has signed off
			if (General.blIsAppSignOff) {
				// The flags above are set before this check, and onPause clears them again when
				// the finishing screen pauses.
				this.finish();
				return;
			}

			try {
				if (!General.session.customDispatchStatusLoaded)
					intializeCustomDispatchStatusssConfigs();
			} catch (Exception e) {
				General.SendError(e);
			}

			// Does nothing when a refresh timer already exists or when the refresh rate is not
			// above 0.
			StartRefreshTimer();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the periodic refresh while the screen is hidden; onResume starts it again.
		StopRefreshTimer();
		General.session.IsInJobDetailScreen = false;
		if (isNewPacketOffer)
			General.session.IsInNewJobOfferScreen = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Timer.cancel may be called more than once, so cancelling here and again in disposeMe
			// does no harm.
			if (tmrCheckNewJobOffer != null)
				tmrCheckNewJobOffer.cancel();
		} catch (Exception ex) {
		}
		disposeMe();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only on SDK versions below 7 does the first press of back (repeat count 0) go to
		// onBackPressed, which does nothing here; the event then always passes on to
		// super.onKeyDown.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getRepeatCount() == 0) {
					onBackPressed();
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void FindAllControls() {
		try {

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				// The detail title is the default; onStart switches to the offer title in offer
				// mode.
				txvHeading.setText(R.string.title_packet_detail);
			}

			btnDone = (Button) findViewById(R.id.btnDone);

			tvPacketId = (TextView) findViewById(R.id.tvPacketId);
			tvPacketStatus = (TextView) findViewById(R.id.tvPacketStatus);
			llUpdateButtons = (RelativeLayout) findViewById(R.id.llUpdateButtons);

			rlAcceptRejectButtons = (RelativeLayout) findViewById(R.id.rlAcceptRejectButtons);
			btnRejectPacket = (Button) findViewById(R.id.btnRejectPacket);
			btnAcceptPacket = (Button) findViewById(R.id.btnAcceptPacket);

			tvPacketIdValue = (TextView) findViewById(R.id.tvPacketIdValue);
			tvDateValue = (TextView) findViewById(R.id.tvDateValue);
			tvStartTimeValue = (TextView) findViewById(R.id.tvStartTimeValue);
			tvEndTimeValue = (TextView) findViewById(R.id.tvEndTimeValue);
			tvNumOfSegmentsValue = (TextView) findViewById(R.id.tvNumOfSegmentsValue);
			tvNumOfPaxValue = (TextView) findViewById(R.id.tvNumOfPaxValue);
			tvNumOfBagsValue = (TextView) findViewById(R.id.tvNumOfBagsValue);

			btnMap = (Button) findViewById(R.id.btnMap);

			btnUpdateButton1 = (Button) findViewById(R.id.btnUpdateButton1);
			btnUpdateButton2 = (Button) findViewById(R.id.btnUpdateButton2);
			btnUpdateButton3 = (Button) findViewById(R.id.btnUpdateButton3);
			btnUpdateButton4 = (Button) findViewById(R.id.btnUpdateButton4);

			lstvTrips = (ListView) findViewById(R.id.lstvTrips);

			tvEmpty = (TextView) findViewById(R.id.tvEmpty);
			// tvEmpty shows in place of the list whenever the adapter count is 0.
			lstvTrips.setEmptyView(tvEmpty);

			rlTimeout = (RelativeLayout) findViewById(R.id.rlTimeout);

			rlNewJobOfferToast = (RelativeLayout) findViewById(R.id.rlNewJobOfferToast);
			btnDown = (Button) findViewById(R.id.btnDown);
			btnUp = (Button) findViewById(R.id.btnUp);
			txvTimeout = (TextView) findViewById(R.id.txvTimeout);
			txvNewJobOfferLabel = (TextView) findViewById(R.id.txvNewJobOfferLabel);

			txvText1=(TextView) findViewById(R.id.txvText1);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			btnMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						Intent i = new Intent(PacketDetailActivity.this,
								PacketOnMapActivity.class);
						Bundle bundle = new Bundle();
						// Passes the session's packetDetail, not this.packet, so the map shows
						// whatever the last fetch stored.
						bundle.putSerializable("PacketDetail",
								General.session.SelectedPacketDetail.packetDetail);
						i.putExtras(bundle);
						PacketDetailActivity.this.startActivity(i);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});

			// Pins the offer banner to the bottom of its parent and swaps the arrows; btnUp below
			// pins it back to the top.
			btnDown.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlNewJobOfferToast.setLayoutParams(lp);
					btnDown.setVisibility(View.INVISIBLE);
					btnUp.setVisibility(View.VISIBLE);
				}
			});

			btnUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
					rlNewJobOfferToast.setLayoutParams(lp);
					btnUp.setVisibility(View.INVISIBLE);
					btnDown.setVisibility(View.VISIBLE);
				}
			});

			// All four buttons share one handler, which tells them apart by the number stored in
			// each button's tag.
			btnUpdateButton1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton3.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			btnUpdateButton4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					UpdateButtonClick(v);
				}
			});

			// Trip taps open job detail only in detail mode; in offer mode the list ignores taps.
			if (!this.isNewPacketOffer)
				lstvTrips
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							// Belongs to this listener instance; -1 means no earlier tap is
							// pending.
							private int iLastSelectedIndex = -1;

							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								try {
									TripListAdapter adapter = (TripListAdapter) lstvTrips
											.getAdapter();
									ProgressBar prgbJob;
									// When an earlier tap is pending, its request is cancelled and
									// the progress bar of every visible row is hidden; getChildAt
									// counts only visible rows, so indexes past them return null
									// and are skipped.
									if (iLastSelectedIndex >= 0) {
										// A job was clicked before: cancel its
										// request and hide all progress bars
										if (asyncProcessGetRidePrice != null)
											asyncProcessGetRidePrice
													.cancel(true);
										sLastSelectedResNo = "";
										for (int i = 0; i < adapter.getCount(); i++) {
											try {
												prgbJob = null;
												View listChildView = lstvTrips
														.getChildAt(i);
												if (listChildView != null) {
													prgbJob = (ProgressBar) listChildView
															.findViewById(R.id.prgbJob);
													if (prgbJob != null)
														prgbJob.setVisibility(View.GONE);
												}
											} catch (Exception ex) {
												General.SendError(ex);
											}
										}
										// Reset before the new tap is recorded.
										iLastSelectedIndex = -1;
									}
									// You have clicked on a job for sure, the
									// progress bar should be made visible.
									Object jobObj = adapter.getItem(position);
									// The res number is taken from the adapter item, so it stays
									// correct while the list is scrolled.
									final String resNo = String
											.valueOf(((JobSummary) jobObj).ResNo);
									sLastSelectedResNo = resNo;

									int listViewIndex = 0;
									// On newer SDKs the adapter position is turned into a child
									// index by subtracting the first visible position; for
									// example, with position 3 at the top, tapping position 5
									// gives child 2.
									if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
										listViewIndex = lstvTrips
												.getLastVisiblePosition()
												- position;
									} else {
										listViewIndex = position
												- lstvTrips
														.getFirstVisiblePosition();
									}

									iLastSelectedIndex = listViewIndex;

									// Shows the progress bar of the tapped row;
									// AsyncProcessGetRidePrice hides it again when it finishes.
									prgbJob = (ProgressBar) lstvTrips
											.getChildAt(listViewIndex)
											.findViewById(R.id.prgbJob);
									if (prgbJob != null)
										prgbJob.setVisibility(View.VISIBLE);
									// The task receives the res number, the adapter position, and
									// a res type of 1.
									asyncProcessGetRidePrice = new AsyncProcessGetRidePrice();
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
										asyncProcessGetRidePrice
												.executeOnExecutor(
														AsyncTask.SERIAL_EXECUTOR,
														new String[] { resNo,
																String.valueOf(position),
																String.valueOf(1) });
									else
										asyncProcessGetRidePrice
												.execute(new String[] {
														resNo,
														String.valueOf(position),
														String.valueOf(1) });
								} catch (Exception ex) {
									General.SendError(ex);
								}
							}
						});
			else
				lstvTrips.setOnItemClickListener(null);

			btnAcceptPacket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Stops the background offer countdown before the accept call is sent;
						// AcceptNewPacketOffer cancels it again itself.
						if (General.tmrNewJobOfferCountDownFromBackground != null)
							General.tmrNewJobOfferCountDownFromBackground
									.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					AcceptNewPacketOffer();
				}
			});

			btnRejectPacket.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (General.tmrNewJobOfferCountDownFromBackground != null)
							General.tmrNewJobOfferCountDownFromBackground
									.cancel();
					} catch (Exception ex) {
						General.SendError(ex);
					}
					RejectNewPacketOffer();
				}
			});

		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	protected void RejectNewPacketOffer() {
		// Sends this.packet.packetId, so the packet must already be filled; on Honeycomb and above
		// the task is queued behind the others on the serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new AsyncProcessRejectNewPacketOffer().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR,
					new String[] { this.packet.packetId });
		else
			new AsyncProcessRejectNewPacketOffer()
					.execute(new String[] { this.packet.packetId });

		try {
			// Without a null check here, a null timer throws; the exception is caught and
			// reported.
			General.tmrNewJobOfferCountDownFromBackground.cancel();
		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	protected void AcceptNewPacketOffer() {
		// Same path as rejecting, but the accept task loads the accepted packet into the session.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new AsyncProcessAcceptNewPacketOffer().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR,
					new String[] { this.packet.packetId });
		else
			new AsyncProcessAcceptNewPacketOffer()
					.execute(new String[] { this.packet.packetId });

		try {
			General.tmrNewJobOfferCountDownFromBackground.cancel();
		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	/**
	 * Disables and hides the first two packet update buttons, leaving buttons three and four as
	 * they are.
	 */
	private void detachEvents() {
		try {
			btnUpdateButton1.setEnabled(false);
			btnUpdateButton2.setEnabled(false);
			btnUpdateButton1.setVisibility(View.GONE);
			btnUpdateButton2.setVisibility(View.GONE);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void UpdatePacketStatus(int iDispatchStatus) {
		try {
			// The refresh stays stopped while the update is in flight;
			// AsyncProcessUpdatePacketStatus.onPostExecute starts it again in every outcome.
			StopRefreshTimer();
			// Report device loaction, if specified by config
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new AsyncProcessReportDeviceLoation()
							.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
									new String[] {});
				else
					new AsyncProcessReportDeviceLoation()
							.execute(new String[] {});
			}

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new AsyncProcessUpdatePacketStatus().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR,
						new String[] { String.valueOf(iDispatchStatus) });
			else
				new AsyncProcessUpdatePacketStatus().execute(new String[] { String
						.valueOf(iDispatchStatus) });
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Refetches the current packet by id; the task nulls the session copy first and refills the
	 * screen when it finishes.
	 */
	private void RefreshPacketDetails() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			new AsyncProcessGetPacketDetails().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR,
					new String[] { this.packet.packetId });
		else
			new AsyncProcessGetPacketDetails().execute(new String[] { this.packet.packetId });
	}

	/**
	 * Always reports that no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}

	private class AsyncProcessUpdatePacketStatus extends
			AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		int iUpdateCode;
		/**
		 * Starts at -999, so a call that throws before it sets the code never triggers a refresh.
		 */
		int iResultCode = -999;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(PacketDetailActivity.this,
						"Updating Packet, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// params[0] carries the new dispatch status as a string.
				iUpdateCode = Integer.parseInt(params[0]);

				UpdatePacketStatusInput updatePacketStatusInput = new UpdatePacketStatusInput();
				updatePacketStatusInput.packetId = packet.packetId;
				updatePacketStatusInput.newPacketDispatchStatus = iUpdateCode;
				updatePacketStatusInput.deviceLocation = General.session
						.getDeviceLocation();
				updatePacketStatusInput.DriverId = General.session.driverAuthInput.DriverId;
				updatePacketStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;

				PropertyInfo pi = new PropertyInfo();
				pi.type = UpdatePacketStatusInput.class;
				pi.name = "updatePacketStatusInput";
				pi.setValue(updatePacketStatusInput);

				// The reply is parsed as an UpdateJobStatusResult, and it carries the driver auth
				// property as well as the packet input.
				SoapObject so = General.CreateSoapRequest(
						"http://www.drivernet-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"UpdatePacketStatus",
						UpdateJobStatusResult.class.getSimpleName(),
						UpdateJobStatusResult.class, true, true, false,
						General.session.getDriverAuthInputPropertyInfo(), pi);
				iResultCode = Integer.parseInt(so.getProperty("ResultCode")
						.toString());
				// On 999 the packet is refetched here on the worker thread, so the session copy is
				// fresh before onPostExecute runs.
				if (iResultCode == 999) {
					// Success
					General.session.SelectedPacketDetail = General.GetPacketDetail(
							packet.packetId, 0);
				} else
					sError = so.getProperty("ResultDescription").toString();
			} catch (Exception e) {
				General.SendError(e);
				sError = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// An error message takes precedence; a refresh happens only when there is no error
				// and the code was 999.
				if (sError.length() > 0)
					General.ShowMessage(PacketDetailActivity.this, "Error",
							sError);
				else if (iResultCode == 999)
					RefreshPacketDetails();
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

			// Runs after errors as well, restoring the refresh that UpdatePacketStatus stopped.
			StartRefreshTimer();
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Button i gets the long description of status i in the list; for example, statuses [a, b]
	 * show and label buttons 1 and 2 and leave 3 and 4 as they were.
	 */
	public void SetUpdateButtons(ArrayList<Integer> newPossibleTRipStatus) {
		try {
			llUpdateButtons.setVisibility(View.VISIBLE);
			ArrayList<Button> btns = new ArrayList<Button>();
			btns.add(btnUpdateButton1);
			btns.add(btnUpdateButton2);
			btns.add(btnUpdateButton3);
			btns.add(btnUpdateButton4);

			int i;
			try {
				// A fifth status makes btns.get(4) throw; the inner catch reports it and the four
				// labels already set remain. A status with no config throws on longDescription the
				// same way.
				for (i = 0; i < newPossibleTRipStatus.size(); i++) {
					btns.get(i).setVisibility(View.VISIBLE);
					DispatchStatusConfig config = GetPacketDispatchSetting(newPossibleTRipStatus
							.get(i));
					btns.get(i).setText(config.longDescription);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	public void UpdateButtonClick(View view) {
		try {
			view.getLocationInWindow(viewCoordinates);
			// The tag holds a 1-based button number; subtracting 1 indexes possibleStatusUpdates,
			// so tag 2 picks the second possible status.
			int buttonNumber = Integer.parseInt(String.valueOf(view.getTag()));
			buttonNumber = buttonNumber - 1;
			DispatchStatusConfig config = General
					.GetDispatchSetting(packet.possibleStatusUpdates
							.get(buttonNumber));

			AskConfirmationUpdateJobStatus(config);
		} catch (Exception ex) {
			General.SendError(ex);

		}
	}

	private void AskConfirmationUpdateJobStatus(final DispatchStatusConfig config) {
		try {
			// Status 140 handled by method 1 or 2 opens JobDetailStopBeginActivity with request
			// code 83 instead of updating here; any other status goes through a confirmation
			// dialog or straight to UpdatePacketStatus.
			if (140 == (config.dispatchStatus)
					&& (1 == (config.updateHandlingMethod) || 2 == (config.updateHandlingMethod))) {
				Intent i = new Intent(PacketDetailActivity.this,
						JobDetailStopBeginActivity.class);
				i.putExtra("updateHandlingMethod", config.updateHandlingMethod);

				if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new AsyncProcessReportDeviceLoation()
								.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
										new String[] {});
					else
						new AsyncProcessReportDeviceLoation()
								.execute(new String[] {});
				}

				startActivityForResult(i, 83);
			} else {
				// blIsPacketStatusConfirm is set true before the dialog is built, so its Yes
				// button updates the packet.
				if (providerSettings.ConfirmJobStatusUpdates) {
					try {
						blIsPacketStatusConfirm = true;
						createAndShowAlertDialog(config);
					} catch (Exception ex) {
						General.SendError(ex);
					}
				} else {
					UpdatePacketStatus(config.dispatchStatus);
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);

		}
	}

	private void FillPacketDetails() {
		try {
			SimpleDateFormat dateformatMMDDYYYY = new SimpleDateFormat(
					"MM/dd/yyyy");
			// Reads the session copy; if the session detail is null this throws before assigning,
			// the outer catch reports it, and this.packet keeps its previous value.
			this.packet = General.session.SelectedPacketDetail.packetDetail;

			try {
				// Status -1, a null list and an empty list each hide the first two buttons;
				// SetUpdateButtons then runs anyway and shows one button per listed status.
				if (packet.packetDispatchStatus == -1) {
					btnUpdateButton1.setVisibility(View.GONE);
					btnUpdateButton2.setVisibility(View.GONE);
				} else if (packet.possibleStatusUpdates == null) {
					btnUpdateButton1.setVisibility(View.GONE);
					btnUpdateButton2.setVisibility(View.GONE);
				} else if (packet.possibleStatusUpdates.size() == 0) {
					btnUpdateButton1.setVisibility(View.GONE);
					btnUpdateButton2.setVisibility(View.GONE);
				}
				// The third argument to getStatusDesc is always 1 here and for trip rows.
				tvPacketStatus.setText(Variables.Job.DispatchStatus.getStatusDesc(
						packet.packetResStatus, packet.packetDispatchStatus,
						1));
				SetUpdateButtons(packet.possibleStatusUpdates);
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				tvPacketId.setText(packet.packetId);
				tvPacketIdValue.setText(packet.packetId);

				try {
					// The date shows as two-digit month, two-digit day and four-digit year
					// separated by slashes; a null start leaves the field as it was.
					if (packet.startDateTime != null)
						tvDateValue
								.setText(dateformatMMDDYYYY.format(packet.startDateTime));

				} catch (Exception ex) {
					General.SendError(ex);
				}

				try {
					if (packet.startDateTime != null) {
						tvStartTimeValue.setText(General.formatTime(packet.startDateTime));
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}

				try {
					if (packet.endDateTime != null) {
						tvEndTimeValue.setText(General.formatTime(packet.endDateTime));
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}

				// Each field sits in its own try block, so one bad value does not leave the others
				// blank.
				try {
					tvNumOfSegmentsValue
							.setText(String.valueOf(packet.numberOfJobs));
				} catch (Exception ex) {
					General.SendError(ex);
				}

				try {
					tvNumOfPaxValue.setText(String
							.valueOf(packet.numberOfPassengers));
				} catch (Exception ex) {
					General.SendError(ex);
				}
				try {
					tvNumOfBagsValue
							.setText(String.valueOf(packet.numberOfBags));
				} catch (Exception ex) {
					General.SendError(ex);
				}

			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Rebinds the trip list on every fill; AsyncProcessShowData calls BindList again after
			// this, so the first load binds twice.
			BindList();

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Linear search over General.DispatchCodes that returns the first config with a matching
	 * status, or null when none matches or the list cannot be read.
	 */
	public static DispatchStatusConfig GetPacketDispatchSetting(int dispatchStatus) {
		try {
			for (int i = 0; i < General.DispatchCodes.size(); i++) {
				if (dispatchStatus == General.DispatchCodes.get(i).dispatchStatus)
					return General.DispatchCodes.get(i);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return null;
	}

	private void StartAnimation(View view) {
		// The background must be a TransitionDrawable, or the cast throws; the fade runs over 4000
		// ms.
		TransitionDrawable transition = (TransitionDrawable) view
				.getBackground();
		transition.setOpacity(5);
		int duration = 4000;
		transition.startTransition(duration);
	}

	private class AsyncProcessGetRidePrice extends
			AsyncTask<String, Long, Void> {
		String CurrentResNo = "";
		int iSelectedRowNo = -1;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// The session job detail is cleared first, so a failed fetch leaves null and
				// onPostExecute reports it.
				General.session.SelectedJobDetail = null;

			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {

				CurrentResNo = params[0];
				iSelectedRowNo = Integer.parseInt(params[1]);
				int iResType = Integer.parseInt(params[2]);

				// The third argument, job number 0, is fixed for taps on trips.
				General.session.SelectedJobDetail = General.GetJobDetail(
						CurrentResNo, iResType, 0);

			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (sError.length() > 0)
					General.ShowMessage(PacketDetailActivity.this, "Error",
							sError);
				else {
					// Only the reply for the trip tapped most recently is acted on; 999 opens
					// JobDetailActivity with JobType 1, and any other code shows the server's
					// description.
					if (CurrentResNo.equals(sLastSelectedResNo)) {
						if (General.session.SelectedJobDetail == null) {
							General.ShowMessage(PacketDetailActivity.this,
									"Error", "Error in getting job detail.");
						} else if (General.session.SelectedJobDetail.ResultCode == 999) {
							try {
								Intent i = new Intent(
										PacketDetailActivity.this,
										JobDetailActivity.class);
								i.putExtra("JobType", 1);
								PacketDetailActivity.this.startActivity(i);
							} catch (Exception ex) {
								General.SendError(ex);
							}
						} else
							General.ShowMessage(
									PacketDetailActivity.this,
									"Error",
									General.session.SelectedJobDetail.ResultDescription);
					}
				}
				// Hides this row's progress bar whatever the outcome, using the first visible
				// position at the time the task finishes; a row scrolled off screen gives a null
				// child, and its bar is left alone. A task cancelled by a new tap never reaches
				// onPostExecute, so the click handler hides its bar instead.
				if (iSelectedRowNo > -1) {
					try {
						int listViewIndex = iSelectedRowNo
								- lstvTrips.getFirstVisiblePosition();
						View v = lstvTrips.getChildAt(listViewIndex);
						if (v != null) {
							ProgressBar prgbJob = (ProgressBar) v
									.findViewById(R.id.prgbJob);
							prgbJob.setVisibility(View.GONE);
						}
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	private class AsyncProcessGetPacketDetails extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String packetId = "";
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// The session packet is nulled before the fetch, so any reader during the fetch
				// sees null.
				General.session.SelectedPacketDetail = null;
				try {
					dialog = General.showProgressDialog(
							PacketDetailActivity.this, "Refreshing...");
				} catch (Exception ex) {
					General.SendError(ex);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				packetId = params[0];
				// A thrown fetch leaves the session value null, which FillPacketDetails then
				// reports.
				General.session.SelectedPacketDetail = General.GetPacketDetail(packetId, 0);
			} catch (Exception ex) {
				General.SendError(ex);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// An error message appears only when the fetched id equals sLastSelectedResNo;
				// otherwise the screen is refilled without one.
				if (sError.length() > 0)
					General.ShowMessage(PacketDetailActivity.this, "Error",
							sError);
				else if (packetId.equals(sLastSelectedResNo)) {
					if (General.session.SelectedPacketDetail == null) {
						General.ShowMessage(PacketDetailActivity.this, "Error",
								"Error in getting packet detail.");
					} else if (General.session.SelectedPacketDetail.ResultCode != 999) {
						General.ShowMessage(PacketDetailActivity.this, "Error",
								General.session.SelectedPacketDetail.ResultDescription);
					}
				}

				// Runs in every case; with a null session detail the fill reports an exception and
				// the screen keeps its old values.
				FillPacketDetails();

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Clears both banner flags, stops the countdown timer and its task, hides the banner, blanks
	 * the countdown and removes the notification; the expiry runnable and disposeMe call it.
	 */
	private void CancelPopupTimer() {
		try {
			blIsPopupLive = false;
			blIsPacketPopupLive = false;
			if (timerPopup != null)
				timerPopup.cancel();

			if (ttNewJobOfferPopup != null)
				ttNewJobOfferPopup.cancel();

			rlNewJobOfferToast.setVisibility(View.GONE);
			txvTimeout.setText("");

			General.RemoveNotification(PacketDetailActivity.this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Builds a display string with one new-line per non-empty part, and a pipe-separated geocode
	 * string that goes into the static pickup or dropoff field depending on isPickup. A null
	 * location returns an empty string; a null part throws, and the parts already built are
	 * returned.
	 */
	public String getFormattedAddress(JobLocation location, boolean isPickup,
			boolean includeRoomNumber) {
		String sAddress = "";
		String sMapAddress = "";
		int iLocationType;
		try {
			iLocationType = location.JobLocationType;
		} catch (Exception ex) {
			General.SendError(ex);
			return sAddress;
		}

		try {
			// Type 1 carries flight details, type 2 a landmark, and type 0 a street address; any
			// other type gives an empty display string.
			if (iLocationType == 1) {
				// Location with flight details
				sAddress = location.DispatchZoneCode + " - "
						+ location.DispatchZoneDesc
						+ General.GetNewLineCharacter();
				// An empty part adds nothing, so the text has no blank lines.
				sAddress = sAddress
						+ (location.LandmarkName.length() > 0 ? location.LandmarkName
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress + "Flight " + location.FlightAirlinePK
						+ " " + location.FlightNo
						+ General.GetNewLineCharacter();
				// The flight time line reads Arriving for a pickup and Departing for a dropoff,
				// and is skipped when the time is null.
				if (location.FlightTime != null)
					sAddress = sAddress
							+ (isPickup ? "Arriving at " : "Departing at ")
							+ General.formatTime(location.FlightTime)
							+ General.GetNewLineCharacter();
				sAddress = sAddress
						+ (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation
								+ General.GetNewLineCharacter()
								: "");

				sMapAddress = sMapAddress
						+ (location.DispatchZoneCode.length() > 0 ? location.DispatchZoneCode
								+ "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.City.length() > 0 ? location.City + "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.State.length() > 0 ? location.State + "|"
								: "");
			} else if (iLocationType == 2) {
				// Landmark location
				sAddress = sAddress
						+ (location.LandmarkName.length() > 0 ? location.LandmarkName
								+ General.GetNewLineCharacter()
								: "");
				// The line is skipped only when number and name are both empty; with just one of
				// them the line still has the space between.
				sAddress = sAddress
						+ ((location.StreetNo + location.StreetName).length() > 0 ? location.StreetNo
								+ " "
								+ location.StreetName
								+ General.GetNewLineCharacter()
								: "");
				// The suite line is added only when the caller asks for it and a room number is
				// present.
				if (includeRoomNumber)
					sAddress = sAddress
							+ (location.RoomNumber.length() > 0 ? "Suite# "
									+ location.RoomNumber
									+ General.GetNewLineCharacter() : "");
				sAddress = sAddress
						+ (location.AddressCrossStreets.length() > 0 ? location.AddressCrossStreets
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress
						+ (location.AddressLine2.length() > 0 ? location.AddressLine2
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress
						+ (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation
								+ General.GetNewLineCharacter()
								: "");
				// The city line is skipped only when city, state and zip are all empty; for
				// example, City Springfield, State IL and an empty zip give Springfield, IL
				// followed by a space.
				sAddress = sAddress
						+ ((location.City + location.State + location.ZipCode)
								.length() > 0 ? location.City + ", "
								+ location.State + " " + location.ZipCode
								+ General.GetNewLineCharacter() : "");

				sMapAddress = sMapAddress
						+ (location.LandmarkName.length() > 0 ? location.LandmarkName
								+ "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.StreetNo.length() > 0 ? location.StreetNo
								+ "|" : "");
				sMapAddress = sMapAddress
						+ (location.StreetName.length() > 0 ? location.StreetName
								+ "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.City.length() > 0 ? location.City + "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.State.length() > 0 ? location.State + "|"
								: "");
				// The zip joins the geocode string only when the provider's MapGeocodeIncludeZip
				// setting is on.
				if (General.session.providerSettings.MapGeocodeIncludeZip)
					sMapAddress = sMapAddress
							+ (location.ZipCode.length() > 0 ? location.ZipCode
									+ "|" : "");
			} else if (iLocationType == 0) {
				// Street address
				sAddress = sAddress
						+ ((location.StreetNo + location.StreetName).length() > 0 ? location.StreetNo
								+ " "
								+ location.StreetName
								+ General.GetNewLineCharacter()
								: "");
				if (includeRoomNumber)
					sAddress = sAddress
							+ (location.RoomNumber.length() > 0 ? "Suite# "
									+ location.RoomNumber
									+ General.GetNewLineCharacter() : "");
				sAddress = sAddress
						+ (location.AddressCrossStreets.length() > 0 ? location.AddressCrossStreets
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress
						+ (location.AddressLine2.length() > 0 ? location.AddressLine2
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress
						+ (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation
								+ General.GetNewLineCharacter()
								: "");
				sAddress = sAddress
						+ ((location.City + location.State + location.ZipCode)
								.length() > 0 ? location.City + ", "
								+ location.State + " " + location.ZipCode
								+ General.GetNewLineCharacter() : "");

				// For a street address the geocode string is, for example, 12|Main
				// St|Springfield|IL| before formatting.
				sMapAddress = sMapAddress
						+ (location.StreetNo.length() > 0 ? location.StreetNo
								+ "|" : "");
				sMapAddress = sMapAddress
						+ (location.StreetName.length() > 0 ? location.StreetName
								+ "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.City.length() > 0 ? location.City + "|"
								: "");
				sMapAddress = sMapAddress
						+ (location.State.length() > 0 ? location.State + "|"
								: "");
				if (General.session.providerSettings.MapGeocodeIncludeZip)
					sMapAddress = sMapAddress
							+ (location.ZipCode.length() > 0 ? location.ZipCode
									+ "|" : "");
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// The literal AS DIRECTED is removed after General.FormatString, so it never reaches
			// the stored geocode string.
			String sFormattedMapAddress = General.FormatString(sMapAddress);
			if (isPickup)
				sPickupAddressForMap = sFormattedMapAddress.replace(
						"AS DIRECTED", "");
			else
				sDropoffAddressForMap = sFormattedMapAddress.replace(
						"AS DIRECTED", "");
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return sAddress;
	}

	/**
	 * Same parts as the geocode string in getFormattedAddress, but each is followed by a pipe and
	 * a space, the zip comes last with no separator and is not gated by the provider setting, and
	 * no static field is written.
	 */
	public String getFormattedAddressForMap(JobLocation location) {
		String sAddress = "";
		int iLocationType;
		try {
			iLocationType = location.JobLocationType;
		} catch (Exception ex) {
			General.SendError(ex);
			return sAddress;
		}

		try {
			if (iLocationType == 1) {
				sAddress = sAddress
						+ (location.DispatchZoneCode.length() > 0 ? location.DispatchZoneCode
								+ "| "
								: "");
				sAddress = sAddress
						+ (location.City.length() > 0 ? location.City + "| "
								: "");
				sAddress = sAddress
						+ (location.State.length() > 0 ? location.State + "| "
								: "");
			} else if (iLocationType == 2) {
				sAddress = sAddress
						+ (location.LandmarkName.length() > 0 ? location.LandmarkName
								+ "| "
								: "");
				sAddress = sAddress
						+ (location.StreetNo.length() > 0 ? location.StreetNo
								+ "| " : "");
				sAddress = sAddress
						+ (location.StreetName.length() > 0 ? location.StreetName
								+ "| "
								: "");
				sAddress = sAddress
						+ (location.City.length() > 0 ? location.City + "| "
								: "");
				sAddress = sAddress
						+ (location.State.length() > 0 ? location.State + "| "
								: "");
				// With no zip the result ends in a pipe and a space, for example 12| Main St|
				// Springfield| IL| followed by that space.
				sAddress = sAddress
						+ (location.ZipCode.length() > 0 ? "" + location.ZipCode
								: "");
			} else if (iLocationType == 0) {
				sAddress = sAddress
						+ (location.StreetNo.length() > 0 ? location.StreetNo
								+ "| " : "");
				sAddress = sAddress
						+ (location.StreetName.length() > 0 ? location.StreetName
								+ "| "
								: "");
				sAddress = sAddress
						+ (location.City.length() > 0 ? location.City + "| "
								: "");
				sAddress = sAddress
						+ (location.State.length() > 0 ? location.State + "| "
								: "");
				sAddress = sAddress
						+ (location.ZipCode.length() > 0 ? "" + location.ZipCode
								: "");
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// If formatting throws, the unformatted string is returned with AS DIRECTED still in
			// it.
			return General.FormatString(sAddress).replace("AS DIRECTED", "");
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return sAddress;
	}

	private void disposeMe() {
		try {
			if (tmrCheckNewJobOffer != null)
				tmrCheckNewJobOffer.cancel();
		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			// A live job offer takes precedence: its countdown is cancelled, both banner flags are
			// cleared, and the packet offer is not shown again.
			if (blIsPopupLive) {
				CancelPopupTimer();
				return;
			}
			// Show the pending packet offer again
			if (blIsPacketPopupLive)
				General.ShowPacketOfferDetails(this,
						General.session.SelectedPacketDetail.packetDetail);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void intializeCustomDispatchStatusssConfigs() {
		// Does not check the loaded flag itself; the callers check it before calling.
		if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new General.AsyncProcessLoadCustomerDispatchStatus()
						.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
								new String[] {});
			else
				new General.AsyncProcessLoadCustomerDispatchStatus()
						.execute(new String[] {});
			Log.e("General.LoadCustomerDispatchStatus",
					"Running in intializeCustomDispatchStatusssConfigs() JobDetailsActivity");
		}
	}

	// Polls the server for new job and packet offers
	protected class AsyncProcessCheckNewJobOffer extends
			AsyncTask<String, Long, Void> {
		// Runs before the doInBackground runs
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging)
				Log.e("GetJobStats", "PacketDetailActivity");
		}

		/**
		 * Set in doInBackground and read in onPostExecute for the standby id.
		 */
		SoapObject soNewJobOffer;

		// Updates the countdown of the job offer popup
		private Runnable TimerJobOfferPopup_Tick = new Runnable() {
			public void run() {
				try {
					// Counts down from the absolute deadline; for example, a deadline 45 000 ms
					// ahead gives 45 seconds, shown as 0:45.
					int iSecondsRemaining = (int) ((iStartTimePopup - System
							.currentTimeMillis()) / 1000);
					int iMinutes = iSecondsRemaining / 60;
					int iSeconds = iSecondsRemaining % 60;
					// Once the deadline has passed, the seconds go negative and the banner is
					// hidden instead.
					if (iSeconds >= 0 && iMinutes >= 0) {
						txvTimeout.setText(String.format("%d:%02d", iMinutes,
								iSeconds));
						// The countdown sound plays on every tick that shows a time.
						General.PlaySound("SettingsNewJobOfferCountdown");
					} else {
						rlNewJobOfferToast.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					General.SendError(ex);
				}
			}
		};

		// Closes the expired job offer popup and reports the expiry
		private Runnable TimerJobOfferPopup_End = new Runnable() {
			public void run() {
				try {
					// The popup is closed before the expiry is sent, so the banner disappears even
					// if the network call fails.
					CancelPopupTimer();
					General.RemoveJobOfferStatusFromDevice();
					General.ShowToastLong(btnDone.getContext(),
							"New job offer expired.");
					// The expiry is sent from a worker thread, as network calls are not allowed on
					// the UI thread.
					final String sExpiredJobResNo = sNewJobOfferPopupResNo;
					new Thread(new Runnable() {
						public void run() {
							try {
								PropertyInfo piJobResNo = new PropertyInfo();
								piJobResNo.type = PropertyInfo.STRING_CLASS;
								piJobResNo.name = "jobResNo";
								piJobResNo.setValue(sExpiredJobResNo);

								PropertyInfo piNewJobStatus = new PropertyInfo();
								piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
								piNewJobStatus.name = "newJobStatus";
								// Status 109 is sent for the expired job through the older
								// UpdateJobStatus call, with separate res number and status
								// properties.
								piNewJobStatus.setValue(109);

								General.CreateSoapRequest(
										"http://www.drivernet-service.example/DriverNet",
										General.session.getDriverNetServerURL(),
										"UpdateJobStatus",
										UpdateJobStatusResult.class.getSimpleName(),
										UpdateJobStatusResult.class, false, false,
										false,
										General.session.getDriverAuthInputPropertyInfo(),
										piJobResNo, piNewJobStatus);
							} catch (Exception ex) {
								General.SendError(ex);
							}
						}
					}).start();
				} catch (Exception ex) {
					General.SendError(ex);
				}
			}
		};

		@Override
		protected Void doInBackground(String... params) {
			try {

				// GetJobStats carries only the driver auth property.
				soNewJobOffer = General.CreateSoapRequest(
						"http://www.drivernet-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"GetJobStats", GetJobStatsResult.class.getSimpleName(),
						GetJobStatsResult.class, false, false, false,
						General.session.getDriverAuthInputPropertyInfo());

				sNewJobOfferPopupResNo = soNewJobOffer.getProperty(
						"NewJobResNo").toString();
				// Strips the literal anyType{} so an empty field becomes an empty string.
				sNewJobOfferPopupResNo = sNewJobOfferPopupResNo.replace(
						"anyType{}", "");

				// Update the driver's ready-to-work state
				try {
					// Both ready-to-work fields get the same parsed value; the zones or jobs
					// screen, if current, is then refreshed on its UI thread because this code
					// runs on a worker thread.
					if (soNewJobOffer
							.hasProperty("driverIsSignedOnReadyToWork")) {
						General.session.driverReadyToWork = Boolean
								.parseBoolean(soNewJobOffer.getProperty(
										"driverIsSignedOnReadyToWork")
										.toString());
						General.session.driverIsSignedOnReadyToWork = Boolean
								.parseBoolean(soNewJobOffer.getProperty(
										"driverIsSignedOnReadyToWork")
										.toString());

						try {
							General._CurrentActivity
									.runOnUiThread(new Runnable() {
										public void run() {
											try {
												if (General._CurrentActivity instanceof ZonesActivity) {
													((ZonesActivity) General._CurrentActivity)
															.refresh();
												} else if (General._CurrentActivity instanceof JobsActivity) {
													((JobsActivity) General._CurrentActivity)
															.RunProcess();
												}

											} catch (Exception ex) {
												General.SendError(ex);
											}
										}
									});
						} catch (Exception ex) {
							General.LogError(ex);
						}

						if (General.isDebugging) {
							Log.e("driverIsSignedOnReadyToWork - ServiceNewJobOfferChecker",
									String.valueOf(General.session.driverReadyToWork));
						}
					}
				} catch (Exception ex) {
					General.LogError(ex);
				}

				// With no job offer the poll checks for a packet offer and returns early, so the
				// date parsing below runs only for job offers.
				if (sNewJobOfferPopupResNo.equalsIgnoreCase("")
						|| (sNewJobOfferPopupResNo
								.equalsIgnoreCase("anyType{}"))) {
					try {
						if (soNewJobOffer.hasProperty("newPacketId"))
							sNewPacketOfferPopupId = soNewJobOffer
									.getProperty("newPacketId").toString()
									.replace("anyType{}", "");

						if (sNewPacketOfferPopupId.isEmpty()) {
							if (soNewJobOffer.hasProperty("newStandbyJobId"))
								soNewJobOffer.getProperty("newStandbyJobId")
										.toString().replace("anyType{}", "");
						} else {
							// && binds tighter than ||, so the offer is fetched when the id is
							// non-empty and either the new-offer screen is not showing or it shows
							// a different packet; showing packet A while the poll returns A falls
							// to the else branch.
							if (sNewPacketOfferPopupId.length() > 0
									&& !General.session.IsInNewJobOfferScreen
									|| (sNewPacketOfferPopupId.length() > 0
											&& General.session.IsInNewJobOfferScreen && !sNewPacketOfferPopupId
												.equals(General.session.NewPacketOfferId))) {
								PropertyInfo packetDetailPropertyInfo = null;
								try {
									GetPacketOfferDetailInput packetWorkGetPacketOfferDetailInput = new GetPacketOfferDetailInput();
									packetWorkGetPacketOfferDetailInput.DriverId = General.session
											.getDriverAuthInput().DriverId;
									packetWorkGetPacketOfferDetailInput.DriverPin = General.session
											.getDriverAuthInput().DriverPin;
									packetWorkGetPacketOfferDetailInput.packetId = sNewPacketOfferPopupId;

									packetDetailPropertyInfo = new PropertyInfo();
									packetDetailPropertyInfo.type = GetPacketOfferDetailInput.class;
									packetDetailPropertyInfo.name = "getPacketOfferDetailInput";
									packetDetailPropertyInfo
											.setNamespace("http://www.drivernet-service.example/DriverNet");
									packetDetailPropertyInfo
											.setValue(packetWorkGetPacketOfferDetailInput);
								} catch (Exception e) {
									General.SendError(e);
									return null;
								}

								try {
									SoapObject response = General
											.CreateSoapRequest(
													"http://www.drivernet-service.example/DriverNet",
													General.session
															.getDriverNetServerURL(),
													"GetPacketOfferDetail",
													GetJobOfferDetailResult.class
															.getSimpleName(),
													GetJobOfferDetailResult.class,
													false, false, false,
													packetDetailPropertyInfo);

									try {

										int resultCode = Integer
												.parseInt(response.getProperty(
														"ResultCode")
														.toString());

										SoapObject soapObject = (SoapObject) response
												.getProperty("packetDetail");

										// If parsing or the log line throws, the inner catch
										// reports it and the packet is not stored in the session.
										PacketDetail packet = General
												.ParsePacketDetail(soapObject);
										Log.e("PacketOffer", packet.packetId
												+ " "
												+ packet.startLocation.ZipCode);

										// Creates an empty holder when the session has none, then
										// replaces its packetDetail with the offered packet.
										if (General.session.SelectedPacketDetail == null)
											General.session.SelectedPacketDetail = new GetPacketDetailResult();

										General.session.SelectedPacketDetail.packetDetail = packet;

										Log.d("Result Code",
												String.valueOf(resultCode));

									} catch (Exception e) {
										General.SendError(e);

									}

								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								// The packet is on the new-offer screen already, so it gets no banner.
								sNewPacketOfferPopupId = "";
							}
						}
					} catch (Exception e) {
						General.SendError(e);
						sNewJobOfferPopupResNo = "";
					}
					return null;
				}

				Date dtProviderDateTime = General.parseDate(soNewJobOffer
						.getProperty("ProviderCurrentDateTimeGMT").toString());

				dtNewJobPopupDispatchDateTimeActualGMT = General
						.parseDate(soNewJobOffer
								.getProperty("NewJobDispatchDateTimeActualGMT")
								.toString());
				// Both times come from the provider clock, so the device clock does not affect the
				// elapsed time; a provider time 90 000 ms after dispatch gives 90 seconds.
				iSecondsSinceJobOfferedPopup = (dtProviderDateTime
						.getTime() - dtNewJobPopupDispatchDateTimeActualGMT
						.getTime()) / 1000;

				// Offset of the device's UTC clock from the provider clock, in milliseconds,
				// stored in the session.
				iProviderDateTimeDifferenceWithLocal = General
						.GetUTCdatetimeAsDate().getTime()
						- dtProviderDateTime.getTime();

				// Send latest datetimes to session
				General.session.NewJobOfferResNo = sNewJobOfferPopupResNo;
				// Seconds left in the offer; for example, a 60-second timeout with 30 elapsed
				// leaves 30.
				General.session.NewJobOfferSecondsRemaining = General.session.providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds
						- iSecondsSinceJobOfferedPopup;
				General.session.NewJobDispatchDateTimeActualGMT = dtNewJobPopupDispatchDateTimeActualGMT;
				General.session.DifferenceWithProviderDateTime = iProviderDateTimeDifferenceWithLocal;

				if (General.isDebugging)
					Log.e("JobOfferDebugging",
							"PacketDetail NewJobOfferChecker run - ResNo: "
									+ General.session.NewJobOfferResNo);

			} catch (Exception e) {
				General.SendError(e);
				sNewJobOfferPopupResNo = "";
			}
			return null;
		}

		// After executing the code in the thread
		@Override
		protected void onPostExecute(Void result) {
			try {
				// A job offer takes precedence over a packet offer within the same poll.
				if (sNewJobOfferPopupResNo.length() > 0) {
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");

					// Turns the screen on and dismisses the keyguard so the banner can be seen.
					getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
											| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					blIsPopupLive = true;
					// A timeout of 0 hides the countdown and starts no timer, so the banner stays
					// until something cancels it.
					if (providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds == 0) {
						rlTimeout.setVisibility(View.INVISIBLE);
					} else {
						rlTimeout.setVisibility(View.VISIBLE);
						// Seconds remaining, turned into an absolute deadline; for example,
						// timeout 60 and 15 elapsed give now plus 45 000 ms.
						iStartTimePopup = providerSettings.JobOfferAcceptRejectTimeoutPeriodInSeconds
								- iSecondsSinceJobOfferedPopup;
						iStartTimePopup = System.currentTimeMillis()
								+ (iStartTimePopup * 1000);
						// A countdown left from an earlier offer is stopped before a new one
						// starts.
						if (timerPopup != null)
							timerPopup.cancel();
						ttNewJobOfferPopup = new TimerTask() {
							public void run() {
								if (blIsPopupLive) {
									iSecondsSinceJobOfferedPopup++;
									try {
										General.RestoreSession(
												PacketDetailActivity.this,
												PacketDetailActivity.this
														.getApplication(), true);
										// Tick and expiry are decided by the elapsed counter, not
										// by the deadline; with timeout 60 and 30 elapsed, the
										// tick runs until the counter reaches 61 and then the
										// expiry runs.
										if (iSecondsSinceJobOfferedPopup <= General.session
												.getProviderSettings().JobOfferAcceptRejectTimeoutPeriodInSeconds)
											PacketDetailActivity.this
													.runOnUiThread(TimerJobOfferPopup_Tick);
										else
											PacketDetailActivity.this
													.runOnUiThread(TimerJobOfferPopup_End);
									} catch (Exception ex) {
										General.SendError(ex);
										PacketDetailActivity.this
												.runOnUiThread(TimerJobOfferPopup_End);
									}
								}
							}
						};
						timerPopup = new Timer();
						// Runs immediately and then every 1000 ms; each run first restores the
						// session.
						timerPopup.scheduleAtFixedRate(ttNewJobOfferPopup, 0,
								1000);
					}
					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowNotification(getApplicationContext(), null);
					General.WakeupDevice();
				}

				else if (sNewPacketOfferPopupId.length() > 0) {
					General.WakeupDevice();
					General.PlaySound("SettingsNewJobOffer");

					getWindow()
							.addFlags(
									WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
											| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
					// A packet offer has no countdown; the banner changes its label and note to
					// the packet offer text.
					blIsPacketPopupLive = true;

					rlNewJobOfferToast.setVisibility(View.VISIBLE);
					General.ShowPacketNotification(PacketDetailActivity.this);

					rlTimeout.setVisibility(View.INVISIBLE);

					txvNewJobOfferLabel
							.setText(getString(R.string.settings_newpacketoffer));
					txvText1.setText(getString(R.string.text_job_detail_packet_offer_popup_note1));

					General.WakeupDevice();

				} else if (soNewJobOffer.hasProperty("newStandbyJobId")) {
					String newStandbyJobId = soNewJobOffer.getProperty(
							"newStandbyJobId").toString();
					newStandbyJobId = newStandbyJobId.replace("anyType{}", "");
				}
				
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	private class AsyncProcessRejectNewPacketOffer extends
			AsyncTask<String, Long, Void> {
		String sError;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				// Both buttons are disabled so neither can be pressed again while the request is
				// in flight.
				btnAcceptPacket.setEnabled(false);
				btnRejectPacket.setEnabled(false);
				dialog = General.showProgressDialog(
						PacketDetailActivity.this,
						"Rejecting the packet offer, Please wait...");
				sError = "";
			} catch (Exception ex) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String packetId = params[0];
				RejectPacketOfferResult result = General
						.RejectNewPacketOffer(packetId);
				// 999 clears the session packet; -999 gets a composed retry message; any other
				// code uses the server's description.
				if (result.ResultCode == 999) {
					General.session.SelectedPacketDetail.packetDetail = null;
				} else if (-999 == result.ResultCode) {
					sError = "Failed to reject packet offer for PacketId# "
							+ packetId
							+ ".\nServer error (-999).\nPlease try again.";
				} else {
					sError = result.ResultDescription;
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
			}
			try {
				// On error the buttons are re-enabled and the screen is still closed, and the
				// message goes through General._CurrentActivity rather than this finishing screen.
				if (sError.length() > 0) {
					btnAcceptPacket.setEnabled(true);
					btnRejectPacket.setEnabled(true);
					finish();
					General.ShowMessage(General._CurrentActivity,
							"Reject Packet Offer", sError);
				} else {
					General.ShowToastLong(PacketDetailActivity.this,
							"Packet offer rejected.");
					finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	private class AsyncProcessAcceptNewPacketOffer extends
			AsyncTask<String, Long, Void> {
		String sError;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				btnAcceptPacket.setEnabled(false);
				btnRejectPacket.setEnabled(false);
				dialog = General.showProgressDialog(
						PacketDetailActivity.this,
						"Accepting the packet offer, Please wait...");
				sError = "";
			} catch (Exception ex) {
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				String packetId = params[0];
				AcceptPacketOfferResult result = General
						.AcceptNewPacketOffer(packetId);
				// On 999 the accepted packet returned by the server replaces the session packet.
				if (result.ResultCode == 999) {
					General.session.SelectedPacketDetail.packetDetail = result.packetDetail;
				} else if (-999 == result.ResultCode) {
					sError = "Failed to accept packet offer for PacketId# "
							+ packetId
							+ ".\nServer error (-999).\nPlease try again.";
				} else {
					sError = result.ResultDescription;
				}
			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
			}
			try {
				if (sError.length() > 0) {
					btnAcceptPacket.setEnabled(true);
					btnRejectPacket.setEnabled(true);
					finish();
					General.ShowMessage(General._CurrentActivity,
							"Accept Packet Offer", sError);
				} else {
					General.ShowToastLong(PacketDetailActivity.this,
							"Packet offer accepted.");
					// Tests the session holder, not its packetDetail; when the holder exists the
					// screen reopens in detail mode on the accepted packet.
					if (General.session.SelectedPacketDetail != null) {
						// Reopen this screen with the accepted packet
						finish();
						Intent i = new Intent(PacketDetailActivity.this,
								PacketDetailActivity.class);
						i.putExtra("JobType", 1);
						i.putExtra("isNewPacketOffer", false);
						startActivity(i);
					} else {
						General.ShowMessage(PacketDetailActivity.this,
								"Packet Detail", "Packet not found.");
						finish();
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	private void BindList() {
		try {
			// A new adapter wraps packet.jobSummaries on each bind, and the list is then sized to
			// fit all its rows.
			TripListAdapter adDrivers = new TripListAdapter(packet.jobSummaries,
					this);
			lstvTrips.setAdapter(adDrivers);
			General.setListViewHeightBasedOnChildren(lstvTrips);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Binds one row per JobSummary; a null list gives a count of 0 and item ids are simply
	 * positions.
	 */
	private class TripListAdapter extends BaseAdapter {
		private ArrayList<JobSummary> Jobs;
		private LayoutInflater mInflater;

		public TripListAdapter(ArrayList<JobSummary> _Jobs,
				Context context) {
			Jobs = _Jobs;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			if (Jobs != null)
				return Jobs.size();
			else
				return 0;
		}

		@Override
		public Object getItem(int position) {
			return Jobs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return (long) position;
		}

		@Override
		public View getView(final int iJobPosition, View convertView,
				ViewGroup parent) {

			try {
				ViewHolder holder = null;
				// BaseAdapter's default getViewTypeCount is 1, so case 1 always runs.
				int viewType = getViewTypeCount();
				switch (viewType) {
				case 1:

					if (convertView == null) {
						convertView = mInflater.inflate(
								R.layout.packet_tripslistview, null);

						holder = new ViewHolder();

						holder.txvResNo = (TextView) convertView
								.findViewById(R.id.txvResNo);
						holder.txvPassengerName = (TextView) convertView
								.findViewById(R.id.txvPassengerName);
						holder.txvFromAddress = (TextView) convertView
								.findViewById(R.id.txvFromAddress);
						holder.txvToAddress = (TextView) convertView
								.findViewById(R.id.txvToAddress);
						holder.txvTripTime = (TextView) convertView
								.findViewById(R.id.txvTripTime);
						holder.txvResStatus = (TextView) convertView
								.findViewById(R.id.txvResStatus);

						holder.btnJobSummaryUpdateButton1 = (Button) convertView
								.findViewById(R.id.btnJobSummaryUpdateButton1);
						holder.btnJobSummaryUpdateButton2 = (Button) convertView
								.findViewById(R.id.btnJobSummaryUpdateButton2);
						holder.btnJobSummaryUpdateButton3 = (Button) convertView
								.findViewById(R.id.btnJobSummaryUpdateButton3);
						holder.btnJobSummaryUpdateButton4 = (Button) convertView
								.findViewById(R.id.btnJobSummaryUpdateButton4);

						holder.txvPaymentType = (TextView) convertView
								.findViewById(R.id.txvPaymentType);

						// The position is stored here and again each time the row is bound.
						holder.iJobPosition = iJobPosition;

						convertView.setTag(holder);
					} else {
						holder = (ViewHolder) convertView.getTag();
					}
					// A recycled row's position is updated on every bind; the listeners read
					// tempHolder.iJobPosition only when clicked, so they act on the row's current
					// trip.
					holder.iJobPosition = iJobPosition;

					// Create final handle
					final ViewHolder tempHolder = holder;

					// New listeners replace the old ones on each bind; setUpdateButtonFortmat runs
					// after this and may turn off clicking for some statuses.
					holder.btnJobSummaryUpdateButton1
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UpdateButtonClick(v,
											tempHolder.iJobPosition);
								}
							});
					holder.btnJobSummaryUpdateButton2
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UpdateButtonClick(v,
											tempHolder.iJobPosition);
								}
							});
					holder.btnJobSummaryUpdateButton3
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UpdateButtonClick(v,
											tempHolder.iJobPosition);
								}
							});
					holder.btnJobSummaryUpdateButton4
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UpdateButtonClick(v,
											tempHolder.iJobPosition);
								}
							});

					bindTripItemData(convertView, holder, Jobs, iJobPosition);

					SetJobSummaryUpdateButtons(holder, Jobs.get(iJobPosition));

					holder.txvPaymentType.setText(Variables.Job.PaymentMethod
							.getType(Jobs.get(iJobPosition).PaymentMethod));
					// Payment method 1 gets an opaque blue label, 2 an opaque green one, and every
					// other value gray.
					if (Jobs.get(iJobPosition).PaymentMethod == 1) {
						holder.txvPaymentType.setBackgroundColor(0xFF0000FF);
					} else if (Jobs.get(iJobPosition).PaymentMethod == 2) {
						holder.txvPaymentType.setBackgroundColor(0xFF00FF00);
					} else {
						holder.txvPaymentType.setBackgroundColor(0xFF888888);
					}

					break;
				default:
					break;
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
			return convertView;
		}

		public void UpdateButtonClick(View view, int iJobPosition) {
			try {
				view.getLocationInWindow(viewCoordinates);
				int buttonNumber = Integer.parseInt(String.valueOf(view
						.getTag()));
				// selectedJob is set before any status path, since UpdateJobStatus and its tasks
				// read it.
				selectedJob = Jobs.get(iJobPosition);
				DispatchStatusConfig currentDispatchStatusConfig = General
						.GetDispatchSetting(selectedJob.DispatchStatus);
				DispatchStatusConfig config = null;
				// Tag 1 takes the primary next status, 2 the alternate, 3 the third and 4 the
				// fourth; any other tag leaves config null and nothing happens. A trip status with
				// no config throws, and the exception is reported.
				if (1 == buttonNumber) {
					config = General
							.GetDispatchSetting(currentDispatchStatusConfig.nextDispatchStatusPrimary);
				} else if (2 == buttonNumber) {
					config = General
							.GetDispatchSetting(currentDispatchStatusConfig.nextDispatchStatusAlternate);
				} else if (3 == buttonNumber) {
					config = General
							.GetDispatchSetting(currentDispatchStatusConfig.nextDispatchStatus3rd);
				} else if (4 == buttonNumber) {
					config = General
							.GetDispatchSetting(currentDispatchStatusConfig.nextDispatchStatus4th);
				}
				if (config != null)
					AskConfirmationUpdateJobStatus(config);
			} catch (Exception ex) {
				General.SendError(ex);

			}
		}

		private void AskConfirmationUpdateJobStatus(
				final DispatchStatusConfig config) {
			try {
				// Matches the packet version, but also passes dispatchStatus, marks a confirmation
				// as a trip update, and hands the handling method to UpdateJobStatus.
				if (140 == (config.dispatchStatus)
						&& (1 == (config.updateHandlingMethod) || 2 == (config.updateHandlingMethod))) {
					Intent i = new Intent(PacketDetailActivity.this,
							JobDetailStopBeginActivity.class);
					i.putExtra("updateHandlingMethod",
							config.updateHandlingMethod);
					i.putExtra("dispatchStatus", config.dispatchStatus);

					if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
							new AsyncProcessReportDeviceLoation()
									.executeOnExecutor(
											AsyncTask.SERIAL_EXECUTOR,
											new String[] {});
						else
							new AsyncProcessReportDeviceLoation()
									.execute(new String[] {});
					}

					startActivityForResult(i, 83);
				} else {
					if (providerSettings.ConfirmJobStatusUpdates) {
						try {
							blIsPacketStatusConfirm = false;
							createAndShowAlertDialog(config);
						} catch (Exception ex) {
							General.SendError(ex);
						}
					} else {
						UpdateJobStatus(config.dispatchStatus,
								config.updateHandlingMethod);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);

			}
		}
	}

	/**
	 * Holds the views of one row and the position it last bound to, stored in the row's tag for
	 * reuse.
	 */
	static class ViewHolder {

		int iJobPosition;

		TextView txvResNo;
		TextView txvResStatus;
		TextView txvPassengerName;
		TextView txvTripTime;
		TextView txvFromAddress;
		TextView txvToAddress;

		Button btnJobSummaryUpdateButton1;
		Button btnJobSummaryUpdateButton2;
		Button btnJobSummaryUpdateButton3;
		Button btnJobSummaryUpdateButton4;

		TextView txvPaymentType;

	}

	protected void StartRefreshTimer() {
		try {
			// Both the first run and every later one come one full period apart; a rate of 30
			// gives a 30 000 ms delay and period.
			if (null == tmrRefreshPacketDetail
					&& providerSettings.JobDetailAutoRefreshRateInSeconds > 0) {
				tmrRefreshPacketDetail = new Timer();
				tmrRefreshPacketDetail.schedule(new TimerTask() {
					public void run() {
						// The timer thread posts the refresh to the UI thread because
						// AsyncProcessGetPacketDetails shows a dialog.
						runOnUiThread(TimerRefreshJobDetail);
					}
				}, providerSettings.JobDetailAutoRefreshRateInSeconds
						* 1000,
						providerSettings.JobDetailAutoRefreshRateInSeconds
								* 1000);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	protected void StopRefreshTimer() {
		try {
			if (tmrRefreshPacketDetail != null)
				tmrRefreshPacketDetail.cancel();
			// Nulled because a cancelled Timer cannot be scheduled again, and StartRefreshTimer
			// creates a new one only when this is null.
			tmrRefreshPacketDetail = null;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Reads packet.packetId, so it needs FillPacketDetails to have set packet.
	 */
	private Runnable TimerRefreshJobDetail = new Runnable() {
		public void run() {
			// Refresh the packet details
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
				new AsyncProcessGetPacketDetails().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR,
						new String[] { packet.packetId });
			else
				new AsyncProcessGetPacketDetails()
						.execute(new String[] { packet.packetId });
		}
	};

	private class AsyncProcessShowData extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(
						PacketDetailActivity.this,
						"Loading job detail screen. Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				FillPacketDetails();
				BindList();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * The message reads update_job_status, then the status's long description, then a question
	 * mark; the title and cancel button are hidden and touches outside are ignored.
	 */
	private void createAndShowAlertDialog(final DispatchStatusConfig config) {
		try {
			final Dialog dialog = General.createDialog(
					PacketDetailActivity.this,
					R.layout.customdialogview);
			dialog.setCanceledOnTouchOutside(false);

			RelativeLayout rlTitle = (RelativeLayout) dialog
					.findViewById(R.id.rlTitle);
			rlTitle.setVisibility(View.GONE);

			TextView textView_dialog_text = (TextView) dialog
					.findViewById(R.id.textview_dialog_text);
			textView_dialog_text.setText(getResources().getString(
					R.string.update_job_status)
					+ " "
					+ config.longDescription
					+ "?");

			// Captured when the dialog is built, so a later confirmation for a trip or for the
			// packet cannot change what this dialog's Yes button does.
			final boolean isPacketUpdate = blIsPacketStatusConfirm;
			Button button_dialog_yes = (Button) dialog
					.findViewById(R.id.button_dialog_yes);
			// if button is clicked, update the status and close the dialog
			button_dialog_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (isPacketUpdate)
							UpdatePacketStatus(config.dispatchStatus);
						else
							UpdateJobStatus(config.dispatchStatus,
									config.updateHandlingMethod);

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();

					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});

			Button button_dialog_no = (Button) dialog
					.findViewById(R.id.button_dialog_no);
			// if decline button is clicked, close the custom dialog
			button_dialog_no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});

			Button button_dialog_cancel = (Button) dialog
					.findViewById(R.id.button_dialog_cancel);
			button_dialog_cancel.setVisibility(View.GONE);

			dialog.getWindow().setLayout(
					General.GetScreenWidthSmallPopupConfirm(this),
					ViewGroup.LayoutParams.WRAP_CONTENT);

			dialog.show();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * The dialog stays open while the reading is empty; otherwise the status and the reading text
	 * go to AsyncProcessUpdateJobStatus and the dialog closes.
	 */
	private void createAndShowOdometerDialog(final int iDispatchStatus) {
		try {
			final Dialog dialog = General.createDialog(
					PacketDetailActivity.this,
					R.layout.customdialog_odometer);
			dialog.setCanceledOnTouchOutside(false);

			final EditText etOdometerReading = (EditText) dialog
					.findViewById(R.id.edittext_dialog_text);

			Button button_dialog_yes = (Button) dialog
					.findViewById(R.id.button_dialog_ok);
			button_dialog_yes
					.setText(getString(R.string.text_button_submit_continue));
			// if button is clicked, submit the reading and close the dialog
			button_dialog_yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (etOdometerReading.getText().toString().isEmpty()) {
						General.ShowMessage(
								PacketDetailActivity.this,
								getString(R.string.dialog_odometer_title),
								getString(R.string.dialog_odometer_message));
					} else {
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
							new AsyncProcessUpdateJobStatus()
									.executeOnExecutor(
											AsyncTask.SERIAL_EXECUTOR,
											new String[] {
													String.valueOf(iDispatchStatus),
													etOdometerReading
															.getText()
															.toString() });
						} else {
							new AsyncProcessUpdateJobStatus()
									.execute(new String[] {
											String.valueOf(iDispatchStatus),
											etOdometerReading.getText()
													.toString() });
						}

						if (dialog != null && dialog.isShowing())
							dialog.dismiss();
					}
				}
			});

			dialog.getWindow().setLayout(
					General.GetScreenWidthSmallPopupConfirm(this),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			dialog.show();

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void UpdateJobStatus(int iDispatchStatus,
			int updateHandlingMethod) {
		try {
			// Report device loaction, if specified by config
			if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new AsyncProcessReportDeviceLoation().executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR, new String[] {});
				else
					new AsyncProcessReportDeviceLoation()
							.execute(new String[] {});
			}

			// Status 112 opens the ETA screen for the selected trip and sends no status update
			// here.
			if (112 == (iDispatchStatus)) {
				// Enter ETA and then update job status
				Intent i = new Intent(PacketDetailActivity.this,
						SubmitJobETAExtraActivity.class);
				i.putExtra("SubmitETAResNo",
						selectedJob.ResNo);
				startActivity(i);
			} else if (150 == (iDispatchStatus)
					&& (1 == (updateHandlingMethod)
							|| 2 == (updateHandlingMethod))) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new AsyncProcessUpdateJobStatusStopEnd().executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR, new String[] {});
				else
					new AsyncProcessUpdateJobStatusStopEnd()
							.execute(new String[] {});
			} else if (160 == iDispatchStatus) {
				// Ask for the odometer reading first
				if (updateHandlingMethod == 1) {
					createAndShowOdometerDialog(iDispatchStatus);
				} else {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						new AsyncProcessUpdateJobStatus()
								.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
										new String[] { String
												.valueOf(iDispatchStatus) });
					else
						new AsyncProcessUpdateJobStatus()
								.execute(new String[] { String
										.valueOf(iDispatchStatus) });
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
					new AsyncProcessUpdateJobStatus().executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR,
							new String[] {String.valueOf(iDispatchStatus) });
				else
					new AsyncProcessUpdateJobStatus().execute(new String[] { String
							.valueOf(iDispatchStatus) });
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private class AsyncProcessUpdateJobStatus extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		int iUpdateCode;
		int iResultCode = -999;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(
						PacketDetailActivity.this,
						"Updating Job, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {

			SoapObject so;
			try {
				iUpdateCode = Integer.parseInt(params[0]);
				int iOdometerReading = 0;
				try {

					// The reading is optional; a missing or non-numeric value leaves 0, and a
					// parse failure is reported without stopping the update.
					if (params.length > 1 && params[1] != null) {
						iOdometerReading = Integer.parseInt(params[1]);
					}

				} catch (Exception ex) {
					General.SendError(ex);
				}
				// Version 2 sends one input object that carries location and odometer; any other
				// version sends separate res number and status properties, without the odometer.
				if (General.session.providerSettings.UpdateJobStatusVersion == 2) {
					UpdateJobStatusInput updateJobStatusInput = new UpdateJobStatusInput();
					updateJobStatusInput.jobResNo = selectedJob.ResNo;
					updateJobStatusInput.newJobStatus = iUpdateCode;
					updateJobStatusInput.deviceLocation = General.session
							.getDeviceLocation();
					updateJobStatusInput.DriverId = General.session.driverAuthInput.DriverId;
					updateJobStatusInput.DriverPin = General.session.driverAuthInput.DriverPin;
					updateJobStatusInput.odometerReading = iOdometerReading;
					PropertyInfo pi = new PropertyInfo();
					pi.type = UpdateJobStatusInput.class;
					pi.name = "updateJobStatusInput";
					pi.setValue(updateJobStatusInput);
					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo="
								+ selectedJob.ResNo
								+ ", NewStatus="
								+ iUpdateCode
								+ ", Type=UpdateJobStatus2");
					} catch (Exception ex) {
					}
					so = General.CreateSoapRequest(
							"http://www.drivernet-service.example/DriverNet",
							General.session.getDriverNetServerURL(),
							"UpdateJobStatus2", "", null, true, true, false, pi);
				} else {
					PropertyInfo piJobResNo = new PropertyInfo();

					piJobResNo.type = PropertyInfo.STRING_CLASS;
					piJobResNo.name = "jobResNo";
					piJobResNo.setValue(selectedJob.ResNo);

					PropertyInfo piNewJobStatus = new PropertyInfo();

					piNewJobStatus.type = PropertyInfo.INTEGER_CLASS;
					piNewJobStatus.name = "newJobStatus";
					piNewJobStatus.setValue(iUpdateCode);

					try {
						General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo="
								+ selectedJob.ResNo
								+ ", NewStatus="
								+ iUpdateCode
								+ ", Type=UpdateJobStatus");
					} catch (Exception ex) {
					}
					so = General.CreateSoapRequest(
							"http://www.drivernet-service.example/DriverNet",
							General.session.getDriverNetServerURL(),
							"UpdateJobStatus",
							UpdateJobStatusResult.class.getSimpleName(),
							UpdateJobStatusResult.class, false, false, false,
							General.session.getDriverAuthInputPropertyInfo(),
							piJobResNo, piNewJobStatus);

				}
				iResultCode = Integer.parseInt(so.getProperty("ResultCode")
						.toString());
				// On 999 the trip's job detail is refetched on this worker thread before the
				// packet refresh runs.
				if (iResultCode == 999) {
					// Success
					General.session.SelectedJobDetail = General.GetJobDetail(
							selectedJob.ResNo,
							selectedJob.ResType,
							selectedJob.JobNo);
				} else
					sError = so.getProperty("ResultDescription").toString();
			} catch (Exception e) {
				General.SendError(e);
				sError = e.getMessage();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (sError.length() > 0)
					General.ShowMessage(PacketDetailActivity.this, "Error",
							sError);
				else if (iResultCode == 999) {
					// Refreshes the whole packet so the trip list shows the new status.
					RefreshPacketDetails();
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(PacketDetailActivity.this, "Error",
						ex.getMessage());
			}
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	private class AsyncProcessUpdateJobStatusStopEnd extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(
						PacketDetailActivity.this,
						"Updating Job, Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			StopEndBlackCarInput stopEndBlackCarInput;
			try {
				stopEndBlackCarInput = new StopEndBlackCarInput();
				stopEndBlackCarInput.DriverId = General.session
						.getDriverAuthInput().DriverId;
				stopEndBlackCarInput.DriverPin = General.session
						.getDriverAuthInput().DriverPin;
				stopEndBlackCarInput.GPSDateTimeUTC = General
						.GetUTCdatetimeAsDate();
				stopEndBlackCarInput.jobResNo = selectedJob.ResNo;
				// Without a location, heading and speed are sent as -1 and the coordinates as 0.
				stopEndBlackCarInput.HeadingDegrees = -1.0;
				stopEndBlackCarInput.SpeedKnots = -1.0;
				stopEndBlackCarInput.LatitudeDegrees = 0.0;
				stopEndBlackCarInput.LongitudeDegrees = 0.0;
				if (General.session.currentLocation != null) {
					if (General.session.currentLocation.hasBearing())
						stopEndBlackCarInput.HeadingDegrees = Double
								.parseDouble(General
										.round((double) General.session.currentLocation
												.getBearing()));

					stopEndBlackCarInput.LatitudeDegrees = General.session.currentLocation
							.getLatitude();
					stopEndBlackCarInput.LatitudeDegrees = General.session.currentLocation
							.getLatitude();
					stopEndBlackCarInput.LongitudeDegrees = General.session.currentLocation
							.getLongitude();

					if (General.session.currentLocation.hasSpeed()) {
						float speedKPH = General.session.currentLocation
								.getSpeed();

						// Location speed is in m/s; convert it to knots for driver.net
						double kph = (double) speedKPH;
						// Converts metres per second to knots; for example, 10 m/s gives about
						// 19.44 before General.round.
						double knots = (kph * 1.94384449);

						stopEndBlackCarInput.SpeedKnots = Double
								.parseDouble(General.round(knots));
					}
				}
				PropertyInfo pi = new PropertyInfo();
				pi.type = StopEndBlackCarInput.class;
				pi.name = "stopEndBlackCarInput";
				pi.namespace = "http://www.drivernet-service.example/DriverNet";
				pi.setValue(stopEndBlackCarInput);
				try {
					General.LogGpsActivity_Brahma("SubmitStopEndBlackCar| ResNo="
							+ selectedJob.ResNo);
				} catch (Exception ex) {
				}
				SoapObject so = General.CreateSoapRequest(
						"http://www.drivernet-service.example/DriverNet",
						General.session.getDriverNetServerURL(),
						"SubmitStopEndBlackCar",
						GetRidePricingDetailResult.class.getSimpleName(),
						GetRidePricingDetailResult.class, true, true, false, pi);
				// The job detail and the pricing are parsed in separate try blocks, so one failing
				// leaves the other; if the session holds no job detail both are skipped silently.
				if (Integer.parseInt(so.getProperty("ResultCode").toString()) == 999) {
					try {
						General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) so.getProperty("JobDetail"));
					} catch (Exception ex) {
					}
					// Success
					try {
						General.session.SelectedJobDetail.ridePricingDetail = General.ParsePricing((SoapObject) so.getProperty("RidePricingDetail"));
					} catch (Exception ex) {
					}
				} else {
					// The server description is used when it is non-empty after stripping
					// anyType{}; otherwise the message names the result code.
					if (so.getProperty("ResultDescription").toString()
							.replace("anyType{}", "").trim().length() > 0)
						sError = so.getProperty("ResultDescription").toString();
					else
						sError = "Server Error ("
								+ so.getProperty("ResultCode")
								+ ")\nPlease try again.";
				}
			} catch (Exception ex) {
				General.SendError(ex);
				// Falls back to toString when the exception has no message.
				sError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog closes before any message; on success the packet is refetched.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				if (sError.length() > 0)
					General.ShowMessage(PacketDetailActivity.this, "Error",
							sError);
				else
					RefreshPacketDetails();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	public void bindTripItemData(View convertView, ViewHolder holder,
			ArrayList<JobSummary> jobs, int iJobPosition) {
		// Called outside the try blocks, so a bad position throws to getView's catch; each field
		// below fails on its own.
		JobSummary currentJob = jobs.get(iJobPosition);
		try {
			holder.txvResNo.setText(currentJob.ResNo);
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			holder.txvTripTime.setText(General
					.formatTime(currentJob.PickupDateTimeScheduled));
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			holder.txvResStatus.setText(Variables.Job.DispatchStatus
					.getStatusDesc(currentJob.ResStatus,
							currentJob.DispatchStatus, 1));
		} catch (Exception ex) {
		}
		try {
			// A null name part becomes empty, so a first name alone shows followed by a space.
			holder.txvPassengerName
					.setText((currentJob.PassengerFirstName != null ? currentJob.PassengerFirstName
							.trim() : "")
							+ " "
							+ (currentJob.PassengerLastName != null ? currentJob.PassengerLastName
									.trim() : ""));
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			holder.txvFromAddress.setText(currentJob.PickupCity);
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			holder.txvToAddress.setText(currentJob.DropoffCity);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	public void SetJobSummaryUpdateButtons(ViewHolder viewEntry,
			JobSummary currentJob) {
		try {
			{
				DispatchStatusConfig currentDispatchStatusConfig = General
						.GetDispatchSetting(currentJob.DispatchStatus);
				// All four buttons are hidden when the trip's status has no config or its
				// ResStatus is not 20, 30 or 300.
				if (currentDispatchStatusConfig == null
						|| (currentJob.ResStatus != 20
								&& currentJob.ResStatus != 30 && currentJob.ResStatus != 300)) {
					viewEntry.btnJobSummaryUpdateButton1.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton2
							.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton3
							.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton4
							.setVisibility(View.GONE);
					return;
				}
				// Status 180 hides every button; otherwise each next status of -1 hides its button
				// and any other value shows and labels it.
				if (currentDispatchStatusConfig.dispatchStatus == 180) {
					viewEntry.btnJobSummaryUpdateButton1.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton2.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton3.setVisibility(View.GONE);
					viewEntry.btnJobSummaryUpdateButton4.setVisibility(View.GONE);
				} else {
					if (currentDispatchStatusConfig.nextDispatchStatusPrimary == -1) {
						viewEntry.btnJobSummaryUpdateButton1.setVisibility(View.GONE);
					} else {
						viewEntry.btnJobSummaryUpdateButton1.setVisibility(View.VISIBLE);
						setUpdateButtonFortmat(viewEntry.btnJobSummaryUpdateButton1, currentDispatchStatusConfig.nextDispatchStatusPrimary);
					}
					if (currentDispatchStatusConfig.nextDispatchStatusAlternate == -1) {
						viewEntry.btnJobSummaryUpdateButton2.setVisibility(View.GONE);
					} else {
						viewEntry.btnJobSummaryUpdateButton2.setVisibility(View.VISIBLE);
						setUpdateButtonFortmat( viewEntry.btnJobSummaryUpdateButton2,currentDispatchStatusConfig.nextDispatchStatusAlternate);
					}
					if (currentDispatchStatusConfig.nextDispatchStatus3rd == -1) {
						viewEntry.btnJobSummaryUpdateButton3.setVisibility(View.GONE);
					} else {
						viewEntry.btnJobSummaryUpdateButton3.setVisibility(View.VISIBLE);
						setUpdateButtonFortmat(viewEntry.btnJobSummaryUpdateButton3, currentDispatchStatusConfig.nextDispatchStatus3rd);
					}
					if (currentDispatchStatusConfig.nextDispatchStatus4th == -1) {
						viewEntry.btnJobSummaryUpdateButton4.setVisibility(View.GONE);
					} else {
						viewEntry.btnJobSummaryUpdateButton4.setVisibility(View.VISIBLE);
						setUpdateButtonFortmat(viewEntry.btnJobSummaryUpdateButton4, currentDispatchStatusConfig.nextDispatchStatus4th);
					}
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	private void setUpdateButtonFortmat(Button btnJobSummaryUpdateButton,
			int statusPrimaryConfig) {
		try {

			DispatchStatusConfig statusPrimaryConfigObject = General
					.GetDispatchSetting(statusPrimaryConfig);
			// A status with no config shows its number as the label.
			if (statusPrimaryConfigObject == null) {
				btnJobSummaryUpdateButton.setText(String
						.valueOf(statusPrimaryConfig));
			} else {
				btnJobSummaryUpdateButton
						.setText(statusPrimaryConfigObject.shortDescription);
			}
			// Statuses 140, 150 and 180 get the dark blue background, a trailing ellipsis and
			// clicking turned off; setOnClickListener on a later bind makes the button clickable
			// again.
			if (statusPrimaryConfig == 140
					|| statusPrimaryConfig == 150
					|| statusPrimaryConfig == 180) {
				// setBackground needs API 16, so older releases use setBackgroundDrawable.
				if (General.isOldAndroid()) {
					btnJobSummaryUpdateButton
							.setBackgroundDrawable(getResources()
									.getDrawable(R.drawable.buttonbluedark));
				} else {
					btnJobSummaryUpdateButton.setBackground(getResources()
							.getDrawable(R.drawable.buttonbluedark));
				}
				btnJobSummaryUpdateButton
						.setText(btnJobSummaryUpdateButton.getText().toString()
								+ "...");
				btnJobSummaryUpdateButton.setClickable(false);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Back does nothing; the screen closes through Done, the accept or reject result, or the
	 * sign-off check in onResume.
	 */
	@Override
	public void onBackPressed() {
		// Forcefully not allow them to go back
	}
}
