/*
 * Builds a sample device under Robolectric, then drives the bound cleaner service through its
 * binder interface and prints each result. layOutSample marks external storage mounted, installs
 * two packages in the shadow package manager, writes files under storage and inserts rule rows
 * that point at those files. Only after that does run resolve and create CleanService, wrap its
 * binder as IKSCleaner, and call each method with callbacks that print every call they get.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alterel.CleanService;
import com.alterel.sdk.CleanServiceConstants;
import com.alterel.sdk.IAdDirCallback$Stub;
import com.alterel.sdk.ICacheCallback$Stub;
import com.alterel.sdk.IKSCleaner;
import com.alterel.sdk.IKSCleaner$Stub;
import com.alterel.sdk.IResidualCallback$Stub;
import com.ixvatra.security.update.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

/**
 * A client app of the service, run in Robolectric as its host: it binds CleanService by its
 * action, lays out a small sample and prints what each IKSCleaner method returns or calls back.
 * Run it with: mvn -B -q test -Dtest=CleanServiceExample
 */
@RunWith(RobolectricTestRunner.class)
public class CleanServiceExample {
	/**
	 * Set by layOutSample; the file writes and the mapsCache path are built on it, so layOutSample
	 * must run before either.
	 */
	private File storage;

	@Test
	public void run() throws Exception {
		layOutSample();
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(CleanServiceConstants.ACTION_CLEAN_SERVICE);
		// resolveService returns null when no service in the manifest handles the action, so this
		// line throws there instead of printing.
		String name = app.getPackageManager().resolveService(intent, 0).serviceInfo.name;
		System.out.println("bound " + name);
		// create() runs onCreate before onBind is called on the next line.
		CleanService service = Robolectric.buildService(CleanService.class, intent).create().get();
		IKSCleaner cleaner = IKSCleaner$Stub.asInterface(service.onBind(intent));

		System.out.println("getVersion -> " + cleaner.getVersion());
		System.out.println("scanCache(3):");
		// Each callback only prints, so the output shows the order and arguments in which the
		// service reports.
		cleaner.scanCache(3, new ICacheCallback$Stub() {
			public void setLimit(int n) { System.out.println("  setLimit " + n); }
			public boolean isAllowed(String text, int n) { System.out.println("  isAllowed " + text + " " + n); return false; }
			public void store(String label, String path, String pkg, boolean enabled, String alert, String desc) {
				System.out.println("  store " + label + " | " + path + " | " + pkg + " | " + enabled + " | " + alert + " | " + desc);
			}
			public void clear() { System.out.println("  clear"); }
		});
		System.out.println("scanResidual(3):");
		cleaner.scanResidual(3, new IResidualCallback$Stub() {
			public void setLimit(int n) { System.out.println("  setLimit " + n); }
			public boolean isAllowed(String text, int n) { System.out.println("  isAllowed " + text + " " + n); return false; }
			public void report(String path, String appName, boolean enabled, String alert) {
				System.out.println("  report " + path + " | " + appName + " | " + enabled + " | " + alert);
			}
			public void clear() { System.out.println("  clear"); }
		});
		System.out.println("registerAdDirCallback:");
		cleaner.registerAdDirCallback(new IAdDirCallback$Stub() {
			public void setLimit(int n) { System.out.println("  setLimit " + n); }
			public boolean isAllowed(String text, int n) { System.out.println("  isAllowed " + text + " " + n); return false; }
			public void report(String describe, String path) { System.out.println("  report " + describe + " | " + path); }
			public void clear() { System.out.println("  clear"); }
		});
		// This directory matches the cache1 rule "/maps/cache" and holds two files of 2048 and 512
		// bytes, 2560 in total.
		String mapsCache = storage + "/maps/cache";
		System.out.println("getSize(" + mapsCache + ") -> " + cleaner.getSize(mapsCache));
		// com.old.notes is never installed; only the softdetail row names it, with the folder
		// "/oldnotes".
		System.out.println("listFiles(com.old.notes) -> " + Arrays.toString(cleaner.listFiles("com.old.notes")));
		cleaner.cleanPath(mapsCache, "Maps");
		// Checks whether cleanPath removed the directory itself, not only its contents.
		System.out.println("cleanPath(" + mapsCache + ", Maps) -> exists: " + new File(mapsCache).exists());
	}

	/** Two installed apps, one removed app's folders, an ad folder, and the rules that name them. */
	private void layOutSample() throws Exception {
		// Setting the state to mounted lets the sample files be written under external storage as
		// on a device with a card present.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		storage = Environment.getExternalStorageDirectory();
		install("com.example.maps", "Maps");
		install("com.example.music", "Music");
		write("maps/cache/tiles/1.png", 2048);
		write("maps/cache/index", 512);
		write("music/covers/a.jpg", 4096);
		write("oldnotes/notes.txt", 100);
		write("ads/banner.gif", 300);

		// OPEN_READWRITE without CREATE_IF_NECESSARY fails if the file is missing, so the database
		// and its tables must already exist at this path.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(PathUtils.getDatabasePath(), null, SQLiteDatabase.OPEN_READWRITE);
		db.execSQL("INSERT INTO cache1 (pkgname, itemname, filepath, alertinfo, srsid, desc) VALUES (?, ?, ?, ?, 0, ?)",
				new Object[] {"com.example.maps", "Map cache", "/maps/cache", "", "Downloaded map tiles"});
		// cache2 joins filepath and subpath, giving "/music/covers", which holds a.jpg written
		// above.
		db.execSQL("INSERT INTO cache2 (pkgname, itemname, filepath, subpath, sl, alertinfo, srsid, desc) VALUES (?, ?, ?, ?, 1, ?, 0, ?)",
				new Object[] {"com.example.music", "Covers", "/music", "/covers", "Album art", "Cover images"});
		db.execSQL("INSERT INTO softdetail (softEnglishname, apkname, filepath, stype, srsid, alertInfo) VALUES (?, ?, ?, 0, 0, ?)",
				new Object[] {"Old Notes", "com.old.notes", "/oldnotes", "Holds notes"});
		// This path has no leading slash, unlike the other rows, and matches the "ads" folder
		// written above.
		db.execSQL("INSERT INTO advfolder (path, describeinfo, srsid) VALUES (?, ?, 0)", new Object[] {"ads", "Banner ads"});
		db.close();
	}

	/**
	 * nonLocalizedLabel is the text PackageManager returns as the app label, so the service sees
	 * "Maps" and "Music".
	 */
	private static void install(String packageName, String label) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/**
	 * Creates any missing parent directories, then fills the file with the given number of zero
	 * bytes.
	 */
	private void write(String path, int bytes) throws Exception {
		File file = new File(storage, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[bytes]);
		out.close();
	}
}
