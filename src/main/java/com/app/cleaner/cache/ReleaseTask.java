/*
 * Timer task from CacheManager.scheduleRelease that gives back one engine reference and releases
 * the engine once no references remain.
 */
package com.app.cleaner.cache;

import java.util.TimerTask;

class ReleaseTask extends TimerTask {
	final CacheManager manager;
	ReleaseTask(CacheManager manager) {
		super();
		this.manager = manager;
	}
	@Override
	public void run() {
        synchronized (CacheManager.lock) 
        {
            CacheManager.refCount--;
            if (CacheManager.refCount == 0) 
            {
            	manager.release();
            }
		}
	}
}
