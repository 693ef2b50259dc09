/*
 * Holds one shared AppPreferences, created by the JVM the first time INSTANCE is read.
 */
package com.ixvatra.security;

class AppPreferencesHolder {
    /**
     * AppPreferences.appContext is read only at that moment, so it must be set first.
     */
    final static AppPreferences INSTANCE = new AppPreferences(AppPreferences.appContext);

    private AppPreferencesHolder() {
    }
}
