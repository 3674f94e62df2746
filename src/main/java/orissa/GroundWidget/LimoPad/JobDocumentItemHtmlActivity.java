/*
 * Shows an HTML job document passed in the launching intent in a zoomable WebView, with the title
 * also taken from the extras. The view settings are applied once in onCreate, and the content is
 * reloaded from the extras on every onStart. The one button closes the screen.
 */
package orissa.GroundWidget.LimoPad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import java.io.IOException;

import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailHtml;
import net.iharder.Base64;

public class JobDocumentItemHtmlActivity extends BaseActivity {
	
	TextView txvHeading=null;
	WebView wvDocumentHtml=null;
	JobDocumentDetailHtml documentHtml=null;
	Button btnRefresh=null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		try{
			// The layout is set before super.onCreate, so whatever the BaseActivity onCreate does
			// runs with these views already inflated.
			setContentView(R.layout.job_document_item_html);
			super.onCreate(savedInstanceState);
			
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnRefresh=(Button)findViewById(R.id.btnRefresh);
			
			wvDocumentHtml=((WebView)findViewById(R.id.wvDocumentHtml));
			wvDocumentHtml.getSettings().setBuiltInZoomControls(true);
			wvDocumentHtml.getSettings().setDisplayZoomControls(false);
			
			// JavaScript and DOM storage are on so that scripts embedded in the document can run.
			wvDocumentHtml.getSettings().setJavaScriptEnabled(true);

			wvDocumentHtml.getSettings().setJavaScriptEnabled(true);
			wvDocumentHtml.getSettings().setDomStorageEnabled(true);
			// Wide viewport with overview mode scales the page to fit the screen width; pinch zoom
			// stays available without the on-screen zoom buttons.
			wvDocumentHtml.getSettings().setLoadWithOverviewMode(true);
			wvDocumentHtml.getSettings().setUseWideViewPort(true);
			wvDocumentHtml.getSettings().setBuiltInZoomControls(true);
			wvDocumentHtml.getSettings().setDisplayZoomControls(false);
			
			wvDocumentHtml.getSettings().setSupportZoom(true);
			wvDocumentHtml.getSettings().setDefaultTextEncodingName("utf-8");
			wvDocumentHtml.getSettings().setPluginState(WebSettings.PluginState.ON);

			
		    attachEvents();
		    
		}
		catch (Exception exception) {
			General.SendError(exception);
		}		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		try{
			Bundle extras=this.getIntent().getExtras();
			// Missing extras or a missing document throw here; the error is reported and the
			// WebView stays empty.
			documentHtml=(JobDocumentDetailHtml)extras.get("documentHtml");
            // An empty base URL and an empty history URL are passed, and the content is decoded as
            // UTF-8.
            wvDocumentHtml.loadDataWithBaseURL("", documentHtml.htmlRaw, "text/html","utf-8", "");
          
			if(txvHeading!=null)
				txvHeading.setText(extras.getString("title"));
		}catch (Exception exception) {
			General.SendError(exception);			
			exception.printStackTrace();
		}
	}
	
	/**
	 * Decodes Base64 text to bytes and then to a Bitmap; BitmapFactory returns null when the bytes
	 * are not a decodable image.
	 */
	public static Bitmap decodeBase64(String input) throws IOException {
	    byte[] decodedBytes = Base64.decode(input, 0);
	    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}
	
	@Override
	protected void onStop() {		
		super.onStop();
	}
	
	private void attachEvents()
	{
		// Despite its name, the refresh button only closes the activity.
		btnRefresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				JobDocumentItemHtmlActivity.this.finish();
			}
		});
	}
}
