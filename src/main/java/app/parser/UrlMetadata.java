package app.parser;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Reads back a {@link app.download.DownloadRequest} JSON: its base url ("prefix"), its list of segment
 * urls, and whether each segment is preceded by its init segment (pairs).
 */
public class UrlMetadata {

    private String baseUrl = "";

    private JSONArray items = new JSONArray();

    public UrlMetadata(String json) {
        try {
            JSONObject params = new JSONObject(json);
            baseUrl = params.optString("prefix");
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                Object value = params.opt(keys.next());
                if (value instanceof JSONArray) {
                    items = (JSONArray) value;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public int getCount() {
        return items.length();
    }

    /** True when every even item is the same init segment, each followed by one media segment. */
    public boolean isPaired() {
        int count = getCount();
        if (count < 2 || count % 2 != 0) {
            return false;
        }
        String init = items.optString(0);
        for (int i = 2; i < count; i += 2) {
            if (!init.equals(items.optString(i))) {
                return false;
            }
        }
        return true;
    }

    public String getPrimaryUrl() {
        return resolve(items.optString(0));
    }

    public String getSecondaryUrl() {
        return resolve(items.optString(1));
    }

    private String resolve(String url) {
        if (TextUtils.isEmpty(url) || url.contains("://")) {
            return url;
        }
        return baseUrl + url;
    }
}
