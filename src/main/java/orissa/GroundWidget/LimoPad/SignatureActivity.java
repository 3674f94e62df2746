/*
 * Shows a popup screen where the user draws a signature, then passes it back through static fields
 * in General. onCreate sets the layout, finds the controls, wires the buttons and places a
 * SignatureView inside rlSignatureCanvas. Clear swaps in a fresh SignatureView rather than erasing
 * strokes. Submit stores the strokes and the view in General, sets result code 1 and finishes;
 * Cancel only finishes.
 */
package orissa.GroundWidget.LimoPad;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SignatureActivity extends PopupActivity {
	
	SignatureView signatureview = null;
	Button btnGoBack = null;
	Button btnSubmit = null;
	TextView txvHeading = null;
	RelativeLayout rlSignatureCanvas;
	Button btnClearSignature;
	
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try{
			// Phones get the full-screen theme; tablets keep the dialog look and are sized in
			// SetHeightWidth.
			if(!General.isTablet(this)){
				super.setTheme(R.style.MyTheme);
			}
				
			// Window features must be requested before setContentView, or the call throws.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			//Keep the popup open when the user touches outside of it
			if(android.os.Build.VERSION.SDK_INT > 10){
				this.setFinishOnTouchOutside(false);
			}
			
			setContentView(R.layout.signature_activity);
            super.onCreate(savedInstanceState);
            
            SetHeightWidth();

			// Order matters: attachEvents and AddSignatureView dereference the controls that
			// FindAllControls looks up.
			FindAllControls();
			attachEvents();
			AddSignatureView();
			
		}catch(Exception ex){
			General.SendError(ex);
		}
	}
	
	private void AddSignatureView() {
		
		try{
		// Null on the first call; on later calls, removing the old view and adding a new one is
		// what clears the drawing.
		if(signatureview!=null)
			rlSignatureCanvas.removeView(signatureview);
			
	    signatureview = new SignatureView(rlSignatureCanvas.getContext(), null);
	    signatureview.setFocusableInTouchMode(true);
	    signatureview.setFocusable(true);
	    signatureview.setNestedScrollingEnabled(true);
	    rlSignatureCanvas.addView(signatureview);
	    
		}catch(Exception ex){General.SendError(ex);}
	}
	
	public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // Re-applies the tablet dialog size so the popup fits the new screen dimensions.
        SetHeightWidth();
    }
	
	public void SetHeightWidth(){
		try{
			if(General.isTablet(this)){
				General.setDialogPopupLayout(this, getWindow());
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
			}
		}catch(Exception ex){General.SendError(ex);}
	}
	
	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		
		try{
		// The menu items reuse the button ids and labels, so onOptionsItemSelected can route them
		// to the same handlers as the buttons.
		menu.add(0,R.id.btnGoBack,0,btnGoBack.getText());
		menu.add(0,R.id.btnSubmit,0,btnSubmit.getText());
		}catch(Exception ex){General.SendError(ex);}
		
		return true;
	}
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		try{
			
		switch (item.getItemId()) {			
		case R.id.btnGoBack:
			onClickCancel(btnGoBack);
			break;
			
		case R.id.btnSubmit:
			onClickSubmit(btnSubmit);
			break;			
		}
		
		}catch(Exception ex){General.SendError(ex);}
		return false;
	}
	
	
	// BACK PRESS
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Below SDK 7, the back key is routed to onBackPressed here; other levels rely on the
		// default handling in super.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}	
	
	private void FindAllControls(){
		try{
			txvHeading = (TextView) this.findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(getString(R.string.title_job_detail_ride_review_pricing));
			}
		btnGoBack = (Button) this.findViewById(R.id.btnGoBack);
		btnSubmit = (Button) this.findViewById(R.id.btnSubmit);
		
		rlSignatureCanvas = (RelativeLayout) this.findViewById(R.id.rlSignatureCanvas);
		btnClearSignature = (Button) this.findViewById(R.id.btnClearSignature);

		}catch(Exception ex){General.SendError(ex);}
	}
	
	private void attachEvents() {
		
		btnGoBack.setOnClickListener(new View.OnClickListener() {
			//Button click Event listener
			public void onClick(View v) {
				onClickCancel(v);
			}
		});
		
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			//Button click Event listener
			public void onClick(View v) {
				onClickSubmit(v);
			}
		});
		
		btnClearSignature.setOnClickListener(new View.OnClickListener() {
			//Button click Event listener
			public void onClick(View v) {
				AddSignatureView();
			}
		});
	}

	public void onClickCancel(View v) {
		finish();
	}

	public void onClickSubmit(View v) {
 	
		Intent intent = new Intent(this, ServiceAckAndSignatureActivity.class);
		// The intent carries no extras; the signature reaches the caller only through these static
		// fields, and result code 1 equals Activity.RESULT_FIRST_USER.
		General.listSignaturePoints = signatureview.getStrokes();
		General.SignatureView = signatureview;
		setResult(1, intent);
		finish();
	}
}
