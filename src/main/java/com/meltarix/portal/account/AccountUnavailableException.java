/*
 * A checked exception for an account that can't be used, with a message and optionally a cause.
 */
package com.meltarix.portal.account;

public class AccountUnavailableException extends Exception {

    public AccountUnavailableException(String message) {
        super(message);
    }

    public AccountUnavailableException(String message, Throwable cause) {
        super(message, cause);
    }
}
