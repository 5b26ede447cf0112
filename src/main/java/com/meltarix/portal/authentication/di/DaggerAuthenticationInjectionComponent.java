/*
 * Assembles the authentication objects from one AuthenticationInjectionModule and hands them out
 * through inject and provide methods. Builder requires the module, and the constructor stores it
 * and fills the provider fields in dependency order. Module-supplied values and the two login
 * controllers are each created at most once per component and shared. RestAccountSetUpController,
 * TokenAuthenticatorProvider and the code grant handler returned by
 * provideAuthorizationCodeGrantHandler are built anew on each request, on top of those shared
 * values. Each inject method only sets fields on an instance created elsewhere, and they can be
 * called in any order.
 */
package com.meltarix.portal.authentication.di;

import android.content.Context;

import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;
import com.meltarix.portal.android.mail.account.manager.AccountManager;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.authentication.authenticator.Authenticator;
import com.meltarix.portal.authentication.authenticator.Authenticator_MembersInjector;
import com.meltarix.portal.authentication.legacy.TokenAuthenticatorProvider;
import com.meltarix.portal.authentication.login.AccountSetUpInterface;
import com.meltarix.portal.authentication.login.AccountSetupCommand;
import com.meltarix.portal.authentication.login.AccountSetupCommand_MembersInjector;
import com.meltarix.portal.authentication.login.AccountSetupWithAuthCodeCommand;
import com.meltarix.portal.authentication.login.AccountSetupWithAuthCodeCommand_MembersInjector;
import com.meltarix.portal.authentication.login.ChangeLegacyTokenPasswordCommand;
import com.meltarix.portal.authentication.login.ChangeLegacyTokenPasswordCommand_MembersInjector;
import com.meltarix.portal.authentication.login.ChangeOAuthPasswordCommand;
import com.meltarix.portal.authentication.login.ChangeOAuthPasswordCommand_MembersInjector;
import com.meltarix.portal.authentication.login.InitializeContactSyncCommand;
import com.meltarix.portal.authentication.login.InitializeContactSyncCommand_MembersInjector;
import com.meltarix.portal.authentication.login.LegacyLoginController;
import com.meltarix.portal.authentication.login.LegacyLoginController_Factory;
import com.meltarix.portal.authentication.login.OAuth2LoginController;
import com.meltarix.portal.authentication.login.OAuth2LoginController_Factory;
import com.meltarix.portal.authentication.login.RestAccountSetUpController;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandlerImpl;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandlerImpl_Factory;
import com.meltarix.portal.authentication.login.authcodegrant.CodeVerifierUtil;
import com.meltarix.portal.authentication.login.authcodegrant.CodeVerifierUtil_Factory;
import com.meltarix.portal.authentication.login.authcodegrant.OAuth2AuthenticatorFactory;
import com.meltarix.portal.authentication.login.authcodegrant.OAuth2AuthenticatorFactory_Factory;
import com.meltarix.portal.authentication.setup.AccountProviderDetector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@SuppressWarnings("ALL")
public final class DaggerAuthenticationInjectionComponent implements AuthenticationInjectionComponent {
  /**
   * Kept so that methods which call module factory methods directly (detector, tracker, setup
   * interface, grant handler) can pass the module in.
   */
  private final AuthenticationInjectionModule authenticationInjectionModule;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<AuthenticationModuleAdapter> provideModuleAdapterProvider;

  private Provider<AccountManager> provideAccountManagerProvider;

  private Provider<Context> provideAppContextProvider;

  /**
   * Not memoized: every get() runs the module method again on a new
   * AuthorizationCodeGrantHandlerImpl.
   */
  private Provider<AuthorizationCodeGrantHandler> provideAuthorizationCodeGrantHandlerProvider;

  /**
   * Not memoized: every get() constructs a new handler with a new CodeVerifierUtil, reusing the
   * shared authenticator factory.
   */
  private Provider<AuthorizationCodeGrantHandlerImpl> authorizationCodeGrantHandlerImplProvider;

  private Provider<OAuth2AuthenticatorFactory> oAuth2AuthenticatorFactoryProvider;

  private Provider<OAuth2LoginController> oAuth2LoginControllerProvider;

  private Provider<PreferencesInterface> providePreferencesInterfaceProvider;

  /**
   * A separate provider from provideOkHttpClientProvider, so the two clients are produced and
   * cached independently.
   */
  private Provider<OkHttpClient> provideNonRedirectOkHttpClientProvider;

  private Provider<LegacyLoginController> legacyLoginControllerProvider;

  /**
   * Private, so the only path here is Builder.build, which has already rejected a null module.
   */
  private DaggerAuthenticationInjectionComponent(
      AuthenticationInjectionModule authenticationInjectionModuleParam) {
    this.authenticationInjectionModule = authenticationInjectionModuleParam;
    initialize(authenticationInjectionModuleParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * A new controller on every call, but all six arguments come from memoizing providers. For
   * example, injecting an AccountSetupCommand and then calling provideAccountSetUpInterface yields
   * two controllers that share one OAuth2LoginController and one preferences instance.
   */
  private RestAccountSetUpController getRestAccountSetUpController() {
    return new RestAccountSetUpController(provideModuleAdapterProvider.get(), oAuth2LoginControllerProvider.get(), providePreferencesInterfaceProvider.get(), provideNonRedirectOkHttpClientProvider.get(), provideOkHttpClientProvider.get(), provideAppContextProvider.get());
  }

  /**
   * The module method runs on every call, so whether the detector is reused depends entirely on
   * that module method.
   */
  private AccountProviderDetector getAccountProviderDetector() {
    return AuthenticationInjectionModule_ProvideAccountProviderDetectorFactory.provideAccountProviderDetector(authenticationInjectionModule, provideAppContextProvider.get(), provideModuleAdapterProvider.get());
  }

  /**
   * Builds the same object as authorizationCodeGrantHandlerImplProvider would, directly. Each call
   * gets a new CodeVerifierUtil but the shared OAuth2AuthenticatorFactory.
   */
  private AuthorizationCodeGrantHandlerImpl getAuthorizationCodeGrantHandlerImpl() {
    return new AuthorizationCodeGrantHandlerImpl(oAuth2AuthenticatorFactoryProvider.get(), new CodeVerifierUtil());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AuthenticationInjectionModule authenticationInjectionModuleParam) {
    // DoubleCheck caches the first result under a lock, so every later get() returns the same
    // client, even across threads.
    this.provideOkHttpClientProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvideOkHttpClientFactory.create(authenticationInjectionModuleParam));
    this.provideModuleAdapterProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvideModuleAdapterFactory.create(authenticationInjectionModuleParam));
    this.provideAccountManagerProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvideAccountManagerFactory.create(authenticationInjectionModuleParam));
    this.provideAppContextProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvideAppContextFactory.create(authenticationInjectionModuleParam));
    // SingleCheck caches without locking; if two threads make the first call together, more than
    // one factory may be created, though later calls see a single cached one.
    this.oAuth2AuthenticatorFactoryProvider = SingleCheck.provider(OAuth2AuthenticatorFactory_Factory.create(provideOkHttpClientProvider, provideAppContextProvider));
    this.authorizationCodeGrantHandlerImplProvider = AuthorizationCodeGrantHandlerImpl_Factory.create(oAuth2AuthenticatorFactoryProvider, CodeVerifierUtil_Factory.create());
    this.provideAuthorizationCodeGrantHandlerProvider = AuthenticationInjectionModule_ProvideAuthorizationCodeGrantHandlerFactory.create(authenticationInjectionModuleParam, authorizationCodeGrantHandlerImplProvider);
    // Because this controller is cached, it receives one grant handler when it is first created.
    // It keeps that handler even though the grant handler provider itself builds a new one on
    // every get().
    this.oAuth2LoginControllerProvider = SingleCheck.provider(OAuth2LoginController_Factory.create(provideOkHttpClientProvider, provideAuthorizationCodeGrantHandlerProvider, provideAppContextProvider));
    this.providePreferencesInterfaceProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvidePreferencesInterfaceFactory.create(authenticationInjectionModuleParam));
    this.provideNonRedirectOkHttpClientProvider = DoubleCheck.provider(AuthenticationInjectionModule_ProvideNonRedirectOkHttpClientFactory.create(authenticationInjectionModuleParam));
    // Shares the non-redirect client and context with TokenAuthenticatorProvider and
    // RestAccountSetUpController.
    this.legacyLoginControllerProvider = DoubleCheck.provider(LegacyLoginController_Factory.create(provideAppContextProvider, provideNonRedirectOkHttpClientProvider));
  }

  @Override
  public void inject(Authenticator target) {
    injectAuthenticator(target);
  }

  @Override
  public void inject(AccountSetupCommand target) {
    injectAccountSetupCommand(target);
  }

  @Override
  public void inject(AccountSetupWithAuthCodeCommand target) {
    injectAccountSetupWithAuthCodeCommand(target);
  }

  @Override
  public void inject(ChangeLegacyTokenPasswordCommand target) {
    injectChangeLegacyTokenPasswordCommand(target);
  }

  @Override
  public void inject(ChangeOAuthPasswordCommand target) {
    injectChangeOAuthPasswordCommand(target);
  }

  @Override
  public void inject(InitializeContactSyncCommand target) {
    injectInitializeContactSyncCommand(target);
  }

  @Override
  public AuthenticationModuleAdapter provideModuleAdapter() {
    return provideModuleAdapterProvider.get();
  }

  @Override
  public TokenAuthenticatorProvider provideTokenAuthenticatorProvider() {
    // Not cached: each call constructs a new TokenAuthenticatorProvider over the shared context,
    // adapter and non-redirect client.
    return new TokenAuthenticatorProvider(provideAppContextProvider.get(), provideModuleAdapterProvider.get(), provideNonRedirectOkHttpClientProvider.get());
  }

  @Override
  public AccountSetUpInterface provideAccountSetUpInterface() {
    // The module method receives a freshly built RestAccountSetUpController each time.
    return AuthenticationInjectionModule_ProvidesAccountSetUpInterfaceFactory.providesAccountSetUpInterface(authenticationInjectionModule, getRestAccountSetUpController());
  }

  @Override
  public AuthorizationCodeGrantHandler provideAuthorizationCodeGrantHandler() {
    // Each call yields a new handler, separate from the one already held by the cached
    // OAuth2LoginController.
    return AuthenticationInjectionModule_ProvideAuthorizationCodeGrantHandlerFactory.provideAuthorizationCodeGrantHandler(authenticationInjectionModule, getAuthorizationCodeGrantHandlerImpl());
  }

  /**
   * Returns the same instance it was given; the public inject method ignores the result.
   */
  private Authenticator injectAuthenticator(Authenticator instance) {
    Authenticator_MembersInjector.injectOkHttpClient(instance, provideOkHttpClientProvider.get());
    Authenticator_MembersInjector.injectModuleAdapter(instance, provideModuleAdapterProvider.get());
    Authenticator_MembersInjector.injectAccountManager(instance, provideAccountManagerProvider.get());
    // The tracker is not cached; the module method runs on every injection.
    Authenticator_MembersInjector.injectTracker(instance, AuthenticationInjectionModule_ProvideTrackerFactory.provideTracker(authenticationInjectionModule));

    return instance;
  }

  private AccountSetupCommand injectAccountSetupCommand(AccountSetupCommand instance) {
    // Each injected command gets its own controller, separate from the one any other command or
    // provideAccountSetUpInterface receives.
    AccountSetupCommand_MembersInjector.injectAccountSetUpInterface(instance, getRestAccountSetUpController());

    // Obtained through the module on each injection, like the controller above.
    AccountSetupCommand_MembersInjector.injectAccountProviderDetector(instance, getAccountProviderDetector());

    AccountSetupCommand_MembersInjector.injectPreferences(instance, providePreferencesInterfaceProvider.get());

    AccountSetupCommand_MembersInjector.injectAuthenticationModuleAdapter(instance, provideModuleAdapterProvider.get());

    return instance;
  }

  private AccountSetupWithAuthCodeCommand injectAccountSetupWithAuthCodeCommand(
      AccountSetupWithAuthCodeCommand instance) {
    AccountSetupWithAuthCodeCommand_MembersInjector.injectAccountSetUpInterface(instance, getRestAccountSetUpController());

    AccountSetupWithAuthCodeCommand_MembersInjector.injectModuleAdapter(instance, provideModuleAdapterProvider.get());

    AccountSetupWithAuthCodeCommand_MembersInjector.injectAccountProviderDetector(instance, getAccountProviderDetector());

    AccountSetupWithAuthCodeCommand_MembersInjector.injectPreferences(instance, providePreferencesInterfaceProvider.get());

    return instance;
  }

  private ChangeLegacyTokenPasswordCommand injectChangeLegacyTokenPasswordCommand(
      ChangeLegacyTokenPasswordCommand instance) {
    // The legacy controller is cached with DoubleCheck, so every ChangeLegacyTokenPasswordCommand
    // shares one instance.
    ChangeLegacyTokenPasswordCommand_MembersInjector.injectLoginController(instance, legacyLoginControllerProvider.get());

    return instance;
  }

  private ChangeOAuthPasswordCommand injectChangeOAuthPasswordCommand(
      ChangeOAuthPasswordCommand instance) {
    ChangeOAuthPasswordCommand_MembersInjector.injectContext(instance, provideAppContextProvider.get());

    // Same cached OAuth2LoginController that RestAccountSetUpController receives.
    ChangeOAuthPasswordCommand_MembersInjector.injectLoginController(instance, oAuth2LoginControllerProvider.get());

    ChangeOAuthPasswordCommand_MembersInjector.injectModuleAdapter(instance, provideModuleAdapterProvider.get());

    return instance;
  }

  private InitializeContactSyncCommand injectInitializeContactSyncCommand(
      InitializeContactSyncCommand instance) {
    // Only the context is needed; the module's application context provider is cached, so all
    // commands share one instance.
    InitializeContactSyncCommand_MembersInjector.injectContext(instance, provideAppContextProvider.get());

    return instance;
  }

  public static final class Builder {
    /**
     * Stays null until authenticationInjectionModule is called; build rejects that state.
     */
    private AuthenticationInjectionModule authenticationInjectionModule;

    private Builder() {
    }

    public Builder authenticationInjectionModule(
        AuthenticationInjectionModule authenticationInjectionModule) {
      // A null argument throws NullPointerException at once, rather than failing later in build.
      this.authenticationInjectionModule = Preconditions.checkNotNull(authenticationInjectionModule);
      return this;
    }

    public AuthenticationInjectionComponent build() {
      // Throws IllegalStateException when the module was never set. Calling build twice yields two
      // independent components, each with its own cached providers.
      Preconditions.checkBuilderRequirement(authenticationInjectionModule, AuthenticationInjectionModule.class);
      return new DaggerAuthenticationInjectionComponent(authenticationInjectionModule);
    }
  }
}
