package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** Logging in on the login screen, with the options the provider sets, and the PIN reset request. */
@RunWith(LimoPadTestRunner.class)
public class SignInTest
{
	@Before
	public void setUp()
	{
		// The server is reset after starting so that records changed by an earlier test, such as
		// the settings and app versions edited below, do not reach this one.
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		// Screens left open would keep their started-activity queues and dialogs, which the next
		// test reads through the latest dialog and its own login screen.
		Driver.closeScreens();
	}

	@Test
	public void rightIdAndPinOpenMessagesAndFillTheSession() throws Exception
	{
		// LIMO's idle settings (the first with the key) ask for 20 minutes
		String sIdle = "locationEtaTrackingSettings.deviceIdleSettings.durationMinimumMinutes";
		JobsTest.server("setting", sIdle, "5").put(sIdle, "20");
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");

		// peekNextStartedActivity leaves the intent in the queue, so Driver.next below can still
		// take the message screen from it.
		assertEquals(MessageActivity.class.getName(), shadowOf(login).peekNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(General.IsLoggedIn);
		assertEquals("1001", General.session.getDriverAuthInput().DriverId);
		assertEquals("LIMO", General.session.getDriverAuthInput().ProviderCode);
		assertFalse(General.session.sessionToken.isEmpty());
		assertTrue(General.session.driverReadyToWork);
		assertEquals(1, General.session.providerSettings.BookInMethod);
		assertEquals(1, General.session.providerSettings.zonesTabSettings.bookInStatusOption);
		assertEquals(60, General.session.providerSettings.locationEtaTrackingSettings.trackingFrequencySeconds);
		// 20 and not 5 shows that the session took its idle duration from the server record
		// changed at the top of the test.
		assertEquals(20, General.session.providerSettings.locationEtaTrackingSettings.deviceIdleSettings.durationMinimumMinutes);
		assertEquals(3, General.CannedMsgs.size());
		Driver.next(login, MessageActivity.class);

		// A fresh login screen built after a successful sign-in shows the driver ID that was used,
		// here 1001.
		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("1001", ((EditText) next.findViewById(R.id.txeDriverId)).getText().toString());
	}

	@Test
	public void wrongPinOrMissingInputIsRefused() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		Driver.logIn(login, "1001", "");
		// An empty PIN is refused at once without waiting, unlike the wrong PIN below, whose
		// answer arrives later from the server and so is awaited.
		assertEquals("Please enter your driver ID and PIN.", ProviderCodeTest.message());

		Driver.logIn(login, "1001", "9999");
		Driver.await(() -> "Invalid Driver ID or PIN.".equals(ProviderCodeTest.message()));

		assertEquals("Invalid Driver ID or PIN.", ProviderCodeTest.message());
		// getNextStartedActivity returns null here, so the refused login started no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		assertFalse(General.IsLoggedIn);
	}

	@Test
	public void vehicleAndOdometerAreAskedWhenTheProviderWantsThem() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		EditText vehicle = login.findViewById(R.id.etVehicleNumber);
		EditText odometer = login.findViewById(R.id.etOdometerReading);
		assertEquals(View.VISIBLE, vehicle.getVisibility());
		assertEquals(View.VISIBLE, odometer.getVisibility());
		// TAXI hides the reset PIN button, while LIMO shows it (see the PIN reset test).
		assertEquals(View.GONE, login.findViewById(R.id.btnResetPin).getVisibility());

		Driver.logIn(login, "77", "0077");
		// The vehicle number is checked before the odometer: with both empty, only the vehicle
		// message appears.
		assertEquals("Please enter the vehicle number.", ProviderCodeTest.message());
		vehicle.setText("C9");
		// The odometer is cleared on purpose so that the next attempt fails on that field alone.
		odometer.setText("");
		Driver.logIn(login, "77", "0077");
		assertEquals("Please enter the odometer reading.", ProviderCodeTest.message());

		odometer.setText("48210");
		Driver.logIn(login, "77", "0077");
		// The login screen finishes only after it has started its follow-on screens, so their
		// intents are all queued by this point.
		Driver.await(login::isFinishing);
		// the last screen started comes first
		assertEquals(MessageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		// So the screens were started in the order zones, jobs, messages.
		assertEquals(JobsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ZonesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(General.session.customDispatchStatusLoaded);
		// The delta of 0 requires the maximum money input to be exactly 500.
		assertEquals(500f, General.session.providerSettings.pricingSettings.moneyFieldInputMaximumValue, 0f);
	}

	@Test
	public void loginIsHeldWhileRequiredLocationServicesAreOff() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The shadowed location manager reports location as off, so the login is held with the
		// location message and no screen is started.
		shadowOf(lm).setLocationEnabled(false);
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C9");

		Driver.logIn(login, "77", "0077");

		assertEquals(login.getString(R.string.location_services_disabled), ProviderCodeTest.message());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(General.IsLoggedIn);
	}

	@Test
	public void pinResetIsRequestedForTheDriverId() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		EditText driverId = login.findViewById(R.id.txeDriverId);
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnResetPin).getVisibility());

		driverId.setText("1001");
		login.findViewById(R.id.btnResetPin).performClick();
		// Pressing reset first asks for confirmation; the request is sent only after the yes
		// button is pressed.
		assertEquals(login.getString(R.string.Login_ResetPin_Confirm), ProviderCodeTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// String.valueOf turns a null message into "null", so the wait keeps polling until the
		// server's reply, which holds an email address, is shown.
		Driver.await(() -> String.valueOf(ProviderCodeTest.message()).contains("@"));

		assertEquals("Reset Pin", title());
		assertTrue(ProviderCodeTest.message().endsWith("A response was sent to this email address:\nd1001@mail.example"));
	}

	@Test
	public void pinResetIsRefusedForAnUnknownOrMissingDriverId() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		login.findViewById(R.id.btnResetPin).performClick();
		// With no driver ID entered, the dialog titled Reset PIN appears at once, and no
		// confirmation step precedes it.
		assertEquals("Reset PIN", title());

		((EditText) login.findViewById(R.id.txeDriverId)).setText("4242");
		login.findViewById(R.id.btnResetPin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		// Unknown ID 4242 gets the Error dialog only after confirming, so the refusal comes from
		// the server's answer.
		Driver.await(() -> "Unknown driver ID.".equals(ProviderCodeTest.message()));

		assertEquals("Error", title());
		assertEquals("Unknown driver ID.", ProviderCodeTest.message());
	}

	@Test
	public void newerAppVersionOfTheFleetIsOfferedAfterLogin() throws Exception
	{
		// LIMO has no update: straight on to the first screen, and the update code logs no error
		ShadowLog.clear();
		LoginActivity limo = Driver.signIn("LIMO", "1001", "1234");
		assertEquals(MessageActivity.class.getName(), shadowOf(limo).getNextStartedActivity().getComponent().getClassName());
		// The sign-in without an update must not log, under the LimoPad tag, any throwable whose
		// stack trace passes through AppUpdateDetails or RunAutoUpdate.
		assertFalse(ShadowLog.getLogsForTag("LimoPad").stream().anyMatch(l -> l.throwable != null
				&& Arrays.toString(l.throwable.getStackTrace()).matches(".*(AppUpdateDetails|RunAutoUpdate).*")));

		// SHUTTLES offers 1.1: continuing goes on to the first screen
		LoginActivity shuttles = startOnAnotherDevice("SHUTTLES");
		Dialog offer = updateOffer(shuttles, "301", "3030");
		// The offer compares the installed 1.0 with the fleet's 1.1 and shows both versions in its
		// message.
		assertEquals("An application update is available.\n\nYour version: 1.0  (2020-09-10)\nUpdate version: 1.1", ProviderCodeTest.message());
		// The no button declines the update, and the login then goes on to the messages screen.
		offer.findViewById(R.id.button_dialog_no).performClick();
		Driver.next(shuttles, MessageActivity.class);

		// updating downloads the package and opens the installer on it
		LoginActivity again = startOnAnotherDevice("SHUTTLES");
		updateOffer(again, "301", "3030").findViewById(R.id.button_dialog_yes).performClick();
		// The download runs in the background, so the test waits until the installer intent has
		// been started before it reads that intent.
		Driver.await(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent install = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// the package is handed on from the app's files through the provider, for reading only
		assertEquals("content", install.getData().getScheme());
		assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
		// Reading the content URI back through the content resolver shows that the provider serves
		// the downloaded package's bytes.
		assertEquals("stand-in package LimoPad-1.1.apk", new String(RuntimeEnvironment.getApplication().getContentResolver().openInputStream(install.getData()).readAllBytes()));

		// VANS requires 2.0: the update is the only way on
		LoginActivity vans = startOnAnotherDevice("VANS");
		((EditText) vans.findViewById(R.id.etVehicleNumber)).setText("V4");
		((EditText) vans.findViewById(R.id.etOdometerReading)).setText("1200");
		Dialog forced = updateOffer(vans, "401", "4040");
		assertEquals("An application update is required.\n\nYour version: 1.0  (2020-09-10)\nUpdate version: 2.0", ProviderCodeTest.message());
		// Hiding the no button leaves updating as the only choice, and no screen is started behind
		// the dialog.
		assertEquals(View.GONE, forced.findViewById(R.id.button_dialog_no).getVisibility());
		assertNull(shadowOf(vans).getNextStartedActivity());

		// an app newer than the fleet's version (1.10 against 1.9) is not offered the older one
		shadowOf(vans.getPackageManager()).getInternalMutablePackageInfo(vans.getPackageName()).versionName = "1.10";
		JobsTest.server("appupdate", "_Provider", "SHUTTLES").put("CurrentAppVersionNumber", "1.9");
		LoginActivity newer = startOnAnotherDevice("SHUTTLES");
		Driver.logIn(newer, "301", "3030");
		// The login reaches the messages screen with no offer: compared part by part, 1.10 is
		// newer than 1.9 (10 > 9), although as plain strings "1.10" would sort before "1.9".
		Driver.next(newer, MessageActivity.class);
	}

	/** Starts the app afresh on another driver's device (nobody signed in, no provider code saved) and enters the code. */
	private static LoginActivity startOnAnotherDevice(String sProviderCode) throws Exception
	{
		// With no driver input and an empty saved provider code, the login screen behaves as on a
		// new device and asks for the provider code again.
		General.session.setDriverAuthInput(null);
		General.SaveToDevice("ProviderCode", "");
		return Driver.enterProvider(sProviderCode);
	}

	/** Logs in and returns the update dialog that the login shows. */
	private static Dialog updateOffer(LoginActivity login, String sDriverId, String sPin) throws Exception
	{
		Driver.logIn(login, sDriverId, sPin);
		// String.valueOf lets the wait treat a null message as text that does not match yet.
		Driver.await(() -> String.valueOf(ProviderCodeTest.message()).startsWith("An application update"));
		return ShadowDialog.getLatestDialog();
	}

	private static String title()
	{
		// Reads the title view of the most recently shown dialog, whichever screen opened it.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_title)).getText().toString();
	}
}
