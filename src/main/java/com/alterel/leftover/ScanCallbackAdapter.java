/*
 * Adapts a ScanCallback to the IProgressCtrl and Cancellable interfaces. onProgress is forwarded
 * unchanged and isStop returns the callback's shouldStop; the scanner passed in is only stored.
 */
package com.alterel.leftover;

import com.alterel.util.Cancellable;
import com.alterel.util.IProgressCtrl;

public class ScanCallbackAdapter implements IProgressCtrl, Cancellable {
    private ScanCallback callback;
    final LeftoverScanner scanner;
    public ScanCallbackAdapter(final LeftoverScanner scanner, final ScanCallback _callbacks) {
        this.scanner = scanner;
        this.callback = _callbacks;
    }

    @Override
    public void onProgress(String path) {
        callback.onProgress(path);
    }

    @Override
    public boolean isStop() {
        return callback.shouldStop();
    }
}
