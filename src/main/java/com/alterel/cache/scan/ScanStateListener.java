package com.alterel.cache.scan;

/**
 * Callbacks for the start, pause, resume and stop of a scan, plus byte counts.
 */
public abstract interface ScanStateListener
{
  public abstract void onBegin();
  
  public abstract void onBytes(long paramLong);
  
  public abstract void onPause();
  
  public abstract void onResume();
  
  public abstract void onStop();
}
