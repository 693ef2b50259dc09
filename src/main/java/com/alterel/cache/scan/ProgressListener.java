/*
 * Receives numbered events; SoftwareScanTask sends codes 1 through 8.
 */
package com.alterel.cache.scan;

public abstract interface ProgressListener
{
  public abstract void onProgress(int type, int percent, int max, Object content);
}
