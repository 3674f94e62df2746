/*
 * Settings screen whose category list, at positions 0 to 3, opens panels for sounds, card reader
 * test, navigation app and text zoom. Each panel reads and writes string preferences through
 * General.GetFromDevice and General.SaveToDevice. onCreate finds the views, loads the notification
 * ringtone rows, wires the listeners, restores the navigation choice and then lets ShowData fill
 * every adapter, so views must exist before events and data touch them. Tapping a sound row opens
 * a picker dialog over the cached ringtone rows; a pick saves that row's URI under the sound's
 * preference key and refreshes the sound list. Panel switches keep iSelectedScreen,
 * rlCurrentScreen and the shared session flag blIsInSettingsSecondScreen in step.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Locale;

public class SettingsActivity extends BottomMenuActivity {
	TextView txvHeading;
	Button btnBack;
	Button btnNavigationBack;
	Button btnAccessibilityBack;
	Button btnCreditCardReaderBack;

	Button btnHelp;
	ListView lstvSettings;
	ListView lstvSettingsSounds;
	ListView lstvNavigationOptions;
	ListView lstvCreditCardReaderOptions;
	Button btnSignOffNExit;
	RelativeLayout rlParamScreen;
	RelativeLayout rlResultScreen;
	RelativeLayout rlCurrentScreen;
	RelativeLayout rlNavigationScreen;
	RelativeLayout rlAccessibilityScreen;
	RelativeLayout rlCreditCardReaderScreen;
	ToggleButton chkApplicationSound;
	TextView txvProviderId;
	TextView txvDriverNumber;
	SeekBar sbMessageZoomSeekBar;
	SeekBar sbZoneZoomSeekBar;
	SeekBar sbJobsTabZoomSeekBar;
	SeekBar sbJobDetailZoomSeekBar;
	SeekBar sbJobOfferZoomSeekBar;
	TextView tvMessageZoomValue, tvMessageZoomExample;
	TextView tvZoneZoomValue, tvZoneZoomExample;
	TextView tvJobsTabZoomValue, tvJobsTabZoomExample;
	TextView tvJobDetailZoomValue, tvJobDetailZoomExample;
	TextView tvJobOfferZoomValue, tvJobOfferZoomExample;
	TextView tvSelectionSetByServerMessage;
	
	Button btnSendLog;

	/**
	 * Rows for the sound picker dialog, built once in onCreate by getNotificationSounds. Index 0
	 * is the Silent row and the rest follow the ringtone cursor order. Null when the cursor holds
	 * no rows.
	 */
	ArrayList<ListDataItem> notificationSound = null;
	/**
	 * Ringtone cursor, cached here so it is opened once and then closed in onDestroy.
	 */
	Cursor alarmsCursor = null;

	/**
	 * Stored navigation launch option. 0 to 2 pick rows 0 to 2 directly. 3 to 5 pick the same
	 * rows, but they also disable the list and show tvSelectionSetByServerMessage.
	 */
	int iNavigationOption = 0;
	/**
	 * Index of the panel last opened: 0 sounds, 1 card reader, 2 navigation, 3 accessibility, -1
	 * none. The category click handler ignores a tap on the position equal to this value.
	 */
	int iSelectedScreen = 0;
	/**
	 * Stored URI of the sound whose picker is being built; it is used only to find the preselected
	 * dialog row.
	 */
	String sSelectUri = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {

			// The theme is applied only when General.isTablet reports false, and it is set before
			// the content view is inflated so that it takes effect.
			if (!General.isTablet(this)) {
				setTheme(R.style.MyTheme);

			}
			setContentView(R.layout.settings);
			super.onCreate(savedInstanceState);
			// The panels start hidden behind the category list, so the shared flag starts false.
			General.session.blIsInSettingsSecondScreen=false;
			// Must run before attachEvents and ShowData, which both dereference the fields that
			// are found here.
			FindAllControls();
			// Loaded before any dialog can open, because ShowNotificaitonDialog indexes this list
			// to build its rows.
			notificationSound = getNotificationSounds();
			attachEvents();
			try{
				// Read before ShowData, because the NavigationAdapter constructor marks the row at
				// iNavigationOption as selected. A missing or non-numeric value throws here and is
				// handled by the catch below.
				iNavigationOption = Integer.valueOf(General.GetFromDevice("MapNavigationLaunchOption"));
				// Values 3 and above lock the list so the user cannot change the choice.
				if(iNavigationOption>=3)
				{
					tvSelectionSetByServerMessage.setVisibility(View.VISIBLE);
					lstvNavigationOptions.setEnabled(false);
				}
				// Maps each stored option to a row. Options 3, 4 and 5 fall back to rows 0, 1 and
				// 2, the option minus 3. Any value outside 0 to 5 selects no row.
				switch (iNavigationOption)
				{
				case 0:
					lstvNavigationOptions.setSelection(0);
					break;
				case 1:
					lstvNavigationOptions.setSelection(1);
					break;
				case 2:
					lstvNavigationOptions.setSelection(2);
					break;
				case 3:
					lstvNavigationOptions.setSelection(0);
					break;
				case 4:
					lstvNavigationOptions.setSelection(1);
					break;
				case 5:
					lstvNavigationOptions.setSelection(2);
					break;
				}
			}catch(Exception ex)
			{
				// A stored value that cannot be parsed is reported, then replaced by "0" so the
				// next start reads a valid option.
				General.SendError(ex);
				General.SaveToDevice("MapNavigationLaunchOption", "0");
			}			
			// Runs after the option is read, so the navigation adapter sees the final value of
			// iNavigationOption.
			ShowData();	

		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			// Sits in its own try, so it still runs when the setup above failed.
			super.ShowReleaseInfo();
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		General._CurrentActivity = this;
		General.session.blIsInSettingsSecondScreen = false;
		try {
			// The help button is shown only when LoginHelpOption is exactly 1; any other value
			// hides it.
			if (General.session.LoginHelpOption == 1) {
				btnHelp.setVisibility(View.VISIBLE);
			} else {
				btnHelp.setVisibility(View.GONE);
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		
		try
		{			
			// The bars are rebound on every start. Each call installs a listener and then restores
			// the bar from its own preference key, so the five zoom factors are kept apart.
			setSeekerBarValues(sbMessageZoomSeekBar,tvMessageZoomExample,tvMessageZoomValue, "MessageTabZoomFactor");
			setSeekerBarValues(sbZoneZoomSeekBar,tvZoneZoomExample,tvZoneZoomValue, "ZoneTabZoomFactor");
			setSeekerBarValues(sbJobsTabZoomSeekBar,tvJobsTabZoomExample,tvJobsTabZoomValue, "JobsTabZoomFactor");
			setSeekerBarValues(sbJobDetailZoomSeekBar,tvJobDetailZoomExample,tvJobDetailZoomValue, "JobDetailZoomFactor");
			setSeekerBarValues(sbJobOfferZoomSeekBar,tvJobOfferZoomExample,tvJobOfferZoomValue, "JobOfferZoomFactor");

		}catch(Exception Ex)
		{
			General.SendError(Ex);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			General.session.blIsInSettingsSecondScreen = false;
			// The cursor is opened only by getNotificationSounds, so it is null when that method
			// never ran.
			if (alarmsCursor != null) {
				alarmsCursor.close();
			}
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();

		boolean chkAppSound = chkApplicationSound.isChecked();
		if (!General.isTablet(this)) {
			// When General.isTablet reports false, this clears the open-panel index, so a tap on
			// any category, even the one already open, runs its Show method again.
			iSelectedScreen = -1;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled pick does nothing. When RESULT_OK arrives with a null Intent, the call below
		// throws, and the catch then shows a message.
		if (resultCode == Activity.RESULT_OK) {
			try {
				// The picker returns a null URI when its silent entry is chosen; that case is
				// handled in the else branch.
				Uri uri = (Uri) data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				String sPath = "";
				String sTitle = "";

				if (uri != null) {
					Ringtone alarm = RingtoneManager.getRingtone(this, uri);
					sPath = uri.toString();
					sTitle = alarm.getTitle(this);
				} else {
					// A null pick is stored as the system default notification URI and shown with
					// the fixed title "Transmitter".
					sPath = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
					sTitle = "Transmitter";
				}

				// The sound list adapter is set in ShowData, which onCreate always runs before any
				// result can arrive.
				final SoundListAdapter adapter = (SoundListAdapter) lstvSettingsSounds.getAdapter();

				// Request codes 91 to 106 each map to one preference key and one row label. A code
				// outside that range saves nothing but still triggers the refresh below.
				switch (requestCode) {
				case 91:
					
					General.SaveToDevice("SettingsNewMessagesNormal", sPath);					
					adapter.updateList(getString(R.string.settings_new_message_normal),sTitle);
					break;
				case 92:
					
					General.SaveToDevice("SettingsUnReadMessagesNormal", sPath);					
					adapter.updateList(getString(R.string.settings_unread_message_normal),sTitle);
					break;
				case 93:
					
					General.SaveToDevice("SettingsNewJobOffer", sPath);
					
					adapter.updateList(getString(R.string.settings_newjoboffer),sTitle);
					break;
				case 94:
					
					General.SaveToDevice("SettingsNewJobOfferCountdown", sPath);
					
					adapter.updateList(getString(R.string.settings_newjoboffer_countdown),sTitle);
					break;
				case 95:
					
					General.SaveToDevice("SettingsConnectionError", sPath);
					adapter.updateList(getString(R.string.settings_connection_error),sTitle);
					break;
				case 96:
					General.SaveToDevice("SettingsNewMessagesPersonal", sPath);					
					adapter.updateList(getString(R.string.settings_new_message_personal),sTitle);
					break;
				case 97:
					General.SaveToDevice("SettingsNewMessagesFleetManual", sPath);					
					adapter.updateList(getString(R.string.settings_new_message_fleet_manual),sTitle);
					break;
				case 98:
					
					General.SaveToDevice("SettingsNewMessagesFleetAutomated", sPath);					
					adapter.updateList(getString(R.string.settings_new_message_fleet_auto),sTitle);
					break;
				case 99:
					General.SaveToDevice("SettingsUnReadMessagesPersonal", sPath);					
					adapter.updateList(getString(R.string.settings_unread_message_personal),sTitle);
					break;
				case 100:				
					General.SaveToDevice("SettingsUnReadMessagesFleetManual", sPath);					
					adapter.updateList(getString(R.string.settings_unread_message_fleet_manual),sTitle);
					break;
				case 101:				
					General.SaveToDevice("SettingsUnReadMessagesFleetAutomated", sPath);					
					adapter.updateList(getString(R.string.settings_new_message_fleet_auto),sTitle);
					break;
				case 102:
					General.SaveToDevice("SettingsGPSUnavailableNotRequired", sPath);					
					adapter.updateList(getString(R.string.settings_gps_unavailable_not_required),sTitle);
					break;	
				case 103:
					General.SaveToDevice("SettingsGPSUnavailableRequired", sPath);					
					adapter.updateList(getString(R.string.settings_gps_unavailable_required),sTitle);
					break;
				case 104:
					General.SaveToDevice("SettingsRidesChanged", sPath);					
					adapter.updateList(getString(R.string.settings_rides_changed),sTitle);
					break;
				case 105:
					General.SaveToDevice("SettingsWaypointEntered", sPath);					
					adapter.updateList(getString(R.string.settings_waypoint_entered),sTitle);
					break;
				case 106:
					General.SaveToDevice("SettingsAutoBookZoneChanged", sPath);					
					adapter.updateList(getString(R.string.settings_autobookin_zone_changed),sTitle);
					break;
				}
				
				
				// updateList changes only the data model, so this refresh is needed before the new
				// title appears.
				adapter.notifyDataSetChanged();				
				
			} catch (Exception ex) {
				General.SendError(ex);
				// An exception with no message gets a fixed text, so the dialog never shows an
				// empty or null string.
				if (ex.getMessage() == null) {
					General.ShowMessage(SettingsActivity.this, "Error", "No ringtone availale.");
				} else {
					General.ShowMessage(SettingsActivity.this, "Error", ex.getMessage());
				}

			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is forwarded by hand only when General.SDK is below 7. onBackPressed is
		// empty, so forwarding it changes nothing visible.
		if (General.SDK < 7) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				onBackPressed();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Each panel's visibility is saved before super, so that LoadOnOrientationChange can
		// reopen the same panel.
		SaveOnOrientationChange(outState);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// The panels are reopened from the saved visibilities before super restores the view
		// state.
		LoadOnOrientationChange(savedInstanceState);
		super.onRestoreInstanceState(savedInstanceState);
	}

	private void FindAllControls() {
		try {
			lstvSettings = (ListView) findViewById(R.id.lstvSettings);
			lstvSettingsSounds = (ListView) findViewById(R.id.lstvSettingsSounds);
			lstvNavigationOptions = (ListView) findViewById(R.id.lstvNavigationOptions);
			lstvCreditCardReaderOptions = (ListView) findViewById(R.id.lstvCreditCardReaderOptions);
			chkApplicationSound = (ToggleButton) findViewById(R.id.chkApplicationSound);

			btnSignOffNExit = (Button) findViewById(R.id.btnSignOffNExit);
			rlParamScreen = (RelativeLayout) findViewById(R.id.rlParamScreen);
			rlResultScreen = (RelativeLayout) findViewById(R.id.rlResultScreen);
			rlNavigationScreen = (RelativeLayout) findViewById(R.id.rlNavigationScreen);
			rlAccessibilityScreen = (RelativeLayout) findViewById(R.id.rlAccessibilityScreen);
			rlCreditCardReaderScreen=(RelativeLayout) findViewById(R.id.rlCreditCardReaderScreen);

			
			// The sounds panel starts as the current one. When there is no rlParamScreen, the Show
			// methods swap this view out for the panel they open.
			rlCurrentScreen = rlResultScreen;
			txvHeading = (TextView) findViewById(R.id.txvHeading);
			txvHeading.setText(getString(R.string.title_settings));
			txvProviderId = (TextView) findViewById(R.id.txvProviderId);
			txvDriverNumber = (TextView) findViewById(R.id.txvDriverNumber);

			btnBack = (Button) findViewById(R.id.btnBack);
			btnNavigationBack = (Button) findViewById(R.id.btnNavigationBack);
			btnAccessibilityBack=(Button) findViewById(R.id.btnAccessibilityBack);
			btnCreditCardReaderBack=(Button) findViewById(R.id.btnCreditCardReaderBack);
			
			// The shared back button stays hidden until a Show method opens a panel through
			// rlParamScreen.
			btnBack.setVisibility(View.GONE);
			btnHelp = (Button) findViewById(R.id.btnHelp);
			btnSendLog = (Button) findViewById(R.id.btnSendLog);
			
			btnSendLog.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					General.SendLoagcatMail(SettingsActivity.this);				
					
				}
			});
			// The send-log button changes only when General.isDebugging is set; otherwise the
			// layout's own visibility applies.
			if(General.isDebugging)
			{
				btnSendLog.setVisibility(View.VISIBLE);
			}
			tvMessageZoomExample = (TextView)findViewById(R.id.tvMessageZoomExample);
			sbMessageZoomSeekBar = (SeekBar) findViewById(R.id.sbMessageZoomSeekBar);
			tvMessageZoomValue = (TextView)findViewById(R.id.tvMessageZoomValue);
			tvZoneZoomValue = (TextView)findViewById(R.id.tvZoneZoomValue);
			sbZoneZoomSeekBar = (SeekBar)findViewById(R.id.sbZoneZoomSeekBar);
			tvZoneZoomExample = (TextView)findViewById(R.id.tvZoneZoomExample);
			tvJobsTabZoomExample = (TextView)findViewById(R.id.tvJobsTabZoomExample);
			sbJobsTabZoomSeekBar = (SeekBar)findViewById(R.id.sbJobsTabZoomSeekBar);
			tvJobsTabZoomValue = (TextView)findViewById(R.id.tvJobsTabZoomValue);
			tvJobDetailZoomExample = (TextView)findViewById(R.id.tvJobDetailZoomExample);
			sbJobDetailZoomSeekBar = (SeekBar)findViewById(R.id.sbJobDetailZoomSeekBar);
			tvJobDetailZoomValue = (TextView)findViewById(R.id.tvJobDetailZoomValue);
			tvJobOfferZoomExample = (TextView)findViewById(R.id.tvJobOfferZoomExample);
			sbJobOfferZoomSeekBar = (SeekBar)findViewById(R.id.sbJobOfferZoomSeekBar);
			tvJobOfferZoomValue = (TextView)findViewById(R.id.tvJobOfferZoomValue);
			tvSelectionSetByServerMessage = (TextView) findViewById(R.id.tvSelectionSetByServerMessage);
		
			
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	private void attachEvents() {
		try {
			// These null guards let the same code serve layouts that leave out some of these
			// buttons.
			if (btnSignOffNExit != null) {
				btnSignOffNExit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Signoff Exit;
						Exit();
					}
				});
			}
			if (btnBack != null) {
				btnBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Param Back;
						onBackClick();
					}
				});
			}
			
			
			if (btnNavigationBack != null) {
				btnNavigationBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigation Back;
						onNavigationBackClick();
					}
				});
			}
			
			if (btnAccessibilityBack != null) {
				btnAccessibilityBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Accessibility Back;
						onAccessibilityBackClick();
					}
				});
			}
			if (btnCreditCardReaderBack != null) 
			{
				btnCreditCardReaderBack.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						onCreditCardBackClick();
					}
				});
			}
			
			chkApplicationSound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The flag is stored as the text "true" or "false". SetDefaultSound then fills
					// in any sound preference that is still empty, and it never overwrites a value
					// that is already set.
					General.SaveToDevice("Settings", "" + isChecked);
					SetDefaultSound();
		        }
		    });
			 lstvSettings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				 @Override
				 public void onItemClick(AdapterView<?> parent, View view, int position, long id) {					 
					 // Each position opens its panel only if that panel is not already the one
					 // recorded in iSelectedScreen. For example, tapping position 2 while
					 // iSelectedScreen is 2 does nothing.
					 if (iSelectedScreen != 0 && position == 0) {
						ShowResultView();						
					 }
					 if (iSelectedScreen != 1 && 1 == position) {
						ShowCreditCardReaderView();
						
					 }
					 if (iSelectedScreen != 2 && 2 == position) {
						ShowNavigationView();						
					 }
					 if (iSelectedScreen != 3 && 3 == position) {
						ShowAccessibilityView();
					 }
					 
				}
			 });		
			 
			lstvNavigationOptions.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {						
						
						// Only rows 1 and 2 are saved as themselves, and every other position
						// saves 0. So a tap never stores the locked values 3 to 5.
						if (position == 1) {
							General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(1));
						} else if (position == 2) {
							General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(2));
						} else {
							General.SaveToDevice("MapNavigationLaunchOption", String.valueOf(0));
						}

						// The tapped row becomes the only selected row; every other row is cleared
						// before the redraw.
						NavigationAdapter adapter = (NavigationAdapter) lstvNavigationOptions.getAdapter();
						adapter.setSelected(position, true);
						adapter.notifyDataSetChanged();
					}
				});
			
			lstvCreditCardReaderOptions.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				@Override
				public void onItemClick(AdapterView<?> parent, View v,
						int position, long id)
				{				    
					
						// Only row 0 exists in this list, and tapping it opens the card reader
						// test screen.
						if(position ==0){
							startActivity(new Intent(SettingsActivity.this, TestCardReaderActivity.class));
					}
					
				}				
			});


			lstvSettingsSounds.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
					
					// The row object carries the display label in key, which
					// ShowNotificaitonDialog matches against string resources to find the
					// preference.
					SoundItem item=(SoundItem)parent.getItemAtPosition(position);
					
					ShowNotificaitonDialog(item,view);
					
				}
			});
			
			if (btnHelp != null) {
				btnHelp.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String sHelpUrl = "";
						// A null help URL is passed to the browser helper as an empty string.
						if (General.session.LoginHelpUrl != null) {
							sHelpUrl = General.session.LoginHelpUrl;
						}
						General.openWebSiteInBrowser(SettingsActivity.this, sHelpUrl);
					}
				});
			}
			// This reads the driver details from General.session, so the session must be populated
			// before the screen opens.
			txvProviderId.setText(General.session.providerName);
			txvDriverNumber.setText(General.session.driverAuthInput.DriverId);
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Binds one zoom bar to its example text, its value label and its preference key, then
	 * restores the bar from the stored factor.
	 */
	private void setSeekerBarValues(SeekBar sbSeekBar, final TextView tvExample, final TextView tvValue, final String sPrefsKey) {
		
		sbSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}
			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				double scaleFactor = 1.0;
				// getString on a dimension resource returns its text form. The digits before the
				// last dot are kept, so a text of "18.0sp" becomes 18.
				String sAccessibilityExampleTextSizeDimen = getResources().getString(R.dimen.settings_accessibility_example_text_size);
				double dAccessibilityExampleTextSizeDimen = 
						Double.valueOf(sAccessibilityExampleTextSizeDimen.substring(0, sAccessibilityExampleTextSizeDimen.lastIndexOf('.')));
				// Progress maps linearly to scale, where factor = progress / 100 + 1. For example,
				// progress 0 gives 1.00 and progress 50 gives 1.50.
				scaleFactor = (double) (progress) / 100.0 + 1.0;
				tvExample.setTextSize((float) (dAccessibilityExampleTextSizeDimen*scaleFactor));
				tvValue.setText(String.format("%.2f", scaleFactor));
				
					tvExample.setText("Zoom Factor " + String.format("%.2f", scaleFactor));
					// Each change is saved at once, including changes that setProgress makes while
					// the bar is being restored.
					General.SaveToDevice(sPrefsKey, String.valueOf(scaleFactor));
				
			}
		});
		
		// An empty preference leaves progress at 0, which is factor 1.0. A stored "1.5" gives (1.5
		// - 1) * 100 = 50. Math.round absorbs floating error such as 49.999.
		double progress = 0;
		if(!General.GetFromDevice(sPrefsKey).isEmpty()){
			progress = (Double.valueOf(General.GetFromDevice(sPrefsKey))-1.0)*100;
		}		
		sbSeekBar.setProgress((int)Math.round(progress));
	}
	
	/**
	 * Turns a stored sound preference into the title shown in the sound list. An empty preference
	 * gives "", and the caller then keeps the row's empty value.
	 */
	private String GetTitle(String sKey) {
		String sTitle = "";
		try {
			String sValue = General.GetFromDevice(sKey);
			// The literal "Silent" is stored for no sound and is shown as is, without asking
			// RingtoneManager.
			if (sValue.length() > 0) {
				if (!sValue.equalsIgnoreCase("Silent")) {
					Ringtone ringtone = RingtoneManager.getRingtone(getBaseContext(), Uri.parse(sValue));
					if (ringtone != null) {
						sTitle = (ringtone.getTitle(this));
						// A URI whose ringtone title contains "unknown ringtone" in any letter
						// case is shown as "Silent".
						if(sTitle.toUpperCase(Locale.getDefault()).contains("UNKNOWN RINGTONE"))
						{
							sTitle="Silent";
						}
							
						
					}

				} else {
					sTitle = "Silent";
				}
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
		// Bundled resource sounds report their resource id as title
		if (sTitle.equals("2131492864")) {
			sTitle = "Contact";
		}
		if (sTitle.equals("2131492869")) {
			sTitle = "Voyager";
		}
		return sTitle;
	}
	
	/**
	 * Writes sDefaultValue only when the key holds an empty string, so a sound the user picked is
	 * never replaced.
	 */
	private void SetDefaultSound(String SoundName, String sDefaultValue) 
	{
		String defaultSound = "";
		try {
			
			defaultSound = General.GetFromDevice(SoundName);
			if (defaultSound.length() == 0)
			{
				General.SaveToDevice(SoundName, sDefaultValue);
			}
		}catch(Exception ex)
		{
			General.SendError(ex);
		}
	}
	
	/**
	 * Seeds every sound preference that is still empty. The resource flag IS_ETG chooses between
	 * bundled package sounds and the system default notification URI.
	 */
	private void SetDefaultSound() {
		
		try {
			Boolean isEtgSoundEnable = getResources().getBoolean(R.bool.IS_ETG);
			if (isEtgSoundEnable) 
			{
				General.SettingsNewMessagesDefaultSoundURIForETG = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName()
						+ "/2131492864";
				General.SettingsNewJobOfferDefaultSoundURIForETG = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName()
						+ "/2131492869";
				General.SettingsNewJobOfferCountdownDefaultSoundURIForETG = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + this.getPackageName()
						+ "/2131492869";
				
				SetDefaultSound("SettingsNewMessagesNormal",General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewMessagesPersonal",General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewMessagesFleetAutomated",General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewMessagesFleetManual",General.SettingsNewMessagesDefaultSoundURIForETG);
				SetDefaultSound("SettingsUnReadMessagesNormal","Silent");
				SetDefaultSound("SettingsUnReadMessagesPersonal","Silent");
				SetDefaultSound("SettingsUnReadMessagesFleetAutomated","Silent");
				SetDefaultSound("SettingsUnReadMessagesFleetManual","Silent");
				SetDefaultSound("SettingsRidesChanged","Silent");
				SetDefaultSound("SettingsNewJobOffer",General.SettingsNewJobOfferDefaultSoundURIForETG);
				SetDefaultSound("SettingsNewJobOfferCountdown",General.SettingsNewJobOfferCountdownDefaultSoundURIForETG);
				SetDefaultSound("SettingsConnectionError","Silent");
				SetDefaultSound("SettingsGPSUnavailableNotRequired","Silent");
				SetDefaultSound("SettingsGPSUnavailableRequired","Silent");
				SetDefaultSound("SettingsWaypointEntered","Silent");
				SetDefaultSound("SettingsAutoBookZoneChanged","Silent");															
			}
			else
			{
				// When the flag is false, most events default to the system notification URI, and
				// the two GPS events default to Silent.
				SetDefaultSound("SettingsNewMessagesNormal",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsNewMessagesPersonal",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsNewMessagesFleetAutomated",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsNewMessagesFleetManual",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsUnReadMessagesNormal",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsUnReadMessagesPersonal",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsUnReadMessagesFleetAutomated",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsUnReadMessagesFleetManual",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsRidesChanged",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsNewJobOffer",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsNewJobOfferCountdown",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsConnectionError",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsGPSUnavailableNotRequired","Silent");
				SetDefaultSound("SettingsGPSUnavailableRequired","Silent");
				SetDefaultSound("SettingsWaypointEntered",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
				SetDefaultSound("SettingsAutoBookZoneChanged",RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
								
			}
		
			
		} catch (Exception Ex) {
			General.SendError(Ex);
		}
	}

	private void ShowData() {
		try {
			// Each entry of this array is one category row, which SettingsListAdapter splits at
			// commas.
			String[] mimeTypes = getResources().getStringArray(R.array.settings_param_array);
			

			lstvSettings.setAdapter(new SettingsListAdapter(mimeTypes, this));
			lstvSettings.setItemsCanFocus(false);
			lstvSettings.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
			lstvSettings.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception ex) {
			General.SendError(ex);
		}

		try {
			
			try {
				// The row order here must match the launch option values: row 0 is option 0, row 1
				// is option 1 and row 2 is option 2.
				ArrayList<NavigationItem> lstData = new ArrayList<SettingsActivity.NavigationItem>();
				NavigationItem gitem = new NavigationItem();
				gitem.Title = "Google";
				
				gitem.selected = false;
				NavigationItem witem = new NavigationItem();
				witem.Title = "Waze";
				witem.selected = false;
				NavigationItem syitem = new NavigationItem();
				syitem.Title = "Sygic Truck";
				syitem.selected = false;
									
				
				lstData.add(gitem);
				lstData.add(witem);
				lstData.add(syitem);

				// The adapter constructor marks the row at iNavigationOption as selected, so this
				// must run after onCreate has read the option.
				lstvNavigationOptions.setAdapter(new NavigationAdapter(lstData, this));
				lstvNavigationOptions.setItemsCanFocus(false);
				lstvNavigationOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			} catch (Exception ex) {
				General.SendError(ex);
			}
			try{
				ArrayList<String> lstData = new ArrayList<String>();
				lstData.add("ID Tech UniMag");
				lstvCreditCardReaderOptions.setAdapter(new CreditCardReaderListAdapter(lstData, this));
				lstvCreditCardReaderOptions.setItemsCanFocus(false);
				lstvCreditCardReaderOptions.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
				
			}catch (Exception e) 
			{
				General.SendError(e);
			}
					
			// If reading or parsing the flag throws, the sound toggle falls back to true.
			boolean chkAppSound = true;

			try {
				chkAppSound = Boolean.parseBoolean(General.GetSoundSettingsFromDevice("Settings"));
			} catch (Exception ex) {
				General.SendError(ex);
			}
			// attachEvents has already installed the toggle listener. So if this call changes the
			// checked state, the listener also saves the flag and seeds the default sounds.
			chkApplicationSound.setChecked(chkAppSound);
			boolean checked = chkApplicationSound.isChecked();
			// Each row's key is its display label. It is the same label that
			// ShowNotificaitonDialog and onActivityResult match against.
			SoundItem item1 = new SoundItem(getString(R.string.settings_new_message_normal), "");
			SoundItem item2 = new SoundItem(getString(R.string.settings_new_message_personal), "");
			SoundItem item3 = new SoundItem(getString(R.string.settings_new_message_fleet_manual), "");
			SoundItem item4 = new SoundItem(getString(R.string.settings_new_message_fleet_auto), "");
			SoundItem item5 = new SoundItem(getString(R.string.settings_unread_message_normal), "");
			SoundItem item6 = new SoundItem(getString(R.string.settings_unread_message_personal), "");
			SoundItem item7 = new SoundItem(getString(R.string.settings_unread_message_fleet_manual), "");
			SoundItem item8 = new SoundItem(getString(R.string.settings_unread_message_fleet_automated), "");
			SoundItem item9 = new SoundItem(getString(R.string.settings_gps_unavailable_not_required), "");
			SoundItem item10 = new SoundItem(getString(R.string.settings_gps_unavailable_required), "");
			SoundItem item11 = new SoundItem(getString(R.string.settings_newjoboffer), "");
			SoundItem item12 = new SoundItem(getString(R.string.settings_newjoboffer_countdown), "");
			SoundItem item13 = new SoundItem(getString(R.string.settings_connection_error), "");
			SoundItem item14=  new SoundItem(getString(R.string.settings_rides_changed), "");
			SoundItem item15=  new SoundItem(getString(R.string.settings_waypoint_entered), "");
			SoundItem item16=  new SoundItem(getString(R.string.settings_autobookin_zone_changed), "");						
			
	
			// Defaults are seeded before the titles are read, so an untouched preference shows its
			// default instead of an empty value.
			SetDefaultSound();
			// The fleet manual and fleet automated reads below are crossed on purpose to item3 and
			// item4, and to item7 and item8, because those are the items built with the matching
			// labels.
			String sPath = GetTitle("SettingsNewMessagesNormal");
			if (sPath.length() > 0) item1.value = sPath;
			
			sPath = GetTitle("SettingsNewMessagesPersonal");
			if (sPath.length() > 0) item2.value = sPath;
			
			sPath = GetTitle("SettingsNewMessagesFleetAutomated");
			if (sPath.length() > 0) item4.value = sPath;

			sPath = GetTitle("SettingsNewMessagesFleetManual");
			if (sPath.length() > 0) item3.value = sPath;
			
			sPath = GetTitle("SettingsUnReadMessagesNormal");
			if (sPath.length() > 0) item5.value = sPath;
			
			sPath = GetTitle("SettingsUnReadMessagesPersonal");
			if (sPath.length() > 0) item6.value = sPath;

			sPath = GetTitle("SettingsUnReadMessagesFleetAutomated");
			if (sPath.length() > 0) item8.value = sPath;

			sPath = GetTitle("SettingsUnReadMessagesFleetManual");
			if (sPath.length() > 0) item7.value = sPath;
			
			sPath=GetTitle("SettingsRidesChanged");
			if (sPath.length() > 0) item14.value=sPath;
			
			sPath = GetTitle("SettingsGPSUnavailableNotRequired");
			if (sPath.length() > 0) item9.value = sPath;
	
			sPath = GetTitle("SettingsGPSUnavailableRequired");
			if (sPath.length() > 0) item10.value = sPath;
	
			sPath = GetTitle("SettingsNewJobOffer");
			if (sPath.length() > 0) item11.value = sPath;
	
			sPath = GetTitle("SettingsNewJobOfferCountdown");
			if (sPath.length() > 0) item12.value = sPath;
	
			sPath = GetTitle("SettingsConnectionError");
			if (sPath.length() > 0) item13.value = sPath;
			
			
			sPath = GetTitle("SettingsWaypointEntered");
			if (sPath.length() > 0) item15.value = sPath;
			
			sPath = GetTitle("SettingsAutoBookZoneChanged");
			if (sPath.length() > 0) item16.value = sPath;
			

			// This order, not the order in which the items were built, sets the order of the
			// on-screen rows.
			ArrayList<SoundItem> lstSoundsData = new ArrayList<SettingsActivity.SoundItem>();
			lstSoundsData.add(item1);
			lstSoundsData.add(item5);
			lstSoundsData.add(item11);
			lstSoundsData.add(item12);
			lstSoundsData.add(item13);
			lstSoundsData.add(item14);
			lstSoundsData.add(item2);
			lstSoundsData.add(item3);
			lstSoundsData.add(item4);
			lstSoundsData.add(item6);
			lstSoundsData.add(item8);
			lstSoundsData.add(item7);
			lstSoundsData.add(item9);
			lstSoundsData.add(item10);
			lstSoundsData.add(item15);
			lstSoundsData.add(item16);
			
			

			lstvSettingsSounds.setAdapter(new SoundListAdapter(lstSoundsData, this));
			lstvSettingsSounds.setItemsCanFocus(false);
			lstvSettingsSounds.setDivider(getResources().getDrawable(android.R.drawable.divider_horizontal_dark));
			lstvSettingsSounds.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	


	/**
	 * Stores the visibility constant of each panel. View.VISIBLE is 0, which is the value
	 * LoadOnOrientationChange checks for.
	 */
	private void SaveOnOrientationChange(Bundle outState) {
		try {
			if (rlResultScreen != null) {
				outState.putInt("SoundsScreen", rlResultScreen.getVisibility());
			}
			if (rlNavigationScreen != null) {
				outState.putInt("NavigationScreen", rlNavigationScreen.getVisibility());
			}
			if (rlAccessibilityScreen != null) {
				outState.putInt("AccessibilityScreen", rlAccessibilityScreen.getVisibility());
			}
			if (rlCreditCardReaderScreen != null) {
				outState.putInt("CreditCardReaderScreen", rlCreditCardReaderScreen .getVisibility());
			}
			
		} catch (Exception ex) {
		}
	}

	/**
	 * Reopens each panel whose saved visibility equals 0, meaning VISIBLE. When several match, the
	 * last Show call decides rlCurrentScreen and iSelectedScreen.
	 */
	private void LoadOnOrientationChange(Bundle savedInstanceState) {
		try {
			// The same null guard is used when saving, so a key is only read for a panel that was
			// saved.
			if (rlResultScreen != null && savedInstanceState.getInt("SoundsScreen") == 0) {
				ShowResultView();
			}
			
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
			if (rlNavigationScreen != null && savedInstanceState.getInt("NavigationScreen") == 0) {
				ShowNavigationView();
			}
		} catch (Exception ex) {
		}
		try {
			if (rlAccessibilityScreen != null && savedInstanceState.getInt("AccessibilityScreen") == 0) {
				ShowAccessibilityView();
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		try {
						
			if (rlCreditCardReaderScreen != null && savedInstanceState.getInt("CreditCardReaderScreen") == 0) {
				ShowCreditCardReaderView();
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}
		
	}

	/**
	 * Builds the picker rows as a Silent row followed by one row per notification ringtone, with
	 * each title and URI taken from RingtoneManager.
	 */
	private ArrayList<ListDataItem> getNotificationSounds() {
		ArrayList<ListDataItem> list = new ArrayList<ListDataItem>();
		try {
			RingtoneManager ringtoneManager = new RingtoneManager(this);
			ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
			// The cursor is reused if already open, because onDestroy closes only the single
			// instance kept in the field.
			if (alarmsCursor == null) {
				alarmsCursor = ringtoneManager.getCursor();
			}
			int alarmsCount = alarmsCursor.getCount();
			// moveToFirst is reached only when the count is 0, so it fails and the method returns
			// null, with no Silent row.
			if (alarmsCount == 0 && !alarmsCursor.moveToFirst()) {
				return null;
			}
			// The Silent row is built with the text "Silent" in place of a URI, so its stored
			// value matches the "Silent" checks in GetTitle.
			list.add(new ListDataItem("Silent", "Silent"));
			// A new cursor starts before the first row, so the first moveToNext lands on row 0 and
			// the loop visits each row once.
			while (!alarmsCursor.isAfterLast() && alarmsCursor.moveToNext()) {
				int currentPosition = alarmsCursor.getPosition();
				Uri uri = ringtoneManager.getRingtoneUri(currentPosition);
				Ringtone ringtone = General.getRingtone(this, uri);
				list.add(new ListDataItem(ringtone.getTitle(this), uri));
			}
		} catch (Exception ex) {
			General.SendError(ex);
		}

		return list;
	}

	public Uri uriMap(Uri initialUri) {
		// Resolves a "settings" uri to the uri stored in its value column
		Uri uri;

		if (initialUri.getAuthority().equals("settings")) {
			Cursor c = null;
			try {
				// An empty cursor or a failed query leaves the original URI unchanged, and the
				// finally block closes the cursor either way.
				c = this.getContentResolver().query(initialUri, new String[] { "value" }, null, null, null);
				if (c != null && c.moveToFirst()) {
					String s = c.getString(0);
					uri = Uri.parse(s);
				} else {
					uri = initialUri;
				}
			} catch (Exception ex) {
				uri = initialUri;
			} finally {
				if (c != null) {
					c.close();
				}
			}
		} else {
			uri = initialUri;
		}

		Log.e("Sounds", initialUri + "->" + uri);

		return uri;
	}
	
	/**
	 * Opens the sound picker for one sound row, preselects the stored sound and saves a new pick
	 * as soon as a row is tapped.
	 */
	private void ShowNotificaitonDialog(SoundItem item,View view)
	{
		try{
			
			//Display all phone custom sounds and set selected sound
			final SoundItem activityItem=item;
			
			
			String title="";
			// The row's label picks its preference key. A label that matches no branch leaves
			// sSelectUri as it was from the last dialog.
			if(item.key.equals(getString(R.string.settings_connection_error)))
			{
				title=title+getString(R.string.settings_connection_error);
				
				sSelectUri =General.GetFromDevice("SettingsConnectionError");				
			}
			
			else if(item.key.equals(getString(R.string.settings_new_message_normal)))
			{
				title=title+getString(R.string.settings_new_message_normal);
				
				sSelectUri =General.GetFromDevice("SettingsNewMessagesNormal");				
			}
			
			else if(item.key.equals(getString(R.string.settings_new_message_personal)))
			{
				title=title+getString(R.string.settings_new_message_personal);
				
				sSelectUri =General.GetFromDevice("SettingsNewMessagesPersonal");				
			}
			
			else if(item.key.equals(getString(R.string.settings_new_message_fleet_auto)))
			{
				title=title+getString(R.string.settings_new_message_fleet_auto);
				
				sSelectUri =General.GetFromDevice("SettingsNewMessagesFleetAutomated");				
			}
			
			else if(item.key.equals(getString(R.string.settings_new_message_fleet_manual)))
			{
				title=title+getString(R.string.settings_new_message_fleet_manual);
				
				sSelectUri =General.GetFromDevice("SettingsNewMessagesFleetManual");				
			}
			
			else if(item.key.equals(getString(R.string.settings_newjoboffer)))
			{
				title=title+getString(R.string.settings_newjoboffer);
				
				sSelectUri =General.GetFromDevice("SettingsNewJobOffer");				
			}
			
			else if(item.key.equals(getString(R.string.settings_newjoboffer_countdown)))
			{
				title=title+getString(R.string.settings_newjoboffer_countdown);
				
				sSelectUri =General.GetFromDevice("SettingsNewJobOfferCountdown");				
			}
			
			else if(item.key.equals(getString(R.string.settings_unread_message_normal)))
			{
				title=title+getString(R.string.settings_unread_message_normal);
				
				sSelectUri =General.GetFromDevice("SettingsUnReadMessagesNormal");				
			}
			
			else if(item.key.equals(getString(R.string.settings_unread_message_personal)))
			{
				title=title+getString(R.string.settings_unread_message_personal);
				
				sSelectUri =General.GetFromDevice("SettingsUnReadMessagesPersonal");				
			}
			
			else if(item.key.equals(getString(R.string.settings_unread_message_fleet_auto)))
			{
				title=title+getString(R.string.settings_unread_message_fleet_auto);
				
				sSelectUri =General.GetFromDevice("SettingsUnReadMessagesFleetAutomated");				
			}
			
			else if(item.key.equals(getString(R.string.settings_unread_message_fleet_manual)))
			{
				title=title+getString(R.string.settings_unread_message_fleet_manual);
				
				sSelectUri =General.GetFromDevice("SettingsUnReadMessagesFleetManual");				
			}
			
			else if(item.key.equals(getString(R.string.settings_rides_changed)))
			{
				title=title+getString(R.string.settings_rides_changed);
				
				sSelectUri =General.GetFromDevice("SettingsRidesChanged");				
			}
			
			else if(item.key.equals(getString(R.string.settings_gps_unavailable_not_required)))
			{
				title=title+getString(R.string.settings_gps_unavailable_not_required);
				
				sSelectUri =General.GetFromDevice("SettingsGPSUnavailableNotRequired");				
			}
			
			else if(item.key.equals(getString(R.string.settings_gps_unavailable_required)))
			{
				title=title+getString(R.string.settings_gps_unavailable_required);
				
				sSelectUri =General.GetFromDevice("SettingsGPSUnavailableRequired");				
			}
			
			else if(item.key.equals(getString(R.string.settings_waypoint_entered)))
			{
				title=title+getString(R.string.settings_waypoint_entered);
				
				sSelectUri =General.GetFromDevice("SettingsWaypointEntered");				
			}
			
			else if(item.key.equals(getString(R.string.settings_autobookin_zone_changed)))
			{
				title=title+getString(R.string.settings_autobookin_zone_changed);
				
				sSelectUri =General.GetFromDevice("SettingsAutoBookZoneChanged");				
			}
			
			
			final Dialog dialog;
			// When General.isTablet is true, the dialog is a popup of fixed size placed beside the
			// tapped row; otherwise it is full screen.
			if (General.isTablet(this)) {
				dialog = General.createDialog((Activity) this, R.layout.settings_sounds_dialoglistview);
				int[] location = new int[2];
				view.getLocationInWindow(location);
				int dialogWidth = (int) getResources().getDimension(R.dimen.sounds_list_popup_window_width);
				int dialogHeight = (int) getResources().getDimension(R.dimen.sounds_list_popup_window_height);							
				
				General.setDialogListLayoutPopupLocationWithWidth((Activity) this, dialog,dialogWidth,dialogHeight, view);
				
			} else {
				dialog = General.createFullScreenDialog(this, R.layout.settings_sounds_dialoglistview);
			}

			TextView txvHeading = (TextView) dialog.findViewById(R.id.txvHeading);
			if (txvHeading != null) {
				txvHeading.setText(title);
			}
			
			
			// The stored default URI is resolved to the sound it currently points to, so it can
			// match a concrete ringtone row.
			Uri defaultUri=RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Uri uri = uriMap(defaultUri);
			
			
			
			// Only a stored value equal to the default notification URI is replaced, and every
			// other value is compared as stored.
			if(sSelectUri.equals(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString()))
			{
				sSelectUri=uri.toString();
			}
			
			// Counts rows until the first URI that matches sSelectUri, ignoring case.
			int selectedIndex = 0;			
			for (ListDataItem di : notificationSound)
			{
				
				if(di.Uri.toString().equalsIgnoreCase(sSelectUri))
				{
					
					break;
				}
				selectedIndex++;
			}
			
			// When nothing matches, the index equals the list size. It is then reset to 0, so the
			// Silent row is preselected.
			if(selectedIndex==notificationSound.size())
			{
				selectedIndex=0;				
			}
			
			final ListView lstview = (ListView) dialog.findViewById(R.id.lstview);
			// The adapter sets the selected flag on the shared ListDataItem objects, so each time
			// a dialog opens, its constructor resets that state.
			lstview.setAdapter(new SoundAdapter(notificationSound, selectedIndex, this));
			lstview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);			 
			final Dialog dismissDialog = dialog;
			final Button buttonDialogYes = (Button) dialog.findViewById(R.id.button_dialog_yes);
			buttonDialogYes.setText(getString(R.string.text_button_ok));
			buttonDialogYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
					
						
							final SoundListAdapter adapter = (SoundListAdapter) lstvSettingsSounds.getAdapter();
							SoundAdapter soundAdapter=(SoundAdapter)lstview.getAdapter();
							ListDataItem soundDataItem=soundAdapter.getSelectedItem();
							// The selected row's URI is saved under the key found from
							// activityItem. A label that matches no branch leaves both the key and
							// the text empty.
							String sPrefsKey="";
							String sText="";
							if (activityItem.key.equals(getString(R.string.settings_connection_error)))
							{
								sPrefsKey="SettingsConnectionError";
								sText=getString(R.string.settings_connection_error);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_new_message_normal)))
							{
								sPrefsKey="SettingsNewMessagesNormal";
								sText=getString(R.string.settings_new_message_normal);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_new_message_personal)))
							{
								sPrefsKey="SettingsNewMessagesPersonal";
								sText=getString(R.string.settings_new_message_personal);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_new_message_fleet_auto)))
							{
								sText=getString(R.string.settings_new_message_fleet_auto);
								sPrefsKey="SettingsNewMessagesFleetAutomated";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_new_message_fleet_manual)))
							{
								sText=getString(R.string.settings_new_message_fleet_manual);
								sPrefsKey="SettingsNewMessagesFleetManual";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_newjoboffer)))
							{
								sPrefsKey="SettingsNewJobOffer";
								sText=getString(R.string.settings_newjoboffer);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_newjoboffer_countdown)))
							{
								sPrefsKey = "SettingsNewJobOfferCountdown";
								sText=getString(R.string.settings_newjoboffer_countdown);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_unread_message_normal)))
							{
								sPrefsKey="SettingsUnReadMessagesNormal";
								sText=getString(R.string.settings_unread_message_normal);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_unread_message_personal)))
							{
								sPrefsKey="SettingsUnReadMessagesPersonal";
								sText=getString(R.string.settings_unread_message_personal);								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_unread_message_fleet_auto)))
							{
								sText=getString(R.string.settings_unread_message_fleet_auto);
								sPrefsKey="SettingsUnReadMessagesFleetAutomated";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_unread_message_fleet_manual)))
							{
								sText=getString(R.string.settings_unread_message_fleet_manual);
								sPrefsKey="SettingsUnReadMessagesFleetManual";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_gps_unavailable_not_required)))
							{
								sText=getString(R.string.settings_gps_unavailable_not_required);
								sPrefsKey="SettingsGPSUnavailableNotRequired";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_gps_unavailable_required)))
							{
								sText=getString(R.string.settings_gps_unavailable_required);
								sPrefsKey="SettingsGPSUnavailableRequired";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_rides_changed)))
							{
								sText=getString(R.string.settings_rides_changed);
								sPrefsKey="SettingsRidesChanged";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_waypoint_entered)))
							{
								sText=getString(R.string.settings_waypoint_entered);
								sPrefsKey="SettingsWaypointEntered";								
							}
							
							else if (activityItem.key.equals(getString(R.string.settings_autobookin_zone_changed)))
							{
								sText=getString(R.string.settings_autobookin_zone_changed);
								sPrefsKey="SettingsAutoBookZoneChanged";								
							}
							
							
							
							// The URI is saved before the list text changes. A Silent pick stores
							// the text "Silent".
							General.SaveToDevice(sPrefsKey, soundDataItem.Uri.toString());
							adapter.updateList(sText, soundDataItem.Title);
							adapter.notifyDataSetChanged();																									
						
						if (dismissDialog != null && dismissDialog.isShowing()) {
							dismissDialog.dismiss();
						}
					} catch (Exception ex) {
						General.SendError(ex);
						General.ShowMessage(SettingsActivity.this, "Error", ex.getMessage());
					}
				}
			});

			// The OK button is hidden but stays wired, because a tap on a row calls performClick
			// on it to save and close.
			buttonDialogYes.setVisibility(View.GONE);
			Button buttonDialogNo = (Button) dialog.findViewById(R.id.button_dialog_no);
			buttonDialogNo.setText(getString(R.string.text_button_back));
			buttonDialogNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					try {
						if (dismissDialog != null && dismissDialog.isShowing()) {
							dismissDialog.dismiss();
						}
					} catch (Exception e) {
					}
				}
			});
			// A row tap selects that row, plays its sound unless it is Silent, then saves and
			// closes the dialog through the hidden OK button.
			lstview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
					SoundAdapter adapter = (SoundAdapter) lstview.getAdapter();
					RadioButton rbtnOption = (RadioButton) view.findViewById(R.id.rbtnOption);
					// The row position is read from the radio button's tag, which
					// SoundAdapter.getView sets to the position.
					int itemPosition =(Integer.parseInt(rbtnOption.getTag().toString()));
					ListDataItem item =(ListDataItem)adapter.getItem(itemPosition);
					// setSelected with false clears the tapped row and marks all other rows. The
					// call with true inside the loop then leaves only the tapped row selected.
					adapter.setSelected(itemPosition, false); 
					for (ListDataItem li : adapter.getItems()) {
						// The first row whose title matches, ignoring case, supplies the sound to
						// play. With duplicate titles, this may be an earlier row than the one
						// tapped.
						if (item.Title.equalsIgnoreCase(li.Title)) {
							adapter.setSelected(itemPosition, true); 

							// The Silent row has no real URI, so it is never played.
							if(!item.Title.equals("Silent"))
							{
								Ringtone r = General.getRingtone(SettingsActivity.this, li.Uri);
								r.play();
							}	
							break;
						}
					}
					adapter.notifyDataSetChanged();
					// Saving happens immediately on tap, and no separate confirmation step
					// follows.
					buttonDialogYes.performClick();
				}
			});			
			dialog.show();
		} catch (NullPointerException ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Opens the sounds panel. With rlParamScreen, the category list slides to the panel and the
	 * shared back button appears; without it, the current panel is swapped without animation.
	 */
	private void ShowResultView() {
		try 
		{
			iSelectedScreen = 0;
			// Both branches set the shared session flag, which the back handlers later clear.
			if (rlParamScreen != null && rlResultScreen != null) 
			{
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextView(this, rlParamScreen, rlResultScreen);
				btnBack.setVisibility(View.VISIBLE);
			} else if (rlCurrentScreen != null && rlResultScreen != null) 
			{
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextViewNoAnimation(this, rlCurrentScreen, rlResultScreen);
			}
			// Recorded so that the next Show call or onBackClick knows which panel to swap out.
			rlCurrentScreen = rlResultScreen;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Opens the navigation panel in the same two ways as ShowResultView. Without rlParamScreen,
	 * the panel's own back button is hidden.
	 */
	private void ShowNavigationView() {
		try {
			iSelectedScreen = 2;
			if (rlParamScreen != null && rlNavigationScreen != null) {
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextView(this, rlParamScreen, rlNavigationScreen);
				btnBack.setVisibility(View.VISIBLE);
			} else if (rlCurrentScreen != null && rlNavigationScreen != null) {
				btnNavigationBack.setVisibility(View.GONE);
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextViewNoAnimation(this, rlCurrentScreen, rlNavigationScreen);
			}
			rlCurrentScreen = rlNavigationScreen;
			
		} catch (Exception ex) {

			General.SendError(ex);
		}
	}

	
	/**
	 * Opens the accessibility panel in the same two ways as ShowResultView. Without rlParamScreen,
	 * the panel's own back button is hidden.
	 */
	private void ShowAccessibilityView() {
		try {
			iSelectedScreen =3;
			if (rlParamScreen != null && rlAccessibilityScreen != null) 
			{
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextView(this, rlParamScreen, rlAccessibilityScreen);
				btnBack.setVisibility(View.VISIBLE);
			} else if (rlCurrentScreen != null && rlAccessibilityScreen != null) {
				btnAccessibilityBack.setVisibility(View.GONE);
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextViewNoAnimation(this, rlCurrentScreen, rlAccessibilityScreen);
			}
			rlCurrentScreen = rlAccessibilityScreen;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	/**
	 * Opens the card reader panel in the same two ways as ShowResultView. Without rlParamScreen,
	 * the panel's own back button is hidden.
	 */
	private void ShowCreditCardReaderView() {
		try {
			iSelectedScreen = 1;
			if (rlParamScreen != null && rlCreditCardReaderScreen != null) 
			{
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextView(this, rlParamScreen, rlCreditCardReaderScreen);
				btnBack.setVisibility(View.VISIBLE);
			} else if (rlCurrentScreen != null && rlCreditCardReaderScreen != null) {
				btnCreditCardReaderBack.setVisibility(View.GONE);
				General.session.blIsInSettingsSecondScreen = true;
				General.showNextViewNoAnimation(this, rlCurrentScreen, rlCreditCardReaderScreen);
			}
			rlCurrentScreen = rlCreditCardReaderScreen;
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}

	/**
	 * Clearing the open-panel index lets the next category tap reopen any panel.
	 */
	public void onBackClick() {
		iSelectedScreen = -1;
		// Acts only while the category list is hidden. The sounds panel is checked by its
		// visibility, and any other panel is taken from rlCurrentScreen.
		if (rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {
			General.session.blIsInSettingsSecondScreen = false;

			// Any panel other than sounds is taken to be the panel last opened here.
			if (rlResultScreen.getVisibility() == View.VISIBLE) {
				General.showPreviousView(this, rlParamScreen, rlResultScreen);
			} else  {
				General.showPreviousView(this, rlParamScreen, rlCurrentScreen);
			}
		}
	}

	/**
	 * Returns to the category list only if the navigation panel is the visible one.
	 */
	public void onNavigationBackClick() {
		iSelectedScreen = -1;
		if (btnNavigationBack != null && rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {
			General.session.blIsInSettingsSecondScreen = false;			
			if (rlNavigationScreen.getVisibility() == View.VISIBLE) 
			{
				General.showPreviousView(this, rlParamScreen, rlNavigationScreen);
			}
		}
	}
	
	/**
	 * Returns to the category list only if the accessibility panel is the visible one.
	 */
	public void onAccessibilityBackClick() {
		iSelectedScreen = -1;
		if (btnAccessibilityBack != null && rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {
			General.session.blIsInSettingsSecondScreen = false;			
			if (rlAccessibilityScreen.getVisibility() == View.VISIBLE) {
				General.showPreviousView(this, rlParamScreen, rlAccessibilityScreen);
			}
		}
	}
	
	/**
	 * Returns to the category list only if the card reader panel is the visible one.
	 */
	public void onCreditCardBackClick() {
		iSelectedScreen=-1;
		if (btnAccessibilityBack != null && rlParamScreen != null && rlParamScreen.getVisibility() != View.VISIBLE) {
			General.session.blIsInSettingsSecondScreen = false;			
			if(rlCreditCardReaderScreen.getVisibility() == View.VISIBLE) {
			General.showPreviousView(this, rlParamScreen, rlCreditCardReaderScreen);
			}
		}
	}

	

	@Override
	public void onBackPressed() {
		// The back key does nothing on this screen
	}

	///////////////////////////////////////////////////////////////////////
	// Adaptors And View Holder Class
	///////////////////////////////////////////////////////////////////////
	private class SettingsListAdapter extends BaseAdapter {
		/**
		 * Each entry is a comma-separated text. The part before the first comma is the bold
		 * heading, and the second part is the subtitle.
		 */
		private String[] Items;
		private LayoutInflater mInflater;

		public SettingsListAdapter(String[] _values, Context context) {
			Items = _values;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return Items.length;
		}

		@Override
		public Object getItem(int position) {
			return Items[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			super.getViewTypeCount();
			try {				
				SoundViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.settingslitsitem, null);
					holder = new SoundViewHolder();
					holder.txvItem1 = (TextView) convertView.findViewById(R.id.txvItem1);
					holder.txvItem2 = (TextView) convertView.findViewById(R.id.txvItem2);
					holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);

					convertView.setTag(holder);
				} else {
					holder = (SoundViewHolder) convertView.getTag();
				}
				
				String item = Items[position];
				// An entry without a comma has no second part, so reading arrItem[1] throws. The
				// catch below reports it, and the row keeps only its heading.
				String arrItem[]=item.split(",");
				holder.txvItem1.setText(arrItem[0]);
				holder.txvItem1.setTypeface(null, Typeface.BOLD);
				// The subtitle is set only when the row layout has no image view.
				if(holder.imgv==null)
				{
					holder.txvItem2.setText(arrItem[1]);
				}
				

			} catch (Exception ex) {
				General.SendError(ex);
			}
			return convertView;
		}
	}

	/**
	 * Backs the sound list. Each item pairs a display label with the title of the chosen sound.
	 */
	private class SoundListAdapter extends BaseAdapter {
		ArrayList<SoundItem> Items;
		private LayoutInflater mInflater;

		public SoundListAdapter(ArrayList<SoundItem> _values, Context context) {
			Items = _values;
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Updates every item whose label equals sKey, so duplicate labels all take the new title.
		 */
		public void updateList(String sKey, String sValue) {
			for (SoundItem soundItem : Items) {
				if (soundItem.key.equals(sKey)) {
					soundItem.value = sValue;
				}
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
		public View getView(int position, View convertView, ViewGroup parent) {
			super.getViewTypeCount();
			try {
				SoundViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.settingssounditem, null);
					holder = new SoundViewHolder();
					holder.txvItem1 = (TextView) convertView.findViewById(R.id.txvItem1);
					holder.txvItem2 = (TextView) convertView.findViewById(R.id.txvItem2);
					convertView.setTag(holder);
				} else {
					holder = (SoundViewHolder) convertView.getTag();
				}

				SoundItem item = Items.get(position);
				holder.txvItem1.setText(item.key);
				try {
					// Strips the default wrapper from titles and writes the result back into the
					// item. For example, "Default (Chime)" becomes "Chime".
					item.value = item.value.replace("Default ringtone (", "");
					item.value = item.value.replace("Default (", "");
					item.value = item.value.replace(")", "");
				} catch (Exception ex) {
					General.SendError(ex);
				}
				holder.txvItem2.setText(item.value);

			} catch (Exception ex) {
				General.SendError(ex);
			}
			return convertView;
		}

	}

	/**
	 * Shared by several adapters. Each adapter fills only the fields that its own row layout
	 * contains.
	 */
	static class SoundViewHolder {
		TextView txvItem1;
		TextView txvItem2;
		RadioButton rbtnOption;
		TextView txvTitle;
		CheckedTextView checkedTextView;
		ImageView imgv;
	}
	
	/**
	 * Lists the card reader options. Each row shows the option name over a fixed hint.
	 */
	private class CreditCardReaderListAdapter extends BaseAdapter 
	{
		ArrayList<String> Items;
		private LayoutInflater mInflater;
		public CreditCardReaderListAdapter(ArrayList<String> _values, Context context) {
			Items = _values;
			mInflater = LayoutInflater.from(context);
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
		public View getView(int position, View convertView, ViewGroup parent) {
			
			super.getViewTypeCount();
			try {
				SoundViewHolder holder;
				if (convertView == null) {
					convertView = mInflater.inflate(R.layout.settingssounditem, null);
					holder = new SoundViewHolder();
					holder.txvItem1 = (TextView) convertView.findViewById(R.id.txvItem1);
					holder.txvItem2 = (TextView) convertView.findViewById(R.id.txvItem2);
					
					convertView.setTag(holder);
				} else {
					holder = (SoundViewHolder) convertView.getTag();
				}

				String sItem = Items.get(position);
				holder.txvItem1.setText(sItem);
				
				// The hint is the same for every row, because tapping row 0 opens the test screen.
				holder.txvItem2.setText("(Tap to test)");
				
			} catch (Exception ex) {
				General.SendError(ex);
			}
			return convertView;
								
								
					}
	}

	/**
	 * One sound list row: key is the display label used to find the preference, and value is the
	 * sound title shown under it.
	 */
	private class SoundItem {
		public SoundItem(String _key, String _value) {
			this.key = _key;
			this.value = _value;
		}
		public String key;
		public String value;
	}

	// ////////////////////////////////////////////////////////////////////////
	// Sound Dialog
	// ////////////////////////////////////////////////////////////////////////
	private class SoundAdapter extends BaseAdapter {

		/**
		 * Rows shared with notificationSound. The selected flag is written on those shared
		 * objects.
		 */
		private ArrayList<ListDataItem> Items;
		private LayoutInflater mInflater;

		/**
		 * Marks only the row at selectedIndex. An index outside the list leaves no row selected.
		 */
		public SoundAdapter(ArrayList<ListDataItem> _values, int selectedIndex, Context context) {
			Items = _values;
			mInflater = LayoutInflater.from(context);
			for (int i = 0; i < Items.size(); i++) {
				Items.get(i).selected = selectedIndex == i;
			}
		}

		public ArrayList<ListDataItem> getItems() {
			return Items;
		}

		/**
		 * Returns the first selected row, or null when none is selected.
		 */
		public ListDataItem getSelectedItem() {
			for (ListDataItem li : Items) {
				if (li.selected) {
					return li;
				}
			}
			return null;
		}

		/**
		 * With true, only selectedIndex is selected. With false, that row is cleared and every
		 * other row is selected.
		 */
		public void setSelected(int selectedIndex, boolean runOnNotifyDataSetChanged) {
			for(int i = 0; i < Items.size(); i++) 
			{
				if (i == selectedIndex) {
					Items.get(i).selected = runOnNotifyDataSetChanged;
				} else {
					Items.get(i).selected = !runOnNotifyDataSetChanged;
				}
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
		public View getView(int position, View convertView, ViewGroup parent) {

			super.getViewTypeCount();
			try {
				 
				SoundViewHolder holder;
				if (convertView == null) {
					
					convertView = mInflater.inflate(R.layout.customsingleselectlistview, null);
					holder = new SoundViewHolder();
					holder.txvTitle = (TextView) convertView.findViewById(R.id.txvTitle);
					holder.rbtnOption = (RadioButton) convertView.findViewById(R.id.rbtnOption);					
					convertView.setTag(holder);
				} else {
					holder = (SoundViewHolder) convertView.getTag();
				}

				ListDataItem item = Items.get(position);
				holder.txvTitle.setText(item.Title);
				// The tag carries the position for the dialog's click handler, which reads it back
				// with parseInt.
				holder.rbtnOption.setTag(position);
				holder.rbtnOption.setChecked(false);
				if (item.selected) {
					holder.rbtnOption.setChecked(true);
				}

			} catch (Exception ex) {
				General.SendError(ex);
			}
			return convertView;

		}
	}
	
	////////////////////////////////////////////////////////////////////////
	// Navigation Adaptor And View Holder Class
	////////////////////////////////////////////////////////////////////////
	private class NavigationAdapter extends BaseAdapter {

		/**
		 * The three app rows in launch option order: 0, 1, 2.
		 */
		private ArrayList<NavigationItem> Items;
		private LayoutInflater mInflater;

		/**
		 * Selects the row at iNavigationOption. Items and mInflater are set before that lookup, so
		 * the adapter still lists the rows when the lookup throws.
		 */
		public NavigationAdapter(ArrayList<NavigationItem> _values, Context context) 
		{
			try {

				Items = _values;
				mInflater = LayoutInflater.from(context);
				
				Items.get(iNavigationOption).selected = true;

			} catch (Exception ex) 
			{

				General.SendError(ex);
			}
		}

		public ArrayList<NavigationItem> getItems() 
		{
			return Items;
		}

		public NavigationItem getSelectedItem() {
			for (NavigationItem li : Items) {
				if (li.selected) {
					return li;
				}
			}
			return null;
		}

		/**
		 * Same rule as SoundAdapter.setSelected: with true, only selectedIndex stays selected.
		 */
		public void setSelected(int selectedIndex, boolean runOnNotifyDataSetChanged) {
			for (int i = 0; i < Items.size(); i++) 
			{
				if (i == selectedIndex) {
					Items.get(i).selected = runOnNotifyDataSetChanged;
				} else {
					Items.get(i).selected = !runOnNotifyDataSetChanged;
				}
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
		public View getView(int position, View convertView, ViewGroup parent) {

			super.getViewTypeCount();
			try 
			{

				NavigationViewHolder holder;
				if (convertView == null) 
				{
					convertView = mInflater.inflate(R.layout.custom_row_navigation_settings, null);
					holder = new NavigationViewHolder();
					holder.txvAppTitle = (TextView) convertView.findViewById(R.id.txvAppTitle);
					holder.txvStatus = (TextView) convertView.findViewById(R.id.txvStatus);
					holder.rbRadioButton = (RadioButton) convertView.findViewById(R.id.rbtnOption);
					holder.ivIcon=(ImageView) convertView.findViewById(R.id.ivIcon);
					convertView.setTag(holder);
				} else 
				{
					holder = (NavigationViewHolder) convertView.getTag();
				}

				NavigationItem item = Items.get(position);			
				holder.txvAppTitle.setText(item.Title);
				// Each of the three positions checks whether its own app package is installed and
				// shows its own icon.
				if(position==0){
				if (General.isAppInstalled("com.google.android.apps.maps")) 
				{
					holder.txvStatus.setText("Availble");
				} else 
				{
					holder.txvStatus.setText("Not Installed");
				}
				holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.gmaps_icon));
				}				
				if(position==1){
					if (General.isAppInstalled("com.waze")) 
					{
						holder.txvStatus.setText("Availble");
					} else 
					{
						holder.txvStatus.setText("Not Installed");
					}
					holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.waze_icon));
					}
				if(position==2){
					if (General.isAppInstalled("com.sygic.truck")) 
					{
						holder.txvStatus.setText("Availble");
					} else 
					{
						holder.txvStatus.setText("Not Installed");
					}
					holder.ivIcon.setImageDrawable(getResources().getDrawable(R.drawable.sygic_truck_icon));
					}
				
				
				// Rows are drawn in light grey while the locked message is on screen, matching the
				// disabled list.
				if(tvSelectionSetByServerMessage.isShown())
				{
					holder.txvAppTitle.setTextColor(Color.LTGRAY);
					holder.txvStatus.setTextColor(Color.LTGRAY);
				}
				
				// The same position tag as in the sound dialog rows, and the checked state is
				// rebuilt from item.selected on every bind.
				holder.rbRadioButton.setTag(position);
				holder.rbRadioButton.setChecked(false);
				if (item.selected) 
				{
					holder.rbRadioButton.setChecked(true);
				}
				
			} catch (Exception ex) 
			{
				General.SendError(ex);
			}
			return convertView;
		}
	}
	
	/**
	 * One navigation row: the app title shown and whether it is the chosen launch option.
	 */
	public class NavigationItem {

		public String Title;
		public  boolean selected;
	}
		

	/**
	 * Holds the views of one navigation row so getView can reuse them without calling findViewById
	 * again.
	 */
	static class NavigationViewHolder {

		TextView txvAppTitle;
		TextView txvStatus;
		RadioButton rbRadioButton;
		ImageView ivIcon;
		Boolean IsRead;
	}	
	
	
}
