/*
 * One document attached to a job: ids, a display name and description, an integer type and its
 * data as a string. Each field starts empty or zero, and the class is Serializable so it can
 * travel inside Job.DocumentItems.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class JobDocumentItem
	implements Serializable
{
	public static class Property
	{
		public static final String InternalId						= "InternalId";
		public static final String DisplayId						= "DisplayId";
		public static final String DisplayName						= "DisplayName";
		public static final String DisplayDescription				= "DisplayDescription";
		public static final String DocumentType						= "DocumentType";
		public static final String ItemData							= "ItemData";
	}
	
	/**
	 * JobCustomField uses this same number, which is allowed because Java checks the value for
	 * each class separately.
	 */
	private static final long serialVersionUID = -1244313245099995552L;
	
	public String InternalId = "";
	public String DisplayId = "";
	public String DisplayName = "";
	public String DisplayDescription = "";
	public int DocumentType = 0;
	public String ItemData = "";
	
}
