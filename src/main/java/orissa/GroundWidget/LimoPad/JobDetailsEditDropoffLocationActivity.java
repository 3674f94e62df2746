/*
 * Lets a driver edit a job's drop-off as either a street address or an airport with airline and
 * flight, then geocodes it, checks its distance from the driver and sends it to the DriverNet
 * service. onCreate wires the views and tabs, fills them from the JobLocation passed in the
 * intent, and starts a lookup of the driver's current position that can fill empty address fields.
 * Save on the address tab geocodes the typed address, while Save on the airport tab uses the
 * stored airport coordinate. Both paths end in showDialogForNewDropoffLocation, which either sends
 * the update at once or asks first. The shared location object carries every edit, and several
 * async tasks fill it and addressCurrent before the UI reads them.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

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

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobLocationInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobLocationResult;

/**
 * Implements OnMapReadyCallback so the map fragment can hand its GoogleMap to onMapReady once the
 * map has loaded.
 */
public class JobDetailsEditDropoffLocationActivity extends
		FragmentActivity implements OnMapReadyCallback {


	RelativeLayout rlJobNewRidePickupDropoffList;
	Button btnCancel;
	Button btnSave;
	LinearLayout llAddress;
	TextView tvAirport = null;
	TextView tvAirline = null;
	TextView tvFlightNumber = null;
	LinearLayout llAirportRow = null;
	LinearLayout llAirlineRow = null;
	EditText txeStreet;
	EditText txeCity;
	EditText txeState;
	EditText txeZipCode;
	TextView txvHeading;
	GoogleMap googleMap;
	RelativeLayout llMap = null;
	Button btnCopy;
	TextView txvCurrentLocation;
	EditText txeBuilding;
	EditText txeCrossStreet;
	TextView txvEmptyAirports;

	EditText txeAddressLine2;

	TabHost tabHost;

	AutoCompleteTextView etPlacesAddress;

	/**
	 * Holds the drop-off being edited; JobLocationType 0 means address and 1 means airport. The
	 * tab listener, Save, CopyClick and the geocoding tasks all write into this one object, which
	 * AsyncProcessUpdateLocation sends as it stands.
	 */
	JobLocation location = new JobLocation();

	String sName = "";
	Drawable drawable = null;
	/**
	 * Last address found for the driver's current position, set by the device Geocoder, by the
	 * session's cached address, or by the web geocode in GetLocationInfo; CopyClick reads it and
	 * setResult(boolean) takes its country code.
	 */
	Address addressCurrent = null;


	private boolean blAsDirected = false;
	/**
	 * While true, the editor action listener consumes every IME action on the search box.
	 */
	private boolean isBlockRepeatInput = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Phones get MyTheme before super.onCreate so it applies to the window; tablets keep the
		// default theme and are laid out as a popup by SetHeightWidth.
		try {
			if (!General.isTablet(this)) {
				super.setTheme(R.style.MyTheme);
			}
			super.onCreate(savedInstanceState);
			
			// The title bar must be removed before setContentView, because Android rejects window
			// features once content has been set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetailseditdropofflocation);
			SetHeightWidth();
			General.RestoreSession(this, getApplication(), true);
			// Walks the whole view tree so that touching any non-text view hides the keyboard.
			setupUI(findViewById(R.id.rlJobNewRidePickupDropoffList));
			FindAllControls();
			// attachEvents uses the buttons and tabHost that FindAllControls looks up, so these
			// two calls must stay in this order.
			attachEvents();

			setUpMapIfNeeded();

			// Defaults to address; if the bundle below cannot be read, the fresh location keeps
			// this type and the address tab stays selected.
			location.JobLocationType = 0;

			Intent intent = getIntent();
			Bundle data = intent.getExtras();

			txvHeading.setTextColor(getResources().getColor(R.color.color_white));
			txvHeading.setText(getString(R.string.title_new_ride_dropoff_loacation));

			
			try {
				// The caller passes the job location in a nested bundle under JobLocationBundle;
				// any failure here is reported and the form stays blank.
				Bundle bundle = data.getBundle("JobLocationBundle");
				location = (JobLocation) bundle.get("JobLocation");

				// JobLocationType 1 fills the airport tab; any other value fills the address tab.
				if (location.JobLocationType == 1) {
					// Moving to tab 1 also fires the tab listener set in attachEvents, which sets
					// JobLocationType to 1 again and recolours the tabs.
					tabHost.setCurrentTab(1);
					// The airport label takes the form CODE - Name, the same form that SaveClick
					// later splits on the separator.
					tvAirport.setText(location.DispatchZoneCode + " - "
							+ location.DispatchZoneDesc);

					tvAirline.setText(location.FlightAirlinePK);
					tvFlightNumber.setText(location.FlightNo);
				} else {
					tabHost.setCurrentTab(0);
					txeBuilding.setText(location.StreetNo);
					txeStreet.setText(location.StreetName);
					txeCrossStreet.setText(location.AddressCrossStreets);
					txeAddressLine2.setText(location.AddressLine2);
					txeCity.setText(location.City);
					txeState.setText(location.State);
					txeZipCode.setText(location.ZipCode);
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// Looks up the driver's current position; if the address fields are still empty when
			// the result arrives, it is copied into them.
			ShowAddress(General.session.currentLocation);

			General.setupUI(
					rlJobNewRidePickupDropoffList,
					this);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void setUpMapIfNeeded() {
		try {
			// Do a null check to confirm that we have not already instantiated
			// the map.
			if (googleMap == null) {
				// getMapAsync returns at once and delivers the map later to onMapReady, so
				// googleMap stays null until then.
				SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);
				mapFragment.getMapAsync(this);
			} else {
				// This branch runs only when a map is already held, and it installs the same
				// settings as onMapReady.
				googleMap.setMyLocationEnabled(true);
				googleMap
						.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

							@Override
							public void onMapClick(LatLng point) {
								// The tapped point is ignored; any tap re-runs the lookup for the
								// driver's stored current location.
								ShowAddress(General.session.currentLocation);
							}
						});
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		// Kept in the field so that AsyncProcessPlotAddress can add the marker and move the camera
		// later.
		this.googleMap = googleMap;
		this.googleMap.setMyLocationEnabled(true);
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng point) {
				ShowAddress(General.session.currentLocation);
			}
		});

	}

	/**
	 * Set height width
	 */
	public void SetHeightWidth() {
		try {
			// Tablets
			if (General.isTablet(this)) {
				// On tablets the window is sized as a floating popup and the dimming behind it is
				// removed; phones keep the full-screen layout.
				General.setDialogPopupLayout(
						JobDetailsEditDropoffLocationActivity.this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-applies the tablet popup size after a configuration change such as a rotation.
		SetHeightWidth();
	}

	/**
	 * Set tab background color
	 *
	 * @param tabHost Get pass to main tab host object
	 */
	@SuppressWarnings("deprecation")
	public void setTabColor(Activity activity, TabHost tabHost) {
		try {
			// The loop paints every tab white-shaded with grey title text, then the code below
			// repaints only the current tab sky blue with white text, so calling this after each
			// tab change moves the highlight.
			for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++) {
				// setBackground exists from API 16; older devices fall back to the deprecated
				// setBackgroundDrawable.
				if (General.SDK >= 16) {
					tabHost.getTabWidget()
							.getChildAt(i)
							.setBackground(
									getResources().getDrawable(
											R.drawable.activity_bgcolor_white_shaded));
				} else {
					tabHost.getTabWidget()
							.getChildAt(i)
							.setBackgroundDrawable(
									getResources().getDrawable(
											R.drawable.activity_bgcolor_white_shaded));
				}
				final TextView tv = (TextView) tabHost.getTabWidget()
						.getChildAt(i).findViewById(android.R.id.title);
				tv.setTextColor(Color.parseColor("#575757"));
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity
						.getResources().getInteger(
								R.integer.text_view_size_tabs_flight_check));
				// A failing setAllCaps is ignored so that the remaining tabs still get styled.
				try {
					tv.setAllCaps(false);
				}catch (Exception ex){}
			}
			if (General.SDK >= 16) {
				tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.setBackground(
								getResources().getDrawable(R.color.color_skyblue));
			} else {
				tabHost.getTabWidget()
						.getChildAt(tabHost.getCurrentTab())
						.setBackgroundDrawable(
								getResources().getDrawable(R.color.color_skyblue));
			}
			TextView tv = (TextView) tabHost.getTabWidget()
					.getChildAt(tabHost.getCurrentTab())
					.findViewById(android.R.id.title);
			tv.setTextColor(getResources().getColor(android.R.color.white));
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
			// Loads the yellow pin drawable each time the activity starts; a missing resource is
			// reported rather than thrown.
			drawable = getResources().getDrawable(R.drawable.icopushpinyellow);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Persists the shared session whenever the activity stops, so values written here, such as
		// currentAddress from GetLocationInfo, are saved.
		General.SaveSession(General.session, this);
	}

	/**
	 * It is used to find all control using their IDs of controls
	 */
	private void FindAllControls() {
		try {
			rlJobNewRidePickupDropoffList = (RelativeLayout) findViewById(R.id.rlJobNewRidePickupDropoffList);

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSave = (Button) findViewById(R.id.btnSave);
			txvHeading = (TextView) findViewById(R.id.txvHeading);

			txvEmptyAirports = (TextView) findViewById(R.id.txvEmptyAirports);
			llAddress = (LinearLayout) findViewById(R.id.llAddress);
			txeBuilding = (EditText) findViewById(R.id.txeBuilding);
			txeStreet = (EditText) findViewById(R.id.txeStreet);
			txeAddressLine2 = (EditText) findViewById(R.id.txeAddressLine2);
			txeCrossStreet = (EditText) findViewById(R.id.txeCrossStreet);
			txeCity = (EditText) findViewById(R.id.txeCity);
			txeState = (EditText) findViewById(R.id.txeState);

			txeZipCode = (EditText) findViewById(R.id.txeZipCode);
			tvAirport = (TextView) findViewById(R.id.tvAirport);
			tvAirline = (TextView) findViewById(R.id.tvAirline);
			tvFlightNumber = (TextView) findViewById(R.id.tvFlightNumber);

			llAirportRow = (LinearLayout) findViewById(R.id.llAirportRow);
			// The airport row opens the airport picker through AirportClick, and the airline row
			// below opens the airline picker.
			llAirportRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirportClick(v);
				}
			});

			llAirlineRow = (LinearLayout) findViewById(R.id.llAirlineRow);
			llAirlineRow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AirlineClick(v);
				}
			});

			llMap = (RelativeLayout) findViewById(R.id.llMap);
			llMap.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.e("Map Clickled 2", String.valueOf(v.getId()));
					// A tap on the map container also re-runs the current-location lookup.
					ShowAddress(General.session.currentLocation);
				}
			});

			btnCopy = (Button) findViewById(R.id.btnCopy);
			txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);
			// Copy stays hidden until AsyncProcessShowAddress or GetLocationInfo finds a
			// current-location address.
			btnCopy.setVisibility(View.INVISIBLE);

			etPlacesAddress = (AutoCompleteTextView) findViewById(R.id.etPlacesAddress);
			// When the IS_ETG flag resource is true, place search is hidden and all seven address
			// fields are read-only, so the fields can only be filled by code, not by typing.
			if (getResources().getBoolean(R.bool.IS_ETG)) {
				etPlacesAddress.setVisibility(View.GONE);
				txeBuilding.setEnabled(false);
				txeStreet.setEnabled(false);
				txeCity.setEnabled(false);
				txeState.setEnabled(false);
				txeZipCode.setEnabled(false);
				txeAddressLine2.setEnabled(false);
				txeCrossStreet.setEnabled(false);
			}

			int layout = R.layout.list_item;
			// PlacesAutoCompleteAdapter supplies the suggestions; autoCompleteListClick reads
			// General.JsonPredictions at the same position, so both lists must stay in the same
			// order.
			etPlacesAddress.setAdapter(new PlacesAutoCompleteAdapter(this,
					layout));
			etPlacesAddress.setOnEditorActionListener(onEditorActionListener);
			etPlacesAddress.setOnFocusChangeListener(onFocusListener);
			etPlacesAddress.setOnItemClickListener(autoCompleteListClick);
			etPlacesAddress.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
										  int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
				}
			});

			// Tab host related code
			tabHost = (TabHost) findViewById(R.id.tabHost);
			if (tabHost != null) {
				// setup is required before addTab when the TabHost is found by id rather than
				// hosted by a TabActivity.
				tabHost.setup();

				TabHost.TabSpec spec1 = tabHost
						.newTabSpec(getString(R.string.title_new_ride_address));
				spec1.setIndicator(
						getString(R.string.title_new_ride_address),
						getResources().getDrawable(R.drawable.imgtabhome));
				spec1.setContent(R.id.tabAddress);
				tabHost.addTab(spec1);

				TabHost.TabSpec spec2 = tabHost.newTabSpec(getString(R.string.title_new_ride_airport));
				spec2.setIndicator(
						getString(R.string.title_new_ride_airport),
						getResources().getDrawable(
								R.drawable.imgtabairport));
				spec2.setContent(R.id.tabAirports);
				tabHost.addTab(spec2);
				// With IS_ETG both tab indicators are hidden and the content padding is removed,
				// leaving the address content at index 0 on screen.
				if(getResources().getBoolean(R.bool.IS_ETG)) {
					tabHost.getTabWidget().getChildAt(1).setVisibility(View.GONE);
					tabHost.getTabContentView().getChildAt(0).setPadding(0, 0, 0, 0);
					tabHost.getTabWidget().getChildAt(0).setVisibility(View.GONE);
				}
				// Applies the initial colours; the tab listener repeats this on every change.
				setTabColor(this, tabHost);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * It is used to attach events to controls when user will perform some
	 * operation on controls.
	 */
	private void attachEvents() {
		try {
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					SaveClick(v);
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CancelClick(v);
				}
			});

			btnCopy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CopyClick(v);
				}
			});

			final Activity activity = this;
			tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
				@Override
				public void onTabChanged(String tabId) {
					// The airport tab sets JobLocationType 1 and any other tab sets 0, which
					// decides which branch SaveClick and setResult(boolean) take.
					if (tabId.equals(getString(R.string.title_new_ride_airport))) {
						location.JobLocationType = 1;

					} else {
						location.JobLocationType = 0;
					}
					setTabColor(activity, tabHost);
				}
			});

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	/**
	 * Download URL
	 *
	 * @param strUrl URL
	 */
	private JSONObject downloadUrl(String strUrl) throws IOException {
		// Reads the whole response body into one string, parses it, and returns only its result
		// member as a JSONObject.
		StringBuilder sb = new StringBuilder();
		JSONObject jObject = null;
		HttpURLConnection urlConnection = null;
		InputStream iStream = null;
		try {
			URL url = new URL(strUrl);

			if (General.isDebugging) {
				Log.e("DownloadURL URL", strUrl);
			}

			// Creating an http connection to communicate with url
			urlConnection = (HttpURLConnection) url.openConnection();
			// Connecting to url
			urlConnection.connect();
			// Reading data from url
			iStream = urlConnection.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					iStream));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			String data = sb.toString();
			// general json object
			JSONObject json = new JSONObject(data);
			// A body with no result member, or any network or parse failure, is caught and
			// reported, and null is returned; GooglePlaceDownloadTask treats null as not found.
			jObject = new JSONObject(json.getString("result"));
			// close buffer reader
			br.close();
		} catch (Exception e) {
			General.SendError(e);
			if (General.isDebugging) {
				Log.d("Error downloading url", e.toString());
			}

		} finally {
			// The stream and connection are released in finally even when parsing fails; an
			// IOException from close is the only exception that can leave this method.
			if (iStream != null) {
				iStream.close();
			}
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
		return jObject;
	}

	/**
	 * Set result
	 */
	private void setResult(boolean blResult) {
		// Hides the keyboard before finishing so that it does not stay over the calling screen.
		General.HideKeyboard(btnCancel.getContext(), this);
		try {
			// false ends with RESULT_CANCELED and no data; true returns the fields of the active
			// location type as extras, plus the coordinate.
			if (!blResult) {
				setResult(RESULT_CANCELED);
			} else {
				Intent intent = new Intent();
				intent.putExtra("JobLocationType", location.JobLocationType);
				if (1 == location.JobLocationType) {
					intent.putExtra("AirportCode", location.DispatchZoneCode);
					intent.putExtra("AirportName", location.DispatchZoneDesc);
					intent.putExtra("FlightAirlinePK",
							location.FlightAirlinePK);
					intent.putExtra("FlightNo", location.FlightNo);
				} else {
					intent.putExtra("StreetNo", location.StreetNo);
					intent.putExtra("StreetName", location.StreetName);
					intent.putExtra("City", location.City);
					intent.putExtra("State", location.State);
					intent.putExtra("PostalCode", location.ZipCode);
					// addressCurrent is set only once a reverse geocode succeeds; until then the
					// country code is null.
					intent.putExtra("CountryCode", addressCurrent != null ? addressCurrent.getCountryCode() : null);
				}
				intent.putExtra("Coordinate", location.Coordinate);
				setResult(RESULT_OK, intent);
			}
			finish();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	/**
	 * This event fires when user click on Save button
	 */
	public void SaveClick(View vw) {
		try {
			// Address path: City and State are required, and the first missing one gets a message
			// and focus, so nothing is geocoded or saved.
			if (location.JobLocationType == 0) {
				if (txeCity.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText()
							.toString(), "Please enter City.");
					txeCity.requestFocus();
					return;
				}
				if (txeState.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText()
							.toString(), "Please enter State.");
					txeState.requestFocus();
					return;
				}
				// The form is copied into location before geocoding so that the update task sends
				// what was typed.
				location.StreetNo = txeBuilding.getText().toString();
				location.StreetName = txeStreet.getText().toString();
				location.City = txeCity.getText().toString();
				location.State = txeState.getText().toString();
				location.ZipCode = txeZipCode.getText().toString();
				location.AddressCrossStreets = txeCrossStreet.getText()
						.toString();
				location.AddressLine2 = txeAddressLine2.getText().toString();
				String Name = "";
				if (location.StreetNo.length() > 0)
					Name += location.StreetNo;
				if (location.StreetName.length() > 0) {
					if (Name.length() > 0) {
						Name += " ";
					}
					Name += location.StreetName;
				}
				if (location.City.length() > 0) {
					if (Name.length() > 0) {
						Name += ", ";
					}
					Name += location.City;
				}
				if (location.State.length() > 0) {
					if (Name.length() > 0) {
						Name += ", ";
					}
					Name += location.State;
				}
				if (location.ZipCode.length() > 0) {
					if (Name.length() > 0) {
						Name += ", ";
					}
					Name += location.ZipCode;
				}
				Log.e("Address Location", Name);
				try {
					// Geocoding runs in the background and ends in
					// showDialogForNewDropoffLocation; if the task cannot be started, the update
					// is sent without a new coordinate.
					new AsyncProcessGetLatLongFromAddress().executeOnExecutor(
							AsyncTask.SERIAL_EXECUTOR, new String[]{Name});
				} catch (Exception e) {
					General.SendError(e);
					new AsyncProcessUpdateLocation().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			} else {
				// Airport path: an empty airport label blocks saving.
				if (tvAirport.getText().length() == 0) {
					General.ShowMessage(this, txvHeading.getText()
							.toString(), "Please enter Airport.");
					return;
				}

				// The label takes the form CODE - Name, so index 0 is the code and index 1 is the
				// name; a label without the separator has only one element, and the outer catch
				// reports the out-of-range index.
				location.DispatchZoneCode = tvAirport.getText().toString()
						.split(" - ")[0];
				location.DispatchZoneDesc = tvAirport.getText().toString()
						.split(" - ")[1];
				location.FlightAirlinePK = tvAirline.getText().toString();
				location.FlightNo = tvFlightNumber.getText().toString();
				try {
					// The coordinate comes from the session's airport list, matched on trimmed
					// IATA code; the first match opens the distance check, and if nothing matches
					// no dialog or update follows.
					for (Airport airport : General.session.Airports) {
						if (airport.airportCodeIATA.trim().equals(
								location.DispatchZoneCode.trim())) {
							showDialogForNewDropoffLocation(airport.coordinate);
							break;
						}
					}

				} catch (Exception e) {
					General.SendError(e);
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * This event fires when user click on Cancel button
	 */
	public void CancelClick(View vw) {
		// Returns RESULT_CANCELED and finishes without sending anything.
		setResult(false);
	}

	/**
	 * This event fires when we click on Airport control
	 */
	public void AirportClick(View vw) {
		try {
			// Opens the airport picker with request code 41, which onActivityResult matches; the
			// current labels and the tapped row's top and right edges are passed along.
			Intent intent = new Intent(this, AirportListActivity.class);
			String FlightAirportCode = tvAirport.getText().toString();
			String FlightAirlineCode = tvAirline.getText().toString();
			String FlightNo = tvFlightNumber.getText().toString();
			intent.putExtra("FlightAirportCode", FlightAirportCode);
			intent.putExtra("FlightAirlineCode", FlightAirlineCode);
			intent.putExtra("FlightNo", FlightNo);
			intent.putExtra("viewTop", vw.getTop());
			intent.putExtra("viewRight", vw.getRight());
			startActivityForResult(intent, 41);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * This event fires when we click on Airline control
	 */
	public void AirlineClick(View vw) {
		try {
			Intent intent = new Intent(this, AirlineListActivity.class);
			// Only the code before the separator is sent, so a label CODE - Name becomes CODE.
			String FlightAirlineCode = tvAirline.getText().toString().split(" - ")[0];
			intent.putExtra("FlightAirlineCode", FlightAirlineCode);
			intent.putExtra("viewTop", vw.getTop());
			intent.putExtra("viewRight", vw.getRight());
			// Request code 42 routes the answer to the airline branch of onActivityResult.
			startActivityForResult(intent, 42);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * This event fires when we click on Address control
	 */
	public void AddressClick(View vw) {
		try {
			// Marks the location as an address without switching tabs.
			location.JobLocationType = 0;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * on activity result
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			String AirportCode, AirportName, Text, AirlineCode, AirlineName;
			// Only RESULT_OK answers are used; a cancelled picker leaves the labels unchanged.
			if (resultCode == Activity.RESULT_OK
					&& requestCode == 41) {
				Bundle extras = data.getExtras();
				// Code and name are trimmed and a blank code is ignored; otherwise the label
				// becomes CODE - Name and is also saved to the device under FlightAirportCode.
				AirportCode = extras.getString("FlightAirportCode").trim();
				AirportName = extras.getString("FlightAirportName").trim();
				if (AirportCode.length() > 0) {
					Text = AirportCode + " - " + AirportName;
					tvAirport.setText(Text);
					General.SaveToDevice("FlightAirportCode",
							tvAirport.getText().toString());
				}
			} else if (resultCode == Activity.RESULT_OK
					&& requestCode == 42) {
				Bundle extras = data.getExtras();
				// Same handling for the airline picker, saved to the device under
				// FlightAirlineCode.
				AirlineCode = extras.getString("FlightAirlineCode").trim();
				AirlineName = extras.getString("FlightAirlineName").trim();
				if (AirlineCode.length() > 0) {
					Text = AirlineCode + " - " + AirlineName;
					tvAirline.setText(Text);
					General.SaveToDevice("FlightAirlineCode",
							tvAirline.getText().toString());
				}
			}
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	private boolean isAddressFieldsEmpty() {
		return txeBuilding.getText().length() == 0 && txeStreet.getText().length() == 0
				&& txeCity.getText().length() == 0 && txeState.getText().length() == 0
				&& txeZipCode.getText().length() == 0;
	}

	/**
	 * This event fires when we click on Copy button
	 */
	public void CopyClick(View vw) {
		try {
			// Does nothing until a current address has been found. The seven fields are cleared
			// first, so parts the address lacks end up blank rather than stale.
			if (addressCurrent != null) {
				txeBuilding.setText("");
				txeStreet.setText("");
				txeCity.setText("");
				txeState.setText("");
				txeZipCode.setText("");
				txeCrossStreet.setText("");
				txeAddressLine2.setText("");

				// Each non-null part fills its field and the matching location field, and location
				// keeps its earlier value for each part that is null; FeatureName goes into the
				// building field.
				if (addressCurrent.getFeatureName() != null) {
					txeBuilding.setText(addressCurrent.getFeatureName());
					location.StreetNo = txeBuilding.getText().toString();
				}
				if (addressCurrent.getThoroughfare() != null) {
					txeStreet.setText(addressCurrent.getThoroughfare());
					location.StreetName = txeStreet.getText().toString();
				}
				if (addressCurrent.getLocality() != null) {
					txeCity.setText(addressCurrent.getLocality());
					location.City = txeCity.getText().toString();
				}
				if (addressCurrent.getAdminArea() != null) {
					txeState.setText(addressCurrent.getAdminArea());
					location.State = txeState.getText().toString();
				}
				if (addressCurrent.getPostalCode() != null) {
					txeZipCode.setText(addressCurrent.getPostalCode());
					location.ZipCode = txeZipCode.getText().toString();
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Get address with the help of latitude and longitude we got at current
	 * location.
	 *
	 * @param locationCurrent Get current location passed
	 */
	public void ShowAddress(Location locationCurrent) {
		try {
			// A null location throws here and is reported, so no marker or lookup follows.
			double lat = locationCurrent.getLatitude(), lng = locationCurrent
					.getLongitude();
			// plotting address on map
			// Android OS >= Honeycomb
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				// Both tasks share the serial executor, so the marker is plotted before the
				// address lookup starts and the two never overlap.
				new AsyncProcessPlotAddress().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR,
						new String[]{String.valueOf(lat),
								String.valueOf(lng)});

				new AsyncProcessShowAddress().executeOnExecutor(
						AsyncTask.SERIAL_EXECUTOR,
						new String[]{String.valueOf(lat),
								String.valueOf(lng)});

			} else {
				new AsyncProcessPlotAddress().execute(new String[]{
						String.valueOf(lat), String.valueOf(lng)});

				new AsyncProcessShowAddress().execute(new String[]{
						String.valueOf(lat), String.valueOf(lng)});
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * It is used to hide keyboard
	 *
	 * @param activity Get activity object pass to hide keyboard
	 */
	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// getCurrentFocus is null when no view has focus, and then there is nothing to hide.
		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) {
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}

	}

	/**
	 * It is used to setup whole screen which will be used while user select any
	 * where on screen it will hide keyboard.
	 *
	 * @param view Get view object passed
	 */
	public void setupUI(View view) {
		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {
			// Returning false leaves the touch unconsumed, so buttons and rows still get their
			// clicks after the keyboard is hidden.
			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(JobDetailsEditDropoffLocationActivity.this);
					return false;
				}
			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {
			// Recursion covers the whole subtree, but only the views present at the time of the
			// call; views added later get no listener.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}
	}

	/**
	 * Get Latitude and Longitude from Address with the help of Google API.
	 */
	public static GeoCoordinate getLatLongFromAddress(String youraddress) {
		try {
			// Encodes the address as UTF-8 for the query string; if encoding fails, the raw text
			// is used as it stands.
			youraddress = URLEncoder.encode(youraddress, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			General.SendError(e1);
		}

		if (General.isDebugging) {
			Log.e("Geocode Running",
					"JobDetailRideOverNewDropoffLocationActivity - getLatLongFromAddress");
		}
		// Calls the Google Geocoding web API with the session's key; the logged URL leaves the key
		// out.
		String uri = "https://maps.google.com/maps/api/geocode/json?address="
				+ youraddress + "&sensor=false&key=" + General.session.GoogleGeocodingApiKey;
		Log.e("Google-URL", "https://maps.google.com/maps/api/geocode/json?address="
				+ youraddress);
		HttpGet httpGet = new HttpGet(uri);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();
		GeoCoordinate location = new GeoCoordinate();

		try {
			// Reads the body byte by byte into the builder; a network error is reported and leaves
			// the builder empty.
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();
			int b;
			while ((b = stream.read()) != -1) {
				stringBuilder.append((char) b);
			}
		} catch (ClientProtocolException e1) {
			General.SendError(e1);
		} catch (IOException e2) {
			General.SendError(e2);
		}

		JSONObject jsonObject = new JSONObject();
		try {
			// Takes lat and lng from the first result's geometry; an empty body or a reply with no
			// results throws JSONException, which is reported.
			jsonObject = new JSONObject(stringBuilder.toString());
			location.Longitude = ((JSONArray) jsonObject.get("results"))
					.getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lng");

			location.Latitude = ((JSONArray) jsonObject.get("results"))
					.getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lat");

		} catch (JSONException e) {
			General.SendError(e);
		}

		// A result with both values zero is treated as not found and returns null, which
		// showDialogForNewDropoffLocation turns into a warning that the address may not be valid.
		if(location.Latitude == 0 && location.Longitude == 0) {
			return null;
		} else {
			return location;
		}
	}

	/**
	 * Get place details with the help of Google API
	 */
	private class GooglePlaceDownloadTask extends
			AsyncTask<JSONObject, Integer, JSONObject> {

		/**
		 * data receives the result member of the Places Details reply, and locationName the
		 * suggestion text that was picked.
		 */
		JSONObject data = null;
		String locationName = "";
		GeoCoordinate geoCoordinate = new GeoCoordinate();

		@Override
		protected JSONObject doInBackground(JSONObject... obj) {
			try {
				// Reads the URL and name that autoCompleteListClick placed in the request object;
				// on failure data stays null and the not-found message follows.
				data = downloadUrl(obj[0].getString("url"));
				locationName = obj[0].getString("locationName");
			} catch (Exception e) {
				General.SendError(e);
				if (General.isDebugging) {
					Log.d("Background Task", e.toString());
				}
			}
			return data;
		}

		// Executes in UI thread, after the execution of
		// doInBackground()
		@Override
		protected void onPostExecute(JSONObject result) {
			if (result != null) {
				// Get address
				String buildingNum = "", streetName = "", city = "", state = "", postal_code = "", country = "";
				String Landmark = "";
				JSONArray Address = null;
				String sAddress = null;
				try {
					// The search box shows the picked suggestion text; when none was read,
					// locationName is still its initial empty literal and formatted_address is
					// used instead.
					sAddress = (locationName != null && locationName != "") ? locationName
							: result.getString("formatted_address");
					Address = result.getJSONArray("address_components");
					etPlacesAddress.setText(sAddress);
					// Landmark is only logged below.
					Landmark = result.getString("name");
				} catch (JSONException e1) {
					General.SendError(e1);
					if (General.isDebugging) {
						e1.printStackTrace();
					}
				}

				// Get geometry address
				String lat = "", lng = "";
				try {
					JSONObject json = result.getJSONObject("geometry")
							.getJSONObject("location");
					lat = json.optString("lat");
					lng = json.optString("lng");
				} catch (JSONException e1) {
					General.SendError(e1);
					if (General.isDebugging)
						e1.printStackTrace();
				}

				geoCoordinate.Latitude = Double.parseDouble(lat);
				geoCoordinate.Longitude = Double.parseDouble(lng);

				// Each component is classified by its first type only; street_number, state,
				// country and postal code use short_name, while route and city use long_name.
				if (Address != null) {
					for (int j = 0; j < Address.length(); j++) {
						String strType = "";
						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);

						} catch (JSONException e1) {
							General.SendError(e1);
							if (General.isDebugging)
								e1.printStackTrace();
						}
						if (strType.compareTo("street_number") == 0) {
							try {
								buildingNum = ((JSONObject) Address.get(j))
										.getString("short_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}

						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);
						} catch (JSONException e) {
							if (General.isDebugging)
								e.printStackTrace();
						}

						if (strType.compareTo("route") == 0) {
							try {
								streetName = ((JSONObject) Address.get(j))
										.getString("long_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}

						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);
						} catch (JSONException e) {
							if (General.isDebugging)
								e.printStackTrace();
						}

						// neighborhood, locality and sublocality_level_1 all map to city, so the
						// last of them in the array wins; a neighborhood followed by a locality
						// leaves the locality.
						if (strType.compareTo("neighborhood") == 0) {
							try {
								city = ((JSONObject) Address.get(j))
										.getString("long_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						} else if (strType.compareTo("locality") == 0) {
							try {
								city = ((JSONObject) Address.get(j))
										.getString("long_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						} else if (strType.compareTo("sublocality_level_1") == 0) {
							try {
								city = ((JSONObject) Address.get(j))
										.getString("long_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}
						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);
						} catch (JSONException e) {
							if (General.isDebugging)
								e.printStackTrace();
						}

						if (strType.compareTo("administrative_area_level_1") == 0) {
							try {
								state = ((JSONObject) Address.get(j))
										.getString("short_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}
						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);
						} catch (JSONException e) {
							if (General.isDebugging)
								e.printStackTrace();
						}

						if (strType.compareTo("country") == 0) {
							try {
								country = ((JSONObject) Address.get(j))
										.getString("short_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();
							}
						}
						try {
							strType = ((JSONArray) ((JSONObject) Address.get(j))
									.get("types")).getString(0);
						} catch (JSONException e) {
							if (General.isDebugging)
								e.printStackTrace();
						}

						if (strType.compareTo("postal_code") == 0) {
							try {
								postal_code = ((JSONObject) Address.get(j))
										.getString("short_name");
							} catch (JSONException e) {
								if (General.isDebugging)
									e.printStackTrace();

							}
						}
					}
				}
				if (General.isDebugging) {
					Log.e("PlacesAPI Landmark", Landmark);
					Log.e("PlacesAPI buildingNum", buildingNum);
					Log.e("PlacesAPI streetName", streetName);
					Log.e("PlacesAPI city", city);
					Log.e("PlacesAPI state", state);
					Log.e("PlacesAPI country", country);
					Log.e("PlacesAPI postal_code", postal_code);
				}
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

				txeCrossStreet.setText("");
				txeAddressLine2.setText("");
			} else {
				General.ShowMessage(
						JobDetailsEditDropoffLocationActivity.this,
						"Could not find location",
						"No location information could be found for the entered address, please try another address.");
			}
		}
	}

	/**
	 * Get LatLng with the help of Async Task.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging) {
				Log.e("Geocode Running",
						"JobDetailRideOverNewDropoffLocationActivity - AsyncProcessPlotAddress");
			}
		}

		LatLng gpLatLng = null;

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				// Parses the coordinates passed by ShowAddress; bad numbers leave gpLatLng null,
				// so nothing is plotted.
				double lat = Double.parseDouble(arg0[0]);
				double lng = Double.parseDouble(arg0[1]);

				gpLatLng = new LatLng(lat, lng);
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (gpLatLng != null) {
					// Map calls run here on the UI thread; if googleMap is still null this throws
					// and the catch reports it.
					googleMap.addMarker(new MarkerOptions()
							.position(
									new LatLng(
											General.session.currentLocation
													.getLatitude(),
											General.session.currentLocation
													.getLongitude()))
							.title("Current Location")
							.snippet(General.session.currentAddress)
							.icon(BitmapDescriptorFactory
									.fromResource(R.drawable.icopushpinyellow)));
					// The marker takes its position and snippet from the session, while the camera
					// zooms to the parsed point at level 13.
					float defaultZoom = 13;
					CameraUpdate cameraUpdate = CameraUpdateFactory
							.newLatLngZoom(gpLatLng, defaultZoom);
					googleMap.animateCamera(cameraUpdate);
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}
	}

	/**
	 * Get address from Latitude and longitude we passed here with the help of
	 * Async Task.
	 */
	private class AsyncProcessShowAddress extends
			AsyncTask<String, Long, Void> {
		double lat, lng;
		String sCurrentAdd = "";
		/**
		 * Set when the device lookup gives nothing usable, so that onPostExecute falls back to the
		 * web geocode in GetLocationInfo.
		 */
		boolean blRunGetLocationInfo = false;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				lat = Double.parseDouble(arg0[0]);
				lng = Double.parseDouble(arg0[1]);

				// Create a new GeoCoder
				Geocoder geoCoder = new Geocoder(getBaseContext(),
						Locale.getDefault());

				// A cached session address skips the device Geocoder and reuses the stored address
				// object and text.
				if (General.session.myCurrentAddress == null) {
					List<Address> listAddresses = geoCoder.getFromLocation(
							lat, lng, 1);

					if (null != listAddresses && listAddresses.size() > 0) {
						// Get first address only we are interested in Lists
						// anyhow
						addressCurrent = listAddresses.get(0);
						// Create text to show address
						for (int i = 0; i <= addressCurrent
								.getMaxAddressLineIndex(); i++) {
							// Joins the address lines with commas; the loop bound is inclusive, so
							// a max index of 1 gives two lines.
							sCurrentAdd += (sCurrentAdd.isEmpty() ? ""
									: ", ");
							sCurrentAdd += addressCurrent.getAddressLine(i);
						}

						// A result missing locality or sub-admin area still triggers the web
						// lookup, which then replaces addressCurrent with its own parts.
						if (addressCurrent.getLocality() == null
								|| addressCurrent.getSubAdminArea() == null) {
							blRunGetLocationInfo = true;
						}
					} else {
						blRunGetLocationInfo = true;
					}
				} else {
					addressCurrent = General.session.myCurrentAddress;
					sCurrentAdd = General.session.currentAddress;
					if (General.isDebugging) {
						Log.e("AddressCurrent", "Run");
					}
				}

			} catch (Exception e) {
				// Geocoder errors, such as a missing backend service, also fall back to the web
				// lookup.
				blRunGetLocationInfo = true;
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (blRunGetLocationInfo) {
					new GetLocationInfo()
							.executeOnExecutor(
									AsyncTask.THREAD_POOL_EXECUTOR,
									new String[]{String.valueOf(lat),
											String.valueOf(lng)});
				}
				// Shows the text found in the background and reveals Copy; with no text, Copy is
				// hidden again.
				if (sCurrentAdd.length() > 0) {
					txvCurrentLocation.setText(sCurrentAdd);
					btnCopy.setVisibility(View.VISIBLE);
					// Copy is clicked only while the address fields are empty, so fields filled
					// from the passed-in job location in onCreate or typed by the driver are kept.
					if (isAddressFieldsEmpty())
						btnCopy.performClick();
				} else {
					txvCurrentLocation.setText("");
					btnCopy.setVisibility(View.INVISIBLE);
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", e.getMessage());
			}
		}
	}

	/**
	 * Update Job Location with the help of Drivers API.
	 */
	private class AsyncProcessUpdateLocation extends
			AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;

		SoapObject sendMessage = null;

		@Override
		protected void onPreExecute() {
			try {
				dialog = General
						.showProgressDialog(
								JobDetailsEditDropoffLocationActivity.this,
								"Updating location, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(String... arg0) {
			try {
				// Builds the request from the driver's session credentials, this device's id and
				// the edited location, for the job selected in the session.
				UpdateJobLocationInput updateJobLocation = new UpdateJobLocationInput();

				updateJobLocation.DriverId = General.session.driverAuthInput.DriverId;
				updateJobLocation.DriverPin = General.session.driverAuthInput.DriverPin;
				updateJobLocation.ProviderCode = General.session.driverAuthInput.ProviderCode;
				updateJobLocation.SessionToken = General.session.driverAuthInput.SessionToken;
				updateJobLocation.DeviceId = General
						.GetDeviceID(JobDetailsEditDropoffLocationActivity.this);
				updateJobLocation.DeviceType = 4;
				updateJobLocation.JobLocationPoint = location;
				updateJobLocation.JobResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
				updateJobLocation.LocationPointType = 2;

				PropertyInfo propInfo = new PropertyInfo();
				propInfo.type = UpdateJobLocationInput.class;
				propInfo.name = "updateJobLocationInput";
				propInfo.setNamespace("http://www.groundwidgets.com/DriverNet");
				// The input goes into the SOAP body as updateJobLocationInput in the service
				// namespace, and the reply is expected as UpdateJobLocationResult.
				propInfo.setValue(updateJobLocation);

				// Send message
				sendMessage = General.CreateSoapRequest(
						"http://www.groundwidgets.com/DriverNet",
						General.session.getDriverNetServerURL(),
						"UpdateJobLocation", UpdateJobLocationResult.class
						.getSimpleName(),
						UpdateJobLocationResult.class, true, true, false,
						propInfo);
			} catch (Exception e) {
				General.SendError(e);
				// Null marks failure for onPostExecute.
				sendMessage = null;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// A null reply, from an exception or from CreateSoapRequest, shows a retry message
				// and leaves the screen open.
				if (sendMessage == null) {
					General.ShowMessage(
							JobDetailsEditDropoffLocationActivity.this,
							"Error updating Location",
							"Please try sending again.");
					return;
				}

				// Evaluate the result
				int status = Integer.parseInt(sendMessage
						.getProperty("ResultCode").toString());

				// Only a ResultCode of 999 counts as success: a toast, RESULT_OK with an intent
				// carrying no extras, and finish. Any other code shows the server's
				// ResultDescription, or a retry message when that is empty.
				if (status == 999) {
					General.ShowToastLong(
							JobDetailsEditDropoffLocationActivity.this,
							"Location updated successfully.");

					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);

					finish();

				} else {
					General.ShowMessage(
							JobDetailsEditDropoffLocationActivity.this,
							"Error updating Location",
							(sendMessage != null && !sendMessage
									.getProperty("ResultDescription")
									.toString().isEmpty()) ? sendMessage
									.getProperty("ResultDescription")
									.toString()
									: "Please try sending again.");
				}

			} catch (Exception e) {
				General.SendError(e);
			}
		}
	}

	/**
	 * Get LatLng with the help of Async Task.
	 */
	private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {

		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);

			// The progress dialog covers the network geocode and is dismissed after the
			// confirmation step has been set up.
			dialog = General.showProgressDialog(JobDetailsEditDropoffLocationActivity.this, "Please wait...");
			dialog.show();
		}

		@Override
		protected GeoCoordinate doInBackground(String... arg0) {
			GeoCoordinate geoCoordinate = null;
			try {
				geoCoordinate = getLatLongFromAddress(arg0[0]);
			} catch (Exception e) {
				General.SendError(e);
			}
			return geoCoordinate;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(GeoCoordinate result) {
			try {
				// A null result still reaches showDialogForNewDropoffLocation, which then warns
				// that the address may not be valid.
				showDialogForNewDropoffLocation(result);
			} catch (Exception e) {
				General.SendError(e);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Reverse-geocodes a latitude and longitude through the Google Geocoding web API when the
	 * device Geocoder gave nothing usable, then rebuilds addressCurrent from the reply.
	 */
	class GetLocationInfo extends AsyncTask<String, Void, JSONObject> {
		String passedCoordinate = "";

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging) {
				Log.e("Geocode Running",
						"JobDetailRideOverNewDropoffLocationActivity - GetLocationInfo");
			}
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			// The query is lat, lng URL-encoded; for example 40.1 and -74.2 become 40.1%2C+-74.2.
			String location = passedCoordinate = params[0] + ", " + params[1];

			try {
				passedCoordinate = URLEncoder.encode(location, "utf-8");
			} catch (UnsupportedEncodingException e1) {
				General.SendError(e1);
			}

			HttpGet httpGet = new HttpGet("https://maps.googleapis.com/maps/api/geocode/json?latlng="
					+ passedCoordinate
					+ "&sensor=true&key="
					+ General.session.GoogleGeocodingApiKey);
			HttpClient client = new DefaultHttpClient();
			HttpResponse response;
			StringBuilder stringBuilder = new StringBuilder();

			try {
				response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream stream = entity.getContent();
				// The body is decoded as UTF-8 one char at a time; network errors are ignored here
				// and leave the builder empty.
				InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
				int b;
				while ((b = reader.read()) != -1) {
					stringBuilder.append((char) b);
				}
			} catch (ClientProtocolException e) {
				// Ignored; an empty response is reported while parsing below
			} catch (IOException e) {
				// Ignored; an empty response is reported while parsing below
			}

			JSONObject jsonObject = new JSONObject();
			try {
				// An empty body throws here and is reported; the empty JSONObject is then
				// returned, and its missing status is caught in onPostExecute.
				jsonObject = new JSONObject(stringBuilder.toString());
			} catch (JSONException e) {
				General.SendError(e);
			}

			return jsonObject;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			String currentAddress = "", currentAddress1 = "", buildingNum = "", streetName = "", city = "", state = "", postal_code = "", country = "";
			try {
				// Only status OK is used, and only the first result; its formatted_address also
				// replaces the session's currentAddress, which the map marker uses as its snippet
				// and onStop saves.
				if (result.getString("status").toString()
						.equalsIgnoreCase("OK")) {
					JSONObject address = result.getJSONArray("results")
							.getJSONObject(0);
					General.session.currentAddress = address
							.getString("formatted_address");

					currentAddress = General.session.currentAddress;
					Log.e("currentAddress", General.session.currentAddress);
					currentAddress1 = General.session.currentAddress;
					JSONArray array = address.getJSONArray("address_components");

					// Components are matched on their first type with the same rules as
					// GooglePlaceDownloadTask, including last-wins for the three city types, but
					// here one malformed component ends the whole parse.
					for (int i = 0; i < array.length(); i++) {
						if (((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0).compareTo(
								"street_number") == 0) {
							buildingNum = ((JSONObject) array.get(i))
									.getString("short_name");
						}
						if (((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0).compareTo("route") == 0) {
							streetName = ((JSONObject) array.get(i))
									.getString("long_name");
						}
						String sLocalityTmp = "";
						sLocalityTmp = ((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0);

						if (sLocalityTmp.compareTo("neighborhood") == 0) {
							city = ((JSONObject) array.get(i))
									.getString("long_name");
						} else if (sLocalityTmp.compareTo("locality") == 0) {
							city = ((JSONObject) array.get(i))
									.getString("long_name");
						} else if (sLocalityTmp
								.compareTo("sublocality_level_1") == 0) {
							city = ((JSONObject) array.get(i))
									.getString("long_name");
						}

						if (((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0).compareTo(
								"administrative_area_level_1") == 0) {
							state = ((JSONObject) array.get(i))
									.getString("short_name");
						}
						sLocalityTmp = "";
						sLocalityTmp = ((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0);

						if (sLocalityTmp.compareTo("country") == 0) {
							country = ((JSONObject) array.get(i))
									.getString("short_name");
						}
						sLocalityTmp = "";
						sLocalityTmp = ((JSONArray) ((JSONObject) array.get(i))
								.get("types")).getString(0);

						if (sLocalityTmp.compareTo("postal_code") == 0) {
							postal_code = ((JSONObject) array.get(i))
									.getString("short_name");
						}
					}

					// A fresh Address replaces addressCurrent, so CopyClick and setResult(boolean)
					// now see these parts, with the country code taken from the country component.
					addressCurrent = new Address(Locale.getDefault());
					addressCurrent.setFeatureName(buildingNum);
					addressCurrent.setThoroughfare(streetName);
					addressCurrent.setLocality(city);
					addressCurrent.setAdminArea(state);
					addressCurrent.setPostalCode(postal_code);
					addressCurrent.setCountryCode(country);

					try {
						if (currentAddress1.length() > 0) {
							txvCurrentLocation.setText(currentAddress1);
							btnCopy.setVisibility(View.VISIBLE);
							// The web geocode fills addressCurrent and then clicks Copy while the
							// address fields are still empty.
							if (isAddressFieldsEmpty())
								btnCopy.performClick();
						} else {
							txvCurrentLocation.setText("");
							btnCopy.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
						General.SendError(e);
						General.ShowMessage(JobDetailsEditDropoffLocationActivity.this, "Error", e.getMessage());
					}
				}
			} catch (JSONException e) {
				Log.e("TST testing", "Failed to load JSON");
				General.SendError(e);
			}

		}
	}

	private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// Search and IME_NULL actions are consumed with no further work, so pressing Enter
			// fetches nothing; place details are fetched only from autoCompleteListClick.
			if (isBlockRepeatInput) {
				return true;

			} else {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| actionId == EditorInfo.IME_NULL) {
					handled = true;
				}
				return handled;
			}
		}
	};

	private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
		}

	};

	private AdapterView.OnItemClickListener autoCompleteListClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// An empty suggestion shows a message and fetches nothing.
			String str = (String) parent.getItemAtPosition(position);
			if ((str == null) || (str.equals(""))) {
				General.ShowMessage(
						JobDetailsEditDropoffLocationActivity.this,
						"No Location Entered",
						"No location is entered");
			} else {
				String place_id = "";
				String location_name = "";
				try {
					// place_id and description come from General.JsonPredictions at the clicked
					// position; on a JSON error place_id stays empty and the request is still
					// sent.
					place_id = General.JsonPredictions.get(position).getString("place_id");
					location_name = General.JsonPredictions.get(position).getString("description");
				}catch (JSONException ex){
					General.SendError(ex);
					if (General.isDebugging) {
						ex.printStackTrace();
					}
				}
				// A Place Details request limited to the fields GooglePlaceDownloadTask reads,
				// sent with the session's Places key.
				String requestUrl = "https://maps.googleapis.com/maps/api/place/details/json?placeid="+place_id+"&fields=address_component,formatted_address,geometry,name,types&key=" + General.session.GooglePlacesApiKey;

				if (General.isDebugging) {
					Log.e("Google_URL - Places", requestUrl);
				}

				// general json object
				JSONObject requestObjs = new JSONObject();
				try {
					requestObjs.put("url", requestUrl);
					requestObjs.put("description",location_name);
					// locationName carries the clicked text, which becomes the search box text
					// once the download finishes.
					requestObjs.put("locationName", str);
				} catch (JSONException e) {
					General.SendError(e);
					if (General.isDebugging) {
						e.printStackTrace();
					}
				}
				if (General.isDebugging) {
					Log.v("autoCompleteListClick", "url is: "
							+ requestUrl);
				}
				new GooglePlaceDownloadTask()
						.executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR,
								requestObjs);
			}
		}
	};

	/**
	 * Decides whether the new coordinate needs confirmation before AsyncProcessUpdateLocation
	 * sends it: a null coordinate warns that the address may not be valid, an unknown current
	 * location asks for confirmation, a distance of more than one mile asks with the distance
	 * shown, and anything closer is sent at once.
	 */
	public void showDialogForNewDropoffLocation(final GeoCoordinate coordinate) {
		final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
	    // The provider string only labels this Location, which serves as the target of distanceTo.
	    Location targetLocation = new Location("fused");
		// Set dialog title and it's message and button text
		TextView textviewDialogTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		textviewDialogTitle.setText("Warning:");

		final TextView textviewDialogText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		Button bttnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
		Button bttnNo = (Button) dialog.findViewById(R.id.button_dialog_no);

		// Set Yes button details
		bttnYes.setText(getString(R.string.text_button_yes));
		bttnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vw) {
				try {
					// Yes stores the coordinate, which may be null, and sends the update.
					location.Coordinate = coordinate;

					new AsyncProcessUpdateLocation().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);

				} catch (Exception e) {
					General.SendError(e);
				}
			}
		});

		// Set No button details
		bttnNo.setText(getString(R.string.text_button_no));
		bttnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View vw) {
				try {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (Exception ex) {

				}
			}
		});

		if (coordinate != null) {
			// Ask for confirmation if current location unknown
			if (General.session.currentLocation == null) {
				textviewDialogText.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
				dialog.show();
			} else {
				targetLocation.setLatitude(coordinate.Latitude);
				targetLocation.setLongitude(coordinate.Longitude);

				// distanceTo returns metres; the text uses miles when DistanceDisplayUnitOption is
				// 0 and kilometres otherwise, but the one-mile threshold is always checked in
				// miles.
				float distance = General.session.currentLocation.distanceTo(targetLocation);
				String sReading = "";

				// Converted KM to Miles
				// 1KM = 0.621371 Mile
				if (General.session.providerSettings.DistanceDisplayUnitOption == 0) {
					sReading = String.format("%.2f", distance * 0.000621371) + " miles";
				} else {
					sReading = String.format("%.2f", distance / 1000) + " kilometres";
				}

				// Show confirm dialog if distance more than one mile
				if ((distance) * 0.000621371 > 1) {
					textviewDialogText.setText("The address you are submitting is " + sReading + " away from your current location.\nAre you sure you want to submit this address?");
					dialog.show();
				} else {
					location.Coordinate = coordinate;
					new AsyncProcessUpdateLocation().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		} else {
			// A null coordinate is stored as it is, so answering Yes sends the location with no
			// coordinate.
			location.Coordinate = coordinate;
			textviewDialogText.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
			dialog.show();
		}
	}
}
