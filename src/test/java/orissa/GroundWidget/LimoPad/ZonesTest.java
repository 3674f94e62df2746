/*
 * Drives the zones screen against StandInServer. The tests cover the zone list and its counts,
 * booking in and out, the statuses each zone allows, going home, GPS validation, and the Options
 * menu entries Check Position, View Drivers, Job Stats and Book In. They also cover the zones map
 * and the TAXI Available switch. Most tests start from openZones (LIMO 1001) or openTaxiZones
 * (TAXI 77 with vehicle C7), using the ZonesSteps helpers. The zone list reloads after server
 * replies, so the checks wait with Driver.await until the expected text appears.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.ZonesSteps.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import com.google.android.gms.maps.GoogleMap;

/**
 * The helpers read rows from the ListView's children, which are only the rows laid out on screen.
 * The screen size set here therefore bounds which rows the tests can find.
 */
@RunWith(LimoPadTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ZonesTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
		// General's statics outlive a test in the sandbox: each test starts as a new app process
		// (a session left signed in would skip the provider check, keeping the last provider).
		General.session = null;
		// The per-provider preferences are cleared as well, so no provider chosen in an earlier
		// test carries over.
		General.SharedPreferencesForProviders = null;
	}

	@After
	public void tearDown() throws InterruptedException
	{
		// The location service is held in a static field of ZonesSteps, so it must be destroyed
		// here or it keeps running after this test.
		closeAll();
	}

	/**
	 * Returns the window's root view, so views of the bottom bar can be found by id from it.
	 */
	private static View bar(ZonesActivity zones)
	{
		return zones.getWindow().getDecorView();
	}

	@Test
	public void zonesListShowsTheBroadcastCountsOfActiveZones() throws Exception
	{
		ZonesActivity zones = openZones();
		ListView list = zones.findViewById(R.id.lstvZones);
		// Seaport, which a later test books into from the Book In list, is not among the active
		// rows.
		assertEquals(Arrays.asList("Logan Airport", "Back Bay", "Downtown"), texts(list, R.id.txvZoneName));
		View air = zone(zones, "Logan Airport");
		// Rides, vehicles and ASAP counts, in that order.
		assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(text(air, R.id.txvRides), text(air, R.id.txvVehicles), text(air, R.id.txvASAP)));
		assertEquals("1", text(zone(zones, "Back Bay"), R.id.txvPriority));
		assertEquals(View.VISIBLE, air.findViewById(R.id.btnBook).getVisibility());
		View frozen = zone(zones, "Downtown");
		assertEquals(View.VISIBLE, frozen.findViewById(R.id.txvListIsFrozen).getVisibility());
		// The frozen zone shows its notice and hides its book button.
		assertEquals(View.INVISIBLE, frozen.findViewById(R.id.btnBook).getVisibility());
	}

	@Test
	public void bookingInPutsTheDriverAtTheEndOfTheList() throws Exception
	{
		ZonesActivity zones = openZones();
		book(zones, "Logan Airport", "Available");
		// Two vehicles are already in Logan Airport, so booking in makes this driver the third:
		// position "3/3", and the vehicle count goes from 2 to 3.
		Driver.await(() -> "3/3".equals(text(bar(zones), R.id.tvBottomMenuPosition)));
		assertEquals("Logan Airport", text(bar(zones), R.id.tvBottomMenuCurrentZone));
		Driver.await(() -> "3".equals(text(zone(zones, "Logan Airport"), R.id.txvVehicles)));
		View air = zone(zones, "Logan Airport");
		assertEquals("3/3", text(air, R.id.txvBookPosition));
		assertEquals("Available", text(air, R.id.txvBookInStatusDescription));
		// AIR is the book-in code of Logan Airport.
		assertEquals("AIR", General.session.getCurrentBookInZone());
	}

	@Test
	public void bookingOutTakesTheDriverOffTheList() throws Exception
	{
		ZonesActivity zones = openZones();
		bookIn(zones, "Logan Airport", "Available");
		book(zones, "Logan Airport", "Book Out");
		// After booking out, the button label returns to "In" and the vehicle count drops back
		// from 3 to 2.
		Driver.await(() -> "In".equals(text(zone(zones, "Logan Airport"), R.id.btnBook)));
		assertEquals("2", text(zone(zones, "Logan Airport"), R.id.txvVehicles));
		assertEquals("", text(bar(zones), R.id.tvBottomMenuPosition));
		assertEquals("", General.session.getCurrentBookInZone());
	}

	@Test
	public void bookInOffersOnlyTheStatusesTheZoneAllows() throws Exception
	{
		ZonesActivity zones = openZones();
		zone(zones, "Back Bay").findViewById(R.id.btnBook).performClick();
		// Back Bay allows only Available; Cancel is always added at the end.
		assertEquals(Arrays.asList("Available", "Cancel"), items());
		pick("Cancel");
		zone(zones, "Logan Airport").findViewById(R.id.btnBook).performClick();
		assertEquals(Arrays.asList("Available", "Going Home", "Cancel"), items());
	}

	@Test
	public void goingHomeBooksInWithTheChosenHomeZone() throws Exception
	{
		ZonesActivity zones = openZones();
		book(zones, "Logan Airport", "Going Home");
		// Choosing Going Home opens a second list, this one of home zones.
		assertEquals(Arrays.asList("Going Home North", "Cancel"), items());
		pick("Going Home North");
		Driver.await(() -> "Going Home".equals(text(zone(zones, "Logan Airport"), R.id.txvBookInStatusDescription)));
		assertEquals(Boolean.TRUE, General.session.GoingHomeZoneData.get(0).get("IsBookedIn"));
	}

	@Test
	public void manualBookInToAZoneThatValidatesGpsNeedsTheDriverInIt() throws Exception
	{
		ZonesActivity zones = openZones();
		// Region data must be loaded before booking, so the refusal below comes from the GPS check
		// on BB.
		Driver.await(() -> General.session.RegionsData != null && !General.session.RegionsData.isEmpty());
		book(zones, "Back Bay", "Available");
		assertEquals("Unable to Book In. Zone GPS validation failed.", message("Book In To Zone BB Failed"));
		assertEquals("", General.session.getCurrentBookInZone());
		// This position lies inside Back Bay's region, so the app's current region becomes BB and
		// the same book-in now succeeds.
		driveTo(42.3500, -71.0800);
		Driver.await(() -> General.session.currentRegion != null && "BB".equals(General.session.currentRegion.bookInCode));
		bookIn(zones, "Back Bay", "Available");
		assertEquals("BB", General.session.getCurrentBookInZone());
	}

	@Test
	public void checkPositionTellsTheQueuePosition() throws Exception
	{
		ZonesActivity zones = openZones();
		option(zones, "Check Position");
		assertEquals("You are not booked in.", message("Queue Position"));
		bookIn(zones, "Logan Airport", "Available");
		option(zones, "Check Position");
		// While no Queue Position dialog is showing, shown returns null and String.valueOf turns
		// it into "null". The startsWith check stays false until the server's answer is shown.
		Driver.await(() -> String.valueOf(shown("Queue Position")).startsWith("You are booked into Zone Logan Airport since"));
		// Two drivers were ahead, so this driver is at position 3.
		assertTrue(message("Queue Position").endsWith(" at position 3."));
	}

	@Test
	public void viewDriversListsTheDriversOnTheBookedInList() throws Exception
	{
		ZonesActivity zones = openZones();
		bookIn(zones, "Logan Airport", "Available");
		option(zones, "View Drivers");
		DriversOnListActivity drivers = Driver.next(zones, DriversOnListActivity.class);
		View list = drivers.findViewById(R.id.lstvDrivers);
		// Three drivers are listed, with 1001 last because it booked in last.
		Driver.await(() -> ((ListView) list).getChildCount() == 3);
		assertEquals("Drivers In Logan Airport", text(drivers.getWindow().getDecorView(), R.id.txvHeading));
		assertEquals(Arrays.asList("1003", "1008", "1001"), texts(list, R.id.txvDriverNumber));
		assertEquals(Arrays.asList("1. ", "2. ", "3. "), texts(list, R.id.txvPositionInList));
		// The arrow marks only the signed-in driver's own row.
		assertEquals(View.VISIBLE, row(list, R.id.txvDriverNumber, "1001").findViewById(R.id.tvArrow).getVisibility());
		assertEquals(View.INVISIBLE, row(list, R.id.txvDriverNumber, "1003").findViewById(R.id.tvArrow).getVisibility());
	}

	@Test
	public void jobStatsListTheJobsOfTheBookedInList() throws Exception
	{
		ZonesActivity zones = openZones();
		bookIn(zones, "Logan Airport", "Available");
		option(zones, "Job Stats");
		JobsOnListActivity jobs = Driver.next(zones, JobsOnListActivity.class);
		View list = jobs.findViewById(R.id.lstvJobStatsList);
		Driver.await(() -> ((ListView) list).getChildCount() == 2);
		assertEquals("Logan Airport", text(jobs.getWindow().getDecorView(), R.id.txvHeading));
		assertEquals(Arrays.asList("Sedan", "SUV"), texts(list, R.id.txvCategory));
		assertEquals(Arrays.asList("3", "1"), texts(list, R.id.txvNumOfJobs));
	}

	@Test
	public void listQueriesAreRefusedWhenNotBookedIn() throws Exception
	{
		ZonesActivity zones = openZones();
		option(zones, "View Drivers");
		assertEquals("Sorry, cannot View Drivers.\n\nYou are not booked in.", message("Zones"));
		option(zones, "Job Stats");
		// message does not dismiss the first "Zones" dialog, so that dialog would still match at
		// once. Waiting for "Job Stats" in the text skips it.
		Driver.await(() -> String.valueOf(shown("Zones")).contains("Job Stats"));
		assertEquals("Sorry, cannot show Job Stats.\n\nYou are not booked in.", message("Zones"));
	}

	@Test
	public void zonesMapDrawsEachZoneInItsColours() throws Exception
	{
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		startAutoBookin();
		Driver.await(() -> General.session.RegionsData != null && !General.session.RegionsData.isEmpty());
		messages.findViewById(R.id.btnBottomZones).performClick();
		ZonesActivity zones = Driver.next(messages, ZonesActivity.class);
		assertEquals(View.VISIBLE, zones.findViewById(R.id.btnbGlobe).getVisibility());
		zones.findViewById(R.id.btnbGlobe).performClick();
		Map map = Driver.next(zones, Map.class);
		// The list holds two colours per polygon, so 10 entries means five polygons.
		Driver.await(() -> polygons(map).size() == 10);
		// four zones (fill, stroke) and the bounding box
		assertEquals(Arrays.asList(0x4D0000FF, 0xFF0000FF, 0x4D00AA00, 0xFF00AA00, 0x4DFF8800, 0xFFFF8800, 0x4DAA00AA, 0xFFAA00AA),
				polygons(map).subList(0, 8));
	}

	/** Fill and stroke colour of each polygon the map screen drew (the stand-in map keeps what it would draw). */
	@SuppressWarnings("unchecked")
	private static List<Integer> polygons(Map map)
	{
		List<Integer> colours = new ArrayList<>();
		try
		{
			// mMap is null until the map is ready. In that case an empty list is returned and the
			// await above keeps polling.
			Object googleMap = field(Map.class, "mMap").get(map);
			if (googleMap != null) for (Object polygon : (List<Object>) field(GoogleMap.class, "polygons").get(googleMap))
			{
				colours.add((Integer) field(polygon.getClass(), "iFillColor").get(polygon));
				colours.add((Integer) field(polygon.getClass(), "iStrokeColor").get(polygon));
			}
		}
		catch (ReflectiveOperationException e)
		{
			// A missing field fails the test instead of being hidden.
			throw new AssertionError(e);
		}
		return colours;
	}

	private static Field field(Class<?> cClass, String sName) throws NoSuchFieldException
	{
		// getDeclaredField finds only fields declared on that exact class, not inherited ones.
		Field field = cClass.getDeclaredField(sName);
		field.setAccessible(true);
		return field;
	}

	/** Opens the Book In list from the Options menu, picks a zone there and returns to the zones screen with it. */
	private static void pickFromBookInList(ZonesActivity zones, String sZoneName) throws Exception
	{
		option(zones, "Book In");
		// Book In starts the list screen for a result. The test builds that screen itself from the
		// recorded intent, then hands its result back.
		Intent started = shadowOf(zones).getNextStartedActivityForResult().intent;
		BookInZoneListActivity bookInList = Robolectric.buildActivity(BookInZoneListActivity.class, started).setup().get();
		ListView list = bookInList.findViewById(R.id.lstvZones);
		// Waits until every zone in ZonesData has a row, including zones the active list hides.
		Driver.await(() -> list.getChildCount() == General.session.ZonesData.size());
		shadowOf(list).performItemClick(texts(list, android.R.id.text1).indexOf(sZoneName));
		assertTrue(bookInList.isFinishing());
		// After the result arrives, the caller answers the status dialog that follows.
		shadowOf(zones).receiveResult(started, shadowOf(bookInList).getResultCode(), shadowOf(bookInList).getResultIntent());
	}

	@Test
	public void bookInListBooksIntoAZoneTheActiveListHides() throws Exception
	{
		ZonesActivity zones = openZones();
		pickFromBookInList(zones, "Seaport");
		pick("Available");
		// Seaport had no vehicles, so the driver is alone at "1/1".
		Driver.await(() -> "1/1".equals(text(bar(zones), R.id.tvBottomMenuPosition)));
		assertEquals("Seaport", text(bar(zones), R.id.tvBottomMenuCurrentZone));
		assertEquals("SP", General.session.getCurrentBookInZone());
	}

	@Test
	public void bookInListSwitchesFromTheBookedInZoneToThePickedOne() throws Exception
	{
		ZonesActivity zones = openTaxiZones();
		goAvailableAndBookIn(zones, "Cambridge");
		pickFromBookInList(zones, "Kendall");
		// A TAXI driver already booked in is asked to confirm leaving the old zone for the new
		// one.
		assertEquals("Book out of zone Cambridge and Book into zone Kendall?", message("Confirmation"));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// The server's own record is checked through ZonesPeek: the driver's _Zone becomes KEN.
		assertTrue(Driver.await(() -> "KEN".equals(standin.ZonesPeek.driver("TAXI", "77", "_Zone"))));
	}

	@Test
	public void goingUnavailableBooksOutOfTheZoneBookedIn() throws Exception
	{
		ZonesActivity zones = openTaxiZones();
		goAvailableAndBookIn(zones, "Cambridge");
		zones.findViewById(R.id.readyToWorkSwitch).performClick();
		assertTrue(Driver.await(() -> "".equals(standin.ZonesPeek.driver("TAXI", "77", "_Zone"))));
		// Going unavailable both empties the zone on the server and stores ready-to-work as false.
		assertEquals("false", standin.ZonesPeek.driver("TAXI", "77", "_ReadyToWork"));
	}

	@Test
	public void goingUnavailableOnTheJobsTabBooksOutOfTheZoneBookedIn() throws Exception
	{
		ZonesActivity zones = openTaxiZones();
		goAvailableAndBookIn(zones, "Cambridge");
		zones.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(zones, JobsActivity.class);
		jobs.findViewById(R.id.readyToWorkSwitch).performClick();
		// The Jobs tab switch has the same effect as the one on the zones screen.
		assertTrue(Driver.await(() -> "".equals(standin.ZonesPeek.driver("TAXI", "77", "_Zone"))));
	}

	/** Turns the Available switch on and books in to a zone from its row, answering Yes to the confirmation. */
	private static void goAvailableAndBookIn(ZonesActivity zones, String sZoneName) throws Exception
	{
		// On this screen, booking in follows only after the switch has made the driver ready and a
		// confirmation has been answered.
		zones.findViewById(R.id.readyToWorkSwitch).performClick();
		Driver.await(() -> General.session.driverReadyToWork);
		zone(zones, sZoneName).findViewById(R.id.btnBook).performClick();
		message("Confirmation");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// Once the driver is booked in, the row's button label ends with "Out".
		Driver.await(() -> text(zone(zones, sZoneName), R.id.btnBook).endsWith("Out"));
	}

	@Test
	public void bookInToAFrozenListIsRefused() throws Exception
	{
		ZonesActivity zones = openZones();
		pickFromBookInList(zones, "Downtown");
		pick("Available");
		// DT is Downtown's book-in code. Its frozen list refuses the book-in, so no zone is set.
		assertEquals("Book in failed: the list is frozen.", message("Book In To Zone DT Failed"));
		assertEquals("", General.session.getCurrentBookInZone());
	}
}
