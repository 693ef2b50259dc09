/*
 * Adapts scanner progress events to an IAdDirCallback. Each event type code selects one remote
 * call. The client's answer to a path query can pause the scan through the shared TaskController.
 * Remote failures are printed and the scan goes on.
 */
package com.alterel;

import android.os.RemoteException;

import com.app.cleaner.item.IconItem;
import com.alterel.cache.scan.ProgressListener;
import com.alterel.cache.scan.TaskController;
import com.alterel.sdk.IAdDirCallback;

public  class AdDirCallbackWrapper implements ProgressListener {
	/**
	 * Counts type-1 events and is passed to isAllowed as a running number; it is incremented
	 * before the call, so the third path reported gets 3.
	 */
	private int callCount = 0;
	private IAdDirCallback callback;
	private TaskController 	completion;
	
	public AdDirCallbackWrapper(IAdDirCallback callback, TaskController completion) {
		this.callback = callback;
		this.completion = completion;
	}
	
	@Override
	public void onProgress(int type, int percent, int max, Object content) {
				
		switch (type) {
		case 1: {
			String strPackagePath = (String) content;
			callCount++;
			try {
				// The callback returns true when the client wants the scan paused
				if (callback.isAllowed(strPackagePath, callCount))
				{
					completion.pause();
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
			break;
		case 2:
			try {
				callback.clear();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			
		break;
		case 4: {
			
			try {
				// For type 4 the max argument, not percent, is forwarded as the limit.
				callback.setLimit(max);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		break;
		
		case 6:
			IconItem item = (IconItem) content;
			try {
				callback.report(item.getName(), item.getTitle());
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
			break;
		default:
			break;
		}
		
	}

}
