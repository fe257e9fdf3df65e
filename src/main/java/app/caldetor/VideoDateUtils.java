/*
 * Date helpers for the video list: turning a timestamp into relative or localized date text,
 * picking the configuration locale, converting dp to pixels, and flattening videos into a list
 * with a header row before each run of the same dateGroup and a column index on each video. The
 * GROUP_* constants are the column values that groupByDate assigns and GridSpacingDecoration
 * reads.
 */
package app.caldetor;

import app.ids.CipherStrings;
import app.ids.ResourceIds;

import android.content.Context;
import android.content.res.Resources;
import android.icu.text.DateIntervalFormat;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Formatter;
import java.util.Locale;

public class VideoDateUtils {

    /**
     * Column index values that groupByDate cycles through, as 0, 1, 2, within each group.
     */
    public static int GROUP_FIRST = 0;

    public static int GROUP_SECOND = 1;

    public static int GROUP_THIRD = 2;

    /**
     * Uses the system display density and rounds to the nearest pixel by adding 0.5 before
     * truncating. For example, 8 dp at density 2.625 is 21.0 + 0.5, giving 21, and 3 dp is 7.875 +
     * 0.5, giving 8.
     */
    public static int dpToPx(float dp) {
        float density = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static String formatRelativeDate(Context context, long timestamp) {
        if (DateUtils.isToday(timestamp)) {
            return context.getString(ResourceIds.today);
        }
        // Shifting the timestamp forward one day and asking isToday identifies yesterday without
        // computing midnight boundaries.
        if (DateUtils.isToday(timestamp + DateUtils.DAY_IN_MILLIS)) {
            return context.getString(ResourceIds.yesterday);
        }

        String pattern;
        Locale locale = getLocale(context);
        // On API 24+, the date is formatted as an ICU interval whose start and end are the same
        // instant, which yields a single date. The pattern differs depending on whether the
        // timestamp falls in the current year.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Boolean isThanYear = isCurrentYear(context, locale, timestamp);
            if(isThanYear){
                pattern = CipherStrings.decrypt("", "");
            } else {
                pattern = CipherStrings.decrypt("", "");
            }
            DateIntervalFormat formatter = DateIntervalFormat.getInstance(pattern, locale);
            return formatter.format(DateIntervalFactory.create(timestamp, timestamp));
        } else {
            // 16: date only, 20: date with year
            int minInt = isCurrentYear(context, locale, timestamp) ? 16 : 20;
            return DateUtils.formatDateRange(context, new Formatter(new StringBuffer(50), locale), timestamp, timestamp, minInt).toString();
        }
    }

    /**
     * Formats the timestamp with a pattern and compares the result to the current calendar year
     * written as digits, returning true only on an exact text match. Any formatting failure is
     * printed and treated as not the current year.
     */
    public static Boolean isCurrentYear(Context context, Locale locale, long timestamp) {
        try {
            String pattern = CipherStrings.decrypt("", "");
            SimpleDateFormat formatDate = new SimpleDateFormat(pattern, locale);
            String dateFormatted = formatDate.format(timestamp);
            String year = ""+ Calendar.getInstance().get(Calendar.YEAR);
            if (TextUtils.equals(dateFormatted, year)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Uses the first entry of the configuration's locale list on API 24+, and otherwise the single
     * legacy locale field.
     */
    public static Locale getLocale(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = context.getResources().getConfiguration().getLocales();
            return locales.get(0);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    /**
     * Groups only adjacent rows: a new header is inserted whenever dateGroup differs from the
     * previous kept row, so the order A, B, A yields three headers. Rows with a null or empty
     * dateGroup are dropped. The input VideoItem objects themselves go into the result, with
     * columnIndex overwritten. Null or empty input returns a new empty list.
     */
    public static ArrayList<VideoItem> groupByDate(ArrayList<VideoItem> allVideoEntries) {
        String currentDate = "";
        ArrayList<VideoItem> groupedItems = new ArrayList<>();
        if (allVideoEntries == null || allVideoEntries.isEmpty()) {
            return groupedItems;
        }
        int sameGroupDateCount = 0;
        for (int i = 0; i < allVideoEntries.size(); i++) {
            if (!TextUtils.isEmpty(allVideoEntries.get(i).dateGroup)) {
                // check new date
                if (!currentDate.equals(allVideoEntries.get(i).dateGroup)) {
                    currentDate = allVideoEntries.get(i).dateGroup;
                    VideoItem s = new VideoItem();
                    s.isHeader = true;
                    s.dateGroup = allVideoEntries.get(i).dateGroup;
                    groupedItems.add(s);
                    sameGroupDateCount = 0;
                }
                // The column cycles with the count inside the current group. For rows A, A, A, A
                // the indexes are 0, 1, 2, 0, and the count resets at each new header.
                int columnIndex = sameGroupDateCount % 3;
                if (columnIndex == 0) {
                    allVideoEntries.get(i).columnIndex = VideoDateUtils.GROUP_FIRST;
                } else if (columnIndex == 1) {
                    allVideoEntries.get(i).columnIndex = VideoDateUtils.GROUP_SECOND;
                } else {
                    allVideoEntries.get(i).columnIndex = VideoDateUtils.GROUP_THIRD;
                }
                sameGroupDateCount++;
                groupedItems.add(allVideoEntries.get(i));
            }
        }
        return groupedItems;
    }
}
