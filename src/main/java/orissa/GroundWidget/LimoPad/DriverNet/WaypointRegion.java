package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One waypoint region of GetWaypointRegions: a polygon whose containing position is reported with
 * its waypointId. ServiceAutoBookin fills it from the response's waypointRegions elements.
 */
public class WaypointRegion implements Serializable
{
	/**
	 * Element names in the GetWaypointRegions response; they must match its spelling.
	 */
	public static class Property
	{
		public static final String waypointId = "waypointId";
		public static final String selectionOrder = "selectionOrder";
		public static final String waypointTitle = "waypointTitle";
		public static final String waypointDescription = "waypointDescription";
		public static final String fillColor = "fillColor";
		public static final String strokeColor = "strokeColor";
		/**
		 * A list of GeoCoordinate elements with Latitude and Longitude.
		 */
		public static final String coordinates = "coordinates";
	}

	/**
	 * Kept fixed so that regions serialized before a compatible field change still read back.
	 */
	private static final long serialVersionUID = -2888391364784435410L;

	public int waypointId;
	public int selectionOrder;
	public String waypointTitle;
	public String waypointDescription;
	public String fillColor;
	public String strokeColor;
	public ArrayList<GeoCoordinate> coordinates;
}
