/*
 * Saves, removes, updates and lists bookmark rows through one shared instance that holds no state.
 * Each operation opens a new BookmarkDbHelper and database, makes one SQL call, and closes both in
 * a finally block, so no connection outlives a call. Exceptions inside the try blocks are printed
 * and swallowed, surfacing at most as a false result or an empty list.
 */
package app.storage2;

import app.bookmark.Bookmark;
import app.ids.CipherStrings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class BookmarkStore {
    private static BookmarkStore instance = null;

    /**
     * Drains the cursor from its current position and closes it.
     */
    private static List<Bookmark> readAll(Cursor cursor) {
        List<Bookmark> bookmarks = new ArrayList<>();
        while (cursor.moveToNext()) {
            bookmarks.add(BookmarkDbHelper.fromCursor(cursor));
        }
        cursor.close();
        return bookmarks;
    }

    /**
     * Synchronized so two first calls at once cannot create two instances.
     */
    public static synchronized BookmarkStore getInstance() {
        if (instance == null) {
            instance = new BookmarkStore();
        }
        return instance;
    }

    // Inserts the bookmark only when the lookup query finds no existing row.
    public boolean saveIfAbsent(Context context, Bookmark bookmark) {
        boolean saved = false;
        BookmarkDbHelper bookmarkDbHelper = null;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            bookmarkDbHelper = new BookmarkDbHelper(context);
            database = bookmarkDbHelper.getReadableDatabase();
            // The URL is bound as the selection argument, and the last argument is the row limit.
            cursor = database.query(CipherStrings.decrypt("", ""), null, CipherStrings.decrypt("", ""), new String[]{bookmark.getUrl()}, null, null, null, CipherStrings.decrypt("", ""));
            // No cursor or no first row means the URL is new, so it is inserted; insert returns -1
            // on failure, which leaves saved false, as does a matching row.
            if (cursor == null || !cursor.moveToFirst()) {
                if (database.insert(CipherStrings.decrypt("", ""), null, BookmarkDbHelper.toContentValues(bookmark)) != -1L) {
                    saved = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bookmarkDbHelper != null) {
                // Closing the helper closes the database it opened, so the isOpen check keeps
                // database.close from running on a closed handle.
                bookmarkDbHelper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return saved;
    }

    public boolean remove(Context context, Bookmark bookmark) {
        boolean z = false;
        BookmarkDbHelper bookmarkDbHelper = null;
        SQLiteDatabase database = null;
        try {
            bookmarkDbHelper = new BookmarkDbHelper(context);
            database = bookmarkDbHelper.getReadableDatabase();
            // delete returns the count of rows removed, so a URL with no row yields false.
            if (database.delete(CipherStrings.decrypt("", ""), CipherStrings.decrypt("", ""), new String[]{bookmark.getUrl()}) > 0) {
                z = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bookmarkDbHelper != null) {
                bookmarkDbHelper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
        return z;
    }

    public void update(Context context, String key, Bookmark bookmark) {
        // The fallback title is set on the caller's Bookmark itself; a null title throws here,
        // outside the try block.
        if (bookmark.getTitle().isEmpty()) {
            bookmark.setTitle(CipherStrings.decrypt("", ""));
        }
        ContentValues contentValues = BookmarkDbHelper.toContentValues(bookmark);
        BookmarkDbHelper bookmarkDbHelper = null;
        SQLiteDatabase database = null;
        try {
            bookmarkDbHelper = new BookmarkDbHelper(context);
            database = bookmarkDbHelper.getReadableDatabase();
            // Rows matched with key as the selection argument get the new title and URL; the
            // changed-row count is not used.
            database.update(CipherStrings.decrypt("", ""), contentValues, CipherStrings.decrypt("", ""), new String[]{key});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bookmarkDbHelper != null) {
                bookmarkDbHelper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
        }
    }

    public List<Bookmark> getAll(Context context) {
        List<Bookmark> bookmarks = new ArrayList<>();
        Cursor cursor = null;
        BookmarkDbHelper bookmarkDbHelper = null;
        SQLiteDatabase database = null;
        try {
            bookmarkDbHelper = new BookmarkDbHelper(context);
            database = bookmarkDbHelper.getReadableDatabase();
            cursor = database.query(CipherStrings.decrypt("", ""), null, null, null, null, null, null);
            // readAll finishes before addAll, so the result is every row or, if reading throws, an
            // empty list.
            bookmarks.addAll(readAll(cursor));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bookmarkDbHelper != null) {
                bookmarkDbHelper.close();
            }
            if (database != null && database.isOpen()) {
                database.close();
            }
            // readAll has normally closed the cursor already; this covers a throw before reading
            // finished.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return bookmarks;
    }
}
