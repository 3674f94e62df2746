/*
 * Shows a popup list of job counts by category for the booked-in zone. onCreate takes the heading
 * from General.session, or from the "BookedInZoneCode" extra if reading the session throws, and
 * copies rows from the serialized "JobStatsList" extra. attachEvents makes Cancel close the
 * screen, and BindList gives the rows to JobStatsListAdapter, which shows each category's
 * description beside its AsapCount plus ResCount.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.JobStatsListItem;

public class JobsOnListActivity extends BaseActivity {

	ListView lstvJobStatsList;
	ArrayList<JobStatsListItem> listJobStats;

	TextView txvHeading;
	Button btnCancel;
	String sCode = "";
	boolean blIsCodeEntered = false;
	int iViewTop = 0;
	int iViewRight = 0;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The screen behind this popup is not darkened.
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

			setContentView(R.layout.jobstatslist);
			super.onCreate(savedInstanceState);
			// The list is created before the extras are read, so if reading fails the adapter
			// still gets an empty list rather than null.
			listJobStats = new ArrayList<JobStatsListItem>();

			txvHeading = (TextView) findViewById(R.id.txvHeading);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			lstvJobStatsList = (ListView) findViewById(R.id.lstvJobStatsList);
			lstvJobStatsList.setItemsCanFocus(false);
			// This inner try keeps a failure while reading extras from skipping attachEvents and
			// BindList. Cancel still works and the list still binds.
			try {
				Bundle extras = getIntent().getExtras();

				String zoneName = null;
				try {
					zoneName = General.session.currentBookInZoneName;
				} catch (Exception e) {
					// If this path runs with no extras, extras is null and the outer catch takes
					// over, leaving the heading unset.
					zoneName = extras.getString("BookedInZoneCode");
					General.SendError(e);
				}

				txvHeading.setText(zoneName);
				listJobStats.addAll((ArrayList<JobStatsListItem>) extras.getSerializable("JobStatsList"));
			} catch (Exception ex) {
				General.SendError(ex);
			}
			attachEvents();
			BindList();
			View view = (View) txvHeading.getParent().getParent().getParent();
			General.setupUI(view, this);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// do anything needed if the screen size changes
		if (General.isTablet(this)) {
			SetHeightWidth();
		}
	}

	public void SetHeightWidth() {
		try {
			// Nothing in this class changes iViewTop and iViewRight from 0, so the popup is always
			// placed using those zero values.
			General.setPopupListLayoutPopupLocationFlightInfo(this, getWindow(), iViewTop, iViewRight);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void attachEvents() {
		try {

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});

		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	private void BindList() {
		try {

			lstvJobStatsList.setAdapter(new JobStatsListAdapter(listJobStats, this));
			lstvJobStatsList.setItemsCanFocus(false);
			lstvJobStatsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private class JobStatsListAdapter extends BaseAdapter {

		private ArrayList<JobStatsListItem> listAdapterJobStats;

		private LayoutInflater mInflater;

		public JobStatsListAdapter(ArrayList<JobStatsListItem> listAdapterJobStats, Context context) {
			this.listAdapterJobStats = listAdapterJobStats;
			mInflater = LayoutInflater.from(context);

		}

		public int getCount() {
			return listAdapterJobStats.size();
		}

		public Object getItem(int position) {
			return listAdapterJobStats.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder = null;
			int rowType = getViewTypeCount();

			try {
				// A new row is inflated only when no recycled view is supplied. Otherwise the
				// holder stored in the view's tag is reused.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.jobstatslistview, null);
					mHolder = new ViewHolder();
					mHolder.txvCategory = (TextView) convertView.findViewById(R.id.txvCategory);
					mHolder.rlJobStatItemRow = (RelativeLayout) convertView.findViewById(R.id.rlJobStatItemRow);
					mHolder.txvNumOfJobs = (TextView) convertView.findViewById(R.id.txvNumOfJobs);
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}

				JobStatsListItem item = listAdapterJobStats.get(position);
				mHolder.txvCategory.setText(item.CategoryDescription);
				// The two counts are added before display, so an AsapCount of 3 and a ResCount of
				// 2 show as "5".
				mHolder.txvNumOfJobs.setText(String.valueOf(item.AsapCount + item.ResCount));

			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobsOnListActivity.this, "Error", ex.getMessage());
			}
			return convertView;
		}
	}

	static class ViewHolder {
		TextView txvCategory;
		RelativeLayout rlJobStatItemRow;
		TextView txvNumOfJobs;
	}
}
