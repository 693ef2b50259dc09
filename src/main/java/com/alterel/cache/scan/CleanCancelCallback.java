/*
 * Adapts ScanSettings to IProgressCtrl so FileScanner can poll for a stop: isStop forwards to the
 * settings given at construction.
 */
package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

class CleanCancelCallback
  implements IProgressCtrl
{
  CleanCancelCallback(PackageScanTask owner, ScanSettings settings)
  {
    this.owner = owner;this.cancelToken = settings;
  }
  final PackageScanTask owner;
  private final ScanSettings cancelToken;
  @Override
  public boolean isStop() { return this.cancelToken.isStop();
  }
}
