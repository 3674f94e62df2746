// Stand-in for Google Maps' SupportMapFragment: the map needs the Google Play services app of a
// device, which is not here. A Fragment with a blank view whose map draws nothing.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A blank View, where Google Maps draws the map.
		return new View(inflater.getContext());
	}

	/** Calls back on the main looper with this fragment's map, unless the fragment is detached by then. */
	public void getMapAsync(final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (getContext() == null) return;
				if (map == null) map = new GoogleMap(getContext());
				callback.onMapReady(map);
			}
		});
	}
}
