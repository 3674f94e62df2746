/*
 * Response carrying the vehicle types found for an account, together with the result code and
 * description elements named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetEnterNewRideAccountVehicleTypesResult extends MethodResultBase
{
	public ArrayList<EnterNewRideVehicleType> VehicleTypes;
	
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String VehicleTypes = "VehicleTypes";
	}
}
