package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * Image data and a button color for one job document, both held as strings.
 */
public class JobDocumentDetailImage
	implements Serializable
{
	public static class Property
	{
		public static final String imageBytes						= "imageBytes";
		public static final String buttonColor						= "buttonColor";
	}
	
	private static final long serialVersionUID = 6299132792903187877L;
	
	/**
	 * Unlike the other strings in these classes, this one starts as null, so readers must check it
	 * before use.
	 */
	public String imageBytes = null;
	public String buttonColor= "";
}
