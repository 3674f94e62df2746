/*
 * Timer task that cancels the given AsyncTask, interrupting its thread if it is running, when
 * fired.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;

import java.util.TimerTask;

class TaskKiller extends TimerTask {

    private AsyncTask<?, ?, ?> mTask;

    public TaskKiller(AsyncTask<?, ?, ?> task) {
        this.mTask = task;
    }

    @Override
    public void run() {
        mTask.cancel(true);
    }
}
