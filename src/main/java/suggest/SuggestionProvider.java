package suggest;

import android.content.Context;
import android.text.TextUtils;

import org.json.JSONArray;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import Pa.A_2;
import Pa.C_2;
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
            C_2 response = ClientFactory.defaultClient().a(new A_2.a_2().l(endpoint + URLEncoder.encode(text, "UTF-8")).b()).execute();
            JSONArray words = new JSONArray(response.a().string()).getJSONArray(1);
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
