/*
 * Shows the provider codes saved on the device as a single-choice list and lets the user select,
 * delete or add one, then checks the chosen code before closing. The stored value under
 * "ProviderCodeAll" holds "code;name" entries joined by ":". AsyncProcessProvidersList parses that
 * value in the background into providers, a list of maps, and BindList hands the list to a new
 * ProviderListAdapter on the UI thread. Row and radio clicks mark one map selected, keep its code
 * in sSelectedAny and save it under "ProviderCode", and deletes rewrite the stored string. Done
 * runs AsyncProcessCheckProvider, and the add screen is opened with request code 999 so that the
 * list reloads when it returns RESULT_OK.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class ProviderListActivity extends HeaderActivity {

	ListView lstvProviders;
	Button btnDone;
	Button btnAdd;
	TextView txvHeading;

	/**
	 * Code of the currently selected provider. It starts from the session, changes on row, radio
	 * and delete actions, and is the code that Done sends to the check.
	 */
	String sSelectedAny = "";

	/**
	 * Each map holds "ProviderCode" and "ProviderName" as Strings and "ProviderSelected" as a
	 * Boolean. FillProviderList replaces the whole list instead of editing it.
	 */
	ArrayList<HashMap<String, Object>> providers = new ArrayList<HashMap<String, Object>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			// A window feature has to be requested before any content is added, so this comes
			// before setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.providerlist);

			super.onCreate(savedInstanceState);

			txvHeading = (TextView) this.findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(getString(R.string.title_provider_provider_list));
			}

			btnDone = (Button) this.findViewById(R.id.btnDone);
			btnAdd = (Button) this.findViewById(R.id.btnAdd);
			lstvProviders = (ListView) this.findViewById(R.id.lstvProviders);
			lstvProviders.setItemsCanFocus(false);

			// Read before the list loads, so FillProviderList can mark the matching row as
			// selected.
			sSelectedAny = General.session.getProviderCode();
			attachEvents();

			// executeOnExecutor exists from API 11. The thread pool lets this task run alongside
			// other AsyncTasks instead of waiting in the serial queue, and older versions fall
			// back to execute().
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new AsyncProcessProvidersList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				new AsyncProcessProvidersList().execute();
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// When General.SDK is below 7, the first back press that is not a repeat is routed to
		// onBackPressed by hand. The key is still passed on to super.
		if (General.SDK < 7 && keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onBackPressed();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Back does nothing here. The activity finishes itself only at the end of a successful
	 * provider check.
	 */
	@Override
	public void onBackPressed() {
		return;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// 999 is the request code used by the Add button. The add screen can change the
			// session's provider, so the selection is read again and the list rebuilt.
			if (requestCode == 999) {
				try {
					sSelectedAny = General.session.getProviderCode();
					if (android.os.Build.VERSION.SDK_INT >= 11) {
						new AsyncProcessProvidersList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					} else {
						new AsyncProcessProvidersList().execute();
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		}
	}

	private void attachEvents() {
		try {
			btnDone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						General.ClearSession(false);
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							// The check uses whatever code is selected at the moment Done is
							// tapped.
							new AsyncProcessCheckProvider(sSelectedAny).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						} else {
							new AsyncProcessCheckProvider(sSelectedAny).execute();
						}
					} catch (Exception exc) {
					}
				}
			});
			btnAdd.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(ProviderListActivity.this, ProviderAddActivity.class);
					startActivityForResult(intent, 999);
				}
			});

		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
		}
	}

	/**
	 * Example: a stored value of "A1;Alpha:B2;Beta" gives two maps. If an entry has no ";",
	 * reading sPr[1] throws, the error is reported and the row keeps the empty name set by
	 * CreateProvider.
	 */
	private void FillProviderList() {
		try {
			// Runs on a background thread and fills a new list, so the current adapter keeps drawing
			// its own until BindList swaps in a fresh adapter on the UI thread.
			providers = new ArrayList<HashMap<String, Object>>();
			HashMap<String, Object> p;
			String sProviders = General.GetFromDevice("ProviderCodeAll");
			String[] allProvider = sProviders.split(":");
			for (int ii = 0; ii < allProvider.length; ii++) {
				String sPr[] = allProvider[ii].split(";");
				// The selected row is matched case-insensitively against the session code.
				p = CreateProvider(sPr[0], "", sSelectedAny.equalsIgnoreCase(sPr[0]));
				try {
					p.put("ProviderName", sPr[1]);
				} catch (ArrayIndexOutOfBoundsException aex) {
					General.SendError(aex);
				}
				providers.add(p);
			}
			
			Sort();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(ProviderListActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * Builds the list in the background, binds it on the UI thread and only then dismisses the
	 * progress dialog, so the dialog covers the whole reload.
	 */
	private class AsyncProcessProvidersList extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;

		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(ProviderListActivity.this, "Loading provider list. Please wait...");
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		protected Void doInBackground(String... arg0) {
			try {
				FillProviderList();
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return null;
		}

		protected void onPostExecute(Void unused) {

			try {
				BindList();
			} catch (Exception ex) {
				General.SendError(ex);
			}

			// dialog stays null if showing it failed in onPreExecute.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

		protected void onProgressUpdate(Long... values) {

		}
	}

	/**
	 * Validates one provider code off the UI thread. An empty sError means success: the provider
	 * is then remembered and the screen closes. Any other text is shown and the user stays on the
	 * list.
	 */
	private class AsyncProcessCheckProvider extends AsyncTask<String, Long, Void> {

		MyCustomProgressBar dialog = null;
		String sError = "";
		String providerCode = "";

		public AsyncProcessCheckProvider(String code) {
			providerCode = code;
		}

		protected void onPreExecute() {
			try {
				General.LogTaskName(this);
				dialog = General.showProgressDialog(ProviderListActivity.this, "Checking provider, Please wait...");
				sError = "";
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		protected Void doInBackground(String... arg0) {
			try {

				sError = General.CheckProviderCode(ProviderListActivity.this, providerCode);

			} catch (Exception ex) {
				General.SendError(ex);
				sError = ex.getMessage();
				// getMessage() can return null. The fallback keeps sError non-empty, so a failure
				// is never read as success.
				if (sError == null) {
					sError = "Error in provider checking.";
				}
			}
			return null;
		}

		protected void onPostExecute(Void unused) {
			try {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}

			try {
				if (sError.length() > 0) {
					General.ShowMessage(ProviderListActivity.this, "LimoPad Provider Code", sError);
				} else {
					// Example: stored "A1;Alpha" with session code "B2" and name "Beta".
					// ":A1;Alpha" has no ":B2;", so the value becomes "A1;Alpha:B2;Beta".
					String sProviders = General.GetFromDevice("ProviderCodeAll");
					
					// Each stored entry starts "code;" after a ":", so only a whole code matches.
					if (!(":" + sProviders).contains(":" + General.session.getProviderCode() + ";")) {
						if (sProviders.length() > 0) {
							sProviders += ":";
						}
						sProviders += General.session.getProviderCode()+";"+General.session.getProviderName();
						General.SaveToDevice("ProviderCodeAll", sProviders);
					}
					try {
						// The Crashlytics key is set only when the resource flag is on. Its
						// failures are swallowed so they cannot stop finish() below.
						if (ProviderListActivity.this.getResources().getBoolean(R.bool.USE_CRASHLYTICS)) {
							FirebaseCrashlytics.getInstance().setCustomKey("PROVIDER", General.session.getProviderCode());
						}
					} catch (Exception exc) {

					} 
					ProviderListActivity.this.finish();
				}
			} catch (Exception ex) {
				General.SendError(ex);
			}
		}

		protected void onProgressUpdate(Long... values) {

		}
	}

	/**
	 * Builds one row map. The name may be filled in later by the caller.
	 */
	private HashMap<String, Object> CreateProvider(String providerCode, String providerName, boolean selected) {
		HashMap<String, Object> provider = new HashMap<String, Object>();
		try {
			provider.put("ProviderCode", providerCode);
			provider.put("ProviderName", providerName);
			provider.put("ProviderSelected", selected);
		} catch (Exception ex) {
			General.SendError(ex);
		}

		return provider;
	}

	private void BindList() {
		try {
			// The scroll state is saved before the adapter is replaced and restored after, so a
			// reload keeps the list where it was.
			Parcelable state = lstvProviders.onSaveInstanceState();

			ProviderListAdapter adapter = new ProviderListAdapter(providers, this);

			lstvProviders.setAdapter(adapter);
			lstvProviders.setItemsCanFocus(false);
			lstvProviders.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);

			if (state != null) {
				lstvProviders.onRestoreInstanceState(state);
			}
		} catch (Exception ex) {
			General.SendError(ex);
			General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
		}
	}

	/**
	 * Caches a row's child views in the view's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView txvProviderCode;
		TextView txvProviderName;
		RadioButton rbtnProvider;
		Button btnDelete;
		RelativeLayout rlProviderRow;
	}

	private class ProviderListAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		/**
		 * Holds the list passed to the constructor, not a copy, so deletes done through the
		 * adapter change that same list object.
		 */
		private ArrayList<HashMap<String, Object>> providers = new ArrayList<HashMap<String, Object>>();

		public ProviderListAdapter(ArrayList<HashMap<String, Object>> providers, Context context) {
			this.providers = providers;
			this.mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return providers.size();

		}

		public Object getItem(int position) {
			return providers.get(position);

		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int iPosition, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			super.getViewTypeCount();
			try {
				if (convertView == null) {

					convertView = mInflater.inflate(R.layout.providerlistview, null);

					holder = new ViewHolder();
					holder.rlProviderRow = (RelativeLayout) convertView.findViewById(R.id.rlProviderRow);
					holder.txvProviderCode = (TextView) convertView.findViewById(R.id.txvProviderCode);
					holder.txvProviderName = (TextView) convertView.findViewById(R.id.txvProviderName);
					holder.rbtnProvider = (RadioButton) convertView.findViewById(R.id.rbtnProvider);
					holder.btnDelete = (Button) convertView.findViewById(R.id.btnDelete);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				
				// If the row layout has no separate name view, the name goes on the radio button's
				// text.
				if(holder.txvProviderName == null) {
					holder.rbtnProvider.setText((String) providers.get(iPosition).get("ProviderName"));
				} else {
					holder.txvProviderName.setText((String) providers.get(iPosition).get("ProviderName"));
				}
				holder.txvProviderCode.setText((String) providers.get(iPosition).get("ProviderCode"));
				

				// The flag is stored as a Boolean, and the round trip through toString reads it
				// back as a primitive.
				boolean selected = Boolean.valueOf(providers.get(iPosition).get("ProviderSelected").toString());

				if (selected) {
					holder.txvProviderName.setTypeface(null, Typeface.BOLD);
					holder.txvProviderName.setTextColor(Color.parseColor("#0000a0"));
					holder.rbtnProvider.setChecked(true);
				} else {
					holder.txvProviderName.setTypeface(null, Typeface.NORMAL);
					holder.txvProviderName.setTextColor(Color.parseColor("#000000"));
					holder.rbtnProvider.setChecked(false);
				}

				// Both tags carry the code, so the click handlers find the row's map by code
				// instead of by position.
				holder.rbtnProvider.setTag(holder.txvProviderCode.getText());
				holder.btnDelete.setTag(holder.txvProviderCode.getText());

				// The delete button is hidden when only one provider is listed. This keeps at
				// least one entry, which the reset to index 0 after a delete relies on.
				if (providers.size() == 1)
					holder.btnDelete.setVisibility(View.INVISIBLE);

				// The row's child at index 1 is expected to be the view tagged with the code. Each
				// map whose code matches is marked selected and all others are cleared, and
				// notifyDataSetChanged redraws the bold text and radio state.
				holder.rlProviderRow.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						RelativeLayout parentRL = (RelativeLayout) v;

						ProviderListAdapter adp = (ProviderListAdapter) ProviderListActivity.this.lstvProviders.getAdapter();

						for (int i = 0; i < adp.getCount(); i++) {
							HashMap<String, Object> hmp = (HashMap<String, Object>) adp.getItem(i);

							if ((parentRL.getChildAt(1).getTag().toString()).equalsIgnoreCase(hmp.get("ProviderCode").toString())) {
								hmp.put("ProviderSelected", true);
								sSelectedAny = hmp.get("ProviderCode").toString();
								General.SaveToDevice("ProviderCode", sSelectedAny);
							} else {
								hmp.put("ProviderSelected", false);
							}
						}
						adp.notifyDataSetChanged();
						
					}
				});

				// Same selection pass as the row click, but the radio button's own tag supplies
				// the code.
				holder.rbtnProvider.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						ProviderListAdapter adp = (ProviderListAdapter) ProviderListActivity.this.lstvProviders.getAdapter();

						for (int i = 0; i < adp.getCount(); i++) {
							HashMap<String, Object> hmp = (HashMap<String, Object>) adp.getItem(i);

							if ((v.getTag().toString()).equalsIgnoreCase(hmp.get("ProviderCode").toString())) {
								hmp.put("ProviderSelected", true);
								sSelectedAny = hmp.get("ProviderCode").toString();
								General.SaveToDevice("ProviderCode", sSelectedAny);
							} else {
								hmp.put("ProviderSelected", false);
							}
						}
						adp.notifyDataSetChanged();
					}
				});

				// Asks for confirmation before the row at iPosition, the position it was bound
				// with, is removed.
				holder.btnDelete.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						final Dialog dialog = General.createDialog(v.getContext(), R.layout.customdialogview);
						TextView txvTitle = (TextView) dialog.findViewById(R.id.textview_dialog_title);
						txvTitle.setText("Confirmation");
						TextView txv = (TextView) dialog.findViewById(R.id.textview_dialog_text);
						txv.setText("Do you want to delete this provider?");

						((Button) dialog.findViewById(R.id.button_dialog_yes)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									ProviderListAdapter adp = (ProviderListAdapter) ProviderListActivity.this.lstvProviders.getAdapter();
									HashMap<String, Object> hmpTmp = adp.providers.get(iPosition);
									
									// Check if selected provider is going to delete
									boolean blnResetPrimary = hmpTmp.get("ProviderCode").toString().equalsIgnoreCase(sSelectedAny);
									// Delete provider
									adp.providers.remove(iPosition);
									
									if(blnResetPrimary){
										// Make the first remaining provider the selected one
										adp.providers.get(0).put("ProviderSelected", true);
										sSelectedAny = adp.providers.get(0).get("ProviderCode").toString();
										General.SaveToDevice("ProviderCode", sSelectedAny);
									}
									
									// Save colon separated provider list to device
									try {
										// Rebuilds the value in the same "code;name" format that
										// FillProviderList parses. Example: remaining A1/Alpha and
										// B2/Beta give "A1;Alpha:B2;Beta".
										String sval = "";
										for (int i = 0; i < adp.providers.size(); i++) {
											if(sval.length() > 0){
												sval += ":";
											}
											
											sval += adp.providers.get(i).get("ProviderCode").toString() + ";"+adp.providers.get(i).get("ProviderName").toString();
									    }
										
										General.SaveToDevice("ProviderCodeAll", sval);
									}catch(Exception ex1){
										General.SendError(ex1);
									}
									
									adp.notifyDataSetChanged();

								} catch (Exception ex) {

								}
							}
						});

						((Button) dialog.findViewById(R.id.button_dialog_no)).setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								try {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
								} catch (Exception ex1) {

								}
							}
						});

						// The dialog's width comes from a General helper and its height wraps its
						// content.
						dialog.getWindow().setLayout(General.GetScreenWidthSmallPopupConfirm(ProviderListActivity.this), LayoutParams.WRAP_CONTENT);
						dialog.show();
					}
				});

			} catch (Exception ex) {
				General.SendError(ex);
				General.ShowMessage(ProviderListActivity.this, "Error", ex.getMessage());
			}

			return convertView;
		}
	}
	
	/**
	 * Orders rows by name followed by code, ignoring case. Example: "beta" sorts after "Alpha",
	 * and two rows both named "Alpha" are ordered by code, so A1 comes before B2.
	 */
	private void Sort() {
		try {
			Collections.sort(providers, new Comparator<HashMap<String, Object>>() {
				public int compare(HashMap<String, Object> a, HashMap<String, Object> b) {
					return (a.get("ProviderName").toString()+a.get("ProviderCode").toString()).compareToIgnoreCase(b.get("ProviderName").toString()+b.get("ProviderCode").toString());
				}
			});
		} catch (Exception exc) {
			General.SendError(exc);
		}
	}
	
}
