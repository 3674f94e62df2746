/*
 * Turns a numeric result code from ResultCode into a short user-facing message. Any code without a
 * case, SUCCESS included, gives an empty string.
 */
package orissa.GroundWidget.LimoPad;

public class ResultError {
	public static String getTextErrorByCode(int code) {
		String text = "";
		// Case labels must be compile-time constants, which the static final ints in ResultCode
		// are.
		switch (code) {
			case ResultCode.EMPTY						                   : text = "No Payment Methods"; 							    break;
			case ResultCode.NO_CONNECTION				                   : text = "No connection"; 								    break;
			case ResultCode.GENERIC_FAILURE_CODE		                   : text = "Generic failure code"; 						    break;
			case ResultCode.INVALID_API_KEY				                   : text = "Invalid api key"; 								    break;
			case ResultCode.LOCATIONLABEL_ALREADY_EXISTS                   : text ="Another location with this LocationLabel already exists";break;
			case ResultCode.DEFAULT_PAYMENT_METHOD_EMPTY                   : text ="No default payment methods";                        break;
			case ResultCode.SERVER_ERROR_VALIDATING_LOGIN			       : text ="Server error validating login";                     break; 
			case ResultCode.FIRST_LAST_NAME_CANNOT_BE_BLANK			       : text ="First last name cannot be blank";                   break; 
			case ResultCode.USER_ID_PASSWORD_IS_INVALID			           : text ="User id or password is invalid";                    break;
			case ResultCode.INVALID_OR_EXPIRED_TOKEN			           : text ="Invalid or expired token";                          break;
			case ResultCode.CREDIT_CARD_EXP_MONTH			               : text ="Credit card exp month";                             break;
			case ResultCode.CREDIT_CARD_EXP_YEAR			               : text ="Credit card exp year";                             break;
			case ResultCode.PASSWORD_IS_NOT_STRONG			               : text ="Password is not strong";                            break;
			case ResultCode.INVALID_EMAIL_ADDRESS                          : text ="Invalid email address";                             break;
			case ResultCode.ONLY_CREDIT_CARD_PAYMENT                       : text ="Only credit card payment";                          break;
		}

		return text;
	}

	/**
	 * Holds only constants. Every failure code is negative, and SUCCESS is the one positive value.
	 */
	abstract public class ResultCode {
		public final static int DEFAULT_PAYMENT_METHOD_EMPTY	= -5000;
		/**
		 * EMPTY is the code that getTextErrorByCode reports as "No Payment Methods".
		 */
		public final static int EMPTY							= -1;
		public final static int NO_CONNECTION					= -1000;
		public final static int GENERIC_FAILURE_CODE			= -999;
		public final static int INVALID_API_KEY					= -800;
		public final static int SERVER_ERROR_VALIDATING_LOGIN	= -700;
		public final static int FIRST_LAST_NAME_CANNOT_BE_BLANK	= -603;
		public final static int USER_ID_PASSWORD_IS_INVALID		= -600;
		public final static int INVALID_OR_EXPIRED_TOKEN		= -400;
		public final static int INVALID_EMAIL_ADDRESS           = -602;
		public final static int ONLY_CREDIT_CARD_PAYMENT        = -607;
		
		public final static int CREDIT_CARD_EXP_MONTH			= -605;
		public final static int CREDIT_CARD_EXP_YEAR			= -606;
		public final static int PASSWORD_IS_NOT_STRONG			= -604;
		public final static int LOCATIONLABEL_ALREADY_EXISTS    = -2;


		/**
		 * SUCCESS has no case in getTextErrorByCode, so its text is "".
		 */
		public final static int SUCCESS							= 999;
	}
}
