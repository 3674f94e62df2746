// Stand-in for Google Maps' PolygonOptions: the outline's points and its colours, kept by the map.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Collections;

public class PolygonOptions {

	final ArrayList<LatLng> points = new ArrayList<LatLng>();
	float fStrokeWidth = 10;
	int iStrokeColor = 0xff000000;
	int iFillColor;

	public PolygonOptions add(LatLng... points) {
		Collections.addAll(this.points, points);
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		fStrokeWidth = width;
		return this;
	}

	public PolygonOptions strokeColor(int color) {
		iStrokeColor = color;
		return this;
	}

	public PolygonOptions fillColor(int color) {
		iFillColor = color;
		return this;
	}
}
