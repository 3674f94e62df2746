// Stand-in for Firebase Crashlytics: a crash-report service, not reachable here. Keeps the custom
// keys and the recorded exceptions in memory and writes them to the log (tag "Crashlytics").
package com.google.firebase.crashlytics;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import android.util.Log;

public class FirebaseCrashlytics {

	private static final String TAG = "Crashlytics";
	private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

	private final LinkedHashMap<String, String> keys = new LinkedHashMap<String, String>();
	private final ArrayList<Throwable> exceptions = new ArrayList<Throwable>();
	private boolean blCollectionEnabled = true;

	public static FirebaseCrashlytics getInstance() {
		return instance;
	}

	public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
		blCollectionEnabled = enabled;
		Log.i(TAG, "collection " + (enabled ? "enabled" : "disabled"));
	}

	/**
	 * Only the String overload exists; Crashlytics also takes booleans, ints and other types.
	 */
	public synchronized void setCustomKey(String key, String value) {
		keys.put(key, value);
		Log.i(TAG, "key " + key + "=" + value);
	}

	/** Kept only while collection is enabled. */
	public synchronized void recordException(Throwable throwable) {
		if (!blCollectionEnabled) return;
		exceptions.add(throwable);
		Log.e(TAG, "recorded " + keys, throwable);
	}
}
