/*
 * Reads app update information out of a SOAP response and keeps it for callers through plain
 * getters and setters. The constructor looks up the nested appUpdateDetails object and parses four
 * fields from it. Each field has its own try block, so one missing or malformed field is reported
 * through General.SendError without stopping the others. The version text is normalized on the way
 * in.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import android.util.Log;

import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.General;

public class AppUpdateDetails {

	private boolean AppUpdateAvailable;
	private boolean AppUpdateRequired;

	private String CurrentAppVersionNumber;

	private String AppDownloadUrl;

	public AppUpdateDetails(SoapObject result) {

		try {
			// If this lookup throws, the outer catch reports it. If it yields null instead, each
			// inner block fails and reports on its own. Either way, both flags stay false and both
			// strings stay null.
			SoapObject appUpdate = (SoapObject) result.getProperty("appUpdateDetails");

			try {
				// parseBoolean gives true only for the text "true" in any letter case. Anything
				// else, including "1" or "yes", gives false.
				this.AppUpdateAvailable = Boolean.parseBoolean(appUpdate.getProperty(AppUpdateDetails.Property.AppUpdateAvailable).toString());
				Log.d("UpdateApp " + AppUpdateDetails.Property.AppUpdateAvailable, "AppUpdateAvailable: " + Boolean.toString(this.AppUpdateAvailable));
			} catch (Exception e2) {
				General.SendError(e2);
			}

			try {
				this.AppUpdateRequired = Boolean.parseBoolean(appUpdate.getProperty(AppUpdateDetails.Property.AppUpdateRequired)
						.toString());
				Log.d("UpdateApp " + AppUpdateDetails.Property.AppUpdateRequired, "AppUpdateRequired: " + Boolean.toString(this.AppUpdateRequired));
			} catch (Exception e2) {
				General.SendError(e2);
			}

			try {
				this.CurrentAppVersionNumber = appUpdate.getProperty(AppUpdateDetails.Property.CurrentAppVersionNumber)
						.toString();

				// Remove 'v' in version if any
				if (CurrentAppVersionNumber.contains("v")) {
					// Runs when a "v" appears anywhere in the text. It drops the first character
					// and then removes everything from the first "(" to the last ")", so "vA.B
					// (C)" becomes "A.B (C)" and then "A.B". Text without a "v" keeps any
					// brackets.
					CurrentAppVersionNumber = CurrentAppVersionNumber.substring(1);
					// Remove brackets and all text inside brackets
					CurrentAppVersionNumber = CurrentAppVersionNumber.replaceAll("\\(.*\\)", "").trim();
				}

				Log.d("UpdateApp " + AppUpdateDetails.Property.CurrentAppVersionNumber, "CurrentAppVersionNumber: " + this.CurrentAppVersionNumber);
			} catch (Exception e2) {
				General.SendError(e2);
			}

			try {
				this.AppDownloadUrl = appUpdate.getProperty(AppUpdateDetails.Property.AppDownloadUrl).toString();
				Log.d("UpdateApp " + AppUpdateDetails.Property.AppDownloadUrl, "AppDownloadUrl: " + this.AppDownloadUrl);
			} catch (Exception e2) {
				General.SendError(e2);
			}
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	public boolean isAppUpdateAvailable() {
		return AppUpdateAvailable;
	}

	public void setAppUpdateAvailable(boolean appUpdateAvailable) {
		this.AppUpdateAvailable = appUpdateAvailable;
	}

	public boolean isAppUpdateRequired() {
		return AppUpdateRequired;
	}

	public void setAppUpdateRequired(boolean appUpdateRequired) {
		this.AppUpdateRequired = appUpdateRequired;
	}

	public String getCurrentAppVersionNumber() {
		return CurrentAppVersionNumber;
	}

	public void setCurrentAppVersionNumber(String currentAppVersionNumber) {
		// Stores the value as given, because the "v" and bracket stripping happens only in the
		// constructor.
		this.CurrentAppVersionNumber = currentAppVersionNumber;
	}

	public String getAppDownloadUrl() {
		return AppDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.AppDownloadUrl = appDownloadUrl;
	}

	public static class Property {
		public static final String AppUpdateAvailable = "AppUpdateAvailable";
		public static final String AppUpdateRequired = "AppUpdateRequired";
		public static final String CurrentAppVersionNumber = "CurrentAppVersionNumber";
		public static final String AppDownloadUrl = "AppDownloadUrl";
	}

}
