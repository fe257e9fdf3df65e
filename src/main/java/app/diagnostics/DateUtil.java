/*
 * Converts between day integers built as year*10000 + month*100 + day, epoch milliseconds and
 * formatted date strings, and counts days between two day integers. getTodayDateInt builds such an
 * integer in a time zone named by CipherStrings, while toMillis reads one back in the default time
 * zone.
 */
package app.diagnostics;

import app.ids.CipherStrings;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    /**
     * Rounding instead of truncating absorbs a one-hour daylight-saving shift, so a 23-hour gap
     * still counts as 1 day.
     */
    public static int daysBetween(int startDate, int endDate) {
        long milliStartDate = toMillis(startDate);
        long milliEndDate = toMillis(endDate);
        long milliDiff = milliEndDate - milliStartDate;
        int days = (int) Math.round(milliDiff / (24 * 60 * 60 * 1000.0));
        return days;
    }
    
    public static int getTodayDateInt() {
        String timezone = CipherStrings.decrypt("", "");
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone(timezone));
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so 1 is added to get the 1-12 month used in the packed
        // integer.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day;
    }
    
    public static String formatDate(long milli) {
        DateFormat format = new SimpleDateFormat(CipherStrings.decrypt("", ""), Locale.ENGLISH);
        Date date = new Date();
        date.setTime(milli);
        return format.format(date);
    }
    
    public static long toMillis(int date) {
        // Only year, month and day are set, so the current time of day carries over. In
        // daysBetween both endpoints get nearly the same time of day, which cancels out.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, date / 10000);
        // date % 10000 keeps the month and day digits, and / 100 leaves the month, minus 1 to make
        // it zero-based again.
        cal.set(Calendar.MONTH, date % 10000 / 100 - 1);
        cal.set(Calendar.DAY_OF_MONTH, date % 100);
        long milli = cal.getTimeInMillis();
        return milli;
    }
    
    /**
     * Two instants count as the same day when formatDate prints identical strings, so the
     * granularity is whatever its pattern prints, in the default time zone.
     */
    public static boolean isSameDay(long firstMilli, long secondMilli) {
        String firstString = formatDate(firstMilli);
        String secondString = formatDate(secondMilli);
        return firstString.equals(secondString);
    }
}
