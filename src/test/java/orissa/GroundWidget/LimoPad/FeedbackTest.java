package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Driver feedback on a reservation, and the More menu of the phone's bottom bar. */
public class FeedbackTest extends WorldSteps
{
	/** No screen of the app opens the feedback popup; it is opened as a job screen would, with the reservation. */
	static AddFeedbackActivity feedback(String sResNo) throws Exception
	{
		signIn("1001", "1234");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddFeedbackActivity.class).putExtra("SubmitETAResNo", sResNo);
		return Robolectric.buildActivity(AddFeedbackActivity.class, intent).setup().get();
	}

	@Test
	public void driverSendsFeedbackOnAReservation() throws Exception
	{
		AddFeedbackActivity feedback = feedback("5001");
		assertEquals("Res# 5001 - Feedback", text(feedback, R.id.txvResNoFeedback));
		type(feedback, R.id.etFeedback, "Door 3 was closed.");
		assertEquals("482", text(feedback, R.id.txvCounter));
		feedback.findViewById(R.id.btnSave).performClick();
		assertTrue(Driver.await(feedback::isFinishing));
		assertEquals("Feedback sent successfully.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackMustBeOneTo500CharactersOnAKnownReservation() throws Exception
	{
		AddFeedbackActivity feedback = feedback("4242");
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Feedback must be 1 to 500 characters long.", message());
		type(feedback, R.id.etFeedback, new String(new char[503]).replace('\0', 'x'));
		assertEquals("-3", text(feedback, R.id.txvCounter));
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Feedback must be 1 to 500 characters long.", message());
		type(feedback, R.id.etFeedback, "Late pickup.");
		feedback.findViewById(R.id.btnSave).performClick();
		assertEquals("Reservation 4242 not found.", message());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void moreMenuListsTheTabsThatDoNotFit() throws Exception
	{
		FlightSearchActivity flights = more(signIn("1001", "1234"), "Flight Check", FlightSearchActivity.class);
		flights.findViewById(R.id.btnBottomMore).performClick();
		MoreBottomMenuOptionsActivity more = Driver.next(flights, MoreBottomMenuOptionsActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lstvMoreOptions);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Driver World", list.getAdapter().getItem(1));
	}
}
