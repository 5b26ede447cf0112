/*
 * Turns the host's context, adapter, account manager, preferences and tracker into bindings, and
 * adds two HTTP clients and three interface-to-implementation bindings. Host objects come back as
 * the same instances every time. The other methods are unscoped, so each injection gets a new
 * object.
 */
package com.meltarix.portal.authentication.di;

import android.content.Context;
import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;
import com.meltarix.portal.android.mail.account.manager.AccountManager;
import com.meltarix.portal.android.mail.tracking.Tracker;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.authentication.login.AccountSetUpInterface;
import com.meltarix.portal.authentication.login.RestAccountSetUpController;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandler;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandlerImpl;
import com.meltarix.portal.authentication.setup.AccountProviderDetector;
import dagger.Module;
import dagger.Provides;
import javax.inject.Named;
import okhttp3.OkHttpClient;

/** The authentication module's bindings, built with what the host app gives. */
@Module
public class AuthenticationInjectionModule {
    private final Context appContext;
    private final AuthenticationModuleAdapter adapter;
    private final AccountManager accountManager;
    private final PreferencesInterface preferences;
    private final Tracker tracker;

    public AuthenticationInjectionModule(Context appContext, AuthenticationModuleAdapter adapter,
            AccountManager accountManager, PreferencesInterface preferences, Tracker tracker) {
        this.appContext = appContext;
        this.adapter = adapter;
        this.accountManager = accountManager;
        this.preferences = preferences;
        this.tracker = tracker;
    }

    /**
     * Each injection gets a fresh default client that follows redirects, so the classes that
     * receive one share no connection pool.
     */
    @Provides OkHttpClient provideOkHttpClient() { return new OkHttpClient(); }

    @Provides @Named("nonRedirect")
    OkHttpClient provideNonRedirectOkHttpClient() {
        return new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
    }

    /**
     * The host's objects are returned directly, so every injection site shares them.
     */
    @Provides AuthenticationModuleAdapter provideModuleAdapter() { return adapter; }

    @Provides AccountManager provideAccountManager() { return accountManager; }

    @Provides Context provideAppContext() { return appContext; }

    @Provides PreferencesInterface providePreferencesInterface() { return preferences; }

    @Provides Tracker provideTracker() { return tracker; }

    @Provides
    AuthorizationCodeGrantHandler provideAuthorizationCodeGrantHandler(AuthorizationCodeGrantHandlerImpl impl) {
        return impl;
    }

    @Provides
    AccountProviderDetector provideAccountProviderDetector(Context context, AuthenticationModuleAdapter adapter) {
        return new AccountProviderDetector(context, adapter);
    }

    @Provides
    AccountSetUpInterface providesAccountSetUpInterface(RestAccountSetUpController controller) {
        return controller;
    }
}
