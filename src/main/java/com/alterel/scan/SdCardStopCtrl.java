package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

/**
 * Stops size counting once the scan stops; a null control never stops it.
 */
class SdCardStopCtrl implements IProgressCtrl {

    SdCardStopCtrl(SdCardCacheScanTask parent, ScanControl ctrl) {
        super();
        this.control = ctrl;
    }

    @Override
    public boolean isStop() {
        return control != null && control.isStopped();
    }

    private final ScanControl control;
}
