/*
 * Tests of the settings screen reached through the More menu, built on WorldSteps for signing in,
 * opening menu items, tapping rows and reading dialogs. Before each test a content provider under
 * the media authority plays the device's sound store with two sounds, the notification sound is
 * set to the first one, and the media player shadow is given one second of media, so sound
 * previews can be prepared. The tests pick a message sound, check that bundled sounds show by
 * name, keep a navigation app and text zoom across visits, and swipe a card on the reader test
 * screen.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import IDTech.MSR.uniMag.uniMagReader;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings, reached through the More menu: sounds, navigation app, text zoom, the card reader test. */
public class SettingsTest extends WorldSteps
{
	/** The device's media store: two notification sounds, content://media/internal/audio/media/1 and /2. */
	public static class DeviceSounds extends ContentProvider
	{
		/**
		 * Answers every sound query with rows for ids 1 and 2, titled Chime and Ping. For example,
		 * media/2 gives one row, id 2, Ping, while a path ending in no number gives both rows.
		 */
		@Override
		public Cursor query(Uri uri, String[] asColumns, String sSelection, String[] asArgs, String sSort)
		{
			MatrixCursor cursor = new MatrixCursor(asColumns);
			String sId = uri.getLastPathSegment();
			// A path with external in it gets an empty cursor.
			for (int i = 1; i <= 2 && !uri.getPath().contains("external"); i++)
			{
				// A number as the last path segment keeps only the row with that id.
				if (sId.matches("\\d+") && !sId.equals(String.valueOf(i))) continue;
				Object[] aRow = new Object[asColumns.length];
				for (int c = 0; c < asColumns.length; c++)
					aRow[c] = asColumns[c].equals("_id") ? (Object) i : asColumns[c].startsWith("title") ? (i == 1 ? "Chime" : "Ping") : null;
				cursor.addRow(aRow);
			}
			return cursor;
		}

		/**
		 * Only query gives data; inserts, deletes and updates change nothing.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return "audio/ogg"; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String s, String[] as) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String s, String[] as) { return 0; }
	}

	@Before
	public void deviceHasSounds()
	{
		Robolectric.setupContentProvider(DeviceSounds.class, "media");
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/1");
		// Duration 1000 ms and no preparation delay, so the player is ready at once.
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** The sound shown on a row of the sounds list. */
	static String sound(SettingsActivity settings, int iRow)
	{
		ListView list = (ListView) settings.findViewById(R.id.lstvSettingsSounds);
		// Builds the row's view from the adapter directly instead of reading a laid-out child.
		return ((TextView) list.getAdapter().getView(iRow, null, list).findViewById(R.id.txvItem2)).getText().toString();
	}

	@Test
	public void driverChoosesASound() throws Exception
	{
		SettingsActivity settings = more(signIn("1001", "1234"), "Settings", SettingsActivity.class);
		tapRow(settings, R.id.lstvSettings, 0);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlResultScreen).getVisibility());
		// Row 0 shows Chime, the device's notification sound set before the test.
		assertEquals("Chime", sound(settings, 0));
		tapRow(settings, R.id.lstvSettingsSounds, 0);
		Dialog sounds = dialog();
		ListView choices = (ListView) sounds.findViewById(R.id.lstview);
		assertEquals(3, choices.getAdapter().getCount());
		// The third choice is Ping; the app stores it as the uri of media row 2.
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		assertFalse(sounds.isShowing());
		assertEquals("Ping", sound(settings, 0));
		assertEquals("content://media/internal/audio/media/2", General.GetFromDevice("SettingsNewMessagesNormal"));
	}

	@Test
	public void bundledSoundsShowByName() throws Exception
	{
		BottomMenuActivity home = signIn("1001", "1234");
		String sSounds = "android.resource://" + home.getPackageName() + "/";
		// Raw resource uris of the app package; the list shows them by the names Contact and
		// Voyager.
		General.SaveToDevice("SettingsNewMessagesNormal", sSounds + R.raw.text_message5);
		General.SaveToDevice("SettingsNewJobOffer", sSounds + R.raw.tethysoft_dispatch_alert_1);
		SettingsActivity settings = more(home, "Settings", SettingsActivity.class);
		assertEquals("Contact", sound(settings, 0));
		// Row 2 shows the sound stored under SettingsNewJobOffer.
		assertEquals("Voyager", sound(settings, 2));
	}

	@Test
	public void navigationAppAndTextZoomAreKept() throws Exception
	{
		SettingsActivity settings = more(signIn("1001", "1234"), "Settings", SettingsActivity.class);
		tapRow(settings, R.id.lstvSettings, 2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlNavigationScreen).getVisibility());
		tapRow(settings, R.id.lstvNavigationOptions, 1);
		// Choosing option row 1 stores 1 as the launch option.
		assertEquals("1", General.GetFromDevice("MapNavigationLaunchOption"));
		((SeekBar) settings.findViewById(R.id.sbMessageZoomSeekBar)).setProgress(50);
		// Progress 50 shows as a zoom of 1.50.
		assertEquals("1.50", text(settings, R.id.tvMessageZoomValue));

		// Opening Settings again reads the kept choices back: row 1 Waze checked and progress 50.
		SettingsActivity again = more(settings, "Settings", SettingsActivity.class);
		ListView apps = (ListView) again.findViewById(R.id.lstvNavigationOptions);
		View waze = apps.getAdapter().getView(1, null, apps);
		assertEquals("Waze", ((TextView) waze.findViewById(R.id.txvAppTitle)).getText().toString());
		assertTrue(((RadioButton) waze.findViewById(R.id.rbtnOption)).isChecked());
		assertEquals(50, ((SeekBar) again.findViewById(R.id.sbMessageZoomSeekBar)).getProgress());
	}

	@Test
	public void cardReaderTestShowsASwipedCard() throws Exception
	{
		SettingsActivity settings = more(signIn("1001", "1234"), "Settings", SettingsActivity.class);
		tapRow(settings, R.id.lstvSettings, 1);
		// Row 1 opens the card reader options; option 0 starts the reader test screen.
		tapRow(settings, R.id.lstvCreditCardReaderOptions, 0);
		TestCardReaderActivity reader = Driver.next(settings, TestCardReaderActivity.class);
		assertTrue(Driver.await(() -> text(reader, R.id.txvReaderStatus).equals("Swipe Ready")));
		// Track data holding number, name and expiry; the screen shows the last four digits, the
		// name as first then last, and expiry 3012 as 12/30.
		uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^3012101?".getBytes());
		assertTrue(Driver.await(() -> text(reader, R.id.txvCardNumber).equals("Card: **** 1111")));
		assertEquals("Name: GINA HALE", text(reader, R.id.txvCardHolder));
		assertEquals("Expires: 12/30", text(reader, R.id.txvCardExpiry));

		// Repeats the swipe until swipeCard returns true.
		assertTrue(Driver.await(() -> uniMagReader.swipeCard("no track data".getBytes())));
		assertTrue(Driver.await(() -> text(reader, R.id.txvCardNumber).equals("Card not read, swipe again")));
		// A failed read empties the holder and puts the reader back to Swipe Ready.
		assertEquals("", text(reader, R.id.txvCardHolder));
		assertEquals("Swipe Ready", text(reader, R.id.txvReaderStatus));
	}
}
