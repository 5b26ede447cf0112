/*
 * The crash-reporting controls and user id that the host app offers its modules.
 */
package com.meltarix.portal.android.lib.moduleintegrator.host;

public interface CrashReporter {

    boolean isAllowedToShowCrashReportingSettings();

    boolean isCrashReportingEnabled();

    void enableCrashReporting(boolean enabled);

    String getCrashReporterUserId();
}
