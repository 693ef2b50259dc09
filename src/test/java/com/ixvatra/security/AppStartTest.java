/*
 * Checks the state the application start leaves behind: the singleton, its locale and main
 * handler, the AppInfoHolder values, and a rules database of version "1" with the updater ready.
 * Then it exercises CacheUpdater. An advfolder marker row survives an init at the same version and
 * is gone after a newer one. An init with true is polled until the file is back and ready, and
 * cleanOutdated then removes the file.
 */
package com.ixvatra.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.app.cleaner.cache.CacheUpdater;
import com.ixvatra.security.update.PathUtils;
import com.ixvatra.security.update.VersionIni;
import com.ixvatra.security.util.AppInfoHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.StringReader;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void theStartPutsTheRulesDatabaseInPlace() {
		MoSecurityApplication app = MoSecurityApplication.getInstance();
		assertEquals(RuntimeEnvironment.getApplication(), app);
		assertEquals(Locale.getDefault(), app.getLocale());
		assertEquals(Looper.getMainLooper(), app.getMainHandler().getLooper());
		assertEquals("1.0", AppInfoHolder.getInstance().getVersionName());
		assertEquals(app.getApplicationInfo().dataDir + "/", AppInfoHolder.getInstance().getDataPath());
		assertEquals("1", PathUtils.readVersion(3, PathUtils.getDatabasePath()));
		assertTrue(CacheUpdater.getInstance().isReady());
	}

	/**
	 * Ini text with a data section and a type-3 rules section naming cleanrules.db; load must
	 * accept it.
	 */
	static VersionIni table(String version) {
		VersionIni table = new VersionIni();
		assertTrue(table.load(new StringReader("[data]\npath_data=data\n[rules]\ntype=3\nversion=" + version
				+ "\nfilename=cleanrules.db\npath_res=cleanrules.db\n")));
		return table;
	}

	/**
	 * Opens read-only and closes in finally, so each count sees the file as it is on disk now.
	 */
	static int rows() {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READONLY);
		try {
			return (int) android.database.DatabaseUtils.queryNumEntries(db, "advfolder");
		} finally {
			db.close();
		}
	}

	@Test
	public void theUpdaterCopiesADataFileAgainOnlyForANewerVersionAndCleansItUp() throws Exception {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		// This marker row survives only while the installed copy is left untouched.
		db.execSQL("INSERT INTO advfolder (path) VALUES ('x')");
		db.close();
		CacheUpdater updater = CacheUpdater.getInstance();
		updater.init(table("1"), false);
		assertEquals(1, rows());
		updater.init(table("1.1"), false);
		// The fresh copy holds no advfolder rows, so 0 shows the "1.1" init replaced the file.
		assertEquals(0, rows());
		assertTrue(updater.isReady());

		File file = new File(PathUtils.getDatabasePath());
		file.delete();
		updater.init(table("1"), true);
		// The pass clears ready before it writes the file, so the file is opened only once both hold.
		for (int i = 0; i < 100 && !(file.exists() && updater.isReady()); i++)
			Thread.sleep(50);
		assertEquals("1", PathUtils.readVersion(3, file.getPath()));

		// The file is then polled for removal with the same 5 s bound.
		updater.cleanOutdated();
		for (int i = 0; i < 100 && file.exists(); i++)
			Thread.sleep(50);
		assertFalse(file.exists());
	}
}
