package com.ixvatra.security.util;

import java.io.File;

public class PathUtil {

	/**
	 * The path with one trailing separator: "/a" and "/a/" both give "/a/".
	 */
	public static String addSlash(String path) {
		return path.endsWith(File.separator) ? path : path + File.separator;
	}

	/**
	 * The path without its trailing separator: "/a/" gives "/a", and "/" stays.
	 */
	public static String removeSlash(String path) {
		if (path.length() > 1 && path.endsWith(File.separator))
			return path.substring(0, path.length() - 1);
		return path;
	}
}
