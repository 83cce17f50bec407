package app.device;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers shared by the history, report and settings screens.
 */
public class DateUtils2 {

    /** Adds the default zone's offset at that instant, so a local wall-clock time can be compared with DATA + TIMEZONE_OFFSET. */
    public static long applyTimezoneOffset(long millis) {
        return millis + getOffsetMillis(new Date(millis), TimeZone.getDefault());
    }

    /** Offset of the zone from UTC at the given date, in milliseconds (daylight saving included). */
    public static long getOffsetMillis(Date date, TimeZone timeZone) {
        return timeZone.getOffset(date.getTime());
    }

    /** Whole days from start to end (both in milliseconds). */
    public static long daysBetween(long start, long end) {
        return (end - start) / (24L * 60L * 60L * 1000L);
    }

    /** Epoch seconds of a date; the zone only matters for callers that keep wall-clock values. */
    public static long toEpochSeconds(Date value, TimeZone timeZone) {
        return value.getTime() / 1000L;
    }

    /** Short date in the device's date format. */
    public static String formatDate(Context context, Date date) {
        java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
        return format.format(date);
    }

    /** Short date in the device's date format, shown in the given zone id (default zone when empty). */
    public static String formatDate(Context context, Date date, String timeZoneId) {
        java.text.DateFormat format = android.text.format.DateFormat.getDateFormat(context);
        if (timeZoneId != null && !timeZoneId.isEmpty()) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(date);
    }

    /** Date with the given pattern (device format when the pattern is empty), in the given zone id (default when empty). */
    public static String formatDate(Context context, Date date, String timeZoneId, String pattern) {
        if (pattern == null || pattern.isEmpty()) {
            return formatDate(context, date, timeZoneId);
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        if (timeZoneId != null && !timeZoneId.isEmpty()) {
            format.setTimeZone(TimeZone.getTimeZone(timeZoneId));
        }
        return format.format(date);
    }

    /** Epoch seconds formatted with the given pattern. */
    public static String formatTimestamp(Context context, Long seconds, String pattern) {
        return formatDate(context, new Date(seconds * 1000L), "", pattern);
    }

    /** Parses a date with the given pattern; null when it does not parse. */
    public static Date parseDate(String value, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    public static int getCurrentYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** First instant of the year (local time). */
    public static Date getYearStart(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, Calendar.JANUARY, 1, 0, 0, 0);
        return cal.getTime();
    }

    /** Last millisecond of the year (local time). */
    public static Date getYearEnd(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, Calendar.DECEMBER, 31, 23, 59, 59);
        cal.set(Calendar.MILLISECOND, 999);
        return cal.getTime();
    }
}
