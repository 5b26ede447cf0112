/*
 * The object provideAuthorizationCodeGrantHandler returns for its interface. Injection supplies a
 * new factory and a new CodeVerifierUtil.
 */
package com.meltarix.portal.authentication.login.authcodegrant;

import javax.inject.Inject;

/** Authorization code grant; nothing uses its dependencies yet. */
public class AuthorizationCodeGrantHandlerImpl implements AuthorizationCodeGrantHandler {
    @Inject
    public AuthorizationCodeGrantHandlerImpl(OAuth2AuthenticatorFactory authenticatorFactory, CodeVerifierUtil codeVerifierUtil) {
    }
}
