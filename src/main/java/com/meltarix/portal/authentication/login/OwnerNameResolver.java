/*
 * Cuts an email at its first '@' to get the owner name; the Context parameter is not stored.
 */
package com.meltarix.portal.authentication.login;

import android.content.Context;

/** Derives an account owner's name from the email address. */
public class OwnerNameResolver {
    public OwnerNameResolver(Context context) {
    }

    /** The part before '@' (all of it without one); empty for a null email. */
    public String getOwnerName(String email) {
        if (email == null) {
            return "";
        }
        int at = email.indexOf('@');
        // indexOf finds the first '@', so only that one splits the address, and an '@' at index 0
        // gives an empty name.
        return at < 0 ? email : email.substring(0, at);
    }
}
