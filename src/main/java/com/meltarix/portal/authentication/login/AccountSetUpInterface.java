package com.meltarix.portal.authentication.login;

/** Sets up a mail account. */
public interface AccountSetUpInterface {
}
