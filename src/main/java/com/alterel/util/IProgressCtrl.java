package com.alterel.util;

/**
 * Polled by the scans, the native scanner included; true asks them to stop.
 */
public interface IProgressCtrl {
	boolean isStop();
}
