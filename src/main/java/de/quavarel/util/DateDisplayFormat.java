/*
 * Turns Calendar, Date or date-formatted long values into display strings, and every overload ends
 * in the two-argument Date method, which formats with the given pattern. Formatted longs are first
 * parsed back to a Date through DateDataFormat.
 */
package de.quavarel.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Util class to provide string date format pattern for use in app.
 *
 */
public class DateDisplayFormat {
	
	public static final String DEFAULT = "dd.MM.yyyy";

	
	public static String getFormattedDate(Calendar calendar){
		return getFormattedDate(DEFAULT, calendar.getTime());
	}
	
	public static String getFormattedDateForToday(){
		return getFormattedDate(DEFAULT, Calendar.getInstance().getTime());
	}
	
	public static String getFormattedDateForToday(String format){
		return getFormattedDate(format, Calendar.getInstance().getTime());
	}
		
	public static String getFormattedDate(Date date){
		return getFormattedDate(DEFAULT, date);
	}
	
	/**
	 * DateDataFormat hands back the current time when the long cannot be parsed, so a malformed
	 * value shows as now rather than failing.
	 */
	public static String getFormattedDateFromFormattedLong(long ldate){
		Date date = DateDataFormat.getDateFromFormattedLong(ldate);
		return getFormattedDate("dd.MM.yyyy HH:mm:ss", date);
	}
	
	public static String getComparableFomattedDateWithoutTimePortion(long ldate){
		Date date = DateDataFormat.getDateFromFormattedLong(ldate);
		return getComparableFormattedDateWithoutTimePortion(date);
	}
	
	public static String getComparableFormattedDateWithoutTimePortion(Date date){
		return getFormattedDate(DateDataFormat.DATE_FORMAT_WITHOUT_TIME_PORTION, date);
	}
	
	public static String getFormattedDate(String format, Calendar calendar){
		return getFormattedDate(format, calendar.getTime());
	}
	
	public static String getFormattedDate(String format, Date d){
		// A new formatter is built for each call because SimpleDateFormat keeps internal state and
		// is not thread-safe, so callers on different threads never share one.
		SimpleDateFormat formatter = new SimpleDateFormat(format);
		return formatter.format(d);
	}
	
	private DateDisplayFormat(){
		//enforce static class behaviour
	};
}
