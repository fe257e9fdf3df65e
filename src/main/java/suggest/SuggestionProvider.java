package suggest;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.Response;
import app.bookmark.Bookmark;
import net.garrobex.ClientFactory;
import videoplayer.videodownloader.downloader.R;

/**
 * Search suggestions of the search engine for what is typed in the address box (its suggestion endpoint answers
 * ["text", ["suggestion", ...]]). The endpoint is the string search_suggest_url; once a query fails, suggestions stay off.
 */
public class SuggestionProvider {
    private static boolean disabled;

    public static boolean isDisabled() {
        return disabled;
    }

    public static List<Bookmark> query(String text, Context context) {
        List<Bookmark> list = new ArrayList<>();
        String endpoint = context.getString(R.string.search_suggest_url);
        if (TextUtils.isEmpty(endpoint)) {
            return list;
        }
        try {
            Response response = ClientFactory.defaultClient().newCall(new Request.Builder().url(endpoint + URLEncoder.encode(text, "UTF-8")).build()).execute();
            JSONArray words = new JSONArray(response.body().string()).getJSONArray(1);
            response.close();
            for (int i = 0; i < words.length() && i < 5; i++) {
                list.add(new Bookmark(context.getString(R.string.search_url) + URLEncoder.encode(words.getString(i), "UTF-8"), words.getString(i)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            disabled = true;
        }
        return list;
    }
}
