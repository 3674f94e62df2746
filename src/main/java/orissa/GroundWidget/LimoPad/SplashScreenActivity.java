/*
 * Shows the logo with an animation and, after a fixed delay, opens ProviderCodeActivity and
 * finishes. When the activity is not the root of its task, it finishes at once without showing
 * anything. A Timer runs the switch on a background thread and posts it to the UI thread. onStart
 * loads the animation and schedules the timer once, and onResume starts the animation.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

public class SplashScreenActivity extends BaseActivity
{
    ImageView ivLogo = null;
    private Animation heartbeatAnimation = null;

    /**
     * Delay in milliseconds, 3000 = 3 seconds.
     */
    private final int DELAY_FOR_SPLASH = 3000;
    /**
     * Set once the task is scheduled and never cleared for this instance.
     */
    private boolean splashScheduled = false;
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try
        {
            // Window features must be requested before content is set, so this precedes
            // setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            setContentView(R.layout.splashscreen);
            super.onCreate(savedInstanceState);
            if (!this.isTaskRoot())
            {
                if (General.isDebugging) General.SendError(new Exception("SplashScreen called - but is not the TaskRoot"));
                // Another activity of this task is already running, so the splash screen is not shown again
                finish();
                return;
            }
            ivLogo = (ImageView)findViewById(R.id.ivLogo);
        }
        catch (Exception ex){
            General.SendError(ex);
            return;
        }

        try {
            // Records this screen as the current activity in shared General state.
            General._CurrentActivity = this;
        }
        catch (Exception ex)
        {

        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        ivLogo.setVisibility(View.VISIBLE);
        ivLogo.setImageResource(R.drawable.provider_splash);
        // Loaded on every onStart; onResume, which Android calls after onStart, starts it on the
        // logo.
        heartbeatAnimation = AnimationUtils.loadAnimation(this, R.anim.show_logo);
        try
        {
            if (!splashScheduled)
            {
                Timer timer = new Timer();
                // The TimerTask is scheduled only on the first onStart, because Timer.schedule
                // throws for a task already scheduled.
                timer.schedule(timerTask, DELAY_FOR_SPLASH);
                splashScheduled = true;
            }
        }
        catch (Exception ex)
        {
            General.SendError(ex);
            // When scheduling fails, the splash is skipped and the next screen opens at once.
            Intent startNewActivityOpen = new Intent(SplashScreenActivity.this, ProviderCodeActivity.class);
            startActivity(startNewActivityOpen );
            finish();
        }
    }

    /**
     * run executes on the Timer's thread, so the activity switch is posted to the UI thread.
     */
    private TimerTask timerTask = new TimerTask() {

        @Override
        public void run() {
            SplashScreenActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent startNewActivityOpen = new Intent(SplashScreenActivity.this, ProviderCodeActivity.class);
                    startActivity(startNewActivityOpen);
                    finish();
                }
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        ivLogo.startAnimation(heartbeatAnimation);
    }

}
