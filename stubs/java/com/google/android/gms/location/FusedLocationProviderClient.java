// Stand-in for Google Play services' FusedLocationProviderClient: hands on to the platform
// LocationManager's GPS provider, so a Robolectric run feeds positions through ShadowLocationManager.
package com.google.android.gms.location;

import java.util.HashMap;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

public class FusedLocationProviderClient {

	private final LocationManager locationManager;
	private final HashMap<LocationCallback, android.location.LocationListener> listeners = new HashMap<LocationCallback, android.location.LocationListener>();

	FusedLocationProviderClient(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/** Throws SecurityException without a location permission, as the platform does. */
	public void requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
		removeLocationUpdates(callback);
		android.location.LocationListener listener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationResult(new LocationResult(location));
			}
		};
		// Play services returns a Task here; this returns void and always asks GPS.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.lInterval, 0, listener, looper);
		listeners.put(callback, listener);
	}

	public void removeLocationUpdates(LocationCallback callback) {
		android.location.LocationListener listener = listeners.remove(callback);
		if (listener != null) locationManager.removeUpdates(listener);
	}
}
