// Stand-in for kobjects' org.kobjects.isodate.IsoDate: reads ISO 8601 date/time text.
package org.kobjects.isodate;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class IsoDate {

	/**
	 * type is a bit mask: 1 the text is a date (yyyy-MM-dd), 2 a time (HH:mm:ss[.fff][Z|+hh:mm|-hh:mm]),
	 * 3 a date and time joined by 'T'. A time without zone is read in the default time zone.
	 */
	public static Date stringToDate(String text, int type) {
		Calendar c = Calendar.getInstance();
		c.clear();
		if ((type & 1) != 0) {
			c.set(Integer.parseInt(text.substring(0, 4)), Integer.parseInt(text.substring(5, 7)) - 1,
					Integer.parseInt(text.substring(8, 10)));
			if (type != 3 || text.length() < 11) return c.getTime();
			text = text.substring(11);
		}
		c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(text.substring(0, 2)));
		c.set(Calendar.MINUTE, Integer.parseInt(text.substring(3, 5)));
		c.set(Calendar.SECOND, Integer.parseInt(text.substring(6, 8)));
		int iPos = 8;
		if (iPos < text.length() && text.charAt(iPos) == '.') {
			int iStart = ++iPos;
			while (iPos < text.length() && Character.isDigit(text.charAt(iPos))) iPos++;
			c.set(Calendar.MILLISECOND, Integer.parseInt((text.substring(iStart, iPos) + "00").substring(0, 3)));
		}
		if (iPos < text.length()) {
			char ch = text.charAt(iPos);
			if (ch == 'Z') c.setTimeZone(TimeZone.getTimeZone("GMT"));
			else if (ch == '+' || ch == '-') c.setTimeZone(TimeZone.getTimeZone("GMT" + text.substring(iPos)));
			else throw new IllegalArgumentException("illegal time format: " + text);
		}
		return c.getTime();
	}
}
