/*
 * Runs the job-offer flow end to end against StandInServer. Each test starts and resets the
 * server, so records changed by one test do not carry into the next. OffersSteps signs in, runs
 * the offer checker and tracks the screens that the checker opens, and its stop runs after every
 * test, even a failed one. Timeouts are driven by advancing the main looper's clock or by moving a
 * job's offer time back on the server. Results are read from toasts, General.session and the
 * server's current-job list through isCurrentJob.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.OffersSteps.nextScreen;
import static orissa.GroundWidget.LimoPad.OffersSteps.text;

import android.app.Dialog;
import android.os.Looper;
import android.widget.SeekBar;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

/**
 * Job offers: the offer checker service polls the dispatch server and opens the offer screen; the
 * driver accepts it and sends an ETA, rejects it, or lets it time out.
 */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = OffersSteps.DeviceWithoutGeocoder.class)
public class JobOffersTest
{
	/**
	 * JUnit builds a new test instance for each test, so each test gets its own OffersSteps.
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

	/**
	 * Asks the server through General.GetJobs(1) for the driver's jobs and reports whether any has
	 * that reservation number, which tells an accepted job from a released one.
	 */
	private static boolean isCurrentJob(String sResNo) throws Exception
	{
		for (JobSummary job : General.GetJobs(1))
			if (job.ResNo.equals(sResNo)) return true;
		return false;
	}

	@Test
	public void aNewOfferOpensTheOfferScreenWithItsDetails() throws Exception
	{
		// signInAndCheckOffers returns the login screen, and the offer screen is the next screen
		// started from it.
		LoginActivity login = steps.signInAndCheckOffers();
		NewJobOfferDetailedActivity offer = steps.next(login, NewJobOfferDetailedActivity.class);

		assertEquals("5004", text(offer, R.id.txvResNo));
		assertEquals("1 Federal St\nBoston, MA 02110", text(offer, R.id.txvPickup));
		assertEquals("200 Clarendon St\nBoston, MA 02116", text(offer, R.id.txvDropoff));
		assertEquals("New job", text(offer, R.id.txvJobLabel1));
		// The pattern accepts a countdown from 0:20 to 1:00, which leaves slack for the time
		// between the offer and this read.
		assertTrue(text(offer, R.id.txvTimeOutIn), text(offer, R.id.txvTimeOutIn).matches("0:[2-5]\\d|1:00"));
	}

	@Test
	public void anAcceptedOfferWithItsEtaBecomesACurrentJob() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		NewJobOfferDetailedActivity offer = steps.next(login, NewJobOfferDetailedActivity.class);
		offer.findViewById(R.id.btnAccept).performClick();
		SubmitJobETAActivity eta = steps.next(offer, SubmitJobETAActivity.class);
		assertEquals("Job offer accepted.", ShadowToast.getTextOfLatestToast());
		assertEquals("5004", text(eta, R.id.txvResNo));

		((SeekBar) eta.findViewById(R.id.skbETA)).setProgress(12);
		eta.findViewById(R.id.btnSubmitNContinue).performClick();
		// nextScreen gives the class name of the screen started after the ETA screen.
		assertEquals("JobDetailActivity", nextScreen(eta));
		assertEquals("Job ETA Submitted.", ShadowToast.getTextOfLatestToast());
		assertEquals("12", General.session.SelectedJobDetail.JobDetail.DriverEta);
		assertTrue(isCurrentJob("5004"));
	}

	@Test
	public void aProviderWithoutOfferDetailsShowsTheShortOfferScreenAndSkipsTheEta() throws Exception
	{
		// COACH driver 502 signs in directly, and the checker is started on that login screen; its
		// offer opens the short offer screen.
		LoginActivity login = steps.startChecker(Driver.signIn("COACH", "502", "5252"));
		NewJobOfferActivity offer = steps.next(login, NewJobOfferActivity.class);
		assertEquals("6001", text(offer, R.id.txvResNo));

		offer.findViewById(R.id.btnAccept).performClick();
		// Accepting here goes straight to the job detail with no ETA screen between, and it clears
		// the pending offer number in the session.
		assertEquals("JobDetailActivity", nextScreen(offer));
		assertEquals("Job offer accepted.", ShadowToast.getTextOfLatestToast());
		assertEquals("Atlantic Ave", General.session.SelectedJobDetail.JobDetail.Pickup.StreetName);
		assertEquals("", General.session.NewJobOfferResNo);
		assertTrue(isCurrentJob("6001"));
	}

	@Test
	public void aRejectedOfferIsNotOfferedAgain() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		// open keeps the controller so that closeWhenFinished can take the screen through its
		// lifecycle once it finishes.
		ActivityController<NewJobOfferDetailedActivity> offer = steps.open(login, NewJobOfferDetailedActivity.class);
		offer.get().findViewById(R.id.btnReject).performClick();
		steps.closeWhenFinished(offer);
		assertEquals("Job offer rejected.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.session.NewJobOfferResNo);

		// The next poll leads to the packet offer, not to offer 5004 again.
		steps.pollAgain();
		assertEquals("PacketDetailActivity", nextScreen(login));
	}

	@Test
	public void anUnansweredOfferTimesOutAndIsReleased() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		ActivityController<NewJobOfferDetailedActivity> offer = steps.open(login, NewJobOfferDetailedActivity.class);
		// Advancing the main looper's clock by 61 s runs the offer screen's delayed work one
		// second past its 60 s window, with no real waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		steps.closeWhenFinished(offer);
		assertEquals("New job offer timeout.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.session.NewJobOfferResNo);

		steps.pollAgain();
		assertEquals("PacketDetailActivity", nextScreen(login));
	}

	@Test
	public void aPendingOfferComesBackWithTheDriverUntilItsTimeIsOverThenThePacketOffer() throws Exception
	{
		// job 5004 was offered 30 s before the checker's poll, with the app in the background
		standin.OfferTime.secondsAgo("5004", 30);
		// With the offer made 30 s earlier, the checker still starts the full offer screen;
		// nextScreen reads which screen that is without opening it.
		LoginActivity login = steps.signInAndCheckOffers();
		assertEquals("NewJobOfferDetailedActivity", nextScreen(login));
		ActivityController<NewJobOfferDetailedActivity> offer = steps.open(steps.comeBack(), NewJobOfferDetailedActivity.class);
		assertEquals("5004", text(offer.get(), R.id.txvResNo));
		// The pattern accepts 0:10 to 0:30, because 60 s minus the 30 s already gone leaves at
		// most 0:30.
		assertTrue(text(offer.get(), R.id.txvTimeOutIn), text(offer.get(), R.id.txvTimeOutIn).matches("0:[12]\\d|0:30"));

		// away again past the offer's 60 s, while the checker still polls
		steps.leave(offer);
		standin.OfferTime.secondsAgo("5004", 61);
		// Even past its 60 s, the pending offer screen is started once more, and when it opens it
		// finishes with the timeout toast.
		steps.pollAgain();
		assertEquals("NewJobOfferDetailedActivity", nextScreen(login));
		steps.closeWhenFinished(steps.open(steps.comeBack(), NewJobOfferDetailedActivity.class));
		assertEquals("New job offer timeout.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.session.NewJobOfferResNo);

		// the released job leaves the packet offer next, also made while away
		steps.pollAgain();
		// The next poll leads to the packet offer only after offer 5004 is released.
		assertEquals("PacketDetailActivity", nextScreen(login));
		PacketDetailActivity packet = steps.next(steps.comeBack(), PacketDetailActivity.class);
		// The packet's id is filled in after the screen opens, so the test waits for it before
		// reading the heading and the id.
		Driver.await(() -> !text(packet, R.id.tvPacketIdValue).isEmpty());
		assertEquals(packet.getString(R.string.title_packet_offer), text(packet, R.id.txvHeading));
		assertEquals("P1", text(packet, R.id.tvPacketIdValue));
	}

	@Test
	public void anEtaNotSentInTimeReleasesTheAcceptedJob() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		NewJobOfferDetailedActivity offer = steps.next(login, NewJobOfferDetailedActivity.class);
		offer.findViewById(R.id.btnAccept).performClick();
		// Right after the accept, the job is already current on the server while the ETA screen is
		// open.
		ActivityController<SubmitJobETAActivity> eta = steps.open(offer, SubmitJobETAActivity.class);
		assertTrue(isCurrentJob("5004"));

		// 61 s on the main looper clock passes the ETA screen's limit, and afterwards the job is
		// gone from the current list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		steps.closeWhenFinished(eta);
		assertEquals("Submit ETA timeout.", ShadowToast.getTextOfLatestToast());
		assertFalse(isCurrentJob("5004"));
	}

	@Test
	public void anOfferAnsweredElsewhereCannotBeAccepted() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		NewJobOfferDetailedActivity offer = steps.next(login, NewJobOfferDetailedActivity.class);
		// the offer is rejected from the driver's other device before this one answers
		PropertyInfo piResNo = new PropertyInfo();
		piResNo.type = PropertyInfo.STRING_CLASS;
		piResNo.name = "jobResNo";
		piResNo.setValue("5004");
		General.CreateSoapRequest("http://www.dispatchnet.example/DriverNet", General.session.getDriverNetServerURL(), "RejectJobOffer", "", null, false, false, false, General.session.getDriverAuthInputPropertyInfo(), piResNo);

		// The accept then fails: the offer screen finishes and a dialog shows the server's error
		// for Res# 5004.
		offer.findViewById(R.id.btnAccept).performClick();
		Driver.await(offer::isFinishing);
		Dialog message = ShadowDialog.getLatestDialog();
		assertEquals("Accept Job Offer", ((TextView) message.findViewById(R.id.textview_dialog_title)).getText().toString());
		assertEquals("Failed to accept job offer for Res# 5004.\nServer error (-999).\nPlease try again.", ((TextView) message.findViewById(R.id.textview_dialog_text)).getText().toString());
		assertFalse(isCurrentJob("5004"));
	}
}
