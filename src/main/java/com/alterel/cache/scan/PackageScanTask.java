/*
 * Scans a list of PackageInfo objects with a CacheScanner and streams each resulting AppItem to
 * the listener. Callers set the PackageManager, package list and mode before runScan, which opens
 * the scanner with the mode and walks the packages until the settings say stop. Progress codes
 * come in a fixed order: 5 with the package count; per package, 2 with its label, 3 for each
 * reported item and 6 at the end; and finally 1. The scanner is closed in a finally block.
 */
package com.alterel.cache.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alterel.common.KcmUtilLoader;
import com.alterel.util.FileScanner;
import com.app.cleaner.item.AppItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PackageScanTask extends AbstractScanTask
{
  public static final int ACTION_SCAN = 1;
  public static final int ACTION_ANALYZE = 2;
  public static final int ACTION_CLEAN = 3;
  public static final int ACTION_VERIFY = 4;
  public static final int ACTION_REPORT = 5;
  public static final int ACTION_REFRESH = 6;
  public static final int OPTION_SCAN_SIZE = 1;
  public static final int OPTION_SKIP_SIZE = 2;
  public static final int OPTION_DELETE_FILES = 4;
  public static final int OPTION_SKIP_CHECK = 8;
  public static final int OPTION_KEEP = 16;
  public static final int OPTION_FORCE = 32;
  /**
   * Elements are cast to PackageInfo, so the list must hold only PackageInfo objects.
   */
  private List packages = null;
  private PackageManager packageManager = null;
  /**
   * Bit set read by runScan; the default -1 has every bit set, so both the 0x1 and 0x4 checks
   * below pass and files get scanned.
   */
  private int mode = -1;

  public void setMode(int mode)
  {
    this.mode = mode;
  }

  public int getMode() {
    return this.mode; } 
  /**
   * Returns false only when no PackageManager is set. A null or empty package list, or a native
   * library that fails to load, still reports progress 5 then 1 and returns true without scanning.
   */
  @Override
  public boolean runScan(ScanSettings settings) {
    boolean f = true;
    
    do {
    	// Checked first: without a PackageManager no progress is reported at all, unlike the
    	// empty-list and failed-load paths.
    	if(packageManager==null){
    		f=false;
    		break;
    	}
    	if (this.packages != null) {
	        if (!this.packages.isEmpty()) {
	        	if (!KcmUtilLoader.initKcmUtil(false)) {
	          if (this.listener != null) {
	            this.listener.onProgress(5, 0, 0, null);
	            this.listener.onProgress(1, 0, 0, null);
	          }
	          
	          break;
	        }
	
	        CacheScanner scanner = new CacheScanner();
	        scanner.open(settings, this.mode);
	
	        try {
	          if (this.listener != null) {
	            this.listener.onProgress(5, this.packages.size(), 0, null);
	          }
	          // With a TaskController as settings, this isStop check blocks while the controller
	          // is waiting, so it is also the pause point between packages.
	          for (int i = 0; (i < this.packages.size()) && ((settings == null) || (!settings.isStop())); i++) {
	            PackageInfo item = (PackageInfo)this.packages.get(i);
	            // This label is appended to each item's own label below; for example, an item
	            // "Cache" in a package labelled "Notes" becomes "Cache (Notes)".
	            String label = item.applicationInfo.loadLabel(this.packageManager).toString();
	            if (this.listener != null) {
	              this.listener.onProgress(2, 0, 0, label);
	            }
	
	            // One array per package, zeroed again for every item so counts from the previous
	            // item do not carry into the next.
	            long[] consequence = new long[3];
	            ArrayList scans = scanner.scanPackage(item);
	            if (scans != null) {
	              for (int j = 0; j < scans.size(); j++) {
	                AppItem next = (AppItem)scans.get(j);
	                if (!TextUtils.isEmpty(label)) {
	                  next.setLabel(next.getLabel() + " (" + label + ")");
	                }
	                // Items that carry a description start disabled; only those with an empty
	                // description are enabled.
	                next.setEnabled(TextUtils.isEmpty(next.getDescription()));
	                long size = 0L;
	                consequence[0] = 0L;
	                consequence[1] = 0L;
	                consequence[2] = 0L;
	                // Files are scanned only when the mode has both 0x1 and 0x4 set (for example,
	                // mode 5); mode 1 alone leaves size at 0.
	                if ((this.mode & 0x1) != 0) {
	                  if ((this.mode & 0x2) != 0);
	
	                  if ((this.mode & 0x4) != 0)
	                  {
	                    size = 1L;
	                    FileScanner.scanFiles(new File(next.getApkPath()), consequence, new ScanCancelCallback(this, settings));
	                  }
	
	                }
	
	                // only checked when the files were not scanned above
	                boolean notFound = false;
	                if ((size == 0L) && (!FileScanner.scanNativePaths(next.getApkPath(), 3, new CleanCancelCallback(this, settings), null, null))) {
	                  notFound = true;
	                }
	                // An item is reported when the file scan found something in consequence[0], or
	                // when no file scan ran and scanNativePaths returned false; a file scan that
	                // left consequence[0] at 0 drops the item.
	                if ((consequence[0] > 0L) || ((size == 0L) && notFound)) {
	                  if (size != 0L) {
	                    next.setTime(consequence[0]);
	                  }

	                  // Without a file scan, consequence[2] is still 0 from the reset, so the
	                  // timestamp becomes 0.
	                  next.setTimestamp(consequence[2]);

	                  if (this.listener != null) {
	                    this.listener.onProgress(3, 0, 0, next);
	                  }
	                }
	              }
	            }
	            if (this.listener != null) {
	              this.listener.onProgress(6, 0, 0, null);
	            }
	          }
	
	        }
	        finally
	        {
	          // Close failures are printed and swallowed, so the final progress 1 still goes out;
	          // an exception from the loop itself passes through finally and skips it.
	          try
	          {
	            scanner.close();
	          } catch (Exception exception) {
	            exception.printStackTrace();
	          }
	
	        }
	        // The final progress 1 carries 1 when the settings are suspended, else 0.
	        if (this.listener != null)
	          this.listener.onProgress(1, (settings != null && ScanSettings.STATE_SUSPENDED == settings.getState()) ? 1 : 0, 0, null);
	      }
	      else {
	        if (this.listener != null) {
	          this.listener.onProgress(5, 0, 0, null);
	          this.listener.onProgress(1, 0, 0, null);
	        }
	        break; } 
    	}else {
            if (this.listener != null) {
                this.listener.onProgress(5, 0, 0, null);
                this.listener.onProgress(1, 0, 0, null);
              }
    	}
    	
    }while (false);
    
      return f;
  }

  public void setPackages(List packages){
    this.packages = packages;
  }

  public void setPackageManager(PackageManager packageManager) {
    this.packageManager = packageManager; }

  private boolean negate(boolean input) { return !input; }
}
