/*
 * Lets the driver submit an ETA in minutes for a reservation. Provider setting EtaInputMethod
 * chooses the input: a slider whose value is shown as two digits, or a row of buttons built from
 * the EtaInputSegments setting. Each fixed-minute button opens a confirmation dialog, and the -1
 * button opens a free-entry dialog. Every path starts AsyncProcessUpdateETA with the reservation
 * number and minutes text. The task sends one of two SOAP calls, chosen by
 * EtaOnJobOfferAcceptMethod, and stores any returned job detail on success. On success the screen
 * closes; on failure it shows the error and re-enables the buttons.
 */
package orissa.GroundWidget.LimoPad;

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

public class SubmitJobETAExtraActivity extends BaseActivity
{
    Button btnSubmit;
    Button btnCancel;
    TextView txvResNo;
    TextView txvETAMinute;
    SeekBar skbETA;
    TextView txvHeading;
    /**
     * Read once in onCreate; the update task uses it to pick the SOAP method.
     */
    ProviderSettings providerSettings = null;
    RelativeLayout rlJobETA = null;
    LinearLayout llJobETAButtons = null;
    LinearLayout llETAButtons = null;
    TextView txvButtonsResNo;
    Button button1;
    /**
     * Parsed button segments; null until the button row is first built, so it also marks whether
     * that has happened.
     */
    ArrayList<EtaInputSegment> ArrayListEtaInputSegment;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Must come before setContentView, as window features cannot be requested once content
            // is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.setContentView(R.layout.submitjobetaextra);
            super.onCreate(savedInstanceState);

            providerSettings = General.session.getProviderSettings();

            btnSubmit = (Button)this.findViewById(R.id.btnSubmit);
            btnCancel = (Button)this.findViewById(R.id.btnCancel);
            txvResNo = (TextView)findViewById(R.id.txvResNo);
            txvETAMinute = (TextView)findViewById(R.id.txvETAMinute);
            skbETA = (SeekBar)findViewById(R.id.skbETA);
            txvHeading = (TextView)findViewById(R.id.txvHeading);
            // The heading view is optional in the layout, hence the null check.
            if (txvHeading !=null) txvHeading.setText(getString(R.string.title_job_submit_job_eta));

            rlJobETA = (RelativeLayout)findViewById(R.id.rlJobETA);
            llJobETAButtons = (LinearLayout)findViewById(R.id.llJobETAButtons);
            llETAButtons = (LinearLayout)findViewById(R.id.llETAButtons);
            txvButtonsResNo = (TextView)findViewById(R.id.txvButtonsResNo);
            button1 = (Button)findViewById(R.id.button1);

            attachEvents();
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so returning to this screen resets the slider to the stored wait
        // time or to 15.
        FillJobOfferDetail();
    }

    protected void onStop()
    {
        super.onStop();
    }

    //Attach all Button Events to Button of xmlLayout
    private void attachEvents()
    {
        try
        {
            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // On API 11 and above the serial executor runs updates one at a time; older
                    // versions use execute. The minutes text, such as "07", is parsed to 7 in the
                    // task.
                    if (Build.VERSION.SDK_INT >= 11)
                    {
                        new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvResNo.getText().toString(), txvETAMinute.getText().toString());

                    }
                    else
                    {
                        new AsyncProcessUpdateETA().execute(txvResNo.getText().toString(), txvETAMinute.getText().toString());
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Closes the screen without sending anything.
                    SubmitJobETAExtraActivity.this.finish();
                }
            });

            skbETA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
            {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
                {
                    try
                    {
                        // Zero-pads to two digits: 5 becomes "05", 45 stays "45", 120 stays "120".
                        // The submit button sends this label text.
                        String etaMinute = String.format("%02d", progress);
                        txvETAMinute.setText(etaMinute);
                    }
                    catch (Exception ex)
                    {
                        General.SendError(ex);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar)
                {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar)
                {
                }
            });
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    private void FillJobOfferDetail()
    {
        try
        {
            // Input method 1 replaces the slider with a row of ETA buttons
            if (General.session.getProviderSettings().EtaInputMethod == 1)
            {
                // The slider area is hidden and the button row shown in its place.
                rlJobETA.setVisibility(View.GONE);
                llJobETAButtons.setVisibility(View.VISIBLE);
                // The button row is built once, on the first onStart.
                if (ArrayListEtaInputSegment == null)
                {
                    ArrayListEtaInputSegment = new ArrayList<EtaInputSegment>();
                    fillButtonEtaLayout();
                }
            }
            Bundle extras = getIntent().getExtras();
            // If the intent carries no extras, getExtras returns null and this throws; the catch
            // reports it and the minute label below is still set.
            txvResNo.setText(extras.getString("SubmitETAResNo"));
            // The label is prefix + number; the button paths strip the prefix again to get the
            // bare reservation number.
            txvButtonsResNo.setText(this.getString(R.string.text_job_detail_signature_res_number)+extras.getString("SubmitETAResNo"));
            // Defaults to the stored actual wait time when it is non-zero, otherwise to 15
            // minutes.
            if (General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual != 0)
            {
                skbETA.setProgress(General.session.SelectedJobDetail.ridePricingDetail.WaitTimeAtPUMinutesActual);
            }
            else
            {
                skbETA.setProgress(15);
            }
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
        // Runs outside the try so the label is set even after a failure, and also when setProgress
        // left the value unchanged and the listener did not fire.
        String etaMinute = String.format("%02d",skbETA.getProgress());
        txvETAMinute.setText(etaMinute);
    }

    private void fillButtonEtaLayout()
    {
        // FillJobOfferDetail overwrites both labels with the intent's reservation number right
        // after this returns.
        txvButtonsResNo.setText(this.getString(R.string.text_job_detail_signature_res_number)+General.session.NewJobOfferResNo);
        txvResNo.setText(General.session.NewJobOfferResNo);

        // Segments are "minutes,longCaption,shortCaption" separated by '|'
        String str = General.session.getProviderSettings().EtaInputSegments;
        // The bar is escaped because split takes a regex. For "10,10 minutes,10m|-1,Custom,Custom"
        // this gives two segments, each split into minutes, long caption and short caption. A
        // segment with fewer than three fields throws here, and FillJobOfferDetail catches and
        // reports it.
        String[] strs = str.split("\\|");
        for (String aStr : strs)
        {
            EtaInputSegment eta = new EtaInputSegment();
            String[] s = aStr.split(",");
            eta.setMinutes(s[0]);
            eta.setLongCaption(s[1]);
            eta.setShortCaption(s[2]);
            ArrayListEtaInputSegment.add(eta);
        }
        for (final EtaInputSegment etaInputSegment : ArrayListEtaInputSegment)
        {
            // Each button copies the template button1's layout params, and its tag holds the
            // minutes string read back on click.
            Button button = new Button(this.getApplicationContext());

            button.setLayoutParams(button1.getLayoutParams());
            button.setText(etaInputSegment.getShortCaption());
            button.setTag(etaInputSegment.getMinutes());
            button.setVisibility(View.VISIBLE);
            // Large and extra large screens show the long captions, normal and small screens the short ones
            try {
                if ((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
                {
                    button.setText(etaInputSegment.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
                }

                else if((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_LARGE)
                {
                    button.setText(etaInputSegment.getLongCaption());
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getApplicationContext().getResources().getDimension(R.dimen.text_view_size_4));
                }

                else if((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK)== Configuration.SCREENLAYOUT_SIZE_NORMAL)
                {
                    button.setText(etaInputSegment.getShortCaption());
                }
                else if ((getResources().getConfiguration().screenLayout
                        & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
                {
                    button.setText(etaInputSegment.getShortCaption());
                }
            }
            catch (Exception e)
            {
                General.SendError(e);
                button.setText(etaInputSegment.getShortCaption());
            }
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Sends the minutes from the tag and the long caption for the dialog text.
                    processEtaButtonClick(button.getTag().toString(), etaInputSegment.getLongCaption());
                }
            });
            // Buttons are added in the order the segments appear in the setting.
            llETAButtons.addView(button, button1.getLayoutParams());
        }

    }

    protected void processEtaButtonClick(String etaMinutes, String etaCaption)
    {
        try
        {
            if (!etaMinutes.equals("-1")) //-1 means "Custom": the driver enters the ETA
            {
                // A fixed value only needs confirming, for example "Submit an ETA of 10 minutes?".
                showEtaAcceptButtonDialog(etaMinutes,etaCaption);
            }
            else
            {
                showEnterEtaButtonDialog(etaMinutes, etaCaption);
            }
        }
        catch (Exception ex)
        {
            General.SendError(ex);
        }
    }

    private void showEtaAcceptButtonDialog(final String tag, String etaCaption)
    {
        final Dialog dialog = new Dialog(SubmitJobETAExtraActivity.this, R.style.MyThemeDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialogview);
        TextView textDialogTitle = (TextView)dialog.findViewById(R.id.textview_dialog_title);
        textDialogTitle.setText("Submit ETA");
        textDialogTitle.setGravity(Gravity.CENTER);

        TextView textDialogText = (TextView)dialog.findViewById(R.id.textview_dialog_text);
        textDialogText.setText("Submit an ETA of "+etaCaption+"?");
        textDialogText.setGravity(Gravity.CENTER);

        Button btnYes = (Button)dialog.findViewById(R.id.button_dialog_yes);
        btnYes.setText(getString(R.string.text_button_submit));
        btnYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Build.VERSION.SDK_INT >= 11)
                {
                    // The reservation number is recovered by removing the label prefix from
                    // txvButtonsResNo, and the tag supplies the minutes.
                    new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number),""), tag);
                }
                else
                {
                    new AsyncProcessUpdateETA().execute(txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number),""), tag);
                }
            }
        });

        Button btnNo = (Button)dialog.findViewById(R.id.button_dialog_no);
        btnNo.setText(getString(R.string.text_button_cancel));
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(dialog!=null&&dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });

        // Width comes from General's small-confirmation size; the height wraps the content.
        dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    private void showEnterEtaButtonDialog(final String tag, String etaCaption)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Submit ETA");
        builder.setMessage("Enter your ETA (in minutes)");
        final EditText input = new EditText(this);
        InputFilter[] FilterArray = new InputFilter[1];
        // Three digits plus numeric input allow 0 to 999; "045" parses to 45 in the task.
        FilterArray[0] = new InputFilter.LengthFilter(3);
        input.setFilters(FilterArray);
        input.setGravity(Gravity.CENTER);
        input.setInputType(InputType.TYPE_CLASS_NUMBER);
        input.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        input.setTextColor(Color.WHITE);
        input.setCursorVisible(true);
        builder.setView(input);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String etaEntered = input.getText().toString();
                // A blank entry only shows an error; the AlertDialog's positive button still
                // closes the dialog, so the driver must tap the button again.
                if (etaEntered.trim().length() == 0)
                {
                    General.ShowMessage(SubmitJobETAExtraActivity.this, "Error", "Please enter an ETA.");
                }
                else
                {
                    if (Build.VERSION.SDK_INT >= 11)
                    {
                        new AsyncProcessUpdateETA().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number),""), etaEntered);
                    }
                    else
                    {
                        new AsyncProcessUpdateETA().execute(txvButtonsResNo.getText().toString().replace(getString(R.string.text_job_detail_signature_res_number),""), etaEntered);
                    }
                }
            }
        });
        // Cancel does nothing beyond the dialog's own dismissal.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        builder.show();
    }

    /**
     * Takes the reservation number as params[0] and the minutes text as params[1]. sError carries
     * the outcome from the background thread to onPostExecute, where an empty string means
     * success.
     */
    private class AsyncProcessUpdateETA extends AsyncTask<String, Long, Void>
    {
        MyCustomProgressBar dialog = null;
        String sError = "";

        @Override
        protected void onPreExecute()
        {
            try
            {
                General.LogTaskName(this);
                // Disabled so a second submit cannot start while this one runs; they are
                // re-enabled only on error, because success closes the screen.
                btnSubmit.setEnabled(false);
                btnCancel.setEnabled(false);
                dialog = General.showProgressDialog(SubmitJobETAExtraActivity.this,"Updating ETA, Please wait..." );
            }
            catch (Exception ex)
            {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params)
        {
            try
            {
                String jobResNo = params[0];
                String etaText = params[1];

                PropertyInfo pi_jobno = new PropertyInfo();
                pi_jobno.type = PropertyInfo.STRING_CLASS;
                pi_jobno.name = "jobResNo";
                pi_jobno.setValue(jobResNo);

                PropertyInfo pi_eta = new PropertyInfo();
                pi_eta.type = PropertyInfo.INTEGER_CLASS;
                pi_eta.name = "etaMinutes";
                // Non-numeric text, including an empty string, throws NumberFormatException here;
                // the catch turns its message into sError, which is shown to the driver.
                pi_eta.setValue(Integer.parseInt(etaText));

                Log.e("ETA", etaText);

                SoapObject soResult = new SoapObject();
                // Method 0 calls UpdateJobETA, and any other value calls
                // UpdateJobEtaForJobOfferAccept; both send the same driver credentials,
                // reservation number and minutes.
                if (providerSettings.EtaOnJobOfferAcceptMethod == 0)
                {
                    soResult = General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobETA",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), pi_jobno,pi_eta);
                }
                else
                {
                    soResult =General.CreateSoapRequest("http://www.dispatchservice.example/DriverNet", General.session.getDriverNetServerURL(), "UpdateJobEtaForJobOfferAccept",
                            UpdateJobStatusResult.class.getSimpleName(),
                            UpdateJobStatusResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo(), pi_jobno, pi_eta);
                }
                // ResultCode 999 means success; JobDetail is optional and, when present, replaces
                // the selected job's detail in the session.
                if (Integer.parseInt(soResult.getProperty("ResultCode").toString()) == 999)
                {
                    if (soResult.hasProperty("JobDetail"))
                    {
                        General.session.SelectedJobDetail.JobDetail = General.ParseJobDetail((SoapObject) soResult.getProperty("JobDetail"));
                    }
                }
                else
                {
                    // Removes the "anyType{}" text that appears for an empty SOAP value; an
                    // empty description is replaced by a general message.
                    sError = soResult.getProperty("ResultDescription").toString().replace("anyType{}", "");
                    if (sError.length() == 0)
                    {
                        sError = "Unable to update ETA.";
                    }
                }
            }
            catch (Exception ex)
            {
                General.SendError(ex);
                // getMessage can be null, in which case the exception text is used instead.
                sError = ex.getMessage() != null ? ex.getMessage() : ex.toString();
            }
            return null;
        }

        protected void onPostExecute(Void result)
        {
            try
            {
                // The dialog may be null if onPreExecute failed before creating it.
                if(dialog!=null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
            catch (Exception ex)
            {
                General.SendError(ex);
            }
            try
            {
                // On error the screen stays open for another try; on success it closes and a long
                // toast uses btnSubmit's context, which remains valid after finish.
                if (sError.length() > 0)
                {
                    btnSubmit.setEnabled(true);
                    btnCancel.setEnabled(true);
                    General.ShowMessage(SubmitJobETAExtraActivity.this, "Error", sError);
                }
                else
                {
                    SubmitJobETAExtraActivity.this.finish();
                    General.ShowToastLong(btnSubmit.getContext(), "Job ETA Updated.");
                }
            }
            catch (Exception ex)
            {
                General.SendError(ex);
            }
        }

        /*unused */
        protected void onProgressUpdate(Long... progress)
        {
        }
    }
}
