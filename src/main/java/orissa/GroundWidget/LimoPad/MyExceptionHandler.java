package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Handler for exceptions no code caught. It schedules a restart of the provider code screen with
 * the "crash" extra (which makes the next GPS update report the crash) and ends the process.
 */
public class MyExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Activity activity;

    public MyExceptionHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            Log.e("MyExceptionHandler", "Uncaught exception in " + thread.getName(), ex);

            Intent intent = new Intent(activity, ProviderCodeActivity.class);
            intent.putExtra("crash", true);
            // CLEAR_TASK together with NEW_TASK starts the screen in a fresh task with nothing
            // left above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_ONE_SHOT lets the restart fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(activity.getApplicationContext(), 0, intent, PendingIntent.FLAG_ONE_SHOT);

            AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
            // The alarm is held by the system, so it still fires one second later, after this
            // process has been killed.
            alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, pendingIntent);

            activity.finish();
        } catch (Exception e) {
            Log.e("MyExceptionHandler", "Restart not scheduled", e);
        }
        // This runs even when scheduling failed, so the process always ends here.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
