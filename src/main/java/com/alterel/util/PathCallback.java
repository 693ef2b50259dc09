/*
 * Receives each absolute path that FileScanner.collectFiles visits.
 */
package com.alterel.util;

public interface PathCallback {
	void onPath(String path);
}
