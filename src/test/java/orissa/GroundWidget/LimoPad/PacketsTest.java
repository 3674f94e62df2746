package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.OffersSteps.nextScreen;
import static orissa.GroundWidget.LimoPad.OffersSteps.text;

import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.google.android.gms.maps.model.Marker;

/**
 * Packets: a packet offer comes through the offer checker once no job offer is pending; the driver
 * accepts or rejects it, updates the accepted packet's status and sees its stops on the map.
 */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = OffersSteps.DeviceWithoutGeocoder.class)
public class PacketsTest
{
	/**
	 * Holds the checker's controller and start intent for one test; JUnit builds a new test
	 * instance, and so a new steps object, for each test method.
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
		// Destroys the checker if one was started and closes the open screens, even when the test
		// failed.
		steps.stop();
	}

	/**
	 * Set by packetOffer and kept so that a test can read which screen the checker starts from the
	 * login after a later poll.
	 */
	private LoginActivity login;

	/** Signs in, passes on the job offer and opens the packet offer that comes next. */
	private ActivityController<PacketDetailActivity> packetOffer() throws Exception
	{
		login = steps.signInAndCheckOffers();
		steps.rejectJobOfferAndPollAgain(login);
		// The packet offer is started from the login screen, because the checker starts its
		// screens from the activity it was started from.
		return steps.open(login, PacketDetailActivity.class);
	}

	@Test
	public void aPacketOfferShowsThePacketAndItsTrips() throws Exception
	{
		PacketDetailActivity packet = packetOffer().get();
		// The trips arrive after the screen is set up, so wait for list rows before reading any
		// field.
		Driver.await(() -> ((ListView) packet.findViewById(R.id.lstvTrips)).getCount() > 0);

		assertEquals(packet.getString(R.string.title_packet_offer), text(packet, R.id.txvHeading));
		assertEquals("P1", text(packet, R.id.tvPacketIdValue));
		assertEquals("1", text(packet, R.id.tvNumOfSegmentsValue));
		assertEquals("4", text(packet, R.id.tvNumOfPaxValue));
		assertEquals("6", text(packet, R.id.tvNumOfBagsValue));
		// Accept and reject buttons show only while the packet is an offer; the accepted packet
		// hides them (see the next test).
		assertEquals(View.VISIBLE, packet.findViewById(R.id.rlAcceptRejectButtons).getVisibility());
		assertEquals(1, ((ListView) packet.findViewById(R.id.lstvTrips)).getCount());
	}

	@Test
	public void anAcceptedPacketOpensAsACurrentPacket() throws Exception
	{
		ActivityController<PacketDetailActivity> offerScreen = packetOffer();
		PacketDetailActivity offer = offerScreen.get();
		// the offer screen's own first poll finds the packet it shows, which is no new offer
		Driver.await(() -> !text(offer, R.id.tvPacketIdValue).isEmpty() && Driver.tasksDone());
		// Accept only after the first poll, so that poll cannot start another screen from the
		// offer.
		offer.findViewById(R.id.btnAcceptPacket).performClick();
		PacketDetailActivity packet = steps.next(offer, PacketDetailActivity.class);
		assertEquals("Packet offer accepted.", ShadowToast.getTextOfLatestToast());
		steps.closeWhenFinished(offerScreen);
		// Accepting starts exactly one screen, the current packet; nothing else follows it.
		assertNull(shadowOf(offer).getNextStartedActivity());
		// The stored pending offer number is empty once the offer is accepted.
		assertEquals("", General.GetFromDevice("NewJobOfferResNo"));
		Driver.await(() -> packet.findViewById(R.id.btnUpdateButton1).getVisibility() == View.VISIBLE);

		assertEquals(packet.getString(R.string.title_packet_detail), text(packet, R.id.txvHeading));
		assertEquals(View.GONE, packet.findViewById(R.id.rlAcceptRejectButtons).getVisibility());
		assertEquals("Accepted", text(packet, R.id.tvPacketStatus));
		assertEquals("En Route", text(packet, R.id.btnUpdateButton1));
		// Reloads the driver's jobs from the server, so myPackets shows the accepted packet first.
		General.GetJobs(1);
		assertEquals("P1", General.myPackets.get(0).packetId);
	}

	/** Accepts the packet offer and opens the packet that the app reopens as a current one. */
	private PacketDetailActivity acceptedPacket() throws Exception
	{
		PacketDetailActivity offer = packetOffer().get();
		offer.findViewById(R.id.btnAcceptPacket).performClick();
		PacketDetailActivity packet = steps.next(offer, PacketDetailActivity.class);
		Driver.await(() -> packet.findViewById(R.id.btnUpdateButton1).getVisibility() == View.VISIBLE);
		return packet;
	}

	@Test
	public void aRejectedPacketOfferIsGoneAndTheStandbyOfferComesNext() throws Exception
	{
		ActivityController<PacketDetailActivity> offer = packetOffer();
		offer.get().findViewById(R.id.btnRejectPacket).performClick();
		// Rejecting finishes the offer screen; it is then paused, stopped and destroyed.
		steps.closeWhenFinished(offer);
		assertEquals("Packet offer rejected.", ShadowToast.getTextOfLatestToast());
		General.GetJobs(1);
		assertEquals(0, General.myPackets.size());

		// The next poll finds no packet offer and starts the standby offer from the login.
		steps.pollAgain();
		assertEquals("StandbyJobDetailActivity", nextScreen(login));
	}

	@Test
	public void aPacketStatusUpdateMovesThePacketOn() throws Exception
	{
		PacketDetailActivity packet = acceptedPacket();
		packet.findViewById(R.id.btnUpdateButton1).performClick();
		// The status text changes only after the update is sent, so wait for it.
		Driver.await(() -> text(packet, R.id.tvPacketStatus).equals("En Route"));

		assertEquals("En Route", text(packet, R.id.tvPacketStatus));
		// After Accepted moves to En Route, the button offers the next status, On Location.
		assertEquals("On Location", text(packet, R.id.btnUpdateButton1));
		General.GetJobs(1);
		// The server keeps the En Route status as 110.
		assertEquals(110, General.myPackets.get(0).packetDispatchStatus);

		// with confirmations on, Yes moves the packet on as well
		General.session.getProviderSettings().ConfirmJobStatusUpdates = true;
		packet.findViewById(R.id.btnUpdateButton1).performClick();
		// With confirmations on, the update first shows a dialog; Yes sends it.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		Driver.await(() -> text(packet, R.id.tvPacketStatus).equals("On Location"));
		assertEquals("On Location", text(packet, R.id.tvPacketStatus));
	}

	@Test
	public void thePacketMapShowsItsStartEndAndTrips() throws Exception
	{
		PacketDetailActivity packet = acceptedPacket();
		packet.findViewById(R.id.btnMap).performClick();
		PacketOnMapActivity map = steps.next(packet, PacketOnMapActivity.class);
		// Markers are added after the map screen opens, so wait until all three are there.
		Driver.await(() -> map.listMarkers.size() == 3);

		List<String> titles = new ArrayList<>();
		for (Marker marker : map.listMarkers) titles.add(marker.getTitle());
		// Markers come in the order End, Start, then one per trip stop.
		assertEquals(Arrays.asList("End", "Start", "Res #5101: Pickup"), titles);
		ListView locations = (ListView) map.findViewById(R.id.lstvLocations);
		// The locations list has four rows for the three markers.
		assertEquals(4, locations.getCount());
	}
}
