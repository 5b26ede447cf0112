/*
 * A checked exception for mail store failures. RESTStore.doLogin wraps a RequestException in it
 * and keeps it as the cause.
 */
package com.meltarix.portal.core.exception;

public class MessagingException extends Exception {

    public MessagingException(String message) {
        super(message);
    }

    public MessagingException(String message, Throwable cause) {
        super(message, cause);
    }
}
