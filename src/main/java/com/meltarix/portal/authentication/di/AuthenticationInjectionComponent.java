/*
 * Lists what the authentication module's injector offers: it fills the @Inject fields of the
 * commands and of Authenticator, and it hands out four bindings directly. Every binding comes from
 * AuthenticationInjectionModule or from an @Inject constructor, so a new field type on a command
 * needs one of those first.
 */
package com.meltarix.portal.authentication.di;

import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.authentication.authenticator.Authenticator;
import com.meltarix.portal.authentication.legacy.TokenAuthenticatorProvider;
import com.meltarix.portal.authentication.login.AccountSetUpInterface;
import com.meltarix.portal.authentication.login.AccountSetupCommand;
import com.meltarix.portal.authentication.login.AccountSetupWithAuthCodeCommand;
import com.meltarix.portal.authentication.login.ChangeLegacyTokenPasswordCommand;
import com.meltarix.portal.authentication.login.ChangeOAuthPasswordCommand;
import com.meltarix.portal.authentication.login.InitializeContactSyncCommand;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandler;

/**
 * The authentication module's component. Its implementation, DaggerAuthenticationInjectionComponent,
 * is kept as source.
 */
public interface AuthenticationInjectionComponent {

    void inject(Authenticator target);

    void inject(AccountSetupCommand target);

    void inject(AccountSetupWithAuthCodeCommand target);

    void inject(ChangeLegacyTokenPasswordCommand target);

    void inject(ChangeOAuthPasswordCommand target);

    void inject(InitializeContactSyncCommand target);

    /**
     * Returns the same adapter instance the host passed to the module on every call.
     */
    AuthenticationModuleAdapter provideModuleAdapter();

    TokenAuthenticatorProvider provideTokenAuthenticatorProvider();

    /**
     * Resolves to a new RestAccountSetUpController on each call, through
     * providesAccountSetUpInterface.
     */
    AccountSetUpInterface provideAccountSetUpInterface();

    /**
     * Resolves to AuthorizationCodeGrantHandlerImpl, built with a new OAuth2AuthenticatorFactory
     * and CodeVerifierUtil.
     */
    AuthorizationCodeGrantHandler provideAuthorizationCodeGrantHandler();
}
