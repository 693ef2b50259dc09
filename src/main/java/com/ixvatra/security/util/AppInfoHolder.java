package com.ixvatra.security.util;

import android.content.Context;

import com.ixvatra.security.AppHelper;

/**
 * What the app reads of itself once at its start: its version name and its data folder.
 */
public class AppInfoHolder {
	private static AppInfoHolder instance = null;

	private String versionName = null;
	private String dataPath = null;

	public static synchronized AppInfoHolder getInstance() {
		if (instance == null)
			instance = new AppInfoHolder();
		return instance;
	}

	public void init(Context context) {
		versionName = AppHelper.getVersionName(context);
		dataPath = PathUtil.addSlash(context.getApplicationInfo().dataDir);
	}

	public String getVersionName() {
		return versionName;
	}

	/**
	 * The app's data folder, ending in a separator.
	 */
	public String getDataPath() {
		return dataPath;
	}
}
