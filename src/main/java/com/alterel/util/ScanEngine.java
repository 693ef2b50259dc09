package com.alterel.util;

public class ScanEngine {
	private NativeEngine engine = new NativeEngine();

	private boolean initialized = false;

	/**
	 * Repeated calls return 0 once initialized; an engine exception leaves ret at -1 and the
	 * engine uninitialized.
	 */
	public int init(String machineCode) {
		if (this.initialized) {
			return 0;
		} else {
			int ret = -1;
			try {
				ret = engine.init(machineCode);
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

	/**
	 * Returns null if the engine throws or yields no task.
	 */
	public ScanTask openTask(String dbname) {
		NativeTask kt = null;
		try {
			kt = engine.openTask(dbname);
		} catch (Exception e) {
			e.printStackTrace();
		}

		ScanTask t = null;
		if (kt != null) {
			t = new ScanTask(kt);
		}
		return t;
	}
}
