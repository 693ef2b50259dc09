/*
 * Looks up database entries whose package list contains a given package name, and returns the file
 * paths of those entries none of whose packages are installed. The shared CacheManager engine
 * opens a query with a LIKE filter. Each row is checked for an exact name match before the install
 * test. The finally block closes the cursor and schedules the manager's release.
 */
package com.alterel;

import android.content.Context;

import com.app.cleaner.cache.CacheManager;
import com.alterel.common.KcmUtilLoader;
import com.alterel.common.PackageUtils;
import com.alterel.util.ScanEngine;
import com.alterel.util.ScanTask;

import java.util.ArrayList;
import java.util.List;

public class AppPackageQuery {


	/**
	 * Returns null for a blank name, when the loader or engine is unavailable, when the query
	 * throws, or when no entry qualifies; it never returns an empty array.
	 */
	public static String[] queryPackagesByApk(String strApkUrl, Context c) {
		String[] strResArray = null;
		if (strApkUrl == null || strApkUrl.trim().length() == 0)
			return null;

		if (!KcmUtilLoader.initKcmUtil(false)) {
			return null;
		}
		CacheManager m = CacheManager.getInstance();
		ScanEngine engine = m.getHelper();
		if (engine == null)
			return null;
		ScanTask dbScanner = null;
		List<String> endList = new ArrayList<String>();

		try {
			String sql = " SELECT softEnglishname, apkname, filepath, stype, srsid, alertInfo FROM softdetail WHERE apkname LIKE ?";
			sql = sql.trim();
			dbScanner = engine.openTask(sql);
			if (dbScanner != null)
				dbScanner.setString(1, "%" + strApkUrl + "%");
			if (dbScanner != null && 1 == dbScanner.moveToFirst()) {
				do {
					String apkDescPath = dbScanner.readString(2);
					String strpackage = dbScanner.readString(1);
					String[] apks = null;
					if (strpackage != null) {
						// Package names in a row are joined by '+', so "a.b+c.d" yields two names.
						// The LIKE filter also returns rows containing "a.bc" for "a.b", which the
						// exact comparison below drops.
						apks = strpackage.split("\\+");
					}

					if (apks != null) {
						boolean bFound = false;
						for (int i = 0; i < apks.length; i++) {
							if (apks[i].equals(strApkUrl)) {
								bFound = true;
								break;
							}
						}
						if (!bFound) {
							continue;
						}

					}
					// Only report entries none of whose packages are installed
					boolean bInstalled = false;
					for (String apk : apks) {
						boolean bF = PackageUtils.isPackageInstalled(c, apk);
						if (bF)
							bInstalled = true;
					}

					if (!bInstalled)
					{
						endList.add(apkDescPath);
					}
				} while (1 == dbScanner.moveToNext());
			}

		} catch (Exception e) {
		} finally {
			if (dbScanner != null) {
				try {
					dbScanner.close();
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			m.scheduleRelease();
		}

		if (endList.size() == 0)
			return null;
		// Paths keep the row order returned by the cursor.
		strResArray = endList.toArray(new String[0]);
		return strResArray;
	}

}
