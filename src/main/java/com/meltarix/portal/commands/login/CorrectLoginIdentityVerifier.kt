/*
 * Fetches the mailbox the server links to the login through a new RESTStore, then compares it with
 * the account's email, ignoring case.
 */
package com.meltarix.portal.commands.login

import com.meltarix.portal.account.Account
import com.meltarix.portal.authentication.login.AutomaticAccountSetupException
import com.meltarix.portal.core.restmail.RESTStore

/**
 * Checks that the login really is the account's mailbox, as the mail server tells it.
 */
class CorrectLoginIdentityVerifier {

    @Throws(AutomaticAccountSetupException::class)
    fun verifyCorrectIdentity(account: Account) {
        // A refused login, a failed request and a missing "mailbox" key all become the same
        // checked exception naming the login.
        val mailbox = try {
            RESTStore(account).call("/mail/identity").getString("mailbox")
        } catch (e: Exception) {
            throw AutomaticAccountSetupException("Identity of ${account.loginName} unknown: ${e.message}")
        }
        // "Box@Host" matches "box@host", since case is ignored.
        if (!mailbox.equals(account.email, ignoreCase = true)) {
            throw AutomaticAccountSetupException("Login ${account.loginName} is the mailbox $mailbox")
        }
    }
}
