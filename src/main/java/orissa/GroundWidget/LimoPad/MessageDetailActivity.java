/*
 * Shows one driver message passed in through intent extras and lets the driver close it, delete it
 * or reply with a canned code. onCreate copies the reply-enabled codes from General.CannedMsgs
 * into messageCodes, wires the buttons, then fills the views from the extras. Reply opens a list
 * dialog backed by MessageCodeAdapter: codes without extra input are sent at once through
 * AsyncProcessSendMessage, while the others go through MessageSendExtraInputActivity under request
 * code 62 and are sent from onActivityResult. Delete sends nothing itself; it returns the message
 * id with RESULT_OK to whatever started this activity for a result.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.CannedMessageCode;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessage;

public class MessageDetailActivity extends BaseActivity {
    /**
     * Intent extras read by Show and by the delete confirmation (MessageId, MessageDetail,
     * MessageFrom, MessageDateTime), so both depend on onCreate having set it.
     */
    Bundle bundle = null;
    private TextView txvHeading;
    private DriverMessage selectedMessage;
    private TextView txvMessageDetail, txvDateTime, txvFrom;
    private Button btnClose, btnReply;
    private ImageButton btnDelete;
    /**
     * The open reply dialog, kept so General.sendMessageFinished can be given it once a send
     * completes.
     */
    Dialog dialogSendMessage;
    /**
     * Canned codes allowed for replies, filled once in onCreate; the reply adapter works on this
     * same list, so its selection flags live on these items.
     */
    ArrayList<MessagesListDataItem> messageCodes = new ArrayList<MessagesListDataItem>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // The theme has to be set before setContentView to affect the inflated layout; only
            // non-tablet devices get MyTheme.
            if (!General.isTablet(this) && !General.isTabletAndLandscape(this))
                this.setTheme(R.style.MyTheme);

            // Window features must be requested before content is set, which is why this comes
            // ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.messagesdetail);

            super.onCreate(savedInstanceState);
            SetHeightWidth();
            bundle = getIntent().getExtras();

            txvHeading = (TextView) findViewById(R.id.txvHeading);
            if (txvHeading != null) {
                txvHeading.setText(getString(R.string.title_message_detail));
            }

            txvMessageDetail = (TextView) findViewById(R.id.txvMessageDetail);
            txvFrom = (TextView) findViewById(R.id.txvFrom);
            txvDateTime = (TextView) findViewById(R.id.txvDateTime);

            btnClose = (Button) findViewById(R.id.btnClose);
            btnReply = (Button) findViewById(R.id.btnReply);
            btnDelete = (ImageButton) findViewById(R.id.btnDelete);

            // A failure while copying codes is reported and shown but does not stop the screen
            // from opening; messageCodes may then be partial or empty.
            try {

                for (int i = 0; i < General.CannedMsgs.size(); i++) {


                    CannedMessageCode can = General.CannedMsgs.get(i);
                    // Only codes flagged for replies are kept, with their extra-input flags
                    // carried along so the list can later choose between Send and Compose.
                    if (can.CanUseForReplies)
                        messageCodes.add(new MessagesListDataItem(can.DriverNetCode, can.Description, can.ExtraInputPossible, can.ExtraInputRequired));

                }

            } catch (Exception e) {
                General.SendError(e);
                General.ShowMessage(this, "Error", e.getMessage());
            }


            // These three calls all need the views found above; anything they throw outside their
            // own catches lands in the outer catch and is only reported.
            attachEvents();
            setZoomTextSize();
            Show();
        } catch (Exception e) {
            General.SendError(e);
        }

    }

    /**
     * Scales the three text views by the zoom factor stored on the device under
     * MessageTabZoomFactor, or by 1 when nothing is stored.
     */
    private void setZoomTextSize() {

        String value = getResources().getString(R.dimen.text_view_size_1);
        // Keeps the text before the last '.', so a value written as 16.0sp becomes 16; with a
        // stored zoom of 1.5 each view then gets 24.
        value = value.substring(0, value.lastIndexOf('.'));

        double textSize_DateTime = Double.valueOf(value);
        double textSize = Double.valueOf(value);

        double zoomFactor;

        // A stored value that is not numeric makes Double.valueOf throw, and onCreate's outer
        // catch reports it.
        if (!General.GetFromDevice("MessageTabZoomFactor").isEmpty())
            zoomFactor = Double.valueOf(General.GetFromDevice("MessageTabZoomFactor"));
        else zoomFactor = 1;

        textSize_DateTime *= zoomFactor;
        textSize *= zoomFactor;
        txvFrom.setTextSize((float) textSize_DateTime);
        txvDateTime.setTextSize((float) textSize);
        txvMessageDetail.setTextSize((float) textSize);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Layout errors during a configuration change are ignored here so rotation does not end
        // the activity.
        try {
            SetHeightWidth();
        } catch (Exception ex) {

        }
    }

    /**
     * Tablets in landscape get a fixed-width popup whose height wraps its content; every other
     * case is handed to General for a full-screen dialog layout.
     */
    public void SetHeightWidth() {

        if (General.isTabletAndLandscape(this)) {
            int width = getResources().getDimensionPixelSize(R.dimen.landscape_popup_window_width);
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            getWindow().setLayout(width, height);

        } else {
            General.setDialogPopupFullScreenLayout(this,getWindow());
        }
    }

    public void attachEvents() {
        try {
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MessageDetailActivity.this.finish();
                }
            });
            btnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ShowSendMessage();
                }
            });

            btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // A fresh confirmation dialog is built on each click, and its Yes and No
                    // handlers close over it to dismiss it.
                    final Dialog dialog = General.createDialog(v.getContext(), R.layout.customdialogview);
                    ((TextView) dialog.findViewById(R.id.textview_dialog_title)).setText("Confirmation");
                    ((TextView) dialog.findViewById(R.id.textview_dialog_text)).setText("Are you sure you want to delete this message?");

                    ((Button) dialog.findViewById(R.id.button_dialog_yes)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View dialogview) {

                            // The id goes back as the string taken from the extras, not the parsed
                            // int, and the result is set before finish so the caller receives it.
                            Intent intentObj = new Intent();
                            intentObj.putExtra("MessageId", bundle.getString("MessageId"));
                            setResult(RESULT_OK, intentObj);


                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }

                            MessageDetailActivity.this.finish();
                        }
                    });

                    ((Button) dialog.findViewById(R.id.button_dialog_no)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View dialogview) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }


                        }
                    });
                    // The confirmation is sized to General's small-popup width with wrapped height
                    // before it is shown.
                    int smallscreenwidth = General.GetScreenWidthSmallPopupConfirm(MessageDetailActivity.this);
                    dialog.getWindow().setLayout(smallscreenwidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();

                }
            });
        } catch (Exception e) {
            General.SendError(e);
            General.ShowMessage(this, "Error", e.getMessage());
        }
    }

    /**
     * Builds selectedMessage from the extras; MessageId must be a numeric string, since a missing
     * or non-numeric one makes Integer.parseInt throw before any text is set, and the error is
     * shown instead.
     */
    public void Show() {
        try {
            selectedMessage = new DriverMessage();
            selectedMessage.MessageDetail = bundle.getString("MessageDetail");
            selectedMessage.MessageId = Integer.parseInt(bundle.getString("MessageId"));
            selectedMessage.MessageFrom = bundle.getString("MessageFrom");


            txvMessageDetail.setText(selectedMessage.MessageDetail);
            txvFrom.setText(selectedMessage.MessageFrom);

            //this is string date time
            txvDateTime.setText(bundle.getString("MessageDateTime"));

        } catch (Exception e) {
            General.SendError(e);
            General.ShowMessage(this, "Error", e.getMessage());
        }
    }

    /**
     * Opens the reply picker, as a dialog on tablets and full-screen otherwise, listing
     * messageCodes through a new MessageCodeAdapter each time.
     */
    public void ShowSendMessage() {

        if (General.isTablet(this))
            dialogSendMessage = General.createDialog(this, R.layout.customdialoglistview);
        else
            dialogSendMessage = General.createFullScreenDialog(this, R.layout.customdialoglistview);

        ((TextView) dialogSendMessage.findViewById(R.id.txvHeading)).setText("Reply to '" + selectedMessage.MessageDetail + "'");


        ListView lv = (ListView) dialogSendMessage.findViewById(R.id.lstview);
        TextView empty = (TextView) dialogSendMessage.findViewById(R.id.tvEmpty);
        empty.setText("No Reply messages available");
        // Building the adapter clears every item's selected flag and marks the first, so each
        // opening starts with the first code selected.
        MessageCodeAdapter adapter = new MessageCodeAdapter(messageCodes, this);
        lv.setAdapter(adapter);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setEmptyView(empty);
        // Tapping a row acts only for codes that take extra input: it opens the input screen under
        // request 62 with the code, its description and the message id. Plain codes are sent from
        // their row button instead.
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the list shows only the reply codes, so index into those
                MessagesListDataItem can = messageCodes.get(position);
                if (can.isExtraInputPossible || can.isExtraInputRequired) {
                    Intent i = new Intent(MessageDetailActivity.this, MessageSendExtraInputActivity.class);
                    i.putExtra("SendCode", can.Code);
                    i.putExtra("ExtraInput", can.Title);
                    i.putExtra("MessageId", selectedMessage.MessageId);
                    startActivityForResult(i, 62);
                }

            }
        });

        Button btnYes = (Button) dialogSendMessage.findViewById(R.id.button_dialog_yes);
        // Only the cancel button is used here; sending happens from the rows.
        btnYes.setVisibility(View.GONE);

        Button cancel = (Button) dialogSendMessage.findViewById(R.id.button_dialog_no);

        cancel.setText(getString(R.string.text_button_cancel));
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                try {
                    if (dialogSendMessage != null && dialogSendMessage.isShowing()) {
                        dialogSendMessage.dismiss();
                    }
                } catch (Exception ex) {

                }
            }
        });

        General.setDialogListLayout(this, dialogSendMessage.getWindow());
        dialogSendMessage.show();
    }


    /**
     * Acts only on request 62 with RESULT_OK: the input screen returns SendCode and ExtraInput,
     * which are trimmed and sent as a reply to selectedMessage.MessageId.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Check which request we're responding to

        if (resultCode != RESULT_OK)
            return;

        Bundle bundle = data.getExtras();


        if (requestCode == 62) {
            try {
                String SendCode = bundle.getString("SendCode").trim();
                String ExtraInput = bundle.getString("ExtraInput").trim();

                // The send runs on the thread pool with code, extra input, an empty string and the
                // message id; the callback hands the result, any error text and the reply dialog
                // to General.sendMessageFinished, then finishes this screen even if that call
                // throws.
                new AsyncProcessSendMessage(new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
                    public void processFinish(final SoapObject result, String Error) {

                        try {

                            General.sendMessageFinished(MessageDetailActivity.this, result, Error, dialogSendMessage);
                        } catch (Exception ex) {

                        }
                        finish();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SendCode, ExtraInput, "", String.valueOf(selectedMessage.MessageId));

            } catch (Exception e) {
                General.SendError(e);
                General.ShowMessage(this, "Error", e.getMessage());
            }
        }


    }


    /**
     * Binds reply codes to rows showing the code and description with a Send or Compose button,
     * and keeps a single-selection flag on the items it shares with messageCodes.
     */
    private class MessageCodeAdapter extends BaseAdapter {

        private ArrayList<MessagesListDataItem> Items;

        private LayoutInflater mInflater;

        /**
         * Resets every selection flag and selects the first item. With no items, get(0) throws;
         * the catch only reports it, mInflater is already set, and the list falls back to its
         * empty view.
         */
        public MessageCodeAdapter(ArrayList<MessagesListDataItem> Items, Context context) {
            try {
                this.Items = Items;
                mInflater = LayoutInflater.from(context);
                for (MessagesListDataItem i : this.Items) {
                    i.selected = false;
                }

                // set first item by default as selected
                this.Items.get(0).selected = true;
            } catch (Exception e) {
                General.SendError(e);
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

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();

            try {


                ViewHolderMessages holder;

                // Rows are recycled: a row is inflated and its views cached in a holder tag only
                // when convertView is null, otherwise the cached holder is reused.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.messagelist_customsingleselectlistview, null);
                    holder = new ViewHolderMessages();

                    holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
                    holder.btnSendCompose = (Button) convertView.findViewById(R.id.btnSendCompose);

                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolderMessages) convertView.getTag();
                }

                // Text and listeners are set again on every bind because a recycled row may have
                // shown a different code before.
                final MessagesListDataItem item = Items.get(position);
                holder.txvTitle.setText(item.Code + " " + item.Title);


                // Codes taking extra input show Compose and open the input screen under request
                // 62, also passing whether input is required; the others show Send and post the
                // code at once with no extra input.
                if (item.isExtraInputPossible || item.isExtraInputRequired) {
                    holder.btnSendCompose.setText(MessageDetailActivity.this.getResources().getString(R.string.text_button_compose));
                    holder.btnSendCompose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {

                            Intent i = new Intent(MessageDetailActivity.this, MessageSendExtraInputActivity.class);
                            i.putExtra("SendCode", item.Code);
                            i.putExtra("ExtraInput", item.Title);
                            i.putExtra("ExtraInputRequired", item.isExtraInputRequired);
                            startActivityForResult(i, 62);

                        }
                    });
                } else {
                    holder.btnSendCompose.setText(MessageDetailActivity.this.getResources().getString(R.string.text_button_send));
                    holder.btnSendCompose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // This direct send leaves the detail screen open, unlike the path
                            // through onActivityResult, which finishes after sending.
                            String SendCode = item.Code;

                            new AsyncProcessSendMessage(new AsyncProcessSendMessage.AsyncProcessSendMessageResponse() {
                                public void processFinish(final SoapObject result, String Error) {

                                    try {

                                        General.sendMessageFinished(MessageDetailActivity.this, result, Error, dialogSendMessage);
                                    } catch (Exception ex) {

                                    }
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, SendCode, "", "", String.valueOf(selectedMessage.MessageId));


                        }
                    });
                }


            } catch (Exception e) {
                // Any binding error is reported and the row is returned as far as it was filled.
                General.SendError(e);
            }

            return convertView;

        }


        public ArrayList<MessagesListDataItem> getItems() {
            return Items;
        }


        /**
         * Returns the first item whose flag is set, or null when none is.
         */
        public MessagesListDataItem getSelectedItem() {
            for (MessagesListDataItem item : Items) {
                if (item.selected) {
                    return item;
                }
            }
            return null;
        }


        /**
         * Sets the flag at position to selected and every other item to the opposite:
         * setSelected(2, true) selects only item 2, while setSelected(2, false) clears item 2 and
         * sets all the others.
         */
        public void setSelected(int position, boolean selected) {
            for (int i = 0; i < this.Items.size(); i++) {
                if (i == position) {
                    this.Items.get(i).selected = selected;
                } else {
                    this.Items.get(i).selected = !selected;
                }
            }

        }
    }

    /**
     * Caches a row's child views so findViewById runs once per inflated row; this adapter fills
     * txvTitle and btnSendCompose.
     */
    static class ViewHolderMessages {
        ImageButton btnTrashCan;
        ImageView imgvRead;
        TextView txvSubject;
        TextView txvDate;
        TextView txvTitle;

        LinearLayout llMain;
        CheckBox chkDelete;
        Boolean IsRead;
        Button btnSendCompose;

    }

}
