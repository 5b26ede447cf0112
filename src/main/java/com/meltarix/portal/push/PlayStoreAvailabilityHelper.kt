/*
 * Reports whether the Play services package is installed by asking the package manager for its
 * info; a NameNotFoundException means it is absent.
 */
package com.meltarix.portal.push

import android.content.Context
import android.content.pm.PackageManager

class PlayStoreAvailabilityHelper(private val context: Context) {

    /**
     * Whether Google Play services are installed, which push needs.
     */
    val isGooglePlayServiceAvailable: Boolean
        get() = try {
            context.packageManager.getPackageInfo("com.google.android.gms", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
}
