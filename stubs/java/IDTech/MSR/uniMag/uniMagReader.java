// Stand-in for the IDTech uniMag card reader (IDTech.MSR.uniMag.uniMagReader), a device on the audio
// jack that is not here. The stand-in reader is always plugged in; a run hands a swipe's track data
// to the listening reader with uniMagReader.swipeCard(bytes), which reaches the app's
// uniMagReaderMsg.onReceiveMsgCardData. All callbacks are posted to the main looper.
package IDTech.MSR.uniMag;

import java.io.FileInputStream;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class uniMagReader {

	private static final String TAG = "uniMagReader";

	/** The reader registered with registerListen(), which receives swipes. */
	private static volatile uniMagReader listeningReader;

	private final uniMagReaderMsg callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean blVerbose;
	private String sXMLFile;
	private boolean blConfigLoaded;
	private boolean blSwipeRunning;
	private int iSwipeTimeoutSeconds;

	private final Runnable swipeTimeout = new Runnable() {
		@Override
		public void run() {
			blSwipeRunning = false;
			callback.onReceiveMsgTimeout("Swipe card timed out");
		}
	};

	/** The context and the flag are the library's; the stand-in needs neither. */
	public uniMagReader(uniMagReaderMsg callback, Context context, boolean flag) {
		this.callback = callback;
	}

	/** Swipes a card on the listening reader: true when a reader was waiting for a swipe. */
	public static boolean swipeCard(final byte[] cardData) {
		final uniMagReader reader = listeningReader;
		if (reader == null || !reader.blSwipeRunning) return false;
		reader.handler.removeCallbacks(reader.swipeTimeout);
		reader.post("card data", new Runnable() {
			@Override
			public void run() {
				reader.callback.onReceiveMsgProcessingCardData();
				reader.callback.onReceiveMsgCardData((byte) 0, cardData);
			}
		});
		return true;
	}

	/** The library's own log file on the SD card; the stand-in keeps none. */
	public void setSaveLogEnable(boolean enable) {
	}

	public void setVerboseLoggingEnable(boolean enable) {
		blVerbose = enable;
	}

	public void registerListen() {
		listeningReader = this;
	}

	public void unregisterListen() {
		if (listeningReader == this) listeningReader = null;
	}

	/** seconds; 0 waits for a swipe without end. */
	public void setTimeoutOfSwipeCard(int seconds) {
		iSwipeTimeoutSeconds = seconds;
	}

	public void setXMLFileNameWithPath(String path) {
		sXMLFile = path;
	}

	/**
	 * Loads the configuration file set with setXMLFileNameWithPath: any well-formed XML document.
	 * A missing or unreadable file is reported through onReceiveMsgFailureInfo.
	 */
	public boolean loadingConfigurationXMLFile(boolean updateAutomatically) {
		try {
			InputStream in = new FileInputStream(sXMLFile);
			try {
				XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
				parser.setInput(in, null);
				while (parser.next() != XmlPullParser.END_DOCUMENT) {
				}
			} finally {
				in.close();
			}
			blConfigLoaded = true;
		} catch (final Exception ex) {
			blConfigLoaded = false;
			post("failure", new Runnable() {
				@Override
				public void run() {
					callback.onReceiveMsgFailureInfo(0, "Cannot load the configuration file: " + ex);
				}
			});
		}
		return blConfigLoaded;
	}

	/** Powers the reader up; it needs a loaded configuration. */
	public void connect() {
		post("connect", new Runnable() {
			@Override
			public void run() {
				if (!blConfigLoaded) {
					callback.onReceiveMsgFailureInfo(0, "No configuration loaded");
					return;
				}
				callback.onReceiveMsgToConnect();
				callback.onReceiveMsgConnected();
			}
		});
	}

	public void startSwipeCard() {
		blSwipeRunning = true;
		handler.removeCallbacks(swipeTimeout);
		if (iSwipeTimeoutSeconds > 0) handler.postDelayed(swipeTimeout, iSwipeTimeoutSeconds * 1000L);
		post("swipe", new Runnable() {
			@Override
			public void run() {
				callback.onReceiveMsgToSwipeCard();
			}
		});
	}

	public void stopSwipeCard() {
		blSwipeRunning = false;
		handler.removeCallbacks(swipeTimeout);
	}

	public boolean isSwipeCardRunning() {
		return blSwipeRunning;
	}

	public void release() {
		stopSwipeCard();
		unregisterListen();
	}

	private void post(String sEvent, Runnable runnable) {
		if (blVerbose) Log.d(TAG, sEvent);
		handler.post(runnable);
	}
}
