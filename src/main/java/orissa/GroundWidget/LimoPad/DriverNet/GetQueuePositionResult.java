/*
 * Response describing a driver's place in a zone queue. It holds the zone and going-home zone
 * codes and ids, the list position, the vehicle count, the seconds since booking into the list,
 * the response time and any back-office error, alongside the inherited result fields. It defines
 * no serialization methods of its own; Property only lists the element names.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Date;

public class GetQueuePositionResult extends MethodResultBase {

    public String ZoneCode;

    public String ZoneUniqueId;

    public String BackofficeErrorCode;

    public String BackofficeErrorMessage;

    public Date PositionResponseTime;

    public String GoingHomeZoneCode ;

    public String GoingHomeZoneUniqueId ;

    public int CurrentListPosition;


    public int NumberOfVehicles;

    public int SecondsSinceBookInToList ;


    /**
     * Each constant equals its field's name, case included. ResultCode and ResultDescription name
     * fields inherited from MethodResultBase.
     */
    public static class Property
    {

        public static final String ZoneCode = "ZoneCode";
        public static final String ZoneUniqueId = "ZoneUniqueId";

        public static final String BackofficeErrorCode = "BackofficeErrorCode";
        public static final String BackofficeErrorMessage = "BackofficeErrorMessage";
        public static final String PositionResponseTime = "PositionResponseTime";

        public static final String CurrentListPosition = "CurrentListPosition";
        public static final String NumberOfVehicles = "NumberOfVehicles";
        public static final String SecondsSinceBookInToList = "SecondsSinceBookInToList";

        public static final String GoingHomeZoneCode = "GoingHomeZoneCode";
        public static final String GoingHomeZoneUniqueId = "GoingHomeZoneUniqueId";


        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";


    }



}
