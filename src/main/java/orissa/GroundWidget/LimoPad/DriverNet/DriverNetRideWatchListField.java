/*
 * Maps integer field codes to display labels. The constants run from 0 through 54 without gaps,
 * and GetString switches on them to return a readable name, grouping the dropoff, pickup and other
 * labels. Two pairs of codes share a label, and any int outside the defined codes yields an empty
 * string.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

public class DriverNetRideWatchListField {
	/**
	 * Each value must stay distinct, because GetString uses the constants as case labels and a
	 * repeated value would not compile.
	 */
	public static final int Unknown= 0;
    public static final int Account_No = 1;
    public static final int Credit_Card_No = 2;
    public static final int Credit_Card_Type = 3;
    public static final int Credit_Card_Exp_Date = 4;
    public static final int Dropoff_Directions = 5;
    /**
     * Numbered among the low codes, yet GetString matches it with the other pickup labels; only
     * the value matters, not where the case sits.
     */
    public static final int Pickup_Directions = 6;
    /**
     * Matched last in GetString, after the document labels; moving that case would change nothing.
     */
    public static final int Special_Instructions = 7;
    public static final int Dropoff_Cross_Streets = 8;
    public static final int Dropoff_Address_Line2 = 9;
    public static final int Dropoff_On_Point = 10;
    public static final int Dropoff_City = 11;
    public static final int Dropoff_Zone_Code = 12;
    public static final int Dropoff_Zone_Description = 13;
    public static final int Dropoff_Airline = 14;
    public static final int Dropoff_Flight_Time = 15;
    public static final int Dropoff_Flight_Destination = 16;
    public static final int Dropoff_Flight_No = 17;
    public static final int Dropoff_Landmark = 18;
    public static final int Dropoff_Type = 19;
    /**
     * Gives the same label as Dropoff_Type, so the two cannot be told apart by label.
     */
    public static final int Dropoff_Type_Yes_Dupe = 20;
    public static final int Dropoff_State = 21;
    public static final int Dropoff_Street_Name = 22;
    public static final int Dropoff_Street_No = 23;
    public static final int Dropoff_Postal_Code = 24;
    public static final int Extra_Passengers = 25;
    public static final int Extra_Services = 26;
    public static final int Flat_Rate = 27;
    public static final int Number_Of_Passengers = 28;
    public static final int Number_Of_Stops = 29;
    public static final int Passenger_First_Name = 30;
    public static final int Passenger_Last_Name = 31;
    public static final int Payment_Method = 32;
    public static final int Pickup_Cross_Streets = 33;
    public static final int Pickup_Address_Line2 = 34;
    public static final int Pickup_On_Point = 35;
    public static final int Pickup_City = 36;
    public static final int Pickup_Zone_Code = 37;
    public static final int Pickup_Zone_Description = 38;
    public static final int Pickup_Airline = 39;
    public static final int Pickup_Flight_Time = 40;
    public static final int Pickup_Flight_No = 41;
    public static final int Pickup_Flight_Origin = 42;
    public static final int Pickup_Landmark = 43;
    public static final int Pickup_Type = 44;
    /**
     * Likewise shares the Pickup_Type label.
     */
    public static final int Pickup_Type_Yes_Dupe = 45;
    public static final int Pickup_State = 46;
    public static final int Pickup_Street_Name = 47;
    public static final int Pickup_Street_No = 48;
    public static final int Pickup_Postal_Code = 49;
    public static final int Pickup_Date_Time = 50;
    public static final int Vehicle_Type = 51;
    public static final int Stops = 52;
    public static final int Documents_NameSign = 53;
    public static final int Documents_Itinerary = 54;
	
	/**
	 * Returns the label for a code: 17 gives "Dropoff - Flight#" and 50 gives "Pickup Date/Time".
	 * Each code from 0 to 54 has a case with a non-empty label, while a value such as 55 or -1
	 * reaches default and returns the empty string.
	 */
	public static String GetString(int el)
	{
		switch (el) {
        // Code 0 gets the literal label "Unknown", unlike undefined codes, which get the empty
        // string.
        case Unknown:
            return "Unknown";
        // "#" in a label replaces the No of the constant name, as in Account# here and the Flight#
        // and Street# labels below.
        case Account_No:
            return "Account#";
        case Credit_Card_No:
            return "Credit Card#";
        case Credit_Card_Type:
            return "Credit Card Type";
        case Credit_Card_Exp_Date:
            return "Credit Card Exp Date";

        case Dropoff_Directions:
            return "Dropoff - Directions";
        case Dropoff_Cross_Streets:
            return "Dropoff - Cross Streets";
        case Dropoff_Address_Line2:
            return "Dropoff - Address Line 2";
        case Dropoff_On_Point:
            return "Dropoff - On/Point";
        case Dropoff_City:
            return "Dropoff - City";
        case Dropoff_Zone_Code:
            return "Dropoff - Zone Code";
        case Dropoff_Zone_Description:
            return "Dropoff - Zone Description";
        case Dropoff_Airline:
            return "Dropoff - Airline";
        case Dropoff_Flight_Time:
            return "Dropoff - Flight Time";
        case Dropoff_Flight_Destination:
            return "Dropoff - Flight Destination";
        case Dropoff_Flight_No:
            return "Dropoff - Flight#";
        case Dropoff_Landmark:
            return "Dropoff - Landmark";
        // Two codes fall through to one return, so both 19 and 20 give "Dropoff - Type".
        case Dropoff_Type_Yes_Dupe:
        case Dropoff_Type:
            return "Dropoff - Type";
        case Dropoff_State:
            return "Dropoff - State";
        case Dropoff_Street_Name:
        return "Dropoff - Street Name";
        case Dropoff_Street_No:
            return "Dropoff - Street#";
        case Dropoff_Postal_Code:
            return "Dropoff - Postal Code";

        // Labels without a Dropoff or Pickup prefix are grouped here and further down; the
        // grouping does not affect which label a code gets.
        case Extra_Passengers:
            return "Extra Passengers";
        case Extra_Services:
            return "Extra Services";

        case Flat_Rate:
            return "Flat Rate";
        case Number_Of_Passengers:
            return "Number Of Passengers";
        case Number_Of_Stops:
            return "Number Of Stops";

        case Passenger_First_Name:
            return "Passenger First Name";
        case Passenger_Last_Name:
            return "Passenger Last Name";
        case Payment_Method:
            return "Payment Method";

        case Pickup_Directions:
            return "Pickup - Directions";
        case Pickup_Cross_Streets:
            return "Pickup - Cross Streets";
        case Pickup_Address_Line2:
            return "Pickup - Address Line 2";
        case Pickup_On_Point:
            return "Pickup - On/Point";
        case Pickup_City:
            return "Pickup - City";
        case Pickup_Zone_Code:
            return "Pickup - Zone Code";
        case Pickup_Zone_Description:
            return "Pickup - Zone Description";
        case Pickup_Airline:
            return "Pickup - Airline";
        case Pickup_Flight_Time:
            return "Pickup - Flight Time";
        case Pickup_Flight_No:
            return "Pickup - Flight#";
        case Pickup_Flight_Origin:
            return "Pickup - Flight Origin";
        case Pickup_Landmark:
            return "Pickup - Landmark";
        // Cases 44 and 45 share "Pickup - Type", in the same way as the dropoff pair.
        case Pickup_Type:
        case Pickup_Type_Yes_Dupe:
            return "Pickup - Type";
        case Pickup_State:
            return "Pickup - State";
        case Pickup_Street_Name:
        return "Pickup - Street Name";
        case Pickup_Street_No:
            return "Pickup - Street#";
        case Pickup_Postal_Code:
            return "Pickup - Postal Code";
        // Unlike the other pickup labels, this one has no " - " separator.
        case Pickup_Date_Time:
        	return "Pickup Date/Time";

        case Vehicle_Type:
            return "Vehicle Type";
        case Stops:
            return "Stops";
        // The labels for 53 and 54 drop the Documents prefix of their constant names.
        case Documents_NameSign:
            return "Name Sign";
        case Documents_Itinerary:
            return "Itinerary";

        case Special_Instructions:
            return "Special Instructions";

        // Reached only by ints outside 0 to 54; the break leads to the empty-string return below.
        default:
            break;
    }
		
		return "";
	}
}
