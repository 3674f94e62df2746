/*
 * Downloads a flight-status XML document from the URL given to the constructor and fills this
 * object's public fields from it in one streaming pass of parse(). A single XmlPullParser loop
 * matches element names case-insensitively against the Property constants. A TagName string
 * remembers the latest context element (ResultStatus, FlightStatus, Arrival or Departure), so
 * child elements and shared names like Scheduled land in the right field. Airport details go into
 * two Airport objects, and each DateTime element becomes a DateTime object appended to the
 * departure or arrival list when its end tag is read. Fields must be read only after parse()
 * returns; a second call appends to the lists again and keeps the code-share flag set.
 */
package orissa.GroundWidget.LimoPad;

import android.util.Log;
import android.util.Xml;

import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class FlightInfo {

    /**
     * Element names expected in the feed, compared with equalsIgnoreCase. The _Ok, _Error and
     * FlightStatus_ values are child element names rather than text, and they count only while
     * TagName holds the matching parent. Scheduled and FlightStatus_Scheduled share the text
     * Scheduled and are told apart only by that context.
     */
    public static class Property {

        public static final String DateTime = "DateTime";
        public static final String Time = "Time";
        public static final String Date = "Date";
        public static final String Local = "Local";
        public static final String Actual = "Actual";
        public static final String Estimated = "Estimated";
        public static final String Scheduled = "Scheduled";
        public static final String GateTime = "GateTime";
        public static final String RunwayTime = "RunwayTime";
        public static final String ScheduleData = "ScheduleData";
        public static final String FlightViewData = "FlightViewData";

        public static final String Arrival = "Arrival";
        public static final String Departure = "Departure";

        public static final String AirportCode = "AirportCode";
        public static final String AirportName = "AirportName";
        public static final String CityName = "CityName";
        public static final String StateId = "StateId";
        public static final String CountryId = "CountryId";
        public static final String Terminal = "Terminal";
        public static final String Gate = "Gate";
        public static final String Baggage = "Baggage";

        public static final String ResultStatus = "ResultStatus";
        public static final String ResultStatus_Ok = "OK";
        public static final String ResultStatus_Error = "Error";
        public static final String ResultCode = "ResultCode";
        public static final String ResultMessage = "ResultMessage";

        public static final String CodeShare = "CodeShare";

        public static final String FlightNumber = "FlightNumber";
        public static final String AirlineCode = "AirlineCode";
        public static final String AirlineName = "AirlineName";
        public static final String AircraftType = "AircraftType";

        public static final String FlightStatus = "FlightStatus";
        public static final String FlightStatus_InGate = "InGate";
        public static final String FlightStatus_OutGate = "OutGate";
        public static final String FlightStatus_InAir = "InAir";
        public static final String FlightStatus_Landed = "Landed";
        public static final String FlightStatus_Scheduled = "Scheduled";
        public static final String FlightStatus_Departed = "Departed";
        public static final String FlightStatus_Arrived = "Arrived";
        public static final String FlightStatus_Proposed = "Proposed";
        public static final String FlightStatus_Unknown = "Unknown";
        public static final String FlightStatus_Cancelled = "Cancelled";
        public static final String FlightStatus_Delayed = "Delayed";
    }

    /**
     * Source of the XML; it is opened on each parse() call, not in the constructor.
     */
    String url;
    /**
     * Set to the name of the OK or Error child element under ResultStatus, in the feed's own
     * casing; stays null if neither appears.
     */
    public String ResultStatus;
    public String ResultCode;
    public String ResultMessage;
    public String FlightNumber;

    /**
     * Turns true at the first CodeShare start tag and is never reset. From then on FlightNumber,
     * AirlineCode and AirlineName elements fill the Operator fields instead of the main ones, so
     * which set gets a value depends on whether the element comes before or after CodeShare in the
     * document.
     */
    public boolean IsOperatorAvailable = false;
    public String AirlineCode;
    public String AirlineName;
    public String OperatorFlightNumber;
    public String OperatorAirlineCode;
    public String OperatorAirlineName;
    public String AircraftType;
    /**
     * Keeps the raw default Unknown if no recognized status child is seen; otherwise holds the
     * text chosen in parse().
     */
    public String FlightStatus = "Unknown";

    /**
     * Created up front so parse() can assign their fields without null checks; any field no
     * element matched stays null.
     */
    public Airport DepartureAirport = new Airport();
    public Airport ArrivalAirport = new Airport();
    /**
     * One entry per closed DateTime element, in document order; the list is chosen by parse()'s
     * local blArrival flag at the moment the DateTime end tag is read.
     */
    public ArrayList<DateTime> DepartureDateTime = new ArrayList<DateTime>();
    public ArrayList<DateTime> ArrivalDateTime = new ArrayList<DateTime>();
    public boolean blArrival = false;

    /**
     * Filled only from elements seen while TagName is Arrival or Departure.
     */
    public class Airport {
        public String AirportCode;
        public String AirportName;
        public String CityName;
        public String StateId;
        public String CountryId;
        public String Terminal;
        public String Gate;
        public String Baggage;
    }

    /**
     * DataType holds the element name ScheduleData or FlightViewData; Type holds the actual-time
     * or scheduled-time resource text; TimeType holds gate-time or estimated-time text or the raw
     * name RunwayTime; TimeZone is set to the element name Local when that element appears.
     */
    public class DateTime {
        public String DataType;
        public String Type;
        public String TimeType;
        public String Date;
        public String Time;
        public String TimeZone;
        public String GateTime;
    }

    /**
     * Only stores the address; no network access happens until parse().
     */
    public FlightInfo(String url) {
        this.url = url;
    }

    /**
     * Opens the connection and reads the whole response synchronously on the calling thread.
     * Fields are filled as elements are met, so after an exception the object may be partly
     * filled.
     */
    public void parse() throws Exception {
        try {
            URL url = new URL(this.url);
            Log.e("Flight URL", this.url);
            XmlPullParser parser = Xml.newPullParser();
            // A null encoding lets the parser detect the encoding from the document itself.
            parser.setInput(url.openConnection().getInputStream(), null);

            int eventType = parser.getEventType();
            // The DateTime being built between a DateTime start tag and its end tag; null outside
            // one.
            DateTime dateTime = null;
            // Last context element seen, or empty. It is cleared only at the end of Arrival or
            // Departure, so after a FlightStatus element it stays FlightStatus until the next
            // Arrival or Departure starts.
            String TagName = "";
            // whether the current section is Arrival (true) or Departure (false)
            boolean blArrival = false;
            // Each pass handles the current event, then advances with next(); TEXT and other event
            // types fall through the switch untouched.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                String eltName = null;

                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        eltName = parser.getName();
                        // The first matching branch wins, and every status-child test also
                        // requires the right TagName. Example: a Scheduled start tag while TagName
                        // is FlightStatus sets the flight status, while the same tag with TagName
                        // Arrival fails that test, falls through to the final Arrival/Departure
                        // branch and sets dateTime.Type to the scheduled-time text.
                        if (eltName.equalsIgnoreCase(Property.ResultStatus)) {
                            TagName = eltName;
                        } else if (eltName.equalsIgnoreCase(Property.ResultStatus_Ok) && TagName.equalsIgnoreCase(Property.ResultStatus)) {
                            ResultStatus = eltName;
                        } else if (eltName.equalsIgnoreCase(Property.ResultStatus_Error) && TagName.equalsIgnoreCase(Property.ResultStatus)) {
                            ResultStatus = eltName;
                        } else if (eltName.equalsIgnoreCase(Property.ResultCode)) {
                            // nextText leaves the parser on this element's end tag, so the loop's
                            // next() moves past it and the END_TAG case never sees it.
                            ResultCode = parser.nextText();
                        } else if (eltName.equalsIgnoreCase(Property.ResultMessage)) {
                            ResultMessage = parser.nextText();
                        } else if (eltName.equalsIgnoreCase(Property.FlightNumber)) {
                            if (IsOperatorAvailable) {
                                OperatorFlightNumber = parser.nextText();
                            } else {
                                FlightNumber = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.AirlineCode)) {
                            if (IsOperatorAvailable) {
                                OperatorAirlineCode = parser.nextText();
                            } else {
                                AirlineCode = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.AirlineName)) {
                            if (IsOperatorAvailable) {
                                OperatorAirlineName = parser.nextText();
                            } else {
                                AirlineName = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.CodeShare)) {
                            // Everything after this tag is taken as the operating carrier's data;
                            // see IsOperatorAvailable.
                            IsOperatorAvailable = true;
                        } else if (eltName.equalsIgnoreCase(Property.AircraftType)) {
                            AircraftType = parser.nextText();
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus)) {
                            TagName = eltName;
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_InAir) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            // Statuses are stored as text from the app's string resources, so
                            // FlightStatus holds display text rather than the element name.
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_InAir);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Arrived) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            // Arrived and Landed both produce the same landed text.
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Landed);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Departed) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Departed);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Proposed) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Proposed);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_OutGate) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            // Unlike the other statuses, OutGate keeps the raw element name rather
                            // than a resource string.
                            FlightStatus = eltName;
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_InGate) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_AtGate);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Unknown) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Unknown);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Scheduled) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Scheduled);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Landed) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Landed);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Delayed) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Delayed);
                        } else if (eltName.equalsIgnoreCase(Property.FlightStatus_Cancelled) && TagName.equalsIgnoreCase(Property.FlightStatus)) {
                            FlightStatus = General.session.getResources().getString(R.string.FlightInfo_Text_FlightStatus_Canceled);
                        } else if (eltName.equalsIgnoreCase(Property.Departure)) {
                            TagName = eltName;
                            // blArrival picks the list for DateTime entries; unlike TagName it
                            // keeps its value after the section closes, so a DateTime met after
                            // the Arrival section ends would still go to the arrival list.
                            blArrival = false;
                        } else if (eltName.equalsIgnoreCase(Property.Arrival)) {
                            TagName = eltName;
                            blArrival = true;
                        } else if (eltName.equalsIgnoreCase(Property.AirportCode)) {
                            // Outside Arrival and Departure neither inner branch matches, so the
                            // element's text is not read and passes through the loop as ordinary
                            // events.
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.AirportCode = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.AirportCode = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.AirportName)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.AirportName = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.AirportName = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.CityName)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.CityName = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.CityName = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.StateId)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.StateId = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.StateId = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.CountryId)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.CountryId = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.CountryId = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.Terminal)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.Terminal = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.Terminal = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.Gate)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.Gate = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.Gate = parser.nextText();
                            }
                        } else if (eltName.equalsIgnoreCase(Property.Baggage)) {
                            if (TagName.equalsIgnoreCase(Property.Arrival)) {
                                ArrivalAirport.Baggage = parser.nextText();
                            } else if (TagName.equalsIgnoreCase(Property.Departure)) {
                                DepartureAirport.Baggage = parser.nextText();
                            }
                        } else if (TagName.equalsIgnoreCase(Property.Arrival) || TagName.equalsIgnoreCase(Property.Departure)) {
                            if (eltName.equalsIgnoreCase(Property.DateTime)) {
                                dateTime = new DateTime();
                            } else if (eltName.equalsIgnoreCase(Property.Date)) {
                                dateTime.Date = parser.nextText();
                            } else if (eltName.equalsIgnoreCase(Property.Time)) {
                                dateTime.Time = parser.nextText();
                            } else if (eltName.equalsIgnoreCase(Property.Local)) {
                                // Local is recorded by its element name; no zone value is read
                                // from the text.
                                dateTime.TimeZone = eltName;
                            } else if (eltName.equalsIgnoreCase(Property.Actual)) {
                                // Actual and Scheduled are empty marker elements whose presence
                                // alone sets Type.
                                dateTime.Type = General.session.getResources().getString(R.string.FlightInfo_Text_TimeIsActualTime);
                            } else if (eltName.equalsIgnoreCase(Property.Scheduled)) {
                                dateTime.Type = General.session.getResources().getString(R.string.FlightInfo_Text_TimeIsScheduledTime);
                            } else if (eltName.equalsIgnoreCase(Property.GateTime)) {
                                dateTime.TimeType = General.session.getResources().getString(R.string.FlightInfo_Text_TimeIsGateTime);
                            } else if (eltName.equalsIgnoreCase(Property.Estimated)) {
                                dateTime.TimeType = General.session.getResources().getString(R.string.FlightInfo_Text_TimeIsEstimatedTime);
                            } else if (eltName.equalsIgnoreCase(Property.RunwayTime)) {
                                dateTime.TimeType = eltName;
                            } else if (eltName.equalsIgnoreCase(Property.ScheduleData)) {
                                dateTime.DataType = eltName;
                            } else if (eltName.equalsIgnoreCase(Property.FlightViewData)) {
                                dateTime.DataType = eltName;
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        eltName = parser.getName();
                        // The null check skips a DateTime end tag that has no open DateTime.
                        if (eltName.equalsIgnoreCase(Property.DateTime) && dateTime != null) {
                            // A DateTime with neither an Actual nor a Scheduled marker is treated
                            // as actual time.
                            if (dateTime.Type == null || dateTime.Type == "") {
                                dateTime.Type = General.session.getResources().getString(R.string.FlightInfo_Text_TimeIsActualTime);
                            }
                            if (blArrival) {
                                ArrivalDateTime.add(dateTime);
                            } else {
                                DepartureDateTime.add(dateTime);
                            }
                            // Cleared so the stored object is not changed by later tags.
                            dateTime = null;
                        }
                        if (eltName.equalsIgnoreCase(Property.Arrival) || eltName.equalsIgnoreCase(Property.Departure)) {
                            // Leaving a section stops airport and time elements that follow from
                            // being attributed to it.
                            TagName = "";
                        }
                        break;
                }
                eventType = parser.next();
            }
        } catch (SocketTimeoutException e) {
            // A socket timeout is replaced by an exception with a user-facing message; the
            // original exception is not attached as its cause.
            throw new Exception("Connection timeout, please check your internet connection.");
        } catch (Exception e) {
            // I/O and XML parse errors reach the caller unchanged.
            throw e;
        }
    }
}
