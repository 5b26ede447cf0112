/*
 * An empty @Inject constructor lets injection build it for AuthorizationCodeGrantHandlerImpl.
 */
package com.meltarix.portal.authentication.login.authcodegrant;

import javax.inject.Inject;

/** PKCE code verifier helper. */
public class CodeVerifierUtil {
    @Inject
    public CodeVerifierUtil() {
    }
}
