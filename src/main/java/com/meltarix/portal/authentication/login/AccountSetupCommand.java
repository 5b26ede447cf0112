/*
 * AuthenticationInjectionComponent.inject(AccountSetupCommand) fills these package-private fields
 * after construction, so they are null until that call. The setup interface resolves to
 * RestAccountSetUpController.
 */
package com.meltarix.portal.authentication.login;

import com.meltarix.portal.android.mail.account.interfaces.PreferencesInterface;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;
import com.meltarix.portal.authentication.setup.AccountProviderDetector;
import javax.inject.Inject;

/** Account setup; the component injects the fields. */
public class AccountSetupCommand {
    @Inject AccountSetUpInterface accountSetUpInterface;
    @Inject AccountProviderDetector accountProviderDetector;
    @Inject PreferencesInterface preferences;
    @Inject AuthenticationModuleAdapter authenticationModuleAdapter;
}
