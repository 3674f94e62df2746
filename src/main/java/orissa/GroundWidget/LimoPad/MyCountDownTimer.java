package orissa.GroundWidget.LimoPad;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown like android.os.CountDownTimer whose ticks always run on the main thread, so it can
 * be created and started from any thread (the service starts it from location callbacks). onTick
 * runs every interval until the time is up, then onFinish runs once. start restarts it from the
 * full time; cancel stops it.
 */
public abstract class MyCountDownTimer {

    private final long mMillisInFuture;
    private final long mCountdownInterval;
    /**
     * Bound to the main looper whatever thread built the timer, so onTick and onFinish always run
     * on the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mStopTimeInFuture;
    private boolean mCancelled = false;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            // Holds the same lock as start and cancel, so a tick that was already dequeued sees a
            // cancel or a new stop time.
            synchronized (MyCountDownTimer.this) {
                if (mCancelled)
                    return;
                long millisLeft = mStopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                } else {
                    onTick(millisLeft);
                    // The delay is capped at the time left, so onFinish is not late. With a 1000
                    // ms interval and 300 ms left, the next run comes in 300 ms.
                    mHandler.postDelayed(this, Math.min(mCountdownInterval, millisLeft));
                }
            }
        }
    };

    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        mMillisInFuture = millisInFuture;
        mCountdownInterval = countDownInterval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    public synchronized MyCountDownTimer start() {
        mCancelled = false;
        // Drops any pending tick, so calling start again does not run two chains.
        mHandler.removeCallbacks(mTick);
        // elapsedRealtime is not moved by changes to the wall clock.
        mStopTimeInFuture = SystemClock.elapsedRealtime() + mMillisInFuture;
        // The first tick runs at once, with about the full time left.
        mHandler.post(mTick);
        return this;
    }

    public synchronized void cancel() {
        mCancelled = true;
        mHandler.removeCallbacks(mTick);
    }
}
