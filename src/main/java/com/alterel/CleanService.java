/*
 * A bound Android service that exposes the cleaner's remote interface. Each bind returns a new
 * stub, which holds the service for context and package-manager access. Each scan method builds a
 * scan task, translates the caller's option bits into task flags, wraps the remote callback in a
 * listener paired with a fresh TaskController, and runs the scan. The wrapper can pause the scan
 * through that same controller. Size and file queries go to static helpers.
 */
package com.alterel;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.alterel.request.ScanRequest;
import com.alterel.cache.scan.AdvFolderScanner;
import com.alterel.cache.scan.PackageScanTask;
import com.alterel.cache.scan.SoftwareScanTask;
import com.alterel.cache.scan.TaskController;
import com.alterel.sdk.IAdDirCallback;
import com.alterel.sdk.ICacheCallback;
import com.alterel.sdk.IKSCleaner$Stub;
import com.alterel.sdk.IResidualCallback;
import com.alterel.util.FileScanner;
import com.ixvatra.security.AppPreferences;

import java.io.File;
import java.util.List;

public class CleanService extends Service {

    private final static int DEFAULT_FLAG = 1;
 
    @Override
	public IBinder onBind(Intent intent) {
		// A new stub is created for each bind; the service reference is its only state.
		return new KSCleanerImp(this);
	}
    

    
	public static class KSCleanerImp extends IKSCleaner$Stub {
		private final CleanService service;
		
		public KSCleanerImp(CleanService s) {
			service = s;
		}



		@Override
		public int getVersion() {
			return 1;
		}

		@Override
		public void cleanPath(String path, String appName) {
			ScanRequest request = new ScanRequest(service.getApplicationContext(), path, appName);
			// The request goes to the preferences singleton; no result is reported back to the
			// caller.
			AppPreferences.getInstance(service.getApplicationContext()).submit(request);
		}

		@Override
		public void scanCache(int options, ICacheCallback callback) {
			PackageScanTask task = new PackageScanTask();
			PackageManager pm = service.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			
			task.setPackageManager(pm);
			task.setPackages(packages);
			// Translate the SDK option bits into the scanner's mode bits
			int mode = 0;
			if (0 != (options & 1))
				mode |= 16;
			
			if (0 != (options & 2))
				mode |= 0x20;
			task.setMode(mode);
			
			TaskController completion = new TaskController();
			task.setListener(new CacheCallbackWrapper(callback, completion));
			// The wrapper pauses this same controller, which is how a callback answer halts the
			// scan.
			task.runScan(completion);
			
		}

		@Override
		public void scanResidual(int options,
				IResidualCallback callback) {
			SoftwareScanTask task = new SoftwareScanTask();
			
			// Translate the SDK option bits into the scanner's filter bits
			int mode = 0;	
			if ((options & 1) != 0)
			{
				mode |= 256;
			}
			
			if ((options & 2) != 0)
			{
				mode |= 0x200;
			}
			
			task.setFilterFlags(mode);
			
			TaskController completion = new TaskController();
			task.setListener(new ResidualCallbackWrapper(callback, completion));
			task.runScan(completion);
			
		}

		@Override
		public void registerAdDirCallback(IAdDirCallback callback) {

			AdvFolderScanner task = new AdvFolderScanner();
			// The ad-folder scan takes no caller options; its flags are always zero.
			task.setFlags(0);
			TaskController completion = new TaskController();
			task.setListener(new AdDirCallbackWrapper(callback, completion));
			task.runScan(completion);
		}
		
		@Override
		public long getSize(String path) {
			long result = 0;
			if (path != null)
			{
				// scanFiles fills this array in place, and only slot 0 is read as the size; a null
				// path returns 0 without scanning.
				long[] nSize = {0,0,0};
				// This progress control never asks to stop, so the walk is not cut short by it.
				FileScanner.scanFiles(new File(path), nSize, new NonStoppableProgress(this));
				result = nSize[0];
			}
			return result;
		}
		
		@Override
		public String[] listFiles(String path) {
			// The argument is used as the package name for AppPackageQuery; null comes back when
			// nothing qualifies.
			String[] result = AppPackageQuery.queryPackagesByApk(path, service.getApplicationContext());
			return result;
		}
	}
    
}
