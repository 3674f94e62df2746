/*
 * Holds the result code and description that method results inherit, with Property naming their
 * two elements.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class MethodResultBase implements Serializable {

    private static final long serialVersionUID = -1420781004981768212L;

	public static class Property {
      public static final String ResultCode        = "ResultCode";
      public static final String ResultDescription = "ResultDescription";
    }

    /**
     * Defaults to 0 until assigned.
     */
    public int      ResultCode;
    public String   ResultDescription;
    
}
