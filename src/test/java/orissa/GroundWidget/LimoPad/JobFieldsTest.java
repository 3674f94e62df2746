/*
 * Tests a job's custom fields, its documents, and changes to its drop-off, made either from the
 * job detail or when a ride over asks for a new one. Steps such as openJob, click, text, type,
 * dialogText, yes, driverAt, returnResult, settings and job come from PricingSteps. Most tests
 * drive a screen, wait for it to finish, and then read the job back from the server with
 * General.GetJobDetail, so the checks are against what was saved rather than what a screen shows.
 * setUp resets the server, so each test starts from the same jobs 5001 and 5002.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.PricingSteps.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import orissa.GroundWidget.LimoPad.DriverNet.JobCustomField;

/** The job's custom fields and documents, its drop-off edited from the job detail or given anew at ride over. */
@RunWith(LimoPadTestRunner.class)
public class JobFieldsTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		Driver.closeScreens();
	}

	/** Opens the job's custom fields from its detail and waits for their pick lists. */
	static EditJobCustomFieldsActivity customFields(JobDetailActivity detail) throws InterruptedException
	{
		// The job has two custom fields, Cost center and PO number. The wait ends when both rows
		// are laid out, and its result is not asserted here.
		click(detail, R.id.btnCustomFields);
		EditJobCustomFieldsActivity fields = Driver.next(detail, EditJobCustomFieldsActivity.class);
		ListView list = fields.findViewById(R.id.lvJobCustomFields);
		Driver.await(() -> list.getChildCount() == 2);
		return fields;
	}

	static ArrayList<JobCustomField> savedFields() throws Exception
	{
		// savedFields reads job 5001 back from the server, so a field that was never saved still
		// shows its stored value.
		return General.GetJobDetail("5001", 1, 1).JobDetail.JobCustomFields;
	}

	@Test
	public void customFieldsArePickedTypedAndSavedWhenTheRequiredOnesAreFilled() throws Exception
	{
		// a required pick list with no stored value: the first item it only shows is not a value
		JobsTest.server("customfield", "InternalId", "CF1").put("EditOption", "2");
		EditJobCustomFieldsActivity fields = customFields(openJob("5001"));
		click(fields, R.id.txvSave);
		// The first save is refused because the spinner still shows its first item, which does not
		// count as a value for the required field.
		assertEquals("Please fill in a value for Cost center.", dialogText());
		ListView list = fields.findViewById(R.id.lvJobCustomFields);
		Spinner spinner = list.getChildAt(0).findViewById(R.id.spinnerValue);
		// The spinner has 2 items. Choosing index 1 is what is later saved as "Cost center B".
		assertEquals(2, spinner.getAdapter().getCount());
		spinner.setSelection(1);
		// lets the spinner report its new selection
		Driver.await(() -> true);
		click(fields, R.id.txvSave);
		assertEquals("Please fill in a value for PO number.", dialogText());
		// A refused save stores nothing, so PO number is still empty on the server.
		assertEquals("", savedFields().get(1).FieldValue);
		((TextView) list.getChildAt(1).findViewById(R.id.etValue)).setText("PO-77");
		click(fields, R.id.txvSave);
		// Once both required fields are filled, the save is sent and the screen finishes. The
		// values are read back only after that.
		assertTrue(Driver.await(fields::isFinishing));
		assertEquals("Cost center B", savedFields().get(0).FieldValue);
		assertEquals("PO-77", savedFields().get(1).FieldValue);
	}

	/** Picks a document from the job detail's document list; returns the screen that shows it. */
	static <T extends android.app.Activity> T openDocument(JobDetailActivity detail, int iDocument, Class<T> screen) throws InterruptedException
	{
		click(detail, R.id.btnDocuments);
		// The documents are offered as items of an AlertDialog, and clickOnItem picks one by its
		// index.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(iDocument);
		return Driver.next(detail, screen);
	}

	@Test
	public void documentsOfTheJobAreShown() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// Document 0 opens in an HTML viewer and document 1 in an image viewer. The image is
		// loaded into a WebView as a base64 PNG data URI inside a small HTML page.
		JobDocumentItemHtmlActivity html = openDocument(detail, 0, JobDocumentItemHtmlActivity.class);
		assertEquals("Trip sheet", text(html, R.id.txvHeading));
		assertTrue(shadowOf((android.webkit.WebView) html.findViewById(R.id.wvDocumentHtml)).getLastLoadDataWithBaseURL().data.contains("<h1>Trip sheet 5001</h1>"));

		JobDocumentItemImageActivity image = openDocument(detail, 1, JobDocumentItemImageActivity.class);
		String sPage = shadowOf((android.webkit.WebView) image.findViewById(R.id.ivDocumentItemImage)).getLastLoadDataWithBaseURL().data;
		assertTrue(sPage.startsWith("<html><body><img src='data:image/png;base64,"));
		// Hiding the buttons also removes Close, and a toast tells the driver how to bring them
		// back.
		click(image, R.id.btnHideButtons);
		assertEquals(android.view.View.GONE, image.findViewById(R.id.btnClose).getVisibility());
		assertEquals("Double-tap anywhere on image when done.", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the drop-off edit from the job detail and waits until it shows the driver's address. */
	static JobDetailsEditDropoffLocationActivity editDropoff(JobDetailActivity detail) throws InterruptedException
	{
		click(detail, R.id.btnEditDropoff);
		JobDetailsEditDropoffLocationActivity edit = Driver.next(detail, JobDetailsEditDropoffLocationActivity.class);
		// The screen's current-location text is empty until the driver's address has been
		// resolved.
		Driver.await(() -> !text(edit, R.id.txvCurrentLocation).isEmpty());
		return edit;
	}

	@Test
	public void dropoffIsMovedToWhereTheDriverIs() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		// the web geocode answers in UTF-8
		JobsTest.server("place", "PlaceId", "PL5").put("StreetName", "Rue de l'Église");
		// driverAt sets the driver's position before the edit screen opens, and that screen
		// resolves its current address from that position.
		driverAt(42.3523, -71.0552);
		JobDetailsEditDropoffLocationActivity edit = editDropoff(detail);
		// the job's drop-off stays until the driver copies where he is
		assertEquals("Massachusetts Ave", text(edit, R.id.txeStreet));
		click(edit, R.id.btnCopy);
		assertEquals("Rue de l'Église", text(edit, R.id.txeStreet));
		click(edit, R.id.btnSave);
		assertTrue(Driver.await(edit::isFinishing));
		assertEquals("Location updated successfully.", ShadowToast.getTextOfLatestToast());
		returnResult(detail, edit);
		// The detail's drop-off line must start with "700 Rue de l'Église", so the accented street
		// survives from the geocode answer through the save and the reload of the detail.
		assertTrue(Driver.await(() -> text(detail, R.id.txvDropoff).startsWith("700 Rue de l'Église")));
	}

	@Test
	public void dropoffNeedsCityAndStateAndFarOnesAreConfirmed() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		driverAt(42.3467, -71.0972);
		JobDetailsEditDropoffLocationActivity edit = editDropoff(detail);
		type(edit, R.id.txeBuilding, "700");
		type(edit, R.id.txeStreet, "Atlantic Ave");
		type(edit, R.id.txeZipCode, "02110");
		// City is emptied on purpose: the checks come first for City, then for State, and each
		// refusal leaves the screen open.
		type(edit, R.id.txeCity, "");
		click(edit, R.id.btnSave);
		assertEquals("Please enter City.", dialogText());
		type(edit, R.id.txeCity, "Boston");
		type(edit, R.id.txeState, "");
		click(edit, R.id.btnSave);
		assertEquals("Please enter State.", dialogText());

		type(edit, R.id.txeState, "MA");
		click(edit, R.id.btnSave);
		// The distance question may appear only after background work, so it is awaited rather
		// than read at once. From 42.3467, -71.0972 to 700 Atlantic Ave, it reports 2.18 miles.
		Driver.await(() -> dialogText() != null && dialogText().startsWith("The address"));
		assertEquals("The address you are submitting is 2.18 miles away from your current location.\nAre you sure you want to submit this address?", dialogText());
		yes();
		assertTrue(Driver.await(edit::isFinishing));
		// After Yes, the server's copy of job 5002 holds the new street.
		assertEquals("Atlantic Ave", General.GetJobDetail("5002", 1, 2).JobDetail.Dropoff.StreetName);
	}

	/** Opens the ride over as the job detail does for its Ride Over button. */
	static JobDetailRideOverActivity rideOver(JobDetailActivity detail, boolean blAsDirected)
	{
		// The blAsDirected extra picks the path. Set to true, the ride over goes straight to the
		// as-directed screen; set to false, it waits for the driver to ask for a new drop-off.
		Intent intent = new Intent(detail, JobDetailRideOverActivity.class);
		intent.putExtra("blAsDirected", blAsDirected);
		return Robolectric.buildActivity(JobDetailRideOverActivity.class, intent).setup().get();
	}

	@Test
	public void newDropoffPickedFromPlacesIsSentWithTheRideOver() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// With this option set to 1, checking the change-drop-off toggle opens the places picker,
		// as the next line expects.
		settings().jobDetailSettings.rideOverDropoffLocationOption = 1;
		driverAt(42.3467, -71.0972);
		JobDetailRideOverActivity rideOver = rideOver(detail, false);
		assertEquals("BOS", text(rideOver, R.id.txvCurrent));
		((ToggleButton) rideOver.findViewById(R.id.chkChangeDropoffLocation)).setChecked(true);
		JobDetailsRideOverNewDropoffLocationActivity picker = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationActivity.class);
		// The picker starts filled from the driver's position at Jersey St.
		assertTrue(Driver.await(() -> text(picker, R.id.txeStreet).equals("Jersey St")));

		AutoCompleteTextView places = picker.findViewById(R.id.etPlacesAddress);
		places.requestFocus();
		places.setText("South Station");
		// Focus is requested so the autocomplete runs. "South Station" gives exactly one
		// suggestion.
		assertTrue(Driver.await(() -> places.getAdapter().getCount() == 1));
		// a test's window has no focus, which the drop-down needs to show and pass on a tap
		places.showDropDown();
		// The suggestion is chosen by calling the item listener directly with position 0.
		places.getOnItemClickListener().onItemClick(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), null, 0, 0);
		assertTrue(Driver.await(() -> text(picker, R.id.txeStreet).equals("Atlantic Ave")));
		click(picker, R.id.btnSave);
		assertTrue(Driver.await(() -> dialogText() != null && dialogText().startsWith("The address you are submitting is 2.18 miles away")));
		yes();
		assertTrue(picker.isFinishing());
		returnResult(rideOver, picker);

		// The picker's result is shown on the ride over as building, street, city, state and ZIP
		// joined by ", ".
		assertEquals("700 Atlantic Ave, Boston, MA, 02110", text(rideOver, R.id.txeNewDropOffLocation));
		click(rideOver, R.id.btnSubmit);
		assertTrue(Driver.await(rideOver::isFinishing));
		assertEquals("Atlantic Ave", job().Dropoff.StreetName);
		// The server's job now holds the new drop-off with JobLocationType 0.
		assertEquals(0, job().Dropoff.JobLocationType);
	}

	@Test
	public void asDirectedRideIsDroppedWhereTheDriverIs() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		driverAt(42.3467, -71.0972);
		Address address = new Address(Locale.US);
		address.setFeatureName("4");
		address.setThoroughfare("Jersey St");
		address.setLocality("Boston");
		address.setAdminArea("MA");
		address.setPostalCode("02215");
		address.setCountryCode("US");
		// The session's address is set directly, so the as-directed screen shows Jersey St without
		// having to resolve the address from the position.
		General.session.myCurrentAddress = address;
		General.session.currentAddress = "4 Jersey St, Boston, MA 02215, US";
		JobDetailRideOverActivity rideOver = rideOver(detail, true);
		JobDetailsRideOverNewDropoffLocationForAsDirectedActivity asDirected = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
		assertEquals("Jersey St", text(asDirected, R.id.txvStreet));
		click(asDirected, R.id.btnSave);
		returnResult(rideOver, asDirected);
		assertTrue(Driver.await(rideOver::isFinishing));
		assertEquals("Jersey St", job().Dropoff.StreetName);
		assertEquals("02215", job().Dropoff.ZipCode);
	}

	@Test
	public void asDirectedRideWithoutTheDriversPositionAsksToCallDispatch() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// With no current location, the as-directed screen cannot give a drop-off and asks the
		// driver to call dispatch about job 5001.
		General.session.currentLocation = null;
		JobDetailRideOverActivity rideOver = rideOver(detail, true);
		JobDetailsRideOverNewDropoffLocationForAsDirectedActivity asDirected = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
		assertEquals("Your current location could not be determined. Please call dispatch to notify them of your dropoff location for Job # 5001.", dialogText());
		yes();
		returnResult(rideOver, asDirected);
		assertTrue(Driver.await(rideOver::isFinishing));
		// After Yes and the return to the ride over, the job is closed with drop-off zone BOS and
		// dispatch status 190.
		assertEquals("BOS", job().Dropoff.DispatchZoneCode);
		assertEquals(190, job().DispatchStatus);
	}
}
