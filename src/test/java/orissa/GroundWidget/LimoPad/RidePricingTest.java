/*
 * Tests the steps after a ride is over: the ride over screen, the pricing entry screen with its
 * limits and per-setting variants, the review screen, and the passenger's acknowledgement and
 * signature screen with gratuity, receipt email and payment change. Helpers open each screen
 * either as the job detail does, through rideOver and Driver, or directly with the intent extras
 * that screen reads, so a test can start at any step. Each test changes settings() after openJob
 * and before building the screen, and reads outcomes back through priced(), job() and
 * General.GetJobDetail. The server is started and reset before each test, and screens are closed
 * after it.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static orissa.GroundWidget.LimoPad.PricingSteps.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Pricing the ride after a ride over and its rules, reviewing it, the passenger's acknowledgement and signature, the payment change. */
@RunWith(LimoPadTestRunner.class)
public class RidePricingTest
{
	@Before
	public void setUp()
	{
		// The reset follows the start so priced values from earlier tests do not leak into the
		// totals asserted here.
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Closes the screens the test left open. */
	@After
	public void tearDown() throws InterruptedException
	{
		Driver.closeScreens();
	}

	/** Moves the job on through en route and on location, then opens its ride over. */
	static JobDetailRideOverActivity rideOver(JobDetailActivity detail) throws InterruptedException
	{
		for (String sStatus : new String[] { "En Route", "On Location" })
		{
			click(detail, R.id.btnUpdateButton1);
			Driver.await(() -> !text(detail, R.id.txvStatus).equals(sStatus));
		}
		// The third tap, after en route and on location, opens the ride over screen.
		click(detail, R.id.btnUpdateButton1);
		return Driver.next(detail, JobDetailRideOverActivity.class);
	}

	@Test
	public void rideOverOpensPricingWhoseUpdateIsReviewed() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		JobDetailRideOverActivity rideOver = rideOver(detail);
		((ToggleButton) rideOver.findViewById(R.id.chkPricing)).setChecked(true);
		click(rideOver, R.id.btnSubmit);
		assertTrue(Driver.await(rideOver::isFinishing));
		// Robolectric does not return a finished screen's result, so each one is handed back to
		// the job detail by hand.
		returnResult(detail, rideOver);

		UpdateRidePricingActivity pricing = Driver.next(detail, UpdateRidePricingActivity.class);
		// The charges are loaded after the screen opens, so the tolls field is awaited before it
		// is read.
		Driver.await(() -> !text(pricing, R.id.txeTolls).isEmpty());
		assertEquals("6.50", text(pricing, R.id.txeTolls));
		type(pricing, R.id.txeTolls, "10.00");
		click(pricing, R.id.btnSubmit);
		assertTrue(Driver.await(pricing::isFinishing));
		returnResult(detail, pricing);

		ReviewRidePricingActivity review = Driver.next(detail, ReviewRidePricingActivity.class);
		Driver.await(() -> !text(review, R.id.txvTotal).isEmpty());
		assertEquals("10.00", text(review, R.id.txvTolls));
		// Raising tolls from 6.50 to 10.00 gives a sub total of 112.00 and a total of 115.00, 3.00
		// above it.
		assertEquals("112.00", text(review, R.id.txvSubTotal));
		assertEquals("115.00", text(review, R.id.txvTotal));
	}

	@Test
	public void rideOverUnderPricingOption1OpensTheSignatureOnce() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// With option 1 the ride over goes straight to the signature screen without the pricing
		// toggle, finishes, and starts nothing else.
		settings().pricingSettings.setRideCompletePricingOption = 1;
		JobDetailRideOverActivity rideOver = rideOver(detail);
		click(rideOver, R.id.btnSubmit);
		Driver.next(rideOver, ServiceAckAndSignatureActivity.class);
		assertTrue(rideOver.isFinishing());
		assertNull(shadowOf(rideOver).getNextStartedActivity());
	}

	/** Opens the pricing screen as the job detail does after a ride over, and waits for its fields. */
	static UpdateRidePricingActivity pricing(JobDetailActivity detail) throws InterruptedException
	{
		Intent intent = new Intent(detail, UpdateRidePricingActivity.class);
		// This extra opens the pricing screen in its after-submit mode, as the job detail does.
		intent.putExtra("JobDetailUpdateRidePriceAfterSubmit", true);
		UpdateRidePricingActivity pricing = Robolectric.buildActivity(UpdateRidePricingActivity.class, intent).setup().get();
		// The job number appearing marks that the screen has loaded the job.
		Driver.await(() -> !text(pricing, R.id.tvResJobNumber).isEmpty());
		return pricing;
	}

	@Test
	public void chargesAboveTheMaximumAreRefusedAndAboveTheWarningAsked() throws Exception
	{
		UpdateRidePricingActivity pricing = pricing(openJob("5001"));
		type(pricing, R.id.txeTolls, "600.00");
		click(pricing, R.id.btnSubmit);
		// 600 is above the 500 maximum and refused outright; 260 is above the 200 tolls warning
		// and only asked about, the screen staying open until yes.
		assertEquals("Cannot enter a value greater than $500. Please adjust the pricing and try again.", dialogText());

		type(pricing, R.id.txeTolls, "260.00");
		click(pricing, R.id.btnSubmit);
		assertEquals("Tolls charges are greater than $200. Are you sure you want to submit?", dialogText());
		assertFalse(pricing.isFinishing());
		yes();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(260f, priced().TollsBilled, 0);
		// Tolls of 260 give a total of 365, so the other charges add 105, which matches the 115
		// total at 10.00 tolls in the first test.
		assertEquals(365f, priced().InvoiceTotal, 0.001);
	}

	@Test
	public void moneyFieldsReadTypedDigitsAsCents() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// With option 1 typed digits fill in as cents: 1234 shows as 12.34 and is billed as 12.34.
		settings().pricingSettings.moneyFieldInputTypingOption = 1;
		UpdateRidePricingActivity pricing = pricing(detail);
		type(pricing, R.id.txeParking, "1234");
		assertEquals("12.34", text(pricing, R.id.txeParking));
		click(pricing, R.id.btnSubmit);
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(12.34f, priced().ParkingBilled, 0.001);
	}

	@Test
	public void voucherNumberIsRequiredInPricingFlowThree() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		settings().PricingFlowMethod = 3;
		UpdateRidePricingActivity pricing = pricing(detail);
		// Flow 3 shows the voucher field, and an empty voucher is refused on submit.
		assertEquals(View.VISIBLE, pricing.findViewById(R.id.txeVoucherNo).getVisibility());
		type(pricing, R.id.txeVoucherNo, "");
		click(pricing, R.id.btnSubmit);
		assertEquals("Voucher# is required.", dialogText());

		type(pricing, R.id.txeVoucherNo, "V5001");
		click(pricing, R.id.btnSubmit);
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals("V5001", priced().VoucherNo);
	}

	@Test
	public void customPricingFieldsAreEditedInPricingFlowSeven() throws Exception
	{
		// the total (260) shown editable is not a charge
		JobsTest.server("pricing", "ResNo", "5002").put("CustomPricingFields", "e140,e320,e260");
		JobDetailActivity detail = openJob("5002");
		settings().PricingFlowMethod = 7;
		UpdateRidePricingActivity pricing = pricing(detail);
		ListView list = pricing.findViewById(R.id.lstvCustomPricing);
		// One row per entry in CustomPricingFields, in that order, is awaited before rows are
		// read.
		Driver.await(() -> list.getChildCount() == 3);
		assertEquals("Base Charge $", ((TextView) list.getChildAt(0).findViewById(R.id.txvTitle)).getText().toString());
		assertEquals("252.0", ((TextView) list.getChildAt(2).findViewById(R.id.txvValue)).getText().toString());
		((EditText) list.getChildAt(0).findViewById(R.id.txeValue)).setText("150.00");
		click(pricing, R.id.btnSubmit);
		// A base charge of 150 brings the total over the 200 warning, so submitting asks first.
		assertEquals("Total charges are greater than $200. Are you sure you want to submit?", dialogText());
		yes();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(0f, priced().MeetGreetChg, 0);
		assertEquals(150f, priced().BaseCharge, 0);
		// The meet and greet charge ends at 0, and with the base charge of 150 the invoice total
		// is 168.
		assertEquals(168f, priced().InvoiceTotal, 0.001);
	}

	/** Opens the review screen as the job detail does after pricing. */
	static ReviewRidePricingActivity review(JobDetailActivity detail) throws InterruptedException
	{
		Intent intent = new Intent(detail, ReviewRidePricingActivity.class);
		// The extras the review screen reads to show its refresh and next buttons and the job
		// type.
		intent.putExtra("JobDetailReviewRidePriceShowRefresh", true);
		intent.putExtra("JobDetailReviewRidePriceShowNext", true);
		intent.putExtra("JobType", 1);
		ReviewRidePricingActivity review = Robolectric.buildActivity(ReviewRidePricingActivity.class, intent).setup().get();
		Driver.await(() -> !text(review, R.id.txvTotal).isEmpty());
		return review;
	}

	/** Opens the signature screen as the review screen does. */
	static ActivityController<ServiceAckAndSignatureActivity> signatureScreen(JobDetailActivity detail)
	{
		// Returns the controller rather than the screen, so a test can drive its lifecycle later.
		return Robolectric.buildActivity(ServiceAckAndSignatureActivity.class, new Intent(detail, ServiceAckAndSignatureActivity.class)).setup();
	}

	@Test
	public void reviewedRideIsSignedByThePassenger() throws Exception
	{
		ReviewRidePricingActivity review = review(openJob("5001"));
		// The review total reappears on the signature screen with a dollar sign.
		assertEquals("111.50", text(review, R.id.txvTotal));
		click(review, R.id.btnNext);
		ServiceAckAndSignatureActivity ack = Driver.next(review, ServiceAckAndSignatureActivity.class);
		assertEquals("$111.50", text(ack, R.id.txvTotal));
		// Agree stays disabled until the passenger has signed.
		assertFalse(ack.findViewById(R.id.btnAgree).isEnabled());
		sign(ack);
		click(ack, R.id.btnAgree);
		assertTrue(Driver.await(ack::isFinishing));
		assertTrue(General.GetJobDetail("5001", 1, 1).JobDetail.SignatureSubmitted);
	}

	@Test
	public void receiptNeedsAValidEmailAndADisputeIsSent() throws Exception
	{
		ServiceAckAndSignatureActivity ack = signatureScreen(openJob("5001")).get();
		sign(ack);
		((ToggleButton) ack.findViewById(R.id.chkEmailSend)).setChecked(true);
		// With the receipt toggle on, an empty email is refused first, then a malformed one, and
		// the screen stays open.
		type(ack, R.id.txeEmail, "");
		click(ack, R.id.btnDisagree);
		assertEquals("Email address is required.", dialogText());
		type(ack, R.id.txeEmail, "alice.walker");
		click(ack, R.id.btnDisagree);
		assertEquals("Email address is not valid.", dialogText());
		assertFalse(ack.isFinishing());

		type(ack, R.id.txeEmail, "alice@mail.example");
		click(ack, R.id.btnDisagree);
		assertTrue(Driver.await(ack::isFinishing));
		// Disagreeing with a valid email sends the dispute, read back from the job detail.
		assertTrue(General.GetJobDetail("5001", 1, 1).JobDetail.PassengerDisputedCharges);
	}

	@Test
	public void gratuityPickedOnTheSignatureScreenIsPriced() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		// Gratuity option 1 shows the gratuity buttons; picking the 48.00 one adds 48 and brings
		// the invoice total to 306.
		settings().pricingSettings.serviceAckSignatureGratuityOption = 1;
		ServiceAckAndSignatureActivity ack = signatureScreen(detail).get();
		assertEquals(View.VISIBLE, ack.findViewById(R.id.llGratuityButtons).getVisibility());
		assertEquals("$48.00", text(ack, R.id.tvGratuity20Value));
		click(ack, R.id.llGratuity20);
		sign(ack);
		click(ack, R.id.btnAgree);
		assertTrue(Driver.await(ack::isFinishing));
		// The gratuity is priced after the screen closes, so it is polled before the totals are
		// checked.
		Driver.await(() -> priced().GratuityBilled > 0);
		assertEquals(48f, priced().GratuityBilled, 0);
		assertEquals(306f, priced().InvoiceTotal, 0.001);
	}

	@Test
	public void disputeWithAGratuityAboveTheWarningIsSentOnceConfirmed() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		settings().pricingSettings.serviceAckSignatureGratuityOption = 1;
		ServiceAckAndSignatureActivity ack = signatureScreen(detail).get();
		click(ack, R.id.llGratuityOtherDollarAmount);
		type(ack, R.id.etGratuityOtherDollarAmountValue, "250.00");
		sign(ack);
		click(ack, R.id.btnDisagree);
		// A 250 gratuity is above the 200 warning, so the dispute is sent only after yes.
		assertEquals("Gratuity charges are greater than $200. Are you sure you want to submit?", dialogText());
		yes();
		assertTrue(Driver.await(ack::isFinishing));
		assertTrue(General.GetJobDetail("5002", 1, 2).JobDetail.PassengerDisputedCharges);
	}

	@Test
	public void paymentMethodIsChangedFromTheSignatureScreen() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		// This option gives the signature screen its change payment button.
		settings().PaymentMethodChangeOnSignatureOption = 1;
		ActivityController<ServiceAckAndSignatureActivity> controller = signatureScreen(detail);
		ServiceAckAndSignatureActivity ack = controller.get();
		click(ack, R.id.btnChangePaymentType);
		RideOverPaymentOptions options = Driver.next(ack, RideOverPaymentOptions.class);
		Driver.await(() -> options.findViewById(R.id.btnChangePayment).isEnabled());
		click(options, R.id.btnChangePayment);
		JobNewRidePaymentMethodListActivity methods = Driver.next(options, JobNewRidePaymentMethodListActivity.class);
		ListView list = methods.findViewById(R.id.lstvPaymentMethods);
		// Two methods are listed, and row 1 is the credit card, whose number is checked before the
		// other fields.
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		type(methods, R.id.etCardData, "4111111111111112");
		click(methods, R.id.btnSave);
		assertEquals("Credit Card Number is not valid.", dialogText());
		type(methods, R.id.etCardData, "4111111111111111");
		type(methods, R.id.etHolderName, "Alice Walker");
		click(methods, R.id.llExpDate);
		// Accepting the date dialog as it opens sets an expiry; the test only waits for the label
		// to leave (blank).
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(Driver.await(() -> !text(methods, R.id.tvExpDateData).equals("(blank)")));
		click(methods, R.id.btnSave);
		// The saved method is passed back through the options screen to the signature screen by
		// hand.
		returnResult(options, methods);
		assertTrue(Driver.await(options::isFinishing));
		returnResult(ack, options);
		// The payment label is read only after the signature screen is paused and resumed.
		controller.pause().resume();
		assertEquals("Payment: CC", text(ack, R.id.btnChangePaymentType));
		// Only the last four digits of the new card are kept on the job.
		assertEquals("1111", job().CreditCardNumberEnding);
	}
}
