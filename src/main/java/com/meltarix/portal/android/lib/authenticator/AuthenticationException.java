/*
 * An exception carrying an AccountManager error code that toBundle turns into an error result.
 */
package com.meltarix.portal.android.lib.authenticator;

import android.accounts.AccountManager;
import android.os.Bundle;

/**
 * A failure of the authenticator, carrying an AccountManager error code.
 */
public class AuthenticationException extends Exception {

    private final int code;

    public AuthenticationException(int code, String message) {
        super(message);
        this.code = code;
    }

    /**
     * Puts the code and message under AccountManager's error keys, which is how an authenticator
     * returns a failure in a Bundle.
     */
    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt(AccountManager.KEY_ERROR_CODE, code);
        bundle.putString(AccountManager.KEY_ERROR_MESSAGE, getMessage());
        return bundle;
    }
}
