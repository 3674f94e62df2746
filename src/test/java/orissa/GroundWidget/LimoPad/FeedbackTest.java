/*
 * Drives the app from sign-in to the feedback popup of the driver's first listed job, then checks
 * the character counter, the length rule and the server's answer to a save. It also checks the
 * More list reached from a tab that was itself opened through More. Screens are reached with
 * signIn and more from WorldSteps, and Driver.next moves from one screen to the screen it started.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Driver feedback on a reservation, and the More menu of the phone's bottom bar. */
public class FeedbackTest extends WorldSteps
{
	/** Opens the feedback popup with the Feedback button of the detail of the driver's first job. */
	static AddFeedbackActivity feedback() throws Exception
	{
		// Driver 1001 lands on the bottom-menu messages screen, and its Jobs button opens the list
		// whose first row is reservation 5001, as the popup's title shows.
		BottomMenuActivity messages = signIn("1001", "1234");
		messages.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		tapRow(jobs, R.id.lstvJobs, 0);
		JobDetailActivity detail = Driver.next(jobs, JobDetailActivity.class);
		detail.findViewById(R.id.btnFeedback).performClick();
		return Driver.next(detail, AddFeedbackActivity.class);
	}

	@Test
	public void driverSendsFeedbackOnAReservation() throws Exception
	{
		AddFeedbackActivity feedback = feedback();
		assertEquals("Res# 5001 - Feedback", text(feedback, R.id.txvResNoFeedback));
		type(feedback, R.id.etFeedback, "Door 3 was closed.");
		// The counter shows the characters left of 500: the 18-character text leaves 500 - 18 =
		// 482.
		assertEquals("482", text(feedback, R.id.txvCounter));
		feedback.findViewById(R.id.btnSave).performClick();
		assertTrue(Driver.await(feedback::isFinishing));
		assertEquals("Feedback sent successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackMustBeOneTo500CharactersOnAKnownReservation() throws Exception
	{
		AddFeedbackActivity feedback = feedback();
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Feedback must be 1 to 500 characters long.", message());
		// A new char array is zero-filled, so replacing '\0' gives 503 'x' characters, three over
		// the limit, and the counter goes to 500 - 503 = -3.
		type(feedback, R.id.etFeedback, new String(new char[503]).replace('\0', 'x'));
		assertEquals("-3", text(feedback, R.id.txvCounter));
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Feedback must be 1 to 500 characters long.", message());
		type(feedback, R.id.etFeedback, "Late pickup.");
		// The text now passes the length rule, so the save reaches the server; removing job 5001
		// there makes the server answer not found, and the popup stays open.
		standin.DispatcherSteps.removes("job", "ResNo", "5001");
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Reservation 5001 not found.", message());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void moreMenuListsTheTabsThatDoNotFit() throws Exception
	{
		// The Flight Check tab is itself reached through More, and its own More button still opens
		// the options list.
		FlightSearchActivity flights = more(signIn("1001", "1234"), "Flight Check", FlightSearchActivity.class);
		flights.findViewById(R.id.btnBottomMore).performClick();
		MoreBottomMenuOptionsActivity more = Driver.next(flights, MoreBottomMenuOptionsActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lstvMoreOptions);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Driver World", list.getAdapter().getItem(1));
	}
}
