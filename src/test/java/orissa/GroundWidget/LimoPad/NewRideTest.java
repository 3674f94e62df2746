/*
 * Drives the new-ride screens end to end under Robolectric: newRide signs in, goes from the bottom
 * bar to Jobs and opens the new ride form, and location and card open its lookup lists, which back
 * returns from. Each test fills the form a different way, then either saves it through
 * saveAndFind, which checks the saved message and finds the job in General.myCurrentJobs, or reads
 * the message the app shows for a missing or wrong field. The jobs field is set by newRide, so
 * newRide must run before saveAndFind returns to Jobs with it.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import IDTech.MSR.uniMag.uniMagReader;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Entering a new ride from the Jobs screen, with its account, location and payment lists. */
public class NewRideTest extends WorldSteps
{
	/**
	 * Set by newRide and used by saveAndFind to return to Jobs after saving, so each test that
	 * saves must open its ride through newRide.
	 */
	JobsActivity jobs;

	/** Goes to Jobs by the bottom bar, taps New Ride and waits for its lists and the default account's payment method. */
	JobNewRideActivity newRide() throws Exception
	{
		BottomMenuActivity home = signIn("1001", "1234");
		home.findViewById(R.id.btnBottomJobs).performClick();
		jobs = Driver.next(home, JobsActivity.class);
		assertEquals("New Ride", text(jobs, R.id.btnNewRide));
		jobs.findViewById(R.id.btnNewRide).performClick();
		JobNewRideActivity ride = Driver.next(jobs, JobNewRideActivity.class);
		// The form is ready only once the pickup button shows and the default account's payment
		// method has been written in, so the test waits on both before any field is touched.
		assertTrue(Driver.await(() -> ride.findViewById(R.id.btnPickUp).getVisibility() == View.VISIBLE
				&& !text(ride, R.id.txvPaymentMethod).isEmpty()));
		return ride;
	}

	/** Opens a location list from the new ride. */
	static JobNewRidePickupDropoffListActivity location(JobNewRideActivity ride, int iButton) throws Exception
	{
		// iButton is the view id of the pickup or the drop-off button; both open the same list
		// activity.
		ride.findViewById(iButton).performClick();
		return Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
	}

	/** Opens the payment list, waits for the card reader and taps the credit card method. */
	static JobNewRidePaymentMethodListActivity card(JobNewRideActivity ride) throws Exception
	{
		ride.findViewById(R.id.btnPaymentMethod).performClick();
		JobNewRidePaymentMethodListActivity payment = Driver.next(ride, JobNewRidePaymentMethodListActivity.class);
		// Tapping the method before the reader reports ready would let later uniMagReader swipes
		// arrive before the reader is set up.
		assertTrue(Driver.await(() -> text(payment, R.id.tvReaderStatus).equals("Swipe Ready")));
		// Row 1 is the credit card method; the card info block turning visible confirms the tap
		// landed on it.
		tapRow(payment, R.id.lstvPaymentMethods, 1);
		assertEquals(View.VISIBLE, payment.findViewById(R.id.llNewRideCreditCardInfo).getVisibility());
		return payment;
	}

	/**
	 * Fills the two passenger name fields, the first of which Save requires, and taps Save without
	 * waiting or checking the outcome, so tests that expect a refusal call it directly and then
	 * read message().
	 */
	static void saveRide(JobNewRideActivity ride)
	{
		type(ride, R.id.txePassengerFName, "Gina");
		type(ride, R.id.txePassengerLName, "Hale");
		ride.findViewById(R.id.btnSave).performClick();
	}

	/** Saves the ride and checks that Jobs reports it and lists it; returns its reservation number. */
	String saveAndFind(JobNewRideActivity ride) throws Exception
	{
		saveRide(ride);
		// The ride's result is handed back to Jobs, and the reservation number is read from the
		// ResNo extra of that result intent.
		back(jobs, ride);
		String sResNo = shadowOf(ride).getResultIntent().getStringExtra("ResNo");
		assertEquals("Ride saved with Res# " + sResNo, message());
		// The job list is updated after the message, so it is polled until a job with this number
		// and the last name typed by saveRide appears.
		assertTrue(Driver.await(() -> General.myCurrentJobs != null && General.myCurrentJobs.stream().anyMatch(j -> j.ResNo.equals(sResNo) && j.PassengerLastName.equals("Hale"))));
		return sResNo;
	}

	/** The row of a job on the Jobs screen, -1 while it is not listed. */
	static int row(ListView list, String sResNo)
	{
		// Builds each row view from the adapter and compares its reservation number text; a null
		// adapter, as before the first load, counts as not listed.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (sResNo.equals(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.txvResNo)).getText().toString())) return i;
		return -1;
	}

	@Test
	public void driverEntersANewRideThatBecomesAJob() throws Exception
	{
		JobNewRideActivity ride = newRide();
		ride.findViewById(R.id.btnAccountNo).performClick();
		JobNewRideAccountListActivity accounts = Driver.next(ride, JobNewRideAccountListActivity.class);
		// Row 2 of the account list is the cash customer, and choosing it switches the payment
		// method to cash, which arrives after the return and so is awaited.
		tapRow(accounts, R.id.lstvAccounts, 2);
		back(ride, accounts);
		assertEquals("CASH - Cash customer", text(ride, R.id.txvAccountNo));
		assertTrue(Driver.await(() -> text(ride, R.id.txvPaymentMethod).equals("Cash (CASH)")));
		assertEquals("Street Hail", text(ride, R.id.btnNewRide));
		assertEquals("Phone Order", text(ride, R.id.btnRemoteOrder));
		// Tapping Phone Order fills in a vehicle type, which is then replaced by item 1 of the
		// vehicle dialog, the SUV the job detail shows at the end.
		ride.findViewById(R.id.btnRemoteOrder).performClick();
		assertTrue(Driver.await(() -> text(ride, R.id.txvVehicleType).equals("Sedan")));
		ride.findViewById(R.id.rlVehicleType).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		JobNewRidePickupDropoffListActivity pickup = location(ride, R.id.btnPickUp);
		AutoCompleteTextView places = (AutoCompleteTextView) pickup.findViewById(R.id.etPlacesAddress);
		places.setText("John Hancock");
		// Suggestions for the typed address are filled in later, so the test waits for exactly one
		// before opening the drop-down.
		assertTrue(Driver.await(() -> places.getAdapter().getCount() == 1));
		places.showDropDown();
		// Idling the main looper lets the drop-down be shown, so the latest list popup exists and
		// can be clicked.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		// Picking the suggestion fills the address fields, and the zip code arriving marks that
		// fill as done before Save.
		assertTrue(Driver.await(() -> text(pickup, R.id.txeZipCode).equals("02116")));
		pickup.findViewById(R.id.btnSave).performClick();
		back(ride, pickup);
		assertEquals("200 Clarendon St, Boston, MA, 02116", text(ride, R.id.txvPickUp));

		JobNewRidePickupDropoffListActivity dropoff = location(ride, R.id.btnDropoff);
		((TabHost) dropoff.findViewById(R.id.tabHost)).setCurrentTab(2);
		// The airport list is reached on tab index 2 of the drop-off screen, and its row 0 becomes
		// the drop-off.
		tapRow(dropoff, R.id.lstvAirports, 0);
		back(ride, dropoff);
		assertEquals("BOS - Boston Logan International", text(ride, R.id.txvDropoff));

		type(ride, R.id.txeEmailAddress, "gina@mail.example");
		type(ride, R.id.txeCellPhone, "617-555-0199");
		String sResNo = saveAndFind(ride);
		// Beyond saveAndFind's check, the listed job must carry the pickup street that came from
		// the picked suggestion.
		assertTrue(Driver.await(() -> General.myCurrentJobs != null && General.myCurrentJobs.stream().anyMatch(j -> j.ResNo.equals(sResNo) && j.PickupStreetName.equals("Clarendon St"))));

		ListView list = jobs.findViewById(R.id.lstvJobs);
		// The Jobs adapter fills after the job list changes, so the row is awaited first and
		// looked up again for the click.
		assertTrue(Driver.await(() -> row(list, sResNo) >= 0));
		shadowOf(list).performItemClick(row(list, sResNo));
		JobDetailActivity detail = Driver.next(jobs, JobDetailActivity.class);
		assertEquals("Vehicle: SUV", text(detail, R.id.txvVehicle));
		assertEquals("Payment: CASH", text(detail, R.id.txvPayment));
		assertEquals("617-555-0199", text(detail, R.id.txvPhone));
	}

	@Test
	public void rideFromALandmarkAsDirected() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePickupDropoffListActivity pickup = location(ride, R.id.btnPickUp);
		((TabHost) pickup.findViewById(R.id.tabHost)).setCurrentTab(2);
		tapRow(pickup, R.id.lstvLandmarks, 1);
		back(ride, pickup);
		assertEquals("Fenway Park", text(ride, R.id.txvPickUp));

		JobNewRidePickupDropoffListActivity dropoff = location(ride, R.id.btnDropoff);
		// As Directed sets the drop-off without any address fields.
		dropoff.findViewById(R.id.btnAsDirected).performClick();
		back(ride, dropoff);
		assertEquals("As Directed", text(ride, R.id.txvDropoff));
		saveAndFind(ride);
	}

	@Test
	public void defaultAccountIsFilledInAndRequiredFieldsAskedFor() throws Exception
	{
		JobNewRideActivity ride = newRide();
		// With nothing picked, the form holds the default account's values, including a drop-off
		// and the bill-to-account method.
		assertEquals("ACME - Acme Corp", text(ride, R.id.txvAccountNo));
		assertEquals("1 Federal St, Boston, MA, 02110", text(ride, R.id.txvDropoff));
		assertEquals("Bill to account (ACCT)", text(ride, R.id.txvPaymentMethod));
		// Saving with empty passenger names is refused with the first-name message.
		ride.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Passenger First Name.", message());

		JobNewRidePickupDropoffListActivity pickup = location(ride, R.id.btnPickUp);
		type(pickup, R.id.txeStreet, "Main St");
		// A street without a city is refused; Cancel then leaves the pickup at its default airport
		// entry.
		pickup.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter City.", message());
		pickup.findViewById(R.id.btnCancel).performClick();
		back(ride, pickup);
		assertEquals("BOS - Boston Logan International", text(ride, R.id.txvPickUp));

		ride.findViewById(R.id.btnAccountNo).performClick();
		JobNewRideAccountListActivity accounts = Driver.next(ride, JobNewRideAccountListActivity.class);
		tapRow(accounts, R.id.lstvAccounts, 2);
		back(ride, accounts);
		// The names are filled by saveRide this time, so the malformed email is the check that
		// fails.
		type(ride, R.id.txeEmailAddress, "gina");
		saveRide(ride);
		assertEquals("Email Address must be in this format:\nexample@host.com", message());
	}

	@Test
	public void cardIsReadFromASwipe() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = card(ride);
		// a name without a "/" is kept as it is
		assertTrue(uniMagReader.swipeCard("%B4111111111111111^JOHN DOE^2912101?".getBytes()));
		// Waiting for this name makes sure the first swipe was handled before the second one is
		// sent.
		assertTrue(Driver.await(() -> text(payment, R.id.etHolderName).equals("JOHN DOE")));
		// A LAST/FIRST name is shown as first then last, and the expiry digits 3012 read year then
		// month, giving Dec 2030.
		assertTrue(uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^3012101?".getBytes()));
		assertTrue(Driver.await(() -> text(payment, R.id.etCardData).equals("4111111111111111")));
		assertEquals("GINA HALE", text(payment, R.id.etHolderName));
		assertEquals("Dec 2030", text(payment, R.id.tvExpDateData));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		// The ride shows only the last four digits and the expiry as month/year.
		assertEquals("CC (****1111, 12/2030)", text(ride, R.id.txvPaymentMethod));
		saveAndFind(ride);
	}

	@Test
	public void expiredSwipedCardIsRefusedByDispatch() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = card(ride);
		// The expiry digits 2001 give Jan 2020, a past date; the payment screen accepts it and the
		// refusal only comes when the ride is saved.
		uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^2001101?".getBytes());
		assertTrue(Driver.await(() -> text(payment, R.id.tvExpDateData).equals("Jan 2020")));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		saveRide(ride);
		assertEquals("The credit card has expired.", message());
		// The ride screen stays open after the refusal, so the driver can change the payment.
		assertFalse(ride.isFinishing());
	}

	@Test
	public void typedCardIsCheckedAndItsExpiryPicked() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = card(ride);
		// the driver leaves the app for a moment: the chosen method is kept for Save
		Driver.controller(payment).pause().stop().restart().resume();
		type(payment, R.id.etHolderName, "Gina Hale");
		// A number that fails the card check is reported before the missing expiry date.
		type(payment, R.id.etCardData, "4111111111111112");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Credit Card Number is not valid.", message());
		type(payment, R.id.etCardData, "4111111111111111");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Expiration Date.", message());

		payment.findViewById(R.id.llExpDate).performClick();
		AlertDialog dateDialog = (AlertDialog) dialog();
		NumberPicker year = (NumberPicker) dateDialog.findViewById(R.id.year);
		NumberPicker month = (NumberPicker) dateDialog.findViewById(R.id.month);
		// Clicking child 0 of a picker steps it up by one, so the year becomes iYear and the month
		// wraps from 12 to 1.
		int iYear = year.getCurrent() + 1;
		((ViewGroup) year).getChildAt(0).performClick();
		month.setCurrent(12);
		((ViewGroup) month).getChildAt(0).performClick();
		assertEquals(1, month.getCurrent());
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the dialog's click be handled so the expiry label is updated before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jan " + iYear, text(payment, R.id.tvExpDateData));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		// The ride shows the month without a leading zero.
		assertEquals("CC (****1111, 1/" + iYear + ")", text(ride, R.id.txvPaymentMethod));
	}
}
