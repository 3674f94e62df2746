/*
 * Holds the details of a packet of jobs: its id, start and end times and locations, integer type
 * and status codes, and job, passenger, child and bag counts. It also holds the status updates
 * that can be applied, a changed flag and the job summaries. It implements no ksoap2 interface and
 * has no methods, so its public fields are filled directly. Property lists the element names, each
 * equal to its field name.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class PacketDetail implements Serializable {

	private static final long serialVersionUID = -3443518417614890032L;

    public static class Property {
        public static final String packetId                = "packetId";

        public static final String startDateTime           = "startDateTime";
        public static final String endDateTime             = "endDateTime";
        public static final String startLocation           = "startLocation";
        public static final String endLocation             = "endLocation";

        public static final String packetType              = "packetType";
        public static final String packetDispatchStatus    = "packetDispatchStatus";
        public static final String packetResStatus         = "packetResStatus";

        public static final String numberOfJobs            = "numberOfJobs";
        public static final String numberOfPassengers      = "numberOfPassengers";
        public static final String numberOfChildren        = "numberOfChildren";
        public static final String numberOfBags            = "numberOfBags";

        public static final String possibleStatusUpdates   = "possibleStatusUpdates";
        public static final String packetHasChanged        = "packetHasChanged";
        public static final String jobSummaries            = "jobSummaries";
    }

    public String            packetId;

    /**
     * Start and end are java.util.Date objects, not text, and stay null until assigned.
     */
    public Date              startDateTime;
    public Date              endDateTime;
    public JobLocation       startLocation;
    public JobLocation       endLocation;

    public int               packetType;
    public int               packetDispatchStatus;
    public int               packetResStatus;

    public int               numberOfJobs;
    public int               numberOfPassengers;
    public int               numberOfChildren;
    public int               numberOfBags;

    /**
     * Holds boxed Integer codes; like jobSummaries, it starts null until a list is assigned.
     */
    public ArrayList<Integer> possibleStatusUpdates;
    /**
     * Defaults to false until set.
     */
    public boolean            packetHasChanged;
    public ArrayList<JobSummary>  jobSummaries;

}
