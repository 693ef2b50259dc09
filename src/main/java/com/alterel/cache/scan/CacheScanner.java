/*
 * Looks up the cache folders of an installed app in two tables. open prepares one query on cache1
 * and one on cache2, each filtered by package name. scanPackage runs both queries for one package
 * and collects an AppItem for each folder that exists under external storage. close releases the
 * cursors and the helper. Calls must go open, then any number of scanPackage, then close; if open
 * fails, the cursors stay null and scanPackage returns null.
 */
package com.alterel.cache.scan;

import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.app.cleaner.cache.CacheManager;
import com.app.cleaner.item.AppItem;
import com.alterel.common.TextLookup;
import com.alterel.util.FileCanonicalizer;
import com.alterel.util.ScanEngine;
import com.alterel.util.ScanTask;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CacheScanner {

	/**
	 * The cacheType bits filter on alertinfo. With 0x10 clear, only rows with alert text are kept.
	 * With 0x10 set and 0x20 clear, only rows without alert text are kept. With both set, as in
	 * 0x30, there is no filter.
	 */
	public void open(ScanSettings signal, int cacheType) {
		rootPath = Environment.getExternalStorageDirectory().toString();
		cancelSignal = signal;

		dbHelper = CacheManager.getInstance();
		if (dbHelper != null) {
			db = dbHelper.getHelper();
			if (db == null) {
				dbHelper = null;
				return;
			}

			String suffix = "";

			if ((cacheType & 0x10) == 0) {
				suffix = " AND " + "alertinfo" + "!=''";
			} else if ((cacheType & 0x20) == 0) {
				suffix = " AND " + "alertinfo" + "=''";
			}

			StringBuilder builder = new StringBuilder();

			builder.append(" SELECT ")
					.append("itemname").append(", ")
					.append("filepath").append(", ")
					.append("alertinfo").append(", ")
					.append("srsid").append(", ")
					.append("_id").append(", ")
					.append("desc")
					.append(" FROM ")
					.append("cache1")
					.append(" WHERE ")
					.append("pkgname").append("=?")
					.append(suffix);
			// Columns come back in SELECT order, so in cache1 readString(1) is filepath and
			// readInt(3) is srsid. The single ? placeholder is bound at index 1.
			ScanTask cursor1 = db.openTask(builder.toString().trim());
			if (cursor1 == null) {
				dbHelper.scheduleRelease();
				dbHelper = null;
				db = null;
				return;
			}

			builder.delete(0, builder.length());
			builder.append(" SELECT ")
					.append("itemname").append(", ")
					.append("filepath").append(", ")
					.append("subpath").append(", ")
					.append("sl").append(", ")
					.append("alertinfo").append(", ")
					.append("srsid").append(", ")
					.append("_id").append(", ")
					.append("desc")
					.append(" FROM ")
					.append("cache2")
					.append(" WHERE ")
					.append("pkgname").append("=?")
					.append(suffix);
			// On this failure the first cursor is closed as well, so neither cursor stays open.
			ScanTask cursor2 = db.openTask(builder.toString().trim());
			if (cursor2 == null) {
				cursor1.close();
				dbHelper.scheduleRelease();
				dbHelper = null;
				db = null;
				return;
			}

			// Both cursors are stored only after both have opened.
			cache2Cursor = cursor2;
			cache1Cursor = cursor1;
		}
	}

	/**
	 * Each step checks for null first, so a second call, or a call after a failed open, does
	 * nothing more.
	 */
	public synchronized void close() {
		cancelSignal = null;
		db = null;

		if (cache2Cursor != null) {
			cache2Cursor.close();
			cache2Cursor = null;
		}

		if (cache1Cursor != null) {
			cache1Cursor.close();
			cache1Cursor = null;
		}

		if (dbHelper != null) {
			dbHelper.scheduleRelease();
			dbHelper = null;
		}
	}

    /**
     * cache1 results come first, and queryCache2 appends its results to the list from queryCache1.
     * Returns null when nothing matched.
     */
    public synchronized ArrayList scanPackage(PackageInfo pkgInfo) {
        ArrayList ret = queryCache2(queryCache1(null, pkgInfo), pkgInfo);
        return ret;
    }

    private ArrayList queryCache1(ArrayList items, PackageInfo pkgInfo) {
        if (pkgInfo == null ||
                cache1Cursor == null ||
                rootPath == null ||
                (cancelSignal != null && cancelSignal.isStop())) {
            return items;
        }

        try {
            if (cancelSignal != null && cancelSignal.isStop()) {
                return items;
            }

            cache1Cursor.setString(1, pkgInfo.applicationInfo.packageName);
            // The cache1 columns are 0 itemname, 1 filepath, 2 alertinfo, 3 srsid, 4 _id and 5
            // desc.
            if (1 == cache1Cursor.moveToFirst()) {
                do {
                    if (cancelSignal != null && cancelSignal.isStop()) {
                        break;
                    }

                    String relPath = cache1Cursor.readString(1);
                    // continue in a do-while jumps to the loop condition, so moveToNext still runs
                    // and only this row is skipped.
                    if (TextUtils.isEmpty(relPath)) {
                    	continue;
                    }

                    File dir = new File(rootPath + relPath);
                    if (dir.exists()) {
                        try {
                            // If canonicalizing fails, the uncanonical path is kept.
                            dir = FileCanonicalizer.canonicalize(dir);
                        } catch (IOException e) {
                        }

                        AppItem item = buildItem(
                        		dir,
                                pkgInfo,
                                cache1Cursor.readString(0),
                                cache1Cursor.readString(2),
                                "cache1",
                                cache1Cursor.readInt(3),
                                cache1Cursor.readInt(4),
                                cache1Cursor.readString(5));
                        if (item != null) {
                            if (items == null) {
                                items = new ArrayList();
                            }
                            items.add(item);
                        }
                    }
                } while (1 == cache1Cursor.moveToNext());
            }
        } finally {
            // Resetting the cursor and clearing its bindings after each package lets the same
            // prepared cursor be bound again for the next package.
            try {
                cache1Cursor.reset();
                cache1Cursor.clearBindings();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    private ArrayList queryCache2(ArrayList items, PackageInfo pkgInfo) {
        if (pkgInfo == null ||
                cache2Cursor == null ||
                rootPath == null ||
                (cancelSignal != null && cancelSignal.isStop())) {
            return items;
        }

        try {
            if (cancelSignal != null && cancelSignal.isStop()) {
                return items;
            }

            cache2Cursor.setString(1, pkgInfo.applicationInfo.packageName);
            if (1 == cache2Cursor.moveToFirst()) {
                do {
                    if (cancelSignal != null && cancelSignal.isStop()) {
                        break;
                    }

                    String relPath = cache2Cursor.readString(1);
                    if (TextUtils.isEmpty(relPath)) {
                    	continue;
                    }

                    File dir = new File(rootPath + relPath);
                    if (dir.exists()) {
                        try {
                            dir = FileCanonicalizer.canonicalize(dir);
                        } catch (IOException e) {
                        }

                        // In cache2 the columns shift: 2 is the subpath regex and 3 the sl depth,
                        // followed by 4 alertinfo, 5 srsid, 6 _id and 7 desc.
                        ArrayList dirs = findMatchingDirs(dir, 
                        		dir,
                                cache2Cursor.readString(2),
                                cache2Cursor.readInt(3));
                        if (dirs != null) {
                            if (cancelSignal != null && cancelSignal.isStop()) {
                                break;
                            }

                            // Each matched folder becomes its own item, carrying the same row's
                            // label and text.
                            for (int i = 0; i < dirs.size(); ++i) {
                                AppItem item = buildItem(
                                		(File) dirs.get(i),
                                        pkgInfo,
                                        cache2Cursor.readString(0),
                                        cache2Cursor.readString(4),
                                        "cache2",
                                        cache2Cursor.readInt(5),
                                        cache2Cursor.readInt(6),
                                        cache2Cursor.readString(7));
                                if (item != null) {
                                    if (items == null) {
                                        items = new ArrayList();
                                    }
                                    items.add(item);
                                }

                                if (cancelSignal != null && cancelSignal.isStop()) {
                                    break;
                                }
                            }
                        }
                    }
                } while (1 == cache2Cursor.moveToNext());
            }
        } finally {
            try {
                cache2Cursor.reset();
                cache2Cursor.clearBindings();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }

        return items;
    }

    /**
     * Text lookups run only when both a table name and a positive srsid are given. Alert text is
     * looked up only when it is non-empty, so an empty alert stays empty and the item comes out
     * enabled. Any alert text disables the item.
     */
    private AppItem buildItem(File file,
			PackageInfo pkgInfo,
			String label,
			String description,
			String tableName,
			int srsid,
			int recId,
			String dataPath) {

        AppItem item = new AppItem();

        if (!TextUtils.isEmpty(tableName)) {
            if (srsid > 0) {
                label = TextLookup.lookup(tableName, "itemname", srsid, label);
                if (!TextUtils.isEmpty(description)) {
                    description = TextLookup.lookup(tableName, "alertinfo", srsid, description);
                }
                dataPath = TextLookup.lookup(tableName, "desc", srsid, dataPath);
            }
        }

        item.setAppInfo(pkgInfo.applicationInfo);
        item.setLabel(label);
        item.setEnabled(TextUtils.isEmpty(description));
        item.setApkPath(file.getPath());
        item.setPriority(2);
        item.setDescription(description);
        item.setDataPath(dataPath);
        // The flag is 1 for cache1 and 2 for cache2, and the row's _id is used as the level.
        item.setFlagAndLevel(cacheTypeCode(tableName), recId);

        return item;
    }

	/**
	 * Walks down level - 1 folders from dir, then keeps the child folders whose path, taken
	 * relative to rootDir, fully matches regex. For example, with rootDir /r/pkg and level 2, the
	 * child /r/pkg/a/tmp is tested as /a/tmp, so the regex must allow for the leading slash. A
	 * level of 1 or less tests dir's own children. Returns null instead of an empty list.
	 */
	private ArrayList findMatchingDirs(File rootDir, File dir, String regex,
			int level) {
		ArrayList dirs = new ArrayList();

		String[] children = dir.list();
		if (children == null || children.length == 0) {
			return null;
		}

		if (cancelSignal != null && cancelSignal.isStop()) {
			return null;
		}

		if (1 < level) {
			for (int i = 0; i < children.length; ++i) {
				File child = new File(PathUtil.addSlash(dir.getPath()) + children[i]);
				if (child.isDirectory()) {
					ArrayList matches = findMatchingDirs(rootDir, child, regex,
							level - 1);
					if (cancelSignal != null && cancelSignal.isStop()) {
						break;
					}
					if (matches != null) {
						dirs.addAll(matches);
					}
				}
			}
		} else {
			Pattern pattern = null;
			try {
				// A bad regex becomes an IllegalArgumentException, which leaves queryCache2
				// through its finally block and reaches the caller of scanPackage.
				pattern = Pattern.compile(regex);
			} catch (PatternSyntaxException e) {
			}

			if (pattern == null) {
				throw new IllegalArgumentException("b.r.p:\"" + regex
						+ "\".");
			}

			for (int i = 0; i < children.length; ++i) {
				File child = new File(PathUtil.addSlash(dir.getPath()) + children[i]);
				if (child.isDirectory()) {
					if (cancelSignal != null && cancelSignal.isStop()) {
						break;
					}

					// match the path relative to the root directory
					Matcher matcher = pattern.matcher(child.toString().substring(rootDir.toString().length()));
					if (matcher != null && matcher.matches()) {
						dirs.add(child);
					}
				}
			}
		}

		return dirs.isEmpty() ? null : dirs;
	}

	/**
	 * Maps the table name to the item flag: cache1 gives 1, cache2 gives 2, and anything else,
	 * including null, gives 0.
	 */
	private byte cacheTypeCode(String cacheType) {
		byte code = 0;

		if (cacheType != null) {
			if (cacheType.equals("cache1")) {
				code = 1;
			} else if (cacheType.equals("cache2")) {
				code = 2;
			}
		}

		return code;
	}

	/**
	 * rootPath survives close, while close clears the other fields.
	 */
	private ScanEngine db = null;
	private String rootPath = null;
	private ScanSettings cancelSignal = null;
	private CacheManager dbHelper = null;
	private ScanTask cache1Cursor = null;
	private ScanTask cache2Cursor = null;
}
