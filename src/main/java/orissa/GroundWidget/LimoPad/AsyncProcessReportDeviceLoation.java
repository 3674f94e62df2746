/*
 * Sends the driver's current GPS fix to the dispatch server from a background thread, choosing
 * between two SOAP methods by the provider's SubmitGPSUpdateVersion setting. Nothing is sent while
 * a GPS reset is in progress. A missing or stale fix instead sends a status update whose address
 * is marked with an asterisk, then forces a reset through ServiceAutoBookin. One-shot flags on
 * General and on the session add notes to the next version 2 report, and onPostExecute clears them
 * again. The first parameter names the trigger and only selects the log text.
 */
package orissa.GroundWidget.LimoPad;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import java.util.Calendar;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.Placemark;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitGPSUpdate2Input;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitGPSUpdateInput;

public class AsyncProcessReportDeviceLoation extends AsyncTask<String, Long, Void> {
	ServiceAutoBookin gpsService = null;
	/**
	 * -999 means no result yet. It stays that way if the call fails or returns null, and
	 * onPostExecute compares it with 999.
	 */
	int iResultCode = -999;
	String sResultDescription = "";

	String sError = "";

	@Override
	protected void onPreExecute() {
		General.LogTaskName(this);
		if (General.isDebugging) {
			Log.e("ReportDeviceLoation", "Running Report Device Location");
		}
	}

	@Override
	protected Void doInBackground(String... params) {
		try {
			try {
				if (General.isDebugging) {
					Log.e("Dynamic ReportDeviceLoation", params[0]);
				}
			} catch (Exception e) {
			}
			
			// While a reset is running, this task neither sends a position nor starts another
			// reset.
			if(General.session.blIsGpsResetting){
				return null;
			}

			// The short-circuit || means age_ms runs only when a location exists. With
			// GpsIdleResetMinimumSeconds at 120, a fix aged 120000 ms or more counts as stale.
			if (General.session.currentLocation == null
					|| age_ms() >= (General.session.GpsIdleResetMinimumSeconds * 1000)) {
				sendGpsResetStatusUpdate();
				resetGPS();
				return null;
			}

			int iSubmitGpsUpdateVersion;
			try {
				// A missing providerSettings throws here, and the task ends without sending.
				iSubmitGpsUpdateVersion = General.session.providerSettings.SubmitGPSUpdateVersion;
			} catch (Exception e) {
				General.SendError(e);
				return null;
			}

			// Any value other than 2, including 0 or 1, takes the version 1 path.
			if (iSubmitGpsUpdateVersion == 2) {
				try {
					// A trigger name containing "Timer" or "locationDistance" is logged as
					// periodic, and anything else as a device update. A missing parameter throws
					// and only loses the log line.
					if (params[0].contains("Timer")
							|| params[0].contains("locationDistance")) {
						General.LogGpsActivity_Brahma("SubmitGpsUpdateInput2| periodic update");
					} else {
						General.LogGpsActivity_Brahma("SubmitGpsUpdateInput2| location update received from device");
					}
				} catch (Exception e) {
				}

				// VERSION 2
				try {
					SubmitGPSUpdate2Input methodInput = new SubmitGPSUpdate2Input();
					methodInput.DriverId = General.session.getDriverAuthInput().DriverId;
					methodInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

					methodInput.deviceLocation = General.session.getDeviceLocation();

					// Notes are prepended to the address. With both flags set, it reads "*Device
					// Connection Error | *App crashed and restarted | " followed by
					// currentAddress.
					String AddendumToGeocodedAddress = "";
					try {
						if (General.session.blSendConnectionErrorMessageWithNextGPS) {
							AddendumToGeocodedAddress = "*Device Connection Error | ";
							General.session.blSendConnectionErrorMessageWithNextGPS = false;
						}
					} catch (Exception ex) {
						General.LogError(ex);
					}
					try {
						if (General.blSendAppCrashedMessageWithNextGPS) {
							AddendumToGeocodedAddress += "*App crashed and restarted | ";
							General.blSendAppCrashedMessageWithNextGPS = false;
						}
					} catch (Exception ex) {
						General.LogError(ex);
					}
					// A null deviceLocation or placemark throws here; SendError receives it and
					// nothing is sent.
					methodInput.deviceLocation.geocodedPlacemark.formattedAddress = AddendumToGeocodedAddress
							+ General.session.currentAddress;

					PropertyInfo pInfo = new PropertyInfo();
					pInfo.setType(SubmitGPSUpdate2Input.class);
					pInfo.setName("submitGPSUpdate2Input");
					pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
					pInfo.setValue(methodInput);

					SoapObject result = General
							.CreateSoapRequest(
									"http://www.dispatch-service.example/DriverNet",
									General.session.getDriverNetServerURL(),
									"SubmitGPSUpdate2",
									MethodResultBase.class.getSimpleName(),
									MethodResultBase.class, true, true, false,pInfo);
					if (result != null) {
						iResultCode = Integer.parseInt(result.getProperty("ResultCode") .toString());
						sResultDescription = result.getProperty("ResultDescription").toString();
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			} else {
				// VERSION 1 ETC
				try {
					try {
						if (params[0].contains("Timer")
								|| params[0].contains("locationDistance")) {
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput| periodic update");
						} else {
							General.LogGpsActivity_Brahma("SubmitGpsUpdateInput| location update received from device");
						}
					} catch (Exception e) {
						if (General.isDebugging) {
							e.printStackTrace();
						}
					}

					SubmitGPSUpdateInput methodInput = new SubmitGPSUpdateInput();
					methodInput.DriverId = General.session.getDriverAuthInput().DriverId;
					methodInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

					// A getTime of 0 means the fix carries no timestamp, so the current time is
					// used instead.
					if (General.session.currentLocation.getTime() != 0) {
						// Get the time at which this location was
						// received
						methodInput.GPSDateTimeUTC = new java.util.Date(
								General.session.currentLocation.getTime());
					} else {
						// Get the current time
						methodInput.GPSDateTimeUTC = Calendar.getInstance()
								.getTime();
					}
					// The bearing is rounded by General.round and parsed back to a double.
					methodInput.HeadingDegrees = Double
							.parseDouble(General.round(General.session.currentLocation
									.getBearing()));
					methodInput.LatitudeDegrees = General.session.currentLocation
							.getLatitude();
					methodInput.LongitudeDegrees = General.session.currentLocation
							.getLongitude();

					// Convert from Metres per second to Nautical Miles per
					// hour
					// 1 metre per second equals 1.94384449 knots
					double dSpeed = General.session.currentLocation.getSpeed();
					// For example, 10 m/s gives 19.4384449 knots before General.round is applied.
					methodInput.SpeedKnots = Double
							.parseDouble(General.round(dSpeed * 1.94384449));

					PropertyInfo pInfo = new PropertyInfo();
					pInfo.setType(SubmitGPSUpdateInput.class);
					pInfo.setName("submitGPSUpdateInput");
					pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
					pInfo.setValue(methodInput);

					SoapObject result = General
							.CreateSoapRequest(
									"http://www.dispatch-service.example/DriverNet",
									General.session.getDriverNetServerURL(),
									"SubmitGPSUpdate",
									MethodResultBase.class.getSimpleName(),
									MethodResultBase.class, true, true, false,
									pInfo);
					if (result != null) {
						iResultCode = Integer.parseInt(result.getProperty(
								"ResultCode").toString());
						sResultDescription = result.getProperty("ResultDescription")
								.toString();
					}
				} catch (Exception e) {
					General.SendError(e);
				}
			}
		} catch (Exception e) {
			General.SendError(e);
			sError = e.getMessage();
		}
		return null;
	}

	/**
	 * Sends the last known device location with its address prefixed by "*" and ignores the reply.
	 * Unlike the main path, it always uses SubmitGPSUpdate2, whatever the version setting.
	 */
	private void sendGpsResetStatusUpdate() {
		try {
			SubmitGPSUpdate2Input methodInput = new SubmitGPSUpdate2Input();
			methodInput.DriverId = General.session.getDriverAuthInput().DriverId;
			methodInput.DriverPin = General.session.getDriverAuthInput().DriverPin;

			methodInput.deviceLocation = General.session.getDeviceLocation();
			methodInput.deviceLocation.geocodedPlacemark.formattedAddress = "*"
					+ General.session.currentAddress;

			PropertyInfo pInfo = new PropertyInfo();
			pInfo.setType(SubmitGPSUpdate2Input.class);
			pInfo.setName("submitGPSUpdate2Input");
			pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
			pInfo.setValue(methodInput);

			General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet",
					General.session.getDriverNetServerURL(), "SubmitGPSUpdate2",
					MethodResultBase.class.getSimpleName(),
					MethodResultBase.class, true, true, false, pInfo);
		} catch (Exception e) {
			General.LogError(e);
		}
	}

	/**
	 * On API 17 and later the age comes from elapsed-realtime nanoseconds, which wall-clock
	 * changes do not affect. Earlier versions compare wall-clock milliseconds with getTime. Both
	 * branches return milliseconds.
	 */
	public long age_ms() {
		// make sure to compare similar units. Newer devices can give location
		// in nanos. Everything else is always in millis
		if (Build.VERSION.SDK_INT >= 17)
			return age_ms_api_17(General.session.currentLocation);
		else
			return age_ms_api_pre_17(General.session.currentLocation);
	}

	private long age_ms_api_17(Location location) {
		// For example, a difference of 5,000,000,000 ns becomes 5000 ms.
		return (SystemClock.elapsedRealtimeNanos() - location
				.getElapsedRealtimeNanos()) / 1000000;
	}

	private long age_ms_api_pre_17(Location location) {
		return System.currentTimeMillis() - location.getTime();
	}

	/**
	 * Logs the reset, then asks the ServiceAutoBookin instance to force it; the reference is
	 * dropped right after use.
	 */
	private void resetGPS() {
		try {
			General.LogGpsActivity_Brahma("LocationController| GPS controller is being reset");
		} catch (Exception e) {
		}

		try {
			gpsService = ServiceAutoBookin.getInstance();
			gpsService.forceResetGPS();
			gpsService = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void refreshGPS() {
		try {
			gpsService = ServiceAutoBookin.getInstance();
			gpsService.getSingleLocationUpdateToRefreshGPS();
			gpsService = null;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onPostExecute(Void result) {
		try {
			if (General.isDebugging) {
				if (iResultCode == 999) {
					Log.e("GPSDebugging", "AsyncProcessReportDeviceLoation SENT");
					Placemark p = General.session.getDeviceLocation().geocodedPlacemark;
				
				} else {
					Log.e("GPSDebugging", "Failed to Send");
				}
			}
		} catch (Exception e) {
			General.SendError(e);
		}

		// Both flags are cleared after every run, including the version 1 path and the early
		// returns that never read them.
		try {
			General.session.blSendConnectionErrorMessageWithNextGPS = false;
		} catch (Exception e) {
			General.SendError(e);
		}

		try {
			General.blSendAppCrashedMessageWithNextGPS = false;
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	protected void onProgressUpdate(Long... values) {
	}

}
