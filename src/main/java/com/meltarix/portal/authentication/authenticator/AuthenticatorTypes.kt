/*
 * Three small types for the authenticator: constant client values, one tracker section, and an
 * unchecked exception that carries its cause.
 */
package com.meltarix.portal.authentication.authenticator

/** This app's OAuth2 client credentials. */
class OAuthCredentialStore {
    val clientId = "mail-android"
    val clientSecret = "mail-android-secret"
}

enum class AuthTrackerSections { MIGRATE_LEGACY_TO_OAUTH2 }

/** The platform offers no SHA-1 digest. */
class NoSha1SupportException(cause: Throwable) : RuntimeException(cause)
