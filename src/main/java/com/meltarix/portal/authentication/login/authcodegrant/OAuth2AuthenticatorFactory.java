/*
 * Injection builds it with the default, redirect-following OkHttpClient and the context, for
 * AuthorizationCodeGrantHandlerImpl.
 */
package com.meltarix.portal.authentication.login.authcodegrant;

import android.content.Context;
import javax.inject.Inject;
import okhttp3.OkHttpClient;

/** Builds OAuth2 authenticators; nothing uses its dependencies yet. */
public class OAuth2AuthenticatorFactory {
    @Inject
    public OAuth2AuthenticatorFactory(OkHttpClient client, Context context) {
    }
}
