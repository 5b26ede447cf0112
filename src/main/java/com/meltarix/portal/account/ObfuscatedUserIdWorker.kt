/*
 * Sets the crash reporter's user id from the last used account's login name, hashed with SHA-256
 * and hex-encoded. enqueueNow does the work at once, on the calling thread.
 */
package com.meltarix.portal.account

import com.meltarix.portal.trackingcrashes.CrashManager

import java.security.MessageDigest

/**
 * Computes the user id crash reports are filed under: a hash of the current account's login, so
 * the login itself never leaves the app.
 */
class ObfuscatedUserIdWorker {

    class Enqueuer(private val preferences: Preferences, private val crashManager: CrashManager) {

        /**
         * Runs the work at once. Without replace, an id already kept stays.
         */
        fun enqueueNow(replace: Boolean) {
            if (!replace && !crashManager.getCrashReporterUserId().isNullOrEmpty()) {
                return
            }
            // With no last used account, nothing is set.
            val account = preferences.getAccount(preferences.lastUsedAccountId) ?: return
            val digest = MessageDigest.getInstance("SHA-256").digest(account.loginName.toByteArray(Charsets.UTF_8))
            // Each byte becomes two lowercase hex digits, a negative byte as its unsigned value
            // (-1 gives ff), so the 32-byte digest gives 64 characters.
            crashManager.setCrashReporterUserId(digest.joinToString("") { "%02x".format(it) })
        }
    }
}
