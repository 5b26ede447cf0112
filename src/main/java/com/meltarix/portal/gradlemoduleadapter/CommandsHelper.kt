/*
 * Builds a JSON object naming the "additionalServices" command and the account's id, then passes
 * it to PersistentCommandEnqueuer.enqueue.
 */
package com.meltarix.portal.gradlemoduleadapter

import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava
import com.meltarix.portal.service.PersistentCommandEnqueuer

import org.json.JSONObject

class CommandsHelper(private val enqueuer: PersistentCommandEnqueuer) {

    /**
     * Queues the command that loads the account's additional services.
     */
    fun runAdditionalServiceCommand(account: AccountInterfaceJava) {
        enqueuer.enqueue(JSONObject().put("command", "additionalServices").put("accountId", account.id))
    }
}
