/*
 * Resumes a pending job offer, or a packet offer, when called with an activity. If the session
 * holds an offer reservation number, it computes the seconds since dispatch on the provider clock.
 * It then either fetches details with GetJobOfferDetail and shows the detailed offer (when
 * JobOfferDataSource is 1) or shows the plain offer screen. If the session has no offer, it treats
 * the device value saved under "NewJobOfferResNo" as a packet id, fetches that packet with
 * GetPacketOfferDetail, stores it in the session and shows the packet offer. All of this work,
 * including the calls that show screens, runs in doInBackground; onPostExecute is empty.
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
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.GetPacketOfferDetailInput;
import orissa.GroundWidget.LimoPad.DriverNet.PacketDetail;

public class AsyncProcessResumeNewDetailedJobOffer extends AsyncTask<String,Long,Void>
{
    long iSecondsSinceJobOffered = 0;
    Date dtNewJobDispatchDateTimeActualGMT;
    String sNewJobOfferResNo = "";
    Activity activity;

    /**
     * Offset in milliseconds subtracted from local UTC time to express it on the provider's clock;
     * copied from the session so it can be passed to the offer screens.
     */
    long iProviderDateTimeDifferenceWithLocal = 0;

    public AsyncProcessResumeNewDetailedJobOffer(Activity activity){
        this.activity = activity;
    };
    @Override
    protected void onPreExecute() {
        General.LogTaskName(this);
    }

    @Override
    protected Void doInBackground(String...params)
    {
        try
        {
            // An empty session value selects the packet-offer branch below; a null value throws,
            // and the outer catch clears the number.
            sNewJobOfferResNo = General.session.NewJobOfferResNo;
            if(!sNewJobOfferResNo.equals(""))
            {
                long iDateTimeUTC = General.session.NewJobDispatchDateTimeActualGMT.getTime();
                iProviderDateTimeDifferenceWithLocal = General.session.DifferenceWithProviderDateTime;

                dtNewJobDispatchDateTimeActualGMT = new Date();
                dtNewJobDispatchDateTimeActualGMT.setTime(iDateTimeUTC);
                Date dtSubmitETATimeoutStartedTimeGMT = General.GetUTCdatetimeAsDate();
                // Example: local UTC 12:00:10 with a difference of +4000 ms gives 12:00:06
                // provider time, and a dispatch at 12:00:00 then gives 6 seconds since the offer.
                dtSubmitETATimeoutStartedTimeGMT.setTime(dtSubmitETATimeoutStartedTimeGMT.getTime() - iProviderDateTimeDifferenceWithLocal);

                iSecondsSinceJobOffered = ( dtSubmitETATimeoutStartedTimeGMT.getTime() - dtNewJobDispatchDateTimeActualGMT.getTime() ) / 1000;
            }
            else
            {

                // Here the device value under this key is used as a packet id, not as a job
                // reservation number.
                String packetId = General.GetFromDevice("NewJobOfferResNo");
                // Fetches only when a packet id is saved and either no offer screen is marked open
                // or the id differs from the packet offer already in the session.
                if((packetId.length() > 0 && !General.session.IsInNewJobOfferScreen) || (packetId.length() > 0 && !packetId.equals(General.session.NewPacketOfferId))){
                    PropertyInfo pInfo = null;
                    try {
                        GetPacketOfferDetailInput pInput = new GetPacketOfferDetailInput();
                        pInput.DriverId = General.session.getDriverAuthInput().DriverId;
                        pInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                        pInput.packetId = packetId;
                        pInfo = new PropertyInfo();
                        pInfo.type = GetPacketOfferDetailInput.class;
                        pInfo.name = "getPacketOfferDetailInput";
                        pInfo.setNamespace("http://www.fleetdispatch.example/DriverNet");
                        pInfo.setValue(pInput);

                        // The reply is read by property name; a missing ResultCode or packetDetail
                        // throws inside the inner try, which reports it and shows nothing.
                        SoapObject result = General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                                "GetPacketOfferDetail", GetJobOfferDetailResult.class.getSimpleName(), GetJobOfferDetailResult.class, false,false,false,pInfo);
                        int iResultCode=0;
                        try{
                            iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());
                            PacketDetail packetDetail = General.ParsePacketDetail((SoapObject)result.getProperty("packetDetail"));
                            if(General.isDebugging) Log.e("PacketOffer", packetDetail.packetId+ " "+packetDetail.startLocation.ZipCode);
                            // The holder is created only when absent, so other fields already in
                            // it are kept and only packetDetail is replaced.
                            if(General.session.SelectedPacketDetail==null){
                                General.session.SelectedPacketDetail = new GetPacketDetailResult();
                            }
                            General.session.SelectedPacketDetail.packetDetail = packetDetail;
                            // A failure to show the packet screen is reported on its own, and the
                            // parsed detail stays stored in the session.
                            try {
                                General.ShowPacketOfferDetails(activity, packetDetail);
                            } catch (Exception ex) {
                                General.SendError(ex);
                            }
                            if(General.isDebugging) Log.d("Result Code", String.valueOf(iResultCode));
                        }catch (Exception ex){
                            General.SendError(ex);
                        }
                    } catch (Exception e) {
                        General.SendError(e);
                    }
                }
                // The packet branch ends the task here, so the job-offer code below runs only for
                // a session reservation number.
                return null;
            }

            try
            {
                // Shows the offer only when the offer screen is not marked open, or when the
                // session number no longer matches the copy taken at the start of this task.
                if((sNewJobOfferResNo.length() > 0 && !General.session.IsInNewJobOfferScreen) || (sNewJobOfferResNo.length() > 0 && !General.session.NewJobOfferResNo.equals(sNewJobOfferResNo)))
                {
                    // With data source 1 the full details are fetched from the server first; any
                    // other value shows the offer from the reservation number and timing alone.
                    if(General.session.getProviderSettings().JobOfferDataSource == 1)
                    {
                        PropertyInfo pInfo = null;
                        SoapObject result = null;
                        try
                        {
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
                                // ResultCode is parsed only for the debug log and does not decide
                                // whether the offer is shown.
                                if(result!=null) {
                                    int iResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());

                                    if(General.isDebugging)Log.d("Result Code", String.valueOf(iResultCode));
                                }
                            }catch (Exception ex){
                                General.SendError(ex);
                            }
                        }
                        catch (Exception ex)
                        {
                            General.SendError(ex);
                        }
                        if(General.isDebugging)Log.e("Resume", "Show new detailed trying to run");
                        // The detailed screen is shown only when a response arrived, so a failed
                        // request shows nothing.
                        if (result != null) {
                            General.ShowNewDetailedJobOffer(activity, result, sNewJobOfferResNo, iSecondsSinceJobOffered, dtNewJobDispatchDateTimeActualGMT, iProviderDateTimeDifferenceWithLocal, true);
                        }
                    }
                    else
                    {
                        if(General.isDebugging)Log.d("Resume", "Show new trying to run");
                        // Show New Job Offer Screen
                        General.ShowNewJobOffer(activity, sNewJobOfferResNo, iSecondsSinceJobOffered, dtNewJobDispatchDateTimeActualGMT, iProviderDateTimeDifferenceWithLocal, true);
                    }
                }
            }catch (Exception ex){
                General.SendError(ex);
                General.ShowMessage(activity,"Error",ex.getMessage());
            }
        }catch (Exception ex){
            // Cleared so the task's field never holds a number whose offer failed to resume.
            sNewJobOfferResNo = "";
            General.SendError(ex);
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Long...values) {}
    @Override
    protected void onPostExecute(Void result){}
}
