/*
 * Tests the flight check and a job's flight on the LIMO and TAXI providers. Each test signs in,
 * opens Flight Check from the bottom bar's More list, and picks an airline and an airport on list
 * screens whose results are carried back to the search screen. Searches by flight number are then
 * checked against the feed's answers. setUp resets the server and clears General's session,
 * provider preferences and last flight answer, because the tests read General.flightInfo to tell
 * whether a search was answered. startGps must run after login, since it takes the location
 * service that login started.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.Airport;

/**
 * Flights: the flight check (airline, airport, day and number, looked up in the flight feed) and
 * the flight of a job, shown from its detail.
 */
@RunWith(LimoPadTestRunner.class)
public class FlightTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
		// General's statics outlive a test in the sandbox: each test starts as a new app process.
		General.session = null;
		General.SharedPreferencesForProviders = null;
		General.flightInfo = null;
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		// This runs after every test, failing ones included, so the next test does not start with
		// screens or background tasks from this one.
		Driver.closeScreens();
	}

	@Test
	public void flightFoundByAirlineAirportAndNumberIsShownAndTheFormIsKept() throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");
		// The New York fix from startGps decides the first airport order: nearest first, JFK comes
		// before BOS.
		startGps();
		FlightSearchActivity search = openFlightCheck(Driver.next(login, MessageActivity.class));

		search.findViewById(R.id.rlAirlineRow).performClick();
		AirlineListActivity airlines = Driver.next(search, AirlineListActivity.class);
		ListView airlineRows = airlines.findViewById(R.id.lstvAirlines);
		assertTrue(Driver.await(() -> airlineRows.getAdapter() != null));
		// The provider supplies 3 airlines here. The TAXI test below gets 11 from the bundled list
		// instead.
		assertEquals(3, airlineRows.getAdapter().getCount());
		assertEquals("American Airlines", ((Airline) airlineRows.getAdapter().getItem(0)).airlineName);
		NameSignTest.clickRow(airlineRows, 0);
		NameSignTest.returnResult(search, airlines);

		search.findViewById(R.id.rlAirportRow).performClick();
		AirportListActivity airports = Driver.next(search, AirportListActivity.class);
		ListView airportRows = airports.findViewById(R.id.lstvAirports);
		assertEquals(2, airportRows.getAdapter().getCount());
		assertEquals("JFK", ((Airport) airportRows.getAdapter().getItem(0)).airportCodeIATA);
		airports.findViewById(R.id.btnByCity).performClick();
		// By City re-sorts the same 2 airports by city name, so Boston comes before New York.
		assertEquals("BOS", ((Airport) airportRows.getAdapter().getItem(0)).airportCodeIATA);
		NameSignTest.clickRow(airportRows, 0);
		NameSignTest.returnResult(search, airports);
		assertEquals("BOS - Boston Logan International", NameSignTest.text(search, R.id.txvAirport));
		// the driver has driven on to Boston: the list opens nearest first from there
		ZonesSteps.driveTo(42.3601, -71.0589);
		search.findViewById(R.id.rlAirportRow).performClick();
		ListView nearBoston = Driver.next(search, AirportListActivity.class).findViewById(R.id.lstvAirports);
		// Opening the list again re-sorts it by distance from the latest fix, so after the move
		// BOS comes first without By City.
		assertEquals("BOS", ((Airport) nearBoston.getAdapter().getItem(0)).airportCodeIATA);

		// Tab 0 holds the flight number field, and the search is made from this tab.
		search.tabHost.setCurrentTab(0);
		((EditText) search.findViewById(R.id.txeFlightNo)).setText("100");
		search.findViewById(R.id.btnSearch).performClick();
		// The search is for airline AA, flight 100. The feed answers "In Air" from JFK to Boston,
		// gate B6, and the result panel becomes visible only once that answer has been applied.
		assertTrue(Driver.await(() -> search.findViewById(R.id.rlFlightResultData).getVisibility() == View.VISIBLE));
		assertEquals("American Airlines 100", NameSignTest.text(search, R.id.txvFlightNameHeading));
		assertEquals("In Air", NameSignTest.text(search, R.id.txvStatus));
		assertEquals("JFK", NameSignTest.text(search, R.id.txvDepartureAirportCode));
		assertEquals("Boston, MA", NameSignTest.text(search, R.id.txvArrivalAirportName));
		assertEquals("B6", NameSignTest.text(search, R.id.txvArrivalGateValue));

		// Opening Flight Check again from the search screen itself restores the form. The airline
		// name is cut after 15 characters and ends with "...", which gives "AA - American
		// Airlin...".
		FlightSearchActivity again = openFlightCheck(search);
		assertEquals("AA - American Airlin...", NameSignTest.text(again, R.id.txvAirline));
		assertEquals("100", NameSignTest.text(again, R.id.txeFlightNo));
		assertEquals(0, again.tabHost.getCurrentTab());

		// a code typed on the on-screen keyboard (no key events) is kept when the rows are drawn again
		again.findViewById(R.id.rlAirportRow).performClick();
		AirportListActivity typed = Driver.next(again, AirportListActivity.class);
		((EditText) typed.findViewById(R.id.txeAirportCodeValue)).setText("JFK");
		typed.findViewById(R.id.btnByCity).performClick();
		// The 20 ms idle lets the redraw posted by By City run before Done, so Done reads the rows
		// as they are drawn again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		typed.findViewById(R.id.btnDone).performClick();
		NameSignTest.returnResult(again, typed);
		// A code that matches no picked row is returned with an empty name, which gives "JFK - ".
		assertEquals("JFK - ", NameSignTest.text(again, R.id.txvAirport));
	}

	@Test
	public void airlinesComeFromTheBundledListWhenTheProviderNamesNone() throws Exception
	{
		// This TAXI login also needs a vehicle number and an odometer reading, which are entered
		// on the login screen before logging in.
		LoginActivity login = Driver.enterProvider("TAXI");
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C7");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("12000");
		shadowOf(login.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Driver.logIn(login, "77", "0077");
		FlightSearchActivity search = openFlightCheck(Driver.next(login, MessageActivity.class));

		search.findViewById(R.id.rlAirlineRow).performClick();
		AirlineListActivity airlines = Driver.next(search, AirlineListActivity.class);
		ListView rows = airlines.findViewById(R.id.lstvAirlines);
		assertTrue(Driver.await(() -> rows.getAdapter() != null));
		// Because the provider names no airlines, the list comes from the bundled list: 11
		// entries, starting with Air Canada.
		assertEquals(11, rows.getAdapter().getCount());
		assertEquals("Air Canada", ((Airline) rows.getAdapter().getItem(0)).airlineName);
	}

	@Test
	public void flightNotFlyingOnTheChosenDayShowsTheFeedsAnswerAndADateWarning() throws Exception
	{
		FlightSearchActivity search = openFlightCheck(Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class));
		search.findViewById(R.id.rlAirlineRow).performClick();
		AirlineListActivity airlines = Driver.next(search, AirlineListActivity.class);
		((EditText) airlines.findViewById(R.id.txeAirlineCodeValue)).setText("AA");
		airlines.findViewById(R.id.btnDone).performClick();
		NameSignTest.returnResult(search, airlines);
		search.findViewById(R.id.rlDateLabelRow).performClick();
		ListView days = ShadowDialog.getLatestDialog().findViewById(R.id.lstview);
		// Row 2 of the day dialog is the one labelled Tomorrow.
		NameSignTest.clickRow(days, 2);
		assertEquals("Tomorrow", NameSignTest.text(search, R.id.txvDate));

		((EditText) search.findViewById(R.id.txeFlightNo)).setText("100");
		search.findViewById(R.id.btnSearch).performClick();
		// flightInfo being non-null shows that the feed answered. The visible result screen shows
		// that answer has been drawn. Together they rule out reading the status before the reply
		// arrives.
		assertTrue(Driver.await(() -> General.flightInfo != null && search.findViewById(R.id.rlResultScreen).getVisibility() == View.VISIBLE));
		assertEquals("Error", NameSignTest.text(search, R.id.txvStatusTitle));
		assertEquals("No flights found for AA100.", NameSignTest.text(search, R.id.txvStatus));
		assertEquals(View.GONE, search.findViewById(R.id.rlFlightResultData).getVisibility());
		assertTrue(NameSignTest.text(search, R.id.txvDataTimeAlert).length() > 0);
		assertEquals(View.VISIBLE, search.findViewById(R.id.txvDataTimeAlert).getVisibility());
	}

	@Test
	public void searchWithoutAFlightNumberIsNotSent() throws Exception
	{
		FlightSearchActivity search = openFlightCheck(Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class));
		((EditText) search.findViewById(R.id.txeFlightNo)).setText("  ");
		// The latest dialog is kept so that assertSame can show the click opened no new one, which
		// together with the still-null flightInfo means no request was sent.
		Dialog before = ShadowDialog.getLatestDialog();
		search.findViewById(R.id.btnSearch).performClick();
		assertSame(before, ShadowDialog.getLatestDialog());
		assertEquals(View.GONE, search.findViewById(R.id.rlStatus).getVisibility());
		assertNull(General.flightInfo);
	}

	@Test
	public void jobsFlightIsShownFromTheJobDetail() throws Exception
	{
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		messages.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		ListView rows = jobs.findViewById(R.id.lstvJobs);
		assertTrue(Driver.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0));
		NameSignTest.clickRow(rows, 0);
		JobDetailActivity detail = Driver.next(jobs, JobDetailActivity.class);
		// The first job's pickup has no flight, so its button is hidden. Only the drop-off flight
		// is shown.
		assertEquals(View.GONE, detail.findViewById(R.id.btnFlightPickup).getVisibility());

		detail.findViewById(R.id.btnFlightDropoff).performClick();
		JobFlightDisplayActivity flight = Driver.next(detail, JobFlightDisplayActivity.class);
		// The departure block becomes visible only after the flight lookup has answered: B6 1201
		// from BOS gate C21 to JFK.
		assertTrue(Driver.await(() -> flight.findViewById(R.id.rlDeparture).getVisibility() == View.VISIBLE));
		assertEquals("B6 1201", NameSignTest.text(flight, R.id.txvHeading));
		assertEquals("Scheduled", NameSignTest.text(flight, R.id.txvStatus));
		assertEquals("BOS", NameSignTest.text(flight, R.id.txvDepartureAirportCode));
		assertEquals("C21", NameSignTest.text(flight, R.id.txvDepartureGateValue));
		assertEquals("JFK", NameSignTest.text(flight, R.id.txvArrivalAirportCode));
	}

	/** Opens the flight check from the More list of the bottom bar (on a phone it does not fit the bar). */
	private static FlightSearchActivity openFlightCheck(BottomMenuActivity from) throws Exception
	{
		// Any bottom-bar screen works as the starting point, including a FlightSearchActivity,
		// which is how the form is reopened in the first test.
		from.findViewById(R.id.btnBottomMore).performClick();
		MoreBottomMenuOptionsActivity more = Driver.next(from, MoreBottomMenuOptionsActivity.class);
		ListView options = more.findViewById(R.id.lstvMoreOptions);
		// Flight Check must be the first item of the More list, because the click below always
		// taps row 0.
		assertEquals("Flight Check", options.getAdapter().getItem(0));
		NameSignTest.clickRow(options, 0);
		return Driver.next(more, FlightSearchActivity.class);
	}

	/** Runs the location service that login started and gives it a first fix, in New York; it then loads the airports. */
	private static void startGps() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		// Every started service intent is taken off the queue until none is left. Only
		// ServiceAutoBookin is built from its intent; other services are taken and not run.
		for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; )
			if (service.getComponent().getClassName().equals(ServiceAutoBookin.class.getName()))
				Robolectric.buildService(ServiceAutoBookin.class, service).create().startCommand(0, 1);
		// The fix is placed in New York with 5 m accuracy and the current time.
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(40.7128);
		fix.setLongitude(-74.0060);
		fix.setAccuracy(5);
		fix.setTime(System.currentTimeMillis());
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(fix);
		// Asserting on General.session.Airports makes the tests fail here, not later in the
		// airport list, if the fix never leads to airports being loaded.
		assertTrue(Driver.await(() -> General.session.Airports != null));
	}
}
