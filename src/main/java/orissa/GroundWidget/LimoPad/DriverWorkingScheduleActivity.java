/*
 * Shows the signed-in driver's working-schedule entries in a list with three tabs (past, upcoming,
 * PTO), loads each tab from a SOAP service on a background task, and lets the driver confirm an
 * entry or open the add/edit screen. onCreate binds an adapter to an empty list first, and only
 * then starts the first load, because the load task takes its adapter from the ListView. Every tab
 * switch, confirm success or result code of 999 from the add/edit screen calls
 * AsyncGetDriverWorkingSchedule with the current iListType. A finished load is applied only if
 * iListType still matches the list type it was started with, so a reply for a tab the driver has
 * already left is dropped. Confirming runs a second task that calls the service by record id and
 * reloads the current tab when the result code is 999.
 */
package orissa.GroundWidget.LimoPad;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.ConfirmDriverWorkingScheduleInput;
import orissa.GroundWidget.LimoPad.DriverNet.ConfirmDriverWorkingScheduleResult;
import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingSchedule;
import orissa.GroundWidget.LimoPad.DriverNet.DriverWorkingScheduleMinutes;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverWorkingScheduleListInput;
import orissa.GroundWidget.LimoPad.DriverNet.GetDriverWorkingScheduleListResult;

/**
 * Screen that lists the driver's hours; the field iListType ties the tab buttons, the load task
 * and the reloads together.
 */
public class DriverWorkingScheduleActivity extends BottomMenuActivity{
	
	/**
	 * Request code passed to startActivityForResult when opening the add screen.
	 */
	public static final int DriverWorkingScheduleAddActivityResult = 100;
	/**
	 * Request code passed to startActivityForResult when a row's edit button opens the edit
	 * screen.
	 */
	public static final int DriverWorkingScheduleEditActivityResult = 101;
	/**
	 * Intent extra key under which the tapped schedule is handed to AddEditDriverScheduleActivity.
	 */
	public static final String SelectedDriverWorkingSchedule = "SelectedDriverWorkingSchedule";
	
	public ListView lstvDriverSchedule;
    /**
     * Last applied load result; it starts with an empty list so BindData has something to bind
     * before the first reply arrives.
     */
    GetDriverWorkingScheduleListResult getDriverWorkingScheduleListResult;
    LinearLayout llSchedulingOptions;
    Button btnPast, btnUpcoming, btnPTO;
    
    TextView tvEmpty;
    
    ProgressBar prgbMessages;

	 private Button btnBack, btnAdd;
	 TextView txvHeading;
	 /**
	  * Tab being shown: 0 is past, 1 is upcoming and 2 is PTO, as set by the three tab buttons and
	  * sent as ListType to the service.
	  */
	 int iListType = 0;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {

		try {
			setContentView(R.layout.driverworld_reviewhours);

	        super.onCreate(savedInstanceState);
			
			// The list must exist before BindData, which hands this same list to the adapter.
			getDriverWorkingScheduleListResult = new GetDriverWorkingScheduleListResult();
	        getDriverWorkingScheduleListResult.DriverWorkingScheduleList = new ArrayList<DriverWorkingSchedule>();

			FindAllControls();
			
			attachEvents();
			
			BindData();
			
	    	// The first load asks for list type 0, matching the initial value of iListType, so its
	    	// reply passes the staleness check in onPostExecute.
	    	AsyncGetDriverWorkingSchedule(0);

		} catch (Exception ex) { General.SendError(ex); }
	}

	@Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        try {
        	// Records this activity as the current one in the shared General state.
        	General._CurrentActivity = DriverWorkingScheduleActivity.this;
        } catch (Exception ex) { General.SendError(ex); }
    }
    
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
			// When General.SDK is below 7, an unrepeated back key press finishes the activity
			// here; the event is still passed on to the superclass afterwards.
			if ((General.SDK < 7) && (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
			    onBackPressed();
			}
		    return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onBackPressed() {
    	finish();
    }
    
    /**
     * Opens the add screen with no schedule extra; a result code of 999 from it triggers a reload
     * in onActivityResult.
     */
    public void onAddPressed() {
		startActivityForResult(new Intent(DriverWorkingScheduleActivity.this, AddEditDriverScheduleActivity.class), DriverWorkingScheduleAddActivityResult);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a 999 from either the add or the edit screen reloads
		// the tab that is showing.
		if(resultCode == 999){
			AsyncGetDriverWorkingSchedule(iListType);
		}
    }
    
    /**
     * Looks up every view the screen uses and wires the three tab buttons; attachEvents and
     * BindData depend on these fields being set first.
     */
    private void FindAllControls() {
          try {
        	  lstvDriverSchedule = (ListView)findViewById(R.id.lstvDriverSchedule);
        	  llSchedulingOptions = (LinearLayout)findViewById(R.id.llSchedulingOptions);
        	  // The tab row is made visible only when the provider's scheduling option is 1;
        	  // otherwise it keeps the visibility set in the layout.
        	  if (General.session.providerSettings.driverWorldSettings.schedulingOption == 1) {
        		  llSchedulingOptions.setVisibility(View.VISIBLE);
        	  }
        	  tvEmpty = (TextView)findViewById(android.R.id.empty);
        	  btnPast = (Button)findViewById(R.id.btnPast);
        	  btnUpcoming = (Button)findViewById(R.id.btnUpcoming);
        	  btnPTO = (Button)findViewById(R.id.btnPTO);
        	  btnPast.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the tab that is already selected does nothing, so no duplicate
						// load is started.
						if (iListType != 0) {
							iListType = 0;
							AsyncGetDriverWorkingSchedule(iListType);
							// This wording matches the 7-day window that getDriverWorkingSchedule
							// sends as MaximumDaysBack.
							tvEmpty.setText("No hours to review in the last 7 day(s)");
				        	  btnPast.setTextColor(Color.WHITE);
				        	  btnUpcoming.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  btnPTO.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  // setBackground is available from API 16; older levels use
				        	  // setBackgroundDrawable for the same result.
				        	  if(General.SDK>=16){
				        		  	btnPast.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
				        		  	btnPTO.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        		  	btnUpcoming.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }else{
				        		  	btnPast.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					        		btnUpcoming.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
					        		btnPTO.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }
						}
					}
				});
        	  btnUpcoming.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iListType != 1) {
							iListType = 1;
							AsyncGetDriverWorkingSchedule(iListType);
							tvEmpty.setText("No hours to review.");
				        	  btnUpcoming.setTextColor(Color.WHITE);
				        	  btnPast.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  btnPTO.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  if(General.SDK>=16){
					        	  btnUpcoming.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
					        	  btnPast.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
					        	  btnPTO.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }else{
				        		  btnUpcoming.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
				        		  btnPast.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        		  btnPTO.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }
						}
					}
				});
        	  btnPTO.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (iListType != 2) {
							iListType = 2;
							AsyncGetDriverWorkingSchedule(iListType);
							tvEmpty.setText("No hours to review.");
				        	  btnPTO.setTextColor(Color.WHITE);
				        	  btnPast.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  btnUpcoming.setTextColor(getResources().getColor(R.color.color_blue_ios));
				        	  if(General.SDK>=16){
				        		  	btnPTO.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
				        		  	btnPast.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        		  	btnUpcoming.setBackground(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }else{
				        		  	btnPTO.setBackgroundColor(getResources().getColor(R.color.color_blue_ios));
				        		  	btnPast.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        		  	btnUpcoming.setBackgroundDrawable(getResources().getDrawable(R.drawable.white_bg_blueborder));
				        	  }
						}
					}
				});
        	  // The ListView shows tvEmpty whenever the adapter reports zero rows.
        	  lstvDriverSchedule.setEmptyView(tvEmpty);
              txvHeading = (TextView) findViewById(R.id.txvHeading);   
              // txvNoOfUnreadMessages is not declared in this class, so it is an inherited field.
              txvNoOfUnreadMessages = (TextView) findViewById(R.id.txvNoOfUnreadMessages);
              prgbMessages = (ProgressBar) findViewById(R.id.prgbMessages);
              btnBack = (Button) findViewById(R.id.btnBack);
              btnAdd = (Button) findViewById(R.id.btnAdd);
              
              
          } catch (Exception ex) { General.SendError(ex); }
    }

    /**
     * Must run after FindAllControls, since it uses txvHeading, btnBack, btnAdd and the ListView
     * that method assigns.
     */
    private void attachEvents() {
        try {
        	txvHeading.setText(getString(R.string.driver_world_review_hours));
            btnBack.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            
            btnAdd.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	onAddPressed();
                }
            });
            
            lstvDriverSchedule.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                	
                }
            });
        } catch (Exception ex) { General.SendError(ex); }
    }
    
    private void backPressed() {
        finish();
    }
    
	/**
	 * Binds a new adapter over the current result list; the load task later swaps that adapter's
	 * list rather than setting a new adapter.
	 */
	protected void BindData() {

		try {
			if (getDriverWorkingScheduleListResult.DriverWorkingScheduleList != null) {
		    	lstvDriverSchedule.setAdapter(new DriverWorkingScheduleAdapter(getDriverWorkingScheduleListResult.DriverWorkingScheduleList, DriverWorkingScheduleActivity.this));
		    	lstvDriverSchedule.setItemsCanFocus(false);
				
			}

		} catch (Exception ex) {
			General.SendError(ex);
		}
	}
	
	//transforms the given time (in millis) to hours and minutes
	private String millisToHoursString(long time) {
		
		//first calculate number of seconds
		long seconds = time/1000;
		
		//now get days, hours & minutes
		int days = (int)(seconds / (60 * 60 * 24));
		// Hours are first taken within the day and then whole days are added back, so nothing is
		// lost; for 9,000,000 ms: seconds 9000, days 0, hrs 2, mins 150 - 120 = 30, giving "2 h
		// 30m".
		int hrs = (int)(seconds /(60 * 60)) - (days * 24);
		int mins = (int)(seconds / 60) - (days * (60 * 24)) - (hrs * 60);
		// For 90,000,000 ms (90000 s): days 1, hrs 25 - 24 = 1, mins 1500 - 1440 - 60 = 0, then
		// hrs becomes 25, giving "25 h 0m".
		hrs = hrs + (days * 24);
		
		//build the string
		String hoursString = hrs > 0 ? String.valueOf(hrs) + " h " : "";
		// The hours part is left out when hrs is 0, so 1,800,000 ms gives just "30m".
		String minutesString = String.valueOf(mins) + "m";
		
		return hoursString + minutesString;
	}
	
	//transforms the given minutes to hours and minutes
	private String minutesToHoursString(long time) {
		
		//first calculate number of seconds
		long seconds = time*60;
		
		//now get days, hours & minutes
		int days = (int)(seconds / (60 * 60 * 24));
		// Same arithmetic as millisToHoursString, with the input in minutes; 150 minutes is 9000
		// seconds, giving "2 h 30m".
		int hrs = (int)(seconds /(60 * 60)) - (days * 24);
		int mins = (int)(seconds / 60) - (days * (60 * 24)) - (hrs * 60);
		hrs = hrs + (days * 24);
		
		//build the string
		String hoursString = hrs > 0 ? String.valueOf(hrs) + " h " : "";
		String minutesString = String.valueOf(mins) + "m";
		
		return hoursString + minutesString;
	}
	
	/**
	 * Runs the load on the thread-pool executor, so loads for different tabs can overlap; the
	 * task's onPostExecute drops replies for tabs no longer shown.
	 */
	public void AsyncGetDriverWorkingSchedule(int ListType) {
	   	 try
	   	 {
		     AsyncProcessGetDriverWorkingSchedule asyncGetDriverWorkingSchedule = new AsyncProcessGetDriverWorkingSchedule();
		     asyncGetDriverWorkingSchedule.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ListType);
	       } catch(Exception ex) { General.SendError(ex); }
	}
    
    /**
     * One load of the schedule list: it takes the adapter on the UI thread, calls the service in
     * the background, and applies the reply on the UI thread only if its list type is still
     * current.
     */
    private class AsyncProcessGetDriverWorkingSchedule extends AsyncTask<Integer, Long, Void> {

        /**
         * Adapter taken from the ListView in onPreExecute; it is null if BindData has not set one.
         */
        private DriverWorkingScheduleAdapter adapter = null;
		private ArrayList<DriverWorkingSchedule> myDriverSchedule;
		/**
		 * List type this task was started with, compared in onPostExecute with the activity's
		 * iListType.
		 */
		private int listType = 0;
		private GetDriverWorkingScheduleListResult loadResult;
    	
        @Override
        protected void onPreExecute() {
        	General.LogTaskName(this);
            try {
            	// The adapter is read here on the UI thread so that onPostExecute can swap its
            	// list.
            	adapter = (DriverWorkingScheduleAdapter)lstvDriverSchedule.getAdapter();
            	prgbMessages.setVisibility(View.VISIBLE);
            	
        		// This task's own result is reset here on the UI thread, and doInBackground then
        		// replaces it with the server response.
        		loadResult = new GetDriverWorkingScheduleListResult();
            } catch (Exception ex) {
            }
        }

        @Override
        protected Void doInBackground(Integer... params) {        	
        	int iListType = 0;
            try {
            	// If no argument was passed, params[0] throws and the list type stays 0.
            	iListType = params[0];
            } catch (Exception ex) {}
        	
        	listType = iListType;
        	// The network call runs here, off the UI thread; its errors are reported inside
        	// getDriverWorkingSchedule.
        	loadResult = getDriverWorkingSchedule(iListType);
            return null;
        }

        @Override
        protected void onProgressUpdate(Long... messages) {
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void result) {
        	try {
        		// Stale reply: the driver switched tabs after this task started. The progress bar
        		// is left visible for the newer task to hide.
        		if (listType != iListType) {
        			return;
        		}
        		getDriverWorkingScheduleListResult = loadResult;
        		// The add button follows the server's CanRequestAdd flag, which
        		// getDriverWorkingSchedule sets to false when it is missing or unreadable.
        		if (getDriverWorkingScheduleListResult.CanRequestAdd) {
        			btnAdd.setVisibility(View.VISIBLE);
        		} else {
        			btnAdd.setVisibility(View.GONE);
        		}
        		
        		try {
	 				// The old list is emptied and the adapter is pointed at the reply's list, so
	 				// the rows always come from the latest applied reply.
	 				adapter.Schedules.clear();
	             	adapter.Schedules = getDriverWorkingScheduleListResult.DriverWorkingScheduleList;
				    adapter.notifyDataSetChanged();
        		}catch(Exception ex) { General.SendError(ex); }
        		// Hidden only after a reply for the current tab has been applied.
        		prgbMessages.setVisibility(View.GONE);
            } catch (Exception ex) { General.SendError(ex); }
        }
    }
    
    
    /**
     * Adapter over a list of schedules; each row shows the shift date, start and end times, total
     * time, optional lunch, break and payroll totals, and either a confirm button or the schedule
     * code.
     */
    public class DriverWorkingScheduleAdapter extends BaseAdapter {
        private ArrayList<DriverWorkingSchedule> Schedules;
        private LayoutInflater mInflater;

        /**
         * The list is held by reference, not copied; the load task replaces it directly through
         * the Schedules field.
         */
        public DriverWorkingScheduleAdapter(ArrayList<DriverWorkingSchedule> singleSchedules, Context context) {          
        	Schedules = singleSchedules;
            mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            return Schedules.size();
        }

        public Object getItem(int position) {
            return Schedules.get(position);
        }

        /**
         * The row position is used as the id, since rows carry no separate numeric key here.
         */
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getViewTypeCount();
            View vi = convertView;

            try {
                final ViewHolder holder;
                // A new row is inflated and its views are cached in a ViewHolder; a recycled row
                // reuses the cached holder from its tag.
                if (convertView == null) {
                	vi = mInflater.inflate(R.layout.driverschedule_listview, null);

                    holder = new ViewHolder();
                    
                    holder.llMain = (LinearLayout)vi.findViewById(R.id.llMain); 
                    holder.txvDate = (TextView)vi.findViewById(R.id.txvDate);
                    holder.txvHours = (TextView)vi.findViewById(R.id.txvHours);
                    holder.txvTotalTime = (TextView)vi.findViewById(R.id.txvTotalTime);
                    
                    holder.llScheduleCode = (LinearLayout)vi.findViewById(R.id.llScheduleCode);
                    holder.btnConfirm = (Button)vi.findViewById(R.id.btnConfirm);
                    holder.txvScheduleCode = (TextView)vi.findViewById(R.id.txvScheduleCode);
                    
                    holder.llLunchSection = (LinearLayout)vi.findViewById(R.id.llLunchSection);
                    holder.tvLunchMinutes = (TextView)vi.findViewById(R.id.tvLunchMinutes);
                    
                    holder.llBreakSection = (LinearLayout)vi.findViewById(R.id.llBreaksSection);
                    holder.tvBreakMinutes = (TextView)vi.findViewById(R.id.tvBreakMinutes);
                    
                    holder.llPayrollSection = (LinearLayout)vi.findViewById(R.id.llPayrollSection);
                    holder.tvPayrollMinutes = (TextView)vi.findViewById(R.id.tvPayrollMinutes);
                    
                    holder.llEditButton = (LinearLayout)vi.findViewById(R.id.llEditButton);
                    holder.btnEdit = (TextView)vi.findViewById(R.id.btnEdit);
                    
                    vi.setTag(holder);
                } else {
                    holder = (ViewHolder) vi.getTag();
                }
                final DriverWorkingSchedule schedule = Schedules.get(position);
                
                // Every branch below sets visibility both ways, so a recycled row does not keep
                // the state of the schedule it showed before.
                if (schedule.CanRequestEdit || schedule.CanRequestDelete) {
                	holder.llEditButton.setVisibility(View.VISIBLE);
                } else {
                	holder.llEditButton.setVisibility(View.GONE);
                }
                
                // The listener is set on each bind and captures this row's schedule, so a recycled
                // row opens the schedule it currently shows.
                holder.btnEdit.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					startActivityForResult(new Intent(DriverWorkingScheduleActivity.this, AddEditDriverScheduleActivity.class).putExtra(SelectedDriverWorkingSchedule, schedule), DriverWorkingScheduleEditActivityResult);
    				}
    			});
                
                String strDate = General.dayWithDayOfWeekFormat.format(schedule.ShiftDate);
                String strStart = General.timeFormatMilitary.format(schedule.StartTime);
                String strEnd = General.timeFormatMilitary.format(schedule.EndTime);

                // Shift length in milliseconds; it is used for the total only when no payroll
                // minutes are present.
                long timeDiff  = schedule.EndTime.getTime() - schedule.StartTime.getTime();

                String strTotalTime;
                // Payroll minutes take priority: 480 payroll minutes shows "8 h 0m" however far
                // apart the start and end times are.
                if (schedule.WorkedMinutes.PayrollMinutesTotal > 0) {
                    strTotalTime = minutesToHoursString(schedule.WorkedMinutes.PayrollMinutesTotal);
                } else {
                    strTotalTime = millisToHoursString(timeDiff);
                }
                
                holder.txvDate.setText(strDate);
                holder.txvHours.setText(strStart + " to " + strEnd);
                holder.txvTotalTime.setText(strTotalTime);
                
                //worked minutes
                try {
                	// CreateDriverWorkingSchedule always gives each parsed schedule a
                	// WorkedMinutes object, with zeros for totals the server did not send.
                	if (schedule.WorkedMinutes != null) {
                		
                		//lunch section
                		if (schedule.WorkedMinutes.LunchMinutesTotal != 0) {
                			holder.llLunchSection.setVisibility(View.VISIBLE);
            				// Minutes are turned into milliseconds for millisToHoursString; 45
            				// lunch minutes becomes 2,700,000 ms and shows "45m".
            				holder.tvLunchMinutes.setText(millisToHoursString((schedule.WorkedMinutes.LunchMinutesTotal * 60) * 1000));
            			} else {
            				holder.llLunchSection.setVisibility(View.GONE);
            			}
                		
                		//breaks section
                		if (schedule.WorkedMinutes.BreakMinutesTotal != 0) {
                			holder.llBreakSection.setVisibility(View.VISIBLE);
            				holder.tvBreakMinutes.setText(millisToHoursString((schedule.WorkedMinutes.BreakMinutesTotal * 60) * 1000));
            			} else {
            				holder.llBreakSection.setVisibility(View.GONE);
            			}
                		
                		//payroll section
                		if (schedule.WorkedMinutes.PayrollMinutesTotal != 0) {
                			// With payroll minutes present, the payroll section replaces the plain
                			// total line; otherwise the total line is shown again.
                			holder.txvTotalTime.setVisibility(View.GONE);
                			holder.llPayrollSection.setVisibility(View.VISIBLE);
            				holder.tvPayrollMinutes.setText(millisToHoursString((schedule.WorkedMinutes.PayrollMinutesTotal * 60) * 1000));
            			} else {
            				holder.llPayrollSection.setVisibility(View.GONE);
                			holder.txvTotalTime.setVisibility(View.VISIBLE);
            			}
                		
                	}	
				}catch(Exception ex) { General.SendError(ex); }
                
                // Confirms by record id; on success the task reloads the tab that is showing.
                holder.btnConfirm.setOnClickListener(new View.OnClickListener() {
    				@Override
    				public void onClick(View v) {
    					AsyncProcessConfirmDriverWorkingSchedule asyncTask = new AsyncProcessConfirmDriverWorkingSchedule();
    		            // The record id is passed as a string, since the confirm task takes String
    		            // parameters.
    		            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(schedule.RecordId));
    				}
    			});
                
                // An entry without a schedule code counts as unconfirmed and shows the confirm
                // button; once it has a code, the code is shown in place of the button.
                if ((schedule.ScheduleCode == null) || (schedule.ScheduleCode.replace("anyType{}", "").isEmpty())) {
                	holder.btnConfirm.setVisibility(View.VISIBLE);
                	holder.txvScheduleCode.setText("");
                	holder.llScheduleCode.setVisibility(View.GONE);
                } else {
                	holder.btnConfirm.setVisibility(View.GONE);
                	holder.txvScheduleCode.setText(schedule.ScheduleCode);
                	holder.llScheduleCode.setVisibility(View.VISIBLE);
                }
                
            } catch (Exception ex) {
                General.SendError(ex);
            }
            
            return vi;
        }
    }
    
    /**
     * Cached row views for getView, stored in each row view's tag.
     */
    static class ViewHolder {
        LinearLayout llMain; 
        TextView txvDate, txvHours, txvTotalTime;
        Button btnConfirm;
        LinearLayout llScheduleCode;
        TextView txvScheduleCode;
        LinearLayout llLunchSection;
        TextView tvLunchMinutes; 
        LinearLayout llBreakSection;
        TextView tvBreakMinutes;
        LinearLayout llPayrollSection;
        TextView tvPayrollMinutes; 
        LinearLayout llEditButton;
        TextView btnEdit;
        
    }
    
    /**
     * Builds the list request from the session's driver id and PIN, the list type and a 7-day
     * window, sends it, and converts the reply into a result object.
     */
    private GetDriverWorkingScheduleListResult getDriverWorkingSchedule(int ListType) {
        GetDriverWorkingScheduleListResult workingScheduleListResult = new GetDriverWorkingScheduleListResult();
        ArrayList<DriverWorkingSchedule> schedules = new ArrayList<DriverWorkingSchedule>();
        GetDriverWorkingScheduleListInput driverWorkingScheduleListInput = new GetDriverWorkingScheduleListInput();
        // Matches the "last 7 day(s)" empty text that the past tab shows.
        driverWorkingScheduleListInput.MaximumDaysBack = 7;
        driverWorkingScheduleListInput.DriverId = General.session.driverAuthInput.DriverId;
        driverWorkingScheduleListInput.DriverPin = General.session.driverAuthInput.DriverPin;
        driverWorkingScheduleListInput.ListType = ListType;
        
	     // Add schedules Input
        PropertyInfo pi ;
        // The input object is sent as a named property in the DriverNet namespace.
        pi = new PropertyInfo();
        pi.type = GetDriverWorkingScheduleListInput.class;
	    pi.name = "getDriverWorkingScheduleListInput";
	    pi.setNamespace("http://www.fleet-service.example/DriverNet");
	    pi.setValue(driverWorkingScheduleListInput);
	    
	    try {
            String server_url = General.session.getDriverNetServerURL();
            
            String responseTagDescription = GetDriverWorkingScheduleListResult.class.getSimpleName();
            
            // Blocking network call; it must only run off the UI thread, as it does from the load
            // task's doInBackground.
            SoapObject so = General.CreateSoapRequest("http://www.fleet-service.example/DriverNet", server_url, "GetDriverWorkingScheduleList", responseTagDescription, GetDriverWorkingScheduleListResult.class, false, false, false, pi );
            
             
            // Each child of this element is one schedule entry.
            SoapObject scheduleSOs = (SoapObject) so.getProperty("DriverWorkingScheduleList"); 
            
            try {
				// Boolean.parseBoolean returns true only for "true" in any case; a missing
				// property falls to the catch and leaves the flag false.
				workingScheduleListResult.CanRequestAdd = Boolean.parseBoolean(so.getProperty("CanRequestAdd").toString());
			} catch (Exception ex) {  
				workingScheduleListResult.CanRequestAdd = false;
			}
            
            // A reply with no list element leaves the result with an empty list.
            if(scheduleSOs != null) {
	            for (int a = 0 ; a < scheduleSOs.getPropertyCount() ; a++) {
	            	DriverWorkingSchedule single = CreateDriverWorkingSchedule((SoapObject) scheduleSOs.getProperty(a));
	                schedules.add(single);
	            }
            }
            // The list is attached only after every entry parses; one entry throwing discards the
            // whole batch and leaves the result's list field as first constructed.
            workingScheduleListResult.DriverWorkingScheduleList = schedules;
            
          } catch (Exception ex) { General.SendError(ex); }
          
          return workingScheduleListResult;
	}
	
	/**
	 * Converts one SOAP entry into a DriverWorkingSchedule; the dates and the worked minutes are
	 * read in their own try blocks, while a failure on any other field propagates to the caller.
	 */
	private DriverWorkingSchedule CreateDriverWorkingSchedule(SoapObject singleScheduleSO) {
		DriverWorkingSchedule single = new DriverWorkingSchedule();
		
		// The "anyType{}" text that an empty SOAP element yields when converted to a string is
		// stripped, leaving an empty string.
		single.RecordId = singleScheduleSO.getProperty("RecordId").toString().replace("anyType{}", "");
		
		// A date that fails to parse is reported and left unset, and the other fields are still
		// read.
		try {
			single.ShiftDate = General.parseDate(singleScheduleSO.getProperty("ShiftDate").toString());
		} catch (Exception ex) { General.SendError(ex); }
			
		try {
			single.StartTime = getDate(singleScheduleSO.getProperty("StartTime").toString());
		} catch (Exception ex) { General.SendError(ex); }
		
		try {
			single.EndTime = getDate(singleScheduleSO.getProperty("EndTime").toString());
		} catch (Exception ex) { General.SendError(ex); }
		
        // An empty code here makes the row show the confirm button.
        single.ScheduleCode = singleScheduleSO.getProperty("ScheduleCode").toString().replace("anyType{}", "");
				
		single.Reason = singleScheduleSO.getProperty("Reason").toString().replace("anyType{}", "");
        single.VehicleNo = singleScheduleSO.getProperty("VehicleNo").toString().replace("anyType{}", "");
        single.VehicleType = singleScheduleSO.getProperty("VehicleType").toString().replace("anyType{}", "");
        single.Reason = singleScheduleSO.getProperty("Reason").toString().replace("anyType{}", "");
        single.RecordId = singleScheduleSO.getProperty("RecordId").toString().replace("anyType{}", "");
		single.CanRequestEdit = Boolean.parseBoolean(singleScheduleSO.getProperty("CanRequestEdit").toString().replace("anyType{}", ""));
		single.CanRequestDelete = Boolean.parseBoolean(singleScheduleSO.getProperty("CanRequestDelete").toString().replace("anyType{}", ""));
		
		try {
			// Created before parsing, so WorkedMinutes is non-null even when the element is
			// missing or malformed.
			single.WorkedMinutes = new DriverWorkingScheduleMinutes();
			SoapObject workingMinutesSO = (SoapObject) singleScheduleSO.getProperty("WorkedMinutes");
			// Totals the server leaves out keep the value they have in a new
			// DriverWorkingScheduleMinutes.
			if (workingMinutesSO.hasProperty("BreakMinutesTotal")) {
				single.WorkedMinutes.BreakMinutesTotal = Integer.parseInt(workingMinutesSO.getProperty("BreakMinutesTotal").toString());
			}
			if (workingMinutesSO.hasProperty("LunchMinutesTotal")) {
				single.WorkedMinutes.LunchMinutesTotal = Integer.parseInt(workingMinutesSO.getProperty("LunchMinutesTotal").toString());
			}
			if (workingMinutesSO.hasProperty("PayrollMinutesTotal")) {
				single.WorkedMinutes.PayrollMinutesTotal = Integer.parseInt(workingMinutesSO.getProperty("PayrollMinutesTotal").toString());
			}
			
		 } catch (Exception ex) {
			 General.SendError(ex);
		 }
		    
		return single;
	}
	
	/**
	 * Parses a "yyyy-MM-dd'T'HH:mm:ss" string in the device's default time zone, writes it back as
	 * "MM-dd-yyyy HH:mm:ss" and parses that with General.fullDateFormatMilitary.
	 */
	private Date getDate(String start) {
		try {
			TimeZone currentTimezone = TimeZone.getDefault();
			 // parse reads only as much of the text as the pattern needs, so text after the
			 // seconds is not read.
			 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			 Date parsedDate = df.parse(start);
			 TimeZone.setDefault(currentTimezone);
			 df.setTimeZone(currentTimezone);
			 String dateString = df.format(parsedDate);
			 // The returned value comes from this second pattern, in the default time zone.
			 df = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
			 df.setTimeZone(TimeZone.getDefault());
			 dateString = df.format(parsedDate);
			 return General.fullDateFormatMilitary.parse(dateString);
		} catch (Exception ex) {
			 // Any parse failure returns the current time instead of null, so the row still shows
			 // times.
			 return new Date();
		}
	}

	/**
	 * Confirms one schedule on a background thread and reloads the current tab when the result
	 * code is 999; any other code shows an error message.
	 */
	private class AsyncProcessConfirmDriverWorkingSchedule extends AsyncTask<String, Long, ConfirmDriverWorkingScheduleResult> {

        @Override
        protected void onPreExecute() {
        	General.LogTaskName(this);
        	try {
        		prgbMessages.setVisibility(View.VISIBLE);
        	} catch (Exception ex) {}
        }

        @Override
        protected ConfirmDriverWorkingScheduleResult doInBackground(String... params) {
        	// params[0] is the record id that the row's confirm button passes in.
        	ConfirmDriverWorkingScheduleResult result = confirmDriverWorkingSchedule(params[0]);
            
            return result;
        }

        @Override
        protected void onPostExecute(ConfirmDriverWorkingScheduleResult result) {
            try {
                
            	// 999 is the success code. On success the list of the tab that is showing is
            	// reloaded.
            	if (result.ResultCode == 999) {
            		AsyncGetDriverWorkingSchedule(iListType);
	            } else {
	            	// If the server gave no text, a generic message is shown; any exception here
	            	// falls to the catch, which shows the same generic text.
	            	if (result.ResultDescription.isEmpty()) {
	            		result.ResultDescription = "Error confirming driver working schedule. Please try again.";
	            	}
	            	General.ShowMessage(DriverWorkingScheduleActivity.this, getString(R.string.text_flightcheck_error), result.ResultDescription);
	            }
            } catch (Exception ex) { 
            	// Any failure while handling the result still shows the driver an error.
            	General.ShowMessage(DriverWorkingScheduleActivity.this,  getString(R.string.text_flightcheck_error), "Error confirming driver working schedule. Please try again.");
            	General.SendError(ex);
            }
            
            // Kept in its own try so the progress bar is hidden even when the result handling
            // fails.
            try {
            	prgbMessages.setVisibility(View.GONE);
            } catch (Exception ex) { }

        }
    }

	/**
	 * Sends the confirm request with the driver's credentials, the record id and the device time
	 * zone, and turns the reply into a result object.
	 */
	private ConfirmDriverWorkingScheduleResult confirmDriverWorkingSchedule(String ScheduleRecordId) {
		SoapObject result = null;

        ConfirmDriverWorkingScheduleInput confirmDriverWorkingScheduleInput = new ConfirmDriverWorkingScheduleInput();
        
        confirmDriverWorkingScheduleInput.DriverId = General.session.driverAuthInput.DriverId;
        confirmDriverWorkingScheduleInput.DriverPin = General.session.driverAuthInput.DriverPin;
        confirmDriverWorkingScheduleInput.DriverWorkingScheduleRecordId = ScheduleRecordId;
        // The device time zone is included in the confirm request.
        confirmDriverWorkingScheduleInput.deviceTimeZone = General.getDeviceTimeZone();
        	        
        PropertyInfo pi ;
       
       // Add Input
       pi = new PropertyInfo();
       pi.type = ConfirmDriverWorkingScheduleInput.class;
       pi.name = "confirmDriverWorkingScheduleInput";
       pi.setNamespace("http://www.fleet-service.example/DriverNet");
       pi.setValue(confirmDriverWorkingScheduleInput);

        try {
            String server_url = General.session.getDriverNetServerURL();
            String responseTagDescription = ConfirmDriverWorkingScheduleResult.class.getSimpleName();            
            // A failed request is reported and leaves result null; the parse below then fails and
            // the code stays -1.
            result = General.CreateSoapRequest("http://www.fleet-service.example/DriverNet", server_url, "ConfirmDriverWorkingSchedule", responseTagDescription, ConfirmDriverWorkingScheduleResult.class, false, true, false, pi );
                            
          } catch (Exception ex) {
        	  General.SendError(ex);
          }

        ConfirmDriverWorkingScheduleResult retVal = new ConfirmDriverWorkingScheduleResult();
        // Starts as -1 so a missing or unreadable reply counts as a failure in onPostExecute.
        retVal.ResultCode = -1;

        try {
        	// With 999, the updated entry is parsed with the same CreateDriverWorkingSchedule used
        	// for list items.
        	retVal.ResultCode = Integer.parseInt(result.getProperty("ResultCode").toString());
        	if(retVal.ResultCode == 999){
        		SoapObject scheduleSO = (SoapObject) result.getProperty("UpdatedDriverWorkingSchedule");
				retVal.UpdatedDriverWorkingSchedule = CreateDriverWorkingSchedule(scheduleSO);
        	}else {
				// For any other code, the server's description is kept for onPostExecute to show.
				retVal.ResultDescription = result.getProperty("ResultDescription").toString();
			}
		} catch (Exception ex) { General.SendError(ex);
			}

		return retVal;
	}
}
