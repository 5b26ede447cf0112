/*
 * inject fills these fields with the host's context, a new OAuth2LoginController and the host's
 * adapter; until then they are null.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import javax.inject.Inject;

/** Password change for an OAuth2 account; the component injects the fields. */
public class ChangeOAuthPasswordCommand {
    @Inject Context context;
    @Inject OAuth2LoginController loginController;
    @Inject AuthenticationModuleAdapter moduleAdapter;
}
