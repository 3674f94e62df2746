package orissa.GroundWidget.LimoPad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the zones tests do as a driver: start the location service the login asked for, open the
 * zones screen from the bottom menu, read the rows of a list, answer the app's dialogs.
 */
final class ZonesSteps
{
	private ZonesSteps()
	{
	}

	/**
	 * Static, so closeAll can destroy the service started by a test; it is null when none is
	 * running.
	 */
	private static ServiceController<ServiceAutoBookin> service;

	/** Starts the location service the login started, as the system would, and lets screens bind to it. */
	static ServiceAutoBookin startAutoBookin()
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Started service intents are taken in order until the ServiceAutoBookin one; those before
		// it are dropped.
		while ((intent = shadowOf(app).getNextStartedService()) != null)
		{
			if (ServiceAutoBookin.class.getName().equals(intent.getComponent().getClassName())) break;
		}
		// Flags 0 and start id 1, as for a first start.
		service = Robolectric.buildService(ServiceAutoBookin.class, intent).create().startCommand(0, 1);
		// Registers the service's binder, so screens that bind to ServiceAutoBookin connect to
		// this instance.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ServiceAutoBookin.class), service.get().onBind(intent));
		return service.get();
	}

	/** Stops the screens and the service of a test, so their timers do not run on into later tests. */
	static void closeAll() throws InterruptedException
	{
		Driver.closeScreens();
		// Destroyed and cleared, so the next test starts a service of its own.
		if (service != null) service.destroy();
		service = null;
	}

	/** Signs in as LIMO 1001, starts the location service and opens the zones screen from the bottom menu. */
	static ZonesActivity openZones() throws Exception
	{
		LoginActivity login = Driver.signIn("LIMO", "1001", "1234");
		MessageActivity messages = Driver.next(login, MessageActivity.class);
		startAutoBookin();
		messages.findViewById(R.id.btnBottomZones).performClick();
		ZonesActivity zones = Driver.next(messages, ZonesActivity.class);
		// The zones list fills in the background; the test waits for its first rows.
		Driver.await(() -> ((ViewGroup) zones.findViewById(R.id.lstvZones)).getChildCount() > 0);
		return zones;
	}

	/** Signs in as TAXI 77 with vehicle C7 (its zones screen has the Available switch), starts the location service and opens the zones screen the login started. */
	static ZonesActivity openTaxiZones() throws Exception
	{
		LoginActivity login = Driver.enterProvider("TAXI");
		((EditText) login.findViewById(R.id.etVehicleNumber)).setText("C7");
		Driver.logIn(login, "77", "0077");
		// Waits for the first started screen, then drops started screens until the zones one,
		// whose intent stays for Driver.next.
		Driver.await(() -> shadowOf(login).peekNextStartedActivity() != null);
		while (!ZonesActivity.class.getName().equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()))
			shadowOf(login).getNextStartedActivity();
		startAutoBookin();
		ZonesActivity zones = Driver.next(login, ZonesActivity.class);
		Driver.await(() -> ((ViewGroup) zones.findViewById(R.id.lstvZones)).getChildCount() > 0);
		return zones;
	}

	/** Some seconds on, the device's GPS reports a position (the fused provider takes one fix every 3 s). */
	static void driveTo(double dLatitude, double dLongitude)
	{
		// Moves the main looper on 3 s, so the next fix falls due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(dLatitude);
		location.setLongitude(dLongitude);
		// Gives the fix an accuracy of 5 m, a wall-clock time and an elapsed-realtime stamp, so it
		// is a complete, current fix.
		location.setAccuracy(5);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).simulateLocation(location);
		// Idling delivers the fix to the listeners on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of a zone on a zones or channel zones screen. */
	static View zone(Activity screen, String sZoneName)
	{
		return row(screen.findViewById(R.id.lstvZones), R.id.txvZoneName, sZoneName);
	}

	/** The visible row of a list whose view iNameId shows sName. */
	static View row(View list, int iNameId, String sName)
	{
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++)
		{
			// Only rows that are laid out are searched; a row scrolled out of view is not found.
			if (sName.equals(text(group.getChildAt(i), iNameId))) return group.getChildAt(i);
		}
		// The failure lists the names the visible rows do show.
		throw new AssertionError("no row " + sName + " in " + texts(list, iNameId));
	}

	/** The texts of view iId in each visible row of a list. */
	static List<String> texts(View list, int iId)
	{
		List<String> list1 = new ArrayList<>();
		ViewGroup group = (ViewGroup) list;
		for (int i = 0; i < group.getChildCount(); i++) list1.add(text(group.getChildAt(i), iId));
		return list1;
	}

	static String text(View parent, int iId)
	{
		return ((TextView) parent.findViewById(iId)).getText().toString();
	}

	/** The items of the list dialog now showing. */
	static List<String> items()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The items are CharSequences; String.valueOf turns each one into a String.
		return Arrays.asList(shadowOf(dialog).getItems()).stream().map(String::valueOf).collect(java.util.stream.Collectors.toList());
	}

	/** Picks an item of the list dialog now showing. */
	static void pick(String sItem)
	{
		// If no item matches, indexOf gives -1.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items().indexOf(sItem));
	}

	/** Taps the book button of a zone row and picks a book-in status (or "Book Out"). */
	static void book(ZonesActivity zones, String sZoneName, String sStatus)
	{
		zone(zones, sZoneName).findViewById(R.id.btnBook).performClick();
		pick(sStatus);
	}

	/** Books in to a zone of the zones screen with a status and waits until the reloaded list shows the driver in it. */
	static void bookIn(ZonesActivity zones, String sZoneName, String sStatus) throws InterruptedException
	{
		book(zones, sZoneName, sStatus);
		// The booking reloads the list, so the test waits until the row shows the new status.
		Driver.await(() -> sStatus.equals(text(zone(zones, sZoneName), R.id.txvBookInStatusDescription)));
	}

	/** Picks an entry of the zones screen's Options menu. */
	static void option(ZonesActivity zones, String sOption)
	{
		zones.findViewById(R.id.btnOptions).performClick();
		pick(sOption);
	}

	/** Text of the newest message dialog with the title, once it shows. */
	static String message(String sTitle) throws InterruptedException
	{
		Driver.await(() -> shown(sTitle) != null);
		return shown(sTitle);
	}

	/** Text of the newest dialog if it shows with the title, else null. */
	static String shown(String sTitle)
	{
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Returns null while no titled message dialog is showing, so a wait keeps polling.
		if (dialog == null || !dialog.isShowing() || dialog.findViewById(R.id.textview_dialog_title) == null) return null;
		return sTitle.equals(text(dialog.getWindow().getDecorView(), R.id.textview_dialog_title)) ? text(dialog.getWindow().getDecorView(), R.id.textview_dialog_text) : null;
	}
}
