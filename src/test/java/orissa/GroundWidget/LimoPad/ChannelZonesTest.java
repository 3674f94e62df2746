/*
 * Each test opens the zones screen, switches to the Airport channel through its channel bar, and
 * checks the channel's zone rows, the book-in and book-out flow, and the drivers and jobs screens.
 * Because the screens load and refresh in the background, every check that follows a click polls
 * with Driver.await until the rows show the expected text. The helpers zone, text, texts, pick,
 * openZones and closeAll come from ZonesSteps. Every test starts from the server's initial data
 * and closes its screens afterwards.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static orissa.GroundWidget.LimoPad.ZonesSteps.*;

import android.view.View;
import android.widget.ListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

@RunWith(LimoPadTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ChannelZonesTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		// The counts asserted below are the server's starting values, so the server is reset
		// before every test.
		standin.StandInServer.reset();
	}

	@After
	public void tearDown() throws InterruptedException
	{
		// Closes the screens each test opened so that their background work does not run into the
		// next test.
		closeAll();
	}

	/** Opens the zones screen and picks the Airport channel from its channel bar. */
	private static ChannelZonesActivity openAirportChannel() throws Exception
	{
		ZonesActivity zones = openZones();
		assertEquals("All zones", text(zones.getWindow().getDecorView(), R.id.tvMultiChannelTitle));
		zones.findViewById(R.id.llMultiChannel).performClick();
		// The asserts that follow expect position 1 in the channel popup to open the channel
		// titled "Airport channel".
		zones.channelPopupList.performItemClick(1);
		ChannelZonesActivity channel = Driver.next(zones, ChannelZonesActivity.class);
		// Zone rows arrive in the background, so the helper waits until at least one row is
		// present.
		Driver.await(() -> ((ListView) channel.findViewById(R.id.lstvZones)).getChildCount() > 0);
		return channel;
	}

	@Test
	public void channelListsItsZonesWithCounts() throws Exception
	{
		ChannelZonesActivity channel = openAirportChannel();
		assertEquals("Airport channel", text(channel.getWindow().getDecorView(), R.id.tvMultiChannelTitle));
		assertEquals(Arrays.asList("Logan Airport", "Back Bay"), texts(channel.findViewById(R.id.lstvZones), R.id.txvZoneName));
		View air = zone(channel, "Logan Airport");
		// The three counts read in the order rides, vehicles, ASAP.
		assertEquals(Arrays.asList("3", "2", "1"), Arrays.asList(text(air, R.id.txvRides), text(air, R.id.txvVehicles), text(air, R.id.txvASAP)));
		assertEquals("In", text(air, R.id.btnBook));
	}

	@Test
	public void channelBookInShowsTheQueuePositionAndBookOutLeaves() throws Exception
	{
		ChannelZonesActivity channel = openAirportChannel();
		zone(channel, "Logan Airport").findViewById(R.id.btnBook).performClick();
		pick("Available");
		// Booking in adds this driver to the two vehicles already there, giving position "3/3" and
		// a vehicle count of 3.
		Driver.await(() -> "3/3".equals(text(zone(channel, "Logan Airport"), R.id.txvBookPosition)));
		assertEquals("3", text(zone(channel, "Logan Airport"), R.id.txvVehicles));
		assertEquals("Available", text(zone(channel, "Logan Airport"), R.id.txvBookInStatusDescription));
		// While the driver is booked in, the row's button reads X; booking out returns the count
		// to 2 and the button to In.
		assertEquals("X", text(zone(channel, "Logan Airport"), R.id.btnBook));
		zone(channel, "Logan Airport").findViewById(R.id.btnBook).performClick();
		pick("Book Out");
		Driver.await(() -> "2".equals(text(zone(channel, "Logan Airport"), R.id.txvVehicles)));
		assertEquals("In", text(zone(channel, "Logan Airport"), R.id.btnBook));
	}

	@Test
	public void channelShowsTheDriversAndJobsOfTheBookedInList() throws Exception
	{
		ChannelZonesActivity channel = openAirportChannel();
		zone(channel, "Back Bay").findViewById(R.id.btnBook).performClick();
		pick("Available");
		// Back Bay starts with one vehicle, so this book-in gives position "2/2".
		Driver.await(() -> "2/2".equals(text(zone(channel, "Back Bay"), R.id.txvBookPosition)));
		channel.findViewById(R.id.btnViewDrivers).performClick();
		DriversOnListActivity drivers = Driver.next(channel, DriversOnListActivity.class);
		// The wait is for exactly two driver rows, matching the two drivers booked into Back Bay.
		Driver.await(() -> ((ListView) drivers.findViewById(R.id.lstvDrivers)).getChildCount() == 2);
		assertEquals(Arrays.asList("1021", "1001"), texts(drivers.findViewById(R.id.lstvDrivers), R.id.txvDriverNumber));
		channel.findViewById(R.id.btnJobStats).performClick();
		JobsOnListActivity jobs = Driver.next(channel, JobsOnListActivity.class);
		// The jobs list holds a single category row, Sedan, with one job.
		Driver.await(() -> ((ListView) jobs.findViewById(R.id.lstvJobStatsList)).getChildCount() == 1);
		assertEquals(Arrays.asList("Sedan"), texts(jobs.findViewById(R.id.lstvJobStatsList), R.id.txvCategory));
		assertEquals(Arrays.asList("1"), texts(jobs.findViewById(R.id.lstvJobStatsList), R.id.txvNumOfJobs));
	}
}
