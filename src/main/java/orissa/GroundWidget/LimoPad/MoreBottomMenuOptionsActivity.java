/*
 * Turns the passed tab keys into display labels, shows them in a plain list and routes a tap to
 * the matching bottom bar handler inherited from BottomMenuActivity. listLabels is built from
 * listButtons in the same order, so a row's position picks its key.
 */
package orissa.GroundWidget.LimoPad;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The More screen of the phone bottom bar: it lists the tabs that did not fit on the bar, as
 * passed in "listButtonsForSettings" ("Messages", "Zones", "NameSign", "FlightView", "DriverWorld",
 * "Settings"), and a tap opens that tab as its bottom bar button would.
 */
public class MoreBottomMenuOptionsActivity extends BottomMenuActivity
{
	/**
	 * Stays empty when the extra is missing, which gives an empty list.
	 */
	ArrayList<String> listButtons = new ArrayList<String>();
	ListView lstvMoreOptions;

	@SuppressWarnings("unchecked")
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		try
		{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.morebottommenuoptions);
			super.onCreate(savedInstanceState);

			ArrayList<String> listPassed = (ArrayList<String>) getIntent().getSerializableExtra("listButtonsForSettings");
			if (listPassed != null)
				listButtons = listPassed;

			ArrayList<String> listLabels = new ArrayList<String>();
			for (String sButton : listButtons)
			{
				// Only these three keys get spaced labels; every other key is shown exactly as
				// passed.
				if (sButton.equals("NameSign"))
					listLabels.add("Name Sign");
				else if (sButton.equals("FlightView"))
					listLabels.add("Flight Check");
				else if (sButton.equals("DriverWorld"))
					listLabels.add("Driver World");
				else
					listLabels.add(sButton);
			}

			lstvMoreOptions = (ListView) findViewById(R.id.lstvMoreOptions);
			lstvMoreOptions.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, listLabels));
			lstvMoreOptions.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id)
				{
					// position indexes listButtons directly, which works because listLabels
					// matches it one to one.
					String sButton = listButtons.get(position);
					// The tapped row view is passed where the handlers would get the bar button,
					// and a key not named here does nothing on tap.
					if (sButton.equals("Messages"))
						onClickBottomMessage(view);
					else if (sButton.equals("Zones"))
						onClickBottomZones(view);
					else if (sButton.equals("NameSign"))
						onClickBottomNameSign(view);
					else if (sButton.equals("FlightView"))
						onClickBottomFlightCheck(view);
					else if (sButton.equals("DriverWorld"))
						onClickBottomDriverWorld(view);
					else if (sButton.equals("Settings"))
						onClickBottomSettings(view);
				}
			});
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
	}
}
