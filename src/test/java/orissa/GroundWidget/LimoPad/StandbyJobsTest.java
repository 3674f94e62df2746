/*
 * Robolectric tests for standby job offers, run with a shadow for a device that has no geocoder
 * and with an OffersSteps instance that signs in, polls for offers and opens the screens they
 * start. standbyOffer opens the coach provider's standby offer and waits through loaded until the
 * screen's first job load has ended, so that status clicks are not overwritten. The tests then
 * press the first action button and check both the screen and the job list that currentStandbyJob
 * reloads from the server. The map test reads the drawn route through reflection in route and
 * field, and reads the laid-out locations list through row.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static orissa.GroundWidget.LimoPad.OffersSteps.text;

import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;

import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobSummary;

/**
 * Standby jobs: driver 501 of the coach provider gets standby job S2 offered through the offer
 * checker, accepts it with its first action, works it on through its statuses and sees the route
 * to its destination on the map.
 */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = OffersSteps.DeviceWithoutGeocoder.class)
public class StandbyJobsTest
{
	/**
	 * JUnit builds a new test object for each test, so each test gets its own steps, and tearDown
	 * stops the screens these steps opened.
	 */
	private final OffersSteps steps = new OffersSteps();

	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	@After
	public void tearDown() throws InterruptedException
	{
		steps.stop();
	}

	private ActivityController<StandbyJobDetailActivity> standbyOffer() throws Exception
	{
		// The coach provider's sign-in leads straight to the standby offer screen.
		ActivityController<StandbyJobDetailActivity> standby = steps.open(steps.signInCoachAndCheckOffers(), StandbyJobDetailActivity.class);
		loaded(standby.get());
		return standby;
	}

	/**
	 * Waits for the screen's actions and for the job load that its refresh timer starts at once: a
	 * status update answered before that load would be undone by it.
	 */
	private static void loaded(StandbyJobDetailActivity standby) throws InterruptedException
	{
		// The first action button becoming visible means the screen has its job; the load started
		// by its refresh timer may still be pending.
		Driver.await(() -> standby.findViewById(R.id.btnUpdateButton1).getVisibility() == View.VISIBLE);
		// The short pause gives that timer load time to begin, so the next wait cannot pass before
		// the load has even started.
		Thread.sleep(100);
		// Waiting for both the background tasks and the refresh spinner makes sure the timer load
		// has ended before any status is sent.
		Driver.await(() -> Driver.tasksDone() && standby.findViewById(R.id.prgbJobRefresh).getVisibility() == View.GONE);
	}

	private static StandbyJobSummary currentStandbyJob() throws Exception
	{
		// Reloading the jobs from the server, not reading the screen, checks the status the server
		// stored; exactly one standby job is expected.
		General.GetJobs(1);
		assertEquals(1, General.myStandbyJobs.size());
		return General.myStandbyJobs.get(0);
	}

	@Test
	public void aStandbyOfferOpensWithItsTimesDestinationAndActions() throws Exception
	{
		StandbyJobDetailActivity standby = standbyOffer().get();
		Driver.await(() -> standby.findViewById(R.id.rlNewJobOfferToast).getVisibility() == View.VISIBLE);

		assertEquals("S2", text(standby, R.id.txvResNo));
		// The text is passed as the failure message, so a mismatch shows the whole detail line.
		assertTrue(text(standby, R.id.txvPassengerDetail1), text(standby, R.id.txvPassengerDetail1).endsWith(" from 3:00 PM to 4:30 PM"));
		assertEquals("700 Atlantic Ave\nBoston, MA 02110", text(standby, R.id.txvDropoff));
		assertEquals("Accepted", text(standby, R.id.btnUpdateButton1));
		// An offer has only one action, Accepted; the second button stays hidden.
		assertEquals(View.GONE, standby.findViewById(R.id.btnUpdateButton2).getVisibility());
		assertEquals("New Standby Job Offer", text(standby, R.id.txvNewJobOfferLabel));
	}

	@Test
	public void anAcceptedStandbyOfferBecomesACurrentStandbyJob() throws Exception
	{
		StandbyJobDetailActivity standby = standbyOffer().get();
		standby.findViewById(R.id.btnUpdateButton1).performClick();
		// The status line changes only after the server answers, which is why the test waits for
		// it.
		Driver.await(() -> text(standby, R.id.txvPassengerDetail2).equals("Accepted"));

		assertEquals("Accepted", text(standby, R.id.txvPassengerDetail2));
		assertEquals("En Route", text(standby, R.id.btnUpdateButton1));
		assertEquals(View.GONE, standby.findViewById(R.id.btnUpdateButton3).getVisibility());
		assertEquals("S2", currentStandbyJob().standbyJobId);
		// Accepting stores dispatch status 100 for S2 on the server.
		assertEquals(100, currentStandbyJob().dispatchStatus);
	}

	@Test
	public void anAcceptedStandbyJobMovesOnWithItsNextAction() throws Exception
	{
		StandbyJobDetailActivity standby = standbyOffer().get();
		standby.findViewById(R.id.btnUpdateButton1).performClick();
		Driver.await(() -> text(standby, R.id.btnUpdateButton1).equals("En Route"));

		standby.findViewById(R.id.btnUpdateButton1).performClick();
		Driver.await(() -> text(standby, R.id.txvPassengerDetail2).equals("En Route"));
		assertEquals("En Route", text(standby, R.id.txvPassengerDetail2));
		assertEquals("Ride Over", text(standby, R.id.btnUpdateButton1));
		// The En Route action moves the stored status from 100 to 110, and Ride Over becomes the
		// next action for this provider.
		assertEquals(110, currentStandbyJob().dispatchStatus);
	}

	@Test
	public void aStandbyOfferOfAProviderWithoutStatusesOfItsOwnIsAcceptedAndMovedOn() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		// For the other provider, the job offer and then the packet offer are rejected before the
		// standby offer is reached on the next poll.
		steps.rejectJobOfferAndPollAgain(login);
		ActivityController<PacketDetailActivity> packet = steps.open(login, PacketDetailActivity.class);
		packet.get().findViewById(R.id.btnRejectPacket).performClick();
		steps.closeWhenFinished(packet);
		steps.pollAgain();
		StandbyJobDetailActivity standby = steps.next(login, StandbyJobDetailActivity.class);
		loaded(standby);
		assertEquals("Accepted", text(standby, R.id.btnUpdateButton1));

		standby.findViewById(R.id.btnUpdateButton1).performClick();
		Driver.await(() -> text(standby, R.id.btnUpdateButton1).equals("En Route"));
		standby.findViewById(R.id.btnUpdateButton1).performClick();
		Driver.await(() -> text(standby, R.id.txvPassengerDetail2).equals("En Route"));
		// The status after En Route is the same 110, but the next action here is On Location, not
		// the coach provider's Ride Over.
		assertEquals("On Location", text(standby, R.id.btnUpdateButton1));
		assertEquals(110, currentStandbyJob().dispatchStatus);
	}

	@Test
	public void theStandbyMapShowsTheDestinationAndTheRouteToIt() throws Exception
	{
		StandbyJobDetailActivity standby = standbyOffer().get();
		Location here = new Location("gps");
		here.setLatitude(42.3555);
		here.setLongitude(-71.0570);
		// Setting the driver's position on the session makes the route start here, which the first
		// route point checks below.
		General.session.currentLocation = here;
		standby.findViewById(R.id.btnMap).performClick();
		StandbyJobOnMapActivity map = steps.next(standby, StandbyJobOnMapActivity.class);
		// The map draws its route after the screen opens, so the test polls until a route line
		// exists.
		Driver.await(() -> !route(map).isEmpty());

		assertEquals("Standby Job # S2", text(map, R.id.txvHeading));
		assertEquals("Destination", map.listMarkers.get(map.listMarkers.size() - 1).getTitle());
		List<LatLng> route = route(map);
		assertEquals(42.3555, route.get(0).latitude, 1e-4);
		// The last point, latitude 42.3523, is the destination's, and the first point, 42.3555, is
		// the driver's position set above.
		assertEquals(42.3523, route.get(route.size() - 1).latitude, 1e-4);
		assertEquals("D Dropoff", row(map, 1));

		// without the driver's position the destination is the last row
		General.session.currentLocation = null;
		// With no current location, the map screen is opened again from the same standby screen.
		standby.findViewById(R.id.btnMap).performClick();
		assertEquals("D Dropoff", row(steps.next(standby, StandbyJobOnMapActivity.class), 1));
	}

	/** Icon and title of a row of the map's locations list, laid out as on the screen. */
	private static String row(StandbyJobOnMapActivity map, int i)
	{
		ListView list = map.findViewById(R.id.lstvLocations);
		// A ListView creates its row views only when it is measured and laid out; the 480 by 800
		// size is big enough for getChildAt to return the rows being checked.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(i);
		return ((TextView) row.findViewById(R.id.btnIcon)).getText() + " " + ((TextView) row.findViewById(R.id.txvTitle)).getText();
	}

	/** The points of the route line the screen drew on its map (the stand-in map keeps what it would draw). */
	@SuppressWarnings("unchecked")
	private static List<LatLng> route(StandbyJobOnMapActivity map)
	{
		try
		{
			// An empty list is returned while the map or its route line does not yet exist, so the
			// poll in the map test keeps waiting instead of failing.
			Object googleMap = field(StandbyJobOnMapActivity.class, "googleMap").get(map);
			List<PolylineOptions> lines = googleMap == null ? List.of() : (List<PolylineOptions>) field(GoogleMap.class, "polylines").get(googleMap);
			return lines.isEmpty() ? List.of() : (List<LatLng>) field(PolylineOptions.class, "points").get(lines.get(0));
		}
		catch (ReflectiveOperationException e)
		{
			// A missing or unreadable field fails the test as an assertion error.
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> cClass, String sName) throws NoSuchFieldException
	{
		Field field = cClass.getDeclaredField(sName);
		// setAccessible lets the private fields of the screen and of the map classes be read.
		field.setAccessible(true);
		return field;
	}
}
