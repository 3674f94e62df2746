/*
 * Describes one payment-method option, with a code, display text, display order and credit-card
 * flag, as a ksoap2 KvmSerializable object. All three index-based methods put IsCreditCard at
 * index 2 and DisplayOrder at index 3, which is the reverse of the field declaration order. Any
 * change must follow the switch indexes, not the order of the fields.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EnterNewRidePaymentMethod implements KvmSerializable
{
	public static class Property
	{
		public static final String BackofficePaymentMethodCode = "BackofficePaymentMethodCode";
		public static final String DisplayDescription = "DisplayDescription";
		public static final String DisplayOrder = "DisplayOrder";
		public static final String IsCreditCard = "IsCreditCard";
	}

	public String BackofficePaymentMethodCode;
	public String DisplayDescription;
	public int DisplayOrder;
	public boolean IsCreditCard;

	@Override
	public Object getProperty(int index)
	{
		switch (index)
		{
			case 0:
				return this.BackofficePaymentMethodCode;
			case 1:
				return this.DisplayDescription;
			case 2:
				return this.IsCreditCard;
			case 3:
				return this.DisplayOrder;
			// Any index outside 0 to 3 returns null.
			default:
				return null;
		}
	}

	@Override
	public int getPropertyCount()
	{
		return 4;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable metadata, PropertyInfo info)
	{
		switch (index)
		{
			case 0:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.BackofficePaymentMethodCode;
				break;
			case 1:
				info.type = PropertyInfo.STRING_CLASS;
				info.name = Property.DisplayDescription;
				break;
			case 2:
				info.type = PropertyInfo.BOOLEAN_CLASS;
				info.name = Property.IsCreditCard;
				break;
			case 3:
				info.type = PropertyInfo.INTEGER_CLASS;
				info.name = Property.DisplayOrder;
				break;
		}
	}

	@Override
	public void setProperty(int index, Object value)
	{
		switch (index)
		{
			case 0:
				this.BackofficePaymentMethodCode = value.toString();
				break;
			case 1:
				this.DisplayDescription = value.toString();
				break;
			case 2:
				// Only the text "true", in any letter case, sets the flag; every other text clears
				// it.
				this.IsCreditCard = Boolean.parseBoolean(value.toString());
				break;
			case 3:
				// Non-numeric text throws NumberFormatException.
				this.DisplayOrder = Integer.parseInt(value.toString());
				break;
		}
	}
}
