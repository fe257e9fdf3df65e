/*
 * Keeps download records in one SQLite table, each row holding a Java-serialized Record blob under
 * an autoincrement id that is copied into the record's size field when read and when first
 * inserted. Every operation opens a fresh helper and closes it afterwards; query, save, removeTask
 * and clear synchronize on the single instance from getInstance. The finders and counters load the
 * full table through query and filter in memory, and the many update methods funnel into save.
 * Database and serialization errors are caught and printed, so callers get an empty or partial
 * result instead of an exception.
 */
package app.records;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.supprot.design.widgit.vo.Record;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * The store of the browser's download records (Record): one SQLite row per record, newest first. A record's
 * id is its size field (the callers read it as getSize()); the row keeps the whole record.
 */
public class RecordStore {
    private static final String TABLE = "records";
    private static final String COLUMN_ID = "id";
    private static final String COLUMN_DATA = "data";
    private static RecordStore instance;

    /**
     * Lazily created on first call; synchronized so two threads cannot create two instances.
     */
    public static synchronized RecordStore getInstance() {
        if (instance == null) {
            instance = new RecordStore();
        }
        return instance;
    }

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context context) {
            super(context, "download_records.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id grows with each insert, so ordering by id DESC lists the newest record first.
            db.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_DATA + " BLOB)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private static byte[] toBytes(Record record) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(record);
        }
        return bytes.toByteArray();
    }

    private static Record fromBytes(byte[] data) throws IOException, ClassNotFoundException {
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data))) {
            return (Record) in.readObject();
        }
    }

    /** Records newest first; limit and offset apply when limit > 0. */
    private synchronized ArrayList<Record> query(Context context, int limit, int offset) {
        ArrayList<Record> records = new ArrayList<>();
        Helper helper = new Helper(context);
        try (Cursor cursor = helper.getReadableDatabase().query(TABLE, null, null, null, null, null,
                COLUMN_ID + " DESC", limit > 0 ? offset + "," + limit : null)) {
            while (cursor.moveToNext()) {
                Record record = fromBytes(cursor.getBlob(cursor.getColumnIndexOrThrow(COLUMN_DATA)));
                // The id column overrides the size inside the blob, so each returned record's size
                // matches its row.
                record.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                records.add(record);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
        return records;
    }

    /** Adds a record without an id (and gives it one), or writes one that has an id. */
    public synchronized void save(Context context, Record record) {
        Helper helper = new Helper(context);
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(COLUMN_DATA, toBytes(record));
            // A size of 0 or below means the record has no row yet; a positive size that matches
            // no row updates nothing.
            if (record.getSize() > 0) {
                db.update(TABLE, values, COLUMN_ID + " = ?", new String[]{String.valueOf(record.getSize())});
            } else {
                long id = db.insert(TABLE, null, values);
                if (id > 0) {
                    // The new id is stored in the record and the blob rewritten, so the serialized
                    // copy carries its id too.
                    record.setSize(id);
                    values.put(COLUMN_DATA, toBytes(record));
                    db.update(TABLE, values, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    public void updateRecordValue(Context context, Record record) {
        save(context, record);
    }

    public void updateRecordState(Context context, Record record) {
        save(context, record);
    }

    public void updateRecordDetails(Context context, Record record) {
        save(context, record);
    }

    public void updateRecord(Context context, Record record) {
        save(context, record);
    }

    public void notifyChanged(Context context, Record record) {
        save(context, record);
    }

    public void updateRecordName(Context context, Record record, String url) {
        // The url is set on the passed record before saving, so the caller's object changes too.
        record.setUrl(url);
        save(context, record);
    }

    /** Sets the download status (the record's count: 1 running, 2 done, 4 being processed) of the record with this id. */
    public void updateRecordStatus(Context context, long id, int status) {
        Record record = findRecordById(context, id);
        if (record != null) {
            record.setCount(status);
            save(context, record);
        }
    }

    public Record findRecordById(Context context, long id) {
        // Each lookup deserializes the whole table and scans it; the first match in newest-first
        // order wins.
        for (Record record : query(context, 0, 0)) {
            if (record.getSize() == id) {
                return record;
            }
        }
        return null;
    }

    public Record findRecord(Context context, String url) {
        for (Record record : query(context, 0, 0)) {
            if (TextUtils.equals(record.getUrl(), url)) {
                return record;
            }
        }
        return null;
    }

    /** The record of this title and duration (a stream found on a page). */
    public Record findRecordByCode(Context context, String title, int duration) {
        for (Record record : query(context, 0, 0)) {
            if (TextUtils.equals(record.getDescription(), title) && record.getDuration() == duration) {
                // The title argument is compared with getDescription, not getTitle, together with
                // an exact duration.
                return record;
            }
        }
        return null;
    }

    public boolean hasRecord(Context context, String fileName) {
        for (Record record : query(context, 0, 0)) {
            if (TextUtils.equals(record.getFileName(), fileName)) {
                return true;
            }
        }
        return false;
    }

    public Record findLatestRecord(Context context) {
        ArrayList<Record> records = query(context, 1, 0);
        // Only one row is loaded (limit 1): the one with the highest id.
        return records.isEmpty() ? null : records.get(0);
    }

    /** The newest record whose download is not done (status other than 2). */
    public Record getCurrentRecord(Context context) {
        for (Record record : query(context, 0, 0)) {
            // Status 2 means done, so this returns the newest running or processing record.
            if (record.getCount() != 2) {
                return record;
            }
        }
        return null;
    }

    public int countRecords(Context context) {
        // Counts by loading and deserializing all records, not by a COUNT query.
        return query(context, 0, 0).size();
    }

    public int countAll(Context context) {
        return countRecords(context);
    }

    public ArrayList<Record> getRecords(Context context) {
        return query(context, 0, 0);
    }

    public ArrayList<Record> loadPage(Context context, int pageSize, int page) {
        // Page numbers start at 0: page 2 with size 10 skips 20 records.
        return query(context, pageSize, page * pageSize);
    }

    public ArrayList<Record> queryPage(Context context, int pageSize, int page) {
        return loadPage(context, pageSize, page);
    }

    /** A page of the records moved into the private vault (their file name lacks the extension kept as title). */
    public ArrayList<Record> listRecordsByOffset(Context context, int pageSize, int page) {
        ArrayList<Record> hidden = new ArrayList<>();
        for (Record record : query(context, 0, 0)) {
            // A record counts as hidden when its title is non-empty.
            if (!TextUtils.isEmpty(record.getTitle())) {
                hidden.add(record);
            }
        }
        // Both bounds are clamped: with 25 hidden records and size 10, page 2 gives 5 records and
        // page 3 an empty list.
        int from = Math.min(page * pageSize, hidden.size());
        return new ArrayList<>(hidden.subList(from, Math.min(from + pageSize, hidden.size())));
    }

    public synchronized void removeTask(Context context, long id) {
        Helper helper = new Helper(context);
        try {
            // Deleting an id with no row removes nothing and raises no error.
            helper.getWritableDatabase().delete(TABLE, COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }

    public synchronized void clear(Context context) {
        Helper helper = new Helper(context);
        try {
            helper.getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            helper.close();
        }
    }
}
