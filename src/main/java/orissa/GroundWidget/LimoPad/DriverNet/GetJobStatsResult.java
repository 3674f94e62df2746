/*
 * Holds the reply to a job statistics poll. It carries a total job count; identifiers for a new
 * job, a standby job and a packet; the new job's dispatch time, extra services and vehicle type;
 * whether the driver is signed on and ready to work; and the provider's current GMT time.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;
import java.util.Date;

public class GetJobStatsResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String AllJobsCount = "AllJobsCount"; 
		public static final String NewJobResNo = "NewJobResNo";
		public static final String newStandbyJobId = "newStandbyJobId";
		public static final String newPacketId = "newPacketId";
		public static final String NewJobDispatchDateTimeActualGMT = "NewJobDispatchDateTimeActualGMT";
		public static final String NewJobExtraService = "NewJobExtraService";
		public static final String NewJobVehicleType = "NewJobVehicleType";
		public static final String driverIsSignedOnReadyToWork = "driverIsSignedOnReadyToWork";
		public static final String ProviderCurrentDateTimeGMT = "ProviderCurrentDateTimeGMT";
	}

	private static final long serialVersionUID = 2613100933741916163L;

	/**
	 * AllJobsCount is a plain int, so it reads 0 until something sets it.
	 */
	public int AllJobsCount;
	public String NewJobResNo;
	public String newStandbyJobId;
	public String newPacketId;
	public Date NewJobDispatchDateTimeActualGMT;
	public ArrayList<JobExtraService> NewJobExtraService;
	public String NewJobVehicleType;
	public boolean driverIsSignedOnReadyToWork;
	public Date ProviderCurrentDateTimeGMT;
	
}
