/*
 * Holds the reply to a job document request: an HTML part plus separate landscape and portrait
 * image parts, alongside the result code and description keys named in Property, which this class
 * does not declare.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class GetJobDocumentDetailResult extends MethodResultBase {

	public static class Property {
		public static final String ResultCode = "ResultCode";
		public static final String ResultDescription = "ResultDescription";  
		public static final String htmlData = "htmlData";
		public static final String landscapeImageData = "landscapeImageData";
		public static final String portraitImageData = "portraitImageData";
		
	}

	private static final long serialVersionUID = 2248808188042882769L;

	public JobDocumentDetailHtml htmlData;
	public JobDocumentDetailImage landscapeImageData;
	public JobDocumentDetailImage portraitImageData;
}
