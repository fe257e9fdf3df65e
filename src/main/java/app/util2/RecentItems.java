/*
 * Keeps an app-wide list of resource ids in two ordered groups, a recent group kept to three at
 * the front and a favorite group, stored together as one JSON object string in shared preferences.
 * The single instance loads that JSON once when created. update and remove change the in-memory
 * lists and call persist, which serializes them and passes the text to saveHash; saveHash writes
 * only when the text's hash differs from the last write. A remote flag gates getItems, update and
 * remove: while it is off, reads return an empty list and changes are ignored.
 */
package app.util2;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.ids.CipherStrings;
import app.logging.ErrorLogger;

public class RecentItems {
    /**
     * Created lazily by getInstance with the application context, so it does not keep an activity
     * alive.
     */
    private static RecentItems instance;
    /**
     * Hash of the last JSON written; static and starting at 0, so the first save in a process
     * always writes.
     */
    private static int lastHash;
    /**
     * Most recent first; only the first three entries are persisted or returned, though update can
     * leave a fourth in memory.
     */
    private ArrayList<Integer> recentIds;
    /**
     * Kept in insertion order; flag 99 in update moves an id to the end.
     */
    private ArrayList<Integer> favoriteIds;

    private RecentItems(Context context) {
        this.recentIds = new ArrayList<>();
        this.favoriteIds = new ArrayList<>();
        this.load(context);
    }

    public static RecentItems getInstance(Context context) {
        if (instance == null) {
            instance = new RecentItems(context.getApplicationContext());
        }
        return instance;
    }

    private String loadJson(Context context) {
        return GeneralUtils.getPrefs(context).getString(CipherStrings.decrypt("", ""), "");
    }

    /**
     * Reads at most three recent ids (indices 0 to 2) and every favorite id. If the stored text is
     * missing or not a JSON object, the exception is caught and both lists stay empty; non-numeric
     * entries become 0 through optInt.
     */
    private void load(Context context) {
        String loadJson = loadJson(context);
        try {
            JSONObject jSONObject = new JSONObject(loadJson);
            JSONArray optJSONArray = jSONObject.optJSONArray(CipherStrings.decrypt("", ""));
            if (optJSONArray != null) {
                for (int i = 0; i < optJSONArray.length() && i <= 2; i++) {
                    this.recentIds.add(Integer.valueOf(optJSONArray.optInt(i)));
                }
            }
            JSONArray optJSONArray2 = jSONObject.optJSONArray(CipherStrings.decrypt("", ""));
            if (optJSONArray2 != null) {
                for (int i2 = 0; i2 < optJSONArray2.length(); i2++) {
                    this.favoriteIds.add(Integer.valueOf(optJSONArray2.optInt(i2)));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void saveHash(Context context, String jsonString, boolean z) {
        int hashCode = jsonString.hashCode();
        int i = lastHash;
        // Writes when the new hash differs from the last one or when either hash is 0; identical
        // text is skipped.
        if (i == 0 || hashCode == 0 || i != hashCode) {
            lastHash = hashCode;
            SharedPreferences.Editor edit = GeneralUtils.getPrefs(context).edit();
            edit.putString(CipherStrings.decrypt("", ""), jsonString);
            edit.apply();
        }
    }

    /**
     * Builds a new list from up to the first three recent ids, followed by each favorite not
     * already present. Recent [4,5,7,9] with favorites [5,2] gives [4,5,7,2]. On an error it is
     * logged and whatever was collected so far is returned.
     */
    public ArrayList<Integer> getItems(Context context) {
        ArrayList<Integer> arrayList = new ArrayList<>();
        try {
            if (!RemoteConfig.isFlagVEnabled(context)) {
                return arrayList;
            }
            if (this.recentIds != null) {
                for (int i = 0; i < this.recentIds.size() && i <= 2; i++) {
                    arrayList.add(this.recentIds.get(i));
                }
            }
            if (this.favoriteIds != null) {
                for (Integer next : this.favoriteIds) {
                    if (!arrayList.contains(next)) {
                        arrayList.add(next);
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
        return arrayList;
    }


    /**
     * num is an Integer, so List.remove(Object) removes by value, not by index; the id leaves both
     * lists before persisting.
     */
    public void remove(Context context, Integer num) {
        try {
            if (!RemoteConfig.isFlagVEnabled(context)) {
                return;
            }
            if (this.recentIds != null) {
                this.recentIds.remove(num);
            }
            if (this.favoriteIds != null) {
                this.favoriteIds.remove(num);
            }
            persist(context, true);
        } catch (Exception e) {
            e.printStackTrace();
            ErrorLogger.getInstance().logException(context, e);
        } catch (Error e2) {
            e2.printStackTrace();
            ErrorLogger.getInstance().logException(context, e2);
        }
    }

    /**
     * Stores only the first three recent ids but every favorite.
     */
    public synchronized void persist(Context context, boolean z) {
        JSONObject jSONObject = new JSONObject();
        try {
            JSONArray jSONArray = new JSONArray();
            if (this.recentIds != null) {
                for (int i = 0; i < this.recentIds.size() && i <= 2; i++) {
                    jSONArray.put(this.recentIds.get(i));
                }
            }
            jSONObject.put(CipherStrings.decrypt("", ""), jSONArray);
            jSONObject.put(CipherStrings.decrypt("", ""), new JSONArray(this.favoriteIds));
            saveHash(context, jSONObject.toString(), z);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * flag为99时移到favoriteIds末尾，为100时移到recentIds首位
     * @param context
     * @param resourceId
     * @param flag
     */
    public synchronized void update(Context context, Integer resourceId, int flag) {
        boolean z;
        try {
            if (!RemoteConfig.isFlagVEnabled(context)) {
                return;
            }
            // Only flags 99 and 100 change anything: -1 skips this block and then fails the 100
            // check, and any other flag returns here.
            if (flag != -1) {
                if (flag == 99) {
                    // An existing favorite moves to the end; a new one is appended and logged.
                    if (this.favoriteIds.contains(resourceId)) {
                        this.favoriteIds.remove(resourceId);
                        this.favoriteIds.add(resourceId);
                        persist(context, false);
                        return;
                    }
                    this.favoriteIds.add(resourceId);
                    persist(context, false);
                    DiagnosticLogger.log(context, CipherStrings.decrypt("", "") + resourceId + CipherStrings.decrypt("", "") + flag);
                    return;
                } else if (flag != 100) {
                    return;
                }
            }
            // The id leaves favorites. The recent list loses its last entry when it holds more
            // than three, and the id goes to the front unless it already sits in the first three,
            // where it keeps its place. Recent [5,7,9] with id 4 gives [4,5,7,9], stored as
            // [4,5,7]; id 8 then drops 9 and gives [8,4,5,7]; id 5 then only drops 7, leaving
            // [8,4,5].
            if (flag == 100) {
                this.favoriteIds.remove(resourceId);
                if (this.recentIds.size() > 3) {
                    // An int argument, so this removes by index (the last entry), unlike the
                    // Integer removals by value elsewhere.
                    this.recentIds.remove(this.recentIds.size() - 1);
                    z = true;
                } else {
                    z = false;
                }
                if (this.recentIds.indexOf(resourceId) < 0 || this.recentIds.indexOf(resourceId) > 2) {
                    if (this.recentIds.contains(resourceId)) {
                        this.recentIds.remove(resourceId);
                        this.recentIds.add(0, resourceId);
                    } else {
                        this.recentIds.add(0, resourceId);
                    }
                    z = true;
                }
                // Persists only when a trim or a move happened.
                if (z) {
                    persist(context, false);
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
