/*
 * Acts as the Android account authenticator that issues OAuth2 access tokens for mail accounts.
 * getAuthToken checks the caller's UID and looks up the mail account. It then either passes
 * "legacy_coms" requests to the module adapter, or exchanges a refresh token for an access token;
 * the refresh token is stored encrypted in the system account's user data. When no refresh token
 * is stored, or the per-account cleaning flag in shared preferences is still set, the account's
 * legacy login token is first migrated to OAuth2. Migration stores the new encrypted refresh token
 * and clears that flag, and authentication errors come back as AuthenticationException bundles.
 */
package com.meltarix.portal.authentication.authenticator

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager as AndroidAccountManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64

import com.meltarix.portal.android.lib.authenticator.AuthenticationException
import com.meltarix.portal.android.lib.authenticator.EncryptHelper
import com.meltarix.portal.android.lib.authenticator.oauth2client.JsonOAuth2ClientFactoryFactory
import com.meltarix.portal.android.lib.oauth2.OAuth2Authenticator
import com.meltarix.portal.android.mail.account.interfaces.AccountInterfaceJava
import com.meltarix.portal.android.mail.account.manager.AccountManager
import com.meltarix.portal.android.mail.tracking.Tracker
import com.meltarix.portal.authentication.AuthenticationModule
import com.meltarix.portal.authentication.AuthenticationModuleAdapter

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

import javax.inject.Inject

import kotlin.text.Charsets

import okhttp3.OkHttpClient

import org.dmfs.httpessentials.exceptions.ProtocolError
import org.dmfs.httpessentials.exceptions.ProtocolException
import org.dmfs.oauth2.client.errors.TokenRequestError

import timber.log.Timber

class Authenticator(private val appContext: Context) :
    AbstractAccountAuthenticator(appContext) {

    /**
     * Filled by the injection in init; the HTTP client is handed to each OAuth2Authenticator, and
     * the adapter supplies login intents, token bundles, legacy tokens and breadcrumbs.
     */
    @Inject
    lateinit var okHttpClient: OkHttpClient

    @Inject
    lateinit var moduleAdapter: AuthenticationModuleAdapter

    @Inject
    lateinit var accountManager: AccountManager

    @Inject
    lateinit var tracker: Tracker

    /**
     * Property initialisers and init blocks run in declaration order, so injection finishes before
     * the two private properties below are built and before any override can run.
     */
    init {
        AuthenticationModule.authenticationComponent.inject(this)
    }

    private val androidSystemAccountManager = AndroidAccountManager.get(appContext)
    /**
     * Holds one boolean per mail account, keyed by its uuid plus PREF_IS_CLEANING_NEEDED, that
     * says whether the legacy-to-OAuth2 migration still has to run.
     */
    private val sharedPreferences = appContext.getSharedPreferences(PREF_CLEAN_REFRESH_TOKEN, Context.MODE_PRIVATE)

    override fun getAuthToken(response: AccountAuthenticatorResponse, account: Account,
                              authTokenType: String, loginOptions: Bundle): Bundle {
        try {
            assertAccessRights(loginOptions)

            // May be null; only the legacy and migration paths reject a missing mail account,
            // while the decrypt path never needs it.
            val mailAccount = accountManager.getAccountByAndroidAccount(account)

            if ("legacy_coms" == authTokenType) {
                return getLegacyAccessToken(account, mailAccount)
            }

            val factory = JsonOAuth2ClientFactoryFactory(
                    OAuthCredentialStore(),
                    appContext.resources
            ).oAuth2ClientFactory(mailAccount?.euebrand)
            val oAuth2Authenticator = OAuth2Authenticator(factory, okHttpClient)
            val encryptHelper = EncryptHelper.getInstance(appContext.applicationContext)

            // Holds Base64 ciphertext, the CLEARED_TOKEN marker, or null when nothing was ever
            // stored.
            val encryptedRefreshToken: String? = androidSystemAccountManager.getUserData(account, KEY_REFRESH_TOKEN)

            // Migrate from the legacy token when no refresh token is stored or cleaning is still pending
            return if (CLEARED_TOKEN == encryptedRefreshToken) {
                // The marker is checked first, so it is never decrypted or overwritten by a
                // migration; a cleared account must log in again.
                val msg = "invalid_grant: token was cleared"
                throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, msg)
            } else if (encryptedRefreshToken == null || sharedPreferences.getBoolean(mailAccount?.uuid + PREF_IS_CLEANING_NEEDED, true)) {
                if (mailAccount == null) {
                    throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_ARGUMENTS, String.format("Can't authenticate account %s, no mail account for it.", account))
                }
                // Tracked before the attempt, so failed migrations are counted too.
                tracker.callTracker(mailAccount.id, AuthTrackerSections.MIGRATE_LEGACY_TO_OAUTH2)
                val refreshToken: String
                try {
                    // A migration failure is returned straight away as a bundle, so no access
                    // token request is made for it.
                    refreshToken = migrateToOauth(account, mailAccount, encryptHelper, oAuth2Authenticator)
                } catch (e: AuthenticationException) {
                    Timber.d(e)
                    return e.toBundle()
                }

                // The refresh token just obtained is exchanged at once; failures from this call
                // reach the outer catch.
                refreshAccessToken(account, authTokenType, encryptHelper, refreshToken, oAuth2Authenticator)
            } else {
                val refreshToken: String?
                try {
                    // A null result is treated like a decryption failure.
                    refreshToken = encryptHelper.decryptBase64Unsafe(encryptedRefreshToken)

                    if (refreshToken == null) {
                        val msg = "invalid_grant: Perm.NOT_DECIPHERABLE"
                        moduleAdapter.addBreadCrumb("decrypt produced an empty token", "AMAIL-17489")
                        throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, msg)
                    }
                } catch (ex: Exception) {
                    // This catch also receives the exception thrown for a null result above. That
                    // exception is rethrown with its own message appended and logged a second time
                    // as a breadcrumb.
                    moduleAdapter.addBreadCrumb("decrypt token exception: " + ex.message, "AMAIL-17489")
                    Timber.d(ex, "decrypt token problem ")
                    val msg = "invalid_grant: Perm.NOT_DECIPHERABLE " + ex.message
                    throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, msg)
                }

                // The non-null assertion holds, because the null case throws before reaching this
                // line.
                refreshAccessToken(account, authTokenType, encryptHelper, refreshToken!!, oAuth2Authenticator)
            }
        } catch (ae: AuthenticationException) {
            Timber.d(ae)
            return ae.toBundle()
        }

    }

    /**
     * Answers false for any feature query.
     */
    override fun hasFeatures(response: AccountAuthenticatorResponse, account: Account, features: Array<String>): Bundle {
        val result = Bundle()
        result.putBoolean(AndroidAccountManager.KEY_BOOLEAN_RESULT, false)
        return result
    }

    /**
     * Returns the login activity intent so the system account manager can start the sign-in flow.
     */
    override fun addAccount(response: AccountAuthenticatorResponse, accountType: String, authTokenType: String, requiredFeatures: Array<String>, options: Bundle): Bundle {
        val result = Bundle()
        val loginActivity = moduleAdapter.loginActivityIntent
        result.putParcelable(AndroidAccountManager.KEY_INTENT, loginActivity)
        return result
    }

    /**
     * editProperties, updateCredentials, getAuthTokenLabel and confirmCredentials are not
     * supported and throw.
     */
    override fun editProperties(response: AccountAuthenticatorResponse, accountType: String): Bundle {
        throw UnsupportedOperationException()
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse, account: Account, authTokenType: String, loginOptions: Bundle): Bundle {
        throw UnsupportedOperationException()
    }

    override fun getAuthTokenLabel(authTokenType: String): String {
        throw UnsupportedOperationException()
    }

    override fun confirmCredentials(response: AccountAuthenticatorResponse, account: Account, options: Bundle): Bundle {
        throw UnsupportedOperationException()
    }

    /**
     * Exchanges a refresh token for an access token and maps failures to account manager codes.
     * Token request errors and encryption failures become bad authentication, IO and protocol
     * errors become network errors, and protocol exceptions become invalid responses.
     */
    @Throws(AuthenticationException::class)
    private fun refreshAccessToken(account: Account, authTokenType: String, encryptHelper: EncryptHelper,
                                   refreshToken: String, oAuth2Authenticator: OAuth2Authenticator): Bundle {
        try {
            val accessToken = oAuth2Authenticator.getAccessToken(refreshToken, authTokenType)

            if (accessToken.hasRefreshToken()) {
                // A rotated refresh token is saved before the bundle is built, so the next call
                // uses it. If encrypting it fails, the new access token is discarded.
                androidSystemAccountManager.setUserData(account, KEY_REFRESH_TOKEN, encryptHelper.encryptBase64Unsafe(accessToken.refreshToken().toString()))
            }

            // The expiry timestamp is passed along so callers can tell when the token goes stale.
            return moduleAdapter.tokenBundle(account, accessToken.accessToken().toString(), accessToken.expirationDate().timestamp)
        } catch (ex: TokenRequestError) {
            Timber.e(ex, "TokenRequestError while refreshing an access token")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, ex.message + ":" + ex.description())
        } catch (ex: IOException) {
            Timber.e(ex, "Error while refreshing an access token")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, ex.message)
        } catch (ex: ProtocolError) {
            Timber.e(ex, "Error while refreshing an access token")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, ex.message)
        } catch (ex: ProtocolException) {
            Timber.e(ex, "Error while refreshing an access token")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_INVALID_RESPONSE, ex.message)
        } catch (ex: GeneralSecurityException) {
            Timber.e(ex, "Error while storing the new refresh token")
            val msg = "invalid_grant: Perm.NOT_DECIPHERABLE " + ex.message
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, msg)
        }
    }

    /**
     * Migrates the legacy token to OAuth2 and returns the refresh token for further usage.
     *
     * @param account    to be migrated and get corresponding refresh token
     * @param mailAccount to be migrated and get corresponding refresh token
     * @param encryptHelper for encrypting the refresh token before saving into android account manager
     * @param oAuth2Authenticator for obtaining the refresh token
     * @return the freshly obtained refresh token
     */
    @Throws(AuthenticationException::class)
    private fun migrateToOauth(account: Account, mailAccount: AccountInterfaceJava,
                               encryptHelper: EncryptHelper, oAuth2Authenticator: OAuth2Authenticator): String {

        // Without token-login support there is nothing to migrate from, so the caller gets bad
        // arguments.
        if (!mailAccount.canUseTokenLogin()) {
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_ARGUMENTS,
                    String.format("Can't authenticate account %s, not refresh token present and legacy token not supported.", account))
        }
        var loginToken: String = mailAccount.loginToken
        // An empty login token is reported with the network error code, not bad authentication.
        if (TextUtils.isEmpty(loginToken)) {
            val msg = "invalid_grant: no logintoken"
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, msg)
        }
        // Only the part after the prefix is sent and hashed, e.g. "urn:password:mobiletoken:abc"
        // becomes "abc".
        if (loginToken.startsWith(PREFIX_LEGACY_TOKEN)) {
            loginToken = loginToken.substring(PREFIX_LEGACY_TOKEN.length)
        }

        // A stored hash marks a login token the server already rejected with invalid_grant. The
        // same token is not sent again, but a changed login token hashes differently and is tried.
        val failingLegacyTokenHash = androidSystemAccountManager.getUserData(account, KEY_FAILING_LEGACY_TOKEN_HASH)
        if (!TextUtils.isEmpty(failingLegacyTokenHash) && failingLegacyTokenHash == hashLegacyToken(loginToken)) {
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, "Legacy token not valid.")
        }

        try {
            val refreshToken = oAuth2Authenticator.loginWithLegacyToken(loginToken).refreshToken().toString()
            // Order matters: the encrypted refresh token is stored first, then the failure hash is
            // cleared, then the cleaning flag is set to false. After that, getAuthToken takes the
            // decrypt path. If encryption throws, none of the three writes happen.
            androidSystemAccountManager.setUserData(account, KEY_REFRESH_TOKEN, encryptHelper.encryptBase64Unsafe(refreshToken))
            androidSystemAccountManager.setUserData(account, KEY_FAILING_LEGACY_TOKEN_HASH, null)
            sharedPreferences.edit().putBoolean(mailAccount.uuid + PREF_IS_CLEANING_NEEDED, false).apply()
            return refreshToken
        } catch (ex: TokenRequestError) {
            Timber.e(ex, "Error while migrating to OAuth2")
            // Only invalid_grant records the hash; other token errors leave the token eligible for
            // retry.
            if ("invalid_grant" == ex.message) {
                androidSystemAccountManager.setUserData(
                        account, KEY_FAILING_LEGACY_TOKEN_HASH, hashLegacyToken(loginToken))
            }
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION, ex.message + ":" + ex.description())
        } catch (ex: IOException) {
            Timber.e(ex, "Error while migrating to OAuth2")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, ex.message)
        } catch (ex: ProtocolError) {
            Timber.e(ex, "Error while migrating to OAuth2")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_NETWORK_ERROR, ex.message)
        } catch (ex: ProtocolException) {
            Timber.e(ex, "Error while migrating to OAuth2")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_INVALID_RESPONSE, ex.message)
        } catch (ex: GeneralSecurityException) {
            Timber.e(ex, "Error while migrating to OAuth2 - Cannot encrypt refresh token")
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_AUTHENTICATION,
                    String.format("%s: %s %s", "invalid_grant", "Perm.NOT_DECIPHERABLE", ex.message))
        }

    }

    /**
     * The legacy path needs a mail account; the elvis throw reports bad arguments when there is
     * none.
     */
    private fun getLegacyAccessToken(androidAccount: Account, mailAccount: AccountInterfaceJava?): Bundle {
        return moduleAdapter.getLegacyAccessToken(androidAccount, mailAccount
                ?: throw AuthenticationException(AndroidAccountManager.ERROR_CODE_BAD_ARGUMENTS, String.format("Can't authenticate account %s, no mail account for it.", androidAccount)))
    }

    @Throws(AuthenticationException::class)
    private fun assertAccessRights(loginOptions: Bundle) {
        // getInt yields 0 when the key is missing, so a request without a caller UID passes only
        // if this process runs as UID 0.
        val callerUid = loginOptions.getInt(AndroidAccountManager.KEY_CALLER_UID)
        if (callerUid != android.os.Process.myUid()) {
            Timber.e("Auth token request from unauthorized uid %d", callerUid)
            throw AuthenticationException(AndroidAccountManager.ERROR_CODE_UNSUPPORTED_OPERATION,
                    "Calling process UID not authorized to get auth token.")
        }
    }

    /**
     * Hashes with SHA-1 over the UTF-8 bytes and encodes with URL-safe Base64. The same function
     * produces both the stored and the compared value, so the two always match for the same token.
     */
    private fun hashLegacyToken(legacyToken: String): String {
        try {
            val digest = MessageDigest.getInstance("sha1")
            val digestBytes = digest.digest(legacyToken.toByteArray(Charsets.UTF_8))
            return Base64.encodeToString(digestBytes, Base64.URL_SAFE)
        } catch (e: NoSuchAlgorithmException) {
            throw NoSha1SupportException(e)
        }

    }

    companion object {
        /**
         * User-data key for the encrypted refresh token in the system account.
         */
        const val KEY_REFRESH_TOKEN = "refresh_token"
        /**
         * When stored under KEY_REFRESH_TOKEN, this value makes getAuthToken fail with bad
         * authentication instead of migrating.
         */
        const val CLEARED_TOKEN = "cleared_token"

        /**
         * Name of the shared preferences file that holds the per-account cleaning flags.
         */
        const val PREF_CLEAN_REFRESH_TOKEN = "com.meltarix.android.clean_refresh_token"
        /**
         * Suffix appended to a mail account uuid to form its cleaning-flag key.
         */
        const val PREF_IS_CLEANING_NEEDED = ".should_clean_refresh_token"
        /**
         * User-data key for the hash of the last legacy token rejected with invalid_grant.
         */
        private const val KEY_FAILING_LEGACY_TOKEN_HASH = "failing_legacy_token_hash"
        /**
         * Prefix removed from login tokens before they are sent or hashed.
         */
        private const val PREFIX_LEGACY_TOKEN = "urn:password:mobiletoken:"
    }
}
