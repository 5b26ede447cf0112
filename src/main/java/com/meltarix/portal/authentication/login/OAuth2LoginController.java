/*
 * Injection builds it with the plain OkHttpClient, the grant handler bound to
 * AuthorizationCodeGrantHandlerImpl, and the context; ChangeOAuthPasswordCommand and
 * RestAccountSetUpController receive it.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;
import com.meltarix.portal.authentication.login.authcodegrant.AuthorizationCodeGrantHandler;
import javax.inject.Inject;
import okhttp3.OkHttpClient;

/** OAuth2 login; nothing uses its dependencies yet. */
public class OAuth2LoginController {
    @Inject
    public OAuth2LoginController(OkHttpClient client, AuthorizationCodeGrantHandler grantHandler, Context context) {
    }
}
