/*
 * Builds the mail app's shared objects once, then wires them into the authentication module's
 * adapter. The fields are plain vals, so each object exists once per component and is handed out
 * as the same instance. The adapter receives them through Provider lambdas.
 */
package com.meltarix.portal.injection

import com.meltarix.portal.MailApplication
import com.meltarix.portal.account.AccountCapabilities
import com.meltarix.portal.account.ObfuscatedUserIdWorker
import com.meltarix.portal.account.Preferences
import com.meltarix.portal.android.mail.account.manager.AccountManager
import com.meltarix.portal.android.mail.compose.identities.IdentityRepo
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.android.securityverification.subscriber.SecurityPushSubscriber
import com.meltarix.portal.appmon.MailAppMonProxy
import com.meltarix.portal.commands.login.CorrectLoginIdentityVerifier
import com.meltarix.portal.commands.mail.rest.MailFolderTreeRefresher
import com.meltarix.portal.core.restmail.MailCommunicatorProvider
import com.meltarix.portal.database.MailDatabase
import com.meltarix.portal.database.repositories.FolderRepository
import com.meltarix.portal.gradlemoduleadapter.AuthenticationModuleAdapterImpl
import com.meltarix.portal.gradlemoduleadapter.AuthenticationModuleAdapterImpl_Factory
import com.meltarix.portal.gradlemoduleadapter.CommandsHelper
import com.meltarix.portal.gradlemoduleadapter.FirebaseHelper
import com.meltarix.portal.navigationDrawer.NavigationDrawerManager
import com.meltarix.portal.notifications.NotificationChannelManager
import com.meltarix.portal.push.PlayStoreAvailabilityHelper
import com.meltarix.portal.service.PersistentCommandEnqueuer
import com.meltarix.portal.service.UserActionServiceHelper
import com.meltarix.portal.trackingcrashes.CrashManager

import javax.inject.Provider

/**
 * The mail app's singletons, built once at the app's start.
 */
class ApplicationComponent(application: MailApplication) {

    /**
     * Initialisers run top to bottom, so each field is declared below the fields it takes.
     * Preferences and database come first because later fields use them.
     */
    val preferences = Preferences(application)
    val crashManager = CrashManager(application)
    val database = MailDatabase(application)
    /**
     * The same database also backs each IdentityRepo built below.
     */
    val folderRepository = FolderRepository(database)
    val persistentCommandEnqueuer = PersistentCommandEnqueuer(application)
    val mailCommunicatorProvider = MailCommunicatorProvider(preferences)
    val accountManager = AccountManager(preferences)
    /**
     * This is the mail tracking Tracker, not the onlinestorage Tracker that logs sections.
     */
    val tracker = Tracker()

    /**
     * create takes its providers by position, so their order must match the adapter's constructor
     * parameters. Lambdas that return a field give the shared instance. Lambdas that call a
     * constructor build a new object on every get(), for example a fresh SecurityPushSubscriber.
     * get() runs once here, so the component holds one adapter.
     */
    val authenticationModuleAdapter: AuthenticationModuleAdapterImpl = AuthenticationModuleAdapterImpl_Factory.create(
        Provider { application },
        Provider { crashManager },
        Provider { PlayStoreAvailabilityHelper(application) },
        Provider { IdentityRepo(database) },
        Provider { AccountCapabilities(preferences) },
        Provider { preferences },
        Provider { UserActionServiceHelper(persistentCommandEnqueuer) },
        Provider { SecurityPushSubscriber(preferences) },
        Provider { MailFolderTreeRefresher(folderRepository) },
        Provider { CorrectLoginIdentityVerifier() },
        Provider { NavigationDrawerManager(application) },
        Provider { persistentCommandEnqueuer },
        Provider { folderRepository },
        Provider { NotificationChannelManager(application) },
        Provider { ObfuscatedUserIdWorker.Enqueuer(preferences, crashManager) },
        Provider { MailAppMonProxy() },
        Provider { FirebaseHelper() },
        Provider { CommandsHelper(persistentCommandEnqueuer) }
    ).get()
}
