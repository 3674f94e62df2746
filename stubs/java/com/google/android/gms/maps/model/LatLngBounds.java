// Stand-in for Google Maps' LatLngBounds: the smallest latitude/longitude box around the included points.
package com.google.android.gms.maps.model;

public class LatLngBounds {

	public final LatLng southwest;
	public final LatLng northeast;

	LatLngBounds(LatLng southwest, LatLng northeast) {
		this.southwest = southwest;
		this.northeast = northeast;
	}

	public static final class Builder {

		private double dSouth = Double.POSITIVE_INFINITY, dWest = Double.POSITIVE_INFINITY;
		private double dNorth = Double.NEGATIVE_INFINITY, dEast = Double.NEGATIVE_INFINITY;

		public Builder include(LatLng point) {
			dSouth = Math.min(dSouth, point.latitude);
			dNorth = Math.max(dNorth, point.latitude);
			dWest = Math.min(dWest, point.longitude);
			// Plain min/max here; Google Maps may wrap across the antimeridian.
			dEast = Math.max(dEast, point.longitude);
			return this;
		}

		/** Throws IllegalStateException when no point was included. */
		public LatLngBounds build() {
			if (dSouth > dNorth) throw new IllegalStateException("no included points");
			return new LatLngBounds(new LatLng(dSouth, dWest), new LatLng(dNorth, dEast));
		}
	}
}
