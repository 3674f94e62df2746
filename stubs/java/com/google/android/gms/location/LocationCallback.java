// Stand-in for Google Play services' LocationCallback: receives the fixes that
// FusedLocationProviderClient hands on.
package com.google.android.gms.location;

public abstract class LocationCallback {

	/**
	 * Play services' LocationCallback also has onLocationAvailability, which this lacks.
	 */
	public void onLocationResult(LocationResult locationResult) {
	}
}
