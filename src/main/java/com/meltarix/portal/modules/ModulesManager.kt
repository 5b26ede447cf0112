/*
 * Collects accounts in the order they are added and logs each through Timber; nothing stops the
 * same account being added twice.
 */
package com.meltarix.portal.modules

import com.meltarix.portal.account.Account

import timber.log.Timber

/**
 * The accounts the app's modules serve.
 */
class ModulesManager {

    val accounts = mutableListOf<Account>()

    fun addAccount(account: Account) {
        accounts.add(account)
        Timber.i("Modules serve %s", account)
    }
}
