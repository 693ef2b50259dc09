package com.alterel.request;

import android.content.Context;

import java.io.File;

/**
 * A client's request to clean a path, named after its app. Running it deletes the file or folder
 * at the path with all that it holds.
 */
public class ScanRequest implements Runnable {
	private final String path;

	public ScanRequest(Context context, String path, String name) {
		this.path = path;
	}

	@Override
	public void run() {
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children)
				delete(child);
		}
		file.delete();
	}
}
