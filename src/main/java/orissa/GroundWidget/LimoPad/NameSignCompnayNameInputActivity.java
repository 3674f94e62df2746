/*
 * Small popup for editing one company name. onStart fills the field from the "CompanyName" extra
 * once, and both buttons return the text under "NameSignCompanyName" through the private
 * setResult, which finishes the activity. Done sends -1, the value of RESULT_OK, with the typed
 * text. Cancel sends 0, the value of RESULT_CANCELED, with an empty name.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class NameSignCompnayNameInputActivity extends PopupActivity {

	EditText txeCompanyName;
	Button btnDone;
	Button btnCancel;
	TextView txvHeading;
	/**
	 * Set once the field has been filled from the intent, so later onStart calls leave the user's
	 * edits alone.
	 */
	boolean bCompanyNameFilled = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// requestWindowFeature above has to run before this call, which is why setContentView
			// precedes super.onCreate.
			setContentView(R.layout.namesigncompanynameinput);			

			super.onCreate(savedInstanceState);

			SetHeightWidth();

			btnDone = (Button)findViewById(R.id.btnDone);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			txeCompanyName = (EditText)findViewById(R.id.txeCompanyName);

			txvHeading = (TextView)findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_namesign_company_name));
			
			// Listeners are attached before the focus request below, so the keyboard listener is
			// in place when the field gains focus.
			attachEvents();

			txeCompanyName.requestFocus();

		} catch (Exception e) {
			General.SendError(e);
		}
	}	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, this.getWindow());
		} catch(Exception e) {
			General.SendError(e);
		}
	}

	

	@Override
	protected void onStart() {
		super.onStart();

		try {
			Bundle extras = getIntent().getExtras();        	    	

			// The field is filled from the intent only the first time the activity becomes
			// visible, so typed text is kept. Selecting the whole text lets the first keystroke
			// replace it.
			if (!bCompanyNameFilled) {
				// A missing "CompanyName" extra gives an empty field. A missing extras bundle
				// throws, which is caught and reported, and leaves the flag unset.
				txeCompanyName.setText(extras.getString("CompanyName"));
				txeCompanyName.setSelection(0, txeCompanyName.getText().length());
				bCompanyNameFilled = true;
			}

		} catch(Exception e) {
			General.SendError(e);
		}
	}
	
	

	 @Override  
     protected void onStop() {  
         super.onStop();   
     }  

	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {                     
					setResult(txeCompanyName.getText().toString(), -1);					
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {                     
					setResult("", 0);
				}
			});			
			
			txeCompanyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {        		
					if (hasFocus) {
						try {        	        	
							// Forces the soft keyboard to show whenever the field gains focus.
							NameSignCompnayNameInputActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);             	        	        	        				
						} catch (Exception e) {
							General.SendError(e);
						}
					}			
				}
			});

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignCompnayNameInputActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * Always finishes the activity. The name goes into the intent even on cancel, so callers
	 * should check the result code.
	 */
	private void setResult(String CompanyName, int iResult) {
		try { 		
			Intent i = new Intent();
			i.putExtra("NameSignCompanyName", CompanyName);			
			NameSignCompnayNameInputActivity.this.setResult(iResult,i);	
			finish();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignCompnayNameInputActivity.this, "Error", e.getMessage());
		}
	}
}
