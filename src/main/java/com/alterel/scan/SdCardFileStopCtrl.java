package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stops folder checks once the scan stops; a null control never stops them.
 */
class SdCardFileStopCtrl implements IProgressCtrl {

    SdCardFileStopCtrl(SdCardCacheScanTask parent, ScanControl ctrl) {
        super();
        this.control = ctrl;
    }

    @Override
    public boolean isStop() {
        return control != null && control.isStopped();
    }

    private final ScanControl control;
}
