/*
 * Keeps two id lists in memory: a recent list, of which only the first three entries are read,
 * returned or stored, and an unbounded pinned list. Both are restored from one JSON string in
 * shared preferences when getInstance first creates the singleton. updateId changes the lists by
 * action code and persist writes them back through savePrefs, which skips content whose hash
 * matches the last write. getIds, removeId and updateId do nothing unless RemoteConfig's V flag is
 * on.
 */
package app.util2;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;

public class RecentIdStore {

    private static RecentIdStore instance;
    /**
     * Static hash of the last string written to preferences. 0 means nothing has been written in
     * this process yet.
     */
    private static int lastHash;
    private ArrayList<Integer> recentIds = new ArrayList<>();
    private ArrayList<Integer> pinnedIds = new ArrayList<>();

    public static RecentIdStore getInstance(Context context) {
        if (instance == null) {
            instance = new RecentIdStore(context.getApplicationContext());
        }
        return instance;
    }

    private RecentIdStore(Context context) {
        load(context);
    }

    private String readPrefs(Context context) {
        return GeneralUtils.getPrefs(context).getString(CipherStrings.decrypt("", ""), "");
    }

    private void load(Context context) {
        String content = readPrefs(context);
        try {
            // Empty or malformed stored content throws JSONException here, which is caught,
            // leaving both lists empty.
            JSONObject resultJson = new JSONObject(content);
            int i;
            int i2 = 0;
            JSONArray recentIdsJson = resultJson.optJSONArray(CipherStrings.decrypt("", ""));
            // At most three recent ids are restored. The pinned loop below restores every entry.
            for (i = 0; i < recentIdsJson.length() && i <= 2; i++) {
                recentIds.add(recentIdsJson.optInt(i));
            }
            JSONArray pinnedIdsJson = resultJson.optJSONArray(CipherStrings.decrypt("", ""));
            while (i2 < pinnedIdsJson.length()) {
                pinnedIds.add(pinnedIdsJson.optInt(i2));
                i2++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void savePrefs(Context context, String content, boolean force) {
        int contentHash = content.hashCode();
        // The write is skipped only when the new hash matches the previous non-zero hash. A zero
        // on either side always writes.
        if (lastHash == 0 || contentHash == 0 || lastHash != contentHash) {
            lastHash = contentHash;
            GeneralUtils.getPrefs(context).edit().putString(CipherStrings.decrypt("", ""), content).apply();
        }
    }

    public ArrayList<Integer> getIds(Context context) {
        ArrayList<Integer> resultIds = new ArrayList<>();
        try {
            if (RemoteConfig.isFlagVEnabled(context)) {
                // Recent ids come first, then pinned ids not already present, e.g. recent [5,7,9]
                // with pinned [7,2] gives [5,7,9,2].
                for (int i = 0; recentIds != null && i < recentIds.size() && i <= 2; i++) {
                    resultIds.add(recentIds.get(i));
                }
                if (pinnedIds != null) {
                    for (Integer id : pinnedIds) {
                        if (!resultIds.contains(id)) {
                            resultIds.add(id);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorLogger.getInstance().logException(context, e2);
        }
        return resultIds;
    }

    public void removeId(Context context, Integer id) {
        try {
            if (RemoteConfig.isFlagVEnabled(context)) {
                if (recentIds != null) {
                    // id is an Integer, so these remove calls remove by value, not by index.
                    recentIds.remove(id);
                }
                if (pinnedIds != null) {
                    pinnedIds.remove(id);
                }
                persist(context, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorLogger.getInstance().logException(context, e2);
        }
    }

    public synchronized void persist(Context context, boolean force) {
        JSONObject resultJson = new JSONObject();
        try {
            JSONArray recentIdsJson = new JSONArray();
            // Only the first three recent ids are written. pinnedIds is written in full.
            for (int i = 0; recentIds != null && i < recentIds.size() && i <= 2; i++) {
                recentIdsJson.put(recentIds.get(i));
            }
            resultJson.put(CipherStrings.decrypt("", ""), recentIdsJson);
            resultJson.put(CipherStrings.decrypt("", ""), new JSONArray(pinnedIds));
            savePrefs(context, resultJson.toString(), force);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized void updateId(Context context, Integer id, int action) {
        try {
            if (RemoteConfig.isFlagVEnabled(context)) {
                // Action 99 pins an id once. A duplicate pin neither persists nor logs.
                if (action == 99) {
                    if (!pinnedIds.contains(id)) {
                        pinnedIds.add(id);
                        persist(context, false);
                        DiagnosticLogger.log(context, CipherStrings.decrypt("", "") + id + CipherStrings.decrypt("", "") + action);
                    }
                }
                // Action 100 unpins the id and moves it to the front of the recent list.
                if (action == 100) {
                    pinnedIds.remove(id);
                    boolean persistFlag = false;
                    // The trim runs before the insert, so the list can hold four entries until the
                    // next action-100 call. getIds and persist only use the first three.
                    if (recentIds.size() > 3) {
                        recentIds.remove(recentIds.size() - 1);
                        persistFlag = true;
                    }
                    // Ids already in the top three keep their place. Others move to the front,
                    // e.g. [4,1,2,3] with id 3 (index 3) becomes [3,4,1,2].
                    if (recentIds.indexOf(id) < 0 || recentIds.indexOf(id) > 2) {
                        if (recentIds.contains(id)) {
                            recentIds.remove(id);
                            recentIds.add(0, id);
                        } else {
                            recentIds.add(0, id);
                        }
                        persistFlag = true;
                    }
                    if (persistFlag) {
                        persist(context, false);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorLogger.getInstance().logException(context, e2);
        }
    }
}
