/*
 * Holds the result of a driver login that also returns provider settings: the inherited ResultCode
 * and ResultDescription, plus provider settings, app update details, a session token and two
 * flags. It implements no ksoap2 interface, so its fields are set directly. Property lists the
 * element names, including the two inherited ones.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

public class LoginDriverAndGetProviderSettingsResult extends MethodResultBase implements Serializable {

    private static final long serialVersionUID = 6875874935460061737L;
    
    public static class Property {
        public static final String ResultCode                   = "ResultCode";
        public static final String ResultDescription            = "ResultDescription";
        public static final String ProviderSettings             = "ProviderSettings";
        public static final String AppUpdateDetails             = "appUpdateDetails";
        public static final String sessionToken                 = "sessionToken";
        public static final String DriverIsSignedOnReadyToWork  = "driverIsSignedOnReadyToWork";
        public static final String canUseAutoBookIn             = "canUseAutoBookIn";
    }

    public ProviderSettings providerSettings;
    public AppUpdateDetails appUpdateDetails;
    /**
     * Both flags start false and the token starts empty, so a result that sets none of them reads
     * as not signed on and unable to use auto book-in.
     */
    public boolean          driverIsSignedOnReadyToWork = false;                   
    public boolean          canUseAutoBookIn            = false;                  
    public String           sessionToken                = "";

	public boolean isDriverIsSignedOnReadyToWork() {
		return driverIsSignedOnReadyToWork;
	}

	public void setDriverIsSignedOnReadyToWork(boolean driverIsSignedOnReadyToWork) {
		this.driverIsSignedOnReadyToWork = driverIsSignedOnReadyToWork;
	}

	public boolean isCanUseAutoBookIn() {
		return canUseAutoBookIn;
	}

	public void setCanUseAutoBookIn(boolean canUseAutoBookIn) {
		this.canUseAutoBookIn = canUseAutoBookIn;
	}


}
