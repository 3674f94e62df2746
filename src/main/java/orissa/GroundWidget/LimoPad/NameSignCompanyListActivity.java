/*
 * Shows the shared name-sign company list (General.nameSignCompany) in a popup and returns the
 * user's choice to the caller. Bind reads the current company id and name from the launching
 * intent, and the adapter marks the matching row with a check image. The row whose CompanyId is -1
 * is shown as "Other" with an editable field. Its text is tracked in sCompanyNameType by a text
 * watcher, onKeyDown and the Select button. Tapping a normal row, pressing Select or pressing
 * Cancel all end in the private setResult, which sets the result and finishes the activity.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.NameSignCompany;

public class NameSignCompanyListActivity extends PopupActivity {
	
	ListView lstvCompanies;
	Button btnSelect;
	Button btnCancel;
	TextView txvEmpty;
	TextView txvHeading;
	int iCode;
	/**
	 * Current company name from the intent, used to prefill the "Other" field when that entry was
	 * the previous choice.
	 */
	String sCompanyName ="";
	/**
	 * Text typed into the "Other" field; this is the name returned by the Select button.
	 */
	String sCompanyNameType = "";

	static class ViewHolder {
		TextView txvCompanyName;
		ImageView imgSelected;
		EditText txeCompanyName;
    }


	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// Window features must be requested before setContentView, so this call comes first.
			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setContentView(R.layout.namesigncompanylist);			

			super.onCreate(savedInstanceState);

			SetHeightWidth();

			btnSelect = (Button)findViewById(R.id.btnSelect);
			btnCancel = (Button)findViewById(R.id.btnCancel);
			txvEmpty = (TextView)findViewById(R.id.txvEmpty);
			
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_namesign_select_company));
			
			lstvCompanies = (ListView)findViewById(R.id.lstvCompanies);
			lstvCompanies.setFooterDividersEnabled(false);
			// Rows start unfocusable; Bind turns this on only after the adapter is set.
			lstvCompanies.setItemsCanFocus(false);
			// Select stays hidden until the "Other" field is tapped, because only that path needs
			// it.
			btnSelect.setVisibility(View.GONE);

			if (General.nameSignCompany.size() == 0) {
				txvEmpty.setVisibility(View.VISIBLE);
			}

			attachEvents();
			
			Bind();
			
		} catch (Exception e) {
			General.SendError(e);
		}
	}	
	
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

    public boolean onKeyDown(int keyCode, KeyEvent event){
    	if(keyCode != KeyEvent.KEYCODE_BACK){
        	View v = null;
        	EditText txt = null;
        	try {
        		// Converts the custom row's adapter index into a child index: with index 5 and
        		// first visible position 3, child 2 is used. If that row is scrolled off screen,
        		// no child is found and the key is not redirected.
        		v = lstvCompanies.getChildAt(General.nameSignCompanyCutsomtEntryIndex - lstvCompanies.getFirstVisiblePosition());
        		if (v != null) {
        			txt = (EditText)v.findViewById(R.id.txeCompanyName);
        			if (txt != null) {
        				// When the field lacks focus, it is focused and the key event is delivered
        				// again so that the keystroke lands in the field. The cursor is then moved
        				// to the end of the text.
        				if (txt.hasFocus() == false) {
        					txt.requestFocus();
        					txt.dispatchKeyEvent(event);
        					txt.setSelection(txt.getText().toString().length());
        				}
        				sCompanyNameType = txt.getText().toString();
        			}
        		}
    		} catch (Exception e) {
    			General.SendError(e);
    		}    		
    	}
    	return super.onKeyDown(keyCode, event);
    }	


	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, this.getWindow());
		} catch(Exception e) {
			General.SendError(e);
		}
	}

	private void attachEvents() {
		try {
			btnSelect.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {  
					
					EditText txeCompanyName = null;
					// Reads the field from the row that currently holds focus. If no row has
					// focus, the name tracked earlier in sCompanyNameType is used.
					View v1 = lstvCompanies.getFocusedChild();
					if (v1 != null) {
						txeCompanyName = (EditText)v1.findViewById(R.id.txeCompanyName);
						if (txeCompanyName != null) {
							sCompanyNameType = txeCompanyName.getText().toString();
						}
					}
					
					// An empty name keeps the popup open, puts focus back on the field and shows a
					// validation message.
					if (sCompanyNameType.length() == 0) {
						if (txeCompanyName != null) {
							txeCompanyName.requestFocus();
						}
						General.ShowMessage(NameSignCompanyListActivity.this, "validation", "Company name required.");
						return;
					}
					// "-1" is the id of the "Other" entry, so the caller receives the typed name
					// with that id.
					setResult("-1", sCompanyNameType);
					
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() { 
				@Override
				public void onClick(View v) {                     

					setResult("", "");
				}
			});				

			lstvCompanies.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					try {
						CompanyListAdapter myLa = (CompanyListAdapter)lstvCompanies.getAdapter();
						NameSignCompany selected = (NameSignCompany)myLa.getItem(position);
						// Returns the row's stored CompanyName, not the "Other" label that getView
						// shows for id -1.
						setResult(String.valueOf(selected.CompanyId), selected.CompanyName);

					} catch (Exception e) {
						General.SendError(e);
						General.ShowMessage(NameSignCompanyListActivity.this, "Error", e.getMessage());
					}
				}
			});

		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignCompanyListActivity.this, "Error", e.getMessage());
		}
	}

	/**
	 * An empty CompanyId means cancel: RESULT_CANCELED with no data. Otherwise the result is
	 * RESULT_OK with the id as a string.
	 */
	private void setResult(String CompanyId, String CompanyName){
		try { 
			if (CompanyId.length() == 0) {
				setResult(RESULT_CANCELED);
			} else {
				Intent i = new Intent();
				i.putExtra("CompanyId", CompanyId);	
				i.putExtra("CompanyName", CompanyName);				
				NameSignCompanyListActivity.this.setResult(RESULT_OK,i); 
			}	
			finish();
		} catch (Exception e) {
			General.SendError(e);
			General.ShowMessage(NameSignCompanyListActivity.this, "Error", e.getMessage());
		}
	}

	private void Bind() {
		try {
			Bundle extras = getIntent().getExtras(); 
			try {
				// A missing extra makes getInt return 0. A thrown exception also sets 0, so no row
				// is checked unless some company has id 0.
				iCode = extras.getInt("CompanyId");
			} catch(Exception e) {
				General.SendError(e);
				iCode = 0;
			}
			sCompanyName = extras.getString("CompanyName");
		} catch(Exception e) {
			General.SendError(e);
		}
		
		try{
			// The adapter keeps a reference to the shared list itself. Rows can take focus only
			// from here on, so the "Other" field becomes editable.
			lstvCompanies.setAdapter(new CompanyListAdapter(General.nameSignCompany, this));
			lstvCompanies.setItemsCanFocus(true);
			lstvCompanies.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		} catch (Exception e) {
			General.SendError(e);
		}					
	}

	/**
	 * Adapts the company list to rows. getItemId returns the position, so click handlers fetch the
	 * company through getItem.
	 */
	private class CompanyListAdapter extends BaseAdapter {

		private ArrayList<NameSignCompany> companies;
		private LayoutInflater mInflater;

		public CompanyListAdapter(ArrayList<NameSignCompany> arrCompanies,
				Context context) {	
			companies = arrCompanies;
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return companies.size();
		}

		public Object getItem(int position) {
			return companies.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			super.getViewTypeCount();

			try {

				// Row views are recycled. The holder caches child lookups, and every field is
				// reset below because a reused view still carries the state of its previous row.
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.namesigncompanylistview, null);
					holder = new ViewHolder();
					holder.txvCompanyName = (TextView)convertView.findViewById(R.id.txvCompanyName);
					holder.imgSelected = (ImageView)convertView.findViewById(R.id.imgSelected);
					holder.txeCompanyName = (EditText)convertView.findViewById(R.id.txeCompanyName);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder)convertView.getTag();
				}
				
				holder.imgSelected.setVisibility(View.GONE);
				if (iCode == companies.get(position).CompanyId) {
					holder.imgSelected.setVisibility(View.VISIBLE);
				}

				if (-1 == companies.get(position).CompanyId) {
					
					holder.txvCompanyName.setText("Other");
					// When "Other" was the previous choice, the field shows the text typed so far,
					// or else the name from the intent. Seeding sCompanyNameType lets Select work
					// without retyping.
					if (iCode == companies.get(position).CompanyId) {   
						if (sCompanyNameType.length() > 0) {
							holder.txeCompanyName.setText(sCompanyNameType);
						} else {
							sCompanyNameType = sCompanyName;
							holder.txeCompanyName.setText(sCompanyName);
						}
					}
					holder.txeCompanyName.setVisibility(View.VISIBLE);
					
		        	final ViewHolder ho = holder;
					holder.txeCompanyName.addTextChangedListener(new TextWatcher(){
						  public void afterTextChanged(Editable s) {						    
						  }
		
						  public void beforeTextChanged(CharSequence s, int start,int count, int after) {
						  }
		
						  public void onTextChanged(CharSequence s, int start, int before,int count) {
							  // Keeps sCompanyNameType in step with every edit so Select and the
							  // prefill use the latest text.
							  sCompanyNameType = ho.txeCompanyName.getText().toString();
						  }
					});
		
					holder.txeCompanyName.setOnClickListener(new View.OnClickListener() {                
			            public void onClick(View arg0) {
			                // Tapping the field reveals Select. The list then lets its descendants
			                // take focus first, so the field holds focus inside the list.
			                btnSelect.setVisibility(View.VISIBLE);
			                try {
				                InputMethodManager inputManager = (InputMethodManager)NameSignCompanyListActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
								if  (inputManager != null) {
											// let the custom entry field keep focus inside the list
											lstvCompanies.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
											ho.txeCompanyName.requestFocus();
								}
			                } catch (Exception e) {
				            	General.SendError(e);
				            }
			            }
			        });
				} else {    
					holder.txvCompanyName.setText(companies.get(position).CompanyName);
					// Hidden explicitly so a recycled "Other" view does not show its field on a
					// normal row.
					holder.txeCompanyName.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				General.SendError(e);
				General.ShowMessage(NameSignCompanyListActivity.this, "Error", e.getMessage());
          }               
          return convertView;

		}
	}	


}
