/*
 * Lets the driver mark the selected job's ride as complete, optionally with a new drop-off zip
 * code or a new drop-off location, and sends a SetRideComplete SOAP call off the UI thread.
 * onCreate binds the views and sets the pricing toggle from provider settings. onStart reads the
 * intent extras, shows the current drop-off and, for as-directed rides, opens the location picker.
 * The submit button checks the input and starts AsyncProcessRideOver, which reads the jobLocation
 * filled in by onActivityResult along with blIsAsDirected and iOdometerReading. On success the
 * session's job detail and pricing are replaced, and setResult(boolean, int) either opens the next
 * screen or returns a flag to the caller.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteInput2;
import orissa.GroundWidget.LimoPad.DriverNet.SetRideCompleteResult;

public class JobDetailRideOverActivity extends PopupActivity {
    TextView txvCurrent;
    TextView txvDropOffZipCodeLabel;
    TextView txvHeading;
    LinearLayout llNewDropOffZipCode;
    LinearLayout llNewDropOffLocation;
    LinearLayout llPricing;
    Button btnSubmit;
    Button btnGoBack;
    RelativeLayout rlChangeDropOffZipCode;
    RelativeLayout rlChangeDropOffLocation;
    ToggleButton chkChangeDropoffZipCode;
    ToggleButton chkChangeDropoffLocation;

    ToggleButton chkPricing;
    TextView txvChangeDropoffZipCodeLabel;
    TextView txvNewDropOffZipCodeLabel;
    /**
     * Free-text drop-off entry. Its trimmed text becomes the zip sent to the server when the zip
     * toggle is checked.
     */
    EditText txeNewDropOffZipCode;
    /**
     * Read-only display of the location chosen in the picker. The submit check treats empty text
     * as no location chosen.
     */
    TextView txeNewDropOffLocation;
    TextView txvChangeDropoffLocationLabel;
    /**
     * Holds the new drop-off picked in the location screen. It starts empty and is rebuilt on each
     * successful picker result. AsyncProcessRideOver reads it as the DropoffLocation of the full
     * request.
     */
    JobLocation jobLocation;
    /**
     * Odometer value taken from the "JobDetailOdometerReading" extra. It stays 0 when the extra is
     * absent, and it is sent in both request variants.
     */
    private int iOdometerReading = 0;
    /**
     * True when the ride was opened as an as-directed ride. It makes the background task use the
     * full-location request with jobLocation's zip, even when the location toggle is not checked.
     */
    boolean blIsAsDirected = false;

    @Override
    public void onCreate(Bundle bundle) {
        try {
            // The theme is applied before any content is set, and only on phones; tablets keep the
            // theme declared for the activity.
            if (!General.isTablet(this))
                super.setTheme(R.style.MyTheme);
            // Android accepts window features only before content is added, so this call must stay
            // ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.jobdetailrideover);
            super.onCreate(bundle);
            SetHeightWidth();
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnGoBack = (Button) findViewById(R.id.btnGoBack);
            txvCurrent = (TextView) findViewById(R.id.txvCurrent);
            chkChangeDropoffZipCode = (ToggleButton) findViewById(R.id.chkChangeDropoffZipCode);
            txeNewDropOffZipCode = (EditText) findViewById(R.id.txeNewDropOffZipCode);
            chkPricing = (ToggleButton) findViewById(R.id.chkPricing);
            llNewDropOffZipCode = (LinearLayout) findViewById(R.id.llNewDropOffZipCode);
            txvHeading.setText(getString(R.string.title_job_detail_ride_over));
            txeNewDropOffZipCode.setText("");
            // The new-zip row starts hidden and appears only when chkChangeDropoffZipCode is
            // checked.
            llNewDropOffZipCode.setVisibility(View.GONE);
            txvChangeDropoffZipCodeLabel = (TextView) findViewById(R.id.txvChangeDropoffZipCodeLabel);
            txvNewDropOffZipCodeLabel = (TextView) findViewById(R.id.txvNewDropOffZipCodeLabel);
            txvDropOffZipCodeLabel = (TextView) findViewById(R.id.txvDropOffZipCodeLabel);
            llPricing = (LinearLayout) findViewById(R.id.llPricing);
            rlChangeDropOffZipCode = (RelativeLayout) findViewById(R.id.rlChangeDropOffZipCode);
            rlChangeDropOffLocation = (RelativeLayout) findViewById(R.id.rlChangeDropOffLocation);
            llNewDropOffLocation = (LinearLayout) findViewById(R.id.llNewDropOffLocation);
            llNewDropOffLocation.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    NewLocationClick(v);
                }
            });
            txeNewDropOffLocation = (TextView) findViewById(R.id.txeNewDropOffLocation);
            txvChangeDropoffLocationLabel = (TextView) findViewById(R.id.txvChangeDropoffLocationLabel);
            chkChangeDropoffLocation = (ToggleButton) findViewById(R.id.chkChangeDropoffLocation);
            // With pricing option 1 or the IS_ETG resource set, the pricing row is hidden and the
            // toggle is forced on. onPostExecute then always reports that the price needs
            // updating.
            if ((General.session.providerSettings.pricingSettings.setRideCompletePricingOption == 1)
                    || this.getResources().getBoolean(R.bool.IS_ETG)) {
                llPricing.setVisibility(View.GONE);
                chkPricing.setChecked(true);
            }
            attachEvents();
            jobLocation = new JobLocation();
            // Passes the layout root three levels above the heading to setupUI.
            General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-applies the tablet popup sizing after a rotation or other configuration change, since
        // the window dimensions change.
        SetHeightWidth();
    }

    public void SetHeightWidth() {
        try {
            // Phones keep the full-screen layout. Only tablets get the dialog-style window,
            // without the dimmed background behind it.
            if (General.isTablet(this)) {
                General.setDialogPopupLayout(this, getWindow());
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A local copy keeps the picker from reopening when onStart runs again, because the extra
        // is removed below.
        boolean blOpenAsDirectedPicker = false;
        try {
            // Any exception while reading the extras is reported, and the defaults above stay in
            // effect.
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("blAsDirected")) {
                blIsAsDirected = bundle.getBoolean("blAsDirected");
                // Removing the extra means a later onStart, for example after returning from the
                // picker, no longer sees an as-directed launch. blIsAsDirected itself stays set.
                getIntent().removeExtra("blAsDirected");
                blOpenAsDirectedPicker = blIsAsDirected;
            }
            if (bundle.containsKey("JobDetailOdometerReading")) {
                iOdometerReading = bundle.getInt("JobDetailOdometerReading");
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            JobLocation tempJobLoc = General.session.SelectedJobDetail.JobDetail.Dropoff;
            // For as-directed rides, the new drop-off screen opens straight away the first time
            // onStart runs. The 822 result handler then submits the ride by itself.
            if (blOpenAsDirectedPicker) {
                Intent i = new Intent(this, JobDetailsRideOverNewDropoffLocationForAsDirectedActivity.class);
                Bundle b = new Bundle();
                i.putExtra("RequestCode", 821);
                startActivityForResult(i, 822);
            }
            // When city/state is accepted, the current drop-off shows as "City, State Zip" and the
            // entry hint invites either form. Otherwise only the zip code is shown.
            if (General.session.providerSettings.AcceptCityStateForDropoffZip) {
                txvCurrent.setText(tempJobLoc.City + ", " + tempJobLoc.State + " " + tempJobLoc.ZipCode);
                txvChangeDropoffZipCodeLabel.setText("Change Dropoff Location");
                txvDropOffZipCodeLabel.setText(getString(R.string.title_new_ride_dropoff_loacation));
                txeNewDropOffZipCode.setHint("Zip OR City State");
            } else {
                txvCurrent.setText(tempJobLoc.ZipCode);
            }
            // With location option 1, the zip-code row is swapped for the location-picker row. The
            // current drop-off is then shown as an airport code for location type 1, or as a full
            // street address otherwise.
            if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 1) {
                txvDropOffZipCodeLabel.setText(getString(R.string.title_new_ride_dropoff_loacation));
                rlChangeDropOffZipCode.setVisibility(View.GONE);
                llNewDropOffZipCode.setVisibility(View.GONE);
                rlChangeDropOffLocation.setVisibility(View.VISIBLE);
                if (tempJobLoc.JobLocationType == 1) {
                    txvCurrent.setText(tempJobLoc.DispatchZoneCode);
                    Log.e("CurrentTextSize", String.valueOf(txvCurrent.getTextSize()));
                } else {
                    txvCurrent.setText(tempJobLoc.StreetNo + " " + tempJobLoc.StreetName + ", " + tempJobLoc.City + ", " + tempJobLoc.State + " "
                            + tempJobLoc.ZipCode);
                    Log.e("CurrentTextSize", String.valueOf(txvCurrent.getTextSize()));
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    private void attachEvents() {
        try {
            btnSubmit.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The zip check runs first. If both toggles were somehow checked, only a
                    // missing zip would be reported.
                    if (chkChangeDropoffZipCode.isChecked() && txeNewDropOffZipCode.getText().toString().length() == 0) {
                        General.ShowMessage(JobDetailRideOverActivity.this, "Set Ride Complete", "Please enter Zip Code.");
                        txeNewDropOffZipCode.requestFocus();
                        return;
                    } else if (chkChangeDropoffLocation.isChecked() && txeNewDropOffLocation.getText().toString().length() == 0) {
                        General.ShowMessage(JobDetailRideOverActivity.this, "Set Ride Complete", "Please enter City and State.");
                        txeNewDropOffZipCode.requestFocus();
                        return;
                    }

                    // With device-location option 0, the position is reported on the serial
                    // executor before the ride-over request. The ride-over task itself runs on the
                    // thread pool, so it does not wait for this report. Android versions below API
                    // level 11 use plain execute.
                    if (General.session.providerSettings.jobDetailSettings.rideOverDeviceLocationOption == 0)
                        if (Build.VERSION.SDK_INT >= 11)
                            new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[0]);
                        else
                            new AsyncProcessReportDeviceLoation().execute(new String[0]);

                    // Option 0 is the zip-code flow: the trimmed typed zip is passed only while
                    // its toggle is checked, and an empty parameter list makes doInBackground use
                    // "".
                    if (General.session.providerSettings.jobDetailSettings.rideOverDropoffLocationOption == 0) {
                        if (chkChangeDropoffZipCode.isChecked())
                            new AsyncProcessRideOver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txeNewDropOffZipCode.getText().toString().trim());
                        else {
                            new AsyncProcessRideOver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                        }
                    } else if (chkChangeDropoffLocation.isChecked()) {
                        // Passes the job's existing drop-off zip from the session as the task
                        // parameter.
                        new AsyncProcessRideOver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, General.session.SelectedJobDetail.JobDetail.Dropoff.ZipCode);
                    } else {
                        new AsyncProcessRideOver().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                    }
                }
            });

            btnGoBack.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    finish();
                }
            });

            chkChangeDropoffZipCode.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Unchecking clears the typed zip, so a hidden old value cannot pass the empty
                    // check or be sent.
                    if (isChecked) {
                        llNewDropOffZipCode.setVisibility(View.VISIBLE);
                    } else {
                        txeNewDropOffZipCode.setText("");
                        llNewDropOffZipCode.setVisibility(View.GONE);
                    }
                }
            });
            chkChangeDropoffLocation.setOnCheckedChangeListener(new OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Checking the toggle opens the picker at once by clicking the row, which runs
                    // NewLocationClick. Unchecking clears the displayed location.
                    if (isChecked) {
                        llNewDropOffLocation.setVisibility(View.VISIBLE);
                        llNewDropOffLocation.performClick();
                    } else {
                        txeNewDropOffLocation.setText("");
                        llNewDropOffLocation.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Hides the keyboard and opens the drop-off picker. The current jobLocation is serialized into
     * the "JobLocationBundle" extra, and request code 821 is used both as an extra and as the
     * result code, so the reply is handled by the 821 branch of onActivityResult.
     */
    public void NewLocationClick(android.view.View view) {
        try {
            General.HideKeyboard(view.getContext(), this);
            Intent i = new Intent(this, JobDetailsRideOverNewDropoffLocationActivity.class);
            Bundle b = new Bundle();
            b.putSerializable("JobLocation", jobLocation);
            i.putExtra("RequestCode", 821);
            i.putExtra("JobLocationBundle", b);
            startActivityForResult(i, 821);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are handled only for RESULT_OK, plus the cancelled as-directed case. The
        // keyboard is hidden at the end in every case.
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK) {
                Bundle b = data.getExtras();
                // Rebuilds jobLocation from the picker's extras. Type 1 is filled from the airport
                // and flight keys. Type 0 is filled from address keys, where "PostalCode" maps to
                // ZipCode. For any other type, only JobLocationType and Coordinate are set, and
                // the display is left unchanged.
                if (requestCode == 821) {
                    try {
                        Log.e("Location Returned", "returned here");
                        jobLocation = new JobLocation();

                        jobLocation.JobLocationType = b.getInt("JobLocationType");
                        if (1 == jobLocation.JobLocationType) {
                            jobLocation.DispatchZoneCode = b.getString("AirportCode");
                            jobLocation.DispatchZoneDesc = b.getString("AirportName");
                            jobLocation.FlightAirlinePK = b.getString("FlightAirlinePK");
                            jobLocation.FlightNo = b.getString("FlightNo");
                            txeNewDropOffLocation.setText(jobLocation.DispatchZoneCode + " - " + jobLocation.DispatchZoneDesc);

                        } else if (b.getInt("JobLocationType") == 0) {
                            jobLocation.StreetNo = b.getString("StreetNo");
                            jobLocation.StreetName = b.getString("StreetName");
                            jobLocation.City = b.getString("City");
                            jobLocation.State = b.getString("State");
                            jobLocation.ZipCode = b.getString("PostalCode");
                            jobLocation.CountryCode = b.getString("CountryCode");
                            // Builds the display text from the non-empty parts only, adding a
                            // separator only when text already exists. For example, "12", "Main
                            // St", "", "TX", "75001" gives "12 Main St, TX, 75001". A missing key
                            // makes length() throw, and the inner catch reports it.
                            String strAdd = "";
                            if (jobLocation.StreetNo.length() > 0) {
                                strAdd = strAdd + jobLocation.StreetNo;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.StreetName.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + " ") : strAdd;
                                strAdd = strAdd + jobLocation.StreetName;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.City.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.City;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.State.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.State;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.ZipCode.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.ZipCode;
                                Log.e("Location Returned", strAdd);
                            }
                            txeNewDropOffLocation.setText(strAdd);
                        }
                        // The coordinate is read for every location type. If the cast or an
                        // earlier step throws, the inner catch reports it and jobLocation is left
                        // partly filled.
                        jobLocation.Coordinate = (GeoCoordinate) b.get("Coordinate");
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }


                } else if (requestCode == 822) {
                    try {
                        Log.e("Location Returned", "returned here");
                        jobLocation = new JobLocation();

                        jobLocation.JobLocationType = b.getInt("JobLocationType");
                        if (1 == jobLocation.JobLocationType) {
                            jobLocation.DispatchZoneCode = b.getString("AirportCode");
                            jobLocation.DispatchZoneDesc = b.getString("AirportName");
                            jobLocation.FlightAirlinePK = b.getString("FlightAirlinePK");
                            jobLocation.FlightNo = b.getString("FlightNo");
                            txeNewDropOffLocation.setText(jobLocation.DispatchZoneCode + " - " + jobLocation.DispatchZoneDesc);

                        } else if (b.getInt("JobLocationType") == 0) {
                            jobLocation.StreetNo = b.getString("StreetNo");
                            jobLocation.StreetName = b.getString("StreetName");
                            jobLocation.City = b.getString("City");
                            jobLocation.State = b.getString("State");
                            jobLocation.ZipCode = b.getString("PostalCode");
                            jobLocation.CountryCode = b.getString("CountryCode");
                            // Uses the same rule as the 821 branch: empty parts are skipped, and a
                            // separator is added only after existing text.
                            String strAdd = "";
                            if (jobLocation.StreetNo.length() > 0) {
                                strAdd = strAdd + jobLocation.StreetNo;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.StreetName.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + " ") : strAdd;
                                strAdd = strAdd + jobLocation.StreetName;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.City.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.City;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.State.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.State;
                                Log.e("Location Returned", strAdd);
                            }
                            if (jobLocation.ZipCode.length() > 0) {
                                strAdd = (strAdd.length() > 0) ? (strAdd + ", ") : strAdd;
                                strAdd = strAdd + jobLocation.ZipCode;
                                Log.e("Location Returned", strAdd);
                            }
                            txeNewDropOffLocation.setText(strAdd);
                        }
                        jobLocation.Coordinate = (GeoCoordinate) b.get("Coordinate");
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                    // This sits in its own try, so the ride is still submitted even when parsing
                    // the returned location failed. With blIsAsDirected still true, the submit
                    // uses the full-location request with jobLocation's zip.
                    try {
                        btnSubmit.performClick();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }

            } else if (resultCode == RESULT_CANCELED) {
                // If the as-directed pick is cancelled, the flag is dropped before submitting.
                // That way the submit takes the SetRideCompleteInput2 path and does not send an empty
                // jobLocation.
                if (requestCode == 822) {
                    blIsAsDirected = false;
                    btnSubmit.performClick();
                }
            }

        } catch (Exception e) {
            General.SendError(e);
        }
        General.HideKeyboard(this, this);
    }

    /**
     * Sends SetRideComplete in the background. It starts from sentinel values: a result code of
     * -999 and an empty error string. onPostExecute reads these, and an empty sError means no
     * error was recorded.
     */
    private class AsyncProcessRideOver extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        int iResultCode = -999;
        String sError = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                dialog = General.showProgressDialog(JobDetailRideOverActivity.this, "Updating Job, Please wait...");
                // Toggle state is captured here on the UI thread, because doInBackground runs on a
                // worker thread and must not read views.
                isShown = chkChangeDropoffLocation.isShown();
                isChecked = chkChangeDropoffLocation.isChecked();
            } catch (Exception ex) {
                General.SendError(ex);
            }
            try {
                // Also starts a device-location report on the thread pool whenever the provider's
                // vehicle location update frequency is non-zero.
                if (General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
                    new AsyncProcessReportDeviceLoation().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        private boolean isShown = false;
        private boolean isChecked;

        @Override
        protected Void doInBackground(String... params) {

            try {
                String strZip = "";
                try {
                    // A missing parameter becomes "", so the request then carries an empty
                    // drop-off zip.
                    strZip = (params.length > 0) ? params[0] : "";
                } catch (Exception ex) {
                    General.SendError(ex);
                }
                SoapObject soRequest = null;
                // Chooses the request variant. The location toggle being visible and checked, or
                // an as-directed ride, sends SetRideCompleteInput, which includes the full
                // jobLocation. Every other case sends SetRideCompleteInput2, which carries only
                // the zip. Both go to the same SetRideComplete method under the same property
                // name.
                if ((isShown && isChecked) || blIsAsDirected) {
                    SetRideCompleteInput setRideCompleteInput = new SetRideCompleteInput();
                    setRideCompleteInput.DriverId = General.session.getDriverAuthInput().DriverId;
                    setRideCompleteInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

                    // For an as-directed ride, the zip comes from the picked location rather than
                    // the task parameter, which may be empty.
                    if (blIsAsDirected) {
                        setRideCompleteInput.DropoffZipCode = jobLocation.ZipCode;
                    } else {
                        setRideCompleteInput.DropoffZipCode = strZip;
                    }
                    setRideCompleteInput.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
                    setRideCompleteInput.DropoffLocation = jobLocation;
                    setRideCompleteInput.odometerReading = iOdometerReading;
                    setRideCompleteInput.deviceLocation = General.session.getDeviceLocation();
                    // Failures while writing this log line are swallowed, so they cannot stop the
                    // request.
                    try {
                        General.LogGpsActivity_Brahma("SetRideCompleteInput|" + General.session.SelectedJobDetail.JobDetail.ResNo);
                    } catch (Exception ex) {

                    }

                    PropertyInfo pInfo = new PropertyInfo();
                    pInfo.type = SetRideCompleteInput.class;
                    pInfo.name = "setRideCompleteInput";
                    pInfo.namespace = "http://www.dispatchsoap.example/DriverNet";
                    pInfo.setValue(setRideCompleteInput);
                    soRequest = General.CreateSoapRequest("http://www.dispatchsoap.example/DriverNet", General.session.getDriverNetServerURL(), "SetRideComplete",
                            SetRideCompleteResult.class.getSimpleName(), SetRideCompleteResult.class, true, true, false, pInfo);
                    // A missing or non-numeric ResultCode throws here. The outer catch then stores
                    // the exception message as sError.
                    String strResultCode = soRequest.getProperty("ResultCode").toString();
                    iResultCode = Integer.parseInt(strResultCode);
                } else {
                    SetRideCompleteInput2 setRideCompleteInput2 = new SetRideCompleteInput2();
                    setRideCompleteInput2.DriverId = General.session.getDriverAuthInput().DriverId;
                    setRideCompleteInput2.DriverPin = General.session.getDriverAuthInput().DriverPin;
                    setRideCompleteInput2.odometerReading = iOdometerReading;
                    setRideCompleteInput2.DropoffZipCode = strZip;
                    setRideCompleteInput2.ResNo = General.session.SelectedJobDetail.JobDetail.ResNo;
                    setRideCompleteInput2.deviceLocation = General.session.getDeviceLocation();
                    General.LogGpsActivity_Brahma("SetRideCompleteInput|" + General.session.SelectedJobDetail.JobDetail.ResNo);

                    PropertyInfo pInfo = new PropertyInfo();
                    pInfo.type = SetRideCompleteInput2.class;
                    pInfo.name = "setRideCompleteInput";
                    pInfo.namespace = "http://www.dispatchsoap.example/DriverNet";
                    pInfo.setValue(setRideCompleteInput2);
                    soRequest = General.CreateSoapRequest("http://www.dispatchsoap.example/DriverNet", General.session.getDriverNetServerURL(), "SetRideComplete",
                            SetRideCompleteResult.class.getSimpleName(), SetRideCompleteResult.class, true, true, false, pInfo);
                    String strResultCode = soRequest.getProperty("ResultCode").toString();
                    iResultCode = Integer.parseInt(strResultCode);
                }
                // 999 is the success code. The job detail and pricing returned by the server
                // replace the session's copies, which the next screens read. Any other code keeps
                // the server's ResultDescription as the error.
                if (iResultCode == 999) {
                    General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) soRequest.getProperty("JobDetail"));
                    General.session.SelectedJobDetail.ridePricingDetail = General.ParsePricing((SoapObject) soRequest.getProperty("RidePricingDetail"));
                } else {
                    sError = soRequest.getProperty("ResultDescription").toString();
                }
            } catch (Exception ex) {
                General.SendError(ex);
                sError = ex.getMessage();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {
        }

        @Override
        protected void onPostExecute(final Void unused) {
            try {
                // An error message takes precedence. A code other than 999 with an empty
                // description falls through to the generic failure message.
                if (sError.length() > 0) {
                    General.ShowMessage(JobDetailRideOverActivity.this, "Error", sError);
                } else if (iResultCode == 999) {
                    // The ride is over, so the driver is no longer marked ready to work.
                    General.session.driverReadyToWork = false;
                    // The price-update flag is false only when pricing is not mandatory for the
                    // job and the pricing toggle was left off. Otherwise it is true.
                    if (!(General.session.SelectedJobDetail.JobDetail.PricingIsMandatory) && !chkPricing.isChecked()) {
                        setResult(false, RESULT_OK);
                    } else {
                        setResult(true, RESULT_OK);
                    }
                } else {
                    General.ShowMessage(JobDetailRideOverActivity.this, "Error", "Ride over not updated.");
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(JobDetailRideOverActivity.this, "Error", ex.getMessage());
            }
            // The progress dialog is dismissed in its own try, after the result handling, so it
            // still closes if showing the result throws.
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * This overload shares its name with Activity.setResult. With pricing option 1, it routes by
     * the job's service acknowledgement option: 0 or 2 opens the acknowledgement and signature
     * screen, 1 opens the pricing review, 3 just closes, and any other value leaves this screen
     * open. With other pricing options, it returns the flag to the caller and closes.
     */
    private void setResult(boolean isRideCompletePriceUpdated, int resultCode) {
        try {
            Intent i = new Intent();
            if (General.session.providerSettings.pricingSettings.setRideCompletePricingOption == 1) {
                switch (General.session.SelectedJobDetail.JobDetail.ServiceAckDisplayOption) {
                    case 0:
                    case 2:
                        startActivity(new Intent(this, ServiceAckAndSignatureActivity.class));
                        finish();
                        break;
                    case 1:
                        startActivity(new Intent(this, ReviewRidePricingActivity.class));
                        finish();
                        break;
                    case 3:
                        finish();
                        break;
                    default:
                        break;
                }
            } else {
                i.putExtra("JobDetailUpdateRidePriceAfterSubmit", isRideCompletePriceUpdated);
                // The (int, Intent) arguments select the framework's Activity.setResult, so this
                // line does not call the overload again.
                setResult(resultCode, i);
                finish();
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }
}
