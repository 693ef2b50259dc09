package com.ixvatra.security.loader;

import com.alterel.common.NativeLibLoader;

import java.util.HashSet;
import java.util.Set;

/**
 * Loads each native library of the app once: the copy that NativeLibLoader takes out of the APK,
 * else the library on the system's library path.
 */
public class LibLoader {
	private static LibLoader instance = null;

	private final Set<String> loaded = new HashSet<String>();

	public static synchronized LibLoader getInstance() {
		if (instance == null)
			instance = new LibLoader();
		return instance;
	}

	/**
	 * Throws UnsatisfiedLinkError when neither loads.
	 */
	public synchronized void load(String name) {
		if (loaded.contains(name))
			return;
		NativeLibLoader apkCopy = new NativeLibLoader(name);
		try {
			if (!apkCopy.load())
				System.loadLibrary(name);
		} finally {
			apkCopy.close();
		}
		loaded.add(name);
	}
}
