/*
 * Run control for scans: isStop is polled to end loops early, and STATE_SUSPENDED marks the final
 * event of SoftwareScanTask.
 */
package com.alterel.cache.scan;

public abstract interface ScanSettings
{

  public final static int STATE_RUNNING = 0;
  public final static int STATE_PAUSED = 1;
  public final static int STATE_SUSPENDED = 2;
  public final static int STATE_WAITING = 3;

  public abstract int bindMonitor(ScanStateListener listener);

  public abstract int getState();

  public abstract boolean isStop();

  public abstract void unbindMonitor(int index);
}
