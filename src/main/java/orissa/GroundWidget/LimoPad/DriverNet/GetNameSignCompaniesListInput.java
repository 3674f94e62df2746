/*
 * Builds the request for the name sign company list, which sends just one integer, DeviceType,
 * through ksoap2's KvmSerializable contract. Unlike the driver request classes, it does not extend
 * DriverAuthInput and sends no session or driver credentials.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class GetNameSignCompaniesListInput implements KvmSerializable
{
	public int DeviceType;
	
    public GetNameSignCompaniesListInput(){
    }

	public Object getProperty(int arg0)
    {
        switch(arg0)
        {
        case 0:
            return DeviceType;
        }
        return null;
    }

    public int getPropertyCount() {
        return 1;
    }

    public void getPropertyInfo(int i, Hashtable hashtable, PropertyInfo propertyinfo)
    {
        switch(i)
        {
        default:
            break;

        case 0:
            propertyinfo.type = PropertyInfo.INTEGER_CLASS;
            propertyinfo.name = Property.DeviceType;
            break;

        }
    }

    /**
     * A null obj throws from toString, and non-numeric text throws NumberFormatException. Any
     * index other than 0 is ignored.
     */
    public void setProperty(int i, Object obj)
    {
        switch(i)
        {
        default:
            break;

        case 0:
			DeviceType = Integer.parseInt(obj.toString());
            break;

        }
    }
    
    public static class Property
    {
    	public static final String DeviceType = "DeviceType";
        
    }
}
