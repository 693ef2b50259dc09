package com.alterel.util;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.NoSuchElementException;

/**
 * Retries getCanonicalFile after a NoSuchElementException, clearing the
 * platform's canonical path cache first on API levels below 8.
 */
public class FileCanonicalizer {
	/**
	 * @see File#getCanonicalFile()
	 */
	public static File canonicalize(File file) throws IOException {
		try {
			return file.getCanonicalFile();
		} catch (NoSuchElementException e) {
			// Only below API 8 is the cache cleared; any reflection failure is ignored so the
			// retry still happens.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				try {
					Class<?> canonicalizing = Class
							.forName("org.apache.harmony.luni.internal.io.FileCanonPathCache");
					Method clear = canonicalizing.getMethod("clear");
					clear.invoke(null, (Object[]) null);
				} catch (Exception ex) {
				}
			}
			// A second NoSuchElementException propagates to the caller.
			return file.getCanonicalFile();
		}
	}
}
