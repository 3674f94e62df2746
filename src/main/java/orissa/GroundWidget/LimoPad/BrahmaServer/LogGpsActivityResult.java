/*
 * Holds the GPS-activity response, which has only the two result fields. Every KvmSerializable
 * method delegates to MethodResultBase, so slots 0 and 1 are ResultCode and ResultDescription.
 */
package orissa.GroundWidget.LimoPad.BrahmaServer;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class LogGpsActivityResult extends MethodResultBase implements KvmSerializable {

    public static class Property {
        public static final String ResultCode = "ResultCode";
        public static final String ResultDescription = "ResultDescription";
    }

    @Override
    public Object getProperty(int index) {
        return super.getProperty(index);
    }

    @Override
    public void getPropertyInfo(int index, Hashtable ht, PropertyInfo info) {
        super.getPropertyInfo(index, ht, info);
    }

    @Override
    public void setProperty(int index, Object value) {
        super.setProperty(index, value);
    }

    @Override
    public int getPropertyCount() {
        // Returns the same value as the base class. Both must stay 2 while the base defines
        // exactly two slots.
        return 2;
    }
}
