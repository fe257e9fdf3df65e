package app.network;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import app.ids.CipherStrings;

/**
 * Which urls the app treats as one of its known sites: the app's built-in JSON list of url patterns,
 * hidden like its other strings.
 */
public class NetworkUtils {

    public static boolean isAvailable(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String patterns = CipherStrings.decrypt("", "");
            JSONArray array = new JSONArray(TextUtils.isEmpty(patterns) ? "[]" : patterns);
            for (int i = 0; i < array.length(); i++) {
                String pattern = array.optString(i);
                if (!TextUtils.isEmpty(pattern) && url.matches(pattern)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
