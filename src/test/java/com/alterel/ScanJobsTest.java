/*
 * Drives each scan of the service end to end. Rows are written straight into the rules database,
 * folders are made under the mounted external storage, and packages are installed into the shadow
 * package manager. The callbacks record every call as a line of text. The tests compare those
 * lines, in order, with the expected calls, so they fix both what a scan reports and the sequence
 * setLimit, isAllowed, store or report, then clear. One test runs the software scan task directly,
 * and one checks the native library loader.
 */
package com.alterel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alterel.cache.scan.CachePair;
import com.alterel.cache.scan.ProgressListener;
import com.alterel.cache.scan.SoftwareScanTask;
import com.alterel.cache.scan.TaskController;
import com.alterel.common.NativeLibLoader;
import com.alterel.sdk.IAdDirCallback$Stub;
import com.alterel.sdk.ICacheCallback$Stub;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IResidualCallback$Stub;
import com.app.cleaner.cache.EngineReset;
import com.app.cleaner.item.IconItem;
import com.ixvatra.security.update.PathUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScanJobsTest {
	private String root;
	private IKSCleaner cleaner;

	@Before
	public void setUp() throws IOException {
		EngineReset.closeEngine();
		// Without a mounted state, StoragePathHelper.getStoragePaths returns no roots and the
		// scans would find nothing.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Canonical, as folder returns canonical paths, so expected paths compare equal even if
		// the storage path runs through a link.
		root = Environment.getExternalStorageDirectory().getCanonicalPath();
		cleaner = BoundServiceTest.bind();
	}

	static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	static void rows(String sql, Object[]... rows) {
		// Writes into the same database file that the service reads, opened read-write; each row's
		// values bind to the ? marks in order.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		for (Object[] row : rows)
			db.execSQL(sql, row);
		db.close();
	}

	/** Makes the folder and, with a name, a file in it; returns the folder's canonical path. */
	String folder(String relative, String file) throws IOException {
		File dir = new File(root + relative);
		dir.mkdirs();
		// With a null name the folder is left empty, which the cache scan treats as nothing to
		// report.
		if (file != null)
			new FileOutputStream(new File(dir, file)).close();
		return dir.getCanonicalPath();
	}

	static class Calls extends ArrayList<String> {
		String stopAt;

		boolean allow(String text, int n) {
			add("isAllowed " + text + " " + n);
			// With stopAt unset this is always false; a true answer stops the scan, as
			// aCallbackThatAsksToStopEndsTheScanWithClear shows.
			return text.equals(stopAt);
		}
	}

	/**
	 * Each call is logged with its arguments joined by '|', so a whole expected sequence can be
	 * compared in one assertEquals.
	 */
	static ICacheCallback$Stub cacheCallback(final Calls calls) {
		return new ICacheCallback$Stub() {
			public void setLimit(int value) { calls.add("setLimit " + value); }
			public boolean isAllowed(String text, int value) { return calls.allow(text, value); }
			public void store(String label, String path, String pkg, boolean enabled, String alert, String desc) {
				calls.add("store " + label + "|" + path + "|" + pkg + "|" + enabled + "|" + alert + "|" + desc);
			}
			public void clear() { calls.add("clear"); }
		};
	}

	static IResidualCallback$Stub residualCallback(final Calls calls) {
		return new IResidualCallback$Stub() {
			public void setLimit(int value) { calls.add("setLimit " + value); }
			public boolean isAllowed(String text, int value) { return calls.allow(text, value); }
			public void report(String path, String name, boolean enabled, String alert) {
				calls.add("report " + path + "|" + name + "|" + enabled + "|" + alert);
			}
			public void clear() { calls.add("clear"); }
		};
	}

	/** Maps is installed; its cache rules give four folders, of which two hold files. */
	private String[] layOutMapsCaches() throws IOException {
		install("com.example.maps", "Maps");
		String cache1 = "INSERT INTO cache1 (pkgname, itemname, filepath, alertinfo, srsid, desc) VALUES (?, ?, ?, ?, 0, ?)";
		// The gone row's package is not installed, so its folder is never reported, though it
		// holds a file.
		rows(cache1, new Object[] {"com.example.maps", "Thumbnails", "/maps/thumbs", "", "thumbs"},
				new Object[] {"com.example.maps", "Offline", "/maps/offline", "Keeps maps", "offline"},
				new Object[] {"com.example.maps", "Empty", "/maps/empty", "", "empty"},
				new Object[] {"com.example.gone", "Gone", "/gone", "", "gone"});
		// Below /maps, folders matching /t/tiles followed by a digit are searched. tiles1 holds a
		// file and is reported, tiles2 is empty, and other does not match.
		rows("INSERT INTO cache2 (pkgname, itemname, filepath, subpath, sl, alertinfo, srsid, desc) VALUES (?, ?, ?, ?, ?, '', 0, 'tiles')",
				new Object[] {"com.example.maps", "Tiles", "/maps", "/t/tiles\\d", 2});
		folder("/maps/empty/sub", null);
		folder("/gone", "c");
		folder("/maps/t/tiles2", null);
		folder("/maps/t/other", "y");
		// Offline's file sits one level down, in deep, yet the scan reports the offline folder
		// itself, which is why the tests expect found[1]'s parent.
		return new String[] {folder("/maps/thumbs", "a.jpg"), folder("/maps/offline/deep", "b.bin"), folder("/maps/t/tiles1", "x")};
	}

	@Test
	public void scanCacheReportsTheFoldersOfInstalledPackagesThatHoldFiles() throws Exception {
		String[] found = layOutMapsCaches();
		Calls calls = new Calls();
		cleaner.scanCache(3, cacheCallback(calls));
		// Each store's label is built as item (app label). The alerted Offline row is stored with
		// enabled false and its alert text; the others are stored enabled, with an empty alert.
		assertEquals(Arrays.asList("setLimit 2", "isAllowed Clean Service 1",
				"store Thumbnails (Maps)|" + found[0] + "|com.example.maps|true||thumbs",
				"store Offline (Maps)|" + new File(found[1]).getParent() + "|com.example.maps|false|Keeps maps|offline",
				"store Tiles (Maps)|" + found[2] + "|com.example.maps|true||tiles",
				"isAllowed Maps 2", "clear"), calls);
	}

	@Test
	public void scanCacheOptionsChooseRowsByAlertText() throws Exception {
		String[] found = layOutMapsCaches();
		Calls withoutAlert = new Calls();
		// Option 1 keeps only the rows without alert text and option 0 only the alerted Offline
		// row; option 3 above gave both.
		cleaner.scanCache(1, cacheCallback(withoutAlert));
		Calls onlyAlerted = new Calls();
		cleaner.scanCache(0, cacheCallback(onlyAlerted));
		assertEquals(Arrays.asList("setLimit 2", "isAllowed Clean Service 1",
				"store Thumbnails (Maps)|" + found[0] + "|com.example.maps|true||thumbs",
				"store Tiles (Maps)|" + found[2] + "|com.example.maps|true||tiles",
				"isAllowed Maps 2", "clear"), withoutAlert);
		assertEquals("store Offline (Maps)|" + new File(found[1]).getParent() + "|com.example.maps|false|Keeps maps|offline",
				onlyAlerted.get(2));
		// setLimit, isAllowed, the one store, isAllowed and clear make five calls.
		assertEquals(5, onlyAlerted.size());
	}

	@Test
	public void aCallbackThatAsksToStopEndsTheScanWithClear() throws Exception {
		layOutMapsCaches();
		Calls calls = new Calls();
		calls.stopAt = "Clean Service";
		cleaner.scanCache(3, cacheCallback(calls));
		// The first isAllowed answers true, so no store follows, but clear is still sent.
		assertEquals(Arrays.asList("setLimit 2", "isAllowed Clean Service 1", "clear"), calls);
	}

	@Test
	public void scanResidualReportsFoldersOfPackagesNoLongerInstalled() throws Exception {
		install("com.example.maps", "Maps");
		// apkname lists packages joined by '+'. Both of Old App's packages are absent, so /oldapp
		// is reported. The Maps row names the installed com.example.maps, so /maps is not
		// reported, even though com.old.app is absent. Photo Tool's folder is empty and is still
		// reported, disabled because of its alert text.
		rows("INSERT INTO softdetail (softEnglishname, apkname, filepath, stype, srsid, alertInfo) VALUES (?, ?, ?, 0, 0, ?)",
				new Object[] {"Old App", "com.old.app+com.old.lite", "/oldapp", ""},
				new Object[] {"Photo Tool", "com.photo.tool", "/photos/edits", "Holds your photos"},
				new Object[] {"Maps", "com.example.maps+com.old.app", "/maps", ""});
		folder("/oldapp", "a");
		folder("/photos/edits", null);
		folder("/maps", "b");
		String top = Environment.getExternalStorageDirectory().getPath();
		Calls calls = new Calls();
		cleaner.scanResidual(3, residualCallback(calls));
		assertEquals("setLimit 3", calls.get(0));
		assertEquals("clear", calls.get(calls.size() - 1));
		List<String> middle = new ArrayList<String>(calls.subList(1, calls.size() - 1));
		java.util.Collections.sort(middle);
		// isAllowed is asked once per top folder: /photos, not /photos/edits.
		assertEquals(Arrays.asList("isAllowed /maps", "isAllowed /oldapp", "isAllowed /photos",
				"report " + top + "/oldapp|Old App|true|", "report " + top + "/photos/edits|Photo Tool|false|Holds your photos"),
				strip(middle));
	}

	@Test
	public void aPackageFoundInThreeFoldersKeepsEachFolderInItsMergedItem() throws Exception {
		rows("INSERT INTO softdetail (softEnglishname, apkname, filepath, stype, srsid, alertInfo) VALUES ('Old App', 'com.old.app', ?, 0, 0, '')",
				new Object[] {"/old1"}, new Object[] {"/old2"}, new Object[] {"/old3"});
		folder("/old1", null);
		folder("/old2", null);
		folder("/old3", null);
		final List<IconItem> merged = new ArrayList<IconItem>();
		SoftwareScanTask task = new SoftwareScanTask();
		task.setFilterFlags(0x300);
		task.setListener(new ProgressListener() {
			public void onProgress(int type, int percent, int max, Object content) {
				if (type == 7)
					merged.add(((CachePair) content).right);
			}
		});
		task.runScan(new TaskController());
		List<String> entries = new ArrayList<String>(merged.get(merged.size() - 1).getEntries());
		Collections.sort(entries);
		String top = Environment.getExternalStorageDirectory().getPath();
		// All three folders must be in the last merged item, so merging adds each row's folder to
		// the item rather than keeping only one.
		assertEquals(Arrays.asList(top + "/old1", top + "/old2", top + "/old3"), entries);
	}

	@Test
	public void aLibraryThatTheApkDoesNotHoldIsNotLoadedFromIt() {
		// load answers false for a library that the APK lacks, which is what makes LibLoader.load
		// fall back to System.loadLibrary.
		assertFalse(new NativeLibLoader("absent").load());
	}

	/** The order of the storage's entries is the file system's: counts are left out. */
	private static List<String> strip(List<String> calls) {
		List<String> out = new ArrayList<String>();
		for (String call : calls)
			out.add(call.startsWith("isAllowed") ? call.substring(0, call.lastIndexOf(' ')) : call);
		return out;
	}

	@Test
	public void registerAdDirCallbackReportsTheAdFoldersThatExist() throws Exception {
		// advfolder paths are relative to the storage root. The missing row still gets an
		// isAllowed but no report, since its folder does not exist. ads/banner is reported though
		// it is empty, so existence alone counts.
		rows("INSERT INTO advfolder (path, describeinfo, srsid) VALUES (?, ?, 0)",
				new Object[] {"ads/banner", "Banner ads"}, new Object[] {"missing", "Missing"}, new Object[] {"adcache", "Ad cache"});
		folder("/ads/banner", null);
		folder("/adcache", "x");
		String top = Environment.getExternalStorageDirectory().getPath();
		final Calls calls = new Calls();
		cleaner.registerAdDirCallback(new IAdDirCallback$Stub() {
			public void setLimit(int value) { calls.add("setLimit " + value); }
			public boolean isAllowed(String text, int value) { return calls.allow(text, value); }
			public void report(String first, String second) { calls.add("report " + first + "|" + second); }
			public void clear() { calls.add("clear"); }
		});
		// report takes the description first and the full path second; the counter passed to
		// isAllowed runs from 1 to 3, one per row.
		assertEquals(Arrays.asList("setLimit 3", "isAllowed ads/banner 1", "report Banner ads|" + top + "/ads/banner",
				"isAllowed missing 2", "isAllowed adcache 3", "report Ad cache|" + top + "/adcache", "clear"), calls);
	}

	@Test
	public void listFilesGivesTheFoldersOfAPackageWhileNoneOfItsPackagesIsInstalled() throws Exception {
		install("com.example.maps", "Maps");
		rows("INSERT INTO softdetail (softEnglishname, apkname, filepath, stype, srsid, alertInfo) VALUES ('App', ?, ?, 0, 0, '')",
				new Object[] {"com.old.app+com.old.lite", "/oldapp"}, new Object[] {"com.old.app", "/oldapp2"},
				new Object[] {"com.example.maps+com.old.app", "/maps"});
		// com.old.app's own rows give /oldapp and /oldapp2. /maps is left out because its row also
		// names the installed com.example.maps.
		assertArrayEquals(new String[] {"/oldapp", "/oldapp2"}, cleaner.listFiles("com.old.app"));
		// A prefix of a package name matches nothing and gives null, as does the empty name,
		// rather than an empty array.
		assertNull(cleaner.listFiles("com.old"));
		assertNull(cleaner.listFiles(""));
	}
}
