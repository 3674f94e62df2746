/*
 * Popup for editing a passenger's first and last name. onStart fills both fields once from the
 * "NameSignFirstName" and "NameSignLastName" extras. Done returns both texts under the same keys
 * with code -1 (RESULT_OK), and Cancel returns empty strings with code 0 (RESULT_CANCELED). All
 * exits go through the private setResult, which finishes the activity.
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

public class NameSignPassengerNameInputActivity extends PopupActivity {

	EditText txeFirstName;
	EditText txeLastName;
	Button btnDone;
	Button btnCancel;
	TextView txvHeading;
	/**
	 * Guards the one-time prefill in onStart so the names the user typed survive the activity
	 * being stopped and restarted.
	 */
	boolean bNamesFilled = false;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			// Set after requestWindowFeature because window features must be requested before the
			// content view exists.
			setContentView(R.layout.namesignpassengernameinput);			

			super.onCreate(savedInstanceState);

			SetHeightWidth();

			btnDone = (Button)findViewById(R.id.btnDone);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			txeFirstName = (EditText)findViewById(R.id.txeFirstName);
			txeLastName = (EditText)findViewById(R.id.txeLastName);

			txvHeading = (TextView)findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_namesign_passenger_name));
			
			attachEvents();
			
			txeFirstName.requestFocus();
			
			// Passes the ancestor three levels above the heading. This depends on how the layout
			// is nested, and any error is caught and reported by the surrounding try.
			General.setupUI((View)txvHeading.getParent().getParent().getParent(), this);

		} catch (Exception e) {
			General.SendError(e);
		}
	}	

	@Override  
	protected void onStart() {  
		super.onStart();   

		try {
			Bundle extras = getIntent().getExtras();        	    	

			// Both fields are filled from the intent only the first time the activity becomes
			// visible, and fully selected, so typing replaces the old value and typed text is kept.
			if (!bNamesFilled) {
				// A missing extras bundle throws before the flag is set, so the prefill is tried
				// again on the next onStart.
				txeFirstName.setText(extras.getString("NameSignFirstName"));
				txeLastName.setText(extras.getString("NameSignLastName"));
				
				txeFirstName.setSelection(0, txeFirstName.getText().length());
				txeLastName.setSelection(0, txeLastName.getText().length());
				bNamesFilled = true;
			}

		} catch(Exception e) {
			General.SendError(e);
		}

	}

	@Override  
	protected void onStop() {  
		super.onStop();   
	}  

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

	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {                     
					setResult(txeFirstName.getText().toString(), txeLastName.getText().toString(), -1);							
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {                     
					setResult("", "", 0);
				}
			});			

			// Only the first-name field forces the keyboard. It gets focus in onCreate, and the
			// keyboard then stays visible while the user moves to the last name.
			txeFirstName.setOnFocusChangeListener(new View.OnFocusChangeListener() {	
				@Override
				public void onFocusChange(View v, boolean hasFocus) {        		
					if (hasFocus) {
						try {                            
							NameSignPassengerNameInputActivity.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);   
						} catch (Exception e) {
							General.SendError(e);
						}
					}			
				}
			});

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignPassengerNameInputActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * Both names are always written to the result intent, including the empty strings on cancel.
	 * Callers should tell the cases apart by iResult.
	 */
	private void setResult(String FirstName, String LastName, int iResult) {
		try { 		
			Intent i = new Intent();
			i.putExtra("NameSignFirstName", FirstName);			
			i.putExtra("NameSignLastName", LastName);	

			NameSignPassengerNameInputActivity.this.setResult(iResult,i);	
			finish();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignPassengerNameInputActivity.this, "Error", e.getMessage());
		}
	}
}
