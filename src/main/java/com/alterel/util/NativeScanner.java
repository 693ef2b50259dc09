/*
 * Declares the JNI entry points FileScanner uses for native tree scans; init and configure return
 * without doing anything.
 */
package com.alterel.util;

import java.util.List;

public class NativeScanner {
	public static native void a(String path, int deep,
			IProgressCtrl progress, long[] stats, List result);

	public static native boolean a(String path, int deep,
			IProgressCtrl progress, List filter, List resultPaths);

	public static void init() {
		return;
	}

	public static void configure(String key, String val) {
		return;
	}

	public static native String b(String input);

}
