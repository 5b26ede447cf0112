/*
 * Runs data migrations after the app itself is updated. On the system's package-replaced
 * broadcast, it first migrates the upselling config for the new version name, then the stored
 * backup folder paths.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;

import javax.inject.Inject;

import timber.log.Timber;

public class OnModuleAppUpdateReceiver extends BroadcastReceiver {

    @Inject
    UpsellingConfigMigrator upsellingConfigMigrator;

    @Inject
    BackupFoldersMigrator backupFoldersMigrator;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The system creates receiver instances itself, so the dependencies are injected at the
        // start of each broadcast, before they are used.
        ComponentProvider
                .getApplicationComponent()
                .inject(this);
        if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            Timber.i("Module App updated");
            onAppUpdated(context, "6.35.0");
        }
    }

    private void onAppUpdated(Context context, String newVersionName) {
        upsellingConfigMigrator.migrate(newVersionName);
        backupFoldersMigrator.migrateStoredPathsIfNeeded();
    }
}
