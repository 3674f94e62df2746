package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

/**
 * Element type of the zone broadcast results' zones lists. The screens read each zone straight
 * from the response's SoapObject, so no line reads a member of this class.
 */
public class Zones implements Serializable
{
	/**
	 * Kept fixed so that serialized instances keep reading back.
	 */
	private static final long serialVersionUID = -8902681934010050291L;
}
