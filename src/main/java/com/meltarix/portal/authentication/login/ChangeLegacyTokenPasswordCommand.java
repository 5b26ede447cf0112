/*
 * inject fills loginController with a new LegacyLoginController built by its constructor.
 */
package com.meltarix.portal.authentication.login;

import javax.inject.Inject;

/** Password change for a legacy token account; the component injects the field. */
public class ChangeLegacyTokenPasswordCommand {
    @Inject LegacyLoginController loginController;
}
