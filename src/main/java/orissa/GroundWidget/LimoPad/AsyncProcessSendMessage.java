/*
 * Sends a canned message to the DriverNet service in the background and hands the SOAP response
 * and message code to a delegate on the UI thread. Parameters are positional: code, extra input
 * text, then an optional reservation number and an optional reply-to message id, with the optional
 * ones defaulting to empty. The provider setting submitCannedMessageVersion picks between
 * SubmitCannedMessage, which takes separate string parameters, and SubmitCannedMessage2, which
 * takes one input object that also carries location, credentials and the reply id. Any failure
 * leaves the response null, and the delegate is still called.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.SubmitCannedMessageInput;

class AsyncProcessSendMessage extends AsyncTask<String,Long,Void>{

    /**
     * Kept so onPostExecute can return the code with the response and the caller can tell which
     * message it belongs to.
     */
    String sCode = "";
    /**
     * Null after any failure while building or sending, so the delegate must handle a null
     * response.
     */
    SoapObject sendMessage;

    public interface AsyncProcessSendMessageResponse {
        void processFinish(SoapObject output,String code);
    }

    /**
     * Set by the constructor; if it is null, the call in onPostExecute throws, and that error is
     * reported rather than thrown.
     */
    public AsyncProcessSendMessageResponse delegate = null;

    public  AsyncProcessSendMessage(AsyncProcessSendMessageResponse delegate){
        this.delegate = delegate;
    }
    @Override
    protected void onPreExecute() {
        General.LogTaskName(this);
    }
    @Override
    protected Void doInBackground(String... params) {
        try{
            // params[0] and params[1] are required; with fewer than two arguments this throws into
            // the outer catch, leaving the response null.
            sCode = params[0];
            String openInput = params[1];
            String resNo = "";
            // A missing third argument throws ArrayIndexOutOfBoundsException, which is caught here
            // so resNo stays empty.
            try {
                resNo = params[2];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            String replyId = "";
            try {
                replyId = params[3];
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Any version other than 2, including an unset 0, uses the older call with separate
            // parameters.
            if (General.session.providerSettings.messagesTabSettings.submitCannedMessageVersion != 2)
            {
                PropertyInfo outInfo = new PropertyInfo();
                outInfo.type = String.class;
                outInfo.name = "jobResNo";
                outInfo.setValue(resNo);
                PropertyInfo outInfo2 = new PropertyInfo();
                outInfo2.type = String.class;
                outInfo2.name = "cannedMessageCode";
                outInfo2.setValue(sCode);
                PropertyInfo outInfo3 = new PropertyInfo();
                outInfo3.type = String.class;
                outInfo3.name = "extraInput";
                outInfo3.setValue(openInput);
                sendMessage = General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                        "SubmitCannedMessage", MethodResultBase.class.getSimpleName(), MethodResultBase.class, false, false,false, General.session.getDriverAuthInputPropertyInfo(), outInfo, outInfo2, outInfo3);
            }
            else
            {
                SubmitCannedMessageInput objToSend = new SubmitCannedMessageInput();
                objToSend.cannedMessageCode = sCode;
                objToSend.extraInput = openInput;
                objToSend.jobResNo = resNo;
                // The reply id is set only when one is given; a non-numeric id throws
                // NumberFormatException and the send ends with a null response.
                if(!replyId.isEmpty()){
                    objToSend.replyToMessageId=Integer.parseInt(replyId);
                }

                objToSend.deviceLocation = General.session.getDeviceLocation();
                objToSend.DriverId = General.session.driverAuthInput.DriverId;
                objToSend.DriverPin = General.session.driverAuthInput.DriverPin;
                PropertyInfo outInfo = new PropertyInfo();
                outInfo.type = SubmitCannedMessageInput.class;
                outInfo.name = "submitCannedMessageInput";
                outInfo.setValue(objToSend);
                // Credentials travel both inside the input object and as the separate driver auth
                // property.
                sendMessage = General.CreateSoapRequest("http://www.fleetdispatch.example/DriverNet", General.session.getDriverNetServerURL(),
                        "SubmitCannedMessage2", MethodResultBase.class.getSimpleName(), MethodResultBase.class, true, true,false, General.session.getDriverAuthInputPropertyInfo(), outInfo);
            }
        }catch (Exception ex){
                General.SendError(ex);
                sendMessage = null;
        }
        return null;
    }
    @Override
    protected void onProgressUpdate(Long...progress) {}

    @Override
    protected void onPostExecute(Void result){
        try {
            // Runs on the UI thread after every attempt, success or not.
            delegate.processFinish(sendMessage,sCode);
        }catch (Exception ex){
            General.SendError(ex);
        }
    }
}
