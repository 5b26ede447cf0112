/*
 * A checked exception for a failed request, with a message and an optional cause.
 */
package com.meltarix.portal.android.lib;

public class RequestException extends Exception {

    public RequestException(String message) {
        super(message);
    }

    public RequestException(String message, Throwable cause) {
        super(message, cause);
    }
}
