/*
 * Injection builds it with the module's context, the adapter and the client that follows no
 * redirects. The component hands it out through provideTokenAuthenticatorProvider.
 */
package com.meltarix.portal.authentication.legacy;

import android.content.Context;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import javax.inject.Inject;
import javax.inject.Named;
import okhttp3.OkHttpClient;

/** Legacy token authentication; nothing uses its dependencies yet. */
public class TokenAuthenticatorProvider {
    @Inject
    public TokenAuthenticatorProvider(Context context, AuthenticationModuleAdapter adapter,
            @Named("nonRedirect") OkHttpClient client) {
    }
}
