/*
 * Holds a landmark's numeric id, its display name and an IsDefault flag, with no serialization
 * methods of its own.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class EnterNewRideLandmark {

	public static class Property
	{
		public static final String LandmarkId = "LandmarkId";
		public static final String LandmarkName = "LandmarkName";
		public static final String IsDefault = "IsDefault";
	}

	public int LandmarkId;
	public String LandmarkName;
	public boolean IsDefault;

}
