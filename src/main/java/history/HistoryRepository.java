/*
 * Keeps visited pages in a SQLite table keyed by address, so a revisit replaces its old row and
 * refreshes its time rather than adding another. One shared instance opens the database lazily, on
 * the first call that needs it, through whichever context that call passes. add writes a row,
 * search reads the five newest matches as bookmarks, and clear empties the table. Every public
 * method is synchronized on the instance, so the lazy helper is created once and reads and writes
 * don't interleave.
 */
package history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import app.bookmark.Bookmark;
import videoplayer.videodownloader.downloader.R;

/** The browser's history: each page visited (its address, title, last visit), newest first. */
public class HistoryRepository {
    private static HistoryRepository instance;
    /**
     * Created on the first db() call from the application context, so no screen's context is kept
     * alive by the singleton.
     */
    private DbHelper helper;

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context, "history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // The url primary key is what makes add's CONFLICT_REPLACE overwrite a revisited page
            // instead of storing a duplicate.
            db.execSQL("CREATE TABLE history (url TEXT PRIMARY KEY, title TEXT, time INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public static synchronized HistoryRepository getInstance() {
        if (instance == null) {
            instance = new HistoryRepository();
        }
        return instance;
    }

    private SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    public synchronized void add(Context context, String url, String title) {
        ContentValues values = new ContentValues();
        values.put("url", url);
        // A null title is stored as an empty string, so search never reads back a null title.
        values.put("title", title == null ? "" : title);
        values.put("time", System.currentTimeMillis());
        // On a repeated address the old row is replaced by one with the current time, so that page
        // moves to the top of search's time DESC order.
        db(context).insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Pages whose address or title holds the text (all pages for an empty text), newest first, at most 5. */
    public synchronized ArrayList<Bookmark> search(Context context, String text) {
        ArrayList<Bookmark> list = new ArrayList<>();
        // The text goes between % signs, so an empty text gives "%%" and matches every row. A % or
        // _ typed by the user also acts as a wildcard, and a null text becomes "%null%".
        String like = "%" + text + "%";
        try (Cursor cursor = db(context).query("history", new String[]{"url", "title"}, "url LIKE ? OR title LIKE ?",
                new String[]{like, like}, null, null, "time DESC", "5")) {
            while (cursor.moveToNext()) {
                Bookmark bookmark = new Bookmark(cursor.getString(0), cursor.getString(1));
                bookmark.setIcon(R.drawable.ic_touch_icon);
                list.add(bookmark);
            }
        }
        return list;
    }

    public synchronized void clear(Context context) {
        db(context).delete("history", null, null);
    }
}
