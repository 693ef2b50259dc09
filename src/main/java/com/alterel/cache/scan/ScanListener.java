/*
 * Callbacks FileScanner raises while walking storage, plus the isStop poll from IProgressCtrl,
 * which the walker checks between entries.
 */
package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

import java.io.File;

public abstract interface ScanListener
  extends IProgressCtrl
{
  public abstract void onDirectoryEnter(String path, int count);
  
  public abstract void onEntry(int level, File dir, File entry);
  
  public abstract void onFileMarked(File file, int value);
  
  public abstract void onFileMatched(File file, int value);
  
  public abstract void onScanPath(String path);
  
  public abstract void onTotal(int count);
}
