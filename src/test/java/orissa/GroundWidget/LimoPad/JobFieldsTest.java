package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static orissa.GroundWidget.LimoPad.PricingSteps.dialogText;
import static orissa.GroundWidget.LimoPad.PricingSteps.driverAt;
import static orissa.GroundWidget.LimoPad.PricingSteps.openJob;
import static orissa.GroundWidget.LimoPad.PricingSteps.returnResult;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import orissa.GroundWidget.LimoPad.DriverNet.JobCustomField;

/** The job's custom fields, its documents and its drop-off location, edited from the job detail. */
@RunWith(LimoPadTestRunner.class)
public class JobFieldsTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Opens the job's custom fields from its detail and waits for their pick lists. */
	static EditJobCustomFieldsActivity customFields(JobDetailActivity detail) throws InterruptedException
	{
		detail.findViewById(R.id.btnCustomFields).performClick();
		EditJobCustomFieldsActivity fields = Driver.next(detail, EditJobCustomFieldsActivity.class);
		ListView list = fields.findViewById(R.id.lvJobCustomFields);
		Driver.await(() -> list.getChildCount() == 2);
		return fields;
	}

	static ArrayList<JobCustomField> savedFields() throws Exception
	{
		return General.GetJobDetail("5001", 1, 1).JobDetail.JobCustomFields;
	}

	@Test
	public void customFieldsArePickedTypedAndSaved() throws Exception
	{
		EditJobCustomFieldsActivity fields = customFields(openJob("5001"));
		ListView list = fields.findViewById(R.id.lvJobCustomFields);
		Spinner spinner = list.getChildAt(0).findViewById(R.id.spinnerValue);
		assertEquals(2, spinner.getAdapter().getCount());
		spinner.setSelection(1);
		((EditText) list.getChildAt(1).findViewById(R.id.etValue)).setText("PO-77");
		// lets the spinner report its new selection
		Driver.await(() -> true);
		fields.findViewById(R.id.txvSave).performClick();
		assertTrue(Driver.await(fields::isFinishing));
		assertEquals("Cost center B", savedFields().get(0).FieldValue);
		assertEquals("PO-77", savedFields().get(1).FieldValue);
	}

	@Test
	public void requiredFieldMustBeFilledBeforeSaving() throws Exception
	{
		EditJobCustomFieldsActivity fields = customFields(openJob("5001"));
		fields.findViewById(R.id.txvSave).performClick();
		assertEquals("Please fill in a value for PO number.", dialogText());
		assertFalse(fields.isFinishing());
		assertEquals("", savedFields().get(0).FieldValue);
	}

	/** Picks a document from the job detail's document list; returns the screen that shows it. */
	static <T extends android.app.Activity> T openDocument(JobDetailActivity detail, int iDocument, Class<T> screen) throws InterruptedException
	{
		detail.findViewById(R.id.btnDocuments).performClick();
		AlertDialog list = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		shadowOf(list).clickOnItem(iDocument);
		return Driver.next(detail, screen);
	}

	@Test
	public void documentsOfTheJobAreShown() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		JobDocumentItemHtmlActivity html = openDocument(detail, 0, JobDocumentItemHtmlActivity.class);
		assertEquals("Trip sheet", ((TextView) html.findViewById(R.id.txvHeading)).getText().toString());
		assertTrue(shadowOf((android.webkit.WebView) html.findViewById(R.id.wvDocumentHtml)).getLastLoadDataWithBaseURL().data.contains("<h1>Trip sheet 5001</h1>"));

		JobDocumentItemImageActivity image = openDocument(detail, 1, JobDocumentItemImageActivity.class);
		String sPage = shadowOf((android.webkit.WebView) image.findViewById(R.id.ivDocumentItemImage)).getLastLoadDataWithBaseURL().data;
		assertTrue(sPage.startsWith("<html><body><img src='data:image/png;base64,"));
		image.findViewById(R.id.btnHideButtons).performClick();
		assertEquals(android.view.View.GONE, image.findViewById(R.id.btnClose).getVisibility());
		assertEquals("Double-tap anywhere on image when done.", ShadowToast.getTextOfLatestToast());
	}

	/** Opens the drop-off edit from the job detail and waits until it has copied the driver's address. */
	static JobDetailsEditDropoffLocationActivity editDropoff(JobDetailActivity detail) throws InterruptedException
	{
		detail.findViewById(R.id.btnEditDropoff).performClick();
		JobDetailsEditDropoffLocationActivity edit = Driver.next(detail, JobDetailsEditDropoffLocationActivity.class);
		TextView txvCurrentLocation = edit.findViewById(R.id.txvCurrentLocation);
		Driver.await(() -> txvCurrentLocation.getText().length() > 0);
		return edit;
	}

	@Test
	public void dropoffIsMovedToWhereTheDriverIs() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		driverAt(42.3523, -71.0552);
		JobDetailsEditDropoffLocationActivity edit = editDropoff(detail);
		assertEquals("Atlantic Ave", ((EditText) edit.findViewById(R.id.txeStreet)).getText().toString());
		edit.findViewById(R.id.btnSave).performClick();
		assertTrue(Driver.await(edit::isFinishing));
		assertEquals("Location updated successfully.", ShadowToast.getTextOfLatestToast());
		returnResult(detail, edit);
		TextView txvDropoff = detail.findViewById(R.id.txvDropoff);
		assertTrue(Driver.await(() -> txvDropoff.getText().toString().startsWith("700 Atlantic Ave")));
	}

	@Test
	public void dropoffNeedsCityAndStateAndFarOnesAreConfirmed() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		driverAt(42.3467, -71.0972);
		JobDetailsEditDropoffLocationActivity edit = editDropoff(detail);
		((EditText) edit.findViewById(R.id.txeBuilding)).setText("700");
		((EditText) edit.findViewById(R.id.txeStreet)).setText("Atlantic Ave");
		((EditText) edit.findViewById(R.id.txeZipCode)).setText("02110");
		((EditText) edit.findViewById(R.id.txeCity)).setText("");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter City.", dialogText());
		((EditText) edit.findViewById(R.id.txeCity)).setText("Boston");
		((EditText) edit.findViewById(R.id.txeState)).setText("");
		edit.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter State.", dialogText());

		((EditText) edit.findViewById(R.id.txeState)).setText("MA");
		edit.findViewById(R.id.btnSave).performClick();
		Driver.await(() -> dialogText() != null && dialogText().startsWith("The address"));
		assertEquals("The address you are submitting is 2.18 miles away from your current location.\nAre you sure you want to submit this address?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		assertTrue(Driver.await(edit::isFinishing));
		assertEquals("Atlantic Ave", General.GetJobDetail("5002", 1, 2).JobDetail.Dropoff.StreetName);
	}
}
