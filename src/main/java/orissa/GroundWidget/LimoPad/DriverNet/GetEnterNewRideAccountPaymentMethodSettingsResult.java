/*
 * Holds the payment-method settings reply: a default back-office payment method code and a list of
 * EnterNewRidePaymentMethod entries. Property names these fields, along with ResultCode and
 * ResultDescription.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetEnterNewRideAccountPaymentMethodSettingsResult extends MethodResultBase {

	private static final long serialVersionUID = 7001025600087147045L;

	public static class Property {
		public static final String defaultBackofficePaymentMethodCode= "defaultBackofficePaymentMethodCode";
		public static final String paymentMethods= "paymentMethods";
		public static final String ResultCode= "ResultCode";
		public static final String ResultDescription= "ResultDescription";
	}
	
	public String defaultBackofficePaymentMethodCode;
	
	public ArrayList<EnterNewRidePaymentMethod> paymentMethods;
}
