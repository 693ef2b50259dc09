/*
 * Memoizes compiled regular expressions by source string for CacheDirChecker. The method lock
 * guards the map, and an empty string returns null without being cached.
 */
package com.alterel.cache;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

class PatternCache {
	final CacheDirChecker owner;
	private Map patterns = null;

	PatternCache(CacheDirChecker dirchecker) {
		owner = dirchecker;
		patterns = new HashMap();
	}

	public synchronized Pattern compilePattern(String pattern) {
		if (TextUtils.isEmpty(pattern))
			return null;

		Pattern p = null;
		if (!patterns.isEmpty()) {
			p = (Pattern) patterns.get(pattern);
		}

		// Invalid expressions are cached as null as well
		if (p == null) {
			try {
				p = Pattern.compile(pattern);
			} catch (PatternSyntaxException ex) {
				p = null;
			}

			patterns.put(pattern, p);
		}

		return p;
	}
}
