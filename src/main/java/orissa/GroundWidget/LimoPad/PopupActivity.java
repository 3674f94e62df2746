package orissa.GroundWidget.LimoPad;

/**
 * Base of the screens shown as popups over another screen. Each popup sizes its own window
 * (SetHeightWidth) after super.onCreate; everything else comes from BaseActivity.
 */
public class PopupActivity extends BaseActivity {
}
