/*
 * Holds pricing display and input options that ksoap2 maps by index, eleven values of int, boolean
 * and float type. getPropertyCount sets the range 0 to 10, and getPropertyInfo names and types
 * each index. getProperty returns the boxed field, and setProperty parses the incoming value's
 * text into the field's type. The class is also Serializable, so a received settings object can be
 * kept by standard Java serialization.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class PricingSettings implements KvmSerializable, Serializable{
	
	private static final long serialVersionUID = -2210868020824939856L;
	
	public int updateRidePricingSubmitOption;
	public int suppressPricingOption;
	public boolean updateRidePricingShowAllPricing;
	public boolean reviewRidePricingShowAllPricing;
	public boolean serviceAckSignatureShowAllPricing;
	public int setRideCompletePricingOption;
	public int serviceAckSignatureGratuityOption;
	public int updateRidePricingEditOption;
	public int moneyFieldInputTypingOption;
	public float moneyFieldInputMaximumValue;
	public float moneyFieldInputWarningValue;
	
	/**
	 * Sets every option to 0 or false explicitly, the same values Java would give the fields by
	 * default.
	 */
	public PricingSettings()
	{
		updateRidePricingSubmitOption = 0;
		suppressPricingOption = 0;
		updateRidePricingShowAllPricing = false;
		reviewRidePricingShowAllPricing = false;
		serviceAckSignatureShowAllPricing = false;
		setRideCompletePricingOption = 0;
		serviceAckSignatureGratuityOption = 0;
		updateRidePricingEditOption = 0;
		moneyFieldInputTypingOption = 0;
		moneyFieldInputMaximumValue = 0;
		moneyFieldInputWarningValue = 0;
	}
	
	/**
	 * Autoboxes the field at the index, so callers get Integer for indexes 0, 1 and 5 to 8,
	 * Boolean for 2 to 4, and Float for 9 and 10; any other index gives null.
	 */
	@Override
	public Object getProperty(int i) {
		switch(i){
		case 0:
			return this.updateRidePricingSubmitOption;
		case 1:
			return this.suppressPricingOption;
		case 2:
			return this.updateRidePricingShowAllPricing;
		case 3:
			return this.reviewRidePricingShowAllPricing;
		case 4:
			return this.serviceAckSignatureShowAllPricing;
		case 5:
			return this.setRideCompletePricingOption;
		case 6:
			return this.serviceAckSignatureGratuityOption;
		case 7:
			return this.updateRidePricingEditOption;
		case 8:
			return this.moneyFieldInputTypingOption;
		case 9:
			return this.moneyFieldInputMaximumValue;
		case 10:
			return this.moneyFieldInputWarningValue;
		}
		
		return null;
	}
	
	/**
	 * Indexes 2 to 4 are declared boolean, 9 and 10 Double.class, and the rest integer; an unknown
	 * index leaves info unchanged.
	 */
	@Override
	public void getPropertyInfo(int i, Hashtable ht, PropertyInfo info){
		switch(i)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateRidePricingSubmitOption";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "suppressPricingOption";
			break;
		case 2:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "updateRidePricingShowAllPricing";
			break;
		case 3:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "reviewRidePricingShowAllPricing";
			break;
		case 4:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "serviceAckSignatureShowAllPricing";
			break;
		case 5:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "setRideCompletePricingOption";
			break;
		case 6:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "serviceAckSignatureGratuityOption";
			break;
		case 7:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "updateRidePricingEditOption";
			break;
		case 8:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "moneyFieldInputTypingOption";
			break;
		case 9:
			info.type = Double.class;
			info.name = "moneyFieldInputMaximumValue";
			break;
		case 10:
			info.type = Double.class;
			info.name = "moneyFieldInputWarningValue";
			break;
		default:
			break;
		}
	}

	/**
	 * Parses value.toString() into the field's type, so a null value throws NullPointerException
	 * and an index outside 0 to 10 is ignored. Integer.parseInt rejects text such as "1.0" with
	 * NumberFormatException. Boolean.parseBoolean gives true only for "true" in any case, so "1"
	 * becomes false. Float.parseFloat turns "25.50" into 25.5f.
	 */
	@Override
	public void setProperty(int index, Object value) {
		
		switch (index){
		case 0:
			this.updateRidePricingSubmitOption = Integer.parseInt(value.toString());
			break;
		case 1:
			this.suppressPricingOption = Integer.parseInt(value.toString());
			break;
		case 2:
			this.updateRidePricingShowAllPricing = Boolean.parseBoolean(value.toString());
			break;
		case 3:
			this.reviewRidePricingShowAllPricing = Boolean.parseBoolean(value.toString());
			break;
		case 4:
			this.serviceAckSignatureShowAllPricing = Boolean.parseBoolean(value.toString());
			break;
		case 5:
			this.setRideCompletePricingOption = Integer.parseInt(value.toString());
			break;
		case 6:
			this.serviceAckSignatureGratuityOption = Integer.parseInt(value.toString());
			break;
		case 7:
			this.updateRidePricingEditOption = Integer.parseInt(value.toString());
			break;
		case 8:
			this.moneyFieldInputTypingOption = Integer.parseInt(value.toString());
			break;
		case 9:
			this.moneyFieldInputMaximumValue = Float.parseFloat(value.toString());
			break;
		case 10:
			this.moneyFieldInputWarningValue = Float.parseFloat(value.toString());
			break;
		}

	}
	
	/**
	 * Must stay equal to the number of indexes handled by the three switches above.
	 */
	@Override
	public int getPropertyCount() {
		return 11;
	}
	
	/**
	 * Key names identical to the field names and to the names given in getPropertyInfo.
	 */
	public static class Property {
		public static final String updateRidePricingSubmitOption = "updateRidePricingSubmitOption";
		public static final String suppressPricingOption = "suppressPricingOption";
		public static final String updateRidePricingShowAllPricing = "updateRidePricingShowAllPricing";
		public static final String reviewRidePricingShowAllPricing = "reviewRidePricingShowAllPricing";
		public static final String serviceAckSignatureShowAllPricing = "serviceAckSignatureShowAllPricing";
		public static final String setRideCompletePricingOption = "setRideCompletePricingOption";
		public static final String serviceAckSignatureGratuityOption = "serviceAckSignatureGratuityOption";
		public static final String updateRidePricingEditOption = "updateRidePricingEditOption";
		public static final String moneyFieldInputTypingOption = "moneyFieldInputTypingOption";
		public static final String moneyFieldInputMaximumValue = "moneyFieldInputMaximumValue";
		public static final String moneyFieldInputWarningValue = "moneyFieldInputWarningValue";
	}
}
