/*
 * Defines the bookmark table and converts between Bookmark objects and its rows. Table, column and
 * database names, and the SQL fragments, come from CipherStrings.decrypt calls. BookmarkStore
 * opens a fresh helper for each operation, writes through toContentValues and reads each row
 * through fromCursor.
 */
package app.storage2;

import app.bookmark.Bookmark;
import app.ids.CipherStrings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    public static final String COLUMN_ID = CipherStrings.decrypt("", "");
    private static final String COLUMN_DATE = CipherStrings.decrypt("", "");
    private static final String COLUMN_FLAGS = CipherStrings.decrypt("", "");
    public static final String COLUMN_TITLE = CipherStrings.decrypt("", "");
    public static final String COLUMN_URL = CipherStrings.decrypt("", "");
    private static final String DATABASE_NAME = CipherStrings.decrypt("", "");
    public static final String TABLE_NAME = CipherStrings.decrypt("", "");

    public BookmarkDbHelper(Context context) {
        // Schema version 1; onCreate runs the first time the database is opened and no file exists
        // yet.
        super(context, CipherStrings.decrypt("", ""), null, 1);
    }

    public static ContentValues toContentValues(Bookmark bookmark) {
        // Only the title and URL are put; id, date and flags get no value here.
        ContentValues contentValues = new ContentValues(4);
        contentValues.put(COLUMN_TITLE, bookmark.getTitle());
        contentValues.put(COLUMN_URL, bookmark.getUrl());
        return contentValues;
    }

    public static Bookmark fromCursor(Cursor cursor) {
        Bookmark bookmark = new Bookmark();
        // Reads the current row, so the cursor must already be on one; a missing column makes
        // getColumnIndexOrThrow throw.
        bookmark.setUrl(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_URL)));
        bookmark.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
        return bookmark;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onCreate(SQLiteDatabase database) {
        // Names go through DatabaseUtils.sqlEscapeString, which single-quotes them; columns are
        // declared in the order id, URL, title, date, flags.
        database.execSQL(CipherStrings.decrypt("", "") + DatabaseUtils.sqlEscapeString(TABLE_NAME) + "("
                + DatabaseUtils.sqlEscapeString(COLUMN_ID) + CipherStrings.decrypt("", "")
                + DatabaseUtils.sqlEscapeString(COLUMN_URL) + CipherStrings.decrypt("", "") + DatabaseUtils.sqlEscapeString(COLUMN_TITLE)
                + CipherStrings.decrypt("", "") + DatabaseUtils.sqlEscapeString(COLUMN_DATE) + CipherStrings.decrypt("", "")
                + DatabaseUtils.sqlEscapeString(COLUMN_FLAGS) + CipherStrings.decrypt("", "") + ")");
    }

    // Schema version 1 has no migrations.
    @Override // android.database.sqlite.SQLiteOpenHelper
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
    }
}
