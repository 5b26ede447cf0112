/*
 * Registers one notification channel per account, with an id built from the account's uuid and the
 * account's email as its visible name.
 */
package com.meltarix.portal.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.os.Build

import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava

class NotificationChannelManager(private val context: Context) {

    /**
     * Creates the channel the account's new-mail notifications go to.
     */
    fun initNotificationChannel(account: AccountInterfaceJava) {
        // Channels exist only from Android 8.0 (API 26), so on older versions this method does
        // nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("account_" + account.uuid, account.email, NotificationManager.IMPORTANCE_DEFAULT)
            context.getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
        }
    }
}
