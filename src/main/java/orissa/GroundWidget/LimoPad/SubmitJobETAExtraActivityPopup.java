/*
 * Lets a driver submit an ETA in minutes for a job reservation from a popup activity, using either
 * a slider or a row of preset buttons built from provider settings. onCreate binds the views and
 * listeners, and each onStart fills in the reservation number and the starting slider value. When
 * the settings select button mode, the slider layout is hidden and buttons are generated once from
 * a delimited segment string. Every submit path (the slider's submit button, a preset confirmation
 * dialog, or the free-entry dialog) runs the same background task with a reservation number and a
 * minute count. That task sends one of two SOAP calls chosen by a provider setting. On success it
 * refreshes the session's job detail and closes the popup; on failure it re-enables the buttons
 * and shows the error.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.EtaInputSegment;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusResult;

public class SubmitJobETAExtraActivityPopup extends BaseActivity {

    Button btnSubmit, btnCancel;
    TextView txvResNo, txvETAMinute, txvHeading;
    SeekBar skbETA;
    /**
     * Screen position of the view that launched the popup, read from intent extras only on
     * tablets; on other devices both stay 0 when SetHeightWidth passes them on.
     */
    int iViewTop = 0, iViewRight = 0;

    /**
     * Snapshot of the session's provider settings taken in onCreate; the background task reads the
     * submit method from it, while FillJobOfferDetail and fillButtonEtaLayout read the session's
     * settings afresh.
     */
    ProviderSettings providerSettings = null;

    // for custom buttons ETA choice
    RelativeLayout rlJobETA;
    LinearLayout llJobETAButtons, llETAButtons;
    TextView txvButtonsResNo;
    Button button1;
    /**
     * Parsed preset segments; null until the first button-mode fill, and the null check there
     * keeps buttons from being added again on later starts.
     */
    ArrayList<EtaInputSegment> etaInputSegments;


    @Override
    @SuppressLint("NewApi")
    public void onCreate(Bundle savedInstanceState) {

        try
        {
            // The window feature must be requested before setContentView, or Android throws;
            // clearing the dim flag leaves the screen behind the popup undimmed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            
            setContentView(R.layout.submitjobetaextra);
            super.onCreate(savedInstanceState);

            // Tablet popups are placed next to the tapped view using its top and right
            // coordinates; a missing extras bundle throws here and lands in the outer catch,
            // skipping the view lookups below.
            if (General.isTablet(this))
            {
                Bundle extra = getIntent().getExtras();
                iViewTop = extra.getInt("viewTop");
                iViewRight = extra.getInt("viewRight");
                SetHeightWidth();
            }

            providerSettings = General.session.getProviderSettings();

            SetHeightWidth();

            btnSubmit = (Button) findViewById(R.id.btnSubmit);
            btnCancel = (Button) findViewById(R.id.btnCancel);
            txvResNo = (TextView) findViewById(R.id.txvResNo);
            txvETAMinute = (TextView) findViewById(R.id.txvETAMinute);
            skbETA = (SeekBar) findViewById(R.id.skbETA);
            txvHeading = (TextView) findViewById(R.id.txvHeading);

            if (txvHeading != null) {
                txvHeading.setText(getString(R.string.title_job_submit_job_eta));
            }

            rlJobETA = (RelativeLayout)findViewById(R.id.rlJobETA);
            llJobETAButtons = (LinearLayout)findViewById(R.id.llJobETAButtons);
            llETAButtons = (LinearLayout)findViewById(R.id.llETAButtons);
            txvButtonsResNo = (TextView)findViewById(R.id.txvButtonsResNo);
            // Template button from the layout; every generated ETA button copies its layout
            // params.
            button1 = (Button)findViewById(R.id.button1);

            attachEvents();
        }
        catch (Exception e)
        {
            General.SendError(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Re-places the popup when the system delivers a configuration change such as rotation,
        // using the same stored anchor coordinates.
        if (General.isTablet(this)) {
            SetHeightWidth();
        }
    }

    public void SetHeightWidth() {
        try {
            General.setPopupListLayoutPopupLocationJobDetails(this, getWindow(), iViewTop, iViewRight);
        }
        catch (Exception e) {
            General.SendError(e);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The fill runs on each start, not only the first. Returning to the popup therefore resets
        // the seek bar. In button mode the segment list is built on the first start only.
        FillJobOfferDetail();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @SuppressLint("NewApi")
    private void attachEvents()
    {
        try
        {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // On API 11 and later the task goes explicitly to the serial executor, so
                    // repeated taps queue one after another instead of overlapping; older versions
                    // just call execute.
                    if (Build.VERSION.SDK_INT >= 11) {
                        AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                        // Arguments are the reservation number and then the minutes, matching
                        // params[0] and params[1] in doInBackground; the minutes come from the
                        // zero-padded label, e.g. "07", which parseInt reads as 7.
                        asyncProcessUpdateETA.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new String[]{txvResNo.getText().toString(), txvETAMinute.getText().toString()});
                    } else {
                        AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                        asyncProcessUpdateETA.execute(new String[]{txvResNo.getText().toString(), txvETAMinute.getText().toString()});
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            skbETA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    try
                    {
                        String strProgress = progress + "";
                        // Zero-pads to two digits, so progress 5 shows "05" and 15 shows "15";
                        // values of 100 or more print unpadded.
                        String sFinalProgress = String.format("%02d", Integer.valueOf(strProgress));
                        txvETAMinute.setText(sFinalProgress);
                    }
                    catch (Exception e)
                    {
                        General.SendError(e);
                    }
                }
            });
        }
        catch (Exception e)
        {
            General.SendError(e);
        }
    }

    private void FillJobOfferDetail() {
        try {
            // Only an EtaInputMethod of 1 swaps the slider layout for the button layout; any other
            // value leaves the layout visibility untouched.
            if (General.session.getProviderSettings().EtaInputMethod == 1) { // 1 = Buttons

                rlJobETA.setVisibility(View.GONE);
                llJobETAButtons.setVisibility(View.VISIBLE);

                if (etaInputSegments == null) {
                    etaInputSegments = new ArrayList<>();
                    // The list is created before filling so the fill can append to it; if parsing
                    // throws part way, the list stays non-null and is not rebuilt on later starts.
                    fillButtonEtaLayout();
                }
            }

            Bundle extras = getIntent().getExtras();
            // Runs after fillButtonEtaLayout, so the reservation number from the intent extra
            // replaces the session value that method wrote into both labels.
            txvResNo.setText(extras.getString("SubmitETAResNo"));
            txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + extras.getString("SubmitETAResNo"));
            // A non-zero actual pickup wait time from the selected job seeds the slider; zero
            // falls back to 15 minutes, and the change listener updates the label when the value
            // changes.
            if (General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual != 0) {
                skbETA.setProgress(General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual);
            }
            else {
                skbETA.setProgress(15);
            }
        }
        catch (Exception e) {
            General.SendError(e);
        }

        // Sits outside the try so the label is set even when the fill fails, and because
        // setProgress does not notify the listener when the value is unchanged.
        String strProgress = skbETA.getProgress() + "";
        String sFinalProgress = String.format("%02d", Integer.valueOf(strProgress));
        txvETAMinute.setText(sFinalProgress);
    }

    @SuppressLint("ResourceAsColor")
    private void fillButtonEtaLayout() {
        txvButtonsResNo.setText(getString(R.string.text_job_detail_signature_res_number) + General.session.NewJobOfferResNo);
        txvResNo.setText(General.session.NewJobOfferResNo);

        // segments separated by '|', each as "minutes,longCaption,shortCaption"
        String etaInputSegs = General.session
                .getProviderSettings().EtaInputSegments;

        // Example: "10,10 minutes,10m|-1,Custom,Other" gives two segments, the second with minutes
        // "-1". A segment with fewer than three comma parts throws, which ends the whole fill in
        // the caller's catch.
        String[] etaSegs = etaInputSegs.split("\\|");

        for (String s : etaSegs) {
            EtaInputSegment segment = new EtaInputSegment();
            String[] etaSegParts = s.split(",");
            segment.setMinutes(etaSegParts[0]);
            segment.setLongCaption(etaSegParts[1]);
            segment.setShortCaption(etaSegParts[2]);
            etaInputSegments.add(segment);
        }

        // add a button for each eta segment
        for (final EtaInputSegment item : etaInputSegments) {
            final Button button = new Button(getApplicationContext());

            button.setLayoutParams(button1.getLayoutParams());
            button.setText(item.getShortCaption());
            // The minutes string is stored in the tag and is what gets submitted; "-1" is the
            // value processEtaButtonClick treats as a request for custom entry.
            button.setTag(item.getMinutes());
            button.setVisibility(View.VISIBLE);

            try {
                // Large and extra-large screens show the long caption at a dimension-based pixel
                // size. Normal and small screens keep the short one, as does an undefined size,
                // which matches no branch and keeps the text set above.
                if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                    button.setText(item.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_1));
                }
                else if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
                    button.setText(item.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_1));
                }
                else if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
                    button.setText(item.getShortCaption());
                }
                else if ((getResources().getConfiguration().screenLayout &
                        Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
                    button.setText(item.getShortCaption());
                }
            }
            catch (Exception e) {
                General.SendError(e);
                button.setText(item.getShortCaption());
            }

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The long caption is passed on every screen size, so the dialogs show the
                    // full wording.
                    processEtaButtonClick(button.getTag().toString(), item.getLongCaption());
                }
            });

            // Buttons are appended in segment order after any children the container already
            // holds.
            llETAButtons.addView(button, button1.getLayoutParams());
        }
    }

    protected void processEtaButtonClick(String tag, String etaText) {
        try {
            // Only the exact tag "-1" opens the free-entry dialog; every other value goes to the
            // yes/no confirmation.
            if (! tag.equals("-1")) {
                // process eta accept button click normally
                showEtaAcceptButtonDialog(tag, etaText);
            }
            else {
                // show custom etaMinute button dialog
                showEnterEtaButtonDialog(tag, etaText);
            }
        }
        catch (Exception e) {
            General.SendError(e);
        }
    }

    private void showEtaAcceptButtonDialog(final String etaMinutes, String etaText) {
        final Dialog dialog = new Dialog(SubmitJobETAExtraActivityPopup.this,
                R.style.MyThemeDialog);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogview);

        TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
        txvTitle.setText("Submit ETA");
        txvTitle.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        TextView txvText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
        // Uses the long caption passed from the button, e.g. "Submit an ETA of 10 minutes?".
        txvText.setText("Submit an ETA of " + etaText + "?");
        txvText.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

        Button btnYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
        btnYes.setText(getString(R.string.text_button_submit));
        // The dialog is not dismissed here; the task either finishes the activity or shows its
        // error over it.
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= 11) {
                    AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                    asyncProcessUpdateETA.executeOnExecutor(
                            AsyncTask.SERIAL_EXECUTOR,
                            new String[]{
                                txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), ""),
                                etaMinutes
                            }
                    );
                } else {
                    AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                    asyncProcessUpdateETA.execute(new String[]{
                            txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number), ""),
                            etaMinutes }
                    );
                }
            }
        });

        Button btnNo = (Button) dialog.findViewById(R.id.button_dialog_no);
        btnNo.setText(getString(R.string.text_button_cancel));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(SubmitJobETAExtraActivityPopup.this),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void showEnterEtaButtonDialog(String tag, String etaText) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Submit ETA");
        builder.setMessage("Enter your ETA (in minutes)");

        final EditText input = new EditText(this);
        // The three-character limit and number-only input keep entries to digits no larger than
        // 999 before they reach parseInt.
        final int maxLength = 3;
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        input.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        );
        input.setTextColor(Color.WHITE);
        input.setCursorVisible(true);
        builder.setView(input);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String etaMinutes = input.getText().toString();
                // Whitespace-only text counts as empty; the dialog still closes, so the driver has
                // to tap the custom button again.
                if (etaMinutes.trim().length() == 0) {
                    General.ShowMessage(
                            SubmitJobETAExtraActivityPopup.this,
                            "Error",
                            "Please enter an ETA."
                    );
                }
                else {
                    if (Build.VERSION.SDK_INT >= 11) {
                        AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                        asyncProcessUpdateETA.executeOnExecutor(
                                AsyncTask.SERIAL_EXECUTOR,
                                new String[]{
                                        txvButtonsResNo.getText().toString().replace(
                                                getString(R.string.text_job_detail_signature_res_number), ""
                                        ),
                                        etaMinutes
                                }
                        );
                    } else {
                        AsyncProcessUpdateETA asyncProcessUpdateETA = new AsyncProcessUpdateETA();
                        asyncProcessUpdateETA.execute(new String[]{
                                        txvButtonsResNo.getText().toString().replace(
                                                getString(R.string.text_job_detail_signature_res_number), ""
                                        ),
                                        etaMinutes
                                }
                        );
                    }
                }
            }
        });

        // An empty listener is enough because AlertDialog buttons dismiss the dialog on their own.
        builder.setNegativeButton(getString(R.string.text_button_cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Background submit taking the reservation number and then the minutes; sError carries the
     * outcome from doInBackground to onPostExecute, and an empty value means success.
     */
    private class AsyncProcessUpdateETA extends AsyncTask<String, Long, Void> {

        MyCustomProgressBar dialog = null;
        String sError = "";

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);

                // Only the slider-mode buttons are disabled while the call runs; they are
                // re-enabled only on failure, since success closes the popup.
                btnSubmit.setEnabled(false);
                btnCancel.setEnabled(false);

                dialog = General.showProgressDialog(SubmitJobETAExtraActivityPopup.this, "Updating ETA, Please wait...");
            }
            catch (Exception e) {
                General.SendError(e);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                String jobResNo = params[0];
                String etaMinutes = params[1];

                PropertyInfo paramJobResNo = new PropertyInfo();
                paramJobResNo.type = PropertyInfo.STRING_CLASS;
                paramJobResNo.name = "jobResNo";
                paramJobResNo.setValue(jobResNo);

                PropertyInfo paramETAMinutes = new PropertyInfo();
                paramETAMinutes.type = PropertyInfo.INTEGER_CLASS;
                paramETAMinutes.name = "etaMinutes";
                // Minutes that are not numeric throw here and surface as the error message; the
                // slider and free-entry paths supply digits, while preset minutes come from
                // settings as given.
                paramETAMinutes.setValue(Integer.parseInt(etaMinutes));

                Log.e("ETA", etaMinutes);

                SoapObject result = new SoapObject();
                // An EtaOnJobOfferAcceptMethod of 0 calls UpdateJobETA and any other value calls
                // UpdateJobEtaForJobOfferAccept; both send the driver auth property, the
                // reservation number and the integer minutes, and map the reply as
                // UpdateJobStatusResult.
                if (providerSettings.EtaOnJobOfferAcceptMethod == 0) {
                    result = General.CreateSoapRequest(
                            "http://www.fleet-dispatch.example/DriverNet",
                            General.session.getDriverNetServerURL(),
                            "UpdateJobETA",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class,
                            false,
                            false,
                            false,
                            General.session.getDriverAuthInputPropertyInfo(), paramJobResNo, paramETAMinutes
                    );
                } else {
                    result = General.CreateSoapRequest(
                            "http://www.fleet-dispatch.example/DriverNet",
                            General.session.getDriverNetServerURL(),
                            "UpdateJobEtaForJobOfferAccept",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class,
                            false,
                            false,
                            false,
                            General.session.getDriverAuthInputPropertyInfo(), paramJobResNo, paramETAMinutes
                    );
                }

                // ResultCode 999 is the only success value; a code that does not parse throws and
                // is reported through the catch below.
                if (Integer.parseInt(result.getProperty("ResultCode").toString()) == 999) {
                    // Success
                    if (result.hasProperty("JobDetail")) {
                        // The session's job detail is replaced only when the reply includes one;
                        // otherwise the previous detail is kept.
                        General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) result.getProperty("JobDetail"));
                    }
                }
                else {
                    // The literal "anyType{}" is stripped from the description. An empty
                    // description falls back to a generic message so the popup stays open.
                    sError = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
                    if (sError.length() == 0) {
                        sError = "Unable to update ETA.";
                    }
                }
            }
            catch (Exception e) {
                General.SendError(e);
                // Falls back to toString when the exception has no message, so sError is never
                // left empty after a failure and the popup is not closed as though it had
                // succeeded.
                sError = e.getMessage() != null ? e.getMessage() : e.toString();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Dismissal has its own try, so a failure here still lets the outcome below be
                // handled.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            catch (Exception e) {
                General.SendError(e);
            }

            try {
                if (sError.length() > 0) {

                    btnSubmit.setEnabled(true);
                    btnCancel.setEnabled(true);

                    General.ShowMessage(
                            SubmitJobETAExtraActivityPopup.this,
                            "Error",
                            sError
                    );
                } else {
                    // The toast takes its context from the button, which belongs to this activity,
                    // right after finish is requested.
                    finish();
                    General.ShowToastLong(btnSubmit.getContext(), "Job ETA Updated.");
                }
            }
            catch (Exception e) {
                General.SendError(e);
            }
        }
    }
}
