package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Logging in on the login screen, with the options the provider sets, and the PIN reset request. */
@RunWith(LimoPadTestRunner.class)
public class SignInTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	@Test
	public void rightIdAndPinOpenMessagesAndFillTheSession() throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");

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
		assertEquals(3, General.CannedMsgs.size());
		Driver.next(login, MessageActivity.class);

		LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals("1001", ((EditText) next.findViewById(R.id.txeDriverId)).getText().toString());
	}

	@Test
	public void wrongPinOrMissingInputIsRefused() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		Driver.logIn(login, "1001", "");
		assertEquals("Please enter your driver ID and PIN.", ProviderCodeTest.message());

		Driver.logIn(login, "1001", "9999");
		Driver.await(() -> "Invalid Driver ID or PIN.".equals(ProviderCodeTest.message()));

		assertEquals("Invalid Driver ID or PIN.", ProviderCodeTest.message());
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
		assertEquals(View.GONE, login.findViewById(R.id.btnResetPin).getVisibility());

		Driver.logIn(login, "77", "0077");
		assertEquals("Please enter the vehicle number.", ProviderCodeTest.message());
		vehicle.setText("C9");
		odometer.setText("");
		Driver.logIn(login, "77", "0077");
		assertEquals("Please enter the odometer reading.", ProviderCodeTest.message());

		odometer.setText("48210");
		Driver.logIn(login, "77", "0077");
		Driver.await(login::isFinishing);
		// the last screen started comes first
		assertEquals(MessageActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(JobsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(ZonesActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(General.session.customDispatchStatusLoaded);
		assertEquals(500f, General.session.providerSettings.pricingSettings.moneyFieldInputMaximumValue, 0f);
	}

	@Test
	public void loginIsHeldWhileRequiredLocationServicesAreOff() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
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
		assertEquals(login.getString(R.string.Login_ResetPin_Confirm), ProviderCodeTest.message());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		Driver.await(() -> String.valueOf(ProviderCodeTest.message()).contains("@"));

		assertEquals("Reset Pin", title());
		assertTrue(ProviderCodeTest.message().endsWith("A response was sent to this email address:\nd1001@mail.example"));
	}

	@Test
	public void pinResetIsRefusedForAnUnknownOrMissingDriverId() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		login.findViewById(R.id.btnResetPin).performClick();
		assertEquals("Reset PIN", title());

		((EditText) login.findViewById(R.id.txeDriverId)).setText("4242");
		login.findViewById(R.id.btnResetPin).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		Driver.await(() -> "Unknown driver ID.".equals(ProviderCodeTest.message()));

		assertEquals("Error", title());
		assertEquals("Unknown driver ID.", ProviderCodeTest.message());
	}

	private static String title()
	{
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_title)).getText().toString();
	}
}
