/*
 * Shows a popup in which a driver edits the custom fields of one job and sends only the fields
 * whose values changed. On creation it reads the field list and reservation number from the intent
 * extras and records each field's starting value. It then starts a background task that fetches
 * pick-list items over SOAP for pick-list fields and marks the item matching each current value.
 * When that task finishes, the list is bound to an adapter that shows an edit box or a spinner per
 * row, and each row writes edits straight back into the shared JobCustomField objects. Save checks
 * required fields, compares each field with its recorded start value by index, and passes the
 * changed items to General.submitUpdateJobCustomFieldsInput, whose listener closes the popup on
 * success.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GetJobCustomFieldPickListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobCustomFieldPickListResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobCustomField;
import orissa.GroundWidget.LimoPad.DriverNet.JobCustomFieldPickListItem;
import orissa.GroundWidget.LimoPad.DriverNet.JobCustomFieldUpdateItem;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobCustomFieldsInput;
import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobCustomFieldsResult;

public class EditJobCustomFieldsActivity extends PopupActivity {

    /**
     * Reservation number read from the "SubmitETAResNo" extra; it is sent with every pick-list
     * request and with the update.
     */
    String sResNo;
    Bundle bundle = null;
    private ListView lvJobCustomFields;
    private TextView txvCancel;
    private TextView txvSave;

    /**
     * The same list instance later becomes the adapter's Items, so row edits land in these objects
     * and save() reads them by the same index as the recorded start values.
     */
    public ArrayList<JobCustomField> listJobCustomFields;
    /**
     * Starting FieldValue of each field in list order, taken before the pick-list fetch or any
     * edit; save() compares against it by index, so both lists must keep the same order and
     * length.
     */
    public ArrayList<String> listOriginalJobCustomFieldsValues;
    /**
     * Rebuilt on every save with only the changed fields, then read by saveCustomFields and by the
     * update task.
     */
    ArrayList<JobCustomFieldUpdateItem> listUpdatedItems;

    // Handles the result of submitting the custom field updates
    private General.ListenerAPI listenerApiUpdateJobCustomFieldsInput = new General.ListenerAPI() {
        @Override
        public void onComplete(MethodResultBase base) {
            // Result codes 999 and 998 both count as success; any other code shows a generic retry
            // message and leaves the popup open so the driver can press Save again.
            if (base.ResultCode != 999 && base.ResultCode != 998) // Error
                General.ShowMessage(EditJobCustomFieldsActivity.this, "Error updating fields", "Please try sending again.");
            else { // Success
                UpdateJobCustomFieldsResult result = (UpdateJobCustomFieldsResult) base;
                General.ShowToastLong(EditJobCustomFieldsActivity.this, "Updates sent successfully.");

                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        try {

            // The title bar is removed before setContentView, since a window feature cannot be
            // requested once content has been set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            setContentView(orissa.GroundWidget.LimoPad.R.layout.editjobcustomfields);

            super.onCreate(savedInstanceState);

            // Touching outside the popup does not close it, so edits are dropped only through
            // Cancel.
            this.setFinishOnTouchOutside(false);

            // Only devices that are neither tablets nor tablets in landscape get MyTheme.
            if (!General.isTablet(this) && !General.isTabletAndLandscape(this)) {
                this.setTheme(orissa.GroundWidget.LimoPad.R.style.MyTheme);
            }

            this.SetHeightWidth();

            // Initialise objects
            bundle = getIntent().getExtras();

            listJobCustomFields = new ArrayList<JobCustomField>();
            listJobCustomFields = (ArrayList<JobCustomField>) this.bundle.get("ListJobCustomFields");

            listOriginalJobCustomFieldsValues = new ArrayList<String>();
            // Records the starting values before any fetch or edit can change FieldValue.
            for (JobCustomField oir : listJobCustomFields) {
                listOriginalJobCustomFieldsValues.add(oir.FieldValue);
            }

            sResNo = this.bundle.getString("SubmitETAResNo");

            // Runs before the list view is looked up. onPreExecute runs at once on this thread,
            // but onPostExecute is posted to the main thread and cannot run until onCreate
            // returns, so by then lvJobCustomFields is assigned.
            loadPickListItems();

            // Get form objects
            txvCancel = (TextView) this.findViewById(orissa.GroundWidget.LimoPad.R.id.txvCancel);
            txvSave = (TextView) this.findViewById(orissa.GroundWidget.LimoPad.R.id.txvSave);
            lvJobCustomFields = (ListView) this.findViewById(orissa.GroundWidget.LimoPad.R.id.lvJobCustomFields);

            attachEvents();
        }
        catch (Exception ex)
        {
            // Any setup failure is only reported, and the activity stays open with whatever was
            // set up before it.
            General.SendError(ex);
        }
    }

    private void loadPickListItems() {
        AsyncProcessGetJobCustomFieldPickList asyncGetJobCustomFieldPickList = new AsyncProcessGetJobCustomFieldPickList();

        // With the serial executor, this task waits behind any other serial AsyncTasks in the
        // process and runs one at a time with them.
        asyncGetJobCustomFieldPickList.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    // To adjust screen size according to device (Orientation change )
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Failures while resizing on rotation are swallowed, and the window keeps its previous
            // size.
            this.SetHeightWidth();
        } catch (Exception e) {

        }
    }

    public void SetHeightWidth() {
        if (General.isTabletAndLandscape(this)) { // If the device is a tablet and is in landscape , apply different height and width parameters
            int width = this.getResources().getDimensionPixelSize(orissa.GroundWidget.LimoPad.R.dimen.landscape_popup_window_width);
            int height = WindowManager.LayoutParams.WRAP_CONTENT;

            getWindow().setLayout(width, height);
        }
        else { // If the device is not a tablet , apply default height and width parameters (To maintain existing look for non tablets)
            int width = WindowManager.LayoutParams.MATCH_PARENT;
            int height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().setLayout(width, height);
        }
    }

    /**
     * Wires the two buttons. Cancel finishes without sending, so edits already written into the
     * field objects go nowhere.
     */
    public void attachEvents() {
        try {
            txvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    finish();
                }
            });

            txvSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    save();
                }
            });

        }
        catch (Exception ex){
            General.SendError(ex);
            General.ShowMessage(EditJobCustomFieldsActivity.this, "Error", ex.getMessage());
        }
    }

    /**
     * Builds listUpdatedItems from the adapter's rows and submits it, or stops early if a required
     * field is empty.
     */
    private void save() {

        listUpdatedItems = new ArrayList<JobCustomFieldUpdateItem>();

        JobCustomFieldsListAdapter jcfListAdapter = (JobCustomFieldsListAdapter) lvJobCustomFields.getAdapter();

        // The adapter's Items is listJobCustomFields itself, so index k matches the recorded start
        // value at index k.
        for (int k = 0; k < jcfListAdapter.Items.size(); k++) {

            JobCustomField jcf = jcfListAdapter.Items.get(k);
            String sOriginalVal = listOriginalJobCustomFieldsValues.get(k);

            // Edit option 2: a value is required
            if(jcf.EditOption == 2) {
                // The first required field that is null or empty stops the whole save with a
                // message, and nothing is sent.
                if(TextUtils.isEmpty(jcf.FieldValue)) {
                    General.ShowMessage(EditJobCustomFieldsActivity.this, getResources().getString(orissa.GroundWidget.LimoPad.R.string.JobDetail_Label_EditJobCustomFields), "Please fill in a value for " + jcf.DisplayName + ".");
                    return;
                }
            }

            // TextUtils.equals treats two nulls as equal. A field that started as null, then was
            // typed into and cleared, now holds "" and counts as changed.
            if (!TextUtils.equals(jcf.FieldValue, sOriginalVal))
            {
                JobCustomFieldUpdateItem item = new JobCustomFieldUpdateItem();

                item.FieldValue = jcf.FieldValue;
                item.InternalId = jcf.InternalId;

                listUpdatedItems.add(item);
            }
        }

        // If nothing changed, the list is empty and is still submitted.
        saveCustomFields();
    }

    /**
     * Fills the update input from the session's driver credentials and the recorded reservation
     * number; the outcome arrives in listenerApiUpdateJobCustomFieldsInput.
     */
    private void saveCustomFields() {
        UpdateJobCustomFieldsInput updateJobCustomFieldsInput = new UpdateJobCustomFieldsInput();
        updateJobCustomFieldsInput.DriverId = General.session.driverAuthInput.DriverId;
        updateJobCustomFieldsInput.DriverPin = General.session.driverAuthInput.DriverPin;
        updateJobCustomFieldsInput.UpdateItems = listUpdatedItems;
        updateJobCustomFieldsInput.JobResNo = sResNo;

        General.submitUpdateJobCustomFieldsInput(this, listenerApiUpdateJobCustomFieldsInput, updateJobCustomFieldsInput);
    }

    /**
     * Fetches pick lists on a background thread between a progress dialog in onPreExecute and the
     * adapter binding in onPostExecute.
     */
    private class AsyncProcessGetJobCustomFieldPickList extends AsyncTask<String, Long, Void> {
        // Async task which creates the SOAP request , calls the API and processes the results

        MyCustomProgressBar dialog = null;

        SoapObject result;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                // Show a progress loader
                dialog = General.showProgressDialog(EditJobCustomFieldsActivity.this, "Loading items, Please wait...");

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {
                // Fields are requested one at a time, and the items are written directly onto the
                // shared field objects, so the adapter built afterwards sees every list fetched so
                // far.
                for (JobCustomField jcf : listJobCustomFields) {
                    // Pick list option 1: the values come from a pick list
                    if (jcf.PickListOption == 1) {
                        String METHOD_NAME = "GetJobCustomFieldPickList";

                        GetJobCustomFieldPickListInput getJobCustomFieldPickListInput = new GetJobCustomFieldPickListInput();
                        getJobCustomFieldPickListInput.DriverId = General.session.driverAuthInput.DriverId;
                        getJobCustomFieldPickListInput.DriverPin = General.session.driverAuthInput.DriverPin;
                        getJobCustomFieldPickListInput.JobResNo = sResNo;
                        getJobCustomFieldPickListInput.JobCustomFieldInternalId = jcf.InternalId;

                        PropertyInfo requestProp = new PropertyInfo();
                        requestProp.type = GetJobCustomFieldPickListInput.class;
                        requestProp.name = "getJobCustomFieldPickListInput";
                        requestProp.setNamespace("http://www.groundwidgets.com/DriverNet");
                        requestProp.setValue(getJobCustomFieldPickListInput);

                        result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",General.session.getDriverNetServerURL(), METHOD_NAME, GetJobCustomFieldPickListResult.class.getSimpleName(), GetJobCustomFieldPickListResult.class, false, false, false, requestProp);

                        // Each child of PickListItems is read as a SoapObject that carries
                        // ItemValue and ItemKey properties.
                        SoapObject prop = (SoapObject) result.getProperty("PickListItems");

                        int length = prop.getPropertyCount();

                        // A fresh list replaces any earlier items for this field.
                        jcf.pickListItems = new ArrayList<JobCustomFieldPickListItem>();

                        for (int i = 0; i < length; i++) {
                            SoapObject soapObj = (SoapObject) prop.getProperty(i);

                            JobCustomFieldPickListItem item = new JobCustomFieldPickListItem();

                            item.ItemValue = soapObj.getProperty("ItemValue").toString();
                            item.ItemKey = soapObj.getProperty("ItemKey").toString();

                            // Selection is by value. With FieldValue "Blue", the item whose
                            // ItemValue is "Blue" is marked. If several items share that value,
                            // all are marked and the adapter ends on the last one.
                            if (TextUtils.equals(jcf.FieldValue, item.ItemValue))
                                item.isSelected = true;
                            else
                                item.isSelected = false;

                            jcf.pickListItems.add(item);
                        }
                    }
                }
            } catch (Exception ex) {
                // An exception ends the loop, so fields after the failing one get no fetched
                // items; onPostExecute still binds the adapter.
                General.SendError(ex);
                result = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }

        @Override
        protected void onPostExecute(Void resultObj) {
            try {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                // Binding happens here, after all fetches, so every row can read pickListItems
                // when getView builds its spinner.
                lvJobCustomFields.setAdapter( new JobCustomFieldsListAdapter(listJobCustomFields, EditJobCustomFieldsActivity.this) );

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Builds the same update input as saveCustomFields and sends the SOAP request itself, then
     * reports the outcome in onPostExecute.
     */
    private class AsyncProcessUpdateJobCustomFields extends AsyncTask<String, Long, Void> {
        // Async task which creates the SOAP request , calls the API and processes the results

        MyCustomProgressBar dialog = null;

        SoapObject result;

        @Override
        protected void onPreExecute() {
            General.LogTaskName(this);
            try {
                // Show a progress loader
                dialog = General.showProgressDialog(EditJobCustomFieldsActivity.this, "Submitting updates, Please wait...");

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }

        @Override
        protected Void doInBackground(String... arg0) {
            try {

                String METHOD_NAME = "UpdateJobCustomFields";

                UpdateJobCustomFieldsInput updateJobCustomFieldsInput = new UpdateJobCustomFieldsInput();
                updateJobCustomFieldsInput.DriverId = General.session.driverAuthInput.DriverId;
                updateJobCustomFieldsInput.DriverPin = General.session.driverAuthInput.DriverPin;
                updateJobCustomFieldsInput.UpdateItems = listUpdatedItems;
                updateJobCustomFieldsInput.JobResNo = sResNo;

                PropertyInfo requestProp = new PropertyInfo();
                requestProp.type = UpdateJobCustomFieldsInput.class;
                requestProp.name = "updateJobCustomFieldsInput";
                requestProp.setNamespace("http://www.groundwidgets.com/DriverNet");
                requestProp.setValue(updateJobCustomFieldsInput);

                // Any exception sets result to null, and onPostExecute treats null as a failed
                // send.
                result = General.CreateSoapRequest("http://www.groundwidgets.com/DriverNet",General.session.getDriverNetServerURL(), METHOD_NAME, UpdateJobCustomFieldsResult.class.getSimpleName(), UpdateJobCustomFieldsResult.class, false, false, false, requestProp);

            } catch (Exception ex) {
                General.SendError(ex);
                result = null;
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... progress) {

        }

        @Override
        protected void onPostExecute(Void resultObj) {
            try {

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();

                if (result == null) // Result is null, show error
                    General.ShowMessage(EditJobCustomFieldsActivity.this, "Error updating fields", "Please try sending again.");
                else if (Integer.parseInt(result.getProperty("ResultCode").toString()) == 999) {// Success
                    General.ShowToastLong(EditJobCustomFieldsActivity.this, "Updates sent successfully.");

                    finish();
                }
                else // Error
                    General.ShowMessage(EditJobCustomFieldsActivity.this, "Error updating fields", (result != null && !result.getProperty("ResultDescription").toString().isEmpty()) ? result.getProperty("ResultDescription").toString() : "Please try sending again.");

            } catch (Exception ex) {
                General.SendError(ex);
            }
        }
    }

    /**
     * Adapter over the shared field list; each row writes its edits back into the JobCustomField
     * at its position.
     */
    private class JobCustomFieldsListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<JobCustomField> Items;//list of items for the list

        public JobCustomFieldsListAdapter(ArrayList<JobCustomField> list,Context context) {
            this.Items = list;
            mInflater = LayoutInflater.from(context);
        }

        public ArrayList<JobCustomField> getItems() {
            return Items;
        }

        @Override
        public int getCount() {
            // A null list gives an empty list view instead of failing.
            if (Items != null)
                return Items.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int position) {
            return Items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id.
            return position;
        }

        /**
         * Scales the title and value text of a new row by the saved JobDetailZoomFactor.
         */
        private void setPaymentListZoomTextSize(JobCustomFieldViewHolder holder) {
            // get the text size mentioned in the dimen file and convert it to a double value
            String textSize = getResources().getString(orissa.GroundWidget.LimoPad.R.dimen.text_view_size_1);
            // The resource string is cut before its last '.', and the rest is parsed. For example,
            // "16.0sp" becomes 16.
            Double textSizeDouble = Double.valueOf(textSize.substring(0,textSize.lastIndexOf('.')));

            // Get the zoom factor from settings and multiply it with the above text size
            double zoomTextSize = textSizeDouble * ((General.GetFromDevice("JobDetailZoomFactor").isEmpty())?1:Double.valueOf(General.GetFromDevice("JobDetailZoomFactor")));

            // Apply the zoomed text size to the text views
            holder.txvTitle.setTextSize((float)zoomTextSize);
            holder.etValue.setTextSize((float)zoomTextSize);
        }

        /**
         * Reuses the row's holder, shows one input kind for the field, and attaches a listener
         * that writes back to Items at this position.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            JobCustomFieldViewHolder holder;

            super.getViewTypeCount();

            try {
                // Views and zoom are set only when a row is first inflated. A recycled row keeps
                // its holder in the tag and keeps its text size.
                if (convertView == null) {
                    // Inflate the list item
                    convertView = mInflater.inflate(orissa.GroundWidget.LimoPad.R.layout.jobdetails_editjobcustomfields_item, null);

                    holder = new JobCustomFieldViewHolder();

                    // Get the labels and text fields
                    holder.txvTitle = (TextView) convertView.findViewById(orissa.GroundWidget.LimoPad.R.id.txvTitle);
                    holder.etValue = (EditText) convertView.findViewById(orissa.GroundWidget.LimoPad.R.id.etValue);
                    holder.spinnerValue = (Spinner) convertView.findViewById(orissa.GroundWidget.LimoPad.R.id.spinnerValue);

                    convertView.setTag(holder);

                    //Change the text size of the different elements in the list
                    try {
                        setPaymentListZoomTextSize(holder);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
                else {
                    holder = (JobCustomFieldViewHolder) convertView.getTag();
                }

                // Reused views carry the previous row's state, so every visible property is reset
                // below for this field.
                JobCustomField jcf = Items.get(position);

                holder.txvTitle.setText(jcf.DisplayName);

                // Both inputs are hidden first, because a recycled row may have shown the other
                // kind.
                holder.etValue.setVisibility(View.GONE);
                holder.spinnerValue.setVisibility(View.GONE);

                // Pick list option 0: free text entry
                if (jcf.PickListOption == 0) {
                    holder.etValue.setVisibility(View.VISIBLE);

                    // The watcher left by an earlier bind of a reused EditText is removed first,
                    // so setting the text does not write into the field the row held before.
                    Object oldWatcher = holder.etValue.getTag();
                    if (oldWatcher instanceof TextWatcher)
                        holder.etValue.removeTextChangedListener((TextWatcher) oldWatcher);
                    holder.etValue.setText(jcf.FieldValue);
                    // Each bind attaches one watcher, which writes through the position captured
                    // when it was added.
                    TextWatcher watcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            (Items.get(position)).FieldValue = editable.toString();
                        }
                    };
                    holder.etValue.addTextChangedListener(watcher);
                    // The watcher is stored in the tag so the next bind of this EditText can find
                    // and remove it.
                    holder.etValue.setTag(watcher);
                }
                else {

                    // Built fresh on each bind, in the same order as pickListItems, so a spinner
                    // index is also an index into pickListItems, which onItemSelected relies on.
                    final ArrayList<String> arrayPickListItems = new ArrayList<String>();

                    for (JobCustomFieldPickListItem pli : jcf.pickListItems) {
                        arrayPickListItems.add(pli.ItemValue);
                    }

                    // Creating adapter for spinner
                    ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(EditJobCustomFieldsActivity.this, orissa.GroundWidget.LimoPad.R.layout.jobdetails_jobcustomfields_spinner_item, arrayPickListItems);

                    holder.spinnerValue.setAdapter(dataAdapter);
                    holder.spinnerValue.setVisibility(View.VISIBLE);

                    // The last marked item wins. With no marked item, the spinner keeps its
                    // default position of 0.
                    for (int i = 0; i < Items.get(position).pickListItems.size(); i++)
                    {
                        if (Items.get(position).pickListItems.get(i).isSelected)
                            holder.spinnerValue.setSelection(i);
                    }

                    // The spinner reports its current selection once after layout, so the shown
                    // item's value is written into FieldValue even when the driver does not touch
                    // it, unless the stored value matches no item.
                    holder.spinnerValue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int selectedIndex, long id) {
                            // With a stored value that matches no item, the spinner's own first
                            // report of item 0 is not the driver's choice and is not written.
                            if (selectedIndex == 0 && !arrayPickListItems.contains(Items.get(position).FieldValue))
                                return;
                            // Copies the chosen value into the field, so save() compares it with
                            // the start value.
                            Items.get(position).FieldValue = arrayPickListItems.get(selectedIndex);

                            // Only the chosen item stays marked, so a later rebind of this row
                            // restores the same selection.
                            for (JobCustomFieldPickListItem i : Items.get(position).pickListItems) {
                                i.isSelected = false;
                            }
                            Items.get(position).pickListItems.get(selectedIndex).isSelected = true;
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                }
            }
            catch (Exception e) {
                General.SendError(e);
            }

            return convertView;
        }
    }

    /**
     * Caches a row's three views in its tag, so recycled rows skip findViewById.
     */
    static class JobCustomFieldViewHolder {
        TextView txvTitle;
        EditText etValue;
        Spinner spinnerValue;
    }
}
