/*
 * Shows a popup list for choosing an account for a new ride and passes the choice back to the
 * calling activity. onCreate reads the code chosen earlier from the "AccountCode" extra into
 * sCode. Bind then puts a header row before each ListGroupId's accounts from
 * General.EnterNewRideAccounts, and AccountListAdapter draws headers and accounts as two view
 * types, showing a tick on the row whose AccountCode equals sCode. Both a row tap and Cancel end
 * in setResult, which finishes with RESULT_OK and an "Account" extra, or with RESULT_CANCELED when
 * the account code is empty.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.TreeSet;

import orissa.GroundWidget.LimoPad.DriverNet.EnterNewRideAccount;

public class JobNewRideAccountListActivity extends PopupActivity {

	ListView lstvAccounts;
	TextView txvEmpty;
	TextView txvHeading;
	Button btnCancel;
	String sCode = "";
	ArrayList<String> listAccountGroups = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Phones get MyTheme. Tablets keep the activity's own theme and are sized as a dialog
			// by SetHeightWidth.
			if (!General.isTablet(this))
				super.setTheme(R.style.MyTheme);
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.jobnewrideaccountlist);
			super.onCreate(savedInstanceState);

			SetHeightWidth();
			btnCancel = (Button) findViewById(R.id.btnCancel);
			txvEmpty = (TextView) findViewById(R.id.txvEmpty);
			lstvAccounts = (ListView) findViewById(R.id.lstvAccounts);
			txvHeading = (TextView) findViewById(R.id.txvHeading);

			txvHeading.setText(getString(R.string.title_new_ride_select_account));

			if (General.EnterNewRideAccounts.size() == 0)
				txvEmpty.setVisibility(View.VISIBLE);

			attachEvents();

			// Without extras, getExtras() returns null and the lookup throws. The catch then
			// leaves sCode empty, so no row shows the tick.
			try {
				if (getIntent().getExtras().containsKey("AccountCode"))
					sCode = getIntent().getExtras().getString("AccountCode");
			} catch (Exception ex) {
				General.LogError(ex);
				sCode = "";
			}

			Bind();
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
		SetHeightWidth();
	};

	public void SetHeightWidth() {
		try {
			if (General.isTablet(this)) {
				General.setDialogPopupLayout(this, getWindow());
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

	}

	private void attachEvents() {
		try {

			btnCancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A fresh EnterNewRideAccount is passed here, and setResult reports
					// RESULT_CANCELED for it when its AccountCode is empty.
					setResult(new EnterNewRideAccount());
				}
			});
			lstvAccounts.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						// The cast holds because Bind gives the list an AccountListAdapter in both
						// of its branches.
						EnterNewRideAccount item = (EnterNewRideAccount) ((AccountListAdapter) lstvAccounts.getAdapter()).getItem(position);
						// Rows whose AccountCode is empty do nothing when tapped; the list stays
						// open.
						if (!item.AccountCode.isEmpty()) {
							setResult(item);
						}
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(JobNewRideAccountListActivity.this, "Error", ex.getMessage());
					}
				}
			});
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	/**
	 * The activity finishes on both paths, and the caller can tell a choice from a cancel by
	 * RESULT_OK versus RESULT_CANCELED.
	 */
	private void setResult(EnterNewRideAccount account) {
		try {
			if (account.AccountCode.length() == 0) {
				setResult(RESULT_CANCELED);
			} else {
				Intent intent = new Intent();
				intent.putExtra("Account", account);
				setResult(RESULT_OK, intent);
			}
			finish();
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(this, "Error", ex.getMessage());
		}
	}

	private void Bind() {
		try {
			mAdapter = new AccountListAdapter(this);
			// Collects the distinct ListGroupId values in the order they first appear. Because
			// every account adds its group if it is not already there, the list is empty only when
			// there are no accounts.
			for (EnterNewRideAccount _new : General.EnterNewRideAccounts) {
				if (!listAccountGroups.contains(_new.ListGroupId))
					listAccountGroups.add(_new.ListGroupId);
			}

			// This flat adapter uses General.EnterNewRideAccounts directly and has no headers. It
			// is reached only when that list is empty.
			if (listAccountGroups.isEmpty()) {
				lstvAccounts.setAdapter(new AccountListAdapter(General.EnterNewRideAccounts, this));
			} else {
				for (int i = 0; i < listAccountGroups.size(); i++) {
					String row = listAccountGroups.get(i);

					// Add the header entry
					mAdapter.addSectionHeaderItem(row);
					// Example: accounts a1(A), b1(B) and a2(A) become [header A, a1, a2, header B,
					// b1], with headers at positions 0 and 3. Group names are matched ignoring
					// case.
					for (EnterNewRideAccount _new : General.EnterNewRideAccounts) {
						if (_new.ListGroupId.equalsIgnoreCase(row)) {
							mAdapter.addItem(_new);
						}
					}
				}
				lstvAccounts.setAdapter(mAdapter);

			}
			lstvAccounts.setItemsCanFocus(true);
			lstvAccounts.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private class AccountListAdapter extends BaseAdapter {

		/**
		 * Holds the positions of header rows in accounts, and getItemViewType looks each position
		 * up here.
		 */
		private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();
		private ArrayList<EnterNewRideAccount> accounts = new ArrayList<EnterNewRideAccount>();
		private LayoutInflater mInflater;

		private static final int TYPE_ITEM = 0;
		private static final int TYPE_SEPARATOR = 1;

		public AccountListAdapter(Context context) {

			mInflater = LayoutInflater.from(context);
		}

		public AccountListAdapter(ArrayList<EnterNewRideAccount> accounts, Context context) {
			this.accounts = accounts;
			mInflater = LayoutInflater.from(context);
		}

		public void addItem(final EnterNewRideAccount item) {
			accounts.add(item);
			notifyDataSetChanged();
		}

		public void addSectionHeaderItem(final String item) {
			accounts.add(new EnterNewRideAccount(item));
			// The header has just been appended, so its index is size - 1.
			sectionHeader.add(accounts.size() - 1);
			notifyDataSetChanged();
		}

		@Override
		public int getItemViewType(int position) {
			return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		public int getCount() {
			return accounts.size();
		}

		public Object getItem(int position) {
			return accounts.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder mHolder = null;
			int type_item = getItemViewType(position);
			int rowType = getViewTypeCount();

			try {
				if (convertView == null) {
					mHolder = new ViewHolder();
					switch (type_item) {
					case TYPE_ITEM:
						convertView = mInflater.inflate(R.layout.codenamelistview_gray_sub, null);
						mHolder.txvCode = (TextView) convertView.findViewById(R.id.txvCode);
						mHolder.txvName = (TextView) convertView.findViewById(R.id.txvName);
						mHolder.imgSelected = (ImageView) convertView.findViewById(R.id.imgSelected);
						break;
					case TYPE_SEPARATOR:
						convertView = mInflater.inflate(R.layout.newride_list_seperator, null);
						mHolder.txvName = (TextView) convertView.findViewById(R.id.textSeparator);
						break;
					}
					convertView.setTag(mHolder);
				} else {
					mHolder = (ViewHolder) convertView.getTag();
				}

				switch (type_item) {
				case TYPE_ITEM:
					mHolder.txvCode.setText(accounts.get(position).AccountDisplayCode);
					mHolder.txvName.setText(accounts.get(position).AccountName);
					// The tick is hidden first because a recycled row may still show it from an
					// earlier account.
					mHolder.imgSelected.setVisibility(View.GONE);

					if (sCode.equals(accounts.get(position).AccountCode)) {
						mHolder.imgSelected.setVisibility(View.VISIBLE);
					}
					break;
				case TYPE_SEPARATOR:
					mHolder.txvName.setText(accounts.get(position).ListGroupId);
					// Header rows show their group name and are made unclickable and disabled as
					// views.
					convertView.setClickable(false);
					convertView.setEnabled(false);
					break;
				}

			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(JobNewRideAccountListActivity.this, "Error", ex.getMessage());
			}
			return convertView;
		}
	}

	private AccountListAdapter mAdapter;

	static class ViewHolder {
		TextView txvCode;
		TextView txvName;
		ImageView imgSelected;
	}
}
