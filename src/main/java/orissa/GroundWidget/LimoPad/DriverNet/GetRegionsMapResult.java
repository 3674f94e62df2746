/*
 * Response for the regions map call. It holds a list of PolygonRegion entries next to the result
 * code and description inherited from MethodResultBase.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetRegionsMapResult extends MethodResultBase  {

    private static final long serialVersionUID = 377053996383261664L;

    private List<PolygonRegion> polygonRegions;

    /**
     * Element names for the polygon list and for the inherited result fields.
     */
    public static class Property {
        public static final String polygonRegions = "polygonRegions";

        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }
}
