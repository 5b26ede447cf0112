/*
 * A checked exception for a failed command, with a message and optionally a cause.
 */
package com.meltarix.portal.android.lib.commands;

public class CommandException extends Exception {

    public CommandException(String message) {
        super(message);
    }

    public CommandException(String message, Throwable cause) {
        super(message, cause);
    }
}
