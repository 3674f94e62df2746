package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static orissa.GroundWidget.LimoPad.PricingSteps.dialogText;
import static orissa.GroundWidget.LimoPad.PricingSteps.openJob;
import static orissa.GroundWidget.LimoPad.PricingSteps.returnResult;
import static orissa.GroundWidget.LimoPad.PricingSteps.sign;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Reviewing the priced ride, the passenger's service acknowledgement and signature, the payment change. */
@RunWith(LimoPadTestRunner.class)
public class SignatureTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	/** Opens the review screen as the job detail does after pricing. */
	static ReviewRidePricingActivity review(JobDetailActivity detail) throws InterruptedException
	{
		Intent intent = new Intent(detail, ReviewRidePricingActivity.class);
		intent.putExtra("JobDetailReviewRidePriceShowRefresh", true);
		intent.putExtra("JobDetailReviewRidePriceShowNext", true);
		intent.putExtra("JobType", 1);
		ReviewRidePricingActivity review = Robolectric.buildActivity(ReviewRidePricingActivity.class, intent).setup().get();
		Driver.await(() -> ((TextView) review.findViewById(R.id.txvTotal)).getText().length() > 0);
		return review;
	}

	/** Opens the signature screen as the review screen does. */
	static ServiceAckAndSignatureActivity signatureScreen(JobDetailActivity detail)
	{
		return Robolectric.buildActivity(ServiceAckAndSignatureActivity.class, new Intent(detail, ServiceAckAndSignatureActivity.class)).setup().get();
	}

	@Test
	public void reviewedRideIsSignedByThePassenger() throws Exception
	{
		ReviewRidePricingActivity review = review(openJob("5001"));
		assertEquals("111.50", ((TextView) review.findViewById(R.id.txvTotal)).getText().toString());
		review.findViewById(R.id.btnNext).performClick();
		ServiceAckAndSignatureActivity ack = Driver.next(review, ServiceAckAndSignatureActivity.class);
		assertEquals("$111.50", ((TextView) ack.findViewById(R.id.txvTotal)).getText().toString());
		assertFalse(ack.findViewById(R.id.btnAgree).isEnabled());
		sign(ack);
		ack.findViewById(R.id.btnAgree).performClick();
		assertTrue(Driver.await(ack::isFinishing));
		assertTrue(General.GetJobDetail("5001", 1, 1).JobDetail.SignatureSubmitted);
	}

	@Test
	public void receiptNeedsAValidEmailAndADisputeIsSent() throws Exception
	{
		ServiceAckAndSignatureActivity ack = signatureScreen(openJob("5001"));
		sign(ack);
		((ToggleButton) ack.findViewById(R.id.chkEmailSend)).setChecked(true);
		EditText txeEmail = ack.findViewById(R.id.txeEmail);
		txeEmail.setText("");
		ack.findViewById(R.id.btnDisagree).performClick();
		assertEquals("Email address is required.", dialogText());
		txeEmail.setText("alice.walker");
		ack.findViewById(R.id.btnDisagree).performClick();
		assertEquals("Email address is not valid.", dialogText());
		assertFalse(ack.isFinishing());

		txeEmail.setText("alice@mail.example");
		ack.findViewById(R.id.btnDisagree).performClick();
		assertTrue(Driver.await(ack::isFinishing));
		assertTrue(General.GetJobDetail("5001", 1, 1).JobDetail.PassengerDisputedCharges);
	}

	@Test
	public void gratuityPickedOnTheSignatureScreenIsPriced() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		General.session.providerSettings.pricingSettings.serviceAckSignatureGratuityOption = 1;
		ServiceAckAndSignatureActivity ack = signatureScreen(detail);
		assertEquals(View.VISIBLE, ack.findViewById(R.id.llGratuityButtons).getVisibility());
		assertEquals("$48.00", ((TextView) ack.findViewById(R.id.tvGratuity20Value)).getText().toString());
		ack.findViewById(R.id.llGratuity20).performClick();
		sign(ack);
		ack.findViewById(R.id.btnAgree).performClick();
		assertTrue(Driver.await(ack::isFinishing));
		Driver.await(() -> General.session.SelectedJobDetail.ridePricingDetail.GratuityBilled > 0);
		assertEquals(48f, General.session.SelectedJobDetail.ridePricingDetail.GratuityBilled, 0);
		assertEquals(306f, General.session.SelectedJobDetail.ridePricingDetail.InvoiceTotal, 0.001);
	}

	@Test
	public void paymentMethodIsChangedFromTheSignatureScreen() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.PaymentMethodChangeOnSignatureOption = 1;
		ActivityController<ServiceAckAndSignatureActivity> controller = Robolectric.buildActivity(ServiceAckAndSignatureActivity.class,
				new Intent(detail, ServiceAckAndSignatureActivity.class)).setup();
		ServiceAckAndSignatureActivity ack = controller.get();
		ack.findViewById(R.id.btnChangePaymentType).performClick();
		RideOverPaymentOptions options = Driver.next(ack, RideOverPaymentOptions.class);
		Driver.await(() -> options.findViewById(R.id.btnChangePayment).isEnabled());
		options.findViewById(R.id.btnChangePayment).performClick();
		JobNewRidePaymentMethodListActivity methods = Driver.next(options, JobNewRidePaymentMethodListActivity.class);
		ListView list = methods.findViewById(R.id.lstvPaymentMethods);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		EditText etCardData = methods.findViewById(R.id.etCardData);
		etCardData.setText("4111111111111112");
		methods.findViewById(R.id.btnSave).performClick();
		assertEquals("Credit Card Number is not valid.", dialogText());
		etCardData.setText("4111111111111111");
		((EditText) methods.findViewById(R.id.etHolderName)).setText("Alice Walker");
		methods.findViewById(R.id.llExpDate).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TextView tvExpDateData = methods.findViewById(R.id.tvExpDateData);
		assertTrue(Driver.await(() -> !tvExpDateData.getText().toString().equals("(blank)")));
		methods.findViewById(R.id.btnSave).performClick();
		returnResult(options, methods);
		assertTrue(Driver.await(options::isFinishing));
		returnResult(ack, options);
		controller.pause().resume();
		assertEquals("Payment: CC", ((TextView) ack.findViewById(R.id.btnChangePaymentType)).getText().toString());
		assertEquals("1111", General.session.SelectedJobDetail.JobDetail.CreditCardNumberEnding);
	}
}
