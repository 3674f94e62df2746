/*
 * One book-in status, held as a code and description pair; both start as empty strings rather than
 * null.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class BookInStatus implements Serializable
{
	public static class Property 
	{ 
		public static final String bookInStatusCode = "bookInStatusCode";
		public static final String bookInStatusDescription = "bookInStatusDescription";
	}
	
	private static final long serialVersionUID = 6911142727472811635L;
	
	public String bookInStatusCode = "";
	public String bookInStatusDescription = "";
	
}
