package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.ZonesSteps.*;

import android.app.Dialog;
import android.os.Looper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Every test runs on a 411 by 891 dp screen.
 */
@RunWith(LimoPadTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class ServiceAutoBookinTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	@After
	public void tearDown() throws InterruptedException
	{
		// closeAll, from ZonesSteps, runs after every test, failed ones too.
		closeAll();
	}

	/** Signs in as LIMO 1001 and starts the location service; returns the screen the driver lands on. */
	private static MessageActivity signInWithService() throws Exception
	{
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		startAutoBookin();
		// Waits until at least one region and the zones data are loaded, since the first fix is
		// checked against them.
		Driver.await(() -> General.session.RegionsData != null && !General.session.RegionsData.isEmpty() && General.session.ZonesData != null);
		// the zone check that the loaded regions start must be over, or the first fix finds one running and is not checked
		Driver.await(() -> !ServiceAutoBookin.blAsyncProcessGetCurrentBookInZoneByLocationRunning && Driver.tasksDone());
		return messages;
	}

	private static String server(String sKey)
	{
		// Reads a field the server keeps for LIMO 1001, such as _Zone, _Latitude or _LoggedIn.
		return standin.ZonesPeek.driver("LIMO", "1001", sKey);
	}

	@Test
	public void gpsPositionsAreReportedToTheServer() throws Exception
	{
		signInWithService();
		driveTo(42.3656, -71.0096);
		// the address lookup of the first fix may run without a last known position; the next fix gets the address reports carry
		driveTo(42.3657, -71.0096);
		assertTrue(Driver.await(() -> General.session.placemark != null));
		driveTo(42.3495, -71.0756);
		// Reports are sent in the background, so wait until the server holds the new latitude.
		assertTrue(Driver.await(() -> "42.3495".equals(server("_Latitude"))));
		assertEquals("-71.0756", server("_Longitude"));
		// into the airport's cell phone lot, a waypoint of the provider
		driveTo(42.3735, -71.0205);
		assertTrue(Driver.await(() -> "1".equals(server("_Waypoint"))));
	}

	@Test
	public void enteringARegionBooksInAndLeavingItBooksOut() throws Exception
	{
		signInWithService();
		driveTo(42.3656, -71.0096);
		assertEquals("Zone changed from None to AIR. Will automatically Book-In to AIR in...", zoneWarning());
		// Moves the clock 30 s past the book-in countdown, so the service books in without the
		// driver answering.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(Driver.await(() -> "AIR".equals(server("_Zone"))));
		// Server and session both hold AIR once the booking is done.
		assertTrue(Driver.await(() -> "AIR".equals(General.session.getCurrentBookInZone())));
		driveTo(42.3300, -71.0500);
		assertEquals("Zone changed from AIR to None. Will automatically Book-Out from AIR in...", zoneWarning());
		// Continue books out at once instead of waiting for the countdown.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnContinue).performClick();
		// An empty zone on the server means the driver is booked out.
		assertTrue(Driver.await(() -> "".equals(server("_Zone"))));
		assertTrue(Driver.await(() -> "".equals(General.session.getCurrentBookInZone())));
	}

	@Test
	public void aZoneThatDisablesAutoBookInIsNotBookedByRegion() throws Exception
	{
		signInWithService();
		driveTo(42.3550, -71.0600);
		// Waits until the service puts the driver in the region with book-in code DT.
		assertTrue(Driver.await(() -> General.session.currentRegion != null && "DT".equals(General.session.currentRegion.bookInCode)));
		driveTo(42.3656, -71.0096);
		assertEquals("Zone changed from None to AIR. Will automatically Book-In to AIR in...", zoneWarning());
		// Read right after the warning, with the clock not moved, the server still holds no zone.
		assertEquals("", server("_Zone"));
	}

	@Test
	public void anIdleDriverIsWarnedAndThenSignedOff() throws Exception
	{
		MessageActivity messages = signInWithService();
		// Thirty idle minutes bring up the sign-off warning.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
		assertTrue(message("Auto Logout").startsWith("You have been idle. You will be logged out.\n"));
		// Yes keeps the driver signed in and restarts the idle time.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(29));
		// 29 minutes after Yes the warning is not shown yet; one more minute makes 30 and it comes
		// back.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
		assertTrue(message("Auto Logout").startsWith("You have been idle. You will be logged out.\n"));
		// Leaving the warning unanswered for 60 s signs the driver off: provider code screen, then
		// login.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Driver.next(Driver.next(messages, ProviderCodeActivity.class), LoginActivity.class);
		assertEquals("You have been idle. You will be logged out.", message("Logged Out Due To Inactivity"));
		assertEquals("false", server("_LoggedIn"));
	}

	/** Text of the zone change warning once it shows. */
	private static String zoneWarning() throws InterruptedException
	{
		// Only the zone warning has a timer view, so this waits for that dialog and not just any
		// showing dialog.
		Driver.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.tvTimer) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The dialog's text is read from its window's decor view.
		return text(dialog.getWindow().getDecorView(), R.id.tv_dialog_text);
	}
}
