/*
 * Drops the cached upselling config whenever the version passed in differs from the one last
 * stored, then saves that version so later calls with it do nothing.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class UpsellingConfigMigrator {

    private static final String PREFS_NAME = "cloud_upselling";
    private static final String KEY_CONFIG = "upselling_config";
    private static final String KEY_CONFIG_VERSION = "upselling_config_version";

    private final SharedPreferences preferences;

    @Inject
    public UpsellingConfigMigrator(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void migrate(String versionName) {
        // With "1.0" stored and "1.1" passed, the config is removed and "1.1" is saved. No stored
        // version also counts as different. versionName must be non-null.
        if (!versionName.equals(preferences.getString(KEY_CONFIG_VERSION, null))) {
            preferences.edit()
                    .remove(KEY_CONFIG)
                    .putString(KEY_CONFIG_VERSION, versionName)
                    .apply();
        }
    }
}
