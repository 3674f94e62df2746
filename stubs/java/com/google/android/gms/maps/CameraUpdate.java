// Stand-in for Google Maps' CameraUpdate: a camera move, to a point at a zoom or to a bounds' centre.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class CameraUpdate {

	final LatLng target;
	/** NaN keeps the map's zoom. */
	final float fZoom;

	CameraUpdate(LatLng target, float zoom) {
		this.target = target;
		this.fZoom = zoom;
	}
}
