package com.alterel.cache.scan;

public abstract interface ProgressListener
{
  /**
   * The first argument is an event code; SoftwareScanTask sends codes 1 through 8.
   */
  public abstract void onProgress(int paramInt1, int paramInt2, int paramInt3, Object paramObject);
}
