/*
 * Lets a driver pick a new drop-off for a ride and returns it to the calling activity as an intent
 * result. The drop-off can be a street address or an airport with airline and flight number.
 * Address fields are filled from a Places autocomplete pick, whose details are downloaded and
 * split into parts. They can also come from the driver's current position, which is
 * reverse-geocoded by the device Geocoder with a web geocoding fallback and offered through the
 * Copy button. On Save, an address is geocoded to a coordinate, while an airport takes its
 * coordinate from the session's airport list when its code matches.
 * showDialogForNewDropoffLocation then compares that coordinate with the current location and
 * either returns at once or asks for confirmation. The shared location field carries the chosen
 * type and values between the tab listener, the tasks, Save and setResult.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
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
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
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
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;

public class JobDetailsRideOverNewDropoffLocationActivity extends FragmentActivity implements OnMapReadyCallback {
	/**
	 * Stays null until onMapReady stores the map delivered by the fragment's async callback; the
	 * plot task and setUpMapIfNeeded use it from then on.
	 */
	GoogleMap googleMap;
	/**
	 * Tab 0 is the address tab and tab 1 the airport tab, in the order FindAllControls adds them;
	 * the tab listener keeps JobLocationType equal to the current tab index.
	 */
	TabHost tabHost;

	Button btnSave, btnCancel, btnCopy;
	TextView txvHeading,txvEmptyAirports;
	EditText txeBuilding,txeStreet,txeCity,txeState,txeZipCode;
	TextView tvAirport,tvAirline,tvFlightNumber,txvCurrentLocation;
	RelativeLayout rlJobNewRidePickupDropoffList,llMap=null;
	LinearLayout llAddress,llAirportRow=null,llAirlineRow=null;
	AutoCompleteTextView etPlacesAddress;

	/**
	 * The working drop-off: JobLocationType 0 means address, 1 airport. onCreate replaces it with
	 * the JobLocation passed in the intent; the tab listener, the Places task, Copy and Save write
	 * into it, and setResult reads it.
	 */
	JobLocation location = new JobLocation();
	String sName="";
	Drawable drawable = null;
	/**
	 * Latest reverse-geocoded current address, set by AsyncProcessShowAddress from the device
	 * Geocoder or the session, or rebuilt by GetLocationInfo from the web response. While it is
	 * null, Copy does nothing and setResult returns no country code.
	 */
	Address addressCurrent=null;

	private boolean blAsDirected=false;
	/**
	 * When true, the editor-action listener consumes every action from the places box before
	 * checking the action id.
	 */
	private boolean isBlockRepeatInput = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The phone theme has to be set before super.onCreate so it applies to the window
			// being created; tablets keep their theme and are sized as a popup by SetHeightWidth
			// instead.
			if (General.isTablet(JobDetailsRideOverNewDropoffLocationActivity.this) == false) {
				super.setTheme(R.style.MyTheme);
			}
			super.onCreate(savedInstanceState);
			// A window feature must be requested before setContentView, otherwise Android throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetailsrideovernewdropofflocation);
			SetHeightWidth();
			General.RestoreSession(JobDetailsRideOverNewDropoffLocationActivity.this, getApplication(), true);
			// Walks the whole layout so that touching anything other than a text field hides the
			// soft keyboard.
			setupUI(findViewById(R.id.rlJobNewRidePickupDropoffList));
			// Order matters: attachEvents sets listeners on the buttons and tabHost that
			// FindAllControls looks up, and those views would still be null if it ran first.
			FindAllControls();
			attachEvents();
			setUpMapIfNeeded();
			// Default to the address type; the try below replaces the whole object, so this
			// default only survives if reading the intent fails.
			location.JobLocationType=0;
			
			Bundle bundle = getIntent().getExtras();
			txvHeading.setTextColor(getResources().getColor(R.color.color_white));
			txvHeading.setText(getString(R.string.title_new_ride_dropoff_loacation));
			try {
				// The caller passes the JobLocation under "JobLocation" inside a nested bundle
				// named "JobLocationBundle"; if either is missing, the exception is reported and
				// the fresh default location stays in place.
				location = (JobLocation)(bundle.getBundle("JobLocationBundle").get("JobLocation"));
				if (1 == location.JobLocationType) {
					tabHost.setCurrentTab(1);
					// The airport is shown as "code - description", the same form SaveClick later
					// splits on " - " and onActivityResult writes.
					tvAirport.setText(location.DispatchZoneCode + " - " + location.DispatchZoneDesc);
					tvAirline.setText(location.FlightAirlinePK);
					tvFlightNumber.setText(location.FlightNo);
				}
				else {
					// Filling the five address fields here, before any reverse geocode finishes,
					// keeps the automatic Copy from overwriting them, because that Copy fires only
					// when all five are empty.
					tabHost.setCurrentTab(0);
					txeBuilding.setText(location.StreetNo);
					txeStreet.setText(location.StreetName);
					txeCity.setText(location.City);
					txeState.setText(location.State);
					txeZipCode.setText(location.ZipCode);
				}
			}
			catch (Exception e) {
				General.SendError(e);
			}
			General.setupUI(rlJobNewRidePickupDropoffList, this);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * On the first call googleMap is null, so this only requests the map and onMapReady does the
	 * setup; the else branch repeats the same setup for a map already held.
	 */
	private void setUpMapIfNeeded() {

		try {
			// Do a null check to confirm that we have not already instantiated the map.
			if (googleMap == null) {
				// Try to obtain the map from the SupportMapFragment.
				((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map))
						.getMapAsync(this);
			} else {
				googleMap.setMyLocationEnabled(true);
				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
					@Override
					public void onMapClick(LatLng latLng) {
						// Any tap on the map re-runs the lookup for the session's current
						// location; the tapped point itself is not used.
						ShowAddress(General.session.currentLocation);
					}
				});
				ShowAddress(General.session.currentLocation);
			}

		}
		catch (Exception exception) {
			General.SendError(exception);
		}
	}
	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setMyLocationEnabled(true);
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng latLng) {
				ShowAddress(General.session.currentLocation);
			}
		});
		ShowAddress(General.session.currentLocation);
	}
	/**
	 * On tablets the window is laid out as a popup and the dimming behind it is cleared; on phones
	 * nothing changes.
	 */
	public void SetHeightWidth() {
		try {
			if (General.isTablet(JobDetailsRideOverNewDropoffLocationActivity.this)) {
				General.setDialogPopupLayout(JobDetailsRideOverNewDropoffLocationActivity.this, JobDetailsRideOverNewDropoffLocationActivity.this.getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	@SuppressWarnings("deprecation")
	public void setTabColor(Activity activity, TabHost tabhost) {
		try {
			for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
				if(General.SDK >= 16)
					tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
				else
					tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
				TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
				tv.setTextColor(Color.parseColor("#575757"));
				// Text size comes from an integer resource and is applied in scaled pixels, so it
				// follows the user's font scale setting.
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.getResources().getInteger(R.integer.text_view_size_tabs_flight_check));
				try {
					// Any exception from setAllCaps is ignored so the rest of the styling for this
					// tab and the following tabs still applies.
					tv.setAllCaps(false);
				}catch (Exception ex) {
				}
			}
			if(General.SDK >= 16)
				tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
			else
				tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));
			TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(android.R.color.white));
		}
		catch(Exception ex){
			General.SendError(ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		try {
			// The yellow pushpin is reloaded each time the activity starts; a failure is reported
			// rather than thrown.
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
		// The session is saved on each stop, which keeps changes the tasks made to
		// General.session, such as the currentAddress written by GetLocationInfo.
		General.SaveSession(General.session, this);
	}

	/**
	 * Looks up the views, wires the airport, airline and map rows, configures the places box, and
	 * builds the two tabs; any failure part way leaves the later controls unset and is only
	 * reported.
	 */
	private void FindAllControls() {
		try {
			rlJobNewRidePickupDropoffList = (RelativeLayout)findViewById(R.id.rlJobNewRidePickupDropoffList);

			btnCancel=(Button) findViewById(R.id.btnCancel);
			btnSave=(Button) findViewById(R.id.btnSave);
			txvHeading=(TextView) findViewById(R.id.txvHeading);
			txvEmptyAirports=(TextView) findViewById(R.id.txvEmptyAirports);
			
			llAddress=(LinearLayout)findViewById(R.id.llAddress);
			txeBuilding=(EditText) findViewById(R.id.txeBuilding);
			txeStreet=(EditText) findViewById(R.id.txeStreet);
			txeCity=(EditText) findViewById(R.id.txeCity);
			txeState=(EditText) findViewById(R.id.txeState);
			txeZipCode=(EditText) findViewById(R.id.txeZipCode);
			tvAirport=(TextView) findViewById(R.id.tvAirport);
			tvAirline=(TextView) findViewById(R.id.tvAirline);
			tvFlightNumber=(TextView) findViewById(R.id.tvFlightNumber);
			llAirportRow=(LinearLayout)findViewById(R.id.llAirportRow);
			llAirportRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirportClick(v);
				}
			});
			llAirlineRow=(LinearLayout)findViewById(R.id.llAirlineRow);
			llAirlineRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirlineClick(v);
				}
			});
			llMap=(RelativeLayout)findViewById(R.id.llMap);
			llMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("Map Clickled 2", String.valueOf(v.getId()));
					ShowAddress(General.session.currentLocation);
				}
			});
			btnCopy=(Button)findViewById(R.id.btnCopy);
			txvCurrentLocation=(TextView)findViewById(R.id.txvCurrentLocation);
			// Copy stays hidden until a reverse geocode produces current-address text to copy
			// from.
			btnCopy.setVisibility(View.INVISIBLE);

			etPlacesAddress = (AutoCompleteTextView) findViewById(R.id.etPlacesAddress);
			// With IS_ETG set, the places box is hidden and the five address fields are disabled,
			// so the address can only come from the passed JobLocation or from Copy.
			if (this.getResources().getBoolean(R.bool.IS_ETG)) {
				etPlacesAddress.setVisibility(View.GONE);
				txeBuilding.setEnabled(false);
				txeStreet.setEnabled(false);
				txeCity.setEnabled(false);
				txeState.setEnabled(false);
				txeZipCode.setEnabled(false);
			}
		
			// The item click looks up General.JsonPredictions at the clicked position, so that
			// list must be in the same order as the adapter's items.
			etPlacesAddress.setAdapter(new PlacesAutoCompleteAdapter(JobDetailsRideOverNewDropoffLocationActivity.this, R.layout.list_item));
			etPlacesAddress.setOnEditorActionListener(onEditorActionListener);
			etPlacesAddress.setOnFocusChangeListener(onFocusListener);
			etPlacesAddress.setOnItemClickListener(autoCompleteListClick);
			etPlacesAddress.addTextChangedListener(new TextWatcher() {
				@Override
				public void afterTextChanged(Editable arg0) {
				}

				@Override
				public void beforeTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
				}

				@Override
				public void onTextChanged(CharSequence chars, int arg1, int arg2,
										  int arg3) {
				}
			});
			
			tabHost = (TabHost) findViewById(R.id.tabHost);
			if (tabHost != null) {
				// setup() must run before tabs are added to a TabHost that is found by id rather
				// than hosted by a TabActivity.
				tabHost.setup();
				// The tab tag is the title string; the tab listener compares the tag with
				// title_new_ride_airport to set JobLocationType, so the tag and that string must
				// stay the same.
				TabSpec tabInfo = tabHost.newTabSpec(getString(R.string.title_new_ride_address));
				tabInfo.setIndicator(getString(R.string.title_new_ride_address), getResources().getDrawable(R.drawable.imgtabhome));
				tabInfo.setContent(R.id.tabAddress);
				tabHost.addTab(tabInfo);
				TabSpec tabSpecAirports = tabHost.newTabSpec(getString(R.string.title_new_ride_airport));
				tabSpecAirports.setIndicator(getString(R.string.title_new_ride_airport), getResources().getDrawable(R.drawable.imgtabairport));
				tabSpecAirports.setContent(R.id.tabAirports);
				tabHost.addTab(tabSpecAirports);
				// With IS_ETG both tab headers are hidden and the content padding is removed,
				// leaving the address tab, the current tab 0, as the only visible content.
				if (this.getResources().getBoolean(R.bool.IS_ETG)) {
					tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
					tabHost.getTabContentView().getChildAt(0).setPadding(0,0,0,0);
					tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
				}
				setTabColor(this,tabHost);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Returning true consumes the action, so the Search key or Enter (IME_NULL) in the places box
	 * does nothing further; other actions return false and get the default handling.
	 */
	private OnEditorActionListener onEditorActionListener = new OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (isBlockRepeatInput) { return true; }
			return ((actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) ? true : false);
		}
	};

	private OnFocusChangeListener onFocusListener = new OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean hasFocus) {
		}
	};
		
	/**
	 * When a suggestion is tapped, takes the prediction at the same position from
	 * General.JsonPredictions, builds a Place Details request for its place_id, and hands that
	 * request with the chosen text to GooglePlaceDownloadTask on the thread pool.
	 */
	private OnItemClickListener autoCompleteListClick = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String sAddress = (String) parent.getItemAtPosition(position);
					if (sAddress != null && sAddress.equals("") == false) {
						String jsonURL = "";
						String placeId = "";
						String jsonDescription = "";
						try {
							// If the prediction lacks place_id or description, the error is
							// reported, the value stays empty, and the request below is still
							// built and sent.
							placeId = General.JsonPredictions.get(position).getString("place_id");
							jsonDescription = General.JsonPredictions.get(position).getString("description");
						} catch (JSONException e1) {
							General.SendError(e1);
							if (General.isDebugging == true)
								e1.printStackTrace();
						}
						// The fields parameter limits the response to the parts onPostExecute
						// reads: address components, formatted address, geometry, name and types.
						jsonURL = "https://maps.googleapis.com/maps/api/place/details/json?"
								+ "placeid=" + placeId + "&fields=address_component,formatted_address,geometry,name,types&key=" + General.session.GooglePlacesApiKey;
						if (General.isDebugging == true)
							Log.e("Google_URL - Places", jsonURL);
						// The task receives one JSONObject carrying url, description and
						// locationName; doInBackground reads only url and locationName.
						JSONObject json = new JSONObject();
						try {
							json.put("url", jsonURL);
							json.put("description", jsonDescription);
							json.put("locationName", sAddress);
						} catch (JSONException e) {
							General.SendError(e);
							if (General.isDebugging == true)
								e.printStackTrace();
						}
						if (General.isDebugging == true)
							Log.v("autoCompleteListClick", "url is: " + jsonURL);
						GooglePlaceDownloadTask googlePlacetask = new GooglePlaceDownloadTask();
						googlePlacetask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								new JSONObject[] { json });
					} else {
						// A null or empty suggestion text shows a message and starts no request.
						General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,	"No Location Entered", "No location is entered");
					}
				}
	};

	/**
	 * Wires Save, Cancel and Copy to their handlers and the tab change listener; a failure is both
	 * reported and shown to the driver.
	 */
	private void attachEvents() {
		try {
			btnSave.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					SaveClick(v);
				}
			});
			btnCancel.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					CancelClick(v);
				}
			});
			btnCopy.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
					CopyClick(v);
				}
			});
			final Activity activity = this;
			tabHost.setOnTabChangedListener(new OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// The airport tab sets JobLocationType to 1 and any other tab sets it to 0, so
					// SaveClick and setResult follow whichever tab is visible.
					if (tabId.equals(getString(R.string.title_new_ride_airport))) {
						location.JobLocationType=1;
					}
					else {
						location.JobLocationType=0;
					}
					setTabColor(activity, tabHost);
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,"Error",ex.getMessage());
		}
	}

	@SuppressWarnings("deprecation")
	private JSONObject downloadUrl(String strUrl) throws IOException {
		InputStream iStream = null;
		HttpURLConnection urlConnection = null;
		JSONObject jObject = null;
		try {
			URL url = new URL(strUrl);
			if (General.isDebugging == true)
				Log.e("DownloadURL URL", strUrl);
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.connect();
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(iStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String data = sb.toString();
			final JSONObject json_data = new JSONObject(data);
			// getString on an object value returns its JSON text, which is then parsed again into
			// a JSONObject.
			jObject = new JSONObject(json_data.getString("result"));
			br.close();
		} catch (Exception e) {
			General.SendError(e);
			if (General.isDebugging == true)
				Log.d("Error downloading url", e.toString());
		} finally {
			if (iStream != null)
				iStream.close();
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return jObject;
	}

	/**
	 * Fetches place details off the UI thread, then on the UI thread writes the parsed address
	 * parts into the address fields and into location.
	 */
	private class GooglePlaceDownloadTask extends
			AsyncTask<JSONObject, Integer, JSONObject> {
		JSONObject data = null;
		String locationName = "";
		GeoCoordinate geoCoordinate = new GeoCoordinate();

		@Override
		protected JSONObject doInBackground(JSONObject... json) {
			try {
				// If the download fails, data stays null and onPostExecute shows the not-found
				// message instead of touching the fields.
				data = downloadUrl(json[0].getString("url"));
				locationName = json[0].getString("locationName");
			} catch (Exception e) {
				General.SendError(e);
				if (General.isDebugging == true)
					Log.d("Background Task", e.toString());
			}
			return data;
		}

		@Override
		protected void onPostExecute(JSONObject jsonObj) {
			if (jsonObj != null) {
				String formattedAddress = "";
				String landMark = "";
				String buildingNum = "";
				String streetName = "";
				String city = "";
				String state = "";
				String country = "";
				String postal_code = "";
				String latString = "";
				String lngString = "";
				JSONArray addressComponentsArray = null;
				try {
					// The suggestion text the driver chose is what goes into the places box;
					// formatted_address from the response is the fallback.
					if(locationName != null && locationName != ""){
						formattedAddress = locationName;
					} else {
						formattedAddress = jsonObj.getString("formatted_address");
					}
					// These lookups share one try, so a missing key stops the ones after it:
					// without address_components, the box text and landmark are left unset and the
					// component loop below is skipped.
					addressComponentsArray = jsonObj.getJSONArray("address_components");		
					etPlacesAddress.setText(formattedAddress);
					landMark = jsonObj.getString("name");
				} catch (JSONException e1) {
					General.SendError(e1);
					if (General.isDebugging == true)
						e1.printStackTrace();
				}
				try {
					JSONObject geometry = jsonObj.getJSONObject("geometry");
					JSONObject location = geometry.getJSONObject("location");
					// optString gives an empty string rather than throwing when lat or lng is
					// absent.
					latString = location.optString("lat");
					lngString = location.optString("lng");
				} catch (JSONException e1) {
					General.SendError(e1);
					if (General.isDebugging == true)
						e1.printStackTrace();
				}
				geoCoordinate.Latitude = Double.parseDouble(latString);
				geoCoordinate.Longitude = Double.parseDouble(lngString);
				// Each component is classified only by the first entry of its types array; for
				// example, a component with types ["locality","political"] and long_name
				// "Springfield" sets city to "Springfield". A later component of the same kind
				// overwrites an earlier one.
				if (addressComponentsArray != null) {
					for (int i = 0; i < addressComponentsArray.length(); i++) {
						String typeString1 = "";
									try {
										typeString1 = ((JSONArray) ((JSONObject) addressComponentsArray.get(i))
												.get("types")).getString(0);
									} catch (JSONException e) {
										General.SendError(e);
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									// Street number, state, country and postal code take
									// short_name, while street and city take long_name, so the
									// state comes out as an abbreviation such as "IL".
									if (typeString1.compareTo("street_number") == 0) {
										try {
											buildingNum = ((JSONObject) addressComponentsArray
													.get(i)).getString("short_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
									String routeVal = "";
									try {
										routeVal = ((JSONArray) ((JSONObject) addressComponentsArray
												.get(i)).get("types"))
												.getString(0);
									} catch (JSONException e) {
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									if (routeVal.compareTo("route") == 0) {
										try {
											streetName = ((JSONObject) addressComponentsArray
													.get(i)).getString("long_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
									String cityType = "";
									try {
										cityType = ((JSONArray) ((JSONObject) addressComponentsArray
												.get(i)).get("types"))
												.getString(0);
									} catch (JSONException e) {
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									// Three kinds feed city; whichever of neighborhood, locality
									// or sublocality_level_1 appears last in the array wins.
									if (cityType.compareTo("neighborhood") == 0) {
										try {
											city = ((JSONObject) addressComponentsArray
													.get(i)).getString("long_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									} else if (cityType.compareTo("locality") == 0) {
										try {
											city = ((JSONObject) addressComponentsArray
													.get(i)).getString("long_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									} else if (cityType
											.compareTo("sublocality_level_1") == 0) {
										try {
											city = ((JSONObject) addressComponentsArray
													.get(i)).getString("long_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
									String stateType = "";
									try {
										stateType = ((JSONArray) ((JSONObject) addressComponentsArray
												.get(i)).get("types"))
												.getString(0);
									} catch (JSONException e) {
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									if (stateType
											.compareTo("administrative_area_level_1") == 0) {
										try {
											state = ((JSONObject) addressComponentsArray
												.get(i)).getString("short_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
									String countryType = "";
									try {
										countryType = ((JSONArray) ((JSONObject) addressComponentsArray
												.get(i)).get("types"))
												.getString(0);
									} catch (JSONException e) {
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									if (countryType.compareTo("country") == 0) {
										try {
											country = ((JSONObject) addressComponentsArray
													.get(i)).getString("short_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
									String postalCode = "";
									try {
										postalCode = ((JSONArray) ((JSONObject) addressComponentsArray
														.get(i)).get("types"))
														.getString(0);
									} catch (JSONException e) {
										if (General.isDebugging == true)
											e.printStackTrace();
									}
									if (postalCode.compareTo("postal_code") == 0) {
										try {
											postal_code = ((JSONObject) addressComponentsArray
													.get(i)).getString("short_name");
										} catch (JSONException e) {
											if (General.isDebugging == true)
												e.printStackTrace();
										}
									}
					}
				}

				if (General.isDebugging == true) {
					Log.e("PlacesAPI Landmark", landMark);
					Log.e("PlacesAPI buildingNum", buildingNum);
					Log.e("PlacesAPI streetName", streetName);
					Log.e("PlacesAPI city", city);
					Log.e("PlacesAPI state", state);
					Log.e("PlacesAPI country", country);
					Log.e("PlacesAPI postal_code", postal_code);
				}

				// Each value goes to its field and to location, so location matches what is shown;
				// a part not found clears its field to an empty string.
				txeBuilding.setText(buildingNum);
				location.StreetNo = buildingNum;
				txeStreet.setText(streetName);
				location.StreetName = streetName;
				txeCity.setText(city);
				location.City = city;
				txeState.setText(state);
				location.State = state;
				txeZipCode.setText(postal_code);
				location.ZipCode = postal_code;
			} else {
				// A null result means the download failed or the response had no "result" object.
				General.ShowMessage(
						JobDetailsRideOverNewDropoffLocationActivity.this,
						"Could not find location",
						"No location information could be found for the entered address, please try another address.");
			}

		}
	}

	/**
	 * Ends the activity. false returns RESULT_CANCELED. true returns the fields for the current
	 * JobLocationType plus Coordinate. For the address type, the country code comes from
	 * addressCurrent when a reverse geocode has set it, and is null otherwise.
	 */
	private void setResult(boolean blResult) {
		// The keyboard is hidden before the activity ends, for both the cancel and the save
		// outcome.
		General.HideKeyboard(btnCancel.getContext(), JobDetailsRideOverNewDropoffLocationActivity.this);
		try {
			if (blResult == false) {
				// This method takes a boolean, so the setResult calls inside it resolve to
				// Activity's int versions rather than recursing.
				setResult(Activity.RESULT_CANCELED);
			} else {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("JobLocationType", location.JobLocationType);
				if (1 == location.JobLocationType) {
					returnIntent.putExtra("AirportCode", location.DispatchZoneCode);
					returnIntent.putExtra("AirportName", location.DispatchZoneDesc);
					returnIntent.putExtra("FlightAirlinePK", location.FlightAirlinePK);
					returnIntent.putExtra("FlightNo", location.FlightNo);
				}
				else {
					returnIntent.putExtra("StreetNo", location.StreetNo);
					returnIntent.putExtra("StreetName", location.StreetName);
					returnIntent.putExtra("City", location.City);
					returnIntent.putExtra("State", location.State);
					returnIntent.putExtra("PostalCode", location.ZipCode);
					returnIntent.putExtra("CountryCode", addressCurrent != null ? addressCurrent.getCountryCode() : null);
				}
				returnIntent.putExtra("Coordinate",location.Coordinate);

				setResult(Activity.RESULT_OK, returnIntent);
			}
			// finish runs for both outcomes, and the caller receives the code and extras in its
			// onActivityResult.
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,"Error",ex.getMessage());
		}
	}
	
	/**
	 * For the address type, requires city and state, copies the five fields into location, joins
	 * the non-empty ones into one query and geocodes it in the background; the coordinate then
	 * goes to showDialogForNewDropoffLocation. For the airport type, it requires an airport,
	 * splits its text and looks up that airport's coordinate in the session list.
	 */
	public void SaveClick(View view) {
		try {
			if (location.JobLocationType == 0) {
				if (txeCity.getText().length() == 0) {
					General.ShowMessage(this,txvHeading.getText().toString(),"Please enter City.");
					txeCity.requestFocus();
					return;
				}
				if (txeState.getText().length() == 0) {
					General.ShowMessage(this,txvHeading.getText().toString(),"Please enter State.");
					txeState.requestFocus();
					return;
				}
	
				// The fields are copied here, so anything the driver typed after Copy or a Places
				// pick is what gets saved.
				location.StreetNo = txeBuilding.getText().toString();
				location.StreetName = txeStreet.getText().toString();
				location.City = txeCity.getText().toString();
				location.State = txeState.getText().toString();
				location.ZipCode = txeZipCode.getText().toString();

				// Separators are added only when something comes before them; for example StreetNo
				// "12", StreetName "Main St", City "Springfield", State "IL" and ZipCode "" give
				// "12 Main St, Springfield, IL".
				String address = "";
				if(location.StreetNo.length() > 0){
					address += location.StreetNo;
				}
				if(location.StreetName.length() > 0){
					if(address.length() > 0){
						address += " ";
					}
					address += location.StreetName;
				}
				if(location.City.length() > 0){
					if(address.length() > 0){
						address += ", ";
					}
					address += location.City;
				}
				if(location.State.length() > 0){
					if(address.length() > 0){
						address += ", ";
					}
					address += location.State;
				}
				if(location.ZipCode.length() > 0){
					if(address.length() > 0){
						address += ", ";
					}
					address += location.ZipCode;
				}
				Log.e("Address Location", address);
				try
				{
					AsyncProcessGetLatLongFromAddress downloadTask;
					downloadTask = new AsyncProcessGetLatLongFromAddress();
					// API 11 and later run the task on the serial executor explicitly; older
					// versions use execute.
					if (android.os.Build.VERSION.SDK_INT
							>= android.os.Build.VERSION_CODES.HONEYCOMB) {
						downloadTask.executeOnExecutor(
								AsyncTask.SERIAL_EXECUTOR,
								new String[]{
										address});
					} else {
						downloadTask.execute(new String[]{address});
					}
				}
				catch (Exception ex) {
					General.SendError(ex);
					// If the geocode task cannot be started, the location is returned at once with
					// whatever Coordinate it already holds and no distance check.
					setResult(true);
				}
			}
			else {
				if (tvAirport.getText().length() == 0) {
					General.ShowMessage(this,txvHeading.getText().toString(),"Please enter Airport.");
					return;
				}
				// The airport text has the form "code - name", as written by onCreate or
				// onActivityResult; index 0 is the code and index 1 the description.
				location.DispatchZoneCode = tvAirport.getText().toString().split(" - ")[0];
				location.DispatchZoneDesc = tvAirport.getText().toString().split(" - ")[1];
				location.FlightAirlinePK = tvAirline.getText().toString();
				location.FlightNo = tvFlightNumber.getText().toString();
				try {
					// The first session airport whose trimmed IATA code matches starts the
					// distance check; with no match nothing more happens and the activity stays
					// open.
					for (Airport airport : General.session.Airports) {
						if (airport.airportCodeIATA.trim().equals(location.DispatchZoneCode.trim())) {
							showDialogForNewDropoffLocation(airport.coordinate);
							break;
						}
					}

				} catch (Exception ex) {
					General.SendError(ex);
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	public void CancelClick(View view) {
		setResult(false);
	}
	
	/**
	 * Opens the airport list with the current airport, airline and flight texts and this row's top
	 * and right positions; request code 41 routes the reply in onActivityResult.
	 */
	public void AirportClick(View view) {
		try {
			Intent intent = new Intent(this, AirportListActivity.class);
			String sFlightAirportCode="";
			String sFlightAirlineCode="";
			String sFlightNo="";
			sFlightAirportCode=tvAirport.getText().toString();
			sFlightAirlineCode=tvAirline.getText().toString();
			sFlightNo=tvFlightNumber.getText().toString();
			intent.putExtra("FlightAirportCode", sFlightAirportCode);
			intent.putExtra("FlightAirlineCode", sFlightAirlineCode);
			intent.putExtra("FlightNo", sFlightNo);
			intent.putExtra("viewTop", view.getTop());
			intent.putExtra("viewRight", view.getRight());
			startActivityForResult(intent, 41);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Only the code before " - " is passed, so "AA - American" sends "AA"; request code 42 routes
	 * the reply in onActivityResult.
	 */
	public void AirlineClick(View view) {
		try {
			Intent intent = new Intent(this, AirlineListActivity.class);
			String sFlightAirlineCode="";
			sFlightAirlineCode=tvAirline.getText().toString().split(" - ")[0];
			intent.putExtra("FlightAirlineCode", sFlightAirlineCode);
			intent.putExtra("viewTop", view.getTop());
			intent.putExtra("viewRight", view.getRight());
			startActivityForResult(intent, 42);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Sets the address type without switching tabs; the tab listener sets the same value when the
	 * address tab is selected.
	 */
	public void AddressClick(View view) {
		try {
			location.JobLocationType=0;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			if (resultCode == Activity.RESULT_OK && requestCode == 41) {
				Bundle extras = data.getExtras();
				String sAirportCode = extras.getString("FlightAirportCode").trim();
				String sAirportName = extras.getString("FlightAirportName").trim();
				if (sAirportCode.length() > 0) {
					tvAirport.setText(sAirportCode + " - " + sAirportName);
					General.SaveToDevice("FlightAirportCode", tvAirport.getText().toString());
				}
			}
			else if (resultCode == Activity.RESULT_OK && requestCode == 42) {
				Bundle extras = data.getExtras();
				String sAirlineCode = extras.getString("FlightAirlineCode").trim();
				String sAirlineName = extras.getString("FlightAirlineName").trim();
				if (sAirlineCode.length() > 0) {
					tvAirline.setText(sAirlineCode + " - " + sAirlineName);
					General.SaveToDevice("FlightAirlineCode", tvAirline.getText().toString());
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,"Error",ex.getMessage());
		}
	}
	
	/**
	 * True only when all five address fields are empty; the reverse-geocode callbacks use it to
	 * decide whether to press Copy automatically.
	 */
	private boolean isAddressFieldsEmpty() {
		return txeBuilding.getText().length()==0 && txeStreet.getText().length()==0
				&& txeCity.getText().length()==0 && txeState.getText().length()==0
				&& txeZipCode.getText().length()==0;
	}

	/**
	 * Clears the five fields, then fills each one from the matching part of addressCurrent that is
	 * not null and mirrors it into location. The feature name goes to the building field. A null
	 * part leaves its field empty while location keeps its earlier value for that part, until
	 * SaveClick copies the fields again.
	 */
	public void CopyClick(View view) {
		try {
			if (addressCurrent!=null) {
				txeBuilding.setText("");
				txeStreet.setText("");
				txeCity.setText("");
				txeState.setText("");
				txeZipCode.setText("");
			
				if (addressCurrent.getFeatureName()!=null) {
					txeBuilding.setText(addressCurrent.getFeatureName());
					location.StreetNo=txeBuilding.getText().toString();
				}
				if (addressCurrent.getThoroughfare()!=null) {
					txeStreet.setText(addressCurrent.getThoroughfare());
					location.StreetName=txeStreet.getText().toString();
				}
				
				if (addressCurrent.getLocality()!=null) {
					txeCity.setText(addressCurrent.getLocality());
					location.City=txeCity.getText().toString();
				}
				
				if (addressCurrent.getAdminArea()!=null) {
					txeState.setText(addressCurrent.getAdminArea());
					location.State=txeState.getText().toString();
				}
				if (addressCurrent.getPostalCode()!=null) {
					txeZipCode.setText(addressCurrent.getPostalCode());
					location.ZipCode=txeZipCode.getText().toString();
				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * The parameter shadows the location field. Two tasks are queued on the serial executor with
	 * the coordinate as strings: the first moves the camera and adds a marker, the second
	 * reverse-geocodes. They run one after the other in that order, and any GetLocationInfo the
	 * second one starts queues behind them.
	 */
	public void ShowAddress(Location location) {
		try {
			
			double lat = location.getLatitude();
			double lon = location.getLongitude();
			AsyncProcessPlotAddress downloadTask;
			AsyncProcessShowAddress downloadTask2;
			downloadTask = new AsyncProcessPlotAddress();
			downloadTask2 = new AsyncProcessShowAddress();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				downloadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] {String.valueOf(lat),String.valueOf(lon)});
				downloadTask2.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[] {String.valueOf(lat),String.valueOf(lon)});
			} else {
				downloadTask.execute(new String[] {String.valueOf(lat),String.valueOf(lon)});
				downloadTask2.execute(new String[] {String.valueOf(lat),String.valueOf(lon)});
			}
		} catch ( Exception ex  ) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Shows a progress dialog, geocodes the address in the background, then passes the coordinate,
	 * which may be null, to showDialogForNewDropoffLocation and closes the dialog.
	 */
	private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {

		MyCustomProgressBar dialog = null;
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			dialog = General.showProgressDialog(JobDetailsRideOverNewDropoffLocationActivity.this,"Please wait...");
			dialog.show();
		}

		@Override
		protected GeoCoordinate doInBackground(String... params) {
			try {
				String address = params[0];
				return getLatLongFromAddress(address);
			} catch (Exception e) {
				General.SendError(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(GeoCoordinate coordinate) {
			try {
				showDialogForNewDropoffLocation(coordinate);
			} catch (Exception e) {
				General.SendError(e);
			}
			// The progress dialog is closed after the distance check has either shown its own
			// dialog or already returned the result.
			if (dialog != null) {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

	}

	/**
	 * Builds a geocoding request for the URL-encoded address, reads the whole body, and returns
	 * the latitude and longitude of the first result. It returns null when the point is exactly
	 * 0,0, which is also what remains when nothing could be parsed. A network error leaves the
	 * body empty, so the JSON parse fails and the result is null.
	 */
	public static GeoCoordinate getLatLongFromAddress(String address) {
		try {
			address = URLEncoder.encode(address, "utf-8");
		}
		catch (UnsupportedEncodingException e) {
			General.SendError(e);
		}
		if (General.isDebugging == true) {
			Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - getLatLongFromAddress");
		}
		// The key is appended only to the request, so the logged URL does not contain it.
		String googleMapUrl = "https://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false";
		Log.e("Google-URL", googleMapUrl);
		HttpGet request = new HttpGet(googleMapUrl + "&key=" + General.session.GoogleGeocodingApiKey);
		HttpClient client = new DefaultHttpClient();
		StringBuilder stringBuilder = new StringBuilder();
		GeoCoordinate geoCoord = new GeoCoordinate();
		try {
			HttpResponse response = client.execute(request);
			InputStream stream = response.getEntity().getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e) {
			General.SendError(e);
		} catch (IOException e) {
			General.SendError(e);
		}
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject = new JSONObject(stringBuilder.toString());
			geoCoord.Longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");
			geoCoord.Latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
					.getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");
		} catch (JSONException e) {
			General.SendError(e);
		}
		if (geoCoord.Latitude == 0 && geoCoord.Longitude == 0) {
			geoCoord = null;
		}
		return geoCoord;
	}

	/**
	 * Parses the coordinate strings in the background; onPostExecute then zooms to them at level
	 * 13 and adds a yellow pushpin marker titled "Current Location" at the session's current
	 * location, with the session's address as the snippet. A new marker is added on each run.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
		LatLng gpLatLng = null;
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging == true) {
				Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - AsyncProcessPlotAddress");
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				Double latitude = Double.parseDouble(params[0]);
				Double longitude = Double.parseDouble(params[1]);
				LatLng gpLatLng = new LatLng(latitude, longitude);
				this.gpLatLng=gpLatLng;
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v){
			try {
				if (gpLatLng!=null) {
					CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
					// The camera moves only when parsing succeeded, but the marker is still placed
					// from the session's location.
					googleMap.animateCamera(cameraUpdate);
				}
				googleMap.addMarker(new MarkerOptions()
						.position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
						.title("Current Location")
						.snippet(General.session.currentAddress)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow)));
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values){
		}
	}

	/**
	 * Reverse-geocodes the coordinate with the device Geocoder unless the session already holds an
	 * address, in which case it reuses that address and its text. It sets blRunGetLocationInfo
	 * when the Geocoder returns nothing, throws, or lacks a locality or sub-admin area, and
	 * onPostExecute then starts the web fallback.
	 */
	private class AsyncProcessShowAddress extends AsyncTask<String, Long, Void> {
		double lat,lon;
		String sCurrentAdd="";
		boolean blRunGetLocationInfo=false;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				lat = Double.parseDouble(params[0]);
				lon = Double.parseDouble(params[1]);
				Geocoder geocoder = new Geocoder(getBaseContext(), Locale.getDefault());
				if (General.session.myCurrentAddress == null) {
					List<Address> listAddresses = geocoder.getFromLocation(lat, lon, 1);
					if (listAddresses != null && listAddresses.size() > 0) {
						addressCurrent = listAddresses.get(0);
						// getMaxAddressLineIndex is inclusive, hence <=, and it is -1 when there
						// are no lines, so the loop runs zero times. For example, lines "1 Main
						// St" and "Springfield" give "1 Main St, Springfield".
						for (int i = 0; i <= addressCurrent.getMaxAddressLineIndex(); i++) {
							sCurrentAdd += ((sCurrentAdd.isEmpty() ? "" : ", ") + addressCurrent.getAddressLine(i));
						}
						if (addressCurrent.getLocality() == null || addressCurrent.getSubAdminArea() == null) {
							blRunGetLocationInfo=true;
						}
					}
					else {
						blRunGetLocationInfo=true;
					}
				} else {
					addressCurrent = General.session.myCurrentAddress;
					sCurrentAdd = General.session.currentAddress;
					if (General.isDebugging == true) {
						Log.e("AddressCurrent", "Run");
					}
				}
			} catch (Exception e) {
				blRunGetLocationInfo=true;
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v){
			try {
				if (blRunGetLocationInfo==true) {
					// The device geocoder gave no usable result, fall back to the web geocoding service
					GetLocationInfo downloadTask;
					downloadTask = new GetLocationInfo();
					if (android.os.Build.VERSION.SDK_INT
							>= android.os.Build.VERSION_CODES.HONEYCOMB) {
						downloadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR,
								new String[]{String.valueOf(lat),String.valueOf(lon)});
					} else {
						downloadTask.execute(new String[]{String.valueOf(lat),String.valueOf(lon)});
					}
				}
				// Any text found here is shown now, even when the fallback was started;
				// GetLocationInfo may replace it when it finishes.
				if (sCurrentAdd.length()>0) {
					txvCurrentLocation.setText(sCurrentAdd);
					btnCopy.setVisibility(View.VISIBLE);
					// Copy is pressed at once only while the address fields are empty, so a
					// drop-off loaded from the intent or typed by the driver is kept.
					if (isAddressFieldsEmpty())
						btnCopy.performClick();
				} else {
					txvCurrentLocation.setText("");
					btnCopy.setVisibility(View.INVISIBLE);
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,"Error",ex.getMessage());
			}
		}

		@Override
		protected void onProgressUpdate(Long... values){
		}
	}

	/**
	 * Calls the reverse geocoding web service for "lat, lon". On status OK it takes the first
	 * result, stores its formatted address in session.currentAddress, rebuilds addressCurrent from
	 * its components, and updates the current-location label and Copy the same way
	 * AsyncProcessShowAddress does.
	 */
	class GetLocationInfo extends AsyncTask<String, Void, JSONObject> {
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging == true) {
				Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - GetLocationInfo");
			}
		}

		String passedCoordinate = "";
		@Override
		protected JSONObject doInBackground(String... params) {
			// For lat 40.5 and lon -74.25 the text is "40.5, -74.25", which URL-encodes to
			// "40.5%2C+-74.25"; if encoding fails, the raw text is used.
			String address = params[0] + ", " + params[1];
			passedCoordinate = address;
			try {
				passedCoordinate = URLEncoder.encode(address, "utf-8");
			} catch (UnsupportedEncodingException e) {
				General.SendError(e);
			}
			String googleMapUrl = "https://maps.googleapis.com/maps/api/geocode/json?latlng="+passedCoordinate+"&sensor=true&key=" + General.session.GoogleGeocodingApiKey;
			HttpGet request = new HttpGet(googleMapUrl);
			HttpClient client = new DefaultHttpClient();
			StringBuilder stringBuilder = new StringBuilder();
			try {
				HttpResponse response = client.execute(request);
				InputStream stream = response.getEntity().getContent();
				int b;
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				// The reader decodes the body as UTF-8, so each char appended is a decoded
				// character rather than a raw byte.
				while ((b = reader.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			// Network errors above are dropped silently; the body then stays empty, the parse
			// fails, and an empty object is returned, whose missing status ends onPostExecute in
			// its JSONException catch.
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
				if (result.getString("status").toString().equalsIgnoreCase("OK")) {
					JSONArray results = result.getJSONArray("results");
					JSONObject zero = results.getJSONObject(0);
					General.session.currentAddress = zero.getString("formatted_address");
					Log.e("currentAddress", General.session.currentAddress);
					String sCurrentAdd = General.session.currentAddress;

					String streetNumber = "";
					String route = "";
					String locality = "";
					String adminArea = "";
					String postalCode = "";
					String countryCode = "";
					JSONArray address_components = zero.getJSONArray("address_components");
					for (int i = 0; i < address_components.length(); i++) {
						String typeString = "";
						// The same first-type rule as in the Places parser applies, but here a
						// component without types throws and ends the whole callback before
						// addressCurrent is replaced.
						typeString = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
						if (typeString.compareTo("street_number") == 0) {
							streetNumber = ((JSONObject) address_components.get(i)).getString("short_name");
						}
						if (typeString.compareTo("route") == 0) {
							route = ((JSONObject) address_components.get(i)).getString("long_name");
						}
						String cityType = ((JSONArray) ((JSONObject) address_components.get(i)).get("types")).getString(0);
						if (cityType.compareTo("neighborhood") == 0) {
							locality = ((JSONObject) address_components.get(i)).getString("long_name");
						} else if (cityType.compareTo("locality") == 0) {
							locality = ((JSONObject) address_components.get(i)).getString("long_name");
						} else if (cityType.compareTo("sublocality_level_1") == 0) {
							locality = ((JSONObject) address_components.get(i)).getString("long_name");
						}
						if (typeString.compareTo("administrative_area_level_1") == 0) {
							adminArea = ((JSONObject) address_components.get(i)).getString("short_name");
						}
						if (typeString.compareTo("country") == 0) {
							countryCode = ((JSONObject) address_components.get(i)).getString("short_name");
						}
						if (typeString.compareTo("postal_code") == 0) {
							postalCode = ((JSONObject) address_components.get(i)).getString("short_name");
						}
					}
					// addressCurrent becomes a fresh Address holding only these six parts; Copy
					// reads the feature name as the street number, and setResult reads the country
					// code from it.
					addressCurrent = new Address(Locale.getDefault());
					addressCurrent.setFeatureName(streetNumber);
					addressCurrent.setThoroughfare(route);
					addressCurrent.setLocality(locality);
					addressCurrent.setAdminArea(adminArea);
					addressCurrent.setPostalCode(postalCode);
					addressCurrent.setCountryCode(countryCode);

					try {
						if (sCurrentAdd.length() > 0) {
							txvCurrentLocation.setText(sCurrentAdd);
							btnCopy.setVisibility(View.VISIBLE);
							if (isAddressFieldsEmpty())
								btnCopy.performClick();
						} else {
							txvCurrentLocation.setText("");
							btnCopy.setVisibility(View.INVISIBLE);
						}
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(JobDetailsRideOverNewDropoffLocationActivity.this,"Error",ex.getMessage());
					}
				}
			} catch (JSONException e) {
				Log.e("TST testing", "Failed to load JSON");
				General.SendError(e);
			}
		}
	}

	/**
	 * Hides the soft keyboard for the focused view's window; when nothing has focus, it does
	 * nothing.
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}

	/**
	 * Recursively gives every view that is not an EditText a touch listener that hides the
	 * keyboard and returns false, so the touch still reaches the view's normal handling; it
	 * replaces any touch listener those views already had.
	 */
	public void setupUI(View view) {
		if (!(view instanceof EditText)) {
			view.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					JobDetailsRideOverNewDropoffLocationActivity.hideSoftKeyboard(JobDetailsRideOverNewDropoffLocationActivity.this);
					return false;
				}
			});
		}

		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Builds a Yes/No warning dialog. Yes stores the coordinate in the activity's location and
	 * returns RESULT_OK, while No only dismisses the dialog and leaves the activity open. The
	 * distance is displayed in the provider's unit, but the threshold is compared in miles.
	 */
	public  void showDialogForNewDropoffLocation(final GeoCoordinate coordinate) {
		final Dialog dialog = General.createDialog(JobDetailsRideOverNewDropoffLocationActivity.this,  R.layout.customdialogview);
		// This local shadows the location field, which is why the Yes handler and the null branch
		// name the field explicitly.
		final Location location = new Location("fused");
		TextView txvTitleYesNo = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		txvTitleYesNo.setText("Warning:");
		TextView TextViewDialogYesNo = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		Button btnCommentOkyesno = (Button) dialog.findViewById(R.id.button_dialog_yes);
		Button btnCommentCancel = (Button) dialog.findViewById(R.id.button_dialog_no);
		btnCommentOkyesno.setText(getString(R.string.text_button_yes));
		btnCommentOkyesno.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					JobDetailsRideOverNewDropoffLocationActivity.this.location.Coordinate=coordinate;
					setResult(true);
				} catch (Exception ex) {
					General.SendError(ex);
				}
			}
		});
		btnCommentCancel.setText(getString(R.string.text_button_no));
		btnCommentCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					if (dialog != null) {
						if (dialog.isShowing()) {
							dialog.dismiss();
						}
					}
				} catch (Exception ex) {
				}
			}
		});
		if (coordinate != null) {
			// With no known current location, the warning is shown without any distance, and only
			// Yes returns the result.
			if(General.session.currentLocation == null){
				TextViewDialogYesNo.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
				dialog.show();
			}
			else{
				String sNewDropoff;
				float dist;
				location.setLatitude(coordinate.Latitude);
				location.setLongitude(coordinate.Longitude);
				// distanceTo gives metres.
				dist = General.session.currentLocation.distanceTo(location);
				// Unit option 0 shows miles and any other value kilometres; for example 2500 m
				// shows "1.55 miles" or "2.50 kilometres", and since 1.55 is over 1 the dialog
				// appears, while 1500 m is 0.93 miles and returns at once.
				if(General.session.providerSettings.DistanceDisplayUnitOption == 0){
					sNewDropoff = String.format("%.2f", dist * 0.000621371) + " miles";
				}
				else{
					sNewDropoff = String.format("%.2f", dist / 1000) + " kilometres";
				}
				// Ask for confirmation only when the new drop-off is more than one mile away
				if(dist * 0.000621371 > 1){
					TextViewDialogYesNo.setText("The address you are submitting is " + sNewDropoff + " away from your current location.\nAre you sure you want to submit this address?");
					dialog.show();
				}
				else{
					setResult(true);
				}
			}
		}
		else
		{
			// The null coordinate is stored before the warning, so Yes returns the location with
			// no coordinate.
			this.location.Coordinate = coordinate;
			TextViewDialogYesNo.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
			dialog.show();
		}
	}
}
