/*
 * Shows a Google map with the session's zone polygons, each labelled with a marker at the average
 * of its vertices, and highlights the driver's current zone. onCreate reads the shared region and
 * waypoint lists from General.session and publishes itself as General.session.GlobeMapFragment,
 * which onDestroy clears. It then sets the title from the current zones and, when a location
 * provider is on, looks up a location and requests the map. Drawing happens in drawRegions once
 * mMap exists: onMapReady stores the map, places the camera and draws, while onResume redraws an
 * existing map or requests it again.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.PolygonRegion;
import orissa.GroundWidget.LimoPad.DriverNet.WaypointRegion;

public class Map extends FragmentActivity implements OnMapReadyCallback {

	// The minimum distance to change Updates in meters
	private static final float MIN_DISTANCE = 25; // 25 meters

	// The minimum time between updates in milliseconds
	private static final long MIN_TIME = 1000 * 15; // 15 seconds

	Context context;
	private boolean firstRun = true;
	boolean isGPSEnabled = false;
	boolean isNetworkEnabled = false;
	boolean canGetLocation = false;

	Location location;
	double dLatitude, dLongitude;
	
	ArrayList<PolygonRegion> regionsData;
	ArrayList<WaypointRegion> waypointsData;
	private LocationManager locationManager;
	private GoogleMap mMap;
	TextView markerText;
	ImageButton redGlobe = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Kept for getLocation, which gets its LocationManager through this base context.
		this.context = this.getBaseContext();
		setContentView(R.layout.map_fragment);

		// Published through the shared session so other code holding the session can reach this
		// map; onStart sets it again and onDestroy clears it.
		General.session.GlobeMapFragment = this;

		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		if (resultCode != ConnectionResult.SUCCESS) {
			GooglePlayServicesUtil.getErrorDialog(resultCode, this, 1);
		}

		regionsData = new ArrayList<PolygonRegion>();
		regionsData = General.session.RegionsData;
		
		// Waypoint regions are only drawn when General.isDebugging is true.
		waypointsData = General.session.WaypointRegionsData;

		locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);

		redGlobe = (ImageButton) findViewById(R.id.btnbGlobe_red);
		redGlobe.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				finish();
			}
		});

        try {
            // Title reads "PZ: <zone> - BZ: <zone>", with "none" for a part whose name is the
            // empty literal; nothing is set when there is no current region.
            if (General.session.currentRegion != null) {
                setTitle("PZ: " + (General.session.currentRegion.regionName != "" ?
                                    General.GetZoneName(General.session.currentRegion.bookInCode) : "none") + " - "
                        + "BZ:  " + (General.session.currentBookInZoneName != "" ?
                                    General.GetZoneName(General.session.currentBookInZone) : "none"));
            }
        }
        catch(Exception ex){
            General.SendError(ex);
        }

		// These locals shadow the fields of the same names; getLocation fills the fields itself.
		boolean isGPSEnabled = locationManager
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNetworkEnabled = locationManager
				.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

		// With no provider enabled the map is not requested here, but onResume still calls
		// setUpMapIfNeeded while mMap is null, so the map loads there.
		if (isGPSEnabled == false && isNetworkEnabled == false) {
			// no network provider is enabled
			General.ShowToastLong(getApplicationContext(),
					"GPS signal not found");
		} else {
			getLocation();
			setUpMapIfNeeded();
			firstRun = false;
		}
	}

    @Override
    protected void onStart() {
        super.onStart();
        General.session.GlobeMapFragment = this;

    }

	/**
	 * Builds the same title as onCreate, so it can be called again after the session's zones
	 * change.
	 */
	public void setMapZoneData() {
        try {
            if (General.session.currentRegion != null) {
                setTitle("PZ: " + (General.session.currentRegion.regionName != "" ?
                                    General.GetZoneName(General.session.currentRegion.bookInCode) : "none") + " - "
                        + "BZ:  " + (General.session.currentBookInZoneName != "" ?
                                    General.GetZoneName(General.session.currentBookInZone) : "none"));
            }
        }
        catch(Exception ex){
            General.SendError(ex);
        }
	}

	/**
	 * Input is "RRGGBB, opacity". Opacity 1.0 gives "#RRGGBB"; otherwise opacity*255 is written as
	 * a two-digit hex alpha prefix, e.g. "00FF00, 0.5" gives "#8000FF00", forming a #AARRGGBB
	 * string.
	 */
	private String formatColorString(String colorString) {
		List<String> items = Arrays.asList(colorString.split("\\s*,\\s*"));

		double opacityDec = Double.valueOf(items.get(1));

		if (opacityDec == 1.0)
			colorString = "#" + items.get(0);
		else {
			int opacityHex = (int) Math.round(opacityDec * 255);
			colorString = "#" + String.format("%02X", opacityHex) + items.get(0);
		}

		return colorString;

	}

	/**
	 * Renders a view off screen into a marker bitmap. The view gets wrap-content params, is
	 * measured and laid out against the screen size, then drawn onto an ARGB_8888 bitmap of its
	 * measured size. The context must be an Activity, because it is cast to reach the window
	 * manager.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);

		return bitmap;
	}

	void drawRegions() {
		LatLng selectedRegion1, selectedRegion2;
		LatLng currentRegion1, currentRegion2;
		
		try{
			// Clears shapes from an earlier draw so that repeated calls from onResume and
			// onMapReady do not stack them; a failure here is ignored.
			mMap.clear();
		}catch(Exception ex){};
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// One marker layout is reused for every marker. Its text is changed before each bitmap
			// is rendered, so each icon carries its own name.
			View markerLayout = inflater.inflate(R.layout.custom_marker_layout, null);
			markerText = (TextView) markerLayout.findViewById(R.id.num_txt);
			selectedRegion1 = new LatLng(0, 0);
			selectedRegion2 = new LatLng(0, 0);
			currentRegion1 = new LatLng(0, 0);			
			currentRegion2 = new LatLng(0, 0);
			// These extremes are shared by the region and waypoint loops, so the box drawn at the
			// end covers both.
			double minLat=0,minLng=0,maxLat=0,maxLng=0;
			int count = (regionsData==null) ? 0:regionsData.size();
			if(regionsData!=null) {
				int ctr=0;
				boolean first=true;
				PolygonOptions regionPolyline = null;
				for (ctr=0; ctr<count; ctr++) {
					double totalLat = 0, totalLong = 0, numSamples = 0;
					// On the first pass the extremes are seeded from the first vertex of the first
					// region.
					if(first==true)
					{
						minLat = regionsData.get(0).geoCoordinateList[0].latitude;
						minLng = regionsData.get(0).geoCoordinateList[0].longitude;
						maxLat = regionsData.get(0).geoCoordinateList[0].latitude;
						maxLng = regionsData.get(0).geoCoordinateList[0].longitude;
						first=false;
					}
					markerText.setText(regionsData.get(ctr).regionName);
					
					//Current polygon
					PolygonOptions polyline = new PolygonOptions();
					LatLng[] geoCoordinates = regionsData.get(ctr).getGeoCoordinateList();
					for (LatLng geoCoordinate : geoCoordinates) {
						numSamples++;
						
						totalLat += geoCoordinate.latitude;
						totalLong += geoCoordinate.longitude;
						polyline.add(geoCoordinate);
						
						if(geoCoordinate.latitude<minLat)
						       minLat=geoCoordinate.latitude;
						if(geoCoordinate.latitude>maxLat)
						       maxLat=geoCoordinate.latitude;
						
						if(geoCoordinate.longitude<minLng)
						       minLng=geoCoordinate.longitude;
						if(geoCoordinate.longitude>maxLng)
						       maxLng=geoCoordinate.longitude;
					}
					// Marker position is the plain average of the vertices; for example, a square
					// at (0,0), (0,2), (2,2), (2,0) gives (1,1).
					LatLng centroidLoc = new LatLng((totalLat/numSamples), (totalLong/numSamples));

					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(centroidLoc);
					markerOptions.title(regionsData.get(ctr).getRegionName());
					markerOptions.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(this,markerLayout)));
					
					polyline.strokeWidth(3);
					polyline.fillColor(Color.parseColor(formatColorString(regionsData.get(ctr).getFillColor())));
					
					// Stroke is red for the region whose bookInCode equals the session's book-in
					// zone. It is purple when the book-in zone is the empty literal and this
					// region is the same object as the current region. Otherwise the region's own
					// stroke colour is used. A highlighted polygon is kept in regionPolyline
					// instead of being added now.
					if(General.session.currentBookInZone.equals(regionsData.get(ctr).bookInCode)){
						polyline.strokeColor(Color.RED);
						regionPolyline=polyline;
					}
					else if ((General.session.currentBookInZone == "") && (General.session.currentRegion == regionsData.get(ctr)  )){ 
						polyline.strokeColor(getResources().getColor(R.color.color_purple));
						regionPolyline=polyline;
					}
					else{
						polyline.strokeColor(Color.parseColor(formatColorString(regionsData.get(ctr).getStrokeColor())));						
					}
					
						
					
					mMap.addMarker(markerOptions);
					// the highlighted polygon is drawn last, with a thicker stroke
					if(regionPolyline!=polyline)
					  mMap.addPolygon(polyline);
				}
				if(regionPolyline!=null) {
					regionPolyline.strokeWidth(8);
					mMap.addPolygon(regionPolyline);
				}
			}

			// Waypoint labels are dark green. Unlike the region loop, a colour string that fails
			// to parse falls back to transparent fill or jobs-green stroke instead of ending the
			// whole draw.
			if(General.isDebugging==true && waypointsData != null) {
                markerText.setTextColor(getResources().getColor(R.color.color_dark_green));
				for (WaypointRegion wpRegion : waypointsData) {
					double wpTotalLat = 0, wpTotalLong = 0, wpNumSamples = 0;
					markerText.setText(wpRegion.waypointTitle);

					PolygonOptions polyline = new PolygonOptions();
					for (GeoCoordinate geoCoordinate : wpRegion.coordinates) {
						LatLng latlon = new LatLng(geoCoordinate.Latitude,
								geoCoordinate.Longitude);
						wpNumSamples++;
						wpTotalLat += latlon.latitude;
						wpTotalLong += latlon.longitude;
						polyline.add(latlon);

						if(latlon.latitude<minLat)
						       minLat=latlon.latitude;
						if(latlon.latitude>maxLat)
						       maxLat=latlon.latitude;
						
						if(latlon.longitude<minLng)
						       minLng=latlon.longitude;
						if(latlon.longitude>maxLng)
						       maxLng=latlon.longitude;
						
					}
					LatLng wpCentroidLoc = new LatLng(
							(wpTotalLat / wpNumSamples),
							(wpTotalLong / wpNumSamples));

					MarkerOptions markerOptions = new MarkerOptions();
					markerOptions.position(wpCentroidLoc);
					markerOptions.title(wpRegion.waypointTitle);
					markerOptions.icon(BitmapDescriptorFactory
							.fromBitmap(createDrawableFromView(this,
									markerLayout)));

					polyline.strokeWidth(3);
					try {
						polyline.fillColor(Color.parseColor(formatColorString(wpRegion.fillColor)));
					} catch (Exception ex) {
						polyline.fillColor(Color.TRANSPARENT);
					}

					try {
						polyline.strokeColor(Color.parseColor(formatColorString(wpRegion.strokeColor)));
					} catch (Exception ex) {
						polyline.strokeColor(getResources().getColor(R.color.color_jobs_green));
					}
					mMap.addMarker(markerOptions);
					mMap.addPolygon(polyline);
				}
			}

			// Bounds
		   if(maxLat != 0 && minLat != 0 && maxLng != 0 && minLng != 0)
		   {
			// Reached only when all four extremes are non-zero, so nothing is drawn while they
			// keep their zero start. Corners are added walking the edges: (maxLat,minLng),
			// (maxLat,maxLng), (minLat,maxLng), (minLat,minLng).
			LatLng bl = new LatLng(maxLat, minLng);
			LatLng br = new LatLng(minLat, minLng);
			LatLng tr = new LatLng(maxLat, maxLng);
			LatLng tl = new LatLng(minLat, maxLng);
			
			PolygonOptions outrectangle = new PolygonOptions();
			outrectangle.add(bl,tr,tl,br);// Coloured area
			outrectangle.strokeWidth(getResources().getInteger(R.integer.bounding_box_stroke_width));
			outrectangle.strokeColor(Color.parseColor("#90e59400"));// Highlighting line
			mMap.addPolygon(outrectangle);
		   }
		}

		catch (Exception ex) {
			General.SendError(ex);
		}
	}

	
	
	/**
	 * The map arrives asynchronously: the first call asks the fragment for it and onMapReady does
	 * the drawing, while later calls draw directly.
	 */
	private void setUpMapIfNeeded() {
        try {
            // Do a null check to confirm that we have not already instantiated the map.
            if (mMap == null) {
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);
				mapFragment.getMapAsync(this);
            } else drawRegions();
        }
        catch(Exception ex){
            General.SendError(ex);
        }
	}
	@Override
	public void onMapReady(GoogleMap googleMap) {
		// The camera goes to the session location, else the map's own my-location, else the first
		// vertex of the first region, at zoom 10. With no regions that last branch throws and is
		// only reported, and drawRegions still runs after the try.
		mMap = googleMap;
		mMap.setMyLocationEnabled(true);

        try {
            if(General.session.getCurrentLocation()!=null)
            {
                Map.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(General.session.getCurrentLocation().getLatitude(), General.session.getCurrentLocation().getLongitude()), 10));
            }
            else
            if(Map.this.mMap.getMyLocation()!=null)
            {
                Map.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(Map.this.mMap.getMyLocation().getLatitude(),Map.this.mMap.getMyLocation().getLongitude()), 10));
			}
			else
				Map.this.mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
						new LatLng(regionsData.get(0).getGeoCoordinateList()[0].latitude,regionsData.get(0).getGeoCoordinateList()[0].longitude), 10));
		}
        catch(Exception ex){
            General.SendError(ex);
        }
		drawRegions();
	}

	/**
	 * Does work only when the session has no location. With neither GPS nor network enabled it
	 * asks the fused provider. Otherwise it asks the network provider first, then GPS only if no
	 * location was found yet, reading each provider's last known fix. Updates are requested every
	 * 5000 ms or 2 m, with this activity cast to the listener. Returns the session location, a
	 * last known fix, or null.
	 */
	public Location getLocation() {
        try {
            if (General.session.currentLocation == null) {
                locationManager = (LocationManager) context
                        .getSystemService(LOCATION_SERVICE);
                locationManager.getProvider(LocationManager.FUSED_PROVIDER);

                // getting GPS status
                isGPSEnabled = locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);

                // getting network status
                isNetworkEnabled = locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);

                if (!isGPSEnabled && !isNetworkEnabled) {
                    locationManager.requestLocationUpdates(
                            LocationManager.FUSED_PROVIDER, 5000, 2, (LocationListener) this);

                } else {
                    this.canGetLocation = true;
                    // First get location from Network Provider
                    if (isNetworkEnabled) {
                        locationManager.requestLocationUpdates(
                                LocationManager.NETWORK_PROVIDER, 5000, 2, (LocationListener) this);
                        Log.d("Network", "Network Enabled");
                        if (locationManager != null) {
                            location = locationManager
                                    .getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                            if (location != null) {
                                dLatitude = location.getLatitude();
                                dLongitude = location.getLongitude();
                            }
                        }
                    }
                    // if GPS Enabled get lat/long using GPS Services
                    if (isGPSEnabled) {
                        if (location == null) {
                            locationManager.requestLocationUpdates(
                                    LocationManager.GPS_PROVIDER, 5000, 2, (LocationListener) this);
                            Log.d("GPS", "GPS Enabled");
                            if (locationManager != null) {
                                location = locationManager
                                        .getLastKnownLocation(LocationManager.GPS_PROVIDER);
                                if (location != null) {
                                    dLatitude = location.getLatitude();
                                    dLongitude = location.getLongitude();
                                }
                            }
                        }
                    }

                }
            }
            else
                location=General.session.currentLocation;
        }
        catch(Exception ex){
            General.SendError(ex);
        }
		return location;
	}

	@Override
	public void onResume() {
		super.onResume();

		// An existing map is redrawn from the current session lists; without a map one is
		// requested, and the drawing then happens in onMapReady.
		if (mMap != null) {
			drawRegions();
			mMap.setMyLocationEnabled(true);
		} else{
			setUpMapIfNeeded();
		}
	}

	@Override
	public void onPause() {
		super.onPause(); // Always call the superclass method first

		// Sets the slide-left animation pair for leaving this screen; onStop and onDestroy set the
		// same pair.
		this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_left);
	}

	@Override
	public void onStop() {
		super.onStop();

		this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the shared reference set in onCreate and onStart.
        General.session.GlobeMapFragment=null;
        this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }



	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	

}
