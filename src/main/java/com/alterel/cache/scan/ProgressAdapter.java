/*
 * Passes the scanner's stop signal to FileScanner.scanFiles so a long file walk can end early.
 * With a null signal, isStop always answers false.
 */
package com.alterel.cache.scan;

import com.alterel.util.IProgressCtrl;

class ProgressAdapter implements IProgressCtrl {
    final AdvFolderScanner owner;

    public ProgressAdapter(AdvFolderScanner owner, ScanSettings signal) {
        this.owner = owner;
        this.stopSignal = signal;
    }

    @Override
    public boolean isStop() {
        return this.stopSignal != null ? this.stopSignal.isStop() : false;
    }

    private ScanSettings stopSignal;
}
