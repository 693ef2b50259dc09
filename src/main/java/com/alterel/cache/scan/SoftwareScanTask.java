/*
 * For each top-level folder of external storage, looks up database rows describing app folders
 * under it. Rows are kept when their folder exists and none of their packages is installed, and
 * they are reported as IconItems through numbered ProgressListener events. runScan builds a
 * FileScanner and the installed-package list, then scanExternalStorage gets a ScanEngine from
 * CacheManager and, when storage is mounted, runs scanDatabase. Rows of the same package merge
 * into one item with several entries, and the collected folders become exact-path exclusions of
 * that FileScanner through excludeItems. filterFlags bits choose the alert clause, folder
 * statistics and exclusion, and ScanSettings is polled throughout to stop early.
 */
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
  /**
   * Bits of filterFlags; the code below tests them by their numeric values.
   */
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
  /**
   * Names of installed packages, filled on the first runScan that finds the list empty; rows
   * naming any of them are dropped.
   */
  private List installedPackages = new ArrayList();
  /**
   * Set only during runScan; excludeItems does nothing while it is null.
   */
  private FileScanner scanner = null;
  /**
   * -1 sets every bit, so by default there is no alert clause, folder statistics are gathered for
   * every row, and FILTER_ALERT exclusion runs.
   */
  private int filterFlags = -1;
  /**
   * Uptime in milliseconds of the first enabled item added; it stays 0 until then and is never
   * reset.
   */
  private long firstMatchTime = 0L;

  /**
   * Returns false for every path. scanDatabase uses it to decide which items start checked, which
   * paths send event 8 and, with FILTER_OBSOLETE, which are dropped.
   */
  @Override
  public boolean accept(String path)
  {
    return false;
  }

  /**
   * Registers each item's folders as exclusions of the current FileScanner: every entry when the
   * item has merged entries, otherwise its title. Trailing slashes are removed because FileScanner
   * compares exact getPath strings. Requires FILTER_ALERT and a live scanner, and returns as soon
   * as a stop is seen.
   */
  public void excludeItems(List filterItems, ScanSettings scanSettings)
  {
    if ((filterItems == null) || (filterItems.isEmpty()) || (this.scanner == null) || ((0x4 & this.filterFlags) == 0))
      return;

    for (Iterator i = filterItems.iterator(); i.hasNext(); ){
      if ((scanSettings != null) && (scanSettings.isStop())){
        return;
      }

      IconItem item = (IconItem) i.next();
      if (item == null)
        continue;

      if (item.getEntries().isEmpty()){
        String title = item.getTitle();
        if (title != null) this.scanner.addExcludedPath(PathUtil.removeSlash(title));
        continue;
      }

      for (Iterator j = item.getEntries().iterator(); j.hasNext(); ){
        String entry = (String) j.next();
        if (entry != null) this.scanner.addExcludedPath(PathUtil.removeSlash(entry));
      }
    }
  }

  public int getFilterFlags()
  {
    return this.filterFlags;
  }

  public void setFilterFlags(int flags)
  {
    this.filterFlags = flags;
  }


  /**
   * Runs synchronously. An exception from the scan propagates after event 2 is sent, and a normal
   * return gives true.
   */
  @Override
  public boolean runScan(ScanSettings scanSettings)
  {
    boolean result = true;
    try{
      scanner = new FileScanner();
      // A failed or empty package query leaves the list empty, so the next run queries again.
      if (installedPackages.isEmpty()) loadInstalledPackages();

      if (((scanSettings == null) || (!scanSettings.isStop())) && ((scanSettings == null) || (!scanSettings.isStop()))){
        scanExternalStorage(scanSettings);
      }
      // The scanner is dropped only after scanExternalStorage, because excludeItems needs it
      // during that call.
      scanner = null;
    }
    finally{
      if (this.listener != null){
        // Event 2 is always sent, even when the scan throws. The second argument is 1 only when
        // the settings are suspended.
        this.listener.onProgress(2, ((scanSettings != null) && (ScanSettings.STATE_SUSPENDED == scanSettings.getState()))?1:0, 0, null);
      }
    }

    return result;
  }

  /**
   * For each top-level directory of external storage, queries softdetail rows whose filepath
   * starts with that directory's path relative to the root. Qualifying rows become IconItems
   * merged by package, and the items are finally handed to excludeItems. Event 4 carries the entry
   * count as max; then each entry sends 5 and 1 (the relative path), a new item sends 6, a merge
   * sends 7 with the old and new items, and an accepted path sends 8.
   */
  private void scanDatabase(ScanEngine engine, ScanSettings settings)
  {
    if (engine == null)
      return;
    ArrayList items = new ArrayList();
    File[] files = getExternalFiles();
    String rootPath = Environment.getExternalStorageDirectory().toString();
    int rootLength = rootPath.length();
    if (files != null)
    {
      int fileCount = files.length;
      if (this.listener != null)
        this.listener.onProgress(4, 0, fileCount, null);
      ScanTask task = null;
      try
      {
        String alertFilter = "";
        // Bit 0x100 clear keeps only rows with an alert; otherwise bit 0x200 clear keeps only rows
        // without one. With both bits set there is no alert clause.
        if (0 == (0x100 & this.filterFlags))
        {
          alertFilter = " AND " + "alertinfo" + "!=''";
        }
        else if (0 == (0x200 & this.filterFlags))
        {
          alertFilter = " AND " + "alertinfo" + "=''";
        }

        // The single placeholder is bound per directory, and the column indexes read below follow
        // this SELECT order: 0 name, 1 package names, 2 path, 3 srsid, 4 _id, 5 alert.
        String sql = (" SELECT softEnglishname, apkname, filepath, srsid, _id, alertInfo FROM " + "softdetail" + " WHERE " + "filepath" + " LIKE ?" + alertFilter).trim();

        task = engine.openTask(sql);
        if (null == task)
          return;

        for (int t = 0; t < fileCount; t++){
          if ((settings != null) && (settings.isStop())){
            // stopped: the collected items are not used
            return;
          }
          if (this.listener != null){
            this.listener.onProgress(5, 0, 0, null);
          }
          String cacheDirName = files[t].toString();

          // Example: root /storage/emulated/0 and entry /storage/emulated/0/tencent give /tencent,
          // bound as /tencent% so LIKE matches any filepath starting with /tencent.
          String relativePath = cacheDirName.substring(rootLength, cacheDirName.length());
          if (this.listener != null){
            this.listener.onProgress(1, 0, 0, relativePath);
          }
          if (files[t].isDirectory()) {
            // reset and clearBindings prepare the reused statement before the new value is bound.
            task.reset();
            task.clearBindings();
            task.setString(1, relativePath + "%");

            // 1 means a first row exists; otherwise the loop moves to the next top-level entry.
            if (1 != task.moveToFirst()) continue;

            do{
                if (settings != null && settings.isStop()){
                    break;
                }
                String packageNames = task.readString(1);
                String path = task.readString(2);
                // In this do-while, continue jumps to the moveToNext condition, so it goes on to
                // the next row, not the next directory.
                if ((TextUtils.isEmpty(packageNames)) || (TextUtils.isEmpty(path)))
                    continue;

                // Stored paths are relative to the storage root. A row is used only if its folder
                // exists and is neither equal to nor under a folder already collected.
                path = rootPath + path;
                if ((fileExists(path)) && (!isAlreadyListed(path, items))){
                  // apkname may join several packages with '+'; the first one becomes the item's
                  // package name.
                  String[] packages = packageNames.split("\\+");
                  // rows of installed packages are skipped
                  int installed = 0;
                  for (int p = 0; p < packages.length; p++)
                    if (isInstalledPackage(packages[p])) {
                      installed = 1;
                      break;
                    }

                  if (0 != installed)
                    continue;

                  int accepted = 0;

                  if (accept(path)){
                      accepted = 1;
                      if (this.listener != null){
                          this.listener.onProgress(8, 0, 0, path);
                      }
                      // With FILTER_OBSOLETE set, accepted paths are reported but not collected.
                      if(0 != (0x20 & this.filterFlags))continue;
                  }

                  IconItem tempItem = new IconItem();
                  tempItem.setTitle(path);

                    // An empty alertInfo gives an enabled item; a row with an alert gives a
                    // disabled one.
                    boolean noAlert = TextUtils.isEmpty(task.readString(5));

                  tempItem.setEnabled(noAlert);

                  long stats[] = { 0, 0, 0};

                  // Folder statistics need FILTER_APP together with FILTER_LARGE for an alert-free
                  // row or FILTER_HIDDEN for an alerting one; otherwise all three stay 0. The walk
                  // polls settings through ScanStopper.
                  if(0 != (0x1 & this.filterFlags) && ( ((0x40 & this.filterFlags) != 0) && noAlert || ((0x80 & this.filterFlags) != 0) && !noAlert)){
                      com.alterel.util.FileScanner.scanFiles(new File(path), stats, new ScanStopper(SoftwareScanTask.this, settings));
                  }

                  // A stop during the statistics walk drops this row and leaves the row loop; the
                  // directory loop then returns at its own stop check, unless this was the last
                  // directory.
                  if ((settings != null) && (settings.isStop()))
                      break;

                  tempItem.setPath(TextLookup.lookup("softdetail", "softEnglishname", task.readInt(3), task.readString(0)));

                  tempItem.setSummary(TextLookup.lookup("softdetail", "alertInfo", task.readInt(3), task.readString(5)));

                  // stats[0] replaces the item's time only when it is positive, while stats[1] and
                  // stats[2] are always set.
                  if (0L < stats[0])
                      tempItem.setTime(stats[0]);

                  tempItem.setEndTime(stats[1]);
                  tempItem.setStartTime(stats[2]);
                  tempItem.setPackageName(packages[0]);
                  tempItem.setPosition(0);
                  // The _id column becomes the badge count.
                  tempItem.setBadgeCount(task.readInt(4));

                  if (accepted != 0)
                      tempItem.setChecked(true);

                  tempItem.setEnabled(noAlert);

                    int index = 0;
                    int isNew = 1;
                    // An existing item with the same package is replaced by a merged copy. The
                    // merge collects the existing item's entries (or its title) and the new title
                    // as entries, sums the three counters, and stays enabled only if both items
                    // were.
                    if (items.contains(tempItem))
                    {
                        // items.contains relies on IconItem equality. If no listed item shares the
                        // package name, the loop ends with isNew still 1 and the row is appended.
                        for (index = 0; index < items.size(); index++)
                        {
                            IconItem existingItem = (IconItem)items.get(index);
                            if (!tempItem.getPackageName().equals(existingItem.getPackageName()))
                                continue;

                            // If the existing item already lists this path, nothing is merged, but
                            // the existing item is still replaced by the new one.
                            if (!existingItem.getEntries().contains(tempItem.getTitle()))
                            {
                                if (existingItem.getEntries().isEmpty())
                                    tempItem.addEntry(existingItem.getTitle());
                                else
                                    tempItem.getEntries().addAll(existingItem.getEntries());

                                // Example: an existing /sdcard/a with start time 5 and a new
                                // /sdcard/b with 3 yield entries [/sdcard/a, /sdcard/b] and start
                                // time 8.
                                tempItem.addEntry(tempItem.getTitle());
                                tempItem.setStartTime(existingItem.getStartTime() + tempItem.getStartTime());

                                long time = existingItem.getTime() + tempItem.getTime();

                                if (time > 0L)
                                    tempItem.setTime(time);

                                tempItem.setEndTime(existingItem.getEndTime() + tempItem.getEndTime());

                                boolean enabled = true;

                                if (!existingItem.isEnabled() || !tempItem.isEnabled())
                                    enabled = false;

                                // This is true only when the existing item was disabled and the
                                // new one enabled, so the merged item keeps the existing item's
                                // alert summary.
                                if (tempItem.isEnabled() && !enabled)
                                    tempItem.setSummary(existingItem.getSummary());

                                tempItem.setEnabled(enabled);
                            }
                            // index now points at the item being replaced.
                            isNew = 0;
                            break;
                        }
                    }

                    if (1 == isNew)
                    {
                        items.add(tempItem);

                        if ((0L == this.firstMatchTime) && (tempItem.isEnabled()))
                            this.firstMatchTime = SystemClock.uptimeMillis();

                        if (this.listener != null)
                            this.listener.onProgress(6, 0, 0, tempItem);
                    }else{
                        if (this.listener != null)
                            this.listener.onProgress(7, 0, 0, new CachePair((IconItem)items.get(index), tempItem));
                        items.set(index, tempItem);
                    }
                }
            }
            while (1 == task.moveToNext());
          }
        }
      }catch (Exception e){
        // Any failure, including one from the listener, is rethrown unchecked after the finally
        // block closes the statement.
        throw new RuntimeException(e);
      }finally{
        if(task != null){
          try{
            // Close errors are printed, not thrown, so they can't replace the exception already
            // propagating.
            task.close();
          }catch(Exception e){
            e.printStackTrace();
          }catch(Error error){
            error.printStackTrace();
          }
        }
      }
    }
    // Reaching here feeds every collected folder to the scanner's exclusions; excludeItems itself
    // returns at once if a stop is pending.
    if (items.isEmpty())
      return;
    excludeItems(items, settings);
  }

  /**
   * Adding a slash to parent keeps /a/b from counting as the parent of /a/bc. /a/b/c passes, and
   * /a/b itself fails the length check.
   */
  private boolean isSubPathOf(String parent, String path)
  {
    parent = PathUtil.addSlash(parent);
    if (path.length() <= parent.length())
      return false;

    return path.startsWith(parent);
  }

  /**
   * An item with merged entries is checked against those entries only, not its title; an equal
   * path or a path beneath counts as listed.
   */
  private boolean isAlreadyListed(String path, List items)
  {
    if ((items == null) || (items.size() == 0))
      return false;

    for (Iterator i = items.iterator(); i.hasNext(); ){
        IconItem listed = (IconItem) i.next();

        if (!listed.getEntries().isEmpty()){
            for (Iterator j = listed.getEntries().iterator(); j.hasNext(); ){
                String entry = (String) j.next();
                if (entry == null)
                    continue;

                if (path.equals(entry))
                    return true;

                if (isSubPathOf(entry, path))
                    return true;
            }
            continue;
        }

        if (path.equals(listed.getTitle()))
            return true;

        if (isSubPathOf(listed.getTitle(), path))
            return true;
    }

    return false;
  }

  private boolean fileExists(String path)
  {
    return new File(path).exists();
  }

  /**
   * Returns null when storage isn't a directory; listFiles can also return null, which
   * scanDatabase checks.
   */
  private File[] getExternalFiles()
  {
    File root = Environment.getExternalStorageDirectory();
    if ((root != null) && root.isDirectory() && root.exists())
      return root.listFiles();

    return null;
  }

  /**
   * Event 3 is sent first, even when nothing more runs. The database is read only when external
   * storage is mounted, and scheduleRelease runs whenever an engine was obtained, with its
   * failures only printed.
   */
  private void scanExternalStorage(ScanSettings settings)
  {
    if (this.listener != null)
      this.listener.onProgress(3, 0, 0, null);

    // When KcmUtilLoader.initKcmUtil(false) is false, only event 3 is sent and the database is never
    // read.
    if (!KcmUtilLoader.initKcmUtil(false))
      return;

    CacheManager cacheManager = CacheManager.getInstance();
    String state = Environment.getExternalStorageState();

    ScanEngine engine = cacheManager.getHelper();
    if (engine == null)
      return;
    try{
      if (Environment.MEDIA_MOUNTED.equals(state)){
        scanDatabase(engine, settings);
      }
      return;
    }finally{
      try{
        cacheManager.scheduleRelease();
      }catch(Exception e){
        e.printStackTrace();
      }catch(Error error){
        error.printStackTrace();
      }
    }
  }

  /**
   * Names are added in the order PackageManager returns them, and a failed query is printed.
   */
  private void loadInstalledPackages()
  {
    PackageManager pm = MoSecurityApplication.getInstance().getPackageManager();
    List packages = null;
    try{
      packages = pm.getInstalledPackages(0);
    }catch(Exception e){
      e.printStackTrace();
    }
    if(packages != null){
      int count = packages.size();
      for(int j = 0;j < count;j++){
        installedPackages.add(((PackageInfo)packages.get(j)).packageName);
      }
    }
  }

  /**
   * Linear search through the list for each package name.
   */
  private boolean isInstalledPackage(String packageName){
    return installedPackages.contains(packageName);
  }

}
