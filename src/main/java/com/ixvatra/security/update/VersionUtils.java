package com.ixvatra.security.update;

public class VersionUtils {

	/**
	 * Compares dotted versions part by part as numbers, a missing part counting as 0: greater
	 * than 0 when a is newer, so "1.10" is newer than "1.9" and "2" equals "2.0". A missing
	 * version (null) is older than any other.
	 */
	public static int compare(String a, String b) {
		if (a == null || b == null)
			return (a == null ? 0 : 1) - (b == null ? 0 : 1);
		String[] left = a.split("\\.");
		String[] right = b.split("\\.");
		for (int i = 0; i < Math.max(left.length, right.length); i++) {
			long l = i < left.length ? Long.parseLong(left[i].trim()) : 0;
			long r = i < right.length ? Long.parseLong(right[i].trim()) : 0;
			if (l != r)
				return l > r ? 1 : -1;
		}
		return 0;
	}
}
