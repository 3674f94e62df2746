// Stand-in for Google Maps' GoogleMap: keeps markers, polygons, polylines, the camera, listeners and
// settings in memory and draws nothing.
package com.google.android.gms.maps;

import java.util.ArrayList;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.PolylineOptions;

public class GoogleMap {

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	private final Context context;
	private final UiSettings uiSettings = new UiSettings();
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<PolygonOptions> polygons = new ArrayList<PolygonOptions>();
	private final ArrayList<PolylineOptions> polylines = new ArrayList<PolylineOptions>();
	private LatLng cameraTarget = new LatLng(0, 0);
	private float fCameraZoom = 2;
	private boolean blMyLocationEnabled;
	private OnMapClickListener onMapClickListener;
	private OnMarkerClickListener onMarkerClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;
	private InfoWindowAdapter infoWindowAdapter;

	GoogleMap(Context context) {
		this.context = context;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	/** Needs ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION, else throws SecurityException. */
	public void setMyLocationEnabled(boolean enabled) {
		if (enabled && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			throw new SecurityException("my location requires permission ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION");
		}
		blMyLocationEnabled = enabled;
	}

	/** The GPS provider's last fix, or null; throws IllegalStateException when my location is off. */
	public Location getMyLocation() {
		if (!blMyLocationEnabled) throw new IllegalStateException("my location layer is not enabled");
		return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER);
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Returns nothing, unlike Google Maps, which returns the drawn Polygon; only the options are
	 * kept.
	 */
	public void addPolygon(PolygonOptions options) {
		polygons.add(options);
	}

	/**
	 * Returns nothing, unlike Google Maps, which returns the drawn Polyline.
	 */
	public void addPolyline(PolylineOptions options) {
		polylines.add(options);
	}

	public void clear() {
		markers.clear();
		polygons.clear();
		polylines.clear();
	}

	public void moveCamera(CameraUpdate update) {
		cameraTarget = update.target;
		// A NaN zoom, as this stub's newLatLngBounds gives, keeps the current zoom, where Google
		// Maps would fit the bounds.
		if (!Float.isNaN(update.fZoom)) fCameraZoom = update.fZoom;
	}

	/** Nothing is drawn, so the camera arrives at once. */
	public void animateCamera(CameraUpdate update) {
		moveCamera(update);
	}

	/**
	 * Kept only: this stub never calls its click listeners, where Google Maps calls them on a tap.
	 */
	public void setOnMapClickListener(OnMapClickListener listener) {
		onMapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		infoWindowAdapter = adapter;
	}

	/** The blank map has loaded once the main looper runs on; the callback is posted there. */
	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}
}
