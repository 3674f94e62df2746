/*
 * Describes one end of a ride, used as the Pickup and Dropoff of EnterNewRideInput, as a ksoap2
 * KvmSerializable object. Its four methods share the index order 0 to 7, with the location type
 * and landmark id at 0 and 2, followed by the street address parts. JobLocationType and LandmarkId
 * travel as integers and every other field travels as a string, so a new field must be added at
 * the same index in all the switches and in the count.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class EnterNewRideLocation implements KvmSerializable
{
	public static class Property
	{
		public static final String JobLocationType = "JobLocationType";
		public static final String AirportCode = "AirportCode";
		public static final String LandmarkId = "LandmarkId";
		public static final String StreetNo = "StreetNo";
		public static final String StreetName = "StreetName";
		public static final String City = "City";
		public static final String State = "State";
		public static final String PostalCode = "PostalCode";
	}

	public int JobLocationType;
	public String AirportCode;
	public int LandmarkId;
	public String StreetNo;
	public String StreetName;
	public String City;
	public String State;
	public String PostalCode;

	@Override
	public Object getProperty(int index) {

		// The int fields at indexes 0 and 2 come back auto-boxed, and an unknown index returns
		// null.
		switch (index){
		case 0:
            return this.JobLocationType;
        case 1:
            return this.AirportCode;
        case 2:
            return this.LandmarkId;
        case 3:
            return this.StreetNo;
        case 4:
            return this.StreetName;
        case 5:
            return this.City;
        case 6:
            return this.State;
        case 7:
            return this.PostalCode;
		}
		return null;
	}

	@Override
	public int getPropertyCount() {
		// Must match the eight cases in each switch, because the serializer reads only indexes
		// below this count.
		return 8;
	}

	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {

		// Fills in the name and type for each index and leaves info untouched for any other index;
		// the Hashtable is ignored.
		switch (index)
        {
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.JobLocationType;
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.AirportCode;
                break;
            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.LandmarkId;
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.StreetNo;
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.StreetName;
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.City;
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.State;
                break;
            case 7:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.PostalCode;
                break;
        }
	}

	@Override
	public void setProperty(int index, Object value) {

		// Every case calls value.toString(), so a null value throws NullPointerException. The
		// integer cases throw NumberFormatException for text such as "A1".
		switch (index)
        {
            case 0:
                // For example, the text "2" becomes the int 2.
                this.JobLocationType = Integer.parseInt(value.toString());
                break;
            case 1:
                this.AirportCode = value.toString();
                break;
            case 2:
                this.LandmarkId = Integer.parseInt(value.toString());
                break;
            case 3:
                this.StreetNo = value.toString();
                break;
            case 4:
                this.StreetName = value.toString();
                break;
            case 5:
                this.City = value.toString();
                break;
            case 6:
                this.State = value.toString();
                break;
            case 7:
                this.PostalCode = value.toString();
                break;
        }
	}

}
