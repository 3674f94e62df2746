/*
 * Marks one driver message as read on the dispatch server. The message id passed to execute is
 * wrapped with the session driver's id and PIN and sent as a SOAP request on a background thread.
 * Nothing is returned to the UI, and any exception is handed to General.SendError.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.DriverMessageWasReadInput;
import orissa.GroundWidget.LimoPad.DriverNet.DriverMessageWasReadResult;

public class AsyncProcessDriverMessageWasRead extends AsyncTask<Integer, Void, Void>
{
	String sError = "";

	@Override
	protected void onPreExecute()
	{
		General.LogTaskName(this);
		if (General.isDebugging) { Log.e("DriverMessageWasRead", "DriverMessageWasRead running"); }
	}

	@Override
	protected Void doInBackground(Integer... params)
	{
		try
		{
			// Only the first parameter is used; calling execute with no arguments throws here and
			// ends in the catch below.
			int iMessageId = params[0];
			
			// Build message
			DriverMessageWasReadInput methodInput = new DriverMessageWasReadInput();
			methodInput.DriverId = General.session.driverAuthInput.DriverId;
			methodInput.DriverPin = General.session.driverAuthInput.DriverPin;
			methodInput.messageId = iMessageId;

			SoapObject result;
			// The name and namespace label the input object inside the SOAP body that
			// CreateSoapRequest sends.
			PropertyInfo pInfo = new PropertyInfo();
			pInfo.type = DriverMessageWasReadInput.class;
			pInfo.name = "driverMessageWasReadInput";
			pInfo.setNamespace("http://www.dispatch-service.example/DriverNet");
			pInfo.setValue(methodInput);
			
			// Send request
			result = General.CreateSoapRequest("http://www.dispatch-service.example/DriverNet", General.session.getDriverNetServerURL(), "DriverMessageWasRead", DriverMessageWasReadResult.class.getSimpleName(), DriverMessageWasReadResult.class, false, false, false, pInfo);
			// Only code 999 produces the log line. A null result or any other code is ignored
			// silently, and a non-numeric ResultCode throws NumberFormatException into SendError.
			if (result != null && Integer.parseInt(result.getProperty("ResultCode").toString()) == 999)
			{
				Log.e("DriverMessageWasRead","Success");
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {}
}
