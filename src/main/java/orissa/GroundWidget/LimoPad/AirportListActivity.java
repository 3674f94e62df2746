/*
 * Shows the session's airports in a list so the user can pick one or type a code, and returns the
 * choice to the launching activity. On open, the session list is copied and sorted twice, once by
 * distance from the current or last known location and once by city name, into two session lists.
 * Two tabs swap the adapter's rows between those lists. A row tap, Done or Cancel all end in
 * setResult, which finishes the activity with the code and name or with RESULT_CANCELED.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import orissa.GroundWidget.LimoPad.DriverNet.Airport;

public class AirportListActivity extends BottomMenuActivity{

	TextView txvHeading;
	Button btnDone,btnCancel,btnByCity=null,btnByDistance=null;
	EditText txeAirportCodeValue;
	
	AirportListAdapter adapterAirportList;
	ListView lstvAirports;
	
	/**
	 * Code passed in by the caller, with only the part before the first '-' kept and trimmed;
	 * getView highlights the row whose code matches it.
	 */
	String sCode="";
	/**
	 * Turns true on the first key event in the code field and stays true; after that, getView no
	 * longer empties the field.
	 */
	boolean blIsCodeEntered=false;
	/**
	 * Read from the launching intent only on tablets and passed to the popup layout helper;
	 * Bundle.getInt gives 0 for a missing key.
	 */
	int iViewTop=0,iViewRight=0;
	
	LinearLayout llListTypeSwitch=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		try 
		{
			// Phones get a dialog theme that closes on a touch outside; tablets keep their default
			// theme and are placed by SetHeightWidth.
			if (General.isTablet(this))
			{
				
			}
			else
			{
				super.setTheme(R.style.MyTheme);
				setFinishOnTouchOutside(true);
			}

			// requestWindowFeature has to run before setContentView, or Android throws, which the
			// outer catch would report, skipping the rest of the setup.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setContentView(R.layout.airportlist);
			super.onCreate(savedInstanceState);
			if (General.isTablet(this))
			{
				Bundle b = getIntent().getExtras();
				iViewTop=b.getInt("viewTop");
				iViewRight=b.getInt("viewRight");
				SetHeightWidth();
			}

			
			txvHeading=(TextView)findViewById(R.id.txvHeading);
			btnDone=(Button)findViewById(R.id.btnDone);
			btnCancel=(Button)findViewById(R.id.btnCancel);
			txeAirportCodeValue=(EditText)findViewById(R.id.txeAirportCodeValue);
			
			lstvAirports=(ListView)findViewById(R.id.lstvAirports);
			lstvAirports.setItemsCanFocus(false);
			
			txvHeading.setText(getString(R.string.title_flight_check_airport_select));
			
			llListTypeSwitch=(LinearLayout)findViewById(R.id.llListTypeSwitch);
			llListTypeSwitch.setOnClickListener(null);
			btnByCity=(Button)findViewById(R.id.btnByCity);
			btnByDistance=(Button)findViewById(R.id.btnByDistance);
			
			attachEvents();
			
			btnDone.requestFocus();
			
			// The sorted lists are filled from the current position each time the list opens,
			// emptied first, as SortAirport appends to them.
			if (General.session.Airports != null)
			{
				General.session.SortedAirportsByDistance.clear();
				General.session.SortedAirportsByCity.clear();
				SortAirport();
			}
			// The adapter gets its own list, so fillAirports can clear and refill it without
			// emptying the session lists.
			ArrayList<Airport> lstAirports = new ArrayList<Airport>();
			lstAirports.addAll(General.session.SortedAirportsByDistance);
			adapterAirportList = new AirportListAdapter(lstAirports, AirportListActivity.this);
			lstvAirports.setAdapter(adapterAirportList);
			lstvAirports.setItemsCanFocus(false);
			lstvAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			
			{
				try
				{
					// For example, an extra of "ABC - Some Airport" gives "ABC". If the extra is
					// missing, split throws; the error is reported and the field stays empty.
					sCode=getIntent().getExtras().getString("FlightAirportCode").split("-")[0].trim();
					txeAirportCodeValue.setText(sCode);
				}
				catch(Exception ex)
				{
					General.SendError(ex);
				}
				
			}
			
			// The selected tab gets a white background and grey text, and the other tab returns to
			// its tab background with white text.
			btnByDistance.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnByDistance.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnByDistance.setTextColor(Color.parseColor("#787878"));
					
					btnByCity.setBackgroundResource(R.drawable.tabs_location_type_background);
					btnByCity.setTextColor(Color.parseColor("#ffffff"));
					
					fillAirports(true);
					
				}
			});
			
			btnByCity.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					btnByCity.setBackgroundColor(getResources().getColor(R.color.color_white));
					btnByCity.setTextColor(Color.parseColor("#787878"));

					btnByDistance.setBackgroundResource(R.drawable.tabs_location_type_background);
					btnByDistance.setTextColor(Color.parseColor("#ffffff"));
					
					fillAirports(false);
					
				}
			});
			
			// Selects the distance tab at start, which also loads the rows through
			// fillAirports(true).
			btnByDistance.performClick();
			
			// The root passed to General.setupUI is found three parents above the heading, so it
			// depends on how the layout is nested.
			View vwRoot = (View) txvHeading.getParent().getParent().getParent();
			General.setupUI(vwRoot, this);
			
		} 
		catch (Exception ex)
		{
			General.SendError(ex);
		}
	}

	/**
	 * Replaces the adapter's rows with one of the sorted session lists. If that list is empty, it
	 * falls back to the unsorted session list. For example, when session Airports was null at
	 * open, both sorted lists stay empty, the fallback's addAll(null) throws, and the catch adds
	 * nothing.
	 */
	public void fillAirports(boolean blIsByDistance)
	{
		try
		{
			ArrayList<Airport> lstAirportsByDistance = new ArrayList<Airport>();
			adapterAirportList.Airports.clear();
			// A null distance list also leads to the city list.
			if(blIsByDistance && General.session.SortedAirportsByDistance!=null)
			{
				lstAirportsByDistance.addAll(General.session.SortedAirportsByDistance);
				adapterAirportList.Airports.addAll(lstAirportsByDistance);
			}
			else
			{
				lstAirportsByDistance.addAll(General.session.SortedAirportsByCity);
				adapterAirportList.Airports.addAll(lstAirportsByDistance);
			}
			
			if(lstAirportsByDistance.size()==0)
			{
				lstAirportsByDistance.addAll(General.session.Airports);
				adapterAirportList.Airports.addAll(lstAirportsByDistance);
			}
			adapterAirportList.notifyDataSetChanged();
		}
		catch(Exception ex)
		{
			General.SendError(ex);
			ArrayList<Airport> lstAirportsByCity = new ArrayList<Airport>();
			if(General.session.Airports!=null)
				lstAirportsByCity.addAll(General.session.Airports);
			adapterAirportList.Airports.addAll(lstAirportsByCity);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (General.isTablet(this))
		{
			// Places the popup again after a rotation, using the same offsets read in onCreate.
			SetHeightWidth();
		}
	}
	
	public void SetHeightWidth()
	{
		try 
		{
			General.setPopupListLayoutPopupLocationFlightInfo(this, getWindow(), iViewTop, iViewRight);
		} 
		catch (Exception e) 
		{
			General.SendError(e);
		}
	}
	
	
	private void attachEvents()
	{
		try
		{
			btnDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Returns the typed text as the code with an empty name; an empty field goes
					// down the cancel path in setResult.
					setResult(txeAirportCodeValue.getText().toString(),"");
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setResult("","");
				}
			});
			
			lstvAirports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
					try {
							// The position indexes the adapter's current list, so the airport
							// matches the tab being shown.
							Airport selectedAirport = (Airport) adapterAirportList.getItem(position);
							
							setResult(selectedAirport.airportCodeIATA, selectedAirport.airportName);
						} 
						catch (Exception ex)
						{
							General.SendError(ex);
							General.ShowMessage(AirportListActivity.this,"Error", ex.getMessage());
						}
				}
			});
			
			txeAirportCodeValue.setOnKeyListener(new View.OnKeyListener()  
	        {
				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) 
				{
					// Returning false lets the key still reach the EditText, so typing works
					// normally.
					blIsCodeEntered=true;
					return false;
				}
			});
		} 
		catch (Exception ex) 
		{
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	
	/**
	 * Every exit goes through here: an empty code gives RESULT_CANCELED with no data, and any
	 * other code gives RESULT_OK with FlightAirportCode and FlightAirportName extras.
	 */
	private void setResult(String sAirportCode, String sAirportName)
	{
		try 
		{
			if (sAirportCode.length() == 0)
			{
				setResult(RESULT_CANCELED);
			}
			else
			{
				Intent returnIntent = new Intent();
				returnIntent.putExtra("FlightAirportCode", sAirportCode);
				returnIntent.putExtra("FlightAirportName", sAirportName);
				setResult(RESULT_OK, returnIntent);	
			}
			// Runs in both branches, so the caller always receives the result that was just set.
			finish();
		} 
		catch (Exception ex) 
		{
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	
	/**
	 * Loads the distance-sorted rows and attaches the adapter again with single choice.
	 */
	private void BindAirports()
	{
		try
		{
			fillAirports(true);
			lstvAirports.setAdapter(adapterAirportList);
			lstvAirports.setItemsCanFocus(false);
			lstvAirports.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	private class AirportListAdapter extends BaseAdapter
	{
		private LayoutInflater	mInflater;
		/**
		 * fillAirports in the enclosing activity clears and refills this list directly, followed
		 * by notifyDataSetChanged.
		 */
		private ArrayList<Airport> Airports;

		public AirportListAdapter(ArrayList<Airport> airports, Context context) 
		{
			Airports=airports;
			mInflater = LayoutInflater.from(context);
		}
		
		public int getCount() 
		{
			return Airports.size();
		}

		public Object getItem(int position) 
		{
			return Airports.get(position);
		}

		/**
		 * The row id is simply the position.
		 */
		public long getItemId(int arg0) 
		{
			return arg0;
		}

		public View getView(int position, View view, ViewGroup viewgroup) 
		{
			ViewHolder holder = null;
			super.getViewTypeCount();
			try 
			{
				// A recycled row keeps its ViewHolder in the tag, so findViewById runs only when a
				// row is first inflated.
				if (view == null)
				{
					view = mInflater.inflate(R.layout.airportlistview, null);
					holder = new ViewHolder();
					holder.txvAirportAddress = (TextView) view.findViewById(R.id.txvAirportAddress);
					holder.txvAirportCode = (TextView) view.findViewById(R.id.txvAirportCode);
					holder.txvAirportName = (TextView) view.findViewById(R.id.txvAirportName);
					
					view.setTag(holder);
				} 
				else 
				{
					holder = (ViewHolder) view.getTag();
				}
				
				try
				{
					Airport objAirport = Airports.get(position);
					// For example, city "Springfield" and stateCode "IL" display as "Springfield,
					// IL".
					String sAddress = objAirport.city + ", " + objAirport.stateCode;
					
					holder.txvAirportAddress.setText(sAddress);
					holder.txvAirportCode.setText(objAirport.airportCodeIATA);
					holder.txvAirportName.setText(objAirport.airportName);
					
					String sAirportCode=holder.txvAirportCode.getText().toString().trim();
					// The row matching the code passed in is highlighted, and while the field still
					// holds that code, it is emptied so the highlighted row stands in for it. Text
					// typed on the on-screen keyboard sends no key events, so the text is compared.
					if(sCode.equalsIgnoreCase(sAirportCode))
					{
						holder.txvAirportCode.setTextColor(getResources().getColor(R.color.color_orange));
						if(!blIsCodeEntered && sCode.equals(txeAirportCodeValue.getText().toString()))
							txeAirportCodeValue.setText("");
					}
					else
					{
						holder.txvAirportCode.setTextColor(getResources().getColor(R.color.color_silver_blue));
					}
				}
				catch(Exception ex)
				{
					General.SendError(ex);
					General.ShowMessage(AirportListActivity.this, "Error", ex.getMessage());
				}
			} 
			catch(Exception ex)
			{
				General.SendError(ex);
			}
			return view;
		}
	}
	
	static class ViewHolder 
	{
		TextView txvAirportAddress;
		TextView txvAirportCode;
		TextView txvAirportName;
	}
	
	/**
	 * Both sorts work on their own copy and append to the session lists, so the caller clears
	 * those first. The copies share the Airport objects, so the dDistance set in sortByDistance is
	 * written to the session's airports.
	 */
	public void SortAirport()
	{
		ArrayList<Airport> lstAirports = new ArrayList<Airport>();
		lstAirports.addAll(General.session.Airports);
		sortByDistance(lstAirports);
		sortByCity(lstAirports);
	}
	
	public void sortByCity(List<Airport> airports)
	{
		List<Airport> lstTempList = new ArrayList<Airport>();
		lstTempList.addAll(airports);
		
		Collections.sort(lstTempList, new Comparator<Object>() 
		{
			public int compare(Object o1, Object o2) 
			{
				Airport c1 = (Airport) o1;
				Airport c2 = (Airport) o2;
				// Case-insensitive, so "boston" and "Boston" compare equal. The sort is stable, so
				// equal cities keep the session order, not the distance order.
				return c1.city.compareToIgnoreCase(c2.city);
			}
		});
		
		General.session.SortedAirportsByCity.addAll(lstTempList);
	}
	
	@SuppressWarnings("deprecation")
	public void sortByDistance(List<Airport> airports)
	{
		List<Airport> lstTempList = new ArrayList<Airport>();
		lstTempList.addAll(airports);
		
		Location fromLocation=null;
		
		// The order is the session's current location, then the last known fused, GPS and network
		// fixes. A fix equal to an empty Location counts as no fix.
		if(General.session.currentLocation==null)
		{
			LocationManager mlocManager= (LocationManager)getSystemService(Context.LOCATION_SERVICE);
			fromLocation = mlocManager.getLastKnownLocation(LocationManager.FUSED_PROVIDER);
			if(fromLocation==null || fromLocation.equals(new Location("")))
			{
			    Location loc = new Location("");
				fromLocation = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				
			}
			if(fromLocation==null || fromLocation.equals(new Location("")))
			{
			    Location loc = new Location("");
				fromLocation = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				
			}
		}
		else
		{
			fromLocation=General.session.currentLocation;
		}
		
		// With no usable fix, the copy is added in session order, unsorted, and each dDistance
		// keeps whatever value it had.
		if (fromLocation!=null && !fromLocation.equals(new Location("")))
		{
			for(Airport item: lstTempList){
				Location toLocation = new Location(LocationManager.FUSED_PROVIDER);
				toLocation.setLatitude(item.coordinate.Latitude);
				toLocation.setLongitude(item.coordinate.Longitude);
				
				// distanceTo returns metres along the earth's surface.
				item.dDistance = fromLocation.distanceTo(toLocation);
	        }						
			
			Collections.sort(lstTempList, new Comparator<Object>()
					{
						public int compare(Object o1, Object o2) 
						{
							// The 1e9 defaults are used only if reading dDistance throws.
							float distance1 = 1000*1000*1000;
							float distance2 = 1000*1000*1000;
		
							Airport c1 = (Airport)o1;
							Airport c2 = (Airport)o2;
							
							try
							{
								distance1 = (float)c1.dDistance;
								distance2 = (float)c2.dDistance;
							}
							catch(Exception ex)
							{
								General.SendError(ex);
								Log.e("Sorting Error", c1.airportName);
							}
								
							// Ascending, so the nearest airport comes first.
							return Float.compare(distance1,distance2);
						}
					});
		}
		
		General.session.SortedAirportsByDistance.addAll(lstTempList);
	}
}
