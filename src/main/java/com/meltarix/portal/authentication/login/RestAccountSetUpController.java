/*
 * The binding behind AccountSetUpInterface, built by injection. Its two OkHttpClient parameters
 * differ only by @Named: the first receives the client that follows no redirects, and the second
 * receives a new default client.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;
import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import javax.inject.Inject;
import javax.inject.Named;
import okhttp3.OkHttpClient;

/** Account setup over REST; nothing uses its dependencies yet. */
public class RestAccountSetUpController implements AccountSetUpInterface {
    @Inject
    public RestAccountSetUpController(AuthenticationModuleAdapter adapter, OAuth2LoginController loginController,
            PreferencesInterface preferences, @Named("nonRedirect") OkHttpClient nonRedirectClient,
            OkHttpClient client, Context context) {
    }
}
