package com.alterel.cache.scan;

/**
 * Hears each change that TaskController makes: pause, resume, suspend, a timed wait and a wake-up.
 */
public abstract interface ScanStateListener
{
  public abstract void onPause();
  
  public abstract void onWait(long millis);
  
  public abstract void onResume();
  
  public abstract void onSuspend();
  
  public abstract void onWakeUp();
}
