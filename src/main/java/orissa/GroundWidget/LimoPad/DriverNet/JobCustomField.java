/*
 * One custom field on a job: its id, current value, edit and pick-list settings, and the items a
 * driver may choose from. pickListItems starts empty, never null, and the class is Serializable so
 * it can travel inside a Job.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.ArrayList;

public class JobCustomField
	implements Serializable
{
	public static class Property
	{
		public static final String InternalId						= "InternalId";
		public static final String FieldValue						= "FieldValue";
		public static final String EditOption						= "EditOption";
		public static final String DisplayName						= "DisplayName";
		public static final String PickListOption					= "PickListOption";
		public static final String pickListItems					= "pickListItems";
	}
	
	/**
	 * This class and JobDocumentItem use the same number, which causes no clash because Java
	 * checks the value for each class on its own.
	 */
	private static final long serialVersionUID = -1244313245099995552L;
	
	public String InternalId = "";
	public String FieldValue = "";
	public int EditOption = 0;
	public String DisplayName = "";
	public int PickListOption = 0;
	public ArrayList<JobCustomFieldPickListItem> pickListItems = new ArrayList<JobCustomFieldPickListItem>();
}
