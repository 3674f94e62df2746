/*
 * Holds one driver message as plain public fields: sender and recipient strings, a numeric id,
 * type and delivery codes, body text, status, job number, insert time and two flags, with Property
 * giving each field's name as a string key.
 */
package orissa.GroundWidget.LimoPad.DriverNet;

import java.io.Serializable;
import java.util.Date;

public class DriverMessage implements Serializable {

	public String MessageFrom ;
    public String MessageTo ;
    public int MessageId;
    public String MessageDetail ;
    public int MessageType ;
    public int DeliveryType;
    public String OutputStatus ;
    public String JobNumber ;
    public Date InsertDateTime;
    public boolean isSelected ;
    public boolean isRead ;
    
    
    /**
     * Each key matches its field's name letter for letter, including case, so renaming a field
     * means changing its key as well.
     */
    public static class Property
    {
        public static final String MessageFrom="MessageFrom";
        public static final String MessageTo="MessageTo";
        public static final String MessageId="MessageId";
        public static final String MessageDetail="MessageDetail";
        public static final String MessageType="MessageType";
        public static final String DeliveryType="DeliveryType";
        public static final String OutputStatus="OutputStatus";
        public static final String JobNumber="JobNumber";
        public static final String InsertDateTime="InsertDateTime";
        public static final String isSelected="isSelected";
        public static final String isRead="isRead";
        
    }
}
