/*
 * Built by its @Inject constructor from the context and the client that follows no redirects;
 * ChangeLegacyTokenPasswordCommand receives it.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;
import javax.inject.Inject;
import javax.inject.Named;
import okhttp3.OkHttpClient;

/** Legacy token login; nothing uses its dependencies yet. */
public class LegacyLoginController {
    @Inject
    public LegacyLoginController(Context context, @Named("nonRedirect") OkHttpClient client) {
    }
}
