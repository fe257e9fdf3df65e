/*
 * Turns each bookmark that the history search returns into an AdConfig card with the bookmark's
 * title and url, keeping the search's order.
 */
package app.util2;

import android.content.Context;

import java.util.ArrayList;

import app.bookmark.Bookmark;
import app.model.AdConfig;
import history.HistoryRepository;

/** The sites visited last, as the start page's recent-site cards. */
public class RecentHistory {
    public static ArrayList<AdConfig> getRecentList(Context context) {
        ArrayList<AdConfig> list = new ArrayList<>();
        for (Bookmark bookmark : HistoryRepository.getInstance().search(context, "")) {
            // Every card gets the same fixed 0 and 5.
            list.add(new AdConfig(bookmark.getTitle(), 0, bookmark.getUrl(), 5));
        }
        return list;
    }
}
