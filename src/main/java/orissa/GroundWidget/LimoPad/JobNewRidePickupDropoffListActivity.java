/*
 * Lets the user choose where a ride starts or ends and hands the choice back to the calling
 * activity as intent extras. onCreate reads the earlier choice from the starting intent, builds
 * the tabs (address, airports, landmarks, plus an "as directed" tab for drop-off) and binds the
 * airport and landmark lists from General's shared collections. The address fields can be filled
 * by typing, by picking a Places autocomplete suggestion that a background Places Details download
 * resolves, or by copying the device's current location, which Geocoder and, when that falls
 * short, the Geocoding web service turn into an address. All paths write into the shared
 * `location` record, and setResult(boolean) packs it according to JobLocationType and finishes the
 * activity.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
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

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAirport;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLandmark;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideLocation;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;

/**
 * Implements OnMapReadyCallback so that the SupportMapFragment's asynchronous load calls
 * onMapReady once the map exists.
 */
public class JobNewRidePickupDropoffListActivity extends FragmentActivity  implements OnMapReadyCallback {

	Button btnCancel;
	Button btnSave;
	Button btnCopy;

	RelativeLayout llMap = null;
	Button btnAsDirected = null;
	TextView txvHeading;

	TabHost tabHost;

	
	RelativeLayout llAirports;
	ListView lstvAirports;
	TextView txvEmptyAirports;

	
	RelativeLayout llLandmarks;
	ListView lstvLandmarks;
	TextView txvEmptyLandmarks;
    
	AutoCompleteTextView etPlacesAddress = null;
	
	LinearLayout llAddress;

	EditText txeBuilding;
	EditText txeStreet;
	EditText txeCity;
	EditText txeState;
	EditText txeZipCode;
	TextView txvCurrentLocation;

	GoogleMap googleMap;
	/**
	 * The one mutable record of the chosen location; list clicks, SaveClick, CopyClick and the
	 * Places download write into it, setResult reads it, and saveAsDirected replaces it with a new
	 * instance.
	 */
	EnterNewRideLocation location = new EnterNewRideLocation();
	/**
	 * Display name of the picked airport or landmark, returned alongside its code or id as
	 * AirportName or LandmarkName.
	 */
	String sName = "";
	Drawable drawable = null;
	/**
	 * Last resolved address of the device's position, written by AsyncProcessShowAddress or
	 * GetLocationInfo and read by CopyClick; while it is null, Copy does nothing.
	 */
	Address addressCurrent = null;

	/**
	 * Set in FindAllControls from the RequestCode extra; it decides whether the "as directed" tab
	 * is added, which shifts every tab index that SaveClick tests.
	 */
	boolean blIsDropoff = false;
	
	// ================ Events and Overrides ===================//

	@Override
	public void onCreate(Bundle bundle) {

		// The theme is applied before super.onCreate and setContentView, because a theme set after
		// the content view is inflated no longer affects it.
		try {
			if (General.isTablet(this) == false) {
				JobNewRidePickupDropoffListActivity.super.setTheme(R.style.MyTheme);
			}

			super.onCreate(bundle);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobnewridepickupdropofflist);
			// The session is restored before the map and address tasks read
			// General.session.currentLocation and the API keys.
			General.RestoreSession(JobNewRidePickupDropoffListActivity.this, this.getApplication(), true);
			setupUI(findViewById(R.id.rlJobNewRidePickupDropoffList));
			Bundle extras = getIntent().getExtras();
			// FindAllControls must run before attachEvents, since the listeners are attached to
			// the views it looks up, and it needs the extras to read RequestCode.
			SetHeightWidth();
			FindAllControls(extras);
			attachEvents();
			
			setUpMapIfNeeded();

			// Default is the address type; if the extras are null the next getInt throws, the
			// error is reported and the type stays 0.
			location.JobLocationType = 0;
			
			try{
				// Bundle.getInt yields 0 for a missing key, so a caller that passes no type opens
				// in address mode.
				location.JobLocationType = extras.getInt("JobLocationType");
				// Type 1 restores only the airport code and type 2 only the landmark id; any other
				// value, 3 included, refills the five address fields from the extras.
				if(1 == location.JobLocationType)
					location.AirportCode = extras.getString("AirportCode");
				else if(2 == location.JobLocationType)
					location.LandmarkId = extras.getInt("LandmarkId");
				else
				{
					location.StreetNo = extras.getString("StreetNo");
					location.StreetName = extras.getString("StreetName");
					location.City = extras.getString("City");
					location.State = extras.getString("State");
					location.PostalCode = extras.getString("PostalCode");
					
					txeBuilding.setText(location.StreetNo);
					txeStreet.setText(location.StreetName);
					txeCity.setText(location.City);
					txeState.setText(location.State);
					txeZipCode.setText(location.PostalCode);
				}			
			}catch(Exception ex){
				General.SendError(ex);
			}
			ShowView();

			// Bind runs after the selection is restored because the adapters compare each row with
			// location.AirportCode or location.LandmarkId to show the check mark.
			Bind();
			
			// Hands General.setupUI the view three levels above the heading.
			General.setupUI((View)txvHeading.getParent().getParent().getParent(), this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * On the first call googleMap is still null, so this only requests the map asynchronously and
	 * onMapReady does the setup; the else branch repeats that setup for an already loaded map.
	 */
	private void setUpMapIfNeeded() {
		try{
		    // Do a null check to confirm that we have not already instantiated the map.
		    if (googleMap == null) {
		        // Try to obtain the map from the SupportMapFragment.
		        SupportMapFragment mapfragment = (SupportMapFragment) getSupportFragmentManager()
		                            .findFragmentById(R.id.map);
		        // If no fragment has the map id, findFragmentById returns null and the resulting
		        // exception is reported by the catch below.
		        mapfragment.getMapAsync(this);
		    } else {
		        // The Map is verified. It is now safe to manipulate the map.
		    	googleMap.setMyLocationEnabled(true);
		    	
				googleMap.setOnMapClickListener(new OnMapClickListener() {
					@Override
					public void onMapClick(LatLng point) {
							ShowAddress(General.session.currentLocation);
					}
				});
				ShowAddress(General.session.currentLocation);
		    }
		}catch(Exception ex){
			General.SendError(ex);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
        // Stores the map so AsyncProcessPlotAddress can add its marker; before this runs googleMap
        // is null and plotting fails inside that task's catch.
        this.googleMap=googleMap;
        googleMap.setMyLocationEnabled(true);
    	
		// The tapped point is not used; each tap runs ShowAddress again for the session's current
		// location.
		googleMap.setOnMapClickListener(new OnMapClickListener() {
			@Override
			public void onMapClick(LatLng point) {
					ShowAddress(General.session.currentLocation);
			}
		});
		// Starts the first current-location lookup once the map is available.
		ShowAddress(General.session.currentLocation);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Tablet popup sizing depends on screen dimensions, so it is reapplied after a rotation.
		SetHeightWidth();
	}
	
	public void SetHeightWidth()
	{
		try
		{
			// Phones keep the full-screen theme; on tablets the window is sized as a dialog and
			// the dim behind it is removed.
			if(General.isTablet(this))
			{
				General.setDialogPopupLayout(JobNewRidePickupDropoffListActivity.this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		
		}
		catch(Exception ex) {
			General.SendError(ex);
		}
	}
	
	
	/**
	 * Paints every tab as unselected first, then repaints the current tab sky blue with white
	 * text, so it must run again after each tab change to move the highlight.
	 */
	public void setTabColor(Activity activity, TabHost tabHost) {
	    
	    try {
	        for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
	        	// View.setBackground exists only from API 16, so older versions use the deprecated
	        	// setBackgroundDrawable.
	        	if(General.SDK>=16)
	        		tabHost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
	        	else
	        		tabHost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
	            
	            TextView tv = (TextView) tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title); //Unselected Tabs
	            tv.setTextColor(Color.parseColor("#575757"));
	            tv.setGravity(Gravity.CENTER);
	            // A failure to turn off all-caps is swallowed, so the tab only keeps its default
	            // casing.
	            try{
	                tv.setAllCaps(false);
	            }catch(Exception ex){}
	        }
	        
	        
	        if(General.SDK>=16)
	        	tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
	        else
	        	tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));
	        
	        TextView tv = (TextView) tabHost.getTabWidget().getChildAt(tabHost.getCurrentTab()).findViewById(android.R.id.title); //for Selected Tab
	        tv.setTextColor(getResources().getColor(android.R.color.white));
	        
	            
	    }catch(Exception ex){
	        General.SendError(ex);
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// Loads the yellow pushpin drawable each time the activity starts.
			drawable = getResources().getDrawable(R.drawable.icopushpinyellow);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Persists the session whenever the activity stops, including the current address
		// GetLocationInfo may have stored in it.
		General.SaveSession(General.session, this);
	}

	/**
	 * Renders General.EnterNewRideAirports in the shared code/name row layout and marks the row
	 * whose code equals location.AirportCode.
	 */
	private class AirportListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<EnterNewRideAirport> airports;

		public AirportListAdapter(ArrayList<EnterNewRideAirport> airports, Context co) {
			this.airports = airports;
			mInflater = LayoutInflater.from(co);
		}

		public int getCount() {
			return airports.size();
		}

		public Object getItem(int position) {
			return airports.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			super.getViewTypeCount();
			try {
				// View-holder pattern: a row is inflated and its child lookups cached in the tag
				// only once, and recycled rows reuse them.
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.codenamelistview, null);
					viewHolder = new ViewHolder();
					viewHolder.txvCode = (TextView) convertView.findViewById(R.id.txvCode);
					viewHolder.txvName = (TextView) convertView.findViewById(R.id.txvName);
					viewHolder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
					convertView.setTag(viewHolder);
				} 
				else
					viewHolder = (ViewHolder) convertView.getTag();

				// The airport name goes into txvCode and the code into the bold txvName.
				viewHolder.txvCode.setText(airports.get(position).AirportName);
				viewHolder.txvName.setTypeface(null, Typeface.BOLD);
				viewHolder.txvName.setText(airports.get(position).AirportCode);
				
				// Update the imgSelected for seleciton
				viewHolder.imgSelected.setVisibility(View.GONE);
				// The check mark was reset to GONE just before, because a recycled row keeps the
				// visibility of the airport it showed last; AirportCode is null-checked since it
				// is unset when no airport was chosen.
				if(location.AirportCode != null && (location.AirportCode.equals(airports.get(position).AirportCode)))
						viewHolder.imgSelected.setVisibility(View.VISIBLE);
				
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
			}

			return convertView;
		}
	}

	/**
	 * Renders General.EnterNewRideLandmarks with only the bold name visible and the code view
	 * hidden.
	 */
	private class LandmarkListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<EnterNewRideLandmark> landmarks;

		public LandmarkListAdapter(ArrayList<EnterNewRideLandmark> landmarks, Context co) {
			this.landmarks = landmarks;
			mInflater = LayoutInflater.from(co);
		}

		public int getCount() {
			return landmarks.size();
		}

		public Object getItem(int position) {
			return landmarks.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			super.getViewTypeCount();
			try {
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.codenamelistview, null);
					viewHolder = new ViewHolder();
					viewHolder.txvCode = (TextView) convertView.findViewById(R.id.txvCode);
					viewHolder.txvName = (TextView) convertView.findViewById(R.id.txvName);
					viewHolder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
					convertView.setTag(viewHolder);
				} else
					viewHolder = (ViewHolder) convertView.getTag();

				viewHolder.txvName.setText(landmarks.get(position).LandmarkName);
				viewHolder.txvName.setTypeface(null, Typeface.BOLD);
				viewHolder.txvCode.setVisibility(View.GONE);
				viewHolder.imgSelected.setVisibility(View.GONE);
				// The check compares ids without looking at JobLocationType, so any landmark whose
				// id equals location.LandmarkId is marked.
				if(location.LandmarkId == landmarks.get(position).LandmarkId)
					viewHolder.imgSelected.setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
			}

			return convertView;
		}
	}

	// ================ End Events and Overrides ===================//

	// ==================== Methods =============================//
	@SuppressWarnings("deprecation")
	private void FindAllControls(Bundle bndl) {

		// Looks up every view, wires the autocomplete field and builds the tabs; the RequestCode
		// test here sets blIsDropoff, which the tab order below depends on.
		try {
			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSave = (Button) findViewById(R.id.btnSave);

			txvHeading = (TextView) findViewById(R.id.txvHeading);

			llAirports = (RelativeLayout) findViewById(R.id.llAirports);
			lstvAirports = (ListView) findViewById(R.id.lstvAirports);
			txvEmptyAirports = (TextView) findViewById(R.id.txvEmptyAirports);
			
			llLandmarks = (RelativeLayout) findViewById(R.id.llLandmarks);
			lstvLandmarks = (ListView) findViewById(R.id.lstvLandmarks);
			txvEmptyLandmarks = (TextView) findViewById(R.id.txvEmptyLandmarks);
			
			
			etPlacesAddress = (AutoCompleteTextView) findViewById(R.id.etPlacesAddress);
			// Suggestions come from PlacesAutoCompleteAdapter using the list_item row layout;
			// picking one is handled by autoCompleteListClick.
			etPlacesAddress.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item));
			etPlacesAddress.setOnEditorActionListener(onEditorActionListener);
			etPlacesAddress.setOnFocusChangeListener(onFocusListener);
			etPlacesAddress.setOnItemClickListener(autoCompleteListClick);
			// added for auto completion address
			etPlacesAddress.setCursorVisible(true);
			etPlacesAddress.addTextChangedListener(new TextWatcher() {
				public void afterTextChanged(Editable s) {}
		
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
				public void onTextChanged(CharSequence s, int start, int before, int count) {}
			});
			// added for auto completion address ends
			
			
			llAddress = (LinearLayout) findViewById(R.id.llAddress);
			txeBuilding = (EditText) findViewById(R.id.txeBuilding);
			txeStreet = (EditText) findViewById(R.id.txeStreet);
			txeCity = (EditText) findViewById(R.id.txeCity);
			txeState = (EditText) findViewById(R.id.txeState);
			txeZipCode = (EditText) findViewById(R.id.txeZipCode);

			llMap = (RelativeLayout) findViewById(R.id.llMap);

			// Tapping the map container also runs ShowAddress for the session's current location.
			llMap.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.e("Map Clickled 2", String.valueOf(v.getId()));
					ShowAddress(General.session.currentLocation);
				}
				});
			
			
			btnCopy = (Button) findViewById(R.id.btnCopy);
			txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);
			btnAsDirected = (Button)findViewById(R.id.btnAsDirected);

			// Copy stays hidden until a current-location address has been resolved.
			btnCopy.setVisibility(View.INVISIBLE);
			txvHeading.setTextColor(getResources().getColor(R.color.color_white));

			
			// RequestCode 8033 selects drop-off mode; any other value, or a missing key read as 0,
			// selects pickup.
			if(8033 == bndl.getInt("RequestCode")){
				txvHeading.setText(getString(R.string.title_new_ride_dropoff_loacation));
				blIsDropoff=true;
				}
			else{
				txvHeading.setText(getString(R.string.title_new_ride_pickup_loacation));
				blIsDropoff=false;
			}
			
			tabHost = (TabHost)findViewById(R.id.tabHost);
			
			String TabAddress = getString(R.string.title_new_ride_address);
			String TabAirports = getString(R.string.title_new_ride_airport);
			String TabLandmarks = getString(R.string.title_new_ride_landmark);
			String TabAsDirected =  getString(R.string.title_new_ride_as_directed);

			
			if (tabHost != null)
			{
				tabHost.setup();

				// Each tab's tag is its localized title.
				TabHost.TabSpec specAddress = tabHost.newTabSpec(TabAddress);
				specAddress.setIndicator(TabAddress,getResources().getDrawable(R.drawable.imgtabhome));
				specAddress.setContent(R.id.tabAddress);

				TabHost.TabSpec specLandmarks = tabHost.newTabSpec(TabLandmarks);
				specLandmarks.setIndicator(TabLandmarks,getResources().getDrawable(R.drawable.imgtablandmark));
				specLandmarks.setContent(R.id.tabLandmarks);

				TabHost.TabSpec specAirports = tabHost.newTabSpec(TabAirports);
				specAirports.setIndicator(TabAirports,getResources().getDrawable(R.drawable.imgtabairport));
				specAirports.setContent(R.id.tabAirports);

				TabHost.TabSpec specTabAsDirected = tabHost.newTabSpec(TabAsDirected);
				specTabAsDirected.setIndicator(TabAsDirected,getResources().getDrawable(R.drawable.buttonmapdirection));
				specTabAsDirected.setContent(R.id.tabAsDirected);

				
				// The "as directed" tab is only offered for drop-off and comes first
				if(blIsDropoff)
					tabHost.addTab(specTabAsDirected);
				
				// With the drop-off tab inserted first, drop-off indices are 0 as directed, 1
				// address, 2 airports, 3 landmarks; pickup indices are 0 address, 1 airports, 2
				// landmarks.
				tabHost.addTab(specAddress);
				tabHost.addTab(specAirports);
				tabHost.addTab(specLandmarks);

					try{
						// Opens the first tab: "as directed" for drop-off, address for pickup.
						tabHost.setCurrentTab(0);
					}catch(Exception ex){
						General.SendError(ex);
					}
					
				setTabColor(this, tabHost);
			}

			
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void
	onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

	}

	
	/**
	 * Downloads a Places Details response and returns only its "result" object. The body is read
	 * line by line into one string, dropping line breaks, which does not change the JSON; any
	 * failure, such as an HTTP error, bad JSON or a missing "result", is reported and null is
	 * returned, which GooglePlaceDownloadTask reports as no location found.
	 */
	private JSONObject downloadUrl(String strUrl) throws IOException {
		InputStream iStream = null;
		JSONObject jObject = null;

		HttpURLConnection urlConnection = null;
		try {
			URL url = new URL(strUrl);

			if (General.isDebugging) {
				// The logged URL has its key value replaced by asterisks.
				Log.e("DownloadURL URL", strUrl.replaceAll("key=[^&]*", "key=***"));
			}
			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();

			// Connecting to url
			urlConnection.connect();

			// Reading data from url
			iStream = urlConnection.getInputStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String data = sb.toString();

			JSONObject jsonObj = new JSONObject(data);
			// The "result" member is read as a string and parsed again into its own JSONObject.
			jObject = new JSONObject(jsonObj.getString("result"));

			br.close();
		} catch (Exception ex) {
			General.SendError(ex);
			if (General.isDebugging) {
				Log.d("Error downloading url", ex.toString());
			}
		} finally {
			// The stream and connection are released even after a failure; close can throw
			// IOException, which the method declares.
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return jObject;
	}

	
	private void attachEvents() {

		try {
			btnSave.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SaveClick(v);
				}
			});

			btnCancel.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CancelClick(v);
				}
			});
			
			btnCopy.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					CopyClick(v);
				}
			});

			// The "as directed" button shares SaveClick, which calls saveAsDirected when the
			// drop-off tab 0 is current.
			btnAsDirected.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					SaveClick(v);
				}
			});

			
			lstvAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The adapter is cast to AirportListAdapter, which Bind set on this list.
						EnterNewRideAirport obj = (EnterNewRideAirport)((AirportListAdapter)lstvAirports.getAdapter()).getItem(position);
						
						location.AirportCode = obj.AirportCode;
						location.JobLocationType = 1;
						sName = obj.AirportName;
						// Tapping a row returns the airport at once and finishes, so Save is not
						// needed for airports.
						setResult(true);
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
					}
				}
			});

			lstvLandmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {									
						EnterNewRideLandmark obj = (EnterNewRideLandmark)((LandmarkListAdapter)lstvLandmarks.getAdapter()).getItem(position);
						
						location.LandmarkId = obj.LandmarkId;
						location.JobLocationType = 2;
						sName = obj.LandmarkName;
						// Tapping a landmark row likewise returns it and finishes at once.
						setResult(true);
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
					}
				}

			});

			// Captured in a local variable so the anonymous listener below can pass the activity
			// to setTabColor.
			JobNewRidePickupDropoffListActivity activity = this;
			tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			        public void onTabChanged(String tabId) {
			
			        	setTabColor(activity, tabHost);
			        	
			            
			        }
			    });	
			
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	/**
	 * Overload of Activity.setResult that returns the choice: false cancels, true packs `location`
	 * into extras; the keyboard is hidden first and finish() closes the activity after either
	 * branch.
	 */
	private void setResult(boolean blOk)
	{
		General.HideKeyboard(btnCancel.getContext(), this);
		try{
			if (false == blOk)
				setResult(RESULT_CANCELED);
			else
			{
				Intent data = new Intent();
				// The extra keys match those onCreate reads, so the caller can reopen this screen
				// with the same selection.
				data.putExtra("JobLocationType", location.JobLocationType);
				
				if(1 == location.JobLocationType){
					data.putExtra("AirportCode", location.AirportCode);
					data.putExtra("AirportName", sName);
				}
				else if(2 == location.JobLocationType){
					data.putExtra("LandmarkId", location.LandmarkId);
					data.putExtra("LandmarkName", sName);
				}
				else {
					data.putExtra("StreetNo", location.StreetNo);
					data.putExtra("StreetName", location.StreetName);
					data.putExtra("City", location.City);
					data.putExtra("State", location.State);
					data.putExtra("PostalCode", location.PostalCode);
				}

				setResult(RESULT_OK, data);	
			}
			
			finish();
		
		}catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}			
	
	}

	
	/**
	 * Handles Save on the current tab, whose meaning depends on blIsDropoff; address tabs validate
	 * and return, airport and landmark tabs only prompt because their rows return on tap.
	 */
	public void SaveClick(View v) {
		
		try{
			if(blIsDropoff)
			{
				// In drop-off mode tab 1 is the address tab because the "as directed" tab sits at
				// 0.
				if(tabHost.getCurrentTab()==1)	// Address
				{
					// City and State are required; building, street and postal code may be empty.
					if(txeCity.getText().length()==0)
					{
						General.ShowMessage(this, txvHeading.getText().toString(),"Please enter City.");
						txeCity.requestFocus();
						return;
					}
					
					if(txeState.getText().length()==0)
					{
						General.ShowMessage(this, txvHeading.getText().toString(),"Please enter State.");
						txeState.requestFocus();
						return;
					}
					location.StreetNo = txeBuilding.getText().toString();
					location.StreetName = txeStreet.getText().toString();
					location.City = txeCity.getText().toString();
					location.State = txeState.getText().toString();
					location.PostalCode = txeZipCode.getText().toString();
					
					// Type 0 marks a typed address, overriding any airport or landmark picked
					// earlier.
					location.JobLocationType = 0;
					setResult(true);
				}
				else  if(tabHost.getCurrentTab()==2)	// Airport
				{
					General.ShowMessage(this, "Pickup Location","Please select an airport.");
				}
				else  if(tabHost.getCurrentTab()==3)	// Landmark
				{
					General.ShowMessage(this, "Pickup Location","Please select a landmark.");
				}
				else
				{
					// Only tab 0 reaches here in drop-off mode, the "as directed" tab.
					saveAsDirected();
				}
			}
			else
			{
				// In pickup mode there is no "as directed" tab, so the address tab is 0, airports
				// 1 and landmarks 2.
				if(tabHost.getCurrentTab()==0)	// Address
				{
					if(txeCity.getText().length()==0)
					{
						General.ShowMessage(this, txvHeading.getText().toString(),"Please enter City.");
						txeCity.requestFocus();
						return;
					}
					
					if(txeState.getText().length()==0)
					{
						General.ShowMessage(this, txvHeading.getText().toString(),"Please enter State.");
						txeState.requestFocus();
						return;
					}
					location.StreetNo = txeBuilding.getText().toString();
					location.StreetName = txeStreet.getText().toString();
					location.City = txeCity.getText().toString();
					location.State = txeState.getText().toString();
					location.PostalCode = txeZipCode.getText().toString();
					
					location.JobLocationType = 0;
					setResult(true);
				}
				else  if(tabHost.getCurrentTab()==1)	// Airport
				{
					General.ShowMessage(this, "Pickup Location","Please select an airport.");
				}
				else
					General.ShowMessage(this, "Pickup Location","Please select a landmark.");
			}
		
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * A new EnterNewRideLocation is created so no address, airport or landmark from earlier
	 * choices is carried into the result; type 3 then returns through setResult's address branch.
	 */
	private void saveAsDirected() {
		location = new EnterNewRideLocation();
		location.JobLocationType=3;
		setResult(true);
	}

	/**
	 * True only when all five address fields are empty; the address tasks use it to fill the form
	 * from the current location without overwriting anything the user typed.
	 */
	private boolean isAddressFieldsEmpty() {
		return txeBuilding.getText().length()==0 && txeStreet.getText().length()==0
				&& txeCity.getText().length()==0 && txeState.getText().length()==0
				&& txeZipCode.getText().length()==0;
	}

	public void CancelClick(View v) {
		setResult(false);
	}

	/**
	 * Sets the airport type and refreshes the view state via ShowView.
	 */
	public void AirportClick(View v) {
		try {
			location.JobLocationType = 1;
			ShowView();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	public void LandmarkClick(View v) {
		try {
			location.JobLocationType = 2;
			ShowView();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	public void AddressClick(View v) {
		try {
			location.JobLocationType = 0;
			ShowView();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
/**
 * Fills the form from addressCurrent: all five fields are cleared first so a part the address
 * lacks ends up blank instead of stale, and each non-null part is written to its field and to
 * `location`. Does nothing while addressCurrent is null.
 */
public void CopyClick(View v){
		
		try{
			if(addressCurrent!=null){

				txeBuilding.setText("");
				txeStreet.setText("");
				txeCity.setText("");
				txeState.setText("");
				txeZipCode.setText("");

				if(addressCurrent.getFeatureName()!=null){
					txeBuilding.setText(addressCurrent.getFeatureName()); 
					location.StreetNo = txeBuilding.getText().toString();
				}

				if(addressCurrent.getThoroughfare()!=null){
					txeStreet.setText(addressCurrent.getThoroughfare());
					location.StreetName = txeStreet.getText().toString();
				}
				if(addressCurrent.getLocality()!=null)
				{
					txeCity.setText(addressCurrent.getLocality());
					location.City = txeCity.getText().toString();
				}
				if(addressCurrent.getAdminArea()!=null)
				{
					txeState.setText(addressCurrent.getAdminArea());
					location.State = txeState.getText().toString();
				}
				if( addressCurrent.getPostalCode()!=null )
				{
					txeZipCode.setText(addressCurrent.getPostalCode());
					location.PostalCode = txeZipCode.getText().toString();
				}
				}
		}catch(Exception ex){
				General.SendError(ex);
		}
	}
	
	/**
	 * Types 1 and 2 hide the keyboard; any other type makes Save visible again (4 is
	 * View.INVISIBLE) and puts focus on the Places field.
	 */
	private void ShowView() {
		
		try 
		{
			if (1 == location.JobLocationType )
			{
				General.HideKeyboard(btnCancel.getContext(), this);
			} 
			else if (2 == location.JobLocationType )
			{
				General.HideKeyboard(btnCancel.getContext(), this);
			} 
			else 
			{
				if (4 == btnSave.getVisibility())
					btnSave.setVisibility(View.VISIBLE);

				etPlacesAddress.requestFocus();

			}
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void Bind() {

		try {

			// The adapters wrap General's airport and landmark lists directly, with single-choice
			// mode on each list.
			lstvAirports.setAdapter(new AirportListAdapter(General.EnterNewRideAirports, this));
			lstvAirports.setItemsCanFocus(true);
			lstvAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			lstvLandmarks.setAdapter(new LandmarkListAdapter(General.EnterNewRideLandmarks, this));
			lstvLandmarks.setItemsCanFocus(true);
			lstvLandmarks.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	/**
	 * Does nothing if nothing currently has focus, because getCurrentFocus() then returns null.
	 */
	public static void hideSoftKeyboard(Activity activity) {
	    // Hides the keyboard through the window token of the focused view.
	    InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    View focusedView = activity.getCurrentFocus();
	    if (focusedView != null)
	        inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
	}
	
	
	
	// Consume search and enter actions on the places field
	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// While isBlockRepeatInput is true, every editor action is consumed.
			if(isBlockRepeatInput)
				return true;
	
			// The search action and IME_NULL, sent for the hardware Enter key, are consumed so
			// typed text is not submitted; an address is only taken from a picked suggestion.
			if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
				// return true so that the framework
				// does not performe the default action
				return true;
			}
				// let the framework handle all other cases 
			return false;
		}
	};

	
	private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
	
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}
	};


	/**
	 * Resolves a picked autocomplete suggestion into address parts by starting a Places Details
	 * download for its place id.
	 */
	private OnItemClickListener autoCompleteListClick = (new OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
			
			String inputString = (String) parent.getItemAtPosition(pos);
			// nothing selected
			if(inputString == null || inputString.equals(""))
			{
				General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "No Location Entered", "No location is entered");
				return;
			}
	
			// The suggestion's position indexes General.JsonPredictions, so that list must be in
			// the adapter's order; if the lookup fails, place_id stays empty and the request below
			// is still built with it.
			String place_id = "", sDescription = "";
	        try {
	        	place_id = General.JsonPredictions.get(pos).getString("place_id");
	        	sDescription = General.JsonPredictions.get(pos).getString("description");
	        } 
	        catch (JSONException e) {
	        	General.SendError(e); 
	       	 	if(General.isDebugging)
	       		 e.printStackTrace();
	        }
	
	        // Key is from server
	        String googlePlaceUrl =  new StringBuilder("https://maps.googleapis.com/maps/api/place/details/json?")
	        							.append("placeid=").append(place_id)
	        							.append("&fields=address_component,formatted_address,geometry,name,types")
	        							.append("&key=").append(General.session.GooglePlacesApiKey).toString();	
	        
	        if(General.isDebugging)
				Log.e("Google_URL - Places", googlePlaceUrl.replaceAll("key=[^&]*", "key=***"));

	        // Here is where we use the url and run it through the Async Download
	        JSONObject data = new JSONObject();
	        // The task receives the URL, the suggestion's description and the picked text, which
	        // it prefers as the displayed address.
	        try {
				data.put("url", googlePlaceUrl);
				data.put("description", sDescription);
				data.put("locationName", inputString);
			} catch (JSONException e) {
				General.SendError(e); 
				if(General.isDebugging)
		       		 e.printStackTrace();
			}

	        if(General.isDebugging)
	        	Log.v("autoCompleteListClick", "url is: "+ googlePlaceUrl.replaceAll("key=[^&]*", "key=***"));
            // Runs on the thread pool, so it is not queued behind the serial current-location
            // tasks.
            new GooglePlaceDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, data);
		}
	});
	
/**
 * Downloads Places Details in the background and, on the UI thread, splits the result into
 * building number, street, city, state and postal code, then writes them to the form and
 * `location`.
 */
private class GooglePlaceDownloadTask extends AsyncTask<JSONObject, Integer, JSONObject> {

		JSONObject data=null;
		String locationName = "";
		GeoCoordinate geoCoordinate = new GeoCoordinate();
		
		
		@Override
		protected JSONObject doInBackground(JSONObject...params) {
			try {
				// downloadUrl returns null on any failure; locationName is read after it, so an
				// exception there leaves locationName empty.
				data  = downloadUrl(params[0].getString("url"));
				locationName = params[0].getString("locationName");
			} catch (Exception e) {
				General.SendError(e);
				if(General.isDebugging)
					Log.d("Background Task", e.toString());
			}
			return data;
		}
		

		@Override
		protected void onPostExecute(JSONObject result) {
			// A null result means the download or parse failed, and the user is told no location
			// was found.
			if(result == null){
				General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Could not find location", "No location information could be found for the entered address, please try another address.");
				return;
			}
			
			String landmarkName = "";
			String buildingNum = "",streetName = "", city = "", state = "", country = "", address = "", postal_code = "" ;
			JSONArray  address_components=null;
			try {
				// The picked suggestion text is shown in preference to the formatted_address from
				// the response.
				if(locationName!= null && locationName != "")
					address = locationName;
				else
					address = result.getString("formatted_address");
				
		        // If address_components is missing, the exception skips setting the field text and
		        // the name, and all parts below stay blank.
		        address_components = result.getJSONArray("address_components");
		        etPlacesAddress.setText(address);
		        landmarkName = result.getString("name");
		        
		    } 
	        catch(JSONException ex) {
	        	General.SendError(ex); 
	       	 	if(General.isDebugging)
	       		 ex.printStackTrace();
	        }

			// lat starts empty and lng is set empty when geometry is missing; both are then parsed
			// as doubles.
			String lat = "", lng;
			try{
				JSONObject jGeometry = result.getJSONObject("geometry");
				JSONObject jLocation = jGeometry.getJSONObject("location");
				lat = jLocation.optString("lat");	
				lng = jLocation.optString("lng");	
			}
			catch (JSONException ex2) {
	  			General.SendError(ex2); 
	  	       	 if(General.isDebugging)
	  	       		 ex2.printStackTrace();
	  	       	 lng = "";
			}
			geoCoordinate.Latitude = Double.parseDouble(lat);
		    geoCoordinate.Longitude = Double.parseDouble(lng);
			
			
			// With no components, every address part is blank and the form is cleared.
			if (address_components == null) {

				city = "";
				streetName = "";
				buildingNum = "";
				state = "";
				country = "";
				postal_code = "";

			}
			else{
			   // Component style
			   String f2, f3, f4, f5, f6, f7, f6a, f6b;
			   // Each component is classified by the first entry of its types array only, and a
			   // later match overwrites an earlier one: with components neighborhood "Eastside"
			   // then locality "Springfield", city ends as "Springfield".
			   for (int i = 0; i < address_components.length(); i++) {
				   
				   // Is street Number
				   try {
					   f2 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex)
				   {
					   f2 = "";
					   General.SendError(ex); 
			       	   if(General.isDebugging)
			       		 ex.printStackTrace();
				   }
				   // The building number comes from the short_name of a street_number component.
				   if (f2.compareTo("street_number") == 0) {
					   // Is number
				       try {
				    	   f3 = ((JSONObject) address_components.get(i)).getString("short_name");
				    	   buildingNum = f3;
				       } catch (JSONException ex) {
				       	   if(General.isDebugging)
				       		 ex.printStackTrace();
				       }
				   }

				   // Is street Name
				   try {
				       f4 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex) {
					   f4 = "";
					   
					   if(General.isDebugging)
					       ex.printStackTrace();				} 
				   
				   // The street name comes from the long_name of a route component.
				   if (f4.compareTo("route") == 0) {
					   // street Name
					   try {
						   f5 = ((JSONObject) address_components.get(i)).getString("long_name");
						   streetName = f5;
					   } catch  (JSONException ex) {
						   if(General.isDebugging)
						        ex.printStackTrace();
					   }
				   }   

				   // Default City from locality
				   try{
				       f6b = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex){
					   f6b = "";
					   if(General.isDebugging)
					       ex.printStackTrace();
				   }

				   // Neighborhood, locality and sublocality_level_1 all set city, so whichever
				   // comes last in the array wins.
				   if (f6b.compareTo("neighborhood") == 0) {
					   try {
				    	   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
				    	   city = f6b; //city name
					   } catch (JSONException ex){
						   if(General.isDebugging)
						        ex.printStackTrace();
					   }
				   } else if (f6b.compareTo("locality") == 0) {
					   try {
				    	   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
				    	   city = f6b; //city name
					   } catch (JSONException ex){
						   if(General.isDebugging)
						        ex.printStackTrace();
					   };
				   } else if (f6b.compareTo("sublocality_level_1") == 0) {
					   try {
				    	   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
				    	   city = f6b; //city name
					   } catch (JSONException ex){
						   if(General.isDebugging)
						        ex.printStackTrace();
					   };
				   }


				   // Update the state name
				   try {
				       f6a = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex) {
					   f6a = "";
					   
					   if(General.isDebugging)
					       ex.printStackTrace();			    
				   }
				   
				  
				   // The state comes from the short_name of administrative_area_level_1.
				   if (f6a.compareTo("administrative_area_level_1") == 0) {
					   try {
				    	   f7 = ((JSONObject) address_components.get(i)).getString("short_name");
				    	   state = f7; //state
					   }catch  (JSONException ex) {
						   if(General.isDebugging)
						        ex.printStackTrace();
					   }
				   } 

				   
				////////////////////////////////////////////
				   // update the country name
				   ////////////////////////////////////////
				   try{
				       f6 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex){
					   f6 = "";
					   if(General.isDebugging)
					       ex.printStackTrace();
				   }
				   
				   if (f6.compareTo("country") == 0) {
					   try {
				    	  f7 = ((JSONObject) address_components.get(i)).getString("short_name");
				    	  country = f7; //country
					   } catch  (JSONException ex) {
						   if(General.isDebugging)
						        ex.printStackTrace();
					   }
				   } 

				   ////////////
				   // Postal code
				   ////////////
				   try{
				       f6 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
				   } catch (JSONException ex){
					   f6 = "";
					   if(General.isDebugging)
					       ex.printStackTrace();
				   }
				   // The postal code comes from the short_name of a postal_code component.
				   if (f6.compareTo("postal_code") == 0) {
					   try {
				    	  f7 = ((JSONObject) address_components.get(i)).getString("short_name");
				    	  postal_code = f7; //ZIP
					   } catch (JSONException ex) {
						   if(General.isDebugging)
						        ex.printStackTrace();
					   }
				   }
			   }
			}
			
			if(General.isDebugging){
				Log.e("PlacesAPI Landmark", landmarkName);
				Log.e("PlacesAPI buildingNum", buildingNum);
				Log.e("PlacesAPI streetName", streetName);
				Log.e("PlacesAPI city", city);
				Log.e("PlacesAPI state", state);
				Log.e("PlacesAPI country", country);
				Log.e("PlacesAPI postal_code", postal_code);
			}
			
				    
			// Each part goes both to its field and to `location`, so Save or a later return sees
			// the same values the user sees.
			txeBuilding.setText(buildingNum);
			location.StreetNo = buildingNum;
			txeStreet.setText(streetName);
		    location.StreetName = streetName;
		    txeCity.setText(city);
		    location.City = city;
		    txeState.setText(state);
		    location.State = state;
		    txeZipCode.setText(postal_code);
		    location.PostalCode = postal_code;

		}
	}

private boolean isBlockRepeatInput=false;
	/**
	 * Starts the map plot and the address lookup for a position. Both go to SERIAL_EXECUTOR, so
	 * the plot task runs to completion before the lookup task starts; a null position throws here
	 * and is reported.
	 */
	public void ShowAddress(Location location) {

		try
		{
			
			double lat = location.getLatitude();
			double lng = location.getLongitude();
			
			new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
			new AsyncProcessShowAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
			
		}
		catch(Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Turns a position into a readable address: reuses the session's cached address if present,
	 * otherwise asks Geocoder for one result, and falls back to GetLocationInfo when Geocoder
	 * fails or lacks locality or sub-admin area.
	 */
	private class AsyncProcessShowAddress extends AsyncTask<String, Long, Void> {

		String sCurrentAdd="";
		double lat, lng;
		boolean blRunGetLocationInfo=false;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		
		}
		
		/**
		 * Runs off the UI thread; addressCurrent, sCurrentAdd and blRunGetLocationInfo are only
		 * read back in onPostExecute.
		 */
		@Override
		protected Void doInBackground(String... params) {
			List<Address> addresses;
			Geocoder gcd = null;

			
			try
			{
				lat = Double.parseDouble(params[0]);
				lng = Double.parseDouble(params[1]);
				
				gcd = new Geocoder(getBaseContext(), Locale.getDefault());

				
				
				
					// Check if we have already run once and have a current address with Geocoder ... then no need to rerun the thread.
					if(General.session.myCurrentAddress == null )
					{		
						// Asks Geocoder for at most one address for the position.
						addresses = gcd.getFromLocation(lat, lng, 1);
						if (addresses != null && addresses.size() > 0) 
						{
							addressCurrent = addresses.get(0);
							for (int mm=0; mm < addressCurrent.getMaxAddressLineIndex()+1; mm++)
								sCurrentAdd = sCurrentAdd + (sCurrentAdd.isEmpty() ? "" : ", ") + addressCurrent.getAddressLine(mm);
							
							// A Geocoder answer without locality or sub-admin area still shows its
							// lines, but the web geocoder is also queried.
							if(addressCurrent.getLocality() == null || addressCurrent.getSubAdminArea() == null)
								blRunGetLocationInfo = true;
							
						}
						else
						{
							blRunGetLocationInfo = true;
						}
					} // current address 
					else
					{
						addressCurrent = General.session.myCurrentAddress;
						sCurrentAdd = General.session.currentAddress;
						if(General.isDebugging)
							Log.e("AddressCurrent","Run");
					}
					
			}catch(Exception ex){
				// Any failure, such as Geocoder's IOException, also triggers the web geocoder.
				blRunGetLocationInfo = true;

				General.SendError(ex);
			}
						
			return null;
		}

		protected void onProgressUpdate(Long... progress) { }

		/**
		 * When the session address was reused, blRunGetLocationInfo stays false and no web lookup
		 * is made.
		 */
		@Override
		protected void onPostExecute(Void result) { 
		
			try
			{
				// If we have a location name we dont have to hit up Google Maps API
				if(blRunGetLocationInfo)
				{
			        // executeOnExecutor exists only from Honeycomb; older versions use execute.
			        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)  {
			        	new GetLocationInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
			        }
			        else {
			        	new GetLocationInfo().execute(String.valueOf(lat), String.valueOf(lng));
			        }
				}
				
				
				// A non-empty address shows the Copy button, and the form is filled automatically
				// only while all address fields are empty.
				if(sCurrentAdd.length()>0)	{
						txvCurrentLocation.setText(sCurrentAdd);
						btnCopy.setVisibility(View.VISIBLE);
						// When the address fields are still empty, Copy is clicked to fill them
						// from the current location.
						if(isAddressFieldsEmpty())
							btnCopy.performClick();
				}
				else{
					// With no address, the label is cleared and Copy hidden, since it would have
					// nothing to copy.
					txvCurrentLocation.setText("");
					btnCopy.setVisibility(View.INVISIBLE);
				}
			}catch(Exception ex)
			{
				General.SendError(ex);
				General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
			}
		}

	   
	}
	
	
	
	
	/**
	 * Centers the map on a position and adds a "Current Location" pushpin marker; the background
	 * step only parses the two coordinate strings into a LatLng.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
		
		LatLng gpLatLng = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		
		}
		
		@Override
		protected Void doInBackground(String... params) {
			try
			{
				double lat = Double.parseDouble(params[0]);
				double lng = Double.parseDouble(params[1]);				
				
				gpLatLng = new LatLng(lat,lng);
				
			}catch(Exception ex){
				// A parse failure leaves gpLatLng null, so nothing is plotted.
				General.SendError(ex);
			}
						
			return null;
		}

		protected void onProgressUpdate(Long... progress) { }

		@Override
		protected void onPostExecute(Void result) { 
		
			try
			{
				// The marker is placed at the session's current location while the camera animates
				// to gpLatLng at zoom 13; ShowAddress passes the session location, so both are the
				// same point there. If the map is not ready yet, googleMap is null and the error
				// is reported.
				if (gpLatLng != null)
				{
					// Mark the current location on the map
					googleMap.addMarker(new MarkerOptions()
				        .position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
				        .title("Current Location").snippet(General.session.currentAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow)));
			  		CameraUpdate update =CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
			  		googleMap.animateCamera(update);
				}

			}catch(Exception ex)
			{
				General.SendError(ex);

			}
			
			
		}

	   
	}
	
	
	/**
	 * Reverse-geocodes "lat, lng" through the Geocoding web service, stores the formatted address
	 * in the session and rebuilds addressCurrent from the components.
	 */
	class GetLocationInfo extends AsyncTask<String, Void, JSONObject> {
		
		String passedCoordinate = "";
		@Override
        protected void onPreExecute() {
			General.LogTaskName(this);
           if(General.isDebugging)
        	   Log.e("Geocode Running", "JobNewRidePickupDropoffListActivity - GetLocationInfo");
        }
		
	    @Override
	    protected JSONObject doInBackground(String... params) { // params lat and long
	    	
	    	// The pair is URL-encoded, so the comma and space become escape sequences in the
	    	// query.
	    	passedCoordinate = params[0] + ", " + params[1];

	    	try {
	    		passedCoordinate = URLEncoder.encode(passedCoordinate,"utf-8");
			} catch (UnsupportedEncodingException e) {
				General.SendError(e);
			}
	    	 

	        // The request carries the Geocoding key from the session.
	        HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng=" + passedCoordinate + "&sensor=true&key="+General.session.GoogleGeocodingApiKey);
	        HttpClient client = new DefaultHttpClient();
	        HttpResponse response;
	        StringBuilder stringBuilder = new StringBuilder();
	        try {
	            // Network failures are swallowed and leave the builder empty; parsing "" then
	            // throws, is reported, and an empty JSONObject is returned, whose missing "status"
	            // throws in onPostExecute and is caught there.
	            response = client.execute(httpGet);
	            HttpEntity entity = response.getEntity();
	            InputStream stream = entity.getContent();
	            int b;
	            InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
	            // The body is read one character at a time through a UTF-8 reader.
	            while ((b = reader.read()) != -1) {
	                stringBuilder.append((char) b);
	            }
	        } catch (ClientProtocolException e) {
	        } catch (IOException e) {
	        }

	        JSONObject jsonObject = new JSONObject();
	        try {
	            jsonObject = new JSONObject(stringBuilder.toString());
	        } catch (JSONException e) {
	            General.SendError(e);
	        }

	        return jsonObject;
	    }

	    @Override
	    protected void onPostExecute(JSONObject result) {

	    	try {
	    		
	    		String sstatus = result.getString("status").toString();
				// Any status other than OK, such as ZERO_RESULTS, leaves the screen unchanged.
				if (sstatus.equalsIgnoreCase("OK"))
	            {
	            JSONArray googlePlacesJson = result.getJSONArray("results");

	            // Only the first and most specific result is used.
	            JSONObject place = googlePlacesJson.getJSONObject(0);

	            place.getJSONArray("types").getString(0);
			    // The formatted address is stored in the session, which onStop saves.
			    General.session.currentAddress = place.getString("formatted_address");
			    String address = General.session.currentAddress;
			    Log.e("currentAddress",General.session.currentAddress);
	            String city="", streetName="", buildingNum="";
	            String f2, f3, f4, f5, f6, f7, f6a, f6b;
	            String state = "";
	            String postal_code = "";

	            JSONArray address_components = place.getJSONArray("address_components");

	            	   
	               // Same first-type classification as the Places task, but with no per-component
	               // catch: a component lacking types aborts the whole parse through the outer
	               // catch.
	               for (int i = 0; i < address_components.length(); i++) {
	            	   
	            	   // Is street Number
	            	   f2 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   if (f2.compareTo("street_number") == 0){
	            		   f3 = ((JSONObject) address_components.get(i)).getString("short_name");
	            		   buildingNum = f3;
	            	   }

	            	   // Is street Name
	            	   f4 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   if (f4.compareTo("route") == 0){
	            		   f5 = ((JSONObject) address_components.get(i)).getString("long_name");
	            		   streetName = f5;
	            	   }   

	            	    // Default City from locality
	            	   f6b = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   
	            	   if (f6b.compareTo("neighborhood") == 0) {
	            		   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
	            		   city = f6b; //city name
	            	   } else if (f6b.compareTo("locality") == 0) {
	            		   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
	            		   city = f6b; //city name
	            	   } else if (f6b.compareTo("sublocality_level_1") == 0) {
	            		   f6b = ((JSONObject) address_components.get(i)).getString("long_name");
	            		   city = f6b; //city name
	            	   }


	            	   // Update the state name
	            	   f6a = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   if (f6a.compareTo("administrative_area_level_1") == 0) {
	            		   f7 = ((JSONObject) address_components.get(i)).getString("short_name");
	            		   state = f7; //state
	            	   } 

	            	   
	            	////////////////////////////////////////////
	            	   // read the country name (not used)
	            	   ////////////////////////////////////////
	            	   f6 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   if (f6.compareTo("country") == 0) {
	            		   ((JSONObject) address_components.get(i)).getString("short_name");
	            	   } 

	            	   ////////////
	            	   // Postal code
	            	   ////////////
	            	   f6 = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
	            	   if (f6.compareTo("postal_code") == 0) {
	            		   f7 = ((JSONObject) address_components.get(i)).getString("short_name");
	            		   postal_code = f7; //ZIP
	            	   }
				   }
	               
	               // A new Address is built with only the five parts CopyClick reads.
	               addressCurrent = new Address(Locale.getDefault());
				   addressCurrent.setFeatureName(buildingNum);
				   addressCurrent.setThoroughfare(streetName);
				   addressCurrent.setLocality(city);
				   addressCurrent.setAdminArea(state);
				   addressCurrent.setPostalCode(postal_code);
	               
	            try {
			    // Same display and automatic copy as AsyncProcessShowAddress, driven by the web
			    // result.
			    if(address.length()>0){
	    			txvCurrentLocation.setText(address);
	    			btnCopy.setVisibility(View.VISIBLE);
	    			if(isAddressFieldsEmpty())
	    				btnCopy.performClick();
	    			}
	    			else{
	    				txvCurrentLocation.setText("");
	    				btnCopy.setVisibility(View.INVISIBLE);
	    			}
	            } catch(Exception ex) {
	            	General.SendError(ex);
	       			General.ShowMessage(JobNewRidePickupDropoffListActivity.this, "Error", ex.getMessage());
	            }
	        }
	    	} catch (JSONException ex) {
	    		Log.e("TST testing", "Failed to load JSON");
	           General.SendError(ex);
	        }
			
	    }

	}

	// ==================== Methods =========================== //
	
	
	// Helper Method
	
	public void setupUI(View view) {
	
	 	//Set up touch listener for non-text box views to hide keyboard.
	 	if(!(view instanceof EditText)) {
	 		// Every view except an EditText hides the keyboard on touch; returning false lets the
	 		// touch continue to the view's normal handling.
	 		view.setOnTouchListener(new OnTouchListener() {
	 			public boolean onTouch(View v, MotionEvent event) {
	 				hideSoftKeyboard(JobNewRidePickupDropoffListActivity.this);
	 				return false;
	 			}
	 		});
	 	}
	
	 	//If a layout container, iterate over children and seed recursion.
	 	if (view instanceof ViewGroup) {
	 		// Recurses into each child, so every descendant of the root passed in gets the
	 		// listener.
	 		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
	 			View innerView = ((ViewGroup) view).getChildAt(i);
	 			setupUI(innerView);
	 		}
	 	}
	} 
	
	//================= Helper Classes ===========================================
	// ViewHolder 
	static class ViewHolder {
		/**
		 * Row views cached once per inflated row and kept in its tag by both list adapters.
		 */
		TextView txvCode;
		TextView txvName;
		ImageView imgSelected;
	}	


}
