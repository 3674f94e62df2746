package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The job lists and a job worked through its statuses, as driver 1001 of LIMO (and 77 of TAXI). */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = JobsTest.DeviceGeocoder.class)
public class JobsTest
{
	/**
	 * The device's geocoder finds no address at once; the platform's blocking lookups otherwise
	 * wait for a geocoding service that the test host does not have.
	 */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder
	{
		@Implementation
		protected List<Address> getFromLocationName(String sLocationName, int iMaxResults)
		{
			return new ArrayList<>();
		}

		@Implementation
		protected List<Address> getFromLocation(double dLatitude, double dLongitude, int iMaxResults)
		{
			return new ArrayList<>();
		}
	}

	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Stops the jobs screen, whose refresh thread would otherwise reload lists in later tests. */
	@After
	public void tearDown()
	{
		if (jobsScreen != null) jobsScreen.pause().stop().destroy();
	}

	private ActivityController<JobsActivity> jobsScreen;
	private ActivityController<JobDetailActivity> detailScreen;

	/**
	 * Signs in and opens the jobs tab (the bottom menu's plain intent) in place of the messages
	 * screen the app opens first.
	 */
	private JobsActivity openJobs() throws Exception
	{
		assertEquals(MessageActivity.class.getName(), shadowOf(Driver.signIn("LIMO", "1001", "1234")).getNextStartedActivity().getComponent().getClassName());
		return showJobs();
	}

	/** Signs in as TAXI driver 77 (custom statuses, status update version 1, confirmations) and opens the jobs tab. */
	private JobsActivity openTaxiJobs() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C7");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("1000");
		Driver.logIn(login, "77", "0077");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Driver.await(() -> app.peekNextStartedActivity() != null);
		while (app.getNextStartedActivity() != null);
		return showJobs();
	}

	private JobsActivity showJobs() throws Exception
	{
		tearDown();
		jobsScreen = Robolectric.buildActivity(JobsActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class)).setup();
		JobsActivity jobs = jobsScreen.get();
		Driver.await(() -> jobs.findViewById(R.id.prgbJobs).getVisibility() != View.VISIBLE);
		return jobs;
	}

	/** Opens the next screen an activity started, keeping its controller. */
	private static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Driver.await(() -> app.peekNextStartedActivity() != null);
		Intent intent = app.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Leaves the detail screen (back or finished) and lets the jobs screen reload on its return. */
	private void backToJobs()
	{
		detailScreen.pause().stop().destroy();
		jobsScreen.pause().resume();
	}

	/** The rows of the list as "ResNo status". */
	private static List<String> rows(JobsActivity jobs)
	{
		ListView list = jobs.findViewById(R.id.lstvJobs);
		List<String> rows = new ArrayList<>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, R.id.txvResNo) + " " + text(row, R.id.txvJobStatus));
		}
		return rows;
	}

	private static String text(Object from, int id)
	{
		View view = from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id);
		return ((TextView) view).getText().toString();
	}

	/** Taps the row of a job and opens the detail screen the app starts. */
	private JobDetailActivity open(JobsActivity jobs, String sResNo) throws Exception
	{
		ListView list = jobs.findViewById(R.id.lstvJobs);
		shadowOf(list).performItemClick(rows(jobs).indexOf(rows(jobs).stream().filter(r -> r.startsWith(sResNo + " ")).findFirst().get()));
		detailScreen = start(JobDetailActivity.class);
		return detailScreen.get();
	}

	/** The visible next-status buttons of the detail screen. */
	private static List<String> buttons(JobDetailActivity detail)
	{
		List<String> labels = new ArrayList<>();
		for (int id : new int[] { R.id.btnUpdateButton1, R.id.btnUpdateButton2, R.id.btnUpdateButton3, R.id.btnUpdateButton4 })
		{
			Button button = detail.findViewById(id);
			if (button.getVisibility() == View.VISIBLE) labels.add(button.getText().toString());
		}
		return labels;
	}

	/** Presses the next-status button with that label and waits until the status shown changes. */
	private static void press(JobDetailActivity detail, String sLabel) throws Exception
	{
		String sBefore = text(detail, R.id.txvStatus);
		for (int id : new int[] { R.id.btnUpdateButton1, R.id.btnUpdateButton2, R.id.btnUpdateButton3, R.id.btnUpdateButton4 })
		{
			Button button = detail.findViewById(id);
			if (button.getVisibility() == View.VISIBLE && button.getText().toString().equals(sLabel)) button.performClick();
		}
		Driver.await(() -> !text(detail, R.id.txvStatus).equals(sBefore));
	}

	@Test
	public void currentJobsListShowsTheDriversOpenJobs() throws Exception
	{
		JobsActivity jobs = openJobs();
		assertEquals("Current Jobs", text(jobs, R.id.txvHeading));
		assertEquals(List.of("5001 En Route", "5002 Accepted"), rows(jobs));
	}

	@Test
	public void jobsMenuSwitchesToFutureAndCompletedLists() throws Exception
	{
		JobsActivity jobs = openJobs();
		shadowOf(jobs).clickMenuItem(R.id.mnuJobsFuture);
		Driver.await(() -> rows(jobs).size() == 1 && rows(jobs).get(0).startsWith("5003"));
		assertEquals("Future Jobs", text(jobs, R.id.txvHeading));
		assertEquals("5003", rows(jobs).get(0).split(" ")[0]);

		shadowOf(jobs).clickMenuItem(R.id.mnuJobsCompleted);
		Driver.await(() -> rows(jobs).size() == 1 && rows(jobs).get(0).startsWith("4990"));
		assertEquals("Completed Jobs", text(jobs, R.id.txvHeading));
		assertEquals("4990", rows(jobs).get(0).split(" ")[0]);
	}

	@Test
	public void jobsMenuOffersWhatTheProviderAllows() throws Exception
	{
		JobsActivity jobs = openJobs();
		Menu menu = new RoboMenu(jobs);
		jobs.onCreateOptionsMenu(menu);
		jobs.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.mnuJobsRidesChanged).isVisible());
		assertTrue(menu.findItem(R.id.mnuJobsFuture).isVisible());
		assertEquals("New Ride", menu.findItem(R.id.mnuJobsNewRide).getTitle().toString());

		General.session.getProviderSettings().EnterNewRideMethod = 0;
		General.myJobsChanged = 0;
		jobs.onPrepareOptionsMenu(menu);
		assertFalse(menu.findItem(R.id.mnuJobsRidesChanged).isVisible());
		assertFalse(menu.findItem(R.id.mnuJobsNewRide).isVisible());
	}

	@Test
	public void changedRideIsListedAndOpensItsDetail() throws Exception
	{
		JobsActivity jobs = openJobs();
		Button btnResChanged = jobs.findViewById(R.id.btnResChanged);
		assertEquals("Rides Changed (1)", btnResChanged.getText().toString());
		btnResChanged.performClick();
		JobsRidesChangedActivity changed = start(JobsRidesChangedActivity.class).get();
		ListView list = changed.findViewById(R.id.lstvJobsRidesChangedList);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.txvJobDetail).startsWith("5002 - "));

		shadowOf(list).performItemClick(0);
		assertTrue(changed.isFinishing());
		IntentForResult request = shadowOf(jobs).getNextStartedActivityForResult();
		shadowOf(jobs).receiveResult(request.intent, shadowOf(changed).getResultCode(), shadowOf(changed).getResultIntent());
		assertEquals("Res #5002", text(start(JobDetailActivity.class).get(), R.id.txvResNo));
	}

	@Test
	public void openingAJobShowsItsDetailAndNextStatus() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5002");
		assertEquals("Res #5002", text(detail, R.id.txvResNo));
		assertEquals("Accepted", text(detail, R.id.txvStatus));
		assertEquals("Bob Chen (3 pax)", text(detail, R.id.txvPassenger));
		assertTrue(text(detail, R.id.txvPickup).startsWith("1 Federal St"));
		assertTrue(text(detail, R.id.txvStops).startsWith("Stop 1: 700 Boylston St"));
		assertTrue(text(detail, R.id.txvStops).contains("Stop 2: 100 Cambridgeside Pl"));
		assertEquals(List.of("En Route"), buttons(detail));
	}

	@Test
	public void driverWorksAJobThroughItsStatuses() throws Exception
	{
		JobsActivity jobs = openJobs();
		JobDetailActivity detail = open(jobs, "5001");
		press(detail, "On Location");
		assertEquals("On Location", text(detail, R.id.txvStatus));
		assertEquals(List.of("Passenger On Board"), buttons(detail));
		press(detail, "Passenger On Board");
		assertEquals("Passenger On Board", text(detail, R.id.txvStatus));
		assertEquals(List.of("Ride Over", "Stop Begin", "Near Drop Off"), buttons(detail));

		backToJobs();
		Driver.await(() -> rows(jobs).contains("5001 Passenger On Board"));
		assertEquals(List.of("5001 Passenger On Board", "5002 Accepted"), rows(jobs));
	}

	@Test
	public void rideOverCompletesTheJobAndMovesItToTheCompletedList() throws Exception
	{
		JobsActivity jobs = openJobs();
		JobDetailActivity detail = open(jobs, "5001");
		press(detail, "On Location");
		press(detail, "Passenger On Board");
		((Button) detail.findViewById(R.id.btnUpdateButton1)).performClick();
		JobDetailRideOverActivity over = start(JobDetailRideOverActivity.class).get();
		over.findViewById(R.id.btnSubmit).performClick();
		Driver.await(over::isFinishing);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(over).getResultCode(), shadowOf(over).getResultIntent());
		assertTrue(detail.isFinishing());

		backToJobs();
		Driver.await(() -> rows(jobs).size() == 1);
		assertEquals(List.of("5002 Accepted"), rows(jobs));
		shadowOf(jobs).clickMenuItem(R.id.mnuJobsCompleted);
		Driver.await(() -> rows(jobs).size() == 2);
		assertTrue(rows(jobs).stream().anyMatch(r -> r.startsWith("5001 ")));
	}

	/** Takes job 5002 (accepted, two stops) to passenger on board. */
	private JobDetailActivity passengerOnBoard5002() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5002");
		press(detail, "En Route");
		press(detail, "On Location");
		press(detail, "Passenger On Board");
		return detail;
	}

	@Test
	public void stopsAreBegunAndEndedAsPlainStatusesByDefault() throws Exception
	{
		JobDetailActivity detail = passengerOnBoard5002();
		press(detail, "Stop Begin");
		assertEquals("Stop Begin", text(detail, R.id.txvStatus));
		assertEquals(List.of("Stop End"), buttons(detail));
		press(detail, "Stop End");
		assertEquals("Stop End", text(detail, R.id.txvStatus));
		assertEquals(List.of("Ride Over", "Stop Begin", "Near Drop Off"), buttons(detail));
	}

	@Test
	public void blackCarStopIsPickedFromTheJobsStopsAndEnded() throws Exception
	{
		JobDetailActivity detail = passengerOnBoard5002();
		General.GetDispatchSetting(140).updateHandlingMethod = DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar;
		General.GetDispatchSetting(150).updateHandlingMethod = DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar;
		((Button) detail.findViewById(R.id.btnUpdateButton2)).performClick();
		ActivityController<JobDetailStopBeginActivity> stopScreen = start(JobDetailStopBeginActivity.class);
		ListView stops = stopScreen.get().findViewById(R.id.lstvStops);
		Driver.await(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == 2);
		shadowOf(stops).performItemClick(0);
		Driver.await(stopScreen.get()::isFinishing);
		shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, shadowOf(stopScreen.get()).getResultCode(), shadowOf(stopScreen.get()).getResultIntent());
		Driver.await(() -> text(detail, R.id.txvStatus).equals("Stop Begin"));
		assertEquals("Stop Begin", text(detail, R.id.txvStatus));
		assertTrue(General.session.SelectedJobDetail.JobDetail.Stops.get(0).LocationStartTime != null);

		press(detail, "Stop End");
		assertEquals("Stop End", text(detail, R.id.txvStatus));
		assertTrue(General.session.SelectedJobDetail.JobDetail.Stops.get(0).LocationEndtime != null);
	}

	/** Answers the latest confirmation dialog with yes and waits for the status shown to change. */
	private static void confirm(JobDetailActivity detail, String sQuestion) throws Exception
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(sQuestion, ((TextView) dialog.findViewById(R.id.textview_dialog_text)).getText().toString());
		String sBefore = text(detail, R.id.txvStatus);
		dialog.findViewById(R.id.button_dialog_yes).performClick();
		Driver.await(() -> !text(detail, R.id.txvStatus).equals(sBefore));
	}

	@Test
	public void providersOwnStatusesDriveTheButtonsAndAreConfirmed() throws Exception
	{
		JobDetailActivity detail = open(openTaxiJobs(), "7001");
		assertEquals("En Route", text(detail, R.id.txvStatus));
		assertEquals(List.of("On Location", "Send ETA"), buttons(detail));
		((Button) detail.findViewById(R.id.btnUpdateButton1)).performClick();
		confirm(detail, "Update job status to On Location?");
		assertEquals("On Location", text(detail, R.id.txvStatus));
		((Button) detail.findViewById(R.id.btnUpdateButton1)).performClick();
		confirm(detail, "Update job status to Passenger On Board?");
		assertEquals(List.of("Ride Over"), buttons(detail));
	}

	@Test
	public void etaIsSentFromTheJobAndHiddenWhenTheProviderSaysSo() throws Exception
	{
		JobDetailActivity detail = open(openTaxiJobs(), "7001");
		((Button) detail.findViewById(R.id.btnUpdateButton2)).performClick();
		SubmitJobETAExtraActivityPopup eta = start(SubmitJobETAExtraActivityPopup.class).get();
		assertEquals("7001", text(eta, R.id.txvResNo));
		((SeekBar) eta.findViewById(R.id.skbETA)).setProgress(20);
		eta.findViewById(R.id.btnSubmit).performClick();
		Driver.await(eta::isFinishing);
		assertEquals("Job ETA Updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("20", General.session.SelectedJobDetail.JobDetail.DriverEta);

		General.session.getProviderSettings().HideEtaOptions = true;
		detailScreen.pause().resume();
		assertEquals(List.of("On Location"), buttons(detail));
	}

	@Test
	public void rideOverAsksTheOdometerWhenTheStatusSaysSo() throws Exception
	{
		JobDetailActivity detail = open(openTaxiJobs(), "7001");
		for (String sNext : new String[] { "On Location", "Passenger On Board" })
		{
			((Button) detail.findViewById(R.id.btnUpdateButton1)).performClick();
			confirm(detail, "Update job status to " + sNext + "?");
		}
		((Button) detail.findViewById(R.id.btnUpdateButton1)).performClick();
		Dialog odometer = ShadowDialog.getLatestDialog();
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		assertEquals("Please enter the odometer reading.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_text)).getText().toString());
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("45210");
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		ActivityController<JobDetailRideOverActivity> over = start(JobDetailRideOverActivity.class);
		assertEquals(45210, over.getIntent().getIntExtra("JobDetailOdometerReading", 0));
		over.get().findViewById(R.id.btnSubmit).performClick();
		Driver.await(over.get()::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(over.get()).getResultCode());
	}

	@Test
	public void jobsStillOpenWhenAnAcceptedPacketSharesTheList() throws Exception
	{
		assertEquals(MessageActivity.class.getName(), shadowOf(Driver.signIn("LIMO", "1001", "1234")).getNextStartedActivity().getComponent().getClassName());
		assertEquals(999, General.AcceptNewPacketOffer("P1").ResultCode);
		JobsActivity jobs = showJobs();
		assertEquals(List.of("5001 En Route", "5002 Accepted", "Packet      Accepted"), rows(jobs));
		assertEquals("Res #5002", text(open(jobs, "5002"), R.id.txvResNo));
	}

	@Test
	public void etaIsSubmittedAfterAcceptingAnOfferAndTheJobOpens() throws Exception
	{
		JobsActivity jobs = openJobs();
		General.ShowNewJobOffer(jobs, "5004", 0, new Date(), 0, false);
		NewJobOfferActivity offer = start(NewJobOfferActivity.class).get();
		offer.findViewById(R.id.btnAccept).performClick();
		SubmitJobETAActivity eta = start(SubmitJobETAActivity.class).get();
		assertEquals("5004", text(eta, R.id.txvResNo));
		assertEquals("5004", General.GetFromDevice("SubmitETAResNo"));
		((SeekBar) eta.findViewById(R.id.skbETA)).setProgress(12);
		eta.findViewById(R.id.btnSubmitNContinue).performClick();
		JobDetailActivity detail = start(JobDetailActivity.class).get();
		assertTrue(eta.isFinishing());
		assertEquals("", General.GetFromDevice("SubmitETAResNo"));
		assertEquals("Res #5004", text(detail, R.id.txvResNo));
		assertEquals("Accepted", text(detail, R.id.txvStatus));
		assertEquals("12", General.session.SelectedJobDetail.JobDetail.DriverEta);
	}

	/** Accepts the offer of job 5004 and opens the ETA screen the app starts. */
	private ActivityController<SubmitJobETAActivity> acceptOffer5004() throws Exception
	{
		General.ShowNewJobOffer(openJobs(), "5004", 0, new Date(), 0, false);
		start(NewJobOfferActivity.class).get().findViewById(R.id.btnAccept).performClick();
		return start(SubmitJobETAActivity.class);
	}

	@Test
	public void etaNotSentInTimeReleasesTheJob() throws Exception
	{
		SubmitJobETAActivity eta = acceptOffer5004().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Driver.await(eta::isFinishing);
		Driver.await(() -> "Submit ETA timeout.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Submit ETA timeout.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.GetFromDevice("SubmitETAResNo"));
		JobsActivity jobs = showJobs();
		assertFalse(rows(jobs).stream().anyMatch(r -> r.startsWith("5004 ")));
	}

	@Test
	public void pendingEtaIsResumedInTimeAndExpiredAfterIt() throws Exception
	{
		ActivityController<SubmitJobETAActivity> eta = acceptOffer5004();
		eta.pause().stop();
		new AsyncProcessResumeETASubmit(eta.get()).execute();
		start(SubmitJobETAActivity.class).pause().stop();
		assertEquals("5004", General.GetFromDevice("SubmitETAResNo"));

		// the driver comes back 61 s after the ETA screen started, past the provider's 60 s
		General.SaveToDevice("SubmitETAStartTimeGMT", String.valueOf(General.GetUTCdatetimeAsDate().getTime() - 61000));
		new AsyncProcessResumeETASubmit(eta.get()).execute();
		Driver.await(() -> General.GetFromDevice("SubmitETAResNo").isEmpty());
		assertEquals("Job Expired.", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(showJobs()).stream().anyMatch(r -> r.startsWith("5004 ")));
	}

	@Test
	public void jobIsShownOnTheMapWithItsStops() throws Exception
	{
		open(openJobs(), "5002").findViewById(R.id.btnMap).performClick();
		JobOnMapActivity map = start(JobOnMapActivity.class).get();
		ListView list = map.findViewById(R.id.lstvLocations);
		Driver.await(() -> list.getAdapter() != null);
		assertEquals("Res # 5002", text(map, R.id.txvHeading));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(text(list.getAdapter().getView(i, null, list), R.id.txvTitle));
		assertEquals(List.of("Show All", "Pickup", "Stop #1", "Stop #2", "Dropoff"), titles);
		assertEquals("700 Boylston St, Boston, MA 02116", text(list.getAdapter().getView(2, null, list), R.id.txvLocation));
	}

	@Test
	public void etaTrackingReportsTheDistanceToTheTrackedLocation() throws Exception
	{
		openJobs();
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(42.3495);
		here.setLongitude(-71.0756);
		General.session.currentLocation = here;
		new AsyncProcessGetEtaTrackingLocation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		Driver.await(() -> serverDriver("1001").containsKey("_TrackingReported"));
		String[] asReport = serverDriver("1001").get("_TrackingReported").split(" ");
		assertEquals("5001", asReport[0]);
		assertEquals("999", asReport[1]);
		assertEquals(5700, Double.parseDouble(asReport[2]), 100);
		assertEquals(514, Integer.parseInt(asReport[3]), 10);
	}

	/** The stand-in server's record of a driver (what the server was told). */
	@SuppressWarnings("unchecked")
	private static java.util.Map<String, String> serverDriver(String sDriverId)
	{
		try
		{
			java.lang.reflect.Field state = Class.forName("standin.Data").getDeclaredField("state");
			state.setAccessible(true);
			for (java.util.Map<String, String> driver : ((java.util.Map<String, List<java.util.Map<String, String>>>) state.get(null)).get("driver"))
				if (sDriverId.equals(driver.get("DriverId"))) return driver;
			return null;
		}
		catch (ReflectiveOperationException e)
		{
			throw new AssertionError(e);
		}
	}
}
