/*
 * Converts between java.util.Date and the text of xsd:dateTime elements for ksoap2. Once register
 * adds this object to an envelope's mapping table under the XSD namespace, the envelope calls
 * readInstance to parse element text and writeInstance to emit text built by dateToString, both in
 * mode 3, so date and time travel together.
 */
package orissa.GroundWidget.LimoPad;

import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

import org.kobjects.isodate.IsoDate;
import org.ksoap2.serialization.Marshal;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * Marshals java.util.Date values as xsd:dateTime text in SOAP envelopes, reading and writing the
 * same combined date-and-time form.
 */
public class MarshalDate implements Marshal {
 /**
  * Consumes the element's whole text content, leaving the parser past its end tag, and hands it to
  * IsoDate in mode 3.
  */
 public Object readInstance(XmlPullParser parser, String namespace,
   String name, PropertyInfo expected) throws IOException,
   XmlPullParserException {

  String d = parser.nextText();

  return IsoDate.stringToDate(d, 3);
 }

 public void register(SoapSerializationEnvelope cm) {
  cm.addMapping(cm.xsd, "dateTime", Date.class, this);
 }

 public void writeInstance(XmlSerializer writer, Object obj)
   throws IOException {
  writer.text(dateToString((Date) obj, 3));
 }


/**
 * Bit 1 of mode adds yyyy-MM-dd and bit 2 adds HH:mm:ss.SSS followed by Z; only mode 3 puts T
 * between them. The year prints as two two-digit halves, so 987 becomes 0987, and milliseconds
 * print as one digit plus dd, so 45 becomes 045.
 */
public static String dateToString(Date date, int mode) {

Calendar c = Calendar.getInstance();
c.setTime(date);
StringBuffer sb = new StringBuffer();

if((mode&1) != 0){

int year = c.get(Calendar.YEAR);
dd(sb, year/100);
dd(sb, year%100);
sb.append('-');
dd(sb, c.get(Calendar.MONTH)+0 + 1);
sb.append('-');
dd(sb, c.get(Calendar.DAY_OF_MONTH));

if(mode == 3) sb.append("T");
}


if((mode&2) != 0){


dd(sb, c.get(Calendar.HOUR_OF_DAY));
sb.append(':');
dd(sb, c.get(Calendar.MINUTE));
sb.append(':');
dd(sb, c.get(Calendar.SECOND));
sb.append('.');
int n = c.get(Calendar.MILLISECOND);
sb.append((char) ('0'+n/100));
dd(sb, n%100);
sb.append('Z');


}

return sb.toString();
}

/**
 * Appends i as exactly two digits, so 7 becomes 07; expects a value from 0 to 99.
 */
static void dd(StringBuffer sb, int i)
{
 sb.append((char) ('0' + i/10));
 sb.append((char) ('0' + i%10));
}

}
