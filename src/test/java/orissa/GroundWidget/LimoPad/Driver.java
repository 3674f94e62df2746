package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.widget.EditText;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitor;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * What the tests do as a driver: wait for the app's background work, follow the screens it opens,
 * and sign in through the provider-code and login screens against the stand-in server.
 */
final class Driver
{
	private Driver()
	{
	}

	/** Lets background tasks and the main looper run until the condition holds (10 s at most). */
	static boolean await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200; i++)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) return true;
			Thread.sleep(50);
		}
		return false;
	}

	/** Waits for the next screen that an activity starts and opens it. */
	static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException
	{
		await(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		if (!screen.getName().equals(intent.getComponent().getClassName()))
			throw new AssertionError("expected " + screen.getSimpleName() + " but got " + intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Enters a provider code on the provider-code screen and opens the login screen. */
	static LoginActivity enterProvider(String sProviderCode) throws InterruptedException
	{
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(General.PERMISSIONS);
		// as at a new start of the app: no session left by an earlier test in this JVM sends the screen straight to login
		if (General.session != RuntimeEnvironment.getApplication()) General.session = null;
		ProviderCodeActivity providerCode = Robolectric.buildActivity(ProviderCodeActivity.class).setup().get();
		((EditText) providerCode.findViewById(R.id.txeProviderCode)).setText(sProviderCode);
		providerCode.findViewById(R.id.btnCheckProviderCode).performClick();
		return next(providerCode, LoginActivity.class);
	}

	/** Logs in on the login screen; the app's next screen is then started from it. */
	static void logIn(LoginActivity login, String sDriverId, String sPin)
	{
		((EditText) login.findViewById(R.id.txeDriverId)).setText(sDriverId);
		((EditText) login.findViewById(R.id.txePassword)).setText(sPin);
		login.findViewById(R.id.btnLogin).performClick();
	}

	/** Signs in as a driver of a provider; returns the login screen, from which the app starts its next screen. */
	static LoginActivity signIn(String sProviderCode, String sDriverId, String sPin) throws InterruptedException
	{
		LoginActivity login = enterProvider(sProviderCode);
		logIn(login, sDriverId, sPin);
		await(() -> shadowOf(login).peekNextStartedActivity() != null);
		return login;
	}

	/**
	 * Stops and destroys every screen the test left open, as leaving the app would, and lets the
	 * background tasks in flight end, so that their timers, refresh threads and answers end with the
	 * test instead of running into the next one.
	 */
	static void closeScreens() throws InterruptedException
	{
		ActivityLifecycleMonitor monitor = ActivityLifecycleMonitorRegistry.getInstance();
		for (Stage stage : new Stage[] { Stage.RESUMED, Stage.PAUSED, Stage.STARTED, Stage.RESTARTED, Stage.STOPPED, Stage.CREATED })
		{
			for (Activity a : monitor.getActivitiesInStage(stage))
			{
				try
				{
					ActivityController<Activity> screen = controller(a);
					if (stage == Stage.RESUMED) screen.pause();
					if (stage != Stage.STOPPED && stage != Stage.CREATED) screen.stop();
					screen.destroy();
				}
				catch (RuntimeException e)
				{
					// a screen whose onDestroy fails is left as it is
				}
			}
		}
		await(Driver::tasksDone);
	}

	/** A controller of an open screen as it is (ActivityController.of would set it up again). */
	@SuppressWarnings("unchecked")
	static ActivityController<Activity> controller(Activity screen)
	{
		return ReflectionHelpers.callConstructor(ActivityController.class, ClassParameter.from(Activity.class, screen), ClassParameter.from(Intent.class, screen.getIntent()));
	}

	/** Whether none of the app's background tasks is running. */
	static boolean tasksDone()
	{
		return ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0;
	}
}
