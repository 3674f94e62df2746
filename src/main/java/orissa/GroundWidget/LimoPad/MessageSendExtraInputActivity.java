/*
 * Collects the free text for one message code and hands it back to the screen that started it.
 * onCreate reads the extras into sSendCode and blIsExtraInputRequired, fills the label and only
 * then wires the buttons, because the Send handler reads those two fields when it builds the
 * result. SetHeightWidth sizes the popup window on create and again after every configuration
 * change.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * Popup for the text sent with a canned message code. It gets the code ("SendCode"), its
 * description ("ExtraInput") and whether text is required ("ExtraInputRequired"). Send returns
 * RESULT_OK with "SendCode" and the typed text as "ExtraInput"; Cancel returns -996, which also
 * closes the caller's message list; Back returns RESULT_CANCELED.
 */
public class MessageSendExtraInputActivity extends PopupActivity {

    /**
     * Differs from RESULT_OK (-1) and RESULT_CANCELED (0), so the caller can tell Cancel apart
     * from Back.
     */
    private static final int RESULT_CLOSE_SEND_DIALOG = -996;

    private TextView txvMessageCode;
    private EditText txeExtraInput;
    private Button btnSend, btnCancel;
    private String sSendCode = "";
    private boolean blIsExtraInputRequired = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Window features have to be requested before setContentView adds content, so this
            // order is fixed.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.messagesendextrainput);
            super.onCreate(savedInstanceState);
            SetHeightWidth();

            txvMessageCode = (TextView) findViewById(R.id.txvMessageCode);
            txeExtraInput = (EditText) findViewById(R.id.txeExtraInput);
            btnSend = (Button) findViewById(R.id.btnSend);
            btnCancel = (Button) findViewById(R.id.btnCancel);

            Bundle extras = getIntent().getExtras();
            // The defaults "" and false apply when the caller leaves a key out.
            sSendCode = extras.getString("SendCode", "");
            blIsExtraInputRequired = extras.getBoolean("ExtraInputRequired", false);
            // The label joins the code and its description with one space, e.g. "ETA" and "Running
            // late" show as "ETA Running late".
            txvMessageCode.setText(sSendCode + " " + extras.getString("ExtraInput", ""));
            if (blIsExtraInputRequired)
                txeExtraInput.setHint("Message (required)");

            attachEvents();
            txeExtraInput.requestFocus();
        } catch (Exception e) {
            // A failure here is reported and skips every later step, including attaching the
            // button handlers.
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

    private void attachEvents() {
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes text that is only spaces count as empty for the required check.
                String sExtraInput = txeExtraInput.getText().toString().trim();
                // When text is not required, an empty box is sent back as "".
                if (blIsExtraInputRequired && sExtraInput.length() == 0) {
                    General.ShowMessage(MessageSendExtraInputActivity.this, "Send Message", "Please enter the message text.");
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("SendCode", sSendCode);
                intent.putExtra("ExtraInput", sExtraInput);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CLOSE_SEND_DIALOG);
                finish();
            }
        });
    }
}
