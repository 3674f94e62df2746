/*
 * Supplies the shared ResultCode and ResultDescription fields and a two-slot KvmSerializable
 * mapping for them, with ResultCode at 0 and ResultDescription at 1. LogGpsActivityResult
 * delegates to these methods, while GetVersionResult and GetProviderInfoResult renumber the pair
 * in their own full overrides.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class MethodResultBase implements KvmSerializable {

    public int ResultCode;
    public String ResultDescription;

    public static class Property {
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }

    @Override
    public Object getProperty(int index) {
        switch (index) {
            // The case labels are constant expressions: 1 - 1 is 0 and 2 - 1 is 1.
            case 1 - 1 : {
                return this.ResultCode;
            }
            case 2 - 1 : {
                return this.ResultDescription;
            }
        }

        // Reached for any index other than 0 or 1.
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 2;
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
        switch (index) {
            case 1 - 1: {
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = MethodResultBase.Property.ResultCode;
                break;
            }

            case 2 - 1: {
                info.type = PropertyInfo.STRING_CLASS;
                info.name = MethodResultBase.Property.ResultDescription;
                break;
            }
        }
    }

    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 1 - 1: {
                // Non-integer text such as "" throws NumberFormatException, and a null value
                // throws NullPointerException.
                this.ResultCode = Integer.parseInt(value.toString());
                break;
            }

            case 2 - 1: {
                this.ResultDescription = value.toString();
                break;
            }
        }
    }
}
