/*
 * Builds AuthenticationModuleAdapterImpl instances for Dagger from eighteen providers held in
 * final fields. The constructor, or create, only captures the providers and resolves none of them.
 * Each get() call resolves fourteen dependencies at once. It wraps the other four (identity repo,
 * security push subscriber, folder tree refresher, notification channel manager) in
 * DoubleCheck.lazy, so those are built only when the adapter first asks for them. newInstance
 * skips the providers for callers that already hold the values. Arguments in get and newInstance
 * must follow the adapter constructor's parameter order.
 */
package com.meltarix.portal.gradlemoduleadapter;

import com.meltarix.portal.MailApplication;
import com.meltarix.portal.account.AccountCapabilities;
import com.meltarix.portal.account.ObfuscatedUserIdWorker;
import com.meltarix.portal.account.Preferences;
import com.meltarix.portal.android.mail.compose.identities.IdentityRepo;
import com.meltarix.portal.android.securityverification.subscriber.SecurityPushSubscriber;
import com.meltarix.portal.appmon.MailAppMonProxy;
import com.meltarix.portal.commands.login.CorrectLoginIdentityVerifier;
import com.meltarix.portal.commands.mail.rest.MailFolderTreeRefresher;
import com.meltarix.portal.database.repositories.FolderRepository;
import com.meltarix.portal.navigationDrawer.NavigationDrawerManager;
import com.meltarix.portal.notifications.NotificationChannelManager;
import com.meltarix.portal.push.PlayStoreAvailabilityHelper;
import com.meltarix.portal.service.PersistentCommandEnqueuer;
import com.meltarix.portal.service.UserActionServiceHelper;
import com.meltarix.portal.trackingcrashes.CrashManager;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * As a Factory it can be used wherever a Provider of the adapter is expected; it keeps no instance
 * of its own, so any single-instance behaviour must come from outside this class.
 */
public final class AuthenticationModuleAdapterImpl_Factory implements Factory<AuthenticationModuleAdapterImpl> {
  /**
   * Resolved again on every get() call and passed as the adapter's first constructor argument.
   */
  private final Provider<MailApplication> applicationProvider;

  private final Provider<CrashManager> crashManagerProvider;

  private final Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider;

  /**
   * get() never calls this provider directly; it hands it to DoubleCheck.lazy, so the repository
   * is created only on the adapter's first Lazy.get().
   */
  private final Provider<IdentityRepo> identityRepoProvider;

  private final Provider<AccountCapabilities> accountCapabilitiesProvider;

  private final Provider<Preferences> preferencesProvider;

  private final Provider<UserActionServiceHelper> userActionServiceHelperProvider;

  /**
   * Also deferred through DoubleCheck.lazy in get().
   */
  private final Provider<SecurityPushSubscriber> securityPushSubscriberProvider;

  /**
   * Also deferred through DoubleCheck.lazy in get().
   */
  private final Provider<MailFolderTreeRefresher> mailFolderTreeRefresherProvider;

  private final Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider;

  private final Provider<NavigationDrawerManager> navigationDrawerManagerProvider;

  private final Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider;

  private final Provider<FolderRepository> folderRepositoryProvider;

  /**
   * The last of the four providers that get() defers through DoubleCheck.lazy rather than
   * resolving eagerly.
   */
  private final Provider<NotificationChannelManager> notificationChannelManagerProvider;

  private final Provider<ObfuscatedUserIdWorker.Enqueuer> obfuscatedUserIdWorkerEnqueuerProvider;

  private final Provider<MailAppMonProxy> appMonProxyProvider;

  /**
   * Resolved eagerly in get(); FirebaseHelper and CommandsHelper are referenced without imports,
   * so they live in this class's own package.
   */
  private final Provider<FirebaseHelper> firebaseHelperProvider;

  private final Provider<CommandsHelper> commandsHelperProvider;

  public AuthenticationModuleAdapterImpl_Factory(Provider<MailApplication> applicationProvider,
      Provider<CrashManager> crashManagerProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<IdentityRepo> identityRepoProvider,
      Provider<AccountCapabilities> accountCapabilitiesProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider,
      Provider<SecurityPushSubscriber> securityPushSubscriberProvider,
      Provider<MailFolderTreeRefresher> mailFolderTreeRefresherProvider,
      Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider,
      Provider<NavigationDrawerManager> navigationDrawerManagerProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<NotificationChannelManager> notificationChannelManagerProvider,
      Provider<ObfuscatedUserIdWorker.Enqueuer> obfuscatedUserIdWorkerEnqueuerProvider,
      Provider<MailAppMonProxy> appMonProxyProvider,
      Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<CommandsHelper> commandsHelperProvider) {
    // No provider is checked for null here, so a null one is not rejected at construction and only
    // fails once get() runs.
    this.applicationProvider = applicationProvider;
    this.crashManagerProvider = crashManagerProvider;
    this.playStoreAvailabilityHelperProvider = playStoreAvailabilityHelperProvider;
    this.identityRepoProvider = identityRepoProvider;
    this.accountCapabilitiesProvider = accountCapabilitiesProvider;
    this.preferencesProvider = preferencesProvider;
    this.userActionServiceHelperProvider = userActionServiceHelperProvider;
    this.securityPushSubscriberProvider = securityPushSubscriberProvider;
    this.mailFolderTreeRefresherProvider = mailFolderTreeRefresherProvider;
    this.correctLoginIdentityVerifierProvider = correctLoginIdentityVerifierProvider;
    this.navigationDrawerManagerProvider = navigationDrawerManagerProvider;
    this.persistentCommandEnqueuerProvider = persistentCommandEnqueuerProvider;
    this.folderRepositoryProvider = folderRepositoryProvider;
    this.notificationChannelManagerProvider = notificationChannelManagerProvider;
    this.obfuscatedUserIdWorkerEnqueuerProvider = obfuscatedUserIdWorkerEnqueuerProvider;
    this.appMonProxyProvider = appMonProxyProvider;
    this.firebaseHelperProvider = firebaseHelperProvider;
    this.commandsHelperProvider = commandsHelperProvider;
  }

  /**
   * Each call yields a separate adapter, so callers that need one shared adapter must cache the
   * result themselves.
   */
  @Override
  public AuthenticationModuleAdapterImpl get() {
    // Eager providers are called once per adapter, so unscoped dependencies are built fresh for
    // every adapter. The four DoubleCheck.lazy wrappers are also new on each call; each builds its
    // value on first use, thread-safely, and keeps it only for that one adapter. Moving a slot
    // from lazy to eager would pull that dependency's construction into adapter creation.
    return new AuthenticationModuleAdapterImpl(applicationProvider.get(), crashManagerProvider.get(), playStoreAvailabilityHelperProvider.get(), DoubleCheck.lazy(identityRepoProvider), accountCapabilitiesProvider.get(), preferencesProvider.get(), userActionServiceHelperProvider.get(), DoubleCheck.lazy(securityPushSubscriberProvider), DoubleCheck.lazy(mailFolderTreeRefresherProvider), correctLoginIdentityVerifierProvider.get(), navigationDrawerManagerProvider.get(), persistentCommandEnqueuerProvider.get(), folderRepositoryProvider.get(), DoubleCheck.lazy(notificationChannelManagerProvider), obfuscatedUserIdWorkerEnqueuerProvider.get(), appMonProxyProvider.get(), firebaseHelperProvider.get(), commandsHelperProvider.get());
  }

  /**
   * Static equivalent of the constructor; since it resolves nothing, it can be called while the
   * graph is being wired even if some providers would fail on get().
   */
  public static AuthenticationModuleAdapterImpl_Factory create(
      Provider<MailApplication> applicationProvider,
      Provider<CrashManager> crashManagerProvider,
      Provider<PlayStoreAvailabilityHelper> playStoreAvailabilityHelperProvider,
      Provider<IdentityRepo> identityRepoProvider,
      Provider<AccountCapabilities> accountCapabilitiesProvider,
      Provider<Preferences> preferencesProvider,
      Provider<UserActionServiceHelper> userActionServiceHelperProvider,
      Provider<SecurityPushSubscriber> securityPushSubscriberProvider,
      Provider<MailFolderTreeRefresher> mailFolderTreeRefresherProvider,
      Provider<CorrectLoginIdentityVerifier> correctLoginIdentityVerifierProvider,
      Provider<NavigationDrawerManager> navigationDrawerManagerProvider,
      Provider<PersistentCommandEnqueuer> persistentCommandEnqueuerProvider,
      Provider<FolderRepository> folderRepositoryProvider,
      Provider<NotificationChannelManager> notificationChannelManagerProvider,
      Provider<ObfuscatedUserIdWorker.Enqueuer> obfuscatedUserIdWorkerEnqueuerProvider,
      Provider<MailAppMonProxy> appMonProxyProvider, Provider<FirebaseHelper> firebaseHelperProvider,
      Provider<CommandsHelper> commandsHelperProvider) {
    return new AuthenticationModuleAdapterImpl_Factory(applicationProvider, crashManagerProvider, playStoreAvailabilityHelperProvider, identityRepoProvider, accountCapabilitiesProvider, preferencesProvider, userActionServiceHelperProvider, securityPushSubscriberProvider, mailFolderTreeRefresherProvider, correctLoginIdentityVerifierProvider, navigationDrawerManagerProvider, persistentCommandEnqueuerProvider, folderRepositoryProvider, notificationChannelManagerProvider, obfuscatedUserIdWorkerEnqueuerProvider, appMonProxyProvider, firebaseHelperProvider, commandsHelperProvider);
  }

  /**
   * Takes values that are already built plus Lazy wrappers supplied by the caller, so whether the
   * four lazy slots memoise depends on the Lazy instances passed in, not on DoubleCheck.
   */
  public static AuthenticationModuleAdapterImpl newInstance(MailApplication application,
      CrashManager crashManager, PlayStoreAvailabilityHelper playStoreAvailabilityHelper,
      Lazy<IdentityRepo> identityRepo, AccountCapabilities accountCapabilities,
      Preferences preferences, UserActionServiceHelper userActionServiceHelper,
      Lazy<SecurityPushSubscriber> securityPushSubscriber,
      Lazy<MailFolderTreeRefresher> mailFolderTreeRefresher,
      CorrectLoginIdentityVerifier correctLoginIdentityVerifier,
      NavigationDrawerManager navigationDrawerManager,
      PersistentCommandEnqueuer persistentCommandEnqueuer, FolderRepository folderRepository,
      Lazy<NotificationChannelManager> notificationChannelManager,
      ObfuscatedUserIdWorker.Enqueuer obfuscatedUserIdWorkerEnqueuer, MailAppMonProxy appMonProxy,
      FirebaseHelper firebaseHelper, CommandsHelper commandsHelper) {
    return new AuthenticationModuleAdapterImpl(application, crashManager, playStoreAvailabilityHelper, identityRepo, accountCapabilities, preferences, userActionServiceHelper, securityPushSubscriber, mailFolderTreeRefresher, correctLoginIdentityVerifier, navigationDrawerManager, persistentCommandEnqueuer, folderRepository, notificationChannelManager, obfuscatedUserIdWorkerEnqueuer, appMonProxy, firebaseHelper, commandsHelper);
  }
}
