/*
 * Settings for a health survey feature. They cover an integer feature option, a required lead time
 * in minutes before pickup, a photo option, a feedback id and the button label. These are exposed
 * to ksoap2 as five indexed properties, and the class is also Java-serializable. The indices
 * follow surveyFeatureOption, requiredBeforePickupMinutes, feedbackId, buttonText and photoOption,
 * which is not the order of the Property constants or of the field declarations. That order must
 * stay the same across getProperty, getPropertyInfo and setProperty.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class HealthSurveySettings implements KvmSerializable , Serializable {


    public int surveyFeatureOption = 0;

    public static class Property {


        public static final String surveyFeatureOption = "surveyFeatureOption";
        public static final String requiredBeforePickupMinutes = "requiredBeforePickupMinutes";
        public static final String photoOption = "photoOption";

        public static final String feedbackId = "feedbackId";

        public static final String buttonText = "buttonText";
    }


    public int requiredBeforePickupMinutes;

    public int photoOption ;


    public String feedbackId;


    /**
     * Text to show on the driver app button.
     */
    public String buttonText = "Covid-19 Survey";


    /**
     * Repeats the defaults already given by the field initializers, and also sets feedbackId,
     * which has no initializer, to an empty string instead of null.
     */
    public HealthSurveySettings()
    {
        this.surveyFeatureOption  = 0;
        this.requiredBeforePickupMinutes = 0;
        this.photoOption = 0;
        this.feedbackId = "";
        this.buttonText = "Covid-19 Survey";
    }

    /**
     * photoOption sits last at index 4 even though it is declared before feedbackId. The integer
     * fields are returned boxed as Integer, and any index outside 0 to 4 gives null.
     */
    @Override
    public java.lang.Object getProperty(int i) {
        switch (i) {
            case 0:
                return surveyFeatureOption;
            case 1:
                return requiredBeforePickupMinutes;
            case 2:
                return feedbackId;
            case 3:
                return buttonText;
            case 4:
                return photoOption;
            default:
                return null;

        }
    }

    /**
     * Indices 0, 1 and 4 are typed as integers; indices 2 and 3 are strings. An unknown index
     * leaves propertyInfo unchanged.
     */
    @Override
    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyInfo) {
        switch (i) {

            case 0:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.surveyFeatureOption;
                break;

            case 1:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.requiredBeforePickupMinutes;
                break;

            case 2:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.feedbackId;
                break;

            case 3:
                propertyInfo.type = PropertyInfo.STRING_CLASS;
                propertyInfo.name = Property.buttonText;
                break;

            case 4:
                propertyInfo.type = PropertyInfo.INTEGER_CLASS;
                propertyInfo.name = Property.photoOption;
                break;
        }
    }

    /**
     * The integer cases parse the value's text, so "30" at index 1 sets
     * requiredBeforePickupMinutes to 30. Non-numeric text throws NumberFormatException, and a null
     * value throws NullPointerException at toString. Unknown indices are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {

            case 0:
                this.surveyFeatureOption = Integer.parseInt(value.toString());
                break;

            case 1:
                this.requiredBeforePickupMinutes  = Integer.parseInt(value.toString());
                break;
            case 2:
                this.feedbackId  = value.toString();
                break;

            case 3:
                this.buttonText = value.toString();
                break;
            case 4:
                this.photoOption = Integer.parseInt(value.toString());
                break;

            default:
                break;
        }
    }

    /**
     * Must equal the five handled indices; adding a setting means raising this and extending all
     * three switch methods.
     */
    @Override
    public int getPropertyCount() {
        return 5;
    }





}
