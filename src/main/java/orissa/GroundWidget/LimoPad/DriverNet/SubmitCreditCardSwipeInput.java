/*
 * Request body for a SOAP call that submits a swiped card for a job. It carries the ResNo, card
 * number, expiry month and year, holder name, security code, a CreditCardAvailable flag and a
 * BackofficePaymentMethodCode, plus the inherited driver and device credentials. ksoap2 reads it
 * through KvmSerializable as 14 indexed values, taking each type and name from getPropertyInfo and
 * each value from getProperty; setProperty writes values back by the same indexes. Unlike the
 * other inputs, the credentials are not all at the end: BackofficePaymentMethodCode sits at index
 * 9, between DriverPin and DeviceType.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class SubmitCreditCardSwipeInput extends DriverAuthInput implements KvmSerializable {
	private static final long serialVersionUID = 3899870625038777280L;
	public String		ResNo;
	public String 		CreditCardNumber;
	public int    		CreditCardExpMonth;
	public int    		CreditCardExpYear;	
	public String 		CreditCardHolderName;
	public String 		CreditCardSecurityCode;
	/**
	 * A boxed Boolean, so it stays null until set, and getProperty then returns null for index 6.
	 */
	public Boolean 		CreditCardAvailable;
	public String 		BackofficePaymentMethodCode;
	
	/**
	 * Copies DeviceId, DeviceType, ProviderCode and SessionToken from
	 * General.session.driverAuthInput when the session and its auth input both exist. Failures are
	 * logged via General.LogError rather than thrown.
	 */
	public SubmitCreditCardSwipeInput() {
		try {
			if (orissa.GroundWidget.LimoPad.General.session != null
					&& orissa.GroundWidget.LimoPad.General.session.driverAuthInput != null) {
				DeviceId = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				DeviceType = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				ProviderCode = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				SessionToken = orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}
		catch (Exception e) {
			orissa.GroundWidget.LimoPad.General.LogError(e);
		}
	}
	
	@Override
	public Object getProperty(int index) {
		switch (index) {
		case 0 : return ResNo;
		case 1 : return CreditCardNumber;
		case 2 : return CreditCardExpMonth;
		case 3 : return CreditCardExpYear;
		case 4 : return CreditCardHolderName;
		case 5 : return CreditCardSecurityCode;
		case 6 : return CreditCardAvailable;
		case 7 : return DriverId;
		case 8 : return DriverPin;
		case 9 : return BackofficePaymentMethodCode;
		case 10: return DeviceType;
		case 11: return DeviceId;
		case 12: return SessionToken;
		case 13: return ProviderCode;
		}
		return null;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
		switch(index)
		{
		  case 0:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ResNo";
		    break;
		  case 1:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "CreditCardNumber";
		    break;
		  case 2:
		    info.type = Integer.class;
		    info.name = "CreditCardExpMonth";
		    break;
		  case 3:
		    info.type = Integer.class;
		    info.name = "CreditCardExpYear";
		    break;
		  case 4:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "CreditCardHolderName";
		    break;
		  case 5:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "CreditCardSecurityCode";
		    break;
		  case 6:
		    info.type = PropertyInfo.BOOLEAN_CLASS;
		    info.name = "CreditCardAvailable";
		    break;
		  case 7:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverId";
		    break;
		  case 8:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DriverPin";
		    break;
		  case 9:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "BackofficePaymentMethodCode";
		    break;
		  case 10:
		    info.type = PropertyInfo.INTEGER_CLASS;
		    info.name = "DeviceType";
		    break;
		  case 11:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "DeviceId";
		    break;
		  case 12:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "SessionToken";
		    break;
		  case 13:
		    info.type = PropertyInfo.STRING_CLASS;
		    info.name = "ProviderCode";
		    break;
		}	
	}

	@Override
	public int getPropertyCount() {
		return 14;
	}

	@Override
	public void setProperty(int index, Object value) {
		switch (index) {
		case 0 : ResNo = value.toString(); 
				 break;
		case 1 : CreditCardNumber = value.toString(); 
				 break;				
		case 2 : CreditCardExpMonth = Integer.parseInt(value.toString());
				 break;
		case 3 : CreditCardExpYear = Integer.parseInt(value.toString());
				 break;
		case 4 : CreditCardHolderName = value.toString();
				 break;
		case 5 : CreditCardSecurityCode = value.toString();
				 break;
		// Boolean.valueOf gives true only for the text true in any letter case; anything else,
		// such as yes or 1, gives false.
		case 6 : CreditCardAvailable = Boolean.valueOf(value.toString());
		 		 break;
		case 7 : DriverId = value.toString();
		 		 break;
		case 8 : DriverPin = value.toString();
		 		 break;
		case 9 : BackofficePaymentMethodCode = value.toString();
		 		 break;
		case 10: DeviceType = Integer.parseInt(value.toString());
		 		 break;
		case 11: DeviceId = value.toString();
		 		 break;
		case 12: SessionToken = value.toString();
		 		 break;
		case 13: ProviderCode = value.toString();
		 		 break;
		}	
	}
	/**
	 * String constants for the 14 element names used in getPropertyInfo.
	 */
	public static class Property {
	 	public final static String ResNo = "ResNo";
	 	public final static String CreditCardNumber = "CreditCardNumber";
	 	public final static String CreditCardExpMonth = "CreditCardExpMonth";
	 	public final static String CreditCardExpYear = "CreditCardExpYear";
	 	public final static String CreditCardHolderName = "CreditCardHolderName";
	 	public final static String CreditCardSecurityCode = "CreditCardSecurityCode";
	 	public final static String CreditCardAvailable = "CreditCardAvailable";
	 	public final static String BackofficePaymentMethodCode = "BackofficePaymentMethodCode";
		public final static String DriverId = "DriverId";
		public final static String DriverPin = "DriverPin";
		public final static String DeviceType = "DeviceType";
		public final static String DeviceId = "DeviceId";
		public final static String SessionToken = "SessionToken";
		public final static String ProviderCode = "ProviderCode";
	}
}
