/*
 * Collects the SOAP namespace, the endpoint address and the operation names used to call the
 * server, all as compile-time string constants.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

public class Server {
    public static final String NAMESPACE = "http://www.service.example/BrahmaServer";
    public static final String URL = "https://mobile.service.example/BrahmaServer/ServerApi.asmx";

    public abstract class Methods {
        public static final String GetVersion = "GetVersion";
        public static final String GetProviderInfo = "GetProviderInfo";
        public static final String LogGpsActivity = "LogGpsActivity";
    }
}
