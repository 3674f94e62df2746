/*
 * Starts the app from the splash screen and checks that it hands over to an empty provider-code
 * screen.
 */
package orissa.GroundWidget.LimoPad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(LimoPadTestRunner.class)
public class AppStartTest
{
	@Test
	public void splashLeadsToTheProviderCodeScreen() throws Exception
	{
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// nextScreen both returns the Intent for the next screen and finishes the splash activity,
		// as the assertions below check.
		Intent next = StartApp.nextScreen(splash);
		assertEquals(ProviderCodeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		ProviderCodeActivity screen = Robolectric.buildActivity(ProviderCodeActivity.class, next).setup().get();
		// On a fresh start the provider code field is empty.
		assertEquals("", ((EditText) screen.findViewById(R.id.txeProviderCode)).getText().toString());
	}
}
