/*
 * Rewrites the stored backup folder paths into one canonical form the first time
 * migrateStoredPathsIfNeeded runs. It also stores a flag in the same preferences file, so every
 * later call returns at once. The flag and the rewritten set go through one editor, so the single
 * apply() writes them together.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

import javax.inject.Inject;

public class BackupFoldersMigrator {

    private static final String PREFS_NAME = "cloud_backup";
    private static final String KEY_FOLDERS = "backup_folders";
    private static final String KEY_MIGRATED = "backup_paths_migrated";

    private final SharedPreferences preferences;

    @Inject
    public BackupFoldersMigrator(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void migrateStoredPathsIfNeeded() {
        if (preferences.getBoolean(KEY_MIGRATED, false)) {
            return;
        }
        // The flag is set even when no folder set is stored.
        SharedPreferences.Editor editor = preferences.edit().putBoolean(KEY_MIGRATED, true);
        Set<String> folders = preferences.getStringSet(KEY_FOLDERS, null);
        if (folders != null) {
            // The set from getStringSet must not be modified, so a new one is filled. Paths that
            // canonicalise alike, such as "/a/" and "/a", merge into one entry.
            Set<String> canonical = new HashSet<>();
            for (String folder : folders) {
                canonical.add(canonicalPath(folder));
            }
            editor.putStringSet(KEY_FOLDERS, canonical);
        }
        editor.apply();
    }

    /**
     * Examples: " //x//y/ " gives "/x/y", "/" and "///" both give "/", and a blank string gives
     * "".
     */
    private static String canonicalPath(String folder) {
        String path = folder.trim().replaceAll("/+", "/");
        return path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }
}
