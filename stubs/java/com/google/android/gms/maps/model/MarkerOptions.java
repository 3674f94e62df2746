// Stand-in for Google Maps' MarkerOptions.
package com.google.android.gms.maps.model;

public class MarkerOptions {

	LatLng position;
	String sTitle;
	String sSnippet;
	BitmapDescriptor icon;

	/**
	 * Null is kept here; Google Maps throws IllegalArgumentException for a null position.
	 */
	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public MarkerOptions title(String title) {
		sTitle = title;
		return this;
	}

	public MarkerOptions snippet(String snippet) {
		sSnippet = snippet;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
