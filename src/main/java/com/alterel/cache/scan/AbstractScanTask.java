/*
 * Stores the ProgressListener for subclasses; it stays null until setListener is called.
 */
package com.alterel.cache.scan;

public abstract class AbstractScanTask
  implements ScanController
{
  protected ProgressListener listener = null;
  
  @Override
  public void setListener(ProgressListener listener)
  {
    this.listener = listener;
  }
}
