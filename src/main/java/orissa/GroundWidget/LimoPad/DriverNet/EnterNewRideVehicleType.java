/*
 * Serializable pair of a vehicle type id and its display text, both empty strings by default, with
 * Property naming the two values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class EnterNewRideVehicleType implements Serializable
{
	public static class Property
	{
		public static final String VehicleTypeId = "VehicleTypeId";
		public static final String VehicleTypeDisplayText = "VehicleTypeDisplayText";
	}

	public String VehicleTypeId = "";
	public String VehicleTypeDisplayText = "";
}
