package com.ixvatra.security;

class NativeScannerHolder {
    /**
     * Built on first use of this class, from whatever AppPreferences.appContext holds then.
     */
    final static AppPreferences scanner = new AppPreferences(AppPreferences.appContext);

    private NativeScannerHolder() {
    }
}
