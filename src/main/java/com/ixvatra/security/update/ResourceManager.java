package com.ixvatra.security.update;

import com.ixvatra.security.MoSecurityApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The data files of the version table and their copies out of the app's assets.
 */
public class ResourceManager {
	private static ResourceManager instance = null;

	private final Map<String, VersionInfo> resources = new HashMap<String, VersionInfo>();

	public static synchronized ResourceManager getInstance() {
		if (instance == null)
			instance = new ResourceManager();
		return instance;
	}

	public synchronized void register(String key, VersionInfo info) {
		resources.put(key, info);
	}

	/**
	 * Removes the file, so that a new copy gets a file of its own while a reader that still holds
	 * the old one keeps reading it.
	 */
	public static void releaseFile(String path) {
		new File(path).delete();
	}

	/**
	 * Copies the asset to destPath, making its folder; a failure is printed.
	 */
	public static void copyResource(String assetPath, String destPath) {
		File dest = new File(destPath);
		dest.getParentFile().mkdirs();
		try (InputStream in = MoSecurityApplication.getInstance().getAssets().open(assetPath);
				OutputStream out = new FileOutputStream(dest)) {
			byte[] buf = new byte[8192];
			for (int n = in.read(buf); n > 0; n = in.read(buf))
				out.write(buf, 0, n);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
