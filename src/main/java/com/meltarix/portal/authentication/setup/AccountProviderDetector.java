/*
 * It has no @Inject constructor, so AuthenticationInjectionModule builds one per request from the
 * context and the adapter.
 */
package com.meltarix.portal.authentication.setup;

import android.content.Context;
import com.meltarix.portal.authentication.AuthenticationModuleAdapter;

/** Detects an account's provider; nothing uses its dependencies yet. */
public class AccountProviderDetector {
    public AccountProviderDetector(Context context, AuthenticationModuleAdapter adapter) {
    }
}
