/*
 * Tests the provider code screen and the provider list and add screens reached from login, with
 * the server started and reset before each test and every screen closed after it. Most tests begin
 * with Driver.enterProvider, which yields the login screen, then open the list from it;
 * addProvider goes through the Add screen and hands its result back to the list by hand. Outcomes
 * are read from the screens, the last message dialog, General.session and the device values
 * ProviderCodeAll and ProviderCode, where ProviderCodeAll holds code;name pairs joined by colons.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Entering the provider code, and the provider list and add screens reached from the login screen. */
@RunWith(LimoPadTestRunner.class)
public class ProviderCodeTest
{
	@Before
	public void setUp()
	{
		// The reset follows the start so each test begins from the server's initial providers
		// whatever earlier tests added.
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		Driver.closeScreens();
	}

	@Test
	public void knownCodeOpensLoginShowingTheProviderName() throws Exception
	{
		LoginActivity login = Driver.enterProvider("limo");

		assertEquals("Harbor Limousine", text(login, R.id.txvProviderName));
		// The code typed in lower case is kept in upper case, and the service URL is built from
		// it.
		assertEquals("LIMO", General.session.getProviderCode());
		assertTrue(General.session.getDriverNetServerURL().endsWith("/LIMO/Service.asmx"));
		// The checked provider is stored on the device as a single code;name pair.
		assertEquals("LIMO;Harbor Limousine", General.GetFromDevice("ProviderCodeAll"));
	}

	@Test
	public void unknownOrEmptyCodeIsRefusedWithAMessage() throws Exception
	{
		ProviderCodeActivity screen = Robolectric.buildActivity(ProviderCodeActivity.class).setup().get();
		// With the box empty the check is refused before any lookup.
		screen.findViewById(R.id.btnCheckProviderCode).performClick();
		assertEquals("Please enter your provider code.", message());

		((EditText) screen.findViewById(R.id.txeProviderCode)).setText("NOSUCH");
		screen.findViewById(R.id.btnCheckProviderCode).performClick();
		// The lookup answers later; the wait's result is not asserted, the assertion below reports
		// a failure.
		Driver.await(() -> "Provider not found".equals(message()));

		assertEquals("Provider not found", message());
		// After a refusal no screen is started and this one stays open.
		assertNull(shadowOf(screen).getNextStartedActivity());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void savedCodeIsCheckedAgainOnTheNextStart() throws Exception
	{
		Driver.enterProvider("TAXI");
		// a stored code that only contains TAXI is another provider: TAXI is added to the list all the same
		General.SaveToDevice("ProviderCodeAll", "TAXICABS;Old Cabs");

		// A fresh code screen fills in the saved code and checks it again on its own, starting the
		// login screen without a tap.
		ProviderCodeActivity again = Robolectric.buildActivity(ProviderCodeActivity.class).setup().get();
		assertEquals("TAXI", ((EditText) again.findViewById(R.id.txeProviderCode)).getText().toString());
		Driver.await(() -> shadowOf(again).peekNextStartedActivity() != null);
		// TAXI is appended after the stored entry with a colon rather than matched against
		// TAXICABS.
		assertEquals("TAXICABS;Old Cabs:TAXI;Bay State Cabs", General.GetFromDevice("ProviderCodeAll"));
		LoginActivity login = Driver.next(again, LoginActivity.class);
		assertEquals("Bay State Cabs", text(login, R.id.txvProviderName));
	}

	@Test
	public void addedProviderIsCheckedSavedAndListed() throws Exception
	{
		ProviderListActivity list = openProviderList(Driver.enterProvider("LIMO"));
		// The code is typed in lower case, stored in upper case and appended after the first
		// provider.
		ProviderAddActivity add = addProvider(list, "shuttles");

		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		assertEquals("LIMO;Harbor Limousine:SHUTTLES;Seaport Shuttle Lines", General.GetFromDevice("ProviderCodeAll"));
		assertEquals("Seaport Shuttle Lines", text(row(list, 1), R.id.txvProviderName));
		// The added provider becomes the chosen row in place of the first.
		assertTrue(checked(list, 1));
		assertFalse(checked(list, 0));
	}

	@Test
	public void addRefusesMissingShortAndUnknownCodes() throws Exception
	{
		ProviderListActivity list = openProviderList(Driver.enterProvider("LIMO"));
		list.findViewById(R.id.btnAdd).performClick();
		ProviderAddActivity add = Driver.next(list, ProviderAddActivity.class);
		EditText code = add.findViewById(R.id.txeProviderCode);

		add.findViewById(R.id.btnDone).performClick();
		assertEquals("Provider code required.", message());
		code.setText("TAXI");
		add.findViewById(R.id.btnDone).performClick();
		// A four-letter code is refused for its length before any lookup; an eight-letter unknown
		// code is looked up and then refused.
		assertTrue(message().startsWith("Provider Code must be 8 letters"));
		code.setText("NOSUCHCO");
		add.findViewById(R.id.btnDone).performClick();
		Driver.await(() -> "Provider not found".equals(message()));

		assertEquals("Provider not found", message());
		// After the refusal the Add screen stays open with Done enabled for another try, and the
		// stored list is unchanged.
		assertFalse(add.isFinishing());
		assertTrue(add.findViewById(R.id.btnDone).isEnabled());
		assertEquals("LIMO;Harbor Limousine", General.GetFromDevice("ProviderCodeAll"));
	}

	@Test
	public void providerChosenInTheListIsTheOneLoggedInTo() throws Exception
	{
		LoginActivity login = Driver.enterProvider("LIMO");
		ProviderListActivity list = openProviderList(login);
		addProvider(list, "SHUTTLES");

		// Choosing row 0 and Done stores its code as the current provider and closes the list.
		row(list, 0).performClick();
		assertTrue(checked(list, 0));
		list.findViewById(R.id.btnDone).performClick();
		Driver.await(list::isFinishing);
		assertTrue(list.isFinishing());
		assertEquals("LIMO", General.GetFromDevice("ProviderCode"));

		// The list's result reaches the login screen only by hand, here as RESULT_CANCELED; the
		// heading still shows the provider the list stored.
		shadowOf(login).receiveResult(new Intent(login, ProviderListActivity.class), Activity.RESULT_CANCELED, null);
		assertEquals("Harbor Limousine", text(login, R.id.txvHeading));
		Driver.logIn(login, "1001", "1234");
		Driver.next(login, MessageActivity.class);
	}

	@Test
	public void deletingTheChosenProviderChoosesTheFirstLeft() throws Exception
	{
		ProviderListActivity list = openProviderList(Driver.enterProvider("LIMO"));
		addProvider(list, "SHUTTLES");

		// Deleting the added and chosen provider asks for confirmation; after yes, the one
		// remaining provider is stored, chosen and checked.
		row(list, 1).findViewById(R.id.btnDelete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();

		assertEquals("LIMO;Harbor Limousine", General.GetFromDevice("ProviderCodeAll"));
		assertEquals("LIMO", General.GetFromDevice("ProviderCode"));
		assertEquals(1, list.lstvProviders.getAdapter().getCount());
		assertTrue(checked(list, 0));

		list.findViewById(R.id.btnDone).performClick();
		assertTrue(Driver.await(list::isFinishing));
		// Done switches the session back to the remaining provider.
		assertEquals("LIMO", General.session.getProviderCode());
		assertEquals("LIMO;Harbor Limousine", General.GetFromDevice("ProviderCodeAll"));
	}

	/**
	 * Waits until the list's adapter is set, since addProvider and row read its count and rows.
	 */
	private static ProviderListActivity openProviderList(LoginActivity login) throws Exception
	{
		login.findViewById(R.id.btnProvider).performClick();
		ProviderListActivity list = Driver.next(login, ProviderListActivity.class);
		Driver.await(() -> list.lstvProviders.getAdapter() != null);
		return list;
	}

	/** Adds a provider through the list's Add screen and returns to the list. */
	private static ProviderAddActivity addProvider(ProviderListActivity list, String sCode) throws Exception
	{
		// The row count expected after the add, so the wait below knows the list has reloaded with
		// one more row.
		int iRows = list.lstvProviders.getAdapter().getCount() + 1;
		list.findViewById(R.id.btnAdd).performClick();
		// Peeking leaves the intent for Driver.next and keeps it to pass back with the result.
		Intent addIntent = shadowOf(list).peekNextStartedActivity();
		ProviderAddActivity add = Driver.next(list, ProviderAddActivity.class);
		((EditText) add.findViewById(R.id.txeProviderCode)).setText(sCode);
		add.findViewById(R.id.btnDone).performClick();
		Driver.await(add::isFinishing);
		// Robolectric does not deliver a finished screen's result to its caller, so the Add
		// screen's result code is handed to the list explicitly.
		shadowOf(list).receiveResult(addIntent, shadowOf(add).getResultCode(), null);
		Driver.await(() -> list.lstvProviders.getAdapter().getCount() == iRows);
		return add;
	}

	/** A row of the provider list, laid out as on the screen. */
	private static View row(ProviderListActivity list, int i)
	{
		ListView lv = list.lstvProviders;
		// A ListView creates row views only when laid out; a fixed 480 by 800 layout lets
		// getChildAt find rows by position while they fit on screen.
		lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		lv.layout(0, 0, 480, 800);
		return lv.getChildAt(i);
	}

	private static boolean checked(ProviderListActivity list, int i)
	{
		return ((RadioButton) row(list, i).findViewById(R.id.rbtnProvider)).isChecked();
	}

	private static String text(View parent, int id)
	{
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text of the message dialog the app showed last (General.ShowMessage). */
	static String message()
	{
		// Null when no dialog has been shown or the last one has no message text view.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView text = dialog == null ? null : dialog.findViewById(R.id.textview_dialog_text);
		return text == null ? null : text.getText().toString();
	}
}
