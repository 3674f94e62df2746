/*
 * Lets a driver mark the start of a stop on the selected job, either by tapping one of the job's
 * existing stops or by entering a new street address or airport, and submits the result through
 * the SOAP method SubmitStopBeginBlackCar. Every path fills one shared StopBeginBlackCarInput:
 * onCreate seeds it, ShowAddress stamps the device position into it, and the Places, airport and
 * address inputs add the stop location. New street addresses are geocoded and, like airports, pass
 * a distance check that warns beyond one mile. AsyncProcessUpdateStopLocation sends the request
 * and, on result code 999, finishes with RESULT_OK.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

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
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.Job;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.StopBeginBlackCarInput;

/**
 * Map callbacks arrive through onMapReady because the activity itself is the OnMapReadyCallback
 * passed to getMapAsync. The inner AsyncTasks read and write the activity's fields directly, so
 * their onPostExecute steps run on the main thread while some doInBackground steps write
 * addressCurrent, Stops and sError from worker threads.
 */
public class JobDetailStopBeginActivity extends FragmentActivity implements OnMapReadyCallback {
    RelativeLayout llMap = null;
    Drawable drawable = null;

    /**
     * Null until onMapReady delivers the map. setUpMapIfNeeded uses that null to decide whether to
     * request the map, and AsyncProcessPlotAddress reads the field without waiting for it.
     */
    GoogleMap googleMap;
    /**
     * Most recent resolved current address. AsyncProcessShowAddress sets it from the Android
     * Geocoder or from the session, GetLocationInfo replaces it with one built from the web
     * geocoding reply, CopyClick copies its parts into the form and SaveClick takes its country
     * code. It stays null until one of those tasks succeeds.
     */
    Address addressCurrent = null;
    /**
     * Taken from the session when the activity object is constructed, which happens before
     * onCreate calls General.RestoreSession, so it refers to whatever SelectedJobDetail held at
     * that moment.
     */
    Job job = General.session.SelectedJobDetail.JobDetail;
    /**
     * Chooses how odometer readings are handled: 1 hides the odometer entry rows and checks no
     * reading, 2 shows them and requires a nonzero reading. onCreate overwrites it from the intent
     * extra; an extras bundle without the key reads as 0, which leaves FindAllControls applying
     * neither layout and makes SaveClick return without saving.
     */
    int iUpdateHandlingMethod = 1;
    LinearLayout llAddress, llOdometer, llOdometerRow, llStops;
    Button btnCancel, btnSave, btnNewStop, btnSelectStop, btnCopy;
    TextView txvHeading, txvNote, tvOdometerLabel, txvNewStopOdometer, txvCurrentLocation, txvNewStopOdometerAirport;
    EditText txeOdometer, txeNewStopOdometer, txeNewStopOdometerAirport, txeBuilding, txeStreet, txeCity, txeState, txeZipCode;

    /**
     * Display rows for the job's existing stops, filled in job.Stops order by
     * AsyncProcessBindStopLocation, so a list position also indexes job.Stops when a row is
     * tapped.
     */
    ArrayList<Stop> Stops = new ArrayList<Stop>();
    ListView lstvStops;
    /**
     * The single request object sent by AsyncProcessUpdateStopLocation. Its GPS fields come from
     * ShowAddress or from geocoding, its stopLocation from the tab handler, the Places task,
     * SaveClick or a tapped existing stop, and the driver credentials are added just before
     * sending.
     */
    StopBeginBlackCarInput stopBeginBlackCarInput = null;
    /**
     * Last error or result text. The bind and update tasks write it, the update task's
     * onPostExecute shows it, and setResult(true) returns it to the caller as ResultDescription.
     */
    String sError = "";

    TabHost tabHost;
    LinearLayout llAirportRow = null, llAirlineRow = null;
    TextView tvAirport = null, tvAirline = null, tvFlightNumber = null;
    AutoCompleteTextView etPlacesAddress;

    private boolean isBlockRepeatInput = false;


    /**
     * Order matters here: the theme must be applied before super.onCreate, the no-title feature
     * before setContentView, and the shared input plus iUpdateHandlingMethod must exist before
     * FindAllControls and attachEvents read them. Anything that throws in the first block is only
     * reported, and the setup after the catch still runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Phones get MyTheme; tablets keep the default theme and are laid out as a popup by
            // SetHeightWidth.
            if (!General.isTablet(this)) {
                super.setTheme(R.style.MyTheme);
            }
            super.onCreate(savedInstanceState);
            // requestWindowFeature has to come before setContentView; the framework rejects it
            // once content has been added.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.jobdetailstopbegin);
            HeaderActivity.setHeader(this);
            General.RestoreSession(this, getApplication(), true);
            final View mainView = findViewById(R.id.rlJobDetailStopBeginParent);
            // Installs keyboard-hiding touch listeners on every non-EditText view under the root;
            // see setupUI.
            setupUI(mainView);
            SetHeightWidth();

            stopBeginBlackCarInput = new StopBeginBlackCarInput();
            stopBeginBlackCarInput.jobResNo = job.ResNo;
            // Placeholder values: OdometerReading and the coordinates are replaced before
            // submission, while SpeedKnots and HeadingDegrees keep -1 unless ShowAddress receives
            // a location that reports a speed or a bearing.
            stopBeginBlackCarInput.OdometerReading = 0f;
            stopBeginBlackCarInput.SpeedKnots = -1d;
            stopBeginBlackCarInput.HeadingDegrees = -1d;
            stopBeginBlackCarInput.LatitudeDegrees = 0f;
            stopBeginBlackCarInput.LongitudeDegrees = 0f;
            // Creation time; ShowAddress refreshes it each time it records a new position.
            stopBeginBlackCarInput.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();
            stopBeginBlackCarInput.stopLocation = new JobLocation();
            stopBeginBlackCarInput.stopLocation.JobLocationType = 0;// Default is street address type 0 and type 1 is for Airport
            Bundle bundle = getIntent().getExtras();
            // If the activity was started without extras, getExtras returns null and this line
            // throws, so the catch keeps the default 1. An extras bundle lacking the key yields 0
            // instead.
            iUpdateHandlingMethod = bundle.getInt("updateHandlingMethod");
        } catch (Exception ex) {
            General.SendError(ex);
        }
        // Runs after iUpdateHandlingMethod is read because the visibility choices in
        // FindAllControls depend on it, and before attachEvents because the listeners need the
        // views it looks up.
        FindAllControls();
        attachEvents();
        setUpMapIfNeeded();
        // From API 11 the task goes to the thread pool so it does not wait behind tasks queued on
        // the serial executor; older releases use plain execute.
        if (Build.VERSION.SDK_INT >= 11) {
            new AsyncProcessBindStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new AsyncProcessBindStopLocation().execute();
        }
        // Passes the view three levels above txvHeading to General.setupUI; changing the layout
        // nesting around the heading changes which view that is.
        View view = (View) txvHeading.getParent().getParent().getParent();
        General.setupUI(view, this);
    }

    /**
     * The first call asks the SupportMapFragment for the map asynchronously and leaves the setup
     * to onMapReady; if googleMap is already set, the same setup runs directly. A missing
     * fragment, or a fragment of another type, throws and is only reported.
     */
    private void setUpMapIfNeeded() {
        try{
            if (googleMap == null) {
                FragmentManager fmanager = getSupportFragmentManager();
                Fragment fragment = fmanager.findFragmentById(R.id.map);
                SupportMapFragment supportmapfragment = (SupportMapFragment) fragment;
                supportmapfragment.getMapAsync(this);
            } else {
                // Enabling the my-location layer throws SecurityException when location permission
                // has not been granted; that lands in the catch below.
                googleMap.setMyLocationEnabled(true);
                // The tapped point is ignored; any tap on the map refreshes from the session's
                // current location instead.
                googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
                    @Override
                    public void onMapClick(LatLng latlng) {
                        ShowAddress(General.session.currentLocation);
                    }
                });
                ShowAddress(General.session.currentLocation);
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.SendError(ex);
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        // Runs on the main thread once the map is available; from here on AsyncProcessPlotAddress
        // can place markers and move the camera.
        googleMap = map;
        googleMap.setMyLocationEnabled(true);
        googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latlng) {
                ShowAddress(General.session.currentLocation);
            }
        });
        // General.session.currentLocation may be null, in which case ShowAddress throws on
        // getLatitude and only reports it.
        ShowAddress(General.session.currentLocation);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Saves the shared session every time the activity stops being visible.
     */
    @Override
    protected void onStop() {
        super.onStop();
        General.SaveSession(General.session, this);
    }

    /**
     * Only reached for configuration changes the activity is declared to handle itself; the popup
     * sizing is reapplied for the new screen size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetHeightWidth();
    }

    /**
     * On tablets the window is laid out as a popup by General.setDialogPopupLayout and the dimming
     * behind it is removed; phones keep the full-screen layout.
     */
    public void SetHeightWidth() {
        try {
            if (General.isTablet(this)) {
                General.setDialogPopupLayout(this, getWindow());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Looks up every control, then sets visibility in three passes: hide nearly everything, choose
     * the stop list or the address form by whether the job has stops, then adjust the odometer
     * controls for iUpdateHandlingMethod. Later passes override earlier ones, so the order of
     * these blocks matters. It also builds the Address and Airport tabs and wires the Places box
     * and the airport and airline rows.
     */
    private void FindAllControls() {
        try {
            llAddress = (LinearLayout) findViewById(R.id.llAddress);
            llStops = (LinearLayout) findViewById(R.id.llStops);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            btnSave = (Button) findViewById(R.id.btnSave);
            btnNewStop = (Button) findViewById(R.id.btnNewStop);
            btnSelectStop = (Button) findViewById(R.id.btnSelectStop);
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvNote = (TextView) findViewById(R.id.txvNote);
            llOdometer = (LinearLayout) findViewById(R.id.llOdometer);
            llOdometerRow = (LinearLayout) findViewById(R.id.llOdometerRow);
            txeOdometer = (EditText) findViewById(R.id.txeOdometer);
            lstvStops = (ListView) findViewById(R.id.lstvStops);
            txvNewStopOdometer = (TextView) findViewById(R.id.txvNewStopOdometer);
            txeNewStopOdometer = (EditText) findViewById(R.id.txeNewStopOdometer);

            txvNewStopOdometerAirport = (TextView) findViewById(R.id.txvNewStopOdometerAirport);
            txeNewStopOdometerAirport = (EditText) findViewById(R.id.txeNewStopOdometerAirport);

            txeBuilding = (EditText) findViewById(R.id.txeBuilding);
            txeStreet = (EditText) findViewById(R.id.txeStreet);
            txeCity = (EditText) findViewById(R.id.txeCity);
            txeState = (EditText) findViewById(R.id.txeState);
            txeZipCode = (EditText) findViewById(R.id.txeZipCode);
            llMap = (RelativeLayout) findViewById(R.id.llMap);
            // Tapping the map container refreshes the current position the same way a map tap
            // does.
            llMap.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Log.e("Map Clickled 2", String.valueOf(v.getId()));
                    ShowAddress(General.session.currentLocation);
                }
            });
            txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);
            btnCopy = (Button) findViewById(R.id.btnCopy);
            txvCurrentLocation = (TextView) findViewById(R.id.txvCurrentLocation);
            tvOdometerLabel = (TextView) findViewById(R.id.tvOdometerLabel);
            // Hidden until a current address is found; AsyncProcessShowAddress and GetLocationInfo
            // make it visible.
            btnCopy.setVisibility(View.INVISIBLE);
            txvNote.setVisibility(View.GONE);

            llOdometer.setVisibility(View.GONE);
            txvNewStopOdometer.setVisibility(View.GONE);
            txeNewStopOdometer.setVisibility(View.GONE);
            txvNewStopOdometerAirport.setVisibility(View.GONE);
            txeNewStopOdometerAirport.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
            btnNewStop.setVisibility(View.GONE);
            btnSelectStop.setVisibility(View.GONE);
            btnSave.setVisibility(View.GONE);

            llStops.setVisibility(View.VISIBLE);
            llAddress.setVisibility(View.GONE);

            // A job with no stops goes straight to the new-address form with Save; otherwise the
            // stop list is shown with New Stop, which ShowView(true) later swaps for the form.
            if ((job.Stops == null) || (job.Stops.size() <= 0)) {
                txvHeading.setText(getString(R.string.JobDetailStopBeginHeadingStopLocation));
                btnCancel.setVisibility(View.VISIBLE);
                btnNewStop.setVisibility(View.GONE);
                btnSelectStop.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                llStops.setVisibility(View.GONE);
                llAddress.setVisibility(View.VISIBLE);
            } else {
                txvHeading.setText(R.string.JobDetailStopBeginHeadingSelectStop);
                btnCancel.setVisibility(View.VISIBLE);
                btnNewStop.setVisibility(View.VISIBLE);
                btnSelectStop.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                llStops.setVisibility(View.VISIBLE);
                llAddress.setVisibility(View.GONE);
            }
            // Method 1: llOdometer is shown to carry the note, but its odometer row and both
            // new-stop odometer fields stay hidden, and SaveClick's method 1 branch checks no
            // reading.
            if (1 == iUpdateHandlingMethod) {
                llOdometerRow.setVisibility(View.GONE);
                txvNote.setVisibility(View.VISIBLE);
                llOdometer.setVisibility(View.VISIBLE);
                txvNote.setText(getResources().getString(R.string.text_stop_begin_message));
                txvNewStopOdometer.setVisibility(View.GONE);
                txeNewStopOdometer.setVisibility(View.GONE);
                txvNewStopOdometerAirport.setVisibility(View.GONE);
                txeNewStopOdometerAirport.setVisibility(View.GONE);
            } else if (2 == iUpdateHandlingMethod) {
                // Method 2: the note, the existing-stop odometer and both new-stop odometer
                // fields, one per tab, are shown, matching the reading checks in SaveClick and in
                // the stop-list click handler.
                txvNote.setVisibility(View.VISIBLE);
                llOdometer.setVisibility(View.VISIBLE);
                txvNewStopOdometer.setVisibility(View.VISIBLE);
                txeNewStopOdometer.setVisibility(View.VISIBLE);
                txvNewStopOdometerAirport.setVisibility(View.VISIBLE);
                txeNewStopOdometerAirport.setVisibility(View.VISIBLE);
            }
            // Address and airport tabs
            try {
                tabHost = (TabHost) findViewById(R.id.tabHost);
                if (tabHost != null) {
                    tabHost.setup();

                    // The tab tag is the localized title text; onTabChanged recognises the airport
                    // tab by comparing with the same string resource, so both places must keep
                    // using it.
                    TabHost.TabSpec spec = tabHost.newTabSpec(getString(R.string.title_new_ride_address));
                    spec.setIndicator(getString(R.string.title_new_ride_address), getResources().getDrawable(R.drawable.imgtabhome));
                    spec.setContent(R.id.tabAddress);

                    TabHost.TabSpec spec3 = tabHost.newTabSpec(getString(R.string.title_new_ride_airport));
                    spec3.setIndicator(getString(R.string.title_new_ride_airport), getResources().getDrawable(R.drawable.imgtabairport));
                    spec3.setContent(R.id.tabAirports);

                    tabHost.addTab(spec);
                    tabHost.addTab(spec3);

                    // Applies the initial colours; the tab listener calls setTabColor again after
                    // every switch.
                    setTabColor(this, tabHost);
                }

            } catch (Exception ex) {
                General.SendError(ex);
            }

            etPlacesAddress = (AutoCompleteTextView) findViewById(R.id.etPlacesAddress);
            // autoCompleteListClick reads General.JsonPredictions by the clicked position, so the
            // adapter's items must stay in the same order as that list.
            etPlacesAddress.setAdapter(new PlacesAutoCompleteAdapter(this, R.layout.list_item));
            etPlacesAddress.setOnEditorActionListener(onEditorActionListener);
            etPlacesAddress.setOnFocusChangeListener(onFocusListener);
            etPlacesAddress.setCursorVisible(true);
            etPlacesAddress.setOnItemClickListener(autoCompleteListClick);

            etPlacesAddress.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence arg0, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {


                }
            });

            // tvAirport and tvAirline hold picked values as "code - name" text that SaveClick
            // splits on " - "; tvFlightNumber is sent as it reads.
            tvAirport = (TextView) findViewById(R.id.tvAirport);
            tvAirline = (TextView) findViewById(R.id.tvAirline);
            tvFlightNumber = (TextView) findViewById(R.id.tvFlightNumber);

            llAirportRow = (LinearLayout) findViewById(R.id.llAirportRow);
            // The rows open the picker screens; their results arrive in onActivityResult under
            // request codes 41 and 42.
            llAirportRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AirportClick(v);
                }
            });

            llAirlineRow = (LinearLayout) findViewById(R.id.llAirlineRow);
            llAirlineRow.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    AirlineClick(v);
                }
            });

        } catch (Exception ex) {
            General.SendError(ex);
        }
    } //FindAllControls

    /**
     * Returning true consumes the search action and the plain Enter key (IME_NULL), so they do not
     * move focus or close the keyboard; other actions get default handling. While
     * isBlockRepeatInput is true, every editor action is consumed.
     */
    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
            if (isBlockRepeatInput) {
                return true;
            } else {
                return actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL;
            }
        }
    };

    private View.OnFocusChangeListener onFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
        }
    };

    /**
     * Turns a picked Places suggestion into a details request: the suggestion's place_id and
     * description come from General.JsonPredictions at the same position, and the URL plus the
     * picked text go to GooglePlaceDownloadTask.
     */
    private AdapterView.OnItemClickListener autoCompleteListClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String locationName = (String) parent.getItemAtPosition(position);
            String description_locationName = "";

            String urlString = "";
            // An empty suggestion text shows a message and sends nothing.
            if ((locationName == null) || (locationName.equals(""))) {
                // No address entered
                General.ShowMessage(JobDetailStopBeginActivity.this, "No Location Entered", "No location is entered");
                return;
            } else {
                String description = "";
                try {
                    // A missing key only reports the JSONException; the request below is still
                    // built with whatever values were read.
                    description = General.JsonPredictions.get(position).getString("place_id");
                    description_locationName = General.JsonPredictions.get(position).getString("description");
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }
                // The fields parameter limits the reply to the parts GooglePlaceDownloadTask
                // reads: address components, formatted address, geometry, name and types.
                urlString = "https://maps.googleapis.com/maps/api/place/details/json?placeid=" + description + "&fields=address_component,formatted_address,geometry,name,types&key=" + General.session.GooglePlacesApiKey;

                if (General.isDebugging) {
                    Log.e("Google_URL - Places", urlString);
                }
                // Packs the request URL and both texts into one JSONObject because the task takes
                // a single parameter.
                JSONObject message = new JSONObject();
                try {
                    message.put("url", urlString);
                    message.put("description", description_locationName);
                    message.put("locationName", locationName);
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }

                if (General.isDebugging) {
                    Log.v("autoCompleteListClick", "url is: " + urlString);
                }

                new GooglePlaceDownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, message);
            }
        }
    };

    /**
     * Fetches Places details on a worker thread, then on the main thread writes the picked text
     * into the search box and spreads the address components into the five address fields and into
     * stopBeginBlackCarInput.stopLocation. locationName is kept as a field so onPostExecute can
     * use the value read in doInBackground.
     */
    private class GooglePlaceDownloadTask extends AsyncTask<JSONObject, Integer, JSONObject> {
        JSONObject data = null;
        String locationName = "";
        GeoCoordinate geoCoordinate = new GeoCoordinate();

        @Override
        protected JSONObject doInBackground(JSONObject... input) {
            try {
                data = downloadUrl(input[0].getString("url"));
                locationName = input[0].getString("locationName");
            } catch (Exception e) {
                General.SendError(e);
                if (General.isDebugging) {
                    Log.d("Background Task", e.toString());
                }
            }
            // Null when downloadUrl failed or the reply had no result object, which makes
            // onPostExecute show the "Could not find location" message.
            return data;
        }

        @Override
        protected void onPostExecute(JSONObject searchLocation) {
            String address = "";

            if (searchLocation != null) {
                String sLocation = "";
                String lat = "";
                String lng = "";
                JSONArray addressComponentsArray = null;
                try {
                    String formattedAddress;
                    // The picked suggestion text is used for the search box in preference to the
                    // place's formatted_address whenever it was passed in.
                    if ((locationName == null) || (locationName == "")) {
                        formattedAddress = searchLocation.getString("formatted_address"); // can alsobe used to produce the full address

                    } else {
                        formattedAddress = locationName;
                    }
                    // If address_components is missing, the JSONException skips the rest of this
                    // block, so the search box and the name are not updated and the component loop
                    // below is skipped.
                    addressComponentsArray = searchLocation.getJSONArray("address_components");
                    etPlacesAddress.setText(formattedAddress);
                    // The place name is only used in the debug log below.
                    sLocation = searchLocation.getString("name");

                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }
                try {
                    JSONObject location = searchLocation.getJSONObject("geometry").getJSONObject("location");
                    lat = location.optString("lat");
                    lng = location.optString("lng");
                } catch (JSONException e) {
                    General.SendError(e);
                    if (General.isDebugging) {
                        e.printStackTrace();
                    }
                }
                geoCoordinate.Latitude = Double.parseDouble(lat);
                geoCoordinate.Longitude = Double.parseDouble(lng);
                // Every part starts empty, so a component class absent from the reply clears the
                // matching text field and stopLocation value when they are written below.
                String buildingNum = "";
                String streetName = "";
                String city = "";
                String state = "";
                String postal_code = "";
                String country = "";

                // Each component is classified by the first entry of its types array only, and a
                // later component of the same class overwrites an earlier one. For example,
                // street_number "10", route "Main Street", locality "Springfield",
                // administrative_area_level_1 with short_name "ST" and postal_code "12345" give
                // building "10", street "Main Street", city "Springfield", state "ST" and zip
                // "12345".
                if (addressComponentsArray != null) {

                    for (int i = 0; i < addressComponentsArray.length(); i++) {
                        String type = "";
                        try {
                            // A component without a readable types array leaves type empty, so no
                            // branch below matches it.
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            General.SendError(e);
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        // The street number uses short_name, the street name below uses long_name.
                        if (type.compareTo("street_number") == 0) {
                            try {
                                buildingNum = ((JSONObject) addressComponentsArray.get(i)).getString("short_name");
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        try {
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        if (type.compareTo("route") == 0) {
                            try {
                                streetName = ((JSONObject) addressComponentsArray.get(i)).getString("long_name");
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        // neighborhood, locality and sublocality_level_1 all feed city, so
                        // whichever appears last in the array wins; neighborhood "Downtown"
                        // followed by locality "Springfield" leaves city as "Springfield".
                        if (type.compareTo("neighborhood") == 0) {
                            try {
                                city = ((JSONObject) addressComponentsArray.get(i)).getString("long_name"); //neighborhood | locality
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type.compareTo("locality") == 0) {
                            try {
                                city = ((JSONObject) addressComponentsArray.get(i)).getString("long_name"); //neighborhood | locality
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (type.compareTo("sublocality_level_1") == 0) {
                            try {
                                city = ((JSONObject) addressComponentsArray.get(i)).getString("long_name"); //neighborhood | locality
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        // State, country and postal code all take short_name.
                        if (type.compareTo("administrative_area_level_1") == 0) {
                            try {
                                state = ((JSONObject) addressComponentsArray.get(i)).getString("short_name"); //administrative_area_level_1.
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        if (type.compareTo("country") == 0) {
                            try {
                                country = ((JSONObject) addressComponentsArray.get(i)).getString("short_name"); //country
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        try {
                            type = (((JSONArray) ((JSONObject) addressComponentsArray.get(i)).get("types")).getString(0)); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        } catch (JSONException e) {
                            if (General.isDebugging) {
                                e.printStackTrace();
                            }
                        }
                        if (type.compareTo("postal_code") == 0) {
                            try {
                                postal_code = ((JSONObject) addressComponentsArray.get(i)).getString("short_name"); //postal_code
                            } catch (JSONException e) {
                                if (General.isDebugging) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                if (General.isDebugging) {
                    Log.e("PlacesAPI Landmark", sLocation);
                    Log.e("PlacesAPI buildingNum", buildingNum);
                    Log.e("PlacesAPI streetName", streetName);
                    Log.e("PlacesAPI city", city);
                    Log.e("PlacesAPI state", state);
                    Log.e("PlacesAPI country", country);
                    Log.e("PlacesAPI postal_code", postal_code);
                }
                // Each value goes both to its text field and to stopLocation; SaveClick re-reads
                // the text fields for street addresses, so edits made after the pick are what gets
                // submitted.
                txeBuilding.setText(buildingNum);
                stopBeginBlackCarInput.stopLocation.StreetNo = buildingNum;
                txeStreet.setText(streetName);
                stopBeginBlackCarInput.stopLocation.StreetName = streetName;
                txeCity.setText(city);
                stopBeginBlackCarInput.stopLocation.City = city;
                txeState.setText(state);
                stopBeginBlackCarInput.stopLocation.State = state;
                txeZipCode.setText(postal_code);
                stopBeginBlackCarInput.stopLocation.ZipCode = postal_code;
            } else {
                // Reached when the details download returned null.
                General.ShowMessage(JobDetailStopBeginActivity.this,"Could not find location","No location information could be found for the entered address, please try another address.");
            }
        }
    } //GooglePlaceDownloadTask

    /**
     * Opens the airport list with the current airport, airline and flight texts and the clicked
     * row's top and right edges as extras, under request code 41.
     */
    public void AirportClick(View view) {
        try {
            Intent intent = new Intent(this, AirportListActivity.class);
            String sAirport = tvAirport.getText().toString();
            String sAirline = tvAirline.getText().toString();
            String sFlightNo = tvFlightNumber.getText().toString();
            intent.putExtra("FlightAirportCode", sAirport);
            intent.putExtra("FlightAirlineCode", sAirline);
            intent.putExtra("FlightNo", sFlightNo);
            intent.putExtra("viewTop", view.getTop());
            intent.putExtra("viewRight", view.getRight());
            startActivityForResult(intent, 41);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    } //AirportClick

    public void AirlineClick(View view) {
        try {
            Intent intent = new Intent(this, AirlineListActivity.class);
            // The airline label holds "code - name"; only the part before the first " - " is
            // passed, and a label without the separator is passed whole.
            String sAirlineCode = tvAirline.getText().toString().split(" - ")[0];
            intent.putExtra("FlightAirlineCode", sAirlineCode);
            intent.putExtra("viewTop", view.getTop());
            intent.putExtra("viewRight", view.getRight());
            startActivityForResult(intent, 42);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    } //AirlineClick

    /**
     * Request code 41 carries an airport and 42 an airline; each is shown as "code - name" and
     * saved to the device under the same key name. A cancelled pick changes nothing, an empty code
     * is ignored, and a missing extra throws on trim, which is reported and shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            if ((resultCode == Activity.RESULT_OK) && (requestCode == 41)) {
                Bundle extras = data.getExtras();
                String airportCode = extras.getString("FlightAirportCode").trim();
                String airportName = extras.getString("FlightAirportName").trim();
                if (airportCode.length() > 0) {
                    tvAirport.setText(airportCode + " - " + airportName);
                    General.SaveToDevice("FlightAirportCode", tvAirport.getText().toString());
                }
            } else if ((resultCode == Activity.RESULT_OK) && (requestCode == 42)) {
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
            General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
        }
    } //onActivityResult

    /**
     * Paints every tab with the shaded white background and a grey title, then repaints the
     * selected tab sky blue with a white title. It runs on every tab change, so the highlight
     * follows the current tab.
     */
    public void setTabColor(Activity a, TabHost tabhost) {
        try {
            for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
                // setBackground exists from API 16; older releases use setBackgroundDrawable.
                if (General.SDK >= 16)
                    tabhost.getTabWidget().getChildAt(i).setBackground(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));
                else
                    tabhost.getTabWidget().getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.activity_bgcolor_white_shaded));

                TextView tv = (TextView) tabhost.getTabWidget().getChildAt(i).findViewById(android.R.id.title);
                tv.setTextColor(Color.parseColor("#575757"));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, a.getResources().getInteger(R.integer.text_view_size_tabs_flight_check));
                try {
                    // setAllCaps exists from API 14; any failure is ignored so the other styling
                    // still applies.
                    tv.setAllCaps(false);
                } catch (Exception ex) {
                }
            }
            if (General.SDK >= 16)
                tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackground(getResources().getDrawable(R.color.color_skyblue));
            else
                tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).setBackgroundDrawable(getResources().getDrawable(R.color.color_skyblue));
            TextView tv = (TextView) tabhost.getTabWidget().getChildAt(tabhost.getCurrentTab()).findViewById(android.R.id.title);
            tv.setTextColor(this.getResources().getColor(android.R.color.white));
        } catch (Exception ex) {
            General.SendError(ex);
        }
    } //setTabColor

    /**
     * Wires the buttons, the existing-stop list and the tab switcher. The inner try blocks let the
     * remaining listeners be attached even if one of those two buttons fails.
     */
    private void attachEvents() {
        try {
            btnSave.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SaveClick(v);
                }
            });
            btnNewStop.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    NewStopClick(v);
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    CancelClick(v);
                }
            });
            try {
                btnSelectStop.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        BackClick(v);
                    }
                });
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                btnCopy.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        CopyClick(v);
                    }
                });
            } catch (Exception ex) {
                General.SendError(ex);
            }
            // Submits an existing stop: under method 2 a reading that is empty or 0 is refused and
            // focus returns to the odometer field. The reading is parsed and the tapped
            // JobLocation becomes stopLocation, then the update task starts without a distance
            // check. A reading that does not parse lands in the catch, which shows the exception
            // message.
            lstvStops.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView parent, View v, int position, long id) {
                    try {
                        if (2 == iUpdateHandlingMethod) {
                            if ((txeOdometer.getText().toString().length() == 0) || (Integer.parseInt(txeOdometer.getText().toString()) == 0)) {
                                General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(),"Please enter Odometer Reading.");
                                txeOdometer.requestFocus();
                                return;
                            }
                        }
                        stopBeginBlackCarInput.OdometerReading = Double.parseDouble(txeOdometer.getText().toString());
                        // Assigns the job's own JobLocation object at that position, not a copy,
                        // so later changes made through stopLocation apply to that job stop as
                        // well.
                        stopBeginBlackCarInput.stopLocation = job.Stops.get(position);
                        if (Build.VERSION.SDK_INT >= 11) {
                            new AsyncProcessUpdateStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new AsyncProcessUpdateStopLocation().execute();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
                    }
                }
            });

            final Activity activity_curent = this;
            // Tracks the active tab in stopLocation.JobLocationType, which SaveClick uses to
            // choose between the street and airport checks. It also carries the odometer reading
            // across: with "1234" typed on the address tab, switching to Airport puts "1234" into
            // the airport field; an empty or "0" source is not copied.
            tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {
                    // Recreates stopLocation if it is null so the type can be set.
                    if (stopBeginBlackCarInput.stopLocation == null) {
                        stopBeginBlackCarInput.stopLocation = new JobLocation();
                    }

                    if (tabId.equals(getString(R.string.title_new_ride_airport))) {
                        stopBeginBlackCarInput.stopLocation.JobLocationType = 1;// ALWAYS SET THIS AS THE USER MAY HAVE SWITCHED BETWEEN TABS. 0 for normal address, 1 for aiport
                        if (txeNewStopOdometer.getText().toString().trim().length() > 0){
                            if (!txeNewStopOdometer.getText().toString().equals("0")){//IGNORE DEFAULT VALUE
                                txeNewStopOdometerAirport.setText(txeNewStopOdometer.getText().toString());
                            }
                        } // copy the odometer reading entered on the address tab to the airport tab
                    } else {
                        stopBeginBlackCarInput.stopLocation.JobLocationType = 0;// ALWAYS SET THIS AS THE USER MAY HAVE SWITCHED BETWEEN TABS. 0 for normal address, 1 for aiport
                        if (txeNewStopOdometerAirport.getText().toString().trim().length() > 0) {
                            if (!txeNewStopOdometerAirport.getText().toString().equals("0")){//IGNORE DEFAULT VALUE
                                txeNewStopOdometer.setText(txeNewStopOdometerAirport.getText().toString());
                            }
                        } // copy the odometer reading entered on the airport tab to the address tab
                    }

                    setTabColor(activity_curent, tabHost);
                }
            });//tabHost.setOnTabChangedListener

        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
        }
    }

    /**
     * Overload used as the single exit: false returns RESULT_CANCELED, true returns RESULT_OK with
     * ResultCode 999 and sError as ResultDescription. Both paths call finish.
     */
    private void setResult(boolean blSuccess) {
        try {
            if (!blSuccess) {
                setResult(Activity.RESULT_CANCELED);
            } else {
                Intent intentResult = new Intent();
                intentResult.putExtra("ResultCode", 999);
                intentResult.putExtra("ResultDescription", sError);
                setResult(Activity.RESULT_OK, intentResult);
            }
            finish();
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
        }
    }

    /**
     * Validates and fills stopLocation for a new stop, split by iUpdateHandlingMethod and then by
     * JobLocationType (0 street, 1 airport). Street addresses are geocoded in the background and
     * return early; airport stops fall through to the airport lookup after the branches. Any
     * method value other than 1 or 2 returns at once. Exceptions are only reported, so a failure
     * leaves the screen open and nothing is sent.
     */
    public void SaveClick(View view) {
        try {
            String sAddress = "";

            if (2 == iUpdateHandlingMethod) {
                if (stopBeginBlackCarInput.stopLocation.JobLocationType == 0) {
                    // An empty field or one reading 0 is refused. parseInt also rejects entries
                    // such as "12.5", whose exception reaches the outer catch and ends the save.
                    if ((txeNewStopOdometer.getText().toString().length() == 0) || (Integer.parseInt(txeNewStopOdometer.getText().toString()) == 0)) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter Odometer Reading.");
                        txeNewStopOdometer.requestFocus();
                        return;
                    }
                    // City and state are required; building, street and zip may be empty.
                    if (txeCity.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter City and State.");
                        txeCity.requestFocus();
                        return;
                    }
                    if (txeState.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter City and State.");
                        txeState.requestFocus();
                        return;
                    }
                    stopBeginBlackCarInput.stopLocation.StreetNo = txeBuilding.getText().toString();
                    stopBeginBlackCarInput.stopLocation.StreetName = txeStreet.getText().toString();
                    stopBeginBlackCarInput.stopLocation.City = txeCity.getText().toString();
                    stopBeginBlackCarInput.stopLocation.State = txeState.getText().toString();
                    stopBeginBlackCarInput.stopLocation.ZipCode = txeZipCode.getText().toString();
                    try {
                        // With no resolved current address, getCountryCode is called on null, and
                        // the catch leaves CountryCode as it was.
                        stopBeginBlackCarInput.stopLocation.CountryCode = addressCurrent.getCountryCode();
                    } catch (Exception ex) {
                    }
                    try {
                        // Starts the stop coordinate at the last device position recorded by
                        // ShowAddress; AsyncProcessGetLatLongFromAddress replaces it when
                        // geocoding finds the address.
                        stopBeginBlackCarInput.stopLocation.Coordinate = new GeoCoordinate();
                        stopBeginBlackCarInput.stopLocation.Coordinate.Latitude = stopBeginBlackCarInput.LatitudeDegrees;
                        stopBeginBlackCarInput.stopLocation.Coordinate.Longitude = stopBeginBlackCarInput.LongitudeDegrees;
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    stopBeginBlackCarInput.OdometerReading = Double.valueOf(txeNewStopOdometer.getText().toString());

                    // Joins the non-empty parts: street number and name with a space, the rest
                    // with ", ". For "10", "Main Street", "Springfield", "ST", "12345" this gives
                    // "10 Main Street, Springfield, ST, 12345"; without a street number it starts
                    // at "Main Street".
                    if (stopBeginBlackCarInput.stopLocation.StreetNo.length() > 0) {
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.StreetNo;
                    }
                    if (stopBeginBlackCarInput.stopLocation.StreetName.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + " ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.StreetName;
                    }
                    if (stopBeginBlackCarInput.stopLocation.City.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.City;
                    }
                    if (stopBeginBlackCarInput.stopLocation.State.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.State;
                    }
                    if (stopBeginBlackCarInput.stopLocation.ZipCode.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.ZipCode;
                    }
                    Log.e("Address Location", sAddress);

                    // If the geocoding task cannot be started, the stop is submitted straight away
                    // with the device-position coordinate and no distance warning.
                    try {
                        if (Build.VERSION.SDK_INT >= 11) {
                            new AsyncProcessGetLatLongFromAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sAddress);
                        } else {
                            new AsyncProcessGetLatLongFromAddress().execute(sAddress);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        if (Build.VERSION.SDK_INT >= 11)
                            new AsyncProcessUpdateStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new AsyncProcessUpdateStopLocation().execute();
                    }
                    // Street addresses stop here; the geocoding task carries the flow on through
                    // showDialogForNewDropoffLocation.
                    return;
                } else {
                    // airport stop
                    if ((txeNewStopOdometerAirport.getText().toString().length() == 0) || (Integer.parseInt(txeNewStopOdometerAirport.getText().toString()) == 0)) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter Odometer Reading.");
                        txeNewStopOdometerAirport.requestFocus();
                        return;
                    }
                    // An airport must be picked; airline and flight number may be empty.
                    if (tvAirport.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter Airport.");
                        return;
                    }
                    stopBeginBlackCarInput.stopLocation.LandmarkName = tvAirport.getText().toString();
                    // The airport label is "code - name": "ABC - Example Airport" gives
                    // DispatchZoneCode "ABC" and DispatchZoneDesc "Example Airport". A label
                    // without " - " has no second part, so index 1 throws and the outer catch ends
                    // the save.
                    stopBeginBlackCarInput.stopLocation.DispatchZoneCode = tvAirport.getText().toString().split(" - ")[0];
                    stopBeginBlackCarInput.stopLocation.DispatchZoneDesc = tvAirport.getText().toString().split(" - ")[1];
                    stopBeginBlackCarInput.stopLocation.FlightAirlinePK = tvAirline.getText().toString().split(" - ")[0];
                    stopBeginBlackCarInput.stopLocation.FlightNo = tvFlightNumber.getText().toString();
                    stopBeginBlackCarInput.OdometerReading = Double.valueOf(txeNewStopOdometerAirport.getText().toString());
                }
            } else if (1 == iUpdateHandlingMethod) {
                // Method 1 runs the same street and airport steps without the odometer-required
                // checks.
                if (stopBeginBlackCarInput.stopLocation.JobLocationType == 0) {

                    if (txeCity.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter City and State.");
                        txeCity.requestFocus();
                        return;
                    }
                    if (txeState.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter City and State.");
                        txeState.requestFocus();
                        return;
                    }
                    stopBeginBlackCarInput.stopLocation.StreetNo = txeBuilding.getText().toString();
                    stopBeginBlackCarInput.stopLocation.StreetName = txeStreet.getText().toString();
                    stopBeginBlackCarInput.stopLocation.City = txeCity.getText().toString();
                    stopBeginBlackCarInput.stopLocation.State = txeState.getText().toString();
                    stopBeginBlackCarInput.stopLocation.ZipCode = txeZipCode.getText().toString();
                    try {
                        stopBeginBlackCarInput.stopLocation.CountryCode = addressCurrent.getCountryCode();
                    } catch (Exception ex) {
                    }
                    try {
                        stopBeginBlackCarInput.stopLocation.Coordinate = new GeoCoordinate();
                        stopBeginBlackCarInput.stopLocation.Coordinate.Latitude = stopBeginBlackCarInput.LatitudeDegrees;
                        stopBeginBlackCarInput.stopLocation.Coordinate.Longitude = stopBeginBlackCarInput.LongitudeDegrees;
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    stopBeginBlackCarInput.OdometerReading = Double.valueOf(txeNewStopOdometer.getText().toString());

                    if (stopBeginBlackCarInput.stopLocation.StreetNo.length() > 0) {
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.StreetNo;
                    }
                    if (stopBeginBlackCarInput.stopLocation.StreetName.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + " ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.StreetName;
                    }
                    if (stopBeginBlackCarInput.stopLocation.City.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.City;
                    }
                    if (stopBeginBlackCarInput.stopLocation.State.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.State;
                    }
                    if (stopBeginBlackCarInput.stopLocation.ZipCode.length() > 0) {
                        if (sAddress.length() > 0) sAddress = sAddress + ", ";
                        sAddress = sAddress + stopBeginBlackCarInput.stopLocation.ZipCode;
                    }
                    Log.e("Address Location", sAddress);

                    try {
                        if (Build.VERSION.SDK_INT >= 11) {
                            // This branch queues geocoding on the serial executor, so it waits for
                            // any earlier serial task such as GetLocationInfo; the method 2 branch
                            // uses the thread pool.
                            new AsyncProcessGetLatLongFromAddress().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, sAddress);
                        } else {
                            new AsyncProcessGetLatLongFromAddress().execute(sAddress);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        if (Build.VERSION.SDK_INT >= 11)
                            new AsyncProcessUpdateStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        else
                            new AsyncProcessUpdateStopLocation().execute();
                    }
                    return;
                } else {
                    // airport stop
                    if (tvAirport.getText().length() == 0) {
                        General.ShowMessage(JobDetailStopBeginActivity.this,txvHeading.getText().toString(), "Please enter Airport.");
                        return;
                    }
                    stopBeginBlackCarInput.stopLocation.LandmarkName = tvAirport.getText().toString();
                    stopBeginBlackCarInput.stopLocation.DispatchZoneCode = tvAirport.getText().toString().split(" - ")[0];
                    stopBeginBlackCarInput.stopLocation.DispatchZoneDesc = tvAirport.getText().toString().split(" - ")[1];
                    stopBeginBlackCarInput.stopLocation.FlightAirlinePK = tvAirline.getText().toString().split(" - ")[0];
                    stopBeginBlackCarInput.stopLocation.FlightNo = tvFlightNumber.getText().toString();
                    stopBeginBlackCarInput.OdometerReading = Double.valueOf(txeNewStopOdometerAirport.getText().toString());
                }
            } else {
                // Any method other than 1 or 2 saves nothing.
                return;
            }

            // Airport stops only: picks up the current country code, which a matching airport
            // entry overwrites below.
            try {
                stopBeginBlackCarInput.stopLocation.CountryCode = addressCurrent.getCountryCode();
            } catch (Exception ex) {
            }
            try {
                // Finds the session airport whose IATA code equals the picked zone code, both
                // trimmed, copies its coordinate into the stop, and then moves on to the distance
                // check. If no airport matches, the loop ends and nothing is submitted.
                for (Airport airportInfo : General.session.Airports) {
                    if (airportInfo.airportCodeIATA.trim().equals(stopBeginBlackCarInput.stopLocation.DispatchZoneCode.trim())) {
                        stopBeginBlackCarInput.stopLocation.Coordinate = airportInfo.coordinate;
                        // only the method without odometer readings reports the airport position as the GPS position
                        if (1 == iUpdateHandlingMethod) {
                            stopBeginBlackCarInput.LatitudeDegrees = airportInfo.coordinate.Latitude;
                            stopBeginBlackCarInput.LongitudeDegrees = airportInfo.coordinate.Longitude;
                        }
                        // The airport entry overrides city, state and country, and its IATA code
                        // is stored in ZipCode.
                        stopBeginBlackCarInput.stopLocation.FlightCity = airportInfo.city;
                        stopBeginBlackCarInput.stopLocation.State = airportInfo.stateCode;
                        stopBeginBlackCarInput.stopLocation.City = airportInfo.city;
                        stopBeginBlackCarInput.stopLocation.ZipCode = airportInfo.airportCodeIATA;
                        stopBeginBlackCarInput.stopLocation.CountryCode = airportInfo.countryCodeISO;
                        showDialogForNewDropoffLocation(airportInfo.coordinate);
                        break;

                    }

                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }// SaveClick

    /**
     * Decides whether the driver must confirm the stop. With a coordinate and a known current
     * position it measures the distance: within one mile it submits at once, beyond that it asks.
     * An unknown current position or a null coordinate also asks. Yes submits through
     * AsyncProcessUpdateStopLocation; No only closes the dialog, leaving the form open for edits.
     */
    public void showDialogForNewDropoffLocation(final GeoCoordinate coordinates) {

        // The dialog is built from customdialogview, and its title, text and two buttons are
        // filled below.
        final Dialog dlgAlert = General.createDialog(this, R.layout.customdialogview);

        // The provider name is only a label; this Location serves as the target point for
        // distanceTo.
        Location newDropoffLocation = new Location("fused");

        TextView textViewDialogTitle = (TextView) dlgAlert.findViewById(R.id.textview_dialog_title);
        textViewDialogTitle.setText("Warning:");

        TextView textViewDialogText = (TextView) dlgAlert.findViewById(R.id.textview_dialog_text);
        final Button btnYes = (Button) dlgAlert.findViewById(R.id.button_dialog_yes);
        Button btnNo = (Button) dlgAlert.findViewById(R.id.button_dialog_no);

        btnYes.setText(getString(R.string.text_button_yes));
        // Yes submits without closing the dialog; on success setResult(true) finishes the
        // activity.
        btnYes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (Build.VERSION.SDK_INT >= 11)
                        new AsyncProcessUpdateStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new AsyncProcessUpdateStopLocation().execute();
                } catch (Exception ex) {
                    General.SendError(ex);
                }
            }
        });

        btnNo.setText(getString(R.string.text_button_no));
        btnNo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (dlgAlert != null && dlgAlert.isShowing()) {
                        dlgAlert.dismiss();
                    }
                } catch (Exception ex) {
                }
            }
        });

        if (coordinates != null) {
            // Without a known current position no distance can be measured, so the driver is
            // always asked.
            if (General.session.currentLocation == null) {
                textViewDialogText.setText(getResources().getString(R.string.NewStopLocation_Text_CurrentLocationUnknown));
                dlgAlert.show();
            } else {
                newDropoffLocation.setLatitude(coordinates.Latitude);
                newDropoffLocation.setLongitude(coordinates.Longitude);
                // distanceTo gives the approximate distance in metres between the driver and the
                // stop.
                float fDistanceMetres = General.session.currentLocation.distanceTo(newDropoffLocation);
                String sDistance = "";
                // DistanceDisplayUnitOption 0 shows miles, anything else kilometres; 2500 m reads
                // "1.55 miles" or "2.50 kilometres".
                if (General.session.providerSettings.DistanceDisplayUnitOption == 0)
                    sDistance = String.format("%.2f", (double) fDistanceMetres * 0.000621371) + " miles";
                else
                    sDistance = String.format("%.2f", fDistanceMetres / 1000f) + " kilometres";

                // The one-mile threshold is checked in miles whatever the display unit: 2500 m is
                // about 1.55 miles and warns, 1500 m is about 0.93 miles and submits without
                // asking.
                if (((double) fDistanceMetres * 0.000621371) > 1d) {
                    textViewDialogText.setText("The address you are submitting is " + sDistance + " away from your current location.\nAre you sure you want to submit this address?");
                    dlgAlert.show();
                } else {
                    // drop-off location is within 1 mile so don't give warning
                    if (Build.VERSION.SDK_INT >= 11)
                        new AsyncProcessUpdateStopLocation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    else
                        new AsyncProcessUpdateStopLocation().execute();

                }

            }

        } else {//coordinates are null which means something went wrong
            // Clears the stop coordinate, since coordinates is null here, so a failed geocode does
            // not send the device position SaveClick set earlier; the driver can still submit with
            // Yes.
            stopBeginBlackCarInput.stopLocation.Coordinate = coordinates;
            textViewDialogText.setText(getResources().getString(R.string.NewStopLocation_Text_AddressMayNotBeValid));
            dlgAlert.show();
        }
    }

    /**
     * Geocodes the typed address behind a progress dialog, passing the application context to the
     * Geocoder. On success both the top-level GPS fields and the stop coordinate become the
     * geocoded point; in every case showDialogForNewDropoffLocation then decides whether to warn.
     */
    private class AsyncProcessGetLatLongFromAddress extends AsyncTask<String, Long, GeoCoordinate> {
        MyCustomProgressBar dialog = null;
        Context context = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            context = getApplicationContext();
            dialog = General.showProgressDialog(JobDetailStopBeginActivity.this, "Please wait...");
            dialog.show();
        }

        @Override
        protected GeoCoordinate doInBackground(String... params) {
            GeoCoordinate location = null;

            try {
                String sAddress = params[0];
                location = getLatLongFromAddress(context, sAddress);

            } catch (Exception ex) {
                General.SendError(ex);
            }
            return location;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(GeoCoordinate location) {
            try {

                if (location != null) {
                    stopBeginBlackCarInput.LatitudeDegrees = location.Latitude;
                    stopBeginBlackCarInput.LongitudeDegrees = location.Longitude;
                    // stopLocation.Coordinate was created in SaveClick before this task started,
                    // so it can be written here.
                    stopBeginBlackCarInput.stopLocation.Coordinate.Latitude = location.Latitude;
                    stopBeginBlackCarInput.stopLocation.Coordinate.Longitude = location.Longitude;
                }

                showDialogForNewDropoffLocation(location);
            } catch (Exception ex) {
                General.SendError(ex);

            }
            try {
                // Dismissed after the warning dialog is created, so the progress dialog does not
                // stay over it.
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Leaves with RESULT_CANCELED and finishes.
     */
    public void CancelClick(View view) {
        setResult(false);
    }

    /**
     * Switches from the stop list to the new-stop form.
     */
    public void NewStopClick(View view) {
        ShowView(true);
    }

    /**
     * Switches back from the form to the stop list.
     */
    public void BackClick(View view) {
        ShowView(false);
    }

    /**
     * True only when all five address fields are empty; a single character in any of them stops
     * the automatic copy of the current address.
     */
    private boolean isAddressFieldsEmpty() {
        return txeBuilding.getText().length() == 0 && txeStreet.getText().length() == 0
                && txeCity.getText().length() == 0 && txeState.getText().length() == 0
                && txeZipCode.getText().length() == 0;
    }

    /**
     * Replaces the address fields with the parts of the last reverse-geocoded address. Parts it
     * does not have are left blank. It is triggered automatically whenever a current address is
     * shown while the address fields are empty.
     */
    public void CopyClick(View view) {
        try {
            // Without a resolved address the fields keep their contents.
            if (addressCurrent != null) {
                txeBuilding.setText("");
                txeStreet.setText("");
                txeCity.setText("");
                txeState.setText("");
                txeZipCode.setText("");
                if (addressCurrent.getFeatureName() != null) {
                    txeBuilding.setText(addressCurrent.getFeatureName());
                }
                if (addressCurrent.getThoroughfare() != null) {
                    txeStreet.setText(addressCurrent.getThoroughfare());
                }
                if (addressCurrent.getLocality() != null) {
                    txeCity.setText(addressCurrent.getLocality());
                }
                if (addressCurrent.getAdminArea() != null) {
                    txeState.setText(addressCurrent.getAdminArea());
                }
                if (addressCurrent.getPostalCode() != null) {
                    txeZipCode.setText(addressCurrent.getPostalCode());
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * true shows the new-stop form and focuses the address-tab odometer field when it is visible,
     * otherwise the building field; false returns to the stop list and focuses the existing-stop
     * odometer when it is visible.
     */
    private void ShowView(boolean blShowAdd) {
        try {
            if (blShowAdd) {
                txvHeading.setText(R.string.JobDetailStopBeginHeadingStopLocation);
                btnCancel.setVisibility(View.VISIBLE);
                btnNewStop.setVisibility(View.GONE);
                btnSave.setVisibility(View.VISIBLE);
                llStops.setVisibility(View.GONE);
                llAddress.setVisibility(View.VISIBLE);
                if (txeNewStopOdometer.getVisibility() == View.VISIBLE) {
                    txeNewStopOdometer.requestFocus();
                } else {
                    txeBuilding.requestFocus();
                }
            } else {
                txvHeading.setText(R.string.JobDetailStopBeginHeadingSelectStop);
                btnCancel.setVisibility(View.VISIBLE);
                btnNewStop.setVisibility(View.VISIBLE);
                btnSelectStop.setVisibility(View.GONE);
                btnSave.setVisibility(View.GONE);
                llStops.setVisibility(View.VISIBLE);
                llAddress.setVisibility(View.GONE);
                if (txeOdometer.getVisibility() == View.VISIBLE) {
                    txeOdometer.requestFocus();
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Builds the Stops rows on a worker thread and attaches the adapter only in onPostExecute, so
     * the list is shown after every row has been added. If job.Stops is null the loop throws,
     * sError takes the message, and Bind still attaches an empty list.
     */
    private class AsyncProcessBindStopLocation extends AsyncTask<String, Long, Void> {
        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                for (int iCounter = 0; iCounter < job.Stops.size(); iCounter++) {
                    String sStop = JobDetailActivity.getFormattedAddress(job.Stops.get(iCounter), true,false);
                    // Formatted addresses arrive with General.GetNewLineCharacter line breaks;
                    // joining lines with ", " turns "10 Main Street<break>Springfield" into "10
                    // Main Street, Springfield", and a text ending in a break loses the dangling
                    // comma below.
                    sStop = sStop.replace(General.GetNewLineCharacter(), ", ").trim();
                    if (sStop.substring(sStop.length() - 1).equals(",")) {
                        sStop = sStop.substring(0, sStop.length() - 1);
                    }
                    Stop bind = new Stop();
                    bind.Stop = sStop;
                    // The label is the stop text resource followed by the 1-based position, so the
                    // first row gets 1.
                    bind.StopNumber = getResources().getString(R.string.text_job_detail_stop) + String.valueOf((iCounter + 1));
                    Stops.add(bind);
                }
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Bind();
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Attaches a new adapter over Stops and allows one selected row.
     */
    private void Bind() {
        try {
            lstvStops.setAdapter(new StopsListAdapter(this));
            lstvStops.setItemsCanFocus(true);
            lstvStops.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    // Method to show Full Address Info on map
    public void ShowAddress(Location currentLocation) {
        // Records the given position into stopBeginBlackCarInput with a fresh UTC time and, when
        // present, bearing and speed, then plots it and resolves its address. A null location
        // throws on getLatitude; the catch only reports it and nothing changes.
        try {
            double lat = currentLocation.getLatitude();
            double lng = currentLocation.getLongitude();
            stopBeginBlackCarInput.LatitudeDegrees = lat;
            stopBeginBlackCarInput.LongitudeDegrees = lng;
            stopBeginBlackCarInput.GPSDateTimeUTC = General.GetUTCdatetimeAsDate();

            if (currentLocation.hasBearing()) {
                // General.round returns text, so the rounded bearing is parsed back into a double.
                stopBeginBlackCarInput.HeadingDegrees = Double.parseDouble(General.round(currentLocation.getBearing()));
            }
            // For example, 10 m/s becomes about 19.44 knots before rounding.
            if (currentLocation.hasSpeed()) {
                stopBeginBlackCarInput.SpeedKnots = Double.parseDouble(General.round(((double) currentLocation.getSpeed()) * 1.94384449));//Speed in knots, converted from speed in metres/sec
            }

            // Both tasks take the coordinates as strings and run side by side on the thread pool,
            // so either may finish first.
            new AsyncProcessPlotAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
            new AsyncProcessShowAddress().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Sends stopBeginBlackCarInput to SubmitStopBeginBlackCar and maps the reply: 999 is success,
     * -999 gets a fixed retry message, and any other code shows the server's ResultDescription.
     * iResultCode stays -1 if the call throws or returns null, which onPostExecute treats as
     * failure.
     */
    private class AsyncProcessUpdateStopLocation extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        int iResultCode = -1;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                dialog = General.showProgressDialog(JobDetailStopBeginActivity.this, "Updating Stop Location, Please wait...");
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Credentials come from the session at send time, not at onCreate.
                stopBeginBlackCarInput.DriverId = General.session.getDriverAuthInput().DriverId;
                stopBeginBlackCarInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

                PropertyInfo propertyStopBeginBlackCarInput = new PropertyInfo();
                propertyStopBeginBlackCarInput.setType(StopBeginBlackCarInput.class);
                propertyStopBeginBlackCarInput.setName("stopBeginBlackCarInput");
                propertyStopBeginBlackCarInput.setNamespace("http://www.dispatch-service.example/DriverNet");
                propertyStopBeginBlackCarInput.setValue(stopBeginBlackCarInput);
                try{
                    General.LogGpsActivity_Brahma("SubmitStopBeginBlackCar| ResNo="+job.ResNo);
                }catch (Exception exx){}
                // Calls SubmitStopBeginBlackCar at the session's server URL with the input as its
                // one property; the reply is read for ResultCode and ResultDescription.
                SoapObject soapObject = General.CreateSoapRequest(
                        "http://www.dispatch-service.example/DriverNet",
                        General.session.getDriverNetServerURL(),
                        "SubmitStopBeginBlackCar",
                        MethodResultBase.class.getName(),
                        MethodResultBase.class, true, true, false, propertyStopBeginBlackCarInput

                );
                if (soapObject != null) {
                    // ResultCode must parse as an integer; otherwise the catch stores the
                    // exception message in sError.
                    iResultCode = Integer.parseInt(soapObject.getProperty("ResultCode").toString());
                    if (999 == iResultCode) {
                        sError = "";
                    } else if (-999 == iResultCode) {
                        sError = "Error saving stop.\nPlease try again.";
                    } else {
                        // ksoap2 renders an empty element as "anyType{}", which is removed so an
                        // empty description shows as blank.
                        sError = soapObject.getProperty("ResultDescription").toString().replace("anyType{}", "");
                    }
                } else {
                    sError = "Server error (null response).\nPlease try again.";
                }
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null && dialog.isShowing()) dialog.dismiss();
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                if (999 != iResultCode) {
                    // Replaces the runtime text of a null dereference with a retry message before
                    // showing it.
                    if (sError.contains("null object reference")) {
                        sError = "Error saving stop location. Please try again.";
                    }
                    General.ShowMessage(JobDetailStopBeginActivity.this,"Error", sError);
                } else {
                    // Success closes the screen with RESULT_OK through setResult(true).
                    setResult(true);
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
            }
        }
    }

    /**
     * One row of the stop list: Stop is the one-line address and StopNumber its label.
     */
    protected class Stop {
        public String Stop;
        public String StopNumber;
    }

    /**
     * Adapter over Stops; the row id is its position, matching the position used to index
     * job.Stops on click.
     */
    private class StopsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public StopsListAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Stops.size();
        }

        @Override
        public Object getItem(int position) {
            return Stops.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            ViewHolder holder;
            try {
                // Rows are inflated once and reused through the ViewHolder stored in the view's
                // tag.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.selectstop_codenamelistview, null);
                    holder = new ViewHolder();
                    holder.txvCode = (TextView) convertView.findViewById(R.id.txvCode);
                    holder.txvName = (TextView) convertView.findViewById(R.id.txvName);
                    holder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                Stop stop = Stops.get(position);
                try {
                    // The code column shows the first comma-separated part, so "10 Main Street,
                    // Springfield" shows "10 Main Street"; if splitting throws, the whole text is
                    // used.
                    holder.txvCode.setText(stop.Stop.split(",")[0]);
                } catch (Exception ex) {
                    holder.txvCode.setText(stop.Stop);
                }
                holder.txvName.setText((stop.StopNumber + ":"));
                // The selection image is hidden on every row.
                holder.imgSelected.setVisibility(View.GONE);
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobDetailStopBeginActivity.this, "Error", ex.getMessage());
            }

            return convertView;
        }
    }

    /**
     * Caches a row's three views so getView skips the findViewById lookups when a row is reused.
     */
    static class ViewHolder {
        TextView txvCode;
        TextView txvName;
        ImageView imgSelected;
    }

    // Method to find postion from address passed in
    public static GeoCoordinate getLatLongFromAddress(Context context, String passedAddress) {
        // Tries the Android Geocoder first for one match; when it throws IOException, returns null
        // or finds nothing, the Google geocoding web service is asked and the first result's
        // geometry.location is used. Returns null when the web lookup leaves both coordinates 0,
        // so (0, 0) counts as not found. It does blocking network I/O and has to run off the main
        // thread.
        GeoCoordinate geoLocation = new GeoCoordinate();
        Geocoder coder = new Geocoder(context, Locale.getDefault());
        List<Address> address = null;

        try {
            address = coder.getFromLocationName(passedAddress, 1);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if ((address == null) || (address.isEmpty())) {
            //if the passedaddress is not found by the Android geocoder, try pulling up coordinates from google

            try {
                // URL-encodes the address, so "10 Main Street, Springfield" becomes
                // "10+Main+Street%2C+Springfield"; if encoding fails the raw text is used.
                passedAddress = URLEncoder.encode(passedAddress, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // url encoding for some reason failed, try passin the original address
                General.SendError(e);
            }
            if (General.isDebugging) Log.e("Geocode Running", "JobDetailStopBeginActivity - getLatLongFromAddress");
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String urlString = "https://maps.google.com/maps/api/geocode/json?address=" + passedAddress + "&sensor=false&key=" + General.session.GoogleGeocodingApiKey;
            HttpGet httpGet = new HttpGet(urlString);

            StringBuilder stringBuilder = new StringBuilder();
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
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
                // An empty results array or a non-JSON body throws JSONException, which leaves
                // both coordinates 0 and so returns null below.
                geoLocation.Longitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lng");

                geoLocation.Latitude = ((JSONArray) jsonObject.get("results")).getJSONObject(0)
                        .getJSONObject("geometry").getJSONObject("location")
                        .getDouble("lat");

            } catch (JSONException e) {
                General.SendError(e);
            }
            if (geoLocation.Latitude == 0 && geoLocation.Longitude == 0) {
                //Url coordinate lookup failed, return null
                geoLocation = null;
            }

        } else {
            if(General.isDebugging){
                Log.e("JobDetailCoordinate","Android Geocoder found address "+address.get(0).getAddressLine(0));
            }
            // Only the first match is used.
            Address location = address.get(0);
            geoLocation.Longitude = location.getLongitude();
            geoLocation.Latitude = location.getLatitude();
        }
        return geoLocation;
    }

    /**
     * Adds the current-location marker and then zooms to the given point. addMarker runs on the
     * main thread, and a null googleMap throws there, which is only reported.
     */
    private class AsyncProcessPlotAddress extends AsyncTask<String, Long, Void> {
        /**
         * Point parsed in doInBackground; it stays null after a parse failure, which skips both
         * steps in onPostExecute.
         */
        LatLng gpLatLng = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                double lat;
                double lng;
                lat = Double.parseDouble(params[0]);
                lng = Double.parseDouble(params[1]);
                gpLatLng = new LatLng(lat, lng);
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (gpLatLng != null) {
                    // The marker is placed at the session's current location, which for calls from
                    // ShowAddress is the same point as gpLatLng, with the session's current
                    // address as its snippet.
                    googleMap.addMarker(new MarkerOptions()
                            .position(new LatLng(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude()))
                            .title("Current Location")
                            .snippet(General.session.currentAddress)
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.icopushpinyellow))
                    );
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                if (gpLatLng != null) {
                    // Zoom in the Google Map
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(gpLatLng, 13);
                    googleMap.animateCamera(cameraUpdate);
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Resolves the current address text on a worker thread and then shows it under the map. If the
     * session already holds myCurrentAddress it is reused without geocoding; otherwise the Android
     * Geocoder is asked for one address. When that fails, or the result lacks a locality or
     * sub-admin area, onPostExecute also starts GetLocationInfo for the web lookup.
     */
    private class AsyncProcessShowAddress extends AsyncTask<String, Long, Void> {
        double lat = 0;
        double lng = 0;
        String sCurrentAdd = "";
        boolean blRunGetLocationInfo = false;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected Void doInBackground(String... params) {
            int i = 0;
            try {
                lat = Double.parseDouble(params[0]);
                lng = Double.parseDouble(params[1]);
                Geocoder geocoder = new Geocoder(JobDetailStopBeginActivity.this.getBaseContext(), Locale.getDefault());
                // Get entire address string from lat and lng
                if (General.session.myCurrentAddress == null) {
                    List<Address> addresses = geocoder.getFromLocation(lat, lng, 1);
                    if (addresses != null && addresses.size() > 0) {
                        // addressCurrent is written here on a worker thread and read on the main
                        // thread by CopyClick and SaveClick.
                        addressCurrent = addresses.get(i);
                        // Joins every address line with ", ": lines "10 Main Street" and
                        // "Springfield, ST 12345" give "10 Main Street, Springfield, ST 12345". An
                        // Address with no lines has a max index of -1, so nothing is added.
                        while (i <= addressCurrent.getMaxAddressLineIndex()) {
                            sCurrentAdd += (sCurrentAdd.isEmpty() ? "" : ", ") + addressCurrent.getAddressLine(i);
                            i++;
                        }
                        //Address Lines contain the entire address
                        if (addressCurrent.getLocality() == null || addressCurrent.getSubAdminArea() == null) {
                            blRunGetLocationInfo = true;//One of the details could not be found
                        }
                    } else {//addresses are null or less than one address returned
                        blRunGetLocationInfo = true;//One of the details could not be found
                    }
                } else {
                    // Reuses the session's address object and text, skipping the Geocoder
                    // entirely.
                    addressCurrent = General.session.myCurrentAddress;
                    sCurrentAdd = General.session.currentAddress;
                    if (General.isDebugging) Log.e("AddressCurrent", "Run");
                }
            } catch (Exception ex) {
                blRunGetLocationInfo = true;//Something went wrong with loading address
                General.SendError(ex);
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // The web lookup runs even when some address text was found; GetLocationInfo later
                // replaces addressCurrent and the label if it succeeds.
                if (blRunGetLocationInfo) {
                    //Try to obtain the details of current location in background
                    if (General.isDebugging)Log.e("JobDetailStopBegin - AsyncProcessShowAddress", "GetLocationInfo() generating address");
                    // GetLocationInfo runs on the serial executor, one at a time with other
                    // serially queued tasks.
                    if (Build.VERSION.SDK_INT >= 11)
                        new GetLocationInfo().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, String.valueOf(lat), String.valueOf(lng));
                    else
                        new GetLocationInfo().execute(String.valueOf(lat), String.valueOf(lng));
                }
                // An empty text hides the copy button; a non-empty one shows it and copies into
                // the form only while all five fields are empty, so nothing the driver typed is
                // replaced.
                if (sCurrentAdd.length() > 0) {
                    txvCurrentLocation.setText(sCurrentAdd);
                    btnCopy.setVisibility(View.VISIBLE);
                    // Fills the address fields straight away while they are empty, so nothing the
                    // driver typed earlier is replaced.
                    if (isAddressFieldsEmpty())
                        btnCopy.performClick();
                } else {
                    txvCurrentLocation.setText("");
                    btnCopy.setVisibility(View.INVISIBLE);
                }

            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowToastLong(btnCancel.getContext(), ex.getMessage());
            }
        }
    } //AsyncProcessShowAddress

    /**
     * Does nothing if no view has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView != null)
            inputMethodManager.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
    }

    /**
     * Recursively gives every view that is not an EditText a touch listener that hides the
     * keyboard. Returning false leaves the touch unconsumed, so clicks and scrolling still work,
     * but setOnTouchListener replaces any touch listener a view already had.
     */
    public void setupUI(View view) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(JobDetailStopBeginActivity.this);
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
     * Reverse-geocodes a coordinate through the Google geocoding web service, then on the main
     * thread stores the formatted address in the session, rebuilds addressCurrent from the first
     * result's components and shows the address the same way AsyncProcessShowAddress does.
     */
    class GetLocationInfo extends AsyncTask<String, Void, JSONObject> {
        String passedCoordinate = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            if (General.isDebugging) Log.e("Geocode Running", "JobDetailStopBeginActivity - GetLocationInfo");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // Sent as "lat, lng", for example "12.5, -7.25", which encodes to "12.5%2C+-7.25".
            passedCoordinate = params[0] + ", " + params[1];

            try {
                passedCoordinate = URLEncoder.encode(passedCoordinate, "utf-8");
            } catch (UnsupportedEncodingException e) {
                // url encoding for some reason failed, try passin the original address
                General.SendError(e);
            }
            DefaultHttpClient httpClient = new DefaultHttpClient();
            String urlString = "https://maps.googleapis.com/maps/api/geocode/json?latlng=" + passedCoordinate + "&sensor=true&key=" + General.session.GoogleGeocodingApiKey;
            HttpGet httpGet = new HttpGet(urlString);

            StringBuilder stringBuilder = new StringBuilder();
            JSONObject jsonObject = null;
            try {
                HttpResponse response = httpClient.execute(httpGet);
                HttpEntity entity = response.getEntity();
                InputStream stream = entity.getContent();
                int b;
                // The body is decoded as UTF-8 so non-ASCII place names arrive intact.
                InputStreamReader reader = new InputStreamReader(stream, "UTF-8");
                while ((b = reader.read()) != -1) {
                    stringBuilder.append((char) b);
                }
            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            // A network failure leaves the text empty, the parse fails and an empty object is
            // returned; onPostExecute then throws on the missing status, which is only reported.
            jsonObject = new JSONObject();
            try {
                jsonObject = new JSONObject(stringBuilder.toString());
            } catch (JSONException e) {
                General.SendError(e);
            }
            return jsonObject;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            String address = "";
            try {
                // Any status other than OK, such as ZERO_RESULTS, changes nothing on screen or in
                // the session.
                if (result.getString("status").toString().equalsIgnoreCase("OK")) { // Google found GPS coordinates, so read address
                    JSONObject jsonObject = result.getJSONArray("results").getJSONObject(0);
                    General.session.currentAddress = jsonObject.getString("formatted_address");
                    address = General.session.currentAddress;
                    Log.e("currentAddress", General.session.currentAddress);
                    String streetNumber = "";
                    String route = "";
                    String locality = "";
                    String state = "";
                    String postalCode = "";
                    String country = "";
                    JSONArray components = jsonObject.getJSONArray("address_components");
                    // Same classification as GooglePlaceDownloadTask: first type only, later
                    // matches win, and neighborhood, locality and sublocality_level_1 all feed the
                    // city.
                    for (int i = 0; i < components.length(); i++) {
                        if ((((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0)).compareTo("street_number") == 0) {
                            streetNumber = ((JSONObject) components.get(i)).getString("short_name"); //street number
                        }

                        if ((((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0)).compareTo("route") == 0) {
                            route = ((JSONObject) components.get(i)).getString("long_name"); //route
                        }

                        String types = ((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0); //  street_number | route | locality | administrative_area_level_1 | country | postal_code
                        if (types.compareTo("neighborhood") == 0) {
                            locality = ((JSONObject) components.get(i)).getString("long_name"); //neighborhood | locality
                        } else if (types.compareTo("locality") == 0) {
                            locality = ((JSONObject) components.get(i)).getString("long_name"); //neighborhood | locality
                        } else if (types.compareTo("sublocality_level_1") == 0) {
                            locality = ((JSONObject) components.get(i)).getString("long_name"); //neighborhood | locality
                        }

                        if ((((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0)).compareTo("administrative_area_level_1") == 0) {
                            state = ((JSONObject) components.get(i)).getString("short_name"); //administrative_area_level_1
                        }

                        if ((((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0)).compareTo("country") == 0) {
                            country = ((JSONObject) components.get(i)).getString("short_name"); //country
                        }

                        if ((((JSONArray) ((JSONObject) components.get(i)).get("types")).getString(0)).compareTo("postal_code") == 0) {
                            postalCode = ((JSONObject) components.get(i)).getString("short_name"); //postal_code
                        }
                    }
                    // The street number is stored as FeatureName so CopyClick puts it into the
                    // building field; the country short name becomes the code SaveClick sends.
                    addressCurrent = new Address(Locale.getDefault());
                    addressCurrent.setFeatureName(streetNumber);
                    addressCurrent.setThoroughfare(route);
                    addressCurrent.setLocality(locality);
                    addressCurrent.setAdminArea(state);
                    addressCurrent.setPostalCode(postalCode);
                    addressCurrent.setCountryCode(country);

                    try {
                        if (address.length() > 0) {
                            txvCurrentLocation.setText(address);
                            btnCopy.setVisibility(View.VISIBLE);
                            if (isAddressFieldsEmpty())
                                btnCopy.performClick();
                        } else {
                            txvCurrentLocation.setText("");
                            btnCopy.setVisibility(View.INVISIBLE);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(JobDetailStopBeginActivity.this,"Error", ex.getMessage());
                    }
                }
            } catch (JSONException e) {
                General.SendError(e);
            }
        }
    }


    /**
     * Fetches strUrl with HttpURLConnection, joins the body lines without separators and returns
     * the nested "result" object of the JSON reply. Any failure, including a missing "result" key
     * or an error status that makes getInputStream throw, is reported and yields null. The finally
     * block closes the stream and disconnects on every path, and an IOException from that close is
     * thrown to the caller.
     */
    private JSONObject downloadUrl(String strUrl) throws IOException {
        JSONObject data = null;

        String str = "";
        InputStream iStream = null;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(strUrl);
            if (General.isDebugging) Log.e("DownloadURL URL", strUrl);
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

            str = sb.toString();
            JSONObject tempNew = new JSONObject(str);
            data = new JSONObject(tempNew.getString("result"));

            br.close();

        } catch (Exception e) {
            General.SendError(e);
            if (General.isDebugging) Log.d("Error downloading url", e.toString());
        } finally {
            if (iStream != null) iStream.close();
            if (urlConnection != null) urlConnection.disconnect();
        }
        return data;
    }
}
