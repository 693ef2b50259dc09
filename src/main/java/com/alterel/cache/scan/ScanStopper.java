package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Lets util.FileScanner poll ScanSettings. With null settings it never requests a stop.
 */
class ScanStopper
  implements IProgressCtrl
{
  final SoftwareScanTask owner;
  private final ScanSettings stopSignal;
  
  ScanStopper(SoftwareScanTask owner, ScanSettings stopSignal)
  {
    this.owner = owner;
    this.stopSignal = stopSignal;
  }
  
  @Override
  public boolean isStop()
  {
    return (this.stopSignal != null) && (this.stopSignal.isStop());
  }
}
