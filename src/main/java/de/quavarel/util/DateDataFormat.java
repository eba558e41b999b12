package de.quavarel.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Util class to provide functionality for database relevant dates.
 *
 */
public class DateDataFormat {
	
	private static String TAG = "Quiz4DateDataFormat";
		
	/**
	 * Default string format for storing {@link Calendar} objects inside the database.
	 */
	public static final String DATE_FORMAT = "yyyyMMddHHmmss";
	public static final String DATE_FORMAT_WITHOUT_TIME_PORTION = "yyyyMMdd";
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);
	private static final SimpleDateFormat dateFormatWithoutTimePortion = new SimpleDateFormat(DATE_FORMAT_WITHOUT_TIME_PORTION);

	
	/**
	 * Formats {@link Calendar} into an long value consisting of date-time part only in the defined
	 * format: {@link DateDataFormat#DATE_FORMAT}
	 * @param cal The Calender to format.
	 * @return Long value containing the formatted calendar.
	 */
	public static long formatDateAsLong(Calendar cal){
		return formatDateAsLong(cal, dateFormat);
	}
	
	/**
	 * 
	 * @see {@link DateDataFormat#formatDateAsLong(Calendar)}
	 * @param cal The Calender to format.
	 * @param sdf SimpleDateFormat object to use to format the {@link Calendar}.
	 * @return Long value containing the formatted calendar.
	 */
	public static long formatDateAsLong(Calendar cal, SimpleDateFormat sdf){
		return Long.parseLong(sdf.format(cal.getTime()));
	}
	
	/**
	 * Gets, from the passed, formatted long containing date and time, the date part only.
	 */
	public static long getLongWithoutTimePortion(long l){
		// Dividing by 10^6 drops the six HHmmss digits of a yyyyMMddHHmmss value and leaves
		// yyyyMMdd.
		long ret = l / 1000000;
		return ret;
	}
	
	/**
	 * 
	 * @param l Formatted long to get the date from in the format: {@link DateDataFormat#DATE_FORMAT}
	 * @return The date object; the current date and time if the value cannot be parsed.
	 */
	public static Date getDateFromFormattedLong(long l){
		Date ret = null;
		Calendar c = getCalendarFromFormattedLong(l);
		if (c != null){
			ret = c.getTime();
		}
		return ret;
	}
	
	/**
	 * 
	 * @param l Formatted long to get the date from in the format: {@link DateDataFormat#DATE_FORMAT}
	 * @return The specific calendar; the current date and time if the value cannot be parsed.
	 */
	public static Calendar getCalendarFromFormattedLong(long l){
		// Calendar.getInstance() runs before parse, so on a ParseException the current date and
		// time is returned, never null.
		Calendar c = null;
		try {
			c = Calendar.getInstance();
			c.setTime(dateFormat.parse(String.valueOf(l)));
		} catch (ParseException e) {
			Log.e(TAG, "ParseException on:" + l);
		} 
		return c;
	}
	
	/**
	 * 
	 * @return The current date and time as formatted long in format: {@link DateDataFormat#DATE_FORMAT}
	 */
	public static long getNowFormattedLong(){
		Calendar cal = Calendar.getInstance();
		return formatDateAsLong(cal);
	}
	
	public static long getNowWithoutTimePortionFormattedLong(){
		long ret = getNowFormattedLong();
		return getLongWithoutTimePortion(ret);
	}
	/**
	 * 
	 * @param minusDays The amount of days subtracted from actual date and time.
	 * @return The date before minusDays.
	 */
	public static long getNowMinusDaysFormattedLong(int minusDays){
		Calendar calToday = Calendar.getInstance();
		calToday.add(Calendar.DAY_OF_MONTH, minusDays* (-1));
		// The result is in yyyyMMdd form, unlike getNowFormattedLong, so compare it only with
		// values that have no time part.
		long ret = formatDateAsLong(calToday, dateFormatWithoutTimePortion);
		return ret;
	}
	
	public static boolean isValidDate(String date){
		boolean valid = false;
		// Only null and empty are rejected, and content is not checked, so isDateOlderThanToday
		// can still throw NumberFormatException on non-digits.
		if (date != null && !date.isEmpty()){
			valid = true;
		}
		return valid;
	}
	
	public static boolean isDateOlderThanToday(String date){
		boolean ret = false;
		if (isValidDate(date)){
			long now = getNowWithoutTimePortionFormattedLong();
			// Both sides are yyyyMMdd numbers, so numeric order matches calendar order, and today
			// itself counts as not older.
			if (now >  Long.parseLong(date)){
				ret = true;
			}
		}
		return ret;
	}
	
	private DateDataFormat(){
		//enforce static class behaviour
	};
}
