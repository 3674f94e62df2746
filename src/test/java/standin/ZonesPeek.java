package standin;

import java.util.Map;

/** What the zones tests read back from the stand-in server where the app shows nothing: a driver's recorded state. */
public final class ZonesPeek {
	private ZonesPeek() {}

	/** A field of a driver's record (e.g. "_Latitude", "_Zone"), null for an unknown driver. */
	public static String driver(String sProvider, String sDriverId, String sKey) {
		// Read under the lock on Data that the other steps write under.
		synchronized (Data.class) {
			Map<String, String> d = Data.one("driver", "_Provider", sProvider, "DriverId", sDriverId);
			return d == null ? null : d.get(sKey);
		}
	}
}
