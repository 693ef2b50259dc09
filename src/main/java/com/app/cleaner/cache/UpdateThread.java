/*
 * Runs CacheUpdater.updateVersions on its own thread when init is asynchronous.
 */
package com.app.cleaner.cache;

class UpdateThread extends Thread {
	final CacheUpdater updater;
	UpdateThread(CacheUpdater updater) {
		super();
		this.updater = updater;
	}
	@Override
	public void run() {
		updater.updateVersions();
	}
}
