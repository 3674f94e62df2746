package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The "please wait" dialog shown while a server call runs: a spinner and a message, with no
 * title. It cannot be cancelled by the driver; the task that showed it dismisses it.
 */
public class MyCustomProgressBar extends Dialog {

    public MyCustomProgressBar(Context context, String sMessage) {
        super(context);
        // Must be requested before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Neither Back nor a touch outside closes the dialog, so it lasts as long as the task.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // This is 16 dp in pixels; at a density of 2.0 it is 32 px.
        int iPadding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout llContent = new LinearLayout(context);
        llContent.setOrientation(LinearLayout.HORIZONTAL);
        llContent.setPadding(iPadding, iPadding, iPadding, iPadding);
        llContent.addView(new ProgressBar(context));
        TextView txvMessage = new TextView(context);
        txvMessage.setText(sMessage);
        txvMessage.setPadding(iPadding, 0, 0, 0);
        llContent.addView(txvMessage);
        setContentView(llContent);
    }
}
