/*
 * Lets the driver pick an airline for a flight lookup, either by tapping a row in a name-sorted
 * list or by typing a code and pressing Done. The choice goes back to the caller as the
 * FlightAirlineCode and FlightAirlineName extras. AsyncProcessAirlineData fills
 * General.session.Airlines in the background from the GetAirlinesList SOAP call when the provider
 * settings enable ProviderSpecifiedAirlines, and otherwise from the bundled airlines XML resource
 * through FillAirline. onPostExecute binds the list to AirlineListAdapter, whose getView
 * highlights the row matching the code passed in. Done, Cancel and row taps all go through
 * setResult(String, String), which finishes the activity.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import orissa.GroundWidget.LimoPad.DriverNet.Airline;
import orissa.GroundWidget.LimoPad.DriverNet.GetAirlinesListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetAirlinesListResult;

public class AirlineListActivity extends BaseActivity {

	TextView txvHeading;
	Button btnDone;
	Button btnCancel;
	EditText txeAirlineCodeValue;
	ListView lstvAirlines;

	/**
	 * Airline code passed in by the caller, trimmed; set in onPreExecute and compared in getView
	 * to highlight the matching row.
	 */
	String sCode = "";
	/**
	 * Becomes true on the first key event in the code field, which stops getView from clearing
	 * what the driver typed.
	 */
	boolean blIsCodeEntered = false;
	/**
	 * Anchor coordinates from the intent extras, used only on tablets to place the popup next to
	 * the view that opened it.
	 */
	int iViewTop = 0;
	int iViewRight = 0;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			if (General.isTablet(this) == false) {
				this.setTheme(R.style.MyTheme);
			}
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Clearing FLAG_DIM_BEHIND leaves the screen behind the popup undimmed.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setContentView(R.layout.airlinelist);
			super.onCreate(savedInstanceState);

			// Only tablets read viewTop and viewRight, so phones can start this activity without
			// those extras.
			if (General.isTablet(this)) {
				Bundle bundle = getIntent().getExtras();
				iViewTop = bundle.getInt("viewTop");
				iViewRight = bundle.getInt("viewRight");
				SetHeightWidth();
			}

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnDone = (Button) this.findViewById(R.id.btnDone);
			btnCancel = (Button) this.findViewById(R.id.btnCancel);
			txeAirlineCodeValue = (EditText) this
					.findViewById(R.id.txeAirlineCodeValue);
			lstvAirlines = (ListView) this.findViewById(R.id.lstvAirlines);
			lstvAirlines.setItemsCanFocus(false);

			txvHeading
					.setText(getString(R.string.title_flight_check_airline_select));

			attachEvents();
			// Get the Airlines from server in the background and bind to the
			// AirlinesArrayList have it stored

			String[] inputParams = {};
			// The params array is empty because the task takes everything it needs from the
			// session and the intent.
			new AsyncProcessAirlineData().executeOnExecutor(
					AsyncTask.SERIAL_EXECUTOR, inputParams);
			btnDone.requestFocus();
			
			// The heading's third ancestor is taken as the layout root passed to General.setupUI.
			View rootView = (View) txvHeading.getParent().getParent().getParent();
			General.setupUI(rootView, this);
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	@Override
	public void onConfigurationChanged( Configuration newConfig ){
		super.onConfigurationChanged(newConfig);
		if (General.isTablet(this))	{
			SetHeightWidth(); 
		}
	}
	
	public void SetHeightWidth()
	{
		try {
			General.setPopupListLayoutPopupLocationFlightInfo(this, getWindow(), iViewTop, iViewRight);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
 
	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The typed code is returned with an empty name; an empty field turns this
					// into a cancel inside setResult.
					setResult(txeAirlineCodeValue.getText().toString(), "");
				}
			});

			btnCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult("", "");
				}
			});

			lstvAirlines.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					try {
						AirlineListAdapter adapter = (AirlineListAdapter) lstvAirlines
								.getAdapter();
						Airline airline = (Airline) adapter.getItem(position);
						// A tapped row returns both its IATA code and its name.
						setResult(airline.airlineCodeIATA, airline.airlineName);
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(AirlineListActivity.this, "Error",
								ex.getMessage());
					}
				}
			});

			txeAirlineCodeValue.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					// Returning false lets the field still handle the key normally.
					blIsCodeEntered = true;
					return false;
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(AirlineListActivity.this, "Error",
					ex.getMessage());
		}
	}

	private void setResult(String flightCode, String airlineName) {
		try {
			// An empty code gives RESULT_CANCELED and no extras. Cancel relies on this by passing
			// empty strings.
			if (flightCode.length() == 0) {
				setResult(RESULT_CANCELED);
			} else {
				Intent intent = new Intent();
				intent.putExtra("FlightAirlineCode", flightCode);
				intent.putExtra("FlightAirlineName", airlineName);
				setResult(RESULT_OK, intent);
			}
			// finish runs in both branches, so each button press or row tap ends the activity.
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(AirlineListActivity.this, "Error",
					ex.getMessage());
		}
	}

	private void FillAirline() {
		try {
			// The session list acts as a cache: once either source has filled it, later calls skip
			// parsing.
			if (General.session.Airlines != null) {
				return;
			}
			General.session.Airlines = new ArrayList<Airline>();
			XmlResourceParser parser = getBaseContext().getResources().getXml(
					R.xml.airlines);
			try {
				// Moves the parser past its initial state; parse errors are swallowed here and at
				// each step below.
				parser.next();
			} catch (XmlPullParserException e_in) {
			} catch (IOException e_in) {
			}

			int eventType = 0;
			String airlineCode = "";
			String airlineName = "";

			try {
				eventType = parser.getEventType();
			} catch (XmlPullParserException e) {
			}
			// Code and name are taken from their start tags and paired when the enclosing airline
			// end tag arrives, e.g.
			// <airline><airlinecode>X</airlinecode><airlinename>Y</airlinename></airline> adds one
			// Airline(X, Y). A later airline without one of the tags reuses the previous value.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String szName = parser.getName();
					if (szName.equalsIgnoreCase("airlinecode")) {
						try {
							airlineCode = parser.nextText();
						} catch (Exception ex) {
						}
					} else if (szName.equalsIgnoreCase("airlinename")) {
						try {
							airlineName = parser.nextText();
						} catch (Exception ex) {
						}
					}
					break;
				case XmlPullParser.END_TAG:
					String szName1 = parser.getName();
					if (szName1.equalsIgnoreCase("airline")) {
						General.session.Airlines.add(CreateAirline(
								airlineCode, airlineName));
					}
					break;
				}

				try {
					eventType = parser.next();
				} catch (XmlPullParserException e) {

				} catch (IOException e) {

				}
			}
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(AirlineListActivity.this, "Error",
					ex.getMessage());
		}
	}

	private void BindAirlines() {
		try {
			AirlineListAdapter adapter = new AirlineListAdapter(
					General.session.Airlines, this);
			lstvAirlines.setAdapter(adapter);

			lstvAirlines.setItemsCanFocus(false);
			lstvAirlines.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private Airline CreateAirline(String airlineCode, String airlineName) {
		Airline airline = new Airline();
		airline.airlineCodeIATA = airlineCode;
		airline.airlineName = airlineName;

		return airline;
	}

	private class AirlineListAdapter extends BaseAdapter {

		private ArrayList<Airline> airlines;
		private LayoutInflater mInflater;

		@SuppressWarnings("static-access")
		public AirlineListAdapter(ArrayList<Airline> airlines, Context context) {
			this.airlines = airlines;
			// LayoutInflater.from is static, so calling it through the still-null field works and
			// stores an inflater for the given context.
			mInflater = mInflater.from(context);
		}

		public int getCount() {
			return airlines.size();
		}

		public Object getItem(int position) {
			return airlines.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			super.getViewTypeCount();
			ViewHolder holder;

			try {
				// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeating
				// the findViewById calls.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.airlinelistview,
							null);
					holder = new ViewHolder();

					holder.txvAirlineCode = (TextView) convertView
							.findViewById(R.id.txvAirlineCode);
					holder.txvAirlineName = (TextView) convertView
							.findViewById(R.id.txvAirlineName);

					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				Airline airlineClass = new Airline();
				airlineClass = airlines.get(position);
				holder.txvAirlineCode.setText(airlineClass.airlineCodeIATA);
				holder.txvAirlineName.setText(airlineClass.airlineName);

				String sAirlineCodeValue = holder.txvAirlineCode.getText()
						.toString().trim();
				// Matching ignores case after trimming the row's code, e.g. a passed-in "aa"
				// highlights the row "AA".
				if (sCode.equalsIgnoreCase(sAirlineCodeValue)) {
					holder.txvAirlineCode.setTextColor(getResources().getColor(
							R.color.color_orange));
					// Only while the field still holds the code passed in: text typed with the
					// on-screen keyboard sends no key events.
					if (blIsCodeEntered == false && sCode.equals(txeAirlineCodeValue.getText().toString())) {
						txeAirlineCodeValue.setText("");
					}
				} else {
					holder.txvAirlineCode.setTextColor(getResources().getColor(
							R.color.color_silver_blue));
				}
			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(AirlineListActivity.this, "Error",
						ex.getMessage());
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView txvAirlineCode;
		TextView txvAirlineName;
	}

	private class AsyncProcessAirlineData extends AsyncTask<String, Long, Void> {
		SoapObject airlinesList;
		MyCustomProgressBar dialog = null;

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				if (General.isDebugging) {
					Log.e("AsyncTask_Running", getClass().getSimpleName());
				}
			} catch (Exception e) {
				General.SendError(e);
			}
			try {
				dialog = General.showProgressDialog(AirlineListActivity.this,
						"Loading airline list. Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
			try {
				// If the extra is missing, trim throws and the error is reported, so sCode stays
				// empty, no row is highlighted and the field starts blank.
				Bundle bundle = getIntent().getExtras();
				sCode = bundle.getString("FlightAirlineCode").trim();
				txeAirlineCodeValue.setText(sCode);
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			try {
				// Provider sends the Airlines list, get from server
				if (General.session.providerSettings.flightInfoWebServiceInfo.ProviderSpecifiedAirlines) {
					SoapObject sendMessage = null;
					try {
						GetAirlinesListInput xmlRoot = new GetAirlinesListInput();
						xmlRoot.DriverId = General.session.driverAuthInput.DriverId;
						xmlRoot.DriverPin = General.session.driverAuthInput.DriverPin;

						PropertyInfo inputProperty = new PropertyInfo();
						inputProperty.type = GetAirlinesListInput.class;
						inputProperty.name = "getAirlinesListInput";
						inputProperty.setValue(xmlRoot);

						sendMessage = General
								.CreateSoapRequest("http://www.dispatchlink.example/DriverNet",
										General.session
												.getDriverNetServerURL(),
										"GetAirlinesList",
										GetAirlinesListResult.class
												.getSimpleName(),
										GetAirlinesListResult.class, false,
										false, false, inputProperty);

					} catch (Exception ex) {
						General.SendError(ex);
					}

					// If the request threw, sendMessage is still null, so this call throws into
					// the outer catch, which falls back to FillAirline.
					airlinesList = (SoapObject) sendMessage
							.getProperty("airlinesList");
					int airlineListCount = airlinesList.getPropertyCount();

					// An empty server list falls back to the local resource, while a non-empty one
					// replaces any cached session list.
					if (airlineListCount > 0) {
						General.session.Airlines = new ArrayList<Airline>();
						for (int i = 0; i < airlineListCount; i++) {
							SoapObject airlineInfo = (SoapObject) airlinesList
									.getProperty(i);

							String sAirlineCodeIATA = airlineInfo.getProperty(
									"airlineCodeIATA").toString();
							String sAirlineName = airlineInfo.getProperty(
									"airlineName").toString();

							Airline newAirline = new Airline();
							newAirline = CreateAirline(sAirlineCodeIATA,
									sAirlineName);
							General.session.Airlines.add(newAirline);
						}
					} else {
						// read from the local XML resource
						FillAirline();
					}

				} else {
					// read from the local XML resource
					FillAirline();
				}

			} catch (Exception ex) {
				// FillAirline returns at once when the session list already exists.
				FillAirline();
				General.SendError(ex);
			}

			// The list is sorted in place by name ignoring case, so the shared session list and
			// the adapter show the same alphabetical order, e.g. "delta" before "United".
			Collections.sort(General.session.Airlines,
					new Comparator<Object>() {
						public int compare(Object airline1, Object airline2) {
							return ((Airline) airline1).airlineName
									.compareToIgnoreCase(((Airline) airline2).airlineName);
						} });

			return null;
		}

		@Override
		protected void onProgressUpdate(Long... values) {
		}

		@Override
		protected void onPostExecute(Void unused) {
			try {
				// Runs on the UI thread after loading finishes, so the adapter is built only from
				// the completed session list.
				BindAirlines();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
