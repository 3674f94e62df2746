/*
 * Serializable pair of a segment type id and its display text, both empty strings by default, with
 * Property naming the two values.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class EnterNewRideSegmentType implements Serializable
{
	public static class Property
	{
		public static final String SegmentTypeId = "SegmentTypeId";
		public static final String SegmentTypeDisplayText = "SegmentTypeDisplayText";
	}

	public String SegmentTypeId = "";
	public String SegmentTypeDisplayText = "";
}
