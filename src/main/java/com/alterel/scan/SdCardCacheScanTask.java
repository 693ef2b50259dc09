/*
 * Finds cache folders for each installed package the caller supplies, using a native helper, and
 * reports each qualifying folder to the listener as it is found. scan delegates to scanPackages,
 * which needs setPackageManager and setPackageInfos first. Without a manager it returns false, and
 * with no packages or no native library it only sends events 5 and 1. Each folder is either sized,
 * when flags ONE and FOUR are both set, or probed for contents instead. The helper is released in
 * finally.
 */
package com.alterel.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alterel.common.KcmUtilLoader;
import com.alterel.util.FileSizeCalculator;
import com.scanengine.core.model.CacheFileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SdCardCacheScanTask extends ScanTask {

	public final static int TYPE_SD_CACHE = 1;
	public final static int TYPE_SD_APK = 2;
	public final static int TYPE_SD_TEMP = 3;
	public final static int TYPE_SD_LOG = 4;
	public final static int TYPE_SD_THUMB = 5;
	public final static int TYPE_SD_EMPTY = 6;

	/**
	 * Flag bits named by value; the default flags of -1 turn all of them on.
	 */
	public final static int FLAG_SD_ONE = 1;
	public final static int FLAG_SD_TWO = 2;
	public final static int FLAG_SD_FOUR = 4;
	public final static int FLAG_SD_EIGHT = 8;
	public final static int FLAG_SD_SIXTEEN = 16;
	public final static int FLAG_SD_THIRTYTWO = 32;
	public final static int FLAG_SD_SIXTYFOUR = 64;
	public final static int FLAG_SD_128 = 128;
	public final static int FLAG_SD_256 = 256;

	@Override
	public String getTaskName() {
		return "SdCardCacheScanTask";
	}

	public SdCardCacheScanTask() {
		super();
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public int getFlags() {
		return this.flags;
	}

	@Override
	public boolean scan(ScanControl scanControl) {
		long startTime = SystemClock.uptimeMillis();

		try {
			return scanPackages(scanControl);
		} finally {
			if (timing && firstItemTime > 0) {
				long firstItemDelay = firstItemTime - startTime;
			}
		}

	}

	public void setPackageInfos(List packageInfos) {
		this.packageInfos = packageInfos;
	}

	public void setPackageManager(PackageManager packageManager) {
		this.packageManager = packageManager;
	}

	public void setTiming(boolean timing) {
		this.timing = timing;
	}

	private boolean scanPackages(ScanControl scanControl) {

		if (packageManager == null) {
			return false;
		}

		if (packageInfos == null) {
			if (listener != null) {
				listener.onScanEvent(5, 0, 0, null);
				listener.onScanEvent(1, 0, 0, null);
			}
			return true;
		}

		if (packageInfos.isEmpty()) {
			if (listener != null) {
				listener.onScanEvent(5, 0, 0, null);
				listener.onScanEvent(1, 0, 0, null);
			}
			return true;
		}
		
		if(!  KcmUtilLoader.initKcmUtil(false) ) {
			if (listener != null) {
				listener.onScanEvent(5, 0, 0, null);
				listener.onScanEvent(1, 0, 0, null);
			}
			return true;
		}

	    // The helper is initialized with the stop control and flags before the loop and released
	    // in finally, even if a package fails.
	    SdCardCacheHelper nativehelper = new SdCardCacheHelper();

		nativehelper.init(scanControl, flags);

		try {

			if (listener != null) {
				listener.onScanEvent(5, packageInfos.size(), 0, null);
			}

			for (int i = 0; i < packageInfos.size(); ++i) {

				if (scanControl != null && scanControl.isStopped()) {
					break;
				}

				PackageInfo oPackageInfo = (PackageInfo) packageInfos.get(i);

				// The label is loaded for each package and sent with event 2 before that package's
				// folders are searched.
				String strLabel = oPackageInfo.applicationInfo.loadLabel(
						packageManager).toString();

				if (listener != null) {
					listener.onScanEvent(2, 0, 0, strLabel);
				}

				long[] staticRet = { 0L, 0L, 0L };

				ArrayList<CacheFileItem> oFileArray = nativehelper
						.findCacheFiles(oPackageInfo);
				if (null != oFileArray) {

					for (int j = 0; j < oFileArray.size(); ++j) {
						CacheFileItem oFileItem = (CacheFileItem) oFileArray.get(j);
						
						if (!TextUtils.isEmpty(strLabel)) {
							// A non-empty label switches the display name to the item's app name.
							oFileItem.setDisplayName(oFileItem.getAppName());
						}

						// Alerted items start unchecked.
						oFileItem.setChecked(!oFileItem.isAlert());

						if ((flags & FLAG_SD_SIXTYFOUR) == 0) {
						}

						boolean bSized = false;

						// Counts are reset for each item so one folder's totals never carry into
						// the next.
						staticRet[0] = 0L;
						staticRet[1] = 0L;
						staticRet[2] = 0L;

						if ((flags & FLAG_SD_ONE) != 0) {
							if ((flags & FLAG_SD_TWO) != 0) {
							}
							if ((flags & FLAG_SD_FOUR) != 0) {
								bSized = true;
								FileSizeCalculator.calcSize(oFileItem
										.getPath(), staticRet,
										new SdCardStopCtrl(this, scanControl),
										null);
							}
						}

						boolean isEmpty = false;

						// An unsized folder is probed with checkFolder to depth 3. A false result
						// marks it for the content test below.
						if (!bSized) {
							if (false == FileSizeCalculator.checkFolder(oFileItem
									.getPath(), 3, new SdCardFileStopCtrl(
									this, scanControl), null, null)) {
								isEmpty = true;
							}

							if (isEmpty) {
								File directory = new File(oFileItem.getPath());
								File[] files = directory.listFiles();
								// A null listing clears the flag, so an unreadable folder is not
								// reported.
								if (files == null) {
									isEmpty = false;
								} else {
									// only kept when a sub-directory or a non-empty file is present
									boolean allEmptyFiles = true;

									for (File file : files) {
										if (file.isDirectory()) {
											allEmptyFiles = false;
											break;
										}

										if (file.length() > 0) {
											allEmptyFiles = false;
											break;
										}

									}

									if (allEmptyFiles) {
										isEmpty = false;
									}
								}
							}
						}

						// A sized folder qualifies with a positive size and either at least two
						// files or at least one sub-folder. For example, 4096 bytes in one file
						// with no sub-folders is skipped. An unsized folder qualifies through
						// isEmpty.
						if ((staticRet[0] > 0L && (staticRet[1] > 1L || staticRet[2] > 0L))
	                            || (!bSized && isEmpty)) {

							if (bSized) {
								oFileItem.setSize(staticRet[0]);
							}

							oFileItem.setFolderCount(staticRet[2]);

							// Records when the first qualifying folder was found; it is set once
							// per task instance.
							if (0L == firstItemTime) {
								firstItemTime = SystemClock.uptimeMillis();
							}

							if (listener != null) {
								listener.onScanEvent(3, 0, 0, oFileItem);
							}

						}

					}
				}

				if (listener != null) {
					listener.onScanEvent(6, 0, 0, null);
				}
			}

		} finally {
			try {
				nativehelper.release();
			} catch ( Exception e) {
				e.printStackTrace();							
			}
		}

		// The closing event follows the helper's release. Its second argument is 1 only when the
		// control's status is 2.
		if (listener != null) {
			listener.onScanEvent(1, (scanControl != null && 2 == scanControl
					.getStatus()) ? 1 : 0, 0, null);
		}

		return true;
	}

	/**
	 * Each element is cast to PackageInfo, so the list must hold only those.
	 */
	private List packageInfos = null;

	private PackageManager packageManager = null;

	private final String name = "SdCardCacheScanTask";
	private int flags = -1;
	private boolean timing = false;
	private long firstItemTime = 0;

}
