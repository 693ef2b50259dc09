/*
 * Adapts scanner progress events to an ICacheCallback, mapping each event type to one remote call.
 * State carries between events: type 2 records the current path, and types 4 and 6 bump a shared
 * counter. A later type-6 event therefore asks the client about the last recorded path with the
 * running count, and a true answer pauses the scan through the shared TaskController.
 */
package com.alterel;

import android.os.RemoteException;

import com.app.cleaner.item.AppItem;
import com.alterel.cache.scan.ProgressListener;
import com.alterel.cache.scan.TaskController;
import com.alterel.sdk.ICacheCallback;

public  class CacheCallbackWrapper implements ProgressListener {
	private ICacheCallback callback;
	private TaskController 	completion;
	private int count = 0;
	/**
	 * Set only by type-2 events; until the first one arrives it is null, and a type-6 event passes
	 * that null to isAllowed.
	 */
	private String lastPath;
	
	public CacheCallbackWrapper(ICacheCallback callback, TaskController completion) {
		this.callback = callback;
		this.completion = completion;
	}
	
	@Override
	public void onProgress(int type, int percent, int max, Object content) {
		
		switch (type) {
		case 1:
			try {
				callback.clear();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		
		case 2:
			lastPath = (String) content;
			break;
			
		case 3:
			AppItem item = (AppItem) content;
			try {
				callback.store(item.getLabel(), item.getApkPath(), item.getPackageName(), item.isEnabled(),
						item.getDescription(), item.getDataPath());
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		
		case 4:
			count++;
			break;
			
		case 6:
			count++;
			try {
				// The callback returns true when the client wants the scan paused
				if (callback.isAllowed(lastPath, count))
				{
					completion.pause();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
			break;
		
		case 5:
			
			try {
				// Here the percent argument, not max, is forwarded as the limit.
				callback.setLimit(percent);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
			break;
		default:
			break;
		}
		
	}

}
