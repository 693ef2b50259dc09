/*
 * Builds a tree of sized files on emulated external storage, adds two rule rows to the rules
 * database, and then walks the tree with a FileScanner. The listener logs every callback as a
 * string in heard, so the assertions can check both the order of the first calls and the full set
 * of matches. The expected results are these: root entries are counted, folders are named by
 * level, and a folder three levels down is named but not entered. Rule folders, subpath matches
 * and excluded paths report nothing inside them. Only large files with a matched extension are
 * reported.
 */
package com.alterel.cache.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.app.cleaner.cache.EngineReset;
import com.ixvatra.security.update.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StorageWalkTest {
	private final List<String> heard = new ArrayList<String>();

	private static void file(File root, String path, long length) throws Exception {
		File file = new File(root, path);
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		out.setLength(length);
		out.close();
	}

	@Test
	public void theWalkReportsEntriesAndBigFilesAndPassesOverWhatItMustNotEnter() throws Exception {
		// Without this, an engine still open on an earlier test's database would not see the rows
		// inserted below.
		EngineReset.closeEngine();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File root = Environment.getExternalStorageDirectory();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		// Files under /app/cache, the folder of this cache1 row, must produce no callback of any
		// kind.
		db.execSQL("INSERT INTO cache1 (pkgname, filepath) VALUES ('a', '/app/cache')");
		// The subpath '/tmp\d' under /game covers game/tmp1, which is named as an entry but whose
		// file is never reported. game/save.mp4 beside it is still matched.
		db.execSQL("INSERT INTO cache2 (pkgname, filepath, subpath) VALUES ('g', '/game', '/tmp\\d')");
		db.close();
		// 10L << 20 is 10,485,760 bytes. small.mp4 is one byte less and is not matched, while
		// files of exactly this size are, so the bound is at least big.
		long big = 10L << 20;
		file(root, "Android/data/x.mp4", big);
		file(root, "app/cache/y.mp4", big);
		file(root, "game/tmp1/z.mp4", big);
		file(root, "game/save.mp4", big);
		file(root, "skip/w.mp4", big);
		// The upper-case extension is still matched, with the same value 4 as save.mp4.
		file(root, "media/movie.MP4", big);
		file(root, "media/song.mp3", big);
		file(root, "media/small.mp4", big - 1);
		// A full-size .apk is not among the matches, so size alone does not qualify a file.
		file(root, "media/setup.apk", big);
		file(root, "media/a/b/c/deep.mp4", big);

		FileScanner scanner = new FileScanner();
		scanner.addExcludedPath(root.getPath() + "/skip");
		scanner.scan(0, new ScanListener() {
			public boolean isStop() { return false; }
			public void onDirectoryEnter(String path, int count) { heard.add("enter " + path + " " + count); }
			// Paths are logged relative to root, so they start with "/", as in "0 /Android".
			public void onEntry(int level, File dir, File entry) { heard.add(level + " " + entry.getPath().substring(root.getPath().length())); }
			public void onFileMarked(File file, int value) { heard.add("marked " + file.getName()); }
			public void onFileMatched(File file, int value) { heard.add("matched " + file.getName() + " " + value); }
			public void onScanPath(String path) { heard.add("path " + path); }
			public void onTotal(int count) { heard.add("total " + count); }
		});

		assertEquals("total 1", heard.get(0));
		// The root holds five entries: Android, app, game, skip and media.
		assertEquals("enter " + root.getPath() + " 5", heard.get(1));
		assertTrue(heard.contains("0 /Android"));
		assertTrue(heard.contains("1 /game/tmp1"));
		// Three levels below the root, folders are named and not entered.
		assertTrue(heard.contains("3 /media/a/b/c"));
		assertFalse(heard.toString().contains("deep.mp4"));
		List<String> matched = new ArrayList<String>();
		// The filter collects every matched or marked call plus any call naming something inside
		// the rule, excluded or subpath folders. Because only three matched calls are expected,
		// nothing inside those folders was reported and nothing was marked.
		for (String call : heard) {
			if (call.startsWith("matched") || call.startsWith("marked") || call.contains("/Android/")
					|| call.contains("/app/cache/") || call.contains("/skip/") || call.contains("/tmp1/"))
				matched.add(call);
		}
		// Sorting makes the check independent of walk order. "movie" sorts before "save", and
		// "save" before "song".
		java.util.Collections.sort(matched);
		assertEquals(java.util.Arrays.asList("matched movie.MP4 4", "matched save.mp4 4", "matched song.mp3 2"), matched);
	}
}
