// Stand-in for Google Maps' PolylineOptions: the line's points, colour and width, kept by the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;

public class PolylineOptions {

	final ArrayList<LatLng> points = new ArrayList<LatLng>();
	int iColor = 0xff000000;
	float fWidth = 10;

	public PolylineOptions addAll(Iterable<LatLng> points) {
		for (LatLng point : points) this.points.add(point);
		return this;
	}

	public PolylineOptions color(int color) {
		iColor = color;
		return this;
	}

	public PolylineOptions width(float width) {
		fWidth = width;
		return this;
	}
}
