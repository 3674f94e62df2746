package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;

/**
 * Base of the new ride, Driver World, settings and feedback tests: a fresh stand-in server state
 * before each test, the screens closed after it, and the steps of a driver they share.
 */
@RunWith(LimoPadTestRunner.class)
public abstract class WorldSteps
{
	@Before
	public void setUp()
	{
		// The server is started, then reset, so each test begins from a fresh server state.
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void closeScreens() throws InterruptedException
	{
		Driver.closeScreens();
	}

	/** Signs in as a LIMO driver and opens the screen the app shows first. */
	@SuppressWarnings("unchecked")
	static BottomMenuActivity signIn(String sDriverId, String sPin) throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", sDriverId, sPin);
		// The first screen depends on the driver, so its class is read from the started intent;
		// peeking leaves the intent for Driver.next.
		String sClass = shadowOf(login).peekNextStartedActivity().getComponent().getClassName();
		return (BottomMenuActivity) Driver.next(login, (Class<Activity>) Class.forName(sClass));
	}

	/** Taps More on the bottom bar, then a line of the More list. */
	static <T extends Activity> T more(BottomMenuActivity from, String sLabel, Class<T> screen) throws Exception
	{
		from.findViewById(R.id.btnBottomMore).performClick();
		MoreBottomMenuOptionsActivity more = Driver.next(from, MoreBottomMenuOptionsActivity.class);
		ListView list = (ListView) more.findViewById(R.id.lstvMoreOptions);
		// Every row whose label equals sLabel is tapped.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (sLabel.equals(list.getAdapter().getItem(i))) tapRow(more, R.id.lstvMoreOptions, i);
		return Driver.next(more, screen);
	}

	static String text(Activity a, int iId)
	{
		return ((TextView) a.findViewById(iId)).getText().toString();
	}

	static void type(Activity a, int iId, String s)
	{
		((EditText) a.findViewById(iId)).setText(s);
	}

	/** Taps a row of a list once the list has laid out its rows. */
	static void tapRow(Activity a, int iListId, int iPosition) throws Exception
	{
		ListView list = (ListView) a.findViewById(iListId);
		Driver.await(() -> {
			// The main looper is idled in 20 ms steps inside the wait, so the list gets its layout
			// passes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return list.getChildCount() > 0;
		});
		// getView with no view to reuse builds a fresh row; the position also serves as the row
		// id.
		list.performItemClick(list.getAdapter().getView(iPosition, null, list), iPosition, iPosition);
	}

	/** Waits for the app's next message dialog, reads it and taps it away. */
	static String message() throws Exception
	{
		// Only a showing dialog that has the message text view counts, so other dialogs do not
		// satisfy the wait.
		assertTrue("no message shown", Driver.await(() -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.textview_dialog_text) != null));
		Dialog dialog = dialog();
		String sText = ((TextView) dialog.findViewById(R.id.textview_dialog_text)).getText().toString();
		// Dismissing the dialog means the next call waits for a new message instead of reading
		// this one again.
		dialog.dismiss();
		return sText;
	}

	static Dialog dialog()
	{
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Hands a finished screen's result back to the screen that opened it. */
	static void back(Activity caller, Activity picker) throws Exception
	{
		assertTrue(Driver.await(picker::isFinishing));
		// Delivers the picker's result code and data to the caller as its activity result, then
		// lets it handle them.
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Picks a date (year, month, day) or time (hour, minute) in the dialog a tap on the view opens. */
	static void pick(Activity a, int iViewId, int... aiValues)
	{
		a.findViewById(iViewId).performClick();
		Dialog dialog = dialog();
		// A date takes three values (year, month, day), with the month zero-based as in
		// DatePickerDialog; a time takes two (hour, minute).
		if (dialog instanceof DatePickerDialog) ((DatePickerDialog) dialog).updateDate(aiValues[0], aiValues[1], aiValues[2]);
		else ((TimePickerDialog) dialog).updateTime(aiValues[0], aiValues[1]);
		((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
