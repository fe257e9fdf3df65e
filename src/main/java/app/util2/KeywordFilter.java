/*
 * Decides whether a path may be used by testing it against a JSON array of substrings kept in
 * ConfigStore, and lets callers replace and persist that array.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

public class KeywordFilter {

    public static boolean isAllowed(Context context,String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        try {
            String json = ConfigStore.getInstance(context).getJson();
            // Any failure to parse the stored value is caught below and ends in true, so a missing
            // or malformed list blocks nothing.
            JSONArray array = new JSONArray(json);
            if (array.length() > 0) {
                for (int i = 0; i < array.length(); i++) {
                    String value = array.getString(i);
                    // The first non-empty entry contained anywhere in the path blocks it, e.g.
                    // ["tmp"] blocks "/sdcard/tmp/a.mp4".
                    if (!TextUtils.isEmpty(value) && filePath.contains(value)) {
                        return false;
                    }
                }
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return true;
    }

    public static void setBlockedConfig(Context context,String json) {
        ConfigStore.getInstance(context).setJson(json);
        ConfigStore.getInstance(context).save(context);
    }
}
