/*
 * Wraps a NativeTask as a prepared statement: bind values with the setters, step through rows with
 * moveToFirst and moveToNext, read columns, then close. Every call forwards to the handle, but
 * failures surface in three ways: binding calls rethrow some exceptions, row moves turn any
 * exception into a code, and reads fall back to a default value.
 */
package com.alterel.util;

/**
 * After close the handle is null: setters, clearBindings and readInt then throw NullPointerException,
 * while the row moves and readString return sentinels.
 */
public class ScanTask {
	public static final int MODE_PRIMARY = 0;
	public static final int MODE_SECONDARY = 1;

	/**
	 * The task owns the handle and releases it in close.
	 */
	public ScanTask(NativeTask handle) {
		this.handle = handle;
	}

	private NativeTask handle = null;

	/**
	 * The handle is cleared even when its close throws, so a second close does nothing and later
	 * calls see the closed state.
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
	 * and swallowed. The other setters and clearBindings follow this pattern.
	 */
	public void setNull(int index) {
		if (handle != null) {
			try {
				handle.setNull(index);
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
	 * Unlike the other setters, an IllegalArgumentException from the handle also reaches the
	 * caller.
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

	public void clearBindings() {
		if (handle != null) {
			try {
				handle.clearBindings();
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
	 * -1 means closed and -2 means the handle threw; moveToNext and reset use the same codes.
	 */
	public int moveToFirst() {
		int result = -1;
		if (handle != null) {
			try {
				result = handle.moveToFirst();
			} catch (Exception e) {
				e.printStackTrace();
				result = -2;
			}
		}
		return result;
	}

	public int moveToNext() {
		int result = -1;
		if (handle != null) {
			try {
				result = handle.moveToNext();
			} catch (Exception e) {
				e.printStackTrace();
				result = -2;
			}
		}
		return result;
	}

	public int reset() {
		int result = -1;
		if (handle != null) {
			try {
				result = handle.reset();
			} catch (Exception e) {
				e.printStackTrace();
				result = -2;
			}
		}
		return result;
	}

	/**
	 * A failure other than NullPointerException is printed and 0 is returned, the same value a
	 * real 0 column gives.
	 */
	public int readInt(int offset) {
		int rc = 0;
		if (handle != null) {
			try {
				rc = handle.readInt(offset);
			} catch (NullPointerException eNull) {
				throw eNull;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Unlike readString, a closed task throws here rather than returning a default.
			throw new NullPointerException("kcm null stmt.");
		}
		return rc;
	}

	/**
	 * Returns null when closed or when the handle throws.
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
