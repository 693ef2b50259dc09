/*
 * Walks each storage root a few directory levels deep and reports its entries, plus classified
 * large files, to a ScanListener. scan sorts the roots and calls scanDirectory for each one.
 * scanDirectory first asks classifyFile whether the directory is excluded, then handles the
 * directory's files before recursing into its subdirectories. A directory is excluded by an exact
 * match in the root's system list or in the user list fed by addExcludedPath, by CacheDirChecker,
 * or by being the Android folder. Files of 10 MiB or more are classified by extension through
 * determineFileType, using lazily built tables. The user exclusion list and its sorted flag share
 * excludedLock, while the extension tables and storage paths are built under the instance monitor.
 */
package com.alterel.cache.scan;

import android.os.Environment;

import com.alterel.cache.CacheDirChecker;
import com.alterel.common.StoragePathHelper;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

public class FileScanner {
	/**
	 * Category codes: determineFileType puts 0, 1 or 2 into ScanHit.type, and extensionTypes uses
	 * all seven values as categories.
	 */
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_APK = 1;
	public static final int TYPE_MEDIA = 2;
	public static final int TYPE_IMAGE = 3;
	public static final int TYPE_VIDEO = 4;
	public static final int TYPE_DOCUMENT = 5;
	public static final int TYPE_JUNK = 6;
	private static final int MODE_NONE = 0;
	private static final int MODE_SKIP = 1;
	private static final int MODE_STOP = 2;
	private static final int MODE_DELETE = 3;
	/**
	 * Extensions whose large files get no callback beyond onEntry.
	 */
	private ArrayList skipExtensions = null;
	/**
	 * Maps an extension to its category, case-insensitively, so MP4 and mp4 resolve alike.
	 */
	private Map extensionTypes = null;
	/**
	 * External storage root with a trailing slash; androidDataDir is that root plus Android,
	 * without a trailing slash. Both are built once by initPaths.
	 */
	private String storageRoot = null;
	private String androidDataDir = null;
	/**
	 * User exclusions, matched exactly against File.getPath, so an entry with a trailing slash
	 * would never match.
	 */
	private ArrayList excludedPaths = null;
	/**
	 * Reset on every add so the next lookup sorts again before binary search.
	 */
	private Boolean sorted = false;
	/** The lock for excludedPaths and sorted. */
	private final Object excludedLock = new Object();

	/**
	 * Duplicates are kept; binarySearch still finds one of them.
	 */
	public void addExcludedPath(String path) {
		synchronized (excludedLock) {
			if (excludedPaths == null)
				excludedPaths = new ArrayList();
			excludedPaths.add(path);
			sorted = false;
		}
	}

	/**
	 * Does nothing without a listener. onTotal gets the number of roots, or 0 if there are none.
	 * Each root is walked from level 0 with depth 3 and inherited type 0. An exception inside one
	 * root abandons only that root, and a stop is checked before each root.
	 */
	public void scan(int mode, ScanListener listener) {
		if (listener != null) {
			ArrayList paths = new StoragePathHelper().getStoragePaths();
			if (paths == null || paths.isEmpty())
				listener.onTotal(0);
			else {
				listener.onTotal(paths.size());
				// Sorting happens after onTotal, so the index i passed to getExcludedPaths refers
				// to the sorted order.
				Collections.sort(paths);
				for (int i = 0; i < paths.size(); i++) {
					String path = (String) paths.get(i);
					if (path != null) {
						if (listener.isStop())
							break;
						try {
							File root = new File(path);
							scanDirectory(mode, root, 0, 3, 0, listener,
									StoragePathHelper.getExcludedPaths(paths, i));
						} catch (Exception e) {
						}
					}
				}
			}
		}
	}

	/**
	 * level counts from 0 at the root and only decides whether onDirectoryEnter fires. depth is
	 * how many more levels may be opened: from scan's 3 the walk opens levels 0 to 3, and
	 * subdirectories found at level 3 are reported through onEntry but not entered. fileType is
	 * the parent's classification, handed down so that a 2 stays in force below.
	 */
	private void scanDirectory(int mode, File dir, int level, int depth,
			int fileType, ScanListener listener, ArrayList systemExcludedPath) {

		if (dir == null || listener == null)
			return;
		// A result of 1 means excluded: the directory is neither listed nor entered, so an
		// exact-path exclusion also covers everything beneath it.
		int type = this.classifyFile(mode, dir, listener, fileType,
				systemExcludedPath);
		if (1 == type)
			return; // excluded path
		if (listener.isStop())
			return;
		String[] files = dir.list();
		// dir.list gives null when dir isn't a readable directory; at level 0 the listener still
		// gets onDirectoryEnter with count 0.
		if (files == null || files.length == 0) {
			if (level == 0)
				listener.onDirectoryEnter(dir.getPath(), 0);
			return; // is empty
		}
		if (level == 0)
			listener.onDirectoryEnter(dir.getPath(), files.length);
		int count = 0;
		// Every processed slot is nulled, so files[0..count) holds subdirectory names and the
		// slots from count to i-1 are null; moving a name to files[count] therefore never
		// overwrites an unvisited entry. Example: [a, f1, b], where a and b are directories and f1
		// is a small file, ends as [a, b, null] with count 2.
		for (int i = 0; i < files.length && !listener.isStop(); i++) {
			if (files[i] == null)
				continue;
			File file = new File(PathUtil.addSlash(dir.getPath()) + files[i]);
			if (file.isDirectory()) {
				if (depth > 0) {
					// subdirectories are moved to the front of the array and
					// scanned after all files of this directory
					if (count != i) {
						files[count] = files[i];
						files[i] = null;
					}
					count++;
				} else {
					listener.onEntry(level, dir, file);
					files[i] = null;
				}
				continue;
			}
			listener.onEntry(level, dir, file);
			// Files under 10 MiB (10485760 bytes) are only listed. Inside a directory classified
			// 2, every file, whatever its size, is reported through onFileMatched with value 0.
			if (2 == type || file.length() < 10485760L) {
				if (2 == type) {
					listener.onFileMatched(file, 0);
				}
				files[i] = null;

				// is not directory or doesn't need check for cache file, less than 10M
				continue;
			}

			// is not directory and need check for cache file, and no less than 10M

			ScanHit hit = this.determineFileType(mode, file, listener);
			// A large movie.MP4 gives type 2 with value 4 (TYPE_VIDEO) and goes to onFileMatched,
			// while a large .apk gives type 1 and gets no further callback. A mapped extension
			// whose category is 0, such as exe, still gives type 2 and is matched with value 0.
			// zip gives type 2 with value 1, unlike apk.
			if (hit != null) {
				switch (hit.type) {
				case 1:
					// skipped extension, such as apk
					this.extractExtension(false, file, -1);
					files[i] = null;
					continue;

				case 2:
					if (3 != type) {
						listener.onFileMatched(file, hit.value);
					} else {
						listener.onFileMarked(file, hit.value);
					}
					this.extractExtension(true, file, -1);
					files[i] = null;
					continue;

				case 3:
					listener.onFileMarked(file, hit.value);
					this.extractExtension(true, file, -1);
					files[i] = null;
					continue;
				}
			}
			// An extension that is missing or in neither table falls through here as type 0, with
			// no callback beyond onEntry.
			if (listener.isStop())
				break;
			this.extractExtension(false, file, -1);
			files[i] = null;
		}
		// Subdirectories are entered only after all of this directory's files. When fewer than
		// half the slots hold names, the names are copied into a right-sized array; otherwise the
		// original array is walked in place.
		if (count > 0) {
			String[] array;
			if (count < files.length / 2) {
				array = new String[count];
				for (int i = 0; i < count; i++) {
					array[i] = files[i];
				}
			} else
				array = files;
			for (int i = 0; i < count && !listener.isStop(); i++) {
				if (array[i] == null)
					continue;
				File file = new File(PathUtil.addSlash(dir.getPath()) + array[i]);
				listener.onEntry(level, dir, file);
				// The child inherits this directory's classification and one less level of depth.
				this.scanDirectory(mode, file, level + 1, depth - 1, type,
						listener, systemExcludedPath);
				array[i] = null;
			}
		}
	}

	private void extractExtension(boolean image, File file, int count) {
		String filename = file.getName();
		if (filename != null) {
			int pos = filename.lastIndexOf(".");
			if (-1 != pos)
				filename = filename.substring(pos + 1);
		}
	}

	/**
	 * Returns 1 to exclude the path, otherwise the inherited type. An inherited 2 or a pending
	 * stop returns at once without any lookups.
	 */
	private int classifyFile(int mode, File file, ScanListener listener,
			int type, ArrayList paths) {

		// type 2: no further check needed

		if (2 == type || listener.isStop())
			return type;
		// Both binary searches need their list in natural String order; the user list is sorted
		// here on demand.
		String path = file.getPath();

		// check for excluded paths of default
		if (paths != null
				&& Collections.binarySearch(paths, path) >= 0) {

			return 1;
		}

		int result ;
		// check for user-specified excluded paths
		synchronized (excludedLock) {
			// sortExcludedPaths takes excludedLock again, which Java monitors allow on the same
			// thread.
			this.sortExcludedPaths();
			result = -1;
			if (excludedPaths != null) {
				result = Collections.binarySearch(excludedPaths, path);
			}
		}

		if (result >= 0) {
			return 1;
		}

		if (listener.isStop())
			return type;
		if (CacheDirChecker.getInstance().isInCacheDir(path, listener)) {

			return 1; // do not need to scan
		}
		if (listener.isStop())
			return type;
		result = this.checkStoragePath(path, type);
		if (1 == result || 2 == result) {
			return result;
		}

		return type;
	}

	private int checkStoragePath(String path, int type) {
		this.initPaths();
		// storageRoot ends with a slash, so the root itself, whose getPath has no trailing slash,
		// doesn't match. Only paths inside it pass, and of those only the exact Android folder,
		// such as /storage/emulated/0/Android, is excluded.
		if (path.startsWith(this.storageRoot)) {
			if (path.equals(this.androidDataDir))
				return 1; // the Android folder is skipped
			return type;
		}
		return type;
	}

	/**
	 * Takes the text after the last dot of the whole path; pos > 0 rejects a path whose only dot
	 * is its first character. The skip list is checked before the map, so an extension in both
	 * tables counts as skipped.
	 */
	private ScanHit determineFileType(int mode, File file, ScanListener listener) {
		String path = file.getPath();
		int pos = path.lastIndexOf('.');
		String fileExtension = null;
		if (pos > 0) {
			fileExtension = path.substring(pos + 1);
		}
		if (fileExtension == null) {
			return new ScanHit(this, TYPE_NORMAL);
		}
		this.initExtensionTables();
		if (listener.isStop())
			return new ScanHit(this, TYPE_NORMAL);

		if (Collections.binarySearch(this.skipExtensions, fileExtension,
				String.CASE_INSENSITIVE_ORDER) < 0) {
			if (listener.isStop())
				return new ScanHit(this, TYPE_NORMAL);
			Object val = this.extensionTypes.get(fileExtension);
			if (val != null) {
				return new ScanHit(this, TYPE_MEDIA, (Integer) val);
			}
			return new ScanHit(this, TYPE_NORMAL, 0);
		}
		return new ScanHit(this, TYPE_APK);
	}

	/**
	 * Built once under the instance monitor. The skip list must stay sorted with
	 * CASE_INSENSITIVE_ORDER, because determineFileType searches it with that comparator.
	 */
	private synchronized void initExtensionTables() {
		if (this.skipExtensions == null) {
			this.skipExtensions = new ArrayList();
			this.skipExtensions.add("apk");
			this.skipExtensions.add("jar");
			this.skipExtensions.add("cab");
			this.skipExtensions.add("bin");
			this.skipExtensions.add("ttf");
			this.skipExtensions.add("nfs");
			Collections.sort(this.skipExtensions, String.CASE_INSENSITIVE_ORDER);
		}
		if (this.extensionTypes == null) {
			this.extensionTypes = new TreeMap(String.CASE_INSENSITIVE_ORDER);
			this.extensionTypes.put("mp3", TYPE_MEDIA);
			this.extensionTypes.put("3gp", TYPE_MEDIA);
			this.extensionTypes.put("m4a", TYPE_MEDIA);
			this.extensionTypes.put("wav", TYPE_MEDIA);
			this.extensionTypes.put("ape", TYPE_MEDIA);
			this.extensionTypes.put("wma", TYPE_MEDIA);
			this.extensionTypes.put("flac", TYPE_MEDIA);
			this.extensionTypes.put("aiff", TYPE_MEDIA);
			this.extensionTypes.put("txt", TYPE_DOCUMENT);
			this.extensionTypes.put("chm", TYPE_DOCUMENT);
			this.extensionTypes.put("pdf", TYPE_DOCUMENT);
			this.extensionTypes.put("jpg", TYPE_IMAGE);
			this.extensionTypes.put("exe", TYPE_NORMAL);
			this.extensionTypes.put("logcat", TYPE_NORMAL);
			this.extensionTypes.put("mtz", TYPE_NORMAL);
			this.extensionTypes.put("td", TYPE_NORMAL);
			this.extensionTypes.put("!mv", TYPE_NORMAL);
			this.extensionTypes.put("avi", TYPE_VIDEO);
			this.extensionTypes.put("flv", TYPE_VIDEO);
			this.extensionTypes.put("mkv", TYPE_VIDEO);
			this.extensionTypes.put("rmvb", TYPE_VIDEO);
			this.extensionTypes.put("mp4", TYPE_VIDEO);
			this.extensionTypes.put("wmv", TYPE_VIDEO);
			this.extensionTypes.put("mpeg", TYPE_VIDEO);
			this.extensionTypes.put("mpg", TYPE_VIDEO);
			this.extensionTypes.put("vob", TYPE_VIDEO);
			this.extensionTypes.put("zip", TYPE_APK);
			this.extensionTypes.put("rar", TYPE_APK);
			this.extensionTypes.put("7z", TYPE_APK);
			this.extensionTypes.put("iso", TYPE_APK);
			this.extensionTypes.put("ace", TYPE_APK);
			this.extensionTypes.put("cbr", TYPE_APK);
			this.extensionTypes.put("gpk", TYPE_JUNK);
		}
	}

	/**
	 * Environment.getExternalStorageDirectory is read once, and later changes to it aren't picked
	 * up.
	 */
	private synchronized void initPaths() {
		if (this.storageRoot == null) {
			this.storageRoot = PathUtil.addSlash(Environment.getExternalStorageDirectory().getPath());
		}
		if (this.androidDataDir == null) {
			this.androidDataDir = PathUtil.addSlash(this.storageRoot) + "Android";
		}
	}

	/**
	 * classifyFile already holds excludedLock; the nested synchronized keeps this method correct
	 * when it is called on its own.
	 */
	private void sortExcludedPaths() {
		synchronized (excludedLock) {
			if (!sorted) {
				if (excludedPaths != null)
					Collections.sort(excludedPaths);
				sorted = true;
			}
		}
	}

}
