package com.alterel.util;

import android.database.sqlite.SQLiteDatabase;

/**
 * The rules-database engine under ScanEngine: the database file opened read-only, and one
 * NativeTask per statement.
 */
public class NativeEngine {
	private SQLiteDatabase db = null;

	/**
	 * Returns 0 once the file opens; a missing or unreadable file throws.
	 */
	public int init(String path) {
		db = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return 0;
	}

	public void release() {
		if (db != null) {
			db.close();
			db = null;
		}
	}

	/**
	 * Compiling checks the statement against the schema, so a bad statement throws here.
	 */
	public NativeTask openTask(String sql) {
		db.compileStatement(sql).close();
		return new NativeTask(db, sql);
	}
}
