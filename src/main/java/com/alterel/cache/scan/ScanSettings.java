package com.alterel.cache.scan;

public abstract interface ScanSettings
{

  /**
   * Scans poll isStop and return early once it is true.
   */
  public final static int STATE_CONTINUE = 0;
  public final static int STATE_SKIP = 1;
  public final static int STATE_PAUSE = 2;
  public final static int STATE_CANCEL = 3;

  public abstract int bindMonitor(ScanStateListener paramScanStateListener);

  public abstract int getMode();

  public abstract boolean isStop();

  public abstract void setMode(int paramInt);
}
