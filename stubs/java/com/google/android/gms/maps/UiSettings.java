// Stand-in for Google Maps' UiSettings: kept in memory.
package com.google.android.gms.maps;

public class UiSettings {

	/**
	 * There is no isZoomControlsEnabled getter, unlike Google Maps.
	 */
	private boolean blZoomControlsEnabled = true;

	public void setZoomControlsEnabled(boolean enabled) {
		blZoomControlsEnabled = enabled;
	}
}
