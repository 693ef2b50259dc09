package com.alterel.cache.scan;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.cleaner.item.IconItem;
import com.app.cleaner.cache.CacheManager;
import com.alterel.common.KcmUtilLoader;
import com.alterel.common.TextLookup;
import com.alterel.util.ScanEngine;
import com.alterel.util.ScanTask;
import com.ixvatra.security.MoSecurityApplication;
import com.ixvatra.security.util.PathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Matches top-level external storage folders against softdetail rows and groups them by package.
 * The results become FileScanner exclusions. Rows naming an installed package are dropped.
 */
public class SoftwareScanTask extends AbstractScanTask
  implements PathFilter
{
  public static final int SORT_NAME = 1;
  public static final int SORT_SIZE = 2;
  public static final int SORT_DATE = 3;
  public static final int SORT_TYPE = 4;
  public static final int SORT_PATH = 5;
  public static final int SORT_COUNT = 6;
  public static final int SORT_STATE = 7;
  public static final int SORT_ALL = 8;
  public static final int FILTER_APP = 1;
  public static final int FILTER_SOFT = 2;
  public static final int FILTER_ALERT = 4;
  public static final int FILTER_ADS = 8;
  public static final int FILTER_CACHE = 16;
  public static final int FILTER_OBSOLETE = 32;
  public static final int FILTER_LARGE = 64;
  public static final int FILTER_HIDDEN = 128;
  public static final int FILTER_SYSTEM = 256;
  public static final int FILTER_USER = 512;
  private List installedPackages = new ArrayList();
  private FileScanner scanner = null;
  /**
   * -1 sets every bit. Bit 4 gates excludeItems, and bits 0x100 and 0x200 pick alert rows. Bit 1
   * together with 0x40 or 0x80 enables folder sizing, and 0x20 drops accepted paths.
   */
  private int filterFlags = -1;
  private long firstMatchTime = 0L;

  @Override
  public boolean accept(String paramString)
  {
    // Always false, so no item is pre-checked and the 0x20 bit never drops one.
    return false;
  }

  /**
   * Runs only with bit 4 set and a live scanner. An item without entries excludes its title; a
   * merged item excludes each entry instead.
   */
  public void excludeItems(List filterItems, ScanSettings scanSettings)
  {
    if ((filterItems == null) || (filterItems.isEmpty()) || (this.scanner == null) || ((0x4 & this.filterFlags) == 0))
      return;

    for (Iterator i = filterItems.iterator(); i.hasNext(); ){
      if ((scanSettings != null) && (scanSettings.isStop())){
        return;
      }

      IconItem localIconItem = (IconItem) i.next();
      if (localIconItem == null)
        continue;

      if (localIconItem.getEntries().isEmpty()){
        String str = localIconItem.getTitle();
        if (str != null) this.scanner.addExcludedPath(PathUtil.removeSlash(str));
        continue;
      }

      for (Iterator j = localIconItem.getEntries().iterator(); j.hasNext(); ){
        String entry = (String) j.next();
        if (entry != null) this.scanner.addExcludedPath(PathUtil.removeSlash(entry));
      }
    }
  }

  public int getFilterFlags()
  {
    return this.filterFlags;
  }

  public void setFilterFlags(int paramInt)
  {
    this.filterFlags = paramInt;
  }


  @Override
  public boolean runScan(ScanSettings scanSettings)
  {
    boolean bool = true;
    try{
      // A fresh scanner per run, so exclusions from earlier runs do not carry over.
      scanner = new FileScanner();
      // Loaded only while empty, so packages installed later are not seen by this task.
      if (installedPackages.isEmpty()) loadInstalledPackages();

      if (((scanSettings == null) || (!scanSettings.isStop())) && ((scanSettings == null) || (!scanSettings.isStop()))){
        scanExternalStorage(scanSettings);
      }
      scanner = null;
    }
    finally{
      if (this.listener != null){
        // Event 2 is always sent, even when the scan throws. The second argument is 1 only when
        // the settings are suspended.
        this.listener.onProgress(2, ((scanSettings != null) && (ScanSettings.STATE_SUSPENDED == scanSettings.getState()))?1:0, 0, null);
      }
    }

    return bool;
  }

  private void scanDatabase(com.alterel.util.ScanEngine paramScanEngine, com.alterel.cache.scan.ScanSettings paramScanSettings)
  {
    if (paramScanEngine == null)
      return;
    ArrayList localArrayList = new ArrayList();
    File[] arrayOfFiles = getExternalFiles();
    String str1 = Environment.getExternalStorageDirectory().toString();
    // Cuts each child to a storage-relative path: for example, "/mnt/sdcard" has 11 characters, so
    // "/mnt/sdcard/Foo" becomes "/Foo".
    int i = str1.length();
    if (arrayOfFiles != null)
    {
      int j = arrayOfFiles.length;
      if (this.listener != null)
        this.listener.onProgress(4, 0, j, null);
      ScanTask localScanTask = null;
      try
      {
        String str2 = "";
        // Bit 0x100 clear keeps only rows with alert info. Otherwise, bit 0x200 clear keeps only
        // rows without it. With both bits set, no filter applies.
        if (0 == (0x100 & this.filterFlags))
        {
          str2 = " AND " + "alertinfo" + "!=''";
        }
        else if (0 == (0x200 & this.filterFlags))
        {
          str2 = " AND " + "alertinfo" + "=''";
        }

        String str3 = (" SELECT softEnglishname, apkname, filepath, srsid, _id, alertInfo FROM " + "softdetail" + " WHERE " + "filepath" + " LIKE ?" + str2).trim();

        localScanTask = paramScanEngine.openTask(str3);
        if (null == localScanTask)
          return;

        for (int t = 0; t < j; t++){
          if ((paramScanSettings != null) && (paramScanSettings.isStop())){
            // stopped: the collected items are not used
            return;
          }
          if (this.listener != null){
            this.listener.onProgress(5, 0, 0, null);
          }
          String cacheDirName = arrayOfFiles[t].toString();

          String str4 = cacheDirName.substring(i, cacheDirName.length());
          if (this.listener != null){
            this.listener.onProgress(1, 0, 0, str4);
          }
          if (arrayOfFiles[t].isDirectory()) {
            localScanTask.reset();
            localScanTask.clearBindings();
            // The prefix pattern, for example "/Foo%", selects rows whose filepath lies in this
            // folder.
            localScanTask.setString(1, str4 + "%");

            if (1 != localScanTask.moveToFirst()) continue;

            do{
                if (paramScanSettings != null && paramScanSettings.isStop()){
                    break;
                }
                String str5 = localScanTask.readString(1);
                String str6 = localScanTask.readString(2);
                if ((TextUtils.isEmpty(str5)) || (TextUtils.isEmpty(str6)))
                    continue;

                // Stored paths are relative to the storage root; prefixing gives the absolute
                // path.
                str6 = str1 + str6;
                // Skips paths missing on disk and paths equal to, or inside, an item already
                // listed.
                if ((fileExists(str6)) && (!isAlreadyListed(str6, localArrayList))){
                  // apkname may join several packages with '+'. The row is dropped if any of them
                  // is installed. The first name becomes the item's package.
                  String[] arr = str5.split("\\+");
                  // rows of installed packages are skipped
                  int m = 0;
                  for (int p = 0; p < arr.length; p++)
                    if (isInstalledPackage(arr[p])) {
                      m = 1;
                      break;
                    }

                  if (0 != m)
                    continue;

                  int n = 0;

                  if (accept(str6)){
                      n = 1;
                      if (this.listener != null){
                          this.listener.onProgress(8, 0, 0, str6);
                      }
                      // With bit 0x20 set, an accepted path is reported as event 8 and then
                      // dropped.
                      if(0 != (0x20 & this.filterFlags))continue;
                  }

                  IconItem tempItem = new IconItem();
                  tempItem.setTitle(str6);

                    // An empty alert info enables the item.
                    boolean bAlertFilter = TextUtils.isEmpty(localScanTask.readString(5));

                  tempItem.setEnabled(bAlertFilter);

                  long arrayOfLong2[] = { 0, 0, 0};

                  // Sizing runs only with bit 1 set, plus either bit 0x40 for an item without an
                  // alert or bit 0x80 for one with an alert. Otherwise all three counters stay 0.
                  if(0 != (0x1 & this.filterFlags) && ( ((0x40 & this.filterFlags) != 0) && bAlertFilter || ((0x80 & this.filterFlags) != 0) && !bAlertFilter)){
                      com.alterel.util.FileScanner.scanFiles(new File(str6), arrayOfLong2, new ScanStopper(SoftwareScanTask.this, paramScanSettings));
                  }

                  if ((paramScanSettings != null) && (paramScanSettings.isStop()))
                      break;

                  tempItem.setPath(TextLookup.lookup("softdetail", "softEnglishname", localScanTask.readInt(3), localScanTask.readString(0)));

                  tempItem.setSummary(TextLookup.lookup("softdetail", "alertInfo", localScanTask.readInt(3), localScanTask.readString(5)));

                  if (0L < arrayOfLong2[0])
                      tempItem.setTime(arrayOfLong2[0]);

                  tempItem.setEndTime(arrayOfLong2[1]);
                  tempItem.setStartTime(arrayOfLong2[2]);
                  tempItem.setPackageName(arr[0]);
                  tempItem.setPosition(0);
                  tempItem.setBadgeCount(localScanTask.readInt(4));

                  if (n != 0)
                      tempItem.setChecked(true);

                  tempItem.setEnabled(bAlertFilter);

                    int q = 0;
                    int i1 = 1;
                    // An existing item with the same package is replaced by a merged copy. The
                    // merge collects the existing item's entries (or its title) and the new title
                    // as entries, sums the three counters, and stays enabled only if both items
                    // were.
                    if (localArrayList.contains(tempItem))
                    {
                        for (q = 0; q < localArrayList.size(); q++)
                        {
                            IconItem existingItem = (IconItem)localArrayList.get(q);
                            if (!tempItem.getPackageName().equals(existingItem.getPackageName()))
                                continue;

                            if (!existingItem.getEntries().contains(tempItem.getTitle()))
                            {
                                if (existingItem.getEntries().isEmpty())
                                    tempItem.addEntry(existingItem.getTitle());
                                else
                                    tempItem.getEntries().addAll(existingItem.getEntries());

                                tempItem.addEntry(tempItem.getTitle());
                                tempItem.setStartTime(existingItem.getStartTime() + tempItem.getStartTime());

                                long l = existingItem.getTime() + tempItem.getTime();

                                if (l > 0L)
                                    tempItem.setTime(l);

                                tempItem.setEndTime(existingItem.getEndTime() + tempItem.getEndTime());

                                boolean bool = true;

                                if (!existingItem.isEnabled() || !tempItem.isEnabled())
                                    bool = false;

                                // If only the existing item was disabled, its alert summary is
                                // carried over.
                                if (tempItem.isEnabled() && !bool)
                                    tempItem.setSummary(existingItem.getSummary());

                                tempItem.setEnabled(bool);
                            }
                            // q now holds the index of the item being replaced.
                            i1 = 0;
                            break;
                        }
                    }

                    if (1 == i1)
                    {
                        localArrayList.add(tempItem);

                        // Records the uptime of the first enabled item, once per task.
                        if ((0L == this.firstMatchTime) && (tempItem.isEnabled()))
                            this.firstMatchTime = SystemClock.uptimeMillis();

                        if (this.listener != null)
                            this.listener.onProgress(6, 0, 0, tempItem);
                    }else{
                        // Event 7 carries the old item and the merged item before the slot is
                        // overwritten.
                        if (this.listener != null)
                            this.listener.onProgress(7, 0, 0, new CachePair((IconItem)localArrayList.get(q), tempItem));
                        localArrayList.set(q, tempItem);
                    }
                }
            }
            while (1 == localScanTask.moveToNext());
          }
        }
      }catch (Exception localException){
        // The task is closed in finally whether or not this is thrown.
        throw new RuntimeException(localException);
      }finally{
        if(localScanTask != null){
          try{
            localScanTask.close();
          }catch(Exception localException){
            localException.printStackTrace();
          }catch(Error localError){
            localError.printStackTrace();
          }
        }
      }
    }
    if (localArrayList.isEmpty())
      return;
    excludeItems(localArrayList, paramScanSettings);
  }

  /**
   * True only for a strict descendant: "/a" with "/a/b" is true, but "/a" with "/ab" is false
   * because of the added slash.
   */
  private boolean isSubPathOf(String paramString1, String paramString2)
  {
    paramString1 = PathUtil.addSlash(paramString1);
    if (paramString2.length() <= paramString1.length())
      return false;

    return paramString2.startsWith(paramString1);
  }

  /**
   * A single item's title, or each entry of a merged item, counts as listed together with
   * everything below it.
   */
  private boolean isAlreadyListed(String paramString, List paramList)
  {
    if ((paramList == null) || (paramList.size() == 0))
      return false;

    for (Iterator localIterator1 = paramList.iterator(); localIterator1.hasNext(); ){
        IconItem localObject = (IconItem) localIterator1.next();

        if (!localObject.getEntries().isEmpty()){
            for (Iterator localIterator2 = localObject.getEntries().iterator(); localIterator2.hasNext(); ){
                String str = (String) localIterator2.next();
                if (str == null)
                    continue;

                if (paramString.equals(str))
                    return true;

                if (isSubPathOf(str, paramString))
                    return true;
            }
            continue;
        }

        if (paramString.equals(localObject.getTitle()))
            return true;

        if (isSubPathOf(localObject.getTitle(), paramString))
            return true;
    }

    return false;
  }

  private boolean fileExists(String paramString)
  {
    return new File(paramString).exists();
  }

  private File[] getExternalFiles()
  {
    File localFile = Environment.getExternalStorageDirectory();
    if ((localFile != null) && localFile.isDirectory() && localFile.exists())
      return localFile.listFiles();

    return null;
  }

  private void scanExternalStorage(ScanSettings paramScanSettings)
  {
    if (this.listener != null)
      this.listener.onProgress(3, 0, 0, null);

    // When KcmUtilLoader.initKcmUtil(false) is false, only event 3 is sent and the database is never
    // read.
    if (!KcmUtilLoader.initKcmUtil(false))
      return;

    CacheManager cacheManager = CacheManager.getInstance();
    String str = Environment.getExternalStorageState();

    ScanEngine localScanEngine = cacheManager.getHelper();
    if (localScanEngine == null)
      return;
    try{
      // Only a mounted storage is read. scheduleRelease runs in every case once an engine exists,
      // and its errors are printed, not rethrown.
      if ("mounted".equals(str)){
        scanDatabase(localScanEngine, paramScanSettings);
      }
      return;
    }finally{
      try{
        cacheManager.scheduleRelease();
      }catch(Exception localException){
        localException.printStackTrace();
      }catch(Error localError){
        localError.printStackTrace();
      }
    }
  }

  private void loadInstalledPackages()
  {
    PackageManager pm = MoSecurityApplication.getInstance().getPackageManager();
    List localObject = null;
    try{
      // On failure the list stays empty, so no row is dropped as installed, and the next run tries
      // loading again.
      localObject = pm.getInstalledPackages(0);
    }catch(Exception e){
      e.printStackTrace();
    }
    if(localObject != null){
      int i = localObject.size();
      for(int j = 0;j < i;j++){
        installedPackages.add(((PackageInfo)localObject.get(j)).packageName);
      }
    }
  }

  private boolean isInstalledPackage(String paramString){
    return installedPackages.contains(paramString);
  }

}
