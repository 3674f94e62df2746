/*
 * Builds a company's name-sign styling from a ksoap2 SoapObject: its id, name, two image URLs and
 * four colour strings. Each value is read from the object by element name. It implements
 * Serializable but not KvmSerializable, so the code here only reads it from SOAP and does not
 * write it.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

public class NameSignCompany implements Serializable {

	private static final long serialVersionUID = 8907988352571967858L;

    public static class Property {
        public static final String CompanyId                 = "CompanyId";
        public static final String CompanyName               = "CompanyName";
        public static final String LandscapeImageUrl         = "LandscapeImageUrl";
        public static final String PortraitImageUrl          = "PortraitImageUrl";
        public static final String ButtonTextColor           = "ButtonTextColor";
        public static final String CompanyTextColor          = "CompanyTextColor";
        public static final String PassengerTextColor        = "PassengerTextColor";
        public static final String BackgroundColor           = "BackgroundColor";
    }
    /**
     * Constant id -1 and name "Other", kept apart from the parsed fields; neither constructor
     * assigns them.
     */
    public static class Default {
        public static final int    CompanyID                 = -1;
        public static final String CompanyName               = "Other";
    }

    public int    CompanyId;
    public String CompanyName;
    public String LandscapeImageUrl;
    public String PortraitImageUrl;
    public String ButtonTextColor;
    public String CompanyTextColor;
    public String PassengerTextColor;
    public String BackgroundColor;

    public NameSignCompany(SoapObject nameSignCompanyObject) {
        // Parses the text of CompanyId, so a non-numeric value throws NumberFormatException and
        // aborts construction.
        CompanyId          = Integer.parseInt(nameSignCompanyObject.getProperty(Property.CompanyId).toString());
        // ksoap2 renders an empty element as "anyType{}". Removing that marker turns an empty
        // CompanyName into "" instead of the marker text, and the same cleanup applies to each
        // string field below.
        CompanyName        = nameSignCompanyObject.getProperty(Property.CompanyName).toString().replace("anyType{}","");
        LandscapeImageUrl  = nameSignCompanyObject.getProperty(Property.LandscapeImageUrl).toString().replace("anyType{}","");
        PortraitImageUrl   = nameSignCompanyObject.getProperty(Property.PortraitImageUrl).toString().replace("anyType{}","");
        ButtonTextColor    = nameSignCompanyObject.getProperty(Property.ButtonTextColor).toString().replace("anyType{}","");
        CompanyTextColor   = nameSignCompanyObject.getProperty(Property.CompanyTextColor).toString().replace("anyType{}","");
        PassengerTextColor = nameSignCompanyObject.getProperty(Property.PassengerTextColor).toString().replace("anyType{}","");
        BackgroundColor    = nameSignCompanyObject.getProperty(Property.BackgroundColor).toString().replace("anyType{}","");
    }

    /**
     * Leaves every field at its Java default: CompanyId is 0 and the strings are null.
     */
    public NameSignCompany() {
    }

}
