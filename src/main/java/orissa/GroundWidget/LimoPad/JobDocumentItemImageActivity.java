/*
 * Shows one document image full screen in a WebView, with Close and Hide buttons laid over it.
 * onCreate sets up the views and a gesture detector. Each onStart takes the portrait or landscape
 * image from General.session to match the current orientation, turns its base64 text into a PNG
 * data URI inside a small HTML page, and colours the buttons from the images' buttonColor strings.
 * Hiding the buttons in attachEvents and double-tapping in GestureListener work as a pair: the
 * first sets both buttons GONE and the second makes them VISIBLE again.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import orissa.GroundWidget.LimoPad.DriverNet.JobDocumentDetailImage;
import net.iharder.Base64;

public class JobDocumentItemImageActivity extends BaseActivity {

	RelativeLayout rlDocumentButtons = null;
	WebView ivDocumentItemImage = null;
	JobDocumentDetailImage landscapeImage = null;
	JobDocumentDetailImage portraitImage = null;
	Button btnClose = null;
	Button btnHideButtons = null;

	GestureDetector gestureDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			this.setContentView(R.layout.job_document_item_image);
			super.onCreate(savedInstanceState);

			rlDocumentButtons = (RelativeLayout) findViewById(R.id.rlDocumentButtons);
			ivDocumentItemImage = (WebView) findViewById(R.id.ivDocumentItemImage);
			btnClose = (Button) findViewById(R.id.btnClose);
			btnHideButtons = (Button) findViewById(R.id.btnHideButtons);

			// Moves the button bar to the end of its parent's drawing order so the full-screen
			// WebView does not cover it.
			rlDocumentButtons.bringToFront();
			// Pinch zoom stays on, but the on-screen zoom buttons are hidden.
			ivDocumentItemImage.getSettings().setBuiltInZoomControls(true);
			ivDocumentItemImage.getSettings().setDisplayZoomControls(false);
			// With the wide viewport set next, overview mode opens the page zoomed out so the
			// whole image width fits the screen.
			ivDocumentItemImage.getSettings().setLoadWithOverviewMode(true);
			// set WebView to the device's screen
			ivDocumentItemImage.getSettings().setUseWideViewPort(true);

			// The listener returns whatever the detector returns, so a touch the detector does not
			// claim still reaches the WebView for its own scrolling and zooming.
			ivDocumentItemImage.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			});
			// The detector is created after the listener is attached, which is fine because no
			// touch can arrive before onCreate returns.
			gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
			attachEvents();

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		rlDocumentButtons.bringToFront();
	};

	public boolean onTouchEvent(MotionEvent me) {
		return gestureDetector.onTouchEvent(me);
	}

	private class GestureListener extends GestureDetector.SimpleOnGestureListener {

		public boolean onDoubleTap(MotionEvent e) {
			// set the buttons visible again
			btnClose.setVisibility(View.VISIBLE);
			btnHideButtons.setVisibility(View.VISIBLE);

			return true;
		}

		/**
		 * Returning false here leaves an ordinary first press unclaimed, so the WebView keeps
		 * handling scroll and pinch gestures.
		 */
		public boolean onDown(MotionEvent e) {
			return false;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		String customHtmlTemplate = "<html><body><img src='{IMAGE_PLACEHOLDER}' /></body></html>";
		try {
			portraitImage = General.session.PortraitDocumentImage;
			landscapeImage = General.session.LandscapeDocumentImage;

			// Only the image that matches the current orientation is decoded, and because this
			// runs in onStart the page is rebuilt each time the screen becomes visible.
			if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				// landscape
				Bitmap landscapeBitmap = decodeBase64(landscapeImage.imageBytes);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// PNG is lossless, so the quality argument of 100 has no effect on the bytes
				// produced.
				landscapeBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				customHtmlTemplate = customHtmlTemplate.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + Base64.encodeBytes(stream.toByteArray(), 0));
			} else {
				// portrait
				Bitmap portraitBitmap = decodeBase64(portraitImage.imageBytes);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				portraitBitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
				customHtmlTemplate = customHtmlTemplate.replace("{IMAGE_PLACEHOLDER}", "data:image/png;base64," + Base64.encodeBytes(stream.toByteArray(), 0));
			}
			// The image is inline in the HTML, so the asset base URL only matters for relative
			// references in the page.
			ivDocumentItemImage.loadDataWithBaseURL("file:///android_asset/", customHtmlTemplate, "text/html", "utf-8", "");

			if (portraitImage.buttonColor != null && !portraitImage.buttonColor.equals("")) {
				parseButtonColor(portraitImage.buttonColor);

			}
			// Landscape colours are applied after portrait ones, so when both strings are
			// non-empty the landscape colours are the ones that remain.
			if (landscapeImage.buttonColor != null && !landscapeImage.buttonColor.equals("")) {
				parseButtonColor(landscapeImage.buttonColor);
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	private void parseButtonColor(String color) {
		// color = "0FFF,1.00;FFF,1.00"
		String[] buttonColors = color.split(";");
		String hexCodeOne = buttonColors[0].split(",")[0];
		// The alpha fraction becomes a whole percentage by truncation: "1.00" gives 100 and the
		// plain hex is used, while "0.999" gives 99 and takes the alpha branch. For "0.25", 25 *
		// 255 / 100 = 63.75 rounds to 64, giving "#40" before the hex.
		int alphaCodeOne = Double.valueOf(Double.parseDouble(buttonColors[0].split(",")[1]) * 100).intValue();
		String hexCodeTwo = buttonColors[1].split(",")[0];
		int alphaCodeTwo = Double.valueOf(Double.parseDouble(buttonColors[1].split(",")[1]) * 100).intValue();

		// For alpha below 100 the value is scaled to 0..255 and put before the hex as two hex
		// digits, e.g. 50 with "FFFFFF" gives "#80FFFFFF".
		if (alphaCodeOne == 100)
			btnClose.setBackgroundColor(Color.parseColor("#" + hexCodeOne));
		else
			btnClose.setBackgroundColor(Color.parseColor("#" + String.format("%02X", Math.round(alphaCodeOne * 255 / 100f)) + hexCodeOne));

		// Both buttons share the first pair as background, and the second pair sets the text
		// colour of both below.
		if (alphaCodeOne == 100)
			btnHideButtons.setBackgroundColor(Color.parseColor("#" + hexCodeOne));
		else
			btnHideButtons.setBackgroundColor(Color.parseColor("#" + String.format("%02X", Math.round(alphaCodeOne * 255 / 100f)) + hexCodeOne));

		if (alphaCodeTwo == 100)
			btnClose.setTextColor(Color.parseColor("#" + hexCodeTwo));
		else
			btnClose.setTextColor(Color.parseColor("#" + String.format("%02X", Math.round(alphaCodeTwo * 255 / 100f)) + hexCodeTwo));

		if (alphaCodeTwo == 100)
			btnHideButtons.setTextColor(Color.parseColor("#" + hexCodeTwo));
		else
			btnHideButtons.setTextColor(Color.parseColor("#" + String.format("%02X", Math.round(alphaCodeTwo * 255 / 100f)) + hexCodeTwo));
	}

	/**
	 * Base64 text is decoded with no options, then into a Bitmap. BitmapFactory returns null when
	 * the bytes are not a decodable image.
	 */
	public static Bitmap decodeBase64(String input) throws IOException {
		byte[] decodedBytes = Base64.decode(input, 0);
		return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void attachEvents() {
		btnClose.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// Hiding the buttons leaves the image alone on screen, and the toast tells the user the
		// double-tap that onDoubleTap uses to bring them back.
		btnHideButtons.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				btnClose.setVisibility(View.GONE);
				btnHideButtons.setVisibility(View.GONE);
				General.ShowToastLong(getApplicationContext(), "Double-tap anywhere on image when done.");
			}
		});
	}
}
