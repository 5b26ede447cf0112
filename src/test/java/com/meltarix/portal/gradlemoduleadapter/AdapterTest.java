/*
 * Tests the authentication module adapter against the provider server: building an account from a
 * URI, checking its identity, the after-login steps, and what onCompleteCommand hands to the rest
 * of the app. Effects are read back from the identities table, the persistent command queue, the
 * folder repository, AccountManager and the notification and crash managers.
 */
package com.meltarix.portal.gradlemoduleadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.firebase.messaging.FirebaseMessaging;
import com.meltarix.portal.ProviderServerTest;
import com.meltarix.portal.account.Account;
import com.meltarix.portal.android.lib.appmon.events.ErrorEventName;
import com.meltarix.portal.authentication.login.AutomaticAccountSetupException;
import com.meltarix.portal.model.Folder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URI;

@RunWith(RobolectricTestRunner.class)
public class AdapterTest extends ProviderServerTest {

    /**
     * Returns the raw JSON array that PersistentCommandEnqueuer writes, or [] when nothing has
     * been queued.
     */
    private String queue() {
        return app.getSharedPreferences("persistent_commands", Context.MODE_PRIVATE).getString("queue", "[]");
    }

    private int identities() {
        try (Cursor cursor = component.getDatabase().getReadableDatabase().rawQuery("SELECT email FROM identities", null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void createNewAccountFromTheTemplate() throws Exception {
        // The URI has a path and a query, and the password has a space, to show which parts of the
        // URI survive into the store URI.
        Account account = (Account) adapter.createNewAccount("a@example.com", "p w", "1", new URI("http://127.0.0.1:8025/x?y"));
        URI storeUri = new URI(account.getStoreUri());
        assertEquals("a@example.com:p w", storeUri.getUserInfo());
        // Only the scheme, host and port come from the given URI: the path becomes empty, the
        // query is dropped, and the login and raw password form the user info.
        assertEquals("http://127.0.0.1:8025", storeUri.getScheme() + "://" + storeUri.getHost() + ":" + storeUri.getPort());
        assertEquals("", storeUri.getRawPath());
        assertNull(storeUri.getQuery());
        assertEquals("a@example.com", account.getLoginName());
        assertEquals("1", account.getEuebrand());
        assertEquals("Outbox", account.getOutboxFolderName());
        assertEquals("", account.getDraftsFolderName());
        assertTrue(account.canUseTokenLogin());
        assertFalse(account.isUsingPush());
        assertEquals(30, account.getAutomaticCheckIntervalMinutes());

        // Installing a package with this name makes PlayStoreAvailabilityHelper's lookup succeed;
        // the next account then uses push and a 180-minute check interval instead of 30.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        shadowOf(app.getPackageManager()).installPackage(playServices);
        account = (Account) adapter.createNewAccount("a@example.com", "pw", "1", new URI("http://127.0.0.1:8025"));
        assertTrue(account.isUsingPush());
        assertEquals(180, account.getAutomaticCheckIntervalMinutes());
    }

    @Test
    public void verifyCorrectIdentityAsksTheServer() throws Exception {
        server.addUser("alias@example.com", "pw", "other@example.com");
        Account account = (Account) adapter.createNewAccount("alias@example.com", "pw", "1", new URI(server.baseUrl()));
        assertThrows(AutomaticAccountSetupException.class, () -> adapter.verifyCorrectIdentity(account));
    }

    @Test
    public void afterLoginStepsPersistAndSetUpTheAccount() throws Exception {
        server.addUser("b@example.com", "pw", "b@example.com");
        server.setSecurityVerification("b@example.com", true);
        Account account = (Account) adapter.createNewAccount("b@example.com", "pw", "3", new URI(server.baseUrl()));
        adapter.doAfterLoginSteps(account);

        // The first stored account is this one, named after the part before the @, and it is
        // recorded as the last used account.
        Account stored = preferences.getAccounts().get(0);
        assertEquals(account.getUuid(), stored.getUuid());
        assertEquals("b", stored.getName());
        assertEquals(stored.getId(), preferences.getLastUsedAccountId());
        assertEquals(1, identities());
        assertTrue(FirebaseMessaging.getInstance().isAutoInitEnabled());
        assertEquals("INBOX", component.getFolderRepository().getMailFolder(account.getUuid(), 0).getName());
        // Both additionalServices and setupPushing are queued; setupPushing is the command
        // UserActionServiceHelper enqueues.
        assertTrue(queue().contains("\"additionalServices\"") && queue().contains("\"setupPushing\""));
        assertEquals(1, server.securitySubscriptions("b@example.com").size());
    }

    @Test
    public void afterLoginStepsBranches() throws Exception {
        server.addUser("c@example.com", "pw", "c@example.com");
        // With the server's folder listing failing, no identity, inbox or security subscription is
        // stored, yet setupPushing is still queued.
        server.setFoldersFailing("c@example.com", true);
        Account account = (Account) adapter.createNewAccount("c@example.com", "pw", "1", new URI(server.baseUrl()));
        adapter.doAfterLoginSteps(account);

        assertEquals(0, identities());
        assertNull(component.getFolderRepository().getMailFolder(account.getUuid(), 0));
        assertTrue(queue().contains("\"setupPushing\""));
        assertTrue(server.securitySubscriptions("c@example.com").isEmpty());

        // With no inbox known, onCompleteCommand queues listFolders instead of refreshFolder.
        adapter.onCompleteCommand(account);
        assertTrue(queue().contains("\"listFolders\""));
        assertFalse(queue().contains("\"refreshFolder\""));
    }

    @Test
    public void completeCommandHandsTheAccountOn() throws Exception {
        Account account = loggedInAccount("d@example.com", "1");
        adapter.onCompleteCommand(account);

        android.accounts.Account androidAccount = AccountManager.get(app).getAccountsByType(Account.ACCOUNT_TYPE)[0];
        assertEquals("d@example.com", androidAccount.name);
        assertTrue(ContentResolver.getSyncAutomatically(androidAccount, ContactsContract.AUTHORITY));
        Folder inbox = component.getFolderRepository().getMailFolder(account.getUuid(), 0);
        // The exact JSON that refreshFolder writes, which relies on the keys keeping their
        // insertion order.
        assertTrue(queue().contains("{\"command\":\"refreshFolder\",\"accountId\":" + account.getId() + ",\"folderId\":" + inbox.getId() + "}"));
        // The account also reaches ModulesManager, a channel keyed by its uuid exists, and the
        // crash reporter now has a 64-character user id.
        assertEquals(account.getUuid(), app.getModulesManager().getAccounts().get(0).getUuid());
        assertNotNull(app.getSystemService(NotificationManager.class).getNotificationChannel("account_" + account.getUuid()));
        assertEquals(64, component.getCrashManager().getCrashReporterUserId().length());
    }

    @Test
    public void eventsAndBreadcrumbsReachTheApp() {
        // An empty detail logs just the event name; a non-empty one is appended after a colon.
        adapter.sendEvent(ErrorEventName.LOGIN_FAILED, "");
        adapter.sendEvent(ErrorEventName.LOGIN_FAILED, "timeout");
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("AppMon error LOGIN_FAILED")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("AppMon error LOGIN_FAILED: timeout")));
        adapter.addBreadCrumb("m", "c", java.util.Map.of("k", "v"));
        // The map passed in becomes the params of the CrashManager's first breadcrumb.
        assertEquals("v", component.getCrashManager().getBreadcrumbs().get(0).getParams().get("k"));
    }
}
