/*
 * Response carrying the segment types found for an account; Property also names the ResultCode and
 * ResultDescription elements, which are not declared here.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.ArrayList;

public class GetEnterNewRideAccountSegmentTypesResult extends MethodResultBase
{
	public ArrayList<EnterNewRideSegmentType> SegmentTypes;
	
	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String SegmentTypes = "SegmentTypes";
	}
}
