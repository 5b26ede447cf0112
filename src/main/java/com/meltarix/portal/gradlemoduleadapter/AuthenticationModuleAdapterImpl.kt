/*
 * Connects a generic authentication module to this mail app: it builds new mail accounts, persists
 * them after login, produces account-manager token bundles, and forwards breadcrumbs and
 * monitoring events. doAfterLoginSteps persists the account first, so it has an id before drawer
 * selection, folder refresh and push setup use it. onCompleteCommand then queues folder work,
 * contact sync and notification channels for that account. A legacy token request logs in through
 * a REST store and returns the account's address book URI as the token. Dependencies wrapped in
 * Lazy are only built when first used through get().
 */
package com.meltarix.portal.gradlemoduleadapter

import android.accounts.Account
import android.accounts.AccountManager as AndroidAccountManager
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle

import com.meltarix.portal.MailApplication
import com.meltarix.portal.account.AccountCapabilities
import com.meltarix.portal.account.AccountUnavailableException
import com.meltarix.portal.account.ObfuscatedUserIdWorker
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.lib.LoginException
import com.meltarix.portal.android.lib.RequestException
import com.meltarix.portal.android.lib.appmon.events.ErrorEventName
import com.meltarix.portal.android.lib.appmon.events.MonitoringEventName
import com.meltarix.portal.android.lib.authenticator.AuthenticationException
import com.meltarix.portal.android.lib.commands.CommandException
import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava
import com.meltarix.portal.android.mail.compose.identities.Identity
import com.meltarix.portal.android.mail.compose.identities.IdentityRepo
import com.meltarix.portal.android.mail.login.view.LoginActivity
import com.meltarix.portal.android.securityverification.subscriber.SecurityPushSubscriber
import com.meltarix.portal.appmon.MailAppMonProxy
import com.meltarix.portal.authentication.AuthenticationModuleAdapter
import com.meltarix.portal.authentication.login.AutomaticAccountSetupException
import com.meltarix.portal.authentication.login.OwnerNameResolver
import com.meltarix.portal.commands.login.CorrectLoginIdentityVerifier
import com.meltarix.portal.commands.mail.rest.MailFolderTreeRefresher
import com.meltarix.portal.core.exception.MessagingException
import com.meltarix.portal.core.restmail.RESTStore
import com.meltarix.portal.database.repositories.FolderRepository
import com.meltarix.portal.injection.ComponentProvider
import com.meltarix.portal.model.Folder
import com.meltarix.portal.navigationDrawer.NavigationDrawerManager
import com.meltarix.portal.notifications.NotificationChannelManager
import com.meltarix.portal.push.PlayStoreAvailabilityHelper
import com.meltarix.portal.service.PersistentCommandEnqueuer
import com.meltarix.portal.service.UserActionServiceHelper
import com.meltarix.portal.trackingcrashes.CrashManager
import com.meltarix.portal.trackingcrashes.GenericBreadcrumb

import dagger.Lazy

import de.web.mobile.android.mail.R

import java.net.URI
import java.net.URISyntaxException

import timber.log.Timber

import com.meltarix.portal.account.Account as PortalAccount

class AuthenticationModuleAdapterImpl(
    private val application: MailApplication,
    private val crashManager: CrashManager,
    private val playStoreAvailabilityHelper: PlayStoreAvailabilityHelper,
    private val identityRepo: Lazy<IdentityRepo>,
    private val accountCapabilities: AccountCapabilities,
    private val preferences: Preferences,
    private val userActionServiceHelper: UserActionServiceHelper,
    private val securityPushSubscriber: Lazy<SecurityPushSubscriber>,
    private val mailFolderTreeRefresher: Lazy<MailFolderTreeRefresher>,
    private val correctLoginIdentityVerifier: CorrectLoginIdentityVerifier,
    private val navigationDrawerManager: NavigationDrawerManager,
    private val persistentCommandEnqueuer: PersistentCommandEnqueuer,
    private val folderRepository: FolderRepository,
    private val notificationChannelManager: Lazy<NotificationChannelManager>,
    private val obfuscatedUserIdWorkerEnqueuer: ObfuscatedUserIdWorker.Enqueuer,
    private val appMonProxy: MailAppMonProxy,
    private val firebaseHelper: FirebaseHelper,
    private val commandsHelper: CommandsHelper
) : AuthenticationModuleAdapter {

    /**
     * Holds the application context rather than an activity, so the string lookups, intents and
     * resolvers built here are not tied to a screen's lifetime.
     */
    private val appContext: Context = application.applicationContext

    /**
     * Joins the localized app name and the device model with " - ", e.g. app name "Mail" on model
     * "SM-A5" gives "Mail - SM-A5"; it is recomputed on every read.
     */
    override val appIdentifier: String
        get() = appContext.getString(R.string.app_name) + " - " + Build.MODEL

    /**
     * A new explicit intent is created on each read, so flags or extras a caller adds do not carry
     * over to later reads.
     */
    override val loginActivityIntent: Intent
        get() = Intent(appContext, LoginActivity::class.java)

    override fun addBreadCrumb(message: String, category: String) {
        crashManager.addBreadcrumb(
            GenericBreadcrumb(
                message = message,
                category = category
            )
        )
    }

    /**
     * The returned bundle's token field holds the address book URI, with expiry 0. Any
     * MessagingException from the lookup becomes an AuthenticationException with the account
     * manager's bad-arguments code, and the original exception is only logged.
     */
    @Throws(AuthenticationException::class)
    override fun getLegacyAccessToken(androidAccount: Account, mailAccount: AccountInterfaceJava): Bundle {
        return try {
            val addressBookUri = getAddressBookUri(mailAccount)
            tokenBundle(androidAccount, addressBookUri, 0L)
        } catch (e: MessagingException) {
            Timber.e(e, "Error getting the legacy access token.")
            throw AuthenticationException(
                AndroidAccountManager.ERROR_CODE_BAD_ARGUMENTS,
                "Can't authenticate this account, legacy token not supported for $androidAccount."
            )
        }
    }

    /**
     * Fills the keys the platform account manager reads from an authenticator result: account
     * name, account type, token and expiry as a long. Legacy and regular tokens both pass through
     * here, so the expiry is whatever the caller supplies.
     */
    override fun tokenBundle(account: Account, accessToken: String, tokenExpirationTime: Long): Bundle {
        val bundle = Bundle()
        bundle.putString("authAccount", account.name)
        bundle.putString("accountType", account.type)
        bundle.putString("authtoken", accessToken)
        bundle.putLong("android.accounts.expiry", tokenExpirationTime)
        Timber.i("Deliver token for %s", account)
        return bundle
    }

    /**
     * Requires a PortalAccount, and any other implementation fails the cast. A failed login throws
     * straight away. Failures while fetching the PAC are only logged and leave the URI null, which
     * then also becomes a MessagingException, so callers see one exception type for both cases.
     */
    @Throws(MessagingException::class)
    private fun getAddressBookUri(account: AccountInterfaceJava): String {
        val store = RESTStore(account as PortalAccount)
        if (store.isLoginNeeded) {
            if (!store.doLogin()) {
                throw MessagingException("Can't authenticate")
            }
        }
        var addressBookUri: String? = null
        try {
            val mailCommunicator = ComponentProvider.getApplicationComponent().mailCommunicatorProvider.getMailCommunicator(account.uuid)
            addressBookUri = mailCommunicator.requestPAC()?.addressBookUri
        } catch (e: AccountUnavailableException) {
            Timber.w(e, "Was not able to get a mail communicator")
        } catch (e: LoginException) {
            Timber.w(e, "Was not able to login")
        } catch (e: RequestException) {
            Timber.w(e, "Was not able to get context")
        }
        if (addressBookUri == null) {
            throw MessagingException("Could not load contacts, addressbookURI is null")
        } else if (!addressBookUri.endsWith("/")) {
            addressBookUri = "$addressBookUri/"
        }
        return addressBookUri
    }

    override fun addBreadCrumb(message: String, category: String, params: Map<String, String>) {
        crashManager.addBreadcrumb(
            GenericBreadcrumb(
                message = message,
                category = category,
                params = params
            )
        )
    }

    /**
     * Builds an unsaved account with defaults; nothing is persisted here, because saving happens
     * later in doAfterLoginSteps.
     */
    @Throws(URISyntaxException::class)
    override fun createNewAccount(
        username: String,
        password: String,
        accountBrand: String,
        uriTemplate: URI
    ): AccountInterfaceJava {
        val account = PortalAccount()
        account.lastTimeUserEnteredAccount = System.currentTimeMillis()
        account.lastNotifiedInternalDate = System.currentTimeMillis()
        account.isAlphabeticFolderSorting = true
        resetSpecialFolderNames(account)

        // Push is enabled only when Play services are available; with push the automatic check
        // interval is 180 minutes, without it 30.
        val useNotificationServer = playStoreAvailabilityHelper.isGooglePlayServiceAvailable
        account.isUsingPush = useNotificationServer
        account.automaticCheckIntervalMinutes = if (useNotificationServer)
            180
        else
            30

        // The username serves as both login name and email address.
        account.loginName = username
        account.email = username
        account.euebrand = accountBrand

        val userInfo = "$username:$password"
        val storeUri = URI(
            uriTemplate.scheme,
            userInfo,
            uriTemplate.host,
            uriTemplate.port,
            null,
            null,
            null
        )
        account.storeUri = storeUri.toString()
        account.initCapabilities()
        return account
    }

    /**
     * Sets the five server-side special folder names to empty strings, and gives only the outbox a
     * name, taken from a localized string resource.
     */
    private fun resetSpecialFolderNames(account: AccountInterfaceJava) {
        account.draftsFolderName = ""
        account.trashFolderName = ""
        account.sentFolderName = ""
        account.archiveFolderName = ""
        account.spamFolderName = ""
        account.outboxFolderName = appContext.getString(R.string.special_mailbox_name_outbox)
    }

    /**
     * Delegates to the verifier after casting to PortalAccount; an AutomaticAccountSetupException
     * from the verifier passes through unchanged.
     */
    @Throws(AutomaticAccountSetupException::class)
    override fun verifyCorrectIdentity(account: AccountInterfaceJava) {
        correctLoginIdentityVerifier.verifyCorrectIdentity(account as PortalAccount)
    }

    @Throws(InterruptedException::class)
    override fun doAfterLoginSteps(account: AccountInterfaceJava) {
        // Must run first: persistAccount saves and registers the account, and the id read back
        // afterwards is what the drawer selection, push setup and security subscription use.
        val newAccountId = persistAccount(account)
        navigationDrawerManager.selectedAccount = account.id
        firebaseHelper.enableFirebaseMessagingAutoInit()
        commandsHelper.runAdditionalServiceCommand(account)
        // refreshFolders swallows CommandException, so a failed folder refresh still lets push and
        // security push setup run.
        refreshFolders(account as PortalAccount)
        setupPush(newAccountId)
        setupSecurityPushes(account.uuid, account.id)
    }

    /**
     * The folder listing and the single-folder refresh are enqueued rather than run here. The
     * lookup of folder 0 for this account may yield no folder or no id; then only that refresh is
     * skipped and the remaining steps still run.
     */
    override fun onCompleteCommand(account: AccountInterfaceJava) {
        account.initializeContactSync(appContext, false)
        persistentCommandEnqueuer.listFolders(account.id, false)
        folderRepository.getMailFolder(account.uuid, 0)?.id?.let {
            persistentCommandEnqueuer.refreshFolder(
                account.id,
                Folder.withFolderId(
                    it,
                    false
                )
            )
        }
        application.modulesManager.addAccount(account as PortalAccount)
        notificationChannelManager.get().initNotificationChannel(account)
        obfuscatedUserIdWorkerEnqueuer.enqueueNow(true)
    }

    override fun sendEvent(monitoringEventName: MonitoringEventName) {
        appMonProxy.sendEvent(monitoringEventName)
    }

    /**
     * An empty reason goes through the one-argument overload, so no event is sent with an empty
     * reason string.
     */
    override fun sendEvent(errorEventName: ErrorEventName, reason: String) {
        if (reason.isNotEmpty()) {
            appMonProxy.sendEvent(errorEventName, reason)
        } else {
            appMonProxy.sendEvent(errorEventName)
        }
    }

    private fun setupPush(newAccountId: Long) {
        userActionServiceHelper.setupPushing(newAccountId)
    }

    /**
     * Subscribes only when the capability check for this account id passes; the subscriber is
     * resolved lazily, so it is not built here when the check fails.
     */
    private fun setupSecurityPushes(accountUuid: String, accountId: Long) {
        if (accountCapabilities.isSecurityVerificationAvailable(accountId)) {
            securityPushSubscriber.get().subscribeForSecurityPushes(accountUuid, accountId)
        }
    }

    private fun refreshFolders(account: PortalAccount) {
        try {
            mailFolderTreeRefresher.get().refreshFolders(account)
        } catch (e: CommandException) {
            Timber.e(e, "refreshFolders failed")
        }
    }

    /**
     * Sets the display name to the owner name resolved from the email, saves the account,
     * registers it with preferences and marks it as last used; the returned id is read only after
     * saving.
     */
    @Throws(InterruptedException::class)
    private fun persistAccount(account: AccountInterfaceJava): Long {
        val ownerNameResolver = OwnerNameResolver(appContext)
        val ownerName = ownerNameResolver.getOwnerName(account.email)
        account.name = ownerName
        account.save(preferences, true)
        preferences.addNewAccount(account)
        val newAccountId = account.id
        preferences.lastUsedAccountId = newAccountId

        // For brand 3 only, a local fallback identity is inserted, blocking the calling thread. It
        // uses the account name, the email (or the login name when the email is null) and the
        // signature.
        if (account.brand == 3) {
            identityRepo.get().insertIdentitiesBlocking(
                Identity.localFallbackIdentity(
                    accountId = newAccountId,
                    personal = account.name,
                    emailAddress = if (account.email != null) account.email else account.loginName,
                    signature = account.signature
                )
            )
        }

        return newAccountId
    }
}
