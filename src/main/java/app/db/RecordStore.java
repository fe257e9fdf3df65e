/*
 * Stores and looks up download records in a SQLite database, converting between ResourceRecord
 * objects and table rows. Every method that touches the database opens its own DatabaseHelper and
 * does one insert, update, delete or query. It then closes the helper, the database and any cursor
 * in a finally block, so no connection is held between calls. Exceptions are printed and
 * swallowed, and the method returns its default: 0, false, null, -1 or an empty list. All queries
 * map rows through readRecord, and most lookups build a condition string and hand it to
 * queryWhere.
 */
package app.db;

import app.ids.CipherStrings;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import app.util2.AppConfig;
import app.util2.DiagnosticLogger;

import app.download.util.FileHelper;
import app.download.util.ShareHelper;

import app.model3.Attachment;
import app.model3.DownloadRecord;
import app.model3.ResourceGroup;
import app.model3.ResourceRecord;

public class RecordStore {

	private static RecordStore instance = null;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards; the
	 * class keeps no other fields, so the instance only serves as an access point.
	 */
	public static RecordStore getInstance() {
		if (instance == null) {
			instance = new RecordStore();
		}
		return instance;
	}

	/**
	 * Writes one row from the record's fields and its JSON form, then stores the new row id back
	 * on the record and returns it.
	 */
	public long insert(Context app, ResourceRecord download) {

		long code = 0;

		DatabaseHelper dbHelper = null;
		SQLiteDatabase db = null;

		try {
			db = null;
			dbHelper = new DatabaseHelper(app);

			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();

			// A zero timestamp means none was set, so the current time in milliseconds is stored
			// on the record itself before it is written.
			if (download.getTimestamp() == 0) {
                download.setTimestamp(System.currentTimeMillis());
			}

			values.put(CipherStrings.decrypt("" ,""), download.getTimestamp());
			values.put(CipherStrings.decrypt("" ,""), download.getStatus());
			values.put(CipherStrings.decrypt("" ,""), download.getUrl());
			values.put(CipherStrings.decrypt("" ,""), download.getRetryCount());

			values.put(CipherStrings.decrypt("" ,""),
					download.getThumbnail());
			values.put(CipherStrings.decrypt("" ,""),
					download.getLocalPath());

			values.put(CipherStrings.decrypt("" ,""),
					download.getTitle());
			values.put(CipherStrings.decrypt("" ,""),
					download.getProgress());
			values.put(CipherStrings.decrypt("" ,""),
					download.getErrorCode());
			values.put(CipherStrings.decrypt("" ,""),
					download.getCoverUrl());
			values.put(CipherStrings.decrypt("" ,""),
					download.getAuthor());
			values.put(CipherStrings.decrypt("" ,""),
					download.getFileName());
			values.put(CipherStrings.decrypt("" ,""),
					download.getMimeType());
			values.put(CipherStrings.decrypt("" ,""),
					download.getDescription());
			// The record's full JSON form is stored as well; readRecord passes a column back to
			// fromJson after reading the separate columns.
			values.put(CipherStrings.decrypt("" ,""),
					download.toJson());

			// SQLiteDatabase.insert returns the new row id, or -1 on failure, and that value
			// becomes both the record's id and this method's result.
			code = db.insert(CipherStrings.decrypt("" ,""),
					null, values);

			download.setId(code);

			// After every insert call that returns without throwing, even one that returned -1,
			// the value from getLastLaunchTime is raised by one, so 41 becomes 42.
			long launch = AppConfig.getInstance(app).getLastLaunchTime();
			
			AppConfig.getInstance(app).setLastLaunchTime( launch + 1);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closing the helper closes the database it opened, so the isOpen check keeps the
			// second close from acting on an already closed handle.
			if (dbHelper != null) {
				dbHelper.close();
			}
			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return code;
	}

	/**
	 * Only a group with a non-empty url or localPath is converted through
	 * FileHelper.createTaskFromInfo and inserted. A null group, or one where both are empty, is
	 * only logged, with url and localPath in the message when the group is non-null.
	 */
	public void save(Context app, ResourceGroup model) {

		if (model != null
				&& (!TextUtils.isEmpty(model.url) || !TextUtils.isEmpty(model.localPath))) {

			ResourceRecord record = FileHelper.createTaskFromInfo(app, model);

			insert(app, record);

		} else {

			String message = model == null ? CipherStrings.decrypt("" ,"") : CipherStrings.decrypt("" ,"") + model.url
					+ CipherStrings.decrypt("" ,"") + model.localPath;

			DiagnosticLogger.log(app, CipherStrings.decrypt("" ,"") + message);
		}
	}

	/**
	 * Writes only the download's progress value into one column of the row whose id is appended to
	 * the where clause; if no row matches, nothing changes and nothing is reported.
	 */
	public void updateStatus(Context app, DownloadRecord download) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

		try {

			dbHelper = new DatabaseHelper(app);

			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(CipherStrings.decrypt("" ,""), download.getProgress());

			db.update(CipherStrings.decrypt("" ,""), values, CipherStrings.decrypt("" ,"")
							+ download.getId(), null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * value goes into a single fixed column, while field fills the one ? placeholder of the where
	 * clause and id is appended to it as text.
	 */
	public void updateField(Context app, int id, String field, String value) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

		try {

			dbHelper = new DatabaseHelper(app);

			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(CipherStrings.decrypt("" ,""), value);

			db.update(CipherStrings.decrypt("" ,""), values,
					CipherStrings.decrypt("" ,"") + "?"
							+ CipherStrings.decrypt("" ,"")
							+ CipherStrings.decrypt("" ,"")
							+ CipherStrings.decrypt("" ,"") + id ,
					new String[]{field});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Rewrites only the JSON column from record.toJson for the row with record.getId(). Returns
	 * true when update reports at least one changed row, and false when none matched or an
	 * exception occurred.
	 */
	public boolean updateRecord(Context ap, ResourceRecord record) {

		DatabaseHelper dbHelper = null;

		SQLiteDatabase db = null;

		long cod = 0;

		try {

			dbHelper = new DatabaseHelper(ap);

			db = dbHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(CipherStrings.decrypt("" ,""), record.toJson());

			cod = db.update(CipherStrings.decrypt("" ,""), values,
					CipherStrings.decrypt("" ,"")
							+ record.getId(),
					null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return cod != 0;
	}

	/**
	 * name is bound to the ? placeholder and type is appended as a number. Finding any row is
	 * enough to return true, and a failure returns false.
	 */
	public boolean exists(Context ap, String name, int type) {

		DatabaseHelper dbHelper = null;

		SQLiteDatabase db = null;

		Cursor crs = null;

		boolean exists = false;

		try {

			dbHelper = new DatabaseHelper(ap);

			db = dbHelper.getReadableDatabase();

			String sql = CipherStrings.decrypt("" ,"") + "?"
					+ CipherStrings.decrypt("" ,"") + CipherStrings.decrypt("" ,"")
					+ CipherStrings.decrypt("" ,"") + type;

			crs = db.rawQuery(sql, new String[]{name});

			if (crs != null && crs.moveToNext()) {
				exists = true;
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}

			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}

		return exists;
	}

	/**
	 * name must be non-null, since contains is called on it before any check. Names holding the
	 * marker string go through queryByName's splitting rules, others are wrapped between two fixed
	 * fragments and passed to queryWhere as they are. Any returned row counts as a match.
	 */
	public synchronized boolean hasName(Context app, String name) {
		List<ResourceRecord> list;
		if (name.contains(CipherStrings.decrypt("" ,""))) {
			list = queryByName(app, name);
		} else {
			list = queryWhere(app, CipherStrings.decrypt("" ,"") + name + CipherStrings.decrypt("" ,""));
		}
		return list != null && list.size() != 0;
	}

	/**
	 * The value is placed between two fixed fragments exactly as given and passed to queryWhere;
	 * an empty result or any exception yields false.
	 */
	public boolean hasMatch(Context app, String singleQuotedValue) {
		try {
			List<ResourceRecord> subscriptions = queryWhere(app, CipherStrings.decrypt("" ,"") + singleQuotedValue + CipherStrings.decrypt("" ,""));
			return subscriptions != null && subscriptions.size() != 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Deletes by the id appended to the where fragment; the result is -1 in every case, whether or
	 * not a row was removed.
	 */
	public long deleteById(Context ap, int id) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

		try {

			dbHelper = new DatabaseHelper(ap);
			db = dbHelper.getWritableDatabase();
			db.delete(CipherStrings.decrypt("" ,""), CipherStrings.decrypt("" ,"")
					+ id, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return -1;
	}

	/**
	 * Same delete pattern as deleteById but with a long key appended to the where fragment;
	 * nothing is returned.
	 */
	public void deleteByKey(Context ap, long key) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

		try {

			dbHelper = new DatabaseHelper(ap);
			db = dbHelper.getWritableDatabase();
			db.delete(CipherStrings.decrypt("" ,""), CipherStrings.decrypt("" ,"")
					+ key, null);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}
	}

	/**
	 * Binds name to the single ? and appends type; returns true when delete reports at least one
	 * removed row.
	 */
	public boolean deleteMatching(Context ap, int type, String name) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;

		int code = 0;

		try {

			dbHelper = new DatabaseHelper(ap);
			db = dbHelper.getWritableDatabase();

			String sql = CipherStrings.decrypt("" ,"")
					+ "?" + CipherStrings.decrypt("" ,"")
					+ CipherStrings.decrypt("" ,"")
					+ CipherStrings.decrypt("" ,"") + type;

			code = db.delete(CipherStrings.decrypt("" ,""), sql,
					new String[]{name});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			if (dbHelper != null) {
				dbHelper.close();
			}

			if (db != null && db.isOpen()) {
				db.close();
			}
		}

		return code != 0;
	}

	/**
	 * Builds a raw query from type, the literal 100, pageSize and the product page * pageSize, in
	 * that order, and maps every returned row with readRecord.
	 */
	public ArrayList<ResourceRecord> queryPage(Context app, int pageSize, int page, int type) {
        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		ArrayList<ResourceRecord> list = new ArrayList<ResourceRecord>();
		try {
			dbHelper = new DatabaseHelper(app);
			db = dbHelper.getReadableDatabase();
			// For pageSize 20 and page 3 the two trailing numbers are 20 and 60, so pages count
			// from 0, and page 0 appends 0. A large enough page * pageSize overflows int and
			// appends a negative number.
			String sql = CipherStrings.decrypt("" ,"") + type
				+ CipherStrings.decrypt("" ,"") + CipherStrings.decrypt("" ,"")
				+ CipherStrings.decrypt("" ,"") + "100"
				+ CipherStrings.decrypt("" ,"") + CipherStrings.decrypt("" ,"") + CipherStrings.decrypt("" ,"") + pageSize
				+ CipherStrings.decrypt("" ,"") + page * pageSize;
			
			crs = db.rawQuery(sql, null);
			if (crs != null) {
					while (crs.moveToNext()) {
						ResourceRecord record = readRecord(crs);
					list.add(record);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return list;
	}

	/**
	 * Arguments are forwarded by position, so offset is used as queryPage's pageSize, limit as its
	 * page and delay as its type.
	 */
	public List<ResourceRecord> listPage(Context app, int offset, int limit, int delay) {
		return queryPage(app, offset, limit, delay);
	}

	/**
	 * Returns the first row matching the id condition, or null when none matched or the query
	 * failed.
	 */
	public ResourceRecord findById(Context app, long id) {
		List<ResourceRecord> list = queryWhere(app, CipherStrings.decrypt("" ,"") + id);
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * groupName is placed between two fixed fragments as given; the list is empty, not null, when
	 * nothing matches.
	 */
	public List<ResourceRecord> findByKey(Context app, String groupName) {
		return queryWhere(app, CipherStrings.decrypt("" ,"") + groupName + CipherStrings.decrypt("" ,""));
	}

	/**
	 * Like exists, but maps the first matching row with readRecord instead of only testing for it;
	 * returns null when there is none or an error occurs.
	 */
	public ResourceRecord findOne(Context ap, String name, int type) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		ResourceRecord model = null;
		try {
			dbHelper = new DatabaseHelper(ap);
			db = dbHelper.getReadableDatabase();

			String sql = CipherStrings.decrypt("" ,"") + "?"
					+ CipherStrings.decrypt("" ,"") + CipherStrings.decrypt("" ,"")
					+ CipherStrings.decrypt("" ,"") + type;

			crs = db.rawQuery(sql, new String[]{name});
			if (crs != null && crs.moveToNext()) {
				model = readRecord(crs);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return model;
	}

	/**
	 * Passes a single fixed condition string to queryWhere and returns every row it maps.
	 */
	public List<ResourceRecord> listAll(Context app) {
		return queryWhere(app, CipherStrings.decrypt("" ,""));
	}

	/**
	 * Reads the integer in the first column of the first result row; an empty result or any
	 * failure leaves 0.
	 */
	public int countEntries(Context app) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		int count = 0;
		try {
			dbHelper = new DatabaseHelper(app);
			db = dbHelper.getReadableDatabase();
			String sql = CipherStrings.decrypt("" ,""); 
			
			crs = db.rawQuery(sql, null);
			if (crs != null && crs.moveToNext()) {
				count = crs.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return count;
	}

	/**
	 * Same single-value read as countEntries, with its own fixed query.
	 */
	public int countActive(Context app) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		int count = 0;
		try {
			dbHelper = new DatabaseHelper(app);
			db = dbHelper.getReadableDatabase();
			String sql = CipherStrings.decrypt("" ,"");

			crs = db.rawQuery(sql, null);
			if (crs != null && crs.moveToNext()) {
				count = crs.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return count;
	}

	/**
	 * Same single-value read as countEntries, with its own fixed query.
	 */
	public int countPending(Context app) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		int counter = 0;
		try {
			dbHelper = new DatabaseHelper(app);
			db = dbHelper.getReadableDatabase();
			String sql = CipherStrings.decrypt("" ,"");

			crs = db.rawQuery(sql, null);
			if (crs != null && crs.moveToNext()) {
				counter = crs.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return counter;
	}

	/**
	 * condition is appended directly to a fixed query prefix, so it must already be valid SQL text
	 * for that position. The list itself is always returned. If an exception happens partway,
	 * including one thrown by readRecord, the rows mapped before it are kept.
	 */
	public List<ResourceRecord> queryWhere(Context app, String condition) {


        DatabaseHelper dbHelper = null;
        SQLiteDatabase db = null;
		Cursor crs = null;
		List<ResourceRecord> list = new ArrayList<ResourceRecord>();
		try {
			dbHelper = new DatabaseHelper(app);
			db = dbHelper.getReadableDatabase();

			crs = db.rawQuery(CipherStrings.decrypt("" ,"")
					+ condition, null);
			while (crs != null && crs.moveToNext()) {
				ResourceRecord model = readRecord(crs);
				list.add(model);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (dbHelper != null) {
				dbHelper.close();
			}
			
			if (db != null && db.isOpen()) {
				db.close();
			}
			
			if (crs != null && !crs.isClosed()) {
				crs.close();
			}
		}
		return list;
	}

	/**
	 * Tries up to three marker-based ways to cut the name before normalizing the pieces with
	 * ShareHelper.normalizeName and querying. Each branch returns as soon as it applies, and
	 * otherwise the whole name is used.
	 */
	public List<ResourceRecord> queryByName(Context app, String name) {
		try {
			if (!TextUtils.isEmpty(name)
					&& name.contains(CipherStrings.decrypt("" ,""))) {
				// Keeps only the text before the first occurrence of the marker, so a marker found
				// at index 5 keeps characters 0 to 4.
				String alone = name.substring(0, name.indexOf(CipherStrings
						.decrypt("" ,"")));

				return queryWhere(app, CipherStrings.decrypt("" ,"")
						+ ShareHelper.normalizeName(alone)
						+ CipherStrings.decrypt("" ,""));

			} else if (!TextUtils.isEmpty(name)
					&& name.contains(CipherStrings.decrypt("" ,""))) {
				// When a further string is also present, the name yields two pieces. One is the
				// text before the last occurrence of one fixed string, the other is the text from
				// the first occurrence of another onward. Both are normalized into one condition.
				if (name.contains(CipherStrings.decrypt("" ,""))) {

					String extOnly = name.substring(0,
							name.lastIndexOf(CipherStrings
									.decrypt("" ,"")));

					String restOnly = name.substring(name.indexOf(CipherStrings
							.decrypt("" ,"")));

					return queryWhere(app, CipherStrings.decrypt("" ,"")
							+ ShareHelper.normalizeName(extOnly) + CipherStrings.decrypt("" ,"")
							+ ShareHelper.normalizeName(restOnly)
							+ CipherStrings.decrypt("" ,""));
				} else {
					// If the searched string is absent, indexOf gives -1 and substring throws; the
					// catch below then sends the method on to the whole-name query at the end.
					String noExtension = name.substring(0,
							name.indexOf(CipherStrings.decrypt("" ,"")));

					return queryWhere(app, CipherStrings.decrypt("" ,"")
							+ ShareHelper.normalizeName(noExtension)
							+ CipherStrings.decrypt("" ,""));
				}

			} else if (!TextUtils.isEmpty(name)
					&& name.contains(CipherStrings.decrypt("" ,""))) {
				if (name.contains(CipherStrings.decrypt("" ,""))) {

					String extOnly = name.substring(0,
							name.lastIndexOf(CipherStrings
									.decrypt("" ,"")));

					return queryWhere(app, CipherStrings.decrypt("" ,"")
							+ ShareHelper.normalizeName(extOnly)
							+ CipherStrings.decrypt("" ,""));

				} else {
					String noExtension = name.substring(0,
							name.indexOf(CipherStrings.decrypt("" ,"")));

					return queryWhere(app, CipherStrings.decrypt("" ,"")
							+ ShareHelper.normalizeName(noExtension)
							+ CipherStrings.decrypt("" ,""));
				}
			}

		} catch (Exception e) {
			// Any failure in the splitting falls through to the whole-name query instead of
			// returning nothing.
			e.printStackTrace();
		}

		// Reached for empty or null names, names matching no branch, and after any exception; a
		// null name reaches normalizeName unchanged.
		return queryWhere(app, CipherStrings.decrypt("" ,"")
				+ ShareHelper.normalizeName(name)
				+ CipherStrings.decrypt("" ,""));
	}

	/**
	 * Each of these three finders passes its own fixed condition to queryWhere and returns the
	 * first row or null. queryWhere returns a list on every path, so size() needs no null check.
	 */
	public ResourceRecord findFirst(Context app) {
		List<ResourceRecord> list = queryWhere(app, CipherStrings
				.decrypt("" ,""));
		return list.size() > 0 ? list.get(0) : null;
	}

	public ResourceRecord findLast(Context app) {
		List<ResourceRecord> list = queryWhere(app, CipherStrings
				.decrypt("" ,""));
		return list.size() > 0 ? list.get(0) : null;
	}

	public ResourceRecord findCurrent(Context app) {
		List<ResourceRecord> list = queryWhere(app, CipherStrings
				.decrypt("" ,""));
		return list.size() > 0 ? list.get(0) : null;
	}

	/**
	 * Reads the current cursor row into a new ResourceRecord. getColumnIndexOrThrow throws
	 * IllegalArgumentException when a named column is missing, and that exception reaches the
	 * calling query's catch.
	 */
	private ResourceRecord readRecord(Cursor cursor) {
		ResourceRecord record = new ResourceRecord();
		
		record.setId(cursor.getLong(cursor.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));
		
		record.setTimestamp(cursor.getLong(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setStatus(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));
		
		record.setUrl(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setRetryCount(cursor.getInt(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setThumbnail(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));
		
		record.setLocalPath(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setTitle(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setProgress(cursor.getInt(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));
		
		record.setErrorCode(cursor.getInt(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setCoverUrl(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setAuthor(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setFileName(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setMimeType(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));

		record.setDescription(cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,""))));
		
		// Types 2 and 14 carry a JSON array of attachments
		if (record.getErrorCode() == 2 || record.getErrorCode() == 14) {
			
			try {
				JSONArray array = new JSONArray(record.getDescription());
				for (int i = 0; i < array.length(); i++) {
					Attachment item = new Attachment();
					item.readJson(array.getJSONObject(i));
					record.items.add(item);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}			
			
		}		

		// fromJson runs last, after all column values and any attachment items are already set on
		// the record.
		String postJson = cursor.getString(cursor
				.getColumnIndexOrThrow(CipherStrings.decrypt("" ,"")));

		record.fromJson(postJson);
		
		return record;
	}
	


}
