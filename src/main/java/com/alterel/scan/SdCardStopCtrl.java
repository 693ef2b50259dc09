package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stops size counting once the scan stops; control must be non-null.
 */
class SdCardStopCtrl implements IProgressCtrl {

    SdCardStopCtrl(SdCardCacheScanTask parent, ScanControl ctrl) {
        super();
        this.control = ctrl;
    }

    @Override
    public boolean isStop() {
        return control.isStopped();
    }

    private final ScanControl control;
}
