/*
 * Deletes, on a background thread, the type-3 data files that CacheUpdater keeps under the app's
 * data directory. It uses the updater's version table when one is set. Otherwise it reads
 * version.ini from the app assets as UTF-8. For each listed file it releases the file through
 * ResourceManager and then deletes it. Any exception during the run ends the cleanup silently.
 */
package com.app.cleaner.cache;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.ixvatra.security.update.PathUtils;
import com.ixvatra.security.util.PathUtil;
import com.ixvatra.security.update.ResourceManager;
import com.ixvatra.security.update.VersionInfo;
import com.ixvatra.security.update.VersionIni;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;

@SuppressWarnings("unchecked")
class CleanupThread extends Thread {
	final CacheUpdater updater;
	private final Context context;
	
	CleanupThread(CacheUpdater updater, final Context context) {
		this.updater = updater;
		this.context = context;
	}
	
	@Override
	public void run() {
		try {
			// root路径
			ApplicationInfo appInfo = null;
			try {
				appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
				if (null == appInfo)
					return;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				return;
			}
			
			VersionIni versionTable = updater.versionTable;
			if (null == versionTable) {
				AssetManager assetManager = context.getAssets();
				versionTable = new VersionIni();
				boolean loaded = false;
				InputStream inputStream = null;
				InputStreamReader reader = null;
				try {
					inputStream = assetManager.open("version.ini");
					reader = new InputStreamReader(inputStream, "utf-8");
					// A load that returns false stops the cleanup, and the finally block still
					// closes both streams. An IOException is only logged, and the loop below then
					// runs on whatever the new table holds.
					loaded = versionTable.load(reader);
					if(!loaded)
					{
					    return;
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}finally
				{
				    // The reader is closed first and then the stream it wraps; each close is tried
				    // even if the other failed.
				    if(reader != null)
				    {
				        try 
				        {
                            reader.close();
                        } catch (IOException e) 
                        {
                            e.printStackTrace();
                        }
				    }
				    if(inputStream != null)
				    {
				        try {
                            inputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
				    }
				}
			}
			// 数据存放的根目录
			String dataFolder = PathUtil.addSlash(PathUtil.addSlash(appInfo.dataDir) + versionTable.getValue("data", "path_data"));
	    	Iterator<String> keys = versionTable.getSections().iterator();
			while (keys.hasNext()) {
				String key = keys.next();
				if (key.equals("data") || key.equals("config"))
					continue;
				VersionInfo versionInfo = new VersionInfo();
				versionInfo.load(versionTable, key);
	    		if (3 == versionInfo.type) {
					// 如果缓存的文件存在，删除掉。
					String resPath = dataFolder + versionInfo.fileName;
					// The file is released through ResourceManager before deletion. The result of
					// delete is not checked, so a file that is already gone is skipped.
					ResourceManager.releaseFile(resPath);
					File	resFile =	new File(resPath);
					resFile.delete();	
				}
			}
		} catch (Exception e) {
			// 退出清理。
		}
	}
}
