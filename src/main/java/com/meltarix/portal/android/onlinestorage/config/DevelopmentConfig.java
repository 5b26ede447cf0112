/*
 * Reads and writes a development-mode switch in its own private preferences file; it is off until
 * set.
 */
package com.meltarix.portal.android.onlinestorage.config;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class DevelopmentConfig {

    private static final String PREFS_NAME = "cloud_development";
    private static final String KEY_DEVELOPMENT_MODE = "development_mode_on";

    private final SharedPreferences preferences;

    @Inject
    public DevelopmentConfig(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean isDevelopmentModeOn() {
        return preferences.getBoolean(KEY_DEVELOPMENT_MODE, false);
    }

    public void setDevelopmentModeOn(boolean on) {
        // apply writes in the background, but isDevelopmentModeOn sees the new value at once.
        preferences.edit().putBoolean(KEY_DEVELOPMENT_MODE, on).apply();
    }
}
