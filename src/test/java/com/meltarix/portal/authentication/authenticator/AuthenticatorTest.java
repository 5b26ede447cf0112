/*
 * Calls the app's account authenticator the way another app would, through AccountManager's binder
 * interface. Each test logs a user in on the provider server with a legacy mobile token, registers
 * that user with Android's AccountManager and then asks for tokens. Results and errors both land
 * in Result as one bundle, so every outcome is checked the same way.
 */
package com.meltarix.portal.authentication.authenticator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Process;

import com.meltarix.portal.ProviderServerTest;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.authenticator.EncryptHelper;
import com.meltarix.portal.android.mail.login.view.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AuthenticatorTest extends ProviderServerTest {

    private Account account;
    private android.accounts.Account androidAccount;
    private AccountManager androidAccountManager;

    @Before
    public void addAccount() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCOUNT_MANAGER);
        account = loggedInAccount("anna@example.com", "1");
        // A legacy token the server really issued, so the first token request takes the migration
        // path.
        account.setLoginToken("urn:password:mobiletoken:" + server.issueLegacyToken("anna@example.com"));
        account.save(preferences, true);
        // After onCompleteCommand, AccountManager holds the Android account that getAccountsByType
        // finds next.
        adapter.onCompleteCommand(account);
        androidAccountManager = AccountManager.get(app);
        androidAccount = androidAccountManager.getAccountsByType(Account.ACCOUNT_TYPE)[0];
    }

    /** The authenticator behind the service the manifest registers, as a binder client sees it. */
    private IAccountAuthenticator authenticator() throws Exception {
        Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        ServiceInfo info = app.getPackageManager().resolveService(intent, PackageManager.GET_META_DATA).serviceInfo;
        // Checks that the service declares the authenticator XML under the standard metadata key,
        // which is how AccountManager finds an authenticator.
        assertEquals(de.web.mobile.android.mail.R.xml.authenticator, info.metaData.getInt(AccountManager.ACTION_AUTHENTICATOR_INTENT));
        // Starts the service class the manifest names and wraps its binder, so calls pass through
        // the same IAccountAuthenticator stub the system would use.
        Service service = Robolectric.setupService(Class.forName(info.name).asSubclass(Service.class));
        return IAccountAuthenticator.Stub.asInterface(service.onBind(intent));
    }

    private Bundle getAuthToken(String type, int uid) throws Exception {
        Result result = new Result();
        Bundle options = new Bundle();
        options.putInt(AccountManager.KEY_CALLER_UID, uid);
        // The bundle is read as soon as this call returns, so the helper relies on the
        // authenticator answering before it returns.
        authenticator().getAuthToken(result, androidAccount, type, options);
        return result.bundle;
    }

    private Bundle getAuthToken() throws Exception {
        return getAuthToken("mail", Process.myUid());
    }

    private void assertError(int code, Bundle bundle) {
        // The whole bundle goes into the failure message so a mismatch shows what came back; a
        // bundle without an error code reads as 0.
        assertEquals(bundle.toString(), code, bundle.getInt(AccountManager.KEY_ERROR_CODE));
    }

    @Test
    public void legacyTokenIsMigratedThenTheRefreshTokenServes() throws Exception {
        Bundle first = getAuthToken();
        // The first request exchanges the legacy token: it returns an access token, the account
        // name and an expiry in the future, and it stores an encrypted refresh token in the
        // account's user data.
        assertTrue(server.isAccessToken(first.getString(AccountManager.KEY_AUTHTOKEN)));
        assertEquals("anna@example.com", first.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertTrue(first.getLong("android.accounts.expiry") > System.currentTimeMillis());
        String refreshToken = androidAccountManager.getUserData(androidAccount, Authenticator.KEY_REFRESH_TOKEN);
        assertTrue(EncryptHelper.getInstance(app).decryptBase64Unsafe(refreshToken).length() > 0);

        Bundle second = getAuthToken();
        assertTrue(server.isAccessToken(second.getString(AccountManager.KEY_AUTHTOKEN)));
        // The second request goes through the stored refresh token: it gets a new access token and
        // a replaced refresh token, and the migration is logged once over both calls.
        assertNotEquals(first.getString(AccountManager.KEY_AUTHTOKEN), second.getString(AccountManager.KEY_AUTHTOKEN));
        assertNotEquals(refreshToken, androidAccountManager.getUserData(androidAccount, Authenticator.KEY_REFRESH_TOKEN));
        assertEquals(1, ShadowLog.getLogs().stream().filter(log -> log.msg.contains("MIGRATE_LEGACY_TO_OAUTH2")).count());
    }

    @Test
    public void failedMigrations() throws Exception {
        // A token the server never issued fails with 9, and a repeated request then fails with 3;
        // an empty login token also ends with 3.
        account.setLoginToken("urn:password:mobiletoken:not-issued");
        account.save(preferences, true);
        assertError(9, getAuthToken());
        assertError(3, getAuthToken());

        account.setLoginToken("");
        account.save(preferences, true);
        assertError(3, getAuthToken());

        // initCapabilities recomputes the account's abilities from the new IMAP store URI, after
        // which the request is refused with 7.
        account.setStoreUri("imap://anna@example.com:secret@127.0.0.1");
        account.initCapabilities();
        account.save(preferences, true);
        assertError(7, getAuthToken());
    }

    @Test
    public void legacyComsTokenIsTheAddressBook() throws Exception {
        Bundle bundle = getAuthToken("legacy_coms", Process.myUid());
        // The legacy_coms token is the server's address-book URL for the login rather than an
        // access token, and its expiry is 0.
        assertEquals(server.baseUrl() + "/addressbook/anna@example.com/", bundle.getString(AccountManager.KEY_AUTHTOKEN));
        assertEquals(0, bundle.getLong("android.accounts.expiry"));

        account.setStoreUri(account.getStoreUri().replace("secret", "wrong"));
        account.save(preferences, true);
        assertError(7, getAuthToken("legacy_coms", Process.myUid()));
    }

    @Test
    public void refusedRequests() throws Exception {
        // A request carrying a uid other than this process's is refused with 6.
        assertError(6, getAuthToken("mail", Process.myUid() + 1));

        // Runs the migration first so that a refresh token exists, then overwrites it with a value
        // that cannot be decrypted.
        getAuthToken();
        androidAccountManager.setUserData(androidAccount, Authenticator.KEY_REFRESH_TOKEN, "garbage");
        Bundle undecipherable = getAuthToken();
        assertError(9, undecipherable);
        assertTrue(undecipherable.getString(AccountManager.KEY_ERROR_MESSAGE).contains("Perm.NOT_DECIPHERABLE"));
        // The decryption failure is also left as the first breadcrumb in the CrashManager.
        assertEquals("AMAIL-17489", component.getCrashManager().getBreadcrumbs().get(0).getCategory());

        androidAccountManager.setUserData(androidAccount, Authenticator.KEY_REFRESH_TOKEN, Authenticator.CLEARED_TOKEN);
        assertError(9, getAuthToken());

        // An Android account that the app never set up has no app account behind it, so both token
        // types answer 7.
        androidAccount = new android.accounts.Account("bob@example.com", Account.ACCOUNT_TYPE);
        androidAccountManager.addAccountExplicitly(androidAccount, null, null);
        assertError(7, getAuthToken());
        assertError(7, getAuthToken("legacy_coms", Process.myUid()));
    }

    @Test
    public void unreachableEndpoint() throws Exception {
        // Once a refresh token exists, stopping the server makes the next request fail with 3.
        getAuthToken();
        server.stop();
        assertError(3, getAuthToken());
    }

    @Test
    public void addAccountOpensTheLoginScreen() throws Exception {
        Result features = new Result();
        authenticator().hasFeatures(features, androidAccount, new String[] {"any"});
        // The default true means a missing answer would fail this check as well as a true one.
        assertFalse(features.bundle.getBoolean(AccountManager.KEY_BOOLEAN_RESULT, true));

        Result result = new Result();
        // addAccount answers with an intent instead of an account; starting that intent must land
        // on LoginActivity.
        authenticator().addAccount(result, Account.ACCOUNT_TYPE, "mail", new String[0], new Bundle());
        Intent intent = result.bundle.getParcelable(AccountManager.KEY_INTENT);
        app.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        Intent started = shadowOf(app).getNextStartedActivity();
        Class<?> activity = Class.forName(started.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(activity.asSubclass(android.app.Activity.class), started).setup().get() instanceof LoginActivity);
    }

    /**
     * Keeps whatever the authenticator reports; onRequestContinued is ignored, so bundle stays
     * null if nothing else is called.
     */
    private static class Result extends IAccountAuthenticatorResponse.Stub {
        Bundle bundle;

        @Override
        public void onResult(Bundle result) {
            bundle = result;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            bundle = new Bundle();
            bundle.putInt(AccountManager.KEY_ERROR_CODE, code);
            bundle.putString(AccountManager.KEY_ERROR_MESSAGE, message);
        }
    }
}
