package orissa.GroundWidget.LimoPad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RidePricingDetail;

/**
 * Steps of the pricing, signature and job-field tests: open a job of driver 1001 as the app does,
 * hand results back, read the message shown, sign.
 */
final class PricingSteps
{
	private PricingSteps()
	{
	}

	/** Signs in as driver 1001, goes from the messages screen to the jobs list and opens the job. */
	static JobDetailActivity openJob(String sResNo) throws InterruptedException
	{
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");
		// The login opens the messages screen first; jobs are reached from its bottom bar, as a
		// driver would reach them.
		MessageActivity messages = Driver.next(login, MessageActivity.class);
		messages.onClickBottomJobs(null);
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		ListView list = jobs.findViewById(R.id.lstvJobs);
		// The list fills asynchronously after Jobs opens.
		Driver.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		// Every row with this number is clicked; with none, no detail screen is started for the
		// next line.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (sResNo.equals(((JobSummary) list.getAdapter().getItem(i)).ResNo))
				shadowOf(list).performItemClick(i);
		return Driver.next(jobs, JobDetailActivity.class);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	static void returnResult(Activity from, Activity screen)
	{
		// Robolectric does not deliver results between screens by itself. The request intent,
		// result code and data are passed on as the finished screen left them.
		shadowOf(from).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Text of the message dialog the app showed last, or null (none, or a progress dialog). */
	static String dialogText()
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog, or one without the message view such as a progress dialog, gives
		// null.
		TextView text = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.textview_dialog_text);
		return text == null ? null : text.getText().toString();
	}

	/** Draws one stroke across the signature canvas of the screen. */
	static void sign(Activity screen)
	{
		ViewGroup canvas = screen.findViewById(R.id.rlSignatureCanvas);
		// The pad is the canvas's last child, on top of the others.
		View pad = canvas.getChildAt(canvas.getChildCount() - 1);
		// Down, move and up with rising event times (0, 10, 20 ms) make one stroke from (10,10)
		// through (40,30) to (60,20).
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 40, 30, 0));
		pad.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 60, 20, 0));
	}

	/** The driver's position, as the location service keeps it. */
	static void driverAt(double dLatitude, double dLongitude)
	{
		Location location = new Location("fused");
		location.setLatitude(dLatitude);
		location.setLongitude(dLongitude);
		// Stamped with the current time, as a fresh fix would be.
		location.setTime(System.currentTimeMillis());
		General.session.currentLocation = location;
	}

	static String text(Activity screen, int iId)
	{
		return ((TextView) screen.findViewById(iId)).getText().toString();
	}

	static void type(Activity screen, int iId, String sText)
	{
		((TextView) screen.findViewById(iId)).setText(sText);
	}

	static void click(Activity screen, int iId)
	{
		screen.findViewById(iId).performClick();
	}

	/** Answers yes in the confirmation the app showed last. */
	static void yes()
	{
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
	}

	/** The job and its pricing as the app keeps them in the session. */
	static Job job()
	{
		return General.session.SelectedJobDetail.JobDetail;
	}

	static RidePricingDetail priced()
	{
		return General.session.SelectedJobDetail.ridePricingDetail;
	}

	/** The signed-in driver's provider settings, which a test sets as a provider would. */
	static ProviderSettings settings()
	{
		// This is the session's own object, so fields set on it change what the app reads.
		return General.session.providerSettings;
	}
}
