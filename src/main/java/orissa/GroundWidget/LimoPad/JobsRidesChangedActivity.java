/*
 * Shows a popup list of jobs whose rides changed and returns the picked reservation number to the
 * caller. onCreate sets up the window, wires the close button and row taps, then fills the list
 * once from a copy of General.myCurrentJobsRidesChanged. A row tap reads the JobSummary through
 * the adapter and passes its ResNo to setResult(String), which returns RESULT_OK with a
 * "SubmitETAResNo" extra. The close button passes an empty string, which gives RESULT_CANCELED,
 * and both paths finish the activity.
 */
package orissa.GroundWidget.LimoPad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import orissa.GroundWidget.LimoPad.DriverNet.JobSummary;
import orissa.GroundWidget.LimoPad.DriverNet.Variables;

public class JobsRidesChangedActivity extends PopupActivity {
   /**
    * Local copy filled by BindList and read by the adapter, so rows show the jobs as they were at
    * bind time, not later changes to the shared General list.
    */
   ArrayList<JobSummary> myCurrentJobsRidesChanged=new ArrayList<JobSummary>();
	Button btnClose;
	ListView lstvJobsRidesChangedList;
	TextView txvHeading;
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	try{
	        // Window features must be requested before any content is added, so this call has to
	        // come before setContentView.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.jobsrideschanged);
	        super.onCreate(savedInstanceState);
	        SetHeightWidth();
			txvHeading = (TextView)findViewById(R.id.txvHeading);
			if(txvHeading!=null)
				txvHeading.setText(getString(R.string.title_job_rides_changed));
	        lstvJobsRidesChangedList = (ListView) findViewById(R.id.lstvJobsRidesChangedList);
	        btnClose=(Button)findViewById(R.id.btnClose);	
	        attachEvents();
	        BindList(); //bind data to the list only on create. Not on resume.
    	}
    	catch(Exception ex){
    		General.SendError(ex);
    	}
    }
    public void SetHeightWidth() {
		try {
			General.setDialogPopupLayout(this, getWindow());
		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
    /**
     * An empty reservation number makes setResult report RESULT_CANCELED and then finish.
     */
    public void Cancel(View v)
    {
		setResult("");
    }
    
    public void attachEvents(){
        try{
			btnClose.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					Cancel(v);
				} 
			});

			lstvJobsRidesChangedList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					try{
						// For an out-of-range position the adapter returns null, so reading
						// job.ResNo throws; the catch below reports it and shows it to the user.
						JobsRidesChangedListAdapter adapter = (JobsRidesChangedListAdapter) lstvJobsRidesChangedList.getAdapter();
						JobSummary job = (JobSummary) adapter.getItem(position);
						String ResNo = String.valueOf(job.ResNo);
						setResult(ResNo);
					}
					catch(Exception ex){
						General.SendError(ex);
						General.ShowMessage(JobsRidesChangedActivity.this,"Error", ex.getMessage());
					}
				}
			});
        }
        catch(Exception ex){
		  General.SendError(ex);
        }
    }
	/**
	 * The copy and the binding sit in separate try blocks, so a failed copy still binds whatever
	 * was copied before the failure.
	 */
	void BindList(){
		try {
			for(int i=0; i<General.myCurrentJobsRidesChanged.size();i++){
				myCurrentJobsRidesChanged.add(General.myCurrentJobsRidesChanged.get(i));
			}
		}
		catch (Exception ex) {
			General.SendError(ex);
		}
		try{
			lstvJobsRidesChangedList.setAdapter(new JobsRidesChangedListAdapter(myCurrentJobsRidesChanged, this));
			lstvJobsRidesChangedList.setItemsCanFocus(false);
			lstvJobsRidesChangedList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		catch (Exception ex){
			General.SendError(ex);
		}
	}
	
	/**
	 * Holds a row's three TextViews in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
        TextView txvStatusColor;
        TextView txvPassengerName;
        TextView txvJobDetail;
    }

	/**
	 * Keeps the list it is given rather than a copy, so it shows whatever that list holds when the
	 * ListView asks.
	 */
	private class JobsRidesChangedListAdapter extends BaseAdapter {
		private ArrayList<JobSummary> Jobs;
		private LayoutInflater mInflater;

		public JobsRidesChangedListAdapter(ArrayList<JobSummary> jobs, Context context) {
			super();
			Jobs = jobs;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return (Jobs != null) ? Jobs.size() : 0;
		}

		@Override
		public Object getItem(int position) {
            try{
			  return Jobs.get(position);
            }
            catch (Exception ex){
              General.SendError(ex);
              General.ShowMessage(JobsRidesChangedActivity.this,"Error", ex.getMessage());
            }
            return null;
        }

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			super.getViewTypeCount();
            try{
		        ViewHolder holder;
                // A null convertView means no recycled row is available, so a new row is inflated
                // and its holder is stored as the tag; otherwise the stored holder is reused.
                if (convertView == null) {
        			convertView = mInflater.inflate( R.layout.jobslistviewrideschanged, null);
        			holder = new ViewHolder();
        			holder.txvStatusColor = (TextView) convertView.findViewById(R.id.txvStatusColor);
        			holder.txvPassengerName = (TextView) convertView.findViewById(R.id.txvPassengerName);
        			holder.txvJobDetail = (TextView) convertView.findViewById(R.id.txvJobDetail);
        			convertView.setTag(holder);
		        }
                else
		        {
        			holder = (ViewHolder) convertView.getTag();
        		}

                //Set data for jobs.
                int ForceStatusColor = Jobs.get(position).ResStatus;
                int DispatchStatus = Jobs.get(position).DispatchStatus;
        		holder.txvJobDetail.setText(Jobs.get(position).ResNo + " - " + Variables.Job.DispatchStatus.getStatusDesc(ForceStatusColor, DispatchStatus, 1) + " - " + Jobs.get(position).PickupDateTimeScheduled);
        		holder.txvPassengerName.setText(Jobs.get(position).PassengerLastName + ", " + Jobs.get(position).PassengerFirstName+ " ("+ Jobs.get(position).AccountCode +" - "  
        		  +Jobs.get(position).AccountName+ ")");
        		holder.txvStatusColor.setBackgroundDrawable(General.GetColor(JobsRidesChangedActivity.this,ForceStatusColor));
			}
			catch (Exception ex){
			  General.SendError(ex);
			  General.ShowMessage(JobsRidesChangedActivity.this,"Error", ex.getMessage());
			}
			return convertView;
		}
	}

	/**
	 * Overloads Activity.setResult. An empty string means cancel, and any other value is returned
	 * as the "SubmitETAResNo" extra with RESULT_OK. A null argument throws inside the try and is
	 * only reported.
	 */
	private void setResult(String ResNo){
		try {
			if(ResNo.length()==0)
        		setResult(Activity.RESULT_CANCELED);
        	else {
        	    Intent returnIntent = new Intent();
        	    returnIntent.putExtra("SubmitETAResNo",ResNo);
	    		setResult(Activity.RESULT_OK,returnIntent);
        	}
        }
        catch(Exception ex){
        	General.SendError(ex);
        }
        // finish runs after the try block, so the popup closes even when building the result
        // failed.
        finish();
	}
}
