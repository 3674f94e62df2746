/*
 * Activity base that runs the static setHeader step after BaseActivity's onCreate; setHeader's
 * body is empty and onResume only delegates upward.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.os.Bundle;

public class HeaderActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HeaderActivity.setHeader(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public static void setHeader(Activity activity) {
    }
}
