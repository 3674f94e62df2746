/*
 * Start-up screen that settles the provider code and then hands off to LoginActivity. If a session
 * already has driver login input, it goes straight to RunLogin. Otherwise it binds the session and
 * shared preferences, fills the field with the saved ProviderCode or the built-in default, and
 * runs the check at once. AsyncProcessCheckProvider checks the sProviderCode field, which
 * onClickOk updates and saves before running it again. A successful check records the session's
 * provider in the ProviderCodeAll list and calls RunLogin. RunLogin passes any logout reason on to
 * LoginActivity and closes this screen.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class ProviderCodeActivity extends HeaderActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			General._CurrentActivity = this;
			General.RemoveSession(ProviderCodeActivity.this);

			// The handler is installed for every thread that has no handler of its own.
			Thread.setDefaultUncaughtExceptionHandler(new MyExceptionHandler(this));

			try {
				boolean recoveredFromAppCrash = false;
				// A relaunch with the boolean extra "crash" set to true sets the General flag and
				// shows a toast. Without the extra the value defaults to false.
				recoveredFromAppCrash = getIntent().getBooleanExtra("crash", false);
				if(recoveredFromAppCrash) {
					General.blSendAppCrashedMessageWithNextGPS = true;
					Toast.makeText(this, "App restarted after crash", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			// Crashlytics collection and the DEVICE_ID key are turned on only when the
			// USE_CRASHLYTICS resource is true.
			if (getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
				FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
				FirebaseCrashlytics.getInstance().setCustomKey("DEVICE_ID", General.GetDeviceID(this));
				General.isCrashlyticsRegistered = true;
			}

			setContentView(R.layout.providercode);

			// A session with driverAuthInput skips this screen entirely, so none of the view
			// fields below are bound in that case.
			if (General.session != null && General.session.driverAuthInput != null) {
				RunLogin();
			} else {
				try {
					ShowReleaseInfo();
					// The session and the provider preferences are set here, before any device
					// read or write later in this method.
					General.session = (AppSession) this.getApplication();
					General.SharedPreferencesForProviders = getSharedPreferences(this.getResources().getString(R.string.app_data), Context.MODE_PRIVATE);

					try {
						General.SaveToDevice("AppStarted", String.valueOf(false));
					} catch (Exception e) {
						General.SendError(e);
					}

					txvHeading = (TextView) findViewById(R.id.txvHeading);
					if (txvHeading != null) {
						General.setHeaderCenter(txvHeading, getString(R.string.app_name));
					}

					txeProviderCode = (EditText) findViewById(R.id.txeProviderCode);
					btnCheckProviderCode = (Button) findViewById(R.id.btnCheckProviderCode);
					btnCancel = (Button) findViewById(R.id.btnCancel);

					btnSendLog = (Button) findViewById(R.id.btnSendLog);
					btnSendLog.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							General.SendLoagcatMail(ProviderCodeActivity.this);
						}
					});

					// The send-log button is only made visible when General.isDebugging is true.
					if (General.isDebugging) {
						btnSendLog.setVisibility(View.VISIBLE);
					}

					// An empty saved code falls back to the PROVIDER_CODE string resource. If that
					// is also empty, CheckCode starts nothing and waits for input.
					sProviderCode = General.GetFromDevice("ProviderCode");
					if (sProviderCode.isEmpty()) {
						sProviderCode = this.getResources().getString(R.string.PROVIDER_CODE);
					}
					txeProviderCode.setText(sProviderCode);

					// Running the check straight away lets a saved or default code lead to login
					// without a tap.
					CheckCode();

					attachEvents();

					txeProviderCode.requestFocus();
				} catch (Exception e) {
					General.SendError(e);
					General.ShowMessage(ProviderCodeActivity.this, "Error", e.getMessage());
				}
			}
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(getParent(), "Error", e.getMessage());
			return;
		}

		try {
			General.setupUI(((View) txvHeading.getParent().getParent().getParent()), this);
		} catch (Exception e) {
			// heading is not set up when going straight to login
		}
	}

	public void onClickOk(View view) {
		try {
			// The code is saved before it is checked, so a code that fails the check still
			// replaces the stored ProviderCode.
			sProviderCode = txeProviderCode.getText().toString().toUpperCase();
			if (sProviderCode.length() == 0) {
				General.ShowMessage(this, this.getString(R.string.hint_required),
						this.getString(R.string.alert_provider_code_required));
				return;
			}
			General.SaveToDevice("ProviderCode", sProviderCode);

			CheckCode();

		} catch (Exception e) {
			General.SendError(e);

			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	public void onClickCancel(View view) {
		// Finishing comes first, then General.Exit is called.
		finish();
		General.Exit();
	}

	private void attachEvents() {
		try {
			if (btnCheckProviderCode != null) {
				btnCheckProviderCode.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onClickOk(v);
					}
				});
			}
			
			if (btnCancel != null) {
				btnCancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						onClickCancel(v);
					}
				});
			}

			txeProviderCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View view, boolean hasFocus) {
					if (hasFocus) {
						try {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						} catch (Exception e) {
							General.SendError(e);
						}
					}
				}
			});
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(ProviderCodeActivity.this, "Error", e.getMessage());
		}
	}

	private void CheckCode() {
		try {
			// No parameters are passed, because the task reads the sProviderCode field directly.
			if (!sProviderCode.equals("")) {
				new AsyncProcessCheckProvider().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		} catch (Exception e) {
			General.SendError(e);

			General.ShowMessage(this, "Error", e.getMessage());
		}
	}

	protected void ShowReleaseInfo() {
		try {
			TextView txvReleaseVersion = (TextView) findViewById(R.id.txvReleaseVersion);
			TextView txvReleaseDate = (TextView) findViewById(R.id.txvReleaseDate);

			txvReleaseVersion.setText(General.GetAppVersion());
			txvReleaseDate.setText("(2020-09-10)");

			TextView txvDeviceID = (TextView) findViewById(R.id.txvDeviceID);
			TextView txvResolution = (TextView) findViewById(R.id.txvResolution);
			General.ShowDeviceID(this, txvDeviceID, txvResolution);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void RunLogin() {
		try {
			String strErrorMessage = "", strForcedLogoutMessage = "";

			if (this.getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
				FirebaseCrashlytics.getInstance().setCustomKey("PROVIDER", General.session.getProviderCode());
			}

			try {
				Intent intent = getIntent();

				if (intent != null) {
					// Because of the else-if, only one reason is read: a SessionToken_Failure
					// extra wins over InactivityLogout when both are present.
					if (intent.hasExtra("SessionToken_Failure")) {
						strErrorMessage = intent.getStringExtra("SessionToken_Failure");
					} else if (intent.hasExtra("InactivityLogout")) {
						strForcedLogoutMessage = intent.getStringExtra("InactivityLogout");
					}
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			// Start Login activity
			Intent iLoginActivity = new Intent(this, LoginActivity.class);
			// An extra is forwarded only when its message is non-empty.
			if (strErrorMessage != null && !strErrorMessage.isEmpty()) {
				iLoginActivity.putExtra("SessionToken_Failure", strErrorMessage);
			}
			if (strForcedLogoutMessage != null && !strForcedLogoutMessage.isEmpty()) {
				iLoginActivity.putExtra("InactivityLogout", strForcedLogoutMessage);
			}
			startActivity(iLoginActivity);
			// Finishing removes this screen, so pressing back on the login screen does not return
			// here.
			finish();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private class AsyncProcessCheckProvider extends AsyncTask<String, Long, Void> {
		MyCustomProgressBar dialog = null;
		String sError = "";

		@Override
		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(ProviderCodeActivity.this,
						"Checking provider, Please wait...");

				sError = "";
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		protected Void doInBackground(String... selector) {
			try {
				// The outer sProviderCode field is used, so the code checked is the one current
				// when the task runs.
				sError = General.CheckProviderCode(ProviderCodeActivity.this, sProviderCode);
			} catch (Exception e) {
				General.SendError(e);

				// The generic message is used only when an exception was thrown and no error text
				// had been set.
				if (sError == null || sError.isEmpty()) { // show general error message
					sError = "Error while checking provider. Please confirm the code is correct try again";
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
				// The auto-logout flag is cleared whatever the outcome of the check.
				General.session.isGettingAutoLoggedOut = false;

				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception e) {
				General.SendError(e);
			}

			// Run Login
			try {
				// On error the user stays on this screen and can edit the code and press OK again.
				if (sError.length() > 0) {
					General.ShowMessage(ProviderCodeActivity.this, "LimoPad Provider Code", sError);
				} else {
					String sCodeList_All = General.GetFromDevice("ProviderCodeAll");
					// The list is built from the session values CheckProviderCode set, not from
					// sProviderCode. Only a whole stored code matches, the same as in ProviderAddActivity.
					if (!(":" + sCodeList_All).contains(":" + General.session.getProviderCode() + ";")) {
						if (sCodeList_All.length() > 0) {
							sCodeList_All += ":";
						}
						sCodeList_All += General.session.getProviderCode() + ";" + General.session.getProviderName();

						General.SaveToDevice("ProviderCodeAll", sCodeList_All);
					}

					// Login starts whether or not the provider was already in the list.
					RunLogin();
				}
			} catch (Exception e) {
				General.SendError(e);
			}
		}
	}

	TextView txvHeading;

	Button btnSendLog;
	Button btnCheckProviderCode;
	Button btnCancel;

	EditText txeProviderCode;

	/**
	 * Shared by onCreate, onClickOk, CheckCode and the background task. An empty string means
	 * there is no code to check.
	 */
	String sProviderCode = "";
}
