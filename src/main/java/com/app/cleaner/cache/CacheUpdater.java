/*
 * Brings the type-3 data files under the app's data directory up to the versions listed in a
 * VersionIni. init stores the table and then runs updateVersions either inline or on an
 * UpdateThread. isReady is false while an update runs and true once one has finished.
 * cleanOutdated starts a CleanupThread that deletes those same files. updateVersions needs a
 * non-null table stored by init first.
 */
package com.app.cleaner.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.update.PathUtils;
import com.ixvatra.security.util.PathUtil;
import com.ixvatra.security.update.ResourceManager;
import com.ixvatra.security.update.VersionInfo;
import com.ixvatra.security.update.VersionIni;
import com.ixvatra.security.update.VersionUtils;

import java.util.Iterator;

public class CacheUpdater {
    
    private static final String VERSION_FILE_NAME = "version.ini";
	private static final String ENCODING_UTF8 = "utf-8";

	private static CacheUpdater instance = null;

	/**
	 * 版本信息文件
	 */
    VersionIni versionTable = null;
    
    /**
     * volatile so that other threads see the value that UpdateThread writes.
     */
    private volatile boolean ready = false;
    
    private CacheUpdater() {
    	versionTable = null;
    	ready = false;
    }
    
    public static synchronized CacheUpdater getInstance() {
    	if (null == instance)
    		instance = new CacheUpdater();
    	return instance;
    }
    
    public void init(VersionIni versionTable, boolean async) {
    	// A null table is ignored, which leaves the earlier table and ready state as they were.
    	if (null == versionTable) {
    		return;
    	}
    	this.versionTable = versionTable;
    	if (async) {
    		UpdateThread updaterThread = new UpdateThread(this);
    		updaterThread.start();
    	} else
    		updateVersions();
    }
    
    public boolean isReady() {
    	return ready;
    }
    
    /**
     * 清除动态下载的数据文件
     */
    public void cleanOutdated() {
    	MoSecurityApplication global = MoSecurityApplication.getInstance();
    	// Without the application object there is no Context to clean with, so nothing happens.
    	if (null == global)
    		return;
    	CleanupThread cleanupThread = new CleanupThread(this, global);
		cleanupThread.start();
    }
    
    final void updateVersions() {
    	ready = false;
    	Iterator<String> keys = versionTable.getSections().iterator();
		Context context = MoSecurityApplication.getInstance().getApplicationContext();
		// root路径
		ApplicationInfo appInfo = null;
		try {
			appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// Returning here leaves ready false for this run.
			return;
		}
		// 数据存放的根目录
		String dataFolder = PathUtil.addSlash(PathUtil.addSlash(appInfo.dataDir) + versionTable.getValue("data", "path_data"));
    	while (keys.hasNext()) {
			String key = keys.next();
			// The data and config sections hold settings rather than resource entries.
			if (key.equals("data") || key.equals("config"))
				continue;
			VersionInfo versionInfo = new VersionInfo();
			versionInfo.load(versionTable, key);
    		// Only sections whose type is 3 are registered with ResourceManager and checked.
    		if (3 == versionInfo.type) {
    			ResourceManager.getInstance().register(key, versionInfo);
				// 比较版本
				if (VersionUtils.compare(versionTable.getValue(key, "version"),
						PathUtils.readVersion(versionInfo.type, dataFolder + versionInfo.fileName)) > 0) {
					// 释放缓存的文件，并重新复制资源
					String resPath = dataFolder + versionInfo.fileName;
					// Only a listed version newer than the one read from the copy (compare > 0)
					// releases the copy and copies the resource from path_res over it; an equal or
					// older listed version keeps the copy.
					ResourceManager.releaseFile(resPath);
					ResourceManager.copyResource(versionTable.getValue(key, "path_res"), resPath);
				}
			}
		}
		ready = true;
    }
}
