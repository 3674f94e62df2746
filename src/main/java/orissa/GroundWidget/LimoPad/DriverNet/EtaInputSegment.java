/*
 * Holds minutes, a long caption and a short caption behind getters and setters. The constructor
 * sets all three to empty strings through the setters, so the getters return "" rather than null
 * until a setter stores something else.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class EtaInputSegment
{
	public static class Property
	{
		public static final String minutes = "minutes";
		public static final String longCaption = "longCaption";
		public static final String shortCaption = "shortCaption";
	}
	
	/**
	 * Minutes is kept as text, not as a number.
	 */
	private String minutes;
	private String longCaption;
	private String shortCaption;
	
	public EtaInputSegment()
	{
		this.setMinutes("");
		this.setLongCaption("");
		this.setShortCaption("");
	}

	public String getMinutes() {
		return minutes;
	}

	public void setMinutes(String minutes) {
		this.minutes = minutes;
	}

	public String getLongCaption() {
		return longCaption;
	}

	public void setLongCaption(String longCaption) {
		this.longCaption = longCaption;
	}

	public String getShortCaption() {
		return shortCaption;
	}

	public void setShortCaption(String shortCaption) {
		this.shortCaption = shortCaption;
	}
}
