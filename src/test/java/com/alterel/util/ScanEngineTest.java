/*
 * Runs ScanEngine over a small SQLite file that setUp builds before each test. The file holds
 * table t with rows ('/a', 1), ('/ab', 2) and ('/b', 3). Setters bind values by 1-based index,
 * while reads take 0-based columns. moveToFirst and moveToNext return 1 on a row, 0 at the end,
 * and -1 once the task is closed. Reset and clearBindings let a task run again with new values. A
 * bad statement, a released engine and a database path in a missing folder yield null or -1.
 */
package com.alterel.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ScanEngineTest {
	private final ScanEngine engine = new ScanEngine();

	@Before
	public void setUp() {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "rules.db");
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		db.execSQL("CREATE TABLE t (name TEXT, n INTEGER)");
		db.execSQL("INSERT INTO t VALUES ('/a', 1), ('/ab', 2), ('/b', 3)");
		db.close();
		// init returns 0 when the file opens.
		assertEquals(0, engine.init(file.getPath()));
	}

	@Test
	public void eachSetterBindsItsTypeAtItsIndex() {
		// typeof(?n) reports the storage class of each bound value. ?2 + ?3 is 5 + 0.5, read back
		// as the text "5.5".
		ScanTask task = engine.openTask("SELECT typeof(?1), typeof(?2), typeof(?3), typeof(?4), typeof(?5), ?2 + ?3");
		task.setString(1, "x");
		task.setLong(2, 5);
		task.setDouble(3, 0.5);
		task.setBytes(4, new byte[] {1});
		task.setNull(5);
		assertEquals(1, task.moveToFirst());
		String[] types = new String[5];
		for (int i = 0; i < 5; i++)
			types[i] = task.readString(i);
		assertArrayEquals(new String[] {"text", "integer", "real", "blob", "null"}, types);
		assertEquals("5.5", task.readString(5));
	}

	@Test
	public void aTaskStepsThroughItsRowsAndRunsAgainWithNewBindings() {
		ScanTask task = engine.openTask("SELECT name, n FROM t WHERE name LIKE ? ORDER BY n");
		// '/a%' matches '/a' and '/ab' but not '/b'. ORDER BY n gives 1 then 2, so the third step
		// returns 0.
		task.setString(1, "/a%");
		assertEquals(1, task.moveToFirst());
		assertEquals("/a", task.readString(0));
		assertEquals(1, task.moveToNext());
		assertEquals(2, task.readInt(1));
		assertEquals(0, task.moveToNext());

		task.reset();
		task.clearBindings();
		task.setString(1, "/b");
		assertEquals(1, task.moveToFirst());
		assertEquals(3, task.readInt(1));
		// No row has name '/c', so moveToFirst gives 0 even without a reset between bindings.
		task.setString(1, "/c");
		assertEquals(0, task.moveToFirst());

		task.close();
		assertEquals(-1, task.moveToFirst());
	}

	@Test
	public void aStatementTheSchemaLacksOpensNoTask() {
		// A statement naming a column t lacks opens no task.
		assertNull(engine.openTask("SELECT missing FROM t"));
		engine.release();
		assertNull(engine.openTask("SELECT name FROM t"));
		// The folder "none" is absent, so init fails with -1.
		assertEquals(-1, new ScanEngine().init(new File(RuntimeEnvironment.getApplication().getCacheDir(), "none/x.db").getPath()));
	}
}
