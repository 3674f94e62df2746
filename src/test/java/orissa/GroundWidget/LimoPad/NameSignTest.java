/*
 * Runs the name sign screen under Robolectric, signing in as several providers against
 * standin.StandInServer and moving between the sign and its passenger, company and name screens. A
 * picker returns its choice as a result that the test hands back with returnResult; many choices
 * restart the sign, so the test then fetches the new NameSignActivity with Driver.next. Image
 * tests check both the files written under General.sPath and the list from
 * General.GetNameSignImagesWithURL, whose entries begin with the company id between "!" and "#".
 * The server is reset and General's statics cleared before each test.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The name sign: the passenger's name shown big for the pickup, with the company chosen from the
 * provider's list, typed, or the provider's single company, and the company images downloaded and
 * kept on the device.
 */
@RunWith(LimoPadTestRunner.class)
public class NameSignTest
{
	@Before
	public void setUp()
	{
		// start and reset run before every test, so each begins from the same provider, job and
		// company data.
		standin.StandInServer.start();
		standin.StandInServer.reset();
		// General's statics outlive a test in the sandbox: each test starts as a new app process.
		General.session = null;
		// Clearing the preferences, the image path and the chosen company leaves nothing from an
		// earlier test; sPath stays empty until a login sets it.
		General.SharedPreferencesForProviders = null;
		General.sPath = "";
		General.nameSignCompany.clear();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		// Runs even after a failed test, so no screen outlives it.
		Driver.closeScreens();
	}

	@Test
	public void passengerPickedFromTheCurrentJobsIsShownAndKept() throws Exception
	{
		// The jobs screen is loaded first because the passenger list offers the names from the
		// current jobs, each shown as "First Last (Res# n)".
		NameSignActivity sign = openSignAfterJobs();
		sign.findViewById(R.id.btnSelectPassengerName).performClick();
		NameSignPassengerNameListActivity list = Driver.next(sign, NameSignPassengerNameListActivity.class);
		ListView rows = list.findViewById(R.id.lstvPassengers);
		assertEquals("Alice Walker (Res# 5001)", rows.getAdapter().getItem(0));
		assertEquals("Bob Chen (Res# 5002)", rows.getAdapter().getItem(1));
		clickRow(rows, 0);
		// Picking a passenger finishes the list; once the result is back the sign restarts, so the
		// names are read from the new screen.
		returnResult(sign, list);

		NameSignActivity again = Driver.next(sign, NameSignActivity.class);
		assertEquals("Alice", text(again, R.id.txvFirstNameSign));
		assertEquals("Walker", text(again, R.id.txvLastNameSign));
	}

	@Test
	public void passengerWithOwnCompanyBringsThatCompanysSign() throws Exception
	{
		NameSignActivity sign = openSignAfterJobs();
		sign.findViewById(R.id.btnSelectPassengerName).performClick();
		NameSignPassengerNameListActivity list = Driver.next(sign, NameSignPassengerNameListActivity.class);
		clickRow(list.findViewById(R.id.lstvPassengers), 1);
		// The list is awaited until it finishes, so the result code and intent read by
		// returnResult are final.
		assertTrue(Driver.await(list::isFinishing));
		returnResult(sign, list);

		// Bob's job carries its own company, so the same screen at once shows Globex Travel and
		// that company's text colour on the last name.
		assertEquals("Bob", text(sign, R.id.txvFirstNameSign));
		assertEquals("Globex Travel", text(sign, R.id.txvCompanyNameSign));
		assertEquals(0xFFFFCC00, ((TextView) sign.findViewById(R.id.txvLastNameSign)).getCurrentTextColor());

		// the company's own landscape image is fetched and shown in place of its name
		assertTrue(Driver.await(() -> sign.findViewById(R.id.rlMainBar).getBackground() instanceof BitmapDrawable));
		// Even with the company image shown, the passenger's name stays on the sign and only the
		// company name is hidden.
		assertEquals("Chen", text(sign, R.id.txvLastNameSign));
		assertEquals(View.INVISIBLE, sign.findViewById(R.id.txvCompanyNameSign).getVisibility());
	}

	@Test
	public void typedLastSlashFirstNameIsSplitOverTwoLines() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("LIMO", "1001", "1234"));
		sign.findViewById(R.id.btnChangePassengerName).performClick();
		NameSignPassengerNameInputActivity input = Driver.next(sign, NameSignPassengerNameInputActivity.class);
		((EditText) input.findViewById(R.id.txeFirstName)).setText("WALKER/ALICE");
		((EditText) input.findViewById(R.id.txeLastName)).setText("");
		input.findViewById(R.id.btnDone).performClick();
		returnResult(sign, input);

		NameSignActivity again = Driver.next(sign, NameSignActivity.class);
		// "WALKER/ALICE" typed in the first-name field with an empty last name is split after the
		// slash: the first line keeps "WALKER/" and the second gets "ALICE".
		assertEquals("WALKER/", text(again, R.id.txvFirstNameSign));
		assertEquals("ALICE", text(again, R.id.txvLastNameSign));
	}

	@Test
	public void companyPickedFromTheListHasItsImagesDownloadedAndShown() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("LIMO", "1001", "1234"));
		sign.findViewById(R.id.btnChangeCompanyName).performClick();
		NameSignCompanyListActivity list = Driver.next(sign, NameSignCompanyListActivity.class);
		ListView rows = list.findViewById(R.id.lstvCompanies);
		// Three rows: Acme Corp, Globex Travel and Other, the last taking a typed name.
		assertEquals(3, rows.getAdapter().getCount());
		assertEquals("Globex Travel", ((TextView) rows.getAdapter().getView(1, null, rows).findViewById(R.id.txvCompanyName)).getText().toString());
		assertEquals("Other", ((TextView) rows.getAdapter().getView(2, null, rows).findViewById(R.id.txvCompanyName)).getText().toString());
		clickRow(rows, 1);
		returnResult(sign, list);

		// the pick starts a download of both images, which restarts the sign: the sign is read once
		// every download has ended
		assertTrue(Driver.await(() -> Driver.tasksDone() && General.GetNameSignImagesWithURL().contains("!2#")));
		NameSignActivity again = Driver.next(sign, NameSignActivity.class);
		// Image files are named by company id and image number, here NameSign_2_1 and
		// NameSign_2_2.
		assertTrue(new File(General.sPath, "NameSign_2_2.png").exists());
		assertTrue(new File(General.sPath, "NameSign_2_1.png").exists());
		assertTrue(again.findViewById(R.id.rlMainBar).getBackground() instanceof BitmapDrawable);
		assertEquals(View.INVISIBLE, again.findViewById(R.id.txvCompanyNameSign).getVisibility());
	}

	@Test
	public void companyWithoutImagesShowsItsNameInItsColours() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("LIMO", "1001", "1234"));
		sign.findViewById(R.id.btnChangeCompanyName).performClick();
		NameSignCompanyListActivity list = Driver.next(sign, NameSignCompanyListActivity.class);
		clickRow(list.findViewById(R.id.lstvCompanies), 0);
		returnResult(sign, list);

		TextView company = sign.findViewById(R.id.txvCompanyNameSign);
		// Acme Corp has no images: the load fails with a toast, and the company name is shown in
		// its own colours on the plain background.
		assertTrue(Driver.await(() -> company.getVisibility() == View.VISIBLE));
		assertEquals("Acme Corp", company.getText().toString());
		assertEquals(0xFF000000, company.getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((ColorDrawable) sign.findViewById(R.id.rlMainBar).getBackground()).getColor());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Image load failed:"));
	}

	@Test
	public void otherCompanyNeedsATypedName() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("LIMO", "1001", "1234"));
		sign.findViewById(R.id.btnChangeCompanyName).performClick();
		NameSignCompanyListActivity list = Driver.next(sign, NameSignCompanyListActivity.class);
		ListView rows = list.findViewById(R.id.lstvCompanies);
		// The Other row's field is built by getView; tapping it selects that row.
		EditText other = rows.getAdapter().getView(2, null, rows).findViewById(R.id.txeCompanyName);
		other.performClick();
		list.findViewById(R.id.btnSelect).performClick();
		// Selecting Other with an empty name shows this dialog and keeps the list open; the typed
		// name is then shown as the company.
		assertEquals("Company name required.", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textview_dialog_text)).getText().toString());
		assertFalse(list.isFinishing());

		other.setText("Wayne Events");
		list.findViewById(R.id.btnSelect).performClick();
		returnResult(sign, list);
		NameSignActivity again = Driver.next(sign, NameSignActivity.class);
		assertEquals("Wayne Events", text(again, R.id.txvCompanyNameSign));
		assertEquals(View.VISIBLE, again.findViewById(R.id.txvCompanyNameSign).getVisibility());
	}

	@Test
	public void displayModeHidesTheEditButtonsUntilTheSignIsClosed() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("LIMO", "1001", "1234"));
		sign.findViewById(R.id.btnDisplayNameSign).performClick();
		// Display mode hides the editing controls and the bottom bar and shows only the close
		// button.
		assertEquals(View.GONE, sign.findViewById(R.id.btnChangePassengerName).getVisibility());
		assertEquals(View.GONE, sign.findViewById(R.id.rlBottomBar).getVisibility());
		assertEquals(View.VISIBLE, sign.findViewById(R.id.btnCloseNameSign).getVisibility());

		sign.findViewById(R.id.btnReverseColors).performClick();
		// Reverse swaps the colours: a black background with white text.
		assertEquals(0xFF000000, ((ColorDrawable) sign.findViewById(R.id.rlMainBar).getBackground()).getColor());
		assertEquals(0xFFFFFFFF, ((TextView) sign.findViewById(R.id.txvFirstNameSign)).getCurrentTextColor());

		sign.findViewById(R.id.btnCloseNameSign).performClick();
		// Closing the sign restarts it in edit mode with the buttons back.
		NameSignActivity again = Driver.next(sign, NameSignActivity.class);
		assertEquals(View.VISIBLE, again.findViewById(R.id.btnChangePassengerName).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.btnCloseNameSign).getVisibility());
	}

	@Test
	public void logoChoiceOutlastsClosingTheSign() throws Exception
	{
		NameSignActivity sign = openSign(Driver.signIn("COACH", "502", "5252"));
		// Option 2 (no logo) leaves a BitmapDrawable with a null bitmap, and option 1 brings back
		// the app's logo; each choice is read from a reopened sign, so it must have been kept.
		NameSignActivity noLogo = chooseLogoAndReopen(sign, 2);
		assertNull(((BitmapDrawable) ((ImageView) noLogo.findViewById(R.id.imgvLogo)).getDrawable()).getBitmap());
		NameSignActivity appLogo = chooseLogoAndReopen(noLogo, 1);
		assertEquals(R.drawable.icoapplogo, shadowOf(((ImageView) appLogo.findViewById(R.id.imgvLogo)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void typedCompanyNameFallsBackToTheProviderNameWhenCleared() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C7");
		((EditText) login.findViewById(R.id.etOdometerReading)).setText("12000");
		// The TAXI login also needs a vehicle number, an odometer reading and GPS on, so it is
		// done step by step instead of with Driver.signIn.
		shadowOf(login.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Driver.logIn(login, "77", "0077");
		NameSignActivity sign = openSign(login);
		// With no company typed, the sign shows the provider's name.
		assertEquals("Bay State Cabs", text(sign, R.id.txvCompanyNameSign));

		// The field first shows nothing, then the name typed before; a single space clears it, and
		// the sign falls back to the provider's name.
		assertEquals("", typeCompanyName(sign, "Bay Shuttle"));
		assertEquals("Bay Shuttle", text(sign, R.id.txvCompanyNameSign));
		assertEquals("Bay Shuttle", typeCompanyName(sign, " "));
		assertEquals("Bay State Cabs", text(sign, R.id.txvCompanyNameSign));
	}

	@Test
	public void singleCompanyImagesAreDownloadedAtLoginAndShownOnTheSign() throws Exception
	{
		// CITY has a single company, whose images are downloaded during login as NameSign_0_1 and
		// NameSign_0_2.
		LoginActivity login = Driver.signIn("CITY", "501", "5010");
		assertTrue(Driver.await(() -> General.GetNameSignImagesWithURL().contains("citycars_landscape.png")));
		assertTrue(new File(General.sPath, "NameSign_0_1.png").exists());
		assertTrue(new File(General.sPath, "NameSign_0_2.png").exists());

		NameSignActivity sign = openSign(login);
		assertTrue(sign.findViewById(R.id.rlMainBar).getBackground() instanceof BitmapDrawable);
		// With one company the change-company button is hidden.
		assertEquals(View.GONE, sign.findViewById(R.id.btnChangeCompanyName).getVisibility());
	}

	@Test
	public void imagesOfCompaniesNoLongerListedAreDeletedAtLogin() throws Exception
	{
		// The NameSign folder under the app's files directory is seeded with images of companies 7
		// and 2 and an image list naming both, before login.
		File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "NameSign");
		folder.mkdirs();
		for (String sName : new String[] { "NameSign_7_1.png", "NameSign_7_2.png", "NameSign_2_2.png" })
			new File(folder, sName).createNewFile();
		java.nio.file.Files.write(new File(folder, General._NameSignImagesFileName).toPath(), "!7#https://old/l.png#https://old/p.png!2#https://x/l.png#https://x/p.png".getBytes());

		Driver.signIn("LIMO", "1001", "1234");
		assertEquals(folder.getAbsolutePath(), General.sPath);
		// Login removes company 7's files and its list entry while keeping company 2's, so the
		// list ends holding only the company 2 entry.
		assertTrue(Driver.await(() -> !new File(folder, "NameSign_7_1.png").exists()));
		assertFalse(new File(folder, "NameSign_7_2.png").exists());
		assertTrue(new File(folder, "NameSign_2_2.png").exists());
		assertTrue(Driver.await(() -> General.GetNameSignImagesWithURL().equals("!2#https://x/l.png#https://x/p.png")));
	}

	/** Types a company name on the input screen (the provider has no company list); returns what it showed first. */
	private static String typeCompanyName(NameSignActivity sign, String sName) throws Exception
	{
		sign.findViewById(R.id.btnChangeCompanyName).performClick();
		NameSignCompnayNameInputActivity input = Driver.next(sign, NameSignCompnayNameInputActivity.class);
		EditText field = input.findViewById(R.id.txeCompanyName);
		// Read before setText, so it is the value the screen filled in.
		String sShown = field.getText().toString();
		field.setText(sName);
		input.findViewById(R.id.btnDone).performClick();
		returnResult(sign, input);
		return sShown;
	}

	/** Picks a Change Logo option (1 the app's logo, 2 no logo), shows the sign and closes it, which opens it again. */
	private static NameSignActivity chooseLogoAndReopen(NameSignActivity sign, int iOption) throws Exception
	{
		sign.findViewById(R.id.btnChangeLogo).performClick();
		// clickOnItem takes the option's index in the Change Logo list.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(iOption);
		sign.findViewById(R.id.btnDisplayNameSign).performClick();
		sign.findViewById(R.id.btnCloseNameSign).performClick();
		return Driver.next(sign, NameSignActivity.class);
	}

	/** Opens the name sign from the bottom bar of the first screen after login. */
	private static NameSignActivity openSign(LoginActivity login) throws Exception
	{
		MessageActivity messages = Driver.next(login, MessageActivity.class);
		messages.findViewById(R.id.btnBottomNameSign).performClick();
		return Driver.next(messages, NameSignActivity.class);
	}

	/** Signs in, lets the jobs screen load the current jobs, then opens the name sign from it. */
	private static NameSignActivity openSignAfterJobs() throws Exception
	{
		MessageActivity messages = Driver.next(Driver.signIn("LIMO", "1001", "1234"), MessageActivity.class);
		messages.findViewById(R.id.btnBottomJobs).performClick();
		JobsActivity jobs = Driver.next(messages, JobsActivity.class);
		ListView rows = jobs.findViewById(R.id.lstvJobs);
		assertTrue(Driver.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		jobs.findViewById(R.id.btnBottomNameSign).performClick();
		return Driver.next(jobs, NameSignActivity.class);
	}

	static void clickRow(ListView rows, int iPosition)
	{
		// Taps the row as a user would, passing a fresh row view, its position and the adapter's
		// item id for it.
		rows.performItemClick(rows.getAdapter().getView(iPosition, null, rows), iPosition, rows.getAdapter().getItemId(iPosition));
	}

	/** Hands a finished screen's result back to the screen that started it for a result. */
	static void returnResult(Activity parent, Activity child)
	{
		// child.getIntent() is the intent the parent started the child with, used as the request
		// to match the result to.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	static String text(Activity screen, int iId)
	{
		return ((TextView) screen.findViewById(iId)).getText().toString();
	}
}
