/*
 * Shows one standby job on a Google map, with a list of locations beside it. onCreate restores the
 * session and wires the views, then asks for the map asynchronously. onMapReady adds a
 * current-location marker and the click and info-window handlers. Its map-loaded callback then
 * reads the StandbyJob extra and plots the destination, either straight from its coordinate or
 * through AsyncProcessPlotAddress geocoding. After that it binds the list, fits the camera and
 * starts a background thread that draws the route. listMarkers holds what "Show All" frames, and
 * the job field set on map load is what bindList, the route and the geocoding result read.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.DirectionsApi;
import com.google.maps.DirectionsApiRequest;
import com.google.maps.model.DirectionsLeg;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.DirectionsStep;
import com.google.maps.model.EncodedPolyline;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.StandbyJobDetail;

/**
 * Implementing OnMapReadyCallback lets getMapAsync in setUpMapIfNeeded hand the map back to
 * onMapReady.
 */
public class StandbyJobOnMapActivity extends BaseActivity implements OnMapReadyCallback {

	TextView	txvHeading;
	ListView	lstvLocations;
	ProgressBar	prgbMap;

	/**
	 * Markers whose positions zoomToShowAllLocations fits. It holds the current-location marker,
	 * and the destination marker when the destination already had a coordinate.
	 */
	ArrayList<Marker>	listMarkers;

	Button		btnCancel;
	boolean		blAnimate = true;
	
	/**
	 * Null until onMapReady runs. setUpMapIfNeeded uses this to choose between requesting the map
	 * and adding a marker.
	 */
	private GoogleMap googleMap;

	/**
	 * Starts as an empty detail from onCreate and is replaced by the serialized StandbyJob intent
	 * extra once the map has loaded.
	 */
	StandbyJobDetail	job = null;
	/**
	 * Set by the first drawRouteOnMap call so that any later call returns without a second
	 * Directions request.
	 */
	boolean  blDrawRouteHasRun = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Layout and view lookup share one try, so any failure is reported through
		// General.SendError rather than crashing onCreate.
		try {
			super.onCreate(savedInstanceState);
			// The no-title feature has to be requested before setContentView, or Android rejects
			// the request.
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.jobonmap);
			listMarkers = new ArrayList<Marker>();
			// Restores General.session, whose currentLocation, address and API keys are read by
			// the map, route and geocoding steps.
			General.RestoreSession(this, getApplication(), true);

			prgbMap = (ProgressBar) this.findViewById(R.id.prgbMap);
			btnCancel = (Button) this.findViewById(R.id.btnCancel);
			txvHeading = (TextView) this.findViewById(R.id.txvHeading);
			lstvLocations = (ListView) this.findViewById(R.id.lstvLocations);

			// A placeholder so job is not null before onMapLoaded replaces it with the intent
			// extra.
			job = new StandbyJobDetail();
			this.attachEvent();
		} catch (Exception e) {
			General.SendError(e);
		}
		// Kept outside the try so the map is still requested even if a view lookup above failed.
		setUpMapIfNeeded();
	}

	/**
	 * Builds the side list in a fixed order. Row 0 is "Show all" with an empty coordinate, row 1
	 * is the destination with its formatted address, and row 2 is the device location shown as
	 * "lat, lng" when one is known. The item click handler treats position 0 as "show all", and
	 * LocationsListAdapter styles rows by position and title.
	 */
	private void bindList() {
		ArrayList<ListLocationItem> listLocations = new ArrayList<ListLocationItem>();
		listLocations.add(new ListLocationItem(new GeoCoordinate(), getResources().getString(R.string.text_show_all), "", 0));
		// Reads job.destination, so bindList is only useful after onMapLoaded has loaded the real
		// job.
		listLocations.add(new ListLocationItem(job.destination.Coordinate, getResources().getString(R.string.text_job_detail_destination), General.FormatString(getFormattedAddress(job.destination)), 1));

		if (General.session.currentLocation != null) {
			// For a location at 40.7, -74.0 the row text is "40.7, -74.0", made by plain
			// double-to-string concatenation.
			listLocations.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()),
					getResources().getString(R.string.text_my_location), General.session.currentLocation.getLatitude() + ", "
							+ General.session.currentLocation.getLongitude(), 2));
		} else {
			if (General.session.currentLocation != null)
				listLocations.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()),
						getResources().getString(R.string.text_my_location), "Current Location could not be found", 2));
		}

		// A new adapter replaces the previous one on each call, so bindList can run again after
		// geocoding without duplicating rows.
		LocationsListAdapter adapter = new LocationsListAdapter(listLocations, this);
		lstvLocations.setAdapter(adapter);
		lstvLocations.setItemsCanFocus(false);
		lstvLocations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Joins the non-empty parts of a JobLocation into one line, chosen by JobLocationType. Type 1
	 * uses landmark and on-location text, falling back to airline, flight and dispatch zone. Types
	 * 2 and 0 use street, cross streets, on-location text and city/state/zip, and type 0 puts a
	 * comma after the street. Any other type returns an empty string. A field that throws, such as
	 * a null, stops the rest of its branch and keeps the parts gathered so far.
	 */
	public static String getFormattedAddress(JobLocation location) {
		String sAddress = "";
		try {
			if (location.JobLocationType == 1) {
				try {
					sAddress += (location.LandmarkName.length() > 0 ? location.LandmarkName + " " : "");
					sAddress += (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation : "");

					if (sAddress.isEmpty()) {
						// Example: airline "AA", flight "100", zone "Z1" and description
						// "Terminal" give "AA 100, Z1 - Terminal".
						sAddress += (location.FlightAirlinePK.length() > 0 ? location.FlightAirlinePK + " " : "");
						sAddress += (location.FlightNo.length() > 0 ? location.FlightNo + ", " : "");
						sAddress += (location.DispatchZoneCode.length() > 0 ? location.DispatchZoneCode + " - " : "");
						sAddress += (location.DispatchZoneDesc.length() > 0 ? location.DispatchZoneDesc : "");
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			} else if (location.JobLocationType == 2) {
				try {
					// The street part tests the joined StreetNo+StreetName, so it is kept when
					// either one is non-empty. Number "12" with name "Main St" adds "12 Main St ".
					sAddress += ((location.StreetNo + location.StreetName).length() > 0 ? location.StreetNo + " " + location.StreetName + " " : "");
					sAddress += (location.AddressCrossStreets.length() > 0 ? location.AddressCrossStreets + " " : "");
					sAddress += (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation + " " : "");
					// City "Austin", state "TX" and zip "78701" give "Austin, TX 78701". If only
					// some of the three are set, the separators are still added around the empty
					// ones.
					sAddress += ((location.City + location.State + location.ZipCode).length() > 0 ? location.City + ", " + location.State + " " + location.ZipCode : "");
				} catch (Exception e) {
					General.SendError(e);
				}
			} else if (location.JobLocationType == 0) {
				try {
					sAddress += ((location.StreetNo + location.StreetName).length() > 0 ? location.StreetNo + " " + location.StreetName + ", " : "");
					sAddress += (location.AddressCrossStreets.length() > 0 ? location.AddressCrossStreets + " " : "");
					sAddress += (location.AddressOnLocation.length() > 0 ? location.AddressOnLocation + " " : "");
					sAddress += ((location.City + location.State + location.ZipCode).length() > 0 ? location.City + ", " + location.State + " " + location.ZipCode : "");
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
		return sAddress;

	}

	/**
	 * On the first call the map is requested from the fragment, and onMapReady continues the
	 * setup. Once googleMap is set, a call instead adds another current-location marker.
	 */
	private void setUpMapIfNeeded() {
		try {
    		if (googleMap == null) {
    			SupportMapFragment mapFragment = ((SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map));
    		    // getMapAsync delivers the map to onMapReady on the main thread.
    		    mapFragment.getMapAsync(this);
    		}
    		else {
    			try{
					// Throws if General.session.currentLocation is null. The inner catch reports
					// it and the marker is skipped.
					Marker marker = googleMap.addMarker(new MarkerOptions()
							.position(new LatLng(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()))
							.title("Current Location")
							.snippet(General.session.currentAddress)
							.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));

					listMarkers.add(marker);
				}
    			catch (Exception e)
    			{
					General.SendError(e);
				}
    		}
		} catch (Exception e) {
			General.SendError(e);
			e.printStackTrace();
		}
	}
	
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The map is stored first so that the listeners, the list click handler and the route
		// thread can all reach it.
		this.googleMap = googleMap;
		googleMap.setMyLocationEnabled(true);
		googleMap.getUiSettings().setZoomControlsEnabled(false);

		try{
			// The current-location marker is labelled "M". Its title "Current Location" is what
			// getInfoContents checks to hide the directions button. With no current location, the
			// exception is reported and listMarkers may stay empty.
			Marker marker = googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()))
					.title("Current Location")
					.snippet(General.session.currentAddress)
					.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));

			listMarkers.add(marker);
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
		
		googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Markers whose snippet is "**HideMe**" consume the click, so no info window opens
				// for them.
				if ("**HideMe**".equals(marker.getSnippet()))
					return true;
				return false;
			}
		});

		// Returning null from getInfoWindow keeps the default frame, and getInfoContents fills it
		// with the title, the snippet and a directions button.
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {


			@Override
			public View getInfoWindow(final Marker marker) {
				return null;
			}

			@Override
			public View getInfoContents(final Marker marker) {
				View v = getLayoutInflater().inflate(R.layout.balloon_overlay, null);

				TextView tvLocation = (TextView) v.findViewById(R.id.balloon_item_title);
				tvLocation.setText(marker.getTitle());

				final TextView tvSnippet = (TextView) v.findViewById(R.id.balloon_item_snippet);
				tvSnippet.setText(marker.getSnippet());

				ImageView imgButtonOpenMapDirection = (ImageView) v.findViewById(R.id.buttonOpenMapDirection);
				// The button starts navigation to the marker position, using the snippet text
				// followed by "&dirflg=d".
				imgButtonOpenMapDirection.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						General.LaunchNavigationInSelectedMappingApp(StandbyJobOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude),
								"http://maps.google.com/maps?daddr=", tvSnippet.getText().toString() + "&dirflg=d");
					}
				});
				try {
					// The current-location marker shows neither its address nor a directions
					// button.
					if (tvLocation.getText().toString().equals("Current Location")) {
						imgButtonOpenMapDirection.setVisibility(View.GONE);
						tvSnippet.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					imgButtonOpenMapDirection.setVisibility(View.VISIBLE);
					tvSnippet.setVisibility(View.VISIBLE);
				}
				return v;
			}
		});

		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick(Marker marker) {
				// Tapping the info window starts the same navigation as the button. A null snippet
				// becomes an empty string, so the text passed is just "&dirflg=d".
				General.LaunchNavigationInSelectedMappingApp(StandbyJobOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude),
						"http://maps.google.com/maps?daddr=", (marker.getSnippet() == null ? "" : marker.getSnippet()) + "&dirflg=d");
			}
		});

		// All job-dependent drawing waits for the map to finish loading. By then the map has its
		// size, which newLatLngBounds needs in zoomToShowAllLocations.
		googleMap.setOnMapLoadedCallback (new GoogleMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				try {
					Bundle extras = getIntent().getExtras();
					// Replaces the placeholder job. A missing bundle or extra makes a later access
					// throw, which the outer catch reports and shows as an error message.
					job = (StandbyJobDetail) extras.getSerializable("StandbyJob");

					try {
						txvHeading.setText(getString(R.string.text_standbyjob_detail_job_number) + " " + job.standbyJobId);
					} catch (Exception e) {
						General.SendError(e);
					}
					// A destination whose landmark contains "AS DIRECTED", in any case, gets no
					// marker. Otherwise a usable coordinate is plotted at once, and a null or 0,0
					// coordinate sends the formatted address to geocoding.
					if (job.destination.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED") == false) {
						// A coordinate counts as set when either part is non-zero, so exactly 0,0
						// is treated as unknown.
						if (job.destination.Coordinate != null && (job.destination.Coordinate.Latitude != 0 || job.destination.Coordinate.Longitude != 0)) {
							LatLng coord = new LatLng(job.destination.Coordinate.Latitude, job.destination.Coordinate.Longitude);
							Marker marker = googleMap.addMarker(new MarkerOptions()
									.position(coord)
									.title(getResources().getString(R.string.text_job_detail_destination))
									.snippet(JobDetailActivity.getFormattedAddressForMap(job.destination).replace("|", ","))
									.icon(General.getTextMarker(StandbyJobOnMapActivity.this, "D", R.drawable.map_red_circle)));

							listMarkers.add(marker);
						}
						else{
							// On API 11 and up the serial executor is named explicitly, so
							// geocoding tasks run one at a time. The parameters are the address, a
							// type hint ("Airport" for type 1, otherwise "Street"), location type
							// "0" for the destination, an empty stop number, and the JobLocation
							// to update.
							if (Build.VERSION.SDK_INT >= 11)
								new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, JobDetailActivity.getFormattedAddressForMap(job.destination),
										job.destination.JobLocationType != 1 ? "Street" : "Airport", "0", "", job.destination);
							else
								new AsyncProcessPlotAddress().execute(JobDetailActivity.getFormattedAddressForMap(job.destination), job.destination.JobLocationType != 1 ? "Street" : "Airport",
										"0", "", job.destination);
						}
					}
					if (prgbMap != null) {
						prgbMap.setVisibility(View.GONE);
					}

					try {
						// The list is built here and built again when geocoding finishes.
						bindList();
					} catch (Exception e) {
						General.SendError(e);
					}

					// Fits only the markers added so far. The route drawn later does not move the
					// camera.
					zoomToShowAllLocations();

					// The route request waits on the network, so it runs off the UI thread.
					new Thread(new Runnable() {
						public void run() {
							try
							{
								drawRouteOnMap();
							}
							catch (Exception e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}
					}).start();
				} catch (Exception e) {
					General.SendError(e);
					General.ShowMessage(StandbyJobOnMapActivity.this, "Error", e.getMessage());
				}
			}
		});
	}

	private void drawRouteOnMap()
	{
		// Only the first call goes on to make a request. Any later call returns at once.
		if (!blDrawRouteHasRun) {
			blDrawRouteHasRun = true;
		}
		else
			return;
		List<LatLng> decodedPath = new ArrayList<LatLng>();
		// A Directions context is built on each call from the session's Directions API key.
		com.google.maps.GeoApiContext context = new com.google.maps.GeoApiContext.Builder()
				.apiKey(General.session.GoogleDirectionsApiKey)
				.build();

		// Origin and destination are passed as "lat,lng" text. This needs a current location and a
		// destination coordinate. If either is null, the exception escapes before the try and is
		// caught by the caller's thread started in onMapLoaded.
		DirectionsApiRequest req = DirectionsApi.getDirections(context, "" + General.session.currentLocation.getLatitude() + "," + General.session.currentLocation.getLongitude(), "" + job.destination.Coordinate.Latitude + "," + job.destination.Coordinate.Longitude);
		try {
			// await() is a blocking network call, and here it runs on the thread that onMapLoaded
			// starts.
			DirectionsResult res = req.await();

			//Loop through legs and steps to get encoded polylines of each step
			if (res.routes != null && res.routes.length > 0) {
				// Only the first route is drawn. Any alternatives in the result are ignored.
				DirectionsRoute route = res.routes[0];

				if (route.legs !=null) {
					for(int i=0; i<route.legs.length; i++) {
						DirectionsLeg leg = route.legs[i];
						if (leg.steps != null) {
							for (int j=0; j<leg.steps.length;j++){
								DirectionsStep step = leg.steps[j];
								if (step.steps != null && step.steps.length >0) {
									for (int k=0; k<step.steps.length;k++){
										DirectionsStep step1 = step.steps[k];
										EncodedPolyline points1 = step1.polyline;
										if (points1 != null) {
											//Decode polyline and add points to list of route coordinates
											List<com.google.maps.model.LatLng> coords1 = points1.decodePath();
											for (com.google.maps.model.LatLng coord1 : coords1) {
												decodedPath.add(new LatLng(coord1.lat, coord1.lng));
											}
										}
									}
								} else {
									EncodedPolyline points = step.polyline;
									if (points != null) {
										//Decode polyline and add points to list of route coordinates
										List<com.google.maps.model.LatLng> coords = points.decodePath();
										for (com.google.maps.model.LatLng coord : coords) {
											decodedPath.add(new LatLng(coord.lat, coord.lng));
										}
									}
								}
							}
						}
					}
				}
			}
		} catch(Exception ex) {
			// A failed request leaves decodedPath empty, so nothing is drawn below.
			Log.e("StandbyJobOnMap", ex.getLocalizedMessage());
		}

		//Draw the polyline, back on the UI thread
		if (decodedPath.size() > 0) {
			// Map objects may only be changed on the UI thread, so the line is added through
			// runOnUiThread.
			final PolylineOptions opts = new PolylineOptions().addAll(decodedPath).color(Color.BLUE).width(5);
			runOnUiThread(new Runnable() {
				public void run() {
					googleMap.addPolyline(opts);
				}
			});
		}
	}

	/**
	 * Shows a fixed direction-error message and then starts the given intent.
	 */
	private void ShowMessage(String sTitle, String sMessage, Intent intent) {
		General.ShowMessage(StandbyJobOnMapActivity.this, "Direction Error", "Google MAP App is not installed.");
		startActivity(intent);
	}
	

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// _CurrentActivity is set in both onStart and onResume, so General refers to this
			// screen whenever it becomes visible again.
			General._CurrentActivity = this;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		try {
			General._CurrentActivity = this;
		} catch (Exception e) {
			General.SendError(e);
		}
		super.onResume();
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		// Saves General.session each time the screen leaves view.
		General.SaveSession(General.session, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Cancel closes the screen. A list tap on row 0 fits all markers, and any other row centres
	 * the camera on its coordinate at zoom 13.
	 */
	private void attachEvent() {

		try {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					StandbyJobOnMapActivity.this.finish();
				}
			});
		} catch (Exception e2) {
			General.SendError(e2);
		}

		try {
			lstvLocations.setOnItemClickListener(new ListView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						ListLocationItem item = (ListLocationItem) lstvLocations.getAdapter().getItem(position);
						if (position == 0)
							zoomToShowAllLocations();
						else {
							// If the map is not ready yet, googleMap is null and the resulting
							// exception is reported.
							CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(item.coordinate.Latitude, item.coordinate.Longitude), 13);
							googleMap.animateCamera(update);
						}
					} catch (Exception e1) {
						General.SendError(e1);
					}
				}
			});
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * One row of the side list: a coordinate for the camera, a title the adapter compares to pick
	 * the row style, and the address text.
	 */
	private class ListLocationItem
	{
		public ListLocationItem(GeoCoordinate coordinate, String sTitle, String sLocation, int iIndex)
		{
			this.coordinate  = coordinate;
			this.sTitle = sTitle;
			this.sLocation = sLocation;
			this.iIndex = iIndex;
		}

		int iIndex;
		String sTitle;
		String sLocation;
		GeoCoordinate coordinate;
	}

	/**
	 * Builds the smallest bounds holding every marker in listMarkers and animates to it with 50
	 * pixels of padding. With no markers the camera does not move.
	 */
	private void zoomToShowAllLocations()
	{
		try {
			if (listMarkers.size() > 0 ) {
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
				for (Marker marker : listMarkers) {
					builder.include(marker.getPosition());
				}
				LatLngBounds bounds = builder.build();

				int padding = 50;
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				googleMap.animateCamera(cu);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}


	/**
	 * Feeds the ListLocationItem rows to the list, using the position as the item id.
	 */
	private class LocationsListAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private ArrayList<ListLocationItem> listLocationItems;

		public LocationsListAdapter(ArrayList<ListLocationItem> locationItems, Context context) {
			listLocationItems = locationItems;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return listLocationItems.size();
		}

		public Object getItem(int position) {
			return listLocationItems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			super.getViewTypeCount();

			try {
				// Rows are recycled. A view is inflated only when none is offered, and its child
				// views are cached in a ViewHolder stored as its tag.
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.packetmaplocationslistitem, null);

					holder = new ViewHolder();
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.txvLocation = (TextView) convertView.findViewById(R.id.txvLocation);
					holder.btnIcon = (Button) convertView.findViewById(R.id.btnIcon);
					convertView.setTag(holder);
				} else {
					// get holder back...much faster than inflate
					holder = (ViewHolder) convertView.getTag();
				}

				ListLocationItem item = listLocationItems.get(position);
				// Row styling is chosen by position first and then by title. The destination row
				// takes the dropoff style, and only the last row that matches neither the
				// destination nor the pickup title is shown as "My Location".
				if (position == 0) {
					// Position 0 is always the "Show All" row, and its address line is hidden.
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_buttonbluedark), PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("A");
					holder.txvTitle.setText("Show All");
					holder.txvLocation.setVisibility(View.GONE);
				} else if ((listLocationItems.get(position)).sTitle.equals(getResources().getString(R.string.text_job_detail_destination))) {
					holder.btnIcon.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("D");
					holder.txvTitle.setText("Dropoff");
					try {
						if (!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
				else if (item.sTitle.equals(getResources().getString(R.string.text_job_detail_pickup))) {
					holder.btnIcon.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.BLACK);
					holder.btnIcon.setText("P");
					holder.txvTitle.setText("Pickup");
					try {
						if (!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
				else if (position == listLocationItems.size() - 1) {
					holder.btnIcon.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("M");
					holder.txvTitle.setText("My Location");
					try {
						if (!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					} catch (Exception e) {
						General.SendError(e);
					}
				} else {
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_purple), PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					// Any other rows are numbered from their position minus one, so a row at
					// position 3 shows "2".
					holder.btnIcon.setText(String.valueOf(position - 1));
					holder.txvTitle.setText(listLocationItems.get(position).sTitle);
					try {
						if (!item.sLocation.isEmpty())
							holder.txvLocation.setText(item.sLocation);
					} catch (Exception e) {
						General.SendError(e);
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			return convertView;
		}
	}

	/**
	 * Cached child views of one list row, kept as the row view's tag.
	 */
	static class ViewHolder {
		TextView txvTitle;
		TextView txvLocation;
		Button 	btnIcon;
	}

	/**
	 * Geocodes an address off the UI thread and, for the destination, adds a "D" marker.
	 * doInBackground tries the device Geocoder first. When that finds nothing, it calls the
	 * Geocoding web service and returns the JSON, which onPostExecute reads only in that fallback
	 * case. onPostExecute then rebinds the list and refits the camera, and the fields carry
	 * parameters and results between the two steps.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<Object, Void, JSONObject> {
		LatLng gpLatLng = null;
		String sError = "";
		String sPickup = "";
		String sPickupType = "";
		String stopNumber = "";
		JobLocation jobLocation;
		String locationType = "";
		/**
		 * True when the web service was called, which tells onPostExecute to parse result.
		 */
		boolean blUseGoogleGeocoder = false;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			try {
				if (General.isDebugging)
					Log.e("Geocode Running", "JobOnMapActivity - AsyncProcessPlotAddress");
				prgbMap.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#doInBackground(Params[])
		 */
		@Override
		protected JSONObject doInBackground(Object... params) {
			JSONObject jsonResult = null;
			try {
				// Parameter order: address text, type hint, location type, stop number, and the
				// JobLocation whose Coordinate is updated.
				sPickup = (String) params[0];
				sPickupType = (String) params[1];
				locationType = (String) params[2];
				stopNumber = (String) params[3];
				jobLocation = (JobLocation) params[4];

				sPickup = sPickup.replace("|", ",");
				if (sPickupType.equals("Airport")) {
					// Example: "JFK" with type "Airport" is looked up as "JFK Airport".
					sPickup += " Airport";
				}

				Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
				List<Address> addresses = null;
				try {
					// Asks for at most one match. An IOException leaves addresses null, which
					// leads to the web fallback.
					addresses = geocoder.getFromLocationName(sPickup, 1);
				} catch (IOException e) {
					e.printStackTrace();
				}

				if (addresses != null && !addresses.isEmpty()) {
					double dblLng = addresses.get(0).getLongitude();
					double dblLat = addresses.get(0).getLatitude();

					gpLatLng = new LatLng(dblLat, dblLng);
					// The found coordinate is also written into the JobLocation, which is
					// job.destination when the task is started from onMapLoaded.
					jobLocation.Coordinate = new GeoCoordinate(dblLat, dblLng);
				} else {
					// Fall back to the web geocoding service when the device geocoder finds nothing
					blUseGoogleGeocoder = true;
					try {
						// URL-encoding turns "Main St, Austin" into "Main+St%2C+Austin" for the
						// query string.
						sPickup = URLEncoder.encode(sPickup, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						General.SendError(e1);
					}

					String httpGetUrl = "https://maps.googleapis.com/maps/api/geocode/json?address=" + sPickup + "&sensor=true&key=" + General.session.GoogleGeocodingApiKey;

					HttpGet httpGet = new HttpGet(httpGetUrl);
					boolean isDebugging = General.isDebugging;

					HttpClient client = new DefaultHttpClient();
					HttpResponse response;
					StringBuilder stringBuilder = new StringBuilder();

					try {
						response = client.execute(httpGet);
						HttpEntity entity = response.getEntity();
						InputStream stream = entity.getContent();
						// The body is read one character at a time. A network failure is swallowed
						// and leaves the builder empty, so the parse below fails and jsonResult
						// stays an empty object.
						int b;
						InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
						while ((b = reader.read()) != -1) {
							stringBuilder.append((char) b);
						}
					} catch (ClientProtocolException e) {
					} catch (IOException e) {
					}

					// An empty object is the default, so result is not null in the fallback case.
					// With empty content, the later getString("status") throws a JSONException
					// that is logged, and gpLatLng is left unchanged.
					jsonResult = new JSONObject();
					try {
						jsonResult = new JSONObject(stringBuilder.toString());
					} catch (JSONException e) {
						General.SendError(e);
					}
				}
			} catch (Exception ex) {
				General.SendError(ex);
				// A non-empty sError makes onPostExecute show the message instead of plotting.
				sError = ex.getMessage();
			}
			return jsonResult;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
		 */
		@Override
		protected void onPostExecute(JSONObject result) {

			try {
				String address = "";
				if (sError.isEmpty()) {
					// The web JSON is only read when the device geocoder found nothing.
					if (blUseGoogleGeocoder) {
						try {
							// Only status "OK" reads the first result's formatted address and
							// location.
							if (result.getString("status").toString().equalsIgnoreCase("OK")) {
								address = result.getJSONArray("results").getJSONObject(0).getString("formatted_address");
								try {
									double dblLng;
									double dblLat;
									dblLng = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
									dblLat = ((JSONArray) result.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
									gpLatLng = new LatLng(dblLat, dblLng);
									jobLocation.Coordinate = new GeoCoordinate(dblLat, dblLng);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							Log.e("TST testing", "Failed to load JSON");
							e.printStackTrace();
						}
					}

					// Location type "0" is the destination. For an airport-type destination, the
					// label becomes the dispatch zone code and description when a description
					// exists, and " Airport" is appended unless the text already contains it.
					// Example: zone "Z1" with description "Intl" gives "Z1, Intl Airport".
					if (locationType.equals("0")) {
						if (job.destination.JobLocationType == 1) {
							if (job.destination.DispatchZoneDesc.length() > 0) {
								address = job.destination.DispatchZoneCode + ", " + job.destination.DispatchZoneDesc;
							}
							if (address.toUpperCase(Locale.getDefault()).contains("AIRPORT") == false)
								address += " Airport";
						}

						// This marker is not added to listMarkers, so the zoomToShowAllLocations
						// call below fits only the markers already in that list.
						googleMap.addMarker(new MarkerOptions()
								.position(gpLatLng)
								.title("Dropoff")
								.snippet(address.length() > 0 ? address : sPickup.replace("|", ","))
								.icon(General.getTextMarker(StandbyJobOnMapActivity.this, "D", R.drawable.map_red_circle))
						);
					}
				}
				else
				{
					General.ShowMessage(StandbyJobOnMapActivity.this, "Error", sError);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The spinner is hidden whether or not plotting succeeded.
			if (prgbMap != null) {
				prgbMap.setVisibility(View.GONE);
			}
			try {
				bindList();
			} catch (Exception e) {
				General.SendError(e);
			}
			zoomToShowAllLocations();
		}
	}

}
