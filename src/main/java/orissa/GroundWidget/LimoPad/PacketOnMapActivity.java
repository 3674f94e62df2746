/*
 * Shows one packet's start, end and job pickups as markers on a Google map, next to a list whose
 * rows move the camera. onCreate reads the PacketDetail extra and asks the map fragment for its
 * map. onMapReady sets up the info window and click handlers. Once the map has loaded,
 * getPacketSummaryJobDetails starts an AsyncProcessGetJobs fetch per job and plots start and end,
 * falling back to AsyncProcessPlotAddress geocoding when a coordinate is missing or 0,0. Markers
 * collect in listMarkers, which the camera-fitting code reads, and pickups also go to
 * listStopMarkers, which the list handler searches.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff.Mode;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;

/**
 * Map activity for showing full details of packets.
 * @Arguments extras(PacketDetail packetDetail)
 */
@SuppressWarnings("deprecation")
public class PacketOnMapActivity extends BaseActivity implements OnMapReadyCallback {

	ProgressBar prgbMap;
	TextView txvHeading;
	Button btnDone;
	ListView lstvLocations;

	PacketDetail packetDetail = null;
	/**
	 * Set only in onMapReady; every marker-adding path runs after that callback, since job loading
	 * waits for the map-loaded event.
	 */
	GoogleMap googleMap;

	/**
	 * Stays null until the start marker is added, directly or after geocoding; tapping the Start
	 * row before then throws inside the row handler and is reported.
	 */
	public Marker markerStartLocation;
	public Marker markerEndLocation;
	/**
	 * Pickup markers only, in the order they were plotted; the row handler finds a job's marker
	 * here by its title.
	 */
	public ArrayList<Marker> listStopMarkers;
	/**
	 * Every marker on the map, including the current-location pin; zoomToShowAllLocations fits the
	 * camera around all of them.
	 */
	ArrayList<Marker> listMarkers;

	/**
	 * Appended to in AsyncProcessGetJobs.onPostExecute, one job per finished fetch.
	 */
	ArrayList<Job> listOfPacketJobs;
	/**
	 * Counts calls to mapJobItem and becomes the pickup marker's number, so the third job plotted
	 * is labelled "3"; the numbering follows the order in which fetches finish.
	 */
	int counter = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		// The view setup and the extra reading sit in separate try blocks, so a failure while
		// building the heading or handlers is reported and the map is still requested.
		try {
			super.onCreate(savedInstanceState);

			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.packetonmap);
			HeaderActivity.setHeader(this);
	
			General.RestoreSession(this, this.getApplication(), true); //Restore saved session
			SetHeightWidth();

			// Both lists are created here, before any map callback can add markers to them.
			listMarkers = new ArrayList<Marker>();
			listStopMarkers = new ArrayList<Marker>();

			txvHeading = (TextView)findViewById(R.id.txvHeading);
			if(txvHeading != null) txvHeading.setText("Packet# " + General.session.SelectedPacketDetail.packetDetail.packetId);

			btnDone = (Button)findViewById(R.id.btnDone);

			prgbMap = (ProgressBar)findViewById(R.id.prgbMap);
			lstvLocations = (ListView)findViewById(R.id.lstvLocations);

			packetDetail = new PacketDetail();

			attachEvent();
		}
		catch(Exception ex){
			General.SendError(ex);
		}

		try{
			// If the intent has no extras, getExtras() returns null; the exception is reported and
			// setUpMapIfNeeded is skipped, so no map appears.
			packetDetail = (PacketDetail) getIntent().getExtras().getSerializable("PacketDetail");
			
			setUpMapIfNeeded();
		}
		catch (Exception ex) {
			General.SendError(ex);
		}

	}

	/**
	 * Asks the fragment for its map asynchronously; the result arrives in onMapReady. googleMap is
	 * only assigned there, so a second call before the callback would request again.
	 */
	private void setUpMapIfNeeded() {
		try{
			if(googleMap == null){
				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
			}
		}
		catch(Exception ex){
			General.SendError(ex);
			ex.printStackTrace();
		}
	}
@Override
   public void onMapReady(GoogleMap googleMap)
   {
		this.googleMap = googleMap;
		
	   this.googleMap.setMyLocationEnabled(true);
	   this.googleMap.getUiSettings().setZoomControlsEnabled(false);
	   
	   // Job fetching and plotting waits until the map has loaded, so the newLatLngBounds camera
	   // updates in zoomToShowAllLocations run against a map that already has a size.
	   this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback(){

		@Override
		public void onMapLoaded() {
			getPacketSummaryJobDetails();
		}
	   });
			
       // The current-position pin goes into listMarkers so Show All includes it, but not into
       // listStopMarkers, so no job row can select it.
       if(General.session.currentLocation != null){
    	   Marker m = googleMap.addMarker(
      		      new MarkerOptions()
      		          .position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
      		          .title("Current Location")
      		          .snippet(General.session.currentAddress)
      		          .icon(BitmapDescriptorFactory
      		        		  .fromResource(R.drawable.icopushpinyellow))
      		  );
      	listMarkers.add(m);
       }
      // getInfoWindow returns null so the default frame is kept and getInfoContents supplies only
      // the inside; the three view fields are reassigned on every call.
      googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
		  
		  TextView txvTitle;
		  TextView txvSnippet;
		  ImageView imgDirection;
		  
		  @Override
		  public View getInfoWindow(Marker arg0) {
			   return null;
		  }
		 
		  @Override
		  public View getInfoContents(final Marker marker) {
			  View v = getLayoutInflater().inflate(R.layout.balloon_overlay, null);
			  txvTitle = ((TextView) v.findViewById(R.id.balloon_item_title));
			  txvTitle.setText(marker.getTitle());
			  txvSnippet = ((TextView) v.findViewById(R.id.balloon_item_snippet));
			  txvSnippet.setText(marker.getSnippet());
			  

			  imgDirection = (ImageView) v.findViewById(R.id.buttonOpenMapDirection);
			  
			  // The direction icon starts navigation to the marker's position, passing the raw
			  // snippet followed by "&dirflg=d" (an empty string when the snippet is null).
			  imgDirection.setOnClickListener(new View.OnClickListener() {
				    @Override
					public void onClick(View v) {
				    	General.LaunchNavigationInSelectedMappingApp(
				    			PacketOnMapActivity.this, 
				    			new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude), 
				    			"http://maps.google.com/maps?daddr=", 
				    			(marker.getSnippet() == null ? "" : marker.getSnippet()) + "&dirflg=d");
				   
				    }
			   });
			  
			  // Snippets marked "**HideMe**" are not shown in the balloon
			  try {
				  String snippet=null;
				  if(txvTitle.getText().toString().equals("Current Location")){													
						imgDirection.setVisibility(View.GONE);
						txvSnippet.setVisibility(View.GONE);
				  }
				  else{
						imgDirection.setVisibility(View.VISIBLE);
						
						// A hidden snippet keeps only its first bar-separated part without the
						// marker; for "**HideMe**A|B" the text becomes "A", though the view stays
						// hidden. A null snippet reaches this branch and throws in split, which is
						// reported.
						if (marker.getSnippet() != null && !marker.getSnippet().startsWith("**HideMe**")){
								txvSnippet.setVisibility(View.VISIBLE);
								txvSnippet.setText(marker.getSnippet());
					  	} else {
					  		txvSnippet.setVisibility(View.GONE);
					  		try{
					  			snippet = marker.getSnippet().split("\\|")[0].replace("**HideMe**", "");
					  			txvSnippet.setText(snippet);
					  		}
					  		catch (Exception e) {
					  			General.SendError(e);
					  		}
						}
				  }
			  }
			  catch (Exception e) {
				  // If anything above throws, both the icon and the snippet are left visible.
				  imgDirection.setVisibility(View.VISIBLE);
				  txvSnippet.setVisibility(View.VISIBLE);
			  }
			  return v;
		  }
	  });
      
      googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener(){

		@Override
		public void onInfoWindowClick(Marker marker) {
			// Tapping the whole window also navigates, but here the hide marker is removed and
			// every bar becomes a space, so "**HideMe**A|B" is sent as "A B".
			String sSnippet = (marker.getSnippet() == null ? "" : marker.getSnippet()).replace("**HideMe**", "").replace("|", " ");
			General.LaunchNavigationInSelectedMappingApp(
					PacketOnMapActivity.this, 
					new GeoCoordinate(marker.getPosition().latitude, marker.getPosition().longitude), 
					"http://maps.google.com/maps?daddr=", 
	    			sSnippet + "&dirflg=d");
		}});
   }

	/**
	 * Four steps, each in its own try so one failure does not stop the rest: start job fetches,
	 * plot the end, plot the start, then bind the list. Fetches finish later, so job pickups
	 * appear after any start or end marker that already had coordinates.
	 */
	private void getPacketSummaryJobDetails() {
		try {
			listOfPacketJobs = new ArrayList<Job>();
			// Each summary starts one fetch for a single job ("1") by reservation number; a null
			// jobSummaries throws here and is reported, leaving no job markers.
			for (JobSummary item : packetDetail.jobSummaries) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new AsyncProcessGetJobs().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, item.ResNo, String.valueOf(1));
				}
				else {
					new AsyncProcessGetJobs().execute(item.ResNo, String.valueOf(1));
				}
			}
		}
		catch (Exception e) {
			General.SendError(e);
		}

		try {
			// The end location is optional and skipped when null; the start block below has no
			// such check.
			if (packetDetail.endLocation != null){
				// A missing coordinate or one at exactly 0,0 counts as unknown and is geocoded as
				// kind "0"; only four arguments are passed, so the stop index and reservation
				// fields are not read.
				if (packetDetail.endLocation.Coordinate == null || 
						( packetDetail.endLocation.Coordinate.Latitude == 0 && packetDetail.endLocation.Coordinate.Longitude == 0)
						) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
						new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 
								JobDetailActivity.getFormattedAddressForMap (packetDetail.endLocation),
								(packetDetail.endLocation.JobLocationType == 1) ? "Airport" : "Street",
								"0", "");
					}
					else {
						new AsyncProcessPlotAddress().execute(
								JobDetailActivity.getFormattedAddressForMap (packetDetail.endLocation),
								(packetDetail.endLocation.JobLocationType == 1) ? "Airport" : "Street",
								"0", "");
					}
				}
				else {
					// A red circle lettered "E"; bars in the formatted address become spaces in
					// the snippet.
					LatLng latlng = new LatLng(packetDetail.endLocation.Coordinate.Latitude, packetDetail.endLocation.Coordinate.Longitude);
					Marker m = googleMap.addMarker(
						      new MarkerOptions()
						          .position(latlng)
						          .title("End")
						          .snippet(General.FormatString(JobDetailActivity.getFormattedAddressForMap(packetDetail.endLocation).replace("|", " ")))
						          .icon(General.getTextMarker(this,	"E", R.drawable.map_red_circle))
						  );
					markerEndLocation = m;
					listMarkers.add(m);
				}
			}
		}
		catch (Exception e) {
			General.SendError(e);
		}

		try {
			// Same test as the end, with kind "1"; a null startLocation throws here, is reported,
			// and leaves markerStartLocation null.
			if (packetDetail.startLocation.Coordinate == null || 
					( packetDetail.startLocation.Coordinate.Latitude == 0 && packetDetail.startLocation.Coordinate.Longitude == 0)
					) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
					new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 
							JobDetailActivity.getFormattedAddressForMap (packetDetail.startLocation),
							(packetDetail.startLocation.JobLocationType == 1) ? "Airport" : "Street",
							"1", "");
				}
				else {
					new AsyncProcessPlotAddress().execute(
							JobDetailActivity.getFormattedAddressForMap (packetDetail.startLocation),
							(packetDetail.startLocation.JobLocationType == 1) ? "Airport" : "Street",
							"1", "");
				}
			}
			else {
				LatLng latlng = new LatLng(packetDetail.startLocation.Coordinate.Latitude, packetDetail.startLocation.Coordinate.Longitude);
				// The start pin is a plain green circle with no letter, unlike the lettered end
				// pin.
				BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_green_circle);
				Marker m = googleMap.addMarker(
					      new MarkerOptions()
					          .position(latlng)
					          .title("Start")
					          .snippet(General.FormatString(JobDetailActivity.getFormattedAddressForMap(packetDetail.startLocation).replace("|", " ")))
					          .icon(bitmapDescriptor)
					  );
				markerStartLocation = m;
				listMarkers.add(m);
			}
		}
		catch (Exception e) {
			General.SendError(e);
		}
		
		try {
			bindList()		;
		}
		catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * Builds the row order the click handler and adapter rely on: 0 is Show All, 1 is Start, then
	 * one row per job summary, and the last is End. With 3 jobs there are 6 rows, jobs at 2 to 4
	 * and End at 5. The placeholder rows carry their kind in AccountCode.
	 */
	private void bindList() {
		ArrayList<JobSummary> listJobSummaries = new ArrayList<JobSummary>();

		JobSummary objJS = new JobSummary();
		objJS.AccountCode = "PacketAddAll";
		listJobSummaries.add(objJS);

		objJS = new JobSummary();
		objJS.AccountCode = "PacketStartLocation";
		listJobSummaries.add(objJS);

		if(packetDetail.jobSummaries != null && packetDetail.jobSummaries.size() > 0){
			listJobSummaries.addAll(packetDetail.jobSummaries);
		}

		objJS = new JobSummary();
		objJS.AccountCode = "PacketEndLocation";
		listJobSummaries.add(objJS);
		
		LocationsListAdapter adapter = new LocationsListAdapter(listJobSummaries, this);
		lstvLocations.setAdapter(adapter);
		lstvLocations.setItemsCanFocus(false);
		lstvLocations.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	/**
	 * Chooses each row's icon colour, letter and text from its position and AccountCode, following
	 * the layout built in bindList.
	 */
	private class LocationsListAdapter extends BaseAdapter {

		private ArrayList<JobSummary> JobSummaries;
		private LayoutInflater mInflater;

		public LocationsListAdapter(ArrayList<JobSummary> JobSummary,
				Context context) {
			this.JobSummaries = JobSummary;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount()
		{
			return JobSummaries.size();
		}

		public Object getItem(int position)
		{
			return JobSummaries.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows are recycled, with child views cached in a ViewHolder stored as the row's tag, so
		 * each branch below sets every field it shows.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;

			try{
				if(convertView == null) {
					convertView = mInflater.inflate(R.layout.packetmaplocationslistitem, null);
					holder = new ViewHolder();

					holder.txvTitle = (TextView)convertView.findViewById(R.id.txvTitle);
					holder.txvLocation = (TextView)convertView.findViewById(R.id.txvLocation);
					holder.btnIcon = (Button)convertView.findViewById(R.id.btnIcon);

					convertView.setTag(holder);
				}
				else{
					holder = (ViewHolder)convertView.getTag();
				}

				// Row 1 breaks only inside its start check; if that check fails, control falls
				// into the default branch.
				switch(position){
				case 0:
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_blue), Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText("A");
					holder.txvTitle.setText("Show All");
					
					// The three placeholder rows are not jobs: 5 rows give "2 jobs", 4 rows give
					// "1 job", and 3 or fewer give "0 jobs".
					if(JobSummaries != null && JobSummaries.size() > 3){
						holder.txvLocation.setText(String.valueOf(JobSummaries.size() - 3) + ((JobSummaries.size() - 3) > 1 ? " jobs" : " job"));
					}
					else{
						holder.txvLocation.setText("0 jobs");
					}
					break;

				case 1:
					if (JobSummaries.get(position).AccountCode.equals("PacketStartLocation")) {
						holder.btnIcon.getBackground().setColorFilter(Color.GREEN, Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.BLACK);
						holder.btnIcon.setText("S");
						holder.txvTitle.setText("Start");
	
						try {
				        	// Prefers the packet's own start city, else the first job's pickup
				        	// city at row 2; a null City throws into the catch and is reported.
				        	if(packetDetail.startLocation !=null && !packetDetail.startLocation.City.equals("")) {
								holder.txvLocation.setText(
										General.FormatString(packetDetail.startLocation.City + ", " + (packetDetail.startLocation.State != null ? packetDetail.startLocation.State : "")));
				        	}
				        	else{
				        		if(JobSummaries.size() > 2){
				        			holder.txvLocation.setText(General.FormatString(JobSummaries.get(2).PickupCity + ", " + (JobSummaries.get(2).PickupState != null ? JobSummaries.get(2).PickupState : "")));
				        		}
				        	}
						}
				        catch (Exception e) {
				        	General.SendError(e);
				        }
						break;
					}
	
				default:
					// When the packet has no end city, size()-2 is the last job row, so with 6
					// rows the dropoff of row 4 is shown; errors here are caught without being
					// reported.
					if(JobSummaries.get(position).AccountCode.equals("PacketEndLocation")) {
						holder.btnIcon.getBackground().setColorFilter(Color.RED, Mode.MULTIPLY);
						holder.btnIcon.setTextColor(Color.WHITE);
						holder.btnIcon.setText("E");
						holder.txvTitle.setText("End");
	
						try {
				        	if(packetDetail.endLocation != null && !packetDetail.endLocation.City.equals("")) {
								holder.txvLocation.setText(
										General.FormatString(packetDetail.endLocation.City + ", " + (packetDetail.endLocation.State != null ? packetDetail.endLocation.State : "")));
				        	}
				        	else{
				        		if(JobSummaries.size() > 3){
				        			holder.txvLocation.setText(General.FormatString(
				        						JobSummaries.get(JobSummaries.size() - 2).DropoffCity + ", " + 
					        							(JobSummaries.get(JobSummaries.size() - 2).DropoffState != null ? JobSummaries.get(JobSummaries.size() - 2).DropoffState : "")));
				        		}
				        	}
						}
				        catch (Exception e) {
				        }
						break;
					}
	
					// Job rows are purple and numbered position-1, so row 2 shows "1"; this
					// matches a marker's number only when jobs are plotted in list order.
					holder.btnIcon.getBackground().setColorFilter(getResources().getColor(R.color.color_purple), Mode.MULTIPLY);
					holder.btnIcon.setTextColor(Color.WHITE);
					holder.btnIcon.setText(String.valueOf(position-1));
					holder.txvTitle.setText(getString(R.string.text_job_detail_signature_res_number) + JobSummaries.get(position).ResNo);
	
					try {
						if(JobSummaries.get(position).DropoffCity !=null && !JobSummaries.get(position).DropoffCity.equals("")) {
							holder.txvLocation.setText(
									General.FormatString(JobSummaries.get(position).DropoffCity + ", " + (JobSummaries.get(position).DropoffState != null ? JobSummaries.get(position).DropoffState : "")));
						}
						else {
							if(JobSummaries.size() > 0){
								holder.txvLocation.setText(General.FormatString(JobSummaries.get(position).DropoffCity + ", " + (JobSummaries.get(position).DropoffState != null ? JobSummaries.get(position).DropoffState : "")));
					        }
				        }
					}
				        catch (Exception e) {
				        	General.SendError(e);
				        }
					break;
				}
			}
			catch (Exception e) {
				General.SendError(e);
			}
			return convertView;

		}

	}

	/**
	 * Child views of one location row, cached as the row's tag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView	txvTitle;
		TextView	txvLocation;
		Button	btnIcon;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		try{
			// Registers this activity as General's current one before the superclass resumes it.
			General._CurrentActivity = this;
		}
		catch(Exception ex1){
			General.SendError(ex1);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The session is saved on every stop, after the superclass call.
		General.SaveSession(General.session, this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Runs SetHeightWidth again after a configuration change, as onCreate does at start.
		SetHeightWidth();
	}

	public void SetHeightWidth()
	{
		try
		{
			// On tablets, don't dim what is behind the window
			if(General.isTablet(this))
			{
				getWindow().clearFlags(
						WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}

	}

	//Subscribe to events
	private void attachEvent() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

		}
		catch (Exception e) {
			General.SendError(e);
		}
		try {
			// Rows move the camera at zoom 13. The last row is tested before row 1, and there are
			// always at least three rows. A marker not yet plotted is null, so tapping its row
			// throws and the error is reported.
			lstvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						if(position == 0){
							zoomToShowAllLocations();
						}
						else if(position == lstvLocations.getAdapter().getCount() - 1){
							CameraUpdate center =
									CameraUpdateFactory.newLatLngZoom(markerEndLocation.getPosition(), 13);
							googleMap.animateCamera(center);
						}
						else if(position == 1){
							CameraUpdate center =
									CameraUpdateFactory.newLatLngZoom(markerStartLocation.getPosition(), 13);
							googleMap.animateCamera(center);
						}
						else{
							// Job rows start at row 2, so p indexes the packet's job summaries. The
							// stop marker is found by its title, since listStopMarkers is in plot
							// order.
							int p = position - 2;
							if (position >= 0) {
								// The title must match the one built in mapJobItem and
								// AsyncProcessPlotAddress, e.g. the label plus "1234: Pickup"; if
								// the pickup is still being geocoded, no marker matches and the
								// camera stays put.
								String sTitle = getString(R.string.text_job_detail_signature_res_number) + packetDetail.jobSummaries.get(p).ResNo + ": Pickup";
								for (Marker marker : listStopMarkers) {
									if (sTitle.equals(marker.getTitle())) {
										CameraUpdate center =
												CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 13);
										googleMap.animateCamera(center);
										break;
									}
								}
							}
						}
					}
					catch (Exception e) {
						General.SendError(e);
					}
				}
			});
		}
		catch (Exception e) {
			General.SendError(e);
		}
	}

	
	/**
	 * Add stops as purple pins
	 * @param objJob job whose pickup is plotted
	 */
	public void mapJobItem(Job objJob) {

		// Incremented before plotting, so the first job gets 1 and a geocoded pickup keeps the
		// number it had when the lookup started.
		++counter;

		try {
			Resources r = getResources();
			float px = r.getDimension(R.dimen.pin_dimensions);
		} catch (Exception e) {
			General.SendError(e);
		}

		// A pickup with no usable coordinate is sent to geocoding as kind "2"; once geocoded it
		// gets the same title and number as a pickup with coordinates.
		if(objJob.Pickup.Coordinate == null || 
				( objJob.Pickup.Coordinate.Latitude == 0 && objJob.Pickup.Coordinate.Longitude == 0)
				) {
			// Five arguments are passed, so the task reads the stop index and reservation number
			// for the marker's label and title.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
				new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, 
						JobDetailActivity.getFormattedAddressForMap (objJob.Pickup),
						(objJob.Pickup.JobLocationType == 1) ? "Airport" : "Street",
						"2", String.valueOf(counter), String.valueOf(objJob.ResNo));
			}
			else {
				new AsyncProcessPlotAddress().execute(
						JobDetailActivity.getFormattedAddressForMap (objJob.Pickup),
						(objJob.Pickup.JobLocationType == 1) ? "Airport" : "Street",
						"2", String.valueOf(counter), String.valueOf(objJob.ResNo));
			}

		} else {
		
			LatLng latlng = new LatLng(objJob.Pickup.Coordinate.Latitude, objJob.Pickup.Coordinate.Longitude);
			// The hide-marker prefix keeps the address out of the info window while navigation
			// still receives it.
			Marker m = googleMap.addMarker(
				      new MarkerOptions()
			          	.position(latlng)
			          	.title(getString(R.string.text_job_detail_signature_res_number) + objJob.ResNo + ": Pickup")
			          	.snippet(General.FormatString("**HideMe**" + JobDetailActivity.getFormattedAddressForMap(objJob.Pickup))
			          	)
			          	.icon(General.getTextMarker(this, String.valueOf(counter), R.drawable.map_purple_circle))
					  );
				listStopMarkers.add(m);
				listMarkers.add(m);

		}
	}

	
	/**
	 * Shows a fixed direction-error message and then starts the given intent; the title and
	 * message arguments are not used.
	 */
	private void ShowMessage(String Title, String Message, Intent Data) {
		General.ShowMessage(this, "Direction Error", "Google MAP App is not installed.");
		startActivity(Data);
	}

	/**
	 * Zooms and centers map to fit all listMarkers.
	 */
	private void zoomToShowAllLocations() {
		try {
			// LatLngBounds.Builder.build throws when no point was included, so an empty list
			// leaves the camera where it is.
			if(listMarkers.size() > 0){
		        LatLngBounds.Builder builder = new LatLngBounds.Builder();
		        for (Marker marker : listMarkers) {
		            builder.include(marker.getPosition());
		        }
		        LatLngBounds bounds = builder.build();
	            // The 50-pixel padding keeps edge markers clear of the map border.
	            int padding = 50; // offset from edges of the map in pixels
	            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
	            googleMap.animateCamera(cu);
			}
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}

	/**
	 * Geocodes an address string and adds a Start, End or stop marker for it. Parameters: address,
	 * "Airport" or "Street", kind ("0" end, "1" start, "2" stop), an index, and for stops the
	 * reservation number; stops use the last two for their label and title. Tasks run on the
	 * serial executor, so markers arrive in submission order.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
		/**
		 * Per-task state filled in doInBackground and read in onPostExecute; each task plots at
		 * most one marker.
		 */
		LatLng gpLatLng = null;
		Geocoder geocoder = null;
		List<Address> pickupAddress = null;
		String sError = "";
		String sPickup="";
		String sPickupType="";
		String locationType="";
		String sStopIndex="";
		String sResNo="";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);

				// The Geocoder is created and the progress bar shown on the UI thread before the
				// background work starts.
				geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
				prgbMap.setVisibility(View.VISIBLE);
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}

		@SuppressWarnings("null")
		@Override
		protected Void doInBackground(String... params) {
			try{
				sPickup = params[0];
				sPickupType = params[1];
				locationType = params[2];
				// Start and end tasks pass only four arguments, leaving the stop index and
				// reservation number empty.
				if (params.length > 4) {
					sStopIndex = params[3];
					sResNo = params[4];
				}

				try{
					if(sPickupType.equals("Airport")){
						sPickup += " Airport";
					}
				}
				catch(Exception ex){
					General.SendError(ex);
				}

				// Tries the whole address with bars as spaces, then up to three retries, each
				// dropping the leading bar-separated part: "A|B|C|D" tries "A B C D", "B C D", "C
				// D" and "D".
				pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);

				if(pickupAddress.size() == 0) {
					if (sPickup.indexOf("|") >= 0) {
						sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
						pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
					}
				}

				if(pickupAddress.size() == 0) {
					if (sPickup.indexOf("|") >= 0) {
						sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
						pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
					}
				}

				if(pickupAddress.size() == 0) {
					if (sPickup.indexOf("|") >= 0) {
						sPickup = sPickup.substring(sPickup.indexOf("|") + 1);
						pickupAddress = geocoder.getFromLocationName(sPickup.replace("|", " "), 1);
					}
				}

				// A trailing bar is removed before the text is used in the snippet, so "B|C|"
				// becomes "B|C".
				if (sPickup.endsWith("|")) {
					sPickup = sPickup.substring(0, sPickup.length()-1);
				}
			}
			catch(Exception ex){
				General.SendError(ex);
				// The message is kept so onPostExecute shows it instead of plotting.
				sError = ex.getMessage();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try{
				// Without an error, an empty result shows a not-found message rather than a
				// marker; either way the camera is refitted to every marker present.
				if(sError.length() == 0){
					if(pickupAddress.size()>0){
						gpLatLng = new LatLng(pickupAddress.get(0).getLatitude(), pickupAddress.get(0).getLongitude());
						BitmapDescriptor bitmapDescriptor;

						if (locationType.equals("1")){
							bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_green_circle);
							// Geocoded start and end snippets use commas where the address had
							// bars, unlike the space-joined snippets of directly plotted pins.
							markerStartLocation = googleMap.addMarker(
								      new MarkerOptions()
								          .position(gpLatLng)
								          .title("Start")     
							          	  .snippet(General.FormatString(sPickup.replace("|", ",")))
								          .icon(bitmapDescriptor)
								         
								  );
								listMarkers.add(markerStartLocation);
						}

						if (locationType.equals("0")){
							Marker m = googleMap.addMarker(
								      new MarkerOptions()
								          .position(gpLatLng)
								          .title("End")
								          .snippet(General.FormatString(sPickup.replace("|", ",")))
								          .icon(General.getTextMarker(PacketOnMapActivity.this, "E", R.drawable.map_red_circle))
								  );
								markerEndLocation = m;
								listMarkers.add(m);
						}

						// Stop markers from geocoding take the number and reservation passed in
						// by mapJobItem, so they match the job the lookup was started for.
						if (locationType.equals("2")){
							
							Marker m = googleMap.addMarker(
						      new MarkerOptions()
									.position(gpLatLng)
									.title(getString(R.string.text_job_detail_signature_res_number) + sResNo + ": Pickup")
									.snippet(General.FormatString("**HideMe**" + sPickup.replace("|", ",")))
									.icon(General.getTextMarker(PacketOnMapActivity.this, sStopIndex, R.drawable.map_purple_circle))
								  );
								listStopMarkers.add(m);
								listMarkers.add(m);
						}

					}
					else{
						General.ShowMessage(PacketOnMapActivity.this, "Location Error", "Pickup location not found.");
					}
					zoomToShowAllLocations();
				}
				else{
					General.ShowMessage(PacketOnMapActivity.this, "Error", sError);
				}					
			}
			catch(Exception ex){
				General.SendError(ex);
				General.ShowMessage(PacketOnMapActivity.this, "Error", ex.getMessage());
			}

			// Hidden after every task, including failed ones; when several tasks are queued, each
			// shows the bar again in its onPreExecute.
			if(prgbMap != null) prgbMap.setVisibility(View.GONE);
		}

		@Override
		protected void onProgressUpdate(Long... values) {}
	}

	/**
	 * Fetches one job by reservation number, records it in listOfPacketJobs and plots its pickup
	 * through mapJobItem, with a progress dialog shown during each fetch.
	 */
	private class AsyncProcessGetJobs extends AsyncTask<String, Long, GetRidePricingDetailResult> {
		String CurrentResNo = "";
		String sError = "";

		GetRidePricingDetailResult result;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(PacketOnMapActivity.this,"Finding jobs. Please wait...");
				// The empty result is what doInBackground returns if the fetch throws.
				result = new GetRidePricingDetailResult();
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}

		@Override
		protected GetRidePricingDetailResult doInBackground(String... params) {
			try{
				CurrentResNo = params[0];
				int numOfJob = Integer.parseInt(params[1]);

				// The reservation number and job count come from the parameters passed in
				// getPacketSummaryJobDetails.
				result = General.GetJobDetail(CurrentResNo, numOfJob, 0);
			}
			catch(Exception ex){
				General.SendError(ex);
				sError = ex.getMessage();
			}
			return result;
		}

		@Override
		protected void onPostExecute(GetRidePricingDetailResult jd) {
			try {
				// A job whose JobDetail is null makes mapJobItem throw, which is reported, and the
				// loop over the other jobs continues.
				if(sError.length() <= 0){
					try{
							listOfPacketJobs.add(jd.JobDetail);
							mapJobItem(jd.JobDetail);
					}
					catch(Exception ex1){
						General.SendError(ex1);
					}
				}
				
			}
			catch(Exception ex){
				General.SendError(ex);
				General.ShowMessage(PacketOnMapActivity.this, "Error", ex.getMessage());
			}

			try{
				// The dialog is dismissed only while the activity still exists; any error from the
				// dismissal is ignored.
				if(!PacketOnMapActivity.this.isDestroyed() && dialog != null && dialog.isShowing()) dialog.dismiss();
			}
			catch (Exception e) {
			}
			try{
				// The camera is refitted after each job, so the view widens as pickups arrive.
				zoomToShowAllLocations();
			}
			catch(Exception ex){
				General.SendError(ex);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}
}
