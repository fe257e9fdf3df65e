/*
 * Keeps pending items as one JSON array string in private shared preferences, and stores each
 * record id at most once. Callers share a single instance and add() is synchronized, so two adds
 * in this process can't overwrite each other's entry.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.PendingItem;

/** Pages whose downloads failed for good, kept (in order, once each) to be parsed again later. */
public class PendingTaskQueue {
    private static PendingTaskQueue instance;

    public static synchronized PendingTaskQueue getInstance() {
        if (instance == null) {
            instance = new PendingTaskQueue();
        }
        return instance;
    }

    public synchronized void add(Context context, PendingItem item) {
        if (context == null || item == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences("pending_tasks", Context.MODE_PRIVATE);
        try {
            // Reads the whole array, appends to it and writes it back; a missing key starts from
            // an empty array. A stored string that isn't valid JSON throws, the catch below prints
            // it, and the item is not added.
            JSONArray items = new JSONArray(prefs.getString("items", "[]"));
            // Duplicates are matched by record id only: an item whose id is already stored is
            // ignored, even if its url or type differ.
            for (int i = 0; i < items.length(); i++) {
                if (items.getJSONObject(i).optLong("id") == item.getRecordId()) {
                    return;
                }
            }
            items.put(new JSONObject().put("url", item.getUrl()).put("type", item.getType()).put("id", item.getRecordId()));
            prefs.edit().putString("items", items.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
