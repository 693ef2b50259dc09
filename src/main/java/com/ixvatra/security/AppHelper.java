/*
 * Static helpers for the app's identity and storage: package name, version details from the
 * PackageManager, data and backup directories, a channel name read from external storage, and
 * whether the device has a second CPU. The channel name and the multi-core flag are kept in static
 * fields and reused. The remaining constants name a process database, its table and columns, and
 * message codes.
 */
package com.ixvatra.security;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.ixvatra.security.util.AppInfoHolder;

import java.io.File;
import java.io.FileInputStream;

public class AppHelper {

	public static final String ENCODING_UTF8 = "utf-8";

	public static String channelName = "";

	public static String getPackageName(Context context) {
		// ComponentName takes its package from the context, so this returns the package of
		// whatever context is passed in.
		ComponentName cn = new ComponentName(context, context.getClass());
		return cn.getPackageName();
	}

	public static String getAppPackageName() {
		// Needs MoSecurityApplication to be constructed already; getInstance is null before that.
		ComponentName cn = new ComponentName(
				MoSecurityApplication.getInstance(), MoSecurityApplication
						.getInstance().getClass());
		return cn.getPackageName();
	}

	public static String getVersionLabel(Context con) {
		ComponentName cn = new ComponentName(con, con.getClass());

		String name = null;
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			// Gives versionName and versionCode as e.g. "2.1(30)"; null if the package lookup
			// throws.
			name = packageInfo.versionName + "(" + packageInfo.versionCode + ")";

		} catch (Exception e) {
		}

		return name;
	}

	public static String getVersionName(Context con) {
		ComponentName cn = new ComponentName(con, con.getClass());

		String name = null;
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			name = packageInfo.versionName;

		} catch (Exception e) {
		}

		return name;
	}

	public static int getVersionCode(Context con) {
		ComponentName cn = new ComponentName(con, con.getClass());

		// -1 is kept when the package lookup throws.
		int versionCode = -1;
		try {
			PackageInfo packageInfo = con.getPackageManager().getPackageInfo(
					cn.getPackageName(), 0);
			versionCode = packageInfo.versionCode;

		} catch (Exception e) {
		}

		return versionCode;
	}


	public static final String PROCESS_LIST_DB_NAME = "alterel_process_list.db";
	public static final String FILTER_FILE_NAME = "clearprocess.filter";

	public static final String TABLE_PROCESS = "process";
	public static final String COLUMN_ID = "id";
	public static final String COLUMN_UNDERSCORE_ID = "_id";
	public static final String COLUMN_FILE_PATH = "file_path";
	public static final String COLUMN_FLAG = "flag";

	public static final int MSG_CODE_263 = 263;
	public static final int MSG_CODE_264 = 264;
	public static final int MSG_CODE_265 = 265;
	public static final int MSG_CODE_272 = 272;
	public static final int MSG_CODE_273 = 273;
	public static final int MSG_CODE_274 = 274;
	public static final int MSG_CODE_275 = 275;

	/**
	 * Computed once when the class loads.
	 */
	public static boolean isMultiCore = isMultiCore();

	public static String getBackupDir() {
		// Appends "backup/" straight to the data path, so the data path must end with a separator
		// for this to name a sub-directory.
		return getDataDir() + "backup/";
	}

	public static String getDataDir() {
		String dataPath = AppInfoHolder.getInstance().getDataPath();
		try {
			File dir = new File(dataPath + "/");
			// A failed mkdirs is silent; the path is returned whether or not the directory exists.
			dir.mkdirs();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataPath;
	}

	public static String getChannel(Context con) {

		// An empty name means no channel has been found yet, so the file is read again on each
		// call until one is.
		if (channelName.equals("")) {
			String sdcardPath = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/alterel/";
			String channelName_path = sdcardPath + "channelx.txt";

			File file = new File(channelName_path);
			File file_sdcard = new File(sdcardPath);
			file_sdcard.mkdirs();
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
			} catch (Exception e) {
				// a missing file leaves fis null; the read below then fails
			}

			try {
				// Only the first read, of up to 255 bytes, is examined.
				byte[] buffer = new byte[255];
				fis.read(buffer);

				String channel = new String(buffer);

				// the channel name is written between '<' and '>'
				int start = channel.indexOf("<");
				int end = channel.indexOf(">");
				// E.g. "<abc>" gives "abc"; a '>' before the first '<' makes substring throw,
				// which is caught and leaves the name empty.
				if ((start != -1) && (end != -1)) {
					channelName = channel.substring(start + 1, end);
				}

				return channelName;

			} catch (Exception e) {
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (Exception ee) {
					}
				}
			}

			return channelName;
		} else {

			return channelName;
		}
	}

	public static boolean isMultiCore() {

		// The cpu1 node exists when the kernel lists a second CPU.
		File cpuFile = new File("/sys/devices/system/cpu/cpu1");

		if (cpuFile.isDirectory()) {

			return true;
		}

		return false;
	}

}
