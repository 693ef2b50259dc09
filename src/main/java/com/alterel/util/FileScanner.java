/*
 * Measures a directory tree into a caller's long array, adding file bytes to index 0, directories
 * to index 1 and files to index 2. scanFiles walks two levels at a time with collectFiles, then
 * feeds the directories found at the depth limit through a PathBatchQueue until it empties or the
 * progress control reports stop. A PathCallback, when given, sees each visited path, and the
 * native variants filter NativeScanner's exceptions.
 */
package com.alterel.util;

import android.text.TextUtils;

import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class FileScanner {

	public static void scanFiles(File path, long[] stats, IProgressCtrl progress) {
		scanFiles(path, stats, progress, null);
	}

	public static void scanFiles(File path, long[] stats,
			IProgressCtrl progress, PathCallback callback) {
		final ArrayList paths = new ArrayList();
		// Depth 2 walks the root and its children; directories two levels down are counted and put
		// in paths instead of being opened.
		collectFiles(path, 2, progress, stats, paths, callback);
		if (progress != null && progress.isStop())
			return;

		final PathBatchQueue queue = new PathBatchQueue();
		queue.push(paths);
		paths.clear();
		paths.trimToSize();

		while (!queue.isEmpty()) {
			final String parentPath = queue.pop();
			if (TextUtils.isEmpty(parentPath))
				continue;

			final long dirs = stats[1];
			collectFiles(new File(parentPath), 2, progress, stats, paths,
					callback);
			// the parent directory, counted when it was queued, is counted
			// again when collectFiles walks it
			if (stats[1] > dirs)
				--stats[1];

			queue.push(paths);
			paths.clear();
			paths.trimToSize();
			if (progress != null && progress.isStop())
				break;
		}
	}

	/**
	 * Returns without counting anything for a null or missing target, a stats array shorter than
	 * 3, or a negative depth.
	 */
	public static void collectFiles(File target, int depth,
			IProgressCtrl progress, long[] stats, List paths,
			PathCallback callback) {
		if (target == null)
			return;
		if (!target.exists())
			return;
		if (stats.length < 3)
			return;
		if (depth < 0)
			return;
		if (progress != null && progress.isStop())
			return;

		if (callback != null)
			callback.onPath(target.getAbsolutePath());

		if (target.isDirectory()) {
			++stats[1];
			if (depth <= 0) {
				if (paths != null)
					paths.add(target.getPath());
				return;
			}

			String[] nameList = target.list();
			if (nameList == null)
				return;

			// cut the list, sub-directories at the head
			int subdirs = 0;
			for (int i = 0, n = nameList.length; i < n; ++i) {
				if (progress != null && progress.isStop())
					return;
				File child = new File(PathUtil.addSlash(target.getPath())
						+ nameList[i]);
				if (!child.isDirectory()) {
					collectFiles(child, depth - 1, progress, stats, null,
							callback);
					nameList[i] = null;
				} else {
					if (i != subdirs) {
						nameList[subdirs] = nameList[i];
						nameList[i] = null;
					}
					++subdirs;
				}
			}

			if (subdirs > 0) {
				// Shrinks the array to the sub-directories when they are under half the entries or
				// at least 128 non-directories were dropped; e.g. 10 names with 3 directories
				// gives 3 < 5, so a 3-slot array is kept during the recursion.
				if (subdirs < (nameList.length / 2)
						|| (nameList.length - subdirs) >= 128) {
					String[] cutupNameList = new String[subdirs];
					for (int i = 0; i < subdirs; ++i)
						cutupNameList[i] = nameList[i];
					nameList = cutupNameList;
				}

				for (int i = 0; i < subdirs; ++i) {
					if (progress != null && progress.isStop())
						return;
					collectFiles(
							new File(
									PathUtil.addSlash(target
											.getPath())
											+ nameList[i]), depth - 1,
							progress, stats, paths, callback);
					// Nulling each visited name lets it be released while later siblings are
					// walked.
					nameList[i] = null;
				}
			}
		} else if (target.isFile()) {
			++stats[2];
			stats[0] += target.length();
		}
	}

	public static void scanNativeStats(String path, int depth,
			IProgressCtrl progress, long[] stats, List result) {
		// IllegalArgumentException, NullPointerException and CMFailedException reach the caller;
		// any other exception leaves stats and result as the native call left them.
		try {
			NativeScanner.a(path, depth, progress, stats, result);
		} catch (IllegalArgumentException eArg) {
			throw eArg;
		} catch (NullPointerException e) {
			throw e;
		} catch (CMFailedException e) {
			throw e;
		} catch (Exception e) {
			// other failures are ignored
		}
	}

	public static boolean scanNativePaths(String path, int depth,
			IProgressCtrl progress, List filter, List resultPaths) {
		boolean result = false;
		try {
			result = NativeScanner.a(path, depth, progress,
					filter, resultPaths);
		} catch (NullPointerException eNull) {
			throw eNull;
		} catch (CMFailedException e) {
			throw e;
		} catch (Exception e) {
			// other failures are ignored
		}
		// False both when the native call returned false and when it threw an exception that was
		// swallowed.
		return result;
	}
}
