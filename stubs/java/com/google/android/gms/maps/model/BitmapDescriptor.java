// Stand-in for Google Maps' BitmapDescriptor: a marker image, as a drawable resource id or a bitmap.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

	final int iResourceId;
	final Bitmap bitmap;

	BitmapDescriptor(int resourceId, Bitmap bitmap) {
		this.iResourceId = resourceId;
		this.bitmap = bitmap;
	}
}
