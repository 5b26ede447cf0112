package com.meltarix.portal.authentication.login.authcodegrant;

/** Handles the OAuth2 authorization code grant. */
public interface AuthorizationCodeGrantHandler {
}
