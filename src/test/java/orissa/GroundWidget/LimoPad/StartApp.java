package orissa.GroundWidget.LimoPad;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: runs the app in Robolectric from its launcher with the stand-in server up, lets the
 * splash pass and leaves the screen it reaches in target/ as text and as a PNG.
 * Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(LimoPadTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		standin.StandInServer.start();
		// setup() runs the splash through create, start and resume.
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		Intent next = nextScreen(splash);
		// The screen is built from the class named in the intent, and with that intent, so it gets
		// its extras.
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		save(screen, new File("target"));
	}

	/** Waits for the splash's timer and returns the intent it starts. */
	static Intent nextScreen(Activity splash) throws InterruptedException
	{
		// At most 100 rounds of 100 ms, about 10 s; if the splash started nothing by then, the
		// result is null.
		for (int i = 0; i < 100 && shadowOf(splash).peekNextStartedActivity() == null; i++)
		{
			Thread.sleep(100);
			// Sleeping lets real time pass; idling the main looper runs the callbacks that are
			// due.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(splash).peekNextStartedActivity();
	}

	/** Writes the visible views of a screen as text and the screen as a PNG. */
	static void save(Activity screen, File dir) throws Exception
	{
		View root = screen.getWindow().getDecorView();
		StringBuilder sbText = new StringBuilder(screen.getClass().getSimpleName() + "\n");
		describe(root, sbText, "");
		try (FileOutputStream out = new FileOutputStream(new File(dir, "start-screen.txt")))
		{
			out.write(sbText.toString().getBytes(StandardCharsets.UTF_8));
		}
		// A fixed 480x800 measure and layout give the views a size before they are drawn into a
		// bitmap of the same size.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File(dir, "start-screen.png")))
		{
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.print(sbText);
	}

	private static void describe(View view, StringBuilder sb, String sIndent)
	{
		// Hidden views are skipped along with all their children.
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView)
			sb.append(sIndent).append(view.getClass().getSimpleName()).append(": ").append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				describe(((ViewGroup) view).getChildAt(i), sb, sIndent + "  ");
	}
}
