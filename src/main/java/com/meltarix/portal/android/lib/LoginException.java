/*
 * A checked exception for a failed login, with a message and an optional cause.
 */
package com.meltarix.portal.android.lib;

public class LoginException extends Exception {

    public LoginException(String message) {
        super(message);
    }

    public LoginException(String message, Throwable cause) {
        super(message, cause);
    }
}
