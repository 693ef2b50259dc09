/*
 * Scans the folders listed in the advfolder table. loadFolders reads each row into a queue of
 * FolderEntry objects. runScan then drains that queue, resolves each path under external storage,
 * optionally walks the folder's files for times, and reports each found folder to the listener as
 * an IconItem. A shared stop signal is checked between folders and after each file walk, and the
 * flags bitmask picks which steps run.
 */
package com.alterel.cache.scan;

import android.os.Environment;

import com.app.cleaner.cache.CacheManager;
import com.app.cleaner.item.IconItem;
import com.alterel.common.KcmUtilLoader;
import com.alterel.common.TextLookup;
import com.alterel.util.FileScanner;
import com.alterel.util.ScanEngine;
import com.alterel.util.ScanTask;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

public class AdvFolderScanner extends AbstractScanTask
    implements PathFilter {

    /**
     * These are bits for the flags field. FLAG_SIZE together with FLAG_SCAN_FILES makes runScan
     * walk each folder's files. FLAG_DROP_ACCEPTED drops folders that accept matches instead of
     * marking them checked.
     */
    public static final int FLAG_SIZE           = 0x01;
    public static final int FLAG_DROP_ACCEPTED  = 0x02;
    public static final int FLAG_SCAN_FILES     = 0x04;
    public static final int FLAG_SKIP_FOLDER    = 0x08;

    public AdvFolderScanner() {
        pendingFolders = null;
        // -1 sets every bit. By default both FLAG_SIZE and FLAG_SCAN_FILES hold, so each
        // folder's files are scanned.
        flags = -1;
    }

    public void setFlags(int value) {
        flags = value;
    }

    public int getFlags() {
        return flags;
    }

    /**
     * Returns false only when loadFolders fails. A stop request, an empty table or a finished pass
     * all return true.
     */
    @Override
    public boolean runScan(ScanSettings signal) {
        boolean ret = false;

        if (loadFolders(signal)) {
            if (signal != null && signal.isStop()) {
                ret = true;
            } else if (pendingFolders == null || pendingFolders.isEmpty()) {
                ret = true;
            } else {
                if (listener != null) {
                    listener.onProgress(3, 2, 0, null);
                    listener.onProgress(4, 2, pendingFolders.size(), null);
                }

                ArrayList<IconItem> listedFolders = new ArrayList<IconItem>();
                String rootPath = PathUtil.addSlash(Environment.getExternalStorageDirectory().toString());

                FolderEntry folder = null;
                // poll removes each entry, so the queue is empty after a full pass and the next
                // runScan reloads it.
                for (folder = pendingFolders.poll(); folder != null; folder = pendingFolders.poll()) {

                    if (signal != null && signal.isStop()) {
                        break;
                    }

                    // A row with no path goes straight to the next one and reports only event 5.
                    if (folder.path == null) {
                        if (listener != null) {
                            listener.onProgress(5, 2, 0, null);
                        }
                        continue;
                    }

                    if (listener != null) {
                        listener.onProgress(1, 0, 0, folder.path);
                    }

                    // rootPath is joined directly to the stored relative path. A folder that is
                    // missing, or that is a plain file, is skipped after event 1 and gets no event
                    // 5.
                    File fsFolder = new File(rootPath + folder.path);
                    if (!fsFolder.exists() || !fsFolder.isDirectory()) {
                        continue;
                    }

                    boolean skipped = false;
                    // When FLAG_DROP_ACCEPTED is set, a folder matching accept is dropped. Otherwise it is
                    // listed and pre-checked.
                    if (accept(fsFolder.getPath())) {
                        // In this class accept returns false for every path, so this branch runs
                        // only in a subclass that overrides it.
                        skipped = true;
                        if ((flags & FLAG_DROP_ACCEPTED) != 0) {
                            if (listener != null) {
                                listener.onProgress(5, 2, 0, null);
                            }
                            continue;
                        }
                    }

                    // Indexes 0, 1 and 2 end up, in that order, as the item's time, end time and
                    // start time.
                    long[] times = new long[3];
                    // All three times stay 0 unless both FLAG_SIZE and FLAG_SCAN_FILES are set
                    // and scanFiles fills them.
                    times[0] = times[1] = times[2] = 0L;
                    if ((flags & FLAG_SIZE) != 0) {
                        if ((flags & FLAG_SCAN_FILES) != 0) {
                            // The adapter lets the file walk see the same stop signal, so a stop
                            // request during a long walk ends the walk too.
                            FileScanner.scanFiles(fsFolder, times, new ProgressAdapter(this, signal));
                        } else if ((flags & FLAG_SKIP_FOLDER) != 0) {
                            // do nothing.
                        }
                    }

                    if (signal != null && signal.isStop()) {
                        break;
                    }

                    // The stored text is passed in along with the table, the column and the srsid,
                    // and the returned text replaces describeInfo on the entry.
                    folder.describeInfo = TextLookup.lookup(
                            "advfolder",
                            "describeinfo",
                            folder.srsid,
                            folder.describeInfo);
                    IconItem item = new IconItem();
                    item.setTitle(fsFolder.getPath());
                    item.setPath(folder.describeInfo);
                    item.setTime(times[0]);
                    item.setEndTime(times[1]);
                    item.setStartTime(times[2]);
                    // describeInfo goes into both the path and the package name. The title holds
                    // the real file system path, and the badge count carries the row's _id.
                    item.setPackageName(folder.describeInfo);
                    item.setEnabled(true);
                    item.setBadgeCount(folder.id);
                    item.setPosition(2);
                    if (skipped) {
                        item.setChecked(true);
                    }
                    listedFolders.add(item);

                    if (listener != null) {
                        listener.onProgress(6, 2, 0, item);
                        listener.onProgress(5, 2, 0, null);
                    }
                }

                if (listener != null) {
                    listener.onProgress(2, 2, 0, null);
                }

                ret = true;
            }
        }


        return ret;
    }

    @Override
    public boolean accept(String path) {
        return false;
    }

    /**
     * Clears and refills the queue from advfolder. Returns false when the native library fails to load or no
     * manager or helper is available. Returns true once the query was attempted, even with no
     * cursor or no rows.
     */
    private boolean loadFolders(ScanSettings signal) {
        boolean ret = false;
        // The queue is created on first use and cleared on every call, so entries left over from
        // an interrupted pass are not scanned twice.
        if (pendingFolders == null) {
            pendingFolders = new LinkedList<FolderEntry>();
        }
        pendingFolders.clear();

        if (KcmUtilLoader.initKcmUtil(false)) {
            CacheManager mgr = CacheManager.getInstance();
            if (mgr != null) {
                ScanEngine db = mgr.getHelper();
                if (db != null) {
                    try {
                        StringBuilder builder = new StringBuilder();
                        builder.append(" SELECT ").append("path").append(", ")
                                .append("describeinfo").append(", ")
                                .append("srsid").append(", ")
                                .append("_id")
                                .append(" FROM ")
                                .append("advfolder");
                        // The SELECT lists path, describeinfo, srsid and _id, so the read indexes
                        // 0 to 3 below must keep that order.
                        ScanTask cursor = db.openTask(builder.toString().trim());
                        if (cursor != null) {
                            try {
                                int state = cursor.moveToFirst();
                                // The loop runs while the cursor reports 1, reading moveToFirst for
                                // the first row and moveToNext after each row.
                                while (1 == state) {
                                    FolderEntry folder = null;
                                    // A NullPointerException while reading one row drops only that
                                    // row, and the loop goes on with the next one.
                                    try {
                                    	folder = new FolderEntry(this, 
                                    	        cursor.readString(0),
                                    	        cursor.readString(1),
                                    	        cursor.readInt(2),
                                    	        cursor.readInt(3));
                                    } catch (NullPointerException e) {
                                        e.printStackTrace();
                                        folder = null;
                                    }
                                    if (folder != null) {
                                        pendingFolders.offer(folder);
                                    }
                                    state = cursor.moveToNext();
                                }
                            } finally {
                                // Close failures, including Error, are caught and printed, so they
                                // cannot hide an exception from the loop or prevent the release
                                // below.
                                try {
                                    cursor.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } catch (Error e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // This line is reached even when openTask gave no cursor, so an empty
                        // result still counts as success. An exception from openTask propagates
                        // after the release below instead.
                        ret = true;
                    } finally {
                        try {
                            // Runs on every path once a helper was obtained, including when the
                            // query throws.
                            mgr.scheduleRelease();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return ret;
    }

    private Queue<FolderEntry> pendingFolders;
    private int flags;

}
