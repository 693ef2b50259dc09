/*
 * Preference change listener bound to an AppPreferences owner; its callback has an empty body, so
 * changes trigger nothing here.
 */
package com.ixvatra.security;

import android.content.SharedPreferences;

class PrefsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final AppPreferences owner;

    PrefsChangeListener(AppPreferences owner) {
        this.owner = owner;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
    }
}
