/*
 * Builds the request body for a driver feedback submission as a ksoap2 KvmSerializable, with the
 * device and session values of the current session already filled in. The constructor copies those
 * values from General.session. The caller then fills the driver credentials and the feedback
 * fields. ksoap2 reads each field by index through getPropertyCount, getPropertyInfo and
 * getProperty, and setProperty is the reverse path that writes text back into the fields. All
 * three index switches share one order, 0 to 9, so a field moved in one must move in all of them.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

import orissa.GroundWidget.LimoPad.General;

public class SubmitDriverFeedbackInput extends DriverAuthInput implements KvmSerializable {
    public SubmitDriverFeedbackInput() {
        try {
            // Only DeviceId, DeviceType, ProviderCode and SessionToken are copied. DriverId,
            // DriverPin and the feedback fields stay null until the caller sets them. With no
            // session, or a session without driverAuthInput, all four keep their inherited
            // defaults.
            if (General.session != null && General.session.driverAuthInput != null) {
                this.DeviceId = General.session.driverAuthInput.DeviceId;
                this.DeviceType = General.session.driverAuthInput.DeviceType;
                this.ProviderCode = General.session.driverAuthInput.ProviderCode;
                this.SessionToken = General.session.driverAuthInput.SessionToken;
            }
        } catch (Exception e) {
            // Any exception thrown while copying is handed to General.LogError, and construction
            // still completes instead of failing.
            General.LogError(e);
        }
    }

    @Override
    public int getPropertyCount() {
        // Sets the range of indices the other three methods answer: 0 through 9. Adding a field
        // means raising this count and adding the same index to getProperty, getPropertyInfo and
        // setProperty.
        return 10;
    }

    @Override
    public Object getProperty(int index) {
        // Each index here must match the one in getPropertyInfo, which pairs it with an element
        // name. For example, index 4 returns DeviceType boxed as an Integer, and getPropertyInfo
        // names it DeviceType with an integer type.
        switch (index) {
            case 0:
                return DriverId;
            case 1:
                return DriverPin;
            case 2:
                return jobResNo;
            case 3:
                return feedbackText;
            case 4:
                return DeviceType;
            case 5:
                return DeviceId;
            case 6:
                return SessionToken;
            case 7:
                return ProviderCode;
            case 8:
                return feedbackId;
            case 9:
                return imageBytes;
        }
        // An index outside 0 to 9 yields null.
        return null;
    }

    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        // Every field except DeviceType is declared a string, so imageBytes is also sent as text;
        // index 4 is declared an integer. An index outside 0 to 9 leaves propertyInfo untouched.
        switch (i) {
            case 0:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverId;
                break;
            case 1:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DriverPin;
                break;
            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.jobResNo;
                break;
            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.feedbackText;
                break;
            case 4:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.DeviceType;
                break;
            case 5:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.DeviceId;
                break;
            case 6:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.SessionToken;
                break;
            case 7:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.ProviderCode;
                break;
            case 8:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.feedbackId;
                break;
            case 9:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.imageBytes;
                break;
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        // Each value is converted through toString, so a null value throws NullPointerException.
        // Index 4 parses the text as an int: "3" gives 3, while "3.0" or "" throw
        // NumberFormatException. Any other index does nothing.
        switch (index) {
            case 0:
                DriverId = value.toString();
                break;
            case 1:
                DriverPin = value.toString();
                break;
            case 2:
                jobResNo = value.toString();
                break;
            case 3:
                feedbackText = value.toString();
                break;
            case 4:
                DeviceType = Integer.parseInt(value.toString());
                break;
            case 5:
                DeviceId = value.toString();
                break;
            case 6:
                SessionToken = value.toString();
                break;
            case 7:
                ProviderCode = value.toString();
                break;
            case 8:
                feedbackId = value.toString();
                break;
            case 9:
                imageBytes = value.toString();
                break;
        }
    }

    /**
     * Feedback payload fields, set by the caller; the constructor never fills them.
     */
    public String jobResNo;
    public String feedbackText;
    public String feedbackId;
    public String imageBytes;

    /**
     * Element names written into propertyInfo.name; each string equals its constant's name.
     */
    public static class Property {
        public static final String DriverId = "DriverId";
        public static final String DriverPin = "DriverPin";
        public static final String jobResNo = "jobResNo";
        public static final String feedbackText = "feedbackText";
        public static final String DeviceType = "DeviceType";
        public static final String DeviceId = "DeviceId";
        public static final String SessionToken = "SessionToken";
        public static final String ProviderCode = "ProviderCode";
        public static final String feedbackId = "feedbackId";
        public static final String imageBytes = "imageBytes";
    }

}
