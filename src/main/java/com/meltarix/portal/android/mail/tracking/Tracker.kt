/*
 * Logs each tracking event at info level, with its enum section and account id.
 */
package com.meltarix.portal.android.mail.tracking

import timber.log.Timber

/**
 * Tracks what happens to an account. The analytics backend is not part of this fragment: the
 * event goes to the log.
 */
class Tracker {

    fun callTracker(accountId: Long, section: Enum<*>) {
        Timber.i("Tracking %s for account %d", section, accountId)
    }
}
