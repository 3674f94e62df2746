/*
 * Lets a driver confirm the dropoff point for an "as directed" ride by showing the device's last
 * known location and reverse-geocoded address on a map and in address fields. onCreate restores
 * the shared General.session and then fills the screen from session.currentLocation and
 * session.myCurrentAddress; the same values are copied into the JobLocation field, which
 * setResult(boolean) turns into intent extras before finishing. Map clicks and layout clicks
 * re-plot the current location through a serial AsyncTask. A forward-geocoding path turns an
 * address into a GeoCoordinate and asks the driver to confirm when it lies more than one mile from
 * the current location.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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

public class JobDetailsRideOverNewDropoffLocationForAsDirectedActivity extends FragmentActivity
		implements OnMapReadyCallback {
	/**
	 * Only llMap is explicitly initialised here; all the views are looked up in FindAllControls.
	 */
	RelativeLayout rlJobNewRidePickupDropoffList, llMap = null;
	Button btnSave;
	TextView txvHeading, txvCurrentLocation;
	LinearLayout llAddress;
	TextView txvBuilding, txvStreet, txvCity, txvState, txvZipCode;

	/**
	 * The address and coordinate returned to the caller; fillCurrentAddress and
	 * showDialogForNewDropoffLocation fill it, and setResult(boolean) reads it.
	 */
	JobLocation location = new JobLocation();

	String sName = "";
	Drawable drawable = null;
	GoogleMap googleMap;
	private boolean blAsDirected=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme has to be set before super.onCreate and before inflation for it to apply
			// to this activity's views.
			if (!General.isTablet(this)) {
				this.setTheme(R.style.MyTheme);
			}
			super.onCreate(savedInstanceState);
			// Android only accepts requestWindowFeature before setContentView, so these two calls
			// cannot be swapped.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobdetailsrideovernewdropofflocationforasdirected);

			SetHeightWidth();
			// The session must be restored before fillCurrentAddress and the map code read
			// General.session.
			General.RestoreSession(this, getApplication(), true);

			setupUI(findViewById(R.id.rlJobNewRidePickupDropoffList));
			FindAllControls();
			attachEvents();
			setUpMapIfNeeded();
			// Type 0 makes setResult(true) send the street address extras rather than the airport
			// and flight extras.
			location.JobLocationType = 0;

			txvHeading.setTextColor(getResources().getColor(R.color.color_white));
			txvHeading.setText("Set Dropoff for As Directed");
			try {
				fillCurrentAddress();
			} catch (Exception e) {
				General.SendError(e);
			}

			General.setupUI(rlJobNewRidePickupDropoffList, this);

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	/**
	 * On the first call the map is fetched asynchronously and onMapReady does the setup; the else
	 * branch repeats that setup when a map is already held.
	 */
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		try {
			if (googleMap == null) {
				SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
						.findFragmentById(R.id.map);
				mapFrag.getMapAsync(this);
			} else {
				googleMap.setMyLocationEnabled(true);
				// The tapped point is ignored; any click re-plots session.currentLocation.
				googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

					@Override
					public void onMapClick(LatLng arg0) {
						ShowAddressOnMap(General.session.currentLocation);
					}
				});
				ShowAddressOnMap(General.session.currentLocation);
			}
		} catch (Exception e) {
			General.SendError(e);
		}

	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;

		googleMap.setMyLocationEnabled(true);
		googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng arg0) {
				ShowAddressOnMap(General.session.currentLocation);
			}
		});
		ShowAddressOnMap(General.session.currentLocation);
	}

	/**
	 * Takes latitude and longitude as strings, parses them off the main thread, then places a
	 * marker and centres the camera on the main thread.
	 */
	private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {

		LatLng gpLatLng = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			if (General.isDebugging)
				Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - AsyncProcessPlotAddress");
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// A string that does not parse as a double is reported and gpLatLng stays null, so
				// onPostExecute draws nothing.
				double dblLatitude = Double.parseDouble(params[0]);
				double dblLongitude = Double.parseDouble(params[1]);

				gpLatLng = new LatLng(dblLatitude, dblLongitude);

			} catch (Exception e) {
				General.SendError(e);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				if (gpLatLng != null) {
					// GoogleMap calls are made here on the main thread. The marker always uses
					// session.currentLocation, not gpLatLng.
					googleMap.addMarker(new MarkerOptions().position(
							new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude())).title(
							"Current Location").snippet(General.session.currentAddress).icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow)));
					// Zoom level 13 centres the camera on the parsed point at roughly city scale.
					CameraUpdate center = CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
					googleMap.animateCamera(center);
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
	 * On tablets the window is resized to the full-screen popup layout without dimming what lies
	 * behind; phones keep the default layout.
	 */
	public void SetHeightWidth() {
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupFullScreenLayout(this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Layout is reapplied after rotation or other configuration changes, because the activity
		// handles these itself instead of being recreated.
		SetHeightWidth();
	}

	@Override
	protected void onStart() {
		super.onStart();

		try {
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
		// The session is persisted whenever the screen stops, so other screens restored later see
		// the same state.
		General.SaveSession(General.session, this);
	}

	private void FindAllControls() {

		try {
			rlJobNewRidePickupDropoffList = (RelativeLayout) findViewById(R.id.rlJobNewRidePickupDropoffList);
			btnSave = (Button) findViewById(R.id.btnSave);
			txvHeading = (TextView) findViewById(R.id.txvHeading);

			llAddress = (LinearLayout) findViewById(R.id.llAddress);
			txvBuilding = (TextView) findViewById(R.id.txvBuilding);
			txvStreet = (TextView) findViewById(R.id.txvStreet);
			txvCity = (TextView) findViewById(R.id.txvCity);
			txvState = (TextView) findViewById(R.id.txvState);
			txvZipCode = (TextView) findViewById(R.id.txvZipCode);

			llMap = (RelativeLayout) findViewById(R.id.llMap);
			// Tapping the map container re-plots the current location, as map clicks do.
			llMap.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.e("Map Clickled 2", String.valueOf(v.getId()));
					ShowAddressOnMap(General.session.currentLocation);

				}
			});

			txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);

		} catch (Exception e) {
			General.SendError(e);
		}

	}

	private void attachEvents() {
		try {
			btnSave.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SaveClick(v);

				}
			});

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}

	}

	/**
	 * Forward-geocodes params[0] behind a progress dialog and passes the result, possibly null, to
	 * showDialogForNewDropoffLocation, which handles the null case.
	 */
	private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			dialog = General.showProgressDialog(JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this, "Please wait...");
			dialog.show();
		}

		@Override
		protected GeoCoordinate doInBackground(String... params) {
			try {
				return getLatLongFromAddress(params[0]);
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(GeoCoordinate coordinate) {
			try {
				showDialogForNewDropoffLocation(coordinate);
			} catch (Exception e) {
				General.SendError(e);
			}
			// The progress dialog is dismissed even when the confirmation step throws, because
			// this check sits outside that try block.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
		@Override
		protected void onProgressUpdate(Long... values) {

		}
	}

	/**
	 * This private boolean overload sits beside Activity.setResult(int); it hides the keyboard,
	 * builds the result, and always finishes unless an exception occurs first.
	 */
	private void setResult(boolean success) {
		General.HideKeyboard(JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this);
		try {
			if (!success) {
				// A cancel result carries no extras.
				setResult(RESULT_CANCELED);
			} else {
				Intent intent = new Intent();
				intent.putExtra("JobLocationType", location.JobLocationType);
				// Type 1 returns airport and flight fields; any other type, including the 0 set in
				// onCreate, returns street address fields.
				if (1 == (location.JobLocationType)) {
					intent.putExtra("AirportCode", location.DispatchZoneCode);
					intent.putExtra("AirportName", location.DispatchZoneDesc);
					intent.putExtra("FlightAirlinePK", location.FlightAirlinePK);
					intent.putExtra("FlightNo", location.FlightNo);
				} else {
					intent.putExtra("StreetNo", location.StreetNo);
					intent.putExtra("StreetName", location.StreetName);
					intent.putExtra("City", location.City);
					intent.putExtra("State", location.State);
					intent.putExtra("PostalCode", location.ZipCode);
					// The country code is read from the session address rather than from location,
					// so it must still be non-null here.
					intent.putExtra("CountryCode", General.session.myCurrentAddress.getCountryCode());

				}
				// The coordinate is attached for both branches and may be null when the driver
				// accepted an address that could not be geocoded.
				intent.putExtra("Coordinate", location.Coordinate);
				setResult(RESULT_OK, intent);
			}
			finish();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	public void SaveClick(View v) {
		try {
			setResult(true);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * Either shows a blocking dialog that cancels the screen when the location is missing or
	 * stale, or copies the session address and coordinates into the views and into location.
	 */
	public void fillCurrentAddress() {
		try {
			boolean blLocationStatus = false;
			try {
				// The location is treated as stale when its age exceeds the threshold. The age is
				// in milliseconds and is compared directly with FreshGpsThresholdInMilliseconds. A null
				// location throws here and is treated as stale.
				blLocationStatus = (System.currentTimeMillis() - General.session.currentLocation.getTime()) > General.FreshGpsThresholdInMilliseconds;
			} catch (Exception exception) {
				General.LogError(exception);
				blLocationStatus = true;
			}

			// Any of the three conditions blocks submission; for example, with a 120000 ms
			// threshold, a fix taken 150000 ms ago counts as stale.
			if (General.session.myCurrentAddress == null || General.session.currentLocation == null || blLocationStatus) {

				final Dialog dialog = new Dialog(JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this, R.style.MyThemeDialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.customdialogview);
				// The dialog cannot be dismissed by back or an outside tap, so OK is the only way
				// out, and OK cancels the activity.
				dialog.setCancelable(false);
				dialog.setCanceledOnTouchOutside(false);

				TextView textview_dialog_title = (TextView) dialog.findViewById(R.id.textview_dialog_title);
				textview_dialog_title.setText("Could Not Find Current Location");

				TextView textview_dialog_text = (TextView) dialog.findViewById(R.id.textview_dialog_text);
				textview_dialog_text.setText("Your current location could not be determined. Please call dispatch to notify them of your dropoff location for Job # "
						+ General.session.SelectedJobDetail.JobDetail.ResNo + ".");

				Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
				button_dialog_yes.setText("OK");
				button_dialog_yes.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						setResult(false);
						Activity activityDelegate = JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this;
						// setResult(false) has already called finish, so the dialog is dismissed
						// only while the activity is not yet destroyed.
						if (!activityDelegate.isDestroyed()) {
							if (dialog != null){
								if (dialog.isShowing()) dialog.dismiss();
							}
						}
					}
				});

				Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);
				// Only the OK button is shown in this dialog.
				button_dialog_no.setVisibility(View.GONE);

				dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this), ViewGroup.LayoutParams.WRAP_CONTENT);
				dialog.show();

			} else {
				txvCurrentLocation.setText(General.session.currentAddress);
				// Views are cleared first so that address parts that are null show blank instead
				// of stale text.
				txvBuilding.setText("");
				txvStreet.setText("");
				txvCity.setText("");
				txvState.setText("");
				txvZipCode.setText("");

				// A location field is set only when that address part is non-null; otherwise it
				// keeps its previous value.
				if (General.session.myCurrentAddress.getFeatureName() != null) {
					txvBuilding.setText(General.session.myCurrentAddress.getFeatureName());
					location.StreetNo = txvBuilding.getText().toString();
				}
				if (General.session.myCurrentAddress.getThoroughfare() != null) {
					txvStreet.setText(General.session.myCurrentAddress.getThoroughfare());
					location.StreetName = txvStreet.getText().toString();
				}
				if (General.session.myCurrentAddress.getLocality() != null) {
					txvCity.setText(General.session.myCurrentAddress.getLocality());
					location.City = txvCity.getText().toString();
				}
				if (General.session.myCurrentAddress.getAdminArea() != null) {
					txvState.setText(General.session.myCurrentAddress.getAdminArea());
					location.State = txvState.getText().toString();
				}
				if (General.session.myCurrentAddress.getPostalCode() != null) {
					txvZipCode.setText(General.session.myCurrentAddress.getPostalCode());
					location.ZipCode = txvZipCode.getText().toString();
				}

				GeoCoordinate coordinate = new GeoCoordinate(General.session.currentLocation.getLatitude(),
						General.session.currentLocation.getLongitude());
				location.Coordinate = coordinate;
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * A null location throws here; the exception is reported and nothing is plotted.
	 */
	public void ShowAddressOnMap(Location location) {
		try {
			double dblLatitude = location.getLatitude();
			double dblLongitude = location.getLongitude();
			// SERIAL_EXECUTOR runs plot tasks one at a time, in the order they were requested.
			new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(dblLatitude), String.valueOf(dblLongitude));
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	public static void hideSoftKeyboard(Activity activity) {
		InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
		View focusedView = activity.getCurrentFocus();
		if (focusedView != null) {
			inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
		}
	}

	/**
	 * Walks the view tree recursively and gives each non-EditText view a touch listener that hides
	 * the soft keyboard, so touching outside a text box closes it.
	 */
	public void setupUI(View view) {

		// Set up touch listener for non-text box views to hide keyboard.
		if (!(view instanceof EditText)) {

			view.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					hideSoftKeyboard(JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.this);
					// Returning false leaves the touch unconsumed, so normal click and scroll
					// handling still runs.
					return false;
				}

			});
		}

		// If a layout container, iterate over children and seed recursion.
		if (view instanceof ViewGroup) {

			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View innerView = ((ViewGroup) view).getChildAt(i);
				setupUI(innerView);
			}
		}

	}

	/**
	 * Runs a blocking HTTP request to the Google Geocoding API, so it must not be called on the
	 * main thread; it returns null when no coordinate could be read.
	 */
	public static GeoCoordinate getLatLongFromAddress(String address) {

		HttpGet httpGet;
		try {
			address = URLEncoder.encode(address, "utf-8");
		} catch (UnsupportedEncodingException e) {
			General.SendError(e);
		}
		if (General.isDebugging) Log.e("Geocode Running", "JobDetailRideOverNewDropoffLocationActivity - getLatLongFromAddress");
		String sURLWithoutKey = "https://maps.google.com/maps/api/geocode/json?address=" + address + "&sensor=false";
		String sURL = sURLWithoutKey + "&key=" + General.session.GoogleGeocodingApiKey;
		// Only the URL without the API key is logged.
		Log.e("Google-URL", sURLWithoutKey);
		httpGet = new HttpGet(sURL);
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		StringBuilder stringBuilder = new StringBuilder();

		GeoCoordinate coordinate = new GeoCoordinate();
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			InputStream stream = entity.getContent();

			int b;
			// Each byte read is appended as one char, so the response is assembled byte by byte.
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

			// Only the first result is used; an empty or missing results array throws
			// JSONException, which is reported, and the coordinate keeps its initial values.
			coordinate.Longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
					.getDouble("lng");
			coordinate.Latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0).getJSONObject("geometry").getJSONObject("location")
					.getDouble("lat");

		} catch (JSONException e) {
			General.SendError(e);
		}

		// Both values being 0 is treated as having no result, so the caller receives null.
		if (coordinate.Latitude == 0 && coordinate.Longitude == 0) {
			return null;
		}

		return coordinate;
	}

	/**
	 * Back is ignored, so the screen can only close through setResult, from Save or one of the
	 * dialogs.
	 */
	@Override
	public void onBackPressed() {
		// Do nothing instead of super.onBackPressed();
	}

	/**
	 * Decides whether a geocoded coordinate needs confirmation: a null coordinate or an unknown
	 * current location always asks, a distance over one mile asks, and anything closer is
	 * submitted at once.
	 */
	public void showDialogForNewDropoffLocation(final GeoCoordinate coordinate) {

		final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

		Location locationB = new Location("fused");
		TextView textivew_dialog_title = (TextView) dialog.findViewById(R.id.textview_dialog_title);
		textivew_dialog_title.setText("Warning:");
		TextView textview_dialog_text = (TextView) dialog.findViewById(R.id.textview_dialog_text);
		Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
		Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);

		button_dialog_yes.setText(getString(R.string.text_button_yes));
		button_dialog_yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Yes stores the geocoded coordinate before submitting; in the null-coordinate
					// case this stores null.
					location.Coordinate = coordinate;
					setResult(true);
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		});

		button_dialog_no.setText(getString(R.string.text_button_no));
		button_dialog_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
				} catch (Exception e) {
					// do nothing
				}
			}
		});

		if (coordinate != null) {
			if (General.session.currentLocation == null) {
				textview_dialog_text.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
				dialog.show();
			} else {
				locationB.setLatitude(coordinate.Latitude);
				locationB.setLongitude(coordinate.Longitude);
				float distance = General.session.currentLocation.distanceTo(locationB);
				String sDistance = "";
				// Unit option 0 shows miles and any other value shows kilometres; for example, a
				// distance of 2000 m shows "1.24 miles" or "2.00 kilometres".
				if (General.session.providerSettings.DistanceDisplayUnitOption == 0) {
					sDistance = String.format("%.2f", (distance * 0.000621371)) + " miles";
				} else {
					sDistance = String.format("%.2f", (distance / 1000)) + " kilometres";
				}
				// The one-mile threshold is always checked in miles, whatever unit is displayed;
				// 2000 m gives 1.2427 miles, so the warning is shown.
				if ((distance * 0.000621371) > 1) {
					textview_dialog_text.setText("The address you are submitting is " + sDistance
							+ " away from your current location.\nAre you sure you want to submit this address?");
					dialog.show();
				} else {
					setResult(true);
				}
			}
		} else {
			// The null coordinate is stored at once, so Save or Yes later submits without a
			// coordinate.
			this.location.Coordinate = coordinate;
			textview_dialog_text.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
			dialog.show();
		}
	}
}
