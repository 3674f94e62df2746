package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static orissa.GroundWidget.LimoPad.PricingSteps.dialogText;
import static orissa.GroundWidget.LimoPad.PricingSteps.driverAt;
import static orissa.GroundWidget.LimoPad.PricingSteps.openJob;
import static orissa.GroundWidget.LimoPad.PricingSteps.returnResult;

import android.content.Intent;
import android.location.Address;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;

/** A new drop-off given at ride over: picked on the map screen, or the driver's position for an as-directed ride. */
@RunWith(LimoPadTestRunner.class)
public class RideOverDropoffTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Opens the ride over as the job detail does for its Ride Over button. */
	static JobDetailRideOverActivity rideOver(JobDetailActivity detail, boolean blAsDirected)
	{
		Intent intent = new Intent(detail, JobDetailRideOverActivity.class);
		intent.putExtra("blAsDirected", blAsDirected);
		return Robolectric.buildActivity(JobDetailRideOverActivity.class, intent).setup().get();
	}

	@Test
	public void newDropoffPickedFromPlacesIsSentWithTheRideOver() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption = 1;
		driverAt(42.3467, -71.0972);
		JobDetailRideOverActivity rideOver = rideOver(detail, false);
		assertEquals("BOS", ((TextView) rideOver.findViewById(R.id.txvCurrent)).getText().toString());
		((ToggleButton) rideOver.findViewById(R.id.chkChangeDropoffLocation)).setChecked(true);
		JobDetailsRideOverNewDropoffLocationActivity picker = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationActivity.class);
		EditText txeStreet = picker.findViewById(R.id.txeStreet);
		assertTrue(Driver.await(() -> txeStreet.getText().toString().equals("Jersey St")));

		AutoCompleteTextView places = picker.findViewById(R.id.etPlacesAddress);
		places.requestFocus();
		places.setText("South Station");
		assertTrue(Driver.await(() -> places.getAdapter().getCount() == 1));
		// a test's window has no focus, which the drop-down needs to show and pass on a tap
		places.showDropDown();
		places.getOnItemClickListener().onItemClick(ShadowListPopupWindow.getLatestListPopupWindow().getListView(), null, 0, 0);
		assertTrue(Driver.await(() -> txeStreet.getText().toString().equals("Atlantic Ave")));
		picker.findViewById(R.id.btnSave).performClick();
		Driver.await(() -> dialogText() != null);
		assertEquals("The address you are submitting is 2.18 miles away from your current location.\nAre you sure you want to submit this address?", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		assertTrue(picker.isFinishing());
		returnResult(rideOver, picker);

		assertEquals("700 Atlantic Ave, Boston, MA, 02110", ((TextView) rideOver.findViewById(R.id.txeNewDropOffLocation)).getText().toString());
		rideOver.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(rideOver::isFinishing));
		assertEquals("Atlantic Ave", General.session.SelectedJobDetail.JobDetail.Dropoff.StreetName);
		assertEquals(0, General.session.SelectedJobDetail.JobDetail.Dropoff.JobLocationType);
	}

	@Test
	public void newDropoffMustBePickedBeforeTheRideOver() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption = 1;
		JobDetailRideOverActivity rideOver = rideOver(detail, false);
		((ToggleButton) rideOver.findViewById(R.id.chkChangeDropoffLocation)).setChecked(true);
		JobDetailsRideOverNewDropoffLocationActivity picker = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationActivity.class);
		picker.findViewById(R.id.btnCancel).performClick();
		returnResult(rideOver, picker);
		rideOver.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Please enter City and State.", dialogText());
		assertFalse(rideOver.isFinishing());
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
		General.session.myCurrentAddress = address;
		General.session.currentAddress = "4 Jersey St, Boston, MA 02215, US";
		JobDetailRideOverActivity rideOver = rideOver(detail, true);
		JobDetailsRideOverNewDropoffLocationForAsDirectedActivity asDirected = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
		assertEquals("Jersey St", ((TextView) asDirected.findViewById(R.id.txvStreet)).getText().toString());
		asDirected.findViewById(R.id.btnSave).performClick();
		returnResult(rideOver, asDirected);
		assertTrue(Driver.await(rideOver::isFinishing));
		assertEquals("Jersey St", General.session.SelectedJobDetail.JobDetail.Dropoff.StreetName);
		assertEquals("02215", General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode);
	}

	@Test
	public void asDirectedRideWithoutTheDriversPositionAsksToCallDispatch() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.currentLocation = null;
		JobDetailRideOverActivity rideOver = rideOver(detail, true);
		JobDetailsRideOverNewDropoffLocationForAsDirectedActivity asDirected = Driver.next(rideOver, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
		assertEquals("Your current location could not be determined. Please call dispatch to notify them of your dropoff location for Job # 5001.", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		returnResult(rideOver, asDirected);
		assertTrue(Driver.await(rideOver::isFinishing));
		assertEquals("BOS", General.session.SelectedJobDetail.JobDetail.Dropoff.DispatchZoneCode);
		assertEquals(190, General.session.SelectedJobDetail.JobDetail.DispatchStatus);
	}
}
