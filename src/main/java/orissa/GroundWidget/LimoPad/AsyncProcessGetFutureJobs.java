/*
 * Refreshes the shared General.myFutureJobs list in the background by calling General.GetJobs(4).
 * When that call throws or returns null, the previous list is put back, so a failed fetch leaves
 * the earlier list in place.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

public class AsyncProcessGetFutureJobs extends AsyncTask <Void, Void, Void>
{
	String sError = "";

	@Override
	protected void onPreExecute()
	{
		General.LogTaskName(this);
		if (General.isDebugging) { Log.e("GetCurrentJobs","GetFutureJobs running"); }
	}

	@Override
	protected Void doInBackground(Void... arg0)
	{
		try
		{
			// The current list is saved before the fetch so it can be restored.
			ArrayList<JobSummary> lTempMyFutureJobs = General.myFutureJobs;
			
			// Update future jobs array, keeping the previous one if nothing came back
			try { General.myFutureJobs = General.GetJobs(4); } catch (Exception ex) { General.SendError(ex); }
			if (General.myFutureJobs == null)
			{
				General.myFutureJobs = lTempMyFutureJobs;
			}
		}
		catch (Exception e)
		{
			General.SendError(e);
			sError = e.getMessage();
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
	}
}
