/*
 * Serializable pair of a service type id and its display text, both empty strings by default, with
 * Property naming the two values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class EnterNewRideServiceType implements Serializable
{
	public static class Property
	{
		public static final String ServiceTypeId = "ServiceTypeId";
		public static final String ServiceTypeDisplayText = "ServiceTypeDisplayText";
	}

	public String ServiceTypeId = "";
	public String ServiceTypeDisplayText = "";
}
