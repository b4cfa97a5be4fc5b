// Stand-in for the vendor SDK's read-only SQLite query helper.
package com.obbetia.framework.skysdk.android;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;

public class SkyDBUtil {

	/** Turns a query's cursor into the caller's result. */
	public interface QueryHandler {
		Object onResult(Cursor cursor, Object object);
	}

	private final String dbPath;

	public SkyDBUtil(String dbPath) {
		this.dbPath = dbPath;
	}

	/** Runs the query with its arguments and returns what the handler makes; null when the database can't be read. */
	public Object query(String sql, String[] args, QueryHandler handler) {
		if (dbPath == null || !new File(dbPath).exists()) {
			Log.e("SkyDBUtil", "no database " + dbPath);
			return null;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			db = SQLiteDatabase.openDatabase(dbPath, null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery(sql, args);
			return handler.onResult(cursor, args);
		} catch (RuntimeException e) {
			Log.e("SkyDBUtil", "query failed: " + sql, e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
