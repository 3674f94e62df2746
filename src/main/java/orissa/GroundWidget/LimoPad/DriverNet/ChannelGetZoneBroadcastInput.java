package orissa.GroundWidget.LimoPad.DriverNet;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

/**
 * <br>This class lists all properties defined for this class. ie. all variables that will be used as properties
 * by this class.<br>
 * <br>Also it specifies how each field needs to be converted to PropertyInfo object.<br> 
 * 
 * <br>And lastly it copies the authentication values of the current session in its constructor to respective variables. These variables in turn are exposed as
 * properties.<br>
 * 
 * <br>And next this classes converts value of each respective variable to PropertyInfo.<br>
 * 
 * @see KvmSerializable
 * */
public class ChannelGetZoneBroadcastInput extends DriverAuthInput implements KvmSerializable{
  //ChannelId
  public String channelId;

  /**
   * Copies the session's device and auth values when a session exists; a failure is logged and the
   * remaining fields stay unset.
   */
  public ChannelGetZoneBroadcastInput(){
	try
	{
		if(orissa.GroundWidget.LimoPad.General.session!=null)
		{	
			if(orissa.GroundWidget.LimoPad.General.session.driverAuthInput!=null)
			{
				this.DeviceId=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceId;
				this.DeviceType=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.DeviceType;
				this.ProviderCode=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.ProviderCode;
				this.SessionToken=orissa.GroundWidget.LimoPad.General.session.driverAuthInput.SessionToken;
			}
		}
	}catch(Exception ex){
		orissa.GroundWidget.LimoPad.General.LogError(ex);
	}
  }
  
  @Override
  public Object getProperty(int index) {
	  // ksoap2 reads properties by index, so this order must match getPropertyInfo and setProperty
	  // exactly; anything past 6 returns null.
	  switch(index){
      case 0:
          return channelId;
      case 1:
          return DriverId;
      case 2:
          return DriverPin;
      case 3:
          return DeviceType;
      case 4:
          return DeviceId;
      case 5:
          return SessionToken;
      case 6:
          return ProviderCode;
      }
      return null;  
  }

  @Override
  public void getPropertyInfo(int index, Hashtable properties, PropertyInfo info) {
	  switch(index)
      {
      case 0:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.channelId;
          break;
      case 1:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.DriverId;
          break;
      case 2:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.DriverPin;
          break;
      case 3:
          // DeviceType is declared as an integer on the wire; every other property is a string.
          info.type = PropertyInfo.INTEGER_CLASS;
          info.name = Property.DeviceType;
          break;
      case 4:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.DeviceId;
          break;
      case 5:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.SessionToken;
          break;
      case 6:
          info.type = PropertyInfo.STRING_CLASS;
          info.name = Property.ProviderCode;
          break;
      default:
          break;
      } 
  }

  @Override
  public void setProperty(int index, Object value) {
	  switch(index){
      case 0:
          channelId = value.toString();
          break;
      case 1:
          DriverId = value.toString();
          break;
      case 2:
          DriverPin = value.toString();
          break;
      case 3:
          // Non-numeric input throws NumberFormatException, which is not caught here; a null value
          // throws in every case.
          DeviceType = Integer.parseInt(value.toString());
          break;
      case 4:
          DeviceId = value.toString();
          break;
      case 5:
      	SessionToken = value.toString();
          break;
      case 6:
      	ProviderCode = value.toString();
          break;
      default:
          break;
      }
  }

  @Override
  public int getPropertyCount() {
      // Must equal the number of handled indexes, 0 to 6.
      return 7;
  }
  
  public static class Property{
	  public static final String channelId= "channelId";
	  public static final String DriverId= "DriverId";
	  public static final String DriverPin= "DriverPin";
	  public static final String DeviceType= "DeviceType";
	  public static final String DeviceId= "DeviceId";
	  public static final String SessionToken= "SessionToken";
	  public static final String ProviderCode= "ProviderCode";
  };
}
