/*
 * Checks that the package-replaced broadcast reaches OnModuleAppUpdateReceiver and migrates stale
 * settings, while a boot broadcast leaves them alone.
 */
package com.meltarix.portal.android.onlinestorage.receiver;

import static org.junit.Assert.*;

import android.content.*;

import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class UpdateReceiverTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final SharedPreferences upselling = app.getSharedPreferences("cloud_upselling", 0);
    private final SharedPreferences backup = app.getSharedPreferences("cloud_backup", 0);
    /**
     * A doubled slash, a leading space and the bare root, used to see how backup paths are
     * normalised.
     */
    private final Set<String> messy = Set.of("/DCIM//Camera/", " /DCIM/Camera", "/");

    private void storeStale() {
        upselling.edit().putString("upselling_config", "{}").putString("upselling_config_version", "6.34.0").commit();
        backup.edit().clear().putStringSet("backup_folders", messy).commit();
    }

    @Test
    public void updateMigratesSettingsOtherActionsDoNot() {
        Intent replaced = new Intent(Intent.ACTION_MY_PACKAGE_REPLACED).setPackage(app.getPackageName());
        // Confirms that the manifest routes this package's replaced broadcast to the receiver
        // before the test relies on that broadcast.
        assertEquals(OnModuleAppUpdateReceiver.class.getName(),
                app.getPackageManager().queryBroadcastReceivers(replaced, 0).get(0).activityInfo.name);
        storeStale();
        app.sendBroadcast(replaced);
        // Broadcast delivery is queued on the main looper; idling it runs onReceive before the
        // checks.
        ShadowLooper.idleMainLooper();
        assertFalse(upselling.contains("upselling_config"));
        assertEquals("6.35.0", upselling.getString("upselling_config_version", null));
        // Three paths become two: both Camera spellings normalise to /DCIM/Camera, and / stays as
        // it is.
        assertEquals(Set.of("/DCIM/Camera", "/"), backup.getStringSet("backup_folders", null));
        assertTrue(backup.getBoolean("backup_paths_migrated", false));

        storeStale();
        // Called directly with a boot intent; the receiver ignores it, so both stores keep their
        // stale values.
        new OnModuleAppUpdateReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals("{}", upselling.getString("upselling_config", null));
        assertEquals(messy, backup.getStringSet("backup_folders", null));
    }
}
