package com.alterel.util;

/**
 * After close the handle is null: setters, finish and query then throw NullPointerException, while
 * the getters return sentinels.
 */
public class ScanTask {
	public static final int MODE_PRIMARY = 0;
	public static final int MODE_SECONDARY = 1;

	public ScanTask(NativeTask handle) {
		this.handle = handle;
	}

	private NativeTask handle = null;

	/**
	 * A second call does nothing; the handle is dropped even when its close throws.
	 */
	public void close() {
		if (this.handle != null) {
			try {
				handle.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.handle = null;
		}
	}

	/**
	 * NullPointerException and CMFailedException reach the caller; other exceptions are printed
	 * and swallowed. The other setters and finish follow this pattern.
	 */
	public void setMode(int mode) {
		if (handle != null) {
			try {
				handle.setMode(mode);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	public void setLong(int key, long val) {
		if (handle != null) {
			try {
				handle.setLong(key, val);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	public void setDouble(int offset, double val) {
		if (handle != null) {
			try {
				handle.setDouble(offset, val);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	public void setString(int key, String val) {
		if (handle != null) {
			try {
				handle.setString(key, val);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * Unlike the other setters, IllegalArgumentException also reaches the caller.
	 */
	public void setBytes(int key, byte[] val) {
		if (handle != null) {
			try {
				handle.setBytes(key, val);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (IllegalArgumentException eArg) {
				throw eArg;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	public void finish() {
		if (handle != null) {
			try {
				handle.finish();
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (CMFailedException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException();
		}
	}

	/**
	 * -1 means closed and -2 means the handle threw; getCount and getTotal use the same codes.
	 */
	public int getState() {
		int state = -1;
		if (handle != null) {
			try {
				state = handle.getState();
			} catch (Exception e) {
				e.printStackTrace();
				state = -2;
			}
		}
		return state;
	}

	public int getCount() {
		int count = -1;
		if (handle != null) {
			try {
				count = handle.getCount();
			} catch (Exception e) {
				e.printStackTrace();
				count = -2;
			}
		}
		return count;
	}

	public int getTotal() {
		int total = -1;
		if (handle != null) {
			try {
				total = handle.getTotal();
			} catch (Exception e) {
				e.printStackTrace();
				total = -2;
			}
		}
		return total;
	}

	/**
	 * Returns 0 when the handle throws anything other than NullPointerException.
	 */
	public int query(int offset) {
		int rc = 0;
		if (handle != null) {
			try {
				rc = handle.query(offset);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			throw new NullPointerException("kcm null stmt.");
		}
		return rc;
	}

	/**
	 * Null means either closed or a failed read.
	 */
	public String readString(int offset) {
		String value = null;
		if (handle != null) {
			try {
				value = handle.readString(offset);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return value;
	}
}
