package com.app.cleaner.cache;

/**
 * CacheManager keeps its engine open 8 s after a scan, on the database of the test that opened
 * it: this closes it, so that the next scan opens the current test's database.
 */
public class EngineReset {
	public static void closeEngine() {
		synchronized (CacheManager.lock) {
			CacheManager.getInstance().release();
		}
	}
}
