/*
 * Asks the mail server, through a RESTStore for the stored account, whether security verification
 * is offered. Anything other than a true field gives false: an unknown id, any exception from the
 * call, which is logged, or a missing flag.
 */
package com.meltarix.portal.account

import com.meltarix.portal.core.restmail.RESTStore

import timber.log.Timber

/**
 * What the mail server offers an account.
 */
class AccountCapabilities(private val preferences: Preferences) {

    fun isSecurityVerificationAvailable(accountId: Long): Boolean {
        val account = preferences.getAccount(accountId) ?: return false
        return try {
            RESTStore(account).call("/mail/capabilities").optBoolean("securityVerification")
        } catch (e: Exception) {
            Timber.w(e, "Capabilities of account %d unknown", accountId)
            false
        }
    }
}
