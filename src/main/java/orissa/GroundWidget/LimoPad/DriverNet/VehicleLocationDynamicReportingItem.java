package orissa.GroundWidget.LimoPad.DriverNet;

/**
 * One row of the provider's dynamic location reporting table: at this speed, report after this
 * distance or this time. ProviderSettings builds the rows from a "speed,distance,time|..." string,
 * and ServiceAutoBookin interpolates between them for the current speed.
 */
public class VehicleLocationDynamicReportingItem
{
	/**
	 * The units are in the names: km/h, metres and seconds.
	 */
	public double speedKilometersPerHour;
	public double reportingDistanceMeters;
	public double reportingTimeSeconds;
}
