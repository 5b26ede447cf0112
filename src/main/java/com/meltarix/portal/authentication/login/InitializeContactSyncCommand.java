/*
 * inject sets context to the context the host gave AuthenticationInjectionModule.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;
import javax.inject.Inject;

/** Starts contact sync; the component injects the field. */
public class InitializeContactSyncCommand {
    @Inject Context context;
}
