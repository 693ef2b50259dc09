package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

import java.io.File;

/**
 * isStop is polled between entries, so a stop request takes effect at the next check.
 */
public abstract interface ScanListener
  extends IProgressCtrl
{
  /**
   * The count is 0 for an empty or unreadable root.
   */
  public abstract void onDirectoryEnter(String paramString, int paramInt);
  
  public abstract void onEntry(int paramInt, File paramFile1, File paramFile2);
  
  public abstract void onFileMarked(File paramFile, int paramInt);
  
  public abstract void onFileMatched(File paramFile, int paramInt);
  
  public abstract void onScanPath(String paramString);
  
  public abstract void onTotal(int paramInt);
}
