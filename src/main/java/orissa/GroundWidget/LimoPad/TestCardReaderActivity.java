/*
 * A background task builds the card reader with this activity as both its context and its
 * listener, loads a configuration file copied from the app's raw resources, and then connects on
 * the UI thread. The reader reports back through the onReceiveMsg callbacks: connecting starts
 * swipe mode, a disconnect stops it, and every card read is parsed, shown and followed by a new
 * swipe. The background task, the Connect button, the callbacks and onDestroy all share the one
 * reader field. onDestroy stops swiping, unregisters the listener and releases the reader.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import IDTech.MSR.uniMag.uniMagReader;

/**
 * Settings screen for trying the card reader: it connects the reader, shows its state and, for
 * each swipe, the card's last four digits, the holder name and the expiry date.
 */
public class TestCardReaderActivity extends BaseActivity {

	TextView txvReaderStatus, txvCardNumber, txvCardHolder, txvCardExpiry;
	Button btnConnect, btnClose;
	/**
	 * Assigned on the background thread; onDestroy checks it for null because the screen can close
	 * before the reader exists.
	 */
	private uniMagReader myUniMagReader = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.testcardreader);
			super.onCreate(savedInstanceState);

			txvReaderStatus = (TextView) findViewById(R.id.txvReaderStatus);
			txvCardNumber = (TextView) findViewById(R.id.txvCardNumber);
			txvCardHolder = (TextView) findViewById(R.id.txvCardHolder);
			txvCardExpiry = (TextView) findViewById(R.id.txvCardExpiry);
			btnConnect = (Button) findViewById(R.id.btnConnect);
			btnClose = (Button) findViewById(R.id.btnClose);

			btnConnect.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// Lets the driver connect again after a detach or a timeout without
						// reopening the screen.
						myUniMagReader.connect();
					} catch (Exception ex) {
						General.SendError(ex);
					}
				}
			});
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			new AsyncProcessInitializeReader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onDestroy() {
		try {
			if (myUniMagReader != null) {
				// Swiping stops before the listener is unregistered and the reader released, and
				// all of it happens before super.onDestroy.
				myUniMagReader.stopSwipeCard();
				myUniMagReader.unregisterListen();
				myUniMagReader.release();
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		super.onDestroy();
	}

	/**
	 * Creates the reader with the bundled configuration in the background, then connects it.
	 */
	private class AsyncProcessInitializeReader extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Passing the activity as the second argument makes it the receiver of the
				// onReceiveMsg callbacks below.
				myUniMagReader = new uniMagReader(TestCardReaderActivity.this, TestCardReaderActivity.this, true);
				myUniMagReader.registerListen();
				myUniMagReader.setTimeoutOfSwipeCard(0);
				// getConfigurationFile returns null if the copy fails, and that null is passed on
				// as the file path.
				myUniMagReader.setXMLFileNameWithPath(getConfigurationFile());
				myUniMagReader.loadingConfigurationXMLFile(true);
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// Connect runs on the UI thread once setup has finished; if the reader could not
				// be built, the failure is caught here and reported.
				myUniMagReader.connect();
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}
	}

	/**
	 * Copies the bundled reader configuration into app storage; null when that fails.
	 */
	private String getConfigurationFile() {
		// MODE_PRIVATE replaces any earlier copy, so each start writes a fresh file in the app's
		// private files directory.
		String sFileName = "idt_unimagcfg_default.xml";
		try {
			InputStream rawResource = getResources().openRawResource(R.raw.idt_unimagcfg_default);
			byte[] data = new byte[rawResource.available()];
			rawResource.read(data);
			rawResource.close();
			FileOutputStream fos = openFileOutput(sFileName, Context.MODE_PRIVATE);
			fos.write(data);
			fos.close();
			// The reader loads the configuration from this absolute path inside the app's files
			// directory.
			return getFilesDir().getPath() + File.separator + sFileName;
		} catch (Exception ex) {
			// The failure is only logged, and the caller receives null as the path.
			General.LogError(ex);
			return null;
		}
	}

	@Override
	public void onReceiveMsgConnected() {
		txvReaderStatus.setText("Attached");
		// Swipe mode starts as soon as the reader reports itself connected, without waiting for
		// the driver.
		myUniMagReader.startSwipeCard();
	}

	@Override
	public void onReceiveMsgDisconnected() {
		// stopSwipeCard is called only while a swipe is running.
		if (myUniMagReader.isSwipeCardRunning())
			myUniMagReader.stopSwipeCard();
		txvReaderStatus.setText("Detached");
	}

	@Override
	public void onReceiveMsgTimeout(String message) {
		txvReaderStatus.setText("Connection timed out");
		// After a timeout the reader is put back into swipe mode, so the next card can still be
		// read.
		myUniMagReader.startSwipeCard();
	}

	@Override
	public void onReceiveMsgToConnect() {
		txvReaderStatus.setText("Attached");
	}

	@Override
	public void onReceiveMsgToSwipeCard() {
		txvReaderStatus.setText("Swipe Ready");
	}

	/**
	 * Track data of the form %B<number>^<LAST/FIRST>^<YYMM>. Only the length is logged.
	 */
	@Override
	public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData) {
		String str = new String(cardData);
		// Only the length goes to the log, so no card data is written there.
		Log.e("UniMag", "TEST SWIPE - " + str.length() + " chars");
		General.Vibrate(this);

		// Swiping is paused while the data is parsed and restarted at the end, whether or not the
		// parse succeeded.
		if (myUniMagReader.isSwipeCardRunning())
			myUniMagReader.stopSwipeCard();

		// Group 1 is the digits after %B, group 2 runs up to the next caret, and group 3 is four
		// digits. For "%B12345678^LEE/KIM^3011", the screen shows "**** 5678", "KIM LEE" and
		// "11/30".
		Matcher matchPtrn = Pattern.compile("%B(\\d+)\\^([^\\^]+)\\^(\\d{4})").matcher(str);
		if (matchPtrn.find()) {
			String sCardNo = matchPtrn.group(1);
			String[] cardHolderName = matchPtrn.group(2).split("/");
			String sDate = matchPtrn.group(3);
			// Math.max keeps the substring in range for numbers shorter than four digits; "123" is
			// shown whole.
			txvCardNumber.setText("Card: **** " + sCardNo.substring(Math.max(0, sCardNo.length() - 4)));
			// A name without a slash is shown as it is; one with a slash is shown first name
			// first.
			txvCardHolder.setText("Name: " + (cardHolderName.length > 1 ? cardHolderName[1].trim() + " " + cardHolderName[0].trim() : cardHolderName[0].trim()));
			txvCardExpiry.setText("Expires: " + sDate.substring(2) + "/" + sDate.substring(0, 2));
		} else {
			// the reader status line turns to "Swipe Ready" again once the swipe restarts
			txvCardNumber.setText("Card not read, swipe again");
			txvCardHolder.setText("");
			txvCardExpiry.setText("");
		}

		try {
			// The swipe is restarted for the next card, and a failure to restart is reported
			// rather than thrown.
			myUniMagReader.startSwipeCard();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
}
