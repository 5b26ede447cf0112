/*
 * Sets the four dependencies of an Authenticator by writing its fields directly from providers. A
 * caller builds one through create, passing a provider each for OkHttpClient, the module adapter,
 * AccountManager and Tracker. It then calls injectMembers on an existing Authenticator. The static
 * inject methods each set one field and can be called on their own. The target fields must stay
 * visible to this package for these assignments to compile.
 */
package com.meltarix.portal.authentication.authenticator;

import com.meltarix.portal.android.mail.account.manager.AccountManager;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;

import dagger.MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class Authenticator_MembersInjector implements MembersInjector<Authenticator> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AuthenticationModuleAdapter> moduleAdapterProvider;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Tracker> trackerProvider;

  public Authenticator_MembersInjector(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthenticationModuleAdapter> moduleAdapterProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Tracker> trackerProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.moduleAdapterProvider = moduleAdapterProvider;
    this.accountManagerProvider = accountManagerProvider;
    this.trackerProvider = trackerProvider;
  }

  public static MembersInjector<Authenticator> create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthenticationModuleAdapter> moduleAdapterProvider,
      Provider<AccountManager> accountManagerProvider, Provider<Tracker> trackerProvider) {
    return new Authenticator_MembersInjector(okHttpClientProvider, moduleAdapterProvider, accountManagerProvider, trackerProvider);
  }

  @Override
  public void injectMembers(Authenticator instance) {
    // Each call asks every provider anew, so whether instances are shared between Authenticators
    // depends on how each provider is scoped. The fields are set in this fixed order with no null
    // checks.
    injectOkHttpClient(instance, okHttpClientProvider.get());
    injectModuleAdapter(instance, moduleAdapterProvider.get());
    injectAccountManager(instance, accountManagerProvider.get());
    injectTracker(instance, trackerProvider.get());
  }

  /**
   * Overwrites any value the field already holds; calling injectMembers again replaces all four
   * fields the same way.
   */
  public static void injectOkHttpClient(Authenticator instance, OkHttpClient okHttpClient) {
    instance.okHttpClient = okHttpClient;
  }

  public static void injectModuleAdapter(Authenticator instance,
      AuthenticationModuleAdapter moduleAdapter) {
    instance.moduleAdapter = moduleAdapter;
  }

  public static void injectAccountManager(Authenticator instance, AccountManager accountManager) {
    instance.accountManager = accountManager;
  }

  public static void injectTracker(Authenticator instance, Tracker tracker) {
    instance.tracker = tracker;
  }
}
