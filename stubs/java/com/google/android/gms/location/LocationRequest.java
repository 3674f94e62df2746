// Stand-in for Google Play services' LocationRequest: the update interval handed on to the platform
// LocationManager. The stand-in always asks the GPS provider, whatever the priority, at the interval.
package com.google.android.gms.location;

public class LocationRequest {

	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long lInterval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		// Priority is dropped, unlike Play services.
		return this;
	}

	public LocationRequest setInterval(long millis) {
		lInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		return this;
	}
}
