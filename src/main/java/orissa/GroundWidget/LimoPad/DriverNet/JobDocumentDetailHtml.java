/*
 * Raw HTML for one job document, which starts as an empty string; it is Serializable, so it can be
 * stored with the rest of the job.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class JobDocumentDetailHtml
	implements Serializable
{
	public static class Property
	{
		public static final String htmlRaw							= "htmlRaw";
	}
	
	private static final long serialVersionUID = 7083997252992342681L;
	
	public String htmlRaw = "";
}
