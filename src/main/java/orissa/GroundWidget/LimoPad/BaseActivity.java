package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.uniMagReaderMsg;

import orissa.GroundWidget.LimoPad.DriverNet.AutoLogoutSettings;

/**
 * Base of every screen of the app. Subclasses set their content view before calling
 * super.onCreate. The resumed screen is kept in General._CurrentActivity, so the background
 * services can show dialogs and popups on it, and any touch restarts the idle logout countdown.
 * The card reader callbacks do nothing here; the screens that use the reader override them.
 */
public class BaseActivity extends FragmentActivity implements uniMagReaderMsg {

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume so that background services show their dialogs and popups on the
        // visible screen. This class never clears it, so after onPause it still names this screen
        // until another one resumes.
        General._CurrentActivity = this;
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Any key, touch or trackball event on any screen restarts the idle countdown, so a driver
        // who keeps using the app is never warned.
        ServiceAutoBookin.resetAutoLogoutTimer();
    }

    /**
     * Shows the idle logout warning over this screen. The driver has the provider's countdown to
     * answer: "still working" restarts the idle countdown, "logout" or the end of the countdown
     * signs off.
     */
    public void startAutoLogoutWarningActivity() {
        try {
            // The flag is global, so at most one warning shows across all screens. It is cleared
            // on dismiss and when setup throws; otherwise no later warning could ever appear.
            if (General.blIsAutoLogoutWarningShowing)
                return;
            General.blIsAutoLogoutWarningShowing = true;

            final AutoLogoutSettings settings = General.session.providerSettings.autoLogoutSettings;
            final Dialog dialog = General.createDialog(this, R.layout.customdialogview);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Auto Logout");
            final TextView txvText = (TextView) dialog.findViewById(R.id.textview_dialog_text);
            // The first text matches the tick format, e.g. a 30 second countdown shows the warning
            // text and then "30s".
            txvText.setText(settings.autoLogoutWarningText + "\n" + settings.autoLogoutCountdownSeconds + "s");

            // The L keeps the product in long: 30 seconds gives 30000 ms, with a tick every 1000
            // ms.
            final MyCountDownTimer timer = new MyCountDownTimer(settings.autoLogoutCountdownSeconds * 1000L, 1000) {
                public void onTick(long millisUntilFinished) {
                    txvText.setText(settings.autoLogoutWarningText + "\n" + (millisUntilFinished / 1000) + "s");
                }

                public void onFinish() {
                    dismissAutoLogoutWarning(dialog);
                    autoLogout();
                }
            };

            Button btnStillWorking = (Button) dialog.findViewById(R.id.button_dialog_yes);
            btnStillWorking.setText(settings.stillWorkingButtonText);
            btnStillWorking.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelled before dismissing, so that onFinish cannot sign the driver off
                    // after they answered.
                    timer.cancel();
                    dismissAutoLogoutWarning(dialog);
                    ServiceAutoBookin.resetAutoLogoutTimer();
                }
            });

            Button btnLogout = (Button) dialog.findViewById(R.id.button_dialog_no);
            btnLogout.setText(settings.logoutButtonText);
            btnLogout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelled first, so that onFinish does not start a second sign-off.
                    timer.cancel();
                    dismissAutoLogoutWarning(dialog);
                    autoLogout();
                }
            });

            Button btnCancel = (Button) dialog.findViewById(R.id.button_dialog_cancel);
            // Not every layout has a cancel button; the driver must pick one of the two answers.
            if (btnCancel != null)
                btnCancel.setVisibility(View.GONE);

            dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.show();
            // Started only after show, so the countdown runs only while the warning is visible.
            timer.start();
        } catch (Exception ex) {
            // Cleared so a later idle timeout can show the warning again.
            General.blIsAutoLogoutWarningShowing = false;
            General.SendError(ex);
        }
    }

    private void dismissAutoLogoutWarning(Dialog dialog) {
        // Cleared before the dismiss attempt, so a failed dismiss still lets the next warning
        // show.
        General.blIsAutoLogoutWarningShowing = false;
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception ex) {
            General.LogError(ex);
        }
    }

    /**
     * Signs off through the bottom menu's sign-off task, as a sign-off of the driver's own, handing
     * the provider's idle logout text on to the login screen.
     */
    private void autoLogout() {
        try {
            // AsyncProcessSignOff is an inner class, so it is built on the bottom menu's instance.
            // A failure here is reported and no sign-off happens.
            BottomMenuActivity.AsyncProcessSignOff signOff = BottomMenuActivity.getInstance().new AsyncProcessSignOff();
            signOff.sInactivityLogout = General.session.providerSettings.autoLogoutSettings.autoLogoutWarningText;
            // Runs on the parallel pool, so it does not queue behind other AsyncTasks on the
            // default serial executor.
            signOff.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, false);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Opens a popup message (an intent for PopupMessageActivity built by the service) over this
     * screen.
     */
    public void showPopupMessage(Intent intent) {
        try {
            startActivity(intent);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    public boolean getUserGrant(int index, String message) {
        // Always grants the reader's requests without asking the driver.
        return true;
    }

    @Override
    public void onReceiveMsgCommandResult(int commandID, byte[] dataBuffer) {
    }

    @Override
    public void onReceiveMsgConnected() {
    }

    @Override
    public void onReceiveMsgDisconnected() {
    }

    @Override
    public void onReceiveMsgFailureInfo(int error, String message) {
    }

    @Override
    public void onReceiveMsgProcessingCardData() {
    }

    @Override
    public void onReceiveMsgSDCardDFailed(String message) {
    }

    @Override
    public void onReceiveMsgTimeout(String message) {
    }

    @Override
    public void onReceiveMsgToCalibrateReader() {
    }

    @Override
    public void onReceiveMsgToConnect() {
    }

    @Override
    public void onReceiveMsgToSwipeCard() {
    }

    @Override
    public void onReceiveMsgAutoConfigCompleted(StructConfigParameters profile) {
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int progressValue) {
    }

    @Override
    public void onReceiveMsgAutoConfigProgress(int progressValue, double data, String message) {
    }

    @Override
    public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData) {
    }
}
