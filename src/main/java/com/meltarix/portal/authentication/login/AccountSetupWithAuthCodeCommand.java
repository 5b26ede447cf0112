/*
 * Holds the same dependencies as AccountSetupCommand under other names.
 * inject(AccountSetupWithAuthCodeCommand) fills them, so they are null before that call. The
 * fields stay non-private because field injection cannot write private ones.
 */
package com.meltarix.portal.authentication.login;

import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.authentication.setup.AccountProviderDetector;
import javax.inject.Inject;

/** Account setup from an authorization code; the component injects the fields. */
public class AccountSetupWithAuthCodeCommand {
    @Inject AccountSetUpInterface accountSetUpInterface;
    @Inject AuthenticationModuleAdapter moduleAdapter;
    @Inject AccountProviderDetector accountProviderDetector;
    @Inject PreferencesInterface preferences;
}
