package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Steps of the offer tests: sign a driver in and run the offer checker service that the login
 * started. The checker opens the offers from the login screen (the activity it was started from).
 */
final class OffersSteps
{
	/**
	 * The offer screens look addresses up with the device geocoder, which Robolectric leaves
	 * unanswered until a timeout; this device has no geocoding service and finds nothing.
	 */
	@Implements(Geocoder.class)
	public static class DeviceWithoutGeocoder
	{
		@Implementation
		protected List<Address> getFromLocationName(String sLocationName, int iMaxResults)
		{
			return new ArrayList<>();
		}

		@Implementation
		protected List<Address> getFromLocation(double dLatitude, double dLongitude, int iMaxResults)
		{
			return new ArrayList<>();
		}
	}

	private Intent checkerIntent;
	private ServiceController<ServiceNewJobOfferChecker> checker;

	/** Signs driver 1001 in and starts the offer checker. */
	LoginActivity signInAndCheckOffers() throws InterruptedException
	{
		return startChecker(Driver.signIn("LIMO", "1001", "1234"));
	}

	/** Driver 501 of the coach provider has standby job S2 on offer. */
	LoginActivity signInCoachAndCheckOffers() throws InterruptedException
	{
		return startChecker(Driver.signIn("COACH", "501", "5050"));
	}

	/** Leaves the messages screen that the login opens unopened and starts the offer checker. */
	LoginActivity startChecker(LoginActivity login)
	{
		// Takes the messages screen that the login started off the queue, so the next screen read
		// from login is the one the checker opens.
		shadowOf(login).getNextStartedActivity();
		// Other services start at sign-in too; they are skipped until the checker's intent comes
		// up.
		do checkerIntent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!checkerIntent.getComponent().getClassName().equals(ServiceNewJobOfferChecker.class.getName()));
		// Built from the intent the login started, so the checker runs with what the app gave it.
		checker = Robolectric.buildService(ServiceNewJobOfferChecker.class, checkerIntent).create().startCommand(0, 1);
		return login;
	}

	/** The checker polls right when it starts, then every 10 s: restarting it polls again now. */
	void pollAgain()
	{
		// Destroyed first so that only one checker polls at a time.
		checker.destroy();
		checker = Robolectric.buildService(ServiceNewJobOfferChecker.class, checkerIntent).create().startCommand(0, 2);
	}

	/** Rejects the job offer that the checker opened first and polls again for the next offer. */
	void rejectJobOfferAndPollAgain(LoginActivity login) throws InterruptedException
	{
		ActivityController<NewJobOfferDetailedActivity> offer = open(login, NewJobOfferDetailedActivity.class);
		offer.get().findViewById(R.id.btnReject).performClick();
		closeWhenFinished(offer);
		pollAgain();
	}

	void stop() throws InterruptedException
	{
		// Null when the test failed before a checker was started.
		if (checker != null) checker.destroy();
		Driver.closeScreens();
	}

	/** As Driver.next, returning the screen's controller. */
	<T extends Activity> ActivityController<T> open(Activity from, Class<T> screen) throws InterruptedException
	{
		// The wait can time out, so the intent is checked for null, naming the screen it was
		// expected from.
		Driver.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs create, start and resume, as the system does when opening a screen.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	<T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException
	{
		return open(from, screen).get();
	}

	/**
	 * The driver comes back to the app, to its jobs tab (a bottom menu screen). The checker, which
	 * would open a pending offer again at its next poll, is stopped first: only the tab brings it back.
	 */
	JobsActivity comeBack()
	{
		checker.destroy();
		ActivityController<JobsActivity> tab = Robolectric.buildActivity(JobsActivity.class, new Intent(RuntimeEnvironment.getApplication(), JobsActivity.class)).setup();
		return tab.get();
	}

	/** The driver leaves the app from this screen, which the system then closes. */
	void leave(ActivityController<? extends Activity> screen)
	{
		screen.pause().stop().destroy();
	}

	/** Waits for the screen to finish and lets the system close it (pause, stop, destroy). */
	void closeWhenFinished(ActivityController<? extends Activity> screen) throws InterruptedException
	{
		// isFinishing only marks the screen; Robolectric keeps it alive until its lifecycle is
		// driven, as the next lines do.
		Driver.await(screen.get()::isFinishing);
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
	}

	/** The screen that an activity started next, unopened. */
	static String nextScreen(Activity from) throws InterruptedException
	{
		Driver.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// For classes in the app's package the short name starts with a dot:
		// ".StandbyJobDetailActivity" becomes "StandbyJobDetailActivity". Null when nothing was
		// started before the wait gave up.
		return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst("^\\.", "");
	}

	static String text(Activity screen, int iId)
	{
		return ((TextView) screen.findViewById(iId)).getText().toString();
	}
}
