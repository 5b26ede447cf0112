/*
 * POSTs the account's uuid and its numeric id, sent as a decimal string, to the server's
 * security-push path through a new RESTStore.
 */
package com.meltarix.portal.android.securityverification.subscriber

import com.meltarix.portal.account.Preferences
import com.meltarix.portal.core.restmail.RESTStore

import timber.log.Timber

/**
 * Subscribes an account at the mail server for the pushes that ask the user to verify a login.
 */
class SecurityPushSubscriber(private val preferences: Preferences) {

    fun subscribeForSecurityPushes(accountUuid: String, accountId: Long) {
        // An unknown uuid returns without any call or log.
        val account = preferences.getAccount(accountUuid) ?: return
        try {
            RESTStore(account).call("/mail/security-push", mapOf("uuid" to accountUuid, "accountId" to accountId.toString()))
        } catch (e: Exception) {
            // Every exception, login and request failures included, ends here as a log entry, so
            // callers never see one.
            Timber.e(e, "Security push subscription failed")
        }
    }
}
