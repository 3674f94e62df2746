package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static orissa.GroundWidget.LimoPad.PricingSteps.dialogText;
import static orissa.GroundWidget.LimoPad.PricingSteps.openJob;
import static orissa.GroundWidget.LimoPad.PricingSteps.returnResult;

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
import org.robolectric.shadows.ShadowDialog;

/** Updating the ride pricing after a ride over, and its rules. */
@RunWith(LimoPadTestRunner.class)
public class RidePricingTest
{
	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
	}

	@Test
	public void rideOverOpensPricingWhoseUpdateIsReviewed() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		for (String sStatus : new String[] { "En Route", "On Location" })
		{
			detail.findViewById(R.id.btnUpdateButton1).performClick();
			Driver.await(() -> !((TextView) detail.findViewById(R.id.txvStatus)).getText().toString().equals(sStatus));
		}
		detail.findViewById(R.id.btnUpdateButton1).performClick();
		JobDetailRideOverActivity rideOver = Driver.next(detail, JobDetailRideOverActivity.class);
		((ToggleButton) rideOver.findViewById(R.id.chkPricing)).setChecked(true);
		rideOver.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(rideOver::isFinishing));
		returnResult(detail, rideOver);

		UpdateRidePricingActivity pricing = Driver.next(detail, UpdateRidePricingActivity.class);
		EditText txeTolls = pricing.findViewById(R.id.txeTolls);
		Driver.await(() -> txeTolls.getText().length() > 0);
		assertEquals("6.50", txeTolls.getText().toString());
		txeTolls.setText("10.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(pricing::isFinishing));
		returnResult(detail, pricing);

		ReviewRidePricingActivity review = Driver.next(detail, ReviewRidePricingActivity.class);
		Driver.await(() -> ((TextView) review.findViewById(R.id.txvTotal)).getText().length() > 0);
		assertEquals("10.00", ((TextView) review.findViewById(R.id.txvTolls)).getText().toString());
		assertEquals("115.00", ((TextView) review.findViewById(R.id.txvTotal)).getText().toString());
	}

	/** Opens the pricing screen as the job detail does after a ride over, and waits for its fields. */
	static UpdateRidePricingActivity pricing(JobDetailActivity detail) throws InterruptedException
	{
		Intent intent = new Intent(detail, UpdateRidePricingActivity.class);
		intent.putExtra("JobDetailUpdateRidePriceAfterSubmit", true);
		UpdateRidePricingActivity pricing = Robolectric.buildActivity(UpdateRidePricingActivity.class, intent).setup().get();
		Driver.await(() -> ((TextView) pricing.findViewById(R.id.tvResJobNumber)).getText().length() > 0);
		return pricing;
	}

	@Test
	public void chargesAboveTheMaximumAreRefusedAndAboveTheWarningAsked() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.pricingSettings.moneyFieldInputMaximumValue = 100;
		General.session.providerSettings.pricingSettings.moneyFieldInputWarningValue = 50;
		UpdateRidePricingActivity pricing = pricing(detail);
		EditText txeTolls = pricing.findViewById(R.id.txeTolls);
		txeTolls.setText("150.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Cannot enter a value greater than $100. Please adjust the pricing and try again.", dialogText());

		txeTolls.setText("60.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Tolls charges are greater than $50. Are you sure you want to submit?", dialogText());
		assertFalse(pricing.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button_dialog_yes).performClick();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(60f, General.session.SelectedJobDetail.ridePricingDetail.TollsBilled, 0);
		assertEquals(165f, General.session.SelectedJobDetail.ridePricingDetail.InvoiceTotal, 0.001);
	}

	@Test
	public void moneyFieldsReadTypedDigitsAsCents() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.pricingSettings.moneyFieldInputTypingOption = 1;
		UpdateRidePricingActivity pricing = pricing(detail);
		EditText txeParking = pricing.findViewById(R.id.txeParking);
		txeParking.setText("1234");
		assertEquals("12.34", txeParking.getText().toString());
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(12.34f, General.session.SelectedJobDetail.ridePricingDetail.ParkingBilled, 0.001);
	}

	@Test
	public void voucherNumberIsRequiredInPricingFlowThree() throws Exception
	{
		JobDetailActivity detail = openJob("5001");
		General.session.providerSettings.PricingFlowMethod = 3;
		UpdateRidePricingActivity pricing = pricing(detail);
		EditText txeVoucherNo = pricing.findViewById(R.id.txeVoucherNo);
		assertEquals(View.VISIBLE, txeVoucherNo.getVisibility());
		txeVoucherNo.setText("");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertEquals("Voucher# is required.", dialogText());

		txeVoucherNo.setText("V5001");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals("V5001", General.session.SelectedJobDetail.ridePricingDetail.VoucherNo);
	}

	@Test
	public void customPricingFieldsAreEditedInPricingFlowSeven() throws Exception
	{
		JobDetailActivity detail = openJob("5002");
		General.session.providerSettings.PricingFlowMethod = 7;
		UpdateRidePricingActivity pricing = pricing(detail);
		ListView list = pricing.findViewById(R.id.lstvCustomPricing);
		Driver.await(() -> list.getChildCount() == 3);
		assertEquals("Base Charge $", ((TextView) list.getChildAt(0).findViewById(R.id.txvTitle)).getText().toString());
		assertEquals("252.0", ((TextView) list.getChildAt(2).findViewById(R.id.txvValue)).getText().toString());
		((EditText) list.getChildAt(0).findViewById(R.id.txeValue)).setText("250.00");
		pricing.findViewById(R.id.btnSubmit).performClick();
		assertTrue(Driver.await(pricing::isFinishing));
		assertEquals(250f, General.session.SelectedJobDetail.ridePricingDetail.BaseCharge, 0);
		assertEquals(268f, General.session.SelectedJobDetail.ridePricingDetail.InvoiceTotal, 0.001);
	}
}
