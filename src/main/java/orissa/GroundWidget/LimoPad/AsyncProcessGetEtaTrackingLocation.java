/*
 * Runs one ETA-tracking round trip on a background thread. It asks the dispatch server for the
 * location the driver is tracked against, measures the driver's distance and driving time to it,
 * and reports those figures back in a second SOAP call. doInBackground drives the flow, and the
 * distance helpers fill the dDistance and iSeconds fields that the report then reads. The
 * measurement must therefore finish before the report is built. The result field carries the first
 * response into the helpers, and failures go to General.SendError with the message kept in sError.
 */
package orissa.GroundWidget.LimoPad;

import android.location.Location;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.BrahmaServer.Variables;
import orissa.GroundWidget.LimoPad.DriverNet.DrivingMetrics;
import orissa.GroundWidget.LimoPad.DriverNet.GetEtaTrackingLocationInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetEtaTrackingLocationResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobLocation;
import orissa.GroundWidget.LimoPad.DriverNet.ReportLocationEtaTrackingInput;
import orissa.GroundWidget.LimoPad.DriverNet.ReportLocationEtaTrackingResult;

public class AsyncProcessGetEtaTrackingLocation extends AsyncTask <String, Long,Void>
{
	/**
	 * Holds the parsed first response; getDistanceAndDurationFromGoogleDistanceMatrix reads its
	 * location, so it must be filled before that call.
	 */
	GetEtaTrackingLocationResult result;
	String sError = "";
	/**
	 * Metres to the tracking location. It stays 0 unless measured, and it becomes -1 when the
	 * straight-line fallback itself fails.
	 */
	double dDistance = 0;
	/**
	 * Driving time in seconds from the distance service; 0 when unknown or when the straight-line
	 * fallback was used.
	 */
	int iSeconds = 0;

	@Override
	protected void onPreExecute()
	{
		General.LogTaskName(this);
		if (General.isDebugging) { Log.d("GetEtaTrackingLocation", "Running GetEtaTrackingLocation"); }
	}

	@Override
	protected Void doInBackground(String... params)
	{
		try
		{
			// Build message
			GetEtaTrackingLocationInput methodInput = new GetEtaTrackingLocationInput();
			methodInput.DriverId = General.session.getDriverAuthInput().DriverId;
			methodInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

			// Send request
			SoapObject soResult;
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setType(GetEtaTrackingLocationInput.class);
			pInfo.setName("getEtaTrackingLocationInput");
			pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
			pInfo.setValue(methodInput);

			soResult = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet", General.session.getDriverNetServerURL(), "GetEtaTrackingLocation", GetEtaTrackingLocationResult.class.getSimpleName(), GetEtaTrackingLocationResult.class, true, true, false, pInfo);
			result = new GetEtaTrackingLocationResult();
			if (soResult != null)
			{
				// Both fields are read as strings and parsed; a missing or non-numeric code throws
				// into the outer catch, and no report is sent.
				result.ResultCode = Integer.parseInt(soResult.getProperty("ResultCode").toString());
				result.ResultDescription = soResult.getProperty("ResultDescription").toString();
			}

			if (result.ResultCode == Variables.MethodResultBase.ResultCode.Success.intValue())
			{
				// Build message
				ReportLocationEtaTrackingInput methodInput2 = new ReportLocationEtaTrackingInput();
				// The report below is built only after a successful lookup, and the tracking type
				// is echoed back unchanged.
				result.trackingType = Integer.parseInt(soResult.getProperty("trackingType").toString());

				JobLocation jobLoc = new JobLocation();
				SoapObject lDriverLoc = null;
				// A missing or non-object location leaves lDriverLoc null. The helper's failure is
				// swallowed, so the report still goes out with jobLoc as far as it was filled.
				try { lDriverLoc = (SoapObject) soResult.getProperty("location"); } catch (Exception e) {}
				try { General.getJobLocationInfo(jobLoc, lDriverLoc); } catch (Exception e) { if (General.isDebugging) { e.printStackTrace(); } }
				result.location = jobLoc;

				try
				{
					// trackingReference is optional; when absent, the field keeps its initial
					// value and is sent as such.
					if (soResult.hasProperty("trackingReference"))
					{
						result.trackingReference = soResult.getProperty("trackingReference").toString();
					}
				}
				catch (Exception ex)
				{
					General.SendError(ex);
				}

				// Picks the report's resultCode: -1 when there is no location object, -2 when
				// there is no coordinate or it is exactly 0,0, -3 when location services are off,
				// and 999 after a measurement. Only the 999 branch measures, so in the other cases
				// dDistance and iSeconds are reported as 0.
				if (result.location != null)
				{
					if (result.location.Coordinate == null || (result.location.Coordinate != null && result.location.Coordinate.Latitude == 0 && result.location.Coordinate.Longitude == 0))
					{
						methodInput2.resultCode = -2;
					}
					else
					{
						if (!General.IsLocationServicesEnabled(General._CurrentActivity))
						{
							methodInput2.resultCode = -3;
						}
						else
						{
							getDistanceAndDurationFromGoogleDistanceMatrix();
							methodInput2.resultCode = 999;
						}
					}
				}
				else
				{
					methodInput2.resultCode = -1;
				}

				methodInput2.DriverId = General.session.getDriverAuthInput().DriverId;
				methodInput2.DriverPin = General.session.getDriverAuthInput().DriverPin;
				methodInput2.ProviderCode = General.session.getDriverAuthInput().ProviderCode;
				methodInput2.resultDescription = result.ResultDescription;
				methodInput2.trackingType = result.trackingType;
				methodInput2.trackingReference = result.trackingReference;

				// The device's own position is sent next to the metrics that were measured from
				// it.
				methodInput2.deviceLocation = General.session.getDeviceLocation();
				
				DrivingMetrics metrics = new DrivingMetrics();
				metrics.distanceMeters = dDistance;
				metrics.durationSeconds = iSeconds;
				methodInput2.metricsToTrackingLocation = metrics;

				methodInput2.deviceIdleEvents = null;

				PropertyInfo pInfo2 = new PropertyInfo();
				pInfo2.setType(ReportLocationEtaTrackingInput.class);
				pInfo2.setName("reportLocationEtaTrackingInput");
				pInfo2.setNamespace("http://www.dispatch-service.example/DriverNet");
				pInfo2.setValue(methodInput2);
				
				SoapObject soResult2 = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet", General.session.getDriverNetServerURL(), "ReportLocationEtaTracking", ReportLocationEtaTrackingResult.class.getSimpleName(), ReportLocationEtaTrackingResult.class, true, true, false, pInfo2);
				ReportLocationEtaTrackingResult result2 = new ReportLocationEtaTrackingResult();
				// This reply is used only for debug logging. A null reply raises an exception
				// here, which the outer catch passes to SendError and stores in sError.
				result2.ResultCode = Integer.parseInt(soResult2.getProperty("ResultCode").toString());
				result2.ResultDescription = soResult2.getProperty("ResultDescription").toString();
				
				if (General.isDebugging)
				{
					if (result2.ResultCode == Variables.MethodResultBase.ResultCode.Success.intValue())
					{
						Log.e("ReportLocationEtaTracking","Success");
					}
					else
					{
						Log.e("ReportLocationEtaTracking","Failed - " + result2.ResultDescription);
					}
				}
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
			sError = e.getMessage();
		}
		return null;
	}

	private void getDistanceAndDurationFromGoogleDistanceMatrix()
	{
		try
		{
			URL url;
			HttpURLConnection urlConnection = null;
			JSONObject otjDirectionsResponse = new JSONObject();
			
			// Build string from ETA Tracking location coordinate
			String etaTrackingLocation = String.valueOf(result.location.Coordinate.Latitude) + "," + String.valueOf(result.location.Coordinate.Longitude);
			
			// Build string from current Driver location coordinate
			String driverCurentLocation = String.valueOf(General.session.currentLocation.getLatitude()) + "," + String.valueOf(General.session.currentLocation.getLongitude());

			// URL escaping for string from coordinates
			try
			{
				etaTrackingLocation = URLEncoder.encode(etaTrackingLocation, "utf-8");
				driverCurentLocation = URLEncoder.encode(driverCurentLocation, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				// When encoding fails, the unencoded strings are used as they are.
				General.SendError(e);
			}
			
			// Build URL
			StringBuilder urlString = new StringBuilder();
			urlString.append("https://maps.googleapis.com/maps/api/distancematrix/json");
			// The driver is the single origin and the tracking location the single destination, so
			// row 0, element 0 holds the leg from driver to target.
			urlString.append("?origins=" + driverCurentLocation);
			urlString.append("&destinations=" + etaTrackingLocation);
			urlString.append("&mode=driving");
			urlString.append("&language=en-EN");
			urlString.append("&key=" + General.session.GoogleDistanceMatrixApiKey);

			// Connect
			try
			{
				url = new URL(urlString.toString());
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("GET");
				urlConnection.setDoOutput(true);
				urlConnection.setDoInput(true);
				urlConnection.connect();
			}
			catch (IOException e)
			{
				// A connection failure falls back to straight-line distance with no duration, and
				// returns before any reading.
				General.SendError(e);
				dDistance = findStraightLineDistance(result.location);
				iSeconds = 0;
				return;
			}

			// Read data
			InputStream in = urlConnection.getInputStream();
			BufferedReader reader = new BufferedReader(new InputStreamReader(in));
			StringBuilder data = new StringBuilder("");
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				data = data.append(line);
			}
			reader.close();
			in.close();
			urlConnection.disconnect();
			
			// Lines are joined without separators before parsing; a top-level value that is not an
			// object throws ClassCastException into the outer catch.
			JSONTokener jt = new JSONTokener(data.toString());
			otjDirectionsResponse = (JSONObject) jt.nextValue();
			
			try
			{
				String stringElementsJSON;
				// Distance and duration are parsed in separate try blocks, so a missing duration
				// does not discard a good distance. For example, a distance value "12345" becomes
				// 12345.0 metres.
				if ("OK".equalsIgnoreCase(otjDirectionsResponse.getString("status")))
				{
					JSONObject row = otjDirectionsResponse.getJSONArray("rows").getJSONObject(0);
					JSONArray elements = (JSONArray) row.get("elements");
					stringElementsJSON = elements.getJSONObject(0).getJSONObject("distance").getString("value");
					dDistance = Double.valueOf(stringElementsJSON);
				}
				else
				{
					// A non-OK status uses the straight-line distance instead.
					dDistance = findStraightLineDistance(result.location);
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
				dDistance = findStraightLineDistance(result.location);
			}
			try
			{
				String stringElementsJSON;
				if ("OK".equalsIgnoreCase(otjDirectionsResponse.getString("status")))
				{
					JSONObject row = otjDirectionsResponse.getJSONArray("rows").getJSONObject(0);
					JSONArray elements = (JSONArray) row.get("elements");
					stringElementsJSON = elements.getJSONObject(0).getJSONObject("duration").getString("value");
					// A non-OK status or any parse error leaves the duration at 0 rather than
					// estimating one.
					iSeconds = Integer.valueOf(stringElementsJSON);
				}
				else
				{
					iSeconds = 0;
				}
			}
			catch (Exception e)
			{
				General.SendError(e);
				iSeconds = 0;
			}
		}
		catch (Exception e)
		{
			if (General.isDebugging)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onPostExecute(Void result)
	{
		if (General.isDebugging) { Log.e("GetEtaTrackingLocation","Sent"); }
	}
	
	private double findStraightLineDistance(JobLocation locEtaTrackingLocation)
	{
		// -1 is returned when the calculation throws, for example when currentLocation is null.
		double dDistance = -1;
		try
		{
			float[] results = new float[3];
			// distanceBetween writes the distance in metres to results[0]; the extra slots take
			// the bearings it may also write.
			Location.distanceBetween(General.session.currentLocation.getLatitude(), General.session.currentLocation.getLongitude(), locEtaTrackingLocation.Coordinate.Latitude, locEtaTrackingLocation.Coordinate.Longitude, results);

			// Truncated to whole metres, so 1234.9 m becomes 1234.0.
			int metersToEntity = (int) results[0];
			dDistance = metersToEntity;
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
		return dDistance;
	}

	@Override
	protected void onProgressUpdate(Long... values) {}

}
