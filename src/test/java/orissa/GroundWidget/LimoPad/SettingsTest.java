package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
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
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Settings, reached through the More menu: sounds, navigation app, the card reader test. */
@RunWith(LimoPadTestRunner.class)
public class SettingsTest
{
	/** The device's media store with two notification sounds, as the ringtone lists read it. */
	public static class DeviceSounds extends ContentProvider
	{
		static final String[] TITLES = { "Chime", "Ping" };

		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] asColumns, String sSelection, String[] asArgs, String sSort)
		{
			MatrixCursor cursor = new MatrixCursor(asColumns);
			long lId = uri.getLastPathSegment().matches("\\d+") ? ContentUris.parseId(uri) : 0;
			for (int i = 1; i <= TITLES.length; i++)
			{
				if ((lId != 0 && lId != i) || uri.getPath().contains("external")) continue;
				Object[] aRow = new Object[asColumns.length];
				for (int c = 0; c < asColumns.length; c++)
				{
					if (asColumns[c].equals("_id")) aRow[c] = i;
					else if (asColumns[c].startsWith("title")) aRow[c] = TITLES[i - 1];
					else if (asColumns[c].startsWith("\"")) aRow[c] = asColumns[c].replace("\"", "");
				}
				cursor.addRow(aRow);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri)
		{
			return "audio/ogg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values)
		{
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] as)
		{
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] as)
		{
			return 0;
		}
	}

	@Before
	public void setUp()
	{
		standin.StandInServer.start();
		standin.StandInServer.reset();
		Robolectric.setupContentProvider(DeviceSounds.class, "media");
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.NOTIFICATION_SOUND, "content://media/internal/audio/media/1");
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	static SettingsActivity settings() throws Exception
	{
		return DriverWorldTest.more(DriverWorldTest.signIn("1001", "1234"), "Settings", SettingsActivity.class);
	}

	/** The value shown on a row of the sounds list. */
	static String sound(SettingsActivity settings, int iRow)
	{
		ListView list = (ListView) settings.findViewById(R.id.lstvSettingsSounds);
		return ((TextView) list.getAdapter().getView(iRow, null, list).findViewById(R.id.txvItem2)).getText().toString();
	}

	@Test
	public void driverChoosesASound() throws Exception
	{
		SettingsActivity settings = settings();
		NewRideTest.tapRow(settings, R.id.lstvSettings, 0);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlResultScreen).getVisibility());
		assertEquals("Chime", sound(settings, 0));

		NewRideTest.tapRow(settings, R.id.lstvSettingsSounds, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView choices = (ListView) dialog.findViewById(R.id.lstview);
		assertEquals(3, choices.getAdapter().getCount());
		choices.performItemClick(choices.getAdapter().getView(2, null, choices), 2, 2);
		assertTrue(!dialog.isShowing());
		assertEquals("Ping", sound(settings, 0));
		assertEquals("content://media/internal/audio/media/2", General.GetFromDevice("SettingsNewMessagesNormal"));
	}

	@Test
	public void bundledSoundsShowByName() throws Exception
	{
		BottomMenuActivity home = DriverWorldTest.signIn("1001", "1234");
		String sSounds = "android.resource://" + home.getPackageName() + "/";
		General.SaveToDevice("SettingsNewMessagesNormal", sSounds + R.raw.text_message5);
		General.SaveToDevice("SettingsNewJobOffer", sSounds + R.raw.tethysoft_dispatch_alert_1);
		SettingsActivity settings = DriverWorldTest.more(home, "Settings", SettingsActivity.class);
		assertEquals("Contact", sound(settings, 0));
		assertEquals("Voyager", sound(settings, 2));
	}

	@Test
	public void navigationAppChoiceIsKept() throws Exception
	{
		SettingsActivity settings = settings();
		NewRideTest.tapRow(settings, R.id.lstvSettings, 2);
		assertEquals(View.VISIBLE, settings.findViewById(R.id.rlNavigationScreen).getVisibility());
		NewRideTest.tapRow(settings, R.id.lstvNavigationOptions, 1);
		assertEquals("1", General.GetFromDevice("MapNavigationLaunchOption"));

		SettingsActivity again = DriverWorldTest.more(settings, "Settings", SettingsActivity.class);
		ListView apps = (ListView) again.findViewById(R.id.lstvNavigationOptions);
		View waze = apps.getAdapter().getView(1, null, apps);
		assertEquals("Waze", ((TextView) waze.findViewById(R.id.txvAppTitle)).getText().toString());
		assertTrue(((RadioButton) waze.findViewById(R.id.rbtnOption)).isChecked());
	}

	@Test
	public void textZoomIsSaved() throws Exception
	{
		SettingsActivity settings = settings();
		NewRideTest.tapRow(settings, R.id.lstvSettings, 3);
		((SeekBar) settings.findViewById(R.id.sbMessageZoomSeekBar)).setProgress(50);
		assertEquals("1.50", DriverWorldTest.text(settings, R.id.tvMessageZoomValue));
		assertEquals("1.5", General.GetFromDevice("MessageTabZoomFactor"));
	}

	@Test
	public void cardReaderTestShowsASwipedCard() throws Exception
	{
		SettingsActivity settings = settings();
		NewRideTest.tapRow(settings, R.id.lstvSettings, 1);
		NewRideTest.tapRow(settings, R.id.lstvCreditCardReaderOptions, 0);
		TestCardReaderActivity reader = Driver.next(settings, TestCardReaderActivity.class);
		assertTrue(Driver.await(() -> DriverWorldTest.text(reader, R.id.txvReaderStatus).equals("Swipe Ready")));

		uniMagReader.swipeCard("%B4111111111111111^HALE/GINA^3012101?".getBytes());
		assertTrue(Driver.await(() -> DriverWorldTest.text(reader, R.id.txvCardNumber).equals("Card: **** 1111")));
		assertEquals("Name: GINA HALE", DriverWorldTest.text(reader, R.id.txvCardHolder));
		assertEquals("Expires: 12/30", DriverWorldTest.text(reader, R.id.txvCardExpiry));

		assertTrue(Driver.await(() -> uniMagReader.swipeCard("no track data".getBytes())));
		assertTrue(Driver.await(() -> DriverWorldTest.text(reader, R.id.txvCardNumber).equals("Card not read, swipe again")));
		assertEquals("", DriverWorldTest.text(reader, R.id.txvCardHolder));
		assertEquals("Swipe Ready", DriverWorldTest.text(reader, R.id.txvReaderStatus));
	}
}
