/*
 * Collects the settings for one download: the prefix, the ignoreEtag flag and the values written
 * by putKeys go into a JSON object that toJsonString serializes. The resumable flag, ratio, source
 * and max size stay in plain fields and never reach that JSON. Paths from addItem are held in a
 * separate array, which only putKeys attaches to the JSON object.
 */
package app.download;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadRequest {

    /**
     * Backing object for toJsonString and getPrefix; getPrefix returns an empty string when no
     * prefix has been set.
     */
    private JSONObject params = new JSONObject();

    /**
     * Holds the paths from addItem; getItemCount counts them even before putKeys has attached the
     * array.
     */
    private JSONArray items = new JSONArray();

    private boolean resumable;

    private double ratio;

    private String source;

    private int maxSize;

    public String toJsonString() {
        return params.toString();
    }

    public double getRatio() {
        return ratio;
    }

    public String getSource() {
        return source;
    }

    /**
     * Gets the prefix parameter.
     */
    public String getPrefix() {
        return params.optString("prefix");
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getItemCount() {
        return items.length();
    }

    /**
     * Any exception from put is only printed, so callers get no signal when the flag is not
     * stored.
     */
    public void enableIgnoreEtag() {
        try {
            params.put("ignoreEtag", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isResumable() {
        return resumable;
    }

    public void addItem(String path) {
        items.put(path);
    }

    /**
     * The key is written only when it is non-empty. The item array is put on every call, and any
     * exception is printed rather than thrown.
     */
    public void putKeys(String key, String base64) {
        try {
            if (!TextUtils.isEmpty(key)) {
                params.put("key", key);
            }
            if (!TextUtils.isEmpty(base64)) {
                params.put("", base64);
            }
            params.put("", items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setResumable(boolean resumable) {
        this.resumable = resumable;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setPrefix(String prefix) {
        try {
            params.put("prefix", prefix);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }
}
