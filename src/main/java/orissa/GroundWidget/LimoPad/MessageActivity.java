/*
 * Shows the driver's message inbox and lets the driver read, mark, delete and send canned
 * messages. The message list lives in General.session.myMessages and is shown in
 * General.session.lstvMessages. AsyncProcessBindMessage fetches a new list through
 * General.GetMessages, carries checkbox selections over to it and calls BindData, which wraps the
 * list in a fresh MessageListAdapter. A countdown thread started from onStart through
 * AsyncProcessResumeEvent ticks once a second on the UI thread and starts a refresh when it
 * reaches zero; onStop and onDestroy interrupt it. Read and selected message ids are kept on the
 * device as semicolon-delimited strings, and each delete is a SOAP request whose result code 999
 * counts as success.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Timer;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.CannedMessageCode;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.ProviderSettings;

/**
 * Screen built on BottomMenuActivity. Its fields and the nested tasks and adapters share state
 * both through this instance and through General.session.
 */
public class MessageActivity extends BottomMenuActivity {

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Below SDK level 7 the back key is routed by hand to onBackPressed. Because that method
        // is overridden empty, a back press handled there leaves the screen open; the key event is
        // still passed to the base class afterwards.
        if( General.SDK < 7 ) {
            if( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
                onBackPressed();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Empty override, so a back press that reaches this method does not close the screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    ProgressBar prgbMessages;
    ImageButton btnRefresh;
    Button btnSendMessage;
    Button btnDeleteAll;
    Button btnDelete;
    Button btnSendLog;
    TextView txvHeading;
    TextView txvEmpty;

    /**
     * Set by AsyncProcessBindMessage while a fetch runs and cleared when it ends. Timer_Tick
     * checks it so a countdown tick does not start a second fetch, but RefreshMessages ignores it.
     */
    boolean isStartedBinding = false;
    /**
     * Canned codes copied from General.CannedMsgs in their original order. The send dialog's click
     * handler relies on this, because it looks up General.CannedMsgs with the row position it
     * receives.
     */
    ArrayList<MessagesListDataItem> messageCodes = new ArrayList<MessagesListDataItem>();

    /**
     * Number of characters of message text shown in a list row before it is cut and "..." is
     * appended; onCreate derives it from the screen width.
     */
    int iMessageMaximumLength = 0;
    /**
     * Countdown thread. At most one is kept: AsyncProcessResumeEvent interrupts the previous one
     * before starting a new one, and onStop and onDestroy interrupt it.
     */
    private Thread trefreshTimer;

    ProviderSettings providerSettings = null;

    /**
     * Seconds left until the next automatic refresh, shown in tvRefreshTimer with an "s" suffix.
     * It starts at 60 and is replaced by the provider's refresh rate when that can be read.
     */
    int iCountdownTimerValue = 60;
    TextView tvRefreshTimer;

    CheckedTextView listitemLast = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The layout is set before BottomMenuActivity.onCreate runs, so the base class already
            // sees this screen's views.
            setContentView(R.layout.messages);
            super.onCreate(savedInstanceState);

            try {
                int iFontSize = General.GetScreenWidth(this);
                // Scales the row text limit with screen width, taking 70 characters per 480 units.
                // A width of 720 gives 720*70/480 = 105 characters, and a width of 320 gives 46.
                // If reading the width fails, the limit falls back to 100.
                iMessageMaximumLength = (iFontSize * 70) / 480;
            } catch (Exception e) {
                General.SendError(e);
                iMessageMaximumLength = 100;
            }

            FindAllControls();
            providerSettings = General.session.getProviderSettings();
            try {
                // If the provider settings or their messages tab are missing, the exception is
                // swallowed and the countdown keeps its default of 60 seconds.
                iCountdownTimerValue = providerSettings.messagesTabSettings.messagesListRefreshRateSeconds;
            } catch (Exception ex) {
            }

            // With focusable children disabled, a tap on the row goes to the list's item click and
            // long-click listeners rather than to the row's buttons.
            General.session.lstvMessages.setItemsCanFocus(false);

            attachEvents();

            txvHeading.setText(getString(R.string.title_messages));

            try {

                // Builds the list of sendable codes. A failure here is reported and shown, but the
                // screen still goes on to bind its data.
                for (int iCntr = 0; iCntr < General.CannedMsgs.size(); iCntr++) {
                    CannedMessageCode oCannedMessageCode = General.CannedMsgs.get(iCntr);

                    messageCodes.add(new MessagesListDataItem(oCannedMessageCode.DriverNetCode, oCannedMessageCode.Description, oCannedMessageCode.ExtraInputPossible, oCannedMessageCode.ExtraInputRequired));
                }

            } catch (Exception ex) {
                General.SendError(ex);
                General.ShowMessage(this, "Error", ex.getMessage());
            }

            // The countdown label is visible only when the provider's display option equals 1; any
            // other value hides it.
            if (General.session.providerSettings.messagesTabSettings.lastRefreshTimeDisplayOption == 1) {
                tvRefreshTimer.setVisibility(View.VISIBLE);
            } else {
                tvRefreshTimer.setVisibility(View.GONE);
            }

            // Shows whatever the session already holds, so the list appears before any new fetch
            // finishes.
            BindData();


        } catch (Exception ex) {
            General.SendError(ex);
        }

    }

    @Override
    protected void onResume() {
        try {
            // Registers this screen as the current activity in General, here and again in onStart.
            General._CurrentActivity = this;
        } catch (Exception ex) {
            General.SendError(ex);
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
            General._CurrentActivity = this;
            // Starts a fetch and restarts the countdown each time the screen becomes visible;
            // onStop interrupts the countdown again.
            AsyncProcessResumeEvent oAsyncProcessResumeEvent = new AsyncProcessResumeEvent();
            oAsyncProcessResumeEvent.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Interrupting makes the countdown thread's sleep throw InterruptedException, which
            // ends its loop.
            if (this.trefreshTimer != null) this.trefreshTimer.interrupt();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Start-up task run from onStart. In the background it posts one refresh to the UI thread, and
     * when it finishes it rebinds the cached data and replaces the countdown thread.
     */
    private class AsyncProcessResumeEvent extends AsyncTask<String, Long, Void> {

        private MessageListAdapter adapter = null;

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                prgbMessages.setVisibility(View.VISIBLE);
                // Taken from the list before the background step; onProgressUpdate uses it,
                // although the task never publishes progress.
                adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
            } catch (Exception ex) {
                //
            }
        }

        @Override
        protected Void doInBackground(String... Params) {
            // TimerMethodMessage only posts Timer_Tick to the UI thread, so the fetch itself runs
            // later in its own AsyncProcessBindMessage.
            TimerMethodMessage();
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Binds the session's current list right away; the fetch posted in doInBackground
                // may still be running and rebinds when it completes.
                BindData();
                tvRefreshTimer.setText(String.valueOf(iCountdownTimerValue) + "s");

                // Stops any earlier countdown thread first, so repeated starts never leave two
                // threads decrementing the same counter.
                if (MessageActivity.this.trefreshTimer != null && MessageActivity.this.trefreshTimer.isAlive()) {
                    MessageActivity.this.trefreshTimer.interrupt();
                    MessageActivity.this.trefreshTimer = null;
                }

                MessageActivity.this.trefreshTimer = new Thread() {
                    @Override
                    public void run() {
                        try {

                            // Each pass sleeps one second and then posts the decrement to the UI
                            // thread, so iCountdownTimerValue and tvRefreshTimer are changed only
                            // on the UI thread.
                            while (!isInterrupted()) {
                                Thread.sleep(1000);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        iCountdownTimerValue--;
                                        // When the count reaches zero it reloads the rate and
                                        // fetches. With a rate of 30, the refresh fires on the
                                        // 30th tick after a reset and the label then shows 30s
                                        // again. If the settings cannot be read, 60 is used.
                                        if (iCountdownTimerValue == 0) {
                                            try {
                                                iCountdownTimerValue = providerSettings.messagesTabSettings.messagesListRefreshRateSeconds;
                                            } catch (Exception ex) {
                                                iCountdownTimerValue = 60;
                                            }
                                            // Called on the UI thread here, so runOnUiThread runs
                                            // Timer_Tick at once; Timer_Tick may still skip the
                                            // fetch.
                                            TimerMethodMessage();
                                        }
                                        tvRefreshTimer.setText(String.valueOf(iCountdownTimerValue) + "s");

                                    }
                                });
                            }

                        } catch (InterruptedException e) {
                        } // muted. : Will catch when you try to interrupt the thread after you finish
                    }
                };
                MessageActivity.this.trefreshTimer.start();

            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                prgbMessages.setVisibility(View.GONE);
            } catch (Exception ex) {
                //
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (this.trefreshTimer != null) this.trefreshTimer.interrupt();
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Send-message dialog, kept in a field so the send completion callbacks and the -996 cancel
     * result can dismiss it.
     */
    Dialog dialogSendMessage;

    /**
     * Handles results from the screens this activity starts. Request 62 comes from
     * MessageSendExtraInputActivity and carries SendCode and ExtraInput. Request 6 comes from
     * MessageDetailActivity and carries MessageId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            Bundle extras = data.getExtras();
            switch (requestCode) {
                // Sends the chosen code with the text the user entered. Both extras are trimmed
                // first, so a missing extra throws here and is reported as an error.
                case 62:
                    try {
                        String sSendCode = extras.getString("SendCode").trim();
                        String sMessageToBeSend = extras.getString("ExtraInput").trim();

                        // The callback hands the SOAP result or error text to
                        // General.sendMessageFinished together with the dialog. Any exception
                        // inside the callback is swallowed.
                        AsyncProcessSendMessage oAsyncProcessSendCannedMessage = new AsyncProcessSendMessage(new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
                            @Override
                            public void processFinish(SoapObject result, String sErrorMessage) {
                                try {
                                    General.sendMessageFinished(MessageActivity.this, result, sErrorMessage, dialogSendMessage);
                                } catch (Exception ex) {
                                }
                            }
                        });
                        // The four parameters are the code, the extra text and two empty strings.
                        oAsyncProcessSendCannedMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sSendCode, sMessageToBeSend, "", "");

                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(this, "Error", ex.getMessage());
                    }
                    break;
                case 6: // Delete message
                    int iMessageId = 0;
                    try {
                        // A missing or non-numeric MessageId leaves iMessageId at 0, and the check
                        // below then skips the delete.
                        iMessageId = Integer.parseInt(extras.getString("MessageId"));
                    } catch (Exception ex1) {
                        General.SendError(ex1);
                    }
                    try {
                        if (iMessageId > 0) {
                            // Starts a single delete with the id as the task's only parameter,
                            // which selects the single-delete branch in doInBackground.
                            new AsyncProcessDeleteMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iMessageId));
                            // This refresh starts at once, alongside the delete; the delete task
                            // refreshes again in onPostExecute after its local removal.
                            RefreshMessages();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(this, "Error", ex.getMessage());
                    }
                    break;
                default:
            }
        } else {
            // Cancelled
            try {
                // A result code of -996 from a started screen closes the open send dialog. Other
                // non-OK results do nothing.
                if (resultCode == -996) {
                    if (dialogSendMessage != null && dialogSendMessage.isShowing()) {
                        dialogSendMessage.dismiss();
                    }
                }
            } catch (Exception ex2) {
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.xml.messagesmenu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // Show or hide delete
            MenuItem mnuMessageDelete = menu.findItem(R.id.mnuMessageDelete);
            // The delete menu entry is visible only while at least one message checkbox is ticked,
            // as counted in General.session.iNoOfSelectedMessageForDelete.
            if (General.session.iNoOfSelectedMessageForDelete > 0) {
                mnuMessageDelete.setVisible(true);
            } else {
                mnuMessageDelete.setVisible(false);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case R.id.mnuMessageRefresh:
                    RefreshMessages();
                    break;
                case R.id.mnuMessageSendMessage:
                    ShowSendMessage(null);
                    break;
                case R.id.mnuMessageDelete:
                    ShowDeleteMessage(null);
                    break;
                case R.id.mnuMessageDeleteAll:
                    ShowDeleteAllMessage(null);
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
        // Returns false even after handling an item.
        return false;
    }

    /**
     * Runs Timer_Tick on the UI thread. It is called both from background threads
     * (AsyncProcessResumeEvent) and from the UI thread (the countdown).
     */
    private void TimerMethodMessage() {
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Starts a fetch unless the new job offer or job detail screen is open, or a fetch started
     * through this path is already running.
     */
    private Runnable Timer_Tick = new Runnable() {
        public void run() {

            try {
                if (General.session.IsInNewJobOfferScreen) return;
                if (General.session.IsInJobDetailScreen) return;
                if (isStartedBinding) return;

                AsyncProcessBindMessage oAsyncProcessBindMessage = new AsyncProcessBindMessage();
                oAsyncProcessBindMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception ex) {
                General.SendError(ex);
            }

        }
    };

    /**
     * Looks up the views. The list view is stored in General.session rather than in a field, and
     * every task and listener here reaches it through the session.
     */
    private void FindAllControls() {
        try {
            btnRefresh = (ImageButton) findViewById(R.id.btnRefresh);
            btnDelete = (Button) findViewById(R.id.btnDelete);
            btnSendMessage = (Button) findViewById(R.id.btnSendMessage);
            btnDeleteAll = (Button) findViewById(R.id.btnDeleteAll);
            tvRefreshTimer = (TextView) findViewById(R.id.tvRefreshTimer);


            General.session.lstvMessages = (ListView) findViewById(R.id.lstvMessages);
            prgbMessages = (ProgressBar) findViewById(R.id.prgbMessages);
            txvHeading = (TextView) findViewById(R.id.txvHeading);
            txvEmpty = (TextView) findViewById(R.id.txvEmpty);
            txvNoOfUnreadMessages = (TextView) findViewById(R.id.txvNoOfUnreadMessages);
            btnSendLog = (Button) findViewById(R.id.btnSendLog);

            btnSendLog.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    General.SendLoagcatMail(MessageActivity.this);
                }
            });
            // The send-log button is made visible only in debugging; otherwise it keeps the
            // visibility set in the layout.
            if (General.isDebugging) {
                btnSendLog.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Opens the canned-message picker. Tablets get a regular dialog and other devices get a
     * full-screen one, and both use the same list layout.
     */
    public void ShowSendMessage(View v) {
        if (General.isTablet(this))
        {
            dialogSendMessage = General.createDialog(this, R.layout.customdialoglistview);
        } else {
            dialogSendMessage = General.createFullScreenDialog(this, R.layout.customdialoglistview);
        }
        // Set the heading
        TextView txvHeading = (TextView) dialogSendMessage.findViewById(R.id.txvHeading);
        txvHeading.setText(getString(R.string.title_message_select_message));

        // set the listview
        ListView lstview = (ListView) dialogSendMessage.findViewById(R.id.lstview);
        // The adapter constructor clears every item's selected flag and marks the first one, so
        // each time the picker opens it starts with the first code selected.
        MessageCodeAdapter messageCodeAdapter = new MessageCodeAdapter(messageCodes, this);
        lstview.setAdapter(messageCodeAdapter);

        lstview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Looks up General.CannedMsgs by the clicked position, which matches messageCodes
                // because onCreate copied them in the same order. Codes that take no extra input
                // do nothing on a row tap; their row's own Send button sends them.
                CannedMessageCode oCannedMessageCode = General.CannedMsgs.get(position);
                if (oCannedMessageCode.ExtraInputPossible || oCannedMessageCode.ExtraInputRequired) {

                    Intent intent = new Intent(MessageActivity.this, MessageSendExtraInputActivity.class);
                    intent.putExtra("SendCode", oCannedMessageCode.DriverNetCode);
                    intent.putExtra("ExtraInput", oCannedMessageCode.Description);
                    intent.putExtra("ExtraInputRequired", oCannedMessageCode.ExtraInputRequired);
                    // Request code 62 sends the result to the first branch of onActivityResult,
                    // which performs the send.
                    startActivityForResult(intent, 62);
                }
            }
        });

        // Set button properties
        Button yesButton = (Button) dialogSendMessage.findViewById(R.id.button_dialog_yes);
        // The picker has no confirm button; rows act on their own, and the other button only
        // cancels.
        yesButton.setVisibility(View.INVISIBLE);
        Button noButton = (Button) dialogSendMessage.findViewById(R.id.button_dialog_no); // Cancel
        noButton.setText(getString(R.string.text_button_cancel));
        noButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    if (dialogSendMessage != null && dialogSendMessage.isShowing()) {
                        dialogSendMessage.dismiss();
                    }
                } catch (Exception ex) {
                    //
                }
            }
        });

        // General sets the dialog window's list layout before the dialog is shown.
        General.setDialogListLayout(this, dialogSendMessage.getWindow());
        dialogSendMessage.show();

    }

    /**
     * Asks for confirmation, then deletes every message whose checkbox is ticked.
     */
    public void ShowDeleteMessage(View v) {
        try {
            final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

            TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
            txvTitle.setText("Confirmation");

            TextView txvMessage = (TextView) dialog.findViewById(R.id.textview_dialog_text);
            txvMessage.setText("Are you sure you want to delete the selected messages?");

            Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // From SDK level 11 the task runs on the thread pool; older devices use
                        // plain execute. Because it has no parameters, the task takes the bulk
                        // branch and deletes every selected row.
                        if (Build.VERSION.SDK_INT >= 11) {
                            new AsyncProcessDeleteMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new AsyncProcessDeleteMessages().execute();
                        }
                        // Starts a fetch in parallel with the delete, and the dialog closes
                        // without waiting for the server. The delete task fetches again once it
                        // has removed its rows.
                        RefreshMessages();
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(MessageActivity.this, "Error in delete message", ex.getMessage());
                    }
                }
            });

            Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();


        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Asks for confirmation, then asks the server to delete every message for this driver and
     * empties the local list.
     */
    public void ShowDeleteAllMessage(View v) {
        try {
            final Dialog dialog = General.createDialog(this, R.layout.customdialogview);

            TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
            txvTitle.setText("Confirmation");

            TextView txvMessage = (TextView) dialog.findViewById(R.id.textview_dialog_text);
            txvMessage.setText("Are you sure you want to delete all the messages?");

            Button button_dialog_yes = (Button) dialog.findViewById(R.id.button_dialog_yes);
            button_dialog_yes.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    try {
                        // Same executor choice as the selected-message delete. No refresh is
                        // started here, because AsyncProcessDeleteAllMessages starts one itself
                        // when it removed at least one item.
                        if (Build.VERSION.SDK_INT >= 11) {
                            new AsyncProcessDeleteAllMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new AsyncProcessDeleteAllMessages().execute();
                        }
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(MessageActivity.this, "Error in delete message", ex.getMessage());
                    }
                }
            });

            Button button_dialog_no = (Button) dialog.findViewById(R.id.button_dialog_no);
            button_dialog_no.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            });

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setLayout(General.GetScreenWidthSmallPopupConfirm(this), ViewGroup.LayoutParams.WRAP_CONTENT);

            dialog.show();


        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error in delete all message", ex.getMessage());
        }
    }

    /**
     * Starts a fetch unconditionally. Unlike Timer_Tick it neither checks isStartedBinding nor
     * skips while the job screens are open.
     */
    public void RefreshMessages() {
        try {
            AsyncProcessBindMessage oAsyncProcessBindMessage = new AsyncProcessBindMessage();
            oAsyncProcessBindMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Wires the buttons and the list. A tap on a row toggles its read state, and a long press
     * marks it read and opens its detail screen.
     */
    private void attachEvents() {
        try {

            btnRefresh.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RefreshMessages();
                }
            });

            if (btnSendMessage != null) {
                btnSendMessage.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        ShowSendMessage(view);
                    }
                });
            }

            if (btnDeleteAll != null) {
                btnDeleteAll.setOnClickListener(new View.OnClickListener() {
                    public void onClick(final View view) {
                        ShowDeleteAllMessage(view);
                    }
                });
            }

            if (btnDelete != null) {
                btnDelete.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        ShowDeleteMessage(view);
                    }
                });
            }

            // Long press marks the message read, if it is not already, and opens
            // MessageDetailActivity with request code 6, whose result can trigger a delete.
            General.session.lstvMessages.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    try {

                        MessageListAdapter adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
                        DriverMessage oCurrentDriverMessage = (DriverMessage) adapter.getItem(position);
                        int iMessageId = oCurrentDriverMessage.MessageId;
                        String sMessage = oCurrentDriverMessage.MessageDetail;
                        // Builds the detail date text as day, " at ", time, then the elapsed time
                        // since insertion in parentheses; the elapsed value passed to
                        // secondsToString is in milliseconds.
                        String sInsertDateTime = General.dayFormat.format(oCurrentDriverMessage.InsertDateTime) + " at ";
                        sInsertDateTime += General.formatTime(oCurrentDriverMessage.InsertDateTime);
                        long iDiff = System.currentTimeMillis() - oCurrentDriverMessage.InsertDateTime.getTime();
                        sInsertDateTime += " (" + General.secondsToString(iDiff) + ")" + " ";
                        String sMessageFrom = oCurrentDriverMessage.MessageFrom;

                        // Read ids are stored as one string with each id wrapped in its own pair
                        // of semicolons, for example ";12;;34;". Searching for ";12;" therefore
                        // cannot match id 112.
                        String sReadMessageIds = General.GetFromDevice("ReadMessageIds");

                        // Mark as read also when long clicked on message
                        if (!sReadMessageIds.contains(";" + String.valueOf(iMessageId) + ";")) {
                            sReadMessageIds += ";" + String.valueOf(iMessageId) + ";";
                            General.session.iUnreadMessages -= 1;
                            ShowMessages();
                            General.SaveToDevice("ReadMessageIds", sReadMessageIds); // Save read messages in device
                            oCurrentDriverMessage.isRead = true;
                            AsyncProcessDriverMessageWasRead oAsyncProcessDriverMessageWasRead = new AsyncProcessDriverMessageWasRead();
                            // Tells the server in the background that the message was read; the
                            // local state has already been changed.
                            oAsyncProcessDriverMessageWasRead.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oCurrentDriverMessage.MessageId);
                            adapter.notifyDataSetChanged();
                        }

                        // Show detail
                        Intent intent = new Intent(MessageActivity.this, MessageDetailActivity.class);
                        // Every value is passed as a string, so the delete branch of
                        // onActivityResult parses MessageId back with Integer.parseInt.
                        Bundle bundle = new Bundle();
                        bundle.putString("MessageId", String.valueOf(iMessageId));
                        bundle.putString("MessageDateTime", String.valueOf(sInsertDateTime));
                        bundle.putString("MessageFrom", String.valueOf(sMessageFrom));
                        bundle.putString("MessageDetail", sMessage);
                        intent.putExtras(bundle);
                        startActivityForResult(intent, 6);

                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(MessageActivity.this, "Error", ex.getMessage());
                    }
                    // Returns false, so the long press is not reported as consumed.
                    return false;
                }
            });

            // mark as read / unread event
            General.session.lstvMessages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                // Toggles the tapped message between read and unread. Both the on-device id string
                // and the session's unread counter change together, but the server is told only
                // when a message becomes read.
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    try {
                        String sReadMessageIds;
                        MessageListAdapter adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
                        DriverMessage oCurrentDriverMessage = (DriverMessage) adapter.getItem(position);
                        int iMessageId = oCurrentDriverMessage.MessageId;
                        sReadMessageIds = General.GetFromDevice("ReadMessageIds");
                        // Unread example: with stored ";12;;34;", tapping id 12 replaces ";12;"
                        // with nothing, leaving ";34;", and the unread count goes up by one.
                        if (sReadMessageIds.contains(";" + String.valueOf(iMessageId) + ";")) {
                            // Mark as unread
                            sReadMessageIds = sReadMessageIds.replace(";" + String.valueOf(iMessageId) + ";", "");
                            General.session.iUnreadMessages += 1;
                            oCurrentDriverMessage.isRead = false;
                        } else {
                            // Mark as read
                            sReadMessageIds += ";" + String.valueOf(iMessageId) + ";";
                            // Read example: tapping id 56 with stored ";34;" appends ";56;",
                            // giving ";34;;56;", and the unread count goes down by one.
                            General.session.iUnreadMessages -= 1;
                            oCurrentDriverMessage.isRead = true;
                            AsyncProcessDriverMessageWasRead oAsyncProcessDriverMessageWasRead = new AsyncProcessDriverMessageWasRead();
                            oAsyncProcessDriverMessageWasRead.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, oCurrentDriverMessage.MessageId);
                        }
                        // The on-device string is saved only after the counter, row flag and list
                        // display have been updated.
                        ShowMessages();
                        adapter.notifyDataSetChanged();

                        // Save to device
                        General.SaveToDevice("ReadMessageIds", sReadMessageIds);

                    } catch (Exception ex) {
                        General.SendError(ex);
                        General.ShowMessage(MessageActivity.this, "Error", ex.getMessage());
                    }
                }
            });

        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
        }
    }

    /**
     * Rebuilds the list around General.session.myMessages with a new MessageListAdapter and keeps
     * the scroll position. When the session has no list, it only updates the empty label.
     */
    protected void BindData() {
        try {
            if (General.session.myMessages != null) {

                // The list's state is captured before the adapter is replaced so the scroll
                // position can be restored over the new adapter.
                Parcelable state = General.session.lstvMessages.onSaveInstanceState();
                // Clears the selection counter before the new adapter is attached; the rows'
                // checkbox listeners recount selections as they change.
                General.session.iNoOfSelectedMessageForDelete = 0;

                // The adapter holds the session list itself, not a copy, so removing from
                // adapter.Messages also removes from General.session.myMessages.
                General.session.lstvMessages.setAdapter(new MessageListAdapter(General.session.myMessages, this));
                General.session.lstvMessages.setItemsCanFocus(false);
                General.session.lstvMessages.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

                if (state != null) {
                    General.session.lstvMessages.onRestoreInstanceState(state);

                    // Brings the delete button in line with the counter as it stands after the
                    // adapter swap. ShowDelete is called only when the visibility actually has to
                    // change.
                    if (btnDelete != null) {
                        if (General.session.iNoOfSelectedMessageForDelete > 0) {
                            if (!(btnDelete.getVisibility() == View.VISIBLE)) {
                                ShowDelete(true);
                            }
                        } else {
                            if (btnDelete.getVisibility() == View.VISIBLE) {
                                ShowDelete(false);
                            }
                        }
                    }
                }

                ShowMessages();
                ShowEmptyMessage();
            } else {
                ShowEmptyMessage();
            }
        } catch (Exception ex) {
            General.SendError(ex);
            General.ShowMessage(this, "Error", ex.getMessage());
            ShowEmptyMessage();
        }
    }

    /**
     * Shows the empty label when the list has no rows. If reading the adapter fails, for example
     * because none is attached yet, the label is shown as well.
     */
    protected void ShowEmptyMessage() {
        try {
            MessageListAdapter adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
            if (adapter.getCount() > 0) {
                txvEmpty.setVisibility(View.GONE);
            } else {
                txvEmpty.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            txvEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends a single-message delete request with the driver's credentials and a "messageId"
     * integer, and returns the response's ResultCode. A missing or non-numeric code yields 0.
     * Callers treat 999 as success.
     */
    protected int DeleteMessage(int iMessageId) throws Exception {
        int iReturn = 0;
        PropertyInfo oPropertyInfo1 = new PropertyInfo();
        oPropertyInfo1.type = int.class;
        oPropertyInfo1.name = "messageId";
        oPropertyInfo1.setValue(iMessageId);

        // The last five request arguments are the three boolean flags, the driver credentials
        // property and the message id, in that order.
        SoapObject oResult = General.CreateSoapRequest("http://www.driver-service.example/DriverNet", General.session.getDriverNetServerURL(), "DeleteDriverMessageSingle",
                MethodResultBase.class.getSimpleName(),
                MethodResultBase.class, false, false, false,
                General.session.getDriverAuthInputPropertyInfo(), oPropertyInfo1);

        try {
            iReturn = Integer.parseInt(oResult.getProperty("ResultCode").toString());
        } catch (Exception ex) {
            iReturn = 0;
        }
        return iReturn;
    }

    /**
     * Deletes either one message by id or every checked row. The branch depends on whether an id
     * is passed to execute. Server calls run in the background, and list positions to drop are
     * collected and removed on the UI thread afterwards.
     */
    private class AsyncProcessDeleteMessages extends AsyncTask<String, Long, Void> {

        /**
         * Exception caught in the background, if any. It is stored here, but onPostExecute reports
         * only sError.
         */
        Exception error;
        /**
         * Adapter positions to remove after the server calls. In the bulk branch they are added
         * from the highest position to the lowest.
         */
        ArrayList<Integer> itemsToDelete;
        /**
         * Set when any bulk delete returns a code other than 999, and shown once in onPostExecute.
         */
        String sError = "";
        /**
         * Count of rows deleted successfully in the bulk branch; it chooses the toast text. The
         * single-id branch leaves it at 0.
         */
        int iDeleted = 0;

        MessageListAdapter adapter = null;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
                // Fill the itemsToDelete
                itemsToDelete = new ArrayList<Integer>();
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                Timer timer = new Timer();
                // A TaskKiller is scheduled to run after 40 seconds and is cancelled once the
                // deletes finish. onCancelled reports a server timeout whenever the task is
                // cancelled.
                timer.schedule(new TaskKiller(this), 40000L);
                int iDeleteItemResult = 0;
                // With no parameters the task walks the adapter from the last row to the first.
                // Positions therefore enter itemsToDelete in descending order, so removing them in
                // list order never shifts a position that is still waiting to be removed.
                if (params.length == 0) {
                    // Bulk delete
                    for (int position = adapter.getCount() - 1; position >= 0; position--) {
                        // Each checked row costs one server request. A failure sets sError and the
                        // loop moves on to the next row.
                        DriverMessage oCurrentDriverMessage = (DriverMessage) adapter.getItem(position);
                        // Check if selected
                        if (oCurrentDriverMessage.isSelected) {
                            // Delete
                            int iMessageId = oCurrentDriverMessage.MessageId;
                            iDeleteItemResult = DeleteMessage(iMessageId);
                            if (iDeleteItemResult == 999) {
                                // Deleted successfully
                                itemsToDelete.add(position);
                                // On success the selection counter is zeroed and the id is dropped
                                // from the stored selected ids. If the id is missing from the
                                // read-id string, the unread count goes down by one.
                                iDeleted++;
                                General.session.iNoOfSelectedMessageForDelete = 0;
                                RemoveSelectedMessage(String.valueOf(iMessageId));
                                if (!General.GetFromDevice("ReadMessageIds").contains(";" + iMessageId + ";")) { // Not read
                                    General.session.iUnreadMessages -= 1; // Deleting an unread message, so remove from unread
                                }
                            } else {
                                sError = "Error deleting message";
                            }
                        }
                    }
                } else {
                    // Single delete
                    int iMessageId = Integer.parseInt(params[0]);
                    // The single-id branch removes at most one position: the first row whose
                    // MessageId matches. If the id is no longer in the list, nothing is removed
                    // locally.
                    iDeleteItemResult = DeleteMessage(iMessageId);
                    if (iDeleteItemResult == 999) {
                        try {
                            if (adapter != null) {
                                int iCount = adapter.getCount();
                                // Remove from the adapter
                                for (int iCntr = 0; iCntr < iCount; iCntr++) {
                                    DriverMessage oDriverMessage = (DriverMessage) adapter.getItem(iCntr);
                                    int iMessageIdCurrent = oDriverMessage.MessageId;
                                    if (iMessageId == iMessageIdCurrent) {
                                        // Found
                                        if (!General.GetFromDevice("ReadMessageIds").contains(";" + iMessageIdCurrent + ";")) { // Not read
                                            General.session.iUnreadMessages -= 1; // Deleting an unread message, so remove from unread
                                        }
                                        // Records the matching row's position; the loop then
                                        // stops.
                                        itemsToDelete.add(iCntr);
                                        break;
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                    }
                }
                // Reached only when no exception was thrown; an exception skips straight to the
                // catch and the timer is not cancelled there.
                timer.cancel();
            } catch (Exception ex) {
                General.SendError(ex);
                error = ex;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            General.ShowMessage(MessageActivity.this, "Timeout", "Could not delete message, server timed out.");
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Removes the collected positions from the adapter's list, which is the session
                // list, then starts a fetch so the screen matches the server.
                ShowMessages();

                // Delete from adapter loop
                for (int position = 0; position < itemsToDelete.size(); position++) {
                    // Remove from the adapter
                    adapter.Messages.remove((int) itemsToDelete.get(position));
                    adapter.notifyDataSetChanged();
                }
                ShowMessages();

                // Refresh in task
                RefreshMessages();
            } catch (Exception ex) {
                General.SendError(ex);
            }

            try {
                // Shows a single error dialog however many bulk deletes failed.
                if (!sError.isEmpty()) {
                    General.ShowMessage(MessageActivity.this, "Error", sError);
                }
            } catch (Exception ex) {
            }

            try {
                ShowEmptyMessage();
                // The follow-up of hiding the delete button, refreshing and showing a toast runs
                // only when rows were deleted in the bulk branch.
                if (iDeleted > 0) {

                    ShowMessages();

                    // Hide delete container
                    if (btnDelete != null) ShowDelete(false);

                    String sMessage = "";

                    // Picks singular or plural text: 1 gives "1 message has been deleted." and 3
                    // gives "3 messages have been deleted."
                    if (iDeleted == 1) {
                        sMessage = " message has been deleted.";
                    } else {
                        sMessage = " messages have been deleted.";
                    }
                    adapter.notifyDataSetChanged();
                    RefreshMessages();
                    // Show message
                    Toast.makeText(getBaseContext(),
                            iDeleted + sMessage,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Appends a ticked message id to the stored selected-id string, whose ids share separators. An
     * empty store plus 5 gives ";5;", and then adding 7 gives ";5;7;".
     */
    protected void SaveSelectedMessage(String sMessageId) {
        try {
            String sSelectedMessageIds = General.GetFromDevice("SelectedMessageIds");
            // A non-empty store already ends with ";", so only the id and a closing separator are
            // appended.
            if (sSelectedMessageIds.length() > 0) {
                sSelectedMessageIds += sMessageId + ";";
            } else {
                sSelectedMessageIds += ";" + sMessageId + ";";
            }
            General.SaveToDevice("SelectedMessageIds", sSelectedMessageIds);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Removes one id from the stored selection, or clears it all when the id is empty. Removing 5
     * from ";5;7;" replaces ";5;" with ";", leaving ";7;".
     */
    protected void RemoveSelectedMessage(String sMessageId) {
        try {
            String sSelectedMessageIds = General.GetFromDevice("SelectedMessageIds");
            if (sMessageId.length() == 0) { // Remove all
                sSelectedMessageIds = "";
            } else {
                sSelectedMessageIds = sSelectedMessageIds.replace(";" + sMessageId + ";", ";");
            }
            General.SaveToDevice("SelectedMessageIds", sSelectedMessageIds);
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * Asks the server to delete every message, then empties the local list. The server's response
     * is not inspected; only an exception counts as failure.
     */
    private class AsyncProcessDeleteAllMessages extends AsyncTask<String, Long, Void> {

        Exception error;
        /**
         * Row count taken before the request. It decides whether the follow-up and the toast run,
         * and whether the toast uses singular or plural text.
         */
        int iItems = 0;
        MessageListAdapter adapter = null;
        MyCustomProgressBar dialog = null;

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
            } catch (Exception ex) {
                //
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            try {
                // Read in the background from the adapter captured in onPreExecute; if that
                // adapter is null, the resulting exception is stored in error.
                iItems = adapter.getCount();
                General.CreateSoapRequest("http://www.driver-service.example/DriverNet", General.session.getDriverNetServerURL(), "DeleteDriverMessagesAll",
                        MethodResultBase.class.getSimpleName(),
                        MethodResultBase.class, false, false, false,
                        General.session.getDriverAuthInputPropertyInfo());
            } catch (Exception ex) {
                General.SendError(ex);
                error = ex;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                // Clears the adapter's list, which is the session list. This runs before the error
                // check, so it also runs when the request threw.
                adapter.Messages.clear();
                adapter.notifyDataSetChanged();
            } catch (Exception ex) {
                //
            }
            try {
                // Shows the exception message from the background step, if there was one.
                if (error != null) {
                    General.ShowMessage(MessageActivity.this, "Error in delete all messages", error.getMessage());
                }
            } catch (Exception ex2) {

            }
            try {
                // With at least one item counted: clears stored selections, zeroes the selection
                // and unread counters, hides the delete button, updates the labels and starts a
                // fetch. For example, 4 items give "4 messages have been deleted."
                if (iItems > 0) {
                    RemoveSelectedMessage(""); // Remove all

                    String sMessage = " messages have been deleted.";
                    if (iItems == 1) sMessage = " message has been deleted.";
                    adapter.notifyDataSetChanged();
                    General.session.iNoOfSelectedMessageForDelete = 0;
                    // Hide delete container
                    if (btnDelete != null) ShowDelete(false);
                    General.session.iUnreadMessages = 0;
                    ShowMessages();
                    ShowEmptyMessage();
                    RefreshMessages();
                    // Show message
                    Toast.makeText(getBaseContext(),
                            iItems + sMessage,
                            Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Fetches the message list in the background and, on the UI thread, carries checkbox
     * selections over to the new list, stores it in the session and rebinds. isStartedBinding
     * marks the span from onPreExecute to the end of onPostExecute.
     */
    private class AsyncProcessBindMessage extends AsyncTask<String, Long, Void> {

        /**
         * The freshly fetched list. It stays null if General.GetMessages returned null, in which
         * case the current list is kept.
         */
        private ArrayList<DriverMessage> myMessages;
        private MessageListAdapter adapter = null;

        @Override
        protected void onPreExecute() {
            try {
                General.LogTaskName(this);
                prgbMessages.setVisibility(View.VISIBLE);
                // Set before the background step starts, so a countdown tick in the meantime skips
                // its own fetch.
                isStartedBinding = true;
                adapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
                // Records the size of the list currently in the session before it is replaced. If
                // the session has no list, the exception is swallowed.
                General.session.iMessageCount = General.session.myMessages.size();
            } catch (Exception ex) {
                //
            }
        }

        @Override
        protected Void doInBackground(String... Params) {
            // Runs off the UI thread; nothing here touches views.
            myMessages = General.GetMessages();
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... values) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {

            try {
                // Restarts the countdown from the provider's rate after every fetch, including
                // fetches started by hand.
                iCountdownTimerValue = providerSettings.messagesTabSettings.messagesListRefreshRateSeconds;

                if (myMessages != null) {

                    if (General.session.myMessages != null && adapter != null) {
                        int iCount = adapter.getCount();

                        // Carries the checkbox state over by MessageId. For example, if old row 0
                        // holds id 42 and is ticked, and id 42 is now at index 3 of the new list,
                        // then the new item 3 is marked selected. Ids absent from the new list are
                        // dropped.
                        for (int iCntr = 0; iCntr < iCount; iCntr++) {
                            DriverMessage oOldListViewItem = (DriverMessage) adapter.getItem(iCntr);
                            // Carry the selection over to the new list
                            if (oOldListViewItem.isSelected) {
                                int iMessageIdOld = oOldListViewItem.MessageId;
                                for (int iCntrNew = 0; iCntrNew < myMessages.size(); iCntrNew++) {
                                    int iMessageIdNew = myMessages.get(iCntrNew).MessageId;
                                    if (iMessageIdOld == iMessageIdNew) {
                                        myMessages.get(iCntrNew).isSelected = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // Replaces the session list. The old adapter still points at the old list
                    // until BindData attaches a new adapter below.
                    General.session.myMessages = myMessages;

                    try {
                        MessageListAdapter oMessageListAdapter = (MessageListAdapter) General.session.lstvMessages.getAdapter();
                        if (oMessageListAdapter != null) {
                            oMessageListAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }

                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // Builds a new adapter over the new session list, restoring scroll state and
                    // the empty label.
                    BindData();
                }
                // Fill unread messages
                ShowMessages();
            } catch (Exception ex) {
                General.SendError(ex);
            }

            // Hides the progress bar and clears isStartedBinding even when the steps above threw.
            try {
                prgbMessages.setVisibility(View.GONE);
            } catch (Exception ex) {
                //
            }

            isStartedBinding = false;
        }
    }


    /**
     * ShowDelete Method
     */
    public void ShowDelete(boolean bStatus) {

        // Slides the delete button in or out only when its visibility must change. If visible and
        // asked to hide, it goes to GONE with slide_to_down. If GONE and asked to show, it becomes
        // VISIBLE with slide_from_bottom. An INVISIBLE button is left as it is.
        Animation myFadeInAnimation = null;

        try {
            if (btnDelete.getVisibility() == View.VISIBLE && bStatus == false) {
                myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_to_down);
                btnDelete.setVisibility(View.GONE);
            } else if (btnDelete.getVisibility() == View.GONE && bStatus == true) {
                myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.slide_from_bottom);
                btnDelete.setVisibility(View.VISIBLE);
            }
            if (myFadeInAnimation != null) {
                btnDelete.startAnimation(myFadeInAnimation);
            }
        } catch (Exception ex) {
            General.SendError(ex);
        }
    }

    /**
     * MessageListAdapter Class
     */
    public class MessageListAdapter extends BaseAdapter {
        /**
         * Inflates rows from R.layout.messagelistview, using the context passed to the
         * constructor.
         */
        private LayoutInflater mInflater;
        /**
         * The list passed in by the caller, held directly. BindData passes
         * General.session.myMessages, and the delete tasks remove entries from this list by index.
         */
        private ArrayList<DriverMessage> Messages;

        public MessageListAdapter(ArrayList<DriverMessage> results, Context context) {
            Messages = results;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Messages.size();
        }

        @Override
        public Object getItem(int position) {
            return Messages.get(position);
        }

        /**
         * Item ids are simply row positions, so they change whenever rows are removed.
         */
        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one message row: date line, truncated text, checkbox, trash button, read styling,
         * and finally the provider's colours for the message type.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            super.getViewTypeCount();
            try {
                // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
                // reuse that holder. Text size is applied only when a row is first inflated.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.messagelistview, null);
                    holder = new ViewHolder();
                    holder.llMain = (LinearLayout) convertView.findViewById(R.id.llMain);
                    holder.txvDate = (TextView) convertView.findViewById(R.id.txvDate);
                    holder.txvSubject = (TextView) convertView.findViewById(R.id.txvSubject);
                    holder.btnTrashCan = (ImageButton) convertView.findViewById(R.id.btnTrashCan);
                    holder.chkDelete = (CheckBox) convertView.findViewById(R.id.chkDelete);
                    holder.imgvRead = (ImageView) convertView.findViewById(R.id.imgvRead);
                    convertView.setTag(holder);
                    // this is for the font scale
                    setZoomTextSize(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                DriverMessage oCurrentDriverMessage = new DriverMessage();
                oCurrentDriverMessage = Messages.get(position);
                // Date line: day, " at ", time, then the elapsed time since insertion in
                // parentheses, then " from " and the sender.
                String sInsertDateTime = General.dayFormat.format(oCurrentDriverMessage.InsertDateTime) + " at ";
                sInsertDateTime += General.formatTime(oCurrentDriverMessage.InsertDateTime);
                long iDiff = System.currentTimeMillis() - oCurrentDriverMessage.InsertDateTime.getTime();
                sInsertDateTime += " (" + General.secondsToString(iDiff) + ")" + " ";
                sInsertDateTime += " from " + oCurrentDriverMessage.MessageFrom;
                holder.txvDate.setText(sInsertDateTime);

                String sMessage = oCurrentDriverMessage.MessageDetail;

                // Text at or over the limit is cut to the limit and gets "...". With a limit of
                // 70, a 100-character message shows 70 characters plus "...", and a message of
                // exactly 70 characters also gets "...".
                if (sMessage.length() >= iMessageMaximumLength) {
                    sMessage = sMessage.substring(0, iMessageMaximumLength);
                    sMessage += "...";
                }
                holder.txvSubject.setText(sMessage);

                // Set value to object
                holder.IsRead = oCurrentDriverMessage.isRead;

                // The selection flag is read before the listeners are replaced and is applied to
                // the checkbox afterwards.
                boolean bSelected = oCurrentDriverMessage.isSelected;
                // Position captured for the listeners below. Because a recycled row gets new
                // listeners on every bind, each listener refers to the row it was last bound to.
                final int i = position;
                // The trash button deletes that single message straight away, with no
                // confirmation, through the single-id delete task.
                holder.btnTrashCan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int iMessageId = Messages.get(i).MessageId;
                        new AsyncProcessDeleteMessages().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(iMessageId));
                    }
                });

                // Attached before setChecked, so if setChecked changes the box's state the
                // callback acts on this row's message and not on the message a recycled view held
                // before.
                holder.chkDelete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        try {
                            DriverMessage oCurrentDriverMessage = Messages.get(i);
                            oCurrentDriverMessage.isSelected = isChecked;

                            // Closes any open options menu, so it is prepared again with the new
                            // selection count the next time it opens.
                            closeOptionsMenu();

                            if (isChecked) {
                                // Save to device
                                SaveSelectedMessage(String.valueOf(oCurrentDriverMessage.MessageId));
                            } else {
                                // Remove from device:
                                if (General.session.iNoOfSelectedMessageForDelete > 0) {
                                    // An id is removed from the stored selection only while the
                                    // counter, from the last recount, is above zero.
                                    RemoveSelectedMessage(String.valueOf(oCurrentDriverMessage.MessageId));
                                }
                            }

                            // Recounts the selection from every message's flag rather than adding
                            // or subtracting one, so the counter always matches the list after
                            // this callback.
                            General.session.iNoOfSelectedMessageForDelete = 0;
                            for (int iCntr = 0; iCntr < Messages.size(); iCntr++) {
                                DriverMessage oCurrentDriverMessageTemp = Messages.get(iCntr);
                                boolean bSelected = oCurrentDriverMessageTemp.isSelected;
                                if (bSelected) General.session.iNoOfSelectedMessageForDelete += 1;
                            }

                            // Show or hide Delete bar
                            if (btnDelete != null) {
                                // The delete button is shown while any row is ticked and hidden
                                // when none is.
                                if (General.session.iNoOfSelectedMessageForDelete > 0) {
                                    ShowDelete(true);
                                } else {
                                    ShowDelete(false);
                                }
                            }
                        } catch (Exception ex) {
                            //
                        }
                    }
                });

                // Setting the checkbox fires the listener above only if the state actually changes
                // from the recycled view's previous state.
                holder.chkDelete.setChecked(bSelected);


                // Show the read flag
                if (holder.IsRead) {
                    // Default look: read rows use plain grey text and the read icon, and unread
                    // rows use bold black text with a dark blue date. Provider colours below may
                    // then override the colours.
                    holder.txvSubject.setTypeface(Typeface.DEFAULT);
                    holder.txvSubject.setTextColor(Color.GRAY);
                    holder.txvDate.setTextColor(Color.GRAY);
                    Drawable drawable = getResources().getDrawable(R.drawable.icomsgread);
                    holder.imgvRead.setImageDrawable(drawable);
                } else {
                    holder.txvSubject.setTypeface(Typeface.DEFAULT_BOLD);
                    holder.txvSubject.setTextColor(Color.BLACK);
                    holder.txvDate.setTextColor(Color.parseColor("#000079"));
                    try {
                        Drawable drawable = getResources().getDrawable(R.drawable.icomsgunread);
                        holder.imgvRead.setImageDrawable(drawable);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }

                // Applies the provider's per-type colour scheme when settings exist. Types 0 to 3
                // each have their own string; any other type keeps the read or unread defaults set
                // above.
                try {
                    int iMessageTyoePosition = 0;
                    DriverMessage oMessage = new DriverMessage();
                    oMessage = Messages.get(position);
                    iMessageTyoePosition = oMessage.MessageType;

                    // Without a messages tab in the provider settings, the row keeps the default
                    // colours.
                    if (providerSettings.messagesTabSettings == null) {
                        return convertView;
                    }

                    // Type 0 row colours. Any failure in this block, including a scheme with fewer
                    // than ten entries, is caught and logged, and colours applied before the
                    // failing entry stay in place.
                    if (iMessageTyoePosition == 0) { // Normal
                        String messagesListRowColorMessageTypeNormal = providerSettings.messagesTabSettings.messagesListRowColorMessageTypeNormal;
                        // The scheme splits on ";" into ten "hex,opacity" entries. Entries 0 and 1
                        // are the unread text colour and background, 2 and 3 the read ones, 4 and
                        // 5 the unread date colours, 6 and 7 the read date colours, 8 the unread
                        // row background and 9 the read row background.
                        String[] arrayMessagesListRowColorMessageTypeNormal = messagesListRowColorMessageTypeNormal.split(";");
                        if (arrayMessagesListRowColorMessageTypeNormal != null && arrayMessagesListRowColorMessageTypeNormal.length > 0) {
                            // Read rows use entries 2, 3, 6, 7 and 9; unread rows use 0, 1, 4, 5
                            // and 8.
                            if (holder.IsRead) {
                                // This is read
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeNormal[2].split(","); // Read Text = 2 and Background = 3
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeNormal[3].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeNormal[6].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeNormal[7].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeNormal[9].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            } else {
                                // This is unread
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeNormal[0].split(",");
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeNormal[1].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeNormal[4].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeNormal[5].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeNormal[8].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            }
                        }
                    }
                    // Type 1 rows follow the same entry layout, using the personal scheme string.
                    if (iMessageTyoePosition == 1) { // Personal
                        String messagesListRowColorMessageTypePersonal = providerSettings.messagesTabSettings.messagesListRowColorMessageTypePersonal;
                        String[] arrayMessagesListRowColorMessageTypePersonal = messagesListRowColorMessageTypePersonal.split(";");
                        if (arrayMessagesListRowColorMessageTypePersonal != null && arrayMessagesListRowColorMessageTypePersonal.length > 0) {
                            if (holder.IsRead) {
                                // This is read
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypePersonal[2].split(","); // Read Text = 2 and Background = 3
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypePersonal[3].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypePersonal[6].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypePersonal[7].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypePersonal[9].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            } else {
                                // This is unread
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypePersonal[0].split(",");
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypePersonal[1].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypePersonal[4].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypePersonal[5].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypePersonal[8].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            }
                        }
                    }
                    // Type 2 rows follow the same entry layout, using the fleet manual scheme
                    // string.
                    if (iMessageTyoePosition == 2) { // Fleet Manual
                        String messagesListRowColorMessageTypeFleetManual = providerSettings.messagesTabSettings.messagesListRowColorMessageTypeFleetManual;
                        String[] arrayMessagesListRowColorMessageTypeFleetManual = messagesListRowColorMessageTypeFleetManual.split(";");
                        if (arrayMessagesListRowColorMessageTypeFleetManual != null && arrayMessagesListRowColorMessageTypeFleetManual.length > 0) {
                            if (holder.IsRead) {
                                // This is read
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[2].split(","); // Read Text = 2 and Background = 3
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[3].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[6].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[7].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeFleetManual[9].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            } else {
                                // This is unread
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[0].split(",");
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[1].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[4].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetManual[5].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeFleetManual[8].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            }
                        }
                    }
                    // Type 3 rows follow the same entry layout, using the fleet auto scheme
                    // string.
                    if (iMessageTyoePosition == 3) { // fleet auto
                        String messagesListRowColorMessageTypeFleetAuto = providerSettings.messagesTabSettings.messagesListRowColorMessageTypeFleetAuto;
                        String[] arrayMessagesListRowColorMessageTypeFleetAuto = messagesListRowColorMessageTypeFleetAuto.split(";");
                        if (arrayMessagesListRowColorMessageTypeFleetAuto != null && arrayMessagesListRowColorMessageTypeFleetAuto.length > 0) {
                            if (holder.IsRead) {
                                // This is read
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[2].split(","); // Read Text = 2 and Background = 3
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[3].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[6].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[7].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeFleetAuto[9].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            } else {
                                // This is unread
                                String[] arrayUnreadTextColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[0].split(",");
                                String[] arrayUnreadBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[1].split(",");
                                parseTextAndBackgroundColors(arrayUnreadTextColorArgb, arrayUnreadBackgroundColorArgb, holder.txvSubject);

                                String[] arrayUnreadDateColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[4].split(",");
                                String[] arrayUnreadDesriptionBackgroundColorArgb = arrayMessagesListRowColorMessageTypeFleetAuto[5].split(",");
                                parseTextAndBackgroundColors(arrayUnreadDateColorArgb, arrayUnreadDesriptionBackgroundColorArgb, holder.txvDate);
                                String[] arrayProviderListRowUnreadBackgroundColor = arrayMessagesListRowColorMessageTypeFleetAuto[8].split(",");
                                parseRowBackgroundColor(arrayProviderListRowUnreadBackgroundColor, holder.llMain);
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Colour errors are only logged; the outer catch below also shows an error
                    // dialog.
                    General.LogError(ex);
                }

            } catch (Exception ex) {
                // Any other failure while binding the row is reported and shown in a dialog, and
                // the row is returned as far as it was bound.
                General.SendError(ex);
                General.ShowMessage(MessageActivity.this, "Error", ex.getMessage());
            }

            // The holder is looked up, or the row inflated, before the first statement that can
            // throw, so any row reaching this line has been inflated.
            return convertView;
        }

        /**
         * Sizes the row's date and text. Each base size is read from a dimension resource as text,
         * and the part before its last '.' is kept, so a value such as "14.0sp" becomes 14. The
         * result is multiplied by the stored zoom factor.
         */
        private void setZoomTextSize(ViewHolder holder) {
            // get the max value
            String sFontMaxSize = getResources().getString(R.dimen.messages_list_date_text_size);
            // A value without a '.' would make lastIndexOf return -1, and substring would then
            // throw; this method has no catch of its own.
            String sFontMax = sFontMaxSize.substring(0, sFontMaxSize.lastIndexOf('.'));
            double iFontMaxSize = Double.valueOf(sFontMax);
            String sFontMaxSizeQuote = getResources().getString(R.dimen.message_text_display_size);
            String sFontMaxQuote = sFontMaxSizeQuote.substring(0, sFontMaxSizeQuote.lastIndexOf('.'));
            double iFontMaxSizeQuote = Double.valueOf(sFontMaxQuote);

            // get the factor from device storage (set to 1f as default)
            double fZoomFactor = 1f;
            // The factor defaults to 1 when nothing is stored under "MessageTabZoomFactor". A
            // stored "1.5" turns a base size of 14 into 21.
            if (!General.GetFromDevice("MessageTabZoomFactor").isEmpty())
                fZoomFactor = Double.valueOf(General.GetFromDevice("MessageTabZoomFactor"));

            iFontMaxSize = iFontMaxSize * fZoomFactor;
            iFontMaxSizeQuote = iFontMaxSizeQuote * fZoomFactor;

            // set the zoom factor
            holder.txvDate.setTextSize(((float) iFontMaxSize));
            holder.txvSubject.setTextSize(((float) iFontMaxSizeQuote));

        }

        /**
         * The opacity becomes an alpha prefix on the hex colour. 0 gives "00", 1 gives no prefix,
         * and anything else gives opacity*255 as two hex digits: 0.5 with "FF0000" builds "#80FF0000".
         */
        private void parseRowBackgroundColor(String[] arrayProviderListRowUnreadBackgroundColor,
                                             LinearLayout llMain) {
            // Background color
            String sBackgroundColor = arrayProviderListRowUnreadBackgroundColor[0]; // hex
            // The entry's second field is its opacity, parsed as a float. A missing second field
            // or a non-numeric value throws into the caller's catch.
            float fBackgroundOpacity = Float.valueOf(arrayProviderListRowUnreadBackgroundColor[1]);
            double iHex = 0;
            String sHex = "";
            iHex = fBackgroundOpacity;
            // Exactly 0 and exactly 1 are handled apart from the computed case. Without a prefix,
            // the colour is taken as written, so a six-digit hex colour stays opaque.
            if (iHex == 0.00) {
                sHex = "00";
            } else if (iHex == 1.00) {
                sHex = "";
            } else {
                sHex = String.format("%02X", Math.round(fBackgroundOpacity * 255));
            }
            // The final string is "#" plus the alpha prefix plus the hex colour.
            llMain.setBackgroundColor(Color.parseColor("#" + sHex + sBackgroundColor));
        }

        /**
         * Applies a text colour and a background colour, each given as a "hex,opacity" pair, to
         * one TextView. Each opacity becomes an alpha prefix in the same way as in
         * parseRowBackgroundColor.
         */
        private void parseTextAndBackgroundColors(String[] arrayProviderListRowUnreadTextColor,
                                                  String[] arrayProviderListRowUnreadBackgroundColor, TextView TextView) {
            // Text color
            String sTextColor = arrayProviderListRowUnreadTextColor[0]; // hex
            // For example, text "000000" at opacity 0.25 gives round(63.75) = 64, so the prefix is
            // "40" and the colour "#40000000".
            float fTextOpacity = Float.valueOf(arrayProviderListRowUnreadTextColor[1]);
            double iHex = 0;
            String sTextHex = "";
            iHex = fTextOpacity;
            if (iHex == 0.00) {
                sTextHex = "00";
            } else if (iHex == 1.00) {
                sTextHex = "";
            } else {
                sTextHex = String.format("%02X", Math.round(fTextOpacity * 255));
            }

            // Background color
            String sBackgroundColor = arrayProviderListRowUnreadBackgroundColor[0]; // hex
            // The background pair gets its own prefix. An opacity of 0 yields "00", giving a fully
            // transparent background.
            float fBackgroundOpacity = Float.valueOf(arrayProviderListRowUnreadBackgroundColor[1]);
            String sHex = "";
            iHex = fBackgroundOpacity;
            if (iHex == 0.00) {
                sHex = "00";
            } else if (iHex == 1.00) {
                sHex = "";
            } else {
                sHex = String.format("%02X", Math.round(fBackgroundOpacity * 255));
            }

            // The text takes the first color and the background the second
            TextView.setTextColor(Color.parseColor("#" + sTextHex + sTextColor));
            // Color.parseColor throws on a malformed hex value, and the exception goes to
            // getView's colour catch.
            TextView.setBackgroundColor
                    (Color.parseColor("#" + sHex + sBackgroundColor));
        }

    }

    /**
     * Row view cache shared by both adapters. The message list uses the subject, date, checkbox,
     * trash button, read flag, icon and row layout; the code picker uses only txvTitle and
     * btnSendCompose.
     */
    static class ViewHolder {
        Button btnSendCompose;
        TextView txvTitle;

        TextView txvSubject;
        TextView txvDate;
        CheckBox chkDelete;
        ImageButton btnTrashCan;
        /**
         * Boxed copy of the message's read flag, set on every bind before the read or unread
         * styling reads it.
         */
        Boolean IsRead;
        ImageView imgvRead;
        LinearLayout llMain;
    }

    /**
     * MessageCodeAdapter Class
     */
    private class MessageCodeAdapter extends BaseAdapter {

        /**
         * Inflates code rows from R.layout.messagelist_customsingleselectlistview.
         */
        private LayoutInflater mInflater;

        /**
         * The activity's messageCodes list itself, so the selected flags set here persist on those
         * items between dialogs.
         */
        private ArrayList<MessagesListDataItem> Items;

        /**
         * Clears every item's selected flag and marks the first item. An empty list makes get(0)
         * throw, and the catch reports it after the fields have been assigned.
         */
        public MessageCodeAdapter(ArrayList<MessagesListDataItem> orders, Context context) {
            try {
                Items = orders;
                mInflater = LayoutInflater.from(context);
                for (MessagesListDataItem item : Items) {
                    item.selected = false;
                }
                Items.get(0).selected = true;
            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        public int getCount() {
            return Items.size();
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Binds one code row: the title shows the code and its description, and the row button
         * either opens the compose screen or sends the code directly.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            try {

                ViewHolder holder;
                final MessagesListDataItem currentItem;
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.messagelist_customsingleselectlistview, null);
                    holder = new ViewHolder();
                    holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                    holder.btnSendCompose = (Button) convertView.findViewById(R.id.btnSendCompose);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                currentItem = Items.get(position);

                holder.txvTitle.setText(currentItem.Code + " " + currentItem.Title);

                // Codes that allow or require extra text get a Compose button that opens
                // MessageSendExtraInputActivity with request 62; the send then happens in
                // onActivityResult.
                if (currentItem.isExtraInputPossible || currentItem.isExtraInputRequired == true) {
                    holder.btnSendCompose.setText(getResources().getString(R.string.text_button_compose));
                    holder.btnSendCompose.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            Intent intent = new Intent(MessageActivity.this, MessageSendExtraInputActivity.class);
                            intent.putExtra("SendCode", currentItem.Code);
                            intent.putExtra("ExtraInput", currentItem.Title);
                            intent.putExtra("ExtraInputRequired", currentItem.isExtraInputRequired);
                            startActivityForResult(intent, 62);
                        }
                    });
                } else {
                    // Codes without extra text get a Send button that sends at once, with empty
                    // strings for the extra text and the two trailing parameters.
                    holder.btnSendCompose.setText(getResources().getString(R.string.text_button_send));
                    holder.btnSendCompose.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            String sSendCode = currentItem.Code;
                            AsyncProcessSendMessage oAsyncProcessSendCannedMessage = new AsyncProcessSendMessage(new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
                                @Override
                                public void processFinish(SoapObject result, String sErrorMessage) {
                                    try {
                                        General.sendMessageFinished(MessageActivity.this, result, sErrorMessage, dialogSendMessage);
                                    } catch (Exception ex) {
                                    }
                                }
                            });
                            oAsyncProcessSendCannedMessage.executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR, sSendCode, "", "", "");
                        }
                    });
                }
            } catch (Exception ex) {
                General.SendError(ex);
            }
            return convertView;
        }

        /**
         * Returns the list itself, so changes made through it affect messageCodes.
         */
        public ArrayList<MessagesListDataItem> getItems() {
            return Items;
        }

        /**
         * Returns the first item whose selected flag is set, or null when none is.
         */
        public MessagesListDataItem getSelectedItem() {
            // Filter on selected
            for (MessagesListDataItem t : Items) {
                if (t.selected) return t;
            }
            return null;
        }

        /**
         * Sets the item at the given position to the flag and every other item to its opposite. On
         * four items, setSelected(2, true) leaves only item 2 selected, while setSelected(2,
         * false) selects items 0, 1 and 3.
         */
        public void setSelected(int position, boolean bIsISO) {
            for (int iCntr = 0; iCntr < Items.size(); iCntr++) {
                if (iCntr == position) {
                    Items.get(iCntr).selected = bIsISO;
                } else {
                    Items.get(iCntr).selected = !bIsISO;
                }
            }
        }
    }

}
