/*
 * Decides whether a path on external storage lies inside a known cache directory, using two tables
 * read through the shared CacheManager scan engine. The path is first made relative to the storage
 * root. It is then matched against plain directory prefixes, and after that against per-directory
 * regex rules for sub-paths. The storage root, the rule set and the compiled patterns are held in
 * soft references and rebuilt on demand after collection. A progress control can stop the check at
 * many points, and a stopped check returns false.
 */
package com.alterel.cache;

import android.os.Environment;
import android.text.TextUtils;

import com.app.cleaner.cache.CacheManager;
import com.alterel.common.KcmUtilLoader;
import com.alterel.util.IProgressCtrl;
import com.alterel.util.ScanEngine;
import com.alterel.util.ScanTask;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheDirChecker {

	private Object lock = new Object();
	/**
	 * Created eagerly at class load; the constructor is private, so this is the only instance.
	 */
	private static CacheDirChecker INSTANCE = new CacheDirChecker();

	private SoftReference cachedEntries = null;
	private SoftReference patternCache = null;
	private SoftReference storageRoot = null;

	public static CacheDirChecker getInstance() {
		return INSTANCE;
	}

	private CacheDirChecker() {
	}

	public boolean isInCacheDir(String path, IProgressCtrl progress) {
		if (TextUtils.isEmpty(path))
			return false;

		String strStorageRoot = getStorageRoot();
		if (strStorageRoot == null)
			return false;
		if (!path.startsWith(strStorageRoot))
			return false;

		if (progress != null && progress.isStop())
			return false;

		// Cutting at length minus one keeps the root's last character. With a root of "/sdcard/",
		// the path "/sdcard/a/b" gives "/a/b".
		String strPathRelative = path.substring(strStorageRoot.length() - 1);

		if (isCachePath(strPathRelative, progress))
			return true;

		if (progress != null && progress.isStop())
			return false;

		// Fall back to the regex sub-path rules stored per cache directory
		Object[] objEntries = loadCachedEntries();
		if (objEntries == null || objEntries.length <= 0)
			return false;

		Pattern p = null;
		for (Object o : objEntries) {
			if (progress != null && progress.isStop())
				return false;

			Map.Entry mapEntry = (Map.Entry) o;
			if (mapEntry == null)
				continue;

			// A rule applies only below its directory; an empty remainder, meaning the directory
			// itself, is skipped.
			if (!strPathRelative.startsWith((String) mapEntry.getKey()))
				continue;

			String subPath = strPathRelative
					.substring(((String) mapEntry.getKey()).length());
			if (TextUtils.isEmpty(subPath))
				continue;

			List children = (List) mapEntry.getValue();
			if (children == null)
				continue;

			for (Iterator iterator = children.iterator(); iterator.hasNext();) {
				if (progress != null && progress.isStop())
					return false;

				PatternCache patterns = getPatternCache();
				if (patterns == null)
					continue;

				p = patterns.compilePattern((String) iterator.next());
				if (p == null)
					continue;

				synchronized (p) {
					Matcher m = p.matcher(subPath);
					if (m == null)
						continue;

					// The match must start at the sub-path's beginning and end at its end or at a
					// separator. A rule "tmp" therefore accepts "tmp" and "tmp/x", but rejects
					// "tmpx" (the next char is 'x') and "a/tmp" (the match starts at 2).
					if (!m.find() || (m.start() != 0))
						continue;

					int iEnd = m.end();
					if (!(iEnd >= subPath.length() || subPath.charAt(iEnd) == File.separatorChar))
						continue;

					return true;
				}
			}
		}

		return false;
	}

	private synchronized String getStorageRoot() {
		Object obj = null;

		if (storageRoot != null) {
			obj = storageRoot.get();
			if (obj != null)
				return (String) obj;
		}

		// Rebuilt only when the soft reference was cleared; the method lock keeps concurrent
		// callers from rebuilding at the same time.
		storageRoot = new SoftReference(PathUtil.addSlash(Environment.getExternalStorageDirectory().toString()));
		obj = storageRoot.get();

		return (String) obj;
	}

	private synchronized PatternCache getPatternCache() {
		PatternCache cache = null;

		if (patternCache != null) {
			cache = (PatternCache) patternCache.get();
			if (cache != null)
				return cache;
		}

		// A new PatternCache starts empty, so after collection every rule is compiled again on
		// use.
		patternCache = new SoftReference(new PatternCache(this));
		cache = (PatternCache) patternCache.get();

		return cache;
	}

	/**
	 * Queries the plain cache table for rows whose path starts with the first segment of the
	 * relative path. A row is accepted only as a whole-segment prefix of the path.
	 */
	private boolean isCachePath(String path, IProgressCtrl progress) {
		if (TextUtils.isEmpty(path))
			return false;

		if (!KcmUtilLoader.initKcmUtil(false)) {
			return false;
		}

		CacheManager m = CacheManager.getInstance();
		if (m == null)
			return false;

		ScanEngine engine = m.getHelper();
		if (engine == null)
			return false;

		ScanTask dbScanner = null;
		List cacheLst = new ArrayList();

		try {
			StringBuilder builder = new StringBuilder();
			builder.append(" SELECT ").append("filepath").append(" FROM ")
					.append("cache1").append(" WHERE ").append("filepath")
					.append(" LIKE ").append("?");

			String sql = builder.toString();
			sql = sql.trim();

			dbScanner = engine.openTask(sql);
			if (dbScanner == null)
				return false;

			// A path beginning with a separator, such as "/a/b", trims to an empty string, so the
			// filter is "%" and every row is read; "a/b" gives "a%".
			dbScanner.setString(1, trimToFirstSegment(path) + "%");
			if (1 != dbScanner.moveToFirst())
				return false;

			do {
				if (progress != null && progress.isStop())
					return false;

				String aCache = dbScanner.readString(0);
				if (!TextUtils.isEmpty(aCache))
					cacheLst.add(aCache);
			} while (1 == dbScanner.moveToNext());
		} finally {
			if (dbScanner != null)
				dbScanner.close();
			m.scheduleRelease();
		}

		if (cacheLst.isEmpty())
			return false;

		for (Iterator iterator = cacheLst.iterator(); iterator.hasNext();) {
			if (progress != null && progress.isStop())
				return false;

			String aCache = (String) iterator.next();
			if (!path.startsWith(aCache))
				continue;
			// An exact match, or a match followed by a separator, counts: row "/a" accepts "/a"
			// and "/a/b" but not "/ab".
			if (aCache.length() == path.length())
				return true;

			if (path.charAt(aCache.length()) == File.separatorChar)
				return true;
		}

		return false;
	}

	/**
	 * Keeps the text before the first separator; a path with no separator is returned whole.
	 */
	private String trimToFirstSegment(String path) {
		if (TextUtils.isEmpty(path))
			return path;

		int iPos = path.indexOf(File.separatorChar);
		if (iPos >= 0)
			path = path.substring(0, iPos);

		return path;
	}

	/**
	 * Under its own lock, builds an array of map entries from the sub-path table, each keyed by a
	 * directory and holding a list of regex strings. Rows with an empty column are dropped, and
	 * repeated directories collect into one list.
	 */
	private Object[] loadCachedEntries() {
		synchronized (lock) {
			if (cachedEntries != null) {
				Object entries[] = (Object[]) cachedEntries.get();
				if (entries != null) {
					return entries;
				}
			}

			if (!KcmUtilLoader.initKcmUtil(false)) {
				return null;
			}

			CacheManager m = CacheManager.getInstance();
			if (m == null)
				return null;

			ScanEngine engine = m.getHelper();
			if (engine == null)
				return null;

			ScanTask dbScanner = null;
			Map tmpPairs = null;
			try {
				StringBuilder builder = new StringBuilder();
				builder.append(" SELECT ").append("filepath").append(", ")
						.append("subpath").append(" FROM ").append("cache2");

				String sql = builder.toString();
				sql = sql.trim();

				dbScanner = engine.openTask(sql);
				if (dbScanner == null)
					return null;

				tmpPairs = new HashMap();
				if (1 == dbScanner.moveToFirst()) {
					do {
						String cacheP = dbScanner.readString(0);
						String subP = dbScanner.readString(1);
						if (TextUtils.isEmpty(cacheP)
								|| TextUtils.isEmpty(subP))
							continue;

						List entryLst = (List) tmpPairs.get(cacheP);
						if (entryLst != null)
							entryLst.add(subP);
						else {
							entryLst = new ArrayList();
							entryLst.add(subP);

							tmpPairs.put(cacheP, entryLst);
						}
					} while (1 == dbScanner.moveToNext());
				}
			} finally {
				if (dbScanner != null)
					dbScanner.close();
				m.scheduleRelease();
			}

			if (tmpPairs == null || tmpPairs.isEmpty())
				return cachedEntries != null ? (Object[]) cachedEntries.get() : null;

			Set entries = tmpPairs.entrySet();
			if (entries != null)
				cachedEntries = new SoftReference(entries.toArray());

			return (Object[]) cachedEntries.get();
		}
	}
}
