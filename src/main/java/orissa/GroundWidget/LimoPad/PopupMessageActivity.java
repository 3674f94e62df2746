/*
 * Shows one message from the intent extras and, on OK, records it as read before closing.
 * MarkAsRead keeps a device-stored string of read ids, lowers the session unread counter, flags
 * the matching cached DriverMessage and then starts the background task that reports the read.
 * Checking the stored string first makes a second OK for an id already recorded change nothing.
 */
package orissa.GroundWidget.LimoPad;

import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;

/**
 * Pops a new polite message (delivery type 1) up over the current screen, from the extras
 * "MessageId" (int), "MessageFrom", "MessageDateTime" and "MessageDetail". OK marks the message
 * read, the same way as a tap in the message list, and closes the popup; the screen below
 * shows the new unread count when it resumes.
 */
public class PopupMessageActivity extends PopupActivity {

    /**
     * 0 when the intent has no "MessageId" extra.
     */
    private int iMessageId = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.popupmessage);
            super.onCreate(savedInstanceState);
            // A touch outside the window does not close the popup, so a tap cannot dismiss the
            // message without passing through OK.
            setFinishOnTouchOutside(false);
            SetHeightWidth();

            Bundle bundle = getIntent().getExtras();
            iMessageId = bundle.getInt("MessageId");
            ((TextView) findViewById(R.id.txvFrom)).setText(bundle.getString("MessageFrom"));
            ((TextView) findViewById(R.id.txvDateTime)).setText(bundle.getString("MessageDateTime"));
            ((TextView) findViewById(R.id.txvMessageDetail)).setText(bundle.getString("MessageDetail"));

            ((Button) findViewById(R.id.btnOk)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read state is written before finish so the screen below sees the lowered
                    // count when it resumes.
                    MarkAsRead();
                    finish();
                }
            });
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        SetHeightWidth();
    }

    public void SetHeightWidth() {
        try {
            General.setDialogPopupLayout(this, getWindow());
        } catch (Exception e) {
            General.SendError(e);
        }
    }

    private void MarkAsRead() {
        try {
            String sReadMessageIds = General.GetFromDevice("ReadMessageIds");
            // Each id is stored wrapped in semicolons, e.g. reading 42 then 7 gives ";42;;7;", so
            // searching for ";42;" cannot match inside ";142;".
            if (sReadMessageIds.contains(";" + iMessageId + ";"))
                return;

            General.SaveToDevice("ReadMessageIds", sReadMessageIds + ";" + iMessageId + ";");
            // The guard keeps the counter from going below zero.
            if (General.session.iUnreadMessages > 0)
                General.session.iUnreadMessages -= 1;
            if (General.session.myMessages != null) {
                for (DriverMessage message : General.session.myMessages) {
                    if (message.MessageId == iMessageId)
                        message.isRead = true;
                }
            }
            // All local state is already updated before this task starts, and the id is its only
            // parameter.
            new AsyncProcessDriverMessageWasRead().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, iMessageId);
        } catch (Exception e) {
            General.SendError(e);
        }
    }
}
