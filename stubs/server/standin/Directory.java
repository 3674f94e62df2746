// Stand-in for the provider directory (BrahmaServer.Server.URL): GetProviderInfo finds the provider
// by the code the app sends and answers its settings, with DriverNetWebServiceUrl pointing at the
// stand-in dispatch endpoint; LogGpsActivity keeps the log lines; GetVersion.
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

final class Directory {
	private Directory() {}

	static Xml.El answer(Xml.El request) {
		switch (request.name) {
			case "GetProviderInfo": {
				Map<String, String> provider = provider(request.q("ProviderCodeCipher"));
				if (provider == null) return Xml.result(-1, "Provider not found");
				Xml.El r = new Xml.El("Result").rec(provider);
				r.add("DriverNetWebServiceUrl", StandInServer.DISPATCH_URL + provider.get("_Code") + "/Service.asmx");
				return r.add("ResultCode", 999).add("ResultDescription", "Success");
			}
			case "LogGpsActivity": {
				Map<String, String> rec = new LinkedHashMap<>();
				rec.put("ProviderCode", request.q("ProviderCodeCipher"));
				rec.put("DriverId", request.q("DriverId"));
				rec.put("UserInfo", request.q("UserInfo"));
				Data.add("gpslog", rec);
				return Xml.ok();
			}
			case "GetVersion":
				return Xml.ok().add("GetVersionResult", Data.one("version").get("Version"));
			default:
				return null;
		}
	}

	/** The provider whose code is sent (as typed), in any letter case. */
	static Map<String, String> provider(String sCode) {
		return Data.one("provider", "_Code", sCode.trim());
	}
}
