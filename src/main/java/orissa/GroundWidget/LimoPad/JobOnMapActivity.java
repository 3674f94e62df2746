/*
 * Shows one job's pickup, stops and dropoff as markers on a Google map, next to a list that moves
 * the camera to each place. onCreate sets up the views and asks for the map asynchronously.
 * onMapReady adds the current-location marker and the listeners, and once the map has loaded it
 * reads the selected job from the session. Locations with a stored non-zero coordinate are plotted
 * at once; the rest go to AsyncProcessPlotAddress for geocoding. Every added marker also goes into
 * listMarkers, which zoomToShowAllLocations fits the camera to, and each finished geocode task
 * adds its marker, rebuilds the list and fits the camera again.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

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
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;

/**
 * Implements OnMapReadyCallback so setUpMapIfNeeded can pass the activity itself to getMapAsync
 * and receive the map in onMapReady.
 */
public class JobOnMapActivity extends BaseActivity implements OnMapReadyCallback {

	Button btnCancel;
	ListView lstvLocations;
	ProgressBar prgbMap;
	TextView txvHeading;
	/**
	 * Stays null until onMapReady runs; setUpMapIfNeeded uses the null check to decide between
	 * requesting the map and adding a marker.
	 */
	private GoogleMap googleMap;
	/**
	 * Markers are only ever appended here, by the synchronous plotting and by each geocode task,
	 * and zoomToShowAllLocations includes every one of them in the camera bounds.
	 */
	ArrayList<Marker> listMarkers;
	boolean blAnimate = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {	
			super.onCreate(savedInstanceState);
			// requestWindowFeature has to run before setContentView, otherwise Android throws when
			// the feature is requested after the content is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobonmap);

			// Created before the map is requested, so the marker additions in onMapReady and the
			// geocode tasks always have a list to append to.
			listMarkers = new ArrayList<Marker>();
			
			// General.session is read later by bindList and the map callbacks, so it is restored
			// before any of them can run.
			General.RestoreSession(this, this.getApplication(), true);

			prgbMap = (ProgressBar) findViewById(R.id.prgbMap);
		       
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			lstvLocations = (ListView) findViewById(R.id.lstvLocations);

			// An empty placeholder so job is non-null until onMapLoaded replaces it with the
			// session's selected job detail.
			job = new Job();
			
			attachEvent();
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
		// Kept outside the try so the map is still requested even if view lookup or event wiring
		// threw.
		setUpMapIfNeeded();
	}

	/**
	 * Rebuilds the side list in a fixed order: Show All, Pickup, one row per stop, Dropoff, then
	 * My Location when a current location exists. With two stops the rows get indexes 0 Show All,
	 * 1 Pickup, 2 "Stop #1", 3 "Stop #2", 4 Dropoff and 5 My Location. Runs again after each
	 * geocode task, so address text picks up later changes.
	 */
	private void bindList() {
		ArrayList<ListLocationItem> listLocationItems = new ArrayList<ListLocationItem>();

		// show All
		listLocationItems.add(new ListLocationItem(new GeoCoordinate(),getResources().getString(R.string.text_show_all),"" , 0));
		
		// pickup
		listLocationItems.add(new ListLocationItem(job.Pickup.Coordinate,getResources().getString(R.string.text_job_detail_pickup),General.FormatString(getFormattedAddress(job.Pickup)) , 1));

		// stop
		int i = 2;
		// The counter starts at 2 because indexes 0 and 1 belong to Show All and Pickup; the label
		// subtracts one so the first stop reads "Stop #1".
		for( JobLocation jobStop : job.Stops){
			listLocationItems.add(new ListLocationItem(jobStop.Coordinate,"Stop #" + (i - 1),General.FormatString(getFormattedAddress(jobStop)) , i));
			i++;
		}
		
		// dropoff
		listLocationItems.add(new ListLocationItem(job.Dropoff.Coordinate,getResources().getString(R.string.text_job_detail_dropoff),General.FormatString(getFormattedAddress(job.Dropoff)) , i));

		// my location
		if (General.session.currentLocation != null){
			// Defaults to the raw "lat, lng" text and switches to the session's current address
			// only when that is non-empty.
			String sPosition = General.session.currentLocation.getLatitude() + ", " + General.session.currentLocation.getLongitude();
			if (General.session.currentAddress != null && ! General.session.currentAddress.isEmpty()) {
				sPosition = General.session.currentAddress ;
			}
			ListLocationItem listLocationitem = new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()),getResources().getString(R.string.text_my_location),sPosition , i + 1);
			listLocationItems.add(listLocationitem);
		}else{
			if (General.session.currentLocation != null){
				{
					listLocationItems.add(new ListLocationItem(new GeoCoordinate(General.session.currentLocation.getLatitude(),General.session.currentLocation.getLongitude()),getResources().getString(R.string.text_my_location),"Current Location could not be found" , i + 1));
				}
			}
		}

		// A new adapter is set on each call rather than updating the old one, because the item
		// list is rebuilt from scratch every time.
		lstvLocations.setAdapter(new LocationsListAdapter(listLocationItems, this));
		lstvLocations.setItemsCanFocus(false);
		lstvLocations.setChoiceMode(GridView.CHOICE_MODE_SINGLE);	 
 	 }


	/**
	 * Builds a one-line address according to JobLocationType: 1 uses landmark and address, falling
	 * back to airline, flight and zone; 0 and 2 join street, cross streets, on-location text and
	 * city/state/zip; 3 gives "As Directed"; any other type gives an empty string. If a field
	 * throws, the error is reported and the text built so far is returned.
	 */
	public static String getFormattedAddress(JobLocation jobLocation) {
		String sResult = "";
		
		try {
			if (jobLocation.JobLocationType == 1) {
					
				sResult = "";
	
				sResult += ((jobLocation.LandmarkName.length() > 0)?jobLocation.LandmarkName + " ":"");
				sResult += ((jobLocation.AddressOnLocation.length() > 0)?jobLocation.AddressOnLocation:"");
				// The airline, flight and dispatch zone fields are used only when landmark and
				// address together produced nothing.
				if (sResult.isEmpty()) {
					sResult += ((jobLocation.FlightAirlinePK.length() > 0)?jobLocation.FlightAirlinePK + " ":"");
					sResult += ((jobLocation.FlightNo.length() > 0)?jobLocation.FlightNo + ", ":"");
					sResult += ((jobLocation.DispatchZoneCode.length() > 0)?jobLocation.DispatchZoneCode + " - ":"");
					sResult += ((jobLocation.DispatchZoneDesc.length() > 0)?jobLocation.DispatchZoneDesc:"");
				}
				
			
			}else if (jobLocation.JobLocationType == 0){
				
				sResult = "";
				
				// The street part is added when number or name is non-empty. For example StreetNo
				// "12" and StreetName "Main St" give "12 Main St, "; with only a name the result
				// starts with a space.
				sResult += ((jobLocation.StreetNo + jobLocation.StreetName).length() > 0)?jobLocation.StreetNo + " " + jobLocation.StreetName + ", ":"";
				sResult += ((jobLocation.AddressCrossStreets.length() > 0)?jobLocation.AddressCrossStreets + " ":"");
				sResult += ((jobLocation.AddressOnLocation.length() > 0)?jobLocation.AddressOnLocation + " ":"");
				// City, state and zip are added as one block when any of them is non-empty, so the
				// ", " separator appears even when some parts are blank; with City "X", State "Y"
				// and Zip "1" it reads "X, Y 1".
				sResult += ((jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0)?jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode:"";
				
			} else if (jobLocation.JobLocationType == 2) {
				
				sResult = "";
				
				// Same as type 0 except that the street part ends with a space instead of a comma.
				sResult += ((jobLocation.StreetNo + jobLocation.StreetName).length() > 0)?jobLocation.StreetNo + " " + jobLocation.StreetName + " ":"";
				sResult += ((jobLocation.AddressCrossStreets.length() > 0)?jobLocation.AddressCrossStreets + " ":"");
				sResult += ((jobLocation.AddressOnLocation.length() > 0)?jobLocation.AddressOnLocation + " ":"");
				sResult += ((jobLocation.City + jobLocation.State + jobLocation.ZipCode).length() > 0)?jobLocation.City + ", " + jobLocation.State + " " + jobLocation.ZipCode:"";
				
				
			} else if (jobLocation.JobLocationType == 3){
				
				sResult = "As Directed";
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		return sResult;
	}
	
	/**
	 * Called from onCreate to request the map. If a map is already present, it instead adds
	 * another "Current Location" marker with the "M" icon and records it in listMarkers.
	 */
	private void setUpMapIfNeeded() {
		try {
			if (googleMap == null) {
	            SupportMapFragment mapFragment = (SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.map);
	            mapFragment.getMapAsync(this);
	        }else{
				try {
					// Kept in its own try because the session's current location may be null, in
					// which case the marker is skipped and the error is reported.
					Marker marker = googleMap.addMarker(new MarkerOptions()
					.position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
					.title("Current Location")
					.snippet(General.session.currentAddress)
					.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));
					listMarkers.add(marker);
				}catch(Exception ex){
	            	General.SendError(ex);
	            }
	        }
		} catch (Exception ex) {
			General.SendError(ex);
			ex.printStackTrace();
		}
	}

	/**
	 * Shared by the map callbacks, bindList and the geocode tasks. Geocode results are written
	 * into this job's location objects.
	 */
	Job job = null;
	/**
	 * Sets up the map once it is ready: it enables the my-location layer, hides zoom controls,
	 * adds the current-location marker and installs marker, info window and load listeners. All
	 * job plotting is left to the load callback.
	 */
	@Override
	public void onMapReady(final GoogleMap googleMap) 
	{
		this.googleMap = googleMap;
		this.googleMap.setMyLocationEnabled(true);
		this.googleMap.getUiSettings().setZoomControlsEnabled(false);
				
		try {
			// Marker titled "Current Location"; the info window adapter checks that exact title to
			// hide the direction icon and snippet.
			Marker marker = this.googleMap.addMarker(new MarkerOptions()
			.position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
			.title("Current Location")
			.snippet(General.session.currentAddress)
			.icon(General.getTextMarker(this, "M", R.drawable.map_blue_circle)));
			listMarkers.add(marker);
		}catch(Exception ex){
        	General.SendError(ex);
        }
		
		this.googleMap.setOnMarkerClickListener(new OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
							
				// Returning true consumes the click, so markers whose snippet is that marker
				// string get no info window and no camera move; false keeps the default behavior
				// of centering and showing the window.
				if ("**HideMe**".equals(marker.getSnippet())) 
				{
					return true;
				}
				else
				{
					return false;
				}
            }
		});
		
		// Returning null from getInfoWindow makes the map keep its default frame and place
		// getInfoContents inside it.
		this.googleMap.setInfoWindowAdapter(new InfoWindowAdapter() {
        		
        	@Override
        	public View getInfoWindow(Marker marker) {
        		return null;
        	}

            @Override
            public View getInfoContents(final Marker marker) {
            	
            	// Inflated with a null parent because the map renders the returned view itself
            	// rather than attaching it to a hierarchy.
            	View myContentView = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
				TextView tvTitle = ((TextView)myContentView.findViewById(R.id.balloon_item_title));
				tvTitle.setText(marker.getTitle());
				final TextView tvSnippet = ((TextView)myContentView.findViewById(R.id.balloon_item_snippet));
				tvSnippet.setText(marker.getSnippet());
				ImageView ivDirection = (ImageView) myContentView.findViewById(R.id.buttonOpenMapDirection);
				ivDirection.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the marker's position, a maps base address and the snippet text
						// with a driving-mode suffix to the shared navigation launcher.
						General.LaunchNavigationInSelectedMappingApp(
								JobOnMapActivity.this,
								new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude),
								"http://maps.google.com/maps?daddr=",
								tvSnippet.getText().toString() + "&dirflg=d");
					}
				});
				
				try{
	        		// Compares against the same "Current Location" title used when that marker is
	        		// created; for that marker the direction icon and address are hidden.
	        		if (tvTitle.getText().toString().equals("Current Location")){ 
	        			ivDirection.setVisibility(View.GONE);
	        			tvSnippet.setVisibility(View.GONE);
	        		}
	        	}
				catch (Exception ex) {
					// If the title check throws, both views are made visible again so the window
					// still shows its content.
					ivDirection.setVisibility(View.VISIBLE);
					tvSnippet.setVisibility(View.VISIBLE);
				}
            	
				return myContentView;
            }
        });
		
		googleMap.setOnInfoWindowClickListener(new OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				
				// A null snippet is turned into an empty string, so only the driving-mode suffix
				// is passed as the address text.
				General.LaunchNavigationInSelectedMappingApp(JobOnMapActivity.this, new GeoCoordinate(marker.getPosition().latitude,marker.getPosition().longitude), "http://maps.google.com/maps?daddr=", (marker.getSnippet() == null ? "" : marker.getSnippet()) + "&dirflg=d");
			}
		});
		
		// Plotting waits for the map to finish loading because zoomToShowAllLocations uses
		// newLatLngBounds, which needs the map to have been laid out.
		googleMap.setOnMapLoadedCallback(new OnMapLoadedCallback() {
		    
        	@Override
        	 public void onMapLoaded() {
        		
        		try{

        			getIntent().getExtras();
        			// From here on, job is the session's job object, so coordinates set by geocode
        			// tasks land in the session's job as well.
        			job = General.session.SelectedJobDetail.JobDetail;
        			
        			try{
        				txvHeading.setText(getString(R.string.text_job_detail_signature_res_number) + " " + job.ResNo);
        			}catch(Exception ex){
        				General.SendError(ex);
        			}
        			
        			// A location whose landmark contains "AS DIRECTED" (compared in upper case)
        			// gets neither a marker nor a geocode request.
        			if (! job.Dropoff.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
        				
	        			// A null coordinate or one at exactly (0, 0) counts as unknown and is sent
	        			// to geocoding; any other value is plotted directly with the red "D" icon.
	        			if (job.Dropoff.Coordinate != null && !(job.Dropoff.Coordinate.Latitude == 0 && job.Dropoff.Coordinate.Longitude == 0) ) {
	        				
	        				// The map-format address uses "|" as a separator, which is turned into
	        				// commas for the snippet.
	        				Marker markerDropoff = googleMap.addMarker(new MarkerOptions().position(new LatLng(job.Dropoff.Coordinate.Latitude, job.Dropoff.Coordinate.Longitude))
							.title("Dropoff").snippet(JobDetailActivity.getFormattedAddressForMap(job.Dropoff).replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this, "D", R.drawable.map_red_circle)));
	        				
	        				listMarkers.add(markerDropoff);
	        				
	        			}else{
	        				// Task parameters in order: address, "Airport" or "Street", location
	        				// code ("0" dropoff, "1" pickup, "2" stop), stop number, and the
	        				// JobLocation to update. On API 11 and above the serial executor is
	        				// named explicitly, so the geocodes run one at a time in the order
	        				// they are queued here.
	        				if (Build.VERSION.SDK_INT >= 11){
	        					new  AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, JobDetailActivity.getFormattedAddressForMap(job.Dropoff), (job.Dropoff.JobLocationType == 1 ? "Airport" : "Street"), "0"  , "" , job.Dropoff);
	        				}else{
	        					new  AsyncProcessPlotAddress().execute(JobDetailActivity.getFormattedAddressForMap(job.Dropoff), (job.Dropoff.JobLocationType == 1 ? "Airport" : "Street"), "0", "" , job.Dropoff);
			    			}  
	        			}
        			}
	        		if (! job.Pickup.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
	        		
	        			if (job.Pickup.Coordinate != null && !(job.Pickup.Coordinate.Latitude == 0 &&  job.Pickup.Coordinate.Longitude == 0)) {
		        			Marker markerPickup = googleMap.addMarker(new MarkerOptions().position(new LatLng(job.Pickup.Coordinate.Latitude, job.Pickup.Coordinate.Longitude))
							.title("Pickup").snippet(JobDetailActivity.getFormattedAddressForMap(job.Pickup).replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this, "P", R.drawable.map_green_circle)));
		        			listMarkers.add(markerPickup);
		        		}else{
	        				if (Build.VERSION.SDK_INT >= 11){
	        					// Same as the dropoff case, but with code "1" so onPostExecute
	        					// draws a green "P" Pickup marker.
	        					new  AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, JobDetailActivity.getFormattedAddressForMap(job.Pickup), (job.Pickup.JobLocationType == 1 ? "Airport" : "Street"), "1"  , "" , job.Pickup);
	        				}else{
	        					new  AsyncProcessPlotAddress().execute(JobDetailActivity.getFormattedAddressForMap(job.Pickup), (job.Pickup.JobLocationType == 1 ? "Airport" : "Street"), "1" , "" , job.Pickup);
			    			}  
	        			}
	        		}
	        			
    				for( JobLocation jobStop : job.Stops){

    		        	if (! jobStop.LandmarkName.toUpperCase(Locale.getDefault()).contains("AS DIRECTED")){
		        			if (jobStop.Coordinate != null && !(jobStop.Coordinate.Latitude == 0 && jobStop.Coordinate.Longitude == 0)) {
		        				
		        				// The stop snippet is built from the raw fields joined by spaces;
		        				// if that throws, the snippet stays empty.
		        				String sStopLocation = "";
		        				try { 
		        					sStopLocation = jobStop.LandmarkName + " " + jobStop.StreetNo + " " + jobStop.StreetName + " " + jobStop.City + " " + jobStop.State + " " + jobStop.ZipCode;
		        				}
		        				catch (Exception ex) {
		        					
		        				}
		        				
		        				// The stop's LocationIndex is used both in the title and as the
		        				// icon label.
		        				Marker markerStop = googleMap.addMarker(new MarkerOptions().position(new LatLng(jobStop.Coordinate.Latitude, jobStop.Coordinate.Longitude))
								.title(getResources().getString(R.string.text_job_detail_stop) + jobStop.LocationIndex).snippet(sStopLocation)
								.icon(General.getTextMarker(JobOnMapActivity.this, String.valueOf(jobStop.LocationIndex), R.drawable.map_purple_circle)));
		        				listMarkers.add(markerStop);
		        			}else {
	        					if (Build.VERSION.SDK_INT >= 11){
		        					// Stops pass their LocationIndex as the stop number.
		        					// onPostExecute reads job.Stops at that number minus one, so
		        					// index 1 maps to the first stop; an out-of-range index is
		        					// caught there and only skips the airport relabeling.
		        					new  AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,  JobDetailActivity.getFormattedAddressForMap(jobStop), (jobStop.JobLocationType== 1 ? "Airport" : "Street"), "2" , String.valueOf(jobStop.LocationIndex) , jobStop);
		        				}else{
		        					new  AsyncProcessPlotAddress().execute(JobDetailActivity.getFormattedAddressForMap(jobStop), (jobStop.JobLocationType== 1 ? "Airport" : "Street"), "2", String.valueOf(jobStop.LocationIndex), jobStop);
				    			}  
		        			}
    		        	}
    				}
        			

        			// Hidden once the direct markers are placed; each queued geocode task shows it
        			// again in onPreExecute and hides it when it finishes.
        			if (prgbMap != null)
	        		    prgbMap.setVisibility(ProgressBar.GONE);
        				
        			try{
	        			// Wrapped separately so a list failure does not stop the zoom below.
	        			bindList();	
	        		}catch(Exception ex){
	        			General.SendError(ex);
	        		}
        			
        			// Fits only the markers present now. Each geocode task fits again when its
        			// marker is added.
        			zoomToShowAllLocations();
        			
        		} catch (Exception ex) {
					General.SendError(ex);
					// Any failure in the load callback is both reported and shown to the user with
					// the exception message.
					General.ShowMessage(JobOnMapActivity.this, "Error", ex.getMessage());
				}
        	}
        });
		
	}

	private void ShowMessage(String sTitle, String sText, Intent mapIntent) {
		General.ShowMessage(JobOnMapActivity.this, "Direction Error", "Google MAP App is not installed.");
		startActivity(mapIntent);
	}

	/**
	 * The activity registers itself as General._CurrentActivity in both onStart and onResume, so
	 * returning from another screen points it back here.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		try{
			General._CurrentActivity = this;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	

	@Override
	protected void onResume() {
		try {
			General._CurrentActivity = this;
		} catch (Exception ex) {
			General.SendError(ex);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Geocoded coordinates were written into the session's job object, so they are part of
		// General.session when it is saved here.
		General.SaveSession(General.session, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Cancel closes the screen. A list tap on row 0 fits all markers; any other row zooms to that
	 * row's coordinate.
	 */
	private void attachEvent() {
		try{
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
		}catch(Exception ex){
			General.SendError(ex);
		}
		
		try {
			lstvLocations.setOnItemClickListener(new OnItemClickListener() {
	        	
				 @Override
		         public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					 
					 try{
						 // The adapter's items line up with list positions, so position 0 is
						 // always the Show All row.
						 ListLocationItem listLocationitem = (ListLocationItem) lstvLocations.getAdapter().getItem(position);
						 if (position == 0){
							 zoomToShowAllLocations();
						 }else{
							// Zoom level 13 is used for a single location. A row whose coordinate
							// is null throws here, and the error is only reported.
							CameraUpdate cu =  CameraUpdateFactory.newLatLngZoom(new LatLng(listLocationitem.coordinate.Latitude,listLocationitem.coordinate.Longitude), 13);
							googleMap.animateCamera(cu);
						 }
					 }catch(Exception ex){
						 General.SendError(ex);
					 }
					 
		         }
			});	
		} catch(Exception ex){
			General.SendError(ex);
		}
	}

	/**
	 * Fits the camera to every marker in listMarkers with 50 px padding. An empty list is skipped
	 * because LatLngBounds.Builder.build throws when no point was included.
	 */
	private void zoomToShowAllLocations(){
		try{
			if (listMarkers.size() > 0){
				LatLngBounds.Builder builder = new LatLngBounds.Builder();
		
				for (Marker marker : listMarkers) {
				    builder.include(marker.getPosition());
				}
				LatLngBounds bounds = builder.build();
				int padding = 50; // offset from edges of the map in pixels
				CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
				googleMap.animateCamera(cu);
			}
		
		} catch (Exception ex){
			General.SendError(ex);
		}
	}

	/**
	 * One row of the side list. Rendering uses the row position and title rather than iIndex.
	 */
	private class ListLocationItem {
		GeoCoordinate coordinate;
		String  sTitle;
		String  sLocation;
		int iIndex;
		
		public ListLocationItem(GeoCoordinate coordinate, String  sTitle, String  sLocation ,int iIndex){
			this.coordinate = coordinate;
			this.sTitle =  sTitle;
			this.sLocation = sLocation;
			this.iIndex = iIndex;
		}
	}
	
	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		 TextView  txvTitle;
		 TextView  txvLocation;
		 Button  btnIcon;
	}
	/**
	 * Backs the location list with a fixed snapshot of rows; bindList makes a new adapter whenever
	 * the rows change.
	 */
	private class LocationsListAdapter extends BaseAdapter {
        
		private ArrayList<ListLocationItem>  listLocationItems;
		private LayoutInflater mInflater;
		
		public LocationsListAdapter(ArrayList<ListLocationItem> listLocationItems, Context context) {
            super();
            this.listLocationItems = listLocationItems;
            mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() { return this.listLocationItems.size(); }

		@Override
		public Object getItem(int position) { return this.listLocationItems.get(position); }

		@Override
		public long getItemId(int position) { return position; }

		/**
		 * Styles each row as Show All (position 0), Dropoff or Pickup (matched by title), My
		 * Location (last position), or a numbered stop. Dropoff is checked before the
		 * last-position rule, so when no current location exists the final row still gets the red
		 * Dropoff style.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{ 
			int type = getViewTypeCount();
			try {
				
				ViewHolder holder;
				if (convertView == null) {
	        		
					convertView = mInflater.inflate(R.layout.packetmaplocationslistitem, null);
					holder = new ViewHolder();
					holder.txvTitle = (TextView)convertView.findViewById(R.id.txvTitle);
					holder.txvLocation = (TextView)convertView.findViewById(R.id.txvLocation);
					holder.btnIcon = (Button)convertView.findViewById(R.id.btnIcon);
	        		
					// Storing the holder in the tag is what lets the else branch reuse it when the
					// list hands back a recycled row.
					convertView.setTag(holder);
	        		
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
        		
				ListLocationItem listLocationItem = listLocationItems.get(position);
	
				if (position == 0){
					// MULTIPLY tints the button's background drawable with the color rather than
					// replacing it.
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_buttonbluedark), PorterDuff.Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("A");
					holder.txvTitle.setText("Show All");
					holder.txvLocation.setVisibility(View.GONE);
				} else {
        	
					if (listLocationItems.get(position).sTitle.equals(getResources().getString(R.string.text_job_detail_dropoff))){
		       
						holder.btnIcon.getBackground().setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.WHITE);
						holder.btnIcon.setText("D");
						holder.txvTitle.setText("Dropoff");
		
						try{
							if (!listLocationItem.sLocation.isEmpty())
								holder.txvLocation.setText(listLocationItem.sLocation);
						}catch(Exception ex){
							General.SendError(ex);
						}
		
					} else if (listLocationItem.sTitle.equals(getResources().getString(R.string.text_job_detail_pickup))){
				
						holder.btnIcon.getBackground().setColorFilter(Color.GREEN, PorterDuff.Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.BLACK);
						holder.btnIcon.setText("P");
						holder.txvTitle.setText("Pickup");
						try{
							if (!listLocationItem.sLocation.isEmpty())
								holder.txvLocation.setText(listLocationItem.sLocation);
						}catch(Exception ex){
							General.SendError(ex);
						}
				
					} else if (position == listLocationItems.size() -1){
			
						holder.btnIcon.getBackground().setColorFilter(Color.BLUE, PorterDuff.Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.WHITE);
						holder.btnIcon.setText("M");
						holder.txvTitle.setText("My Location");
						try{
							if (!listLocationItem.sLocation.isEmpty())
								holder.txvLocation.setText(listLocationItem.sLocation);
						}catch(Exception ex){
							General.SendError(ex);
						}
					} else {
			
						holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_purple), PorterDuff.Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.WHITE);
						// Stops begin at position 2, so the badge shows position minus one;
						// position 2 shows "1", matching "Stop #1".
						holder.btnIcon.setText(String.valueOf(position-1));
						holder.txvTitle.setText(listLocationItems.get(position).sTitle);
						try{
							if (!listLocationItem.sLocation.isEmpty())
								holder.txvLocation.setText(listLocationItem.sLocation);
						}catch(Exception ex){
							General.SendError(ex);
						}
					}
				}
	        }
			catch (final Exception ex) {
	        	General.SendError(ex);
			} 
	        return convertView;
		}
	}
	
	
	/**
	 * Finds coordinates for one job location and adds its marker. doInBackground first tries the
	 * platform Geocoder and, if that finds nothing, queries the web geocoding service for JSON.
	 * onPostExecute then builds the snippet and adds a Pickup, Dropoff or Stop marker according to
	 * the location code.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<Object, Void, JSONObject> {

		/**
		 * Position of the new marker, set either from the platform geocoder or from the JSON
		 * result.
		 */
		LatLng gpLatLng = null;
		/**
		 * Non-empty only when doInBackground threw; onPostExecute then shows the message and adds
		 * no marker.
		 */
		String sError = "";
		String sPickup = "";
		String sPickupType = "";
		String stopNumber = "";
		String locationType = "";
		JobLocation jobLocation;
		/**
		 * Set only when the platform geocoder found nothing, telling onPostExecute to read
		 * coordinates from the JSON response.
		 */
		boolean blUseGoogleGeocoder = false;
	
		@Override
	    protected void onPreExecute(){
			General.LogTaskName(this);
		    try {
		    	if (General.isDebugging){Log.e("Geocode Running", "JobOnMapActivity - AsyncProcessPlotAddress");}
				// Made visible on the UI thread before work starts; onPostExecute hides it again.
				prgbMap.setVisibility(ProgressBar.VISIBLE);
			} catch (Exception ex) {
				General.SendError(ex);
			}
	    }
	  
		@Override
		protected JSONObject doInBackground(Object... params) { 

			try{

				sPickup = (String) params[0];
				sPickupType = (String) params[1];
				locationType = (String) params[2];
				stopNumber = (String) params[3];
				jobLocation = (JobLocation) params[4];
				// The map-format address uses "|" separators, which are turned into commas before
				// the lookup.
				sPickup = sPickup.replace("|", ",");

				if  (sPickupType.equals("Airport")) 
				{
					// Airport-type locations get " Airport" appended so the lookup favors the
					// airport itself.
					sPickup += " Airport";
				}
				

				Geocoder fwdGeocoder = new Geocoder(getBaseContext(), Locale.getDefault()); 
				List<Address> foundGeocode = null;
				try 
				{
					// Asks for at most one match. An IOException leaves the result null, so the
					// code falls through to the web service.
					foundGeocode = fwdGeocoder.getFromLocationName(sPickup, 1);
				}
				catch (IOException e) 
				{
					e.printStackTrace();
				} 
				if (foundGeocode != null && !foundGeocode.isEmpty()) 
				{
					double pointX = foundGeocode.get(0).getLongitude(); // longitude
					double pointY = foundGeocode.get(0).getLatitude(); // latitude

					gpLatLng = new LatLng(pointY, pointX);
					// Writes the coordinate into the JobLocation that was passed in, which is the
					// job's own location object. Returns null because onPostExecute uses gpLatLng
					// in this case.
					jobLocation.Coordinate = new GeoCoordinate(pointY, pointX);
					return null;
				}

				// fall back to the web geocoding service
				blUseGoogleGeocoder = true;
				try {
					// Encoded so spaces and commas in the address are valid in the query string.
					sPickup = URLEncoder.encode(sPickup, "utf-8");
				} catch (UnsupportedEncodingException e) {
					General.SendError(e);
				}
		
				// Requests JSON from the web geocoding service using the API key held in the
				// session.
				HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?address=" + sPickup + "&sensor=true&key=" + General.session.GoogleGeocodingApiKey);
		    
				HttpClient client = new DefaultHttpClient();
		        HttpResponse response;
		        StringBuilder stringBuilder = new StringBuilder();
		        
		        try {
		            response = client.execute(httpGet);
		            HttpEntity entity = response.getEntity();
		            InputStream stream = entity.getContent();
		            int b;
		            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
		            // Reads the body one character at a time into the builder, decoding it as
		            // UTF-8.
		            while ((b = reader.read()) != -1) {
		                stringBuilder.append((char) b);
		            }
		        	

		        } catch (ClientProtocolException e) {
		        } catch (IOException e) {}
		        
		        // If the body is empty or not valid JSON, the parse error is reported and an empty
		        // JSONObject is returned.
		        JSONObject jsonObject = new JSONObject();
		        try {
		            jsonObject = new JSONObject(stringBuilder.toString());
		        	
		        } catch (JSONException e) {
		        	General.SendError(e);
		        }

		        return jsonObject;  
			} 
			catch (Exception ex) 
			{
				General.SendError(ex);
				sError = ex.getMessage(); 
				// Any other failure returns null with sError set, which onPostExecute shows to the
				// user instead of adding a marker.
				return null;
			}
		} 
			
		/**
		 * Runs on the UI thread, so it can add markers, rebind the list and move the camera
		 * directly.
		 */
		@Override
		protected void onPostExecute(JSONObject jsonObject) {
			
			try{
				
				String sformattedLocation = "";
				if (sError.isEmpty()){
					if (blUseGoogleGeocoder){
						try
						{
					        // Only an "OK" status is used; the first result supplies both the
					        // formatted address and the lat/lng, which are also written into the
					        // job location.
					        if (jsonObject.getString("status").toString().equalsIgnoreCase("OK"))
					        {
					            sformattedLocation = jsonObject.getJSONArray("results").getJSONObject(0).getString("formatted_address");
					            
					            try {
					               
					                double longitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lng");
					                double latitude = ((JSONArray)jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location").getDouble("lat");
					                gpLatLng = new LatLng( latitude, longitude);
					                jobLocation.Coordinate = new GeoCoordinate(latitude,longitude);
					            } 
					            catch (Exception e) 
					            {
					                e.printStackTrace();
					            }
					        }
					        
						}     
				        catch (JSONException e)
				        {
				        	Log.e("TST testing", "Failed to load JSON");
				            e.printStackTrace();
				        }
					}
					// Code "1" is the pickup. For an airport pickup with a zone description, the
					// snippet becomes "code, description", and " Airport" is appended unless the
					// text already contains it; zone code "X" and description "Y" give "X, Y
					// Airport".
					if (locationType.equals("1")){
						
						if ( job.Pickup.JobLocationType== 1){
							if (job.Pickup.DispatchZoneDesc.length() > 0)
								sformattedLocation = job.Pickup.DispatchZoneCode + ", " +  job.Pickup.DispatchZoneDesc;
							if (! sformattedLocation.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
								sformattedLocation += " Airport";
						}
	
						Marker  markerPickup = googleMap.addMarker(new MarkerOptions()
							.position(gpLatLng)
							.title("Pickup")
							.snippet(sformattedLocation.length() > 0 ? sformattedLocation: sPickup.replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this, "P", R.drawable.map_green_circle)));
						listMarkers.add(markerPickup);
					}
					// Code "0" is the dropoff, handled like the pickup but with the red "D" icon.
					if (locationType.equals("0")){
						
						if ( job.Dropoff.JobLocationType== 1){
							if (job.Dropoff.DispatchZoneDesc.length() > 0)
								sformattedLocation = job.Dropoff.DispatchZoneCode + ", " +  job.Dropoff.DispatchZoneDesc;
							
							if (! sformattedLocation.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
								sformattedLocation += " Airport";
						}
						
						Marker  markerDropoff = googleMap.addMarker(new MarkerOptions()
							.position(gpLatLng)
							.title("Dropoff")
							.snippet(sformattedLocation.length() > 0 ? sformattedLocation: sPickup.replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this, "D", R.drawable.map_red_circle)));
						listMarkers.add(markerDropoff);
					}
					if (locationType.equals("2")){

						try{
							// stopNumber is one-based, so one is subtracted to index job.Stops; a
							// lookup failure is caught and leaves the snippet unchanged.
							if ( job.Stops.get(Integer.valueOf(stopNumber) - 1).JobLocationType== 1){
								if (job.Stops.get(Integer.valueOf(stopNumber) - 1).DispatchZoneDesc.length() > 0)
									sformattedLocation = job.Stops.get(Integer.valueOf(stopNumber) - 1).DispatchZoneCode + ", " +  job.Stops.get(Integer.valueOf(stopNumber) - 1).DispatchZoneDesc;
								
								
								if (! sformattedLocation.toUpperCase(Locale.getDefault()).contains("AIRPORT"))
									sformattedLocation += " Airport";
								
							}
						}catch(Exception ex){
							ex.printStackTrace();
						}
	
						
						// The stop marker uses the stop number for both the title suffix and the
						// icon label.
						Marker  markerStop =  googleMap.addMarker(new MarkerOptions()
							.position(gpLatLng)
							.title(getResources().getString(R.string.text_job_detail_stop) + stopNumber)
							.snippet(sformattedLocation.length() > 0 ? sformattedLocation: sPickup.replace("|", ","))
							.icon(General.getTextMarker(JobOnMapActivity.this,  String.valueOf(stopNumber), R.drawable.map_purple_circle)));
						listMarkers.add(markerStop);
					}

				}else{
					General.ShowMessage(JobOnMapActivity.this, "Error", sError);
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
			
			// Hidden after each task, even if more geocodes are still queued on the serial
			// executor.
			if (prgbMap != null)
			    prgbMap.setVisibility(ProgressBar.GONE);

			try{
	        	// Rebuilt and refitted after every task, so the list and the camera include each
	        	// newly added marker.
	        	bindList();	
			}catch(Exception ex){
				General.SendError(ex);
			}
			zoomToShowAllLocations();
		}
		
			
	}
}
