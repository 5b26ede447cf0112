/*
 * Builds the About settings screen from an XML preference resource and wires each entry to its
 * action. Legal entries open a URL from string resources in an in-app web view, the licences entry
 * shows a dialog of library notices, and taps on the version entry can switch on development mode.
 * The tracker, development config and host API are injected in the constructor, so they are set
 * before onCreatePreferences runs the init methods. The crash-reporting switch and the crash
 * reporter ID entry share the host's CrashReporter: toggling the switch updates the reporter and
 * then re-runs the ID setup, so the ID entry follows the new state.
 */
package com.meltarix.portal.android.onlinestorage.preferences.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.google.common.base.Strings;
import com.meltarix.portal.android.lib.moduleintegrator.host.CrashReporter;
import com.meltarix.portal.android.lib.moduleintegrator.host.HostApi;
import com.meltarix.portal.android.onlinestorage.activity.BlockedJsWebViewActivity;
import com.meltarix.portal.android.onlinestorage.config.DevelopmentConfig;
import com.meltarix.portal.android.onlinestorage.injection.ComponentProvider;
import com.meltarix.portal.android.onlinestorage.module.R;
import com.meltarix.portal.android.onlinestorage.tracking.Tracker;
import com.meltarix.portal.android.onlinestorage.tracking.TrackerSection;
import com.meltarix.portal.android.onlinestorage.utils.ui.StyledToast;

import de.psdev.licensesdialog.LicenseResolver;
import de.psdev.licensesdialog.LicensesDialogFragment;

import java.util.Objects;

import javax.inject.Inject;

public class AboutPreferenceFragment extends PreferenceFragmentCompat {

    /**
     * These keys must match the keys in the XML preference resource. Every lookup below goes
     * through requireNonNull, so a renamed key throws a NullPointerException while the screen is
     * built.
     */
    private static final String LICENCES_PREFERENCE = "licences_preference";
    private static final String PRIVACY_PREF = "legal_preferences_privacy";
    private static final String IMPRINT_PREF = "legal_preferences_impressum";
    private static final String TERMS_AND_CONDITION_PREF = "legal_preferences_terms";
    private static final String YOUTH_PROTECTION_PREF = "legal_preferences_youth_protection";
    private static final String CANCEL_CONTRACT_PREF = "legal_preferences_cancel_contract";
    private static final String APP_VERSION_PREF = "build_version";
    private static final String CRASH_REPORTING_PREF = "track_crashes";
    private static final String CRASH_REPORTING_ID_PREF = "crash_reporting_id";
    private static final String DATA_PRIVACY_PREF_CATEGORY = "data_privacy_preferences";

    /**
     * Counts taps on the version entry since the last resume.
     */
    private int developerModeCounter;

    @Inject
    Tracker tracker;

    @Inject
    DevelopmentConfig developmentConfig;

    @Inject
    HostApi hostApi;

    public static AboutPreferenceFragment newInstance() {
        return new AboutPreferenceFragment();
    }

    public AboutPreferenceFragment() {
        ComponentProvider.getApplicationComponent().inject(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting on each resume means taps from an earlier visit to the screen don't count
        // toward development mode.
        developerModeCounter = 0;
        // Records a page view on every resume, including a return from a web page opened here.
        tracker.callTracker(TrackerSection.PI_ABOUT);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This call must come first, because every init method below looks up preferences that
        // this resource adds.
        addPreferencesFromResource(R.xml.cloud_about_screen_preferences);
        initImprint();
        initTermsAndConditions();
        initCancelContract();
        initYouthProtection();
        initLicencesPreference();
        initAppVersion();
        initPrivacy();
        initCrashReport();
        // This runs last and is also re-run from the crash switch's change listener.
        initCrashReporterId();
    }

    private void initCancelContract() {
        Preference preference = findPreference(CANCEL_CONTRACT_PREF);
        Objects.requireNonNull(preference);
        // An empty URL string hides the entry and leaves it without a click listener.
        if (getString(R.string.cloud_cancel_contract_url).isEmpty()) {
            preference.setVisible(false);
        } else {
            preference.setVisible(true);
            registerWebsiteOpenOnClick(CANCEL_CONTRACT_PREF, R.string.cloud_cancel_contract_url);
        }
    }

    private void initYouthProtection() {
        Preference preference = findPreference(YOUTH_PROTECTION_PREF);
        Objects.requireNonNull(preference);
        if (getString(R.string.cloud_youth_protection_url).isEmpty()) {
            preference.setVisible(false);
        } else {
            preference.setVisible(true);
            registerWebsiteOpenOnClick(YOUTH_PROTECTION_PREF, R.string.cloud_youth_protection_url);
        }
    }

    /**
     * Looks the entry up again by key and opens the given string resource as a URL on click.
     * Returning true marks the click as handled.
     */
    private void registerWebsiteOpenOnClick(String prefName, int websiteId) {
        Preference preference = findPreference(prefName);
        Objects.requireNonNull(preference);
        preference.setOnPreferenceClickListener(p -> {
            openWebsite(websiteId);
            return true;
        });
    }

    private void initImprint() {
        registerWebsiteOpenOnClick(IMPRINT_PREF, R.string.cloud_imprint_url);
    }

    private void initTermsAndConditions() {
        registerWebsiteOpenOnClick(TERMS_AND_CONDITION_PREF, R.string.cloud_terms_and_conditions_url);
    }

    private void initLicencesPreference() {
        Preference licencesPreference = findPreference(LICENCES_PREFERENCE);
        Objects.requireNonNull(licencesPreference);
        licencesPreference.setOnPreferenceClickListener(preference -> {
            // The ODbLicense is registered with the static LicenseResolver before the dialog is
            // built, so the notices in cloud_used_libs can name that licence. It is registered
            // again on every tap.
            LicenseResolver.registerLicense(new ODbLicense());
            new LicensesDialogFragment.Builder(requireActivity())
                    .setNotices(R.raw.cloud_used_libs)
                    .build()
                    .show(getParentFragmentManager(), null);
            return true;
        });
    }

    private void initAppVersion() {
        Preference appVersion = findPreference(APP_VERSION_PREF);
        Objects.requireNonNull(appVersion);
        // The summary is the branded app name, a space, and the fixed version string "6.35.0".
        appVersion.setSummary(String.format("%s %s", getContext().getString(R.string.cloud_app_name_branded), "6.35.0"));
        appVersion.setOnPreferenceClickListener(preference -> {
            // repeated taps on the version entry unlock development mode
            if (!developmentConfig.isDevelopmentModeOn()) {
                // Post-increment compares the old count, so taps one to eight see 0 to 7 and do
                // nothing. The ninth tap sees 8 > 7 and switches the mode on, after which the
                // outer check stops the counting.
                if (developerModeCounter++ > 7) {
                    developmentConfig.setDevelopmentModeOn(true);
                    StyledToast.make(requireActivity(), "Development mode enabled. Please restart app.", Toast.LENGTH_LONG).show();
                }
            }
            return true;
        });
    }

    private void initPrivacy() {
        registerWebsiteOpenOnClick(PRIVACY_PREF, R.string.cloud_privacy_url);
    }

    private void initCrashReport() {
        CrashReporter crashReporter = hostApi.getCrashReporter();
        // When the host forbids the crash settings, the switch is removed from the data privacy
        // category rather than hidden.
        if (crashReporter.isAllowedToShowCrashReportingSettings()) {
            SwitchPreference preference = findPreference(CRASH_REPORTING_PREF);
            Objects.requireNonNull(preference);
            preference.setChecked(crashReporter.isCrashReportingEnabled());
            preference.setOnPreferenceChangeListener((p, newValue) -> {
                // The reporter is updated before initCrashReporterId runs, so the ID entry reads
                // the new enabled state. Returning true lets the switch keep the new value.
                crashReporter.enableCrashReporting((Boolean) newValue);
                initCrashReporterId();
                return true;
            });
        } else {
            PreferenceCategory preferenceCategory = findPreference(DATA_PRIVACY_PREF_CATEGORY);
            Objects.requireNonNull(preferenceCategory);
            Preference preferenceToRemove = findPreference(CRASH_REPORTING_PREF);
            Objects.requireNonNull(preferenceToRemove);
            preferenceCategory.removePreference(preferenceToRemove);
        }
    }

    private void initCrashReporterId() {
        CrashReporter crashReporter = hostApi.getCrashReporter();
        PreferenceCategory preferenceCategory = findPreference(DATA_PRIVACY_PREF_CATEGORY);
        Objects.requireNonNull(preferenceCategory);
        Preference preference = preferenceCategory.findPreference(CRASH_REPORTING_ID_PREF);
        Objects.requireNonNull(preference);
        // The ID entry is shown only when reporting is on and the settings may be shown. Turning
        // the switch off therefore hides the ID again.
        if (crashReporter.isCrashReportingEnabled() && crashReporter.isAllowedToShowCrashReportingSettings()) {
            String crashReporterUserId = crashReporter.getCrashReporterUserId();
            // A null or empty ID leaves the summary from the resource unchanged.
            if (!Strings.isNullOrEmpty(crashReporterUserId)) {
                preference.setSummary(crashReporterUserId);
            }
            preference.setOnPreferenceClickListener(p -> {
                // Copies whatever the summary currently shows. The toast appears only when a
                // clipboard manager was available.
                if (copyToClipboard(preference.getSummary().toString())) {
                    StyledToast.make(requireActivity(), getResources().getString(R.string.cloud_preferences_copied_to_clipboard), Toast.LENGTH_LONG).show();
                }
                return true;
            });
            preference.setVisible(true);
        } else {
            preference.setVisible(false);
        }
    }

    private boolean copyToClipboard(String text) {
        ClipboardManager clipboardManager = (ClipboardManager) getContext()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(getResources().getString(
                R.string.cloud_preferences_crash_reporting_id_title), text);
        // When getSystemService yields no clipboard manager, nothing is copied and false tells the
        // caller to skip the toast.
        if (clipboardManager != null) {
            clipboardManager.setPrimaryClip(clip);
            return true;
        }
        return false;
    }

    private void openWebsite(@StringRes int websiteId) {
        // requireContext throws if the fragment is no longer attached when the click arrives.
        startActivity(BlockedJsWebViewActivity.getIntent(requireContext(), getResources().getString(websiteId)));
    }
}
