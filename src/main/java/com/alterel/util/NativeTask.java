package com.alterel.util;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import java.util.Map;
import java.util.TreeMap;

/**
 * One prepared statement of NativeEngine and the cursor over its rows. Parameters are bound by
 * their 1-based index and kept until clearBindings; moveToFirst runs the statement with them.
 */
public class NativeTask implements SQLiteDatabase.CursorFactory {
	private final SQLiteDatabase db;
	private final String sql;
	private final Map<Integer, Object> bindings = new TreeMap<Integer, Object>();
	private Cursor cursor = null;

	NativeTask(SQLiteDatabase db, String sql) {
		this.db = db;
		this.sql = sql;
	}

	public void setString(int index, String value) {
		bindings.put(index, value);
	}

	public void setLong(int index, long value) {
		bindings.put(index, value);
	}

	public void setDouble(int index, double value) {
		bindings.put(index, value);
	}

	public void setBytes(int index, byte[] value) {
		bindings.put(index, value);
	}

	/**
	 * Binds NULL.
	 */
	public void setNull(int index) {
		bindings.put(index, null);
	}

	/**
	 * Runs the statement and moves to its first row: 1 when there is one, else 0.
	 */
	public int moveToFirst() {
		reset();
		cursor = db.rawQueryWithFactory(this, sql, null, null);
		return cursor.moveToFirst() ? 1 : 0;
	}

	/**
	 * Moves to the next row: 1 when there is one, else 0.
	 */
	public int moveToNext() {
		return cursor != null && cursor.moveToNext() ? 1 : 0;
	}

	/**
	 * Resets the statement: its rows are dropped, its bindings kept.
	 */
	public int reset() {
		if (cursor != null) {
			cursor.close();
			cursor = null;
		}
		return 0;
	}

	public void clearBindings() {
		bindings.clear();
	}

	public String readString(int column) {
		return cursor.getString(column);
	}

	public int readInt(int column) {
		return cursor.getInt(column);
	}

	public void close() {
		reset();
	}

	@Override
	public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver driver, String editTable,
			SQLiteQuery query) {
		for (Map.Entry<Integer, Object> binding : bindings.entrySet()) {
			Object value = binding.getValue();
			int index = binding.getKey();
			if (value == null)
				query.bindNull(index);
			else if (value instanceof String)
				query.bindString(index, (String) value);
			else if (value instanceof Long)
				query.bindLong(index, (Long) value);
			else if (value instanceof Double)
				query.bindDouble(index, (Double) value);
			else
				query.bindBlob(index, (byte[]) value);
		}
		return new SQLiteCursor(driver, editTable, query);
	}
}
