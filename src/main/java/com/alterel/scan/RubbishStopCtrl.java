/*
 * Lets size counting poll the rubbish scan's stop state; with a null control it never requests a
 * stop.
 */
package com.alterel.scan;

import com.alterel.util.IProgressCtrl;

class RubbishStopCtrl implements IProgressCtrl {

    RubbishStopCtrl(RubbishFileScanTask parent, ScanControl ctrl) {
        super();
        this.control = ctrl;
    }

    @Override
    public boolean isStop() {
        if (control != null) {
            return control.isStopped();
        }
        return false;
    }

    private final ScanControl control;
}
