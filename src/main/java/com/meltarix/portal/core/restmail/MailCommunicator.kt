/*
 * MailCommunicatorProvider looks an account up by uuid, and MailCommunicator then asks the server
 * for that account's PAC through RESTStore.
 */
package com.meltarix.portal.core.restmail

import com.meltarix.portal.account.Account
import com.meltarix.portal.account.AccountUnavailableException
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.LoginException
import com.meltarix.portal.android.lib.RequestException

/**
 * The account's context at the mail server.
 */
class Pac(val addressBookUri: String?)

class MailCommunicator(private val account: Account) {

    @Throws(LoginException::class, RequestException::class)
    fun requestPAC(): Pac? {
        val answer = RESTStore(account).call("/mail/pac")
        // optString gives "" for a missing key and ifEmpty turns that into null. A Pac is
        // therefore always returned, with addressBookUri null when the key is absent.
        return Pac(answer.optString("addressBookUri").ifEmpty { null })
    }
}

class MailCommunicatorProvider(private val preferences: Preferences) {

    @Throws(AccountUnavailableException::class)
    fun getMailCommunicator(accountUuid: String): MailCommunicator {
        // An unknown uuid throws AccountUnavailableException here instead of returning null.
        val account = preferences.getAccount(accountUuid)
            ?: throw AccountUnavailableException("No account $accountUuid")
        return MailCommunicator(account)
    }
}
