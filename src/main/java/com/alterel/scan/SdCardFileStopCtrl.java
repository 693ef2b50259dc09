package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stops folder checks once the scan stops; control must be non-null.
 */
class SdCardFileStopCtrl implements IProgressCtrl {

    SdCardFileStopCtrl(SdCardCacheScanTask parent, ScanControl ctrl) {
        super();
        this.control = ctrl;
    }

    @Override
    public boolean isStop() {
        return control.isStopped();
    }

    private final ScanControl control;
}
