/*
 * Response carrying the list of landmarks offered when entering a new ride, plus the result code
 * and description named in Property.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.List;

public class GetEnterNewRideLandmarksListResult extends MethodResultBase
{
	private static final long serialVersionUID = 404734017794457762L;

	public static class Property
	{
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";
		public static final String EnterNewRideLandmarks = "EnterNewRideLandmarks";
	}
	
	public List<EnterNewRideLandmark> EnterNewRideLandmarks;
}
