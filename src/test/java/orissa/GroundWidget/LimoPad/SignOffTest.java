/*
 * Tests signing off from the message screen's bottom-menu home button. The first test signs in as
 * LIMO driver 1001, confirms the sign-off dialog, and follows the app to the provider code screen
 * and then the login screen, checking that the session is cleared. The second test logs in as TAXI
 * driver 77 and must get past an odometer dialog before sign-off goes through. Both tests then log
 * in again and expect the server to report the driver as no longer ready to work. Server data and
 * the General statics are shared between tests, so the server is reset before each one.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Signing off through the bottom menu's sign-off button. */
@RunWith(LimoPadTestRunner.class)
public class SignOffTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		// Resetting after start gives each test the server's initial data, whatever earlier tests
		// changed.
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		Driver.closeScreens();
	}

	@Test
	public void signOffReturnsToTheProviderAndLoginScreensAndTellsTheServer() throws Exception
	{
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		// This baseline matters: the false value at the end shows a change made by signing off.
		assertTrue(General.session.driverReadyToWork);

		Dialog signOff = openSignOff(messages);
		// The heading joins the provider name and the driver number with " - ".
		assertEquals("Harbor Limousine - 1001", ((TextView) signOff.findViewById(R.id.txvHeading)).getText().toString());
		signOff.findViewById(R.id.btnSignOffNExit).performClick();
		ProviderCodeActivity providerCode = Driver.next(messages, ProviderCodeActivity.class);

		assertTrue(messages.isFinishing());
		assertFalse(General.IsLoggedIn);
		assertNull(General.session.driverAuthInput);
		// The stored pin is emptied, not removed.
		assertEquals("", General.GetFromDevice("DriverPin"));
		LoginActivity login = Driver.next(providerCode, LoginActivity.class);
		assertEquals("Harbor Limousine", ((TextView) login.findViewById(R.id.txvProviderName)).getText().toString());

		// the server has the driver signed off: no longer ready to work at the next login
		Driver.logIn(login, "1001", "1234");
		// The login screen finishing shows the login round trip has completed.
		Driver.await(login::isFinishing);
		assertTrue(General.IsLoggedIn);
		assertFalse(General.session.driverReadyToWork);
	}

	@Test
	public void signOffAsksForTheOdometerWhenTheProviderWantsIt() throws Exception
	{
		LoginActivity login = logInWithVehicle(Driver.enterProvider("TAXI"));
		// The login starts the messages, jobs and zones screens in that order. Each
		// getNextStartedActivity call pops one intent, so these three lines must keep that order.
		Intent messagesIntent = shadowOf(login).getNextStartedActivity();
		JobsActivity jobs = Robolectric.buildActivity(JobsActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
		assertEquals(ZonesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		jobs.findViewById(R.id.readyToWorkSwitch).performClick();
		assertTrue(Driver.await(() -> General.session.driverReadyToWork));

		// The messages screen is built only now, from the intent saved earlier, after the switch
		// has made the driver ready.
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, messagesIntent).setup().get();
		openSignOff(messages).findViewById(R.id.btnSignOffNExit).performClick();
		// For this provider, confirming sign-off opens the odometer dialog instead of going
		// straight to the provider code screen.
		Dialog odometer = ShadowDialog.getLatestDialog();
		assertEquals(messages.getString(R.string.signoff_enter_mileage), ((TextView) odometer.findViewById(R.id.textview_dialog_text)).getText().toString());
		// OK with the field still empty.
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		assertEquals("Please enter the odometer reading.", ProviderCodeTest.message());
		// a reading too large for a whole number is refused too, and the screen stays
		Dialog blank = ShadowDialog.getLatestDialog();
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("99999999999");
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		// A new dialog being the latest proves the second refusal showed its own message.
		assertNotSame(blank, ShadowDialog.getLatestDialog());
		assertEquals("Please enter the odometer reading.", ProviderCodeTest.message());
		// The refused readings leave the driver on the messages screen.
		assertFalse(messages.isFinishing());
		((EditText) odometer.findViewById(R.id.edittext_dialog_text)).setText("48300");
		odometer.findViewById(R.id.button_dialog_ok).performClick();
		ProviderCodeActivity providerCode = Driver.next(messages, ProviderCodeActivity.class);

		assertTrue(messages.isFinishing());
		assertNull(General.session.driverAuthInput);
		// the server has the driver logged out: no longer ready to work at the next login
		logInWithVehicle(Driver.next(providerCode, LoginActivity.class));
		assertTrue(General.IsLoggedIn);
		assertFalse(General.session.driverReadyToWork);
	}

	/**
	 * The TAXI login needs a vehicle number. The same login screen is returned so callers can read
	 * the screens it started.
	 */
	private static LoginActivity logInWithVehicle(LoginActivity login) throws Exception
	{
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C9");
		Driver.logIn(login, "77", "0077");
		Driver.await(login::isFinishing);
		return login;
	}

	/**
	 * The dialog is read as the latest one, so this must run right after the click, before any
	 * other dialog opens.
	 */
	private static Dialog openSignOff(MessageActivity messages)
	{
		messages.findViewById(R.id.btnBottomHome).performClick();
		return ShadowDialog.getLatestDialog();
	}
}
