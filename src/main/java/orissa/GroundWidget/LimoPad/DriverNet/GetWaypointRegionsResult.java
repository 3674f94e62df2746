/*
 * Response for the waypoint regions call. It holds an ArrayList of WaypointRegion entries
 * alongside the inherited result code and description.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetWaypointRegionsResult extends MethodResultBase {

    private static final long serialVersionUID = -1698951841465791187L;

    /**
     * Element names for the waypoint list and for the fields inherited from MethodResultBase.
     */
    public static class Property {
        public static final String waypointRegions = "waypointRegions";

        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }

    public ArrayList<WaypointRegion> waypointRegions;
}
