/*
 * Drives the About screen through Robolectric: it opens AboutActivity, finds its
 * AboutPreferenceFragment and clicks preferences by key. The checks cover the version summary, the
 * legal links, the licences dialog, development mode unlocked by taps, and the crash-reporting
 * switch and id. The switch is read back through the application's CrashManager.
 */
package com.meltarix.portal.android.onlinestorage.preferences.about;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.*;
import android.os.Looper;

import androidx.preference.*;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.android.lib.moduleintegrator.host.CrashReporter;
import com.meltarix.portal.android.onlinestorage.activity.BlockedJsWebViewActivity;
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.trackingcrashes.CrashManager;

import de.psdev.licensesdialog.LicensesDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Cast to CrashManager because setCrashReporterUserId is not part of the CrashReporter
     * interface.
     */
    private final CrashManager crashManager = (CrashManager) ((MailApplication) app).getCrashReporter();
    private ActivityController<AboutActivity> controller;
    private AboutPreferenceFragment fragment;

    private void open() {
        controller = Robolectric.buildActivity(AboutActivity.class).setup();
        // setup has already taken the activity through resume, so the fragment in the content
        // container has built its preferences.
        fragment = (AboutPreferenceFragment) controller.get().getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private Preference pref(String key) {
        return fragment.findPreference(key);
    }

    private void tapVersion(int times) {
        for (int i = 0; i < times; i++) pref("build_version").performClick();
    }

    @Test
    public void showsVersionAndTracksScreen() {
        open();
        assertEquals("Online Storage 6.35.0", pref("build_version").getSummary());
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("PI_ABOUT")));
    }

    @Test
    public void legalEntriesOpenPagesEmptyUrlsHidden() {
        open();
        pref("legal_preferences_impressum").performClick();
        // Robolectric records started intents instead of launching them; the next one is the web
        // page behind the imprint entry.
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(BlockedJsWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://www.example.com/imprint", started.getStringExtra("url"));
        // With the app's configured URLs the youth-protection entry is expected to be hidden and
        // the cancel-contract entry shown.
        assertFalse(pref("legal_preferences_youth_protection").isVisible());
        assertTrue(pref("legal_preferences_cancel_contract").isVisible());
    }

    @Test
    public void licencesShowDialog() {
        open();
        pref("licences_preference").performClick();
        // Showing the dialog commits a fragment transaction through the main looper; idling the
        // looper lets it finish before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof LicensesDialogFragment));
    }

    @Test
    public void ninthVersionTapEnablesDevMode() {
        open();
        // Eight taps change nothing visible, with no toast and development mode still off; the
        // ninth tap turns it on and shows the restart toast.
        tapVersion(8);
        assertFalse(new DevelopmentConfig(app).isDevelopmentModeOn());
        assertNull(ShadowToast.getTextOfLatestToast());
        tapVersion(1);
        assertTrue(new DevelopmentConfig(app).isDevelopmentModeOn());
        assertEquals("Development mode enabled. Please restart app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resumeRestartsTapCount() {
        open();
        tapVersion(8);
        // The tap count restarts across pause and resume, so 8 taps before and 1 after never make
        // nine in one run.
        controller.pause().resume();
        tapVersion(1);
        assertFalse(new DevelopmentConfig(app).isDevelopmentModeOn());
    }

    @Test
    public void crashIdFollowsSwitchAndCopiesOnClick() {
        open();
        Preference id = pref("crash_reporting_id");
        assertTrue(((SwitchPreference) pref("track_crashes")).isChecked());
        assertEquals("No ID yet", id.getSummary());
        crashManager.setCrashReporterUserId("user-42");
        // A click turns the switch off, which writes false to CrashManager's settings and hides
        // the id entry; the second click restores both.
        pref("track_crashes").performClick();
        assertFalse(crashManager.isCrashReportingEnabled());
        assertFalse(id.isVisible());
        pref("track_crashes").performClick();
        assertTrue(id.isVisible());
        // The summary is refreshed when reporting is enabled again, so the id stored while the
        // screen was open now shows.
        assertEquals("user-42", id.getSummary());
        id.performClick();
        // Clicking the id copies it as the first item of the system clipboard and confirms with a
        // toast.
        assertEquals("user-42", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Copied to clipboard", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void disallowingHostRemovesSwitchHidesId() {
        // Restarts this module's ComponentProvider with a host reporter that forbids showing crash
        // settings; open must come after this so the fragment reads that reporter.
        ComponentProvider.start(app, () -> new CrashReporter() {
            public boolean isAllowedToShowCrashReportingSettings() { return false; }
            public boolean isCrashReportingEnabled() { return true; }
            public void enableCrashReporting(boolean enabled) { }
            public String getCrashReporterUserId() { return "user-42"; }
        });
        open();
        // With the host refusing, the switch is removed from the screen entirely, and the id stays
        // hidden although reporting is on and an id exists.
        assertNull(pref("track_crashes"));
        assertFalse(pref("crash_reporting_id").isVisible());
    }
}
