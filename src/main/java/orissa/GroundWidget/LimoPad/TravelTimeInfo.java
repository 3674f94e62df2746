package orissa.GroundWidget.LimoPad;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Driving distance and time between two points from the Google distance matrix. parse() makes the
 * blocking call, so it runs off the UI thread. Texts are Google's ("12.3 km", "15 mins"), numbers
 * are meters and seconds; the traffic time is filled only when Google gives one.
 */
public class TravelTimeInfo
{
	public String sDistance = "";
	public String sDuration = "";
	public String sDurationInTraffic = "";
	public int iDistance = 0;
	public int iDuration = 0;
	public int iDurationInTraffic = 0;

	private String sOrigin;
	private String sDestination;

	public TravelTimeInfo(double dOriginLatitude, double dOriginLongitude, double dDestinationLatitude, double dDestinationLongitude)
	{
		// Coordinates go out as "lat,lng", for example "42.36,-71.06".
		sOrigin = dOriginLatitude + "," + dOriginLongitude;
		sDestination = dDestinationLatitude + "," + dDestinationLongitude;
	}

	/**
	 * Throws when the request fails or Google finds no route, with Google's status as message.
	 */
	public void parse() throws Exception
	{
		StringBuilder urlString = new StringBuilder();
		urlString.append("https://maps.googleapis.com/maps/api/distancematrix/json");
		urlString.append("?origins=" + sOrigin);
		urlString.append("&destinations=" + sDestination);
		urlString.append("&mode=driving");
		// Only with a departure time does the reply carry duration_in_traffic.
		urlString.append("&departure_time=now");
		urlString.append("&language=en-EN");
		urlString.append("&key=" + General.session.GoogleDistanceMatrixApiKey);

		HttpURLConnection urlConnection = (HttpURLConnection) new URL(urlString.toString()).openConnection();
		StringBuilder data = new StringBuilder();
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null)
			{
				data.append(line);
			}
			reader.close();
		}
		finally
		{
			// Disconnect in finally, so the connection is dropped even when reading fails.
			urlConnection.disconnect();
		}

		JSONObject response = new JSONObject(data.toString());
		// This status covers the whole request; a failure throws before any row is read, leaving
		// every field at "" and 0.
		if (!"OK".equalsIgnoreCase(response.getString("status")))
			throw new Exception("Distance matrix: " + response.getString("status"));

		// One origin and one destination are sent, so only the first element is read.
		JSONObject element = response.getJSONArray("rows").getJSONObject(0).getJSONArray("elements").getJSONObject(0);
		// Status of this origin and destination pair: the request can be OK while this pair has no
		// route.
		if (!"OK".equalsIgnoreCase(element.getString("status")))
			throw new Exception("Distance matrix: " + element.getString("status"));

		sDistance = element.getJSONObject("distance").getString("text");
		iDistance = element.getJSONObject("distance").getInt("value");
		sDuration = element.getJSONObject("duration").getString("text");
		iDuration = element.getJSONObject("duration").getInt("value");
		// Without traffic data the traffic fields keep "" and 0.
		if (element.has("duration_in_traffic"))
		{
			sDurationInTraffic = element.getJSONObject("duration_in_traffic").getString("text");
			iDurationInTraffic = element.getJSONObject("duration_in_traffic").getInt("value");
		}
	}
}
