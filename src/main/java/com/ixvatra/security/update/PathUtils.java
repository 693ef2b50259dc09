package com.ixvatra.security.update;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.ixvatra.security.util.AppInfoHolder;

import java.io.File;

public class PathUtils {
	/** Type of a data file that is an SQLite database, whose version is its user_version. */
	private static final int TYPE_DATABASE = 3;

	/**
	 * Where CacheUpdater puts the rules database: path_data and the file name of its section in
	 * assets/version.ini, below the app's data folder.
	 */
	private static final String DATABASE_PATH = "data/cleanrules.db";

	public static String getDatabasePath() {
		return AppInfoHolder.getInstance().getDataPath() + DATABASE_PATH;
	}

	/**
	 * The version that the data file carries; null when it is missing or not of a known type.
	 */
	public static String readVersion(int type, String path) {
		if (type != TYPE_DATABASE || !new File(path).exists())
			return null;
		try {
			SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			try {
				return String.valueOf(db.getVersion());
			} finally {
				db.close();
			}
		} catch (SQLiteException e) {
			return null;
		}
	}
}
