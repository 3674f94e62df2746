/*
 * Resumes an interrupted ETA submission. In the background it reads the saved reservation number
 * and ETA start time from device storage and works out how many seconds have passed. On the UI
 * thread it then does one of two things: it reports the job as expired to the DriverNet service
 * and clears the saved offer and ETA state, or it reopens SubmitJobETAActivity. The fields carry
 * state from doInBackground to onPostExecute, and an empty saved reservation number makes both
 * steps do nothing.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.DriverNet.UpdateJobStatusInput;

public class AsyncProcessResumeETASubmit extends AsyncTask<String,Long,Void>
{
    /**
     * Seconds between the saved ETA start time and the current UTC time, set in doInBackground and
     * compared against the provider timeout in onPostExecute.
     */
    long iSecondsElapsed = 0;
    Date dtETAStartedTimeGMT;
    /**
     * Reservation number read from device storage; empty means there is nothing to resume, and
     * onPostExecute checks only its length.
     */
    String sSubmitETAResNo = "";
    Activity activity;

    public AsyncProcessResumeETASubmit(Activity activity){
        this.activity = activity;
    }
    @Override
    protected void onPreExecute() {
        General.LogTaskName(this);
    }

    @Override
    protected Void doInBackground(String...params){
        try
        {
            sSubmitETAResNo = General.GetFromDevice("SubmitETAResNo");
            if(!sSubmitETAResNo.equals(""))
            {
                // Job detail is loaded only when the session has none, and a failure here is
                // reported without stopping the elapsed-time calculation below.
                if(General.session.SelectedJobDetail==null){
                    try {
                        General.session.SelectedJobDetail = General.GetJobDetail(sSubmitETAResNo, 1, 0);
                    } catch (Exception ex) {
                        General.SendError(ex);
                    }
                }
                // The start time is stored as a string of epoch milliseconds; a missing or
                // non-numeric value throws into the outer catch, which clears the reservation
                // number so onPostExecute does nothing.
                long iStartUTCTime =  Long.parseLong(General.GetFromDevice("SubmitETAStartTimeGMT"));
                dtETAStartedTimeGMT = new Date();
                dtETAStartedTimeGMT.setTime(iStartUTCTime);
                // Integer division truncates, e.g. a start at 10:00:00.000 and a current time of
                // 10:01:30.900 is 90900 ms, giving 90 seconds.
                iSecondsElapsed = ( General.GetUTCdatetimeAsDate().getTime() - dtETAStartedTimeGMT.getTime() ) / 1000;
            }
        }catch (Exception ex){
            // Both fields are reset so a partial read never triggers an expiry report or reopens
            // the ETA screen.
            sSubmitETAResNo = "";iSecondsElapsed =0 ;
            General.SendError(ex);
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Long...progress) {}
    @SuppressWarnings("deprecation")
    @Override
    protected void onPostExecute(Void result){
        try {
            if(sSubmitETAResNo.length()>0)
            {
                // A timeout of zero or less disables expiry. With a 120-second timeout, 125
                // elapsed seconds gives -5 and the job is reported expired, while 100 elapsed
                // gives 20 and the ETA screen is reopened.
                if(General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds > 0 && General.session.getProviderSettings().JobOfferSubmitETATimeoutPeriodInSeconds - iSecondsElapsed <= 0)
                {
                    PropertyInfo outInfo;
                    // Version 2 sends one UpdateJobStatusInput object holding credentials and
                    // device location; any other version sends the driver auth info plus separate
                    // jobResNo and newJobStatus parameters.
                    if(General.session.providerSettings.UpdateJobStatusVersion == 2)
                    {
                        // Logging failures are swallowed so they cannot block the status update.
                        try {
                            General.LogGpsActivity_Brahma("UpdateJobStatusInput| ResNo="+sSubmitETAResNo);
                        }catch (Exception ex){}

                        try {
                            UpdateJobStatusInput ujsi = new UpdateJobStatusInput();
                            ujsi.jobResNo = sSubmitETAResNo;
                            // Same fixed status code as the older call in the else branch.
                            ujsi.newJobStatus = 109;
                            ujsi.deviceLocation = General.session.getDeviceLocation();
                            ujsi.DriverId = General.session.driverAuthInput.DriverId;
                            ujsi.DriverPin = General.session.driverAuthInput.DriverPin;
                            PropertyInfo json = new PropertyInfo();
                            json.type = UpdateJobStatusInput.class;
                            json.name = "updateJobStatusInput";
                            json.setValue(ujsi);
                            General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                                    "UpdateJobStatus2", "", null, true,true,false, json);
                            // The toast appears only if the request returned without throwing.
                            General.ShowToastLong(General._CurrentActivity,"Job Expired.");
                        }catch (Exception ex){
                            General.SendError(ex);
                        }

                    }
                    else
                    {
                        try {
                            outInfo = new PropertyInfo();
                            outInfo.type = PropertyInfo.STRING_CLASS;
                            outInfo.name = "jobResNo";
                            outInfo.setValue(sSubmitETAResNo);
                            PropertyInfo outInfo2 = new PropertyInfo();
                            outInfo2.type = PropertyInfo.INTEGER_CLASS;
                            outInfo2.name = "newJobStatus";
                            outInfo2.setValue(109);
                            General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                                    "UpdateJobStatus", "", null, false,false,false, General.session.getDriverAuthInputPropertyInfo(), outInfo, outInfo2);
                            General.ShowToastLong(General._CurrentActivity,"Job Expired.");
                        }catch (Exception ex){
                            General.SendError(ex);
                        }
                    }
                    // Runs even if the status request failed, so neither the expired submission nor
                    // its offer is resumed again.
                    General.RemoveJobOfferStatusFromDevice();
                    General.RemoveSubmitETAStatusFromDevice();
                }
                else
                {
                    // Time remains or no timeout is set, so the ETA screen is started from
                    // whichever activity is current rather than the one passed in.
                    Intent ETAIntent = new Intent(General._CurrentActivity, SubmitJobETAActivity.class);
                    General._CurrentActivity.startActivity(ETAIntent);
                }
            }
        }catch (Exception ex){
            General.SendError(ex);
            // The error dialog goes to the activity given to the constructor.
            General.ShowMessage(activity,"Error",ex.getMessage());
        }
    }
}
