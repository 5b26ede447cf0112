/*
 * Declares the calls the authentication module makes back into its host: identity values,
 * breadcrumbs, token bundles, account creation, post-login steps and monitoring events.
 * AuthenticationInjectionModule binds the instance the host passes in, so commands such as
 * AccountSetupCommand and ChangeOAuthPasswordCommand receive it through injection.
 */
package com.meltarix.portal.authentication

import android.accounts.Account
import android.content.Intent
import android.os.Bundle

import com.meltarix.portal.android.lib.appmon.events.ErrorEventName
import com.meltarix.portal.android.lib.appmon.events.MonitoringEventName
import com.meltarix.portal.android.lib.authenticator.AuthenticationException
import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava

import java.net.URI

/**
 * What the authentication module needs from the app that hosts it.
 */
interface AuthenticationModuleAdapter {

    val appIdentifier: String

    val loginActivityIntent: Intent

    fun addBreadCrumb(message: String, category: String)

    fun addBreadCrumb(message: String, category: String, params: Map<String, String>)

    @Throws(AuthenticationException::class)
    fun getLegacyAccessToken(androidAccount: Account, mailAccount: AccountInterfaceJava): Bundle

    fun tokenBundle(account: Account, accessToken: String, tokenExpirationTime: Long): Bundle

    fun createNewAccount(username: String, password: String, accountBrand: String, uriTemplate: URI): AccountInterfaceJava

    fun verifyCorrectIdentity(account: AccountInterfaceJava)

    fun doAfterLoginSteps(account: AccountInterfaceJava)

    fun onCompleteCommand(account: AccountInterfaceJava)

    fun sendEvent(monitoringEventName: MonitoringEventName)

    fun sendEvent(errorEventName: ErrorEventName, reason: String)
}
