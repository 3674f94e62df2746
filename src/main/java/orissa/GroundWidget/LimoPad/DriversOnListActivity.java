/*
 * Shows a popup-style screen listing the drivers queued in the zone the current driver is booked
 * into. Each row gives the list position and the vehicle number in its own colour, with an arrow
 * on the logged-in driver's row. onCreate sets up the window, fills the heading from the session's
 * zone name (falling back to an intent extra) and copies the driver list from the DriverList
 * intent extra. It then wires the cancel button and binds the private adapter. On tablets a
 * configuration change repositions the window through General, and most steps report errors
 * through General.SendError rather than letting them escape.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.DispatchListItem;

public class DriversOnListActivity extends BaseActivity
{
	/**
	 * Filled from the intent extra in onCreate; the adapter reads this same list object.
	 */
	ArrayList<DispatchListItem> listDrivers;
	
	TextView txvHeading;
	Button btnCancel;
	ListView lstvDrivers;
	
	String sCode="";
	
	boolean blIsCodeEntered=false;
	
	/**
	 * Window offsets passed to General when repositioning on tablets; both start at 0.
	 */
	int iViewTop=0;
	int iViewRight=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			// The theme is set before the content view so that it applies; requestWindowFeature
			// must also come before setContentView, or Android throws.
			if(!General.isTablet(this))
				super.setTheme(R.style.MyTheme);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Clearing FLAG_DIM_BEHIND keeps the screen behind the popup undimmed.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			setContentView(R.layout.driverslist);

			super.onCreate(savedInstanceState);
			
			listDrivers = new ArrayList<DispatchListItem>();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnCancel = (Button) findViewById(R.id.btnCancel);
			
			lstvDrivers = (ListView) findViewById(R.id.lstvDrivers);
			lstvDrivers.setItemsCanFocus(false);
			
			try
			{
				Bundle extras = getIntent().getExtras();
				
				String sZoneName = "";
				
				try
				{
					// The session's zone name comes first; if reading it throws, the
					// BookedInZoneCode extra is used instead.
					sZoneName=General.session.currentBookInZoneName;
				}
				catch(Exception ex)
				{
					sZoneName=extras.getString("BookedInZoneCode");
					
					General.SendError(ex);
				}
				
				txvHeading.setText("Drivers In "+sZoneName);
							
				// DriverList must be a serializable ArrayList of DispatchListItem; if it is
				// missing or of another type, the error is reported, the list stays empty and the
				// screen still opens.
				listDrivers.addAll((ArrayList<DispatchListItem>)extras.getSerializable("DriverList"));
			}
			catch(Exception ex)
			{
				General.SendError(ex);
			}
					
			attachEvents();
			
			BindList();
			
			// Passes General the view three levels above the heading together with this activity.
			General.setupUI((View)txvHeading.getParent().getParent().getParent(), this);
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		
		// Only tablets reposition the window after a configuration change.
		if(General.isTablet(this))
			SetHeightWidth();
	}
	
	public void SetHeightWidth()
	{
		try
		{
			General.setPopupListLayoutPopupLocationFlightInfo(this, getWindow(), iViewTop, iViewRight);
		}
		catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	private void attachEvents()
	{
		try
		{
			btnCancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Closes the screen without setting a result.
					finish();
				}
			});
		}
		catch (Exception ex)
		{
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}
	
	private void BindList()
	{
		try
		{
			lstvDrivers.setAdapter(new DriverListAdapter(listDrivers, this));
			
			lstvDrivers.setItemsCanFocus(false);
	        // Single choice mode lets the list hold at most one checked row.
	        lstvDrivers.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
		catch (Exception ex)
		{
			General.SendError(ex);
		}
    }
	
	private class DriverListAdapter extends BaseAdapter 
	{
		/**
		 * The activity's list object, not a copy.
		 */
		private ArrayList<DispatchListItem> listDriverOnList;
		private LayoutInflater mInflater; 
		
		public DriverListAdapter(ArrayList<DispatchListItem> listDrivers, Context context)
		{
			this.listDriverOnList = listDrivers;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() 
		{
			return listDriverOnList.size();
		}

		@Override
		public Object getItem(int position) 
		{
			return listDriverOnList.get(position);
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			int type = getViewTypeCount();
			ViewHolder holder=null;
			
			try
			{
				if (convertView==null)
				{
					convertView=mInflater.inflate(R.layout.driverslistview, null);
					holder = new ViewHolder();
					
					holder.txvDriverNumber = (TextView)convertView.findViewById(R.id.txvDriverNumber);
					holder.rlDriverRow = (RelativeLayout) convertView.findViewById(R.id.rlDriverRow);
					holder.tvArrow=(TextView)convertView.findViewById(R.id.tvArrow);
					holder.txvPositionInList=(TextView)convertView.findViewById(R.id.txvPositionInList);
					convertView.setTag(holder);
				}
				else
				{
					holder=(ViewHolder)convertView.getTag();
				}
				
				DispatchListItem driver=listDriverOnList.get(position);
				
				// For example, position 3 shows as "3. ".
				holder.txvPositionInList.setText(driver.ListPosition+". ");
				holder.txvDriverNumber.setText(driver.VehicleNo);
				// DriverColorCode holds hex digits without the '#', e.g. "FF0000" gives red; an
				// invalid code makes parseColor throw, which the catch below handles.
				holder.txvDriverNumber.setTextColor(Color.parseColor("#"+driver.DriverColorCode));
				
				// Black text gets a white background so it stays readable
				if(driver.DriverColorCode.equals("000000"))
					holder.txvDriverNumber.setBackgroundColor(Color.WHITE);
				else
					holder.txvDriverNumber.setBackgroundColor(Color.BLACK);
				
				// Mark the row of the logged-in driver
				if(driver.VehicleNo.equals(General.session.driverAuthInput.DriverId))
				{
					holder.tvArrow.setVisibility(View.VISIBLE);
				}
				else
				{
					// INVISIBLE rather than GONE keeps the arrow's space in every row.
					holder.tvArrow.setVisibility(View.INVISIBLE);
				}
			}
			catch(Exception ex)
			{
				// The error is reported and also shown to the user, and the row is returned as far
				// as it was filled.
				General.SendError(ex);
				General.ShowMessage(DriversOnListActivity.this, "Error", ex.getMessage());
			}
			
			return convertView;
		}
	}
	
	 /**
	  * Cached child views of one driver row, stored in the row's tag by the adapter.
	  */
	 static class ViewHolder 
	 {
		CheckBox cbCheckBox;
		TextView txvDriverNumber;
		RelativeLayout rlDriverRow;
		TextView txvPositionInList;
		TextView tvArrow;
	 }
}
