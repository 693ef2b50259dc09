/*
 * Wraps a NativeEngine and tracks whether init succeeded, so a repeated init returns 0 at once and
 * release calls the engine only after a successful init; openTask returns null when the native
 * call fails.
 */
package com.alterel.util;

public class ScanEngine {
	private NativeEngine engine = new NativeEngine();

	private boolean initialized = false;

	public int init(String databasePath) {
		if (this.initialized) {
			return 0;
		} else {
			// Stays -1 if the native init throws; only a 0 result marks the engine initialized, so
			// a failed init can be retried.
			int ret = -1;
			try {
				ret = engine.init(databasePath);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (ret == 0) {
				this.initialized = true;
			}

			return ret;
		}

	}

	public void release() {
		if (this.initialized) {
			try {
				engine.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.initialized = false;
		}
	}

	public ScanTask openTask(String sql) {
		NativeTask nativeTask = null;
		try {
			nativeTask = engine.openTask(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ScanTask task = null;
		if (nativeTask != null) {
			task = new ScanTask(nativeTask);
		}
		return task;
	}
}
