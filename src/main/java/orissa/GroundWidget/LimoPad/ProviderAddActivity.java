/*
 * Lets the user add another provider code. The code is upper-cased and must keep at least eight
 * A-Z letters, then General.CheckProviderCode checks it on a background AsyncTask. On success the
 * code and the session's provider name are added to the "code;name" list saved under
 * ProviderCodeAll, the code becomes the current ProviderCode, and the activity finishes with
 * RESULT_OK. A code already in the list only closes the screen. A failed check shows its message
 * and enables the buttons again for a retry.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ProviderAddActivity extends HeaderActivity {

	TextView txvHeading;
	EditText txeProviderCode;
	Button btnDone;
	Button btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The window feature has to be requested before any content is set, so this comes
			// ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.provideradd);

			super.onCreate(savedInstanceState);

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txeProviderCode = (EditText) findViewById(R.id.txeProviderCode);
			btnDone = (Button) findViewById(R.id.btnDone);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			
			txvHeading.setText(getString(R.string.title_provider_add));

			attachEvents();
			
			txeProviderCode.requestFocus();
			
			// The view passed to setupUI is found by climbing three parents from the heading, so
			// it depends on how deeply the layout nests txvHeading.
			General.setupUI(((View) txvHeading.getParent().getParent().getParent()), this);
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						// An empty field gets the "required" message here, while a non-empty but
						// short code gets the message that isValidProviderCode shows itself.
						if(txeProviderCode.getText().toString().length() != 0) {
							// check if valid Provider Code.
							if(isValidProviderCode(txeProviderCode.getText().toString().toUpperCase())) {
								// From API 11 a plain execute() runs tasks one at a time, so the
								// thread pool executor lets this check start without waiting
								// behind other AsyncTasks.
								if (Build.VERSION.SDK_INT >= 11) {
									new AsyncProcessCheckProvider().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, txeProviderCode.getText().toString().toUpperCase());
								} else {
									new AsyncProcessCheckProvider().execute(txeProviderCode.getText().toString().toUpperCase());
								}
							}
						}
						else
						{
							General.ShowMessage(ProviderAddActivity.this, "Input required", "Provider code required.");
						}
					} catch (Exception e) {
						General.SendError(e);
						String msg = e.getMessage();	
						General.ShowMessage(ProviderAddActivity.this, "Error", msg);
					}
				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ProviderAddActivity.this.finish();
				}
			});
			
			txeProviderCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus) {
						try {
							getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
						} catch(Exception e) {
							General.SendError(e);
						}
					}
				}
			});
		} catch(Exception e) {
			General.SendError(e);
			General.ShowMessage(ProviderAddActivity.this, "Error", e.getMessage());
		}
	}
	
	protected boolean isValidProviderCode(String sProviderCode) {
		// Only letters are counted because the input is already upper-cased, so "ab12cdefgh"
		// becomes "ABCDEFGH" (8 letters) and passes, while "AB-12-CD" leaves "ABCD" and is
		// rejected.
		String sProviderCodeAlphaNum = sProviderCode.replaceAll("[^A-Z]", "");

		Log.e("ProCode", sProviderCodeAlphaNum + "");
		
		if(sProviderCodeAlphaNum.length() < 8) {
			General.ShowMessage(this, getResources().getString(R.string.title_provider_add), "Provider Code must be 8 letters (using A-Z).\nPlease Note it is not your Driver Id.\nThe Provider Code is the ID assigned to your company.");
			return false;
		}
		
		return true;
	}	

	/**
	 * Holds the progress dialog and the result of one check: sError is empty on success, and the
	 * code and name are kept for onPostExecute.
	 */
	private class AsyncProcessCheckProvider extends AsyncTask<String, Long, Void> {
        MyCustomProgressBar dialog = null;
        String sError = "";
		String sProviderCode = "";
		String sProviderName = "";
		
        @Override
        protected void onPreExecute() {
        	try {
        		General.LogTaskName(this);
        		dialog = General.showProgressDialog(ProviderAddActivity.this, "Checking provider, Please wait..."); 
        		
        		sError = "";
	        	// Both buttons stay disabled while the check runs. Only the error branch of
	        	// onPostExecute enables them again, because success always finishes the activity.
	        	btnCancel.setEnabled(false);
				btnDone.setEnabled(false);
        	} catch (Exception e) {
        		General.SendError(e);
			}
        }

        protected Void doInBackground(String... selector) {
        	try {
	        	sProviderCode = selector[0];
	        	sError = General.CheckProviderCode(ProviderAddActivity.this, sProviderCode);
	        	// The name is not returned by the check but read from the session straight after
	        	// it.
	        	sProviderName = General.session.providerName;
        	} catch (Exception e) {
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
	        	// The dialog is dismissed in its own try so that a failure here still lets the
	        	// result below be handled.
	        	if (dialog != null && dialog.isShowing()) {
	        		dialog.dismiss();
				}
        	} catch (Exception e) {
        		General.SendError(e);
			}
			try {
	        	if(sError.length() > 0) {
					General.ShowMessage(ProviderAddActivity.this, "Provider Validation", sError);
					btnCancel.setEnabled(true);
					btnDone.setEnabled(true);
	        	} else {
	        		boolean blFound = false;
	 			    String sCodeList_All = General.GetFromDevice("ProviderCodeAll");
	 			    // Entries are "code;name" joined by ":", so only a whole code counts as found.
	 			    if ((":" + sCodeList_All).contains(":" + sProviderCode + ";")) {
	 			    	blFound = true;
					}

	 			    // For example, the list "AAAAAAAA;One" plus code "BBBBBBBB" named "Two"
	 			    // becomes "AAAAAAAA;One:BBBBBBBB;Two". The ':' is only added when the list
	 			    // already has an entry.
	 			    if (!blFound) {
	 					if (sCodeList_All.length() > 0) {
	 						sCodeList_All += ":";
						}
	 					sCodeList_All += sProviderCode + ";" + sProviderName;

	 					General.SaveToDevice("ProviderCodeAll", sCodeList_All);
	 					General.SaveToDevice("ProviderCode", sProviderCode);
	 					General.session.setProviderCode(sProviderCode);
	 					General.session.setProviderName(sProviderName);
	 					setResult(RESULT_OK, null);
	 			    }

 					// The activity closes whether or not the code was new, but RESULT_OK is set
 					// only when it was added.
 					ProviderAddActivity.this.finish();
	        	}
        	} catch (Exception e) {
        		General.SendError(e);
			}
        }
    }
}
