/*
 * Signs in as a LIMO or TAXI driver, builds screens with Robolectric from the intents the app
 * starts, and checks job lists, detail screens and status buttons against the records the server
 * holds. jobsScreen and detailScreen keep the controllers of the open list and detail screens, so
 * backToJobs and backToJobsFrom can replay lifecycle steps on them; tearDown closes the screens
 * after each test. Helpers read rows, buttons and the text of the latest dialog. server reaches
 * the server's records by reflection, both to check what the app sent and to change records while
 * a test runs.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchStatusConfig;

/** The job lists and jobs worked through their statuses, as LIMO driver 1001 and TAXI driver 77. */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = OffersSteps.DeviceWithoutGeocoder.class)
public class JobsTest
{
	/**
	 * Controller of the jobs tab built by showJobs; backToJobs and backToJobsFrom pause and resume
	 * it.
	 */
	private ActivityController<JobsActivity> jobsScreen;
	/**
	 * Set by open and by the changed-ride test; backToJobs destroys it, and the ETA test pauses
	 * and resumes it.
	 */
	private ActivityController<JobDetailActivity> detailScreen;

	@Before
	public void setUp()
	{
		// Starting and then resetting gives each test the server's initial records, which some
		// tests alter through server().
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens, the jobs screen among them, whose refresh thread would otherwise reload lists later. */
	@After
	public void tearDown() throws InterruptedException
	{
		Driver.closeScreens();
	}

	/** Signs in and opens the jobs tab (the bottom menu's plain intent) over the messages screen. */
	private JobsActivity openJobs() throws Exception
	{
		// Sign-in must start MessageActivity; getNextStartedActivity also removes that intent from
		// the queue, so later start() calls see only newer intents.
		assertEquals(MessageActivity.class.getName(), shadowOf(Driver.signIn("LIMO", "1001", "1234")).getNextStartedActivity().getComponent().getClassName());
		return showJobs();
	}

	/** TAXI: its own statuses, status update version 1, confirmations, vehicle and odometer at login. */
	private JobsActivity openTaxiJobs() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C7");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("1000");
		// The TAXI login screen takes vehicle C7 and odometer 1000 before the driver logs in.
		Driver.logIn(login, "77", "0077");
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Driver.await(() -> app.peekNextStartedActivity() != null);
		while (app.getNextStartedActivity() != null);
		return showJobs();
	}

	private JobsActivity showJobs() throws Exception
	{
		// Closes any screens already open first, so only the new jobs tab is left to reload lists.
		tearDown();
		jobsScreen = Robolectric.buildActivity(JobsActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class)).setup();
		JobsActivity jobs = jobsScreen.get();
		// The progress bar hides once loading ends, so on return the rows are in place.
		Driver.await(() -> jobs.findViewById(R.id.prgbJobs).getVisibility() != View.VISIBLE);
		return jobs;
	}

	/** Opens the next screen the app started, keeping its controller. */
	private static <T extends Activity> ActivityController<T> start(Class<T> screen) throws Exception
	{
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Driver.await(() -> app.peekNextStartedActivity() != null);
		// The intent is taken off the queue and used to build the screen, so its extras reach the
		// activity as the app set them.
		Intent intent = app.getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup();
	}

	/** Hands a finished screen's result to the screen that started it for a result. */
	private static void returnResult(Activity caller, Activity finished)
	{
		// Takes the caller's next started-for-result intent, so each call uses up one, and hands
		// the finished screen's result code and intent to the caller's onActivityResult.
		shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** Leaves the detail screen; the jobs screen reloads on its return. */
	private void backToJobs()
	{
		// The detail screen is destroyed before the jobs tab resumes, as when the driver presses
		// back.
		detailScreen.pause().stop().destroy();
		jobsScreen.pause().resume();
	}

	/** The rows of the list as "ResNo status". */
	private static List<String> rows(JobsActivity jobs)
	{
		ListView list = jobs.findViewById(R.id.lstvJobs);
		List<String> rows = new ArrayList<>();
		// A list without an adapter gives no rows, and each row is inflated fresh with a null
		// convert view.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
		{
			View row = list.getAdapter().getView(i, null, list);
			// For example, a row with ResNo 5001 and status En Route gives "5001 En Route".
			rows.add(text(row, R.id.txvResNo) + " " + text(row, R.id.txvJobStatus));
		}
		return rows;
	}

	private static String text(Object from, int id)
	{
		// Activities and views both have findViewById but share no type that declares it, hence a
		// cast on each branch.
		return ((TextView) (from instanceof Activity ? ((Activity) from).findViewById(id) : ((View) from).findViewById(id))).getText().toString();
	}

	/** The text of the message dialog shown last. */
	private static String message()
	{
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_text);
		// If the latest dialog has no such text view, the result is an empty string.
		return text == null ? "" : text.getText().toString();
	}

	/** Taps the row of a job and opens the detail screen the app starts. */
	private JobDetailActivity open(JobsActivity jobs, String sResNo) throws Exception
	{
		List<String> rows = rows(jobs);
		// The trailing space keeps "500" from matching "5001"; for example, "5002" matches "5002
		// Accepted" at index 1. A reservation that is not listed makes get() throw and fails the
		// test.
		shadowOf((ListView) jobs.findViewById(R.id.lstvJobs)).performItemClick(rows.indexOf(rows.stream().filter(r -> r.startsWith(sResNo + " ")).findFirst().get()));
		detailScreen = start(JobDetailActivity.class);
		return detailScreen.get();
	}

	/**
	 * buttons() reports labels in this order.
	 */
	private static final int[] BUTTONS = { R.id.btnUpdateButton1, R.id.btnUpdateButton2, R.id.btnUpdateButton3, R.id.btnUpdateButton4 };

	/** The visible next-status buttons of the detail screen. */
	private static List<String> buttons(JobDetailActivity detail)
	{
		List<String> labels = new ArrayList<>();
		for (int id : BUTTONS)
			if (detail.findViewById(id).getVisibility() == View.VISIBLE) labels.add(text(detail, id));
		return labels;
	}

	/** Taps the next-status button with that label. */
	private static void click(JobDetailActivity detail, String sLabel)
	{
		for (int id : BUTTONS)
			if (detail.findViewById(id).getVisibility() == View.VISIBLE && text(detail, id).equals(sLabel)) detail.findViewById(id).performClick();
	}

	/** Taps the next-status button (answering yes to a confirmation) and waits for the new status. */
	private static void press(JobDetailActivity detail, String sLabel) throws Exception
	{
		// The status before the tap is kept so that the wait below ends only once the screen shows
		// a different status.
		String sBefore = text(detail, R.id.txvStatus);
		click(detail, sLabel);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only a showing dialog that asks exactly this question is answered, so a dialog left from
		// an earlier step is ignored.
		if (dialog != null && dialog.isShowing() && message().equals("Update job status to " + sLabel + "?"))
			dialog.findViewById(R.id.button_dialog_yes).performClick();
		Driver.await(() -> !text(detail, R.id.txvStatus).equals(sBefore));
	}

	/** Takes job 5002 (accepted, two stops) to passenger on board. */
	private JobDetailActivity passengerOnBoard5002() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5002");
		// From Accepted, each of the three taps is awaited before the next one.
		for (String sStatus : new String[] { "En Route", "On Location", "Passenger On Board" }) press(detail, sStatus);
		return detail;
	}

	/** What the stand-in server holds, where the app shows nothing of it. */
	@SuppressWarnings("unchecked")
	static Map<String, String> server(String sKind, String sKey, String sValue)
	{
		try
		{
			// The static state field maps each record kind to a list of records, and each record
			// is a map of field names to values.
			Field state = Class.forName("standin.Data").getDeclaredField("state");
			state.setAccessible(true);
			for (Map<String, String> rec : ((Map<String, List<Map<String, String>>>) state.get(null)).get(sKind))
				if (sValue.equals(rec.get(sKey))) return rec;
			return null;
		}
		catch (ReflectiveOperationException e)
		{
			// Reflection failures surface as test failures instead of checked exceptions.
			throw new AssertionError(e);
		}
	}

	@Test
	public void listsShowCurrentFutureAndCompletedJobs() throws Exception
	{
		JobsActivity jobs = openJobs();
		assertEquals("Current Jobs", text(jobs, R.id.txvHeading));
		assertEquals(List.of("5001 En Route", "5002 Accepted"), rows(jobs));
		// clickMenuItem switches the list, and the wait ends when the single future job 5003 is
		// shown.
		shadowOf(jobs).clickMenuItem(R.id.mnuJobsFuture);
		Driver.await(() -> rows(jobs).size() == 1 && rows(jobs).get(0).startsWith("5003 "));
		assertEquals("Future Jobs", text(jobs, R.id.txvHeading));
		shadowOf(jobs).clickMenuItem(R.id.mnuJobsCompleted);
		Driver.await(() -> rows(jobs).size() == 1 && rows(jobs).get(0).startsWith("4990 "));
		assertEquals("Completed Jobs", text(jobs, R.id.txvHeading));
		JobDetailActivity detail = open(jobs, "4990");
		assertEquals("Res #4990", text(detail, R.id.txvResNo));
		// A completed job shows no next-status buttons.
		assertEquals(List.of(), buttons(detail));
	}

	@Test
	public void jobsMenuOffersWhatTheProviderAllows() throws Exception
	{
		JobsActivity jobs = openJobs();
		// The options menu is built by calling the screen's own callbacks on a RoboMenu, since no
		// menu is shown on screen.
		Menu menu = new RoboMenu(jobs);
		jobs.onCreateOptionsMenu(menu);
		jobs.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(R.id.mnuJobsRidesChanged).isVisible());
		assertTrue(menu.findItem(R.id.mnuJobsFuture).isVisible());
		assertEquals("New Ride", menu.findItem(R.id.mnuJobsNewRide).getTitle().toString());
		// With both settings zeroed, preparing the same menu again hides Rides Changed and New
		// Ride.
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
		// The count on the button comes from the single changed ride, 5002.
		assertEquals("Rides Changed (1)", text(jobs, R.id.btnResChanged));
		jobs.findViewById(R.id.btnResChanged).performClick();
		JobsRidesChangedActivity changed = start(JobsRidesChangedActivity.class).get();
		ListView list = changed.findViewById(R.id.lstvJobsRidesChangedList);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(text(list.getAdapter().getView(0, null, list), R.id.txvJobDetail).startsWith("5002 - "));
		shadowOf(list).performItemClick(0);
		// Picking the row finishes the changed-rides screen with a result, and passing that result
		// back makes the jobs tab start the job's detail.
		returnResult(jobs, changed);
		detailScreen = start(JobDetailActivity.class);
		assertEquals("Res #5002", text(detailScreen.get(), R.id.txvResNo));

		// and so it does with an accepted packet on the list too
		server("packet", "packetId", "P1").put("_Offer", "0");
		// After this change to packet P1's record, a refresh lists it as a third row.
		backToJobs();
		jobs.findViewById(R.id.btnRefresh).performClick();
		assertTrue(Driver.await(() -> rows(jobs).size() == 3));
		// The same changed-rides result is replayed on the jobs tab, and with the packet row
		// present it still opens 5002.
		shadowOf(jobs).receiveResult(changed.getIntent(), shadowOf(changed).getResultCode(), shadowOf(changed).getResultIntent());
		assertEquals("Res #5002", text(start(JobDetailActivity.class).get(), R.id.txvResNo));
	}

	@Test
	public void openingAJobShowsItsDetailAndNextStatus() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5002");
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
		// 5001 starts En Route, so On Location is its only next step.
		press(detail, "On Location");
		assertEquals("On Location", text(detail, R.id.txvStatus));
		assertEquals(List.of("Passenger On Board"), buttons(detail));
		press(detail, "Passenger On Board");
		// Passenger On Board leads to three choices, listed in button order.
		assertEquals(List.of("Ride Over", "Stop Begin", "Near Drop Off"), buttons(detail));
		backToJobs();
		// Waits for the reload to show the new status before comparing the whole list.
		Driver.await(() -> rows(jobs).contains("5001 Passenger On Board"));
		assertEquals(List.of("5001 Passenger On Board", "5002 Accepted"), rows(jobs));
	}

	@Test
	public void statusUpdateOfAJobTakenAwayShowsTheServersAnswer() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5001");
		// Giving job 5001 to driver 1002 on the server makes the server refuse the update.
		server("job", "ResNo", "5001").put("_Driver", "1002");
		// click rather than press, because the status is not expected to change and there is
		// nothing to wait for.
		click(detail, "On Location");
		Driver.await(() -> message().equals("Job 5001 not found."));
		assertEquals("Job 5001 not found.", message());
		assertEquals("En Route", text(detail, R.id.txvStatus));
	}

	@Test
	public void rideOverCompletesTheJobAndMovesItToTheCompletedList() throws Exception
	{
		JobsActivity jobs = openJobs();
		JobDetailActivity detail = open(jobs, "5001");
		press(detail, "On Location");
		press(detail, "Passenger On Board");
		click(detail, "Ride Over");
		// Ride Over opens its own screen instead of changing the status in place.
		JobDetailRideOverActivity over = start(JobDetailRideOverActivity.class).get();
		over.findViewById(R.id.btnSubmit).performClick();
		Driver.await(over::isFinishing);
		// The ride-over result makes the detail screen finish.
		returnResult(detail, over);
		assertTrue(detail.isFinishing());
		backToJobs();
		Driver.await(() -> rows(jobs).size() == 1);
		assertEquals(List.of("5002 Accepted"), rows(jobs));
		shadowOf(jobs).clickMenuItem(R.id.mnuJobsCompleted);
		// The completed list now holds 4990 and 5001.
		Driver.await(() -> rows(jobs).size() == 2);
		assertTrue(rows(jobs).stream().anyMatch(r -> r.startsWith("5001 ")));
	}

	@Test
	public void rideOverRefusesAnEmptyNewZipCodeAndSendsAGivenOne() throws Exception
	{
		click(passengerOnBoard5002(), "Ride Over");
		JobDetailRideOverActivity over = start(JobDetailRideOverActivity.class).get();
		((CompoundButton) over.findViewById(R.id.chkChangeDropoffZipCode)).setChecked(true);
		over.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter Zip Code.", message());
		assertFalse(over.isFinishing());
		((EditText) over.findViewById(R.id.txeNewDropOffZipCode)).setText("02139");
		over.findViewById(R.id.btnSubmit).performClick();
		Driver.await(over::isFinishing);
		// The zip code given is stored on the drop-off of the session's job.
		assertEquals("02139", General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode);
	}

	@Test
	public void stopsAreBegunAndEndedAsPlainStatusesByDefault() throws Exception
	{
		JobDetailActivity detail = passengerOnBoard5002();
		// With the default handling, stop begin and stop end are plain statuses with no extra
		// screen.
		press(detail, "Stop Begin");
		assertEquals("Stop Begin", text(detail, R.id.txvStatus));
		assertEquals(List.of("Stop End"), buttons(detail));
		press(detail, "Stop End");
		assertEquals("Stop End", text(detail, R.id.txvStatus));
		assertEquals(List.of("Ride Over", "Stop Begin", "Near Drop Off"), buttons(detail));
	}

	/** Opens the stop-begin screen of job 5002 with the given handling of stops. */
	private JobDetailStopBeginActivity stopBegin(JobDetailActivity detail, int iHandling) throws Exception
	{
		// Codes 140 and 150 both get the same handling method before the tap, so the stop screen
		// follows it.
		General.GetDispatchSetting(140).updateHandlingMethod = iHandling;
		General.GetDispatchSetting(150).updateHandlingMethod = iHandling;
		click(detail, "Stop Begin");
		JobDetailStopBeginActivity stop = start(JobDetailStopBeginActivity.class).get();
		ListView stops = stop.findViewById(R.id.lstvStops);
		// The screen loads job 5002's two stops before a row can be picked.
		Driver.await(() -> stops.getAdapter() != null && stops.getAdapter().getCount() == 2);
		return stop;
	}

	@Test
	public void blackCarStopIsPickedFromTheJobsStopsAndEnded() throws Exception
	{
		JobDetailActivity detail = passengerOnBoard5002();
		JobDetailStopBeginActivity stop = stopBegin(detail, DispatchStatusConfig.UpdateHandlingMethodOption.BlackCar);
		// Row 1 is the second stop, and only its start time is set below.
		shadowOf((ListView) stop.findViewById(R.id.lstvStops)).performItemClick(1);
		Driver.await(stop::isFinishing);
		// The result returned to the detail screen brings the status change awaited next.
		returnResult(detail, stop);
		Driver.await(() -> text(detail, R.id.txvStatus).equals("Stop Begin"));
		assertEquals("Stop Begin", text(detail, R.id.txvStatus));
		assertTrue(General.session.SelectedJobDetail.JobDetail.Stops.get(1).LocationStartTime != null);
		assertTrue(General.session.SelectedJobDetail.JobDetail.Stops.get(0).LocationStartTime == null);
		press(detail, "Stop End");
		assertEquals("Stop End", text(detail, R.id.txvStatus));
		assertTrue(General.session.SelectedJobDetail.JobDetail.Stops.get(1).LocationEndtime != null);
	}

	@Test
	public void limoStopNeedsAnOdometerReading() throws Exception
	{
		JobDetailStopBeginActivity stop = stopBegin(passengerOnBoard5002(), DispatchStatusConfig.UpdateHandlingMethodOption.Limo);
		shadowOf((ListView) stop.findViewById(R.id.lstvStops)).performItemClick(1);
		// Without a reading the pick is refused with a message, and the same row is picked again
		// once 45300 is entered.
		assertEquals("Please enter Odometer Reading.", message());
		((EditText) stop.findViewById(R.id.txeOdometer)).setText("45300");
		shadowOf((ListView) stop.findViewById(R.id.lstvStops)).performItemClick(1);
		Driver.await(stop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(stop).getResultCode());
		// The server's job then has dispatch status 140, one of the two codes that stopBegin
		// configured.
		assertEquals("140", server("job", "ResNo", "5002").get("DispatchStatus"));
	}

	@Test
	public void providersOwnStatusesAreConfirmedAndItsRideOverAsksTheOdometer() throws Exception
	{
		JobDetailActivity detail = open(openTaxiJobs(), "7001");
		// TAXI job 7001 shows its provider's own buttons, Send ETA among them.
		assertEquals(List.of("On Location", "Send ETA"), buttons(detail));
		click(detail, "On Location");
		assertEquals("Update job status to On Location?", message());
		// press repeats the tap and this time answers yes to the confirmation.
		press(detail, "On Location");
		press(detail, "Passenger On Board");
		assertEquals(List.of("Ride Over"), buttons(detail));
		click(detail, "Ride Over");
		Dialog odometer = ShadowDialog.getLatestDialog();
		// OK with an empty reading shows a message instead of opening ride over.
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		assertEquals("Please enter the odometer reading.", message());
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("45210");
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		ActivityController<JobDetailRideOverActivity> over = start(JobDetailRideOverActivity.class);
		// The reading entered reaches the ride-over screen as an int extra and, after submit, the
		// server's record.
		assertEquals(45210, over.getIntent().getIntExtra("JobDetailOdometerReading", 0));
		over.get().findViewById(R.id.btnSubmit).performClick();
		Driver.await(over.get()::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(over.get()).getResultCode());
		assertEquals("45210", server("job", "ResNo", "7001").get("_OdometerReading"));
	}

	@Test
	public void etaIsSentFromTheJobAndHiddenWhenTheProviderSaysSo() throws Exception
	{
		JobDetailActivity detail = open(openTaxiJobs(), "7001");
		click(detail, "Send ETA");
		SubmitJobETAExtraActivityPopup eta = start(SubmitJobETAExtraActivityPopup.class).get();
		assertEquals("7001", text(eta, R.id.txvResNo));
		((SeekBar) eta.findViewById(R.id.skbETA)).setProgress(20);
		eta.findViewById(R.id.btnSubmit).performClick();
		Driver.await(eta::isFinishing);
		assertEquals("Job ETA Updated.", ShadowToast.getTextOfLatestToast());
		assertEquals("20", General.session.SelectedJobDetail.JobDetail.DriverEta);
		General.session.getProviderSettings().HideEtaOptions = true;
		// Pausing and resuming redraws the buttons with the provider's new setting, which drops
		// Send ETA.
		detailScreen.pause().resume();
		assertEquals(List.of("On Location"), buttons(detail));
	}

	@Test
	public void packetJobEtaIsRefusedForAJobDispatchNoLongerHasAndSentForItsOwn() throws Exception
	{
		openJobs();
		// Job 5101 is loaded into the session, then the ETA screen is built directly with a
		// reservation number in its intent extra.
		General.session.SelectedJobDetail = General.GetJobDetail("5101", 1, 0);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitJobETAExtraActivity.class).putExtra("SubmitETAResNo", "5109");
		SubmitJobETAExtraActivity refused = Robolectric.buildActivity(SubmitJobETAExtraActivity.class, intent).setup().get();
		refused.findViewById(R.id.btnSubmit).performClick();
		// The test waits for the submit button to be enabled again, which marks the end of the
		// refused request.
		Driver.await(() -> refused.findViewById(R.id.btnSubmit).isEnabled());
		assertEquals("Job 5109 not found.", message());
		// putExtra changes the same intent object, which now names 5101, and the server accepts
		// that one.
		SubmitJobETAExtraActivity eta = Robolectric.buildActivity(SubmitJobETAExtraActivity.class, intent.putExtra("SubmitETAResNo", "5101")).setup().get();
		eta.findViewById(R.id.btnSubmit).performClick();
		Driver.await(eta::isFinishing);
		// The ETA sent without moving the seek bar ends up as 15 on the session's job.
		assertEquals("15", General.session.SelectedJobDetail.JobDetail.DriverEta);
	}

	@Test
	public void jobsStillOpenWhenAnAcceptedPacketSharesTheList() throws Exception
	{
		assertEquals(MessageActivity.class.getName(), shadowOf(Driver.signIn("LIMO", "1001", "1234")).getNextStartedActivity().getComponent().getClassName());
		// The packet is accepted through General before the tab is built, so the first load
		// already lists it.
		assertEquals(999, General.AcceptNewPacketOffer("P1").ResultCode);
		JobsActivity jobs = showJobs();
		// The packet row has its own text in the ResNo column and is listed after the two jobs.
		assertEquals(List.of("5001 En Route", "5002 Accepted", "Packet      Accepted"), rows(jobs));
		assertEquals("Res #5002", text(open(jobs, "5002"), R.id.txvResNo));
	}

	/** Accepts the offer of job 5004 and opens the ETA screen the app starts. */
	private ActivityController<SubmitJobETAActivity> acceptOffer5004() throws Exception
	{
		// ShowNewJobOffer is called on the jobs tab, and start() picks up the offer screen it
		// starts.
		General.ShowNewJobOffer(openJobs(), "5004", 0, new Date(), 0, false);
		ActivityController<NewJobOfferActivity> offer = start(NewJobOfferActivity.class);
		offer.get().findViewById(R.id.btnAccept).performClick();
		ActivityController<SubmitJobETAActivity> eta = start(SubmitJobETAActivity.class);
		// The offer screen is destroyed once the ETA screen is up, leaving the ETA screen over the
		// jobs tab.
		offer.pause().stop().destroy();
		return eta;
	}

	/** The driver leaves a screen for the jobs tab behind it. */
	private void backToJobsFrom(ActivityController<?> screen)
	{
		// The leaving screen pauses, the jobs tab resumes, and then the leaving screen stops, the
		// order Android uses when one activity comes in front of another.
		screen.pause();
		jobsScreen.pause().resume();
		screen.stop();
	}

	@Test
	public void etaIsSubmittedAfterAcceptingAnOfferAndTheJobOpens() throws Exception
	{
		SubmitJobETAActivity eta = acceptOffer5004().get();
		assertEquals("5004", text(eta, R.id.txvResNo));
		// While the ETA screen is open, the reservation is kept on the device under
		// SubmitETAResNo, and it is cleared once the ETA is sent.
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

	@Test
	public void etaNotSentInTimeReleasesTheJob() throws Exception
	{
		SubmitJobETAActivity eta = acceptOffer5004().get();
		// 61 s on the main looper clock passes the ETA screen's 60 s limit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		Driver.await(() -> "Submit ETA timeout.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(eta.isFinishing());
		assertEquals("", General.GetFromDevice("SubmitETAResNo"));
		// A fresh jobs tab no longer lists 5004.
		assertFalse(rows(showJobs()).stream().anyMatch(r -> r.startsWith("5004 ")));
	}

	@Test
	public void anEtaScreenLeftOpenComesBackWithTheJobsTabUntilItsTimeIsOver() throws Exception
	{
		ActivityController<SubmitJobETAActivity> eta = acceptOffer5004();
		// the driver comes back to the jobs tab 30 s after the ETA screen started
		General.SaveToDevice("SubmitETAStartTimeGMT", String.valueOf(General.GetUTCdatetimeAsDate().getTime() - 30000));
		// Resuming the jobs tab makes the app start the ETA screen again from the saved start
		// time; 60 s minus 30 s leaves at most 0:30, hence the pattern from 0:10 to 0:30.
		backToJobsFrom(eta);
		eta = start(SubmitJobETAActivity.class);
		assertEquals("5004", text(eta.get(), R.id.txvResNo));
		assertTrue(text(eta.get(), R.id.txvTimeOutIn), text(eta.get(), R.id.txvTimeOutIn).matches("0:[12]\\d|0:30"));
		// and again 61 s after it started, past the provider's 60 s
		General.SaveToDevice("SubmitETAStartTimeGMT", String.valueOf(General.GetUTCdatetimeAsDate().getTime() - 61000));
		// With the saved start 61 s back, resuming the tab expires the job instead of reopening
		// the screen, and SubmitETAResNo is cleared.
		backToJobsFrom(eta);
		Driver.await(() -> General.GetFromDevice("SubmitETAResNo").isEmpty());
		assertEquals("Job Expired.", ShadowToast.getTextOfLatestToast());
		assertFalse(rows(showJobs()).stream().anyMatch(r -> r.startsWith("5004 ")));
		// the accepted offer never came back as an offer
		Driver.await(Driver::tasksDone);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void jobIsShownOnTheMapWithItsStops() throws Exception
	{
		JobDetailActivity detail = open(openJobs(), "5002");
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(42.3495);
		location.setLongitude(-71.0756);
		// The device location is set and its address cleared before the map opens, and My Location
		// ends the list.
		General.session.currentLocation = location;
		General.session.currentAddress = null;
		detail.findViewById(R.id.btnMap).performClick();
		JobOnMapActivity map = start(JobOnMapActivity.class).get();
		ListView list = map.findViewById(R.id.lstvLocations);
		// The locations list gets its adapter once the map screen has loaded.
		Driver.await(() -> list.getAdapter() != null);
		assertEquals("Res # 5002", text(map, R.id.txvHeading));
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) titles.add(text(list.getAdapter().getView(i, null, list), R.id.txvTitle));
		assertEquals(List.of("Show All", "Pickup", "Stop #1", "Stop #2", "Dropoff", "My Location"), titles);
		// Row 2 is Stop #1, shown with its full address.
		assertEquals("700 Boylston St, Boston, MA 02116", text(list.getAdapter().getView(2, null, list), R.id.txvLocation));

		// a tap on the current-location marker, whose address is not known, is not taken
		Marker here = map.listMarkers.stream().filter(m -> "Current Location".equals(m.getTitle())).findFirst().get();
		// googleMap is private to the screen and the listener is private to GoogleMap, so both are
		// read by reflection and the listener is called directly.
		Field googleMap = JobOnMapActivity.class.getDeclaredField("googleMap");
		googleMap.setAccessible(true);
		Field listener = GoogleMap.class.getDeclaredField("onMarkerClickListener");
		listener.setAccessible(true);
		// A false return means the listener did not consume the marker tap.
		assertFalse(((GoogleMap.OnMarkerClickListener) listener.get(googleMap.get(map))).onMarkerClick(here));
	}

	@Test
	public void etaTrackingReportsTheDistanceToTheTrackedLocation() throws Exception
	{
		openJobs();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(42.3495);
		here.setLongitude(-71.0756);
		// The session location is the point the app measures from.
		General.session.currentLocation = here;
		Map<String, String> driver = server("driver", "DriverId", "1001");
		for (boolean blGps : new boolean[] { false, true })
		{
			// The tracking task runs with the GPS provider off and then on; the first report is
			// checked inside the loop and the second after it.
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, blGps);
			// Removing the previous report lets the wait below see only this run's report.
			driver.remove("_TrackingReported");
			// The serial executor queues the task behind any other AsyncTasks.
			new AsyncProcessGetEtaTrackingLocation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
			Driver.await(() -> driver.containsKey("_TrackingReported"));
			// without location services: -3 and no metrics
			if (!blGps) assertEquals("5001 -3 0.0 0", driver.get("_TrackingReported"));
		}
		// reference, result, metres and seconds from the distance matrix
		String[] asReport = driver.get("_TrackingReported").split(" ");
		// The distance is checked to within 100 m of 5700, and the time to within 10 s of 514.
		assertEquals("5001 999", asReport[0] + " " + asReport[1]);
		assertEquals(5700, Double.parseDouble(asReport[2]), 100);
		assertEquals(514, Integer.parseInt(asReport[3]), 10);

		// another driver is asked for his own target
		Driver.signIn("LIMO", "1002", "5678");
		new AsyncProcessGetEtaTrackingLocation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		Map<String, String> other = server("driver", "DriverId", "1002");
		assertTrue(Driver.await(() -> other.containsKey("_TrackingReported")));
		assertTrue(other.get("_TrackingReported").startsWith("5201 999 "));
	}
}
