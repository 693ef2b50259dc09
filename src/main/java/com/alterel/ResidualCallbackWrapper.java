/*
 * Adapts scanner progress events to an IResidualCallback, with one remote call per event type. A
 * true answer to a type-1 path query pauses the scan through the shared TaskController. Remote
 * exceptions are printed and ignored.
 */
package com.alterel;

import android.os.RemoteException;

import com.app.cleaner.item.IconItem;
import com.alterel.cache.scan.ProgressListener;
import com.alterel.cache.scan.TaskController;
import com.alterel.sdk.IResidualCallback;

public  class ResidualCallbackWrapper implements ProgressListener {
	private int callCount = 0;
	private IResidualCallback callback;
	private TaskController 	completion;
	
	public ResidualCallbackWrapper(IResidualCallback callback) {
	}
	
	public ResidualCallbackWrapper(IResidualCallback callback, TaskController completion) {
		this.callback = callback;
		this.completion = completion;
	}
	
	@Override
	public void onProgress(int type, int percent, int max, Object content) {
				
		switch (type) {
		case 1: {
			String strPackagePath = (String) content;
			// Incremented before the query, so the first path is reported with count 1.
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
				// As in the ad-folder wrapper, max rather than percent is sent as the limit.
				callback.setLimit(max);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		break;
		
		case 6:
			IconItem item = (IconItem) content;
			try {
				// Title is passed before name here, the reverse of the ad-folder wrapper's report
				// order.
				callback.report(item.getTitle(), item.getName(), item.isEnabled(), item.getSummary());
			} catch (RemoteException e) {
				e.printStackTrace();
			}	
			break;
		default:
			break;
		}
		
	}

}
