/*
 * Signs a driver in. The screen collects a driver id and PIN, plus a vehicle number and odometer
 * reading for some provider login options, then checks location services and runtime permissions
 * before it starts a background login task. That task calls the DriverNet SOAP service and stores
 * the returned session token, provider settings and update details in the shared General.session.
 * It then loads follow-up data such as canned messages, name-sign companies, dispatch statuses and
 * queue position, and writes any failure into the shared sError field. Back on the main thread the
 * task shows that error, offers an app update, or starts the location and job-offer services and
 * opens the next screens before finishing. Side tasks reset a PIN, fetch custom job-offer text,
 * and download and install an update package.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.AppUpdateDetails;
import orissa.GroundWidget.LimoPad.DriverNet.DeviceAppMetadata;
import orissa.GroundWidget.LimoPad.DriverNet.DriverAuthInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetCustomJobOfferTextResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.LoginDriverAndGetProviderSettingsResult;
import orissa.GroundWidget.LimoPad.DriverNet.LoginDriverInput;
import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;
import orissa.GroundWidget.LimoPad.DriverNet.RequestDriverPinResetInput;
import orissa.GroundWidget.LimoPad.DriverNet.SetDriverReadyToWorkResult;

/**
 * Most login state lives in General's static fields and in General.session, which this activity
 * reads while it builds the screen and rewrites after a successful login. The TextWatcher
 * callbacks below are all empty.
 */
public class LoginActivity extends BaseActivity implements TextWatcher {
    RelativeLayout rlMain;
    EditText txeDriverId, txePassword;
    TextView txvProviderName, txvHeading, txvSubHeading, tvVehicleNumber, tvvOdometerReading;
    EditText etVehicleNumber, etOdometerReading;
    Button btnLogin, btnHelp, btnTermsOfUse, btnShowHidePassword, btnResetPin, btnSendLog;
    AppUpdateDetails objAppUpdateDetails;
    /**
     * Message from the last login attempt, shared by both login tasks and by CheckLogin and
     * CheckLogin2. onPreExecute clears it, a non-999 server result or a caught exception fills it,
     * and onPostExecute treats any non-empty value as failure, even when blIsLoggedIn ended true.
     */
    String sError = "";
    ImageButton btnProvider;
    /**
     * Request code for the provider picker. onActivityResult refreshes the heading whatever code
     * comes back.
     */
    private final int PROVIDER_LIST_CODE = 999;
    /**
     * True while the PIN is shown as plain text. The show/hide button flips it after each tap.
     */
    private boolean blIsShowingPassword = false;
    /**
     * Set by RunAutoUpdate when it shows an update dialog. The login tasks then skip starting
     * services and opening the next screens, and leave that to the dialog's buttons.
     */
    boolean isAppAutoUpdating = false;

    /**
     * Restores the saved session first, because the heading and onStart read provider fields from
     * General.session. Each optional step has its own try, so one failure is reported and the rest
     * of the screen still loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            setContentView(R.layout.login);

            General.RestoreSession(this, getApplication(), true);

            try {
                // Stores default alert sounds only for builds where the IS_ETG resource is true;
                // see setDefaultSoundsForETG.
                setDefaultSoundsForETG();
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // Adds the current provider to the stored provider list and clears the sign-off
                // flag, so this also runs again after each successful login.
                setSharedPreferencesFields();
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Marks the app as logged out and this activity as current. The reset-PIN task later
            // reads _CurrentActivity to host its progress dialog.
            General.IsLoggedIn = false;
            General._CurrentActivity = this;

            rlMain = findViewById(R.id.rlMain);
            // Debug mode paints the whole screen red, so it is visible at a glance on the device.
            if (General.isDebugging) {
                rlMain.setBackgroundColor(Color.RED);
            }

            btnLogin = findViewById(R.id.btnLogin);
            btnTermsOfUse = findViewById(R.id.btnTermsOfUse);
            btnProvider = findViewById(R.id.btnProvider);
            btnResetPin = findViewById(R.id.btnResetPin);
            btnShowHidePassword = findViewById(R.id.btnShowHidePassword);

            btnSendLog = findViewById(R.id.btnSendLog);
            // Mails the log. The button is made visible only in debug mode, just below.
            btnSendLog.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    General.SendLoagcatMail(LoginActivity.this);
                }
            });
            if (General.isDebugging) {
                btnSendLog.setVisibility(View.VISIBLE);
            }

            btnHelp = findViewById(R.id.btnHelp);
            txeDriverId = findViewById(R.id.txeDriverId);
            txePassword = findViewById(R.id.txePassword);
            txvProviderName = findViewById(R.id.txvProviderName);
            txvHeading = findViewById(R.id.txvHeading);
            txvSubHeading = findViewById(R.id.txvSubHeading);
            tvVehicleNumber = findViewById(R.id.tvVehicleNumber);
            tvvOdometerReading = findViewById(R.id.tvvOdometerReading);
            etVehicleNumber = findViewById(R.id.etVehicleNumber);
            etOdometerReading = findViewById(R.id.etOdometerReading);

            // The heading shows the restored provider name, and the subheading shows the app name.
            General.setHeaderCenter(txvHeading, General.session.providerName);
            txvSubHeading.setVisibility(View.VISIBLE);
            General.setHeaderCenter(txvSubHeading, getString(R.string.app_name));

            try {
                // When these extras are present and non-empty, each one is shown as its own
                // message: one after a session-token failure, one after an inactivity logout.
                Intent intent = getIntent();
                if (intent != null) {
                    String sessionFailureMsg = intent.getStringExtra("SessionToken_Failure");
                    if (sessionFailureMsg != null && !sessionFailureMsg.isEmpty()) {
                        General.ShowMessage(this, "Session Invalid", sessionFailureMsg);
                    }
                    String inactivityMsg = intent.getStringExtra("InactivityLogout");
                    if (inactivityMsg != null && !inactivityMsg.isEmpty()) {
                        General.ShowMessage(this, "Logged Out Due To Inactivity", inactivityMsg);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Climbs three parents up from the heading to reach the layout root that is handed to
            // setupUI. Changing the nesting of the layout changes which view is passed.
            View root = (View) txvHeading.getParent().getParent().getParent();
            General.setupUI(root, LoginActivity.this);
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Sits outside the main try, so the version label is filled even when the setup above
        // failed.
        ShowReleaseInfo();
    }

    @Override
    protected void onStart() {
        super.onStart();

        if (txvProviderName != null) {
            txvProviderName.setText(General.session.getProviderName());
        }

        // setOnClickListener replaces any earlier listener, so attaching the listeners again on
        // each start leaves one handler per button.
        attachEvents();

        try {
            // Option 2 asks for both a vehicle number and an odometer reading. Option 3 asks only
            // for the vehicle number and hides the odometer field with a preset of "0". Every
            // other value hides all four views.
            if (General.session.LoginMethodOption == 2) {
                tvVehicleNumber.setVisibility(View.VISIBLE);
                tvvOdometerReading.setVisibility(View.VISIBLE);
                etVehicleNumber.setVisibility(View.VISIBLE);
                etOdometerReading.setVisibility(View.VISIBLE);
            } else if (General.session.LoginMethodOption == 3) {
                tvVehicleNumber.setVisibility(View.VISIBLE);
                etVehicleNumber.setVisibility(View.VISIBLE);
                etOdometerReading.setText("0");
                tvvOdometerReading.setVisibility(View.GONE);
                etOdometerReading.setVisibility(View.GONE);
            } else {
                tvVehicleNumber.setVisibility(View.GONE);
                tvvOdometerReading.setVisibility(View.GONE);
                etVehicleNumber.setVisibility(View.GONE);
                etOdometerReading.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        // Applies to every login option, so the odometer check in loginClicked fails only if the
        // driver clears the field.
        if (etOdometerReading != null) {
            etOdometerReading.setText("0");
        }

        // Debug mode prefills test credentials that depend on the selected provider code, and for
        // one code also the vehicle number. onResume may overwrite the driver id afterwards.
        if (General.isDebugging) {
            if (General.session.providerCode.equals("XDRYESZD") || General.session.providerCode.equals("EZSSDACQ")) {
                txeDriverId.setText("9991");
                txePassword.setText("9991");
            } else if (General.session.providerCode.equals("UUZWZQRY")) {
                txeDriverId.setText("0193");
                txePassword.setText("0193");
                etVehicleNumber.setText("0193m");
            } else {
                txeDriverId.setText("9999");
                txePassword.setText("9999");
            }
        }

        // Set focus to Driver ID Edittext.
        try {
            txeDriverId.requestFocus();
        } catch (Exception e) {
        }

        // One-shot flag: it is cleared after the message is shown, so the message appears once.
        if (General.IsLocationServicesDisalbeAndShowMessage) {
            General.ShowMessage(this, "Location Service Error", getString(R.string.GPSDisableMessageRunningApp));
            General.IsLocationServicesDisalbeAndShowMessage = false;
        }

        try {
            // Keyboard type 4 gives a numeric keypad. Any other value gives a text keyboard that
            // capitalises letters.
            if (General.session.LoginDriverIdDefaultKeyboardType == 4) {
                txeDriverId.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                txeDriverId.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS); // Numbers and letters.
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // A numeric PIN field also needs the password transformation to mask its digits. The
            // text variation in the else branch masks on its own.
            if (General.session.LoginPinDefaultKeyboardType == 4) {
                txePassword.setInputType(InputType.TYPE_CLASS_NUMBER);
                txePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                txePassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD); // Numbers and letters.
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // One-shot flag set elsewhere when the driver was logged off automatically. It is
            // cleared before the message so the message shows once.
            if (General.isAutoLoggedOff) {
                General.isAutoLoggedOff = false;
                General.ShowMessage(this, "Location Services Disabled", getString(R.string.location_services_disabled));
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // A width of -2 is WRAP_CONTENT and -1 is MATCH_PARENT. The PIN field shrinks to leave
            // room for the reset button, or fills the row when there is no button.
            if (General.session.LoginPinResetOption == 1) {
                btnResetPin.setVisibility(View.VISIBLE);
                txePassword.getLayoutParams().width = -2;
            } else {
                btnResetPin.setVisibility(View.GONE);
                txePassword.getLayoutParams().width = -1;
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            // The help button appears only when LoginHelpOption is 1, and it opens LoginHelpUrl.
            if (General.session.LoginHelpOption == 1) {
                btnHelp.setVisibility(View.VISIBLE);
            } else {
                btnHelp.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Runs after onStart. When the provider keeps driver ids, it refills the id saved by the last
     * successful login, which replaces any debug prefill, and then puts focus on the PIN if an id
     * was found, or on the id field if not.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            if (General.session.LoginDriverIdSaveOption == 1) {
                String sDriverId = General.GetFromDevice("DriverID");
                txeDriverId.setText(sDriverId);

                if (txeDriverId.length() == 0) {
                    txeDriverId.requestFocus();
                } else {
                    txePassword.requestFocus();
                }
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Persists the session whenever the screen leaves view, including after finish() at the
        // end of a successful login.
        General.SaveSession(General.session, this);
    }

    /**
     * Left empty, so the back key cannot leave the login screen.
     */
    @Override
    public void onBackPressed() {
        // Disable back button.
    }

    /**
     * Returning from the provider picker can change the provider, so the heading is rebuilt from
     * the session.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        General.setHeaderCenter(txvHeading, General.session.providerName);
    }

    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void afterTextChanged(Editable arg0) {
    }

    public void onClickProvider(View view) {
        try {
            // Opens the provider list for a result. onStart then refreshes the provider name and
            // the login options when this screen comes back.
            Intent intent = new Intent(this, ProviderListActivity.class);
            startActivityForResult(intent, PROVIDER_LIST_CODE);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Validates input on the main thread, then hands over to the location and permission checks.
     * The network login starts only from checkPermissions or onRequestPermissionsResult, never
     * directly from here.
     */
    private void loginClicked() {
        try {
            // An empty driver id together with this fixed PIN text toggles General.isDebugging
            // instead of logging in. recreate() reruns onCreate and onStart, so the red
            // background, the log button and the prefilled ids follow the new mode at once.
            if (txeDriverId.getText().toString().isEmpty() && txePassword.getText().toString().equals("9999999999")) {
                if (General.isDebugging) {
                    General.isDebugging = false;
                    General.ShowToastShort(LoginActivity.this, "Debugging mode disabled");
                } else {
                    General.isDebugging = true;
                    General.ShowToastShort(LoginActivity.this, "Debugging mode enabled");
                }
                txePassword.setText("");
                recreate();
                return;
            }

            // A blank or whitespace-only id or PIN stops here. For example, "  " trims to length
            // 0.
            if (txeDriverId.getText().toString().trim().length() == 0 || txePassword.getText().toString().trim().length() == 0) {
                General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(R.string.login_validation_error));
                return;
            }

            // Only the options that show the vehicle fields require them. Option 3 keeps its
            // hidden odometer at "0", so only the vehicle number can fail for it.
            if (General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3) {
                if (etVehicleNumber.getText().toString().trim().length() == 0) {
                    int errorID = R.string.Login_Msg_PleaseEnterVehicleNumber;
                    General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(errorID));
                    return;
                }

                if (etOdometerReading.getText().toString().trim().length() == 0) {
                    int errorID = R.string.Login_Msg_PleaseEnterMileage;
                    General.ShowMessage(LoginActivity.this, getResources().getString(R.string.login), getResources().getString(errorID));
                    return;
                }
            }

            General.HideKeyboard();

            // When location is required but turned off, a dialog is shown and login stops. The
            // driver has to tap Login again afterwards.
            if (General.IsLocationServicesRequired) {
                if (General.IsLocationServicesEnabled(LoginActivity.this)) {
                    checkPermissions();
                } else {
                    General.ShowLocationServicesRequiredDialog(LoginActivity.this);
                }
            } else {
                checkPermissions();
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Chooses the task by login option: options 2 and 3 also send the vehicle number and odometer
     * text. On Honeycomb and later the thread-pool executor runs the task alongside other
     * AsyncTasks instead of queueing it behind them on the default serial executor.
     */
    private void runAsyncLogin() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3) {
                new AsyncProcessLogin2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txeDriverId.getText().toString(), txePassword.getText().toString(), etVehicleNumber.getText().toString(), etOdometerReading.getText().toString()});
            } else {
                new AsyncProcessLogin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txeDriverId.getText().toString(), txePassword.getText().toString()});
            }
        } else {
            if (General.session.LoginMethodOption == 2 || General.session.LoginMethodOption == 3) {
                new AsyncProcessLogin2().execute(new String[]{txeDriverId.getText().toString(), txePassword.getText().toString(), etVehicleNumber.getText().toString(), etOdometerReading.getText().toString()});
            } else {
                new AsyncProcessLogin().execute(new String[]{txeDriverId.getText().toString(), txePassword.getText().toString()});
            }
        }
    }

    /**
     * Runtime Permissions
     */

    void checkPermissions() {
        // Asks only when some permission is missing. The request code 1 is not checked in
        // onRequestPermissionsResult, so every permission result for this activity leads to the
        // same decision.
        if (!hasPermissions(this, General.PERMISSIONS)) {
            requestPermissions(General.PERMISSIONS, 1);
        } else {
            runAsyncLogin();
        }
    }

    /**
     * Given a context and one or more permissions, this method walks through
     * the permissions and checks whether the permission has already been
     * granted.
     *
     * @param context     the context to use to check for permissions
     * @param permissions one or more permissions
     * @return whether the permissions have been granted
     */
    boolean hasPermissions(Context context, String... permissions) {
        // With a null context or a null list the loop is skipped and the method reports true.
        // Otherwise it stops at the first permission that is not granted.
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Starts true, so an empty grantResults array leaves it true and login proceeds. A single
        // denial anywhere in the array breaks out with false.
        boolean isGranted = true;

        // For loop to check for all permissions whether granted or not.
        for (int singleGrantResult : grantResults) {
            if (singleGrantResult != PackageManager.PERMISSION_GRANTED) { // PackageManager.PERMISSION_GRANTED = 0
                isGranted = false;
                break;
            } else {
                isGranted = true; // Setting isGranted true here.
            }
        }

        if (isGranted) { // Condition when all the permissions granted.
            runAsyncLogin();
        } else {
            // Permissions denied, showing popup.
            showPermissionLogout();
        }
    }

    public void showPermissionLogout() {
        // Only shows a message. Nothing retries the login, so the driver has to tap Login again
        // after granting the permissions.
        General.ShowMessage(LoginActivity.this, "Permissions Error", "Please go to Settings to review and accept the required permissions. Once accepted, please login again.");
    }

    /**
     * Called from the login tasks' onPostExecute on the main thread, because it shows dialogs.
     * Characters other than digits and dots are stripped from the local version, for example
     * "3.2.1-debug" becomes "3.2.1". compare returns 1 only when the server version is strictly
     * higher, so equal versions show no dialog.
     */
    public void RunAutoUpdate() {
        if (General.session.appUpdateDetails.isAppUpdateAvailable()) {
            String sCurrentVersion = General.GetAppVersion().replaceAll("[^\\d.]", "");
            String sServerVersion = General.session.appUpdateDetails.getCurrentAppVersionNumber();

            if (compare(sCurrentVersion, sServerVersion) > 0) {
                // Set before either dialog opens, so the calling onPostExecute, which reads the
                // flag right after this method returns, skips its own navigation.
                isAppAutoUpdating = true;

                if (!General.session.appUpdateDetails.isAppUpdateRequired()) {
                    showAutoUpdateAvailableDialog(General.session.appUpdateDetails);
                } else {
                    showAutoUpdateForcedDialog(General.session.appUpdateDetails);
                }
            }
        }
    }

    /**
     * Called from onStart. The outer catch reports a failure and also shows it to the driver,
     * unlike most catches in this activity.
     */
    private void attachEvents() {
        try {
            btnLogin.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    loginClicked();
                }
            });

            if (btnProvider != null) {
                btnProvider.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickProvider(v);
                    }
                });
            }

            if (btnTermsOfUse != null) {
                btnTermsOfUse.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            General.ShowMessage(LoginActivity.this, getResources().getString(R.string.Login_Label_TermsOfUseTitle), getResources().getString(R.string.TermsOfUse));
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                });
            }

            if (btnResetPin != null) {
                btnResetPin.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A PIN reset needs the driver id, so an empty id shows a message
                            // instead of the confirmation dialog.
                            if (txeDriverId.getText().toString().isEmpty()) {
                                General.ShowMessage(LoginActivity.this, getResources().getString(R.string.button_reset_pin), getResources().getString(R.string.login));
                            } else {
                                showDialogForDriverPinReset(v);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                });
            }

            if (btnShowHidePassword != null) {
                btnShowHidePassword.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // HideReturnsTransformationMethod shows the text as typed, and
                        // PasswordTransformationMethod masks it. The button icon always offers the
                        // opposite of the current state.
                        if (blIsShowingPassword) {
                            txePassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                            btnShowHidePassword.setBackground(getResources().getDrawable(R.drawable.show_password));
                        } else {
                            txePassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                            btnShowHidePassword.setBackground(getResources().getDrawable(R.drawable.hide_password));
                        }

                        try {
                            // Changing the transformation method can move the cursor, so it is put
                            // back at the end of the text.
                            txePassword.setSelection(txePassword.getText().length());
                        } catch (Exception e) {
                        }

                        blIsShowingPassword = !blIsShowingPassword;
                    }
                });
            }

            if (btnHelp != null) {
                btnHelp.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A null help URL is passed on as an empty string.
                        String helpUrl = (General.session.LoginHelpUrl != null) ? General.session.LoginHelpUrl : "";
                        General.openWebSiteInBrowser(LoginActivity.this, helpUrl);
                    }
                });
            }

            txeDriverId.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    // Only gaining focus matters. It asks the window to keep the soft keyboard
                    // visible while the driver id is being typed.
                    if (b) {
                        try {
                            LoginActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                }
            });

        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Asks for confirmation. Yes starts AsyncProcessResetDriverPin with the typed id and the
     * current PIN field text, then closes the dialog; No only closes it. Outside touches are
     * ignored and the third button is hidden.
     */
    private void showDialogForDriverPinReset(final View v) {
        try {
            final Dialog dialog = General.createDialog(v.getContext(), R.layout.customdialogview);
            dialog.setCanceledOnTouchOutside(false);

            TextView textview_dialog_title = dialog.findViewById(R.id.textview_dialog_title);
            textview_dialog_title.setText("Reset Pin");

            TextView textview_dialog_text = dialog.findViewById(R.id.textview_dialog_text);
            textview_dialog_text.setText(getResources().getString(R.string.Login_ResetPin_Confirm));

            Button button_dialog_yes = dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            new AsyncProcessResetDriverPin().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{txeDriverId.getText().toString(), txePassword.getText().toString()});
                        } else {
                            new AsyncProcessResetDriverPin().execute(new String[]{txeDriverId.getText().toString(), txePassword.getText().toString()});
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            Button button_dialog_no = dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            Button button_dialog_cancel = dialog.findViewById(R.id.button_dialog_cancel);
            button_dialog_cancel.setVisibility(View.GONE);

            Window window = dialog.getWindow();
            // The width comes from General's small-popup size and the height wraps the content.
            window.setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Login task used for every login option except 2 and 3. Most follow-up steps have their own
     * try, so a failed step is reported and login carries on. Only a failure in CheckLogin, in
     * parsing the parameters or in the queue-position call ends the attempt with an error.
     */
    private class AsyncProcessLogin extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        /**
         * Becomes true only when doInBackground reaches its last step without an exception
         * escaping.
         */
        boolean blIsLoggedIn = false;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);

            try {
                dialog = General.showProgressDialog(LoginActivity.this, getResources().getString(R.string.Login_Msg_SigningIn));
                dialog.show();
                // AsyncTask runs onPreExecute on the main thread before doInBackground starts, so
                // the shared error is always cleared before this attempt can write to it.
                sError = "";
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String sDriverId = "";
            String sDriverPin = "";
            SoapObject result = null;

            try {
                sDriverId = params[0];
                sDriverPin = params[1];

                // Stored in the session before the server call, and kept even if the login fails.
                General.session.setLoginName(sDriverId);
                General.session.setLoginPassword(sDriverPin);

                // CheckLogin returns null after filling sError when the result code is not 999 or
                // no response arrives. The early return leaves blIsLoggedIn false, so
                // onPostExecute shows that error.
                result = CheckLogin(sDriverId, sDriverPin);

                if (result == null) // Login failed.
                {
                    return null;
                }

                ProviderSettings objProviderSettings = null;

                // A failure here is reported and the remaining login steps still run.
                try {
                    // Sending User Id for Crash Report
                    if (getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
                        FirebaseCrashlytics.getInstance().setCustomKey("DRIVERID", sDriverId);
                    }

                    // Both name fields are set to the driver id, and the id saved for the next
                    // prefill is read back from firstName.
                    General.IsLoggedIn = true;
                    General.session.setFirstName(sDriverId);
                    General.session.setLastName(sDriverId);
                    General.session.setCurrentBookInZone("", "");
                    General.session.setCurrentJob("");
                    // Saved under DriverID, the key onResume reads when the provider keeps driver
                    // ids.
                    General.SaveToDevice("DriverID", General.session.firstName);

                    try {
                        setSharedPreferencesFields();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    // Retrieve valid session token from server.
                    try {
                        // ksoap2 prints an empty element as "anyType{}", so that text is stripped
                        // before the emptiness test. When no fresh token arrives, the token stored
                        // by an earlier login is reused.
                        if (result.hasProperty("sessionToken") && !result.getProperty("sessionToken").toString().replace("anyType{}", "").isEmpty()) {
                            General.session.sessionToken = result.getProperty("sessionToken").toString();
                            General.SaveToDevice("SessionToken", General.session.sessionToken);
                        } else {
                            General.session.sessionToken = General.GetFromDevice("SessionToken");
                        }
                    } catch (Exception ex) {
                    }

                    // Device type 4 is the same value CheckLogin sends in DeviceAppMetadata. The
                    // session token chosen just above is part of this auth input.
                    General.session.setDriverAuthInput(new DriverAuthInput(sDriverId, sDriverPin, 4, General.GetDeviceID(getApplicationContext()), General.session.sessionToken, General.session.providerCode));

                    // Provider settings and update details are both parsed from the login
                    // response. Every later step reads them back through General.session, so if
                    // parsing throws here those steps meet older or unset settings and their own
                    // catches report what fails.
                    objProviderSettings = new ProviderSettings(result);
                    General.session.setProviderSettings(objProviderSettings);
                    General.session.appUpdateDetails = new AppUpdateDetails(result);

                    try {
                        // The provider's navigation default is stored only if no value exists yet,
                        // so a value already on the device survives later logins. If anything here
                        // throws, the value "0" is stored instead.
                        if (!General.SharedPrefrences.contains("MapNavigationLaunchOption")) {
                            General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(General.session.providerSettings.MapNavigationLaunchOption));
                        }

                        if (General.isDebugging) {
                            String launchOptionAfterLogin = General.GetFromDevice("MapNavigationLaunchOption");
                            Log.e("NavigationOption", launchOptionAfterLogin);
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.SaveToDevice("MapNavigationLaunchOption", "0");
                    }

                    // Stores the login time as milliseconds since the epoch, in text form.
                    General.SaveToDevice("DriverLoginTime", String.valueOf(new Date().getTime()));
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // Both ready-to-work flags are read from the same driverIsSignedOnReadyToWork
                    // property. If the property is missing, the exception is ignored and the
                    // previous session value stays.
                    General.session.driverIsSignedOnReadyToWork = Boolean.parseBoolean(result.getProperty("driverIsSignedOnReadyToWork").toString());
                } catch (Exception ex) {
                }

                try {
                    General.session.driverReadyToWork = Boolean.parseBoolean(result.getProperty("driverIsSignedOnReadyToWork").toString());
                } catch (Exception ex) {
                }

                try {
                    General.session.canUseAutoBookIn = Boolean.parseBoolean(result.getProperty("canUseAutoBookIn").toString());
                } catch (Exception ex) {
                }

                try {
                    General.GetCannedMessageCodes();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // Book-in status codes are fetched only when the provider's zones tab uses
                    // bookInStatusOption 1.
                    if (General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1) {
                        General.getBookInStatusCodes();
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // Method 2 fetches the company list from the server. Method 1 builds a single
                    // entry from the provider settings with CompanyId 0 and appends it to
                    // General.nameSignCompany, so each login that reaches this branch adds one
                    // more entry.
                    if (2 == General.session.getProviderSettings().NameSignLogoMethod) {
                        General.GetNameSignCompaniesList();
                    } else if (1 == General.session.getProviderSettings().NameSignLogoMethod) {
                        NameSignCompany objNameSignCompany = new NameSignCompany();
                        objNameSignCompany.BackgroundColor = objProviderSettings.NameSignBackgroundColor;
                        objNameSignCompany.ButtonTextColor = objProviderSettings.NameSignButtonTextColor;
                        objNameSignCompany.CompanyId = 0;
                        objNameSignCompany.CompanyName = "SingleCompany";
                        objNameSignCompany.CompanyTextColor = objProviderSettings.NameSignCompanyTextColor;
                        objNameSignCompany.LandscapeImageUrl = objProviderSettings.NameSignLogoLandscapeUrl;
                        objNameSignCompany.PassengerTextColor = objProviderSettings.NameSignPassengerTextColor;
                        objNameSignCompany.PortraitImageUrl = objProviderSettings.NameSignLogoPortraitUrl;
                        General.nameSignCompany.add(objNameSignCompany);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    General.InitializeDispatchSettingsToDefault();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    // LoadCustomerDispatchStatus is retried until it reports loaded. The counter
                    // reads 1 after the first call and the loop stops once it passes 10, so there
                    // are at most 11 calls. If it still fails, sError blocks the login in
                    // onPostExecute even though blIsLoggedIn ends true.
                    if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs) {
                        int attempts = 0;
                        do {
                            General.LoadCustomerDispatchStatus();
                            attempts += 1;
                        }
                        while ((General.session.customDispatchStatusLoaded == false) && (attempts <= 10));
                        if (!General.session.customDispatchStatusLoaded) {
                            sError = "Custom Dispatch Status\' could not be loaded. Please login again.";
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                SoapObject resultProviderSetting;

                // Not in its own try: a failed request, a null response or a ResultCode that does
                // not parse goes to the outer catch and fails the whole login.
                resultProviderSetting = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "GetQueuePosition", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

                // The book-in zone, cleared earlier in this method, is restored only for a 999
                // result with a non-empty ZoneCode.
                if (Integer.parseInt(resultProviderSetting.getProperty("ResultCode").toString()) == 999) {
                    String sValue = "";
                    try {
                        sValue = resultProviderSetting.getProperty("ZoneCode").toString();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    if (sValue.length() > 0) {
                        General.session.setCurrentBookInZone(resultProviderSetting.getProperty("ZoneCode").toString(), "");
                    }
                }

                blIsLoggedIn = true;
            } catch (Exception ex) {
                General.SendError(ex);
                blIsLoggedIn = false;
                sError = ex.getMessage();
                // Some exceptions carry no message, so a generic server error is used instead,
                // which keeps sError non-empty and the failure visible.
                if (sError == null) {
                    sError = "Server Error.\nPlease try again.";
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        /**
         * Runs on the main thread. sError is checked first, so a late error such as the
         * dispatch-status one stops navigation even when blIsLoggedIn is true. Neither flag set
         * means no message and no navigation.
         */
        @Override
        protected void onPostExecute(Void result) {
            try {
                if (sError.length() > 0) {
                    // Android's NullPointerException messages contain this phrase, and it is
                    // replaced with a plain retry message.
                    if (sError.contains("null object reference")) {
                        sError = "Error logging in. Please try again.";
                    }
                    General.ShowMessage(LoginActivity.this, "Login Error", sError);
                    txePassword.requestFocus();
                } else if (blIsLoggedIn) {
                    General.blIsAppSignOff = false;

                    try {
                        // May show an update dialog and set isAppAutoUpdating, which decides the
                        // branch at the end of this method.
                        RunAutoUpdate();
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    // Name-sign method 1 has a single company whose images are downloaded in the
                    // background, with "0" as the argument.
                    if (1 == General.session.getProviderSettings().NameSignLogoMethod) {
                        new AsyncProcessDownloadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"0"});
                    }

                    // Custom job-offer text is fetched before the update check on the serial
                    // executor. The Continue Login button of the update dialog starts another
                    // fetch on its own.
                    if (General.session.providerSettings.HasCustomJobOfferText) {
                        try {
                            AsyncProcessGetCustomJobText asyncGetCustomJobText = new AsyncProcessGetCustomJobText();
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                asyncGetCustomJobText.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                            } else {
                                asyncGetCustomJobText.execute();
                            }
                        } catch (Exception e) {
                            General.SendError(e);
                        }
                    }

                    // Without an update dialog, services start and the next screens open.
                    // Otherwise this activity stays and the dialog's buttons take over.
                    if (!isAppAutoUpdating) {
                        try {
                            startServices();
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }

                        // A non-zero ReadyToWorkOption opens the zones and jobs screens first. The
                        // activity started last ends up on top, so the driver sees the messages
                        // screen, or the jobs screen when messages are hidden.
                        if (General.session.providerSettings.ReadyToWorkOption != 0) {
                            startActivity(new Intent(LoginActivity.this, ZonesActivity.class));
                            startActivity(new Intent(LoginActivity.this, JobsActivity.class));
                        }

                        if (!General.session.getProviderSettings().HideMessagesTab) {
                            Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LoginActivity.this, JobsActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        // Removes the login screen from the back stack, which also triggers onStop
                        // and its session save.
                        finish();
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(LoginActivity.this, "Error", ex.getMessage());
            }

            // Closes the progress dialog on paths that did not reach the dismiss calls above, such
            // as the error and update branches.
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Login task used for options 2 and 3; it also sends the vehicle number and odometer. Unlike
     * AsyncProcessLogin, the canned messages, name-sign setup and dispatch defaults have no try of
     * their own, so an exception there fails the whole login. It also saves the PIN and an
     * AppStarted flag, and it does not fetch custom job-offer text.
     */
    private class AsyncProcessLogin2 extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        boolean blIsLoggedIn = false;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);

            try {
                dialog = General.showProgressDialog(LoginActivity.this, getResources().getString(R.string.Login_Msg_SigningIn));
                dialog.show();
                sError = "";
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String sDriverId = "";
            String sDriverPin = "";
            String vehicleNumber = "";
            int odometerReading = 0;
            SoapObject result = null;

            try {
                sDriverId = params[0];
                sDriverPin = params[1];
                General.session.setLoginName(sDriverId);
                General.session.setLoginPassword(sDriverPin);
                vehicleNumber = params[2];
                // An empty reading becomes 0. Non-numeric text such as "12a" throws
                // NumberFormatException, which the outer catch turns into the message shown to the
                // driver.
                odometerReading = (!params[3].equals("") ? Integer.valueOf(params[3]) : 0);
                // Returns null with sError already set when the server does not answer 999.
                result = CheckLogin2(sDriverId, sDriverPin, vehicleNumber, odometerReading);

                if (result == null) // Login failed.
                {
                    return null;
                }

                // Sending User Id for Crash Report
                if (getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
                    FirebaseCrashlytics.getInstance().setCustomKey("DRIVERID", sDriverId);
                }

                General.IsLoggedIn = true;
                General.session.setFirstName(sDriverId);
                General.session.setLastName(sDriverId);
                General.session.setCurrentBookInZone("", "");

                try {
                    setSharedPreferencesFields();
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                // Retrieve valid session token from server.
                try {
                    if (result.hasProperty("sessionToken") && !result.getProperty("sessionToken").toString().replace("anyType{}", "").isEmpty()) {
                        General.session.sessionToken = result.getProperty("sessionToken").toString();
                        General.SaveToDevice("SessionToken", General.session.sessionToken);
                    } else {
                        General.session.sessionToken = General.GetFromDevice("SessionToken");
                    }
                } catch (Exception ex) {
                }

                // Saved under DriverID, read back by onResume when the provider keeps driver ids.
                General.SaveToDevice("DriverID", General.session.firstName);
                General.session.setCurrentJob("");

                General.session.setDriverAuthInput(new DriverAuthInput(sDriverId, sDriverPin, 4, General.GetDeviceID(getApplicationContext()), General.session.sessionToken, General.session.providerCode));

                ProviderSettings objProviderSettings = null;

                // Only this parse has its own catch. If it fails, objProviderSettings stays null,
                // and name-sign method 1 below then throws into the outer catch.
                try {
                    objProviderSettings = new ProviderSettings(result);
                    General.session.setProviderSettings(objProviderSettings);
                    General.session.appUpdateDetails = new AppUpdateDetails(result);
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                try {
                    if (!General.SharedPrefrences.contains("MapNavigationLaunchOption")) {
                        General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(General.session.providerSettings.MapNavigationLaunchOption));
                    }

                    if (General.isDebugging) {
                        String launchOptionAfterLogin = General.GetFromDevice("MapNavigationLaunchOption");
                        Log.e("MapNavigationLaunchOption", launchOptionAfterLogin);
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                    General.SaveToDevice("MapNavigationLaunchOption", "0");
                }

                // Only this login path stores the PIN on the device.
                General.SaveToDevice("DriverPin", General.session.getLoginPassword());
                General.SaveToDevice("DriverLoginTime", String.valueOf(new Date().getTime()));

                General.GetCannedMessageCodes();

                if (2 == General.session.getProviderSettings().NameSignLogoMethod) {
                    General.GetNameSignCompaniesList();
                } else if (1 == General.session.getProviderSettings().NameSignLogoMethod) {
                    NameSignCompany objNameSignCompany = new NameSignCompany();
                    objNameSignCompany.BackgroundColor = objProviderSettings.NameSignBackgroundColor;
                    objNameSignCompany.ButtonTextColor = objProviderSettings.NameSignButtonTextColor;
                    objNameSignCompany.CompanyId = 0;
                    objNameSignCompany.CompanyName = "SingleCompany";
                    objNameSignCompany.CompanyTextColor = objProviderSettings.NameSignCompanyTextColor;
                    objNameSignCompany.LandscapeImageUrl = objProviderSettings.NameSignLogoLandscapeUrl;
                    objNameSignCompany.PassengerTextColor = objProviderSettings.NameSignPassengerTextColor;
                    objNameSignCompany.PortraitImageUrl = objProviderSettings.NameSignLogoPortraitUrl;
                    General.nameSignCompany.add(objNameSignCompany);
                }

                General.InitializeDispatchSettingsToDefault();

                try {
                    if (General.session.getProviderSettings().HasCustomDispatchStatusConfigs) {
                        // Same retry loop as in AsyncProcessLogin: at most 11 calls, and an error
                        // message if the statuses never load.
                        int loadAttempt = 0;
                        do {
                            General.LoadCustomerDispatchStatus();
                            loadAttempt += 1;
                        }
                        while ((General.session.customDispatchStatusLoaded == false) && (loadAttempt <= 10));

                        if (!General.session.customDispatchStatusLoaded) {
                            sError = "Custom Dispatch Status\' could not be loaded. Please login again.";
                        }
                    }
                } catch (Exception ex) {
                    General.SendError(ex);
                }

                SoapObject resultProviderSetting;

                // A failure here goes to the outer catch and fails the login, exactly as in
                // AsyncProcessLogin.
                resultProviderSetting = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "GetQueuePosition", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());

                if (Integer.parseInt(resultProviderSetting.getProperty("ResultCode").toString()) == 999) {
                    String sValue = "";
                    try {
                        sValue = resultProviderSetting.getProperty("ZoneCode").toString();
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                    if (sValue.length() > 0) {
                        General.session.setCurrentBookInZone(resultProviderSetting.getProperty("ZoneCode").toString(), "");
                    }
                }

                blIsLoggedIn = true;
            } catch (Exception ex) {
                General.SendError(ex);
                blIsLoggedIn = false;
                sError = ex.getMessage();
                if (sError == null) {
                    sError = "Server Error.\nPlease try again.";
                }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (sError.length() > 0) {
                    if (sError.contains("null object reference")) {
                        sError = "Error logging in. Please try again.";
                    }
                    General.ShowMessage(LoginActivity.this, "Login Error", sError);
                    txePassword.requestFocus();
                } else if (blIsLoggedIn) {
                    General.blIsAppSignOff = false;

                    try {
                        // Errors from the update check are dropped here without being reported.
                        RunAutoUpdate();
                    } catch (Exception ex) {
                    }

                    if (1 == General.session.getProviderSettings().NameSignLogoMethod) {
                        new AsyncProcessDownloadImages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{"0"});
                    }

                    if (!isAppAutoUpdating) {
                        try {
                            startServices();
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        // Records that the app was started, under AppStarted, as the update
                        // dialog's Continue Login path also does.
                        General.SaveToDevice("AppStarted", String.valueOf(true));

                        if (General.session.providerSettings.ReadyToWorkOption != 0) {
                            startActivity(new Intent(LoginActivity.this, ZonesActivity.class));
                            startActivity(new Intent(LoginActivity.this, JobsActivity.class));
                        }

                        if (!General.session.getProviderSettings().HideMessagesTab) {
                            Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LoginActivity.this, JobsActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        finish();
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(LoginActivity.this, "Error", ex.getMessage());
            }

            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
            }
        }
    }

    // Logs in driver after entering pin, fetches settings.
    private SoapObject CheckLogin(String sDriverId, String sDriverPin) throws Exception {
        // Sends two parameters to LoginDriverAndGetProviderSettings: the auth input built by
        // General and the device metadata. Returns the response only when ResultCode is 999.
        // Otherwise sError gets the server's ResultDescription, or a generic message when the
        // description is blank or "anyType{}", missing, or the response is null, and the method
        // returns null.
        SoapObject resultLogin = null;

        PropertyInfo driverAuthInputPropertyInfo = new PropertyInfo();
        driverAuthInputPropertyInfo.type = DriverAuthInput.class;
        driverAuthInputPropertyInfo.name = "driverAuthInput";
        driverAuthInputPropertyInfo.namespace = "http://www.fleetnet.example/DriverNet";
        driverAuthInputPropertyInfo.setValue(General.buildDriverAuthInput(this));

        DeviceAppMetadata deviceAppMetadata = new DeviceAppMetadata();
        deviceAppMetadata.AppVersionDateTime = General.AppVersionDate;
        deviceAppMetadata.AppVersionNumber = General.GetAppVersion();
        deviceAppMetadata.DeviceType = 4;
        deviceAppMetadata.DeviceId = General.GetDeviceID(getApplicationContext());
        // Locale.toString gives text such as "en_US", and getLanguage gives "en".
        deviceAppMetadata.LocaleID = String.valueOf(Resources.getSystem().getConfiguration().locale);
        deviceAppMetadata.LanguageID = String.valueOf(Resources.getSystem().getConfiguration().locale.getLanguage());
        // No push token is sent, so the field goes out empty.
        deviceAppMetadata.PushNotificationToken = "";
        deviceAppMetadata.AppId = getPackageName();
        deviceAppMetadata.OSVersion = Build.VERSION.RELEASE;
        deviceAppMetadata.DeviceModel = General.getDeviceName();

        PropertyInfo appMetaDataPropertyInfo = new PropertyInfo();
        appMetaDataPropertyInfo.type = deviceAppMetadata.getClass();
        appMetaDataPropertyInfo.name = "deviceAppMetadata";
        appMetaDataPropertyInfo.namespace = "http://www.fleetnet.example/DriverNet";
        appMetaDataPropertyInfo.setValue(deviceAppMetadata);

        resultLogin = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "LoginDriverAndGetProviderSettings", LoginDriverAndGetProviderSettingsResult.class.getSimpleName(), LoginDriverAndGetProviderSettingsResult.class, false, true, false, driverAuthInputPropertyInfo, appMetaDataPropertyInfo);

        try {
            if (resultLogin != null) {
                // A ResultCode that cannot be parsed throws NumberFormatException, which the catch
                // below rethrows to the calling task.
                int iResCode = Integer.parseInt(resultLogin.getProperty("ResultCode").toString());
                if (iResCode == 999) {
                    return resultLogin;
                } else {
                    try {
                        String sResultDescription = resultLogin.getProperty("ResultDescription").toString();

                        if (sResultDescription.replace("anyType{}", "").trim().length() > 0) {
                            sError = resultLogin.getProperty("ResultDescription").toString();
                        } else {
                            sError = "Server Error.\nPlease try again.";
                        }
                    } catch (Exception ex) {
                        sError = "Server Error.\nPlease try again.";
                    }
                }
            } else {
                sError = "Server Error.\nPlease try again.";
            }
        } catch (Exception ex) {
            throw ex;
        }

        return null;
    }

    // 2nd version of login
    private SoapObject CheckLogin2(String sDriverId, String sDriverPin, String vehicleNumber, int odometerReading) throws Exception {
        // Wraps the auth input, device metadata, vehicle number, odometer and device time zone in
        // one LoginDriverInput for LoginDriver2, and decodes the answer with the same result class
        // as CheckLogin. On a non-999 code, sError takes ResultDescription as it comes, without
        // the blank check that CheckLogin applies.
        SoapObject resultLogin = null;

        PropertyInfo driverAuthInputPropertyInfo = new PropertyInfo();
        driverAuthInputPropertyInfo.type = DriverAuthInput.class;
        driverAuthInputPropertyInfo.name = "driverAuthInput";
        driverAuthInputPropertyInfo.namespace = "http://www.fleetnet.example/DriverNet";
        driverAuthInputPropertyInfo.setValue(General.buildDriverAuthInput(this));

        DeviceAppMetadata deviceAppMetadata = new DeviceAppMetadata();
        deviceAppMetadata.AppVersionDateTime = General.AppVersionDate;
        deviceAppMetadata.AppVersionNumber = General.GetAppVersion();
        deviceAppMetadata.DeviceType = 4;
        deviceAppMetadata.DeviceId = General.GetDeviceID(getApplicationContext());
        deviceAppMetadata.LocaleID = String.valueOf(Resources.getSystem().getConfiguration().locale);
        deviceAppMetadata.LanguageID = String.valueOf(Resources.getSystem().getConfiguration().locale.getLanguage());
        deviceAppMetadata.PushNotificationToken = "";
        deviceAppMetadata.AppId = getPackageName();
        deviceAppMetadata.OSVersion = Build.VERSION.RELEASE;
        deviceAppMetadata.DeviceModel = General.getDeviceName();

        LoginDriverInput loginDriverInput = new LoginDriverInput();
        loginDriverInput.driverAuthInput = General.buildDriverAuthInput(this);
        loginDriverInput.deviceAppMetadata = deviceAppMetadata;
        loginDriverInput.VehicleNumber = vehicleNumber;
        loginDriverInput.OdometerReading = odometerReading;
        loginDriverInput.deviceTimeZone = General.getDeviceTimeZone();

        PropertyInfo loginDriverInputPropertyInfo = new PropertyInfo();
        loginDriverInputPropertyInfo.type = LoginDriverInput.class;
        loginDriverInputPropertyInfo.name = "loginDriverInput";
        loginDriverInputPropertyInfo.setNamespace("http://www.fleetnet.example/DriverNet");
        loginDriverInputPropertyInfo.setValue(loginDriverInput);

        // Unlike CheckLogin, it sends a single wrapped parameter, so the device metadata travels
        // inside loginDriverInput.
        resultLogin = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "LoginDriver2", LoginDriverAndGetProviderSettingsResult.class.getSimpleName(), LoginDriverAndGetProviderSettingsResult.class, false, true, false, loginDriverInputPropertyInfo);

        try {
            if (resultLogin != null) {
                int iResCode = Integer.parseInt(resultLogin.getProperty("ResultCode").toString());
                if (iResCode == 999) {
                    return resultLogin;
                } else {
                    try {
                        sError = resultLogin.getProperty("ResultDescription").toString();
                    } catch (Exception ex) {
                        sError = "Server Error.\nPlease try again.";
                    }
                }
            } else {
                sError = "Server Error.\nPlease try again.";
            }
        } catch (Exception ex) {
            throw ex;
        }

        return null;
    }

    /**
     * Writes defaultValue only when the stored value under settingID is empty, so a sound the
     * driver already picked survives every later start.
     */
    private void SetDefaultSound(String settingID, String defaultValue) {
        try {
            String foundSoundURI = General.GetFromDevice(settingID);
            if (foundSoundURI.length() == 0) {
                General.SaveToDevice(settingID, defaultValue);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    private void setDefaultSoundsForETG() {
        try {
            // Only builds with the IS_ETG resource set to true get these defaults. Sound URIs take
            // the android.resource form with the package name and the raw resource id. The
            // job-offer sounds both use the same raw file, the message alerts use another, and the
            // remaining alerts default to "Silent".
            if (getResources().getBoolean(R.bool.IS_ETG))
            {
                General.SettingsNewMessagesDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/" + R.raw.text_message5;

                General.SettingsNewJobOfferDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/" + R.raw.tethysoft_dispatch_alert_1;

                General.SettingsNewJobOfferCountdownDefaultSoundURIForETG = "android.resource://" + getPackageName() + "/" + R.raw.tethysoft_dispatch_alert_1;

                SetDefaultSound("SettingsNewMessagesNormal", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesPersonal", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesFleetAutomated", General.SettingsNewMessagesDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewMessagesFleetManual", General.SettingsNewMessagesDefaultSoundURIForETG);

                SetDefaultSound("SettingsUnReadMessagesNormal", "Silent");
                SetDefaultSound("SettingsUnReadMessagesPersonal", "Silent");
                SetDefaultSound("SettingsUnReadMessagesFleetAutomated", "Silent");
                SetDefaultSound("SettingsUnReadMessagesFleetManual", "Silent");

                SetDefaultSound("SettingsRidesChanged", "Silent");

                SetDefaultSound("SettingsNewJobOffer", General.SettingsNewJobOfferDefaultSoundURIForETG);
                SetDefaultSound("SettingsNewJobOfferCountdown", General.SettingsNewJobOfferCountdownDefaultSoundURIForETG);

                SetDefaultSound("SettingsConnectionError", "Silent");
                SetDefaultSound("SettingsGPSUnavailableNotRequired", "Silent");
                SetDefaultSound("SettingsGPSUnavailableRequired", "Silent");
                SetDefaultSound("SettingsWaypointEntered", "Silent");
                SetDefaultSound("SettingsAutoBookZoneChanged", "Silent");
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    /**
     * Also called after each successful login, so the provider in use at login is added to the
     * list too.
     */
    private void setSharedPreferencesFields() {
        General.blIsAppSignOff = false;

        General.setSound(this);

        String sStoredProviders = General.GetFromDevice("ProviderCodeAll");
        // Stored entries read "code;name", joined by ":". Prefixing ":" anchors the search at an
        // entry start: stored "AB;One:CD;Two" holds ":CD;", so CD is skipped, while a new EF named
        // Three gives "AB;One:CD;Two:EF;Three".
        if (!(":" + sStoredProviders).contains(":" + General.session.getProviderCode() + ";")) {
            if (sStoredProviders.length() > 0) {
                sStoredProviders += ":";
            }

            sStoredProviders += General.session.getProviderCode() + ";" + General.session.getProviderName();
            General.SaveToDevice("ProviderCodeAll", sStoredProviders);
        }
    }

    /**
     * Logs the location settings, then for each of the two services stops a running instance
     * before starting a new one, so every login ends with a freshly started service. Each service
     * has its own try, so a failure in one does not stop the other.
     */
    public void startServices() {
        try {
            General.LogGpsActivity_Brahma("LoginDone:vLUF=" + General.session.providerSettings.VehicleLocationUpdateFrequency
                    + ", vLTRIM=" + General.session.providerSettings.VehicleLocationTransmitRateInMinutes
                    + ", vLTRIS=" + General.session.providerSettings.VehicleLocationTransmitRateInSeconds
                    + ", vLDA=" + General.session.providerSettings.VehicleLocationDesiredAccuracy
                    + ", vLDF=" + General.session.providerSettings.VehicleLocationDistanceFilter
                    + ", LSR=" + General.IsLocationServicesRequired
                    + ", LSAAE=" + hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"));
        } catch (Exception ex) {
            General.SendError(ex);
        }

        try {
            boolean running = ServiceAutoBookin.isRunning(LoginActivity.this);

            Intent serviceAutobook = new Intent(this, ServiceAutoBookin.class);
            if (running) {
                ServiceAutoBookin.Stop();
            }

            // From Android 8 (API 26) background service starts are restricted, so
            // startForegroundService is used there. Android then requires the service to call
            // startForeground soon after it starts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceAutobook);
            } else {
                startService(serviceAutobook);
            }
        } catch (Exception e) {
            General.SendError(e);
        }

        // Service to check for new jobs.
        try {
            boolean running = ServiceNewJobOfferChecker.isRunning(LoginActivity.this);

            Intent serviceidle = new Intent(this, ServiceNewJobOfferChecker.class);
            if (running) {
                ServiceNewJobOfferChecker.Stop();
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceidle);
            } else {
                startService(serviceidle);
            }
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Runs on AsyncProcessUpdateApp's background thread, because it does blocking network and file
     * I/O. Copies the response body in 1024-byte chunks into a fixed file, then hands it to the
     * package installer through the file provider. Any failure is only reported, and no installer
     * opens.
     */
    public void Update(String url) {
        try {
            if (General.isDebugging) {
                Log.e("AutoUpdate", url);
            }

            URL myurl = new URL(url);

            HttpURLConnection con = (HttpURLConnection) myurl.openConnection();
            con.setRequestMethod("GET");
            con.connect();

            // The package stays in the app's own files, where no other app can replace it before
            // the installer reads it through the provider.
            File file = new File(getFilesDir(), "download");
            // Creates the download folder if needed, and the next lines remove a package left from
            // an earlier download.
            file.mkdirs();

            File outputFile = new File(file, "update.apk");
            if (outputFile.exists()) {
                outputFile.delete();
            }

            FileOutputStream fos = new FileOutputStream(outputFile);

            InputStream is = con.getInputStream();
            byte[] buffer = new byte[1024];

            int len1;
            while ((len1 = is.read(buffer)) != -1) {
                // Logs every chunk size, so a large download writes many log lines.
                Log.e("BufferLen", "" + len1);
                fos.write(buffer, 0, len1);
            }

            fos.close();
            is.close();

            Intent install = new Intent(Intent.ACTION_VIEW);

            // The authority must match the one declared for the provider, or getUriForFile throws
            // and the install never starts.
            Uri apkUri = GenericFileProvider.getUriForFile(this, getPackageName() + ".provider", outputFile);

            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installer open the content URI without any file access of
            // its own.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(install);
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Offers the update, with Continue Login as the alternative. Continue repeats the steps that
     * the login task skipped because isAppAutoUpdating was set: services, the AppStarted flag,
     * custom job text, the next screens and finish().
     */
    private void showAutoUpdateAvailableDialog(AppUpdateDetails app) {
        try {
            final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
            dialog.setCanceledOnTouchOutside(false);

            TextView textview_dialog_title = dialog.findViewById(R.id.textview_dialog_title);
            textview_dialog_title.setText("Login");

            TextView textview_dialog_text = dialog.findViewById(R.id.textview_dialog_text);
            // Shows the installed version next to a fixed release label and the version reported
            // by the server.
            String sMessage = "An application update is available.\n\nYour version: " + General.GetAppVersion() + "  (2020-09-10)" + "\nUpdate version: " + app.getCurrentAppVersionNumber();
            textview_dialog_text.setText(sMessage);

            Button button_dialog_yes = dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setText("Update App");
            button_dialog_yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts the download in parallel on the thread pool and closes the dialog at
                    // once; the task shows its own progress dialog.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new AsyncProcessUpdateApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new AsyncProcessUpdateApp().execute();
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            Button button_dialog_no = dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setText("Continue Login");
            button_dialog_no.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        try {
                            startServices();
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }

                        General.blIsAppSignOff = false;
                        General.SaveToDevice("AppStarted", String.valueOf(true));

                        if (General.session.providerSettings.HasCustomJobOfferText) {
                            try {
                                AsyncProcessGetCustomJobText asyncGetCustomJobText = new AsyncProcessGetCustomJobText();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                                    asyncGetCustomJobText.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                } else {
                                    asyncGetCustomJobText.execute();
                                }
                            } catch (Exception e) {
                                General.SendError(e);
                            }
                        }

                        if (General.session.providerSettings.ReadyToWorkOption != 0) {
                            startActivity(new Intent(LoginActivity.this, ZonesActivity.class));
                            startActivity(new Intent(LoginActivity.this, JobsActivity.class));
                        }

                        if (!General.session.getProviderSettings().HideMessagesTab) {
                            Intent intent = new Intent(LoginActivity.this, MessageActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LoginActivity.this, JobsActivity.class);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            startActivity(intent);
                        }

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }

                        finish();

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
            });

            Button button_dialog_cancel = dialog.findViewById(R.id.button_dialog_cancel);
            button_dialog_cancel.setVisibility(View.GONE);

            Window window = dialog.getWindow();
            window.setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Back and outside touches cannot close it, and No and Cancel are hidden, so Update App is the
     * only way out. The login then never moves on to the next screens from here.
     */
    private void showAutoUpdateForcedDialog(AppUpdateDetails app) {
        try {
            final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);

            TextView textview_dialog_title = dialog.findViewById(R.id.textview_dialog_title);
            textview_dialog_title.setText("Login");

            TextView textview_dialog_text = dialog.findViewById(R.id.textview_dialog_text);
            String sMessage = "An application update is required.\n\nYour version: " + General.GetAppVersion() + "  (2020-09-10)" + "\nUpdate version: " + app.getCurrentAppVersionNumber();
            textview_dialog_text.setText(sMessage);

            Button button_dialog_yes = dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setText("Update App");
            button_dialog_yes.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        new AsyncProcessUpdateApp().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        new AsyncProcessUpdateApp().execute();
                    }

                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            Button button_dialog_no = dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setVisibility(View.GONE);

            Button button_dialog_cancel = dialog.findViewById(R.id.button_dialog_cancel);
            button_dialog_cancel.setVisibility(View.GONE);

            Window window = dialog.getWindow();
            window.setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    /**
     * Shows the app version with a fixed release label in black. The device id and resolution
     * views are set INVISIBLE, so they still take up their layout space.
     */
    protected void ShowReleaseInfo() {
        try {
            final TextView txvReleaseVersion = findViewById(R.id.txvReleaseVersion);
            final TextView txvReleaseDate = findViewById(R.id.txvReleaseDate);

            txvReleaseVersion.setText(General.GetAppVersion());
            txvReleaseDate.setText(" (2020-09-10)");

            txvReleaseVersion.setTextColor(Color.BLACK);
            txvReleaseDate.setTextColor(Color.BLACK);

            final TextView txvDeviceID = findViewById(R.id.txvDeviceID);
            final TextView txvResolution = findViewById(R.id.txvResolution);
            txvDeviceID.setVisibility(View.INVISIBLE);
            txvResolution.setVisibility(View.INVISIBLE);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Returns 1 only when v2 is strictly higher than v1, and -1 otherwise, including when both are
     * equal.
     */
    public long compare(String v1, String v2) {
        // Each part is padded to four digits before the dots go, so 1.10 (00010010) comes after
        // 1.9 (00010009).
        String s1 = v1.replaceAll("(\\d+)", "000$1").replaceAll("0*(\\d{4})", "$1").replace(".", "");
        String s2 = v2.replaceAll("(\\d+)", "000$1").replaceAll("0*(\\d{4})", "$1").replace(".", "");

        // The shorter digit string gets zeros appended to match the longer one. For "1.2" against
        // "1.2.3", 00010002 becomes 000100020000 and is compared with 000100020003, so the result
        // is 1.
        if (s1.length() > s2.length()) {
            int a = s1.length() - s2.length();

            int i = 0;
            while (i < a) {
                i++;
                s2 = s2.concat("0");
            }
        } else if (s2.length() > s1.length()) {
            int a = s2.length() - s1.length();

            int i = 0;
            while (i < a) {
                i++;
                s1 = s1.concat("0");
            }
        }

        // Four parts make 16 digits, which fit in a long. Five or more parts make 20 or more
        // digits, which exceed the 19 digits of a long, so parseLong throws.
        long l1 = Long.parseLong(s1);
        long l2 = Long.parseLong(s2);

        if (l2 > l1) {
            return 1;
        }

        return -1;
    }

    /**
     * Sends the driver id and the current PIN field text to RequestDriverPinReset, then reports
     * the outcome in a message, adding the email address the server says it answered to.
     */
    class AsyncProcessResetDriverPin extends AsyncTask<String, Long, SoapObject> {

        MyCustomProgressBar dialog = null;

        String sDriverId = "";
        String sDriverPin = "";
        int ResultCode = 0;
        String ResultDescription = "";

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);

            try {
                // Hosted by General._CurrentActivity, which onCreate set to this activity.
                dialog = General.showProgressDialog(General._CurrentActivity, "Please wait...");
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject result = null;

            try {
                sDriverId = params[0];
                sDriverPin = params[1];

                RequestDriverPinResetInput objRequest = new RequestDriverPinResetInput();
                objRequest.DriverId = sDriverId;
                objRequest.DriverPin = sDriverPin;

                PropertyInfo objRequestPropertyInfo = new PropertyInfo();
                objRequestPropertyInfo.type = RequestDriverPinResetInput.class;
                objRequestPropertyInfo.name = "requestDriverPinResetInput";
                objRequestPropertyInfo.setNamespace("http://www.fleetnet.example/DriverNet");
                objRequestPropertyInfo.setValue(objRequest);
                // The result is decoded with SetDriverReadyToWorkResult, whose ResultCode,
                // ResultDescription and responseEmailAddress properties are read here and in
                // onPostExecute.
                result = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "RequestDriverPinReset", SetDriverReadyToWorkResult.class.getSimpleName(), SetDriverReadyToWorkResult.class, false, false, false, objRequestPropertyInfo);

                ResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());
                // An exception before this point leaves ResultCode at 0, so onPostExecute takes
                // the error branch.
                ResultDescription = result.getProperty("ResultDescription").toString().replace("anyType{}", "");
            } catch (Exception e) {
                General.SendError(e);
                // A failed request shows the exception message as the error text.
                ResultDescription = e.getMessage();
            }

            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            try {
                {
                    try {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }

                    try {
                        String resultString = "";

                        try {
                            // The email address is optional: a missing property or a null result
                            // leaves it empty, and then no email line is added.
                            resultString = result.getProperty("responseEmailAddress").toString().replace("anyType{}", "");
                        } catch (Exception ex) {
                        }

                        String messageContent = "Your pin was successfully reset.";
                        // On success the server's description, when there is one, replaces the
                        // default success text.
                        if (ResultDescription != null && !ResultDescription.isEmpty()) {
                            messageContent = ResultDescription;
                        }

                        // 999 is the success code, as in the login calls. Both branches add the
                        // email line when an address came back.
                        if (ResultCode == 999) {
                            if (!resultString.isEmpty()) {
                                messageContent += "\n\nA response was sent to this email address:\n" + resultString;
                            }
                            General.ShowMessage(LoginActivity.this, "Reset Pin", messageContent);
                        } else {
                            if (!resultString.isEmpty()) {
                                ResultDescription += "\n\nA response was sent to this email address:\n" + resultString;
                            }
                            General.ShowMessage(LoginActivity.this, "Error", ResultDescription);
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected void onProgressUpdate(Long... values) {
        }
    }

    /**
     * Fetches custom job-offer wording after login, and after Continue Login in the update dialog,
     * and copies each text into General.customJobOfferText.
     */
    public class AsyncProcessGetCustomJobText extends AsyncTask<String, Long, SoapObject> {
        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
        }

        @Override
        protected SoapObject doInBackground(String... params) {
            SoapObject result = null;
            // The shared object is replaced before the call, so while the request runs, and after
            // any failure, readers see a fresh object rather than the texts from an earlier login.
            General.customJobOfferText = new GetCustomJobOfferTextResult();

            try {
                result = General.CreateSoapRequest("http://www.fleetnet.example/DriverNet", General.session.getDriverNetServerURL(), "GetCustomJobOfferText", GetCustomJobOfferTextResult.class.getSimpleName(), GetCustomJobOfferTextResult.class, false, false, false, General.session.getDriverAuthInputPropertyInfo());
            } catch (Exception ex) {
                General.SendError(ex);
            }

            return result;
        }

        @Override
        protected void onPostExecute(SoapObject result) {
            try {
                // A null result throws here and is reported. The texts are copied only for
                // ResultCode 999, each with "anyType{}" removed, so an empty element becomes an
                // empty string.
                General.customJobOfferText.ResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());
                if (General.customJobOfferText.ResultCode == 999) {
                    General.customJobOfferText.JobOfferActualNoResponseWarningLong = result.getProperty("JobOfferActualNoResponseWarningLong").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferActualNoResponseWarningShort = result.getProperty("JobOfferActualNoResponseWarningShort").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferActualPromptLong = result.getProperty("JobOfferActualPromptLong").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferActualPromptShort = result.getProperty("JobOfferActualPromptShort").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferAlertNoResponseWarningLong = result.getProperty("JobOfferAlertNoResponseWarningLong").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferAlertNoResponseWarningShort = result.getProperty("JobOfferAlertNoResponseWarningShort").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferAlertPromptLong = result.getProperty("JobOfferAlertPromptLong").toString().replace("anyType{}", "");
                    General.customJobOfferText.JobOfferAlertPromptShort = result.getProperty("JobOfferAlertPromptShort").toString().replace("anyType{}", "");
                    General.customJobOfferText.SubmitETANoResponseWarningLong = result.getProperty("SubmitETANoResponseWarningLong").toString().replace("anyType{}", "");
                    General.customJobOfferText.SubmitETANoResponseWarningShort = result.getProperty("SubmitETANoResponseWarningShort").toString().replace("anyType{}", "");
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Shows a progress dialog, runs Update with the download URL taken from the session's update
     * details on the background thread, and dismisses the dialog when the task ends. The installer
     * screen is launched from inside Update.
     */
    public class AsyncProcessUpdateApp extends AsyncTask<Void, Long, Void> {
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            dialog = General.showProgressDialog(LoginActivity.this, "Please wait...");
        }

        @Override
        protected Void doInBackground(Void... params) {
            Update(General.session.appUpdateDetails.getAppDownloadUrl());
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }
}
