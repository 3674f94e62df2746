/*
 * Carries the payment part of a new-ride request, serialized by ksoap2 as the PaymentInput child
 * of EnterNewRideInput. getProperty, getPropertyInfo and setProperty share the index order 0 to 5,
 * and getPropertyCount must stay at 6 to match. Because of the field initializers, an instance the
 * caller never fills in returns empty strings and zero for the expiry month and year instead of
 * nulls.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EnterNewRidePaymentInput implements KvmSerializable
{
	public static class Property
	{
		/**
		 * Unlike the other request classes, these wire names start with a lowercase letter, the
		 * same as the field names.
		 */
		public static final String backofficePaymentMethodCode = "backofficePaymentMethodCode";
		public static final String creditCardNo = "creditCardNo";
		public static final String creditCardHolderName = "creditCardHolderName";
		public static final String creditCardExpMonth = "creditCardExpMonth";
		public static final String creditCardExpYear = "creditCardExpYear";
		public static final String creditCardSecurityCode = "creditCardSecurityCode";
	}

	public String backofficePaymentMethodCode = "";
	public String creditCardNo = "";
	public String creditCardHolderName = "";
	/**
	 * Stays at zero until the caller or setProperty supplies a month.
	 */
	public int creditCardExpMonth = 0;
	public int creditCardExpYear = 0;
	public String creditCardSecurityCode = "";

	public EnterNewRidePaymentInput()
	{
	}

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
			case 0:
				return this.backofficePaymentMethodCode;
			case 1:
				return this.creditCardNo;
			case 2:
				return this.creditCardHolderName;
			case 3:
				return this.creditCardExpMonth;
			case 4:
				return this.creditCardExpYear;
			case 5:
				return this.creditCardSecurityCode;
			// Any index outside 0 to 5 returns null.
			default:
				return null;
		}
	}

	@Override
	public int getPropertyCount()
	{
		return 6;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info)
	{
		switch (index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.backofficePaymentMethodCode;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.creditCardNo;
				break;
			case 2:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.creditCardHolderName;
				break;
			case 3:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.creditCardExpMonth;
				break;
			case 4:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.creditCardExpYear;
				break;
			case 5:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.creditCardSecurityCode;
				break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		// The string cases store value.toString(), so a null value throws NullPointerException.
		switch (index)
		{
			case 0:
				this.backofficePaymentMethodCode = value.toString();
				break;
			case 1:
				this.creditCardNo = value.toString();
				break;
			case 2:
				this.creditCardHolderName = value.toString();
				break;
			case 3:
				// The text "07" parses to 7, and non-numeric text throws NumberFormatException.
				this.creditCardExpMonth = Integer.parseInt(value.toString());
				break;
			case 4:
				this.creditCardExpYear = Integer.parseInt(value.toString());
				break;
			case 5:
				this.creditCardSecurityCode = value.toString();
				break;
		}
	}
}
