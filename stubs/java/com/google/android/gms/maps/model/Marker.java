// Stand-in for Google Maps' Marker: a marker added to the map, made from its MarkerOptions.
package com.google.android.gms.maps.model;

public class Marker {

	/**
	 * Fixed at creation; Google Maps' Marker has setters.
	 */
	private final LatLng position;
	private final String sTitle;
	private final String sSnippet;

	public Marker(MarkerOptions options) {
		position = options.position;
		sTitle = options.sTitle;
		sSnippet = options.sSnippet;
	}

	public LatLng getPosition() {
		return position;
	}

	public String getTitle() {
		return sTitle;
	}

	public String getSnippet() {
		return sSnippet;
	}
}
