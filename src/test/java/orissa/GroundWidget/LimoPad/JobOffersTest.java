package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.OffersSteps.nextScreen;
import static orissa.GroundWidget.LimoPad.OffersSteps.text;

import android.os.Looper;
import android.widget.SeekBar;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

/**
 * Job offers: the offer checker service polls the dispatch server and opens the offer screen; the
 * driver accepts it and sends an ETA, rejects it, or lets it time out.
 */
@RunWith(LimoPadTestRunner.class)
@Config(shadows = OffersSteps.DeviceWithoutGeocoder.class)
public class JobOffersTest
{
	private final OffersSteps steps = new OffersSteps();

	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	@After
	public void tearDown()
	{
		steps.stop();
	}

	private static boolean isCurrentJob(String sResNo) throws Exception
	{
		for (JobSummary job : General.GetJobs(1))
			if (job.ResNo.equals(sResNo)) return true;
		return false;
	}

	@Test
	public void aNewOfferOpensTheOfferScreenWithItsDetails() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		NewJobOfferDetailedActivity offer = steps.next(login, NewJobOfferDetailedActivity.class);

		assertEquals("5004", text(offer, R.id.txvResNo));
		assertEquals("1 Federal St\nBoston, MA 02110", text(offer, R.id.txvPickup));
		assertEquals("200 Clarendon St\nBoston, MA 02116", text(offer, R.id.txvDropoff));
		assertEquals("Sedan", text(offer, R.id.tvVehicleType));
		assertEquals("New job", text(offer, R.id.txvJobLabel1));
		assertTrue(text(offer, R.id.txvTimeOutIn), text(offer, R.id.txvTimeOutIn).matches("0:5\\d|1:00"));
		assertEquals("5004", General.session.NewJobOfferResNo);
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
		assertEquals("JobDetailActivity", nextScreen(eta));
		assertEquals("Job ETA Submitted.", ShadowToast.getTextOfLatestToast());
		assertEquals("12", General.session.SelectedJobDetail.JobDetail.DriverEta);
		assertTrue(isCurrentJob("5004"));
	}

	@Test
	public void aProviderWithoutOfferDetailsShowsTheShortOfferScreenAndSkipsTheEta() throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");
		General.session.getProviderSettings().JobOfferDataSource = 0;
		General.session.getProviderSettings().AcceptJobOfferVersion = 1;
		General.session.getProviderSettings().HideEtaOptions = true;
		login = steps.startChecker(login);
		NewJobOfferActivity offer = steps.next(login, NewJobOfferActivity.class);
		assertEquals("5004", text(offer, R.id.txvResNo));

		offer.findViewById(R.id.btnAccept).performClick();
		assertEquals("JobDetailActivity", nextScreen(offer));
		assertEquals("Job offer accepted.", ShadowToast.getTextOfLatestToast());
		assertEquals("Federal St", General.session.SelectedJobDetail.JobDetail.Pickup.StreetName);
		assertEquals("", General.session.NewJobOfferResNo);
		assertTrue(isCurrentJob("5004"));
	}

	@Test
	public void aRejectedOfferIsNotOfferedAgain() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		ActivityController<NewJobOfferDetailedActivity> offer = steps.open(login, NewJobOfferDetailedActivity.class);
		offer.get().findViewById(R.id.btnReject).performClick();
		steps.closeWhenFinished(offer);
		assertEquals("Job offer rejected.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.session.NewJobOfferResNo);

		steps.pollAgain();
		assertEquals("PacketDetailActivity", nextScreen(login));
		assertFalse(isCurrentJob("5004"));
	}

	@Test
	public void anUnansweredOfferTimesOutAndIsReleased() throws Exception
	{
		LoginActivity login = steps.signInAndCheckOffers();
		ActivityController<NewJobOfferDetailedActivity> offer = steps.open(login, NewJobOfferDetailedActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		steps.closeWhenFinished(offer);
		assertEquals("New job offer timeout.", ShadowToast.getTextOfLatestToast());
		assertEquals("", General.session.NewJobOfferResNo);

		steps.pollAgain();
		assertEquals("PacketDetailActivity", nextScreen(login));
	}
}
