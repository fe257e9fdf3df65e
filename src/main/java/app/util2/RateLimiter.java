/*
 * Measures transfer rates per task id from a byte total and a start time kept in a static map that
 * is created on first use. track opens a window for a task or restarts it once it is stale,
 * updateEntry passes a value to the entry's updateTotal, getRate turns bytes since the window
 * start into a rate, and clearEntry forgets the task.
 */
package app.util2;

import android.text.TextUtils;

import java.util.HashMap;

import app.timing.TimingEntry;

public class RateLimiter {
    private static HashMap<String, TimingEntry> entries;

    public static void track(String taskId, long bytes) {
        if (TextUtils.isEmpty(taskId)) {
            return;
        }
        ensureEntries();

        TimingEntry entry = entries.get(taskId);
        if (entry == null) {
            entries.put(taskId, new TimingEntry(System.currentTimeMillis(), bytes));
        } else if (System.currentTimeMillis() - entry.getStartTime() > 6000) {
            entry.setStartTime(System.currentTimeMillis());
            entry.setTotal(bytes);
        }
    }

    public static boolean hasEntry(String taskId) {
        return !TextUtils.isEmpty(taskId) && entries != null && entries.containsKey(taskId);
    }

    public static long getRate(String taskId, long bytes) {
        long speed = 0;
        if (TextUtils.isEmpty(taskId)) {
            return 0;
        }
        ensureEntries();

        TimingEntry entry = entries.get(taskId);
        if (entry == null) {
            return 0;
        }

        if (entry.getStartTime() != 0) {
            long elapsed = System.currentTimeMillis() - entry.getStartTime();
            if (elapsed != 0) {
                // Bytes per millisecond rounded to the nearest whole number, e.g. 5000 bytes in
                // 1000 ms gives (long)(5.0 + 0.5) = 5.
                speed = (long) (1.0 * (bytes - entry.getTotal()) / elapsed + 0.5);
            }
        }
        // Stays 0 when the start time is 0 or no time has passed. Otherwise 5 from the example
        // above is returned as 5120.
        return speed * 1024;
    }

    private static void ensureEntries() {
        if (entries == null) {
            entries = new HashMap<>(3);
        }
    }

    public static void clearEntry(String taskId) {
        if (entries != null && !TextUtils.isEmpty(taskId)) {
            entries.remove(taskId);
        }
    }

    public static void updateEntry(String taskId, long updateTime) {
        if (hasEntry(taskId)) {
            TimingEntry entry = entries.get(taskId);
            if (entry != null) {
                entry.updateTotal(updateTime);
            }
        }
    }
}
