/*
 * Books the driver into or out of a dispatch zone on a background thread by calling a SOAP web
 * service, then hands the outcome to a delegate on the UI thread. doInBackground reads its string
 * params by position (zone code, button condition, previous zone code, manual flag, book-out
 * value, and optional going-home zone code and unique id). It then finds the matching zone map in
 * General.session.ZonesData, applies a GPS region check to manual book-ins, and calls SetBookIn,
 * SetGoingHomeBookIn or SetBookOut. Each of these picks a SOAP action from the provider settings
 * and, on success, writes shared session state such as the current book-in zone,
 * General.CurrentPosition, the rebuilt dispatch and going-home zone lists, and the static
 * ServiceAutoBookin.blCanUseAutoBookin flag. Their error text, empty on success, travels through
 * the sError field to onPostExecute, which calls processFinish and plays a sound when sError is
 * empty and the change was automatic.
 */
package orissa.GroundWidget.LimoPad;

import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;

import orissa.GroundWidget.LimoPad.DriverNet.BookInInput;
import orissa.GroundWidget.LimoPad.DriverNet.BookInResult;
import orissa.GroundWidget.LimoPad.DriverNet.BookOutInput;
import orissa.GroundWidget.LimoPad.DriverNet.GeoCoordinate;
import orissa.GroundWidget.LimoPad.DriverNet.GetQueuePositionResult;
import orissa.GroundWidget.LimoPad.DriverNet.MethodResultBase;
import orissa.GroundWidget.LimoPad.DriverNet.ZoneBookInState;

/**
 * The String params carry zone codes and numeric flags as text by position, and the Long progress
 * type is passed straight through. With a Void result, the outcome reaches onPostExecute only
 * through the fields sError, zoneIn and BookInOutButtonCondition.
 */
public class AsyncBookInOut extends AsyncTask<String,Long,Void> 
{	
	/**
	 * Error text handed to the delegate, where empty means success. doInBackground fills it from
	 * the GPS check message, from an exception's message, or from the return value of SetBookIn,
	 * SetGoingHomeBookIn or SetBookOut. onPostExecute also reads it to decide whether to play the
	 * sound.
	 */
	String sError = "";
	/**
	 * Button condition parsed from params[1]: 1 and 2 lead to a book-in and 3 to a book-out. It
	 * stays 0 when doInBackground fails before the parse, and it is passed back unchanged to
	 * processFinish.
	 */
	int BookInOutButtonCondition;
	MyCustomProgressBar dialog = null;
	/**
	 * True when params[3] is 1. It turns on the per-zone GPS check in doInBackground and, when
	 * true, suppresses the sound in onPostExecute.
	 */
	boolean isManualBookin = false;
	/**
	 * Session zone map the task acts on, chosen by zone code from General.session.ZonesData. It
	 * stays null when ZonesData is null, the code is empty or no entry matches; then no SOAP call
	 * is made and onPostExecute reports an empty zone code.
	 */
	HashMap<String, Object> zoneIn = null;
	
	/*Condition=1 For Book In Out Implementation, Condition =2 for Book In, Condition = 3 for Book Out*/
	public int CONST_BOOK_IN_OUT = 1;
	/**
	 * Condition 2 is never compared by name; doInBackground reaches the book-in for it through its
	 * final else branch, as for any value other than 1 and 3.
	 */
	public int CONST_BOOK_IN = 2;
	public int CONST_BOOK_OUT = 3;
	
	/**
	 * Callback to the caller, invoked once from onPostExecute on the UI thread. It receives the
	 * error text (empty on success), the button condition, and the code of zoneIn or an empty
	 * string.
	 */
	public interface AsyncBookInOutResponse 
    {
        void processFinish(String status, int condition, String Zonecode);
    }

	/**
	 * Must be set before the task runs. A null delegate makes processFinish throw in
	 * onPostExecute, and that catch only sends the error, so the caller never hears the result.
	 */
	public AsyncBookInOutResponse delegate = null;
	
	//Constructor
	public AsyncBookInOut(AsyncBookInOutResponse delegate)
	{
		this.delegate = delegate;
	}

	
	//Start AsyncTask
    @Override
    protected void onPreExecute()
    {
    	
    	try 
    	{	    		
    		// Runs on the UI thread before doInBackground, so a destination book zone left from an
    		// earlier run does not carry into this one. doInBackground sets it to null again only
    		// after a successful book-out from such a zone.
    		General.LogTaskName(this);
    		General.session.currentDestinationBookZone = null;
		} 
    	catch (Exception e) 
    	{
			General.SendError(e);
		}
    }

    //Background
    @Override
    protected Void doInBackground(String... params)
    {
    	// Parsed from params[3]. It feeds isManualBookin and is passed on as bookInType to the
    	// book-in methods, or as bookOutType to SetBookOut.
    	int man_auto_ValueIn;
		try 
    	{
    		// Without zone data nothing can be matched, so the task sets the session flag and
    		// stops. zoneIn stays null and sError stays empty, so onPostExecute calls
    		// processFinish with an empty status and an empty zone code. Because isManualBookin is
    		// still false at that point, it also plays the auto-change sound.
    		if(General.session.ZonesData == null)
    		{
    			General.session.blBookInDidntRunBecauseZonesEmpty = true;
    			return null;
    		}
    		else
    		{
    			General.session.blBookInDidntRunBecauseZonesEmpty = false;
    		}
    		
    		//Save the Zone which we want to get bookedin
        	String zoneCode = params[0];
			// Linear search that keeps the first map whose ZoneCode text equals params[0].
			// String.valueOf turns a missing ZoneCode into "null" instead of throwing. For
			// example, params[0] = "A1" selects the entry whose ZoneCode is "A1"; an empty code
			// skips the search and leaves zoneIn null.
			if(!zoneCode.isEmpty())
			{
				for(int i = 0; i < (General.session.ZonesData.size()); i++)
				{			
					if(String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(zoneCode))
					{	
						zoneIn = General.session.ZonesData.get(i);			
						break;
					}
				}
			}
			
			//1=Bookin-Out, 2=Book In, 3=Book Out
			BookInOutButtonCondition = Integer.parseInt(params[1]);
			// For a book-out, the zone named in params[2] replaces the one found from params[0].
			// If params[2] is empty or matches nothing, zoneIn keeps the params[0] match.
			if(BookInOutButtonCondition == 3)//booked out
			{
				//Save the Zone which we previously booked in
	        	String zoneCode_Out = params[2];
				if(!zoneCode_Out.isEmpty())
				{
					for(int i = 0; i < (General.session.ZonesData.size()); i++)
					{			
						if(String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(zoneCode_Out))
						{	
							zoneIn = General.session.ZonesData.get(i);			
							break;
						}
					}
				}				
			}
						
			//Check if user has manually/Automatically done Book In/Out
			man_auto_ValueIn = Integer.parseInt(params[3]);
			// Only the value 1 counts as manual; 0 or any other number is treated as automatic.
			isManualBookin = man_auto_ValueIn == 1 ? true:false;
			// Errors inside the GPS check are only logged. A check that throws, for example on a
			// null zoneIn or a missing ValidateGpsForManualBookIn entry, lets the request go
			// ahead.
			try
			{
				// Validate if current GPS Location is in allowed Region of Zone we are try to Book In.
				if(!General.session.sbookInStatus.equals("0"))
				{
					// Any book-in status other than "0" bypasses the GPS check, even for manual
					// book-ins.
					; // with or without validation, you can bookin from or_to Destination Book List.
				}
				else if(isManualBookin && Boolean.parseBoolean(zoneIn.get("ValidateGpsForManualBookIn").toString()))
				{
					// The check applies only when region data is loaded: the region
					// ServiceAutoBookin currently holds must carry the same book-in code as the
					// chosen zone. For example, current region code "B2" with zone "A1" sets
					// sError and returns, so no SOAP request is sent and the delegate receives the
					// message.
					if(General.session.RegionsData != null && General.session.RegionsData.size() > 0)
					{
						if(!ServiceAutoBookin.currentRegion.bookInCode.equals(zoneIn.get("ZoneCode").toString()))
						{
							sError = "Unable to Book In. Zone GPS validation failed.";
							return null;
						}
					}
					else
					{
						; // with or without validation, you can bookin from this.
					}
				}					
			}
			catch(Exception Ex)
			{
				General.LogError(Ex);
			}
			
			if(BookInOutButtonCondition == 3)//bookedout
			{	
				//Save the Zone which we previously booked in
	        	String zoneCode_Out = params[2];
				if(!zoneCode_Out.isEmpty())
				{
					for(int i = 0; i < (General.session.ZonesData.size()); i++)
					{			
						if(String.valueOf(General.session.ZonesData.get(i).get("ZoneCode")).equals(zoneCode_Out))
						{	
							zoneIn = General.session.ZonesData.get(i);			
							break;
						}
					}
				}				
			}
			
		}
		catch (Exception e) 
    	{
        	// Missing params, a non-numeric flag or a failed lookup end the task here. The
        	// exception message becomes sError and no request is sent.
        	General.SendError(e);
        	sError = e.getMessage();
        	return null;
		}
    	
    	try 
    	{
    		// Going-home values are optional trailing params. A shorter array throws an index
    		// exception that is only logged, so both values stay empty and a normal book-in
    		// follows. With params[5] present but not params[6], the code is set and the unique id
    		// stays empty.
    		String goingHomeZoneCode ="", goingHomeZoneUniqueId ="";
    		try
			{
    			goingHomeZoneCode = params[5];
    			goingHomeZoneUniqueId = params[6];
			}
			catch(Exception e)
			{
				General.LogError(e);
			}    		
    		//Book In
    		if(zoneIn != null)
    		{
    			// Conditions 1 and 2 (the else branch below) run the same book-in logic. A
    			// non-empty going-home code switches to SetGoingHomeBookIn.
    			if(BookInOutButtonCondition == CONST_BOOK_IN_OUT)
    			{
    				if(goingHomeZoneCode.isEmpty())
    				{
    					// The -1 goes into the man_auto_value parameter. The manual/auto value
    					// goes into bookInType, which is sent as BookInType in the BookIn3 and
    					// BookIn2 requests.
    					sError = SetBookIn(zoneIn, -1, man_auto_ValueIn);
    				}
    				else
    				{
    					sError = SetGoingHomeBookIn(zoneIn, -1, man_auto_ValueIn, goingHomeZoneCode, goingHomeZoneUniqueId);
    				}
    			}
    			else if(BookInOutButtonCondition == CONST_BOOK_OUT)
    			{    				
	    			// params[4] is parsed only on this path, so book-in calls need not supply it.
	    			// SetBookOut receives params[3] as bookOutType and params[4] as workingState.
	    			int man_auto_ValueOut = Integer.parseInt(params[4]);
					sError = SetBookOut(zoneIn, man_auto_ValueIn, man_auto_ValueOut);
					// zoneIn still points at the session map from before SetBookOut ran, even when
					// SetBookOut replaced ZonesData, so this reads the zone's earlier book-in
					// state.
					if(sError.isEmpty() && 
							(ZoneBookInState) zoneIn.get("zoneBookInState") != null && 
							((ZoneBookInState) zoneIn.get("zoneBookInState")).bookInStatusCode.equals("4")) // We successfully bookout from destination book list
					{
						General.session.currentDestinationBookZone = null;
						if(General.isDebugging)
						{
							Log.e("DestinationBook", "currentDestinationBookZone = null");
						}						
					}
    			}
    			else
    			{
	    			// Reached for condition 2 and for any value other than 1 and 3.
	    			if(goingHomeZoneCode.isEmpty())
					{
						sError = SetBookIn(zoneIn, -1, man_auto_ValueIn);
					}
					else
					{
						sError = SetGoingHomeBookIn(zoneIn, -1, man_auto_ValueIn, goingHomeZoneCode, goingHomeZoneUniqueId);
					}   			
    			}    			
    		}
    		
    	}
    	catch (Exception e) 
    	{
        	// Covers failures thrown by the Set methods, such as a missing ZoneName key in zoneIn
        	// or an error SetBookOut rethrows. The message becomes the status sent to the
        	// delegate.
        	General.SendError(e);
        	sError = e.getMessage();
		}		
		return null;
    }
    
    @Override
    protected void onProgressUpdate(Long... progress)
    {
    	super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(Void a)
    {		
    	try
    	{
    		// On a book-out, zoneIn is the params[2] zone when one matched, so the delegate
    		// receives that code. If ZoneCode is missing, the toString call throws, the catch only
    		// reports it, and processFinish is not called at all.
    		if(zoneIn != null && !zoneIn.get("ZoneCode").toString().isEmpty())
    		{
    			this.delegate.processFinish(sError, BookInOutButtonCondition, zoneIn.get("ZoneCode").toString());
    		}
    		else
    		{
    			this.delegate.processFinish(sError, BookInOutButtonCondition, "");
    		}
    	}
    	catch (Exception e) 
	    {
			General.SendError(e);
		}
    	
    	try 
    	{
    		// The sound marks only automatic changes that ended without an error text; manual
    		// actions stay silent. A null sError, from an exception without a message, throws here
    		// and is only logged.
    		if(sError.isEmpty())
    		{
    			if(!isManualBookin)
    			{
    				General.PlaySound("SettingsAutoBookZoneChanged");
    			}
    		}	    		
		}
    	catch (Exception e) 
    	{
			General.LogError(e);
		}
	}		

	//BookIn Zone
	@SuppressWarnings("unchecked")
	public String SetBookIn(HashMap<String, Object> zin, int man_auto_value, int bookInType) throws Exception
	{
    	// Books the driver into the zone described by zin and returns an error text, empty on
    	// success. It uses the first protocol that applies: BookIn3 when bookInStatusOption is 1,
    	// BookIn2 when BookInMethod is 2 or the blCallBookIn2 flag is set, and BookIn otherwise.
    	// Every successful path records the zone as the session's last and current book-in zone.
    	String zstatus = "";
    	String sAction = "";
    	// These reads happen before the try. A zone map missing any of the four keys throws
    	// straight to the caller, where doInBackground's outer catch turns it into sError without
    	// showing the dialog.
    	String ZoneName = zin.get("ZoneName").toString();
    	String ZoneCode = zin.get("ZoneCode").toString();
    	String ZoneBookInCode = zin.get("bookInStatusCode").toString();
    	String ZoneUniqueId = zin.get("zoneUniqueId").toString();

    	try
    	{   
    		// When the provider wants vehicle location updates, a location report is queued on
    		// AsyncTask's serial executor. This method does not wait for it, and on that executor
    		// it runs only after the tasks submitted before it have finished.
    		if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
    		{
    			//Call ReportDeviceLocation Async task to insert  vehcile location
    	    	AsyncProcessReportDeviceLoation mAsyncReportDeviceLoation = new AsyncProcessReportDeviceLoation();
    			mAsyncReportDeviceLoation.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    		}

            // Status-aware book-in that sends the session's current book-in status. Unlike the
            // other two branches, it returns straight from this block, so the event log at the end
            // of the method is skipped.
            if(General.session.providerSettings.zonesTabSettings.bookInStatusOption == 1)
            {
                if(General.isDebugging)
                {
                    Log.e("AsyncBook - StatusCode", General.session.sbookInStatus);
                }
                GeoCoordinate mGeoCoordinate = new GeoCoordinate();
                if(General.session.currentLocation != null)
                {
                    mGeoCoordinate.Latitude = General.session.currentLocation.getLatitude();
                    mGeoCoordinate.Longitude = General.session.currentLocation.getLongitude();
                }
                BookInInput mobjBookInInput = new BookInInput();
                mobjBookInInput.DriverCoordinate = mGeoCoordinate;
                mobjBookInInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                mobjBookInInput.DriverId = General.session.getDriverAuthInput().DriverId;
                mobjBookInInput.ZoneCode = ZoneCode;
                mobjBookInInput.bookInStatusCode = General.session.sbookInStatus;
                mobjBookInInput.ZoneUniqueId = ZoneUniqueId;
                mobjBookInInput.BookInType = bookInType;
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(BookInInput.class);
                mPropertyInfo.setName("bookInInput");
                mPropertyInfo.setValue(mobjBookInInput);
                // The reply is read as BookInResult and its properties are looked up by name
                // below. A missing ResultCode or ResultDescription throws into the outer catch,
                // which shows the error dialog.
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn3", BookInResult.class.getSimpleName(), BookInResult.class,true,false, false, mPropertyInfo);
                int resultcode= Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                // Success needs ResultCode 999 and a description that does not contain the
                // lowercase word "failed". For example, 999 with "Book in failed" counts as a
                // failure and its description is returned. The contains check is case-sensitive,
                // so "Failed" would pass.
                if (resultcode == 999  && !(resultDescription.contains("failed")))
                {
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);
                }
                else
                {
                    try
                    {
                        // On failure, the description is returned with the ksoap2 "anyType{}" text
                        // for an empty element removed, so an empty description yields an empty
                        // string. Returning here skips the zone list refresh and the auto-book-in
                        // flag below.
                        return response.getProperty("ResultDescription").toString().replace("anyType{}","");
                    }
                    catch (Exception e)
                    {
                        General.SendError(e);
                        return zstatus;
                    }
                }
                try
                {
                	// Copies the allowed status list into each session zone with the same code.
                	// equals matches only when the stored ZoneCode is a String with the same text.
                	// These edits go into the current ZonesData entries, which the block below
                	// replaces whenever the reply carries a zone broadcast.
                	String sAllowedBookInStatusList = response.getProperty("allowedBookInStatusList").toString().replace("anyType{}","");
                    for(HashMap<String, Object> mZoneInfo: General.session.ZonesData)
                    {
                        if(ZoneCode.equals(mZoneInfo.get("ZoneCode")))
                        {
                            mZoneInfo.put("allowedBookInStatusList", sAllowedBookInStatusList);
                        }
                    }
                } 
                catch (Exception e) 
                {
                    General.SendError(e);
                }
                
                
                try
				{
					// When the reply carries a zone broadcast, both session zone lists are rebuilt
					// from it. The new lists are assigned only after the loop completes, so a
					// required field that fails to parse mid-loop leaves the previous ZonesData
					// and GoingHomeZoneData in place.
					if(response.hasProperty("zoneBroadcastResult"))
					{
						SoapObject mResponseZones = (SoapObject) ((SoapObject) response.getProperty("zoneBroadcastResult")).getProperty("Zones");
						int mNumberOfZones = mResponseZones.getPropertyCount();
						ArrayList<HashMap<String, Object>> dropDownZoneList;
						ArrayList<HashMap<String, Object>> goingHomedDropDownZoneList;
						
						dropDownZoneList = new ArrayList<HashMap<String, Object>>();
						goingHomedDropDownZoneList = new ArrayList<HashMap<String, Object>>();
						
						for (int i = 0; i < mNumberOfZones; i++)				
						{
							// Each child of Zones is cast to SoapObject. Its position i in the
							// reply is passed on to CreateZone.
							SoapObject zone1 = (SoapObject) mResponseZones.getProperty(i);
							
							String ZoneName1 = zone1.getProperty("ZoneName").toString();
							String ZoneCode1 = zone1.getProperty("ZoneCode").toString();
							// ZoneName, ZoneCode, NumberOfJobs, NumberOfVehicles and NumberOfAsaps
							// are required. A missing or non-numeric value aborts the whole
							// rebuild through the surrounding catch.
							int numberOfJobs = Integer.parseInt(zone1.getProperty("NumberOfJobs").toString());
							int numberOfVehicles = Integer.parseInt(zone1.getProperty("NumberOfVehicles").toString());
							int numberOfASAPs = Integer.parseInt(zone1.getProperty("NumberOfAsaps").toString());
							boolean bookedIn;
							String zoneUniqueId = zone1.getProperty("zoneUniqueId").toString();							
							
							// Get Booklist Type
							int bookListType = 0;
							try
							{
								// A missing BookListType counts as 0, a dispatch list. A
								// non-numeric one is printed and also leaves 0.
								bookListType = zone1.hasProperty("BookListType") ? Integer.parseInt(zone1.getProperty("BookListType").toString()) : 0;
							}
							catch (Exception e)
							{
								e.printStackTrace();
							}
		
							// Handle exception when parsing book in status.
							String currentZoneBookedInStatus = "";
							ZoneBookInState zone1BookInState = null;
							int secondsSinceBookInToList = 0;
							try
							{
								// bookedIn becomes true only when the status option is 1 and the
								// zone carries a zoneBookInState that parses. Its status code and
								// seconds since book-in then go to CreateZone; otherwise they stay
								// "" and 0.
								if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								{
								
									// Instead of checking a parsing exception to determine whether the given
									// zone1 is booked in, check the booked in status.
									zone1BookInState = parseZoneBookInStateDetails(zone1);
									// A null here means the nested state was absent or malformed,
									// since the parser returns null rather than throwing in those
									// cases.
									if (zone1BookInState != null)
									{									  
									  currentZoneBookedInStatus = zone1BookInState.bookInStatusCode;
									  secondsSinceBookInToList = zone1BookInState.secondsSinceBookInToList;
									  bookedIn = true;
									}
									else
										bookedIn = false;
								}
								else
								{
									bookedIn = false;
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								bookedIn = false;
							}
							
							// Get allowed BookIn status list
							
							String sAllowedBookInStatusList_internal = "";
							try
							{
								if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								{
									// The list is read only under status option 1. If it is
									// missing, the exception is printed and the zone gets an empty
									// list.
									sAllowedBookInStatusList_internal = zone1.getProperty("allowedBookInStatusList").toString();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							boolean isListFrozen = false;
							try
							{
								// Boolean.parseBoolean yields true only for "true" in any letter
								// case. A missing ListFrozen property is reported through
								// SendError and the zone counts as not frozen.
								isListFrozen = Boolean.parseBoolean(zone1.getProperty("ListFrozen").toString());
							} 
							catch (Exception e) 
							{
								General.SendError(e);
							}
							
							// get counts of priority jobs in the zone
							int priorityCounts = 0;
							try 
		    				{
		    					// Optional counters and flags default to 0 or false when absent. A
		    					// non-numeric count is logged and also leaves 0.
		    					priorityCounts = zone1.hasProperty("NumberOfPriority") ? Integer.parseInt(zone1.getProperty("NumberOfPriority").toString()) : 0;							
		    				} 
		    				catch (Exception e) 
		    				{
		    					General.LogError(e);
		    				}
							
		    				boolean validateGPSLocationForManualBookIn = false;
		    				try 
		    				{
		    					validateGPSLocationForManualBookIn = zone1.hasProperty("ValidateGpsForManualBookIn") ? Boolean.parseBoolean(zone1.getProperty("ValidateGpsForManualBookIn").toString()) : false;
							} 
		    				catch (Exception e) 
		    				{
		    					e.printStackTrace();
		    				}
		    				
		    				boolean disableAutoBookIn = false;
		    				try 
		    				{
		    					disableAutoBookIn = zone1.hasProperty("DisableAutoBookIn") ? Boolean.parseBoolean(zone1.getProperty("DisableAutoBookIn").toString()) : false;
							} 
		    				catch (Exception e) 
		    				{
		    					e.printStackTrace();
		    				}
		    				
							// BookListType 0 sends the zone to the dispatch list. Any other value,
							// including a negative one, sends it to the going-home list.
							if (bookListType == 0) // Dispatch book list
							{
								dropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode1, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
							}
							else //Going Home book list
							{
								goingHomedDropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode1, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
							}
							
						} // END - Loop going home and dispatch zones from getzone wsm response.
						// Update Zones data in General Sessions
						General.session.ZonesData = dropDownZoneList;
						// Both lists are replaced together, which discards the previous maps,
						// including the allowedBookInStatusList values just written into them
						// above.
						General.session.GoingHomeZoneData = goingHomedDropDownZoneList;
					}
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
                
				try 
	        	{
	        		// Copies the server's auto-book-in permission into the static flag on
	        		// ServiceAutoBookin. Once the "anyType{}" text is removed, an empty value
	        		// parses as false. If the property cannot be read, the catch reports it and
	        		// the flag keeps its previous value.
	        		if(response.getProperty("canUseAutoBookIn") != null)
	        		{
	        			ServiceAutoBookin.blCanUseAutoBookin = Boolean.parseBoolean(response.getProperty("canUseAutoBookIn").toString().replace("anyType{}",""));
	        			if(General.isDebugging)
	        			{
	        				Log.e("GPSIssue RegionChange", "No Region Change");
	        				Log.e("AsyncBookInOut", "blCanUseAutoBookin? - " +  ServiceAutoBookin.blCanUseAutoBookin);
	        			}
	        		}
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
				
				// Starts from a new state so that, if General.parseZoneBookInStateDetails throws,
				// the position is still written from this default object.
				ZoneBookInState zoneStateDetails = new ZoneBookInState();
		    	try
		    	{
		    		zoneStateDetails = General.parseZoneBookInStateDetails(response);
		    	}
		    	catch(Exception e)
		    	{
		    		General.SendError(e);
		    	}
	    		// A null from the parser leaves General.CurrentPosition untouched. Otherwise it
	    		// becomes list position and vehicle count joined by a slash, so position 3 of 12
	    		// gives "3/12". This line is outside any inner try, so a reply without
	    		// numberOfVehicles throws into the outer catch after the session already records
	    		// the new zone.
	    		if(zoneStateDetails !=null)
				{
					// Update BookIn status for the zone
	    			General.CurrentPosition = zoneStateDetails.currentListPosition + "/"+ response.getProperty("numberOfVehicles").toString();
				} 
		    	return zstatus;
            }                
            else if(General.session.providerSettings.BookInMethod == 2 || (General.session.blCallBookIn2)) // Book In Method 2
            {    		            	
            	sAction = "BookIn2";
            	// blCallBookIn2 is cleared as soon as it is used. The next book-in therefore falls
            	// back to BookInMethod unless something sets the flag again.
            	General.session.blCallBookIn2 = false;
            	GeoCoordinate mGeoCoordinate = new GeoCoordinate();
                if(General.session.currentLocation != null)
                {
                	mGeoCoordinate.Latitude = General.session.currentLocation.getLatitude();								
                    mGeoCoordinate.Longitude = General.session.currentLocation.getLongitude();
                }
                
                // BookIn2 sends the same driver, coordinate, zone and type data as BookIn3, but no
                // book-in status code.
                BookInInput mobjBookInInput = new BookInInput();
                mobjBookInInput.DriverCoordinate = mGeoCoordinate;
                mobjBookInInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                mobjBookInInput.DriverId = General.session.getDriverAuthInput().DriverId;
                mobjBookInInput.ZoneCode = ZoneCode;
                mobjBookInInput.ZoneUniqueId = ZoneUniqueId;
                mobjBookInInput.BookInType = bookInType;
                
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(BookInInput.class);
                mPropertyInfo.setName("bookInInput");
                mPropertyInfo.setValue(mobjBookInInput);      
                // The reply is read as GetQueuePositionResult, which carries CurrentListPosition
                // and NumberOfVehicles directly instead of a nested zone state.
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn2", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class,true,false, false, mPropertyInfo);
                int resultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                // Same success rule as BookIn3: code 999 and no "failed" in the description.
                if (resultCode == 999  && !(resultDescription.contains("failed")))
                {				                               
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);

                    // Update BookIn status for the zone
                    try
                    {
                    	// Position is shown as list position over vehicle count, for example
                    	// "2/7". A missing property is only reported, and the old position stays.
                    	General.CurrentPosition = response.getProperty("CurrentListPosition").toString()+"/" +response.getProperty("NumberOfVehicles").toString();
                    }
    				catch (Exception e) 
    				{
    					General.SendError(e);
    				}
                }
                else
                {    	
                    try
                    {
                    	// Failure text prefers BackofficeErrorMessage. If it cannot be read, the
                    	// error is reported and zstatus stays empty, which triggers the
                    	// ResultDescription fallback below.
                    	zstatus = response.getProperty("BackofficeErrorMessage").toString(); // Get BackOffice error message
                    }
                    catch (Exception e) 
                    {
                    	General.SendError(e);
                    }
                    try
                    {
                    	if(zstatus.length() == 0)
    					{
    						zstatus = response.getProperty("ResultDescription").toString();
    					}	
                    } 
                    catch (Exception e) 
                    {
                    	// Rethrowing sends a missing ResultDescription to the outer catch. That
                    	// catch shows the error dialog and returns the generic text, because
                    	// zstatus is still empty.
                    	throw e;
                    }                
                }
            }
            else // Book In Method 1
            {    		        	
            	// This protocol sends only the zone code plus the driver authentication property
            	// info, with no coordinates, zone unique id or book-in type.
            	sAction = "BookIn";
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(String.class);
                mPropertyInfo.setName("zoneCode");
                mPropertyInfo.setValue(ZoneCode);                
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class,false,false, false, General.session.getDriverAuthInputPropertyInfo(), mPropertyInfo);
                int resultcode= Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                if (resultcode == 999  && !(resultDescription.contains("failed")))
                {           	
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);

                    int secondsSinceBookInToList = Integer.parseInt(response.getProperty("SecondsSinceBookInToList").toString());

                    // Update BookIn status for the zone
                    try
                    {
                    	General.CurrentPosition = response.getProperty("CurrentListPosition").toString()+"/" +response.getProperty("NumberOfVehicles").toString();
                    }
    				catch (Exception e) 
    				{
    					General.SendError(e);
    				}
                }
                else
                {
                    try
                    {
                    	zstatus = response.getProperty("BackofficeErrorMessage").toString(); // Get BackOffice error message
                    }
                    catch (Exception e) 
                    {
                    	General.SendError(e);
                    }
                    try
                    {
                    	if(zstatus.length() == 0)
    					{
    						zstatus = response.getProperty("ResultDescription").toString();
    					}	
                    } 
                    catch (Exception e) 
                    {
                    	throw e;
                    }                
                }
                                                
            }
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    		// Any failure shows a dialog and returns the error text gathered so far, or the dialog
    		// text when none was gathered.
    		General.ShowMessage(General._CurrentActivity, "Available/Unavailable Error", General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin));
    		// For example, a missing ResultCode leaves zstatus empty, so the caller receives the
    		// readytowork_no_bookin string.
    		return zstatus.isEmpty() ? General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin) : zstatus;
    	}
        
    	// Only the BookIn2 and BookIn paths reach this log, since BookIn3 returns earlier. With
    	// ZoneCode "A1", status code "2" and BookIn2, the entry reads "BookInInput|zc=A1, zuid=
    	// ,bisc=2, auto=NO, type=BookIn2"; the unique id stays blank and auto is fixed text.
    	// Logging errors are swallowed, so they never change the return value.
    	try
    	{
    		//Create EventLog For BookIn
        	General.LogGpsActivity_Brahma("BookInInput|zc="+ZoneCode+", zuid= ,bisc="+ZoneBookInCode+", auto=NO, type="+sAction);
		}
    	catch (Exception e) 
    	{
		}
    	
    	return zstatus;
    }

	
	//Going Home BookIn Zone
	@SuppressWarnings("unchecked")
	public String SetGoingHomeBookIn(HashMap<String, Object> zin, int man_auto_value, int bookInType, String goingHomeZoneCode, String goingHomeZoneUniqueId) throws Exception
	{
    	// Going-home variant of SetBookIn, with the same three protocols and success rule and
    	// largely the same session updates. The BookIn3 and BookIn2 requests send a fixed book-in
    	// status of "3" together with the going-home zone code and unique id. The BookIn branch
    	// sends neither, so it behaves like a plain SetBookIn call.
    	String zstatus = "";
    	String sAction = "";
    	// As in SetBookIn, a missing key throws before the try and reaches doInBackground's outer
    	// catch.
    	String ZoneName = zin.get("ZoneName").toString();
    	String ZoneCode = zin.get("ZoneCode").toString();
    	String ZoneBookInCode = zin.get("bookInStatusCode").toString();
    	String ZoneUniqueId = zin.get("zoneUniqueId").toString();

    	try
    	{
    		if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
    		{
    			//Call ReportDeviceLocation Async task to insert  vehcile location
    	    	AsyncProcessReportDeviceLoation mAsyncReportDeviceLoation = new AsyncProcessReportDeviceLoation();
    			mAsyncReportDeviceLoation.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    		}

            if(General.session.providerSettings.zonesTabSettings.bookInStatusOption == 1)
            {
                if(General.isDebugging)
                {
                    Log.e("AsyncBook - StatusCode", General.session.sbookInStatus);
                }
                GeoCoordinate mGeoCoordinate = new GeoCoordinate(); 
                if(General.session.currentLocation != null)
                {
                    mGeoCoordinate.Latitude = General.session.currentLocation.getLatitude();
                    mGeoCoordinate.Longitude = General.session.currentLocation.getLongitude();
                }
                BookInInput mobjBookInInput = new BookInInput();
                mobjBookInInput.DriverCoordinate = mGeoCoordinate;
                mobjBookInInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                mobjBookInInput.DriverId = General.session.getDriverAuthInput().DriverId;
                mobjBookInInput.ZoneCode = ZoneCode;
                // The fixed status "3" replaces the session's sbookInStatus that SetBookIn sends.
                mobjBookInInput.bookInStatusCode = "3";
                mobjBookInInput.ZoneUniqueId = ZoneUniqueId;
                mobjBookInInput.BookInType = bookInType;
                // The going-home target travels alongside the book-in zone. The unique id may be
                // empty when doInBackground could not read params[6].
                mobjBookInInput.GoingHomeZoneUniqueId = goingHomeZoneUniqueId;
                mobjBookInInput.GoingHomeZoneCode = goingHomeZoneCode;
                
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(BookInInput.class);
                mPropertyInfo.setName("bookInInput");
                mPropertyInfo.setValue(mobjBookInInput);
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn3", BookInResult.class.getSimpleName(), BookInResult.class,true,false, false, mPropertyInfo);
                int resultcode= Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                if (resultcode == 999  && !(resultDescription.contains("failed")))
                {
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);
                }
                else
                {
                    try
                    {
                        // Same failure handling as SetBookIn: the description without the
                        // empty-element text, with no zone refresh and no flag update.
                        return response.getProperty("ResultDescription").toString().replace("anyType{}","");
                    }
                    catch (Exception e)
                    {
                        General.SendError(e);
                        return zstatus;
                    }
                }
                try
                {
                	String sAllowedBookInStatusList = response.getProperty("allowedBookInStatusList").toString().replace("anyType{}","");
                    for(HashMap<String, Object> mZoneInfo: General.session.ZonesData)
                    {
                        if(ZoneCode.equals(mZoneInfo.get("ZoneCode")))
                        {
                            mZoneInfo.put("allowedBookInStatusList", sAllowedBookInStatusList);
                        }
                    }
                } 
                catch (Exception e) 
                {
                    General.SendError(e);
                }
                
                
                try
				{
					// Rebuilds both session lists exactly as SetBookIn does, including the split
					// by BookListType and the rule that lists are replaced only after every zone
					// parsed.
					if(response.hasProperty("zoneBroadcastResult"))
					{
						SoapObject mResponseZones = (SoapObject) ((SoapObject) response.getProperty("zoneBroadcastResult")).getProperty("Zones");
						int mNumberOfZones = mResponseZones.getPropertyCount();
						ArrayList<HashMap<String, Object>> dropDownZoneList;
						ArrayList<HashMap<String, Object>> goingHomedDropDownZoneList;
						
						dropDownZoneList = new ArrayList<HashMap<String, Object>>();
						goingHomedDropDownZoneList = new ArrayList<HashMap<String, Object>>();
						
						for (int i = 0; i < mNumberOfZones; i++)				
						{
							SoapObject zone1 = (SoapObject) mResponseZones.getProperty(i);
							
							String ZoneName1 = zone1.getProperty("ZoneName").toString();
							String ZoneCode1 = zone1.getProperty("ZoneCode").toString();
							int numberOfJobs = Integer.parseInt(zone1.getProperty("NumberOfJobs").toString());
							int numberOfVehicles = Integer.parseInt(zone1.getProperty("NumberOfVehicles").toString());
							int numberOfASAPs = Integer.parseInt(zone1.getProperty("NumberOfAsaps").toString());
							boolean bookedIn;
							String zoneUniqueId = zone1.getProperty("zoneUniqueId").toString();							
							
							// Get Booklist Type
							int bookListType = 0;
							try
							{
								bookListType = zone1.hasProperty("BookListType") ? Integer.parseInt(zone1.getProperty("BookListType").toString()) : 0;
							}
							catch (Exception e)
							{
								General.LogError(e);
							}
		
							// Handle exception when parsing book in status.
							String currentZoneBookedInStatus = "";
							ZoneBookInState zone1BookInState = null;
							int secondsSinceBookInToList = 0;
							
							try
							{
								if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								{
								
									// Instead of checking a parsing exception to determine whether the given
									// zone1 is booked in, check the booked in status.
									zone1BookInState = parseZoneBookInStateDetails(zone1);
									if (zone1BookInState != null)
									{									  
									  currentZoneBookedInStatus = zone1BookInState.bookInStatusCode;
									  secondsSinceBookInToList = zone1BookInState.secondsSinceBookInToList;
									  bookedIn = true;
									}
									else
										bookedIn = false;
								}
								else
								{
									bookedIn = false;
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								bookedIn = false;
							}
							
							// Get allowed BookIn status list
							
							String sAllowedBookInStatusList_internal = "";
							try
							{
								if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								{
									sAllowedBookInStatusList_internal = zone1.getProperty("allowedBookInStatusList").toString();
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
							boolean isListFrozen = false;
							try
							{
								isListFrozen = Boolean.parseBoolean(zone1.getProperty("ListFrozen").toString());
							} 
							catch (Exception e) 
							{
								General.SendError(e);
							}
							
							// get counts of priority jobs in the zone
							int priorityCounts = 0;
							try 
		    				{
		    					priorityCounts = zone1.hasProperty("NumberOfPriority") ? Integer.parseInt(zone1.getProperty("NumberOfPriority").toString()) : 0;							} 
		    				catch (Exception e) 
		    				{
		    					General.LogError(e);
		    				}
							
		    				boolean validateGPSLocationForManualBookIn = false;
		    				try 
		    				{
		    					validateGPSLocationForManualBookIn = zone1.hasProperty("ValidateGpsForManualBookIn") ? Boolean.parseBoolean(zone1.getProperty("ValidateGpsForManualBookIn").toString()) : false;
							} 
		    				catch (Exception e) 
		    				{
		    					e.printStackTrace();
		    				}
		    				
		    				boolean disableAutoBookIn = false;
		    				try 
		    				{
		    					disableAutoBookIn = zone1.hasProperty("DisableAutoBookIn") ? Boolean.parseBoolean(zone1.getProperty("DisableAutoBookIn").toString()) : false;
							} 
		    				catch (Exception e) 
		    				{
		    					e.printStackTrace();
		    				}
		    				
							if (bookListType == 0) // Dispatch book list
							{
								dropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode1, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
							}
							else //Going Home book list
							{
								goingHomedDropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode1, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
							}
							
						} // END - Loop going home and dispatch zones from getzone wsm response.
						// Update Zones data in General Sessions
						General.session.ZonesData = dropDownZoneList;
						General.session.GoingHomeZoneData = goingHomedDropDownZoneList;
					}
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
                
				try 
	        	{
	        		if(response.getProperty("canUseAutoBookIn") != null)
	        		{
	        			ServiceAutoBookin.blCanUseAutoBookin = Boolean.parseBoolean(response.getProperty("canUseAutoBookIn").toString().replace("anyType{}",""));
	        			if(General.isDebugging)
	        			{
	        				Log.e("GPSIssue RegionChange", "No Region Change");
	        				Log.e("AsyncBookInOut", "blCanUseAutoBookin? - " +  ServiceAutoBookin.blCanUseAutoBookin);
	        			}
	        		}
				}
				catch (Exception e) 
				{
					General.SendError(e);
				}
				
				// Unlike SetBookIn, the position line below has no null check. A null from
				// General.parseZoneBookInStateDetails, or a reply without numberOfVehicles, throws
				// into the outer catch, which shows the error dialog after the zone was already
				// recorded.
				ZoneBookInState zoneStateDetails = new ZoneBookInState();
		    	try
		    	{
		    		zoneStateDetails = General.parseZoneBookInStateDetails(response);
		    	}
		    	catch(Exception e)
		    	{
		    		General.SendError(e);
		    	}
				// Update BookIn status for the zone
    			General.CurrentPosition = zoneStateDetails.currentListPosition + "/"+ response.getProperty("numberOfVehicles").toString();
		    	return zstatus;
                
            }                
            else if(General.session.providerSettings.BookInMethod == 2 || (General.session.blCallBookIn2)) // Book In Method 2
            {    		            	
            	sAction = "BookIn2";
            	// Cleared on use, as in SetBookIn, so it affects only this one request.
            	General.session.blCallBookIn2 = false;
            	GeoCoordinate mGeoCoordinate = new GeoCoordinate();
                if(General.session.currentLocation != null)
                {
                	mGeoCoordinate.Latitude = General.session.currentLocation.getLatitude();								
                    mGeoCoordinate.Longitude = General.session.currentLocation.getLongitude();
                }
                
                BookInInput mobjBookInInput = new BookInInput();
                mobjBookInInput.DriverCoordinate = mGeoCoordinate;
                mobjBookInInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                mobjBookInInput.DriverId = General.session.getDriverAuthInput().DriverId;
                mobjBookInInput.ZoneCode = ZoneCode;
                mobjBookInInput.ZoneUniqueId = ZoneUniqueId;
                mobjBookInInput.BookInType = bookInType;
                // Unlike SetBookIn's BookIn2 request, this one carries status "3" and the
                // going-home zone.
                mobjBookInInput.bookInStatusCode = "3";
                mobjBookInInput.GoingHomeZoneUniqueId = goingHomeZoneUniqueId;
                mobjBookInInput.GoingHomeZoneCode = goingHomeZoneCode;
                
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(BookInInput.class);
                mPropertyInfo.setName("bookInInput");
                mPropertyInfo.setValue(mobjBookInInput);      
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn2", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class,true,false, false, mPropertyInfo);
                int resultCode = Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                if (resultCode == 999  && !(resultDescription.contains("failed")))
                {				                               
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);

                    // Update BookIn status for the zone
                    try
                    {
                    	General.CurrentPosition = response.getProperty("CurrentListPosition").toString()+"/" +response.getProperty("NumberOfVehicles").toString();
                    }
    				catch (Exception e) 
    				{
    					General.SendError(e);
    				}
                }
                else
                {    	
                    try
                    {
                    	zstatus = response.getProperty("BackofficeErrorMessage").toString(); // Get BackOffice error message
                    }
                    catch (Exception e) 
                    {
                    	General.SendError(e);
                    }
                    try
                    {
                    	if(zstatus.length() == 0)
    					{
    						zstatus = response.getProperty("ResultDescription").toString();
    					}	
                    } 
                    catch (Exception e) 
                    {
                    	throw e;
                    }                
                }
            }
            else // Book In Method 1
            {    		        	
            	// The BookIn request carries only the zone code and driver authentication, so
            	// goingHomeZoneCode and goingHomeZoneUniqueId are not sent on this path.
            	sAction = "BookIn";
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(String.class);
                mPropertyInfo.setName("zoneCode");
                mPropertyInfo.setValue(ZoneCode);                
                SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookIn", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class,false,false, false, General.session.getDriverAuthInputPropertyInfo(), mPropertyInfo);
                int resultcode= Integer.parseInt(response.getProperty("ResultCode").toString());
                String resultDescription = response.getProperty("ResultDescription").toString();
                if (resultcode == 999  && !(resultDescription.contains("failed")))
                {           	
                    General.session.lastZoneBookedIn = ZoneCode;
                    General.session.setCurrentBookInZone(ZoneCode, ZoneName);

                    int secondsSinceBookInToList = Integer.parseInt(response.getProperty("SecondsSinceBookInToList").toString());

                    // Update BookIn status for the zone
                    try
                    {
                    	General.CurrentPosition = response.getProperty("CurrentListPosition").toString()+"/" +response.getProperty("NumberOfVehicles").toString();
                    }
    				catch (Exception e) 
    				{
    					General.SendError(e);
    				}
                }
                else
                {
                    try
                    {
                    	zstatus = response.getProperty("BackofficeErrorMessage").toString(); // Get BackOffice error message
                    }
                    catch (Exception e) 
                    {
                    	General.SendError(e);
                    }
                    try
                    {
                    	if(zstatus.length() == 0)
    					{
    						zstatus = response.getProperty("ResultDescription").toString();
    					}	
                    } 
                    catch (Exception e) 
                    {
                    	throw e;
                    }                
                }
                                                
            }
    	}
    	catch(Exception e)
    	{
    		General.SendError(e);
    		General.ShowMessage(General._CurrentActivity, "Available/Unavailable Error", General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin));
    		// Same fallback as SetBookIn: the generic text is returned only when no back-office
    		// message or description was gathered.
    		return zstatus.isEmpty() ? General._CurrentActivity.getResources().getString(R.string.readytowork_no_bookin) : zstatus;
    	}
        
    	try
    	{
    		//Create EventLog For BookIn
        	General.LogGpsActivity_Brahma("BookInInput|zc="+ZoneCode+", zuid= ,bisc="+ZoneBookInCode+", auto=NO, type="+sAction);
		}
    	catch (Exception e) 
    	{
		}
    	
    	return zstatus;
    }
	
	
	//BookOut
	@SuppressWarnings("unchecked")
	public String SetBookOut(HashMap<String, Object> zin, int bookOutType, int workingState) throws Exception
	{
    	Boolean blStopJob = false;
    	
    	// Books the driver out and returns an error text, empty on success. bookOutMethodOption 2
    	// selects BookOut2, which sends coordinates, zone, working state and book-out type and may
    	// rebuild the zone lists. Any other value selects BookOut, which sends only the driver
    	// authentication. The key reads stand before the try, so a missing key throws straight to
    	// doInBackground.
    	String ZoneName = zin.get("ZoneName").toString();
    	String ZoneCode = zin.get("ZoneCode").toString();
    	String ZoneUniqueId = zin.get("zoneUniqueId").toString();
    	
        try
        {                	
        	// Same queued location report as in the book-in methods; this method does not wait for
        	// it.
        	if(General.session.getProviderSettings().VehicleLocationUpdateFrequency != 0)
    		{
    			//Call ReportDeviceLocation Async task to insert  vehcile location
    	    	AsyncProcessReportDeviceLoation mAsyncReportDeviceLoation = new AsyncProcessReportDeviceLoation();
    			mAsyncReportDeviceLoation.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    		}
        	
        	if(General.session.providerSettings.zonesTabSettings.bookOutMethodOption != 2 )
        	{
        		SoapObject response = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookOut", MethodResultBase.class.getSimpleName(), MethodResultBase.class,false,false, false, General.session.getDriverAuthInputPropertyInfo());
                // A missing or non-numeric ResultCode throws to the catch at the end of the
                // method, which reports and rethrows it.
                int result = Integer.parseInt(response.getProperty("ResultCode").toString());
                String zstatus = "";
                // BookOut success is ResultCode 999 alone, with no check of the description. It
                // clears the shown position, the last booked-in zone and the current book-in zone
                // before returning the empty string.
                if (result == 999)
                {   
                	blStopJob = true;
                    General.CurrentPosition = "";
                    General.session.lastZoneBookedIn = "";
                    General.session.setCurrentBookInZone("", "");
                    return zstatus;
                }
            	try
            	{
            		// The empty-element text is removed, so an empty back-office message also
            		// leads to the description fallback.
            		zstatus = response.getProperty("BackofficeErrorMessage").toString().replace("anyType{}","");
            	}
            	catch (Exception e) 
            	{
            		// Fall back to the result description below
				}
            	// For example, an empty back-office message with the description "Not booked in"
            	// returns "Not booked in".
            	return zstatus.length() == 0 ? response.getProperty("ResultDescription").toString().replace("anyType{}","") : zstatus;
        	}
        	else
        	{
                GeoCoordinate mGeoCoordinate = new GeoCoordinate();
                if(General.session.currentLocation != null)
                {
                    mGeoCoordinate.Latitude = General.session.currentLocation.getLatitude();
                    mGeoCoordinate.Longitude = General.session.currentLocation.getLongitude();
                }
                BookOutInput mbookOutInput = new BookOutInput();
                mbookOutInput.DriverCoordinate = mGeoCoordinate;
                mbookOutInput.DriverPin = General.session.getDriverAuthInput().DriverPin;
                mbookOutInput.DriverId = General.session.getDriverAuthInput().DriverId;
                mbookOutInput.ZoneCode = ZoneCode;
                mbookOutInput.ZoneUniqueId = ZoneUniqueId;
                // workingState comes from params[4] and bookOutType from params[3] in
                // doInBackground.
                mbookOutInput.WorkingState = workingState;
                mbookOutInput.BookOutType = bookOutType;
                
                PropertyInfo mPropertyInfo = new PropertyInfo();
                mPropertyInfo.setType(BookOutInput.class);
                mPropertyInfo.setName("bookOutInput");
                mPropertyInfo.setValue(mbookOutInput);

                SoapObject response2 = General.CreateSoapRequest("http://www.driverdispatch.example/DriverNet", General.session.getDriverNetServerURL(), "BookOut2", GetQueuePositionResult.class.getSimpleName(), GetQueuePositionResult.class,true,false, false, mPropertyInfo);

                int resultCode = Integer.parseInt(response2.getProperty("ResultCode").toString());

                // BookOut2 success also needs only ResultCode 999. Here the permission property is
                // spelled CanUseAutoBookIn, with a capital C, unlike the book-in replies. It is
                // parsed without removing the empty-element text, and that text parses as false.
                if (resultCode == 999)
                {
                    if (response2.getProperty("CanUseAutoBookIn") != null)
                    {
                        boolean blCanUseAutoBookin = Boolean.parseBoolean(response2.getProperty("CanUseAutoBookIn").toString());
                        ServiceAutoBookin.blCanUseAutoBookin = blCanUseAutoBookin;
                        if(General.isDebugging)
                        {
                        	Log.e("Autobookin","CanUseAutoBookin? - "+blCanUseAutoBookin);
                        	General.ShowToastShort(General._CurrentActivity, "AsyncBookInOut blCanUseAutoBookin = "+blCanUseAutoBookin);
                        }
                    }
                    
                	try
                    {
                        // The broadcast property is spelled ZoneBroadcastResult here. If it is
                        // missing or a required zone field fails, the catch only reports it, the
                        // session lists keep their previous contents, and the book-out still
                        // returns success.
                        SoapObject mResponseZones = (SoapObject)((SoapObject) response2.getProperty("ZoneBroadcastResult")).getProperty("Zones");
                        int mNumberOfZones = mResponseZones.getPropertyCount();
                        ArrayList<HashMap<String, Object>> dropDownZoneList;
                        ArrayList<HashMap<String, Object>> goingHomedDropDownZoneList;


                        dropDownZoneList = new ArrayList<HashMap<String, Object>>();
                        goingHomedDropDownZoneList = new ArrayList<HashMap<String, Object>>();

                        for (int i = 0; i < mNumberOfZones; i++)
                        {
                            SoapObject zone1 = (SoapObject) mResponseZones.getProperty(i);

                            String ZoneName1 = zone1.getProperty("ZoneName").toString();
                            // The method's ZoneCode variable is reused for each zone's code. The
                            // value read from zin is no longer needed once the request has been
                            // sent.
                            ZoneCode = zone1.getProperty("ZoneCode").toString();
                            int numberOfJobs = Integer.parseInt(zone1.getProperty("NumberOfJobs").toString());
                            int numberOfVehicles = Integer.parseInt(zone1.getProperty("NumberOfVehicles").toString());
                            int numberOfASAPs = Integer.parseInt(zone1.getProperty("NumberOfAsaps").toString());
                            boolean bookedIn;
                            String zoneUniqueId = zone1.getProperty("zoneUniqueId").toString();

                            // Handle exception when parsing book in status.
                            String currentZoneBookedInStatus = "";
                            ZoneBookInState zone1BookInState = null;
                            int secondsSinceBookInToList = 0;
                            try
                            {
								// Same booked-in test as in the book-in methods: true only with
								// status option 1 and a nested state that parses.
								if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
								{
                                	zone1BookInState = parseZoneBookInStateDetails(zone1);
                                	if (zone1BookInState != null)
                                	{
                                	  currentZoneBookedInStatus = zone1BookInState.bookInStatusCode;
                                	  secondsSinceBookInToList = zone1BookInState.secondsSinceBookInToList;
                                	  bookedIn = true;
                                	}
                                	else
                                	{
                                	  bookedIn = false;
                                	}
								}
		        				else
                                {
                                	bookedIn = false;
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                                bookedIn = false;
                            }

                            // Get allowed BookIn status list

                            String sAllowedBookInStatusList_internal = "";
                            try
                            {
                                if(General.session.getProviderSettings().zonesTabSettings.bookInStatusOption == 1)
                                {
                                    sAllowedBookInStatusList_internal = zone1.getProperty("allowedBookInStatusList").toString();
                                }
                            }
                            catch(Exception e)
                            {
                                e.printStackTrace();
                            }

                            boolean isListFrozen = false;
                            try
                            {
                                isListFrozen = Boolean.parseBoolean(zone1.getProperty("ListFrozen").toString());
                            }
                            catch (Exception e)
                            {
                                General.SendError(e);
                            }
                            // get counts of priority jobs in the zone
                            int priorityCounts = 0;
                            try
                            {
                                priorityCounts = zone1.hasProperty("NumberOfPriority") ? Integer.parseInt(zone1.getProperty("NumberOfPriority").toString()) : 0;							} 
                            catch (Exception e)
                            {
                                General.LogError(e);
                            }
        					// Get Booklist Type
        					int bookListType = 0;
        					try
        					{
        						// Optional fields default as in the book-in refresh: BookListType
        						// 0, counts 0 and flags false.
        						bookListType = zone1.hasProperty("BookListType") ? Integer.parseInt(zone1.getProperty("BookListType").toString()) : 0;
        					}
        					catch (Exception e)
        					{
        						General.LogError(e);
        					}

                            boolean validateGPSLocationForManualBookIn = false;
                            try
                            {
                                validateGPSLocationForManualBookIn = zone1.hasProperty("ValidateGpsForManualBookIn") ? Boolean.parseBoolean(zone1.getProperty("ValidateGpsForManualBookIn").toString()) : false;
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                            
        					boolean disableAutoBookIn = false;
	    	    				try 
	    	    				{
	    	    					disableAutoBookIn = zone1.hasProperty("DisableAutoBookIn") ? Boolean.parseBoolean(zone1.getProperty("DisableAutoBookIn").toString()) : false;
	    						} 
	    	    				catch (Exception e) 
	    	    				{
	    	    					e.printStackTrace();
	    	    				}
	    	    				
							// Zones are split into the dispatch list (type 0) and the going-home
							// list (any other type), as in the book-in methods.
							if (bookListType == 0) // Dispatch book list
	    			    	{		                                    
	                            	dropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
	    			    	}
	    			    	else //Going Home book list
		    		    	{
	                                goingHomedDropDownZoneList.add(General.CreateZone(ZoneName1, ZoneCode, numberOfJobs, numberOfVehicles, numberOfASAPs, bookedIn, secondsSinceBookInToList, i, isListFrozen, zone1BookInState, sAllowedBookInStatusList_internal, currentZoneBookedInStatus, zoneUniqueId, priorityCounts, validateGPSLocationForManualBookIn, disableAutoBookIn, bookListType));
	    				    }
                            }
                            // Both session lists are replaced only after every zone has parsed.
                            General.session.ZonesData = dropDownZoneList;
                            General.session.GoingHomeZoneData = goingHomedDropDownZoneList;

                        }
                        catch (Exception e)
                        {
                    		General.SendError(e);
                        }
                	// Success returns an empty string whether or not the zone refresh worked.
                	return "";
                }
                try
                {
                	// Failure returns the description without the empty-element text. If it cannot
                	// be read, the error is reported and an empty string is returned.
                	return response2.getProperty("ResultDescription").toString().replace("anyType{}","");
                }
                catch (Exception e)
                {
                	General.SendError(e);
                	return "";
                }
        	}
        }
        catch (Exception e) 
        {
        	// Errors are reported and rethrown, so doInBackground's outer catch turns the message
        	// into sError. No dialog is shown for book-out failures.
        	General.SendError(e);
            throw e;
        }
	}
	
	/**
	 * Reads the nested zoneBookInState of one broadcast zone. bookInStatusCode,
	 * currentListPosition and secondsSinceBookInToList are required. Any RuntimeException while
	 * reading them, such as a failed cast or a non-numeric number, makes the method return null,
	 * which callers treat as not booked in. Optional parts fail softly instead.
	 */
	private ZoneBookInState parseZoneBookInStateDetails(SoapObject zone1) 
	{
		ZoneBookInState state = new ZoneBookInState();
		try
		{
			SoapObject zoneBookInState = (SoapObject) zone1.getProperty("zoneBookInState");
			
			state.bookInStatusCode = zoneBookInState.getProperty("bookInStatusCode").toString();
			state.currentListPosition = Integer.parseInt(zoneBookInState.getProperty("currentListPosition").toString());
			try
			{
				// An unparsable or missing response time only nulls that field and keeps the rest
				// of the state.
				state.positionResponseTime = General.StringDateToDate(zoneBookInState.getProperty("positionResponseTime").toString());
			}
			catch(Exception e)
			{
				state.positionResponseTime = null;
			}
			state.secondsSinceBookInToList = Integer.parseInt(zoneBookInState.getProperty("secondsSinceBookInToList").toString());

			try 
			{
				// Going-home codes are copied only when present, with the empty-element text
				// removed. An error here is logged and the state is still returned.
				if(zoneBookInState.hasProperty("goingHomeZoneCode"))
				{
					state.goingHomeZoneCode = zoneBookInState.getProperty("goingHomeZoneCode").toString().replace("anyType{}","");;
				}
				if(zoneBookInState.hasProperty("goingHomeZoneUniqueId"))
				{
					state.goingHomeZoneUniqueId = zoneBookInState.getProperty("goingHomeZoneUniqueId").toString().replace("anyType{}","");;
				}
			}
			catch (Exception e) 
			{
				General.LogError(e);
			}
		}
		catch(RuntimeException e)
		{
			// Catching RuntimeException covers NumberFormatException and ClassCastException. The
			// partly filled state is dropped in favour of null.
			state = null;
		}
		
		
		return state;
	}
}
