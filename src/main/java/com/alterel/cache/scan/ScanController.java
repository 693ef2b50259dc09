/*
 * Scan task contract: set a ProgressListener before runScan so events reach it.
 */
package com.alterel.cache.scan;

public abstract interface ScanController
{
  public abstract void setListener(ProgressListener listener);
  
  public abstract boolean runScan(ScanSettings settings);
}
