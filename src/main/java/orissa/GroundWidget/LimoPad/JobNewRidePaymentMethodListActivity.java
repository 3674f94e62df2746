/*
 * An Android screen for choosing how a new ride will be paid: it lists the shared
 * General.EnterNewRidePaymentMethods and returns the chosen code to the caller through the
 * activity result. Choosing a non-card method returns at once. Choosing a card method opens a
 * panel for number, holder name, expiry and security code, and Save returns those values after
 * validation. Card fields can be typed or filled from a UniMag magnetic-stripe swipe, whose reader
 * is created on a background task and reports back through the overridden onReceiveMsg callbacks.
 * The selected item, the expiry calendar and the incoming code are fields shared by the list
 * adapter, the click handlers, the date dialog and the swipe parser.
 */
package orissa.GroundWidget.LimoPad;

import IDTech.MSR.XMLManager.StructConfigParameters;
import IDTech.MSR.uniMag.Common;
import IDTech.MSR.uniMag.uniMagReader;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentInput;
import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRidePaymentMethod;

public class JobNewRidePaymentMethodListActivity extends BaseActivity {

	Button btnCancel, btnSave;
	TextView txvEmpty;
	LinearLayout llExpDate;
	ListView lstvPaymentMethods;
	TextView txvHeading;
	
	LinearLayout llNewRideCreditCardInfo;
	EditText etCardData, etHolderName, etCardSecurityCodeData;
	TextView tvExpDateData, tvReset;
	
	
	//Uni Mag Data
	private TextView tvReader, tvReaderStatus;
	/**
	 * Stays null until the background task in initializeReader creates it, so the click handlers
	 * and callbacks that use it depend on that task having run.
	 */
	private uniMagReader myUniMagReader = null;

	
	
	/**
	 * The payment method code passed in by the caller, or empty when none was given. The adapter
	 * highlights the row whose code equals it.
	 */
	String sCode = "";
	private DateDialog dateDialog = null;
	/**
	 * Holds the card expiry as a year and month only, with every other field cleared. Save reads
	 * MONTH + 1 and YEAR from it, so it must be non-null before Save is pressed.
	 */
	private GregorianCalendar newDateWithoutNumber = null;
	/**
	 * The current choice. The adapter fills it in place for a preselected row, and an item click
	 * replaces it with the list's own object. Save and setResult read its code.
	 */
	EnterNewRidePaymentMethod selectedPaymentMethodItem = null;
	TextView tvPaymentMethodLabel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// The theme is applied before setContentView so that the inflated views pick it up.
			// Tablets keep their default theme and get a popup-sized window from SetHeightWidth
			// instead.
			if (General.isTablet(this) == false){
				super.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.jobnewridepaymentmethodlist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			btnCancel = (Button) findViewById(R.id.btnCancel);
			btnSave = (Button) findViewById(R.id.btnSave);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			llExpDate = (LinearLayout) findViewById(R.id.llExpDate);
			llExpDate.setOnClickListener(listenerForDatePicker);
			
			lstvPaymentMethods = (ListView) findViewById(R.id.lstvPaymentMethods);
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			etCardData = (EditText) findViewById(R.id.etCardData);
			etHolderName = (EditText) findViewById(R.id.etHolderName);
			tvExpDateData = (TextView) findViewById(R.id.tvExpDateData);
			etCardSecurityCodeData = (EditText) findViewById(R.id.etCardSecurityCodeData);
			tvPaymentMethodLabel = (TextView) findViewById(R.id.tvPaymentMethodLabel);
			txvHeading.setText(getString(R.string.header_select_payment_method));

			//Uni Mag Init
			tvReader = (TextView)findViewById(R.id.tvReader);
			tvReaderStatus= (TextView)findViewById(R.id.tvReaderStatus);
			tvReset= (TextView)findViewById(R.id.tvReset);
			
			//Reset all the credit card data
			tvReset.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					resetCreditCardInfo();
					myUniMagReader.startSwipeCard();
				}
			});
			
			//Launch the uniMsr reader
			tvReader.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						myUniMagReader.connect();
					}
					catch(Exception ex){
						General.SendError(ex);	
					}
				}
			});
			
			
			// When the list is empty, the empty-list message replaces the label. The list itself
			// is still bound.
			if (General.EnterNewRidePaymentMethods.size() == 0){
				txvEmpty.setVisibility(View.VISIBLE);
				tvPaymentMethodLabel.setVisibility(View.GONE);
			}
			
			selectedPaymentMethodItem = new EnterNewRidePaymentMethod();
			llNewRideCreditCardInfo = (LinearLayout) findViewById(R.id.llNewRideCreditCardInfo);
		
			// This must run before the intent is read, because it creates newDateWithoutNumber and
			// the credit-card branch below calls set on it.
			attachEvents();
			
			try{
				// Both spellings are accepted because setResult writes the code under both keys.
				// If the intent has no extras, getExtras returns null, the call throws, and the
				// catch below leaves sCode empty.
				if (getIntent().getExtras().containsKey("BackofficePaymentMethodCode") || getIntent().getExtras().containsKey("backofficePaymentMethodCode") ) {
					sCode = getIntent().getExtras().getString("BackofficePaymentMethodCode","");
					if(sCode.length()==0)
					{
						sCode = getIntent().getExtras().getString("backofficePaymentMethodCode","");
					}
					
					selectedPaymentMethodItem.BackofficePaymentMethodCode = sCode;
					boolean isCreditCard =getIntent().getExtras().getBoolean("IsCreditCard",false);
					if(isCreditCard)
					{
						llNewRideCreditCardInfo.setVisibility(View.VISIBLE);
						// The month extra is one-based, like the value Save returns, so 1 is
						// subtracted for Calendar's zero-based MONTH. For example, 4 becomes
						// Calendar month 3.
						newDateWithoutNumber.set(Calendar.MONTH, getIntent().getExtras().getInt("creditCardExpMonth") - 1);
						newDateWithoutNumber.set(Calendar.YEAR, getIntent().getExtras().getInt("creditCardExpYear"));
						etCardData.setText(getIntent().getExtras().getString("creditCardNo",""));
						etHolderName.setText(getIntent().getExtras().getString("creditCardHolderName",""));
						etCardSecurityCodeData.setText(getIntent().getExtras().getString("creditCardSecurityCode",""));
						updateDate(new SimpleDateFormat("MMM yyyy").format(newDateWithoutNumber.getTime()));
					}
				}
				else {
					sCode = "";
				}
			}
			catch(Exception ex){
				General.SendError(ex);
				sCode="";
			}
						
			// The adapter must be set before the list is sized, because
			// setListViewHeightBasedOnChildren returns without doing anything when there is no
			// adapter.
			Bind();
			
			setListViewHeightBasedOnChildren(lstvPaymentMethods);
			
			// The list asks its parent not to intercept touches, so that a scrolling parent does
			// not take the list's gestures. Returning false lets the list handle the event as
			// usual.
			lstvPaymentMethods.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					v.getParent().requestDisallowInterceptTouchEvent(true);
					return false;
				}
			
			});
			
			
			
			/* Start UniMag */
			try {
				// Creating the reader happens off the UI thread. A failure there is reported and
				// does not stop the rest of the screen from setting up.
				runAsyncInitializeReader();
			}
			catch (Exception ex) {
				General.SendError(ex);
			}
			
			General.setupUI((View) txvHeading.getParent().getParent().getParent(), this);
			
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	/**
	 * The dialog is seeded with the current expiry, so it opens on the month and year already
	 * shown.
	 */
	private View.OnClickListener listenerForDatePicker = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			dateDialog = getDateDialog(newDateWithoutNumber);
			dateDialog.show();
		}
	};
	
	private DialogInterface.OnClickListener listenerDialog = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			// The dialog's month is treated as one-based: it is compared with Calendar MONTH + 1
			// and passed on as month - 1. For example, picking month 3 while the current month is
			// 5 of the same year is rejected.
			if (which == DialogInterface.BUTTON_POSITIVE) {
				int year = dateDialog.getYear();
				int month = dateDialog.getMonth();
				Calendar curCalendar = Calendar.getInstance();
				int currentYear = curCalendar.get(Calendar.YEAR);
				int currentMonth = curCalendar.get(Calendar.MONTH) + 1;
				// Any later year is accepted whatever the month. Otherwise an earlier year or an
				// earlier month is rejected, and the current month or a later one in the same year
				// is accepted.
				if(year > currentYear){
					newDateWithoutNumber = getNewDateMonthAndYear(year, month - 1);
					updateDate(new SimpleDateFormat("MMM yyyy").format(newDateWithoutNumber.getTime()));
				} else if(year < currentYear || month < currentMonth) {
					General.ShowMessage(JobNewRidePaymentMethodListActivity.this, "New Payment Method", getString(R.string.invalid_date));
				} else {
					newDateWithoutNumber = getNewDateMonthAndYear(year, month - 1);
					updateDate(new SimpleDateFormat("MMM yyyy").format(newDateWithoutNumber.getTime()));
				}
			}
			// Only the negative button dismisses here. A rejected date shows a message and leaves
			// newDateWithoutNumber and the shown text unchanged.
			if (which == DialogInterface.BUTTON_NEGATIVE) {
				dateDialog.dismiss();
			}
		}
	};
	
	/**
	 * Sets the expiry back to the current month, clears the number and security code, and refills
	 * the holder name from the selected job's passenger first and last name. tvReset calls it
	 * before restarting the swipe.
	 */
	private void resetCreditCardInfo()
	{
		try {
			//reset date to the current month
			Calendar curCalendar = Calendar.getInstance();
			int year = curCalendar.get(Calendar.YEAR);
			int month = curCalendar.get(Calendar.MONTH);
			newDateWithoutNumber = getNewDateMonthAndYear(year, month);
			
			//clear card data.
			etCardData.setText("");
			etCardSecurityCodeData.setText("");
			etHolderName.setText(General.session.SelectedJobDetail.JobDetail.PassengerFirstName + " " + General.session.SelectedJobDetail.JobDetail.PassengerLastName);
			
			updateDate(new SimpleDateFormat("MMM yyyy").format(newDateWithoutNumber.getTime()));
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	private void attachEvents()
	{
		try{
			// Cancel sends an item whose code is empty, which makes setResult report
			// RESULT_CANCELED and finish.
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EnterNewRidePaymentMethod pay = new EnterNewRidePaymentMethod();
					pay.BackofficePaymentMethodCode="";
					EnterNewRidePaymentInput retItem = new EnterNewRidePaymentInput();
					retItem.backofficePaymentMethodCode="";
					setResult(pay,retItem);
				}
			});
			
			btnSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Nothing is returned until every check passes. The expiry comes from
					// newDateWithoutNumber, not from the shown text, so a swiped or picked date
					// reaches the result only through that field.
					if(isValidCreditCard())
					{
						EnterNewRidePaymentInput retItem = new EnterNewRidePaymentInput();
						retItem.backofficePaymentMethodCode = selectedPaymentMethodItem.BackofficePaymentMethodCode;
						retItem.creditCardExpMonth = newDateWithoutNumber.get(Calendar.MONTH) + 1;
						retItem.creditCardExpYear = newDateWithoutNumber.get(Calendar.YEAR);
						retItem.creditCardHolderName = etHolderName.getText().toString();
						retItem.creditCardNo = etCardData.getText().toString();
						retItem.creditCardSecurityCode = etCardSecurityCodeData.getText().toString();
						setResult(selectedPaymentMethodItem,retItem);
					}
				}
			});
			
			lstvPaymentMethods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	     		@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	     			try {
	     				// The adapter object returned here is the shared list entry itself, so
	     				// selectedPaymentMethodItem now refers to that object.
	     				PaymentMethodListAdapter adapter = ((PaymentMethodListAdapter) lstvPaymentMethods.getAdapter());
	     				
	     				selectedPaymentMethodItem = (EnterNewRidePaymentMethod)adapter.getItem(position);
	     				// Clears the highlight from each row by child index, then highlights the
	     				// clicked view. Child indices match list positions here because the list
	     				// is sized to lay out every row.
	     				for (int i=0;i<General.EnterNewRidePaymentMethods.size();i++) {
	     					View row = lstvPaymentMethods.getChildAt(i);
	     					ImageView imgSelected = (ImageView) row.findViewById(R.id.imgSelected);
	     					imgSelected.setVisibility(View.GONE);
	     					TextView txvPaymentMethodName = (TextView) row.findViewById(R.id.txvPaymentMethodName);
	     					txvPaymentMethodName.setTextColor(getResources().getColor(R.color.color_black));
	
	     				}
	
	     				View row = view;
	     				ImageView imgSelected = (ImageView) row.findViewById(R.id.imgSelected);
     					imgSelected.setVisibility(View.VISIBLE);
     					TextView txvPaymentMethodName = (TextView) row.findViewById(R.id.txvPaymentMethodName);
     					txvPaymentMethodName.setTextColor(getResources().getColor(R.color.color_orange));
	
			
	     				// A card method only reveals the card panel and waits for Save. Any other
	     				// method returns at once with zeroed expiry and empty card fields.
	     				if(selectedPaymentMethodItem.IsCreditCard){
	     					
	     					llNewRideCreditCardInfo.setVisibility(View.VISIBLE);
	     				}else{
	     					EnterNewRidePaymentInput retItem = new EnterNewRidePaymentInput();
	     					retItem.backofficePaymentMethodCode=selectedPaymentMethodItem.BackofficePaymentMethodCode;
	 						retItem.creditCardExpMonth=0;
	 						retItem.creditCardExpYear=0;
	 						retItem.creditCardHolderName="";
	 						retItem.creditCardNo="";
	 						retItem.creditCardSecurityCode="";
	     					setResult(selectedPaymentMethodItem,retItem);
	     				}
			
	     			} catch (Exception e) {
	     				General.SendError(e);
	     				General.ShowMessage(JobNewRidePaymentMethodListActivity.this, "Error 1", e.getMessage());
	     				General.SendError(e);
	     			}
	     		}
	     	});
			
			// The initial expiry is the current month, which the date dialog accepts.
			Calendar curCalendar = Calendar.getInstance();
			int year = curCalendar.get(Calendar.YEAR);
			int month = curCalendar.get(Calendar.MONTH);
			newDateWithoutNumber = getNewDateMonthAndYear(year, month);
		    
		}
		catch(Exception ex)
		{
			General.SendError(ex);
			General.ShowMessage(JobNewRidePaymentMethodListActivity.this, "Error 2", ex.getMessage());
			General.SendError(ex);
		}
	}
	
	@Override
	public void onStop(){
		super.onStop();
		// Only a screen that is closing drops its choice; one left for a moment keeps it for Save.
		if (isFinishing())
			selectedPaymentMethodItem= new EnterNewRidePaymentMethod();
	}

	/**
	 * The checks run in a fixed order: number present, Luhn check, expiry shown, holder name
	 * present. Only the first failing message is shown. The security code is not checked.
	 */
	protected boolean isValidCreditCard()
	{
		boolean isValid = false;
		if(etCardData.getText().toString().trim().isEmpty())
		{
			General.ShowMessage(this, "Payment Method", "Please enter Credit Card Number.");
			return isValid;
		}
		if(!passesLuhnValidityCheck(etCardData.getText().toString()))
		{
			General.ShowMessage(this, "Payment Method", "Credit Card Number is not valid.");
			return isValid;
		}
		// "(blank)" is the text updateDate shows for the "Jan 0001" date. An empty text is what
		// formatCreditCardDateFromSwipe gives when the expiry is not four characters.
		if(tvExpDateData.getText().toString().equals("(blank)") || tvExpDateData.getText().toString().trim().length()==0)
		{
			General.ShowMessage(this, "Payment Method", "Please enter Expiration Date.");
			return isValid;
		}
		if(etHolderName.getText().toString().trim().isEmpty())
		{
			General.ShowMessage(this, "Payment Method", "Please enter Name on Card.");
			return isValid;
		}
		
		isValid=true;
		return isValid;
	}
	
	/**
	 * Standard Luhn check. Starting from the rightmost digit, every second digit is doubled and
	 * the digits of each value are summed. For example, "18" gives 8 + (1 × 2) = 10, which passes.
	 * Any non-digit character, including a space, makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public static boolean passesLuhnValidityCheck(String str) {
	    int nDigits = str.length();
	
	    int nSum = 0;
	    boolean isSecond = false;
	    // Scanning from the right keeps the doubling aligned with the check digit whatever the
	    // length. The rightmost digit is never doubled.
	    for (int i = nDigits - 1; i >= 0; i--) {
	        int d = Integer.parseInt(str.substring(i, i+1));
	        if (isSecond == true) {
	            d = d * 2;
	        }
	        // We add two digits to handle cases that make two digits after doubling
	        nSum += d / 10;
	        // For example, 7 doubled is 14 and adds 1 + 4 = 5.
	        nSum += d % 10;
	        isSecond = !isSecond;
	    }
	    return (nSum % 10 == 0);
	}
	
	/**
	 * An empty code means cancel. Either way the activity finishes after the result is set.
	 */
	private void setResult(EnterNewRidePaymentMethod pay, EnterNewRidePaymentInput retItem) {
        try {
             if (pay.BackofficePaymentMethodCode.length() == 0) {
                 setResult(RESULT_CANCELED);
             }
             else {
            	 Intent returnedData = new Intent();
                 returnedData.putExtra("BackofficePaymentMethodCode", pay.BackofficePaymentMethodCode);
                 returnedData.putExtra("DisplayDescription", pay.DisplayDescription);
                 returnedData.putExtra("IsCreditCard", pay.IsCreditCard);
                 if(retItem == null)
                 {
                	 retItem = new EnterNewRidePaymentInput();
                 }
                 // The lower-case key takes its code from selectedPaymentMethodItem. Both Save and
                 // the item click pass that same object as pay, so the two keys carry the same
                 // code there.
                 returnedData.putExtra("backofficePaymentMethodCode", selectedPaymentMethodItem.BackofficePaymentMethodCode);
                 returnedData.putExtra("creditCardExpMonth", retItem.creditCardExpMonth);
                 returnedData.putExtra("creditCardExpYear", retItem.creditCardExpYear);
                 returnedData.putExtra("creditCardHolderName", retItem.creditCardHolderName);
                 returnedData.putExtra("creditCardNo", retItem.creditCardNo);
                 returnedData.putExtra("creditCardSecurityCode", retItem.creditCardSecurityCode);  
                 
                 setResult(RESULT_OK, returnedData);
             }
             // Reached on both paths, so Cancel, Save and a non-card click all close the screen.
             finish();
		} catch (Exception e) {
 			General.SendError(e);
 			General.ShowMessage(JobNewRidePaymentMethodListActivity.this, "Error 3", e.getMessage());
 			General.SendError(e);
		}
	}

	/**
	 * The adapter is given the shared list itself, so the rows follow that list.
	 */
	private void Bind() {
		try {
			lstvPaymentMethods.setAdapter(new PaymentMethodListAdapter(General.EnterNewRidePaymentMethods, this));
			lstvPaymentMethods.setItemsCanFocus(true);
			lstvPaymentMethods.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	
	/**
	 * Rows show "description (code)", and the row matching sCode is highlighted. Item ids are
	 * plain positions.
	 */
	private class PaymentMethodListAdapter extends BaseAdapter{

        private ArrayList<EnterNewRidePaymentMethod> paymentMethods;
        private LayoutInflater mInflater;

        public PaymentMethodListAdapter(ArrayList<EnterNewRidePaymentMethod> paymentMethods, Context context) {
        	this.paymentMethods = paymentMethods;
            mInflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
                return paymentMethods.size();
        }

        @Override
        public Object getItem(int position) {
                return paymentMethods.get(position);
        }

        @Override
        public long getItemId(int position) {
                return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
                getViewTypeCount();

                ViewHolder holder;

                try {
                	// Text, highlight and preselection are applied only when a row is first
                	// inflated. A recycled view is returned as it was.
                	if (convertView == null) {

		                     convertView = mInflater.inflate(R.layout.paymentmethod_listview_gray_sub, null);
		                     holder = new ViewHolder();

		                     holder.txvPaymentMethodName = (TextView) convertView.findViewById(R.id.txvPaymentMethodName);
		                     holder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
		
		                     holder.txvPaymentMethodName.setText(paymentMethods.get(position).DisplayDescription + " ("+paymentMethods.get(position).BackofficePaymentMethodCode+")");
		                     holder.imgSelected.setVisibility(View.GONE);

		                     // A row whose code matches the incoming code is highlighted, and its
		                     // fields are copied into selectedPaymentMethodItem, so Save works
		                     // without a click.
		                     if (sCode.equals(paymentMethods.get(position).BackofficePaymentMethodCode)) {
		                           holder.imgSelected.setVisibility(View.VISIBLE);
		                           holder.txvPaymentMethodName.setTextColor(getResources().getColor(R.color.color_orange));
		                           selectedPaymentMethodItem.BackofficePaymentMethodCode = paymentMethods.get(position).BackofficePaymentMethodCode;
		                           selectedPaymentMethodItem.DisplayDescription = paymentMethods.get(position).DisplayDescription;
		                           selectedPaymentMethodItem.DisplayOrder = paymentMethods.get(position).DisplayOrder;
		                           selectedPaymentMethodItem.IsCreditCard = paymentMethods.get(position).IsCreditCard;
		                     }
		
		                     convertView.setTag(holder);

                     } else {
                             holder = (ViewHolder) convertView.getTag();
                     }



                } catch (Exception e) {
                         General.SendError(e);
                         General.ShowMessage(JobNewRidePaymentMethodListActivity.this, "Error 4", e.getMessage());
                         General.SendError(e);
                }

                return convertView;
        }
	}
	
	/**
	 * Each call builds a new dialog over the given calendar, wired to listenerDialog.
	 */
	private DateDialog getDateDialog(GregorianCalendar gc)
	{
		DateDialog dateDialog = new DateDialog(this, gc);
		dateDialog.setViewWithoutDate(R.layout.number_picker_dialog, listenerDialog);
		return dateDialog;
	}
	
	static class ViewHolder {
        TextView txvPaymentMethodName;
		ImageView imgSelected;
	}
	
	/**
	 * After clear, only the year and month are set, so the other fields fall back to Calendar
	 * defaults such as day 1 and midnight. The month is zero-based, so (year, 0) is January.
	 */
	public GregorianCalendar getNewDateMonthAndYear(int year, int month) {
		GregorianCalendar gc = new GregorianCalendar();
		gc.clear();
		gc.set(Calendar.YEAR, year);
		gc.set(Calendar.MONTH, month);
		return gc;
	}
	
	/**
	 * A date that formats as "Jan 0001" is shown as "(blank)", which isValidCreditCard treats as
	 * no expiry.
	 */
	protected void updateDate(String dateString) {
		if(dateString.equals("Jan 0001"))
		{
			tvExpDateData.setText("(blank)");
		}
		else
		{
			tvExpDateData.setText(dateString);
		}
	}
	
	

	
	/**
	 * Sizing is recomputed after rotation or a similar change, because the popup layout depends on
	 * the window.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		SetHeightWidth();

	}

	/**
	 * Only tablets are given the popup dialog layout. Phones keep the layout as inflated.
	 */
	public void SetHeightWidth() {
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, getWindow());
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}
	
	/**
	 * Sets the list height to the sum of its row heights plus dividers, so the list lays out every
	 * row instead of scrolling by itself. The same item view is passed back as convertView on each
	 * pass.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
	    ListAdapter listAdapter = listView.getAdapter(); 
	    if (listAdapter == null) {
	        // pre-condition
	        return;
	    }

	    int totalHeight = 0;
	    // Rows are measured with UNSPECIFIED height so that each reports its natural size.
	    int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
	    View listItem = null;
	    for (int i = 0; i < listAdapter.getCount(); i++) {
	        listItem = listAdapter.getView(i, listItem, listView);
	        if (i==0)
	        {
	        	listItem.setLayoutParams(new ViewGroup.LayoutParams(desiredWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
	        }
	        listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);
	        totalHeight += listItem.getMeasuredHeight(); 

	    }
	
	    ViewGroup.LayoutParams params = listView.getLayoutParams();
	    // Dividers sit between rows, so there is one fewer than the row count. For example, three
	    // 60px rows with a 1px divider give 180 + 2 = 182.
	    params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
	    listView.setLayoutParams(params);

	}
	
	
	/* UNI MAG */
	
	private void runAsyncInitializeReader()
	{
		// From Honeycomb on, the serial executor is named explicitly. Older releases use execute.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			new AsyncProcessInitializeReader().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
		} else {
			new AsyncProcessInitializeReader().execute();
		}
	}
	
	/**
	 * Builds the reader in the background, then connects it from onPostExecute on the UI thread.
	 */
	private class AsyncProcessInitializeReader extends AsyncTask<Void, Void, Void>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			General.LogTaskName(this);
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			initializeReader();
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try{
				myUniMagReader.connect();
			}
			catch(Exception ex){
				General.SendError(ex);	
			}
		}
	}
	
	/**
	 * Any previous reader is unregistered and released before a new one replaces it. The new one
	 * is registered, given the swipe timeout, and then loads the configuration XML.
	 */
	private void initializeReader()
	{
		if (myUniMagReader != null) 
		{
			myUniMagReader.unregisterListen();
			myUniMagReader.release();
			myUniMagReader = null;
		}
		myUniMagReader = new uniMagReader(this, this, true);
		
		if (myUniMagReader != null)
		{		
			myUniMagReader.setSaveLogEnable(false);
			myUniMagReader.setVerboseLoggingEnable(true);
    		
    		myUniMagReader.registerListen();
    		myUniMagReader.setTimeoutOfSwipeCard(0);
    		
      		String strXMLFile = getConfigurationFileFromRaw();
    		// no config file path when the copy from raw resources failed
    		if (!Common.isFileExist(strXMLFile)) {
    			strXMLFile = null;
    		}
    		myUniMagReader.setXMLFileNameWithPath(strXMLFile);
    		// A null path, set above when the copied file is absent, is passed on as it is.
    		myUniMagReader.loadingConfigurationXMLFile(true);	
		}
	}
	
	/**
	 * Copies the bundled default configuration to private storage and returns its full path, or
	 * null.
	 */
	private String getConfigurationFileFromRaw()
	{
		String strXMLFile = getXMLFileFromRaw("idt_unimagcfg_default.xml");
		return strXMLFile;
	}
	
	private String getAutoConfigProfileFileFromRaw()
	{
		String strAutoConfigProfile = getXMLFileFromRaw("idt_unimagcfg_default.xml");
		return strAutoConfigProfile;
	}
	
	/**
	 * Always reads the raw idt_unimagcfg_default resource. The name given is used only for the
	 * file it is written to. Any old copy is deleted first, then the data is written in private
	 * mode.
	 */
	private String getXMLFileFromRaw(String strXMLFile)
	{
		try {
    		InputStream rawResource = getResources().openRawResource(R.raw.idt_unimagcfg_default);
    		byte[] data = new byte[rawResource.available()];
    		rawResource.read(data);
    		rawResource.close();
    		
    		deleteFile(strXMLFile);
    		FileOutputStream fos = openFileOutput(strXMLFile, Context.MODE_PRIVATE);
    		fos.write(data);
    		fos.close();
    		
    		File f = getFilesDir();
    		// The path is rebuilt from the files directory's parent and name, which gives the
    		// files directory path plus the file name.
    		strXMLFile = f.getParent() + File.separator + f.getName()+ File.separator + strXMLFile;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Any read or write failure gives null, and initializeReader then checks whether a
			// file exists at that value.
			strXMLFile = null;
		}
		
		return strXMLFile;
	}
	
	@Override
	public void onDestroy()
	{
		// The reader exists only once the background task has created it.
		if (myUniMagReader != null) {
			myUniMagReader.stopSwipeCard();
			myUniMagReader.unregisterListen();
			myUniMagReader.release();
		}
		super.onDestroy();
	}

	@Override
	public boolean getUserGrant(int index, String message) {
		if(General.isDebugging)
		{
			Log.e("UniMag", "getUserGrant -- " + message);
		}

		return true;
	}

	@Override
	public void onReceiveMsgCommandResult(int commandID, byte[] dataBuffer) {

	}

	@Override
	public void onReceiveMsgConnected() 
	{
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgConnected");
			Log.e("UniMag", "Card reader is connected.");
		}
		tvReaderStatus.setText("Attached");

		// Once connected, the screen starts waiting for a swipe right away, without the user doing
		// anything.
		myUniMagReader.startSwipeCard();
	}

	@Override
	public void onReceiveMsgDisconnected() {
		
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgDisconnected");
		}

		// The swipe is stopped only if one is running, then the status shows the detach.
		if(myUniMagReader.isSwipeCardRunning())
    	{
    		myUniMagReader.stopSwipeCard();
    	}

		tvReaderStatus.setText("Detached");
	}

	@Override
	public void onReceiveMsgFailureInfo(int error, String message) 
	{
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgFailureInfo -- " + message);

		}
	}


	@Override
	public void onReceiveMsgProcessingCardData() {

	}

	@Override
	public void onReceiveMsgSDCardDFailed(String message) {
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgSDCardDFailed -- " + message);
		}
	}

	@Override
	public void onReceiveMsgTimeout(String message) 
	{
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgTimeout -- " + message);
			Log.e("UniMag", "Timed out!");
		}
		
		tvReaderStatus.setText("Connection timed out");
		
		
		// After a timeout the reader is told to wait for a swipe again, so swiping stays
		// available.
		if(myUniMagReader!=null){
			myUniMagReader.startSwipeCard();
		}
	}

	@Override
	public void onReceiveMsgToCalibrateReader()
	{

	}

	@Override
	public void onReceiveMsgToConnect() {
		if(General.isDebugging)
		{
			Log.e("UniMag", "Swiper Powered Up");
		}
		
		tvReaderStatus.setText("Attached");
	}

	@Override
	public void onReceiveMsgToSwipeCard()
	{
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgToSwipeCard");
		}
		
		// Status text follows the reader's state: "Attached", "Swipe Ready", "Processing data",
		// "Detached", "Connection timed out".
		tvReaderStatus.setText("Swipe Ready");
	}
	
	@Override
	public void onReceiveMsgAutoConfigCompleted(
			StructConfigParameters profile) {
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgAutoConfigCompleted");
		}
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progressValue) {
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgAutoConfigProgress");
		}
	}

	@Override
	public void onReceiveMsgAutoConfigProgress(int progressValue,
			double data, String message) {
		
	}
	
	/**
	 * Parses track data into the card fields. Listening is stopped while parsing and restarted
	 * only when the track matches. Data that does not match leaves the fields unchanged and the
	 * reader stopped.
	 */
	@Override
	public void onReceiveMsgCardData(byte flagOfCardData, byte[] cardData)
	{
		if(General.isDebugging)
		{
			Log.e("UniMag", "onReceiveMsgCardData");
			Log.e("UniMag", "Successful swipe!");
		}
		
		tvReaderStatus.setText("Processing data");

		General.Vibrate(this);
		
    	String str = new String(cardData);

    	// only the length is logged, the track data holds the card number
    	Log.e("UniMag", "SWIPE - " + str.length() + " chars");

    	if(myUniMagReader.isSwipeCardRunning())
    	{
    		myUniMagReader.stopSwipeCard();
    	}
    	
    	// Group 1 is the digits after "%B", group 2 is the name up to the next "^", and group 3 is
    	// the first four digits after that "^", read as YYMM by formatCreditCardDateFromSwipe.
    	final String PATTERN = "%B(\\d+)\\^([^\\^]+)\\^(\\d{4})";
    	
    	Pattern ptrn = Pattern.compile(PATTERN);
		Matcher matchPtrn = ptrn.matcher(str);
		
		if(matchPtrn.find())
		{
			// Only lengths are logged. The loop stops before groupCount, so group 0 (the whole
			// match) and groups 1 and 2 are logged, but group 3 is not.
			for(int i = 0; i < matchPtrn.groupCount(); i++)
			{
				Log.e("UniMag", i + " - " + matchPtrn.group(i).length() + " chars");
			}
			
			String ccNo = matchPtrn.group(1);
			String accHolderName = matchPtrn.group(2);
			String date = matchPtrn.group(3);
			
			etCardData.setText(ccNo);
			etHolderName.setText(formatCardHolderNameFromSwipe(accHolderName));
			// The shown expiry is set directly, and formatCreditCardDateFromSwipe also updates
			// newDateWithoutNumber. Unlike the dialog path, this date is not compared with the
			// current month.
			tvExpDateData.setText(formatCreditCardDateFromSwipe(date));
			try
			{
				myUniMagReader.startSwipeCard();	
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
		}
	}
	
	/**
	 * Only the first two "/" parts are used, so "A/B/C" becomes "B A".
	 */
	private String formatCardHolderNameFromSwipe(String strCardHolder)
	{
		String[] cardHolderName = strCardHolder.split("/");
		// The name is expected as "LAST/FIRST" and is swapped to "FIRST LAST". For example,
		// "DOE/JOHN" becomes "JOHN DOE". A name with no "/" is kept as it is.
		if (cardHolderName.length < 2)
			return strCardHolder;
		return (cardHolderName[1] + " " + cardHolderName[0]);
	}
	
	/**
	 * The first two digits are the year and are prefixed with "20", and the last two are the
	 * month. For example, "3004" gives year 2030 and Calendar month 3. A non-numeric part makes
	 * parseInt throw.
	 */
	private String formatCreditCardDateFromSwipe(String strCCDate)
	{
		String month = "";
		String year = "";
		if(strCCDate.length()==4)
		{
			month = strCCDate.substring(2);
			year = "20" + strCCDate.substring(0,2);
			int newMonth = Integer.parseInt(month) - 1;
			GregorianCalendar newCCDate = getNewDateMonthAndYear(Integer.parseInt(year), newMonth);
			// keep the swiped expiry for saving
			newDateWithoutNumber = newCCDate;
			return (new SimpleDateFormat("MMM yyyy").format(newCCDate.getTime()));
		}
		else
		{
			// Any length other than 4 leaves newDateWithoutNumber unchanged and the shown expiry
			// empty, which isValidCreditCard rejects.
			return "";
		}
	}
}
