package app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.ids.CipherStrings;

/**
 * The database of RecordStore: one table of saved downloads with the 16 columns RecordStore reads and
 * writes. RecordStore names the table and columns with its hidden strings; the schema takes the same names.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "records.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static String name() {
        return CipherStrings.decrypt("", "");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id, timestamp, status, url, retry count, thumbnail, local path, title, progress, type, cover,
        // author, file name, mime type, description, json
        db.execSQL("CREATE TABLE " + name() + " ("
                + name() + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + name() + " INTEGER, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " INTEGER, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " INTEGER, "
                + name() + " INTEGER, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " TEXT, "
                + name() + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
