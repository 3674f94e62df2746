/*
 * Builds a popup list of zone names from the shared session zone data, picking the list by the
 * screen that started the popup, and hands the tapped row back as the activity result. The content
 * view is set before super.onCreate, and the popup layout is applied once at creation and again on
 * every configuration change.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Popup listing the zones to book into: the channel zones when ChannelZonesActivity opened it,
 * the zones of ZonesActivity otherwise. A tap returns result code 1 with the row's index into that
 * list in the "Position" extra; Cancel returns RESULT_CANCELED.
 */
public class BookInZoneListActivity extends PopupActivity {

	ListView lstvZones;
	Button btnCancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			// A window feature has to be requested before any content is added to the window, so
			// this call comes ahead of setContentView.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.bookinzonelist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			lstvZones = (ListView) findViewById(R.id.lstvZones);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			ArrayList<HashMap<String, Object>> zones = General.session.ZonesData;
			// getCallingActivity is null when the popup was not started for a result, and then the
			// plain ZonesData list is kept.
			if (getCallingActivity() != null && getCallingActivity().getClassName().equals(ChannelZonesActivity.class.getName()))
				zones = General.session.ChannelZonesData;

			ArrayList<String> zoneNames = new ArrayList<String>();
			if (zones != null) {
				for (HashMap<String, Object> zone : zones) {
					// A label such as "North (booked in)" comes from ZoneName plus the suffix only
					// when IsBookedIn holds Boolean.TRUE; a missing or non-Boolean flag adds
					// nothing.
					zoneNames.add(zone.get("ZoneName") + (Boolean.TRUE.equals(zone.get("IsBookedIn")) ? " (booked in)" : ""));
				}
			}
			if (zoneNames.isEmpty())
				((TextView) findViewById(R.id.txvEmpty)).setVisibility(View.VISIBLE);
			// Rows keep the order of the chosen zone list, so a row's position is also its index
			// in that list.
			lstvZones.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, zoneNames));

			lstvZones.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent();
					// The caller must read this index against the same list the popup used,
					// ChannelZonesData or ZonesData, or it will pick the wrong zone.
					intent.putExtra("Position", position);
					setResult(1, intent);
					finish();
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The popup layout is applied again for the new configuration, just as onCreate applied it
		// the first time.
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, getWindow());
		} catch (Exception e) {
			General.SendError(e);
		}
	}
}
