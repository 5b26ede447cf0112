/*
 * Turns user actions into queued commands; setupPushing appends a setupPushing entry for the
 * account through PersistentCommandEnqueuer.
 */
package com.meltarix.portal.service

import org.json.JSONObject

/**
 * Hands what the user did to the mail service.
 */
class UserActionServiceHelper(private val enqueuer: PersistentCommandEnqueuer) {

    fun setupPushing(accountId: Long) {
        enqueuer.enqueue(JSONObject().put("command", "setupPushing").put("accountId", accountId))
    }
}
