/*
 * Receives scan progress as a path and is polled for whether the scan should stop.
 */
package com.alterel.leftover;

public interface ScanCallback {
    public abstract void onProgress(String path);
    public abstract boolean shouldStop();
}
