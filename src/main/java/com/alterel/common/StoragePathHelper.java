package com.alterel.common;

import android.os.Environment;

import com.ixvatra.security.util.PathUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The storage roots that a walk of the external storage starts from.
 */
public class StoragePathHelper {

	/**
	 * The mounted storage roots; empty when none is mounted.
	 */
	public ArrayList getStoragePaths() {
		ArrayList paths = new ArrayList();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
			paths.add(Environment.getExternalStorageDirectory().getPath());
		return paths;
	}

	/**
	 * The other roots that lie below root i, sorted, so that the walk of root i leaves them to
	 * their own walk.
	 */
	public static ArrayList getExcludedPaths(ArrayList paths, int i) {
		String root = PathUtil.addSlash((String) paths.get(i));
		ArrayList excluded = new ArrayList();
		for (Object path : paths) {
			if (path != null && ((String) path).startsWith(root))
				excluded.add(path);
		}
		Collections.sort(excluded);
		return excluded;
	}
}
