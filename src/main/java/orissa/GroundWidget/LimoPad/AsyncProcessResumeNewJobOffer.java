/*
 * Resumes a pending job offer much like the detailed-offer task but without a packet branch: if
 * the session has no offer reservation number, the task returns at once. Otherwise it converts the
 * current UTC time to the provider clock using the session's stored difference and computes the
 * whole seconds since dispatch. Depending on JobOfferDataSource, it then either fetches details
 * with GetJobOfferDetail and shows the detailed offer, or shows the plain offer screen. Everything
 * runs in doInBackground; onPostExecute is empty.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.util.Date;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetJobOfferDetailResult;

public class AsyncProcessResumeNewJobOffer extends AsyncTask<String,Long,Void>
{
    long iSecondsSinceJobOffered = 0;
    Date dtNewJobDispatchDateTimeActualGMT;
    String sNewJobOfferResNo = "";
    Activity activity;

    /**
     * Milliseconds subtracted from local UTC time to match the provider clock, copied from the
     * session and passed to the offer screen.
     */
    long iProviderDateTimeDifferenceWithLocal = 0;

    public AsyncProcessResumeNewJobOffer(Activity activity){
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
            // A null session value throws on equals, and the outer catch clears the field.
            sNewJobOfferResNo = General.session.NewJobOfferResNo;
            if(!sNewJobOfferResNo.equals(""))
            {
                long iDateTimeUTC = General.session.NewJobDispatchDateTimeActualGMT.getTime();
                iProviderDateTimeDifferenceWithLocal = General.session.DifferenceWithProviderDateTime;

                dtNewJobDispatchDateTimeActualGMT = new Date();
                dtNewJobDispatchDateTimeActualGMT.setTime(iDateTimeUTC);
                Date dtSubmitETATimeoutStartedTimeGMT = General.GetUTCdatetimeAsDate();
                // Example: local UTC 08:30:20 with a difference of -2000 ms gives 08:30:22
                // provider time, so a dispatch at 08:30:00 gives 22 seconds.
                dtSubmitETATimeoutStartedTimeGMT.setTime(dtSubmitETATimeoutStartedTimeGMT.getTime()- iProviderDateTimeDifferenceWithLocal);

                iSecondsSinceJobOffered = ( dtSubmitETATimeoutStartedTimeGMT.getTime() - dtNewJobDispatchDateTimeActualGMT.getTime() ) / 1000;
            }
            else
                return null;

            try
            {
                // Skips showing when the offer screen is already marked open and the session
                // number still equals the copy read above.
                if((sNewJobOfferResNo.length() > 0 && !General.session.IsInNewJobOfferScreen) || (sNewJobOfferResNo.length() > 0 && !General.session.NewJobOfferResNo.equals(sNewJobOfferResNo)))
                {
                    // With data source 1 the offer details are fetched before showing the detailed
                    // screen.
                    if(General.session.getProviderSettings().JobOfferDataSource == 1)
                    {
                        PropertyInfo pInfo = null;
                        SoapObject result = null;
                        try {
                            GetJobOfferDetailInput pInput = new GetJobOfferDetailInput();
                            pInput.DriverId = General.session.getDriverAuthInput().DriverId;
                            pInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                            pInput.jobResNo = sNewJobOfferResNo;
                            pInfo = new PropertyInfo();
                            pInfo.type = GetJobOfferDetailInput.class;
                            pInfo.name = "getJobOfferDetailInput";
                            pInfo.setNamespace("http://www.fleetdispatch.example/DriverNet");
                            pInfo.setValue(pInput);
                            try{
                                result = General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                                        "GetJobOfferDetail", GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class,false,false,false,pInfo);
                                // ResultCode is logged unconditionally, but result is assigned
                                // before this line, so a parse failure here still leaves the
                                // fetched response for the screen.
                                Log.d("Result Code",String.valueOf(Integer.valueOf(result.getProperty("ResultCode").toString())));
                            }catch (Exception ex){
                                General.SendError(ex);
                            }
                        } catch (Exception ex) {
                            General.SendError(ex);
                        }
                        Log.d("Resume", "Show new detailed trying to run");
                        // Runs whether or not the request succeeded; result is whatever the
                        // request returned, or null if it threw before assigning.
                        General.ShowNewDetailedJobOffer(activity, result,sNewJobOfferResNo, iSecondsSinceJobOffered, dtNewJobDispatchDateTimeActualGMT, iProviderDateTimeDifferenceWithLocal, true);
                    }
                    else
                    {
                        Log.d("Resume", "Show new trying to run");
                        // Show New Job Offer Screen
                        General.ShowNewJobOffer(activity,sNewJobOfferResNo, iSecondsSinceJobOffered, dtNewJobDispatchDateTimeActualGMT, iProviderDateTimeDifferenceWithLocal, true);
                    }
                }
            }catch (Exception ex){
                General.SendError(ex);
                General.ShowMessage(activity,"Error",ex.getMessage());
            }
        }catch (Exception ex){
            // Cleared so the field holds no number whose resume failed.
            sNewJobOfferResNo = "";
            General.SendError(ex);
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Long...progress) {}
    @Override
    protected void onPostExecute(Void result){}
}
