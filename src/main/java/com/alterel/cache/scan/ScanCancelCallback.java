/*
 * Same forwarding as CleanCancelCallback: isStop returns the settings' isStop; PackageScanTask
 * hands this one to FileScanner.scanFiles.
 */
package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

class ScanCancelCallback
  implements IProgressCtrl
{
  ScanCancelCallback(PackageScanTask owner, ScanSettings settings)
  {
    this.owner = owner;this.cancelToken = settings;
  }
  final PackageScanTask owner;
  private final ScanSettings cancelToken;
  @Override
  public boolean isStop() { return this.cancelToken.isStop();
  }
}
