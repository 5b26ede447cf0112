/*
 * What the host app gives its modules: access to its crash reporter.
 */
package com.meltarix.portal.android.lib.moduleintegrator.host;

public interface HostApi {

    CrashReporter getCrashReporter();
}
