package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suggestions for an address field from the Google place autocomplete. The predictions behind the
 * shown descriptions are kept in General.JsonPredictions in the same order, so a click handler can
 * read the place_id of the picked row by its position.
 */
public class PlacesAutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {

	private ArrayList<String> resultList = new ArrayList<String>();

	public PlacesAutoCompleteAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	@Override
	public int getCount() {
		// Count and items come from resultList, not from the adapter's own storage.
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// A null constraint gives no results, so publishResults keeps the old lists.
				if (constraint != null) {
					ArrayList<JSONObject> predictions = autocomplete(constraint.toString());
					filterResults.values = predictions;
					filterResults.count = predictions.size();
				}
				return filterResults;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Both lists are replaced together on the UI thread, so positions always match.
				if (results != null && results.count > 0) {
					ArrayList<JSONObject> predictions = (ArrayList<JSONObject>) results.values;
					ArrayList<String> descriptions = new ArrayList<String>();
					for (JSONObject prediction : predictions) {
						descriptions.add(prediction.optString("description"));
					}
					General.JsonPredictions = predictions;
					resultList = descriptions;
					notifyDataSetChanged();
				} else {
					// With no results the old lists are kept, and the view is told they are no
					// longer valid.
					notifyDataSetInvalidated();
				}
			}
		};
	}

	/**
	 * Runs on the filter's worker thread. An error gives an empty list.
	 */
	private ArrayList<JSONObject> autocomplete(String sInput) {
		ArrayList<JSONObject> predictions = new ArrayList<JSONObject>();
		HttpURLConnection urlConnection = null;
		try {
			// The input is URL-encoded, so spaces and symbols in an address survive the query.
			String sUrl = "https://maps.googleapis.com/maps/api/place/autocomplete/json?input=" + URLEncoder.encode(sInput, "utf-8")
					+ "&key=" + General.session.GooglePlacesApiKey;
			urlConnection = (HttpURLConnection) new URL(sUrl).openConnection();
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			StringBuilder data = new StringBuilder();
			String line;
			while ((line = reader.readLine()) != null) {
				data.append(line);
			}
			reader.close();

			// A reply without "predictions" throws, and the catch below returns whatever was
			// collected, usually nothing.
			JSONArray jsonPredictions = new JSONObject(data.toString()).getJSONArray("predictions");
			for (int i = 0; i < jsonPredictions.length(); i++) {
				predictions.add(jsonPredictions.getJSONObject(i));
			}
		} catch (Exception ex) {
			General.LogError(ex);
		} finally {
			// The connection is closed after both success and failure.
			if (urlConnection != null)
				urlConnection.disconnect();
		}
		return predictions;
	}
}
