/*
 * Builds a request that attaches a package leg's recipient name, time and notes, together with its
 * reservation number and device location, to driver and session credentials, as a ksoap2
 * KvmSerializable. The constructor seeds the device and session part from the current session, and
 * the caller sets everything else. ksoap2 then reads the eleven properties by index, and
 * setProperty is the reverse path that converts text to each field's type. getProperty,
 * getPropertyInfo and setProperty share the index order 0 to 10, so any change must be made in all
 * three and in getPropertyCount.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class SubmitPackagePODInput extends DriverAuthInput implements KvmSerializable {
    /**
     * Copies four auth values only when General.session and its driverAuthInput are both non-null.
     * Any exception is passed to General.LogError rather than thrown, so the caller always gets an
     * instance.
     */
    public SubmitPackagePODInput() {
        try {
            if (General.session != null && General.session.driverAuthInput != null) {
                this.DeviceId = General.session.driverAuthInput.DeviceId;
                this.DeviceType = General.session.driverAuthInput.DeviceType;
                this.ProviderCode = General.session.driverAuthInput.ProviderCode;
                this.SessionToken = General.session.driverAuthInput.SessionToken;
            }
        } catch (Exception e) {
            General.LogError(e);
        }
    }

    @Override
    public int getPropertyCount() {
        // Sets the range of indices, 0 to 10, answered by the three switch methods.
        return 11;
    }

    @Override
    public Object getProperty(int index) {
        // The package fields take indices 0 to 4 and the credentials 5 to 10. For example, index 3
        // returns the podDateTime Date, and index 7 returns DeviceType boxed as an Integer.
        switch (index) {
            case 0:
                return jobResNo;
            case 1:
                return deviceLocation;
            case 2:
                return podRecipientName;
            case 3:
                return podDateTime;
            case 4:
                return podNotes;
            case 5:
                return DriverId;
            case 6:
                return DriverPin;
            case 7:
                return DeviceType;
            case 8:
                return DeviceId;
            case 9:
                return SessionToken;
            case 10:
                return ProviderCode;
        }
        // An index outside 0 to 10 yields null.
        return null;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.jobResNo;
                break;
            case 1:
                propertyInfo.type = DeviceLocation.class;
                propertyInfo.name = Property.deviceLocation;
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.podRecipientName;
                break;
            case 3:
                // podDateTime is declared as a Date, matching the Date object getProperty returns
                // at index 3.
                propertyInfo.type = Date.class;
                propertyInfo.name = Property.podDateTime;
                break;
            case 4:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.podNotes;
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverId;
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverPin;
                break;
            case 7:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.DeviceType;
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DeviceId;
                break;
            case 9:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.SessionToken;
                break;
            case 10:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.ProviderCode;
                break;
        }
    }

    @Override
    public void setProperty(int index, Object obj) {
        switch (index) {
            case 0:
                jobResNo = obj.toString();
                break;
            case 1:
                // The cast throws ClassCastException if the value is not a DeviceLocation; a null
                // value is stored as null.
                deviceLocation = (DeviceLocation) obj;
                break;
            case 2:
                podRecipientName = obj.toString();
                break;
            case 3:
                // A fresh SimpleDateFormat is made on each call, so no formatter instance is
                // shared between calls.
                SimpleDateFormat sdf;
                // The 24-hour "HH" field reads "06-01-2021 14:00:00" as 14:00. Parsing uses the
                // default time zone.
                sdf = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                try {
                    // The format is lenient by default, so out-of-range fields roll over:
                    // "13-01-2021 00:00:00" becomes January 1, 2022. Parsing reads from the start
                    // of the text and may stop before the end, so trailing characters after the
                    // seconds do not cause a failure.
                    podDateTime = sdf.parse(obj.toString());
                } catch (ParseException e) {
                    // an unparsable date leaves the field unchanged
                }
                break;
            case 4:
                podNotes = obj.toString();
                break;
            case 5:
                DriverId = obj.toString();
                break;
            case 6:
                DriverPin = obj.toString();
                break;
            case 7:
                // Parses the text as an int, so "2" becomes 2, and non-numeric text throws
                // NumberFormatException.
                DeviceType = Integer.parseInt(obj.toString());
                break;
            case 8:
                DeviceId = obj.toString();
                break;
            case 9:
                SessionToken = obj.toString();
                break;
            case 10:
                ProviderCode = obj.toString();
                break;
        }
    }

    /**
     * Package fields, null until set. podDateTime is filled from text only when setProperty's
     * pattern parses.
     */
    public String jobResNo;
    public DeviceLocation deviceLocation;
    public String podRecipientName;
    public Date podDateTime;
    public String podNotes;

    /**
     * Element names written into propertyInfo.name; each value equals its constant's name.
     */
    public static class Property {
        public static final String jobResNo = "jobResNo";
        public static final String deviceLocation = "deviceLocation";
        public static final String podRecipientName = "podRecipientName";
        public static final String podDateTime = "podDateTime";
        public static final String podNotes = "podNotes";
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode = "ProviderCode";
    }
}
