/*
 * Copies General.myCurrentJobs into listJobs alongside a list of row texts in the same order, so a
 * tapped row's position picks its job. A job without a name sign override goes straight to the
 * private setResult(JobSummary, GetRidePricingDetailResult); one with an override first starts
 * AsyncProcessGetNameSignOverride, which shows a progress dialog, fetches the job detail off the
 * UI thread and calls that same setResult from onPostExecute. That overload builds the result
 * intent, calls Activity.setResult(int, Intent) and finishes.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.GetRidePricingDetailResult;
import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;

/**
 * Popup listing the passengers of the driver's current jobs for the name sign. A pick returns
 * RESULT_OK with "NameSignFirstName" and "NameSignLastName"; when the job has its own name sign
 * company, the job detail is fetched and that company comes back as "NameSignCompany" inside the
 * "PassengerNameSignInfo" bundle.
 */
public class NameSignPassengerNameListActivity extends PopupActivity {

	ListView lstvPassengers;
	Button btnCancel;
	/**
	 * Filled once in onCreate; a later change to General.myCurrentJobs does not reach this list.
	 */
	ArrayList<JobSummary> listJobs = new ArrayList<JobSummary>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.namesignpassengernamelist);
			super.onCreate(savedInstanceState);
			SetHeightWidth();

			lstvPassengers = (ListView) findViewById(R.id.lstvPassengers);
			btnCancel = (Button) findViewById(R.id.btnCancel);

			ArrayList<String> names = new ArrayList<String>();
			if (General.myCurrentJobs != null) {
				for (JobSummary job : General.myCurrentJobs) {
					listJobs.add(job);
					// Row text example: first "Jane", last "Smith", ResNo 1234 gives "Jane Smith
					// (Res# 1234)".
					names.add(job.PassengerFirstName + " " + job.PassengerLastName + " (Res# " + job.ResNo + ")");
				}
			}
			// The empty label is only ever made visible here, and only when there are no jobs.
			if (names.isEmpty())
				((TextView) findViewById(R.id.txvEmpty)).setVisibility(View.VISIBLE);
			lstvPassengers.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));

			lstvPassengers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					JobSummary job = listJobs.get(position);
					// THREAD_POOL_EXECUTOR lets the fetch run alongside other tasks instead of
					// waiting in the default serial queue.
					if (job.HasNameSignOverride)
						new AsyncProcessGetNameSignOverride(job).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					else
						setResult(job, null);
				}
			});

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel returns no data at all.
					setResult(RESULT_CANCELED);
					finish();
				}
			});
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		SetHeightWidth();
	}

	public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, getWindow());
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private void setResult(JobSummary job, GetRidePricingDetailResult jobDetail) {
		try {
			Intent intent = new Intent();
			// Null names become "" so the caller always receives both strings.
			intent.putExtra("NameSignFirstName", job.PassengerFirstName != null ? job.PassengerFirstName : "");
			intent.putExtra("NameSignLastName", job.PassengerLastName != null ? job.PassengerLastName : "");
			// The company bundle is added only when the detail, its JobDetail and the override are
			// all present; otherwise the intent carries just the two names.
			if (jobDetail != null && jobDetail.JobDetail != null && jobDetail.JobDetail.NameSignOverride != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable("NameSignCompany", jobDetail.JobDetail.NameSignOverride);
				intent.putExtra("PassengerNameSignInfo", bundle);
			}
			setResult(RESULT_OK, intent);
			finish();
		} catch (Exception e) {
			General.SendError(e);
		}
	}

	private class AsyncProcessGetNameSignOverride extends AsyncTask<Void, Void, Void> {
		JobSummary job;
		/**
		 * Stays null when the fetch throws, which onPostExecute treats as no detail.
		 */
		GetRidePricingDetailResult jobDetail = null;
		MyCustomProgressBar dialog = null;

		AsyncProcessGetNameSignOverride(JobSummary job) {
			this.job = job;
		}

		@Override
		protected void onPreExecute() {
			General.LogTaskName(this);
			try {
				dialog = General.showProgressDialog(NameSignPassengerNameListActivity.this, "Loading name sign, Please wait...");
			} catch (Exception e) {
				General.SendError(e);
			}
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// The exception is reported here and the task still reaches onPostExecute, so the
				// popup always returns a result.
				jobDetail = General.GetJobDetail(job.ResNo, 1, job.JobNo);
			} catch (Exception e) {
				General.SendError(e);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			try {
				// The dialog is closed before setResult finishes the activity.
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
			} catch (Exception e) {
				General.SendError(e);
			}
			// Without the detail the names still go back, with the current company kept.
			setResult(job, jobDetail != null && jobDetail.ResultCode == 999 ? jobDetail : null);
		}
	}
}
