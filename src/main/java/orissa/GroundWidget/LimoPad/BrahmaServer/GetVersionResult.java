/*
 * Holds the version-call response as a KvmSerializable object with three slots: the version string
 * at 0, then the inherited ResultCode and ResultDescription at 1 and 2. Because the base class
 * numbers those two from 0, all four methods are overridden here without calling super.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetVersionResult extends MethodResultBase implements
        KvmSerializable {

    /**
     * Shares its name with the class. In getProperty the bare name GetVersionResult resolves to
     * this field, because a variable takes precedence over a type.
     */
    public String GetVersionResult;

    public static class Property {
        public static final String GetVersionResult = "GetVersionResult";
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0: {
                return GetVersionResult;
            }
            case 1: {
                return this.ResultCode;
            }
            case 2: {
                return this.ResultDescription;
            }
            default:
                return null;
        }
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
        switch (index) {
            case 0: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.GetVersionResult;
                break;
            }
            case 1: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = Property.ResultCode;
                break;
            }
            case 2: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = Property.ResultDescription;
                break;
            }
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                this.GetVersionResult = value.toString();
                break;
            case 1:
                // Throws NumberFormatException if the code text is not a plain integer, for
                // example "".
                this.ResultCode = Integer.parseInt(value.toString());
                break;
            case 2:
                this.ResultDescription = value.toString();
                break;
        }
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }
}
