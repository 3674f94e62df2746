package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import IDTech.MSR.uniMag.uniMagReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

/** Entering a new ride from the Jobs screen, with its account, location and payment lists. */
@RunWith(LimoPadTestRunner.class)
public class NewRideTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	static JobsActivity jobs;

	/** Signs in, goes to Jobs by the bottom bar, taps New Ride and waits for its lists and the default account. */
	static JobNewRideActivity newRide() throws Exception
	{
		BottomMenuActivity home = DriverWorldTest.signIn("1001", "1234");
		home.findViewById(R.id.btnBottomJobs).performClick();
		jobs = Driver.next(home, JobsActivity.class);
		assertEquals("New Ride", DriverWorldTest.text(jobs, R.id.btnNewRide));
		jobs.findViewById(R.id.btnNewRide).performClick();
		JobNewRideActivity ride = Driver.next(jobs, JobNewRideActivity.class);
		assertTrue(Driver.await(() -> ride.findViewById(R.id.btnPickUp).getVisibility() == View.VISIBLE
				&& !DriverWorldTest.text(ride, R.id.txvPaymentMethod).equals("Not Selected")));
		return ride;
	}

	/** Hands a finished picker's result back to the screen that opened it. */
	static void back(Activity caller, Activity picker) throws Exception
	{
		assertTrue(Driver.await(picker::isFinishing));
		shadowOf(caller).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void tapRow(Activity a, int iListId, int iPosition)
	{
		ListView list = (ListView) a.findViewById(iListId);
		list.performItemClick(list.getAdapter().getView(iPosition, null, list), iPosition, iPosition);
	}

	static void type(Activity a, int iId, String s)
	{
		((EditText) a.findViewById(iId)).setText(s);
	}

	@Test
	public void defaultAccountFillsItsDefaults() throws Exception
	{
		JobNewRideActivity ride = newRide();
		assertEquals("ACME - Acme Corp", DriverWorldTest.text(ride, R.id.txvAccountNo));
		assertEquals("BOS - Boston Logan International", DriverWorldTest.text(ride, R.id.txvPickUp));
		assertEquals("1 Federal St, Boston, MA, 02110", DriverWorldTest.text(ride, R.id.txvDropoff));
		assertEquals("Bill to account (ACCT)", DriverWorldTest.text(ride, R.id.txvPaymentMethod));
		assertEquals(View.VISIBLE, ride.findViewById(R.id.rlPassenger).getVisibility());
	}

	@Test
	public void driverEntersANewRideThatBecomesAJob() throws Exception
	{
		JobNewRideActivity ride = newRide();
		ride.findViewById(R.id.btnAccountNo).performClick();
		JobNewRideAccountListActivity accounts = Driver.next(ride, JobNewRideAccountListActivity.class);
		tapRow(accounts, R.id.lstvAccounts, 2);
		back(ride, accounts);
		assertEquals("CASH - Cash customer", DriverWorldTest.text(ride, R.id.txvAccountNo));
		assertTrue(Driver.await(() -> DriverWorldTest.text(ride, R.id.txvPaymentMethod).equals("Cash (CASH)")));

		ride.findViewById(R.id.btnPickUp).performClick();
		JobNewRidePickupDropoffListActivity pickup = Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
		AutoCompleteTextView places = (AutoCompleteTextView) pickup.findViewById(R.id.etPlacesAddress);
		places.setText("John Hancock");
		assertTrue(Driver.await(() -> places.getAdapter().getCount() == 1));
		places.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow().performItemClick(0);
		assertTrue(Driver.await(() -> DriverWorldTest.text(pickup, R.id.txeZipCode).equals("02116")));
		assertEquals("Clarendon St", DriverWorldTest.text(pickup, R.id.txeStreet));
		pickup.findViewById(R.id.btnSave).performClick();
		back(ride, pickup);
		assertEquals("200 Clarendon St, Boston, MA, 02116", DriverWorldTest.text(ride, R.id.txvPickUp));

		ride.findViewById(R.id.btnDropoff).performClick();
		JobNewRidePickupDropoffListActivity dropoff = Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
		((TabHost) dropoff.findViewById(R.id.tabHost)).setCurrentTab(2);
		tapRow(dropoff, R.id.lstvAirports, 0);
		back(ride, dropoff);
		assertEquals("BOS - Boston Logan International", DriverWorldTest.text(ride, R.id.txvDropoff));

		type(ride, R.id.txePassengerFName, "Gina");
		type(ride, R.id.txePassengerLName, "Hale");
		type(ride, R.id.txeEmailAddress, "gina@mail.example");
		ride.findViewById(R.id.btnSave).performClick();
		back(jobs, ride);
		String sResNo = shadowOf(ride).getResultIntent().getStringExtra("ResNo");
		assertEquals("Ride saved with Res# " + sResNo, DriverWorldTest.message());
		assertTrue(Driver.await(() -> General.myCurrentJobs.stream().anyMatch(j -> String.valueOf(j.ResNo).equals(sResNo)
				&& j.PassengerLastName.equals("Hale") && j.PickupStreetName.equals("Clarendon St"))));
	}

	/** Opens the payment list from the new ride and waits for the card reader. */
	static JobNewRidePaymentMethodListActivity payment(JobNewRideActivity ride) throws Exception
	{
		ride.findViewById(R.id.btnPaymentMethod).performClick();
		JobNewRidePaymentMethodListActivity payment = Driver.next(ride, JobNewRidePaymentMethodListActivity.class);
		assertTrue(Driver.await(() -> DriverWorldTest.text(payment, R.id.tvReaderStatus).equals("Swipe Ready")));
		tapRow(payment, R.id.lstvPaymentMethods, 1);
		assertEquals(View.VISIBLE, payment.findViewById(R.id.llNewRideCreditCardInfo).getVisibility());
		return payment;
	}

	static void fillAndSave(JobNewRideActivity ride)
	{
		type(ride, R.id.txePassengerFName, "Gina");
		type(ride, R.id.txePassengerLName, "Hale");
		ride.findViewById(R.id.btnSave).performClick();
	}

	@Test
	public void cardIsReadFromASwipe() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = payment(ride);
		assertTrue(uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^3012101?".getBytes()));
		assertTrue(Driver.await(() -> DriverWorldTest.text(payment, R.id.etCardData).equals("4111111111111111")));
		assertEquals("GINA HALE", DriverWorldTest.text(payment, R.id.etHolderName));
		assertEquals("Dec 2030", DriverWorldTest.text(payment, R.id.tvExpDateData));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		assertEquals("CC (****1111, 12/2030)", DriverWorldTest.text(ride, R.id.txvPaymentMethod));

		fillAndSave(ride);
		back(jobs, ride);
		assertTrue(DriverWorldTest.message().startsWith("Ride saved with Res# "));
	}

	@Test
	public void expiredSwipedCardIsRefusedByDispatch() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = payment(ride);
		uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^2001101?".getBytes());
		assertTrue(Driver.await(() -> DriverWorldTest.text(payment, R.id.tvExpDateData).equals("Jan 2020")));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		fillAndSave(ride);
		assertEquals("The credit card has expired.", DriverWorldTest.message());
		assertTrue(!ride.isFinishing());
	}

	@Test
	public void typedCardIsCheckedAndItsExpiryPicked() throws Exception
	{
		JobNewRideActivity ride = newRide();
		JobNewRidePaymentMethodListActivity payment = payment(ride);
		type(payment, R.id.etHolderName, "Gina Hale");
		type(payment, R.id.etCardData, "4111111111111112");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Credit Card Number is not valid.", DriverWorldTest.message());
		type(payment, R.id.etCardData, "4111111111111111");
		payment.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Expiration Date.", DriverWorldTest.message());

		payment.findViewById(R.id.llExpDate).performClick();
		AlertDialog dateDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		NumberPicker year = (NumberPicker) dateDialog.findViewById(R.id.year);
		NumberPicker month = (NumberPicker) dateDialog.findViewById(R.id.month);
		int iYear = year.getCurrent() + 1;
		((ViewGroup) year).getChildAt(0).performClick();
		month.setCurrent(12);
		((ViewGroup) month).getChildAt(0).performClick();
		assertEquals(1, month.getCurrent());
		dateDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Jan " + iYear, DriverWorldTest.text(payment, R.id.tvExpDateData));
		payment.findViewById(R.id.btnSave).performClick();
		back(ride, payment);
		assertEquals("CC (****1111, 1/" + iYear + ")", DriverWorldTest.text(ride, R.id.txvPaymentMethod));
	}

	@Test
	public void requiredFieldsAreAskedFor() throws Exception
	{
		JobNewRideActivity ride = newRide();
		ride.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter Passenger First Name.", DriverWorldTest.message());

		ride.findViewById(R.id.btnPickUp).performClick();
		JobNewRidePickupDropoffListActivity pickup = Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
		type(pickup, R.id.txeStreet, "Main St");
		pickup.findViewById(R.id.btnSave).performClick();
		assertEquals("Please enter City.", DriverWorldTest.message());
		pickup.findViewById(R.id.btnCancel).performClick();
		back(ride, pickup);
		assertEquals("BOS - Boston Logan International", DriverWorldTest.text(ride, R.id.txvPickUp));

		ride.findViewById(R.id.btnAccountNo).performClick();
		JobNewRideAccountListActivity accounts = Driver.next(ride, JobNewRideAccountListActivity.class);
		tapRow(accounts, R.id.lstvAccounts, 2);
		back(ride, accounts);
		type(ride, R.id.txeEmailAddress, "gina");
		fillAndSave(ride);
		assertEquals("Email Address must be in this format:\nexample@host.com", DriverWorldTest.message());
	}

	@Test
	public void rideFromALandmarkAsDirected() throws Exception
	{
		JobNewRideActivity ride = newRide();
		ride.findViewById(R.id.btnPickUp).performClick();
		JobNewRidePickupDropoffListActivity pickup = Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
		((TabHost) pickup.findViewById(R.id.tabHost)).setCurrentTab(2);
		tapRow(pickup, R.id.lstvLandmarks, 1);
		back(ride, pickup);
		assertEquals("Fenway Park", DriverWorldTest.text(ride, R.id.txvPickUp));

		ride.findViewById(R.id.btnDropoff).performClick();
		JobNewRidePickupDropoffListActivity dropoff = Driver.next(ride, JobNewRidePickupDropoffListActivity.class);
		dropoff.findViewById(R.id.btnAsDirected).performClick();
		back(ride, dropoff);
		assertEquals(ride.getString(R.string.title_new_ride_as_directed), DriverWorldTest.text(ride, R.id.txvDropoff));

		fillAndSave(ride);
		back(jobs, ride);
		String sResNo = shadowOf(ride).getResultIntent().getStringExtra("ResNo");
		assertTrue(Driver.await(() -> General.myCurrentJobs.stream().anyMatch(j -> String.valueOf(j.ResNo).equals(sResNo))));
	}
}
