/*
 * Keeps crash-reporting settings in private SharedPreferences and breadcrumbs in memory; the
 * settings switch is always offered, reporting defaults to on, and the user id stays null until
 * set.
 */
package com.meltarix.portal.trackingcrashes

import android.content.Context

import com.meltarix.portal.android.lib.moduleintegrator.host.CrashReporter

/**
 * The app's crash reporting: whether it is on, the user id reports are filed under and the
 * breadcrumbs sent with the next report. The crash reporting service itself is not part of this
 * fragment.
 */
class CrashManager(context: Context) : CrashReporter {

    private val settings = context.getSharedPreferences("crash_reporting", Context.MODE_PRIVATE)

    val breadcrumbs = mutableListOf<GenericBreadcrumb>()

    fun addBreadcrumb(breadcrumb: GenericBreadcrumb) {
        // Locks the list itself so concurrent adds can't corrupt it; breadcrumbs stay in arrival
        // order and nothing here trims them.
        synchronized(breadcrumbs) {
            breadcrumbs.add(breadcrumb)
        }
    }

    override fun isAllowedToShowCrashReportingSettings() = true

    override fun isCrashReportingEnabled() = settings.getBoolean("enabled", true)

    override fun enableCrashReporting(enabled: Boolean) {
        settings.edit().putBoolean("enabled", enabled).apply()
    }

    override fun getCrashReporterUserId(): String? = settings.getString("user_id", null)

    fun setCrashReporterUserId(userId: String) {
        settings.edit().putString("user_id", userId).apply()
    }
}
